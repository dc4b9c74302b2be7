/*
 * Round-trip tests for the devices file. Devices built in memory are written with
 * grabarDispositivosXML to dispositivos.xml in a JUnit temporary folder. They are then loaded into
 * a fresh DispositivosXML with cargarDispositivosXML and looked up by description to check each
 * stored setting. The second test writes one device, then updates the same file with a serial port
 * for it through grabarPuertoSerieXML, and checks the raw XML text.
 */
package impresoras.comun;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoBalanza;
import impresoras.bean.DispositivoPCL;
import impresoras.bean.DispositivoPortamonedas;
import impresoras.bean.DispositivoSecuencias;
import impresoras.bean.DispositivoVisor;
import impresoras.bean.PuertoSerieBean;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Dispositivos: un dispositivo de cada tipo nuevo (PCL, secuencias, visor y cajón portamonedas)
 * se graba en dispositivos.xml y se lee de nuevo con su configuración.
 */
class TrataXMLDispositivosTest {

	/**
	 * Every device in these tests shares this base with connection type Directa, which the first
	 * test reads back on the laser printer; only the description and the type vary.
	 */
	private static Dispositivo general(String descripcion, String tipo) {
		return new Dispositivo(descripcion, tipo, "Directa", "Ninguno", null, "Visualizar", "/tmp/salida.raw", "");
	}

