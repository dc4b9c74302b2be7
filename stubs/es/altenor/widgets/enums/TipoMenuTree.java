/* Sustituto de la biblioteca es.altenor.widgets del fabricante: modos del árbol de menús. */
package es.altenor.widgets.enums;

/**
 * Modo de funcionamiento de un árbol de menús (MenuTreeTable, CustomTree).
 */
public enum TipoMenuTree {
	/** Árbol de menú normal: elegir una hoja lanza la opción. */
	NormalTree,
	/** Árbol con casillas de selección. */
	CheckTree,
	/** Árbol editable (renombrar, eliminar, arrastrar). */
	EditorTree,
	/** Menú rápido en modo normal. */
	QuickNormalTree,
	/** Menú rápido editable. */
	QuickEditorTree
}
