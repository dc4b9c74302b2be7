package principal;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Etiqueta de una pantalla: envuelve un Label de SWT como control de la aplicación
 * (con nombre y número de campo).
 */
public class CustomLabel extends ControlPropiedad {

	private Label label;

	/**
	 * Crea la etiqueta.
	 * @param parent contenedor
	 * @param style estilo SWT
	 */
	public CustomLabel(Composite parent, int style) {
		label = new Label(parent, style);
		label.setData(this);
	}

	/**
	 * Devuelve el Label de SWT.
	 */
	public Label getLabel() {
		return label;
	}
}
