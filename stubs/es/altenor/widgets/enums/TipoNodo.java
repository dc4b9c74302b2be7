/* Sustituto de la biblioteca es.altenor.widgets del fabricante: tipos de nodo de una pantalla XML. */
package es.altenor.widgets.enums;

/**
 * Tipo de un nodo del árbol que resulta de traducir una pantalla XML (generador de pantallas).
 */
public enum TipoNodo {
	/** La pantalla (raíz). */
	Pantalla,
	/** Pestaña de una pantalla multipestaña. */
	Tab,
	/** Agrupación de campos. */
	Agrupacion,
	/** Etiqueta. */
	Label,
	/** Lienzo de dibujo. */
	Canvas,
	/** Cuadro (recuadro con líneas). */
	Cuadro,
	/** Campo de entrada y salida. */
	EntradaSalida,
	/** Campo de sólo salida. */
	Salida,
	/** Combo de opciones. */
	Combo,
	/** Rejilla (grid). */
	Grid
}
