/* Sustituto de la biblioteca es.altenor.widgets del fabricante: textos (i18n) e imágenes propias de la biblioteca. */
package es.altenor.widgets.resources;

import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import utils.LogDatisa;

/**
 * Acceso a los recursos de la biblioteca de widgets: los textos de cada grupo (ficheros
 * es/altenor/widgets/resources/textos/&lt;grupo&gt;.properties del classpath) y sus imágenes
 * (es/altenor/widgets/resources/imagenes/).
 */
public class ResourceManager {

	/** Carpeta del classpath con los ficheros de textos, uno por grupo. */
	private static final String RUTA_TEXTOS = "es.altenor.widgets.resources.textos.";
	/** Carpeta del classpath con las imágenes de la biblioteca. */
	private static final String RUTA_IMAGENES = "es/altenor/widgets/resources/imagenes/";

	/**
	 * Devuelve el texto de una clave de un grupo de textos. Si el grupo o la clave no existen lo anota en el
	 * log y devuelve la propia clave, para que la ventana muestre algo legible.
	 * @param grupo nombre del grupo (Cliente, GeneradorDeInformes, MenuTreeTable...)
	 * @param clave clave del texto
	 * @return el texto
	 */
	public static String getText(String grupo, String clave) {
		try {
			return ResourceBundle.getBundle(RUTA_TEXTOS + grupo).getString(clave);
		} catch (MissingResourceException e) {
			LogDatisa.getLoggerAplicacion().warn("Texto no encontrado: " + grupo + "/" + clave);
			return clave;
		}
	}

	/**
	 * Abre una imagen de la biblioteca.
	 * @param nombre nombre del fichero de imagen (limpiar_32.png...)
	 * @return flujo con la imagen, o null si no existe
	 */
	public static InputStream getImage(String nombre) {
		InputStream entrada = ResourceManager.class.getClassLoader().getResourceAsStream(RUTA_IMAGENES + nombre);
		if (entrada == null) {
			LogDatisa.getLoggerAplicacion().warn("Imagen no encontrada: " + RUTA_IMAGENES + nombre);
		}
		return entrada;
	}
}
