/*
 * Runs a modal SWT dialog that makes a working copy of a report file, lists the report's
 * parameters in a table and lets the user type a value for each, then writes an XML file naming
 * the report, the export format and every value. open builds the shell and the constructor; the
 * constructor copies the report, reads the environment XML into paramsEmpresa, builds the widgets
 * and loads the parameters through the report controller. Typed values go from stValor back into
 * the table's value column, and validar reads them from there, merges the environment values and
 * calls generarXMLDataReporte. After a successful write cerrar deletes the working copy and closes
 * the shell, which ends the event loop in open, and open returns the stored XML path.
 */
package principal.pantallas.reportes;

import es.altenor.reporte.constantes.ConstantesReportes;
import es.altenor.reporte.controlador.ControladorReportes;
import es.altenor.reporte.funciones.FuncionesXML;
import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.funciones.FuncionesAvisos;
import es.altenor.widgets.funciones.FuncionesGenericas;
import es.altenor.widgets.generador.componentes.EditorOptions;
import es.altenor.widgets.resources.ResourceManager;

import ralsaDex.FuncionesFicheros;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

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
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import utils.LogDatisa;

/**
 * Fills the dialog shell; it holds the working-copy path, the parameter maps built from the report
 * and the path of the generated XML, which stays null unless validar completes.
 */
public class GeneradorDeReportes extends Composite
{
	// Lista con los ficheros de este reporte. El primer elemento de la lista es
	// el del reporte principal.
	private ArrayList<String> listaFicheros;
	/**
	 * Name of the main report without folder, taken from the working copy; validar stops with a
	 * warning while it is null or empty, and generarXMLDataReporte uses it for the nombre
	 * attribute and the output file name.
	 */
	private String documentoPlantilla = null;
	/**
	 * Value used when no radio button listener has fired; each listener stores the button's
	 * displayed text, so after a click the value is whatever text the resources give that button.
	 */
	private String formatoExportacion = "PDF";
	// datos entorno
	private HashMap<String, String> paramsEmpresa;
	// Fichero xml con informacion sobre el reporte.
	private String strFicheroInfoReporte;

	private static final String TAG_DATOS_ENTORNO = "DatosEntorno";

	/**
	 * Mask used to parse date values in validar, as the hint beside the value label and as the
	 * gray placeholder in the value box.
	 */
	private static final String MASCARA_FECHA = "yyyy-MM-dd";
	private static final SimpleDateFormat formateador = new SimpleDateFormat(MASCARA_FECHA);
	/**
	 * Checks shape and field ranges only: years 1900 to 2099, months 01 to 12, days 01 to 31, with
	 * no days-per-month check, so 2024-02-31 matches; the default lenient SimpleDateFormat then
	 * reads it as 2024-03-02.
	 */
	private static final String VALIDADOR_FECHA = "^(19|20)\\d{2}-(0[1-9]|1[0-2])-(0[1-9]|1\\d|2\\d|3[01])$";

	/**
	 * Maps a parameter class name to the label shown in the type column; the four numeric classes
	 * share one label. Date handling throughout the class is chosen by comparing stTipo's text
	 * with the Date label.
	 */
	private static final HashMap<String, String> TIPOS_DATOS = new HashMap<String, String>();

	/**
	 * stParametro and stTipo only display the selected row's description and type label; stValor
	 * is the one box the user types in.
	 */
	private StyledText stParametro, stValor, stTipo;
	private Table tablaParametros;
	private EditorOptions opcionesDePantalla = null;
	private Button botonFormatoPDF = null;
	private Button botonFormatoCSV = null;
	private Button botonFormatoXLS = null;

	private String rutaDocumento = null;

	private ControladorReportes ctrlReportes = null;

	/**
	 * Displayed description mapped to parameter name. If two parameters share a description, the
	 * later one in name order overwrites the entry, and validar resolves both rows to that name.
	 */
	private HashMap<String, String> mapaParametros = null;
	/**
	 * Parameter name mapped to its class name as given by the report; validar uses it to choose
	 * the conversion.
	 */
	private HashMap<String, String> mapaTipoParametros = null;

	/**
	 * The order matters: the copy must exist before cargarFichero reads rutaDocumento, and
	 * llenarMapaTipos and crearComponentes must run before cargarFichero, because loading adds
	 * rows to the table and reads TIPOS_DATOS for their type labels.
	 */
	private GeneradorDeReportes(Composite parent, String ficheroReporte, String ficheroEntorno, int style)
	{
		super(parent, style | 0x40 | 0x10000);
		this.ctrlReportes = ControladorReportes.getInstancia();
		this.listaFicheros = new ArrayList<String>();
		this.mapaParametros = new HashMap<String, String>();
		this.mapaTipoParametros = new HashMap<String, String>();
		this.paramsEmpresa = new HashMap<String, String>();

		this.setLayout(new GridLayout(1, true));

		this.rutaDocumento = crearCopiaReporte(ficheroReporte);

		obtenerInfoEmpresa(ficheroEntorno);

		this.llenarMapaTipos();

		this.crearComponentes();
		this.cargarFichero();

		// Habilitar la tabla de datos unicamente si contiene datos.
		if (this.mapaParametros != null && !this.mapaParametros.isEmpty())
		{
			this.tablaParametros.setEnabled(true);
		}
	}

