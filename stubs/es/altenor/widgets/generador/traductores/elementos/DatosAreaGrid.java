/* Sustituto de la biblioteca es.altenor.widgets del fabricante (generador de pantallas): datos del área de un grid de pantalla. */
package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.enums.TipoNodo;

/**
 * Datos del área de un grid: su geometría (el alto son las líneas visibles + cabecera);
 * las columnas son los hijos del nodo.
 */
public class DatosAreaGrid extends DatosNodo {

	/**
	 * Crea los datos de un grid.
	 * @param nombre nombre del grid
	 * @param id identificador
	 */
	public DatosAreaGrid(String nombre, int id) {
		super(TipoNodo.Grid, nombre, id);
	}
}
