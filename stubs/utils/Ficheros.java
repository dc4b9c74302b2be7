/* Sustituto de la biblioteca utils del fabricante: Ficheros.pack comprime una carpeta en un ZIP. */
package utils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Utilidades de ficheros del fabricante.
 */
public class Ficheros {

	/**
	 * Comprime el contenido de una carpeta (recursivamente, rutas relativas a ella) en un fichero ZIP.
	 * @param carpeta carpeta a comprimir
	 * @param ficheroZip fichero ZIP que se crea
	 * @throws IOException si no se puede leer la carpeta o escribir el ZIP
	 */
	public static void pack(String carpeta, String ficheroZip) throws IOException {
		Path origen = Paths.get(carpeta);
		List<Path> ficheros;
		try (Stream<Path> recorrido = Files.walk(origen)) {
			ficheros = recorrido.filter(p -> !Files.isDirectory(p)).collect(Collectors.toList());
		}
		try (OutputStream salida = Files.newOutputStream(Paths.get(ficheroZip)); ZipOutputStream zip = new ZipOutputStream(salida)) {
			for (Path fichero : ficheros) {
				zip.putNextEntry(new ZipEntry(origen.relativize(fichero).toString().replace('\\', '/')));
				Files.copy(fichero, zip);
				zip.closeEntry();
			}
		}
	}
}
