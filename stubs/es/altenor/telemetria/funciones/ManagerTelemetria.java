/* Sustituto de la biblioteca es.altenor.telemetria del fabricante: ManagerTelemetria sabe si el usuario ya contestó al aviso de telemetría (fichero de licencia en la carpeta del cliente). */
package es.altenor.telemetria.funciones;

import java.io.File;

import utils.Ruta;

/**
 * Gestión del fichero donde queda registrada la respuesta del usuario al aviso de telemetría.
 */
public class ManagerTelemetria {

	/** Carpeta de telemetría dentro de la carpeta del cliente. */
	public static final String CARPETA_TELEMETRIA = "telemetria";
	/** Fichero con el texto del aviso y la respuesta del usuario. */
	public static final String FICHERO_LICENCIA = "licenciaTelemetria.txt";

	/**
	 * Carpeta de telemetría: user.home/&lt;carpeta del cliente&gt;/telemetria.
	 * @return ruta de la carpeta
	 */
	public static String obtenerRutaTelemetria() {
		return System.getProperty("user.home") + File.separator + Ruta.obtenerRuta() + File.separator + CARPETA_TELEMETRIA;
	}

	/**
	 * Crea la carpeta de telemetría si no existe.
	 */
	public static void crearRutaTelemetria() {
		new File(obtenerRutaTelemetria()).mkdirs();
	}

	/**
	 * Ruta del fichero que registra la respuesta al aviso de telemetría.
	 * @return ruta completa del fichero
	 */
	public static String obtenerFicheroLicenciaTelemetria() {
		return obtenerRutaTelemetria() + File.separator + FICHERO_LICENCIA;
	}

	/**
	 * Indica si el usuario ya contestó al aviso (existe el fichero de licencia y no está vacío).
	 * @return true si ya contestó; false si hay que mostrarle el aviso
	 */
	public static boolean validarLicenciaTelemetria() {
		File f = new File(obtenerFicheroLicenciaTelemetria());
		return f.isFile() && f.length() > 0;
	}
}
