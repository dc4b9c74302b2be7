/*
 * Carries out instructions sent by the server on the SWT desktop client, and answers by building
 * Evento objects and calling lanzar. Screen methods look controls up by name in the CustomShell
 * held by GestorPantallas, write values, load combos and menus, move focus and close screens. A
 * screen is created by pantallaIni, configured and opened by controlCamposIni, filled by
 * actualizarCampo or loadData, and released by pantallaFin. File methods move documents through
 * GestorSeguridad between the server and the cache folders of Aplicacion. Parametrised documents
 * are queued as DatosImpresion on two print threads, and this instance replaces a thread once it
 * has ended.
 */
package principal;

import constantes.ConstantesEventos;
import oblaVio.Buscador;
import ralbeRio.browser.HTMLBrowser;
import ralbeRio.combo.CustomCombo;
import garnorex.GestorPantallas;
import es.altenor.cliente.vista.VentanaSeleccionProtocom;
import es.altenor.informes.modelo.Documento;
import es.altenor.informes.modelo.enums.TipoDocumento;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.utils.Par;
import ralsaDex.FuncionesBase64;
import ralsaDex.FuncionesCadenas;
import ralsaDex.FuncionesGraficas;
import ralsaDex.FuncionesMenu;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Widget;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import principal.pantallas.VentanaBusquedaAvanzada;
import principal.pantallas.VentanaEscritorio;
import principal.pantallas.VentanaSeleccion;
import splash.SplashDescargandoGrid;
import lanverex.TemporizadorCliente;
import utils.LogDatisa;
import variables.ParametrosOpciones;
import variables.VariablesGlobales;
import es.altenor.cliente.controlador.conexiones.ConexionInformes;
import es.altenor.widgets.enums.PreferenciaMenuPorDefecto;
import es.altenor.widgets.webServices.SQLEntity.QueryResponse;
import es.altenor.widgets.webServices.SQLEntity.QueryResponseCampo;
import es.altenor.widgets.webServices.SQLEntity.QueryResponseRegistro;
import es.altenor.widgets.webServices.formulas.FormulaResuelta;
import ralsaDex.FuncionesDOM;
import ralsaDex.FuncionesFicheros;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import org.w3c.dom.NamedNodeMap;
import principal.pantallas.conexiones.Conexion;
import principal.pantallas.tareas.SelectorDeTareas;
import es.altenor.widgets.enums.TipoDTD;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.TabItem;
import org.w3c.dom.Document;
import principal.pantallas.ventanasFlotantes.GraficaFlotante;
import principal.pantallas.ventanasFlotantes.TecladoCustomStyledTextFlotante;
import principal.pantallas.ventanasFlotantes.ToolbarCustomStyledTextFlotante;
import principal.pantallas.ventanasFlotantes.ToolbarCustomTableFlotante;
import es.altenor.cliente.modelo.controles.AgrupacionProtocom;
import es.altenor.cliente.modelo.controles.CampoTextoProtocom;
import es.altenor.cliente.modelo.controles.ComboProtocom;
import es.altenor.cliente.modelo.controles.MultilineProtocom;
import es.altenor.cliente.modelo.interfaces.IControlProtocom;
import es.altenor.widgets.funciones.FuncionesXML;
import es.altenor.widgets.generador.estructuras.OpcionCombo;
import elvaNo.GestorSeguridad;
import java.io.FileOutputStream;
import constantes.TipoLog;
import es.altenor.cliente.controlador.conexiones.ConexionCustomReports;
import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.IConexionCustomReports;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.informes.controlador.ConectorInformes;
import es.altenor.informes.controlador.destinos.DestinoFichero;
import es.altenor.informes.controlador.funciones.TraductorDePlantillas;
import es.altenor.informes.modelo.vo.ImpresionVO;
import es.altenor.informes.vista.SelectorDeFiltros;
import es.altenor.informes.vista.SelectorDePeriodos;
import es.altenor.utils.SignData;
import es.altenor.widgets.modelos.formulas.Periodo;
import es.altenor.widgets.webServices.SQLEntity.QueryFiltro;
import elvaNo.GestorSeguridadException;
import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoGrafica;
import impresoras.comun.TrataXMLDispositivos;
import java.io.FileNotFoundException;
import talreVex.RegistroFicherosPDFPrevisualizacion;
import util.AltenorException;
import util.PasswordForm;
import utils.metricad.MetricadMgr;
import es.altenor.cliente.vista.VentanaGestionInformes;
import ralsaDex.compresorZip.JZip;
import es.altenor.gestorXLS.controlador.GeneradorPlantillasXLS;
import es.altenor.reporte.config.ConfiguracionReportes;
import es.altenor.reporte.constantes.ConstantesReportes;
import es.altenor.reporte.controlador.ControladorReportes;
import principal.pantallas.reportes.GeneradorDeReportes;
import es.altenor.customReports.model.PlantillaDocParametrizable;
import es.altenor.customReports.model.PlantillaEtiquetas;
import es.altenor.customReports.model.PlantillaTicket;
import es.altenor.customReports.view.VentanaGestionDocParametrizables;
import es.altenor.customReports.view.VentanaGestionEtiquetas;
import es.altenor.customReports.view.VentanaGestionTickets;
import es.altenor.informes.modelo.enums.TipoDimension;
import es.altenor.informes.vista.InterpreteInformesAvanzados;
import ralsaDex.FuncionesPaths;
import garleLia.InformacionSistema;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Properties;
import impresoras.bean.DispositivoPortamonedas;
import impresoras.bean.DispositivoVisor;
import impresoras.comun.DispositivosXML;
import java.awt.Toolkit;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import javafx.embed.swt.FXCanvas;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import org.apache.commons.io.FilenameUtils;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import principal.pantallas.VentanaConexion;
import principal.pantallas.VentanaConfirmacion;
import lanverex.TempoPing;
import es.altenor.cliente.controlador.webservices.ConexionBalanza;
import es.altenor.utils.certs.CertManager;
import es.altenor.widgets.funciones.FuncionesGenericas;
import ralsaDex.FuncionesCorreo;
import bralaRia.Email;
import impresoras.bean.DispositivoBalanza;
import java.awt.Image;
import java.awt.image.BufferedImage;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import principal.pantallas.conexiones.TrataXMLConexiones;
import principal.pantallas.dialogos.DialogoConfiguracionImagenes;
import principal.pantallas.dispositivos.VentanaSeleccionBalanza;
import tratamientoImagenes.ProcesadorImagenes;
import utils.Ruta;
import variables.VariablesConectorCliente;
import es.altenor.customReports.controller.FuncionesImpresionDocParametrizables;
import es.altenor.customReports.controller.FuncionesImpresionTickets;
import es.altenor.customReports.controller.PDFPreview.PDFPrevisualizacionEtiquetas;
import es.altenor.customReports.controller.PDFPreview.PDFPrevisualizacionParametrizables;
import es.altenor.customReports.controller.PDFPreview.PDFPrevisualizacionTicket;
import es.altenor.customReports.model.parameters.ParametrosOpcionesParametrizados;
import es.altenor.customReports.view.DialogoImpresionEtiquetas;
import es.altenor.informes.controlador.exceptions.ExcepcionLectorSAX;
import es.altenor.utils.FileUtils;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import application.ConfiguradorDeArbolFX;
import application.LanzadorArbolFX;
import es.altenor.cliente.vista.VentanaImpresionEtiquetas;
import es.altenor.informes.controlador.escritores.EscritorDOC;
import es.altenor.informes.controlador.escritores.EscritorGDI;
import es.altenor.informes.controlador.escritores.EscritorPDF;
import es.altenor.informes.controlador.escritores.EscritorXLS;
import es.altenor.informes.controlador.lectores.LectorSAXDatos;
import java.awt.Desktop;
import java.util.Optional;
import utils.Ficheros;
import webServices.DatisaWebServicesUtilities;
import webServices.SessionWebServicesDatisa;
import es.altenor.gestorXLS.controlador.gestor.XML2XLS;
import impresoras.bean.DispositivoSecuencias;
import java.util.LinkedHashMap;
import java.util.Random;
import principal.menusPrincipales.BarraMenuLazyLoad;
import principal.menusPrincipales.MenuPrincipal;

public class FuncionServidor {
	private static final boolean B_DEBUG = false;	// Para compilar excluyendo determinadas operaciones

	/**
	 * Holds the menu tree file last loaded by muestraTree in the Automatico and Usuario modes.
	 * When the incoming tree differs from it, the default menu preference is applied. When the
	 * same tree arrives again, the focus stays on the menu already shown instead of jumping to the
	 * default.
	 */
	private String ULT_PANTALLA = null;		// Nombre completo de la última pantalla correcta 
	
	/**
	 * Set by arbolDeNavegacion to the path of the first unzipped file whose name contains ".xml".
	 * It stays null until a navigation tree with a template archive has been downloaded.
	 */
	String arbolDeNavegacion = null;
	
	/**
	 * Static, so it is shared by every instance: the folder watcher for the cash drawer files is
	 * started once per process. realizaPagoCashDro2 checks it after the first file is written and
	 * sets it to true after starting the watcher thread.
	 */
	public static AtomicBoolean watcherActivado = new AtomicBoolean(false);


	// Atributos para el buscador web
	private Buscador buscador = null;
	
	/**
	 * Tracks whether the search box is currently enabled. deshabilitarBuscador and
	 * habilitarBuscador act only when the state actually changes, so repeated server calls do not
	 * disable or enable the box twice.
	 */
	private boolean buscadorHabilitado = true;
	
	/**
	 * True from cargarBuscadorEnToolbar, which builds the box only when the main menu is a
	 * BarraMenuLazyLoad. quitarBuscador sets it back to false, which makes the enable and disable
	 * calls do nothing until a new session builds the box again.
	 */
	private boolean existeBuscador = false;	
	
	/**
	 * Subset of TipoDocumento used by the custom-reports path. Its ids come from the matching
	 * TipoDocumento constants, so a type string sent by the server resolves to the same constant
	 * in both enums.
	 */
	public enum TipoDocumentoParametrizado {
		DOCUMENTO(TipoDocumento.Documento.getId()),
		ETIQUETAS(TipoDocumento.Etiqueta.getId()),
		TICKET(TipoDocumento.Ticket.getId()),
		INFORME(TipoDocumento.Informe.getId()),
		LISTADO(TipoDocumento.Listado.getId()),
		VALE(TipoDocumento.Vale.getId()),
		MEMORIA_CONTABLE(TipoDocumento.MemoriaContable.getId());
		
		private int id;
		
		TipoDocumentoParametrizado(int id) {
			this.id = id;
		}
		
		public int getId() {
			return id;
		}
		
		/**
		 * Devuelve el tipo cuyo identificador coincide con el indicado. Si no se reconoce, devuelve DOCUMENTO.
		 */
		public static TipoDocumentoParametrizado getTipo(String id) {
			// Parses the id and returns the first constant with that id. A null or non-numeric id
			// throws inside the try, the exception is swallowed, and DOCUMENTO is returned. For
			// example "abc" gives DOCUMENTO, as does a number that matches no constant.
			try {
				int valor = Integer.valueOf(id);
				for (TipoDocumentoParametrizado tipo : values()) {
					if (tipo.id == valor) {
						return tipo;
					}
				}
			} catch (Exception e) {}
			return DOCUMENTO;
		}
	}
	
	/**
	 * Created here but not started. The first call that queues a job sees isAlive false and starts
	 * a fresh thread instead, because a Java Thread can be started only once.
	 */
	private HiloImpresionCustomReports hiloImpresionCustomReports = new HiloImpresionCustomReports();
	/**
	 * Same lifecycle as hiloImpresionCustomReports: it is replaced by a new started thread
	 * whenever the previous one has finished or has been interrupted.
	 */
	private HiloImpresionDInformes hiloImpresionDInformes = new HiloImpresionDInformes();
	
	/**
	 * Text shown in a field the server sends as protected with a value made only of asterisks. The
	 * short form "-" is used when the control's text limit is below the length of this marker,
	 * which is 5.
	 */
	private static final String STR_VALOR_PROTEGIDO = "-N/A-";
	private static final String STR_VALOR_PROTEGIDO_CORTO = "-";
	private static final int I_LOGITUD_CODIGO_CONFIRMACION_DEFECTO = 4;
	/**
	 * Threshold in milliseconds for the grid download splash. If grid messages keep arriving more
	 * than 2000 ms after the first one, actualizarCampo opens the splash once.
	 */
	private static final long L_MS_CARGAR_GRID = 2000L;
	
	/**
	 * Download splash opened by actualizarCampo while a long grid load is arriving. muestraTree,
	 * configuraTree and colocaFoco close it when control returns to the user.
	 */
	private SplashDescargandoGrid shellAviso = null;
	
/*****************************************************************************************************************************************

                                                                PANTALLAS Y CONTROLES

 *****************************************************************************************************************************************/			
	
	
	/**
	 * Operación actualizarCampo.
	 * Actualiza el control cuyo nombre se le pasa por parámetro con los demás datos con los 
	 * que se ha compuesto el mensaje.
	 * 
	 * @param strNombrePantalla Nombre de la pantalla en la que se encuentra el campo a actualizar.
	 * @param strNombreCampo Nombre del campo a actualizar.
	 * @param strNuevoValor Nuevo valor del campo.
	 * @param strProtegido Indica si el control está protegido, lo que significa que no se puede
	 * modificar desde el subsistema Altenor.
	 * @param strJustificado Indica cómo se justifica el texto en el control. 
	 * 1 --> Izquierda
	 * 2 --> Centro
	 * 3 --> Derecha
	 * @param strNumLinea Existe si el control es un componente de un grid.
	 * @param strNumColumna Columna del grid.
	 * @param strActivado Indica si el control está activado o desactivado. 
	 * @param strInicializarGrid Existe si el control es un grid.
	 * @param strNumLineasTotalesGrid Existe si el control es un grid.
	 * @param strNumDecimales Número de decimales.
	 * @param refrescarGrid Boolean que indica si debemos refrescar el grid al actualizar el campo.
	 * @param inicializadoGrid Boolean que indica si el grid está inicializado.
	 * @return Un par con el grid inicializado (boolean) y el Control actualizado.
	 */	
	public Par<Boolean, Control> actualizarCampo(String strNombrePantalla, String strNombreCampo, String strNuevoValor, String strProtegido, 
			String strJustificado, String strNumLinea, String strNumColumna, String strActivado, String strInicializarGrid, 
			String strNumLineasTotalesGrid, String strNumDecimales, boolean refrescarGrid, boolean inicializadoGrid) {
		// The screen name is normalised before the lookup, as every method here does, so the same
		// key is used as GestorPantallas uses.
		strNombrePantalla = FuncionesCadenas.quitarSufijo(strNombrePantalla);
		// Raised while the server writes values so the widgets' own handlers can tell the change
		// came from the server; colocaFoco, controlCliente, muestraTree and configuraTree lower it
		// again.
		EventDispatcher.bloquearEventoStyledTextTabla = true;
		
		// Reiniciar el temporizador cuando hay actividad
		TemporizadorCliente.reiniciar();
			
		Control control = null;
		
		String strDatatype = null;
		// The datatype decides how the value is trimmed. For a grid it comes from the column given
		// by strNumColumna; for other fields from the CustomStyledText. Either lookup returns null
		// when nothing matches.
		control = recuperarControl(strNombrePantalla, strNombreCampo);
		if (control instanceof Table) {
			strDatatype = recuperarDataTypeGrid(strNombrePantalla, strNombreCampo, strNumColumna);
		} else {
			strDatatype = recuperarDataType(strNombrePantalla, strNombreCampo);
		}
		// Trimming depends on the datatype found, which is null for unknown controls and for those
		// that are not custom text fields or grid columns.
		strNuevoValor = FuncionesCadenas.trimAltenor(strDatatype, strNuevoValor);
		// A missing control is only logged: none of the branches below match null, and the method
		// returns the incoming grid flag with a null control.
		if (control == null) LogDatisa.getLoggerAplicacion().warn("AVISO: El campo " + strNombreCampo + " solicitado no existe en la pantalla");
		
		// Multi-line text and HTML browser values arrive Base64 encoded. If decoding fails, the
		// exception message is written into the control instead of the value.
		if (control != null && (control.getData() instanceof CustomMultiLineText || control.getData() instanceof HTMLBrowser)) {
			try {
				// Los MultiLineText y HTMLBrowser reciben el valor codificado en Base64
				strNuevoValor = FuncionesBase64.decodificarStringBase64(strNuevoValor);
			}  catch (IOException e) {
				strNuevoValor = e.getMessage();
			}
		}
		
		if (control instanceof StyledText) {
			// Protected means strProtegido is present and not "0". Only "1" changes the control;
			// any other non-zero value, for example "2", leaves the StyledText untouched.
			if (strProtegido != null && !strProtegido.equals("0")) {
			// PROTEGIDO
				if (strProtegido != null && (strProtegido.equals("1"))) {
					StyledText styledText = (StyledText) control;
					Object objeto = styledText.getData();
					if (objeto instanceof CustomStyledText) {
						CustomStyledText customST = (CustomStyledText)objeto;
						customST.setProtegido(true);
						// Miramos si el mensaje viene con el valor protegido
						if (strNuevoValor.matches("[\\*]+")) {
							// El valor está protegido
							if (((CustomStyledText)objeto).getStyledText().getTextLimit() < STR_VALOR_PROTEGIDO.length()) {
								((CustomStyledText)objeto).getStyledText().setText(STR_VALOR_PROTEGIDO_CORTO);
							} else {
								((CustomStyledText)objeto).getStyledText().setText(STR_VALOR_PROTEGIDO);
							}
						} else {
							// The value is not masked, so it is written through the custom field.
							// The decimals must be set first because writing the value triggers
							// the field's verification.
							if (strNumDecimales != null) {
								// Seteamos los decimales propios de este campo. Estos deben anteponerse al 
								// valor del campo que le introducimos a continuación, pues al introducir el valor en el control lanza un evento 
								// de verificación y ha de tener este dato.
								customST.setDecimalesServidor(strNumDecimales);
							}
							// El valor no está protegido. Introducimos el valor del servidor
							customST.introduceValorServidor(strNuevoValor);
						}
					} else {
						((StyledText)control).setText(STR_VALOR_PROTEGIDO);
					}
					// Aplicamos la apariencia de protegido al control
					FuncionesGraficas.aplicarAparienciaProtegido(control);
				}
					
			} else {
			// NO PROTEGIDO
				StyledText styledText = (StyledText) control;
				// Unprotected path: the text colour is set back to black before state and
				// justification are applied, whatever colour a previous update left.
				styledText.setForeground(control.getDisplay().getSystemColor(SWT.COLOR_BLACK));
				Object objeto = styledText.getData();
				if (objeto instanceof CustomStyledText) {
					FuncionesGraficas.setEstadoControlES(control, strActivado);
					FuncionesGraficas.justificarStyledText((StyledText)control, strJustificado);
					CustomStyledText customST = (CustomStyledText)objeto;
					if (strNumDecimales != null) {
						// Seteamos los decimales propios de este campo. Estos deben anteponerse al 
						// valor del campo que le introducimos a continuación, pues al introducir el valor en el control lanza un evento 
						// de verificación y ha de tener este dato.
						customST.setDecimalesServidor(strNumDecimales);
					}
					customST.introduceValorServidor(strNuevoValor);
					// Set by inicioVenSel or ventanaSeleccionProtocom. The first value written
					// after a search window was opened is queued with guardarTextoEnCola, and the
					// flag is cleared so later values are not queued.
					if (Aplicacion.B_INVOCADA_VENTANA_BUSQUEDA) {
						customST.guardarTextoEnCola();
						Aplicacion.B_INVOCADA_VENTANA_BUSQUEDA = false;
					}
					
				} else {
					FuncionesGraficas.setEstadoControlES(control, strActivado);
					FuncionesGraficas.justificarStyledText((StyledText)control, strJustificado);
					((StyledText)control).setText(strNuevoValor);
				}
			
			}
		} else if (control instanceof CustomCombo) {
			CustomCombo comboAltenor  = (CustomCombo) control;
			// Protected combos are marked on their data object and shown with the marker, long or
			// short by the same text limit rule as StyledText. The value sent by the server is not
			// written.
			if (strProtegido != null && !strProtegido.equals("0")) {
				// PROTEGIDO
				((CustomComboAltenorMenu)comboAltenor.getData()).setProtegido(true);
				if (comboAltenor.getTextLimit() < STR_VALOR_PROTEGIDO.length()) {
					comboAltenor.setText(STR_VALOR_PROTEGIDO_CORTO);
				} else {
					comboAltenor.setText(STR_VALOR_PROTEGIDO);
				}
				// Estado y apariencia del control
				FuncionesGraficas.setEstadoControlES(control, strActivado);
				FuncionesGraficas.aplicarAparienciaProtegido(control);
				
			} else {
			// NO PROTEGIDO
				comboAltenor.setText(strNuevoValor);
				// Estado del control
				FuncionesGraficas.setEstadoControlES(control, strActivado);
			} 
		} else if (control instanceof Table) {
			// EL CONTROL ES UN GRID
			CustomTable customTable = (CustomTable)((Table)control).getData();
			
			// COMPROBAMOS SI DEBEMOS MOSTRAR LA VENTANA DE DESCARGA DEL GRID EN FUNCIÓN DEL TIEMPO TRANSCURRIDO
			if (customTable.lMilisegundosPrimerMensaje == 0) {
				customTable.lMilisegundosPrimerMensaje = System.currentTimeMillis();
				
			} else {
				Long lActual = System.currentTimeMillis();
				// Example: first message at 10000 ms and a later one at 12500 ms gives 2500 >
				// 2000, so the splash is created. The null check keeps it to a single splash.
				if (((lActual - customTable.lMilisegundosPrimerMensaje) > L_MS_CARGAR_GRID) && (shellAviso == null)) {
					shellAviso = new SplashDescargandoGrid(GestorPantallas.getInstance().getShellVentanaEscritorio());
				}
				
			}
			
			// Comprobamos si se debe inicializar el grid
			if (strInicializarGrid != null) {
				// Initialisation message: all rows are removed and the expected total is stored. A
				// non-numeric total becomes Integer.MAX_VALUE. The returned flag is set to true so
				// later cells of the same batch mark their blocks as downloaded.
				int numeroTotalLineas = 0;
				try {
					numeroTotalLineas = Integer.parseInt(strNumLineasTotalesGrid);
				} catch (NumberFormatException e) {
					numeroTotalLineas = Integer.MAX_VALUE;
				}
				customTable.eliminaTodasLasLineas();
				customTable.setNumTotalLineas(numeroTotalLineas);
				inicializadoGrid = true;
				
			} else {
			// INVOCACIÓN NORMAL
				int iNumeroLinea = 0;
				try {
					iNumeroLinea = Integer.parseInt(strNumLinea);
					if (VariablesGlobales.getProtocom() == 0) {
						// Con Protocom 0 la numeración de líneas viene desplazada. La corregimos
						if ( iNumeroLinea < 2 ) {
							// Example with Protocom 0: line "5" becomes 3, while "0" and "1" both
							// become 0. Other Protocom values use the line number as sent.
							iNumeroLinea = 0;
						} else {
							iNumeroLinea = iNumeroLinea -2;
						}
					}
					int iNumeroColumna = 0;
					// A non-numeric column falls back to a lookup by name. The grid name prefix is
					// removed from the field name, so "G1.importe" on grid "G1" is looked up as
					// "importe".
					try {
						iNumeroColumna = Integer.parseInt(strNumColumna);
					} catch (Exception e) {
						String strNombreColumna = strNombreCampo.replaceAll(customTable.getNombre() + ".", "");
						iNumeroColumna = customTable.getIndexColumnByName(strNombreColumna);
					}
					// COMPROBAMOS SI EXISTE LA FILA EN EL GRID
					if (customTable.getNumLineas() < (iNumeroLinea + 1)) {
						// La fila no existe --> CREARLA
						// Introducir en la última línea (se supone que el servidor ordena los campos)
						customTable.anadirNuevaLinea();
					} 
					if (strProtegido != null && !strProtegido.equals("0")) {
					// PROTEGIDO
						// Establecer protegido el valor actual en el grid
						((CustomTable)control.getData()).setProtegido(true);
						// Actualizar el valor recibido
						customTable.introduceValorEnCelda(iNumeroLinea, iNumeroColumna, STR_VALOR_PROTEGIDO, strNumDecimales);
						
						// Aplicar apariencia a la columna
						FuncionesGraficas.aplicarAparienciaProtegido(control);
						
					} else {
					// NO PROTEGIDO
						((CustomTable)control.getData()).setProtegido(false);
						// Introducimos el valor recibido en el grid
						strNuevoValor = FuncionesCadenas.trimAltenor(customTable.getColumnaByIndex(iNumeroColumna).getDatatype(), strNuevoValor);
						// The value is trimmed again with the datatype of the column actually
						// resolved, which may differ from the one found earlier when the column
						// came from a name lookup.
						customTable.introduceValorEnCelda(iNumeroLinea, iNumeroColumna, strNuevoValor, strNumDecimales);
					}
					
					if (inicializadoGrid) {
						// After an initialisation in the same batch, the block holding this line
						// is recorded as downloaded, so the table knows these lines have arrived.
						customTable.setBloqueDescargado(customTable.getBloqueDeLinea(iNumeroLinea));
					}
					
				} catch (Exception e) {
					// Any failure while placing the cell, such as an unparsable line or unknown
					// column, is logged with every parameter and is not rethrown; the remaining
					// cells of a batch still run.
					String strMsj = "Error al insertar un dato en el grid:  Pantalla: " + strNombrePantalla + " Campo: " + strNombreCampo + " Valor: " + strNuevoValor +
							" Protegido: " + strProtegido + " Justificado: " + strJustificado + " Linea: " + strNumLinea + " Columna: " + strNumColumna + " Activado: " +
							strActivado + " Inicializar: " + strInicializarGrid + " TotalLineas: " + strNumLineasTotalesGrid;
					LogDatisa.getLoggerAplicacion().error(strMsj);
				}
			}
			if (refrescarGrid) {
				// Bulk callers pass false and apply aplicarGrid once per table after the batch,
				// rather than once per cell.
				FuncionesGraficas.aplicarGrid(customTable);
			}
		}	else if (control instanceof Browser) {
			((Browser)control).setText(strNuevoValor);
		} else if (control instanceof Button 
				&& ((((Button)control).getStyle() & SWT.CHECK) == SWT.CHECK)) {
			// Actualizar estado del control a ES	// No funcionan en radio buttons
			FuncionesGraficas.setEstadoControlES(control, strActivado);
			// Check boxes are selected only for the value "X"; null or any other text clears them.
			// Radio buttons do not reach here because the style must include SWT.CHECK.
			if (strNuevoValor!=null && strNuevoValor.equals("X")) {
				((Button)control).setSelection(true);
			} else {
				((Button)control).setSelection(false);
			}
		} 
				
		// The grid flag is returned so callers can feed it into the next call of a batch, together
		// with the control that was found or null.
		return new Par<Boolean, Control>(inicializadoGrid, control);
	}
	
	/**
	 * Operación recuperarDataType.
	 * Recupera el dataType de un campo.
	 * 
	 * @param strNombrePantalla Nombre de la pantalla.
	 * @param strNombreCampo Nombre del campo.
	 * @return Devuelve el dataType del campo requerido.
	 */
	private String recuperarDataType(String strNombrePantalla, String strNombreCampo) {
		// Returns null unless the field exists on a CustomShell and is a StyledText whose data is
		// a CustomStyledText.
		strNombrePantalla = FuncionesCadenas.quitarSufijo(strNombrePantalla);
		String devolver = null;
		CustomPantallaAplicaion customPantalla = GestorPantallas.getInstance().getPantalla(strNombrePantalla);
		if (customPantalla instanceof CustomShell) {
			CustomShell customShell = (CustomShell)customPantalla;
			HashMap<String, Widget> hmControl = customShell.getHashMapControlesPorNombre();
			Widget widgetControl = hmControl.get(strNombreCampo);
			if (widgetControl instanceof Control) {
				Control control = (Control)widgetControl;
				if (control instanceof StyledText) {
					Object objetoCustomStyledText = control.getData();
					if (objetoCustomStyledText instanceof CustomStyledText) {
						CustomStyledText customST = (CustomStyledText)objetoCustomStyledText;
						devolver = customST.getDatatype();
					}
				}
			} 
		}
		return devolver;
	}
	
	/**
	 * Operación recuperarDataTypeGrid.
	 * Recupera el dataType de una celda del grid.
	 * 
	 * @param strNombrePantalla Nombre de la pantalla.
	 * @param strNombreCampo Nombre del campo.
	 * @param strNumColumna Columna del grid.
	 * @return Devuelve el dataType del campo requerido.
	 */
	private String recuperarDataTypeGrid(String strNombrePantalla, String strNombreCampo, String strNumColumna) {
		strNombrePantalla = FuncionesCadenas.quitarSufijo(strNombrePantalla);
		String strDevolver = null;
		// Any failure, including a non-numeric or null column, is caught and gives null, so
		// callers fall back to trimming without a datatype.
		try {
			// Transformar el parámetro iNumeroColumna a número
			int iNumeroColumna = Integer.parseInt(strNumColumna);
			CustomPantallaAplicaion customPantalla = GestorPantallas.getInstance().getPantalla(strNombrePantalla);
			if (customPantalla instanceof CustomShell) {
				CustomShell customShell = (CustomShell)customPantalla;
				HashMap<String, Widget> hmControl = customShell.getHashMapControlesPorNombre();
				Widget widgetControl = hmControl.get(strNombreCampo);
				if (widgetControl instanceof Control) {
					Control control = (Control)widgetControl;
					if (control instanceof Table) {
						Object objetoCustomTable = control.getData();
						if (objetoCustomTable instanceof CustomTable) {
							CustomTable customTable = (CustomTable)objetoCustomTable;
							CustomTableColumn customTableColumn = customTable.getColumnaByIndex(iNumeroColumna);
							if (customTableColumn != null) {
								strDevolver = customTableColumn.getDatatype();
							}
						}
					}
				} 
			}
		} catch (Exception e) {
			strDevolver = null;
		}
		
		return strDevolver;
	}

	/**
	 * Operación recuperarControl.
	 * Recupera el control con el nombre pasado por parámetro.
	 * 
	 * @param strNombrePantalla Nombre de la pantalla.
	 * @param strNombreCampo Nombre del campo.
	 * @return El control cuyo nombre se ha pasado como parámetro.
	 */
	private Control recuperarControl(String strNombrePantalla, String strNombreCampo) {
		// Logs a missing screen or missing control. A widget that exists but is not a Control,
		// such as a grid TableColumn, returns null without logging.
		strNombrePantalla = FuncionesCadenas.quitarSufijo(strNombrePantalla);
		CustomPantallaAplicaion customPantalla = GestorPantallas.getInstance().getPantalla(strNombrePantalla);
		if (customPantalla != null) {
			if (customPantalla instanceof CustomShell) {
				// Cada control se guarda al crearlo en el CustomShell que lo contiene
				CustomShell customShell = (CustomShell)customPantalla;
				Widget widgetControl = customShell.getHashMapControlesPorNombre().get(strNombreCampo);
				if (widgetControl != null) {
					if (widgetControl instanceof Control) {
						return (Control)widgetControl;
					}
				} else {
					LogDatisa.getLoggerAplicacion().error("El control " + strNombreCampo + " no existe en la pantalla " + strNombrePantalla);
				}
			}
		} else {
			LogDatisa.getLoggerAplicacion().error("La pantalla " + strNombrePantalla + " no existe");
		}
		
		return null;
	}
	
	/**
	 * Operación recuperarWidget.
	 * Recupera el Widget con el nombre pasado por parámetro.
	 * 
	 * @param strNombrePantalla Nombre de la pantalla.
	 * @param strNombreCampo Nombre del campo.
	 * @return El Widget con el nombre asociado.
	 */
	private Widget recuperarWidget(String strNombrePantalla, String strNombreCampo) {
		// Unlike recuperarControl, this returns any Widget, including TableColumn entries, which
		// callers use to reach grid editors and tabs.
		strNombrePantalla = FuncionesCadenas.quitarSufijo(strNombrePantalla);
		CustomPantallaAplicaion customPantalla = GestorPantallas.getInstance().getPantalla(strNombrePantalla);
		if (customPantalla instanceof CustomShell) {
			CustomShell customShell = (CustomShell)customPantalla;
			HashMap<String, Widget> hmControl = customShell.getHashMapControlesPorNombre();
			return hmControl.get(strNombreCampo);
		}
		return null;
	}
	
	
/*****************************************************************************************************************************************

                                                                  COMBOS Y GRIDS

 *****************************************************************************************************************************************/			

	/**
	 * Operación cargarCombo.
	 * Carga los ítems de un combo a partir de un fichero de datos. Si el control es un combo 
	 * de un grid, trabaja con el grid.
	 * 
	 * @param strNombrePantalla Nombre de la pantalla.
	 * @param strNombreCampo Nombre del Combo a cargar.
	 * @param strFicheroCombo Nombre del fichero de datos del combo.
	 * @param strOpcionSeleccionada Opción seleccionada por defecto.
	 */
	public void cargarCombo(String strNombrePantalla, String strNombreCampo, String strFicheroCombo, String strOpcionSeleccionada) {
		
		strNombrePantalla = FuncionesCadenas.quitarSufijo(strNombrePantalla);
		
		// Cargamos sin abrir
		cargarComboSinAbrir(strNombrePantalla, strNombreCampo, strFicheroCombo, strOpcionSeleccionada); 
		
		// Obtenemos el control para abrirlo
		Widget widget = recuperarWidget(strNombrePantalla, strNombreCampo);
			
		// Opening is done after loading. The widget is recorded as the field with focus before the
		// list is dropped down.
		if (widget != null) {
			// Guardaremos este Combo como campo que debe tener el Foco porque está abierto.
			// No permitiremos desplazar el foco hasta que lo cierre el usuario.
			// Abrimos el combo, del cual a continuación entrará en foco.
			if (widget instanceof CustomCombo) {
				GestorPantallas.getInstance().setCampoConFoco(widget);
				((CustomComboAltenorMenu)widget.getData()).getCombo().desplegarCombo();
			} else if (widget instanceof TableColumn) {
				// A grid column stands for its table: the combo opened is the editor currently
				// attached to the table, when that editor is a custom combo.
				Table tabla = null;
				CustomTable customTable = null;
				TableColumn tableColumn = ((TableColumn)widget);
				if (((tabla = tableColumn.getParent()) != null)
						&& (tabla.getData() instanceof CustomTable)) {
					customTable = (CustomTable)tabla.getData();
					if (customTable.getEditor() != null && customTable.getEditor().getEditor() instanceof CustomCombo) {
						GestorPantallas.getInstance().setCampoConFoco(widget);
						((CustomComboAltenorMenu)customTable.getEditor().getEditor().getData()).getCombo().desplegarCombo();
					}
				}
			}
		}
	}
	
