/* Sustituto de la biblioteca es.altenor.utils del fabricante: FileUtils borra y renombra ficheros. */
package es.altenor.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Operaciones sobre ficheros del fabricante.
 */
public class FileUtils {

	/**
	 * Borra un fichero.
	 * @param fichero ruta del fichero
	 * @throws IOException si existe y no se puede borrar
	 */
	public static void removeFile(String fichero) throws IOException {
		Files.deleteIfExists(Paths.get(fichero));
	}

	/**
	 * Mueve (renombra) un fichero, sustituyendo el destino si existe.
	 * @param origen ruta actual
	 * @param destino ruta nueva
	 * @throws IOException si no se puede mover
	 */
	public static void renameFile(String origen, String destino) throws IOException {
		Files.move(Paths.get(origen), Paths.get(destino), StandardCopyOption.REPLACE_EXISTING);
	}
}
