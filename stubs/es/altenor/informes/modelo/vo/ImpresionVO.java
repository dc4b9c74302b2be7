/* Sustituto de la biblioteca es.altenor.informes del fabricante: resultado de los selectores de impresión. */
package es.altenor.informes.modelo.vo;

/**
 * Lo que el usuario elige en un selector de impresión: la impresora y, si procede, el documento plantilla.
 */
public class ImpresionVO {

	private String impresora;
	private String documentoPlantilla;

	/**
	 * Crea el resultado con la impresora y el documento plantilla elegidos.
	 */
	public ImpresionVO(String impresora, String documentoPlantilla) {
		this.impresora = impresora;
		this.documentoPlantilla = documentoPlantilla;
	}

	/**
	 * Devuelve la impresora elegida.
	 */
	public String getImpresora() {
		return impresora;
	}

	/**
	 * Devuelve el documento plantilla elegido (nombre de fichero en la carpeta de plantillas).
	 */
	public String getDocumentoPlantilla() {
		return documentoPlantilla;
	}
}
