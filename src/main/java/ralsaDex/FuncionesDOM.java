package ralsaDex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import es.altenor.gestordmf.main.GestorDMF;
import principal.Aplicacion;
import utils.LogDatisa;
import variables.VariablesGlobales;

/**
 * Funciones de ayuda para trabajar con documentos XML (DOM): apertura de ficheros
 * XML del disco o del classpath, conversión entre texto y documento, grabación,
 * lectura de atributos con valor por defecto y mantenimiento del fichero de opciones.
 */
public class FuncionesDOM {

	/** Nombre del elemento de cada opción en opciones.xml. */
	private static final String NODO_OPCION = "Opcion";

	/**
	 * Crea un analizador DOM que no resuelve entidades externas.
	 */
	private static DocumentBuilder crearParser() throws ParserConfigurationException {
		DocumentBuilderFactory factoria = DocumentBuilderFactory.newInstance();
		factoria.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factoria.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factoria.setXIncludeAware(false);
		factoria.setExpandEntityReferences(false);
		return factoria.newDocumentBuilder();
	}

	/**
	 * Abre un fichero XML situado en un directorio.
	 * @param directorio directorio del fichero (con o sin separador final)
	 * @param fichero nombre del fichero
	 * @return el documento, o null si no se pudo abrir
	 */
	public static Document abrirFicheroXML(String directorio, String fichero) {
		File f = (directorio == null || directorio.equals("")) ? new File(fichero) : new File(directorio, fichero);
		return abrirFicheroXMLInterno(f.getPath(), false);
	}

	/**
	 * Abre un fichero XML del disco o del classpath.
	 * @param fichero ruta del fichero o nombre del recurso del classpath
	 * @param interno true si se busca en el classpath
	 * @return el documento, o null si no se pudo abrir o interpretar
	 */
	public static Document abrirFicheroXMLInterno(String fichero, boolean interno) {
		if (fichero == null) {
			return null;
		}
		InputStream entrada = null;
		try {
			if (interno) {
				String recurso = fichero.startsWith("/") ? fichero : "/" + fichero;
				entrada = FuncionesDOM.class.getResourceAsStream(recurso);
				if (entrada == null) {
					LogDatisa.getLoggerAplicacion().error("No se encuentra el fichero interno " + fichero);
					return null;
				}
			} else {
				File f = new File(fichero);
				if (!f.isFile()) {
					LogDatisa.getLoggerAplicacion().warn("No existe el fichero XML " + fichero);
					return null;
				}
				entrada = new java.io.FileInputStream(f);
			}
			return crearParser().parse(entrada);
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error leyendo o interpretando el fichero XML " + fichero);
			LogDatisa.getLoggerAplicacion().error(e);
			return null;
		} finally {
			if (entrada != null) {
				try {
					entrada.close();
				} catch (IOException e) {
					LogDatisa.getLoggerAplicacion().error(e);
				}
			}
		}
	}

	/**
	 * Interpreta una cadena que contiene un XML.
	 * @param stringXML el texto XML
	 * @return el documento, o null si el texto no es un XML válido
	 */
	public static Document cargarStringXML(String stringXML) {
		try {
			return crearParser().parse(new InputSource(new StringReader(stringXML)));
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error interpretando el XML: " + stringXML);
			LogDatisa.getLoggerAplicacion().error(e);
			return null;
		}
	}

	/**
	 * Convierte un documento DOM en texto, sin la declaración XML.
	 * @param documento el documento
	 * @return el texto XML, o null si hubo error
	 */
	public static String DomDocumentToString(Document documento) {
		try {
			Transformer transformador = TransformerFactory.newInstance().newTransformer();
			transformador.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter escritor = new StringWriter();
			transformador.transform(new DOMSource(documento), new StreamResult(escritor));
			return escritor.toString();
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error convirtiendo el documento XML a texto");
			LogDatisa.getLoggerAplicacion().error(e);
			return null;
		}
	}

