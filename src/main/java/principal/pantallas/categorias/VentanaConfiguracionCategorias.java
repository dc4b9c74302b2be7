package principal.pantallas.categorias;

import es.altenor.widgets.funciones.FuncionesGenericas;
import es.altenor.widgets.funciones.FuncionesXML;
import es.altenor.widgets.resources.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.dom.DocumentImpl;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import principal.Aplicacion;

/**
 * Clase para configurar las categorias.
 *
 */
public class VentanaConfiguracionCategorias extends Composite {

	/** popUp de la rama del arbol. */
	private Menu menu = null;
	
	/** Arbol de las categorias. */
	private Tree arbol = null;
	
	/** columna del arbol. */
	private TreeColumn  columnaDatos = null;
	
	/** lista iTemsCopiados. */
	private List<TreeItem> itemsCopiados = new ArrayList<TreeItem>();
	
	/** lista nodosCopiados. */
	private List<CategoriaVO> nodosCopiados = new ArrayList<CategoriaVO>();
	
	
	/**
	 * Constructor.
	 *
	 * @param parent Objeto padre
	 * @param style Estilo
	 * @param strPathFichero Nombre del fichero xml con las categorias
	 */
	private VentanaConfiguracionCategorias(Composite parent,int style,String strPathFichero) {
		super(parent, style | 0x40 | 0x10000);
		setLayout(new GridLayout(1, true));
		Node nodoRaiz = obtenerNodoRaizXML(strPathFichero);
		crearComponentes(nodoRaiz,strPathFichero);
	}

