package principal.pantallas.apariencias;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import principal.Aplicacion;
import talreVex.RegistroFuentes;

/**
 * Apariencia: la apariencia que establece la aplicación deja su fuente en el registro de fuentes,
 * y la de las teclas rápidas con la misma familia en negrita.
 */
public class AparienciaFuenteTest {

	@Test
	public void laFuenteDeLaAparienciaQuedaRegistrada() throws Exception {
		// Carpeta de datos en un temporal si la aplicación aún no se ha creado
		Field instancia = Aplicacion.class.getDeclaredField("aplicacion");
		instancia.setAccessible(true);
		if (instancia.get(null) == null) {
			System.setProperty("user.home", Files.createTempDirectory("homeApariencia").toString());
		}
		Display display = Display.getDefault();
		try {
			Apariencia apariencia = new Apariencia("Prueba", "Serif", 13, SWT.NORMAL, "", false, 1, new RGB(192, 192, 192), true);
			Aplicacion.getInstante().establecerApariencia(apariencia);

			FontData fuente = RegistroFuentes.getFuente("fuenteApariencia").getFontData()[0];
			assertEquals("Serif", fuente.getName());
			assertEquals(13, fuente.getHeight());
			// The registered font is expected bold even though the appearance is built with
			// SWT.NORMAL.
			assertEquals(SWT.BOLD, fuente.getStyle());
			FontData teclas = RegistroFuentes.getFuente("teclasRapidasFont").getFontData()[0];
			assertEquals("Serif", teclas.getName());
			assertEquals(SWT.BOLD, teclas.getStyle());
		} finally {
			// Disposing the display lets the next test get a fresh one from Display.getDefault().
			display.dispose();
		}
	}
}
