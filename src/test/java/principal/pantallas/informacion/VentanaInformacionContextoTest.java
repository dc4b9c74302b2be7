/*
 * Checks that the information window shows the active connection's server and port as its first
 * two table rows, with the client-version row right after them. The test clears the
 * GestorPantallas singleton by reflection, builds a hidden desktop and puts a test Conexion on the
 * Aplicacion singleton. It then opens the window, finds it among the display's shells by its title
 * and searches its widgets for the table. The finally block puts the earlier connection back and
 * clears the singleton again, so later tests start fresh.
 */
package principal.pantallas.informacion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

import garnorex.GestorPantallas;
import principal.Aplicacion;
import principal.pantallas.VentanaEscritorio;
import principal.pantallas.conexiones.Conexion;

/**
 * Información de contexto: la ventana que abre KBD 41 muestra el servidor y el puerto de
 * la conexión activa encima de la información del cliente.
 */
class VentanaInformacionContextoTest {

	@Test
	void muestraServidorYPuertoDeLaConexion() throws Exception {
		Display display = Display.getDefault();
		// Saved so that the shared Aplicacion singleton gets its connection back in the finally
		// block.
		Conexion anterior = Aplicacion.getInstante().getConexion();
		Field gestor = GestorPantallas.class.getDeclaredField("gestor");
		gestor.setAccessible(true);
		try {
			// Gestor de pantallas nuevo con el escritorio, padre de la ventana, como lo crea Cliente
			gestor.set(null, null);
			new VentanaEscritorio(display, false);
			Conexion conexion = new Conexion();
			conexion.setServidorConexion("erp.empresa.local");
			conexion.setPuerto1Conexion("9301");
			Aplicacion.getInstante().setConexion(conexion);

			// Como EventDispatcher con la función 41
			new VentanaInformacionContexto();
			Shell ventana = null;
			// Every shell is scanned. If several live shells share the title, the last one wins.
			for (Shell shell : display.getShells()) {
				if (!shell.isDisposed() && "Información general".equals(shell.getText())) {
					ventana = shell;
				}
			}
			assertTrue(ventana != null && ventana.isVisible());
			Table tabla = buscarTabla(ventana);
			assertEquals("Servidor", tabla.getItem(0).getText(0));
			assertEquals("erp.empresa.local", tabla.getItem(0).getText(1));
			assertEquals("Puerto", tabla.getItem(1).getText(0));
			assertEquals("9301", tabla.getItem(1).getText(1));
			assertEquals("Versión del cliente", tabla.getItem(2).getText(0));
		} finally {
			Aplicacion.getInstante().setConexion(anterior);
			// The display is disposed before the gestor is cleared, so no later test finds a
			// desktop that has already been destroyed.
			display.dispose();
			gestor.set(null, null);
		}
	}

	/**
	 * Depth-first search in child order that returns the first Table, going down into nested
	 * Composites. It returns null when there is none.
	 */
	private static Table buscarTabla(Composite padre) {
		for (Control hijo : padre.getChildren()) {
			if (hijo instanceof Table) {
				return (Table) hijo;
			}
			if (hijo instanceof Composite) {
				Table tabla = buscarTabla((Composite) hijo);
				if (tabla != null) {
					return tabla;
				}
			}
		}
		return null;
	}
}
