/* Sustituto de la biblioteca utils del fabricante: Ruta da la carpeta del cliente relativa al home del usuario. */
package utils;

/**
 * Carpeta base del cliente, relativa al home del usuario (en ella viven los datos y los logs).
 */
public class Ruta {

	/** Carpeta del cliente bajo el home del usuario. */
	private static final String CARPETA_CLIENTE = "swt_altenor";

	/**
	 * Devuelve la carpeta del cliente relativa a user.home.
	 * @return nombre de la carpeta (sin separadores)
	 */
	public static String obtenerRuta() {
		return CARPETA_CLIENTE;
	}
}
