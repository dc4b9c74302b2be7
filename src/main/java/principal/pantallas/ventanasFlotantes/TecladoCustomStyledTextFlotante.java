/*
 * Shows a borderless gray floating shell holding a TecladoTactil beside the StyledText wrapped by
 * a CustomStyledText, and keeps it placed there. The constructor builds the shell and hooks
 * focus-in on the text control plus paint, move and resize on the parent shell, then sizes, places
 * and opens it. Each of those events runs rePosicionar, which recomputes the location and gives
 * focus back to the text control.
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

import principal.CustomStyledText;

public class TecladoCustomStyledTextFlotante implements VentanaFlotante
{
	// - Constantes -----------------------------------------------------------
	public static final String STR_IDENTIFICADOR = "tecladoCustomStyledTextFlotante";

	// - Campos ---------------------------------------------------------------
	private Shell shell_flotante;
	
	/**
	 * Its shell owns the floating shell, fires the paint, move and resize events that trigger
	 * placement, and supplies the monitor whose client area bounds it.
	 */
	private Composite composite_padre = null;
	
	private CustomStyledText styledText;

	private TecladoTactil tecladoTactil = null;

	// *******************************************************************************************************************
	// - Constructor ----------------------------------------------------------

	/**
	 * Constructor parametrizado
	 * 
	 * @param padre Composite al que pertence
	 * @param styledText Texto de entrada
	 */
	public TecladoCustomStyledTextFlotante(final Composite padre, CustomStyledText styledText)
	{
		this.composite_padre = padre;
		
		shell_flotante = new Shell(padre.getShell() , SWT.NO_TRIM);

		shell_flotante.setLayout(new GridLayout(1, true));

		shell_flotante.setBackground(shell_flotante.getDisplay().getSystemColor(SWT.COLOR_GRAY));

		this.styledText = styledText;
		
		tecladoTactil = new TecladoTactil(shell_flotante, this.styledText.getStyledText().getShell(), SWT.BORDER);
		tecladoTactil.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		this.styledText.getStyledText().addListener(SWT.FocusIn, new Listener()
		{
			public void handleEvent(Event event)
			{
				rePosicionar();
			}
		});
		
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
		
		// pack has to come before rePosicionar, which reads the floating shell's client area to
		// decide whether to flip it above or to the left; an unsized shell would never flip.
		shell_flotante.pack();
		rePosicionar();
		
		shell_flotante.open();
	}

	// *******************************************************************************************************************
	// - Métodos privados -----------------------------------------------------

	protected void rePosicionar()
	{
		StyledText styledText_control = styledText.getStyledText();
		
		if(!shell_flotante.isDisposed() && !styledText_control.isDisposed())
		{
			int iXShellFlotante = 0;
			int iYShellFlotante = 0;
			
			// Subtracting the border width makes the display point the control's outer corner
			// rather than its client origin.
			Point point_posControl = styledText_control.toDisplay(0 - styledText_control.getBorderWidth(), 0 - styledText_control.getBorderWidth());
			Rectangle rec_dimControl = styledText_control.getClientArea();
			int iMitadControl = rec_dimControl.width / 2;
			
			Rectangle rec_posMonitor = composite_padre.getShell().getMonitor().getClientArea();
			
			// Intentamos sacarlo justo debajo del control
			iXShellFlotante = point_posControl.x + iMitadControl;
			// Default spot has its left edge at the control's horizontal middle and its top four
			// control heights lower; a control at (100,200) with a 300x20 client area gives x=250,
			// y=280.
			iYShellFlotante = point_posControl.y + 4 * rec_dimControl.height;
			
			Rectangle rec_dimShellFlotante = shell_flotante.getClientArea();
			
			// Si cumple las condiciones pues ok..
		
			// En caso contrario, lo intentamos sacar justo encima..
			if (   iYShellFlotante + rec_dimShellFlotante.height > rec_posMonitor.height)
			{
				// Runs when the bottom would pass the monitor client height: for a 400x200 shell
				// and a control at y=600, 680+200=880>768, so y becomes 600-80-200=320.
				iYShellFlotante = point_posControl.y - 4 *  rec_dimControl.height  - rec_dimShellFlotante.height;
			}
			
			// En caso contrario, lo intentamos sacar justo a la izquierda..
			if(   iXShellFlotante + rec_dimShellFlotante.width > rec_posMonitor.width)
			{
				// With the control at x=800, 950+400=1350>1024, so x becomes 950-400=550 and the
				// shell's right edge sits at the control's middle.
				iXShellFlotante = point_posControl.x + iMitadControl - rec_dimShellFlotante.width;
			}
			
			shell_flotante.setLocation(iXShellFlotante, iYShellFlotante);

			// Because this runs on every parent repaint, move or resize, each of those pulls focus
			// back to the text control.
			styledText_control.setFocus();
		}
	}

	@Override
	public void cerrar()
	{
		// The parent-shell listeners stay registered; once closing disposes the shell,
		// rePosicionar's isDisposed check turns them into no-ops.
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
			Event event = new Event();
			shell_flotante.notifyListeners(SWT.Paint,event);
		}
	}
}
