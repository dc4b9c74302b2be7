/*
 * Builds a shell's SWT menu bar from a menu XML file and gathers the leaf items that should also
 * appear as toolbar icons. The XML is loaded through XMLCargaTreePrincipal into a tree of
 * NodoTreeBean nodes; the root is expected to be a MenuOfTreeBean whose children become the
 * top-level cascade entries. prepararCtrlIconosToolBar must run before cargarMenu, because
 * addEntradaMenu consults the ctrlIconosToolBar map it fills to decide which items go into
 * listaItemsBar. actualizarMenu repeats the same load in the same order on the existing bar.
 */
package principal;

import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;
import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu.DimensionImagen;
import es.altenor.widgets.menu.constantes.ConstantesMenuTree;
import es.altenor.widgets.menu.utils.ItemOfTreeBean;
import es.altenor.widgets.menu.utils.MenuOfTreeBean;
import es.altenor.widgets.menu.utils.NodoTreeBean;

import ralsaDex.FuncionesBarraMenu;
import ralsaDex.FuncionesFicheros;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import talreVex.RegistroImagenes;

import util.ToolBarTools;

import variables.ParametrosOpciones;

public class CustomMenuSuperior extends ControlPropiedad {

	private Menu menuBar;

	private CustomShell pantallaPadre = null;

	/**
	 * Leaf items chosen for the toolbar; filled by addEntradaMenu, cleared by actualizarMenu and
	 * handed out as-is by getListaOpcionesMenu.
	 */
	private ArrayList<MenuItem> listaItemsBar = null;

	/**
	 * Tree loaded from the XML; each load replaces it, so it always holds the most recently loaded
	 * file.
	 */
	private LinkedHashMap<NodoTreeBean, NodoTreeBean> hashMapNodoTree = null;

	/**
	 * Maps a top-level menu name, with "..." removed, to whether its leaf items may be added to
	 * the toolbar list.
	 */
	private HashMap<String, Boolean> ctrlIconosToolBar = null; 
	
	
	
	public CustomMenuSuperior(CustomShell padre, String ficheroXML) {
		super();
		
		if (padre.getMenuSuperior() != null)
			this.menuBar = padre.getMenuSuperior().menuBar;
		else
			this.menuBar = null;
		
		this.menuBar = new Menu(padre.getShell(), SWT.BAR);
		this.menuBar.setData(this);
		this.pantallaPadre = padre;
		
		// Must come before cargarMenu, since validarOpcionToolBar reads the map this call builds.
		prepararCtrlIconosToolBar(ficheroXML);
		
		// Created before cargarMenu, which adds to it while it builds the menu.
		this.listaItemsBar = new ArrayList<MenuItem>();
		
		cargarMenu(ficheroXML);
		
		this.nombre = FuncionesFicheros.obtenerNombreFicheroSinExtension(ficheroXML);

		// The bar only becomes visible once it is installed on the parent shell.
		pantallaPadre.getShell().setMenuBar(menuBar);
	}



	/**
	 * Carga el menú introducido.
	 * 
	 * @param ficheroXML Ruta y nombre del fichero XML del menú a cargar.
	 */
	private void cargarMenu(String ficheroXML) {
		XMLCargaTreePrincipal xmlCargaTreePrincipal = new XMLCargaTreePrincipal();
		
		hashMapNodoTree = xmlCargaTreePrincipal.cargar(ficheroXML);
		
		Iterator<Entry<NodoTreeBean, NodoTreeBean>> it = hashMapNodoTree.entrySet().iterator();
		
		
		// Only the first map entry is read below; any later entries are ignored.
		ToolBarTools.setHerramientasMisDatosTraducido(ficheroXML);
		
		if (it.hasNext()) {

			/* Sólo es necesaria una iteración porque contiene, sin duda
			 * el menú superior (MenuOfTreeBean). */
			Entry<NodoTreeBean, NodoTreeBean> obj = (Entry<NodoTreeBean, NodoTreeBean>) it
					.next();
			
			NodoTreeBean raiz = (NodoTreeBean) obj.getKey();
			
			if (raiz instanceof MenuOfTreeBean) {
				
				it = ((MenuOfTreeBean) raiz).getHashMapItem().entrySet()
						.iterator();

				while (it.hasNext()) {
					Entry<NodoTreeBean, NodoTreeBean> elemento = (Entry<NodoTreeBean, NodoTreeBean>) it
							.next();
					
					
					
					NodoTreeBean nt = (NodoTreeBean) elemento.getKey();
					
					String item  = nt.getNombreItem();
					
					// A top-level entry whose name contains "Maestros" passes esMaestro down its
					// whole subtree, so none of its leaves reach the toolbar list.
					if (item.contains("Maestros"))
						addEntradaMenu(nt, menuBar, 0, listaItemsBar, true);	
					else
						addEntradaMenu(nt, menuBar, 0, listaItemsBar, false);
				}
			}
		}
		
	}

