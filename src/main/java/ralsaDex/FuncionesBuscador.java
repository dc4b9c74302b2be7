/*
 * Turns a selected search result row into a tree-option selection event on "v_inicio" and fires
 * it.
 */
package ralsaDex;

import constantes.ConstantesEventos;
import org.eclipse.swt.widgets.TableItem;

import principal.Evento;

public class FuncionesBuscador {

	/**
	 * Permite lanzar un evento desde una opcion del buscador
	 * @param treeItem 
	 */
	public static void lanzarOpcionBuscador(TableItem treeItem, String nombreFuncion){
		Evento evento = null;		
		Integer opcionSeleccionada = (Integer)treeItem.getData("opcion"); 		

		evento = new Evento();
		evento.setId(ConstantesEventos.EVENTO_SELECCION_OPCION_TREE);
		evento.setNombreCampo("M_BUSCADOR");
		evento.setNombrePantalla("v_inicio");
		evento.setTecla(nombreFuncion);
		// If the row has no "opcion" data, the null Integer goes to String.valueOf(Object) and the
		// event carries the text "null".
		evento.setOpcionSeleccionada(String.valueOf(opcionSeleccionada));
		evento.setIniciaBucleComunicacion(true);
			
		evento.lanzar();
	}	

}
