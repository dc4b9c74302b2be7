/* Sustituto de la biblioteca es.altenor.widgets del fabricante: correspondencia entre los identificadores de imagen de los menús y las imágenes del árbol. */
package es.altenor.widgets.registros;

/**
 * Traduce el identificador de imagen que trae una carpeta u opción de menú al nombre de la imagen
 * registrada en {@link RegistroGeneralImagenes} que muestra el árbol de menús.
 */
public class MapaImagenesMenu {

	/** Imagen de una carpeta sin imagen propia. */
	private static final String IMAGEN_MENU = "carpeta1";
	/** Imagen de una opción sin imagen propia. */
	private static final String IMAGEN_OPCION = "carpeta2";

	/**
	 * Devuelve el nombre de la imagen del árbol para un identificador de imagen de menú: el propio
	 * identificador si está registrado (o su forma "/id.xxx"); si no, la imagen por defecto de carpeta u opción.
	 * @param idImagen identificador de imagen del menú (0001...)
	 * @param esMenu true para una carpeta, false para una opción
	 * @return nombre de la imagen en el registro
	 */
	public static String getNombreIdImagenForTree(String idImagen, boolean esMenu) {
		if (idImagen != null && !idImagen.isEmpty()) {
			if (RegistroGeneralImagenes.existeImagen(idImagen)) {
				return idImagen;
			}
			String nombreRuta = "/" + idImagen + ".xxx";
			if (RegistroGeneralImagenes.existeImagen(nombreRuta)) {
				return nombreRuta;
			}
		}
		return esMenu ? IMAGEN_MENU : IMAGEN_OPCION;
	}
}
