package ralbeRio.botoneraTactil.controles.eventos;

import java.util.EventListener;

import org.eclipse.swt.events.MouseEvent;

/**
 * This interface is used by listeners who listen to when a button on a keypad
 * is clicked.
 */
public interface BotoneraClickedListener extends EventListener  {

	public void botoneraClicked (MouseEvent evento);
}
