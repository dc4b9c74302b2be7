package es.altenor.cliente.modelo.interfaces;

/**
 * Ventana Protocom generada a partir de su XML: contiene controles que se localizan por id.
 */
public interface IVentanaProtocom extends IContenedorProtocom {

	/**
	 * Registra un control en la ventana.
	 * @param control control creado en el contenedor actual de la ventana
	 */
	void addControl(IControlProtocom control);

	/**
	 * Busca un control por su identificador.
	 * @param id identificador del control en el XML
	 * @return el control o null si no existe
	 */
	IControlProtocom getControlPorId(int id);

	/**
	 * Devuelve el nombre de la pantalla.
	 * @return nombre de la pantalla
	 */
	String getNombre();
}
