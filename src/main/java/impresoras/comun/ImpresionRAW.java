/*
 * Sends either a string or a DocumentoRAW to the print service with a given name, all inside the
 * constructor. No exception reaches the caller: a missing printer or a print failure is only
 * logged.
 */
package impresoras.comun;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;

import utils.LogDatisa;

public class ImpresionRAW {

	@SuppressWarnings("null")
	public ImpresionRAW(String impresora, int lineasPagina,String texto, boolean esFichero){
		PrintService[] impresoras = PrintServiceLookup.lookupPrintServices(null, null);
		PrintService servicio = null;

		// If several services share the name, the last one found is used.
		for (int i = 0; i < impresoras.length; i++) {
			if (impresoras[i].getName().equals(impresora)) {
				servicio = impresoras[i];
			}
		}
		if (servicio == null) {
			LogDatisa.getLoggerAplicacion().error("No existe la impresora " + impresora);
			return;
		}
		// AUTOSENSE leaves it to the print service to detect the data format from the bytes.
		DocFlavor flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
		DocPrintJob trabajo = servicio.createPrintJob();
		// When esFichero is true, texto is handed to DocumentoRAW instead of being printed as its
		// own bytes.
		if (!esFichero){
			Doc doc = new SimpleDoc(texto.getBytes(), flavor, null);
			try {
				trabajo.print(doc, null);
			} catch (PrintException e) {
				String msj = "Error al imprimir: " + e.getMessage();
				LogDatisa.getLoggerAplicacion().error(msj);
				LogDatisa.getLoggerAplicacion().error(e);
			}
		} else{
			try {
				trabajo.print(new DocumentoRAW(texto, flavor), null);
			} catch (PrintException pe) {
				LogDatisa.getLoggerAplicacion().error(pe);
			}
		}
	}
	
}
