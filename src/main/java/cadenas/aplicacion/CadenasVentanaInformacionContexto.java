/*
 * Holds the title and the port and server label texts for the general information window.
 */
package cadenas.aplicacion;

public class CadenasVentanaInformacionContexto {

	public final static String  STR_TITULO_VENTANA_INFORMACION_CONTEXTO	= "Información general";
	public final static String	STR_PUERTO							    = "Puerto";
	public final static String	STR_SERVIDOR						    = "Servidor";

}
