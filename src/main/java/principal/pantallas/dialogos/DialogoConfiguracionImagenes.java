/*
 * Shows a modal dialog that asks how an image should be resized before it is sent, and stores the
 * answer in static fields of VariablesConectorCliente. The constructor builds the widgets, centres
 * the dialog over the last opened screen and runs its own event loop, so it returns only once the
 * dialog has been disposed. The Aceptar listener writes OPCION_CONFIGURACION_IMAGENES (0 to 3, one
 * per radio button) and GUARDADA_CONFIGURACION_IMAGENES (from the checkbox), then closes the
 * dialog. Callers read those static fields after the constructor returns.
 */
package principal.pantallas.dialogos;

import garnorex.GestorPantallas;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import variables.VariablesConectorCliente;

public class DialogoConfiguracionImagenes {

	/**
	 * Field initializers run before the constructor body, so a screen must already be open when
	 * this class is created. APPLICATION_MODAL blocks input to the application's other windows
	 * while the dialog is up.
	 */
	private Shell dialogo = new Shell(GestorPantallas.getInstance()
			.getUltimaPantallaAbierta().getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	
	/**
	 * The four radio buttons share one parent, so SWT keeps them mutually exclusive.
	 */
	private Button RB__no_modificar, RB_visor_adjuntos, RB_botones, RB_predefinido, checkbox_recordar;
		
	public DialogoConfiguracionImagenes() throws IOException {
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = true;
		dialogo.setLayout(layout);
		String pregunta, titulo;
		pregunta = "¿Desea reducir el tamaño de la imagen a uno inferior que se ajuste a la visualización en pantalla?";
		titulo = "Configuración envio de imagenes";
		// Insertamos el título al diálogo
		dialogo.setText(titulo);
		// Asociamos etiqueta al dialog
		Label label_pregunta = new Label(dialogo, SWT.CENTER);
		label_pregunta.setText(pregunta);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		label_pregunta.setLayoutData(data);
		RB__no_modificar = new Button(dialogo, SWT.RADIO );
		RB__no_modificar.setText("Mantener tamaño original");
		// Keeping tamaño original selected at the start means one branch of the Aceptar if-chain
		// normally matches; if none matched, OPCION_CONFIGURACION_IMAGENES would keep its previous
		// value.
		RB__no_modificar.setSelection(true);		
		RB_visor_adjuntos = new Button(dialogo, SWT.RADIO );
		RB_visor_adjuntos.setText("Ajustar a área de visualización");	
		RB_botones = new Button(dialogo, SWT.RADIO );
		RB_botones.setText("Ajustar a tamaño de botón");
		RB_predefinido = new Button(dialogo, SWT.RADIO );
		RB_predefinido.setText("Utilizar tamaño predefinido");
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = false;
		data.verticalIndent = 5;
		RB__no_modificar.setLayoutData(data);
		RB_visor_adjuntos.setLayoutData(data);
		RB_botones.setLayoutData(data);
		RB_predefinido.setLayoutData(data);		
		// Recordar la elección.
		checkbox_recordar = new Button(dialogo,SWT.CHECK);
		checkbox_recordar.setText("Desea recordar la elección durante la sesión");
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.verticalIndent = 5;
		checkbox_recordar.setLayoutData(data);		
		// Boton aceptar
		Button guardar = new Button(dialogo, SWT.PUSH);
		guardar.setText("Aceptar");
		data = new GridData();
		data.horizontalAlignment = GridData.CENTER;
		data.grabExcessHorizontalSpace = false;
		data.verticalIndent = 5;
		guardar.setLayoutData(data);
		// Al pulsar aceptar, guarda la opción elegida y cierra el diálogo
		guardar.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			@Override
			public void widgetSelected(SelectionEvent e) {
			// The static fields are written only here, so closing the dialog with the window's
			// close button leaves both previous values unchanged.
			if (checkbox_recordar.getSelection()){
				VariablesConectorCliente.GUARDADA_CONFIGURACION_IMAGENES=true;
				} else {
				VariablesConectorCliente.GUARDADA_CONFIGURACION_IMAGENES=false;
				}	
			if (RB__no_modificar.getSelection()){
				VariablesConectorCliente.OPCION_CONFIGURACION_IMAGENES = 0;
			}else if (RB_visor_adjuntos.getSelection()){
				VariablesConectorCliente.OPCION_CONFIGURACION_IMAGENES = 1;
			}else if (RB_botones.getSelection()){
				VariablesConectorCliente.OPCION_CONFIGURACION_IMAGENES = 2;
			}else if (RB_predefinido.getSelection()){
				VariablesConectorCliente.OPCION_CONFIGURACION_IMAGENES = 3;
			}
			cerrarDialogo();					

			}
		});
			
		// Packing first gives the dialog its final size, which the centring step below needs.
		dialogo.pack();
		dialogo.open();
		Rectangle shellBounds = GestorPantallas.getInstance()
				.getUltimaPantallaAbierta().getShell().getBounds();
		Point dialogSize = dialogo.getSize();
		// Centres the dialog on the parent's bounds, e.g. parent x=100 and width=800 with dialog
		// width 400 gives x = 100 + (800 - 400) / 2 = 300; the same is done vertically.
		dialogo.setLocation(shellBounds.x
				+ (shellBounds.width - dialogSize.x) / 2, shellBounds.y
				+ (shellBounds.height - dialogSize.y) / 2);
		// Blocks the constructor until cerrarDialogo closes, and therefore disposes, the shell.
		while (!dialogo.isDisposed()) {
			if (!dialogo.getDisplay().readAndDispatch())
				dialogo.getDisplay().sleep();
		}
	}
	
	public void cerrarDialogo() {		
		dialogo.close();
	}
}
