/* Sustituto de la biblioteca es.altenor.widgets del fabricante (generador de pantallas): nodo del árbol de una pantalla leída por TraductorXML. */
package es.altenor.widgets.generador.traductores.elementos;

import java.util.ArrayList;

/**
 * Nodo del árbol de una pantalla: sus datos y sus hijos (pestañas, controles, columnas).
 */
public interface INodo {

	/**
	 * Devuelve los datos del nodo.
	 * @return datos del nodo
	 */
	DatosNodo getDatos();

	/**
	 * Devuelve los hijos del nodo en el orden del XML.
	 * @return lista de hijos (vacía si no tiene)
	 */
	ArrayList<INodo> getListaHijos();
}
