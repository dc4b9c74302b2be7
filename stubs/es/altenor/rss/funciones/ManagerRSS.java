/* Sustituto de la biblioteca es.altenor.rss del fabricante: lee canales RSS de anuncios y guarda su configuración y el estado de cada anuncio. */
package es.altenor.rss.funciones;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import es.altenor.rss.modelo.FeedVO;
import principal.pantallas.configuracion.ConstantesConfiguracion;
import utils.LogDatisa;
import webServices.Ws_UTILS;

/**
 * Gestor de los anuncios RSS: su configuración (carpeta dRSS de la configuración de aplicaciones),
 * la lectura de un canal y el estado de cada anuncio (0 leído, 1 no leído, 2 eliminado).
 */
public class ManagerRSS {

	private static final String CARPETA_RSS = "dRSS";
	private static final String FICHERO_ESTADOS = "estados_anuncios.properties";
	private static Properties configuracion = new Properties();

	private static File carpeta() {
		return new File(ConstantesConfiguracion.strConfigPathLinux, CARPETA_RSS);
	}

	/**
	 * Carga la configuración de los anuncios; si no existe, la crea con los valores por defecto.
	 */
	public static void cargarConfiguracion() throws FileNotFoundException {
		File fichero = new File(carpeta(), ConstantesConfiguracion.strFicheroConfig);
		if (!fichero.exists()) {
			Properties defecto = new Properties();
			defecto.setProperty("color_fondo_anuncios(RGB)", "255,255,133");
			defecto.setProperty("icono_anuncio_leido", "icono_anuncio_leido");
			defecto.setProperty("icono_anuncio_no_leido", "icono_anuncio_no_leido");
			carpeta().mkdirs();
			try (FileOutputStream salida = new FileOutputStream(fichero)) {
				defecto.store(salida, "Configuracion de anuncios RSS");
			} catch (IOException e) {
				LogDatisa.getLoggerAplicacion().error("No se pudo crear " + fichero, e);
			}
		}
		Properties leidas = new Properties();
		try (FileInputStream entrada = new FileInputStream(fichero)) {
			leidas.load(entrada);
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			LogDatisa.getLoggerAplicacion().error("No se pudo leer " + fichero, e);
		}
		configuracion = leidas;
	}

	/** Devuelve el valor de una propiedad de la configuración de anuncios, o cadena vacía. */
	public String valorPropiedadConfig(String clave) {
		return configuracion.getProperty(clave, "");
	}

	/**
	 * Lee las entradas (item) de un canal RSS.
	 * @param urlCanal dirección del canal (http, https o file); la propiedad url_canal de la configuración, si existe, la sustituye
	 */
	public List<FeedVO> leerFeeds(String urlCanal) throws Exception {
		List<FeedVO> lista = new ArrayList<FeedVO>();
		Document documento;
		String url = configuracion.getProperty("url_canal", "").isEmpty() ? urlCanal : configuracion.getProperty("url_canal");
		try (InputStream entrada = Ws_UTILS.abrir(url, 30000)) {
			documento = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(entrada);
		}
		NodeList items = documento.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			lista.add(new FeedVO(texto(item, "title"), texto(item, "link"), fecha(texto(item, "pubDate"))));
		}
		return lista;
	}

	private static String texto(Element elemento, String etiqueta) {
		NodeList nodos = elemento.getElementsByTagName(etiqueta);
		return nodos.getLength() == 0 ? null : nodos.item(0).getTextContent().trim();
	}

	/** Pasa la fecha RFC 822 del canal a aaaa-MM-dd. */
	private static String fecha(String pubDate) {
		if (pubDate == null) {
			return null;
		}
		try {
			Date fecha = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).parse(pubDate);
			return new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		} catch (Exception e) {
			return null;
		}
	}

	private static Properties estados() {
		Properties estados = new Properties();
		File fichero = new File(carpeta(), FICHERO_ESTADOS);
		if (fichero.exists()) {
			try (FileInputStream entrada = new FileInputStream(fichero)) {
				estados.load(entrada);
			} catch (IOException e) {
				LogDatisa.getLoggerAplicacion().error("No se pudo leer " + fichero, e);
			}
		}
		return estados;
	}

	/** Devuelve el estado guardado del anuncio: 0 leído, 1 no leído (el de un anuncio nuevo), 2 eliminado. */
	public int estadoAnuncio(String urlAnuncio) {
		return Integer.parseInt(estados().getProperty(urlAnuncio, "1"));
	}

	/** Guarda el estado del anuncio. */
	public void registrarEstado(String urlAnuncio, int estado) {
		Properties estados = estados();
		estados.setProperty(urlAnuncio, String.valueOf(estado));
		carpeta().mkdirs();
		try (FileOutputStream salida = new FileOutputStream(new File(carpeta(), FICHERO_ESTADOS))) {
			estados.store(salida, null);
		} catch (IOException e) {
			LogDatisa.getLoggerAplicacion().error("No se pudo guardar el estado del anuncio", e);
		}
	}
}
