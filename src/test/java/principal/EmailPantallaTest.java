/*
 * Drives the e-mail path end to end: a fake application server opens screen email01 and fills its
 * email field, and a simulated Ctrl+M on that field opens a JavaFX mail form. Pressing the form's
 * send button delivers the message to a local SMTP sink, which runs as a Python aiosmtpd process
 * on a free port. A reader thread copies the sink's console output into a buffer, and the test
 * polls that buffer until the end-of-message marker appears, then checks subject, recipient, body
 * and signature. The static Email flags are saved first and restored in the finally block, where
 * the sink, the screen and the server are also shut down.
 */
package principal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static principal.UtilPruebasSwt.copiarACache;
import static principal.UtilPruebasSwt.esperar;
import static principal.UtilPruebasSwt.iniciarDisplay;

import bralaRia.Email;

import garnorex.GestorPantallas;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javafx.application.Platform;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.web.HTMLEditor;
import javafx.stage.Stage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;

/**
 * Ctrl+M (KBD 75) en una pantalla abre el formulario de correo (EventDispatcher.crearVentanaEmail,
 * EmailForm.fxml) con el e-mail de la pantalla como destinatario; "Enviar" lo manda, con la firma, al buzón SMTP local.
 */
class EmailPantallaTest {

	@Test
	void ctrlMEnUnaPantallaEnviaElCorreoAlEmailDeLaPantalla() throws Exception {
		// Como el programa, que siempre tiene algún FXCanvas: JavaFX no termina al cerrarse su última ventana
		Platform.setImplicitExit(false);
		Display display = iniciarDisplay();
		copiarACache("pantallas/email01.xml");
		ServidorPrueba servidor = new ServidorPrueba();
		servidor.conectarEscritorio(display);
		EventDispatcher.addFilter(display);

		int puerto = ServidorPrueba.puertoLibre();
		// Uses the absolute interpreter path when that file exists and otherwise relies on PATH;
		// the sink listens only on the loopback address at the free port chosen above.
		ProcessBuilder constructor = new ProcessBuilder(new File("/usr/bin/python3").exists() ? "/usr/bin/python3" : "python3", "-m", "aiosmtpd", "-n", "-l", "127.0.0.1:" + puerto);
		// Unbuffered output makes each received message reach the pipe at once; with buffering,
		// the polling loop could time out before the text is flushed.
		constructor.environment().put("PYTHONUNBUFFERED", "1");
		// Stderr is merged into stdout so one reader thread drains everything; an undrained pipe
		// could stall the child process.
		constructor.redirectErrorStream(true);
		Process buzon = constructor.start();
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		// Copies the sink's whole output into salida until the stream closes; the exception only
		// means the process ended, so it is ignored.
		Thread lector = new Thread(() -> {
			try (InputStream in = buzon.getInputStream()) {
				in.transferTo(salida);
			} catch (Exception e) {
				// fin del buzón
			}
		});
		lector.start();
		// The configuration calls below change these static flags, so their current values are
		// kept here and put back in the finally block for later tests.
		boolean automatico = Email.envioAutomatico;
		boolean activado = Email.activado;
		try {
			// Waits until the sink accepts connections; configuring and sending before that could
			// hit a closed port.
			esperarPuerto(puerto);
			Files.createDirectories(new File(Email.rutaCarpetaEmail).toPath());
			// Points mail at the sink's host and port, with the sender address that txtFieldEmisor
			// is later expected to show.
			Email.guardaConfiguracion(true, "127.0.0.1", "false", String.valueOf(puerto), "false", "false",
					"erp@empresa.example", "", false, true, true);
			// La firma que guarda el editor de firmas va al final del correo
			Files.write(Paths.get(Email.rutaCarpetaEmail, "firma.html"), "<p>Firma Altenor</p>".getBytes(StandardCharsets.UTF_8));
			// Reloads so that the form uses the settings just saved and the firma.html written
			// above.
			Email.cargaConfiguracion();

			// Gives the fake server the controlCamposIni order it uses to answer while the screen
			// opens.
			servidor.guion("<controlCamposIni nombrePantalla=\"email01\" flagPantalla=\"0\" botonesActivos=\"cerrar,validar\"/>");
			LanzadorEventoServidor.getInstante().interpretarOrden("<pantallaIni nombrePantalla=\"email01\"/>");
			// Sets the recipient the form must pick up, the same way the server would fill the
			// field.
			LanzadorEventoServidor.getInstante().interpretarOrden("<actualizarCampo nombrePantalla=\"email01\""
					+ " nombreCampo=\"email\" nuevoValor=\"cliente@empresa.example\" protegido=\"0\" activado=\"1\"/>");
			// Pumps SWT events for 300 ms so the screen and its controls exist before they are
			// looked up by name.
			esperar(display, 300);
			CustomShell pantalla = (CustomShell) GestorPantallas.getInstance().getPantalla("email01");
			StyledText email = (StyledText) pantalla.getHashMapControlesPorNombre().get("email");

			// Builds the event the way SWT reports Ctrl+letter: keyCode and character both 'm' and
			// CTRL in stateMask; notifyListeners hands it straight to the field's listeners.
			Event tecla = new Event();
			tecla.keyCode = 'm';
			tecla.character = 'm';
			tecla.stateMask = SWT.CTRL;
			email.notifyListeners(SWT.KeyDown, tecla);
			// The form opens on the JavaFX thread, so the test waits a second while still pumping
			// SWT events.
			esperar(display, 1000);

			Stage formulario = null;
			// Scans every open JavaFX window and identifies the mail form by its recipient field;
			// if several match, the last one is kept.
			for (javafx.stage.Window ventana : javafx.stage.Window.getWindows()) {
				if (ventana instanceof Stage && ventana.isShowing() && ((Stage) ventana).getScene().lookup("#txtFieldReceptor") != null) {
					formulario = (Stage) ventana;
				}
			}
			assertNotNull(formulario, "formulario de correo");
			assertEquals("cliente@empresa.example", ((TextField) formulario.getScene().lookup("#txtFieldReceptor")).getText());
			assertEquals("erp@empresa.example", ((TextField) formulario.getScene().lookup("#txtFieldEmisor")).getText());
			((TextField) formulario.getScene().lookup("#txtFieldAsunto")).setText("Pedido 15");
			((HTMLEditor) formulario.getScene().lookup("#htmlEditor")).setHtmlText("<p>Adjunto el pedido 15.</p>");
			javafx.scene.Node enviar = formulario.getScene().lookup("#btnEnviar");
			// Synthetic single primary click with the primary-button-down and synthesized flags
			// set, fired directly on the button node so its handler runs without real pointer
			// input.
			enviar.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1, MouseButton.PRIMARY, 1,
					false, false, false, false, true, false, false, true, false, false, null));

