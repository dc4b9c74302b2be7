/*
 * Shows a modal window with an image and a status text while a background thread downloads the
 * client update, and keeps the caller inside the constructor's event loop until that window is
 * disposed. The worker thread hands this object, the flag and the session id to GestorSeguridad.
 * On GestorSeguridadException it logs, then queues an error dialog followed by process exit. In
 * both cases it then queues the window's disposal. The progress methods never touch widgets from
 * the caller's thread; they post Runnables to the display, so calls made in order from one thread
 * take effect in that order.
 */
package splash;

import constantes.TipoLog;

import garnorex.GestorPantallas;

import ralsaDex.FuncionesGraficas;

import elvaNo.GestorSeguridad;
import elvaNo.GestorSeguridadException;
import elvaNo.GestorTicketsSeguridad;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import principal.Cliente;

import talreVex.RegistroImagenes;

import utils.LogDatisa;
import utils.metricad.MetricadMgr;

public class SplashActualizandoEjecutable {

	/**
	 * Shell de esta ventana
	 */
	private static Shell ventanaSplash;
	
	/**
	 * Label para mostrar el texto informativo
	 */
	private Label label_etiqueta;
	
	private Label label_imagen;
	
	/**
	 * Total number of parts shown in the progress text; it is 0 until the Runnable queued by
	 * setNumPartes has run on the UI thread.
	 */
	private int iNumPartesFichero;
	
	/**
	 * Not used by this class itself; it is handed unchanged to the download call through
	 * getEsVersionSinLibs.
	 */
	private boolean bVersionSinLibs;
	
	private GestorTicketsSeguridad gestorTickets;
	
	private String idSesion;
	
	/**
	 * Does not return until the shell is disposed, which happens through cerrarVentanaSplash once
	 * the download thread ends, whether it succeeded or failed.
	 */
	public SplashActualizandoEjecutable(Shell padre, boolean bVersionSinLibs, String idSesion, GestorTicketsSeguridad gestorTickets) {

		// Stored in a static field so the anonymous thread in the static factory can reach the
		// display; APPLICATION_MODAL blocks input to the application's other windows while it is
		// open.
		ventanaSplash = new Shell(padre, SWT.APPLICATION_MODAL);
		
		this.bVersionSinLibs = bVersionSinLibs;
		this.gestorTickets = gestorTickets; 
		this.idSesion = idSesion;
		
		// Two columns: the image in the first, the text in the second, which grabs the extra
		// space.
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 20;
		layout.marginHeight = 20;
		ventanaSplash.setLayout(layout);
		
		label_imagen = new Label(ventanaSplash, SWT.LEFT);
		label_imagen.setImage(RegistroImagenes.getImagen("cg9"));
		label_imagen.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true));

		label_etiqueta = new Label(ventanaSplash, SWT.LEFT);
		label_etiqueta.setText("Descargando fichero de actualización del cliente ...");
		label_etiqueta.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// Packing before centering gives the shell its final size, so the centering uses real
		// dimensions.
		ventanaSplash.pack();
		
		FuncionesGraficas.centraVentana(ventanaSplash);
		
		// The shell is opened before the thread starts, so the display exists when the thread
		// posts its first Runnable.
		ventanaSplash.open();
		
		//Y creamos un thread que descarga la actualizacion del cliente y cierra la ventana
		//al terminar
		iniciarDescargaActualizacion(this).start();
		
		//Bucle modal
		while(!ventanaSplash.isDisposed()) {
			//Dejamos vacio el contenido del display (liberamos la cpu)
			if (!ventanaSplash.getDisplay().readAndDispatch()) {
				ventanaSplash.getDisplay().sleep();
			}
		}
	}
	
	public boolean getEsVersionSinLibs(){
		return bVersionSinLibs;
	}
	
	public GestorTicketsSeguridad getGestorTickets() {
		return gestorTickets;
	}
	
	public String getIdSesion() {
		return idSesion;
	}
	
	/**
	 * Only builds the thread; the constructor starts it after the window is open.
	 */
	public static Thread iniciarDescargaActualizacion(final SplashActualizandoEjecutable padre) {
		return new Thread() {
			public void run() {
				try {
					GestorSeguridad.iniciarDescargaActualizacionClienteAlt(padre, padre.getEsVersionSinLibs(), padre.getIdSesion());
				} catch (GestorSeguridadException e) {
					LogDatisa.getLoggerAplicacion().fatal("Cerrando cliente sin actualizar");
					LogDatisa.getLoggerMetricad().fatal(MetricadMgr.getInstance().generarStringLog("Cerrando cliente sin actualizar", TipoLog.FATAL));
					// The dialog and the exit run on the UI thread because SWT widgets may only be
					// used there; the worker thread goes on without waiting for them.
					Cliente.display.asyncExec(new Runnable() {
						public void run() {
							MessageDialog.openInformation(GestorPantallas.getInstance().getShellVentanaEscritorio(),"Error", "No se ha podido descargar la actualización.\nEl cliente se va a cerrar");
							GestorPantallas.getInstance().liberarPantallas();
							System.exit(-1);
						}
					});
				}
		
				// Reached after success and also after the catch block, so a close request is
				// queued in both cases.
				SplashActualizandoEjecutable.ventanaSplash.getDisplay().asyncExec(new Runnable() {
					public void run() {
						padre.cerrarVentanaSplash();
					}
				});
				
			}
		};
	}
	
	
	/**
	 * Builds the text on the UI thread with the total current at that moment; for part 3 of 10 it
	 * reads "... \n   Parte 3 de 10", and before setNumPartes has taken effect it reads "Parte 3
	 * de 0".
	 */
	public void refrescarNumeroDeParte(final int iNumParteDescargado){
		ventanaSplash.getDisplay().asyncExec(new Runnable() {
			public void run() {
				label_etiqueta.setText("Descargando fichero de actualización del cliente ... \n   Parte "+ iNumParteDescargado + " de " + iNumPartesFichero);
				ventanaSplash.redraw();
			}
		});
	}
	
	/**
	 * Must run on the UI thread; disposing ends the modal loop in the constructor.
	 */
	public void cerrarVentanaSplash() {
		ventanaSplash.dispose();
	}

	/**
	 * The field is written inside a Runnable so the write happens on the UI thread, ahead of any
	 * refresh Runnables posted later by the same thread.
	 */
	public void setNumPartes(final int iNumPartesFich) {
		ventanaSplash.getDisplay().asyncExec(new Runnable() {
			public void run() {
				iNumPartesFichero = iNumPartesFich;
			}
		});
	}

}
