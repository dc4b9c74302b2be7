/* Sustituto de la biblioteca es.altenor.informes del fabricante: fórmulas de los informes avanzados, que resuelve el servidor. */
package es.altenor.informes.controlador.escritores;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import es.altenor.informes.controlador.ConectorInformes;
import es.altenor.informes.modelo.Documento;
import es.altenor.widgets.webServices.formulas.FormulaResuelta;

/**
 * Fórmulas de un informe avanzado (plantilla Excel o Word): las marcas {F:contenido} de sus textos se piden al servidor
 * por la conexión del cliente (evento 113, con los periodos del documento) y se sustituyen por la solución del primer periodo.
 */
class FormulasInforme {

	private static final Pattern MARCA = Pattern.compile("\\{F:([^{}]+)\\}");
	private static final Pattern NUMERO = Pattern.compile("-?\\d+([.,]\\d+)?");

	private final HashMap<String, String> valores = new HashMap<String, String>();

	/**
	 * Recoge las fórmulas de los textos y las resuelve en el servidor.
	 * @param textos textos de la plantilla (celdas o párrafos)
	 * @param documento documento del informe (sus periodos)
	 */
	FormulasInforme(Collection<String> textos, Documento documento) {
		HashMap<String, String> formulas = new HashMap<String, String>();
		HashMap<String, String> ids = new HashMap<String, String>();
		for (String texto : textos) {
			Matcher m = MARCA.matcher(texto);
			while (m.find())
				if (!ids.containsKey(m.group(1))) {
					ids.put(m.group(1), String.valueOf(ids.size() + 1));
					formulas.put(ids.get(m.group(1)), m.group(1));
				}
		}
		if (formulas.isEmpty() || ConectorInformes.getConexion() == null)
			return;
		HashMap<Integer, ArrayList<FormulaResuelta>> resueltas = ConectorInformes.getConexion().calcularFormulas(formulas,
				documento.getPeriodosFormulas());
		if (resueltas == null || resueltas.isEmpty())
			return;
		for (FormulaResuelta resuelta : resueltas.get(Collections.min(resueltas.keySet())))
			valores.put(formulas.get(String.valueOf(resuelta.getIdFormula())), resuelta.getValor());
	}

	/** Indica si el texto tiene marcas de fórmula. */
	static boolean tieneMarcas(String texto) {
		return texto != null && MARCA.matcher(texto).find();
	}

	/** Sustituye las marcas del texto por sus valores (vacío si el servidor no la resolvió). */
	String sustituir(String texto) {
		Matcher m = MARCA.matcher(texto);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String valor = valores.get(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(valor != null ? valor : ""));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** Valor numérico del texto sustituido si la celda era solo una fórmula y su valor es un número; null si no. */
	Double numero(String texto) {
		String valor = sustituir(texto).trim();
		return MARCA.matcher(texto.trim()).matches() && NUMERO.matcher(valor).matches() ? Double.valueOf(valor.replace(',', '.')) : null;
	}
}
