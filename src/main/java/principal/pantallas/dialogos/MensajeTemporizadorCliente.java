/*
 * Shows an always-on-top, system-modal warning that the inactivity time has run out, with buttons
 * to cancel or accept the exit, and returns the user's choice. muestraVentanaCancelar builds the
 * window, centres and shows it, starts the TemporizadorVentanaSalida created by the constructor,
 * and runs an event loop until the shell is disposed. Both button listeners stop that timer and
 * close the shell. Cancelar salida sets cancelar to true and Salir sets it to false, and that flag
 * is the method's return value.
 */
package principal.pantallas.dialogos;

import garnorex.GestorPantallas;

import ralsaDex.FuncionesGraficas;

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

import talreVex.RegistroFuentes;

import lanverex.TemporizadorVentanaSalida;

public class MensajeTemporizadorCliente {
	
	public Shell shell = null;
	public Label label = null;
	public Label labelSalir = null;
	public Button botonCancelar = null;		
	public TemporizadorVentanaSalida temporizadorVentanaSalida = null;
	public boolean cancelar = false;
	public Button botonSalir = null;

	public MensajeTemporizadorCliente(String mensaje){
	
		// The widgets are created in the order label, botonCancelar, botonSalir, labelSalir, and
		// this order, not the order in which they are configured, decides their grid cells.
		shell = new Shell(Display.getCurrent(), SWT.TITLE 
				| SWT.SYSTEM_MODAL | SWT.ON_TOP);
		label = new Label(shell, SWT.NONE);
		botonCancelar = new Button(shell, SWT.PUSH);
		botonSalir = new Button(shell, SWT.PUSH);
		labelSalir = new Label(shell, SWT.NONE);
		
		// Lets code that holds only the shell reach this object.
		shell.setData(this);
		shell.setText("Tiempo agotado");
		// Two equal columns: the message spans both, the two buttons share the second row, and
		// labelSalir lands in the first cell of the third row.
		GridLayout gridLayout = new GridLayout(2, true);		
		shell.setLayout(gridLayout);
		gridLayout.marginHeight = 6;
		gridLayout.marginWidth = 6;
		gridLayout.horizontalSpacing = 0;
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;	
		gridData.horizontalSpan = 2;
		label.setLayoutData(gridData);
		label.setText(mensaje);
		
		GridData gridDataBoton = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);		
		botonCancelar.setText("Cancelar salida");
		botonCancelar.setLayoutData(gridDataBoton);
		botonCancelar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The timer is assigned at the end of the constructor, before any click can
				// arrive, so it is never null here.
				temporizadorVentanaSalida.parar();
				cancelar = true;
				shell.close();
			}
		});
		botonCancelar.pack();
		
		GridData gridDataBotonSalir = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);		
		botonSalir.setText("Salir");		
		botonSalir.setLayoutData(gridDataBotonSalir);
		botonSalir.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				temporizadorVentanaSalida.parar();
				cancelar = false;
				shell.close();
			}
		});
		botonSalir.pack();

		GridData gridDataLabelInf = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_END);
		gridDataLabelInf.grabExcessHorizontalSpace = true;
		gridDataLabelInf.grabExcessVerticalSpace = true;
		labelSalir.setLayoutData(gridDataLabelInf);
		Font font = RegistroFuentes.getFuente("fuenteAplicacion");
		shell.setFont(font);
		FuncionesGraficas.aplicarAparienciaShell(shell);

		// Creates the timer but does not start it; muestraVentanaCancelar calls iniciar only after
		// the window is visible.
		temporizadorVentanaSalida = new TemporizadorVentanaSalida(true, 10, this);
	}
	
	public static boolean muestraVentanaCancelar(){
		String mensaje = null;
		int numero_ventanas;
		numero_ventanas = GestorPantallas.getInstance().getNumeroPantallas();
	    // With 3 open screens the message says the open windows will close; with 2 or fewer it
	    // says the application will close.
	    if (numero_ventanas > 2)    
	    	mensaje = " Tiempo de inactividad agotado, se cerrarán las ventanas abiertas";
	    else
	    	mensaje = " Tiempo de inactividad agotado, Altenor Serie 64 se cerrará";
		MensajeTemporizadorCliente mensajeTemporizadorCliente = new MensajeTemporizadorCliente(mensaje);
		Shell shell = mensajeTemporizadorCliente.shell;
		Display display = shell.getDisplay();
		FuncionesGraficas.centraVentana(shell);
		shell.setVisible(true);
		mensajeTemporizadorCliente.temporizadorVentanaSalida.iniciar();
		
		// Blocks until the shell is disposed by a button or by other code. If neither button was
		// pressed, cancelar keeps its default of false unless something sets the public field.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return mensajeTemporizadorCliente.cancelar;
    }
}
