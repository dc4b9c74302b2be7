/* Sustituto de la biblioteca es.altenor.widgets del fabricante: acciones de la barra de opciones de los editores. */
package es.altenor.widgets.enums;

/**
 * Acciones que puede lanzar un botón de la barra de opciones (EditorOptions) de los editores.
 */
public enum EditorOptionsActions {
	/** Salir del editor. */
	Exit,
	/** Validar (guardar) lo editado. */
	Validate,
	/** Eliminar el elemento seleccionado. */
	RemoveItem
}
