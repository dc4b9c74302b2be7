/*
 * Holds the texts for the configuration window as compile-time String constants. They pair each
 * tab's short caption with a longer descriptive text for connection, devices, information,
 * options, appearance, logs and downloads.
 */
package cadenas.aplicacion;

/**
 * Esta clase agrupa las cadenas que se muestran en la ventana de configuracion
 * del motor
 *
 */
public class CadenasVentanaConfiguracion {

	public static final String STR_TITULO_VENTANA_CONFIGURACION = "Ventana de configuración";

	public static final String STR_SOLAPA_CONEXION = "Conexión";

	public static final String STR_PERSONALIZA_CONEXION = "Personaliza la conexión";

	public static final String STR_SOLAPA_DISPOSITIVOS = "Dispositivos";

	public static final String STR_LISTA_DISPOSITIVOS = "Lista los dispoditivos instalados en el sistema";

	public static final String STR_SOLAPA_INFORMACION = "Información";

	public static final String STR_MUESTRA_INFORMACION = "Muestra la información del sistema";

	public static final String STR_OPCIONES_DE_CONFIGURACION = "Opciones";

	public static final String STR_TOOLTIP_OPCIONES_CONF = "Opciones de configuración del programa";

	public static final String STR_APARIENCIA = "Apariencia";

	public static final String STR_CONFIGURA_APARIENCIA = "Configura la apariencia";

	public static final String STR_SOLAPA_LOGS = "Logs";

	public static final String STR_SOLICITA_LOGS = "Solicita los ficheros de log";

	/**
	 * STR_SOLAPA_PLUGINS shows "Descargas" and STR_MUESTRA_PLUGINS describes downloading extra
	 * functionality. Search by the visible text rather than the constant name to trace them from
	 * the screen.
	 */
	public static final String STR_SOLAPA_PLUGINS="Descargas";

	public static final String STR_MUESTRA_PLUGINS="Descarga e instala funcionalidad adicional";

}
