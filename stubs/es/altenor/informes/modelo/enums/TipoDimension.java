/* Sustituto de la biblioteca es.altenor.informes del fabricante: unidad de medida de las plantillas. */
package es.altenor.informes.modelo.enums;

/**
 * Unidad en que se expresan las medidas de una plantilla.
 */
public enum TipoDimension {
	MILIMETROS(72f / 25.4f),
	PUNTOS(1f);

	private final float puntosPorUnidad;

	TipoDimension(float puntosPorUnidad) {
		this.puntosPorUnidad = puntosPorUnidad;
	}

	/**
	 * Convierte una medida en esta unidad a puntos tipográficos (1/72 de pulgada).
	 */
	public float aPuntos(float medida) {
		return medida * puntosPorUnidad;
	}
}
