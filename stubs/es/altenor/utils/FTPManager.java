/* Sustituto de la biblioteca es.altenor.utils del fabricante: descarga por FTP (commons-net) de la actualización del cliente. */
package es.altenor.utils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Optional;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

import utils.LogDatisa;

/**
 * Descarga de ficheros por FTP mostrando el avance en una barra y una etiqueta SWT.
 */
public class FTPManager {

	/**
	 * Descarga el fichero del servidor FTP a la ruta local indicada. Si falla deja anotado el error y no crea el fichero.
	 */
	public void descargarActualizacion(String servidor, String usuario, String clave, String fichero, String rutaDescarga,
			Optional<ProgressBar> barra, Optional<Label> etiqueta) {
		FTPClient cliente = new FTPClient();
		try {
			cliente.connect(servidor);
			if (!cliente.login(usuario, clave)) {
				throw new Exception("Usuario o clave de FTP no válidos");
			}
			cliente.enterLocalPassiveMode();
			cliente.setFileType(FTP.BINARY_FILE_TYPE);
			FTPFile[] datos = cliente.listFiles(fichero);
			long total = datos.length > 0 ? datos[0].getSize() : 0;
			mostrar(barra, etiqueta, 0, "Descargando " + fichero);
			try (InputStream entrada = cliente.retrieveFileStream(fichero); OutputStream salida = new FileOutputStream(rutaDescarga)) {
				if (entrada == null) {
					throw new Exception("No existe el fichero " + fichero + " en el FTP");
				}
				byte[] bloque = new byte[65536];
				long leidos = 0;
				for (int n; (n = entrada.read(bloque)) > 0;) {
					salida.write(bloque, 0, n);
					leidos += n;
					mostrar(barra, etiqueta, total > 0 ? (int) (leidos * 100 / total) : 0, "Descargando " + fichero);
				}
			}
			cliente.completePendingCommand();
			mostrar(barra, etiqueta, 100, "Descarga terminada");
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error en la descarga FTP de " + fichero + ": " + e.getMessage());
			new java.io.File(rutaDescarga).delete();
		} finally {
			try {
				cliente.disconnect();
			} catch (Exception e) {
				LogDatisa.getLoggerAplicacion().debug("Desconexión FTP: " + e.getMessage());
			}
		}
	}

	private static void mostrar(Optional<ProgressBar> barra, Optional<Label> etiqueta, int porcentaje, String texto) {
		barra.filter(b -> !b.isDisposed()).ifPresent(b -> b.getDisplay().syncExec(() -> {
			if (!b.isDisposed()) {
				b.setSelection(porcentaje);
			}
		}));
		etiqueta.filter(l -> !l.isDisposed()).ifPresent(l -> l.getDisplay().syncExec(() -> {
			if (!l.isDisposed()) {
				l.setText(texto);
			}
		}));
	}
}
