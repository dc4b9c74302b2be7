/*
 * Turns key presses into keyboard function numbers through MapaTeclado and reacts to two of them.
 * Function 1 hides the desktop's main menu, if a desktop window exists, and sends a tree-option
 * selection event for the search field on the start screen. Function 0 on a Table launches the
 * search option of the first selected row.
 */
package es.altenor.cliente.controlador.listeners;

import constantes.ConstantesEventos;
import garnorex.GestorPantallas;

import ralsaDex.FuncionesBuscador;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

import principal.Evento;
import principal.pantallas.VentanaEscritorio;

import teclado.MapaTeclado;

public class BuscadorKeyAdapter extends KeyAdapter {
	
	/**
	 * Sent as the field name of the event, telling the receiver the selection came from the search
	 * field.
	 */
	private static final String strBuscador = "M_BUSCADOR";
	
	@Override
    public void keyPressed(KeyEvent event){
		int funcionKBD=MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
		String nombreFuncion=MapaTeclado.getNombreFuncionKBD(funcionKBD);
		
		// Función de teclado 1: abrir el buscador
    	if (funcionKBD==1) {
			VentanaEscritorio vEscritorio = GestorPantallas.getInstance().getVentanaEscritorio();
			// If there is no desktop window, hiding the menu is skipped but the event is still
			// sent.
			if (vEscritorio != null)
				vEscritorio.setVisibleMenuPrincipal(false);

			Evento evento = new Evento();
			evento.setId(ConstantesEventos.EVENTO_SELECCION_OPCION_TREE);
			evento.setNombreCampo(strBuscador);
			evento.setNombrePantalla("v_inicio");
			evento.setTecla(nombreFuncion);
			evento.setOpcionSeleccionada("");
			evento.setIniciaBucleComunicacion(true);
			evento.lanzar();
		}
		
		// Función de teclado 0 (Enter) sobre la tabla: lanzar la opción seleccionada
		if (funcionKBD==0 && event.widget instanceof Table){		
			Table table = (Table)event.widget;
			// An empty selection does nothing; with several rows selected, only the first is
			// launched.
			if (table.getSelection() != null && table.getSelection().length > 0){
				TableItem item = table.getSelection()[0];
				FuncionesBuscador.lanzarOpcionBuscador(item, MapaTeclado.getNombreFuncionKBD(0));
			}
		}
	}
}
