/* Sustituto de la biblioteca es.altenor.customReports del fabricante: plantilla de documento parametrizado. */
package es.altenor.customReports.model;

import es.altenor.informes.modelo.enums.TipoDocumento;

/**
 * Plantilla de documento parametrizado.
 */
public class PlantillaDocParametrizable extends PlantillaParametrizable {

	/**
	 * Crea la plantilla del fichero dado (se lee con cargarXML).
	 */
	public PlantillaDocParametrizable(String ruta) {
		super(ruta, TipoDocumento.Documento);
	}
}
