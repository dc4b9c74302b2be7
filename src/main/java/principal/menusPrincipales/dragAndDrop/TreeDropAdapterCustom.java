package principal.menusPrincipales.dragAndDrop;

import es.altenor.widgets.menu.utils.ItemOfTreeBean;
import es.altenor.widgets.menu.utils.MenuOfTreeBean;
import es.altenor.widgets.menu.utils.NodoTreeBean;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import principal.CustomTree;
import principal.CustomTreeItem;

/**
 * Moves the dragged node held by ObjetoDragAndDrop into the tree and stores the new order in the
 * parent menu's map.
 */
public class TreeDropAdapterCustom extends DropTargetAdapter {

	public void dragEnter(DropTargetEvent event) {
		if (event.detail == DND.DROP_DEFAULT) { // La operacion por defecto se convierte en copia
			event.detail = DND.DROP_COPY;
		}
	}

	public void dragOperationChanged(DropTargetEvent event) {
		if (event.detail == DND.DROP_DEFAULT) { // La operacion por defecto se convierte en copia
			event.detail = DND.DROP_COPY;
		}
	}

	public void drop(DropTargetEvent event) {
		Tree tree;
		CustomTree customTree;

		if (((DropTarget) event.getSource()).getControl() instanceof Tree) {
			tree = (Tree) ((DropTarget) event.getSource()).getControl();
			customTree = (CustomTree) tree.getData();

			TreeItem nodoDestino = (TreeItem) event.item; // el item donde va a ir situado el drop
			CustomTreeItem customNodoDestino = null;
			
			if (nodoDestino == null)// Si es null se lo anadimos a la raiz tree
			{
				nodoDestino = customTree.getRaiz();
				customNodoDestino = (CustomTreeItem) nodoDestino.getData();
			} else if (!nodoDestino.isDisposed()) {
				customNodoDestino = (CustomTreeItem) nodoDestino.getData();
			}

			Object objeto = ObjetoDragAndDrop.getObjeto();
			Object padre = ObjetoDragAndDrop.getPadre();

			// Dropping onto a menu inserts the node as its first child.
			int destino = 0;

			// Se ha soltado encima de un TreeItem de tipo item (o sobre el propio objeto arrastrado):
			// se inserta en el menu padre, en la posicion de ese item
			if (customNodoDestino.getItemBean() instanceof ItemOfTreeBean || customNodoDestino.getItemBean() == objeto)
			{
				int contador = 0;
				// Items del menu padre del item seleccionado
				LinkedHashMap<NodoTreeBean, NodoTreeBean> mapa = ((MenuOfTreeBean) ((CustomTreeItem) customNodoDestino
						.getTreeItem().getParentItem().getData()).getItemBean()).getHashMapItem();
				Iterator<NodoTreeBean> iterador = mapa.keySet().iterator();
				// destino ends as the target's index among its siblings; for A,B,C with target B
				// it is 1.
				while (iterador.hasNext()) {
					if (iterador.next() == customNodoDestino.getItemBean()) {
						destino = contador;
					} else {
						contador++;
					}
				}

				// The insertion goes into the menu that holds the target item, not into the item
				// itself.
				customNodoDestino = (CustomTreeItem) customNodoDestino.getTreeItem().getParentItem().getData();
			}

			// The old node is removed and disposed before the new one is created at the
			// destination.
			if (padre != null && padre instanceof CustomTreeItem) {
				((CustomTreeItem) padre).eliminarItem();
				((CustomTreeItem) padre).getTreeItem().dispose();
			}

			if (objeto instanceof MenuOfTreeBean) {
				new CustomTreeItem(customNodoDestino, 0, (MenuOfTreeBean) objeto, destino, null);

				LinkedHashMap<NodoTreeBean, NodoTreeBean> nuevoMapa = new LinkedHashMap<NodoTreeBean, NodoTreeBean>();
				int contador = 0;
				Iterator<NodoTreeBean> iterador = ((MenuOfTreeBean) customNodoDestino.getItemBean()).getHashMapItem()
						.keySet().iterator();
				// Rebuilds the map with objeto placed before the entry at index destino; for A,B,C
				// with destino 1 the order becomes A,objeto,B,C.
				while (iterador.hasNext()) {
					if (contador == destino) {
						nuevoMapa.put(((MenuOfTreeBean) objeto), (MenuOfTreeBean) objeto);
					}
					NodoTreeBean nodo = iterador.next();
					nuevoMapa.put(nodo, nodo);
					contador++;
				}
				// If destino equals the map size, or the map is empty, the loop never inserts
				// objeto, so it is appended at the end.
				if (!nuevoMapa.containsKey(objeto)) {
					nuevoMapa.put(((MenuOfTreeBean) objeto), (MenuOfTreeBean) objeto);
				}
				((MenuOfTreeBean) customNodoDestino.getItemBean()).setHashMapItem(nuevoMapa); // Guardo el nuevo HashMap con los item de menu actualizados en el padre

				// The tree is saved only after the parent's map holds the new order.
				customNodoDestino.getCustomTree().grabarXMLTree();
			} else if (objeto instanceof ItemOfTreeBean) {
				new CustomTreeItem(customNodoDestino, 0, (ItemOfTreeBean) objeto, destino, null);

				LinkedHashMap<NodoTreeBean, NodoTreeBean> nuevoMapa = new LinkedHashMap<NodoTreeBean, NodoTreeBean>();
				int contador = 0;
				Iterator<NodoTreeBean> iterador = ((MenuOfTreeBean) customNodoDestino.getItemBean()).getHashMapItem()
						.keySet().iterator();
				while (iterador.hasNext()) {
					if (contador == destino) {
						nuevoMapa.put(((ItemOfTreeBean) objeto), (ItemOfTreeBean) objeto);
					}
					NodoTreeBean nodo = iterador.next();
					nuevoMapa.put(nodo, nodo);
					contador++;
				}
				if (!nuevoMapa.containsKey(objeto)) {
					nuevoMapa.put(((ItemOfTreeBean) objeto), (ItemOfTreeBean) objeto);
				}
				((MenuOfTreeBean) (customNodoDestino.getItemBean())).setHashMapItem(nuevoMapa); // Guardo el nuevo HashMap con los item de menu actualizados en el padre

				customNodoDestino.getCustomTree().grabarXMLTree();
			}

			// A disposed target cannot be redrawn.
			if (!nodoDestino.isDisposed() && event.data != null) {
				tree.getShell().redraw();
				tree.getShell().update();

			}
		}

	}

}