	@Test
	void grabaYLeeUnDispositivoDeCadaTipo(@TempDir Path carpeta) {
		// Each test gets its own temporary folder, so the file never holds devices left by another
		// test.
		String fichero = carpeta.resolve("dispositivos.xml").toString();
		DispositivosXML dispositivos = new DispositivosXML();

		// The printer sequence checked after loading follows from these settings: landscape
		// because hojaVertical reads back false, double-sided because imprime2caras reads back
		// true, and 60 lines per page.
		dispositivos.agregarDispositivo(new DispositivoPCL(general("Laser", "Impresora l\u00e1ser o inyecci\u00f3n (PCL)"),
				60, 96, "", false, false, true, false));

		DispositivoSecuencias tickets = new DispositivoSecuencias(
				general("Tickets [s32_caracter]", "Impresora car\u00e1cter (Secuencias)"), 0, 42, "");
		// Como las lee la pestaña: una celda por columna, con las vacías del final
		tickets.setInicioDocumento(new ArrayList<String>(Arrays.asList("1B", "40", "", "")));
		// As the assertions below show, two-digit cells read as hex and three-digit cells as
		// decimal: 0D 0A comes back as \r\n, and 029 V 000 becomes the bytes 0x1d, 'V', 0, where a
		// letter cell stands for its own character.
		tickets.setFinLinea(new ArrayList<String>(Arrays.asList("0D", "0A")));
		tickets.setFinDocumento(new ArrayList<String>(Arrays.asList("029", "V", "000")));
		dispositivos.agregarDispositivo(tickets);

		DispositivoVisor visor = new DispositivoVisor(general("Visor", "Visor"), 2, 20, "Cp858",
				"S\u00f3lo en la \u00faltima l\u00ednea");
		visor.setInicio(new ArrayList<String>(Arrays.asList("0C")));
		visor.setFin(new ArrayList<String>(Arrays.asList("0D")));
		dispositivos.agregarDispositivo(visor);

		DispositivoPortamonedas cajon = new DispositivoPortamonedas(general("Caj\u00f3n", "Caj\u00f3n portamonedas"), "Otro", "2");
		// The drawer sequence is compared after loading as the same list of text cells, not as
		// bytes.
		cajon.setSecuencias(new ArrayList<String>(Arrays.asList("027", "112", "000", "025", "250")));
		dispositivos.agregarDispositivo(cajon);

		// The four-argument constructor stores the temporary folder path as its last value, and
		// that path reads back through getRutaCashDrop.
		dispositivos.agregarDispositivo(new DispositivoPortamonedas(general("CashDro", "Caj\u00f3n portamonedas"),
				"ICG CASHDROS2", "1", carpeta.toString()));

		dispositivos.agregarDispositivo(new DispositivoBalanza(general("Balanza", "Balanza")));

		TrataXMLDispositivos.grabarDispositivosXML(dispositivos, fichero);

		DispositivosXML leidos = new DispositivosXML();
		TrataXMLDispositivos.cargarDispositivosXML(fichero, leidos);
		// Six devices with distinct descriptions were added, so a count of 6 shows that loading
		// lost or merged none of them.
		assertEquals(6, leidos.getNumeroDispositivos());

		// Each lookup is cast to the class the device was saved as, so a device loaded as the
		// wrong subclass fails here with ClassCastException.
		DispositivoPCL laser = (DispositivoPCL) leidos.obtenerDispositivo("Laser");
		assertEquals(60, laser.getLineasPagina());
		assertEquals(96, laser.getColumnasPagina());
		assertFalse(laser.getLetraComprimida());
		assertFalse(laser.getEspaciadoUnSexto());
		assertTrue(laser.getImprime2caras());
		assertFalse(laser.getHojaVertical());
		assertEquals("Directa", laser.getTipoConexion());
		// Reinicio, apaisada, dos caras, 8 líneas por pulgada, 10 cpi y 60 líneas por página
		assertEquals("\u001bE\u001b&l1O\u001b&l1S\u001b&l8D\u001b(s10H\u001b&l60F",
				laser.leerSecuencias(laser.obtenerSecuencias()));

		DispositivoSecuencias secuencias = (DispositivoSecuencias) leidos.obtenerDispositivo("Tickets [s32_caracter]");
		assertEquals(0, secuencias.getLineasPagina());
		assertEquals(42, secuencias.getColumnasPagina());
		assertEquals(Arrays.asList("1B", "40"), secuencias.getInicioDocumento());
		// The two trailing empty cells of the start sequence do not come back, and the page start,
		// never set, reads back as an empty list and an empty byte array.
		assertTrue(secuencias.getInicioPagina().isEmpty());
		assertArrayEquals(new byte[] { 0x1b, 0x40 }, secuencias.getByteInicioDocumento());
		assertArrayEquals(new byte[0], secuencias.getByteInicioPagina());
		assertEquals("\r\n", secuencias.getStrFinLinea());
		assertArrayEquals(new byte[] { 0x1d, 'V', 0 }, secuencias.getByteFinDocumento());

		DispositivoVisor visorLeido = (DispositivoVisor) leidos.obtenerDispositivo("Visor");
		assertEquals(2, visorLeido.getFilas());
		assertEquals(20, visorLeido.getColumnas());
		assertEquals("Cp858", visorLeido.getIdioma());
		assertEquals("S\u00f3lo en la \u00faltima l\u00ednea", visorLeido.getFinLinea());
		assertEquals("\f", visorLeido.getStrInicio());
		assertEquals("\r", visorLeido.getStrFin());

		DispositivoPortamonedas cajonLeido = (DispositivoPortamonedas) leidos.obtenerDispositivo("Caj\u00f3n");
		assertEquals("Otro", cajonLeido.getModelo());
		// The drawer number 2 given at construction is the one matched by tieneNumeroDeCajon;
		// number 1 is not.
		assertTrue(cajonLeido.tieneNumeroDeCajon("2"));
		assertFalse(cajonLeido.tieneNumeroDeCajon("1"));
		assertEquals(Arrays.asList("027", "112", "000", "025", "250"), cajonLeido.getSecuencias());

		DispositivoPortamonedas cashDro = (DispositivoPortamonedas) leidos.obtenerDispositivo("CashDro");
		assertEquals("ICG CASHDROS2", cashDro.getModelo());
		assertEquals(carpeta.toString(), cashDro.getRutaCashDrop());

		DispositivoBalanza balanza = (DispositivoBalanza) leidos.obtenerDispositivo("Balanza");
		assertEquals("Balanza", balanza.getLector());
	}

	@Test
	void grabaElPuertoSerieDeUnDispositivoQueAunNoLoTenia(@TempDir Path carpeta) throws Exception {
		String fichero = carpeta.resolve("dispositivos.xml").toString();
		DispositivosXML dispositivos = new DispositivosXML();
		// The device is saved without any serial port, which is the case this test covers.
		dispositivos.agregarDispositivo(new DispositivoSecuencias(general("Tickets", "Impresora car\u00e1cter (Secuencias)"), 0, 42, ""));
		TrataXMLDispositivos.grabarDispositivosXML(dispositivos, fichero);

		// The port is written into the existing file, and the device is found by its description
		// Tickets.
		TrataXMLDispositivos.grabarPuertoSerieXML(fichero, new PuertoSerieBean("COM1", 19200, 8, 0, 1, 0), "Tickets");

		String xml = new String(Files.readAllBytes(carpeta.resolve("dispositivos.xml")), "UTF-8");
		// The raw file is read instead of reloading it, and the whole XML is passed as the failure
		// message so that a mismatch shows what was written.
		assertTrue(xml.contains("bits_por_segundo=\"19200\""), xml);
	}
}
