package principal.pantallas.reportes;

import es.altenor.reporte.controlador.ControladorReportes;
import es.altenor.reporte.funciones.FuncionesXML;
import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.funciones.FuncionesAvisos;
import es.altenor.widgets.funciones.FuncionesGenericas;
import es.altenor.widgets.generador.componentes.EditorOptions;
import es.altenor.widgets.resources.ResourceManager;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.xerces.dom.DocumentImpl;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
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
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import utils.LogDatisa;

/**
 * Ventana que contiene el generador de reportes (JasperReport). Se pide al
 * usuario que seleccione el fichero *.jrxml que contiene la descripci&oacute;n
 * de los resultados del reporte de JR. A continuaci&oacute;n se muestran los
 * par&aacute;metros y en Formato de Exportaci&oacute;n del Report y se
 * completa.
 * 
 */
public class EditorDeReportes extends Composite {

	/**
	 * Lista los ficheros que se cargan.
	 */
	private ArrayList<String> listaFicheros;

	/**
	 * Fichero plantilla que se carga cuando se genera el reporte.
	 */
	private String documentoPlantilla = null;
	
	/**
	 * Formato que se usa en la expotación del Reporte.
	 */
	private String formatoExportacion = "PDF";

	/**
	 * Tabla con los datos de la empresa.
	 */
	private HashMap<String, String> paramsEmpresa;

	/**
	 * Ruta del fichero xml auxiliar donde se almacena la informacion del
	 * reporte a generar.
	 */
	private String strFicheroInfoReporte;

	/**
	 * Nodo raíz de los datos de entrada.
	 */
	private static final String TAG_DATOS_ENTORNO = "DatosEntorno";

	/**
	 * M&aacute;scara para las fechas.
	 */
	private static final String MASCARA_FECHA = "yyyy-MM-dd";

	/**
	 * Formateador para las fechas que entran por par&aacute;metro.
	 */
	private static final SimpleDateFormat formateador = new SimpleDateFormat(
			MASCARA_FECHA);

	/**
	 * Expreson regular para el formato de las fechas.<br>
	 * 
	 * &lt;aaaa&gt;-&lt;mm&gt;-&lt;dd&gt;
	 * <br>
	 * 2012-12-01
	 */
	private static final String VALIDADOR_FECHA = "^(19|20)\\d{2}-(0[1-9]|1[0-2])-(0[1-9]|1\\d|2\\d|3[01])$";

	/**
	 * Almacena los tipos de datos de los parametros para el formato en que se
	 * almacenaran en la base de dastos <S,String> = <Nombre del tipo, tipo a
	 * String equivalente>
	 */
	private final static HashMap<String, String> TIPOS_DATOS = new HashMap<String, String>();

	/**
	 * Combo donde se muestran los ficheros que se van cargando para la
	 * generacion del reporte.
	 */
	private Combo comboFicheros = null;

	// IMAGENES
	/**
	 * Imagen para la selecci&oacute;n del documento que es el punto de partida
	 * del reporte.
	 */
	private Image imagenFicheros = null;

	/**
	 * Tabla donde se listan los par&aacute;metros que se reciben al generar el
	 * reporte.
	 */
	private Table tablaParametros = null;

	/**
	 * Selecciona PDF como formato de exportaci&oacute;n del reporte.
	 */
	private Button botonFormatoPDF = null;

	/**
	 * Selecciona CSV como formato de exportaci&oacute;n del reporte.
	 */
	private Button botonFormatoCSV = null;

	/**
	 * Selecciona XLS como formato de exportaci&oacute;n del reporte.
	 */
	private Button botonFormatoXLS = null;

	/**
	 * Bot&oacute;n que carga el documento seleccionado.
	 */
	private Button botonCargarDocumento = null;

	/**
	 * Bot&oacute;n que lanza la ventana para seleccionar el documento.
	 */
	private Button botonSeleccionarDocumento = null;

	/**
	 * Campo de texto donde se muestra el tipo del parametro seleccionado.
	 */
	private StyledText stTipo = null;

	/**
	 * Campo de texto donde se muestra el valor del parametro seleccionado.
	 * <p>
	 * Al pulsar Intro con un valor introducido se aceptará dicho valor como
	 * valor del parámetro.
	 */
	private StyledText stValor = null;

	/**
	 * Campo de texto donde se muestra el nombre del parametro seleccionado de
	 * la tabla.
	 */
	private StyledText stParametro = null;

	/**
	 * Campo de texto donde se muestra la ruta del fichero seleccionado para la
	 * generacion del reporte.
	 */
	private StyledText rutaDocumento = null;

	// OPCIONES EN LISTA
	/**
	 * Barra de opciones para salir, validar y limpiar el documento.
	 */
	private EditorOptions opcionesDePantalla = null;

	/**
	 * Controlador que hará de intermediario entre la ventana y la logica de
	 * generacion de reportes.
	 */
	private ControladorReportes ctrlReportes = null;

	/**
	 * Mapa que relaciona una descripci&oacute;n del par&aacute;metro con su
	 * nombre en el reporte.<br>
	 * <Descripci&oacute;n al usuario, nombre en reporte>.
	 */
	private HashMap<String, String> mapaParametros = null;
	
