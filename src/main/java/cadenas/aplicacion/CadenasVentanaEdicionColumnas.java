/*
 * Holds the window title text for editing which grid columns are shown.
 */
package cadenas.aplicacion;

public class CadenasVentanaEdicionColumnas {

	public final static String STR_TITULO_VENTANA_EDICION_COLUMNAS = "Edición de visualización de columnas en grid";

}