	/**
	 * Graba un documento DOM en un fichero (UTF-8, indentado).
	 * @param fichero ruta del fichero
	 * @param documento el documento
	 * @return true si se grabó correctamente
	 */
	public static boolean grabarXML(String fichero, Document documento) {
		File f = new File(fichero);
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		try (OutputStream salida = new FileOutputStream(f)) {
			Transformer transformador = TransformerFactory.newInstance().newTransformer();
			transformador.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformador.setOutputProperty(OutputKeys.INDENT, "yes");
			transformador.transform(new DOMSource(documento), new StreamResult(salida));
			return true;
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error grabando el fichero XML " + fichero);
			LogDatisa.getLoggerAplicacion().error(e);
			return false;
		}
	}

	/**
	 * Deja como raíz del documento el primer elemento con el nombre dado, con todos sus hijos.
	 * @param documento el documento
	 * @param nombreNodo nombre del elemento que pasa a ser la raíz
	 */
	public static void nodeToDocument(Document documento, String nombreNodo) {
		NodeList lista = documento.getElementsByTagName(nombreNodo);
		if (lista.getLength() == 0) {
			LogDatisa.getLoggerAplicacion().warn("El documento no contiene el nodo " + nombreNodo);
			return;
		}
		Node nodo = lista.item(0);
		Element raiz = documento.getDocumentElement();
		if (nodo == raiz) {
			return;
		}
		nodo.getParentNode().removeChild(nodo);
		documento.replaceChild(nodo, raiz);
	}

	/**
	 * Devuelve el valor de un atributo, o null si no existe.
	 * @param atributos atributos del nodo
	 * @param nombreAtributo nombre del atributo
	 */
	public static String valorAtributo(NamedNodeMap atributos, String nombreAtributo) {
		if (atributos == null) {
			return null;
		}
		Node atributo = atributos.getNamedItem(nombreAtributo);
		return atributo == null ? null : atributo.getNodeValue();
	}

	/**
	 * Devuelve el valor de un atributo, o cadena vacía si no existe.
	 * @param nombreNodo nombre del nodo (para el registro)
	 * @param atributos atributos del nodo
	 * @param nombreAtributo nombre del atributo
	 */
	public static String obtenerValorAtributo(String nombreNodo, NamedNodeMap atributos, String nombreAtributo) {
		String valor = valorAtributo(atributos, nombreAtributo);
		if (valor == null) {
			LogDatisa.getLoggerAplicacion().debug("El nodo " + nombreNodo + " no tiene el atributo " + nombreAtributo);
			return "";
		}
		return valor;
	}

	/**
	 * Devuelve el valor de un atributo; si el nodo no lo tiene, se toma del primer nodo con el
	 * mismo nombre del fichero XML por defecto del classpath. Cadena vacía si tampoco está allí.
	 * @param nombreNodo nombre del nodo
	 * @param atributos atributos del nodo
	 * @param nombreAtributo nombre del atributo
	 * @param ficheroDefecto fichero XML por defecto del classpath
	 */
	public static String obtenerValorAtributo(String nombreNodo, NamedNodeMap atributos, String nombreAtributo, String ficheroDefecto) {
		String valor = valorAtributo(atributos, nombreAtributo);
		if (valor != null) {
			return valor;
		}
		if (ficheroDefecto != null) {
			Document defecto = abrirFicheroXMLInterno(ficheroDefecto, true);
			if (defecto != null) {
				NodeList lista = defecto.getElementsByTagName(nombreNodo);
				for (int i = 0; i < lista.getLength(); i++) {
					valor = valorAtributo(lista.item(i).getAttributes(), nombreAtributo);
					if (valor != null) {
						return valor;
					}
				}
			}
		}
		LogDatisa.getLoggerAplicacion().debug("El nodo " + nombreNodo + " no tiene el atributo " + nombreAtributo);
		return "";
	}

	/**
	 * Carga un XML guardado en el fichero DMF (multifile) activo de la carpeta de multifiles.
	 * @param nombreDocumento nombre del documento dentro del DMF
	 * @return el documento, o null si no se pudo leer
	 */
	public static Document cargarXMLDesdeDMF(String nombreDocumento) {
		try {
			// La carpeta de multifiles la da la aplicación
			String directorio = Aplicacion.getInstante().getMultifiles();
			GestorDMF gestor = GestorDMF.getGestorDMF();
			gestor.finalizarActividad();
			gestor.iniciarLectura(directorio + File.separator + VariablesGlobales.S_FICHERO_DMF);
			String texto;
			try {
				texto = gestor.leerDocumento(nombreDocumento);
			} finally {
				gestor.finalizarActividad();
			}
			return cargarStringXML(texto);
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error cargando desde el DMF el documento " + nombreDocumento);
			LogDatisa.getLoggerAplicacion().error(e);
			return null;
		}
	}

