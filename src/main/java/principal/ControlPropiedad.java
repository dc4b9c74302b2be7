package principal;

/**
 * Clase base de los envoltorios de controles de la aplicación (CustomStyledText,
 * CustomTable, CustomButton...). Guarda el nombre y el número con los que el
 * servidor identifica el campo y si el campo está protegido (no editable).
 * Las subclases redefinen la asignación del foco y el intercambio del valor
 * con el servidor.
 */
public class ControlPropiedad implements IControlPropiedad {

	/** Nombre del campo tal como lo conoce el servidor. */
	protected String nombre = null;

	/** Número (idGen) del campo tal como lo conoce el servidor. */
	protected String numero = null;

	/** Indica si el campo está protegido frente a la edición. */
	private boolean protegido = false;

	/**
	 * Devuelve el nombre del campo.
	 */
	@Override
	public String getNombre() {
		return nombre;
	}

	/**
	 * Asigna el nombre del campo.
	 */
	@Override
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/**
	 * Devuelve el número del campo.
	 */
	@Override
	public String getNumero() {
		return numero;
	}

	/**
	 * Asigna el número del campo.
	 */
	@Override
	public void setNumero(String numero) {
		this.numero = numero;
	}

	/**
	 * Indica si el campo está protegido.
	 */
	public boolean getProtegido() {
		return protegido;
	}

	/**
	 * Marca el campo como protegido o editable.
	 */
	public void setProtegido(boolean protegido) {
		this.protegido = protegido;
	}

	/**
	 * Pone el foco en el control. Cada subclase lo redefine según su widget.
	 */
	public void asignarFoco() {
	}

	/**
	 * Introduce en el control el valor recibido del servidor. Cada subclase lo
	 * redefine según su widget.
	 */
	public void introduceValorServidor(String valor) {
	}

	/**
	 * Devuelve el valor del control en el formato que espera el servidor.
	 */
	public String getValorServidor() {
		return "";
	}
}
