/* Sustituto de la biblioteca es.altenor.widgets del fabricante: lo que la biblioteca pide al cliente que la usa. */
package es.altenor.widgets.conexiones;

import es.altenor.widgets.enums.PreferenciaMenuRapido;

/**
 * Conexión de la biblioteca de widgets con la aplicación que la usa: el cliente la implementa
 * (es.altenor.cliente.controlador.conexiones.ConexionWidgets) y la registra en {@link ConectorWidgets}.
 */
public interface IConexionWidgets {

	/**
	 * Escribe en el log de la aplicación.
	 * @param e excepción ocurrida, o null si sólo es un mensaje
	 * @param mensaje texto a registrar
	 */
	void sendLog(Exception e, String mensaje);

	/** Devuelve de dónde se toma el menú rápido según las opciones del cliente. */
	PreferenciaMenuRapido getPreferenciaMenuRapido();

	/** Indica si los menús se gestionan con el gestor documental (DMF). */
	boolean isGestionMenuDMF();
}
