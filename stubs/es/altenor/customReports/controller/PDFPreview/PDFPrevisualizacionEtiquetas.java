/* Sustituto de la biblioteca es.altenor.customReports del fabricante: previsualización en PDF de una hoja de etiquetas. */
package es.altenor.customReports.controller.PDFPreview;

import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.PlantillaEtiquetas;
import es.altenor.informes.controlador.exceptions.ExcepcionLectorSAX;

/**
 * Previsualización en PDF de una hoja de etiquetas.
 */
public class PDFPrevisualizacionEtiquetas {

	/**
	 * Genera el PDF con la plantilla y los datos dados y lo abre; devuelve su ruta.
	 */
	public static String generarPdfEtiquetas(String rutaPlantilla, LectorXMLDocumentos lector) throws ExcepcionLectorSAX {
		return PDFPrevisualizacion.generar(new PlantillaEtiquetas(rutaPlantilla), lector, true);
	}
}
