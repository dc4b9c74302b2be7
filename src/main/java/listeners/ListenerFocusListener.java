/*
 * Shared SWT focus listener: a control gets the focus background from the colour registry while
 * focused. On focus loss it gets a colour chosen by whether it is enabled.
 */
package listeners;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Control;

import talreVex.RegistroColores;

public class ListenerFocusListener {
	
	public static FocusListener listenerFocusListenerColor =  new FocusListener(){
		
		public void focusGained(FocusEvent e) {
			((Control)e.widget).setBackground(RegistroColores.getColor("fondoCajaTextoFoco"));
			
		}

		public void focusLost(FocusEvent e) {
			Control widget = ((Control)e.widget);
			// Checking the enabled state keeps a control disabled while focused from ending up
			// with the enabled colour.
			if (widget.isEnabled()) 
				widget.setBackground(RegistroColores.getColor("fondoCajaTextoEnabled"));
			else widget.setBackground(RegistroColores.getColor("fondoCajaTextoDisabled"));
		}
	};

}
