/* Sustituto de la biblioteca es.altenor.customReports del fabricante: plantilla de hoja de etiquetas. */
package es.altenor.customReports.model;

import es.altenor.informes.modelo.enums.TipoDocumento;

/**
 * Plantilla de hoja de etiquetas.
 */
public class PlantillaEtiquetas extends PlantillaParametrizable {

	/**
	 * Crea la plantilla del fichero dado (se lee con cargarXML).
	 */
	public PlantillaEtiquetas(String ruta) {
		super(ruta, TipoDocumento.Etiqueta);
	}
}
