/*
 * Shows a modal dialog that asks for a user name and password before running a TipoAccion,
 * currently only opening the cash drawer. The constructor builds the shell, title, fields and
 * focus order, and mostrar() then opens it. Key listeners on the two fields drive focus changes
 * and submission through MapaTeclado function codes. validarVentana() hashes the credentials with
 * the OS login name and compares the result with VariablesGlobales.S_MD5_ACCIONES. Only on a match
 * does it run the action, fire a focus event and close. On a mismatch nothing happens and the
 * dialog stays open.
 */
package principal.pantallas;

import constantes.ConstantesEventos;
import ralbeRio.StyledTextIndependiente;
import ralbeRio.TextIndependiente;
import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import garnorex.GestorPantallas;

import es.altenor.widgets.enums.TipoDTD;

import ralsaDex.FuncionesFirmado;
import ralsaDex.FuncionesGraficas;

import garleLia.InformacionSistema;

import java.security.NoSuchAlgorithmException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import principal.EventDispatcher;
import principal.Evento;
import principal.FuncionServidor;
import principal.pantallas.textosRapidos.VentanaTextosRapidos;

import teclado.MapaTeclado;

import variables.VariablesGlobales;

public class VentanaConfirmacionAccion extends ShellVentanaIndependiente 
{	
	private static final int ANCHO_SHELL = 500;
	private static final int ALTO_SHELL = 200;
	private static final int LIMITE_CARACTERES_USUARIO = 35;
	/**
	 * The limits are applied through setTextLimit, so input beyond 35 or 15 characters is rejected
	 * while typing.
	 */
	private static final int LIMITE_CARACTERES_PASSWORD = 15;
	
	public enum TipoAccion {AbrirCajon};
	
	/**
	 * Used both as the outer grid margin and as the width passed to aplicarDobleBorde, so the
	 * border fits inside the margin.
	 */
	private int MARGEN = 20;
	/*********************************************************************************************/
	/*	   																						 */
	/*	   										VARIABLES										 */
	/*	   																						 */
	/*********************************************************************************************/
	private StyledTextIndependiente usuario;
	private TextIndependiente password;
	
	private Composite contenedor;
	private TipoAccion accion = null;
	/*********************************************************************************************/
	/*	   																						 */
	/*	   									CONSTRUCTOR											 */
	/*	   																						 */
	/*********************************************************************************************/
	public VentanaConfirmacionAccion(Shell padre,int estilo,TipoAccion accion,String strNombreFuncion) 
	{
		// The second argument is the list of button identifiers handed to the generic independent
		// window base class.
		super(padre,estilo,null,new String[]{"cerrar","validar"});
		
		// Must be set before establecerTitulo(), which switches on it; a null accion makes that
		// switch throw NullPointerException.
		this.accion = accion;
		
		// Falls back to a new application-modal shell on the desktop window when the base class
		// produced none or a disposed one.
		if (shell == null || shell.isDisposed()) 			
            shell = new Shell(GestorPantallas.getInstance().getShellVentanaEscritorio(),SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		
		establecerTitulo();
		crearComponentes();
		// Must run after crearComponentes(), because it links usuario and password, which are only
		// created there.
		establecerNavegacionEntreControles();
		
		FuncionesGraficas.aplicarAparienciaShell(shell);
		
        /*DIMENSIONAMIENTO DE LA VENTANA*/
		shell.setMinimumSize(new Point(ANCHO_SHELL,ALTO_SHELL));
		// pack() runs after setMinimumSize, so the packed size never drops below 500x200.
		shell.pack();
		FuncionesGraficas.centraVentana(shell);
	}
	/*********************************************************************************************/
	/*	   																						 */
	/*	   									MÉTODOS PRIVADOS									 */
	/*	   																						 */
	/*********************************************************************************************/
	public void mostrar()
	{
		shell.open();
		shell.setFocus();
		
		// Selecting all of the prefilled user name lets the first keystroke replace it.
		usuario.setFocus();
		usuario.selectAll();
	}
	private void establecerTitulo()
	{
		// AbrirCajon gets its specific title; the default branch gives a generic one for any other
		// action.
		switch (accion) {
		case AbrirCajon:
			shell.setText("Autenticación para apertura de cajón");
			break;
		default:
			shell.setText("Autenticación de acción");
			break;
		}		
	}
	private void crearComponentes()
	{			
		contenedor=new Composite(shell,SWT.NONE);
		contenedor.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));		
		GridLayout formatoCentral = new GridLayout(2,false);
		formatoCentral.marginWidth = MARGEN;
		formatoCentral.marginHeight = MARGEN;		
		contenedor.setLayout(formatoCentral);
		
