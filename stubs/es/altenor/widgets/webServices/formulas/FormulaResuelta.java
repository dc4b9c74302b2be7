/* Sustituto de la biblioteca es.altenor.widgets del fabricante: valor de una fórmula de informe resuelta por el servidor (orden resolverFormulas). */
package es.altenor.widgets.webServices.formulas;

/**
 * Fórmula resuelta: identificador de la fórmula y valor que ha calculado el servidor.
 * El periodo al que pertenece es la clave del mapa en que se guarda.
 */
public class FormulaResuelta {

	private int idFormula;
	private String valor;

	/**
	 * Crea una fórmula resuelta.
	 * @param idFormula identificador de la fórmula
	 * @param valor solución enviada por el servidor
	 */
	public FormulaResuelta(int idFormula, String valor) {
		this.idFormula = idFormula;
		this.valor = valor;
	}

	/** Identificador de la fórmula resuelta. */
	public int getIdFormula() {
		return idFormula;
	}

	/** Valor calculado por el servidor. */
	public String getValor() {
		return valor;
	}

	@Override
	public String toString() {
		return idFormula + "=" + valor;
	}
}
