/* Sustituto de la biblioteca es.altenor.widgets del fabricante: referencia a la imagen de una opción de menú (ruta e tamaño). */
package es.altenor.widgets.generador.traductores.elementos;

import java.io.Serializable;

/**
 * Imagen asociada a una opción o carpeta de menú: identificador de la imagen y su dimensión.
 */
public class ImagenDeMenu implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Dimensiones en las que puede venir la imagen de un menú.
	 */
	public enum DimensionImagen {
		Imagen16x16, Imagen24x24, Imagen32x32, Imagen48x48, Imagen64x64, Imagen128x128
	}

	private String imagen;

	private DimensionImagen dimension;

	/**
	 * Crea la referencia a una imagen de menú.
	 * @param imagen identificador (o ruta) de la imagen
	 * @param dimension dimensión de la imagen
	 */
	public ImagenDeMenu(String imagen, DimensionImagen dimension) {
		this.imagen = imagen;
		this.dimension = dimension;
	}

	/**
	 * Devuelve el identificador (o ruta) de la imagen.
	 * @return identificador de la imagen
	 */
	public String getImagen() {
		return imagen;
	}

	/**
	 * Devuelve la dimensión de la imagen.
	 * @return dimensión
	 */
	public DimensionImagen getDimension() {
		return dimension;
	}
}
