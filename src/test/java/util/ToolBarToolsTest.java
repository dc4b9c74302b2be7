package util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.altenor.widgets.menu.constantes.ConstantesMenuTree;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * Barra de menú: los menús de primer nivel del XML se registran con base 0, de modo que el número que se
 * envía con KBD_TOOLBAR es el de la opción del XML, también en los submenús (que no se registran).
 */
class ToolBarToolsTest {

	@Test
	void losMenusDeLaBarraSeRegistranConBaseCero() throws Exception {
		// The menu XML is read from the test classpath resources.
		String menu = new File(getClass().getResource("/menus/dm000001.xml").toURI()).getPath();
		ToolBarTools.setHerramientasMisDatosTraducido(menu);

		for (String nombre : new String[] { "Ventas", "Compras", "Utilidades" }) {
			assertTrue(ConstantesMenuTree.opcionesToolBar.containsKey(nombre), nombre);
		}
		// Facturación es un submenú: no está registrado, pero su base es 0 (BarraMenuLazyLoad la convierte a int)
		assertTrue(!ConstantesMenuTree.opcionesToolBar.containsKey("Facturaci\u00f3n"));
		// get on a name that was never registered still returns 0, so the map supplies a default
		// instead of null. A null here would make the Integer cast throw.
		int base = (Integer) ConstantesMenuTree.opcionesToolBar.get("Facturaci\u00f3n");
		assertEquals(0, base);
		assertEquals(Integer.valueOf(0), ConstantesMenuTree.opcionesToolBar.get("Ventas"));
	}
}
