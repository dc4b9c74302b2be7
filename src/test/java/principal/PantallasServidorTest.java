/*
 * Drives the screen-level server orders through LanzadorEventoServidor.interpretarOrden against
 * the demo01 and demo03 screens and several selection windows. A local ServidorPrueba answers each
 * client message with the next entry of its guion. recibidos() gives the names of the orders whose
 * acknowledgement reached it, and mensajes() gives the raw messages. The tests depend on their
 * @Order: demo01 is built by the first test, filled and driven by the middle ones, and closed by
 * the one marked 40. The selection window opened in test 21 is used up to test 25. Static helpers
 * look controls up by name through UtilPruebasSwt or walk the shells for tables and buttons.
 */
package principal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static principal.UtilPruebasSwt.buscar;
import static principal.UtilPruebasSwt.buscarShell;
import static principal.UtilPruebasSwt.copiarACache;
import static principal.UtilPruebasSwt.esperar;
import static principal.UtilPruebasSwt.iniciarDisplay;
import static principal.UtilPruebasSwt.procesarEventos;

import es.altenor.cliente.modelo.controles.AgrupacionProtocom;
import es.altenor.cliente.modelo.controles.MultilineProtocom;
import es.altenor.widgets.resources.ResourceManager;

import garnorex.GestorPantallas;

import lanverex.TemporizadorCliente;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Collections;
import java.util.List;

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

import ralbeRio.combo.CustomCombo;

import variables.VariablesGlobales;

