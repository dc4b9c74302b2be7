/*
 * Converts a menu tree of MenuOfTreeBean and ItemOfTreeBean nodes to and from an XML file under a
 * "menuPrincipal" root. grabar builds a DOM with grabarTag, which recurses depth-first so nested
 * "menu" elements hold their children in map iteration order, then serializes it as indented
 * UTF-8. cargar loads a file through LectorSAXMenu into the hashMapItem field and returns that
 * map. leeTag is a DOM reader for the same format: it rebuilds beans from "menu", "menuItem" and
 * "imagenes" elements, and uses getCheckPadre to inherit a missing "check" flag from the nearest
 * ancestor that has one.
 */
package principal;

import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;
import es.altenor.widgets.menu.utils.ItemOfTreeBean;
import es.altenor.widgets.menu.utils.LectorSAXMenu;
import es.altenor.widgets.menu.utils.MenuOfTreeBean;
import es.altenor.widgets.menu.utils.NodoTreeBean;
import es.altenor.widgets.registros.RegistroGeneralImagenes;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import utils.LogDatisa;

public class XMLCargaTreePrincipal {
	
	/**
	 * Tree loaded by cargar. Each node is stored as both key and value, and the LinkedHashMap
	 * keeps sibling order as read.
	 */
	private LinkedHashMap<NodoTreeBean,NodoTreeBean> hashMapItem = new LinkedHashMap<NodoTreeBean, NodoTreeBean>();
	
	private String xmlFichero;

	/**
	 * Metodo que realiza de la grabación de la estructura del árbol
	 * @param hashMapTreeMenuPrincipal
	 */
	public void grabar(LinkedHashMap<NodoTreeBean,NodoTreeBean> hashMapTreeMenuPrincipal, String strFichero) {
		try {
			// Xerces DocumentImpl is built directly rather than through a DocumentBuilder. The
			// root is filled first and attached to the document only after the loop.
			Document documento = new DocumentImpl();
			Element raiz = documento.createElement("menuPrincipal");
			// Only keys are used, since each node is its own value. Iteration order decides the
			// order of top-level elements in the file.
			Iterator<Map.Entry<NodoTreeBean, NodoTreeBean>> it = hashMapTreeMenuPrincipal
					.entrySet().iterator();
			while (it.hasNext()) {
				grabarTag(it.next().getKey(), raiz);
			}
			documento.appendChild(raiz);

			// The third argument turns on indenting, so the file is written pretty-printed in
			// UTF-8.
			OutputFormat formato = new OutputFormat(documento, "UTF-8", true);
			FileOutputStream file = new FileOutputStream(strFichero);
			XMLSerializer ser = new XMLSerializer(file, formato);
			ser.serialize(documento);
			file.close();
		} catch (Exception e) {
			String msj = "Error al grabar el menu -- " + e.getMessage();
			LogDatisa.getLoggerAplicacion().error(msj);
			LogDatisa.getLoggerAplicacion().error(e);
		}

	}

