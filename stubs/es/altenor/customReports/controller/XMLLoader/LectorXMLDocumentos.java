/* Sustituto de la biblioteca es.altenor.customReports del fabricante: lector del XML de datos de los documentos parametrizados. */
package es.altenor.customReports.controller.XMLLoader;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import es.altenor.informes.controlador.exceptions.ExcepcionLectorSAX;
import es.altenor.informes.controlador.lectores.LectorSAXDatos;
import es.altenor.informes.modelo.Registro;

/**
 * Lee el XML de datos que manda el servidor para un documento parametrizado: el identificador de la lista de documentos
 * (que da nombre a su plantilla) y los documentos (registros) que contiene.
 * <pre>&lt;listaDocumentos identificador="factura"&gt;&lt;factura&gt;&lt;NUMERO&gt;1&lt;/NUMERO&gt;...&lt;/factura&gt;...&lt;/listaDocumentos&gt;</pre>
 */
public class LectorXMLDocumentos {

	private String ruta;
	private String identificador;
	private ArrayList<Registro> registros;

	/**
	 * Lee el fichero de datos.
	 * @param ruta ruta del XML de datos
	 * @throws ExcepcionLectorSAX si el fichero no existe o no es válido
	 */
	public LectorXMLDocumentos(String ruta) throws ExcepcionLectorSAX {
		this.ruta = ruta;
		try {
			DocumentBuilderFactory factoria = DocumentBuilderFactory.newInstance();
			factoria.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element raiz = factoria.newDocumentBuilder().parse(new File(ruta)).getDocumentElement();
			identificador = raiz.getAttribute("identificador");
			if (identificador.isEmpty())
				identificador = raiz.getAttribute("id");
			if (identificador.isEmpty())
				identificador = raiz.getTagName();
		} catch (Exception e) {
			throw new ExcepcionLectorSAX("No se pudo leer el documento " + ruta + ": " + e.getMessage(), e);
		}
		registros = new LectorSAXDatos(null, ruta).getRegistros();
	}

	/**
	 * Identificador de la lista de documentos (nombre de su plantilla sin extensión).
	 */
	public String getIdentificadorListaDocumentos() {
		return identificador;
	}

	/**
	 * Ruta del XML de datos.
	 */
	public String getRuta() {
		return ruta;
	}

	/**
	 * Documentos leídos.
	 */
	public ArrayList<Registro> getRegistros() {
		return registros;
	}

	/**
	 * Nombres de los campos que traen los datos (para los diseñadores).
	 */
	public ArrayList<String> getCampos() {
		ArrayList<String> campos = new ArrayList<String>();
		for (Registro registro : registros) {
			for (String campo : registro.getCampos().keySet())
				if (!campos.contains(campo))
					campos.add(campo);
			for (String grupo : registro.getGrupos().keySet())
				for (java.util.Map<String, String> linea : registro.getGrupos().get(grupo))
					for (String campo : linea.keySet())
						if (!campos.contains(grupo + "." + campo))
							campos.add(grupo + "." + campo);
		}
		return campos;
	}
}
