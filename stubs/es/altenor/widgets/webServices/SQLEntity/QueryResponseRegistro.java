/* Sustituto de la biblioteca es.altenor.widgets del fabricante: registro (fila) de la respuesta SQL del servidor (orden querySQL). */
package es.altenor.widgets.webServices.SQLEntity;

import java.util.ArrayList;

/**
 * Registro devuelto por el servidor: lista ordenada de campos.
 */
public class QueryResponseRegistro {

	private ArrayList<QueryResponseCampo> campos = new ArrayList<QueryResponseCampo>();

	/**
	 * Añade un campo al registro.
	 */
	public void addCampo(QueryResponseCampo campo) {
		campos.add(campo);
	}

	/** Campos del registro, en el orden recibido. */
	public ArrayList<QueryResponseCampo> getCampos() {
		return campos;
	}

	/**
	 * Devuelve el valor del campo con ese nombre (sin distinguir mayúsculas), o null si no está.
	 */
	public String getValor(String nombre) {
		for (QueryResponseCampo campo : campos) {
			if (campo.getNombre() != null && campo.getNombre().equalsIgnoreCase(nombre)) {
				return campo.getValor();
			}
		}
		return null;
	}
}
