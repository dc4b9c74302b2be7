package principal;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Display;

import elvaNo.GestorSeguridad;
import garnorex.GestorPantallas;
import lanverex.TemporizadorCliente;
import principal.pantallas.VentanaEscritorio;
import principal.pantallas.conexiones.TrataXMLConexiones;
import variables.VariablesGlobales;

/**
 * Servidor de aplicaciones para las pruebas: un socket local que contesta a cada mensaje del cliente
 * (terminado en &lt;wait/&gt;) con la siguiente orden del guion, o con controlCliente al acabarse. Reúne también
 * lo que las pruebas del paquete repiten alrededor de él: conectar el escritorio, abrir y cerrar la pantalla,
 * la configuración de la conexión, la sesión en el servidor de seguridad simulado y la lectura de sockets.
 */
class ServidorPrueba {

	private static final Pattern RAIZ = Pattern.compile("<\\s*([A-Za-z_][\\w.-]*)");

	private final ServerSocket servidorSocket;
	private final LinkedList<String> guion = new LinkedList<String>();
	private final List<String> mensajes = Collections.synchronizedList(new ArrayList<String>());
	private final Thread hilo;

	ServidorPrueba() throws Exception {
		// Port 0 lets the system pick a free port, which getPuerto() then reports.
		servidorSocket = new ServerSocket(0);
		hilo = new Thread(this::atender, "servidor-prueba");
		// As a daemon, a thread still blocked in accept() or read() does not keep the JVM alive
		// after the tests.
		hilo.setDaemon(true);
		hilo.start();
	}

	int getPuerto() {
		return servidorSocket.getLocalPort();
	}

	/**
	 * Como Cliente y Evento.iniciar: temporizador de inactividad, protocolo sin cifrar (/Vnocrpt), escritorio
	 * y el conector del cliente contra este servidor.
	 */
	void conectarEscritorio(Display display) throws Exception {
		new TemporizadorCliente(display, -1);
		VariablesGlobales.encriptacionDeshabilitada = true;
		new VentanaEscritorio(display);
		LanzadorEventoServidor.getInstante().inicializarConectorCliente("127.0.0.1", getPuerto(), false);
	}

	/** Abre la pantalla como la orden pantallaIni del servidor, que contesta a sus mensajes con las órdenes dadas. */
	void abrirPantalla(Display display, String nombre, String... ordenes) throws Exception {
		guion(ordenes);
		LanzadorEventoServidor.getInstante().interpretarOrden("<pantallaIni nombrePantalla=\"" + nombre + "\"/>");
		UtilPruebasSwt.procesarEventos(display);
	}

	/** Al acabar la prueba: cierra la pantalla (pantallaFin), este servidor, el escritorio y el Display. */
	void terminar(Display display, String pantalla) throws Exception {
		// An empty script means the messages that pantallaFin produces are answered with
		// controlCliente.
		guion();
		LanzadorEventoServidor.getInstante().interpretarOrden("<pantallaFin nombrePantalla=\"" + pantalla + "\"/>");
		UtilPruebasSwt.procesarEventos(display);
		cerrarConEscritorio(display);
	}

	/**
	 * Cierra este servidor; el escritorio sale del gestor de pantallas antes de cerrar el Display (otra prueba creará
	 * el suyo). El temporizador de inactividad se quita antes: si venciera dentro de display.dispose(), su aviso
	 * no acabaría nunca.
	 */
	void cerrarConEscritorio(Display display) throws Exception {
		cerrar();
		GestorPantallas.getInstance().removePantalla("v_inicio");
		quitarTemporizadorInactividad();
		display.dispose();
	}

	/**
	 * Deja el temporizador de inactividad como lo crea el cliente, sin tiempo (-1): lo para, y los
	 * TemporizadorCliente.reiniciar() que el programa hace después ya no lo arman.
	 */
	static void quitarTemporizadorInactividad() {
		TemporizadorCliente.setTiempo(-1);
		TemporizadorCliente.desactivar();
	}

	/**
	 * Escribe y carga la configuración de conexiones del cliente con una sola conexión, la activa: usuario demo del
	 * dominio DOMINIO en 127.0.0.1, sin cifrar, con esos puertos (1: aplicaciones, 2: HTTP y servicios web).
	 */
	static void configurarConexion(int puerto1, int puerto2) throws Exception {
		String rutaHome = Aplicacion.getInstante().getRutaHome();
		String config = "<configuracion conexionActiva=\"0\" conexionAutomatica=\"false\">"
				+ "<conexion descripcion=\"local\" usuario=\"demo\" contrasenha=\"\" recordar=\"false\" servidor=\"127.0.0.1\" conexionCifrada=\"false\""
				+ " puerto1=\"" + puerto1 + "\" puerto2=\"" + puerto2 + "\" dominio=\"DOMINIO\" parametros=\"\" ficheroCertificado=\"\" proxy=\"0\""
				+ " servidorProxy=\"\" puertoProxy=\"\" usuarioProxy=\"\" contrasenhaProxy=\"\"/>"
				+ "<idioma idioma=\"0\"/><nivelLog nivelLog=\"4\"/></configuracion>";
		Files.write(Path.of(rutaHome, "configuracion.xml"), config.getBytes(StandardCharsets.UTF_8));
		Aplicacion.configConexiones = TrataXMLConexiones.cargarConfiguracionXML(rutaHome + "configuracion.xml");
		Aplicacion.getInstante().setConexion(Aplicacion.configConexiones.getConexiones().get(0));
	}

