/* Sustituto de la biblioteca "application" del fabricante (editor JavaFX del árbol de navegación): editor sencillo
 * que muestra el árbol (arbol.xml) y la lista de elementos disponibles, permite añadir, quitar, renombrar y
 * reordenar nodos y graba el árbol en su fichero. */
package application;

import java.io.File;
import java.util.ArrayList;

import javafx.geometry.Insets;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import utils.LogDatisa;

/**
 * Estado y contenido del editor del árbol de navegación. El árbol es un XML cuyos elementos son los nodos
 * (se muestran por su atributo nombre, texto, descripcion o id); los elementos disponibles son los hijos de la
 * raíz del XML de elementos que envía el servidor.
 */
public class ConfiguradorDeArbolFX {

	/** true si el usuario ha grabado cambios en el árbol desde {@link #setDatos} */
	public static boolean seHaModificadoUnaVez = false;

	private static String ficheroArbol = null;

	private static String ficheroElementos = null;

	/**
	 * Fija los ficheros con los que trabajará el editor y reinicia la marca de modificación.
	 * @param xmlArbol fichero del árbol (se crea vacío si no existe)
	 * @param xmlElementos fichero con los elementos que se pueden añadir
	 */
	public static void setDatos(String xmlArbol, String xmlElementos) {
		ficheroArbol = xmlArbol;
		ficheroElementos = xmlElementos;
		seHaModificadoUnaVez = false;
	}

	/** Lee un XML; si no existe devuelve un documento con la raíz indicada */
	static Document leer(String fichero, String raizPorDefecto) throws Exception {
		DocumentBuilderFactory factoria = DocumentBuilderFactory.newInstance();
		factoria.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factoria.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = factoria.newDocumentBuilder();
		if (fichero != null && new File(fichero).isFile()) {
			return builder.parse(new File(fichero));
		}
		Document documento = builder.newDocument();
		documento.appendChild(documento.createElement(raizPorDefecto));
		return documento;
	}

