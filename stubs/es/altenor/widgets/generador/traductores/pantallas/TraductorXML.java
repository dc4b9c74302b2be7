/* Sustituto de la biblioteca es.altenor.widgets del fabricante (generador de pantallas): traductor del XML de pantallas Protocom a un árbol de nodos. */
package es.altenor.widgets.generador.traductores.pantallas;

import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.constantes.ConstantesPantallasXML;
import es.altenor.widgets.generador.traductores.elementos.DatosAreaGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;
import es.altenor.widgets.generador.traductores.elementos.DatosCombo;
import es.altenor.widgets.generador.traductores.elementos.DatosEtiqueta;
import es.altenor.widgets.generador.traductores.elementos.DatosNodo;
import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;
import es.altenor.widgets.generador.traductores.elementos.DatosTab;
import es.altenor.widgets.generador.traductores.elementos.INodo;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import utils.LogDatisa;

/**
 * Lee el XML de una pantalla Protocom y devuelve su árbol de nodos:
 * pantalla → pestañas → controles (y columnas dentro de los grids).
 * <pre>
 * &lt;pantalla nombre="p" titulo="T" ancho="60" alto="16"&gt;
 *   &lt;tab nombre="t1" id="1" titulo="General" campoInicial="11"&gt;
 *     &lt;etiqueta id="10" nombre="lbl" texto="Código:" fila="1" columna="1" ancho="8"/&gt;
 *     &lt;entradaSalida id="11" nombre="codigo" tipoDato="12" fila="1" columna="10" ancho="10"/&gt;
 *     &lt;salida .../&gt; &lt;canvas .../&gt; &lt;cuadro .../&gt;
 *     &lt;combo id="12" nombre="c" fichero="f.xml" referencia="r" .../&gt;
 *     &lt;grid id="20" nombre="g" fila="4" columna="1" ancho="50" alto="6"&gt;
 *       &lt;columna id="21" nombre="art" titulo="Artículo" columna="1" ancho="10"/&gt;
 *     &lt;/grid&gt;
 *   &lt;/tab&gt;
 * &lt;/pantalla&gt;
 * </pre>
 * Los controles que cuelgan directamente de la pantalla forman una pestaña implícita.
 */
public class TraductorXML {

	/**
	 * Traduce el texto XML de una pantalla.
	 * @param xml texto de la pantalla
	 * @return nodo raíz (de tipo Pantalla)
	 * @throws Exception si el XML no se puede leer o no es una pantalla
	 */
	public INodo cargarTexto(String xml) throws Exception {
		DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
		fabrica.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder constructor = fabrica.newDocumentBuilder();
		Document documento = constructor.parse(new InputSource(new StringReader(xml)));
		Element raiz = documento.getDocumentElement();
		if (!ConstantesPantallasXML.P_PANTALLA.equals(raiz.getNodeName())) {
			throw new IllegalArgumentException("El XML no es una pantalla: " + raiz.getNodeName());
		}

		DatosPantalla datosPantalla = new DatosPantalla(atributo(raiz, "nombre"), atributo(raiz, "titulo"));
		leerGeometria(raiz, datosPantalla);
		Nodo pantalla = new Nodo(datosPantalla);

		Nodo tabImplicito = null;
		for (Element hijo : elementosHijos(raiz)) {
			if (ConstantesPantallasXML.P_TAB.equals(hijo.getNodeName())) {
				pantalla.hijos.add(leerTab(hijo));
			} else {
				if (tabImplicito == null) {
					tabImplicito = new Nodo(new DatosTab(datosPantalla.getNombre(), 0, datosPantalla.getTitulo(),
							entero(raiz, "campoInicial", -1)));
					pantalla.hijos.add(tabImplicito);
				}
				INodo control = leerControl(hijo);
				if (control != null) {
					tabImplicito.hijos.add(control);
				}
			}
		}
		if (pantalla.hijos.isEmpty()) {
			pantalla.hijos.add(new Nodo(new DatosTab(datosPantalla.getNombre(), 0, datosPantalla.getTitulo(), -1)));
		}
		return pantalla;
	}

	private INodo leerTab(Element elemento) {
		DatosTab datos = new DatosTab(atributo(elemento, "nombre"), entero(elemento, "id", 0),
				atributo(elemento, "titulo"), entero(elemento, "campoInicial", -1));
		Nodo tab = new Nodo(datos);
		for (Element hijo : elementosHijos(elemento)) {
			INodo control = leerControl(hijo);
			if (control != null) {
				tab.hijos.add(control);
			}
		}
		return tab;
	}

