/*
 * Builds a chart from a table's data with JFreeChart and shows it in a modal SWT dialog. The chart
 * is rendered to a 758x396 JPEG on disk, read back as an SWT Image and painted on a canvas. Chart
 * settings come from an XML file named after the owning screen, or from defaults based on the
 * column count when that file is absent. The edit window, opened from the popup menu or by
 * configurar, works on the same settings object. It calls back regenerarGrafica to rebuild the
 * chart, or the asignar/actualizar setters to patch the live chart and re-render it. A snapshot
 * taken before each edit lets regenerarGrafica(null) restore the earlier settings.
 */
package principal.pantallas.graficas;

import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import constantes.ConstantesGeneradorGraficos;

import garnorex.GestorPantallas;

import es.altenor.widgets.funciones.FuncionesGenericas;

import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;

import graficas.GeneradorGraficas;
import graficas.InformacionGraficos;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.ui.RectangleEdge;

import principal.Aplicacion;
import principal.CustomShell;
import principal.CustomTable;

import utils.LogDatisa;

public class DialogoGeneracionGrafica extends ShellVentanaIndependiente {

	/**
	 * Each re-render overwrites this relative-path file and then reads it back into imagenGrafico.
	 */
	private static String	STR_FICH_AUX_GRAFICA	= "auxGrafica.jpg";
	
	// ==============================================================================================
	// atributos
	private static final int		CANVAS_WIDTH	= 758;
	private static final int		CANVAS_HEIGHT	= 396;

	private CustomTable				grid;
	/**
	 * Native SWT resource owned by this dialog; it is disposed before being replaced and again
	 * when the window closes.
	 */
	private Image					imagenGrafico	= null;
	/**
	 * Settings shared with the edit window; the setters below change it in place, so the chart and
	 * the editor see the same values.
	 */
	private InformacionGraficos		informacion;
	/**
	 * Copy taken just before the editor opens; regenerarGrafica(null) swaps it back in.
	 */
	private InformacionGraficos		informacionAnterior;
	private Canvas					canvas_grafica;

	/**
	 * Null when generation fails; the canvas then shows the error text, and guardarInformacion
	 * does nothing.
	 */
	private JFreeChart				grafico			= null;

	/**
	 * Built as the graphics directory plus the screen name plus ".xml", for example a screen named
	 * "clientes" gives "<dir>clientes.xml".
	 */
	private String					strPosibleFicheroConfiguracion;

	// ==============================================================================================
	// constructor
	public DialogoGeneracionGrafica(final CustomTable gridDatos) {
		// The dialog is parented to the last opened screen; the four strings select this window's
		// buttons.
		super(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell(),
				SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, null, new String[] {"cerrar", "validar",
						"guardar", "configurar"});

		shell.setText("Generador de gráficas");

		grid = gridDatos;
		// Assumes the table's shell carries a CustomShell as its data, otherwise the cast throws.
		strPosibleFicheroConfiguracion = Aplicacion.getInstante().getGraficas() + ((CustomShell) grid.getShell().getData()).getNombrePantalla() + ".xml";
		
		// Must run first, because generarGrafica reads informacion.
		comprobarFicheroConfiguracionGrafica();
		
		crearComponentes();
		aniadirListenerFoco();
		// Runs before the chart is built, so any rows the user chooses to download are included in
		// it.
		comprobacionTotalidadRegistros();
		// The canvas has to exist by now, because generarImagenGrafica ends with
		// canvas_grafica.redraw().
		generarGrafica();
		
		FuncionesGraficas.aplicarAparienciaShell(shell);
		shell.setMinimumSize(new Point(800, 500));
		shell.open();
		FuncionesGraficas.centraVentana(shell);
	}

	/**
	 * Loads the saved settings when the XML file exists; otherwise creates defaults sized to the
	 * table's column count and keeps the path for later saving.
	 */
	private void comprobarFicheroConfiguracionGrafica() {
		if (FuncionesFicheros.existeFile(strPosibleFicheroConfiguracion)) {
			informacion = new InformacionGraficos(strPosibleFicheroConfiguracion);
		}
		else {
			informacion = new InformacionGraficos(grid.getNumColumnas(), strPosibleFicheroConfiguracion);	
		}
	}