	/** Graba el árbol en su fichero y marca la modificación */
	static void grabar(Document arbol) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(arbol), new StreamResult(new File(ficheroArbol)));
		seHaModificadoUnaVez = true;
	}

	/** Texto con el que se muestra un nodo */
	static String etiqueta(Element e) {
		for (String atributo : new String[] { "nombre", "texto", "descripcion", "id" }) {
			if (!e.getAttribute(atributo).equals("")) {
				return e.getAttribute(atributo);
			}
		}
		return e.getTagName();
	}

	/** Atributo con el que se renombra un nodo (el que se muestra, o "nombre") */
	private static String atributoNombre(Element e) {
		for (String atributo : new String[] { "nombre", "texto", "descripcion" }) {
			if (!e.getAttribute(atributo).equals("")) {
				return atributo;
			}
		}
		return "nombre";
	}

	private static ArrayList<Element> hijos(Node nodo) {
		ArrayList<Element> lista = new ArrayList<Element>();
		NodeList l = nodo.getChildNodes();
		for (int i = 0; i < l.getLength(); i++) {
			if (l.item(i).getNodeType() == Node.ELEMENT_NODE) {
				lista.add((Element) l.item(i));
			}
		}
		return lista;
	}

	private static TreeItem<Element> itemDe(Element e) {
		TreeItem<Element> item = new TreeItem<Element>(e);
		item.setExpanded(true);
		for (Element hijo : hijos(e)) {
			item.getChildren().add(itemDe(hijo));
		}
		return item;
	}

	/**
	 * Construye el contenido del editor.
	 * @param alCerrar acción del botón Cerrar
	 * @return contenido de la ventana
	 * @throws Exception si no se pueden leer los ficheros
	 */
	static Parent crearContenido(Runnable alCerrar) throws Exception {
		final Document arbol = leer(ficheroArbol, "arbol");
		final Document elementos = leer(ficheroElementos, "elementos");

		final TreeView<Element> vistaArbol = new TreeView<Element>(itemDe(arbol.getDocumentElement()));
		vistaArbol.setCellFactory(v -> new TreeCell<Element>() {
			@Override
			protected void updateItem(Element e, boolean vacio) {
				super.updateItem(e, vacio);
				setText(vacio || e == null ? null : etiqueta(e));
			}
		});
		final ListView<Element> vistaElementos = new ListView<Element>();
		vistaElementos.getItems().addAll(hijos(elementos.getDocumentElement()));
		vistaElementos.setCellFactory(v -> new ListCell<Element>() {
			@Override
			protected void updateItem(Element e, boolean vacio) {
				super.updateItem(e, vacio);
				setText(vacio || e == null ? null : etiqueta(e));
			}
		});

		final TextField nombre = new TextField();
		final Label estado = new Label();
		Button añadir = new Button("A\u00f1adir");
		Button quitar = new Button("Eliminar");
		Button renombrar = new Button("Renombrar");
		Button subir = new Button("Subir");
		Button bajar = new Button("Bajar");
		Button guardar = new Button("Guardar");
		Button cerrar = new Button("Cerrar");

		vistaArbol.getSelectionModel().selectedItemProperty().addListener((o, viejo, nuevo) -> {
			if (nuevo != null) {
				nombre.setText(etiqueta(nuevo.getValue()));
			}
		});
		añadir.setOnAction(e -> {
			Element elegido = vistaElementos.getSelectionModel().getSelectedItem();
			if (elegido == null) {
				return;
			}
			TreeItem<Element> destino = vistaArbol.getSelectionModel().getSelectedItem();
			if (destino == null) {
				destino = vistaArbol.getRoot();
			}
			Element copia = (Element) arbol.importNode(elegido, true);
			destino.getValue().appendChild(copia);
			TreeItem<Element> item = itemDe(copia);
			destino.getChildren().add(item);
			destino.setExpanded(true);
			vistaArbol.getSelectionModel().select(item);
		});
		quitar.setOnAction(e -> {
			TreeItem<Element> item = vistaArbol.getSelectionModel().getSelectedItem();
			if (item != null && item.getParent() != null) {
				item.getValue().getParentNode().removeChild(item.getValue());
				item.getParent().getChildren().remove(item);
			}
		});
		renombrar.setOnAction(e -> {
			TreeItem<Element> item = vistaArbol.getSelectionModel().getSelectedItem();
			if (item != null && !nombre.getText().trim().equals("")) {
				item.getValue().setAttribute(atributoNombre(item.getValue()), nombre.getText().trim());
				vistaArbol.refresh();
			}
		});
		subir.setOnAction(e -> mover(vistaArbol, -1));
		bajar.setOnAction(e -> mover(vistaArbol, 1));
		guardar.setOnAction(e -> {
			try {
				grabar(arbol);
				estado.setText("\u00c1rbol guardado");
			} catch (Exception ex) {
				LogDatisa.getLoggerAplicacion().error("Error al guardar el \u00e1rbol de navegaci\u00f3n " + ficheroArbol, ex);
				estado.setText("No se ha podido guardar: " + ex.getMessage());
			}
		});
		cerrar.setOnAction(e -> alCerrar.run());

		HBox botones = new HBox(6, añadir, quitar, new Label("Nombre:"), nombre, renombrar, subir, bajar, guardar, cerrar);
		botones.setPadding(new Insets(6));
		VBox derecha = new VBox(4, new Label("Elementos disponibles"), vistaElementos);
		derecha.setPadding(new Insets(6));
		VBox izquierda = new VBox(4, new Label("\u00c1rbol de navegaci\u00f3n"), vistaArbol);
		izquierda.setPadding(new Insets(6));
		BorderPane raiz = new BorderPane();
		raiz.setCenter(izquierda);
		raiz.setRight(derecha);
		raiz.setTop(botones);
		raiz.setBottom(estado);
		return raiz;
	}

	/** Mueve el nodo seleccionado entre sus hermanos */
	private static void mover(TreeView<Element> vista, int desplazamiento) {
		TreeItem<Element> item = vista.getSelectionModel().getSelectedItem();
		if (item == null || item.getParent() == null) {
			return;
		}
		TreeItem<Element> padre = item.getParent();
		int i = padre.getChildren().indexOf(item);
		int j = i + desplazamiento;
		if (j < 0 || j >= padre.getChildren().size()) {
			return;
		}
		Element e = item.getValue();
		Element vecino = padre.getChildren().get(j).getValue();
		Node contenedor = e.getParentNode();
		contenedor.removeChild(e);
		if (desplazamiento < 0) {
			contenedor.insertBefore(e, vecino);
		} else {
			contenedor.insertBefore(e, vecino.getNextSibling());
		}
		padre.getChildren().remove(item);
		padre.getChildren().add(j, item);
		vista.getSelectionModel().select(item);
	}
}
