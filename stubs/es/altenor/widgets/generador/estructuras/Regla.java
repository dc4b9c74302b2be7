/* Sustituto de la biblioteca es.altenor.widgets del fabricante (generador de pantallas): regla de validación numérica (mínimo y máximo) de un campo. */
package es.altenor.widgets.generador.estructuras;

/**
 * Regla de validación de un campo numérico: valor mínimo y máximo (null = sin límite).
 */
public class Regla {

	private Integer minimo;
	private Integer maximo;

	/** @return valor mínimo o null */
	public Integer getMinimo() {
		return minimo;
	}

	/** @param minimo valor mínimo o null */
	public void setMinimo(Integer minimo) {
		this.minimo = minimo;
	}

	/** @return valor máximo o null */
	public Integer getMaximo() {
		return maximo;
	}

	/** @param maximo valor máximo o null */
	public void setMaximo(Integer maximo) {
		this.maximo = maximo;
	}
}
