/* Sustituto de la biblioteca es.altenor.widgets del fabricante: carpeta (submenú) del árbol de menú con sus hijos. */
package es.altenor.widgets.menu.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Carpeta del menú: guarda sus hijos en orden (clave y valor son el mismo nodo) y la opción que se
 * selecciona por defecto al abrirla (posición empezando en 1).
 */
public class MenuOfTreeBean extends NodoTreeBean {

	private static final long serialVersionUID = 1L;

	private LinkedHashMap<NodoTreeBean, NodoTreeBean> hashMapItem = new LinkedHashMap<NodoTreeBean, NodoTreeBean>();

	private Integer opcionPorDefecto = Integer.valueOf(1);

	private Boolean isTipoCheck;

	/**
	 * Devuelve los hijos de la carpeta, en orden.
	 * @return mapa de hijos
	 */
	public LinkedHashMap<NodoTreeBean, NodoTreeBean> getHashMapItem() {
		return hashMapItem;
	}

	/**
	 * Cambia los hijos de la carpeta.
	 * @param hashMapItem nuevo mapa de hijos
	 */
	public void setHashMapItem(LinkedHashMap<NodoTreeBean, NodoTreeBean> hashMapItem) {
		this.hashMapItem = hashMapItem == null ? new LinkedHashMap<NodoTreeBean, NodoTreeBean>() : hashMapItem;
	}

	/**
	 * Devuelve la posición (desde 1) de la opción seleccionada por defecto.
	 * @return opción por defecto
	 */
	public Integer getOpcionPorDefecto() {
		return opcionPorDefecto;
	}

	/**
	 * Cambia la opción por defecto.
	 * @param opcionPorDefecto posición desde 1
	 */
	public void setOpcionPorDefecto(Integer opcionPorDefecto) {
		this.opcionPorDefecto = opcionPorDefecto;
	}

	/**
	 * Indica si la carpeta es de checks (null si no se indicó).
	 * @return marca de la carpeta
	 */
	public Boolean getIsTipoCheck() {
		return isTipoCheck;
	}

	/**
	 * Cambia la marca de la carpeta.
	 * @param isTipoCheck marca
	 */
	public void setIsTipoCheck(Boolean isTipoCheck) {
		this.isTipoCheck = isTipoCheck;
	}

	/**
	 * Devuelve una copia profunda de la carpeta y todos sus descendientes.
	 * @return copia
	 */
	public MenuOfTreeBean copia() {
		MenuOfTreeBean copia = new MenuOfTreeBean();
		copiarEn(copia);
		copia.opcionPorDefecto = opcionPorDefecto;
		copia.isTipoCheck = isTipoCheck;
		for (Map.Entry<NodoTreeBean, NodoTreeBean> e : hashMapItem.entrySet()) {
			NodoTreeBean hijo = e.getKey();
			NodoTreeBean copiaHijo = null;
			if (hijo instanceof MenuOfTreeBean) {
				copiaHijo = ((MenuOfTreeBean) hijo).copia();
			} else if (hijo instanceof ItemOfTreeBean) {
				copiaHijo = ((ItemOfTreeBean) hijo).copia();
			}
			if (copiaHijo != null) {
				copia.hashMapItem.put(copiaHijo, copiaHijo);
			}
		}
		return copia;
	}
}
