/*
 * Public string constants used as combo labels: four text-matching choices, plus three entries
 * naming the article and client masters and the application options.
 */
package alroZa.application.contantesBuscador;

public class ConstantesCombos {
	public static final String strEmpieza = "Empieza";
	public static final String strTermina = "Termina:";
	public static final String strContiene = "Contiene";
	public static final String strTextoExacto = "Texto Exacto";
	

	public static final String strMaestroArticulo = "Artículos";
	public static final String strMaestroCliente = "Clientes";
	public static final String strOpcionesAplicacion = "Opciones Aplicación";

}
