/*
 * Shows a login dialog that takes a user name and password, checks them through GestorSeguridad,
 * and on success either finishes setting up the connection or just closes. The constructor builds
 * the widgets, wires keyboard handling and the close handler, then opens the shell; when a parent
 * shell is passed it also runs its own event loop and blocks until the dialog is disposed.
 * validarVentana is the single entry for submitting, reached from the password field's keys and
 * from the supervisor-restore link. The flag cerradoPorConexion is shared by validarVentana,
 * cerrarVentana and the close listener, so that a successful login does not tear the session down
 * again or reopen the connection window.
 */
package principal.pantallas;

import cadenas.aplicacion.CadenasVentanaAutenticacion;

import ralbeRio.StyledTextIndependiente;
import ralbeRio.TextIndependiente;
import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import constantes.TipoLog;

import garnorex.GestorPantallas;

import es.altenor.widgets.enums.TipoDTD;

import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;

import elvaNo.GestorSeguridad;
import elvaNo.GestorSeguridadException;

import garleLia.InformacionSistema;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import principal.Aplicacion;
import principal.Evento;
import principal.pantallas.textosRapidos.VentanaTextosRapidos;

import talreVex.RegistroColores;
import talreVex.RegistroFuentes;

import teclado.MapaTeclado;

import utils.LogDatisa;
import utils.metricad.MetricadMgr;

import variables.ParametrosOpciones;

import webServices.Ws_UTILS;

public class VentanaAutenticacion extends ShellVentanaIndependiente
{
	// Constantes iniciales de la ventana
	private static final int ANCHO_SHELL   = 500;
	private static final int ALTO_SHELL    = 200;

	/**
	 * Input caps for the user field (35 characters) and the password field (15 characters),
	 * applied in crearComponentes.
	 */
	private static final int LIMITE_CARACTERES_USUARIO 	  = 35;
	private static final int LIMITE_CARACTERES_PASSWORD	  = 15;

	// Variables iniciales de la ventana
	private int MARGEN = 20;
	private StyledTextIndependiente usuario;
	private TextIndependiente password;
	private TextIndependiente dominio;
	private Combo comboIdiomas;
	private Composite contenedor;
	private String idiomaDefecto = "Español";
	/**
	 * Read-only red label that shows the starting error message or the last failure from
	 * validarVentana; hidden while empty.
	 */
	private Text error;
	/**
	 * True only when a parent shell is supplied; it makes the constructor block in its own event
	 * loop and makes validarVentana skip the connection set-up steps.
	 */
	private boolean bSolicitudLogs ;
	private boolean reconexionModoLocal;
	/**
	 * Set just before a successful close so that cerrarVentana and the shell close listener leave
	 * the new session in place.
	 */
	private boolean cerradoPorConexion = false;


