package es.altenor.cliente.controlador.listeners;

import es.altenor.widgets.enums.TipoMenuTree;
import es.altenor.widgets.menu.MenuTreeTable;

import ralsaDex.FuncionesMenu;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import teclado.MapaTeclado;

import lanverex.TemporizadorCliente;

public class TreeTableMouseAdapter extends MouseAdapter{
	
	@Override
	public void mouseDoubleClick(MouseEvent e) {
		
		Tree tree = (Tree) e.getSource();
		MenuTreeTable menu = (MenuTreeTable) tree.getData();
		
		// Cuando se seleccione un item de un menú.
		if(tree.getSelectionCount() == 1) {
			TreeItem treeItem = tree.getSelection()[0];
			
			
			TemporizadorCliente.reiniciar();
			if(menu.getTipo() == TipoMenuTree.CheckTree) {
				// Si es un nodo hoja se puede marcar o desmarcar.
				if(treeItem.getItemCount() == 0){
					treeItem.setChecked(!treeItem.getChecked());
					menu.actualizarCheckArbol(tree.getSelection()[0]);
					// La siguiente selección salta al siguiente hijo.
					menu.siguienteItemRamaActual(treeItem);
				}
			}
			// Para lanzar la accion del MENU al hacer doble clic
			else if(treeItem.getItemCount() == 0){
					if(treeItem.getParentItem() != null || !menu.esTreeMenuRapido())
						FuncionesMenu.lanzarMensajeMenu(treeItem, menu, MapaTeclado.getNombreFuncionKBD(0));
			}
			else if(menu.getTipo() != TipoMenuTree.EditorTree){
				if(!treeItem.getExpanded())
				{
					menu.expandeCarpeta(treeItem);
				}
				else{
					menu.comprimeCarpeta(treeItem);
				}
			}
		}
	}
	
	@Override
	public void mouseDown(MouseEvent e) {
		super.mouseDown(e);
		
		TemporizadorCliente.reiniciar();
	}
}
