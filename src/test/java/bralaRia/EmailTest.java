package bralaRia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Correo: la configuración guardada y cargada como la deja la pestaña de e-mail, su prueba de conexión
 * y el envío de un correo con adjunto a un buzón SMTP local (aiosmtpd de Debian, que imprime lo que recibe).
 */
class EmailTest {

	@TempDir
	Path carpeta;

	@Test
	void elBuzonLocalRecibeElCorreoConSuAsuntoYSuAdjunto() throws Exception {
		int puerto;
		// The socket closes before aiosmtpd binds, so the port is only free at the moment it is
		// read.
		try (ServerSocket libre = new ServerSocket(0)) {
			puerto = libre.getLocalPort();
		}
		String python = new File("/usr/bin/python3").exists() ? "/usr/bin/python3" : "python3";
		ProcessBuilder constructor = new ProcessBuilder(python, "-m", "aiosmtpd", "-n", "-l", "127.0.0.1:" + puerto);
		// Unbuffered output lets the printed message reach the reader thread while the server is
		// still running.
		constructor.environment().put("PYTHONUNBUFFERED", "1");
		constructor.redirectErrorStream(true);
		Process buzon = constructor.start();
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		// Drains the merged output into salida so the pipe never fills up and stalls the server.
		Thread lector = new Thread(() -> {
			try (InputStream in = buzon.getInputStream()) {
				in.transferTo(salida);
			} catch (Exception e) {
				// fin del buzón
			}
		});
		lector.start();
		try {
			esperarPuerto(puerto);
			// Como "Guardar" y el arranque del cliente: la configuración va al fichero de la carpeta de datos
			Files.createDirectories(new File(Email.rutaCarpetaEmail).getParentFile().toPath());
			Email.guardaConfiguracion(true, "127.0.0.1", "false", String.valueOf(puerto), "false", "false",
					"erp@empresa.example", "", false, false, true);
			assertTrue(Email.cargaConfiguracion());
			assertTrue(Email.activado);
			// "Probar configuración" contra el buzón, y contra un puerto cerrado
			assertTrue(Email.probarConfiguracion("127.0.0.1", "false", String.valueOf(puerto), "false", "false", "erp@empresa.example", ""));
			// A port that was just released and not reopened, so the connection is expected to
			// fail.
			int cerrado;
			try (ServerSocket libre = new ServerSocket(0)) {
				cerrado = libre.getLocalPort();
			}
			assertEquals(false, Email.probarConfiguracion("127.0.0.1", "false", String.valueOf(cerrado), "false", "false", "erp@empresa.example", ""));

			Path adjunto = carpeta.resolve("factura-42.txt");
			Files.write(adjunto, "Factura 42: 121,00 EUR".getBytes(StandardCharsets.UTF_8));
			// El envío automático es lo que marca la casilla de la pestaña de e-mail
			Email.envioAutomatico = true;
			String resultado = Email.sendEmail("cliente@empresa.example", "Factura 42", "Le adjuntamos la factura.", adjunto.toString(), false);
			assertEquals("Generado", resultado);

			String recibido = "";
			// Polls for up to 50 × 100 ms = 5 s, until the marker the server prints after a
			// message appears.
			for (int i = 0; i < 50 && !recibido.contains("END MESSAGE"); i++) {
				Thread.sleep(100);
				recibido = salida.toString(StandardCharsets.UTF_8.name());
			}
			assertTrue(recibido.contains("Subject: Factura 42"), recibido);
			assertTrue(recibido.contains("To: cliente@empresa.example"), recibido);
			assertTrue(recibido.contains("filename=factura-42.txt"), recibido);
			String contenido = Base64.getEncoder().encodeToString("Factura 42: 121,00 EUR".getBytes(StandardCharsets.UTF_8));
			// The attachment may arrive as plain text or as base64, so either form is accepted.
			assertTrue(recibido.contains("Factura 42: 121,00 EUR") || recibido.contains(contenido), recibido);
		} finally {
			buzon.destroy();
			// destroy closes the process output, which ends the reader. join waits at most 5 s.
			lector.join(5000);
		}
	}

	private static void esperarPuerto(int puerto) throws InterruptedException {
		// Up to 100 attempts × 100 ms, about 10 s, for the server to accept connections.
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
