/*
 * Holds the texts of the telemetry licence window: its title, its button and section labels, the
 * licence body, and two acceptance messages.
 */
package cadenas.aplicacion;

public class CadenasVentanaLicenciaTelemetria {

	public final static String	STR_TIT_VENT_LIC_TELEMETRIA	= "Licencia de Telemetría";

	public final static String	STR_CONTENIDO				= "Terminos y condiciones";
	public final static String	STR_CONTINUAR				= "Continuar";
	public final static String	STR_ACEPTAR					= "Aceptar";
	public final static String	STR_RECHAZAR				= "Rechazar";
	public final static String	STR_OPCIONES				= "Opciones";


	/**
	 * Built only by concatenating literals, so it is still a compile-time constant; the runs of \n
	 * leave blank lines between the paragraphs.
	 */
	public final static String	STR_LICENCIA				= "EJEMPLOSOFT ha incluido en esta versión funciones de telemetría que nos ayudarán a conocer como los usuarios usan las funciones de la aplicación y " +
			"nos avisará de posibles incidencias. Estas nos permitirán obtener información para la mejora de nuestras aplicaciones. \n\n\n" +
			"Nuestras funciones de telemetría en ningún caso acceden a datos, ni permiten la descarga de información. Van activadas por defecto pero se " +
			"pueden desactivar en cualquier momento. \n\n\n\nGracias por ayudarnos a mejorar.";

	/**
	 * Format pattern with a single %s slot; for example, String.format(ACEPTACION, name) places
	 * name before the comma, and DENEGACION has the same shape.
	 */
	public static final String	ACEPTACION					= "%s, ha aceptado su uso.";
	public static final String	DENEGACION					= "%s, ha denegado su uso.";

}
