/*
 * Keeps, per search kind, the fields a search window offers and their type codes, in insertion
 * order. Fields come in through addCampoToHashMap, and field names, types and operator lists are
 * read back from the same maps.
 */
package principal;

import cadenas.aplicacion.CadenasVentanaBusqueda;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import utils.LogDatisa;

public class ListaCampoVS{
	
	public LinkedHashMap<String,LinkedHashMap<String,String>>  hmCampoVS = new LinkedHashMap<String,LinkedHashMap<String,String>> ();
	
	public ListaCampoVS(){
		// los campos de "todas" se registran también en "avanzada"
		hmCampoVS.put("avanzada", new LinkedHashMap<String,String>());
		hmCampoVS.put("todas",new LinkedHashMap<String,String>());
	}
	
	public void addCampoToHashMap(CampoVentanaSeleccion campo){
		
		// Only "avanzada" and "todas" exist as keys, so any other search kind gets null here and
		// throws. A repeated name replaces its type but keeps its place in the order.
		hmCampoVS.get(campo.getTipoBusqueda()).put(campo.getNombre(), campo.getTipoDato());
		
		if (campo.getTipoBusqueda().equals("todas"))
			hmCampoVS.get("avanzada").put(campo.getNombre(), campo.getTipoDato());
	}
	
	public String[] getListaCampo(String tipoBusqueda){
		String[] lista = null;
		
		Set<String> claves = hmCampoVS.get(tipoBusqueda).keySet();
		lista = new String[claves.size()];
		Iterator<String> it = claves.iterator();
		int i = 0;
		while(it.hasNext()){
			lista[i] = it.next();
			i++;
		}
		
		return lista;
	}

	public String[] getListaOperador(String nombreCampo) {
		// Looked up in "avanzada" because it holds every field. A code of 2 returns the number
		// conditions. A missing field or a non-numeric code makes parseInt throw, which is logged
		// and gives null, as does any code outside 0 to 2.
		String tipoCampo = hmCampoVS.get("avanzada").get(nombreCampo);
		String[] aStrCondicionNumero;
		try{
			switch(Integer.parseInt(tipoCampo)){
				case 0: //String
						return CadenasVentanaBusqueda.aStrCondicionCadena;
				case 1: //Fecha
						return CadenasVentanaBusqueda.aStrCondicionFecha; 
				case 2: //Numero
						aStrCondicionNumero = CadenasVentanaBusqueda.aStrCondicionNumero;
						return aStrCondicionNumero;
			}
		}catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error obteniendo la lista de operadores para la busqueda con tipo campo "+(tipoCampo!=null?tipoCampo:"nulo"));
			return null;
		}
		
		return null;
	}
	
	public String getTipoFromNombreCampo(String nombreCampo) {
		return hmCampoVS.get("avanzada").get(nombreCampo);
	}
	
}
