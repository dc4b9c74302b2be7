package webServices;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.entity.BasicHttpEntity;
import org.json.JSONArray;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.launchdarkly.eventsource.EventSource;

import principal.pantallas.LoginSaaSControllerFX.DirectorioSaaSBackUps;

import utils.LogDatisa;
import webServices.SSE.MaintenanceEventHandler;

/**
 * Cliente del servicio REST WS_UTILS (puerto del servidor de seguridad + 3): avisos de mantenimiento
 * por SSE, búsqueda de registros y de opciones de menú, registro de menús para el buscador y copias
 * de seguridad del SaaS.
 */
public class Ws_UTILS {

	/** Servidor del servicio WS_UTILS. */
	public static String ip = null;
	/** Puerto del servicio WS_UTILS. */
	public static String puerto = null;

	/** Ruta del canal SSE de avisos de mantenimiento. */
	public static final String RUTA_MANTENIMIENTO = "maintenance";

	private static final int TIEMPO_ESPERA_MS = 10000;

	private static EventSource conexionMantenimiento = null;

	// java.net.http y no java.net.URL: los editores HTML del cliente cambian la fábrica de URL http de toda la JVM
	private static final HttpClient CLIENTE_HTTP = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
			.connectTimeout(Duration.ofMillis(TIEMPO_ESPERA_MS)).build();

	/**
	 * Abre la suscripción a los avisos de mantenimiento (SSE) en ip:puerto. Nunca lanza excepción:
	 * si no puede abrirse lo deja en el log.
	 */
	public static synchronized void createConnectionMaintenance() {
		try {
			closeConnectionMaintenance();
			URI uri = new URI(urlBase(ip, puerto) + RUTA_MANTENIMIENTO);
			conexionMantenimiento = new EventSource.Builder(new MaintenanceEventHandler(), uri)
					.name("WS_UTILS-mantenimiento")
					.reconnectTimeMs(5000)
					.build();
			conexionMantenimiento.start();
			LogDatisa.getLoggerAplicacion().debug("Suscrito a los avisos de mantenimiento en " + uri);
		} catch (Exception e) {
			conexionMantenimiento = null;
			LogDatisa.getLoggerAplicacion().error("No se ha podido abrir la conexión de avisos de mantenimiento: " + e.getMessage());
		}
	}

	/**
	 * Cierra la suscripción a los avisos de mantenimiento si está abierta.
	 */
	public static synchronized void closeConnectionMaintenance() {
		if (conexionMantenimiento != null) {
			try {
				conexionMantenimiento.close();
			} catch (Exception e) {
				LogDatisa.getLoggerAplicacion().error("Error al cerrar la conexión de avisos de mantenimiento: " + e.getMessage());
			}
			conexionMantenimiento = null;
		}
	}

	/**
	 * Indica si la suscripción a los avisos de mantenimiento está abierta.
	 * @return true si hay una conexión SSE activa
	 */
	static synchronized boolean hayConexionMantenimiento() {
		return conexionMantenimiento != null;
	}

	/**
	 * Búsqueda de registros de un maestro en el servidor.
	 * @param dominio dominio
	 * @param empresa empresa
	 * @param comando comando de búsqueda ("-m maestro -c campo -t texto")
	 * @return registros encontrados (objetos JSON)
	 * @throws URISyntaxException dirección mal formada
	 * @throws IOException error de comunicación o respuesta no válida
	 */
	public static JSONArray buscar(String dominio, String empresa, String comando) throws URISyntaxException, IOException {
		String respuesta = new String(peticionGet(ip, puerto, "buscar", parametros("dominio", dominio, "empresa", empresa, "comando", comando)), StandardCharsets.UTF_8);
		return new JSONArray(respuesta);
	}

