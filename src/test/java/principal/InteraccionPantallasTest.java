package principal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static principal.UtilPruebasSwt.buscar;
import static principal.UtilPruebasSwt.buscarShell;
import static principal.UtilPruebasSwt.control;
import static principal.UtilPruebasSwt.copiarACache;
import static principal.UtilPruebasSwt.iniciarDisplay;
import static principal.UtilPruebasSwt.pantalla;
import static principal.UtilPruebasSwt.procesarEventos;

import garnorex.GestorPantallas;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ralbeRio.combo.CustomCombo;

/**
 * Lo que el usuario hace dentro de las pantallas: teclas, ratón, barras y
 * ventanas auxiliares, con un socket local que contesta como el servidor de aplicaciones.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InteraccionPantallasTest {

	private static Display display;
	private static ServidorPrueba servidor;

	@BeforeAll
	static void iniciar() throws Exception {
		display = iniciarDisplay();
		copiarACache("pantallas/demo01.xml", "pantallas/demo01cmb.xml", "pantallas/demo04.xml", "pantallas/demo01mnu.xml");
		servidor = new ServidorPrueba();
		servidor.conectarEscritorio(display);

		// Pantalla demo01 con su botonera y el menú superior demo01mnu
		servidor.abrirPantalla(display, "demo01", "<controlCamposIni nombrePantalla=\"demo01\" flagPantalla=\"0\" botonesActivos=\"cerrar,validar\" ficheroMenu=\"demo01mnu\"/>",
				"<cargarComboSinAbrir nombrePantalla=\"demo01\" nombreCampo=\"formaPago\" ficheroCombo=\"demo01cmb\" opcionSeleccionada=\"1\"/>");
	}

	@AfterAll
	static void terminar() throws Exception {
		servidor.terminar(display, "demo01");
	}

	/** Pulsación que el campo de texto recibe como VerifyKey (como la tecla real en un StyledText). */
	private static void tecla(StyledText texto, int keyCode, char caracter, int estado) {
		Event evento = new Event();
		evento.keyCode = keyCode;
		evento.character = caracter;
		evento.stateMask = estado;
		evento.doit = true;
		texto.notifyListeners(ST.VerifyKey, evento);
		procesarEventos(display);
	}

	@Test
	@Order(1)
	void textosRapidosGuardaLoTecleadoFiltraPorTipoYLlevaElElegidoAlCampo() throws Exception {
		// Tras cada Enter el servidor pasa el foco al campo siguiente
		servidor.guion("<colocaFoco nombrePantalla=\"demo01\" nombreCampo=\"nombre\"/>");
		LanzadorEventoServidor.getInstante().interpretarOrden("<colocaFoco nombrePantalla=\"demo01\" nombreCampo=\"codigo\"/>");
		procesarEventos(display);
		StyledText codigo = (StyledText) control("demo01", "codigo");
		StyledText nombre = (StyledText) control("demo01", "nombre");
		// Lo tecleado y enviado con Enter queda en las colas de textos rápidos (números y textos)
		codigo.setText("1500");
		tecla(codigo, SWT.CR, '\r', 0);
		nombre.setText("LUIS GARCIA");
		tecla(nombre, SWT.CR, '\r', 0);
		assertEquals(2, servidor.mensajes().size(), servidor.mensajes().toString());

		// Ctrl+T (KBD 38) en el campo abre la ventana con los últimos textos
		nombre.setText("");
		tecla(nombre, 't', (char) 0x14, SWT.CTRL);
		Shell ventana = buscarShell(display, "Últimos textos");
		assertNotNull(ventana);
		List<Control> tablas = new ArrayList<Control>();
		buscar(ventana, Table.class, tablas);
		Table tabla = (Table) tablas.get(0);
		// Filtro Textos con el último texto del campo seleccionado
		assertEquals(9, tabla.getSelectionIndex());
		assertEquals("LUIS GARCIA", Aplicacion.getInstante().getContenedorTextos().getElementoColaTexto(9));

		// El filtro Números enseña la cola de números; Enter lleva el elegido al campo
		List<Control> botones = new ArrayList<Control>();
		buscar(ventana, Button.class, botones);
		Button numeros = null;
		for (Control boton : botones) {
			if ("Números".equals(((Button) boton).getText())) {
				numeros = (Button) boton;
			}
		}
		assertNotNull(numeros);
		numeros.notifyListeners(SWT.MouseDown, new Event());
		Event enter = new Event();
		enter.keyCode = SWT.CR;
		enter.character = '\r';
		tabla.notifyListeners(SWT.KeyDown, enter);
		procesarEventos(display);

		assertTrue(ventana.isDisposed());
		assertEquals("1500", nombre.getText().trim());
	}

	@Test
	@Order(2)
	void colocaFocoEnUnCampoClaveMuestraElBocadilloF6QuePideLaVentanaDeSeleccion() throws Exception {
		servidor.guion("<controlCamposIni nombrePantalla=\"demo04\" flagPantalla=\"0\" botonesActivos=\"cerrar,validar\"/>");
		LanzadorEventoServidor.getInstante().interpretarOrden("<pantallaIni nombrePantalla=\"demo04\"/>");
		procesarEventos(display);
		servidor.guion();

		// Opción "Visualizar bocadillos de funcionalidad F6" activa (valor por defecto)
		assertTrue(variables.ParametrosOpciones.B_MODO_MOSTRAR_BOCADILLOS);
		LanzadorEventoServidor.getInstante().interpretarOrden("<colocaFoco nombrePantalla=\"demo04\" nombreCampo=\"cliente\"/>");
		procesarEventos(display);

		assertNotNull(pantalla("demo04").getComponentesFlotantes().getComponeteFlotante("toolbarCustomStyledTextFlotante"));
		Shell bocadillo = null;
		for (Shell hija : pantalla("demo04").getShell().getShells()) {
			if (hija.isVisible() && hija.getToolTipText() != null && hija.getToolTipText().startsWith("Ventana de selección")) {
				bocadillo = hija;
			}
		}
		assertNotNull(bocadillo, "bocadillo F6 del campo clave");
		bocadillo.notifyListeners(SWT.MouseUp, new Event());
		procesarEventos(display);

		List<String> mensajes = servidor.mensajes();
		assertEquals(1, mensajes.size(), mensajes.toString());
		assertTrue(mensajes.get(0).startsWith("<colocaFoco") && mensajes.get(0).contains("tecla=\"KBD_F6\"")
				&& mensajes.get(0).contains("nombreCampo=\"cliente\""), mensajes.get(0));
	}

	@Test
	@Order(3)
	void f6EnUnCampoFicheroAbreElDialogoYPoneCarpetaYFichero() throws Exception {
		Path carpeta = Paths.get("/tmp/pruebaficherot");
		Files.createDirectories(carpeta);
		Files.write(carpeta.resolve("informe.txt"), "prueba".getBytes());
		servidor.guion();
		StyledText fichero = (StyledText) control("demo04", "fichero");
		fichero.setFocus();
		GestorPantallas.getInstance().setCampoConFoco(fichero);

		// El diálogo de GTK es nativo: se le teclea la ruta (como haría el usuario) desde otro hilo
		AtomicBoolean cerrado = new AtomicBoolean(false);
		Thread teclear = new Thread(() -> {
			try {
				Thread.sleep(2000);
				// Ctrl+L abre el campo de ruta del diálogo
				pulsar((char) 0, SWT.CTRL, SWT.KeyDown);
				pulsar('l', 0);
				pulsar((char) 0, SWT.CTRL, SWT.KeyUp);
				Thread.sleep(300);
				for (char c : (carpeta.resolve("informe.txt").toString()).toCharArray()) {
					pulsar(c, 0);
				}
				Thread.sleep(500);
				pulsar('\r', SWT.CR);
				Thread.sleep(4000);
				for (int i = 0; i < 3 && !cerrado.get(); i++) {
					pulsar((char) SWT.ESC, SWT.ESC);
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				// fin
			}
		});
		teclear.setDaemon(true);
		teclear.start();
		tecla(fichero, SWT.F6, (char) 0, 0);
		cerrado.set(true);

		assertEquals(carpeta.toString(), ((StyledText) control("demo04", "carpeta")).getText().trim());
		assertEquals("informe.txt", fichero.getText().trim().toLowerCase());
		List<String> mensajes = servidor.mensajes();
		assertEquals(1, mensajes.size(), mensajes.toString());
		assertTrue(mensajes.get(0).contains("nombreCampo=\"NomFile\"") && mensajes.get(0).contains("KBD_ARRIBA"), mensajes.get(0));

		servidor.guion();
		LanzadorEventoServidor.getInstante().interpretarOrden("<pantallaFin nombrePantalla=\"demo04\"/>");
		procesarEventos(display);
	}

	private static void pulsar(char caracter, int keyCode) {
		pulsar(caracter, keyCode, SWT.KeyDown);
		pulsar(caracter, keyCode, SWT.KeyUp);
	}

	private static void pulsar(char caracter, int keyCode, int... tipos) {
		for (int tipo : tipos) {
			Event evento = new Event();
			evento.type = tipo;
			evento.character = caracter;
			evento.keyCode = keyCode;
			display.post(evento);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	@Test
	@Order(4)
	void elBotonValidarDeLaBotoneraEnviaSuTecla() throws Exception {
		servidor.guion();
		ToolItem validar = null;
		for (ToolItem item : pantalla("demo01").getCoolBarSwt().getToolbar().getItems()) {
			if ("validar".equals(((ToolItemBean) item.getData()).getNombre())) {
				validar = item;
			}
		}
		assertNotNull(validar);
		validar.notifyListeners(SWT.Selection, new Event());
		procesarEventos(display);

		List<String> mensajes = servidor.mensajes();
		assertEquals(1, mensajes.size(), mensajes.toString());
		assertTrue(mensajes.get(0).startsWith("<colocaFoco") && mensajes.get(0).contains("tecla=\"KBD_VALIDAR\"")
				&& mensajes.get(0).contains("nombrePantalla=\"demo01\""), mensajes.get(0));

		// Hasta que el servidor contesta al F2 colocando el foco, un Enter (el botón Aceptar) no se envía
		servidor.guion();
		Button aceptar = (Button) control("demo01", "boton6");
		aceptar.notifyListeners(SWT.Selection, new Event());
		procesarEventos(display);
		assertTrue(servidor.mensajes().isEmpty(), servidor.mensajes().toString());
		LanzadorEventoServidor.getInstante().interpretarOrden("<colocaFoco nombrePantalla=\"demo01\" nombreCampo=\"codigo\"/>");
		procesarEventos(display);
		aceptar.notifyListeners(SWT.Selection, new Event());
		procesarEventos(display);
		mensajes = servidor.mensajes();
		assertEquals(1, mensajes.size(), mensajes.toString());
		assertTrue(mensajes.get(0).contains("tecla=\"KBD_CR\""), mensajes.get(0));
	}

	@Test
	@Order(5)
	void unaOpcionDelMenuSuperiorDeLaPantallaSeEnviaConSuNumero() throws Exception {
		servidor.guion();
		// Opción "Mostrar menú superior" activa (valor por defecto): el menú de controlCamposIni en la pantalla
		assertTrue(variables.ParametrosOpciones.B_MODO_ACTIVAR_MENU_SUPERIOR);
		MenuItem albaranes = null;
		for (MenuItem superior : pantalla("demo01").getShell().getMenuBar().getItems()) {
			if (superior.getMenu() != null) {
				for (MenuItem item : superior.getMenu().getItems()) {
					if ("Duplicar pedido".equals(item.getText())) {
						albaranes = item;
					}
				}
			}
		}
		assertNotNull(albaranes);
		albaranes.notifyListeners(SWT.Selection, new Event());
		procesarEventos(display);

		List<String> mensajes = servidor.mensajes();
		assertEquals(1, mensajes.size(), mensajes.toString());
		assertTrue(mensajes.get(0).contains("tecla=\"KBD_TOOLBAR\"") && mensajes.get(0).contains("opcionToolBar=\"5002\""), mensajes.get(0));
	}

	@Test
	@Order(6)
	void abrirElComboConAltAbajoYElegirUnaOpcionLaEnvia() throws Exception {
		CustomCombo combo = (CustomCombo) control("demo01", "formaPago");
		GestorPantallas.getInstance().setCampoConFoco(null);
		// KBD 22 (nuevo foco) y KBD 26 (abrir combo); el servidor contesta a la apertura con cargarCombo
		servidor.guion("<controlCliente/>", "<cargarCombo nombrePantalla=\"demo01\" nombreCampo=\"formaPago\" ficheroCombo=\"demo01cmb\" opcionSeleccionada=\"1\"/>");
		StyledText texto = (StyledText) combo.getChildren()[0];
		Event altAbajo = new Event();
		altAbajo.keyCode = SWT.ARROW_DOWN;
		altAbajo.stateMask = SWT.ALT;
		texto.notifyListeners(SWT.KeyDown, altAbajo);
		procesarEventos(display);

		List<String> mensajes = servidor.mensajes();
		assertEquals(2, mensajes.size(), mensajes.toString());
		assertTrue(mensajes.get(0).contains("KBD_NUEVO_FOCO") && mensajes.get(1).contains("KBD_ABRIR_COMBO"), mensajes.toString());
		Table lista = null;
		for (Shell hija : pantalla("demo01").getShell().getShells()) {
			if (hija.isVisible() && hija.getChildren().length == 1 && hija.getChildren()[0] instanceof Table) {
				lista = (Table) hija.getChildren()[0];
			}
		}
		assertNotNull(lista, "lista desplegada");

		servidor.guion();
		lista.setSelection(2);
		Event enter = new Event();
		enter.keyCode = SWT.CR;
		enter.character = '\r';
		lista.notifyListeners(SWT.KeyDown, enter);
		procesarEventos(display);

		mensajes = servidor.mensajes();
		assertEquals(1, mensajes.size(), mensajes.toString());
		assertTrue(mensajes.get(0).contains("nombreCampo=\"formaPago\"") && mensajes.get(0).contains("opcionSeleccionada=\"3\""), mensajes.get(0));
		assertTrue(!combo.estaAbierto());
	}

	@Test
	@Order(7)
	void enElGridDeConsultaDobleClicFlechasConMasLineasYOrdenarPorCabecera() throws Exception {
		// Pantalla en modo consulta (flag 8): el grid es de consulta; 45 líneas en bloques de 40
		servidor.guion("<actualizarCampo nombrePantalla=\"demo01\" nombreCampo=\"lineas\" nuevoValor=\"\" inicializar=\"1\" numTotalLineas=\"45\"/>");
		LanzadorEventoServidor.getInstante().interpretarOrden("<controlCamposIni nombrePantalla=\"demo01\" flagPantalla=\"8\" botonesActivos=\"cerrar\"/>");
		procesarEventos(display);
		Table lineas = (Table) control("demo01", "lineas");
		CustomTable grid = (CustomTable) lineas.getData();
		assertEquals(0, grid.getModo());
		servidor.guion();
		LanzadorEventoServidor.getInstante().interpretarOrden("<colocaFoco nombrePantalla=\"demo01\" nombreCampo=\"lineas\" numLinea=\"1\"/>");
		procesarEventos(display);

		// Doble clic en una fila: selección de línea (KBD 65) y Enter con el evento 2
		servidor.guion();
		lineas.setSelection(1);
		Event dobleClic = new Event();
		org.eclipse.swt.graphics.Rectangle fila = lineas.getItem(1).getBounds();
		dobleClic.x = fila.x + 2;
		dobleClic.y = fila.y + 2;
		dobleClic.button = 1;
		lineas.notifyListeners(SWT.MouseDoubleClick, dobleClic);
		procesarEventos(display);
		List<String> mensajes = servidor.mensajes();
		assertEquals(2, mensajes.size(), mensajes.toString());
		assertTrue(mensajes.get(0).contains("KBD_SELECCION_LINEA") && mensajes.get(1).contains("tecla=\"KBD_CR\""), mensajes.toString());

		// Flecha abajo cerca del final del primer bloque: pide el bloque siguiente (KBD 64) y envía la tecla
		servidor.guion();
		grid.puedoEnviarPulsacionEnGrid = true;
		lineas.setSelection(38);
		Event abajo = new Event();
		abajo.keyCode = SWT.ARROW_DOWN;
		lineas.notifyListeners(SWT.KeyDown, abajo);
		procesarEventos(display);
		mensajes = servidor.mensajes();
		// (el primer bloque no ha llegado en la prueba: después se pide también)
		assertTrue(mensajes.size() >= 2, mensajes.toString());
		assertTrue(mensajes.get(0).contains("KBD_MAS_LINEAS") && mensajes.get(0).contains("lineaInicial=\"41\"")
				&& mensajes.get(0).contains("nombrePantalla=\"demo01\"")
				&& mensajes.get(1).contains("KBD_ABAJO"), mensajes.toString());
		// (esa petición la lanza un temporizador tras el desplazamiento: se espera a que salga antes de seguir)
		for (int i = 0; i < 20 && !mensajes.toString().contains("lineaInicial=\"1\""); i++) {
			procesarEventos(display);
			mensajes = servidor.mensajes();
		}

		// Clic en la cabecera: ordenar por esa columna
		servidor.guion();
		lineas.getColumn(2).notifyListeners(SWT.Selection, new Event());
		procesarEventos(display);
		mensajes = servidor.mensajes();
		assertEquals(1, mensajes.size(), mensajes.toString());
		assertTrue(mensajes.get(0).contains("KBD_ORDEN_SCROLL_") && mensajes.get(0).contains("numeroCampo=\"2\""), mensajes.get(0));
	}

	@Test
	@Order(8)
	void cerrarLaVentanaDeLaPantallaPideElCierreAlServidor() throws Exception {
		servidor.guion();
		Shell shell = pantalla("demo01").getShell();

		shell.close();
		procesarEventos(display);

		List<String> mensajes = servidor.mensajes();
		assertEquals(1, mensajes.size(), mensajes.toString());
		assertTrue(mensajes.get(0).startsWith("<colocaFoco") && mensajes.get(0).contains("tecla=\"KBD_ESC\"")
				&& mensajes.get(0).contains("nombrePantalla=\"demo01\""), mensajes.get(0));
		// La pantalla no se cierra hasta que el servidor manda pantallaFin
		assertTrue(!shell.isDisposed());
	}

	@Test
	@Order(9)
	void unaTeclaGlobalSinFuncionLocalSeEnviaConSuNombre() throws Exception {
		servidor.guion();
		EventDispatcher.addFilter(display);
		EventDispatcher.bloquearEventoStyledTextTabla = false;
		StyledText nombre = (StyledText) control("demo01", "nombre");

		// Ctrl+F (KBD 199, buscador) sin el buscador de la aplicación activo
		Event ctrlF = new Event();
		ctrlF.keyCode = 'f';
		ctrlF.character = (char) 0x06;
		ctrlF.stateMask = SWT.CTRL;
		nombre.notifyListeners(SWT.KeyDown, ctrlF);
		procesarEventos(display);
		// La misma pulsación llega al campo (VerifyKey): una función global no es mensaje del campo
		tecla(nombre, 'f', (char) 0x06, SWT.CTRL);

		List<String> mensajes = servidor.mensajes();
		assertEquals(1, mensajes.size(), mensajes.toString());
		assertTrue(mensajes.get(0).startsWith("<colocaFoco") && mensajes.get(0).contains("tecla=\"KBD_BUSCADOR\""), mensajes.get(0));
	}

	@Test
	@Order(10)
	void unTabEnUnCampoLlegaUnaSolaVezAlServidor() throws Exception {
		servidor.guion();
		StyledText codigo = (StyledText) control("demo01", "codigo");

		// Como SWT con la tecla real: primero el Traverse; si el campo lo anula, la tecla le llega como VerifyKey
		Event tab = new Event();
		tab.keyCode = SWT.TAB;
		tab.character = '\t';
		tab.detail = SWT.TRAVERSE_TAB_NEXT;
		tab.doit = true;
		codigo.notifyListeners(SWT.Traverse, tab);
		if (!tab.doit) {
			tecla(codigo, SWT.TAB, '\t', 0);
		}

		List<String> mensajes = servidor.mensajes();
		assertEquals(1, mensajes.size(), mensajes.toString());
		assertTrue(mensajes.get(0).contains("tecla=\"KBD_TAB\"") && mensajes.get(0).contains("nombreCampo=\"codigo\""), mensajes.get(0));
	}
}