/**
 * Órdenes de pantalla del servidor a través de LanzadorEventoServidor.interpretarOrden,
 * con un socket local que contesta como el servidor de aplicaciones: cada mensaje del cliente
 * recibe la siguiente orden del guion (o controlCliente, que no se confirma, al acabarse).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PantallasServidorTest {

	/**
	 * Shared by all tests and pumped with procesarEventos after each order, so queued work has run
	 * before anything is asserted.
	 */
	private static Display display;
	/**
	 * Shared connection, reset by guion() at the start of each step whose traffic is asserted.
	 */
	private static ServidorPrueba servidor;

	@BeforeAll
	static void iniciar() throws Exception {
		display = iniciarDisplay();
		// demo01cmb is the combo file used by the cargarCombo tests, and demo03 is the Protocom
		// screen of test 5.
		copiarACache("pantallas/demo01.xml", "pantallas/demo01cmb.xml", "pantallas/demo03.xml");
		servidor = new ServidorPrueba();
		servidor.conectarEscritorio(display);
	}

	@AfterAll
	static void terminar() throws Exception {
		servidor.cerrarConEscritorio(display);
	}

	/**
	 * Shortcut for demo01, the screen most tests work on.
	 */
	private static CustomShell pantalla() {
		return UtilPruebasSwt.pantalla("demo01");
	}

	private static Widget control(String nombre) {
		return UtilPruebasSwt.control("demo01", nombre);
	}

	@Test
	@Order(1)
	void pantallaIniConstruyeLaPantallaDesdeSuFichero() throws Exception {
		// This is the reply to the pantallaIni acknowledgement. The client acknowledges it as
		// well, which gives the two names checked below.
		servidor.guion("<controlCamposIni nombrePantalla=\"demo01\" flagPantalla=\"0\" botonesActivos=\"cerrar,validar\"/>");

		LanzadorEventoServidor.getInstante().interpretarOrden("<pantallaIni nombrePantalla=\"demo01\"/>");
		procesarEventos(display);

		assertEquals(Arrays.asList("pantallaIni", "controlCamposIni"), servidor.recibidos());
		CustomShell pantalla = pantalla();
		assertTrue(pantalla.getShell().isVisible());
		// Looks up each expected control by name; the assertions after the loop check the types of
		// some of them.
		for (String nombre : new String[] {"codigo", "nombre", "fecha", "importe", "formaPago", "lineas", "boton6"}) {
			control(nombre);
		}
		assertInstanceOf(StyledText.class, control("nombre"));
		assertInstanceOf(CustomCombo.class, control("formaPago"));
		Table lineas = assertInstanceOf(Table.class, control("lineas"));
		// The Table carries its CustomTable as data, and the grid is expected to have two columns.
		assertEquals(2, assertInstanceOf(CustomTable.class, lineas.getData()).getNumColumnas());
		// En Protocom 0 los botones se registran como "boton" + idGen
		assertEquals("Aceptar", assertInstanceOf(Button.class, control("boton6")).getText());
		// importe comes out disabled once the screen is built and controlCamposIni has been
		// applied.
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

		// Three acknowledgements follow: this order, then the scripted grid initialisation sent as
		// the reply, then the cell update sent as the reply to that.
		LanzadorEventoServidor.getInstante().interpretarOrden("<actualizarCampo nombrePantalla=\"demo01\""
				+ " nombreCampo=\"nombre\" nuevoValor=\"Ana Pérez\" protegido=\"0\" activado=\"1\"/>");
		procesarEventos(display);

		assertEquals(Arrays.asList("actualizarCampo", "actualizarCampo", "actualizarCampo"), servidor.recibidos());
		assertEquals("Ana Pérez", ((StyledText) control("nombre")).getText().trim());
		Table lineas = (Table) control("lineas");
		// The grid was initialised with numTotalLineas 1, so at least that one row must exist
		// before the cell is read.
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
		procesarEventos(display);

		CustomCombo combo = (CustomCombo) control("formaPago");
		// opcionSeleccionada 2 selects "Transferencia", the second of the three entries, so the
		// selection counts from 1.
		assertEquals(Arrays.asList("Contado", "Transferencia", "Recibo 30 días"), Arrays.asList(combo.getItems()));
		assertEquals("Transferencia", combo.getText());
	}

	@Test
	@Order(4)
	void elBotonElegidoEnUnMensajeSeContestaAlServidor() throws Exception {
		servidor.guion();

		LanzadorEventoServidor.getInstante().interpretarOrden("<muestraMensaje tituloDialogo=\"Aviso\" mensaje=\"¿Grabar el pedido?\">"
				+ "<opcion nombre=\"Aceptar\"/><opcion nombre=\"Cancelar\"/></muestraMensaje>");
		procesarEventos(display);
		// The dialog is still waiting here, so its acknowledgement has not been sent yet.
		assertEquals(Collections.emptyList(), servidor.recibidos(), "muestraMensaje no se confirma hasta que se elige");

		// Searched across every open shell, because the message dialog is a separate shell.
		Button cancelar = buscarBoton("Cancelar");
		assertNotNull(cancelar, "botón Cancelar del mensaje");
		cancelar.notifyListeners(SWT.Selection, new Event());
		procesarEventos(display);

		List<String> mensajes = servidor.mensajes();
		assertEquals(1, mensajes.size());
		assertTrue(mensajes.get(0).contains("<muestraMensaje"), mensajes.get(0));
		// Cancelar is the second option and is reported as 1, so the chosen option counts from 0
		// (compare Entendido, reported as 0, in test 28).
		assertTrue(mensajes.get(0).contains("opcionSeleccionada=\"1\""), mensajes.get(0));
	}

	@Test
	@Order(5)
	void pantallaProtocomConPestanasAgrupacionYTextoHtmlPorLoadData() throws Exception {
		// Two paragraphs are encoded, so that the check below can show how paragraphs become
		// lines.
		String html = Base64.getEncoder().encodeToString("<p>Entrega urgente</p><p>Llamar antes</p>".getBytes(StandardCharsets.UTF_8));
		servidor.guion("<controlCamposIni nombrePantalla=\"demo03\" flagPantalla=\"0\" botonesActivos=\"cerrar,validar\"/>",
				// Los valores de los controles Protocom llegan con loadData (el multilínea HTML en Base64)
				"<loadData nombrePantalla=\"demo03\"><notasHtml v=\"" + html + "\"/></loadData>");
		try {
			LanzadorEventoServidor.getInstante().interpretarOrden("<pantallaIni nombrePantalla=\"demo03\" protoCom=\"1\"/>");
			procesarEventos(display);

			// loadData se confirma de forma asíncrona; GTK selecciona la primera pestaña al crearla
			// y eso también se comunica (accion cambiarTab)
			List<String> recibidos = servidor.recibidos();
			// Only the first two acknowledgements are checked in order, because the asynchronous
			// loadData acknowledgement and the cambiarTab may arrive in either order after them.
			assertEquals(Arrays.asList("pantallaIni", "controlCamposIni"), recibidos.subList(0, 2));
			assertTrue(recibidos.contains("loadData"), recibidos.toString());
			CustomShell pantalla = assertInstanceOf(CustomShell.class, GestorPantallas.getInstance().getPantalla("demo03"));
			HashMap<String, Widget> controles = pantalla.getHashMapControlesPorNombre();
			assertInstanceOf(AgrupacionProtocom.class, controles.get("grupoDireccion"));
			MultilineProtocom notas = assertInstanceOf(MultilineProtocom.class, controles.get("notasHtml"));
			// The two <p> paragraphs come back as two lines joined by a newline, with the tags
			// removed.
			assertEquals("Entrega urgente\nLlamar antes", notas.getText());

			// Cambiar de pestaña se comunica al servidor (evento 501 cambiarTab con el id de la pestaña)
			TabFolder carpeta = null;
			// The tab folder is looked for only among the shell's direct children; if there are
			// several, the last one is kept.
			for (Control hijo : pantalla.getShell().getChildren()) {
				if (hijo instanceof TabFolder) {
					carpeta = (TabFolder) hijo;
				}
			}
			assertNotNull(carpeta);
			assertEquals(2, carpeta.getItemCount());
			servidor.guion();
			// setSelection in SWT does not send a Selection event, so the listener is notified
			// explicitly, with item pointing at the new tab.
			carpeta.setSelection(1);
			Event seleccion = new Event();
			seleccion.item = carpeta.getItem(1);
			carpeta.notifyListeners(SWT.Selection, seleccion);
			procesarEventos(display);
			List<String> mensajes = servidor.mensajes();
			assertEquals(1, mensajes.size());
			// The tab at index 1 is reported with param 2.
			assertTrue(mensajes.get(0).contains("cambiarTab") && mensajes.get(0).contains("param=\"2\""), mensajes.get(0));
		} finally {
			// The protoCom="1" order changes the global Protocom mode. It is reset to 0 here,
			// which the later demo01 tests assume.
			VariablesGlobales.setProtocom(0);
		}
	}

	@Test
	@Order(6)
	void ventanaSeleccionProtocomPideLaBusquedaYMuestraLosResultados() throws Exception {
		// Sin espacios entre las filas: cada nodo hijo es una fila de resultados
		servidor.guion("<ventanaSeleccion accion=\"resultados\"><fila codigo=\"7\" nombre=\"ANA PEREZ\"/>"
				+ "<fila codigo=\"9\" nombre=\"ANTONIO RUIZ\"/></ventanaSeleccion>");

		// valor AN is the text typed in the calling field; the two ALL fields and the ADV field
		// describe the search columns.
		LanzadorEventoServidor.getInstante().interpretarOrden("<ventanaSeleccion accion=\"iniciar\" valor=\"AN\""
				+ " campo=\"cliente\" pantalla=\"demo01\">"
				+ "<campo nombre=\"codigo\" alias=\"Código\" tipo=\"numero\" ancho=\"8\" busqueda=\"ALL\"/>"
				+ "<campo nombre=\"nombre\" alias=\"Nombre\" tipo=\"texto\" ancho=\"20\" busqueda=\"ALL\"/>"
				+ "<campo nombre=\"alta\" alias=\"Alta\" tipo=\"fecha\" ancho=\"10\" busqueda=\"ADV\"/>"
				+ "</ventanaSeleccion>");
		procesarEventos(display);

		List<String> mensajes = servidor.mensajes();
		// At least one message is required, because more traffic can follow the query, which is
		// the first message.
		assertTrue(mensajes.size() >= 1);
		String consulta = mensajes.get(0);
		assertTrue(consulta.contains("<ventanaSeleccion") && consulta.contains("consulta"), consulta);
		assertTrue(consulta.contains("tipoCond=\"CONT\"") && consulta.contains("valor=\"AN\""), consulta);

		assertInstanceOf(es.altenor.cliente.vista.VentanaSeleccionProtocom.class, GestorPantallas.getInstance().getVentanaSeleccion());
		List<String> textos = new ArrayList<String>();
		// Collects cells from the tables of every shell, because the results appear in the
		// selection window's own shell.
		for (Shell shell : display.getShells()) {
			recogerTextosDeTablas(shell, textos);
		}
		assertTrue(textos.contains("ANA PEREZ") && textos.contains("ANTONIO RUIZ"), textos.toString());
	}

	@Test
	@Order(7)
	void asignaTituloVentanaCambiaElTituloDeLaPantalla() throws Exception {
		servidor.guion();

		LanzadorEventoServidor.getInstante().interpretarOrden("<asignaTituloVentana nombrePantalla=\"demo01\" nuevoTitulo=\"Pedido 15\"/>");
		procesarEventos(display);

		assertEquals(Arrays.asList("asignaTituloVentana"), servidor.recibidos());
		assertTrue(pantalla().getShell().getText().contains("Pedido 15"), pantalla().getShell().getText());
	}

	@Test
	@Order(8)
	void actualizarAcumCampoLlenaVariosCamposYCeldasYSeConfirmaAparte() throws Exception {
		servidor.guion();

		// One screen carries two values: a plain field (codigo=15) and a grid cell (lineas row
		// f=2, column c=1), all acknowledged once as a single order.
		LanzadorEventoServidor.getInstante().interpretarOrden("<actualizarAcumCampo><campos nombrePantalla=\"demo01\">"
				+ "<codigo v=\"15\" protegido=\"0\" activado=\"1\"/>"
				+ "<lineas v=\"12\" protegido=\"0\" activado=\"1\" f=\"2\" c=\"1\"/>"
				+ "</campos></actualizarAcumCampo>");
		procesarEventos(display);

		assertEquals(Arrays.asList("actualizarAcumCampo"), servidor.recibidos());
		assertEquals("15", ((StyledText) control("codigo")).getText().trim());
		// Row f=2 is the first table item in Protocom 0, and server column 1 is table column 2
		// because column 0 is the cursor's. So "12" lands in item 0, column 2.
		assertEquals("12", ((Table) control("lineas")).getItem(0).getText(2).trim());
	}

	@Test
	@Order(9)
	void cargarComboLlenaYDespliegaElComboSinConfirmar() throws Exception {
		servidor.guion();

		// opcionSeleccionada 3 is the third entry, "Recibo 30 días".
		LanzadorEventoServidor.getInstante().interpretarOrden("<cargarCombo nombrePantalla=\"demo01\""
				+ " nombreCampo=\"formaPago\" ficheroCombo=\"demo01cmb\" opcionSeleccionada=\"3\"/>");
		procesarEventos(display);

		CustomCombo combo = (CustomCombo) control("formaPago");
		assertEquals("Recibo 30 días", combo.getText());
		assertEquals(combo, GestorPantallas.getInstance().getCampoConFoco());
		// La lista desplegada es una ventana flotante hija de la pantalla
		List<String> textos = new ArrayList<String>();
		// The drop-down is recognised as a visible child shell whose only child is a Table.
		for (Shell hija : pantalla().getShell().getShells()) {
			if (hija.isVisible() && hija.getChildren().length == 1 && hija.getChildren()[0] instanceof Table) {
				for (org.eclipse.swt.widgets.TableItem item : ((Table) hija.getChildren()[0]).getItems()) {
					textos.add(item.getText());
				}
			}
		}
		assertTrue(textos.contains("Transferencia"), "lista desplegada: " + textos);
		assertEquals(Collections.emptyList(), servidor.recibidos());
		// Closes the drop-down so that it does not stay open over the later tests.
		combo.cerrarCombo();
	}

	@Test
	@Order(10)
	void accionAbrirComboDespliegaElCombo() throws Exception {
		servidor.guion();
		// Clearing the focus first proves that abrirCombo is what sets it.
		GestorPantallas.getInstance().setCampoConFoco(null);

		LanzadorEventoServidor.getInstante().interpretarOrden("<accion id=\"abrirCombo\" nombrePantalla=\"demo01\" nombreCampo=\"formaPago\"/>");
		procesarEventos(display);

		assertEquals(control("formaPago"), GestorPantallas.getInstance().getCampoConFoco());
		((CustomCombo) control("formaPago")).cerrarCombo();
	}

	@Test
	@Order(11)
	void colocaFocoPoneElFocoEnElCampoSinConfirmar() throws Exception {
		servidor.guion();

		LanzadorEventoServidor.getInstante().interpretarOrden("<colocaFoco nombrePantalla=\"demo01\" nombreCampo=\"nombre\"/>");
		procesarEventos(display);

		assertEquals(control("nombre"), GestorPantallas.getInstance().getCampoConFoco());
		assertEquals(Collections.emptyList(), servidor.recibidos());
	}

	@Test
	@Order(12)
	void colocaFocoEnUnaColumnaDelGridMuestraLaBarraFlotanteDelGrid() throws Exception {
		servidor.guion();

		LanzadorEventoServidor.getInstante().interpretarOrden("<colocaFoco nombrePantalla=\"demo01\" nombreCampo=\"lineas.articulo\" numLinea=\"1\"/>");
		procesarEventos(display);

		assertInstanceOf(org.eclipse.swt.widgets.TableColumn.class, GestorPantallas.getInstance().getCampoConFoco());
		assertEquals(0, GestorPantallas.getInstance().getLineaCampoConFoco());
		assertNotNull(pantalla().getComponentesFlotantes().getComponeteFlotante("toolbarCustomTableFlotante"));
	}

	@Test
	@Order(13)
	void insertaYEliminaLinScrollCambianLasLineasDelGridConFoco() throws Exception {
		Table lineas = (Table) control("lineas");
		// Taken before any order, so that the count after the insert and the count after the
		// delete can both be compared to it.
		int antes = lineas.getItemCount();
		servidor.guion();

		LanzadorEventoServidor.getInstante().interpretarOrden("<insertaLinScroll/>");
		procesarEventos(display);
		assertEquals(antes + 1, lineas.getItemCount());

		LanzadorEventoServidor.getInstante().interpretarOrden("<eliminaLinScroll/>");
		procesarEventos(display);
		assertEquals(antes, lineas.getItemCount());
		// Tras cada cambio el cursor vuelve a la línea con foco y se comunica (colocaFoco)
		List<String> recibidos = servidor.recibidos();
		// Only the relative order of the two acknowledgements is checked, because colocaFoco
		// messages are interleaved with them.
		assertTrue(recibidos.indexOf("insertaLinScroll") >= 0 && recibidos.indexOf("insertaLinScroll") < recibidos.indexOf("eliminaLinScroll"), recibidos.toString());
	}

	@Test
	@Order(14)
	void colocaFocoGridSeleccionaLaCelda() throws Exception {
		servidor.guion();

		// fila 0 and columna 2 reach the cursor unchanged, row item 0 and column 2, with no
		// cursor-column shift as in actualizarCampo.
		LanzadorEventoServidor.getInstante().interpretarOrden("<colocaFocoGrid fila=\"0\" columna=\"2\"/>");
		procesarEventos(display);

		assertEquals(Arrays.asList("colocaFocoGrid"), servidor.recibidos());
		org.eclipse.swt.custom.TableCursor cursor = null;
		// The TableCursor is a child control of the grid's Table; if there are several, the last
		// one is kept.
		for (Control hijo : ((Table) control("lineas")).getChildren()) {
			if (hijo instanceof org.eclipse.swt.custom.TableCursor) {
				cursor = (org.eclipse.swt.custom.TableCursor) hijo;
			}
		}
		assertNotNull(cursor);
		assertEquals(2, cursor.getColumn());
		assertEquals(((Table) control("lineas")).getItem(0), cursor.getRow());
	}

	@Test
	@Order(15)
	void renombrarHeaderGridCambiaElTituloDeLaColumna() throws Exception {
		servidor.guion();

		LanzadorEventoServidor.getInstante().interpretarOrden("<renombrarHeaderGrid pantalla=\"demo01\" grid=\"lineas\""
				+ " nombreColumnas=\"cantidad\" nombreColumnasNuevas=\"Unidades\"/>");
		procesarEventos(display);

		// The renamed "cantidad" column sits at table index 2.
		assertEquals("Unidades", ((Table) control("lineas")).getColumn(2).getText());
	}

	@Test
	@Order(16)
	void controlCamposFinPideResetearLaPila() throws Exception {
		servidor.guion();
		// Cleared first so that the assertion proves controlCamposFin set the flag.
		LanzadorEventoServidor.B_RESETEAR_PILA = false;

		LanzadorEventoServidor.getInstante().interpretarOrden("<controlCamposFin nombrePantalla=\"demo01\"/>");
		procesarEventos(display);

		// La confirmación la manda el bucle principal (Cliente.siguienteOrden) al deshacer la pila de llamadas
		assertTrue(LanzadorEventoServidor.B_RESETEAR_PILA);
		assertEquals(Collections.emptyList(), servidor.recibidos());
		// Cleared again so that the static flag does not leak into later tests.
		LanzadorEventoServidor.B_RESETEAR_PILA = false;
	}

	@Test
	@Order(17)
	void ventanaConfirmacionEnviaElCodigoTecleado() throws Exception {
		servidor.guion();

		LanzadorEventoServidor.getInstante().interpretarOrden("<ventanaConfirmacion mensajeConfirmacion=\"Borrar facturas\" longitudCodigo=\"6\"/>");
		procesarEventos(display);
		assertEquals(Arrays.asList("ventanaConfirmacion"), servidor.recibidos());
		servidor.guion();

		// Found by the window title, which comes from the client's own text, not from the order.
		Shell ventana = buscarShell(display, "Ventana de confirmación de la acción");
		assertNotNull(ventana);
		List<Control> textos = new ArrayList<Control>();
		buscar(ventana, StyledText.class, textos);
		List<Control> etiquetas = new ArrayList<Control>();
		buscar(ventana, org.eclipse.swt.widgets.Label.class, etiquetas);
		// Label 5 of the window holds the code to type, which must be longitudCodigo, 6
		// characters, long.
		String codigo = ((org.eclipse.swt.widgets.Label) etiquetas.get(5)).getText();
		assertEquals(6, codigo.length(), codigo);
		((StyledText) textos.get(0)).setText(codigo.toLowerCase());
		Event enter = new Event();
		enter.keyCode = SWT.CR;
		enter.character = '\r';
		textos.get(0).notifyListeners(SWT.KeyDown, enter);
		procesarEventos(display);

		List<String> mensajes = servidor.mensajes();
		assertEquals(1, mensajes.size());
		assertTrue(mensajes.get(0).contains("valido=\"true\"") && mensajes.get(0).contains(codigo), mensajes.get(0));
	}

	@Test
	@Order(18)
	void actualizarProgressBarAbreLaBarraYFinProgressBarLaCierra() throws Exception {
		// The reply to the actualizarProgressBar acknowledgement, left unread on the socket until
		// Evento.leer below.
		servidor.guion("<finProgressBar/>");

		LanzadorEventoServidor.getInstante().interpretarOrden("<actualizarProgressBar texto=\"Calculando\" subTexto=\"Facturas\""
				+ " botonVisible=\"true\" valor=\"40\" color=\"\" porcentaje=\"true\"/>");
		procesarEventos(display);
		assertInstanceOf(CustomProgressBar.class, GestorPantallas.getInstance().getPantalla("ventanaProgressBar"));

		// Con la barra abierta el bucle principal lee la siguiente orden (Cliente.siguienteOrden)
		new Evento().leer();
		procesarEventos(display);
		// After finProgressBar the bar is no longer registered as a screen.
		assertEquals(null, GestorPantallas.getInstance().getPantalla("ventanaProgressBar"));
		assertEquals(Arrays.asList("actualizarProgressBar", "finProgressBar"), servidor.recibidos());
	}

	@Test
	@Order(19)
	void activarTemporizadorLanzaElTiempoAgotadoYDesactivarloLoPara() throws Exception {
		servidor.guion();
		try {
			LanzadorEventoServidor.getInstante().interpretarOrden("<desactivarTemporizador/>");
			LanzadorEventoServidor.getInstante().interpretarOrden("<activarTemporizador tiempo=\"1\"/>");
			// tiempo is in seconds: 1 becomes 1000 ms.
			assertEquals(1000, TemporizadorCliente.getTiempo());
			LanzadorEventoServidor.getInstante().interpretarOrden("<desactivarTemporizador/>");
			// Waiting longer than the 1000 ms timeout proves the deactivated timer does not fire;
			// only the three acknowledgements arrive.
			esperar(display, 1500);
			assertEquals(Arrays.asList("desactivarTemporizador", "activarTemporizador", "desactivarTemporizador"), servidor.recibidos());

			servidor.guion();
			LanzadorEventoServidor.getInstante().interpretarOrden("<activarTemporizador tiempo=\"1\"/>");
			// El aviso de inactividad se cierra solo si nadie lo cancela: entonces se envía el tiempo agotado
			esperar(display, 1500);
			List<String> mensajes = servidor.mensajes();
			// Two messages: the activarTemporizador acknowledgement, then the timeOut sent when
			// the timer runs out.
			assertEquals(2, mensajes.size(), mensajes.toString());
			assertTrue(mensajes.get(1).contains("<timeOut") && mensajes.get(1).contains("KBD_TIMEOUT"), mensajes.get(1));
		} finally {
			// Sin tiempo: las pruebas siguientes no vuelven a armarlo con TemporizadorCliente.reiniciar()
			ServidorPrueba.quitarTemporizadorInactividad();
		}
	}

	@Test
	@Order(20)
	void pulsarUnBotonDeLaPantallaLoComunicaAlServidor() throws Exception {
		servidor.guion();

		// boton6 is the Aceptar button registered when the screen was built in test 1.
		Button aceptar = (Button) control("boton6");
		aceptar.notifyListeners(SWT.Selection, new Event());
		procesarEventos(display);

		List<String> mensajes = servidor.mensajes();
		assertEquals(1, mensajes.size(), mensajes.toString());
		// En Protocom 0 el botón se identifica por su número (idGen) y se envía como un Enter
		assertTrue(mensajes.get(0).startsWith("<colocaFoco") && mensajes.get(0).contains("numeroCampo=\"6\"")
				&& mensajes.get(0).contains("tecla=\"KBD_CR\""), mensajes.get(0));
	}

	/**
	 * Two search fields and two grid columns. initValue is a single space, which the tests treat
	 * as no initial value, so no search starts on opening.
	 */
	private static final String VENTANA_SELECCION = "<inicioVenSel><datos nombreFichero=\"vsel_clientes.xml\">"
			+ "<combo><if fieldtype=\"1\" name=\"Código\" tipoBusqueda=\"todas\"/><if fieldtype=\"0\" name=\"Nombre\" tipoBusqueda=\"todas\"/></combo>"
			+ "<grid><col name=\"Código\" fieldtype=\"1\" width=\"6\"/><col name=\"Nombre\" fieldtype=\"0\" width=\"20\"/></grid>"
			+ "<campoEdicion initValue=\" \"/></datos></inicioVenSel>";

	/**
	 * Two result rows; each rowId is kept on its table item as data.
	 */
	private static final String FILAS = "<filas numFila=\"2\"><fila rowId=\"7\"><c>7</c><c>ANA PEREZ</c></fila>"
			+ "<fila rowId=\"9\"><c>9</c><c>ANTONIO RUIZ</c></fila></filas>";

	/**
	 * Fails the test unless the current selection window is the advanced-search kind.
	 */
	private static principal.pantallas.VentanaBusquedaAvanzada ventanaBusqueda() {
		return assertInstanceOf(principal.pantallas.VentanaBusquedaAvanzada.class, GestorPantallas.getInstance().getVentanaSeleccion());
	}

	/**
	 * Returns the first Table under the shell; if the shell has none, get(0) throws.
	 */
	private static Table tablaDe(Shell shell) {
		List<Control> tablas = new ArrayList<Control>();
		buscar(shell, Table.class, tablas);
		return (Table) tablas.get(0);
	}

	@Test
	@Order(21)
	void inicioVenSelAbreLaVentanaYFilasMuestraLosResultados() throws Exception {
		// Tras confirmar inicioVenSel la ventana lanza la búsqueda rápida; el servidor contesta con las filas
		// La ventana de selección Protocom de la prueba 6 se cierra antes (pantallaFin de la ventana de selección)
		servidor.guion();
		// Taken before pantallaFin, so that the disposal of the old Protocom window can be checked
		// afterwards.
		Shell protocom = GestorPantallas.getInstance().getPantalla("ventanaSeleccion").getShell();
		LanzadorEventoServidor.getInstante().interpretarOrden("<pantallaFin nombrePantalla=\"ventanaSeleccion\"/>");
		procesarEventos(display);
		assertTrue(protocom.isDisposed());
		assertEquals(null, GestorPantallas.getInstance().getPantalla("ventanaSeleccion"));
		servidor.guion();

		// Sin valor inicial no se lanza la búsqueda: las filas llegan después con la orden filas (sin confirmar)
		LanzadorEventoServidor.getInstante().interpretarOrden(VENTANA_SELECCION);
		// filas is applied without an acknowledgement, so only inicioVenSel shows in recibidos().
		LanzadorEventoServidor.getInstante().interpretarOrden(FILAS);
		procesarEventos(display);

		assertEquals(Arrays.asList("inicioVenSel"), servidor.recibidos());
		Table tabla = tablaDe(ventanaBusqueda().getShell());
		assertEquals(2, tabla.getItemCount());
		assertEquals("ANTONIO RUIZ", tabla.getItem(1).getText(1));
		// The rowId attribute is stored as the String "9" on the second item.
		assertEquals("9", tabla.getItem(1).getData("rowId"));
	}

	@Test
	@Order(22)
	void enterEnUnaFilaDeLaVentanaDeSeleccionEnviaSuLinea() throws Exception {
		servidor.guion();
		Table tabla = tablaDe(ventanaBusqueda().getShell());
		// Index 1 selects the second row, which the message reports as numLinea 2.
		tabla.setSelection(1);

		Event enter = new Event();
		enter.keyCode = SWT.CR;
		enter.character = '\r';
		tabla.notifyListeners(SWT.KeyDown, enter);
		procesarEventos(display);

		List<String> mensajes = servidor.mensajes();
		assertEquals(1, mensajes.size(), mensajes.toString());
		// La fila se identifica por su posición (segunda fila mostrada desde arriba)
		assertTrue(mensajes.get(0).startsWith("<clickTablaVS") && mensajes.get(0).contains("numLinea=\"2\"")
				&& mensajes.get(0).contains("tecla=\"KBD_CR\""), mensajes.get(0));
	}

	@Test
	@Order(23)
	void iniBusquedaAvanzadaCambiaLasColumnasYPideFilas() throws Exception {
		servidor.guion();

		// Three columns replace the two set by inicioVenSel, and new rows are requested right
		// away.
		LanzadorEventoServidor.getInstante().interpretarOrden("<iniBusquedaAvanzada><grid><col name=\"Código\" width=\"6\"/>"
				+ "<col name=\"Nombre\" width=\"20\"/><col name=\"Población\" width=\"12\"/></grid></iniBusquedaAvanzada>");
		procesarEventos(display);

		Table tabla = tablaDe(ventanaBusqueda().getShell());
		assertEquals(3, tabla.getColumnCount());
		assertEquals("Población", tabla.getColumn(2).getText());
		List<String> mensajes = servidor.mensajes();
		assertTrue(mensajes.get(0).startsWith("<filas"), mensajes.toString());
	}

	@Test
	@Order(24)
	void iniBusquedaRapidaPideFilasYResetVentanaSeleccionVaciaElTexto() throws Exception {
		servidor.guion();

		LanzadorEventoServidor.getInstante().interpretarOrden("<iniBusquedaRapida/>");
		// Both orders are interpreted before pumping; the filas request must come first and the
		// search text must end up empty.
		LanzadorEventoServidor.getInstante().interpretarOrden("<resetVentanaSeleccion/>");
		procesarEventos(display);

		List<String> mensajes = servidor.mensajes();
		assertTrue(mensajes.get(0).startsWith("<filas"), mensajes.toString());
		List<Control> textos = new ArrayList<Control>();
		buscar(ventanaBusqueda().getShell(), StyledText.class, textos);
		assertEquals("", ((StyledText) textos.get(0)).getText());
	}

	@Test
	@Order(25)
	void cerrarLaVentanaDeSeleccionEnviaEscapeYPantallaFinLaQuita() throws Exception {
		// The reply to the cerrarVS message, so the window closes through a server order rather
		// than by itself.
		servidor.guion("<pantallaFin nombrePantalla=\"ventanaSeleccion\"/>");
		Shell ventana = ventanaBusqueda().getShell();

		List<Control> textos = new ArrayList<Control>();
		buscar(ventana, StyledText.class, textos);
		Event esc = new Event();
		esc.keyCode = SWT.ESC;
		esc.character = SWT.ESC;
		// Escape is sent to the search text, which is the first StyledText of the window.
		textos.get(0).notifyListeners(SWT.KeyDown, esc);
		procesarEventos(display);

		List<String> mensajes = servidor.mensajes();
		assertTrue(mensajes.get(0).startsWith("<cerrarVS"), mensajes.toString());
		assertEquals(Arrays.asList("cerrarVS", "pantallaFin"), servidor.recibidos());
		assertTrue(ventana.isDisposed());
	}

	@Test
	@Order(26)
	void enterEnUnCampoEnviaSuValorYLaTecla() throws Exception {
		servidor.guion();
		// Puts the focus on nombre through the server first, because the Enter that follows is
		// read from the field with the focus.
		LanzadorEventoServidor.getInstante().interpretarOrden("<colocaFoco nombrePantalla=\"demo01\" nombreCampo=\"nombre\"/>");
		procesarEventos(display);
		StyledText nombre = (StyledText) control("nombre");
		nombre.setText("LUIS GARCIA");

		Event enter = new Event();
		enter.keyCode = SWT.CR;
		enter.character = '\r';
		enter.doit = true;
		// StyledText reports keys through ST.VerifyKey, so Enter is sent as that event with doit
		// true so that it is not vetoed.
		nombre.notifyListeners(org.eclipse.swt.custom.ST.VerifyKey, enter);
		procesarEventos(display);

		List<String> mensajes = servidor.mensajes();
		assertEquals(1, mensajes.size(), mensajes.toString());
		assertTrue(mensajes.get(0).startsWith("<colocaFoco") && mensajes.get(0).contains("LUIS GARCIA")
				&& mensajes.get(0).contains("tecla=\"KBD_CR\""), mensajes.get(0));
	}

	@Test
	@Order(27)
	void inicioVenSelConValorInicialLanzaLaBusquedaYMuestraLasFilasDeLaRespuesta() throws Exception {
		// El acuse de inicioVenSel se envía sin leer respuesta; con valor inicial la ventana envía enseguida
		// la búsqueda rápida (evento 10), el servidor contesta iniBusquedaRapida, el cliente pide las filas
		// (evento 16) y las filas leídas del socket llenan la tabla
		servidor.guion("<iniBusquedaRapida/>", FILAS);

		// Swaps the single-space initial value for AN, which makes the window start the quick
		// search on opening.
		LanzadorEventoServidor.getInstante().interpretarOrden(VENTANA_SELECCION.replace("initValue=\" \"", "initValue=\"AN\""));
		procesarEventos(display);

		List<String> mensajes = servidor.mensajes();
		assertEquals(Arrays.asList("inicioVenSel", "iniBusquedaRapida", "filas"), servidor.recibidos());
		assertTrue(mensajes.get(1).contains("campoEdicion=\"AN\""), mensajes.get(1));
		Table tabla = tablaDe(ventanaBusqueda().getShell());
		assertEquals(2, tabla.getItemCount());
		assertEquals("ANA PEREZ", tabla.getItem(0).getText(1));
		// Closes the window so that later tests start without a selection window.
		LanzadorEventoServidor.getInstante().interpretarOrden("<pantallaFin nombrePantalla=\"ventanaSeleccion\"/>");
		procesarEventos(display);
	}

	@Test
	@Order(28)
	void unMensajeSinTituloSeMuestraYElBotonElegidoSeContesta() throws Exception {
		servidor.guion();

		LanzadorEventoServidor.getInstante().interpretarOrden("<muestraMensaje mensaje=\"Pedido grabado\"><opcion nombre=\"Entendido\"/></muestraMensaje>");
		procesarEventos(display);

		Button entendido = buscarBoton("Entendido");
		assertNotNull(entendido, "botón Entendido del mensaje");
		entendido.notifyListeners(SWT.Selection, new Event());
		procesarEventos(display);

		List<String> mensajes = servidor.mensajes();
		assertEquals(1, mensajes.size());
		// Entendido is the only option, index 0.
		assertTrue(mensajes.get(0).contains("opcionSeleccionada=\"0\""), mensajes.get(0));
	}

	@Test
	@Order(29)
	void lasColumnasGuardadasDeUnGridNoSePierdenAlGuardarLasDeOtroGridDeLaPantalla() throws Exception {
		// Two grids of one screen are saved one after the other; reading the first grid back
		// proves the second save did not overwrite it.
		EdicionColumnas lineas = new EdicionColumnas("demo09", "lineas");
		// InformacionColumna is an inner class, so it is created through an EdicionColumnas
		// instance.
		EdicionColumnas.InformacionColumna articulo = lineas.new InformacionColumna();
		articulo.strNombreColumna = "Artículo";
		articulo.iNumColumnaServidor = 0;
		articulo.iNumColumnaCliente = 1;
		articulo.bVisible = false;
		lineas.addColumna(articulo);
		lineas.guardarFichero();
		EdicionColumnas notas = new EdicionColumnas("demo09", "notas");
		EdicionColumnas.InformacionColumna texto = notas.new InformacionColumna();
		texto.strNombreColumna = "Texto";
		texto.bVisible = true;
		notas.addColumna(texto);
		notas.guardarFichero();

		EdicionColumnas leidas = new EdicionColumnas("demo09", "lineas");
		leidas.cargarDeFichero();

		// Looks the column up by its server number, 0, which must map back to client column 1 and
		// stay hidden.
		EdicionColumnas.InformacionColumna leida = leidas.getPorNumColServidor(0);
		assertNotNull(leida, "columnas guardadas de lineas");
		assertEquals("Artículo", leida.strNombreColumna);
		assertEquals(1, leida.iNumColumnaCliente);
		assertEquals(false, leida.bVisible);
	}

	@Test
	@Order(30)
	void laBusquedaRecordadaDeLaVentanaDeSeleccionProtocomSeRecuperaAlVolverAAbrirla() throws Exception {
		// Starts with no saved searches, so the check can only pass if this test's own save is
		// recovered.
		Files.deleteIfExists(Paths.get(Aplicacion.getInstante().getFicheroBusquedas()));
		String ventana = "<ventanaSeleccion accion=\"iniciar\" valor=\"AN\" campo=\"proveedor\" pantalla=\"demo01\">"
				+ "<campo nombre=\"codigo\" alias=\"Código\" tipo=\"numero\" ancho=\"8\" busqueda=\"ALL\"/>"
				+ "<campo nombre=\"nombre\" alias=\"Nombre\" tipo=\"texto\" ancho=\"20\" busqueda=\"ALL\"/></ventanaSeleccion>";
		String resultados = "<ventanaSeleccion accion=\"resultados\"><fila codigo=\"7\" nombre=\"ANA PEREZ\"/></ventanaSeleccion>";
		// The button is found by its localized label, the same text the window shows.
		String recordar = ResourceManager.getText("Cliente", "botonRecordarIndice");

		// Se marca "recordar" y la ventana se cierra: la búsqueda se guarda
		servidor.guion(resultados);
		LanzadorEventoServidor.getInstante().interpretarOrden(ventana);
		procesarEventos(display);
		// Marks the button without sending an event; the search is stored when pantallaFin closes
		// the window.
		buscarBoton(recordar).setSelection(true);
		LanzadorEventoServidor.getInstante().interpretarOrden("<pantallaFin nombrePantalla=\"ventanaSeleccion\"/>");
		procesarEventos(display);

		// Al volver a abrirla se recupera
		servidor.guion(resultados);
		LanzadorEventoServidor.getInstante().interpretarOrden(ventana);
		procesarEventos(display);
		// The reopened window comes back with the button already marked.
		assertTrue(buscarBoton(recordar).getSelection());
		LanzadorEventoServidor.getInstante().interpretarOrden("<pantallaFin nombrePantalla=\"ventanaSeleccion\"/>");
		procesarEventos(display);
	}

	@Test
	@Order(31)
	void f9SinFilaSeleccionadaEnLaVentanaDeSeleccionNoEnviaNada() throws Exception {
		servidor.guion();
		LanzadorEventoServidor.getInstante().interpretarOrden(VENTANA_SELECCION);
		LanzadorEventoServidor.getInstante().interpretarOrden(FILAS);
		procesarEventos(display);
		servidor.guion();
		Table tabla = tablaDe(ventanaBusqueda().getShell());
		// With no row selected, F9 must not send anything.
		tabla.deselectAll();

		Event f9 = new Event();
		f9.keyCode = SWT.F9;
		tabla.notifyListeners(SWT.KeyDown, f9);
		procesarEventos(display);

		// The record was reset after the window opened, so this list holds only what the F9 key
		// sent.
		assertEquals(Collections.emptyList(), servidor.mensajes());
		LanzadorEventoServidor.getInstante().interpretarOrden("<pantallaFin nombrePantalla=\"ventanaSeleccion\"/>");
		procesarEventos(display);
	}

	@Test
	@Order(40)
	void pantallaFinCierraLaPantalla() throws Exception {
		servidor.guion();
		Shell shell = pantalla().getShell();

		LanzadorEventoServidor.getInstante().interpretarOrden("<pantallaFin nombrePantalla=\"demo01\"/>");
		procesarEventos(display);

		assertEquals(Arrays.asList("pantallaFin"), servidor.recibidos());
		assertEquals(null, GestorPantallas.getInstance().getPantalla("demo01"));
		// The shell is taken before the order, so it can be checked for disposal once the screen
		// is gone.
		assertTrue(shell.isDisposed());
	}

	/**
	 * Adds every cell, row by row and column by column, from each Table found under the control,
	 * recursing into composites.
	 */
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

	/**
	 * Returns the first button with this text, trying the shells in the order display.getShells()
	 * gives them, or null when none has it.
	 */
	private static Button buscarBoton(String texto) {
		for (Shell shell : display.getShells()) {
			Button boton = UtilPruebasSwt.buscarBoton(shell, texto);
			if (boton != null) {
				return boton;
			}
		}
		return null;
	}
}
