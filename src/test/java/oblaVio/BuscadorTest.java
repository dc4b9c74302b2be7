/*
 * Drives the bar's client search against a simulated server. The first test writes a
 * search-options cache file and a three-row client index, starts ServidorSimulado on free ports,
 * points Ws_UTILS at the utils port, types "lo" and presses Enter, then checks the result list and
 * what choosing an entry stores. The second test writes only the options cache and checks that the
 * options menu is still built. Both reach private widgets by reflection through campo. Each
 * disposes its Display in finally, after removing the desktop screen from GestorPantallas, so the
 * next Display.getDefault() creates a new one.
 */
package oblaVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garnorex.GestorPantallas;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;

import org.eclipse.nebula.widgets.pshelf.PShelf;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import principal.Aplicacion;
import principal.Cliente;
import principal.pantallas.VentanaEscritorio;
import servidores.ServidorSimulado;
import variables.VariablesGlobales;
import webServices.Ws_UTILS;

/**
 * El buscador de la barra busca clientes en el servicio WS_UTILS del servidor simulado (índice
 * buscador/cli.tsv) y muestra los registros encontrados; al elegir uno guarda su row_Id.
 */
class BuscadorTest {

	private static String puertoLibre() throws Exception {
		// Port 0 makes the OS pick a free port. The socket closes on leaving the try block, which
		// releases the number for ServidorSimulado to bind. It is returned as a String because the
		// server takes its ports as command-line style arguments.
		try (ServerSocket s = new ServerSocket(0)) {
			return String.valueOf(s.getLocalPort());
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T campo(Object objeto, String nombre) throws Exception {
		Field f = objeto.getClass().getDeclaredField(nombre);
		f.setAccessible(true);
		return (T) f.get(objeto);
	}

	@Test
	void busquedaDeClientesMuestraLosRegistrosDelServidor(@TempDir Path dir) throws Exception {
		Display display = Display.getDefault();
		Cliente.display = display;
		// Opciones del buscador que el servidor deja en la caché (evento 20 en datosIniApp)
		Path cache = Paths.get(Aplicacion.getInstante().getCachePantallas());
		Files.createDirectories(cache);
		// One entity, id "1" described as Clientes, with a single option. The final
		// getEntidadSeleccionada assertion expects this "1".
		Files.write(cache.resolve("dm00OpcionesBuscador.json"), ("{\"Buscador\":[{\"idEntidad\":\"1\",\"descEntidad\":\"Clientes\","
				+ "\"opciones\":[{\"id\":\"7\",\"descripcion\":\"Ficha del cliente\"}]}]}").getBytes(StandardCharsets.UTF_8));
		Path ficheros = dir.resolve("ficheros");
		Files.createDirectories(ficheros.resolve("buscador"));
		// The header row names the columns, then three clients follow. For the text "lo" the test
		// expects rows 101 and 103 but not 102.
		Files.write(ficheros.resolve("buscador/cli.tsv"), ("row_Id\tcliCodigo\tcliNombre\n101\t000001\tFerretería López\n"
				+ "102\t000002\tSuministros Martín\n103\t000003\tTalleres Lorenzo\n").getBytes(StandardCharsets.UTF_8));
		// Only the utils port is kept, because the client is pointed at it below. The http and app
		// ports matter only to the server.
		String utils = puertoLibre();
		ServidorSimulado servidor = ServidorSimulado.iniciar("--http", puertoLibre(), "--app", puertoLibre(), "--utils", utils,
				"--ficheros", ficheros.toString(), "--recibidos", dir.resolve("recibidos").toString());
		Shell shell = new Shell(display);
		try {
			// The desktop window must exist before Buscador. It is the "v_inicio" screen removed
			// in finally.
			new VentanaEscritorio(display);
			// Como la entrada (VentanaAutenticacion) y asignarEmpresa
			Ws_UTILS.ip = "127.0.0.1";
			Ws_UTILS.puerto = utils;
			VariablesGlobales.S_DOMINIO = "DOMINIO";
			VariablesGlobales.S_EMPRESA = "EMP01";
			// The search widget is built inside a PShelf on a plain shell, not inside the desktop
			// layout.
			Buscador buscador = new Buscador(new PShelf(shell, SWT.NONE));

			Text entrada = campo(buscador, "inputBuscador");
			entrada.setText("lo");
			Event intro = new Event();
			intro.keyCode = SWT.CR;
			// notifyListeners dispatches synchronously and no event loop runs before the
			// assertions. The search and the filling of the list must therefore finish inside this
			// call.
			entrada.notifyListeners(SWT.KeyDown, intro);

			List lista = campo(buscador, "listaResultados");
			// Compared as sets, so the order in which results are listed does not matter.
			assertEquals(new HashSet<String>(Arrays.asList("Ferretería López", "Talleres Lorenzo")), new HashSet<String>(Arrays.asList(lista.getItems())));
			assertTrue(lista.getVisible());

			// The index is looked up from the items themselves, so selection does not depend on
			// result order.
			lista.setSelection(Arrays.asList(lista.getItems()).indexOf("Talleres Lorenzo"));
			// SWT's setSelection does not fire Selection, so the event is sent by hand to run the
			// choose-an-entry listener.
			lista.notifyListeners(SWT.Selection, new Event());
			assertEquals("103", buscador.getRowIdSeleccionado());
			assertEquals("Talleres Lorenzo", entrada.getText());
			assertEquals("1", buscador.getEntidadSeleccionada());
		} finally {
			// Stopped first, so the server's ports are released even if an assertion above failed.
			servidor.detener();
			// El escritorio sale del gestor de pantallas antes de cerrar el Display, para las pruebas siguientes
			GestorPantallas.getInstance().removePantalla("v_inicio");
			shell.dispose();
			display.dispose();
		}
	}

	@Test
	void lasOpcionesSeLeenAunqueUnaEntradaNoTengaEntidad() throws Exception {
		Display display = Display.getDefault();
		Cliente.display = display;
		Path cache = Paths.get(Aplicacion.getInstante().getCachePantallas());
		Files.createDirectories(cache);
		// The first array entry has only a version and no idEntidad. The menu must still hold
		// exactly the one option of the second entry.
		Files.write(cache.resolve("dm00OpcionesBuscador.json"), ("{\"Buscador\":[{\"version\":\"1\"},{\"idEntidad\":\"1\",\"descEntidad\":\"Clientes\","
				+ "\"opciones\":[{\"id\":\"7\",\"descripcion\":\"Ficha del cliente\"}]}]}").getBytes(StandardCharsets.UTF_8));
		Shell shell = new Shell(display);
		try {
			new VentanaEscritorio(display);
			// No server is started here. Building Buscador only needs the cached options file.
			Buscador buscador = new Buscador(new PShelf(shell, SWT.NONE));

			Menu menu = campo(buscador, "menuOpciones");
			assertEquals(1, menu.getItemCount());
			assertEquals("Ficha del cliente", menu.getItem(0).getText());
		} finally {
			GestorPantallas.getInstance().removePantalla("v_inicio");
			shell.dispose();
			display.dispose();
		}
	}
}
