/* Sustituto de los servidores del fabricante (servidor de seguridad HTTP, servicio WS_UTILS de avisos de mantenimiento, buscador y copias de seguridad y servidor de aplicación por socket): un solo programa, solo JDK, que los simula en 127.0.0.1 para probar el cliente. */
package servidores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Servidores simulados para el cliente ligero:
 * <ul>
 * <li>Servidor de seguridad (HTTP, puerto --http): sesion, CliBuscarNodo, CliObtenerAppPort, sesion/&lt;id&gt;,
 * CliRecibirFicheroDeServer, CliEnviarFicheroAServer, CliLog (registros del servidor), CliActualizarCliente (actualización del
 * cliente), CliCerrarSesion, wsSesion y la llamada de prueba "/". Acepta a todos los usuarios salvo los indicados con
 * --rechazar y responde las versiones de --versiones.</li>
 * <li>Servicio WS_UTILS (HTTP, puerto --utils, por defecto --http + 3): canal SSE /maintenance con los avisos
 * de mantenimiento de --aviso y los que se escriban por consola; /buscar (índice &lt;ficheros&gt;/buscador/*.tsv),
 * /buscarOpcion, /existeMenu y /addMenu (opciones de los ficheros de menú), /backups/directorio y
 * /backups/descargar (carpeta &lt;ficheros&gt;/backups/&lt;dominio&gt;) y /banner/&lt;imagen&gt; (&lt;ficheros&gt;/banner/, los
 * anuncios del escritorio).</li>
 * <li>Servidor de aplicación (socket, puerto --app): reproduce un guion de órdenes, una por turno del cliente,
 * e imprime todo lo que envía el cliente.</li>
 * </ul>
 * Uso: java stubs/servidores/ServidorSimulado.java [opciones] guion.txt (ver {@link #ayuda()}).
 */
public class ServidorSimulado {

	/** Terminador de mensajes del socket. */
	private static final String WAIT = "<wait/>";
	/** Tamaño de cada parte de un fichero descargado por HTTP. */
	private static final int TAM_PARTE = 256 * 1024;

	static {
		// Las partes de fichero que sube el cliente viajan en la URL (hasta ~700 KB por petición)
		if (System.getProperty("sun.net.httpserver.maxReqHeaderSize") == null) {
			System.setProperty("sun.net.httpserver.maxReqHeaderSize", String.valueOf(8 * 1024 * 1024));
		}
	}

	private int puertoHttp = 8001;
	private int puertoApp = 9000;
	private int puertoUtils = -1;
	private Path carpetaFicheros = Paths.get("ficheros");
	private Path carpetaRecibidos = Paths.get("recibidos");
	private final Set<String> usuariosRechazados = new HashSet<String>();
	private final List<String> avisosIniciales = new ArrayList<String>();
	private boolean numeroReconexion = true;
	/** Versiones que responde la activación de sesión: servidor, mínima de cliente, instalada en el servidor y mínima lite. */
	private final String[] versiones = {"99.0.0", "0.0.0", "0.0.0", "0.0.0.20200101"};

	/** Órdenes del guion, compartidas por todas las conexiones. */
	private final List<String> guion = new ArrayList<String>();
	private final AtomicInteger cursorGuion = new AtomicInteger(0);

	private final AtomicInteger contadorSesiones = new AtomicInteger(0);
	private final AtomicInteger contadorDocumentos = new AtomicInteger(0);
	private final AtomicInteger contadorConexiones = new AtomicInteger(0);

	/** Ficheros que el cliente puede descargar, por idOperacion. */
	private final Map<Integer, Descargable> descargables = new ConcurrentHashMap<Integer, Descargable>();
	/** Nombre con el que se guarda cada fichero que sube el cliente, por idOperacion. */
	private final Map<Integer, String> nombresSubida = new ConcurrentHashMap<Integer, String>();
	/** Partes recibidas de cada subida, por idOperacion. */
	private final Map<Integer, Map<Integer, byte[]>> partesSubida = new ConcurrentHashMap<Integer, Map<Integer, byte[]>>();

	/** Suscriptores del canal de avisos de mantenimiento. */
	private final List<OutputStream> suscriptoresAvisos = new CopyOnWriteArrayList<OutputStream>();
	private HttpServer servidorSeguridad;
	private HttpServer servidorUtils;
	private ServerSocket servidorApp;

	/** Sockets abiertos con clientes. */
	private final List<Socket> socketsApp = new CopyOnWriteArrayList<Socket>();

	/** Fichero disponible para descarga: su nombre y su contenido. */
	private static class Descargable {
		final String nombre;
		final byte[] datos;

		Descargable(String nombre, byte[] datos) {
			this.nombre = nombre;
			this.datos = datos;
		}
	}

	/**
	 * Punto de entrada.
	 * @param args opciones y fichero de guion
	 * @throws Exception si no se pueden abrir los puertos o leer el guion
	 */
	public static void main(String[] args) throws Exception {
		ServidorSimulado servidor = new ServidorSimulado();
		if (!servidor.leerArgumentos(args)) {
			System.out.println(ayuda());
			return;
		}
		servidor.arrancar();
		servidor.leerConsola();
	}

	/**
	 * Crea y arranca los servidores con las mismas opciones que la línea de órdenes, sin consola
	 * (para usarlo desde otro programa o una prueba).
	 * @param args opciones y fichero de guion
	 * @return el servidor arrancado
	 * @throws IOException si las opciones no son válidas o algún puerto está ocupado
	 */
	public static ServidorSimulado iniciar(String... args) throws IOException {
		ServidorSimulado servidor = new ServidorSimulado();
		if (!servidor.leerArgumentos(args)) {
			throw new IOException("Opciones no válidas\n" + ayuda());
		}
		servidor.arrancar();
		return servidor;
	}

	/**
	 * Cierra los puertos y las conexiones abiertas.
	 */
	public void detener() {
		if (servidorSeguridad != null) {
			servidorSeguridad.stop(0);
		}
		if (servidorUtils != null) {
			servidorUtils.stop(0);
		}
		for (Socket s : socketsApp) {
			cerrar(s);
		}
		if (servidorApp != null) {
			try {
				servidorApp.close();
			} catch (IOException e) {
				// ya cerrado
			}
		}
		log("Servidores detenidos");
	}

	/**
	 * Texto de ayuda de la línea de órdenes.
	 * @return ayuda
	 */
	static String ayuda() {
		return "Uso: java stubs/servidores/ServidorSimulado.java [opciones] [guion.txt]\n"
				+ "  --http N            puerto del servidor de seguridad (8001)\n"
				+ "  --app N             puerto del servidor de aplicación (9000)\n"
				+ "  --utils N           puerto de WS_UTILS: avisos, buscador, menús y copias (http+3)\n"
				+ "  --ficheros DIR      carpeta de pantallas, menús y ficheros que se envían (./ficheros); en ella\n"
				+ "                      buscador/<maestro>.tsv (índice de la búsqueda de registros) y\n"
				+ "                      backups/<DOMINIO>/ (copias de seguridad del SaaS) y\n"
				+ "                      actualizacion_<PLATAFORMA>[_lite].zip (actualización del cliente, completa o ligera)\n"
				+ "  --recibidos DIR     carpeta donde se guardan los ficheros que envía el cliente (./recibidos)\n"
				+ "  --rechazar USUARIO  usuario al que se niega la entrada (AUTH_FAIL); repetible\n"
				+ "  --aviso 'motivo|inicio|fin'  aviso de mantenimiento enviado a cada suscriptor; repetible\n"
				+ "  --orden 'XML'       orden añadida al final del guion; repetible\n"
				+ "  --sin-reconexion    no da número de reconexión al cliente\n"
				+ "  --versiones S,C,I[,L]  versiones que responde la activación: servidor, mínima de cliente, instalada\n"
				+ "                      en el servidor y mínima lite (99.0.0,0.0.0,0.0.0,0.0.0.20200101); un campo vacío deja el suyo\n"
				+ "Guion: una orden XML por línea; se ignoran líneas vacías y las que empiezan por #.\n"
				+ "  documento=\"@fichero\" se sustituye por el id de descarga de <ficheros>/fichero.\n"
				+ "  documento=\"@\" se sustituye por un id de subida; el fichero llegará a <recibidos>/<nombre de rutaFichero>.\n"
				+ "Consola: 'aviso motivo|inicio|fin' envía un aviso; 'cortar' cierra los sockets; 'salir' termina.";
	}

	private boolean leerArgumentos(String[] args) throws IOException {
		List<String> ordenesExtra = new ArrayList<String>();
		String ficheroGuion = null;
		for (int i = 0; i < args.length; i++) {
			String a = args[i];
			switch (a) {
				case "--http": puertoHttp = Integer.parseInt(args[++i]); break;
				case "--app": puertoApp = Integer.parseInt(args[++i]); break;
				case "--utils": puertoUtils = Integer.parseInt(args[++i]); break;
				case "--ficheros": case "--files": carpetaFicheros = Paths.get(args[++i]); break;
				case "--recibidos": carpetaRecibidos = Paths.get(args[++i]); break;
				case "--rechazar": case "--deny": usuariosRechazados.add(args[++i].toLowerCase()); break;
				case "--aviso": avisosIniciales.add(args[++i]); break;
				case "--orden": ordenesExtra.add(args[++i]); break;
				case "--sin-reconexion": numeroReconexion = false; break;
				case "--versiones":
					String[] campos = args[++i].split(",", -1);
					for (int v = 0; v < campos.length && v < versiones.length; v++) {
						if (!campos[v].trim().isEmpty()) {
							versiones[v] = campos[v].trim();
						}
					}
					break;
				case "-h": case "--help": case "--ayuda": return false;
				default:
					if (a.startsWith("--")) {
						System.out.println("Opción desconocida: " + a);
						return false;
					}
					ficheroGuion = a;
			}
		}
		if (puertoUtils < 0) {
			puertoUtils = puertoHttp + 3;
		}
		if (ficheroGuion != null) {
			guion.addAll(leerGuion(Paths.get(ficheroGuion)));
		}
		for (String o : ordenesExtra) {
			guion.add(o.trim());
		}
		return true;
	}

	/**
	 * Lee un guion: una orden por línea, sin líneas vacías ni comentarios (#).
	 * @param fichero fichero de guion
	 * @return órdenes
	 * @throws IOException si no se puede leer
	 */
	static List<String> leerGuion(Path fichero) throws IOException {
		List<String> ordenes = new ArrayList<String>();
		for (String linea : Files.readAllLines(fichero, StandardCharsets.UTF_8)) {
			String l = linea.trim();
			if (!l.isEmpty() && !l.startsWith("#")) {
				ordenes.add(l);
			}
		}
		return ordenes;
	}

	/**
	 * Abre los tres servidores en 127.0.0.1.
	 * @throws IOException si algún puerto está ocupado
	 */
	public void arrancar() throws IOException {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		Files.createDirectories(carpetaRecibidos);

		servidorSeguridad = HttpServer.create(new InetSocketAddress(local, puertoHttp), 50);
		servidorSeguridad.createContext("/", this::atenderSeguridad);
		servidorSeguridad.setExecutor(Executors.newCachedThreadPool(hilosDemonio()));
		servidorSeguridad.start();

		servidorUtils = HttpServer.create(new InetSocketAddress(local, puertoUtils), 50);
		servidorUtils.createContext("/", this::atenderUtils);
		servidorUtils.setExecutor(Executors.newCachedThreadPool(hilosDemonio()));
		servidorUtils.start();

		servidorApp = new ServerSocket(puertoApp, 50, local);
		ServerSocket app = servidorApp;
		Thread aceptador = new Thread(() -> aceptarConexiones(app), "aceptador-app");
		aceptador.setDaemon(true);
		aceptador.start();

		Thread latido = new Thread(this::latidoAvisos, "latido-avisos");
		latido.setDaemon(true);
		latido.start();

		log("Servidor de seguridad en http://127.0.0.1:" + puertoHttp + "/");
		log("WS_UTILS (avisos de mantenimiento, buscador y copias) en http://127.0.0.1:" + puertoUtils + "/");
		log("Servidor de aplicación en 127.0.0.1:" + puertoApp + " con " + guion.size() + " órdenes en el guion");
		log("Ficheros servidos desde " + carpetaFicheros.toAbsolutePath() + "; recibidos en " + carpetaRecibidos.toAbsolutePath());
		if (!usuariosRechazados.isEmpty()) {
			log("Usuarios rechazados: " + usuariosRechazados);
		}
	}

	private static java.util.concurrent.ThreadFactory hilosDemonio() {
		return r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		};
	}

	// Órdenes por consola
	private void leerConsola() throws IOException {
		BufferedReader consola = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String linea;
		while ((linea = consola.readLine()) != null) {
			linea = linea.trim();
			if (linea.startsWith("aviso ")) {
				enviarAviso(linea.substring(6));
			} else if (linea.equals("cortar")) {
				for (Socket s : socketsApp) {
					cerrar(s);
				}
				log("Sockets de aplicación cerrados");
			} else if (linea.equals("salir")) {
				System.exit(0);
			} else if (!linea.isEmpty()) {
				log("Consola: use 'aviso motivo|inicio|fin', 'cortar' o 'salir'");
			}
		}
		// Sin consola (p. ej. en segundo plano) se sigue atendiendo
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ------------------------------------------------------------------ servidor de seguridad (HTTP)

	private void atenderSeguridad(HttpExchange ex) throws IOException {
		try {
			String ruta = ex.getRequestURI().getPath();
			Map<String, String> p = parametros(ex.getRequestURI().getRawQuery());
			log("HTTP " + ruta + " " + resumen(p));
			String respuesta;
			if (ruta.equals("/") || ruta.isEmpty()) {
				respuesta = respuesta("resultado", "OK");
			} else if (ruta.equals("/sesion")) {
				int n = contadorSesiones.incrementAndGet();
				int aleatorio = 10000 + (int) (Math.random() * 89999);
				respuesta = respuesta("resultado", "OK", "sesionid", "S" + n, "random", String.valueOf(aleatorio), "descripcion", "");
			} else if (ruta.equals("/CliBuscarNodo")) {
				respuesta = respuesta("resultado", "OK", "redireccion", "SIN_REDIRECCION", "error", "");
			} else if (ruta.equals("/CliObtenerAppPort")) {
				respuesta = respuesta("resultado", "OK", "portApp", String.valueOf(puertoApp), "descripcion", "");
			} else if (ruta.startsWith("/sesion/")) {
				respuesta = activarSesion(ruta.substring("/sesion/".length()), p);
			} else if (ruta.equals("/CliRecibirFicheroDeServer")) {
				respuesta = enviarParte(p);
			} else if (ruta.equals("/CliEnviarFicheroAServer")) {
				respuesta = recibirParte(p);
			} else if (ruta.equals("/CliLog")) {
				respuesta = enviarLog(p);
			} else if (ruta.equals("/CliActualizarCliente")) {
				respuesta = prepararActualizacion(p);
			} else if (ruta.equals("/CliCerrarSesion")) {
				respuesta = respuesta("resultado", "OK");
			} else if (ruta.equals("/wsSesion")) {
				respuesta = sesionServiciosWeb(parametros(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			} else {
				respuesta = respuesta("resultado", "ERROR", "error", "Operación no disponible en el servidor simulado: " + ruta,
						"descripcion", "Operación no disponible en el servidor simulado", "numPartes", "0");
			}
			byte[] cuerpo = respuesta.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/xml");
			ex.sendResponseHeaders(200, cuerpo.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(cuerpo);
			}
		} catch (Exception e) {
			log("Error atendiendo " + ex.getRequestURI().getPath() + ": " + e);
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private String activarSesion(String sesion, Map<String, String> p) {
		String usuario = p.getOrDefault("usuario", "");
		if (usuariosRechazados.contains(usuario.toLowerCase())) {
			log("Usuario rechazado: " + usuario);
			return respuesta("resultado", "AUTH_FAIL", "descripcion", "Usuario o clave incorrectos");
		}
		log("Sesión " + sesion + " activada para " + usuario + " en " + p.get("dominio"));
		return respuesta("resultado", "OK", "descripcion", "", "versionServidor", versiones[0], "release", "0", "protocolo", "0",
				"versionCliente", versiones[1], "versionInstalada", versiones[2], "versionMinimaLite", versiones[3]);
	}

	/**
	 * /CliActualizarCliente: prepara la descarga de &lt;ficheros&gt;/actualizacion_&lt;plataforma&gt;.zip, o de
	 * actualizacion_&lt;plataforma&gt;_lite.zip si se pide la versión sin librerías; el cliente la baja después con
	 * CliRecibirFicheroDeServer y el idOperacion de la respuesta, la descomprime en su carpeta y se relanza.
	 */
	private String prepararActualizacion(Map<String, String> p) {
		String nombre = "actualizacion_" + p.getOrDefault("plataforma", "") + ("1".equals(p.get("versionSinLibs")) ? "_lite" : "") + ".zip";
		if (nombre.contains("/") || nombre.contains("\\") || !Files.isRegularFile(carpetaFicheros.resolve(nombre))) {
			log("AVISO: no existe " + carpetaFicheros.resolve(nombre).toAbsolutePath() + "; no hay actualización que enviar");
			return respuesta("resultado", "ERROR", "error", "No existe la actualización " + nombre, "numPartes", "0");
		}
		int idDoc = registrarFichero(nombre);
		log("Actualización " + nombre + " preparada para descarga (documento " + idDoc + ")");
		return respuesta("resultado", "OK", "idOperacion", String.valueOf(idDoc), "error", "");
	}

	// Sesión de servicios web (DatisaWebServicesUtilities): como la de entrada, niega a los usuarios rechazados
	private String sesionServiciosWeb(Map<String, String> p) {
		String usuario = p.getOrDefault("usuario", "");
		if (usuariosRechazados.contains(usuario.toLowerCase())) {
			log("Sesión de servicios web rechazada: " + usuario);
			return respuesta("resultado", "AUTH_FAIL", "descripcion", "Usuario o clave incorrectos");
		}
		log("Sesión de servicios web para " + usuario + " en " + p.get("dominio") + "/" + p.get("empresa"));
		return respuesta("resultado", "OK", "descripcion", "");
	}

	private String enviarParte(Map<String, String> p) {
		Integer id = entero(p.get("idOperacion"));
		Descargable d = id == null ? null : descargables.get(id);
		if (d == null) {
			return respuesta("resultado", "ERROR", "error", "No existe el documento " + p.get("idOperacion"), "numPartes", "0");
		}
		int numPartes = Math.max(1, (d.datos.length + TAM_PARTE - 1) / TAM_PARTE);
		Integer parte = entero(p.get("numParteSolicitada"));
		if (parte == null || parte < 0 || parte >= numPartes) {
			return respuesta("resultado", "ERROR", "error", "Parte " + p.get("numParteSolicitada") + " fuera de rango", "numPartes", String.valueOf(numPartes));
		}
		int desde = parte * TAM_PARTE;
		int hasta = Math.min(d.datos.length, desde + TAM_PARTE);
		byte[] trozo = new byte[hasta - desde];
		System.arraycopy(d.datos, desde, trozo, 0, trozo.length);
		log("Enviando parte " + parte + "/" + numPartes + " de " + d.nombre + " (" + trozo.length + " bytes)");
		return respuesta("resultado", "OK", "numPartes", String.valueOf(numPartes), "nombreFichero", d.nombre,
				"fichero", Base64.getEncoder().encodeToString(trozo), "idOperacion", String.valueOf(id));
	}

	/**
	 * /CliLog: los registros pedidos del servidor (servidor, resdaweb, métricas) como un fichero de log que se
	 * descarga por partes; el del servidor es lo que este servidor simulado ha impreso.
	 */
	private String enviarLog(Map<String, String> p) {
		Map<String, String> q = new HashMap<String, String>(p);
		if ("0".equals(p.getOrDefault("idOperacion", "0"))) {
			StringBuilder texto = new StringBuilder();
			if ("1".equals(p.get("servidor"))) {
				texto.append("# Registro del servidor de aplicaci\u00f3n\n");
				synchronized (HISTORIAL) {
					for (String linea : HISTORIAL) {
						texto.append(linea).append('\n');
					}
				}
			}
			if ("1".equals(p.get("resdaweb"))) {
				texto.append("# Registro de resdaweb: sin entradas en el servidor simulado\n");
			}
			if ("1".equals(p.get("metricas"))) {
				texto.append("# Registro de m\u00e9tricas: sesiones abiertas ").append(contadorSesiones.get()).append('\n');
			}
			int idDoc = contadorDocumentos.incrementAndGet();
			descargables.put(idDoc, new Descargable("logServidor.log", texto.toString().getBytes(StandardCharsets.UTF_8)));
			q.put("idOperacion", String.valueOf(idDoc));
		}
		return enviarParte(q);
	}

	private String recibirParte(Map<String, String> p) throws IOException {
		Integer id = entero(p.get("idOperacion"));
		Integer parte = entero(p.get("numParteEnviada"));
		Integer total = entero(p.get("numPartes"));
		if (id == null || parte == null || total == null || p.get("fichero") == null) {
			return respuesta("resultado", "ERROR", "error", "Faltan parámetros");
		}
		byte[] datos = Base64.getMimeDecoder().decode(p.get("fichero"));
		Map<Integer, byte[]> partes = partesSubida.computeIfAbsent(id, k -> new ConcurrentHashMap<Integer, byte[]>());
		partes.put(parte, datos);
		if (partes.size() >= total) {
			String nombre = nombresSubida.getOrDefault(id, "fichero_" + id);
			Path destino = carpetaRecibidos.resolve(nombre);
			Files.createDirectories(destino.toAbsolutePath().getParent());
			try (OutputStream os = Files.newOutputStream(destino)) {
				for (int i = 0; i < total; i++) {
					byte[] b = partes.get(i);
					if (b != null) {
						os.write(b);
					}
				}
			}
			partesSubida.remove(id);
			log("Fichero recibido del cliente: " + destino.toAbsolutePath() + " (" + Files.size(destino) + " bytes)");
		}
		return respuesta("resultado", "OK");
	}

	// ------------------------------------------------------------------ WS_UTILS: avisos de mantenimiento (SSE)

	private void atenderUtils(HttpExchange ex) throws IOException {
		String ruta = ex.getRequestURI().getPath();
		Map<String, String> p = parametros(ex.getRequestURI().getRawQuery());
		log("WS_UTILS " + ruta + " " + resumen(p));
		if (!ruta.equals("/maintenance")) {
			try {
				switch (ruta) {
					case "/buscar": responder(ex, 200, "application/json", buscar(p.getOrDefault("comando", ""))); break;
					case "/buscarOpcion": responder(ex, 200, "application/json", buscarOpcion(p.get("dominio"), p.get("contexto"), p.getOrDefault("patron", ""))); break;
					case "/existeMenu": responder(ex, 200, "text/plain", String.valueOf(Files.isRegularFile(menuRegistrado(p.get("dominio"), p.get("menu"))))); break;
					case "/addMenu": responder(ex, 200, "text/plain", registrarMenu(p.get("dominio"), p.get("menu"), ex.getRequestBody())); break;
					case "/backups/directorio": responder(ex, 200, "application/json", directorioBackups(p.getOrDefault("dominio", ""))); break;
					case "/backups/descargar": descargarBackup(ex, p.getOrDefault("ruta", ""), p.get("usuario")); break;
					default:
						if (ruta.startsWith("/banner/")) { // imágenes del banner del escritorio (imagen_N de versionCliente.properties)
							descargarBanner(ex, ruta.substring("/banner/".length()));
						} else {
							responder(ex, 404, "text/plain", "Operación no disponible en el servidor simulado: " + ruta);
						}
				}
			} catch (NoSuchFileException e) {
				log("WS_UTILS " + ruta + ": no existe " + e.getMessage());
				responder(ex, 404, "text/plain", "No existe " + e.getMessage());
			} catch (Exception e) {
				log("Error atendiendo WS_UTILS " + ruta + ": " + e);
				responder(ex, 500, "text/plain", String.valueOf(e.getMessage()));
			} finally {
				ex.close();
			}
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "text/event-stream");
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		ex.sendResponseHeaders(200, 0);
		OutputStream os = ex.getResponseBody();
		os.write(": conectado\n\n".getBytes(StandardCharsets.UTF_8));
		os.flush();
		suscriptoresAvisos.add(os);
		log("Nuevo suscriptor de avisos de mantenimiento (" + suscriptoresAvisos.size() + ")");
		for (String aviso : avisosIniciales) {
			escribirAviso(os, aviso);
		}
		// La respuesta queda abierta: el latido y los avisos escriben en ella
	}

	private static void responder(HttpExchange ex, int codigo, String tipo, String texto) throws IOException {
		byte[] cuerpo = texto.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", tipo + "; charset=UTF-8");
		ex.sendResponseHeaders(codigo, cuerpo.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(cuerpo);
		}
	}

	// ------------------------------------------------------------------ WS_UTILS: búsqueda de registros

	private static final Pattern OPCION_COMANDO = Pattern.compile("-([mcta])\\s+(\"[^\"]*\"|.*?)\\s*(?=\\s-[mcta]\\s|$)");

	/**
	 * Búsqueda de registros de un maestro ("-m maestro -c campo1,campo2 -t texto -a empieza|fuzzy|termina|exacto")
	 * en el índice &lt;ficheros&gt;/buscador/&lt;maestro&gt;.tsv: primera línea con los nombres de los campos y
	 * un registro por línea, separados por tabuladores. Sin -c se busca en todos los campos; sin -a, "contiene".
	 * @param comando comando de búsqueda
	 * @return registros que cumplen, como array JSON de objetos campo: valor
	 * @throws IOException si no existe el índice del maestro
	 */
	String buscar(String comando) throws IOException {
		Map<String, String> opciones = new LinkedHashMap<String, String>();
		Matcher m = OPCION_COMANDO.matcher(comando.trim());
		while (m.find()) {
			String v = m.group(2).trim();
			if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
				v = v.substring(1, v.length() - 1);
			}
			opciones.put(m.group(1), v);
		}
		String maestro = opciones.getOrDefault("m", "");
		if (maestro.isEmpty() || maestro.contains("/") || maestro.contains("\\") || maestro.contains("..")) {
			throw new NoSuchFileException("buscador/" + maestro + ".tsv");
		}
		List<String> lineas = Files.readAllLines(carpetaFicheros.resolve("buscador").resolve(maestro + ".tsv"), StandardCharsets.UTF_8);
		if (lineas.isEmpty()) {
			return "[]";
		}
		String[] campos = lineas.get(0).split("\t", -1);
		List<String> camposBusqueda = new ArrayList<String>();
		for (String c : opciones.getOrDefault("c", "").split(",")) {
			if (!c.trim().isEmpty()) {
				camposBusqueda.add(c.trim());
			}
		}
		String texto = normalizar(opciones.getOrDefault("t", ""));
		String modo = opciones.getOrDefault("a", "fuzzy").trim();
		StringBuilder sb = new StringBuilder("[");
		int encontrados = 0;
		for (String linea : lineas.subList(1, lineas.size())) {
			if (linea.trim().isEmpty()) {
				continue;
			}
			String[] valores = linea.split("\t", -1);
			boolean cumple = false;
			for (int i = 0; i < campos.length && !cumple; i++) {
				if (camposBusqueda.isEmpty() || camposBusqueda.contains(campos[i])) {
					String v = normalizar(i < valores.length ? valores[i] : "");
					switch (modo) {
						case "empieza": cumple = v.startsWith(texto); break;
						case "termina": cumple = v.endsWith(texto); break;
						case "exacto": cumple = v.equals(texto); break;
						default: cumple = v.contains(texto);
					}
				}
			}
			if (cumple) {
				sb.append(encontrados++ == 0 ? "{" : ",{");
				for (int i = 0; i < campos.length; i++) {
					sb.append(i == 0 ? "" : ",").append(json(campos[i])).append(':').append(json(i < valores.length ? valores[i] : ""));
				}
				sb.append('}');
			}
		}
		log("Búsqueda en " + maestro + " de '" + texto + "' (" + modo + "): " + encontrados + " registros");
		return sb.append(']').toString();
	}

	// Minúsculas y sin acentos, para comparar textos
	private static String normalizar(String s) {
		return java.text.Normalizer.normalize(s, java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().trim();
	}

	// ------------------------------------------------------------------ WS_UTILS: menús del buscador de opciones

	// Fichero de un menú registrado con addMenu: <recibidos>/menus/<dominio>/<menu>
	private Path menuRegistrado(String dominio, String menu) throws IOException {
		return carpetaRecibidos.resolve("menus").resolve(nombreSeguro(dominio)).resolve(nombreSeguro(menu));
	}

	private static String nombreSeguro(String nombre) throws IOException {
		String n = nombre == null ? "" : nombre.trim();
		if (n.isEmpty() || n.contains("/") || n.contains("\\") || n.equals("..") || n.equals(".")) {
			throw new NoSuchFileException("nombre no válido: '" + n + "'");
		}
		return n;
	}

	private String registrarMenu(String dominio, String menu, InputStream cuerpo) throws IOException {
		Path destino = menuRegistrado(dominio, menu);
		Files.createDirectories(destino.getParent());
		Files.copy(cuerpo, destino, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		log("Menú registrado para el buscador: " + destino.toAbsolutePath() + " (" + Files.size(destino) + " bytes)");
		return "OK";
	}

	/**
	 * Opciones (menuItem) del menú "contexto" cuyo nombre contiene el patrón (sin distinguir mayúsculas ni acentos).
	 * El menú es el registrado con addMenu para el dominio o, si no lo hay, &lt;ficheros&gt;/&lt;contexto&gt;.
	 * @param dominio dominio
	 * @param contexto fichero de menú
	 * @param patron texto buscado
	 * @return array JSON de opciones: id, codigo, nombre, camino ("Menú->Submenú->"), imagen y contexto
	 * @throws Exception si el menú no existe o no se puede leer
	 */
	String buscarOpcion(String dominio, String contexto, String patron) throws Exception {
		Path menu = menuRegistrado(dominio, contexto);
		if (!Files.isRegularFile(menu)) {
			menu = carpetaFicheros.resolve(nombreSeguro(contexto));
		}
		if (!Files.isRegularFile(menu)) {
			throw new NoSuchFileException(contexto);
		}
		javax.xml.parsers.DocumentBuilderFactory fabrica = javax.xml.parsers.DocumentBuilderFactory.newInstance();
		fabrica.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		org.w3c.dom.Document doc = fabrica.newDocumentBuilder().parse(menu.toFile());
		StringBuilder sb = new StringBuilder("[");
		int encontradas = buscarOpciones(doc.getDocumentElement(), "", normalizar(patron), contexto, sb, 0);
		log("Búsqueda de opciones '" + patron + "' en " + menu.toAbsolutePath() + ": " + encontradas);
		return sb.append(']').toString();
	}

	private int buscarOpciones(org.w3c.dom.Element padre, String camino, String patron, String contexto, StringBuilder sb, int encontradas) {
		for (org.w3c.dom.Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof org.w3c.dom.Element)) {
				continue;
			}
			org.w3c.dom.Element e = (org.w3c.dom.Element) n;
			String nombre = e.getAttribute("nombreItem");
			if (e.getTagName().equals("menu")) {
				encontradas = buscarOpciones(e, camino + nombre + "->", patron, contexto, sb, encontradas);
			} else if (e.getTagName().equals("menuItem") && normalizar(nombre).contains(patron)) {
				String imagen = e.getAttribute("nombreImagen");
				org.w3c.dom.NodeList imagenes = e.getElementsByTagName("imagen");
				if (imagen.isEmpty() && imagenes.getLength() > 0) {
					imagen = ((org.w3c.dom.Element) imagenes.item(0)).getAttribute("idImagen");
				}
				Integer id = entero(e.getAttribute("opcion"));
				sb.append(encontradas++ == 0 ? "{" : ",{")
						.append("\"id\":").append(id == null ? 0 : id)
						.append(",\"codigo\":").append(json(e.getAttribute("accesoRapido")))
						.append(",\"nombre\":").append(json(nombre))
						.append(",\"camino\":").append(json(camino))
						.append(",\"imagen\":").append(json(imagen))
						.append(",\"contexto\":").append(json(contexto)).append('}');
			}
		}
		return encontradas;
	}

	// ------------------------------------------------------------------ WS_UTILS: copias de seguridad del SaaS

	// Carpeta de copias de un dominio: <ficheros>/backups/<dominio> (sin distinguir mayúsculas)
	private Path carpetaBackups(String dominio) throws IOException {
		Path base = carpetaFicheros.resolve("backups");
		if (!Files.isDirectory(base)) {
			return null;
		}
		try (java.util.stream.Stream<Path> s = Files.list(base)) {
			return s.filter(Files::isDirectory).filter(d -> d.getFileName().toString().equalsIgnoreCase(dominio.trim()))
					.findFirst().orElse(null);
		}
	}

	/**
	 * Estructura de carpetas y ficheros de copias de un dominio, como la lee LoginSaaSControllerFX.DirectorioSaaSBackUps
	 * (nombre, ficheros [nombre, size, rutaAbsoluta], carpetas); "null" si el dominio no tiene copias.
	 * @param dominio dominio
	 * @return JSON
	 * @throws IOException si no se puede recorrer la carpeta
	 */
	String directorioBackups(String dominio) throws IOException {
		Path carpeta = carpetaBackups(dominio);
		if (carpeta == null) {
			log("Sin copias de seguridad para " + dominio);
			return "null";
		}
		return jsonDirectorio(carpeta.toAbsolutePath().normalize());
	}

	private String jsonDirectorio(Path carpeta) throws IOException {
		List<Path> hijos;
		try (java.util.stream.Stream<Path> s = Files.list(carpeta)) {
			hijos = s.sorted().collect(java.util.stream.Collectors.toList());
		}
		StringBuilder ficheros = new StringBuilder();
		StringBuilder carpetas = new StringBuilder();
		for (Path h : hijos) {
			if (Files.isDirectory(h)) {
				carpetas.append(carpetas.length() == 0 ? "" : ",").append(jsonDirectorio(h));
			} else if (Files.isRegularFile(h)) {
				ficheros.append(ficheros.length() == 0 ? "" : ",").append("{\"nombre\":").append(json(h.getFileName().toString()))
						.append(",\"size\":").append(json(tamanio(Files.size(h))))
						.append(",\"rutaAbsoluta\":").append(json(h.toString())).append('}');
			}
		}
		return "{\"nombre\":" + json(carpeta.getFileName().toString()) + ",\"ficheros\":[" + ficheros + "],\"carpetas\":[" + carpetas + "]}";
	}

	private static String tamanio(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		double kb = bytes / 1024.0;
		return kb < 1024 ? String.format(java.util.Locale.ROOT, "%.1f KB", kb) : String.format(java.util.Locale.ROOT, "%.1f MB", kb / 1024);
	}

	// Envía una copia; solo ficheros bajo <ficheros>/backups
	/** Sirve una imagen de &lt;ficheros&gt;/banner/ (los anuncios del escritorio). */
	private void descargarBanner(HttpExchange ex, String nombre) throws IOException {
		Path base = carpetaFicheros.resolve("banner").toAbsolutePath().normalize();
		Path fichero = base.resolve(nombre).normalize();
		if (!fichero.startsWith(base) || !Files.isRegularFile(fichero)) {
			throw new NoSuchFileException(nombre);
		}
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, Files.size(fichero));
		try (OutputStream os = ex.getResponseBody()) {
			Files.copy(fichero, os);
		}
	}

	private void descargarBackup(HttpExchange ex, String ruta, String usuario) throws IOException {
		Path base = carpetaFicheros.resolve("backups").toAbsolutePath().normalize();
		Path fichero = Paths.get(ruta).toAbsolutePath().normalize();
		if (!fichero.startsWith(base) || !Files.isRegularFile(fichero)) {
			throw new NoSuchFileException(ruta);
		}
		long tam = Files.size(fichero);
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + fichero.getFileName() + "\"");
		ex.sendResponseHeaders(200, tam == 0 ? -1 : tam);
		try (OutputStream os = ex.getResponseBody()) {
			Files.copy(fichero, os);
		}
		log("Copia " + fichero + " (" + tam + " bytes) descargada por " + usuario);
	}

	/**
	 * Número de clientes suscritos a los avisos de mantenimiento.
	 * @return suscriptores abiertos
	 */
	public int numeroSuscriptoresAvisos() {
		return suscriptoresAvisos.size();
	}

	/**
	 * Envía un aviso de mantenimiento a todos los suscriptores.
	 * @param aviso "motivo|inicio|fin"
	 */
	public void enviarAviso(String aviso) {
		log("Aviso de mantenimiento a " + suscriptoresAvisos.size() + " suscriptores: " + aviso);
		for (OutputStream os : suscriptoresAvisos) {
			escribirAviso(os, aviso);
		}
	}

	private void escribirAviso(OutputStream os, String aviso) {
		String[] campos = aviso.split("\\|", -1);
		String json = "{\"reason\":" + json(campos[0]) + ",\"start\":" + json(campos.length > 1 ? campos[1] : "")
				+ ",\"end\":" + json(campos.length > 2 ? campos[2] : "") + "}";
		escribirSSE(os, "event: message\ndata: " + json + "\n\n");
	}

	private void latidoAvisos() {
		while (true) {
			try {
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				return;
			}
			for (OutputStream os : suscriptoresAvisos) {
				escribirSSE(os, ": latido\n\n");
			}
		}
	}

	private void escribirSSE(OutputStream os, String texto) {
		try {
			synchronized (os) {
				os.write(texto.getBytes(StandardCharsets.UTF_8));
				os.flush();
			}
		} catch (IOException e) {
			suscriptoresAvisos.remove(os);
			log("Suscriptor de avisos desconectado");
		}
	}

	// ------------------------------------------------------------------ servidor de aplicación (socket)

	private void aceptarConexiones(ServerSocket servidor) {
		while (!servidor.isClosed()) {
			try {
				Socket s = servidor.accept();
				int n = contadorConexiones.incrementAndGet();
				Thread t = new Thread(() -> atenderCliente(s, n), "cliente-" + n);
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!servidor.isClosed()) {
					log("Error aceptando conexión: " + e);
				}
			}
		}
	}

	private void atenderCliente(Socket s, int n) {
		socketsApp.add(s);
		String id = "[" + n + "] ";
		try {
			InputStream in = new java.io.BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();

			// 1. Saludo: texto sin terminador; se lee hasta que deja de llegar
			s.setSoTimeout(500);
			ByteArrayOutputStream saludo = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (true) {
				try {
					int leidos = in.read(buf);
					if (leidos < 0) {
						break;
					}
					saludo.write(buf, 0, leidos);
				} catch (SocketTimeoutException e) {
					if (saludo.size() > 0) {
						break;
					}
				}
			}
			s.setSoTimeout(0);
			String textoSaludo = saludo.toString(StandardCharsets.UTF_8);
			log(id + "C saludo: " + textoSaludo);
			if (saludo.size() == 0) {
				return;
			}

			// 2. Respuesta al saludo y primera orden
			if (textoSaludo.trim().startsWith("reconexion")) {
				escribir(out, id, WAIT, false);
			} else {
				escribir(out, id, (numeroReconexion ? String.valueOf(n) : "") + WAIT, false);
				enviarOrden(out, id);
			}

			// 3. Bucle: un mensaje del cliente, a lo sumo una respuesta
			String mensaje;
			while ((mensaje = leerMensaje(in)) != null) {
				String raiz = raiz(mensaje);
				log(id + "C " + mensaje);
				switch (raiz) {
					case "ping":
					case "cierreAbrupto":
					case "inicioVenSel": // acuse que el cliente envía sin leer respuesta
						break;
					case "solicitarFichero":
						escribir(out, id, responderSolicitarFichero(mensaje), true);
						break;
					case "solicitarImgFondoEmpr":
						// El fondo de la empresa se sirve si está en la carpeta de ficheros
						String fondo = atributo(mensaje, "nombreFichero");
						escribir(out, id, fondo != null && Files.isRegularFile(carpetaFicheros.resolve(fondo))
								? responderSolicitarFichero(mensaje).replace("<solicitarFichero", "<solicitarImgFondoEmpr")
								: "<solicitarImgFondoEmpr documento=\"0\"/>", true);
						break;
					case "colocaFoco":
					case "pantallaFin":
						// Cierre pedido desde el escritorio: "cerrarAplicacion" o la pantalla "finCliente"
						if (mensaje.contains("\"cerrarAplicacion\"") || mensaje.contains("\"finCliente\"")) {
							escribir(out, id, "<finCliente descripcion=\"logoff\"/>", true);
							break;
						}
						enviarOrden(out, id);
						break;
					case "cerrarAplicacion":
					case "peticionFin":
						escribir(out, id, "<finCliente descripcion=\"logoff\"/>", true);
						break;
					default:
						enviarOrden(out, id);
				}
			}
			log(id + "El cliente ha cerrado la conexión");
		} catch (IOException e) {
			log(id + "Conexión terminada: " + e.getMessage());
		} finally {
			socketsApp.remove(s);
			cerrar(s);
		}
	}

	/**
	 * Envía la siguiente orden del guion; tras clienteEnEspera, que el cliente no contesta, envía también la siguiente.
	 */
	private void enviarOrden(OutputStream out, String id) throws IOException {
		String orden;
		do {
			orden = siguienteOrden();
			escribir(out, id, orden, true);
		} while (orden.startsWith("<clienteEnEspera"));
	}

	/**
	 * Siguiente orden del guion (con los documentos "@" resueltos) o &lt;controlCliente/&gt; si se ha agotado.
	 * @return orden XML
	 */
	String siguienteOrden() {
		int i = cursorGuion.getAndIncrement();
		if (i >= guion.size()) {
			return "<controlCliente/>";
		}
		return resolverDocumentos(guion.get(i));
	}

	private static final Pattern DOCUMENTO = Pattern.compile("documento=\"@([^\"]*)\"");

	/**
	 * Sustituye documento="@fichero" por el id de descarga del fichero y documento="@" por un id de subida.
	 * @param orden orden del guion
	 * @return orden con los ids
	 */
	String resolverDocumentos(String orden) {
		Matcher m = DOCUMENTO.matcher(orden);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String nombre = m.group(1);
			int idDoc;
			if (nombre.isEmpty()) {
				idDoc = contadorDocumentos.incrementAndGet();
				String ruta = atributo(orden, "rutaFichero");
				if (ruta == null) {
					ruta = atributo(orden, "nombreFichero");
				}
				String destino = ruta == null ? "fichero_" + idDoc : Paths.get(ruta.replace('\\', '/')).getFileName().toString();
				nombresSubida.put(idDoc, destino);
				log("Subida " + idDoc + " preparada: llegará a " + carpetaRecibidos.resolve(destino));
			} else {
				idDoc = registrarFichero(nombre);
			}
			m.appendReplacement(sb, Matcher.quoteReplacement("documento=\"" + idDoc + "\""));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	// Registra un fichero de la carpeta de ficheros para descarga; si no existe se avisa y queda vacío
	private int registrarFichero(String nombre) {
		int idDoc = contadorDocumentos.incrementAndGet();
		Path f = carpetaFicheros.resolve(nombre);
		byte[] datos;
		try {
			datos = Files.readAllBytes(f);
		} catch (IOException e) {
			log("AVISO: no existe " + f.toAbsolutePath() + "; se servirá vacío");
			datos = new byte[0];
		}
		descargables.put(idDoc, new Descargable(f.getFileName().toString(), datos));
		return idDoc;
	}

	/**
	 * Respuesta a &lt;solicitarFichero nombreFichero="x"/&gt;: el fichero tal cual, o comprimido en zip si se pide
	 * "x.zip" y existe "x", o un zip con una pantalla vacía generada.
	 * @param mensaje mensaje del cliente
	 * @return orden de respuesta con el documento
	 * @throws IOException si no se puede comprimir
	 */
	String responderSolicitarFichero(String mensaje) throws IOException {
		String nombre = atributo(mensaje, "nombreFichero");
		if (nombre == null) {
			nombre = "";
		}
		int idDoc = contadorDocumentos.incrementAndGet();
		Path tal = carpetaFicheros.resolve(nombre.replaceFirst("^/+", "")); // crearDirectorio pide rutas que empiezan por /
		byte[] datos;
		if (!nombre.isEmpty() && Files.isRegularFile(tal)) {
			datos = Files.readAllBytes(tal);
		} else {
			String sinZip = nombre.endsWith(".zip") ? nombre.substring(0, nombre.length() - 4) : nombre;
			Path original = carpetaFicheros.resolve(sinZip);
			byte[] contenido;
			if (!sinZip.isEmpty() && Files.isRegularFile(original)) {
				contenido = Files.readAllBytes(original);
			} else if (!sinZip.endsWith(".xml")) {
				// Un fichero que no es de pantalla y no existe se sirve vacío
				log("AVISO: no existe " + tal.toAbsolutePath() + "; se servirá vacío");
				descargables.put(idDoc, new Descargable(nombre, new byte[0]));
				return "<solicitarFichero nombreFichero=\"" + escaparXml(nombre) + "\" documento=\"" + idDoc + "\"/>";
			} else {
				String pantalla = sinZip.endsWith(".xml") ? sinZip.substring(0, sinZip.length() - 4) : sinZip;
				log("AVISO: no existe " + original.toAbsolutePath() + "; se genera una pantalla vacía");
				contenido = ("<pantalla nombre=\"" + pantalla + "\" pantallaPadre=\"\" ancho=\"40\" alto=\"10\"/>").getBytes(StandardCharsets.UTF_8);
			}
			datos = comprimir(Paths.get(sinZip).getFileName() == null ? "fichero" : Paths.get(sinZip).getFileName().toString(), contenido);
		}
		descargables.put(idDoc, new Descargable(nombre, datos));
		return "<solicitarFichero nombreFichero=\"" + escaparXml(nombre) + "\" documento=\"" + idDoc + "\"/>";
	}

	private static byte[] comprimir(String entrada, byte[] contenido) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bos)) {
			zip.putNextEntry(new ZipEntry(entrada));
			zip.write(contenido);
			zip.closeEntry();
		}
		return bos.toByteArray();
	}

	// Lee un mensaje del cliente hasta "<wait/>" (UTF-8); null al cerrarse el socket
	private static String leerMensaje(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] fin = WAIT.getBytes(StandardCharsets.US_ASCII);
		int b;
		while ((b = in.read()) >= 0) {
			bos.write(b);
			if (bos.size() >= fin.length && terminaEn(bos.toByteArray(), fin)) {
				String texto = bos.toString(StandardCharsets.UTF_8);
				return texto.substring(0, texto.length() - WAIT.length());
			}
		}
		return bos.size() > 0 ? bos.toString(StandardCharsets.UTF_8) : null;
	}

	private static boolean terminaEn(byte[] datos, byte[] fin) {
		for (int i = 0; i < fin.length; i++) {
			if (datos[datos.length - fin.length + i] != fin[i]) {
				return false;
			}
		}
		return true;
	}

	private static final Pattern PROLOGO = Pattern.compile("^\\s*<\\?.*?\\?>", Pattern.DOTALL);
	private static final Pattern RAIZ = Pattern.compile("<\\s*([A-Za-z_][\\w.-]*)");

	/**
	 * Nombre del elemento raíz de un mensaje XML (sin prólogo).
	 * @param mensaje mensaje
	 * @return nombre de la raíz o "" si no lo hay
	 */
	static String raiz(String mensaje) {
		String sinPrologo = PROLOGO.matcher(mensaje).replaceFirst("");
		Matcher m = RAIZ.matcher(sinPrologo);
		return m.find() ? m.group(1) : "";
	}

	// Valor de un atributo en un texto XML (primera aparición)
	private static String atributo(String xml, String nombre) {
		Matcher m = Pattern.compile("\\b" + Pattern.quote(nombre) + "\\s*=\\s*\"([^\"]*)\"").matcher(xml);
		return m.find() ? desescaparXml(m.group(1)) : null;
	}

	private void escribir(OutputStream out, String id, String texto, boolean conFin) throws IOException {
		String t = conFin ? texto + WAIT : texto;
		synchronized (out) {
			out.write(t.getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
		log(id + "S " + t);
	}

	// ------------------------------------------------------------------ utilidades

	private static Map<String, String> parametros(String consulta) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		if (consulta == null || consulta.isEmpty()) {
			return p;
		}
		for (String par : consulta.split("&")) {
			int i = par.indexOf('=');
			String k = i < 0 ? par : par.substring(0, i);
			String v = i < 0 ? "" : par.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return p;
	}

	private static String resumen(Map<String, String> p) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet()) {
			String v = e.getValue();
			if (v.length() > 60) {
				v = v.substring(0, 40) + "...(" + v.length() + " car.)";
			}
			sb.append(e.getKey()).append('=').append(v).append(' ');
		}
		return sb.toString().trim();
	}

	private static String respuesta(String... pares) {
		StringBuilder sb = new StringBuilder("<respuesta");
		for (int i = 0; i + 1 < pares.length; i += 2) {
			sb.append(' ').append(pares[i]).append("=\"").append(escaparXml(pares[i + 1])).append('"');
		}
		return sb.append("/>").toString();
	}

	private static String escaparXml(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				default:
					if (c > 127) {
						sb.append("&#").append((int) c).append(';');
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}

	private static String desescaparXml(String s) {
		return s.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}

	private static String json(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 32) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	private static Integer entero(String s) {
		try {
			return s == null ? null : Integer.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static void cerrar(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// ya cerrado
		}
	}

	/** Lo impreso por el servidor simulado, que /CliLog devuelve como registro del servidor. */
	private static final List<String> HISTORIAL = new ArrayList<String>();

	private static synchronized void log(String texto) {
		String linea = java.time.LocalTime.now().withNano(0) + " " + texto;
		synchronized (HISTORIAL) {
			if (HISTORIAL.size() >= 5000) {
				HISTORIAL.remove(0);
			}
			HISTORIAL.add(linea);
		}
		System.out.println(linea);
		System.out.flush();
	}
}
