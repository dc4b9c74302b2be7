/*
 * Callbacks for mouse presses and releases, traversal keys and key presses on a combo list, each
 * receiving its matching typed SWT event.
 */
package ralbeRio.combo;

import java.util.EventListener;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;

public interface CustomComboListListener 
  			extends EventListener {
	public void comboListMouseDown(MouseEvent event);
	public void comboListMouseUp(MouseEvent event);
	public void comboListKeyTraversed(TraverseEvent event);
	public void comboListKeyPressed(KeyEvent event);
}
