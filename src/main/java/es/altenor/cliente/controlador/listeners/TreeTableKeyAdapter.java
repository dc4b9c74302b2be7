/*
 * Handles key presses on an SWT Tree whose data is a MenuTreeTable, turning each key into a
 * function code through MapaTeclado and branching on the menu type. Editor trees that are not
 * quick menus consume their own keys: they save, quit, expand a folder, or delete the selection.
 * In a check tree, function code 3 sends the checked state as an Evento. Any other key restarts
 * the client timer and acts on the selected item, or on the first top-level item when nothing is
 * selected. Saving zips the XML config and sends it, while quitting sends the same event id with
 * no file; both delete the working files.
 */
package es.altenor.cliente.controlador.listeners;

import constantes.ConstantesEventos;
import garnorex.GestorPantallas;

import es.altenor.widgets.enums.TipoMenuTree;
import es.altenor.widgets.menu.MenuTreeTable;
import es.altenor.widgets.menu.utils.ItemOfTreeBean;
import es.altenor.widgets.menu.utils.NodoTreeBean;
import es.altenor.widgets.resources.ResourceManager;

import ralsaDex.FuncionesMenu;
import ralsaDex.compresorZip.JZip;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import principal.Evento;
import principal.pantallas.VentanaEscritorio;

import teclado.MapaTeclado;

import lanverex.TemporizadorCliente;

import utils.LogDatisa;

import variables.ParametrosOpciones;

/**
 * Holds no fields, so every value comes from the event source and its MenuTreeTable.
 */
public class TreeTableKeyAdapter extends KeyAdapter{
	
