/*
 * Exercises the devices tab and the device edit window against a temporary dispositivos.xml. One
 * test writes a PCL, sequence, visor and cash-drawer device, opens and validates each one
 * unchanged, and checks that every field survives the round trip. Another test presses Nuevo,
 * fills the form as a user would, validates, and finds the new PCL device in the file. The third
 * checks that the image-ratio window of a driver-based graphics device opens and closes on
 * validation. Widgets are found by label text, button text, shell title, or the toolbar item whose
 * ToolItemBean is named validar.
 */
package principal.pantallas.dispositivos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoGrafica;
import impresoras.bean.DispositivoPCL;
import impresoras.bean.DispositivoPortamonedas;
import impresoras.bean.DispositivoSecuencias;
import impresoras.bean.DispositivoVisor;
import impresoras.comun.DispositivosXML;
import impresoras.comun.TrataXMLDispositivos;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import lanverex.TemporizadorCliente;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import principal.ToolItemBean;

/**
 * Dispositivos y edición de un dispositivo: la pestaña lista los dispositivos de dispositivos.xml y la
 * ventana de edición abre cada uno en su solapa (PCL, secuencias, visor, cajón) y al validar lo graba igual;
 * "Nuevo" da de alta un dispositivo como lo haría el usuario (tipo, conexión y su solapa) y queda en dispositivos.xml.
 */
class VentanaEdicionDispositivoTest {

	/**
	 * Common device fields with only the description and type varying; the output is /dev/null.
	 */
	private static Dispositivo general(String descripcion, String tipo) {
		return new Dispositivo(descripcion, tipo, "Directa", "Ninguno", null, "Visualizar", "/dev/null", "");
	}

	/**
	 * Runs until readAndDispatch finds nothing to handle, so the widgets created or changed by the
	 * previous step are up to date.
	 */
	private static void procesarEventos(Display display) {
		while (display.readAndDispatch()) {
			// se procesan los eventos pendientes
		}
	}

	@Test
	void editaYGrabaCadaTipoDeDispositivo(@TempDir Path carpeta) {
		String fichero = carpeta.resolve("dispositivos.xml").toString();
		DispositivosXML iniciales = new DispositivosXML();
		iniciales.agregarDispositivo(new DispositivoPCL(general("Laser", "Impresora l\u00e1ser o inyecci\u00f3n (PCL)"),
				60, 96, "", false, true, true, false));
		DispositivoSecuencias tickets = new DispositivoSecuencias(general("Tickets", "Impresora car\u00e1cter (Secuencias)"),
				0, 42, "");
		// Document start and end sequences are stored as lists of tokens, and the test compares
		// them as lists after reload.
		tickets.setInicioDocumento(new ArrayList<String>(Arrays.asList("1B", "40")));
		tickets.setFinDocumento(new ArrayList<String>(Arrays.asList("1D", "V", "000")));
		iniciales.agregarDispositivo(tickets);
		DispositivoVisor visor = new DispositivoVisor(general("Visor", "Visor"), 2, 20, "Cp850",
				"S\u00f3lo en la \u00faltima l\u00ednea");
		visor.setInicio("0C");
		visor.setFin("0D");
		iniciales.agregarDispositivo(visor);
		DispositivoPortamonedas cajon = new DispositivoPortamonedas(general("Caj\u00f3n", "Caj\u00f3n portamonedas"), "Otro", "2");
		// The drawer sequence is set as a single space-separated string. After reload it comes
		// back as five tokens, from "027" to "250".
		cajon.setSecuencias("027 112 000 025 250");
		iniciales.agregarDispositivo(cajon);
		TrataXMLDispositivos.grabarDispositivosXML(iniciales, fichero);

		Display display = Display.getDefault();
		new TemporizadorCliente(display, -1);
		Shell shell = new Shell(display);
		try {
			PestanaDispositivos pestana = new PestanaDispositivos(shell, fichero, null);
			shell.open();
			procesarEventos(display);

			Table tabla = pestana.getTabla();
			// The table lists the devices in file order, so row 2 is the visor. Column 1 holds the
			// name and column 2 the output path.
			assertEquals(4, tabla.getItemCount());
			assertEquals("Visor", tabla.getItem(2).getText(1));
			assertEquals("/dev/null", tabla.getItem(2).getText(2));

			// Cada dispositivo se abre en su solapa y se valida sin cambios
			for (String nombre : new String[] { "Laser", "Tickets", "Visor", "Caj\u00f3n" }) {
				// Opening an existing device puts the window in modify mode. Validating without
				// changes must rewrite the file with the same values.
				VentanaEdicionDispositivo ventana = new VentanaEdicionDispositivo(pestana, pestana.obtenerDispositivo(nombre));
				procesarEventos(display);
				assertTrue(ventana.modificando);
				ventana.validarVentana();
				procesarEventos(display);
			}
		} finally {
			// Events are processed after dispose so that pending disposal work finishes before the
			// file is read.
			shell.dispose();
			procesarEventos(display);
		}

		DispositivosXML leidos = new DispositivosXML();
		TrataXMLDispositivos.cargarDispositivosXML(fichero, leidos);
		// Still four devices, so validating in modify mode replaced entries instead of adding new
		// ones.
		assertEquals(4, leidos.getNumeroDispositivos());
		DispositivoPCL laser = (DispositivoPCL) leidos.obtenerDispositivo("Laser");
		assertEquals(60, laser.getLineasPagina());
		assertEquals(96, laser.getColumnasPagina());
		assertTrue(laser.getImprime2caras());
		DispositivoSecuencias secuencias = (DispositivoSecuencias) leidos.obtenerDispositivo("Tickets");
		assertEquals(Arrays.asList("1B", "40"), secuencias.getInicioDocumento());
		assertEquals(Arrays.asList("1D", "V", "000"), secuencias.getFinDocumento());
		assertEquals(42, secuencias.getColumnasPagina());
		DispositivoVisor visorLeido = (DispositivoVisor) leidos.obtenerDispositivo("Visor");
		assertEquals("S\u00f3lo en la \u00faltima l\u00ednea", visorLeido.getFinLinea());
		// Visor start and end, set from single strings, read back as one-element lists.
		assertEquals(Arrays.asList("0C"), visorLeido.getInicio());
		assertEquals(Arrays.asList("0D"), visorLeido.getFin());
		DispositivoPortamonedas cajonLeido = (DispositivoPortamonedas) leidos.obtenerDispositivo("Caj\u00f3n");
		assertEquals("2", cajonLeido.getNumeroCajon());
		assertEquals(Arrays.asList("027", "112", "000", "025", "250"), cajonLeido.getSecuencias());
	}

