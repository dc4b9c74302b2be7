/*
 * Runs two JavaFX windows hosted in SWT against a ServidorSimulado started on randomly chosen free
 * ports. Each test registers callbacks with cuandoAparezca, which polls the JavaFX windows on the
 * FX thread every 50 ms until a node with the given id is showing, then drives that window.
 * Meanwhile the test thread pumps the SWT Display in esperar until an AtomicBoolean is set or the
 * 20-second limit passes. The first test searches menu options after uploading a menu to WS_UTILS.
 * The second logs into the backup dialog, reads the tree of copies and downloads one, comparing
 * its bytes with the original.
 */
package principal.pantallas;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alroZa.application.GuiBuscador;
import alroZa.application.tiposResultados.ResultadoES;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.embed.swt.FXCanvas;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.stage.Window;
import javafx.util.Duration;

import org.apache.http.HttpEntity;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import principal.Aplicacion;
import principal.Cliente;
import principal.pantallas.conexiones.Conexion;
import principal.pantallas.conexiones.ConexionesXML;
import servidores.ServidorSimulado;
import variables.VariablesGlobales;
import webServices.Ws_UTILS;

/**
 * Ventanas JavaFX (dentro de SWT, como en el programa) que usan el servicio WS_UTILS del servidor simulado:
 * El buscador de opciones (GuiBuscador) y las copias de seguridad (PestaniaBackUp → LoginSaaSControllerFX
 * → TreeViewDirectoryFX → DescargaTask).
 */
class VentanasFXServiciosWebTest {

	private static Display display;
	private static Shell shell;

	@BeforeAll
	static void iniciar() {
		display = Display.getDefault();
		Cliente.display = display;
		// An FXCanvas is placed in this shell right after creation; creating it starts the JavaFX
		// toolkit, which Platform.runLater in cuandoAparezca needs.
		shell = new Shell(display);
		// Como EventDispatcher y PestaniaBackUp: JavaFX se arranca dentro de SWT con un FXCanvas
		new FXCanvas(shell, SWT.NONE);
	}

	@AfterAll
	static void terminar() {
		shell.dispose();
		display.dispose();
	}

	/** Puerto libre p con p+3 también libre (el servicio WS_UTILS está en el puerto del servidor de seguridad + 3). */
	private static int puertosLibres() throws Exception {
		// Tries p in 20000..59999 and binds p, p+3 and p+1 together; any failure picks another p.
		// For example p=30000 checks 30000, 30003 and 30001. The sockets close on return, so the
		// ports are only known to be free at that moment.
		Random azar = new Random();
		while (true) {
			int p = 20000 + azar.nextInt(40000);
			try (ServerSocket a = new ServerSocket(p); ServerSocket b = new ServerSocket(p + 3); ServerSocket c = new ServerSocket(p + 1)) {
				return p;
			} catch (Exception e) {
				// ocupado: otro
			}
		}
	}

	/** Cuando se muestre una ventana con el nodo indicado, ejecuta la acción en su escena; pasado el límite cierra todas. */
	private static void cuandoAparezca(String selector, long limite, Consumer<Scene> accion) {
		// Runs on the FX thread and copies the window list first, since the action may close
		// windows while the list is being walked.
		Platform.runLater(() -> {
			for (Window w : new ArrayList<Window>(Window.getWindows())) {
				if (w.isShowing() && w.getScene() != null && w.getScene().lookup(selector) != null) {
					accion.accept(w.getScene());
					return;
				}
			}
			// After the limit all stages are closed, so a window waiting until it closes lets the
			// SWT side return.
			if (System.currentTimeMillis() > limite) {
				cerrarVentanas();
				return;
			}
			// A PauseTransition re-queues the check without blocking the FX thread, keeping the
			// window it waits for able to appear.
			PauseTransition pausa = new PauseTransition(Duration.millis(50));
			pausa.setOnFinished(e -> cuandoAparezca(selector, limite, accion));
			pausa.play();
		});
	}

	private static void cerrarVentanas() {
		for (Window w : new ArrayList<Window>(Window.getWindows())) {
			if (w instanceof javafx.stage.Stage) {
				((javafx.stage.Stage) w).close();
			}
		}
	}