	/**
	 * Constructor
	 * @param nombreUsuarioAMostrar
	 * @param mensajeError
	 * @param ventanaPadre
	 * @param reconexionModoLocal
	 */
	public VentanaAutenticacion(String nombreUsuarioAMostrar, String mensajeError, Shell ventanaPadre, boolean reconexionModoLocal) {
		// With no parent given, the desktop shell from GestorPantallas becomes the owner.
		super((ventanaPadre!=null)?ventanaPadre: GestorPantallas.getInstance().getShellVentanaEscritorio(), 
				SWT.BORDER | SWT.TITLE | SWT.CLOSE, 
				null, new String[]{"cerrar", "validar"});
		this.reconexionModoLocal = reconexionModoLocal;
		LogDatisa.getLoggerAplicacion().debug("Abrimos la ventana de autenticación");
		if (ventanaPadre!=null) bSolicitudLogs=true;
		
		shell.setText("Autenticación");	
		crearComponentes(nombreUsuarioAMostrar);
		error = new Text ( shell, SWT.READ_ONLY | SWT.WRAP | SWT.MULTI | SWT.NO_BACKGROUND);
		error.setLayoutData (new GridData(SWT.FILL,SWT.CENTER,true,true));
		error.setForeground(shell.getDisplay().getSystemColor(SWT.COLOR_RED));
		error.setFont(RegistroFuentes.getFuente("fuenteApariencia"));		
		error.setVisible(false);
		
		if(mensajeError!=null){
			error.setVisible(true);
			error.setText(mensajeError);
		}		
		
		// The text height of the appearance font times three gives the error label room for three
		// lines; the GC is disposed right after use.
		GC gc = new GC (Display.getCurrent());
		gc.setFont(RegistroFuentes.getFuente("fuenteApariencia"));
		int alto = gc.getFontMetrics().getHeight() * 3;
	    error.setSize(error.getSize().x, alto);
		gc.dispose();
		
		// Gestionar el CIERRE (o X) de la ventana 
		shell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {		
				// Closing by any other path than a successful login ends the session (failures are
				// only logged) and returns to the connection window.
				if(!cerradoPorConexion){				
					try{
						GestorSeguridad.getInstancia().cerrarSession();
					}
					catch(Exception er){
						LogDatisa.getLoggerAplicacion().error("Error al cerrar la sesion",er);
						LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error al cerrar la sesion", TipoLog.ERROR));
					}
					VentanaConexion.initVentanaConexion(false);
				}
			}
		});		
		establecerNavegacionEntreControles();			
		FuncionesGraficas.aplicarAparienciaShell(shell);                		
		shell.setMinimumSize(new Point(ANCHO_SHELL, ALTO_SHELL));
		shell.pack();		
		FuncionesGraficas.centraVentana(shell);			
		shell.open();
	
		// Runs a nested dispatch loop, so a caller that passed a parent does not get control back
		// until the shell is disposed.
		if (bSolicitudLogs) {
			Display display = shell.getDisplay();		
	        while (!shell.isDisposed ()) 
	            if (!display.readAndDispatch ()) 
	                display.sleep();		
	        
		}
	}
	
	@Override
	protected void cerrarVentana() {	
		// The security manager is reset only when the dialog is dismissed without a successful
		// login.
		if(!cerradoPorConexion)
			GestorSeguridad.resetearGestorSeguridad();
		
		if(!shell.isDisposed()) shell.close();
	}
	
	@Override
	protected void validarVentana() {
		String elUsuario = usuario.getText();
		String elPassword = password.getText();
		// The domain comes from the active connection, not from the disabled domain field; an
		// empty string becomes "DOMINIO" while null is passed on unchanged.
		String elDominio = Aplicacion.getInstante().getConexion().getDominioConexion();

		if (elDominio != null && elDominio.equals("")) elDominio="DOMINIO";
		error.setVisible(false);
		error.setText("");
		// The password is upper-cased before it is checked and before it may be stored, so case
		// typed by the user is not kept.
		elPassword = elPassword.toUpperCase();

		try {
			// si es cambio de contraseña el proceso es distinto que para inicializar sesion
			if(!Aplicacion.getInstante().getConexion().getRestaurarPassword()){
				// se comprueba si en la reconexion a modo local, hay que activar la sesion mediante la inicializacion de la sesion
				// o usando la activacion de la sesion de respaldo.
				if(!reconexionModoLocal)
					GestorSeguridad.getInstancia().activarSesion(elUsuario,elPassword,elDominio);					
				else
					GestorSeguridad.getInstancia().activarSesionBckup();
			}
			else
				ParametrosOpciones.B_MODO_ACTIVAR_MENU_SUPERIOR = false; 

			// With a parent shell, the dialog only activates the session and closes; saving the
			// password, web service set-up, language folders and Evento start run only in the
			// standalone case.
			if (!bSolicitudLogs) {
				// When the connection remembers its password, a YES stores the new password and a
				// NO stores an empty string in its place.
				if (Aplicacion.getInstante().getConexion().getRecordarClave()){
					// El usuario indica si desea guardar la contraseña de conexion		
					int respuesta = FuncionesGraficas.mostrarMensaje( getShell() , "Gestión de contraseñas","¿Desea guardar la nueva contraseña?" , SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					if(respuesta == SWT.YES)
						Aplicacion.configConexiones.actualizarContrasenhaConexionActiva(elPassword);
					else
						Aplicacion.configConexiones.actualizarContrasenhaConexionActiva("");	
				}

				Ws_UTILS.ip = Aplicacion.getInstante().getConexion().getServidorConexion();
				// The maintenance port is the connection's second port plus three, e.g. "8080"
				// gives "8083"; a non-numeric value throws NumberFormatException, which lands in
				// the generic catch below and shows in the error label.
				Ws_UTILS.puerto = String.valueOf(Integer.parseInt(Aplicacion.getInstante().getConexion().getPuerto2Conexion()) + 3);
				Ws_UTILS.createConnectionMaintenance();
				creaCarpetaIdiomasSiHaceFalta(Aplicacion.getInstante().getConexion().getParametrosConexion());
				new Evento().iniciar(Aplicacion.getInstante().getConexion(),null,reconexionModoLocal);		

			}

			// The flag must be set before cerrarVentana, or the close would reset security and the
			// close listener would end the session just opened.
			cerradoPorConexion = true;
			cerrarVentana();
		}catch ( GestorSeguridadException gse) {
			// With no session, one is created and the whole validation is run again; if that fails
			// the dialog closes.
			if(gse.getCodigoError().equals("NO_SESSION")){
				try{
					GestorSeguridad.getInstancia().crearSesion();
					validarVentana();
				}
				catch (Exception e){
					LogDatisa.getLoggerAplicacion().info(e.getMessage());			
					cerrarVentana();
				}
			}
			// Authentication and server errors show the server's message in a warning box, and the
			// dialog stays open so the user can try again.
			if(gse.getCodigoError().equals("AUTH_FAIL")){
				try{
					FuncionesGraficas.mostrarMensaje(getShell(), "ERROR",gse.getMsjErrorServidor(), SWT.ICON_WARNING | SWT.OK);							
				}
				catch (Exception e){
					LogDatisa.getLoggerAplicacion().info(e.getMessage());			
				}
			}
			if(gse.getCodigoError().equals("ERROR")){
				try{
					FuncionesGraficas.mostrarMensaje(getShell(), "ERROR",gse.getMsjErrorServidor(), SWT.ICON_WARNING | SWT.OK);							
				}
				catch (Exception e){
					LogDatisa.getLoggerAplicacion().info(e.getMessage());			
				}
			}

		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().info(e.getMessage());
			LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog(e.getMessage(), TipoLog.ERROR));
			// Any other failure shows its message, or "Error" when it has none, repacks the shell
			// to fit the text, clears the password and puts focus back on the user name with its
			// text selected.
			error.setVisible(true);
			if (e.getMessage() != null && !e.getMessage().equals(""))
				error.setText(e.getMessage());					
			else
				error.setText("Error");
			shell.pack();			
			password.setText("");	
			shell.setFocus();
			//lanza el foco al usuario para que pueda captarlo
			if (!InformacionSistema.esSOMac())
				usuario.aniadirAllElementosFlotantes();
			usuario.setFocus();      
			usuario.selectAll();
		}
	}


	/**
	 * Makes sure the connection parameters carry a language switch and that the language-specific
	 * cache and multifile folders exist, then points the application at them.
	 */
	private void creaCarpetaIdiomasSiHaceFalta(String parametrosConexion)
	{
		//Se añade el idioma a los parametros de conexion si no se encuentra informado.
		parametrosConexion = parametrosConexion.toLowerCase();
		// The check runs after lower-casing, so "/I" counts as present; when missing, "/i" plus
		// the language value and a space is put in front, e.g. "/x" becomes "/i<value> /x".
		if (!parametrosConexion.contains("/i"))
			parametrosConexion = "/i"+(CadenasVentanaAutenticacion.mapaIdiomas.get(Integer.valueOf(Aplicacion.configConexiones.getIdiomaConexion()))).getValue()+" " + parametrosConexion;
	

		Aplicacion.getInstante().getConexion().setParametorsConexion(parametrosConexion);

		String idioma = (CadenasVentanaAutenticacion.mapaIdiomas.get(Aplicacion.configConexiones.getIdiomaConexion())).getValue();

		String rutaCachePantallas = null ;
		String rutaMultifiles = null;
		
		// Se añaden si procede el idioma elegido a las rutas de las carpetas donde se estan alojando
		// las cache de las pantallas y los multifiles
		if(!(Aplicacion.getInstante().getCachePantallas().contains(idioma))){
			rutaCachePantallas = Aplicacion.getInstante().getRutaHome() + "cache_pant" + File.separator + idioma + File.separator ;
		}else{
			rutaCachePantallas = Aplicacion.getInstante().getCachePantallas();
		}
		
		if(!(Aplicacion.getInstante().getMultifiles().contains(idioma))){
			rutaMultifiles = Aplicacion.getInstante().getRutaHome() + "multifiles" + File.separator + idioma + File.separator ;
		}else{
			rutaMultifiles = Aplicacion.getInstante().getMultifiles();
		}
		
		FuncionesFicheros.createFolderIfNotExists(rutaCachePantallas, LogDatisa.getLoggerAplicacion());
		FuncionesFicheros.createFolderIfNotExists(rutaMultifiles, LogDatisa.getLoggerAplicacion());
		
		Aplicacion.getInstante().setCachePantallas(rutaCachePantallas);
		Aplicacion.getInstante().setMultifiles(rutaMultifiles);
		
		//Siempre que nos conectemos, borramos la cache de pantallas existente.
		FuncionesFicheros.clearFolder(rutaCachePantallas);
	}

	/**
	 * Este metodo nos devuelve los parametros de conexion sin la parte del idioma en el caso de que este informada.
	 * En el caso de que no la tenga informada se devuelven los mismos parametros de conexion que le llegan al metodo.
	 * @param parametrosConexion
	 * @return
	 */
	private String eliminarIdiomaDeParametroDeConexion(String parametrosConexion){
		// Removes the "/i..." token up to the next space or the end; e.g. "/iab /x" gives " /x".
		// String.replace removes every copy of that token, not only the first.
		int indice = parametrosConexion.indexOf("/i");
		if (indice == -1){
			return parametrosConexion;
		}
		String desdeIdioma = parametrosConexion.substring(indice);
		int space = desdeIdioma.indexOf(" ");
		String idioma = null;
		if (space != -1){
			idioma = desdeIdioma.substring(0,space);
		}else{
			idioma = desdeIdioma;
		}
		return parametrosConexion.replace(idioma, "");
	}

	/**
	 * Builds a two-column grid of label and field rows for user, password and domain inside a
	 * white container, plus the supervisor-restore link on the shell.
	 */
	private void crearComponentes(String nombreUsuarioAMostrar){

		contenedor=new Composite(shell, SWT.NONE);
		contenedor.setLayoutData (new GridData(SWT.FILL,SWT.FILL,true,true));
		GridLayout formatoCentral = new GridLayout(2, false);
		formatoCentral.marginWidth=MARGEN;
		formatoCentral.marginHeight=MARGEN;
		contenedor.setLayout(formatoCentral);
		contenedor.setBackground(contenedor.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		// Enlace para restaurar la contraseña de supervisor
		Link link = new Link(shell, SWT.NONE);
		link.setBackground(link.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		link.setText (" <a>Restaurar contraseña de Supervisor</a>");
		// The link marks the connection for password restoration and submits at once;
		// validarVentana then skips session activation and turns off the top-menu mode flag.
		link.addListener (SWT.Selection, new Listener (){
			public void handleEvent(Event event){
				if(Aplicacion.getInstante()!=null && Aplicacion.getInstante().getConexion()!=null){
					Aplicacion.getInstante().getConexion().setRestaurarPassword(true);
					validarVentana();
				}
			}
		});
		FuncionesGraficas.aplicarDobleBorde(contenedor,MARGEN);				
		Label textoUsuario=new Label(contenedor, SWT.SINGLE);
		textoUsuario.setBackground(textoUsuario.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		textoUsuario.setText("Usuario");
		usuario=new StyledTextIndependiente( contenedor,this,SWT.BORDER,5);
		usuario.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,true,1,1));
		usuario.setTextLimit(LIMITE_CARACTERES_USUARIO);
		
		// The shown user name is pre-filled and selected, so typing replaces it.
		usuario.setText(nombreUsuarioAMostrar);
		
		usuario.selectAll();
		
		Label textoPassword=new Label(contenedor, SWT.SINGLE);
		textoPassword.setBackground(textoPassword.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		textoPassword.setText("Contraseña");
		password=new TextIndependiente( contenedor,this,SWT.PASSWORD | SWT.BORDER);
		password.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,true,1,1));

		password.setTextLimit(LIMITE_CARACTERES_PASSWORD);

		Label textoDominio=new Label(contenedor, SWT.SINGLE);
		textoDominio.setBackground(textoDominio.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		textoDominio.setText("Dominio");
		dominio=new TextIndependiente(contenedor,this,SWT.BORDER);
		// The domain is shown for reference only; it is disabled and grey-backed, and its text is
		// not read when validating.
		dominio.setEnabled(false);
		dominio.setBackground(RegistroColores.getColor("fondoCajaTextoDisabled"));
		dominio.setForeground(dominio.getDisplay().getSystemColor(SWT.COLOR_BLACK));

		dominio.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,true,1,1));
		dominio.setText(Aplicacion.getInstante().getConexion().getDominioConexion());

		usuario.addVerifyKeyListener(verifyKeyListener);
		usuario.addListener(SWT.KeyDown,new Listener(){
			public void handleEvent(Event event) {

				// Function code 0 moves to the password field with its text selected and clears
				// the selection in the user field; code 7 opens the quick-texts window for this
				// field.
				int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode,event.stateMask);
				if(funcionKBD==0){
					password.setFocus();
					password.selectAll();
					usuario.setSelection(0);
				}
				// Acceso a los textos rápidos
				if (funcionKBD == 7){
					new VentanaTextosRapidos(usuario.getShell(), usuario, false, TipoDTD.DTDType.DTD_string.getId());
				}
			}
		});		

		password.addListener(SWT.KeyDown,new Listener(){
			public void handleEvent(Event event) {
				int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode,event.stateMask);
				// Function codes 0 and 18 in the password field submit the form.
				if(funcionKBD==0 || funcionKBD==18){
					validarVentana();
				}
			}
		});

		if (!InformacionSistema.esSOMac())
			usuario.aniadirAllElementosFlotantes();
		usuario.setFocus();      
		usuario.selectAll();		
	}

	/**
	 * Cancels the key's normal effect in the user field for function codes 19, 0, 1, 20, 18 and 17
	 * by setting doit to false.
	 */
	protected VerifyKeyListener verifyKeyListener = new VerifyKeyListener() {
		public void verifyKey(VerifyEvent event) {
			int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode,event.stateMask);
			// Estas funciones de teclado se bloquean en este campo
			if (	(funcionKBD == 19)  ||
					(funcionKBD == 0)   ||
					(funcionKBD == 1)   ||
					(funcionKBD == 20)  ||
					(funcionKBD == 18)  ||
					(funcionKBD == 17)){
				event.doit = false;
			}			
		}
	};
	
	@Override
	protected void establecerNavegacionEntreControles() {
		
		// Tab order is a two-field cycle: user leads to password, and password leads back to user
		// both forwards and backwards.
		usuario.setControlAnterior(null);
		usuario.setControlPosterior(password);
		
		password.setControlAnterior(usuario);
		password.setControlPosterior(usuario);
				
	}	
	
	/**
	 * Empty body, as are the file, directory, export, import and configure overrides that follow,
	 * so these calls have no effect on this dialog.
	 */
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
	public void exportarInformacion() {
		//No lo necesito en esta pantalla
		
	}

	@Override
	public void importarInformacion() {
		//No lo necesito en esta pantalla
		
	}

	@Override
	public void configurar() {
		//No lo necesito en esta pantalla
		
	}
	
	
}