		// The left column stacks the two labels and the right grid holds the inputs, so each
		// label's row lines up with its field.
		Composite izq = new Composite(contenedor, SWT.NONE);				
		izq.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,false,true));		
		GridLayout formatoIzq = new GridLayout(1,true);
		formatoIzq.marginWidth = 10;
		formatoIzq.marginHeight = 0;
		formatoIzq.horizontalSpacing = 0;
		formatoIzq.verticalSpacing = 10;
		izq.setLayout(formatoIzq);
		Composite dch = new Composite(contenedor, SWT.NONE);				
		dch.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,true));		
		GridLayout formatoDch = new GridLayout(2,true);
		formatoDch.marginWidth = 0;
		formatoDch.marginHeight = 0;
		formatoDch.horizontalSpacing = 0;
		formatoDch.verticalSpacing = 0;
		dch.setLayout(formatoDch);
		
		FuncionesGraficas.aplicarDobleBorde(contenedor
				,MARGEN);
		
		Label textoUsuario = new Label(izq, SWT.SINGLE);	
		textoUsuario.setText("Usuario");		
		textoUsuario.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,true,1,1));
		
		Label textoPassword = new Label(izq, SWT.SINGLE);	
		textoPassword.setText("Contraseña");		
		textoPassword.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,true,1,1));
		
		usuario = new StyledTextIndependiente(dch,this,SWT.BORDER,5);
		usuario.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,true,3,1));
		usuario.setTextLimit(LIMITE_CARACTERES_USUARIO);
		// Prefills the last stored actions user when one exists; otherwise the field starts empty.
		if (VariablesGlobales.S_USUARIO_ACCIONES != null)
			usuario.setText(VariablesGlobales.S_USUARIO_ACCIONES);
		usuario.selectAll();
		
		password = new TextIndependiente(dch,this,SWT.BORDER | SWT.PASSWORD);
		password.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,true,1,1));
		password.setTextLimit(LIMITE_CARACTERES_PASSWORD);
		
		// The verify listener blocks the listed function keys before the KeyDown listener below
		// reacts to them.
		usuario.addVerifyKeyListener(verifyKeyListener);
		
		usuario.addListener(SWT.KeyDown, new Listener()
		{				
			@Override
			public void handleEvent(Event event)
			{
				int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode,event.stateMask);
				
				//Pasa el foco al campo de contraseña
				if (funcionKBD == 0)
				{
					password.setFocus();
					password.selectAll();
					// Collapses the user field's selection so the name is not left highlighted
					// after focus moves to the password.
					usuario.setSelection(0);
				}
				
				//Abre la ventana de textos rápidos sobre el usuario
				if (funcionKBD == 7)
					new VentanaTextosRapidos(usuario.getShell(),usuario,false,TipoDTD.DTDType.DTD_string.getId());
			}
		});
				
		password.addListener(SWT.KeyDown, new Listener()
		{				
			@Override
			public void handleEvent(Event event)
			{
				int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode,event.stateMask);
				
				// Either function code submits the form straight from the password field, with no
				// button click needed.
				if (funcionKBD == 0 || funcionKBD == 18)
				{
					validarVentana();
				}
			}
		});
				
		// Floating elements are added to the user field on every system except macOS.
		if(!InformacionSistema.esSOMac())
		{			
			usuario.aniadirAllElementosFlotantes();
		}
		
		usuario.setFocus();
		usuario.selectAll();
	}
	@Override
	protected void establecerNavegacionEntreControles() 
	{
		// Focus order runs user, then password, then back to user; user has no previous control.
		usuario.setControlAnterior(null);
		usuario.setControlPosterior(password);
		
		password.setControlAnterior(usuario);
		password.setControlPosterior(usuario);
	}
	
	/*********************************************************************************************/
	/*	   																						 */
	/*	   										MÉTODOS PÚBLICOS								 */
	/*	   																						 */
	/*********************************************************************************************/
	@Override
	public void exportarInformacion() {}
	@Override
	public void importarInformacion() {}
	@Override
	public void configurar() {}
	@Override
	public void guardarInformacion() {}
	@Override
	public void mostrarSeleccionFichero() {}
	@Override
	public void mostrarSeleccionDirectorio() {}
	@Override
	public void mostrarSeleccionFicheroODirectorio() {}
	
	/*********************************************************************************************/
	/*	   																						 */
	/*	   									MÉTODOS PROTEGIDOS									 */
	/*	   																						 */
	/*********************************************************************************************/
	@Override
	protected void validarVentana() 
	{	
		String md5=null;
		
		// The hash covers user, password and the OS login name together. The same credentials
		// therefore give a different hash under another system account and fail the comparison.
		try{ md5 = FuncionesFirmado.firmaMD5_base64(usuario.getText()+password.getText()+	
				System.getProperty("user.name"));	
		}
		catch(NoSuchAlgorithmException nsae){md5=null;}

		// On any mismatch or missing stored hash the method returns without closing, so the user
		// can retry.
		if (md5 != null && VariablesGlobales.S_MD5_ACCIONES != null && md5.equals(VariablesGlobales.S_MD5_ACCIONES))
		{	
			switch (accion) 
			{
			case AbrirCajon:
			{
				FuncionServidor funcionServidor = new FuncionServidor(); 
				// Opening the drawer on the server comes before the event is fired and the window
				// closed.
				funcionServidor.abrirCajon("1",null);
				
				Evento evento = new Evento();
				evento.setId(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO);
				evento.setTecla("abrirCajon");
				evento.setIniciaBucleComunicacion(true);
				evento.lanzar();
				
				cerrarVentana();
			}
				break;
			default:
				cerrarVentana(); 
				break;
			}
		}
	}
	@Override
	protected void cerrarVentana() 
	{	
		if (shell != null && !shell.isDisposed())
		{
			shell.close();		
			// Clears the dispatcher's static reference only when a live shell was actually closed.
			EventDispatcher.ventanaAccion = null;
		}
	}
	
	/*********************************************************************************************/
	/*	   																						 */
	/*	   								LISTENERS Y CLASES PRIVADAS								 */
	/*	   																						 */
	/*********************************************************************************************/
	protected VerifyKeyListener verifyKeyListener = new VerifyKeyListener()
	{				
		public void verifyKey(VerifyEvent event)
		{					
			int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode,event.stateMask);
			
			//Estas funciones de teclado no llegan a escribirse en el campo
			if ((funcionKBD == 19) ||
				(funcionKBD == 0) ||													
				(funcionKBD == 1) ||
				(funcionKBD == 20) ||
				(funcionKBD == 18) ||
				(funcionKBD == 17)
				)
			
			{
				// Setting doit to false discards the key, so these function codes never insert
				// characters into the user field.
				event.doit = false;
			}
		}
	};
}
