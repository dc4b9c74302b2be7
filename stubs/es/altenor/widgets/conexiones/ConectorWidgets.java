/* Sustituto de la biblioteca es.altenor.widgets del fabricante: punto de entrada estático que une la biblioteca con el cliente. */
package es.altenor.widgets.conexiones;


/**
 * Conector de la biblioteca de widgets: guarda la conexión ({@link IConexionWidgets}) que registra la
 * aplicación al arrancar y a través de ella las clases de la biblioteca llegan al cliente.
 */
public class ConectorWidgets {

	private static IConexionWidgets conexion = null;

	/**
	 * Registra la conexión del cliente con la biblioteca.
	 * @param conexionWidgets implementación del cliente
	 */
	public static void iniciarConexion(IConexionWidgets conexionWidgets) {
		conexion = conexionWidgets;
	}

	/**
	 * Envía un mensaje (y la excepción, si la hay) al log del cliente; sin conexión registrada lo escribe en la salida de error.
	 * @param e excepción ocurrida o null
	 * @param mensaje texto a registrar
	 */
	public static void sendLog(Exception e, String mensaje) {
		if (conexion != null) {
			conexion.sendLog(e, mensaje);
		} else {
			System.err.println(mensaje);
			if (e != null) {
				e.printStackTrace();
			}
		}
	}
}
