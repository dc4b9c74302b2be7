/*
 * Single mouse-down callback, taking the untyped SWT Event rather than a MouseEvent.
 */
package ralbeRio.combo;

import java.util.EventListener;

import org.eclipse.swt.widgets.Event;

public interface CustomComboBotonListener 
  			extends EventListener {
	public void comboBotonMouseDown(Event event);
}
