/* Sustituto de la biblioteca es.altenor.widgets del fabricante: árbol SWT de menú (normal, de checks, editor y menú
 * rápido) cargado desde el XML de menú, con menú contextual, arrastrar y soltar y grabación del XML. */
package es.altenor.widgets.menu;

import es.altenor.widgets.enums.TipoMenuTree;
import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;
import es.altenor.widgets.menu.utils.ItemOfTreeBean;
import es.altenor.widgets.menu.utils.MenuOfTreeBean;
import es.altenor.widgets.menu.utils.NodoTreeBean;
import es.altenor.widgets.registros.RegistroGeneralImagenes;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.TypedListener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import teclado.MapaTeclado;

import utils.LogDatisa;

/**
 * Árbol de menú de la aplicación. Cada TreeItem lleva como dato su {@link NodoTreeBean}; el Tree lleva como dato
 * este objeto. Los nodos de primer nivel (normalmente una sola carpeta raíz) salen del mapa que se le carga.
 * <ul>
 * <li>NormalTree / QuickNormalTree: solo navegación; los escuchadores del programa lanzan la opción.</li>
 * <li>CheckTree: casillas en cada nodo; marcar una carpeta marca sus hijos.</li>
 * <li>EditorTree / QuickEditorTree: renombrar, eliminar (menú contextual o Supr en el menú rápido) y
 * arrastrar y soltar; cada cambio se graba en el fichero XML.</li>
 * </ul>
 */
public class MenuTreeTable {

	/** Nodo que se está arrastrando (el arrastre es siempre dentro del mismo programa) */
	private static NodoTreeBean nodoArrastrado = null;

	/** Árbol y elemento de origen del arrastre */
	private static MenuTreeTable origenArrastre = null;

	private static TreeItem itemArrastrado = null;

	private final Composite padre;

	private Tree tree;

	private String ficheroXML;

	private String nombre;

	private String nodoInicio;

	private TipoMenuTree tipo;

	private boolean modoTreeRapido;

	private LinkedHashMap<NodoTreeBean, NodoTreeBean> hashMapNodoTree = new LinkedHashMap<NodoTreeBean, NodoTreeBean>();

	private boolean modificado = false;

	private String menuBase = null;

	private Menu popup = null;

	private TreeItem ultimoItem = null;

	private final ArrayList<NodoTreeBean> eliminados = new ArrayList<NodoTreeBean>();

	/**
	 * Crea el árbol (vacío: se rellena con {@link #cargar}).
	 * @param ficheroXML fichero de menú asociado (se graba en él)
	 * @param padre contenedor
	 * @param nodoCheck nodo con las opciones marcadas; si no es null el árbol es de checks
	 * @param nodoInicio nodo de inicio pedido por el servidor
	 * @param tipo modo del árbol
	 * @param modoTreeRapido modo de acceso rápido por letra
	 */
	public MenuTreeTable(String ficheroXML, Composite padre, Node nodoCheck, String nodoInicio, TipoMenuTree tipo, boolean modoTreeRapido) {
		this.padre = padre;
		this.nodoInicio = nodoInicio;
		this.modoTreeRapido = modoTreeRapido;
		this.tipo = nodoCheck != null ? TipoMenuTree.CheckTree : (tipo == null ? TipoMenuTree.NormalTree : tipo);
		setFichero(ficheroXML);
		crearTree();
	}

	// ------------------------------------------------------------------ creación y carga

