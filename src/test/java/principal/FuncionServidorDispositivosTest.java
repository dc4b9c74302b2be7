/*
 * Runs device orders and printing against devices whose "Directa" connection writes raw bytes to a
 * file in the test's temp folder. A shared display and fake server are set up once. After each
 * test, the in-memory device list is cleared and dispositivos.xml is deleted, so no test sees
 * another test's devices. Some tests pass a server order through ejecutar and check the client's
 * single reply. Others call the print or FuncionServidor methods directly and compare the exact
 * bytes written. The scale test instead saves the device list to disk and talks to a simulated
 * scale over a local port.
 */
package principal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static principal.UtilPruebasSwt.iniciarDisplay;
import static principal.UtilPruebasSwt.procesarEventos;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoBalanza;
import impresoras.bean.DispositivoPCL;
import impresoras.bean.DispositivoPortamonedas;
import impresoras.bean.DispositivoSecuencias;
import impresoras.bean.DispositivoVisor;
import impresoras.comun.DispositivosXML;
import impresoras.comun.TrataXMLDispositivos;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lanverex.TemporizadorCliente;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import servidores.BasculaSimulada;
import variables.VariablesGlobales;

/**
 * Dispositivos: las órdenes del servidor que usan los dispositivos de dispositivos.xml, a través de
 * LanzadorEventoServidor.interpretarOrden con un socket local que contesta como el servidor (controlCliente a
 * cada mensaje), y la impresión de un documento en una impresora PCL y en una de secuencias (GestorImpresion).
 * Las salidas son ficheros en crudo (conexión "Directa").
 */
class FuncionServidorDispositivosTest {

	private static Display display;
	private static ServidorPrueba servidor;
	/**
	 * Lives in the home folder; it is written by the scale test and by impresorasCaracter and
	 * removed after each test.
	 */
	private static Path ficheroDispositivos;

	@BeforeAll
	static void iniciar() throws Exception {
		display = iniciarDisplay();
		ficheroDispositivos = Paths.get(Aplicacion.getInstante().getRutaHome(), "dispositivos.xml");
		new TemporizadorCliente(display, -1);
		VariablesGlobales.encriptacionDeshabilitada = true;
		servidor = new ServidorPrueba();
		LanzadorEventoServidor.getInstante().inicializarConectorCliente("127.0.0.1", servidor.getPuerto(), false);
	}

	@AfterAll
	static void terminar() throws Exception {
		servidor.cerrar();
		display.dispose();
	}

	@AfterEach
	void limpiar() throws Exception {
		// Clears the in-memory list so the next test either installs its own or starts without
		// one.
		Aplicacion.dispositivos = null;
		Files.deleteIfExists(ficheroDispositivos);
	}

	private static DispositivoPCL impresoraPCL(Path salida) {
		// The 64 is the page length that appears as numLinea="64" in datosImpresoras and as the
		// 64-line setting in the printed output.
		return new DispositivoPCL(haciaFichero("PCL oficina", "Impresora PCL", salida), 64, 80, "", true, true, false, true);
	}

	private static DispositivoSecuencias impresoraSecuencias(Path salida) {
		// Two lines per page and 40 columns; the small page length forces a form feed after the
		// second line of the three-line document.
		DispositivoSecuencias secuencias = new DispositivoSecuencias(
				haciaFichero("Matricial", "Impresora car\u00e1cter (Secuencias)", salida), 2, 40, "");
		// Codes are comma-separated decimal values; the print assertion below shows 027,064
		// written as ESC @, 062 as '>' and 012 as a form feed.
		secuencias.setInicioDocumento("027,064");
		secuencias.setInicioLinea("062");
		secuencias.setFinPagina("012");
		return secuencias;
	}

