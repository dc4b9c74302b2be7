/* Sustituto de la biblioteca es.altenor.widgets del fabricante: periodo (intervalo de fechas) sobre el que se resuelven las fórmulas de un informe. */
package es.altenor.widgets.modelos.formulas;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Periodo de un informe: número de periodo e intervalo de fechas (inicio y fin, ambos incluidos).
 */
public class Periodo {

	/** Formato de las fechas en el XML que se envía al servidor. */
	public static final String FORMATO_FECHA = "dd/MM/yyyy";

	private int id;
	private Date fechaInicio;
	private Date fechaFin;

	/**
	 * Crea un periodo.
	 * @param id número del periodo (el servidor contesta con él en "idperiodo")
	 * @param fechaInicio primer día del periodo
	 * @param fechaFin último día del periodo
	 */
	public Periodo(int id, Date fechaInicio, Date fechaFin) {
		this.id = id;
		this.fechaInicio = fechaInicio;
		this.fechaFin = fechaFin;
	}

	/**
	 * Nodo XML del periodo: &lt;periodo id=".." desde="dd/MM/yyyy" hasta="dd/MM/yyyy"/&gt;.
	 */
	public Node toXML(Document documento) {
		SimpleDateFormat formato = new SimpleDateFormat(FORMATO_FECHA);
		Element xml = documento.createElement("periodo");
		xml.setAttribute("id", Integer.toString(id));
		xml.setAttribute("desde", fechaInicio == null ? "" : formato.format(fechaInicio));
		xml.setAttribute("hasta", fechaFin == null ? "" : formato.format(fechaFin));
		return xml;
	}

	/** Número del periodo. */
	public int getId() {
		return id;
	}

	/** Primer día del periodo. */
	public Date getFechaInicio() {
		return fechaInicio;
	}

	/** Último día del periodo. */
	public Date getFechaFin() {
		return fechaFin;
	}
}
