/* Sustituto de la biblioteca es.altenor.widgets del fabricante: funciones genéricas de ventanas y ficheros. */
package es.altenor.widgets.funciones;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

import utils.LogDatisa;

/**
 * Funciones genéricas de la biblioteca de widgets: centrar ventanas, diálogos de fichero y directorio,
 * copiar y comprimir ficheros.
 */
public class FuncionesGenericas {

	/**
	 * Centra una ventana sobre su ventana padre, o sobre su monitor si no tiene padre.
	 * @param shell ventana a centrar
	 */
	public static void centraVentana(Shell shell) {
		Rectangle zona = (shell.getParent() instanceof Shell) ? shell.getParent().getBounds()
				: shell.getMonitor().getClientArea();
		Rectangle ventana = shell.getBounds();
		int x = zona.x + (zona.width - ventana.width) / 2;
		int y = zona.y + (zona.height - ventana.height) / 2;
		shell.setLocation(Math.max(x, 0), Math.max(y, 0));
	}

	/**
	 * Abre el diálogo de selección de fichero.
	 * @param shell ventana padre
	 * @param estilo SWT.OPEN o SWT.SAVE
	 * @param titulo título del diálogo, o null
	 * @param extensiones filtros de extensión (*.xml...), o null
	 * @param rutaInicial carpeta en que se abre, o null
	 * @param nombreInicial nombre de fichero propuesto, o null
	 * @return {ruta completa, nombre del fichero, carpeta}; los tres null si se cancela
	 */
	public static String[] openFileDialog(Shell shell, int estilo, String titulo, String[] extensiones,
			String rutaInicial, String nombreInicial) {
		FileDialog dialogo = new FileDialog(shell, estilo);
		if (titulo != null) {
			dialogo.setText(titulo);
		}
		if (extensiones != null) {
			dialogo.setFilterExtensions(extensiones);
		}
		if (rutaInicial != null) {
			dialogo.setFilterPath(rutaInicial);
		}
		if (nombreInicial != null) {
			dialogo.setFileName(nombreInicial);
		}
		String[] resultado = new String[3];
		String ruta = dialogo.open();
		if (ruta != null) {
			resultado[0] = ruta;
			resultado[1] = dialogo.getFileName();
			resultado[2] = dialogo.getFilterPath();
		}
		return resultado;
	}

	/**
	 * Abre el diálogo de selección de directorio.
	 * @param shell ventana padre
	 * @param estilo estilo SWT del diálogo
	 * @param titulo título del diálogo, o null
	 * @param rutaInicial carpeta en que se abre, o null
	 * @return {directorio elegido}, null si se cancela
	 */
	public static String[] openDirectoryDialog(Shell shell, int estilo, String titulo, String rutaInicial) {
		DirectoryDialog dialogo = new DirectoryDialog(shell, estilo);
		if (titulo != null) {
			dialogo.setText(titulo);
		}
		if (rutaInicial != null) {
			dialogo.setFilterPath(rutaInicial);
		}
		return new String[] { dialogo.open() };
	}

	/**
	 * Copia un fichero, sustituyendo el destino si existe. Los errores se anotan en el log.
	 * @param origen ruta del fichero origen
	 * @param destino ruta del fichero destino
	 */
	public static void copiarFichero(String origen, String destino) {
		try {
			Files.copy(new File(origen).toPath(), new File(destino).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			LogDatisa.getLoggerAplicacion().error("Error copiando el fichero " + origen + " a " + destino, e);
		}
	}

	/**
	 * Comprime varios ficheros en un zip.
	 * @param ficheroZip ruta del zip a crear
	 * @param ficherosOrigen rutas de los ficheros a comprimir
	 * @param nombresEnZip nombre de cada fichero dentro del zip (mismo orden)
	 * @return true si se ha creado el zip, false si ha habido errores
	 */
	public static boolean comprimirFicheros(String ficheroZip, ArrayList<String> ficherosOrigen, ArrayList<String> nombresEnZip) {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(ficheroZip))) {
			for (int i = 0; i < ficherosOrigen.size(); i++) {
				zip.putNextEntry(new ZipEntry(nombresEnZip.get(i)));
				Files.copy(new File(ficherosOrigen.get(i)).toPath(), zip);
				zip.closeEntry();
			}
			return true;
		} catch (IOException e) {
			LogDatisa.getLoggerAplicacion().error("Error comprimiendo ficheros en " + ficheroZip, e);
			return false;
		}
	}
}
