package principal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import elvaNo.GestorSeguridad;
import lanverex.TemporizadorCliente;
import principal.pantallas.VentanaEscritorio;
import principal.pantallas.conexiones.Conexion;
import principal.pantallas.conexiones.TrataXMLConexiones;
import impresoras.comun.TrataXMLDispositivos;
import servidores.ServidorSimulado;
import teclado.MapaTeclado;
import variables.VariablesGlobales;

/**
 * Trabajos de impresión y documentos (O16, O17, O18) como los manda el servidor: cada orden entra por
 * LanzadorEventoServidor.interpretarOrden, un socket local contesta como el servidor de aplicaciones y los
 * ficheros (plantillas, datos) se descargan del servidor de seguridad simulado como lo hace el cliente real.
 */
class ImpresionDocumentosTest {

	@TempDir
	static Path tmp;

	private static Display display;
	private static ServidorSimulado seguridad;
	private static int puertoAppSeguridad;
	private static ServidorPrueba servidor;

	@BeforeAll
	static void iniciar() throws Exception {
		display = Display.getDefault();
		Cliente.display = display;
		Aplicacion aplicacion = Aplicacion.getInstante();
		// Las carpetas de datos del cliente (si otra prueba fijó antes un user.home temporal, ya no existen)
		for (String carpeta : new String[] {aplicacion.getRutaHome(), aplicacion.getCachePantallas(), aplicacion.getCache_impre(),
				aplicacion.getPlantillas(), aplicacion.getTemporalAdjuntos(), aplicacion.getTemporalPdfs(), aplicacion.getTemporalXlss(),
				aplicacion.getTemporalEtiquetas()}) {
			Files.createDirectories(Path.of(carpeta));
		}

		// Servidor de seguridad simulado: sesión y descarga de los ficheros por HTTP
		Path ficheros = Files.createDirectories(tmp.resolve("ficheros"));
		for (String nombre : new String[] {"factura.xml", "factura_datos.xml", "ventas.xml", "ventas_plantilla.xlsx"}) {
			try (InputStream in = ImpresionDocumentosTest.class.getResourceAsStream("/informes/" + nombre)) {
				Files.copy(in, ficheros.resolve(nombre), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// Documento de impresión (flujo de texto para una impresora de caracteres)
		Files.write(ficheros.resolve("listado.txt"), "LISTADO DE VENTAS\nBar Central      150,50\nHotel Sol         99,00\n".getBytes(StandardCharsets.ISO_8859_1));
		// Dispositivos: salida directa a un fichero, el visualizador en pantalla y una impresora de tickets RAW
		String rutaDispositivos = aplicacion.getRutaHome() + "dispositivos.xml";
		Files.write(Path.of(rutaDispositivos), ("<dispositivos>"
				+ "<dispositivo descripcion=\"Impresora fichero\" tipo=\"Impresora\" tipo_conexion=\"Directa\""
				+ " nombre_puerto_serie=\"Ninguno\" dispositivo_raw=\"\" otro_dispositivo=\"" + tmp.resolve("impresora.prn") + "\" spooler=\"\"/>"
				+ "<dispositivo descripcion=\"Pantalla\" tipo=\"Impresora\" tipo_conexion=\"Dispositivo RAW\""
				+ " nombre_puerto_serie=\"Ninguno\" dispositivo_raw=\"Visualizar\" otro_dispositivo=\"\" spooler=\"\"/>"
				+ "<dispositivo descripcion=\"Tickets\" tipo=\"Impresora\" tipo_conexion=\"Dispositivo RAW\""
				+ " nombre_puerto_serie=\"Ninguno\" dispositivo_raw=\"" + tmp.resolve("tickets.prn") + "\" otro_dispositivo=\"\" spooler=\"\"/>"
				+ "</dispositivos>").getBytes(StandardCharsets.UTF_8));
		Aplicacion.dispositivos = TrataXMLDispositivos.cargarDispositivosXML(rutaDispositivos);
		int puertoHttp = puertoLibre();
		puertoAppSeguridad = puertoLibre();
		seguridad = ServidorSimulado.iniciar("--http", String.valueOf(puertoHttp), "--app", String.valueOf(puertoAppSeguridad),
				"--utils", String.valueOf(puertoLibre()), "--ficheros", ficheros.toString(), "--recibidos", tmp.resolve("recibidos").toString(),
				"--orden", "<enviaFicheroParametrizar rutaFichero=\"etiqueta_envio.xml\" documento=\"@\"/>");
		String rutaHome = aplicacion.getRutaHome();
		String config = "<configuracion conexionActiva=\"0\" conexionAutomatica=\"false\">"
				+ "<conexion descripcion=\"local\" usuario=\"demo\" contrasenha=\"\" recordar=\"false\" servidor=\"127.0.0.1\" conexionCifrada=\"false\""
				+ " puerto1=\"" + puertoAppSeguridad + "\" puerto2=\"" + puertoHttp + "\" dominio=\"DOMINIO\" parametros=\"\" ficheroCertificado=\"\" proxy=\"0\""
				+ " servidorProxy=\"\" puertoProxy=\"\" usuarioProxy=\"\" contrasenhaProxy=\"\"/>"
				+ "<idioma idioma=\"0\"/><nivelLog nivelLog=\"4\"/></configuracion>";
		Files.write(Path.of(rutaHome, "configuracion.xml"), config.getBytes(StandardCharsets.UTF_8));
		Aplicacion.configConexiones = TrataXMLConexiones.cargarConfiguracionXML(rutaHome + "configuracion.xml");
		aplicacion.setConexion((Conexion) Aplicacion.configConexiones.getConexiones().get(0));
		GestorSeguridad.resetearGestorSeguridad();
		GestorSeguridad.getElvaNo().crearSesion();
		GestorSeguridad.getElvaNo().activarSesion("demo", "CLAVE", "DOMINIO");

		// Como Cliente y Evento.iniciar: temporizador, protocolo sin cifrar y escritorio
		new TemporizadorCliente(display, -1);
		VariablesGlobales.encriptacionDeshabilitada = true;
		new VentanaEscritorio(display);
		servidor = new ServidorPrueba();
		LanzadorEventoServidor.getInstante().inicializarConectorCliente("127.0.0.1", servidor.getPuerto(), false);
	}

	@AfterAll
	static void terminar() throws Exception {
		servidor.cerrar();
		seguridad.detener();
		// El escritorio sale del gestor de pantallas antes de cerrar el Display, para las pruebas siguientes
		garnorex.GestorPantallas.getInstance().removePantalla("v_inicio");
		display.dispose();
	}

	private static int puertoLibre() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static void procesarEventos() {
		while (display.readAndDispatch()) {
			// vaciar la cola
		}
	}

	/**
	 * Pone un fichero a disposición del cliente como hace el servidor: lo pide por su nombre al servidor simulado
	 * (solicitarFichero) y devuelve el id de operación con el que el cliente lo descarga por HTTP.
	 */
	private static String documento(String fichero) throws Exception {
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
			assertTrue(m.find());
			return m.group(1);
		}
	}

	/** La siguiente orden del guion del servidor simulado, con los ids de descarga y subida ya puestos. */
	private static String ordenDelServidor() throws Exception {
		try (Socket s = new Socket("127.0.0.1", puertoAppSeguridad)) {
			s.getOutputStream().write("/H1:prueba /Vnocrpt".getBytes(StandardCharsets.UTF_8));
			s.getOutputStream().flush();
			leerHastaWait(s.getInputStream()); // número de reconexión
			String orden = leerHastaWait(s.getInputStream());
			return orden.substring(0, orden.length() - "<wait/>".length());
		}
	}

	private static String leerHastaWait(InputStream in) throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			buffer.write(b);
			String texto = buffer.toString(StandardCharsets.UTF_8.name());
			if (texto.endsWith("<wait/>")) {
				return texto;
			}
		}
		return buffer.toString(StandardCharsets.UTF_8.name());
	}

