package principal;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import teclado.MapaTeclado;

import lanverex.TemporizadorCliente;

import variables.ParametrosOpciones;

public class TreeMouseAdapterCustom extends MouseAdapter {

	String sEvento = null;
	String mensajeXML = null;

	/**
	 * Selecciona el item del arbol y lo expande o comprime. 
	 * 
	 */
	public void mouseDoubleClick(MouseEvent e) {
		Tree tree = (Tree) e.getSource();
		CustomTree customTree = ((CustomTree) tree.getData());
		// Double-click can arrive with nothing selected; returning here avoids reading element 0
		// and leaves the session timer untouched.
		if (tree.getSelection().length == 0) {
			return;
		}
		TreeItem treeItem = tree.getSelection()[0];

		// Si hay pulsaciones de raton, se reinician los tiempos de sesion
		TemporizadorCliente.reiniciar();

		if (customTree.isCheckTree()) { // Si son opciones de seleccion, cambia el estado del item
			// Only leaf items toggle their check; double-clicking a folder in a check tree does
			// nothing.
			if (treeItem.getItemCount() == 0) {
				treeItem.setChecked(!treeItem.getChecked());
				customTree.actualizarCheckArbolNUEVO(tree.getSelection()[0]);
				customTree.siguienteItemRamaActual(treeItem);
			}
		} else { // Si no son opciones de selección entra o selecciona el item
			if (treeItem.getItemCount() == 0) { // Si no es una carpeta se lanza la pantalla
				// A leaf without a parent item is the root, which never opens a screen.
				if (treeItem.getParentItem() != null) { // LA CARPETA ROOT NO SE SELECCIONA
					customTree.mensajeOpcionTree(MapaTeclado.getNombreFuncionKBD(0));
				}
			} else { // Si es una carpeta se despliega
				if (treeItem.getExpanded()) {
					customTree.expandeCarpeta(treeItem);
				} else {
					customTree.comprimeCarpeta(treeItem);
				}
			}
		}
		// The disposed check is needed because the actions above may close the tree, and SWT
		// throws on redraw of a disposed widget.
		if (ParametrosOpciones.B_MODO_TREE_RAPIDO && !tree.isDisposed()) {
			tree.redraw();
		}
	}

	/**
	 * Reinicia los tiempos de sesion y repinta el arbol al pulsar el raton.
	 */
	@Override
	public void mouseDown(MouseEvent e) {
		super.mouseDown(e);
		Tree tree = (Tree) e.getSource();
		// Si hay pulsaciones de raton, se reinician los tiempos de sesion
		TemporizadorCliente.reiniciar();
		if (ParametrosOpciones.B_MODO_TREE_RAPIDO && !tree.isDisposed()) {
			tree.redraw();
		}
	}
}