	/**
	 * Pumps SWT events, sleeping 10 ms when idle, until the flag is set or the limit passes; the
	 * caller must check the flag afterwards.
	 */
	private static void esperar(AtomicBoolean hecho, long limite) throws InterruptedException {
		while (!hecho.get() && System.currentTimeMillis() < limite) {
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
	}

	@Test
	void buscadorDeOpcionesMuestraLasOpcionesDelMenuQueContienenElTexto(@TempDir Path dir) throws Exception {
		// Ports are laid out from p: HTTP on p, the app on p+1 and WS_UTILS on p+3.
		int http = puertosLibres();
		ServidorSimulado servidor = ServidorSimulado.iniciar("--http", String.valueOf(http), "--app", String.valueOf(http + 1),
				"--ficheros", dir.resolve("ficheros").toString(), "--recibidos", dir.resolve("recibidos").toString());
		try {
			Conexion conexion = new Conexion();
			conexion.setDominioConexion("DOMINIO");
			Aplicacion.getInstante().setConexion(conexion);
			Ws_UTILS.ip = "127.0.0.1";
			Ws_UTILS.puerto = String.valueOf(http + 3);
			// Como BarraMenuLazyLoad al cargar el menú dm000001.xml con el buscador activo
			Path menu = dir.resolve("dm000001.xml");
			try (InputStream in = getClass().getResourceAsStream("/menus/dm000001.xml")) {
				Files.copy(in, menu);
			}
			// The menu does not exist on a fresh server, so addMenu is the step that makes it
			// available to the search.
			assertFalse(Ws_UTILS.existeMenu("DOMINIO", "dm000001.xml"));
			Ws_UTILS.addMenu("DOMINIO", "dm000001.xml", menu.toFile());
			VariablesGlobales.contexto = "dm000001.xml";

			List<ResultadoES> resultados = new ArrayList<ResultadoES>();
			AtomicBoolean hecho = new AtomicBoolean(false);
			long limite = System.currentTimeMillis() + 20000;
			// Registered before GuiBuscador is created, because creating it waits until the window
			// closes. The results are copied right after Buscar fires, so the search must fill the
			// list before fire returns.
			cuandoAparezca("#buscadorTxtPatronBusqueda", limite, escena -> {
				((TextInputControl) escena.lookup("#buscadorTxtPatronBusqueda")).setText("factura");
				((Button) escena.lookup("#buscadorBtnBuscar")).fire();
				@SuppressWarnings("unchecked")
				ListView<ResultadoES> lista = (ListView<ResultadoES>) escena.lookup("#buscadorTableViewListaResultados");
				resultados.addAll(lista.getItems());
				hecho.set(true);
				((Button) escena.lookup("#buscadorBtnSalir")).fire();
			});
			// Como EventDispatcher con la tecla 199: la ventana espera hasta cerrarse
			new GuiBuscador();
			esperar(hecho, limite);

			assertTrue(hecho.get(), "no se ha mostrado el buscador");
			List<String> nombres = new ArrayList<String>();
			resultados.forEach(r -> nombres.add(r.getNombre()));
			// Only the three menu entries containing "factura" are expected, in this order.
			assertEquals(Arrays.asList("Facturas emitidas", "Facturas rectificativas", "Facturas recibidas"), nombres);
			assertEquals(1011, resultados.get(0).getId());
			assertEquals("dm000001.xml", resultados.get(0).getContexto());
			// toString renders the menu path with one more tab per level, from "Gestión comercial"
			// down to the option.
			assertEquals("  Gestión comercial\n  \tVentas\n  \t\tFacturación\n  \t\t\tFacturas emitidas", resultados.get(0).toString());
		} finally {
			servidor.detener();
		}
	}

	@Test
	void copiasDelSaaSSeListanEnElArbolYSeDescarganIguales(@TempDir Path dir) throws Exception {
		// The server serves ficheros/backups/DOMINIO, which holds two month folders with one copy
		// each.
		Path copias = dir.resolve("ficheros/backups/DOMINIO");
		Files.createDirectories(copias.resolve("2026-11"));
		Files.createDirectories(copias.resolve("2026-12"));
		byte[] contenido = new byte[300000];
		// Seed 7 makes the 300000 bytes reproducible; the download is compared against them.
		new Random(7).nextBytes(contenido);
		Files.write(copias.resolve("2026-12/copia_20261209.bak"), contenido);
		Files.write(copias.resolve("2026-11/copia_20261130.bak"), new byte[] {1, 2, 3});
		int http = puertosLibres();
		ServidorSimulado servidor = ServidorSimulado.iniciar("--http", String.valueOf(http), "--app", String.valueOf(http + 1),
				"--ficheros", dir.resolve("ficheros").toString(), "--recibidos", dir.resolve("recibidos").toString());
		Shell ventana = new Shell(display);
		try {
			Aplicacion.configConexiones = new ConexionesXML(dir.resolve("configuracion.xml").toString());
			// The only connection, built with the simulated server's ports http+1 and http, so
			// index 0 in the login combo points at it.
			Aplicacion.configConexiones.getConexiones().add(new Conexion("local", "127.0.0.1", false, "demo", String.valueOf(http + 1), "",
					false, String.valueOf(http), "dominio", "", 0, "", "", "", ""));

			// Pestaña de copias de la configuración: botón "Descargar"
			new PestaniaBackUp(ventana);
			// The "Descargar" button is reached by position: the first child of the first Group in
			// the window.
			Control descargar = ((Composite) ((Group) ventana.getChildren()[0])).getChildren()[0];
			descargar.notifyListeners(SWT.Selection, new Event());

			List<String> arbol = new ArrayList<String>();
			File destino = dir.resolve("descargada.bak").toFile();
			AtomicBoolean hecho = new AtomicBoolean(false);
			long limite = System.currentTimeMillis() + 20000;
			// The tree callback is registered before the login one; both poll at the same time,
			// but the tree only shows after the login is accepted.
			cuandoAparezca("#treeViewDirectorySaaSTree", limite, escena -> {
				@SuppressWarnings("unchecked")
				TreeView<NodoBackups> tree = (TreeView<NodoBackups>) escena.lookup("#treeViewDirectorySaaSTree");
				TreeItem<NodoBackups> raiz = tree.getRoot();
				arbol.add(raiz.getValue().toString());
				for (TreeItem<NodoBackups> carpeta : raiz.getChildren()) {
					arbol.add(carpeta.getValue().toString());
					for (TreeItem<NodoBackups> copia : carpeta.getChildren()) {
						arbol.add(copia.getValue().toString());
					}
				}
				// La descarga como TreeViewDirectoryFX una vez elegido el fichero de destino
				try {
					// Index 1 is the "2026-12" folder and its first child is the 300000-byte copy,
					// following the order checked below.
					TreeItem<NodoBackups> copia = raiz.getChildren().get(1).getChildren().get(0);
					HttpEntity entidad = Ws_UTILS.descargarBackUpDeSaaS(copia.getValue().getRutaAbsoluta(), "127.0.0.1", String.valueOf(http + 3), "demo");
					Thread hilo = new Thread(new DescargaTask(new PojoDescarga(entidad, destino)));
					hilo.start();
					// Waits up to 10 seconds on the FX thread for DescargaTask to write the file
					// before marking the test done.
					hilo.join(10000);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				hecho.set(true);
				cerrarVentanas();
			});
			cuandoAparezca("#loginSaaSComboConexiones", limite, escena -> {
				@SuppressWarnings("unchecked")
				ComboBox<Conexion> conexiones = (ComboBox<Conexion>) escena.lookup("#loginSaaSComboConexiones");
				conexiones.getSelectionModel().select(0);
				((TextInputControl) escena.lookup("#loginSaaSPassFieldPassword")).setText("clave");
				((Button) escena.lookup("#logSaaSBtnAceptar")).fire();
			});
			esperar(hecho, limite);

			assertTrue(hecho.get(), "no se ha mostrado el árbol de copias");
			// Sizes are formatted in B or KB: 3 bytes gives "3 B", and 300000 / 1024 = 292.97
			// gives "293.0 KB". The folders appear in ascending order.
			assertEquals(Arrays.asList("DOMINIO", "2026-11", "copia_20261130.bak (3 B)", "2026-12", "copia_20261209.bak (293.0 KB)"), arbol);
			assertNotNull(destino);
			// The downloaded file must match the original byte for byte.
			assertArrayEquals(contenido, Files.readAllBytes(destino.toPath()));
		} finally {
			ventana.dispose();
			// Stopped last so the server stays up until the window that uses it is gone.
			servidor.detener();
		}
	}
}