	/**
	 * Operación cargarComboSinAbrir.
	 * Carga los ítems de un combo a partir de un fichero de datos.
	 * 
	 * @param strNombrePantalla Nombre de la pantalla.
	 * @param strNombreCampo Nombre del Combo a cargar. Si es de un grid se trabaja con el grid.
	 * @param strFicheroCombo Nombre del fichero de datos del combo.
	 * @param strOpcionSeleccionada Opción seleccionada por defecto.
	 */
	public void cargarComboSinAbrir(String strNombrePantalla, String strNombreCampo, String strFicheroCombo, String strOpcionSeleccionada) {
		strNombrePantalla = FuncionesCadenas.quitarSufijo(strNombrePantalla);
		
		// Obtenemos el control 
		Widget widget = recuperarWidget(strNombrePantalla, strNombreCampo);
		
		//Obtenemos el fichero del menú
		FuncionesMenu.gestionarFicheroMenuDMF(strFicheroCombo, "1");
			
		// The menu file is requested even when the widget is not found; only the loading below
		// depends on the widget.
		if (widget != null) {
			String ficheroCombo = null;
			// Path examples: with the DMF menu manager, "x:cb01" becomes the multifiles folder,
			// the separator, S_FICHERO_DMF_MENUS, ":cb01.xml". Without it, the screen cache path
			// plus "x:cb01.xml".
			if (VariablesGlobales.B_GESTOR_DMF_MENUS) {
				ficheroCombo = Aplicacion.getInstante().getMultifiles() + File.separator 
						+ VariablesGlobales.S_FICHERO_DMF_MENUS + ":" + strFicheroCombo.substring(strFicheroCombo.lastIndexOf(":")+1) + ".xml";
			} else {
				ficheroCombo = Aplicacion.getInstante().getCachePantallas() + strFicheroCombo + ".xml";
			}
			
			if (widget instanceof CustomCombo) {
				CustomComboAltenorMenu customComboAltenorMenu = (CustomComboAltenorMenu)widget.getData();
				customComboAltenorMenu.cargar(ficheroCombo, strOpcionSeleccionada);
			} else if (widget instanceof TableColumn) {
				Table tabla = null;
				CustomTable customTable = null;
				TableColumn tableColumn = ((TableColumn)widget);
				if (((tabla = tableColumn.getParent()) != null)
						&& (tabla.getData() instanceof CustomTable)) {
					customTable = (CustomTable)tabla.getData();
					// Grid combos are loaded through the table's shared combo, and only while that
					// combo exists and is not disposed.
					if (customTable.customComboAltenorMenu != null && customTable.customComboAltenorMenu.getCombo() != null && !(customTable.customComboAltenorMenu.getCombo().isDisposed())) {
						customTable.customComboAltenorMenu.cargar(ficheroCombo, strOpcionSeleccionada);
					}
				}
			}
		}
	}
	
	

/***************************************************************************************************************************************

                                                                CONTROL DE PANTALLAS

***************************************************************************************************************************************/
	/**
	 * Operación pantallaIni.
	 * Prepara la ventana necesaria para visualizar una pantalla.
	 * 
	 * @param strFicheroEstructuraPantalla Ruta del fichero con la estructura de la pantalla.
	 * @param protoCom Tipo de Protocom del subsistema.
	 */
	public void pantallaIni(String strFicheroEstructuraPantalla, String protoCom) {
		
		// indicamos el tipo de protocom del subsistema.
		if (protoCom != null) { 
			// Protocom "1" sets mode 1. Mode "2" shows a message and returns without creating the
			// screen. Null or any other value selects mode 0, which later changes how line numbers
			// are read.
			if (protoCom.equals("1")) {
				VariablesGlobales.setProtocom(1);
			} else if (protoCom.equals("2")) {
				MessageBox aviso = new MessageBox(GestorPantallas.getInstance().getShellVentanaEscritorio(), SWT.ICON_INFORMATION);
		    	aviso.setText(ResourceManager.getText("Cliente", "titleProtoComNoSoportado").trim());
		    	aviso.setMessage(ResourceManager.getText("Cliente", "msgProtoComNoSoportado").trim());						
		    	aviso.open();
				return;
			} else {
				VariablesGlobales.setProtocom(0);
			}
		} else {
			VariablesGlobales.setProtocom(0);
		}
		// The name is normalised only after the protocol check; the screen id comparison below
		// uses the normalised form.
		strFicheroEstructuraPantalla = FuncionesCadenas.quitarSufijo(strFicheroEstructuraPantalla);
		
		
		//Nos aseguramos de que el buscador no está abierto en otras pantallas
		if (strFicheroEstructuraPantalla.equals("dp00pant.dmf:dp000166")) {
			quitarBuscador();
		}
		
		// Si la ventana no ha sido previamente instanciada la instanciamos
		if (CustomShell.asociadaPorCampos(Cliente.display, strFicheroEstructuraPantalla) == null){
			new CustomShell(GestorPantallas.getInstance().getShellVentanaEscritorio(), 
					strFicheroEstructuraPantalla, 
					536873056
			);
		}
	}
	
	
	/**
	 * Operación controlCamposIni.
	 * Prepara los campos y botones dentro de la pantalla para su uso.
	 * 
	 * @param strNombrePantalla Nombre completo de la pantalla.
	 * @param strFlagPantalla El flag de la pantalla con información de la misma.
	 * @param strBotonesActivos Botones activos de la pantalla.
	 * @param strFicheroMenu Fichero del menú superior de la pantalla.
	 */
	public void controlCamposIni(String strNombrePantalla, String strFlagPantalla, String strBotonesActivos, String strFicheroMenu) {
		// Does nothing unless pantallaIni has already created a CustomShell under this name.
		strNombrePantalla = FuncionesCadenas.quitarSufijo(strNombrePantalla);
		CustomPantallaAplicaion customPantalla = GestorPantallas.getInstance().getPantalla(strNombrePantalla);
		if (customPantalla instanceof CustomShell) {
			CustomShell customShell = (CustomShell)customPantalla;
	
			// MENÚ TEXTO
			if (ParametrosOpciones.B_MODO_ACTIVAR_MENU_SUPERIOR && strFicheroMenu != null) {
				// The top menu file is requested and then loaded with the same path rule as
				// combos, only when the top menu option is on and a file was sent.
				FuncionesMenu.gestionarFicheroMenuDMF(strFicheroMenu, "1");
				String ficheroCombo = null;
				if (VariablesGlobales.B_GESTOR_DMF_MENUS) {
					ficheroCombo = Aplicacion.getInstante().getMultifiles() + File.separator 
							+ VariablesGlobales.S_FICHERO_DMF_MENUS + ":" + strFicheroMenu.substring(strFicheroMenu.lastIndexOf(":")+1) + ".xml";
				} else {
					ficheroCombo = Aplicacion.getInstante().getCachePantallas() + strFicheroMenu + ".xml";
				}
				customShell.initMenuSuperior(ficheroCombo);
			}
	
			// FLAG
			customShell.recordarFlag();
			// The current flags are remembered before the new ones are applied.
			customShell.ejecutarFlags(strFlagPantalla);
	
			// BOTONERA SUPERIOR
			customShell.initToolBar(strBotonesActivos);
			// Toolbar, attachment panel and table modes are set up before opening so the window
			// appears fully configured.
			customShell.initExpandAdjuntos(strBotonesActivos);
			customShell.actualizarModoTablas();
			
			// APERTURA DE LA PANTALLA
			customShell.openShell();
			// Opening comes last, followed by marking the screen active in GestorPantallas.
			GestorPantallas.getInstance().activarPantalla(strNombrePantalla);
		}
	}

	/**
	 * Operación controlCamposFin.
	 * Acciones que han de ejecutarse al invocar el cierre de una pantalla.
	 * 
	 * @param strNombrePantalla Nombre de la pantalla a cerrar.
	 */
	public void controlCamposFin(String strNombrePantalla) {		
		// Closing itself happens in pantallaFin; this only asks the event launcher to reset its
		// stack.
		LanzadorEventoServidor.B_RESETEAR_PILA = true;
	}
	
	/**
	 * Operación inicioVenSel.
	 * Activa la función de búsqueda avanzada.
	 * 
	 * @param nodo Datos para configurar la función de búsqueda avanzada.
	 */
	public void inicioVenSel(Node nodo) {
		// The flag is raised before the window is built so the first value written back by
		// actualizarCampo is queued.
		Aplicacion.B_INVOCADA_VENTANA_BUSQUEDA = true;
		new VentanaBusquedaAvanzada(nodo);
	}
	
	
/*****************************************************************************************************************************************
	
		                                            VENTANA SELECCIÓN DE RESULTADOS
	
******************************************************************************************************************************************/	
	
		/**
		 * Operación ventanaSeleccionProtocom.
		 * Método para establecer los datos necesarios para la ventana de seleccion de Resultados de Protocom. 
		 * 
		 * @param accion
		 * @param valor
		 * @param campo
		 * @param pantalla
		 * @param nodos
		 */
		public void ventanaSeleccionProtocom(String accion, String valor, String campo, String pantalla, NodeList nodos){
			if (accion != null && nodos != null) {
				// "iniciar" builds a new selection window and runs its first search. "resultados"
				// refreshes the current window only if a search window was invoked; any other
				// action, or null nodes, is ignored.
				if (accion.equals("iniciar")) {
					Aplicacion.B_INVOCADA_VENTANA_BUSQUEDA = true;
					new VentanaSeleccionProtocom(accion, valor, campo, pantalla, nodos).lanzarBusquedaInicial();
				} else if (accion.equals("resultados")) {	// Solo se actualizan los resultados si se ha invocado la ventana de búsqueda
					if (Aplicacion.B_INVOCADA_VENTANA_BUSQUEDA) {
						VentanaSeleccion ventana = GestorPantallas.getInstance().getVentanaSeleccion();
						ventana.actualizarTabla(nodos);
						ventana.colorearTabla();
					}
				}
			}
		}
		
/****************************************************************************************************************************************

                                                       MENSAJES EN PANTALLA
		                                   USANDO MESSAGE DIALOG SIN FICHERO

 *****************************************************************************************************************************************/			
		
		/**
		 *	Muestra Mensaje de manera monoraíl en lugar de por fichero 
		 */
		public void muestraMensaje(Node nodo) {
			VentanaEscritorio ventanaEscritorio = GestorPantallas.getInstance().getVentanaEscritorio();
			// Without a desktop window the message is dropped.
			if (ventanaEscritorio != null) {
				new CustomMessageDialog(ventanaEscritorio.getShell(), nodo);
			}
		}
	
	/**
	 * Loads a menu tree into the desktop window and sets which menu gets focus, following the
	 * quick menu preference. A non-start node also deletes the loaded menu files afterwards.
	 */
	public void muestraTree(String strTitulo, String strNombrePantalla, String strFicheroTree, String strTituloRaiz, String strNodoInicio, Node nodoCheck, String ficheroMenuConf, String strFicheroMenu, String tipoMenu, HashSet<Integer> listaOpciones) {
		
		String menuPorDefecto = null;
		
		// Returning to a menu ends any server update burst, so events are unblocked and the
		// download splash is closed.
		EventDispatcher.bloquearEventoStyledTextTabla = false;
		
		if(this.shellAviso != null){
			this.shellAviso.cerrarVentanaSplash();
		}
		
		// Touch menus cannot show check nodes; the user is warned and nothing is loaded.
		if(ParametrosOpciones.B_MENUS_TACTILES && nodoCheck != null){
			FuncionesGraficas.mensajeAviso("No se puede utilizar el modo de men\u00fa t\u00e1ctil para la acci\u00f3n solicitada.\nCambie el modo y reinicie la aplicaci\u00f3n");
			return;
		}
		
		//Para que funcione bien si en el idpant [vpant_xxx] ponen vpant_xxx.xml tambien se valida bien
		strNombrePantalla = FuncionesCadenas.quitarSufijo(strNombrePantalla);
		
		FuncionesMenu.gestionarFicheroMenuDMF(strFicheroTree, strNodoInicio);
		
		// A ".zip" suffix is removed, so "m01.zip" continues as "m01".
		if(strFicheroTree.endsWith(".zip")){
			strFicheroTree = strFicheroTree.substring(0, strFicheroTree.length() - ".zip".length());
		}

		CustomPantallaAplicaion customPantalla = GestorPantallas.getInstance().getPantalla(strNombrePantalla);

		if (customPantalla != null) {
			
			VentanaEscritorio vEscritorio = GestorPantallas.getInstance().getVentanaEscritorio();

			// The menu is reloaded only when the named screen is the desktop window itself.
			if(vEscritorio.getShell() == customPantalla.getShell()){
				
				
				switch (ParametrosOpciones.PREFERENCIA_MENU_RAPIDO) {
				case Automatico:
				case Usuario:
					// A quick menu file name is turned into its cached ".xml" path before loading.
					if (!(strFicheroMenu == null || strFicheroMenu.equals(""))) {
						FuncionesMenu.situaFicheroMenuEnCache(strFicheroMenu, "");
						strFicheroMenu = Aplicacion.getInstante().getCachePantallas() + strFicheroMenu + ".xml";
					}					
					vEscritorio.cargarMenu(strFicheroTree, strNodoInicio, nodoCheck, strTituloRaiz, null, null, strFicheroMenu, false, true, tipoMenu, listaOpciones);
					
					// A different tree, or the first one, applies the default menu preference; the
					// same tree again keeps the current focus.
					if(ULT_PANTALLA == null || !strFicheroTree.equals(ULT_PANTALLA)){
						ULT_PANTALLA = strFicheroTree;
						menuPorDefecto = ParametrosOpciones.PREFERENCIA_MENU_POR_DEFECTO.name();
					} else {
						ULT_PANTALLA = strFicheroTree;
					}
					break;
					
				case Grupo:
					if (!(strFicheroMenu == null || strFicheroMenu.equals(""))) {
						FuncionesMenu.situaFicheroMenuEnCache(strFicheroMenu, "");
						strFicheroMenu = Aplicacion.getInstante().getCachePantallas() + strFicheroMenu + ".xml";
					}
					vEscritorio.cargarMenu(strFicheroTree, strNodoInicio, nodoCheck, strTituloRaiz, null, ficheroMenuConf, strFicheroMenu, false, true, tipoMenu, listaOpciones);
					// The Grupo mode passes the group configuration file and applies the default
					// menu on every call.
					menuPorDefecto = ParametrosOpciones.PREFERENCIA_MENU_POR_DEFECTO.name(); //Lanzamos aqui el menu por defecto
					break;
					
				default:
					break;
				}
			}
			

			
			GestorPantallas.getInstance().activarVentanaEscritorio();
			
			if(vEscritorio != null) vEscritorio.setVisibleMenuPrincipal(true);
			
			
			
			if(strTitulo != null) vEscritorio.setTituloMenu(strTitulo);
			
			if(menuPorDefecto != null){
				// The Rapido default is replaced by Aplicacion when no quick menu file was sent.
				if(menuPorDefecto.equals(PreferenciaMenuPorDefecto.Rapido.name()) && strFicheroMenu == null){ //Asignamos menu normal si no tiene configurado el rapido
					menuPorDefecto = PreferenciaMenuPorDefecto.Aplicacion.name();
				}
				
				vEscritorio.getMenuPrincipal().setFocus(menuPorDefecto);
			} else {
				// Without a default choice, focus goes to the menu area and the main menu.
				vEscritorio.setFocoEnMenu();
				vEscritorio.getMenuPrincipal().setFocus();
			}



			//---------------------------------------------------------------------------------------------
			if(!strNodoInicio.equals("1")){ //Cuando es 1  quiere decir que es el menu de inicio
				
				//Borramos fichero menu
				String nombreFicheroMenu = vEscritorio.getMenuPrincipal().getNombreFicheroMenu();
				// For any start node other than "1", the loaded menu's ".xml" file is deleted
				// after loading, and below its ".dat" twin: "m.xml" also removes "m.dat".
				File fichero = new File(nombreFicheroMenu);
				fichero.delete();
				
				//Borramos el fichero .dat
				String strFicheroDat = nombreFicheroMenu;
				
				if(strFicheroDat.endsWith(".xml")){
					strFicheroDat = strFicheroDat.substring(0, strFicheroDat.length() - ".xml".length()) + ".dat";
				}
				
				fichero = new File(strFicheroDat);
				fichero.delete();
			}
			
			
			vEscritorio.getShell().layout();
		}
	}
	
	
	public void resolverFormulas(NodeList listaNodos){
		// The shared map is replaced, so results from an earlier message are discarded.
		ConexionInformes.formulasResueltas = new HashMap<>();
		
		for (int i = 0; i < listaNodos.getLength(); i++){

			Node nodoFormulas = listaNodos.item(i);
			
			// Only formulaSolved elements are read; text nodes and other elements are skipped.
			if (nodoFormulas.getNodeType() != Node.ELEMENT_NODE || !nodoFormulas.getNodeName().equals("formulaSolved"))
				continue;
			
			NamedNodeMap atributos = nodoFormulas.getAttributes();
			
			// A missing or non-numeric idformula or idperiodo throws NumberFormatException out of
			// this method.
			int idFormula = Integer.valueOf(FuncionesDOM.valorAtributo(atributos, "idformula"));
			int idPeriodo = Integer.valueOf(FuncionesDOM.valorAtributo(atributos, "idperiodo"));
			String solucion = FuncionesDOM.valorAtributo(atributos, "solucion");
			
			if(solucion != null){
				
				// Surrounding parentheses are removed: "(12.5)" becomes "12.5".
				if (solucion.startsWith("(") && solucion.endsWith(")"))
					solucion = solucion.substring(1, solucion.length() - 1);
				
				// Solutions are grouped by period id, creating the list the first time a period
				// appears.
				if(!ConexionInformes.formulasResueltas.containsKey(idPeriodo))
					ConexionInformes.formulasResueltas.put(idPeriodo, new ArrayList<FormulaResuelta>());
				
				ConexionInformes.formulasResueltas.get(idPeriodo).add(new FormulaResuelta(idFormula, solucion));
			}
			
		}
		
	}
	
	public void lanzarTareaProgramada(String strConexion, String strParametros){
		String execPath = System.getProperty("user.dir");
		
		String carpetaPrograma = "programa";
		String batTareasProgramadas = "tareaProg.bat";
		
		Conexion conexionTarea = null;
		
		// An empty name uses the active connection; otherwise the first connection with exactly
		// that description is used.
		if(strConexion == null || strConexion.equals("")) {
			int indxConnActiva = Aplicacion.configConexiones.getConexionActiva();
			conexionTarea = Aplicacion.configConexiones.getConexiones().get(indxConnActiva);
		} else {
			Iterator iterator = Aplicacion.configConexiones.getConexiones().iterator();
			while (iterator.hasNext()) {
				Conexion connTmp = (Conexion) iterator.next();
				if(connTmp.getDescripcionConexion().equals(strConexion)) {
					conexionTarea = connTmp; 
					break;
				}
			}
		}
		
		// If no connection matches, conexionTarea is null and the exception is caught and logged
		// below, so no process starts.
		try {
			conexionTarea.setParametrosExtra(strParametros);
			// Values are stripped of quotes and line breaks before going inside quotes, so a
			// description like Sede "A" becomes Sede A.
			String execParams = " \"" + execPath + File.separator + carpetaPrograma + "\" --conexion \"" + argumentoEntreComillas(conexionTarea.getDescripcionConexion()) + "\" --parametros \"" + argumentoEntreComillas(strParametros) + "\" --tp" ;
			String comando = "\"" + execPath + File.separator + batTareasProgramadas + "\"" + execParams;
			
			LogDatisa.getLoggerAplicacion().debug("Comando a ejecutar: " + comando);

			Process proc = Runtime.getRuntime().exec(comando, null);
			
	        //Leo los errores del proceso
	        InputStream err = proc.getErrorStream();
	        // Error output is drained on its own thread while standard output is read here, so a
	        // full pipe does not stop the child process.
	        Thread hiloErrores = new Thread(() -> System.err.println(leerInputStream(err)));
	        hiloErrores.start();
			
			//Leo la salida
		    InputStream in = proc.getInputStream();
	        System.out.println(leerInputStream(in));
			
			//Esperar por la finalizacion del proceso de la ejecucion
			proc.waitFor();
	        // After the process ends, waiting for the error reader ensures its output has been
	        // printed.
	        hiloErrores.join();
		} catch (Exception e) {
			//Esto es lo que ocurre cuando se produce un error en el proceso
			e.printStackTrace();
			LogDatisa.getLoggerAplicacion().error("Excepcion ejecutando el proceso: " + e.getMessage());
		}
	}
	
	public void selectOptionFromMenuTree(String opcion){
		
		String strFicheroMenuTree = this.getNombreFicheroMenuTree();

		// The selector is modal on the display of the last opened screen; its result is sent even
		// if nothing was chosen.
		String strOpcionSeleccionada = SelectorDeTareas.open(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell().getDisplay(), strFicheroMenuTree);
		
		//Lanzamos el evento 117
		Evento evento = new Evento();
		evento.setId(ConstantesEventos.EVENTO_SELECT_OPT_FROM_MENU_TREE);
		evento.setOpcionSeleccionada(strOpcionSeleccionada);
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();
	}
	
	private String getNombreFicheroMenuTree(){
		StringBuilder strNombreFichero = new StringBuilder();
		
		strNombreFichero.append(Aplicacion.getInstante().getCachePantallas());
		
		// Name built as cache folder + "dm999999_" + active connection domain + ".xml"; with no
		// active connection (index below 0) the domain is left out.
		strNombreFichero.append("dm999999_");
		
		int indx = Aplicacion.configConexiones.getConexionActiva();
		
		if(indx >= 0) {
			Conexion conn = Aplicacion.configConexiones.getConexiones().get(indx);
			strNombreFichero.append(conn.getDominioConexion());
		}
		
		strNombreFichero.append(".xml");
		
		return strNombreFichero.toString();
	}
	
	private static String argumentoEntreComillas(String valor) {
		if (valor == null) {
			return "";
		}
		// Quotes and CR/LF are removed; null gives an empty string.
		return valor.replace("\"", "").replace("\r", "").replace("\n", "");
	}
	
	private static String leerInputStream(InputStream is) {
        BufferedReader buffer = null;
        StringBuilder contenido = new StringBuilder();
        try {
            buffer = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = buffer.readLine()) != null) {
                // Lines are joined with no separator, so "a\nb" becomes "ab". An IOException is
                // printed and the text read so far is returned.
                contenido.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return contenido.toString();
    }
	
	public void querySQL(NodeList listaNodos) {
		// The shared response is replaced before parsing.
		ConexionInformes.respuestaSQL = new QueryResponse();
		
		for(int i = 0; i < listaNodos.getLength(); i++){
			Node nodo = listaNodos.item(i);
			
			// Structure is query_response, then registro, then camposelem elements; other nodes
			// are skipped at each level.
			if(nodo.getNodeType() != Node.ELEMENT_NODE || !nodo.getNodeName().equals("query_response")){
				continue;
			}
			
			for(int j = 0; j < nodo.getChildNodes().getLength(); j++){
				Node nodoRegistro = nodo.getChildNodes().item(j);
				
				if(nodoRegistro.getNodeType() != Node.ELEMENT_NODE || !nodoRegistro.getNodeName().equals("registro")){
					continue;
				}
				
				QueryResponseRegistro registro = new QueryResponseRegistro();
				
				for(int k = 0; k < nodoRegistro.getChildNodes().getLength(); k++){
					Node nodoCampo = nodoRegistro.getChildNodes().item(k);
					
					if(nodoCampo.getNodeType() != Node.ELEMENT_NODE || !nodoCampo.getNodeName().equals("camposelem")){
						continue;
					}
					
					// A field missing id, nombre or valor is logged and skipped; its record is
					// still added, possibly empty.
					try{
						String id = nodoCampo.getAttributes().getNamedItem("id").getNodeValue();
						String nombre = nodoCampo.getAttributes().getNamedItem("nombre").getNodeValue();
						String valor = nodoCampo.getAttributes().getNamedItem("valor").getNodeValue();
						
						QueryResponseCampo campo = new QueryResponseCampo(id, nombre, valor);
						
						registro.addCampo(campo);
					}catch(Exception e){
						LogDatisa.getLoggerAplicacion().error("Excepcion en la querySQL: " + e.getMessage());
					}
				}
				
				ConexionInformes.respuestaSQL.addRegistro(registro);				
			}
		}
	}
	
	public void configuraTree(String strFicheroTree, String documento, String ficheroMenuConf) {
		
		EventDispatcher.bloquearEventoStyledTextTabla = false;
		
		if(this.shellAviso != null){
			this.shellAviso.cerrarVentanaSplash();
		}

		// Touch menus block this action regardless of the arguments.
		if(ParametrosOpciones.B_MENUS_TACTILES){
			FuncionesGraficas.mensajeAviso("No se puede utilizar el modo de men\u00fa t\u00e1ctil para la acci\u00f3n solicitada.\nCambie el modo y reinicie la aplicaci\u00f3n");		
			return;
		}
		
		String menuFinal = null;

		// With a document id other than "0", the group menu archive is downloaded into the quick
		// menu folder and unzipped there.
		if(documento != null && !documento.equals("0") && ficheroMenuConf != null){
			this.srvToCliFile(Aplicacion.getInstante().getMenuRapido() + ficheroMenuConf + ".zip", documento); //Descomprimir para que funcione con los dmfs
			FuncionesFicheros.descomprimirFicheroZIP(Aplicacion.getInstante().getMenuRapido(),  ficheroMenuConf + ".zip");
		}
		
		menuFinal = ficheroMenuConf;
		
		// The group menu name changes ".zip" to ".dmcfg": "g1.zip" becomes "g1.dmcfg".
		if(menuFinal != null && menuFinal.endsWith(".zip")){
			menuFinal = menuFinal.substring(0, menuFinal.length() - ".zip".length()) + ".dmcfg";
		}
		
		String ficheroOrigen = strFicheroTree;
		if(strFicheroTree != null){ //Se copia el menu a la carpeta del menu rapido
			// The tree name is normalised to ".xml": "t.zip" and "t" both become "t.xml".
			if(ficheroOrigen.endsWith(".zip")){
				ficheroOrigen = ficheroOrigen.substring(0, ficheroOrigen.length() - ".zip".length()) + ".xml";
			} else if(!ficheroOrigen.endsWith(".xml")) {
				ficheroOrigen += ".xml";
			}
			
			File ficheroCache = new File(Aplicacion.getInstante().getCachePantallas() + ficheroOrigen);
			
			// A tree missing from the cache is requested through the menu file manager before
			// copying.
			if(!ficheroCache.exists()) {
				FuncionesMenu.gestionarFicheroMenuDMF(strFicheroTree, "");
			}
			
			File fOrigen = new File(Aplicacion.getInstante().getCachePantallas() + ficheroOrigen);
			
			// The tree is copied into the quick menu folder only if it exists in the cache.
			if(fOrigen.exists()){
				FuncionesFicheros.copiaFile(Aplicacion.getInstante().getCachePantallas() + ficheroOrigen, Aplicacion.getInstante().getMenuRapido() + ficheroOrigen);
			}	
			
			// Without a group document, the tree itself is copied under the group menu name so the
			// quick menu file exists.
			if(documento == null || documento.equals("0")){
				FuncionesFicheros.copiaFile(Aplicacion.getInstante().getCachePantallas() + ficheroOrigen, Aplicacion.getInstante().getMenuRapido() + menuFinal);
			}
		}
		
		if (menuFinal != null) {

			// The menu is loaded only into the start screen, and only when that screen is the
			// desktop window.
			CustomPantallaAplicaion customPantalla = GestorPantallas.getInstance().getPantalla("v_inicio");

			if (customPantalla != null) {
				
				VentanaEscritorio vEscritorio = GestorPantallas.getInstance().getVentanaEscritorio();
				
				if(vEscritorio.getShell() == customPantalla.getShell()){
					vEscritorio.cargarMenu(menuFinal, null, null, "", ficheroOrigen, null, null, true, false, null, null);
				}

				GestorPantallas.getInstance().activarVentanaEscritorio();
				
				if(vEscritorio != null) vEscritorio.setVisibleMenuPrincipal(true);
				
				vEscritorio.setFocoEnMenu();
			}
		}
	}
	
	public void asignaTituloVentana(String strNombrePantalla, String strNuevoTitulo) {
		//Para que funcione bien si en el idpant [vpant_xxx] ponen vpant_xxx.xml tambien se valida bien
		strNombrePantalla = FuncionesCadenas.quitarSufijo(strNombrePantalla);
		
		// Null names or titles are ignored.
		if (strNombrePantalla == null || strNuevoTitulo == null)
			return;
		
		GestorPantallas.getInstance().setTituloPantalla(strNombrePantalla, strNuevoTitulo);
	}
	
	public void muestraPopUp(String strFicheroTree, String strNodoInicio) {

		CustomPantallaAplicaion pantallaActiva = GestorPantallas.getInstance().getUltimaPantallaAbierta();
		
		if(pantallaActiva != null) {
		
			FuncionesMenu.gestionarFicheroMenuDMF(strFicheroTree, strNodoInicio);
			
			// The popup receives the focused field and its grid line, so a selection can be
			// written back there.
			Widget campoConFoco = GestorPantallas.getInstance().getCampoConFoco();
			int fila = GestorPantallas.getInstance().getLineaCampoConFoco();
			
			String ficheroCombo;
			
			// Same path rule as combos: the DMF menu file when the menu manager is on, otherwise
			// the screen cache.
			if(VariablesGlobales.B_GESTOR_DMF_MENUS){
				ficheroCombo = Aplicacion.getInstante().getMultifiles() + File.separator + VariablesGlobales.S_FICHERO_DMF_MENUS + ":" + strFicheroTree.substring(strFicheroTree.lastIndexOf(":") + 1) + ".xml";
			} else {
				ficheroCombo = Aplicacion.getInstante().getCachePantallas() + strFicheroTree + ".xml";
			}
	
			// The popup shell is registered as the screen "ventanaPopUp".
			CustomAltenorPopup customAltenorPopup = new CustomAltenorPopup(pantallaActiva.getShell(), 0, ficheroCombo, campoConFoco, fila);
			GestorPantallas.getInstance().putPantalla("ventanaPopUp", customAltenorPopup.getShell());
		} else {
			String strMsj = "no se puede mostrar un PopUp porque no hay ninguna pantalla activa";
			
			LogDatisa.getLoggerAplicacion().error(strMsj);
		}
	}

