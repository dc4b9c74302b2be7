/* Sustituto de la biblioteca es.altenor.widgets del fabricante (generador de pantallas): datos de una pantalla. */
package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.enums.TipoNodo;

/**
 * Datos de la pantalla: nombre, título y tamaño en columnas y filas.
 */
public class DatosPantalla extends DatosNodo {

	private String titulo;

	/**
	 * Crea los datos de una pantalla.
	 * @param nombre nombre de la pantalla
	 * @param titulo título de la ventana (null = el nombre)
	 */
	public DatosPantalla(String nombre, String titulo) {
		super(TipoNodo.Pantalla, nombre, 0);
		this.titulo = titulo;
	}

	/** @return título de la ventana */
	public String getTitulo() {
		return titulo != null && !titulo.isEmpty() ? titulo : getNombre();
	}
}