	/**
	 * Metodo recursivo para grabar el arbol entero
	 * @param tag
	 * @param elemento
	 */
	public static void grabarTag(Object tag, Element elemento) {
		// New elements are created from the parent's own document so that appendChild accepts
		// them.
		Document documento = elemento.getOwnerDocument();
		if (tag instanceof ItemOfTreeBean) {
			ItemOfTreeBean itemOfTreeBean = (ItemOfTreeBean) tag;
			Element elementoItem = documento.createElement("menuItem");
			elementoItem.setAttribute("idImagen", itemOfTreeBean.getIdImagen());
			elementoItem.setAttribute("nombreImagen", itemOfTreeBean.getNombreImagen());
			elementoItem.setAttribute("nombreItem", itemOfTreeBean.getNombreItem());
			// "opcion" and "check" are written only when set. A missing "check" lets leeTag
			// inherit the value from an ancestor.
			if(itemOfTreeBean.getOpcion() != null) {
				elementoItem.setAttribute("opcion", itemOfTreeBean.getOpcion().toString());
			}
			elementoItem.setAttribute("accesoRapido", itemOfTreeBean.getAccesoRapido());
			if(itemOfTreeBean.getIsTipoCheck() != null) {
				elementoItem.setAttribute("check", itemOfTreeBean.getIsTipoCheck().toString());
			}
			
			// Graba la/s imagen/es
			ArrayList<ImagenDeMenu> listaImagenes = new ArrayList<ImagenDeMenu>();
			for (Iterator<ImagenDeMenu.DimensionImagen> iterador = ((ItemOfTreeBean)tag).getImagenes().keySet().iterator(); iterador.hasNext(); ) {
				ImagenDeMenu.DimensionImagen dimension = iterador.next();
				ImagenDeMenu imagen = ((ItemOfTreeBean)tag).getImagenes().get(dimension);
				// Only images with a non-empty id are kept. If none qualify, no "imagenes" element
				// is written at all.
				if (imagen != null && imagen.getImagen() != null && !imagen.getImagen().equals("")) {
					listaImagenes.add(imagen);
				}
			}
			
			// Añade las imagenes al xml
			if (!listaImagenes.isEmpty()) {
				Element imagenes = documento.createElement("imagenes");
				for (ImagenDeMenu imagenDeMenu : listaImagenes) {
					Element imagen = documento.createElement("imagen");
					imagen.setAttribute("idImagen", imagenDeMenu.getImagen());
					// The enum constant's name() is stored so that DimensionImagen.valueOf in
					// leeTag can map it back.
					imagen.setAttribute("dimensionImagen", imagenDeMenu.getDimension().name());
					imagenes.appendChild(imagen);
				}
				elementoItem.appendChild(imagenes);
			}
			
			elemento.appendChild(elementoItem);
		} else if (tag instanceof MenuOfTreeBean) {
			MenuOfTreeBean menuOfTreeBean = (MenuOfTreeBean) tag;
			// Menus write the same image block as items, plus "opcionPorDefecto" and a recursive
			// dump of their own child map.
			Element elementoItem = documento.createElement("menu");
			elementoItem.setAttribute("nombreItem", menuOfTreeBean.getNombreItem());
			elementoItem.setAttribute("idImagen", menuOfTreeBean.getIdImagen());
			elementoItem.setAttribute("nombreImagen", menuOfTreeBean.getNombreImagen());
			if(menuOfTreeBean.getOpcionPorDefecto() != null) {
				elementoItem.setAttribute("opcionPorDefecto", menuOfTreeBean.getOpcionPorDefecto().toString());
			} else {
				elementoItem.setAttribute("opcionPorDefecto", null);
			}
			elementoItem.setAttribute("accesoRapido", menuOfTreeBean.getAccesoRapido());
			if(menuOfTreeBean.getIsTipoCheck()!=null) {
				elementoItem.setAttribute("check", menuOfTreeBean.getIsTipoCheck().toString());
			}
			
			
			// Graba la/s imagen/es
			ArrayList<ImagenDeMenu> listaImagenes = new ArrayList<ImagenDeMenu>();
			for (Iterator<ImagenDeMenu.DimensionImagen> iterador = ((MenuOfTreeBean)tag).getImagenes().keySet().iterator(); iterador.hasNext(); ) {
				ImagenDeMenu.DimensionImagen dimension = iterador.next();
				ImagenDeMenu imagen = ((MenuOfTreeBean)tag).getImagenes().get(dimension);
				if (imagen != null && imagen.getImagen() != null && !imagen.getImagen().equals("")) {
					listaImagenes.add(imagen);
				}
			}
			
			// Añade las imagenes al xml
			if (!listaImagenes.isEmpty()) {
				Element imagenes = documento.createElement("imagenes");
				for (ImagenDeMenu imagenDeMenu : listaImagenes) {
					Element imagen = documento.createElement("imagen");
					imagen.setAttribute("idImagen", imagenDeMenu.getImagen());
					imagen.setAttribute("dimensionImagen", imagenDeMenu.getDimension().name());
					imagenes.appendChild(imagen);
				}
				elementoItem.appendChild(imagenes);
			}
			
			
			
			elemento.appendChild(elementoItem);

			// The menu element is already attached to its parent, so children are appended under
			// it depth-first in the menu's map order.
			Iterator<Map.Entry<NodoTreeBean, NodoTreeBean>> it = menuOfTreeBean.getHashMapItem().entrySet().iterator();
			NodoTreeBean nodoTreeBean = null;
			while (it.hasNext()) {
				nodoTreeBean = it.next().getKey();
				grabarTag(nodoTreeBean, elementoItem);
			}
		}
	}
	
	/**
	 * Metodo que realiza la lectura de la estructura del árbol
	 */
	public LinkedHashMap<NodoTreeBean,NodoTreeBean> cargar(String strFichero) {
		int opcion = 0;
		if (opcion == 0) {
			try {
				LectorSAXMenu lectorSAX = new LectorSAXMenu();
				// Replaces the field with the map built by the SAX reader. The field is also the
				// return value.
				hashMapItem = lectorSAX.cargar(strFichero);

			} catch (Exception e) {
				String msj = "Error al cargar el menu -- " + e.getMessage();
				LogDatisa.getLoggerAplicacion().error(msj);
				LogDatisa.getLoggerAplicacion().error(e);
			}
		} else {
			xmlFichero = strFichero;
			try {
				DocumentBuilderFactory factoria = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder parser = factoria.newDocumentBuilder();
				FileInputStream ficheroInput = new FileInputStream(strFichero);
				InputSource fuente = new InputSource(ficheroInput);
				Document documento = parser.parse(fuente);
				Node raiz = documento.getFirstChild();
				NodeList listaNodo = raiz.getChildNodes();
				for (int i = 0; i < listaNodo.getLength(); i++) {
					leeTag(listaNodo.item(i), hashMapItem);
				}

			} catch (Exception e) {
				String msj = "Error en: " + this.getClass().getName() + " -- "
						+ e.getMessage();
				LogDatisa.getLoggerAplicacion().error(msj);
				LogDatisa.getLoggerAplicacion().error(e);
				return new LinkedHashMap<NodoTreeBean, NodoTreeBean>();
			}
		}
		return hashMapItem;
	}
	