	@Test
	void nuevoDispositivoPCLSeGrabaEnDispositivosXml(@TempDir Path carpeta) {
		Display display = Display.getDefault();
		try {
			String fichero = carpeta.resolve("dispositivos.xml").toString();
			Shell ventana = new Shell(display);
			Composite contenedor = new Composite(ventana, SWT.NONE);
			new PestanaDispositivos(contenedor, fichero, null);
			ventana.open();

			// Selection is sent to Nuevo without opening the tab's shell first; the edit window is
			// then found by its title.
			pulsar(buscarBoton(ventana, "Nuevo"));
			Shell edicion = null;
			for (Shell shell : display.getShells()) {
				if ("Ventana de configuraci\u00f3n de dispositivos".equals(shell.getText())) {
					edicion = shell;
				}
			}
			assertNotNull(edicion, "ventana de edici\u00f3n");

			((Text) trasEtiqueta(edicion, "Nombre de dispositivo:")).setText("L\u00e1ser oficina");
			// elegir both selects the entry and fires Selection, because Combo.select alone sends
			// no event. The type choice is what brings up the PCL fields filled in below.
			elegir((Combo) trasEtiqueta(edicion, "Tipo de dispositivo:"), "Impresora l\u00e1ser o inyecci\u00f3n (PCL)");
			elegir((Combo) trasEtiqueta(edicion, "Tipo de conexi\u00f3n:"), "Directa");
			Text salida = (Text) trasEtiqueta(edicion, "Dispositivo:");
			salida.setText(carpeta.resolve("laser.prn").toString());
			((Text) trasEtiqueta(edicion, "L\u00edneas por p\u00e1gina:")).setText("60");
			((Text) trasEtiqueta(edicion, "Columnas por p\u00e1gina:")).setText("96");
			// setSelection on a radio button sends no Selection event in SWT. Both buttons are set
			// by hand, and then a Selection is sent on the landscape one so the window records the
			// orientation.
			Button apaisada = buscarBoton(edicion, "Hoja apaisada");
			buscarBoton(edicion, "Hoja vertical").setSelection(false);
			apaisada.setSelection(true);
			pulsar(apaisada);

			// Every toolbar item's data is cast to ToolItemBean, and only the one named validar is
			// fired.
			for (ToolItem boton : buscarBarra(edicion).getItems()) {
				if ("validar".equals(((ToolItemBean) boton.getData()).getNombre())) {
					boton.notifyListeners(SWT.Selection, new Event());
				}
			}
			while (display.readAndDispatch()) {
				// vaciar la cola
			}
			// The check accepts the window being either disposed or merely hidden after
			// validation.
			assertFalse(!edicion.isDisposed() && edicion.isVisible(), "la ventana se cierra al validar");

			// The file is read fresh, so the new device must have been written to disk and not
			// just kept in memory.
			DispositivosXML leidos = TrataXMLDispositivos.cargarDispositivosXML(fichero);
			DispositivoPCL laser = assertInstanceOf(DispositivoPCL.class, leidos.obtenerDispositivo("L\u00e1ser oficina"));
			assertEquals("Directa", laser.getTipoConexion());
			assertEquals(carpeta.resolve("laser.prn").toString(), laser.getOtroDispositivo());
			assertEquals(60, laser.getLineasPagina());
			assertEquals(96, laser.getColumnasPagina());
			// Landscape was chosen, so getHojaVertical must be false.
			assertFalse(laser.getHojaVertical());
		} finally {
			display.dispose();
		}
	}

