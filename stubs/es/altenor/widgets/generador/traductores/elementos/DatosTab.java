/* Sustituto de la biblioteca es.altenor.widgets del fabricante (generador de pantallas): datos de una pestaña de pantalla. */
package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.enums.TipoNodo;

/**
 * Datos de una pestaña: título y campo que recibe el foco al cargarla.
 */
public class DatosTab extends DatosNodo {

	private String titulo;
	private int campoInicial = -1;

	/**
	 * Crea los datos de una pestaña.
	 * @param nombre nombre de la pestaña
	 * @param id identificador
	 * @param titulo título visible (null = el nombre)
	 * @param campoInicial id del campo con el foco inicial (-1 = ninguno)
	 */
	public DatosTab(String nombre, int id, String titulo, int campoInicial) {
		super(TipoNodo.Tab, nombre, id);
		this.titulo = titulo;
		this.campoInicial = campoInicial;
	}

	/** @return título de la pestaña */
	public String getTitulo() {
		return titulo != null && !titulo.isEmpty() ? titulo : getNombre();
	}

	/** @return id del campo con el foco inicial (-1 = ninguno) */
	public int getCampoInicial() {
		return campoInicial;
	}
}
