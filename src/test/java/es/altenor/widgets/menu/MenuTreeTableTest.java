package es.altenor.widgets.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.altenor.widgets.enums.TipoMenuTree;
import es.altenor.widgets.menu.utils.ItemOfTreeBean;
import es.altenor.widgets.menu.utils.MenuOfTreeBean;
import es.altenor.widgets.menu.utils.NodoTreeBean;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import principal.XMLCargaTreePrincipal;
import util.XMLTreeFilter;

/**
 * Pruebas del árbol de menú: el menú rápido (añadir, renombrar, eliminar) grabado y leído de nuevo, el
 * filtrado de opciones permitidas y el árbol de checks (el árbol del servidor y su evento: MenusServidorTest).
 */
class MenuTreeTableTest {

	@TempDir
	Path temporal;

	private Display display;
	private Shell shell;
	private String menu;

	@BeforeEach
	void preparar() throws Exception {
		display = Display.getDefault();
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(400, 600);
		Path destino = temporal.resolve("dm000001.xml");
		Files.copy(new File(getClass().getResource("/menus/dm000001.xml").toURI()).toPath(), destino, StandardCopyOption.REPLACE_EXISTING);
		menu = destino.toString();
	}

	@AfterEach
	void cerrar() {
		shell.dispose();
		while (display.readAndDispatch()) {
		}
	}

	private MenuTreeTable arbolAplicacion() {
		MenuTreeTable arbol = new MenuTreeTable(menu, shell, null, "1", TipoMenuTree.NormalTree, false);
		arbol.cargar(new XMLCargaTreePrincipal().cargar(arbol.getFicheroXML()), null);
		shell.open();
		while (display.readAndDispatch()) {
		}
		return arbol;
	}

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
	void elMenuRapidoSeGrabaYSeLeeDeNuevo() throws Exception {
		Path rapido = temporal.resolve("dm000001R.xml");
		Files.copy(getClass().getResourceAsStream("/menuRapidoIni.xml"), rapido);
		MenuTreeTable arbol = arbolAplicacion();
		MenuTreeTable menuRapido = new MenuTreeTable(rapido.toString(), shell, null, null, TipoMenuTree.QuickEditorTree, false);
		menuRapido.cargar(new XMLCargaTreePrincipal().cargar(menuRapido.getFicheroXML()), null);
		arbol.asociarPopupMenuAplicacion(menuRapido, true);

		// "Menú Rápido" del menú contextual sobre Albaranes
		TreeItem albaranes = buscar(arbol.getRaiz(), "Albaranes");
		arbol.getTree().setSelection(albaranes);
		arbol.getTree().getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());

		LinkedHashMap<NodoTreeBean, NodoTreeBean> leido = new XMLCargaTreePrincipal().cargar(rapido.toString());
		MenuOfTreeBean raiz = (MenuOfTreeBean) leido.keySet().iterator().next();
		assertEquals("Men\u00fa R\u00e1pido", raiz.getNombreItem());
		ItemOfTreeBean opcion = (ItemOfTreeBean) raiz.getHashMapItem().keySet().iterator().next();
		assertEquals("Albaranes", opcion.getNombreItem());
		assertEquals(Integer.valueOf(1002), opcion.getOpcion());

		// "Cambiar nombre" en el menú rápido: editor en línea y Intro
		TreeItem itemRapido = menuRapido.getRaiz().getItem(0);
		menuRapido.getTree().setSelection(itemRapido);
		menuRapido.getTree().getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
		Text editor = null;
		for (Control c : menuRapido.getTree().getChildren()) {
			if (c instanceof Text) {
				editor = (Text) c;
			}
		}
		assertNotNull(editor);
		editor.setText("Mis albaranes");
		Event intro = new Event();
		intro.detail = SWT.TRAVERSE_RETURN;
		editor.notifyListeners(SWT.Traverse, intro);

		raiz = (MenuOfTreeBean) new XMLCargaTreePrincipal().cargar(rapido.toString()).keySet().iterator().next();
		opcion = (ItemOfTreeBean) raiz.getHashMapItem().keySet().iterator().next();
		assertEquals("Mis albaranes", opcion.getNombreItem());
		assertEquals(Integer.valueOf(1002), opcion.getOpcion());

