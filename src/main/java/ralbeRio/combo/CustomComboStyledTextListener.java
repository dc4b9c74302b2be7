/*
 * Callbacks for mouse, key, traversal and focus events on a combo's styled text, one method per
 * event kind.
 */
package ralbeRio.combo;

import java.util.EventListener;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;

public interface CustomComboStyledTextListener 
  			extends EventListener {
	public void comboStyledTextMouseDown(MouseEvent event);
	public void comboStyledTextKeyPressed(KeyEvent event);
	/**
	 * Focus loss and gain come as separate calls, so an implementer must supply both even if it
	 * reacts to only one.
	 */
	public void comboStyledTextFocusLost(FocusEvent event);
	public void comboStyledTextFocusGained(FocusEvent event);
	public void comboStyledTextKeyTraverse(TraverseEvent event);
	
}
