/*
 * Starts the desktop client. main reads the command line and picks one of two starts. The
 * interactive start, aplicacionCliente, shows the connection window. The unattended start,
 * aplicacionClienteTareaProgramada, opens a hidden desktop window and connects at once with the
 * given connection name and parameters. Both starts run much the same setup in the same order
 * (library path, plugins, SWT Display, widget and report connectors, user options, default
 * exception handler, timer, event filter) and then the same event loop, which interleaves
 * siguienteOrden with SWT dispatching until the desktop shell is disposed. The static fields
 * display, pluginMonitorizacion and pluginMailMAPI are filled during that setup, and exceptions
 * that escape the loop go to procesarExcepcion.
 */
package principal;

import alroZa.application.GuiBuscador;

import constantes.ConstantesEventos;
import constantes.ConstantesFicherosAplicacion;
import constantes.TipoLog;

import garnorex.GestorPantallas;

import es.altenor.cliente.controlador.conexiones.ConexionInformes;
import es.altenor.cliente.controlador.conexiones.ConexionWidgets;
import es.altenor.informes.controlador.ConectorInformes;
import es.altenor.informes.controlador.IConexionInformes;
import es.altenor.plugins.mailMAPI.IMailMAPI;
import es.altenor.plugins.monitorizacion.IMonitorizacion;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.conexiones.IConexionWidgets;

import ralsaDex.FuncionesDOM;
import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;
import ralsaDex.FuncionesPaths;

import elvaNo.GestorSeguridad;

import bralaRia.Email;

import impresoras.comun.TrataXMLDispositivos;

import garleLia.InformacionSistema;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.DeviceData;
import org.eclipse.swt.widgets.Display;

import principal.pantallas.VentanaConexion;
import principal.pantallas.VentanaEscritorio;
import principal.pantallas.conexiones.Conexion;
import principal.pantallas.conexiones.ConexionesXML;
import principal.pantallas.conexiones.TrataXMLConexiones;
import principal.pantallas.logs.FuncionesLogs;
import principal.pantallas.opciones.OpcionesAplicacion;
import principal.plugins.CargadorPlugins;

import teclado.MapaTeclado;

import lanverex.TemporizadorCliente;

import util.AltenorException;

import utils.ArrancaCliente;
import utils.LogDatisa;
import utils.Ruta;
import utils.metricad.MetricadMgr;

import variables.ParametrosOpciones;
import variables.VariablesGlobales;

public class Cliente {

	/**
	 * Read by the default uncaught-exception handler: only while this is true does a throwable
	 * whose text contains OutOfMemoryError produce the "image too large" message; with it false
	 * the handler does nothing at all.
	 */
	public static boolean isImagenGrande = false;

	/**
	 * Null until one of the two start methods creates the Display; the event loop and the cleanup
	 * use Display.getCurrent() rather than this field.
	 */
	public static Display display = null;

	/**
	 * Both plugins stay null when CargadorPlugins.cargarPlugins returns false or throws; a
	 * non-null monitoring plugin makes the start methods create the Display with handle tracking
	 * enabled.
	 */
	public static IMonitorizacion pluginMonitorizacion = null;
	public static IMailMAPI pluginMailMAPI = null;

	public final static boolean B_SLEAK = false;

	/**
	 * Matching of these switches is exact and depends on position, so a switch placed in any other
	 * slot is not recognised and the interactive start runs instead.
	 */
	private static final String argConexion="--conexion";
	private static final String argParametros="--parametros";
	private static final String argURL="--url";
	private static final String argTareaProg="--tp";

