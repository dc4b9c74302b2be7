/* Sustituto de la biblioteca es.altenor.reporte del fabricante: escritura de XML de la herramienta de reportes. */
package es.altenor.reporte.funciones;

import java.io.File;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

/**
 * Funciones XML de la herramienta de reportes.
 */
public class FuncionesXML {

	/**
	 * Escribe un elemento (con sus hijos) en un fichero XML UTF-8.
	 * @param elemento raíz a escribir
	 * @param fichero fichero de destino
	 * @param sinDeclaracion si es cierto, se omite la declaración &lt;?xml ...?&gt;
	 * @param indentar si es cierto, se indenta la salida
	 */
	public static void generarFicheroXML(Element elemento, File fichero, boolean sinDeclaracion, boolean indentar) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, sinDeclaracion ? "yes" : "no");
		t.setOutputProperty(OutputKeys.INDENT, indentar ? "yes" : "no");
		if (fichero.getAbsoluteFile().getParentFile() != null)
			fichero.getAbsoluteFile().getParentFile().mkdirs();
		t.transform(new DOMSource(elemento), new StreamResult(fichero));
	}
}
