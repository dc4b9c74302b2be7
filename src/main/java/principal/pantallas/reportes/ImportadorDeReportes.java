package principal.pantallas.reportes;

import ralsaDex.compresorZip.JZip;
import es.altenor.reporte.controlador.ControladorReportes;
import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.funciones.FuncionesAvisos;
import es.altenor.widgets.funciones.FuncionesGenericas;
import es.altenor.widgets.generador.componentes.EditorOptions;
import es.altenor.widgets.resources.ResourceManager;

import ralsaDex.FuncionesFicheros;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import principal.Aplicacion;

import utils.LogDatisa;

public class ImportadorDeReportes extends Composite {
	
	private String						documentoPlantilla		=	null;
	
	private final static HashMap<String,	String>		TIPOS_DATOS				=	new HashMap<String,	String>();

	private	Image				imagenFicheros			=	null;
	
	private Table				tablaRecursos			=	null;
	private Table				tablaParametros			=	null;
	
	private	Button				botonSeleccionarDocumento = null;
	
	private	StyledText			rutaDocumento			=	null;
	
	private EditorOptions 		opcionesDePantalla		=	null;
	
	private	ControladorReportes	ctrlReportes			=	null;
	
	private ArrayList<String> listaRecursos = null;
	private HashMap<String, String> mapaParametros = null;
	
	
	/**
	 * Constructor privado de la ventana a partir del padre y del estilo
	 * Al crearse, crea todos los componentes
	 * @param parent
	 * @param style
	 */
	private ImportadorDeReportes(Composite parent, int style) {
		super(parent, style | SWT.CLOSE | SWT.APPLICATION_MODAL);
		ctrlReportes = ControladorReportes.getInstancia();
		mapaParametros = new HashMap<String, String>();
		//Establecemos el layout de la ventana
		this.setLayout(new GridLayout(1,true));
		
		//Obtenemos la imagen que utilizaremos como icono en la selección de fichero
		imagenFicheros	=	new	Image(this.getDisplay(),	ResourceManager.getImage("form_yellow.png"));
		
		//Poblamos la estructura del mapa para los tipos de datos
		llenarMapaTipos();
		
		//Ahora creamos los componentes de la ventana de importación de reportes
		crearComponentes();
	}
	
