/*
 * Keeps DatoPlugin entries in insertion order; readers return null instead of throwing when the
 * list is empty or an index is out of range.
 */
package principal.pantallas.plugins;

import java.util.ArrayList;

public class ListaPlugins {
	
	private ArrayList<DatoPlugin> lista = new ArrayList<DatoPlugin>() ;
	
	public DatoPlugin getFirstPlugin () {
		DatoPlugin result = null;
		if (lista.size() > 0 ) 
			result = lista.get(0);
		return result ;
	}

	public DatoPlugin getLastPlugin () {
		DatoPlugin result = null;
		if (lista.size() > 0 ) 
			result = lista.get(lista.size()-1);
		return result ;
	}

	
	/**
	 * Negative or too-large positions return null; for example, 3 on a three-entry list gives
	 * null.
	 */
	public DatoPlugin getPlugin (int posicion ) {
		DatoPlugin result = null;
		if (posicion >= 0 && posicion < lista.size()) {
			result = lista.get(posicion);
		}
		return result ;
	}

	public void insertarPlugin (String n, String f, String i, String ub) {
		lista.add(new DatoPlugin(n,f,i,ub));
	}
	public void insertarPlugin (DatoPlugin plg) {
		lista.add(plg);
	}
	public void clear() {
		lista.clear();
	}
	

}
