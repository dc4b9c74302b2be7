/* Sustituto de la biblioteca es.altenor.customReports del fabricante: plantilla de ticket. */
package es.altenor.customReports.model;

import es.altenor.informes.modelo.enums.TipoDocumento;

/**
 * Plantilla de ticket.
 */
public class PlantillaTicket extends PlantillaParametrizable {

	/**
	 * Crea la plantilla del fichero dado (se lee con cargarXML).
	 */
	public PlantillaTicket(String ruta) {
		super(ruta, TipoDocumento.Ticket);
	}
}
