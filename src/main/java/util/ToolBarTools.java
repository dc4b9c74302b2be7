/*
 * Loads a menu tree from an XML file and registers the item name of each child of the first root
 * node as a toolbar option through ConstantesMenuTree.
 */
package util;

import es.altenor.widgets.menu.constantes.ConstantesMenuTree;
import es.altenor.widgets.menu.utils.MenuOfTreeBean;
import es.altenor.widgets.menu.utils.NodoTreeBean;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import principal.XMLCargaTreePrincipal;

public class ToolBarTools {

	public static void setHerramientasMisDatosTraducido(String ficheroXML) {
		XMLCargaTreePrincipal xmlCargaTreePrincipal=new XMLCargaTreePrincipal();
		LinkedHashMap<NodoTreeBean, NodoTreeBean> hashMapNodoTree= xmlCargaTreePrincipal.cargar(ficheroXML);
		Iterator <Map.Entry<NodoTreeBean, NodoTreeBean>>it=hashMapNodoTree.entrySet().iterator();

		if(it.hasNext()){
			NodoTreeBean aux=null;
			Map.Entry<NodoTreeBean, NodoTreeBean> entry=it.next();
			NodoTreeBean raiz=entry.getKey();
			// Only the first map entry is treated as the root, and only when it is a menu.
			// Otherwise, or when the loaded map is empty, nothing is registered.
			if (raiz instanceof MenuOfTreeBean){
				it=((MenuOfTreeBean) raiz).getHashMapItem().entrySet().iterator();
				while(it.hasNext()){
					entry=it.next();
					aux=entry.getKey();
					ConstantesMenuTree.opcionesToolBar(aux.getNombreItem());
				}
			}
		}
		
	}

}
