package principal;

/**
 * Estado de un campo de pantalla asociado a otra pantalla: nombre, número (idGen),
 * si es campo clave y si está activo.
 */
public class CampoAsociadoBean {

	private String nombre;
	private int numero;
	private boolean esClave;
	private boolean estado;

	/**
	 * Crea un campo asociado vacío.
	 */
	public CampoAsociadoBean() {
	}

	/**
	 * Crea un campo asociado.
	 * @param nombre nombre del campo
	 * @param estado true si el campo está activo
	 * @param esClave true si es campo clave
	 */
	public CampoAsociadoBean(String nombre, boolean estado, boolean esClave) {
		this.nombre = nombre;
		this.estado = estado;
		this.esClave = esClave;
	}

	/** Devuelve el nombre del campo. */
	public String getNombre() {
		return nombre;
	}

	/** Asigna el nombre del campo. */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/** Devuelve el número (idGen) del campo. */
	public int getNumero() {
		return numero;
	}

	/** Asigna el número (idGen) del campo. */
	public void setNumero(int numero) {
		this.numero = numero;
	}

	/** Indica si el campo es clave. */
	public boolean getEsClave() {
		return esClave;
	}

	/** Marca el campo como clave o no. */
	public void setEsClave(boolean esClave) {
		this.esClave = esClave;
	}

	/** Indica si el campo está activo. */
	public boolean getEstado() {
		return estado;
	}

	/** Activa o desactiva el campo. */
	public void setEstado(boolean estado) {
		this.estado = estado;
	}
}
