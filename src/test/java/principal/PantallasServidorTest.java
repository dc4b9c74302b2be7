package principal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.altenor.cliente.modelo.controles.AgrupacionProtocom;
import es.altenor.cliente.modelo.controles.MultilineProtocom;

import garnorex.GestorPantallas;

import lanverex.TemporizadorCliente;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import principal.pantallas.VentanaEscritorio;
import ralbeRio.combo.CustomCombo;

import variables.VariablesGlobales;

/**
 * Órdenes de pantalla del servidor (O4, O6, O9, T17) a través de LanzadorEventoServidor.interpretarOrden,
 * con un socket local que contesta como el servidor de aplicaciones: cada mensaje del cliente
 * recibe la siguiente orden del guion (o controlCliente, que no se confirma, al acabarse).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PantallasServidorTest {

	private static Display display;
	private static ServidorPrueba servidor;

	@BeforeAll
	static void iniciar() throws Exception {
		display = Display.getDefault();
		Cliente.display = display;
		Aplicacion aplicacion = Aplicacion.getInstante();
		Path cache = Paths.get(aplicacion.getCachePantallas());
		Files.createDirectories(cache);
		for (String fichero : new String[] {"demo01.xml", "demo01cmb.xml", "demo03.xml"}) {
			try (InputStream in = PantallasServidorTest.class.getResourceAsStream("/pantallas/" + fichero)) {
				Files.copy(in, cache.resolve(fichero), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// Como Cliente y Evento.iniciar: temporizador de inactividad y protocolo sin cifrar (/Vnocrpt)
		new TemporizadorCliente(display, -1);
		VariablesGlobales.encriptacionDeshabilitada = true;
		new VentanaEscritorio(display);
		servidor = new ServidorPrueba();
		LanzadorEventoServidor.getInstante().inicializarConectorCliente("127.0.0.1", servidor.getPuerto(), false);
	}

	@AfterAll
	static void terminar() throws Exception {
		servidor.cerrar();
		display.dispose();
	}

	private static void procesarEventos() {
		while (display.readAndDispatch()) {
			// vaciar la cola
		}
	}

	private static CustomShell pantalla() {
		return assertInstanceOf(CustomShell.class, GestorPantallas.getInstance().getPantalla("demo01"));
	}

	private static Widget control(String nombre) {
		Widget widget = pantalla().getHashMapControlesPorNombre().get(nombre);
		assertNotNull(widget, "control " + nombre);
		return widget;
	}

	@Test
	@Order(1)
	void pantallaIniConstruyeLaPantallaDesdeSuFichero() throws Exception {
		servidor.guion("<controlCamposIni nombrePantalla=\"demo01\" flagPantalla=\"0\" botonesActivos=\"cerrar,validar\"/>");

		LanzadorEventoServidor.getInstante().interpretarOrden("<pantallaIni nombrePantalla=\"demo01\"/>");
		procesarEventos();

		assertEquals(Arrays.asList("pantallaIni", "controlCamposIni"), servidor.recibidos());
		CustomShell pantalla = pantalla();
		assertTrue(pantalla.getShell().isVisible());
		for (String nombre : new String[] {"codigo", "nombre", "fecha", "importe", "formaPago", "lineas", "boton6"}) {
			control(nombre);
		}
		assertInstanceOf(StyledText.class, control("nombre"));
		assertInstanceOf(CustomCombo.class, control("formaPago"));
		Table lineas = assertInstanceOf(Table.class, control("lineas"));
		assertEquals(2, assertInstanceOf(CustomTable.class, lineas.getData()).getNumColumnas());
		// En Protocom 0 los botones se registran como "boton" + idGen
		assertEquals("Aceptar", assertInstanceOf(Button.class, control("boton6")).getText());
		assertEquals(false, ((Control) control("importe")).getEnabled());
	}

	@Test
	@Order(2)
	void actualizarCampoPoneElValorEnUnCampoYEnUnaCeldaDelGrid() throws Exception {
		// El grid se inicializa (líneas totales) y luego recibe la celda; en Protocom 0 la línea 2 es la primera
		servidor.guion("<actualizarCampo nombrePantalla=\"demo01\" nombreCampo=\"lineas\" nuevoValor=\"\""
				+ " inicializar=\"1\" numTotalLineas=\"1\"/>",
				"<actualizarCampo nombrePantalla=\"demo01\" nombreCampo=\"lineas\" nuevoValor=\"TORNILLO\""
				+ " protegido=\"0\" activado=\"1\" numLinea=\"2\" c=\"0\"/>");

		LanzadorEventoServidor.getInstante().interpretarOrden("<actualizarCampo nombrePantalla=\"demo01\""
				+ " nombreCampo=\"nombre\" nuevoValor=\"Ana Pérez\" protegido=\"0\" activado=\"1\"/>");
		procesarEventos();

		assertEquals(Arrays.asList("actualizarCampo", "actualizarCampo", "actualizarCampo"), servidor.recibidos());
		assertEquals("Ana Pérez", ((StyledText) control("nombre")).getText().trim());
		Table lineas = (Table) control("lineas");
		assertTrue(lineas.getItemCount() >= 1);
		// La primera columna de la tabla es la del cursor: la columna 0 del servidor es la 1 de la tabla
		assertEquals("TORNILLO", lineas.getItem(0).getText(1).trim());
	}

	@Test
	@Order(3)
	void cargarComboSinAbrirLlenaElComboDesdeSuFichero() throws Exception {
		servidor.guion();

		LanzadorEventoServidor.getInstante().interpretarOrden("<cargarComboSinAbrir nombrePantalla=\"demo01\""
				+ " nombreCampo=\"formaPago\" ficheroCombo=\"demo01cmb\" opcionSeleccionada=\"2\"/>");
		procesarEventos();

		CustomCombo combo = (CustomCombo) control("formaPago");
		assertEquals(Arrays.asList("Contado", "Transferencia", "Recibo 30 días"), Arrays.asList(combo.getItems()));
		assertEquals("Transferencia", combo.getText());
	}

	@Test
	@Order(4)
	void elBotonElegidoEnUnMensajeSeContestaAlServidor() throws Exception {
		servidor.guion();

		LanzadorEventoServidor.getInstante().interpretarOrden("<muestraMensaje tituloDialogo=\"Aviso\" mensaje=\"¿Grabar el pedido?\">"
				+ "<opcion nombre=\"Aceptar\"/><opcion nombre=\"Cancelar\"/></muestraMensaje>");
		procesarEventos();
		assertEquals(Collections.emptyList(), servidor.recibidos(), "muestraMensaje no se confirma hasta que se elige");

		Button cancelar = buscarBoton("Cancelar");
		assertNotNull(cancelar, "botón Cancelar del mensaje");
		cancelar.notifyListeners(SWT.Selection, new Event());
		procesarEventos();

		List<String> mensajes = servidor.mensajes();
		assertEquals(1, mensajes.size());
		assertTrue(mensajes.get(0).contains("<muestraMensaje"), mensajes.get(0));
		assertTrue(mensajes.get(0).contains("opcionSeleccionada=\"1\""), mensajes.get(0));
	}

	@Test
	@Order(5)
	void pantallaProtocomConPestanasAgrupacionYTextoHtmlPorLoadData() throws Exception {
		String html = Base64.getEncoder().encodeToString("<p>Entrega urgente</p><p>Llamar antes</p>".getBytes(StandardCharsets.UTF_8));
		servidor.guion("<controlCamposIni nombrePantalla=\"demo03\" flagPantalla=\"0\" botonesActivos=\"cerrar,validar\"/>",
				// Los valores de los controles Protocom llegan con loadData (el multilínea HTML en Base64)
				"<loadData nombrePantalla=\"demo03\"><notasHtml v=\"" + html + "\"/></loadData>");
		try {
			LanzadorEventoServidor.getInstante().interpretarOrden("<pantallaIni nombrePantalla=\"demo03\" protoCom=\"1\"/>");
			procesarEventos();

			// loadData se confirma de forma asíncrona; GTK selecciona la primera pestaña al crearla
			// y eso también se comunica (accion cambiarTab)
			List<String> recibidos = servidor.recibidos();
			assertEquals(Arrays.asList("pantallaIni", "controlCamposIni"), recibidos.subList(0, 2));
			assertTrue(recibidos.contains("loadData"), recibidos.toString());
			CustomShell pantalla = assertInstanceOf(CustomShell.class, GestorPantallas.getInstance().getPantalla("demo03"));
			HashMap<String, Widget> controles = pantalla.getHashMapControlesPorNombre();
			assertInstanceOf(AgrupacionProtocom.class, controles.get("grupoDireccion"));
			MultilineProtocom notas = assertInstanceOf(MultilineProtocom.class, controles.get("notasHtml"));
			assertEquals("Entrega urgente\nLlamar antes", notas.getText());

			// Cambiar de pestaña se comunica al servidor (evento 501 cambiarTab con el id de la pestaña)
			TabFolder carpeta = null;
			for (Control hijo : pantalla.getShell().getChildren()) {
				if (hijo instanceof TabFolder) {
					carpeta = (TabFolder) hijo;
				}
			}
			assertNotNull(carpeta);
			assertEquals(2, carpeta.getItemCount());
			servidor.guion();
			carpeta.setSelection(1);
			Event seleccion = new Event();
			seleccion.item = carpeta.getItem(1);
			carpeta.notifyListeners(SWT.Selection, seleccion);
			procesarEventos();
			List<String> mensajes = servidor.mensajes();
			assertEquals(1, mensajes.size());
			assertTrue(mensajes.get(0).contains("cambiarTab") && mensajes.get(0).contains("param=\"2\""), mensajes.get(0));
		} finally {
			VariablesGlobales.setProtocom(0);
		}
	}

	@Test
	@Order(6)
	void ventanaSeleccionProtocomPideLaBusquedaYMuestraLosResultados() throws Exception {
		// Sin espacios entre las filas: cada nodo hijo es una fila de resultados
		servidor.guion("<ventanaSeleccion accion=\"resultados\"><fila codigo=\"7\" nombre=\"ANA PEREZ\"/>"
				+ "<fila codigo=\"9\" nombre=\"ANTONIO RUIZ\"/></ventanaSeleccion>");

		LanzadorEventoServidor.getInstante().interpretarOrden("<ventanaSeleccion accion=\"iniciar\" valor=\"AN\""
				+ " campo=\"cliente\" pantalla=\"demo01\">"
				+ "<campo nombre=\"codigo\" alias=\"Código\" tipo=\"numero\" ancho=\"8\" busqueda=\"ALL\"/>"
				+ "<campo nombre=\"nombre\" alias=\"Nombre\" tipo=\"texto\" ancho=\"20\" busqueda=\"ALL\"/>"
				+ "<campo nombre=\"alta\" alias=\"Alta\" tipo=\"fecha\" ancho=\"10\" busqueda=\"ADV\"/>"
				+ "</ventanaSeleccion>");
		procesarEventos();

		List<String> mensajes = servidor.mensajes();
		assertTrue(mensajes.size() >= 1);
		String consulta = mensajes.get(0);
		assertTrue(consulta.contains("<ventanaSeleccion") && consulta.contains("consulta"), consulta);
		assertTrue(consulta.contains("tipoCond=\"CONT\"") && consulta.contains("valor=\"AN\""), consulta);

		assertInstanceOf(es.altenor.cliente.vista.VentanaSeleccionProtocom.class, GestorPantallas.getInstance().getVentanaSeleccion());
		List<String> textos = new ArrayList<String>();
		for (Shell shell : display.getShells()) {
			recogerTextosDeTablas(shell, textos);
		}
		assertTrue(textos.contains("ANA PEREZ") && textos.contains("ANTONIO RUIZ"), textos.toString());
	}

	private static void recogerTextosDeTablas(Control control, List<String> textos) {
		if (control instanceof Table) {
			Table tabla = (Table) control;
			for (int i = 0; i < tabla.getItemCount(); i++) {
				for (int c = 0; c < tabla.getColumnCount(); c++) {
					textos.add(tabla.getItem(i).getText(c));
				}
			}
		} else if (control instanceof org.eclipse.swt.widgets.Composite) {
			for (Control hijo : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
				recogerTextosDeTablas(hijo, textos);
			}
		}
	}

	private static Button buscarBoton(String texto) {
		for (Shell shell : display.getShells()) {
			Button boton = buscarBoton(shell, texto);
			if (boton != null) {
				return boton;
			}
		}
		return null;
	}

	private static Button buscarBoton(Control control, String texto) {
		if (control instanceof Button && texto.equals(((Button) control).getText())) {
			return (Button) control;
		}
		if (control instanceof org.eclipse.swt.widgets.Composite) {
			for (Control hijo : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
				Button boton = buscarBoton(hijo, texto);
				if (boton != null) {
					return boton;
				}
			}
		}
		return null;
	}

	/**
	 * Servidor de aplicaciones de prueba: lee cada mensaje del cliente hasta &lt;wait/&gt; y
	 * contesta con la siguiente orden del guion, o con controlCliente si se ha acabado.
	 */
	private static class ServidorPrueba {

		private static final Pattern RAIZ = Pattern.compile("<\\s*([A-Za-z_][\\w.-]*)");

		private final ServerSocket servidorSocket;
		private final LinkedList<String> guion = new LinkedList<String>();
		private final List<String> mensajes = Collections.synchronizedList(new ArrayList<String>());
		private final Thread hilo;

		ServidorPrueba() throws Exception {
			servidorSocket = new ServerSocket(0);
			hilo = new Thread(this::atender, "servidor-prueba");
			hilo.setDaemon(true);
			hilo.start();
		}

		int getPuerto() {
			return servidorSocket.getLocalPort();
		}

		synchronized void guion(String... ordenes) {
			guion.clear();
			guion.addAll(Arrays.asList(ordenes));
			mensajes.clear();
		}

		private synchronized String siguiente() {
			return guion.isEmpty() ? "<controlCliente/>" : guion.removeFirst();
		}

		List<String> mensajes() throws InterruptedException {
			TimeUnit.MILLISECONDS.sleep(100);
			synchronized (mensajes) {
				return new ArrayList<String>(mensajes);
			}
		}

		List<String> recibidos() throws InterruptedException {
			List<String> nombres = new ArrayList<String>();
			for (String mensaje : mensajes()) {
				String sinPrologo = mensaje.replaceFirst("^\\s*<\\?.*?\\?>", "");
				Matcher m = RAIZ.matcher(sinPrologo);
				if (m.find() && !m.group(1).equals("ping")) {
					nombres.add(m.group(1));
				}
			}
			return nombres;
		}

		private void atender() {
			try (Socket socket = servidorSocket.accept()) {
				InputStream in = socket.getInputStream();
				OutputStream out = socket.getOutputStream();
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				int b;
				while ((b = in.read()) != -1) {
					buffer.write(b);
					String texto = buffer.toString(StandardCharsets.UTF_8.name());
					if (texto.endsWith("<wait/>")) {
						buffer.reset();
						String mensaje = texto.substring(0, texto.length() - "<wait/>".length());
						if (mensaje.contains("<ping")) {
							continue;
						}
						mensajes.add(mensaje);
						out.write((siguiente() + "<wait/>").getBytes(StandardCharsets.UTF_8));
						out.flush();
					}
				}
			} catch (Exception e) {
				// fin de la prueba
			}
		}

		void cerrar() throws Exception {
			servidorSocket.close();
		}
	}
}
