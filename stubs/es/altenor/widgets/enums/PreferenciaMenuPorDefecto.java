/* Sustituto de la biblioteca es.altenor.widgets del fabricante: menú que se muestra por defecto en el escritorio. */
package es.altenor.widgets.enums;

/**
 * Menú que recibe el foco por defecto al mostrar el menú principal (opciones del cliente).
 */
public enum PreferenciaMenuPorDefecto {
	/** Menú de la aplicación. */
	Aplicacion,
	/** Menú rápido. */
	Rapido,
	/** Buscador de opciones. */
	Buscador
}
