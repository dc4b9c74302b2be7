/*
 * Drives the desktop's menus end to end. Each test either feeds a server order to
 * LanzadorEventoServidor.interpretarOrden or fires SWT events straight at a tree, menu item or
 * Botonera, then pumps the display. It then checks both the widgets and what the local
 * ServidorPrueba recorded. The display and the server are static and shared, set up once, and the
 * tests run in their @Order sequence over the same desktop and cache. Checks on sent messages
 * follow one pattern: guion() before the action, a short sleep after it, then mensajes() must hold
 * exactly the expected event. The menú rápido tests read the saved XML back through
 * XMLCargaTreePrincipal, and the Botonera tests build their widgets in throwaway shells.
 */
package principal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static principal.UtilPruebasSwt.copiarACache;
import static principal.UtilPruebasSwt.esperar;
import static principal.UtilPruebasSwt.iniciarDisplay;
import static principal.UtilPruebasSwt.procesarEventos;

import es.altenor.widgets.menu.MenuTreeTable;
import es.altenor.widgets.menu.utils.ItemOfTreeBean;
import es.altenor.widgets.menu.utils.MenuOfTreeBean;
import es.altenor.widgets.menu.utils.NodoTreeBean;

import garnorex.GestorPantallas;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import principal.menusPrincipales.BarraMenuLazyLoad;
import principal.menusPrincipales.dragAndDrop.ObjetoDragAndDrop;
import ralbeRio.botoneraTactil.controles.Botonera;
import ralbeRio.botoneraTactil.controles.MenuBotonera;
import principal.pantallas.VentanaEscritorio;
import principal.pantallas.conexiones.TrataXMLConexiones;

import variables.ParametrosOpciones;