	/**
	 * Cierra los diálogos nativos modales (MessageBox de GTK) que queden abiertos, p. ej. el aviso de que no hay
	 * programa asociado a las hojas Excel en esta máquina; se reprograma cada medio segundo mientras dure la prueba.
	 */
	private static volatile boolean vigilarDialogos;

	private static void cerrarDialogosNativos(int[] cerrados) {
		List<Long> modales = new ArrayList<Long>();
		long lista = GTK.gtk_window_list_toplevels();
		for (int i = 0; i < OS.g_list_length(lista); i++) {
			long ventana = OS.g_list_nth_data(lista, i);
			if (GTK.GTK_IS_WINDOW(ventana) && GTK.gtk_window_get_modal(ventana) && GTK.gtk_widget_get_visible(ventana)
					&& display.findWidget(ventana) == null) {
				modales.add(ventana);
			}
		}
		OS.g_list_free(lista);
		for (long ventana : modales) {
			// Señal "close" del GtkDialog: como pulsar Escape; el MessageBox vuelve y lo destruye él
			OS.g_signal_emit_by_name(ventana, "close\0".getBytes(StandardCharsets.US_ASCII));
			cerrados[0]++;
		}
		if (vigilarDialogos && !display.isDisposed()) {
			display.timerExec(500, () -> cerrarDialogosNativos(cerrados));
		}
	}

