package constantes;

import java.io.File;

/**
 * Nombres de los ficheros y carpetas de la aplicación cliente (carpeta de datos bajo el home del usuario,
 * ficheros de propiedades del usuario y del fondo, fichero de títulos del árbol).
 */
public class ConstantesFicherosAplicacion {

	/** Carpeta del cliente bajo el home del usuario en Windows. */
	public static String versionCliente = "swt_altenor";

	/** Carpeta del cliente bajo el home del usuario en Linux y Mac. */
	public static String versionClienteLinux = "swt_altenor";

	/** Fichero de propiedades del usuario (impresoras de previsualización, impresión de grids), en la carpeta de datos. */
	public static final String ficheroPropertiesUsuario = "usuario.properties";

	/** Fichero de propiedades con la imagen de fondo del escritorio (clave fondo), en la carpeta de datos. */
	public static final String ficheroPropertiesFondo = "fondo.properties";

	/** Recurso del classpath con los títulos de los nodos raíz del árbol de menús. */
	public static final String ficheroTituloArbol = "tituloArbol.properties";

	/**
	 * Fija la carpeta del cliente (relativa al home del usuario) en la que viven los datos y los logs.
	 * @param ruta carpeta relativa al home del usuario; si es nula o vacía se mantiene la actual
	 */
	public static void setRutaVersionCliente(String ruta) {
		if (ruta == null || ruta.trim().isEmpty()) {
			return;
		}
		// Se quita un posible separador final
		while (ruta.endsWith(File.separator) || ruta.endsWith("/")) {
			ruta = ruta.substring(0, ruta.length() - 1);
		}
		versionCliente = ruta;
		versionClienteLinux = ruta;
	}
}