	@Test
	void getPesoBasculaContestaConElPesoDeLaBalanza() throws Exception {
		// Port 0 makes the simulated scale pick a free port, reported by getPuerto; it answers
		// with the weight 1,250.
		BasculaSimulada bascula = new BasculaSimulada(0, "1,250");
		try {
			DispositivosXML dispositivos = new DispositivosXML();
			dispositivos.agregarDispositivo(new DispositivoBalanza(new Dispositivo("Balanza mostrador", "Balanza",
					"Ninguna", "Ninguno", null, "Visualizar", "", ""), "Balanza", "127.0.0.1",
					Integer.valueOf(bascula.getPuerto()), true));
			// The device list is only on disk here, since the in-memory list was cleared, so the
			// order has to find the scale by loading the file.
			TrataXMLDispositivos.grabarDispositivosXML(dispositivos, ficheroDispositivos.toString());

			List<String> mensajes = ejecutar("<getPesoBascula modeloBascula=\"1\" articuloBascula=\"0001\""
					+ " descripArtBascula=\"MANZANA GOLDEN\" precioBascula=\"2,95\"/>");

			assertEquals(1, mensajes.size(), mensajes.toString());
			// The reply carries the weight exactly as the scale sent it, decimal comma included.
			assertTrue(mensajes.get(0).contains("<getPesoBascula pesoBascula=\"1,250\""), mensajes.get(0));
		} finally {
			bascula.parar();
		}
	}

	@Test
	void cargaImpresorasEnviaLosNombresDeLosDispositivos(@TempDir Path carpeta) throws Exception {
		Aplicacion.dispositivos = new DispositivosXML();
		Aplicacion.dispositivos.agregarDispositivo(impresoraPCL(carpeta.resolve("pcl.prn")));
		Aplicacion.dispositivos.agregarDispositivo(impresoraSecuencias(carpeta.resolve("matricial.prn")));

		List<String> mensajes = ejecutar("<cargaImpresoras/>");

		assertEquals(1, mensajes.size(), mensajes.toString());
		// Whitespace is removed so formatting does not matter; Previsualizar is listed before the
		// two configured devices.
		String lista = mensajes.get(0).replaceAll("\\s", "");
		assertTrue(lista.contains("<cargaImpresoras><impresoraname=\"Previsualizar\"/><impresoraname=\"PCLoficina\"/>"
				+ "<impresoraname=\"Matricial\"/></cargaImpresoras>"), mensajes.get(0));
	}

	@Test
	void datosImpresorasEnviaTipoYLineasDeCadaDispositivo(@TempDir Path carpeta) throws Exception {
		Aplicacion.dispositivos = new DispositivosXML();
		Aplicacion.dispositivos.agregarDispositivo(impresoraPCL(carpeta.resolve("pcl.prn")));
		Aplicacion.dispositivos.agregarDispositivo(impresoraSecuencias(carpeta.resolve("matricial.prn")));

		List<String> mensajes = ejecutar("<datosImpresoras/>");

		assertEquals(1, mensajes.size(), mensajes.toString());
		String datos = mensajes.get(0);
		// (?s) lets . cross line breaks; the entries must appear in order, PCL first, then
		// Matricial, then a version entry.
		assertTrue(datos.matches("(?s).*<impresora name=\"PCL oficina\" numLinea=\"64\" tipo_dispositivo=\"PCL\"/>.*"
				+ "<impresora name=\"Matricial\" numLinea=\"2\" tipo_dispositivo=\"secuencia\"/>.*"
				+ "<impresora name=\"version\".*"), datos);
	}

