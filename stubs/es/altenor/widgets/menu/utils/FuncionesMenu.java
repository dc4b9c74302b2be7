/* Sustituto de la biblioteca es.altenor.widgets del fabricante: utilidades de copia de los nodos del menú. */
package es.altenor.widgets.menu.utils;

/**
 * Funciones auxiliares sobre los nodos del menú (copias profundas para arrastrar y soltar).
 */
public class FuncionesMenu {

	/**
	 * Copia una opción de menú.
	 * @param item opción original
	 * @return copia independiente (null si el original es null)
	 */
	public static ItemOfTreeBean copiaItemOfTreeBean(ItemOfTreeBean item) {
		return item == null ? null : item.copia();
	}

	/**
	 * Copia una carpeta de menú con todos sus descendientes.
	 * @param menu carpeta original
	 * @return copia independiente (null si el original es null)
	 */
	public static MenuOfTreeBean copiaMenuOfTreeBean(MenuOfTreeBean menu) {
		return menu == null ? null : menu.copia();
	}
}
