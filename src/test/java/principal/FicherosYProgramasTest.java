/*
 * Checks how the client carries out server orders on local files and programs. A simulated
 * security server is started on three free ports with the temp folder as its file store, and a
 * session is opened against it. The desktop is then connected to a fake application server. Each
 * test feeds orders through interpretarOrden, pumps events, and checks both the replies the fake
 * server collected and the effects on disk; the last test runs a shell script with and without
 * waiting for it to finish.
 */
package principal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static principal.ServidorPrueba.documento;
import static principal.ServidorPrueba.puertoLibre;
import static principal.UtilPruebasSwt.iniciarDisplay;
import static principal.UtilPruebasSwt.procesarEventos;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import servidores.ServidorSimulado;

/**
 * Órdenes del servidor sobre ficheros y programas locales (crearDirectorio, ficheros locales y programas) a través de
 * LanzadorEventoServidor.interpretarOrden: un socket local contesta como el servidor de aplicaciones y los
 * ficheros se descargan del servidor de seguridad simulado como lo hace el cliente real.
 */
class FicherosYProgramasTest {

	@TempDir
	static Path tmp;

	private static Display display;
	private static ServidorSimulado seguridad;
	private static int puertoAppSeguridad;
	private static ServidorPrueba servidor;

	@BeforeAll
	static void iniciar() throws Exception {
		display = iniciarDisplay();
		Aplicacion aplicacion = Aplicacion.getInstante();
		Files.createDirectories(Path.of(aplicacion.getCachePantallas()));
		// The security server serves files from tmp/ficheros, so this puts informes.jar at
		// cli_swt/lib inside it, with known content checked after download.
		Path ficheros = Files.createDirectories(tmp.resolve("ficheros/cli_swt/lib"));
		Files.write(ficheros.resolve("informes.jar"), "JAR-NUEVO".getBytes(StandardCharsets.UTF_8));

		// Servidor de seguridad simulado: sesión y descarga de ficheros por HTTP
		int puertoHttp = puertoLibre();
		puertoAppSeguridad = puertoLibre();
		// Four distinct free ports are needed: HTTP, application and utility sockets, plus the one
		// already in puertoHttp.
		seguridad = ServidorSimulado.iniciar("--http", String.valueOf(puertoHttp), "--app", String.valueOf(puertoAppSeguridad),
				"--utils", String.valueOf(puertoLibre()), "--ficheros", tmp.resolve("ficheros").toString(),
				"--recibidos", tmp.resolve("recibidos").toString());
		// Downloads go through this session, so it must be opened before any test asks for a file.
		ServidorPrueba.iniciarSesionSeguridad(puertoAppSeguridad, puertoHttp);

		servidor = new ServidorPrueba();
		servidor.conectarEscritorio(display);
	}

	@AfterAll
	static void terminar() throws Exception {
		seguridad.detener();
		servidor.cerrarConEscritorio(display);
	}

	@Test
	void crearDirectorioCreaElArbolYDescargaLosFicherosMarcados() throws Exception {
		Path dirCliente = Files.createDirectories(tmp.resolve("cliente"));
		// Points the client folder at the temp dir so the tree that crearDirectorio builds can be
		// inspected and is cleaned up afterwards.
		Aplicacion.getInstante().setDirCliente(dirCliente.toString());
		// El cliente pide /cli_swt/lib/informes.jar (evento 20) y el servidor contesta con su id de descarga
		servidor.guion("<solicitarFichero nombreFichero=\"/cli_swt/lib/informes.jar\" documento=\"" + documento(puertoAppSeguridad, "cli_swt/lib/informes.jar") + "\"/>");

		// Nested elements become nested folders; the entry marked check="true" is fetched from the
		// server, and cli_swt/conf must exist afterwards.
		LanzadorEventoServidor.getInstante().interpretarOrden("<crearDirectorio><cli_swt><lib><informes.jar check=\"true\"/></lib>"
				+ "<conf><vacia/></conf></cli_swt></crearDirectorio>");
		procesarEventos(display);

		List<String> mensajes = servidor.mensajes();
		assertTrue(mensajes.get(0).startsWith("<solicitarFichero") && mensajes.get(0).contains("/cli_swt/lib/informes.jar"), mensajes.toString());
		assertTrue(Files.isDirectory(dirCliente.resolve("cli_swt/conf")));
		assertEquals("JAR-NUEVO", Files.readString(dirCliente.resolve("cli_swt/lib/informes.jar")));
		// The download has to go to the client folder, not to the screen cache.
		assertFalse(Files.exists(Path.of(Aplicacion.getInstante().getCachePantallas(), "cli_swt/lib/informes.jar")));
	}

