/* Sustituto de la biblioteca es.altenor.widgets del fabricante (generador de pantallas): acción de pantalla (título del botón y número de acción). */
package es.altenor.widgets.generador.estructuras;

/**
 * Acción de una pantalla: se muestra como botón en el selector de acciones.
 */
public class AccionDePantalla {

	private String titulo;
	private int accion;

	/**
	 * Crea una acción.
	 * @param titulo texto del botón
	 * @param accion número de la acción
	 */
	public AccionDePantalla(String titulo, int accion) {
		this.titulo = titulo;
		this.accion = accion;
	}

	/** @return texto del botón */
	public String getTitulo() {
		return titulo;
	}

	/** @return número de la acción */
	public int getAccion() {
		return accion;
	}
}
