package util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilder;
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

/**
 * Filtra un fichero de menú dejando solo las opciones permitidas.
 */
public class XMLTreeFilter {

	/** Subcarpeta (junto al menú original) donde se escriben los menús filtrados */
	public static final String CARPETA_FILTRADOS = "filtrados";

	/**
	 * Elimina del menú las opciones (menuItem) cuyo número no esté en la lista y las carpetas que queden
	 * vacías, y escribe el resultado en la subcarpeta "filtrados" con el mismo nombre de fichero.
	 * La carpeta raíz se conserva siempre.
	 * @param ficheroXML ruta del menú original
	 * @param opcionesPermitidas números de opción que se mantienen
	 * @return ruta del menú filtrado
	 * @throws Exception si el menú no se puede leer o escribir
	 */
	public static String eliminaEImprime(String ficheroXML, HashSet<Integer> opcionesPermitidas) throws Exception {
		File original = new File(ficheroXML);
		DocumentBuilderFactory factoria = DocumentBuilderFactory.newInstance();
		factoria.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factoria.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factoria.setExpandEntityReferences(false);
		DocumentBuilder builder = factoria.newDocumentBuilder();
		Document documento = builder.parse(original);

		HashSet<Integer> permitidas = opcionesPermitidas == null ? new HashSet<Integer>() : opcionesPermitidas;
		Element raiz = documento.getDocumentElement();
		for (Element hijo : hijosElemento(raiz)) {
			filtrar(hijo, permitidas, true);
		}

		File carpeta = new File(original.getAbsoluteFile().getParentFile(), CARPETA_FILTRADOS);
		carpeta.mkdirs();
		File destino = new File(carpeta, original.getName());
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(documento), new StreamResult(destino));
		return destino.getPath();
	}

	/**
	 * Filtra un nodo: devuelve false si se ha eliminado.
	 */
	private static boolean filtrar(Element elemento, HashSet<Integer> permitidas, boolean esRaiz) {
		if (elemento.getNodeName().equals("menuItem")) {
			Integer opcion = null;
			try {
				opcion = Integer.decode(elemento.getAttribute("opcion").trim());
			} catch (Exception e) {
				opcion = null;
			}
			if (opcion == null || !permitidas.contains(opcion)) {
				elemento.getParentNode().removeChild(elemento);
				return false;
			}
			return true;
		}
		if (elemento.getNodeName().equals("menu")) {
			boolean quedaAlguno = false;
			for (Element hijo : hijosElemento(elemento)) {
				if (hijo.getNodeName().equals("menu") || hijo.getNodeName().equals("menuItem")) {
					quedaAlguno |= filtrar(hijo, permitidas, false);
				}
			}
			if (!quedaAlguno && !esRaiz) {
				elemento.getParentNode().removeChild(elemento);
				return false;
			}
			return true;
		}
		return true;
	}

	private static ArrayList<Element> hijosElemento(Node nodo) {
		ArrayList<Element> lista = new ArrayList<Element>();
		NodeList hijos = nodo.getChildNodes();
		for (int i = 0; i < hijos.getLength(); i++) {
			if (hijos.item(i).getNodeType() == Node.ELEMENT_NODE) {
				lista.add((Element) hijos.item(i));
			}
		}
		return lista;
	}
}
