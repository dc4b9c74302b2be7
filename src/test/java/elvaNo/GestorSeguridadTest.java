/*
 * Starts a simulated server once per class on free ports. It replays a script of three orders
 * (session start, server-to-client file, client-to-server file) and rejects the user "malo". The
 * setup then writes a configuration.xml pointing at that server and loads its first connection as
 * the active one. Tests log in through GestorSeguridad, talk to the application port through
 * ConectorCliente with encryption disabled, and move files through the security service. The
 * static fields are filled only in arrancar and are shared by every test, and each test that logs
 * in first resets the GestorSeguridad singleton.
 */
package elvaNo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import principal.Aplicacion;
import principal.ConectorCliente;
import principal.pantallas.conexiones.TrataXMLConexiones;
import servidores.ServidorSimulado;
import variables.VariablesGlobales;

/**
 * Entrada en el servidor de seguridad simulado y transferencia de ficheros, a través de
 * GestorSeguridad/DseguridadWSStub y ConectorCliente del cliente.
 */
public class GestorSeguridadTest {

	/**
	 * Static, so one temporary folder serves the whole class and outlives each test's files.
	 */
	@TempDir
	static Path temporal;

	private static ServidorSimulado servidor;
	private static int puertoApp;
	private static Path recibidos;
	private static byte[] datosServidor;

	/**
	 * Binds port 0 to get a free port and releases it at once; the port is only known free at that
	 * moment.
	 */
	private static int puertoLibre() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@BeforeAll
	static void arrancar() throws Exception {
		// Set before anything else so paths built from user.home, such as the print cache folder
		// used later, land inside the temporary folder.
		System.setProperty("user.home", temporal.resolve("home").toString());
		int puertoHttp = puertoLibre();
		puertoApp = puertoLibre();
		Path ficheros = Files.createDirectories(temporal.resolve("ficheros"));
		recibidos = temporal.resolve("recibidos");
		// Más de 256 KB para que la descarga vaya en varias partes
		datosServidor = new byte[600 * 1024];
		// A fixed seed makes the 614400 bytes the same on every run.
		new Random(7).nextBytes(datosServidor);
		Files.write(ficheros.resolve("datos.bin"), datosServidor);
		// The server hands out these orders in sequence, and
		// entradaDaSesionPrimeraOrdenYFicherosEnAmbosSentidos consumes them in that order.
		Path guion = temporal.resolve("guion.txt");
		Files.write(guion, String.join("\n",
				"<sesionIni dirCliente=\"\" dirCachePantalla=\"\" dirCacheImpresion=\"\" actualizarCliente=\"0\"/>",
				"<srvToCliFile rutaFichero=\"datos.bin\" documento=\"@datos.bin\"/>",
				"<cliToSrvFile rutaFichero=\"subida.bin\" documento=\"@\"/>").getBytes(StandardCharsets.UTF_8));
		// "--rechazar malo" is what makes usuarioRechazadoDevuelveSuError fail its login.
		servidor = ServidorSimulado.iniciar("--http", String.valueOf(puertoHttp), "--app", String.valueOf(puertoApp),
				"--utils", String.valueOf(puertoLibre()), "--ficheros", ficheros.toString(), "--recibidos", recibidos.toString(),
				"--rechazar", "malo", guion.toString());

		String rutaHome = Aplicacion.getInstante().getRutaHome();
		// puerto1 carries the application socket port and puerto2 the HTTP port;
		// conexionActiva="0" selects the single connection.
		String config = "<configuracion conexionActiva=\"0\" conexionAutomatica=\"false\">"
				+ "<conexion descripcion=\"local\" usuario=\"demo\" contrasenha=\"\" recordar=\"false\" servidor=\"127.0.0.1\" conexionCifrada=\"false\""
				+ " puerto1=\"" + puertoApp + "\" puerto2=\"" + puertoHttp + "\" dominio=\"DOMINIO\" parametros=\"\" ficheroCertificado=\"\" proxy=\"0\""
				+ " servidorProxy=\"\" puertoProxy=\"\" usuarioProxy=\"\" contrasenhaProxy=\"\"/>"
				+ "<idioma idioma=\"0\"/><nivelLog nivelLog=\"4\"/></configuracion>";
		Files.write(Path.of(rutaHome, "configuracion.xml"), config.getBytes(StandardCharsets.UTF_8));
		// Loaded back from the file just written, so the client reads its connection exactly as it
		// would at start-up.
		Aplicacion.configConexiones = TrataXMLConexiones.cargarConfiguracionXML(rutaHome + "configuracion.xml");
		Aplicacion.getInstante().setConexion(Aplicacion.configConexiones.getConexiones().get(0));
	}

	@AfterAll
	static void detener() {
		servidor.detener();
	}

	@Test
	public void usuarioRechazadoDevuelveSuError() throws Exception {
		// The singleton may still hold another test's session, so it is reset before creating a
		// new one.
		GestorSeguridad.resetearGestorSeguridad();
		GestorSeguridad.getInstancia().crearSesion();
		GestorSeguridadException e = assertThrows(GestorSeguridadException.class,
				() -> GestorSeguridad.getInstancia().activarSesion("malo", "CLAVE", "DOMINIO"));
		// Both the error code and the message come from the simulated server's rejection.
		assertEquals("AUTH_FAIL", e.getCodigoError());
		assertEquals("Usuario o clave incorrectos", e.getMsjErrorServidor());
	}

