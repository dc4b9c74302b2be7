/*
 * Keeps the client's session with the security web service and everything that depends on it:
 * opening a session, activating it with credentials, following node redirections or falling back
 * to a stored connection, checking client and server versions, self-updating, and moving files to
 * and from the server in base64 parts. A single shared instance holds the session id, the random
 * value returned on session creation and a stack of earlier connections. prepararMd5Check builds a
 * static signature from the credentials and that random value, and most later requests put it at
 * the front of their check string. Calls must therefore run in order: iniciarSesion, then
 * activarSesion or a fallback (both build the signature), then transfers, and finally
 * cerrarSession, which also drops the shared instance.
 */
package elvaNo;

import constantes.ConstantesFicherosAplicacion;
import constantes.ConstantesFuncionServidor;
import constantes.TipoLog;

import garnorex.GestorPantallas;

import es.altenor.utils.FTPManager;

import ralsaDex.FuncionesBase64;
import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesFirmado;
import ralsaDex.FuncionesGraficas;

import elvaNo.stubsClienteServicioWeb.DseguridadWSStub;

import garleLia.InformacionSistema;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Optional;

import org.apache.commons.io.FilenameUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;

import principal.Aplicacion;
import principal.Evento;
import principal.pantallas.VentanaAutenticacion;
import principal.pantallas.conexiones.Conexion;
import principal.pantallas.conexiones.TrataXMLConexiones;

import splash.SplashActualizandoEjecutable;

import lanverex.TempoConexion;
import lanverex.TempoPing;

import util.CopySheets;

import utils.ArrancaCliente;
import utils.LogDatisa;
import utils.metricad.MetricadMgr;

import variables.ParametrosOpciones;
import variables.VariablesGlobales;

import webServices.Ws_UTILS;

/**
 * Shared manager for one logged-in session; reach it through getInstancia, since the constructor
 * is private.
 */
public class GestorSeguridad {

	/**
	 * Created lazily by getInstancia. cerrarSession and resetearGestorSeguridad set it back to
	 * null, so the next getInstancia builds a fresh manager with an empty connection stack and no
	 * session id.
	 */
	private static GestorSeguridad instancia = null;
	
	/**
	 * Both are overwritten by every iniciarSesion call. idSesion goes into each request, and
	 * segRandom goes into the signature that prepararMd5Check builds, so a new session always
	 * needs a new signature.
	 */
	private String idSesion = null;
	private Integer segRandom = null;
	/**
	 * Static so that the static update-download methods can use the signature of the last
	 * activation. It stays null until prepararMd5Check first runs, so any request that
	 * concatenates onto it before activation throws NullPointerException.
	 */
	private static String md5Signature = null;
	
	
	/**
	 * One fixed location in the working directory for the update zip. The downloads write it,
	 * realizarActualizacion and the FTP path unzip it, and both then delete it.
	 */
	public static String strRutaDescarga = new File(System.getProperty( "user.dir" ))+java.io.File.separator+"actualizacion.zip";
	/**
	 * Fallback target for iniciarDescargaLogServidor when the server does not send a file name.
	 */
	public static String strRutaFicheroLogServidor = Aplicacion.getInstante().getRutaHome()+"logServidor.gz";
	
	/**
	 * Started by activarSesionBckup when the client falls back to a stored connection, and
	 * cancelled by reestablecerSesionPrincipal when the main connection comes back.
	 */
	private TempoConexion tempoConexion;
	/**
	 * Snapshot of the connection that was active when the client last fell back.
	 * reestablecerSesionPrincipal moves it onto the stack and then clears it.
	 */
	private InfoConexion ultimaConexion = new InfoConexion();
	/**
	 * Used as a stack whose top is the last element. registrarConexion pushes the current
	 * connection before a temporary redirection, and activarSesionBckup reads the top without
	 * removing it, so repeated fallbacks reuse the same entry.
	 */
	private ArrayList<InfoConexion> pilaConexiones = new ArrayList<InfoConexion>();
	
 	private GestorSeguridad() {
 		tempoConexion = new TempoConexion();
 	}
 	
 	/**
 	 * Lazy creation with no synchronization, so the first call is expected to come from a single
 	 * thread.
 	 */
 	public static GestorSeguridad getInstancia() {
 		if (instancia == null) {
 			instancia = new GestorSeguridad();
 		}
 		return instancia; 
 	}
 
 	/**
 	 * Opens a session without authenticating. If the service call fails and a stored connection
 	 * exists, it switches to that connection and activates there instead; with an empty stack the
 	 * original exception goes back to the caller.
 	 */
 	public void crearSesion() throws Exception {
 		try {
 			iniciarSesion();
 		}catch(Exception e) {
 			if(pilaConexiones!=null && !pilaConexiones.isEmpty()) {
 				activarSesionBckup();
 			}
 			else 
 				throw e;
 		}
 	}

 	/**
 	 * Full login for the selected saved connection. It opens a session, with the same fallback as
 	 * crearSesion, then decides from the stored user, password and remember flag whether to show
 	 * the login window or to activate at once and start the main event flow.
 	 */
 	public void realizarAutenticacion() throws Exception {
 		
 		try {
			iniciarSesion();
		}catch(Exception e) {
			if(pilaConexiones!=null && !pilaConexiones.isEmpty()) {
						activarSesionBckup();
			}
			else
				throw e;
		}
		
 		String usuario, contrasenha, dominio;
 		Conexion laConexionSeleccionada = Aplicacion.getInstante().getConexion();        
 		  
 			usuario = laConexionSeleccionada.getUsuarioConexion();
 			contrasenha = laConexionSeleccionada.getClaveUsuario();
 			// The stored password is sent in upper case; a null password stays null and is handled
 			// by the check below.
 			if (contrasenha != null) contrasenha = contrasenha.toUpperCase();
 			
 			dominio = laConexionSeleccionada.getDominioConexion();

 			// An empty domain is replaced by a fixed placeholder, while a null domain is passed on
 			// as null.
 			if (dominio != null && dominio.equals("")) {
 				dominio = "DOMINIO";
 			}
 			
 			if (usuario != null && !usuario.equals("")) {
 				// A known user with no stored password who has not asked to remember it gets the
 				// login window prefilled with the user name instead of an activation attempt.
 				if (usuario != null && !usuario.equals("") && (contrasenha == null ||contrasenha.equals("")) && !laConexionSeleccionada.getRecordarClave()) {
					new VentanaAutenticacion(usuario,null,null,false);
 				}
 				else {
	 				try {

	 					// When the connection is flagged for password restore, activation is
	 					// skipped and the top menu mode is switched off, but the event flow below
	 					// still starts.
	 					if (!Aplicacion.getInstante().getConexion().getRestaurarPassword())
	 						activarSesion(usuario, contrasenha, dominio);
	 					else
	 						ParametrosOpciones.B_MODO_ACTIVAR_MENU_SUPERIOR = false;
	 					
	 					new Evento().iniciar(Aplicacion.getInstante().getConexion(), null, false);    
	 							
					} catch (Exception e) {
	 					// Any failure in activation or in starting the event flow reopens the
	 					// login window, showing the exception message.
	 					new VentanaAutenticacion(usuario,e.getMessage(),null,false);
 					}
 				}
 			}
 			else {
 				// With no stored user, the login window is prefilled with the operating system
 				// account name.
 				new VentanaAutenticacion(System.getProperty("user.name"),null,null,false);
 			}
 	
 	}
 	
 	/**
 	 * Login used from a parent window, for example for log downloads. Unlike realizarAutenticacion
 	 * it keeps the password as stored, does not fall back to a stored connection if opening the
 	 * session fails, and does not start the event flow after a successful activation.
 	 */
 	public void realizarAutenticacionLogs(Shell ventanaPadre) throws Exception { 
 		iniciarSesion();

 		String usuario, contrasenha, dominio;
 		Conexion laConexionSeleccionada = Aplicacion.getInstante().getConexion();        
 		
 		usuario = laConexionSeleccionada.getUsuarioConexion();
 		contrasenha = laConexionSeleccionada.getClaveUsuario();
 			
 		dominio = laConexionSeleccionada.getDominioConexion();

 		if (dominio != null && dominio.equals("")) {
 			dominio = "DOMINIO";
 		}
 			
 		if (usuario != null && !usuario.equals("")) {
 			if (usuario != null && !usuario.equals("") && (contrasenha == null ||contrasenha.equals("")) && !laConexionSeleccionada.getRecordarClave()) {
 				new VentanaAutenticacion(usuario,null,ventanaPadre, false);
 			}
 			else {
 				try {
 					activarSesion(usuario, contrasenha, dominio);
					} catch (Exception e) {
	 					new VentanaAutenticacion(usuario,e.getMessage(),ventanaPadre,false);
					}	 								
 			}
 		}
 		else {
 			new VentanaAutenticacion(System.getProperty("user.name"),null,ventanaPadre,false);
 		}
	}
 	
	/**
	 * First call of every login: asks the service for a new session and keeps its id and random
	 * value. Activation must follow, because the signature depends on this random value.
	 */
	private void iniciarSesion() throws Exception {
		DseguridadWSStub.SegurCliCrearSesionResponse response  = DseguridadWSStub.segurCliCrearSesion();
		
		
		segRandom = response.getRandom();
		
		idSesion = response.getIdSesion();
		System.out.println("Entro por inciar Sesion");
		LogDatisa.getLoggerAplicacion().debug("Se ha iniciado una nueva sesion con identificador "+ idSesion);
		LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Se genera el id de Sesion", TipoLog.INFO));
		
	}
	
