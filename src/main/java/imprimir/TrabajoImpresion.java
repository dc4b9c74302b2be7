/*
 * Holds one print job's settings and state. Set resets the job to waiting and derives the document
 * and template names from their file paths.
 */
package imprimir;

import java.io.File;

public class TrabajoImpresion {

	public static final int ESTADO_ESPERA = 0;
	public static final int ESTADO_DESCARGA = 1;
	public static final int ESTADO_JASPER = 2;
	public static final int ESTADO_IMPRESION = 3;
	public static final int ESTADO_ERROR = 4;

	public int Estado = 0;
	public String MensajeError, idD, idIL, chD, chIL, file_documento, Nombre_Documento, file_plantilla, Nombre_Plantilla;
	public String[] file_dependencias;
	public boolean isStream;
	public String impresora;
	public int Prioridad = 0;
	public int NivelDescarga = 0;

	public void Set() {

		Estado = ESTADO_ESPERA;
		Prioridad = 0;
		NivelDescarga = 0;

		if (isStream == true) {

			File F = new File(file_documento);
			// Strips the extension, so "/tmp/factura.pdf" becomes "factura"; a file name without a
			// dot makes substring throw StringIndexOutOfBoundsException.
			Nombre_Documento = F.getName().substring(0, F.getName().lastIndexOf('.'));

		} else {

			File F = new File(file_documento);
			Nombre_Documento = F.getName().substring(0, F.getName().lastIndexOf('.'));
			// Only non-stream jobs use a template, so its name is derived in this branch alone.
			F = new File(file_plantilla);
			Nombre_Plantilla = F.getName().substring(0, F.getName().lastIndexOf('.'));
		}
	}
}
