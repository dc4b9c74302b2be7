/*
 * Holds the texts of the log-sending window and of its follow-up question dialog as public
 * compile-time constants.
 */
package cadenas.aplicacion;

public class CadenasVentanaEnvioLog {

    public static final String STR_TITULO_VENTANA_ENVIO_LOG     = "Envio del fichero de log";
    public static final String STR_TEXTO_DESCRIPTIVO            = "Descripcion del error";
    /**
     * The leading and trailing spaces are part of the value, and the Unicode escape keeps the
     * source file ASCII.
     */
    public static final String STR_BOTON_ENVIO                  = " Enviar informaci\u00f3n log ";
    public static final String STR_TITULO_VENTANA_CUESTION      = " Cambio de configuracion de log ";
    public static final String STR_CUESTION_VENTANA_CUESTION    = " Su nivel de log actual no es depuracion. \u00bfDesea activar este nivel? ";
    public static final String STR_MSG_DIALOGO_ERROR            = "Debe indicar una descripcion del error";

}
