/* Sustituto de la biblioteca es.altenor.customReports del fabricante: generación de los PDF de previsualización. */
package es.altenor.customReports.controller.PDFPreview;

import java.io.File;
import java.util.Optional;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.PlantillaParametrizable;
import es.altenor.informes.controlador.destinos.DestinoFichero;
import es.altenor.informes.controlador.escritores.EscritorPDF;
import es.altenor.informes.controlador.exceptions.ExcepcionLectorSAX;
import es.altenor.informes.controlador.lectores.LectorSAXDatos;
import es.altenor.informes.modelo.Documento;

/**
 * Genera en la carpeta temporal de PDF el PDF de una plantilla con sus datos y, si se pide, lo abre.
 */
class PDFPrevisualizacion {

	/**
	 * Genera el PDF y devuelve su ruta.
	 */
	static String generar(PlantillaParametrizable plantilla, LectorXMLDocumentos lector, boolean abrir) throws ExcepcionLectorSAX {
		plantilla.cargarXML();
		Documento documento = plantilla.getDocumento();
		File pdf = new File(ConectorCustomReports.getCarpetaPDFs() + documento.getNombre() + "_" + System.currentTimeMillis() + ".pdf");
		documento.setDestino(new DestinoFichero(pdf.getAbsolutePath()));
		EscritorPDF escritor = new EscritorPDF(documento, Optional.empty());
		escritor.iniciar(new LectorSAXDatos(documento, lector.getRuta()), "Previsualizar");
		escritor.eliminarTemporales();
		if (abrir) {
			// Se abre con el programa asociado desde el hilo de la interfaz (la impresión va en su propio hilo)
			final String ruta = pdf.getAbsolutePath();
			Display.getDefault().asyncExec(() -> {
				if (!Program.launch(ruta))
					ConectorCustomReports.log(null, "No hay programa asociado para abrir el PDF " + ruta);
			});
		}
		return pdf.getAbsolutePath();
	}
}
