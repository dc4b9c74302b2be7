package teclado;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cadenas.aplicacion.CadenasVentanaTeclado;
import garnorex.GestorPantallas;
import principal.Aplicacion;
import principal.pantallas.VentanaEscritorio;

/**
 * Pruebas del mapa de teclado: en la ventana de configuración de teclas se asigna una
 * combinación y se guarda mapaTeclado.xml, que al cargarse cambia el mapa; un fichero escrito a
 * mano; y los errores de función inexistente.
 */
class MapaTecladoTest {

	@TempDir
	Path carpeta;

	@AfterEach
	void restaurar() {
		// The key map is static and shared by every test. Restoring defaults here stops an
		// assignment or a loaded file, such as F5 for validate, from leaking into the next test.
		MapaTeclado.restauraTodosValoresPredeterminados();
	}

	@Test
	void laVentanaAsignaUnaCombinacionYGuardaElMapa() throws Exception {
		// Por defecto F2 valida (función 3) y Ctrl+Mayús+F9 no hace nada
		assertEquals(3, MapaTeclado.getFuncionKBD(SWT.F2, 0));
		assertEquals(-1, MapaTeclado.getFuncionKBD(SWT.F9, SWT.CTRL | SWT.SHIFT));
		Display display = Display.getDefault();
		try {
			// The window saves into the application home folder, not the temporary folder.
			// Deleting the file first means the isFile check later can only pass if this save
			// wrote it.
			File fichero = new File(Aplicacion.getInstante().getRutaHome() + "mapaTeclado.xml");
			fichero.delete();
			// Gestor de pantallas nuevo: el de otra prueba puede guardar un escritorio ya destruido
			Field gestor = GestorPantallas.class.getDeclaredField("gestor");
			gestor.setAccessible(true);
			// Clearing the static field forces a new GestorPantallas for the escritorio created
			// below.
			gestor.set(null, null);
			// El escritorio, padre de la ventana, como lo crea Cliente (sin mostrarlo)
			new VentanaEscritorio(display, false);
			// Como la abre la tecla KBD 45 (EventDispatcher)
			new VentanaConfiguracionTeclas("mapaTeclado.xml", false).muestraVentana();
			despachar(display);
			Shell ventana = buscarVentana(display);
			assertTrue(VentanaConfiguracionTeclas.existeVentana());
			Table tabla = buscar(ventana, Table.class);
			TableCursor cursor = buscar(ventana, TableCursor.class);
			Text edicion = buscar(cursor, Text.class);

			// Se sitúa en la segunda combinación de "validar" y se pulsa Ctrl+Mayús+F9
			int fila = -1;
			// The loop keeps the last row whose function is 3, not the first. That row is the
			// second combination the test edits.
			for (int i = 0; i < tabla.getItemCount(); i++) {
				if (Integer.valueOf(3).equals(tabla.getItem(i).getData("funcionKBD"))) {
					fila = i;
				}
			}
			assertTrue(fila >= 0);
			// The target slot must start unassigned, so the later check shows the key press filled
			// it.
			assertEquals(CadenasVentanaTeclado.str_TeclasSinAsignar, tabla.getItem(fila).getText(2));
			cursor.setSelection(fila, 2);
			Event pulsacion = new Event();
			pulsacion.keyCode = SWT.F9;
			pulsacion.stateMask = SWT.CTRL | SWT.SHIFT;
			// The key press goes to the Text editor inside the TableCursor, after the cursor is
			// placed on column 2 of the row.
			edicion.notifyListeners(SWT.KeyDown, pulsacion);
			despachar(display);
			assertEquals(3, MapaTeclado.getFuncionKBD(SWT.F9, SWT.CTRL | SWT.SHIFT));
			// The new combination is added beside F2; it does not replace it.
			assertEquals(3, MapaTeclado.getFuncionKBD(SWT.F2, 0));
			assertEquals(MapaTeclado.funcionKBDtoString(3, 1), tabla.getItem(fila).getText(2));

			// Guardar escribe mapaTeclado.xml y cierra la ventana
			buscarBoton(ventana, CadenasVentanaTeclado.str_BotonGuardar).notifyListeners(SWT.Selection, new Event());
			despachar(display);
			assertTrue(ventana.isDisposed());
			assertTrue(fichero.isFile());

			// En el siguiente arranque el mapa del usuario sustituye al de por defecto
			MapaTeclado.restauraTodosValoresPredeterminados();
			assertEquals(-1, MapaTeclado.getFuncionKBD(SWT.F9, SWT.CTRL | SWT.SHIFT));
			MapaTeclado.cargarDeFichero(fichero.getPath());
			assertEquals(3, MapaTeclado.getFuncionKBD(SWT.F9, SWT.CTRL | SWT.SHIFT));
		} finally {
			display.dispose();
			// No se deja a las demás pruebas un escritorio destruido en el gestor de pantallas
			Field gestor = GestorPantallas.class.getDeclaredField("gestor");
			gestor.setAccessible(true);
			gestor.set(null, null);
		}
	}

