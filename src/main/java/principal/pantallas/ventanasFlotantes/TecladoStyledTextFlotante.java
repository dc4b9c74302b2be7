/*
 * Shows a borderless gray floating shell holding a TecladoTactil beside either a StyledText or a
 * plain Text, and keeps it placed there. Each constructor stores one of the two controls, leaving
 * the other null, hooks its focus-in event, and calls initListeners to track paint, move and
 * resize of the parent shell. It then sizes, places and opens the shell. Every such event runs
 * rePosicionar, which uses whichever control is set to compute the location and then refocuses
 * that control.
 */
package principal.pantallas.ventanasFlotantes;

import ralbeRio.tecladoTactil.TecladoTactil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TecladoStyledTextFlotante implements VentanaFlotante
{
	// - Constantes -----------------------------------------------------------
	public static final String STR_IDENTIFICADOR = "tecladoStyledTextFlotante";

	// - Campos ---------------------------------------------------------------
	private Shell shell_flotante;
	
	private Composite composite_padre = null;
	
	private StyledText styledText;
	/**
	 * At most one of styledText and text is non-null, depending on the constructor used;
	 * rePosicionar branches on which one.
	 */
	private Text text;

	private TecladoTactil tecladoTactil = null;

	// *******************************************************************************************************************
	// - Constructor ----------------------------------------------------------

	/**
	 * Constructor parametrizado
	 * 
	 * @param padre
	 *            Composite al que pertence
	 * @param styledText
	 *            Texto de entrada
	 */
	public TecladoStyledTextFlotante(final Composite padre, StyledText styledText)
	{
		this.composite_padre = padre;
		
		shell_flotante = new Shell(padre.getShell() , SWT.NO_TRIM);

		shell_flotante.setLayout(new GridLayout(1, true));

		shell_flotante.setBackground(shell_flotante.getDisplay().getSystemColor(SWT.COLOR_GRAY));

		tecladoTactil = new TecladoTactil(shell_flotante, styledText.getShell(), SWT.BORDER);
		tecladoTactil.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		// The field must be set before rePosicionar runs below, since placement reads it to locate
		// the control.
		this.styledText = styledText;
		this.styledText.addListener(SWT.FocusIn, new Listener()
		{
			public void handleEvent(Event event)
			{
				rePosicionar();
			}
		});
		
		// Registered after the control field is set, because these listeners call rePosicionar.
		initListeners();
		
		// Sizing first lets rePosicionar read a real client area when choosing above or left.
		shell_flotante.pack();
		rePosicionar();
		
		shell_flotante.open();
	}

	
	/**
	 * Constructor parametrizado
	 * 
	 * @param padre Composite al que pertence
	 * @param text Texto de entrada
	 */
	public TecladoStyledTextFlotante(final Composite padre, Text text)
	{
		this.composite_padre = padre;
		
		shell_flotante = new Shell(padre.getShell() , SWT.NO_TRIM);

		shell_flotante.setLayout(new GridLayout(1, true));

		shell_flotante.setBackground(shell_flotante.getDisplay().getSystemColor(SWT.COLOR_GRAY));

		tecladoTactil = new TecladoTactil(shell_flotante, text.getShell(), SWT.BORDER);
		tecladoTactil.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		this.text = text;
		this.text.addListener(SWT.FocusIn, new Listener() 
		{
			public void handleEvent(Event event)
			{
				rePosicionar();
			}
		});
		
		initListeners();
		
		shell_flotante.pack();
		rePosicionar();
		
		shell_flotante.open();
	}

	
	
	private void initListeners()
	{
		// The parent shell's paint, move and resize all trigger a fresh placement, so the keyboard
		// follows the window.
		composite_padre.getShell().addPaintListener(new PaintListener()
		{
			public void paintControl(PaintEvent e)
			{
				rePosicionar();
			}
		});
		
		composite_padre.getShell().addControlListener(new ControlListener()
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
	}
	
	
	// *******************************************************************************************************************
	// - Métodos privados -----------------------------------------------------

	protected void rePosicionar()
	{
		// Proceeds while the floating shell lives and the control that was given is not disposed.
		if(   !shell_flotante.isDisposed()
		   && (   (null != styledText && !styledText.isDisposed()) || (null != text && !text.isDisposed()) ))
		{
			int iXShellFlotante = 0;
			int iYShellFlotante = 0;
			
			Point point_posControl; 
			Rectangle rec_dimControl;
			// styledText wins when set; otherwise text is used, which the guard above guarantees
			// is non-null.
			if(null != styledText)
			{
				point_posControl = styledText.toDisplay(0 - styledText.getBorderWidth(), 0 - styledText.getBorderWidth());
				rec_dimControl = styledText.getClientArea();
			}
			else
			{
				point_posControl = text.toDisplay(0 - text.getBorderWidth(), 0 - text.getBorderWidth());
				rec_dimControl = text.getClientArea();
			}
			
			int iMitadControl = rec_dimControl.width / 2;
			
			Rectangle rec_posMonitor = composite_padre.getShell().getMonitor().getClientArea();
			
			// Intentamos sacarlo justo debajo del control
			iXShellFlotante = point_posControl.x + iMitadControl;
			// A Text at display (100,200) with a 300x20 client area yields x=100+150=250 and
			// y=200+4*20=280.
			iYShellFlotante = point_posControl.y + 4 * rec_dimControl.height;
			
			Rectangle rec_dimShellFlotante = shell_flotante.getClientArea();
			
			// Si cumple las condiciones pues ok..
		
			// En caso contrario, lo intentamos sacar justo encima..
			if (   iYShellFlotante + rec_dimShellFlotante.height > rec_posMonitor.height)
			{
				// For a 400x200 shell and a control at y=600 on a 768-high area, 880>768 flips it
				// above, giving y=600-80-200=320.
				iYShellFlotante = point_posControl.y - 4 *  rec_dimControl.height  - rec_dimShellFlotante.height;
			}
			
			// En caso contrario, lo intentamos sacar justo a la izquierda..
			if(   iXShellFlotante + rec_dimShellFlotante.width > rec_posMonitor.width)
			{
				// Shifts left by the full shell width so its right edge meets the control's
				// middle; x=950 with a 400-wide shell becomes 550.
				iXShellFlotante = point_posControl.x + iMitadControl - rec_dimShellFlotante.width;
			}
			
			shell_flotante.setLocation(iXShellFlotante, iYShellFlotante);

			// Refocusing here means every parent repaint or move brings focus back to the input
			// control.
			if(null != styledText)
			{
				styledText.setFocus();
			}
			else if(null != text)
			{
				text.setFocus();
			}
		}
	}


	@Override
	public void cerrar()
	{
		// After close has disposed the shell, the parent listeners remain but rePosicionar's guard
		// skips all work.
		if( !shell_flotante.isDisposed() )
		{
			shell_flotante.close();
		}
	}


	@Override
	public void notifyPaint()
	{
		if( !shell_flotante.isDisposed() )
		{
			// A blank Event is dispatched straight to the floating shell's own Paint listeners
			// without a real redraw.
			Event event = new Event();
			shell_flotante.notifyListeners(SWT.Paint,event);
		}
	}
}
