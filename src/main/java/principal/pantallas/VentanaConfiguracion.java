/*
 * Builds and runs a modal settings dialog over the connection window. The constructor stores four
 * configuration file paths, builds a tab folder with ten tabs in crearComponentes, then sizes,
 * centres and opens the shell. Each tab object is created inside its own composite and kept in a
 * field, so the getters and the save logic can reach it later. Validating saves through
 * actualizarConfiguracion and then closes through cerrarVentana. Closing may restore the desktop
 * background or, after a font change, relaunch the client and end the process.
 */
package principal.pantallas;

import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import ralsaDex.FuncionesGraficas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import principal.Aplicacion;
import principal.pantallas.apariencias.Apariencia;
import principal.pantallas.apariencias.AparienciasXML;
import principal.pantallas.apariencias.PestanaApariencia;
import principal.pantallas.conexiones.PestanaConexion;
import principal.pantallas.configuracion.PestanaConfiguracionApps;
import principal.pantallas.dispositivos.PestanaDispositivos;
import principal.pantallas.email.PestaniaEmailConfiguracion;
import principal.pantallas.informacion.PestanaConfiguracionInformacion;
import principal.pantallas.logs.PestaniaSolicitudLogs;
import principal.pantallas.opciones.PestanaOpciones;
import principal.pantallas.plugins.PestanaPlugins;

import utils.ArrancaCliente;

import variables.VariablesGlobales;

public class VentanaConfiguracion extends ShellVentanaIndependiente{
	
	/**
	 * Owner window: it supplies the parent shell for modality, and it is refreshed after the
	 * settings are saved.
	 */
	private VentanaConexion padre;
	
	//Ficheros de configuracion
	private String conexionesXML;
	/**
	 * The paths are handed to the tab constructors exactly as received. conexionesXML is not
	 * passed to any tab here and is only exposed through getConexionesXML.
	 */
	private String aparienciasXML;
	private String dispositivosXML;
	private String opcionesXML;
	
    //Pestañas
    private PestanaConexion pestanaConexiones;
    /**
     * Each field is assigned while crearComponentes runs. Before that step reaches a given tab,
     * its field is still null.
     */
    private PestanaDispositivos pestanaDispositivos;
    private PestanaConfiguracionInformacion pestanaInformacion;
    private PestaniaSolicitudLogs pestanaLogs;
    private PestanaPlugins pestanaPlugins;
    private PestanaConfiguracionApps pestanaConfigApps;
    private PestanaApariencia pestanaApariencia;
    private PestaniaEmailConfiguracion pestaniaEmailConfiguracion;
    private PestaniaBackUp pestaniaBackUp;
    private PestanaOpciones pestanaOpciones;
    
    
    
    //Controles diálog
    private Composite contenedor;

	/**
	 * When true, cerrarVentana reapplies the background image of the active appearance. A save
	 * through actualizarConfiguracion resets it to false.
	 */
	private boolean cancelarImagen = false;
    public VentanaConfiguracion(VentanaConexion padre, String ficheroConfiguracion,
    							String ficheroApariencias, String ficheroDispositivos,
    							String ficheroOpciones) {
		// The dialog is modal to the parent shell and has a resizable, titled border. The two
		// strings are labels passed to the base class.
		super(padre.getVentana(), SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE | SWT.RESIZE, null, new String[]{"cerrar", "validar"});
		
		this.padre = padre;
		
		this.conexionesXML = ficheroConfiguracion;
		this.aparienciasXML = ficheroApariencias;
		this.dispositivosXML = ficheroDispositivos;
		this.opcionesXML = ficheroOpciones;
		
		shell.setText("Ventana de configuración");
		// The components must exist before pack, so the packed width fits the widest tab. The
		// height is then forced to 500 pixels while that packed width is kept.
		crearComponentes();
		shell.pack();
		shell.setSize(shell.getSize().x, 500);
		
		// The shell is centred before it is made visible, so it is first shown in its final
		// position.
		FuncionesGraficas.centraVentana(shell);
		shell.setVisible(true);
        shell.open();
	}
	  