	private void crearTree() {
		int estilo = SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL;
		if (tipo == TipoMenuTree.CheckTree) {
			estilo |= SWT.CHECK;
		}
		tree = new Tree(padre, estilo);
		tree.setData(this);
		if (esTreeMenuRapido()) {
			tree.setData("tipoMenu", "menuRapido");
		}
		tree.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				if (e.detail == SWT.CHECK && e.item instanceof TreeItem) {
					actualizarCheckArbol((TreeItem) e.item);
				}
			}
		});
		tree.addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event e) {
				// En el menú rápido editable la tecla Supr elimina la opción seleccionada
				if (tipo == TipoMenuTree.QuickEditorTree && e.keyCode == SWT.DEL && tree.getSelectionCount() > 0) {
					TreeItem item = tree.getSelection()[0];
					if (item.getParentItem() != null) {
						trasladarAEliminados(item);
						grabarXMLTree();
					}
					e.doit = false;
				}
			}
		});
		activarArrastre();
		if (tipo == TipoMenuTree.QuickEditorTree) {
			crearPopupEdicion();
		}
		// el contenedor ya estaba colocado: se recoloca para que el árbol nuevo tenga tamaño
		padre.layout(true, true);
	}

	private void setFichero(String ficheroXML) {
		this.ficheroXML = ficheroXML;
		this.nombre = calcularNombre(ficheroXML);
	}

	/** Nombre del menú: nombre del fichero sin ruta, sin el multifile y sin extensión */
	private static String calcularNombre(String fichero) {
		if (fichero == null) {
			return "";
		}
		String n = fichero;
		int dos = n.lastIndexOf(':');
		if (dos > 1) {
			n = n.substring(dos + 1);
		}
		n = new File(n).getName();
		int punto = n.lastIndexOf('.');
		return punto > 0 ? n.substring(0, punto) : n;
	}

	/**
	 * Carga en el árbol los nodos del mapa (sustituye lo que hubiera) y expande la raíz.
	 * @param mapa nodos de primer nivel
	 * @param nodoCheck nodo con las opciones marcadas (solo árboles de checks), puede ser null
	 */
	public void cargar(LinkedHashMap<NodoTreeBean, NodoTreeBean> mapa, Node nodoCheck) {
		hashMapNodoTree = mapa == null ? new LinkedHashMap<NodoTreeBean, NodoTreeBean>() : mapa;
		eliminados.clear();
		modificado = false;
		tree.setRedraw(false);
		try {
			tree.removeAll();
			for (NodoTreeBean nodo : hashMapNodoTree.keySet()) {
				crearItem(null, nodo, -1);
			}
			if (tipo == TipoMenuTree.CheckTree) {
				if (nodoCheck != null) {
					HashSet<Integer> marcadas = cargarCheckFromNode(nodoCheck);
					for (TreeItem item : tree.getItems()) {
						marcarDesdeOpciones(item, marcadas);
					}
				}
				for (TreeItem item : tree.getItems()) {
					recargarNodosCheck(item);
				}
			}
			if (getRaiz() != null) {
				expandeCarpeta(getRaiz());
			}
		} finally {
			tree.setRedraw(true);
		}
		tree.setSize(padre.getClientArea().width, padre.getClientArea().height);
		tree.setVisible(true);
	}

	/**
	 * Vuelve a cargar el árbol con otro fichero y modo.
	 * @param ficheroXML nuevo fichero
	 * @param mapa nodos de primer nivel leídos del fichero
	 * @param nodoCheck nodo con opciones marcadas (árbol de checks) o null
	 * @param tipo nuevo modo
	 */
	public void actualizarTree(String ficheroXML, LinkedHashMap<NodoTreeBean, NodoTreeBean> mapa, Node nodoCheck, TipoMenuTree tipo) {
		TipoMenuTree nuevo = nodoCheck != null ? TipoMenuTree.CheckTree : (tipo == null ? this.tipo : tipo);
		boolean conCheck = (tree.getStyle() & SWT.CHECK) != 0;
		boolean quiereCheck = nuevo == TipoMenuTree.CheckTree;
		this.tipo = nuevo;
		setFichero(ficheroXML);
		if (conCheck != quiereCheck) {
			recrearTree();
		}
		eliminarPopUp();
		if (tipo == TipoMenuTree.QuickEditorTree) {
			crearPopupEdicion();
		}
		cargar(mapa, nodoCheck);
	}

	/** Crea de nuevo el Tree (cambio de estilo) conservando los escuchadores de teclado y ratón del programa */
	private void recrearTree() {
		Tree viejo = tree;
		int[] tipos = { SWT.KeyDown, SWT.KeyUp, SWT.MouseDown, SWT.MouseUp, SWT.MouseDoubleClick };
		ArrayList<Object[]> escuchadores = new ArrayList<Object[]>();
		for (int t : tipos) {
			Listener[] lista = viejo.getListeners(t);
			// solo los escuchadores tipados que añadió el programa (los del árbol y del arrastre no lo son)
			for (int i = 0; i < lista.length; i++) {
				if (lista[i] instanceof TypedListener) {
					escuchadores.add(new Object[] { t, lista[i] });
				}
			}
		}
		viejo.dispose();
		crearTree();
		for (Object[] par : escuchadores) {
			tree.addListener((Integer) par[0], (Listener) par[1]);
		}
	}

	private TreeItem crearItem(TreeItem padreItem, NodoTreeBean nodo, int indice) {
		TreeItem item;
		if (padreItem == null) {
			item = indice < 0 ? new TreeItem(tree, SWT.NONE) : new TreeItem(tree, SWT.NONE, indice);
		} else {
			item = indice < 0 ? new TreeItem(padreItem, SWT.NONE) : new TreeItem(padreItem, SWT.NONE, indice);
		}
		item.setData(nodo);
		item.setText(nodo.getNombreItem());
		Image imagen = imagenDe(nodo);
		if (imagen != null) {
			item.setImage(imagen);
		}
		if (nodo instanceof ItemOfTreeBean && tipo == TipoMenuTree.CheckTree) {
			Boolean check = ((ItemOfTreeBean) nodo).getIsTipoCheck();
			item.setChecked(check != null && check.booleanValue());
		}
		if (nodo instanceof MenuOfTreeBean) {
			for (NodoTreeBean hijo : ((MenuOfTreeBean) nodo).getHashMapItem().keySet()) {
				crearItem(item, hijo, -1);
			}
		}
		return item;
	}

	/** Imagen del nodo desde el registro de imágenes (null si no hay) */
	private static Image imagenDe(NodoTreeBean nodo) {
		try {
			ImagenDeMenu imagen = nodo.getImagenes().get(ImagenDeMenu.DimensionImagen.Imagen16x16);
			if (imagen != null && imagen.getImagen() != null && !imagen.getImagen().equals("")) {
				Image img = RegistroGeneralImagenes.getImagenDimension(ImagenDeMenu.DimensionImagen.Imagen16x16, imagen.getImagen());
				if (img != null) {
					return img;
				}
			}
			if (nodo.getNombreImagen() != null && !nodo.getNombreImagen().equals("")) {
				return RegistroGeneralImagenes.getImagen(nodo.getNombreImagen());
			}
		} catch (Throwable e) {
			LogDatisa.getLoggerAplicacion().debug("Imagen de men\u00fa no disponible: " + nodo.getNombreItem());
		}
		return null;
	}

	// ------------------------------------------------------------------ navegación

	/**
	 * Expande la carpeta y selecciona su opción por defecto; si ya estaba expandida la contrae.
	 * @param treeItem carpeta
	 */
	public void expandeCarpeta(TreeItem treeItem) {
		if (treeItem == null || treeItem.getItemCount() == 0) {
			return;
		}
		if (treeItem.getExpanded()) {
			comprimeCarpeta(treeItem);
			return;
		}
		treeItem.setExpanded(true);
		int sel = 0;
		if (treeItem.getData() instanceof MenuOfTreeBean) {
			Integer porDefecto = ((MenuOfTreeBean) treeItem.getData()).getOpcionPorDefecto();
			sel = porDefecto == null ? 0 : porDefecto.intValue() - 1;
		}
		if (sel < 0 || sel > treeItem.getItemCount() - 1) {
			sel = 0;
		}
		tree.setSelection(treeItem.getItem(sel));
	}

	/**
	 * Expande la carpeta sin cambiar la selección.
	 * @param treeItem carpeta
	 */
	public void expandir(TreeItem treeItem) {
		if (treeItem != null && treeItem.getItemCount() > 0) {
			treeItem.setExpanded(true);
		}
	}

	/**
	 * Contrae la carpeta; si no estaba expandida contrae la de su padre y la selecciona.
	 * @param treeItem elemento
	 * @return carpeta contraída (el propio elemento o su padre), o el elemento si no había nada que contraer
	 */
	public TreeItem comprimeCarpeta(TreeItem treeItem) {
		if (treeItem == null) {
			return null;
		}
		if (treeItem.getExpanded()) {
			treeItem.setExpanded(false);
			tree.setSelection(treeItem);
			return treeItem;
		}
		TreeItem padreItem = treeItem.getParentItem();
		if (padreItem != null) {
			padreItem.setExpanded(false);
			tree.setSelection(padreItem);
			return padreItem;
		}
		return treeItem;
	}

	/**
	 * Selecciona el siguiente hermano del elemento (si lo hay).
	 * @param treeItem elemento actual
	 */
	public void siguienteItemRamaActual(TreeItem treeItem) {
		TreeItem padreItem = treeItem.getParentItem();
		if (padreItem != null) {
			int actual = padreItem.indexOf(treeItem);
			if (actual >= 0 && actual < padreItem.getItemCount() - 1) {
				tree.setSelection(padreItem.getItem(actual + 1));
			}
		}
	}

	/**
	 * Registra el último elemento elegido por el usuario.
	 * @param treeItem elemento elegido
	 */
	public void ultimaAccion(TreeItem treeItem) {
		ultimoItem = treeItem;
		if (treeItem != null && !treeItem.isDisposed()) {
			tree.setSelection(treeItem);
		}
	}

	// ------------------------------------------------------------------ checks

	/**
	 * Opciones marcadas que envía el servidor: atributo "opcion" de cada hijo del nodo.
	 * @param raiz nodo con las opciones (puede ser null)
	 * @return conjunto de números de opción
	 */
	public static HashSet<Integer> cargarCheckFromNode(Node raiz) {
		HashSet<Integer> opciones = new HashSet<Integer>();
		if (raiz == null) {
			return opciones;
		}
		NodeList hijos = raiz.getChildNodes();
		for (int i = 0; i < hijos.getLength(); i++) {
			Node nodo = hijos.item(i);
			if (nodo.getNodeType() == Node.ELEMENT_NODE && nodo.getAttributes().getNamedItem("opcion") != null) {
				try {
					opciones.add(Integer.valueOf(nodo.getAttributes().getNamedItem("opcion").getNodeValue().trim()));
				} catch (NumberFormatException e) {
					LogDatisa.getLoggerAplicacion().error("Opci\u00f3n de check no num\u00e9rica: " + nodo.getAttributes().getNamedItem("opcion").getNodeValue());
				}
			}
		}
		return opciones;
	}

	private void marcarDesdeOpciones(TreeItem item, HashSet<Integer> marcadas) {
		Object dato = item.getData();
		if (dato instanceof ItemOfTreeBean) {
			ItemOfTreeBean opcion = (ItemOfTreeBean) dato;
			opcion.setIsTipoCheck(Boolean.valueOf(opcion.getOpcion() != null && marcadas.contains(opcion.getOpcion())));
		}
		for (TreeItem hijo : item.getItems()) {
			marcarDesdeOpciones(hijo, marcadas);
		}
	}

	/**
	 * Tras cambiar la casilla de un elemento: la copia a sus descendientes y recalcula sus antecesores.
	 * @param item elemento cambiado
	 */
	public void actualizarCheckArbol(TreeItem item) {
		Object dato = item.getData();
		if (dato instanceof NodoTreeBean) {
			NodoTreeBean padreBean = item.getParentItem() == null ? null : (NodoTreeBean) item.getParentItem().getData();
			marcarNodoCheck((NodoTreeBean) dato, padreBean, item.getChecked());
		}
		modificado = true;
		TreeItem raiz = item;
		while (raiz.getParentItem() != null) {
			raiz = raiz.getParentItem();
		}
		recargarNodosCheck(raiz);
	}

	/**
	 * Marca o desmarca una opción o todas las opciones de una carpeta.
	 * @param nodo nodo a marcar
	 * @param padre carpeta del nodo (no se usa para el cálculo: su estado se deduce de los hijos)
	 * @param marcado nuevo estado
	 */
	public void marcarNodoCheck(NodoTreeBean nodo, NodoTreeBean padre, boolean marcado) {
		if (nodo instanceof ItemOfTreeBean) {
			((ItemOfTreeBean) nodo).setIsTipoCheck(Boolean.valueOf(marcado));
		} else if (nodo instanceof MenuOfTreeBean) {
			((MenuOfTreeBean) nodo).setIsTipoCheck(Boolean.valueOf(marcado));
			for (NodoTreeBean hijo : ((MenuOfTreeBean) nodo).getHashMapItem().keySet()) {
				marcarNodoCheck(hijo, nodo, marcado);
			}
		}
		modificado = true;
	}

	/**
	 * Pinta las casillas del elemento y sus descendientes según las marcas de los nodos:
	 * una carpeta se marca si lo están todas sus opciones y sale en gris si solo algunas.
	 * @param item elemento desde el que se recalcula
	 */
	public void recargarNodosCheck(TreeItem item) {
		if (item == null) {
			return;
		}
		estadoCheck(item);
	}

	/** Devuelve {marcadas, total} de las opciones bajo el elemento, actualizando las casillas */
	private int[] estadoCheck(TreeItem item) {
		Object dato = item.getData();
		if (dato instanceof ItemOfTreeBean) {
			Boolean check = ((ItemOfTreeBean) dato).getIsTipoCheck();
			boolean marcado = check != null && check.booleanValue();
			item.setChecked(marcado);
			item.setGrayed(false);
			return new int[] { marcado ? 1 : 0, 1 };
		}
		int marcadas = 0;
		int total = 0;
		for (TreeItem hijo : item.getItems()) {
			int[] r = estadoCheck(hijo);
			marcadas += r[0];
			total += r[1];
		}
		item.setChecked(total > 0 && marcadas > 0);
		item.setGrayed(marcadas > 0 && marcadas < total);
		return new int[] { marcadas, total };
	}

	/**
	 * Recoge todas las opciones del árbol de checks con su marca actual.
	 * @return opciones con su marca
	 */
	public Vector<ItemOfTreeBean> grabaCheckTree() {
		Vector<ItemOfTreeBean> opciones = new Vector<ItemOfTreeBean>();
		for (TreeItem item : tree.getItems()) {
			recogerChecks(item, opciones);
		}
		return opciones;
	}

	private void recogerChecks(TreeItem item, Vector<ItemOfTreeBean> opciones) {
		if (item.getData() instanceof ItemOfTreeBean) {
			ItemOfTreeBean opcion = (ItemOfTreeBean) item.getData();
			opcion.setIsTipoCheck(Boolean.valueOf(item.getChecked()));
			opciones.add(opcion);
		}
		for (TreeItem hijo : item.getItems()) {
			recogerChecks(hijo, opciones);
		}
	}

	/**
	 * Mensaje para el servidor con el mapa de opciones marcadas: &lt;muestraTree tecla="..." mapaOpcion="..."/&gt;,
	 * un carácter por opción (posición = opción - 1000 para 1000..1999, opción - 2000 a partir de 2000):
	 * '1' marcada, '0' no marcada, '9' no informada.
	 * @param opciones opciones con su marca (de {@link #grabaCheckTree()})
	 * @return mensaje XML
	 */
	public String stringTreeCheck(Vector<ItemOfTreeBean> opciones) {
		StringBuilder mapa = new StringBuilder();
		for (int i = 0; i < 6000; i++) {
			mapa.append('9');
		}
		for (ItemOfTreeBean opcion : opciones) {
			if (opcion.getOpcion() == null || opcion.getOpcion().intValue() < 1000) {
				continue;
			}
			int num = opcion.getOpcion().intValue();
			int posicion = num < 2000 ? num - 1000 : num - 2000;
			while (posicion >= mapa.length()) {
				mapa.append('9');
			}
			Boolean marca = opcion.getIsTipoCheck();
			mapa.setCharAt(posicion, marca != null && marca.booleanValue() ? '1' : '0');
		}
		try {
			Document documento = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element raiz = documento.createElement("muestraTree");
			raiz.setAttribute("tecla", MapaTeclado.getNombreFuncionKBD(3));
			raiz.setAttribute("mapaOpcion", mapa.toString());
			documento.appendChild(raiz);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter texto = new StringWriter();
			transformer.transform(new DOMSource(documento), new StreamResult(texto));
			return texto.toString();
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
			return null;
		}
	}

	// ------------------------------------------------------------------ edición

	/**
	 * Menú contextual: en el árbol normal, "Menú Rápido" añade la opción al menú rápido; en el editor,
	 * "Cambiar nombre" y "Eliminar".
	 * @param menuRapido árbol del menú rápido
	 * @param menuRapidoEditable si el menú rápido admite cambios
	 */
	public void asociarPopupMenuAplicacion(final MenuTreeTable menuRapido, boolean menuRapidoEditable) {
		eliminarPopUp();
		if (tipo == TipoMenuTree.NormalTree && menuRapidoEditable && menuRapido != null) {
			popup = new Menu(tree.getShell(), SWT.POP_UP);
			MenuItem item = new MenuItem(popup, SWT.PUSH);
			item.setText("Men\u00fa R\u00e1pido");
			item.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event e) {
					if (tree.getSelectionCount() > 0) {
						menuRapido.añadirAlMenuRapido((NodoTreeBean) tree.getSelection()[0].getData());
					}
				}
			});
			tree.setMenu(popup);
		} else if (tipo == TipoMenuTree.EditorTree) {
			crearPopupEdicion();
		}
	}

	private void crearPopupEdicion() {
		popup = new Menu(tree.getShell(), SWT.POP_UP);
		MenuItem renombrar = new MenuItem(popup, SWT.PUSH);
		renombrar.setText("Cambiar nombre");
		renombrar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				if (tree.getSelectionCount() > 0) {
					editarNombre(tree.getSelection()[0]);
				}
			}
		});
		MenuItem eliminar = new MenuItem(popup, SWT.PUSH);
		eliminar.setText("Eliminar");
		eliminar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				if (tree.getSelectionCount() > 0 && tree.getSelection()[0].getParentItem() != null) {
					trasladarAEliminados(tree.getSelection()[0]);
					grabarXMLTree();
				}
			}
		});
		tree.setMenu(popup);
	}

	/**
	 * Quita el menú contextual del árbol.
	 */
	public void eliminarPopUp() {
		if (popup != null) {
			if (!tree.isDisposed()) {
				tree.setMenu(null);
			}
			popup.dispose();
			popup = null;
		}
	}

	/**
	 * Añade al final de la carpeta raíz una copia de un nodo y graba el fichero (menú rápido).
	 * @param nodo nodo a añadir
	 */
	private void añadirAlMenuRapido(NodoTreeBean nodo) {
		if (nodo == null) {
			return;
		}
		NodoTreeBean copia = copiar(nodo);
		TreeItem raiz = getRaiz();
		if (raiz != null && raiz.getData() instanceof MenuOfTreeBean) {
			((MenuOfTreeBean) raiz.getData()).getHashMapItem().put(copia, copia);
			crearItem(raiz, copia, -1);
			raiz.setExpanded(true);
		} else {
			hashMapNodoTree.put(copia, copia);
			crearItem(null, copia, -1);
		}
		modificado = true;
		grabarXMLTree();
	}

	/**
	 * Cambia el nombre de un elemento y graba el fichero.
	 * @param item elemento
	 * @param nuevoNombre nuevo nombre
	 */
	private void renombrar(TreeItem item, String nuevoNombre) {
		if (item == null || nuevoNombre == null || nuevoNombre.trim().equals("")) {
			return;
		}
		((NodoTreeBean) item.getData()).setNombreItem(nuevoNombre.trim());
		item.setText(nuevoNombre.trim());
		modificado = true;
		grabarXMLTree();
	}

	/** Editor en línea del nombre del elemento */
	private void editarNombre(final TreeItem item) {
		final TreeEditor editor = new TreeEditor(tree);
		editor.grabHorizontal = true;
		final Text texto = new Text(tree, SWT.BORDER);
		texto.setText(item.getText());
		texto.selectAll();
		editor.setEditor(texto, item);
		texto.setFocus();
		Listener fin = new Listener() {
			public void handleEvent(Event e) {
				if (texto.isDisposed()) {
					return;
				}
				if (e.type == SWT.FocusOut || e.detail == SWT.TRAVERSE_RETURN) {
					renombrar(item, texto.getText());
					texto.dispose();
					editor.dispose();
				} else if (e.detail == SWT.TRAVERSE_ESCAPE) {
					texto.dispose();
					editor.dispose();
					e.doit = false;
				}
			}
		};
		texto.addListener(SWT.FocusOut, fin);
		texto.addListener(SWT.Traverse, fin);
	}

	/**
	 * Quita el elemento (y su nodo) del árbol y lo guarda en la lista de eliminados.
	 * @param treeItem elemento a quitar (la raíz no se quita)
	 */
	public void trasladarAEliminados(TreeItem treeItem) {
		if (treeItem == null || treeItem.isDisposed()) {
			return;
		}
		NodoTreeBean nodo = (NodoTreeBean) treeItem.getData();
		mapaPadre(treeItem).remove(nodo);
		eliminados.add(nodo);
		treeItem.dispose();
		modificado = true;
	}

	/** Mapa de la carpeta que contiene el elemento */
	private LinkedHashMap<NodoTreeBean, NodoTreeBean> mapaPadre(TreeItem item) {
		TreeItem padreItem = item.getParentItem();
		if (padreItem == null) {
			return hashMapNodoTree;
		}
		return ((MenuOfTreeBean) padreItem.getData()).getHashMapItem();
	}

	private static NodoTreeBean copiar(NodoTreeBean nodo) {
		if (nodo instanceof MenuOfTreeBean) {
			return ((MenuOfTreeBean) nodo).copia();
		}
		if (nodo instanceof ItemOfTreeBean) {
			return ((ItemOfTreeBean) nodo).copia();
		}
		return nodo;
	}

	private boolean esEditable() {
		return tipo == TipoMenuTree.EditorTree || tipo == TipoMenuTree.QuickEditorTree;
	}

	/** Arrastrar desde cualquier árbol; soltar solo en los editables */
	private void activarArrastre() {
		Transfer[] tipos = new Transfer[] { TextTransfer.getInstance() };
		DragSource origen = new DragSource(tree, DND.DROP_COPY | DND.DROP_MOVE);
		origen.setTransfer(tipos);
		origen.addDragListener(new DragSourceAdapter() {
			public void dragStart(DragSourceEvent e) {
				if (tree.getSelectionCount() == 0 || tree.getSelection()[0].getParentItem() == null) {
					e.doit = false;
					return;
				}
				itemArrastrado = tree.getSelection()[0];
				nodoArrastrado = (NodoTreeBean) itemArrastrado.getData();
				origenArrastre = MenuTreeTable.this;
			}

			public void dragSetData(DragSourceEvent e) {
				e.data = nodoArrastrado == null ? "" : nodoArrastrado.getNombreItem();
			}
		});
		DropTarget destino = new DropTarget(tree, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
		destino.setTransfer(tipos);
		destino.addDropListener(new DropTargetAdapter() {
			public void dragEnter(DropTargetEvent e) {
				if (!esEditable() || nodoArrastrado == null) {
					e.detail = DND.DROP_NONE;
				} else if (e.detail == DND.DROP_DEFAULT) {
					e.detail = origenArrastre == MenuTreeTable.this ? DND.DROP_MOVE : DND.DROP_COPY;
				}
			}

			public void drop(DropTargetEvent e) {
				if (!esEditable() || nodoArrastrado == null) {
					return;
				}
				soltar(e.item instanceof TreeItem ? (TreeItem) e.item : null);
				nodoArrastrado = null;
				itemArrastrado = null;
				origenArrastre = null;
			}
		});
	}

	/**
	 * Suelta el nodo arrastrado sobre un elemento: dentro de una carpeta al final, sobre una opción delante de
	 * ella, en vacío al final de la raíz. Dentro del mismo árbol se mueve; desde otro árbol se copia.
	 * @param destino elemento sobre el que se suelta (o null)
	 */
	private void soltar(TreeItem destino) {
		boolean mover = origenArrastre == this;
		NodoTreeBean nodo = mover ? nodoArrastrado : copiar(nodoArrastrado);
		if (destino == null) {
			destino = getRaiz();
		}
		if (destino == null) {
			hashMapNodoTree.put(nodo, nodo);
			crearItem(null, nodo, -1);
			modificado = true;
			grabarXMLTree();
			return;
		}
		// no se puede soltar una carpeta dentro de sí misma
		if (mover) {
			for (TreeItem t = destino; t != null; t = t.getParentItem()) {
				if (t == itemArrastrado) {
					return;
				}
			}
			mapaPadre(itemArrastrado).remove(nodo);
			itemArrastrado.dispose();
		}
		TreeItem carpeta;
		NodoTreeBean delante = null;
		if (destino.getData() instanceof MenuOfTreeBean) {
			carpeta = destino;
		} else {
			carpeta = destino.getParentItem();
			delante = (NodoTreeBean) destino.getData();
		}
		LinkedHashMap<NodoTreeBean, NodoTreeBean> viejo = carpeta == null ? hashMapNodoTree : ((MenuOfTreeBean) carpeta.getData()).getHashMapItem();
		LinkedHashMap<NodoTreeBean, NodoTreeBean> nuevo = new LinkedHashMap<NodoTreeBean, NodoTreeBean>();
		int indice = -1;
		int i = 0;
		for (Map.Entry<NodoTreeBean, NodoTreeBean> e : viejo.entrySet()) {
			if (e.getKey() == delante) {
				nuevo.put(nodo, nodo);
				indice = i;
			}
			nuevo.put(e.getKey(), e.getValue());
			i++;
		}
		if (indice < 0) {
			nuevo.put(nodo, nodo);
		}
		viejo.clear();
		viejo.putAll(nuevo);
		crearItem(carpeta, nodo, indice);
		if (carpeta != null) {
			carpeta.setExpanded(true);
		}
		modificado = true;
		grabarXMLTree();
	}

	// ------------------------------------------------------------------ grabación

	/**
	 * Graba el árbol en su fichero XML (formato menuPrincipal/menu/menuItem).
	 */
	public void grabarXMLTree() {
		if (ficheroXML == null || ficheroXML.equals("") || ficheroXML.toLowerCase().contains(".dmf:")) {
			return;
		}
		try {
			Document documento = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element raiz = documento.createElement("menuPrincipal");
			documento.appendChild(raiz);
			for (NodoTreeBean nodo : hashMapNodoTree.keySet()) {
				grabarNodo(nodo, raiz);
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(documento), new StreamResult(new File(ficheroXML)));
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error al grabar el men\u00fa " + ficheroXML + " -- " + e.getMessage());
		}
	}

	private static void grabarNodo(NodoTreeBean nodo, Element padre) {
		Document documento = padre.getOwnerDocument();
		Element elemento;
		if (nodo instanceof MenuOfTreeBean) {
			MenuOfTreeBean menu = (MenuOfTreeBean) nodo;
			elemento = documento.createElement("menu");
			elemento.setAttribute("nombreItem", menu.getNombreItem());
			elemento.setAttribute("idImagen", menu.getIdImagen());
			elemento.setAttribute("nombreImagen", menu.getNombreImagen());
			elemento.setAttribute("opcionPorDefecto", menu.getOpcionPorDefecto() == null ? "1" : menu.getOpcionPorDefecto().toString());
			elemento.setAttribute("accesoRapido", menu.getAccesoRapido());
			if (menu.getIsTipoCheck() != null) {
				elemento.setAttribute("check", menu.getIsTipoCheck().toString());
			}
		} else {
			ItemOfTreeBean item = (ItemOfTreeBean) nodo;
			elemento = documento.createElement("menuItem");
			elemento.setAttribute("idImagen", item.getIdImagen());
			elemento.setAttribute("nombreImagen", item.getNombreImagen());
			elemento.setAttribute("nombreItem", item.getNombreItem());
			if (item.getOpcion() != null) {
				elemento.setAttribute("opcion", item.getOpcion().toString());
			}
			elemento.setAttribute("accesoRapido", item.getAccesoRapido());
			if (item.getIsTipoCheck() != null) {
				elemento.setAttribute("check", item.getIsTipoCheck().toString());
			}
		}
		Element imagenes = null;
		for (Map.Entry<ImagenDeMenu.DimensionImagen, ImagenDeMenu> e : nodo.getImagenes().entrySet()) {
			ImagenDeMenu imagen = e.getValue();
			if (imagen != null && imagen.getImagen() != null && !imagen.getImagen().equals("")) {
				if (imagenes == null) {
					imagenes = documento.createElement("imagenes");
					elemento.appendChild(imagenes);
				}
				Element img = documento.createElement("imagen");
				img.setAttribute("idImagen", imagen.getImagen());
				img.setAttribute("dimensionImagen", e.getKey().name());
				imagenes.appendChild(img);
			}
		}
		padre.appendChild(elemento);
		if (nodo instanceof MenuOfTreeBean) {
			for (NodoTreeBean hijo : ((MenuOfTreeBean) nodo).getHashMapItem().keySet()) {
				grabarNodo(hijo, elemento);
			}
		}
	}

	// ------------------------------------------------------------------ accesos

	/**
	 * Fija el fichero del menú base (menú completo del que parte el editor de configuración).
	 * @param menuBase ruta del menú base
	 */
	public void setMenuBase(String menuBase) {
		this.menuBase = menuBase;
	}

	/**
	 * Indica si es el árbol del menú rápido.
	 * @return true en los modos QuickNormalTree y QuickEditorTree
	 */
	public boolean esTreeMenuRapido() {
		return tipo == TipoMenuTree.QuickNormalTree || tipo == TipoMenuTree.QuickEditorTree;
	}

	/**
	 * Elementos de primer nivel del árbol.
	 * @return lista de elementos de primer nivel
	 */
	public ArrayList<TreeItem> getAlTreeItems() {
		ArrayList<TreeItem> lista = new ArrayList<TreeItem>();
		if (!tree.isDisposed()) {
			for (TreeItem item : tree.getItems()) {
				lista.add(item);
			}
		}
		return lista;
	}

	/**
	 * Primer elemento de primer nivel (la carpeta raíz del menú).
	 * @return raíz o null si el árbol está vacío
	 */
	public TreeItem getRaiz() {
		return tree.isDisposed() || tree.getItemCount() == 0 ? null : tree.getItem(0);
	}

	/**
	 * Devuelve el fichero XML del menú.
	 * @return ruta del fichero
	 */
	public String getFicheroXML() {
		return ficheroXML;
	}

	/**
	 * Indica si el usuario ha cambiado algo desde la última carga.
	 * @return true si hubo cambios
	 */
	public boolean getModificado() {
		return modificado;
	}

	/**
	 * Devuelve el nodo de inicio pedido por el servidor.
	 * @return nodo de inicio ("" si no se indicó)
	 */
	public String getNodoInicio() {
		return nodoInicio == null ? "" : nodoInicio;
	}

	/**
	 * Nombre del menú (nombre del fichero sin ruta ni extensión), que se envía con la opción elegida.
	 * @return nombre del menú
	 */
	public String getNombre() {
		return nombre;
	}

	/**
	 * Devuelve el modo del árbol.
	 * @return modo
	 */
	public TipoMenuTree getTipo() {
		return tipo;
	}

	/**
	 * Devuelve el Tree de SWT.
	 * @return árbol
	 */
	public Tree getTree() {
		return tree;
	}
}
