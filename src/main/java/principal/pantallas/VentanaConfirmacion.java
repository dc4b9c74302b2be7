/*
 * Shows a confirmation window for a risky operation: it displays a generated validation code and
 * asks the user to type it back. The constructor fetches the code, builds the widgets, applies the
 * font and background, then opens and centers the shell. Two listeners watch the input field: a
 * key the keyboard map resolves to function 0 is kept out of the text and triggers validarVentana.
 * A case-insensitive match sets the success flag and calls cerrarVentana, which frees the font and
 * color and fires a validation event with the code and result before closing the shell.
 */
package principal.pantallas;

import constantes.ConstantesEventos;
import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import garnorex.GestorPantallas;

import ralsaDex.FuncionesGraficas;

import valnoVik.GestorCodigosValidacion;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

import principal.Evento;

import teclado.MapaTeclado;

/**
 * Ventana que pide al usuario introducir un código de validación para confirmar
 * una operación de riesgo.
 *
 */
public class VentanaConfirmacion extends ShellVentanaIndependiente{
	/**
	 * One pixel value reused for the outer grid's margins and spacing, the inner grid's horizontal
	 * margin and spacing, and the double border width, so changing it rescales the whole layout.
	 */
	private int I_MARGEN=20;
	//======================================================
	// Elementos de la ventana
	//======================================================
	private Composite composite_contenedor;
	/**
	 * Field where the user retypes the code; only validarVentana reads its text.
	 */
	private StyledText styledText_firmaUsuario;
	/**
	 * Shows the expected code in the bold font created by the constructor.
	 */
	private Label label_textoFirma;
	private Label label_msjInformacion;
	//------------------------------------------------------
	// Diseño de la ventana
	//------------------------------------------------------
	private Font font_textoFirma;
	/**
	 * Created in the constructor and disposed in cerrarVentana, like font_textoFirma; these are
	 * the only graphic resources this class allocates itself.
	 */
	private Color color_fondo;
	//------------------------------------------------------
	// Variables de la ventana
	//------------------------------------------------------
	private String strCodigoValidacion=null;
	/**
	 * Stays false unless validarVentana finds a match, so a close by any other path reports
	 * "false" in the event.
	 */
	private boolean bValidacionCorrecta=false;
	
	/**
	 * @param strMsjAvisoConfirmacion Mensaje de aviso a mostrar; si es null se muestra uno por defecto.
	 * @param iLongitudCadenaFirmado Longitud del código de validación a generar.
	 */
	public VentanaConfirmacion(String strMsjAvisoConfirmacion, int iLongitudCadenaFirmado) {
		// The desktop window from GestorPantallas is the parent; the style bits give a border,
		// close box and title, and the two names are handed to the base window.
		super(GestorPantallas.getInstance().getShellVentanaEscritorio(), SWT.BORDER | SWT.CLOSE | SWT.TITLE, null, new String[]{"cerrar","validar"});
		shell.setText("Ventana de confirmación de la acción");
		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
	
		// The code must exist before crearComponentes runs, because the code label built there is
		// filled from strCodigoValidacion.
		strCodigoValidacion= GestorCodigosValidacion.getInstance().getCodigoValidacion(iLongitudCadenaFirmado);
		
		crearComponentes(strMsjAvisoConfirmacion, iLongitudCadenaFirmado);
		// Font and color are created after the widgets exist and are applied just below; both are
		// released in cerrarVentana.
		font_textoFirma= new Font (shell.getDisplay(), new FontData( "Helvetica", 15, SWT.BOLD ) );
		color_fondo = new Color (shell.getDisplay(), 250, 188, 180); 
		
		// The local font and background below are set after this shared appearance, so they are
		// the last values applied to those widgets.
		FuncionesGraficas.aplicarAparienciaShell(shell);

		label_textoFirma.setFont(font_textoFirma);
		label_msjInformacion.setFont(font_textoFirma);
		shell.setBackground(color_fondo);
		// The input field gets the system list background rather than inheriting color_fondo
		// through INHERIT_DEFAULT.
		styledText_firmaUsuario.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		// Packing and opening happen before centering, so centering uses the final window size.
		shell.pack();
        shell.open();
        
		FuncionesGraficas.centraVentana(shell);
	}
	
