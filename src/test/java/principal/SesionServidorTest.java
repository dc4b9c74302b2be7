/*
 * Tests that run in a fixed order and share one Display, one ServidorSesion and the client
 * connection opened in iniciar, so each test starts from the socket state the previous one left.
 * ServidorSesion accepts any number of connections, each served on its own daemon thread. On each
 * connection it records the greeting and answers "1<wait/>", or a bare "<wait/>" when the greeting
 * starts with "reconexion". It then records every non-ping message ending in <wait/> and answers
 * it with <controlCliente/>. Test 2 relies on the connection from test 1, and test 3 on the
 * reconnected socket.
 */
package principal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static principal.UtilPruebasSwt.iniciarDisplay;
import static principal.UtilPruebasSwt.procesarEventos;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import lanverex.TemporizadorCliente;
import principal.pantallas.VentanaEscritorio;
import variables.VariablesGlobales;

/**
 * Órdenes de sesión del servidor (nueva versión y directorio del cliente, finCliente) y la reconexión
 * tras caerse el socket, por LanzadorEventoServidor y ConectorCliente, con un socket local que contesta
 * como el servidor de aplicaciones: saludo, una respuesta por mensaje y varias conexiones seguidas.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SesionServidorTest {

	private static Display display;
	private static ServidorSesion servidor;

	@BeforeAll
	static void iniciar() throws Exception {
		display = iniciarDisplay();
		servidor = new ServidorSesion();
		// A port that is free at this moment; nothing in this class listens on it.
		int puertoHttp = ServidorPrueba.puertoLibre();
		ServidorPrueba.configurarConexion(servidor.getPuerto(), puertoHttp);
		new TemporizadorCliente(display, -1);
		VariablesGlobales.encriptacionDeshabilitada = true;
		new VentanaEscritorio(display);
		// Saludo como Evento.iniciar: el servidor contesta con el número de reconexión
		LanzadorEventoServidor.getInstante().inicializarConectorCliente("127.0.0.1", servidor.getPuerto(), false);
		// The greeting carries no <wait/> terminator, which is why ServidorSesion ends it by a
		// read timeout rather than by a marker.
		LanzadorEventoServidor.getInstante().getConectorCliente().enviar("/H1:S1 /H2:30 /YDOMINIO /Vnocrpt /Xunix");
		LanzadorEventoServidor.getInstante().getConectorCliente().leerDirectamente();
	}

	@AfterAll
	static void terminar() throws Exception {
		// The listener is closed first, so aceptar stops taking connections before the screen is
		// removed and the Display disposed.
		servidor.cerrar();
		garnorex.GestorPantallas.getInstance().removePantalla("v_inicio");
		display.dispose();
	}

	@Test
	@Order(1)
	void existeNuevaVersionYCrearDirectorioClienteContestanAlServidor() throws Exception {
		LanzadorEventoServidor.getInstante().interpretarOrden("<existeNuevaVersion/>");
		procesarEventos(display);
		assertEquals(Collections.singletonList("<solicitarNuevaVersion/>"), servidor.mensajes());

		// nanoTime gives a fresh name on each run, so isDirectory can only pass if this order
		// created the directory.
		Path ruta = Path.of(Aplicacion.getInstante().getRutaHome(), "legalizaciones", "L" + System.nanoTime());
		LanzadorEventoServidor.getInstante().interpretarOrden("<crearDirectorioCliente ruta=\"" + ruta + "\"/>");
		procesarEventos(display);
		assertTrue(Files.isDirectory(ruta));
		// Index 1 is the message recorded after solicitarNuevaVersion, i.e. the reply to
		// crearDirectorioCliente.
		assertTrue(servidor.mensajes().get(1).startsWith("<existeFichero"), servidor.mensajes().toString());
	}

	@Test
	@Order(2)
	void trasCaerseElSocketElClienteSeReconectaYReenviaElMensaje() throws Exception {
		// Only the accepted sockets are closed; the listener keeps accepting, so the client can
		// reconnect.
		servidor.cortar();
		TimeUnit.MILLISECONDS.sleep(200);
		// El primer envío tras el corte aún sale; el siguiente falla y lanza la reconexión
		ConectorCliente conector = LanzadorEventoServidor.getInstante().getConectorCliente();
		conector.enviarUTF8("<colocaFoco tecla=\"KBD_F2\"/><wait/>");
		TimeUnit.MILLISECONDS.sleep(200);
		conector.enviarUTF8("<colocaFoco tecla=\"KBD_F3\"/><wait/>");
		TimeUnit.MILLISECONDS.sleep(300);

		// Two greetings are expected: the initial one from iniciar and the one the reconnection
		// sends.
		assertEquals(2, servidor.saludos().size(), servidor.saludos().toString());
		assertEquals("reconexion 1", servidor.saludos().get(1).trim());
		List<String> mensajes = servidor.mensajes();
		// The last recorded message is F3, which is sent after the cut, so it must have arrived
		// over the new connection.
		assertEquals("<colocaFoco tecla=\"KBD_F3\"/>", mensajes.get(mensajes.size() - 1));
	}

	@Test
	@Order(3)
	void finClienteCierraElSocketYVuelveALaVentanaDeConexion() throws Exception {
		LanzadorEventoServidor.getInstante().interpretarOrden("<finCliente descripcion=\"logoff\"/>");
		procesarEventos(display);
		TimeUnit.MILLISECONDS.sleep(200);

		// The flag is set only when a read returns end of stream; a socket closed by cortar makes
		// the read throw instead.
		assertTrue(servidor.cerradoPorCliente(), "el cliente cierra el socket");
		assertNotNull(Aplicacion.getInstante().getVentanaConexion());
		assertTrue(Aplicacion.getInstante().getVentanaConexion().getVentana().isVisible());
	}

	/** Servidor de aplicaciones de prueba: saludo, una respuesta por mensaje y varias conexiones. */
	private static class ServidorSesion {

		private final ServerSocket servidorSocket;
		private final List<String> saludos = Collections.synchronizedList(new ArrayList<String>());
		private final List<String> mensajes = Collections.synchronizedList(new ArrayList<String>());
		/**
		 * Sockets are never removed, so cortar also closes connections that have already been cut;
		 * closing an already closed socket does nothing.
		 */
		private final List<Socket> abiertos = Collections.synchronizedList(new ArrayList<Socket>());
		/**
		 * Volatile because a connection thread writes it while the test thread reads it.
		 */
		private volatile boolean cerradoPorCliente = false;

		ServidorSesion() throws Exception {
			servidorSocket = new ServerSocket(0);
			Thread hilo = new Thread(this::aceptar, "servidor-sesion");
			hilo.setDaemon(true);
			hilo.start();
		}

		int getPuerto() {
			return servidorSocket.getLocalPort();
		}

		List<String> saludos() {
			return new ArrayList<String>(saludos);
		}

		List<String> mensajes() throws InterruptedException {
			TimeUnit.MILLISECONDS.sleep(100);
			return new ArrayList<String>(mensajes);
		}

		boolean cerradoPorCliente() {
			return cerradoPorCliente;
		}

		void cortar() throws Exception {
			for (Socket s : new ArrayList<Socket>(abiertos)) {
				s.close();
			}
		}

		private void aceptar() {
			// cerrar closes servidorSocket, which makes accept throw and ends this loop through
			// the return.
			while (!servidorSocket.isClosed()) {
				try {
					Socket s = servidorSocket.accept();
					abiertos.add(s);
					Thread t = new Thread(() -> atender(s), "servidor-sesion-cliente");
					t.setDaemon(true);
					t.start();
				} catch (Exception e) {
					return;
				}
			}
		}

		private void atender(Socket socket) {
			try {
				InputStream in = socket.getInputStream();
				OutputStream out = socket.getOutputStream();
				// Saludo sin terminador: se lee hasta que deja de llegar
				socket.setSoTimeout(300);
				ByteArrayOutputStream saludo = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				while (true) {
					try {
						int n = in.read(buf);
						if (n < 0) {
							return;
						}
						saludo.write(buf, 0, n);
					} catch (SocketTimeoutException e) {
						// Timeouts before any byte has arrived keep waiting; the first timeout
						// after data has arrived ends the greeting.
						if (saludo.size() > 0) {
							break;
						}
					}
				}
				// Zero disables the timeout, so message reads block until data arrives or the
				// socket closes.
				socket.setSoTimeout(0);
				String texto = saludo.toString(StandardCharsets.UTF_8.name());
				saludos.add(texto);
				// For example, "reconexion 1" gets a bare "<wait/>", while "/H1:S1 /H2:30 ..."
				// gets "1<wait/>".
				out.write((texto.startsWith("reconexion") ? "<wait/>" : "1<wait/>").getBytes(StandardCharsets.UTF_8));
				out.flush();
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				int b;
				while ((b = in.read()) != -1) {
					buffer.write(b);
					String recibido = buffer.toString(StandardCharsets.UTF_8.name());
					if (recibido.endsWith("<wait/>")) {
						// The buffer is decoded again after every byte, so it is reset here to let
						// the next message build up from empty.
						buffer.reset();
						// Strips a leading XML declaration such as <?xml ...?> so the recorded
						// message starts at its root element.
						String mensaje = recibido.substring(0, recibido.length() - "<wait/>".length()).replaceFirst("^\\s*<\\?.*?\\?>", "");
						// Pings are neither recorded nor answered.
						if (mensaje.contains("<ping")) {
							continue;
						}
						mensajes.add(mensaje);
						// Every recorded message gets the same reply, whatever its content.
						out.write("<controlCliente/><wait/>".getBytes(StandardCharsets.UTF_8));
						out.flush();
					}
				}
				cerradoPorCliente = true;
			} catch (Exception e) {
				// socket cortado por la prueba
			}
		}

		void cerrar() throws Exception {
			servidorSocket.close();
			// The listener is closed before the connections are cut, so a client reconnecting at
			// that moment finds nothing to accept.
			cortar();
		}
	}
}
