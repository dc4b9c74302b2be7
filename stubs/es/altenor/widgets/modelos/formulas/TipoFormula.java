/* Sustituto de la biblioteca es.altenor.widgets del fabricante: tipo de una fórmula de informe (el que devuelve Formula.getTipo()). */
package es.altenor.widgets.modelos.formulas;

/**
 * Tipo de una fórmula de informe. Las fórmulas fijas y dinámicas las resuelve el servidor
 * (orden resolverFormulas); las aplicables en línea se calculan en el propio informe, línea a línea.
 */
public enum TipoFormula {

	/** Fórmula fija, la resuelve el servidor. */
	FIJA("1", false),
	/** Fórmula dinámica (delimitada por '#'), la resuelve el servidor. */
	DINAMICA("2", false),
	/** Fórmula aplicable en cada línea del informe, no se envía al servidor. */
	EN_LINEA("3", true);

	private final String codigo;
	private final boolean aplicableEnLinea;

	private TipoFormula(String codigo, boolean aplicableEnLinea) {
		this.codigo = codigo;
		this.aplicableEnLinea = aplicableEnLinea;
	}

	/**
	 * Código con el que viaja el tipo en el XML (atributo "tipo").
	 */
	public String getCodigo() {
		return codigo;
	}

	/**
	 * Indica si la fórmula se calcula línea a línea en el informe (y por tanto no la resuelve el servidor).
	 */
	public boolean isAplicableEnLinea() {
		return aplicableEnLinea;
	}

	/**
	 * Devuelve el tipo que corresponde a un código del XML; FIJA si no se reconoce.
	 */
	public static TipoFormula desdeCodigo(String codigo) {
		for (TipoFormula tipo : values()) {
			if (tipo.codigo.equals(codigo)) {
				return tipo;
			}
		}
		return FIJA;
	}
}
