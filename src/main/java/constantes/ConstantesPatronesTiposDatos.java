package constantes;

public class ConstantesPatronesTiposDatos {

	//patron de entrada de hora
	public static final String permitidoHora = "*/:.-,1234567890";
	
	//patron de entrada de porcentaje
	public static final String permitidoPorcentaje = "*.,+$1234567890";
	
	public static final String permitidoNumeroBusquedaAvanzada = "-,.1234567890 ";
}
