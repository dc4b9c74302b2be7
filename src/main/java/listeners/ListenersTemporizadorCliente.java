/*
 * Attaches one shared listener to every descendant control of a shell, so that any selection or
 * focus-in event restarts the client timer through TemporizadorCliente.reiniciar().
 */
package listeners;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import lanverex.TemporizadorCliente;

public class ListenersTemporizadorCliente {
	
	/**
	 * A single static instance is registered on every control, so all the controls share one
	 * handler and removing it needs this same reference.
	 */
	static public Listener listenerReiniciarTemporizadorCliente = new Listener(){
		@Override
		public void handleEvent(Event event) {
			TemporizadorCliente.reiniciar();
		}
	};
	
	static public void aniadirListenerReiniciarTemporizadorClienteAllControls(Shell control){
		aniadirListenerAHijos(control);
	}
	
	
	/**
	 * Recurses depth-first through nested composites; the composite passed in gets no listener
	 * itself, only its children and their descendants do.
	 */
	private static void aniadirListenerAHijos(Composite control){
		
		Control[] hijos = control.getChildren();
		for (int i = 0; i < hijos.length; i++){
			hijos[i].addListener(SWT.Selection, listenerReiniciarTemporizadorCliente);
			hijos[i].addListener(SWT.FocusIn, listenerReiniciarTemporizadorCliente);
			if (hijos[i] instanceof Composite)
				aniadirListenerAHijos((Composite)hijos[i]);
		}
	}

}
