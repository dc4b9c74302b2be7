/* Sustituto de la biblioteca utils del fabricante: UtilsXMLDatisa graba un documento DOM en un fichero. */
package utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Utilidades XML del fabricante.
 */
public class UtilsXMLDatisa {

	/**
	 * Graba un nodo (normalmente el documento entero) en un fichero XML en UTF-8, con sangrado.
	 * @param nodo nodo o documento a grabar
	 * @param fichero ruta del fichero destino (se crea su carpeta si falta)
	 * @throws IOException si no se puede escribir el fichero
	 * @throws TransformerException si no se puede serializar el XML
	 */
	public static void guardaXmlNodeAFichero(Node nodo, String fichero) throws IOException, TransformerException {
		File destino = new File(fichero);
		if (destino.getParentFile() != null) {
			destino.getParentFile().mkdirs();
		}
		Transformer transformador = TransformerFactory.newInstance().newTransformer();
		transformador.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformador.setOutputProperty(OutputKeys.INDENT, "yes");
		transformador.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		try (OutputStream salida = new FileOutputStream(destino)) {
			transformador.transform(new DOMSource(nodo), new StreamResult(salida));
		}
	}
}
