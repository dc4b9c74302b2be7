/*
 * Answers the server's dialogs and runs the client's timers and input devices on screen demo01,
 * with ServidorPrueba acting as a local server that records what the client sends. @BeforeAll
 * caches the screen and menu definitions, applies the appearance colours, connects the desktop and
 * opens demo01 once. The nine tests run in @Order on that shared state. Each scenario starts with
 * guion(); the later checks read mensajes() from index 0, so they count on guion starting a new
 * record. Tests that change static switches (ping interval, touch menus, serial port property,
 * inactivity timer) restore them in finally so later tests see the defaults.
 */
package principal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static principal.UtilPruebasSwt.buscarBoton;
import static principal.UtilPruebasSwt.copiarACache;
import static principal.UtilPruebasSwt.esperar;
import static principal.UtilPruebasSwt.iniciarDisplay;
import static principal.UtilPruebasSwt.procesarEventos;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import garnorex.GestorPantallas;
import impresoras.bean.Dispositivo;
import impresoras.comun.TrataXMLDispositivos;
import lanverex.TempoPing;
import lanverex.TemporizadorCliente;
import principal.pantallas.apariencias.PestanaApariencia;
import variables.ParametrosOpciones;

/**
 * Respuestas del usuario a los diálogos del servidor (lista emergente, evento 3; cancelar la barra de
 * progreso, evento 33), temporizadores (cancelar la salida por inactividad; ping, evento 30), lector serie,
 * teclado táctil y gráfica del grid, a través de LanzadorEventoServidor.interpretarOrden con un
 * socket local que contesta como el servidor.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DialogosYTemporizadoresTest {

	/**
	 * Shared by all ordered tests; set in iniciar and released in terminar.
	 */
	private static Display display;
	private static ServidorPrueba servidor;

	@BeforeAll
	static void iniciar() throws Exception {
		display = iniciarDisplay();
		// Both the screen and the popup menu dm000001 come from the local cache, so no download is
		// needed.
		copiarACache("pantallas/demo01.xml", "menus/dm000001.xml");
		// Como VentanaConexion al conectar: colores de la apariencia (la línea resaltada de la lista emergente)
		PestanaApariencia.aplicarColor(Aplicacion.getInstante().getRutaHome() + "apariencias.xml");
		servidor = new ServidorPrueba();
		servidor.conectarEscritorio(display);
		// Opens demo01 with only the cerrar and validar buttons active.
		servidor.abrirPantalla(display, "demo01", "<controlCamposIni nombrePantalla=\"demo01\" flagPantalla=\"0\" botonesActivos=\"cerrar,validar\"/>");
	}

	@AfterAll
	static void terminar() throws Exception {
		// Closes demo01 and the connection once all tests have run.
		servidor.terminar(display, "demo01");
	}

	@Test
	@Order(1)
	void laOpcionElegidaEnLaListaEmergenteSeEnviaConElEvento3() throws Exception {
		servidor.guion();
		// Focus goes to "nombre" first, so the popup has a field and screen to answer for.
		LanzadorEventoServidor.getInstante().interpretarOrden("<colocaFoco nombrePantalla=\"demo01\" nombreCampo=\"nombre\"/>");
		LanzadorEventoServidor.getInstante().interpretarOrden("<muestraPopUp ficheroTree=\"dm000001\" nodoInicio=\"1\"/>");
		procesarEventos(display);

		Shell lista = null;
		// The popup is recognised by its shell data being a CustomAltenorPopup. If several match,
		// the last one is used.
		for (Shell shell : GestorPantallas.getInstance().getPantalla("demo01").getShell().getShells()) {
			if (shell.getData() instanceof CustomAltenorPopup) {
				lista = shell;
			}
		}
		assertNotNull(lista, "lista emergente");
		// The popup's first child is the option table; menu node 1 has four entries.
		Table tabla = (Table) lista.getChildren()[0];
		assertEquals(4, tabla.getItemCount());
		// La letra de acceso rápido elige la opción (A = Consulta de artículos, opción 3001)
		Event tecla = new Event();
		tecla.keyCode = 'a';
		// Both keyCode and character are set, because the listener may read either.
		tecla.character = 'a';
		tabla.notifyListeners(SWT.KeyDown, tecla);
		procesarEventos(display);

		List<String> mensajes = servidor.mensajes();
		// Only the last message matters: the popup answer must carry option 3001.
		assertTrue(mensajes.get(mensajes.size() - 1).startsWith("<muestraPopUp") && mensajes.get(mensajes.size() - 1).contains("opcionSeleccionada=\"3001\""), mensajes.toString());
		// Choosing an option also closes the popup.
		assertTrue(lista.isDisposed());
	}

	@Test
	@Order(2)
	void cancelarLaBarraDeProgresoSeEnviaEnLaSiguienteActualizacion() throws Exception {
		servidor.guion();
		// botonVisible="true" shows the Cancelar button, and %d takes the progress value of each
		// update.
		String orden = "<actualizarProgressBar texto=\"Calculando\" subTexto=\"Facturas\" botonVisible=\"true\" valor=\"%d\" color=\"\" porcentaje=\"true\"/>";
		LanzadorEventoServidor.getInstante().interpretarOrden(String.format(orden, 30));
		procesarEventos(display);
		// assertInstanceOf returns the cast value, so the screen can be used as a
		// CustomProgressBar directly.
		CustomProgressBar barra = assertInstanceOf(CustomProgressBar.class, GestorPantallas.getInstance().getPantalla("ventanaProgressBar"));
		Button cancelar = buscarBoton(barra.getShell(), "Cancelar");
		cancelar.notifyListeners(SWT.Selection, new Event());
		// The button is disabled right after the click, so cancel cannot be pressed twice.
		assertTrue(!cancelar.getEnabled());

		// The cancel is not sent at once; it goes out with the answer to the next update. The
		// answer to the 30 update carries "continuar", and the answer to the 60 update carries
		// "parar".
		LanzadorEventoServidor.getInstante().interpretarOrden(String.format(orden, 60));
		LanzadorEventoServidor.getInstante().interpretarOrden("<finProgressBar/>");
		procesarEventos(display);

		List<String> mensajes = servidor.mensajes();
		assertTrue(mensajes.get(0).contains("check=\"continuar\""), mensajes.toString());
		assertTrue(mensajes.get(1).startsWith("<actualizarProgressBar") && mensajes.get(1).contains("check=\"parar\""), mensajes.toString());
	}

	@Test
	@Order(3)
	void cancelarLaSalidaPorInactividadNoEnviaElTiempoAgotado() throws Exception {
		servidor.guion();
		// A one-element array, so the timer lambda can record that the warning was seen.
		boolean[] avisado = {false};
		// El aviso de inactividad es modal: la pulsación se programa antes de que aparezca
		display.timerExec(1500, () -> {
			// The warning is modal. This timer runs from its nested loop 1.5 s after scheduling,
			// once the 1-second inactivity time has shown the "Tiempo agotado" shell.
			for (Shell shell : display.getShells()) {
				if ("Tiempo agotado".equals(shell.getText()) && !shell.isDisposed()) {
					avisado[0] = true;
					buscarBoton(shell, "Cancelar salida").notifyListeners(SWT.Selection, new Event());
					// Tras cancelar el temporizador vuelve a empezar: se para para acabar la prueba
					display.asyncExec(TemporizadorCliente::desactivar);
				}
			}
		});
		try {
			LanzadorEventoServidor.getInstante().interpretarOrden("<activarTemporizador tiempo=\"1\"/>");
			// 3 s gives the warning time to appear and be cancelled, and for any timeOut message
			// to be sent if cancelling failed.
			esperar(display, 3000);
		} finally {
			// Sin tiempo: las pruebas siguientes no vuelven a armarlo con TemporizadorCliente.reiniciar()
			ServidorPrueba.quitarTemporizadorInactividad();
		}
		// Guards against passing without the warning ever having appeared.
		assertTrue(avisado[0]);
		for (String mensaje : servidor.mensajes()) {
			assertTrue(!mensaje.contains("<timeOut"), mensaje);
		}
	}

	@Test
	@Order(4)
	void sinMensajesElClienteMandaPingCadaIntervalo() throws Exception {
		// The interval is saved and restored in finally, because ParametrosOpciones is static and
		// shared with later tests.
		int segundos = ParametrosOpciones.I_SEGUNDOS_PING;
		ParametrosOpciones.I_SEGUNDOS_PING = 1;
		try {
			TempoPing.getInstante().reiniciar();
			// 2.6 s covers two 1-second intervals. With pings at about 1.0 and 2.0 s, about 0.6 s
			// has passed since the last message at the check, well under the 1300 ms limit.
			Thread.sleep(2600);
			// Cada ping se envía por el socket (el servidor no lo contesta) y renueva el tiempo del último mensaje
			assertTrue(LanzadorEventoServidor.getInstante().getConectorCliente().getMilisegundosDesdeUltimoMensaje() < 1300);
		} finally {
			// Cancelled before the interval is restored, so no further pings fire at 1-second
			// intervals.
			TempoPing.getInstante().cancelar();
			ParametrosOpciones.I_SEGUNDOS_PING = segundos;
		}
	}
	@Test
	@Order(5)
	void elCodigoLeidoPorElLectorSerieEntraEnElCampoConFocoYSeEnvia() throws Exception {
		// Un par de pseudoterminales hace de lector de códigos de barras: lo escrito en uno llega al otro
		Assumptions.assumeTrue(new java.io.File("/usr/bin/socat").canExecute(), "socat");
		// A fresh folder for the two pseudoterminal links, so repeated runs do not collide.
		Path carpeta = Files.createTempDirectory("lector");
		Path puerto = carpeta.resolve("ttyLector");
		Path lector = carpeta.resolve("ttyEscaner");
		// socat joins two raw pseudoterminals without echo. The client opens ttyLector and the
		// test writes to ttyEscaner.
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + puerto, "pty,raw,echo=0,link=" + lector).start();
		ArrayList<Dispositivo> lectores = new ArrayList<Dispositivo>();
		// RXTX solo busca los nombres habituales (ttyS, ttyUSB...): el pseudoterminal se le indica aparte
		System.setProperty("gnu.io.rxtx.SerialPorts", puerto.toString());
		try {
			// socat creates the links asynchronously. This waits up to 50 × 100 ms = 5 s for both
			// to exist.
			for (int i = 0; i < 50 && !(Files.exists(puerto) && Files.exists(lector)); i++) {
				Thread.sleep(100);
			}
			// A device file with one serial reader on the linked port, written into the data
			// folder.
			String dispositivos = Aplicacion.getInstante().getRutaHome() + "dispositivos.xml";
			Files.writeString(Path.of(dispositivos), "<dispositivos><dispositivo descripcion=\"Escaner\" tipo=\"Lector serie\""
					+ " tipo_conexion=\"Puerto serie\" nombre_puerto_serie=\"" + puerto + "\" dispositivo_raw=\"\" otro_dispositivo=\"\" spooler=\"\">"
					+ "<puerto_serie bits_por_segundo=\"9600\" bits_de_datos=\"8\" paridad=\"0\" bits_parada=\"1\" control_de_flujo=\"0\"/>"
					+ "<lector_serie dispositivo=\"\"/></dispositivo></dispositivos>");
			// Como VentanaConexion al conectar: abre los lectores serie y los dirige al campo con foco
			TrataXMLDispositivos.cargarDispositivosXMLEspecial(dispositivos, lectores, new ArrayList<Dispositivo>(), display);
			assertEquals(1, lectores.size());
			// The port must be open before anything is written, or the code would be lost.
			assertTrue(lectores.get(0).getPuertoSerieBean().estaConectado());
			servidor.guion();
			LanzadorEventoServidor.getInstante().interpretarOrden("<colocaFoco nombrePantalla=\"demo01\" nombreCampo=\"nombre\"/>");
			procesarEventos(display);

			// The CRLF terminator ends the code. It must arrive at the focused field and be sent
			// with tecla KBD_CR.
			Files.write(lector, "8412345678905\r\n".getBytes(StandardCharsets.US_ASCII));
			// Polls up to 3 s while pumping events, since the serial data arrives on another
			// thread and reaches the field through the display.
			long fin = System.currentTimeMillis() + 3000;
			while (servidor.mensajes().isEmpty() && System.currentTimeMillis() < fin) {
				esperar(display, 50);
			}
			List<String> mensajes = servidor.mensajes();
			// Exactly one message: the code is sent once, not once per character.
			assertEquals(1, mensajes.size(), mensajes.toString());
			assertTrue(mensajes.get(0).startsWith("<colocaFoco") && mensajes.get(0).contains("valor=\"8412345678905\"")
					&& mensajes.get(0).contains("tecla=\"KBD_CR\""), mensajes.get(0));
		} finally {
			// Ports are closed before socat is destroyed, and the property is cleared so later
			// port scans use the usual names.
			for (Dispositivo dispositivo : lectores) {
				dispositivo.getPuertoSerieBean().cerrarPuerto();
			}
			socat.destroy();
			System.clearProperty("gnu.io.rxtx.SerialPorts");
		}
	}
	@Test
	@Order(6)
	void conMenusTactilesElTecladoEnPantallaEscribeEnElCampoConFoco() throws Exception {
		boolean tactiles = ParametrosOpciones.B_MENUS_TACTILES;
		// Touch menus make focusing a field show the floating on-screen keyboard checked below.
		ParametrosOpciones.B_MENUS_TACTILES = true;
		try {
			servidor.guion();
			LanzadorEventoServidor.getInstante().interpretarOrden("<colocaFoco nombrePantalla=\"demo01\" nombreCampo=\"nombre\"/>");
			procesarEventos(display);
			CustomShell pantalla = (CustomShell) GestorPantallas.getInstance().getPantalla("demo01");
			assertNotNull(pantalla.getComponentesFlotantes().getComponeteFlotante("tecladoCustomStyledTextFlotante"));
			org.eclipse.swt.custom.StyledText nombre = (org.eclipse.swt.custom.StyledText) pantalla.getHashMapControlesPorNombre().get("nombre");
			nombre.setText("");
			for (String letra : new String[] {"O", "K"}) {
				Button tecla = null;
				for (Shell shell : pantalla.getShell().getShells()) {
					// The keyboard lives in a child shell of the screen; the first shell that has
					// the key is used.
					tecla = tecla != null ? tecla : teclaDe(shell, letra);
				}
				assertNotNull(tecla, "tecla " + letra);
				Event raton = new Event();
				raton.button = 1;
				tecla.notifyListeners(SWT.MouseDown, raton);
				// The key acts on a left-button press and release, not on Selection. The keys are
				// labelled "O" and "K", and the field is expected to read "ok".
				tecla.notifyListeners(SWT.MouseUp, raton);
				procesarEventos(display);
			}
			assertEquals("ok", nombre.getText().trim());
		} finally {
			ParametrosOpciones.B_MENUS_TACTILES = tactiles;
		}
	}

	/** Botón del teclado táctil que escribe la letra dada (la letra va en los datos del botón). */
	private static Button teclaDe(Control control, String letra) {
		// Depth-first search by the letter kept in the button's data, not by its visible label. It
		// returns null when no key matches.
		if (control instanceof Button && letra.equals(control.getData())) {
			return (Button) control;
		}
		if (control instanceof org.eclipse.swt.widgets.Composite) {
			for (Control hijo : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
				Button boton = teclaDe(hijo, letra);
				if (boton != null) {
					return boton;
				}
			}
		}
		return null;
	}
	@Test
	@Order(7)
	void f3EnElGridAbreLaGraficaConSusDatos() throws Exception {
		servidor.guion();
		LanzadorEventoServidor lanzador = LanzadorEventoServidor.getInstante();
		// inicializar="1" clears the grid and numTotalLineas sets three lines before the cell
		// updates.
		lanzador.interpretarOrden("<actualizarCampo nombrePantalla=\"demo01\" nombreCampo=\"lineas\" nuevoValor=\"\" inicializar=\"1\" numTotalLineas=\"3\"/>");
		String[][] filas = {{"TORNILLO", "12"}, {"TUERCA", "30"}, {"ARANDELA", "7"}};
		for (int i = 0; i < filas.length; i++) {
			for (int c = 0; c < 2; c++) {
				lanzador.interpretarOrden("<actualizarCampo nombrePantalla=\"demo01\" nombreCampo=\"lineas\" nuevoValor=\"" + filas[i][c]
						+ "\" protegido=\"0\" activado=\"1\" numLinea=\"" + (i + 2) + "\" c=\"" + c + "\"/>");
			}
		}
		procesarEventos(display);
		CustomShell pantalla = (CustomShell) GestorPantallas.getInstance().getPantalla("demo01");
		Table lineas = (Table) pantalla.getHashMapControlesPorNombre().get("lineas");
		// Three item rows in the table confirm the updates landed.
		assertEquals(3, lineas.getItemCount());
		servidor.guion();

		// F3 (KBD_LUPA, función 67) en el grid abre el generador de gráficas
		Event f3 = new Event();
		f3.keyCode = SWT.F3;
		lineas.setSelection(0);
		// A row is selected first, then F3 is sent as a key press on the grid.
		lineas.notifyListeners(SWT.KeyDown, f3);
		procesarEventos(display);

		Shell dialogo = null;
		for (Shell shell : display.getShells()) {
			for (Shell hija : shell.getShells()) {
				if ("Generador de gráficas".equals(hija.getText())) {
					dialogo = hija;
				}
			}
		}
		assertNotNull(dialogo);
		// The chart window object is stored in the dialog's data under this key. Its private
		// "grafico" field is read by reflection.
		Object ventana = dialogo.getData(ralbeRio.ventanasGenericas.ShellVentanaIndependiente.STR_DATA_SHELL_INDEPENDIENTE);
		java.lang.reflect.Field campo = ventana.getClass().getDeclaredField("grafico");
		campo.setAccessible(true);
		org.jfree.chart.JFreeChart grafico = assertInstanceOf(org.jfree.chart.JFreeChart.class, campo.get(ventana));
		org.jfree.data.category.CategoryDataset datos = grafico.getCategoryPlot().getDataset();
		// Una serie por fila del grid (su primera columna) con el valor de la columna numérica
		assertEquals("[TORNILLO, TUERCA, ARANDELA]", datos.getRowKeys().toString());
		// The value comes from the numeric column, under the category "Cantidad": TUERCA's 30
		// becomes 30.0.
		assertEquals(30.0, datos.getValue("TUERCA", "Cantidad").doubleValue());
		// Closed here so the dialog does not stay open for the next tests.
		dialogo.close();
	}
	@Test
	@Order(8)
	void laTeclaDelEuroDelTecladoEnPantallaEscribeElEuro() throws Exception {
		boolean tactiles = ParametrosOpciones.B_MENUS_TACTILES;
		ParametrosOpciones.B_MENUS_TACTILES = true;
		try {
			servidor.guion();
			LanzadorEventoServidor.getInstante().interpretarOrden("<colocaFoco nombrePantalla=\"demo01\" nombreCampo=\"nombre\"/>");
			procesarEventos(display);
			CustomShell pantalla = (CustomShell) GestorPantallas.getInstance().getPantalla("demo01");
			org.eclipse.swt.custom.StyledText nombre = (org.eclipse.swt.custom.StyledText) pantalla.getHashMapControlesPorNombre().get("nombre");
			nombre.setText("");
			// a los símbolos: ".?123" y luego "#+="
			for (String especial : new String[] {".?123", "#+="}) {
				// Pressed in order: ".?123" switches to the symbols page and "#+=" to the page
				// with the euro key.
				Button boton = null;
				for (Shell shell : pantalla.getShell().getShells()) {
					boton = boton != null ? boton : buscarBoton(shell, especial);
				}
				assertNotNull(boton, especial);
				boton.notifyListeners(SWT.Selection, new Event());
				procesarEventos(display);
			}
			// The euro key is found by its data, like the letter keys.
			Button tecla = null;
			for (Shell shell : pantalla.getShell().getShells()) {
				tecla = tecla != null ? tecla : teclaDe(shell, "\u20AC");
			}
			assertNotNull(tecla, "tecla \u20AC");
			Event raton = new Event();
			raton.button = 1;
			tecla.notifyListeners(SWT.MouseDown, raton);
			tecla.notifyListeners(SWT.MouseUp, raton);
			procesarEventos(display);
			// The euro sign must be written as a single character into the field.
			assertEquals("\u20AC", nombre.getText().trim());
		} finally {
			ParametrosOpciones.B_MENUS_TACTILES = tactiles;
		}
	}
	@Test
	@Order(9)
	void cerrarElTecladoConUnaTeclaPulsadaNoFalla() throws Exception {
		Shell shell = new Shell(display);
		shell.setLayout(new org.eclipse.swt.layout.FillLayout());
		// A standalone keyboard in its own shell, not tied to a screen, so disposing it affects no
		// other test.
		new ralbeRio.tecladoTactil.TecladoTactil(shell, shell, SWT.BORDER);
		shell.pack();
		shell.open();
		procesarEventos(display);
		Button tecla = teclaDe(shell, "A");
		assertNotNull(tecla);
		Event raton = new Event();
		raton.button = 1;
		// The key is pressed but never released.
		tecla.notifyListeners(SWT.MouseDown, raton);
		// se cierra antes del segundo que espera a soltar la tecla
		shell.dispose();
		// 1.5 s lets that pending timer run after disposal. An exception raised while these events
		// run fails the test.
		esperar(display, 1500);
	}
}
