/*
 * Queues a print request: enviar_impresora fills the print manager's shared auxiliary job and runs
 * Set to derive its names. It then hands the job over via AccesoDatos. Any exception closes the
 * DIPP connection and returns -1.
 */
package imprimir;

import utils.LogDatisa;

public class CVM {

	public static DIPP mydipp;
	private static GestorImpresion PanelControl = null;

	public CVM(DIPP d) {

		mydipp = d;
		PanelControl = new GestorImpresion();
		System.gc();
	}

	public int enviar_impresora(String numDependencia, String isStream, String nombreImpresora, String plantilla, String documento,
			String dependencia) {

		try {

			GestorImpresion.TIAuxiliar.impresora = nombreImpresora;

			// Stream mode is forced whenever no template is given, so isStream "false" with
			// plantilla "" still prints as a stream.
			if (isStream.equals("true") || (plantilla == null || plantilla.equals(""))) {
				GestorImpresion.TIAuxiliar.isStream = true;
			} else {
				GestorImpresion.TIAuxiliar.isStream = false;
			}

			int nDependencia = Integer.parseInt(numDependencia);

			GestorImpresion.TIAuxiliar.file_dependencias = new String[nDependencia];

			String[] dependencias = dependencia.split(",");
			// Only the first nDependencia entries are copied, so "2" with "a,b,c" drops "c". Fewer
			// entries than the count throw, and the call ends in -1.
			for (int i = 0; i < nDependencia; i++) {
				GestorImpresion.TIAuxiliar.file_dependencias[i] = dependencias[i];
			}

			GestorImpresion.TIAuxiliar.file_plantilla = plantilla;
			GestorImpresion.TIAuxiliar.file_documento = documento;

			GestorImpresion.TIAuxiliar.Set();

			PanelControl.AccesoDatos(GestorImpresion.TipoAcceso.ACCESO_ADD_AUXILIAR, 0, null);

			return 0;
		} catch (Exception e) {
			DIPP.dipctraceR("fallo excepcion en dipcCI_TIJ " + e);
			LogDatisa.getLoggerAplicacion().error(e);
			mydipp.fin();
			return -1;
		}
	}
}
