/* Sustituto de la biblioteca es.altenor.informes del fabricante: destino de un documento generado (un fichero). */
package es.altenor.informes.controlador.destinos;

/**
 * Destino de un documento generado por el motor de informes: la ruta del fichero de salida.
 */
public class DestinoFichero {

	private String rutaDestino;

	/**
	 * Crea el destino con la ruta del fichero que se generará.
	 */
	public DestinoFichero(String rutaDestino) {
		this.rutaDestino = rutaDestino;
	}

	/**
	 * Devuelve la ruta del fichero de salida.
	 */
	public String getRutaDestino() {
		return rutaDestino;
	}
}