	/**
	 * Búsqueda de opciones de menú que contienen un patrón.
	 * @param dominio dominio
	 * @param contexto fichero de menú en uso
	 * @param patron texto a buscar
	 * @return opciones encontradas
	 * @throws URISyntaxException dirección mal formada
	 * @throws IOException error de comunicación o respuesta no válida
	 */
	public static List<DA_BUSC_ITEM> buscarOpcion(String dominio, String contexto, String patron) throws URISyntaxException, IOException {
		byte[] respuesta = peticionGet(ip, puerto, "buscarOpcion", parametros("dominio", dominio, "contexto", contexto, "patron", patron));
		DA_BUSC_ITEM[] items = new ObjectMapper().readValue(respuesta, DA_BUSC_ITEM[].class);
		return new ArrayList<DA_BUSC_ITEM>(Arrays.asList(items));
	}

	/**
	 * Indica si el servidor ya tiene registrado un menú para el buscador.
	 * @param dominio dominio
	 * @param nombreMenu nombre del menú
	 * @return true si existe
	 * @throws IOException error de comunicación
	 * @throws TransformerException no se lanza aquí; la declaran quienes guardan el menú
	 */
	public static boolean existeMenu(String dominio, String nombreMenu) throws IOException, TransformerException {
		try {
			String respuesta = new String(peticionGet(ip, puerto, "existeMenu", parametros("dominio", dominio, "menu", nombreMenu)), StandardCharsets.UTF_8).trim();
			return respuesta.equalsIgnoreCase("true");
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Registra en el servidor el fichero XML de un menú para el buscador de opciones.
	 * @param dominio dominio
	 * @param nombreMenu nombre del menú
	 * @param fichero fichero XML del menú
	 * @throws IOException error de lectura o de comunicación
	 * @throws TransformerException no se lanza aquí; la declaran quienes guardan el menú
	 */
	public static void addMenu(String dominio, String nombreMenu, File fichero) throws IOException, TransformerException {
		try {
			URI uri = new URI(urlBase(ip, puerto) + "addMenu" + consulta(parametros("dominio", dominio, "menu", nombreMenu)));
			leerRespuesta(HttpRequest.newBuilder(uri).timeout(Duration.ofMillis(TIEMPO_ESPERA_MS))
					.header("Content-Type", "text/xml; charset=UTF-8").POST(HttpRequest.BodyPublishers.ofFile(fichero.toPath())).build());
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Pide al servicio de copias del SaaS la estructura de carpetas y ficheros de copias de un dominio.
	 * @param dominio dominio
	 * @param servidor servidor del servicio
	 * @param puertoServicio puerto del servicio
	 * @return la carpeta raíz de las copias, o null si no hay copias
	 * @throws URISyntaxException dirección mal formada
	 * @throws IOException error de comunicación o respuesta no válida
	 */
	public static DirectorioSaaSBackUps obtenerInfoDirectorioDeSaaSDeBackUps(String dominio, String servidor, String puertoServicio) throws URISyntaxException, IOException {
		byte[] respuesta = peticionGet(servidor, puertoServicio, "backups/directorio", parametros("dominio", dominio));
		String texto = new String(respuesta, StandardCharsets.UTF_8).trim();
		if (texto.equals("") || texto.equals("null")) {
			return null;
		}
		return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).readValue(texto, DirectorioSaaSBackUps.class);
	}

	/**
	 * Abre la descarga de una copia de seguridad del SaaS; el contenido se lee del HttpEntity devuelto.
	 * @param rutaAbsoluta ruta de la copia en el servidor
	 * @param servidor servidor del servicio
	 * @param puertoServicio puerto del servicio
	 * @param usuario usuario que descarga
	 * @return entidad con el contenido y su longitud
	 * @throws URISyntaxException dirección mal formada
	 * @throws IOException error de comunicación
	 * @throws HttpException el servidor no devolvió la copia
	 */
	public static HttpEntity descargarBackUpDeSaaS(String rutaAbsoluta, String servidor, String puertoServicio, String usuario) throws URISyntaxException, IOException, HttpException {
		URI uri = new URI(urlBase(servidor, puertoServicio) + "backups/descargar" + consulta(parametros("ruta", rutaAbsoluta, "usuario", usuario)));
		HttpResponse<InputStream> respuesta = enviar(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofInputStream());
		if (respuesta.statusCode() != HttpURLConnection.HTTP_OK) {
			respuesta.body().close();
			throw new HttpException("Respuesta " + respuesta.statusCode() + " al descargar la copia " + rutaAbsoluta);
		}
		BasicHttpEntity entidad = new BasicHttpEntity();
		entidad.setContent(respuesta.body());
		entidad.setContentLength(respuesta.headers().firstValueAsLong("Content-Length").orElse(-1));
		respuesta.headers().firstValue("Content-Type").ifPresent(entidad::setContentType);
		return entidad;
	}

	// Dirección base "http://servidor:puerto/"
	private static String urlBase(String servidor, String puertoServicio) throws URISyntaxException {
		if (servidor == null || puertoServicio == null) {
			throw new URISyntaxException(String.valueOf(servidor) + ":" + String.valueOf(puertoServicio), "Servidor o puerto de WS_UTILS sin informar");
		}
		String base = servidor.startsWith("http://") || servidor.startsWith("https://") ? servidor : "http://" + servidor;
		return base + ":" + puertoServicio.trim() + "/";
	}

	private static Map<String, String> parametros(String... pares) {
		Map<String, String> mapa = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < pares.length; i += 2) {
			mapa.put(pares[i], pares[i + 1] == null ? "" : pares[i + 1]);
		}
		return mapa;
	}

	private static String consulta(Map<String, String> parametros) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> p : parametros.entrySet()) {
			sb.append(sb.length() == 0 ? "?" : "&");
			sb.append(URLEncoder.encode(p.getKey(), StandardCharsets.UTF_8)).append('=').append(URLEncoder.encode(p.getValue(), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	private static byte[] peticionGet(String servidor, String puertoServicio, String ruta, Map<String, String> parametros) throws URISyntaxException, IOException {
		URI uri = new URI(urlBase(servidor, puertoServicio) + ruta + consulta(parametros));
		return leerRespuesta(HttpRequest.newBuilder(uri).timeout(Duration.ofMillis(TIEMPO_ESPERA_MS)).build());
	}

	private static byte[] leerRespuesta(HttpRequest peticion) throws IOException {
		HttpResponse<byte[]> respuesta = enviar(peticion, HttpResponse.BodyHandlers.ofByteArray());
		if (respuesta.statusCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("WS_UTILS respondió " + respuesta.statusCode() + " a " + peticion.uri());
		}
		return respuesta.body();
	}

	/**
	 * Abre para leer una dirección http(s) con GET (o cualquier otra URL, como file:).
	 * @param direccion dirección
	 * @param esperaMs tiempo máximo de espera de la respuesta (ms)
	 * @return el cuerpo de la respuesta
	 * @throws IOException error de comunicación o respuesta distinta de 200
	 */
	public static InputStream abrir(String direccion, int esperaMs) throws IOException {
		if (!direccion.startsWith("http")) {
			return new java.net.URL(direccion).openStream();
		}
		return abrir(HttpRequest.newBuilder(URI.create(direccion)).timeout(Duration.ofMillis(esperaMs)).build());
	}

	/**
	 * Envía una petición http(s), como un POST con un formulario, y abre su respuesta para leerla.
	 * @param peticion petición
	 * @return el cuerpo de la respuesta
	 * @throws IOException error de comunicación o respuesta distinta de 200
	 */
	public static InputStream abrir(HttpRequest peticion) throws IOException {
		HttpResponse<InputStream> respuesta = enviar(peticion, HttpResponse.BodyHandlers.ofInputStream());
		if (respuesta.statusCode() != HttpURLConnection.HTTP_OK) {
			respuesta.body().close();
			throw new IOException("Respuesta " + respuesta.statusCode() + " de " + peticion.uri());
		}
		return respuesta.body();
	}

	private static <T> HttpResponse<T> enviar(HttpRequest peticion, HttpResponse.BodyHandler<T> cuerpo) throws IOException {
		try {
			return CLIENTE_HTTP.send(peticion, cuerpo);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException(e);
		}
	}
}
