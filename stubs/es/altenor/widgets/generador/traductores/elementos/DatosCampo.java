/* Sustituto de la biblioteca es.altenor.widgets del fabricante (generador de pantallas): datos de un campo de pantalla (también columna de grid). */
package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.estructuras.IColumnaGrid;

/**
 * Datos de un campo de pantalla (entrada/salida, salida, canvas, agrupación) o de una
 * columna de grid: tipo de dato, título y valor inicial además de la geometría.
 */
public class DatosCampo extends DatosNodo implements IColumnaGrid {

	private String tipoDato;
	private String titulo;
	private String valor;

	/**
	 * Crea los datos de un campo.
	 * @param tipoNodo tipo del nodo
	 * @param nombre nombre del campo
	 * @param id identificador
	 */
	public DatosCampo(TipoNodo tipoNodo, String nombre, int id) {
		super(tipoNodo, nombre, id);
	}

	/** @return tipo de dato (id de TipoDTD) o null */
	public String getTipoDato() {
		return tipoDato;
	}

	/** @param tipoDato tipo de dato (id de TipoDTD) */
	public void setTipoDato(String tipoDato) {
		this.tipoDato = tipoDato;
	}

	/** @return título (cabecera si es columna de grid) */
	public String getTitulo() {
		return titulo != null ? titulo : getNombre();
	}

	/** @param titulo título */
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	/** @return valor inicial o null */
	public String getValor() {
		return valor;
	}

	/** @param valor valor inicial */
	public void setValor(String valor) {
		this.valor = valor;
	}
}