	@Test
	void impresorasCaracterDaDeAltaLasImpresorasDeSecuenciasUnaVez() throws Exception {
		Aplicacion.dispositivos = new DispositivosXML();
		String orden = "<impresorasCaracter><impresora descripcion=\"Albaranes [s32_caracter]\" dispositivo_raw=\"LPT1\""
				+ " lineas_por_pagina=\"66\" columnas_por_pagina=\"136\" inicio_documento=\"027,064\" inicio_pagina=\"\""
				+ " inicio_linea=\"\" fin_linea=\"\" fin_pagina=\"012\" fin_documento=\"027,064\"/></impresorasCaracter>";

		// The same order is run twice; the file must still hold one printer, so a repeated
		// description does not add a duplicate.
		List<String> mensajes = ejecutar(orden);
		ejecutar(orden);

		assertTrue(mensajes.get(0).contains("<impresorasCaracter"), mensajes.toString());
		DispositivosXML leidos = TrataXMLDispositivos.cargarDispositivosXML(ficheroDispositivos.toString());
		assertEquals(1, leidos.getNumeroDispositivos());
		DispositivoSecuencias impresora = assertInstanceOf(DispositivoSecuencias.class, leidos.getDispositivo(0));
		// dispositivo_raw="LPT1" makes the printer a RAW-device connection on that port.
		assertEquals("Dispositivo RAW", impresora.getTipoConexion());
		assertEquals("LPT1", impresora.getDispositivoRAW());
		assertEquals(66, impresora.getLineasPagina());
		// Decimal 027,064 is stored as the bytes ESC and '@', and 012 as a form feed.
		assertArrayEquals(new byte[] { 0x1b, '@' }, impresora.getByteInicioDocumento());
		assertArrayEquals(new byte[] { 0x0c }, impresora.getByteFinPagina());
	}

	@Test
	void imprimirEnImpresorasPCLYDeSecuenciasPoneSusSecuencias(@TempDir Path carpeta) throws Exception {
		Path salidaPCL = carpeta.resolve("pcl.prn");
		Path salidaMatricial = carpeta.resolve("matricial.prn");
		Aplicacion.dispositivos = new DispositivosXML();
		Aplicacion.dispositivos.agregarDispositivo(impresoraPCL(salidaPCL));
		Aplicacion.dispositivos.agregarDispositivo(impresoraSecuencias(salidaMatricial));
		// El documento llega del servidor a la caché de impresión (FuncionServidor.imprimir)
		Path documento = Paths.get(Aplicacion.getInstante().getCache_impre(), "albaran.txt");
		Files.createDirectories(documento.getParent());
		// ASCII content, so the byte comparisons below match character for character.
		Files.write(documento, "LINEA 1\nLINEA 2\nLINEA 3\n".getBytes(StandardCharsets.US_ASCII));

		Aplicacion.getInstante().getCvm().enviar_impresora("0", "true", "PCL oficina", "", documento.toString(), "");
		Aplicacion.getInstante().getCvm().enviar_impresora("0", "true", "Matricial", "", documento.toString(), "");

		// Reinicio, vertical, una cara, 6 lpp, letra comprimida, 64 líneas; el documento; reinicio
		assertEquals("\u001bE\u001b&l0O\u001b&l0S\u001b&l6D\u001b(s16.67H\u001b&l64F"
				+ "LINEA 1\nLINEA 2\nLINEA 3\n\u001bE", esperarSalida(salidaPCL, "3\n\u001bE"));
		// ESC @ al empezar, ">" al inicio de cada línea, salto de página cada 2 líneas y al final
		assertEquals("\u001b@>LINEA 1\n>LINEA 2\n\f>LINEA 3\n\f", esperarSalida(salidaMatricial, "3\n\f"));
		Files.delete(documento);
		// FuncionesImpresion.procesarFichero deja el documento con las secuencias en la carpeta temporal
		Files.deleteIfExists(Paths.get(System.getProperty("java.io.tmpdir"), "albaran.txt.tmp"));
	}

	/** Espera a que el hilo de impresión deje en la salida el texto completo (hasta el final dado). */
	private static String esperarSalida(Path salida, String fin) throws Exception {
		// Polls up to 100 times, 100 ms apart (about 10 s); if the end never shows up, it returns
		// what was read so the assertion shows the partial output.
		String texto = "";
		for (int i = 0; i < 100; i++) {
			if (Files.exists(salida)) {
				texto = new String(Files.readAllBytes(salida), StandardCharsets.US_ASCII);
				if (texto.endsWith(fin)) {
					return texto;
				}
			}
			Thread.sleep(100);
		}
		return texto;
	}

