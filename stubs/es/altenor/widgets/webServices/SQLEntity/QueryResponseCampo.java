/* Sustituto de la biblioteca es.altenor.widgets del fabricante: campo de un registro de la respuesta SQL del servidor (orden querySQL). */
package es.altenor.widgets.webServices.SQLEntity;

/**
 * Campo de un registro devuelto por el servidor: identificador, nombre y valor.
 */
public class QueryResponseCampo {

	private String id;
	private String nombre;
	private String valor;

	/**
	 * Crea un campo.
	 * @param id identificador del campo
	 * @param nombre nombre del campo
	 * @param valor valor del campo
	 */
	public QueryResponseCampo(String id, String nombre, String valor) {
		this.id = id;
		this.nombre = nombre;
		this.valor = valor;
	}

	/** Identificador del campo. */
	public String getId() {
		return id;
	}

	/** Nombre del campo. */
	public String getNombre() {
		return nombre;
	}

	/** Valor del campo. */
	public String getValor() {
		return valor;
	}
}
