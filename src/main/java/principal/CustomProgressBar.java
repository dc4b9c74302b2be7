/*
 * Shows a title-only progress window with a main text, a subtext, a percentage, a bar, elapsed and
 * remaining time, and a Cancel button. A long-running process calls actualizarBarraProgreso
 * repeatedly; each call refreshes the widgets, drains pending UI events except on Mac, and
 * launches event 33 carrying strEstado. Cancelling only changes strEstado, so the request reaches
 * the other side on the next update. A close attempted by the user is vetoed; cerrarPantalla is
 * the path that closes the window and logs the total time.
 */
package principal;

import garnorex.GestorPantallas;

import ralsaDex.FuncionesGraficas;

import garleLia.InformacionSistema;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

import talreVex.RegistroFuentes;
import talreVex.RegistroImagenes;

import utils.LogDatisa;

public class CustomProgressBar implements CustomPantallaAplicaion
{
	/**
	 * Threshold in ms: time text is shown and logged only once more than this has passed since
	 * construction.
	 */
	private static final int 	I_MAXIMO_INTERVALO_MENSAJES_MS 	= 30000; // Milisegundos

	private Shell 				shell 								= null;
	public  ProgressBar 		progressBar							= null;
	private Button				boton								= null;
	
	/**
	 * Sent with every progress event; solicitarCancelacion changes it to "parar" and nothing here
	 * sets it back.
	 */
	private String 				strEstado 							= "continuar";

	private Label 				label_texto;
	private Label 				label_subtexto;
	private Label 				label_porcentaje;
	private Label 				label_tiempo;
	
	private Date 				date_inicializacion 				= null;
	
	/**
	 * Set by cerrarPantalla so the shellClosed listener lets that close through.
	 */
	private boolean 			cerrarPantalla 						= false;
	private boolean 			bIndicadoTipoBarra 					= false;

