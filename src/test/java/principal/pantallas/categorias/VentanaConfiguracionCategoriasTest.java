/*
 * Drives the category editor through its context menu and its drop listener, then checks the tree
 * it writes to the sibling file categorias_mod.xml. The source file uses a root element categoria
 * with lowercase id and nombre, while the saved file uses raiz with ID and NOMBRE. Each test
 * queues a timer callback before the blocking open: the callback finds the tree, acts on the
 * selection, fires KeyUp so the editor saves, and closes the shell. The saved XML is read after
 * the display is disposed.
 */
package principal.pantallas.categorias;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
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
 * Editor de categorías: abre el XML de categorías en su árbol, copia y pega una rama con el menú
 * contextual, elimina otra, y al soltar una tecla guarda el árbol en el fichero _mod.xml.
 */
class VentanaConfiguracionCategoriasTest {

	@TempDir
	Path carpeta;

	@Test
	void copiaPegaYEliminaRamasYGuardaElArbolModificado() throws Exception {
		Path fichero = carpeta.resolve("categorias.xml");
		// Root Artículos has three children: Ferretería (holding Tornillos), Pinturas and
		// Obsoletos.
		Files.write(fichero, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><categoria id=\"0\" nombre=\"Artículos\">"
				+ "<categoria id=\"1\" nombre=\"Ferretería\"><categoria id=\"11\" nombre=\"Tornillos\"/></categoria>"
				+ "<categoria id=\"2\" nombre=\"Pinturas\"/><categoria id=\"3\" nombre=\"Obsoletos\"/></categoria>")
				.getBytes(StandardCharsets.UTF_8));
		Display display = Display.getDefault();
		String[] textos = new String[1];
		try {
			// The texts are read before any edit, so they show the tree exactly as loaded from the
			// lowercase-attribute file.
			display.timerExec(300, () -> {
				Tree arbol = buscarArbol(display);
				TreeItem raiz = arbol.getItem(0);
				textos[0] = raiz.getText() + "|" + raiz.getItem(0).getText() + "|" + raiz.getItem(0).getItem(0).getText();
				// Trace: Pinturas (item 1) is copied and pasted into Ferretería, where it lands
				// after Tornillos. The root still has Ferretería, Pinturas and Obsoletos, so item
				// 2 is Obsoletos, and that branch is deleted.
				arbol.setSelection(raiz.getItem(1));
				opcion(arbol, "Copiar");
				arbol.setSelection(raiz.getItem(0));
				opcion(arbol, "Pegar");
				arbol.setSelection(raiz.getItem(2));
				opcion(arbol, "Eliminar");
				// Releasing a key on the tree is what writes categorias_mod.xml; an empty Event is
				// enough to trigger it.
				arbol.notifyListeners(SWT.KeyUp, new Event());
				arbol.getShell().close();
			});
			VentanaConfiguracionCategorias.open(display, fichero.toString());
		} finally {
			display.dispose();
		}
		assertEquals("0 Artículos|1 Ferretería|11 Tornillos", textos[0]);
		// Collapses whitespace between tags and drops the XML declaration, so the comparison
		// ignores indentation.
		String guardado = new String(Files.readAllBytes(carpeta.resolve("categorias_mod.xml")), StandardCharsets.UTF_8)
				.replaceAll(">\\s+<", "><");
		// Pinturas appears twice, because copy and paste keep the original, and Obsoletos is gone.
		assertEquals("<raiz ID=\"0\" NOMBRE=\"Artículos\"><categoria ID=\"1\" NOMBRE=\"Ferretería\">"
				+ "<categoria ID=\"11\" NOMBRE=\"Tornillos\"/><categoria ID=\"2\" NOMBRE=\"Pinturas\"/></categoria>"
				+ "<categoria ID=\"2\" NOMBRE=\"Pinturas\"/></raiz>", guardado.substring(guardado.indexOf("<raiz")).trim());
	}

	@Test
	void pegaUnaRamaCopiadaYaEliminadaYNoPegaUnaCategoriaEnSiMisma() throws Exception {
		Path fichero = escribirCategorias();
		Display display = Display.getDefault();
		try {
			display.timerExec(300, () -> {
				Tree arbol = buscarArbol(display);
				TreeItem raiz = arbol.getItem(0);
				// Se copia Ferretería, se elimina y se pega en Pinturas
				arbol.setSelection(raiz.getItem(0));
				opcion(arbol, "Copiar");
				// Eliminar acts on the same selection as Copiar, so Ferretería is removed after
				// being copied. Pinturas then becomes item 0 and Obsoletos item 1.
				opcion(arbol, "Eliminar");
				arbol.setSelection(raiz.getItem(0));
				// Pasting after the deletion still inserts Ferretería together with its child
				// Tornillos.
				opcion(arbol, "Pegar");
				// Obsoletos pegada en sí misma no cambia el árbol
				arbol.setSelection(raiz.getItem(1));
				opcion(arbol, "Copiar");
				// Copying Obsoletos and pasting it on itself must leave the tree unchanged, which
				// the expected XML checks.
				opcion(arbol, "Pegar");
				arbol.notifyListeners(SWT.KeyUp, new Event());
				arbol.getShell().close();
			});
			VentanaConfiguracionCategorias.open(display, fichero.toString());
		} finally {
			display.dispose();
		}
		assertEquals("<raiz ID=\"0\" NOMBRE=\"Artículos\"><categoria ID=\"2\" NOMBRE=\"Pinturas\">"
				+ "<categoria ID=\"1\" NOMBRE=\"Ferretería\"><categoria ID=\"11\" NOMBRE=\"Tornillos\"/></categoria></categoria>"
				+ "<categoria ID=\"3\" NOMBRE=\"Obsoletos\"/></raiz>", guardado());
	}

	@Test
	void arrastrarUnaRamaConservaSusSubcategorias() throws Exception {
		Path fichero = escribirCategorias();
		Display display = Display.getDefault();
		try {
			display.timerExec(300, () -> {
				Tree arbol = buscarArbol(display);
				TreeItem raiz = arbol.getItem(0);
				// Ferretería (con Tornillos) se suelta sobre Pinturas
				arbol.setSelection(raiz.getItem(0));
				// A move drop of Ferretería onto Pinturas. The expected XML matches the
				// copy-and-delete test: Ferretería no longer sits at the root and keeps Tornillos.
				soltar(arbol, raiz.getItem(1));
				arbol.notifyListeners(SWT.KeyUp, new Event());
				arbol.getShell().close();
			});
			VentanaConfiguracionCategorias.open(display, fichero.toString());
		} finally {
			display.dispose();
		}
		assertEquals("<raiz ID=\"0\" NOMBRE=\"Artículos\"><categoria ID=\"2\" NOMBRE=\"Pinturas\">"
				+ "<categoria ID=\"1\" NOMBRE=\"Ferretería\"><categoria ID=\"11\" NOMBRE=\"Tornillos\"/></categoria></categoria>"
				+ "<categoria ID=\"3\" NOMBRE=\"Obsoletos\"/></raiz>", guardado());
	}

	/**
	 * Shared input for the last two tests: the same four-category tree as the first test.
	 */
	private Path escribirCategorias() throws Exception {
		Path fichero = carpeta.resolve("categorias.xml");
		Files.write(fichero, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><categoria id=\"0\" nombre=\"Artículos\">"
				+ "<categoria id=\"1\" nombre=\"Ferretería\"><categoria id=\"11\" nombre=\"Tornillos\"/></categoria>"
				+ "<categoria id=\"2\" nombre=\"Pinturas\"/><categoria id=\"3\" nombre=\"Obsoletos\"/></categoria>")
				.getBytes(StandardCharsets.UTF_8));
		return fichero;
	}

	/**
	 * Reads the editor's output as a single line starting at the raiz element.
	 */
	private String guardado() throws Exception {
		String guardado = new String(Files.readAllBytes(carpeta.resolve("categorias_mod.xml")), StandardCharsets.UTF_8)
				.replaceAll(">\\s+<", "><");
		return guardado.substring(guardado.indexOf("<raiz")).trim();
	}

	/** Suelta lo seleccionado sobre el item destino, como el DropTarget del árbol al terminar un arrastre. */
	private static void soltar(Tree arbol, TreeItem destino) {
		try {
			// SWT keeps a control's DropTarget under DND.DROP_TARGET_KEY. The event class it
			// wraps, DNDEvent, is not public, so it is created by reflection.
			DropTarget target = (DropTarget) arbol.getData(DND.DROP_TARGET_KEY);
			Constructor<?> constructor = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
			constructor.setAccessible(true);
			Event evento = (Event) constructor.newInstance();
			// Only widget, item and detail are set. No data is transferred, so the drop listeners
			// must work from the tree's current selection.
			evento.widget = target;
			evento.item = destino;
			evento.detail = DND.DROP_MOVE;
			Constructor<DropTargetEvent> crear = DropTargetEvent.class.getDeclaredConstructor(evento.getClass());
			crear.setAccessible(true);
			// Only drop is called, with no dragEnter or dragOver. Each listener gets its own
			// DropTargetEvent built over the same DNDEvent.
			for (DropTargetListener escuchador : target.getDropListeners()) {
				escuchador.drop(crear.newInstance(evento));
			}
		} catch (ReflectiveOperationException e) {
			// Any reflection failure becomes an assertion error, so the test fails instead of
			// running on without the drop.
			throw new AssertionError(e);
		}
	}

	/**
	 * Returns the tree of the first open editor found; the tree is the editor's first child.
	 */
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

	/**
	 * The loop does not stop at the first match, so the last menu item with that text is used. The
	 * assertion message names the missing option.
	 */
	private static void opcion(Tree arbol, String texto) {
		MenuItem elegida = null;
		for (MenuItem opcion : arbol.getMenu().getItems()) {
			if (texto.equals(opcion.getText())) {
				elegida = opcion;
			}
		}
		assertNotNull(elegida, texto);
		// The Selection event is sent straight to the item, so no menu has to be shown.
		elegida.notifyListeners(SWT.Selection, new Event());
	}
}
