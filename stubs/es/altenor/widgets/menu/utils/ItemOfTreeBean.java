/* Sustituto de la biblioteca es.altenor.widgets del fabricante: opción (hoja) del árbol de menú, con su número de opción. */
package es.altenor.widgets.menu.utils;

/**
 * Opción final del menú: lleva el número de opción que se envía al servidor y, en árboles de checks, su marca.
 */
public class ItemOfTreeBean extends NodoTreeBean {

	private static final long serialVersionUID = 1L;

	private Integer opcion;

	private Boolean isTipoCheck;

	/**
	 * Devuelve el número de opción.
	 * @return número de opción (null si no tiene)
	 */
	public Integer getOpcion() {
		return opcion;
	}

	/**
	 * Cambia el número de opción.
	 * @param opcion número de opción
	 */
	public void setOpcion(Integer opcion) {
		this.opcion = opcion;
	}

	/**
	 * Indica si la opción está marcada en un árbol de checks (null si no es de checks).
	 * @return marca de la opción
	 */
	public Boolean getIsTipoCheck() {
		return isTipoCheck;
	}

	/**
	 * Cambia la marca de la opción.
	 * @param isTipoCheck marca
	 */
	public void setIsTipoCheck(Boolean isTipoCheck) {
		this.isTipoCheck = isTipoCheck;
	}

	/**
	 * Devuelve una copia independiente de la opción.
	 * @return copia
	 */
	public ItemOfTreeBean copia() {
		ItemOfTreeBean copia = new ItemOfTreeBean();
		copiarEn(copia);
		copia.opcion = opcion;
		copia.isTipoCheck = isTipoCheck;
		return copia;
	}
}
