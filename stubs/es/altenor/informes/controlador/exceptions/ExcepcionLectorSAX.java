/* Sustituto de la biblioteca es.altenor.informes del fabricante: excepción de los lectores de plantillas y datos. */
package es.altenor.informes.controlador.exceptions;

/**
 * Error al leer una plantilla o un fichero de datos del motor de informes.
 */
public class ExcepcionLectorSAX extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Crea la excepción con su mensaje.
	 */
	public ExcepcionLectorSAX(String mensaje) {
		super(mensaje);
	}

	/**
	 * Crea la excepción con su mensaje y su causa.
	 */
	public ExcepcionLectorSAX(String mensaje, Throwable causa) {
		super(mensaje, causa);
	}
}
