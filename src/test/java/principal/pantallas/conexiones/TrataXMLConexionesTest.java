/*
 * Saves two connections plus the global settings to configuracion.xml with TrataXMLConexiones,
 * then checks the raw text and the values read back. Only the connection with remember-password
 * set keeps its password, and that password must not appear in plain text. Loading also sets the
 * shared Aplicacion.configConexiones. A missing file falls back to configdefecto.xml from the
 * classpath.
 */
package principal.pantallas.conexiones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import principal.Aplicacion;

/**
 * Conexiones: las conexiones se graban en configuracion.xml (la contraseña recordada, cifrada)
 * y se leen de nuevo; sin fichero se cargan las de configdefecto.xml del classpath.
 */
class TrataXMLConexionesTest {

	@Test
	void grabaYLeeLasConexiones(@TempDir Path carpeta) throws Exception {
		String fichero = carpeta.resolve("configuracion.xml").toString();
		ConexionesXML conexiones = new ConexionesXML(fichero);
		// The first connection remembers its password "secreta"; the second, with remember off,
		// must lose "nada" when saved.
		conexiones.agregarConexion(new Conexion("local", "127.0.0.1", false, "demo", "9000", "secreta", true,
				"8001", "DOMINIO", "/p1", 0, "", "", "", ""));
		conexiones.agregarConexion(new Conexion("pruebas", "127.0.0.1", false, "otro", "9100", "nada", false,
				"8101", "DOM2", "", 0, "", "", "", ""));
		// Active index, automatic connection, language and log level are file-wide settings,
		// checked after reload.
		conexiones.setConexionActiva(1);
		conexiones.setConexionAutomatica(true);
		conexiones.setIdiomaConexion(2);
		conexiones.setNivelLog(3);

		TrataXMLConexiones.grabarConfiguracionXML(conexiones, fichero);

		// La contraseña recordada no queda en claro; la no recordada no se guarda
		String xml = new String(Files.readAllBytes(carpeta.resolve("configuracion.xml")), StandardCharsets.UTF_8);
		assertFalse(xml.contains("secreta"));
		assertFalse(xml.contains("nada"));

		ConexionesXML leidas = TrataXMLConexiones.cargarConfiguracionXML(fichero);
		// The loaded object is the same instance as the static Aplicacion.configConexiones, so
		// loading replaces the application's current configuration.
		assertSame(leidas, Aplicacion.configConexiones);
		assertEquals(2, leidas.getConexiones().size());
		assertEquals(1, leidas.getConexionActiva());
		assertTrue(leidas.getConexionAutomatica());
		assertEquals(2, leidas.getIdiomaConexion());
		assertEquals(3, leidas.getNivelLog());
		Conexion primera = leidas.getConexiones().get(0);
		assertEquals("local", primera.getDescripcionConexion());
		assertEquals("demo", primera.getUsuarioConexion());
		// Reading decrypts the remembered password back to the original value.
		assertEquals("secreta", primera.getClaveUsuario());
		assertTrue(primera.getRecordarClave());
		assertEquals("9000", primera.getPuerto1Conexion());
		assertEquals("8001", primera.getPuerto2Conexion());
		assertEquals("DOMINIO", primera.getDominioConexion());
		Conexion segunda = leidas.getConexiones().get(1);
		assertEquals("pruebas", segunda.getDescripcionConexion());
		// A password that was not remembered comes back as an empty string, not null.
		assertEquals("", segunda.getClaveUsuario());
		assertFalse(segunda.getRecordarClave());

		// Sin fichero: la configuración por defecto del classpath
		ConexionesXML porDefecto = TrataXMLConexiones.cargarConfiguracionXML(carpeta.resolve("no_existe.xml").toString());
		assertEquals(1, porDefecto.getConexiones().size());
		assertEquals("127.0.0.1", porDefecto.getConexiones().get(0).getServidorConexion());
		assertFalse(porDefecto.getConexionAutomatica());
	}
}
