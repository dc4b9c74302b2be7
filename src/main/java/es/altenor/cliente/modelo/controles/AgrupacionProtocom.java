package es.altenor.cliente.modelo.controles;

import es.altenor.cliente.modelo.interfaces.IContenedorProtocom;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;
import es.altenor.widgets.generador.traductores.elementos.DatosEtiqueta;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import utils.LogDatisa;

/**
 * Agrupación de una pantalla Protocom: un recuadro cuyos campos llegan del servidor
 * como un fichero XML (orden actualizarCampo con el nombre del fichero) y se crean dentro.
 * Los campos usan las unidades de las pantallas del cliente (x, y, ancho, alto de 20 píxeles).
 */
public class AgrupacionProtocom extends ControlProtocom implements IContenedorProtocom {

	/** Píxeles por unidad de posición y tamaño en el XML de campos. */
	private static final int PIXELES_UNIDAD = 20;

	/**
	 * Crea la agrupación vacía.
	 * @param padre composite de la pantalla
	 * @param datos datos de la agrupación (nombre, id y geometría)
	 */
	public AgrupacionProtocom(Composite padre, DatosCampo datos) {
		super(padre, datos.getNombre(), datos.getId());
		inicializar();
	}

	@Override
	public Composite getComposite() {
		return this;
	}

	/**
	 * Sustituye los campos de la agrupación por los del XML recibido. Admite las etiquetas
	 * label/etiqueta, editBox/textBox/entradaSalida, salida y multiLine/browser; los nodos
	 * contenedores (pantalla, tab, agrupacion) se recorren.
	 * @param nodo documento o nodo raíz del XML de campos
	 */
	public void cargarXMLCampos(Node nodo) {
		for (Control hijo : getChildren()) {
			hijo.dispose();
		}

		if (nodo instanceof Document) {
			nodo = ((Document) nodo).getDocumentElement();
		}
		if (nodo != null) {
			leerNodo(nodo);
		}
		layout(true, true);
	}

	private void leerNodo(Node nodo) {
		String etiqueta = nodo.getNodeName();
		if (etiqueta.equals("pantalla") || etiqueta.equals("tab") || etiqueta.equals("agrupacion")) {
			NodeList hijos = nodo.getChildNodes();
			for (int i = 0; i < hijos.getLength(); i++) {
				if (hijos.item(i).getNodeType() == Node.ELEMENT_NODE) {
					leerNodo(hijos.item(i));
				}
			}
			return;
		}

		NamedNodeMap atributos = nodo.getAttributes();
		String nombre = atributo(atributos, "nombre", "");
		int id = entero(atributos, "id", 0);
		ControlProtocom control = null;
		int alto = 1;

		if (etiqueta.equals("label") || etiqueta.equals("etiqueta")) {
			String texto = atributo(atributos, "titulo", atributo(atributos, "texto", ""));
			control = new LabelProtocom(this, new DatosEtiqueta(nombre, id, texto));
		} else if (etiqueta.equals("editBox") || etiqueta.equals("textBox") || etiqueta.equals("entradaSalida")
				|| etiqueta.equals("salida")) {
			boolean salida = etiqueta.equals("salida") || "false".equals(atributo(atributos, "enabled", "true"));
			DatosCampo datos = new DatosCampo(salida ? TipoNodo.Salida : TipoNodo.EntradaSalida, nombre, id);
			datos.setAncho(entero(atributos, "ancho", 1));
			datos.setValor(atributo(atributos, "defaultValue", atributo(atributos, "valor", null)));
			datos.setTipoDato(atributo(atributos, "tipoDato", null));
			control = new CampoTextoProtocom(this, datos);
		} else if (etiqueta.equals("multiLine") || etiqueta.equals("browser")) {
			MultilineProtocom multiline = new MultilineProtocom(this, nombre, id);
			multiline.setFormaetadoHTML(etiqueta.equals("browser"));
			control = multiline;
			alto = entero(atributos, "alto", 4);
		} else {
			LogDatisa.getLoggerAplicacion().warn("Agrupacion " + getNombre() + ": campo de tipo no esperado " + etiqueta);
			return;
		}

		int x = (entero(atributos, "x", 1) - 1) * PIXELES_UNIDAD;
		int y = (entero(atributos, "y", 1) - 1) * PIXELES_UNIDAD;
		int ancho = Math.max(entero(atributos, "ancho", 1), 1) * PIXELES_UNIDAD;
		control.setBounds(x, y, ancho, Math.max(alto, 1) * PIXELES_UNIDAD);
	}

	private static String atributo(NamedNodeMap atributos, String nombre, String defecto) {
		Node n = atributos == null ? null : atributos.getNamedItem(nombre);
		return n != null ? n.getNodeValue() : defecto;
	}

	private static int entero(NamedNodeMap atributos, String nombre, int defecto) {
		String valor = atributo(atributos, nombre, null);
		if (valor == null) {
			return defecto;
		}
		try {
			return (int) Double.parseDouble(valor.trim());
		} catch (NumberFormatException e) {
			return defecto;
		}
	}
}
