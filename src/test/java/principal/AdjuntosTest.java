/*
 * End-to-end tests of the client's attachments features against a scripted test server: the
 * attachments panel of screen demo01, and the SWT and JavaFX attachment editors opened by server
 * orders. The four tests run in @Order sequence. They share the SWT display, the test server and
 * the attachments folder set up once in iniciar; the screen opened there is removed in terminar.
 * Each test loads the server's replies with guion, triggers the client through an SWT event or
 * interpretarOrden, and pumps the display with esperar. It then checks files on disk and the
 * messages the server recorded.
 */
package principal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static principal.UtilPruebasSwt.buscarBoton;
import static principal.UtilPruebasSwt.copiarACache;
import static principal.UtilPruebasSwt.esperar;
import static principal.UtilPruebasSwt.iniciarDisplay;

import garnorex.GestorPantallas;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.web.HTMLEditor;
import javafx.stage.Stage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;



/**
 * El panel de adjuntos de una pantalla (pide la imagen por defecto y la muestra tras envioDocAdjunto),
 * y los editores de adjuntos que abre el servidor (muestraEditorAdjuntos en SWT, muestraEditorHtmlAdjuntos en
 * JavaFX): guardar escribe el fichero y avisa al servidor (eventos 37 y 31), que contesta con enviaAdjunto.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AdjuntosTest {

	/**
	 * These are shared by all ordered tests: the SWT display that every wait pumps, the scripted
	 * server connected to the desktop, and the folder where attachment files are placed.
	 */
	private static Display display;
	private static ServidorPrueba servidor;
	private static Path adjuntos;

	@BeforeAll
	static void iniciar() throws Exception {
		// Como el programa, que siempre tiene algún FXCanvas: JavaFX no termina al cerrarse su última ventana
		// (si no, quedaría cerrado para las pruebas siguientes al cerrarse el Display)
		Platform.setImplicitExit(false);
		display = iniciarDisplay();
		// The folder comes from the application's temporary attachments path; it is created before
		// any test writes into it, and an existing folder is kept.
		adjuntos = Files.createDirectories(Paths.get(Aplicacion.getInstante().getTemporalAdjuntos()));
		// The screen definition is put in the cache before pantallaIni asks to open demo01.
		copiarACache("pantallas/demo01.xml");
		servidor = new ServidorPrueba();
		servidor.conectarEscritorio(display);
		// The reply to opening the screen enables dadjOpcion and dadjElemento, which test 1 needs
		// for the attachments panel to be visible.
		servidor.guion("<controlCamposIni nombrePantalla=\"demo01\" flagPantalla=\"0\" botonesActivos=\"cerrar,validar,dadjOpcion,dadjElemento\"/>");
		LanzadorEventoServidor.getInstante().interpretarOrden("<pantallaIni nombrePantalla=\"demo01\"/>");
		// The wait lets the SWT loop build demo01 before the first test looks it up in
		// GestorPantallas.
		esperar(display, 200);
	}

	@AfterAll
	static void terminar() throws Exception {
		GestorPantallas.getInstance().removePantalla("demo01");
		servidor.cerrarConEscritorio(display);
	}

	@Test
	@Order(1)
	void expandirElPanelPideLaImagenPorDefectoYLaMuestra() throws Exception {
		// El servidor contesta a la petición con envioDocAdjunto; el cliente pide el fichero (evento 39)
		// y el servidor lo deja en la carpeta de adjuntos (aquí ya está: comenzarEnvioFichero sin documento)
		try (InputStream in = AdjuntosTest.class.getResourceAsStream("/photo_scenery.png")) {
			// REPLACE_EXISTING keeps the copy from failing with FileAlreadyExistsException when
			// the file is left from an earlier run.
			Files.copy(in, adjuntos.resolve("adjunto_por_defecto_elemento_imagen"), StandardCopyOption.REPLACE_EXISTING);
		}
		servidor.guion("<envioDocAdjunto tipoAdjunto=\"elemento\" tipoFichero=\"imagen\"/>",
				"<comenzarEnvioFichero rutaFichero=\"adjunto_por_defecto_elemento_imagen\"/>");
		CustomShell pantalla = (CustomShell) GestorPantallas.getInstance().getPantalla("demo01");
		assertTrue(pantalla.getCustomExpandAdjuntos().getVisible(), "panel de adjuntos visible con dadjOpcion/dadjElemento");
		ExpandBar barra = pantalla.getCustomExpandAdjuntos().expandBar;
		// The panel's own item object is kept as the data of the first SWT expand item; it exposes
		// the tree items and the loaded image checked below.
		ElExpandItem item = (ElExpandItem) barra.getItem(0).getData();

		// setExpanded alone sends no Expand event, so one is built with its item set and sent to
		// the bar's listeners, as a user click would.
		barra.getItem(0).setExpanded(true);
		Event expandir = new Event();
		expandir.item = barra.getItem(0);
		barra.notifyListeners(SWT.Expand, expandir);
		esperar(display, 500);

		List<String> mensajes = servidor.mensajes();
		// The recorded messages double as the failure text, so a wrong count shows what was
		// exchanged.
		assertEquals(3, mensajes.size(), mensajes.toString());
		// Imagen por defecto del elemento: KBD 58 (ElExpandItem)
		assertTrue(mensajes.get(0).contains("tecla=\"KBD_IMAGEN_ELEMENTO\""), mensajes.get(0));
		assertTrue(mensajes.get(1).startsWith("<comenzarEnvioFichero") && mensajes.get(1).contains("adjunto_por_defecto_elemento_imagen"), mensajes.get(1));
		// After the image arrives, the selected tree item is the default element image item.
		assertEquals(item.treeItem_adjElementoImagen, item.treeItem_seleccionado);
		assertNotNull(item.imagenData, "la imagen se muestra en el visualizador");
	}

	@Test
	@Order(2)
	void elEditorDeAdjuntosGuardaLaNotaYElServidorLaPide() throws Exception {
		// The note must exist in the attachments folder before the editor opens it by file name.
		Files.write(adjuntos.resolve("nota.txt"), "Cliente preferente.".getBytes(StandardCharsets.UTF_8));
		servidor.guion("<enviaAdjunto rutaFichero=\"nota.txt\"/>");

		LanzadorEventoServidor.getInstante().interpretarOrden("<muestraEditorAdjuntos nombreFichero=\"nota.txt\" editar=\"true\"/>");
		esperar(display, 200);
		// buscarShell only searches the children of top-level shells, and only the visible ones,
		// so the editor is found as a dialog of another shell.
		Shell editor = buscarShell(cadenas.garnorex.CadenasEditorDocumentosAdjuntos.STR_TITULO_VENTANA);
		assertNotNull(editor, "editor de adjuntos");
		StyledText texto = (StyledText) buscar(editor, StyledText.class);
		assertEquals("Cliente preferente.", texto.getText());
		texto.append(" Llamar antes.");
		// A Selection event sent to the accept button stands in for a click; saving writes the
		// edited text back to nota.txt.
		buscarBoton(editor, cadenas.garnorex.CadenasEditorDocumentosAdjuntos.STR_BOTON_ACEPTAR).notifyListeners(SWT.Selection, new Event());
		esperar(display, 300);

		assertEquals("Cliente preferente. Llamar antes.", new String(Files.readAllBytes(adjuntos.resolve("nota.txt")), StandardCharsets.UTF_8));
		List<String> mensajes = servidor.mensajes();
		assertEquals(Arrays.asList("muestraEditorAdjuntos", "enviaAdjunto"), servidor.recibidos());
		assertTrue(mensajes.get(0).contains("nombreFichero=\"nota.txt\""), mensajes.get(0));
		// After accepting, the editor may either be disposed or only hidden; both count as closed.
		assertTrue(editor.isDisposed() || !editor.isVisible());
	}

	@Test
	@Order(3)
	void elEditorHtmlDeAdjuntosGuardaElDocumentoYAvisaConSuNombre() throws Exception {
		Files.write(adjuntos.resolve("nota.html"), "<p>Condiciones del pedido.</p>".getBytes(StandardCharsets.UTF_8));
		servidor.guion("<enviaAdjunto rutaFichero=\"nota.html\"/>");

		// El editor JavaFX es modal (showAndWait): se maneja desde un temporizador del bucle anidado, que espera
		// a que el editor tenga cargado el documento
		Runnable[] editar = new Runnable[1];
		// The Runnable sits in a one-element array so that the lambda can reschedule itself
		// through editar[0].
		editar[0] = () -> {
			Stage editor = ventanaFX("Editor Plantillas HTML");
			HTMLEditor html = editor == null ? null : (HTMLEditor) ((VBox) editor.getScene().getRoot()).getChildren().get(1);
			// Until the stage exists and its HTMLEditor holds the loaded text, the check runs
			// again 200 ms later.
			if (html == null || !html.getHtmlText().contains("del pedido.")) {
				display.timerExec(200, editar[0]);
				return;
			}
			// The new text goes into the editor; then the second button of the top HBox is fired,
			// the one that saves.
			html.setHtmlText(html.getHtmlText().replace("del pedido.", "del pedido 15."));
			((Button) ((HBox) ((VBox) editor.getScene().getRoot()).getChildren().get(0)).getChildren().get(1)).fire();
		};
		// The timer is armed before interpretarOrden, because that call only returns once the
		// modal editor closes.
		display.timerExec(500, editar[0]);
		try {
			LanzadorEventoServidor.getInstante().interpretarOrden("<muestraEditorHtmlAdjuntos nombreFichero=\"nota.html\" editar=\"true\"/>");
			esperar(display, 300);
		} finally {
			// timerExec with -1 cancels any pending run, so a poll left after a failure cannot act
			// on windows in later tests.
			display.timerExec(-1, editar[0]);
		}

		String guardado = new String(Files.readAllBytes(adjuntos.resolve("nota.html")), StandardCharsets.UTF_8);
		// The edited HTML is checked on disk, so the editor must have written the file and not
		// only updated its view.
		assertTrue(guardado.contains("Condiciones del pedido 15."), guardado);
		List<String> mensajes = servidor.mensajes();
		assertEquals(Arrays.asList("muestraEditorAdjuntos", "enviaAdjunto"), servidor.recibidos());
		// Como el editor SWT: el nombre del fichero en la carpeta de adjuntos, que vuelve en enviaAdjunto
		assertTrue(mensajes.get(0).contains("nombreFichero=\"nota.html\""), mensajes.get(0));
	}

	@Test
	@Order(4)
	void siElDocumentoHtmlNoSePuedeGuardarAvisaYElEditorSigueAbiertoConLoEditado() throws Exception {
		// Una carpeta con el nombre del documento: no se puede guardar
		Files.createDirectories(adjuntos.resolve("carpeta.html"));
		// With no scripted replies, the server sends nothing back here.
		servidor.guion();
		// paso is a step counter through the dialog sequence: 0 edits and saves, 1 dismisses the
		// error dialog, 2 checks the edit survived and closes the editor, and 3 means done.
		int[] paso = new int[1];
		boolean[] sigueAbierto = new boolean[1];
		Runnable[] editar = new Runnable[1];
		editar[0] = () -> {
			Stage editor = ventanaFX("Editor Plantillas HTML");
			Stage aviso = ventanaFX("Error");
			// Every tick schedules the next one first, so polling goes on until the finally block
			// cancels it.
			display.timerExec(200, editar[0]);
			if (paso[0] == 0 && editor != null) {
				paso[0] = 1;
				((HTMLEditor) ((VBox) editor.getScene().getRoot()).getChildren().get(1)).setHtmlText("<p>Sin guardar</p>");
				((Button) ((HBox) ((VBox) editor.getScene().getRoot()).getChildren().get(0)).getChildren().get(1)).fire();
			} else if (paso[0] == 1 && aviso != null) {
				// The error dialog is dismissed with the first node matching the .button style
				// class found by lookup.
				paso[0] = 2;
				((Button) aviso.getScene().getRoot().lookup(".button")).fire();
			} else if (paso[0] == 2 && aviso == null) {
				paso[0] = 3;
				// The step waits for the dialog to be gone, then records whether the still-open
				// editor kept the unsaved text; it closes the editor with the first toolbar
				// button.
				sigueAbierto[0] = editor != null && ((HTMLEditor) ((VBox) editor.getScene().getRoot()).getChildren().get(1)).getHtmlText().contains("Sin guardar");
				// Cerrar (abandonar)
				((Button) ((HBox) ((VBox) editor.getScene().getRoot()).getChildren().get(0)).getChildren().get(0)).fire();
			}
		};
		display.timerExec(500, editar[0]);
		try {
			LanzadorEventoServidor.getInstante().interpretarOrden("<muestraEditorHtmlAdjuntos nombreFichero=\"carpeta.html\" editar=\"true\"/>");
			esperar(display, 300);
		} finally {
			display.timerExec(-1, editar[0]);
		}

		// The failure message shows which step was reached, telling apart an editor that never
		// opened from an error dialog that never appeared.
		assertTrue(sigueAbierto[0], "paso " + paso[0]);
		List<String> mensajes = servidor.mensajes();
		assertEquals(1, servidor.recibidos().stream().filter("muestraEditorAdjuntos"::equals).count(), mensajes.toString());
		// The failed save sends no file name; this assertion checks only the first recorded
		// message.
		assertFalse(mensajes.get(0).contains("nombreFichero"), mensajes.get(0));
	}

	/**
	 * ventanaFX returns the first JavaFX Stage whose title matches exactly, or null; callers poll
	 * it from timers until the window shows up.
	 */
	private static Stage ventanaFX(String titulo) {
		for (javafx.stage.Window ventana : javafx.stage.Window.getWindows()) {
			if (ventana instanceof Stage && titulo.equals(((Stage) ventana).getTitle())) {
				return (Stage) ventana;
			}
		}
		return null;
	}

	private static Shell buscarShell(String titulo) {
		for (Shell shell : display.getShells()) {
			for (Shell hija : shell.getShells()) {
				if (titulo.equals(hija.getText()) && hija.isVisible()) {
					return hija;
				}
			}
		}
		return null;
	}

	/**
	 * buscar is a depth-first search that also tests the starting control; it returns the first
	 * match in child order, or null.
	 */
	private static Control buscar(Control control, Class<?> clase) {
		if (clase.isInstance(control)) {
			return control;
		}
		if (control instanceof Composite) {
			for (Control hijo : ((Composite) control).getChildren()) {
				Control encontrado = buscar(hijo, clase);
				if (encontrado != null) {
					return encontrado;
				}
			}
		}
		return null;
	}
}
