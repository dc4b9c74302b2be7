package principal.pantallas.dispositivos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoPCL;
import impresoras.bean.DispositivoPortamonedas;
import impresoras.bean.DispositivoSecuencias;
import impresoras.bean.DispositivoVisor;
import impresoras.comun.DispositivosXML;
import impresoras.comun.TrataXMLDispositivos;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import lanverex.TemporizadorCliente;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * C2 Dispositivos y C2a edición de un dispositivo: la pestaña lista los dispositivos de dispositivos.xml y la
 * ventana de edición abre cada uno en su solapa (PCL, secuencias, visor, cajón) y al validar lo graba igual.
 */
class VentanaEdicionDispositivoTest {

	private static Dispositivo general(String descripcion, String tipo) {
		return new Dispositivo(descripcion, tipo, "Directa", "Ninguno", null, "Visualizar", "/dev/null", "");
	}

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
		tickets.setInicioDocumento(new ArrayList<String>(Arrays.asList("1B", "40")));
		tickets.setFinDocumento(new ArrayList<String>(Arrays.asList("1D", "V", "000")));
		iniciales.agregarDispositivo(tickets);
		DispositivoVisor visor = new DispositivoVisor(general("Visor", "Visor"), 2, 20, "Cp850",
				"S\u00f3lo en la \u00faltima l\u00ednea");
		visor.setInicio("0C");
		visor.setFin("0D");
		iniciales.agregarDispositivo(visor);
		DispositivoPortamonedas cajon = new DispositivoPortamonedas(general("Caj\u00f3n", "Caj\u00f3n portamonedas"), "Otro", "2");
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
			assertEquals(4, tabla.getItemCount());
			assertEquals("Visor", tabla.getItem(2).getText(1));
			assertEquals("/dev/null", tabla.getItem(2).getText(2));

			// Cada dispositivo se abre en su solapa y se valida sin cambios
			for (String nombre : new String[] { "Laser", "Tickets", "Visor", "Caj\u00f3n" }) {
				VentanaEdicionDispositivo ventana = new VentanaEdicionDispositivo(pestana, pestana.obtenerDispositivo(nombre));
				procesarEventos(display);
				assertTrue(ventana.modificando);
				ventana.validarVentana();
				procesarEventos(display);
			}
		} finally {
			shell.dispose();
			procesarEventos(display);
		}

		DispositivosXML leidos = new DispositivosXML();
		TrataXMLDispositivos.cargarDispositivosXML(fichero, leidos);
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
		assertEquals(Arrays.asList("0C"), visorLeido.getInicio());
		assertEquals(Arrays.asList("0D"), visorLeido.getFin());
		DispositivoPortamonedas cajonLeido = (DispositivoPortamonedas) leidos.obtenerDispositivo("Caj\u00f3n");
		assertEquals("2", cajonLeido.getNumeroCajon());
		assertEquals(Arrays.asList("027", "112", "000", "025", "250"), cajonLeido.getSecuencias());
	}
}
