package principal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static principal.ServidorPrueba.documento;
import static principal.ServidorPrueba.leerHastaWait;
import static principal.ServidorPrueba.puertoLibre;
import static principal.UtilPruebasSwt.iniciarDisplay;
import static principal.UtilPruebasSwt.procesarEventos;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
import org.eclipse.swt.widgets.Button;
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

import principal.pantallas.conexiones.Conexion;
import principal.pantallas.conexiones.TrataXMLConexiones;
import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoGrafica;
import impresoras.comun.TrataXMLDispositivos;
import ralsaDex.FuncionesImpresion;
import servidores.ServidorSimulado;
import teclado.MapaTeclado;

/**
 * Trabajos de impresión y documentos como los manda el servidor: cada orden entra por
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
		display = iniciarDisplay();
		Aplicacion aplicacion = Aplicacion.getInstante();
		// Las carpetas de datos del cliente (si otra prueba fijó antes un user.home temporal, ya no existen)
		for (String carpeta : new String[] {aplicacion.getRutaHome(), aplicacion.getCachePantallas(), aplicacion.getCache_impre(),
				aplicacion.getPlantillas(), aplicacion.getTemporalAdjuntos(), aplicacion.getTemporalPdfs(), aplicacion.getTemporalXlss(),
				aplicacion.getTemporalEtiquetas()}) {
			Files.createDirectories(Path.of(carpeta));
		}

		// Servidor de seguridad simulado: sesión y descarga de los ficheros por HTTP
		Path ficheros = Files.createDirectories(tmp.resolve("ficheros"));
		for (String nombre : new String[] {"factura.xml", "factura_datos.xml", "ventas.xml", "ventas_plantilla.xlsx", "ventas_mes.jrxml",
				"entorno.xml", "pedidos.zip", "pedidos_campos.xml"}) {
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
				"--orden", "<enviaFicheroParametrizar rutaFichero=\"etiqueta_envio.xml\" documento=\"@\"/>",
				"--orden", "<enviaFicheroPlantillaXls rutaFichero=\"pedidos.zip\" documento=\"@\"/>");
		ServidorPrueba.iniciarSesionSeguridad(puertoAppSeguridad, puertoHttp);

		// Como Cliente y Evento.iniciar: conexión del motor de informes, temporizador, protocolo sin cifrar y escritorio
		es.altenor.informes.controlador.ConectorInformes.iniciarConexion(new es.altenor.cliente.controlador.conexiones.ConexionInformes());
		servidor = new ServidorPrueba();
		servidor.conectarEscritorio(display);
	}

	@AfterAll
	static void terminar() throws Exception {
		seguridad.detener();
		servidor.cerrarConEscritorio(display);
	}

	/** Órdenes del guion del servidor simulado ya leídas, por su raíz. */
	private static final java.util.Map<String, String> ordenesLeidas = new java.util.HashMap<String, String>();

	/** La orden del guion del servidor simulado con esa raíz, con los ids de descarga y subida ya puestos. */
	private static synchronized String ordenDelServidor(String raiz) throws Exception {
		for (int i = 0; i < 5 && !ordenesLeidas.containsKey(raiz); i++) {
			try (Socket s = new Socket("127.0.0.1", puertoAppSeguridad)) {
				s.getOutputStream().write("/H1:prueba /Vnocrpt".getBytes(StandardCharsets.UTF_8));
				s.getOutputStream().flush();
				leerHastaWait(s.getInputStream()); // número de reconexión
				String orden = leerHastaWait(s.getInputStream());
				orden = orden.substring(0, orden.length() - "<wait/>".length());
				assertTrue(orden.startsWith("<"), orden);
				ordenesLeidas.put(orden.substring(1).split("[ />]")[0], orden);
			}
		}
		assertNotNull(ordenesLeidas.get(raiz), ordenesLeidas.toString());
		return ordenesLeidas.get(raiz);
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

	/** xml2xls: el cliente descarga los datos y la plantilla, y la hoja resultante tiene los datos en sus celdas. */
	@Test
	void xml2xlsDescargaDatosYPlantillaYDejaLosDatosEnLasCeldas() throws Exception {
		servidor.guion();
		String xml = documento(puertoAppSeguridad, "ventas.xml");
		String plantilla = documento(puertoAppSeguridad, "ventas_plantilla.xlsx");
		// Aquí no hay programa asociado a .xls: Desktop.open falla y el cliente lo avisa en un MessageBox
		int[] cerrados = new int[1];
		vigilarDialogos = true;
		display.timerExec(500, () -> cerrarDialogosNativos(cerrados));

		LanzadorEventoServidor.getInstante().interpretarOrden("<xml2xls idDocumentoXML=\"" + xml + "\" idDocumentoXLS=\""
				+ plantilla + "\" idDocumentoXLSX=\"" + plantilla + "\"/>");
		procesarEventos(display);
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
	 * imprimir: el documento del servidor va a la cola de impresión y de ahí a la impresora pedida, un dispositivo
	 * de salida directa a un fichero; la siguiente orden lo imprime en el dispositivo RAW "Visualizar" (en pantalla).
	 * (Un dispositivo RAW que no es "Visualizar" es una impresora del sistema por su nombre: aquí no hay ninguna.)
	 */
	@Test
	void imprimirEnviaElDocumentoALaImpresoraYAlVisualizador() throws Exception {
		File salida = tmp.resolve("impresora.prn").toFile();
		servidor.guion("<imprimir numDependencia=\"0\" isStream=\"true\" nombreImpresora=\"Pantalla\" plantilla=\"\""
				+ " documento=\"" + documento(puertoAppSeguridad, "listado.txt") + "\" dependencia=\"\"/>");

		LanzadorEventoServidor.getInstante().interpretarOrden("<imprimir numDependencia=\"0\" isStream=\"true\""
				+ " nombreImpresora=\"Impresora fichero\" plantilla=\"\" documento=\"" + documento(puertoAppSeguridad, "listado.txt") + "\" dependencia=\"\"/>");
		StyledText visualizado = null;
		for (int i = 0; i < 100 && (visualizado == null || !salida.isFile()); i++) {
			procesarEventos(display);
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

	/** Espaciado "Sencillo" de una impresora gráfica: una línea de la letra, no menos que su tamaño en puntos. */
	@Test
	void elEspaciadoSencilloDeUnaImpresoraGraficaEsElAltoDeLaLetra() {
		DispositivoGrafica grafica = new DispositivoGrafica(new Dispositivo());
		grafica.setTamanhoFuente(12);
		grafica.setEspaciado("Sencillo");
		double espaciado = FuncionesImpresion.obtenerEspaciado(grafica);
		assertTrue(espaciado >= 25.4 * 12 / 72, "espaciado " + espaciado);
	}

	/** parametrizar a "Previsualizar" con ruta de fichero: plantilla y datos del servidor dan un PDF con los datos. */
	@Test
	void parametrizarGeneraElPDFConLosDatosEnLaRutaPedida() throws Exception {
		servidor.guion();
		Path carpeta = Files.createDirectories(tmp.resolve("facturas"));
		File pdf = carpeta.resolve("F-2024-0017.pdf").toFile();

		LanzadorEventoServidor.getInstante().interpretarOrden("<parametrizar tipoDocumento=\"1\" documento=\""
				+ documento(puertoAppSeguridad, "factura_datos.xml") + "\" plantilla=\"" + documento(puertoAppSeguridad, "factura.xml") + "\" infoDocumento=\"factura\""
				+ " editar=\"false\" nombreImpresora=\"Previsualizar\" firmaPDFDig=\"false\" rutaFichero=\"" + pdf + "\"/>");
		// La impresión va en su propio hilo
		for (int i = 0; i < 100 && !pdf.isFile(); i++) {
			procesarEventos(display);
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
	 * En el grid de una pantalla el usuario pide imprimirlo (KBD 63) y valida el diálogo con "Excel": la hoja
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
		procesarEventos(display);
		CustomShell pantalla = (CustomShell) garnorex.GestorPantallas.getInstance().getPantalla("demo08");
		Table tabla = (Table) pantalla.getHashMapControlesPorNombre().get("lineas");
		assertEquals(2, tabla.getItemCount());

		// Tecla de la función 63 sobre el grid: abre el diálogo de impresión del grid
		Event pulsacion = teclaDeFuncion(63);
		tabla.setFocus();
		tabla.notifyListeners(SWT.KeyDown, pulsacion);
		procesarEventos(display);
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
		procesarEventos(display);
		vigilarDialogos = false;
		assertTrue(dialogo.isDisposed());
		// El servidor cierra la pantalla
		servidor.guion();
		LanzadorEventoServidor.getInstante().interpretarOrden("<pantallaFin nombrePantalla=\"demo08\"/>");
		procesarEventos(display);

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

	/** parametrizar un ticket a la impresora de tickets: el texto del ticket con los datos llega al dispositivo RAW. */
	@Test
	void parametrizarTicketLoImprimeEnElDispositivoRAW() throws Exception {
		servidor.guion();
		File salida = tmp.resolve("tickets.prn").toFile();

		LanzadorEventoServidor.getInstante().interpretarOrden("<parametrizar tipoDocumento=\"3\" documento=\""
				+ documento(puertoAppSeguridad, "factura_datos.xml") + "\" plantilla=\"" + documento(puertoAppSeguridad, "factura.xml") + "\" infoDocumento=\"factura\""
				+ " editar=\"false\" nombreImpresora=\"Tickets\"/>");
		for (int i = 0; i < 100 && !salida.isFile(); i++) {
			procesarEventos(display);
			TimeUnit.MILLISECONDS.sleep(100);
		}

		assertTrue(salida.isFile(), "salida de la impresora de tickets en " + salida);
		String texto = new String(Files.readAllBytes(salida.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(texto.contains("Factura F-2024/0017"), texto);
		assertTrue(texto.indexOf("Tornillo M8") < texto.indexOf("Llave inglesa"), texto);
	}

	/** cargaImpresoras: el cliente contesta con "Previsualizar" y sus dispositivos. */
	@Test
	void cargaImpresorasDevuelveLosDispositivos() throws Exception {
		servidor.guion();

		LanzadorEventoServidor.getInstante().interpretarOrden("<cargaImpresoras/>");
		procesarEventos(display);

		List<String> mensajes = servidor.mensajes();
		assertEquals(1, mensajes.size(), mensajes.toString());
		for (String impresora : new String[] {"Previsualizar", "Impresora fichero", "Pantalla", "Tickets"}) {
			assertTrue(mensajes.get(0).contains("<impresora name=\"" + impresora + "\"/>"), mensajes.get(0));
		}
	}

	/** enviaFicheroParametrizar: la plantilla editada en el cliente se sube al servidor por HTTP. */
	@Test
	void enviaFicheroParametrizarSubeLaPlantillaAlServidor() throws Exception {
		servidor.guion();
		byte[] plantilla = ImpresionDocumentosTest.class.getResourceAsStream("/informes/factura.xml").readAllBytes();
		Files.write(Path.of(Aplicacion.getInstante().getTemporalEtiquetas(), "etiqueta_envio.xml"), plantilla);

		LanzadorEventoServidor.getInstante().interpretarOrden(ordenDelServidor("enviaFicheroParametrizar"));
		procesarEventos(display);

		Path recibido = tmp.resolve("recibidos").resolve("etiqueta_envio.xml");
		assertTrue(Files.isRegularFile(recibido), "fichero recibido en el servidor: " + recibido);
		assertEquals(new String(plantilla, StandardCharsets.UTF_8), new String(Files.readAllBytes(recibido), StandardCharsets.UTF_8));
	}

	/** impresWriteGrpDoc y luego impresReadGrpDoc: la asociación grupo de documentos - impresora se guarda y se devuelve. */
	@Test
	void asociacionDeImpresorasSeGuardaYSeDevuelveAlServidor() throws Exception {
		servidor.guion("<impresReadGrpDoc/>");

		LanzadorEventoServidor.getInstante().interpretarOrden("<impresWriteGrpDoc><grpdoc num=\"1\" valor=\"Visualizar\"/>"
				+ "<grpdoc num=\"3\" valor=\"Etiquetas\"/></impresWriteGrpDoc>");
		procesarEventos(display);

		// Guardada en configuracion.xml de la conexión activa
		Conexion releida = TrataXMLConexiones.cargarConfiguracionXML(Aplicacion.getInstante().getRutaHome() + "configuracion.xml")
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

	/** Los controles de la clase dada bajo un control, en el orden del árbol. */
	private static <T extends Control> List<T> buscarControles(Control control, Class<T> clase) {
		List<T> controles = new ArrayList<T>();
		if (clase.isInstance(control)) {
			controles.add(clase.cast(control));
		}
		if (control instanceof Composite) {
			for (Control hijo : ((Composite) control).getChildren()) {
				controles.addAll(buscarControles(hijo, clase));
			}
		}
		return controles;
	}

	/** Pulsa el botón del diálogo abierto con ese título. */
	private static void pulsar(Shell shell, String boton) {
		for (Button b : buscarControles(shell, Button.class)) {
			if (boton.equals(b.getText())) {
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
	}

	/** El diálogo abierto con ese título, o null. */
	private static Shell dialogo(String titulo) {
		for (Shell shell : display.getShells()) {
			if (!shell.isDisposed() && titulo.equals(shell.getText())) {
				return shell;
			}
		}
		return null;
	}

	/**
	 * imprimirDocOfimatico: en el intérprete de informes avanzados el usuario elige una plantilla Excel de su carpeta de
	 * plantillas; sus fórmulas {F:..} se piden al servidor (evento 113), que las resuelve (orden resolverFormulas), y la
	 * copia de la hoja queda con los valores.
	 */
	@Test
	void imprimirDocOfimaticoRellenaLaHojaConLasFormulasQueResuelveElServidor() throws Exception {
		try (InputStream in = ImpresionDocumentosTest.class.getResourceAsStream("/informes/balance.xlsx")) {
			Files.copy(in, Path.of(Aplicacion.getInstante().getPlantillas(), "balance.xlsx"), StandardCopyOption.REPLACE_EXISTING);
		}
		servidor.guion("<resolverFormulas><formulaSolved idformula=\"1\" idperiodo=\"0\" solucion=\"(1250,75)\"/>"
				+ "<formulaSolved idformula=\"2\" idperiodo=\"0\" solucion=\"-300\"/>"
				+ "<formulaSolved idformula=\"3\" idperiodo=\"0\" solucion=\"4.810,20\"/></resolverFormulas>");
		display.timerExec(300, () -> {
			Shell selector = dialogo("Selecci\u00f3n de periodos");
			buscarControles(selector, org.eclipse.swt.widgets.Combo.class).get(0).setText("balance.xlsx");
			pulsar(selector, "Validar");
		});

		LanzadorEventoServidor.getInstante().interpretarOrden("<imprimirDocOfimatico/>");
		// La hoja se escribe en el hilo de impresión, tras la respuesta del servidor
		org.apache.poi.ss.usermodel.Row[] filas = null;
		for (int i = 0; i < 100 && filas == null; i++) {
			procesarEventos(display);
			TimeUnit.MILLISECONDS.sleep(100);
			File[] hojas = new File(Aplicacion.getInstante().getCache_impre()).listFiles((d, n) -> n.endsWith("_balance.xlsx"));
			if (hojas != null && hojas.length == 1) {
				try (InputStream in = new FileInputStream(hojas[0]); Workbook libro = WorkbookFactory.create(in)) {
					Sheet hoja = libro.getSheetAt(0);
					if (hoja.getRow(2).getCell(1).getCellType() == org.apache.poi.ss.usermodel.CellType.NUMERIC) {
						filas = new org.apache.poi.ss.usermodel.Row[] {hoja.getRow(2), hoja.getRow(3), hoja.getRow(4)};
					}
				} catch (Exception e) {
					// aún escribiéndose
				}
			}
		}

		// El hilo de impresión termina; la hoja se abre luego en el hilo de la interfaz (aquí sin programa asociado)
		boolean enCurso = true;
		for (int i = 0; i < 50 && enCurso; i++) {
			procesarEventos(display);
			TimeUnit.MILLISECONDS.sleep(100);
			enCurso = Thread.getAllStackTraces().keySet().stream().anyMatch(h -> Arrays.toString(h.getStackTrace()).contains("HiloImpresionDInformes"));
		}
		assertTrue(!enCurso, "el hilo de impresión no termina");
		List<String> mensajes = servidor.mensajes();
		assertEquals("resolverFormulas", servidor.recibidos().get(0));
		assertTrue(mensajes.get(0).contains("contenido=\"SALDO(430)\"")
				&& mensajes.get(0).contains("contenido=\"RESULTADO\""), mensajes.toString());
		assertNotNull(filas, "hoja con las fórmulas resueltas en " + Aplicacion.getInstante().getCache_impre());
		assertEquals(1250.75, filas[0].getCell(1).getNumericCellValue(), 1e-9);
		assertEquals(-300, filas[1].getCell(1).getNumericCellValue(), 1e-9);
		assertEquals("Resultado del ejercicio: 4.810,20 euros", filas[2].getCell(0).getStringCellValue());
	}

	/**
	 * Cuando se abre el generador de reportes da a sus parámetros estos valores, cada uno con Intro, y valida con F2.
	 */
	private void rellenarParametrosDelGenerador(String... valores) {
		display.timerExec(300, () -> {
			for (Shell shell : display.getShells()) {
				if (!shell.isDisposed() && shell.getChildren().length > 0 && shell.getChildren()[0] instanceof principal.pantallas.reportes.GeneradorDeReportes) {
					Table tabla = buscarControles(shell, Table.class).get(0);
					Event seleccion = new Event();
					seleccion.item = tabla.getItem(0);
					tabla.setSelection(0);
					tabla.notifyListeners(SWT.Selection, seleccion);
					StyledText valor = null;
					for (StyledText texto : buscarControles(shell, StyledText.class)) {
						valor = texto.isEnabled() ? texto : valor;
					}
					for (int i = 0; i <= valores.length; i++) {
						if (i < valores.length) {
							valor.setText(valores[i]);
						}
						Event pulsacion = new Event();
						pulsacion.keyCode = i < valores.length ? SWT.CR : SWT.F2;
						valor.notifyListeners(SWT.KeyUp, pulsacion);
					}
				}
			}
		});
	}

	/**
	 * informePersonalizado: el cliente descarga el reporte Jasper y los datos de entorno, el usuario da valor a sus
	 * parámetros en el generador de reportes y el cliente devuelve (evento 116) el fichero con los parámetros.
	 */
	@Test
	void informePersonalizadoDevuelveLosParametrosDelReporte() throws Exception {
		servidor.guion();
		rellenarParametrosDelGenerador("Bar Central", "2024-03-01");

		LanzadorEventoServidor.getInstante().interpretarOrden("<informePersonalizado editar=\"false\" plantilla=\"" + documento(puertoAppSeguridad, "ventas_mes.jrxml")
				+ "\" datosEntorno=\"" + documento(puertoAppSeguridad, "entorno.xml") + "\" infoDocumento=\"ventas_mes\"/>");
		procesarEventos(display);

		List<String> mensajes = servidor.mensajes();
		assertEquals(1, mensajes.size(), mensajes.toString());
		assertTrue(mensajes.get(0).contains("<informePersonalizado") && mensajes.get(0).contains("nombreFichero=\"ventas_mes_parametros.xml\""), mensajes.get(0));
		String parametros = new String(Files.readAllBytes(Path.of(Aplicacion.getInstante().getTemporalEtiquetas(), "ventas_mes_parametros.xml")),
				StandardCharsets.UTF_8);
		assertTrue(parametros.matches("(?s).*<parametro nombre=\"CLIENTE\"[^>]*valor=\"Bar Central\".*"), parametros);
		assertTrue(parametros.matches("(?s).*<parametro nombre=\"FECHA_DESDE\"[^>]*valor=\"2024-03-01\".*"), parametros);
		assertTrue(parametros.matches("(?s).*<parametro nombre=\"Altenor_Empresa\"[^>]*valor=\"Altenor Demo S.L.\".*"), parametros);
	}

	/**
	 * informePersonalizado con un parámetro de un tipo sin nombre en el generador (java.lang.Long): sale en la tabla
	 * con los demás y su valor llega al fichero de parámetros.
	 */
	@Test
	void informePersonalizadoConParametroLongLoDevuelve() throws Exception {
		Files.writeString(tmp.resolve("ficheros").resolve("ventas_anio.jrxml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<jasperReport xmlns=\"http://jasperreports.sourceforge.net/jasperreports\" name=\"ventas_anio\">\n"
				+ "\t<parameter name=\"ANIO\" class=\"java.lang.Long\"><parameterDescription><![CDATA[Año]]></parameterDescription></parameter>\n"
				+ "\t<parameter name=\"CLIENTE\" class=\"java.lang.String\"><parameterDescription><![CDATA[Cliente]]></parameterDescription></parameter>\n"
				+ "</jasperReport>\n");
		servidor.guion();
		rellenarParametrosDelGenerador("2024", "Bar Central");

		LanzadorEventoServidor.getInstante().interpretarOrden("<informePersonalizado editar=\"false\" plantilla=\"" + documento(puertoAppSeguridad, "ventas_anio.jrxml")
				+ "\" datosEntorno=\"" + documento(puertoAppSeguridad, "entorno.xml") + "\" infoDocumento=\"ventas_anio\"/>");
		procesarEventos(display);

		String parametros = new String(Files.readAllBytes(Path.of(Aplicacion.getInstante().getTemporalEtiquetas(), "ventas_anio_parametros.xml")),
				StandardCharsets.UTF_8);
		assertTrue(parametros.matches("(?s).*<parametro nombre=\"CLIENTE\"[^>]*valor=\"Bar Central\".*"), parametros);
		assertTrue(parametros.matches("(?s).*<parametro nombre=\"ANIO\"[^>]*valor=\"2024\".*"), parametros);
	}

	/**
	 * editarPlantillaXls y enviaFicheroPlantillaXls: el cliente descarga la plantilla Excel y los campos posibles, el
	 * usuario elige los campos en el diseñador, el cliente devuelve el zip (evento 118) y el servidor lo pide por HTTP.
	 */
	@Test
	void editarPlantillaXlsDevuelveLaPlantillaYElServidorLaRecibe() throws Exception {
		servidor.guion(ordenDelServidor("enviaFicheroPlantillaXls"));
		display.timerExec(300, () -> {
			Shell disenador = dialogo("Plantilla Excel");
			for (org.eclipse.swt.widgets.TableItem campo : buscarControles(disenador, Table.class).get(0).getItems()) {
				campo.setChecked(!campo.getText().equals("PEDIDO.FECHA"));
			}
			pulsar(disenador, "Aceptar");
		});

		LanzadorEventoServidor.getInstante().interpretarOrden("<editarPlantillaXls plantillaXls=\"pedidos\" plantilla=\"" + documento(puertoAppSeguridad, "pedidos.zip")
				+ "\" plantXlsCamposPosibles=\"" + documento(puertoAppSeguridad, "pedidos_campos.xml") + "\"/>");
		procesarEventos(display);

		List<String> mensajes = servidor.mensajes();
		assertTrue(mensajes.get(0).contains("<editarPlantillaXls") && mensajes.get(0).contains("nombreFichero=\"pedidos.zip\""), mensajes.toString());
		Path recibido = tmp.resolve("recibidos").resolve("pedidos.zip");
		assertTrue(Files.isRegularFile(recibido), "zip recibido en el servidor: " + recibido);
		try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(recibido.toFile())) {
			assertNotNull(zip.getEntry("pedidos.xlsx"));
			String resultado = new String(zip.getInputStream(zip.getEntry("pedidos.xml")).readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(resultado.contains("\"PEDIDO.CLIENTE\"") && resultado.contains("\"PEDIDO.IMPORTE\"") && !resultado.contains("PEDIDO.FECHA"), resultado);
		}
	}
}
