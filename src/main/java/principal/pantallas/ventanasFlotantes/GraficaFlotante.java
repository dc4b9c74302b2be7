/*
 * Shows a chart in place of a table: a borderless child shell is laid over the table's parent
 * composite and paints a chart image on a canvas. On each paint, generaGrafica reads the screen's
 * XML chart configuration, builds the chart from the table and writes it to a JPEG file.
 * cargarImagenGrafica then loads that file into the shared imagenGrafica field, which the canvas
 * paint listener draws. Paint events, focus gains (except on Windows) and moves or resizes of the
 * parent's shell all call rePosicionar, which keeps the shell pinned to the parent's corner.
 * cargarImagenGrafica must run after a successful generaGrafica, because it reads the file that
 * generaGrafica writes.
 */
package principal.pantallas.ventanasFlotantes;

import garnorex.GestorPantallas;

import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;

import graficas.GeneradorGraficas;
import graficas.InformacionGraficos;

import garleLia.InformacionSistema;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jfree.chart.JFreeChart;

import principal.Aplicacion;
import principal.CustomShell;
import principal.CustomTable;

import utils.LogDatisa;

public class GraficaFlotante implements VentanaFlotante
{
	// - Constantes --------------------------------------------------------------------------------------------------------------
	public static final String IDENTIFICADOR = "graficaFlotante";
	/**
	 * Relative path, so it resolves against the working directory, and every instance writes and
	 * reads the same file.
	 */
	private static final String STR_FICH_REPL_GRAFICA = "grafReplace.jpg";

	// *******************************************************************************************************************
	// - Campos ------------------------------------------------------------------------------------------------------------------
	private Shell shell;
	private Composite padre = null;
	
	private CustomTable grid = null;
	
	/**
	 * Owned by this object: it is disposed before each reload to release its native resources.
	 */
	private Image imagenGrafica = null;
	
	private Canvas canvasGrafica;

	// *******************************************************************************************************************
	// - Constructor -------------------------------------------------------------------------------------------------------------
	public GraficaFlotante(final Composite padre, CustomTable grid)
	{
		// A child of the parent's shell with no trim, so it has no title bar or border controls.
		shell = new Shell(padre.getShell(), SWT.NONE);
		this.padre = padre;
		this.grid = grid;
		
		FuncionesGraficas.aplicarAparienciaShell(shell);

		// Copies the table's size so the chart covers the table; generaGrafica saves the chart
		// image at that same size.
		shell.setSize(grid.getTabla().getBounds().width, grid.getTabla().getBounds().height);

		Label label = new Label(shell, SWT.NONE);
		label.setText("Grafica Flotante");
		label.setLocation(grid.getTabla().getBounds().x, grid.getTabla().getBounds().y);		
		
		rePosicionar();
		
		canvasGrafica = new Canvas(shell,SWT.BORDER);
		canvasGrafica.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		try
		{
			// Initial load; if the file is missing, the error is logged and the canvas stays blank
			// until the next paint.
			if( generaGrafica() )
			{
				cargarImagenGrafica();
			}
		}
		catch(FileNotFoundException fileNotFoundException)
		{
			LogDatisa.getLoggerAplicacion().error("No se ha podido generar la imagen de la grafica");
		}
		
		canvasGrafica.addListener(SWT.Paint, new Listener()
		{
			public void handleEvent (Event e)
			{
				try
				{
					// Each paint regenerates and reloads the chart, so it follows the table's
					// current data; when there is no configuration or replacement is off, the
					// shell is hidden and the table shows through.
					if( generaGrafica() )
					{
						shell.setVisible(true);
						cargarImagenGrafica();

						if( imagenGrafica != null )
						{
							GC gc = e.gc;
							gc.drawImage(imagenGrafica, 0, 0);
						}
					}
					else
					{
						shell.setVisible(false);
					}
				}
				catch(FileNotFoundException fileNotFoundException)
				{
					LogDatisa.getLoggerAplicacion().error("No se ha podido generar la imagen de la grafica");
				}
			}
		});
		
		shell.addListener(SWT.Paint, new Listener()
		{
			public void handleEvent (Event e)
			{
				rePosicionar();				
				
				// Forwards the shell's own event, GC included, so the canvas listener draws the
				// image through the shell's GC at its origin.
				canvasGrafica.notifyListeners(SWT.Paint, e);
			}
		});

		this.padre.getShell().addControlListener(new ControlListener()
		{
			public void controlMoved(ControlEvent e)
			{
				rePosicionar();
			}
			
			public void controlResized(ControlEvent e)
			{
				rePosicionar();
			}
		});
		
		// The focus listener is registered only when the system is not Windows.
		if( !InformacionSistema.esSOWindows() )
		{
			shell.addFocusListener(new FocusListener()
			{
				public void focusLost(FocusEvent e)
				{
				}
				
				public void focusGained(FocusEvent e)
				{
					rePosicionar();
					
					GestorPantallas.getInstance().actualizaActivacionPantallas();
				}
			});
		}

		shell.open();
	}
	
