/* Sustituto de la biblioteca es.altenor.customReports del fabricante: envío de texto a un dispositivo RAW. */
package es.altenor.customReports.controller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import es.altenor.customReports.ConectorCustomReports;

/**
 * Envía el texto de un documento a un dispositivo RAW: una impresora del sistema con ese nombre, la ventana de
 * visualización ("Visualizar") o, si no es ninguna de ellas, el fichero (o puerto) con esa ruta, al que se añade.
 */
public class SalidaRAW {

	/** Dispositivo RAW que muestra la salida en pantalla. */
	public static final String VISUALIZAR = "Visualizar";

	/**
	 * Envía el texto al dispositivo.
	 * @param dispositivoRAW nombre de impresora, "Visualizar" o ruta de fichero/puerto
	 * @param texto texto a enviar (en ISO-8859-1, como lo toman las impresoras de caracteres)
	 */
	public static void enviar(String dispositivoRAW, final String texto) throws IOException {
		if (dispositivoRAW == null || dispositivoRAW.isEmpty())
			throw new IOException("Dispositivo RAW no indicado");
		byte[] bytes = texto.getBytes(Charset.forName("ISO-8859-1"));
		if (VISUALIZAR.equals(dispositivoRAW)) {
			final Display display = Display.getDefault();
			display.asyncExec(() -> mostrar(display, texto));
			return;
		}
		for (PrintService servicio : PrintServiceLookup.lookupPrintServices(null, null)) {
			if (servicio.getName().equals(dispositivoRAW)) {
				try {
					servicio.createPrintJob().print(new SimpleDoc(bytes, DocFlavor.BYTE_ARRAY.AUTOSENSE, null), null);
					ConectorCustomReports.log(null, "Documento enviado a la impresora " + dispositivoRAW);
					return;
				} catch (Exception e) {
					throw new IOException("Error imprimiendo en " + dispositivoRAW + ": " + e.getMessage(), e);
				}
			}
		}
		File fichero = new File(dispositivoRAW);
		try (OutputStream salida = new FileOutputStream(fichero, true)) {
			salida.write(bytes);
		}
		ConectorCustomReports.log(null, "Documento enviado al dispositivo " + fichero.getAbsolutePath());
	}

	private static void mostrar(Display display, String texto) {
		Shell shell = new Shell(display, SWT.SHELL_TRIM);
		shell.setText(VISUALIZAR);
		shell.setLayout(new FillLayout());
		Text area = new Text(shell, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
		area.setFont(new org.eclipse.swt.graphics.Font(display, "Monospace", 10, SWT.NORMAL));
		area.setText(texto.replace("\f", "\n"));
		shell.setSize(700, 500);
		shell.open();
	}
}
