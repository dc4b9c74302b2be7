package principal;

import calendario.Calendario;

import constantes.ConstantesEventos;
import ralbeRio.UndoRedoImpl;

import garnorex.GestorPantallas;

import es.altenor.widgets.enums.TipoDTD;
import es.altenor.widgets.funciones.FuncionesGenericas;

import ralsaDex.FuncionesCadenas;
import ralsaDex.FuncionesFechas;
import ralsaDex.FuncionesGraficas;
import ralsaDex.FuncionesRaton;

import garleLia.InformacionSistema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;

import principal.pantallas.textosRapidos.VentanaTextosRapidos;

import talreVex.RegistroColores;

import teclado.MapaTeclado;

import util.Calculadora;

import utils.LogDatisa;

import validadores.ValidadorFechas;

import variables.ParametrosOpciones;
import variables.VariablesGlobales;

/**
 * Clase que implementa un StyledText por defecto con las acciones correspondientes para realizar con ellos en la aplicacion
 *
 */
public class CustomStyledText extends ControlPropiedad {

	/**Número máximo de caracteres que puede tener un directorio*/
	public static final int I_MAX_CARACTERES_RUTA_DIRECTORIO = 128;
	/**Número máximo de caracteres que puede tener un fichero*/
	public static final int I_MAX_CARACTERES_RUTA_FICHERO = 50;

	private StyledText styledText;
	private String datatype;
	private VerifyKeyListener stVerifyKeyListener = null;
	private MouseListener stMouseListener = null;
	private TraverseListener stTraverseListener = null;
	private KeyAdapter stKeyAdapter = null;

	private ModifyListener elModifyListener;

	/**Almacena en caso de que sea una clave protegida la clave sin pasar por procesos de pasar a mayúsculas ni nada*/
	private String textoPassword = null;

	//Indica si se acaba de pegar (CTRL+V) algo en un campo de texto
	private boolean paste = false;

	/**Almacena todos los componentes sobre los que puede ir el foco*/
	protected static ArrayList<StyledText> todosLosControles = new ArrayList<StyledText>();

	/**Almacena todos los componentes sobre los que puede ir el foco por si acceso invertido*/
	protected static Map<StyledText, Integer> todosLosControlesInv = new HashMap<StyledText, Integer>();

	/**Será -1 si ninguno de los componentes de la lista anterior obtiene el foco en caso contrario tendrá el indice del elemento en la lista*/
	protected static int elementoConFoco = -1;

	//Coordenadas en las que se encuentra el campo de texto para realizar calculos
	private int coordenadaX;
	private int coordenadaY;
	private int ancho;

	/**Valor que tiene al servidor*/
	String valorServidor ="";
	CustomValorNumerico valorNumerico = new CustomValorNumerico();
	CustomValorPorcentaje valorPorcentaje = new CustomValorPorcentaje();

	/**Indica si de perder el foco el componente se oculta*/
	private boolean ocultarAlPerderFoco = false;

	/**Asocia otro elemento CustomTable, que si es cierto deberán hacerse las acciones programadas*/
	private ElementoAsociadoCST elementoAsociado = null;

	/**Indica en que posición del texto escrito se encuentra el cursor*/
	private int posicionCursor = 0;

	/**Contenido de su situación de foco*/
	private String contenido = "";

	private Color colorFondoOriginal;

	boolean textoSeleccionado = false;
	boolean esContrasenia = false;

	Point posicionTextoSeleccionado = new Point(0, 0);
	boolean caretOffsetAlInicio = true;

	//Indica si es un campo clave protegida
	private boolean esClave = false;

	//Almacena la fecha anterior
	private String valorFechaAnterior = null;
	
	//Almacena la cantidad de decimales para el numero
	private String decimalesServidor = null;
	
	/**Guarda el valor númerico en el campo anterior*/
	private String valorNumericoAnterior;

	/**Instante del último CR recibido, para ignorar CR repetidos*/
	private static int iLastCRTime = 0;

	/**
	 * Constructora
	 * @param parent
	 * @param style
	 * @param isPassword true si es passw, false en caso contrario
	 * @param esClave true si debe ocultar Textos Rápidos, Calculadora...; en caso contrario false
	 */
	public CustomStyledText(Composite parent, int style, boolean isPassword, boolean esClave) {
		// init runs first because registration and the key binding below both need styledText to
		// exist.
		init(parent, style);
		if (isPassword == true) {
			this.esContrasenia = true;
			aplicarTipoPassword();
		}
		this.esClave = esClave;

		//Ańadimos nuevo componente capaz de tener el foco
		CustomStyledText.nuevoControlCreado(this);

		//Desactivamos la acción asociada a la tecla Insertar
		styledText.setKeyBinding(SWT.INSERT, SWT.NULL);
	} // public StyledText(Composite parent, int style)

	/**
	 * Se ańade el cuadro de texto del nuevo componente creado a la lista de todosLosControles
	 * @param elementoNuevo
	 */
	protected static void nuevoControlCreado(CustomStyledText elementoNuevo) {
		synchronized (todosLosControles) {
			final StyledText styledTextNuevo = elementoNuevo.styledText;
			todosLosControles.add(styledTextNuevo);
			todosLosControlesInv.put(styledTextNuevo, todosLosControles.size() - 1);
			styledTextNuevo.addListener(SWT.Dispose, new Listener() {
				public void handleEvent(Event event) {
					controlEliminado(styledTextNuevo);
				}
			});
		}
	}

	/**
	 * Se quita de las listas de controles el cuadro de texto indicado al ser destruido
	 * @param styledTextEliminado
	 */
	private static void controlEliminado(StyledText styledTextEliminado) {
		synchronized (todosLosControles) {
			Integer indice = todosLosControlesInv.remove(styledTextEliminado);
			// A null index means the control is not registered or was already removed by an
			// earlier Dispose, so nothing is touched.
			if (indice == null) {
				return;
			}
			// The index is unboxed on purpose, so List.remove(int) drops the entry at that
			// position. Passing the Integer itself would call remove(Object), which matches no
			// StyledText and removes nothing.
			todosLosControles.remove(indice.intValue());
			for (int i = indice.intValue(); i < todosLosControles.size(); i++) {
				todosLosControlesInv.put(todosLosControles.get(i), i);
			}
			// The focus index follows the same shift. For example, with controls A, B, C and focus
			// on C (2), disposing B leaves A, C and the focus index becomes 1. Disposing the
			// focused control itself sets the index to -1.
			if (elementoConFoco == indice.intValue()) {
				elementoConFoco = -1;
			} else if (elementoConFoco > indice.intValue()) {
				elementoConFoco--;
			}
		}
	}

	/**
	 * Ańade la entrada especial indicada al StyledText que tenga el foco
	 * @param cadena
	 */
	public static void anadirEntradaEspecial(String cadena) {
		// Acts only when some registered field has focus. The text is replaced and then a
		// synthetic CR KeyDown is delivered to the SWT.KeyDown listeners of that field.
		synchronized (todosLosControles) {
			if (CustomStyledText.elementoConFoco > -1) {
				StyledText styledTextFocused = CustomStyledText.todosLosControles.get(CustomStyledText.elementoConFoco);
				if (styledTextFocused != null) {
					styledTextFocused.setText(cadena);

					Event event = new Event();
					event.type = SWT.KeyDown;
					event.keyCode = SWT.CR;
					styledTextFocused.notifyListeners(SWT.KeyDown, event);
				}
			}

		}
	} // public static void anadirEntradaEspecial(String cadena)

