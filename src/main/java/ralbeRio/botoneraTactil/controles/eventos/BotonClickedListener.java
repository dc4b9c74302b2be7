/*
 * Callback interface that receives the SWT mouse event when a button is clicked.
 */
package ralbeRio.botoneraTactil.controles.eventos;

import java.util.EventListener;

import org.eclipse.swt.events.MouseEvent;

public interface BotonClickedListener extends EventListener  {

	public void buttonClicked (MouseEvent evento);
}
