/* Sustituto de la biblioteca es.altenor.widgets del fabricante: carga y escritura de XML, opciones de combo. */
package es.altenor.widgets.funciones;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import es.altenor.widgets.generador.estructuras.OpcionCombo;

import utils.LogDatisa;

/**
 * Funciones XML de la biblioteca de widgets: cargar un XML de fichero o de texto, escribir un nodo como
 * texto (y en fichero) y leer las opciones de un combo.
 * <p>Una opción de combo es un elemento con los atributos texto y valor
 * (&lt;opcion texto="Uno" valor="1"/&gt;) o, en los ficheros de menú, nombreItem y opcion
 * (&lt;menuItem nombreItem="Uno" opcion="1"/&gt;).
 */
public class FuncionesXML {

	/**
	 * Carga un fichero XML.
	 * @param fichero fichero a leer
	 * @return el documento, o null si no se puede leer
	 */
	public static Node cargarFicheroXML(File fichero) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fichero);
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error cargando el XML " + fichero, e);
			return null;
		}
	}

	/**
	 * Carga un XML desde un texto.
	 * @param texto el XML
	 * @return el documento (su primer hijo es el elemento raíz), o null si el texto no es XML válido
	 */
	public static Node cargarTextoXML(String texto) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(texto)));
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error cargando el texto XML: " + texto, e);
			return null;
		}
	}

	/**
	 * Escribe un nodo (documento o elemento) como texto XML en UTF-8 y, si se indica, en un fichero.
	 * @param nodo documento o elemento a escribir
	 * @param fichero fichero donde guardarlo, o null para sólo devolver el texto
	 * @param sangrar true para sangrar el XML con saltos de línea
	 * @param omitirDeclaracion true para no poner la cabecera &lt;?xml ...?&gt;
	 * @return el texto XML, o null si hay errores
	 */
	public static String generarXML(Node nodo, File fichero, boolean sangrar, boolean omitirDeclaracion) {
		try {
			Transformer transformador = TransformerFactory.newInstance().newTransformer();
			transformador.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformador.setOutputProperty(OutputKeys.INDENT, sangrar ? "yes" : "no");
			if (sangrar) {
				transformador.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			}
			transformador.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitirDeclaracion ? "yes" : "no");
			StringWriter texto = new StringWriter();
			transformador.transform(new DOMSource(nodo), new StreamResult(texto));
			String xml = texto.toString();
			if (fichero != null) {
				Files.write(fichero.toPath(), xml.getBytes(StandardCharsets.UTF_8));
			}
			return xml;
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error generando el XML" + (fichero != null ? " " + fichero : ""), e);
			return null;
		}
	}

	/**
	 * Lee las opciones de un combo de los elementos hijos de un nodo (orden del servidor).
	 * @param nodo nodo cuyos hijos son las opciones
	 * @return lista de opciones, vacía si no hay ninguna
	 */
	public static ArrayList<OpcionCombo> cargarOpcionesCombo(Node nodo) {
		ArrayList<OpcionCombo> opciones = new ArrayList<OpcionCombo>();
		if (nodo == null) {
			return opciones;
		}
		NodeList hijos = nodo.getChildNodes();
		for (int i = 0; i < hijos.getLength(); i++) {
			if (hijos.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element elemento = (Element) hijos.item(i);
				String texto = atributo(elemento, "texto", "nombreItem");
				if (texto != null) {
					opciones.add(new OpcionCombo(texto, atributo(elemento, "valor", "opcion")));
				}
			}
		}
		return opciones;
	}

	/**
	 * Lee las opciones de un combo de un fichero: las hijas del elemento cuyo atributo referencia o
	 * nombreItem coincide con la referencia dada (o las del primer menú del fichero si no hay referencia).
	 * @param rutaFichero ruta del fichero
	 * @param referencia referencia de las opciones en el fichero, o null
	 * @return lista de opciones (vacía si la referencia no está), o null si no se puede leer el fichero
	 */
	public static ArrayList<OpcionCombo> cargarFicheroCombo(String rutaFichero, String referencia) {
		Node documento = cargarFicheroXML(new File(rutaFichero));
		if (documento == null) {
			return null;
		}
		Element raiz = ((Document) documento).getDocumentElement();
		Element grupo = buscarGrupo(raiz, referencia);
		if (grupo == null) {
			LogDatisa.getLoggerAplicacion().warn("Referencia de combo " + referencia + " no encontrada en " + rutaFichero);
			return new ArrayList<OpcionCombo>();
		}
		return cargarOpcionesCombo(grupo);
	}

	/** Busca (en profundidad) el elemento con las opciones de una referencia. */
	private static Element buscarGrupo(Element elemento, String referencia) {
		if (referencia == null || referencia.isEmpty()) {
			if (elemento.getNodeName().equals("menu")) {
				return elemento;
			}
		} else if (referencia.equals(atributo(elemento, "referencia", "nombreItem"))) {
			return elemento;
		}
		NodeList hijos = elemento.getChildNodes();
		for (int i = 0; i < hijos.getLength(); i++) {
			if (hijos.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element encontrado = buscarGrupo((Element) hijos.item(i), referencia);
				if (encontrado != null) {
					return encontrado;
				}
			}
		}
		return null;
	}

	/** Devuelve el valor del primer atributo presente de los dos nombres, o null. */
	private static String atributo(Element elemento, String nombre, String alternativo) {
		if (elemento.hasAttribute(nombre)) {
			return elemento.getAttribute(nombre);
		}
		if (elemento.hasAttribute(alternativo)) {
			return elemento.getAttribute(alternativo);
		}
		return null;
	}
}