	/**
	 * Con el servidor de seguridad simulado en esos puertos: la conexión del cliente (configurarConexion) y la sesión
	 * del usuario demo abierta en él, como al conectar.
	 */
	static void iniciarSesionSeguridad(int puertoAppSeguridad, int puertoHttp) throws Exception {
		configurarConexion(puertoAppSeguridad, puertoHttp);
		GestorSeguridad.resetearGestorSeguridad();
		GestorSeguridad.getInstancia().crearSesion();
		GestorSeguridad.getInstancia().activarSesion("demo", "CLAVE", "DOMINIO");
	}

	/** Un puerto local libre en este momento. */
	static int puertoLibre() throws Exception {
		// The port is released when this block exits, so another socket may take it before the
		// caller binds it.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Lo leído del socket hasta &lt;wait/&gt; (incluido), o hasta su cierre. */
	static String leerHastaWait(InputStream in) throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			buffer.write(b);
			// The whole buffer is decoded after every byte. A multi-byte character that has only
			// partly arrived cannot end in "<wait/>", so the check is unaffected.
			String texto = buffer.toString(StandardCharsets.UTF_8.name());
			if (texto.endsWith("<wait/>")) {
				return texto;
			}
		}
		return buffer.toString(StandardCharsets.UTF_8.name());
	}

	/**
	 * Id de descarga que el servidor de seguridad simulado (en ese puerto de aplicaciones) da a un fichero de su
	 * carpeta, como hace el servidor real: se le pide por su nombre (solicitarFichero) y el cliente lo descarga por HTTP.
	 */
	static String documento(int puertoAppSeguridad, String fichero) throws Exception {
		try (Socket s = new Socket("127.0.0.1", puertoAppSeguridad)) {
			OutputStream out = s.getOutputStream();
			InputStream in = s.getInputStream();
			// Como una reconexión, para no gastar órdenes del guion del servidor simulado
			out.write("reconexion".getBytes(StandardCharsets.UTF_8));
			out.flush();
			leerHastaWait(in);
			out.write(("<solicitarFichero nombreFichero=\"" + fichero + "\"/><wait/>").getBytes(StandardCharsets.UTF_8));
			out.flush();
			Matcher m = Pattern.compile("documento=\"(\\d+)\"").matcher(leerHastaWait(in));
			// The test fails here if the reply carries no documento id.
			assertTrue(m.find());
			return m.group(1);
		}
	}

	synchronized void guion(String... ordenes) {
		guion.clear();
		guion.addAll(Arrays.asList(ordenes));
		// Clearing the messages here means mensajes() and recibidos() only report what arrived
		// after this script was set.
		mensajes.clear();
	}

	private synchronized String siguiente() {
		// With the script used up, every further message is answered with controlCliente.
		return guion.isEmpty() ? "<controlCliente/>" : guion.removeFirst();
	}

	List<String> mensajes() throws InterruptedException {
		// The sleep gives the server thread time to record messages still in transit before the
		// copy is taken. The copy is made inside the list's lock because copying iterates over it.
		TimeUnit.MILLISECONDS.sleep(100);
		synchronized (mensajes) {
			return new ArrayList<String>(mensajes);
		}
	}

	List<String> recibidos() throws InterruptedException {
		List<String> nombres = new ArrayList<String>();
		for (String mensaje : mensajes()) {
			// Strips a leading <?...?> prolog so that RAIZ matches the root element rather than
			// the declaration.
			String sinPrologo = mensaje.replaceFirst("^\\s*<\\?.*?\\?>", "");
			Matcher m = RAIZ.matcher(sinPrologo);
			if (m.find() && !m.group(1).equals("ping")) {
				nombres.add(m.group(1));
			}
		}
		return nombres;
	}

	private void atender() {
		// Only one connection is accepted. After it closes, nothing else on this port gets a
		// reply.
		try (Socket socket = servidorSocket.accept()) {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			String texto;
			// leerHastaWait returns text without a trailing <wait/> only when the stream ends, so
			// the loop stops once the client closes the connection. Any read or write error also
			// ends the thread through the catch.
			while ((texto = leerHastaWait(in)).endsWith("<wait/>")) {
				String mensaje = texto.substring(0, texto.length() - "<wait/>".length());
				// Pings are neither recorded nor answered, so they never use up an order from the
				// script.
				if (mensaje.contains("<ping")) {
					continue;
				}
				mensajes.add(mensaje);
				// This message is recorded but gets no reply. A reply here would be read as the
				// answer to the client's next message and shift every later exchange by one.
				if (mensaje.contains("<inicioVenSel")) {
					continue; // acuse que el cliente envía sin leer respuesta (Evento 7, funcionSocket 5)
				}
				out.write((siguiente() + "<wait/>").getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		} catch (Exception e) {
			// fin de la prueba
		}
	}

	void cerrar() throws Exception {
		// Closing the listening socket makes a pending accept() throw. A connection that was
		// already accepted stays open until the client closes it.
		servidorSocket.close();
	}
}
