/* Sustituto de la biblioteca es.altenor.customReports del fabricante: opciones de los documentos parametrizados. */
package es.altenor.customReports.model.parameters;

/**
 * Opciones y códigos de estado de la impresión de documentos parametrizados.
 */
public class ParametrosOpcionesParametrizados {

	/** Código del último error al generar un código de barras (-1: ninguno). */
	public static int I_ERROR_CODIGO_BARRAS = -1;
}