	/**
	 * Recursive: a MenuOfTreeBean becomes a cascade item with its own submenu and recurses into
	 * its children with the same idMenu and esMaestro; an ItemOfTreeBean becomes a push item; any
	 * other node, or null, adds nothing.
	 */
	private void addEntradaMenu(NodoTreeBean nodo, Menu menu, int idMenu, 
			ArrayList<MenuItem> listaItemsBar,boolean esMaestro) {
		String nomItemToken = "...";


		if ((nodo != null) && (nodo instanceof MenuOfTreeBean)) {

			Menu fileMenu = new Menu(menu);
			MenuItem upperItem = new MenuItem(menu, SWT.CASCADE);
			upperItem.setText(nodo.getNombreItem());

			upperItem.setMenu(fileMenu);

			String nombreItem = nodo.getNombreItem();
			// The name is normalised by removing "..." before it is used as a lookup key.
			nombreItem = nombreItem.replace(nomItemToken, "").trim();
			
			if (ConstantesMenuTree.opcionesMenuSuperior != null)
				idMenu = ((Integer) ConstantesMenuTree.opcionesToolBar.get(nombreItem)).intValue();
			
			if (nodo.getNombreImagen() != null
					&& (!nodo.getNombreImagen().equals(""))) {
				org.eclipse.swt.graphics.Image image = RegistroImagenes
						.getImagen(nodo.getNombreImagen());
				if (image != null) {
					upperItem.setImage(image);
				}
			}
			
			Iterator<Entry<NodoTreeBean, NodoTreeBean>> it = ((MenuOfTreeBean) nodo).getHashMapItem().entrySet().iterator();

			while (it.hasNext()) {
				Entry<NodoTreeBean, NodoTreeBean> elemento = (Entry<NodoTreeBean, NodoTreeBean>) it
						.next();
				
				// Children are visited in the iteration order of their map, so menu order follows
				// that order.
				addEntradaMenu((NodoTreeBean) elemento.getKey(), fileMenu, idMenu, listaItemsBar,esMaestro);
			}

		} else if ((nodo != null) && (nodo instanceof ItemOfTreeBean)) {

			/* Creamos el menu genérico. */
			MenuItem newItem = new MenuItem(menu, 0);
			newItem.setText(nodo.getNombreItem());
			int numOpcion = ((ItemOfTreeBean) nodo).getOpcion();
			// Positive option numbers are offset upward by idMenu and others downward; with idMenu
			// 100, option 5 gives 105, option -5 gives -105 and option 0 gives -100.
			numOpcion = numOpcion > 0? idMenu + numOpcion : -1 * idMenu + numOpcion;
			newItem.setData(numOpcion);
			ConstantesMenuTree.opcionesMenuSuperior.put(numOpcion, "KBD_TOOLBAR");
			org.eclipse.swt.graphics.Image image = null;
			if(nodo.getImagenes() != null){
				HashMap<DimensionImagen, ImagenDeMenu> infoImagenes = nodo.getImagenes();				
				// The first dimension whose image resolves in RegistroImagenes wins; the order of
				// HashMap keys is not defined, so with several sizes the chosen one can vary.
				for(DimensionImagen dimImg : infoImagenes.keySet()){
					
					ImagenDeMenu imgMenu = infoImagenes.get(dimImg);
					if (imgMenu != null && imgMenu.getImagen() != null
							&& (!imgMenu.getImagen().equals(""))) { 
						image = RegistroImagenes.getImagenDimension(dimImg, imgMenu.getImagen());			
						if (image != null) {
							newItem.setImage(image);
							break;
						}
					}
				}
			}
			
			// Falls back to the plain image name only when no sized image was set.
			if (newItem.getImage() == null && 
					nodo.getNombreImagen() != null && !nodo.getNombreImagen().equals("")) {
				image = RegistroImagenes.getImagen(nodo.getNombreImagen());
				if (image != null) {
					newItem.setImage(image);
				}				
			} 			
			
			newItem.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event e) {
					// The item's data holds the computed option number set above.
					MenuItem mItem = (MenuItem) e.widget;
					FuncionesBarraMenu.lanzarOpcion(mItem);
				}
			});
			
			
			// Only leaves directly under a cascade whose stripped text maps to true, and outside
			// any "Maestros" entry, are collected.
			if(menu.getParentItem() != null && menu.getParentItem().getText() != null &&  
					validarOpcionToolBar(menu.getParentItem().getText()) && !esMaestro)
				listaItemsBar.add(newItem);
			
			
		}
		

	}
	
	
	/**
	 * Loads the XML, collects the top-level entry names with "..." removed, and maps the first,
	 * second and third to their ParametrosOpciones flags in that order.
	 */
	private void prepararCtrlIconosToolBar(String ficheroXML) {
		
		XMLCargaTreePrincipal xmlCargaTreePrincipal = new XMLCargaTreePrincipal();
		
		hashMapNodoTree = xmlCargaTreePrincipal.cargar(ficheroXML);
		
		Iterator<Entry<NodoTreeBean, NodoTreeBean>> it = hashMapNodoTree.entrySet().iterator();
		
		ArrayList<String> entradasMenu = new ArrayList<String>();
		
		String token = "...";
		
		if (it.hasNext()) {
			
			/* Sólo es necesaria una iteración porque contiene, sin duda
			 * el menú superior (MenuOfTreeBean). */
			Entry<NodoTreeBean, NodoTreeBean> obj = (Entry<NodoTreeBean, NodoTreeBean>) it.next();
			NodoTreeBean raiz = (NodoTreeBean) obj.getKey();
			
			if (raiz instanceof MenuOfTreeBean) {
				
				it = ((MenuOfTreeBean) raiz).getHashMapItem().entrySet().iterator();

				while (it.hasNext()) {
					
					Entry<NodoTreeBean, NodoTreeBean> ent = (Entry<NodoTreeBean, NodoTreeBean>) it.next();
					NodoTreeBean aux = (NodoTreeBean) ent.getKey();
					entradasMenu.add(aux.getNombreItem().replace(token, "").trim());
				}		
			}
			
		}
		
		String strHerramientas;
		
		ctrlIconosToolBar = new HashMap<String, Boolean>();
		
		// At least one top-level entry is required: get(0) on an empty list throws
		// IndexOutOfBoundsException.
		strHerramientas = entradasMenu.get(0);
		ctrlIconosToolBar.put(strHerramientas, ParametrosOpciones.B_AGREGAR_ICONOS_HERRAM_TOOLBAR);
		
		if (entradasMenu.size() > 1) {
			
			String strMisDatos = entradasMenu.get(1);
			ctrlIconosToolBar.put(strMisDatos, ParametrosOpciones.B_AGREGAR_ICONOS_MDATOS_TOOLBAR);
		}

		if (entradasMenu.size() > 2) {
			
			String strMaestros = entradasMenu.get(2);
			ctrlIconosToolBar.put(strMaestros, ParametrosOpciones.B_AGREGAR_ICONOS_F11_TOOLBAR);			
		}		
	}
	
	
	private boolean validarOpcionToolBar(String menu) {
		
		String token = "...";
		menu = menu.replace(token, "").trim();
		Boolean valor = ctrlIconosToolBar.get(menu);
		// A name missing from the map counts as false.
		return valor != null && valor.booleanValue();
	}
	

	/**
	 * Actualiza el menú con el nuevo menú seleccionado
	 * @param ficheroMenuXML
	 */
	public void actualizarMenu(String ficheroMenuXML) {
		
		
		// Existing items are disposed so the rebuilt entries are not appended after the old ones.
		if (menuBar != null){
			
	        //delete all elements
			org.eclipse.swt.widgets.MenuItem[] menus = menuBar.getItems();
	        for (int i = 0; i < menus.length; i++)
	        	menus[i].dispose();
		}
		else {
			menuBar = new Menu(pantallaPadre.getShell(), SWT.BAR);
			menuBar.setData(this);
		}
		prepararCtrlIconosToolBar(ficheroMenuXML);
		// Cleared so items disposed above no longer remain in the toolbar list.
		listaItemsBar.clear();
		cargarMenu(ficheroMenuXML);
		
		this.nombre = FuncionesFicheros.obtenerNombreFicheroSinExtension(ficheroMenuXML);
	}
	
	public org.eclipse.swt.widgets.MenuItem[] getOpcionesMenu() {
		
		return menuBar.getItems();
	}
	
	public ArrayList<MenuItem> getListaOpcionesMenu(){
		
		return listaItemsBar;
	}
}
