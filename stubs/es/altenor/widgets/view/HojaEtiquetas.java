/* Sustituto de la biblioteca es.altenor.widgets del fabricante: hoja de etiquetas en la que se elige la primera etiqueta libre. */
package es.altenor.widgets.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Dibujo de una hoja de filas x columnas etiquetas; al pulsar una etiqueta queda elegida como la primera a imprimir
 * (las anteriores se marcan como usadas).
 */
public class HojaEtiquetas extends Canvas {

	private int filas;
	private int columnas;
	private int ancho;
	private int alto;
	private boolean seleccionable;
	private int etiquetaInicio = -1;

	/**
	 * Crea la hoja.
	 * @param padre contenedor
	 * @param ancho ancho del dibujo en píxeles
	 * @param alto alto del dibujo en píxeles
	 * @param filas filas de etiquetas
	 * @param columnas columnas de etiquetas
	 * @param seleccionable si el usuario puede elegir la etiqueta inicial
	 */
	public HojaEtiquetas(Composite padre, int ancho, int alto, int filas, int columnas, boolean seleccionable) {
		super(padre, SWT.BORDER | SWT.DOUBLE_BUFFERED);
		this.ancho = ancho;
		this.alto = alto;
		this.filas = Math.max(1, filas);
		this.columnas = Math.max(1, columnas);
		this.seleccionable = seleccionable;
		if (padre.getLayout() instanceof org.eclipse.swt.layout.GridLayout)
			setLayoutData(new GridData(ancho, alto));
		addPaintListener(e -> pintar(e.gc));
		addListener(SWT.MouseDown, e -> {
			if (!this.seleccionable)
				return;
			Point tam = getSize();
			int columna = Math.min(this.columnas - 1, e.x * this.columnas / Math.max(1, tam.x));
			int fila = Math.min(this.filas - 1, e.y * this.filas / Math.max(1, tam.y));
			setEtiquetaInicio(fila * this.columnas + columna + 1);
		});
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		return new Point(wHint != SWT.DEFAULT ? wHint : ancho, hHint != SWT.DEFAULT ? hHint : alto);
	}

	private void pintar(GC gc) {
		Point tam = getSize();
		int w = tam.x / columnas, h = tam.y / filas;
		for (int f = 0; f < filas; f++) {
			for (int c = 0; c < columnas; c++) {
				int numero = f * columnas + c + 1;
				if (etiquetaInicio > 0 && numero < etiquetaInicio)
					gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
				else if (numero == etiquetaInicio)
					gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_YELLOW));
				else
					gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
				gc.fillRectangle(c * w + 1, f * h + 1, w - 2, h - 2);
				gc.drawRectangle(c * w + 1, f * h + 1, w - 2, h - 2);
				gc.drawString(Integer.toString(numero), c * w + 4, f * h + 3, true);
			}
		}
	}

	/**
	 * Etiqueta elegida como primera (desde 1); -1 si no se ha elegido.
	 */
	public int getEtiquetaInicio() {
		return etiquetaInicio;
	}

	/**
	 * Elige la primera etiqueta (desde 1).
	 */
	public void setEtiquetaInicio(int etiquetaInicio) {
		this.etiquetaInicio = Math.max(1, Math.min(etiquetaInicio, filas * columnas));
		if (!isDisposed())
			redraw();
	}
}