	/** O18 xml2xls: el cliente descarga los datos y la plantilla, y la hoja resultante tiene los datos en sus celdas. */
	@Test
	void xml2xlsDescargaDatosYPlantillaYDejaLosDatosEnLasCeldas() throws Exception {
		servidor.guion();
		String xml = documento("ventas.xml");
		String plantilla = documento("ventas_plantilla.xlsx");
		// Aquí no hay programa asociado a .xls: Desktop.open falla y el cliente lo avisa en un MessageBox
		int[] cerrados = new int[1];
		vigilarDialogos = true;
		display.timerExec(500, () -> cerrarDialogosNativos(cerrados));

		LanzadorEventoServidor.getInstante().interpretarOrden("<xml2xls idDocumentoXML=\"" + xml + "\" idDocumentoXLS=\""
				+ plantilla + "\" idDocumentoXLSX=\"" + plantilla + "\"/>");
		procesarEventos();
		vigilarDialogos = false;

		File[] hojas = new File(Aplicacion.getInstante().getCache_impre()).listFiles((d, n) -> n.startsWith("ventas_xml") && n.matches(".*\\.xlsx?"));
		assertNotNull(hojas);
		assertEquals(1, hojas.length, Arrays.toString(hojas));
		try (InputStream in = new FileInputStream(hojas[0]); Workbook libro = WorkbookFactory.create(in)) {
			Sheet hoja = libro.getSheetAt(0);
			assertEquals("Ventas de Altenor Demo", hoja.getRow(0).getCell(0).getStringCellValue());
			assertEquals("Bar Central", hoja.getRow(3).getCell(1).getStringCellValue());
			assertEquals(150.5, hoja.getRow(3).getCell(2).getNumericCellValue(), 1e-9);
			assertEquals("Café Luna", hoja.getRow(5).getCell(1).getStringCellValue());
			assertEquals("Fin del listado", hoja.getRow(7).getCell(0).getStringCellValue());
		}
	}

