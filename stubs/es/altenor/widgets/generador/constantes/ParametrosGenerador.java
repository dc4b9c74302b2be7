/* Sustituto de la biblioteca es.altenor.widgets del fabricante (generador de pantallas): parámetros globales del generador. */
package es.altenor.widgets.generador.constantes;

/**
 * Parámetros globales del generador de pantallas e informes.
 */
public class ParametrosGenerador {

	/** Si se dibujan los contornos de las áreas de los elementos en los editores. */
	public static boolean B_MOSTRAR_AREAS_ELEMENTOS = false;

	private ParametrosGenerador() {
	}
}