	@Test
	void ratioDeLaImagenDeUnaGraficaConControladorSeAbreYSeValida(@TempDir Path carpeta) throws Exception {
		Display display = Display.getDefault();
		try {
			String fichero = carpeta.resolve("dispositivos.xml").toString();
			Path imagen = carpeta.resolve("fondo.png");
			// A real 40 by 20 PNG is written as the background image, so the ratio window has an
			// image file to open.
			ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", imagen.toFile());
			DispositivoGrafica grafica = new DispositivoGrafica(
					general("Controlador", "Impresora (gr\u00e1fica) con controlador"));
			grafica.setImagenFondo(imagen.toString());
			DispositivosXML iniciales = new DispositivosXML();
			iniciales.agregarDispositivo(grafica);
			TrataXMLDispositivos.grabarDispositivosXML(iniciales, fichero);

			Shell ventana = new Shell(display);
			PestanaDispositivos pestana = new PestanaDispositivos(ventana, fichero, null);
			ventana.open();
			new VentanaEdicionDispositivo(pestana, pestana.obtenerDispositivo("Controlador"));
			procesarEventos(display);
			// The Ratio button is looked up inside the edit window, which is found by its title.
			pulsar(buscarBoton(buscarShell(display, "Ventana de configuraci\u00f3n de dispositivos"), "Ratio"));
			procesarEventos(display);

			Shell ratio = buscarShell(display, "Ratio de la imagen");
			assertNotNull(ratio, "ventana del ratio");
			for (ToolItem boton : buscarBarra(ratio).getItems()) {
				if ("validar".equals(((ToolItemBean) boton.getData()).getNombre())) {
					boton.notifyListeners(SWT.Selection, new Event());
				}
			}
			procesarEventos(display);
			// Unlike the edit window in the Nuevo test, the ratio window must be disposed, not
			// only hidden.
			assertTrue(ratio.isDisposed(), "la ventana del ratio se cierra al validar");
		} finally {
			display.dispose();
		}
	}

	/**
	 * Returns the first shell with exactly that title, or null, so callers assert on the result.
	 */
	private static Shell buscarShell(Display display, String titulo) {
		for (Shell shell : display.getShells()) {
			if (titulo.equals(shell.getText())) {
				return shell;
			}
		}
		return null;
	}

	private static void pulsar(Control control) {
		control.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * If the text is not among the items, indexOf gives -1, which Combo.select ignores, but
	 * Selection is still fired.
	 */
	private static void elegir(Combo combo, String texto) {
		combo.select(Arrays.asList(combo.getItems()).indexOf(texto));
		pulsar(combo);
	}

	/** Control que sigue a la etiqueta con ese texto dentro del mismo contenedor. */
	private static Control trasEtiqueta(Composite raiz, String etiqueta) {
		// Controls directly in this container are checked first, and any control type right after
		// the label is accepted. Only then are nested composites searched, with TabFolder pages
		// reached through hijos.
		Control[] hijos = raiz.getChildren();
		for (int i = 0; i < hijos.length; i++) {
			if (hijos[i] instanceof Label && etiqueta.equals(((Label) hijos[i]).getText()) && i + 1 < hijos.length) {
				return hijos[i + 1];
			}
		}
		for (Control hijo : hijos(raiz)) {
			if (hijo instanceof Composite) {
				Control encontrado = trasEtiqueta((Composite) hijo, etiqueta);
				if (encontrado != null) {
					return encontrado;
				}
			}
		}
		return null;
	}

	/** Hijos de un contenedor; de un TabFolder, el control de cada pestaña que tiene ahora. */
	private static List<Control> hijos(Composite raiz) {
		// A TabItem without a control yields null in the list; callers skip it because null fails
		// instanceof.
		if (!(raiz instanceof TabFolder)) {
			return Arrays.asList(raiz.getChildren());
		}
		List<Control> controles = new ArrayList<Control>();
		for (TabItem pestana : ((TabFolder) raiz).getItems()) {
			controles.add(pestana.getControl());
		}
		return controles;
	}

	/**
	 * Depth-first search for a button by exact text, going into tab pages through hijos; returns
	 * null if none is found.
	 */
	private static Button buscarBoton(Composite raiz, String texto) {
		for (Control hijo : hijos(raiz)) {
			if (hijo instanceof Button && texto.equals(((Button) hijo).getText())) {
				return (Button) hijo;
			}
			if (hijo instanceof Composite) {
				Button boton = buscarBoton((Composite) hijo, texto);
				if (boton != null) {
					return boton;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first ToolBar found depth-first through plain getChildren, or null.
	 */
	private static ToolBar buscarBarra(Composite raiz) {
		for (Control hijo : raiz.getChildren()) {
			if (hijo instanceof ToolBar) {
				return (ToolBar) hijo;
			}
			if (hijo instanceof Composite) {
				ToolBar barra = buscarBarra((Composite) hijo);
				if (barra != null) {
					return barra;
				}
			}
		}
		return null;
	}
}
