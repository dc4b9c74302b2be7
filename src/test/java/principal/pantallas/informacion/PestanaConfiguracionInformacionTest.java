package principal.pantallas.informacion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

/**
 * Información: la pestaña muestra la versión del cliente y la de Java requerida
 * (de versionCliente.properties) junto a los datos de la JVM.
 */
class PestanaConfiguracionInformacionTest {

	@Test
	void muestraVersionesDelCliente() {
		Display display = Display.getDefault();
		try {
			Shell shell = new Shell(display);
			PestanaConfiguracionInformacion pestana = new PestanaConfiguracionInformacion(shell);
			shell.open();
			while (display.readAndDispatch()) {
				// se procesan los eventos pendientes
			}
			Table tabla = pestana.getTabla();
			// Nine rows. Row 0 is the client version, row 1 the required Java version, both from
			// versionCliente.properties on the test classpath, and row 2 the running JVM.
			assertEquals(9, tabla.getItemCount());
			assertEquals("Versión del cliente", tabla.getItem(0).getText(0));
			assertEquals("1.0.0", tabla.getItem(0).getText(1));
			assertEquals("17", tabla.getItem(1).getText(1));
			// Compared with the running JVM, so the check holds on any Java version.
			assertEquals(System.getProperty("java.version"), tabla.getItem(2).getText(1));
			shell.dispose();
		} finally {
			display.dispose();
		}
	}
}
