package impresoras.bean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;

import utils.LogDatisa;

/**
 * Envío de bytes en crudo a la salida configurada de un dispositivo (puerto serie, impresora RAW,
 * dispositivo directo o spooler). Lo usan el cajón portamonedas y el visor, que mandan secuencias de
 * control que no deben pasar por ninguna conversión de texto.
 */
final class SalidaDispositivo {

	private SalidaDispositivo() {
	}

	/**
	 * Convierte una lista de secuencias (carácter, dos dígitos hexadecimales o tres decimales) en texto
	 * separado por espacios, tal como lo leen leerSecuencias y leerSecuenciasByte.
	 */
	static String unir(ArrayList<String> secuencias) {
		StringBuilder texto = new StringBuilder();
		for (String secuencia : secuencias) {
			if (texto.length() > 0) {
				texto.append(' ');
			}
			texto.append(secuencia);
		}
		return texto.toString();
	}

	/**
	 * Lista de secuencias a partir de un texto separado por espacios o comas; descarta las vacías.
	 */
	static ArrayList<String> separar(String texto) {
		ArrayList<String> secuencias = new ArrayList<String>();
		if (texto != null) {
			for (String secuencia : texto.split("[ ,]")) {
				if (secuencia.length() > 0) {
					secuencias.add(secuencia);
				}
			}
		}
		return secuencias;
	}

	/**
	 * Copia de una lista de secuencias sin las vacías ni nulas.
	 */
	static ArrayList<String> limpiar(ArrayList<String> lista) {
		ArrayList<String> secuencias = new ArrayList<String>();
		if (lista != null) {
			for (String secuencia : lista) {
				if (secuencia != null && secuencia.trim().length() > 0) {
					secuencias.add(secuencia.trim());
				}
			}
		}
		return secuencias;
	}

	/**
	 * Bytes de una lista de secuencias (vacío si no hay ninguna).
	 */
	static byte[] bytes(Dispositivo dispositivo, ArrayList<String> secuencias) {
		if (secuencias.isEmpty()) {
			return new byte[0];
		}
		return dispositivo.leerSecuenciasByte(unir(secuencias));
	}

	/**
	 * Envía los bytes a la salida del dispositivo según su tipo de conexión.
	 * @return true si se enviaron, false si no hay salida o falló el envío
	 */
	static boolean enviar(Dispositivo dispositivo, byte[] datos) {
		String conexion = dispositivo.getTipoConexion();
		try {
			if ("Directa".equals(conexion)) {
				OutputStream salida = new FileOutputStream(dispositivo.getOtroDispositivo(), false);
				try {
					salida.write(datos);
				} finally {
					salida.close();
				}
				return true;
			} else if ("Dispositivo RAW".equals(conexion)) {
				return enviarRAW(dispositivo.getDispositivoRAW(), datos);
			} else if ("Puerto serie".equals(conexion)) {
				return enviarPuertoSerie(dispositivo.getPuertoSerieBean(), datos);
			} else if ("Spooler".equals(conexion)) {
				return enviarSpooler(dispositivo.getSpooler(), datos);
			}
			LogDatisa.getLoggerAplicacion().error("El dispositivo '" + dispositivo.getDescripcion() + "' no tiene salida ("
					+ conexion + ")");
		} catch (IOException ioe) {
			LogDatisa.getLoggerAplicacion().error("Error al escribir en el dispositivo '" + dispositivo.getDescripcion() + "'", ioe);
		}
		return false;
	}

	private static boolean enviarRAW(String impresora, byte[] datos) {
		for (PrintService servicio : PrintServiceLookup.lookupPrintServices(null, null)) {
			if (servicio.getName().equals(impresora)) {
				DocPrintJob trabajo = servicio.createPrintJob();
				try {
					trabajo.print(new SimpleDoc(datos, DocFlavor.BYTE_ARRAY.AUTOSENSE, null), null);
					return true;
				} catch (PrintException pe) {
					LogDatisa.getLoggerAplicacion().error("Error al imprimir en '" + impresora + "'", pe);
					return false;
				}
			}
		}
		LogDatisa.getLoggerAplicacion().error("No existe la impresora RAW '" + impresora + "'");
		return false;
	}

	private static boolean enviarPuertoSerie(PuertoSerieBean puerto, byte[] datos) {
		if (puerto == null) {
			return false;
		}
		boolean abierto = false;
		if (!puerto.estaConectado()) {
			puerto.abrirPuerto();
			abierto = true;
		}
		if (!puerto.estaConectado()) {
			return false;
		}
		puerto.escribePorElPuerto(new String(datos, StandardCharsets.ISO_8859_1));
		if (abierto) {
			puerto.cerrarPuerto();
		}
		return true;
	}

	private static boolean enviarSpooler(String ejecutable, byte[] datos) throws IOException {
		File temporal = File.createTempFile("dispositivo", ".raw");
		OutputStream salida = new FileOutputStream(temporal);
		try {
			salida.write(datos);
		} finally {
			salida.close();
		}
		StringTokenizer partes = new StringTokenizer(ejecutable);
		ArrayList<String> argumentos = new ArrayList<String>();
		while (partes.hasMoreTokens()) {
			argumentos.add(partes.nextToken());
		}
		argumentos.add(temporal.getPath());
		new ProcessBuilder(argumentos).start();
		return true;
	}
}