		// Supr elimina la opción y se graba
		menuRapido.getTree().setSelection(menuRapido.getRaiz().getItem(0));
		Event supr = new Event();
		supr.keyCode = SWT.DEL;
		menuRapido.getTree().notifyListeners(SWT.KeyDown, supr);
		raiz = (MenuOfTreeBean) new XMLCargaTreePrincipal().cargar(rapido.toString()).keySet().iterator().next();
		assertTrue(raiz.getHashMapItem().isEmpty());
		// la raíz no se puede eliminar
		menuRapido.getTree().setSelection(menuRapido.getRaiz());
		menuRapido.getTree().notifyListeners(SWT.KeyDown, supr);
		assertEquals(1, new XMLCargaTreePrincipal().cargar(rapido.toString()).size());
	}

	@Test
	void elFiltroDejaSoloLasOpcionesPermitidasYQuitaCarpetasVacias() throws Exception {
		HashSet<Integer> permitidas = new HashSet<Integer>();
		permitidas.add(1011);
		permitidas.add(3001);
		String filtrado = XMLTreeFilter.eliminaEImprime(menu, permitidas);

		assertEquals("dm000001.xml", new File(filtrado).getName());
		MenuOfTreeBean raiz = (MenuOfTreeBean) new XMLCargaTreePrincipal().cargar(filtrado).keySet().iterator().next();
		assertEquals(2, raiz.getHashMapItem().size());
		MenuOfTreeBean ventas = (MenuOfTreeBean) raiz.getHashMapItem().keySet().iterator().next();
		assertEquals("Ventas", ventas.getNombreItem());
		MenuOfTreeBean facturacion = (MenuOfTreeBean) ventas.getHashMapItem().keySet().iterator().next();
		assertEquals(1, ventas.getHashMapItem().size());
		ItemOfTreeBean factura = (ItemOfTreeBean) facturacion.getHashMapItem().keySet().iterator().next();
		assertEquals(Integer.valueOf(1011), factura.getOpcion());
		// el original no se toca
		assertEquals(4, ((MenuOfTreeBean) new XMLCargaTreePrincipal().cargar(menu).keySet().iterator().next()).getHashMapItem().size());
	}

	@Test
	void elArbolDeChecksMarcaLasOpcionesDelServidorYDevuelveElMapa() throws Exception {
		Document orden = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader("<opciones><op opcion=\"1011\"/><op opcion=\"1001\"/></opciones>")));
		Node nodoCheck = orden.getDocumentElement();
		// el servidor pide el árbol de checks sobre un árbol normal ya abierto (muestraTree con nodo de opciones)
		MenuTreeTable arbol = arbolAplicacion();
		final int[] teclas = { 0 };
		arbol.getTree().addKeyListener(KeyListener.keyPressedAdapter(e -> teclas[0]++));
		arbol.actualizarTree(menu, new XMLCargaTreePrincipal().cargar(menu), nodoCheck, TipoMenuTree.NormalTree);
		assertTrue((arbol.getTree().getStyle() & SWT.CHECK) != 0);
		arbol.getTree().notifyListeners(SWT.KeyDown, new Event());
		assertEquals(1, teclas[0]);

		assertEquals(TipoMenuTree.CheckTree, arbol.getTipo());
		TreeItem ventas = buscar(arbol.getRaiz(), "Ventas");
		TreeItem facturacion = buscar(ventas, "Facturaci\u00f3n");
		assertTrue(buscar(ventas, "Facturas emitidas").getChecked());
		assertTrue(!buscar(ventas, "Albaranes").getChecked());
		// carpetas con algunas opciones marcadas: en gris
		assertTrue(ventas.getGrayed() && facturacion.getGrayed());

		// marcar la carpeta Facturación marca sus dos opciones y la deja completa
		facturacion.setChecked(true);
		arbol.actualizarCheckArbol(facturacion);
		assertTrue(buscar(ventas, "Facturas rectificativas").getChecked());
		assertTrue(facturacion.getChecked() && !facturacion.getGrayed());

		String mensaje = arbol.stringTreeCheck(arbol.grabaCheckTree());
		Element raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(mensaje))).getDocumentElement();
		assertEquals("muestraTree", raiz.getTagName());
		String mapa = raiz.getAttribute("mapaOpcion");
		assertEquals(6000, mapa.length());
		// 1011 y 1012 marcadas (posiciones 11 y 12); opciones no presentes: '9'
		assertEquals('1', mapa.charAt(11));
		assertEquals('1', mapa.charAt(12));
		assertEquals('9', mapa.charAt(500));
	}
}
