/* Sustituto de la biblioteca es.altenor.customReports del fabricante: editor de plantillas de tickets. */
package es.altenor.customReports.view;

import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.PlantillaTicket;

/**
 * Editor de plantillas de tickets: muestra los campos de los datos y los elementos de la plantilla, y al validar manda la
 * plantilla al servidor.
 */
public class VentanaGestionTickets {

	private final VentanaGestionPlantilla ventana;

	/**
	 * Crea el editor de la plantilla con los datos dados.
	 */
	public VentanaGestionTickets(LectorXMLDocumentos lector, PlantillaTicket plantilla) {
		ventana = new VentanaGestionPlantilla(null, lector, plantilla, "Plantilla de tickets");
	}

	/**
	 * Abre el editor y espera a que se cierre.
	 */
	public void lanzar() {
		ventana.lanzar();
	}
}