	/**
	 * En caso de protocom=0, se le resta 1 al número de linea antes de posicionar el
	 * cursor, pq el protocolo devuelve las lineas empezando en 1 y java/swt desde 0
	 *
	 * @param strNombrePantalla
	 * @param strNombreCampo
	 * @param strNumLinea
	 */
	public void colocaFoco(String strNombrePantalla, String strNombreCampo,
			String strNumLinea, String strValor, String strCaps)
	{
		// cuando el servidor nos coloca el foco RESETEAMOS la pulsacion de enter por defecto
		LanzadorEventoServidor.enviarSolicitudEnterStyledText = true;

		// Placing focus closes any search window context, so no further value is queued.
		Aplicacion.B_INVOCADA_VENTANA_BUSQUEDA = false;

		// si la última pantalla abierta es el CustomEditorDocumentos, NO ocultamos la pantalla asociada y salimos
		if(GestorPantallas.getInstance().getUltimaPantallaAbierta() instanceof CustomEditorDocumentosAdjuntos){
			// When the attachments editor is on top, focus is left with it and none of the states
			// below are reset.
			return;
		} else {
			GestorPantallas.getInstance().ocultarAsociada(strNombrePantalla);
		}

		// Control returns to the user: popup selection, F4/F5 sending and event blocking are
		// reset.
		CustomAltenorPopup.REALIZADA_SELECCION_EN_POPUP = false;
		strNombrePantalla = FuncionesCadenas.quitarSufijo(strNombrePantalla);
		EventDispatcher.bloquearEventoStyledTextTabla = false;
		CustomShell.bPuedoEnviarF4F5 = true;
		CustomPantallaAplicaion customPantalla = GestorPantallas.getInstance().getPantalla(strNombrePantalla);
		CustomShell customShell = null;
		// Floating toolbars and keyboards from the previous field are removed before new ones are
		// added below.
		if(customPantalla instanceof CustomShell) {
			customShell = (CustomShell)customPantalla;
			// eliminamos todos los componentes flotantes del shell
			customShell.getComponentesFlotantes().deleteAllComponentesFlotantes();
		}
		//quitar el control de espera
		if (null!=shellAviso) {
			// Closes the grid download splash if one was opened.
			shellAviso.cerrarVentanaSplash();
		}

		if(null !=strNombreCampo)
		{
			// A qualified name keeps the part after the first dot: "G1.importe" becomes "importe".
			String nombreCampoAux = strNombreCampo;
			if (strNombreCampo.contains("."))
				nombreCampoAux = strNombreCampo.substring(
					strNombreCampo.indexOf(".") + 1);

			// recuperar referencia al campo
			Widget widget = recuperarWidget(strNombrePantalla, nombreCampoAux);

			// Nothing below runs for an unknown field, but the screen is still activated at the
			// end.
			if (null != widget)
			{
				// asegurarme de que el tab es visible

				// si el padre del control tiene TAB
				if (widget instanceof Control
						&& ((Control) widget).getParent() != null
						&& ((Control) widget).getParent().getData("TAB") != null
						&& ((Control) widget).getParent().getData("TAB") instanceof TabItem)
				{
					// A control on a tab page has the TabItem stored as "TAB" on its parent;
					// selecting it makes the field visible.
					TabItem tab = (TabItem) ((Control) widget).getParent().getData("TAB");
					tab.getParent().setSelection(tab);
				}
				else if(widget instanceof TableColumn)
				{
					// verificar si el TableColumn tiene parent y el parent del parent
					// para acceder así al item de la TableColumn que se encuentra dentro
					// de un CustomTable el cual tiene un tab
					if(((TableColumn) widget).getParent() != null
							&& ((TableColumn) widget).getParent().getParent() != null
							&& ((TableColumn) widget).getParent().getParent().getData("TAB")!= null
							&& ((TableColumn) widget).getParent().getParent().getData("TAB") instanceof TabItem){
						// For a grid column the TabItem is two levels up: column, table, then the
						// table's container.
						TabItem tab = (TabItem) ((TableColumn) widget).getParent().getParent().getData("TAB");
						tab.getParent().setSelection(tab);
					}
				}

				// The "caps" mark is set only when the server sends a caps value.
				if (null != strCaps)
				{
					// marcamos el campo para que aplique mayúsculas
					widget.setData("caps", true);
				}

				// Reset to -1 here; grid branches set the real line below.
				GestorPantallas.getInstance().setLineaCampoConFoco(-1);


				if(widget instanceof TableColumn) // introducir la listafan
				{
					// Cuando el protocom=0 se le resta 1 al numero de linea..
					int iNumLinea = Integer.parseInt(strNumLinea) -(VariablesGlobales.getProtocom()==0?1:0);

					if (iNumLinea<0) iNumLinea = 0;

					// recuperamos la tabla a partir del item
					TableColumn tableColumn = (TableColumn)widget;
					// The grid's custom table is reached through the column's parent Table.
					Table laTablaPadre = tableColumn.getParent();
					CustomTable laCustomTablaPadre = (CustomTable)laTablaPadre.getData();

					laCustomTablaPadre.actualizarModoTabla(customShell);


                    // If the block for this line is not loaded, more lines are requested. A null
                    // answer from estaCargadoBloqueLinea sends no request.
                    int bloqueLineaColocaFoco = laCustomTablaPadre.getBloqueDeLinea(iNumLinea);
                    // sino están cargadas las lineas pedimos más
                    if (laCustomTablaPadre.estaCargadoBloqueLinea(iNumLinea) != null &&
                    		!laCustomTablaPadre.estaCargadoBloqueLinea(iNumLinea)){
	                    //cargamos el bloque donde el servidor coloca el foco
	                    laCustomTablaPadre.enviarPeticionMasLineas(null, bloqueLineaColocaFoco, iNumLinea);
                    }

					//anyadimos la toolbarTable
					if (null != customShell){
	                    // si el numero de columnas es menor o igual a 1 no mostramos el toolbar
	                    boolean esGridEditable = true;
	                    // A single-column grid gets no floating toolbar. The grid counts as
	                    // editable only in mode 1 with line insertion allowed.
	                    boolean tiene1solaColumna = false;
	                    if (laCustomTablaPadre.getNumColumnas() <= 1)
	                    	tiene1solaColumna = true;
	                    // si el grid no está en modo 1 o no permite insercion de lineas no es editable
	                    if (laCustomTablaPadre.getModo()!=1)
	                    	esGridEditable = false;
	                    if (!laCustomTablaPadre.isPermitirInsercionLineas())
	                    	esGridEditable = false;


	                    if (!tiene1solaColumna)
	                    {
							ToolbarCustomTableFlotante flotante = new ToolbarCustomTableFlotante(laTablaPadre, laCustomTablaPadre,
									        true, esGridEditable);
							// An existing toolbar under the same key is removed before the new one
							// is added.
							if (customShell.getComponentesFlotantes().getComponeteFlotante("toolbarCustomTableFlotante") != null)
							{
								customShell.getComponentesFlotantes().deleteComponenteFlotante("toolbarCustomTableFlotante");
							}
							customShell.getComponentesFlotantes().addComponenteFlotante(flotante, "toolbarCustomTableFlotante");
							// gráfica
							if(ParametrosOpciones.B_GRAFICOS_GRIDS)
								customShell.getComponentesFlotantes().addComponenteFlotante(
										new GraficaFlotante(laTablaPadre,laCustomTablaPadre), "graficaFlotante");
	                    }
					}

					// The focused line is recorded and the grid may send key and mouse events
					// again.
					GestorPantallas.getInstance().setLineaCampoConFoco(iNumLinea);
					laCustomTablaPadre.puedoEnviarPulsacionEnGrid = true;

					laCustomTablaPadre.puedoEnviarPulsacionRaton = true;
					// si el grid es vertical y tiene foco habilitamos la barra vertical
					if (laCustomTablaPadre.getModo()==0){
						// Mode 0 grids get their vertical scroll bar enabled when they take focus.
						laTablaPadre.getVerticalBar().setEnabled(true);
					}
					// reestablecemos tiempo primer mensaje
					laCustomTablaPadre.lMilisegundosPrimerMensaje = 0;
					// fin listafan
				}
				else if(widget instanceof Table) // introducir la listafan
				{
					// A whole table uses the same line rule as a column, without toolbars or block
					// loading.
					int iNumLinea = Integer.parseInt(strNumLinea) -(VariablesGlobales.getProtocom()==0?1:0);

					if (iNumLinea<0) iNumLinea = 0;

					GestorPantallas.getInstance().setLineaCampoConFoco(iNumLinea);

					// si la tabla tiene su CustomTable le permitimos enviar pulsaciones
					if(((Table) widget).getData() instanceof CustomTable){

						((CustomTable)((Table) widget).getData()).puedoEnviarPulsacionEnGrid = true;
					}
					// habilitamos la barra vertical
					((Table) widget).getVerticalBar().setEnabled(true);
					// fin listafan
				}
				else if (widget instanceof Browser
						&& widget.getData() instanceof CustomBrowser)
				{
					// Browsers receive a value only when it is not empty, then take focus.
					CustomBrowser customBrowser = (CustomBrowser) widget.getData();
					if (null != strValor && !strValor.equals(""))
					{
						customBrowser.introduceValorServidor(strValor);
					}
					customBrowser.asignarFoco();
				} else if (widget instanceof Browser && widget.getData() instanceof HTMLBrowser)
				{
					HTMLBrowser htmlBrowser = (HTMLBrowser) widget.getData();
					if (null != strValor && !strValor.equals(""))
					{
						htmlBrowser.cargarTexto64(strValor);
					}
					htmlBrowser.asignarFoco();
				} else if (widget instanceof Control)
				{
					// A combo with a value gets the text and has it all selected.
					if (widget instanceof CustomCombo && null != strValor)
					{
						((CustomCombo) widget).setText(strValor);
						((CustomCombo) widget).setSelectAll();
					}
					else if (widget instanceof StyledText
							&& widget.getData() instanceof CustomMultiStyledText)
					{
						// Multi-style fields take the value as sent; multi-line fields below
						// decode Base64.
						CustomMultiStyledText customMultiStyledText = (CustomMultiStyledText) widget
								.getData();
						if (null != strValor && !strValor.equals(""))
						{
							customMultiStyledText.introduceValorServidor(strValor);
						}
						customMultiStyledText.asignarFoco();
					}
					else if (widget instanceof StyledText
							&& widget.getData() instanceof CustomMultiLineText)
					{
						CustomMultiLineText customMultiLineText = (CustomMultiLineText) widget
								.getData();
						if (null != strValor && !strValor.equals(""))
						{
							customMultiLineText.introduceValorServidor64(strValor);
						}
						customMultiLineText.asignarFoco();
					}
					else if (widget instanceof StyledText
							&& widget.getData() instanceof CustomStyledText)
					{
						CustomStyledText customStyledText = (CustomStyledText) widget
								.getData();

						// Floating aids are added only for enabled, non-password fields of the
						// listed data types, and only on a CustomShell.
						if (null!=customShell){
							int tipoDato = customStyledText.getTipoDato();
							if (!customStyledText.isEsContrasenia()
									&& customStyledText.getStyledText().isEnabled()
									&& (TipoDTD.isDatoAlfaNumerico(tipoDato)
											|| TipoDTD.isDatoDecimal(tipoDato)
											|| TipoDTD.isDatoDirectorio(tipoDato)
											|| TipoDTD.isDatoFichero(tipoDato)
											|| TipoDTD.isDatoFecha(tipoDato)
											|| TipoDTD.isDatoHora(tipoDato)
											|| TipoDTD.isDatoNumerico(tipoDato))){
	                            if (ParametrosOpciones.B_MODO_MOSTRAR_BOCADILLOS){
									ToolbarCustomStyledTextFlotante flotanteToolbar = new ToolbarCustomStyledTextFlotante(customStyledText.getStyledText(),customStyledText);
									customShell.getComponentesFlotantes().addComponenteFlotante(
                                        flotanteToolbar, "toolbarCustomStyledTextFlotante");
	                            }
	                            if (ParametrosOpciones.B_MENUS_TACTILES){
									// anyadimos el teclado
									TecladoCustomStyledTextFlotante keyboard = new TecladoCustomStyledTextFlotante(customStyledText.getStyledText(),customStyledText);
									customShell.getComponentesFlotantes()
											.addComponenteFlotante(keyboard, "tecladoCustomStyledTextFlotante");
	                            }
							}
						}

						// An empty value leaves the field's current text as it is.
						if (null != strValor && !strValor.equals(""))
						{
							customStyledText.introduceValorServidor(strValor);
						}
						customStyledText.asignarFoco();

						// Selection is adjusted only when focus comes from a different widget, so
						// refocusing the same field keeps the caret where it was.
						Widget campoConFoco = GestorPantallas.getInstance().getCampoConFoco();
						if (null!=campoConFoco && !campoConFoco.equals(widget)){
							if (ParametrosOpciones.B_MODO_REEMPLAZAR_TEXTO){
								customStyledText.setPosicionCursor(1);
								customStyledText.seleccionarPosicion(0);
							} else {
								customStyledText.seleccionaTodoElContenido();
							}
						}

					}
				}

				// The widget is recorded as focused whatever its type.
				GestorPantallas.getInstance().setCampoConFoco(widget);
			}
			GestorPantallas.getInstance().activarPantalla(
					strNombrePantalla);
		}
	}


	/**
	 * Acknowledges the selection window so the server continues.
	 */
	public void inicioBusquedaOK() {
		// se lo mando al servidor
		Evento evento = new Evento();
		evento.setId(ConstantesEventos.EVENTO_ACK_VENTANA_SELECCION);
		//	arrancamos el servidor
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();
	}


	public void iniBusquedaRapida() {
		// Sends the same acknowledgement as inicioBusquedaOK.
		inicioBusquedaOK();
	}

	/**
	 * Requires the current selection window to be a VentanaBusquedaAvanzada; otherwise the cast
	 * throws. The grid is filled before the acknowledgement is sent.
	 */
	public void iniBusquedaAvanzada(Node nodo) {

		((VentanaBusquedaAvanzada) GestorPantallas.getInstance()
				.getVentanaSeleccion()).actualizarGrid(nodo);

		// se lo mando al servidor
		Evento evento = new Evento();
		evento.setId(ConstantesEventos.EVENTO_ACK_VENTANA_SELECCION);
		// arrancamos el servidor
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();


	}


	public void resetVentanaSeleccion() {
		// Clears the selection window so new results start empty.
		GestorPantallas.getInstance().getVentanaSeleccion().reset();

	}


	public void filas(Node nodo) {

		// The whole owning document is passed, not just this node.
		Document documento = nodo.getOwnerDocument();

		GestorPantallas.getInstance().getVentanaSeleccion().leerFilaTabla(documento);

		GestorPantallas.getInstance().getVentanaSeleccion().colorearTabla();
	}

	public void actualizarAcumCampo(Node nodo) {
		String strNombrePantalla;
		// reestablecemos temporizador sesion
		TemporizadorCliente.reiniciar();
		// bloqueamos el evento del StyledText
		EventDispatcher.bloquearEventoStyledTextTabla=true;

		// The node's children each describe one field; grids they touch are gathered in a set.
		NodeList lNodo = nodo.getChildNodes();
		HashSet<Control> grids = new HashSet<Control>();


		strNombrePantalla = null;
		// The screen name comes from the node's nombrePantalla attribute.
		strNombrePantalla = FuncionesDOM.valorAtributo(nodo.getAttributes(),
				"nombrePantalla");

		strNombrePantalla = FuncionesCadenas
				.quitarSufijo(strNombrePantalla);

		// Para cada hijo
		boolean inicializadoGrid = false;
		Node nodoHijo = null;
		int iNumAct = lNodo.getLength();
		for (int i = 0; i < iNumAct; i++) {
			nodoHijo = lNodo.item(i);

			// Recupero todos los atributos
			NamedNodeMap lAtributos = nodoHijo.getAttributes();
			String nuevoValor = FuncionesDOM.valorAtributo(lAtributos,
					"v");
			String protegido = FuncionesDOM.valorAtributo(lAtributos,
					"protegido");
			String numLinea = FuncionesDOM.valorAtributo(lAtributos,
					"f");
			String numColumna = FuncionesDOM.valorAtributo(lAtributos,
					"c");
			String activado = FuncionesDOM.valorAtributo(lAtributos,
					"activado");
			String justificado = FuncionesDOM.valorAtributo(lAtributos,
					"justificado");
			String decimales = FuncionesDOM.valorAtributo(lAtributos,
					"dec");
			String strInicializarGrid = null;
			// The inicializar attribute only needs to be present; its value is ignored.
			if (lAtributos.getNamedItem("inicializar") != null) {
				strInicializarGrid = "true";
			}

			// numLineasTotalesGrid
			String numLineasTotalesGrid = FuncionesDOM.valorAtributo(
					lAtributos, "numTotalLineas");

			// Cambio la G del nombre por el nombre del grid
			String nombreCampo = nodoHijo.getNodeName();
			// A child named "G" is renamed to "nombreGrid" before lookup.
			if (nombreCampo.equals("G"))
				nombreCampo = nombreCampo.replaceFirst(
						"G",
						"nombreGrid");

			Par<Boolean,Control> retorno=null;
			try {
				// Cells are sent without refresh, and the grid flag from the previous child is
				// passed on.
				retorno = actualizarCampo(strNombrePantalla,
								nombreCampo, nuevoValor, protegido, justificado,
								numLinea, numColumna, activado,
								strInicializarGrid, numLineasTotalesGrid, decimales,
								false,inicializadoGrid);
				} catch (SWTException e) {
				// Mostramos en el log el campo exacto que produjo la SWTException
				LogDatisa.getLoggerAplicacion().error("EXCEPCION: Actualizando campo "+nombreCampo);
				// The field name is logged and the SWT exception rethrown, stopping the batch.
				throw e;
			}
			if (retorno!=null) {
				// guardamos si el grid ya se ha inicializado para la siguiente pasada
				inicializadoGrid=retorno.getPrimero().booleanValue();

				// anyadir los grid que se han inicializado para posteriormente aplicarle el grid reference (aplicarGrid())
				// una sola vez para cada custom table
				if (retorno.getSegundo()!=null){
					// Only tables go into the set, which holds each table once however many of its
					// cells changed.
					if (retorno.getSegundo() instanceof Table){
						grids.add(retorno.getSegundo());
					}
				}
			}
		} // Fin del FOR

		// aplicamos el estilo del grid reference a todos aquellos grids que
		// se han modificado con este evento acumulado
		Iterator<Control> iterador = grids.iterator();
		// Each changed grid is refreshed once after all updates.
		while (iterador.hasNext()){
			FuncionesGraficas.aplicarGrid((CustomTable)iterador.next().getData());
		}

	}

    public void loadData(String pantalla, NodeList nodos) {
        // Grids loaded by this message are refreshed once at the end.
        HashSet<Control> grids = new HashSet<Control>();
        TemporizadorCliente.reiniciar();
        EventDispatcher.bloquearEventoStyledTextTabla = true;

        /* Se le quita el sufijo al nombre de la pantalla, si tiene, y en caso contrario sigue valiendo el mismo valor */
        String strNombrePantalla = pantalla;
        strNombrePantalla = FuncionesCadenas.quitarSufijo(strNombrePantalla);

        boolean inicializadoGrid = false;
        //Se carga el resto de los campos del servidor
        Node nodoHijo = null;
        for (int i = 0; i < nodos.getLength(); i++) {
            nodoHijo = nodos.item(i);
            NamedNodeMap lAtributos = nodoHijo.getAttributes();
            String nombreCampo = nodoHijo.getNodeName();
            String nuevoValor = FuncionesDOM.valorAtributo(lAtributos, "v");
            // Each child node names a control; what is done depends on the control's type.
            Control control = recuperarControl(strNombrePantalla, nombreCampo);

            if (control instanceof Table) {
                String accionGrid = null;
                if (lAtributos.getNamedItem("accion") != null)
                    accionGrid = lAtributos.getNamedItem("accion").getNodeValue();
                // accion="inicializar" turns into an initialisation call for the table.
                String inicializarGrid = null;
                if (accionGrid != null && accionGrid.equals("inicializar"))
                    inicializarGrid = "true";

                // Table flags are updated only when the node carries a flags attribute.
                if (lAtributos.getNamedItem("flags") != null) {//Solo si vienen flags se actualizan los de la tabla
                    String flagPantalla = lAtributos.getNamedItem("flags").getNodeValue();
                    CustomPantallaAplicaion customPantalla = GestorPantallas.getInstance().getPantalla(strNombrePantalla);
                    if (customPantalla != null && customPantalla instanceof CustomShell) {
                        CustomShell customShell = (CustomShell)customPantalla;
                        customShell.actualizarFlagsTablas(flagPantalla, nombreCampo);
                    }
                }

                String numLineasTotalesGrid = FuncionesDOM.valorAtributo(lAtributos, "numTotalLineas");

                Par<Boolean, Control> retorno = null;

                try {
                    // The table node itself is sent first so an initialisation clears the rows
                    // before the cells arrive.
                    retorno = actualizarCampo(strNombrePantalla, nombreCampo, nuevoValor, null, null, null, null, null, inicializarGrid, numLineasTotalesGrid, null, false, inicializadoGrid);
                } catch (SWTException e) {
                    LogDatisa.getLoggerAplicacion().error("EXCEPCION: Actualizando campo " + nombreCampo);
                    throw e;
                }

                if (retorno != null) {
                    // The table goes into the set for the final refresh.
                    grids.add(retorno.getSegundo());
                    inicializadoGrid = retorno.getPrimero();
                }

                //Se cargan las lineas de la tabla
                for (int j = 0; j < nodoHijo.getChildNodes().getLength(); j++) {
                    Node nodoGrid = nodoHijo.getChildNodes().item(j);
                    String valorGrid = FuncionesDOM.valorAtributo(nodoGrid.getAttributes(), "v");
                    // Child names hold the position: "c_3_2" splits into line "3" and column "2".
                    String[] posiciones = nodoGrid.getNodeName().split("_");

                    String protegido = FuncionesDOM.valorAtributo(nodoGrid.getAttributes(), "pro");
                    // Defaults for missing attributes: unprotected "0", enabled "1", decimals "0".
                    if (protegido == null) protegido = "0";
                    String activado = FuncionesDOM.valorAtributo(nodoGrid.getAttributes(), "act");
                    if (activado == null) activado = "1";
                    String justificado = FuncionesDOM.valorAtributo(nodoGrid.getAttributes(), "jus");
                    String decimales = FuncionesDOM.valorAtributo(nodoGrid.getAttributes(), "dec");
                    if (decimales == null) decimales = "0";

                    Par<Boolean, Control> retornoGrid = null;
                    try {
                        retornoGrid = actualizarCampo(strNombrePantalla, nombreCampo, valorGrid, protegido, justificado, posiciones[1], posiciones[2], activado, null, null, decimales, false, inicializadoGrid);
                    } catch (SWTException e) {
                        LogDatisa.getLoggerAplicacion().error("EXCEPCION: Actualizando campo " + nombreCampo);
                        throw e;
                    }

                    if (retornoGrid != null) {
                        inicializadoGrid = retornoGrid.getPrimero();
                    }
                }
            } else if (control instanceof CustomCombo) {
                String accionCombo = null;
                if (lAtributos.getNamedItem("accion") != null)
                    accionCombo = lAtributos.getNamedItem("accion").getNodeValue();
                // inicializar loads the options carried in the node, selecting the index in
                // "selected" or -1 when absent.
                if (accionCombo != null && accionCombo.equals("inicializar")) {
                    int seleccion = -1;
                    if (lAtributos.getNamedItem("selected") != null) {
                        seleccion = Integer.valueOf(lAtributos.getNamedItem("selected").getNodeValue());
                    }
                    String activado = "1";
                    if (lAtributos.getNamedItem("act") != null) {
                        activado = lAtributos.getNamedItem("act").getNodeValue();
                    }
                    //Se cargan las opciones del comboAltenor
                    ArrayList<OpcionCombo> listaOpciones = FuncionesXML.cargarOpcionesCombo(nodoHijo);
                    CustomComboAltenorMenu customComboAltenorMenu = (CustomComboAltenorMenu)control.getData();
                    customComboAltenorMenu.cargarDatosCombo(listaOpciones, seleccion);
                    FuncionesGraficas.setEstadoControlES(control, activado);
                } else if (accionCombo != null && accionCombo.equals("cargar")) {
                    // cargar reads options from the combo's own file under the home folder using
                    // its reference.
                    int seleccion = -1;
                    if (lAtributos.getNamedItem("selected") != null)
                        seleccion = Integer.valueOf(lAtributos.getNamedItem("selected").getNodeValue());
                    String activado = "1";
                    if (lAtributos.getNamedItem("act") != null)
                        activado = lAtributos.getNamedItem("act").getNodeValue();
                    //Se cargan las opciones del comboAltenor
                    CustomComboAltenorMenu menu = (CustomComboAltenorMenu)control.getData();
                    ArrayList<OpcionCombo> listaOpciones = FuncionesXML.cargarFicheroCombo(Aplicacion.getInstante().getRutaHome() + File.separator + menu.getFichero(),
                            menu.getReferencia());
                    CustomComboAltenorMenu customComboAltenorMenu = (CustomComboAltenorMenu)control.getData();
                    customComboAltenorMenu.cargarDatosCombo(listaOpciones, seleccion);
                    FuncionesGraficas.setEstadoControlES(control, activado);
                } else if (accionCombo != null && accionCombo.equals("seleccionar")) {
                    String activado = "1";
                    if (lAtributos.getNamedItem("act") != null)
                        activado = lAtributos.getNamedItem("act").getNodeValue();
                    // seleccionar picks the index in "selected".
                    int seleccionar = Integer.valueOf(lAtributos.getNamedItem("selected").getNodeValue());
                    ((CustomCombo)control).select(seleccionar);
                    FuncionesGraficas.setEstadoControlES(control, activado);
                }
            } else if (control instanceof IControlProtocom) {
                //Logica para la carga de todos los controles especiales implementados para el modulo de protocom
                if (VariablesGlobales.getProtocom() > 0) {
                    // Protocom controls are loaded only when the mode is above 0.
                    if (control instanceof MultilineProtocom) {
                        // A value that is not valid Base64 is shown as sent.
                        try {
                            ((MultilineProtocom)control).setText(FuncionesBase64.decodificarStringBase64(nuevoValor));
                        } catch (Exception e) {
                            ((MultilineProtocom)control).setText(nuevoValor);
                        }
                    } else if (control instanceof AgrupacionProtocom) {
                        try {
                            // The value names a file fetched into the screen cache and loaded as
                            // XML; an empty value does nothing.
                            if (!nuevoValor.equals("")) {
                                FuncionesFicheros.pedirFicheroServidor(Aplicacion.getInstante().getCachePantallas(), nuevoValor);
                                File fichero = new File(Aplicacion.getInstante().getCachePantallas() + File.separator + nuevoValor);
                                if (fichero.exists()) {
                                    Node nodo = FuncionesXML.cargarFicheroXML(fichero);
                                    ((AgrupacionProtocom)control).cargarXMLCampos(nodo);

                                }
                            }
                        } catch (Exception e) {
                            LogDatisa.getLoggerAplicacion().error("EXCEPCION: Actualizando agrupacion con valor: " + nuevoValor);
                            LogDatisa.getLoggerAplicacion().error(e);
                        }
                    } else if (control instanceof CampoTextoProtocom) {
                        ((CampoTextoProtocom)control).setTexto(nuevoValor);
                    } else if (control instanceof ComboProtocom) {
                        String accionCombo = null;
                        if (lAtributos.getNamedItem("accion") != null)
                            accionCombo = lAtributos.getNamedItem("accion").getNodeValue();

                        String activado = "1";
                        if (lAtributos.getNamedItem("act") != null)
                            activado = lAtributos.getNamedItem("act").getNodeValue();

                        int seleccion = -1;
                        if (lAtributos.getNamedItem("selected") != null)
                            seleccion = Integer.valueOf(lAtributos.getNamedItem("selected").getNodeValue());

                        // Same three actions as for the custom combo.
                        if (accionCombo != null && accionCombo.equals("inicializar")) {
                            //Se cargan las opciones del combo
                            ArrayList<OpcionCombo> listaOpciones = FuncionesXML.cargarOpcionesCombo(nodoHijo);
                            ComboProtocom combo = (ComboProtocom)control;
                            combo.cargarDatosCombo(listaOpciones, seleccion);
                            FuncionesGraficas.setEstadoControlES(control, activado);
                        } else if (accionCombo != null && accionCombo.equals("cargar")) {
                            //Se cargan las opciones del combo
                            ComboProtocom menu = (ComboProtocom)control;
                            ArrayList<OpcionCombo> listaOpciones = FuncionesXML.cargarFicheroCombo(Aplicacion.getInstante().getRutaHome() + File.separator + menu.getFichero(),
                                    menu.getReferencia());
                            ComboProtocom combo = (ComboProtocom)control;
                            combo.cargarDatosCombo(listaOpciones, seleccion);
                            FuncionesGraficas.setEstadoControlES(control, activado);
                        } else if (accionCombo != null && accionCombo.equals("seleccionar")) {
                            ((ComboProtocom)control).select(seleccion);
                            FuncionesGraficas.setEstadoControlES(control, activado);
                        }
                    }
                }
            } else {
                //Comun para el resto de controles
                Par<Boolean, Control> retorno = loadCampo(lAtributos, strNombrePantalla, nombreCampo, nuevoValor, inicializadoGrid);

                // Other controls go through loadCampo, and the grid flag is carried on.
                if (retorno != null) {
                    inicializadoGrid = retorno.getPrimero();
                }
            }
        }

        //recorrer el conjunto de grids y ajustarles las columnas
        Iterator<Control> iterador = grids.iterator();
        // Every table gathered above is refreshed once.
        while (iterador.hasNext())
            FuncionesGraficas.aplicarGrid((CustomTable)((Table)iterador.next()).getData());
    }


    public void accion(String accion, String pantalla, String nombreCampo, String param) {
        if (accion != null) {
            String nombrePantalla = pantalla;
            nombrePantalla = FuncionesCadenas.quitarSufijo(nombrePantalla);

            Control control = recuperarControl(nombrePantalla, nombreCampo);

            // Only "abrirCombo" is recognised, and only for a custom combo.
            if (accion.equals("abrirCombo")) {
                if (control instanceof CustomCombo)
                    abrirCombo(control);
            }
        }
    }


    public void abrirCombo(Control control) {
        // Focus is recorded before opening, as in cargarCombo.
        GestorPantallas.getInstance().setCampoConFoco(control);
        ((CustomComboAltenorMenu)control.getData()).getCombo().desplegarCombo();
    }


    private Par<Boolean, Control> loadCampo(NamedNodeMap lAtributos, String strNombrePantalla, String nombreCampo,
                                            String nuevoValor, boolean inicializadoGrid) {
        // Defaults: unprotected "0", enabled "1", decimals "0"; no line or column is passed, so
        // this is meant for non-grid fields.
        Par<Boolean, Control> retorno = null;
        String protegido = FuncionesDOM.valorAtributo(lAtributos, "pro");
        if (protegido == null) protegido = "0";
        String activado = FuncionesDOM.valorAtributo(lAtributos, "act");
        if (activado == null) activado = "1";
        String justificado = FuncionesDOM.valorAtributo(lAtributos, "jus");
        String decimales = FuncionesDOM.valorAtributo(lAtributos, "dec");
        if (decimales == null) decimales = "0";
        try {
            retorno = actualizarCampo(strNombrePantalla, nombreCampo, nuevoValor, protegido, justificado, null, null, activado, null, null, decimales, false, inicializadoGrid);
            return retorno;
        } catch (SWTException e) {
            LogDatisa.getLoggerAplicacion().error("EXCEPCION: Actualizando campo " + nombreCampo);
            throw e;
        }
    }


    public void sesionIni(String strDirCliente, String strDirCachePantalla, String strDirCacheImpresion, String strActualizarCliente) {
        //Solo se guarda el directorio del cliente
        Aplicacion.getInstante().setDirCliente(strDirCliente);
    }


    public void existeFichero(String strNombreFichero) {
        File fd = null;

        // A bare file name gets the home folder prefix: "a.txt" is checked at home + "a.txt"; a
        // path is used trimmed.
        String strNombre = FuncionesFicheros.obtenerNombreFicheroConExtension(strNombreFichero);

        if (!strNombre.equals(FuncionesFicheros.obtenerPathFichero(strNombreFichero))) //es completo
            fd = new File(strNombreFichero.trim());
        else //no es completo se le pega el directorio donde tenemos el ejecutable
            fd = new File(Aplicacion.getInstante().getRutaHome() + strNombreFichero);

        // The answer goes as an independent event whose status is "true" or "false".
        LanzadorEventoServidor.eventoIndependiente = new Evento();
        if (fd.exists())
            LanzadorEventoServidor.eventoIndependiente.setCheckStatus("true");
        else
            LanzadorEventoServidor.eventoIndependiente.setCheckStatus("false");

        LanzadorEventoServidor.eventoIndependiente.setId(ConstantesEventos.EVENTO_EXISTE_FICHERO);
        LanzadorEventoServidor.eventoIndependiente.setIniciaBucleComunicacion(true);
        LanzadorEventoServidor.getInstante().lanzarEventoIndependiente();
    }


    public void esPosibleCrearFichero(String strNombreFichero) {
        LanzadorEventoServidor.eventoIndependiente = new Evento();

        FileOutputStream fd = null;
        try {
            // Success in opening a stream for writing is the test; any exception answers "false".
            fd = new FileOutputStream(strNombreFichero.trim());
            if (fd != null)
                fd.close();
            LanzadorEventoServidor.eventoIndependiente.setCheckStatus("true");
        } catch (Exception e) {
            LanzadorEventoServidor.eventoIndependiente.setCheckStatus("false");
            LogDatisa.getLoggerAplicacion().error(e);
        }

        LanzadorEventoServidor.eventoIndependiente.setId(ConstantesEventos.EVENTO_SE_PUEDE_CREAR_FICHERO);
        LanzadorEventoServidor.eventoIndependiente.setIniciaBucleComunicacion(true);
        LanzadorEventoServidor.getInstante().lanzarEventoIndependiente();
    }


    public void borrarFicheroCache(String nombreFichero) {
        // The name is trimmed and taken under the screen cache.
        FuncionesFicheros.eliminaFile(Aplicacion.getInstante().getCachePantallas() + nombreFichero.trim());
    }


    public void cargaImpresoras() {
        Evento evento = new Evento();
        // The server handles printer loading; this only sends the request.
        evento.setId(ConstantesEventos.EVENTO_CARGA_IMPRESORAS);
        evento.setIniciaBucleComunicacion(true);
        evento.lanzar();
    }


    public void datosImpresoras() {
        Evento evento = new Evento();
        // The server handles printer data; this only sends the request.
        evento.setId(ConstantesEventos.EVENTO_DATOS_IMPRESORAS);
        evento.setIniciaBucleComunicacion(true);
        evento.lanzar();
    }

    public void pantallaFin(String strNombrePantalla) {

        // Closing any screen except the selection window returns to Protocom mode 0.
        if (strNombrePantalla == null || !strNombrePantalla.equals("ventanaSeleccion"))
            VariablesGlobales.setProtocom(0);
        /* Se le quita el sufijo al nombre de la pantalla, si tiene, y en caso contrario sigue valiendo el mismo valor */
        strNombrePantalla = FuncionesCadenas.quitarSufijo(strNombrePantalla);

        //Se muestra la pantalla asociada a la que se cierra
        GestorPantallas.getInstance().mostarPantallaAsociada(strNombrePantalla);

        // Se elimina la pantalla que se cierra del GestorPantallas
        CustomPantallaAplicaion customPantalla = GestorPantallas.getInstance().getPantalla(strNombrePantalla);
        //la pantalla tendría que existir para cerrase y la pantalla de inicio no se destruye aqui
        if (customPantalla != null && !GestorPantallas.getInstance().esPantallaInicio(customPantalla)) {
            // The start screen is never removed here. Type 3 shells close through their associated
            // field; other shells are removed by name.
            if (customPantalla instanceof CustomShell) {
                CustomShell customShell = (CustomShell)customPantalla;
                //se sabe por su tipo si es una pantalla dependiente
                if (customShell.getTipoPantalla() == 3)
                    customShell.cerrarAsociadaPorCampo();
                else
                    GestorPantallas.getInstance().removePantalla(strNombrePantalla);
            } else if (customPantalla instanceof VentanaSeleccion) {
                //se cierra la ventana de seleccion
                GestorPantallas.getInstance().removePantalla("ventanaSeleccion");
            } else if (customPantalla instanceof CustomProgressBar) {
                //se cierra la ventana de progressbar
                GestorPantallas.getInstance().removePantalla("ventanaProgressBar");
            } else {
                String strMensaje = " Error en pantallaFin, no se elimin" +
                        "\u00ef\u00bf\u00bd la pantalla porque es de un tipo desconocido";
                LogDatisa.getLoggerAplicacion().error(strMensaje);
            }
        }

        // With monitoring on, current resources are logged, compared with the saved state, and the
        // state is saved again, so each close reports growth since the previous one.
        if (Cliente.pluginMonitorizacion != null) {
            LogDatisa.getLoggerAplicacion().debug("Monitorizacion - Recursos actuales: " + Cliente.pluginMonitorizacion.obtenerInfoActual());
            // Cálculo de los recursos que no se han liberado
            Cliente.pluginMonitorizacion.compararEstado();
            LogDatisa.getLoggerAplicacion().debug("Monitorizacion - Recursos no liberados desde el \u00faltimo PantallaFin: " + Cliente.pluginMonitorizacion.obtenerInfoExtendida());
            Cliente.pluginMonitorizacion.establecerEstadoInicial();
        }
    }


    public void cliToSrvFile(String strRutaFichero, String strIdOperacionDocumento) {
        String strRutaYNombreFicheroReal = null;

        //si solo viene el nombre del fichero se le pega el directorio del ejecutable
        String strNombre = FuncionesFicheros.obtenerNombreFicheroConExtension(strRutaFichero);
        // Bare names are resolved under the home folder, as in existeFichero.
        if (!strNombre.equals(FuncionesFicheros.obtenerPathFichero(strRutaFichero))) //es completo
            strRutaYNombreFicheroReal = strRutaFichero;
        else //no es completo se le pega el directorio donde tenemos el ejecutable
            strRutaYNombreFicheroReal = Aplicacion.getInstante().getRutaHome() + strNombre;

        try {
            // A non-numeric id is logged as missing and nothing is sent.
            int iIdOperacion = Integer.parseInt(strIdOperacionDocumento);

            //si se obtiene un fichero comprimido se envia ese en lugar del original
            String ficheroTemporal = realizarCompresionImagen(strRutaYNombreFicheroReal);

            // A compressed copy of a large JPEG is sent when one was made; otherwise the original.
            if (ficheroTemporal != null)
                GestorSeguridad.getInstancia().enviarFichero(iIdOperacion, ficheroTemporal);
             else
                GestorSeguridad.getInstancia().enviarFichero(iIdOperacion, strRutaYNombreFicheroReal);
        } catch (NumberFormatException e) {
            LogDatisa.getLoggerAplicacion().error("No hay numero de operacon para poder enviar el fichero");
        } catch (Exception ex) {
            LogDatisa.getLoggerAplicacion().error("Hay problemas para enviar el fichero: " + ex.getMessage());
        }
    }

