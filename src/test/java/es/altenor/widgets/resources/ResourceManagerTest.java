/*
 * Scans every .java file under src/main/java for literal ResourceManager.getText(bundle, key) and
 * ResourceManager.getImage(name) calls and checks that each one resolves. A text must differ from
 * its key and not be blank, and an image stream must not be null. A known key is checked first,
 * and the final count guards against a scan that silently matches nothing.
 */
package es.altenor.widgets.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Mensajes de la biblioteca: cada clave de texto e imagen que pide el código del cliente existe.
 */
public class ResourceManagerTest {

	/**
	 * Matches only calls whose arguments are string literals, with any spacing; calls passing
	 * variables or constants are not checked.
	 */
	private static final Pattern TEXTO = Pattern.compile("ResourceManager\\s*\\.\\s*getText\\s*\\(\\s*\"([^\"]+)\"\\s*,\\s*\"([^\"]+)\"\\s*\\)");
	private static final Pattern IMAGEN = Pattern.compile("ResourceManager\\s*\\.\\s*getImage\\s*\\(\\s*\"([^\"]+)\"\\s*\\)");

	private static List<String> fuentes() throws IOException {
		List<String> textos = new ArrayList<String>();
		// The path is relative, so the test must run from the project root.
		try (Stream<Path> ficheros = Files.walk(Paths.get("src/main/java"))) {
			for (Path fichero : (Iterable<Path>) ficheros.filter(f -> f.toString().endsWith(".java"))::iterator) {
				textos.add(new String(Files.readAllBytes(fichero), StandardCharsets.UTF_8));
			}
		}
		return textos;
	}

	@Test
	public void cadaClaveDelCodigoTieneSuTexto() throws IOException {
		assertEquals("Menú rápido", ResourceManager.getText("MenuTreeTable", "STR_MENU_RAPIDO"));
		int claves = 0;
		for (String fuente : fuentes()) {
			Matcher m = TEXTO.matcher(fuente);
			while (m.find()) {
				String texto = ResourceManager.getText(m.group(1), m.group(2));
				// getText returning the key itself counts as a missing text.
				assertTrue(!texto.equals(m.group(2)) && !texto.trim().isEmpty(), "Sin texto: " + m.group(1) + "/" + m.group(2));
				claves++;
			}
			m = IMAGEN.matcher(fuente);
			while (m.find()) {
				try (InputStream imagen = ResourceManager.getImage(m.group(1))) {
					assertNotNull(imagen, "Sin imagen: " + m.group(1));
				}
			}
		}
		// Fewer than 51 matched text keys means the scan found too little to trust.
		assertTrue(claves > 50);
	}
}