	/**
	 * Activates the open session for a user. It stores the credentials in global variables, signs
	 * the request, and asks the service which node should serve it. The reply can keep the current
	 * node, point temporarily or permanently to another host (which then needs a new session
	 * there), or fail, which raises GestorSeguridadException carrying the result code.
	 */
	public void activarSesion(String usuario, String contrasenha, String dominio) throws GestorSeguridadException, Exception {
		
		
		if (usuario!=null && contrasenha!=null) {
			VariablesGlobales.S_USUARIO_ACCIONES = usuario;
			VariablesGlobales.S_PASSWORD_ACCIONES = contrasenha;
			VariablesGlobales.S_DOMINIO = dominio;
			
			try {
				// The action signature is the base64 MD5 digest of user, password and operating
				// system account joined with nothing in between, e.g. "ana", "X1" and "ana" give
				// the digest of "anaX1ana". If MD5 is not available it becomes null instead of
				// failing.
				VariablesGlobales.S_MD5_ACCIONES = FuncionesFirmado.firmaMD5_base64(usuario + contrasenha + System.getProperty("user.name"));
			} catch (NoSuchAlgorithmException nsae) {
				VariablesGlobales.S_MD5_ACCIONES = null;
			}
		}
		LogDatisa.getLoggerAplicacion().debug("Iniciando activación de sesión");	
		
		// The operation carries the current idSesion, so iniciarSesion must have run first.
		DseguridadWSStub.SegurCliActivarSesion operacion = iniciarParametrosOperacion(usuario,contrasenha,dominio);
		prepararMd5Check(usuario, contrasenha, segRandom);
		// Check string for the node search: signature, then "sesion/", then the lower-cased
		// session id, then a fixed suffix. With user "Ana", password "X", random 7 and id "AB",
		// the part before the suffix is "anaX7/sesion/ab".
		String strMd5Check = md5Signature.concat(("sesion"+"/").toLowerCase() + operacion.getIdSesion().toLowerCase()+"serie6401"+"@@");
		operacion.setStrMd5Check(strMd5Check);
		
		DseguridadWSStub.SegurCliPingResponse respuesta = DseguridadWSStub.segurCliBuscarNodo(operacion,null);

		DseguridadWSStub.SegurCliObtenerAppPortResponse respuestaAppPort = null;
		if (respuesta.getResultado().equals("OK")) {

			// No redirection: the active saved connection stays, and its application port is taken
			// from the server unless that connection is set to use its own port.
			if (respuesta.getRedireccion().equals("SIN_REDIRECCION")) {
				Conexion conexion = Aplicacion.configConexiones.getConexiones().get(Aplicacion.configConexiones.getConexionActiva());
							

				if (!conexion.getPuertoServAppEspecifico()) {
					respuestaAppPort = DseguridadWSStub.segurCliObtenerAppPort(operacion, null);

					if (respuestaAppPort.getPuertoApp() != null)	{
						conexion.setPuertoSrvApp(respuestaAppPort.getPuertoApp().toString());
					}
				}
				
				LogDatisa.getLoggerAplicacion().debug("activacion Sin Redireccion");
				activacionSinRedireccion(usuario,contrasenha,dominio,operacion);

			} else {
				// A redirection without a host or security port cannot be followed, so the client
				// logs the failure and tries the stored connection instead.
				if(respuesta.getHost()==null || respuesta.getPortSeg() == null) {
					LogDatisa.getLoggerAplicacion().error("NODES_SEARCHING_ERROR");
					LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("NODES_SEARCHING_ERROR", TipoLog.ERROR));	
					activarSesionBckup();
				} else {
					int indiceConexionActiva 	= Aplicacion.configConexiones.getConexionActiva();
					Conexion conexion 			= Aplicacion.configConexiones.getConexiones().get(indiceConexionActiva);
					String puertoSrv = respuesta.getPortSeg().toString();
	
					// Temporary redirection: the current connection is pushed onto the stack
					// before it is overwritten, so it can be restored later, and the connection is
					// marked for temporary reconnection.
					if (respuesta.getRedireccion().equals("REDIRECCION_TEMPORAL")) {	
						registrarConexion(conexion);
						conexion.marcarComoTemporal();
						conexion.setModoReconexion(ConstantesFuncionServidor.I_RECONEXION_TEMPORAL);
	
					} else if (respuesta.getRedireccion().equals("REDIRECCION_PERMANENTE")) {						
						conexion.setServidorConexion(respuesta.getHost());
						if (respuesta.getPortSeg() != null) {
							conexion.setPuertoSrvSeg(respuesta.getPortSeg().toString());		
						}
						if (respuesta.getPortApp() != null) {
							conexion.setPuertoSrvApp(respuesta.getPortApp().toString());		
						}
						
						Aplicacion.configConexiones.actualizarConexion(conexion, indiceConexionActiva);
						TrataXMLConexiones.grabarConfiguracionXML(Aplicacion.configConexiones, Aplicacion.configConexiones.getFicheroXML());
					}
	
					// For both kinds of redirection the active connection now points to the
					// redirected host; the security port is replaced only when the server sent a
					// non-empty one.
					conexion.setServidorConexion(respuesta.getHost());
					if(!puertoSrv.equals("")) conexion.setPuertoSrvSeg(puertoSrv);
	
					// The old session id belongs to the previous node, so a new session is opened
					// on the new host. If that fails, a stored connection is used when there is
					// one; otherwise the error is reported as ERROR_REDIRECCION_PERMANENTE, even
					// after a temporary redirection.
					try {
						iniciarSesion();						
					}catch(Exception e) {
						if(pilaConexiones!=null && !pilaConexiones.isEmpty()) {
							activarSesionBckup();
							return;
						}
						else {
							LogDatisa.getLoggerAplicacion().error("ERROR_REDIRECCION_PERMANENTE");
							LogDatisa.getLoggerAplicacion().error(e);
							LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("ERROR_REDIRECCION_PERMANENTE", TipoLog.ERROR));
							throw new GestorSeguridadException("ERROR_REDIRECCION_PERMANENTE",null, e.getMessage());
						}
					}
	
					// New session id and random value mean the signature must be rebuilt. This
					// check string has no fixed suffix, unlike the node search request above.
					operacion.setIdSesion(idSesion);
					prepararMd5Check(usuario, contrasenha, segRandom);
					strMd5Check = md5Signature.concat(("sesion"+"/").toLowerCase() + operacion.getIdSesion().toLowerCase());
					operacion.setStrMd5Check(strMd5Check);
	
					if 	(!conexion.getPuertoServAppEspecifico()) {
						respuestaAppPort = DseguridadWSStub.segurCliObtenerAppPort(operacion, null);
						if (respuestaAppPort.getPuertoApp() != null)	{
							conexion.setPuertoSrvApp(respuestaAppPort.getPuertoApp().toString());
						}
					}
	
					// esReconexion false, so a successful activation on the redirected node also
					// runs the version check.
					realizarActivacion(usuario,contrasenha,dominio,operacion,false);
				}					
			}
			LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Sesión activada", TipoLog.INFO));	

		} else {

			// A non-OK node search ends the login with the server's result code and message,
			// passing user and domain for the error text.
			throw new GestorSeguridadException(respuesta.getResultado(),new String[]{usuario,dominio},respuesta.getMsjError()) ;
		}
		
	}	
	
	/**
	 * Switches to the connection on top of the stack. It first starts the connection timer (if not
	 * already running) with the current host and port and cancels the ping. With an empty stack it
	 * stops there and activates nothing. Otherwise it saves the current connection for later
	 * restore, points the active connection at the stored host and ports, opens a new session, and
	 * activates in offline reconnection mode without the version check.
	 */
	public void activarSesionBckup() throws GestorSeguridadException, Exception {		
		
		DseguridadWSStub.SegurCliObtenerAppPortResponse respuestaAppPort = null;
		Conexion conexion 			= Aplicacion.configConexiones.getConexiones().get(Aplicacion.configConexiones.getConexionActiva());
		
		if(!tempoConexion.estaEnEjecucion()) {
			// The port is parsed with Integer.parseInt, so a non-numeric value throws
			// NumberFormatException before any fallback happens.
			tempoConexion.iniciar(conexion.getServidorConexion(),Integer.parseInt(conexion.getPuerto2Conexion()),0);
			TempoPing.getInstante().cancelar();
		}
		
		if(pilaConexiones != null && !pilaConexiones.isEmpty()) {
			
			setUltimaConexionUtilizada(conexion);
						
			int indx = pilaConexiones.size() - 1;
			InfoConexion infConexion = pilaConexiones.get(indx);
			
			String usuario			= infConexion.getUsuario();
			String contrasenha		= infConexion.getContrasenha();
			String dominio			= infConexion.getDominio();
			String servidor			= infConexion.getServidor();
			String puertoSrv		= infConexion.getPuertoSrv();
			String puertoApp		= infConexion.getPuertoApp();
			
			conexion.setServidorConexion(servidor);
			if(!puertoSrv.equals("")) conexion.setPuertoSrvSeg(puertoSrv);
			
			
			// The session must be opened before the operation is built, because
			// iniciarParametrosOperacion copies the current idSesion.
			iniciarSesion();
			DseguridadWSStub.SegurCliActivarSesion operacion = iniciarParametrosOperacion(usuario,contrasenha,dominio);
			
			// A stored application port is reused; an empty one is asked from the server with the
			// new session.
			if(!puertoApp.equals(""))
				conexion.setPuertoSrvApp(puertoApp);
			else {
				respuestaAppPort = DseguridadWSStub.segurCliObtenerAppPort(operacion, null);
				if (respuestaAppPort.getPuertoApp() != null)	{
					conexion.setPuertoSrvApp(respuestaAppPort.getPuertoApp().toString());
				}				
			}
			conexion.setModoReconexion(ConstantesFuncionServidor.I_RECONEXION_OFFLINE);

			prepararMd5Check(usuario, contrasenha, segRandom);
			String strMd5Check = md5Signature.concat(("sesion"+"/").toLowerCase() + operacion.getIdSesion().toLowerCase());
			operacion.setStrMd5Check(strMd5Check);

			realizarActivacion(usuario,contrasenha,dominio,operacion,true);
		} 
	}
	
	/**
	 * Called when the main server is reachable again. It stops the fallback timer, shows a
	 * notification on the UI thread, and leaves the stack with a single entry: the connection
	 * saved by the last fallback. The saved snapshot is then cleared.
	 */
	public void reestablecerSesionPrincipal() throws GestorSeguridadException, Exception {

		if(tempoConexion.estaEnEjecucion()) tempoConexion.cancelar();
		
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				mostrarMensajeNotificacion("La conexión con el servidor se ha restablecido");
			}
		});
		
		pilaConexiones.clear();
		pilaConexiones.add(ultimaConexion);
		ultimaConexion = null;
	}
	
	/**
	 * Sends the activation and turns every result other than OK into GestorSeguridadException.
	 * ERROR and AUTH_FAIL carry the user (and domain for ERROR) for the message, and AUTH_FAIL is
	 * also logged. Only on a first login, not on a reconnection, does it go on to compare
	 * versions, which may end the process to update.
	 */
	private void realizarActivacion(String usuario, String contrasenha, String dominio, DseguridadWSStub.SegurCliActivarSesion operacion,boolean esReconexion) throws Exception {
		
		DseguridadWSStub.SegurCliActivarSesionResponse response  = DseguridadWSStub.segurCliActivarSesion(operacion);

		String contestacion = response.getResultado();
		if (contestacion.equals("ERROR")){
			throw new GestorSeguridadException("ERROR",new String[]{usuario,dominio},response.getMsjError()) ;
		}
		else {
			if (contestacion.equals("NO_SESSION") ) {
				throw new GestorSeguridadException("NO_SESSION",null,response.getMsjError()) ;
			}
			else { 
				if (contestacion.equals("OK") ) {
					
				} else if (contestacion.equals("AUTH_FAIL")) {
					LogDatisa.getLoggerAplicacion().error("Las credenciales del login usuario/contraseña no son correctas");
					LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Las credenciales del login usuario/contraseña no son correctas", TipoLog.ERROR));					
					throw new GestorSeguridadException("AUTH_FAIL",new String[]{usuario},response.getMsjError()) ;
				} else if (contestacion.equals("ERROR")) {
					throw new GestorSeguridadException("ERROR",new String[]{usuario,dominio},response.getMsjError()) ;	
				} else {
					throw new GestorSeguridadException(contestacion,null,response.getMsjError()) ;
				}
			}
		}
		LogDatisa.getLoggerAplicacion().debug("Se ha validado el usuario "+usuario+" en la sesión "+idSesion.toString() + " para el dominio "+dominio);
		LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Se ha validado el usuario "+usuario+" en la sesión "+idSesion.toString() + " para el dominio "+dominio, TipoLog.INFO));		
		// Reconnections skip the version check so that a fallback never starts an update.
		if(!esReconexion)
			comprobarNecesidadActualizacion(response.getVersionServidor(), response.getVersionMinimaCliente(), response.getVersionClienteInstalada(), response.getVersionClienteMinimaLite());
	}
	
	
	

	/**
	 * Same result handling as realizarActivacion for the path without redirection, except that the
	 * version check always runs and no success metric is logged here.
	 */
	private void activacionSinRedireccion(String usuario, String contrasenha, String dominio, DseguridadWSStub.SegurCliActivarSesion operacion) throws Exception {
		
		DseguridadWSStub.SegurCliActivarSesionResponse response  = DseguridadWSStub.segurCliActivarSesion(operacion);

		String contestacion = response.getResultado();
		if (contestacion.equals("ERROR")){
			throw new GestorSeguridadException("ERROR",new String[]{usuario,dominio},response.getMsjError()) ;
		}
		else {
			if (contestacion.equals("NO_SESSION") ) {
				throw new GestorSeguridadException("NO_SESSION",null,response.getMsjError()) ;
			}
			else { 
				if (contestacion.equals("OK") ) {
					
				} else if (contestacion.equals("AUTH_FAIL")) {
					LogDatisa.getLoggerAplicacion().error("Las credenciales del login usuario/contraseña no son correctas");
					LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Las credenciales del login usuario/contraseña no son correctas", TipoLog.ERROR));					
					throw new GestorSeguridadException("AUTH_FAIL",new String[]{usuario},response.getMsjError()) ;
				} else {
					throw new GestorSeguridadException(contestacion,null,response.getMsjError()) ;
				}
			}
		}
		LogDatisa.getLoggerAplicacion().debug("Se ha validado el usuario "+usuario+" en la sesión "+idSesion.toString() + " para el dominio "+dominio);
		
		comprobarNecesidadActualizacion(response.getVersionServidor(), response.getVersionMinimaCliente(), response.getVersionClienteInstalada(), response.getVersionClienteMinimaLite());
	}
	
	/**
	 * Builds the activation request from the operating system name, the current session id and the
	 * given credentials. The check string is added later by the caller, once the signature is
	 * ready.
	 */
	private DseguridadWSStub.SegurCliActivarSesion iniciarParametrosOperacion(String usuario, String contrasenha, String dominio) throws Exception {
		DseguridadWSStub.SegurCliActivarSesion operacion = new DseguridadWSStub.SegurCliActivarSesion();
		String sistemaOp = InformacionSistema.getInstante().getSO();

		operacion.setOperativo(sistemaOp);
		operacion.setIdSesion(idSesion);
		operacion.setNombre(usuario);
		operacion.setPassword(contrasenha);
		operacion.setDominio(dominio);
		
		return operacion;
	}

	/**
	 * Pushes a snapshot of the given connection (credentials, host, both ports and current session
	 * id, marked as not a backup) onto the stack, so activarSesionBckup can return to it.
	 */
	private void registrarConexion(Conexion conexion){
		
		InfoConexion conexionBase = new InfoConexion(
				conexion.getUsuarioConexion(),
				conexion.getClaveUsuario(),
				conexion.getDominioConexion(),
				conexion.getServidorConexion(),
				conexion.getPuerto2Conexion(),
				conexion.getPuerto1Conexion());
		conexionBase.setIdSesion(idSesion);
		conexionBase.setEsConexionRespaldo(false);
		pilaConexiones.add(conexionBase);
	}
	
