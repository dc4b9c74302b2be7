package principal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoPortamonedas;
import impresoras.bean.DispositivoVisor;
import impresoras.comun.DispositivosXML;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * O19 Dispositivos de TPV: las órdenes abrirCajon y mostrarPorVisor escriben los bytes del cajón y del visor
 * en la salida del dispositivo (un fichero en crudo, conexión "Directa").
 */
class FuncionServidorDispositivosTest {

	@AfterEach
	void limpiar() {
		Aplicacion.dispositivos = null;
	}

	private static Dispositivo haciaFichero(String descripcion, String tipo, Path fichero) {
		return new Dispositivo(descripcion, tipo, "Directa", "Ninguno", null, "Visualizar", fichero.toString(), "");
	}

	@Test
	void abrirCajonEnviaLaSecuenciaDelCajonPedido(@TempDir Path carpeta) throws Exception {
		Path salida1 = carpeta.resolve("cajon1.raw");
		Path salida2 = carpeta.resolve("cajon2.raw");
		DispositivoPortamonedas cajon1 = new DispositivoPortamonedas(
				haciaFichero("Caj\u00f3n 1", "Caj\u00f3n portamonedas", salida1), "Otro", "1");
		cajon1.setSecuencias("027,112,000,025,250");
		DispositivoPortamonedas cajon2 = new DispositivoPortamonedas(
				haciaFichero("Caj\u00f3n 2", "Caj\u00f3n portamonedas", salida2), "Otro", "2");
		cajon2.setSecuencias("027,112,001,025,250");
		Aplicacion.dispositivos = new DispositivosXML();
		Aplicacion.dispositivos.agregarDispositivo(cajon1);
		Aplicacion.dispositivos.agregarDispositivo(cajon2);

		new FuncionServidor().abrirCajon("2", "");

		// ESC p 1 25 250 en el segundo cajón; el primero no se toca
		assertArrayEquals(new byte[] { 0x1b, 'p', 1, 25, (byte) 250 }, Files.readAllBytes(salida2));
		assertArrayEquals(new byte[0], Files.exists(salida1) ? Files.readAllBytes(salida1) : new byte[0]);
	}

	@Test
	void mostrarPorVisorEnviaLasLineasAjustadas(@TempDir Path carpeta) throws Exception {
		Path salida = carpeta.resolve("visor.raw");
		DispositivoVisor visor = new DispositivoVisor(haciaFichero("Visor", "Visor", salida), 2, 20, "Cp858",
				"S\u00f3lo en la \u00faltima l\u00ednea");
		visor.setInicio(new ArrayList<String>(Arrays.asList("0C")));
		visor.setFin(new ArrayList<String>(Arrays.asList("0D")));
		Aplicacion.dispositivos = new DispositivosXML();
		Aplicacion.dispositivos.agregarDispositivo(visor);

		// Cada línea va precedida de su longitud en dos cifras
		new FuncionServidor().mostrarPorVisor("05TOTAL0912,50 \u20ac");

		ByteArrayOutputStream esperado = new ByteArrayOutputStream();
		esperado.write(0x0c);
		esperado.write("TOTAL               ".getBytes(StandardCharsets.US_ASCII));
		esperado.write("12,50 \u20ac             ".getBytes("Cp858"));
		esperado.write(0x0d);
		assertArrayEquals(esperado.toByteArray(), Files.readAllBytes(salida));
	}
}
