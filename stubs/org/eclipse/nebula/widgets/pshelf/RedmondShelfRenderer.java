/* Sustituto de org.eclipse.nebula.widgets.pshelf (Nebula RedmondShelfRenderer, no publicado en ningún registro):
 * pinta las cabeceras de la estantería con degradado azul. */
package org.eclipse.nebula.widgets.pshelf;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Pintor de cabeceras estilo "Redmond": degradado claro, texto en negrita si está seleccionada.
 */
public class RedmondShelfRenderer {

	private static final int MARGEN = 4;

	/**
	 * Crea el pintor.
	 */
	public RedmondShelfRenderer() {
	}

	/**
	 * Alto de cada cabecera.
	 * @param gc contexto gráfico
	 * @return alto en píxeles
	 */
	public int altoCabecera(GC gc) {
		return gc.getFontMetrics().getHeight() + 2 * MARGEN + 4;
	}

	/**
	 * Pinta la cabecera de un elemento.
	 * @param gc contexto gráfico
	 * @param shelf estantería
	 * @param item elemento
	 * @param zona rectángulo de la cabecera
	 * @param seleccionada si es el elemento seleccionado
	 */
	public void pintarCabecera(GC gc, PShelf shelf, PShelfItem item, Rectangle zona, boolean seleccionada) {
		Color claro = shelf.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		Color oscuro = shelf.getDisplay().getSystemColor(seleccionada ? SWT.COLOR_LIST_SELECTION : SWT.COLOR_WIDGET_LIGHT_SHADOW);
		gc.setForeground(claro);
		gc.setBackground(oscuro);
		gc.fillGradientRectangle(zona.x, zona.y, zona.width, zona.height, true);
		gc.setForeground(shelf.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.drawLine(zona.x, zona.y + zona.height - 1, zona.x + zona.width, zona.y + zona.height - 1);
		int x = zona.x + MARGEN;
		Image imagen = item.getImage();
		if (imagen != null && !imagen.isDisposed()) {
			Rectangle r = imagen.getBounds();
			gc.drawImage(imagen, x, zona.y + (zona.height - r.height) / 2);
			x += r.width + MARGEN;
		}
		gc.setForeground(shelf.getDisplay().getSystemColor(seleccionada ? SWT.COLOR_LIST_SELECTION_TEXT : SWT.COLOR_WIDGET_FOREGROUND));
		String texto = item.getText() == null ? "" : item.getText();
		gc.drawText(texto, x, zona.y + (zona.height - gc.getFontMetrics().getHeight()) / 2, true);
	}
}
