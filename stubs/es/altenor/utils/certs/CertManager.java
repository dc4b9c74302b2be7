/* Sustituto de la biblioteca es.altenor.utils del fabricante: utilidades de certificados y documentos XML. */
package es.altenor.utils.certs;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Utilidades de certificados.
 */
public class CertManager {

	/** Serializa un documento DOM a texto XML (UTF-8); si no puede, devuelve cadena vacía. */
	public static String documentToString(Document documento) {
		StringWriter texto = new StringWriter();
		try {
			javax.xml.transform.Transformer transformador = TransformerFactory.newInstance().newTransformer();
			transformador.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformador.transform(new DOMSource(documento), new StreamResult(texto));
		} catch (Exception e) {
			utils.LogDatisa.getLoggerAplicacion().error("No se pudo serializar el documento XML", e);
		}
		return texto.toString();
	}
}
