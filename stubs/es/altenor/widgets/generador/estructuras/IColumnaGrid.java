/* Sustituto de la biblioteca es.altenor.widgets del fabricante (generador de pantallas): descripción de una columna de grid. */
package es.altenor.widgets.generador.estructuras;

/**
 * Columna de un grid de pantalla: nombre, título de cabecera, anchura (en columnas de carácter) e id.
 */
public interface IColumnaGrid {

	/** @return nombre de la columna */
	String getNombre();

	/** @return título de la cabecera */
	String getTitulo();

	/** @return anchura en columnas de carácter */
	int getAncho();

	/** @return identificador de la columna */
	int getId();
}
