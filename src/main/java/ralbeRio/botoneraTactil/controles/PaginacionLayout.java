package ralbeRio.botoneraTactil.controles;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Layout del área de información de páginas de una botonera: ocupa todo el ancho disponible con el alto fijo
 * del área, y sus hijos (si los tuviera) se reparten ese ancho en una fila.
 */
class PaginacionLayout extends Layout {

	/** Alto fijo del área de información de páginas (el de AreaInformacionPaginado) */
	private static final int ALTO_AREA = 15;

	/**
	 * Tamaño preferido: el ancho pedido (o el del padre) y el alto fijo del área de información.
	 */
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean changed) {
		int ancho = wHint;
		if (ancho <= 0) {
			Composite padre = composite.getParent();
			ancho = padre != null ? padre.getClientArea().width : 0;
		}
		return new Point(Math.max(ancho, 0), ALTO_AREA);
	}

	/**
	 * Reparte el ancho del área entre sus hijos, a toda la altura.
	 */
	protected void layout(Composite composite, boolean changed) {
		Control[] hijos = composite.getChildren();
		if (hijos.length == 0) {
			return;
		}
		Rectangle area = composite.getClientArea();
		int ancho = area.width / hijos.length;
		for (int i = 0; i < hijos.length; i++) {
			hijos[i].setBounds(area.x + i * ancho, area.y, ancho, area.height);
		}
	}
}