	/**
	 * Mapa que relaciona una descripci&oacute;n del par&aacute;metro con su tipo de dato.<br>
	 * <Nombre en reporte, Tipo de dato>.
	 */
	private HashMap<String, String> mapaTipoParametros = null;

	/**
	 * Construye una nueva ventana donde se muestran los componentes para la
	 * generaci&oacute;n de reportes.
	 * @param parent
	 * @param style
	 */
	private EditorDeReportes(Composite parent, int style) {
		super(parent, style | 0x40 | 0x10000);

		ctrlReportes = ControladorReportes.getInstancia();
		mapaParametros = new HashMap<String, String>();
		listaFicheros = new ArrayList<String>();
		setLayout(new GridLayout(1, true));

		imagenFicheros = new Image(getDisplay(),
				ResourceManager.getImage("form_yellow.png"));

		// TIPOS_DATOS must be filled before any parameter is loaded or shown, since every type
		// label is read from it.
		llenarMapaTipos();
		crearComponentes();

	}

	/**
	 * Construcci&oacute;n de la ventana principal con barra de opciones, lista
	 * para seleccionar ficheros y boton de generaci&oacute;n del reporte
	 */
	private void crearComponentes() {

		// GRUPO DE OPCIONES
		opcionesDePantalla = new EditorOptions(this, SWT.NONE);
		opcionesDePantalla.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false, 1, 1));

		// EDITOR BUTTON SALIR
		Image image = new Image(null, ResourceManager.getImage("limpiar_32.png"));
		String toolTip = ResourceManager.getText("GeneradorDeInformes",
				"GENERADOR_REPORTES_SALIR").trim();
		EditorOptionsActions action = EditorOptionsActions.Exit;
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				cerrar();
			}
		};
		opcionesDePantalla.addToolBarItem(image, toolTip, action, listener);

		// EDITOR BUTTON GUARDAR
		image = new Image(null, ResourceManager.getImage("validar_32.png"));
		toolTip = ResourceManager.getText("GeneradorDeInformes",
				"GENERADOR_REPORTES_GUARDAR").trim();
		action = EditorOptionsActions.Validate;
		listener = new Listener() {
			public void handleEvent(Event event) {
				validar();
			}
		};
		opcionesDePantalla.addToolBarItem(image, toolTip, action, listener);

		// EDITOR BUTTON BORRAR
		image = new Image(null, ResourceManager.getImage("eliminarNodoOpcion.png"));
		toolTip = ResourceManager.getText("GeneradorDeInformes",
				"GENERADOR_REPORTES_ELIMINAR").trim();
		action = EditorOptionsActions.RemoveItem;
		listener = new Listener() {
			public void handleEvent(Event event) {
				limpiarCamposUI();
			}
		};
		opcionesDePantalla.addToolBarItem(image, toolTip, action, listener);

		/* Campo donde cargar el documento */
		Group grupoDocumento = new Group(this, SWT.NONE);
		grupoDocumento.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, false, 1, 1));
		grupoDocumento.setText(ResourceManager.getText("GeneradorDeInformes",
				"GENERADOR_NUEVO_DOCUMENTO"));
		grupoDocumento.setLayout(new GridLayout(4, false));

		// Ruta Documento
		final Label labelDocumento = new Label(grupoDocumento, SWT.NONE);
		labelDocumento.setText(ResourceManager.getText("GeneradorDeInformes",
				"GENERADOR_RUTA_DOCUMENTO"));
		labelDocumento.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1));

		rutaDocumento = new StyledText(grupoDocumento, SWT.BORDER | SWT.SINGLE);
		rutaDocumento.setLayoutData(new GridData(GridData.FILL, SWT.CENTER,
				true, false, 1, 1));
		rutaDocumento.setEnabled(true);

		// Boton para seleccionar el documento
		botonSeleccionarDocumento = new Button(grupoDocumento, SWT.PUSH);
		botonSeleccionarDocumento.setLayoutData(new GridData(SWT.RIGHT,
				SWT.CENTER, false, false, 1, 1));
		botonSeleccionarDocumento.setImage(imagenFicheros);

		botonSeleccionarDocumento.setToolTipText(ResourceManager.getText(
				"GeneradorDeInformes", "GENERADOR_REPORTES_FICHERO"));
		botonSeleccionarDocumento.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				String resultados[] = null;
				String documentoDOC = null;				
				String[] extensiones = new String[] { "*.jrxml", "*.zip" };
				String absolutePath = null;
				String filterPath = null;
				String defaultFileName = null;
				resultados = FuncionesGenericas.openFileDialog(getShell(),
						SWT.OPEN, absolutePath, extensiones, filterPath,
						defaultFileName);
				// Nothing is copied unless the dialog returned a path.
				if (resultados[0] != null) {
					documentoDOC = resultados[0];
				}
				
				
				if (documentoDOC != null) {

					// resultados[0] is the chosen source path and resultados[1] the file name. The
					// file is copied into the report folder, and every later step works on the
					// copy.
					String rutaDestino = ctrlReportes.obtenerPathReportes()
							+ resultados[1];
					FuncionesGenericas.copiarFichero(documentoDOC, rutaDestino);

					setDocumentoPlantilla(resultados[1]);
					rutaDocumento.setText(rutaDestino);
					botonCargarDocumento.setEnabled(true);
				}
			}

		});

		// Boton para cargar el documento
		botonCargarDocumento = new Button(grupoDocumento, SWT.PUSH);
		botonCargarDocumento.setLayoutData(new GridData(SWT.RIGHT,
				SWT.CENTER, false, false, 1, 1));
		botonCargarDocumento.setImage(new Image(getDisplay(), ResourceManager
				.getImage("arrow_up_blue.png")));
		botonCargarDocumento.setToolTipText(ResourceManager.getText(
				"GeneradorDeInformes", "GENERADOR_REPORTES_CARGAR_FICHERO")
				.trim());
		botonCargarDocumento.setEnabled(false);
		botonCargarDocumento.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				cargarFichero();
				comboFicheros.setEnabled(true);
				tablaParametros.setEnabled(true);
				// After one load, both the select and load buttons are disabled; only
				// limpiarCamposUI enables selection again.
				botonCargarDocumento.setEnabled(false);
				botonSeleccionarDocumento.setEnabled(false);
			}
		});

		/* Seleccion del fichero */
		// FICHERO RESULTADO
		Group grupoFicheros = new Group(this, SWT.NONE);
		grupoFicheros.setLayout(new GridLayout(1, true));
		grupoFicheros.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, false, 1, 1));
		grupoFicheros.setText(ResourceManager.getText("GeneradorDeInformes",
				"GENERADOR_REPORTES_DOCUMENTO_PPAL"));

		// Combo con los ficheros cargados
		comboFicheros = new Combo(grupoFicheros, SWT.BORDER | SWT.READ_ONLY
				| SWT.DROP_DOWN);
		comboFicheros.setEnabled(false);
		comboFicheros.setLayoutData(new GridData(GridData.FILL, SWT.CENTER,
				true, false, 3, 1));
		comboFicheros.setToolTipText("Fichero Principal");
		comboFicheros.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				// si hay más de un elemento y se selecciona un elemento
				// distinto, carga los parametros pues seran distintos para el
				// nuevo documento.
				if (comboFicheros.getItemCount() > 1
						&& !documentoPlantilla.equals(comboFicheros.getText())) {
					// Clearing and setting the count to 0 removes the old rows before the new
					// document's parameters are appended.
					tablaParametros.clearAll();
					tablaParametros.setItemCount(0);
					setDocumentoPlantilla(comboFicheros.getText());
					cargarParametros(documentoPlantilla);
				}
			}
		});

		/* PANEL CON PARAMETROS */
		Group grupoParametros = new Group(this, SWT.NONE);
		grupoParametros.setLayout(new GridLayout(1, true));
		grupoParametros.setLayoutData(new GridData(GridData.FILL,
				GridData.FILL, true, true, 1, 1));
		grupoParametros.setText("Parámetros");

		// SWT.SINGLE keeps at most one selected row, which modificarValorParametro and the Enter
		// handling read through getSelectionIndex and getSelection()[0].
		tablaParametros = new Table(grupoParametros, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		tablaParametros.setLinesVisible(true);
		tablaParametros.setHeaderVisible(true);
		tablaParametros.setEnabled(false);
		tablaParametros.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, true, 1, 1));

		// Columnas de la tabla
		TableColumn columnaDescrip = new TableColumn(tablaParametros, SWT.NULL);
		columnaDescrip.setText("Nombre");
		columnaDescrip.setWidth(190);

		TableColumn columnaTipoDato = new TableColumn(tablaParametros, SWT.NULL);
		columnaTipoDato.setText("Tipo");
		columnaTipoDato.setWidth(110);

		TableColumn columnaValor = new TableColumn(tablaParametros, SWT.NULL);
		columnaValor.setText("Valor");
		columnaValor.setWidth(100);

		tablaParametros.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TableItem item = (TableItem) e.item;
				seleccionarItemTablaParametros(item);
			}
		});

		/* PANEL CON PARAMETROS */
		Group grupoParamDesc = new Group(this, SWT.NONE);
		grupoParamDesc.setLayout(new GridLayout(6, false));
		grupoParamDesc.setLayoutData(new GridData(GridData.FILL,
				GridData.FILL, true, false, 1, 1));
		grupoParamDesc.setText("Configuración de Parámetros");

		// Parametro
		Label nombreParam = new Label(grupoParamDesc, SWT.NONE);
		nombreParam.setText(ResourceManager.getText("GeneradorDeInformes",
				"GENERADOR_REPORTES_NOMBRE"));
		nombreParam.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1));

		stParametro = new StyledText(grupoParamDesc, SWT.BORDER | SWT.SINGLE);
		stParametro.setLayoutData(new GridData(GridData.FILL, SWT.CENTER,
				true, false, 2, 1));
		stParametro.setEditable(false);
		stParametro.setEnabled(false);
		stParametro.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		// Tipo de parametros
		Label tipoParam = new Label(grupoParamDesc, SWT.NONE);
		tipoParam.setText(ResourceManager.getText("GeneradorDeInformes",
				"GENERADOR_REPORTES_TIPO"));
		tipoParam.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));

		stTipo = new StyledText(grupoParamDesc, SWT.BORDER | SWT.SINGLE);
		stTipo.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false, 2, 1));
		stTipo.setEnabled(false);
		stTipo.setEditable(false);
		stTipo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		// Valor
		final Label valorParam = new Label(grupoParamDesc, SWT.NONE);
		valorParam.setText(ResourceManager.getText("GeneradorDeInformes","GENERADOR_REPORTES_VALOR"));
		valorParam.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));

		stValor = new StyledText(grupoParamDesc, SWT.BORDER | SWT.SINGLE);
		stValor.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false, 5, 1));
		stValor.setEnabled(false);
		stValor.addFocusListener(new FocusListener() {
			
			public void focusLost(FocusEvent e) {
			}
			
			public void focusGained(FocusEvent e) {
				if (stTipo.getText().equals(TIPOS_DATOS.get(Date.class.getName()))){					
					valorParam.setText(ResourceManager.getText("GeneradorDeInformes","GENERADOR_REPORTES_VALOR").concat(" (dd-MM-yyyy) "));
				}else{
					valorParam.setText(ResourceManager.getText("GeneradorDeInformes","GENERADOR_REPORTES_VALOR"));
				}
				// Any text in the field is cleared on focus, which removes the grey dd/mm/aaaa
				// hint set by seleccionarItemTablaParametros. The stored value stays in column 2
				// of the table.
				if((stValor.getText() != null) && !stValor.getText().equals("")){
					stValor.setForeground(new Color(getDisplay(),0,0,0));
					stValor.setText("");
				}
			}
		});
		
		stValor.addKeyListener(new KeyAdapter() {
			// keyPressed runs before the typed character reaches the field, so the dash is
			// appended when the text already holds 4 or 7 characters. Typing "2012" and then "0"
			// gives "2012-0", building the yyyy-MM-dd shape that VALIDADOR_FECHA checks.
			public void keyPressed(KeyEvent e) {
				// inserta los guiones de la fecha automaticamente
				if (stTipo.getText().equals(
						TIPOS_DATOS.get(Date.class.getName()))
						&& (stValor.getText().length() == 4 || stValor.getText().length() == 7)) {
					stValor.append("-");
					stValor.setSelection(stValor.getText().length());
				}
			}
			public void keyReleased(KeyEvent e) {
				
				String valor = stValor.getText();
				
				// Enter, main or keypad, commits only a non-blank value; blank input leaves the
				// row unchanged.
				if ((e.keyCode == SWT.CR ||e.keyCode == SWT.KEYPAD_CR) && (valor != null) && !valor.trim().equals("")) {
					
					// A date that does not match VALIDADOR_FECHA is not written to the table.
					if (stTipo.getText().equals(TIPOS_DATOS.get(Date.class.getName())) 
							&& !validarFecha(valor)) {

						FuncionesAvisos.mostrarAvisoPredefinido(getShell(),
								"GeneradorDeReportes",
								"ERROR GENERANDO REPORTE",
								"EL FICHERO DEL REPORTE DEBE SER SELECCIONADO");

						return;
					}
					modificarValorParametro();

					// After a commit, the selection moves to the next row so values can be entered
					// in sequence.
					int indx = tablaParametros.getSelectionIndex();

					if (indx < tablaParametros.getItemCount()) {

						tablaParametros.select(++indx);

						TableItem item = tablaParametros.getSelection()[0];
						seleccionarItemTablaParametros(item);
					}
				}
			}
		});
		
		/* FORMATO DE EXPORTACION */
		Group grupoFormatos = new Group(this, SWT.NONE);
		grupoFormatos.setLayout(new GridLayout(6, true));
		grupoFormatos
				.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
						true, false, 3, 1));
		grupoFormatos.setText("Formato Exportación");

		// BOTON PDF
		botonFormatoPDF = new Button(grupoFormatos, SWT.RADIO);
		botonFormatoPDF.setLayoutData(new GridData(GridData.FILL,
				SWT.CENTER, true, false, 1, 1));
		botonFormatoPDF
				.setToolTipText(ResourceManager.getText(
						"GeneradorDeInformes",
						"GENERADOR_REPORTES_FORMATO_PDF"));
		botonFormatoPDF.setText(ResourceManager.getText(
				"GeneradorDeInformes", "GENERADOR_REPORTES_PDF"));
		botonFormatoPDF.setSelection(true);
		botonFormatoPDF.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// The stored format is the radio's label text from the resources, and that text is
				// what reaches the formatoExportacion attribute. PDF starts selected, matching the
				// field's default "PDF".
				setFormatoExportacion(botonFormatoPDF.getText());
			}
		});

		// XLS
		botonFormatoXLS = new Button(grupoFormatos, SWT.RADIO);
		botonFormatoXLS.setLayoutData(new GridData(SWT.CENTER,
				SWT.CENTER, true, false, 1, 1));
		botonFormatoXLS
				.setToolTipText(ResourceManager.getText(
						"GeneradorDeInformes",
						"GENERADOR_REPORTES_FORMATO_XLS"));
		botonFormatoXLS.setText(ResourceManager.getText(
				"GeneradorDeInformes", "GENERADOR_REPORTES_XLS"));
		botonFormatoXLS.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				setFormatoExportacion(botonFormatoXLS.getText());
			}
		});

		// CSV
		botonFormatoCSV = new Button(grupoFormatos, SWT.RADIO);
		botonFormatoCSV.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				true, false, 1, 1));
		botonFormatoCSV.setToolTipText(ResourceManager.getText(
				"GeneradorDeInformes", "GENERADOR_REPORTES_FORMATO_CSV"));
		botonFormatoCSV.setText(ResourceManager.getText(
				"GeneradorDeInformes", "GENERADOR_REPORTES_CSV"));
		// The CSV radio starts disabled, and nothing in this class enables it.
		botonFormatoCSV.setEnabled(false);
		botonFormatoCSV.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				setFormatoExportacion(botonFormatoCSV.getText());
			}
		});

	}
	
	/**
	 * Inicializacion de los tipos de todos los parametros posibles.
	 */
	private void llenarMapaTipos() {
		
		// Keys are fully qualified class names, as found in a jrxml parameter's class attribute.
		// Values are the labels shown in the Tipo column and compared by validar and the date
		// handlers. The labels must stay distinct because obtenerNombreBase maps them back to
		// keys. The map is static, and each new window refills it with the same entries.
		TIPOS_DATOS.put(Date.class.getName(), "Fecha");
		TIPOS_DATOS.put(Double.class.getName(), "Númerico (Doble)");
		TIPOS_DATOS.put(String.class.getName(), "Alfanúmerico");
		TIPOS_DATOS.put(Integer.class.getName(), "Númerico (Entero)");
		TIPOS_DATOS.put(BigDecimal.class.getName(), "Númerico (Decimal)");
	}

	/**
	 * Elimina el fichero copiado y cierra la ventana principal.
	 */
	public void cerrar() {

		// rutaDocumento holds the path of the copy placed in the report folder by the selection
		// button, so closing removes that copy.
		File tmp = new File(rutaDocumento.getText());
		if (tmp.exists()) {
			tmp.delete();
		}
		getShell().close();
	}

	/**
	 * Valida los parametros seleccionados y genera el fichero XML con la
	 * informaci&oacute;n del reporte.
	 */
	public void validar() {

		String param = null;
		String tipo = null;
		String nombre = null;
		boolean error = false;

		HashMap<String, String> infoParametro = null;
		HashMap<String, HashMap<String, String>> strParametrosReporte = new HashMap<String, HashMap<String, String>>();
		HashMap<String, Object> parametrosReporte = new HashMap<String, Object>();

		// Nothing is generated until a main document has been set, either by the selection button
		// or by rellenarFicheros.
		if (documentoPlantilla == null || documentoPlantilla.equals("")) {

			FuncionesAvisos.mostrarAvisoPredefinido(getShell(),
					"GeneradorDeReportes", "ERROR GENERANDO REPORTE",
					"EL FICHERO DEL REPORTE DEBE SER SELECCIONADO");

			return;
		}
		try {
			if (tablaParametros != null) {
				for (int i = 0; i < tablaParametros.getItemCount(); i++) {
					infoParametro = new HashMap<String, String>();
					TableItem item = tablaParametros.getItem(i);
					// Column 0 holds the description, so the report's parameter name is looked up
					// in mapaParametros.
					nombre = mapaParametros.get(item.getText(0));
					tipo = item.getText(1);
					param = item.getText(2);
					infoParametro.put("tipo", obtenerNombreBase(tipo));
					infoParametro.put("valor", param);

					// The first row with an empty value stops the loop. The error notice is shown
					// after the try, and no XML is produced.
					if ((param == null || param.equals(""))) {

						error = true;
						break;
					}
					// The label in the type column picks the conversion. A value that fails to
					// parse, such as "12a" for an integer, throws; the catch below logs it, and no
					// XML is written and no notice is shown.
					if (tipo.equalsIgnoreCase(TIPOS_DATOS.get(String.class
							.getName()))) {

						parametrosReporte.put(nombre, param);

					} else if (tipo.equalsIgnoreCase(TIPOS_DATOS
							.get(Integer.class.getName()))) {

						parametrosReporte.put(nombre, Integer.parseInt(param));

					} else if (tipo.equalsIgnoreCase(TIPOS_DATOS
							.get(BigDecimal.class.getName()))) {

						parametrosReporte.put(nombre, new BigDecimal(param));

					} else if (tipo.equalsIgnoreCase(TIPOS_DATOS
							.get(Double.class.getName()))) {

						parametrosReporte.put(nombre, Double.parseDouble(param));

					} else if (tipo.equalsIgnoreCase(TIPOS_DATOS
							.get(Date.class.getName()))) {

						// formateador is lenient by default, so 2012-02-31, which VALIDADOR_FECHA
						// accepts, parses as 2 March 2012.
						parametrosReporte.put(nombre, formateador.parse(param));
					}
					// This map keeps the raw text and the class name from obtenerNombreBase; it is
					// what gets written to the XML.
					strParametrosReporte.put(nombre, infoParametro);
				}

				if (!error) {

					String documentoReporte = comboFicheros.getText();
					
					// se genera el fichero XML de informacion del reporte
					File ficheroInfoReporte = generarXMLDataReporte(
							strParametrosReporte, documentoReporte,
							formatoExportacion);

					// se elimina el fichero XML generado
					ficheroInfoReporte.delete();
				}
			}
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().info(
					"Ha ocurrido una excepcion al generar el reporte." + e.getMessage());
			LogDatisa.getLoggerAplicacion().error(e);
		}

		if (error) {

			FuncionesAvisos.mostrarAvisoPredefinido(getShell(),
					"GeneradorDeInformes", "SELECTOR_PERIODOS_ERROR",
					"SELECTOR_PERIODOS_ERROR_PERIODOS_INSUFICIENTES");
		}
	}

	/**
	 * Rellena la tabla de parametros con los valores recogidos del
	 * fichero *.jrxml seleccionado previamente.
	 * Lee el fuente en Jasper Report para escoger todos los componentes que son 
	 * par&aacute;metros del mismo.
	 * <br> <b> Se muestra la descripci&oacute;n, el tipo y el valor que se escoge </b>
	 * 
	 * @param nombreReporte
	 *            Fichero *.jrxml que hace el papel de plantilla del reporte.
	 */
	private void cargarParametros(String nombreReporte) {

		if (nombreReporte == null || nombreReporte.equals("")) {
			return;
		}

		String tipo = new String();
		String descripcion = new String();

		HashMap<String, HashMap<String, String>> listaParams = ctrlReportes
				.obtenerParametrosReporte(nombreReporte, rutaDocumento.getText());

		if (listaParams != null && !listaParams.isEmpty()) {

			for (String nombre : listaParams.keySet()) {
				// Without a parameterDescription attribute the parameter's own name is shown;
				// without a class attribute its type stays "".
				descripcion = nombre;
				tipo = "";
				for (String atributo : listaParams.get(nombre).keySet()) {
					if (atributo.equals("parameterDescription")) {

						descripcion = listaParams.get(nombre).get(atributo);

					} else if (atributo.equals("class")) {

						tipo = listaParams.get(nombre).get(atributo);
					}
				}
				//relaciona la DESCRIPCION del parametro con su NOMBRE EN TABLA
				mapaParametros.put(descripcion, nombre);
				// mapaParametros is keyed by description. If two parameters share a description,
				// only the last name is kept, and validar resolves both rows to that name.
				agregarParametro(descripcion, tipo);
			}
		}
	}

	/**
	 * Vuelca en el combo la lista de ficheros que se han cargado.
	 */
	private void rellenarFicheros() {

		comboFicheros.removeAll();

		// si hay mas de un elemento
		if (listaFicheros != null && listaFicheros.size() > 1) {

			for (String fichero : listaFicheros) {

				if (fichero.endsWith(".jrxml")) {

					comboFicheros.add(fichero);
				}
			}

			// Setting the combo's selection in code sends no selection event in SWT. With several
			// files, the parameter table therefore stays empty until the user picks a combo entry
			// that differs from documentoPlantilla.
			comboFicheros.select(0);

		} else if (listaFicheros != null && listaFicheros.size() == 1) {

			// With a single file, that entry is listed without the .jrxml check, the combo stays
			// disabled and its parameters are loaded at once.
			comboFicheros.add(listaFicheros.get(0));
			comboFicheros.setEnabled(false);
			comboFicheros.select(0);
			setDocumentoPlantilla(comboFicheros.getText());
			cargarParametros(documentoPlantilla);

		} else {
			setDocumentoPlantilla("");
		}
	}

	/**
	 * Carga el fichero seleccionado.
	 * a) si viene *.jrxml lo a&ntilde;ade a los ficheros a cargar
	 * b) si es un fichero *.zip se a&ntilde;ade el reporte principal que contiene.
	 * 
	 */
	private void cargarFichero() {

		String nombreFichero = rutaDocumento.getText();

		try {
			// Any other extension adds nothing to listaFicheros.
			if (nombreFichero.endsWith(".jrxml")) {

				// quitamos la ruta del campo de texto
				if (nombreFichero.contains(File.separator)) {

					// With File.separator "/", "/datos/ventas.jrxml" is cut after its last "/",
					// leaving "ventas.jrxml", the form the combo and the controller use.
					int indice = nombreFichero.lastIndexOf(File.separator) + 1;
					nombreFichero = nombreFichero.substring(indice);
				}

				// se añade el fichero al conjunto de ficheros a cargar
				listaFicheros.add(nombreFichero);
				rellenarFicheros();

			} else if (nombreFichero.endsWith(".zip")) {

				// se obtiene el nombre del reporte principal del fichero comprimido
				String nombreReportePrincipal = ctrlReportes
						.obtenerNombreReportePrincipal(nombreFichero);

				// Only the file name is kept from the main report name, so it matches the other
				// combo entries.
				nombreReportePrincipal = formatearNombre(nombreReportePrincipal);
				
				listaFicheros.add(nombreReportePrincipal);
				// se muestra el combo para seleccionar un fuente en Jasper
				// Report
				rellenarFicheros();

				// ya no es necesario seleccionar mas ficheros
				botonSeleccionarDocumento.setEnabled(false);
			}
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().info(
					"Ha ocurrido una excepcion cargando el fichero del reporte." + e.getMessage());
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}

	/**
	 * A&ntilde;ade un parametro a la tabla, soporta los siguentes tipos:
	 * Date, Integer, String, BigDecimal, Double.
	 * @param descripcion
	 *            cadena en lenguaje natural para mostrar al usuario
	 * @param tipo
	 *            del dato
	 */
	private void agregarParametro(String descripcion, String tipo) {

		final String paramDes = descripcion;
		final String paramTip = tipo;
		// A class missing from TIPOS_DATOS is shown by its raw name. validar then matches it to no
		// conversion branch, and obtenerNombreBase returns null for it.
		final String paramTipTexto = TIPOS_DATOS.getOrDefault(paramTip, paramTip);
		String paramVal = "";

		// Columna
		TableItem item = new TableItem(tablaParametros, SWT.NONE);
		item.setText(0, paramDes);
		item.setText(1, paramTipTexto);
		item.setText(2, paramVal);

		item.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {

				stTipo.setText(paramTipTexto);
				stValor.setText("");
				stParametro.setText(paramDes);				
			}
		});
	}
	
	/**
	 * Muestra en los campos de edici&oacute;n los datos del par&aacute;metro
	 * seleccionado; para fechas sin valor se muestra un texto de ayuda.
	 */
	private void seleccionarItemTablaParametros(TableItem item){
		stParametro.setText(item.getText(0));
		stTipo.setText(item.getText(1));
		
		// This check reads the field's current text, left over from the previously shown row. When
		// that text is empty and the row is a date, the grey hint is shown instead of the stored
		// value; focusGained clears the hint once the field takes focus.
		if(stValor.getText() == null || stValor.getText().equals("") ){ 
			if (stTipo.getText().equals(TIPOS_DATOS.get(Date.class.getName()))){
				stValor.setForeground(new Color(getDisplay(),190,190,190));
				stValor.setText("dd/mm/aaaa");
			}else{
				stValor.setText(item.getText(2));
			}
		}else{
			stValor.setText(item.getText(2));
		}
		stValor.setEnabled(true);
		stValor.setFocus();
	}

	/**
	 * Genera la informaci&oacute;n del XML para la generaci&oacute;n del
	 * reporte.
	 * 
	 * @param parametros
	 *            Recoge los atributos y valores para el documento XML.
	 * @param nombreDocumentoReporte
	 *            Nombre del fichero principal .jrxml
	 * @param formatoExportacion
	 *            Extensi&oacute;n del fichero que se generar&aacute;
	 *
	 * @return Fichero de generaci&oacute;n del reporte.
	 */
	public File generarXMLDataReporte(
			HashMap<String, HashMap<String, String>> parametros,
			String nombreDocumentoReporte, String formatoExportacion) {

		File ficheroDestino = null;

		try {
			// Resulting shape: infoReporte holds a reporte element (formatoExportacion, nombre)
			// and a parametros element with one parametro per entry (nombre plus the tipo and
			// valor attributes).
			Document documento = new DocumentImpl();
			Element reportesXMLTag = documento.createElement("infoReporte");

			Element xml = documento.createElement("reporte");
			xml.setAttribute("formatoExportacion", formatoExportacion);
			xml.setAttribute("nombre", nombreDocumentoReporte);

			reportesXMLTag.appendChild(xml);

			Element parametrosXMLTag = documento.createElement("parametros");

			HashMap<String, String> atributos = null;
			for (String nombreParametro : parametros.keySet()) {

				atributos = parametros.get(nombreParametro);

				xml = documento.createElement("parametro");
				xml.setAttribute("nombre", nombreParametro);

				for (String atributo : atributos.keySet()) {

					xml.setAttribute(atributo, atributos.get(atributo));

					xml.setAttribute(atributo, atributos.get(atributo));

					xml.setAttribute(atributo, atributos.get(atributo));
				}

				parametrosXMLTag.appendChild(xml);
			}

			reportesXMLTag.appendChild(parametrosXMLTag);

			// generar el fichero xml
			String pathFicheroDestino = ctrlReportes.obtenerPathReportes()
					.concat(nombreDocumentoReporte);

			// The report folder is joined with the main file name and every ".jrxml" in the
			// resulting path is replaced. For example, "ventas.jrxml" becomes "ventas.xml" in the
			// report folder.
			pathFicheroDestino = pathFicheroDestino.replace(
					".jrxml",
					".xml");

			ficheroDestino = new File(pathFicheroDestino);

			FuncionesXML.generarFicheroXML(reportesXMLTag, ficheroDestino,
					false, false);

		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(
					"Error generando el fichero XML con las formulas \t "
							+ e.getMessage());
			LogDatisa.getLoggerAplicacion().error(e);
		}

		// Null when any step above throws.
		return ficheroDestino;
	}

	/**
	 * Se actualiza el valor del parametro con el valor introducido.
	 */
	private void modificarValorParametro() {

		if (stValor != null) {
			// A row must be selected. Otherwise getSelectionIndex returns -1 and getItem throws.
			int indx = tablaParametros.getSelectionIndex();
			TableItem item = tablaParametros.getItem(indx);
			item.setText(2, stValor.getText());
		}
	}

	/**
	 * Verifica que la fecha introducida es v&aacute;lida.
	 * &lt;aaaa&gt;-&lt;mm&gt;-&lt;dd&gt;
	 * <br>
	 * 2012-12-01
	 * @param fecha
	 * @return true si es correcta la fecha.
	 */
	private boolean validarFecha(String fecha) {

		// Checks shape only: years 1900 to 2099, months 01 to 12, days 01 to 31 whatever the
		// month.
		return fecha.matches(VALIDADOR_FECHA);
	}

	/**
	 * Formatea el nombre el reporte al nombre con extensi&oacute;n sin la ruta.
	 *
	 * @param nombreReportePrincipal Nombre del fichero con la ruta
	 * @return Nombre del fichero sin la ruta
	 */
	private String formatearNombre(String nombreReportePrincipal) {

		String nombreConFormato = nombreReportePrincipal;

		if (nombreConFormato.contains(File.separator)) {
			int indice = nombreConFormato.lastIndexOf(File.separator) + 1;
			nombreConFormato = nombreConFormato.substring(indice);
		}

		return nombreConFormato;
	}

	
	/**
	 * @param nombreTipo El nombre del tipo de dato.
	 * 
	 * @return La clave a partir del valor.
	 */
	private String obtenerNombreBase(String nombreTipo) {
		
		// Reverse lookup from a displayed label to its class name; returns null when no label
		// matches.
		for(String tipo : TIPOS_DATOS.keySet()) {			
			if (TIPOS_DATOS.get(tipo).equals(nombreTipo)) {				
				return tipo;				
			}			
		}		
		return null;
	}
	/**
	 * Limpia todos los componentes de la ventana.
	 *
	 * - Tabla de parámetros - Fichero a cargar - Parámetros
	 */
	private void limpiarCamposUI() {
		
		// The copied file must be deleted before rutaDocumento is cleared, since its text is the
		// only record of the copy's path.
		File tmp = new File(rutaDocumento.getText());
		if (tmp.exists()) {
			tmp.delete();
		}
		
		// limpia la descripción del parámetro, el tipo y el valor
		stTipo.setText("");
		stValor.setText("");
		stValor.setEnabled(false);
		
		// lista de ficheros
		listaFicheros.clear();
		
		stParametro.setText("");
		rutaDocumento.setText("");
		comboFicheros.removeAll();
		comboFicheros.setEnabled(false);
		
		// Tabla de parámetros
		tablaParametros.clearAll();
		tablaParametros.setItemCount(0);
		tablaParametros.setEnabled(false);
		botonCargarDocumento.setEnabled(false);
		// A null documentoPlantilla makes validar refuse to run until a new file is chosen.
		setDocumentoPlantilla(null);
		
		// boton para seleccionar el fichero
		botonSeleccionarDocumento.setEnabled(true);
	}


	/**
	 * Abre la ventana.
	 *
	 * @param display the display
	 */
	public static void open(Display display) {

		Shell dialogShell = new Shell(display, SWT.CLOSE | SWT.APPLICATION_MODAL
				| SWT.TITLE | SWT.RESIZE);
		dialogShell.setSize(440, 560);
		dialogShell.setLayout(new FillLayout());
		dialogShell.setText(ResourceManager.getText("GeneradorDeInformes",
				"GENERADOR_REPORTES"));
		new EditorDeReportes(dialogShell, SWT.NONE);
		FuncionesGenericas.centraVentana(dialogShell);
		dialogShell.open();
		// The window is modal: open returns only after the shell is disposed, for instance by
		// cerrar.
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/**
	 * @return the documentoPlantilla
	 */
	public String getDocumentoPlantilla() {
		return documentoPlantilla;
	}

	/**
	 * @param documentoPlantilla
	 *            the documentoPlantilla to set
	 */
	public void setDocumentoPlantilla(String documentoPlantilla) {
		this.documentoPlantilla = documentoPlantilla;
	}

	/**
	 * @return the formatoExportacion
	 */
	public String getFormatoExportacion() {
		return formatoExportacion;
	}

	/**
	 * @param formatoExportacion
	 *            the formatoExportacion to set
	 */
	public void setFormatoExportacion(String formatoExportacion) {
		this.formatoExportacion = formatoExportacion;
	}
}
