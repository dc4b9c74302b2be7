/*
 * Builds a collapsible two-panel shelf in the given shell: the first panel holds the application
 * menu tree and the second a quick-menu tree, both loaded from XML files by cargarMenuAplicacion.
 * The shelf starts hidden, so callers must call setVisible(true) to show it. cargarMenuAplicacion
 * refreshes or rebuilds the application tree, loads the matching quick-menu file, and ties the
 * application tree's popup menu to the quick tree. The focus methods first select a panel and then
 * focus its tree, and they skip the focus call while that tree is not loaded yet.
 */
package principal.menusPrincipales;

import es.altenor.widgets.enums.PreferenciaMenuPorDefecto;

import ralsaDex.FuncionesFicheros;

import java.util.HashSet;

import org.eclipse.nebula.widgets.pshelf.PShelf;
import org.eclipse.nebula.widgets.pshelf.PShelfItem;
import org.eclipse.nebula.widgets.pshelf.RedmondShelfRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Node;

import principal.Aplicacion;
import principal.CustomTree;

public class BarraMenuPrincipal implements MenuPrincipal {

	/**
	 * Created in the constructor and not reassigned anywhere in this class; the enable methods
	 * still check it for null.
	 */
	private PShelf barraMenu=null;
	private PShelfItem menuAplicacion=null;
	private PShelfItem menuRapido=null;
	/**
	 * Stays null until the first cargarMenuAplicacion call; later calls compare its file name and
	 * start node with the request to decide whether to reload.
	 */
	private CustomTree customTreeAplicacion=null;
	/**
	 * Stays null until the first load; after that it is refreshed in place rather than recreated,
	 * unless loading fails.
	 */
	private CustomTree customTreeRapido=null;
	
	
	public BarraMenuPrincipal(Shell shell){
		barraMenu = new PShelf(shell, SWT.BORDER);
		barraMenu.setRenderer(new RedmondShelfRenderer());
		menuAplicacion = new PShelfItem(barraMenu, SWT.NONE);
		menuAplicacion.setText("Menú");
		// FillLayout makes the single tree that is later placed in this body fill the whole panel.
		menuAplicacion.getBody().setLayout(new FillLayout()); 
		menuRapido = new PShelfItem (barraMenu, SWT.NONE);
		menuRapido.setText("Menú Rápido");
		menuRapido.getBody().setLayout(new FillLayout()); 
		// Hidden until the caller shows it, typically after the menus are loaded.
		barraMenu.setVisible(false);
	}

	
	/* (non-Javadoc)
	 * @see principal.menusPrincipales.MenuPrincipal#cargarMenuAplicacion(java.lang.String, java.lang.String, org.w3c.dom.Node, java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean, boolean, java.lang.String, java.util.HashSet)
	 */
	@Override
	public void cargarMenuAplicacion(	String ficheroTree, String nodoInicio, Node nodoCheck, 
										String tituloRaiz, String ficheroMenuBase,String ficheroMenuRapido, 
										String strFicheroMenu,boolean editable,boolean menuRapidoEditable, 
										String tipoMenu, HashSet<Integer> listaOpciones) {

		// Si la rama a cargar es diferente a la existente entonces recreamos
		if (customTreeAplicacion==null || !customTreeAplicacion.getNombre().equals(ficheroTree) || !customTreeAplicacion.getNodoInicio().equals(nodoInicio) || nodoCheck!=null) {

			// The suffix is added only when the name lacks ".xml": "ventas" gives
			// cache+"ventas.xml" and quick file "ventasR.xml", while "ventas.xml" gives quick file
			// "ventas.xmlR".
			String SufijoFile="";
			if(!ficheroTree.contains(".xml")){
				SufijoFile=".xml";
			}
			// The tree is refreshed in place only when one exists, no check node is requested and
			// the existing tree is not a check tree; every other case disposes it and builds a new
			// one.
			if(customTreeAplicacion!=null && nodoCheck==null && customTreeAplicacion.isCheckTree()==false) {				customTreeAplicacion.actualizarTreeAplicacion(Aplicacion.getInstante().getCachePantallas()+ficheroTree+SufijoFile, nodoCheck, editable);			}else {

				// The old Tree widget is emptied and disposed before a new CustomTree is built on
				// the same panel body, so the body never holds two trees.
				if(customTreeAplicacion!=null){
					customTreeAplicacion.getTree().removeAll();
					customTreeAplicacion.getTree().dispose(); //regenerar el menu de la aplicación
					
				}
				customTreeAplicacion=new CustomTree( 	Aplicacion.getInstante().getCachePantallas()+ficheroTree+SufijoFile, menuAplicacion.getBody(), 
														nodoCheck, nodoInicio,editable);
			}
			customTreeAplicacion.getTree().setLocation(0, 0);
			customTreeAplicacion.setTituloRaiz(tituloRaiz);
			
			// The quick-menu file sits under the quick-menu directory and is named after the
			// application tree file plus "R".
			String strFileMenuRapido = Aplicacion.getInstante().getMenuRapido()+ficheroTree+"R"+SufijoFile;
			// The file is created from the "menuRapidoIni.xml" template when it is absent, so the
			// load below has a file to read.
			FuncionesFicheros.createFileIfNotExists(strFileMenuRapido, "menuRapidoIni.xml");
			try {			
				if (customTreeRapido!=null){
					customTreeRapido.actualizarTreeAplicacion(strFileMenuRapido, menuRapidoEditable);
				}else{
					customTreeRapido=new CustomTree(strFileMenuRapido,menuRapido.getBody(),menuRapidoEditable);
				}
			} catch (Exception e) {
				FuncionesFicheros.eliminaFile(strFileMenuRapido);
				FuncionesFicheros.createFileIfNotExists(strFileMenuRapido, "menuRapidoIni.xml");
				customTreeRapido=new CustomTree(strFileMenuRapido,menuRapido.getBody(),menuRapidoEditable);
			}
			// The popup is attached to the first quick-menu item when there is one, otherwise to
			// the quick tree itself, so it always has a target.
			if(customTreeRapido.getAlTreeItems().size()>0){
				customTreeAplicacion.asociarPopupMenuAplicacion(customTreeRapido.getAlTreeItems().get(0), menuRapidoEditable);
			}else{
				customTreeAplicacion.asociarPopupMenuAplicacion(customTreeRapido, menuRapidoEditable);
			}
			customTreeRapido.getTree().setLocation(0, 0);

		}
		
	}
	

