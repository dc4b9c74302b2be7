package principal.menusPrincipales.dragAndDrop;

import es.altenor.widgets.menu.utils.FuncionesMenu;
import es.altenor.widgets.menu.utils.ItemOfTreeBean;
import es.altenor.widgets.menu.utils.MenuOfTreeBean;
import es.altenor.widgets.menu.utils.NodoTreeBean;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import principal.CustomTreeItem;

import utils.LogDatisa;

public class TreeDragAdapterCustom extends DragSourceAdapter {

	/*
	 * This method puts the data into the DNDEvent. This is the drag action.
	 */
	
	public void dragSetData(DragSourceEvent event) {

		//(event ->getSource()) ->> me dice cual es el elemento que debe generar el dragSetData
		//((DragSource) event.getSource()) ->> me cast a un "dragSource" el control que necesito
		//((DragSource) event.getSource()).getControl() ->> me devuelve y cast a un "Control" el elemento que debe generar el dragSetData/dragStart
		//Y por ultimo con: Tree treeOrigen = (Tree) ((DragSource) event.getSource()).getControl()
		//-->> casteo el control generador del dragSetData/dragStart en un Tree
		boolean esMenuRapido = false;
		Tree treeOrigen = (Tree) ((DragSource) event.getSource()).getControl();  //el Tree origen
		
		if(treeOrigen.getData("tipoMenu") != null)
		{
			esMenuRapido = true;
		}
									   
		TreeItem treeItem = treeOrigen.getSelection()[0];

		CustomTreeItem customTreeItem = (CustomTreeItem)treeItem.getData();//Cojo el objeto customTreeItem asociado a este Item del tree. 
		NodoTreeBean itemBean = customTreeItem.getItemBean();
		
		ObjetoDragAndDrop.setObjeto(itemBean); //Guardo el objeto arrastrado y su CustomTreeItem para recuperarlos en el drop
		ObjetoDragAndDrop.setPadre(customTreeItem);

		if(itemBean instanceof ItemOfTreeBean)
		{
			ItemOfTreeBean itemOfTreeBean = FuncionesMenu.copiaItemOfTreeBean(((ItemOfTreeBean)itemBean));
			String nombreItem = null;
			
			if(esMenuRapido)
			{
				nombreItem = treeItem.getText();
			}
			else
			{
				nombreItem = ralsaDex.FuncionesMenu.getRutaTreeItem(customTreeItem); //Cojo el nombre del item y le concateno todo el nombre de sus padres para que sea lo mas legible.
			}

			itemOfTreeBean.setNombreItem(nombreItem);
			event.data = itemOfTreeBean;
		}
		else if(itemBean instanceof MenuOfTreeBean)
		{
			MenuOfTreeBean menuOfTreeBean = FuncionesMenu.copiaMenuOfTreeBean(((MenuOfTreeBean)itemBean));
			String nombreItem = null;
			
			if(esMenuRapido)
			{
				nombreItem = treeItem.getText();
			}
			else
			{
				nombreItem = ralsaDex.FuncionesMenu.getRutaTreeItem(customTreeItem); //Cojo el nombre del item y le concateno todo el nombre de sus padres para que sea lo mas legible.				
			}
			
			
			menuOfTreeBean.setNombreItem(nombreItem);
			
			event.data = menuOfTreeBean;
			
		}
		
	}

	/*
	 * Called when the drag finishes: marks the operation as a move and logs it.
	 */
	public void dragFinished(DragSourceEvent event) {
		event.detail = DND.DROP_MOVE;
		
		String msj = "En el tree: Se produjo un dragFinished, con event.detail -> " + event.detail;
		LogDatisa.getLoggerAplicacion().info(msj);
	}

	/*
	 * Called when a drag starts; only logs it.
	 */
	public void dragStart(DragSourceEvent event) {
		
		String msj = "En el tree: Se produjo un dragStart, con event.detail -> " + event.detail;
		LogDatisa.getLoggerAplicacion().info(msj);
	}

}