	private void aniadirListenerFoco() {
	}

	// ==============================================================================================
	// Creación de componentes de la ventana y maquetación
	private void crearComponentes() {
		Composite contenedor = new Composite(shell, SWT.NONE);
		contenedor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 10;
		layout.marginHeight = 10;
		layout.horizontalSpacing = 10;
		layout.verticalSpacing = 20;
		contenedor.setLayout(layout);

		canvas_grafica = new Canvas(contenedor, SWT.BORDER);
		canvas_grafica.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Paint only redraws the stored image; it never regenerates the chart, so changes appear
		// only after generarImagenGrafica has replaced the image.
		canvas_grafica.addListener(SWT.Paint, new Listener() {
			public void handleEvent(Event e) {
				GC gc = e.gc;

				if (grafico != null && imagenGrafico != null) {
					gc.drawImage(imagenGrafico, 0, 0);
				}
				else {
					gc.drawText(ConstantesGeneradorGraficos.ERROR_GENERANDO_TIPO_GRAFICO, 20, 20);
				}
			}
		});

		aniadirPopUp(canvas_grafica);
	}

	private void aniadirPopUp(Canvas canvas_grafica) {
		Menu popupMenu = new Menu(canvas_grafica.getShell());

		MenuItem menuItem_editar = new MenuItem(popupMenu, SWT.PUSH);
		menuItem_editar.setText("Editar gráfico");
		menuItem_editar.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event event) {
				// hacemos una copia de la informacion
				informacionAnterior = new InformacionGraficos(informacion);
				// The editor receives the live informacion, so its changes apply directly;
				// informacionAnterior is what makes cancelling possible.
				new VentanaEdicionGrafico(DialogoGeneracionGrafica.this, informacion, strPosibleFicheroConfiguracion);
			}

		});

		canvas_grafica.setMenu(popupMenu);
	}

	// ==============================================================================================
	// Métodos acceso desde otros componentes
	public void regenerarGrafica(final InformacionGraficos informacion) {
		// A non-null argument becomes the new settings; null means the edit was abandoned, so the
		// snapshot is restored.
		if (informacion != null) {
			this.informacion = informacion;
		}
		else {
			this.informacion = informacionAnterior; // recuperamos la informacionAnterior (sin modificar)	
		}

		generarGrafica();
	}

	private void generarGrafica() {
		if (imagenGrafico != null) {
			imagenGrafico.dispose();
		}

		// Rebuilds the chart from the table's current rows and settings; the result may be null.
		grafico = GeneradorGraficas.generarGrafica(grid, informacion);
		generarImagenGrafica();
	}

	private void comprobacionTotalidadRegistros() {
		// Only when the table is in mode 0 and not fully loaded is the user asked; answering YES
		// loads the remaining rows.
		if (grid.getModo() == 0 && !grid.cargaCompleta()) {
			final int respuesta = FuncionesGraficas.mostrarMensaje(shell, "Faltan registros",
					"Faltan registros por descargar de la tabla. ¿Desea descargarlos para la impresión?", (SWT.ICON_INFORMATION | SWT.YES | SWT.NO));
			if (respuesta == SWT.YES) {
				grid.cargarRegistrosPendientes();
			}
		}
	}

	// ==============================================================================================
	// Implementación de métodos abstractos propios de la clase padre
	@Override
	protected void cerrarVentana() {
		// Releases the native image before closing; validar also closes through here.
		if (imagenGrafico != null) {
			imagenGrafico.dispose();
		}
		shell.close();
	}

	@Override
	protected void establecerNavegacionEntreControles() {}

	@Override
	public void exportarInformacion() {}

	@Override
	public void importarInformacion() {}

	@Override
	public void mostrarSeleccionDirectorio() {}

	@Override
	public void mostrarSeleccionFichero() {}

	@Override
	public void mostrarSeleccionFicheroODirectorio() {}

	@Override
	public void configurar() {
		// hacemos una copia de la informacion
		informacionAnterior = new InformacionGraficos(informacion);
		new VentanaEdicionGrafico(DialogoGeneracionGrafica.this, informacion, strPosibleFicheroConfiguracion);
	}

	@Override
	public void guardarInformacion() {
		if (grafico != null) {
			// Takes the first chosen path and writes the chart with the generator's default size,
			// not the canvas size.
			final String strFichero = FuncionesGenericas.openFileDialog(shell, SWT.OPEN, null, new String[] {"*.jpg"}, null, null)[0];
			if (strFichero != null) {
				GeneradorGraficas.guardarGraficoEnFichero(grafico, strFichero);
			}
		}
	}

	@Override
	protected void validarVentana() {
		cerrarVentana();
	}

	// ==============================================================================================
	// Métodos auxiliares de clase
	private void generarImagenGrafica() {
		// If saving to the auxiliary file returns false, the previous image is kept and only a
		// redraw happens; a missing file skips the redraw and is logged.
		try {
			if (grafico != null && GeneradorGraficas.guardarGraficoEnFichero(grafico, STR_FICH_AUX_GRAFICA, CANVAS_WIDTH, CANVAS_HEIGHT)) {
				if (imagenGrafico != null) {
					imagenGrafico.dispose();
					imagenGrafico = null;
				}
				final FileInputStream fisImagen = new FileInputStream(STR_FICH_AUX_GRAFICA);
				try {
					// Decoding reads the JPEG from the stream; the finally block closes it even
					// when decoding throws.
					imagenGrafico = new Image(shell.getDisplay(), fisImagen);
				}
				finally {
					try {
						fisImagen.close();
					}
					catch (final IOException e) {
						LogDatisa.getLoggerAplicacion().warn("No se ha podido cerrar el fichero de la imagen de la grafica");
					}
				}
			}
			canvas_grafica.redraw();
		}
		catch (final FileNotFoundException e) {
			LogDatisa.getLoggerAplicacion().error("No se ha podido generar la imagen de la grafica");
		}
	}

	/**
	 * Each setter stores the value in informacion so that it persists, then patches the live chart
	 * and re-renders without rebuilding it from the table.
	 */
	public void asignarTitulo(String strNuevoTitulo) {
		informacion.strTitulo = strNuevoTitulo;
		if (grafico != null) {
			grafico.setTitle(strNuevoTitulo);
			generarImagenGrafica();
		}
	}

	public void asignarSubtitulo(String str_NuevoSubtitulo) {
		informacion.strSubtitulo = str_NuevoSubtitulo;
		if (grafico != null) {

			// Removes only the first TextTitle found; the break also keeps the index loop from
			// skipping entries after a removal.
			for (int iSubtitulo = 0; iSubtitulo < grafico.getSubtitleCount(); iSubtitulo++) {
				if (grafico.getSubtitle(iSubtitulo) instanceof TextTitle) {
					grafico.removeSubtitle(grafico.getSubtitle(iSubtitulo));
					break;
				}
			}

			// The new subtitle is appended at the end of the subtitle list.
			final TextTitle subtitle1 = new TextTitle(str_NuevoSubtitulo);
			grafico.addSubtitle(subtitle1);
			generarImagenGrafica();
		}
	}

	public void actualizarFondoGrafico(int iRojo, int iVerde, int iAzul) {
		informacion.iRFondo = iRojo;
		informacion.iGFondo = iVerde;
		informacion.iBFondo = iAzul;

		if (grafico != null) {
			// java.awt.Color accepts components from 0 to 255 only and throws
			// IllegalArgumentException outside that range.
			grafico.setBackgroundPaint(new Color(informacion.iRFondo, informacion.iGFondo, informacion.iBFondo));
			generarImagenGrafica();
		}
	}

	public void actualizarFondoAreaGrafico(int iRojo, int iVerde, int iAzul) {
		informacion.iRFondoArea = iRojo;
		informacion.iGFondoArea = iVerde;
		informacion.iBFondoArea = iAzul;

		if (grafico != null) {
			final Plot plot = grafico.getPlot();
			// Colours the plot area only, unlike actualizarFondoGrafico, which colours the whole
			// chart background.
			plot.setBackgroundPaint(new Color(informacion.iRFondoArea, informacion.iGFondoArea, informacion.iBFondoArea));
			generarImagenGrafica();
		}
	}

	public void actualizarPosicionLeyenda(final ConstantesGeneradorGraficos.POSICION_LEYENDA nuevaPosicion) {
		informacion.posLeyenda = nuevaPosicion;

		if (grafico != null) {
			final LegendTitle legend = grafico.getLegend();

			// With no legend, the position is still stored, but no re-render happens.
			if (legend != null) {
				// Maps the four positions one to one onto JFreeChart edges.
				switch (informacion.posLeyenda) {
					case IZQUIERDA:
						legend.setPosition(RectangleEdge.LEFT);
						break;
					case DERECHA:
						legend.setPosition(RectangleEdge.RIGHT);
						break;
					case ARRIBA:
						legend.setPosition(RectangleEdge.TOP);
						break;
					case ABAJO:
						legend.setPosition(RectangleEdge.BOTTOM);
						break;
				}
				generarImagenGrafica();
			}
		}
	}

	public void actualizarTituloEjeX(final String strTextoCategoriaX) {
		try {
			informacion.strTextoCategoriaX = strTextoCategoriaX;
			if (grafico != null) {
				// getCategoryPlot throws ClassCastException when the plot is not a CategoryPlot;
				// the text is already stored in informacion before the cast is attempted.
				final CategoryPlot plot = grafico.getCategoryPlot();
				plot.getDomainAxis().setLabel(strTextoCategoriaX);
				generarImagenGrafica();
			}
		}
		catch (final ClassCastException e) {
			LogDatisa.getLoggerAplicacion().warn("El tipo de gráfico no soporta ejes: " + e.getMessage());
		}
	}

	public void actualizarTituloEjeY(final String strTextoCategoriaY) {
		try {
			informacion.strTextoCategoriaY = strTextoCategoriaY;
			if (grafico != null) {
				// Same case: charts without category axes only log a warning here.
				final CategoryPlot plot = grafico.getCategoryPlot();
				plot.getRangeAxis().setLabel(strTextoCategoriaY);
				generarImagenGrafica();
			}
		}
		catch (final ClassCastException e) {
			LogDatisa.getLoggerAplicacion().warn("El tipo de gráfico no soporta ejes: " + e.getMessage());
		}
	}

	public void actualizarLineasEjeX(final boolean bLineasEjeX) {
		try {
			informacion.bLineasEjeX = bLineasEjeX;
			if (grafico != null) {
				// Domain gridlines are the vertical lines that separate categories on the X axis.
				final CategoryPlot plot = grafico.getCategoryPlot();
				plot.setDomainGridlinesVisible(bLineasEjeX);
				generarImagenGrafica();
			}

		}
		catch (final ClassCastException e) {
			LogDatisa.getLoggerAplicacion().warn("El tipo de gráfico no soporta ejes: " + e.getMessage());
		}
	}

	public void actualizarLineasEjeY(final boolean bLineasEjeY) {
		try {
			informacion.bLineasEjeY = bLineasEjeY;
			if (grafico != null) {
				// Range gridlines are the horizontal lines at the value ticks of the Y axis.
				final CategoryPlot plot = grafico.getCategoryPlot();
				plot.setRangeGridlinesVisible(bLineasEjeY);
				generarImagenGrafica();
			}

		}
		catch (final ClassCastException e) {
			LogDatisa.getLoggerAplicacion().warn("El tipo de gráfico no soporta ejes: " + e.getMessage());
		}
	}

	public ArrayList<String> getTitulosColumnas() {
		// Returns the header texts in column order, or null when no table is set.
		if (grid != null) {
			final ArrayList<String> alColumnas = new ArrayList<String>();
			final int iNumColumnas = grid.getNumColumnas();

			for(int iColumna = 0;iColumna <iNumColumnas;iColumna++){
				alColumnas.add(grid.getColumnaByIndex(iColumna).getText());
			}

			return alColumnas;
		}
		return null;
	}
}
