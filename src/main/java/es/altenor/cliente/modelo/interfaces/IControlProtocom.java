package es.altenor.cliente.modelo.interfaces;

/**
 * Control de una pantalla Protocom: tiene nombre e identificador y puede recibir el foco.
 */
public interface IControlProtocom {

	/**
	 * Devuelve el nombre del control (el que usa el servidor en sus órdenes).
	 * @return nombre del control
	 */
	String getNombre();

	/**
	 * Devuelve el identificador numérico del control en el XML de la pantalla.
	 * @return id del control
	 */
	int getId();

	/**
	 * Pone el foco en el control.
	 */
	void asignarFoco();
}