	private void lanzarEvento(int id, String nombreCampo, String tecla, String valor, boolean iniciarComunicacion, String nombrePantalla, Integer numLinea) {
		boolean bEsEnter = tecla.equals(MapaTeclado.getNombreFuncionKBD(0)); 
		
		// Enter is sent only while LanzadorEventoServidor.enviarSolicitudEnterStyledText is true.
		// The flag is cleared on every send, including sends for other keys, so each permission
		// allows at most one Enter.
		if(bEsEnter == false || 
				(bEsEnter && LanzadorEventoServidor.enviarSolicitudEnterStyledText)){
			LanzadorEventoServidor.enviarSolicitudEnterStyledText = false;
			
			// Floating toolbars and keyboards are removed before the event goes out.
			this.eliminarElementosFlotantes();
			
			Evento evento = new Evento();
			evento.setId(id);
			evento.setNombreCampo(nombreCampo);
			evento.setTecla(tecla);
			// A null value leaves the field value unset on the event. Any other value loses its
			// trailing line breaks.
			if (valor != null) {
				valor = eliminarSaltosAlFinal(valor);
				evento.setValorCampo(valor);
			}
			if (nombrePantalla != null) {
				evento.setNombrePantalla(nombrePantalla);
			}
			if (numLinea != null) {
				evento.setNumLinea(numLinea.toString());
			}
			
			evento.setIniciaBucleComunicacion(iniciarComunicacion);
			evento.lanzar();
		}
	} // protected void lanzarEvento(int id, String nombreCampo, String tecla, String valor, boolean iniciarComunicacion, String nombrePantalla, Integer numLinea)

	/**
	 * Elimina elementos no deseados de las formas de la cadena indicada:
	 * <ul>
	 * 	<li>Elimina saltos de línea al final de la cadena</li>
	 *  <li>Elimina saltos de linea relativos a consola (\r)</li>
	 * </ul> 
	 * @param valor
	 * @return
	 */
	private String eliminarSaltosAlFinal(String valor){
		// Strips any mix of trailing \n and \r. For example, "ABC\r\n\r\n" becomes "ABC". An empty
		// string is returned unchanged. A null value would fail, so callers check for it first.
		do {
			if (valor.endsWith("\n")) {
				LogDatisa.getLoggerAplicacion().info("Se elimina \\n al final de la cadena");
				valor = valor.substring(0, valor.lastIndexOf("\n"));
			}
			if (valor.endsWith("\r")) {
				LogDatisa.getLoggerAplicacion().info("Se elimina \\r al final de la cadena");
				valor = valor.substring(0, valor.lastIndexOf("\r"));
			}
		} while (valor.endsWith("\n") || valor.endsWith("\r"));
		return valor;
	}
	
	private void eliminarElementosFlotantes(){
		// Eliminamos la toolbar flotante que apareció para que no moleste al recibir la orden del servidor
		((CustomShell) styledText.getShell().getData()).getComponentesFlotantes().deleteComponenteFlotante("toolbarCustomStyledTextFlotante");
		// Eliminamos el teclado flotante que apareció para que no moleste al recibir la orden del servidor
		if(ParametrosOpciones.B_MENUS_TACTILES){
			((CustomShell) styledText.getShell().getData()).getComponentesFlotantes().deleteComponenteFlotante("tecladoCustomStyledTextFlotante");
		}
	}
	
	public void seleccionarPosicion(int posicionInicio) {

		if (getStyledText().isEnabled() == true) {
			// A negative position collapses the selection to offset 0. Any other position selects
			// exactly one character, which is what replace mode overwrites.
			if(posicionInicio < 0){
				getStyledText().setSelection(0);
			}else{
				getStyledText().setSelection(posicionInicio, posicionInicio+1);
			}			
		}
		// The selection state is re-read even when the field is disabled and nothing was selected.
		realizarComprobacionDeTextoSeleccionado();
	}

	/**
	 * Devuelve la cadena indicada sin las secuencias de fin de línea \r\n
	 * @param cadena
	 * @return
	 */
	public String limpiarCaracteres(String cadena){
		// Only \r\n pairs are removed. A lone \n or \r stays in the text.
		cadena=cadena.replace("\r\n", "");
		return cadena;
	}