	/**
	 * Obtencion de los datos de la empresa del fichero de entorno.
	 * 
	 * @param strficheroEntorno Nombre con ruta del fichero de entorno.
	 */
	private void obtenerInfoEmpresa(String strficheroEntorno)
	{
		// A missing file returns with nothing read; any parse failure is printed, and
		// paramsEmpresa keeps whatever was stored before it. For example, <DatosEntorno><Nombre
		// valor="X"/></DatosEntorno> stores Nombre mapped to X; with several DatosEntorno
		// elements, a later child of the same name overwrites an earlier one.
		try
		{
			File ficheroEntorno = new File(strficheroEntorno);

			if (!ficheroEntorno.exists())
			{
				return;
			}

			Document doc = null;
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// These standard parser features turn off external general and parameter entities and
			// the loading of an external DTD, so parsing reads only the file's own content.
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();
			doc = docBuilder.parse(ficheroEntorno);
			// Merges adjacent text nodes so the children loop sees one node per run of text; text
			// nodes return null attributes and are skipped below.
			doc.getDocumentElement().normalize();

			NodeList nList = doc.getElementsByTagName(TAG_DATOS_ENTORNO);

			if (nList != null && nList.getLength() > 0)
			{
				// Para cada hijo de DatosEntorno se guarda su nombre junto con el
				// contenido de su atributo "valor".
				for (int i = 0; i < nList.getLength(); i++)
				{
					Node nNode = nList.item(i);

					NodeList listaNodos = nNode.getChildNodes();

					if (listaNodos != null)
					{
						for (int j = 0; j < listaNodos.getLength(); j++)
						{
							Node nChildNode = listaNodos.item(j);

							NamedNodeMap listaAtributos = nChildNode.getAttributes();

							if (listaAtributos != null)
							{
								for (int k = 0; k < listaAtributos.getLength(); k++)
								{
									Node item = listaAtributos.item(k);
									// The attribute name is compared ignoring case, so VALOR or
									// Valor count too.
									if (item.getNodeName().equalsIgnoreCase("valor"))
									{
										this.paramsEmpresa.put(nChildNode.getNodeName(), item.getNodeValue());
									}
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Creacion de una copia del reporte para trabajar sobre ella.
	 * 
	 * @param ficheroReporte Nombre con ruta de acceso del fichero del informe.
	 * 
	 * @return Ruta de la copia del reporte.
	 */
	private String crearCopiaReporte(String ficheroReporte)
	{
		// Places the copy beside the original with _1. inserted before the extension: a folder
		// ending in a separator, name ventas and extension jrxml give ventas_1.jrxml. The returned
		// path becomes rutaDocumento, which cargarFichero, cargarParametros and cerrar all use.
		String rutaDocumento = null;

		String STR_NUEVA_ISLA = "_1.";
		String strCarpetaReporte = FuncionesFicheros.obtenerPathFicheroSinNombreFichero(ficheroReporte);
		String strNombreFicheroReporte = FuncionesFicheros.obtenerNombreFicheroSinExtension(ficheroReporte);
		String strExtensionFicheroReporte = FuncionesFicheros.obtenerExtensionFichero(ficheroReporte);

		rutaDocumento = strCarpetaReporte.concat(strNombreFicheroReporte);
		// Nueva isla.
		rutaDocumento = rutaDocumento.concat(STR_NUEVA_ISLA);
		rutaDocumento = rutaDocumento.concat(strExtensionFicheroReporte);
		// Later reads and the deletion in cerrar act on this copy; this class never writes to the
		// original report.
		FuncionesFicheros.copiaFile(ficheroReporte, rutaDocumento);

		return rutaDocumento;
	}

	/**
	 * Crea todos los componentes que forman la ventana.
	 */
	private void crearComponentes()
	{

		//********************
		//	BARRA MENÚ
		//********************
		this.opcionesDePantalla = new EditorOptions(this, SWT.NONE);
		// Toolbar with two items: Exit runs cerrar and Validate runs validar, the same actions as
		// the ESC and F2 keys.
		this.opcionesDePantalla.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		Image image = new Image(null, ResourceManager.getImage("limpiar_32.png"));
		String toolTip = ResourceManager.getText("GeneradorDeInformes", "GENERADOR_REPORTES_SALIR").trim();
		EditorOptionsActions action = EditorOptionsActions.Exit;
		Listener listener = new Listener()
		{
			public void handleEvent(Event event)
			{
				cerrar();
			}
		};

		this.opcionesDePantalla.addToolBarItem(image, toolTip, action, listener);

		image = new Image(null, ResourceManager.getImage("validar_32.png"));
		toolTip = ResourceManager.getText("GeneradorDeInformes", "GENERADOR_REPORTES_GUARDAR").trim();
		action = EditorOptionsActions.Validate;
		listener = new Listener()
		{
			public void handleEvent(Event event)
			{
				validar();
			}
		};
		this.opcionesDePantalla.addToolBarItem(image, toolTip, action, listener);

		//****************
		// Tabla parametros
		//*****************

		Group grupoParametros = new Group(this, SWT.NONE);
		grupoParametros.setLayout(new GridLayout(1, true));
		grupoParametros.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		grupoParametros.setText(ResourceManager.getText("GeneradorDeInformes", "GENERADOR_REPORTES_PARAMETROS"));

		// Single selection keeps getSelectionIndex and getSelection()[0] pointing at one row. The
		// table stays disabled until the constructor finds parameters; its columns are
		// description, type label and value, in that index order.
		this.tablaParametros = new Table(grupoParametros, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		this.tablaParametros.setLinesVisible(true);
		this.tablaParametros.setHeaderVisible(true);
		this.tablaParametros.setEnabled(false);
		this.tablaParametros.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		TableColumn columnaDescrip = new TableColumn(this.tablaParametros, SWT.NONE);
		columnaDescrip.setText(ResourceManager.getText("GeneradorDeInformes", "GENERADOR_REPORTES_COLUMNA_NOMBRE"));
		columnaDescrip.setWidth(190);

		TableColumn columnaTipoDato = new TableColumn(this.tablaParametros, SWT.NONE);
		columnaTipoDato.setText(ResourceManager.getText("GeneradorDeInformes", "GENERADOR_REPORTES_COLUMNA_TIPO"));
		columnaTipoDato.setWidth(110);

		TableColumn columnaValor = new TableColumn(this.tablaParametros, SWT.NONE);
		columnaValor.setText(ResourceManager.getText("GeneradorDeInformes", "GENERADOR_REPORTES_COLUMNA_VALOR"));
		columnaValor.setWidth(100);

		// Copies the clicked row into the three boxes and moves focus to the value box.
		this.tablaParametros.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				TableItem item = (TableItem) event.item;
				seleccionarItemTablaParametros(item);
			}
		});

		//******************
		// CONFIGURACIÓN PARAMETROS INFORME
		//******************

		Group grupoParamDesc = new Group(this, SWT.NONE);
		// Six-column grid: the name and type boxes span two columns each after their labels, and
		// the value box spans five, so it fills the next row after its label.
		grupoParamDesc.setLayout(new GridLayout(6, false));
		grupoParamDesc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		grupoParamDesc.setText(ResourceManager.getText("GeneradorDeInformes", "GENERADOR_REPORTES_CONFIGURACION_PARAMETROS"));

		final Label nombreParam = new Label(grupoParamDesc, SWT.NONE);
		nombreParam.setText(ResourceManager.getText("GeneradorDeInformes", "GENERADOR_REPORTES_NOMBRE"));
		nombreParam.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		this.stParametro = new StyledText(grupoParamDesc, SWT.BORDER | SWT.SINGLE);
		this.stParametro.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		this.stParametro.setEditable(false);
		this.stParametro.setEnabled(false);
		this.stParametro.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		final Label tipoParam = new Label(grupoParamDesc, SWT.NONE);
		tipoParam.setText(ResourceManager.getText("GeneradorDeInformes", "GENERADOR_REPORTES_TIPO"));
		tipoParam.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		this.stTipo = new StyledText(grupoParamDesc, SWT.BORDER | SWT.SINGLE);
		this.stTipo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		this.stTipo.setEnabled(false);
		this.stTipo.setEditable(false);
		this.stTipo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		final Label valorParam = new Label(grupoParamDesc, SWT.NONE);
		valorParam.setText(ResourceManager.getText("GeneradorDeInformes", "GENERADOR_REPORTES_VALOR"));
		valorParam.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		this.stValor = new StyledText(grupoParamDesc, SWT.BORDER | SWT.SINGLE);
		this.stValor.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 5, 1));
		this.stValor.setEnabled(false);

		this.stValor.addFocusListener(new FocusListener()
		{

			@Override
			public void focusLost(FocusEvent e)
			{
			}

			@Override
			public void focusGained(FocusEvent e)
			{
				// Adds the mask to the label only while the selected row is a date, so the user
				// sees the expected format while typing.
				if (stTipo.getText().equals(TIPOS_DATOS.get(Date.class.getName())))
				{
					valorParam.setText(ResourceManager.getText("GeneradorDeInformes", "GENERADOR_REPORTES_VALOR")
							.concat(" (" + MASCARA_FECHA + ")"));
				}
				else
				{
					valorParam.setText(ResourceManager.getText("GeneradorDeInformes", "GENERADOR_REPORTES_VALOR"));
				}

				// Clears any text on focus, including the gray mask placeholder and a value
				// already entered for the row, and resets the color to black; the row keeps its
				// stored value until Enter writes a new one.
				if (stValor.getText() == null || stValor.getText().equals(""))
				{
					return;
				}
				stValor.setForeground(new Color(getDisplay(), 0, 0, 0));
				stValor.setText("");
			}

		});
		// Enter with non-blank text saves the value and moves on; blank text is ignored. F2 and
		// ESC do the same as the toolbar actions.
		this.stValor.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				String valor = stValor.getText();

				// TECLA ENTER
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
				{
					if (valor != null && !valor.trim().equals(""))
					{
						// A date that fails the pattern shows a warning and leaves the row's
						// stored value unchanged.
						if (stTipo.getText().equals(TIPOS_DATOS.get(Date.class.getName())) && !validarFecha(valor))
						{
							FuncionesAvisos.mostrarAvisoPredefinido(getShell(), "GeneradorDeReportes", "GENERADOR_REPORTES_ERROR",
									"GENERADOR_REPORTES_ERROR_FECHA");

							return;
						}

						modificarValorParametro();
						// Moves to the next row after saving. On the last row select receives an
						// index equal to the row count, which SWT ignores, so the last row stays
						// selected and is shown again; with three rows, index 2 calls select(3)
						// and row 2 reappears.
						int indx = tablaParametros.getSelectionIndex();
						if (indx < tablaParametros.getItemCount())
						{
							tablaParametros.select(++indx);
							TableItem item = tablaParametros.getSelection()[0];
							// The box still holds the value just entered, so
							// seleccionarItemTablaParametros shows the next row's stored value
							// instead of the date placeholder, which it uses only when the box is
							// empty.
							seleccionarItemTablaParametros(item);
						}
					}

				}// TECLA DE F2
				else if (e.keyCode == SWT.F2)
				{
					validar();
				}
				else if (e.keyCode == SWT.ESC)
				{
					cerrar();
				}
			}

			// Runs before the pressed key's character is inserted, so with 2024 in the box, typing
			// 0 gives 2024-0; a dash is also added when the length is 7, after the month.
			public void keyPressed(KeyEvent e)
			{
				if (stTipo.getText().equals(TIPOS_DATOS.get(Date.class.getName())))
				{

					if (stValor.getText().length() == 4 || stValor.getText().length() == 7)
					{
						stValor.append("-");
						stValor.setSelection(stValor.getText().length());
					}
				}
			}
		});

		//*********************
		// FORMATOS EXPORTACION
		//********************

		Group grupoFormatos = new Group(this, SWT.NONE);
		// Export format radios: PDF starts selected, XLS is selectable and CSV is disabled, so its
		// listener cannot fire from a click.
		grupoFormatos.setLayout(new GridLayout(6, true));
		grupoFormatos.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));
		grupoFormatos.setText(ResourceManager.getText("GeneradorDeInformes", "GENERADOR_REPORTES_FORMATO_EXPORTACION"));

