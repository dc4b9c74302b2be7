/* Sustituto de la biblioteca es.altenor.widgets del fabricante (generador de pantallas): datos de un combo de pantalla. */
package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.enums.TipoNodo;

/**
 * Datos de un combo: fichero de opciones y referencia dentro del fichero.
 */
public class DatosCombo extends DatosNodo {

	private String fichero;
	private String referencia;

	/**
	 * Crea los datos de un combo.
	 * @param nombre nombre del combo
	 * @param id identificador
	 * @param fichero fichero de opciones (o null)
	 * @param referencia referencia de las opciones dentro del fichero (o null)
	 */
	public DatosCombo(String nombre, int id, String fichero, String referencia) {
		super(TipoNodo.Combo, nombre, id);
		this.fichero = fichero;
		this.referencia = referencia;
	}

	/** @return fichero de opciones */
	public String getFichero() {
		return fichero;
	}

	/** @return referencia de las opciones */
	public String getReferencia() {
		return referencia;
	}
}
