/* Sustituto de la biblioteca es.altenor.widgets del fabricante: fórmula de un informe que se envía al servidor para resolverla. */
package es.altenor.widgets.modelos.formulas;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Fórmula de un informe: identificador, contenido (la expresión que entiende el servidor) y tipo.
 */
public class Formula {

	private int id;
	private String contenido;
	private TipoFormula tipo;

	/**
	 * Crea una fórmula.
	 * @param id identificador de la fórmula en el informe
	 * @param contenido expresión de la fórmula
	 * @param tipo tipo de la fórmula
	 */
	public Formula(int id, String contenido, TipoFormula tipo) {
		this.id = id;
		this.contenido = contenido;
		this.tipo = tipo == null ? TipoFormula.FIJA : tipo;
	}

	/**
	 * Nodo XML de la fórmula tal como lo espera el servidor:
	 * &lt;formula id=".." contenido=".." tipo=".."/&gt;.
	 */
	public Node toXML(Document documento) {
		Element xml = documento.createElement("formula");
		xml.setAttribute("id", Integer.toString(id));
		xml.setAttribute("contenido", contenido == null ? "" : contenido);
		xml.setAttribute("tipo", tipo.getCodigo());
		return xml;
	}

	/** Identificador de la fórmula. */
	public int getId() {
		return id;
	}

	/** Expresión de la fórmula. */
	public String getContenido() {
		return contenido;
	}

	/** Tipo de la fórmula. */
	public TipoFormula getTipo() {
		return tipo;
	}
}
