/* Sustituto de la biblioteca utils.metricad del fabricante: LogMetricad, ayudante del log de métricas
 * (el cliente solo lo crea; las líneas las compone MetricadMgr y las escribe LogDatisa.getLoggerMetricad()). */
package utils.metricad;

/**
 * Ayudante del log de métricas; el cliente solo lo instancia.
 */
public class LogMetricad {

	/**
	 * Crea el ayudante del log de métricas.
	 */
	public LogMetricad() {
	}
}
