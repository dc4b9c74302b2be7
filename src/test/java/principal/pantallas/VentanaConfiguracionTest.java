/*
 * Drives the configuration window with SWT events instead of a user and checks the files it
 * writes. The @BeforeAll method builds a shared environment for every test: the Display, a home
 * directory with apariencias.xml and configuracion.xml, a reset GestorPantallas, loaded options,
 * the desktop, the connection window and a dBuscador properties file. Tests open the configuration
 * window by firing the "Opciones" button, edit table cells or StyledTexts, and press toolbar items
 * matched by their ToolItemBean name. The private helpers walk the control tree recursively and
 * throw AssertionError when nothing matches, so a missing control fails the test with a message.
 */
package principal.pantallas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import garnorex.GestorPantallas;
import lanverex.TemporizadorCliente;
import principal.Aplicacion;
import principal.Cliente;
import principal.ToolItemBean;
import principal.pantallas.conexiones.TrataXMLConexiones;
import principal.pantallas.configuracion.ConstantesConfiguracion;
import principal.pantallas.opciones.OpcionesAplicacion;
import variables.ParametrosOpciones;

/**
 * Ventana de configuración abierta con el botón "Opciones" de la ventana de conexión: validar guarda las
 * opciones y cierra, cerrar cierra sin guardar; "Configuración Apps" da de alta, modifica y elimina
 * propiedades del .properties de una aplicación.
 */
class VentanaConfiguracionTest {

	private static Display display;
	private static VentanaConexion conexion;
	private static String home;

	@BeforeAll
	static void iniciar() throws Exception {
		display = Display.getDefault();
		Cliente.display = display;
		// Later paths are built by plain concatenation, as in home + "opciones.xml", so the
		// returned home must already end with a separator.
		home = Aplicacion.getInstante().getRutaHome();
		Files.createDirectories(Path.of(home));
		// Files.copy without REPLACE_EXISTING fails if the target exists, hence the check.
		if (!Files.exists(Path.of(home, "apariencias.xml"))) { // otra prueba puede haber cambiado user.home
			try (java.io.InputStream in = VentanaConfiguracionTest.class.getResourceAsStream("/aparienciasDefecto.xml")) {
				Files.copy(in, Path.of(home, "apariencias.xml"));
			}
		}
		// Clears the private static gestor field of GestorPantallas by reflection before this
		// class creates any screen.
		Field gestor = GestorPantallas.class.getDeclaredField("gestor");
		gestor.setAccessible(true);
		gestor.set(null, null);
		OpcionesAplicacion.cargarOpciones(home + "opciones.xml");
		new TemporizadorCliente(display, -1);
		new VentanaEscritorio(display, false);
		// la aplicación dBuscador con su fichero de propiedades en Datos/Config
		Files.writeString(Path.of(home, "configuracion.xml"), "<configuracion conexionActiva=\"0\" conexionAutomatica=\"false\">"
				+ "<conexion descripcion=\"local\" usuario=\"demo\" contrasenha=\"\" recordar=\"false\" servidor=\"127.0.0.1\" conexionCifrada=\"false\""
				+ " puerto1=\"1\" puerto2=\"1\" dominio=\"DOMINIO\" parametros=\"\" ficheroCertificado=\"\" proxy=\"0\" servidorProxy=\"\""
				+ " puertoProxy=\"\" usuarioProxy=\"\" contrasenhaProxy=\"\"/><idioma idioma=\"0\"/><nivelLog nivelLog=\"4\"/></configuracion>");
		// Reloads the connection list from the file just written, so the connection window created
		// below sees the "local" connection.
		Aplicacion.configConexiones = TrataXMLConexiones.cargarConfiguracionXML(home + "configuracion.xml");
		// Written in ISO-8859-1 because Properties.load(InputStream), used by leer, reads that
		// encoding.
		Path buscador = Files.createDirectories(Path.of(ConstantesConfiguracion.strConfigPathLinux, "dBuscador"));
		Files.writeString(buscador.resolve("config.properties"), "servidor=127.0.0.1\n", StandardCharsets.ISO_8859_1);
		// Kept in a static field because abrirConfiguracion finds its "Opciones" button on every
		// call.
		conexion = new VentanaConexion(GestorPantallas.getInstance().getShellVentanaEscritorio(), home + "configuracion.xml",
				home + "apariencias.xml", home + "dispositivos.xml", home + "opciones.xml");
		Aplicacion.getInstante().setVentanaConexion(conexion);
	}

	@AfterAll
	static void terminar() {
		GestorPantallas.getInstance().removePantalla("v_inicio");
		display.dispose();
	}

