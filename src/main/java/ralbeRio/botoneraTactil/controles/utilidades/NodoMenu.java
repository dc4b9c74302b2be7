/*
 * Tree node for a menu: each node carries an image path, caption, id, return value and colour, a
 * parent link, and two insertion-ordered child maps keyed by string. Children are kept either as
 * items or as sub-nodes, and a node with no children of either kind is looked up among its
 * parent's items when siblings are requested. The parent link changes only through setPadre, so
 * code building the tree must set it on each child.
 */
package ralbeRio.botoneraTactil.controles.utilidades;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class NodoMenu implements InterfaceNodo {

	private String rutaImagen = null;
	private String textoImagen = null;
	private String id = null;
	private String retorno = null;
	private String color = null;
	
	private NodoMenu padre = null;
	/**
	 * Item children, keyed by string and kept in insertion order.
	 */
	private LinkedHashMap<String, NodoMenu> listaItemMenu = new LinkedHashMap<String, NodoMenu>();
	/**
	 * Sub-node children, kept separate from the items.
	 */
	private LinkedHashMap<String, NodoMenu> listaNodosMenu = new LinkedHashMap<String, NodoMenu>();
	
	
	public NodoMenu() {
		this.padre = null;
	}
	
	public String getRutaImagen() {
		return rutaImagen;
	}


	public void setRutaImagen(String rutaImagen) {
		this.rutaImagen = rutaImagen;
	}


	public String getTextoImagen() {
		return textoImagen;
	}


	public void setTextoImagen(String textoImagen) {
		this.textoImagen = textoImagen;
	}


	public LinkedHashMap<String, NodoMenu> getListaItemMenu() {
		return listaItemMenu;
	}


	public void setListaItemMenu(LinkedHashMap<String, NodoMenu> listaItemMenu) {
		this.listaItemMenu = listaItemMenu;
	}


	public LinkedHashMap<String, NodoMenu> getListaNodosMenu() {
		return listaNodosMenu;
	}


	public void setListaNodosMenu(LinkedHashMap<String, NodoMenu> listaNodosMenu) {
		this.listaNodosMenu = listaNodosMenu;
	}


	public NodoMenu getPadre() {
		return padre;
	}


	public void setPadre(NodoMenu padre) {
		this.padre = padre;
	}
	
	/**
	 * Returns the parent map this node belongs in: a node with no items and no sub-nodes uses the
	 * parent's item map, any other node uses the parent's sub-node map. Needs a parent to be set,
	 * and the returned map is the parent's own field.
	 */
	public LinkedHashMap<String, NodoMenu> getListaNodosHermanos(){
		LinkedHashMap<String,NodoMenu> retorno = null;
		if (this.listaNodosMenu.size() == 0 && this.listaItemMenu.size() == 0){
			retorno = this.padre.getListaItemMenu();
		}else{
			retorno = this.padre.getListaNodosMenu();
		}
		return retorno;
	}
	
	



	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}

	
	/**
	 * Depth-first search that returns this node if its id matches, otherwise recurses through the
	 * items in insertion order, then the sub-nodes, and stops at the first hit. Returns null if
	 * nothing matches. Each visited node needs a non-null id, since equals is called on it. For
	 * example, with items A and B and sub-node C, an id found under B is returned without visiting
	 * C.
	 */
	public NodoMenu getNodoMenuPorId(String identificador){
		if (this.id.equals(identificador))
			return this;
		
		NodoMenu retorno = null;
		NodoMenu nodo = null;
		if (this.listaItemMenu.size()!=0){
			for(Iterator<Map.Entry<String, NodoMenu>> it = listaItemMenu.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry<String, NodoMenu> nodoAMirar = it.next();
				nodo = nodoAMirar.getValue();
				retorno = nodo.getNodoMenuPorId(identificador);
				if (retorno!=null)
					break;
			}
		}
		// Sub-nodes are searched only when no item subtree held the id.
		if(retorno == null){
			if (this.listaNodosMenu.size()!=0){
				for(Iterator<Map.Entry<String, NodoMenu>> it = listaNodosMenu.entrySet().iterator(); it.hasNext(); ) {
					Map.Entry<String, NodoMenu> nodoAMirar = it.next();
					nodo = nodoAMirar.getValue();
					retorno = nodo.getNodoMenuPorId(identificador);
					if (retorno!=null)
						break;
				}
			}
		}
		return retorno;
	}


	public String getRetorno() {
		return retorno;
	}


	public void setRetorno(String retorno) {
		this.retorno = retorno;
	}


	public String getColor() {
		return color;
	}


	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * Joins id and caption with a space; a null field prints as "null".
	 */
	public String toString(){
		String retorno = "";
		retorno = id + " " + textoImagen;
		return retorno;
	}

}
