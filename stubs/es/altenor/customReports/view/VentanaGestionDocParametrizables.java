/* Sustituto de la biblioteca es.altenor.customReports del fabricante: editor de plantillas de documentos parametrizados. */
package es.altenor.customReports.view;

import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.PlantillaDocParametrizable;

/**
 * Editor de plantillas de documentos parametrizados: muestra los campos de los datos y los elementos de la plantilla, y al validar manda la
 * plantilla al servidor.
 */
public class VentanaGestionDocParametrizables {

	private final VentanaGestionPlantilla ventana;

	/**
	 * Crea el editor de la plantilla con los datos dados.
	 */
	public VentanaGestionDocParametrizables(LectorXMLDocumentos lector, PlantillaDocParametrizable plantilla) {
		ventana = new VentanaGestionPlantilla(null, lector, plantilla, "Plantilla de documentos parametrizados");
	}

	/**
	 * Abre el editor y espera a que se cierre.
	 */
	public void lanzar() {
		ventana.lanzar();
	}
}