			String recibido = "";
			// Polls at most 50 times, 100 ms apart (about 5 s), and stops as soon as the sink has
			// printed a message ending in END MESSAGE.
			for (int i = 0; i < 50 && !recibido.contains("END MESSAGE"); i++) {
				esperar(display, 100);
				recibido = salida.toString(StandardCharsets.UTF_8.name());
			}
			// The full captured output is the failure message, so a mismatch shows what actually
			// arrived.
			assertTrue(recibido.contains("Subject: Pedido 15") && recibido.contains("To: cliente@empresa.example"), recibido);
			assertTrue(recibido.contains("Adjunto el pedido 15.") && recibido.contains("Firma Altenor"), recibido);
			formulario.close();
		} finally {
			Email.envioAutomatico = automatico;
			Email.activado = activado;
			// Killing the sink closes its pipe, which ends transferTo in the reader thread; the
			// join waits at most 5 s.
			buzon.destroy();
			lector.join(5000);
			// Removes the screen from the shared manager so other tests do not find it.
			GestorPantallas.getInstance().removePantalla("email01");
			servidor.cerrarConEscritorio(display);
		}
	}

	/**
	 * Tries to connect up to 100 times, 100 ms apart (about 10 s); the first successful connection
	 * proves the port is listening, and the socket is closed right away.
	 */
	private static void esperarPuerto(int puerto) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", puerto)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new AssertionError("El buzón SMTP no arrancó en el puerto " + puerto);
	}
}
