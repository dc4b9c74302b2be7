/*
 * Holds one compile-time constant: the title of the desktop window.
 */
package cadenas.aplicacion;

public class CadenasVentanaEscritorio {

    public final static String  STR_TITULO_VENTANA_ESCRITORIO = "Ejemplosoft - Serie 64";

}
