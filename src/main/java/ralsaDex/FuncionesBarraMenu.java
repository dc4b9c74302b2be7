package ralsaDex;

import constantes.ConstantesEventos;
import garnorex.GestorPantallas;

import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;

import principal.Evento;

public class FuncionesBarraMenu {
	
	/**
	 * Permite lanzar un evento desde una opcion de una barra de menu
	 * @param menuItem
	 */
	public static void lanzarOpcion(MenuItem menuItem){
		Evento evento = null;
		// The item's data must be a numeric string. Otherwise parseInt throws
		// NumberFormatException out to the caller.
		int opcionNumerica = Integer.parseInt(menuItem.getData().toString());
		
		// Option -23 collapses the tree menu on the client and sends no event.
		if(opcionNumerica == -23){
			//Es una opcion especial y hay que generarla manualmente, en este caso contraer menu arbol
			GestorPantallas.getInstance().getVentanaEscritorio().contraerMenuArbol();
		}else{		
			evento = new Evento();
			evento.setId(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO);
			evento.setNombreCampo(menuItem.getText());
			evento.setNombrePantalla("v_inicio");
			evento.setTecla(setTeclaCorrespondiente(opcionNumerica));
			// The raw data string is sent as well as the key name derived from it.
			evento.setOpcionToolBar(menuItem.getData().toString());
			evento.setIniciaBucleComunicacion(true);
			
			evento.lanzar();
		}
	}	
	
	/**
	 * Permite lanzar un evento desde una opcion de una barra de herramientas
	 * @param toolItem
	 */
	public static void lanzarOpcion(ToolItem toolItem){
		Evento evento = null;
		int opcionNumerica = Integer.parseInt(toolItem.getData().toString());
		
		if(opcionNumerica == -23){
			//Es una opcion especial y hay que generarla manualmente, en este caso contraer menu arbol
			GestorPantallas.getInstance().getVentanaEscritorio().contraerMenuArbol();
		}else{		
			evento = new Evento();
			evento.setId(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO);
			evento.setNombreCampo(toolItem.getText());
			evento.setNombrePantalla("v_inicio");
			evento.setTecla(setTeclaCorrespondiente(opcionNumerica));
			evento.setOpcionToolBar(toolItem.getData().toString());
			evento.setIniciaBucleComunicacion(true);
			
			evento.lanzar();
		}
	}		
	
	/**
	 * Maps the option to a key name: -9 gives KBD_CTRL_REMOTO, 269 gives KBD_CALCULAD, and every
	 * other value gives KBD_TOOLBAR.
	 */
	private static String setTeclaCorrespondiente(int opcion){
		String resultado = "KBD_TOOLBAR";
		
		switch(opcion){
			case -9: 
				resultado = "KBD_CTRL_REMOTO";
				break;
			case 269:
				resultado = "KBD_CALCULAD";
				break;
		}
		return resultado;
	}	
}
