/* Sustituto de la biblioteca es.altenor.customReports del fabricante: editor de plantillas de hojas de etiquetas. */
package es.altenor.customReports.view;

import org.eclipse.swt.widgets.Shell;

import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.PlantillaEtiquetas;

/**
 * Editor de plantillas de hojas de etiquetas: muestra los campos de los datos y los elementos de la plantilla, y al validar manda la
 * plantilla al servidor.
 */
public class VentanaGestionEtiquetas {

	private final VentanaGestionPlantilla ventana;

	/**
	 * Crea el editor de la plantilla con los datos dados.
	 */
	public VentanaGestionEtiquetas(Shell padre, LectorXMLDocumentos lector, PlantillaEtiquetas plantilla) {
		ventana = new VentanaGestionPlantilla(padre, lector, plantilla, "Plantilla de hojas de etiquetas");
	}

	/**
	 * Abre el editor y espera a que se cierre.
	 */
	public void lanzar() {
		ventana.lanzar();
	}
}
