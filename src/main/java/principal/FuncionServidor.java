package principal;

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

public class FuncionServidor {
	private static final boolean B_DEBUG = false;	// Para compilar excluyendo determinadas operaciones

	private String ULT_PANTALLA = null;		// Nombre completo de la última pantalla correcta 
	
	String arbolDeNavegacion = null;
	
	public static AtomicBoolean watcherActivado = new AtomicBoolean(false);


	// Atributos para el buscador web
	private Buscador buscador = null;
	
	private boolean buscadorHabilitado = true;
	
	private boolean existeBuscador = false;	
	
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
	
	private HiloImpresionCustomReports hiloImpresionCustomReports = new HiloImpresionCustomReports();
	private HiloImpresionDInformes hiloImpresionDInformes = new HiloImpresionDInformes();
	
	private static final String STR_VALOR_PROTEGIDO = "-N/A-";
	private static final String STR_VALOR_PROTEGIDO_CORTO = "-";
	private static final int I_LOGITUD_CODIGO_CONFIRMACION_DEFECTO = 4;
	private static final long L_MS_CARGAR_GRID = 2000L;
	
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
		strNombrePantalla = FuncionesCadenas.quitarSufijo(strNombrePantalla);
		EventDispatcher.bloquearEventoStyledTextTabla = true;
		
		// Reiniciar el temporizador cuando hay actividad
		TemporizadorCliente.reiniciar();
			
		Control control = null;
		
		String strDatatype = null;
		control = recuperarControl(strNombrePantalla, strNombreCampo);
		if (control instanceof Table) {
			strDatatype = recuperarDataTypeGrid(strNombrePantalla, strNombreCampo, strNumColumna);
		} else {
			strDatatype = recuperarDataType(strNombrePantalla, strNombreCampo);
		}
		strNuevoValor = FuncionesCadenas.trimAltenor(strDatatype, strNuevoValor);
		if (control == null) LogDatisa.getLoggerAplicacion().warn("AVISO: El campo " + strNombreCampo + " solicitado no existe en la pantalla");
		
		if (control != null && (control.getData() instanceof CustomMultiLineText || control.getData() instanceof HTMLBrowser)) {
			try {
				// Los MultiLineText y HTMLBrowser reciben el valor codificado en Base64
				strNuevoValor = FuncionesBase64.decodificarStringBase64(strNuevoValor);
			}  catch (IOException e) {
				strNuevoValor = e.getMessage();
			}
		}
		
		if (control instanceof StyledText) {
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
				if (((lActual - customTable.lMilisegundosPrimerMensaje) > L_MS_CARGAR_GRID) && (shellAviso == null)) {
					shellAviso = new SplashDescargandoGrid(GestorPantallas.getInstance().getShellVentanaEscritorio());
				}
				
			}
			
			// Comprobamos si se debe inicializar el grid
			if (strInicializarGrid != null) {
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
							iNumeroLinea = 0;
						} else {
							iNumeroLinea = iNumeroLinea -2;
						}
					}
					int iNumeroColumna = 0;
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
						customTable.introduceValorEnCelda(iNumeroLinea, iNumeroColumna, strNuevoValor, strNumDecimales);
					}
					
					if (inicializadoGrid) {
						customTable.setBloqueDescargado(customTable.getBloqueDeLinea(iNumeroLinea));
					}
					
				} catch (Exception e) {
					String strMsj = "Error al insertar un dato en el grid:  Pantalla: " + strNombrePantalla + " Campo: " + strNombreCampo + " Valor: " + strNuevoValor +
							" Protegido: " + strProtegido + " Justificado: " + strJustificado + " Linea: " + strNumLinea + " Columna: " + strNumColumna + " Activado: " +
							strActivado + " Inicializar: " + strInicializarGrid + " TotalLineas: " + strNumLineasTotalesGrid;
					LogDatisa.getLoggerAplicacion().error(strMsj);
				}
			}
			if (refrescarGrid) {
				FuncionesGraficas.aplicarGrid(customTable);
			}
		}	else if (control instanceof Browser) {
			((Browser)control).setText(strNuevoValor);
		} else if (control instanceof Button 
				&& ((((Button)control).getStyle() & SWT.CHECK) == SWT.CHECK)) {
			// Actualizar estado del control a ES	// No funcionan en radio buttons
			FuncionesGraficas.setEstadoControlES(control, strActivado);
			if (strNuevoValor!=null && strNuevoValor.equals("X")) {
				((Button)control).setSelection(true);
			} else {
				((Button)control).setSelection(false);
			}
		} 
				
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
			
		if (widget != null) {
			// Guardaremos este Combo como campo que debe tener el Foco porque está abierto.
			// No permitiremos desplazar el foco hasta que lo cierre el usuario.
			// Abrimos el combo, del cual a continuación entrará en foco.
			if (widget instanceof CustomCombo) {
				GestorPantallas.getInstance().setCampoConFoco(widget);
				((CustomComboAltenorMenu)widget.getData()).getCombo().desplegarCombo();
			} else if (widget instanceof TableColumn) {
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
			
		if (widget != null) {
			String ficheroCombo = null;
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
		strNombrePantalla = FuncionesCadenas.quitarSufijo(strNombrePantalla);
		CustomPantallaAplicaion customPantalla = GestorPantallas.getInstance().getPantalla(strNombrePantalla);
		if (customPantalla instanceof CustomShell) {
			CustomShell customShell = (CustomShell)customPantalla;
	
			// MENÚ TEXTO
			if (ParametrosOpciones.B_MODO_ACTIVAR_MENU_SUPERIOR && strFicheroMenu != null) {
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
			customShell.ejecutarFlags(strFlagPantalla);
	
			// BOTONERA SUPERIOR
			customShell.initToolBar(strBotonesActivos);
			customShell.initExpandAdjuntos(strBotonesActivos);
			customShell.actualizarModoTablas();
			
			// APERTURA DE LA PANTALLA
			customShell.openShell();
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
		LanzadorEventoServidor.B_RESETEAR_PILA = true;
	}
	
	/**
	 * Operación inicioVenSel.
	 * Activa la función de búsqueda avanzada.
	 * 
	 * @param nodo Datos para configurar la función de búsqueda avanzada.
	 */
	public void inicioVenSel(Node nodo) {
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
			if (ventanaEscritorio != null) {
				new CustomMessageDialog(ventanaEscritorio.getShell(), nodo);
			}
		}
}