	@Test
	void laVentanaDeConexionMuestraLaConexionActivaAunqueOrdeneLaLista() throws Exception {
		// Fichero con [local, caida] y conexionActiva="0": ordenadas, "local" pasa a ser la segunda
		String config = Files.readString(Path.of(home, "configuracion.xml"));
		// Cuts out the first complete <conexion .../> element, from "<conexion " up to and
		// including "/>".
		int inicio = config.indexOf("<conexion ");
		String local = config.substring(inicio, config.indexOf("/>", inicio) + 2);
		// Inserts a copy described as "caida" right after the original, so the file lists [local,
		// caida] with conexionActiva still 0.
		Files.writeString(Path.of(home, "dosConexiones.xml"), config.replace(local, local + local.replace("\"local\"", "\"caida\"")));
		VentanaConexion ventana = new VentanaConexion(GestorPantallas.getInstance().getShellVentanaEscritorio(), home + "dosConexiones.xml",
				home + "apariencias.xml", home + "dispositivos.xml", home + "opciones.xml");
		try {
			// The combo holding "caida" is the connection list; its shown text must stay "local"
			// even though sorting puts "caida" first.
			assertEquals("local", combo(ventana.getVentana(), "caida").getText());
		} finally {
			ventana.getVentana().dispose();
		}
	}

	@Test
	void validarGuardaLasOpcionesYCerrarNoGuarda() throws Exception {
		// Both values are saved so the finally block can restore the ping option, the options file
		// and the static field.
		int pingAnterior = ParametrosOpciones.I_SEGUNDOS_PING;
		String valorAnterior = OpcionesAplicacion.getOpcion("Tiempo Ping").getValor();
		try {
			Shell ventana = abrirConfiguracion();
			for (TableItem fila : tablaCon(ventana, "Tiempo Ping").getItems()) {
				if (fila.getText(0).equals("Tiempo Ping")) {
					// Column 2 takes the new value; after reopening, column 1 shows the saved one,
					// as the check at the second opening shows.
					fila.setText(2, "45");
				}
			}
			boton(ventana, "validar");
			assertTrue(ventana.isDisposed());
			// Validar must both dispose the window and write the new value 45 to opciones.xml.
			assertTrue(Files.readString(Path.of(home, "opciones.xml")).contains("value=\"45\""));

			ventana = abrirConfiguracion();
			for (TableItem fila : tablaCon(ventana, "Tiempo Ping").getItems()) {
				if (fila.getText(0).equals("Tiempo Ping")) {
					assertEquals("45", fila.getText(1));
					fila.setText(2, "50");
				}
			}
			boton(ventana, "cerrar");
			assertTrue(ventana.isDisposed());
			// Cerrar disposes the window without writing, so 50 must not reach the file.
			assertFalse(Files.readString(Path.of(home, "opciones.xml")).contains("value=\"50\""));
		} finally {
			OpcionesAplicacion.getOpcion("Tiempo Ping").setValor(valorAnterior);
			// Rewrites the file so opciones.xml holds the original value again for the other
			// tests.
			OpcionesAplicacion.grabarOpcionesXML(home + "opciones.xml");
			ParametrosOpciones.I_SEGUNDOS_PING = pingAnterior;
		}
	}

	@Test
	void configuracionAppsNuevaModificarEliminar() throws Exception {
		Shell ventana = abrirConfiguracion();
		try {
			// Combo.select does not fire Selection in SWT, so the event is sent by hand to make
			// the window load dBuscador's properties.
			Combo aplicaciones = combo(ventana, "dBuscador");
			aplicaciones.select(aplicaciones.indexOf("dBuscador"));
			aplicaciones.notifyListeners(SWT.Selection, new Event());
			// The properties table is the one with a row keyed "servidor", the only entry written
			// in config.properties.
			Table tabla = tablaCon(ventana, "servidor");

			// Nueva: propiedad y valor en VentanaAccionPropiedades, validar
			pulsar(buscar(tabla.getParent(), Button.class, "Nueva"));
			// The property dialog is the first visible, undisposed child shell of the
			// configuration window.
			Shell accion = ventanaEncima(ventana);
			// The first StyledText holds the property name and the second its value.
			List<StyledText> textos = todos(accion, StyledText.class);
			textos.get(0).setText("puerto");
			textos.get(1).setText("9200");
			boton(accion, "validar");
			// Read back from disk with leer, so the check covers the saved file and not just the
			// table.
			assertEquals("9200", leer().getProperty("puerto"));

			// Modificar la propiedad elegida en la tabla
			seleccionar(tabla, "puerto");
			pulsar(buscar(tabla.getParent(), Button.class, "Modificar"));
			accion = ventanaEncima(ventana);
			textos = todos(accion, StyledText.class);
			// Modificar must open the dialog pre-filled with the name of the selected row.
			assertEquals("puerto", textos.get(0).getText());
			textos.get(1).setText("9300");
			boton(accion, "validar");
			assertEquals("9300", leer().getProperty("puerto"));

			// Eliminar la propiedad elegida
			seleccionar(tabla, "servidor");
			pulsar(buscar(tabla.getParent(), Button.class, "Eliminar"));
			Properties p = leer();
			assertEquals(null, p.getProperty("servidor"));
			// After the deletion only "puerto" remains, both in the file and as the single table
			// row.
			assertEquals(1, p.size());
			assertEquals(1, tabla.getItemCount());
		} finally {
			// Closing with "cerrar" in finally keeps a failing step from leaving the window open.
			boton(ventana, "cerrar");
		}
	}

