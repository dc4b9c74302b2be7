/*
 * Creates a throwaway RSA key pair in a PKCS12 store with the running JDK's keytool and points the
 * client at it through system properties. It then has the client list certificates, sign a
 * Base64-encoded text, and sign an XML file, with a local socket acting as the application server.
 * The returned text signature is checked independently with the certificate's public key using
 * SHA256withRSA, and the XML file must gain a SignatureValue. The display and server are released
 * in the finally block.
 */
package principal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Signature;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lanverex.TemporizadorCliente;
import variables.ParametrosOpciones;
import variables.VariablesGlobales;

/**
 * Firma electrónica: las órdenes cargaCertificadosDig y firmaTextoDig del servidor, a través de
 * LanzadorEventoServidor.interpretarOrden, con un almacén PKCS12 creado con keytool y un socket local
 * que hace de servidor de aplicaciones (contesta controlCliente a cada evento).
 */
class FirmaDigitalTest {

	@TempDir
	Path carpeta;

	@Test
	void listaLosCertificadosYFirmaUnTextoVerificableConSuClavePublica() throws Exception {
		Path almacen = carpeta.resolve("almacen.p12");
		// Uses keytool from the JDK running the test and a two-day validity; inheritIO makes its
		// output show in the test log.
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "prueba", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Firma de prueba",
				"-validity", "2", "-storetype", "PKCS12", "-keystore", almacen.toString(),
				"-storepass", "clave123", "-keypass", "clave123").inheritIO().start();
		// A non-zero exit code means the store was not created, so nothing after this line would
		// be meaningful.
		assertEquals(0, keytool.waitFor());
		// These properties give the signing code the store location and its password, which is
		// also the key password.
		System.setProperty("firma.almacen", almacen.toString());
		System.setProperty("firma.clave", "clave123");

		Display display = Display.getDefault();
		Cliente.display = display;
		Aplicacion.getInstante();
		new TemporizadorCliente(display, -1);
		// Without encryption, the fake server can read the client's messages as plain text.
		VariablesGlobales.encriptacionDeshabilitada = true;
		ServidorPrueba servidor = new ServidorPrueba();
		try {
			LanzadorEventoServidor.getInstante().inicializarConectorCliente("127.0.0.1", servidor.getPuerto(), false);
			ParametrosOpciones.B_COMPROBAR_CERTIFICADOS = true;

			LanzadorEventoServidor.getInstante().interpretarOrden("<cargaCertificadosDig/>");
			// The text goes to the client Base64-encoded, so the client must sign the decoded
			// bytes for the check below to pass.
			byte[] datos = "Factura 2026/0042 importe 121,00".getBytes(StandardCharsets.UTF_8);
			LanzadorEventoServidor.getInstante().interpretarOrden("<firmaTextoDig certificadoDig=\"prueba\" texto=\""
					+ Base64.getEncoder().encodeToString(datos) + "\"/>");
			// Short pause, then drains the SWT queue so any replies dispatched through it are sent
			// before the messages are read.
			Thread.sleep(300);
			while (display.readAndDispatch()) {
				// vaciar la cola
			}

			List<String> recibidos = servidor.mensajes();
			// Exactly one reply per order: the certificate list first, then the signature.
			assertEquals(2, recibidos.size(), recibidos.toString());
			assertTrue(recibidos.get(0).contains("<certificados") && recibidos.get(0).contains("alias=\"prueba\"")
					&& recibidos.get(0).contains("CN=Firma de prueba"), recibidos.get(0));
			// Captures the Base64 signature from the texto attribute of the firmaTextoDig reply.
			Matcher firma = Pattern.compile("<firmaTextoDig[^>]*texto=\"([^\"]+)\"").matcher(recibidos.get(1));
			assertTrue(firma.find(), recibidos.get(1));

			KeyStore claves = KeyStore.getInstance("PKCS12");
			try (InputStream entrada = new FileInputStream(almacen.toFile())) {
				claves.load(entrada, "clave123".toCharArray());
			}
			Signature verificacion = Signature.getInstance("SHA256withRSA");
			verificacion.initVerify(claves.getCertificate("prueba").getPublicKey());
			verificacion.update(datos);
			// Verification succeeds only if the client signed exactly these bytes with the private
			// key of alias prueba using SHA256withRSA.
			assertTrue(verificacion.verify(Base64.getDecoder().decode(firma.group(1))));

			// firmaXMLDig sin rutaFichero: firma el XML en la carpeta temporal y contesta con el evento 107
			Path xml = Files.createDirectories(Paths.get(Aplicacion.getInstante().getTemporalPdfs())).resolve("f.xml");
			Files.writeString(xml, "<factura numero=\"2026/0042\"/>");
			LanzadorEventoServidor.getInstante().interpretarOrden("<firmaXMLDig certificadoDig=\"prueba\" nombreFichero=\"f.xml\"/>");
			recibidos = servidor.mensajes();
			// The XML signing order adds the third reply.
			assertEquals(3, recibidos.size(), recibidos.toString());
			assertTrue(recibidos.get(2).startsWith("<firmaXMLDig"), recibidos.get(2));
			assertTrue(Files.readString(xml).contains("SignatureValue"), Files.readString(xml));
		} finally {
			servidor.cerrar();
			// Disposes the default display so a later test gets a new one.
			display.dispose();
		}
	}
}
