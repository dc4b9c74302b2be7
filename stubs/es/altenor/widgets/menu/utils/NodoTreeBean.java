/* Sustituto de la biblioteca es.altenor.widgets del fabricante: nodo base (carpeta u opción) del árbol de menú. */
package es.altenor.widgets.menu.utils;

import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;
import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu.DimensionImagen;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Nodo base del árbol de menú: nombre, imagen y tecla de acceso rápido.
 * Las claves de los mapas de hijos son los propios nodos (identidad de objeto).
 */
public class NodoTreeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nombreItem = "";

	private String idImagen = "";

	private String nombreImagen = "";

	private String accesoRapido = "";

	/** Imágenes por dimensión; se serializa como texto para que el arrastre solo use clases de java.* */
	private transient HashMap<DimensionImagen, ImagenDeMenu> imagenes = new HashMap<DimensionImagen, ImagenDeMenu>();

	/**
	 * Devuelve el texto del nodo.
	 * @return nombre del nodo
	 */
	public String getNombreItem() {
		return nombreItem;
	}

	/**
	 * Cambia el texto del nodo.
	 * @param nombreItem nuevo nombre
	 */
	public void setNombreItem(String nombreItem) {
		this.nombreItem = nombreItem == null ? "" : nombreItem;
	}

	/**
	 * Devuelve el identificador de imagen.
	 * @return identificador de imagen ("" si no tiene)
	 */
	public String getIdImagen() {
		return idImagen;
	}

	/**
	 * Cambia el identificador de imagen.
	 * @param idImagen identificador
	 */
	public void setIdImagen(String idImagen) {
		this.idImagen = idImagen == null ? "" : idImagen;
	}

	/**
	 * Devuelve el nombre de la imagen registrada.
	 * @return nombre de la imagen ("" si no tiene)
	 */
	public String getNombreImagen() {
		return nombreImagen;
	}

	/**
	 * Cambia el nombre de la imagen registrada.
	 * @param nombreImagen nombre
	 */
	public void setNombreImagen(String nombreImagen) {
		this.nombreImagen = nombreImagen == null ? "" : nombreImagen;
	}

	/**
	 * Devuelve la tecla de acceso rápido.
	 * @return tecla ("" si no tiene)
	 */
	public String getAccesoRapido() {
		return accesoRapido;
	}

	/**
	 * Cambia la tecla de acceso rápido.
	 * @param accesoRapido tecla
	 */
	public void setAccesoRapido(String accesoRapido) {
		this.accesoRapido = accesoRapido == null ? "" : accesoRapido;
	}

	/**
	 * Devuelve el mapa (modificable) de imágenes del nodo por dimensión.
	 * @return imágenes del nodo
	 */
	public HashMap<DimensionImagen, ImagenDeMenu> getImagenes() {
		return imagenes;
	}

	/**
	 * Copia los datos comunes de este nodo en otro.
	 * @param destino nodo que recibe los datos
	 */
	protected void copiarEn(NodoTreeBean destino) {
		destino.nombreItem = nombreItem;
		destino.idImagen = idImagen;
		destino.nombreImagen = nombreImagen;
		destino.accesoRapido = accesoRapido;
		destino.imagenes = new HashMap<DimensionImagen, ImagenDeMenu>();
		for (Map.Entry<DimensionImagen, ImagenDeMenu> e : imagenes.entrySet()) {
			ImagenDeMenu imagen = e.getValue();
			destino.imagenes.put(e.getKey(), imagen == null ? null : new ImagenDeMenu(imagen.getImagen(), imagen.getDimension()));
		}
	}

	private void writeObject(ObjectOutputStream salida) throws IOException {
		salida.defaultWriteObject();
		HashMap<String, String> texto = new HashMap<String, String>();
		for (Map.Entry<DimensionImagen, ImagenDeMenu> e : imagenes.entrySet()) {
			if (e.getValue() != null) {
				texto.put(e.getKey().name(), e.getValue().getImagen());
			}
		}
		salida.writeObject(texto);
	}

	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream entrada) throws IOException, ClassNotFoundException {
		entrada.defaultReadObject();
		imagenes = new HashMap<DimensionImagen, ImagenDeMenu>();
		HashMap<String, String> texto = (HashMap<String, String>) entrada.readObject();
		for (Map.Entry<String, String> e : texto.entrySet()) {
			DimensionImagen dimension = DimensionImagen.valueOf(e.getKey());
			imagenes.put(dimension, new ImagenDeMenu(e.getValue(), dimension));
		}
	}

	@Override
	public String toString() {
		return nombreItem;
	}
}
