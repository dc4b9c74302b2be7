package talreVex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/**
 * Apariencia: los colores y fuentes que fija el código de apariencia a través de RegistroColores y
 * RegistroFuentes vuelven del registro de la biblioteca de widgets.
 */
public class RegistroColoresTest {

	@Test
	public void colorFijadoVuelveDelRegistro() {
		Display display = Display.getDefault();
		try {
			// El color por defecto que registra RegistroColores al cargarse
			assertEquals(new RGB(233, 233, 244), RegistroColores.getColor("colorFondoPantalla").getRGB());
			// Lo que hace PestanaApariencia con "Campos_editables"
			RegistroColores.setColor("fondoCajaTextoEnabled", new RGB(10, 20, 30));
			assertEquals(new RGB(10, 20, 30), RegistroColores.getColor("fondoCajaTextoEnabled").getRGB());
			// Los controles comparan el fondo con == : el registro devuelve siempre el mismo objeto
			assertSame(RegistroColores.getColor("fondoCajaTextoEnabled"), RegistroColores.getColor("fondoCajaTextoEnabled"));
		} finally {
			// Disposing the default Display makes the next test's Display.getDefault() create a
			// fresh one instead of reusing a disposed one.
			display.dispose();
		}
	}
}
