package principal;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

import garnorex.GestorPantallas;

/**
 * Utilidades SWT compartidas por las pruebas del paquete: el Display de la aplicación, la caché de pantallas,
 * el bucle de eventos y la búsqueda de ventanas y controles.
 */
final class UtilPruebasSwt {

	private UtilPruebasSwt() {
	}

	/** El Display de las pruebas, que el cliente usa también como el suyo (Cliente.display). */
	static Display iniciarDisplay() {
		Display display = Display.getDefault();
		// The client's code uses Cliente.display. It must be this same Display, or procesarEventos
		// would not run the client's events.
		Cliente.display = display;
		return display;
	}

	/** Copia a la caché de pantallas los recursos de prueba dados (p. ej. "pantallas/demo01.xml"), como los deja el servidor. */
	static Path copiarACache(String... recursos) throws IOException {
		Path cache = Files.createDirectories(Paths.get(Aplicacion.getInstante().getCachePantallas()));
		for (String recurso : recursos) {
			try (InputStream in = UtilPruebasSwt.class.getResourceAsStream("/" + recurso)) {
				// Only the file name is kept: "pantallas/demo01.xml" is copied to
				// <cache>/demo01.xml, overwriting any earlier copy.
				Files.copy(in, cache.resolve(Paths.get(recurso).getFileName()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		return cache;
	}

	/** La pantalla abierta con ese nombre (la prueba falla si no es una CustomShell). */
	static CustomShell pantalla(String nombre) {
		return assertInstanceOf(CustomShell.class, GestorPantallas.getInstance().getPantalla(nombre));
	}

	/** El control con ese nombre en la pantalla dada (la prueba falla si no lo tiene). */
	static Widget control(String pantalla, String nombre) {
		Widget widget = pantalla(pantalla).getHashMapControlesPorNombre().get(nombre);
		assertNotNull(widget, "control " + nombre);
		return widget;
	}

	/** Vacía la cola de eventos del Display. */
	static void procesarEventos(Display display) {
		// readAndDispatch() returns false as soon as the queue is empty. It never waits for new
		// events.
		while (display.readAndDispatch()) {
			// vaciar la cola
		}
	}

	/** Atiende los eventos del Display durante los milisegundos dados (los diálogos y temporizadores siguen vivos). */
	static void esperar(Display display, long milis) {
		long fin = System.currentTimeMillis() + milis;
		while (System.currentTimeMillis() < fin) {
			// Sleeps only when no event was pending, so the loop does not spin while the queue is
			// empty. An interrupt ends the wait early.
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/** La ventana abierta con ese título, o la hija de una ventana abierta con ese título; null si no hay. */
	static Shell buscarShell(Display display, String titulo) {
		for (Shell shell : display.getShells()) {
			// Top-level shells must not be disposed. Child shells are searched only one level
			// deep.
			if (titulo.equals(shell.getText()) && !shell.isDisposed()) {
				return shell;
			}
			for (Shell hija : shell.getShells()) {
				if (titulo.equals(hija.getText())) {
					return hija;
				}
			}
		}
		return null;
	}

	/** Añade a la lista los controles de la clase dada bajo un control (él incluido), en el orden del árbol. */
	static void buscar(Control control, Class<?> clase, List<Control> encontrados) {
		// Depth-first, parent before children, so the list follows the tree order.
		if (clase.isInstance(control)) {
			encontrados.add(control);
		}
		if (control instanceof Composite) {
			for (Control hijo : ((Composite) control).getChildren()) {
				buscar(hijo, clase, encontrados);
			}
		}
	}

	/** El botón con ese texto bajo un control (él incluido), o null. */
	static Button buscarBoton(Control control, String texto) {
		if (control instanceof Button && texto.equals(((Button) control).getText())) {
			return (Button) control;
		}
		if (control instanceof Composite) {
			for (Control hijo : ((Composite) control).getChildren()) {
				Button boton = buscarBoton(hijo, texto);
				if (boton != null) {
					return boton;
				}
			}
		}
		return null;
	}
}
