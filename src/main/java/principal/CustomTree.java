package principal;

import constantes.ConstantesEventos;
import constantes.ConstantesFicherosAplicacion;

import garnorex.GestorPantallas;

import es.altenor.widgets.enums.TipoMenuTree;
import es.altenor.widgets.menu.utils.ItemOfTreeBean;
import es.altenor.widgets.menu.utils.MenuOfTreeBean;
import es.altenor.widgets.menu.utils.NodoTreeBean;

import ralsaDex.FuncionesDOM;
import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import principal.menusPrincipales.dragAndDrop.NodoArbolTransfer2;
import principal.menusPrincipales.dragAndDrop.TreeDragAdapterCustom;
import principal.menusPrincipales.dragAndDrop.TreeDropAdapterCustom;

import talreVex.RegistroColores;

import teclado.MapaTeclado;

import utils.LogDatisa;

import variables.ParametrosOpciones;

/**
 * Tree personalizado: árbol la opciones de la partida y menús de acceso rápido
 */
public class CustomTree extends ControlPropiedad {
	// propiedades del objeto
	protected static final int SEPARACION_IMAG_TEXTO_ITEM = 6;

	/**
	 * items con texto para acceso rapido
	 */
	public static String textoAuxiliarTree;

	private Tree tree = null;
	/** nodos raíz del árbol cargados desde el fichero XML */
	LinkedHashMap<NodoTreeBean, NodoTreeBean> hashMapNodoTree = null;

	private ArrayList<CustomTreeItem> alTreeItems = null;

	private String ficheroXML = null;

	private String nodoInicio = null;

	/**
	 * Tipo del Tree: normal, con checks o editable
	 */
	private TipoMenuTree tipo = TipoMenuTree.NormalTree;


	private boolean esMenuRapido = false;

	private Composite composite;

	private Menu menu;

	private KeyAdapter checkKeyListener = null;

	public String getNodoInicio() {
		return nodoInicio;
	}

	public CustomTree(String ficheroXML, Composite composite, Node nodoCheck, String nodoInicio, boolean editable) {
		this(ficheroXML, composite, nodoCheck, editable);
		// The start node is set only after the full construction and load have finished.
		this.nodoInicio = nodoInicio;
	}

