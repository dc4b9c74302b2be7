/*
 * Builds and runs a modal, always-on-top exit dialog with three choices: cancel the exit, close
 * the application normally, or force the process to end. The static entry point creates the
 * dialog, starts its countdown timer and pumps SWT events until the shell is disposed. It then
 * reads the shared cancelar flag to decide whether to run the normal close. The normal close sends
 * a close request when a server connection is live, and otherwise logs the situation and exits
 * with -1.
 */
package principal.pantallas.dialogos;

import constantes.ConstantesEventos;
import ralsaDex.FuncionesGraficas;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import principal.Evento;
import principal.LanzadorEventoServidor;

import talreVex.RegistroFuentes;

import lanverex.TemporizadorVentanaSalida;

import utils.LogDatisa;

public class MensajeCierreAplicacion extends MensajeTemporizadorCliente {
	
	Button botonCancelar = null;
	Button botonCerrar = null;
	Button botonInterrumpir = null;

	public MensajeCierreAplicacion(String mensaje){
		super(mensaje);		
		shell = new Shell(Display.getCurrent(), SWT.TITLE | SWT.PRIMARY_MODAL | SWT.ON_TOP);
		// Storing the dialog on the shell lets code that holds only the shell reach this object.
		shell.setData(this);
		shell.setText("Tiempo agotado");
		// Three equal-width columns hold one button each, and the message label spans all three.
		GridLayout gridLayout = new GridLayout(3, true);
		gridLayout.marginHeight = 6;
		gridLayout.marginWidth = 6;
		gridLayout.horizontalSpacing = 0;
		shell.setLayout(gridLayout);	
		label = new Label(shell, SWT.NONE);
		label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 3, 1));		
		label.setText(mensaje);
		botonCancelar = new Button(shell, SWT.PUSH);
		botonCancelar.setText("Cancelar salida");		
		botonCancelar.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,
				true, false));
		botonCancelar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				temporizadorVentanaSalida.parar();
				// A true cancelar makes muestraVentanaCerrar skip the normal close once the event
				// loop ends.
				cancelar = true;
				shell.close();
			}
		});		
		// Botón para cerrar la aplicación de forma normal, sin forzar la salida del proceso
		botonCerrar = new Button(shell, SWT.PUSH);
		botonCerrar.setText("Cerrar aplicación");		
		botonCerrar.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,
				true, false));
		botonCerrar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A false cancelar lets muestraVentanaCerrar run cierreNormalAplicacion after the
				// shell is gone, and that method stops the timer.
				cancelar = false;
				shell.close();
			}
		});
		GridData gridDataBotonInterrumpir = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);
		botonInterrumpir = new Button(shell, SWT.PUSH);
		botonInterrumpir.setText("Interrumpir proceso");
		botonInterrumpir.setLayoutData(gridDataBotonInterrumpir);
		botonInterrumpir.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {			
				cancelar = true;
				temporizadorVentanaSalida.parar();
				// The timer is already stopped while this blocking question is open; if the user
				// declines, the dialog closes with cancelar still true and nothing exits.
				boolean answer = MessageDialog.openQuestion(shell,
								"cerrarAplicacion",
								"No debe cerrar la aplicación de esta forma. ¿Desea cerrar?");
				if (answer){
					Evento evento = new Evento();
					evento.setId(ConstantesEventos.EVENTO_PANTALLAFIN);
					evento.setIniciaBucleComunicacion(true);
					evento.setNombrePantalla("finCliente");
					evento.lanzar();
					System.exit(-1);
				}
				
				// Closing a disposed shell would throw an SWT exception, hence the check.
				if (shell != null && !shell.isDisposed()){
					shell.close();
				}
			}
		});

		// This label falls on a third row, in the first column, below the buttons.
		labelSalir = new Label(shell, SWT.NONE);
		GridData gridDataLabelInf = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_END);
		gridDataLabelInf.grabExcessHorizontalSpace = true;
		gridDataLabelInf.grabExcessVerticalSpace = true;
		labelSalir.setLayoutData(gridDataLabelInf);
		Font font = RegistroFuentes.getFuente("fuenteAplicacion");
		shell.setFont(font);
		// Packing after the font is set sizes the shell to fit its children.
		shell.pack();
		
		// The timer is created but not started here; muestraVentanaCerrar starts it just before
		// the shell opens.
		temporizadorVentanaSalida = new TemporizadorVentanaSalida(true,10,this);
		botonCerrar.setFocus();	
	}
	
	public static void muestraVentanaCerrar() {
		MensajeCierreAplicacion mensajeCierreAplicacion = new MensajeCierreAplicacion("El programa se va a cerrar");
		Shell shell = mensajeCierreAplicacion.shell;
		shell.setActive();
		Display display = shell.getDisplay();
		FuncionesGraficas.centraVentana(shell);
		mensajeCierreAplicacion.temporizadorVentanaSalida.iniciar();
		mensajeCierreAplicacion.botonCerrar.setFocus();
		mensajeCierreAplicacion.botonCerrar.update();
		shell.open();
		// This blocks the caller until the shell is disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		if (! mensajeCierreAplicacion.cancelar) mensajeCierreAplicacion.cierreNormalAplicacion();
	}
	
	public void cierreNormalAplicacion(){
		temporizadorVentanaSalida.parar();
		// When called from muestraVentanaCerrar the shell is already disposed, so it is closed
		// only if still alive.
		if (!shell.isDisposed()) {
			shell.close();
		}
		// Each link is checked in turn, so a missing launcher or connector leads to the forced
		// exit instead of a NullPointerException.
		if ((LanzadorEventoServidor.getInstante() != null) && (LanzadorEventoServidor.getInstante().getConectorCliente()!=null) && (LanzadorEventoServidor.getInstante().getConectorCliente().estaConectado())) {
			Evento evento = new Evento();
			evento.setId(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO);
			evento.setTecla("cerrarAplicacion");
			evento.setIniciaBucleComunicacion(true);
			evento.lanzar();
		} else {
			String msj = "La ventana de mensaje de Cierre Aplicación intentó cerrar pero no había conexión con el servidor. Se fuerza la salida del programa.";
			LogDatisa.getLoggerAplicacion().info(msj);
			System.exit(-1); 
		}
	}
}
