/*
 * Modal SWT dialog that asks for a password in a masked text field and hands the typed value back
 * to the caller. open() builds the widgets, shows the shell and runs the event loop until the
 * shell is disposed, then returns the stored password. validarVentana copies the text into that
 * field before closing, so closing without validating leaves the initial empty string. The
 * superclass receives the two button keys "cerrar" and "validar".
 */
package util;

import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import ralsaDex.FuncionesGraficas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import utils.LogDatisa;

public class PasswordForm extends ShellVentanaIndependiente {
	
	private int MARGEN_INFERIOR=15;
	private int MARGEN_LATERAL=10;
	
	
	
	protected Composite contenedor;
	protected Text textPassword;
	protected String title;
	protected String password;
	
	/**
	 * Uses the active shell of the current display as parent, so it must be built on the SWT UI
	 * thread; the title stays empty.
	 */
	public PasswordForm() {
		super(Display.getCurrent().getActiveShell(), SWT.DIALOG_TRIM | SWT.PRIMARY_MODAL, 
				null,
				new String[] { "cerrar", "validar"});
		LogDatisa.getLoggerAplicacion().debug("Se abre la ventana de contraseña");
		this.title="";
		this.password="";
	}

	public PasswordForm(Shell ventanaPadre, String title) {
		super(ventanaPadre, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, 
				null,
				new String[] { "cerrar", "validar"});
		LogDatisa.getLoggerAplicacion().debug("Se abre la ventana de contraseña");
		this.title=title;
		this.password="";
	}

	public  String open() {
		this.shell.setText(this.title);
		crearComponentes();
		
		FuncionesGraficas.aplicarAparienciaShell(shell);
		FuncionesGraficas.centraVentana(shell);
		shell.pack();
		shell.open();
		
		// Standard SWT loop: the call blocks here, dispatching events, until the dialog's shell is
		// disposed.
		while (!shell.isDisposed()) {
			if (!Display.getCurrent().readAndDispatch())
				Display.getCurrent().sleep();
		}
		// Empty string when the dialog was closed without validating, since the field is only
		// written by validarVentana.
		return this.password;
	}
	
	private void crearComponentes() {
		contenedor = new Composite(shell, SWT.NONE);
		GridLayout formatoRejilla = new GridLayout(1, false);
		formatoRejilla.marginLeft = MARGEN_LATERAL;
		formatoRejilla.marginRight = MARGEN_LATERAL;
		formatoRejilla.marginBottom = MARGEN_INFERIOR;
		contenedor.setLayout(formatoRejilla);
		
		Composite contPassword=new Composite(contenedor,SWT.NONE);
		GridLayout formatoOpeRes = new GridLayout(1, false);
		contPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		contPassword.setLayout(formatoOpeRes);
		// The font is created by hand and so must be freed explicitly; the dispose listener below
		// releases it when the container goes away.
		final Font unaFuente=new Font(contPassword.getDisplay(),"Arial",10,SWT.BOLD);
		Label labelPassword=new Label(contPassword, SWT.SHADOW_IN);
		labelPassword.setText(this.title);
		labelPassword.setFont(unaFuente);
		GridData gidDataLabelPwd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		gidDataLabelPwd.horizontalSpan = 2;
		labelPassword.setLayoutData(gidDataLabelPwd);
		textPassword=new Text(contPassword, SWT.BORDER);
		// Echoing '*' hides the typed characters.
		textPassword.setEchoChar('*');
		textPassword.setText("");
		textPassword.setFont(unaFuente);
		textPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		contPassword.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				unaFuente.dispose();
			}
		});
		
		
	}
	
	@Override
	protected void cerrarVentana() {
		LogDatisa.getLoggerAplicacion().debug("Cerramos la ventana de contraseña");
		if (!shell.isDisposed())
			shell.close();
		textPassword.dispose();
	}

	@Override
	protected void validarVentana() {
		// The text is read before cerrarVentana disposes textPassword, because reading a disposed
		// SWT widget raises an error.
		this.password=this.textPassword.getText();
		
		cerrarVentana();
	}

	/**
	 * These superclass hooks are implemented with empty bodies, so none of them has any effect in
	 * this dialog.
	 */
	@Override
	public void configurar() {
	
		
	}

	@Override
	protected void establecerNavegacionEntreControles() {
		
		
	}

	@Override
	public void exportarInformacion() {
		
		
	}

	@Override
	public void guardarInformacion() {
		
		
	}

	@Override
	public void mostrarSeleccionDirectorio() {
		
		
	}

	@Override
	public void mostrarSeleccionFichero() {
		
		
	}

	@Override
	public void mostrarSeleccionFicheroODirectorio() {
		
		
	}

	@Override
	public void importarInformacion() {
		
		
	}
	

}