	// ------------------------------------------------------------------ utilidades

	private static Properties leer() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(ConstantesConfiguracion.strConfigPathLinux + "/dBuscador/config.properties")) {
			p.load(in);
		}
		return p;
	}

	private static Shell abrirConfiguracion() {
		pulsar(buscar(conexion.getVentana(), Button.class, "Opciones"));
		for (Shell shell : conexion.getVentana().getShells()) {
			if (!shell.isDisposed() && "Ventana de configuraci\u00f3n".equals(shell.getText())) {
				return shell;
			}
		}
		throw new AssertionError("no se abrió la ventana de configuración");
	}

	/**
	 * Takes the first undisposed, visible child shell, so at most one dialog should be open over
	 * padre.
	 */
	private static Shell ventanaEncima(Shell padre) {
		for (Shell shell : padre.getShells()) {
			if (!shell.isDisposed() && shell.isVisible()) {
				return shell;
			}
		}
		throw new AssertionError("no se abrió la ventana");
	}

	/**
	 * readAndDispatch returns false once the queue is empty, so work queued by the listeners runs
	 * before the caller's assertions.
	 */
	private static void despachar() {
		while (display.readAndDispatch()) {
			// eventos pendientes
		}
	}

	private static void pulsar(Button boton) {
		// notifyListeners calls the listeners directly on this thread.
		boton.notifyListeners(SWT.Selection, new Event());
		despachar();
	}

	/**
	 * Selects every row whose first column equals llave and fires Selection with e.item set, since
	 * setSelection alone sends no event.
	 */
	private static void seleccionar(Table tabla, String llave) {
		for (TableItem fila : tabla.getItems()) {
			if (fila.getText(0).equals(llave)) {
				tabla.setSelection(fila);
				Event e = new Event();
				e.item = fila;
				tabla.notifyListeners(SWT.Selection, e);
			}
		}
	}

	/** Pulsa el botón con ese nombre de la barra de la ventana (cerrar / validar). */
	private static void boton(Shell shell, String nombre) {
		for (ToolBar barra : todos(shell, ToolBar.class)) {
			for (ToolItem item : barra.getItems()) {
				// Toolbar items are matched by the ToolItemBean kept in getData, not by their
				// visible text.
				if (item.getData() instanceof ToolItemBean && nombre.equals(((ToolItemBean) item.getData()).getNombre())) {
					item.notifyListeners(SWT.Selection, new Event());
					despachar();
					return;
				}
			}
		}
		throw new AssertionError("la ventana no tiene botón " + nombre);
	}

	private static Table tablaCon(Composite padre, String texto) {
		for (Table tabla : todos(padre, Table.class)) {
			for (TableItem fila : tabla.getItems()) {
				if (fila.getText(0).equals(texto)) {
					return tabla;
				}
			}
		}
		throw new AssertionError("no hay tabla con " + texto);
	}

	private static Combo combo(Composite padre, String opcion) {
		for (Combo combo : todos(padre, Combo.class)) {
			if (combo.indexOf(opcion) >= 0) {
				return combo;
			}
		}
		throw new AssertionError("no hay combo con " + opcion);
	}

	/**
	 * Only Button controls can match, whatever clase is passed; clase only narrows the candidates
	 * first.
	 */
	private static <T extends Control> T buscar(Composite padre, Class<T> clase, String texto) {
		for (T control : todos(padre, clase)) {
			if (control instanceof Button && texto.equals(((Button) control).getText())) {
				return control;
			}
		}
		throw new AssertionError("no está " + texto);
	}

	/**
	 * Depth-first, with each child added before its descendants; padre itself is never added.
	 */
	private static <T extends Control> List<T> todos(Composite padre, Class<T> clase) {
		List<T> lista = new ArrayList<T>();
		for (Control hijo : padre.getChildren()) {
			if (clase.isInstance(hijo)) {
				lista.add(clase.cast(hijo));
			}
			if (hijo instanceof Composite) {
				lista.addAll(todos((Composite) hijo, clase));
			}
		}
		return lista;
	}
}
