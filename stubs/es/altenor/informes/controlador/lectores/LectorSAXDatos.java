/* Sustituto de la biblioteca es.altenor.informes del fabricante: lector SAX de los datos de un documento. */
package es.altenor.informes.controlador.lectores;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import es.altenor.informes.controlador.exceptions.ExcepcionLectorSAX;
import es.altenor.informes.modelo.Documento;
import es.altenor.informes.modelo.Registro;

/**
 * Lee con SAX el XML de datos de un documento y lo deja como lista de registros.
 * Acepta el XML tal como lo manda el servidor (cada hijo de la raíz con hijos es un documento; sus hojas son campos
 * y sus hijos con hijos, líneas de un grupo) y el formato ya traducido por TraductorDePlantillas
 * (&lt;datos&gt;&lt;registro&gt;&lt;campo nombre=".."&gt;..&lt;/campo&gt;&lt;grupo nombre=".."&gt;...).
 */
public class LectorSAXDatos {

	/** Nodo del árbol que construye el lector SAX. */
	private static class Nodo {
		String nombre;
		LinkedHashMap<String, String> atributos = new LinkedHashMap<String, String>();
		StringBuilder texto = new StringBuilder();
		ArrayList<Nodo> hijos = new ArrayList<Nodo>();

		boolean esHoja() {
			return hijos.isEmpty();
		}
	}

	private Documento documento;
	private ArrayList<Registro> registros = new ArrayList<Registro>();

	/**
	 * Lee el fichero de datos del documento.
	 * @param documento documento al que pertenecen los datos (puede ser null)
	 * @param rutaDatos ruta del XML de datos
	 * @throws ExcepcionLectorSAX si el fichero no existe o no es XML válido
	 */
	public LectorSAXDatos(Documento documento, String rutaDatos) throws ExcepcionLectorSAX {
		this.documento = documento;
		File fichero = new File(rutaDatos);
		if (!fichero.isFile())
			throw new ExcepcionLectorSAX("No existe el fichero de datos " + rutaDatos);
		Nodo raiz = leer(fichero);
		if ("datos".equals(raiz.nombre) && (raiz.hijos.isEmpty() || "registro".equals(raiz.hijos.get(0).nombre)))
			leerTraducido(raiz);
		else
			leerServidor(raiz);
	}

	/** Documento al que pertenecen los datos. */
	public Documento getDocumento() {
		return documento;
	}

	/** Registros leídos, uno por documento. */
	public ArrayList<Registro> getRegistros() {
		return registros;
	}

	private static Nodo leer(File fichero) throws ExcepcionLectorSAX {
		final Nodo[] raiz = new Nodo[1];
		final ArrayList<Nodo> pila = new ArrayList<Nodo>();
		try {
			SAXParserFactory factoria = SAXParserFactory.newInstance();
			factoria.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			SAXParser parser = factoria.newSAXParser();
			parser.parse(fichero, new DefaultHandler() {
				@Override
				public void startElement(String uri, String local, String qName, Attributes atts) {
					Nodo nodo = new Nodo();
					nodo.nombre = qName;
					for (int i = 0; i < atts.getLength(); i++)
						nodo.atributos.put(atts.getQName(i), atts.getValue(i));
					if (pila.isEmpty())
						raiz[0] = nodo;
					else
						pila.get(pila.size() - 1).hijos.add(nodo);
					pila.add(nodo);
				}

				@Override
				public void endElement(String uri, String local, String qName) {
					pila.remove(pila.size() - 1);
				}

				@Override
				public void characters(char[] ch, int inicio, int longitud) {
					if (!pila.isEmpty())
						pila.get(pila.size() - 1).texto.append(ch, inicio, longitud);
				}
			});
		} catch (Exception e) {
			throw new ExcepcionLectorSAX("Error leyendo el fichero de datos " + fichero + ": " + e.getMessage(), e);
		}
		if (raiz[0] == null)
			throw new ExcepcionLectorSAX("Fichero de datos vacío " + fichero);
		return raiz[0];
	}

	private void leerTraducido(Nodo raiz) {
		for (Nodo nodoRegistro : raiz.hijos) {
			Registro registro = new Registro();
			for (Nodo hijo : nodoRegistro.hijos) {
				if ("campo".equals(hijo.nombre))
					registro.getCampos().put(hijo.atributos.get("nombre"), hijo.texto.toString());
				else if ("grupo".equals(hijo.nombre)) {
					Map<String, String> linea = new LinkedHashMap<String, String>();
					for (Nodo campo : hijo.hijos)
						linea.put(campo.atributos.get("nombre"), campo.texto.toString());
					registro.addLinea(hijo.atributos.get("nombre"), linea);
				}
			}
			registros.add(registro);
		}
	}

	private void leerServidor(Nodo raiz) {
		boolean todoHojas = true;
		for (Nodo hijo : raiz.hijos)
			todoHojas &= hijo.esHoja();
		if (todoHojas) {
			registros.add(aRegistro(raiz, null));
			return;
		}
		// Hojas y atributos de la raíz: campos comunes a todos los documentos
		LinkedHashMap<String, String> comunes = new LinkedHashMap<String, String>(raiz.atributos);
		for (Nodo hijo : raiz.hijos)
			if (hijo.esHoja() && hijo.atributos.isEmpty())
				comunes.put(hijo.nombre, hijo.texto.toString().trim());
		for (Nodo hijo : raiz.hijos)
			if (!hijo.esHoja() || !hijo.atributos.isEmpty())
				registros.add(aRegistro(hijo, comunes));
	}

	private static Registro aRegistro(Nodo nodo, Map<String, String> comunes) {
		Registro registro = new Registro();
		if (comunes != null)
			registro.getCampos().putAll(comunes);
		registro.getCampos().putAll(nodo.atributos);
		for (Nodo hijo : nodo.hijos) {
			if (hijo.esHoja())
				registro.getCampos().put(hijo.nombre, hijo.texto.toString().trim());
			else {
				Map<String, String> linea = new LinkedHashMap<String, String>(hijo.atributos);
				for (Nodo campo : hijo.hijos)
					if (campo.esHoja())
						linea.put(campo.nombre, campo.texto.toString().trim());
				registro.addLinea(hijo.nombre, linea);
			}
		}
		return registro;
	}

	/**
	 * Lee los registros de un fichero de datos sin documento asociado.
	 */
	public static List<Registro> leerRegistros(String rutaDatos) throws ExcepcionLectorSAX {
		return new LectorSAXDatos(null, rutaDatos).getRegistros();
	}
}
