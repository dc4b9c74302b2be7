/* Sustituto de la biblioteca es.altenor.widgets del fabricante (generador de pantallas): barra de opciones (botones con icono) de las ventanas de edición. */
package es.altenor.widgets.generador.componentes;

import es.altenor.widgets.enums.EditorOptionsActions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Barra de opciones de las ventanas de edición (salir, validar, eliminar...): un Composite
 * con una ToolBar donde cada botón lleva su acción en el dato del ToolItem.
 */
public class EditorOptions extends Composite {

	private ToolBar barra;

	/**
	 * Crea la barra de opciones.
	 * @param padre composite que la contiene
	 * @param estilo estilo SWT del composite
	 */
	public EditorOptions(Composite padre, int estilo) {
		super(padre, estilo);
		setLayout(new FillLayout());
		barra = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
	}

	/**
	 * Añade un botón a la barra.
	 * @param imagen icono del botón
	 * @param toolTip texto de ayuda
	 * @param accion acción que representa (queda como dato del ToolItem)
	 * @param listener oyente de la pulsación (SWT.Selection)
	 * @return el botón creado
	 */
	public ToolItem addToolBarItem(Image imagen, String toolTip, EditorOptionsActions accion, Listener listener) {
		ToolItem item = new ToolItem(barra, SWT.PUSH);
		if (imagen != null) {
			item.setImage(imagen);
		} else {
			item.setText(toolTip != null ? toolTip : String.valueOf(accion));
		}
		item.setToolTipText(toolTip);
		item.setData(accion);
		if (listener != null) {
			item.addListener(SWT.Selection, listener);
		}
		layout(true);
		return item;
	}
}
