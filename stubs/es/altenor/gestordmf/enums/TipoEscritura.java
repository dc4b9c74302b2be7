/* Sustituto de la biblioteca es.altenor.gestordmf del fabricante: modo de escritura en un fichero multidocumento. */
package es.altenor.gestordmf.enums;

/**
 * Modo de escritura de un documento en un fichero DMF.
 */
public enum TipoEscritura {
	/** Añade un documento nuevo. */
	Crear,
	/** Sustituye el contenido de un documento existente. */
	Sustituir
}
