/*
 * Holds the texts of the recent-texts window: its title, two column headers and four button
 * labels.
 */
package cadenas.aplicacion;

public class CadenasVentanaTextosRapidos {

	public final static String STR_TITULO_VENTANA		= "Últimos textos";
	
	/**
	 * The first column header is a single space, and the second repeats the window title.
	 */
	public final static String STR_TITULO_COLUMNA_1		= " ";
	public final static String STR_TITULO_COLUMNA_2		= "Últimos textos";
	
	public final static String STR_BOTON_TEXTO			= "Textos";
	public final static String STR_BOTON_NUMEROS		= "Números";
	public final static String STR_BOTON_TODOS			= "Todos";
	public final static String STR_BOTON_FECHAS			= "Fechas";
}
