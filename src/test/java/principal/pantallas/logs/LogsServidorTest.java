/*
 * Starts a simulated server on free ports and writes a configuracion.xml into the application home
 * whose only connection points at the local HTTP port. It loads that connection as the active one,
 * then opens and activates a security session. It then asks for the server and metrics logs and
 * checks that the returned local file, read as UTF-8, contains both sections. The security manager
 * is reset before the session and again in finally, so its singleton state does not carry over to
 * other tests.
 */
package principal.pantallas.logs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import elvaNo.GestorSeguridad;
import principal.Aplicacion;
import principal.pantallas.conexiones.TrataXMLConexiones;
import servidores.ServidorSimulado;

/**
 * Logs: con "Incluir logs del servidor" y "de métricas" el cliente entra en el servidor de seguridad
 * (realizarAutenticacionLogs) y descarga su registro (iniciarDescargaLogServidor, CliLog), que luego va al zip.
 */
class LogsServidorTest {

	@TempDir
	Path temporal;

	private static int puertoLibre() throws Exception {
		// Binding to port 0 lets the system pick a free port. The socket closes on return, so the
		// simulated server can bind that number.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	void seDescarganLosLogsPedidosDelServidor() throws Exception {
		int puertoHttp = puertoLibre();
		// Each port comes from its own puertoLibre call. Only the HTTP one is kept, because the
		// connection's puerto2 must match it.
		ServidorSimulado servidor = ServidorSimulado.iniciar("--http", String.valueOf(puertoHttp), "--app", String.valueOf(puertoLibre()),
				"--utils", String.valueOf(puertoLibre()), "--ficheros", temporal.toString(), "--recibidos", temporal.toString());
		try {
			String rutaHome = Aplicacion.getInstante().getRutaHome();
			Files.createDirectories(Path.of(rutaHome)); // otra prueba puede haber cambiado user.home
			Files.writeString(Path.of(rutaHome, "configuracion.xml"), "<configuracion conexionActiva=\"0\" conexionAutomatica=\"false\">"
					+ "<conexion descripcion=\"local\" usuario=\"demo\" contrasenha=\"\" recordar=\"false\" servidor=\"127.0.0.1\" conexionCifrada=\"false\""
					+ " puerto1=\"1\" puerto2=\"" + puertoHttp + "\" dominio=\"DOMINIO\" parametros=\"\" ficheroCertificado=\"\" proxy=\"0\""
					+ " servidorProxy=\"\" puertoProxy=\"\" usuarioProxy=\"\" contrasenhaProxy=\"\"/>"
					+ "<idioma idioma=\"0\"/><nivelLog nivelLog=\"4\"/></configuracion>");
			// rutaHome is joined here with plain concatenation, so it must end with a separator to
			// name the same file written above.
			Aplicacion.configConexiones = TrataXMLConexiones.cargarConfiguracionXML(rutaHome + "configuracion.xml");
			Aplicacion.getInstante().setConexion(Aplicacion.configConexiones.getConexiones().get(0));
			GestorSeguridad.resetearGestorSeguridad();
			GestorSeguridad gs = GestorSeguridad.getInstancia();
			gs.crearSesion();
			gs.activarSesion("demo", "CLAVE", "DOMINIO");

			// Returns the path of the downloaded log file, which is read back below.
			String fichero = gs.iniciarDescargaLogServidor(true, false, true);

			String log = Files.readString(Path.of(fichero), StandardCharsets.UTF_8);
			assertTrue(log.contains("Registro del servidor") && log.contains("activada para demo"), log);
			assertTrue(log.contains("Registro de m\u00e9tricas"), log);
		} finally {
			// Reset before the server stops, so no session is left pointing at a stopped server.
			GestorSeguridad.resetearGestorSeguridad();
			servidor.detener();
		}
	}
}
