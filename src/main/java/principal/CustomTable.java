/*
 * Wraps an SWT virtual Table as a screen control built from an XML node, run either as an editable
 * grid (modo 1), where a TableCursor carries a styled-text or menu-combo cell editor, or as a
 * read-only query grid (modo 0), where whole rows are selected. Key, traverse, mouse and scrollbar
 * listeners turn user actions into Evento objects through lanzarEvento, and the screen logic
 * drives the grid back through colocaFoco, introduceValorEnCelda, insertarFila, eliminaFila,
 * anadirNuevaLinea and setNumTotalLineas. Rows are fetched lazily in blocks of 40 lines:
 * numTotalLineas and the bloquesCargados list record which blocks have been requested, and
 * enviarPeticionMasLineas asks for one block. Table column 0 is a zero-width column created first,
 * so data column i lives at table column i+1 everywhere. The public puedoEnviarPulsacion flags are
 * only ever cleared in this class, before most key and mouse sends, so one gesture yields at most
 * one request until other code sets them true again.
 */
package principal;

import constantes.ConstantesEventos;
import garnorex.GestorPantallas;

import es.altenor.widgets.enums.TipoDTD;
import es.altenor.widgets.gestorXLS.GestorDocumentosXLS;
import es.altenor.widgets.gestorXLS.GestorVirtualXLS;

import ralsaDex.FuncionesFechas;
import ralsaDex.FuncionesGraficas;
import ralsaDex.FuncionesRaton;

import garleLia.InformacionSistema;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import principal.pantallas.graficas.DialogoGeneracionGrafica;
import principal.pantallas.impresionGrid.DialogoImpresionGrid;
import principal.pantallas.textosRapidos.VentanaTextosRapidos;

import teclado.MapaTeclado;

import util.Calculadora;

import utils.LogDatisa;

import variables.ParametrosOpciones;
import variables.VariablesGlobales;

/**
 * 
 * Extensión de un ControlPropiedad para el widget Table
 * 
 *
 */
public class CustomTable extends ControlPropiedad{

	//********************************* VARIABLES DE CONTROL DE EVENTOS **************************************************
	
	public boolean puedoEnviarPulsacionEnGrid = false;
	
	/**
	 * Gates mouse-up in query mode; while false, a click on a row is not sent but remembered in
	 * iLineaFocoMientrasCarga for colocaFoco to send later.
	 */
	public boolean puedoEnviarPulsacionRaton = false;
	
	/**
	 * Set true by the resize listener of every column that exists after construction; only cleared
	 * through the setter.
	 */
	public boolean anchosDeColumnasModificados = false;
	
	/**
	 * Server-format line clicked while mouse sends were blocked; colocaFoco sends it with function
	 * 65 once and then resets it to null.
	 */
	private Integer iLineaFocoMientrasCarga = null;

	//********************************* VARIABLES RELATIVAS AL TIPO DE GRID ***********************************************
	
	private Table tabla = null;
	/**
	 * The three table listeners are kept in fields so setModo can attach the same instances to the
	 * replacement table it builds.
	 */
	private MouseAdapter tablaMouseListener = null;
	private KeyAdapter tablaKeyAdapter = null;
	private TraverseListener tablaTraverseListener = null;
	/**
	 * Marks the cell being edited in modo 1; setModo(0) sets it to null, so code that reads it
	 * must be on the edit path or handle the resulting exception.
	 */
	private TableCursor cursor = null;
	/**
	 * Positions the active cell editor over the cursor cell; null in query mode, which is what
	 * getEditorCelda reports as "no editor".
	 */
	private ControlEditor editor = null;
	/**
	 * The text editor shown in the cursor cell for every column type except DTD_menu.
	 */
	private CustomStyledText customStyledText = null;
	// modo = 1 --> Edicion, modo = 0 --> Consulta
	private int modo = 1;
	
	/**
	 * Shown in the cursor cell instead of the text editor when the focused column's data type is
	 * DTD_menu.
	 */
	public CustomComboAltenorMenu customComboAltenorMenu = null;
	
	//********************************* VARIABLES PARA EL CONTROL DE BLOQUES DE DATOS ***********************************************
	
	private ArrayList <Boolean> bloquesCargados = null;
	
	//********************************* VARIABLES PARA TRATAMIENTO DE DATOS NUMERICOS ***********************************************

	private tablaDeNumeros valoresNumericosCeldas = null;

	//********************************* VARIABLES PARA TRATAMIENTO DE COLORES ***********************************************

	private Color colorTextosTabla = null;

	/**
	 * Row under the pointer at mouse-down; mouse-up compares against it to tell a click on one row
	 * from a drag across rows.
	 */
	private TableItem  tableItem_itemMouseDown = null;

	public long lMilisegundosPrimerMensaje = 0;
		
	//********************************* OTRAS **********************************************
	
	/**
	 * Contiene el nombre de la ultima columna en tener foco
	 */
	private String strUltimaColumnaConFoco = null;

	/**
	 * Column order and visibility for query grids; built by establecerInformacionOrdenacion and
	 * reset to null on entering edit mode, so reordenarColumnas and
	 * guardarInformacionEdicionColumnas need it set first.
	 */
	private EdicionColumnas edicion = null;
	/**
	 * Stored and returned only; nothing in this class reads it.
	 */
	private boolean permitirInsercionLineas = false;
	
	/**
	 * Taken from the optional graficaActiva XML attribute; stays false when the attribute is
	 * absent.
	 */
	private boolean graficaActiva = false;
	
	/**
	 * When true, posicionarAlFinalDelGrid selects the last row, but only while the grid does not
	 * hold focus.
	 */
	private boolean posicionarAlFinalDelGrid = false;
	
	/**
	 * Total number of rows on the server side; drives block count, page-jump clamping and the
	 * scroll check, which does nothing while it is 0.
	 */
	private int numTotalLineas = 0;
	
	/**
	 * While false, colocaFoco skips all positioning and only logs; it is cleared around block
	 * requests that must not move the focus.
	 */
	protected boolean EJECUTAR_COLOCA_FOCO = true;
	
	/**
	 * Static, so all grids share one timer; starting a new scroll load stops the previous one
	 * first.
	 */
	public static TemporizadorScroll temporizadorScroll = null;
	// El composite padre que contiene a la tabla
	private Composite parent = null;
	/**
	 * Fallback mode flags used by actualizarModoTabla when no CustomShell is passed.
	 */
	private boolean[] flags = null;
	
	/**
	 * When false, the next key that commits text skips guardarTextoEnCola once; the verify
	 * listener restores it to true after that key, and colocaFocoGrid clears it.
	 */
	protected boolean guardarEnCola = true;

	
	/**
	 * Compared with MouseEvent.button, where 1 is the first button.
	 */
	private final static int LEFT_BUTTON = 1;
	
	/**
	 * Stored and returned only in this class.
	 */
	private boolean cabeceraOscura = false;
	
