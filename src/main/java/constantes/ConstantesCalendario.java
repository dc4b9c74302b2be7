package constantes;

/**
 * 	Constantes para el calendario
 */
public class ConstantesCalendario {
	
	//	Constantes map iniciales:
	public static final String strPrimer = "primer";
	public static final String strUltimo = "ultimo";
	public static final String strMes = "mes";
	public static final String strTrimestre = "trimestre";
	public static final String strAnio = "anio";
	public static final String strVencido = "vencido";
	public static final String strActual = "actual";
	public static final String strProximo = "proximo";
	
	//	Patrones de formateo:
	public static final String strPatronFormateoDiaEnMesActual = "dd";
	public static final String strPatronFormateoDiaEnMesDistintioDelAnioActual = "ddMM";
	public static final String strPatronFormateoDiaEnAnioDistinto = "ddMMyy";
	
	//	Mínimo de días que debe contener la primera semana
	public static final int iMinimoDiasEnPrimeraSemana = 1;

}
