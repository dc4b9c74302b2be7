/* Sustituto de la biblioteca es.altenor.widgets del fabricante: filtro de una consulta SQL que el informe pide al servidor. */
package es.altenor.widgets.webServices.SQLEntity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Filtro de una consulta: tabla, campo, operador (=, &lt;&gt;, &lt;, &gt;, LIKE...) y valor.
 */
public class QueryFiltro {

	private String tabla;
	private String campo;
	private String operador;
	private String valor;

	/**
	 * Crea un filtro.
	 * @param tabla tabla a la que pertenece el campo
	 * @param campo campo filtrado
	 * @param operador operador de comparación
	 * @param valor valor con el que se compara
	 */
	public QueryFiltro(String tabla, String campo, String operador, String valor) {
		this.tabla = tabla;
		this.campo = campo;
		this.operador = operador;
		this.valor = valor;
	}

	/**
	 * Nodo XML del filtro: &lt;filtro tabla campo operador valor/&gt;.
	 */
	public Element toXML(Document documento) {
		Element xml = documento.createElement("filtro");
		xml.setAttribute("tabla", tabla == null ? "" : tabla);
		xml.setAttribute("campo", campo == null ? "" : campo);
		xml.setAttribute("operador", operador == null ? "" : operador);
		xml.setAttribute("valor", valor == null ? "" : valor);
		return xml;
	}

	/** Tabla del campo filtrado. */
	public String getTabla() {
		return tabla;
	}

	/** Campo filtrado. */
	public String getCampo() {
		return campo;
	}

	/** Operador de comparación. */
	public String getOperador() {
		return operador;
	}

	/** Valor con el que se compara. */
	public String getValor() {
		return valor;
	}
}