	public CustomProgressBar (Shell parent)
	{
		// Añade el objeto shell al área de la pantalla de aplicación
		shell = new Shell (parent, SWT.TITLE);

		shell.setText ("Por favor, espere");
		
		shell.setData(this);
		
		date_inicializacion = new Date();

		shell.addShellListener (new ShellAdapter ()
		{
			public void shellClosed (ShellEvent e)
			{
				// A close not started by cerrarPantalla is cancelled; with the button visible it
				// counts as a cancellation request, otherwise it is only logged.
				if (!cerrarPantalla)
				{

					if (boton.getVisible())
					{
						LogDatisa.getLoggerAplicacion().error ("Se ha pulsado el boton ESC para cancelar el proceso");

						solicitarCancelacion();

						e.doit = false;
					}
					else
					{
						LogDatisa.getLoggerAplicacion().error ("Se ha pulsado el boton ESC en un proceso no permitido");

						e.doit = false;
					}
				}
			}
		});

		// Two columns: the image spans two rows on the left beside the text and subtext labels,
		// and every later widget spans both columns.
		GridLayout gridLayout = new GridLayout (2, false);

		gridLayout.marginWidth 		= 10;
		gridLayout.marginHeight 	= 10;
		gridLayout.horizontalSpacing 	= 10;
		gridLayout.verticalSpacing 	= 10;

		shell.setLayout (gridLayout);

		Label labelImagen = new Label (shell,SWT.NONE);

		labelImagen.setBackground	(labelImagen.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		labelImagen.setImage		(RegistroImagenes.getImagen ("info"));
		labelImagen.setLayoutData (new GridData (SWT.LEFT, SWT.CENTER,false,true,1,2));

		label_texto = new  Label (shell,SWT.NONE);
		label_texto.setBackground	(label_texto.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		label_texto.setLayoutData (new GridData (SWT.FILL, SWT.CENTER,true,true,1,1));
		label_texto.setText ("");

		label_subtexto = new  Label (shell,SWT.NONE);
		label_subtexto.setBackground	(label_subtexto.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		label_subtexto.setLayoutData (new GridData (SWT.FILL, SWT.CENTER,true,true,1,1));
		label_subtexto.setText ("");

		label_porcentaje = new Label (shell,SWT.NONE);
		label_porcentaje.setBackground	(label_porcentaje.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		label_porcentaje.setLayoutData (new GridData (SWT.RIGHT, SWT.CENTER,true,true,2,1));
		label_porcentaje.setForeground	(shell.getDisplay().getSystemColor(SWT.COLOR_BLUE));
		label_porcentaje.setText ("");

		progressBar = new ProgressBar (shell, SWT.SMOOTH);
		progressBar.setLayoutData (new GridData (SWT.FILL, SWT.CENTER, true, false,2,1));
		progressBar.setFont(RegistroFuentes.getFuente("fuenteApariencia"));
		progressBar.setMaximum (0);
		// Values given to actualizarBarraProgreso are read against a maximum of 100, matching the
		// percentage label.
		progressBar.setMaximum (100);

		label_tiempo = new Label (shell,SWT.NONE);
		label_tiempo.setBackground	(label_tiempo.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		label_tiempo.setLayoutData (new GridData (SWT.FILL, SWT.CENTER,true,true,2,1));
		label_tiempo.setForeground	(shell.getDisplay().getSystemColor(SWT.COLOR_BLUE));
		label_tiempo.setText ("");
		
		boton = new Button (shell, SWT.PUSH);
		boton.setLayoutData (new GridData (SWT.RIGHT, SWT.CENTER,true,true,2,1));
		boton.setText ("Cancelar");
		boton.setVisible(true);

		boton.addSelectionListener (new SelectionAdapter()
		{
			public void widgetSelected (SelectionEvent e)
			{
				solicitarCancelacion();
			}
		});

		shell.pack();
		
  	  // Widens the packed shell to half the parent's client area when narrower, e.g. 420 px packed
  	  // in a 1200 px parent becomes 600 px; each update reapplies this.
  	  if (shell.getSize().x < (shell.getParent().getClientArea().width / 2))
  		  shell.setSize(shell.getParent().getClientArea().width / 2, shell.getSize().y);

		FuncionesGraficas.centraVentana (shell);
		FuncionesGraficas.aplicarAparienciaShell(shell);

		GestorPantallas.getInstance().putPantalla("ventanaProgressBar", getShell());

		shell.open();
	}

	private void solicitarCancelacion ()
	{
		strEstado = "parar";

		// Disabling the button makes further clicks do nothing, as the status is already "parar".
		boton.setEnabled(false);
	}

	public void actualizarBarraProgreso (String strTexto, String strSubTexto, int iNuevoValor, boolean bPorcentaje, boolean  bBotonVisible)
	{
		// The shell may arrive disabled, so it is re-enabled before the widgets change.
		if (!shell.isEnabled())
			shell.setEnabled(true);
		
		label_texto.setText (strTexto);
		label_subtexto.setText (strSubTexto);

		if (!bIndicadoTipoBarra)
		{
			bIndicadoTipoBarra = true;
		}

		// The percentage text appears only in percentage mode, but the bar selection is set from
		// iNuevoValor either way.
		if (bPorcentaje)
		{
			label_porcentaje.setText (Integer.toString(iNuevoValor)+" %");
		}
		else
		{
			label_porcentaje.setText ("");
		}
			
		progressBar.setSelection (iNuevoValor);

		boton.setVisible(bBotonVisible);
		
		actualizarInformacionTiempo (iNuevoValor, bPorcentaje);
		
		// Re-packing lets the shell fit longer texts before the half-width minimum is reapplied.
		shell.pack();
		
	  if (shell.getSize().x < shell.getParent().getClientArea().width / 2)
		  shell.setSize(shell.getParent().getClientArea().width / 2, shell.getSize().y);

		shell.redraw ();

  	  // Outside Mac, pending UI events are drained so the repaint and any Cancel click are handled
  	  // before the event is launched, and again after it returns.
  	  if (!InformacionSistema.esSOMac())
  	  {
			while (Display.getCurrent().readAndDispatch());
  	  }

  	  Evento evento = new Evento();

		// Event 33 sends strEstado as the check status, so "continuar" or "parar" reaches the
		// receiver on every update.
		evento.setId 				 (33);
		evento.setCheckStatus (strEstado);
		
		evento.setIniciaBucleComunicacion(true);

		evento.lanzar ();

  	  if (!InformacionSistema.esSOMac())
  	  {
  	  	while (Display.getCurrent().readAndDispatch());
  	  }
  	  
		LanzadorEventoServidor.progress                = true;
	}
		
	private void actualizarInformacionTiempo (int iNuevoValor, boolean bPorcentaje)
	{
		int   iSegundos 							= 0;
		int   iMinutos  							= 0;
		int   ihoras    							= 0;
		long  lFechaInicialMs 					= 0;
		long  lFechaFinalMs 						= 0;
		long  lTranscurrido 						= 0;
		long  lEstimacion 						= 0;
		int   iPorcentajeRestante				= 0;
		String strInformacionTiempo= new String();
		
		Date date_actual=new Date();

		// Cálculo del tiempo transcurrido
		lFechaInicialMs = date_inicializacion.getTime();
		lFechaFinalMs   = date_actual.getTime();
		lTranscurrido   = lFechaFinalMs - lFechaInicialMs;
		
		// Below 30 s the label is set to an empty string; past it, the text is rebuilt on each
		// call.
		if (I_MAXIMO_INTERVALO_MENSAJES_MS < lTranscurrido)
		{
			iSegundos =  (int) (lTranscurrido / 1000)  % 60 ;
				iMinutos =  (int) ((lTranscurrido / 1000) / 60) % 60;
				ihoras   =  (int) ((lTranscurrido / 1000) / 60 ) / 60;
							
				strInformacionTiempo += "Tiempo transcurrido: " + String.format("%1$02d:%2$02d:%3$02d",ihoras,iMinutos,iSegundos);
				
				// Cálculo del tiempo estadístico restante
				if (bPorcentaje)
				{
					if (iNuevoValor != 0)
					{
						iPorcentajeRestante = 100 - iNuevoValor;
						// Remaining time scales elapsed time by the remaining share: 60000 ms at
						// 25 % gives 60000 * 75 / 25 = 180000 ms, shown as 00:03:00. A value of 0
						// skips the estimate, which avoids dividing by zero.
						lEstimacion         = (lTranscurrido * iPorcentajeRestante) / iNuevoValor;
						
						iSegundos =  (int) (lEstimacion / 1000)  % 60 ;
						iMinutos =  (int) ((lEstimacion / 1000) / 60) % 60;
						ihoras   =  (int) ((lEstimacion / 1000) / 60 ) / 60;

						strInformacionTiempo += "\nTiempo restante estimado: " + String.format("%1$02d:%2$02d:%3$02d",ihoras,iMinutos,iSegundos);
					}
				}
		}
		
		label_tiempo.setText (strInformacionTiempo);
		
	}
	
	public void cerrarPantalla()
	{
		// Set before close() so the shellClosed listener does not veto this close.
		cerrarPantalla = true;
		
		Shell elShell = getShell();

		if (!elShell.isDisposed())
		{
			boton.setVisible(true);
			elShell.setEnabled (false);
			elShell.setVisible(false);
			elShell.close();
		}
		
		sendLapsedTimeToLog();
	}

	private void sendLapsedTimeToLog ()
	{
		int   iSegundos 							= 0;
		int   iMinutos  							= 0;
		int   ihoras    							= 0;
		long  lFechaInicialMs 					= 0;
		long  lFechaFinalMs 						= 0;
		long  lTranscurrido 						= 0;

		Date date_actual=new Date();

		// Cálculo del tiempo transcurrido
		lFechaInicialMs = date_inicializacion.getTime();
		lFechaFinalMs   = date_actual.getTime();
		lTranscurrido   = lFechaFinalMs - lFechaInicialMs;
		
		// Only processes longer than the 30 s threshold are logged.
		if (I_MAXIMO_INTERVALO_MENSAJES_MS < lTranscurrido)
		{
			iSegundos = (int) (lTranscurrido / 1000)  % 60 ;
			iMinutos =  (int) ((lTranscurrido / 1000) / 60) % 60;
			ihoras   =  (int) ((lTranscurrido / 1000) / 60 ) / 60;
				
			String strInformacionTiempo= "Tiempo transcurrido: " + String.format("%1$02d:%2$02d:%3$02d",ihoras,iMinutos,iSegundos);

			LogDatisa.getLoggerAplicacion().info ("Ha finalizado el proceso. " + strInformacionTiempo);
		}
	}
	
	public Shell getShell ()
	{
   return shell;
	}
	
	public void seteaFoco ()
	{
		getShell().setActive();
		
		// On Mac focus is forced onto the shell itself; elsewhere it goes to the Cancel button.
		if (InformacionSistema.esSOMac())
			shell.forceFocus();
		else
			boton.setFocus();
	}
}
