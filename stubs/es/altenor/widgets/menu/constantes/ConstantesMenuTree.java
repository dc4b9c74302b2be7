/* Sustituto de la biblioteca es.altenor.widgets del fabricante: tablas de opciones de la barra de menú y herramientas. */
package es.altenor.widgets.menu.constantes;

import java.util.HashMap;

/**
 * Tablas compartidas por la barra de menú superior y la barra de herramientas.
 * <ul>
 * <li>{@link #opcionesToolBar}: desplazamiento de numeración de cada menú de primer nivel (nombre → base).
 * Los menús no registrados tienen base 0, de modo que el número enviado es el de la opción del XML.</li>
 * <li>{@link #opcionesMenuSuperior}: número de opción → tecla que lanza (KBD_TOOLBAR).</li>
 * </ul>
 */
public class ConstantesMenuTree {

	/** Base de numeración de cada menú de la barra, por nombre */
	public static HashMap<String, Integer> opcionesToolBar = new HashMap<String, Integer>() {
		private static final long serialVersionUID = 1L;

		@Override
		public Integer get(Object clave) {
			Integer base = super.get(clave);
			return base == null ? Integer.valueOf(0) : base;
		}
	};

	/** Tecla asociada a cada número de opción de la barra de menú */
	public static HashMap<Integer, String> opcionesMenuSuperior = new HashMap<Integer, String>();

	/**
	 * Registra (si no lo estaba) un menú de primer nivel de la barra con base 0.
	 * @param nombreMenu nombre del menú, tal como aparece en el XML
	 * @return la tabla de bases
	 */
	public static HashMap<String, Integer> opcionesToolBar(String nombreMenu) {
		if (nombreMenu != null) {
			String nombre = nombreMenu.replace("...", "").trim();
			if (!opcionesToolBar.containsKey(nombre)) {
				opcionesToolBar.put(nombre, Integer.valueOf(0));
			}
		}
		return opcionesToolBar;
	}
}