	/**
	 * Funcion para transferir un fichero del servidor al cliente
	 * @param strRuta
	 * @param strIdOperacionDocumento
	 * @throws AltenorException
	 */
	public void srvToCliFile(String strRuta, String strIdOperacionDocumento) {
		
		boolean bRutaCorrecta = true;
		
		String ficheroFinal = strRuta;
		
		try {
			try {
				
				// The id is parsed first, so a missing id is reported before any dialog.
				Integer iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);				
				String nombreFichero =  FuncionesFicheros.obtenerNombreFicheroConExtension(strRuta);
				String strNombre =  FuncionesFicheros.obtenerNombreFicheroConExtension(strRuta);
				// A bare name goes to the XLS temporary folder for ".xls" or ".xlsx", otherwise to
				// home.
				if(strNombre.equals(FuncionesFicheros.obtenerPathFichero(strRuta))){
					
					if(esExcel(strRuta)){
						ficheroFinal = Aplicacion.getInstante().getTemporalXlss() + nombreFichero;
					}
					else {
						
						ficheroFinal = Aplicacion.getInstante().getRutaHome()+ nombreFichero;
					}
				}
				else {
					// For a full path, a missing folder triggers a dialog; declining or failing to
					// create marks the path as unusable.
					String strDirectorio = FuncionesFicheros.obtenerPathFicheroSinNombreFichero(ficheroFinal);
					
					if (!FuncionesFicheros.existeFile(strDirectorio))
					{
						String strMsj = "No existe el directorio:\t\t\t\t\t\n\n" + strDirectorio + "\n\n" +
								"\u00BFDesea crearlo ahora?";
						int iRespuesta = FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Error", strMsj, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
						if (iRespuesta == SWT.YES)
						{
							bRutaCorrecta = FuncionesFicheros.createFolderIfNotExists(strDirectorio, LogDatisa.getLoggerAplicacion());
						}
						else
						{
							bRutaCorrecta = false;
						}
					}
				}
				if (bRutaCorrecta)
				{
					File ficheroBase = new File(ficheroFinal);
					final String extensionPDFComprimido = ".pdf.zip";
					// Bare PDF names, ".pdf" or ".pdf.zip", are registered for preview, which
					// gives the final path.
					if( strNombre.equals(FuncionesFicheros.obtenerPathFichero(strRuta)) && ( 
							ficheroBase.getName().endsWith(".pdf") || ficheroBase.getName().endsWith(extensionPDFComprimido)) ){
						ficheroFinal = RegistroFicherosPDFPrevisualizacion.insertarFichero(nombreFichero);
					}
					if (iIdOpeDocumento != null) {
						GestorSeguridad.getInstancia().recibirFichero(iIdOpeDocumento, FuncionesFicheros.obtenerPathFicheroSinNombreFichero(ficheroFinal), FuncionesFicheros.obtenerNombreFicheroConExtension(ficheroFinal));						
					}
				}
				else 
				{
					FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Error", "No se tiene permisos de acceso en la ruta indicada para poder guardar el fichero.\n" + strRuta, SWT.ICON_ERROR);
				}
			}
            catch (NumberFormatException ex)  {
            	// A non-numeric id becomes MISSING_DOC_ID.
            	throw new AltenorException(new NumberFormatException("No existe identificador para el documento a descargar"),
            			"MISSING_DOC_ID", null);
            }
            catch (AltenorException de)  {
            	throw de;
            }
            catch	(FileNotFoundException f) {
            	FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Error", "No se tiene permisos de acceso en la ruta indicada para poder guardar el fichero.", SWT.ICON_ERROR);
            }
            catch	(Exception e) {
            	// Download failures become GET_FILE_ERROR, or the code and server message of a
            	// GestorSeguridadException.
            	String iCodigoError = "GET_FILE_ERROR";
            	String strMsjErrorServidor = null;
            	if (e instanceof GestorSeguridadException)
            	{
            		iCodigoError = ((GestorSeguridadException) e).getCodigoError().toString();
            		strMsjErrorServidor = ((GestorSeguridadException) e).getMsjErrorServidor();
            	}
            	throw new AltenorException(e, iCodigoError, strMsjErrorServidor);
            }
		}
        catch (AltenorException de)  {
        	// A failed file bound for the home folder is thrown to the caller; other destinations
        	// are logged and reported in a dialog with code and server description.
        	if (FuncionesFicheros.obtenerPathFicheroSinNombreFichero(ficheroFinal).equals(Aplicacion.getInstante().getRutaHome()))
            {
				throw de;
            }
            else {
            	LogDatisa.getLoggerAplicacion().info("NO SE PUEDE OBTENER EL FICHERO " + de.getMessage());
            }
            	String strMsj = new String("No se ha podido obtener el fichero solicitado: " + ficheroFinal);
            	if (de.getCodigoError() != null)
            	{
            		strMsj += "\nError: " + de.getCodigoError();             		
            	}  
            	if (de.getMsjErrorServidor() != null)
            	{
            		strMsj += "\nDesc: " + de.getMsjErrorServidor();             		
            	}
            	FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Error", strMsj, SWT.ICON_ERROR);

              
        }
	}
	
	/**
	 * Comprobar si un fichero es un excel
	 * @param strRuta
	 * @return
	 */
	private boolean esExcel(String strRuta) {
		// Case-sensitive: "A.XLS" does not count.
		return strRuta.endsWith(".xls")||strRuta.endsWith(".xlsx");
	}
	
	/**
	 * Funcion que pierde el control sobre el Cliente al ejecutarse una operacion remota
	 */
	public void controlCliente() {
		
		// Reiniciar la marca de b_INVOCADA_VENTANA_BUSQUEDA
		
		Aplicacion.B_INVOCADA_VENTANA_BUSQUEDA = false;
		
		// Hands control back to the user by resetting the same flags colocaFoco resets, then hides
		// the last shown associated screen.
		CustomShell.bPuedoEnviarF4F5 = true;
		
		EventDispatcher.bloquearEventoStyledTextTabla = false;
		
		CustomAltenorPopup.REALIZADA_SELECCION_EN_POPUP = false;
		
		GestorPantallas.getInstance().ocultarAsociadaUltimaMostrada();
	}
	
	/**
	 * Funcion para mantener la llamada en espera al servidor
	 */
	public void clienteEnEspera() {
		
		// Tells the server the client is still waiting.
		Evento evento = new Evento();
		evento.setId(ConstantesEventos.EVENTO_CLIENTE_EN_ESPERA);
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();
	}

	/**
	 * Funcion que lanza la ejecucion de un fichero
	 * @param strNombreFichero
	 * @param strParametros
	 */
	public void ejecutarFichero(String strNombreFichero, String strParametros, String strEsperarFin){
		 // "true" in any case waits for the program to end; anything else, including null, does
		 // not.
		 if(strEsperarFin != null && strEsperarFin.toLowerCase().equals("true"))
		 {
			 FuncionesFicheros.ejecutarFichero(strNombreFichero, strParametros, true);
		 }
		 else
		 {
			 FuncionesFicheros.ejecutarFichero(strNombreFichero, strParametros, false);
		 }
	}
	
	/**
	 * Funcion para lanzar una web
	 * @param strUrlWeb
	 */
	public void abrirWeb(String strUrlWeb)
	{
		 VentanaEscritorio ventana = GestorPantallas.getInstance().getVentanaEscritorio();
		 // Opened inside the desktop window.
		 ventana.abrirVentanaWeb(strUrlWeb);
	}
	
	/**
	 * Funcion para resetear el temporizador de Cliente
	 */
	public void activarTemporizador(String strTiempo) {
		// Seconds become milliseconds: "30" gives 30000. "0" disables the timer; a non-numeric
		// value throws to the caller.
		int iSegundos = Integer.parseInt(strTiempo);
		
		if (iSegundos == 0)
			TemporizadorCliente.desactivar();
		else
			TemporizadorCliente.reiniciar(iSegundos * 1000);
	}

	/**
	 * Funcion para desactivar el temporizador de Cliente
	 */
	public void desactivarTemporizador() {
		TemporizadorCliente.desactivar();
	}

	/**
	 * Funcion para lanzar la ayuda asociada
	 * @param strRuta
	 * @param strNombreFichero
	 * @param strOpcion
	 */
	public void ejecutarAyuda(String strRuta, String strNombreFichero, String strOpcion) {
		try{
			int iOpc=Integer.parseInt(strOpcion);
			// Example: ruta "h" and name "ay" give "h/ay/ay.htm". A non-numeric option is only
			// logged.
			String strURL = strRuta+"/"+strNombreFichero+"/"+strNombreFichero+".htm";
			RoboHelp_CSH.RH_ShowHelp(0, strURL, 0x000F, iOpc);
		}catch(NumberFormatException e){
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}

	/**
	 * Actualiza el progressBar en la pantalla del cliente
	 * 
	 * @param strTexto
	 * @param strValor
	 */
	public void actualizarProgressBar(String strTexto, String strSubTexto, String strBotonVisible, String strValor, String strColor, String strPorcentaje) {
		try
		{
			// Reseteo el temporizador de Cliente
			TemporizadorCliente.reiniciar();

			// Only "true", in any case, counts as true for the two booleans.
			int iValorProgressBar = Integer.parseInt(strValor);
			boolean bVisible = Boolean.parseBoolean(strBotonVisible);
			boolean bPorcentaje = Boolean.parseBoolean(strPorcentaje);

			CustomPantallaAplicaion PantallaProgressBar = GestorPantallas.getInstance().getPantalla("ventanaProgressBar");
			// An existing progress window is updated; if it is not the top screen this is logged.
			if (PantallaProgressBar instanceof CustomProgressBar)
			{
				CustomProgressBar elProgressBar = (CustomProgressBar)PantallaProgressBar;
				elProgressBar.actualizarBarraProgreso(strTexto, strSubTexto, iValorProgressBar, bPorcentaje, bVisible);
				
				CustomPantallaAplicaion ultimaPantalla = GestorPantallas.getInstance().getUltimaPantallaAbierta();
				if (ultimaPantalla != PantallaProgressBar)
				{
					String strMsj = "Atencion, la progressBar no es la \u00ef\u00bf\u00bdltima pantalla a mostrar." + strValor;
					LogDatisa.getLoggerAplicacion().error(strMsj);
				}
			}
			else{
				LogDatisa.getLoggerAplicacion().info("Creando una pantalla progressBar nueva");
				// Without one, a new progress window is created and updated.
				CustomProgressBar customPB = new CustomProgressBar(GestorPantallas.getInstance().getShellVentanaEscritorio());
				customPB.actualizarBarraProgreso(strTexto, strSubTexto, iValorProgressBar, bPorcentaje, bVisible);
			}
		}
		catch (NumberFormatException e)
		{
			String strMsj = "Error parseando \"valor\" en actualizarProgressBar: " + strValor;
			LogDatisa.getLoggerAplicacion().error(strMsj);
			LogDatisa.getLoggerAplicacion().error(e);
		}
		catch (Exception e) 
		{
			String strMsj = "Error intentado actualizar la barra de progreso. " + e.getMessage();
			LogDatisa.getLoggerAplicacion().error(strMsj);
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}
	
	
	/*------------------------------------------------------------------------------------------*
	 * Funciones añadidas para documentos parametrizados
	 *------------------------------------------------------------------------------------------*/
	
	/**
	 * Ejecuta el objeto en el cliente.
	 * 
	 * @param strIdOperacionDocumento
	 * @param strIdOperacionZipPlantilla
	 * @param strInfoDocumento
	 * @param strFlagEdicion
	 * @param strFlagTipoDocumento
	 * @param strNombreImpresora
	 * @param strFirmar
	 * @param strAlias
	 * @param strRutaFichero
	 * @param strEMail
	 * @param strAsuntoEMail
	 * @param strCuerpoEMail
	 * @param logo
	 */
	public void parametrizar(String strIdOperacionDocumento, String strIdOperacionZipPlantilla, String strInfoDocumento,
			String strFlagEdicion, String strFlagTipoDocumento, String strNombreImpresora, String strFirmar, String strAlias,
			String strRutaFichero, String strEMail, String strAsuntoEMail, String strCuerpoEMail, String logo)
	{
		LogDatisa.getLoggerAplicacion().debug("Entramos a parametrizar");
		IConexionCustomReports conexion = new ConexionCustomReports();
		
		// The logo is downloaded as "logo_<id>.logo" into the print cache. Any failure, including
		// a bad id, leaves the logo null.
		if(logo != null){
			String ficheroLogo = "logo_" + strIdOperacionDocumento + ".logo";
			String rutaLogo = null;
			try {			
				Integer iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);
				if (iIdOpeDocumento != null) {
					rutaLogo = Aplicacion.getInstante().getCache_impre() + File.separator + ficheroLogo;
					GestorSeguridad.getInstancia().recibirFichero(iIdOpeDocumento, Aplicacion.getInstante().getCache_impre(), ficheroLogo);						
				}
			}catch (Exception e) {		
				rutaLogo = null;
			}
			conexion.setLogo(rutaLogo);
		}
		
		
		LogDatisa.getLoggerAplicacion().debug("Entramos a parametrizar");
		// The connection is started before either branch.
		ConectorCustomReports.iniciarConexion(conexion);
		// "true" opens the editor; anything else prints.
		if (strFlagEdicion.equals("true"))
		{
			abrirVentanaParametrizacion(strIdOperacionDocumento, strIdOperacionZipPlantilla, strInfoDocumento, strFlagEdicion, strFlagTipoDocumento, strNombreImpresora);
		}
		else
		{
			imprimirDocumentoParametrizado(strIdOperacionDocumento, strIdOperacionZipPlantilla, strInfoDocumento, strFlagEdicion, strFlagTipoDocumento, strNombreImpresora, strFirmar, strAlias, strRutaFichero, strEMail, strAsuntoEMail, strCuerpoEMail);
		}
	}
	/**
	 * 
	 * @param documento
	 * @param plantilla
	 * @param infoDocumento
	 * @param edicion
	 * @param tipoDocumento
	 * @param nombreImpresora
	 * @param firmaPDF
	 * @param certificado
	 * @param rutaPDF
	 * @param direccionEmail
	 * @param asuntoEmail
	 * @param cuerpoEmail
	 * @param logo
	 */
	public void gestionarDocumentoParametrizado(String documento,String plantilla, String infoDocumento,String edicion,
			String tipoDocumento,String nombreImpresora, String firmaPDF, String certificado,
			String rutaPDF,	String direccionEmail, String asuntoEmail, String cuerpoEmail, String logo){
		LogDatisa.getLoggerAplicacion().info(" INICIO - gestionarDocumentoParametrizado()");
	
		// The logo is given to the reports connector before any branch.
		ConectorInformes.setLogo(logo);
		
		TipoDocumento tipo = TipoDocumento.getTipo(tipoDocumento);
		// Si el tipoDocumento no es BLOQUE prosigue el flujo inicial.
		if (edicion.equals("true"))
		{
			// Editing goes to the block editor when block editing is on or the type requires it;
			// otherwise to the custom-reports editor through parametrizar.
			if (ParametrosOpciones.B_EDICION_POR_BLOQUES || TipoDocumento.tipoConGestionPorBloquesObligatoria(tipo))
			{
				editarDocumentoParametrizado(infoDocumento, tipoDocumento, plantilla, documento);
			}
			else
			{
				parametrizar(documento, plantilla, infoDocumento, edicion, tipoDocumento, nombreImpresora, firmaPDF, certificado, rutaPDF, direccionEmail, asuntoEmail, cuerpoEmail, logo);
			}
		}
		else
		{
			// Printing by blocks builds a job for the DInformes thread; otherwise parametrizar
			// prints through custom reports.
			if (ParametrosOpciones.B_IMPRESION_POR_BLOQUES || TipoDocumento.tipoConGestionPorBloquesObligatoria(tipo))
			{
				String password = "";
				// A password is asked only for the DNIe alias.
				if(certificado != null && certificado.equals(SignData.getDNIeAlias()))
				{
	 				PasswordForm passwordForm = new PasswordForm(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell(), "Password DNIe");
					password = passwordForm.open();
				}
				
				String impresora = nombreImpresora;
				
				Documento documentoCargado = null;
				File fileDocumento = null;
				String nombrePlantilla = null;
				// For types that require blocks, the template is downloaded and translated now, on
				// the calling thread, so the dialogs for periods or filters can be shown before
				// queuing.
				if (TipoDocumento.tipoConGestionPorBloquesObligatoria(tipo)){
					try{
						LogDatisa.getLoggerAplicacion().debug("Solicitamos los ficheros al servidor de seguridad");
						String zipPlantilla = obtenerPlantillaParametrizable(plantilla);
						String ficheroDocumento = obtenerDocumentoParametrizado(documento);
						LogDatisa.getLoggerAplicacion().debug("Buscamos la plantilla del documento");
						LectorXMLDocumentos lectorDocumento = new LectorXMLDocumentos(Aplicacion.getInstante().getCache_impre() + ficheroDocumento);
						if(zipPlantilla != null)
							nombrePlantilla = FuncionesFicheros.obtenerNombreFicheroSinExtension(zipPlantilla) + ".xml";
						fileDocumento = new File(Aplicacion.getInstante().getCache_impre() + ficheroDocumento); 
						File filePlantilla = null;
						// Without a template name, the template file is named after the document's
						// list id.
						if(nombrePlantilla != null)
							filePlantilla = new File(Aplicacion.getInstante().getPlantillas()+ nombrePlantilla);
						else
							filePlantilla = new File(Aplicacion.getInstante().getPlantillas() + lectorDocumento.getIdentificadorListaDocumentos() + ".xml");	
						LogDatisa.getLoggerAplicacion().debug("Agregamos el documento a la lista de impresion");
						documentoCargado = TraductorDePlantillas.traducirPlantilla(filePlantilla,null, tipo);
						ImpresionVO impresionVO = null;
						
						switch(tipo){
							case Informe:
								int periodos = documentoCargado.getPeriodos();
								ArrayList<Periodo> listaPeriodos = new ArrayList<Periodo>();
								
								// Reports offer "HojaCalculo" first, then the configured printers;
								// the chosen printer replaces the requested one.
								ArrayList<String> impresorasInforme = new ArrayList<String>();
								impresorasInforme.add("HojaCalculo");
								impresorasInforme.addAll(Aplicacion.getInstante().getListaImpresoras());
								impresionVO = SelectorDePeriodos.open(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell().getDisplay(),
																impresorasInforme, periodos, listaPeriodos, false, false);
								
								impresora = impresionVO!=null?impresionVO.getImpresora():null;
								
								documentoCargado.getPeriodosFormulas().addAll(listaPeriodos);
								break;
							case Listado:
								// Filters chosen by the user are added to the document.
								ArrayList<QueryFiltro> listaFiltros = new ArrayList<QueryFiltro>();
								SelectorDeFiltros.open(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell().getDisplay(), documentoCargado.getTablas(), listaFiltros);
								
								for(QueryFiltro filtro: listaFiltros)
									documentoCargado.getFiltros().add(filtro);
								break;
							case MemoriaContable:
								int periodosMemoria = documentoCargado.getPeriodos();
								ArrayList<Periodo> listaPeriodosMemoria = new ArrayList<Periodo>();
								// Accounting memories offer only "DocumentoDOC", and the chosen
								// document template becomes the output file under the templates
								// path.
								ArrayList<String> impresorasMemoria = new ArrayList<String>();
								impresorasMemoria.add("DocumentoDOC");
								
								impresionVO = SelectorDePeriodos.open(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell().getDisplay(),
																impresorasMemoria, periodosMemoria, listaPeriodosMemoria,true, false);
								
								impresora = impresionVO!=null?impresionVO.getImpresora():null;
								final String documentoPlantilla = impresionVO != null?impresionVO.getDocumentoPlantilla():null;
								
								documentoCargado.setDestino(new DestinoFichero(ConectorInformes.getTemplatesPath() + documentoPlantilla));
								documentoCargado.setDocumentoDOC(documentoPlantilla);
								
								documentoCargado.getPeriodosFormulas().addAll(listaPeriodosMemoria);
							break;	
						}
						
						
					}
					catch(Exception e){
						// Any failure here stops the request before anything is queued.
						LogDatisa.getLoggerAplicacion().error("No se pudo conectar con el servidor de seguridad para descargar los ficheros");
						LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("No se pudo conectar con el servidor de seguridad para descargar los ficheros", TipoLog.ERROR));
						LogDatisa.getLoggerAplicacion().error("No se ha podido realizar la parametrizacion "+ e.getMessage());
						LogDatisa.getLoggerAplicacion().error(e);					
						return;
					}
				}
				// Los documentos se encolan y se procesan de manera asincrona en el hilo de impresion
				boolean existe = false;
				// For a PDF path, a missing folder is offered for creation; declining leaves
				// existe false.
				if(rutaPDF != null)
					existe = preguntarPorRuta(FuncionesFicheros.obtenerPathFicheroSinNombreFichero(rutaPDF));
				
				int dpi = 0;
				String bandeja = "";
				// DPI and tray come from the device only when it is a graphic printer.
				Dispositivo dispositivo = TrataXMLDispositivos.cargarDispositivoPorNombre(impresora);
				if(dispositivo instanceof DispositivoGrafica)
				{
					dpi = ((DispositivoGrafica)dispositivo).getDpi();
					bandeja  = ((DispositivoGrafica)dispositivo).getBandeja();
				}
					

				// The job carries the document already loaded, or null so the thread downloads it
				// itself.
				DatosImpresion datosImpresion = new DatosImpresion(infoDocumento, tipoDocumento, plantilla, documento, 
																	impresora, firmaPDF, rutaPDF, certificado, direccionEmail, 
																	asuntoEmail, cuerpoEmail, password, existe, documentoCargado,
																	fileDocumento, nombrePlantilla,dpi,bandeja);
				
				// Queue access is synchronised on this instance so concurrent calls do not start
				// two threads.
				synchronized(this){
					try{
						LogDatisa.getLoggerAplicacion().debug("Agregamos el documento a la lista de impresion");									
						// An alive, uninterrupted thread takes the job; otherwise a new thread
						// gets it and is started.
						if(hiloImpresionDInformes.isAlive() && !hiloImpresionDInformes.isInterrupted()){								
							if(hiloImpresionDInformes.isInterrupted()){
								hiloImpresionDInformes.addImpresion(datosImpresion);							
							}else{
								hiloImpresionDInformes.addImpresion(datosImpresion);
							}
						}else{
							hiloImpresionDInformes = new HiloImpresionDInformes();
							hiloImpresionDInformes.addImpresion(datosImpresion);
							hiloImpresionDInformes.start();
						}
					}catch(Error e){
						LogDatisa.getLoggerAplicacion().error("Error en la impresi\u00f3n", e);
						LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error en la impresi\u00f3n", TipoLog.ERROR));
						hiloImpresionDInformes.interrupt();
					}catch(Exception e){
						LogDatisa.getLoggerAplicacion().error(e);
					}
				}
			}
			else{
				parametrizar(documento, plantilla, infoDocumento, edicion, tipoDocumento, nombreImpresora, firmaPDF, certificado, rutaPDF, direccionEmail, asuntoEmail, cuerpoEmail, logo);
			}
		}
		LogDatisa.getLoggerAplicacion().info(" FIN - gestionarDocumentoParametrizado()");
	}

	
	/**
	 * Funcion que edita, imprime o muestra en preliminar un reporte
	 * 
	 * @param strPlantilla
	 * @param strXmlEntorno
	 * @param strInfoDocumento
	 * @param modoEdicion
	 */
	
	public void procesarReporte( String strPlantilla, String strXmlEntorno, String strInfoDocumento, boolean modoEdicion){
		
		try
		{
			
			// The environment XML is downloaded into the print cache; the template comes from the
			// templates folder.
			String ficheroEntorno=obtenerDocumentoParametrizado(strXmlEntorno);	//soy consciente del nombre engañoso
			String ficheroReporte=obtenerPlantillaParametrizable(strPlantilla);
			
			// Edit or print depending on the flag.
			if (modoEdicion)
				editarReporte(ficheroReporte, strInfoDocumento);
			else
				imprimirReporte(ficheroReporte, ficheroEntorno, strInfoDocumento);
			
		}catch(Exception ex){
			LogDatisa.getLoggerAplicacion().error("Error dando de alta el reporte: "+ex.getMessage());
			LogDatisa.getLoggerAplicacion().error(ex);
			
		}
	}

	private static void comprobarRutaDentroDe(File base, File ruta) throws IOException {
		// Canonical paths resolve ".." and links. Accepted when equal to the base or inside base +
		// separator: base /p rejects /p/../x (which is /x) and /pq.
		String strBase = base.getCanonicalPath();
		String strRuta = ruta.getCanonicalPath();
		if (!strRuta.equals(strBase) && !strRuta.startsWith(strBase.endsWith(File.separator) ? strBase : strBase + File.separator)) {
			throw new IOException("Ruta fuera de la carpeta base: " + ruta.getPath());
		}
	}

	// funciones de edicion de reportes
	private void imprimirReporte(String ficheroReporte, String ficheroEntorno, String strInfoDocumento ) { 
		String strFicheroInfoReporte = null;
		String strFicheroIntercambio = null;
		String idFicheroParametros = "_parametros";
		
		try
		{
			// Both paths are built from cache folders and checked against them before use.
			ficheroReporte = Aplicacion.getInstante().getPlantillas() + ficheroReporte;
			ficheroEntorno = Aplicacion.getInstante().getCache_impre()+ficheroEntorno;
			comprobarRutaDentroDe(new File(Aplicacion.getInstante().getPlantillas()), new File(ficheroReporte));
			comprobarRutaDentroDe(new File(Aplicacion.getInstante().getCache_impre()), new File(ficheroEntorno));
			// The generator returns an information file, or null or empty when nothing is
			// produced.
			strFicheroInfoReporte = GeneradorDeReportes.open(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell().getDisplay(),ficheroReporte, ficheroEntorno);
			
			if( (strFicheroInfoReporte != null) && !strFicheroInfoReporte.equals("") )	{
				// It is copied as <info>_parametros.xml into the labels temp folder, the original
				// is deleted, and only the name travels in the event.
				strFicheroIntercambio = Aplicacion.getInstante().getTemporalEtiquetas() + strInfoDocumento + idFicheroParametros + ".xml";
				comprobarRutaDentroDe(new File(Aplicacion.getInstante().getTemporalEtiquetas()), new File(strFicheroIntercambio));
				FuncionesFicheros.copiarFichero(strFicheroInfoReporte,strFicheroIntercambio);
				FuncionesFicheros.eliminaFile(strFicheroInfoReporte);
				strFicheroIntercambio = FuncionesFicheros.obtenerNombreFicheroConExtension(strFicheroIntercambio);
			}
			
			// The event is sent even when no file was produced; the name is then null.
			Evento evento = new Evento();
			evento.setId(ConstantesEventos.EVENTO_INF_PERSONALIZADO);
			evento.setNombreFichero(strFicheroIntercambio);
			evento.setIniciaBucleComunicacion(true);
			evento.lanzar();
		} catch (Exception e) {
			e.printStackTrace();
        }	
	}
	
	private void editarReporte(String ficheroReporte, String strInfoDocumento) {
		try
		{
			String reportApp = null;
			String ficheroZip = null;
			String ficheroJrxml = null;
			String ficheroVersionSrv = null;
			String strTmpFolder = null;

			File tmpFolder = null;
			File ficheroSrc = null;
			File ficheroDest = null;
			ArrayList<String> listaficheros = new ArrayList<String>();
			
			// Reloads the reports configuration before use.
			ConfiguracionReportes.cargarConfiguracion();
			ControladorReportes ctrlReportes = ControladorReportes.getInstancia();
			
			//directorio de cache temporal
			String carpetaReportesTmp =  System.getProperty("os.name").toLowerCase().startsWith("windows")? ConstantesReportes.STR_PATH_CARPETA_REPORTES_TMP: ConstantesReportes.STR_PATH_CARPETA_REPORTES_LINUX_TMP;
			String plantillaBaseReportes =  System.getProperty("os.name").toLowerCase().startsWith("windows")? ConstantesReportes.STR_PATH_REPORTE_PLANTILLA: ConstantesReportes.STR_PATH_REPORTE_PLANTILLA_LINUX;
			
			// The editor path comes from the configuration; outside Windows its quotes are
			// removed.
			reportApp = ConfiguracionReportes.REPORT_APP_PATH;
			
			if ( !(System.getProperty("os.name").toLowerCase().startsWith("windows")) ){
				reportApp = reportApp.replace("\"", "");
				reportApp = reportApp.replace("\"", "");
			}
			
			// A temp folder per document, checked to be inside the reports temp base.
			strTmpFolder = carpetaReportesTmp+File.separator+strInfoDocumento+File.separator;
			tmpFolder = new File(strTmpFolder);
			comprobarRutaDentroDe(new File(carpetaReportesTmp), tmpFolder);
			if(!tmpFolder.exists())
				tmpFolder.mkdirs();
			
			if (ficheroReporte != null && !ficheroReporte.equals("")) {
				ficheroReporte = Aplicacion.getInstante().getPlantillas() + ficheroReporte;
				comprobarRutaDentroDe(new File(Aplicacion.getInstante().getPlantillas()), new File(ficheroReporte));
				
				// descomprimir fichero zip en la carpeta temporal
				FuncionesFicheros.descomprimirFicheroZipEnRuta(ficheroReporte, strTmpFolder);
				
				//obtener nombre de fichero jrxml (servidor)
				for (String  fichero : tmpFolder.list()){					
					// The ".jrxml" is the file to edit; other unzipped files are kept for the zip
					// sent back.
					if(fichero.endsWith(".jrxml")){
						ficheroVersionSrv = strTmpFolder.concat(File.separator).concat(fichero);
					}
					else
						listaficheros.add(strTmpFolder.concat(File.separator).concat(fichero));
				}
				ficheroJrxml = ficheroVersionSrv;
			}
			else {
				// Without a template, the base template is copied as <info>.jrxml.
				ficheroSrc = new File(plantillaBaseReportes);
				ficheroDest = new File(strTmpFolder.concat(strInfoDocumento+".jrxml"));
				org.apache.commons.io.FileUtils.copyFile(ficheroSrc, ficheroDest);	
				ficheroJrxml = ficheroDest.getAbsolutePath();
				ficheroVersionSrv = ficheroJrxml;
			}

			//lanzar el editor de reportes y esperar a que termine
			ficheroSrc = new File(ficheroJrxml);
			// The modification time before editing decides later whether anything is sent.
			long iniDate = ficheroSrc.lastModified();

			// Windows uses cmd /C; elsewhere open -W -a, where -W makes open wait for the
			// application to quit, so waitFor returns after editing.
			if ( System.getProperty("os.name").toLowerCase().startsWith("windows") ){
				String[] comandos = new String[4];
				comandos[0]="cmd.exe";
				comandos[1]="/C";
				comandos[2]=reportApp;
				comandos[3]=ficheroJrxml;
				
				ProcessBuilder pb = new ProcessBuilder(comandos);
				Process process = pb.start();
				process.waitFor();	
			}
			else {

					String[] comandos = new String[5];
					comandos[0]="open";
					comandos[1]="-W";
					comandos[2]="-a";
					comandos[3]=reportApp;
					comandos[4]=ficheroJrxml;
					ProcessBuilder pb = new ProcessBuilder(comandos);
					Process process = pb.start();
					process.waitFor();
				}
			
			// An unchanged time sends an empty name, so the server knows nothing changed.
			long newDate = ficheroSrc.lastModified();
			
			//solo si se ha modificado el jrxml
			if(newDate != iniDate){
				ArrayList<String> 		listaRecursos 			= null;
				listaRecursos = ctrlReportes.obtenerListaRecursosReporte(ficheroJrxml, null);
				
				listaficheros.add(ficheroSrc.getAbsolutePath());
				//si tiene recursos hay que copiarlos a la carpeta temporal
				if (listaRecursos != null && !listaRecursos.isEmpty()){
					File ficheroImg = null;
					for ( String imagen : listaRecursos ){
						ficheroImg = new File(imagen);
						
						// Resources whose path has no REPORT_PATH are copied into the temp base
						// and zipped too.
						if(!imagen.contains("REPORT_PATH")){
							ficheroDest = new File(carpetaReportesTmp+ficheroImg.getName());
							org.apache.commons.io.FileUtils.copyFile(ficheroImg, ficheroDest);								
							listaficheros.add(ficheroDest.getAbsolutePath());
						}
					}
				}
				// A new report edited outside the server version is copied over it.
				if(!ficheroJrxml.contains(ficheroVersionSrv)){
					ficheroDest = new File(ficheroVersionSrv);
					org.apache.commons.io.FileUtils.copyFile(ficheroSrc, ficheroDest);	
					listaficheros.add(ficheroDest.getAbsolutePath());
				}
				//actualizar paths del jrxml para el servidor
				ctrlReportes.formatearPathsParaServidor(ficheroVersionSrv);
				
				//comprimir fichero zip
				ficheroZip = Aplicacion.getInstante().getTemporalEtiquetas()+FuncionesFicheros.obtenerNombreFicheroSinExtension(strInfoDocumento) + ".zip";
				// The zip is named after the document and checked to be inside the labels temp
				// folder.
				comprobarRutaDentroDe(new File(Aplicacion.getInstante().getTemporalEtiquetas()), new File(ficheroZip));
				JZip.compressFiles(ficheroZip, listaficheros);
				ficheroZip = FuncionesFicheros.obtenerNombreFicheroConExtension(ficheroZip);
			}
			else
				ficheroZip = "";
			
			// Sends the zip name, or empty when unchanged.
			Evento evento = new Evento();
			evento.setId(ConstantesEventos.EVENTO_INF_PERSONALIZADO);
			evento.setNombreFichero(ficheroZip);
			evento.setIniciaBucleComunicacion(true);
			evento.lanzar();	
			
			// Se borra el fichero de backup
			FuncionesFicheros.eliminaFile(FuncionesFicheros.obtenerPathFicheroSinNombreFichero(strInfoDocumento)
											+ File.separator 
											+ FuncionesFicheros.obtenerNombreFicheroSinExtension(strInfoDocumento)
											+".backup");
			
			// The backup and the temp folder are removed after sending.
			FuncionesFicheros.deleteDirectory(tmpFolder);			
		}	
		
		catch (Exception e)
		{	
			LogDatisa.getLoggerAplicacion().error("Error ejecutando la aplicación de edición de reportes: " + e.getMessage());
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}
	
	public void editarPlantillaXls(String strIdOperPlantXlsZip, String strPlantilla, String strIdOperPlantXlsCamposPosibles)  {
		try{
			
			String strFolderPlantillas = null;
			String ficheroZip = null;

			File tmpFolder = null;
			
			ArrayList<String> listaficheros = new ArrayList<String>();
			
			// Obtenemos la plantilla, si la hay
			obtenerPlantillaParametrizable(strIdOperPlantXlsZip);
			
			// Obtenemos los datos disponibles
			String strPlantillaXlsCamposPosibles = obtenerPlantillaParametrizable(strIdOperPlantXlsCamposPosibles);
			
			// The result file is <plantilla>.xml in the templates folder.
			String strPlantillaXlsResultado = strPlantilla + ".xml";
					
			// directorio de cache temporal
			strFolderPlantillas = Aplicacion.getInstante().getPlantillas();
			tmpFolder = new File(strFolderPlantillas);
			if(!tmpFolder.exists())
			tmpFolder.mkdirs();
			
			// Paths are built under the templates folder and checked against it.
			strPlantillaXlsCamposPosibles = strFolderPlantillas + strPlantillaXlsCamposPosibles;
			strPlantillaXlsResultado = strFolderPlantillas + strPlantillaXlsResultado;
			
			String strPlantillaXls = strFolderPlantillas + strPlantilla;
			String strPlantillaXlsSelect;
			comprobarRutaDentroDe(new File(strFolderPlantillas), new File(strPlantillaXls));
			comprobarRutaDentroDe(new File(strFolderPlantillas), new File(strPlantillaXlsResultado));
			
			//  Si hay archivo de plantilla XLS abrimos el editor de plantillas con 
			//	la plantilla dada
			if (!"".equals(strIdOperPlantXlsZip)){

				// Comprobamos si la plantilla existente es .xls o .xlsx
				if (FuncionesFicheros.existeFile(strPlantillaXls+".xls")){
					// An existing template is ".xls" if that file exists, otherwise ".xlsx".
					strPlantillaXls = strPlantillaXls + ".xls";
				}else{
					strPlantillaXls = strPlantillaXls + ".xlsx";
				}	
				
				// Abrimos el editor de plantillas XLS Jasper con la plantilla recibida
				// Nos quedamos con el nombre del archivo de plantilla generado
				strPlantillaXlsSelect = GeneradorPlantillasXLS.openMainInterface(strPlantillaXls, strPlantillaXlsCamposPosibles, strPlantillaXlsResultado,GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell().getDisplay(), true);
				
			}else{
				// Borramos la plantilla resultante
				FuncionesFicheros.eliminaFile(strPlantillaXlsResultado);
				
				// Abrimos el editor de plantillas XLS Jasper
				strPlantillaXlsSelect = GeneradorPlantillasXLS.openMainInterface("",strPlantillaXlsCamposPosibles, strPlantillaXlsResultado, GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell().getDisplay(), true);

				// Del nombre del archivo devuelto obtenemos la extensión de la plantilla
				String extensionPlantilla = FuncionesFicheros.obtenerExtensionFichero(strPlantillaXlsSelect);

				// Without a template, the extension of the file the user chose names the copy.
				strPlantillaXls = strFolderPlantillas + strPlantilla + "." + extensionPlantilla;
			}
			
			
			// Si devuelve nombre de archivo procedemos a enviar al servidor
			if (strPlantillaXlsSelect != null){
				// Guardamos los path de la ubicación del fichero generado en una lista
				// y comprimimos y enviamos al servidor
				ficheroZip = strFolderPlantillas + FuncionesFicheros.obtenerNombreFicheroSinExtension(strPlantilla) + ".zip";
				
				// Si no había plantilla copiamos la plantilla seleccionada a la que se enviara al servidor
				if ("".equals(strIdOperPlantXlsZip)){

					// The chosen file is copied as the template to send.
					File ficPlantillaXlsSelect = new File(strPlantillaXlsSelect);
					File ficPlantillaXls = new File(strPlantillaXls);
					org.apache.commons.io.FileUtils.copyFile(ficPlantillaXlsSelect, ficPlantillaXls);
					
				}
				
				// Guardamos los path de la ubicación de la plantilla generada y de la plantilla seleccionada
				listaficheros.add(strPlantillaXlsResultado);
				// Zip holds the result XML and the template.
				listaficheros.add(strPlantillaXls);
				
				// Comprimimos en zip
				JZip.compressFiles(ficheroZip, listaficheros);
				ficheroZip = FuncionesFicheros.obtenerNombreFicheroConExtension(ficheroZip);			
				
			}

			// If the editor returned null the name is null.
			Evento evento = new Evento();
			evento.setId(ConstantesEventos.EVENTO_EDITAR_PLANTILLA_XLS);
			evento.setNombreFichero(ficheroZip);
			evento.setIniciaBucleComunicacion(true);
			evento.lanzar();	
		
		}catch (Exception e)
		{	
			LogDatisa.getLoggerAplicacion().error("Error ejecutando la aplicación de edición de reportes: " + e.getMessage());
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}	
	
	/**
     * Edita los documentos parametrizables
     * @param infoDocumento Id de documento
	 * @param plantilla Id del fichero Zip de la plantilla
	 * @param documento Id de la operación de alta del documento a editar
	 * @param tipoDocumento Tipo de operación que se ha realizado al pedir la edición de un documento
     */
    private void editarDocumentoParametrizado(final String infoDocumento, final String tipoDocumento, final String plantilla, final String documento){
   		
    	// Backup name follows the template: "t.xml" gives "t.backup"; without template, the list
    	// id + ".backup".
    	LogDatisa.getLoggerAplicacion().debug("Editando documento parametrizado " + infoDocumento);
    	final TipoDocumento tipoDoc = TipoDocumento.getTipo(tipoDocumento);
   		
   		try {
	    	String zipPlantilla = obtenerPlantillaParametrizable(plantilla);
	    	
			String ficheroDocumento = obtenerDocumentoParametrizado(documento);
			
			LectorXMLDocumentos lectorDocumento = new LectorXMLDocumentos(Aplicacion.getInstante().getCache_impre() + ficheroDocumento);
			String nombrePlantilla = null;
			if(zipPlantilla != null){
				nombrePlantilla = FuncionesFicheros.obtenerNombreFicheroSinExtension(zipPlantilla) + ".xml";
			}
	    	
		    String backUpPlantilla = Aplicacion.getInstante().getPlantillas();
		    if(nombrePlantilla != null){
		    	backUpPlantilla += FuncionesFicheros.obtenerNombreFicheroSinExtension(nombrePlantilla) + ".backup";	
		    }else{
		    	backUpPlantilla += lectorDocumento.getIdentificadorListaDocumentos() + ".backup";
		    }
		    
		    boolean bCargarBackUp = false;
		    // An existing backup is offered instead of the template.
		    if(FuncionesFicheros.existeFile(backUpPlantilla)){
		    	LogDatisa.getLoggerAplicacion().debug("Existe un copia de backup de la plantilla " +  nombrePlantilla);
		    	int iRespuesta = FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Información","Existe un archivo de backup para la plantilla a cargar.\n¿Desea cargar el backup en vez de la plantilla?", SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		    	if(iRespuesta == SWT.YES){
		    		bCargarBackUp = true;
		    	}
		    }
		   
		    //Cargamos el documento xml
			File fileDocumento = new File(Aplicacion.getInstante().getCache_impre() + ficheroDocumento);
			File filePlantilla = null;
			if( bCargarBackUp ) {
				filePlantilla = new File(backUpPlantilla);
			}
			else if( nombrePlantilla != null ){
				filePlantilla = new File(Aplicacion.getInstante().getPlantillas() + nombrePlantilla);
			}
			else{
				// A new template starts empty: an old file with the list id name is deleted.
				filePlantilla = new File(Aplicacion.getInstante().getPlantillas() + lectorDocumento.getIdentificadorListaDocumentos() + ".xml" );
				if(filePlantilla.exists()){
					filePlantilla.delete();
				} 
			}
			
			// Errors from the editor window are reported apart from download errors.
			try{
				VentanaGestionInformes ventanaGestion = new VentanaGestionInformes(
						filePlantilla,
						lectorDocumento.getIdentificadorListaDocumentos(),
						fileDocumento,
						tipoDoc);
			    
				ventanaGestion.lanzar();
			}catch(Exception ex){
				FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Error", "Se produjo un error desde la ventana del gestor de documentos",SWT.ERROR);
				LogDatisa.getLoggerAplicacion().error("Error en la ventana de gestion de documentos: "  + ex.getMessage());
				LogDatisa.getLoggerAplicacion().error(ex);
			}
			
        } 
        catch (Exception ex)
        {
        	FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Error", "Se produjo un error al realizar la impresión del documento",SWT.ERROR);
        	LogDatisa.getLoggerAplicacion().error("No se ha podido realizar la parametrizacion " + ex.getMessage());
			LogDatisa.getLoggerAplicacion().error(ex);
        }
    }	

	private String obtenerDocumentoParametrizado(final String strIdOperacionDocumento){
		LogDatisa.getLoggerAplicacion().info(" INCIIO - obtenerDocumentoParametrizado()");
		Integer iIdOpeDocumento = 0;
		
		// An empty id gives null. A null or non-numeric id throws NumberFormatException to the
		// caller, since parsing is outside the try.
		if (!"".equals(strIdOperacionDocumento)){
			iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);
			try{
				
				if (iIdOpeDocumento == null){
					return null;
				}else{
					return GestorSeguridad.getInstancia().recibirFichero(iIdOpeDocumento, Aplicacion.getInstante().getCache_impre(), null);
				}
			}catch (Exception e){
				// Download failures are logged and give null.
				LogDatisa.getLoggerAplicacion().error("No se puede obtener el documento a parametrizar con id: "+ strIdOperacionDocumento);
				return null;
			}
		}else{
			//No se recibio identificador de documento
			return null;
		}
	
	}
	
	/**
	 * Obtiene una plantilla parametrizable
	 * @param strIdOperacionZipPlantilla Id de la operación del zip de la plantilla
	 * @return El nombre del fichero recibido, o null si no se ha podido obtener
	 */
	public String obtenerPlantillaParametrizable(final String strIdOperacionZipPlantilla){
		LogDatisa.getLoggerAplicacion().info(" INICIO - obtenerPlantillaParametrizable()");
		Integer iIdOpeZipPlantilla = null;
		String strNombreZipPlantilla = null;
		
		// Null, empty or non-numeric ids give null without downloading.
		if((strIdOperacionZipPlantilla != null)&&(!strIdOperacionZipPlantilla.equals(""))){
			try{
				iIdOpeZipPlantilla = Integer.parseInt(strIdOperacionZipPlantilla);
			} catch (Exception e){
				LogDatisa.getLoggerAplicacion().info("No existe identificador para el zip de la plantilla");
				LogDatisa.getLoggerAplicacion().error(e);
			}
		}
		
		if (iIdOpeZipPlantilla != null){
			try{
				strNombreZipPlantilla = GestorSeguridad.getInstancia().recibirFichero(iIdOpeZipPlantilla,Aplicacion.getInstante().getPlantillas(), null);
				// A downloaded zip is unzipped in the templates folder; the returned zip name lets
				// callers build "<name>.xml": "p12.zip" gives "p12.xml".
				if (strNombreZipPlantilla.endsWith(".zip")){
					FuncionesFicheros.descomprimirPlantilla(Aplicacion.getInstante().getPlantillas() + strNombreZipPlantilla, Aplicacion.getInstante().getPlantillas());
				}
			}catch (Exception e){
				String strMsj = "Se envio numero del zip de la plantilla "+iIdOpeZipPlantilla+ " pero no se ha podido descargar.";
				LogDatisa.getLoggerAplicacion().error(strMsj);
				LogDatisa.getLoggerAplicacion().error(e);
			}
		}
		LogDatisa.getLoggerAplicacion().info(" FIN - obtenerPlantillaParametrizable()");
		return strNombreZipPlantilla;
	}
    
    /**
     * Abre una ventana de parametrización sobre un documento dado.
     * @param strIdOperacionDocumento  Identificador de operación del documento.
     * @param strIdOperacionZipPlantilla  Identificador de operación de la plantilla.
     * @param strInfoDocumento Información del documento a parametrizar.
     * @param strFlagEdicion Tipo de edición del documento.
     * @param strFlagTipoDocumento Tipo de documento.
     * @param strNombreImpresora Nombre de la impresora.
     */    	
    private void abrirVentanaParametrizacion(final String strIdOperacionDocumento, 
    									final String strIdOperacionZipPlantilla, 
    									final String strInfoDocumento, 
    									final String strFlagEdicion,
    									final String strFlagTipoDocumento,
    									final String strNombreImpresora) {
    	LogDatisa.getLoggerAplicacion().debug("Parametrizando documento " + strInfoDocumento);
    		
    	// The type string is resolved with DOCUMENTO as default.
    	final TipoDocumentoParametrizado tipoDoc = TipoDocumentoParametrizado.getTipo(strFlagTipoDocumento);
    	
    	try {
    		String strNombreZipPlantilla = obtenerPlantillaParametrizable(strIdOperacionZipPlantilla);
    		String strNombreDocumento = obtenerDocumentoParametrizado(strIdOperacionDocumento);
    		LectorXMLDocumentos lectorDocumento = new LectorXMLDocumentos(Aplicacion.getInstante().getCache_impre() + strNombreDocumento);
    				
    		String strNombrePlantilla = null;
    		if (strNombreZipPlantilla != null)
                strNombrePlantilla = FuncionesFicheros.obtenerNombreFicheroSinExtension(strNombreZipPlantilla) + ".xml";
			// Backup name follows the template, or the list id when there is none.
			String strPlantillaBackUp = Aplicacion.getInstante().getPlantillas();
			if (strNombrePlantilla != null)
				strPlantillaBackUp += FuncionesFicheros.obtenerNombreFicheroSinExtension(strNombrePlantilla) + ".backup";
			else
				strPlantillaBackUp += lectorDocumento.getIdentificadorListaDocumentos() + ".backup";
			
			boolean bCargarBackUp = false;
			// Pregunta al usuario si se quiere cargar un backup existente para esta plantilla
			if (FuncionesFicheros.existeFile(strPlantillaBackUp)) {
				LogDatisa.getLoggerAplicacion().debug("Existe un copia de backup de la plantilla " + strNombrePlantilla);
				
				int iRespuesta = FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Información", "Existe un archivo de backup para la plantilla a cargar.\n¿Desea cargar el backup en vez de la plantilla?", SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				if (iRespuesta == SWT.YES) {
					bCargarBackUp = true;
				}					
			}

    		// Report-like types fall through with nothing opened after the download.
    		switch (tipoDoc) {
    			case INFORME:
    			case LISTADO:
    			case VALE:
    			case MEMORIA_CONTABLE:
    				
    				break;
    				
    			case ETIQUETAS: 
    				// Labels, documents and tickets load the backup, the template, or a new empty
    				// template named after the list id, which is not loaded.
    				PlantillaEtiquetas plantilla = null;
    				
    				if (bCargarBackUp) {    					
    					// Cargar plantilla de backup
    					plantilla = new PlantillaEtiquetas(strPlantillaBackUp);
    					plantilla.cargarXML();
    				}
    				else if (strNombrePlantilla != null) {
    					// Carga la plantilla inicial
    					plantilla = new PlantillaEtiquetas(Aplicacion.getInstante().getPlantillas() + strNombrePlantilla);
    					plantilla.cargarXML();
    				} else {
    					// Nueva plantilla vacía
    					plantilla = new PlantillaEtiquetas(Aplicacion.getInstante().getPlantillas() + lectorDocumento.getIdentificadorListaDocumentos() + ".xml");
    				}
    				
    				new VentanaGestionEtiquetas(null, lectorDocumento, plantilla).lanzar();
    				break;

    			case DOCUMENTO:    				
    				PlantillaDocParametrizable plantillaDoc = null;
    				
    				if (bCargarBackUp) {    					
    					// Cargar plantilla de backup
    					plantillaDoc = new PlantillaDocParametrizable(strPlantillaBackUp);
    					plantillaDoc.cargarXML();
    				}
    				else if (strNombrePlantilla != null) {
    					// Carga la plantilla inicial
    					plantillaDoc = new PlantillaDocParametrizable(Aplicacion.getInstante().getPlantillas() + strNombrePlantilla);
    					plantillaDoc.cargarXML();
    				} else {
    					// Nueva plantilla vacía			
    					plantillaDoc = new PlantillaDocParametrizable(Aplicacion.getInstante().getPlantillas() + lectorDocumento.getIdentificadorListaDocumentos() + ".xml");
    				} 
    				
    				new VentanaGestionDocParametrizables(lectorDocumento, plantillaDoc).lanzar(); 
    				break;
    				
    			case TICKET: 
    				PlantillaTicket plantillaTicket = null;
    						
    				if (bCargarBackUp) {    					
    					// Cargar plantilla de backup
    					plantillaTicket = new PlantillaTicket(strPlantillaBackUp);
    					plantillaTicket.cargarXML();
    				}
    				else if (strNombrePlantilla != null) {
    					// Carga la plantilla inicial
    					plantillaTicket = new PlantillaTicket(Aplicacion.getInstante().getPlantillas() + strNombrePlantilla);
    					plantillaTicket.cargarXML();
    				} else {
    					// Nueva plantilla vacía			
    					plantillaTicket = new PlantillaTicket(Aplicacion.getInstante().getPlantillas() + lectorDocumento.getIdentificadorListaDocumentos() + ".xml");
    				} 
    				
    				new VentanaGestionTickets(lectorDocumento, plantillaTicket).lanzar();
    				
    				break;
    				
    		} 
    	} catch (Exception ex){
            FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Error", "No se pudo conectar con el servidor de seguridad para descargar los ficheros a imprimir", SWT.ICON_ERROR);
           LogDatisa.getLoggerAplicacion().error("No se pudo conectar con el servidor de seguridad para descargar los ficheros");
           LogDatisa.getLoggerAplicacion().error("No se ha podido realizar la parametrizacion " + ex.getMessage());
           LogDatisa.getLoggerAplicacion().error(ex);
       }   			
    }
    
    /**
     * Imprime un documento parametrizado con la plantilla correspondiente.
     * @param strIdOperacionDocumento Identificador de operación del documento.
     * @param strIdOperacionZipPlantilla Identificador de operación de la plantilla.
     * @param strInfoDocumento Información del documento parametrizado
     */
    private void imprimirDocumentoParametrizado(final String strIdOperacionDocumento, 
    									        final String strIdOperacionZipPlantilla, 
    									        final String strInfoDocumento,
    									        final String strFlagEdicion,
    									        final String strFlagTipoDocumento,
    									        final String strNombreImpresora,
    									        final String strFirmar,
                                                final String strAlias,
                                                final String strRutaFichero,
                                                final String strEMail,
                                                final String strAsuntoEMail,
                                                final String strCuerpoEMail) {
    	LogDatisa.getLoggerAplicacion().debug("Imprimiendo documento parametrizado " + strInfoDocumento);
    	// Password asked only for the DNIe alias.
    	String pass = "";
    	if (strAlias != null && strAlias.equals(SignData.getDNIeAlias())) {
    		//Formulario para introducir contraseña DNIe
    		PasswordForm passwordForm = new PasswordForm(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell(), "Contraseï¿½a DNIe");
    		pass = passwordForm.open();
    	}
    	
    	// A destination PDF path offers to create its folder.
    	boolean existe = false;
    	if (strRutaFichero != null)
    		existe = preguntarPorRuta(FuncionesFicheros.obtenerPathFicheroSinNombreFichero(strRutaFichero));
    	
    	int dpi = 0;
    	String bandeja = "";
    	Dispositivo dispositivo = TrataXMLDispositivos.cargarDispositivoPorNombre(strNombreImpresora);
    	if (dispositivo instanceof DispositivoGrafica) {
    		dpi = ((DispositivoGrafica)dispositivo).getDpi();
    		bandeja = ((DispositivoGrafica)dispositivo).getBandeja();
    	}
    	
    	// The operation id goes in the infoDocumento slot, which HiloImpresionCustomReports parses
    	// as the document to download.
    	DatosImpresion datosImpresion = new DatosImpresion(
    													   strIdOperacionDocumento, 
    													   strFlagTipoDocumento,
    													   strIdOperacionZipPlantilla, 
    													   strInfoDocumento,
    													   strNombreImpresora,
    													   strFirmar, 
    													   strRutaFichero, 
    													   strAlias,
    													   strEMail,
    													   strAsuntoEMail,
    													   strCuerpoEMail,
    													   pass,	
    													   existe, 
    													   null, 
    													   null, 
    													   null,
    													   dpi,
    													   bandeja);
        // Same thread handling as the DInformes queue: append or restart.
        synchronized (this) {    	 
    	 try {
    		 if (hiloImpresionCustomReports.isAlive() && !hiloImpresionCustomReports.isInterrupted()) {
    			 hiloImpresionCustomReports.addImpresion(datosImpresion);	    		 
    		 } else { 
    			 hiloImpresionCustomReports = new HiloImpresionCustomReports();
    			 hiloImpresionCustomReports.addImpresion(datosImpresion);
    			 hiloImpresionCustomReports.start();
    		 }
    	 } catch (Exception e) {   		 
    		 hiloImpresionCustomReports.interrupt();
    	 }
    	}
    } 

	/**
	 * Resolver informe cargado en el interprete de informes avanzados.
	 */
    public void resolverInformeAvanzado(){
    	ImpresionVO impresionVO = null;
    	TipoDocumento tipoDocumento = null;
    	Documento documentoCargado = null; 
    	
    	ArrayList<Periodo> listaPeriodosMemoria = new ArrayList<Periodo>();
    	// The interpreter fills the period list and returns the chosen template.
    	impresionVO = InterpreteInformesAvanzados.open(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell().getDisplay(), 0, listaPeriodosMemoria, true, false);
    	
    	//Obtener tipo de documento cargado en el edito de plantillas (XLS o DOC)
    	String documentoPlantilla = impresionVO!=null?impresionVO.getDocumentoPlantilla():null;
    	// Extension from the last dot; no template returns.
    	String extensionDocumento = documentoPlantilla!=null?documentoPlantilla.substring(documentoPlantilla.lastIndexOf(".")):null;
    	if (extensionDocumento == null)
    		return;
    
        String impresora = null;
        // ".xlsx" and ".xls" go to spreadsheet output; ".docx" and anything else to document
        // output.
        if (extensionDocumento.equalsIgnoreCase(".xlsx")){        	//EXTENSIÓN PRINCIPAL DE EXCEL 2007
        	impresora = "HojaCalculo";
        	tipoDocumento = TipoDocumento.InformeAvanzadoXLS;
        } else if (extensionDocumento.equalsIgnoreCase(".docx")){ //EXTENSIÓN PRINCIPAL DE WORD 2007
        	impresora = "DocumentoDOC";
        	tipoDocumento = TipoDocumento.InformeAvanzadoDOC;
        } else if (extensionDocumento.equalsIgnoreCase(".xls")){ //EXTENSIÓN DE EXCEL 2003
        	impresora = "HojaCalculo";
        	tipoDocumento = TipoDocumento.InformeAvanzadoXLS;

        } else {
        	impresora = "DocumentoDOC";
        	tipoDocumento = TipoDocumento.InformeAvanzadoDOC;	
        }
        
        // The template is the document, with output at the templates path.
        documentoCargado = new Documento(documentoPlantilla, tipoDocumento, null, TipoDimension.MILIMETROS);
        documentoCargado.setDestino(new DestinoFichero(ConectorInformes.getTemplatesPath() + documentoPlantilla));
		if (tipoDocumento == TipoDocumento.InformeAvanzadoDOC)
			documentoCargado.setDocumentoDOC(documentoPlantilla);
		else if (tipoDocumento == TipoDocumento.InformeAvanzadoXLS)
			documentoCargado.setDocumentoXLS(documentoPlantilla);
		documentoCargado.getPeriodosFormulas().addAll(listaPeriodosMemoria);
		File fileDocumento = new File(documentoPlantilla);				
    
    	int dpi = 0;
    	String bandeja = "";
    	Dispositivo dispositivo = TrataXMLDispositivos.cargarDispositivoPorNombre(impresora);
    	if (dispositivo instanceof DispositivoGrafica) {
    		dpi = ((DispositivoGrafica)dispositivo).getDpi();
    		bandeja = ((DispositivoGrafica)dispositivo).getBandeja();
    	}
    	
    	// Job with the loaded document, so the thread skips downloads.
    	DatosImpresion datosImpresion = new DatosImpresion(
				   null, 
				   tipoDocumento.toString(),
				   null, 
				   null,
				   impresora,
				   null, 
				   null, 
				   null,
				   null,
				   null,
				   null,
				   null,	
				   false, 
				   documentoCargado, 
				   fileDocumento, 
				   documentoPlantilla,
				   dpi,
				   bandeja);
         synchronized (this) {    	 
	 	  try {
	 		 if (hiloImpresionDInformes.isAlive() && !hiloImpresionDInformes.isInterrupted()) {
	 			hiloImpresionDInformes.addImpresion(datosImpresion);	    		 
	 		 } else { 
	 			hiloImpresionDInformes = new HiloImpresionDInformes();
	 			hiloImpresionDInformes.addImpresion(datosImpresion);
	 			hiloImpresionDInformes.start();
	 		 }
	 	  } catch (Exception e) {   		 
	 		hiloImpresionDInformes.interrupt();
	 	  }
        }    
    }
    
    /**
     * Imprime directamente un informe solicitado por la estancia.
	 * Se asume que siempre se obtiene una plantilla.
	 * No obstante se puede no enviar ninguna plantilla, en cuyo caso el identificador es un valor a null
     */
    public void imprimir(final String strNumDependencia, 
    		 			 final String strIsStream, 
    		 			 final String strNombreImpresora,
    		 			 final String strIdOperacionPlantilla,
    		 			 final String strIdOperacionDocumento,
    		 			 final String strIdOperacionDependencia) {
    	try {  
	    	
	    	// Integer necesario para funciones de gestromSeguridad
	    	Integer iIdOpeDocumento = null;
	    	Integer iIdOpePlantilla = null;
	    	Integer iIdOpeDependencia = null;
	    	
	        // Without a document id, printing is skipped.
	        try {
	        	iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);
	        } catch (Exception e) {
	        	LogDatisa.getLoggerAplicacion().error("No existe identificador de documento ("+strIdOperacionDocumento+")");
	        	LogDatisa.getLoggerAplicacion().error("Se sale de la impresiï¿½n, pero se continua la ejecuciï¿½n");
	        	return;
	        }
	        
	        // Template and dependency are optional; bad ids are only logged.
	        try {
	        	iIdOpePlantilla = Integer.parseInt(strIdOperacionPlantilla);
	        } catch (Exception e) {
	        	LogDatisa.getLoggerAplicacion().info("No existe identificador de plantilla");	         
	        }
	
	        try {
	        	iIdOpeDependencia = Integer.parseInt(strIdOperacionDependencia);
	        } catch (Exception e) {
	        	LogDatisa.getLoggerAplicacion().info("No existe  identificador de dependencia");
	        }
		
	        
	        //Recibir todos los ficheros del servidor
	        String strNombreDocumento = new String();
	        // Names start empty so missing files are passed as empty.
	        String strNombrePlantilla = new String();
	        String strNombreDependencias = new String();
	        
	        //Obtencion de Dependencias
	        if (iIdOpeDependencia!=null){
		        // Dependency and template failures are logged and printing continues without them.
		        try{	//Recibir ficheros necesarios para la impresion
		        	strNombreDependencias = GestorSeguridad.getInstancia().recibirFichero(iIdOpeDependencia.intValue(),Aplicacion.getInstante().getCache_impre(), null);
		        }catch (Exception e) {
		    		String strMensaje = "Se envio numero de dependencia " + iIdOpeDependencia + " pero no se ha podido descargar.";
		    		LogDatisa.getLoggerAplicacion().error(strMensaje);
		    		LogDatisa.getLoggerAplicacion().error(e);	
				}
		    }
	        //Obtencion de Plantilla
	        if (iIdOpePlantilla!=null){
	        	try{	//Recibir ficheros necesarios para la impresion
	        		strNombrePlantilla = GestorSeguridad.getInstancia().recibirFichero(iIdOpePlantilla.intValue(),Aplicacion.getInstante().getCache_impre(), null);
	        	}catch (Exception e) {
		    		String strMensaje = "Se envio numero de plantilla " + iIdOpePlantilla + " pero no se ha podido descargar.";
		    		LogDatisa.getLoggerAplicacion().error(strMensaje);
		    		LogDatisa.getLoggerAplicacion().error(e);	
				}
	        }
	        
	        //Obtencion de documento
	        if (iIdOpeDocumento!=null){
	        	//Recibir ficheros necesarios para la impresion
	        	strNombreDocumento = GestorSeguridad.getInstancia().recibirFichero(iIdOpeDocumento.intValue(),Aplicacion.getInstante().getCache_impre(), null);
	        }
	        
	        if (strNombreDocumento!=null){
		        // Fuera de Windows las rutas se convierten a formato Linux; las que no se pueden convertir quedan vacias
		       	if (!InformacionSistema.esSOWindows() && FuncionesPaths.convertirPathWindowsToLinux(strNombrePlantilla)!=null){
		       		// Outside Windows, paths are converted when the template converts; any that
		       		// fail become empty.
		       		strNombrePlantilla = FuncionesPaths.convertirPathWindowsToLinux(strNombrePlantilla);
		       		if(strNombrePlantilla == null) strNombrePlantilla = new String();
		       		strNombreDocumento = FuncionesPaths.convertirPathWindowsToLinux(strNombreDocumento);
		       		if(strNombreDocumento == null) strNombreDocumento = new String();
		       		strNombreDependencias = FuncionesPaths.convertirPathWindowsToLinux(strNombreDependencias);
		       		if(strNombreDependencias == null) strNombreDependencias = new String();
		       	}
		
		        // All names go to the print service.
		        Aplicacion.getInstante().getCvm().enviar_impresora(strNumDependencia,strIsStream,strNombreImpresora,strNombrePlantilla,strNombreDocumento,strNombreDependencias);
	        }else
	        	LogDatisa.getLoggerAplicacion().error("No hay documento para poder imprimirlo");
    	} catch (Exception ex) {
       		FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Error", "No se pudo conectar con el servidor de seguridad para descargar los ficheros a imprimir", SWT.ICON_ERROR);
       		LogDatisa.getLoggerAplicacion().error("No se pudo conectar con el servidor de seguridad para descargar los ficheros");
       		LogDatisa.getLoggerAplicacion().error("No se ha podido realizar la impresion");
       		LogDatisa.getLoggerAplicacion().error(ex);
        }
    }
    
    /**
     * Ejecuta el comando indicado por el servidor.
     * Primero actualiza el fichero version.properties con la variable version igual a la del directorio
     * indicado por la variable "strDirVersionCliente".
     * Añade "cmd.exe /C start" delante del comando para lanzarlo en Windows.
     * Finalmente cierra el cliente.
     * @param strDirVersionCliente Directorio de la version del cliente, relativo al directorio padre del de trabajo.
     * @param strComando Comando para ejecutar la version del cliente indicada en la variable "strDirVersionCliente". 
     */
    public void ejecutarComando(final String strDirVersionCliente, String strComando){
	 // Wrapping in cmd /C start lets the program run on its own while this client exits.
	 String strComWin = "cmd.exe /C start " + strComando.trim();		// Comando Windows para lanzar una aplicacion en paralelo   	 
   	 
   	 File dir = new File(System.getProperty("user.dir")); 			// Directorio de trabajo actual
   	 File dirCliente = dir.getParentFile();							// Directorio padre del directorio de trabajo
   	 // Example: working folder C:\app\v1 and version "v2" give C:\app\v2.
   	 File dirEjecucion = new File(dirCliente.getAbsolutePath() + File.separator + strDirVersionCliente);
   	 	
   	 try{
   		 // version.properties in the parent folder gets version set to the version folder name.
   		 Properties propiedad = new Properties();
   		 InputStream inputStream = new FileInputStream(dirCliente.getAbsolutePath() + File.separator + "version.properties");
   		 propiedad.load(inputStream);
   		 inputStream.close();		  
   		 
   		propiedad.setProperty("version", strDirVersionCliente);
   		  
   		OutputStream outputStream = new FileOutputStream(dirCliente.getAbsolutePath() + File.separator + "version.properties");
   		propiedad.store(outputStream, null);
   		outputStream.close();
   	} catch(FileNotFoundException e1){
   		LogDatisa.getLoggerAplicacion().error(e1);
   	} catch (IOException e1) {
   		LogDatisa.getLoggerAplicacion().error(e1);
    }	
 
   	// The client closes and exits with 0 only if the command started.
   	try{
   		//Ejecutar el comando
   		Runtime.getRuntime().exec(strComWin, null, dirEjecucion);
   		Cliente.display.dispose(); 	
   		System.exit(0);
   	}catch (IOException e) {
   		LogDatisa.getLoggerAplicacion().error(e);
   	}
	       
    }

    /**
     * Lanza el evento que indica que existe una nueva version del cliente.
     */
    public void existeNuevaVersion(){
    	

    	
    	// Asks the server for the new version.
    	Evento evento = new Evento();
    	evento.setId(ConstantesEventos.EVENTO_SOLICITAR_NUEVA_VERSION);
    	evento.setIniciaBucleComunicacion(true);
    	evento.lanzar();
    }
    
    
    /**
     * Metodo que se encarga de crear un directorio y actualizar los ficheros.
     * @param nodoDirectorio Nodo donde reside el directorio a editar.
     */
    public void crearDirectorio(Node nodoDirectorio){
    	Document documento = nodoDirectorio.getOwnerDocument();
    	
    	// coge todos los nodos hijos del document y los satura en el documento principal
    	FuncionesDOM.nodeToDocument(documento, "cli_swt");
    	
    	// convierte el document a String
    	String stringXML = FuncionesDOM.DomDocumentToString(documento); 
    	
    	// crea el directorio a partir del string y la ruta de la instalación
    	FuncionesFicheros.crearEstructuraDirectorio(stringXML, Aplicacion.getInstante().getDirCliente());
    	
    	// lanza el actualizador de ficheros
    	actualizarFicherosCliente(documento, Aplicacion.getInstante().getDirCliente(), false);
    }
	
	/**
	 * Renombra uno o varios ficheros del Cliente.
	 * @param strNnombreOriginal Path de origen del fichero o ficheros a renombrar.
	 * @param strNuevoNombre Path de destino del fichero a renombrar.
	 */
    public void renombrarFichero(String strNnombreOriginal, String strNuevoNombre){
    	// Variables de trabajo
    	String strNombre = FuncionesFicheros.obtenerNombreFicheroConExtension(strNnombreOriginal);
    	// For bare names both get the home prefix; the new name then keeps only its file name:
    	// "sub/b.txt" becomes home + "b.txt".
    	String strNombreNuevo = FuncionesFicheros.obtenerNombreFicheroConExtension(strNuevoNombre);

    	if (!strNombre.equals(FuncionesFicheros.obtenerPathFichero(strNnombreOriginal))) {
    		//si la ruta del fichero es distinta al nombre del mismo se usa strNnombreOriginal tal cual llega
    		strNombre = strNnombreOriginal;
    		strNombreNuevo = strNuevoNombre;
		} else {
			//si la ruta del fichero es igual al nombre del mismo se añade la ruta configurada
			strNombre = Aplicacion.getInstante().getRutaHome() + strNnombreOriginal;
			strNombreNuevo = Aplicacion.getInstante().getRutaHome() + strNombreNuevo;
		}
    	
    	//renombrando fichero
    	FuncionesFicheros.renombrarFichero(strNombre.trim(), strNombreNuevo.trim());
    }
    
    /**
     * Si strNombreFichero hace referencia:
     * - solamente al nombre del fichero (sin separadores \ ni /), el path añadido es aquel configurado para el cliente;
     * - a una ruta relativa o absoluta, se usa tal cual llega
     * @param strNombreFichero Nombre o ruta del fichero a borrar.
     */
    public void eliminarFichero(String strNombreFichero){    	
    	// Bare names are deleted from the home folder.
    	String strNombre = FuncionesFicheros.obtenerNombreFicheroConExtension(strNombreFichero);
    	
    	if (!strNombre.equals(FuncionesFicheros.obtenerPathFichero(strNombreFichero))) {
    		//si la ruta del fichero es distinta al nombre del mismo se usa strNombreFichero tal cual llega
    		strNombre = strNombreFichero;  
    		
    		//borrando fichero
    		FuncionesFicheros.eliminaFile(strNombre.trim());
    	} else {
    		//si la ruta del fichero es igual al nombre del mismo se añade la ruta configurada
    		FuncionesFicheros.eliminaFile(Aplicacion.getInstante().getRutaHome() + strNombreFichero.trim());
    	}


    }
    
    /**
     * Guarda la cadena estructurada de un directorio a un txt en la ruta indicada.
     * @param strRutaDirectorio Únicamente el path del directorio a visualizar, sin añadir ningún archivo
     * @param strRutaYNombreFichero El directorio donde está el archivo y el nombre del archivo .txt a crear.
     * @param strPatronBusqueda	Filtro de ficheros y directorios que se quiere seleccionar.
     */
	public void dirToFile(String strRutaDirectorio, String strRutaYNombreFichero, String strPatronBusqueda) {
		
		// Empty folder lists home. Bare output names go to home.
		if (strRutaDirectorio.equals("")) // Si el directorio ha llegado vacío, apuntar al home
			strRutaDirectorio = Aplicacion.getInstante().getRutaHome();
		
		// Variables de trabajo
    	String strNombreFichero = FuncionesFicheros.obtenerNombreFicheroConExtension(strRutaYNombreFichero);
    	
    	if (!strNombreFichero.equals(FuncionesFicheros.obtenerPathFichero(strRutaYNombreFichero))) {
    		//si la ruta del fichero es distinta al nombre del mismo se usa strRutaYNombreFichero tal cual llega
    		strNombreFichero = strRutaYNombreFichero;
		} else {
			//si la ruta del fichero es igual al nombre del mismo se añade la ruta configurada
			strNombreFichero = Aplicacion.getInstante().getRutaHome() + strNombreFichero;
		}		
		
		// Transforma el directorio estructurado en un txt
		FuncionesFicheros.listarDirectorioEnFicheroWC(strRutaDirectorio.trim(), strNombreFichero.trim(), strPatronBusqueda.trim());

	}

   

   public void finCliente(String strCausa) //
   {
      // Cierre del chat
      if (Aplicacion.getInstante().chat!=null)
         try
         {
            Aplicacion.getInstante().chat.stop();
         }
         catch (Exception exc)
         {
             LogDatisa.getLoggerAplicacion().warn("El chat es nulo: "+ exc.getMessage());

         }

      // Cerrar la aplicacion cliente
      LogDatisa.getLoggerAplicacion().info("SE RECIBE ORDEN DE FINALIZACION DEL CLIENTE " + ((strCausa != null) ? strCausa : ""));

      // Closes the connection if it still exists.
      if (LanzadorEventoServidor.getInstante().getConectorCliente() != null) {
         LanzadorEventoServidor.getInstante().getConectorCliente().cerrar(true);
         Aplicacion.getInstante().getContenedorTextos().limpiarTextosRapidos();
      } else {
         LogDatisa.getLoggerAplicacion().warn("Se intent\u00ef\u00bf\u00bd un FinCliente, pero la comunicacion ya se hab\u00ef\u00bf\u00bda acabado");
      }

      // Screens are released before reconnecting or exiting.
      GestorPantallas.getInstance().liberarPantallas();
      
      //Si se activa el parametro aplicacion.cerrarAlDesconectar
      //no aparece la ventana de conexion al finCliente.
      if (!ParametrosOpciones.B_CERRAR_AL_DESCONECTAR && !VariablesGlobales.B_LINEA_COMANDO) {
         // Unless close-on-disconnect or command line, the connection window is shown.
         VentanaConexion.initVentanaConexion(false);
      }
      else {
    	 //Si se quiere además que se cierre el ejecutable
    	GestorPantallas.getInstance().liberarVentanaEscritorio();
    	if (LanzadorEventoServidor.getInstante().getConectorCliente()!=null)
			LanzadorEventoServidor.getInstante().getConectorCliente().cerrar(false);
    	TempoPing.getInstante().cancelar();
    	TemporizadorCliente.desactivar();
    	
    	// Otherwise ping and timer stop and the process exits with -1.
    	System.exit(-1);
      }
   }

   public void finProgressBar() //
   {
      // Removes the progress window if it is registered.
      CustomPantallaAplicaion PantallaPB = GestorPantallas.getInstance().getPantalla("ventanaProgressBar");
      if (PantallaPB instanceof CustomProgressBar) {
         LogDatisa.getLoggerAplicacion().info("Finalizando la progressBar");
         GestorPantallas.getInstance().removePantalla("ventanaProgressBar");
      } else {
         String msj = "No se pudo finalizar la progressbar porque no se encontr\u00ef\u00bf\u00bd en el gestor de ventanas";
         LogDatisa.getLoggerAplicacion().error(msj);
      }
   }

   public void abrirCajon(String strNumeroDeCajon, String importe) {
      DispositivosXML dispositivosXML = Aplicacion.dispositivos;

      // Si no hay dispositivos no se hace nada, para que no casque.
      if (dispositivosXML != null) {
         // No devices does nothing.
         int iNumDispo = dispositivosXML.getNumeroDispositivos();

         for (int indice = 0; indice < iNumDispo; indice++) {
            Dispositivo dispositivo = dispositivosXML.getDispositivo(indice);

            // The device type must match exactly.
            if (dispositivo.getTipo().equals("Cajón portamonedas")) {
               if (dispositivo instanceof DispositivoPortamonedas) {
                  DispositivoPortamonedas dispPortaMonedas = (DispositivoPortamonedas) dispositivo;
                  if (dispPortaMonedas.tieneNumeroDeCajon(strNumeroDeCajon)) {
                     // This model is paid through files; other drawers open directly.
                     if (dispPortaMonedas.getModelo().equals("ICG CASHDROS2")) {
                        realizaPagoCashDro2(importe, dispPortaMonedas.getRutaCashDrop());
                        return;
                     } else {

                        if (dispPortaMonedas.abreCajon()) {
                           LogDatisa.getLoggerAplicacion().error("No se pudo abrir el cajon.");
                        }

                        // Ya se hizo lo suyo no se trata mas
                        return;
                     }
                  }
               } else {
                  LogDatisa.getLoggerAplicacion().error("Se encontro un cajon en un dispositivo erroneo.");
               }

            }
         }
      }
   }

   private void realizaPagoCashDro2(String importe, String rutaAPagar) {
      Date fecha;
      try
      {
         Charset utf8 = StandardCharsets.UTF_8;
         // The file holds the amount and "0" on two lines in UTF-8.
         List<String> lines = Arrays.asList(importe, "0");


         fecha = new Date();
         String numFichero = Long.toString(fecha.getTime());
         // Name from milliseconds without the last two digits: 1234567890123 gives
         // V12345678901.txt.
         numFichero =numFichero.substring(0, numFichero.length() - 2);
         Path result = Files.write(Paths.get(rutaAPagar + File.separator +"V"+numFichero+".txt"), lines, utf8).getParent();
         // The watcher starts once on the folder.
         if (!watcherActivado.get()) {
            aniadeWatcherARutaEnThreadAparte(result);
            watcherActivado.set(true);
         }
      }
      catch (NumberFormatException e)
      {
          LogDatisa.getLoggerAplicacion().error("Error al parsear: " + importe, e);
      }
      catch (IOException e)
      {
          LogDatisa.getLoggerAplicacion().error("Error : ", e);

      } catch (Exception e1) {
          LogDatisa.getLoggerAplicacion().error("Error : ", e1);

      }
   }


   private void aniadeWatcherARutaEnThreadAparte(final Path result) {

      Runnable servicioMonitor = new Runnable()
      {
         public void run()
         {
            try
            {
               WatchService watcher = FileSystems.getDefault().newWatchService();
               // Watches creation, deletion and modification.
               WatchKey key = result.register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
               // take blocks until events; reset rearms the key.
               while ((key = watcher.take()) != null)
               {
                  for (WatchEvent<?> event : key.pollEvents())
                  {
                     String tipo = event.kind().name();
                     Path ficheroAfectado = (Path) event.context();
                     // get the extension of the file
                     String extension = FilenameUtils.getExtension(ficheroAfectado.toString());

                     LogDatisa.getLoggerAplicacion().info(Thread.currentThread().getName() + " Event kind:" + event.kind() + ". File affected: " + event.context() + ".");

                     // Only created files with extension exactly "KO" raise a dialog.
                     if (tipo.equals(StandardWatchEventKinds.ENTRY_CREATE.toString().toString()))
                     {
                        // si la extension es KO, avisamos
                        if (extension.equals("KO")) {
                           try {
                              UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                              JOptionPane.showMessageDialog(null, "Problemas al cobrar " + event.context());
                           }
                           catch (Error e) 
                           {
                              LogDatisa.getLoggerAplicacion().error("Error" , e);
                              e.printStackTrace();
                           }
                           catch (Exception e) 
                           {
                              LogDatisa.getLoggerAplicacion().error("Error" , e);
                              e.printStackTrace();
                           }
                        } // fin del IF de extencion = KO
                     } // fin del IF de tipo = ENTRY CREATE
                  }

               // reseteamos la clave y la recuperamos si se invalida
               key.reset();
               }
            }
            catch (IOException x) {
                // Failure to create the service or an interruption ends the watch.
                LogDatisa.getLoggerAplicacion().error("Error al crear el watchService", x);
            } catch (InterruptedException e) {
                LogDatisa.getLoggerAplicacion().error("Error en aniadeWatcherARutaEnThreadAparte", e);
            }
         }
      };

      Thread t = new Thread(servicioMonitor);
      t.start();
   }

   public void mostrarPorVisor(String strContenido) {
      int iNumCaracteresLinea = 0;
      String strLineasRestantes = new String(strContenido);
      ArrayList<String> alLineasVisor = new ArrayList<String>();

      // Format: two digits for length, then the text: "05HELLO03ABC" gives "HELLO" and "ABC".
      while (strLineasRestantes.length() >= 2) {
         try {
            String strNumCaracteres = strLineasRestantes.substring(0, 2);
            iNumCaracteresLinea = Integer.parseInt(strNumCaracteres);
            strLineasRestantes = strLineasRestantes.substring(2); // Para que se traga el numero de caracteres
            // If no more than the length remains, the rest is the last line.
            if (strLineasRestantes.length() > iNumCaracteresLinea) {
               String lineaActual = strLineasRestantes.substring(0, iNumCaracteresLinea);

               alLineasVisor.add(lineaActual);
               strLineasRestantes = strLineasRestantes.substring(iNumCaracteresLinea);
            } else {
               alLineasVisor.add(strLineasRestantes);

               break;
            }
         } catch (Exception e) {
            // A non-numeric length stops parsing.
            LogDatisa.getLoggerAplicacion().error("Error al intar leer el n\u00famero de caracteres de la linea del servidor");
            LogDatisa.getLoggerAplicacion().error(e);
            break;
         }

      }

      DispositivosXML dispositivosXML = Aplicacion.dispositivos;

      if (dispositivosXML != null) {
         int iNumDispo = dispositivosXML.getNumeroDispositivos();

         for (int indice = 0; indice < iNumDispo; indice++) {
            Dispositivo dispositivo = dispositivosXML.getDispositivo(indice);

            if (dispositivo.getTipo().equals("Visor")) {
               if (dispositivo instanceof DispositivoVisor) {
                  DispositivoVisor dispVisor = (DispositivoVisor) dispositivo;
                  // The first Visor device gets the lines.
                  if (dispVisor.mostrarLineas(alLineasVisor)) {
                     LogDatisa.getLoggerAplicacion().error("No se pudo mostrar por el visor.");
                  }

                  // Ya se hizo lo suyo no se trata mas
                  return;
               } else {
                  LogDatisa.getLoggerAplicacion().error("Se encontro un visor en un dispositivo erroneo.");
               }

            }
         }
      }
   }

   public void reproducirBeep() {
      Toolkit.getDefaultToolkit().beep();
   }

   public void eliminaLinScroll() {
      int iFila = GestorPantallas.getInstance().getLineaCampoConFoco();

      // Deletes the focused row if a focused table is found.
      CustomTable customTable = obtejerTablaConFoco();
      if (customTable != null) {
         customTable.eliminaFila(iFila);
      }
   }

   public void insertaLinScroll() {
      // Inserts at the focused row.
      int iFila = GestorPantallas.getInstance().getLineaCampoConFoco();

      CustomTable customTable = obtejerTablaConFoco();
      if (customTable != null) {
         customTable.insertarFila(iFila);
      }
   }

   public void noImplemented() {
      // Tells the server the operation is not implemented.
      Evento evento = new Evento();
      evento.setId(ConstantesEventos.EVENTO_NO_IMPLEMENTED);
      evento.setIniciaBucleComunicacion(true);
      evento.lanzar();
   }

   public void muestraEditorAdjuntos(String strNombreFichero, String strIdOperacionDocumento, String strFlagEdicion) {
      //Declaramos el directorio temporal donde apuntamos los ficheros adjuntos descargados y temporales
      String strDirectorio = Aplicacion.getInstante().getTemporalAdjuntos();

      //Si existe un identificador de documento, lo descargamos
      try {
         // Download is optional.
         Integer iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);
         if (iIdOpeDocumento != null) {
            GestorSeguridad.getInstancia().recibirFichero(iIdOpeDocumento.intValue(), strDirectorio, strNombreFichero);
         }
      } catch (Exception e) {
         LogDatisa.getLoggerAplicacion().info("No existe identificador para el documento adjunto a descargar");
      }

      //Recuperamos la pantalla actual para ser modal a la misma
      CustomPantallaAplicaion pantalla = GestorPantallas.getInstance().getUltimaPantallaAbierta();

      String strNombreYRutaFichero = strDirectorio + strNombreFichero;

      // The directory and name are split so names with subfolders work.
      File fichero = new File(strNombreYRutaFichero);
      String strDirectorioReal = fichero.getParentFile().getPath();
      String strFicheroReal = fichero.getName();

      //Si el flag viene a "false", NO se permite edicion
      boolean bEditable = true;
      // Only "false" disables editing.
      if (strFlagEdicion.equals("false")) {
         bEditable = false;
      }

      //Por último, invocamos el editor con los documentos adjuntos
      new CustomEditorDocumentosAdjuntos(pantalla.getShell(), strDirectorioReal, strFicheroReal, bEditable);
   }

   public void muestraEditorHtmlAdjuntos(String strNombreFichero, String strIdOperacionDocumento, String strFlagEdicion) {
      //Declaramos el directorio temporal donde apuntamos los ficheros adjuntos descargados y temporales
      String strDirectorio = Aplicacion.getInstante().getTemporalAdjuntos();

      //Si existe un identificador de documento, lo descargamos
      try {
         Integer iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);
         if (iIdOpeDocumento != null) {
            GestorSeguridad.getInstancia().recibirFichero(iIdOpeDocumento.intValue(), strDirectorio, strNombreFichero);
         }
      } catch (Exception e) {
         LogDatisa.getLoggerAplicacion().info("No existe identificador para el documento adjunto a descargar");
      }

      //Recuperamos la pantalla actual para ser modal a la misma
      CustomPantallaAplicaion pantalla = GestorPantallas.getInstance().getUltimaPantallaAbierta();
      // The canvas is created on the last opened screen's shell.
      Shell shellPantalla = pantalla.getShell();

      String strNombreYRutaFichero = strDirectorio + strNombreFichero;

      File fichero = new File(strNombreYRutaFichero);
      String strDirectorioReal = fichero.getParentFile().getPath();
      String strFicheroReal = fichero.getName();

      //Si el flag viene a "false", NO se permite edicion
      boolean bEditable = true;
      if (strFlagEdicion.equals("false")) {
         bEditable = false;
      }

      FXCanvas fxCanvas = new FXCanvas(shellPantalla, 0) {

         // The canvas reports the JavaFX scene size.
         public Point computeSize(int wHint, int hHint, boolean changed) {
            getScene().getWindow().sizeToScene();
            int width = (int) getScene().getWidth();
            int height = (int) getScene().getHeight();
            return new Point(width, height);
         }
      };

      Group group = new Group();

      // El fondo de la escena toma el color de fondo del shell
      Scene scene = new Scene(group, Color.rgb(shellPantalla.getBackground().getRed(), shellPantalla.getBackground().getGreen(),
            shellPantalla.getBackground().getBlue()));
      // Scene background matches the shell.
      fxCanvas.setScene(scene);

      //Por último, invocamos el editor con los documentos adjuntos
      new CustomEditorHtmlAdjuntos(scene.getWindow(), shellPantalla, strDirectorioReal, strFicheroReal, bEditable);
   }

   public void envioDocAdjunto(final String strParametroTipoAdjunto, final String strParametroTipoFichero) {
      //Declaramos el directorio temporal donde apuntamos los ficheros adjuntos descargados y temporales
      String strDirectorio = Aplicacion.getInstante().getTemporalAdjuntos();

      /* Se crea un nombre de fichero correspondiente
       * con el tipo de archivo adjunto que sea.
       */
      String strNombreFichero = "adjunto_por_defecto";

      // Name: "adjunto_por_defecto" + type + file kind: ("opcion", "nota") gives
      // adjunto_por_defecto_opcion_nota.
      if (strParametroTipoAdjunto.equals("elemento")) {
         strNombreFichero = strNombreFichero + "_elemento";
      } else if (strParametroTipoAdjunto.equals("opcion")) {
         strNombreFichero = strNombreFichero + "_opcion";
      }

      if (strParametroTipoFichero.equals("imagen")) {
         strNombreFichero = strNombreFichero + "_imagen";
      } else if (strParametroTipoFichero.equals("nota")) {
         strNombreFichero = strNombreFichero + "_nota";
      }

      // Descargamos el documento adjunto
      Evento evento = new Evento();
      // Asks to accept the incoming file into the attachments folder.
      evento.setId(ConstantesEventos.EVENTO_ACEPTA_FICHERO_ENTRANTE);
      evento.setDirectorio(strDirectorio);
      evento.setNombreFichero(strNombreFichero);
      evento.setIniciaBucleComunicacion(true);
      evento.lanzar();


      //Obtenemos el CustomShell de la pantalla ACTUAL denominado como 'ultimaPantallaAbierta'
      CustomPantallaAplicaion pantallaActiva = GestorPantallas.getInstance().getUltimaPantallaAbierta();

      // Marks a started default download as done.
      if (pantallaActiva instanceof CustomShell) {
         CustomShell customShellActivo = (CustomShell) pantallaActiva;

         // Notificamos a los expandibles escuchadores que se ha terminado la descarga
         if (CustomExpandAdjuntos.B_DESCARGA_DEFECTO_INICIADA)
            CustomExpandAdjuntos.B_DESCARGADO_ADJ_DEFECTO = true;

         // Se añade al expandible de adjuntos correspondiente del shell el fichero adjunto
         ElementoAdjunto elmAdjunto = ElementoAdjunto.crearNuevoElemento(strParametroTipoAdjunto, strDirectorio + strNombreFichero, null, strParametroTipoFichero, null);
         // Added to the active screen's attachments.
         customShellActivo.cargarAdjunto(elmAdjunto);
      } else {
         String strMsj = "el servidor intent\u00ef\u00bf\u00bd enviar unos documentos adjuntos, pero la pantllla activa no es un CustomShell";
         LogDatisa.getLoggerAplicacion().warn(strMsj);
      }
   }

   public void listaAdjuntos(NodeList nodoElementos) {

      if (nodoElementos != null) {
         int iNumElem = nodoElementos.getLength();
         for (int i = 0; i < iNumElem; i++) {
            Node nodoItem = nodoElementos.item(i);

            // Only documento elements are read.
            if (nodoItem.getNodeType() == Node.ELEMENT_NODE && nodoItem != null) {
               if ("documento".equals(nodoItem.getNodeName())) {
                  String strTipoAdjunto = null;
                  String strFichero = null;
                  String strDescripcion = null;
                  String strTipoFichero = null;
                  String strLongitud = null;

                  // Missing attributes stay null.
                  NamedNodeMap atributos = nodoItem.getAttributes();
                  Node atributo = atributos.getNamedItem("tipoAdjunto");
                  if (atributo != null) {
                     strTipoAdjunto = atributo.getNodeValue();
                  }

                  atributo = atributos.getNamedItem("fichero");
                  if (atributo != null) {
                     strFichero = atributo.getNodeValue();
                  }

                  atributo = atributos.getNamedItem("descripcion");
                  if (atributo != null) {
                     strDescripcion = atributo.getNodeValue();
                  }

                  atributo = atributos.getNamedItem("tipoFichero");
                  if (atributo != null) {
                     strTipoFichero = atributo.getNodeValue();
                  }

                  atributo = atributos.getNamedItem("longitud");
                  if (atributo != null) {
                     strLongitud = atributo.getNodeValue();
                  }

                  //Instanciamos un nuevo elementoadjunto con todos los parámetros requeridos
                  ElementoAdjunto elmAdjunto = ElementoAdjunto.crearNuevoElemento(strTipoAdjunto, strFichero, strDescripcion, strTipoFichero, strLongitud);

                  // Valid elements are checked against the screen type and logged.
                  if (elmAdjunto != null) {
                     CustomPantallaAplicaion pantallaActual = GestorPantallas.getInstance().getUltimaPantallaAbierta();
                     if (!(pantallaActual instanceof CustomShell)) {
                        String strMsj = "No se pudo a\u00ef\u00bf\u00bdadir el adjunto al browser, las pantallas que no son customShell no tienen browser de adjuntos";
                        LogDatisa.getLoggerAplicacion().warn(strMsj);
                     }
                  } else {
                     String strMsj = "No se pudo a\u00ef\u00bf\u00bdadir el adjunto al browser, por venir en un formato no v\u00ef\u00bf\u00bdlido";
                     LogDatisa.getLoggerAplicacion().warn(strMsj);
                  }
               } else {
                  String strMsj = "No se encontr\u00ef\u00bf\u00bd la etiqueta documento";
                  LogDatisa.getLoggerAplicacion().warn(strMsj);
               }
            }
         }
      }
   }

   /**
    * Este método sirve para obtener la table que tiene el foco.
    * para poder insertar o borrar filas.
    */
   private static CustomTable obtejerTablaConFoco() {
      CustomTable devolver = null;
      CustomPantallaAplicaion pantallaActual = GestorPantallas.getInstance().getUltimaPantallaAbierta();

      Widget campoConFoco = GestorPantallas.getInstance().getCampoConFoco();

      // The focused field must belong to the current screen.
      if (GestorPantallas.getInstance().esFocoDePantalla(pantallaActual)) {
         if ((campoConFoco != null) &&  (false == campoConFoco.isDisposed())  ) {
            CustomTable customTable = null;
            // Only a grid column has a table row.
            if (campoConFoco instanceof TableColumn) {
               TableColumn tableColumn = (TableColumn) campoConFoco;
               Table table = (Table) tableColumn.getParent();
               Object objCustomTable = table.getData();
               if (objCustomTable instanceof CustomTable)
                  customTable = (CustomTable) objCustomTable;
               else {
                  String strMsj = "se intent\u00ef\u00bf\u00bd acceder a una fila. Error recuperando la customTable. de un tableColumn";
                  LogDatisa.getLoggerAplicacion().error(strMsj);
               }

            } else {
               String strMsj = "se intent\u00ef\u00bf\u00bd acceder a una fila, pero el control con foco no es una TableColumn.";
               LogDatisa.getLoggerAplicacion().error(strMsj);
            }

            if (customTable != null)
               devolver = customTable;
         } else {
            String strMsj = "se intent\u00ef\u00bf\u00bd acceder a una fila, pero el supuesto widget TableColumn est\u00ef\u00bf\u00bd disposed.";
            LogDatisa.getLoggerAplicacion().error(strMsj);
         }
      } else {
         String strMsj = "se intent\u00ef\u00bf\u00bd acceder a una fila, pero no coincide la pantalla del \u00ef\u00bf\u00bdltimo contolCamposInila con la del ultimo colocaFoco.";
         LogDatisa.getLoggerAplicacion().error(strMsj);
      }
      return devolver;
   }

   private void actualizarFicherosCliente(Node nodo, String strArchivo, boolean bActualizar) {
      // Element names build the path: /c with lib/a.jar gives /c/lib/a.jar.
      if (nodo.hasChildNodes()) {
         NodeList listaNodo = null;
         listaNodo = nodo.getChildNodes();
         Node nodoHijo = null;
         if (listaNodo != null) {
            int iNumNodos = listaNodo.getLength();
            for (int i = 0; i < iNumNodos; i++) {
               nodoHijo = listaNodo.item(i);
               if (nodoHijo.getNodeType() == Node.ELEMENT_NODE) {
                  boolean bAttrActualizar = false;

                  // Once a parent has check="true", all below are updated.
                  if (!bActualizar) {
                     NamedNodeMap atributos = nodoHijo.getAttributes();
                     Node attrCheck = atributos.getNamedItem("check");

                     if (attrCheck != null && attrCheck.getNodeValue().equals("true")) {
                        bAttrActualizar = true;
                     } else {
                        bAttrActualizar = false;
                     }
                  } else {
                     bAttrActualizar = true;
                  }

                  String strArchivoActual = strArchivo + File.separator + nodoHijo.getNodeName();
                  actualizarFicherosCliente(nodoHijo, strArchivoActual, bAttrActualizar);
               }
            }
         }
      } else {
         if (!bActualizar) {
            NamedNodeMap atributos = nodo.getAttributes();
            Node attrCheck = atributos.getNamedItem("check");

            if (attrCheck != null && attrCheck.getNodeValue().equals("true")) {
               bActualizar = true;
            } else {
               bActualizar = false;
            }

         }

         // Checked leaves download if missing; others are replaced.
         if (bActualizar) {
            FuncionesFicheros.downloadFileIfNotExists(strArchivo);
         } else {
            FuncionesFicheros.reemplazarFichero(strArchivo);
         }

      }
   }

   public void ventanaConfirmacion(String strCadenaConfirmacion, String strLongitudCodigo) {
      int iCadenaConfirmacion;
      try {
         iCadenaConfirmacion = Integer.parseInt(strLongitudCodigo);
      } catch (Exception e) {
         // Non-numeric lengths use 4.
         iCadenaConfirmacion = 4;
      }
      VentanaConfirmacion ventanaConfirmacion = new VentanaConfirmacion(strCadenaConfirmacion, iCadenaConfirmacion);
   }

	/**
	 * Este metodo sirve para recoger ficheros desde el servidor
	 *
	 * @param strNombreFichero
	 * @param strIdOperacionDocumento
	 * @throws AltenorException
	 */
	public void solicitarFichero(String strNombreFichero, String strIdOperacionDocumento) throws AltenorException {
		Document doc = null;

		try {
			try {
				// Files are saved in the screen cache under the given name.
				Integer iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);
				if (iIdOpeDocumento != null) {
					GestorSeguridad.getInstancia().recibirFichero(iIdOpeDocumento, Aplicacion.getInstante().getCachePantallas(), strNombreFichero);
				}
			} catch (NumberFormatException ex) {
				throw new AltenorException(new NumberFormatException("No existe identificador para el documento a descargar"), "MISSING_DOC_ID", null);
			} catch (AltenorException de) {
				// es una excepcion diferente a la de recibir fichero 
				throw de;
			} catch (Exception e) {
				// Errors map as in srvToCliFile; an empty server message uses the exception
				// message.
				String iCodigoError = "GET_FILE_ERROR";
				String strMsjErrorServidor = null; //error del servidor
				if (e instanceof GestorSeguridadException) {
					iCodigoError = ((GestorSeguridadException) e).getCodigoError().toString();
					strMsjErrorServidor = ((GestorSeguridadException) e).getMsjErrorServidor(); //error del servidor
					//si no se recibe mensaje de error del servidor
					//se intenta recuperar el mensaje de error
					if (strMsjErrorServidor != null && strMsjErrorServidor.equals(""))
						strMsjErrorServidor = ((GestorSeguridadException) e).getMessage();
				}

				throw new AltenorException(e, iCodigoError, strMsjErrorServidor);
			}
		}
		//CUANDO NO EXISTE EL FICHERO EN EL SERVIDOR CREAMOS UN XML DE ERROR QUE LEVANTAREMOS EN LA PROPIA VENTANANA 
		catch (AltenorException e) {
			// For these two menus, a placeholder menu with an Error entry is written so the window
			// can load.
			if (FuncionesFicheros.obtenerNombreFicheroSinExtension(strNombreFichero).contains("dmsy0012") || FuncionesFicheros.obtenerNombreFicheroSinExtension(strNombreFichero).contains("dmsy0015")) {
				LogDatisa.getLoggerAplicacion().error("EL SERVIDOR NO ENVIA EL FICHERO " + strNombreFichero + " GENERAMOS UNO DE ERROR");
				doc = null;
				DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder = null;
				try {
					docBuilder = docFactory.newDocumentBuilder();
				} catch (ParserConfigurationException e1) {
					e1.printStackTrace();
				}
				// root elements
				doc = docBuilder.newDocument();
				Element rootElement = doc.createElement("menuPrincipal");
				doc.appendChild(rootElement);

				Element nodo = doc.createElement("menu");
				nodo.setAttribute("accesoRapido", "E");
				nodo.setAttribute("enlace", "3");
				nodo.setAttribute("idImagen", "");
				nodo.setAttribute("nombreImagen", "");
				nodo.setAttribute("nombreItem", "Error");
				nodo.setAttribute("opcionPorDefecto", "1");
				rootElement.appendChild(nodo);

				Element nodo2 = doc.createElement("menu");
				nodo2.setAttribute("accesoRapido", "E");
				nodo2.setAttribute("enlace", "2");
				nodo2.setAttribute("idImagen", "");
				nodo2.setAttribute("nombreImagen", "");
				nodo2.setAttribute("nombreItem", "Error");
				nodo2.setAttribute("opcionPorDefecto", "2");
				nodo.appendChild(nodo2);

				Element menuItem = doc.createElement("menuItem");
				menuItem.setAttribute("accesoRapido", "p");
				menuItem.setAttribute("enlace", "2");
				menuItem.setAttribute("idImagen", "");
				menuItem.setAttribute("nombreImagen", "");
				menuItem.setAttribute("nombreItem", "Error");
				menuItem.setAttribute("opcionPorDefecto", "3");
				menuItem.setAttribute("opcion", "5");
				nodo2.appendChild(menuItem);
				String xmlError = CertManager.documentToString(doc);

				// Written in the screen cache.
				FuncionesFicheros.escribirFichero(Aplicacion.getInstante().getCachePantallas() + strNombreFichero, xmlError);
			} else {
				throw e;
			}
		}
	}
     
	/**
	 * Este metodo sirve para descargar un fichero adjunto desde el servidor
	 * @param strNombreFichero
	 * @param strIdOperacionDocumento
	 */
	public void comenzarEnvioFichero(String strNombreFichero, String strIdOperacionDocumento) {
		try {
			// Attachments go to the attachments folder.
			Integer iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);
			if (iIdOpeDocumento != null) {
				GestorSeguridad.getInstancia().recibirFichero(iIdOpeDocumento, Aplicacion.getInstante().getTemporalAdjuntos(), strNombreFichero);
			}
		} catch (NumberFormatException e) {
			LogDatisa.getLoggerAplicacion().info("No existe identificador para el documento adjunto a descargar");
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().info("No se ha podido descargar el fichero " + e.getMessage());
		}
	}

	/**
	 * Este metodo sirve para adjuntar ficheros
	 * @param strRutaFichero
	 * @param strIdOperacionDocumento
	 */
	public void enviaAdjunto(String strRutaFichero, String strIdOperacionDocumento) {

		try {
			Integer iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);
			if (iIdOpeDocumento != null) {
				// Obtenemos si se ha pasado imagen 
				String ficheroTemporal = realizarCompresionImagen(Aplicacion.getInstante().getTemporalAdjuntos() + strRutaFichero);
				// Compressed copy or the original.
				if (ficheroTemporal != null) {
					// Imagen comprimida 
					GestorSeguridad.getInstancia().enviarFichero(iIdOpeDocumento, ficheroTemporal);
				} else {
					// Fichero original 
					GestorSeguridad.getInstancia().enviarFichero(iIdOpeDocumento, Aplicacion.getInstante().getTemporalAdjuntos() + strRutaFichero);
				}
			}
		} catch (NumberFormatException e) {
			LogDatisa.getLoggerAplicacion().info("No existe identificador para el documento adjunto a enviar");
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().info("No se ha podido enviar el fichero " + e.getMessage());
		}
	}

	/**
	 * Metodo para realizar la compresion de Imagenes segun la configuracion de imagenes
	 * 
	 * @param strRutaYNombreFichero
	 * @return nombre al fichero nuevo de imagen comprimida 
	 */
	private String realizarCompresionImagen(String strRutaYNombreFichero) {
		// Obtenemos la ruta y nombre fichero a usar para el temporal
		boolean ficheroTemporal = false;
		// The same temp file is overwritten each time.
		String imagenTemporal = Aplicacion.getInstante().getRutaHome() + "imagenTemp.jpg";
		try {
			String tipoImagen = null;
			// En caso de que sea una imagen JPG, JPEG
			if ((tipoImagen = esImagen(strRutaYNombreFichero.trim())) != null) {
				// Es imagen , lanzar la compresion SOLO SI ES SUPERIOR 20 KB
				File fichero = new File(strRutaYNombreFichero);
				// Only above 20 KB: 21503 bytes gives 20 and is not compressed; 21504 gives 21.
				if (fichero.length() / 1024 > 20) {
					// Si no se ha guardado la configuracion de imagenes se pide al usuario
					if (!VariablesConectorCliente.GUARDADA_CONFIGURACION_IMAGENES) {
						// The image dialog appears if no settings are saved.
						new DialogoConfiguracionImagenes();
						GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell().redraw();
					}
					// Realizamos Compresion
					ficheroTemporal = realizarModificacionFicheroImagen(strRutaYNombreFichero.trim(), imagenTemporal, tipoImagen);
				}
			}
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("No se ha podido hacer la comprobaciï¿½n para reducir el fichero de imagen: " + e.getMessage());
		}

		// Returns the path or null.
		if (ficheroTemporal) {
			// Se devuelve la ruta de la copia temporal comprimida 
			return imagenTemporal;
		}
		return null; // Continuo normal , no cojo nada porque no hay imagen en comprimir
	}

	/**
	 * Este metodo guarda la version de recursos y lanza el evento de inicio de la aplicacion
	 * @param versionRecursos
	 */
	public void datosIniApp(String versionRecursos) {

		try {

			/** Guardamos la version */
			Aplicacion.getInstante().getConexion().setVersionRecursos(versionRecursos);

			/** Si se ha pasado ese trunk hay que borrar el temporal de controles */
			if (versionRecursos.equals("trunk")) {
				// "trunk" clears the controls cache.
				FuncionesFicheros.BorrarDirectorio(Aplicacion.getInstante().getMultifiles());
			}

			// Start event, then search options.
			Evento evento = new Evento();
			evento.setId(ConstantesEventos.EVENTO_DATOS_INI_APP);
			evento.setIniciaBucleComunicacion(true);
			evento.lanzar();

			descargarJsonOpcionesBuscador();

		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error en la inicializacion de datos de la aplicacion " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Este metodo envia al servidor un fichero parametrizable
	 * @param strNombreFichero
	 * @param strIdOperacionDocumento
	 */
	public void enviaFicheroParametrizar(String strNombreFichero, String strIdOperacionDocumento) {
		try {
			// Sent from the labels temp folder.
			Integer iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);
			if (iIdOpeDocumento != null) {
				GestorSeguridad.getInstancia().enviarFichero(iIdOpeDocumento, Aplicacion.getInstante().getTemporalEtiquetas() + strNombreFichero);
			}
		} catch (NumberFormatException e) {
			LogDatisa.getLoggerAplicacion().info("No existe identificador para el documento parametrizable a enviar");
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().info("No se ha podido enviar el fichero " + e.getMessage());
		}
	}

	/**
     * Este metodo envia una plantilla XLS al servidor
     * @param strNombreFichero
     * @param strIdOperacionDocumento
     */
	public void enviaFicheroPlantillaXls(String strNombreFichero, String strIdOperacionDocumento) {
		try {
			// Sent from the templates folder.
			Integer iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);
			if (iIdOpeDocumento != null) {
				GestorSeguridad.getInstancia().enviarFichero(iIdOpeDocumento, Aplicacion.getInstante().getPlantillas() + strNombreFichero);
			}
		} catch (NumberFormatException e) {
			LogDatisa.getLoggerAplicacion().info("No existe identificador para la plantilla XLS a enviar");
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().info("No se ha podido enviar el fichero " + e.getMessage());
		}
	}

	/**
	 * Metodo para realizar modificaciones a los ficheros imagen 
	 * 
	 * @param nombreYRuta
	 * @param ficheroTemporal, ruta y nombre con el que se guardara el temporal
	 * @throws InterruptedException
	 * @throws IOException
	 */
	private boolean realizarModificacionFicheroImagen(String nombreYRuta, String ficheroTemporal, String tipoImagen) throws InterruptedException, IOException {
		// Option 0 does nothing.
		if (VariablesConectorCliente.OPCION_CONFIGURACION_IMAGENES == 0) return false;
		Image imagen = Toolkit.getDefaultToolkit().createImage(nombreYRuta);
		// HACE RESIZE PROPORCIONAL SEGUN TAMAÑO MAXIMO 
		int anchoMaximo = 0, altoMaximo = 0, pixels = 0;
		// SI ES VISOR ADJUNTOS
		if (VariablesConectorCliente.OPCION_CONFIGURACION_IMAGENES == 1) {
			// Options 1 to 3 give size and resolution.
			anchoMaximo = ParametrosOpciones.I_ANCHO_IMAGENES_VISOR_ADJUNTOS;
			altoMaximo = ParametrosOpciones.I_ALTO_IMAGENES_VISOR_ADJUNTOS;
			pixels = ParametrosOpciones.I_PPP_IMAGENES_VISOR_ADJUNTOS;
		} // SI BOTONES 
		else if (VariablesConectorCliente.OPCION_CONFIGURACION_IMAGENES == 2) {
			anchoMaximo = ParametrosOpciones.I_ANCHO_IMAGENES_BOTONES;
			altoMaximo = ParametrosOpciones.I_ALTO_IMAGENES_BOTONES;
			pixels = ParametrosOpciones.I_PPP_IMAGENES_BOTONES;
		} // SI PREDEFINIDO
		else if (VariablesConectorCliente.OPCION_CONFIGURACION_IMAGENES == 3) {
			anchoMaximo = ParametrosOpciones.I_ANCHO_IMAGENES_PREDEFINIDO;
			altoMaximo = ParametrosOpciones.I_ALTO_IMAGENES_PREDEFINIDO;
			pixels = ParametrosOpciones.I_PPP_IMAGENES_PREDEFINIDO;
		}
		// Scaled, converted and saved as JPEG.
		Image scaleImage = ProcesadorImagenes.escalarImagenProporcionalemente(imagen, anchoMaximo, altoMaximo);
		BufferedImage buffer = ProcesadorImagenes.ImagetoBufferedImage(scaleImage);
		ProcesadorImagenes.JPEGBufferedImageToFile(buffer, ficheroTemporal, pixels);
		return true;
	}

	/**
	 * Metodo para ver si es una imagen comprobando la extension
	 * @param rutaYnombreFichero
	 * @return tipo imagen
	 */
	private String esImagen(String rutaYnombreFichero) {
		String extension = FuncionesFicheros.obtenerExtensionFichero(rutaYnombreFichero);
		if (extension != null && !extension.equals("")) {
			// Only "jpg" or "jpeg" count.
			if (extension.equals("jpg") || extension.equals("jpeg")) {
				return "jpg";
			}
		}
		return null;
	}

	/** Para cargar las asociaciones por grupo de documento desde el servidor */
	public void cargarAsocicionImpresoras(NodeList nodeList) {
		// Obtengo la conexion activa 
		Conexion conexionActiva = Aplicacion.configConexiones.getConexiones().get(Aplicacion.configConexiones.getConexionActiva());
		// grpdoc elements set the active connection.
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node hijo = nodeList.item(i);
			if (hijo.getNodeName().equals("grpdoc")) {
				NamedNodeMap atts = hijo.getAttributes();
				int linea = Integer.parseInt(atts.getNamedItem("num").getNodeValue());
				String valor = atts.getNamedItem("valor").getNodeValue();

				// Guardar en la conexion seleccionada 
				conexionActiva.modificarAsocImpresora(linea, valor);

			}
		}

		// Grabo la nueva configuracion de asocImp en el conexiones.xml
		LogDatisa.getLoggerAplicacion().error("CFG: Lanzando desde FuncionServidor.cargarAsocicionImpresoras");
		// Saved to the connections file.
		TrataXMLConexiones.grabarConfiguracionXML(Aplicacion.configConexiones, Aplicacion.configConexiones.getFicheroXML());
	}

	/** 
	 * Metodo para pasar el xml de asociacion impresoras al servidor
	 */
	public void enviarAsociacionImpresoras() {

		// Asks the server for the printers.
		Evento evento = new Evento();
		evento.setId(ConstantesEventos.EVENTO_READ_ASOCIA_IMPRESORAS);
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();
	}

	/**
	 * Metodo para devolver la lista de certificados
	 */
	public void listaCertificadosDig() {
		// Le paso el xml correspondiente 
		Evento evento = new Evento();
		evento.setId(ConstantesEventos.EVENTO_LISTA_ALIAS_CERTIFICADOS);
		evento.setIniciaBucleComunicacion(true);

		// Se obtienen todos los certificados dados de alta en el sistema 

		/** Se obtienen los certificados si esta activado el parametro */
		if (ParametrosOpciones.B_COMPROBAR_CERTIFICADOS) {
			// Lists aliases only when certificate checking is on.
			try {
				LogDatisa.getLoggerAplicacion().info("Obteniendo los ALIAS de los certificados electrónicos");
				evento.setMensajeXML(SignData.getXMLAliasList());
				LogDatisa.getLoggerAplicacion().info("Finalizado la obtención de los ALIAS de los certificados electrónicos");
			} catch (UnsupportedClassVersionError e) {
				// An old Java shows a message and exits.
				FuncionesGraficas.mensajeExcepcion("Versión de Java Incorrecta. Para el módulo de firma electrónica se necesita la versión de Java 1.8");
				System.exit(-1);
			}
		} else {
			// Otherwise an empty certificates element.
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			xml += ("<certificados almacen=\"SISTEMA\">");
			xml += ("</certificados>");

			evento.setMensajeXML(xml);
		}

		evento.lanzar();
	}

	/**
	 * Metodo para firmar el base64 enviado por el servidor
	 * 
	 * @param alias
	 * @param texto
	 */
	public void firmaTextoDig(String alias, String texto) {

		String pass = "";
		// Password only for the DNIe alias.
		if (alias.equals(SignData.getDNIeAlias())) {
			PasswordForm passwordForm = new PasswordForm(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell(), "Contraseï¿½a DNIe");
			pass = passwordForm.open();
		}

		// Firmamos el texto 
		Evento evento = new Evento();
		evento.setId(ConstantesEventos.EVENTO_FIRMA_TEXTO);
		evento.setIniciaBucleComunicacion(true);
		// If signing fails the event is sent without the signed text.
		try {
			evento.setTextoDig(SignData.signBase64(alias, pass, texto));
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().debug("No se pueden firmar los datos");
		}
		// se lanza el evento
		evento.lanzar();

	}

	/**
     * Metodo para firmar los datos enviados por el servidor en formato XML
     * 
     * @param alias
     * @param idOperacionDocumento
     * @param fichero
     * @param pathFicheroDest
     * @param email
     * @param asunto
     * @param cuerpo
     */
	public void firmaXMLDig(String alias, String idOperacionDocumento, String fichero, String pathFicheroDest, String email,String asunto, String cuerpo) {

		String directorio = Aplicacion.getInstante().getTemporalPdfs();

		// Both paths are the same file.
		String pathFichero = directorio + fichero;
		String pathFicheroTemp = directorio + fichero;

		// Realizar comprobaciones previas
		if (pathFicheroDest == null || preguntarPorRuta(FuncionesFicheros.obtenerPathFicheroSinNombreFichero(pathFicheroDest))) {
			// Downloads the file to sign.
			try {

				Integer iIdOpeDocumento = Integer.parseInt(idOperacionDocumento);
				if (iIdOpeDocumento != null) {
					GestorSeguridad.getInstancia().recibirFichero(iIdOpeDocumento, directorio, fichero);
				}
			} catch (Exception e) {
				LogDatisa.getLoggerAplicacion().info("No existe identificador para el documento adjunto a descargar");
			}

			// Si se indica alias se firma el fichero descargado
			if (alias != null) {
				// Signs in place.
				try {
					// Se pasa el documento que se quiere firmar y se devuelve el documento firmado 
					SignData.signXML(alias, "", pathFichero, pathFicheroTemp, System.getProperty("user.home") + File.separator + Ruta.obtenerRuta());
				} catch (Exception e) {
					LogDatisa.getLoggerAplicacion().error("Error firmando " + pathFichero);
					FuncionesGraficas.mensajeAviso("Error firmando " + pathFichero);
				}
			} else {
				pathFicheroTemp = pathFichero;
			}

			// No destination: event gives the file path.
			if (pathFicheroDest == null) {
				Evento evento = new Evento();
				evento.setId(ConstantesEventos.EVENTO_ENVIA_FIRMA_XML);
				// Ruta del fichero firmado 
				evento.setNombreFichero(pathFicheroTemp);
				evento.setIniciaBucleComunicacion(true);
				evento.lanzar();
			} else {
				// Mover fichero a destino 
				try {

					// Copies to the destination, then deletes the original.
					File destFile = new File(pathFicheroDest);
					if (destFile.exists()) {
						es.altenor.utils.FileUtils.removeFile(pathFicheroDest);
					}
					FuncionesGenericas.copiarFichero(pathFicheroTemp, pathFicheroDest);
					File origen = new File(pathFicheroTemp);
					origen.delete();
				} catch (IOException ioe) {
					LogDatisa.getLoggerAplicacion().error("Error moviendo fichero " + pathFicheroTemp + " a " + pathFicheroDest);
					FuncionesGraficas.mensajeAviso("Error moviendo fichero " + pathFicheroTemp + " a " + pathFicheroDest);
				}
				// Emails the file if an address is given.
				if (email != null) {

					try {
						LogDatisa.getLoggerAplicacion().debug("Se procedera a enviar el email a " + email.trim());

						// Email
						String from = "";
						String to = email.trim();
						String subject = asunto;
						String body = cuerpo;
						String attachment = pathFicheroDest;

						LogDatisa.getLoggerAplicacion().debug("Enviamos to: " + to + " cuerpo: " + cuerpo + " adjunto: " + attachment);

						// Existe componente ? usar Email sino FuncionesCorreo
						if (Email.activado)
							Email.sendEmail(to, subject, body, attachment, false);
						else
							FuncionesCorreo.enviarAdjunto(from, to, body, subject, attachment);
					} catch (Exception e) {
						LogDatisa.getLoggerAplicacion().debug("Excepcion en el envio de correo: " + e.getMessage());
					}
				}

				Evento evento = new Evento();
				evento.setId(ConstantesEventos.EVENTO_ENVIA_FIRMA_XML);
				evento.setIniciaBucleComunicacion(true);
				evento.lanzar();
			}
		}
	}

	/**
	 * Este metodo sirve para recoger programas de consola en el servidor 
	 * asociados al Digitalizador
	 * @param strNombreFichero
	 * @param strIdOperacionDocumento
	 * @throws AltenorException
	 */
	public void solicitarUtilidad(String strNombreFichero, String strIdOperacionDocumento) throws AltenorException {
		try {
			// Saved in the utilities cache.
			Integer iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);
			if (iIdOpeDocumento != null) {
				GestorSeguridad.getInstancia().recibirFichero(iIdOpeDocumento, Aplicacion.getInstante().getCacheUtilidades(), strNombreFichero);
			}
		} catch (NumberFormatException ex) {
			throw new AltenorException(new NumberFormatException("No existe identificador para el documento a descargar"), "MISSING_DOC_ID", null);
		} catch (AltenorException de) {
			// es una excepcion diferente a la de necesitar fichero 
			throw de;
		} catch (Exception e) {
			String iCodigoError = "GET_FILE_ERROR";
			String strMsjErrorServidor = null; //error del servidor
			if (e instanceof GestorSeguridadException) {
				iCodigoError = ((GestorSeguridadException) e).getCodigoError().toString();
				strMsjErrorServidor = ((GestorSeguridadException) e).getMsjErrorServidor(); //error del servidor
				//si no se recibe mensaje de error del servidor
				//se intenta recuperar el mensaje de error
				if (strMsjErrorServidor != null && strMsjErrorServidor.equals("")) strMsjErrorServidor = ((GestorSeguridadException) e).getMessage();
			}
			// Shows a message before rethrowing.
			FuncionesGraficas.mensajeExcepcion("No existe componente dmail");
			throw new AltenorException(e, iCodigoError, strMsjErrorServidor);
		}
	}

	/**
	 * Metodo que pregunta si existe dicha ruta en la maquina de destino
	 * en caso de que no exista:
	 * Te pregunta si quieres crearlo -> Se crea , devuelve true 
	 * no se crea , no hacemos nada y devolvemos false
	 * @param dirPath
	 * @return true/false
	 */
	private boolean preguntarPorRuta(String dirPath) {
		// SI EL PATH DE DESTINO NO EXISTE LANZAMOS MENSAJE DE AVISO - PONIENDO LA RUTA POR DEFECTO A TRUE
		boolean existe = true;
		// Missing folders can be created.
		if (!FuncionesFicheros.existeFile(dirPath)) {
			String strMsj = "No existe el directorio:\t\t\t\t\t\n\n" + dirPath + "\n\n" + "¿Desea crearlo ahora?";

			@SuppressWarnings("static-access") int iRespuesta = FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Error", strMsj, SWT.YES | SWT.NO | SWT.ICON_QUESTION);

			if (iRespuesta == SWT.YES) {
				existe = FuncionesFicheros.createFolderIfNotExists(dirPath, LogDatisa.getLoggerAplicacion());
			} else {
				existe = false;
			}
		}
		return existe;
	}

	/** Este metodo sirve para obtener el peso que hay en la balanza
	 * 
	 * @param modelo
	 * @param codigoArt
	 * @param descripArt
	 * @param precio
	 */
	public void getPesoBascula(String modelo, String codigoArt, String descripArt, String precio) {

		//Conseguir objeto dispositivo balanza seleccionada 
		DispositivoBalanza disp = selectBalanza();
		ConexionBalanza balanza = null;

		// Without a scale, an empty one is used.
		if (disp != null)
			balanza = new ConexionBalanza(disp);
		else {
			balanza = new ConexionBalanza(new DispositivoBalanza(new Dispositivo()));
		}

		//Ajustar a 15 posiciones sin trim
		if (!precio.isEmpty())
			precio = String.format("%15s", precio);

		// Sent as "pesoBascula".
		Evento evento = new Evento();
		evento.setId(ConstantesEventos.EVENTO_PESO_BASCULA);
		//Mostramos con la propiedad de pesoBascula
		evento.setNombreCampo("pesoBascula");
		//Aqui la llamada a la clase de la balanza y la propia llamada 
		evento.setValorCampo(balanza.getPesoBascula(codigoArt, descripArt, precio));
		evento.setIniciaBucleComunicacion(true);
		//se lanza el evento
		evento.lanzar();
	}

	/** Metodo para seleccionar la balanza 
	 * 
	 * @return balanza seleccionada o null si no hay ninguna
	 */
	private DispositivoBalanza selectBalanza() {
		//Conseguir objetos dispositivo de tipo balanza desde un XML
		String strFicheroDispositivos = Aplicacion.getInstante().getRutaHome() + "dispositivos.xml";

		// From dispositivos.xml at home.
		DispositivosXML balanzas = TrataXMLDispositivos.cargarBalanzasXML(strFicheroDispositivos);

		//Si solo hay una se usa esa
		if (balanzas.getNumeroDispositivos() == 1) return (DispositivoBalanza) balanzas.getDispositivo(0);

		//Buscar de todas las dadas de alta ver cual esta marcada como default
		//Si no hay ninguna predeterminada se lanza modal
		if (balanzas.getNumeroDispositivos() > 0) {
			//Buscar la marcada como Predeterminada
			Iterator<Dispositivo> iterador = balanzas.getDispositivos().iterator();
			// A single scale is used; else the predetermined one; else ask.
			while (iterador.hasNext()) {
				DispositivoBalanza balanza = (DispositivoBalanza) iterador.next();
				if (balanza.isPredetermined()) return balanza;
			}

			//Lanzar modal de seleccion de balanzas
			return new VentanaSeleccionBalanza(balanzas).lanzar();

		}
		//SI SE QUEDA SIN ENCONTRAR NINGUNA
		return null;
	}

	/**
	 * Envía un correo, con el documento indicado como adjunto si lo hay.
	 *
	 * @param direccion
	 *            dirección del destinatario
	 * @param asunto
	 *            asunto del correo
	 * @param cuerpo
	 *            texto a enviar
	 * @param idDocumento
	 *            identificador del documento a adjuntar
	 * @param adjunto
	 *            si no está vacío, se adjunta el documento
	 * @param activarGUI
	 *            "true" para mostrar la interfaz de envío
	 */
	public void enviarMailMAPI(String direccion, String asunto, String cuerpo, String idDocumento, String adjunto, String activarGUI) {
		boolean gui = false;
		// A file only with both id and flag.
		String ficheroAdjunto = this.obtenerFicheroAdjunto(idDocumento, adjunto);
		if (activarGUI != null && activarGUI.equals("true")) {
			gui = true;
		}
		LogDatisa.getLoggerAplicacion().debug("Enviamos to: " + direccion + " cuerpo: " + cuerpo + " adjunto: " + ficheroAdjunto);
		// Email component or direct send.
		if (Email.activado) {
			Email.sendEmail(direccion, asunto, cuerpo, ficheroAdjunto, gui);
		} else {
			FuncionesCorreo.enviarAdjunto("", direccion, cuerpo, asunto, ficheroAdjunto);
		}

	}

	private String obtenerFicheroAdjunto(String idDocumento, String adjunto) {
		String ficheroAdjunto = null;
		if (idDocumento != null && !idDocumento.equals("") && adjunto != null && !adjunto.equals("")) {
			try {
				Integer documento = Integer.parseInt(idDocumento);
				if (documento != null) {
					// Downloaded to the attachments folder.
					ficheroAdjunto = Aplicacion.getInstante().getTemporalAdjuntos() + File.separator
							+ GestorSeguridad.getInstancia().recibirFichero(documento.intValue(), Aplicacion.getInstante().getTemporalAdjuntos(), null);
				}
			} catch (Exception e) {
				LogDatisa.getLoggerAplicacion().error("No se puede obtener el documento adjunto con id: " + idDocumento);
				ficheroAdjunto = null;
			}
		}
		return ficheroAdjunto;
	}

	private class DatosImpresion {
		private String infoDocumento = null;
		private String tipoDocumento = null;
		private String plantilla = null;
		private String idDocumento = null;
		private String nombreImpresora = null;
		private String firmaPDF = null;
		private String rutaDestino = null;
		private String certificado = null;
		private String direccionEmail = null;
		private String asuntoEmail = null;
		private String cuerpoEmail = null;
		private String password = null;
		/**
		 * False when a PDF folder creation was refused.
		 */
		private boolean existeRutaFacturas = true;
		/**
		 * Non-null means the template was already translated.
		 */
		private Documento documentoCargado = null;
		private File fileDocumento = null;
		private String nombrePlantilla = null;
		private int dpi = 0;
		private String bandeja = null;

		public DatosImpresion(String infoDocumento, String tipoDocumento, String plantilla, String idDocumento,
				String nombreImpresora, String firmaPDF, String rutaDestino, String certificado, String direccionEmail, 
				String asuntoEmail, String cuerpoEmail, String password, boolean existeRutaFacturas, Documento documentoCargado, 
				File fileDocumento, String nombrePlantilla,int dpi, String bandeja) {
			this.infoDocumento = infoDocumento;
			this.tipoDocumento = tipoDocumento;
			this.plantilla = plantilla;
			this.idDocumento = idDocumento;
			this.nombreImpresora = nombreImpresora;
			this.firmaPDF = firmaPDF;
			this.rutaDestino = rutaDestino;
			this.certificado = certificado;
			this.direccionEmail = direccionEmail;
			this.asuntoEmail = asuntoEmail;
			this.cuerpoEmail = cuerpoEmail;
			this.password = password;
			this.existeRutaFacturas = existeRutaFacturas;
			this.documentoCargado = documentoCargado;
			this.fileDocumento = fileDocumento;
			this.nombrePlantilla = nombrePlantilla;
			this.dpi = dpi;
			this.bandeja = bandeja;
		}
	}

	private abstract class HiloImpresion extends Thread {
		/**
		 * FIFO queue under this thread's lock.
		 */
		private ArrayList<DatosImpresion> listaImpresion = new ArrayList<DatosImpresion>();

		public HiloImpresion() {
		}

		public synchronized void addImpresion(DatosImpresion impresion) {
			this.listaImpresion.add(impresion);
		}

		/**
		 * Takes the head.
		 */
		protected synchronized DatosImpresion getNextImpresion() {
			DatosImpresion impresion = null;
			if (!this.listaImpresion.isEmpty()) {
				impresion = this.listaImpresion.get(0);
				this.listaImpresion.remove(0);
			}
			return impresion;
		}

		protected synchronized boolean hasImpresion() {
			return !this.listaImpresion.isEmpty();
		}
	}

	private class HiloImpresionCustomReports extends HiloImpresion {

		public HiloImpresionCustomReports() {
			super();
		}

		@Override
		public void run() {
			while (this.hasImpresion()) {
				DatosImpresion datosImpresion = this.getNextImpresion();

				String strNombreDocumento = null;
				Dispositivo dispositivoImpresion = null;
				String strNombrePlantilla = null;
				try {
					// The document id is in infoDocumento.
					TipoDocumentoParametrizado tipoDoc = TipoDocumentoParametrizado.getTipo(datosImpresion.tipoDocumento);
					Integer iIdOpeDocumento = Integer.parseInt(datosImpresion.infoDocumento);
					Integer iIdOpeZipPlantilla = null;
					try {
						iIdOpeZipPlantilla = Integer.parseInt(datosImpresion.plantilla);
					} catch (Exception e) {
						LogDatisa.getLoggerAplicacion().info("No existe identificador para el zip de la plantilla");
					}

					String strNombreZipPlantilla = null;
					if (iIdOpeZipPlantilla != null) {
						try {
							// Template download optional, unzipped if a zip.
							strNombreZipPlantilla = GestorSeguridad.getInstancia().recibirFichero(iIdOpeZipPlantilla.intValue(),
									Aplicacion.getInstante().getPlantillas(), null, true);
							if (strNombreZipPlantilla.endsWith(".zip")) {
								FuncionesFicheros.descomprimirFicheroZipEnRuta(Aplicacion.getInstante().getPlantillas() + strNombreZipPlantilla,
										Aplicacion.getInstante().getPlantillas());
							}
						} catch (Exception e) {
							String strMsj = "Se envio numero del zip de la plantilla " + iIdOpeZipPlantilla + " pero no se ha podido descargar.";
							LogDatisa.getLoggerAplicacion().error(strMsj);
							LogDatisa.getLoggerAplicacion().error(e);
						}
					}
					if (iIdOpeDocumento != null) {
						strNombreDocumento = GestorSeguridad.getInstancia().recibirFichero(iIdOpeDocumento.intValue(),
								Aplicacion.getInstante().getCache_impre(), null, true);
					}

					LectorXMLDocumentos lectorDocumento = new LectorXMLDocumentos(Aplicacion.getInstante().getCache_impre() + strNombreDocumento);

					if (strNombreZipPlantilla != null) {
						strNombrePlantilla = FuncionesFicheros.obtenerNombreFicheroSinExtension(strNombreZipPlantilla) + ".xml";
					}

					// Buscamos el dispositivo cuya descripción coincide con la impresora pedida
					if ((datosImpresion.nombreImpresora != null) && !datosImpresion.nombreImpresora.equals("Previsualizar")) {
						// Device matched by description unless previewing.
						ArrayList<Dispositivo> alListaDispositivo = Aplicacion.dispositivos.getDispositivos();
						final int iNumDispo = alListaDispositivo.size();
						for (int i = 0; i < iNumDispo && dispositivoImpresion == null; i++) {
							if (alListaDispositivo.get(i).getDescripcion().equals(datosImpresion.nombreImpresora)) {
								dispositivoImpresion = alListaDispositivo.get(i);
							}
						}
					}
					// Barcode error reset before the job.
					ParametrosOpcionesParametrizados.I_ERROR_CODIGO_BARRAS = -1;

					LogDatisa.getLoggerAplicacion().debug("Impresion con dispositivo: " + dispositivoImpresion + " e impresora: " + datosImpresion.nombreImpresora);
					// With a device, printed by type.
					if (dispositivoImpresion != null) {
						switch (tipoDoc) {
						case ETIQUETAS:
							new DialogoImpresionEtiquetas(Aplicacion.getInstante().getPlantillas() + strNombrePlantilla, lectorDocumento,
									dispositivoImpresion.getDispositivoRAW()).lanzar();
							break;
						case DOCUMENTO:
							FuncionesImpresionDocParametrizables.imprimirDocParametrizado(Aplicacion.getInstante().getPlantillas() + strNombrePlantilla,
									lectorDocumento, dispositivoImpresion.getDispositivoRAW());
							break;
						case TICKET:
							FuncionesImpresionTickets.imprimirTicket(Aplicacion.getInstante().getPlantillas() + strNombrePlantilla, lectorDocumento,
									dispositivoImpresion.getDispositivoRAW());
							break;
						default:
							LogDatisa.getLoggerAplicacion().error("El tipo de documento es incorrecto");
							break;
						}
					}
					// Previsualización o generación del pdf
					if (dispositivoImpresion == null && datosImpresion.nombreImpresora.equals("Previsualizar")) {
						switch (tipoDoc) {
						case ETIQUETAS:
							PDFPrevisualizacionEtiquetas.generarPdfEtiquetas(Aplicacion.getInstante().getPlantillas() + strNombrePlantilla, lectorDocumento);
							break;
						case DOCUMENTO:
							
							// With a signing flag, the PDF is created, signed or moved, then
							// emailed.
							if (datosImpresion.firmaPDF != null) {

								LogDatisa.getLoggerAplicacion().debug("Generado el documento PDF para fimarlo: " + strNombrePlantilla);
								String rutaPDF = null;

								rutaPDF = PDFPrevisualizacionParametrizables.generarPdfDocParametrizable(
										Aplicacion.getInstante().getPlantillas() + strNombrePlantilla, lectorDocumento);
								LogDatisa.getLoggerAplicacion().debug("Fichero generado en: " + rutaPDF);
								if (rutaPDF != null) {
									if (datosImpresion.existeRutaFacturas) {
										if (datosImpresion.firmaPDF.equals("true")) {
											LogDatisa.getLoggerAplicacion().debug("Firmando el PDF: " + rutaPDF);
											try {

												synchronized (SignData.class) {
													SignData.signPDF(datosImpresion.certificado, datosImpresion.password, "", rutaPDF, datosImpresion.rutaDestino);
												}
												LogDatisa.getLoggerAplicacion().debug("PDF Firmado");
											} catch (Exception e) {
												LogDatisa.getLoggerAplicacion().error("Error firmando el pdf " + rutaPDF);
											}
										} else {
											try {
												File destFile = new File(datosImpresion.rutaDestino);
												if (destFile.exists()) {
													FileUtils.removeFile(datosImpresion.rutaDestino);
												}
												FileUtils.renameFile(rutaPDF, datosImpresion.rutaDestino);
											} catch (IOException ioe) {
												LogDatisa.getLoggerAplicacion().error("Error moviendo fichero " + rutaPDF + " a " + datosImpresion.rutaDestino);
											}
										}

										LogDatisa.getLoggerAplicacion().debug("Comprobando direccionEmail: " + datosImpresion.direccionEmail);
										if (datosImpresion.direccionEmail != null) {
											try {
												LogDatisa.getLoggerAplicacion().debug("Se procedera a enviar el email");
												String from = "";
												String to = datosImpresion.direccionEmail.trim();
												String subject = datosImpresion.asuntoEmail;
												String body = datosImpresion.cuerpoEmail;
												String attachment = datosImpresion.rutaDestino;
												if (Email.activado) {
													Email.sendEmail(to, subject, body, attachment, false);
												} else {
													FuncionesCorreo.enviarAdjunto(from, to, body, subject, attachment);
												}
											} catch (Exception e) {
												LogDatisa.getLoggerAplicacion().debug("Excepcion en el envio de correo: " + e.getMessage());
											}
										}

									}

								} else {
									LogDatisa.getLoggerAplicacion().error("Error generando el pdf");
								}
							} else {
								// Without it, the PDF opens.
								PDFPrevisualizacionParametrizables.generarYAbrirPdfDocParametrizable(Aplicacion.getInstante().getPlantillas() + strNombrePlantilla, lectorDocumento);
							}
							break;

						case TICKET:
							PDFPrevisualizacionTicket.generarPdfTicket(Aplicacion.getInstante().getPlantillas() + strNombrePlantilla, lectorDocumento);
							break;
						default:
							LogDatisa.getLoggerAplicacion().error("El tipo de documento es incorrecto");
							break;
						}
					}

				} catch (Exception ex) {
					LogDatisa.getLoggerAplicacion().error("No se pudo conectar con el servidor de seguridad para descargar los ficheros");
					LogDatisa.getLoggerAplicacion().error("No se ha podido realizar la parametrizacion " + ex.getMessage());
					LogDatisa.getLoggerAplicacion().error(ex);

				}
			}

			// An empty queue interrupts the thread so the next job starts a new one.
			if (!FuncionServidor.this.hiloImpresionCustomReports.hasImpresion()) {
				FuncionServidor.this.hiloImpresionCustomReports.interrupt();
			}
		}
	}

	private class HiloImpresionDInformes extends HiloImpresion {

		public HiloImpresionDInformes() {
			super();
		}

		@Override
		public void run() {
			// Jobs taken in order.
			while (this.hasImpresion()) {
				DatosImpresion datosImpresion = this.getNextImpresion();
				LogDatisa.getLoggerAplicacion().debug("Imprimiendo documento parametrizado " + datosImpresion.infoDocumento);

				TipoDocumento tipoDoc = TipoDocumento.getTipo(datosImpresion.tipoDocumento);

				try {
					Documento plantillaCargada = null;
					File fileDocumento = null;
					String nombrePlantilla = null;
					// Preloaded documents skip downloads.
					if (datosImpresion.documentoCargado != null) {
						plantillaCargada = datosImpresion.documentoCargado;
						fileDocumento = datosImpresion.fileDocumento;
						nombrePlantilla = datosImpresion.nombrePlantilla;
					} else {
						// 1. Obtenemos la plantilla
						String zipPlantilla = FuncionServidor.this.obtenerPlantillaParametrizable(datosImpresion.plantilla);

						// 2. Obtenemos datos a imprimir
						String ficheroDocumento = FuncionServidor.this.obtenerDocumentoParametrizado(datosImpresion.idDocumento);
						LogDatisa.getLoggerAplicacion().info(" FIN - obtenerDocumentoParametrizado() -> " + ficheroDocumento);
						// 3. Traducimos la plantilla
						LectorXMLDocumentos lectorDocumento = new LectorXMLDocumentos(Aplicacion.getInstante().getCache_impre() + ficheroDocumento);
						LogDatisa.getLoggerAplicacion().debug("Leyendo documento " + Aplicacion.getInstante().getCache_impre() + ficheroDocumento);
						nombrePlantilla = null;

						if (zipPlantilla != null) {
							nombrePlantilla = FuncionesFicheros.obtenerNombreFicheroSinExtension(zipPlantilla) + ".xml";
						}
						// Data and template files come from the caches.
						fileDocumento = new File(Aplicacion.getInstante().getCache_impre() + ficheroDocumento);
						File filePlantilla = null;
						if (nombrePlantilla != null) {
							filePlantilla = new File(Aplicacion.getInstante().getPlantillas() + nombrePlantilla);
						} else {
							filePlantilla = new File(Aplicacion.getInstante().getPlantillas() + lectorDocumento.getIdentificadorListaDocumentos() + ".xml");

						}
						plantillaCargada = TraductorDePlantillas.traducirPlantilla(filePlantilla, null, tipoDoc);
					}

					//DATOS TEMPORALES
					File aux = new File(fileDocumento.getAbsolutePath());
					// 4. Generamos informe/listado
					LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Generando documento", TipoLog.INFO));
					// Listado data goes to a temp "datos" XML.
					if (plantillaCargada.getTipo() == TipoDocumento.Listado) {

						try {
							fileDocumento = File.createTempFile("datos", ".xml");
							TraductorDePlantillas.generarDatos(plantillaCargada, fileDocumento, aux);
						} catch (Exception e) {
							LogDatisa.getLoggerAplicacion().error("Excepcion al generar datos", e);
							ConectorInformes.sendLog(e, "Excepcion al generar datos");
							LogDatisa.getLoggerMetricad().error(
									MetricadMgr.getInstance().generarStringLog("Error al generar el documento", TipoLog.ERROR));
						}
						
					} else if (plantillaCargada.getTipo() == TipoDocumento.Ticket) {
						try {
							// Comprobamos cuantos tickets hay en el documento para cargarlos uno a uno
							String everything = load(aux);
							// Tickets split by element.
							String substr = "<" + plantillaCargada.getNombre() + ">";
							String closestr = "</" + plantillaCargada.getNombre() + ">";
							int cantTickets = count(everything, substr);
							// Cargar los encabezados de xml comunes
							String xmlHead = "";
							String xmlFoot = "";
							ArrayList<String> ticketsContent = new ArrayList<String>();
							// Example: "<r><t>a</t><t>b</t></r>" gives two tickets with head "<r>"
							// and foot "</r>".
							String[] splitted = everything.split(closestr);
							if (splitted != null && splitted.length > 0) {
								xmlFoot = splitted[splitted.length - 1];
							}
							splitted = everything.split(substr);
							if (splitted != null && splitted.length > 0) {
								xmlHead = splitted[0];
								for (int i = 1; i < splitted.length - 1; i++)
									ticketsContent.add(xmlHead + substr + splitted[i] + xmlFoot);
								ticketsContent.add(xmlHead + substr + splitted[splitted.length - 1]);
							}
							if (cantTickets != ticketsContent.size()) {
								System.err.println("La cantidad contada es diferente de la cantidad cargada");
							}
							ArrayList<File> tickets = new ArrayList<File>();
							for (int i = 0; i < cantTickets; i++) {
								// generar los nuevos xmls auxiliares de cada ticket
								File ticketFile = new File(aux.getAbsolutePath().replace(".xml", "_") + i + ".xml");
								// Each ticket to its own file.
								BufferedWriter writer = new BufferedWriter(new FileWriter(ticketFile));
								writer.write(ticketsContent.get(i));
								writer.flush();
								writer.close();
								tickets.add(ticketFile);
							}
							// Each ticket is translated, printed and deleted.
							for (int i = 0; i < cantTickets; i++) {
								fileDocumento = new File(fileDocumento.getAbsolutePath() + "_temp" + i);
								// 5. Cargamos datos en la plantilla del informe/listado
								TraductorDePlantillas.traducirDatos(tickets.get(i), fileDocumento, tipoDoc);
								print(plantillaCargada, datosImpresion, fileDocumento, nombrePlantilla);
								if (fileDocumento != null && fileDocumento.exists()) {
									fileDocumento.delete();
								}
							}
						} catch (Error e) {
							e.printStackTrace();
							LogDatisa.getLoggerAplicacion().error("Error en la carga de documentos con los tickets", e);
						}
					} else {
						// Other types go to "_temp", print, delete.
						fileDocumento = new File(fileDocumento.getAbsolutePath() + "_temp");
						
						TraductorDePlantillas.traducirDatos(aux, fileDocumento, tipoDoc);
						try {
							print(plantillaCargada, datosImpresion, fileDocumento, nombrePlantilla);

							if (fileDocumento != null && fileDocumento.exists()) {
								fileDocumento.delete();
							}
						} catch (ExcepcionLectorSAX e) {
							e.printStackTrace();
							LogDatisa.getLoggerAplicacion().error("Error SAX", e);
						}
					}

				} catch (Exception ex) {
					LogDatisa.getLoggerAplicacion().error("Error en la impresion del documento: " + ex.getMessage());
					LogDatisa.getLoggerAplicacion().error(ex);

				}
			}

			// Same end as the other thread.
			if (!FuncionServidor.this.hiloImpresionDInformes.hasImpresion()) {
				FuncionServidor.this.hiloImpresionDInformes.interrupt();
			}
		}

		private int count(String str, String substr) {
			int count = 0;
			int lastIndex = 0;

			// Counts separate matches: "aaaa" with "aa" gives 2.
			while (lastIndex != -1) {

				lastIndex = str.indexOf(substr, lastIndex);

				if (lastIndex != -1) {
					count++;
					lastIndex += substr.length();
				}
			}
			return count;
		}

		/** Abre el fichero en el hilo de la interfaz: en GTK, Desktop.open desde un hilo de impresión no vuelve. */
		private void abrirDesdeLaInterfaz(final File fichero) {
			org.eclipse.swt.widgets.Display.getDefault().asyncExec(() -> {
				try {
					Desktop.getDesktop().open(fichero);
				} catch (Exception e) {
					LogDatisa.getLoggerAplicacion().error("No se pudo abrir " + fichero + ": " + e.getMessage());
				}
			});
		}

		private String load(File aux) throws FileNotFoundException, IOException {
			String everything = "";
			BufferedReader br = new BufferedReader(new FileReader(aux));
			try {
				StringBuilder sb = new StringBuilder();
				String line = br.readLine();

				while (line != null) {
					sb.append(line);
					// Each line ends with a separator.
					sb.append(System.lineSeparator());
					line = br.readLine();
				}
				everything = sb.toString();
			} finally {
				br.close();
			}
			return everything;
		}

		private void print(Documento plantillaCargada, DatosImpresion datosImpresion,	File fileDocumento, String nombrePlantilla) throws ExcepcionLectorSAX, IOException 
		{
			LogDatisa.getLoggerAplicacion().info("INICIO - print()");
			LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Imprimiendo Documento", TipoLog.INFO));
			
			// Rellenar datos que faltan de la plantilla cargada
			if (plantillaCargada.getTipo()==TipoDocumento.Etiqueta)
			{
				// Realizamos las preguntas necesarias para el documento
				VentanaImpresionEtiquetas ventana = new VentanaImpresionEtiquetas(plantillaCargada, datosImpresion.nombreImpresora);
				// Labels ask for the first label.
				ventana.lanzar();
				plantillaCargada.setEtiquetaInicial(ventana.getEtiquetaInicial());
			}
			
			// Leer los datos del documento a imprimir
			LectorSAXDatos lector = new LectorSAXDatos(plantillaCargada, fileDocumento.getAbsolutePath());
			
			// Realizar la impresion del documento
			if (datosImpresion.firmaPDF!=null || (datosImpresion.nombreImpresora != null && datosImpresion.nombreImpresora.equals("Previsualizar")))
			{
				// PDF for signing or preview, to the destination or a temp file.
				if (datosImpresion.rutaDestino!=null)
					plantillaCargada.setDestino(new DestinoFichero(datosImpresion.rutaDestino));
				else
				{
					File tempFile = File.createTempFile(nombrePlantilla, Long.toString(System.currentTimeMillis()) + ".pdf");
					plantillaCargada.setDestino(new DestinoFichero(tempFile.getAbsolutePath()));
				}
				
				Optional<SessionWebServicesDatisa> sesion = null;
				try
				{
					sesion = DatisaWebServicesUtilities.getInstance(VariablesGlobales.S_DOMINIO, VariablesGlobales.S_EMPRESA, VariablesGlobales.S_USUARIO_ACCIONES, VariablesGlobales.S_PASSWORD_ACCIONES, Aplicacion.getInstante().getConexion().getServidorConexion(), VariablesGlobales.S_PUERTO_SERVIDOR_WEB);
				}
				catch(Exception e)
				{
					// Without a session the writer still runs.
					sesion = Optional.empty();
					LogDatisa.getLoggerAplicacion().error("Error al Iiciar sesi\u00f3n", e);
					LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error al iniciar sesi\u00f3n", TipoLog.ERROR));
				}
				
				EscritorPDF escritorPDF = new EscritorPDF(plantillaCargada, sesion);
				escritorPDF.iniciar(lector, datosImpresion.nombreImpresora);
				
				// "true" signs the output.
				if (datosImpresion.firmaPDF!=null && datosImpresion.firmaPDF.equals("true"))
				{
					try
					{
						LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Firmando documento", TipoLog.INFO));
						synchronized (SignData.class) 
						{
							SignData.signPDF(datosImpresion.certificado, datosImpresion.password, "", plantillaCargada.getDestino().getRutaDestino(), System.getProperty("user.home") + File.separator + Ruta.obtenerRuta());
						}
					}
					catch(Exception e) 
					{
						LogDatisa.getLoggerAplicacion().error("Error firmando el PDF " + plantillaCargada.getDestino().getRutaDestino() + ": " + e.getLocalizedMessage());
					}
				}
				else if (datosImpresion.rutaDestino != null && datosImpresion.rutaDestino != plantillaCargada.getDestino().getRutaDestino())
				{
					try {
						File destFile = new File(datosImpresion.rutaDestino);
						if (destFile.exists())
							es.altenor.utils.FileUtils.removeFile(datosImpresion.rutaDestino);
						
						es.altenor.utils.FileUtils.renameFile(plantillaCargada.getDestino().getRutaDestino(),
								datosImpresion.rutaDestino);
					} catch (IOException ioe) {
						LogDatisa.getLoggerAplicacion().error("Error al eliminar o renombrar el fichero", ioe);
						LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error al eliminar o renombrar el fichero", TipoLog.ERROR));
					}
				}
				
				LogDatisa.getLoggerAplicacion().debug("Comprobando direccionEmail: " + datosImpresion.direccionEmail);
				LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Enviando email", TipoLog.INFO));
				// Emails destination or output.
				if (datosImpresion.direccionEmail != null) {
					LogDatisa.getLoggerAplicacion().debug("Se procedera a enviar el email");
					String from = "";
					String to = datosImpresion.direccionEmail.trim();
					String subject = datosImpresion.asuntoEmail;
					String body = datosImpresion.cuerpoEmail;
					String attachment = null;
					if (datosImpresion.rutaDestino == null) 
						attachment = plantillaCargada.getDestino().getRutaDestino();
					else 
						attachment = datosImpresion.rutaDestino;

					if (Email.activado) 
					{
						Email.sendEmail(to, subject, body, attachment, false);
					} 
					else 
						FuncionesCorreo.enviarAdjunto(from, to, body, subject,attachment);
				}
				
				// Opens only unsigned PDFs.
				boolean abrirPDF = datosImpresion.firmaPDF == null;
				if(abrirPDF && Desktop.isDesktopSupported())
					Desktop.getDesktop().open(new File(plantillaCargada.getDestino().getRutaDestino()));
				
				escritorPDF.eliminarTemporales();
			}
			else if (datosImpresion.nombreImpresora != null && datosImpresion.nombreImpresora.equals("HojaCalculo"))
			{
				if (datosImpresion.rutaDestino!=null)
					plantillaCargada.setDestino(new DestinoFichero(datosImpresion.rutaDestino));
				else
				{
					// Spreadsheets copy the template first.
					String ficheroDestino = Aplicacion.getInstante().getCache_impre() + System.currentTimeMillis() + "_" + plantillaCargada.getDocumentoXLS();
					FuncionesFicheros.copiarFicheroFast(Aplicacion.getInstante().getPlantillas() + plantillaCargada.getDocumentoXLS(), ficheroDestino);
					plantillaCargada.setDestino(new DestinoFichero(ficheroDestino));
				}
				
				EscritorXLS escritorXLS = new EscritorXLS(plantillaCargada);
				escritorXLS.iniciar(lector, datosImpresion.nombreImpresora);
				if(Desktop.isDesktopSupported())
				{
					// Opened on the UI thread.
					abrirDesdeLaInterfaz(new File(plantillaCargada.getDestino().getRutaDestino()));
				}
				escritorXLS.eliminarTemporales();
			}
			else if (datosImpresion.nombreImpresora != null && datosImpresion.nombreImpresora.equals("DocumentoDOC"))
			{
				if (datosImpresion.rutaDestino!=null)
					plantillaCargada.setDestino(new DestinoFichero(datosImpresion.rutaDestino));
				else
				{
					// Same for documents.
					String ficheroDestino = Aplicacion.getInstante().getCache_impre() + System.currentTimeMillis() + "_" + plantillaCargada.getDocumentoDOC();
					FuncionesFicheros.copiarFicheroFast(Aplicacion.getInstante().getPlantillas() + plantillaCargada.getDocumentoDOC(), ficheroDestino);
					plantillaCargada.setDestino(new DestinoFichero(ficheroDestino));
				}
				
				EscritorDOC escritorDOC = new EscritorDOC(plantillaCargada);
				escritorDOC.iniciar(lector, datosImpresion.nombreImpresora);
				if(Desktop.isDesktopSupported())
				{
					abrirDesdeLaInterfaz(new File(plantillaCargada.getDestino().getRutaDestino()));
				}
				escritorDOC.eliminarTemporales();
			}
			else
			{
				// Landscape prints via PDF with tray.
				if (plantillaCargada.isApaisado())
				{
					LogDatisa.getLoggerAplicacion().info("Documento apaisado");
					if (datosImpresion.rutaDestino!=null)
						plantillaCargada.setDestino(new DestinoFichero(datosImpresion.rutaDestino));
					else
					{
						File tempFile = File.createTempFile(nombrePlantilla, Long.toString(System.currentTimeMillis()) + ".pdf");
						plantillaCargada.setDestino(new DestinoFichero(tempFile.getAbsolutePath()));
					}
					
					Optional<SessionWebServicesDatisa> sesion = null;
					try
					{
						sesion = DatisaWebServicesUtilities.getInstance(VariablesGlobales.S_DOMINIO, VariablesGlobales.S_EMPRESA, VariablesGlobales.S_USUARIO_ACCIONES, VariablesGlobales.S_PASSWORD_ACCIONES, Aplicacion.getInstante().getConexion().getServidorConexion(), VariablesGlobales.S_PUERTO_SERVIDOR_WEB);
					}
					catch(Exception e1)
					{
						sesion = Optional.empty();
						LogDatisa.getLoggerAplicacion().error("Error al Iniciar sesi\u00f3n", e1);
						LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error al iniciar sesi\u00f3n", TipoLog.ERROR));
					}
					
					EscritorPDF escritorPDF = new EscritorPDF(plantillaCargada, sesion);
					escritorPDF.iniciar(lector, datosImpresion.nombreImpresora);
					
					if (datosImpresion.rutaDestino!=null)
					{
						try {
							// fichero que se va a mover al destino indicado
							File destFile = new File(datosImpresion.rutaDestino);

							// borramos el fichero destino si existe
							if (destFile.exists())
								es.altenor.utils.FileUtils.removeFile(datosImpresion.rutaDestino);
							// movemos el temporal al ruta indicada
							es.altenor.utils.FileUtils.renameFile(plantillaCargada.getDestino().getRutaDestino(), datosImpresion.rutaDestino);
						} catch (IOException  ioe) {
							LogDatisa.getLoggerAplicacion().error("Error moviendo fichero " + plantillaCargada.getDestino().getRutaDestino() + " a " + datosImpresion.rutaDestino);
							LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error moviendo el fichero " + plantillaCargada.getDestino().getRutaDestino() + " a " + datosImpresion.rutaDestino, TipoLog.ERROR));
						}
					}
					
					// Printed with the series setting.
					escritorPDF.serie = "64";
					escritorPDF.imprimirPDF(plantillaCargada.getDestino().getRutaDestino(), datosImpresion.nombreImpresora, datosImpresion.bandeja);
					escritorPDF.eliminarTemporales();
				}
				else
				{
					Optional<SessionWebServicesDatisa> sesion = null;
					try
					{
						sesion = DatisaWebServicesUtilities.getInstance(VariablesGlobales.S_DOMINIO, VariablesGlobales.S_EMPRESA, VariablesGlobales.S_USUARIO_ACCIONES, VariablesGlobales.S_PASSWORD_ACCIONES, Aplicacion.getInstante().getConexion().getServidorConexion(), VariablesGlobales.S_PUERTO_SERVIDOR_WEB);
					}
					catch(Exception e)
					{
						sesion = Optional.empty();
						LogDatisa.getLoggerAplicacion().error("Error al Iniciar sesi\u00f3n", e);
						LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error al inicar sesi\u00f3n", TipoLog.ERROR));
					}
					
					// Portrait prints via GDI with DPI and tray.
					EscritorGDI escritorGDI = new EscritorGDI(plantillaCargada, sesion);
					escritorGDI.setDpi(datosImpresion.dpi);
					es.altenor.informes.controlador.funciones.FuncionesGraficas.nombreImpresora = datosImpresion.nombreImpresora;
					LogDatisa.getLoggerAplicacion().info("Iniciamos EscritorGDI");
					escritorGDI.iniciar(lector, datosImpresion.nombreImpresora, datosImpresion.bandeja);
					
					escritorGDI.eliminarTemporales();
				}
			}
		}
	}
	
	public void arbolDeNavegacion(String id_plantilla, String strTreeNavigation, String strTreeNavListaItems)
	{
		// Tree folder under the user's home.
		String ruta = System.getProperty("user.home") + File.separator + Ruta.obtenerRuta() + File.separator + "arbolNavegacion";
		String ficheroZIP = ruta + File.separator + strTreeNavigation;
		String elementos = ruta + File.separator + strTreeNavigation + ".xml";
		File dirConDatosDeArbolDeNavegacion = null;
		
		// creamos la ruta donde se guardará el archivo con las imagenes de los items
		File rutaArbol = new File(ruta);
		// si la ruta ya existe
		if (rutaArbol.exists()) {
			// vaciamos el directorio para volver a generarlo
			FuncionesFicheros.clearFolder(rutaArbol.getPath());
		}
		// Cleared and recreated.
		rutaArbol.mkdir();
		
		dirConDatosDeArbolDeNavegacion = new File(ruta+File.separator+strTreeNavigation);
		dirConDatosDeArbolDeNavegacion.mkdir();
		
		// Se obtiene un fichero ZIP que contiene informacion sobre el arbol de navegacion
		if (!id_plantilla.equals(""))
		{
			String strNombreZipPlantilla = null;
			
			try {
				LogDatisa.getLoggerAplicacion().info("Descargando " + ruta + strTreeNavigation + ".zip");
				// Optional template archive.
				strNombreZipPlantilla = GestorSeguridad.getInstancia().recibirFichero(Integer.parseInt(id_plantilla), ruta, strTreeNavigation + ".zip");
				LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Descargado " + ruta + strTreeNavigation + ".zip", TipoLog.INFO));
			} catch (Exception e) {
				LogDatisa.getLoggerAplicacion().error("Error al descargar el fichero adjunto del \u00e1rbol de navegaci\u00f3n del servidor de seguridad", e);
				LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error al descargar el fichero adjunto del \u00e1rbol de navegaci\u00f3n del servidor de seguridad", TipoLog.ERROR));
				
				FuncionesGraficas.mensajeExcepcion("Error al descargar el fichero adjunto del \u00e1rbol de navegaci\u00f3n del servidor de seguridad");
				return;
			}
			
			if(strNombreZipPlantilla.endsWith(".zip"))
			{
				// Descomprimimos el fichero
				FuncionesFicheros.descomprimirFicheroZipEnRuta(ficheroZIP+".zip", ficheroZIP);			
				
				// Obtenemos la ruta al directorio en el cual se ha descomprimido el fichero
				dirConDatosDeArbolDeNavegacion = new File(ruta+File.separator+strTreeNavigation);
				// First XML name is stored.
				File[] ficheros = dirConDatosDeArbolDeNavegacion.listFiles();
				for(File f: ficheros){
					if (f.getName().contains(".xml")){
						arbolDeNavegacion = f.getPath();
						break;
					}
				}
			}
		}
		
		// Se obtiene un fichero XML que contiene informacion sobre los items del arbol de navegacion
		try {
			// Items list is required.
			LogDatisa.getLoggerAplicacion().info("Descargando " + ruta + strTreeNavigation + ".xml");
			GestorSeguridad.getInstancia().recibirFichero(Integer.parseInt(strTreeNavListaItems), ruta, strTreeNavigation + ".xml");
			LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Descargado " + ruta + strTreeNavigation + ".xml", TipoLog.INFO));
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error al descargar los elementos del \u00e1rbol de navegaci\u00f3n del servidor de seguridad", e);
			LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error al descargar los elementos del \u00e1rbol de navegaci\u00f3n del servidor de seguridad", TipoLog.ERROR));
			
			FuncionesGraficas.mensajeExcepcion("Error al descargar los elementos del \u00e1rbol de navegaci\u00f3n del servidor de seguridad");
			return;
		}
		
		LogDatisa.getLoggerAplicacion().info("Ejecutamos el Arbol de Navegaci\u00f3n");

		// Hidden shell for JavaFX.
		final Shell shellBuscador = new Shell();
		final FXCanvas fxCanvas = new FXCanvas(shellBuscador, SWT.NONE) {
			public Point computeSize(int wHint, int hHint, boolean changed) {
				getScene().getWindow().sizeToScene();
				int width = (int) getScene().getWidth();
				int height = (int) getScene().getHeight();
				return new Point(width, height);
			}
		};
		LogDatisa.getLoggerAplicacion().info("ya hemos creado el fxcanvas");
		Group group = new Group();
		Scene scene = new Scene(group, Color.rgb(shellBuscador.getBackground().getRed(), shellBuscador.getBackground().getGreen(), shellBuscador.getBackground().getBlue()));
		LogDatisa.getLoggerAplicacion().info("ya hemos creado el group");
		try {
			fxCanvas.setScene(scene);
		} catch (Error e) {
			e.printStackTrace();
		}
		try {
			GestorSeguridad.getInstancia().getIdSesion();	
			
            // Tree and items given to the editor.
            ConfiguradorDeArbolFX.setDatos(dirConDatosDeArbolDeNavegacion.getPath()+File.separator+"arbol.xml", elementos);
			
			final Conexion appConexion = Aplicacion.getInstante().getConexion();
			LanzadorArbolFX.arrancaArbol(DatisaWebServicesUtilities.getInstance(appConexion.getDominioConexion(), 
					VariablesGlobales.S_EMPRESA, appConexion.getUsuarioConexion(), "", appConexion.getServidorConexion(),
					appConexion.getPuerto2Conexion()));
			
			// Enviamos al servidor el evento 119
			Evento evento = new Evento();
			evento.setId(ConstantesEventos.EVENTO_EDITAR_TREE_NAVIGATION);
			// Changes are zipped and the name sent; else empty.
			if (ConfiguradorDeArbolFX.seHaModificadoUnaVez) {
				evento.setNombreFichero(strTreeNavigation);
					
				
				try {
										
					// Eliminamos el fichero ZIP por si ya existia
					Files.deleteIfExists(java.nio.file.FileSystems.getDefault().getPath(ficheroZIP+".zip"));
					// El nuevo lo creamos
					Ficheros.pack(ficheroZIP, ficheroZIP+".zip");
					
				} catch (IOException e) {
					LogDatisa.getLoggerAplicacion().error("Error al comprimir el fichero " + ficheroZIP, e);
					LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error al comprimir el fichero " + ficheroZIP, TipoLog.ERROR));
					
					FuncionesGraficas.mensajeExcepcion("No se han podido guardar los cambios en el servidor");
					return;
				}
			} else {
				evento.setNombreFichero("");
			}
			
			evento.setIniciaBucleComunicacion(true);
			evento.lanzar();

		} catch (Exception e) {
			MessageBox aviso = new MessageBox(shellBuscador, SWT.ICON_ERROR | SWT.OK);
			// Errors show the root cause.
			Throwable p = org.apache.commons.lang3.exception.ExceptionUtils.getRootCause(e);
			aviso.setMessage(p.getLocalizedMessage());
			aviso.open();
			e.printStackTrace();
		}
	}
	
	public void colocaFocoGrid(String Fila, String Columna)
	{
		int fila, columna;
		try
		{
			fila = Integer.parseInt(Fila);
			columna = Integer.parseInt(Columna);
			// The first table in the shell takes the focus.
			Control[] listaControles = GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell().getChildren();	
			for (Control c: listaControles)
			{
				if (!c.isDisposed() && c.getData() instanceof CustomTable)
				{
					CustomTable ct = (CustomTable)c.getData();
					ct.colocaFocoGrid(fila, columna);
					break;
				}				
			}
		}
		catch(NumberFormatException e)
		{
			LogDatisa.getLoggerAplicacion().error("Error al parsear el valor de Fila o Columna a entero " + Fila + " " + Columna, e);
		}
		catch(Exception e)
		{
			LogDatisa.getLoggerAplicacion().error("Error en ColocaFocoGrid ", e);
		}
	}

	/**
	 * Genera una hoja de cálculo a partir de los datos en xml y el idDocXLS que
	 * baja del servidor.
	 */
	public void xml2xls(String idDocumentoXML, String idDocumentoXLS, String idDocumentoXLSX) {
		LogDatisa.getLoggerAplicacion().info("Descargando fichero XML y plantilla XLS/XLSX");
		LogDatisa.getLoggerMetricad()
				.info(MetricadMgr.getInstance().generarStringLog("Descargando fichero XML y plantilla XLS/XLSX",
						TipoLog.INFO));
		try {
			// Parse errors show their message.
			int idXLSX = Integer.parseInt(idDocumentoXLSX);
			int idXLS = Integer.parseInt(idDocumentoXLS);
			int idXML = Integer.parseInt(idDocumentoXML);

			// Comprobar si existen datos o plantilla
			comprobacionDeErrores(idXLSX, idXLS, idXML);

			// Checks whether the system handles XLSX.
			boolean esXLSX = detectaSiEsXLSX();

			LogDatisa.getLoggerAplicacion().info("El sistema reconoce XLSX? " + esXLSX);

			// descargar el documento XML de datos
			String nombreXML = descargarDocumento(idDocumentoXML, null);
			// Data file in the print cache.
			String ficheroXML = Aplicacion.getInstante().getCache_impre() + nombreXML;
			LogDatisa.getLoggerAplicacion().info("XML de datos " + ficheroXML);

			// descargar/obtener el fichero EXCEL
			String ficheroExcel = Aplicacion.getInstante().getCache_impre()
					+ obtenerFicheroExcel(idDocumentoXLS, idDocumentoXLSX, esXLSX, nombreXML.replace(".", "_"));
			LogDatisa.getLoggerAplicacion().info("Plantilla Excel " + ficheroExcel);

			// genera la hoja Excel
			XML2XLS.xml2xls(ficheroExcel, ficheroXML);

			// ejecuta el fichero que se acaba de generar
			Desktop.getDesktop().open(new File(ficheroExcel));

		} catch (java.lang.IllegalArgumentException e) {
			LogDatisa.getLoggerMetricad().error(
					MetricadMgr.getInstance().generarStringLog("Error en parseo de parámetros", TipoLog.ERROR));
			LogDatisa.getLoggerAplicacion().error(e.getMessage(), e);
			MessageBox aviso = new MessageBox(GestorPantallas.getInstance().getShellVentanaEscritorio(),
					SWT.ICON_ERROR | SWT.OK);
			aviso.setMessage(e.getMessage());
			aviso.open();
		} catch (Exception e) {
			String mensaje = "Error en la generación del fichero xls, consultar log para más detalles ";
			LogDatisa.getLoggerAplicacion().error("Error en la generación del fichero xls ", e);
			LogDatisa.getLoggerMetricad().error(
					MetricadMgr.getInstance().generarStringLog("Error en la generación del fichero xls", TipoLog.ERROR));
			MessageBox aviso = new MessageBox(GestorPantallas.getInstance().getShellVentanaEscritorio(),
					SWT.ICON_ERROR | SWT.OK);
			aviso.setMessage(mensaje);
			aviso.open();
		} catch (java.lang.Error e) {
			// Errors are printed.
			e.printStackTrace();
		}

	}

	/**
	 * Mensajes a mostrar dependiendo el fallo que se haya producido
	 * 
	 * @param idXLSX
	 * @param idXLS
	 * @param idXML
	 * @throws IllegalArgumentException
	 */
	private void comprobacionDeErrores(int idXLSX, int idXLS, int idXML) throws IllegalArgumentException {
		// No template only logs.
		if ((idXLSX == 0) && (idXLS == 0)) {
			LogDatisa.getLoggerAplicacion().error("No existe plantilla de ningún tipo, creamos excel en blanco");
		}
		// No XML data stops.
		if (idXML == 0)
			throw new IllegalArgumentException("No existen datos en formato XML");

	}

	/**
	 * Obtenemos el fichero Excel descargando la plantilla xls o xlsx
	 * 
	 * @param idDocumentoXLS
	 * @param idDocumentoXLSX
	 * @param esXLSX
	 * @param prefijoNombreFicheroResultante
	 * @return
	 * @throws Exception
	 */
	private String obtenerFicheroExcel(String idDocumentoXLS, String idDocumentoXLSX, boolean esXLSX,
			String prefijoNombreFicheroResultante) throws Exception {
		String nombreFichero;
		int idXLSX = Integer.parseInt(idDocumentoXLSX);
		Random rand = new Random();
		// A random number from 10000 to 99999.
		int randomNum = 10000 + rand.nextInt((99999 - 10000) + 1);
		// Nombre temporal comun a entornos linux y windows
		nombreFichero = prefijoNombreFicheroResultante + randomNum;
		if (esXLSX == false) {
			nombreFichero += ".xls";
			descargarDocumento(idDocumentoXLS, nombreFichero);
		} else if (idXLSX == 0) {
			// Falls back to XLS.
			LogDatisa.getLoggerAplicacion().error("Plantilla XLSX inexistente, procedemos a usar la plantilla xls ");
			nombreFichero += ".xls";
			LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance()
					.generarStringLog("Plantilla XLSX inexistente, procedemos a usar la plantilla xls", TipoLog.ERROR));
			descargarDocumento(idDocumentoXLS, nombreFichero);
		} else {
			nombreFichero += ".xlsx";
			descargarDocumento(idDocumentoXLSX, nombreFichero);
		}
		return nombreFichero;
	}

	/**
	 * Detectar extensiones .xlsx en el sistema
	 * 
	 * @return
	 */
	private boolean detectaSiEsXLSX() {
		if (InformacionSistema.esSOMac()) {
			return true;
		}
		try {
			// define the command to run
			Process p = Runtime.getRuntime().exec(new String[] { "cmd.exe", "/c", "assoc", ".xlsx" });
			// get the result of the command
			BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
			// Any output means support.
			String extensionType = input.readLine();
			// close the input stream
			input.close();
			if (extensionType != null) {
				return true;
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
		return false;
	}

	/**
	 * Descarga un documento del servidor a la caché de impresión
	 * 
	 * @param idDocumentoXML
	 * @param nombreFichero
	 * @throws Exception
	 */
	private String descargarDocumento(String idDocumentoXML, String nombreFichero) throws Exception {
		// Downloads to the print cache.
		return GestorSeguridad.getInstancia().recibirFichero(Integer.parseInt(idDocumentoXML),
				Aplicacion.getInstante().getCache_impre(), nombreFichero);
	}

	public void creaSesion(String empresa) {
		VariablesGlobales.S_EMPRESA = empresa;
		VariablesGlobales.S_PUERTO_SERVIDOR_WEB = Aplicacion.getInstante().getConexion().getPuerto2Conexion();
		String IP = Aplicacion.getInstante().getConexion().getServidorConexion();
		MetricadMgr.getInstance().setEmpresa(empresa);
		// Asks for the background image.
		solicitarImgFondoEmpr(empresa);

		// Loads the search box.
		cargarBuscadorEnToolbar();

		String pathFondo = Aplicacion.getInstante().getCachePantallas() + File.separator + empresa + "_fondo";
		File fichFondo = new File(pathFondo);
		try {
			// Opens a session for the company.
			DatisaWebServicesUtilities.getInstance(VariablesGlobales.S_DOMINIO, empresa.toLowerCase(),
					VariablesGlobales.S_USUARIO_ACCIONES, VariablesGlobales.S_PASSWORD_ACCIONES, IP,
					VariablesGlobales.S_PUERTO_SERVIDOR_WEB);

			// aplica la imagen de fondo
			if (fichFondo.exists()) {
				// Applies the background if present.
				FuncionesGraficas.aplicarImagenEscritorio(pathFondo);
			}
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error al iniciar sesión", e);
			LogDatisa.getLoggerMetricad()
					.error(MetricadMgr.getInstance().generarStringLog("Error al iniciar sesión", TipoLog.ERROR));
		}

	}

	/**
	 * Solicita al servidor la imagen de fondo de la empresa
	 */
	private void solicitarImgFondoEmpr(String empresa) {
		Evento evento = new Evento();
		// Asks before other requests.
		evento.setPeticionPrevia(true);
		evento.setNombreFichero(empresa + "_fondo");
		evento.setId(ConstantesEventos.EVENTO_SOLICITAR_IMG_FONDO_EMPR);
		evento.lanzar();
	}

	public void agregaImpresorasCaracter(NodeList nodeListImpresoras) {
		String rutaDispositivosXML = Aplicacion.getInstante().getRutaHome() + "dispositivos.xml";
		boolean existenImprCaracter = false;
		if (Aplicacion.dispositivos.getDispositivos() != null) {
			// Existen impresoras caracter
			for (Dispositivo disp : Aplicacion.dispositivos.getDispositivos()) {
				// Existing character printers skip adding.
				if (disp.getDescripcion().contains("[s32_caracter]")) {
					existenImprCaracter = true;
					break;
				}
			}
		}

		if (!existenImprCaracter) {
			Node node;
			for (int i = 0; i < nodeListImpresoras.getLength(); i++) {
				node = nodeListImpresoras.item(i);
				NamedNodeMap atributos = node.getAttributes();
				if (atributos != null) {
					Node nodoAuxiliar = null;
					LinkedHashMap<String, String> parametro = new LinkedHashMap<String, String>();

					for (int index = 0; index < atributos.getLength(); index++) {
						nodoAuxiliar = atributos.item(index);
						parametro.put(nodoAuxiliar.getNodeName(), nodoAuxiliar.getNodeValue());
					}

					// Creación impresora secuencia
					String descripcion = parametro.get("descripcion");
					String tipo = "Impresora carácter (Secuencias)";
					String tipoConexion = "Dispositivo RAW";
					String nombrePuertoSerie = "Ninguno";
					String dispositivoRAW = parametro.get("dispositivo_raw");
					// Pages and columns from attributes.
					int lineasPagina = Integer.parseInt(parametro.get("lineas_por_pagina"));
					int columnasPagina = Integer.parseInt(parametro.get("columnas_por_pagina"));

					// Sequences split by commas.
					ArrayList<String> inicioDocumento = obtenerSecuencias(parametro.get("inicio_documento"));
					ArrayList<String> inicioPagina = obtenerSecuencias(parametro.get("inicio_pagina"));
					ArrayList<String> inicioLinea = obtenerSecuencias(parametro.get("inicio_linea"));
					ArrayList<String> finLinea = obtenerSecuencias(parametro.get("fin_linea"));
					ArrayList<String> finPagina = obtenerSecuencias(parametro.get("fin_pagina"));
					ArrayList<String> finDocumento = obtenerSecuencias(parametro.get("fin_documento"));
					Dispositivo dispositivo = new Dispositivo(descripcion, tipo, tipoConexion, nombrePuertoSerie, null,
							dispositivoRAW, "", "");

					DispositivoSecuencias impresoraSecuencia = new DispositivoSecuencias(dispositivo, lineasPagina,
							columnasPagina, "");
					impresoraSecuencia.setInicioDocumento(inicioDocumento);
					impresoraSecuencia.setInicioPagina(inicioPagina);
					impresoraSecuencia.setInicioLinea(inicioLinea);
					impresoraSecuencia.setFinLinea(finLinea);
					impresoraSecuencia.setFinDocumento(finDocumento);
					impresoraSecuencia.setFinPagina(finPagina);
					dispositivo = impresoraSecuencia;

					// Added to the list.
					Aplicacion.dispositivos.agregarDispositivo(dispositivo);
				}
			}
			// Guardar dispositivo y cargar en memoria el fichero
			Aplicacion.dispositivos.grabarXML(rutaDispositivosXML);
			// Saved and reloaded.
			Aplicacion.dispositivos = TrataXMLDispositivos.cargarDispositivosXML(rutaDispositivosXML);
		}
	}

	private ArrayList<String> obtenerSecuencias(String secuencias) {
		ArrayList<String> listaSecuencias = new ArrayList<String>();
		// "a,b" gives two items.
		listaSecuencias.addAll((Arrays.asList(secuencias.split(","))));

		return listaSecuencias;
	}

	/**
	 * Imprime un pdf con el jar dPDFPrint.jar.
	 * 
	 * @param documento
	 * @param impresora
	 */
	public void imprimirListadoMejorado(String documento, String impresora) {
		// Runs the PDF printer jar with "null" as tray.
		String[] comando = new String[] { "java", "-jar", "lib" + File.separator + "dPDFPrint.jar", "-d", documento,
				"-p", impresora, "-b", String.valueOf((Object) null) };
		Runtime runtime = Runtime.getRuntime();
		try {
			runtime.exec(comando);
		} catch (IOException e) {
			LogDatisa.getLoggerAplicacion().error("Hubo un error al ejecutar el dPDFPrin.jar -> " + e);
		}
	}

	private void descargarJsonOpcionesBuscador() {
		// Iniciar descarga json tipos buscador
		Evento evento = new Evento();
		evento.setNombreFichero("dm00OpcionesBuscador.json");
		// Requests the search options file.
		evento.setPeticionPrevia(true);
		evento.setId(ConstantesEventos.EVENTO_SOLICITAR_FICHERO);
		evento.lanzar();
	}

	private void cargarBuscadorEnToolbar() {
		MenuPrincipal menuPrincipal = GestorPantallas.getInstance().getVentanaEscritorio().getMenuPrincipal();
		// Only on the lazy menu bar.
		if (menuPrincipal instanceof BarraMenuLazyLoad) {
			buscador = new Buscador(((BarraMenuLazyLoad) menuPrincipal).getBarraToolbar());
			existeBuscador = true;
		}
	}

	public void enviarParamsBuscador() {
		Evento evento = new Evento();
		// Sends the search choice.
		evento.setPeticionPrevia(true);
		evento.setOpcionSeleccionada(buscador.getOpcionSeleccionada());
		evento.setIdEntidadErp(buscador.getEntidadSeleccionada());
		evento.setRowId(buscador.getRowIdSeleccionado());
		evento.setId(ConstantesEventos.EVENTO_PARAMS_BUSCADOR);
		evento.lanzar();
	}

	private void quitarBuscador() {
		// Removes the search box.
		if (buscador != null) {
			buscador.quitarBuscador();
			existeBuscador = false;
		}
	}

	public void deshabilitarBuscador() {
		// Disables once.
		if (buscador != null && buscadorHabilitado && existeBuscador) {
			buscador.deshabilitarBuscador();
			buscadorHabilitado = false;
		}
	}

	public void habilitarBuscador() {
		// Enables once.
		if (buscador != null && !buscadorHabilitado && existeBuscador) {
			buscador.habilitarBuscador();
			buscadorHabilitado = true;
		}
	}

	public boolean crearDirectorioCliente(String ruta) {
		File directorio = new File(ruta);
		if (!directorio.exists()) {
			if (directorio.mkdirs()) {
				LogDatisa.getLoggerAplicacion().info("Directorio creado");
				return true;
			} else {
				LogDatisa.getLoggerAplicacion().error("Error al crear directorio");
				return false;
			}
		} else {
			// Existing folders can be overwritten.
			String mensaje = "El nombre de la legalización ya existe. Se sobrescribirán los datos";
			int iRespuesta = FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Información", mensaje,
					SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			if (iRespuesta == SWT.YES) {
				// Only files are deleted.
				for (File file : directorio.listFiles()) {
					if (!file.isDirectory()) {
						file.delete();
					}
				}
				return true;
			} else {
				return false;
			}
		}
	}

	public void renombrarHeaderGridDinamicamente(String pantalla, String nombreGrid, String nombreColumnas,
			String nombreColumnasNuevas) {
		pantalla = FuncionesCadenas.quitarSufijo(pantalla);
		CustomPantallaAplicaion customPantalla = GestorPantallas.getInstance().getPantalla(pantalla);
		if (customPantalla instanceof CustomShell) {
			CustomShell customShell = (CustomShell) customPantalla;
			HashMap<String, Widget> hmControl = customShell.getHashMapControlesPorNombre();
			Widget widgetControl = hmControl.get(nombreGrid);
			if (widgetControl instanceof Control) {
				Control control = (Control) widgetControl;
				if (control instanceof Table) {
					CustomTable customTable = (CustomTable) ((Table) control).getData();
					customTable.setCabeceraOscura(true);
					// Names paired by position.
					String[] columnasAnt = nombreColumnas.split(",");
					String[] columnasNuevas = nombreColumnasNuevas.split(",");
					for (int i = 0; i < columnasAnt.length; i++) {
						int index = ((CustomTable) control.getData()).getIndexColumnByName(columnasAnt[i]);
						// Renamed only on exact match.
						if (customTable.getColumnaByIndex(index).getNombre().equals(columnasAnt[i])) {
							customTable.getColumnaByIndex(index).getColumna().setText(columnasNuevas[i]);
						}
					}
					// Grid refreshed.
					FuncionesGraficas.aplicarGrid(customTable);
				}
			}
		}
	}
}
