package principal;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Arranque por línea de órdenes (tarea programada) con una conexión que no existe en configuracion.xml:
 * el cliente, lanzado como lo lanza el usuario, lo registra en su log y termina en vez de quedarse oculto.
 */
class TareaProgramadaTest {

	@Test
	void conexionDesconocidaAvisaYTermina() throws Exception {
		// The child JVM gets this directory as user.home, so its configuracion.xml and
		// logCliente.log live here and not in the real home.
		Path home = Files.createTempDirectory("s2home");
		Path datos = Files.createDirectories(home.resolve("swt_altenor/Datos"));
		Files.writeString(datos.resolve("configuracion.xml"), "<configuracion conexionActiva=\"0\" conexionAutomatica=\"false\">"
				+ "<conexion descripcion=\"local\" usuario=\"demo\" contrasenha=\"\" recordar=\"false\" servidor=\"127.0.0.1\" conexionCifrada=\"false\""
				+ " puerto1=\"1\" puerto2=\"1\" dominio=\"DOMINIO\" parametros=\"\" ficheroCertificado=\"\" proxy=\"0\" servidorProxy=\"\""
				+ " puertoProxy=\"\" usuarioProxy=\"\" contrasenhaProxy=\"\"/><idioma idioma=\"0\"/><nivelLog nivelLog=\"4\"/></configuracion>");
		// el classpath de esta prueba (surefire: java.class.path; consola JUnit: el cargador de clases)
		StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
		// Under the JUnit console launcher the test classes come from the context class loader and
		// not from java.class.path, so both are joined.
		if (Thread.currentThread().getContextClassLoader() instanceof URLClassLoader) {
			for (URL url : ((URLClassLoader) Thread.currentThread().getContextClassLoader()).getURLs()) {
				cp.append(File.pathSeparator).append(new File(url.toURI()).getPath());
			}
		}
		Process proceso = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home, "-cp", cp.toString(),
				"principal.Cliente", "--conexion", "NOEXISTE", "--parametros", "/Udemo:clave1")
				.redirectErrorStream(true).redirectOutput(home.resolve("salida.txt").toFile()).start();
		// If the client is still running after 60 s, it is killed so the test does not leave it
		// behind. The assertion below still reports the failure.
		boolean terminado = proceso.waitFor(60, TimeUnit.SECONDS);
		if (!terminado) {
			proceso.destroyForcibly();
		}
		// The log is read before the assertions, so its text appears in the failure message.
		String log = Files.readString(home.resolve("swt_altenor/logs/logCliente.log"), StandardCharsets.ISO_8859_1);
		assertTrue(terminado, "el cliente sigue abierto con una conexión desconocida");
		assertTrue(log.contains("No existe la conexion indicada: NOEXISTE"), log);
	}
}