	/**
	 * INICIO DE LA EJECUCION DE LA APLICACION CLIENTE
	 *
	 * @param args	Argumentos de entrada para la aplicacion(por defecto sin argumento)
	 */
	public static void main(String[] args) {
		String conexion=null;
		String parametros=null;
		// Stays false unless one of the recognised argument layouts matches; fewer than two
		// arguments, or any other layout, falls through to the interactive start.
		boolean tareaProg=false;
		File dirEjecucion=null;

		// The splash image is taken from the classpath and shown before loggers, paths or plugins
		// are set up.
		VentanaSplash.splash(Thread.currentThread().getContextClassLoader().getResource("splash_serie 64.jpg"));
		Email.cargaConfiguracion();
		// Must run before anything below reads ConstantesFicherosAplicacion or writes metrics log
		// lines, since it sets the client route and the metrics data.
		initLoggers();

		// Accepted layouts: "--url S"; "--conexion C --parametros P", optionally followed by
		// "--tp"; and the same two forms preceded by a directory path. Every matched layout sets
		// tareaProg, so "--tp" only selects the layout and changes nothing else.
		if(args.length>=2){
			if(args.length==2 && args[0].equals(argURL)){
				// se descartan los 5 primeros caracteres de la url
				args[1]=args[1].substring(5);
				// The split is on single spaces and needs at least six tokens. Token 1 becomes the
				// connection, tokens 3 to 5 are rejoined as the parameters, and tokens 0, 2 and
				// any beyond the sixth are dropped. Example: "-c Prod -p /Uusr:pw A B" gives
				// conexion "Prod" and parametros "/Uusr:pw A B".
				String[] argumentos=args[1].split(" ");
				conexion=argumentos[1];
				parametros=argumentos[3]+" "+argumentos[4]+" "+argumentos[5];
				tareaProg=true;
			}
			else if(args.length==4 &&  args[0].equals(argConexion) && args[2].equals(argParametros)){
				conexion=args[1];
				parametros=args[3];
				tareaProg=true;
			}
			else if(args.length==5 && args[0].equals(argConexion) && args[2].equals(argParametros) && args[4].equals(argTareaProg)){
				conexion=args[1];
				parametros=args[3];
				tareaProg=true;
			}
			else if(args.length==5 &&  args[1].equals(argConexion) && args[3].equals(argParametros)){
				// A first argument that is not an existing path still lets the layout match; only
				// dirEjecucion stays null.
				if(new File(args[0]).exists()){
					dirEjecucion=new File(args[0]);
				}
				conexion=args[2];
				parametros=args[4];
				tareaProg=true;
			}
			else if(args.length==6 && args[1].equals(argConexion) && args[3].equals(argParametros) && args[5].equals(argTareaProg)){
				if(new File(args[0]).exists()){
					dirEjecucion=new File(args[0]);
				}
				conexion=args[2];
				parametros=args[4];
				tareaProg=true;
			}
		}

		if(!tareaProg){
			// Nulls are passed for splash, connection and parameters, so initVentanaConexion
			// further on receives no connection or parameters from here.
			aplicacionCliente(null, null, null, false);
		}
		else{
			aplicacionClienteTareaProgramada(conexion, parametros);
		}

	}

	
	/**
	 * INICIO APLICACION CLIENTE
	 *
	 * Inicializa todas las variables y genera la ventana de conexion, luego la ventana escritorio y por ultimo entra en el bucle principal de eventos hasta que se cierra la ventana.
	 */
	public static void aplicacionCliente(VentanaSplash splash, String conexion, String parametros, Boolean buscadorActivado) {

		/********************************************************
		 * Añade LIB al PATH
		 ***/
		try {
			// Every non-Windows system, not only macOS, also gets the data-folder migration. Any
			// of the four reflection exceptions thrown by appendPath is only logged, and startup
			// continues.
			if(InformacionSistema.esSOWindows()){
				FuncionesPaths.appendPath(".\\lib");
			}
			else{
				FuncionesPaths.appendPath("./lib");
				compatibilizarSiHaceFaltaMac();
			}
		} catch (SecurityException e) {
			LogDatisa.getLoggerAplicacion().error("No se ha podido modificar el Path");
		} catch (IllegalArgumentException e) {
			LogDatisa.getLoggerAplicacion().error("No se ha podido modificar el Path");
		} catch (NoSuchFieldException e) {
			LogDatisa.getLoggerAplicacion().error("No se ha podido modificar el Path");
		} catch (IllegalAccessException e) {
			LogDatisa.getLoggerAplicacion().error("No se ha podido modificar el Path");
		}

		/********************************************************
		 * Cargar plugins del cliente
		 ***/
		try {
			// The MAPI plugin reports a start failure by returning a non-null message rather than
			// by throwing. Any exception from loading is logged, and startup goes on without
			// plugins.
			if(CargadorPlugins.cargarPlugins()){
				pluginMonitorizacion = CargadorPlugins.cargarMonitorizacion();
				pluginMailMAPI	= CargadorPlugins.cargarMailMAPI();
				if(pluginMailMAPI!=null){
					String iniciar = pluginMailMAPI.iniciar();
					if(iniciar!=null){ 
						LogDatisa.getLoggerAplicacion().error("Error al iniciar el plugin de MAPI: "+iniciar); 
					}
				}
			}
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error al cargar los plugins: "+e.getMessage());
		}

		// Display de SWT
		if(pluginMonitorizacion==null){
			display = new Display();
		}
		else{  // si hay plugin de monitorizacion usa el tracking para contar los handles
			// DeviceData.tracking has to be set before the Display is constructed, so the
			// monitoring plugin is started only after the tracked Display exists.
			DeviceData data = new DeviceData();
			data.tracking = true;
			display = new Display(data);
			pluginMonitorizacion.iniciar();
		}
				
		/*********************************************************
		 * CARGAR EL CONECTOR DE WIDGETS
		 ***/
		IConexionWidgets conexionWidgets = new ConexionWidgets();
		// The widget and report connectors are registered before the options are loaded and before
		// any window is created.
		ConectorWidgets.iniciarConexion(conexionWidgets);

		IConexionInformes conexionInformes = new ConexionInformes();
		ConectorInformes.iniciarConexion(conexionInformes);


		// fichero de opciones del usuario
		String ficheroOpcionesUsuario = Aplicacion.getInstante().getRutaHome() + "opciones.xml";

		/**
		 * Si el opciones.xml existente no tiene las variables de
		 * custom report, se añaden con valor false.
		 */
		String rutaTelemetria = System.getProperty("user.home") + File.separator + ConstantesFicherosAplicacion.versionCliente + File.separator + "telemetria";
		String rutaOpcionesXml = System.getProperty("user.home") + File.separator + ConstantesFicherosAplicacion.versionCliente  + File.separator + "Datos" + File.separator + "opciones.xml";
		File ficheroTelemetria = new File(rutaTelemetria);
		File ficheroOpencionesXml = new File(rutaOpcionesXml);

		// The two block-system options are added, each only when missing and with value false,
		// only if the telemetria path under user.home is absent and the Datos/opciones.xml file
		// there exists. The edits are written to ficheroOpcionesUsuario.
		if(!ficheroTelemetria.exists() && ficheroOpencionesXml.exists()){
			String opcionUSIPB = "Usar sistema de impresion por bloques";
			String opcionUSEB = "Usar sistema de edicion por bloques";

			if (!FuncionesDOM.existenParametro(ficheroOpcionesUsuario, opcionUSIPB)) {
				FuncionesDOM.pongoFalseLasVariablesDeCustomReports(ficheroOpcionesUsuario, opcionUSIPB);
			}

			if (!FuncionesDOM.existenParametro(ficheroOpcionesUsuario, opcionUSEB)) {
				FuncionesDOM.pongoFalseLasVariablesDeCustomReports(ficheroOpcionesUsuario, opcionUSEB);
			}
		}

		try {
			// actualizaConfiguracionInvalida runs only on an existing regular file. An IOException
			// is logged and printed, and cargarOpciones still runs afterwards.
			File f = new File(Aplicacion.getInstante().getRutaHome() + "opciones.xml");
			if(f.exists() && !f.isDirectory()) {
				FuncionesDOM.actualizaConfiguracionInvalida(Aplicacion.getInstante().getRutaHome() + "opciones.xml");
			}
		} catch (IOException e1) {
			LogDatisa.getLoggerAplicacion().error(e1.getMessage());
			e1.printStackTrace();
		}

		// cargar opciones guardadas para este usuario
		OpcionesAplicacion.cargarOpciones(ficheroOpcionesUsuario);

		// This handler is installed for all threads. It posts the message to the UI thread with
		// asyncExec, and a failure while posting is only logged.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
		    public void uncaughtException(Thread t, Throwable ex) {
		    	if(isImagenGrande && ex.toString().contains("OutOfMemoryError")) {
		    		try {
			    		Display.getCurrent().asyncExec(new Runnable() {
				    		public void run() {
						    	FuncionesGraficas.mensajeExcepcion("La imagen seleccionada es demasiado grande.\n" +
						    	"Por favor, ampl\u00ede la memoria de la m\u00e1quina virtual, o reduzca la imagen.");
				    		}
				    	});
		    		} catch(Exception e) {
		    			LogDatisa.getLoggerAplicacion().error(e);
		    		}
		    	}
		    }
		});

		LogDatisa.getLoggerAplicacion().info("APLICACION CLIENTE INICIADA");
		LogDatisa.getLoggerAplicacion().info("CLASS PATH");
		try {
			// The cast works only when the system class loader is a URLClassLoader. Any failure
			// here, including a ClassCastException, is swallowed, so the classpath listing is
			// simply skipped.
			ClassLoader cl = ClassLoader.getSystemClassLoader();

			URL[] urls = ((java.net.URLClassLoader)cl).getURLs();

			for(URL url: urls){
				LogDatisa.getLoggerAplicacion().info(url.getFile());
			}
		} catch (Exception e) {
		}

		new TemporizadorCliente(display,-1);
		/*******************************************************
		 * APLICACION CLIENTE:
		 * * Genera la ventana de conexion
		 * * Genera la ventana escritorio
		 * * Muestra la ventana de conexion
		 ***/

		try{
			// An Error thrown while installing the event filter is printed and ignored so the
			// client still starts; the scheduled-task start does not catch it.
			EventDispatcher.addFilter(display);
		} catch (java.lang.Error e) {
			e.printStackTrace();
		}

		// The desktop window is created before the connection window is initialised, and the
		// splash is closed only after that initialisation returns.
		new VentanaEscritorio(display);

		// Terminar de cargar la ventana conexion cuando el proceso splash termine

		try{
				VentanaConexion.initVentanaConexion(true, conexion, parametros);

				// cerrar splash (solo si se especificó)
				if(splash!=null) {
					VentanaSplash.disposeSplash();
				}
		} catch (java.lang.Error e) {
			e.printStackTrace();
		}
		/*** FIN DE LA LOGICA PROPIA DE LA APLICACION CLIENTE **/

		/*****************************************************
		 * CARGA DE FICHEROS ESTATICOS
		 ***/
		String ficheroMapaTecladoUsuario = Aplicacion.getInstante().getRutaHome() + "mapaTeclado.xml";
		// The keyboard map is loaded after both windows exist and before the event loop starts.
		MapaTeclado.cargarDeFichero(ficheroMapaTecladoUsuario);


		/*****************************************************
		 * BUCLE PRINCIPAL **/
		boolean finalizar = false;
		// finalizar is set only when the inner loop ends normally. A NoSuchMethodError is logged
		// and the inner loop is entered again; other exceptions go to procesarExcepcion.
		do{
			try{
				while (!GestorPantallas.getInstance().getShellVentanaEscritorio().isDisposed()) {
					// siguienteOrden runs before each dispatch and again when the SWT queue is
					// empty, so server work keeps being processed even when no UI events arrive.
					// The thread sleeps only while LanzadorEventoServidor.progress is false; while
					// it is true the loop keeps cycling and reading server events.
					siguienteOrden();
					if (!Display.getCurrent().readAndDispatch()) {
						siguienteOrden();
						if (!LanzadorEventoServidor.progress) {
							try{
								Display.getCurrent().sleep();
							} catch (NullPointerException npe){
								if(InformacionSistema.esSOMac()){
									LogDatisa.getLoggerAplicacion().info("Ha ocurrido la excepcion de la clase Control de SWT con la actualizacion" +
																	"El capitan de Mac OS X");
								}else{
									throw npe;
								}
							}
						}
					}
				}

				finalizar = true;
				// Only the interactive start writes this closing line to the metrics log.
				LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Cerrando aplicación", TipoLog.INFO));
			}catch (AltenorException ex) {
				procesarExcepcion(ex);
			} catch (Exception e) {
				procesarExcepcion(e);
			} catch (java.lang.NoSuchMethodError e){
				LogDatisa.getLoggerAplicacion().error("Error de compatibilidad en librerías java: "+e.getMessage());
				LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error de compatibilidad en librerías java", TipoLog.ERROR));
			}
		}while(!finalizar);

		// The Display is disposed and the three temporary folders (labels, PDFs, spreadsheets) are
		// deleted only after the loop ends normally.
		Display.getCurrent().dispose();
		
		FuncionesFicheros.BorrarDirectorio(Aplicacion.getInstante().getTemporalEtiquetas());
		FuncionesFicheros.BorrarDirectorio(Aplicacion.getInstante().getTemporalPdfs());
		FuncionesFicheros.BorrarDirectorio(Aplicacion.getInstante().getTemporalXlss());
		LogDatisa.getLoggerAplicacion().info("Finalización correcta del programa");
	}

	/**
	 * Also sets GuiBuscador.activado and fills the metrics manager with client version, Java
	 * version, OS name and version, and geo data, which the metrics log lines use later.
	 */
	private static void initLoggers(){
		ConstantesFicherosAplicacion.setRutaVersionCliente(Ruta.obtenerRuta());
		GuiBuscador.activado = true;
		
		MetricadMgr metricad = MetricadMgr.getInstance();
		metricad.setVersionCliente(InformacionSistema.getInstante().getVersionCliente());
		metricad.setVersionJava(System.getProperty("java.version"));
		metricad.setSistemaOperativo(InformacionSistema.getInstante().getSO());
		metricad.setSistemaOperativoVersion(InformacionSistema.getInstante().getSOyVersion());
		metricad.setGeoData();
	}
	
	/**
	 * Runs only when user.home/swt_altenor does not exist. The old dotted folder is first copied
	 * to its own name with a random UUID appended, and only then renamed to the new name. If the
	 * copy fails, the failure is logged and the method returns before renaming, so the old folder
	 * is left where it is.
	 */
	private static void compatibilizarSiHaceFaltaMac() {
		String rutaDeDatosTemporal = System.getProperty("user.home")+File.separator+"swt_altenor";
		File ficheroDeDatos = new File(rutaDeDatosTemporal);
		if(!ficheroDeDatos.exists()){//si tengo la nueva carpeta del swt es accedo a ella y ya está
			//Pero si no tengo esa carpeta debo comprobar si ya existe la vieja y de ser así renombrarla
			String rutaDeDatosTemporalAntigua = System.getProperty("user.home")+File.separator+".swt_altenor";
			File ficheroDeDatosAntiguo = new File(rutaDeDatosTemporalAntigua);
			try {
				FileUtils.copyDirectory(ficheroDeDatosAntiguo, new File(rutaDeDatosTemporalAntigua + UUID.randomUUID().toString())); // guardamos una copia de la carpeta antigua
			} catch (IOException e) {
				LogDatisa.getLoggerAplicacion().error("Error al compatibilizar la carpeta de datos");
				return;
			}
			ficheroDeDatosAntiguo.renameTo(new File(rutaDeDatosTemporal));// la carpeta antigua pasa a ser la nueva
		}
	}
	
	/**
	 * INICIO APLICACION CLIENTE TAREA PROGRAMADA
	 */
	public static void aplicacionClienteTareaProgramada(String conexion, String parametros) {

		/********************************************************
		 * Añade LIB al PATH
		 ***/
		try {
			// Unlike the interactive start, there is no data-folder migration here on non-Windows
			// systems, and no telemetry options patch or invalid-configuration update follows.
			if(InformacionSistema.esSOWindows()){
				FuncionesPaths.appendPath(".\\lib");
			}
			else{
				FuncionesPaths.appendPath("./lib");
			}
		} catch (SecurityException e) {
			LogDatisa.getLoggerAplicacion().error("No se ha podido modificar el Path");
		} catch (IllegalArgumentException e) {
			LogDatisa.getLoggerAplicacion().error("No se ha podido modificar el Path");
		} catch (NoSuchFieldException e) {
			LogDatisa.getLoggerAplicacion().error("No se ha podido modificar el Path");
		} catch (IllegalAccessException e) {
			LogDatisa.getLoggerAplicacion().error("No se ha podido modificar el Path");
		}

		/********************************************************
		 * Cargar plugins del cliente
		 ***/
		try {
			if(CargadorPlugins.cargarPlugins()){
				pluginMonitorizacion = CargadorPlugins.cargarMonitorizacion();
				pluginMailMAPI	= CargadorPlugins.cargarMailMAPI();
				if(pluginMailMAPI!=null){
					String iniciar = pluginMailMAPI.iniciar();
					if(iniciar!=null){ 
						LogDatisa.getLoggerAplicacion().error("Error al iniciar el plugin de MAPI: "+iniciar); 
					}
				}
			}
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error al cargar los plugins: "+e.getMessage());
		}

		// Display de SWT
		if(pluginMonitorizacion==null){
			display = new Display();
		}
		else{  // si hay plugin de monitorizacion usa el tracking para contar los handles
			DeviceData data = new DeviceData();
			data.tracking = true;
			display = new Display(data);
			pluginMonitorizacion.iniciar();
		}
				
		/*********************************************************
		 * CARGAR EL CONECTOR DE WIDGETS
		 ***/
		IConexionWidgets conexionWidgets = new ConexionWidgets();
		ConectorWidgets.iniciarConexion(conexionWidgets);

		IConexionInformes conexionInformes = new ConexionInformes();
		ConectorInformes.iniciarConexion(conexionInformes);

		// fichero de opciones del usuario
		String ficheroOpcionesUsuario = Aplicacion.getInstante().getRutaHome() + "opciones.xml";

		// cargar opciones guardadas para este usuario
		OpcionesAplicacion.cargarOpciones(ficheroOpcionesUsuario);
		// Set after cargarOpciones, so a saved user option cannot turn off closing on disconnect
		// in scheduled runs.
		ParametrosOpciones.B_CERRAR_AL_DESCONECTAR=true;

		/********************************************************
		 * CARGAR VARIABLES GLOBALES PROPIAS DE LA TAREAS PROG.
		 ***/
		VariablesGlobales.B_LINEA_COMANDO=true;
		/********************************************************/

		String strFicheroDispositivos = Aplicacion.getInstante().getRutaHome() + "dispositivos.xml";

		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
		    public void uncaughtException(Thread t, Throwable ex) {
		    	if(isImagenGrande && ex.toString().contains("OutOfMemoryError")) {
		    		try {
			    		Display.getCurrent().asyncExec(new Runnable() {
				    		public void run() {
						    	FuncionesGraficas.mensajeExcepcion("La imagen seleccionada es demasiado grande.\n" +
						    	"Por favor, ampl\u00ede la memoria de la m\u00e1quina virtual, o reduzca la imagen.");
				    		}
				    	});
		    		} catch(Exception e) {
		    			LogDatisa.getLoggerAplicacion().error(e);
		    		}
		    	}
		    }
		});

		LogDatisa.getLoggerAplicacion().info("APLICACION CLIENTE INICIADA");
		LogDatisa.getLoggerAplicacion().info("CLASS PATH");
		try {
			ClassLoader cl = ClassLoader.getSystemClassLoader();

			URL[] urls = ((java.net.URLClassLoader)cl).getURLs();

			for(URL url: urls){
				LogDatisa.getLoggerAplicacion().info(url.getFile());
			}
		} catch (Exception e) {
		}

		// After this, the desktop shell is created hidden and realizarConexion runs before the
		// device list and keyboard map are loaded. The loop below still ends only when that hidden
		// shell is disposed.
		new TemporizadorCliente(display,-1);
		/*******************************************************
		 * APLICACION CLIENTE:
		 * * Genera la ventana escritorio
		 * * Realiza la conexion indicada
		 ***/

		EventDispatcher.addFilter(display);

		//Genera una ventana escritorio
		VentanaEscritorio ve = new VentanaEscritorio(display,false);

		// me oculto
		ve.getShell().setVisible(false);

		// realizo la conexion
		realizarConexion(conexion, parametros);

		/*****************************************************
		 * CARGA DE FICHEROS ESTATICOS
		 ***/
		Aplicacion.dispositivos= TrataXMLDispositivos.cargarDispositivosXMLEspecial(strFicheroDispositivos, new ArrayList<>(), new ArrayList<>(), ve.getShell().getDisplay());

		// Loaded after the connection has been started, unlike the interactive start, which loads
		// it before the loop without connecting.
		String ficheroMapaTecladoUsuario = Aplicacion.getInstante().getRutaHome() + "mapaTeclado.xml";
		MapaTeclado.cargarDeFichero(ficheroMapaTecladoUsuario);
		boolean finalizar = false;
		/*****************************************************
		 * BUCLE PRINCIPAL **/
		do{
			try{
				while (!GestorPantallas.getInstance().getShellVentanaEscritorio().isDisposed()) {
					siguienteOrden();
					if (!Display.getCurrent().readAndDispatch()) {
						siguienteOrden();
						// Besides progress, a pending B_RESETEAR_PILA also prevents sleeping, so
						// siguienteOrden sends the reset on the next pass without waiting for an
						// SWT event.
						if (!LanzadorEventoServidor.progress && !LanzadorEventoServidor.B_RESETEAR_PILA) {
							try{
								Display.getCurrent().sleep();
							} catch (NullPointerException npe){
								if(InformacionSistema.esSOMac()){
									LogDatisa.getLoggerAplicacion().info("Ha ocurrido la excepcion de la clase Control de SWT con la actualizacion" +
																	"El capitan de Mac OS X");
								}else{
									throw npe;
								}
							}
						}
					}
				}
				// There is no NoSuchMethodError catch or metrics closing line in this loop; errors
				// of that kind leave the method.
				finalizar = true;
			}catch (AltenorException ex) {
				procesarExcepcion(ex);
			} catch (Exception e) {
				procesarExcepcion(e);
			}
		}while(!finalizar);

		// Same cleanup as the interactive start: the Display is disposed, then the three temporary
		// folders are removed.
		Display.getCurrent().dispose();
		FuncionesFicheros.BorrarDirectorio(Aplicacion.getInstante().getTemporalEtiquetas());
		FuncionesFicheros.BorrarDirectorio(Aplicacion.getInstante().getTemporalPdfs());
		FuncionesFicheros.BorrarDirectorio(Aplicacion.getInstante().getTemporalXlss());
		LogDatisa.getLoggerAplicacion().info("Finalización correcta del programa");
	}


	/**
	 * Método para realizar automáticamente la conexión con unas entradas especificadas
	 */
	private static void realizarConexion(String conexion, String parametros){
		// Finds the connection whose description equals conexion exactly (case-sensitive) and
		// makes it active by index. It then takes user and password from the /U token of
		// parametros and starts the connection event. Not finding the connection, lacking
		// credentials or failing authentication ends the process with -1.
		Conexion conexionCliente = null;
		ConexionesXML conexiones;
		int indx;

		String strFicheroConfiguracion = Aplicacion.getInstante().getRutaHome() + "configuracion.xml";
		LogDatisa.getLoggerAplicacion().info("fichero CFG: " + strFicheroConfiguracion);

		/*****************************************************
		 * CARGA EL FICHERO DE CONFIGURACION Y SE BUSCA LA CONEXION
		 * INDICADA POR PARAMETRO
		 */

		conexiones = TrataXMLConexiones.cargarConfiguracionXML(strFicheroConfiguracion);

		// The first matching description wins if names repeat. When none matches, indx ends equal
		// to the list size, which the check after the loop relies on.
		for (indx = 0; indx < conexiones.getConexiones().size(); indx++) {
			conexionCliente = conexiones.getConexiones().get(indx);

			LogDatisa.getLoggerAplicacion().info(conexion + " == " + conexionCliente.getDescripcionConexion() +" ??");

			if (conexionCliente.getDescripcionConexion().equals(conexion)) {
				/*****************************************************
				 * CARGA LA CONEXION ACTIVA
				 * SE CARGA LA CONEXION ESCOGIDA POR EL USUARIO
				 */
				Aplicacion.configConexiones.setConexionActiva(indx);
				Aplicacion.getInstante().setConexion(conexionCliente);
				break;
			}
		}
		if (indx == conexiones.getConexiones().size()) { // conexión desconocida: se avisa y se termina, como en VentanaConexion
			LogDatisa.getLoggerAplicacion().error("No existe la conexion indicada: " + conexion);
			System.exit(-1);
		}

		LogDatisa.getLoggerAplicacion().info("La conexión que se usará es: "+conexionCliente.getDescripcionConexion());
		LogDatisa.getLoggerAplicacion().info("Usuario: "+conexionCliente.getUsuarioConexion());
		LogDatisa.getLoggerAplicacion().info("Servidor: "+conexionCliente.getServidorConexion());
		// la contraseña de /Uusuario:password no se escribe en el log
		LogDatisa.getLoggerAplicacion().info("Parametros extra: "+(parametros!=null ? parametros.replaceAll("(/U[^: ]*:)\\S*", "$1****") : null));

		// The connection keeps the full parameter string unmasked; only the log line above hides
		// the password.
		conexionCliente.setParametrosExtra(parametros);


		String password=null;
		String usuario=null;

		if(parametros!=null){
			try{
			// Example: "A /Uusr:pw B" gives aux "/Uusr:pw B", cut to "/Uusr:pw", so usuario is
			// "usr" and password "pw". With no "/U" or no ":", substring throws and both stay
			// null. A password containing ":" keeps everything after the first colon.
			String aux = parametros.substring(parametros.indexOf("/U"));
			if(aux.contains(" ")){
				aux = aux.substring(0, aux.indexOf(" "));
			}
			usuario = aux.substring(2, aux.indexOf(":"));
			password = aux.substring(aux.indexOf(":")+1);
			}catch (Exception e) {
				LogDatisa.getLoggerAplicacion().error("No se pudo extraer el usuario y password");
				usuario = null;
				password = null;
			}
		}

		if(password!=null){
			// The password is upper-cased before session activation, so "pw" is sent as "PW".
			password=password.toUpperCase();
		}

		String dominio = conexionCliente.getDominioConexion();
		// Only an empty domain becomes "DOMINIO"; a null domain is passed on as null.
		if(dominio!=null && dominio.equals("")){
			dominio="DOMINIO";
		}


		/*****************************************************
		 * INICIA EL EVENTO PARA REALIZAR LA CONEXION
		 */
		try {
			// Both values are needed to activate the command-line session before the event starts.
			// Any exception from activation or from Evento.iniciar is logged as fatal to both
			// logs, and the process exits with -1.
			if(usuario!=null && password!=null){
				GestorSeguridad.getInstancia().activarSesionLineaComando(usuario, password, dominio);
				new Evento().iniciar(conexionCliente, null, false);
			}
			else{
				LogDatisa.getLoggerAplicacion().error("No se ha indicado usuario y password en los parametros");
				System.exit(-1);
			}
		} catch (Exception e) {
			LogDatisa.getLoggerMetricad().fatal(MetricadMgr.getInstance().generarStringLog("Imposible realizar autenticacion",TipoLog.FATAL));
			LogDatisa.getLoggerAplicacion().fatal("Imposible realizar autenticacion",e);
			System.exit(-1);
		}
	}


	

	/**
	 * Si se ha producido una excepcion, se genera el log correspondiente y se relanza el cliente
	 * 
	 * @param e		Excepcion que se ha producido
	 */
	private static void procesarExcepcion(Exception e) {
		// Writes the stack trace frame by frame at debug level, then the fatal summary with client
		// version, message, cause, type and open-screen stack, to both the application and the
		// metrics logs.
		e.printStackTrace();
		LogDatisa.getLoggerAplicacion().debug("INFORMACI\u00d3N DEL ERROR: ");
		for(StackTraceElement ste: e.getStackTrace())
			LogDatisa.getLoggerAplicacion().debug(ste.getFileName()+" / "+ste.getClassName()
										+" / "+ste.getMethodName()+" / "+ste.getLineNumber());

		LogDatisa.getLoggerAplicacion().fatal("Cliente: "+InformacionSistema.getInstante().getVersionCliente()+
								 " Se ha producido un error grave en la ejecucion. Se relanza el cliente." +
								 " (" +InformacionSistema.getInstante().getControlRevision()+")");
		LogDatisa.getLoggerAplicacion().fatal("MENSAJE: "+e.getMessage());
		LogDatisa.getLoggerAplicacion().fatal("CAUSA: "+e.getCause());
		LogDatisa.getLoggerAplicacion().fatal("TIPO EXCEPCION: "+e.getClass());
		LogDatisa.getLoggerAplicacion().fatal("PILA PANTALLAS: "+GestorPantallas.getInstance().obtenerPilaPantallasAbiertas());
		LogDatisa.getLoggerAplicacion().error(e);

		LogDatisa.getLoggerMetricad().fatal(MetricadMgr.getInstance().generarStringLog(
				"MENSAJE: "+e.getMessage()+
				"\nCAUSA: "+e.getCause()+
				"\nTIPO EXCEPCION: "+e.getClass()+
				"PILA PANTALLAS: "+GestorPantallas.getInstance().obtenerPilaPantallasAbiertas()
			,TipoLog.FATAL));

		// The server log is never requested from here and the client log is always included; the
		// other two flags can change only if the user answers yes.
		boolean bLogServidor=false;
		boolean bLogSeguridad=false;
		boolean bLogCliente=true;
		boolean bLogsFrecuentes=false;

		String strMensaje=new String();

		// Both the exception and its direct cause are checked, so a wrapped AltenorException also
		// adds its code and server text. When both qualify, both blocks appear. Example: code 12
		// with text "x" adds "Error: 12\r\nDesc: x\r\n" before the fixed text.
		if(e instanceof AltenorException){
			Integer iCodigo=((AltenorException)e).getCodigoError();
			String strMsjServidor=((AltenorException)e).getMsjErrorServidor();

			if(iCodigo != null){
				strMensaje+="Error: "+iCodigo.toString()+"\r\n";
			}
			if(strMsjServidor!=null){
				strMensaje+="Desc: "+strMsjServidor+"\r\n";
			}
		}
		if(e.getCause() instanceof AltenorException){
			Integer iCodigo=((AltenorException)e.getCause()).getCodigoError();
			String strMsjServidor=((AltenorException)e.getCause()).getMsjErrorServidor();

			if(iCodigo != null){
				strMensaje+="Error: "+iCodigo.toString()+"\r\n";
			}
			if(strMsjServidor!=null){
				strMensaje+="Desc: "+strMsjServidor+"\r\n";
			}
		}
		strMensaje += "Incidencia en el proceso no esperada: Se reiniciará el cliente.";
		strMensaje +="\n¿Desea extraer el fichero de log para enviarlo a ACMESOFT?";

		// PREGUNTA POR LA RECUPERACION DE LOS FICHEROS DE LOG
		int iRespuesta = FuncionesGraficas.mostrarMensaje(
				GestorPantallas.getInstance().getShellVentanaEscritorio(),
				"Incidencia", // titulo
				strMensaje, // mensaje
				SWT.YES | SWT.NO
		);

		// The security log and the frequent-errors flag are added only when the exception or its
		// cause asks for the server log.
		if(iRespuesta==SWT.YES){
			if( (e instanceof AltenorException && ((AltenorException)e).necesitaSolicitarLogServidor()) ||
					(e.getCause() instanceof AltenorException && ((AltenorException)e.getCause()).necesitaSolicitarLogServidor()) ){
				bLogSeguridad = true;
				RegistroErrores errores = new RegistroErrores(new Date());
				bLogsFrecuentes = errores.getErroresMuyFrecuentes();
			}

			FuncionesLogs.generarLogs(GestorPantallas.getInstance().getShellVentanaEscritorio(), bLogCliente, bLogServidor, bLogSeguridad, bLogsFrecuentes);
		}

		// After ArrancaCliente.init and the release of the screens, the process exits with -1
		// either way, so this method does not return to the event loop.
		try {
			ArrancaCliente.init();
			GestorPantallas.getInstance().liberarPantallas();
		} catch (Exception ioe) {
			LogDatisa.getLoggerAplicacion().fatal("Imposible relanzar ejecución de cliente tras excepcion");
			LogDatisa.getLoggerMetricad().fatal(MetricadMgr.getInstance().generarStringLog("Imposible relanzar ejecución de cliente tras excepcion",TipoLog.FATAL));
			GestorPantallas.getInstance().liberarPantallas();
			System.exit(-1);
		}
		System.exit(-1);
	}

	
	/**
	 * CARGA LA SIGUIENTE STRING DE SERVIDOR PARA EJECUTAR ORDENES
	 * 
	 * Resetea la pila de llamadas de controlCampos si B_RESETEAR_PILA es true
	 */  
	private static void siguienteOrden() {
		/****************************************************
		 * CARGA LA SIGUIENTE STRING DE SERVIDOR **/
		Evento evento = new Evento();
		// A pending reset takes priority over reading. The flag is cleared before the confirmation
		// with order id controlCamposFin is sent, so each request produces one send, and no read
		// happens in that call. When progress is true, leer runs instead.
		if(LanzadorEventoServidor.B_RESETEAR_PILA){
			LogDatisa.getLoggerAplicacion().debug("-------->Reseteando pila de llamadas por controlCamposFin");
			LanzadorEventoServidor.B_RESETEAR_PILA=false;
			evento.setId(ConstantesEventos.EVENTO_CONFIRMACION_ORDEN_REALIZADA);
			evento.setIdOrden("controlCamposFin");
			evento.iniciaBucleComunicacion = true;
			evento.lanzar();
		} else if (LanzadorEventoServidor.progress){
			evento.leer();
		}
		// Display.update processes pending paint requests on each call, whether or not a server
		// order was handled.
		Display.getCurrent().update();
	}

}
