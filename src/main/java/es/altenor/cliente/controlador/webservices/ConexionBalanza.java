package es.altenor.cliente.controlador.webservices;

import impresoras.bean.DispositivoBalanza;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import utils.LogDatisa;
import webServices.Ws_UTILS;

/**
 * Cliente del servicio web de una balanza en red (servidor y puerto de un DispositivoBalanza).
 * Pide el peso con GET http://servidor:puerto/peso?codigo=..&amp;descripcion=..&amp;precio=.. y la balanza
 * contesta con el peso en texto plano.
 */
public class ConexionBalanza {

	/** Tiempo máximo de espera del peso, que la balanza da cuando se estabiliza (ms). */
	private static final int TIEMPO_LECTURA = 30000;

	private DispositivoBalanza balanza;

	/**
	 * Crea la conexión con la balanza indicada.
	 */
	public ConexionBalanza(DispositivoBalanza balanza) {
		this.balanza = balanza;
	}

	/**
	 * Pide el peso a la balanza para el artículo indicado.
	 * @param codigoArt código del artículo
	 * @param descripArt descripción del artículo
	 * @param precio precio del artículo (puede ir vacío)
	 * @return el peso leído, o cadena vacía si la balanza no contesta
	 */
	public String getPesoBascula(String codigoArt, String descripArt, String precio) {
		String direccion = "http://" + balanza.getServer() + ":" + balanza.getPort() + "/peso"
				+ "?codigo=" + codificar(codigoArt)
				+ "&descripcion=" + codificar(descripArt)
				+ "&precio=" + codificar(precio);
		try {
			String peso = leer(Ws_UTILS.abrir(direccion, TIEMPO_LECTURA)).trim();
			LogDatisa.getLoggerAplicacion().debug("Peso le\u00eddo de la balanza " + balanza.getDescripcion() + ": " + peso);
			return peso;
		} catch (IOException e) {
			LogDatisa.getLoggerAplicacion().error("No se pudo leer el peso de la balanza " + balanza.getServer() + ":"
					+ balanza.getPort(), e);
			return "";
		}
	}

	private static String codificar(String valor) {
		return URLEncoder.encode(valor == null ? "" : valor, StandardCharsets.UTF_8);
	}

	private static String leer(InputStream entrada) throws IOException {
		try {
			ByteArrayOutputStream datos = new ByteArrayOutputStream();
			byte[] bloque = new byte[1024];
			int leidos;
			while ((leidos = entrada.read(bloque)) != -1) {
				datos.write(bloque, 0, leidos);
			}
			return new String(datos.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			entrada.close();
		}
	}
}