	private static Dispositivo haciaFichero(String descripcion, String tipo, Path fichero) {
		// A "Directa" connection with the file path as its target makes every write to the device
		// go into that file.
		return new Dispositivo(descripcion, tipo, "Directa", "Ninguno", null, "Visualizar", fichero.toString(), "");
	}

	@Test
	void abrirCajonEnviaLaSecuenciaDelCajonPedido(@TempDir Path carpeta) throws Exception {
		Path salida1 = carpeta.resolve("cajon1.raw");
		Path salida2 = carpeta.resolve("cajon2.raw");
		// Two drawers with different sequences, so the output shows which one abrirCajon picked.
		DispositivoPortamonedas cajon1 = new DispositivoPortamonedas(
				haciaFichero("Caj\u00f3n 1", "Caj\u00f3n portamonedas", salida1), "Otro", "1");
		cajon1.setSecuencias("027,112,000,025,250");
		DispositivoPortamonedas cajon2 = new DispositivoPortamonedas(
				haciaFichero("Caj\u00f3n 2", "Caj\u00f3n portamonedas", salida2), "Otro", "2");
		cajon2.setSecuencias("027,112,001,025,250");
		Aplicacion.dispositivos = new DispositivosXML();
		Aplicacion.dispositivos.agregarDispositivo(cajon1);
		Aplicacion.dispositivos.agregarDispositivo(cajon2);

		// Asks for drawer "2"; only the second drawer's file may receive bytes.
		new FuncionServidor().abrirCajon("2", "");

		// ESC p 1 25 250 en el segundo cajón; el primero no se toca
		assertArrayEquals(new byte[] { 0x1b, 'p', 1, 25, (byte) 250 }, Files.readAllBytes(salida2));
		// A missing file counts as empty, so the first drawer passes whether its file was never
		// created or left empty.
		assertArrayEquals(new byte[0], Files.exists(salida1) ? Files.readAllBytes(salida1) : new byte[0]);
	}

	@Test
	void mostrarPorVisorEnviaLasLineasAjustadas(@TempDir Path carpeta) throws Exception {
		Path salida = carpeta.resolve("visor.raw");
		// Two lines of 20 columns, encoded as Cp858.
		DispositivoVisor visor = new DispositivoVisor(haciaFichero("Visor", "Visor", salida), 2, 20, "Cp858",
				"S\u00f3lo en la \u00faltima l\u00ednea");
		// Start and end codes are hex here; the expected output shows 0C written as 0x0c and 0D as
		// 0x0d.
		visor.setInicio(new ArrayList<String>(Arrays.asList("0C")));
		visor.setFin(new ArrayList<String>(Arrays.asList("0D")));
		Aplicacion.dispositivos = new DispositivosXML();
		Aplicacion.dispositivos.agregarDispositivo(visor);

		// Cada línea va precedida de su longitud en dos cifras
		new FuncionServidor().mostrarPorVisor("05TOTAL0912,50 \u20ac");

		ByteArrayOutputStream esperado = new ByteArrayOutputStream();
		esperado.write(0x0c);
		// Each line is padded with spaces to the 20-column width.
		esperado.write("TOTAL               ".getBytes(StandardCharsets.US_ASCII));
		// The second line is encoded with the visor's Cp858 charset rather than ASCII, because it
		// contains the euro sign.
		esperado.write("12,50 \u20ac             ".getBytes("Cp858"));
		esperado.write(0x0d);
		assertArrayEquals(esperado.toByteArray(), Files.readAllBytes(salida));
	}

	/** Pasa la orden al cliente y devuelve lo que este contesta (sin pings); el servidor contesta controlCliente. */
	private static List<String> ejecutar(String orden) throws Exception {
		// Resets the script so that only this order's replies are collected, then pumps events
		// until they are sent.
		servidor.guion();
		LanzadorEventoServidor.getInstante().interpretarOrden(orden);
		procesarEventos(display);
		return servidor.mensajes();
	}
}
