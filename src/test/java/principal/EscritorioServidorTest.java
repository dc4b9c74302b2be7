package principal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static principal.UtilPruebasSwt.iniciarDisplay;
import static principal.UtilPruebasSwt.procesarEventos;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.sun.net.httpserver.HttpServer;

import garnorex.GestorPantallas;
import principal.pantallas.VentanaEscritorio;
import variables.VariablesGlobales;

/**
 * Escritorio conectado al servidor: la orden asignarEmpresa pide el fondo de la empresa (evento 42,
 * solicitarImgFondoEmpr) y pone de fondo la imagen de la empresa; cerrar el escritorio abre la cuenta atrás de
 * salida: "Cancelar salida" la para sin avisar al servidor y "Cerrar aplicación" le envía cerrarAplicacion.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EscritorioServidorTest {

	private static Display display;
	private static ServidorPrueba servidor;
	private static HttpServer servicios;
	private static volatile String consultaSesion;

	@BeforeAll
	static void iniciar() throws Exception {
		display = iniciarDisplay();
		String rutaHome = Aplicacion.getInstante().getRutaHome();
		Files.createDirectories(Path.of(rutaHome)); // otra prueba puede haber cambiado user.home
		Field gestor = GestorPantallas.class.getDeclaredField("gestor");
		gestor.setAccessible(true);
		gestor.set(null, null);
		// servicios web de la empresa (wsSesion) en el puerto 2 de la conexión
		servicios = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servicios.createContext("/wsSesion", ex -> {
			consultaSesion = ex.getRequestURI().getRawQuery();
			byte[] cuerpo = "<respuesta resultado=\"OK\" descripcion=\"\"/>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, cuerpo.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(cuerpo);
			}
		});
		servicios.start();
		servidor = new ServidorPrueba();
		ServidorPrueba.configurarConexion(servidor.getPuerto(), servicios.getAddress().getPort());
		servidor.conectarEscritorio(display);
	}

	@AfterAll
	static void terminar() throws Exception {
		servicios.stop(0);
		servidor.cerrarConEscritorio(display);
	}

	@Test
	@Order(1)
	void asignarEmpresaPideYPoneElFondoDeLaEmpresa() throws Exception {
		// la imagen de la empresa ya está en la caché de pantallas; el servidor no manda otra (documento 0)
		Path fondo = Path.of(Aplicacion.getInstante().getCachePantallas(), "EMP01_fondo");
		Files.createDirectories(fondo.getParent());
		ImageLoader cargador = new ImageLoader();
		cargador.data = new ImageData[] { new ImageData(64, 48, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
		cargador.save(fondo.toString(), SWT.IMAGE_PNG);
		// las opciones del buscador de la barra, que llegan con datosIniApp
		Files.writeString(fondo.resolveSibling("dm00OpcionesBuscador.json"), "{\"Buscador\":[{\"idEntidad\":\"1\",\"descEntidad\":\"Clientes\",\"opciones\":[]}]}");
		servidor.guion("<solicitarImgFondoEmpr nombreFichero=\"EMP01_fondo\" documento=\"0\"/>");

		String empresaAnterior = VariablesGlobales.S_EMPRESA;
		try {
			LanzadorEventoServidor.getInstante().interpretarOrden("<asignarEmpresa empresa=\"EMP01\"/>");
			procesarEventos(display);
			assertEquals("EMP01", VariablesGlobales.S_EMPRESA);
		} finally {
			VariablesGlobales.S_EMPRESA = empresaAnterior;
		}

		assertTrue(servidor.recibidos().contains("solicitarImgFondoEmpr"), servidor.mensajes().toString());
		assertTrue(servidor.mensajes().toString().contains("EMP01_fondo"), servidor.mensajes().toString());
		VentanaEscritorio escritorio = GestorPantallas.getInstance().getVentanaEscritorio();
		assertEquals(fondo, Path.of((String) campo(escritorio, "ficheroImagenFondo")).normalize());
		assertNotNull(campo(escritorio, "imagenFondo"));
		// la sesión de servicios web se abrió sin la clave en la dirección
		assertNull(consultaSesion, consultaSesion);
	}

	@Test
	@Order(2)
	void cerrarElEscritorioCuentaAtrasCancelarYCerrarAplicacion() throws Exception {
		Shell escritorio = GestorPantallas.getInstance().getShellVentanaEscritorio();
		servidor.guion();
		String[] cuenta = new String[1];
		// Cancelar salida tras ver la cuenta atrás
		display.timerExec(2500, () -> {
			Shell aviso = aviso();
			for (Control c : aviso.getChildren()) {
				if (c instanceof Label && ((Label) c).getText().startsWith("Salir en")) {
					cuenta[0] = ((Label) c).getText();
				}
			}
			pulsar(aviso, "Cancelar salida");
		});
		escritorio.close();
		procesarEventos(display);
		assertTrue(cuenta[0].matches("Salir en: [78] segundos"), cuenta[0]);
		assertFalse(escritorio.isDisposed());
		assertTrue(servidor.mensajes().isEmpty(), servidor.mensajes().toString());

		// Cerrar aplicación: se avisa al servidor con cerrarAplicacion
		display.timerExec(500, () -> pulsar(aviso(), "Cerrar aplicaci\u00f3n"));
		escritorio.close();
		procesarEventos(display);
		List<String> mensajes = servidor.mensajes();
		assertTrue(mensajes.toString().contains("cerrarAplicacion"), mensajes.toString());
	}

	private static Shell aviso() {
		for (Shell shell : display.getShells()) {
			if (!shell.isDisposed() && shell.isVisible() && "Tiempo agotado".equals(shell.getText())) {
				return shell;
			}
		}
		throw new AssertionError("no se abrió el aviso de cierre");
	}

	private static void pulsar(Shell shell, String texto) {
		for (Control c : shell.getChildren()) {
			if (c instanceof Button && texto.equals(((Button) c).getText())) {
				c.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no está el botón " + texto);
	}

	private static Object campo(Object objeto, String nombre) throws Exception {
		Field f = objeto.getClass().getDeclaredField(nombre);
		f.setAccessible(true);
		return f.get(objeto);
	}
}