/**
 * Same snapshot as registrarConexion, but kept in ultimaConexion instead of on the stack;
 * reestablecerSesionPrincipal uses it.
 */
private void setUltimaConexionUtilizada(Conexion conexion){
		
		ultimaConexion = new InfoConexion(
				conexion.getUsuarioConexion(),
				conexion.getClaveUsuario(),
				conexion.getDominioConexion(),
				conexion.getServidorConexion(),
				conexion.getPuerto2Conexion(),
				conexion.getPuerto1Conexion());
		ultimaConexion.setIdSesion(idSesion);
		ultimaConexion.setEsConexionRespaldo(false);
	}
	
	
	/**
	 * Non-interactive login: a fresh session and then activation, with errors passed straight to
	 * the caller and no login window.
	 */
	public void activarSesionLineaComando(String usuario, String contrasenha, String dominio) throws GestorSeguridadException,Exception {
		
		iniciarSesion();

		activarSesion(usuario,contrasenha,dominio);
		
	}
	
	public String getIdSesion() {
		return this.idSesion;
	}
 	
	/**
	 * Compares the versions the server reports with this client's version and the server version
	 * this client needs. A server that is too old makes the client exit. A client below the
	 * server's minimum must update or exit. A newer client on the server is offered as an optional
	 * update. Whether the light update without libraries may be offered depends on the minimum
	 * light version. Any exception, including the null that getNumeroVersion returns for an
	 * unparsable version, becomes DOWNLOAD_CHECK_ERROR.
	 */
	private void comprobarNecesidadActualizacion(String strVersionServidor,String strVersionMinimaClienteSoportadaPorServidor, String strVersionClienteInstaladaEnServidor, String strVersionMinimaClienteLite) throws GestorSeguridadException {
		try {
			String strVersionCliente 								= InformacionSistema.getInstante().getVersionCliente().trim();
			NumVersion versionCliente 								= getNumeroVersion(strVersionCliente);
			String strVersionServidorRequeridaPorCliente 			= InformacionSistema.getVersionServidorNecesaria();
			NumVersion versionServidorRequeridaPorCliente 			= getNumeroVersion(strVersionServidorRequeridaPorCliente);
			
			LogDatisa.getLoggerAplicacion().debug("Información del cliente: nº de versión --> " + strVersionCliente + " min servidor --> " + strVersionServidorRequeridaPorCliente);
			
			
			
			NumVersion versionClienteMinimaSoportadaPorServidor 	= getNumeroVersion(strVersionMinimaClienteSoportadaPorServidor);
			NumVersion versionClienteInstaladaEnServidor 			= getNumeroVersion(strVersionClienteInstaladaEnServidor);
			NumVersion versionServidor 								= getNumeroVersion(strVersionServidor);

			boolean bSePuedeActualizarConVersionLite = false;
			if(strVersionMinimaClienteLite!=null){
				NumVersion versionClienteMinimaLite		= null;
				// The light minimum is parsed only if its format passes validation; otherwise the
				// light update is never offered.
				if (DseguridadWSStub.validarFormato(strVersionMinimaClienteLite)) {
					versionClienteMinimaLite 				= getNumeroVersion(strVersionMinimaClienteLite);
				}
				
				if(versionClienteMinimaLite == null) {
					// Versión lite con formato no válido: no se ofrece la actualización ligera
				}
				else if(versionClienteMinimaLite.estable && versionClienteMinimaLite.iNumVersionEstable <= versionCliente.iNumVersionEstable) {
					bSePuedeActualizarConVersionLite = true;
				}
				else if(!versionClienteMinimaLite.estable && !versionCliente.estable){
					if(versionClienteMinimaLite.iNumVersionNoEstable <= versionCliente.iNumVersionNoEstable)
						bSePuedeActualizarConVersionLite = true;
				}
			}
			
			LogDatisa.getLoggerAplicacion().debug("Información del servidor: nº de versión --> " + strVersionServidor + " min cliente --> " + strVersionMinimaClienteSoportadaPorServidor + " min cliente instalada --> "+ strVersionClienteInstaladaEnServidor+ " min cliente lite --> "+strVersionMinimaClienteLite);
			
			// The client cannot work with a server older than the one it needs, so it shows an
			// error, frees the screens and exits.
			if (versionServidor.iNumVersionEstable < versionServidorRequeridaPorCliente.iNumVersionEstable) {
				FuncionesGraficas.mostrarMensaje(GestorPantallas.getInstance().getShellVentanaEscritorio(), "Error", "Intentando conectar cliente con versión de servidor anterior." + "\nVersión servidor: " +  strVersionServidor + "\nVersion servidor requerida: " + strVersionServidorRequeridaPorCliente, SWT.ICON_ERROR);
				GestorPantallas.getInstance().liberarPantallas();
				System.exit(-1);
			}			

			// Below the server's minimum, the user can either update (realizarActualizacion always
			// ends the process) or quit.
			if (versionCliente.iNumVersionEstable < versionClienteMinimaSoportadaPorServidor.iNumVersionEstable) {
				String strMsj = "Para trabajar con esta versión de servidor necesita la versión de cliente: " + strVersionMinimaClienteSoportadaPorServidor + ". Versión instalada: " + strVersionCliente;
				LogDatisa.getLoggerAplicacion().error(strMsj);
				strMsj+= "\n\n¿Desea instalar la actualización ahora?";
				int respuesta = FuncionesGraficas.mostrarMensaje(GestorPantallas.getInstance().getShellVentanaEscritorio(), "Aviso", strMsj, SWT.ICON_WARNING | SWT.YES | SWT.NO);
				if(respuesta == SWT.YES) {
					realizarActualizacion(bSePuedeActualizarConVersionLite);
				}
				else {
					LogDatisa.getLoggerAplicacion().error("El usuario no desea actualizar el cliente");
					GestorPantallas.getInstance().liberarPantallas();
					System.exit(-1);
				}
			}			
			
			if(((versionClienteInstaladaEnServidor.estable) && (versionCliente.iNumVersionEstable < versionClienteInstaladaEnServidor.iNumVersionEstable)) ||
				(!versionClienteInstaladaEnServidor.estable && ((versionCliente.estable && versionCliente.iNumVersionEstable == versionClienteInstaladaEnServidor.iNumVersionEstable) || (!versionCliente.estable && versionCliente.iNumVersionNoEstable < versionClienteInstaladaEnServidor.iNumVersionNoEstable)))) {
				String strMsj = "Existe una versión de cliente posterior en el servidor." + "\nVersión disponible en servidor: " +  strVersionClienteInstaladaEnServidor + "\nVersion instalada: " + strVersionCliente;
				LogDatisa.getLoggerAplicacion().error(strMsj);
				strMsj+= "\n\n¿Desea actualizar ahora?";
				int respuesta = FuncionesGraficas.mostrarMensaje(GestorPantallas.getInstance().getShellVentanaEscritorio(), "Aviso", strMsj, SWT.ICON_WARNING | SWT.YES | SWT.NO);
				if(respuesta == SWT.YES) {
					realizarActualizacion(bSePuedeActualizarConVersionLite);
				}
			}
			
			
			
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
			throw new GestorSeguridadException("DOWNLOAD_CHECK_ERROR",null,null) ;
		}
		
	}
	
	/**
	 * Runs the update and never returns: every path ends in System.exit. The user may choose the
	 * light package when it is allowed. The update window gets the choice and the session id.
	 * Afterwards the zip at strRutaDescarga is unpacked into the working directory, the new client
	 * is relaunched, the zip is deleted and the process ends.
	 */
	private void realizarActualizacion(boolean bSugerirNoDescargarLibs) {		
		LogDatisa.getLoggerAplicacion().debug("Iniciando actualización de cliente");
		LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Iniciando actualización de cliente", TipoLog.INFO));		
		Paths.get(System.getProperty("user.dir"),"jre8");
		
		Path rutaZipJavaWindows = null;
		Path rutaZipJavaMac = null;
		
		boolean bDescargarSinLibs = false;
		if(bSugerirNoDescargarLibs) {
			int respuesta = FuncionesGraficas.mostrarMensaje(GestorPantallas.getInstance().getShellVentanaEscritorio(), "Información", "¿Desea descargar la versión ligera sin actualización de librerias?", SWT.YES | SWT.NO | SWT.ICON_INFORMATION);
			if(respuesta==SWT.YES) bDescargarSinLibs = true;
		}
			
		// The unpacking below reads strRutaDescarga as soon as this window is done, so the zip
		// must be at that path by then.
		new SplashActualizandoEjecutable(GestorPantallas.getInstance().getShellVentanaEscritorio(), bDescargarSinLibs, idSesion,null); 
		
		boolean bCorrecto = false;
		if(bDescargarSinLibs) {
			LogDatisa.getLoggerAplicacion().debug("Descomprimiendo actualización sin libs en:  " + FuncionesFicheros.obtenerPathFicheroSinNombreFichero(strRutaDescarga));
			LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Descomprimiendo actualización sin libs en:  " + FuncionesFicheros.obtenerPathFicheroSinNombreFichero(strRutaDescarga), TipoLog.INFO));	
			// The light and full packages are unpacked by two different helpers into the same
			// folder that holds the zip.
			bCorrecto = FuncionesFicheros.descomprimirFicheroZipEnRuta(strRutaDescarga, FuncionesFicheros.obtenerPathFicheroSinNombreFichero(strRutaDescarga));
		}
		else {
			LogDatisa.getLoggerAplicacion().debug("Descomprimiendo actualización completa en:  " + FuncionesFicheros.obtenerPathFicheroSinNombreFichero(strRutaDescarga));
			LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Descomprimiendo actualización completa en:  " + FuncionesFicheros.obtenerPathFicheroSinNombreFichero(strRutaDescarga), TipoLog.INFO));	
			bCorrecto = FuncionesFicheros.descomprimirFicheroZipSinDirectorios(strRutaDescarga, FuncionesFicheros.obtenerPathFicheroSinNombreFichero(strRutaDescarga),Optional.empty(),Optional.empty());
		}
		
		// Only an unpack that succeeds leads to a relaunch. A failed unpack, or a failed relaunch,
		// is logged as fatal and exits with -1 without deleting the zip.
		if(bCorrecto) {
			
			try {
				ArrancaCliente.init();
			} catch (Exception e) {
				LogDatisa.getLoggerAplicacion().fatal("Imposible relanzar ejecución de cliente actualizado");
				LogDatisa.getLoggerMetricad().fatal(MetricadMgr.getInstance().generarStringLog("Imposible relanzar ejecución de cliente actualizado", TipoLog.FATAL));	
				GestorPantallas.getInstance().liberarPantallas();
				System.exit(-1);
			}
		} else {
			LogDatisa.getLoggerAplicacion().fatal("Imposible descomprimir fichero con la actualización del cliente");
			LogDatisa.getLoggerMetricad().fatal(MetricadMgr.getInstance().generarStringLog("Imposible descomprimir fichero con la actualización del cliente", TipoLog.FATAL));	
			GestorPantallas.getInstance().liberarPantallas();
			System.exit(-1);
		}
		
		LogDatisa.getLoggerAplicacion().debug("Finalizamos cliente viejo tras la actualización");
		LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Finalizamos cliente viejo tras la actualización", TipoLog.INFO));
		FuncionesFicheros.eliminaFile(strRutaDescarga);
		if(rutaZipJavaWindows != null) FuncionesFicheros.eliminaFile(rutaZipJavaWindows.toString());
		if(rutaZipJavaMac != null) FuncionesFicheros.eliminaFile(rutaZipJavaMac.toString());
		GestorPantallas.getInstance().liberarPantallas();
		System.exit(-1);
	}
	
	
	/**
	 * Downloads the update in parts, checking a ticket on each. The first request (part 0,
	 * operation id 0) returns the number of parts, an operation id and the first chunk; each later
	 * part is fetched with that id and appended to strRutaDescarga. It relies on the static
	 * signature from the last activation. Any failure becomes DOWNLOAD_ERROR.
	 */
	public static String iniciarDescargaActualizacionCliente(SplashActualizandoEjecutable ventanaProgreso, boolean bVersionSinLibs, String idSesion, GestorTicketsSeguridad gestorTickets) throws GestorSeguridadException {
		LogDatisa.getLoggerAplicacion().debug("Iniciando descarga de actualización: Fichero: " + strRutaDescarga);	
		LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Iniciando descarga de actualización: Fichero: " + strRutaDescarga, TipoLog.INFO));			
		if(bVersionSinLibs)	{	
			LogDatisa.getLoggerAplicacion().debug("Solicitando versión sin libs");
			LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Solicitando versión sin libs", TipoLog.INFO));				
		}
		else {
			LogDatisa.getLoggerAplicacion().debug("Solicitando versión con libs");	
			LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Solicitando versión con libs", TipoLog.INFO));				
		}
		
		
		
		try {						
			
			int indiceParteASolicitar = 0;
			DseguridadWSStub.SegurCliActualizar operacion = new DseguridadWSStub.SegurCliActualizar();
			operacion.setIdSesion(idSesion);
			operacion.setIdOperacion(Integer.valueOf(0));	
			operacion.setTicket(gestorTickets.obtenerTicket());
			operacion.setVersionSinLibs(bVersionSinLibs);
			operacion.setNumParteSolicitada(indiceParteASolicitar);
			String strMd5Check = md5Signature.concat(("CliActualizarCliente").toLowerCase());
			operacion.setStrMd5Check(strMd5Check);
			DseguridadWSStub.SegurCliActualizarResponse response = DseguridadWSStub.segurCliActualizar(operacion);
			String contestacion = response.getResultado();
			String ticketServidor = response.getTicket();
			int partes = response.getNumPartes();			
			ventanaProgreso.setNumPartes(partes);
			
			// The server's ticket is checked before its result code, so a bad ticket is reported
			// even when the result is OK.
			if(!gestorTickets.esTicketValido(ticketServidor)){
				LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error al recibir fichero de actualizacion. Se ha recibido un ticket no valido", TipoLog.ERROR));						
				throw new Exception("Error al recibir fichero de actualizacion. Se ha recibido un ticket no valido");
			}
			
			if(!contestacion.equals("OK")) {
				LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error al recibir fichero de actualizacion", TipoLog.ERROR));					
				throw new Exception("Error al recibir fichero de actualizacion.");
			}
						
			String ficheroBase64 = response.getFichero();
			byte[] datosFichero = FuncionesBase64.decodificarDeBase64(ficheroBase64);
			OutputStream fichero = new FileOutputStream (strRutaDescarga);
			fichero.write(datosFichero);
			
			// Part 0 is already written, so the loop starts at 1: with 3 parts it fetches 1 and 2;
			// with 0 or 1 parts it fetches nothing.
			for (indiceParteASolicitar++; partes > indiceParteASolicitar; indiceParteASolicitar++) {	
				ventanaProgreso.refrescarNumeroDeParte(indiceParteASolicitar);
				byte[] parte = obtenerParteFicheroActualizacion(indiceParteASolicitar, response.getIdOperacion(),idSesion,bVersionSinLibs, gestorTickets);				
				fichero.write(parte);	
			} 
			
			
			fichero.close();
			LogDatisa.getLoggerAplicacion().debug("Fichero de actualizacion del cliente guardado en : "+strRutaDescarga);		
			LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Fichero de actualizacion del cliente guardado en : "+strRutaDescarga, TipoLog.INFO));			
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Imposible descargar actualización." + e.getMessage());	
			LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Imposible descargar actualización", TipoLog.ERROR));			
			LogDatisa.getLoggerAplicacion().error(e);		
			throw new GestorSeguridadException("DOWNLOAD_ERROR",null,null) ;
		}	
		
		return strRutaDescarga;

	}
	
	/**
	 * Other update download: it sends the platform in the request. A permanent redirection sends
	 * the client to the FTP download, which ends the process. Otherwise it gets the file through
	 * the generic file-receive operation, writes it to strRutaDescarga and closes the session. Any
	 * failure becomes DOWNLOAD_ERROR.
	 */
	public static void iniciarDescargaActualizacionClienteAlt(SplashActualizandoEjecutable ventanaProgreso, boolean bVersionSinLibs, String idSesion) throws GestorSeguridadException {
		LogDatisa.getLoggerAplicacion().debug("Iniciando descarga de actualización: Fichero: " + strRutaDescarga);	
		if(bVersionSinLibs)	{	
			LogDatisa.getLoggerAplicacion().debug("Solicitando versión sin libs");
		}
		else {
			LogDatisa.getLoggerAplicacion().debug("Solicitando versión con libs");	
		}
		
		try {		
			String plataforma = InformacionSistema.getInfoPlataforma();
			int indiceParteASolicitar = 0;
			DseguridadWSStub.SegurCliActualizar operacionAct = new DseguridadWSStub.SegurCliActualizar();
			String strMd5Check = md5Signature.concat(("CliActualizarCliente").toLowerCase());
			operacionAct.setStrMd5Check(strMd5Check);
			operacionAct.setIdSesion(idSesion);
			operacionAct.setVersionSinLibs(bVersionSinLibs);
			operacionAct.setPlataforma(plataforma);
			
			DseguridadWSStub.SegurCliActualizarResponse response = DseguridadWSStub.segurCliActualizarAlt(operacionAct);
			String contestacion = response.getResultado();
			// The operation id from the update request identifies the file for the receive request
			// below and for every later part.
			Integer idOperacion = response.getIdOperacion();
			
			if(contestacion.equals("REDIRECCION_PERMANENTE")){
				ejecutaDescargaDesdeFTP();
			} else {
				DseguridadWSStub.SegurCliRecibirFicheroDeServer operacionRecibir = new DseguridadWSStub.SegurCliRecibirFicheroDeServer();
				operacionRecibir.setIdSesion(idSesion);	
				operacionRecibir.setIdOperacion(idOperacion);
				operacionRecibir.setNumParteSolicitada(indiceParteASolicitar);
				strMd5Check = md5Signature.concat(("CliRecibirFicheroDeServer").toLowerCase());
				operacionRecibir.setStrMd5Check(strMd5Check);
				DseguridadWSStub.SegurCliRecibirFicheroDeServerResponse responseRecibir = DseguridadWSStub.segurCliRecibirFicheroDeServer(operacionRecibir);
				contestacion = responseRecibir.getResultado();
				int partes = responseRecibir.getNumPartes();
				ventanaProgreso.setNumPartes(partes);										
				LogDatisa.getLoggerAplicacion().debug("Comprobando respuesta de seguridad");
				if (contestacion.equals("OK")) {
					
				}
				else {
					throw new GestorSeguridadException(contestacion,null,responseRecibir.getMsjError()) ;
				}
				LogDatisa.getLoggerAplicacion().debug("Respuesta de seguridad comprobada");
						
				String ficheroBase64 = responseRecibir.getFichero();
				String nombreFicheroDesdeServidor = responseRecibir.getNombreFichero();
				byte[] datosFichero = FuncionesBase64.decodificarDeBase64(ficheroBase64);
				OutputStream fichero = null;			
				
				boolean bDescargarFichero = true;
				// Output goes to strRutaDescarga whenever that path is set; the server's file name
				// is checked only when the path is empty.
				if(strRutaDescarga!=null && !strRutaDescarga.equals(""))
					fichero = new FileOutputStream (strRutaDescarga);
				else if(nombreFicheroDesdeServidor!=null && !nombreFicheroDesdeServidor.equals(""))
					fichero = new FileOutputStream (strRutaDescarga);
				else {
					LogDatisa.getLoggerAplicacion().info("No tenemos nombre de fichero que nos envie el servidor. El fichero a descargar esta vacío");
					bDescargarFichero = false;
				}
					
				// The close request is built with the session id passed in, not with the instance
				// field, because this method is static.
				DseguridadWSStub.SegurCliCerrarSesion operacion = new DseguridadWSStub.SegurCliCerrarSesion();
				strMd5Check = md5Signature.concat(("CliCerrarSesion").toLowerCase());
				operacion.setStrMd5Check(strMd5Check);
				operacion.setIdSesion(idSesion);
				if(bDescargarFichero) {
					fichero.write(datosFichero);
					for (indiceParteASolicitar++; partes > indiceParteASolicitar; indiceParteASolicitar++) {	
						ventanaProgreso.refrescarNumeroDeParte(indiceParteASolicitar);
						// Later parts use the file-receive operation through
						// obtenerParteFicheroActualizacionAlt, with the operation id from the
						// first update response and no ticket.
						byte[] parte = obtenerParteFicheroActualizacionAlt(indiceParteASolicitar, response.getIdOperacion(),idSesion,bVersionSinLibs, null);				
						fichero.write(parte);	
					} 
					fichero.close();
					LogDatisa.getLoggerAplicacion().debug("Fichero de actualizacion del cliente guardado en : "+strRutaDescarga);						
					DseguridadWSStub.segurCliCerrarSesion(operacion);
				}
				DseguridadWSStub.segurCliCerrarSesion(operacion);			
			}	
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Imposible descargar actualización." + e.getMessage());		
			LogDatisa.getLoggerAplicacion().error(e);	
			LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Imposible descargar actualización", TipoLog.ERROR));
			throw new GestorSeguridadException("DOWNLOAD_ERROR",null,null) ;
		}	
	}
	
	/**
	 * Opens its own Display and a small window with a progress bar and a label, then runs the FTP
	 * update. A helper thread only posts the work back with asyncExec, so the download runs on
	 * this display's thread while the loop below dispatches events. Every path of
	 * actualizaClientePorFTP calls System.exit, so the loop ends with the process.
	 */
	private static void ejecutaDescargaDesdeFTP() {
		final Display display = new Display ();
		final Shell shell = new Shell(display);	
		FillLayout layoutVertica_1 = new FillLayout(SWT.VERTICAL);
		layoutVertica_1.marginWidth = 20;
		layoutVertica_1.marginHeight = 20;
		shell.setLayout(layoutVertica_1);
		
		GridLayout gridLayout_layoutConexiones = new GridLayout(1, true);
		gridLayout_layoutConexiones.marginWidth = 10;
		gridLayout_layoutConexiones.marginHeight = 10;
		gridLayout_layoutConexiones.horizontalSpacing = 10;
		gridLayout_layoutConexiones.verticalSpacing = 10;
		
		final ProgressBar bar = new ProgressBar (shell, SWT.SMOOTH );

	    bar.setBounds (bar.getBounds ().x+100,bar.getBounds ().y+20, 500,bar.getBounds ().height);
	    bar.pack();
	    bar.setToolTipText ("Texto tooltip");
		shell.setText("Descargando e Instalando nueva versión");
		shell.setBounds (130, 130, 550, 130);
	    
	    final Label labelDia = new Label(shell, SWT.CENTER);
	    labelDia.setText("Descargando Cliente serie 64 desde FTP");
	
	    FuncionesGraficas.centraVentana(shell);
	    
		shell.open ();
		new Thread () {
		      public void run () {
		          display.asyncExec (new Runnable () {
		    	  public void run () {
		    		  actualizaClientePorFTP(bar,labelDia);
		          }
		        });
		      }
		    }.start ();

		    while (!shell.isDisposed ()) {
		      if (!display.readAndDispatch ()) {display.sleep ();}
		    }
		display.dispose ();

	}
	
	/**
	 * Downloads the update zip from the FTP server to strRutaDescarga, showing progress on the bar
	 * and label, and unpacks it next to itself if the file exists. On success it relaunches the
	 * client, deletes the zip and exits with 0. If relaunching fails it exits with -1. If the file
	 * is missing or unpacking fails, it logs, deletes the zip and exits with 0.
	 */
	private static void actualizaClientePorFTP(ProgressBar bar, Label labelDia) {			
		String strFicheroActualizacion = InformacionSistema.getInfoFicheroActualizacionFTP();		
		FTPManager ftpManager = new FTPManager();
				
		String strClaveFTP = "FTP_PASSWORD";
		String strUsuarioFTP = "FTP_USER";
		String strServidorFTP = "ftp.updates.example";
		
		ftpManager.descargarActualizacion(strServidorFTP, strUsuarioFTP, strClaveFTP, strFicheroActualizacion, strRutaDescarga,Optional.of(bar), Optional.of(labelDia));		
		
		boolean correcto = false;
		File ficheroActualizacion = new File(strRutaDescarga);
		if(ficheroActualizacion!=null && ficheroActualizacion.exists())
			correcto = FuncionesFicheros.descomprimirFicheroZipSinDirectorios(strRutaDescarga, FuncionesFicheros.obtenerPathFicheroSinNombreFichero(strRutaDescarga), Optional.of(bar), Optional.of(labelDia));
		
		if(correcto) {			
			try {
				ArrancaCliente.init();
				FuncionesFicheros.eliminaFile(ficheroActualizacion.getAbsolutePath());
				System.exit(0);
			} catch (Exception e) {
				LogDatisa.getLoggerAplicacion().fatal("Imposible relanzar ejecución de cliente actualizado");
				LogDatisa.getLoggerMetricad().fatal(MetricadMgr.getInstance().generarStringLog("Imposible relanzar ejecución de cliente actualizado", TipoLog.FATAL));	
				GestorPantallas.getInstance().liberarPantallas();
				System.exit(-1);
			}
		} else {
			LogDatisa.getLoggerAplicacion().fatal("Imposible realizar la actualización del cliente a través del FTP con los datos: " + "\nServidor: "+strServidorFTP+"\nUser: "+strUsuarioFTP + "\nFichero: "+strFicheroActualizacion);
			LogDatisa.getLoggerMetricad().fatal(MetricadMgr.getInstance().generarStringLog("Imposible realizar la actualización del cliente a través del FTP con los datos: " + "\nServidor: "+strServidorFTP+"\nUser: "+strUsuarioFTP + "\nFichero: "+strFicheroActualizacion, TipoLog.FATAL));	
			FuncionesFicheros.eliminaFile(strRutaDescarga);
			GestorPantallas.getInstance().liberarPantallas();
			System.exit(0);
		}
	}
	

	/**
	 * Downloads server logs in parts; the three flags choose which logs the server includes. The
	 * first response gives the file name, the number of parts and the first chunk; the rest come
	 * from obtenerParteFicheroLog. Returns the path written; any failure becomes
	 * LOG_DOWNLOAD_ERROR.
	 */
	public String iniciarDescargaLogServidor(boolean servidor, boolean resdaweb, boolean metricas) throws GestorSeguridadException {
		String rutaDelFichero = Aplicacion.getInstante().getRutaHome();
		
		LogDatisa.getLoggerAplicacion().debug("Iniciando descarga del fichero de log del servidor");		
		LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Iniciando descarga del fichero de log del servidor", TipoLog.INFO));	
		
		try {		
			int indiceParteASolicitar = 0;
			
			DseguridadWSStub.SegurCliLog operacion = new DseguridadWSStub.SegurCliLog();
			String strMd5Check = md5Signature.concat(("CliLog").toLowerCase());
			operacion.setStrMd5Check(strMd5Check);
			operacion.setIdSesion(idSesion);
			operacion.setIdOperacion(0);
			operacion.setServidor(servidor);
			operacion.setResdaweb(resdaweb);
			operacion.setMetricas(metricas);			
			operacion.setNumParteSolicitada(indiceParteASolicitar);
			
			DseguridadWSStub.SegurCliLogResponse response = DseguridadWSStub.segurCliLog(operacion);
			// The server's file name is appended to the home path, so the home path is expected to
			// end with a separator; without a name the fixed default path is used. The path is
			// chosen before the result code is checked.
			if(response.getNombreFichero()!=null){
				rutaDelFichero += response.getNombreFichero();
			}
			else {
				rutaDelFichero = strRutaFicheroLogServidor;
				
			}
			String contestacion = response.getResultado();
			int partes = response.getNumPartes();
			if(!contestacion.equals("OK")) {
				throw new GestorSeguridadException(contestacion,null, response.getMsjError()) ;
			}
			
			String ficheroBase64 = response.getFichero();
			byte[] datosFichero = FuncionesBase64.decodificarDeBase64(ficheroBase64);
			OutputStream fichero = new FileOutputStream (rutaDelFichero);
			fichero.write(datosFichero);
			
			for (indiceParteASolicitar++; partes > indiceParteASolicitar; indiceParteASolicitar++) {					
				byte[] parte = obtenerParteFicheroLog(indiceParteASolicitar, response.getIdOperacion(),idSesion,servidor,resdaweb, metricas, null);				
				fichero.write(parte);					
			} 
			
			
			fichero.close();
			LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Fichero de log del servidor guardado en : "+rutaDelFichero, TipoLog.INFO));	
			LogDatisa.getLoggerAplicacion().debug("Fichero de log del servidor guardado en : "+rutaDelFichero);				
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Imposible descargar fichero de log ." + e.getMessage());		
			LogDatisa.getLoggerAplicacion().error(e);	
			LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Imposible descargar fichero de log", TipoLog.ERROR));	
			throw new GestorSeguridadException("LOG_DOWNLOAD_ERROR",null,null) ;
		}	
		
		return rutaDelFichero;

	}
	
	
	/**
	 * Closes the current session on the server, if there is one, and the maintenance connection.
	 * Afterwards it always clears the id and drops the shared instance, so the next getInstancia
	 * starts from an empty state.
	 */
	public void cerrarSession() throws Exception {
	
		if (idSesion != null){			
			
			DseguridadWSStub.SegurCliCerrarSesion operacion = new DseguridadWSStub.SegurCliCerrarSesion();
			String strMd5Check = md5Signature.concat(("CliCerrarSesion").toLowerCase());
			operacion.setStrMd5Check(strMd5Check);
		    operacion.setIdSesion(idSesion);
		    
		    DseguridadWSStub.segurCliCerrarSesion(operacion);
	
			Ws_UTILS.closeConnectionMaintenance();
			LogDatisa.getLoggerAplicacion().debug("Se ha cerrado la sesión "+ idSesion);
			LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Se ha cerrado la sesión "+ idSesion, TipoLog.INFO));	
		    
		}
		idSesion = null;
		instancia = null;
		
	}

	/**
	 * Closes some other session by id on the server without changing this instance's id or the
	 * shared instance.
	 */
	public void cerrarSession(String sesionId) throws Exception {
	
		if (sesionId != null){			
			
			DseguridadWSStub.SegurCliCerrarSesion operacion = new DseguridadWSStub.SegurCliCerrarSesion();
			String strMd5Check = md5Signature.concat(("CliCerrarSesion").toLowerCase());
			operacion.setStrMd5Check(strMd5Check);
		    operacion.setIdSesion(sesionId);
		    
		    DseguridadWSStub.segurCliCerrarSesion(operacion);
	
			LogDatisa.getLoggerAplicacion().debug("Se ha cerrado la sesión "+ idSesion);
		    
		}
	}

	/**
	 * Uses the global option for server MD5.
	 */
	public String recibirFichero(int idOperacion, String strDirectorio, String strNombreFichero) throws Exception {
		return recibirFichero( idOperacion,  strDirectorio,  strNombreFichero,  ParametrosOpciones.B_USE_SERVER_MD5);
	}

	/**
	 * Downloads a server file for an operation into strDirectorio in parts. A non-empty caller
	 * name wins over the server's name, and with neither name nothing is written and null is
	 * returned. An Excel file that already exists outside the client's temporary data folder is
	 * copied aside first and merged with the download afterwards. Returns the server's name even
	 * when the file was saved under the caller's name.
	 */
	public String recibirFichero(int idOperacion, String strDirectorio, String strNombreFichero, boolean MD5 ) throws Exception {
		LogDatisa.getLoggerAplicacion().info(" INCIO - recibirFichero");
		LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Iniciando recepción de fichero "+strNombreFichero, TipoLog.INFO));
		boolean esExcel= false;
		File esExcelF = null;
		Path target = null;
		int indiceParteASolicitar = 0;
		DseguridadWSStub.SegurCliRecibirFicheroDeServer operacion = new DseguridadWSStub.SegurCliRecibirFicheroDeServer();
		operacion.setIdSesion(idSesion);
		operacion.setIdOperacion(idOperacion);
		operacion.setNumParteSolicitada(indiceParteASolicitar);
		
		String strMd5Check = md5Signature.concat(("CliRecibirFicheroDeServer").toLowerCase());
		operacion.setStrMd5Check(strMd5Check);
		
		DseguridadWSStub.SegurCliRecibirFicheroDeServerResponse response = DseguridadWSStub.segurCliRecibirFicheroDeServer(operacion);
		
		String contestacion = response.getResultado();		
		int partes = response.getNumPartes();
		
		LogDatisa.getLoggerAplicacion().debug("Comprobando respuesta de seguridad");
		if (contestacion.equals("OK")) {
			
		}
		else {
			throw new GestorSeguridadException(contestacion,null,response.getMsjError()) ;
		}
		LogDatisa.getLoggerAplicacion().debug("Respuesta de seguridad comprobada");
				
		String ficheroBase64 = response.getFichero();
		String nombreFicheroDesdeServidor = response.getNombreFichero();
		byte[] datosFichero = FuncionesBase64.decodificarDeBase64(ficheroBase64);
		OutputStream fichero = null;

		boolean bDescargarFichero = true;
		if(strNombreFichero!=null && !strNombreFichero.equals("")) {
			esExcelF = new File(strDirectorio +File.separator+strNombreFichero);
			// Merging only happens for an existing .xls or .xlsx file that is not under the client
			// data path in the user home; downloads into that temporary area simply overwrite.
			if(esExcelF.exists() && ( strNombreFichero.endsWith(".xls")|| 
										strNombreFichero.endsWith(".xlsx")) 
													&&!EsRutaTemporal(strDirectorio)){
				// The copy must be taken before the FileOutputStream below truncates the existing
				// file.
				target = crearCopia(strDirectorio, strNombreFichero);
				esExcel=true;
			}
			fichero = new FileOutputStream (strDirectorio +File.separator+strNombreFichero);
			}
		else if(nombreFicheroDesdeServidor!=null && !nombreFicheroDesdeServidor.equals("")) {
		fichero = new FileOutputStream (strDirectorio +File.separator+nombreFicheroDesdeServidor);
		}
		else {
			LogDatisa.getLoggerAplicacion().info("No tenemos nombre de fichero que nos envie el servidor. El fichero a descargar esta vacío");
			LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("El fichero a descargar esta vacío", TipoLog.ERROR));	
			bDescargarFichero = false;
		}
		if ( bDescargarFichero) {
			fichero.write(datosFichero);
			// Part 0 came with the first response, so the loop fetches parts 1 to partes-1 through
			// obtenerParteFichero and appends them in order.
			for (indiceParteASolicitar++; partes > indiceParteASolicitar; indiceParteASolicitar++) {	
				byte[] parte = obtenerParteFichero(indiceParteASolicitar, idOperacion);
				fichero.write(parte);
			}
			fichero.close();
			
			// The merge runs after the stream is closed, so it reads the complete downloaded
			// workbook.
			if(esExcel)
				mergeExcels(strDirectorio, strNombreFichero, target);
			
			LogDatisa.getLoggerAplicacion().debug("Fichero recibido grabado a disco");
			LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Fichero recibido grabado a disco", TipoLog.INFO));
			return nombreFicheroDesdeServidor;
		}
		return null;
	}

	/**
	 * Copies the existing file into Datos/tempadjuntos under the client data folder in the user
	 * home, replacing any earlier copy with the same name, and returns where it went.
	 */
	private Path crearCopia(String strDirectorio, String strNombreFichero) throws IOException {
		
		Path target = FileSystems.getDefault().getPath(System.getProperty("user.home")+File.separator+ConstantesFicherosAplicacion.versionCliente+
				File.separator+"Datos"+File.separator+"tempadjuntos"+File.separator+strNombreFichero);
		Files.copy(FileSystems.getDefault().getPath(strDirectorio+File.separator+strNombreFichero), target, StandardCopyOption.REPLACE_EXISTING);
		return target;
	}

	/**
	 * Plain substring test, so any directory whose path contains the client data folder path
	 * counts as temporary.
	 */
	private boolean EsRutaTemporal(String strDirectorio) {
		String rutatemporalDeDatos = System.getProperty("user.home")+File.separator+ConstantesFicherosAplicacion.versionCliente;
		if(strDirectorio.contains(rutatemporalDeDatos)) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a new workbook of the type matching the extension, with HSSF for .xls and XSSF
	 * otherwise. The saved earlier copy is merged first and the new download second, then the
	 * result replaces the downloaded file. If merging throws, the error is logged and the plain
	 * download stays as it is.
	 */
	private void mergeExcels(String strDirectorio, String strNombreFichero, Path rutatemporalDeDatos ) throws FileNotFoundException, IOException {
		Workbook libro=null, libroSalida;
		if(FilenameUtils.getExtension(strNombreFichero).equals("xls")) 	
		{
			libroSalida = new HSSFWorkbook();
		}	
		else 
			libroSalida = new XSSFWorkbook();
		ArrayList<InputStream> lista = new ArrayList<InputStream>();
		lista.add(new FileInputStream(rutatemporalDeDatos.toString()));
		lista.add(new FileInputStream(strDirectorio+File.separator+strNombreFichero));
		try {
			libroSalida = CopySheets.mergeExcelFiles(libroSalida, lista);
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error al hacer merge de 2 excels", e);
			e.printStackTrace();
			libroSalida.close();
			return;
		}

		FileOutputStream archivoSalida = new FileOutputStream(strDirectorio+File.separator+strNombreFichero);
		libroSalida.write(archivoSalida);
		libroSalida.close();		
		archivoSalida.close();
	}


	/**
	 * Uses the global option for server MD5.
	 */
	public void enviarParteFichero(int idOperacion, int iParte, int iTotalPartes, String ficheroYPath) throws Exception {
		enviarParteFichero( idOperacion,  iParte,  iTotalPartes,  ficheroYPath,  ParametrosOpciones.B_USE_SERVER_MD5);
	}

	/**
	 * Uploads one part of a file: it reads block iParte of 512000 bytes, base64-encodes it,
	 * processes its line breaks and sends it with the part number and the total. A result other
	 * than OK throws a plain Exception. Only GestorSeguridadException is caught here, to log it
	 * before rethrowing.
	 */
	public void enviarParteFichero(int idOperacion, int iParte, int iTotalPartes, String ficheroYPath, boolean MD5) throws Exception {

		 
		DseguridadWSStub.SegurCliEnviarFicheroAServer operacion = new DseguridadWSStub.SegurCliEnviarFicheroAServer();
		String strMd5Check = md5Signature.concat(("CliEnviarFicheroAServer").toLowerCase());
		operacion.setStrMd5Check(strMd5Check);
		operacion.setIdOperacion(idOperacion);
		operacion.setIdSesion(idSesion);
		operacion.setNumParte(iParte);
		operacion.setTotalPartes(iTotalPartes);
		 
		// The 512000-byte block size must match the part count from enviarFichero, or the server
		// receives the wrong number of parts.
		byte[] parteFichero = FuncionesFicheros.leerParteFichero(ficheroYPath, iParte, iTotalPartes,512000);
		String contenidoFicheroBase64Dividido = FuncionesBase64.codificarABase64(parteFichero);
		operacion.setFicheroB64(FuncionesBase64.procesarSaltosLineaEnBase64(contenidoFicheroBase64Dividido));
		
		
		try {
			DseguridadWSStub.SegurCliEnviarFicheroAServerResponse response = DseguridadWSStub.segurCliEnviarFicheroAServer(operacion);
			String contestacion = response.getResultado();	
			
			if(!contestacion.equals("OK")) {
				LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error al enviar parte "+iParte+" de "+iTotalPartes+" del fichero: "+ ficheroYPath+" con idOperacion: "+idOperacion, TipoLog.ERROR));	
				throw new Exception("Error al enviar parte "+iParte+" de "+iTotalPartes+" del fichero: "+ ficheroYPath+" con idOperacion: "+idOperacion);
			}
			LogDatisa.getLoggerAplicacion().debug("Enviada parte "+iParte+ " de "+iTotalPartes+" del fichero "+ficheroYPath);
			LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Enviada parte "+iParte+ " de "+iTotalPartes+" del fichero "+ficheroYPath, TipoLog.INFO));	
		}catch(GestorSeguridadException e) {
			LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error enviando fichero al servidor",TipoLog.ERROR));
			LogDatisa.getLoggerAplicacion().error("Error enviando fichero al servidor");
			throw e;
		}
	}	
	
	/**
	 * Uploads a whole file as consecutive parts, using ceiling division by 512000: 1,100,000 bytes
	 * gives 2 full blocks with 76,000 bytes left over, so 3 parts numbered 0 to 2. An empty or
	 * missing file gives 0 parts and sends nothing. Any part that fails stops the loop with its
	 * exception.
	 */
	public void enviarFichero(int idOperacion, String ficheroYPath) throws Exception {
		File file = new File(ficheroYPath);
		int iTamFich = (int) file.length();
		int iNumBloques = iTamFich / 512000;
		if ((iTamFich % 512000) != 0) {
			iNumBloques++;
		}

		for (int i = 0; i < iNumBloques; i++) {
			enviarParteFichero(idOperacion,i,iNumBloques, ficheroYPath);
		}
	}
	
	
	/**
	 * Fetches one part of a file download with the instance's session and signature, and returns
	 * its decoded bytes; any result other than OK throws.
	 */
	private byte[] obtenerParteFichero( int numeroParte, int idOperacion) throws Exception {		
		LogDatisa.getLoggerAplicacion().debug("Descargando parte "+numeroParte+" del fichero");	
		LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Descargando parte "+numeroParte+" del fichero", TipoLog.INFO));	
		DseguridadWSStub.SegurCliRecibirFicheroDeServer operacion = new DseguridadWSStub.SegurCliRecibirFicheroDeServer();
		operacion.setIdSesion(idSesion);
		operacion.setIdOperacion(idOperacion);
		operacion.setNumParteSolicitada(numeroParte);
		
		String strMd5Check = md5Signature.concat(("CliRecibirFicheroDeServer").toLowerCase());
		operacion.setStrMd5Check(strMd5Check);
		
		DseguridadWSStub.SegurCliRecibirFicheroDeServerResponse response = DseguridadWSStub.segurCliRecibirFicheroDeServer(operacion);
		
		String contestacion = response.getResultado();		
		if (!contestacion.equals("OK")) {
			throw new Exception("Error al recibir la parte "+numeroParte+ " del fichero con idOperacion: " + idOperacion);
		}
				
		String parteFicheroBase64 = response.getFichero();		
		byte[] datosParteFichero = FuncionesBase64.decodificarDeBase64(parteFicheroBase64);
		return datosParteFichero;

	}
	
	
	/**
	 * Fetches one part of the update with a fresh ticket for each request. The server's ticket is
	 * checked before the result code, and the decoded bytes are returned. No check string is set
	 * on this request.
	 */
	private static byte[] obtenerParteFicheroActualizacion( int numeroParte, int idOperacion, String idSesion, boolean bVersionSinLibs, GestorTicketsSeguridad gestorTickets) throws Exception {		
		LogDatisa.getLoggerAplicacion().debug("Descargando parte "+numeroParte+" del fichero de actualizacion");	
		LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Descargando parte "+numeroParte+" del fichero de actualizacion", TipoLog.INFO));	
		DseguridadWSStub.SegurCliActualizar operacion = new DseguridadWSStub.SegurCliActualizar();
		operacion.setIdSesion(idSesion);
		operacion.setTicket(gestorTickets.obtenerTicket());
		operacion.setIdOperacion(idOperacion);
		operacion.setVersionSinLibs(bVersionSinLibs);
		operacion.setNumParteSolicitada(numeroParte);
		
		DseguridadWSStub.SegurCliActualizarResponse response = DseguridadWSStub.segurCliActualizar(operacion);
		
		String contestacion = response.getResultado();	
		String ticketServidor = response.getTicket();
		if(!gestorTickets.esTicketValido(ticketServidor)){
			LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error al recibir la parte "+numeroParte+ " del fichero de actualizacion. Se ha recibido un ticket no valido", TipoLog.ERROR));	
			throw new Exception("Error al recibir la parte "+numeroParte+ " del fichero de actualizacion. Se ha recibido un ticket no valido");
		}
		if (!contestacion.equals("OK")) {
			LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error al recibir la parte "+numeroParte+ " del fichero de actualizacion.", TipoLog.ERROR));	
			throw new Exception("Error al recibir la parte "+numeroParte+ " del fichero de actualizacion.");
		}
				
		String parteFicheroBase64 = response.getFichero();		
		byte[] datosParteFichero = FuncionesBase64.decodificarDeBase64(parteFicheroBase64);
		return datosParteFichero;

	}
	
	/**
	 * Fetches one update part through the file-receive operation, signed with the static
	 * signature; a result other than OK throws with the part number and operation id.
	 */
	private static byte[] obtenerParteFicheroActualizacionAlt( int numeroParte, int idOperacion, String idSesion, boolean bVersionSinLibs, GestorTicketsSeguridad gestorTickets) throws Exception {		
		LogDatisa.getLoggerAplicacion().debug("Descargando parte "+numeroParte+" del fichero de actualizacion");	
		LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Descargando parte "+numeroParte+" del fichero de actualizacion", TipoLog.INFO));	
		DseguridadWSStub.SegurCliRecibirFicheroDeServer operacion = new DseguridadWSStub.SegurCliRecibirFicheroDeServer();
		operacion.setIdSesion(idSesion);
		operacion.setIdOperacion(idOperacion);
		operacion.setVersionSinLibs(bVersionSinLibs);
		operacion.setNumParteSolicitada(numeroParte);
		
		String strMd5Check = md5Signature.concat(("CliRecibirFicheroDeServer").toLowerCase());
		operacion.setStrMd5Check(strMd5Check);
		
		DseguridadWSStub.SegurCliRecibirFicheroDeServerResponse response = DseguridadWSStub.segurCliRecibirFicheroDeServer(operacion);
		
		String contestacion = response.getResultado();	
		if (!contestacion.equals("OK")) {
			LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error al recibir la parte "+numeroParte+ " del fichero de actualizacion.", TipoLog.ERROR));	
			throw new Exception("Error al recibir la parte "+numeroParte+" del fichero con idOperacion: " + idOperacion);
		}
				
		String parteFicheroBase64 = response.getFichero();		
		byte[] datosParteFichero = FuncionesBase64.decodificarDeBase64(parteFicheroBase64);
		return datosParteFichero;
	}
	
	/**
	 * Fetches one part of the log download with the same flags as the first request, so the server
	 * rebuilds the same file; any result other than OK throws.
	 */
	private byte[] obtenerParteFicheroLog( int numeroParte, int idOperacion, String idSesion, boolean servidor, boolean resdaweb, boolean metricas, GestorTicketsSeguridad gestorTickets) throws Exception {		
		
		String strMd5Check = md5Signature.concat(("CliLog").toLowerCase());
		LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Descargando parte "+numeroParte+ " del fichero de actualizacion", TipoLog.INFO));	
		LogDatisa.getLoggerAplicacion().debug("Descargando parte "+numeroParte+" del fichero de log");	
		DseguridadWSStub.SegurCliLog operacion = new DseguridadWSStub.SegurCliLog();
		operacion.setIdSesion(idSesion);		
		operacion.setStrMd5Check(strMd5Check);
		operacion.setIdOperacion(idOperacion);
		operacion.setServidor(servidor);
		operacion.setResdaweb(resdaweb);
		operacion.setMetricas(metricas);
		operacion.setNumParteSolicitada(numeroParte);
		
		DseguridadWSStub.SegurCliLogResponse response = DseguridadWSStub.segurCliLog(operacion);
		
		String contestacion = response.getResultado();	
		
		if (!contestacion.equals("OK")) {
			LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error al recibir la parte "+numeroParte+ " del fichero de actualizacion.", TipoLog.ERROR));	
			throw new Exception("Error al recibir la parte "+numeroParte+ " del fichero de log.");
		}
				
		String parteFicheroBase64 = response.getFichero();		
		byte[] datosParteFichero = FuncionesBase64.decodificarDeBase64(parteFicheroBase64);

		return datosParteFichero;

	}

	/**
	 * Parsed version. Both numbers come from the first three components; the unstable number also
	 * adds a fourth component, whose presence clears estable.
	 */
	static class NumVersion {
		public boolean estable;
		public int iNumVersionEstable;
		public int iNumVersionNoEstable; 
	}

	// Las tres primeras cifras forman la versión estable; una cuarta cifra marca una versión no estable
	private static NumVersion getNumeroVersion(String vers) {
		NumVersion version = new NumVersion();
		String[] digitos = vers.split("\\.");
		version.iNumVersionEstable = 0;
		version.iNumVersionNoEstable = 0;
		version.estable=true;
		
		for (int i = 0; i < digitos.length && i <= 3; i++) {
			if(i!=3){
				try {
					version.iNumVersionEstable += Integer.parseInt(digitos[i].trim());
					version.iNumVersionEstable *= 100;
					version.iNumVersionNoEstable = version.iNumVersionEstable;
				} catch (Exception e) {
					LogDatisa.getLoggerAplicacion().error("Error conviertiendo los digitos de la version: " + vers);
					// A non-numeric component among the first three makes the whole version null;
					// callers then fail when they read its fields.
					return null;
				}
			} else {
				try {
					// A non-numeric fourth component is ignored and the version stays stable.
					version.iNumVersionNoEstable += Integer.parseInt(digitos[i].trim());
					version.estable=false;
				} catch (Exception e) {
				}					
			}
		}
		
		return version;
	}
	
	// Firma base: usuario en minúsculas + contraseña + clave aleatoria de la sesión + "/"
	private static void prepararMd5Check(String usuario, String contrasenha, Integer clave) {

		// Only the user is lower-cased: "Ana", "X1" and 42 give "anaX142/". A null user, password
		// or random value throws NullPointerException. The result replaces the static signature
		// used by all later requests.
		md5Signature = new String();
		md5Signature = md5Signature.concat(usuario.toLowerCase());
		md5Signature = md5Signature.concat(contrasenha);
		md5Signature = md5Signature.concat(clave.toString());
		md5Signature = md5Signature.concat("/");
		
	}
	
/**
 * Drops the shared instance without contacting the server, leaving any open session as it is on
 * the server side.
 */
public static void resetearGestorSeguridad() {		
instancia = null;		
	}

/**
 * Called when the main server is lost. On the UI thread it shows a dialog and a tray notification,
 * switches to the stored connection and restarts the event flow in reconnection mode. Exceptions
 * only print their stack trace, so the caller gets no report of a failed fallback.
 */
public void cerrarAplicacionParaReconexion(String usuario, String mensaje) {		
Display.getDefault().asyncExec(new Runnable() {
	public void run() {							
		FuncionesGraficas.mostrarMensaje(GestorPantallas.getInstance().getShellVentanaEscritorio(), "La conexión con el servidor se ha perdido", "La conexión con el servidor principal se ha perdido. Se realizará una conexión con el servidor local", SWT.ICON_INFORMATION);
		GestorSeguridad.this.mostrarMensajeNotificacion("La conexión con el servidor se ha perdido");
		
		try {
			GestorSeguridad.getInstancia().activarSesionBckup();
			new Evento().iniciar(Aplicacion.getInstante().getConexion(), null, true);
			} catch (Exception e) { e.printStackTrace(); }
				}});
	}

public boolean testerServicioSeguridad() throws Exception {

	Conexion conexionActiva	= Aplicacion.configConexiones.getConexiones().get(Aplicacion.configConexiones.getConexionActiva());
	String endPoint = new String();
	String ipServidor = conexionActiva.getServidorConexion();	
	String puerto = conexionActiva.getPuerto2Conexion();
	if (!ipServidor.startsWith("http://")) {
		endPoint = endPoint + "http://";
	}
	endPoint = endPoint + ipServidor;

	endPoint = endPoint + ":";
	endPoint = endPoint + puerto;

	if (!DseguridadWSStub.testearConexion(endPoint)) {
		LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("No existe conexión activa con el servidor de seguridad en el puerto " + puerto + " de la ip " + ipServidor, TipoLog.ERROR));
		LogDatisa.getLoggerAplicacion().error("No existe conexión activa con el servidor de seguridad en el puerto " + puerto + " de la ip " + ipServidor);
		return false;
	}

	return true;
}

/**
 * Frees the open screens and then shows a balloon tooltip with the message on the desktop shell,
 * placed at its right edge and height, and hidden automatically. It touches SWT widgets, so it
 * must run on the UI thread, which is why callers post it with asyncExec.
 */
public void mostrarMensajeNotificacion(String mensaje) {
	
	GestorPantallas.getInstance().liberarPantallas();
	final Shell shellMensaje = GestorPantallas.getInstance().getShellVentanaEscritorio();
	final ToolTip notifSisTray = new ToolTip(shellMensaje, SWT.BALLOON | SWT.ICON_INFORMATION);		
	
	notifSisTray.setText(mensaje);		
	notifSisTray.setLocation(shellMensaje.getClientArea().x + shellMensaje.getBounds().width, shellMensaje.getBounds().height);
	notifSisTray.setVisible(true);			
	notifSisTray.setAutoHide(true);			
	}

	
}