	/* (non-Javadoc)
	 * @see principal.menusPrincipales.MenuPrincipal#getNombreFicheroMenu()
	 */
	@Override
	public String getNombreFicheroMenu() {
		// Returns null before the first load.
		if(customTreeAplicacion!=null)
			return customTreeAplicacion.getFicheroXML();
		else
			return null;
	}

	/* (non-Javadoc)
	 * @see principal.menusPrincipales.MenuPrincipal#setFocus()
	 */
	@Override
	public void setFocus() {
		// Any selection other than the application panel, including none, sends focus to the quick
		// menu.
		if (barraMenu.getSelection()==menuAplicacion){
			setFocusTreeAplicacion();			
		}else{
			setFocusTreeRapido();			
		}		
	}

	/* (non-Javadoc)
	 * @see principal.menusPrincipales.MenuPrincipal#setFocus(java.lang.String)
	 */
	@Override
	public void setFocus(String strMenu) {
		
		// Matches enum names without regard to case; any other string leaves focus unchanged.
		if (strMenu.equalsIgnoreCase(PreferenciaMenuPorDefecto.Rapido.toString())){
			setFocusTreeRapido();
		}else if (strMenu.equalsIgnoreCase(PreferenciaMenuPorDefecto.Aplicacion.toString())){
			setFocusTreeAplicacion();
		}				
	}

	private void setFocusTreeAplicacion(){
		barraMenu.setSelection(menuAplicacion);
		if (customTreeAplicacion!=null && customTreeAplicacion.getTree()!=null){
			customTreeAplicacion.getTree().setFocus();
		}
	}

	private void setFocusTreeRapido(){
		barraMenu.setSelection(menuRapido);
		if (customTreeRapido!=null && customTreeRapido.getTree()!=null){
			customTreeRapido.getTree().setFocus();
		}
	}
	
	/* (non-Javadoc)
	 * @see principal.menusPrincipales.MenuPrincipal#setSize(int, int)
	 */
	@Override
	public void setSize(int ancho, int alto) {
		barraMenu.setSize(ancho,alto);
	}

	/* (non-Javadoc)
	 * @see principal.menusPrincipales.MenuPrincipal#getSize()
	 */
	@Override
	public Point getSize() {
		return barraMenu.getSize();
	}

	/* (non-Javadoc)
	 * @see principal.menusPrincipales.MenuPrincipal#getEnabled()
	 */
	@Override
	public boolean getEnabled() {
		if(barraMenu!=null)
			return barraMenu.getEnabled();
		else
			return false;
	}

	/* (non-Javadoc)
	 * @see principal.menusPrincipales.MenuPrincipal#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (barraMenu!=null && barraMenu.isDisposed() == false) {		
			barraMenu.setEnabled(enabled);
		}	
	}

	/* (non-Javadoc)
	 * @see principal.menusPrincipales.MenuPrincipal#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		barraMenu.setVisible(visible);	
	}

	@Override
	public void setTituloMenu(String titulo) {
		// Only the application panel's header changes; the quick panel keeps "Menú Rápido".
		menuAplicacion.setText(titulo);
		
	}
}
