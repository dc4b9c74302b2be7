package es.altenor.cliente.modelo.controles;

import es.altenor.cliente.modelo.interfaces.IContenedorProtocom;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;

/**
 * Área de dibujo de una pantalla Protocom: un lienzo con marco y, si lo tiene, su texto.
 */
public class CanvasProtocom extends ControlProtocom {

	private Canvas lienzo;
	private String texto;

	/**
	 * Crea el lienzo según sus datos.
	 * @param contenedor contenedor Protocom
	 * @param datos datos del canvas (el valor, si lo hay, se escribe dentro)
	 */
	public CanvasProtocom(IContenedorProtocom contenedor, DatosCampo datos) {
		super(contenedor, datos.getNombre(), datos.getId());
		setLayout(new FillLayout());
		texto = datos.getValor();
		lienzo = new Canvas(this, SWT.DOUBLE_BUFFERED);
		lienzo.addListener(SWT.Paint, e -> {
			Rectangle area = lienzo.getClientArea();
			e.gc.setForeground(lienzo.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
			e.gc.drawRectangle(0, 0, area.width - 1, area.height - 1);
			if (texto != null) {
				e.gc.setForeground(lienzo.getForeground());
				e.gc.drawText(texto, 4, 2, true);
			}
		});
		inicializar();
	}

	@Override
	protected Control getControl() {
		return lienzo;
	}
}
