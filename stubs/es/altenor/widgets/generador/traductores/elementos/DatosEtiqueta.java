/* Sustituto de la biblioteca es.altenor.widgets del fabricante (generador de pantallas): datos de una etiqueta de pantalla. */
package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.enums.TipoNodo;

/**
 * Datos de una etiqueta de texto fijo.
 */
public class DatosEtiqueta extends DatosNodo {

	private String texto = "";

	/**
	 * Crea los datos de una etiqueta.
	 * @param nombre nombre de la etiqueta
	 * @param id identificador
	 * @param texto texto que muestra
	 */
	public DatosEtiqueta(String nombre, int id, String texto) {
		super(TipoNodo.Label, nombre, id);
		this.texto = texto != null ? texto : "";
	}

	/** @return texto de la etiqueta */
	public String getTexto() {
		return texto;
	}
}