	@Test
	public void entradaDaSesionPrimeraOrdenYFicherosEnAmbosSentidos() throws Exception {
		GestorSeguridad.resetearGestorSeguridad();
		GestorSeguridad gs = GestorSeguridad.getInstancia();
		gs.crearSesion();
		gs.activarSesion("demo", "CLAVE", "DOMINIO");
		String sesion = gs.getIdSesion();
		assertNotNull(sesion);
		assertTrue(sesion.startsWith("S"), sesion);

		// Saludo y primera orden por el socket
		VariablesGlobales.encriptacionDeshabilitada = true;
		ConectorCliente cc = new ConectorCliente("127.0.0.1", puertoApp, false);
		// The greeting carries the session id from the login above, tying the socket to that
		// session; leerDirectamente consumes the reply before leer returns the first scripted
		// order.
		cc.enviar("/H1:" + sesion + " /H2:30 /YDOMINIO /Vnocrpt /Xunix /C1:127.0.0.1 /M1:prueba");
		cc.leerDirectamente();
		String orden = cc.leer();
		assertTrue(orden.startsWith("<sesionIni"), orden);

		// Fichero del servidor al cliente, byte a byte
		cc.enviarUTF8("<sesionIni/><wait/>");
		orden = cc.leer();
		assertTrue(orden.startsWith("<srvToCliFile"), orden);
		Path descargas = Files.createDirectories(temporal.resolve("descargas"));
		// documento pulls the number from the order; the file is saved under descargas as
		// datos.bin and compared byte for byte.
		gs.recibirFichero(documento(orden), descargas.toString(), "datos.bin");
		assertArrayEquals(datosServidor, Files.readAllBytes(descargas.resolve("datos.bin")));

		// Fichero del cliente al servidor (más de una parte de 512000 bytes)
		cc.enviarUTF8("<srvToCliFile/><wait/>");
		orden = cc.leer();
		assertTrue(orden.startsWith("<cliToSrvFile"), orden);
		// 600 × 1024 = 614400 bytes, so the upload needs a 512000-byte part plus a 102400-byte
		// part.
		byte[] datosCliente = new byte[600 * 1024];
		new Random(11).nextBytes(datosCliente);
		File subida = temporal.resolve("subida.bin").toFile();
		Files.write(subida.toPath(), datosCliente);
		gs.enviarFichero(documento(orden), subida.getAbsolutePath());
		// The server stores the upload in recibidos under the rutaFichero named in the script.
		assertArrayEquals(datosCliente, Files.readAllBytes(recibidos.resolve("subida.bin")));
		cc.cerrar(false);
	}

	@Test
	public void dosRespuestasSeguidasSeLeenLasDos() throws Exception {
		// Uses the "reconexion" greeting, so no login is made here.
		VariablesGlobales.encriptacionDeshabilitada = true;
		ConectorCliente cc = new ConectorCliente("127.0.0.1", puertoApp, false);
		cc.enviar("reconexion");
		cc.leerDirectamente();
		// Dos mensajes enviados antes de leer: sus dos respuestas llegan juntas
		cc.enviarUTF8("<solicitarImgFondoEmpr/><wait/>");
		cc.enviarUTF8("<solicitarFichero nombreFichero=\"datos.bin\"/><wait/>");
		// The pause lets both replies arrive before the first read; the second must still be
		// returned after peticionFin, followed by finCliente.
		Thread.sleep(500);
		assertTrue(cc.leer().startsWith("<solicitarImgFondoEmpr"));
		cc.enviarUTF8("<peticionFin/><wait/>");
		String segunda = cc.leer();
		assertTrue(segunda.startsWith("<solicitarFichero"), segunda);
		assertTrue(cc.leer().startsWith("<finCliente"));
		cc.cerrar(false);
	}

	@Test
	public void unXlsDescargadoDosVecesEnLaCarpetaDelClienteQuedaComoElDelServidor() throws Exception {
		// Written into the server's ficheros folder so solicitarFichero can serve it.
		try (Workbook libro = new HSSFWorkbook(); FileOutputStream salida = new FileOutputStream(temporal.resolve("ficheros/libro.xls").toFile())) {
			libro.createSheet("Ventas").createRow(0).createCell(0).setCellValue("enero");
			libro.write(salida);
		}
		GestorSeguridad.resetearGestorSeguridad();
		GestorSeguridad gs = GestorSeguridad.getInstancia();
		gs.crearSesion();
		gs.activarSesion("demo", "CLAVE", "DOMINIO");
		Path carpeta = Files.createDirectories(Path.of(System.getProperty("user.home"), "swt_altenor", "cache_impre"));
		VariablesGlobales.encriptacionDeshabilitada = true;
		ConectorCliente cc = new ConectorCliente("127.0.0.1", puertoApp, false);
		cc.enviar("reconexion");
		cc.leerDirectamente();
		// Downloads the same workbook twice onto one path; opening it as a one-sheet workbook
		// shows the second download did not damage the file already there.
		for (int i = 0; i < 2; i++) {
			cc.enviarUTF8("<solicitarFichero nombreFichero=\"libro.xls\"/><wait/>");
			gs.recibirFichero(documento(cc.leer()), carpeta.toString(), "libro.xls");
		}
		cc.cerrar(false);
		try (Workbook libro = WorkbookFactory.create(new FileInputStream(carpeta.resolve("libro.xls").toFile()))) {
			assertEquals(1, libro.getNumberOfSheets());
		}
	}

	/**
	 * Takes the first documento="digits" attribute, for example documento="3" gives 3; fails the
	 * test if the order has none.
	 */
	private static int documento(String orden) {
		Matcher m = Pattern.compile("documento=\"(\\d+)\"").matcher(orden);
		assertTrue(m.find(), orden);
		return Integer.parseInt(m.group(1));
	}
}
