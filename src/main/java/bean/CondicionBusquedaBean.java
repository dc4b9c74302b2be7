package bean;

/**
 * Condición de una búsqueda avanzada: campo, operador, tipo de dato y valor.
 */
public class CondicionBusquedaBean {

	private String nombreCampo;
	private String operador;
	private String tipo;
	private String valor;

	/** Devuelve el nombre del campo. */
	public String getNombreCampo() {
		return nombreCampo;
	}

	/** Asigna el nombre del campo. */
	public void setNombreCampo(String nombreCampo) {
		this.nombreCampo = nombreCampo;
	}

	/** Devuelve el operador. */
	public String getOperador() {
		return operador;
	}

	/** Asigna el operador. */
	public void setOperador(String operador) {
		this.operador = operador;
	}

	/** Devuelve el tipo de dato del campo. */
	public String getTipo() {
		return tipo;
	}

	/** Asigna el tipo de dato del campo. */
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	/** Devuelve el valor buscado. */
	public String getValor() {
		return valor;
	}

	/** Asigna el valor buscado. */
	public void setValor(String valor) {
		this.valor = valor;
	}

	/**
	 * Indica si la condición está vacía (sin campo o sin operador elegidos).
	 */
	public boolean isEmpty() {
		return nombreCampo == null || nombreCampo.trim().equals("") || operador == null || operador.trim().equals("");
	}
}