		this.botonFormatoPDF = new Button(grupoFormatos, SWT.RADIO);
		this.botonFormatoPDF.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		this.botonFormatoPDF.setToolTipText(ResourceManager.getText("GeneradorDeInformes", "GENERADOR_REPORTES_FORMATO_PDF"));
		this.botonFormatoPDF.setText(ResourceManager.getText("GeneradorDeInformes", "GENERADOR_REPORTES_PDF"));
		this.botonFormatoPDF.setSelection(true);
		this.botonFormatoPDF.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				// Stores the button's displayed text, not a fixed code, as the export format.
				setFormatoExportacion(botonFormatoPDF.getText());
			}
		});

		this.botonFormatoXLS = new Button(grupoFormatos, SWT.RADIO);
		this.botonFormatoXLS.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
		this.botonFormatoXLS.setToolTipText(ResourceManager.getText("GeneradorDeInformes", "GENERADOR_REPORTES_FORMATO_XLS"));
		this.botonFormatoXLS.setText(ResourceManager.getText("GeneradorDeInformes", "GENERADOR_REPORTES_XLS"));
		this.botonFormatoXLS.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				setFormatoExportacion(botonFormatoXLS.getText());
			}
		});

		this.botonFormatoCSV = new Button(grupoFormatos, SWT.RADIO);
		this.botonFormatoCSV.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		this.botonFormatoCSV.setToolTipText(ResourceManager.getText("GeneradorDeInformes", "GENERADOR_REPORTES_FORMATO_CSV"));
		this.botonFormatoCSV.setText(ResourceManager.getText("GeneradorDeInformes", "GENERADOR_REPORTES_CSV"));
		this.botonFormatoCSV.setEnabled(false);
		this.botonFormatoCSV.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				setFormatoExportacion(botonFormatoCSV.getText());
			}
		});

		// The same ESC and F2 keys on the composite itself, for when focus is not in the value
		// box.
		this.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				if (e.keyCode == SWT.ESC)
				{// Cierre
					cerrar();
				}
				if (e.keyCode == SWT.F2)
				{
					validar();
				}
			}
		});

	}

	/**
	 * Rellenar la lista con los tipos de los datos de las columnas.
	 */
	private void llenarMapaTipos()
	{
		// Refills the shared static map on each construction with the same entries, so repeated
		// calls leave it unchanged. Classes not listed here appear in the type column as the raw
		// class name.
		TIPOS_DATOS.put(Date.class.getName(), "Fecha");
		TIPOS_DATOS.put(Float.class.getName(), "Numérico");
		TIPOS_DATOS.put(Double.class.getName(), "Numérico");
		TIPOS_DATOS.put(Integer.class.getName(), "Numérico");
		TIPOS_DATOS.put(BigDecimal.class.getName(), "Numérico");
		TIPOS_DATOS.put(String.class.getName(), "Alfanumérico");
	}

	/**
	 * Cerrar la ventana.
	 */
	public void cerrar()
	{
		// Al iniciar el editor se hace una copia del fichero original para trabajar; al cerrarlo se borra.
		FuncionesFicheros.BorrarDirectorio(this.rutaDocumento);
		this.getShell().close();
	}

	/**
	 * Validacion y obtencion de los datos de los parametros, ademas de generar el XML con los parametros dados y cerrar
	 * la pantalla.
	 */
	public void validar()
	{
		String param = null;
		String tipo = null;
		String nombre = null;
		boolean error = false;

		HashMap<String, String> infoParametro = null;

		HashMap<String, HashMap<String, String>> strParametrosReporte = new HashMap<String, HashMap<String, String>>();
		HashMap<String, Object> parametrosReporte = new HashMap<String, Object>();

		// Si se trata de un reporte sin subreportes (solo el .jrxml) o con
		// subreportes (reporte.zip con todos los ficheros), basta con comprobar
		// que tenga valor documentoPlantilla para proseguir: este es el
		// documento principal que se utliza para exportar.
		if (this.documentoPlantilla == null || this.documentoPlantilla.equals(""))
		{
			// No se ha seleccionado un fichero. Error.
			FuncionesAvisos.mostrarAvisoPredefinido(this.getShell(), "GeneradorDeReportes", "GENERADOR_REPORTES_ERROR",
					"GENERADOR_REPORTES_ERROR_NO_FICHERO_SELECCIONADO");

			return;
		}

		try
		{
			//Se obtiene la información de la empresa
			for (String llave : paramsEmpresa.keySet())
			{
				String valor = paramsEmpresa.get(llave);
				infoParametro = new HashMap<String, String>();
				// Environment values are always typed as String; the fixed prefix keeps their keys
				// apart from report parameter names.
				infoParametro.put("tipo", String.class.getName());
				infoParametro.put("valor", valor);
				llave = "Altenor_" + llave;
				strParametrosReporte.put(llave, infoParametro);
			}

			if (this.tablaParametros != null)
			{
				for (int i = 0; i < this.tablaParametros.getItemCount(); i++)
				{
					infoParametro = new HashMap<String, String>();

					TableItem item = this.tablaParametros.getItem(i);

					// The placeholder row of a report without parameters has no entry in
					// mapaParametros, so its name is null and the row is skipped.
					nombre = this.mapaParametros.get(item.getText(0));
					tipo = this.mapaTipoParametros.get(nombre);
					param = item.getText(2);

					if (nombre == null || nombre.equals(""))
					{
						continue;
					}

					infoParametro.put("tipo", tipo);
					infoParametro.put("valor", param);

					if (param == null || param.equals(""))
					{
						error = true;
						break;
					}
					else
					{
						// The conversion checks that the text parses for the declared class; the
						// XML receives the text form stored in infoParametro. A class outside
						// these six is accepted without a check.
						if (tipo.equalsIgnoreCase(String.class.getName()))
						{
							parametrosReporte.put(nombre, param);
						}
						else if (tipo.equalsIgnoreCase(Integer.class.getName()))
						{
							parametrosReporte.put(nombre, Integer.parseInt(param));
						}
						else if (tipo.equalsIgnoreCase(BigDecimal.class.getName()))
						{
							parametrosReporte.put(nombre, new BigDecimal(param));
						}
						else if (tipo.equalsIgnoreCase(Double.class.getName()))
						{
							parametrosReporte.put(nombre, Double.parseDouble(param));
						}
						else if (tipo.equalsIgnoreCase(Float.class.getName()))
						{
							parametrosReporte.put(nombre, Float.parseFloat(param));
						}
						else if (tipo.equalsIgnoreCase(Date.class.getName()))
						{
							parametrosReporte.put(nombre, formateador.parse(param));
						}
					}

					strParametrosReporte.put(nombre, infoParametro);
				}
				if (!error)
				{
					// Generamos el XML con los datos que contendrá en formato
					// texto y lo guardamos como fichero.
					File ficheroInfoReporte = this.generarXMLDataReporte(strParametrosReporte, this.documentoPlantilla, this.formatoExportacion);
					// Kept so open can return it after the dialog closes.
					this.strFicheroInfoReporte = ficheroInfoReporte.getAbsolutePath();
					cerrar();
				}

			}
		}
		catch (Exception e)
		{
			LogDatisa.getLoggerAplicacion().info("Ha ocurrido una excepcion al generar el reporte generando el reporte." + e.getMessage());
			LogDatisa.getLoggerAplicacion().error(e);
			FuncionesAvisos.mostrarAvisoPredefinido(this.getShell(), "GeneradorDeInformes", "GENERADOR_REPORTES_ERROR",
					"GENERADOR_REPORTES_ERROR_PARAMETROS_MAL_DEFINIDOS");
		}
		// Checked outside the try, so the missing-value warning appears whether or not the loop
		// ended early.
		if (error)
		{
			FuncionesAvisos.mostrarAvisoPredefinido(this.getShell(), "GeneradorDeInformes", "GENERADOR_REPORTES_ERROR",
					"GENERADOR_REPORTES_ERROR_PARAMETROS_NO_DEFINIDOS");
		}
	}

	/**
	 * Cargar los parametros del reporte.
	 * 
	 * @param nombreReporte
	 */
	private void cargarParametros(String nombreReporte)
	{
		// Si no existe nombre, no hacemos nada. Seguiremos en la misma
		// pantalla.
		if (nombreReporte == null || nombreReporte.equals(""))
		{
			return;
		}

		String tipo = new String();
		String descripcion = new String();
		HashMap<String, HashMap<String, String>> listaParams = this.ctrlReportes.obtenerParametrosReporte(nombreReporte, this.rutaDocumento);

		if (listaParams != null && !listaParams.isEmpty())
		{
			TreeMap<String, HashMap<String, String>> paramsOrdenados = new TreeMap<String, HashMap<String, String>>(listaParams);

			for (String nombre : paramsOrdenados.keySet())
			{
				descripcion = "";
				tipo = "";
				for (String atributo : paramsOrdenados.get(nombre).keySet())
				{
					if (atributo.equals("parameterDescription"))
					{
						descripcion = paramsOrdenados.get(nombre).get(atributo);
					}
					else if (atributo.equals("class"))
					{
						tipo = paramsOrdenados.get(nombre).get(atributo);
					}
				}
				if (descripcion == null || descripcion.equals(""))
				{
					descripcion = nombre;
				}

				// Añadir a la tabla solamente parámetros de usuario (se excluye
				// REPORT_PATH).
				if (!nombre.equals("REPORT_PATH"))
				{
					this.mapaParametros.put(descripcion, nombre);
					this.mapaTipoParametros.put(nombre, tipo);
					this.agregarParametro(descripcion, tipo);
				}
			}

			// Seleccionar el primer item.
			this.tablaParametros.select(0);
			this.seleccionarItemTablaParametros(this.tablaParametros.getItem(0));
		}
		else
		{
			// Reporte sin parametros.
			TableItem item = new TableItem(this.tablaParametros, SWT.NONE);
			item.setText(0, "No se han encontrado parámetros");
			item.setText(1, "");
			item.setText(2, "");
		}
	}

	/**
	 * Cargar los datos de un fichero de disco.
	 */
	private void cargarFichero()
	{
		// Finds the main report name and loads its parameters. For a jrxml copy the name is the
		// text after the last separator, for example ventas_1.jrxml; without a separator it stays
		// empty. For a zip the controller names the main entry and formatearNombre strips its
		// folder. Any other extension leaves the name empty, so cargarParametros does nothing and
		// validar refuses to continue. Exceptions are logged and the dialog opens with an empty
		// table.
		String nombreFichero = this.rutaDocumento;
		String nombreReportePrincipal = new String();

		try
		{
			if (nombreFichero.endsWith(".jrxml"))
			{
				if (nombreFichero.contains(File.separator))
				{
					int indice = nombreFichero.lastIndexOf(File.separator) + 1;
					nombreReportePrincipal = nombreFichero.substring(indice);
				}

			}
			else if (nombreFichero.endsWith(".zip"))
			{ // El reporte tiene subreportes. Se trata de un fichero .zip.
				// Obtener el fichero principal del ZIP.
				nombreReportePrincipal = this.ctrlReportes.obtenerNombreReportePrincipal(nombreFichero);
				nombreReportePrincipal = formatearNombre(nombreReportePrincipal);
			}

			this.listaFicheros.add(nombreReportePrincipal);
			this.setDocumentoPlantilla(nombreReportePrincipal);
			this.cargarParametros(this.documentoPlantilla);
		}
		catch (Exception e)
		{
			LogDatisa.getLoggerAplicacion().info("Ha ocurrido una excepcion cargando el fichero del reporte." + e.getMessage());
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}

	/**
	 * Agregar un parametro al reporte.
	 * 
	 * @param descripcion
	 * @param tipo
	 */
	private void agregarParametro(String descripcion, final String tipo)
	{
		// Adds one row in call order: description, type label or raw class name when TIPOS_DATOS
		// has none, and an empty value. The item listener refills the boxes from the values
		// captured here.
		final String paramDes = descripcion;
		final String paramTip = tipo;
		String paramVal = "";

		TableItem item = new TableItem(this.tablaParametros, SWT.NONE);
		item.setText(0, paramDes);
		item.setText(1, TIPOS_DATOS.getOrDefault(paramTip, String.valueOf(paramTip)));
		item.setText(2, paramVal);
		item.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				stTipo.setText(TIPOS_DATOS.get(paramTip));
				stValor.setText("");
				stParametro.setText(paramDes);
			}
		});

	}

	/**
	 * Seleccionar un item de la tabla y enfocar al cuadro con su valor.
	 * 
	 * @param item
	 */
	private void seleccionarItemTablaParametros(TableItem item)
	{
		// Shows the row's description and type label, then fills the value box: the gray mask when
		// the box is currently empty and the row is a date, otherwise the row's stored value. The
		// check uses the box's text before the switch, not the new row's value.
		this.stParametro.setText(item.getText(0));
		this.stTipo.setText(item.getText(1));

		if ((this.stValor.getText() == null || this.stValor.getText().equals("")) && this.stTipo.getText().equals(TIPOS_DATOS.get(Date.class.getName())))
		{
			this.stValor.setForeground(new Color(getDisplay(), 190, 190, 190));
			this.stValor.setText(MASCARA_FECHA);
		}
		else
		{
			this.stValor.setText(item.getText(2));
		}
		// The value box starts disabled in crearComponentes and is first enabled here, once a row
		// has been selected.
		this.stValor.setEnabled(true);
		this.stValor.setFocus();
	}

	/**
	 * Genera el fichero xml con los parametros del reporte.
	 * 
	 * @param parametros HashMap con los datos introducidos en la pantalla.
	 * @param nombreDocumentoReporte String con el nombre del reporte.
	 * @param formatoExportacion Formato de exportacion seleccionado.
	 * 
	 * @return Fichero con la informacion del reporte.
	 */
	public File generarXMLDataReporte(HashMap<String, HashMap<String, String>> parametros, String nombreDocumentoReporte, String formatoExportacion)
	{
		// Builds an infoReporte element holding a reporte element with formatoExportacion and
		// nombre and a parametros element with one parametro per map entry, carrying nombre plus
		// each key of its inner map, normally tipo and valor. Parameter order follows HashMap
		// iteration, which is unspecified. Errors are logged and the method returns whatever File
		// had been created by then, or null.
		File ficheroInfoReporte = null;
		try
		{
			Document documento = new DocumentImpl();

			Element reportesXMLTag = documento.createElement("infoReporte");

			Element xml = documento.createElement("reporte");
			xml.setAttribute("formatoExportacion", formatoExportacion);
			xml.setAttribute("nombre", nombreDocumentoReporte);
			reportesXMLTag.appendChild(xml);

			Element parametrosXMLTag = documento.createElement("parametros");

			HashMap<String, String> atributos = null;
			for (String nombreParametro : parametros.keySet())
			{
				atributos = parametros.get(nombreParametro);

				xml = documento.createElement("parametro");
				xml.setAttribute("nombre", nombreParametro);
				for (String atributo : atributos.keySet())
				{
					xml.setAttribute(atributo, atributos.get(atributo));
					xml.setAttribute(atributo, atributos.get(atributo));
					xml.setAttribute(atributo, atributos.get(atributo));
				}
				parametrosXMLTag.appendChild(xml);
			}
			reportesXMLTag.appendChild(parametrosXMLTag);

			// Nombre del fichero: nombre del reporte con extension ".xml".
			String pathFicheroDestino = ConstantesReportes.STR_PATH_CARPETA_REPORTES_TMP;
			// The report name without its extension plus .xml, inside the temporary reports
			// folder: ventas_1.jrxml gives ventas_1.xml.
			pathFicheroDestino = pathFicheroDestino.concat(FuncionesFicheros.obtenerNombreFicheroSinExtension(nombreDocumentoReporte));
			pathFicheroDestino = pathFicheroDestino.concat(".xml");

			ficheroInfoReporte = new File(pathFicheroDestino);

			// Empties any file left by an earlier run before the XML is written.
			this.prepararFicheroInfoReporte(ficheroInfoReporte);

			// Generacion del fichero XML.
			FuncionesXML.generarFicheroXML(reportesXMLTag, ficheroInfoReporte, false, false);
		}
		catch (Exception e)
		{
			LogDatisa.getLoggerAplicacion().error("Error generando el fichero XML con las formulas" + " \t " + e.getMessage());
			LogDatisa.getLoggerAplicacion().error(e);
		}

		return ficheroInfoReporte;
	}

	/**
	 * Deja vacio el fichero de informacion del reporte si ya existe.
	 */
	private void prepararFicheroInfoReporte(File ficheroInfoReporte)
	{
		// Si el fichero XML existe se borra
		if (ficheroInfoReporte != null && ficheroInfoReporte.exists())
		{
			try
			{
				ficheroInfoReporte.delete();
				ficheroInfoReporte.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Modificar el valor de un parametro.
	 */
	private void modificarValorParametro()
	{
		// Writes the box text into the value column of the selected row; it expects a row to be
		// selected, which the Enter handler relies on because seleccionarItemTablaParametros ran
		// first.
		if (this.stValor != null)
		{
			int indx = this.tablaParametros.getSelectionIndex();
			TableItem item = this.tablaParametros.getItem(indx);
			item.setText(2, this.stValor.getText());
		}
	}

	/**
	 * Validar que la fecha introducida está correctamente formateada.
	 * 
	 * @param fecha
	 * @return
	 */
	private boolean validarFecha(String fecha)
	{
		// Matches the whole string, so any text before or after the date fails.
		return fecha.matches(VALIDADOR_FECHA);
	}

	/**
	 * Dado el nombre del reporte principal, elimina los posibles caracteres de ruta anteriores al propio nombre.
	 * 
	 * @param nombreReportePrincipal Texto que contiene el nombre del reporte principal, posiblemente con ruta.
	 * 
	 * @return Nombre formateado.
	 */
	private String formatearNombre(String nombreReportePrincipal)
	{
		// Keeps the text after the last platform separator; on a system whose separator is a
		// slash, informes/ventas.jrxml becomes ventas.jrxml, and a name without a separator is
		// returned as given.
		String nombreConFormato = nombreReportePrincipal;

		if (nombreConFormato.contains(File.separator))
		{
			int indice = nombreConFormato.lastIndexOf(File.separator) + 1;
			nombreConFormato = nombreConFormato.substring(indice);
		}

		return nombreConFormato;
	}

	/**
	 * Blocks the caller: it builds a modal shell, creates the editor inside it, centers and opens
	 * it, and runs the event loop until the shell is disposed. The returned path is null unless
	 * validar completed, since only validar or the setter assigns it.
	 */
	public static String open(Display display, String ficheroReporte, String ficheroEntorno)
	{
		Shell dialogShell = new Shell(display, SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE | SWT.RESIZE);
		dialogShell.setSize(440, 560);
		dialogShell.setLayout(new FillLayout());
		dialogShell.setText(ResourceManager.getText("GeneradorDeInformes", "GENERADOR_REPORTES"));

		GeneradorDeReportes genReportes = new GeneradorDeReportes(dialogShell, ficheroReporte, ficheroEntorno, 0);

		FuncionesGenericas.centraVentana(dialogShell);
		dialogShell.open();
		while (!dialogShell.isDisposed())
		{
			if (!display.readAndDispatch())
			{
				display.sleep();
			}
		}

		return genReportes.getStrFicheroInfoReporte();
	}

	/**
	 * @return the documentoPlantilla
	 */
	public String getDocumentoPlantilla()
	{
		return this.documentoPlantilla;
	}

	/**
	 * @param documentoPlantilla the documentoPlantilla to set
	 */
	public void setDocumentoPlantilla(String documentoPlantilla)
	{
		this.documentoPlantilla = documentoPlantilla;
	}

	public String getFormatoExportacion()
	{
		return this.formatoExportacion;
	}

	public void setFormatoExportacion(String formatoExportacion)
	{
		this.formatoExportacion = formatoExportacion;
	}

	public String getStrFicheroInfoReporte()
	{
		return strFicheroInfoReporte;
	}

	public void setStrFicheroInfoReporte(String ficheroInfoReporte)
	{
		this.strFicheroInfoReporte = ficheroInfoReporte;
	}

}
