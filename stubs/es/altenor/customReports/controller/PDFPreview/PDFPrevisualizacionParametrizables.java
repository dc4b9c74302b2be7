/* Sustituto de la biblioteca es.altenor.customReports del fabricante: PDF de documentos parametrizados. */
package es.altenor.customReports.controller.PDFPreview;

import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.PlantillaDocParametrizable;
import es.altenor.informes.controlador.exceptions.ExcepcionLectorSAX;

/**
 * PDF de un documento parametrizado: generado (para firmarlo o guardarlo) o generado y abierto.
 */
public class PDFPrevisualizacionParametrizables {

	/**
	 * Genera el PDF con la plantilla y los datos dados y devuelve su ruta.
	 */
	public static String generarPdfDocParametrizable(String rutaPlantilla, LectorXMLDocumentos lector) throws ExcepcionLectorSAX {
		return PDFPrevisualizacion.generar(new PlantillaDocParametrizable(rutaPlantilla), lector, false);
	}

	/**
	 * Genera el PDF con la plantilla y los datos dados y lo abre.
	 */
	public static void generarYAbrirPdfDocParametrizable(String rutaPlantilla, LectorXMLDocumentos lector) throws ExcepcionLectorSAX {
		PDFPrevisualizacion.generar(new PlantillaDocParametrizable(rutaPlantilla), lector, true);
	}
}
