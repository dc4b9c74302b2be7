package ralbeRio.botoneraTactil.controles;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class AreaInformacionPaginado extends Composite {

	//DIMENSION ÁREA INFORMACIÓN PÁGINA
	protected static final int DIM_INFORMACION_PAG = 15;

	/**
	 * Diámetro de las páginas circulares
	 */
	private static final int DIAMETRO_NUMERACION_PAGINAS = 7;
	/**
	 * Espaciado de las páginas circulares
	 */
	private static final int ESPACIADO_NUMERACION_PAGINAS = 3;

	/**
	 * Color del área de información la página en la que estamos
	 */
	private Color colorInformacionPagActual = null;
	/**
	 * Color del área de información el resto de páginas
	 */
	private Color colorInformacionPaginas = null;
	/**
	 * Canal alfa del área de información
	 */
	private int canalAlfaAreaInformacionPaginas = 100;
	/**
	 * Color del área de información
	 */
	private Color colorAreaInformacionPaginas = null;

	/**
	 * Control padre: la botonera
	 */
	private Botonera controlPadre = null;


	/**
	 * Constructor
	 */
	public AreaInformacionPaginado(Botonera parent, int style) {
		super(parent, style);

		//Obtenemos el control padre
		controlPadre = parent;

		//Asignamos los colores
		colorAreaInformacionPaginas = controlPadre.getBackground();
		colorInformacionPagActual = getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN);
		colorInformacionPaginas = getDisplay().getSystemColor (SWT.COLOR_DARK_RED);

		//Añadimos el paint listener
		addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {

				//Dibujamos la información
				dibujarInformacionPag(e);

			}
		});

		//Establecemos el layout
		setLayout(new PaginacionLayout());
		layout(true);
	}


	/**
	 * Dibujado de los indicadores de página
	 * @param e evento generado
	 */
	private void dibujarInformacionPag(PaintEvent e) {

		//gc de dibujado
		GC gc = e.gc;

		//Calculamos la x inicial
		int i_anchoTotal = controlPadre.getMaximoPaginas() * DIAMETRO_NUMERACION_PAGINAS +
					(controlPadre.getMaximoPaginas()-1) * ESPACIADO_NUMERACION_PAGINAS;

		int i_xInicial = (getSize().x-i_anchoTotal) / 2;
		final int i_Y = (DIM_INFORMACION_PAG-DIAMETRO_NUMERACION_PAGINAS)/2;

		//Añadimos el área de información
		gc.setBackground(colorAreaInformacionPaginas);
		gc.setAlpha (canalAlfaAreaInformacionPaginas);
		gc.fillGradientRectangle (0,0,getSize().x,DIM_INFORMACION_PAG,false);
		gc.setAlpha (255);

		//Rellenamos
		for (int i=0; i<controlPadre.getMaximoPaginas(); i++){

			//Establecemos la posición del círculo
			int i_posicionCirculoInformacionPagina = i_xInicial + i*(DIAMETRO_NUMERACION_PAGINAS+ESPACIADO_NUMERACION_PAGINAS);

			//Vemos si hemos de cambiar colores
			if (i == controlPadre.getPaginaActual()){
				gc.setBackground(colorInformacionPagActual);
				gc.fillOval(i_posicionCirculoInformacionPagina, i_Y, DIAMETRO_NUMERACION_PAGINAS+1, DIAMETRO_NUMERACION_PAGINAS+1);
			}
			else{
				gc.setBackground(colorInformacionPaginas);
				gc.fillOval(i_posicionCirculoInformacionPagina, i_Y, DIAMETRO_NUMERACION_PAGINAS, DIAMETRO_NUMERACION_PAGINAS);
			}
		}
	}


	/**
	 * Refefinición de setBounds, para que siempre se mantenga con la altura fija del área de información
	 */
	public void setBounds (int x, int y, int width, int height) {
		super.setBounds(x, y, width, AreaInformacionPaginado.DIM_INFORMACION_PAG);
	}

	/**
	 * Refefinición de setSize, para que siempre se mantenga con la altura fija del área de información
	 */
    public void setSize (Point size) {
		super.setSize(size.x, AreaInformacionPaginado.DIM_INFORMACION_PAG);
	}


	/**
	 * Refefinición de getSize, para que siempre se mantenga con la altura fija del área de información
	 */
	public Point getSize () {
		Point pReal = super.getSize();
		return new Point (pReal.x, AreaInformacionPaginado.DIM_INFORMACION_PAG);
	}

	/**
	 * @return canal alfa areaInformacionPaginas
	 */
	public int getCanalAlfaAreaInformacionPaginas() {
		return canalAlfaAreaInformacionPaginas;
	}

	/**
	 * @param canalAlfaAreaInformacionPaginas Asigna valor a canalAlfaAreaInformacionPaginas
	 */
	public void setCanalAlfaAreaInformacionPaginas(
			int canalAlfaAreaInformacionPaginas) {
		this.canalAlfaAreaInformacionPaginas = canalAlfaAreaInformacionPaginas;
	}

	/**
	 * @return color areaInformacionPaginas
	 */
	public Color getColorAreaInformacionPaginas() {
		return colorAreaInformacionPaginas;
	}

	/**
	 * @param colorAreaInformacionPaginas Asigna valor a colorAreaInformacionPaginas
	 */
	public void setColorAreaInformacionPaginas(Color colorAreaInformacionPaginas) {
		this.colorAreaInformacionPaginas = colorAreaInformacionPaginas;
	}

	/**
	 * @return color informacionPagActual
	 */
	public Color getColorInformacionPagActual() {
		return colorInformacionPagActual;
	}

	/**
	 * @param colorInformacionPagActual Asigna valor a colorInformacionPagActual
	 */
	public void setColorInformacionPagActual(Color colorInformacionPagActual) {
		this.colorInformacionPagActual = colorInformacionPagActual;
	}

	/**
	 * @return color informacionPaginas
	 */
	public Color getColorInformacionPaginas() {
		return colorInformacionPaginas;
	}

	/**
	 * @param colorInformacionPaginas Asigna valor a colorInformacionPaginas
	 */
	public void setColorInformacionPaginas(Color colorInformacionPaginas) {
		this.colorInformacionPaginas = colorInformacionPaginas;
	}
}