	/**
	 * Constructor de una CustomTree
	 * 
	 * @param ficheroXML nombre del fichero desde donde se carga el Tree
	 * @param composite control en el que se encuentra el Tree
	 * @param nodoCheck nodo con las opciones marcadas; si no es nulo el Tree es de checks
	 * @param editable booleano que indica si el usuario podrá editar el orden de sus elementos
	 */
	public CustomTree(String ficheroXML, Composite composite, Node nodoCheck, boolean editable) {
		// si es editable será del tipo especial
		if (editable) {
			// The type is set before initTree so that loading builds the editor variant. A
			// non-null check node still turns it into a check tree.
			setTipo(TipoMenuTree.EditorTree);
		}

		esMenuRapido = false;
		this.composite = composite;

		// almacenan los Items del tree y sus propiedades se cargan desde un xml
		initTree(ficheroXML, composite, nodoCheck);

		tree.addKeyListener(new TreeKeyAdapterCustom());
		tree.addMouseListener(new TreeMouseAdapterCustom());

		// Acceso rápido: seleccionamos un Item permitimos que se pueda pulsar directamente INTRO para
		// funcionalidades de acceso rápido
		tree.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {				
				// sólo en modo acceso rápido
				if (ParametrosOpciones.B_MODO_TREE_RAPIDO) {										
					Tree tree = (Tree) e.getSource();
					// The Tree's data is the owning CustomTree, set during loading. This cast
					// depends on that.
					CustomTree customTree = (CustomTree) tree.getData();
					TreeItem treeItemSeleccionado = null;
					// obtenemos el treeItem seleccionado													
					if(tree.getSelectionCount() == 1){	// pulsación sobre el mismo Item seleccionado	
					    treeItemSeleccionado = tree.getSelection()[0];
					}else{								// autoselección del Tree al desplegables una carpeta contraída
						treeItemSeleccionado = (TreeItem)e.item;
						tree.setSelection(treeItemSeleccionado);
					}
					// All shortcut flags are cleared first, so that only the chosen item and its
					// siblings show shortcut text afterwards.
					customTree.quitarTextoAccesoRapidoTodosItemsArbol();			
					// permitimos que los TreeItems hermanos den opción a pulsar INTRO
					customTree.ponerTextoAccesoRapidoItemYHermanos(treeItemSeleccionado);
					// redibujamos para que aparezca el texto añadido
					tree.redraw();
				}
			}
		});

		// MEASURE: ajusta el ancho y el alto del Item que muestra el texto de acceso rápido
		tree.addListener(SWT.MeasureItem, new Listener() {
			public void handleEvent(Event event) {
				// sólo la primera columna
				if (event.index != 0) {
					return;
				}

				// Every item's data must be a CustomTreeItem, or this cast throws.
				CustomTreeItem opcionMenuActual = (CustomTreeItem) event.item.getData();
				
				// sólo los Items en modo acceso rápido
				if (opcionMenuActual.getMostrarAccesoRapido()) {
					// The width must cover the image, the 6-pixel gap and the layout text, or
					// PaintItem would draw past the measured area. The 2 extra pixels of height
					// give the layout room.
					event.width = opcionMenuActual.textLayoutBounds.width;
					if (opcionMenuActual.image != null) {
						event.width += opcionMenuActual.image.getBounds().width + SEPARACION_IMAG_TEXTO_ITEM;
					}

					event.height = opcionMenuActual.textLayoutBounds.height + 2;
				}
			}
		});
		// PAINT: se elimina el texto del Item para pasar a escribir el acceso rápido
		tree.addListener(SWT.PaintItem, new Listener() {
			public void handleEvent(Event event) {
				// dibujamos el texto del acceso rápido
				if (event.index == 0) {
					CustomTreeItem opcionMenuActual = (CustomTreeItem) event.item.getData();
										
					if (opcionMenuActual.getMostrarAccesoRapido()) {
						int ancho = event.x;						
						if (opcionMenuActual.image != null) {
							ancho += opcionMenuActual.image.getBounds().width + SEPARACION_IMAG_TEXTO_ITEM;
						}
						((TreeItem) event.item).setText("");
						opcionMenuActual.textLayout.draw(event.gc, ancho, event.y);
					} else {
						// La raíz toma su título del archivo de títulos del árbol
						TreeItem item = opcionMenuActual.getTreeItem();
						// The root's text is re-read from the titles file on every paint. If the
						// key is missing from that file, the current text stays.
						if (item.equals(getRaiz())) {
							setTituloRaiz();
						} else {
							((TreeItem) event.item).setText(opcionMenuActual.getItemBean().getNombreItem());
						}
					}
				}
			}
		});

		// ERASE: dibuja el fondo suavizado del Item seleccionado
		tree.addListener(SWT.EraseItem, new Listener() {
			public void handleEvent(Event event) {					
				// Clearing HOT stops the platform from drawing its own hover highlight under the
				// custom background.
				event.detail &= ~SWT.HOT;		// se quita el resaltado al pasar el ratón
				if ((event.detail & SWT.SELECTED) != 0) {
					GC gc = event.gc;
					Rectangle area = tree.getClientArea();
					int columnCount = tree.getColumnCount();
					// en la última columna se amplía la zona de recorte
					if (event.index == columnCount - 1 || columnCount == 0) {
						int width = area.x + area.width;	
						if (width > 0) {
							Region region = new Region();
							gc.getClipping(region);
							region.add(event.x, event.y, width, event.height);
							gc.setClipping(region);
							region.dispose();
						}
					}
					// dibujamos el gradiente con transparencia
					gc.setAdvanced(true);
					// Transparency is applied only when advanced graphics could be enabled.
					// Without it the gradient is drawn opaque.
					if (gc.getAdvanced()) {
						gc.setAlpha(127);
					}

					Rectangle rect = event.getBounds();

					// Colores almacenados para restaurar
					final Color foreground = gc.getForeground();
					final Color background = gc.getBackground();

					gc.setForeground(RegistroColores.getColor("colorLineaMenuResaltada"));
					gc.setBackground(tree.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
					gc.fillGradientRectangle(0, rect.y, 500, rect.height,	// ancho fijo del gradiente
									false);

					// restauramos los colores
					gc.setForeground(foreground);
					gc.setBackground(background);

					// Clearing SELECTED keeps the native selection fill from painting over the
					// gradient that was just drawn.
					event.detail &= ~SWT.SELECTED;
				}
			}
		});
		
		// Si el tree está editable puede soltar y recibir elementos
		if (editable) {
			// Puede coger elementos en el drag and drop
			DragSource source = new DragSource(tree, DND.DROP_COPY);
			source.addDragListener(new TreeDragAdapterCustom());
			source.setTransfer(new Transfer[] { NodoArbolTransfer2.getInstance() });
			
			// Puede Recibir elementos en el drag and drop
			DropTarget targetCopy = new DropTarget(tree, DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_DEFAULT);
			targetCopy.setTransfer(new Transfer[] { NodoArbolTransfer2.getInstance() });
			targetCopy.addDropListener(new TreeDropAdapterCustom());
			
			tree.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent event) {
					int funcion = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
					if (funcion == 3) {
						
						
					}
				}
			});
		}		
	}

	/**
	 * Constructor de un CustomTree
	 * 
	 * @param ficheroXML nombre del fichero desde donde se cargará el CustomTree
	 * @param composite
	 * @param editable booleano que indica si sea editable
	 */
	public CustomTree(String ficheroXML, Composite composite, boolean editable) {
		// This constructor always builds a fast-access menu, never a check tree, because no check
		// node is passed.
		esMenuRapido = true;
		this.composite = composite;

		// almacenan todos los Items del tree y las opciones de ambos se cargan desde un xml
		initTree(ficheroXML, composite, null);		
		tree.addKeyListener(new TreeKeyAdapterCustom());
		tree.addMouseListener(new TreeMouseAdapterCustom());
		// se puede asociar el menú contexto
		if(editable) {
			asociarPopupMenuRapido();
			
			// Puede coger elementos en el drag and drop
			DragSource source = new DragSource(tree, DND.DROP_COPY);
			source.setTransfer(new Transfer[] { NodoArbolTransfer2.getInstance() });
			source.addDragListener(new TreeDragAdapterCustom());
			
			// Puede Recibir elementos en el drag and drop
			DropTarget targetCopy = new DropTarget(tree, DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_DEFAULT);
			targetCopy.setTransfer(new Transfer[] { NodoArbolTransfer2.getInstance() });
			targetCopy.addDropListener(new TreeDropAdapterCustom());			
		}
		
		// El tree pone un tipo especial
		tree.setData("tipoMenu", "menuRapido");		
	}

	public boolean esTreeMenuRapido() {
		return esMenuRapido;
	}

	public Tree getTree() {
		return tree;
	}

	/**
	 * Compone un vector con todas las opciones hoja del tree con Checkes
	 * @return vector con todas las opciones del Tree con Checkes, marcadas o no
	 */
	public Vector<ItemOfTreeBean> grabaCheckTree2() {
		Vector<ItemOfTreeBean> vectorCheck = new Vector<ItemOfTreeBean>();
		// Trees that are not check trees, or that are empty, give an empty vector, never null.
		if (this.tipo == TipoMenuTree.CheckTree && this.tree.getItemCount() != 0) {
			for (int i = 0; i < this.tree.getItemCount(); i++) {
				grabaCheckTreeItem2(this.tree.getItem(i), vectorCheck);
			}
		}
		return vectorCheck;
	}

	/**
	 * Añade al vector las opciones hoja de este Item y sus descendientes con el estado de su check
	 * @param item
	 * @param vectorCheck
	 */
	public void grabaCheckTreeItem2(TreeItem item, Vector<ItemOfTreeBean> vectorCheck) {
		CustomTreeItem customTreeItem = null;

		// si este itemTree no contiene subtrees
		if (item.getItemCount() == 0) {
			customTreeItem = (CustomTreeItem) item.getData();
			ItemOfTreeBean itemOfTreeBean = (ItemOfTreeBean) customTreeItem.getItemBean();
			itemOfTreeBean.setIsTipoCheck(new Boolean(item.getChecked()));
			vectorCheck.add(itemOfTreeBean);				
		}
		// item si contiene subtrees o son de carpetas
		else if (item.getItemCount() > 0) {
			for (int i = 0; i < item.getItemCount(); i++) {
				grabaCheckTreeItem2(item.getItem(i), vectorCheck);
			}
		}
	}

	// ------------------------- Método de desplazamientos por el Menú ----------------------
	/** Pasa a seleccionar el siguiente Item de la rama actual */
	public void siguienteItemRamaActual(TreeItem treeItem) {
		Integer actual = null;
		int siguiente;
		
		if (treeItem.getParentItem() != null) {
			Tree tree = treeItem.getParent();
			// The index comes from the current selection, not from the item passed in. Root-level
			// items do nothing, and the last child does not wrap around.
			actual = new Integer(treeItem.getParentItem().indexOf(tree.getSelection()[0]));
			if (actual.intValue() < treeItem.getParentItem().getItemCount() - 1) {
				siguiente = actual.intValue() + 1;
				TreeItem[] item = { treeItem.getParentItem().getItem(siguiente) };
				tree.setSelection(item);
			}
		}
	}

	
	/**
	 * Pone texto de acceso rápido en el Item indicado
	 * @param item
	 */
	private void ponerTextoItemConAccesoRapido(TreeItem item) {		
		CustomTreeItem customTreeItem = (CustomTreeItem) item.getData();
		customTreeItem.setMostrarAccesoRapido(true);
	}
	
	/**
	 * Quita texto de acceso rápido en el Item indicado
	 * @param item
	 */
	private void quitarTextoItemConAccesoRapido(TreeItem item) {
		CustomTreeItem customTreeItem = (CustomTreeItem) item.getData();
		customTreeItem.setMostrarAccesoRapido(false);
	}
	
	
	/**
	 * Pone el texto de acceso rápido en el Item y sus hermanos
	 * 
	 * @param item
	 *            item seleccionado. Él y sus hermanos mostrarán el texto de acceso rápido
	 */
	public void ponerTextoAccesoRapidoItemYHermanos(TreeItem item) {
		TreeItem padre = item.getParentItem();
		// Root-level items have no parent, so they never receive shortcut text from this method.
		if (padre != null) {			
			// al menos uno de los TreeItems es el propio item
			for (int i = 0; i < padre.getItemCount(); i++) {
				ponerTextoItemConAccesoRapido(padre.getItem(i));
			}			
		}
	}

	/**
	 * Quita el acceso rápido de los Items raíz expandidos y sus descendientes expandidos
	 */
	public void quitarTextoAccesoRapidoTodosItemsArbol(){
		// Only expanded roots are visited. Collapsed roots and their children keep whatever flags
		// they had.
		for (int i = 0; i < tree.getItemCount(); i++) {
			TreeItem item = tree.getItem(i);
			if (item.getExpanded()) {
				quitarTextoAccesoRapidoItemEHijos(tree.getItem(i));
			}
		}	
	}
	
	/**
	 * Quita el texto de acceso rápido al Item y todos sus hermanos
	 * @param item
	 */
	public void quitarTextoAccesoRapidoItemYHermanos(TreeItem item) {		
		TreeItem treeItemPadre = item.getParentItem();
		if (treeItemPadre != null) {
			for (int i = 0; i < treeItemPadre.getItemCount(); i++) {
				TreeItem treeItemHermano = treeItemPadre.getItem(i);
				quitarTextoItemConAccesoRapido(treeItemHermano);
			}
		}
	}

	/**
	 * Procede a quitar los acceso rápido al Item y sus hijos si están expandidos
	 * @param item Item con sus hijos expandidos
	 */
	private void quitarTextoAccesoRapidoItemEHijos(TreeItem item) {
		// quitamos el acceso rápido a este item
		quitarTextoItemConAccesoRapido(item);
		if (item.getItemCount() != 0) {
			for (int i = 0; i < item.getItemCount(); i++) {
				TreeItem hijo = item.getItem(i);				
				if (hijo.getExpanded()) {
					quitarTextoAccesoRapidoItemEHijos(hijo);
				} else {
					quitarTextoItemConAccesoRapido(hijo);
				}
			}
		}		
	}

	/**
	 * Pone sólo texto de acceso rápido a sus hijos al expandir
	 * @param item
	 */
	private void ponerTextoAccesoRapidoHijos(TreeItem item) {
		for (int i = 0; i < item.getItemCount(); i++) {
			TreeItem treeItemHijo = item.getItem(i);
			ponerTextoItemConAccesoRapido(treeItemHijo);
		}
	}

	/**
	 * Quitamos el acceso rápido a los hijos del Item al colapsar
	 * @param item
	 */
	private void quitarTextoAccesoRapidoHijos(TreeItem item) {
		for (int i = 0; i < item.getItemCount(); i++) {
			TreeItem treeItemHijo = item.getItem(i);
			quitarTextoItemConAccesoRapido(treeItemHijo);
		}
	}

	/**
	 * Expande la rama del Item y selecciona su opción por defecto; si ya estaba expandida la colapsa
	 * @param treeItem
	 */
	public void expandeCarpeta(TreeItem treeItem) {
		TreeItem treeItemPorDefecto = null;
		Tree tree = null;

		CustomTreeItem customTreeItem = (CustomTreeItem) treeItem.getData();

		if (treeItem.getItemCount() > 0) {
			// item sin expandir
			if (!treeItem.getExpanded()) {
				treeItem.setExpanded(true);
				// modo acceso rápido
				if (ParametrosOpciones.B_MODO_TREE_RAPIDO) {
					// quitamos el acceso rápido a los hermanos
					quitarTextoAccesoRapidoItemYHermanos(treeItem);			
					// ponemos el acceso rápido sólo a sus hijos
					ponerTextoAccesoRapidoHijos(treeItem);
				}
				// Si este item ya contiene opciones-menú se seleccionará por defecto la posición
				if (treeItem.getExpanded() && customTreeItem.getItemBean() != null) {
					// obtenemos en ItemBean
					MenuOfTreeBean menuOfTreeBean = (MenuOfTreeBean)customTreeItem.getItemBean();
					
					// The default option is 1-based, so 3 selects the third child. A value past
					// the last child falls back to the first one. A value below 1 makes getItem
					// throw.
					int opcionSel = menuOfTreeBean.getOpcionPorDefecto().intValue() - 1;
					
					if (opcionSel > treeItem.getItemCount() - 1) {
						opcionSel = 0;
					}
					treeItemPorDefecto = treeItem.getItem(opcionSel);
					// colocamos el foco en la opción por defecto
					if ((tree = treeItem.getParent()) != null && tree instanceof Tree) {
						tree.setSelection(new TreeItem[] { treeItemPorDefecto });
					}
				}
			} else {
				// si el item ya estaba expandido, se colapsara su rama
				comprimeCarpeta(treeItem);
			}
		}
		// Item sin subopciones
		else {
			// A leaf in fast mode marks itself and its siblings, and does not expand anything.
			if (ParametrosOpciones.B_MODO_TREE_RAPIDO) {
				ponerTextoAccesoRapidoItemYHermanos(treeItem);
			}
		}
	}

	/**
	 * Método que colapsa la carpeta del item seleccionado. Si no está expandido colapsa la carpeta de su padre
	 * @param treeItem
	 */
	public void comprimeCarpeta(TreeItem treeItem) {
		// Si ya esta expandido se colapsará esta carpeta o rama
		if (treeItem.getExpanded()) {
			treeItem.setExpanded(false);
			if (ParametrosOpciones.B_MODO_TREE_RAPIDO) {
				// Quitamos el acceso rápido a los hijos y ponemos a los hermanos
				quitarTextoAccesoRapidoHijos(treeItem);			
				ponerTextoAccesoRapidoItemYHermanos(treeItem);
			}
		}
		// si no estaba expandido se colapsa la carpeta del padre
		else {
			TreeItem treeItemPadre = treeItem.getParentItem();
			if (treeItemPadre != null) {
				// The parent is selected before it is collapsed, so the selection does not stay on
				// a hidden child.
				tree.setSelection(treeItemPadre);
				treeItemPadre.setExpanded(false);
				// todos los hermanos tendrá texto de acceso rápido
				if (ParametrosOpciones.B_MODO_TREE_RAPIDO) {
					ponerTextoAccesoRapidoItemYHermanos(treeItemPadre);
				}
			}
		}
	}

	/**
	 * Método que procesa la opción seleccionada del tree lanzando su evento
	 * @param tecla
	 */
	public void mensajeOpcionTree(String tecla) {
		// At least one item must be selected, or this index throws.
		TreeItem treeItem = tree.getSelection()[0];
		CustomTreeItem customTreeItem = (CustomTreeItem) treeItem.getData();
		// indicamos las migas de la opción elegida
		String strMigas = customTreeItem.obtenerMigasPan();
		if(strMigas != null){
			LogDatisa.getLoggerAplicacion().debug("Foco sobre: " + strMigas);
		}

		// obtenemos la opción seleccionada y sus datos secundarios
		Evento evento = new Evento();
		evento.setId(ConstantesEventos.EVENTO_SELECCION_OPCION_TREE);
		// The field name is the file-derived name computed when the tree is loaded.
		evento.setNombreCampo(nombre);
		evento.setNombrePantalla("v_inicio");
		evento.setTecla(tecla);
		
		// obtenemos la opción
		if(customTreeItem.getItemBean() instanceof ItemOfTreeBean){
			ItemOfTreeBean itemOfTreeBean = (ItemOfTreeBean)customTreeItem.getItemBean();
			evento.setOpcionSeleccionada(itemOfTreeBean.getOpcion().toString());
		}
				
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();
	}
	
	/**
	 * Método que asocia un menu contexto para cambiar el nombre o eliminar un Item del menú de acceso rápido
	 */
	private void asociarPopupMenuRapido(){

		menu = new Menu(tree.getShell(), SWT.POP_UP);
		MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
		
		menuItem.setText("Cambiar nombre");
		// acción: cambiar el nombre
		menuItem.addSelectionListener(new SelectionAdapter() {
		    	public void widgetSelected(SelectionEvent e) {
		    		TreeItem itemSeleccionado = tree.getSelection()[0];
		    		CustomTreeItem customTreeItemSeleccionado = (CustomTreeItem)itemSeleccionado.getData();
		    		if(customTreeItemSeleccionado != null){
		    			customTreeItemSeleccionado.cambiarNombreItem(true);
		    		}
		    	}
		 });
		
		// opción: ELIMINAR
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText("Eliminar");
		menuItem.addSelectionListener(new SelectionAdapter() {
		    	public void widgetSelected(SelectionEvent e) {
		    		TreeItem itemSeleccionado = tree.getSelection()[0];
		    		CustomTreeItem customTreeItemSeleccionado = (CustomTreeItem)itemSeleccionado.getData();
		    		// pueden eliminar los hijos, no las raices
		    		if(customTreeItemSeleccionado != null && itemSeleccionado.getParentItem() != null){
		    			customTreeItemSeleccionado.eliminarItem();
		    			grabarXMLTree();
		    			tree.update();
		    		}
		    	}
		 });
		// el tree tiene asociada el menu contexto 
		tree.setMenu(menu);
	}
	
	// --------------------- Métodos de asociar menú contexto -----------------------------------
	/**
	 * Método que asocia un menu contexto: en el árbol normal permite añadir la opción al menú rápido; en el árbol
	 * editable permite cambiar el nombre o eliminar un Item.
	 * @param  menuRapido variable Object que podrá ser CustomTree o CustomTreeItem del menú rápido
	 * @param menuRapidoEditable
	 */
	public void asociarPopupMenuAplicacion(final Object menuRapido, boolean menuRapidoEditable){

		// El tree es normal
		if(this.tipo == TipoMenuTree.NormalTree && menuRapidoEditable){
									
			menu = new Menu(tree.getShell(), SWT.POP_UP);
			MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
			
			menuItem.setText("Menú Rápido");
			// acción: Añadir al menú de acceso rápido
			menuItem.addSelectionListener(new SelectionAdapter() {
			    	public void widgetSelected(SelectionEvent e) {
			    		TreeItem itemSeleccionado = tree.getSelection()[0];
			    		CustomTreeItem customTreeItemSeleccionado = (CustomTreeItem)itemSeleccionado.getData();
			    		if(customTreeItemSeleccionado != null){
			    			// The copy is first added to the fast menu's widget. Then its bean is
			    			// added to the matching model map, and that map is written to XML.
			    			new CustomTreeItem(menuRapido, 0, customTreeItemSeleccionado.getItemBean(), 0, tree.getDisplay()); 
			    			
			    			if(menuRapido instanceof CustomTree){
			    				((CustomTree)menuRapido).getHashMapNodoTree().put(customTreeItemSeleccionado.getItemBean(), customTreeItemSeleccionado.getItemBean());
								((CustomTree)menuRapido).grabarXMLTree();
			    			}else if(menuRapido instanceof CustomTreeItem){
			    				((MenuOfTreeBean)((CustomTreeItem)menuRapido).getItemBean()).getHashMapItem().put(customTreeItemSeleccionado.getItemBean(), customTreeItemSeleccionado.getItemBean());
								((CustomTreeItem)menuRapido).getCustomTree().grabarXMLTree();
			    			}			    				    			
			    		}
			    	}
			 });
			
			// el tree tiene asociada la ventana de menú contexto 
			tree.setMenu(menu);
		}
		// El tree es de tipo editable
		else if(this.tipo == TipoMenuTree.EditorTree){
			
			menu = new Menu(tree.getShell(), SWT.POP_UP);
			MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
			
			menuItem.setText("Cambiar nombre");
			// acción: cambiar el nombre
			menuItem.addSelectionListener(new SelectionAdapter() {
			    	public void widgetSelected(SelectionEvent e) {
			    		TreeItem itemSeleccionado = tree.getSelection()[0];
			    		CustomTreeItem customTreeItemSeleccionado = (CustomTreeItem)itemSeleccionado.getData();
			    		if(customTreeItemSeleccionado != null){
			    			customTreeItemSeleccionado.cambiarNombreItem(false);
			    		}
			    	}
			 });
			
			// opción: ELIMINAR
			menuItem = new MenuItem(menu, SWT.PUSH);
			menuItem.setText("Eliminar");
			menuItem.addSelectionListener(new SelectionAdapter() {
			    	public void widgetSelected(SelectionEvent e) {
			    		TreeItem itemSeleccionado = tree.getSelection()[0];
			    		CustomTreeItem customTreeItemSeleccionado = (CustomTreeItem)itemSeleccionado.getData();
			    		// pueden eliminar los hijos, no las raices
			    		if(customTreeItemSeleccionado != null && itemSeleccionado.getParentItem() != null){
			    			customTreeItemSeleccionado.eliminarItem();
			    			tree.update();
			    		}
			    	}
			 });
			
			// el tree tiene asociada la ventana de menú contexto 
			tree.setMenu(menu);
		}
	}
	
	
	/**
	 * Graba el Tree en su archivo xml, si tiene uno asociado
	 */
	public void grabarXMLTree(){
		// los árboles editables deberán tener fichero de descripción
		if( ficheroXML != null && !ficheroXML.equals("")){
			XMLCargaTreePrincipal xmlCargaTreePrincipal = new XMLCargaTreePrincipal();
			xmlCargaTreePrincipal.grabar(hashMapNodoTree, ficheroXML);		
		}
	}
	
	public boolean isCheckTree(){
		return this.tipo == TipoMenuTree.CheckTree;
	}
	
	public LinkedHashMap<NodoTreeBean, NodoTreeBean> getHashMapNodoTree() {
		return hashMapNodoTree;
	}

	//---------------Checks-------------------
	/**
	 * Carga los Checkes de un Tree a partir de las opciones del nodo y registra el envío con INTRO
	 * @param nodoCheck nodo con las opciones marcadas
	 */
	public void cargarTreeCheck(Node nodoCheck) {
		Vector<Integer> vectorCheck = cargarCheckFromNode(nodoCheck);
		// Nothing is marked unless this is a check tree with items and at least one option was
		// read from the node.
		if (this.tipo == TipoMenuTree.CheckTree && vectorCheck != null && this.tree.getItemCount() != 0 && vectorCheck.size() > 0) {
			for (int i = 0; i < this.tree.getItemCount(); i++) {
				cargarCheckTreeItem(this.tree.getItem(i), vectorCheck);
			}
		}

		// escuchador del intro: envía el mapa de opciones marcadas
		if (checkKeyListener != null) {
			tree.removeKeyListener(checkKeyListener);
		}
		checkKeyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				int funcion = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
				if (funcion == 3) {
					Evento evento = new Evento();
					evento.setId(ConstantesEventos.EVENTO_ENVIAR_TREE_CHECK);
					evento.setMensajeXML(stringTreeCheck(grabaCheckTree2()));
					evento.setIniciaBucleComunicacion(true);
					evento.lanzar();
				}
			}
		};
		tree.addKeyListener(checkKeyListener);
	}

	/**
	 * Marca recursivamente los Items cuyas opciones están en el vector
	 * @param item
	 * @param vectorCheck
	 */
	public void cargarCheckTreeItem(TreeItem item, Vector<Integer> vectorCheck) {
		// Items without a CustomTreeItem are skipped entirely, including their children.
		CustomTreeItem customTreeItem = (CustomTreeItem) item.getData();

		if (customTreeItem != null) {
			if (item.getItemCount() == 0 && customTreeItem.getItemBean() != null) {
				ItemOfTreeBean itemOfTreeBean = (ItemOfTreeBean) customTreeItem.getItemBean();
				if (vectorCheck.contains(itemOfTreeBean.getOpcion())) {
					item.setChecked(true);
				}
			}
			// itemTree contiene subtrees o son de carpetas
			else if (item.getItemCount() > 0) {
				for (int i = 0; i < item.getItemCount(); i++) {
					cargarCheckTreeItem(item.getItem(i), vectorCheck);
				}
				// The folder state is computed after its children have been processed, because it
				// depends on them.
				cargaCheckCarpeta(item);
			}
		}
	}

	/**
	 * Pone el check de la carpeta teniendo en cuenta los hijos más inmediatos
	 * @param item
	 */
	public void cargaCheckCarpeta(TreeItem item) {
		int nChecks = 0;
		boolean algunoGris = false;
		// Counting stops at the first grayed child, so nChecks is then below the child count and
		// the folder ends up grayed.
		for (int i = 0; i < item.getItemCount(); i++) {
			// si algún hijo está en gris la carpeta también lo estará
			if (item.getItem(i).getGrayed()) {
				algunoGris = true;
				break;
			}
			if (item.getItem(i).getChecked()) {
				nChecks++;
			}
		}
		// If all children are checked, the folder is checked. If none are checked and none are
		// grayed, it is cleared. Anything else makes it grayed: with 2 of 3 checked, the folder is
		// grayed. A folder with no children counts as all checked.
		if (item.getItemCount() == nChecks) {
			item.setChecked(true);
			item.setGrayed(false);
		} else if (nChecks <= 0 && !algunoGris) {
			item.setGrayed(false);
			item.setChecked(false);
		} else {
			item.setGrayed(true);
			item.setChecked(false);
		}
	}

	/**
	 * Actualiza los checks de los hijos y de los padres hasta la raíz
	 * @param item TreeItem modificado
	 */
	public void actualizarCheckArbolNUEVO(TreeItem item) {
		// Descendants are updated first, then ancestors, so each parent is recomputed from
		// children that are already final.
		if (item.getItemCount() > 0) {
			updateCheckCarpeta(item);
		}
		if (item.getParentItem() != null) {
			actualizaCheckPadreNodo(item);
		}
	}

	/**
	 * Recalcula el check de los padres del Item hasta la raíz
	 * @param item
	 */
	public void actualizaCheckPadreNodo(TreeItem item) {
		TreeItem itemPadre = item.getParentItem();
		if (itemPadre != null) {
			cargaCheckCarpeta(itemPadre);
			actualizaCheckPadreNodo(itemPadre);
		}
	}

	/**
	 * Pone a todos los descendientes el mismo check que la carpeta
	 * @param item
	 */
	public void updateCheckCarpeta(TreeItem item) {
		boolean checkCarpeta = item.getChecked();

		TreeItem itemAux = null;
		for (int i = 0; i < item.getItemCount(); i++) {
			itemAux = item.getItem(i);
			itemAux.setChecked(checkCarpeta);
			// Descendants take the folder's exact state, so any partial gray inside is dropped.
			itemAux.setGrayed(false);

			if (itemAux.getItemCount() > 0) {
				updateCheckCarpeta(itemAux);
			}
		}
	}

	public String getFicheroXML() {
		return ficheroXML;
	}

	/**
	 * Obtenemos la raíz del árbol
	 * @return TreeItem raíz del árbol
	 */
	public TreeItem getRaiz(){
		TreeItem treeItem = null;
		if(this.tree.getItemCount() > 0){
			treeItem = this.tree.getItems()[0];
		}
		return treeItem;
	}

	/**
	 * Obtenemos el título del árbol desde el archivo de títulos
	 */
	public void setTituloRaiz() {
		if (getRaiz() != null) {
			String tituloRaiz = getTituloRaizFromFile(getRaiz().getText());

			if (tituloRaiz != null) {
				getRaiz().setText(tituloRaiz);
			}
		}
	}

	public void setTituloRaiz(String titulo) {
		if (getRaiz() != null && titulo != null) {
			getRaiz().setText(titulo);
		}
	}

	/**
	 * Obtiene el título del nodo raíz a partir del archivo de títulos del árbol
	 * @param nombreMenu String nombre del menú
	 * @return String con el título del nombre del menú
	 */
	public String getTituloRaizFromFile(String nombreMenu) {
		String titulo = nombreMenu;
		// A missing key gives null, and a failed load returns the name unchanged. The stream is
		// closed in every case.
		if (nombreMenu != null) {
			Properties propiedad = new Properties();
			InputStream inputStream = FuncionesFicheros.getInputStreamFromFile(ConstantesFicherosAplicacion.ficheroTituloArbol);
			try {
				// Se obtiene el texto del nodo raíz a partir del archivo
				propiedad.load(inputStream);
				titulo = propiedad.getProperty(nombreMenu);
			} catch (Exception e) {
				LogDatisa.getLoggerAplicacion().error(e.getLocalizedMessage());
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
						LogDatisa.getLoggerAplicacion().error(e.getLocalizedMessage());
					}
				}
			}
		}
		return titulo;
	}

	/**
	 * Compone el mensaje XML con el mapa de opciones marcadas del árbol de checks
	 * @param vectorCheck
	 * @return cadena XML con el mapa de opciones
	 */
	private String stringTreeCheck(Vector<ItemOfTreeBean> vectorCheck) {
		Element raiz = null;
		int opcion = -1;

		String strTreeCheck = null;
		ItemOfTreeBean itemOfTreeBean = null;
		int posicion;

		final char NO_SELECCIONADO = '0';
		final char SELECCIONADO = '1';

		char valor;

		try {
			Document documento = new DocumentImpl();
			raiz = documento.createElement("muestraTree");
			// The key function name written here is the same function code 3 that the check tree's
			// key listener reacts to.
			raiz.setAttribute("tecla", MapaTeclado.getNombreFuncionKBD(3));
			
			// inicializamos el ArrayList con 6.000 opciones "no informadas"
			final ArrayList<Character> elMapaDeOpciones = new ArrayList<Character>(); 
			// This pads indices 0 to 5999 inclusive, so the map always starts with exactly 6000
			// '9' characters.
			completarConNueves(elMapaDeOpciones, 5999);

			for (Iterator<ItemOfTreeBean> it = vectorCheck.iterator(); it.hasNext();) {
				itemOfTreeBean = it.next();
				opcion = itemOfTreeBean.getOpcion();

				// Each checked option is mapped to a slot in a 6000-character string. Options 1000
				// to 1999 go to slots 0 to 999, and any other value has 2000 subtracted. For
				// example, 1005 goes to slot 5 and 2500 goes to slot 500.
				if (((opcion < 1000) && (opcion < 2000)))
					continue;

				// A negative slot makes the set below throw. The catch then logs it and the method
				// returns null instead of a message.
				posicion = (opcion >= 1000 && opcion < 2000) ? opcion - 1000 : opcion - 2000;

				valor = itemOfTreeBean.getIsTipoCheck() ? SELECCIONADO : NO_SELECCIONADO;

				// A slot past the end of the map is fatal. The user is told, the screens are
				// released and the process exits, so the padding call before it only matters if
				// the exit returns.
				if (posicion > elMapaDeOpciones.size() - 1) {
					completarConNueves(elMapaDeOpciones, posicion);
					MessageDialog.openInformation(GestorPantallas.getInstance().getShellVentanaEscritorio(), "Error en el programa", "Error en número de opciones seleccionadas. habrá que salir del sistema");
					GestorPantallas.getInstance().liberarPantallas();
					System.exit(-1);
				}

				// Slot values are '1' for checked and '0' for unchecked. Options that were never
				// listed keep the '9' filler.
				elMapaDeOpciones.set(posicion, valor);
			}

			StringBuffer strMapaOpcion = new StringBuffer();

			for (int indiceArray = 0; indiceArray < elMapaDeOpciones.size(); indiceArray++) {
				strMapaOpcion.append(elMapaDeOpciones.get(indiceArray));
			}
			raiz.setAttribute("mapaOpcion", strMapaOpcion.toString());
			documento.appendChild(raiz);

			strTreeCheck = FuncionesDOM.DomDocumentToString(documento);

		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}

		return strTreeCheck;
	}

	/**
	 * Completa el array con el valor '9' hasta el índice indicado, inclusive
	 * @param array
	 * @param hastaQueElemento
	 */
	private static void completarConNueves(ArrayList<Character> array, int hastaQueElemento) {
		// The end index is inclusive. Padding starts at the current size, so an array already at
		// or past the index is left unchanged.
		for (int indice = array.size(); indice <= hastaQueElemento; indice++) {
			array.add('9');
		}
	}

	/**
	 * Obtiene las opciones seleccionadas a partir del atributo "opcion" de los hijos del nodo
	 * @param raiz nodo raíz con el conjunto de nodos del mensaje XML
	 * @return Vector<Integer> con todas las opciones seleccionadas; null si el nodo no tiene hijos
	 */
	public static Vector<Integer> cargarCheckFromNode(Node raiz) {
		Vector<Integer> vectorCheck = null;

		NodeList lNodo = null;
		Node nodo = null;
		NamedNodeMap lAtributos = null;
		String atributo = null;
		Integer opcion = null;

		// los códigos de las opciones seleccionadas son nodos hijos del nodo raíz
		lNodo = raiz.getChildNodes();

		// A node with no children gives null, not an empty vector. Callers must check for null
		// before use.
		if (lNodo.getLength() > 0) {
			vectorCheck = new Vector<Integer>();
			for (int i = 0; i < lNodo.getLength(); i++) {
				nodo = (Node) lNodo.item(i);
				if (nodo != null && nodo.getNodeType() == Node.ELEMENT_NODE) {
					lAtributos = nodo.getAttributes();
					if (lAtributos != null && lAtributos.getLength() > 0) {
						// Any element child that has attributes must carry an "opcion" attribute.
						// Only a non-numeric value is logged and skipped.
						atributo = lAtributos.getNamedItem("opcion").getNodeValue();
						try {
							opcion = Integer.parseInt(atributo);
							// se añade la nueva opción seleccionada
							vectorCheck.add(opcion);
						} catch (NumberFormatException e) {
							LogDatisa.getLoggerAplicacion().error(e);
						}
					}
				}
			}
		}
		return vectorCheck;
	}

	
	/**
	 * Libera los Items del árbol y el menú contextual si lo tuviera asociado
	 */
	public void dispose() {
		// The context menu is disposed together with the items because this tree creates it.
		if (alTreeItems != null) {
			for (Iterator<CustomTreeItem> iterador = alTreeItems.iterator(); iterador.hasNext();) {
				iterador.next().dispose();
			}
		}
		
		// se libera el menú contextual del árbol
		if(menu != null){
			menu.dispose();
		}
	}

	public ArrayList<CustomTreeItem> getAlTreeItems() {
		return alTreeItems;
	}

	
	/**
	 * Crea el Tree según su tipo y carga sus Items
	 * 
	 * @param ficheroXML
	 * @param composite
	 * @param nodoCheck
	 */
	public void initTree(String ficheroXML, Composite composite, Node nodoCheck) {				
		// tree de tipo Check
		if (nodoCheck != null){
			// A check node overrides any earlier type, including the editor type the constructor
			// may have set.
			this.setTipo(TipoMenuTree.CheckTree);
		}
	
		this.ficheroXML = ficheroXML;
			
		// Only check trees get the SWT.CHECK style and the selection listener that handles checks.
		if (this.tipo == TipoMenuTree.CheckTree) {
			tree = new Tree(composite, SWT.CHECK);
			tree.addListener(SWT.Selection, new TreeSelectionListenCustom());
		} 
		// tree sin más opciones
		else {
			tree = new Tree(composite, 64);
		}									
		realizarCargaTree(nodoCheck);
	}
	
	public void setTipo(TipoMenuTree tipo) {
		this.tipo = tipo;
	}
	
	public void actualizarTreeAplicacion(String ficheroXML, boolean menuRapidoEditable){		
		// Existing items are removed before the type and file change, so the reload starts from an
		// empty widget.
		tree.removeAll();

		if(menuRapidoEditable)
			setTipo(TipoMenuTree.EditorTree);
		else
			setTipo(TipoMenuTree.NormalTree);
		this.ficheroXML = ficheroXML;
		realizarCargaTree(null);	
	}

	public void actualizarTreeAplicacion(String ficheroXML, Node nodoCheck, boolean menuRapidoEditable){		
		tree.removeAll();
		if (nodoCheck != null)
			setTipo(TipoMenuTree.CheckTree);
		else if(menuRapidoEditable)
			setTipo(TipoMenuTree.EditorTree);
		else
			setTipo(TipoMenuTree.NormalTree);
		this.ficheroXML = ficheroXML;
		realizarCargaTree(nodoCheck);	
	}

	/**
	 * Carga los TreeItems de elementos pintando los nodos/opciones con check o sin ellos 
	 * @param nodoCheck Node con las opciones marcadas. Puede ser nulo
	 */
	private void realizarCargaTree(Node nodoCheck){
		XMLCargaTreePrincipal xmlCargaTreePrincipal = new XMLCargaTreePrincipal();
		hashMapNodoTree = xmlCargaTreePrincipal.cargar(ficheroXML);	

        // asociar el Tree con el CustomTree
        tree.setData(this);
        
        // The name is the 8 characters that end 4 before the end of the file name. For
        // "carpeta/menuInic.xml" it is "menuInic". The file name must be at least 12 characters
        // long, or substring throws.
        nombre = ficheroXML.substring(ficheroXML.length() - 12, ficheroXML.length() - 4);
        
		
        NodoTreeBean nodoAux = null;
        Iterator<Map.Entry<NodoTreeBean, NodoTreeBean>> iteradorEntry = hashMapNodoTree.entrySet().iterator();
                
        // eliminamos todos los CustomTreeItem anteriores
		if (alTreeItems != null) {
			for (Iterator<CustomTreeItem> iterador = alTreeItems.iterator(); iterador.hasNext();) {
				iterador.next().dispose();
			}
		}
		
		alTreeItems = new ArrayList<CustomTreeItem>();
		
		// se crea un Item por cada nodo raíz
		while (iteradorEntry.hasNext()) {
			nodoAux = (NodoTreeBean) iteradorEntry.next().getKey();
			// One top-level item is created per key, in the insertion order of the LinkedHashMap.
			// The XML order is therefore the display order.
			CustomTreeItem item = new CustomTreeItem(CustomTree.this, SWT.NONE, nodoAux, null, composite.getDisplay());
			alTreeItems.add(item);
		}
		
		FuncionesGraficas.aplicarAparienciaTree(tree);

		// mantiene las medidas del contenedor
		tree.setSize(composite.getClientArea().width, composite.getClientArea().height);
		
		tree.setVisible(true);
		
		// los datos de los nodos-Item dependen de su estado: check o no check
		if(nodoCheck != null && this.tipo == TipoMenuTree.CheckTree){		
			this.cargarTreeCheck(nodoCheck);
		}
				
		// expandimos la raíz
		if(this.tree != null && this.tree.getItemCount() > 0){
			if(this.tree.getItem(0) != null)
				expandeCarpeta(this.tree.getItem(0));
		}
		//	cambiamos el título al nuevo raiz
		setTituloRaiz();	
	}
	
}
