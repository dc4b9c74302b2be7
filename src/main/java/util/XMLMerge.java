/*
 * Merges a modified XML file into an original one: both are loaded by CargaDesdeFichero, and
 * MergeXmlFiles then walks the original tree with MergeNodes. Elements are paired by the value of
 * a chosen identifier attribute, which getNodeByPropId looks up among direct children. Leaf
 * elements of the original take the values of attributes that also appear in their modified
 * counterpart. The original document is changed in place and returned.
 */
package util;

import ralsaDex.FuncionesDOM;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import utils.LogDatisa;

/** Clase de utilidades para mezclar ficheros XML */
public class XMLMerge {
	
	
	public static Document MergeXmlFiles(String strFicheroOriginal, boolean esInteroOriginal, String strFicheroModificado, boolean esInternoModificado, String strPropId) throws Exception
	{
		//Cargamos el fichero original y el modificado
		Document docOriginal = CargaDesdeFichero(strFicheroOriginal, esInteroOriginal);
		Document docModificado = CargaDesdeFichero(strFicheroModificado, esInternoModificado);
		
		Node nodoPrinOriginal = docOriginal.getDocumentElement();
		Node nodoPrinModificado = docModificado.getDocumentElement();
		// Only the root element names are compared; everything below them is matched by the
		// identifier attribute.
		if (!nodoPrinOriginal.getNodeName().equals(nodoPrinModificado.getNodeName()))
			throw new Exception("Intentando comparar dos ficheros incompatibles");
		
		MergeNodes(nodoPrinOriginal,nodoPrinModificado,strPropId);
		return docOriginal;
	}

	/**
	 * Returns the first direct child of nodoPadre whose strPropId attribute equals strValue
	 * exactly, or null; grandchildren are not searched.
	 */
	private static Node getNodeByPropId(
			Node nodoPadre, String strPropId,
			String strValue) {
		Node nodoRetVal = null;
		
		if (nodoPadre.hasChildNodes())
		{
			NodeList nodosHijos = nodoPadre.getChildNodes();
			// The null check in the loop condition stops the scan at the first match, so duplicate
			// identifiers resolve to the earliest child.
			for (int indice=0;indice<nodosHijos.getLength() && nodoRetVal == null;indice++)
			{
				Node nodoActual = nodosHijos.item(indice);
				if (nodoActual.hasAttributes())
				{
					NamedNodeMap atributos = nodoActual.getAttributes();
					Node atributoActual = atributos.getNamedItem(strPropId);
					if (atributoActual != null)
					{
						if (atributoActual.getNodeValue().compareTo(strValue)==0)
							nodoRetVal = nodoActual;
					}
				}
			}
		}
		return nodoRetVal;
	}

	private static void MergeNodes(Node nodoOriginal, Node nodoModificado,
			String strPropId) {
		NodeList nodosHijos = nodoOriginal.getChildNodes();
		for (int indice=0;indice<nodosHijos.getLength();indice++)
		{
			Node nodoActual = nodosHijos.item(indice);
			if (nodoActual.hasAttributes())
			{
				NamedNodeMap atributos = nodoActual.getAttributes();
				Node atributoId = atributos.getNamedItem(strPropId);
				// Children without the identifier attribute, including text nodes, are left
				// unchanged.
				if (atributoId == null)
					continue;
				String strPropIdValue = atributoId.getNodeValue();
				Node nodoHijoModificado = getNodeByPropId(nodoModificado,strPropId,strPropIdValue);
				if (nodoHijoModificado != null)
				{
					// Any child node, whitespace text included, counts here, so only childless
					// elements get their attributes copied.
					if (nodoActual.hasChildNodes())
					{
						MergeNodes(nodoActual, nodoHijoModificado, strPropId);
					}
					else
					{
						// Example: original <item id="a" color="red"/> and modified <item id="a"
						// color="blue" size="2"/> give color="blue"; size is not added, since only
						// attributes already in the original are updated.
						NamedNodeMap atributosModificados = nodoHijoModificado.getAttributes();
						//Copiamos todos los atributos del original que esxistan en el modificado
						for (int indiceAtributos=0;indiceAtributos<atributos.getLength();indiceAtributos++)
						{
							Node atributoAcual = atributos.item(indiceAtributos);
							Node atributoModificado = atributosModificados.getNamedItem(atributoAcual.getNodeName());
							if (atributoModificado != null)
								atributoAcual.setNodeValue(atributoModificado.getNodeValue());
						}
					}
				}
			}
		}
	}
	
	
	
	/**
	 * On any read or parse failure the error is logged and null is returned instead of an
	 * exception being thrown.
	 */
	static Document CargaDesdeFichero(String strFicheroXml, boolean esFicheroInterno)
	{
		Document documento=null;
		
		try
			{
				if (esFicheroInterno)
				{
					documento = FuncionesDOM.abrirFicheroXMLInterno(strFicheroXml,true);
				}
				else
				{
					InputStream input = new FileInputStream (strFicheroXml);
					DocumentBuilderFactory factoria = DocumentBuilderFactory.newInstance();
					//No se resuelven entidades externas
					factoria.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factoria.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					factoria.setXIncludeAware(false);
					factoria.setExpandEntityReferences(false);
					DocumentBuilder parser = factoria.newDocumentBuilder();
					documento = parser.parse(input);
					input.close();
				}
			}
			catch (Exception e)
			{
				String msj = "Error leyendo o interpretando el fichero XML " + strFicheroXml;
				LogDatisa.getLoggerAplicacion().error(msj);
				documento=null;
			}

		return documento;
	}

}