	/**
	 * Metodo recursivo para leer el arbol entero
	 * @param nodo
	 * @param hashMapItem
	 */
	public static void leeTag(Node nodo, LinkedHashMap<NodoTreeBean, NodoTreeBean> hashMapItem) {
		// Only element nodes are handled. Whitespace text and comments between elements are
		// ignored.
		if ((nodo.getNodeType() == Node.ELEMENT_NODE) && (nodo != null)) {
			if (nodo.getNodeName().equals("menu")) {
				MenuOfTreeBean menuOfTreeBean = new MenuOfTreeBean();
				NamedNodeMap ats = nodo.getAttributes();

				// "nombreItem" and "accesoRapido" are read without null checks, so a missing
				// attribute throws out of leeTag.
				menuOfTreeBean.setNombreItem(ats.getNamedItem("nombreItem").getNodeValue());
				try {
					// If idImagen is non-empty, the display name comes from the image registry
					// with true for menus. Otherwise the stored "nombreImagen" attribute is used.
					menuOfTreeBean.setIdImagen(ats.getNamedItem("idImagen").getNodeValue());
					String idImagen = menuOfTreeBean.getIdImagen(); 
					if ((idImagen != null) && (!idImagen.equals(""))) {
						menuOfTreeBean.setNombreImagen(RegistroGeneralImagenes.getNombreIdImagenForTree(menuOfTreeBean.getIdImagen(), true));
					} else {
						menuOfTreeBean.setNombreImagen(ats.getNamedItem("nombreImagen").getNodeValue());
					}
				} catch (Exception e) {
					// Any exception here, for example a missing "idImagen" attribute, leaves both
					// image fields as empty strings.
					menuOfTreeBean.setIdImagen("");
					menuOfTreeBean.setNombreImagen("");
				}
				menuOfTreeBean.setNombreImagen(RegistroGeneralImagenes.getNombreIdImagenForTree(menuOfTreeBean.getIdImagen(), true));
				if(ats.getNamedItem("check")!=null)
				{
					menuOfTreeBean.setIsTipoCheck(new Boolean(ats.getNamedItem("check").getNodeValue()));
				}
				
				try {
					// Integer.decode honours radix prefixes. For example, "12" gives 12, "0x10"
					// gives 16 and "010" gives 8 as octal.
					menuOfTreeBean.setOpcionPorDefecto(Integer.decode(ats.getNamedItem("opcionPorDefecto").getNodeValue()));
				} catch (Exception e) {
					// A missing or unparsable default option falls back to 1.
					menuOfTreeBean.setOpcionPorDefecto(new Integer(1));
				}
				menuOfTreeBean.setAccesoRapido(ats.getNamedItem("accesoRapido").getNodeValue());

				// Children are either one "imagenes" block describing this menu's images or nested
				// menu/menuItem nodes that belong to this menu.
				NodeList lNodo = nodo.getChildNodes();
				for (int j = 0; j < lNodo.getLength(); j++) {
					Node nodoItem = lNodo.item(j);
					if ((nodoItem.getNodeType() == Node.ELEMENT_NODE) && (nodoItem != null)) {
						
						// Comprueba si es un nodo de tipo imagenes
						if (nodoItem.getNodeName().equals("imagenes")) {
							
							// Obtiene los nodos imagen dentro de las imagenes
							for (int k = 0; k < nodoItem.getChildNodes().getLength(); k++) {
								Node imagen = nodoItem.getChildNodes().item(k);
								if (imagen.getNodeType() == Node.ELEMENT_NODE) {
									try {
										// An image whose dimension is not a DimensionImagen name,
										// or that lacks an attribute, is skipped after printing
										// the stack trace. The loop continues.
										ImagenDeMenu.DimensionImagen dimension = ImagenDeMenu.DimensionImagen.valueOf(imagen.getAttributes().getNamedItem("dimensionImagen").getNodeValue());
										String nombreImagen = imagen.getAttributes().getNamedItem("idImagen").getNodeValue();
										menuOfTreeBean.getImagenes().put(dimension, new ImagenDeMenu(nombreImagen, dimension));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							
						// sino es un nodo hijo
						} else { 
							// Nested nodes go into this menu's own map, not the caller's, which
							// rebuilds the hierarchy.
							leeTag(nodoItem, menuOfTreeBean.getHashMapItem());
						}
					}
				}
				// The menu is added only after all of its children are loaded. It is keyed by
				// itself, like every node here.
				hashMapItem.put(menuOfTreeBean, menuOfTreeBean);
			} else if (nodo.getNodeName().equals("menuItem")) {
				ItemOfTreeBean itemOfTreeBean = new ItemOfTreeBean();
				NamedNodeMap ats = nodo.getAttributes();

				itemOfTreeBean.setNombreItem(ats.getNamedItem("nombreItem").getNodeValue());
				try {
					itemOfTreeBean.setIdImagen(ats.getNamedItem("idImagen").getNodeValue());
					String idImagen = itemOfTreeBean.getIdImagen(); 
					if ((idImagen != null) && (!idImagen.equals(""))) { //$NON-NLS-1$
						// Items pass false to the registry lookup, where menus pass true.
						itemOfTreeBean.setNombreImagen(RegistroGeneralImagenes.getNombreIdImagenForTree(itemOfTreeBean.getIdImagen(), false));
					} else {
						itemOfTreeBean.setNombreImagen(ats.getNamedItem("nombreImagen").getNodeValue());
					}
				} catch (Exception e) {
					itemOfTreeBean.setIdImagen("");
					itemOfTreeBean.setNombreImagen("");
				}
				itemOfTreeBean.setAccesoRapido(ats.getNamedItem("accesoRapido").getNodeValue());
				// "opcion" is required here. A missing attribute throws a NullPointerException and
				// a non-numeric one a NumberFormatException, and neither is caught.
				itemOfTreeBean.setOpcion(Integer.decode(ats.getNamedItem("opcion").getNodeValue()));
				if(ats.getNamedItem("check")!=null)
				{
					itemOfTreeBean.setIsTipoCheck(new Boolean(ats.getNamedItem("check").getNodeValue()));
				}
				else
				{
					// With no own "check", the item takes the nearest ancestor's value, or null if
					// no ancestor has one.
					itemOfTreeBean.setIsTipoCheck(getCheckPadre(nodo));  
				}
				
				// Obtiene las imagenes si las tiene
				Node nodoImagenes = null;
				for (int j = 0; j < nodo.getChildNodes().getLength(); j++){
					nodoImagenes = nodo.getChildNodes().item(j);
					if ((nodoImagenes.getNodeType() == Node.ELEMENT_NODE) && (nodoImagenes != null)) {
						if (nodoImagenes.getNodeName().equals("imagenes")) {
							
							// Obtiene los nodos imagen dentro de las imagenes
							for (int k = 0; k < nodoImagenes.getChildNodes().getLength(); k++) {
								Node imagen = nodoImagenes.getChildNodes().item(k);
								if (imagen.getNodeType() == Node.ELEMENT_NODE) {
									try {
										ImagenDeMenu.DimensionImagen dimension = ImagenDeMenu.DimensionImagen.valueOf(imagen.getAttributes().getNamedItem("dimensionImagen").getNodeValue());
										String nombreImagen = imagen.getAttributes().getNamedItem("idImagen").getNodeValue();
										itemOfTreeBean.getImagenes().put(dimension, new ImagenDeMenu(nombreImagen, dimension));
									} catch (Exception e) {}
								}
							}
							
						}
					}
				}
				// Items have no children of their own beyond images, so they are added directly to
				// the map that was passed in.
				hashMapItem.put(itemOfTreeBean, itemOfTreeBean);
			}
		}
	}

	/**
	 * @return the xmlFichero
	 */
	public String getXmlFichero() {
		return xmlFichero;
	}
	
	/**
	 * Obtiene el check del padre
	 * @param nodo
	 * @return
	 */
	private static Boolean getCheckPadre(Node nodo)
	{
		Boolean check=null;
		NamedNodeMap lAtributo=null;
		// The grandparent test stops the climb at the document's root element. That element's
		// parent is the Document, whose own parent is null. For an item under menu A under the
		// root, A's "check" is used if present, then the root's, and otherwise null.
		if(nodo.getParentNode()!=null && nodo.getParentNode().getParentNode()!=null)
		{
			lAtributo= nodo.getParentNode().getAttributes();
			if(lAtributo!=null && lAtributo.getNamedItem("check")!=null)
			{
				// new Boolean(String) is true only for "true", ignoring case. Any other value
				// gives false.
				check= new Boolean(lAtributo.getNamedItem("check").getNodeValue());
			}
			else
			{
				// Recursion moves one level up, so the nearest ancestor's "check" wins over ones
				// higher up.
				check=getCheckPadre(nodo.getParentNode());
			}	
		}
		return check;
	}
	
}
