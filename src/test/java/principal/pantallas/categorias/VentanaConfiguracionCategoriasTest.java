package principal.pantallas.categorias;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * M5 editor de categorías: abre el XML de categorías en su árbol, copia y pega una rama con el menú
 * contextual, elimina otra, y al soltar una tecla guarda el árbol en el fichero _mod.xml.
 */
class VentanaConfiguracionCategoriasTest {

	@TempDir
	Path carpeta;

	@Test
	void copiaPegaYEliminaRamasYGuardaElArbolModificado() throws Exception {
		Path fichero = carpeta.resolve("categorias.xml");
		Files.write(fichero, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><categoria id=\"0\" nombre=\"Artículos\">"
				+ "<categoria id=\"1\" nombre=\"Ferretería\"><categoria id=\"11\" nombre=\"Tornillos\"/></categoria>"
				+ "<categoria id=\"2\" nombre=\"Pinturas\"/><categoria id=\"3\" nombre=\"Obsoletos\"/></categoria>")
				.getBytes(StandardCharsets.UTF_8));
		Display display = Display.getDefault();
		String[] textos = new String[1];
		try {
			display.timerExec(300, () -> {
				Tree arbol = buscarArbol(display);
				TreeItem raiz = arbol.getItem(0);
				textos[0] = raiz.getText() + "|" + raiz.getItem(0).getText() + "|" + raiz.getItem(0).getItem(0).getText();
				arbol.setSelection(raiz.getItem(1));
				opcion(arbol, "Copiar");
				arbol.setSelection(raiz.getItem(0));
				opcion(arbol, "Pegar");
				arbol.setSelection(raiz.getItem(2));
				opcion(arbol, "Eliminar");
				arbol.notifyListeners(SWT.KeyUp, new Event());
				arbol.getShell().close();
			});
			VentanaConfiguracionCategorias.open(display, fichero.toString());
		} finally {
			display.dispose();
		}
		assertEquals("0 Artículos|1 Ferretería|11 Tornillos", textos[0]);
		String guardado = new String(Files.readAllBytes(carpeta.resolve("categorias_mod.xml")), StandardCharsets.UTF_8)
				.replaceAll(">\\s+<", "><");
		assertEquals("<raiz ID=\"0\" NOMBRE=\"Artículos\"><categoria ID=\"1\" NOMBRE=\"Ferretería\">"
				+ "<categoria ID=\"11\" NOMBRE=\"Tornillos\"/><categoria ID=\"2\" NOMBRE=\"Pinturas\"/></categoria>"
				+ "<categoria ID=\"2\" NOMBRE=\"Pinturas\"/></raiz>", guardado.substring(guardado.indexOf("<raiz")).trim());
	}

	private static Tree buscarArbol(Display display) {
		for (Shell shell : display.getShells()) {
			for (Control hijo : shell.getChildren()) {
				if (hijo instanceof VentanaConfiguracionCategorias) {
					return (Tree) ((VentanaConfiguracionCategorias) hijo).getChildren()[0];
				}
			}
		}
		throw new AssertionError("no se abrió la ventana de categorías");
	}

	private static void opcion(Tree arbol, String texto) {
		MenuItem elegida = null;
		for (MenuItem opcion : arbol.getMenu().getItems()) {
			if (texto.equals(opcion.getText())) {
				elegida = opcion;
			}
		}
		assertNotNull(elegida, texto);
		elegida.notifyListeners(SWT.Selection, new Event());
	}
}