	/**
	 * Constructor de la clase
	 * 
	 * @param parent
	 * @param style
	 * @param nodo
	 */
	public CustomTable(Composite parent, int style, Node nodo)
	{
		
		// The attributes nombre, x, y, ancho and alto must exist; getNamedItem returns null for a
		// missing one and the following getNodeValue call then throws.
		NamedNodeMap listaAtributos = nodo.getAttributes();
		NodeList lNodo = null;
		this.parent = parent;
		
		// VIRTUAL means rows are created on demand, so setItemCount can size the grid to
		// numTotalLineas before any block has arrived.
		tabla = new Table(parent, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.BORDER);
		// anyadimos una columna invisible al principio	
		crearColumnaInicialNula(tabla);
		
		// Añadimos la funcionalidad para efecto táctil
		this.aniadirFuncionalidadTactil(tabla);
		
		//GridLayout
		GridData formatoTabla = new GridData(GridData.FILL_BOTH);
		tabla.setLayoutData(formatoTabla);
		
		tabla.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent evento)
			{
				LogDatisa.getLoggerAplicacion().debug("--- La tabla pierde el foco ");
			}
			public void focusGained(FocusEvent evento)
			{
				LogDatisa.getLoggerAplicacion().debug("--- La tabla gana el foco ");
			}
		});

		// Lets any code holding the widget get back to this CustomTable; setModo copies it onto
		// the replacement table and clears it on the old one.
		tabla.setData(this);
		tabla.setLinesVisible(true);
		tabla.setHeaderVisible(true);

		//Posicion X en el protocolo
		int posicionXOriginal = 0;
		//Posicion X en la pantalla
		int posicionX = 0;
		//Posicion Y en el protocolo
		int posicionYOriginal = 0;
		//Posicion Y en la pantalla
		int posicionY = 0;
		
		//anchura X en el protocolo
		int tamanoXOriginal = 0;
		//anchura X en la pantalla
		int tamanoX = 0;		
		//altura Y en el protocolo
		int tamanoYOriginal = 0;		
		//altura Y en la pantalla
		int tamanoY = 0;
		
		// buscado el nombre y ponerlo
		
		this.setNombre(listaAtributos.getNamedItem("nombre").getNodeValue());
		
		// Protocol units are scaled by 20 pixels; x is used as is while y is reduced by one and
		// ancho by two. Example: x=3, y=3, ancho=10, alto=5 gives bounds (60, 40, 160, 100).
		posicionXOriginal = Integer.parseInt(listaAtributos.getNamedItem("x").getNodeValue()) - 1 + 1;
		posicionX = posicionXOriginal * 20;
		
		posicionYOriginal =  Integer.parseInt(listaAtributos.getNamedItem("y").getNodeValue()) - 1;
		posicionY = posicionYOriginal * 20;	
		
		//anchura X en el protocolo
		tamanoXOriginal = Integer.parseInt(listaAtributos.getNamedItem("ancho").getNodeValue()) - 1 - 1;
		//anchura X en la pantalla
		tamanoX = tamanoXOriginal * 20;
		
		//altura Y en el protocolo		
		tamanoYOriginal = Integer.parseInt(listaAtributos.getNamedItem("alto").getNodeValue());
		//altura Y en la pantalla
		tamanoY = tamanoYOriginal * 20;
		
		// graficaActiva is optional; only an explicit value overrides the false default.
		Node attrGraficaActiva = listaAtributos.getNamedItem("graficaActiva");		 
		if(attrGraficaActiva != null)
		{
			graficaActiva = Boolean.parseBoolean(attrGraficaActiva.getNodeValue());
		}
		// Posicionado de la pantalla
		int x =  posicionX;
		int y = posicionY;
		int width = tamanoX;
		int height = tamanoY;
			
		tabla.setBounds(x, y, width, height);
		
		// The scrollbar listener is attached before any rows exist; it stays idle until
		// numTotalLineas is set.
		aniadirFuncionalidadScroll();

		//Los tags de la tabla se cargan en un ArrayList y se ordenan por su posicion x
		ArrayList<Node> listaNodos = new ArrayList<Node>();	
		// Child nodes are sorted by their x attribute so leerTag processes them left to right;
		// nodes without attributes, without x or with an empty x sort as position 0, and a parse
		// failure leaves 0 for whatever was not parsed yet.
		lNodo = nodo.getChildNodes();
		for(int i=0; i<lNodo.getLength(); i++)
		{
			listaNodos.add(lNodo.item(i));
		}
		// Collections.sort is stable, so children with equal x keep their document order.
		Collections.sort(listaNodos, new Comparator<Node>() 
		{
		    public int compare(Node o1, Node o2) 
		    {
		    	int posicion1= 0;
				int posicion2= 0;
				try
				{
					if((o1.getAttributes() != null) && (o1.getAttributes().getNamedItem("x") != null) && !(o1.getAttributes().getNamedItem("x").getNodeValue().equals("")))
					{	
						posicion1 = Integer.valueOf(o1.getAttributes().getNamedItem("x").getNodeValue());
					}
					if((o2.getAttributes() != null) && (o2.getAttributes().getNamedItem("x") != null) && !(o2.getAttributes().getNamedItem("x").getNodeValue().equals("")))
					{	
						posicion2 = Integer.valueOf(o2.getAttributes().getNamedItem("x").getNodeValue());
					}
				}
				catch(Exception e){}
				if(posicion1 > posicion2){
					return 1;
				}
				else if(posicion1 < posicion2){
					return -1;
				}
				else
					return 0; 
		    }
		});
		for(int i=0; i<listaNodos.size(); i++)
		{
			XmlPantallaNueva.leerTag(listaNodos.get(i), this.tabla);
		}
		
		//Agregar listeners a columnas para ordenarlas
		for(final TableColumn columna :tabla.getColumns())
		{
			// Only columns present after the tags are read get these listeners, the zero-width
			// column 0 included.
			columna.addListener(SWT.Selection, new Listener () {
				public void handleEvent(Event arg0)
				{
					// colmIndx is the table index, so the first data column is sent as "1"; the
					// direction toggles from UP to DOWN with KBD_ORDEN_SCROLL_ASCEN, and from
					// anything else to UP with KBD_ORDEN_SCROLL_DESCEN.
					int colmIndx = tabla.indexOf(columna);
					int dir = tabla.getSortDirection();
					String tecla=null;
					if(dir==SWT.UP) {
						dir=SWT.DOWN;
						tecla="KBD_ORDEN_SCROLL_ASCEN";
					} else {
						dir=SWT.UP;
						tecla="KBD_ORDEN_SCROLL_DESCEN";
					}
								
					tabla.setSortDirection(dir);
					// Rows are removed before the sort request goes out, so the grid stays empty
					// until new rows are filled in.
					tabla.removeAll();
					lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO,tecla,
							 ((CustomShell)tabla.getShell().getData()).getNombrePantalla(),
							 GestorPantallas.getInstance().getValorCampoConFoco(), "nombreGrid", String.valueOf(colmIndx),null, true);				
				}
				
			});
			columna.addControlListener(new ControlListener() {
				
				public void controlResized(ControlEvent arg0) {
					anchosDeColumnasModificados = true;
				}
				
				public void controlMoved(ControlEvent arg0) {}
			});
		}

		// The cursor and both editors are created whatever the mode; the text editor and combo
		// take the cursor as their parent.
		cursor = new TableCursor(this.tabla,SWT.NONE);
		cursor.setData(this);
		customStyledText = new CustomStyledText(cursor, SWT.WRAP, false, false); 
		customComboAltenorMenu = new CustomComboAltenorMenu(cursor, SWT.READ_ONLY);
		
		// modo starts at 1 from its initializer, so construction sets up the editing machinery
		// unless modo has changed by this point.
		if (modo == 1)
		{
			// Sized from getNumColumnas, so it has to be created after the column tags have been
			// read.
			this.valoresNumericosCeldas = new tablaDeNumeros(this.getNumColumnas());
			this.editor = new ControlEditor(this.cursor);
			
			
			// The three removals drop the editor's own listeners so that the grid-specific verify,
			// key and mouse listeners added below handle the input alone.
			customStyledText.setNombre("editorTabla");
			// ALTENORTextStyled no tiene keylistener
			customStyledText.removeKeyListener();
			// ALTENORTextStyled no tiene verifykeylistener
			customStyledText.removeVerifyKey();
			// ALTENORTextStyled no tiene mouselistener
			customStyledText.removeMouseListener();
			
			customStyledText.getStyledText().addFocusListener(new FocusListener()
			{
				public void focusLost(FocusEvent evento)
				{
					LogDatisa.getLoggerAplicacion().debug("----- Perdida de foco en caja de edicion de grid columna " + cursor.getColumn() + " linea " + getNumLineaSeleccionadaEnFormatoServidor());
				}
				public void focusGained(FocusEvent evento)
				{
					LogDatisa.getLoggerAplicacion().debug("----- Ganancia de foco en caja de edicion de grid columna " + cursor.getColumn() + " linea " + getNumLineaSeleccionadaEnFormatoServidor());
				}
			});
			
			/**
			 * VerifyKeyListener para el styledText del grid
			 */
			customStyledText.getStyledText().addVerifyKeyListener(new VerifyKeyListener() {
				
				// Runs before the key changes the text; cancelling e.doit here stops the character
				// from being inserted.
				public void verifyKey(VerifyEvent e) {
					int funcionKBD = MapaTeclado.getFuncionKBD(e.keyCode, e.stateMask);
					String nombreFuncionKBD = MapaTeclado.getNombreFunAplicacion(e.keyCode, e.stateMask);
					
					// Guardar en cola 
					if(funcionKBD == 19 ||
					   funcionKBD == 0  ||
					   funcionKBD == 1  ||
					   funcionKBD == 20 ||
					   funcionKBD == 18 ||
					   funcionKBD == 17 ||
					   funcionKBD == 47 ||
					   funcionKBD == 48 ||
					   funcionKBD == 63 ||
					   (funcionKBD == 25 && ParametrosOpciones.B_MODO_REEMPLAZAR_TEXTO))
					{
						//se cancela el suceso
						e.doit = false;
						// guardamos el texto en la cola
						if(guardarEnCola)
							guardarTextoEnCola();
						// Restoring guardarEnCola here makes a false value skip the queue for
						// exactly one committing key.
						guardarEnCola = true;

					}
					
					// Only one branch of this else-if chain runs per key: 47/48 send a focus event
					// under the names of functions 13/14, 49/50 send their own name, Ctrl+V only
					// flags a paste and lets the StyledText insert it, 63 opens the print dialog,
					// then keys MapaTeclado classes as messages, then code 25 in replace mode.
					// Codes 47 and 48 also match the set above, so their text can be queued twice.
					if (funcionKBD == 47 || funcionKBD == 48)
					{
						if(puedoEnviarPulsacionEnGrid)
						{
							puedoEnviarPulsacionEnGrid = false;
							String tecla = null;
							if(funcionKBD == 47)
								tecla = MapaTeclado.getNombreFuncionKBD(13);
							else
								tecla = MapaTeclado.getNombreFuncionKBD(14);
							guardarTextoEnCola();
							lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, getNombreColumnaCursor(), tecla, customStyledText.getValorServidor(), Integer.valueOf(getNumLineaSeleccionadaEnFormatoServidor()), true, null, null, null);
						}
					}
					else if (funcionKBD == 50 || 
						funcionKBD == 49)
					{
						// Sent only while puedoEnviarPulsacionEnGrid is true, and the flag is
						// cleared first so a repeated key cannot send again.
						if(puedoEnviarPulsacionEnGrid)
						{
							guardarTextoEnCola();
							puedoEnviarPulsacionEnGrid = false;
							lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, getNombreColumnaCursor(), nombreFuncionKBD, customStyledText.getValorServidor(), Integer.valueOf(getNumLineaSeleccionadaEnFormatoServidor()),true, null, null, null);
						}
					}//		CONTROL + V	
					else if((e.stateMask & SWT.CTRL) == SWT.CTRL && e.keyCode == 'v')
					{
						//Aquí no se hace nada, simplemente se indica un paste;
						customStyledText.setPaste(true);
					}
					else if (funcionKBD == 63)
					{
						guardarTextoEnCola();
						new DialogoImpresionGrid(CustomTable.this);
					}
					else if(MapaTeclado.esMensajeEnStyledText(e.keyCode, e.stateMask, customStyledText.getPosicionCursor(), customStyledText.getStyledText()))
					{
						// The calculator gets the key first; when it handles it, doit is left
						// untouched. Otherwise, unless
						// EventDispatcher.bloquearEventoStyledTextTabla is set, code 38 opens the
						// quick-text window and any other key goes out as a focus event; the key
						// is cancelled in both cases.
						guardarTextoEnCola();
						boolean seInvocoCalculadora = Calculadora.eventoExternoInvocarCalculadora(e);
						if(!seInvocoCalculadora)
						{
							if(!EventDispatcher.bloquearEventoStyledTextTabla)
							{
								if(funcionKBD == 38)
								{
									// ***************  Creamos menu flotante con los textos rápidos *****************
									new VentanaTextosRapidos(customStyledText.getStyledText().getShell(), customStyledText, false, null);
								}
								else
								{
									lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, getNombreColumnaCursor(), nombreFuncionKBD, customStyledText.getValorServidor(), Integer.valueOf(getNumLineaSeleccionadaEnFormatoServidor()), true, null, null,null);
								}
								
							}
							e.doit = false;
						}
					}
					// REEMPLAZAR TEXTO
					else if(funcionKBD == 25 && ParametrosOpciones.B_MODO_REEMPLAZAR_TEXTO)
					{
						// guardamos el texto en la cola
						guardarTextoEnCola();
						// Reached only when MapaTeclado did not class the key as a message; in
						// replace mode the character at the cursor is selected so the next key
						// overwrites it.
						customStyledText.seleccionarPosicion(customStyledText.getPosicionCursor());
					}
					
					customStyledText.realizarComprobacionDeTextoSeleccionado();
				}
			});
			/**
			 * KeyAdapter para el styledText del grid
			 */
			customStyledText.getStyledText().addKeyListener(new KeyAdapter()
			{
				// keyPressed runs after the verify listener and after the text has changed, so the
				// caret offset read here already reflects the key.
				public void keyPressed(KeyEvent e) {

					int funcionKBD = MapaTeclado.getFuncionKBD(e.keyCode, e.stateMask);
					int posicion = -1;

					// For code 51 outside replace mode the selection collapses to the caret and
					// the stored cursor position is one less, e.g. caret 5 gives selection 5 and
					// position 4; in replace mode the start of the selected text, or the current
					// position, is re-selected.
					if (funcionKBD == 51)
					{
						if(!ParametrosOpciones.B_MODO_REEMPLAZAR_TEXTO)
						{
							posicion = customStyledText.getStyledText().getCaretOffset();
							customStyledText.getStyledText().setSelection(posicion);
							customStyledText.setPosicionCursor(posicion - 1);
						}
						else
						{
							if(customStyledText.textoSeleccionado)
							{
								customStyledText.setPosicionCursor(customStyledText.posicionTextoSeleccionado.x);
								customStyledText.seleccionarPosicion(customStyledText.posicionTextoSeleccionado.x);
							}
							else
							{
								customStyledText.setPosicionCursor(customStyledText.getPosicionCursor());
								customStyledText.seleccionarPosicion(customStyledText.getPosicionCursor());
							}
						}
					}
					else if(ParametrosOpciones.B_MODO_REEMPLAZAR_TEXTO)
					{
						// In replace mode code 15 puts the cursor at 1 and selects position 0, a
						// key with no function (-1) re-selects the current position, and 24
						// selects one position to the left.
						if(funcionKBD == 15)
						{
							customStyledText.setPosicionCursor(1);
							customStyledText.seleccionarPosicion(0);
						}
						
						else if((funcionKBD == -1))
						{
							customStyledText.seleccionarPosicion(customStyledText.getPosicionCursor());
						}
						
						else if(funcionKBD == 24)
						{
							customStyledText.seleccionarPosicion(customStyledText.getPosicionCursor()-1);
						}
					}
											
					customStyledText.realizarComprobacionDeTextoSeleccionado();
				}
			});
			
			/**
			 * MouseListener del StyledText del grid
			 */
			customStyledText.getStyledText().addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseDown(MouseEvent e) 
				{
					// Only a left press moves the stored position to the click point; in replace
					// mode the character there is selected for overwriting.
					if (FuncionesRaton.botonRaton(e.button).equals("Mouse_Left")) 
					{
                        customStyledText.setPosicionCursorAuto();
                        if(ParametrosOpciones.B_MODO_REEMPLAZAR_TEXTO)
                        	customStyledText.seleccionarPosicion(customStyledText.getPosicionCursor());
                        
                        customStyledText.realizarComprobacionDeTextoSeleccionado();
					}
				}
				@Override
				public void mouseUp(MouseEvent e) 
				{
					customStyledText.realizarComprobacionDeTextoSeleccionado();
				}
			});
			customStyledText.asociarElemento(this);
			
			// The text editor stays hidden until colocaFoco shows it for a non-menu column.
			customStyledText.setVisibilidad(false);
			// Usamos el mismo font que la tabla
			customStyledText.getStyledText().setFont(tabla.getFont());
			// Grabbing both directions makes the editor fill the whole cursor cell.
			editor.grabHorizontal = true;
			editor.grabVertical = true;
			
			// el combo usa la fuente de la tabla
			customComboAltenorMenu.getCombo().setFont(tabla.getFont());
			// Captured only in this edit setup; introduceValorEnCelda resets each written row to
			// this color.
			colorTextosTabla = tabla.getForeground();
		}

		tabla.addMouseListener(this.tablaMouseListener = new MouseAdapter()
		{
			// Evento para cuando se hace doble clic sobre la tabla
			public void mouseDoubleClick(MouseEvent e)
			{
				// getItem(Point) returns null when the click is not on a row, so a double click on
				// empty space sends nothing.
				TableItem tItem = tabla.getItem(new Point(e.x, e.y));
				if(modo == 0 && tItem != null)
				{
					// Obtengo el control que ha lanzado el evento
					Control controlOrigen = (Control) e.getSource();
					String nombrePantalla = null;
					if(e.getSource() != null)
						nombrePantalla = ((CustomShell)controlOrigen.getShell().getData()).getNombrePantalla();
					// A double click in query mode sends two events for the selected line: a focus
					// event named after function 65, then a selection event named after function
					// 0.
					lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, getNombre(), MapaTeclado.getNombreFuncionKBD(65), null, getNumLineaSeleccionadaEnFormatoServidor(),true, nombrePantalla, null, null);
					lanzarEvento(ConstantesEventos.EVENTO_SELECCION_GRID_CONSULTA, getNombre(), MapaTeclado.getNombreFuncionKBD(0), null, getNumLineaSeleccionadaEnFormatoServidor(),true, nombrePantalla, null, null);
				}
			}
			
			@Override
			public void mouseDown(MouseEvent e)
			{
				tableItem_itemMouseDown = tabla.getItem(new Point(e.x, e.y));
			}
			
			public void mouseUp(MouseEvent e)
			{
				// A click counts only when press and release land on the same row; a press on one
				// row and a release elsewhere is handled as a drag in touch mode.
				TableItem tableItem_mouseUp = tabla.getItem(new Point(e.x, e.y));
				// In query mode the row's block is requested first if it is known and not yet
				// requested; the selection index plus one is what gets mapped to a block.
				if(tableItem_itemMouseDown != null 
						&& tableItem_mouseUp != null
						&& tableItem_itemMouseDown.equals(tableItem_mouseUp))
				{
					if(modo == 0)
					{
						if(puedoEnviarPulsacionRaton)
						{
							//Si no está cargado, lo cargo
							if(estaCargadoBloqueLinea(tabla.getSelectionIndex()+1) != null &&
								   !estaCargadoBloqueLinea(tabla.getSelectionIndex()+1))
							{
								enviarPeticionMasLineas(null, getBloqueDeLinea(tabla.getSelectionIndex()+1), getNumLineaSeleccionadaEnFormatoServidor());
							}
							if(e.button == LEFT_BUTTON)
							{
								lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, getNombre(), MapaTeclado.getNombreFuncionKBD(65), null, getNumLineaSeleccionadaEnFormatoServidor(),true, null, null, null);
							}
						}
						else
						{
							// With mouse sends blocked, the clicked line is kept so the next
							// colocaFoco can send it.
							iLineaFocoMientrasCarga = new Integer(getNumLineaSeleccionadaEnFormatoServidor());
						}
					}
				}
				else if (ParametrosOpciones.B_MENUS_TACTILES && tableItem_itemMouseDown != null)
				{
					// A drag that ends above the pressed row's top edge pages with 13, otherwise
					// with 14; bEventoTeclado is false so touch mode scrolls gradually.
					if(e.y < tableItem_itemMouseDown.getBounds().y)
						funcionalidadAvRePagina(13, (Control) e.getSource(), false);
					else
						funcionalidadAvRePagina(14, (Control) e.getSource(), false);
				}
				
			}
		});

		tabla.addKeyListener(tablaKeyAdapter = new KeyAdapter() {
			
			@Override
			public void keyPressed(KeyEvent e)
			{
				// Every key on the table itself is cancelled; the table never handles keys
				// natively.
				e.doit = false;
				String nombreFunKBD = MapaTeclado.getNombreFunAplicacion(e.keyCode, e.stateMask);
				int funcionKBD = MapaTeclado.getFuncionKBDDesdeNombre(nombreFunKBD);
				
				// Es grid de consulta
				if (modo == 0)
				{
					// Obtengo el control que ha lanzado el evento
					Control controlOrigen = (Control) e.getSource();

					if(nombreFunKBD != null)
					{
						// Code 0 with a selected row sends a selection event and sets
						// solicitudEnterOrAvPag so the sender knows an Enter-type request is
						// pending.
						if(funcionKBD == 0
							&& tabla.getSelectionIndex() != -1)
						{
							if(puedoEnviarPulsacionEnGrid)
							{
								puedoEnviarPulsacionEnGrid = false;
								String nombrePantalla = null;
								if(e.getSource() != null)
									nombrePantalla = ((CustomShell)controlOrigen.getShell().getData()).getNombrePantalla();
								LanzadorEventoServidor.solicitudEnterOrAvPag = true;
								lanzarEvento(ConstantesEventos.EVENTO_SELECCION_GRID_CONSULTA, 
											 ((ControlPropiedad)tabla.getData()).nombre, 
											 nombreFunKBD, 
											 null, 
											 getNumLineaSeleccionadaEnFormatoServidor(),
											 true, 
											 nombrePantalla, 
											 null, 
											 null);
							}
						}
						else if(funcionKBD == 18
								|| funcionKBD == 17
								|| funcionKBD == 16
								|| funcionKBD == 15)
						{
							// Codes 15 to 18 move within the grid: for 18 the block of the
							// selection plus two is requested if still missing, for 16 the last
							// block if still missing, then the key goes out as a focus event.
							e.doit = false;
							if(puedoEnviarPulsacionEnGrid)
							{
								puedoEnviarPulsacionEnGrid = false;
								
								// estaCargadoBloqueLinea returns null past the known blocks, so
								// that check comes first and no request is made for lines beyond
								// them.
								if(funcionKBD == 18
										 && estaCargadoBloqueLinea(tabla.getSelectionIndex() + 2) != null 
										 && !estaCargadoBloqueLinea(tabla.getSelectionIndex() + 2))
								{
									enviarPeticionMasLineas(controlOrigen,
																 getBloqueDeLinea(tabla.getSelectionIndex() + 2),
																 getNumLineaSeleccionadaEnFormatoServidor());
								}
								if(funcionKBD == 16
										 && !bloquesCargados.isEmpty()
										 && !bloquesCargados.get(bloquesCargados.size()-1))
								{
									enviarPeticionMasLineas(controlOrigen,
																	bloquesCargados.size()-1,
																	getNumLineaSeleccionadaEnFormatoServidor());
								}
								
								String nombrePantalla = null;
								if(e.getSource() != null)
									nombrePantalla = ((CustomShell)controlOrigen.getShell().getData()).getNombrePantalla();
									
								lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO,getNombre(), 
										 nombreFunKBD, 
										 null,
										 getNumLineaSeleccionadaEnFormatoServidor(),
										 true, 
										 nombrePantalla, 
										 null, 
										 null);
							}
						}
						else if(funcionKBD == 14
								|| funcionKBD == 13)
						{
							// 13 and 14 page through the grid locally before asking for the target
							// line.
							funcionalidadAvRePagina(funcionKBD, controlOrigen, true);
						}
						else if(funcionKBD == 47
								|| funcionKBD == 48)
						{
							// 47 and 48 send the names of 13 and 14 with the last row in server
							// numbering: item count when protocom is 0, count minus one otherwise.
							if(puedoEnviarPulsacionEnGrid)
							{
								puedoEnviarPulsacionEnGrid = false;
								String tecla = null;
								if(funcionKBD == 47)
									tecla = MapaTeclado.getNombreFuncionKBD(13);
								else
									tecla = MapaTeclado.getNombreFuncionKBD(14);
								lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, 
											 getNombreColumnaCursor(), 
											 tecla, 
											 null, 
											 (VariablesGlobales.getProtocom() == 0) ? getNumLineas() : getNumLineas() - 1,
											 true, 
											 null, 
											 null, 
											 null);
							}
						}
						else
						{
							// Any other key with a name, except 19 and 20, is sent as a selection
							// event on the selected row in server numbering.
							if(funcionKBD != 19 && funcionKBD != 20 && puedoEnviarPulsacionEnGrid)
							{
								puedoEnviarPulsacionEnGrid = false;
								
								String nombrePantalla = null;
								if(e.getSource() != null)
									nombrePantalla = ((CustomShell)controlOrigen.getShell().getData()).getNombrePantalla();
								lanzarEvento(ConstantesEventos.EVENTO_SELECCION_GRID_CONSULTA, 
											 ((ControlPropiedad)tabla.getData()).nombre, 
											 nombreFunKBD, 
											 null, 
											 (VariablesGlobales.getProtocom() == 0) ? tabla.getSelectionIndex() + 1 : tabla.getSelectionIndex(),
											 true, 
											 nombrePantalla, 
											 null, 
											 null);
							}
						}				
					}
				}
				
				// Checked outside the mode test, so 63 opens the print dialog and 67 the chart
				// dialog in either mode.
				if (funcionKBD == 63)
					new DialogoImpresionGrid(CustomTable.this);
				else if (funcionKBD == 67)
					new DialogoGeneracionGrafica(CustomTable.this);
			}
		});
		tabla.addFocusListener(new FocusListener() 
		{
			public void focusLost(FocusEvent arg) {
			}
			public void focusGained(FocusEvent arg0)
			{
				// Focus arriving on the table is handed straight back to whichever field
				// GestorPantallas reports as focused.
				Widget w = GestorPantallas.getInstance().getCampoConFoco();
				if(w instanceof Control)
					((Control)w).forceFocus();
				  
			}
		});
		
		tabla.addTraverseListener(tablaTraverseListener = new TraverseListener() 
		{
			public void keyTraversed(TraverseEvent e) 
			{
				// Traversal is always cancelled so SWT never moves focus out of the grid on its
				// own.
				e.doit = false;

				Control controlOrigen = (Control) e.getSource();
				String nombrePantalla = null;
				if(e.getSource() != null)
					nombrePantalla = ((CustomShell)controlOrigen.getShell().getData()).getNombrePantalla();

				// Tab without Alt sends its function name as a focus event; the two branches
				// differ only in whether Shift is held, and Alt+Tab is ignored.
				if(MapaTeclado.getNombreFunAplicacion(e.keyCode, e.stateMask) != null
							&& (e.keyCode == SWT.TAB) && ((e.stateMask & SWT.ALT) == 0 ) && ((e.stateMask & SWT.SHIFT) == 0) )
				{
					if(puedoEnviarPulsacionEnGrid)
					{
						puedoEnviarPulsacionEnGrid = false;
						lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, 
								 ((ControlPropiedad)tabla.getData()).nombre, 
								 MapaTeclado.getNombreFunAplicacion(e.keyCode, e.stateMask), 
								 null, 
								 getNumLineaSeleccionadaEnFormatoServidor(),
								 true, 
								 nombrePantalla, 
								 null, 
								 null);
					}
				}	
				else if(MapaTeclado.getNombreFunAplicacion(e.keyCode, e.stateMask) != null 
						&& (e.keyCode == SWT.TAB) && ((e.stateMask & SWT.ALT) == 0 ) && ((e.stateMask & SWT.SHIFT) != 0) )
				{
					if(puedoEnviarPulsacionEnGrid)
					{
						puedoEnviarPulsacionEnGrid = false;
						lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, 
								 ((ControlPropiedad)tabla.getData()).nombre, 
								 MapaTeclado.getNombreFunAplicacion(e.keyCode, e.stateMask), 
								 null, 
								 getNumLineaSeleccionadaEnFormatoServidor(),
								 true, 
								 nombrePantalla, 
								 null, 
								 null);
					}
				}
			}
		});

		// Runs once at the end of construction using whatever value posicionarAlFinalDelGrid holds
		// at that point.
		this.posicionarAlFinalDelGrid();	
	}	
	
	public boolean isAnchosDeColumnasModificados() {
		return anchosDeColumnasModificados;
	}

	public void setAnchosDeColumnasModificados(boolean anchosDeColumnasModificados) {
		this.anchosDeColumnasModificados = anchosDeColumnasModificados;
	}

	private void establecerInformacionOrdenacion()
	{
		if (modo == 0)
		{
			// Only query grids with B_INTERCAMBIAR_COLUMNAS get column editing; edit grids leave
			// edicion as it is.
			if ( ParametrosOpciones.B_INTERCAMBIAR_COLUMNAS )
			{
				// The saved layout is keyed by the screen name stored on the parent under
				// nombrePantalla plus the grid name.
				String strNombrePantalla = (String) parent.getData("nombrePantalla");
				edicion = new EdicionColumnas(strNombrePantalla, getNombre());
				TableColumn[] columnas = tabla.getColumns();
				// Starts at 1 to skip the zero-width column; each column starts with server index
				// equal to client index, i.e. table index minus one, and visible.
				for(int i=1; i < columnas.length; i++){
					EdicionColumnas.InformacionColumna info = edicion.new InformacionColumna();
					TableColumn col = columnas[i];
					info.strNombreColumna = col.getText();
					info.iNumColumnaServidor = i - 1;
					info.iNumColumnaCliente = info.iNumColumnaServidor;
					info.bVisible = true;
					edicion.addColumna(info);
				}
				
				// The saved file may replace the defaults before the order is applied.
				edicion.cargarDeFichero();
				reordenarColumnas();
			}
		}
	}	

	public void reordenarColumnas()
	{
		// order holds one slot per table column; slot 0, the zero-width column, keeps its current
		// value.
		int[] order = tabla.getColumnOrder();
		Iterator<EdicionColumnas.InformacionColumna> it = edicion.getInfoEdicionOrderByNumCliente().iterator();
		for ( ; it.hasNext() ; )
		{
			EdicionColumnas.InformacionColumna info = it.next();
			// Client position p shows server column s. Example: server 0 with client 2 sets
			// order[3] = 1, so the first data column appears third.
			order[info.iNumColumnaCliente + 1] = info.iNumColumnaServidor + 1;
		}
		
		tabla.setColumnOrder(order);
		it = edicion.getInfoEdicionOrderByNumCliente().iterator();
		for ( ; it.hasNext() ; )
		{
			EdicionColumnas.InformacionColumna info = it.next();
			// Hidden columns get width 0; a visible column whose width is 0 gets back its protocol
			// width times 20, or 80 pixels when that width is below 4, e.g. 6 gives 120.
			if (!info.bVisible)
				tabla.getColumn(info.iNumColumnaServidor + 1).setWidth(0);
			else
			{
				if (tabla.getColumn(info.iNumColumnaServidor + 1).getWidth() == 0)
				{
					TableColumn tableColumn = tabla.getColumn(info.iNumColumnaServidor + 1);
					int ancho = ((CustomTableColumn)tableColumn.getData()).getAncho();
					if(ancho<4)
						tabla.getColumn(info.iNumColumnaServidor + 1).setWidth(80);
					else
						tabla.getColumn(info.iNumColumnaServidor + 1).setWidth(ancho * 20);
				}
			}
		}	
		
	}
	
	public EdicionColumnas getInformacionEdicionColumnas()
	{
		return edicion;
	}
	
	public void guardarInformacionEdicionColumnas()
	{
		// Throws if edicion is null, which is the case in edit mode and before
		// establecerInformacionOrdenacion has built it.
		edicion.guardarFichero();
	}
	
	
	/**
	 * 
	 * Guarda el texto en el TextoAdminTextos
	 */
	protected void guardarTextoEnCola()
	{
		StyledText caja = customStyledText.getStyledText();
		String valor = customStyledText.getValorServidor();
		boolean bActualizado = false;
		// Text is queued only when the server value is non-null and the box is not empty, unless
		// B_GUADAR_TODOS_TEXTOS asks for every text; the data type picks the date, number or text
		// queue, and password fields never reach the text queue.
		if(valor != null && !caja.getText().equals(""))
			bActualizado = true;
		if(ParametrosOpciones.B_GUADAR_TODOS_TEXTOS || bActualizado)
		{
			int tipoDato = customStyledText.getTipoDato();
			if(tipoDato == TipoDTD.DTDType.DTD_fecha8.getId())
				Aplicacion.getInstante().getContenedorTextos().insertarEnColaFechas(valor, getNombre());		
			else if(TipoDTD.isDatoNumerico(tipoDato) || TipoDTD.isDatoDecimal(tipoDato))
				Aplicacion.getInstante().getContenedorTextos().insertarEnColaNumeros(valor, getNombre());	
			else
			{
				if(!customStyledText.esContrasenia) 
					Aplicacion.getInstante().getContenedorTextos().insertarEnColaTextos(valor, getNombre());
			}
		}
	}
	
		/**
		 * Crea la columna inicial invisible de la tabla
		 */
		private void crearColumnaInicialNula(Table laTabla)
		{
			// Zero width and no resize or move keep it hidden at index 0, which is why every data
			// column index is shifted by one.
			TableColumn columnaNula = new TableColumn(laTabla, SWT.LEFT);
			columnaNula.setWidth(0);
			columnaNula.setResizable(false);
			columnaNula.setMoveable(false);
		}
		
		/**
		 * setTopIndex
		 * 
		 * Establece el indice de la linea visible como superior
		 * @param iIndex
		 */
		public void setTopIndex(int iIndex)
		{
			tabla.setTopIndex(iIndex);
		}
		
		/**
		 * Método que lleva a cabo el avance y retroceso de página
		 * recibe por parámetro la funcionalidad KBD a ejecutar y el control 
		 * del cual se ha recibido
		 * @param iFuncionKBD
		 * @param controlOrigen
		 * @param bEventoTeclado
		 */
		private void funcionalidadAvRePagina(int iFuncionKBD, Control controlOrigen, boolean bEventoTeclado)
		{
			// Only one page request is allowed until the flag is set true again.
			if(puedoEnviarPulsacionEnGrid)
			{
				puedoEnviarPulsacionEnGrid = false;
		    	
		    	// Works from the line GestorPantallas reports as focused, compared below as a
		    	// 0-based index.
		    	int numLineaSalto = GestorPantallas.getInstance().getLineaCampoConFoco();
		    	// Obtengo el número de líneas visibles en el grid
		    	int numeroLineasVisiblesEnGrid = getNumLineasVisiblesEnGrid();
		    	// El salto es el número de líneas visibles menos una
		    	int salto = numeroLineasVisiblesEnGrid - 1;
		    	
		    	// Si estoy en la última página y se avanza página
		    	// Si estoy en la primera página y se retrocede página
		    	if((iFuncionKBD == 13 && numLineaSalto == (numTotalLineas - 1)) 
		    			|| (iFuncionKBD == 14 && numLineaSalto <= 0))
		    	{
		    		// Already at the last line going forward (13) or at or before the first line
		    		// going back (14): the key itself goes out with no line number.
		    		String nombrePantalla = ((CustomShell)controlOrigen.getShell().getData()).getNombrePantalla();
		    		lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, 
						 getNombre(), 
						 MapaTeclado.getNombreFuncionKBD(iFuncionKBD), 
						 null, 
						 null,
						 true, 
						 nombrePantalla, 
						 null, 
						 null);
		    	}
				else
				{
					// Avance de página
					if(iFuncionKBD == 13)
					{
						// Me sitúo en la línea desde donde he de saltar
						numLineaSalto = numLineaSalto + salto;
						if(numLineaSalto > (numTotalLineas -1))
							numLineaSalto = numTotalLineas -1;
					}
					// Retroceso de página
					else if(iFuncionKBD == 14)
					{			
						// Me sitúo en la línea desde donde he de saltar
						numLineaSalto = numLineaSalto - salto;
						if(numLineaSalto < 0)
							numLineaSalto = 0;
					}
				    	
			    	// Se piden los bloques no cargados entre la línea actual y la de salto
			    	int bloqueLineaActual = getBloqueDeLinea(tabla.getSelectionIndex());
			    	// Every block between the current selection's block and the target's block
			    	// that is not yet requested is asked for, walking in whichever direction the
			    	// jump goes.
			    	int bloqueLineaSalto = getBloqueDeLinea(numLineaSalto);
			    	
			    	//Si estoy en un bloque inferior entonces saltaré en sentido descendente
			    	if(bloqueLineaActual <= bloqueLineaSalto)
			    	{
			    		for(int i = bloqueLineaActual ; i <= bloqueLineaSalto ; i ++)
			    		{
				    		if(!estaCargadoBloque(i))
				    		{
				    			enviarPeticionMasLineas(controlOrigen, i, getNumLineaSeleccionadaEnFormatoServidor());
				    		}
			    		}
			    	}
			    	else
			    	{
			    		for(int i = bloqueLineaActual ; i >= bloqueLineaSalto ; i --)
			    		{
				    		if(!estaCargadoBloque(i))
				    		{
				    			enviarPeticionMasLineas(controlOrigen, i, getNumLineaSeleccionadaEnFormatoServidor());
				    		}
			    		}
			    	}
			    	// Touch gestures scroll gradually through DesplazamientoGradual on the UI
			    	// thread; keyboard paging sends a focus event with function 65 on the target
			    	// line in server numbering.
			    	if(ParametrosOpciones.B_MENUS_TACTILES && !bEventoTeclado)
			    	{
			    		tabla.getDisplay().timerExec(0,new DesplazamientoGradual(this,tabla.getTopIndex(), numLineaSalto));					    						    	
			    	}
			    	else
			    	{
			    		String nombrePantalla = ((CustomShell)controlOrigen.getShell().getData()).getNombrePantalla();
			    		LanzadorEventoServidor.solicitudEnterOrAvPag = true;
						lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, 
									 getNombre(), 
									 MapaTeclado.getNombreFuncionKBD(65), 
									 null, 
									 (VariablesGlobales.getProtocom() == 0) ? numLineaSalto+1 : numLineaSalto,
									 true, 
									 nombrePantalla, 
									 null, 
									 null);
			    	}
				}
			}
		}
		
		/**
		 * Añade la funcionalidad táctil deseada al grid
		 */
		private void aniadirFuncionalidadTactil(final Table tabla_tactil)
		{
			// The listener is always added but checks the option on each measure, so the row
			// height follows B_MENUS_TACTILES while it is set.
			tabla_tactil.addListener(SWT.MeasureItem, new Listener()
			{
				public void handleEvent(Event event) 
				{
					if(ParametrosOpciones.B_MENUS_TACTILES)
					{
						event.height = ParametrosOpciones.I_ALTO_COMPONENTES_TACTILES;
					}
				}
			});
		}

		public int getIndicePrimeraLineaBloque(int idBloque)
		{
			// Blocks are 40 lines; block 2 starts at index 80.
			return idBloque * 40;
		}
		
		/**
		 * @param numLinea 0 means first.
		 */
		public int getBloqueDeLinea(int numLinea) {
			return numLinea / 40;
		}		
		
		/**
		 * Devuelve si está cargado el bloque de una línea o 
		 * null si no tiene el tamaño necesario
		 * @param idLinea
		 * @return
		 */
		public Boolean estaCargadoBloqueLinea(int idLinea)
		{
			int numBloque = getBloqueDeLinea(idLinea);
			if(bloquesCargados != null && bloquesCargados.size() > numBloque)
				return bloquesCargados.get(numBloque);
			return null;
		}

		
		/**
		 * estaCargadoBloque
		 * 
		 * Devuelve un booleano indicando si el bloque indicado
		 * por parámetro está cargado (true) o no (false)
		 * 
		 * @param numBloque
		 * @return
		 */
		public boolean  estaCargadoBloque(int numBloque){
			// Unlike estaCargadoBloqueLinea this needs a non-null list and reports false, not
			// null, beyond its end.
			if(bloquesCargados.size() > numBloque)
				return bloquesCargados.get(numBloque);
			return false;
		}
		
		public void setBloqueDescargado(int idBloque)
		{
			// Marks the block true; enviarPeticionMasLineas calls this before sending, so a block
			// counts as loaded once requested and is not asked for again. Out-of-range ids are
			// ignored.
			if(bloquesCargados.size() > idBloque)
				bloquesCargados.set(idBloque, true);
		}
		
		private void actualizarInformacionBloques(int numeroFila, boolean bInsertarLinea, boolean bInterdadoAlFinal)
		{
			// The block of the changed row is taken before numTotalLineas is adjusted.
			int iBloqueViejo = getBloqueDeLinea(numeroFila);
			
			if(bInsertarLinea)
				numTotalLineas++;
			else if(numTotalLineas > 0)
				numTotalLineas--;
			// Block count is numTotalLineas/40 rounded up, e.g. 81 lines give 3 blocks.
			int iNumBloques = numTotalLineas/40;
			if(numTotalLineas%40 != 0)
				iNumBloques++;
			
			if(bloquesCargados == null)
				bloquesCargados = new ArrayList<Boolean>();
			// The list grows or shrinks by a single entry per call, adding false or removing the
			// entry at index count minus one.
			if(bloquesCargados.size() < iNumBloques)			
				bloquesCargados.add(new Boolean(false));
			else if(bloquesCargados.size() > iNumBloques)
				bloquesCargados.remove(iNumBloques-1);
			
			// Unless the row was appended at the end, every block from the changed one onwards is
			// marked unloaded because its lines have shifted.
			if(!bInterdadoAlFinal){
				for(int i = iBloqueViejo; i < iNumBloques; i++)
				{
					bloquesCargados.set(i, false);
				}
			}
		}
		
		public void eliminarElementosFlotantes()
		{
			// Both named floating components of this shell are removed; lanzarEvento calls this
			// before each event it sends.
			ComponentesFlotantes componentesFlotantes = ((CustomShell)tabla.getShell().getData()).getComponentesFlotantes();
			componentesFlotantes.deleteComponenteFlotante("toolbarCustomTableFlotante");
			componentesFlotantes.deleteComponenteFlotante("graficaFlotante");
		}

		public boolean cargaCompleta()
		{
			// Edit grids always report complete; a query grid is complete only when every block
			// entry is true, which includes blocks that were requested but not yet filled.
			if(modo == 0)
			{
				for(int i = 0; i < bloquesCargados.size(); i++)
				{
					if(!(bloquesCargados.get(i).booleanValue()))
						return false;
				}
			}
			return true;
		}
							
		/**
		 * Método que sirve para lanzar el evento al servidor con el número de línea en el que se encuentra el evento 
		 * @param id
		 * @param nombreCampo
		 * @param tecla
		 * @param valor
		 * @param numLinea
		 * @param iniciarComunicacion
		 * @param nombrePantalla
		 * @param rowId
		 * @param lineaInicialBloque
		 */
		protected void lanzarEvento(int id, String nombreCampo, String tecla, String valor, Integer numLinea, boolean iniciarComunicacion, String nombrePantalla, String rowId, Integer lineaInicialBloque)
		{
			// Optional fields are set only when non-null; the key name is always set, null
			// included, and line numbers travel as strings.
			eliminarElementosFlotantes();
			Evento evento = new Evento();
			evento.setId(id);
			if (nombreCampo != null)
				evento.setNombreCampo(nombreCampo);
			evento.setTecla(tecla);
			if(valor != null)
				evento.setValorCampo(valor);
			if (numLinea != null)
				evento.setNumLinea(numLinea.toString());
			if(nombrePantalla != null)
				evento.setNombrePantalla(nombrePantalla);
			if(rowId != null)
				evento.setRowId(rowId);
			if(lineaInicialBloque !=null)
				evento.setLineaInicial(lineaInicialBloque.toString());
			evento.setIniciaBucleComunicacion(iniciarComunicacion);

			evento.lanzar();
		}
		
		/**
		 * 
		 * Se lanza el evento con la tecla, el campo y la opcion seleccionada
		 * @param id
		 * @param tecla
		 * @param nombrePantalla
		 * @param valor
		 * @param nombreCampo
		 * @param numeroCampo
		 * @param opcionSeleccionada
		 * @param iniciarComunicacion
		 */
		private void lanzarEvento(int id, String tecla, String nombrePantalla, String valor, String nombreCampo, String numeroCampo, String opcionSeleccionada, boolean iniciarComunicacion)
		{
			// Unlike the other overload this one leaves floating components alone and always sets
			// screen name, value and field name, even to null.
			Evento evento = new Evento();
			evento.setId(id);
			if(tecla != null)
				evento.setTecla(tecla);
			evento.setNombrePantalla(nombrePantalla);
			evento.setValorCampo(valor);
			evento.setNombreCampo(nombreCampo);
			if(numeroCampo != null)
				evento.setNumeroCampo(numeroCampo);
			if(opcionSeleccionada != null)
			{	
				evento.setOpcionSeleccionada(opcionSeleccionada);
				// When an option is selected and protocom is above 0, the key is replaced by
				// function 0's name.
				if(VariablesGlobales.getProtocom() > 0)
				{
					evento.setTecla(MapaTeclado.getNombreFuncionKBD(0));
				}
			}
			evento.setIniciaBucleComunicacion(iniciarComunicacion);
			evento.lanzar();
		}
		
		/**
		 * enviarPeticionMasLineas
		 * 
		 * Pide y carga a la tabla el nuevo bloque
		 * 
		 * @param controlOrigen
		 * @param idBloque --> Bloque a pedir
		 * @param iNumLineaAPedir --> Número de línea a pedir
		 */
		public synchronized void enviarPeticionMasLineas(Control controlOrigen, int idBloque, int iNumLineaAPedir)
		{
			// solicitudBloqueGrid is raised before sending so the sender knows this is a block
			// request.
			LanzadorEventoServidor.solicitudBloqueGrid = true;
			// Only one entry is appended, so a block id that is several places past the end stays
			// beyond the list and setBloqueDescargado then ignores it.
			if(idBloque > bloquesCargados.size()-1)
				bloquesCargados.add(false);
			int idPrimeraLineaBloque = 0;
			idPrimeraLineaBloque = getIndicePrimeraLineaBloque(idBloque);
				
			String nombrePantalla = null;
			if(controlOrigen != null)
				nombrePantalla = ((CustomShell)controlOrigen.getShell().getData()).getNombrePantalla();
			
			// Se marca el bloque como descargado
			setBloqueDescargado(idBloque);
			
			// Function 64 carries the block request. Example for block 2: first line index 80 is
			// sent as 81 when protocom is 0 and as 80 otherwise, and the requested line is reduced
			// by one when protocom is not 0.
			lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, getNombre(), 
											MapaTeclado.getNombreFuncionKBD(64), 
											null, 
											(VariablesGlobales.getProtocom() == 0) ? iNumLineaAPedir : iNumLineaAPedir-1,
											true, nombrePantalla, null, (VariablesGlobales.getProtocom() == 0) ? idPrimeraLineaBloque+1 : idPrimeraLineaBloque);	
		}
		
		/**
		 * Devuelve el número de líneas visibles en el grid
		 * NO tiene en cuenta la cabecera del grid
		 * @return int
		 */
		protected int getNumLineasVisiblesEnGrid()
		{
			// Obtengo la altura de la cabecera del grid
			int altoCabecera = tabla.getHeaderHeight();
			// Obtengo el alto de la linea del grid
			int altoLinea = tabla.getItemHeight();
			// Obtengo el tamaño del grid
			Point tamanoGrid = tabla.getSize();
			// Integer division drops a partly visible row. Example: height 300, header 25, item
			// height 20 gives 13 rows.
			return (tamanoGrid.y - altoCabecera) / altoLinea;					
		}
	
		public void colocaFoco(TableColumn tableColumn, int linea, String valor)
		{
			// While the flag is off nothing is moved; only the final debug line runs.
			if(EJECUTAR_COLOCA_FOCO)
			{
				// Outside Windows the scrollbar and visible row are forced to the line and
				// repainted before the editor moves.
				if(!InformacionSistema.esSOWindows())
				{
					tabla.getVerticalBar().setSelection(linea);
					tabla.showItem(tabla.getItem(linea));
					tabla.redraw();
					tabla.update();
				}

				// Edit path: needs a live cursor. linea is a 0-based table index; its block is
				// requested first if known and not yet requested.
				if(modo == 1  && cursor != null && !cursor.isDisposed())
				{
					/********************* Miro si en esa linea hay que pedir mas lineas ***************************/
					//Si no está cargado, lo cargo
					if(estaCargadoBloqueLinea(linea) != null &&
					   !estaCargadoBloqueLinea(linea))
						enviarPeticionMasLineas(null, getBloqueDeLinea(linea), getNumLineaSeleccionadaEnFormatoServidor());

					/********************* Miro si la tabla se ha desplazado con el scroll ***************************/
						int indicePrimeraLineaVisible = tabla.getTopIndex();
						
						int bloqueLineaFoco = getBloqueDeLinea(linea);
						int bloquePrimeraLineaVisible = getBloqueDeLinea(indicePrimeraLineaVisible);
						
						// Blocks from the top visible one down to the focus block are requested
						// with focus placement off. The loop runs only upwards, so a focus line
						// above the top visible block requests nothing here.
						if(bloqueLineaFoco != bloquePrimeraLineaVisible)
						{
							for(int i = bloquePrimeraLineaVisible;
								i<= bloqueLineaFoco;
								i++)
							{
								if(!estaCargadoBloque(i))
								{
									// Se evita que la petición vuelva a colocar el foco
									EJECUTAR_COLOCA_FOCO = false;
									enviarPeticionMasLineas(null, i, getNumLineaSeleccionadaEnFormatoServidor());
									EJECUTAR_COLOCA_FOCO = true;
								}
							}
						}
						
					// strUltimaColumnaConFoco is recorded so getNombreColumnaCursor can fall back
					// to it when the cursor column has no name.
					CustomTableColumn customTableColumn = (CustomTableColumn)tableColumn.getData();
					strUltimaColumnaConFoco = customTableColumn.getNombre();
					int tipoDato = Integer.parseInt(customTableColumn.getDatatype());
						
					// The text limit is the column width in protocol characters.
					customStyledText.getStyledText().setTextLimit(customTableColumn.getAncho());
					
					// Menu columns hide the text editor, name the combo after the column and show
					// the given value, the first entry when the cell is empty, or the cell text.
					if(tipoDato == TipoDTD.DTDType.DTD_menu.getId())
					{
						customStyledText.setDatatype(String.valueOf(TipoDTD.DTDType.DTD_string.getId()));
						customStyledText.setVisibilidad(false);

						copyDataNameColumnToComboAltenor(tableColumn, customComboAltenorMenu);

						TableItem rowSiguiente = tabla.getItem(linea);
						this.cursor.setSelection(rowSiguiente, tabla.indexOf(tableColumn));

						TableItem row = cursor.getRow();
						int column = cursor.getColumn();
						
						if(valor != null)
							customComboAltenorMenu.getCombo().setText(valor);
						else if(row.getText(column).equals(""))
							customComboAltenorMenu.getCombo().select(0);
						else
							customComboAltenorMenu.getCombo().setText(row.getText(column));

						// The combo becomes the cell editor, takes focus and is sized to the
						// cursor cell.
						editor.setEditor(customComboAltenorMenu.getCombo());
						customComboAltenorMenu.getCombo().setFocus();
						customComboAltenorMenu.getCombo().setSize(cursor.getSize());
					}
					else
					{
						customStyledText.setVisibilidad(true);
						StyledText styledT  = customStyledText.getStyledText();
						customStyledText.setDatatype(customTableColumn.getDatatype());
						
						TableItem rowSiguiente = tabla.getItem(linea);
						this.cursor.setSelection(rowSiguiente, tabla.indexOf(tableColumn));

						TableItem row = cursor.getRow();
						int column = cursor.getColumn();
						int fila = tabla.indexOf(row);
						customStyledText.asociarElemento(this);
						// Numeric columns edit right-aligned, all others left-aligned.
						if(TipoDTD.isDatoNumerico(customStyledText.getTipoDato()))
							styledT.setAlignment(SWT.RIGHT);
						else
							styledT.setAlignment(SWT.LEFT);
					
						String valorCelda = null;
						if(valor != null)
						{
							customStyledText.introduceValorServidor(valor);
						}
						else
							if (valoresNumericosCeldas != null)
							{
								// Without an explicit value, decimal columns edit the stored
								// numeric value rather than the displayed text; column-1 converts
								// the table column to the data index used by
								// valoresNumericosCeldas.
								if (TipoDTD.isDatoNumerico(customTableColumn.getTipoDato()))
								 {
									if (TipoDTD.isDatoDecimal(customTableColumn.getTipoDato()))
										valorCelda = valoresNumericosCeldas.dameNumero(fila, column-1).getValorADevolverAlServiror();
									else
										valorCelda = row.getText(column);
								}
								else
									valorCelda = row.getText(column);
							
								customStyledText.introduceValorServidor(valorCelda);
							}
						else
							customStyledText.introduceValorServidor(row.getText(column));
						
						// The whole text is selected on entry; in replace mode the selection then
						// narrows to the first character with the cursor at 1.
						customStyledText.asignarFoco();
						FuncionesGraficas.seleccionarTodo(styledT);
						editor.setEditor(customStyledText.getStyledText());
						if(ParametrosOpciones.B_MODO_REEMPLAZAR_TEXTO)
						{
							customStyledText.setPosicionCursor(1);
							customStyledText.seleccionarPosicion(0);
						}
					}					
				}
				else if(modo == 0) // Caso de grid de consulta
				{
					// Query path: the line's block is requested if missing, then the row is
					// selected and scrolled into view.
					Boolean bCargado = estaCargadoBloqueLinea(linea);
					if(bCargado != null && !bCargado)
					{
						enviarPeticionMasLineas(null, getBloqueDeLinea(linea), getNumLineaSeleccionadaEnFormatoServidor());
					}
					
					tabla.setFocus();
					//Se selecciona la siguiente línea
					tabla.setSelection(linea);
					//Si la línea seleccionada está fuera del espacio visible del Grid, se mueve el ascensor hacia la nueva selección.
					tabla.showSelection();
					tabla.setCursor(null);
					
					/********************* Miro si la tabla se ha desplazado con el scroll ***************************/
					int indicePrimeraLineaVisible = tabla.getTopIndex();
						
					// Same top-visible-to-focus block loop as in edit mode, again with focus
					// placement off during each request.
					int bloqueLineaFoco = getBloqueDeLinea(linea);
					int bloquePrimeraLineaVisible = getBloqueDeLinea(indicePrimeraLineaVisible);
						
					if(bloqueLineaFoco != bloquePrimeraLineaVisible)
					{
						for(int i = bloquePrimeraLineaVisible;
							i<= bloqueLineaFoco;
							i++)
						{
							if(!estaCargadoBloque(i))
							{
								// Se evita que la petición vuelva a colocar el foco
								EJECUTAR_COLOCA_FOCO = false;
								enviarPeticionMasLineas(null, i, getNumLineaSeleccionadaEnFormatoServidor());
								EJECUTAR_COLOCA_FOCO = true;
							}
						}
					}
				}
				// A click that arrived while mouse sends were blocked is sent now with function
				// 65, once.
				if(iLineaFocoMientrasCarga != null)
				{
					int iLinea = iLineaFocoMientrasCarga;
					iLineaFocoMientrasCarga = null;
					lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, getNombre(), MapaTeclado.getNombreFuncionKBD(65), null, iLinea, true, null, null, null);
				}

			}
			LogDatisa.getLoggerAplicacion().debug("---- Colocado foco en linea " + linea + " columna " + getNombreColumnaCursor() + " linea " + getNumLineaSeleccionadaEnFormatoServidor());
			
		}
		/**
		 * Coloca el foco en el grid para el caso de las opciones
		 * @param fila a ocupar por el foco
		 * @param columna a ocupar por el foco
		 */
	public void colocaFocoGrid(int fila, int columna)
		{
		tabla.setFocus();
		tabla.redraw();
		int i = this.cursor.getColumn();
		
		System.out.println(i);
		TableItem j = this.cursor.getRow();
		System.out.println(j);
		
		// fila and columna are table indexes, so data column 0 is columna 1.
		this.cursor.setSelection(fila, columna);
		i = this.cursor.getColumn();
		
		System.out.println(i);
		j = this.cursor.getRow();
		System.out.println(j);
		
		// The next committing key in the editor will not queue its text.
		this.guardarEnCola = false;
		}

		
	public int getModo()
	{
		return modo;
	}
	
	/**
	 * Se requiere en algun momento cambiar de un modo a otro
	 * esto no es un "simple cambio entre modos" 
	 * ya que hay que cambiar algunos miembros
	 *  
	 * @param modoNuevo 
	 */
	@SuppressWarnings("deprecation")
	public void setModo(int modoNuevo)
	{
		// Query mode is built on a brand-new Table with the same parent and style; data, caps,
		// lines, header, bounds, font and the stored listener instances are carried over.
		if(modoNuevo == 0)
		{
			Table tablaNueva = new Table(tabla.getParent(), tabla.getStyle());
			
			//Añadir funciones táctiles
			this.aniadirFuncionalidadTactil(tablaNueva);
				
			//GridLayout
			GridData formatoTabla = new GridData(GridData.FILL_BOTH);
			tablaNueva.setLayoutData(formatoTabla);
			
			tablaNueva.setData(tabla.getData());
			
			Object objCaps = tabla.getData("caps");
			if (objCaps != null)
				tablaNueva.setData("caps", objCaps);
			
			tablaNueva.setLinesVisible(tabla.getLinesVisible());
			tablaNueva.setHeaderVisible(tabla.getHeaderVisible());
			tablaNueva.setBounds(tabla.getBounds());
			tablaNueva.setFont(tabla.getFont());
			// Para que la tabla nueva sea clickada con el raton
			tablaNueva.addMouseListener(this.tablaMouseListener);
			// para que la tabla sea clickada con el teclado
			tablaNueva.addKeyListener(this.tablaKeyAdapter);
			// The scroll listener is not copied here; aniadirFuncionalidadScroll adds a new one at
			// the end of setModo.
			tablaNueva.addTraverseListener(this.tablaTraverseListener);
			// creamos en la nueva tabla columnas como en la antigua
			TableColumn[] columnas = tabla.getColumns();
			TableColumn columnaAntigua = null;
			CustomTableColumn customColAntigua = null;
			// Each CustomTableColumn is rebuilt on the new table from the old one; the old one
			// then loses its name and gets number "-1". Columns without one are recreated as
			// zero-width columns.
			for (int queColumna = 0; queColumna < columnas.length; queColumna++)
			{
				columnaAntigua = columnas[queColumna];
				Object objCustomTableCol = columnaAntigua.getData();
				if (objCustomTableCol instanceof CustomTableColumn)
				{
					customColAntigua = (CustomTableColumn) objCustomTableCol;
					// Columns are rebuilt in their index order, so the column order and widths
					// applied by reordenarColumnas come later.
					new CustomTableColumn(tablaNueva, customColAntigua );
				
					customColAntigua.setNombre(null);
					customColAntigua.setNumero("-1");
				}
				else
					crearColumnaInicialNula(tablaNueva);
			}
			// establecemos el número de filas
			tablaNueva.setItemCount(tabla.getItemCount());
			TableItem filaAntigua = null;
			TableItem filaNueva = null;
			// Rows are copied one by one: data, caps, every column's text and font, with the row
			// color applied by index.
			for (int queFila = 0; queFila < tabla.getItemCount(); queFila++)
			{
				filaAntigua = tabla.getItem(queFila);
				
				filaNueva = tablaNueva.getItem(queFila);
				FuncionesGraficas.aplicarColorFila(filaNueva, queFila);
				
				Object obj = filaAntigua.getData();
				if (obj != null)
					filaNueva.setData(obj);

				Object objCapsLinea = filaAntigua.getData("caps");
				if (objCapsLinea != null)
					filaNueva.setData("caps", objCapsLinea);
				
			
				// Damos valor a cada una de las filas
				for (int queColumna = 0; queColumna < tabla.getColumnCount(); queColumna++)
				{
					filaNueva.setText(queColumna, filaAntigua.getText(queColumna));
				}
				filaNueva.setFont(filaAntigua.getFont());
			}
			
			// desasociamos el editor de la tabla previa
			if (this.editor != null)
				this.editor.setEditor(null);
			
			// The data link is cleared before disposal so the old widget no longer leads back to
			// this grid.
			tabla.setData(null);
			tabla.clearAll();
			// Disposing the old table also disposes its children, the TableCursor included.
			tabla.dispose();
			// y ponemos la tabla correcta
			tabla = tablaNueva;
			// moveAbove(null) puts the new table on top of its siblings.
			tablaNueva.moveAbove(null);
			
			// Query mode has no cell cursor or editor; getEditorCelda returns null from here on.
			this.cursor = null;
			this.editor = null;
			// The shell is the table's parent or, when that parent is a tab page, the TabFolder's
			// parent. Example: Shell > TabFolder > Composite > Table resolves to the Shell.
			Object objShell = tablaNueva.getParent();
			// si el parent es también un composite
			if (objShell instanceof Composite)
				if ( ((Composite)objShell).getParent() instanceof TabFolder)
				objShell = ((Composite)objShell).getParent().getParent();
			
			if (objShell instanceof Shell)
			{
				Shell elShell = (Shell) objShell;
				Object objCustomShell = elShell.getData();
				if (objCustomShell instanceof CustomShell)
				{
					CustomShell elCustomShell = (CustomShell) objCustomShell;
					// initHmapControl is called on the owning CustomShell after the table widget
					// has been replaced.
					elCustomShell.initHmapControl();
				}
			}

		}
		// Nos ponemos en estado de edición
		else if (modoNuevo == 1)
		{
			// Edit mode drops the column layout; it is rebuilt only on the next switch to query
			// mode.
			edicion = null;
			if (modo == 0)
			{
				// A cursor is created on the current table if none exists, followed by a fresh
				// ControlEditor.
				if (this.cursor == null)
				{
					this.cursor = new TableCursor(this.tabla, SWT.NONE);
					this.cursor.setData(this);
				}
				this.editor = new ControlEditor(this.cursor);
				// Both editors may already be disposed after a switch to query mode; that case is
				// only logged and the editor is left without a control.
				if (!this.customComboAltenorMenu.getCombo().isDisposed())
					this.customComboAltenorMenu.getCombo().setVisible(true);
				else
				{
					String msj = "Problema conviertiendo tabla de consulta a edicion";
					LogDatisa.getLoggerAplicacion().error(msj);
				}
				if (!customStyledText.getStyledText().isDisposed())
				{
					customStyledText.asociarElemento(this);
					customStyledText.setVisibilidad(true);
					this.editor.setEditor(customStyledText.getStyledText());
				}
				else
				{
					String msj = "Problema grave conviertiendo tabla de consulta a edicion";
					LogDatisa.getLoggerAplicacion().error(msj);
				}
			}
		}
		// establecemos el modo
		this.modo = modoNuevo;
		// establecerInformacionOrdenacion acts only in query mode, which is why modo is set before
		// the call.
		establecerInformacionOrdenacion();
		// Query grids disable their vertical bar.
		if (modo == 0)
			tabla.getVerticalBar().setEnabled(false);
		
		// Each call adds one more scroll listener to the current table's bar.
		aniadirFuncionalidadScroll();
	}
	
	/**
	 * Inserta la funcionalidad de ScrollBar en Grid
	 * Se usa tanto al crear la tabla como al cambiar de modo
	 */
	private void aniadirFuncionalidadScroll()
	{
		tabla.getVerticalBar().addSelectionListener(new SelectionAdapter() 
        {
            public void widgetSelected(SelectionEvent e)
            {
				// Nothing happens while numTotalLineas is 0, whatever the mode.
				if ((modo == 1 || modo == 0) && numTotalLineas != 0)
				{
					ejecutarDesplazamiento(e);
				}
            }
            
            /**
             * Ejecuta el scroll ascendente o descendente
             * 
             * @param e
             */
            private void ejecutarDesplazamiento(SelectionEvent e)
            {
            	// Only a visible scrollbar triggers loading.
            	ScrollBar bar = (ScrollBar) e.widget;
            	//Solo se invoca al método si el ScrollBar Vertical es visible
            	if(bar.isVisible())
            	{
	                int indicePrimero = tabla.getTopIndex();	
	                int bloqueLineaPrimera = getBloqueDeLinea(indicePrimero);
					// The last visible line is the top index plus the visible row count, clamped
					// to the last line. Example: top 35, 12 rows, 100 lines gives 47, so blocks 0
					// and 1 are checked.
					int indiceUltimo = indicePrimero + getNumLineasVisiblesEnGrid();
					if(indiceUltimo >= numTotalLineas)
						indiceUltimo = numTotalLineas -1;	                			
	                // Comprobación del bloque de la primera línea visible
					if(estaCargadoBloqueLinea(indicePrimero) != null && 
					   !estaCargadoBloqueLinea(indicePrimero))
					{
						//Primera línea cargada
						int lineaInicialEnCarga = tabla.getTopIndex();
						//línea final
						int lineaFinalEnCarga = lineaInicialEnCarga + getNumLineasVisiblesEnGrid();
						if(lineaFinalEnCarga >= numTotalLineas)
							lineaFinalEnCarga = numTotalLineas -1;
						// A new shared timer replaces any running one and is tied to the block
						// being loaded.
						if(temporizadorScroll != null){
							temporizadorScroll.parar();
						}
						temporizadorScroll = new TemporizadorScroll(CustomTable.this, bloqueLineaPrimera);
						temporizadorScroll.iniciar();
						// The block is requested with the raw top index as line number and with
						// focus placement off.
						pedirLineasVisibles(bloqueLineaPrimera, lineaInicialEnCarga);
						
						// If the top row already shows text in the first data column, the block is
						// marked loaded straight away.
						TableItem elTableItem = tabla.getItem(lineaInicialEnCarga);
						if(!elTableItem.getText(1).equals(""))
							bloquesCargados.set(bloqueLineaPrimera, true);
					}
					// Comprobación del bloque de la última línea visible
					if(estaCargadoBloqueLinea(indiceUltimo) != null && 
					   !estaCargadoBloqueLinea(indiceUltimo))
					{
						//Primera línea cargada
						int lineaInicialEnCarga = tabla.getTopIndex();
						//línea final
						int lineaFinalEnCarga = lineaInicialEnCarga + getNumLineasVisiblesEnGrid();
						if(lineaFinalEnCarga >= numTotalLineas)
							lineaFinalEnCarga = numTotalLineas -1;
							
						if(temporizadorScroll != null){
							temporizadorScroll.parar();
						}
						// Same steps for the block of the last visible line when it differs from
						// the first one and is still missing.
						temporizadorScroll = new TemporizadorScroll(CustomTable.this, getBloqueDeLinea(indiceUltimo));
						temporizadorScroll.iniciar();
						pedirLineasVisibles(getBloqueDeLinea(indiceUltimo), lineaInicialEnCarga);
						
						TableItem elTableItem = tabla.getItem(lineaInicialEnCarga);
						if(!elTableItem.getText(1).equals(""))
							bloquesCargados.set(getBloqueDeLinea(indiceUltimo), true);
					}
            	}
            }
        });
	}
	
	public int getIndexColumnByName(String nombreColumna)
	{
		 // leemos todas las columnas
        boolean bEncontrado = false;
        int numCol = 0;
        for(int i = 0; i < tabla.getColumnCount() && !bEncontrado; i++)
        {
            // Columns without data, like the zero-width column, are skipped; the search stops at
            // the first name match.
            if((tabla.getColumn(i).getData() != null) && ((CustomTableColumn)tabla.getColumn(i).getData()).nombre.equals(nombreColumna))
            {
                    bEncontrado = true;
                    numCol = i;
            }
        }

		// Returns the data index, the table index minus one; when nothing matches numCol stays 0
		// and the result is -1.
		return numCol-1;
	}
	
	public CustomTableColumn getColumnaByIndex(int index)
	{
		// Converts the data index to a table index; an index past the last column makes getColumn
		// throw rather than return null.
		index++;
		CustomTableColumn customTableColumn = null;
		TableColumn tableColumn = null;
		// Returns null when the column holds no CustomTableColumn.
		if (  (tableColumn = tabla.getColumn(index)) != null  &&
				tableColumn.getData() != null &&
				 tableColumn.getData() instanceof CustomTableColumn
				)
		{

			customTableColumn = (CustomTableColumn)tableColumn.getData();
		}
		
		return customTableColumn;
	}
	
	 /**
	 * @return the customStyledText
	 */
	public CustomStyledText getCustomStyledText() {
		return customStyledText;
	}
	
	/**
	 * Devuelve el número de la línea seleccionada en formato del servidor
	 * 
	 * @return iIndex --> Número de la línea con foco
	 */
	int getNumLineaSeleccionadaEnFormatoServidor()
	{
		// Server numbering is 1-based when protocom is 0 and 0-based otherwise. Example: table row
		// 4 is sent as 5 or 4. Edit mode reads the cursor row, query mode the selection.
		int indice = -1;
		
		try{
			if(getModo()==1)
			{
				indice = tabla.indexOf(cursor.getRow()) + ((VariablesGlobales.getProtocom() == 0) ? 1 : 0);
			}
			else
			{
				if(tabla.getSelectionIndex() >= 0)
					indice = tabla.getSelectionIndex() + ((VariablesGlobales.getProtocom() == 0) ? 1 : 0);
			}
		}catch (Exception e)
		{
			// Any failure, such as no cursor or no cursor row, yields -1, the same as having no
			// selection.
			return -1;
		}
		return indice;
	}
		
	/**
	 * method to copy name from DTA column to ComboAltenorMenu
	 * @param tableColumn
	 * @param customComboAltenorMenu
	 */
	private void copyDataNameColumnToComboAltenor(TableColumn tableColumn, CustomComboAltenorMenu customComboAltenorMenu)
	{
		// The combo takes the focused column's name.
		CustomTableColumn customTableColumn = (CustomTableColumn)tableColumn.getData();
		customComboAltenorMenu.setNombre( customTableColumn.getNombre() );
	}

	/**
	 * getEditor
	 * 
	 * Recupera el editor asociado a la tabla, que se utiliza
	 * como editor de las celdas de la tabla
	 */
	public ControlEditor getEditor() 
	{
		return this.editor;
	}
	
	public Control getEditorCelda()
	{
		Control control = null;
		// Returns null in query mode, where setModo has cleared the editor.
		if (editor != null && editor.getEditor() != null)
			control = editor.getEditor();
		return control;
	}
	
	public void actualizarModoTabla(CustomShell customShell) 
	{
		// The shell's flags are preferred, then those stored by setFlags; with neither nothing
		// changes. The array needs at least three entries.
		boolean[] flags = null;
		if (customShell != null)
			flags = customShell.getFlag();
		else if (this.flags != null)
			flags = this.flags;
		if (flags != null)
		{
			// Both flags 0 and 2 false means edit mode; either one true means query mode. Only the
			// field and the dispatcher's mouse flag change; unlike setModo, no widget is rebuilt.
			if (!flags[2] && !flags[0])
			{
				this.modo = 1;
				EventDispatcher.bloquearRatonEnTabla = true;
			}
			else
			{
				this.modo = 0;
				EventDispatcher.bloquearRatonEnTabla = false;
			}
		}
	}

	/**
	 * 
	 * Introduce un String en la celda seleccionada
	 * @param queValor
	 */
	public void introduceValorEnCeldaActiva(String queValor) 
	{
		if (modo == 1)
		{
			TableItem elTableItem = cursor.getRow();
			// The cursor column minus one is the data column; the zero-width column gives -1 and
			// is ignored.
			int queColumna = cursor.getColumn() - 1;
			if (elTableItem != null && queColumna >= 0)
				introduceValorEnCelda(tabla.indexOf(elTableItem), queColumna, queValor, null);
		}
	}
	
	public void introduceValorEnCelda(int queFila, int queColumna, String queValor, String numDecimales)
	{
		// Out-of-range rows or columns are ignored silently; queValor must not be null because it
		// is used before the range test.
		int numFilasTabla = tabla.getItemCount();
		int numColumnasTabla = getNumColumnas();
		queValor = queValor.replace("\u00ace", "\u20ac");
		// si los datos son buenos
		if (queFila < numFilasTabla &&
			queColumna < numColumnasTabla &&
			queFila >= 0 &&
			queColumna >= 0
			)
		{
			TableItem elTableItem = tabla.getItem(queFila);
			// Each written row is reset to the table text color captured at construction.
			elTableItem.setForeground(this.colorTextosTabla );
			CustomTableColumn customTC = this.getColumnaByIndex(queColumna);
			if (customTC != null)
			{
				if (TipoDTD.isDatoNumerico(customTC.getTipoDato()))
				{
					if (TipoDTD.isDatoDecimal(customTC.getTipoDato()))
					{
						// Decimal values go through the numeric store unless the grid is
						// protected; the stored value then supplies the display text.
						if (valoresNumericosCeldas != null && getProtegido() == false)
						{
							CustomValorNumerico customNumero = valoresNumericosCeldas.dameNumero(queFila, queColumna );
							// Without explicit decimals, the cell's previous server decimals are
							// reused.
							if (numDecimales == null && customNumero != null)
								numDecimales = customNumero.getNumDecimalesServidor();
							// A missing cell inserts a store row at that index before reading it
							// again.
							if (customNumero == null)
							{
								valoresNumericosCeldas.insertaFila(queFila);
								customNumero = valoresNumericosCeldas.dameNumero(queFila, queColumna);
							}
							// Display length is the column pixel width over the average character
							// width of the row font, e.g. 160 pixels at 8 per character allows 20.
							int maxCaracteres = (int)(customTC.getColumna().getWidth() / FuncionesGraficas.calcularAnchoMedioLetra(elTableItem.getFont()));
							customNumero.entraValorServidor(queValor, maxCaracteres, numDecimales);
							elTableItem.setText(queColumna+1,customNumero.getValorCuandoNoFoco());
						}
						else
							elTableItem.setText(queColumna+1, queValor);
					}
					else
						elTableItem.setText(queColumna+1, queValor);
				}
				else if (TipoDTD.DTDType.DTD_fecha10.getId() == customTC.getTipoDato())
				{
					// Los formatos se discriminan por el separador
					String strValorFormato = null;
					// A dash marks the server date format; otherwise the digits are read as
					// dd/MM/yy and shown as dd/MM/yyyy. An unparsable date leaves the cell empty.
					if(queValor.contains("-"))
						strValorFormato = FuncionesFechas.formateaFechaDeServidorACliente10(queValor);
					else
						strValorFormato = FuncionesFechas.formateaFechaNumericaSinSeparadores(queValor, "dd/MM/yy", "dd/MM/yyyy");
					
					if (strValorFormato != null)
						elTableItem.setText(queColumna+1, strValorFormato);
					else
						elTableItem.setText(queColumna+1, "");
				}
				else if (TipoDTD.isDatoFecha(customTC.getTipoDato()))
				{
					// Los formatos se discriminan por el separador
					String strValorFormato = null;
					if(queValor.contains("-"))
						strValorFormato = FuncionesFechas.formateaFechaDeServidorACliente(queValor);
					else
						strValorFormato = FuncionesFechas.formateaFechaNumericaSinSeparadores(queValor, "dd/MM/yy", "dd/MM/yyyy");
					
					if (strValorFormato != null)
						elTableItem.setText(queColumna+1, strValorFormato);
					else
						elTableItem.setText(queColumna+1, "");
				}
				else
					elTableItem.setText(queColumna+1, queValor);
				
				if (getModo() == 1)
				{
					TableItem tableItem = cursor.getRow();
					if (tableItem != null)
					{
						int fila = tabla.indexOf(tableItem);
						int columna = cursor.getColumn();
						if (fila == queFila && columna == (queColumna+1))
						{
							// Se actualiza el editor sin asociarlo a la tabla
							customStyledText.asociarElemento(null);
							// When the written cell is the one being edited, the editor shows the
							// new value too; it is detached from the grid while the value is set
							// and attached again afterwards.
							customStyledText.introduceValorServidor(queValor);
							customStyledText.asociarElemento(this);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Counts table items, which can differ from numTotalLineas after local inserts or deletions.
	 */
	public int getNumLineas()
	{
		return tabla.getItemCount();
	}
	
	public boolean esGridPosicionableAlFinal()
	{
		return posicionarAlFinalDelGrid;
	}
	

	public boolean esCabeceraOscura()
	{
		return cabeceraOscura;
	}
	
	public void setCabeceraOscura(boolean oscura)
	{
		this.cabeceraOscura = oscura;
	}
	
	private void posicionarAlFinalDelGrid()
	{
		boolean tablaConFoco = false;
		if (getModo()==1)
			tablaConFoco = customStyledText.tieneFocoSWT();
		else
			tablaConFoco = tabla.isFocusControl();
		
		// The last row is selected only when positioning at the end is on and the grid lacks
		// focus, so a user's current row is never moved.
		if (posicionarAlFinalDelGrid && !tablaConFoco )
			tabla.setSelection(tabla.getItemCount()-1);
	}
	
	
	public void eliminaTodasLasLineas()
	{
		int numFilas = tabla.getItemCount();
		// With rows present the numeric store must exist. The block list is reset to empty while
		// numTotalLineas keeps its value.
		if (numFilas > 0)
		{
			tabla.removeAll();
			valoresNumericosCeldas.eliminaTodasLasFilas();
		}
		//Reseteado el flag para que se pidan bloques
		bloquesCargados = new ArrayList<Boolean>();
	}
	
	
	public void eliminaFila(int numeroFilaEliminar)
	{
		int numFilasTabla = tabla.getItemCount();
		
		// Invalid indexes only log a warning; solicitudInsertarEliminarLinea is still cleared at
		// the end.
		if (numFilasTabla > numeroFilaEliminar && numeroFilaEliminar >= 0)
		{
			// para situar el foco despues de eliminar
			boolean tablaConFoco = false;
			int numeroFilaActual;
			if (getModo()==1)
			{
				numeroFilaActual = tabla.indexOf(cursor.getRow());
				tablaConFoco = customStyledText.tieneFocoSWT();
			}
			else
			{
				numeroFilaActual = tabla.getSelectionIndex();
				tablaConFoco = tabla.isFocusControl();
			}
			int colocarFocoEnFila = -1;
			// Focus only follows when the grid has it: rows after the deleted one shift up by one,
			// the deleted row keeps its index unless it was the last. Example: 10 rows, focus and
			// deletion on 9 puts focus on 8.
			if (tablaConFoco)
			{
				if (numeroFilaActual > numeroFilaEliminar )
					colocarFocoEnFila = numeroFilaActual-1;
				else if (numeroFilaActual == numeroFilaEliminar)
				{
					colocarFocoEnFila = numeroFilaActual;
					// si eliminamos la ultima linea
					if (colocarFocoEnFila == numFilasTabla-1 && colocarFocoEnFila > 0 )
						colocarFocoEnFila--;
				}
				else
					colocarFocoEnFila = numeroFilaActual;
			}
			
			
			if (valoresNumericosCeldas != null)
				valoresNumericosCeldas.eliminaFila(numeroFilaEliminar);
			
			// Deleting the last row first appends an empty row, so the row count is unchanged and
			// block bookkeeping is skipped.
			boolean bInsertadaVacia = false;
			// si  eliminamos la ultima linea
			if (tabla.getItemCount()-1 == numeroFilaEliminar)
			{
				// This path uses the numeric store without the null check above.
				valoresNumericosCeldas.creaNuevaFila();
				tabla.setItemCount( getNumLineas() + 1);
				final TableItem filaNueva = tabla.getItem(tabla.getItemCount() - 1);
				filaNueva.setFont(tabla.getFont());
				bInsertadaVacia = true;
			}
			
			// eliminamos la fila de la tabla
			TableItem itemsTabla[] = tabla.getItems();
			int queFila = numeroFilaEliminar;
			// The item array is taken before removal so the removed item is disposed by reference.
			tabla.remove(queFila);
			itemsTabla[queFila].dispose();
			
			// Focus returns to the first data column, table column 1.
			if (colocarFocoEnFila != -1)
				colocaFoco(tabla.getColumn(1), colocarFocoEnFila, null);
			FuncionesGraficas.aplicarGrid(this);
			if (!bInsertadaVacia)
			{
				// Block bookkeeping shrinks the counts and marks later blocks unloaded; the block
				// is asked for again only if it is still within the list.
				actualizarInformacionBloques(numeroFilaEliminar, false, false);
				// solo se carga si es un bloque inferior a los bloques cargados
				if (getBloqueDeLinea(numeroFilaEliminar) < bloquesCargados.size())
					pedirLineasVisibles(getBloqueDeLinea(numeroFilaEliminar), numeroFilaEliminar);
			}
		}
		else
		{
			String msj = "Se intent\u00ef\u00bf\u00bd borrar del grid una l\u00ef\u00bf\u00bdnea no v\u00ef\u00bf\u00bdlida";
			LogDatisa.getLoggerAplicacion().warn(msj);
		}
		
		// Cleared on both paths so the pending insert/delete request ends either way.
		LanzadorEventoServidor.solicitudInsertarEliminarLinea = false;
	}
	
	
	public void insertarFila(int numeroFila)
	{
		// para situar el foco despues de insertada la fila
		boolean tablaConFoco = false;
		int filaActual;
		if (getModo()==1)
		{
			filaActual = tabla.indexOf(cursor.getRow());
			tablaConFoco = customStyledText.tieneFocoSWT();
		}
		else
		{
			filaActual = tabla.getSelectionIndex();
			tablaConFoco = tabla.isFocusControl();
		}
		// With the grid focused, rows after the insertion point move down one, so the focus row is
		// shifted; otherwise it is kept.
		int colocarFocoEnFila = -1;
		if (tablaConFoco)
		{
			if (filaActual > numeroFila )
				colocarFocoEnFila = filaActual + 1;
			else if (filaActual <= numeroFila)
				colocarFocoEnFila = filaActual;
		}

		if (valoresNumericosCeldas != null)
			valoresNumericosCeldas.insertaFila(numeroFila);

		// insertamos una nueva fila en la tabla
		int queFila = numeroFila;
		// The new empty item is created at the index directly, pushing later rows down.
		TableItem filaNueva = new TableItem(tabla, SWT.NULL, queFila);
		filaNueva.setFont(tabla.getFont());

		if (colocarFocoEnFila != -1)
			colocaFoco(tabla.getColumn(1), colocarFocoEnFila, null);
		FuncionesGraficas.aplicarGrid(this);
		this.posicionarAlFinalDelGrid();
		// Later blocks are marked unloaded and the changed block is requested again with focus
		// placement off.
		actualizarInformacionBloques(numeroFila, true, false);
		pedirLineasVisibles(getBloqueDeLinea(numeroFila), getNumLineaSeleccionadaEnFormatoServidor());
		LanzadorEventoServidor.solicitudInsertarEliminarLinea = false;
	}

	
	public TableItem anadirNuevaLinea()
	{
		// añade una nueva fila al final de la tabla
		tabla.setItemCount( getNumLineas() + 1);
		
		
		// The appended row gets the table font and the color for its index.
		final TableItem filaNueva = tabla.getItem(tabla.getItemCount() - 1);
		filaNueva.setFont(tabla.getFont());
		FuncionesGraficas.aplicarColorFila(filaNueva, tabla.indexOf(filaNueva));
		
		if (valoresNumericosCeldas != null)
			valoresNumericosCeldas.creaNuevaFila();
		
		this.posicionarAlFinalDelGrid();
		if(bloquesCargados == null)
			bloquesCargados = new ArrayList<Boolean>();
		// Block count is taken from the new item count, rounded up; a block created by this append
		// is added as already loaded.
		int iNumBloque = getNumLineas() / 40;
	    if(getNumLineas() % 40 != 0)
	    	iNumBloque++;
	  
	    if(bloquesCargados.size() < iNumBloque)
			bloquesCargados.add(new Boolean(true));
	    
		// Appending at the end does not mark existing blocks unloaded. Example: 40 lines, append
		// makes 41: one true entry is added and numTotalLineas becomes 41.
		actualizarInformacionBloques(tabla.indexOf(filaNueva), true, true);
		return filaNueva;
	}

	
	/**
	 * Pide el bloque indicado sin que la petición coloque el foco
	 */
	public void pedirLineasVisibles(final int iNumBloqueInicial, final int iNumLineaAPedir)
	{
		// Focus placement is off only for the duration of the request, so any colocaFoco call made
		// meanwhile does nothing.
		EJECUTAR_COLOCA_FOCO = false;
		enviarPeticionMasLineas(null, iNumBloqueInicial, iNumLineaAPedir);
		EJECUTAR_COLOCA_FOCO = true;
	}
	
	
	public String getNombreColumnaCursor()
	{
		String devolver = null;
		
		try
		{
			// Reading the cursor column's CustomTableColumn fails when there is no cursor or the
			// column has none; the catch then returns the last name colocaFoco recorded.
			devolver = ((CustomTableColumn)tabla.getColumn(cursor.getColumn()).getData()).nombre;
		}
		catch (Exception e) 
		{
			LogDatisa.getLoggerAplicacion().error("Por alguna razon falta el nombre de la columna, se pone el anterior");
			return strUltimaColumnaConFoco;
		}
		
		return devolver;
	}
		
	public void ponSombreadoPosterior()
	{
		if(customStyledText != null)
			customStyledText.ponSombreadoPosterior();
		if(customComboAltenorMenu != null)
			customComboAltenorMenu.ponSombreadoPosterior();
	}
	
	public void quitaSombreadoPosterior()
	{
		if(customStyledText != null)
			customStyledText.quitaSombreadoPosterior();
		if(customComboAltenorMenu != null)	
			customComboAltenorMenu.quitaSombreadoPosterior(true);
	}
	
	public void setPermitirInsercionLineas(boolean permitir)
	{
		this.permitirInsercionLineas = permitir;
	}
	
	public boolean isPermitirInsercionLineas()
	{
		return this.permitirInsercionLineas;
	}

	public boolean isGraficaActiva() {
		return graficaActiva;
	}
	
	public void setPosicionarAlFinal(boolean posicionarAlFinal)
	{
		this.posicionarAlFinalDelGrid = posicionarAlFinal;
	}

	public void setNumTotalLineas(int numTotalLineas) {
		this.numTotalLineas = numTotalLineas;
		// The block list is rebuilt with every block unloaded, discarding earlier state. Example:
		// 95 lines give 3 blocks.
		this.bloquesCargados = new ArrayList<Boolean>();
		int numBloques = numTotalLineas /40;
		if(numTotalLineas % 40 != 0)
			numBloques++;
		for(int i=0; i<numBloques; i++)
			this.bloquesCargados.add(new Boolean(false));
		// On the virtual table this creates the row slots without content.
		this.tabla.setItemCount(numTotalLineas);
	}

	public int getNumTotalLineas(){
		return numTotalLineas;
	}

	public String impresionAExcel(String fichero, String directorio) throws Exception
	{
		String ficheroYRuta = directorio + File.separator + fichero;
		// A .xls name selects the older format; any other name is written as .xlsx, adding the
		// suffix if missing, e.g. "informe" becomes "informe.xlsx". The full path used is
		// returned.
		if (ficheroYRuta.toLowerCase().endsWith(".xls"))
			this.impresionAXLS(ficheroYRuta);
		else
		{
			if (!ficheroYRuta.toLowerCase().endsWith(".xlsx"))
				ficheroYRuta += ".xlsx";
			this.impresionAXLSX(ficheroYRuta);
		}
		return ficheroYRuta;
	}
	
	public void impresionAXLS(String pathFichero) throws Exception
	{
		// The .xls suffix is appended when missing.
		if (!pathFichero.toLowerCase().endsWith(".xls"))
			pathFichero += ".xls";
		
		HSSFWorkbook libro = GestorDocumentosXLS.crearDocumentoXLS(pathFichero);
		
		int numFilas = tabla.getItemCount();
		int numColumnas = getNumColumnas();
		HSSFSheet hojaActualTrabajo = GestorVirtualXLS.crearHojaEnLibro(libro);
		HSSFRow filaActualTrabajo = null;
		
		// insertamos primera fila con las cabeceras
		filaActualTrabajo = GestorVirtualXLS.insertarFilaEnHoja(hojaActualTrabajo, 0);
		// Sheet row 0 takes the column header texts; each data column must have a
		// CustomTableColumn.
		for (int i = 0;i< numColumnas; i++)
		{
			String valor = getColumnaByIndex(i).getColumna().getText();
			GestorVirtualXLS.insertarCeldaEnFila(filaActualTrabajo, i, valor,GestorVirtualXLS.TipoValorCelda.STRING);
		}
		
		// ahora recorremos la tabla
		for (int i = 0;i< numFilas; i++)
		{
			// Data rows start at sheet row 2, leaving row 1 empty.
			filaActualTrabajo = GestorVirtualXLS.insertarFilaEnHoja(hojaActualTrabajo, i+2);
			TableItem item = tabla.getItem(i);
			for (int j= 0;j< numColumnas; j++)
			{
				String valorCelda = item.getText(j+1);
				CustomValorNumerico valorNumericoCelda = null; 
				if (valoresNumericosCeldas != null)
					valorNumericoCelda = valoresNumericosCeldas.dameNumero(i, j);
				// A non-empty stored numeric value is written as a number cell, anything else as
				// the displayed text.
				if ( valorNumericoCelda != null &&
					 valorNumericoCelda.getValorADevolverAlServiror() != null &&
					 !valorNumericoCelda.getValorADevolverAlServiror().equals("")
					)
					GestorVirtualXLS.insertarCeldaEnFila(filaActualTrabajo, j, valorNumericoCelda.getValorADevolverAlServiror().toString(),GestorVirtualXLS.TipoValorCelda.DOUBLE);
				else
					GestorVirtualXLS.insertarCeldaEnFila(filaActualTrabajo, j, valorCelda,GestorVirtualXLS.TipoValorCelda.STRING);
			}	
		}
		GestorVirtualXLS.guardarLibro(libro, pathFichero);
	}	
	
	/**
	 * Same sheet layout and cell rules as impresionAXLS, written in the .xlsx format.
	 */
	public void impresionAXLSX(String pathFichero) throws Exception
	{
		if (!pathFichero.toLowerCase().endsWith(".xlsx"))
			pathFichero += ".xlsx";
		
		XSSFWorkbook libro = GestorDocumentosXLS.crearDocumentoXLSX(pathFichero);
		
		int numFilas = tabla.getItemCount();
		int numColumnas = getNumColumnas();
		XSSFSheet hojaActualTrabajo = GestorVirtualXLS.crearHojaEnLibroXlsx(libro);
		XSSFRow filaActualTrabajo = null;
		
		// insertamos primera fila con las cabeceras
		filaActualTrabajo = GestorVirtualXLS.insertarFilaEnHojaXlsx(hojaActualTrabajo, 0);
		for (int i = 0;i< numColumnas; i++)
		{
			String valor = getColumnaByIndex(i).getColumna().getText();
			GestorVirtualXLS.insertarCeldaEnFilaXlsx(filaActualTrabajo, i, valor,GestorVirtualXLS.TipoValorCelda.STRING);
		}
		
		// ahora recorremos la tabla
		for (int i = 0;i< numFilas; i++)
		{
			filaActualTrabajo = GestorVirtualXLS.insertarFilaEnHojaXlsx(hojaActualTrabajo, i+2);
			TableItem item = tabla.getItem(i);
			for (int j= 0;j< numColumnas; j++)
			{
				String valorCelda = item.getText(j+1);
				CustomValorNumerico valorNumericoCelda = null; 
				if (valoresNumericosCeldas != null)
					valorNumericoCelda = valoresNumericosCeldas.dameNumero(i, j);
				if ( valorNumericoCelda != null &&
					 valorNumericoCelda.getValorADevolverAlServiror() != null &&
					 !valorNumericoCelda.getValorADevolverAlServiror().equals("")
					)
					GestorVirtualXLS.insertarCeldaEnFilaXlsx(filaActualTrabajo, j, valorNumericoCelda.getValorADevolverAlServiror().toString(),GestorVirtualXLS.TipoValorCelda.DOUBLE);
				else
					GestorVirtualXLS.insertarCeldaEnFilaXlsx(filaActualTrabajo, j, valorCelda,GestorVirtualXLS.TipoValorCelda.STRING);
			}	
		}
		GestorVirtualXLS.guardarLibroXlsx(libro, pathFichero);
	}
	
	public void cargarRegistrosPendientes()
	{
			// Every unrequested block is asked for, and each request marks its block so a second
			// call sends nothing new.
			for(int i = 0; i < bloquesCargados.size(); i++)
			{
				if(!(bloquesCargados.get(i).booleanValue()))
					enviarPeticionMasLineas(null, i, getNumLineaSeleccionadaEnFormatoServidor());
			}	
	}

	public void cargarRegistros() {
		// Requests every block through the one holding the last line, whatever its state. Example:
		// 95 lines request blocks 0, 1 and 2.
		for(int i = 0;numTotalLineas > 0 && i <= getBloqueDeLinea(numTotalLineas - 1);i++)
			enviarPeticionMasLineas(null, i, getNumLineaSeleccionadaEnFormatoServidor());
	}

	public Display getDisplay()
	{
		return tabla.getDisplay();
	}
	
	public Shell getShell()
	{
		return tabla.getShell();
	}

	public Table getTabla()
	{
		return tabla;
	}

	public boolean isDisposed()
	{
		return tabla.isDisposed();
	}

	public int getTopIndex() 
	{
		return tabla.getTopIndex();
	}
	
	/**
	 * Excludes the zero-width column 0.
	 */
	public int getNumColumnas()
	{
		// uno menos por la columna inicial invisible
		return tabla.getColumnCount()-1;
	}

	/**
	 * Takes the raw table index.
	 */
	public TableItem getItem(int iLinea)
	{
		return tabla.getItem(iLinea);
	}

	public void setLayoutData(GridData gridData) 
	{
		tabla.setLayoutData(gridData);
	}

	
	/**
	 * Floating components are also removed when the object is finalized.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		eliminarElementosFlotantes();
		
		super.finalize();
	}

	/**
	 * Kept for actualizarModoTabla when it is called without a shell.
	 */
	public void setFlags(boolean[] flags)
	{
		this.flags = flags;
	}
}
