/*
 * Builds and runs the SWT connection dialog. It loads the connections and appearances XML files,
 * shows the connection descriptions sorted in a combo with an auto-connect checkbox and Connect,
 * Exit and Options buttons, and on connect saves the choice, applies the appearance, reloads
 * devices, closes itself and authenticates. The static initVentanaConexion tears down the current
 * session (screens, client connector, timers) and builds a fresh dialog. It then connects at once
 * to a connection named on the command line, auto-connects, or shows the dialog. The static
 * serial-device lists are shared by every instance, and the flag bEsCierrePorConexion tells the
 * close handlers whether a close belongs to a connection instead of an exit.
 */
package principal.pantallas;

import constantes.ConstantesFicherosAplicacion;
import constantes.TipoLog;

import garnorex.GestorPantallas;

import ralsaDex.FuncionesGraficas;

import elvaNo.GestorSeguridad;

import impresoras.bean.Dispositivo;
import impresoras.bean.PuertoSerieBean;
import impresoras.comun.TrataXMLDispositivos;

import garleLia.InformacionSistema;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import principal.Aplicacion;
import principal.Evento;
import principal.LanzadorEventoServidor;
import principal.pantallas.apariencias.Apariencia;
import principal.pantallas.apariencias.AparienciasXML;
import principal.pantallas.apariencias.PestanaApariencia;
import principal.pantallas.apariencias.TrataXMLApariencias;
import principal.pantallas.conexiones.Conexion;
import principal.pantallas.conexiones.ConexionesXML;
import principal.pantallas.conexiones.TrataXMLConexiones;

import talreVex.RegistroFuentes;

import teclado.MapaTeclado;

import lanverex.TempoPing;
import lanverex.TemporizadorCliente;

import utils.LogDatisa;
import utils.metricad.MetricadMgr;

import variables.ParametrosOpciones;
import variables.VariablesGlobales;

public class VentanaConexion {
	
	/**
	 * Shared by all instances: conectarConexion passes both lists to the device loader, and
	 * cancelaDispositivosSerie closes their ports and empties them.
	 */
	public static ArrayList<Dispositivo> alDispCodigosDeBarrasSerie = new ArrayList<Dispositivo>();
	public static ArrayList<Dispositivo> alDispSalidaSerie = new ArrayList<Dispositivo>();
	
	private Shell shell_ventana;
	
	private String strFichConfiguracionXML;
	private String strFichAparienciasXML;
	private String strFichDispositivosXML;
	private String strFichOpcionesXML;
	
	private ConexionesXML configuracion;
	private AparienciasXML apariencias;
	
	private Combo			combo_conexiones;
	private Button			button_autoconectar;
	/**
	 * Set only by cerrarVentana just before closing the shell; the shell close listener and the
	 * key filter each reset it to false when they consume it.
	 */
	private boolean bEsCierrePorConexion; //para que al conectar no se cierre todo el programa cuando se cierre esta ventana
	
	private Button 			button_conectar;
	private Button 			button_cancelar;
	private Button			button_opciones;
	
	private VentanaConfiguracion ventanaConfiguracion;
	
