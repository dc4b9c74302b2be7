/*
 * Keeps floating windows in a HashMap keyed by identifier. Adding under an existing identifier
 * replaces the entry without closing the old window. Deleting closes a window before dropping it,
 * and repaint and bulk delete visit every registered window.
 */
package principal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import principal.pantallas.ventanasFlotantes.VentanaFlotante;

public class ComponentesFlotantes {

	private HashMap<String, VentanaFlotante> elementos = null;
	
	public ComponentesFlotantes(){
		elementos= new HashMap<String, VentanaFlotante>();
	}
	
	public void addComponenteFlotante(VentanaFlotante componente, String identificador){
		elementos.put(identificador, componente);
	}
	
	public VentanaFlotante getComponeteFlotante(String identificador){
		return elementos.get(identificador);
	}
	
	public void deleteComponenteFlotante(String identificador){
		VentanaFlotante componente = elementos.get(identificador);
		
		// An unknown identifier skips the close.
		if (componente!=null){
			componente.cerrar();
		}
		
		elementos.remove(identificador);
		
	}
	
	public void repintarComponentes(){
		Iterator<Map.Entry<String, VentanaFlotante>> it = elementos.entrySet().iterator();
		while (it.hasNext()){
			Map.Entry<String, VentanaFlotante> e = it.next();
			VentanaFlotante ventana = e.getValue();
			ventana.notifyPaint();
		}
	}

	public void deleteAllComponentesFlotantes() {
		Set<String> setClaves = elementos.keySet();
		// Keys are copied first because each deletion removes a map entry, which would break
		// iteration over the live key set.
		String[] aStrClaves = setClaves.toArray(new String[setClaves.size()]);
		
		for ( int i = 0; i < aStrClaves.length; i++ ){
			deleteComponenteFlotante(aStrClaves[i]);
		}
	}
}