	/**
	 * readAndDispatch returns false once the queue is empty, so this drains pending events without
	 * sleeping.
	 */
	private static void despachar(Display display) {
		while (display.readAndDispatch()) {
		}
	}

	private static Shell buscarVentana(Display display) {
		for (Shell shell : display.getShells()) {
			if (!shell.isDisposed() && CadenasVentanaTeclado.tituloVentanaTeclado.equals(shell.getText())) {
				return shell;
			}
		}
		throw new AssertionError("No se abrió la ventana de configuración de teclas");
	}

	/**
	 * This is a depth-first search that returns the first match or null. TableCursor is a
	 * Composite, so its Text child is reached too.
	 */
	private static <T extends Control> T buscar(Composite padre, Class<T> clase) {
		for (Control hijo : padre.getChildren()) {
			if (clase.isInstance(hijo)) {
				return clase.cast(hijo);
			}
			if (hijo instanceof Composite) {
				T encontrado = buscar((Composite) hijo, clase);
				if (encontrado != null) {
					return encontrado;
				}
			}
		}
		return null;
	}

	private static Button buscarBoton(Composite padre, String texto) {
		for (Control hijo : padre.getChildren()) {
			if (hijo instanceof Button && texto.equals(((Button) hijo).getText())) {
				return (Button) hijo;
			}
			if (hijo instanceof Composite) {
				Button encontrado = buscarBoton((Composite) hijo, texto);
				if (encontrado != null) {
					return encontrado;
				}
			}
		}
		return null;
	}

	@Test
	void ficheroDelUsuarioEscritoAMano() throws Exception {
		// El usuario lleva "validar" a F5 en la primera combinación: F5 deja de ser KBD_F5
		File fichero = carpeta.resolve("mapaTeclado.xml").toFile();
		// A single combination for function 3 replaces all of its defaults, which is why F2 stops
		// validating.
		Files.writeString(fichero.toPath(), "<mapaTeclado version=\"2\"><funcion id=\"3\">"
				+ "<combinacion tecla=\"" + SWT.F5 + "\" cmd=\"false\" ctrl=\"false\" alt=\"false\" shift=\"false\"/>"
				+ "</funcion></mapaTeclado>");
		MapaTeclado.cargarDeFichero(fichero.getPath());
		assertEquals(3, MapaTeclado.getFuncionKBD(SWT.F5, 0));
		assertEquals(-1, MapaTeclado.getFuncionKBD(SWT.F2, 0));

		// Un fichero que no existe deja el mapa por defecto
		MapaTeclado.cargarDeFichero(carpeta.resolve("noExiste.xml").toString());
		assertEquals(3, MapaTeclado.getFuncionKBD(SWT.F2, 0));
	}

	@Test
	void funcionesInexistentesYNoDefinibles() throws Exception {
		// Unknown ids throw here, while getNombreFuncionKBD returns null for the same id.
		assertThrows(FuncionKBDException.class, () -> MapaTeclado.getEstaDefinida(9999, 0));
		assertThrows(FuncionKBDException.class, () -> MapaTeclado.esDefiniblePorUsuario(9999));
		// Intro (0) no es definible por el usuario
		assertThrows(FuncionKBDException.class, () -> MapaTeclado.asignarCombinacion(0, 0, 'x', false, true, false, false));
		assertNull(MapaTeclado.getNombreFuncionKBD(9999));
		// Las funciones globales no son de aplicación
		assertNull(MapaTeclado.getNombreFunAplicacion('k', SWT.CTRL | SWT.SHIFT));
		assertEquals("KBD_CONFIG_TECLADO", MapaTeclado.getNombreFunGlobal('k', SWT.CTRL | SWT.SHIFT));
		assertEquals(45, MapaTeclado.getFuncionKBDDesdeNombre("KBD_CONFIG_TECLADO"));
	}
}