	/**
	 * Crea los paneles que van a contener los controles de la pantalla.
	 */
	private void crearComponentes () {
	
		// A single white root composite fills the shell's grid cell, and the whole tab folder
		// hangs below it.
		contenedor = new Composite(shell, SWT.NONE);
		contenedor.setBackground(contenedor.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		contenedor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		// Sets 10-pixel margins and spacing around the tab folder.
		GridLayout formatoRejilla = new GridLayout();
		formatoRejilla.marginWidth = 10;
		formatoRejilla.marginHeight = 10;
		formatoRejilla.horizontalSpacing = 10;
		formatoRejilla.verticalSpacing = 10;
		contenedor.setLayout(formatoRejilla);
		
		//Creamos el control TabFolder (donde se almacenaran las pestañas como TabItem) en el padre
		TabFolder pestanas = new TabFolder(contenedor, SWT.NONE);
		pestanas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		//Creamos la pestaña Lista de conexiones
		TabItem solapaConexion = new TabItem(pestanas, SWT.NONE);
		solapaConexion.setText("Conexión");
		solapaConexion.setToolTipText("Personaliza la conexión");
		// Each setControl receives a composite whose parent is the TabFolder itself, because SWT
		// rejects a TabItem control with any other parent. Tabs appear in creation order, with
		// Conexión first.
		solapaConexion.setControl(crearPestanaConexion(pestanas));
		
		TabItem solapaDispositivos = new TabItem(pestanas, SWT.NONE);
		solapaDispositivos.setText("Dispositivos");
		solapaDispositivos.setToolTipText("Lista los dispoditivos instalados en el sistema");
		solapaDispositivos.setControl(crearPestanaDispositivos(pestanas));
		
		//Creamos la pestaña Información
		TabItem solapaInformacion = new TabItem(pestanas, SWT.NONE);
		solapaInformacion.setText("Información");
		solapaInformacion.setToolTipText("Muestra la información del sistema");
		solapaInformacion.setControl(crearPestanaInformacion(pestanas));
		
		//Creamos la pestaña Apariencia
		TabItem solapaApariencia = new TabItem(pestanas, SWT.NONE);
		solapaApariencia.setText("Apariencia");
		solapaApariencia.setToolTipText("Configura la apariencia");
		solapaApariencia.setControl(crearPestanaApariencias(pestanas));

		TabItem solapaOpciones= new TabItem(pestanas, SWT.NONE);
		solapaOpciones.setText("Opciones");
		solapaOpciones.setToolTipText("Opciones de configuración del programa");
		solapaOpciones.setControl(crearPestanaOpciones(pestanas));
		
		TabItem solapaLog = new TabItem(pestanas, SWT.NONE);
		solapaLog.setText("Logs");
		solapaLog.setToolTipText("Solicita los ficheros de log");
		solapaLog.setControl(crearPestanaLogs(pestanas));
		
		TabItem solapaPlugins = new TabItem(pestanas, SWT.NONE);
		solapaPlugins.setText("Descargas");
		solapaPlugins.setToolTipText("Descarga e instala funcionalidad adicional");
		solapaPlugins.setControl(crearPestanaPlugins(pestanas));
		
		TabItem solapaConfig = new TabItem(pestanas, SWT.NONE);
		solapaConfig.setText("Configuración Apps");
		solapaConfig.setToolTipText("Configuración Apps");
		solapaConfig.setControl(crearPestanaConfigApps(pestanas));
		
		TabItem solapaEmail = new TabItem(pestanas, SWT.NONE);
		solapaEmail.setText("Configuración Email");
		solapaEmail.setToolTipText("Configuración Email");
		solapaEmail.setControl(crearPestanaConfigEmail(pestanas));
		
		TabItem solapaBackups = new TabItem(pestanas, SWT.NONE);
		solapaBackups.setText("Backups");
		solapaBackups.setToolTipText("Backups");
		solapaBackups.setControl(crearPestanaBackUp(pestanas));
		
		// Opens the dialog on the connection tab.
		pestanas.setSelection(solapaConexion);
		
		pestanas.pack();
		contenedor.pack();
		
	}

	/**
	 * Every crearPestana method follows the same pattern. It builds a wrapper composite that fills
	 * the tab, creates the tab object inside it and stores it in its field, then packs the wrapper
	 * to the panel's preferred size. Tabs constructed with this receive a reference to the dialog.
	 */
	private Control crearPestanaConexion(TabFolder solapas) {
		Composite contenedor = new Composite(solapas, SWT.NONE);
		contenedor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		pestanaConexiones= new PestanaConexion(contenedor, this);
		contenedor.pack();
		return contenedor;
	}
	private Control crearPestanaDispositivos(TabFolder solapas) {
		Composite contenedor = new Composite(solapas, SWT.NONE);
		contenedor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		pestanaDispositivos= new PestanaDispositivos(contenedor, dispositivosXML, this);
		contenedor.pack();
		return contenedor;
	}
	
	private Control crearPestanaApariencias(TabFolder solapas) {
		Composite contenedor = new Composite(solapas, SWT.NONE);
		contenedor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		pestanaApariencia= new PestanaApariencia(contenedor, aparienciasXML, this);
		contenedor.pack();
		return contenedor;
	}
	
	private Control crearPestanaOpciones(TabFolder solapas) {
		Composite contenedor = new Composite(solapas, SWT.NONE);
		contenedor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The options tab receives only the options file path and no reference to the dialog.
		pestanaOpciones= new PestanaOpciones(contenedor, opcionesXML);
		contenedor.pack();
		return contenedor;
	}
	
	private Control crearPestanaInformacion(TabFolder solapas) {
		Composite contenedor = new Composite(solapas, SWT.NONE);
		contenedor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		pestanaInformacion= new PestanaConfiguracionInformacion(contenedor);
		contenedor.pack();
		return contenedor;
	}
	
	private Control crearPestanaLogs(TabFolder solapas) {
		Composite contenedor = new Composite(solapas, SWT.NONE);
		contenedor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		pestanaLogs= new PestaniaSolicitudLogs(contenedor, this);
		contenedor.pack();
		return contenedor;
	}
	
	private Control crearPestanaPlugins(TabFolder solapas) {
		Composite contenedor = new Composite(solapas, SWT.NONE);
		contenedor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		pestanaPlugins= new PestanaPlugins(contenedor, this);
		contenedor.pack();
		return contenedor;
	}
	private Control crearPestanaConfigApps(TabFolder solapas) {
		Composite contenedor = new Composite(solapas, SWT.NONE);
		contenedor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		pestanaConfigApps= new PestanaConfiguracionApps(contenedor, this);
		contenedor.pack();
		return contenedor;
	}
	private Control crearPestanaConfigEmail(TabFolder solapas) {
		Composite contenedor = new Composite(solapas, SWT.NONE);
		contenedor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		pestaniaEmailConfiguracion= new PestaniaEmailConfiguracion(contenedor);
		contenedor.pack();
		return contenedor;
	}
	private Control crearPestanaBackUp(TabFolder solapas) {
		Composite contenedor = new Composite(solapas, SWT.NONE);
		contenedor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		pestaniaBackUp= new PestaniaBackUp(contenedor);
		contenedor.pack();
		return contenedor;
	}

	/**
	 * The connection tab is refreshed without a null check, because the constructor always builds
	 * it first. The parent window is refreshed next, then the appearance, options and email tabs
	 * write their settings. Clearing cancelarImagen keeps cerrarVentana from restoring the old
	 * background after a save.
	 */
	private void actualizarConfiguracion() {
		pestanaConexiones.actualizarVentana();
		padre.actualizarVentana();
		
		if (pestanaApariencia != null){
			pestanaApariencia.grabarXML();
		}
		
		if (pestanaOpciones != null){
			pestanaOpciones.grabar();
		}
		
		if (pestaniaEmailConfiguracion != null){
			pestaniaEmailConfiguracion.grabar();
		}
		cancelarImagen = false;
	}
	
	/**
	 * These accessors return the tab instances created in crearComponentes, or null if they are
	 * called before that tab exists.
	 */
	public PestanaDispositivos getPestanaDispositivos() {
		return pestanaDispositivos;
	}
	public PestanaConfiguracionInformacion getPestanaInformacion() {
		return pestanaInformacion;
	}
	public PestaniaSolicitudLogs getPestanaLogs() {
		return pestanaLogs;
	}
	
	/**
	 * Forwards the insert-mode refresh to the connection and options tabs. The null checks skip a
	 * tab whose field has not been assigned yet. For example, during construction pestanaOpciones
	 * stays null until the fifth tab is built.
	 */
	public void actualizarModoInsertActivo(){

		if (pestanaConexiones != null){
			pestanaConexiones.actualizarModoInsertActivo();
			
		}
		
		if (pestanaOpciones != null){
			pestanaOpciones.actualizarModoInsertActivo();
		}
	}
	public String getConexionesXML() {
		return conexionesXML;
	}

	/**
	 * This runs both when the dialog is closed directly and at the end of validarVentana. The
	 * steps are ordered: the background is restored first, then the font-change restart check
	 * runs, then the shell closes.
	 */
	@Override
	protected void cerrarVentana() {
		//si no se ha hecho nada restauramos la antigua imagen de fondo
		if (cancelarImagen){
			// Reapplies the background image of the active appearance. The size check avoids
			// calling get on an empty list, which would throw.
			AparienciasXML apariencias = Aplicacion.getInstante().getConfiguracion().getAparienciasXML();
			int  iAparienciaActiva = apariencias.getAparienciaActiva();
			if(apariencias.getApariencias().size()!=0){
				Apariencia apariencia = apariencias.getApariencias().get(iAparienciaActiva);
				FuncionesGraficas.aplicarImagenEscritorio(apariencia.getFondoImagen());
			}
		}
		//si cambio el tipo de fuente avisamos y reiniciamos el cliente
		if (VariablesGlobales.cambioFuente){				
			// If the user answers OK, a new client is started through ArrancaCliente.init. This
			// process then exits with status 0, so nothing after that point runs.
			MessageBox aviso = new MessageBox(contenedor.getShell(), SWT.OK | SWT.ICON_WARNING);
			aviso.setMessage("Para que los cambios tengan efecto se va a reiniciar el cliente.");	
			aviso.setText("Aviso");
			int respuesta = aviso.open();
			if(respuesta == SWT.OK){
				ArrancaCliente.init();
				System.exit(0);	
			}		
		}
		// Skips close when the shell is already disposed, because SWT throws on operations against
		// a disposed widget.
		if(!shell.isDisposed()){
			shell.close();
		}
	}

	@Override
	protected void validarVentana() {
		// Saving must come before closing. cerrarVentana reads cancelarImagen, which
		// actualizarConfiguracion clears, and cerrarVentana may end the process.
		actualizarConfiguracion();
		cerrarVentana();
	}

	/**
	 * The remaining base-class hooks have no role in this dialog and are left empty.
	 */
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
	public void configurar() {}

	@Override
	public void guardarInformacion() {}

}
