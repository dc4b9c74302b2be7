/* Sustituto de la biblioteca es.altenor.informes del fabricante: traduce plantillas y datos del servidor al modelo del motor. */
package es.altenor.informes.controlador.funciones;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import es.altenor.informes.controlador.exceptions.ExcepcionLectorSAX;
import es.altenor.informes.controlador.lectores.LectorSAXDatos;
import es.altenor.informes.modelo.Documento;
import es.altenor.informes.modelo.Documento.Elemento;
import es.altenor.informes.modelo.Registro;
import es.altenor.informes.modelo.enums.TipoDimension;
import es.altenor.informes.modelo.enums.TipoDocumento;
import es.altenor.widgets.webServices.SQLEntity.QueryFiltro;

/**
 * Traduce una plantilla XML a un {@link Documento} y el XML de datos del servidor al formato que leen los escritores.
 * <p>Formato de plantilla:</p>
 * <pre>
 * &lt;plantilla nombre="factura" tipo="Documento" apaisado="false" periodos="0" documentoXLS="" documentoDOC=""&gt;
 *   &lt;pagina ancho="210" alto="297" margen="10" filas="1" columnas="1"/&gt;
 *   &lt;tabla nombre="CLIENTES"/&gt;
 *   &lt;texto x="20" y="20" tamano="14" negrita="true"&gt;Factura {NUMERO}&lt;/texto&gt;
 *   &lt;campo nombre="CLIENTE" x="20" y="30"/&gt;
 *   &lt;linea x="20" y="35" x2="190" y2="35"/&gt;
 *   &lt;imagen fichero="logo.png" x="150" y="10" ancho="40" alto="20"/&gt;
 *   &lt;detalle origen="LINEA" y="50" altoFila="6"&gt;&lt;columna campo="ARTICULO" x="20"/&gt;...&lt;/detalle&gt;
 * &lt;/plantilla&gt;
 * </pre>
 */
public class TraductorDePlantillas {