	/**
	 * Order matters here: appearances must be loaded before obtenerImagenFondo reads them, and
	 * ports left open by an earlier session are closed before the window is built. The shell is
	 * not made visible here; initVentanaConexion decides whether it is shown.
	 */
	public VentanaConexion(Shell shell_padre,
			String strFicheroConfiguracion, String strFicheroApariencias,
			String strFicheroDispositivos, String strFicheroOpciones) {
		shell_ventana = new Shell(shell_padre, SWT.DIALOG_TRIM);		
		
		this.strFichConfiguracionXML = strFicheroConfiguracion;
		this.strFichAparienciasXML = strFicheroApariencias;
		this.strFichDispositivosXML = strFicheroDispositivos;
		this.strFichOpcionesXML = strFicheroOpciones;		

		bEsCierrePorConexion = false;
		
		shell_ventana.setBackground(shell_ventana.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// When the appearances cannot be read, obtenerImagenFondo returns null and the desktop
		// image is left as it was.
		obtenerApariencias();
		String strRutaImagen = obtenerImagenFondo();
		if ((strRutaImagen != null) && (strRutaImagen.length()!=0))
			FuncionesGraficas.aplicarImagenEscritorio(strRutaImagen);
		cancelaDispositivosSerie();
		crearVentana();

				
	}
	
	/**
	 * Loads the connections file, sorts it, lays out a four-column equal-width grid, packs and
	 * centres the shell. This shell-level Enter handler connects only on Mac; the combo has its
	 * own Enter handler on every system.
	 */
	private void crearVentana() {
		configuracion = TrataXMLConexiones.cargarConfiguracionXML(strFichConfiguracionXML);
		// Must run before the combo is filled, so that combo index i and list index i name the
		// same connection.
		ordenarConexiones();

		
		shell_ventana.setText("Ventana de conexi\u00f3n");
		
		GridLayout gridLayout_formatoRejilla	= new GridLayout(4, true);
		gridLayout_formatoRejilla.marginWidth	= 10;
		gridLayout_formatoRejilla.marginHeight	= 10;
		gridLayout_formatoRejilla.horizontalSpacing = 10;
		gridLayout_formatoRejilla.verticalSpacing	= 10;
		shell_ventana.setLayout(gridLayout_formatoRejilla);
		
		crearComponentes();
		// Packing first gives centraVentana the final size to centre.
		shell_ventana.pack();
		FuncionesGraficas.centraVentana(shell_ventana);	
		shell_ventana.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (InformacionSistema.esSOMac()
					&&(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR))
					conectar();
			}
		});
	}

	/**
	 * Ordena las conexiones por orden alfabético.
	 */
	private void ordenarConexiones() {
		// The active connection is kept by reference because sorting moves its index. Example:
		// ["Beta","Alfa","Zeta"] with active 0 ("Beta") sorts to ["Alfa","Beta","Zeta"], and the
		// active index becomes 1. An out-of-range index leaves the stored index untouched.
		int iActiva = configuracion.getConexionActiva();
		Conexion activa = iActiva >= 0 && iActiva < configuracion.getConexiones().size() ? configuracion.getConexiones().get(iActiva) : null;
		// String.compareTo orders by character code, so uppercase descriptions sort before
		// lowercase ones.
		configuracion.getConexiones().sort((conexion1, conexion2) -> conexion1.getDescripcionConexion()
			.compareTo(conexion2.getDescripcionConexion()));
		// La conexión activa sigue siendo la misma tras ordenar
		if (activa != null)
			configuracion.setConexionActiva(configuracion.getConexiones().indexOf(activa));
	}

	/**
	 * The combo spans all four columns on the first row, and the checkbox and the three buttons
	 * share the second row.
	 */
	private void crearComponentes() {
		GridData gridData_formatoCombo = new GridData(GridData.FILL_HORIZONTAL);
		gridData_formatoCombo.horizontalSpan = 4;
		
		combo_conexiones = new Combo(shell_ventana, SWT.DROP_DOWN | SWT.BORDER | SWT.READ_ONLY);
		combo_conexiones.setLayoutData(gridData_formatoCombo);
		combo_conexiones.setToolTipText("Selecci\u00f3n de conexi\u00f3n");
		rellenarConexiones(combo_conexiones, configuracion.getConexiones());
		// SWT's Combo.select ignores out-of-range indexes, so an active index of -1 leaves nothing
		// selected.
		combo_conexiones.select(configuracion.getConexionActiva());

		combo_conexiones.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
					conectar();
			}
		});

		combo_conexiones.addSelectionListener(new SelectionListener() {
			 
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Keeps the in-memory active index in step with the combo. Nothing is written to
				// disk until actualizarAlConectar runs.
				configuracion.setConexionActiva(combo_conexiones.getSelectionIndex());
			}			 
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		
		GridData gridData_formatoCheckbox = new GridData();
		gridData_formatoCheckbox.horizontalAlignment = GridData.FILL;
		gridData_formatoCheckbox.grabExcessHorizontalSpace = true;
		button_autoconectar = new Button(shell_ventana, SWT.CHECK);
		button_autoconectar.setBackground(button_autoconectar.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		button_autoconectar.setText("Autoconectar");
		button_autoconectar.setLayoutData(gridData_formatoCheckbox);
		// The checkbox starts from the saved auto-connect flag and is written back only on
		// connect, through actualizarAlConectar.
		button_autoconectar.setSelection(configuracion.getConexionAutomatica());
		
		button_conectar =	new Button(shell_ventana, SWT.PUSH);
		button_conectar.setText("Conectar");
		button_conectar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		button_conectar.setFocus();
		
		button_cancelar =	new Button(shell_ventana, SWT.PUSH);
		button_cancelar.setText("Salir");
		button_cancelar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		button_opciones =	new Button(shell_ventana, SWT.PUSH);
		button_opciones.setText("Opciones");
		button_opciones.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		
		GridData gridData_botonPassword = new GridData();
		gridData_botonPassword.horizontalAlignment = GridData.FILL;
		gridData_botonPassword.grabExcessHorizontalSpace = true;		
		gridData_botonPassword.horizontalSpan = 2;
		
		Listener escuchaBotones = new Listener() {
			
			public void handleEvent(Event botonPulsado) {
				// For Options, the button stays disabled while the configuration window is built.
				// Device graphics and the devices tab are then refreshed. If this shell still
				// exists, the button is re-enabled and actualizarVentana re-reads the connections
				// file, so the combo shows what is stored on disk.
				if (botonPulsado.widget == button_conectar) conectar();
				else if (botonPulsado.widget == button_cancelar) cancelar();
				else if (botonPulsado.widget==button_opciones) {
					button_opciones.setEnabled(false);
					abrirVentanaConfiguracion();
					Aplicacion.dispositivos.crearDispositivosGraficos();
					ventanaConfiguracion.getPestanaDispositivos().actualizarVentana();
					
					if(!shell_ventana.isDisposed()) {
						button_opciones.setEnabled(true);
						actualizarVentana();
					}
				}
			}
		};
		
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				// This filter is registered on the Display, so it sees every KeyDown in the
				// application, not just those in this shell. When the keyboard map returns
				// function 1, it either consumes a pending connection close or exits through
				// cancelar.
				final int iFuncionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
				if (iFuncionKBD == 1) {
					if (bEsCierrePorConexion){
						event.doit = false;
						bEsCierrePorConexion = false;
					}else
						cancelar();
				}
			}
		};
		
		// A close that comes from cerrarVentana is vetoed here, and cerrarVentana disposes the
		// shell itself. The display filter is removed at that point so the mapped key no longer
		// exits once the dialog is gone. Any other close, such as the window's close box, ends the
		// application.
		shell_ventana.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent se) {
				if (bEsCierrePorConexion){
					se.doit = false;
					bEsCierrePorConexion = false;
					shell_ventana.getDisplay().removeFilter(SWT.KeyDown, listener);
				}else
					cancelar();
			}
		});		
		
		// The filter is removed only on the connection path of shellClosed; the exit path
		// terminates the JVM anyway.
		shell_ventana.getDisplay().addFilter(SWT.KeyDown, listener);
		
		button_conectar.addListener(SWT.Selection, escuchaBotones);
		button_cancelar.addListener(SWT.Selection, escuchaBotones);
		button_opciones.addListener(SWT.Selection, escuchaBotones);
	}
	
	/**
	 * Este evento lanza la actualizacion las conexiones al conectar desde la ventana
	 */
	private void actualizarAlConectar() {
		// Stores the combo index and the checkbox state in configuracion, writes it to the XML
		// file it reports, and publishes it as Aplicacion.configConexiones. Called by conectar and
		// setConexionActiva.
		configuracion.actualizarAlConectar(combo_conexiones.getSelectionIndex(),button_autoconectar.getSelection());
		
		LogDatisa.getLoggerAplicacion().error("CFG: Lanzando desde VentanaConexion.actualizarAlConectar");
		TrataXMLConexiones.grabarConfiguracionXML(configuracion,configuracion.getFicheroXML());
		Aplicacion.configConexiones=configuracion;
	}

	public void actualizarVentana() {
		// Replaces configuracion with a fresh load, so any unsaved combo selection is discarded,
		// then refills and reselects the combo.
		configuracion = TrataXMLConexiones.cargarConfiguracionXML(strFichConfiguracionXML);
		rellenarConexiones(combo_conexiones, configuracion.getConexiones());
		combo_conexiones.select(configuracion.getConexionActiva());
	}

	private void rellenarConexiones(Combo comboConexiones, ArrayList<Conexion> conexiones){
		// Clearing first keeps repeated refills from duplicating items.
		comboConexiones.removeAll();
		conexiones.forEach(conexion -> comboConexiones.add(conexion.getDescripcionConexion()));
	}
	
	private void obtenerApariencias() {
		apariencias = TrataXMLApariencias.cargarAparienciasXML(strFichAparienciasXML,false);
	}
	
	/**
	 * Returns the active appearance's background image path. It returns null when apariencias is
	 * null, when the active index is out of range, or when anything else throws.
	 */
	private String obtenerImagenFondo() {
		String strImagen = null;
		
		try {
			int iIndice = apariencias.getAparienciaActiva();
			strImagen = apariencias.getApariencias().get(iIndice).getFondoImagen();
		} catch (Exception e) { /* devuelve null en los catch */ }

		return strImagen;
	}
	
	/**
	 * The selection is saved before connecting. Passing null parameters means credentials come
	 * from interactive authentication.
	 */
	public void conectar(){
		  actualizarAlConectar();
		  int iIndiceConexion = combo_conexiones.getSelectionIndex();
		  if (iIndiceConexion != -1) {
			  Conexion conexion = configuracion.getConexiones().get(iIndiceConexion);
			  conectarConexion(conexion, null);
		  }
	}

    /**
     * Reloads appearances and applies the active one, its colour and the options. It reloads
     * devices into the static lists, closes the dialog, rebuilds device graphics and stores the
     * connection. It may record the background file name, extracts command-line credentials, and
     * authenticates. An authentication Exception resets security and reopens the dialog.
     */
    private void conectarConexion(Conexion conexion, String parametros){
    	Shell shell_padre = null;
    	apariencias = TrataXMLApariencias.cargarAparienciasXML(strFichAparienciasXML,false);
	    int iIndiceApariencia = apariencias.getAparienciaActiva();
	    Apariencia apariencia = apariencias.getApariencias().get(iIndiceApariencia);
	    // When the dialog was built by initVentanaConexion, its parent is the desktop shell;
	    // update flushes pending paints before the appearance changes.
	    if(shell_ventana.getParent() instanceof Shell) {
	    	shell_padre = (Shell) shell_ventana.getParent();
	    }
	    if(shell_padre != null)
	    	shell_padre.update();
		Aplicacion.getInstante().establecerApariencia(apariencia);
		PestanaApariencia.aplicarColor(strFichAparienciasXML);
		ParametrosOpciones.establecerOpciones();
		
		//Se redefine el objeto dispositivos para crear de nuevo todos los SerialPort exclusivos
		Aplicacion.dispositivos = TrataXMLDispositivos.cargarDispositivosXMLEspecial(strFichDispositivosXML, alDispCodigosDeBarrasSerie, alDispSalidaSerie, shell_ventana.getDisplay());
		// Runs after the devices load, with the flag set, so the close does not exit the
		// application.
		cerrarVentana();
		Aplicacion.dispositivos.crearDispositivosGraficos();
		
		// Creates a GC on the current display, sets the appearance font on it and disposes it at
		// once; nothing is drawn.
		GC gc = new GC(Display.getCurrent()); 
		gc.setFont(RegistroFuentes.getFuente("fuenteApariencia"));
		gc.dispose();

    	Aplicacion.getInstante().setConexion(conexion);
 	    
 	    if(Aplicacion.getInstante().getConexion()!=null){
	 	    String dominio = Aplicacion.getInstante().getConexion().getServidorConexion().toLowerCase();
 		    String nombreFondo;
	    
	    	// Only when the active appearance has no image of its own: the file name is chosen
	    	// from whether the lowercased server name contains both substrings. It is written
	    	// under key "fondo" in a properties file in the home directory. Any error is only
	    	// logged, and the connection continues.
	    	if (apariencia.getFondoImagen()==null || apariencia.getFondoImagen().equals("")){
	    		if (dominio.contains("saas") && dominio.contains("altenor"))
	    			nombreFondo = "fondoSAAS.jpg";
	    		else
	    			nombreFondo = "fondo64.jpg";
	    	
	    		String ficheroFondo = Aplicacion.getInstante().getRutaHome() + ConstantesFicherosAplicacion.ficheroPropertiesFondo;
				Properties prop = new Properties();
	    		try{
		  	 		File fileFondo = new File(ficheroFondo);
		  	 		// An empty file is created first so the following load never fails on a
		  	 		// missing file.
		  	 		if(!fileFondo.exists())
		  	 			fileFondo.createNewFile();

		  		    InputStream fichFondoIn = new FileInputStream(ficheroFondo);
		  		    prop.load(fichFondoIn);
		  		    fichFondoIn.close();
		  		    
		  		    // Other properties already in the file are kept; only "fondo" is replaced.
		  		    prop.setProperty("fondo", nombreFondo);
		  		    FileOutputStream fichFondoOut = new FileOutputStream(ficheroFondo);
		  		    prop.store(fichFondoOut, null);
		  		    fichFondoOut.close();
	    	    }catch(Exception e){
	    	    	LogDatisa.getLoggerAplicacion().error("Error al guardar propiedades del fondo",e);
	    	    }
	    	}
 	    }	    
		String password=null;
		String usuario=null;
		if(parametros!=null){
			try{
				// Example: "X /Uusr:pwd Y" gives aux "/Uusr:pwd Y", which is cut at the space to
				// "/Uusr:pwd", so usuario is "usr" and password is "pwd". A password may contain
				// further colons. A missing "/U" or ":" makes substring throw, and both values end
				// up null.
				String aux = parametros.substring(parametros.indexOf("/U"));
				if (aux.contains(" "))
					aux=aux.substring(0, aux.indexOf(" "));
				  usuario = aux.substring(2,aux.indexOf(":"));
				  password = aux.substring(aux.indexOf(":")+1);
			}catch(Exception e){
				LogDatisa.getLoggerAplicacion().error("No se pudo extraer el usuario y password");
				usuario=null;
				password=null;
			}
		}
		// An empty domain becomes "DOMINIO". A null domain stays null and is passed on as is.
		String dominio =conexion.getDominioConexion();
		if(dominio!=null){
			if(dominio.equals(""))
				dominio="DOMINIO";
  	    }
		try {
			// Interactive authentication runs unless both credentials were parsed. With both, a
			// command-line session is opened and a new Evento is started for the current
			// connection.
			if(usuario==null || password==null)
				GestorSeguridad.getInstancia().realizarAutenticacion();
			else {
				GestorSeguridad.getInstancia().activarSesionLineaComando(usuario, password, dominio);
				new Evento().iniciar(Aplicacion.getInstante().getConexion(),null, false);
			}
		} catch (Exception e) {
			// Both loggers record the failure, then security state is reset. The dialog is
			// reopened with auto-connect off, so a failing auto-connect does not repeat.
			LogDatisa.getLoggerAplicacion().fatal("Imposible realizar autenticacion",e);
			LogDatisa.getLoggerMetricad().fatal(MetricadMgr.getInstance().generarStringLog("Imposible realizar autenticacion", TipoLog.FATAL));
			GestorSeguridad.resetearGestorSeguridad();
			FuncionesGraficas.mensajeExcepcion("Imposible realizar autenticacion");
			initVentanaConexion(false);
		} catch (Error e) {  
			e.printStackTrace();
		}
	}
    
	/**
	 * Interrupts every live thread with that fixed name, found through Thread.getAllStackTraces,
	 * releases the desktop window and ends the JVM with status -1. It never returns.
	 */
	private void cancelar() {
		Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
		for (Thread t : threadSet) {
			if (t.getName().equals("buscadorDatisaClienteSerie64")) {
				System.out.println("El buscador sigue activo, lo interrumpo");
				t.interrupt();
			}
		}
		GestorPantallas.getInstance().liberarVentanaEscritorio();
		System.exit(-1);
	}

	private void abrirVentanaConfiguracion() {
		
		ventanaConfiguracion = new VentanaConfiguracion(this,
				 strFichConfiguracionXML, strFichAparienciasXML,
				 strFichDispositivosXML,
				 strFichOpcionesXML);
	}


	/**
	 * Cierra los puertos serie de los dispositivos registrados y vacía las listas.
	 */
	public void cancelaDispositivosSerie() {
		// Removing through the iterator avoids ConcurrentModificationException. Every entry is
		// removed even when it has no port, so both lists end up empty.
		Iterator<Dispositivo> dispositivoIt=alDispCodigosDeBarrasSerie.iterator();
		while(dispositivoIt.hasNext()){

			Dispositivo dispositivo=dispositivoIt.next();

			PuertoSerieBean puertoBS= dispositivo.getPuertoSerieBean();
			if(puertoBS!=null){
				puertoBS.cerrarPuerto();
			}
			dispositivoIt.remove();
		}

		Iterator<Dispositivo> dispositivoIt1=alDispSalidaSerie.iterator();
		while(dispositivoIt1.hasNext()){

			Dispositivo dispositivo=dispositivoIt1.next();

			PuertoSerieBean puertoBS= dispositivo.getPuertoSerieBean();
			if(puertoBS!=null){
				puertoBS.cerrarPuerto();
			}
			dispositivoIt1.remove();
		}
	}	

	public int getConexionActiva() {
		return configuracion.getConexionActiva();
	}

	/**
	 * The in-memory index is set, the combo is selected, and the configuration is saved at once.
	 * actualizarAlConectar reads the combo, and Combo.select ignores out-of-range indexes, so an
	 * invalid index saves the combo's previous selection.
	 */
	public void setConexionActiva(int conexionActiva) {
		configuracion.setConexionActiva(conexionActiva);
		combo_conexiones.select(conexionActiva);
		actualizarAlConectar();
	}
	
	public Shell getVentana() {
		return shell_ventana;
	}

	public ConexionesXML getConfiguracion() {
		return configuracion;
	}
	
	/**
	 * The flag is raised before close so the close listener vetoes the close instead of exiting.
	 * dispose then destroys the shell, and the application's reference to this dialog is cleared.
	 */
	private void cerrarVentana(){
		bEsCierrePorConexion = true;
		shell_ventana.close();
		shell_ventana.dispose();
		Aplicacion.getInstante().setVentanaConexion(null);
	}

	public void actualizarModoInsertActivo() {
		if (ventanaConfiguracion != null)
			ventanaConfiguracion.actualizarModoInsertActivo();
	}
	public Combo getComboConexiones() {
		return combo_conexiones;
	}

	public static void initVentanaConexion(boolean comprobarAutoConectar) {
		initVentanaConexion(comprobarAutoConectar, null, null);
	}
	
	/**
	 * Clears the current connection's port and server, resets the title, frees screens, closes the
	 * client connector and stops the ping and client timers. If the desktop window is minimized, a
	 * new one is built and re-read from GestorPantallas. A dialog is then built from the four
	 * files in the home directory and registered.
	 */
	public static void initVentanaConexion(boolean comprobarAutoConectar, String conexion, String parametros) {
		if(Aplicacion.getInstante().getConexion()!=null){
			Aplicacion.getInstante().getConexion().setPuerto1Conexion("");
			Aplicacion.getInstante().getConexion().setServidorConexion("");
		}
		GestorPantallas.getInstance().getVentanaEscritorio().resetTitulo();
				
		// Se liberan las pantallas, el conector y los temporizadores
		GestorPantallas.getInstance().liberarPantallas();
		if(LanzadorEventoServidor.getInstante().getConectorCliente()!= null)
			LanzadorEventoServidor.getInstante().getConectorCliente().cerrar(false);
		
		TempoPing.getInstante().cancelar();
		TemporizadorCliente.desactivar();
		
		VentanaEscritorio vEscritorio = GestorPantallas.getInstance().getVentanaEscritorio();
		if(vEscritorio != null && vEscritorio.getShell().getMinimized()) {
			 new VentanaEscritorio(Display.getCurrent());		
			 vEscritorio = GestorPantallas.getInstance().getVentanaEscritorio();
		}
		
		vEscritorio.setVisibleMenuPrincipal(false);

		
		// ficheros de configuracion
		String strFicheroDispositivos	 = String.format("%s%s", Aplicacion.getInstante().getRutaHome(),	"dispositivos.xml" ); 		
		String strFicheroConfiguracion	 = String.format("%s%s", Aplicacion.getInstante().getRutaHome(),	"configuracion.xml"); 	
		String strFicheroApariencias	 = String.format("%s%s", Aplicacion.getInstante().getRutaHome(),	"apariencias.xml"); 	
		String strFicheroOpciones	 = String.format("%s%s", Aplicacion.getInstante().getRutaHome(),	"opciones.xml"); 	

		VentanaConexion ventana;

		ventana = new VentanaConexion(GestorPantallas.getInstance().getShellVentanaEscritorio(),
				strFicheroConfiguracion, strFicheroApariencias,
				strFicheroDispositivos, strFicheroOpciones);
		
		Aplicacion.getInstante().setVentanaConexion(ventana);

		// Command-line path: the first connection whose description matches exactly is made active
		// in Aplicacion.configConexiones, receives the parameters, and is connected while the
		// dialog stays hidden. No match or no list logs an error and exits through cancelar.
		if (conexion!=null) {
			VariablesGlobales.B_LINEA_COMANDO = true;
			if(ventana.getConfiguracion()!=null && ventana.getConfiguracion().getConexiones()!=null){
				boolean conexionExiste = false;
				Conexion conexionAutomatica = null;
				int conexionActiva=0;
				for (int i=0;i<ventana.getConfiguracion().getConexiones().size();i++) 
					if (ventana.getConfiguracion().getConexiones().get(i).getDescripcionConexion().equals(conexion)) {
						conexionExiste = true;
						conexionAutomatica = ventana.getConfiguracion().getConexiones().get(i);
						conexionActiva=i;
						VariablesGlobales.B_LINEA_COMANDO = true;
						break;
					}
				if (conexionExiste) {
					Aplicacion.configConexiones.setConexionActiva(conexionActiva);
					conexionAutomatica.setParametrosExtra(parametros);
					ventana.conectarConexion(conexionAutomatica, parametros);
				}
				else {
					LogDatisa.getLoggerAplicacion().error("No existe la conexion indicada: " + conexion);
					ventana.cancelar();
				}
			}
			else {
				LogDatisa.getLoggerAplicacion().error("Sin conexiones disponibles");
				ventana.cancelar();
			}
		}
		else {
			// Interactive path: auto-connect happens only when the caller asks and the saved flag
			// is on. Otherwise the dialog is shown and focused, which is what
			// initVentanaConexion(false) always does.
			VariablesGlobales.B_LINEA_COMANDO = false;
			if (comprobarAutoConectar && Aplicacion.getInstante().getVentanaConexion().getConfiguracion().getConexionAutomatica())
				Aplicacion.getInstante().getVentanaConexion().conectar();
			else {
				Aplicacion.getInstante().getVentanaConexion().getVentana().setVisible(true);
				Aplicacion.getInstante().getVentanaConexion().getVentana().setFocus();
			}
		}
	}
}