/**
 * Órdenes de menú del servidor y el menú rápido del escritorio a través de
 * LanzadorEventoServidor.interpretarOrden, con un socket local que contesta como el servidor de aplicaciones
 * (controlCliente a cada mensaje) y guarda lo recibido.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenusServidorTest {

	/**
	 * Shared by every test and created once in iniciar. After each order or synthetic event it is
	 * pumped with procesarEventos, so queued SWT work has run before anything is asserted.
	 */
	private static Display display;
	/**
	 * The same connection serves every test, so each test resets it with guion() before the action
	 * whose messages it counts.
	 */
	private static ServidorPrueba servidor;

	@BeforeAll
	static void iniciar() throws Exception {
		display = iniciarDisplay();
		// El menú como queda en la caché tras servirlo el servidor (solicitarFichero)
		copiarACache("menus/dm000001.xml");
		// Servidor que contesta controlCliente a cada mensaje y guarda lo recibido
		servidor = new ServidorPrueba();
		// Must be connected before any test runs, because every interpretarOrden call and every
		// simulated selection talks to the server through it; terminar closes it together with the
		// desktop.
		servidor.conectarEscritorio(display);
	}

	@AfterAll
	static void terminar() throws Exception {
		servidor.cerrarConEscritorio(display);
	}

	/**
	 * Depth-first, pre-order search by exact text that also checks the item itself. It returns the
	 * first match, or null when no descendant matches. For example, starting from the root,
	 * "Facturas emitidas" is found even when it sits two levels down inside a folder.
	 */
	private static TreeItem buscar(TreeItem item, String texto) {
		if (item.getText().equals(texto)) {
			return item;
		}
		for (TreeItem hijo : item.getItems()) {
			TreeItem r = buscar(hijo, texto);
			if (r != null) {
				return r;
			}
		}
		return null;
	}

	@Test
	@Order(1)
	void muestraTreeEnseñaElMenuYLaOpcionElegidaLlegaAlServidorConElEvento8() throws Exception {
		// Uses dm000001 both as the tree file and as the menu file, which is the file copied into
		// the cache in iniciar, so the tree and the desktop menu bar come from the same XML.
		LanzadorEventoServidor.getInstante().interpretarOrden("<muestraTree nuevoTitulo=\"Men\u00fa\" nombrePantalla=\"v_inicio\""
				+ " ficheroTree=\"dm000001\" tituloRaiz=\"Gesti\u00f3n\" nodoInicio=\"1\" ficheroMenu=\"dm000001\"/>");
		procesarEventos(display);

		VentanaEscritorio escritorio = GestorPantallas.getInstance().getVentanaEscritorio();
		// The cast assumes the desktop's main menu is the lazy-load bar, and it throws
		// ClassCastException otherwise.
		BarraMenuLazyLoad barra = (BarraMenuLazyLoad) escritorio.getMenuPrincipal();
		MenuTreeTable arbol = barra.getMenuTreeAplicacion();
		assertNotNull(arbol);
		Tree tree = arbol.getTree();
		assertTrue(tree.isVisible());
		TreeItem facturas = buscar(arbol.getRaiz(), "Facturas emitidas");
		assertNotNull(facturas);
		// La barra de menú del escritorio también sale del XML
		assertEquals("Ventas", escritorio.getShell().getMenuBar().getItem(0).getText());

		// Restarts the server's record here so that the single-message assertion below counts only
		// what the Enter key sends.
		servidor.guion();
		// The item must be selected before Enter, because the option that reaches the server (1011
		// for "Facturas emitidas") comes from the selection.
		tree.setSelection(facturas);
		Event intro = new Event();
		intro.keyCode = SWT.CR;
		intro.character = '\r';
		tree.notifyListeners(SWT.KeyDown, intro);
		procesarEventos(display);
		// Gives the server thread time to store the message before mensajes() is read, because
		// procesarEventos only drains the SWT queue.
		TimeUnit.MILLISECONDS.sleep(200);

		List<String> recibidos = servidor.mensajes();
		// The received list is passed as the failure message, so a wrong count shows what actually
		// arrived.
		assertEquals(1, recibidos.size(), recibidos.toString());
		String evento = recibidos.get(0);
		assertTrue(evento.contains("1011"), evento);
		assertTrue(evento.contains("dm000001"), evento);

		// Una opción de la barra de menú del escritorio va con el evento 1 (KBD_TOOLBAR y su número)
		servidor.guion();
		// Item 0 of the bar is "Ventas", as checked above, and item 1 of its drop-down is expected
		// to be "Albaranes".
		org.eclipse.swt.widgets.MenuItem albaranes = escritorio.getShell().getMenuBar().getItem(0).getMenu().getItem(1);
		assertEquals("Albaranes", albaranes.getText());
		// An empty Event is enough here, because only the Selection type is needed to trigger the
		// menu item's listener.
		albaranes.notifyListeners(SWT.Selection, new Event());
		procesarEventos(display);
		TimeUnit.MILLISECONDS.sleep(200);
		recibidos = servidor.mensajes();
		assertEquals(1, recibidos.size(), recibidos.toString());
		assertTrue(recibidos.get(0).contains("KBD_TOOLBAR") && recibidos.get(0).contains("1002"), recibidos.get(0));
	}

	@Test
	@Order(2)
	void selectOptionFromMenuTreeDevuelveLaTareaElegidaConElEvento117() throws Exception {
		String rutaHome = Aplicacion.getInstante().getRutaHome();
		// The connection's dominio is DOMINIO, which is the suffix of the task tree file copied
		// below. Reloading configConexiones makes the new file the one the client reads.
		String config = "<configuracion conexionActiva=\"0\" conexionAutomatica=\"false\">"
				+ "<conexion descripcion=\"local\" usuario=\"demo\" contrasenha=\"\" recordar=\"false\" servidor=\"127.0.0.1\" conexionCifrada=\"false\""
				+ " puerto1=\"1\" puerto2=\"2\" dominio=\"DOMINIO\" parametros=\"\" ficheroCertificado=\"\" proxy=\"0\""
				+ " servidorProxy=\"\" puertoProxy=\"\" usuarioProxy=\"\" contrasenhaProxy=\"\"/></configuracion>";
		Files.write(Paths.get(rutaHome, "configuracion.xml"), config.getBytes(StandardCharsets.UTF_8));
		Aplicacion.configConexiones = TrataXMLConexiones.cargarConfiguracionXML(rutaHome + "configuracion.xml");
		// el árbol de tareas es el menú dm999999_<dominio> de la caché
		Path cache = Paths.get(Aplicacion.getInstante().getCachePantallas());
		// REPLACE_EXISTING lets the test run again over a cache where the copy already exists.
		Files.copy(cache.resolve("dm000001.xml"), cache.resolve("dm999999_DOMINIO.xml"), StandardCopyOption.REPLACE_EXISTING);

		servidor.guion();
		// One-element array, so the timer lambda can report which item it chose and the test can
		// read it afterwards.
		final String[] elegida = { null };
		// Scheduled before the order is interpreted, because the selector it opens is waited on
		// and the timer then fires from inside that wait 500 ms later.
		display.timerExec(500, () -> {
			for (Shell shell : display.getShells()) {
				Tree tree = buscarTree(shell);
				// Skips the desktop shell, whose own menu tree also contains "Facturas emitidas",
				// so that only the selector's tree is driven.
				if (tree != null && shell != GestorPantallas.getInstance().getVentanaEscritorio().getShell() && tree.getItemCount() > 0 && buscar(tree.getItem(0), "Facturas emitidas") != null) {
					TreeItem item = buscar(tree.getItem(0), "Facturas emitidas");
					tree.setSelection(item);
					elegida[0] = item.getText();
					Event intro = new Event();
					intro.keyCode = SWT.CR;
					intro.character = '\r';
					tree.notifyListeners(SWT.KeyDown, intro);
				}
			}
			// sin árbol de tareas que elegir: se cierra el selector para que la prueba no se quede esperando
			for (Shell shell : display.getShells()) {
				// Runs only when no item was chosen; otherwise the selector is left to close
				// through the Enter sent above.
				if (elegida[0] == null && shell != GestorPantallas.getInstance().getVentanaEscritorio().getShell()) {
					shell.dispose();
				}
			}
		});
		LanzadorEventoServidor.getInstante().interpretarOrden("<selectOptionFromMenuTree/>");
		procesarEventos(display);
		TimeUnit.MILLISECONDS.sleep(200);

		assertEquals("Facturas emitidas", elegida[0]);
		List<String> recibidos = servidor.mensajes();
		assertEquals(1, recibidos.size(), recibidos.toString());
		// Expects the same option code, 1011, that test 1 saw for "Facturas emitidas", because the
		// task tree is a copy of dm000001.
		assertTrue(recibidos.get(0).contains("opcionSeleccionada=\"1011\""), recibidos.get(0));
	}

	@Test
	@Order(3)
	void editaMenuConfAbreElEditorYF2EnviaLaConfiguracionConElEvento110() throws Exception {
		// The configuration arrives as dm000001c.zip, and the editor is expected to work on a
		// .dmcfg file of the same base name in the menú rápido folder.
		LanzadorEventoServidor.getInstante().interpretarOrden("<editaMenuConf ficheroTree=\"dm000001\" documento=\"0\" ficheroMenuConf=\"dm000001c.zip\"/>");
		procesarEventos(display);

		BarraMenuLazyLoad barra = (BarraMenuLazyLoad) GestorPantallas.getInstance().getVentanaEscritorio().getMenuPrincipal();
		MenuTreeTable editor = barra.getMenuTreeAplicacion();
		// TipoMenuTree.EditorTree distinguishes the editor from the normal menu tree built by
		// muestraTree.
		assertEquals(es.altenor.widgets.enums.TipoMenuTree.EditorTree, editor.getTipo());
		Path configuracion = Paths.get(Aplicacion.getInstante().getMenuRapido(), "dm000001c.dmcfg");
		assertEquals(configuracion.toString(), editor.getFicheroXML());
		assertEquals("Gesti\u00f3n comercial", editor.getRaiz().getText());

		servidor.guion();
		Event f2 = new Event();
		f2.keyCode = SWT.F2;
		// F2 is sent straight to the editor's tree, and the resulting message must name the
		// editaMenuConf order and the zip it came from.
		editor.getTree().notifyListeners(SWT.KeyDown, f2);
		procesarEventos(display);
		TimeUnit.MILLISECONDS.sleep(200);
		List<String> recibidos = servidor.mensajes();
		assertEquals(1, recibidos.size(), recibidos.toString());
		assertTrue(recibidos.get(0).contains("<editaMenuConf") && recibidos.get(0).contains("dm000001c.zip"), recibidos.get(0));
	}

	@Test
	@Order(4)
	void elMenuRapidoDelEscritorioAñadeRenombraYEliminaOpcionesYLasGraba() throws Exception {
		// Sin menú rápido guardado: el escritorio lo crea vacío (menuRapidoIni.xml) al cargar el menú
		String fichero = Paths.get(Aplicacion.getInstante().getMenuRapido(), "dm000001R.xml").toString();
		// Removing the saved file forces the desktop down the path that creates an empty menú
		// rápido.
		Files.deleteIfExists(Paths.get(fichero));
		LanzadorEventoServidor.getInstante().interpretarOrden("<muestraTree nuevoTitulo=\"Men\u00fa\" nombrePantalla=\"v_inicio\""
				+ " ficheroTree=\"dm000001\" tituloRaiz=\"Gesti\u00f3n\" nodoInicio=\"1\" ficheroMenu=\"dm000001\"/>");
		procesarEventos(display);
		BarraMenuLazyLoad barra = (BarraMenuLazyLoad) GestorPantallas.getInstance().getVentanaEscritorio().getMenuPrincipal();
		Tree arbol = barra.getMenuTreeAplicacion().getTree();
		MenuTreeTable rapido = barra.getMenuTreeRapido();
		assertEquals(fichero, rapido.getFicheroXML());
		// An empty list proves the freshly created file has the "Menú Rápido" root and no options.
		assertEquals(Collections.emptyList(), menuRapidoGrabado(fichero));

		// "Menú Rápido" del menú contextual del árbol sobre Albaranes
		arbol.setSelection(buscar(barra.getMenuTreeAplicacion().getRaiz(), "Albaranes"));
		// Item 0 of the tree's context menu adds the selected option. The file is written at once,
		// because it is read back without pumping events.
		arbol.getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList("Albaranes=1002"), menuRapidoGrabado(fichero));

		// "Cambiar nombre" del menú contextual del menú rápido: editor en línea e Intro
		rapido.getTree().setSelection(rapido.getRaiz().getItem(0));
		rapido.getTree().getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
		Text editor = null;
		// The inline editor is a Text child created on the tree. If there are several, the last
		// one found is kept.
		for (Control hijo : rapido.getTree().getChildren()) {
			if (hijo instanceof Text) {
				editor = (Text) hijo;
			}
		}
		assertNotNull(editor);
		editor.setText("Mis albaranes");
		Event intro = new Event();
		// TRAVERSE_RETURN is what commits the rename; the saved entry keeps its option code, 1002,
		// and changes only its name.
		intro.detail = SWT.TRAVERSE_RETURN;
		editor.notifyListeners(SWT.Traverse, intro);
		assertEquals(Arrays.asList("Mis albaranes=1002"), menuRapidoGrabado(fichero));

		// Supr sobre la opción la elimina del menú rápido grabado
		rapido.getTree().setSelection(rapido.getRaiz().getItem(0));
		Event supr = new Event();
		supr.keyCode = SWT.DEL;
		// The key goes to the menú rápido tree, not to the main tree, with the option selected
		// first so that it is the one removed.
		rapido.getTree().notifyListeners(SWT.KeyDown, supr);
		procesarEventos(display);
		assertEquals(Collections.emptyList(), menuRapidoGrabado(fichero));
	}

	@Test
	@Order(5)
	void soltarUnaOpcionDelMenuRapidoSobreLaSiguienteLasGrabaAmbas() throws Exception {
		Path fichero = Paths.get(Aplicacion.getInstante().getMenuRapido(), "dm000002R.xml");
		// Two options are saved in a known order, Pedidos de clientes (1001) first and Albaranes
		// (1002) second, so that the drop result can be compared by position.
		Files.write(fichero, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><menuPrincipal>"
				+ "<menu nombreItem=\"Men\u00fa R\u00e1pido\" idImagen=\"\" nombreImagen=\"\" opcionPorDefecto=\"1\" accesoRapido=\"R\">"
				+ "<menuItem nombreItem=\"Pedidos de clientes\" idImagen=\"\" nombreImagen=\"\" opcion=\"1001\" accesoRapido=\"P\"/>"
				+ "<menuItem nombreItem=\"Albaranes\" idImagen=\"\" nombreImagen=\"\" opcion=\"1002\" accesoRapido=\"A\"/>"
				+ "</menu></menuPrincipal>").getBytes(StandardCharsets.UTF_8));
		Shell shell = new Shell(display);
		try {
			// Built on a private shell and on its own file, so this test does not touch the
			// desktop's menú rápido.
			CustomTree rapido = new CustomTree(fichero.toString(), shell, true);
			TreeItem raiz = rapido.getRaiz();
			// Lo que deja el arrastre al empezar sobre Pedidos de clientes (TreeDragAdapterCustom)
			CustomTreeItem arrastrado = (CustomTreeItem) raiz.getItem(0).getData();
			// These two statics are what the drop listener reads as the dragged option and its
			// source node.
			ObjetoDragAndDrop.setObjeto(arrastrado.getItemBean());
			ObjetoDragAndDrop.setPadre(arrastrado);
			soltar(rapido.getTree(), raiz.getItem(1));

			// Dropping the first option onto the second leaves the order Albaranes, then Pedidos,
			// and both are written to the file.
			assertEquals(Arrays.asList("Albaranes=1002", "Pedidos de clientes=1001"), menuRapidoGrabado(fichero.toString()));
		} finally {
			shell.dispose();
			// Runs even when an assertion fails, so the temporary file and the shell do not leak
			// into later tests.
			Files.deleteIfExists(fichero);
		}
	}

	/** Suelta lo arrastrado sobre el item destino, como el DropTarget del árbol al terminar un arrastre. */
	private static void soltar(Tree arbol, TreeItem destino) throws Exception {
		// SWT keeps the control's DropTarget under DND.DROP_TARGET_KEY, which gives access to the
		// listeners the tree registered.
		DropTarget target = (DropTarget) arbol.getData(DND.DROP_TARGET_KEY);
		// DNDEvent is not public, so it is built by reflection. DropTargetEvent's constructor that
		// takes it is also non-public and is made accessible the same way.
		Constructor<?> constructor = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
		constructor.setAccessible(true);
		Event evento = (Event) constructor.newInstance();
		evento.widget = target;
		evento.item = destino;
		// DROP_MOVE makes the drop count as a move, not a copy.
		evento.detail = DND.DROP_MOVE;
		Constructor<DropTargetEvent> crear = DropTargetEvent.class.getDeclaredConstructor(evento.getClass());
		crear.setAccessible(true);
		// Calls drop on each listener directly, without the dragEnter and dragOver steps a real
		// drag would send first.
		for (DropTargetListener escuchador : target.getDropListeners()) {
			escuchador.drop(crear.newInstance(evento));
		}
	}

	/** Las opciones del menú rápido grabado ("nombre=opción"), leídas como las lee el escritorio al cargarlo. */
	private static List<String> menuRapidoGrabado(String fichero) {
		// Takes the first key of the loaded map as the root and fails unless its name is "Menú
		// Rápido".
		MenuOfTreeBean raiz = (MenuOfTreeBean) new XMLCargaTreePrincipal().cargar(fichero).keySet().iterator().next();
		assertEquals("Men\u00fa R\u00e1pido", raiz.getNombreItem());
		List<String> opciones = new ArrayList<String>();
		// The callers compare ordered lists, so their assertions depend on getHashMapItem
		// iterating in the order the options were saved.
		for (NodoTreeBean nodo : raiz.getHashMapItem().keySet()) {
			opciones.add(nodo.getNombreItem() + "=" + ((ItemOfTreeBean) nodo).getOpcion());
		}
		return opciones;
	}

	/**
	 * Depth-first search that returns the first Tree found under the control, or null when there
	 * is none.
	 */
	private static Tree buscarTree(Control control) {
		if (control instanceof Tree) {
			return (Tree) control;
		}
		if (control instanceof Composite) {
			for (Control hijo : ((Composite) control).getChildren()) {
				Tree t = buscarTree(hijo);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	@Order(9)
	void elMenuTactilEnsenaLasOpcionesComoBotonesYLaPulsadaVaConElEvento8() throws Exception {
		VentanaEscritorio escritorio;
		// The touch flag is global, so it is on only while the desktop and the menu are built. The
		// finally puts it back so that later tests get the normal tree menu.
		ParametrosOpciones.B_MENUS_TACTILES = true;
		try {
			escritorio = new VentanaEscritorio(display);
			// Unlike the earlier muestraTree orders, this one has no ficheroMenu, so only the tree
			// is requested.
			LanzadorEventoServidor.getInstante().interpretarOrden("<muestraTree nuevoTitulo=\"Men\u00fa\" nombrePantalla=\"v_inicio\""
					+ " ficheroTree=\"dm000001\" tituloRaiz=\"Gesti\u00f3n\" nodoInicio=\"1\"/>");
			procesarEventos(display);
		} finally {
			ParametrosOpciones.B_MENUS_TACTILES = false;
		}
		MenuBotonera menu = buscarMenuBotonera(escritorio.getShell());
		assertNotNull(menu);
		List<Botonera> botoneras = new ArrayList<Botonera>();
		// Only direct Botonera children of the MenuBotonera are collected; other controls in it
		// are ignored.
		for (Control hijo : menu.getChildren()) {
			if (hijo instanceof Botonera) {
				botoneras.add((Botonera) hijo);
			}
		}
		// ruta, carpetas y opciones: en la raíz, la única opción es "Consulta de artículos" (3001)
		assertEquals(3, botoneras.size());
		servidor.guion();
		Event pulsar = new Event();
		// Left button, pressed and released at the same point (40, 40), which falls on the first
		// button of the strip, so it counts as a press, not a drag.
		pulsar.button = 1;
		pulsar.x = 40;
		pulsar.y = 40;
		botoneras.get(2).notifyListeners(SWT.MouseDown, pulsar);
		botoneras.get(2).notifyListeners(SWT.MouseUp, pulsar);
		procesarEventos(display);
		TimeUnit.MILLISECONDS.sleep(200);
		List<String> recibidos = servidor.mensajes();
		assertEquals(1, recibidos.size(), recibidos.toString());
		// 3001 is the code of "Consulta de artículos", the only option at the root.
		assertTrue(recibidos.get(0).contains("opcionSeleccionada=\"3001\""), recibidos.get(0));
	}

	@Test
	@Order(10)
	void enLaSegundaPaginaDeLaBotoneraSePulsaElBotonQueSeVe() throws Exception {
		Shell shell = new Shell(display);
		try {
			Botonera botonera = botoneraDeDosPaginas(shell);
			// arrastre a la izquierda: pasa a la segunda página, b4 queda el primero (x de 2 a 102)
			raton(botonera, SWT.MouseDown, 300, 60);
			raton(botonera, SWT.MouseUp, 100, 60);
			// Waits long enough for the page change to settle before the click.
			esperar(display, 1500);
			raton(botonera, SWT.MouseDown, 95, 60);
			raton(botonera, SWT.MouseUp, 95, 60);
			// The second page starts at the fifth button, b4, because a page holds four buttons
			// (b0 to b3 on the first).
			assertEquals("b4", botonera.getIdBotonPulsado());
		} finally {
			shell.dispose();
		}
	}

	@Test
	@Order(11)
	void laBotoneraPintaUnTextoCortoMasAnchoQueElBoton() throws Exception {
		Shell shell = new Shell(display);
		try {
			// Passes as long as painting throws nothing: redraw followed by update forces the
			// paint to happen now, not later.
			Botonera botonera = new Botonera(shell, SWT.NONE, false, true);
			// Ten wide letters make the label wider than a button in a 500-pixel-wide strip.
			botonera.addButton("WWWWWWWWWW", "w", "defecto");
			botonera.setBounds(0, 0, 500, 160);
			shell.setSize(520, 200);
			shell.open();
			botonera.redraw();
			botonera.update();
			procesarEventos(display);
		} finally {
			shell.dispose();
		}
	}

	@Test
	@Order(12)
	void cerrarLaBotoneraMientrasPasaDePaginaNoFalla() throws Exception {
		Shell shell = new Shell(display);
		// Not wrapped in try/finally, because disposing the shell is the step under test.
		Botonera botonera = botoneraDeDosPaginas(shell);
		raton(botonera, SWT.MouseDown, 300, 60);
		raton(botonera, SWT.MouseUp, 100, 60);
		shell.dispose();
		// Lets any pending page-change work run after the dispose; the test passes when none of it
		// throws.
		esperar(display, 500);
	}

	/** Una botonera de 8 botones, 4 por página, en el shell, abierto. */
	private Botonera botoneraDeDosPaginas(Shell shell) throws Exception {
		// Eight buttons with ids b0 to b7, so that at four per page there are exactly two pages.
		Botonera botonera = new Botonera(shell, SWT.NONE, false, true);
		for (int i = 0; i < 8; i++) {
			botonera.addButton("Opci\u00f3n " + i, "b" + i, "defecto");
		}
		botonera.setBounds(0, 0, 500, 160);
		shell.setSize(520, 200);
		shell.open();
		// Pumping after open lets the layout settle, so the button positions the callers rely on
		// are in place.
		procesarEventos(display);
		return botonera;
	}

	/**
	 * Sends a single left-button event of the given type at (x, y), straight to the control's
	 * listeners.
	 */
	private static void raton(Control control, int tipo, int x, int y) {
		Event evento = new Event();
		evento.button = 1;
		evento.x = x;
		evento.y = y;
		control.notifyListeners(tipo, evento);
	}

	/**
	 * Depth-first search that returns the first MenuBotonera under the control, or null when there
	 * is none.
	 */
	private static MenuBotonera buscarMenuBotonera(Control control) {
		if (control instanceof MenuBotonera) {
			return (MenuBotonera) control;
		}
		if (control instanceof Composite) {
			for (Control hijo : ((Composite) control).getChildren()) {
				MenuBotonera m = buscarMenuBotonera(hijo);
				if (m != null) {
					return m;
				}
			}
		}
		return null;
	}
}
