/* Sustituto de la biblioteca es.altenor.widgets del fabricante: petición de consulta SQL que el informe envía al servidor (evento 114). */
package es.altenor.widgets.webServices.SQLEntity;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Petición de consulta: la sentencia (o el nombre de la consulta) y los filtros que se le aplican.
 */
public class QueryRequest {

	private String consulta;
	private ArrayList<QueryFiltro> filtros = new ArrayList<QueryFiltro>();

	/**
	 * Crea una petición.
	 * @param consulta sentencia SQL o identificador de la consulta del servidor
	 */
	public QueryRequest(String consulta) {
		this.consulta = consulta;
	}

	/**
	 * Añade un filtro a la consulta.
	 */
	public void addFiltro(QueryFiltro filtro) {
		filtros.add(filtro);
	}

	/**
	 * Nodo XML de la petición: &lt;query_request consulta=".."&gt;&lt;filtro .../&gt;...&lt;/query_request&gt;.
	 */
	public Element toXML(Document documento) {
		Element xml = documento.createElement("query_request");
		xml.setAttribute("consulta", consulta == null ? "" : consulta);
		for (QueryFiltro filtro : filtros) {
			xml.appendChild(filtro.toXML(documento));
		}
		return xml;
	}

	/** Sentencia o identificador de la consulta. */
	public String getConsulta() {
		return consulta;
	}

	/** Filtros de la consulta. */
	public ArrayList<QueryFiltro> getFiltros() {
		return filtros;
	}
}
