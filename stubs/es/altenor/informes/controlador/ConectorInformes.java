/* Sustituto de la biblioteca es.altenor.informes del fabricante: punto de entrada del motor de informes. */
package es.altenor.informes.controlador;

import java.io.File;

import utils.LogDatisa;

/**
 * Punto de entrada estático del motor de informes: guarda la conexión con el cliente y la expone al resto del motor.
 */
public class ConectorInformes {

	private static IConexionInformes conexion = null;

	/**
	 * Registra la conexión con el cliente.
	 */
	public static void iniciarConexion(IConexionInformes conexionCliente) {
		conexion = conexionCliente;
	}

	/**
	 * Devuelve la conexión registrada (null si no hay).
	 */
	public static IConexionInformes getConexion() {
		return conexion;
	}

	/**
	 * Carpeta de plantillas del cliente, terminada en separador.
	 */
	public static String getTemplatesPath() {
		String ruta = conexion != null ? conexion.getTemplatesPath() : null;
		if (ruta == null)
			ruta = System.getProperty("java.io.tmpdir");
		return ruta.endsWith(File.separator) ? ruta : ruta + File.separator;
	}

	/**
	 * Registra una excepción en el log del cliente.
	 */
	public static void sendLog(Exception e, String mensaje) {
		if (conexion != null)
			conexion.sendLog(e, mensaje);
		else
			LogDatisa.getLoggerAplicacion().error(mensaje, e);
	}

	/**
	 * Fija el logo de los documentos que se generen.
	 */
	public static void setLogo(String logo) {
		if (conexion != null)
			conexion.setLogo(logo);
	}
}