	// *******************************************************************************************************************
	// - Métodos privados --------------------------------------------------------------------------------------------------------
	/**
	 * Carga la imagen de la grafica del fichero generado: libera la anterior y cierra el fichero
	 */
	private void cargarImagenGrafica() throws FileNotFoundException
	{
		if( imagenGrafica != null && !imagenGrafica.isDisposed() )
		{
			imagenGrafica.dispose();
		}
		// Cleared before opening the file: if the FileInputStream throws, the field stays null and
		// the paint listener skips drawing instead of using a disposed image.
		imagenGrafica = null;
		FileInputStream flujoImagen = new FileInputStream(STR_FICH_REPL_GRAFICA);
		try
		{
			imagenGrafica = new Image(shell.getDisplay(), flujoImagen);
		}
		finally
		{
			try
			{
				flujoImagen.close();
			}
			catch(IOException ioException)
			{
				LogDatisa.getLoggerAplicacion().error("No se ha podido cerrar el fichero de la grafica");
			}
		}
	}

	/**
	 * Reposiciona la pantalla flotante
	 */
	private void rePosicionar()
	{
		if( !padre.isDisposed() )
		{
			// Converts the parent's client origin to screen coordinates; subtracting the border
			// width moves it to the outer corner, e.g. a border of 2 converts local (-2,-2).
			Point posicionGrid = padre.toDisplay(0 - padre.getBorderWidth(), 0 - padre.getBorderWidth());
			if( !shell.isDisposed() )
			{
				shell.setLocation(posicionGrid.x, posicionGrid.y);
			}
		}
	}

	/**
	 * Notifica el evento de repintado
	 */
	@Override
	public void notifyPaint()
	{
		if( !shell.isDisposed() )
		{
			// A synthetic paint event with a GC on the shell, dispatched synchronously; the GC is
			// disposed afterwards because the listeners do not free it.
			Event e = new Event();
			e.gc = new GC(shell);
			shell.notifyListeners(SWT.Paint,e);
			e.gc.dispose();
		}
	}
	
	@Override
	public void cerrar()
	{
		if( !shell.isDisposed() )
		{
			shell.close();
		}
	}
	
	// *******************************************************************************************************************
	// - Métodos privados --------------------------------------------------------------------------------------------------
	
	/**
	 * @return true, si debe pintarse la grafica. false en caso contrario
	 */
	private boolean generaGrafica()
	{
		int width = grid.getTabla().getBounds().width;
		int height = grid.getTabla().getBounds().height;
		
		// Built as the charts directory plus the screen name plus ".xml"; the cast requires the
		// table shell's data to be a CustomShell.
		String strPosibleFicheroConfiguracion = Aplicacion.getInstante().getGraficas() + ((CustomShell)grid.getShell().getData()).getNombrePantalla() + ".xml";

		if( FuncionesFicheros.existeFile(strPosibleFicheroConfiguracion) )
		{
			InformacionGraficos informacion = new InformacionGraficos(strPosibleFicheroConfiguracion);
			if( informacion.bReemplazarGrid )
			{
				JFreeChart grafico = GeneradorGraficas.generarGrafica(grid, informacion);
				
				// True only when a chart was built and written to the shared file at the table's
				// current size; every other path returns false.
				if( grafico != null && GeneradorGraficas.guardarGraficoEnFichero(grafico, STR_FICH_REPL_GRAFICA, width, height) )
				{
					return true;
				}
			}
		}

		return false;
	}
}
