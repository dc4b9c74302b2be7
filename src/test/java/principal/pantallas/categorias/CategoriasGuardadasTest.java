/*
 * Writes a category tree in the form the editor saves (root element raiz, attributes ID and
 * NOMBRE) to a temporary _mod.xml file and opens it in the category editor. A timer callback,
 * queued before open, reads the root item and its branches while the window is showing, then
 * closes the shell so that open can return. The collected texts are checked only after the display
 * has been disposed.
 */
package principal.pantallas.categorias;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Editor de categorías: un árbol guardado por el editor (_mod.xml, atributos ID y NOMBRE) se vuelve a abrir
 * con todas sus ramas.
 */
class CategoriasGuardadasTest {

	@TempDir
	Path carpeta;

	@Test
	void elArbolGuardadoSeVuelveALeer() throws Exception {
		Path fichero = carpeta.resolve("categorias_mod.xml");
		Files.write(fichero, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><raiz ID=\"0\" NOMBRE=\"Artículos\">"
				+ "<categoria ID=\"1\" NOMBRE=\"Ferretería\"><categoria ID=\"11\" NOMBRE=\"Tornillos\"/></categoria>"
				+ "<categoria ID=\"2\" NOMBRE=\"Pinturas\"/></raiz>").getBytes(StandardCharsets.UTF_8));
		Display display = Display.getDefault();
		String[] textos = new String[1];
		try {
			// The tree is the first child of the editor composite, and each item reads "ID
			// NOMBRE". In this file the root reads "0 Artículos" and its first grandchild "11
			// Tornillos".
			display.timerExec(300, () -> {
				for (Shell shell : display.getShells()) {
					for (Control hijo : shell.getChildren()) {
						if (hijo instanceof VentanaConfiguracionCategorias) {
							TreeItem raiz = ((Tree) ((VentanaConfiguracionCategorias) hijo).getChildren()[0]).getItem(0);
							textos[0] = raiz.getText() + "|" + raiz.getItem(0).getText() + "|" + raiz.getItem(0).getItem(0).getText()
									+ "|" + raiz.getItem(1).getText();
							shell.close();
						}
					}
				}
			});
			VentanaConfiguracionCategorias.open(display, fichero.toString());
		} finally {
			display.dispose();
		}
		// If the callback never found the editor window, textos[0] is still null and this
		// comparison fails.
		assertEquals("0 Artículos|1 Ferretería|11 Tornillos|2 Pinturas", textos[0]);
	}
}