	/**
	 * Inicializador
	 * @param parent
	 * @param style
	 */
	public void init(Composite parent, int style) {
		styledText = new StyledText(parent, style);
		styledText.setDoubleClickEnabled(false);
		
		// Ponemos el getData del StyledText para obtener el componenete desde fuera
		styledText.setData(this);

		//Ańadimos undo/redo
		new UndoRedoImpl(styledText);

		// Añadimos el mouse listener al StyledText
		stMouseListener = new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				String botonPulsado = FuncionesRaton.botonRaton(e.button);
				if(botonPulsado.equals("Mouse_Left")){
					if(GestorPantallas.getInstance().getCampoConFoco() != styledText){
						if (ParametrosOpciones.B_MODO_REEMPLAZAR_TEXTO == true) {
							seleccionarPosicion(getPosicionCursor());
						}
						// A left click on a field that is not the current focus field sends the
						// value of the field that currently holds focus according to
						// GestorPantallas, uppercased for that field, not this field's value.
						lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, nombre
								, MapaTeclado.getNombreFuncionKBD(22),
								FuncionesCadenas.convertirAMayusculas(GestorPantallas
										.getInstance().getValorCampoConFoco(), GestorPantallas
										.getInstance().getCampoConFoco()), true,
										((CustomShell) styledText.getShell().getData()).getNombrePantalla(), null);
					} else {
						// The field already has focus, so only the stored cursor and the
						// replace-mode selection are refreshed.
						setPosicionCursorAuto();
						if (ParametrosOpciones.B_MODO_REEMPLAZAR_TEXTO == true) {
							seleccionarPosicion(getPosicionCursor());
						}
					}


					realizarComprobacionDeTextoSeleccionado();
				}
			}

			public void mouseUp(MouseEvent e) {
				realizarComprobacionDeTextoSeleccionado();
			}
		};
		styledText.addMouseListener(stMouseListener);

		/*
		 * Al mover el ratón sobre el cuadro de texto sale un ToolTip con
		 * el texto que contiene el mismo (para poder visualizar textos que no caben
		 * entre los bordes del cuadro de texto)
		 */
		styledText.addListener(SWT.MouseMove, new Listener() {

			public void handleEvent(Event event) {
				styledText.setToolTipText(styledText.getText());
			}
		});

		stKeyAdapter = new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int nombreTecla = MapaTeclado.getFuncionKBD(e.keyCode, e.stateMask);
				//Al pulsar cualquier letra ya posiciona la coordenada de dicha letra escrita
				setPosicionCursorAuto();

				if (ParametrosOpciones.B_MODO_REEMPLAZAR_TEXTO == true) {
					Widget widgetOrigen = e.widget;
					if (!widgetOrigen.isDisposed()) {
						Object objCustomStyleText = widgetOrigen.getData();
						if (objCustomStyleText instanceof CustomStyledText) {
							if (nombreTecla == 19 || nombreTecla == 0 || nombreTecla == 18 || nombreTecla == 17) {
								seleccionarPosicion(-1);
							} else if (nombreTecla == 24) {
								// On the last character with nothing selected, that character is
								// selected. Otherwise the character before the cursor is selected.
								if (styledText.getCaretOffset() == styledText.getCharCount() - 1 && !textoSeleccionado) {
									//Selecciona el último carácter del campo de texto
									seleccionarPosicion(styledText.getCaretOffset());
								} else {
									//Resta la posición para saber el último carácter del campo de texto
									seleccionarPosicion(getPosicionCursor()-1);
								}
							} else if (nombreTecla == 25) {
								
								if (getPosicionCursor() != 0) {
									seleccionarPosicion(getPosicionCursor());
								}
							} else if(nombreTecla == -1 && String.valueOf(e.character).matches("[a-zA-Z0-9]")){
								seleccionarPosicion(getPosicionCursor());
							}
						}
					}
				}
			}
		};

		styledText.addKeyListener(stKeyAdapter);

		// Indicamos que este StyledText tiene el foco
		styledText.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				elementoConFoco = -1;

				// contenido is assigned before setText, so the modifyText fired by setText finds
				// equal text and does not reformat the unfocused value again.
				contenido = getValorCuandoNoFoco();

				getStyledText().setText(contenido);

				if (ocultarAlPerderFoco) {
					setVisibilidad(false);
				}
			} // public void focusLost(FocusEvent e)

			@Override
			public void focusGained(FocusEvent e) {
				Integer posicion = todosLosControlesInv.get(styledText);
				if (posicion != null) {
					elementoConFoco =  posicion.intValue();
				} else {
					elementoConFoco = -1;
				}

				// Ańadido para evitar bucle infinito de modifyText (cuando se dan muchos botones del ratón en un segundo)
				contenido = getValorCuandoFoco();
				// Text is replaced only when it differs, so no modifyText is triggered when
				// nothing changed.
				if (getStyledText().getText().equals(contenido) == false) {
					getStyledText().setText(contenido);
				}

				//Ponemos la barra en el caret que le corresponde
				setPosicionCursor(getPosicionCursor());
				// A selection recorded before focus was lost is restored after the caret.
				if (textoSeleccionado) {
					seleccionarAntiguaSeleccion();
				}
			} // public void focusGained(FocusEvent e)
		});

		/*
		 * Controlar teclas especiales
		 */
		stVerifyKeyListener = new VerifyKeyListener() {

			public void verifyKey(VerifyEvent event) {
				int nombreTecla = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
				// Teclas cuyo efecto por defecto sobre el campo de texto se anula
				if (nombreTecla == 19 || nombreTecla == 0 || nombreTecla == 1 ||
						nombreTecla == 20 || nombreTecla == 18 || nombreTecla == 17) {

					// These function codes have their default editing effect cancelled. Processing
					// continues with the branches below.
					event.doit = false;
				}
				if (nombreTecla == 51) {
					textoSeleccionado = false;
					if (ParametrosOpciones.B_MODO_REEMPLAZAR_TEXTO == false) {
						int posicion = styledText.getCaretOffset();
						getStyledText().setSelection(posicion);
						setPosicionCursor(posicion - 1);
					} else {
						if (textoSeleccionado) {
							setPosicionCursor(posicionTextoSeleccionado.x);
							seleccionarPosicion(posicionTextoSeleccionado.x);
						} else {
							setPosicionCursor(getPosicionCursor());
							seleccionarPosicion(getPosicionCursor());
						}
					}
				}
				// Abre el editor de Textos Rápidos
				else if (nombreTecla == 38) {
					Widget widgetOrigen = event.widget;
					if (!widgetOrigen.isDisposed()) {
						Object objCustomStyleText = widgetOrigen.getData();
						if (objCustomStyleText instanceof CustomStyledText) {
							CustomStyledText customStyledText = (CustomStyledText) objCustomStyleText;

							new VentanaTextosRapidos(customStyledText.getStyledText().getShell(), customStyledText, false, null);

						}
					}
				} // if (nombreTecla == 38)
				else if (styledText.getParent() instanceof TableCursor || (!MapaTeclado.esMensajeEnStyledText(event.keyCode, event.stateMask, posicionCursor, styledText))) {
					// No hacer nada ya que se trata de una selección de elementos de la tabla o las teclas indicadas no deben
					// hacer algo en el campo de textos
				}
				// En caso de estar en un campo de tipo directorio o campo de tipo fichero,
				// aparece el cuadro de dialogo para escoger directorio/fichero
				else if (nombreTecla == 7 && (TipoDTD.isDatoDirectorio(getTipoDato()) || TipoDTD.isDatoFichero(getTipoDato()))) {
					// The order of these branches sets priority for the same key: directory or
					// file, then date, then numeric calculator, then quick texts. The last two are
					// never offered for clave fields.
					seleccionarFicheroODirectorio(CustomStyledText.this);
				} else if (nombreTecla == 7 && (TipoDTD.isDatoFecha(getTipoDato()))) {
					Widget widgetOrigen = event.widget;
					if (!widgetOrigen.isDisposed()) {
						Object objCustomStyleText = widgetOrigen.getData();
						if (objCustomStyleText instanceof CustomStyledText) {
							CustomStyledText customStyledText = (CustomStyledText) objCustomStyleText;
							new Calendario(customStyledText.getStyledText().getShell(), customStyledText);
						}
					}
				} else if (nombreTecla == 7 && (TipoDTD.isDatoNumerico(getTipoDato())) && esClave == false) {
					Widget widgetOrigen = event.widget;
					if (!widgetOrigen.isDisposed()) {
						Object objCustomStyleText = widgetOrigen.getData();
						if (objCustomStyleText instanceof CustomStyledText) {
							CustomStyledText customStyledText = (CustomStyledText) objCustomStyleText;
							// Siempre y cuando no sea una clave (origen conflictos) y el tipo de dato sea numérico
							new Calculadora(customStyledText.getStyledText().getShell(), customStyledText, true,getValorCuandoFoco());
						}
					}

				} else if (nombreTecla == 7 && TipoDTD.isDatoDirectorio(getTipoDato()) == false &&
						TipoDTD.isDatoFecha(getTipoDato()) == false && esClave == false &&
						esContrasenia == false && (TipoDTD.isDatoAlfaNumerico(getTipoDato()) || TipoDTD.isDatoHora(getTipoDato()))) {
					Widget widgetOrigen = event.widget;
					if (!widgetOrigen.isDisposed()) {
						Object objCustomStyleText = widgetOrigen.getData();
						if (objCustomStyleText instanceof CustomStyledText) {
							CustomStyledText customStyledText = (CustomStyledText) objCustomStyleText;
							// Siempre y cuando no sea una clave (origen conflictos) y
							// el tipo de dato sea alfanumérico u hora

							new VentanaTextosRapidos(customStyledText.getStyledText().getShell(), customStyledText, false, null);

						}
					}
				}
				else if(nombreTecla == 60){
					styledText.setText("");
				} else if(nombreTecla == 61){
					String texto = styledText.getText();
					int posicion = styledText.getCaretOffset();
					// Keeps only the text before the caret and leaves the caret where it was.
					styledText.setText(texto.substring(0, posicion));
					styledText.setCaretOffset(posicion);
				} else if(nombreTecla == 62){
					// Restores the last value received from the server and puts the caret at its
					// end.
					styledText.setText(valorServidor);
					styledText.setCaretOffset(valorServidor.length());
				}
				/*
				 * Se comprueba si la tecla invoca la calculadora; si no, se envía el valor al servidor
				 */
				else {

					// If the calculator takes the key, the field value is neither processed nor
					// sent.
					boolean seInvocoCalculadora = Calculadora.eventoExternoInvocarCalculadora(event);
					/**
					 * Si no se invocó la calculadora, se procesa el valor del campo
					 */
					if(seInvocoCalculadora == false){

						boolean bEnviarAlServidor = true;

						int tipoDato = getTipoDato();

						// The value sent is read before the date text is reformatted below.
						String valor = getValorServidor();

						if (InformacionSistema.esSOMac() == false){
							if(event.character == '\r'){
								// Repeated CR filter, applied only off Mac. It uses a static
								// timestamp shared by every field. A CR that arrives within
								// I_TIEMPO_IGNORAR_CR_REPETIDOS of the previous CR is dropped, and
								// its own time is still stored. With a limit of 300 and CRs at
								// 1000, 1200 and 1400, only the first is sent, because each
								// dropped CR moves the reference point forward. If event.time is
								// not greater than the stored time, neither branch runs and the CR
								// is sent.
								if(event.time > iLastCRTime){
									if(event.time - iLastCRTime < ParametrosOpciones.I_TIEMPO_IGNORAR_CR_REPETIDOS){
										LogDatisa.getLoggerAplicacion().debug("Se omite caracter CR ya que ha pasado menos de "+ParametrosOpciones.I_TIEMPO_IGNORAR_CR_REPETIDOS+" entre dos seguidos");
										iLastCRTime = event.time;
										bEnviarAlServidor = false;
									} else {
										iLastCRTime = event.time;
										bEnviarAlServidor = true;
									}
								}
							} else {
								// Any key other than CR clears the timestamp, so the next CR is
								// always sent.
								iLastCRTime = 0;
								bEnviarAlServidor = true;
							}
						}

						// The 10-character date type is checked before the generic date test, so
						// it gets its own format. A null value means the date could not be
						// converted. It is reported, focus is reassigned and nothing is sent.
						if (TipoDTD.DTDType.DTD_fecha10.getId() == tipoDato) {
							if (valor == null) {
								bEnviarAlServidor = false;
								FuncionesGraficas.mostrarMensaje(styledText.getShell(), "Error", "Formato de fecha incorrecto", SWT.ICON_ERROR);
								asignarFoco();
							} else {
								getStyledText().setText(FuncionesFechas.formateaFechaDeServidorACliente10(valor));
							}

						} else if (TipoDTD.isDatoFecha(tipoDato)) {
							if (valor == null) {
								bEnviarAlServidor = false;
								FuncionesGraficas.mostrarMensaje(styledText.getShell(), "Error", "Formato de fecha incorrecto", SWT.ICON_ERROR);
								asignarFoco();
							} else {

								getStyledText().setText(FuncionesFechas.formateaFechaDeServidorACliente(valor));
							}
						} //if (TipoDTD.isDatoFecha(tipoDato))

						// Si el valor ha cambiado respecto al del servidor se guarda en la cola de textos
						if (valor != null && !valor.equals(valorServidor) && !getStyledText().getText().equals("")) {
							guardarTextoEnCola();
						}

						if (TipoDTD.isDatoPorcentaje(getTipoDato())) {
							// Values over 100% only produce a warning. The value is still sent.
							if (valorPorcentaje.supera100por100()) {
								FuncionesGraficas.mensajeAviso("Esta utilizando porcentajes superiores al 100%");
							}
						}

						if(bEnviarAlServidor == true){
							lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, nombre
									, MapaTeclado.getNombreFunAplicacion(event.keyCode, event.stateMask), valor, true,
									((CustomShell) styledText.getShell().getData()).getNombrePantalla(), null);
						}
					}
					// The key's default effect is always cancelled here, whether or not the value
					// was sent.
					event.doit = false;
				}
			}
		};

		/* Aplicamos verify key listener al StyledText para que controle las pulsaciones de las teclas especiales */
		styledText.addVerifyKeyListener(stVerifyKeyListener);

		stTraverseListener = new TraverseListener() {

			public void keyTraversed(TraverseEvent e) {
				int nombreTecla = MapaTeclado.getFuncionKBD(e.keyCode, e.stateMask);

				// Se anula el desplazamiento por defecto y se envía el valor al servidor,
				// indicando la línea de la tabla si el campo es el editor de un CustomTable
				if (nombreTecla == 20) {
					// The default traversal is cancelled, so focus movement is left to the
					// server's answer to this event.
					e.doit = false;

					Integer numLinea = null;
					// A line number is sent only when this field is the editor of a TableCursor
					// inside a Table whose data is a CustomTable. Otherwise numLinea stays null
					// and no line is set on the event.
					if (styledText.getParent() instanceof TableCursor &&
							((TableCursor) styledText.getParent()).getParent() instanceof Table &&
							((Table) ((TableCursor) styledText.getParent()).getParent()).getData() instanceof CustomTable) {
						TableCursor cursor = ((TableCursor) styledText.getParent());
						Table tabla = ((Table) ((TableCursor) styledText.getParent()).getParent());
						// The row index is sent 1-based when getProtocom() is 0 and 0-based
						// otherwise. For example, the third row is sent as 3 in the first case and
						// 2 in the second.
						numLinea = new Integer(tabla.indexOf(cursor.getRow()) + (VariablesGlobales.getProtocom() == 0 ? 1 : 0));
					}
					lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, nombre
							, MapaTeclado.getNombreFunAplicacion(e.keyCode, e.stateMask), getValorServidor(), true,
							((CustomShell) styledText.getShell().getData()).getNombrePantalla()
							, numLinea);
				}
			}
		};
		styledText.addTraverseListener(stTraverseListener);

		elModifyListener = new ModifyListener() {

			public void modifyText(ModifyEvent mEvent) {
				if (textoPassword != null) {
					//Siempre debe estar la barra al final para cálculos mas fáciles
					setPosicionCursorAuto();
				} else {

					// Ańadido para evitar bucle infinito de modifyText (cuando se dan muchos botones del ratón en un segundo)
					if (contenido.equals(getStyledText().getText()) == false && getProtegido() == false) {
						// This path handles edits made by the user in the focused field. The else
						// branch handles text set programmatically while the field is unfocused,
						// and reformats it to the unfocused display.
						if (getStyledText().isFocusControl()) {
							// Se almacena la posición del cursor para no perder la orientación
							// según se van borrando datos del campo de texto
							int caretPositionAntes;
							int longitudTextoAntes;
							setPosicionCursorAuto();
							caretPositionAntes = getPosicionCursor();
							longitudTextoAntes = getText().length();

							contenido = FuncionesCadenas.convertirAMayusculas(getText(), styledText);
							contenido = limpiarCaracteres(contenido);
							if (TipoDTD.isDatoPorcentaje(getTipoDato())) {
								valorPorcentaje.entraValorCliente(contenido,getMaximoCaracteresVisualizables());
								contenido = valorPorcentaje.getValorCuandoFoco();
								
								if (elementoAsociado != null) {
									elementoAsociado.modificarAsociado(valorPorcentaje.getValorADevolverAlServiror());
								} // if (elementoAsociado != null)
							} else if (TipoDTD.isDatoNumerico(getTipoDato())) {
								if (TipoDTD.isDatoDecimal(getTipoDato())) {
									
									// Pasted decimals have their dots normalised before parsing.
									// Typed input skips this step.
									if(isPaste()){
										omitirPuntos();										
									}									

									valorNumerico.entraValorCliente(contenido,getMaximoCaracteresVisualizables(),decimalesServidor);
									contenido = valorNumerico.getValorCuandoFoco();
									
									if (elementoAsociado != null) {
										elementoAsociado.modificarAsociado(valorNumerico.getValorADevolverAlServiror());
									} // if (elementoAsociado != null)
								} else { 
									// A plain integer field accepts only digits. Any other
									// character restores the last accepted text held in
									// valorNumericoAnterior.
									if(!contenido.matches("[0-9]*")){
								    	contenido = valorNumericoAnterior;
								    }
									if (elementoAsociado != null) {
										elementoAsociado.modificarAsociado(getText());
									} // if (elementoAsociado != null)	
								}
            } else if (elementoAsociado != null && !TipoDTD.isDatoFecha(getTipoDato()) ) {
		      elementoAsociado.modificarAsociado(contenido);
            } // if (elementoAsociado != null)
                            
                            if (getStyledText().getText().equals(contenido) == false) {
				getStyledText().setText(eliminarSaltosAlFinal(contenido));
                            } // if (getStyledText().getText().equals(contenido) == false)
							
                            valorNumericoAnterior = getStyledText().getText();
							//Restamos a la posición del cursor la cantidad de caracteres eliminados (si los hubiese)
							int longitudTextoDespues = getText().length();
							// The caret is moved back by however many characters normalisation
							// removed. For example, text "1.234" with caret 5 that becomes "1234"
							// gives a difference of 1 and a caret of 4. The result is then clamped
							// to [0, new length].
							int diferenciaLongitud = longitudTextoAntes - longitudTextoDespues;
							int caretPosition = caretPositionAntes - diferenciaLongitud;
							//Si se ha quedado a menor que '0', será 0
							if (caretPosition < 0) {
								caretPosition = 0;
							} else if (caretPosition > longitudTextoDespues) {
								//Si sobrepasa la longitud máxima será: longitudTextoDespues
								caretPosition = longitudTextoDespues;
							}
							setPosicionCursor(caretPosition);
						} else { // if (getStyledText().isFocusControl())
							contenido = FuncionesCadenas.convertirAMayusculas(getText(), mEvent.widget);
							getStyledText().setText(contenido);
							if (TipoDTD.isDatoPorcentaje(getTipoDato())) {
								valorPorcentaje.entraValorServidor(getText(),getMaximoCaracteresVisualizables());
								contenido = valorPorcentaje.getValorCuandoNoFoco();
								getStyledText().setText(contenido);
								if (elementoAsociado != null) {
									elementoAsociado.modificarAsociado(valorPorcentaje.getValorADevolverAlServiror());
								} // if (elementoAsociado != null)
							} else if (TipoDTD.isDatoNumerico(getTipoDato())) {
								if (TipoDTD.isDatoDecimal(getTipoDato())) {
									valorNumerico.entraValorServidor(getText(),getMaximoCaracteresVisualizables(),decimalesServidor);
									contenido = valorNumerico.getValorCuandoNoFoco();
									getStyledText().setText(contenido);

									if (elementoAsociado != null) {
										elementoAsociado.modificarAsociado(valorNumerico.getValorADevolverAlServiror());
									} // if (elementoAsociado != null)
								} else {
									contenido = FuncionesCadenas.dameLosNumerosDe(getText());
									getStyledText().setText(contenido);
									if (elementoAsociado != null) {
										elementoAsociado.modificarAsociado(getText());
									} // if (elementoAsociado != null)
								}
			    } else if (elementoAsociado != null && !TipoDTD.isDatoFecha(getTipoDato()) )  {
				elementoAsociado.modificarAsociado(getText());
	            } // if (elementoAsociado != null)
						}

						// Si es una fecha con caracteres no válidos se restaura el valor anterior
						if (TipoDTD.isDatoFecha(getTipoDato())) {
							String texto = getStyledText().getText();

							// A date containing characters that are not valid in a date goes back
							// to the previous accepted value. The caret moves back by the length
							// difference, for example from 5 to 4 when "12/0X" reverts to "12/0".
							if (!texto.equals("") && !ValidadorFechas.contieneCaracteresValidosDeFecha(texto)) {
								setPosicionCursorAuto();
								int caretPositionAntes = getPosicionCursor();
								int diferenciaLongitud = contenido.length() - valorFechaAnterior.length();
								contenido = valorFechaAnterior;
								getStyledText().setText(valorFechaAnterior);
								setPosicionCursor(caretPositionAntes - diferenciaLongitud);
							}
							valorFechaAnterior = getStyledText().getText();
						} // if (TipoDTD.isDatoFecha(getTipoDato()))

						if (TipoDTD.isDatoHora(getTipoDato())) {
							// An hour field keeps only these characters. For example, "12:3A"
							// becomes "12:3" and the caret moves back by one.
							String caracteresPermitidos = "*/:.-,1234567890";
							String texto = getStyledText().getText();
							String textoParseado = "";
							for (int i = 0; i < texto.length(); i++) {
								if (caracteresPermitidos.indexOf(texto.charAt(i)) != -1) {
									textoParseado = textoParseado + texto.charAt(i);
								}
							}
							setPosicionCursorAuto();
							int caretPositionAntes = getPosicionCursor();
							int diferenciaLongitud = contenido.length() - textoParseado.length();
							contenido = textoParseado;
							getStyledText().setText(textoParseado);
							setPosicionCursor(caretPositionAntes - diferenciaLongitud);
						}
					}
				}
			}
		};
		styledText.addModifyListener(elModifyListener);

		//Al salir el ratón se vuelve a habilitar el campo si está deshabilitado y tiene el fondo de campo habilitado
		styledText.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseExit(MouseEvent e) {
				// A disabled field is re-enabled on mouse exit only when its background is the
				// enabled-field colour. The field named "editorTabla" is excluded.
				if ((styledText.isEnabled()) == false && nombre.equals("editorTabla") == false && styledText.getBackground() == RegistroColores.getColor("fondoCajaTextoEnabled")) {
					styledText.setEnabled(true);
				}
			}
		});

	} // init(Composite parent, int style)

	/**
	 * Guarda el valor del campo en la cola correspondiente a su tipo de dato
	 */
	public void guardarTextoEnCola() {
		int tipoDato = getTipoDato();
		// Only the fecha8 date type goes to the date queue. Numeric and decimal values go to the
		// number queue. Password text is never queued.
		if (tipoDato == TipoDTD.DTDType.DTD_fecha8.getId()) {
			Aplicacion.getInstante().getContenedorTextos().insertarEnColaFechas(styledText.getText(), getNombre());
		} else if (TipoDTD.isDatoNumerico(tipoDato) || TipoDTD.isDatoDecimal(tipoDato)) {
			Aplicacion.getInstante().getContenedorTextos().insertarEnColaNumeros(styledText.getText(), getNombre());
		} else {
			//Si es un campo clave (pass) el texto no lo mete en cola
			if (esContrasenia == false) {
				Aplicacion.getInstante().getContenedorTextos().insertarEnColaTextos(styledText.getText(), getNombre());
			}
		}
	}

	/**
	 * Muestra el cuadro de selección de fichero o directorio según el tipo de dato y
	 * coloca el resultado en los campos correspondientes.
	 * @param campoTexto CustomStyledText el cual se desea obtener el nombre de fichero o directorio
	 */
	public void seleccionarFicheroODirectorio(CustomStyledText campoTexto) {
		Object obj = campoTexto.getStyledText().getShell().getData();
		// Nothing happens unless the shell's data is a CustomShell.
		if(obj instanceof CustomShell){
			CustomShell customShell = (CustomShell) obj;

			if (TipoDTD.isDatoDirectorio(campoTexto.getTipoDato())) {
				// El nombre de directorio debe ser siempre sin espacios, si los lleva, se les quita
				String dirBuscar = ((IControlPropiedad) campoTexto.getStyledText().getData()).getNombre().replaceAll(" ", "");
				CustomStyledText fichero = customShell.getCustomStyleTextFicheroDeDirectorio(dirBuscar);

				/** Si no hay fichero se debe de mostrar la vetana para slo directorio */
				if(fichero == null) {
					LogDatisa.getLoggerAplicacion().debug("Mostramos ventana de selección de directorio");
					DirectoryDialog dlg = new DirectoryDialog(campoTexto.getStyledText().getShell());

					// Set the initial filter path according to anything they've selected or typed in
					dlg.setFilterPath(campoTexto.getStyledText().getText());

					// Change the title bar text
					dlg.setText("Selección de directorio");

					// Customizable message displayed in the dialog
					dlg.setMessage("Seleccione el directorio deseado");

					// Calling open() will open and run the dialog
					String dir = dlg.open();

					// Set the text box to the new selection
					if (dir != null) {
						// A directory path longer than 128 characters only triggers a warning and
						// does not replace the field text.
						if (dir.length() > I_MAX_CARACTERES_RUTA_DIRECTORIO) {
							FuncionesGraficas.mensajeAviso("El nombre de directorio es demasiado largo, puede no ser tenido en cuenta. Limite de caracteres: " + I_MAX_CARACTERES_RUTA_DIRECTORIO);
						} else {
							campoTexto.getStyledText().setText(dir);
						}
					}
				} else { /** Si hay fichero se muestra la ventana para seleccin de fichero en un directorio */
					// Se debe de mostrar ventana para la seleccion de un fichero
					LogDatisa.getLoggerAplicacion().debug("Mostramos ventana de seleccion de fichero");
					String path = campoTexto.getStyledText().getText();
					String[] resultado = FuncionesGenericas.openFileDialog(campoTexto.getStyledText().getShell(), SWT.OPEN, "Seleccion de fichero", null,
							path, null);

					// Index 0 is the full path and is null when the dialog is cancelled. Index 1
					// is the file name and index 2 is the directory.
					String rutaYnombreFichero = resultado[0];
					if(rutaYnombreFichero != null) {
						String valorDirectorio = resultado[2];
						// A directory that is too long leaves both fields unchanged. A file name
						// that is too long sets the directory but not the file name, and no event
						// is sent.
						if (valorDirectorio.length() > I_MAX_CARACTERES_RUTA_DIRECTORIO) {
							FuncionesGraficas.mensajeAviso("Nombre de directorio mayor de " + I_MAX_CARACTERES_RUTA_DIRECTORIO + " puede que no sea tenido en cuenta");
						} else {
							campoTexto.getStyledText().setText(valorDirectorio);
							String valorFichero = resultado[1];
							if (valorFichero.length() > I_MAX_CARACTERES_RUTA_FICHERO) {
								FuncionesGraficas.mensajeAviso("Nombre de fichero mayor de " + I_MAX_CARACTERES_RUTA_FICHERO + " puede que no sea tenido en cuenta");
							} else {
								fichero.getStyledText().setText(valorFichero);
								System.out.println(GestorPantallas.getInstance().getValorCampoConFoco());
								System.out.println(GestorPantallas.getInstance().getCampoConFoco());
								lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, campoTexto.nombre, MapaTeclado.getNombreFuncionKBD(0)
										, FuncionesCadenas.convertirAMayusculas(GestorPantallas.getInstance()
												.getValorCampoConFoco(), GestorPantallas.getInstance().getCampoConFoco()), true,
										((CustomShell) campoTexto.getStyledText().getShell().getData()).getNombrePantalla(), null);
							}
						}
					}
				}
			} else if (TipoDTD.isDatoFichero(getTipoDato())) {
				// El nombre del directorio_del_fichero debe ser siempre sin espacios, si los lleva, se les quita
				String fichBuscar = ((IControlPropiedad) campoTexto.getStyledText().getData()).getNombre().replaceAll(" ", "");
				CustomStyledText directorio = customShell.getCustomStyleTextDirectorioDeFichero(fichBuscar);

				if (directorio != null) {
					LogDatisa.getLoggerAplicacion().debug("Mostramos ventana de seleccion de fichero");
					String path = campoTexto.getStyledText().getText();
					String[] resultado = FuncionesGenericas.openFileDialog(campoTexto.getStyledText().getShell(), SWT.OPEN, "Seleccion de fichero", null,
							path, null);

					String rutaYnombreFichero = resultado[0];
					if(rutaYnombreFichero != null) {
						String valorDirectorio = resultado[2];
						if (valorDirectorio.length() > I_MAX_CARACTERES_RUTA_DIRECTORIO) {
							FuncionesGraficas.mensajeAviso("Nombre de directorio mayor de " + I_MAX_CARACTERES_RUTA_DIRECTORIO + " puede que no sea tenido en cuenta");
						} else {
							directorio.getStyledText().setText(valorDirectorio);
							String valorFichero = resultado[1];
							// In this branch the file name is set even when it is too long, with
							// only a warning. The event is then sent under the field name
							// "NomFile".
							campoTexto.getStyledText().setText(valorFichero);
							if (valorFichero.length() > I_MAX_CARACTERES_RUTA_FICHERO) {
								FuncionesGraficas.mensajeAviso("Nombre de fichero mayor de " + I_MAX_CARACTERES_RUTA_FICHERO + "puede que no sea tenido en cuenta");
							}

							// Una vez que el usuario ha escogido el fichero lanzamos el evento al servidor
							lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, "NomFile", MapaTeclado.getNombreFuncionKBD(17)
									, FuncionesCadenas.convertirAMayusculas(valorFichero, GestorPantallas.getInstance()
											.getCampoConFoco()), true, ((CustomShell) campoTexto.getStyledText().getShell().getData()).getNombrePantalla(), null);
						}
					}
				}

			}
		}
	} // public void seleccionarFicheroODirectorio(CustomStyledText campoTexto)

	/**
	 * Si necesitamos formateados los numeros para visualizar las cifras decimales solo
	 * debemos de eliminar el simbolo (.), si tenemos mas de 2 cifras despues del simbolo entonces 
	 * el punto se elimina de la cadena, en caso contrario se sustituye por el caracter (,)
	 *
	 */
	private void omitirPuntos() {
		boolean despuesDePunto = false;
		int cifrasParaMillar = 0;		
		// Counts every character after the first dot. With more than two, dots are treated as
		// thousand separators and removed: "1.234" becomes "1234" and "1.234.567" becomes
		// "1234567". With two or fewer, the dot becomes a decimal comma: "12.50" becomes "12,50".
		for (int i = 0; i < contenido.length(); i++) {
			Character c = contenido.charAt(i);
			if (despuesDePunto == true) {
				cifrasParaMillar++;
			}
			if (c.charValue() == '.') {
				despuesDePunto = true;
			}
		}
		
		// Si tiene mas de 2 cifras despues del punto, el punto es separador de millares y se elimina;
		// en caso contrario es separador decimal y se sustituye por la coma
		if(cifrasParaMillar > 2)
			contenido = contenido.replace( ".", "" );
		else
			contenido = contenido.replace(".", ",");
		
	}

	private void aplicarTipoPassword() {
		textoPassword = "";
		styledText.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent evento) {
				String sufijo;
				// The field holds the real text in textoPassword and shows only asterisks of the
				// same length. Each edit is spliced into textoPassword as prefix [0, start), then
				// the new text, then the suffix from end onward. For example, with "abc", deleting
				// "b" (start 1, end 2, text "") gives "ac", and the widget receives "" instead of
				// a visible character.
				if (evento.end == textoPassword.length() + 1) {
					sufijo = "";
				} else {
					sufijo = textoPassword.substring(evento.end, textoPassword.length());
				}
				// When the edit reaches the end of the stored text there is no suffix. The
				// length+1 case above also avoids a substring past the end.
				if (evento.end == textoPassword.length()) {
					sufijo = "";
				}
				String textoModificado = evento.text;
				textoPassword = textoPassword.substring(0, evento.start) + textoModificado + sufijo;
				textoModificado = rellenarAsteriscos(textoModificado.length());
				evento.text = textoModificado;
			}
		});
	}

	public StyledText getStyledText() {
		return styledText;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public boolean isPaste() {
		return paste;
	} // public boolean isPaste()

	public void setPaste(boolean paste) {
		this.paste = paste;
	} // public void setPaste(boolean paste)

	/**
	 * Consulta el tipo del dato del StyledText
	 */
	public int getTipoDato() {
		int tipoDato = 0;

		try {
			// A null or non-numeric datatype is logged and treated as type 0.
			tipoDato = Integer.parseInt(datatype);
		} catch(Exception e) {
			String msj = "Error en "+getClass().toString()+".getTipoDato() -- " + e.getMessage();
			LogDatisa.getLoggerAplicacion().error(msj);
			LogDatisa.getLoggerAplicacion().error(e);
		}

		return tipoDato;
	} // public int getTipoDato()

	public String getText() {
		String texto = null;
		// Password fields return the real text, not the asterisks shown on screen.
		if (textoPassword != null) {
			texto = textoPassword;
		} else {
			texto = styledText.getText();
		}
		texto = texto.replace("\u00ace", "\u20ac");
		return texto;
	} // public String getText()

	/**
	 * Borrar el verify key listener vinculado a este componente
	 */
	public void removeVerifyKey() {
		if (!styledText.isDisposed() && stVerifyKeyListener != null) {
			styledText.removeVerifyKeyListener(stVerifyKeyListener);
		}
	} // public void removeVerifyKey()

	public void removeKeyListener() {
		if (!styledText.isDisposed() && stKeyAdapter != null) {
			styledText.removeKeyListener(stKeyAdapter);
		}
	} // public void removeKeyListener()

	public void removeMouseListener() {
		if (!styledText.isDisposed() && stMouseListener != null) {
			styledText.removeMouseListener(stMouseListener);
		}
	}

	public void removeTraverseListener() {
		if (!styledText.isDisposed() && stTraverseListener != null) {
			styledText.removeTraverseListener(stTraverseListener);
		}
	}

	public void asignarFoco() {
		if (ParametrosOpciones.B_GUADAR_TODOS_TEXTOS) {
			guardarTextoEnCola();
		}
		setVisibilidad(true);
		// The field is raised above its siblings before taking focus.
		styledText.moveAbove(null);
		styledText.forceFocus();
		styledText.setFocus();
	}

	private String rellenarAsteriscos(int longitud) {
		String textoMostrado = "";
		for (int i = 0; i < longitud; i++) {
			textoMostrado += "*";
		}
		return textoMostrado;
	}

	public void introduceValorServidor(String valor) {
		// Un valor nulo se trata como cadena vacía
		if (valor == null) {
			valor = "";
		}

		valor = valor.replace("\u00ace", "\u20ac");
		contenido = FuncionesCadenas.convertirAMayusculas(valor, getStyledText());
		// Incoming values are cut to the widget's text limit.
		if(contenido.length() > getStyledText().getTextLimit()){
			contenido = contenido.substring(0, getStyledText().getTextLimit());
		}
		if(getStyledText().getText().equals(contenido) == false){
			getStyledText().setText(contenido);
		}
		if (TipoDTD.isDatoPorcentaje(getTipoDato())) {
			valorPorcentaje.entraValorServidor(valor,getMaximoCaracteresVisualizables());
			if (getStyledText().isFocusControl()) {
				contenido = valorPorcentaje.getValorCuandoFoco();
				getStyledText().setText(contenido);
			} else {
				contenido = valorPorcentaje.getValorCuandoNoFoco();
				getStyledText().setText(contenido);
			}
			if (elementoAsociado != null) {
				elementoAsociado.modificarAsociado(valorPorcentaje.getValorADevolverAlServiror());
			}
		} else if (TipoDTD.DTDType.DTD_fecha10.getId() == getTipoDato()) {
			String strValorFormato = null;
			// A value containing '-' is converted from the server date format. Otherwise it is
			// read as digits without separators. If conversion returns null, the raw text stays.
			if (valor.contains("-")) {
				strValorFormato = FuncionesFechas.formateaFechaDeServidorACliente10(valor);
			} else {
				strValorFormato = FuncionesFechas.formateaFechaNumericaSinSeparadores(valor, "dd/MM/yyyy", "dd/MM/yyyy");
			}
			if (strValorFormato != null) {
				getStyledText().setText(strValorFormato);
			}
			if(this.elementoAsociado != null){
				elementoAsociado.modificarAsociado(getText());
			}
		} else if (TipoDTD.isDatoFecha(getTipoDato())) {
			String strValorFormato = null;
			if (valor.contains("-")) {
				strValorFormato = FuncionesFechas.formateaFechaDeServidorACliente(valor);
			} else {
				strValorFormato = FuncionesFechas.formateaFechaNumericaSinSeparadores(valor, "dd/MM/yy", "dd/MM/yyyy");
			}
			if (strValorFormato != null) {
				getStyledText().setText(strValorFormato);
			}
			if (elementoAsociado != null) {
				elementoAsociado.modificarAsociado(getText());
			}
		} else if (TipoDTD.isDatoNumerico(getTipoDato())) {
			if (TipoDTD.isDatoDecimal(getTipoDato())) {
				valorNumerico.entraValorServidor(valor,getMaximoCaracteresVisualizables(),decimalesServidor);
				if (getStyledText().isFocusControl()) {
					contenido = valorNumerico.getValorCuandoFoco();
					getStyledText().setText(contenido);
				} else {
					contenido = valorNumerico.getValorCuandoNoFoco();
					getStyledText().setText(contenido);
				}
				if (elementoAsociado != null) {
					elementoAsociado.modificarAsociado(valorNumerico.getValorADevolverAlServiror());
				}
			} else {
				if (elementoAsociado != null) {
					elementoAsociado.modificarAsociado(getText());
				}
			}
		} else if (elementoAsociado != null) {
			elementoAsociado.modificarAsociado(getText());
		}

		// These three baselines come from the displayed text. They are later used to restore the
		// server value, to revert invalid dates and to revert non-digit integers.
		valorServidor = styledText.getText();
		valorFechaAnterior = styledText.getText();
		valorNumericoAnterior = styledText.getText();
	} // public void introduceValorServidor(valor)

	public int getMaximoCaracteresVisualizables() {
		Point tamanio = styledText.getSize();
		// Visible width divided by the average character width of the font. For example, 200 px at
		// 8 px per character gives 25.
		return (int)(tamanio.x/FuncionesGraficas.calcularAnchoMedioLetra(styledText.getFont()));
	}

	public String getValorServidor() {
		if (getProtegido() == true) {
			return getText();
		}
		if(TipoDTD.isDatoPorcentaje(getTipoDato())){
			return valorPorcentaje.getValorADevolverAlServiror();
		}else if (TipoDTD.isDatoFecha(getTipoDato()) && (getText().equals("") == false)) {
			return FuncionesFechas.obtenerFechaDeCliente(getText(), "yyyy-MM-dd", "yyyy-MM-dd");
		} else if(TipoDTD.isDatoNumerico(getTipoDato())){
			if(TipoDTD.isDatoDecimal(getTipoDato())){
				return valorNumerico.getValorADevolverAlServiror();
			} else {
				return getText();
			}
		}
		return FuncionesCadenas.convertirAMayusculas(getText(), getStyledText());
	} // public String getValorServidor()

	public String getValorCuandoNoFoco() {
		if (getProtegido() == true) {
			return getText();
		}
		if (TipoDTD.DTDType.DTD_fecha10.getId() == getTipoDato()) {
			String valor = getValorServidor();
			if (valor != null) {
				return FuncionesFechas.formateaFechaDeServidorACliente10(valor);
			} else {
				return getText();
			}
		} else if (TipoDTD.isDatoFecha(getTipoDato())) {
			String valor = getValorServidor();
			if (valor != null) {
				return FuncionesFechas.formateaFechaDeServidorACliente(valor);
			} else {
				return getText();
			}
		} else if(TipoDTD.isDatoPorcentaje(getTipoDato())){
			return valorPorcentaje.getValorCuandoNoFoco();
		} else if(TipoDTD.isDatoNumerico(getTipoDato())){
			if(TipoDTD.isDatoDecimal(getTipoDato())){
				return valorNumerico.getValorCuandoNoFoco();
			} else {
				return getText();
			}
		} else {
			return FuncionesCadenas.convertirAMayusculas(getText(), getStyledText());
		}
	} //  public String getValorCuandoNoFoco()

	public String getValorCuandoFoco() {
		if (getProtegido() == true) {
			return getText();
		} else if(TipoDTD.isDatoPorcentaje(getTipoDato())){
			return valorPorcentaje.getValorCuandoFoco();
		} else if(TipoDTD.isDatoNumerico(getTipoDato())){
			if(TipoDTD.isDatoDecimal(getTipoDato())){
				return valorNumerico.getValorCuandoFoco();
			} else {
				return getText();
			}
		} else if (TipoDTD.isDatoFecha(getTipoDato())) {
			// Focused dates are edited without slashes. For example, "12/05/24" becomes "120524".
			return getText().replaceAll("/", "");
		} else {
			return FuncionesCadenas.convertirAMayusculas(getText(), getStyledText());
		}

	} //public String getValorCuandoFoco()

	/**Oculta el componente al perder el foco*/
	public void ocultarAlPerderFoco() {
		this.ocultarAlPerderFoco = true;
	}

	/**
	 * Permite asignarl la visibilidad al componente
	 * @param valor true para mostrarlo, false para ocultarlo
	 */
	public void setVisibilidad(boolean valor) {
		if (styledText.isDisposed() == false) {
			styledText.setVisible(valor);
		}
	}

	/**
	 * Asocia el CustomTable indicado; si es null se elimina la asociación
	 * @param queCT
	 */
	public void asociarElemento(CustomTable queCT) {
		if (queCT != null) {
			elementoAsociado = new ElementoAsociadoCST(queCT);
		} else {
			elementoAsociado = null;
		}
	}

	public int getPosicionCursor() {
		return posicionCursor;
	}

	public void setPosicionCursor(int pos) {
		// The position is clamped to [0, text length]. If setting the caret throws a
		// RuntimeException, the exception is ignored, so posicionCursor can differ from the real
		// caret.
		if(pos < 0){
			pos = 0;
		}
		if(pos > getStyledText().getText().length()){
			pos = getStyledText().getText().length();
		}
		posicionCursor = pos;
		try {
			getStyledText().setCaretOffset(posicionCursor);
		}catch (RuntimeException e) {

		}
	}

	public void setPosicionCursorAuto(){
		try {
			setPosicionCursor(styledText.getCaretOffset());
		} catch(RuntimeException e){

		}
	}

	public void seleccionaTodoElContenido(){
		if(getStyledText().isEnabled() == true){
			getStyledText().selectAll();

			setPosicionCursorAuto();
			realizarComprobacionDeTextoSeleccionado();
		}
	}

	public void seleccionarAntiguaSeleccion(){
		// When the caret was at the start, the pair is passed reversed so the selection is rebuilt
		// in the direction it had.
		if(caretOffsetAlInicio == true){
			styledText.setSelection(posicionTextoSeleccionado.y, posicionTextoSeleccionado.x);
		}else{
			styledText.setSelection(posicionTextoSeleccionado.x, posicionTextoSeleccionado.y);
		}
	}

	public void realizarComprobacionDeTextoSeleccionado(){
		if(styledText.isDisposed() == false && styledText.getSelectionCount() > 0){
			textoSeleccionado = true;
			posicionTextoSeleccionado = styledText.getSelection();
			int caretOffset = styledText.getCaretOffset();
			// Records the selection and whether the caret sat at its left edge, for
			// seleccionarAntiguaSeleccion.
			if(caretOffset <= posicionTextoSeleccionado.x){
				caretOffsetAlInicio = true;
			}else{
				caretOffsetAlInicio = false;
			}
		}else{
			textoSeleccionado = false;
		}
	}

	public void ponSombreadoPosterior() {
		if (getStyledText() != null) {
			if (getStyledText().isDisposed() == false) {
				// The original background is captured only once, so repeated calls never store the
				// focus colour as the original.
				if (colorFondoOriginal == null) {
					colorFondoOriginal = getStyledText().getBackground();
				}
				if (getStyledText().isEnabled()) {
					getStyledText().setBackground(RegistroColores.getColor("fondoCajaTextoFoco"));
				}
			}
		}
	}

	public void quitaSombreadoPosterior() {
		if (getStyledText() != null) {
			if (getStyledText().isDisposed() == false) {
				if (colorFondoOriginal != null) {
					getStyledText().setBackground(colorFondoOriginal);
				}
			}
		}
	}

	/**
	 * Devuelve true si el campo tiene el foco, false en caso contrario
	 * NOTA => Si está disposed devuelve false
	 * @return
	 */
	public boolean tieneFocoSWT() {
		boolean devovler = false;
		if (getStyledText().isDisposed() == false) {
			devovler = getStyledText().isFocusControl();
		}
		return devovler;
	}

	public int getCoordenadaX() {
		return coordenadaX;
	}

	public void setCoordenadaX(int coordenadaX) {
		this.coordenadaX = coordenadaX;
	}

	public int getCoordenadaY() {
		return coordenadaY;
	}

	public void setCoordenadaY(int coordenadaY) {
		this.coordenadaY = coordenadaY;
	}

	public int getAncho() {
		return ancho;
	}

	public void setAncho(int ancho) {
		this.ancho = ancho;
	}

	public boolean isEsContrasenia() {
		return esContrasenia;
	}

	public boolean isEsClave() {
		return esClave;
	}

	public void setEsClave(boolean esClave) {
		this.esClave = esClave;
	}	

	public String getDecimalesServidor() {
		return decimalesServidor;
	}

	public void setDecimalesServidor(String decimalesServidor) {
		this.decimalesServidor = decimalesServidor;
	}

	@Override
	protected void finalize() throws Throwable {
		eliminarElementosFlotantes();
		super.finalize();
	}
	
} // public class CustomStyledText extends ControlPropiedad
