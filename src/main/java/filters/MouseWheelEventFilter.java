/*
 * Registers itself as a display-wide SWT mouse-wheel filter and redirects each wheel turn to the
 * first multi-line text box under the pointer. It walks only the direct children of the cursor's
 * shell and keeps StyledText controls whose data is a CustomMultiLineText. On a hit it cancels
 * default handling and calls realizarScroll with the wheel count. Exceptions are logged rather
 * than propagated.
 */
package filters;

import ralsaDex.FuncionesGraficas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import principal.CustomMultiLineText;

import utils.LogDatisa;

public class MouseWheelEventFilter implements Listener {

	public MouseWheelEventFilter() {
		// This must run on the UI thread, because Display.getCurrent returns null on any other
		// thread.
		Display display = Display.getCurrent();
		display.addFilter(SWT.MouseWheel, this);
	}

	public void handleEvent(Event event) {
		
		try {
			
			boolean bLanzado = false;
			Point puntoEvento;
			Control controlActual = null;
			int i=0;
			Control cursorControl = Display.getCurrent().getCursorControl();
			if(cursorControl != null){
				while(i < cursorControl.getShell().getChildren().length && !bLanzado){
					controlActual = cursorControl.getShell().getChildren()[i]; 			
					if (controlActual instanceof StyledText && controlActual.getData() instanceof CustomMultiLineText){
						Point puntoControlActual = FuncionesGraficas.posicionAbsoluta(controlActual);
						Rectangle zonaControlActual = new Rectangle(puntoControlActual.x,puntoControlActual.y,controlActual.getBounds().width,controlActual.getBounds().height);						
						puntoEvento = FuncionesGraficas.posicionAbsoluta(event.widget);
						// Event coordinates are relative to the source widget, so they are added
						// to its absolute origin before the containment test.
						puntoEvento.x += event.x;
						puntoEvento.y += event.y;
						if( zonaControlActual.contains(puntoEvento) ){
							event.doit=false;
							((CustomMultiLineText)controlActual.getData()).realizarScroll(event.count);
							bLanzado=true;
						}					
					}
					i++;
				}
			}		
		} catch (Exception e) {
			String mensaje ="Excepcion en filtro MouseWheel, Widget: " + event.widget;
			LogDatisa.getLoggerAplicacion().error(mensaje);
			LogDatisa.getLoggerAplicacion().error(e);
		}					
	}
}
