/* Sustituto de org.eclipse.nebula.widgets.pshelf (Nebula PShelf, no publicado en ningún registro): estantería con
 * cabeceras plegables; el elemento seleccionado muestra su cuerpo y el resto solo su cabecera. */
package org.eclipse.nebula.widgets.pshelf;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Estantería de pestañas apiladas (estilo Outlook): las cabeceras de los elementos hasta el seleccionado
 * van arriba, luego el cuerpo del seleccionado y debajo las cabeceras restantes. Un clic en una cabecera
 * la selecciona y lanza SWT.Selection.
 */
public class PShelf extends Canvas {

	private final ArrayList<PShelfItem> items = new ArrayList<PShelfItem>();

	private PShelfItem seleccion = null;

	private RedmondShelfRenderer renderer = new RedmondShelfRenderer();

	/**
	 * Crea la estantería.
	 * @param parent contenedor
	 * @param style estilo SWT (SWT.BORDER...)
	 */
	public PShelf(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		addListener(SWT.Paint, e -> pintar(e.gc));
		addListener(SWT.Resize, e -> colocar());
		addListener(SWT.MouseDown, this::pulsar);
	}

	/**
	 * Cambia el pintor de las cabeceras.
	 * @param renderer pintor
	 */
	public void setRenderer(RedmondShelfRenderer renderer) {
		checkWidget();
		this.renderer = renderer == null ? new RedmondShelfRenderer() : renderer;
		colocar();
		redraw();
	}

	/**
	 * Devuelve el elemento seleccionado.
	 * @return elemento seleccionado (null si no hay)
	 */
	public PShelfItem getSelection() {
		checkWidget();
		return seleccion;
	}

	/**
	 * Selecciona un elemento: su cuerpo pasa a verse.
	 * @param item elemento
	 */
	public void setSelection(PShelfItem item) {
		checkWidget();
		if (item == null || !items.contains(item) || item == seleccion) {
			return;
		}
		seleccion = item;
		colocar();
		redraw();
	}

	void añadir(PShelfItem item) {
		items.add(item);
		if (seleccion == null) {
			seleccion = item;
		}
		colocar();
		redraw();
	}

	void quitar(PShelfItem item) {
		items.remove(item);
		if (seleccion == item) {
			seleccion = items.isEmpty() ? null : items.get(0);
		}
		if (!isDisposed()) {
			colocar();
			redraw();
		}
	}

	private int altoCabecera() {
		GC gc = new GC(this);
		try {
			return renderer.altoCabecera(gc);
		} finally {
			gc.dispose();
		}
	}

	/** Coloca los cuerpos: solo el del seleccionado es visible */
	private void colocar() {
		if (isDisposed()) {
			return;
		}
		Rectangle area = getClientArea();
		int alto = altoCabecera();
		int indice = items.indexOf(seleccion);
		int yCuerpo = (indice + 1) * alto;
		int altoCuerpo = Math.max(0, area.height - items.size() * alto);
		for (PShelfItem item : items) {
			Composite cuerpo = item.getBody();
			if (item == seleccion) {
				cuerpo.setBounds(area.x, area.y + yCuerpo, area.width, altoCuerpo);
				cuerpo.setVisible(true);
				cuerpo.layout(true, true);
			} else {
				cuerpo.setVisible(false);
			}
		}
	}

	/** Rectángulo de la cabecera del elemento */
	private Rectangle cabecera(int i, int alto) {
		Rectangle area = getClientArea();
		int indice = items.indexOf(seleccion);
		if (i <= indice) {
			return new Rectangle(area.x, area.y + i * alto, area.width, alto);
		}
		int desdeAbajo = items.size() - i;
		return new Rectangle(area.x, area.y + area.height - desdeAbajo * alto, area.width, alto);
	}

	private void pintar(GC gc) {
		int alto = renderer.altoCabecera(gc);
		for (int i = 0; i < items.size(); i++) {
			renderer.pintarCabecera(gc, this, items.get(i), cabecera(i, alto), items.get(i) == seleccion);
		}
	}

	private void pulsar(Event e) {
		int alto = altoCabecera();
		for (int i = 0; i < items.size(); i++) {
			if (cabecera(i, alto).contains(e.x, e.y)) {
				PShelfItem item = items.get(i);
				if (item != seleccion) {
					setSelection(item);
					Event evento = new Event();
					evento.item = item;
					notifyListeners(SWT.Selection, evento);
				}
				return;
			}
		}
	}
}
