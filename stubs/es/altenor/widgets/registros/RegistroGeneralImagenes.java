/* Sustituto de la biblioteca es.altenor.widgets del fabricante: registro global de imágenes (sobre el ImageRegistry de JFace). */
package es.altenor.widgets.registros;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;

import utils.LogDatisa;

/**
 * Registro global de imágenes de la aplicación por identificador (lo usa talreVex.RegistroImagenes).
 * Las imágenes se crean en un {@link ImageRegistry} de JFace a partir de sus descriptores; si la pantalla
 * (Display) del registro se cierra y se abre otra, el registro se rehace en la nueva.
 */
public class RegistroGeneralImagenes {

	private static final Pattern DIMENSION = Pattern.compile("(\\d+)x(\\d+)");

	/** Descriptores registrados, para rehacer el registro en otra pantalla. */
	private static final LinkedHashMap<String, ImageDescriptor> descriptores = new LinkedHashMap<String, ImageDescriptor>();
	private static ImageRegistry registro = null;
	private static Display pantalla = null;

	/**
	 * Registra (o sustituye) una imagen.
	 * @param idImagen identificador de la imagen
	 * @param descriptor descriptor de la imagen
	 */
	public static synchronized void agregarImagen(String idImagen, ImageDescriptor descriptor) {
		ImageRegistry imagenes = getRegistro();
		if (descriptores.containsKey(idImagen)) {
			imagenes.remove(idImagen);
		}
		descriptores.put(idImagen, descriptor);
		imagenes.put(idImagen, descriptor);
	}

	/**
	 * Devuelve la imagen registrada con ese identificador.
	 * @param idImagen identificador de la imagen
	 * @return la imagen, o null si no está registrada
	 */
	public static synchronized Image getImagen(String idImagen) {
		if (idImagen == null || !descriptores.containsKey(idImagen)) {
			return null;
		}
		return getRegistro().get(idImagen);
	}

	/**
	 * Devuelve una imagen registrada en el tamaño de la dimensión pedida (se escala la primera vez y se guarda).
	 * @param dimension dimensión (Imagen16x16...)
	 * @param idImagen identificador de la imagen
	 * @return la imagen en ese tamaño, o null si la imagen no está registrada
	 */
	public static synchronized Image getImagenDimension(ImagenDeMenu.DimensionImagen dimension, String idImagen) {
		String clave = dimension.name() + "/" + idImagen;
		if (!descriptores.containsKey(clave)) {
			Image original = getImagen(idImagen);
			if (original == null) {
				return null;
			}
			Matcher medidas = DIMENSION.matcher(dimension.name());
			ImageData datos = original.getImageData();
			if (medidas.find()) {
				datos = datos.scaledTo(Integer.parseInt(medidas.group(1)), Integer.parseInt(medidas.group(2)));
			} else {
				LogDatisa.getLoggerAplicacion().warn("Dimensión de imagen sin medidas: " + dimension.name());
			}
			final ImageData escalada = datos;
			agregarImagen(clave, ImageDescriptor.createFromImageDataProvider(zoom -> zoom == 100 ? escalada : null));
		}
		return getRegistro().get(clave);
	}

	/**
	 * Devuelve el nombre con que está registrada en el árbol de menús la imagen de un identificador de menú
	 * (ver {@link MapaImagenesMenu}).
	 * @param idImagen identificador de imagen que viene en el menú
	 * @param esMenu true para una carpeta, false para una opción
	 * @return nombre de la imagen en el registro
	 */
	public static String getNombreIdImagenForTree(String idImagen, boolean esMenu) {
		return MapaImagenesMenu.getNombreIdImagenForTree(idImagen, esMenu);
	}

	/** Indica si hay una imagen registrada con ese identificador. */
	static synchronized boolean existeImagen(String idImagen) {
		return idImagen != null && descriptores.containsKey(idImagen);
	}

	/** Devuelve el registro de la pantalla actual, rehaciéndolo si la anterior se ha cerrado. */
	private static ImageRegistry getRegistro() {
		if (registro == null || pantalla.isDisposed()) {
			Display actual = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
			registro = new ImageRegistry(actual);
			pantalla = actual;
			for (String clave : descriptores.keySet()) {
				registro.put(clave, descriptores.get(clave));
			}
		}
		return registro;
	}
}