	/**
	 * Builds a two-column grid: the warning icon and headline on the first row, then the message
	 * across both columns. Below that is an inner two-column grid, with the captions on top and
	 * the code label next to the input field.
	 */
	private void crearComponentes(String strMsjAvisoConfirmacion, int iLongitudCadenaFirmado) {
		
		composite_contenedor= new Composite(shell, SWT.NONE);
		composite_contenedor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		GridLayout formatoCentral= new GridLayout(2, false); 
		formatoCentral.marginWidth= I_MARGEN;
		formatoCentral.marginHeight= I_MARGEN;
		formatoCentral.horizontalSpacing= I_MARGEN;
		formatoCentral.verticalSpacing= I_MARGEN;
		composite_contenedor.setLayout(formatoCentral);
		
		FuncionesGraficas.aplicarDobleBorde(composite_contenedor, I_MARGEN);
		//-----------------------------------------------------
		//LABEL IMAGEN AVISO
		//-----------------------------------------------------
		Label label_imagen= new Label(composite_contenedor, SWT.NONE);
		label_imagen.setImage(shell.getDisplay().getSystemImage(SWT.ICON_WARNING));
		label_imagen.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true, 1, 1));
		//-----------------------------------------------------
		//LABEL ADVERTENCIA
		//-----------------------------------------------------
		label_msjInformacion= new Label(composite_contenedor, SWT.WRAP);
		label_msjInformacion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
		label_msjInformacion.setText("Se ha solicitado realizar una operación de riesgo");
		//-----------------------------------------------------
		//LABEL MSJINFORMACION
		//-----------------------------------------------------
		Label label_msjServidor= new Label(composite_contenedor, SWT.WRAP);
		label_msjServidor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		// A null message falls back to the default instruction text.
		if (strMsjAvisoConfirmacion== null){
			label_msjServidor.setText("Para realizar la orden solicitada debe insertar la cadena de firmado que se muestra a continuación");
		}else{
			label_msjServidor.setText(strMsjAvisoConfirmacion);
		}
		
		Composite composite_contenedorInterno= new Composite(composite_contenedor, SWT.NONE);
		composite_contenedorInterno.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		
		GridLayout gridLayout_contenedorInterno= new GridLayout(2, false); 
		gridLayout_contenedorInterno.marginWidth= I_MARGEN;
		gridLayout_contenedorInterno.horizontalSpacing= I_MARGEN;
		composite_contenedorInterno.setLayout(gridLayout_contenedorInterno);
		
		Label label_codigoValidacion= new Label(composite_contenedorInterno, SWT.NONE);
		label_codigoValidacion.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1));
		label_codigoValidacion.setText("Código de validación");		
		
		
		Label label_InsertarFirma= new Label(composite_contenedorInterno, SWT.NONE);
		label_InsertarFirma.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		label_InsertarFirma.setText("Introduzca código:");	
		//-----------------------------------------------------
		//LABEL CADENA FIRMADA
		//-----------------------------------------------------
		label_textoFirma= new Label(composite_contenedorInterno, SWT.NONE);
		label_textoFirma.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true, 1, 1));
		// Relies on the constructor having already set strCodigoValidacion.
		label_textoFirma.setText(strCodigoValidacion);
		//-----------------------------------------------------
		//TEXTO PARA QUE EL USUARIO INSERTE SU FIRMA
		//-----------------------------------------------------
		styledText_firmaUsuario= new StyledText(composite_contenedorInterno, SWT.BORDER);
		styledText_firmaUsuario.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));

		// When the key map resolves the key and modifiers to function 0, the entered text is
		// checked at once.
		styledText_firmaUsuario.addListener(SWT.KeyDown, new Listener() {	
			@Override
			public void handleEvent(Event event) {
				int iFuncionKBD= MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
				
				if (iFuncionKBD== 0){
					validarVentana();
				}
			}
		});
		
		// The same key combination is cancelled here so it is not inserted into the field as text.
		styledText_firmaUsuario.addVerifyKeyListener(new VerifyKeyListener() {	
			@Override
			public void verifyKey(VerifyEvent event) {
				int iFuncionKBD= MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
				
				if (iFuncionKBD== 0){
					event.doit= false;
				}
			}
		});
	}
	
	/**
	 * Releases the font and color, then always fires EVENTO_VENTANA_VALIDACION with the code and
	 * the result as the strings "true" or "false", flagged to start the communication loop,
	 * whichever path calls it.
	 */
	@Override
	protected void cerrarVentana() {

		font_textoFirma.dispose();
		color_fondo.dispose();
		
		Evento evento= new Evento();
		evento.setId(ConstantesEventos.EVENTO_VENTANA_VALIDACION);
		evento.setCodigoValidacion(strCodigoValidacion);
		
		if (bValidacionCorrecta){
			evento.setValido("true");
		}else{
			evento.setValido("false");
		}
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();
		
		// Closing is skipped if the shell is already disposed.
		if (!shell.isDisposed()){
			shell.close();
		}
		
	}
	
	/**
	 * Empty input is rejected, and otherwise case is ignored: with code "aB3", the entry "AB3" is
	 * accepted. On a mismatch an error message is shown and the window stays open for another
	 * attempt.
	 */
	@Override
	protected void validarVentana() {
		String strTextoUsuario= styledText_firmaUsuario.getText();

		if (strTextoUsuario!= null && !strTextoUsuario.equals("") && strTextoUsuario.toUpperCase().equals(strCodigoValidacion.toUpperCase())){
			bValidacionCorrecta= true;
			cerrarVentana();
		}
		else FuncionesGraficas.mostrarMensaje(shell, "Error código validación", "El código introducido no es correcto. \nVuelva a insertar el código de validación", SWT.ICON_ERROR);
	}

	/**
	 * This and the following base-class hooks have empty bodies; this window does no
	 * configuration, file or directory selection, control navigation, or information import,
	 * export or saving.
	 */
	@Override
	public void configurar() {}

	@Override
	public void mostrarSeleccionDirectorio() {}

	@Override
	public void mostrarSeleccionFichero() {}

	@Override
	public void mostrarSeleccionFicheroODirectorio() {}

	@Override
	protected void establecerNavegacionEntreControles() {}

	@Override
	public void exportarInformacion() {}

	@Override
	public void importarInformacion() {}

	@Override
	public void guardarInformacion() {}

}
