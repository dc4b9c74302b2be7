package principal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/**
 * Arranque: la primera Aplicacion.getInstante() crea la carpeta de datos bajo user.home
 * (swt_altenor/Datos/), sus subcarpetas y los ficheros por defecto, y vacía las temporales.
 */
class AplicacionTest {

	@Test
	void creaLaCarpetaDeDatos() throws Exception {
		// Carpeta personal nueva (se conserva: otras pruebas pueden usar después la misma Aplicacion)
		Path home = Files.createTempDirectory("homeCliente");
		// Must be set before getInstante, because the data folder is taken from user.home when the
		// instance is created.
		System.setProperty("user.home", home.toString());
		// Si otra prueba ya creó la instancia única, se descarta para arrancar de cero
		Field instancia = Aplicacion.class.getDeclaredField("aplicacion");
		instancia.setAccessible(true);
		// The static field name must match, or reflection throws.
		instancia.set(null, null);
		Path datos = home.resolve("swt_altenor").resolve("Datos");
		// Un temporal de una ejecución anterior
		Files.createDirectories(datos.resolve("tempPdfs"));
		// A leftover temporary file, used to prove that startup empties tempPdfs.
		Files.write(datos.resolve("tempPdfs").resolve("viejo.pdf"), new byte[] { 1 });

		Display display = Display.getDefault();
		try {
			Aplicacion aplicacion = Aplicacion.getInstante();

			// The home path ends in a separator, so file names can be appended to it directly, as
			// other tests do with "apariencias.xml".
			assertEquals(datos.toString() + File.separator, aplicacion.getRutaHome());
			for (String carpeta : new String[] { "cache_pant", "cache_impre", "cache_grids", "fuentes", "cache_utilidades",
					"menuRapido", "tempadjuntos", "plantillas", "graficas", "grids", "multifiles", "busquedas", "tempPdfs",
					"tempXlss", "tempEtiquetas" }) {
				assertTrue(Files.isDirectory(datos.resolve(carpeta)), carpeta);
			}
			assertFalse(Files.exists(datos.resolve("tempPdfs").resolve("viejo.pdf")));

			// Ficheros por defecto copiados del classpath
			assertTrue(Files.isRegularFile(datos.resolve("configuracion.xml")));
			assertTrue(Files.isRegularFile(datos.resolve("apariencias.xml")));
			assertTrue(Files.isRegularFile(datos.resolve("cache_pant").resolve("v_inicio.xml")));
			assertEquals(1, aplicacion.getConfiguracion().getFicheroConfiguracion().getConexiones().size());
			assertFalse(aplicacion.getConfiguracion().getAparienciasXML().getApariencias().isEmpty());
		} finally {
			display.dispose();
		}
	}
}
