package principal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import variables.ParametrosOpciones;

public class TreeSelectionListenCustom implements Listener {

	/**
	 * gestiona la seleccion de los items en el arbol y cambia el estado de los item cuando es de seleccion 
	 * 
	 */
	public void handleEvent(Event event) {
		TreeItem treeItem = (TreeItem) event.item;
		Tree tree = treeItem.getParent();
		CustomTree customTree = (CustomTree) tree.getData();

		if (event.detail == SWT.CHECK && customTree.isCheckTree()) { //ENTRA CUANDO SE SELECCIONAN O DESELECIONAN ITEM DE SELECCION
			if (treeItem.getItemCount() == 0) { // Si no es una carpeta se mantiene su estado
				treeItem.setChecked(treeItem.getChecked()); //No se actualiza para no cambiar el check sobre el que se ha pulsado.
			} else { // Si es una carpeta se cambia el estado de sus subitem
				treeItem.setGrayed(false);
				for (int i = 0; i < treeItem.getItemCount(); i++) {
					treeItem.getItem(i).setChecked(treeItem.getChecked());
				}
			}
			customTree.actualizarCheckArbolNUEVO(treeItem);
		}
		if (ParametrosOpciones.B_MODO_TREE_RAPIDO && !tree.isDisposed()) {
			tree.redraw();
		}
	}
}