	@Test
	void operacionesDeFicherosLocalesContestanYCambianLosFicheros() throws Exception {
		String home = Aplicacion.getInstante().getRutaHome();
		Files.write(Path.of(home, "pedido.txt"), "1024".getBytes(StandardCharsets.UTF_8));
		Path carpeta = Files.createDirectories(tmp.resolve("listado"));
		// Two .txt files and one .csv, so that the *.txt pattern used below must leave one out.
		for (String nombre : new String[] {"a.txt", "b.txt", "c.csv"}) {
			Files.write(carpeta.resolve(nombre), new byte[0]);
		}
		Files.write(Path.of(Aplicacion.getInstante().getCachePantallas(), "demo09.xml"), "<pantalla/>".getBytes(StandardCharsets.UTF_8));
		LanzadorEventoServidor lanzador = LanzadorEventoServidor.getInstante();
		servidor.guion();

		// Un nombre sin ruta se busca en el directorio de datos; la respuesta va con el evento 4 / 27
		lanzador.interpretarOrden("<existeFichero nombreFichero=\"pedido.txt\"/>");
		procesarEventos(display);
		// The parent folders do not exist, so the answer must be check="false"; the next path's
		// folder exists, so the file is created and the answer is true.
		lanzador.interpretarOrden("<esPosibleCrearFichero nombreFichero=\"" + tmp.resolve("no/existe/nuevo.txt") + "\"/>");
		procesarEventos(display);
		lanzador.interpretarOrden("<esPosibleCrearFichero nombreFichero=\"" + tmp.resolve("nuevo.txt") + "\"/>");
		procesarEventos(display);
		List<String> mensajes = servidor.mensajes();
		assertTrue(mensajes.get(0).startsWith("<existeFichero") && mensajes.get(0).contains("check=\"true\""), mensajes.toString());
		assertTrue(mensajes.get(1).startsWith("<esPosibleCrearFichero") && mensajes.get(1).contains("check=\"false\""), mensajes.toString());
		assertTrue(mensajes.get(2).contains("check=\"true\"") && Files.exists(tmp.resolve("nuevo.txt")), mensajes.toString());

		// A fresh script for the next batch, whose replies are not inspected.
		servidor.guion();
		lanzador.interpretarOrden("<renombrarFichero nombreOriginal=\"pedido.txt\" nuevoNombre=\"pedido_1024.txt\"/>");
		// The output name has no path, so listado.txt ends up in the data folder, where it is read
		// back below.
		lanzador.interpretarOrden("<dirToFile rutaDirectorio=\"" + carpeta + "\" nombreFichero=\"listado.txt\" patronBusqueda=\"*.txt\"/>");
		lanzador.interpretarOrden("<borrarFicheroCache nombreFichero=\"demo09.xml\"/>");
		procesarEventos(display);
		assertTrue(Files.exists(Path.of(home, "pedido_1024.txt")) && !Files.exists(Path.of(home, "pedido.txt")));
		List<String> listado = Files.readAllLines(Path.of(home, "listado.txt"));
		// Directory listing order is not guaranteed, so the lines are sorted before being
		// compared.
		listado.sort(null);
		assertEquals(Arrays.asList("a.txt", "b.txt"), listado);
		assertFalse(Files.exists(Path.of(Aplicacion.getInstante().getCachePantallas(), "demo09.xml")));

		lanzador.interpretarOrden("<eliminarFichero nombreFichero=\"pedido_1024.txt\"/>");
		// One name relative to the data folder and one absolute path, covering both lookups.
		lanzador.interpretarOrden("<eliminarFichero nombreFichero=\"" + tmp.resolve("nuevo.txt") + "\"/>");
		procesarEventos(display);
		assertFalse(Files.exists(Path.of(home, "pedido_1024.txt")) || Files.exists(tmp.resolve("nuevo.txt")));
	}

	@Test
	void ejecutarFicheroLanzaElProgramaConSusParametrosYEsperaSiSeLePide() throws Exception {
		Path programa = tmp.resolve("exportar.sh");
		// The script sleeps 0.5 s and then writes all its arguments into the file named by the
		// first one, so the file appears only after the delay.
		Files.write(programa, "#!/bin/sh\nsleep 0.5\necho \"$@\" > \"$1\"\n".getBytes(StandardCharsets.UTF_8));
		assertTrue(programa.toFile().setExecutable(true));
		Path conEspera = tmp.resolve("con_espera.txt");
		Path sinEspera = tmp.resolve("sin_espera.txt");
		servidor.guion();

		LanzadorEventoServidor.getInstante().interpretarOrden("<ejecutarFichero nombreFichero=\"" + programa + "\""
				+ " parametros=\"" + conEspera + " EMP01 2026\" esperaFin=\"true\"/>");
		// With esperaFin="true" interpretarOrden returns only after the script ends, so the file
		// can be read immediately.
		assertEquals(conEspera + " EMP01 2026", Files.readString(conEspera).trim());

		LanzadorEventoServidor.getInstante().interpretarOrden("<ejecutarFichero nombreFichero=\"" + programa + "\""
				+ " parametros=\"" + sinEspera + "\" esperaFin=\"false\"/>");
		// Because of the 0.5 s sleep, the file cannot exist yet when the order returns without
		// waiting.
		assertFalse(Files.exists(sinEspera), "sin esperaFin el cliente sigue sin esperar al programa");
		// Polls every 50 ms for up to 5 s until the background script writes its file.
		long fin = System.currentTimeMillis() + 5000;
		while (!Files.exists(sinEspera) && System.currentTimeMillis() < fin) {
			Thread.sleep(50);
		}
		assertTrue(Files.exists(sinEspera));
		procesarEventos(display);
		// Each of the two orders produced exactly one ejecutarFichero reply, whichever way it
		// waited.
		assertEquals(Arrays.asList("ejecutarFichero", "ejecutarFichero"), servidor.recibidos());
	}
}
