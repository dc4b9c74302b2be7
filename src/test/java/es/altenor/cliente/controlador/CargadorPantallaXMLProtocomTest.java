/*
 * Loads Protocom screens from XML with CargadorPantallaXMLProtocom.cargarXML onto a desktop shell
 * and inspects the window it returns. A resource screen with tabs becomes a multi-tab window whose
 * controls are fetched by id. An inline screen without tabs becomes a simple window, and malformed
 * or non-screen XML yields null. Each test gets the default Display and a fresh desktop shell in
 * crearDisplay, and liberarDisplay drains pending events and disposes the display so the next test
 * starts from a new one.
 */
package es.altenor.cliente.controlador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import es.altenor.cliente.modelo.controles.CampoTextoProtocom;
import es.altenor.cliente.modelo.controles.CanvasProtocom;
import es.altenor.cliente.modelo.controles.ComboProtocom;
import es.altenor.cliente.modelo.controles.GridProtocom;
import es.altenor.cliente.modelo.controles.LabelProtocom;
import es.altenor.cliente.modelo.interfaces.IVentanaProtocom;
import es.altenor.cliente.vista.componentes.VentanaMultiTabProtocom;
import es.altenor.cliente.vista.componentes.VentanaSimpleProtocom;
import es.altenor.cliente.vista.constantes.ConstantesVisualizacion;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Pantallas Protocom construidas por CargadorPantallaXMLProtocom a partir de su XML.
 */
class CargadorPantallaXMLProtocomTest {

	/**
	 * Recreated before each test and disposed after it, never shared between tests.
	 */
	private Display display;
	private Shell escritorio;

	@BeforeEach
	void crearDisplay() {
		display = Display.getDefault();
		escritorio = new Shell(display);
	}

	@AfterEach
	void liberarDisplay() {
		// Pending events run before disposal so nothing queued by the test fires on a disposed
		// display.
		while (display.readAndDispatch()) {
			// vaciar la cola de eventos
		}
		display.dispose();
	}

	/**
	 * Reads a classpath resource as UTF-8; a missing resource makes in null, so readAllBytes
	 * throws NullPointerException.
	 */
	private String leerRecurso(String ruta) throws Exception {
		try (InputStream in = getClass().getResourceAsStream(ruta)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void pantallaMultiTabConSusControlesEnCadaPestana() throws Exception {
		IVentanaProtocom ventana = CargadorPantallaXMLProtocom.cargarXML(escritorio, leerRecurso("/pantallas/prot01.xml"));
		// Dispatching first lets layout settle before the control bounds are checked.
		while (display.readAndDispatch()) {
			// pintar
		}

		VentanaMultiTabProtocom multiTab = assertInstanceOf(VentanaMultiTabProtocom.class, ventana);
		assertEquals("prot01", ventana.getNombre());
		assertEquals("Pedidos de cliente", ventana.getShell().getText());
		// The loader stores the window object as its shell's data.
		assertSame(ventana, ventana.getShell().getData());

		TabFolder carpeta = multiTab.getCarpeta();
		assertEquals(2, carpeta.getItemCount());
		assertEquals("Cabecera", carpeta.getItem(0).getText());
		assertEquals("Observaciones", carpeta.getItem(1).getText());

		// Controls are fetched by the numeric id given in the XML.
		assertEquals("Cliente:", assertInstanceOf(LabelProtocom.class, ventana.getControlPorId(10)).getTexto());
		CampoTextoProtocom cliente = assertInstanceOf(CampoTextoProtocom.class, ventana.getControlPorId(11));
		CampoTextoProtocom nombre = assertInstanceOf(CampoTextoProtocom.class, ventana.getControlPorId(12));
		assertEquals(false, cliente.isSoloSalida());
		assertEquals(true, nombre.isSoloSalida());
		assertEquals("(sin cliente)", nombre.getTexto());
		assertEquals("cliente", cliente.getNombre());

		ComboProtocom combo = assertInstanceOf(ComboProtocom.class, ventana.getControlPorId(14));
		assertEquals("demo01cmb", combo.getFichero());
		assertEquals("formasPago", combo.getReferencia());

		// Las columnas del grid quedan en el orden de su posición, no en el del XML
		GridProtocom grid = assertInstanceOf(GridProtocom.class, ventana.getControlPorId(20));
		// The grid's table is taken as the first child of the grid composite.
		Table tabla = (Table) grid.getChildren()[0];
		assertEquals(3, tabla.getColumnCount());
		assertEquals("Artículo", tabla.getColumn(0).getText());
		assertEquals("Cantidad", tabla.getColumn(1).getText());
		assertEquals("Importe", tabla.getColumn(2).getText());

		// Geometría: filas y columnas de carácter pasadas a píxeles
		Rectangle r = ((Control) cliente).getBounds();
		// The field's column 11, row 1 and width 8 in characters must equal the pixel values of
		// the same transformarX, transformarY and transformarAncho conversions.
		assertEquals(ConstantesVisualizacion.transformarX(11), r.x);
		assertEquals(ConstantesVisualizacion.transformarY(1), r.y);
		assertEquals(ConstantesVisualizacion.transformarAncho(8), r.width);
		assertEquals(ConstantesVisualizacion.transformarAncho(60 - 2), ((Control) grid).getBounds().width);

		// Los controles de la segunda pestaña están en su composite
		CanvasProtocom canvas = assertInstanceOf(CanvasProtocom.class, ventana.getControlPorId(30));
		// Each tab item's control is the composite that holds that tab's controls.
		assertSame(carpeta.getItem(1).getControl(), canvas.getParent());
		assertSame(carpeta.getItem(0).getControl(), cliente.getParent());
	}

	@Test
	void pantallaSinPestanasEsVentanaSimple() throws Exception {
		// Built inline with no tab elements, which is what selects the simple window.
		String xml = "<pantalla nombre=\"p2\" ancho=\"30\" alto=\"3\">"
				+ "<etiqueta id=\"1\" nombre=\"l\" texto=\"Hola\" fila=\"1\" columna=\"1\" ancho=\"5\"/>"
				+ "<entradaSalida id=\"2\" nombre=\"c\" fila=\"1\" columna=\"8\" ancho=\"10\"/>"
				+ "</pantalla>";
		IVentanaProtocom ventana = CargadorPantallaXMLProtocom.cargarXML(escritorio, xml);

		// Compares exact classes, so a subclass of VentanaSimpleProtocom would fail here.
		assertEquals(VentanaSimpleProtocom.class, ventana.getClass());
		assertEquals("p2", ventana.getShell().getText());
		// Without tabs, controls hang directly off the window's composite.
		assertSame(ventana.getComposite(), ((Control) ventana.getControlPorId(2)).getParent());
	}

	@Test
	void xmlIncorrectoNoCreaVentana() {
		// An unterminated tag and a root element other than pantalla both give null.
		assertNull(CargadorPantallaXMLProtocom.cargarXML(escritorio, "<pantalla nombre=\"roto\""));
		assertNull(CargadorPantallaXMLProtocom.cargarXML(escritorio, "<menu nombre=\"otro\"/>"));
		// Only the desktop shell remains, so failed loads leave no window behind.
		assertEquals(1, display.getShells().length);
	}
}