	private INodo leerControl(Element elemento) {
		String etiqueta = elemento.getNodeName();
		String nombre = atributo(elemento, "nombre");
		int id = entero(elemento, "id", 0);
		DatosNodo datos;

		if (ConstantesPantallasXML.P_ETIQUETA.equals(etiqueta)) {
			datos = new DatosEtiqueta(nombre, id, atributo(elemento, "texto"));
		} else if (ConstantesPantallasXML.P_ENTRADA_SALIDA.equals(etiqueta)) {
			datos = leerCampo(elemento, TipoNodo.EntradaSalida);
		} else if (ConstantesPantallasXML.P_SALIDA.equals(etiqueta)) {
			datos = leerCampo(elemento, TipoNodo.Salida);
		} else if (ConstantesPantallasXML.P_CANVAS.equals(etiqueta)) {
			datos = leerCampo(elemento, TipoNodo.Canvas);
		} else if (ConstantesPantallasXML.P_CUADRO.equals(etiqueta)) {
			datos = leerCampo(elemento, TipoNodo.Cuadro);
		} else if (ConstantesPantallasXML.P_COMBO.equals(etiqueta)) {
			datos = new DatosCombo(nombre, id, atributo(elemento, "fichero"), atributo(elemento, "referencia"));
		} else if (ConstantesPantallasXML.P_GRID.equals(etiqueta)) {
			datos = new DatosAreaGrid(nombre, id);
		} else {
			LogDatisa.getLoggerAplicacion().warn("Etiqueta de pantalla Protocom desconocida: " + etiqueta);
			return null;
		}
		leerGeometria(elemento, datos);
		Nodo nodo = new Nodo(datos);

		if (datos instanceof DatosAreaGrid) {
			for (Element hijo : elementosHijos(elemento)) {
				if (ConstantesPantallasXML.P_COLUMNA.equals(hijo.getNodeName())) {
					TipoNodo tipo = "salida".equalsIgnoreCase(atributo(hijo, "tipo")) ? TipoNodo.Salida : TipoNodo.EntradaSalida;
					DatosCampo columna = leerCampo(hijo, tipo);
					leerGeometria(hijo, columna);
					nodo.hijos.add(new Nodo(columna));
				}
			}
		}
		return nodo;
	}

	private DatosCampo leerCampo(Element elemento, TipoNodo tipo) {
		DatosCampo datos = new DatosCampo(tipo, atributo(elemento, "nombre"), entero(elemento, "id", 0));
		datos.setTipoDato(atributo(elemento, "tipoDato"));
		datos.setTitulo(atributo(elemento, "titulo"));
		datos.setValor(atributo(elemento, "valor"));
		return datos;
	}

	private void leerGeometria(Element elemento, DatosNodo datos) {
		datos.setFila(entero(elemento, "fila", 1));
		datos.setColumna(entero(elemento, "columna", 1));
		datos.setAlto(entero(elemento, "alto", 1));
		datos.setAncho(entero(elemento, "ancho", 1));
		datos.setDesplazamiento(entero(elemento, "desplazamiento", 0));
	}

	private static ArrayList<Element> elementosHijos(Element padre) {
		ArrayList<Element> lista = new ArrayList<Element>();
		NodeList hijos = padre.getChildNodes();
		for (int i = 0; i < hijos.getLength(); i++) {
			if (hijos.item(i).getNodeType() == Node.ELEMENT_NODE) {
				lista.add((Element) hijos.item(i));
			}
		}
		return lista;
	}

	private static String atributo(Element elemento, String nombre) {
		return elemento.hasAttribute(nombre) ? elemento.getAttribute(nombre) : null;
	}

	private static int entero(Element elemento, String nombre, int defecto) {
		String valor = atributo(elemento, nombre);
		if (valor == null || valor.trim().isEmpty()) {
			return defecto;
		}
		try {
			// Se admiten valores con decimales ("3.0"): se toma la parte entera
			return (int) Double.parseDouble(valor.trim());
		} catch (NumberFormatException e) {
			LogDatisa.getLoggerAplicacion().warn("Valor no numérico en el atributo " + nombre + ": " + valor);
			return defecto;
		}
	}

	/**
	 * Nodo del árbol traducido.
	 */
	private static class Nodo implements INodo {

		private final DatosNodo datos;
		private final ArrayList<INodo> hijos = new ArrayList<INodo>();

		Nodo(DatosNodo datos) {
			this.datos = datos;
		}

		@Override
		public DatosNodo getDatos() {
			return datos;
		}

		@Override
		public ArrayList<INodo> getListaHijos() {
			return hijos;
		}
	}
}
