/* Sustituto de la biblioteca es.altenor.informes del fabricante: un registro de datos (un documento) leído del XML del servidor. */
package es.altenor.informes.modelo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Datos de un documento: sus campos y sus grupos de líneas (cada línea con sus campos).
 */
public class Registro {

	private static final Pattern MARCA = Pattern.compile("\\{([^{}]+)\\}");

	private LinkedHashMap<String, String> campos = new LinkedHashMap<String, String>();
	private LinkedHashMap<String, List<Map<String, String>>> grupos = new LinkedHashMap<String, List<Map<String, String>>>();

	/** Campos del documento. */
	public LinkedHashMap<String, String> getCampos() {
		return campos;
	}

	/** Grupos de líneas del documento por nombre. */
	public LinkedHashMap<String, List<Map<String, String>>> getGrupos() {
		return grupos;
	}

	/** Líneas del grupo dado (lista vacía si no existe). */
	public List<Map<String, String>> getLineas(String grupo) {
		List<Map<String, String>> lineas = grupos.get(grupo);
		return lineas != null ? lineas : new ArrayList<Map<String, String>>();
	}

	/** Añade una línea al grupo dado. */
	public void addLinea(String grupo, Map<String, String> linea) {
		grupos.computeIfAbsent(grupo, g -> new ArrayList<Map<String, String>>()).add(linea);
	}

	/**
	 * Sustituye las marcas {CAMPO} del texto por los valores de la línea (si se da) o del registro; las marcas sin valor quedan vacías.
	 */
	public String sustituir(String texto, Map<String, String> linea) {
		if (texto == null)
			return "";
		Matcher m = MARCA.matcher(texto);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String nombre = m.group(1);
			if (nombre.contains("."))
				nombre = nombre.substring(nombre.indexOf('.') + 1);
			String valor = linea != null && linea.containsKey(nombre) ? linea.get(nombre) : campos.get(nombre);
			m.appendReplacement(sb, Matcher.quoteReplacement(valor != null ? valor : ""));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Valor de un campo: de la línea (si se da y lo tiene) o del registro; cadena vacía si no existe.
	 */
	public String valor(String campo, Map<String, String> linea) {
		if (campo == null)
			return "";
		if (linea != null && linea.containsKey(campo))
			return linea.get(campo);
		String valor = campos.get(campo);
		return valor != null ? valor : "";
	}
}