	/**
	 * Crea todas los componentes de la ventana de importación de reportes
	 */
	private void crearComponentes() {
		
		Image imagen = null;
		
		//Barra superior
		opcionesDePantalla = new EditorOptions(this, SWT.NONE);
		opcionesDePantalla.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false,1,1));
		
		//Botón de salir
		imagen	=	new	Image(null,	ResourceManager.getImage("limpiar_32.png"));
		String	toolTip	=	ResourceManager.getText("GeneradorDeInformes",	"GENERADOR_REPORTES_SALIR").trim();
		EditorOptionsActions	action	=	EditorOptionsActions.Exit;
		Listener listener = new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				cerrar();
			}
		};
		opcionesDePantalla.addToolBarItem(imagen, toolTip, action, listener);
		
		//Botón de validar
		imagen	=	new	Image(null,	ResourceManager.getImage("validar_32.png"));
		toolTip	=	ResourceManager.getText("GeneradorDeInformes",	"GENERADOR_REPORTES_GUARDAR").trim();
		action	=	EditorOptionsActions.Validate;
		listener = new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				validar();
			}
		};
		opcionesDePantalla.addToolBarItem(imagen, toolTip, action, listener);
		
		//Botón de eliminar
		imagen	=	new	Image(null,	ResourceManager.getImage("box_delete.png"));
		toolTip	=	ResourceManager.getText("GeneradorDeInformes",	"GENERADOR_REPORTES_ELIMINAR").trim();
		action	=	EditorOptionsActions.RemoveItem;
		listener = new Listener() {
			
			@Override
			public void handleEvent(Event event) {
		    	limpiarCamposUI();
			}
		};
		opcionesDePantalla.addToolBarItem(imagen, toolTip, action, listener);
		
		Label labelDocumento;
		
		//Generamos el grupo para la selección del documento
		Group grupoDocumento = new Group(this, SWT.NONE);
		grupoDocumento.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false,1,1));
		grupoDocumento.setText(ResourceManager.getText("GeneradorDeInformes","GENERADOR_REPORTES_FICHERO"));
		grupoDocumento.setLayout(new GridLayout(4, false));
		
		//Label del documento que se selecciona
		labelDocumento	= new Label(grupoDocumento, SWT.NONE);
		labelDocumento.setText(ResourceManager.getText("GeneradorDeInformes","GENERADOR_REPORTES_DOCUMENTO"));
		labelDocumento.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false,1,1));
		
		//StyledText que mostrará la ruta al documento del reporte
		rutaDocumento	=	new StyledText(grupoDocumento,SWT.BORDER | SWT.SINGLE);
		rutaDocumento.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,true,false,1,1));
		rutaDocumento.setEnabled(true);
		
		//Boton de llamada al fileDialog para seleccionar el fichero del reporte
		botonSeleccionarDocumento	=	new Button(grupoDocumento, SWT.PUSH);
		botonSeleccionarDocumento.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,	false, 1, 1));
		botonSeleccionarDocumento.setImage(imagenFicheros);
		botonSeleccionarDocumento.setToolTipText(ResourceManager.getText("GeneradorDeInformes","GENERADOR_REPORTES_FICHERO"));
        botonSeleccionarDocumento.addListener(SWT.Selection,new Listener(){
            public void handleEvent(Event e){
            	String documentoDOC = null;
            	String[]	extensiones	=	new	String[]{"*.jrxml","*.zip"};
            	String[]	resultados	=	FuncionesGenericas.openFileDialog(getShell(),	SWT.OPEN,	null,	extensiones, null, null);
            	if(resultados[0] != null)
            		documentoDOC	=	resultados[0];
            	
            	if(documentoDOC != null){
            		String rutaDestino = ctrlReportes.obtenerPathReportes()+resultados[1];
            		FuncionesGenericas.copiarFichero(documentoDOC, rutaDestino);
            		setDocumentoPlantilla(resultados[1]);
            		rutaDocumento.setText(rutaDestino);
            		cargarFichero();
            		botonSeleccionarDocumento.setEnabled(false);
            	}
            }
        });
		
      	//Creamos un grupo con los detalles de la información del reporte
        Group grupoInfoReporte = new Group(this, SWT.NONE);
        grupoInfoReporte.setLayout(new GridLayout(1,true));
        grupoInfoReporte.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
        grupoInfoReporte.setText(ResourceManager.getText("GeneradorDeInformes","GENERADOR_REPORTES_INFO_REPORTE"));
		
      //Ahora creamos los componentes propios del grupo para la información del reporte

        //Panel para listar los parametros del reporte
		Group grupoParamsReporte = new Group(grupoInfoReporte, SWT.NONE);
		grupoParamsReporte.setLayout(new GridLayout(1,true));
		grupoParamsReporte.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		grupoParamsReporte.setText(ResourceManager.getText("GeneradorDeInformes","GENERADOR_REPORTES_PARAMETROS_REPORTE"));
		
		//Tabla para el listado de parámetros
		tablaParametros	=	new Table(grupoParamsReporte,	SWT.SINGLE |	SWT.FULL_SELECTION | SWT.BORDER);
		tablaParametros.setLinesVisible(true);
		tablaParametros.setHeaderVisible(true);
        tablaParametros.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
        
        //Primera columna de la tabla con la descripcion del parametro
        TableColumn columnaDescrip	=	new	TableColumn(tablaParametros,	SWT.NONE);
        columnaDescrip.setText(ResourceManager.getText("GeneradorDeInformes","GENERADOR_REPORTES_COLUMNA_NOMBRE"));
        columnaDescrip.setWidth(240);
        
        //Segunda columna de la tabla con el tipo del parametro
        TableColumn columnaTipoDato	=	new	TableColumn(tablaParametros,	SWT.NONE);
        columnaTipoDato.setText(ResourceManager.getText("GeneradorDeInformes","GENERADOR_REPORTES_COLUMNA_TIPO"));
        columnaTipoDato.setWidth(153);
        
        //Panel para listar los recursos del reporte
		Group grupoRecursosReporte = new Group(grupoInfoReporte, SWT.NONE);
		grupoRecursosReporte.setLayout(new GridLayout(1,true));
		grupoRecursosReporte.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		grupoRecursosReporte.setText(ResourceManager.getText("GeneradorDeInformes","GENERADOR_REPORTES_RECURSOS_REPORTE"));
		
		//Tabla para el listado de recursos
		tablaRecursos	=	new Table(grupoRecursosReporte,	SWT.SINGLE |	SWT.FULL_SELECTION | SWT.BORDER);
		tablaRecursos.setLinesVisible(true);
		tablaRecursos.setHeaderVisible(true);
        tablaRecursos.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
        
        //Primera columna de la tabla con el nombre del recurso
        TableColumn columnaNombre	=	new	TableColumn(tablaRecursos,	SWT.NONE);
        columnaNombre.setText(ResourceManager.getText("GeneradorDeInformes","GENERADOR_REPORTES_COLUMNA_NOMBRE"));
        columnaNombre.setWidth(393);
        
        this.addKeyListener(new KeyAdapter(){
        	public void keyReleased(KeyEvent e){
        		if(e.keyCode ==	27)	{
        			cerrar();
        		}else	if(e.keyCode ==	SWT.F2){
        			validar();
        		}
        	}
        });

	}
	
	/**
	 * Método para la carga de las características de los tipos de datos
	 * almacenados en los parámetros del reporte.
	 */
	private void llenarMapaTipos() {
		TIPOS_DATOS.put(Date.class.getName(), "Fecha");
		TIPOS_DATOS.put(Double.class.getName(), "Númerico (Decimal)");
		TIPOS_DATOS.put(String.class.getName(), "Alfanúmerico");
		TIPOS_DATOS.put(Integer.class.getName(), "Númerico (Entero)");
		TIPOS_DATOS.put(BigDecimal.class.getName(), "Númerico (Decimal)");
	}

	/**
	 * Método para el cierre de la ventana de importación de reportes
	 */
	public void cerrar(){
		getShell().close();
	}
	
	/**
	 * Metodo para la validación del documento seleccionado y el
	 * empaquetado del reporte junto con sus recursos
	 */
	public void validar(){
		boolean error = false;
		String strInfoDocumento = "ReporteImportado";
		if(documentoPlantilla != null && !documentoPlantilla.equals("")){

			try{
				
				ctrlReportes.formatearPathsParaServidor(documentoPlantilla);
				
				//Si está todo correcto empaquetamos el reporte con los recursos
				listaRecursos.add(documentoPlantilla);
				
				String ficheroZip = Aplicacion.getInstante().getTemporalEtiquetas() 
						+ FuncionesFicheros.obtenerNombreFicheroSinExtension(strInfoDocumento) + ".zip";
				JZip.compressFiles(ficheroZip, listaRecursos);
				ficheroZip = FuncionesFicheros.obtenerNombreFicheroConExtension(ficheroZip);
				
			}catch (Exception e) {
				error = true;
				LogDatisa.getLoggerAplicacion().info("Ha ocurrido una excepcion al generar el reporte." + e.getMessage());
				LogDatisa.getLoggerAplicacion().error(e);
			}
		}else{
			FuncionesAvisos.mostrarAvisoPredefinido(getShell(), "GeneradorDeReportes", "ERROR GENERANDO REPORTE", "EL FICHERO DEL REPORTE DEBE SER SELECCIONADO");
			return;
		}

		if(error)
			FuncionesAvisos.mostrarAvisoPredefinido(this.getShell(),"GeneradorDeInformes","SELECTOR_PERIODOS_ERROR","SELECTOR_PERIODOS_ERROR_PERIODOS_INSUFICIENTES");
		else
			cerrar();
	}
	

	private void cargarParametros(String nombreReporte){
		if(nombreReporte != null && !nombreReporte.equals("")){
			String tipo = new String();
			String descripcion = new String();
			
			HashMap<String, HashMap<String, String>> listaParams = ctrlReportes.obtenerParametrosReporte(nombreReporte, rutaDocumento.getText());
			
			if(listaParams != null && !listaParams.isEmpty()){
				for(String nombre: listaParams.keySet()){
					tipo = new String();
					descripcion = new String();
					for(String atributo : listaParams.get(nombre).keySet()){
						if(atributo.equals("parameterDescription")){
							descripcion = listaParams.get(nombre).get(atributo);
							continue;
						}
						if(atributo.equals("class")){
							tipo = listaParams.get(nombre).get(atributo);
						}
					}
					
					mapaParametros.put(descripcion, nombre);
					agregarParametro(descripcion, tipo);
				}
			}
		}
	}
	
	private void cargarFichero() {
		String nombreFichero = rutaDocumento.getText();
		String nombreReportePrincipal = nombreFichero;
		
		try{
			if(nombreFichero.endsWith(".zip")){
				//Obtenemos el nombre de reporte Principal
				nombreReportePrincipal = ctrlReportes.obtenerNombreReportePrincipal(nombreFichero);
				nombreReportePrincipal = this.formatearNombre(nombreReportePrincipal);
			}
			
			//Cargamos los parametros 
			this.setDocumentoPlantilla(nombreReportePrincipal);
			this.cargarParametros(documentoPlantilla);
			
			//Obtenemos la lista de recursos
			listaRecursos	=	ctrlReportes.obtenerListaRecursosReporte(nombreReportePrincipal, null);			
			for(String recurso : listaRecursos)
				this.agregarRecurso(recurso);
			
		}catch(Exception e){
			LogDatisa.getLoggerAplicacion().info("Ha ocurrido una excepcion cargando el fichero del reporte." + e.getMessage());
			LogDatisa.getLoggerAplicacion().error(e);
			FuncionesAvisos.mostrarAvisoPredefinido(getShell(), "GeneradorDeReportes", "GENERADOR_REPORTES_ERROR", "GENERADOR_REPORTES_ERROR_CARGA");
		}
			
	}
	
	private void agregarParametro(String descripcion, String tipo) {
		String paramDes			=	descripcion;
		String paramTip			=	tipo;
		String paramVal			= "";
		
		TableItem	item	=	new	TableItem(tablaParametros,	SWT.NONE);
		item.setText(0,	paramDes);
		item.setText(1, TIPOS_DATOS.getOrDefault(paramTip, paramTip != null ? paramTip : ""));
		item.setText(2, paramVal);
	}
	
	private void agregarRecurso(String nombre) {
		String recurso = nombre;
		TableItem	item	=	new	TableItem(tablaRecursos,	SWT.NONE);
		item.setText(0,	recurso);
	}
	
	private String formatearNombre(String nombreReportePrincipal){
		String nombreConFormato = nombreReportePrincipal;
		
    	//damos formato al nombre del reporte principal, quitandole el path
    	if(nombreConFormato.contains(File.separator)){
    		int indice = nombreConFormato.lastIndexOf(File.separator) + 1;
    		nombreConFormato = nombreConFormato.substring(indice);
    	}
		
		return nombreConFormato;
	}
	
	/**
	 * Limpia todos los campos de la pestaña de la UI, y deja la pestaña
	 * lista para editar otro reporte
	 */
	private void limpiarCamposUI()
	{	
		// Borramos el documento temporal
	    File tmp = new File(rutaDocumento.getText());
	    if (tmp.exists())
		tmp.delete();
		
		//Limpieza del text con la ruta del documento
		rutaDocumento.setText("");
		
	    //Limpieza de la tabla de parametros
		tablaParametros.clearAll();
		tablaParametros.setItemCount(0);
		
		//Limpieza de la tabla de recursos y del nombre del fichero
		tablaRecursos.clearAll();
		tablaRecursos.setItemCount(0);
		setDocumentoPlantilla(null);
		
		//Habilitacion del selector de ficheros
		botonSeleccionarDocumento.setEnabled(true);
	}
	
	/**
	 * Metodo para lanzar la ventana de importación de reportes
	 * sobre el display indicado
	 * @param display
	 */
	public static void open(Display display){
		Shell dialogShell	=	new Shell(display, SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		dialogShell.setSize(440,560);
		dialogShell.setLayout(new FillLayout());
		dialogShell.setText(	ResourceManager.getText(
					"GeneradorDeInformes",	"GENERADOR_REPORTES"));

		new ImportadorDeReportes(dialogShell,	SWT.NONE);
		FuncionesGenericas.centraVentana(dialogShell);
		dialogShell.open();
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	public String getDocumentoPlantilla() {
		return documentoPlantilla;
	}

	public void setDocumentoPlantilla(String documentoPlantilla) {
		this.documentoPlantilla = documentoPlantilla;
	}
}
