/* Sustituto de la biblioteca es.altenor.widgets del fabricante: lector SAX del XML de menú que envía el servidor. */
package es.altenor.widgets.menu.utils;

import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Lee un fichero de menú con el formato
 * <pre>
 * &lt;menuPrincipal&gt;
 *   &lt;menu nombreItem="..." idImagen="" nombreImagen="" opcionPorDefecto="1" accesoRapido="A" [check="true"]&gt;
 *     &lt;imagenes&gt;&lt;imagen idImagen="..." dimensionImagen="Imagen16x16"/&gt;&lt;/imagenes&gt;
 *     &lt;menuItem nombreItem="..." opcion="1001" accesoRapido="C" idImagen="" nombreImagen="" [check="false"]/&gt;
 *     &lt;menu ...&gt;...&lt;/menu&gt;
 *   &lt;/menu&gt;
 * &lt;/menuPrincipal&gt;
 * </pre>
 * y devuelve los nodos de primer nivel en orden, cada uno con sus hijos.
 */
public class LectorSAXMenu extends DefaultHandler {

	private LinkedHashMap<NodoTreeBean, NodoTreeBean> raices;

	/** Carpetas abiertas (la última es la actual) */
	private Deque<MenuOfTreeBean> pila;

	/** Nodo al que se asignan las imágenes leídas */
	private Deque<NodoTreeBean> nodos;

	/**
	 * Lee el fichero de menú.
	 * @param fichero ruta del fichero XML
	 * @return nodos de primer nivel (clave y valor el mismo nodo)
	 * @throws Exception si el fichero no existe o no es XML válido
	 */
	public LinkedHashMap<NodoTreeBean, NodoTreeBean> cargar(String fichero) throws Exception {
		File file = new File(fichero);
		if (!file.isFile()) {
			throw new FileNotFoundException("No existe el fichero de men\u00fa " + fichero);
		}
		raices = new LinkedHashMap<NodoTreeBean, NodoTreeBean>();
		pila = new ArrayDeque<MenuOfTreeBean>();
		nodos = new ArrayDeque<NodoTreeBean>();
		SAXParserFactory factoria = SAXParserFactory.newInstance();
		factoria.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factoria.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factoria.newSAXParser();
		parser.parse(file, this);
		return raices;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes ats) {
		if (qName.equals("menu")) {
			MenuOfTreeBean menu = new MenuOfTreeBean();
			leerComunes(menu, ats);
			String check = ats.getValue("check");
			if (check != null && !check.equals("")) {
				menu.setIsTipoCheck(Boolean.valueOf(check));
			}
			try {
				menu.setOpcionPorDefecto(Integer.decode(ats.getValue("opcionPorDefecto").trim()));
			} catch (Exception e) {
				menu.setOpcionPorDefecto(Integer.valueOf(1));
			}
			añadir(menu);
			pila.push(menu);
			nodos.push(menu);
		} else if (qName.equals("menuItem")) {
			ItemOfTreeBean item = new ItemOfTreeBean();
			leerComunes(item, ats);
			String opcion = ats.getValue("opcion");
			if (opcion != null && !opcion.trim().equals("")) {
				item.setOpcion(Integer.decode(opcion.trim()));
			}
			String check = ats.getValue("check");
			if (check != null && !check.equals("")) {
				item.setIsTipoCheck(Boolean.valueOf(check));
			} else {
				item.setIsTipoCheck(checkHeredado());
			}
			añadir(item);
			nodos.push(item);
		} else if (qName.equals("imagen") && !nodos.isEmpty()) {
			try {
				ImagenDeMenu.DimensionImagen dimension = ImagenDeMenu.DimensionImagen.valueOf(ats.getValue("dimensionImagen"));
				nodos.peek().getImagenes().put(dimension, new ImagenDeMenu(ats.getValue("idImagen"), dimension));
			} catch (Exception e) {
				// dimensión desconocida: se ignora la imagen
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equals("menu")) {
			pila.pop();
			nodos.pop();
		} else if (qName.equals("menuItem")) {
			nodos.pop();
		}
	}

	/** Lee los atributos comunes a carpetas y opciones */
	private static void leerComunes(NodoTreeBean nodo, Attributes ats) {
		nodo.setNombreItem(ats.getValue("nombreItem"));
		nodo.setIdImagen(ats.getValue("idImagen"));
		nodo.setNombreImagen(ats.getValue("nombreImagen"));
		nodo.setAccesoRapido(ats.getValue("accesoRapido"));
	}

	/** Añade el nodo a la carpeta abierta o, si no hay, a los nodos de primer nivel */
	private void añadir(NodoTreeBean nodo) {
		if (pila.isEmpty()) {
			raices.put(nodo, nodo);
		} else {
			pila.peek().getHashMapItem().put(nodo, nodo);
		}
	}

	/** Check de la carpeta más cercana que lo indique (null si ninguna) */
	private Boolean checkHeredado() {
		for (MenuOfTreeBean menu : pila) {
			if (menu.getIsTipoCheck() != null) {
				return menu.getIsTipoCheck();
			}
		}
		return null;
	}
}
