/* Sustituto de la biblioteca es.altenor.widgets del fabricante: respuesta SQL del servidor (orden querySQL) que lee el motor de informes. */
package es.altenor.widgets.webServices.SQLEntity;

import java.util.ArrayList;

/**
 * Respuesta de una consulta: lista de registros en el orden recibido.
 */
public class QueryResponse {

	private ArrayList<QueryResponseRegistro> registros = new ArrayList<QueryResponseRegistro>();

	/**
	 * Añade un registro a la respuesta.
	 */
	public void addRegistro(QueryResponseRegistro registro) {
		registros.add(registro);
	}

	/** Registros de la respuesta. */
	public ArrayList<QueryResponseRegistro> getRegistros() {
		return registros;
	}
}