	/**
	 * Indica si el fichero de opciones contiene la opción con la descripción dada.
	 * @param fichero ruta de opciones.xml
	 * @param descripcion descripción de la opción
	 */
	public static boolean existenParametro(String fichero, String descripcion) {
		Document documento = abrirFicheroXMLInterno(fichero, false);
		if (documento == null) {
			return false;
		}
		NodeList lista = documento.getElementsByTagName(NODO_OPCION);
		for (int i = 0; i < lista.getLength(); i++) {
			if (descripcion.equals(valorAtributo(lista.item(i).getAttributes(), "descripcion"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Añade al fichero de opciones la opción booleana dada con valor false
	 * (variables del sistema de impresión/edición por bloques).
	 * @param fichero ruta de opciones.xml
	 * @param descripcion descripción de la opción
	 */
	public static void pongoFalseLasVariablesDeCustomReports(String fichero, String descripcion) {
		Document documento = abrirFicheroXMLInterno(fichero, false);
		if (documento == null || documento.getDocumentElement() == null) {
			return;
		}
		Element opcion = documento.createElement(NODO_OPCION);
		opcion.setAttribute("descripcion", descripcion);
		opcion.setAttribute("type", "BOOL");
		opcion.setAttribute("value", "false");
		documento.getDocumentElement().appendChild(opcion);
		grabarXML(fichero, documento);
	}

	/**
	 * Repara el fichero de opciones: elimina las opciones a las que les falta algún atributo o
	 * cuyo valor no corresponde a su tipo. Si el fichero no es un XML válido se aparta
	 * (renombrado a .invalido) para que se usen las opciones por defecto.
	 * @param fichero ruta de opciones.xml
	 * @throws IOException si no se pudo apartar o reescribir el fichero
	 */
	public static void actualizaConfiguracionInvalida(String fichero) throws IOException {
		File f = new File(fichero);
		Document documento = abrirFicheroXMLInterno(fichero, false);
		if (documento == null || documento.getDocumentElement() == null) {
			File apartado = new File(fichero + ".invalido");
			apartado.delete();
			if (!f.renameTo(apartado)) {
				throw new IOException("No se pudo apartar el fichero de opciones inválido " + fichero);
			}
			LogDatisa.getLoggerAplicacion().warn("Fichero de opciones inválido apartado: " + apartado);
			return;
		}
		boolean modificado = false;
		NodeList lista = documento.getElementsByTagName(NODO_OPCION);
		for (int i = lista.getLength() - 1; i >= 0; i--) {
			Node opcion = lista.item(i);
			NamedNodeMap atributos = opcion.getAttributes();
			String descripcion = valorAtributo(atributos, "descripcion");
			String tipo = valorAtributo(atributos, "type");
			String valor = valorAtributo(atributos, "value");
			if (descripcion == null || tipo == null || valor == null || !esValorValido(tipo, valor)) {
				LogDatisa.getLoggerAplicacion().warn("Opción inválida eliminada de " + fichero + ": " + descripcion);
				opcion.getParentNode().removeChild(opcion);
				modificado = true;
			}
		}
		if (modificado && !grabarXML(fichero, documento)) {
			throw new IOException("No se pudo reescribir el fichero de opciones " + fichero);
		}
	}

	/**
	 * Comprueba que un valor de opción corresponde a su tipo (INT, STR, BOOL).
	 */
	private static boolean esValorValido(String tipo, String valor) {
		switch (tipo) {
			case "INT":
				try {
					Integer.parseInt(valor);
					return true;
				} catch (NumberFormatException e) {
					return false;
				}
			case "BOOL":
				return valor.equalsIgnoreCase("true") || valor.equalsIgnoreCase("false");
			case "STR":
				return true;
			default:
				return false;
		}
	}
}