	@Override
	public void keyPressed(KeyEvent event) {
		
		// The event source is cast to Tree, so registering this adapter on any other widget throws
		// ClassCastException.
		Tree tree = (Tree) event.getSource();
		if(!tree.isDisposed()) {
			
			MenuTreeTable menu = (MenuTreeTable) tree.getData();
			
			// En el editor no se procesan las pulsaciones con SHIFT o CTRL.
			if (menu.getTipo() == TipoMenuTree.EditorTree && !menu.esTreeMenuRapido()) {
				// The modifiers are compared for equality, so only a bare SHIFT or a bare CTRL is
				// ignored; combined modifiers still pass through.
				if(event.stateMask == SWT.SHIFT || event.stateMask == SWT.CTRL)
					return;
			}
			
			// Set when the editor branch has consumed the key, so the general handling below is
			// skipped.
			boolean procesado = false;
			
			if (menu.getTipo() == TipoMenuTree.EditorTree && !menu.esTreeMenuRapido()) {
				if(MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask) == 3) {
					
					guardarCambios(menu);
					procesado = true;
				}
				else if(MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask) == 1) {
					procesado = true;
					// The confirmation appears only when the tree is marked modified; answering NO
					// leaves the editor open and its files untouched.
					if(menu.getModificado()) {
						MessageBox aviso = new MessageBox(menu.getTree().getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO); 
						aviso.setMessage(ResourceManager.getText("MenuTreeTable", "msgCambiosRealizados"));
						aviso.setText(ResourceManager.getText("MenuTreeTable", "titleCambiosRealizados")); 
						int respuesta = aviso.open();
						
						if(respuesta == SWT.YES) {
							finalizarSinGuardar(menu);
						}
					}
					else{
						finalizarSinGuardar(menu);
							
					}
				}
				else if(MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask) == 0) {
						
					procesado = true;
					// Falls back to the first top-level item when nothing is selected; only items
					// that have children are expanded.
					if(tree.getItemCount() > 0){
						TreeItem treeItem = null;
										
						if (tree.getSelectionCount() != 0){
							treeItem = tree.getSelection()[0];
						}
						else{
							treeItem = tree.getItem(0);
						}
							
						if(treeItem.getItemCount() > 0) {
							menu.expandeCarpeta(treeItem);
						}
								
					}
				}
				else if(event.keyCode == 127) {
					// The key code 127 is the value of SWT.DEL.
					procesado = true;  
					if(tree.getSelectionCount() > 0) {
						// Se borra el item seleccionado y se graba en el XML.
						TreeItem[] seleccionados = tree.getSelection();
						// Each selected item is moved to the deleted list and the XML is rewritten
						// inside the loop, so the file is written once per selected item.
						for (int i = 0; i < seleccionados.length; i++) {
							menu.trasladarAEliminados(seleccionados[i]);
							menu.grabarXMLTree();
							menu.getTree().update();
						}
					}
				}
			}
			
			// CheckTree
			if(menu.getTipo() == TipoMenuTree.CheckTree && MapaTeclado.getFuncionKBD(event.keyCode,event.stateMask) == 3){
				// This branch can only run for check trees, because the processed flag is set only
				// in the editor branch.
				Evento evento = new Evento();
				evento.setId(ConstantesEventos.EVENTO_ENVIAR_TREE_CHECK);
				evento.setMensajeXML(menu.stringTreeCheck(menu.grabaCheckTree()));
				evento.setIniciaBucleComunicacion(true);
				evento.lanzar();
			}
			else if(!procesado){
				// The inactivity timer is restarted only for keys that reach this general
				// handling.
				TemporizadorCliente.reiniciar();
				if(tree.getItemCount() > 0){
					TreeItem treeItem = null;
					// vemos que item tiene el foco sea por el mouse o por navegar
					// por las flechas.
					
					if (tree.getSelectionCount() != 0){
						treeItem = tree.getSelection()[0];
					}
					else{
						treeItem = tree.getItem(0);
					}
					
					
					// A code of -1 reaches only the two letter-search branches at the end of this
					// chain.
					int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
					String nombreFuncion = MapaTeclado.getNombreFuncionKBD(funcionKBD);
					
					if(funcionKBD == 0){
						
							if(menu.getTipo() == TipoMenuTree.CheckTree){
								// Bean-backed nodes are toggled together with their parent bean,
								// and then the whole tree is redrawn from the root. Plain leaves
								// are toggled directly, and the selection moves on to the next
								// item.
								if(treeItem.getData()!= null && treeItem.getData() instanceof NodoTreeBean){
									NodoTreeBean padre = null; 
									if(treeItem.getParentItem()!= null && treeItem.getParentItem().getData() != null)
										padre = (NodoTreeBean) treeItem.getParentItem().getData();
									menu.marcarNodoCheck((NodoTreeBean) treeItem.getData(), padre, !treeItem.getChecked());
									menu.recargarNodosCheck(menu.getRaiz());
								}
								else if(treeItem.getItemCount() == 0){
									treeItem.setChecked(!treeItem.getChecked());
									menu.actualizarCheckArbol(tree.getSelection()[0]);
									menu.siguienteItemRamaActual(treeItem);
								}
							}
							// Para lanzar la accion del MENU al pulsar intro.
							else if(treeItem.getItemCount() == 0){
								// In a quick menu, leaves at the top level do not launch any
								// action.
								if(treeItem.getParentItem() != null || !menu.esTreeMenuRapido())
										FuncionesMenu.lanzarMensajeMenu(treeItem, menu, nombreFuncion);
							}
							else{
								if(!treeItem.getExpanded()){
									menu.expandeCarpeta(treeItem);
								}
								else{
									menu.comprimeCarpeta(treeItem);
								}
							}
							// Stops SWT from also applying its default handling to this key.
							event.doit = false;
					}
					else if((funcionKBD == 1 || funcionKBD == 2 ||
							 funcionKBD == 23 || funcionKBD == 3 ||
							 funcionKBD == 11)) {
						
						// ESC additionally hides the desktop's main menu before the menu message
						// is sent.
						if(event.keyCode == SWT.ESC)
						{
							VentanaEscritorio vEscritorio = GestorPantallas.getInstance().getVentanaEscritorio();
							if (vEscritorio!=null)
								vEscritorio.setVisibleMenuPrincipal(false);
						}
						
						FuncionesMenu.lanzarMensajeMenu(treeItem, menu, nombreFuncion);
					}
					else if(ParametrosOpciones.B_MODO_TREE_RAPIDO && (funcionKBD == 24)) {
						// The main menu is hidden and the code 1 message is sent only when the
						// collapsed item is the root and the tree has a single top-level item.
						TreeItem itemComprimido = menu.comprimeCarpeta(treeItem);
						if(!menu.esTreeMenuRapido()) {
							if(itemComprimido == menu.getRaiz() && menu.getTree().getItemCount() == 1) {
								VentanaEscritorio vEscritorio = GestorPantallas.getInstance().getVentanaEscritorio();
								if (vEscritorio!=null)
									vEscritorio.setVisibleMenuPrincipal(false);

								FuncionesMenu.lanzarMensajeMenu(itemComprimido, menu, MapaTeclado.getNombreFuncionKBD(1));
							}
						}
						event.doit = false;	
					}
					else if(ParametrosOpciones.B_MODO_TREE_RAPIDO && (funcionKBD == 25)) {
						// A leaf holding an ItemOfTreeBean launches the code 0 action, except in
						// check trees and at the top level. Every other item is expanded.
						if(treeItem.getItemCount() == 0 && treeItem.getData() instanceof ItemOfTreeBean) {
							if(menu.getTipo() != TipoMenuTree.CheckTree && treeItem.getParentItem() != null)
								FuncionesMenu.lanzarMensajeMenu(treeItem, menu, MapaTeclado.getNombreFuncionKBD(0));
						}
						else {
								menu.expandeCarpeta(treeItem);
						}
						event.doit = false;	
					}
					else if(funcionKBD == 80){
						
						// Each listed item's subtree is collapsed depth-first, and then the root
						// is checked.
						ArrayList<TreeItem> listaTreeItems = menu.getAlTreeItems();
						if(listaTreeItems != null && !listaTreeItems.isEmpty()) {
							
							for(int indx = 0; indx < listaTreeItems.size(); indx++) {
								TreeItem mTreeItem = listaTreeItems.get(indx);
								cerrarMenus(mTreeItem, menu);
							}
							
							menu.getRaiz().setChecked(true);
						}
					}
					else if(funcionKBD == -1 && ParametrosOpciones.B_MODO_TREE_RAPIDO && !menu.esTreeMenuRapido()){
						// Only siblings of the current item are searched, so top-level items are
						// never matched. Each sibling's data is expected to be a NodoTreeBean. For
						// example, pressing 'a' gives key code 97, which becomes "a" and matches
						// an access key of "A".
						TreeItem superior = treeItem.getParentItem();
						if(superior != null){
							for(int indiceRama = 0 ; indiceRama < superior.getItemCount(); indiceRama++) {

								TreeItem elTreeItem  = superior.getItem(indiceRama);
								NodoTreeBean nodoTreeBean = (NodoTreeBean)elTreeItem.getData();
								if(nodoTreeBean.getAccesoRapido().equalsIgnoreCase((char)event.keyCode+"")) {
									tree.setSelection(elTreeItem); 
									if (elTreeItem.getItemCount() == 0) {
									    // Solo se lanza la accion si es un nodo item
									    if(menu.getTipo() != TipoMenuTree.CheckTree) 
									    	FuncionesMenu.lanzarMensajeMenu(elTreeItem, menu, MapaTeclado.getNombreFuncionKBD(0));
									}
								    else {
								    	menu.expandeCarpeta(elTreeItem);
								    }
									break;
								}
							}
						}
						event.doit = false;
					}
					else if(funcionKBD == -1 && String.valueOf(event.character).matches("[A-Za-z]")){
						// Searches forward from the current item to the end, then wraps from index
						// 0 up to the current item. For example, with siblings Alfa, Beta and Azul
						// and Beta selected, the search finds Azul. With Azul selected, the
						// forward search finds nothing and the wrap finds Alfa.
						TreeItem superior = treeItem.getParentItem();
						if(superior != null){
							int iSeleccionado = superior.indexOf(treeItem);
							int iIndiceRama = 0;
							String strLetraPulsada = String.valueOf(event.character);
							boolean bEncontrado = false;
							for(iIndiceRama = iSeleccionado + 1 ; iIndiceRama < superior.getItemCount() && !bEncontrado; iIndiceRama++) {

								TreeItem elTreeItem  = superior.getItem(iIndiceRama);
								NodoTreeBean nodoTreeBean = (NodoTreeBean)elTreeItem.getData();
								if (String.valueOf(nodoTreeBean.getNombreItem().charAt(0)).equalsIgnoreCase(strLetraPulsada)){
									tree.setSelection(elTreeItem); 
									bEncontrado = true;
								}
							}
							// When the current item is at index 0, the forward search has already
							// covered every sibling, so no wrap is needed.
							if(!bEncontrado && iSeleccionado != 0){
								for(iIndiceRama = 0 ; iIndiceRama < iSeleccionado && !bEncontrado; iIndiceRama++) {

									TreeItem elTreeItem  = superior.getItem(iIndiceRama);
									NodoTreeBean nodoTreeBean = (NodoTreeBean)elTreeItem.getData();
									if (String.valueOf(nodoTreeBean.getNombreItem().charAt(0)).equalsIgnoreCase(strLetraPulsada)){
										tree.setSelection(elTreeItem); 
										bEncontrado = true;
									}
								}
							}
						}
						event.doit = false;
					}
				}
				
			}
		}
	}
	
	/**
	 * Children are collapsed before their parent, and an item without children is never collapsed.
	 */
	private void cerrarMenus(TreeItem treeItem, MenuTreeTable menu) {
		if(treeItem != null) {
			TreeItem listaTreeItems[] = treeItem.getItems();
			
			if(listaTreeItems != null && listaTreeItems.length > 0) {
				
				for(TreeItem childItem: listaTreeItems) {
					cerrarMenus(childItem, menu);
					if(treeItem.getExpanded()) {
						menu.comprimeCarpeta(treeItem);
					}
				}
			}
		}
	}
	
	
	private void guardarCambios(MenuTreeTable menu) {
		// 1. Comprimir el fichero de configuracion en un Zip.
	
		try {
			String ficheroZip = menu.getFicheroXML();
			
			// The extension is swapped, so "menu.dmcfg" becomes "menu.zip"; any other name is used
			// unchanged.
			if(ficheroZip.endsWith(".dmcfg"))
				ficheroZip = ficheroZip.substring(0, ficheroZip.length() - ".dmcfg".length()) + ".zip";
			
			
			// The zip must exist before the event that references it is launched.
			JZip.compressFiles(ficheroZip, new String[]{menu.getFicheroXML()});
			
			
			// 2. Enviar el fichero de configuracion del menú comprimido al servidor.
			
			Evento evento = new Evento();
			// The event carries the path of the zip, and the communication loop is started.
			evento.setId(ConstantesEventos.EVENTO_EDITA_MENU_CONF);
			evento.setFicheroMenuConf(ficheroZip);
			evento.setIniciaBucleComunicacion(true);
			evento.lanzar();			
			
			
			// Borrar ficheros generados.
			new File(ficheroZip).delete();
			// The deletes run after lanzar returns. An exception at any step skips the remaining
			// steps and is only logged.
			new File(menu.getFicheroXML()).delete();
			new File(menu.getFicheroXML()+".comp").delete();
			new File(menu.getFicheroXML()+"R").delete();
			new File(menu.getFicheroXML()+".zip").delete();
					
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}
	
	
	/**
	 * Deletes the working files first, then sends the same event id without a config file
	 * attached.
	 */
	private void  finalizarSinGuardar(MenuTreeTable menu) {
		new File(menu.getFicheroXML()).delete();
		new File(menu.getFicheroXML()+".comp").delete();
		new File(menu.getFicheroXML()+"R").delete();
		new File(menu.getFicheroXML()+".zip").delete();
		
		Evento evento = new Evento();
		evento.setId(ConstantesEventos.EVENTO_EDITA_MENU_CONF);
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();
	}

}
