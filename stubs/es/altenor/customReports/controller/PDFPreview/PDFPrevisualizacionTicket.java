/* Sustituto de la biblioteca es.altenor.customReports del fabricante: previsualización en PDF de un ticket. */
package es.altenor.customReports.controller.PDFPreview;

import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.PlantillaTicket;
import es.altenor.informes.controlador.exceptions.ExcepcionLectorSAX;

/**
 * Previsualización en PDF de un ticket.
 */
public class PDFPrevisualizacionTicket {

	/**
	 * Genera el PDF con la plantilla y los datos dados y lo abre; devuelve su ruta.
	 */
	public static String generarPdfTicket(String rutaPlantilla, LectorXMLDocumentos lector) throws ExcepcionLectorSAX {
		return PDFPrevisualizacion.generar(new PlantillaTicket(rutaPlantilla), lector, true);
	}
}
