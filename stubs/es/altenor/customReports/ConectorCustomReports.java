/* Sustituto de la biblioteca es.altenor.customReports del fabricante: punto de entrada de los documentos parametrizados. */
package es.altenor.customReports;

import java.io.File;

/**
 * Punto de entrada estático de la biblioteca de documentos parametrizados: guarda la conexión con el cliente.
 */
public class ConectorCustomReports {

	private static IConexionCustomReports conexion = null;

	/**
	 * Registra la conexión con el cliente.
	 */
	public static void iniciarConexion(IConexionCustomReports conexionCliente) {
		conexion = conexionCliente;
	}

	/**
	 * Devuelve la conexión registrada (null si no hay).
	 */
	public static IConexionCustomReports getConexion() {
		return conexion;
	}

	/**
	 * Devuelve una carpeta terminada en separador; la temporal del sistema si la dada es nula.
	 */
	static String carpeta(String ruta) {
		if (ruta == null)
			ruta = System.getProperty("java.io.tmpdir");
		return ruta.endsWith(File.separator) ? ruta : ruta + File.separator;
	}

	/**
	 * Carpeta temporal de PDF del cliente (la temporal del sistema si no hay conexión).
	 */
	public static String getCarpetaPDFs() {
		return carpeta(conexion != null ? conexion.getUserPDFsTmpPath() : null);
	}

	/**
	 * Carpeta temporal de etiquetas del cliente (la temporal del sistema si no hay conexión).
	 */
	public static String getCarpetaEtiquetas() {
		return carpeta(conexion != null ? conexion.getLabelsTmpPath() : null);
	}

	/**
	 * Registra un mensaje en el log a través del cliente.
	 */
	public static void log(Exception e, String mensaje) {
		if (conexion != null)
			conexion.sendLog(e, mensaje);
		else
			utils.LogDatisa.getLoggerAplicacion().info(mensaje, e);
	}
}