	/**
	 * Creamos los componentes de la pantalla.
	 *
	 * @param nodoRaiz el nodo raiz del fichero xml
	 * @param strPathFichero Nombre del fichero xml con las categorias
	 */
	private void crearComponentes(Node nodoRaiz,final String strPathFichero) {
		arbol = new Tree(this, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | 0x40);
		arbol.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 10, 1));
		arbol.setSize(480, 480);
		
		columnaDatos = new TreeColumn(arbol, SWT.NONE);
		columnaDatos.setWidth(480);
		
		CategoriaVO categoria = leerContenido(nodoRaiz);

		// This is the only top-level item. The rest of the class reaches the root as item 0.
		TreeItem raiz = new TreeItem(arbol, SWT.NONE);        
		raiz.setText(categoria.getId()+" "+ categoria.getNombre());
		raiz.setData(categoria);
		
		cargarArbol(raiz,categoria);
        
		agregarPopUp();
        agregarDragAndDrop();
        
        arbol.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Only key releases write the file. Changes made through the popup menu or by
				// dragging reach the file at the next key release in the tree.
				generarXmlArbol(strPathFichero);
			}
		});
	}
	
	/**
	 * Mtodo para obtener el nodo raiz del XML.
	 *
	 * @param strPathFichero Nombre del fichero xml
	 * @return el nodo raiz del XML
	 */
	private Node obtenerNodoRaizXML(String strPathFichero){
		Node nodo = null;
		Document documento = null;
		try {
			
			//Creamos un DocumentBuilderFactory
	        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	        
	        // No resolvemos entidades externas
	        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        dbFactory.setXIncludeAware(false);
	        dbFactory.setExpandEntityReferences(false);
	        
	        //Creamos un DocumentBuilder
	        DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();
	         
	        //Obtenemos el documento
	        documento = docBuilder.parse(strPathFichero);
	        
	        // Normalizamos
	        documento.getDocumentElement().normalize();
	        
			// Obtenemos el nodo raíz
	        nodo =  (Node) documento.getDocumentElement();
	        
		} catch (Exception e) {
			// On any parse or configuration error this returns null. leerContenido turns that into
			// an empty category.
			e.printStackTrace();
		}
		return nodo;
	}
	
	
	/**
	 * Mtodo para leer el contenido de un xml.
	 *
	 * @param nodo Nodo del xml
	 * @return objeto con los datos del nodo
	 */
	private CategoriaVO leerContenido(Node nodo){

		// Leemos los atributos		
		CategoriaVO categoria = new CategoriaVO();
		// A null node, as returned when parsing fails, gives an empty category instead of null.
		if(nodo != null){
			leerContenidoAtributos(nodo, categoria);

			// Nodes without an id attribute are dropped along with their whole subtree. Text and
			// whitespace nodes between elements have no attributes, so they end here too.
			if(categoria.getId() == null){
				return null;
			}
					
			// Obtenemos todos los nodos hijos
			NodeList listaNodosHijos =  nodo.getChildNodes();
			if(listaNodosHijos!=null && listaNodosHijos.getLength() >0){
				// Obtenemos el tamanio
				int tamanio = listaNodosHijos.getLength();
				for(int indx=0; indx<tamanio; indx++){
					// Obtenemos el nodo hijo
					Node nodoHijo = (Node) listaNodosHijos.item(indx);
					
					//Recursividad.
					CategoriaVO subCategoria = leerContenido(nodoHijo);
					if(subCategoria != null){
						categoria.getHijos().add(subCategoria);
					}
				}
			}
		}

		return categoria;
	}

	/**
	 * Mtodo para obtener los atributos del xml.
	 *
	 * @param nodo Nodo del xml
	 * @param categoria Objetivo con los atributos
	 */
	private void leerContenidoAtributos(Node nodo, CategoriaVO categoria){
		// Obtenemos todos los atributos del nodo.
		NamedNodeMap listaAtributos = nodo.getAttributes();
		if(listaAtributos != null && listaAtributos.getLength() > 0){
			
			// Obtenemos el tamanio
			int tamanio = listaAtributos.getLength();
			
			if(categoria == null){
				categoria = new CategoriaVO();
			}
			
			for(int indx=0; indx<tamanio; indx++){
				// Obtenemos el atributo
				Node atributo = (Node) listaAtributos.item(indx);
				
				// Obtenemos el nombre del atributo y su valor 
				String attr = atributo.getNodeName();
				String texto = atributo.getNodeValue();
			
				// Obtenemos el valor del atributo
				if(attr.equalsIgnoreCase("id")){
					categoria.setId(texto);
				}else if(attr.equalsIgnoreCase("nombre")){
					categoria.setNombre(texto);
				}
			}
		}
	}
	
	/**
	 * Mtodo para cargar el arbol de categorias.
	 *
	 * @param raiz Raiz del arbol
	 * @param categoria CategoriaVO con los datos de la categoria
	 */
	private void cargarArbol(TreeItem raiz,CategoriaVO categoria){
		if(categoria != null && !categoria.getHijos().isEmpty()){
        	for(CategoriaVO categ:categoria.getHijos()){
        		TreeItem item	= new TreeItem(raiz, SWT.NONE);
    			item.setText(categ.getId()+" "+categ.getNombre());
        		item.setData(categ);
        		cargarArbol(item,categ);
        	}
        }
	}
	
	/**
	 * Mtodo para generar el xml a partir del arbol.
	 *
	 * @param strPathFichero Nombre del fichero xml de las categorias
	 */
	private void generarXmlArbol(String strPathFichero){
		// The output path replaces every ".xml" in the input path with "_mod.xml", so
		// "categorias.xml" is written as "categorias_mod.xml" and the file that was read stays as
		// it is. A path without ".xml" is left unchanged and the write goes to that same path.
		String strNombreFicheroDestino = strPathFichero.replace(".xml","_mod.xml");
		TreeItem nodoRaiz = arbol.getItem(0);	
		
		try{
			Document documento = new DocumentImpl();
			Element raizCategorias = documento.createElement("raiz");
			CategoriaVO categoria = (CategoriaVO) nodoRaiz.getData();
			
			// Attributes are written as "ID" and "NOMBRE". The reader matches them ignoring case
			// and ignores element names, so "raiz" and "categoria" read back correctly.
			raizCategorias.setAttribute("ID", categoria.getId());
			raizCategorias.setAttribute("NOMBRE", categoria.getNombre());
			
			// The XML is built from the TreeItem hierarchy and each item's data, not from
			// CategoriaVO.getHijos(), so the saved nesting and order are what the tree shows.
			for(TreeItem hijo:nodoRaiz.getItems()){
				Element nodoCategoria = generarXmlNodo(documento, hijo);
				if(nodoCategoria != null){
					raizCategorias.appendChild(nodoCategoria);
				}
			}
			
			File ficheroDestino = new File(strNombreFicheroDestino);
			FuncionesXML.generarXML(raizCategorias, ficheroDestino, true, false);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Mtodo para generar el xml de un nodo.
	 *
	 * @param document el documento al que aadir el nodo
	 * @param nodoHijo el nodoHijo a generar
	 * @return Elemento Element con el nodo generado
	 */
	private static Element generarXmlNodo(Document document,TreeItem nodoHijo){
		Element nodoCategoria = null;
		if(nodoHijo != null){
			CategoriaVO categoria = (CategoriaVO)nodoHijo.getData();
			if(categoria != null){
				nodoCategoria = document.createElement("categoria");
				nodoCategoria.setAttribute("ID", categoria.getId());
				nodoCategoria.setAttribute("NOMBRE", categoria.getNombre());
				for(TreeItem nodoNieto: nodoHijo.getItems()){
					Element nodoCategHija = generarXmlNodo(document, nodoNieto);
					if(nodoCategHija != null){
						nodoCategoria.appendChild(nodoCategHija);
					}
				}
			}
		}
		return nodoCategoria;
	}
	
	/**
	 * Método para crear el popup.
	 */
	private void agregarPopUp() {
		menu = new Menu(arbol.getShell(), SWT.POP_UP);
		
		MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText("Copiar");
		menuItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				copiar();
			}

		});
		
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText("Pegar");
		menuItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				pegar();
			}

		});
		
		
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText("Eliminar");
		menuItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eliminar();
			}

		});
		
		arbol.setMenu(menu);		
	}
	
	/**
	 * Mtodo para copiar seleccion.
	 */
	private void copiar(){
		nodosCopiados.clear();
		itemsCopiados.clear();
		ArrayList<TreeItem> items = new ArrayList<TreeItem>();
		for(int i = 0 ; i < arbol.getSelectionCount(); i++){
			boolean insertar =true;			
			// An item is kept only if it does not lie under an item already kept, so a selected
			// parent copies its subtree once.
			for(int j = 0 ; j < items.size(); j++){
				if(esDescendiente(arbol.getSelection()[i], items.get(j))){
					insertar = false;
					break;
				}
			}			
			if(insertar){
				TreeItem item = arbol.getSelection()[i];
				items.add(item);				
				// itemsCopiados and nodosCopiados are parallel lists: index i of one matches index
				// i of the other, and pegar relies on this.
				itemsCopiados.add(item);
				nodosCopiados.add((CategoriaVO)item.getData());
			}
		}
	}
	
	/**
	 * Mtodo para pegar seleccion.
	 */
	private void pegar(){
		if(!itemsCopiados.isEmpty()){
			if(arbol.getSelectionCount() == 1){
				TreeItem nuevaRaiz = arbol.getSelection()[0];
				
				for(int i = 0; i < itemsCopiados.size(); i++){
					TreeItem itemCopiado = itemsCopiados.get(i);
					// isDisposed is tested first because esDescendiente reads the item's children,
					// which SWT rejects on a disposed widget. This test also keeps a node from
					// being pasted onto itself or into its own subtree.
					if(nuevaRaiz.getData() != nodosCopiados.get(i)
							&& (itemCopiado.isDisposed() || !esDescendiente(nuevaRaiz, itemCopiado))){
						CategoriaVO categoria = nodosCopiados.get(i);
						// The same CategoriaVO instance is hung under the new parent, with no copy
						// made. Both tree positions then share one object and its children list.
						copiarNodo(nuevaRaiz, categoria);											
						
						CategoriaVO categoriaRaiz = (CategoriaVO)nuevaRaiz.getData();
						if(categoriaRaiz.getHijos() != null ){
							categoriaRaiz.getHijos().add(categoria);
						}else{
							List<CategoriaVO> listaHijos = new ArrayList<CategoriaVO>();
							listaHijos.add(categoria);
							categoriaRaiz.setHijos(listaHijos);
						}	
					}
				}
				
			}
		}		
	}


	/**
	 * Mtodo para eliminar un item del arbol.
	 */
	private void eliminar(){		
		if(arbol.getSelectionCount() == 1){
			TreeItem nodoRaiz = arbol.getItem(0);	
			TreeItem itemEliminar = arbol.getSelection()[0];
			// The root item can never be deleted, which keeps arbol.getItem(0) valid for
			// generarXmlArbol.
			if(itemEliminar != null && itemEliminar!=nodoRaiz){
				TreeItem itemPadre = itemEliminar.getParentItem();
				// The parent's model list is updated before dispose, while the parent item and
				// data can still be read. remove(Object) drops only the first equal entry.
				if(itemPadre != null && ((CategoriaVO)itemPadre.getData()).getHijos() != null){
					((CategoriaVO)itemPadre.getData()).getHijos().remove(itemEliminar.getData());
				}
				// Disposing the item also removes all of its descendant items.
				itemEliminar.dispose();
			}
		}
	}
	
	/**
	 * Copia un arbol en otro. 
	 *
	 * @param raiz Raiz del arbol de destino
	 * @param categoria CategoriaVO de la raiz del arbol de origen
	 */
	private static void copiarNodo(TreeItem raiz,CategoriaVO categoria){
		// Items are built from the model's children, so a pasted subtree follows
		// CategoriaVO.getHijos(), not the items currently on screen.
		if(categoria != null){
    		TreeItem item	= new TreeItem(raiz, SWT.NONE);
			item.setText(categoria.getId()+" "+categoria.getNombre());
    		item.setData(categoria);
    		if(categoria.getHijos() != null && !categoria.getHijos().isEmpty()){
            	for(CategoriaVO categ:categoria.getHijos()){
            		copiarNodo(item,categ);
            	}
            }
    	}
	}
	
	
	/**
	 * Copia los items hijos de un item del arbol en otro.
	 *
	 * @param destino Item de destino
	 * @param origen Item de origen
	 */
	private static void copiarItems(TreeItem destino, TreeItem origen){
		// The whole subtree is recreated recursively. The new items reuse the same data objects.
		for(TreeItem hijo: origen.getItems()){
			TreeItem nuevo = new TreeItem(destino, SWT.NONE);
			nuevo.setText(hijo.getText());
			nuevo.setData(hijo.getData());
			copiarItems(nuevo, hijo);
		}
	}
	
	/**
	 * Metodo que agrega el drag and Drop al arbol.
	 */
	private void agregarDragAndDrop() {

	    Transfer[] types = new Transfer[] {NodoTransfer.getInstance()};
	    int operations = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;

	    final TreeItem[] dragSourceItem = new TreeItem[1];    // Un array porque no puede ser final pero debe ser solo un tamaño

	     // Creacion del Drag Source
	    DragSource source = new DragSource(arbol, operations);
	    source.setTransfer(types);
	    source.addDragListener(new DragSourceAdapter() {
	      public void dragSetData(DragSourceEvent event) {
	         Tree treeOrigen = (Tree)((DragSource) event.getSource()).getControl();
	         TreeItem treeItem = treeOrigen.getSelection()[0];
	         dragSourceItem[0] = treeItem;
	      }
	    });

	    DropTarget target = new DropTarget(arbol, operations);
	    target.setTransfer(types);
	    target.addDropListener(new DropTargetAdapter() {
	      public void dragEnter(DropTargetEvent event) {
	    	  arbol.setBackground(new Color(arbol.getDisplay(), 255, 239, 133));		  
	    	  // When no modifier key is pressed, the operation shown during the drag is a copy.
	    	  if (event.detail == DND.DROP_DEFAULT) {
	    		  event.detail = DND.DROP_COPY;
	    	  }
	      }

	      public void dragOperationChanged(DropTargetEvent event) {
	        if (event.detail == DND.DROP_DEFAULT) {
	          event.detail = DND.DROP_COPY;
	        }
	      }

	      public void drop(DropTargetEvent event) {
	        if (((DropTarget) event.getSource()).getControl() instanceof Tree) {
	        	
	        	Tree tree = (Tree)((DropTarget) event.getSource()).getControl();
	        	
	          TreeItem itemDestino = (TreeItem) event.item;
	          if (itemDestino == null) {
	             // getTopItem returns the first visible item, which is the root only when the tree
	             // is scrolled to the top.
	             itemDestino = tree.getTopItem();
	          }
	          // The dragged item is taken from the current selection at drop time.
	          TreeItem itemOrigen = tree.getSelection()[0];

	          // Comprobamos que el destino no es un descendiente del origen
	          if(itemDestino != itemOrigen && !esDescendiente(itemDestino, itemOrigen)){
		          // The copy and its children are built before the original is disposed, because
		          // dispose destroys the source subtree. The drop always moves, whatever the value
		          // of event.detail.
		          TreeItem itemNuevo =  new TreeItem(itemDestino, SWT.NONE);
		          itemNuevo.setText(itemOrigen.getText());
		          itemNuevo.setData(itemOrigen.getData());
		          copiarItems(itemNuevo, itemOrigen);
		          itemOrigen.dispose();   // Eliminamos el nodo original
	          }          
	        }
	        
			arbol.setBackground(arbol.getDisplay().getSystemColor(SWT.COLOR_WHITE));
	      }
	    });
	  }

	/**
	 * Mtodo para saber si un nodo es descendiente de otro.
	 *
	 * @param hijo Nodo descendiente
	 * @param padre Asciende
	 * @return true si hijo es descendiente de padre
	 */
	private static boolean esDescendiente(TreeItem hijo, TreeItem padre){
		// Items are compared by identity, depth first. The result is true only for strict
		// descendants, never for the item itself.
		boolean esHijo = false;
		
		if(padre.getItems()!= null && padre.getItemCount() >0 ){
			for(int i =0; i < padre.getItems().length; i++){
				TreeItem actual = padre.getItem(i);
				
				if(hijo == actual){
					esHijo = true;
				}else{
					esHijo = esDescendiente(hijo, actual);
				}
				
				if(esHijo){
					break;
				}
				
			}
		}
		
		return esHijo;
	}
	
	
	/**
	 * Mtodo para abrir la ventana.
	 *
	 * @param display Display de la ventana
	 * @param strPathFichero fichero con categorias
	 * @return Cadena vacia
	 */
	public static String open(Display display,String strPathFichero){
		// The flag stays false while this modal loop runs and is set back to true once the shell
		// is closed.
		Aplicacion.menuMultinivelClickDerecho = false;
		
		final Shell dialogShell = new Shell(display, SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		dialogShell.setSize(440, 560);
		dialogShell.setLayout(new FillLayout());
		dialogShell.setText(ResourceManager.getText("GeneradorDeInformes","GENERADOR_REPORTES"));
		new VentanaConfiguracionCategorias(dialogShell, SWT.NONE,strPathFichero);

		FuncionesGenericas.centraVentana(dialogShell);

		// Ejecutar ventana modal para captar eventos
		dialogShell.open();
		// This call blocks until the dialog is disposed and always returns an empty string.
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
				}
		}
		Aplicacion.menuMultinivelClickDerecho = true;
		return "";
	}

	
	/**
	 * Metodo principal (solo para pruebas).
	 * @param args Sin argumentos
	 */
	public static void main(String[] args){
		Display display = new Display();
		VentanaConfiguracionCategorias.open(display,"N:\\Desarrollo_Pruebas\\categorias.xml");
	}
}