	/**
	 * O16 imprimir: el documento del servidor va a la cola de impresión y de ahí a la impresora pedida, un dispositivo
	 * de salida directa a un fichero; la siguiente orden lo imprime en el dispositivo RAW "Visualizar" (en pantalla).
	 * (Un dispositivo RAW que no es "Visualizar" es una impresora del sistema por su nombre: aquí no hay ninguna.)
	 */
	@Test
	void imprimirEnviaElDocumentoALaImpresoraYAlVisualizador() throws Exception {
		File salida = tmp.resolve("impresora.prn").toFile();
		servidor.guion("<imprimir numDependencia=\"0\" isStream=\"true\" nombreImpresora=\"Pantalla\" plantilla=\"\""
				+ " documento=\"" + documento("listado.txt") + "\" dependencia=\"\"/>");

		LanzadorEventoServidor.getInstante().interpretarOrden("<imprimir numDependencia=\"0\" isStream=\"true\""
				+ " nombreImpresora=\"Impresora fichero\" plantilla=\"\" documento=\"" + documento("listado.txt") + "\" dependencia=\"\"/>");
		StyledText visualizado = null;
		for (int i = 0; i < 100 && (visualizado == null || !salida.isFile()); i++) {
			procesarEventos();
			TimeUnit.MILLISECONDS.sleep(100);
			for (Shell shell : display.getShells()) {
				for (Control hijo : shell.getChildren()) {
					if (hijo instanceof StyledText && ((StyledText) hijo).getText().contains("LISTADO DE VENTAS")) {
						visualizado = (StyledText) hijo;
					}
				}
			}
		}

		assertTrue(salida.isFile(), "salida del dispositivo en " + salida);
		String impreso = new String(Files.readAllBytes(salida.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(impreso.contains("LISTADO DE VENTAS") && impreso.contains("Hotel Sol         99,00"), impreso);
		assertNotNull(visualizado, "ventana del visualizador con el documento");
		assertTrue(visualizado.getText().contains("Bar Central      150,50"), visualizado.getText());
		visualizado.getShell().dispose();
	}

	/** O17 parametrizar a "Previsualizar" con ruta de fichero: plantilla y datos del servidor dan un PDF con los datos. */
	@Test
	void parametrizarGeneraElPDFConLosDatosEnLaRutaPedida() throws Exception {
		servidor.guion();
		Path carpeta = Files.createDirectories(tmp.resolve("facturas"));
		File pdf = carpeta.resolve("F-2024-0017.pdf").toFile();

		LanzadorEventoServidor.getInstante().interpretarOrden("<parametrizar tipoDocumento=\"1\" documento=\""
				+ documento("factura_datos.xml") + "\" plantilla=\"" + documento("factura.xml") + "\" infoDocumento=\"factura\""
				+ " editar=\"false\" nombreImpresora=\"Previsualizar\" firmaPDFDig=\"false\" rutaFichero=\"" + pdf + "\"/>");
		// La impresión va en su propio hilo
		for (int i = 0; i < 100 && !pdf.isFile(); i++) {
			procesarEventos();
			TimeUnit.MILLISECONDS.sleep(100);
		}

		assertTrue(pdf.isFile(), "PDF en " + pdf);
		try (PDDocument documento = Loader.loadPDF(pdf)) {
			String texto = new PDFTextStripper().getText(documento);
			assertTrue(texto.contains("Factura F-2024/0017"), texto);
			assertTrue(texto.contains("Cliente: Ferretería Martínez S.L."), texto);
			assertTrue(texto.indexOf("Tornillo M8") < texto.indexOf("Llave inglesa"), texto);
			assertTrue(texto.contains("Total: 36,75"), texto);
		}
	}

	/**
	 * T7: en el grid de una pantalla el usuario pide imprimirlo (KBD 63) y valida el diálogo con "Excel": la hoja
	 * generada tiene la cabecera y las filas del grid.
	 */
	@Test
	void gridAExcelTieneLasFilasDelGrid() throws Exception {
		// La pantalla de ejemplo demo01 con otro nombre, para no cruzarse con otras pruebas de pantallas
		String xml = new String(ImpresionDocumentosTest.class.getResourceAsStream("/pantallas/demo01.xml").readAllBytes(), StandardCharsets.UTF_8);
		Files.write(Path.of(Aplicacion.getInstante().getCachePantallas(), "demo08.xml"),
				xml.replaceFirst("nombre=\"demo01\"", "nombre=\"demo08\"").getBytes(StandardCharsets.UTF_8));
		servidor.guion("<controlCamposIni nombrePantalla=\"demo08\" flagPantalla=\"0\" botonesActivos=\"cerrar,validar\"/>",
				"<actualizarCampo nombrePantalla=\"demo08\" nombreCampo=\"lineas\" nuevoValor=\"\" inicializar=\"1\" numTotalLineas=\"2\"/>",
				celda(2, 0, "TORNILLO M8"), celda(2, 1, "100"), celda(3, 0, "LLAVE INGLESA"), celda(3, 1, "1"));
		LanzadorEventoServidor.getInstante().interpretarOrden("<pantallaIni nombrePantalla=\"demo08\"/>");
		procesarEventos();
		CustomShell pantalla = (CustomShell) garnorex.GestorPantallas.getInstance().getPantalla("demo08");
		Table tabla = (Table) pantalla.getHashMapControlesPorNombre().get("lineas");
		assertEquals(2, tabla.getItemCount());

		// Tecla de la función 63 sobre el grid: abre el diálogo de impresión del grid
		Event pulsacion = teclaDeFuncion(63);
		tabla.setFocus();
		tabla.notifyListeners(SWT.KeyDown, pulsacion);
		procesarEventos();
		Shell dialogo = null;
		for (Shell shell : display.getShells()) {
			if (!shell.isDisposed() && "Impresi\u00f3n del grid".equals(shell.getText())) {
				dialogo = shell;
			}
		}
		assertNotNull(dialogo, "diálogo de impresión del grid");

		// Validar con "Excel" y sin fichero: se genera en la carpeta temporal; la pregunta de si abrirlo se cierra sin abrir
		int[] cerrados = new int[1];
		vigilarDialogos = true;
		display.timerExec(500, () -> cerrarDialogosNativos(cerrados));
		ToolItem validar = null;
		for (ToolItem item : buscarToolItems(dialogo)) {
			if (item.getData() instanceof ToolItemBean && "validar".equals(((ToolItemBean) item.getData()).getNombre())) {
				validar = item;
			}
		}
		assertNotNull(validar, "botón validar del diálogo");
		validar.notifyListeners(SWT.Selection, new Event());
		procesarEventos();
		vigilarDialogos = false;
		assertTrue(dialogo.isDisposed());
		// El servidor cierra la pantalla
		servidor.guion();
		LanzadorEventoServidor.getInstante().interpretarOrden("<pantallaFin nombrePantalla=\"demo08\"/>");
		procesarEventos();

		File[] hojas = new File(Aplicacion.getInstante().getTemporalAdjuntos()).listFiles((d, n) -> n.startsWith("DatosGrid_"));
		assertNotNull(hojas);
		assertEquals(1, hojas.length, Arrays.toString(hojas));
		try (InputStream in = new FileInputStream(hojas[0]); Workbook libro = WorkbookFactory.create(in)) {
			List<String> filas = new ArrayList<String>();
			for (org.apache.poi.ss.usermodel.Row fila : libro.getSheetAt(0)) {
				StringBuilder texto = new StringBuilder();
				for (org.apache.poi.ss.usermodel.Cell celda : fila) {
					texto.append(new org.apache.poi.ss.usermodel.DataFormatter().formatCellValue(celda).trim()).append('|');
				}
				filas.add(texto.toString());
			}
			assertEquals(Arrays.asList("Artículo|Cantidad|", "TORNILLO M8|100|", "LLAVE INGLESA|1|"), filas);
		}
	}

	/** Una pulsación (letra o tecla de función, con o sin modificadores) que el mapa de teclado asigna a la función. */
	private static Event teclaDeFuncion(int funcionKBD) {
		List<Integer> teclas = new ArrayList<Integer>();
		for (int f = SWT.F1; f <= SWT.F12; f++) {
			teclas.add(f);
		}
		for (char c = 'a'; c <= 'z'; c++) {
			teclas.add((int) c);
		}
		for (int modificadores : new int[] {0, SWT.CTRL, SWT.ALT, SWT.SHIFT, SWT.CTRL | SWT.SHIFT, SWT.ALT | SWT.SHIFT, SWT.CTRL | SWT.ALT}) {
			for (int tecla : teclas) {
				if (MapaTeclado.getFuncionKBD(tecla, modificadores) == funcionKBD) {
					Event pulsacion = new Event();
					pulsacion.keyCode = tecla;
					pulsacion.stateMask = modificadores;
					return pulsacion;
				}
			}
		}
		throw new AssertionError("ninguna tecla para la función " + funcionKBD);
	}

	private static String celda(int linea, int columna, String valor) {
		return "<actualizarCampo nombrePantalla=\"demo08\" nombreCampo=\"lineas\" nuevoValor=\"" + valor
				+ "\" protegido=\"0\" activado=\"1\" numLinea=\"" + linea + "\" c=\"" + columna + "\"/>";
	}

	private static List<ToolItem> buscarToolItems(Control control) {
		List<ToolItem> items = new ArrayList<ToolItem>();
		if (control instanceof ToolBar) {
			items.addAll(Arrays.asList(((ToolBar) control).getItems()));
		}
		if (control instanceof Composite) {
			for (Control hijo : ((Composite) control).getChildren()) {
				items.addAll(buscarToolItems(hijo));
			}
		}
		return items;
	}

	/** O17 parametrizar un ticket a la impresora de tickets: el texto del ticket con los datos llega al dispositivo RAW. */
	@Test
	void parametrizarTicketLoImprimeEnElDispositivoRAW() throws Exception {
		servidor.guion();
		File salida = tmp.resolve("tickets.prn").toFile();

		LanzadorEventoServidor.getInstante().interpretarOrden("<parametrizar tipoDocumento=\"3\" documento=\""
				+ documento("factura_datos.xml") + "\" plantilla=\"" + documento("factura.xml") + "\" infoDocumento=\"factura\""
				+ " editar=\"false\" nombreImpresora=\"Tickets\"/>");
		for (int i = 0; i < 100 && !salida.isFile(); i++) {
			procesarEventos();
			TimeUnit.MILLISECONDS.sleep(100);
		}

		assertTrue(salida.isFile(), "salida de la impresora de tickets en " + salida);
		String texto = new String(Files.readAllBytes(salida.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(texto.contains("Factura F-2024/0017"), texto);
		assertTrue(texto.indexOf("Tornillo M8") < texto.indexOf("Llave inglesa"), texto);
	}

	/** O16 cargaImpresoras: el cliente contesta con "Previsualizar" y sus dispositivos. */
	@Test
	void cargaImpresorasDevuelveLosDispositivos() throws Exception {
		servidor.guion();

		LanzadorEventoServidor.getInstante().interpretarOrden("<cargaImpresoras/>");
		procesarEventos();

		List<String> mensajes = servidor.mensajes();
		assertEquals(1, mensajes.size(), mensajes.toString());
		for (String impresora : new String[] {"Previsualizar", "Impresora fichero", "Pantalla", "Tickets"}) {
			assertTrue(mensajes.get(0).contains("<impresora name=\"" + impresora + "\"/>"), mensajes.get(0));
		}
	}

	/** O17 enviaFicheroParametrizar: la plantilla editada en el cliente se sube al servidor por HTTP. */
	@Test
	void enviaFicheroParametrizarSubeLaPlantillaAlServidor() throws Exception {
		servidor.guion();
		byte[] plantilla = ImpresionDocumentosTest.class.getResourceAsStream("/informes/factura.xml").readAllBytes();
		Files.write(Path.of(Aplicacion.getInstante().getTemporalEtiquetas(), "etiqueta_envio.xml"), plantilla);

		LanzadorEventoServidor.getInstante().interpretarOrden(ordenDelServidor());
		procesarEventos();

		Path recibido = tmp.resolve("recibidos").resolve("etiqueta_envio.xml");
		assertTrue(Files.isRegularFile(recibido), "fichero recibido en el servidor: " + recibido);
		assertEquals(new String(plantilla, StandardCharsets.UTF_8), new String(Files.readAllBytes(recibido), StandardCharsets.UTF_8));
	}

	/** O16 impresWriteGrpDoc y luego impresReadGrpDoc: la asociación grupo de documentos - impresora se guarda y se devuelve. */
	@Test
	void asociacionDeImpresorasSeGuardaYSeDevuelveAlServidor() throws Exception {
		servidor.guion("<impresReadGrpDoc/>");

		LanzadorEventoServidor.getInstante().interpretarOrden("<impresWriteGrpDoc><grpdoc num=\"1\" valor=\"Visualizar\"/>"
				+ "<grpdoc num=\"3\" valor=\"Etiquetas\"/></impresWriteGrpDoc>");
		procesarEventos();

		// Guardada en configuracion.xml de la conexión activa
		Conexion releida = (Conexion) TrataXMLConexiones.cargarConfiguracionXML(Aplicacion.getInstante().getRutaHome() + "configuracion.xml")
				.getConexiones().get(0);
		assertEquals("Visualizar", releida.getAsocImpresoras().get(1));
		assertEquals("Etiquetas", releida.getAsocImpresoras().get(3));
		// Y devuelta al servidor cuando la pide (evento 104)
		String respuesta = null;
		for (String mensaje : servidor.mensajes()) {
			if (mensaje.contains("<impresReadGrpDoc")) {
				respuesta = mensaje;
			}
		}
		assertNotNull(respuesta, servidor.mensajes().toString());
		assertTrue(respuesta.contains("<grpdoc num=\"1\" valor=\"Visualizar\"/>"), respuesta);
		assertTrue(respuesta.contains("<grpdoc num=\"3\" valor=\"Etiquetas\"/>"), respuesta);
	}

	/**
	 * Servidor de aplicaciones de prueba: lee cada mensaje del cliente hasta &lt;wait/&gt; y
	 * contesta con la siguiente orden del guion, o con controlCliente si se ha acabado.
	 */
	private static class ServidorPrueba {

		private final ServerSocket servidorSocket;
		private final LinkedList<String> guion = new LinkedList<String>();
		private final List<String> mensajes = Collections.synchronizedList(new ArrayList<String>());

		ServidorPrueba() throws Exception {
			servidorSocket = new ServerSocket(0);
			Thread hilo = new Thread(this::atender, "servidor-prueba");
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

		private void atender() {
			try (Socket socket = servidorSocket.accept()) {
				InputStream in = socket.getInputStream();
				OutputStream out = socket.getOutputStream();
				String mensaje;
				while (!(mensaje = leerHastaWait(in)).isEmpty()) {
					if (mensaje.contains("<ping")) {
						continue;
					}
					mensajes.add(mensaje);
					out.write((siguiente() + "<wait/>").getBytes(StandardCharsets.UTF_8));
					out.flush();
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