	/**
	 * Carga una plantilla.
	 * @param plantilla fichero XML de la plantilla
	 * @param datos fichero de datos (no se usa para cargar la plantilla; puede ser null)
	 * @param tipo tipo de documento pedido (si la plantilla no lo indica)
	 * @return el documento con la página y los elementos de la plantilla
	 * @throws ExcepcionLectorSAX si la plantilla no existe o no es válida
	 */
	public static Documento traducirPlantilla(File plantilla, File datos, TipoDocumento tipo) throws ExcepcionLectorSAX {
		if (plantilla == null || !plantilla.isFile())
			throw new ExcepcionLectorSAX("No existe la plantilla " + plantilla);
		Element raiz;
		try {
			DocumentBuilderFactory factoria = DocumentBuilderFactory.newInstance();
			factoria.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			raiz = factoria.newDocumentBuilder().parse(plantilla).getDocumentElement();
		} catch (Exception e) {
			throw new ExcepcionLectorSAX("Plantilla no válida " + plantilla + ": " + e.getMessage(), e);
		}
		String nombre = raiz.getAttribute("nombre");
		if (nombre.isEmpty()) {
			nombre = plantilla.getName();
			if (nombre.contains("."))
				nombre = nombre.substring(0, nombre.lastIndexOf('.'));
		}
		TipoDocumento tipoDoc = raiz.hasAttribute("tipo") ? TipoDocumento.getTipo(raiz.getAttribute("tipo")) : tipo;
		if (tipoDoc == null)
			tipoDoc = TipoDocumento.Documento;
		Documento documento = new Documento(nombre, tipoDoc, plantilla.getAbsolutePath(), TipoDimension.MILIMETROS);
		documento.setApaisado(Boolean.parseBoolean(raiz.getAttribute("apaisado")));
		documento.setPeriodos((int) numero(raiz, "periodos", 0));
		if (!raiz.getAttribute("documentoXLS").isEmpty())
			documento.setDocumentoXLS(raiz.getAttribute("documentoXLS"));
		if (!raiz.getAttribute("documentoDOC").isEmpty())
			documento.setDocumentoDOC(raiz.getAttribute("documentoDOC"));

		NodeList hijos = raiz.getChildNodes();
		for (int i = 0; i < hijos.getLength(); i++) {
			if (hijos.item(i).getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element e = (Element) hijos.item(i);
			switch (e.getTagName()) {
			case "pagina":
				Documento.ConfiguracionPagina pagina = documento.getConfiguracionPagina();
				pagina.setAncho(numero(e, "ancho", pagina.getAncho()));
				pagina.setAlto(numero(e, "alto", pagina.getAlto()));
				pagina.setMargen(numero(e, "margen", pagina.getMargen()));
				pagina.setFilas((int) numero(e, "filas", 1));
				pagina.setColumnas((int) numero(e, "columnas", 1));
				break;
			case "tabla":
				documento.getTablas().add(e.getAttribute("nombre"));
				break;
			case "texto":
			case "campo":
			case "linea":
			case "imagen":
			case "detalle":
				Elemento elemento = leerElemento(e);
				documento.getElementos().add(elemento);
				if ("imagen".equals(elemento.tipo) && elemento.texto != null && !elemento.texto.startsWith("{"))
					documento.getListaImagenes().add(new File(plantilla.getAbsoluteFile().getParentFile(), elemento.texto).getPath());
				break;
			default:
				break;
			}
		}
		return documento;
	}

	private static Elemento leerElemento(Element e) {
		Elemento elemento = new Elemento();
		elemento.tipo = e.getTagName();
		elemento.x = numero(e, "x", 0);
		elemento.y = numero(e, "y", 0);
		elemento.ancho = numero(e, "ancho", 0);
		elemento.alto = numero(e, "alto", 0);
		elemento.x2 = numero(e, "x2", elemento.x);
		elemento.y2 = numero(e, "y2", elemento.y);
		elemento.tamano = numero(e, "tamano", 10);
		elemento.negrita = Boolean.parseBoolean(e.getAttribute("negrita"));
		elemento.altoFila = numero(e, "altoFila", 5);
		elemento.origen = e.getAttribute("origen");
		elemento.campo = e.hasAttribute("nombre") ? e.getAttribute("nombre") : e.getAttribute("campo");
		if ("imagen".equals(elemento.tipo))
			elemento.texto = e.getAttribute("fichero");
		else if ("texto".equals(elemento.tipo))
			elemento.texto = e.getTextContent();
		if ("detalle".equals(elemento.tipo)) {
			NodeList columnas = e.getElementsByTagName("columna");
			for (int i = 0; i < columnas.getLength(); i++) {
				Elemento columna = leerElemento((Element) columnas.item(i));
				columna.tipo = "campo";
				if (!((Element) columnas.item(i)).hasAttribute("tamano"))
					columna.tamano = elemento.tamano;
				elemento.columnas.add(columna);
			}
		}
		return elemento;
	}

	private static float numero(Element e, String atributo, float defecto) {
		String valor = e.getAttribute(atributo).trim();
		if (valor.isEmpty())
			return defecto;
		try {
			return Float.parseFloat(valor.replace(',', '.'));
		} catch (NumberFormatException ex) {
			return defecto;
		}
	}

	/**
	 * Guarda un documento como plantilla XML (el formato que lee {@link #traducirPlantilla}).
	 */
	public static void escribirPlantilla(Documento documento, File destino) throws Exception {
		org.w3c.dom.Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element raiz = xml.createElement("plantilla");
		xml.appendChild(raiz);
		raiz.setAttribute("nombre", documento.getNombre());
		raiz.setAttribute("tipo", documento.getTipo().name());
		raiz.setAttribute("apaisado", Boolean.toString(documento.isApaisado()));
		raiz.setAttribute("periodos", Integer.toString(documento.getPeriodos()));
		if (documento.getDocumentoXLS() != null)
			raiz.setAttribute("documentoXLS", documento.getDocumentoXLS());
		if (documento.getDocumentoDOC() != null)
			raiz.setAttribute("documentoDOC", documento.getDocumentoDOC());
		Documento.ConfiguracionPagina conf = documento.getConfiguracionPagina();
		Element pagina = xml.createElement("pagina");
		pagina.setAttribute("ancho", Float.toString(conf.getAncho()));
		pagina.setAttribute("alto", Float.toString(conf.getAlto()));
		pagina.setAttribute("margen", Float.toString(conf.getMargen()));
		pagina.setAttribute("filas", Integer.toString(conf.getFilas()));
		pagina.setAttribute("columnas", Integer.toString(conf.getColumnas()));
		raiz.appendChild(pagina);
		for (String tabla : documento.getTablas()) {
			Element t = xml.createElement("tabla");
			t.setAttribute("nombre", tabla);
			raiz.appendChild(t);
		}
		for (Elemento elemento : documento.getElementos())
			raiz.appendChild(escribirElemento(xml, elemento, elemento.tipo));
		guardar(xml, destino);
	}

	private static Element escribirElemento(org.w3c.dom.Document xml, Elemento elemento, String etiqueta) {
		Element e = xml.createElement(etiqueta);
		e.setAttribute("x", Float.toString(elemento.x));
		e.setAttribute("y", Float.toString(elemento.y));
		e.setAttribute("tamano", Float.toString(elemento.tamano));
		if (elemento.negrita)
			e.setAttribute("negrita", "true");
		if ("linea".equals(etiqueta)) {
			e.setAttribute("x2", Float.toString(elemento.x2));
			e.setAttribute("y2", Float.toString(elemento.y2));
		} else if ("imagen".equals(etiqueta)) {
			e.setAttribute("fichero", elemento.texto);
			e.setAttribute("ancho", Float.toString(elemento.ancho));
			e.setAttribute("alto", Float.toString(elemento.alto));
		} else if ("texto".equals(etiqueta)) {
			e.setTextContent(elemento.texto);
		} else if ("campo".equals(etiqueta) || "columna".equals(etiqueta)) {
			e.setAttribute("campo".equals(etiqueta) ? "nombre" : "campo", elemento.campo);
		} else if ("detalle".equals(etiqueta)) {
			e.setAttribute("origen", elemento.origen != null ? elemento.origen : "");
			e.setAttribute("altoFila", Float.toString(elemento.altoFila));
			for (Elemento columna : elemento.columnas)
				e.appendChild(escribirElemento(xml, columna, "columna"));
		}
		return e;
	}

	/**
	 * Traduce el XML de datos que manda el servidor al formato de datos del motor.
	 * @param datosServidor XML del servidor
	 * @param salida fichero traducido que leerá {@link LectorSAXDatos}
	 * @param tipo tipo del documento
	 */
	public static void traducirDatos(File datosServidor, File salida, TipoDocumento tipo) throws ExcepcionLectorSAX {
		// Un informe avanzado no trae datos: sus valores son las fórmulas de la plantilla, que el escritor pide al servidor
		if ((tipo == TipoDocumento.InformeAvanzadoXLS || tipo == TipoDocumento.InformeAvanzadoDOC) && !datosServidor.isFile()) {
			escribirDatos(new java.util.ArrayList<Registro>(), salida);
			return;
		}
		escribirDatos(LectorSAXDatos.leerRegistros(datosServidor.getAbsolutePath()), salida);
	}

	/**
	 * Genera los datos de un listado: los registros del fichero de datos que cumplen los filtros elegidos, en el formato del motor.
	 * @param documento listado cargado (con sus filtros)
	 * @param salida fichero de datos generado
	 * @param datos XML de datos del servidor
	 */
	public static void generarDatos(Documento documento, File salida, File datos) throws ExcepcionLectorSAX {
		List<Registro> registros = LectorSAXDatos.leerRegistros(datos.getAbsolutePath());
		List<Registro> filtrados = new java.util.ArrayList<Registro>();
		for (Registro registro : registros) {
			boolean cumple = true;
			for (QueryFiltro filtro : documento.getFiltros())
				cumple &= cumple(registro.getCampos().get(filtro.getCampo()), filtro.getOperador(), filtro.getValor());
			if (cumple)
				filtrados.add(registro);
		}
		escribirDatos(filtrados, salida);
	}

	/**
	 * Indica si un valor cumple un filtro (=, &lt;&gt;, &lt;, &gt;, &lt;=, &gt;=, LIKE con %); compara como número si ambos lo son.
	 */
	private static boolean cumple(String valor, String operador, String referencia) {
		if (valor == null)
			return false;
		String op = operador != null ? operador.trim().toUpperCase() : "=";
		if (op.equals("LIKE")) {
			String patron = java.util.regex.Pattern.quote(referencia != null ? referencia : "").replace("%", "\\E.*\\Q");
			return valor.matches("(?i)" + patron);
		}
		int comparacion;
		try {
			comparacion = Double.compare(Double.parseDouble(valor.replace(',', '.')), Double.parseDouble(referencia.replace(',', '.')));
		} catch (Exception e) {
			comparacion = valor.compareToIgnoreCase(referencia != null ? referencia : "");
		}
		switch (op) {
		case "<>":
		case "!=":
			return comparacion != 0;
		case "<":
			return comparacion < 0;
		case ">":
			return comparacion > 0;
		case "<=":
			return comparacion <= 0;
		case ">=":
			return comparacion >= 0;
		default:
			return comparacion == 0;
		}
	}

	/**
	 * Escribe registros en el formato de datos del motor.
	 */
	public static void escribirDatos(List<Registro> registros, File salida) throws ExcepcionLectorSAX {
		try {
			org.w3c.dom.Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element raiz = xml.createElement("datos");
			xml.appendChild(raiz);
			for (Registro registro : registros) {
				Element r = xml.createElement("registro");
				raiz.appendChild(r);
				for (Map.Entry<String, String> campo : registro.getCampos().entrySet())
					r.appendChild(campo(xml, campo.getKey(), campo.getValue()));
				for (Map.Entry<String, List<Map<String, String>>> grupo : registro.getGrupos().entrySet()) {
					for (Map<String, String> linea : grupo.getValue()) {
						Element g = xml.createElement("grupo");
						g.setAttribute("nombre", grupo.getKey());
						for (Map.Entry<String, String> campo : linea.entrySet())
							g.appendChild(campo(xml, campo.getKey(), campo.getValue()));
						r.appendChild(g);
					}
				}
			}
			guardar(xml, salida);
		} catch (Exception e) {
			throw new ExcepcionLectorSAX("No se pudieron escribir los datos en " + salida + ": " + e.getMessage(), e);
		}
	}

	private static Element campo(org.w3c.dom.Document xml, String nombre, String valor) {
		Element c = xml.createElement("campo");
		c.setAttribute("nombre", nombre);
		c.setTextContent(valor);
		return c;
	}

	private static void guardar(org.w3c.dom.Document xml, File destino) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.transform(new DOMSource(xml), new StreamResult(destino));
	}
}
