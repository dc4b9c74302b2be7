/*
 * Drives the e-mail configuration tab's signature button twice against the real screen. The first
 * click opens the JavaFX signature editor; a timer callback fills its HTML editor and fires its
 * validate button, and the test then checks that firma.html under the user's data folder holds the
 * text. The second click reopens the editor, and another timer callback reads back the loaded HTML
 * and closes the window. Because the click does not return while the editor is open, each
 * interaction with it is scheduled before the click, and helpers find the window, editor and
 * button by title and by fixed child positions.
 */
package bralaRia;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.web.HTMLEditor;
import javafx.stage.Stage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import principal.pantallas.email.PestaniaEmailConfiguracion;
import utils.Ruta;

/**
 * "Configurar firma" de la pestaña de e-mail abre el editor de firmas (JavaFX en el hilo de SWT);
 * lo escrito se guarda con "validar" en email/firma.html y el editor lo vuelve a cargar al abrirse otra vez.
 */
class FirmaEmailTest {

	@Test
	void laFirmaEscritaSeGuardaYSeVuelveACargar() throws Exception {
		// Como el programa, que siempre tiene algún FXCanvas: JavaFX no termina al cerrarse su última ventana
		Platform.setImplicitExit(false);
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			new PestaniaEmailConfiguracion(shell);
			org.eclipse.swt.widgets.Button configurar = boton(shell, "Configurar firma");
			assertNotNull(configurar);
			// Built from user.home plus Ruta.obtenerRuta(); deleting it first means a file found
			// after the click can only come from this run's validate.
			File firma = new File(System.getProperty("user.home") + File.separator + Ruta.obtenerRuta() + File.separator + "email" + File.separator + "firma.html");
			firma.delete();

			// El editor es modal (showAndWait): se maneja desde un temporizador del bucle anidado
			AtomicReference<String> cargado = new AtomicReference<String>();
			Runnable escribir = () -> {
				Stage editor = editorAbierto();
				editorDe(editor).setHtmlText("<p>Ana Pérez · Altenor</p>");
				botonValidar(editor).fire();
			};
			// Scheduled 1500 ms ahead so it runs inside the event loop the click keeps spinning
			// while the editor is open.
			display.timerExec(1500, escribir);
			configurar.notifyListeners(SWT.Selection, new Event());
			// A negative delay cancels the timer if it has not run yet, so a leftover callback
			// cannot fire during the second click.
			display.timerExec(-1, escribir);
			assertTrue(firma.exists(), "firma.html");
			String guardada = new String(Files.readAllBytes(firma.toPath()), StandardCharsets.UTF_8);
			assertTrue(guardada.contains("Ana Pérez · Altenor"), guardada);

			// Reopening with nothing written shows whether the editor loads the saved file by
			// itself.
			Runnable leer = () -> {
				Stage editor = editorAbierto();
				cargado.set(editorDe(editor).getHtmlText());
				editor.close();
			};
			display.timerExec(1500, leer);
			configurar.notifyListeners(SWT.Selection, new Event());
			display.timerExec(-1, leer);
			// If the callback never ran, cargado stays null and the message prints "null" instead
			// of throwing.
			assertTrue(cargado.get() != null && cargado.get().contains("Ana Pérez · Altenor"), String.valueOf(cargado.get()));
		} finally {
			shell.dispose();
			display.dispose();
		}
	}

	/**
	 * Depth-first search returning the first button whose text starts with texto, so a label with
	 * trailing text still matches; null when nothing matches.
	 */
	private static org.eclipse.swt.widgets.Button boton(Control control, String texto) {
		if (control instanceof org.eclipse.swt.widgets.Button && ((org.eclipse.swt.widgets.Button) control).getText().startsWith(texto)) {
			return (org.eclipse.swt.widgets.Button) control;
		}
		if (control instanceof org.eclipse.swt.widgets.Composite) {
			for (Control hijo : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
				org.eclipse.swt.widgets.Button boton = boton(hijo, texto);
				if (boton != null) {
					return boton;
				}
			}
		}
		return null;
	}

	/**
	 * Matches only an open Stage whose title is exactly this string.
	 */
	private static Stage editorAbierto() {
		for (javafx.stage.Window ventana : javafx.stage.Window.getWindows()) {
			if (ventana instanceof Stage && "Editor de firmas Norvex".equals(((Stage) ventana).getTitle())) {
				return (Stage) ventana;
			}
		}
		throw new AssertionError("no se abrió el editor de firmas");
	}

	/**
	 * Relies on the editor's layout: the root VBox has the button row at index 0 and the
	 * HTMLEditor at index 1, so reordering it breaks these casts.
	 */
	private static HTMLEditor editorDe(Stage editor) {
		return (HTMLEditor) ((VBox) editor.getScene().getRoot()).getChildren().get(1);
	}

	/**
	 * Index 1 of the button row is taken as the validate button.
	 */
	private static Button botonValidar(Stage editor) {
		return (Button) ((HBox) ((VBox) editor.getScene().getRoot()).getChildren().get(0)).getChildren().get(1);
	}
}
