package ralsaDex.compresorZip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import utils.LogDatisa;

/**
 * Compresor zip: empaqueta una lista de ficheros en un zip, cada uno con su nombre
 * (sin la ruta) en la raíz del zip.
 */
public class JZip {

	/**
	 * Comprime los ficheros en el zip indicado (lo sobrescribe si existe).
	 * @param ficheroZip ruta del zip a crear
	 * @param ficheros rutas de los ficheros a comprimir
	 * @throws JZipException si un fichero no existe o no se puede escribir el zip
	 */
	public static void compressFiles(String ficheroZip, String[] ficheros) throws JZipException {
		compressFiles(ficheroZip, Arrays.asList(ficheros));
	}

	/**
	 * Comprime los ficheros en el zip indicado (lo sobrescribe si existe).
	 * @param ficheroZip ruta del zip a crear
	 * @param ficheros rutas de los ficheros a comprimir
	 * @throws JZipException si un fichero no existe o no se puede escribir el zip
	 */
	public static void compressFiles(String ficheroZip, ArrayList<String> ficheros) throws JZipException {
		compressFiles(ficheroZip, (List<String>) ficheros);
	}

	/**
	 * Comprime la lista de ficheros en el zip.
	 */
	private static void compressFiles(String ficheroZip, List<String> ficheros) throws JZipException {
		File zip = new File(ficheroZip);
		if (zip.getAbsoluteFile().getParentFile() != null) {
			zip.getAbsoluteFile().getParentFile().mkdirs();
		}
		Set<String> nombres = new HashSet<String>();
		try (ZipOutputStream salida = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String ruta : ficheros) {
				File fichero = new File(ruta);
				if (!fichero.isFile()) {
					throw new IOException("No existe el fichero a comprimir " + ruta);
				}
				String nombre = fichero.getName();
				if (!nombres.add(nombre)) {
					LogDatisa.getLoggerAplicacion().warn("Fichero repetido en el zip, se omite: " + ruta);
					continue;
				}
				ZipEntry entrada = new ZipEntry(nombre);
				entrada.setTime(fichero.lastModified());
				salida.putNextEntry(entrada);
				Files.copy(fichero.toPath(), salida);
				salida.closeEntry();
			}
		} catch (IOException e) {
			zip.delete();
			throw new JZipException("Error comprimiendo en " + ficheroZip, e);
		}
	}
}
