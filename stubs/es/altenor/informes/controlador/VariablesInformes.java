/* Sustituto de la biblioteca es.altenor.informes del fabricante: indicadores del motor de informes. */
package es.altenor.informes.controlador;

/**
 * Indicadores globales del motor de informes que el cliente ajusta desde sus opciones.
 */
public class VariablesInformes {

	/** Si es cierto, un ticket largo se reparte en varias páginas; si no, sale en una sola página tan alta como haga falta. */
	public static boolean B_TICKETS_MULTI_PAGINA = true;
}
