package ralbeRio.botoneraTactil.controles;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

class BotoneraLayout extends Layout {

	/**
	 * @wbp.parser.entryPoint
	 */
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean changed) {

		//Dimensiones: la primera que le pasemos y nos hacemos correpondientemente grande
		Point extent = composite.computeSize ( -1, -1, changed );
		return new Point (extent.x + 2, extent.y);
	}


	protected void layout(Composite composite, boolean changed) {

		//Obtenemos los hijos
		Control[] children = composite.getChildren ();

		//Si no se trata de un paginado, no tocamos nada
		if (children != null &&
				children.length == 1) {

			//Colocamos el área de información en la parte inferior
			children[0].setBounds(0, composite.getBounds().height-((AreaInformacionPaginado)children[0]).getSize().y,
								  composite.getBounds().width, SWT.DEFAULT);
		}
	}
}
