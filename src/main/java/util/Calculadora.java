/*
 * An SWT calculator dialog. Each edit of the operations box is cleaned by sacarTokens and
 * re-evaluated by calcularResultado, which splits the text into a token stack and a number stack
 * and runs the recursive state machine resuelveRecursivo to fill a ResultadoSintactico. The
 * outcome is shown in the read-only result box and kept in numeroResultado, formulaEvaluada,
 * esAsignacion and memoriaAsignada. The Return handler, the +/- and 1/X buttons, the memory
 * buttons and validarVentana all read those fields. Memories A–F and R hold Numero values shown on
 * buttons, and E and F are carried between openings through RegistroMemoriasCalculadora. Widgets
 * must exist before setMemoria or any text change runs, because both write to them.
 */
package util;

import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import es.altenor.widgets.enums.TipoDTD;
import es.altenor.widgets.modelos.calculos.Numero;
import es.altenor.widgets.modelos.calculos.Operacion;
import es.altenor.widgets.modelos.calculos.Pila;
import es.altenor.widgets.modelos.calculos.ResultadoSintactico;
import es.altenor.widgets.modelos.calculos.Tokens;

import ralsaDex.FuncionesGraficas;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

import principal.Aplicacion;
import principal.CustomStyledText;
import principal.CustomValorNumerico;
import principal.pantallas.textosRapidos.VentanaTextosRapidos;

import teclado.MapaTeclado;

import lanverex.TemporizadorCliente;

import utils.LogDatisa;

/**
 * Dialog with the base-window actions "cerrar" and "validar". cerrar maps to cerrarVentana and
 * validar to validarVentana, which can write the result back into the text box that opened the
 * calculator.
 */
public class Calculadora extends ShellVentanaIndependiente {
	
	/**
	 * Pixel margins for the outer single-column grid, applied in crearComponentes (bottom here,
	 * left and right below).
	 */
	private int MARGEN_INFERIOR = 15;
	private int MARGEN_LATERAL = 10;
	
	/**
	 * Informacion de la operacion realizada
	 */
	protected Numero numeroResultado = null;
	/**
	 * Formula rebuilt from only the tokens that parsed correctly, in display form. Return puts it
	 * back into the operations box, and +/- and 1/X wrap it. It stays null until the first
	 * calcularResultado.
	 */
	protected String formulaEvaluada;
	/**
	 * Set by calcularResultado when the formula has the form LETTER=expression, for example A=2+3.
	 * Return then also stores the result in the memory named by memoriaAsignada.
	 */
	protected boolean esAsignacion = false;
	protected String memoriaAsignada = "";
		
	/**
	 * Define el numero de decimales de los cuadros de numeros
	 */
	protected static int cuantosDecimales = 2;
	/**
	 * Lists contenidosComboPrecision in order, so a combo index equals a list index.
	 * cuantosDecimales above is static, so a precision chosen in one calculator carries over to
	 * later ones in the same JVM.
	 */
	protected Combo ComboPrecision;
	/**
	 * Allowed decimal counts, filled once by the static block. actualizaComboPrecision finds the
	 * current precision here by value and selects the same index in the combo.
	 */
	protected static ArrayList<Integer> contenidosComboPrecision = new ArrayList<Integer>();
	
	/**
	 * Componentes
	 */
	protected Composite contenedor;
	/**
	 * Editable formula box. Its modify listener cleans the text and recalculates on every change,
	 * including changes made in code through setText, insert or append.
	 */
	protected Text textOperaciones;
	/**
	 * Read-only output, rewritten entirely by each calcularResultado.
	 */
	protected Text textResultado;
	/**
	 * The buttonContenidoMemoria* buttons show each memory's value and insert its letter into the
	 * formula when pressed. setMemoria keeps their labels in step with the numeroMemoria* fields.
	 */
	protected Button buttonContenidoMemoriaA;
	protected Button buttonContenidoMemoriaB;
	protected Button buttonContenidoMemoriaC;
	protected Button buttonContenidoMemoriaD;
	protected Button buttonContenidoMemoriaE;
	protected Button buttonContenidoMemoriaF;
	protected Button buttonContenidoMemoriaR;
	/**
	 * The buttonMemoria* buttons store the current numeroResultado into their memory. Nothing
	 * changes when there is no result.
	 */
	protected Button buttonMemoriaA;
	protected Button buttonMemoriaB;
	protected Button buttonMemoriaC;
	protected Button buttonMemoriaD;
	protected Button buttonMemoriaE;
	protected Button buttonMemoriaF;
	protected Button buttonMemoriaR;
	
	/**
	 * Memorias
	 */
	protected Numero numeroMemoriaA = new Numero("0");
	protected Numero numeroMemoriaB = new Numero("0");
	protected Numero numeroMemoriaC = new Numero("0");
	protected Numero numeroMemoriaD = new Numero("0");
	/**
	 * E and F start null and receive values in crearVentana, first 0 from
	 * creaCuadroMemoriasDeSesion and then the registry values, before any code reads them.
	 */
	protected Numero numeroMemoriaE;
	protected Numero numeroMemoriaF;
	protected Numero numeroMemoriaR = new Numero("0");
	
	/**
	 * @uml.property name="puedeDevolverValor"
	 */
	private boolean puedeDevolverValor = false;
	/*
	 * Objeto que puede devolver valor
	 */
	/**
	 * @uml.property name="cajaTexto"
	 */
	private Object cajaTexto = null;

	/*
	 * Inicializa la lista de valores posibles de decimales para la precision
	 */
	static{
		// Insertion order sets the combo order. With the default precision 2 the combo opens on
		// its third item.
		contenidosComboPrecision.add(0);// precision 0,1,2,3,4,5,8,12,20
		contenidosComboPrecision.add(1);
		contenidosComboPrecision.add(2);
		contenidosComboPrecision.add(3);
		contenidosComboPrecision.add(4);
		contenidosComboPrecision.add(5);
		contenidosComboPrecision.add(8);
		contenidosComboPrecision.add(12);
		contenidosComboPrecision.add(20);
	}
	
	
	/*
	 * Comprueba si la calculadora debe invocarse
	 */
	public static boolean eventoExternoInvocarCalculadora(KeyEvent e){
		
		// Returns true whenever the key maps to the keyboard function numbered 21 and the source
		// widget carries a CustomStyledText, whatever its data type. A caller can use this to know
		// the key was handled. A numeric or percentage field opens a calculator that can write
		// back, preloaded with getValorCuandoFoco. Any other field opens one that cannot, starting
		// empty.
		boolean devolver = false;
		
		// Null when no application function is bound to this key and modifier combination, which
		// leaves the method returning false.
		String nombreFuncion = MapaTeclado.getNombreFunAplicacion(e.keyCode, e.stateMask);
		
		if(nombreFuncion != null){
			// Compares by function name, so any key combination bound to function 21 triggers the
			// calculator.
			if(nombreFuncion.equals(MapaTeclado.getNombreFuncionKBD(21))){
				
				Object objeto = e.getSource();
				if ( objeto instanceof Widget ){
					Widget widget = (Widget)objeto;
					Object objeto2 = widget.getData();
					// A data type that is not an integer string becomes -1 below, and that value
					// then goes through the TipoDTD checks.
					String dataType = "-1";
					if (objeto2 instanceof CustomStyledText) {
						devolver = true;
						CustomStyledText elCustomStyledText = (CustomStyledText) objeto2;
						dataType = elCustomStyledText.getDatatype();
						
						int numDataType = 0;
						try{
							numDataType = Integer.parseInt(dataType);
						}catch(NumberFormatException e1){
							numDataType = -1;
						}
						
						// The third argument becomes puedeDevolverValor. Only this branch lets
						// validarVentana write a result back into the field.
						if (TipoDTD.isDatoNumerico(numDataType)||TipoDTD.isDatoPorcentaje(numDataType)) {
							new Calculadora
									(elCustomStyledText.getStyledText().getShell()
											, elCustomStyledText, true
											, elCustomStyledText.getValorCuandoFoco());
						}else{
							new Calculadora
									(elCustomStyledText.getStyledText().getShell()
											, elCustomStyledText, false, "");
						}
					}
				}
			}
		}
		return devolver;
	}
	
	/**
	 * Version independiente del Shell
	 */
	public Calculadora(){
		// Standalone variant with no source field. The parent is the active shell of the current
		// display, so it must be built on the SWT UI thread, where Display.getCurrent() is not
		// null. PRIMARY_MODAL blocks only that parent.
		super( Display.getCurrent().getActiveShell(), SWT.DIALOG_TRIM | SWT.PRIMARY_MODAL, null, 
			new String [] { "cerrar", "validar" } );
		
		LogDatisa.getLoggerAplicacion().debug("Se abre la ventana de calculadora independiente");
		
		puedeDevolverValor = false;
		// With puedeDevolverValor false and no cajaTexto, validar does nothing but close the
		// window.
		this.crearVentana("");
	}
	
	/*
	 * Calculadora con este constructor, permite pasar el valor de la caja de texto que creo la ventana
	 * para poder guardarlo en la cola. La creo a partir de un styledText, se deberia usar un custom
	 */
	public Calculadora(Shell ventanaPadre, Object cajaTexto, boolean puedeDevolverValor, String contenidoInicial){
		// APPLICATION_MODAL blocks every other window of the application while the calculator is
		// open.
		super( ventanaPadre, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, null, 
				new String [] { "cerrar", "validar" }
		);
		
		LogDatisa.getLoggerAplicacion().debug("Se abre la ventana de calculadora");
		
		this.puedeDevolverValor = puedeDevolverValor;
		// Kept as Object because validarVentana accepts both CustomStyledText and plain
		// StyledText. The Return handler uses it as the name key for the formula queue.
		this.cajaTexto = cajaTexto;
		
		this.crearVentana(contenidoInicial);
	}
	
	/**
	 * Builds the widgets, loads content and memories, computes once, then lays out and opens. The
	 * order matters because setContenidoOperaciones and setMemoria both write to widgets created
	 * by crearComponentes.
	 */
	private void crearVentana(String contenidoInicial){
		/** Titulo de la ventana **/
		shell.setText("Calculadora");
		
		crearComponentes();
		// setText fires the modify listener, so the initial value is cleaned and evaluated right
		// away.
		setContenidoOperaciones(contenidoInicial);
		
		//Inicializa la memoria F y E con los valores de sesion guardados en el registro memorias calculadora
		if(RegistroMemoriasCalculadora.memoriaE != null){
			setMemoria("E", new Numero(RegistroMemoriasCalculadora.memoriaE));
		}else{
			setMemoria("E", new Numero("0"));
		}
		if(RegistroMemoriasCalculadora.memoriaF != null){
			setMemoria("F", new Numero(RegistroMemoriasCalculadora.memoriaF));
		}else{
			setMemoria("F", new Numero("0"));
		}
		
		// Evaluates again now that E and F hold their restored values, so a formula that uses them
		// shows the right result and formulaEvaluada is set even when the text is empty.
		calcularResultado();
		
		FuncionesGraficas.aplicarAparienciaShell(shell);
		FuncionesGraficas.centraVentana(shell);
		
		/** Ajustar tamaño a los controles de la ventana **/
		shell.pack();
		
		/** Mostrar ventana **/
		shell.open();
	}
	
	/**
	 * Defines the shared listeners first, then builds the layout. The top part holds the formula
	 * and result boxes and the R memory. Below it, the left column holds keypad and options and
	 * the right column holds memories A–D and E–F.
	 */
	private void crearComponentes(){
		
		/*
		 * Cuadro operaciones
		 */
		ModifyListener modifyListenerCuadroOperaciones = new ModifyListener(){
			// sacarTokens is used here only for its cleaned string, and the stacks are thrown
			// away. When cleaning changed the text, it is replaced. The listener is removed during
			// setText so the replacement does not re-enter this method. The caret moves back by
			// the number of characters removed: text of 6 characters, caret at 6, cleaned to 5
			// characters gives caret 5. The result is capped at the new length.
			public void modifyText(ModifyEvent mEvent){
				Pila tokens = new Pila();
				Pila numerosTexto = new Pila();
				
				String stringLimpio = sacarTokens(textOperaciones.getText(),tokens,numerosTexto);
				if(!stringLimpio.equals(textOperaciones.getText())){
					textOperaciones.removeModifyListener(this);
					int caretPosition = textOperaciones.getCaretPosition();
					int diferencia = textOperaciones.getText().length() - stringLimpio.length();
					caretPosition -= diferencia;
					
					textOperaciones.setText(stringLimpio);
					if(caretPosition<=stringLimpio.length()){
						textOperaciones.setSelection(caretPosition);
					}else{
						textOperaciones.setSelection(stringLimpio.length());
					}
					textOperaciones.addModifyListener(this);
				}
				// Runs on every modification, whether or not cleaning changed anything, so the
				// result box always follows the text.
				calcularResultado();
			}
		};

		TraverseListener traverseListenerCuadroOperaciones = new TraverseListener(){
			public void keyTraversed(TraverseEvent e){

				// Keyboard function 38 opens the quick-text selector on this box. Any other key
				// goes to the traversal switch.
				int funcionKBD = MapaTeclado.getFuncionKBD(e.keyCode, e.stateMask);

				if(funcionKBD == 38){
					TemporizadorCliente.reiniciar();
					//Abrir selector de texto rapido
					new VentanaTextosRapidos(
							textOperaciones.getShell(), textOperaciones, true, null);
				}else{

					switch (e.detail) {
					case SWT.TRAVERSE_ESCAPE:
						TemporizadorCliente.reiniciar();
						cerrarVentana();
						break;
					case SWT.TRAVERSE_RETURN:
						TemporizadorCliente.reiniciar();

						// formulaEvaluada is null only before any evaluation. The raw typed text
						// is queued under the field's name before it is overwritten, so the queue
						// keeps what the user actually wrote.
						if ( formulaEvaluada != null ){

							if((CustomStyledText)cajaTexto != null){
								//Guarda en la cola de formulas
								Aplicacion.getInstante().getContenedorTextos().insertarEnColaFormulas(textOperaciones.getText(), ((CustomStyledText)cajaTexto).getNombre());
							}

							// Replacing the text fires the modify listener again. numeroResultado,
							// esAsignacion and memoriaAsignada below therefore come from the
							// normalized formula.
							textOperaciones.setText(formulaEvaluada);
						}else{
							textOperaciones.setText("");
						}

						textOperaciones.setSelection(
								textOperaciones.getText().length());

						if ( numeroResultado != null ){
							// R receives every committed result. For an assignment the named
							// memory receives the same Numero object as well.
							setMemoria("R", numeroResultado);
						}

						// Selecting the whole formula lets the next keystroke start a new
						// calculation while the previous one can still be edited.
						seleccionaContenidoOperaciones();

						if ( esAsignacion ){
							// setMemoria ignores a null number, so an assignment with nothing on
							// the right, such as "A=", changes no memory.
							setMemoria(memoriaAsignada, numeroResultado);
						}

						// Cancels the platform's default Return action, so Return commits the
						// formula without closing or validating the dialog.
						e.doit = false;
						break;
					case SWT.TRAVERSE_TAB_PREVIOUS:
						TemporizadorCliente.reiniciar();
						e.doit = false;
						setFocoResultados();
						break;
					}
				}
			}
		};
		
		/*
		 * Cuadro resultados
		 */
		TraverseListener traverseListenerCuadroResultado = new TraverseListener(){
			// Together with Shift+Tab in the operations box, this makes Tab cycle only between the
			// two boxes. Escape closes from either box.
			public void keyTraversed(TraverseEvent e) {
				switch (e.detail) {
				case SWT.TRAVERSE_ESCAPE:
					cerrarVentana();
					break;
				case SWT.TRAVERSE_TAB_NEXT:
					e.doit = false;
					setFocoOperaciones();
					break;
				}
			}
		};
		
		/*
		 * Listener cuadros operaciones y resultado
		 */
		KeyListener keyListenerCuadroResYOpe = new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				
				// Keyboard function 3 validates from either box. PageUp and PageDown step the
				// precision combo and recalculate. doit false keeps those keys from also acting on
				// the text.
				if ( MapaTeclado.getFuncionKBD(e.keyCode, e.stateMask) == 3 ){
					e.doit = false;
					validarVentana();
				}else{
					switch (e.keyCode) {
					case SWT.PAGE_UP:
						TemporizadorCliente.reiniciar();
						setAnteriorElementoComboPrecision();
						e.doit = false;
						break;
					case SWT.PAGE_DOWN:
						TemporizadorCliente.reiniciar();
						setSiguienteElementoComboPrecision();
						e.doit = false;
						break;
					}
				}
				
			}
		};
		
		/*
		 * Boton de las memorias
		 */
		SelectionAdapter SelectionAdapterMemorias = new SelectionAdapter(){
			
			// One listener serves every memory button and picks the action by button identity. A
			// value button inserts the letter at the caret, which fires a modify event and
			// recalculates. A letter button stores numeroResultado and does nothing when it is
			// null. Focus always goes back to the formula box.
			public void widgetSelected(SelectionEvent e) {
				
				if ( e.getSource() instanceof Button ){
					
					TemporizadorCliente.reiniciar();
					
					Button elBoton = (Button)e.getSource();
					
					if ( elBoton.equals(buttonContenidoMemoriaA) ){
						insertContenidoOperaciones("A");
					}else if ( elBoton.equals(buttonContenidoMemoriaB) ){
						insertContenidoOperaciones("B");
					}else if ( elBoton.equals(buttonContenidoMemoriaC) ){
						insertContenidoOperaciones("C");
					}else if ( elBoton.equals(buttonContenidoMemoriaD) ){
						insertContenidoOperaciones("D");
					}else if ( elBoton.equals(buttonContenidoMemoriaE) ){
						insertContenidoOperaciones("E");
					}else if ( elBoton.equals(buttonContenidoMemoriaF) ){
						insertContenidoOperaciones("F");
					}else if ( elBoton.equals(buttonContenidoMemoriaR) ){
						insertContenidoOperaciones("R");
					}else if ( elBoton.equals(buttonMemoriaA) ){
						setMemoria("A", numeroResultado);
					}else if ( elBoton.equals(buttonMemoriaB) ){
						setMemoria("B", numeroResultado);
					}else if ( elBoton.equals(buttonMemoriaC) ){
						setMemoria("C", numeroResultado);
					}else if ( elBoton.equals(buttonMemoriaD) ){
						setMemoria("D", numeroResultado);
					}else if ( elBoton.equals(buttonMemoriaE) ){
						setMemoria("E", numeroResultado);
					}else if ( elBoton.equals(buttonMemoriaF) ){
						setMemoria("F", numeroResultado);
					}else if ( elBoton.equals(buttonMemoriaR) ){
						setMemoria("R", numeroResultado);
					}
					
					setFocoOperaciones();
				}
			}
		};
		
		/*
		 * Conenedor general
		 */
		contenedor = new Composite(shell, SWT.NONE);
		
		/*
		 * Formato fila
		 */
		GridLayout formatoRejilla = new GridLayout(1, false);
		// A single column stacks the formula/result block above the button zone.
		formatoRejilla.marginLeft = MARGEN_LATERAL;
		formatoRejilla.marginRight = MARGEN_LATERAL;
		formatoRejilla.marginBottom = MARGEN_INFERIOR;
		contenedor.setLayout(formatoRejilla);
		
		/*
		 * Cuadros para ver las operaciones y realizar el calculo
		 */
		Composite contOperacionesYResultado = new Composite(contenedor, SWT.NONE);
		
		/*
		 * Formato fila
		 */
		GridLayout formatoOpeRes = new GridLayout(3, false);
		// Three columns per row: each label spans two and its text box takes the third. The R
		// memory group below spans all three.
		contOperacionesYResultado.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		contOperacionesYResultado.setLayout(formatoOpeRes);
		
		/*
		 * Cuadro operaciones y su label
		 */
		
		Font unaFuente = new Font(contOperacionesYResultado.getDisplay(), "Arial", 10, SWT.BOLD);
		
		Label labelOperaciones = new Label(contOperacionesYResultado, SWT.SINGLE);
		labelOperaciones.setText("OPERACION ");
		labelOperaciones.setFont(unaFuente);
		
		GridData gidDataLabelOp = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		gidDataLabelOp.horizontalSpan =2;
		labelOperaciones.setLayoutData(gidDataLabelOp);
		
		textOperaciones = new Text(contOperacionesYResultado, SWT.BORDER);
		textOperaciones.setText("");
		textOperaciones.setFont(unaFuente);
		
		GridData gidDataTextOp = new GridData(SWT.FILL, SWT.CENTER, true, false);
		textOperaciones.setLayoutData(gidDataTextOp);
		
		// The formula box gets modification, traversal and key handling. The result box gets only
		// traversal and keys.
		textOperaciones.addModifyListener(modifyListenerCuadroOperaciones);
		textOperaciones.addTraverseListener(traverseListenerCuadroOperaciones);
		textOperaciones.addKeyListener(keyListenerCuadroResYOpe);
		
		/*
		 * Cuadro resultado y su label
		 */
		Label labelResultado = new Label(contOperacionesYResultado, SWT.SINGLE);
		labelResultado.setText("RESULTADO ");
		labelResultado.setFont(unaFuente);
		
		GridData gidDataLabelRes = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		gidDataLabelRes.horizontalSpan = 2;
		labelResultado.setLayoutData(gidDataLabelRes);
		
		textResultado = new Text(contOperacionesYResultado, SWT.BORDER);
		// Read-only, so only calcularResultado writes here.
		textResultado.setEditable(false);
		textResultado.setText("");
		textResultado.setFont(unaFuente);
		
		GridData gidDataTextRes = new GridData(SWT.FILL, SWT.CENTER, false, false);
		textResultado.setLayoutData(gidDataTextRes);
		
		textResultado.addTraverseListener(traverseListenerCuadroResultado);
		textResultado.addKeyListener(keyListenerCuadroResYOpe);
		
		/*
		 * Cuadro para las memorias de los resultados
		 */
		Group groupMemoriaResultado = new Group(contOperacionesYResultado, SWT.NONE);
		groupMemoriaResultado.setText("Memoria Resultado");
		groupMemoriaResultado.setFont(unaFuente);
		
		GridLayout formatoMemoriaResultado = new GridLayout(3, false);
		formatoMemoriaResultado.verticalSpacing = 15;
		formatoMemoriaResultado.marginWidth = 10;//margen horizontal
		formatoMemoriaResultado.marginHeight = 10;//margen vertical
		groupMemoriaResultado.setLayout(formatoMemoriaResultado);
		GridData gridDataMemoriaR = new GridData(GridData.FILL, GridData.FILL, true, false);
		gridDataMemoriaR.horizontalSpan = 3;
		// The R group spans the full three-column width of the block above it.
		groupMemoriaResultado.setLayoutData(gridDataMemoriaR);
		
		/*
		 * Botones de las memorias
		 */
		buttonMemoriaR = new Button(groupMemoriaResultado, SWT.PUSH);
		buttonMemoriaR.setText("  R  ");
		buttonMemoriaR.setToolTipText("Almacena el resultado de la operación en la memoria R");
		buttonMemoriaR.setFont(unaFuente);
		
		GridData gidDataButtonMemR = new GridData(SWT.END, SWT.CENTER, false, false);
		buttonMemoriaR.setLayoutData(gidDataButtonMemR);
		buttonMemoriaR.addSelectionListener(SelectionAdapterMemorias);
		
		Label labelIgualMemoriaR = new Label(groupMemoriaResultado, SWT.SINGLE);
		labelIgualMemoriaR.setText("=");
		labelIgualMemoriaR.setFont(buttonMemoriaR.getFont());
		
		GridData gridDataLabelIgualMemR = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		labelIgualMemoriaR.setLayoutData(gridDataLabelIgualMemR);
		
		buttonContenidoMemoriaR = new Button(groupMemoriaResultado, SWT.PUSH);
		// Must follow the creation of buttonContenidoMemoriaR, because setMemoria writes that
		// button's label. This also resets R to 0 at every opening.
		setMemoria("R", new Numero("0"));
		buttonContenidoMemoriaR.setToolTipText("Inserta en la operación la variable R");
		buttonContenidoMemoriaR.setFont(buttonMemoriaR.getFont());
		buttonContenidoMemoriaR.setAlignment(SWT.RIGHT);
		GridData gidDataButtonContMemR = new GridData(
				GridData.FILL, SWT.CENTER, true, false);
		buttonContenidoMemoriaR.setLayoutData(gidDataButtonContMemR);
		buttonContenidoMemoriaR.addSelectionListener(SelectionAdapterMemorias);
		
		/*
		 * Zona de botones
		 */
		Composite contZonaBotones = new Composite(contenedor, SWT.NONE);
		
		/*
		 * Formato fila
		 */
		GridLayout formatoZonaBotones = new GridLayout(2, false);
		// No margins, so the two columns line up with the block above.
		formatoZonaBotones.marginWidth = 0;
		formatoZonaBotones.marginHeight = 0;
		contZonaBotones.setLayout(formatoZonaBotones);
		contZonaBotones.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false));
		
		/*
		 * Conenedor zona de botones
		 */
		Composite contZonaBotonesIzq = new Composite(contZonaBotones, SWT.NONE);
		
		/*
		 * Formato fila
		 */
		GridLayout formatoZonaBotonesIzq = new GridLayout(1, false);
		contZonaBotonesIzq.setLayout(formatoZonaBotonesIzq);
		contZonaBotonesIzq.setLayoutData(new GridData(SWT.BEGINNING, GridData.FILL, false, false));
		
		// Left column, stacked: keypad first, then the precision options.
		creaCuadroNumerosYOperaciones(contZonaBotonesIzq, unaFuente);
		creaCuadroOpciones(contZonaBotonesIzq, unaFuente);
		
		/*
		 * Contenedor de las memorias
		 */
		Composite contZonaBotonesDer = new Composite(contZonaBotones, SWT.NONE);
		
		/*
		 * Formato fila
		 */
		GridLayout formatoZonaBotonesDer = new GridLayout(1, false);
		contZonaBotonesDer.setLayout(formatoZonaBotonesDer);
		contZonaBotonesDer.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false));
		
		// The same dispatching adapter is passed to both memory groups, since it tells buttons
		// apart by identity.
		creaCuadroMemorias(contZonaBotonesDer, SelectionAdapterMemorias, unaFuente);
		creaCuadroMemoriasDeSesion(contZonaBotonesDer, SelectionAdapterMemorias, unaFuente);
	}
	
	/**
	 * A six-column grid filled row by row: 7 8 9 · * ^ / 4 5 6 · / 1/X / 1 2 3 · + ( / 0 +/- , · -
	 * ) / · CE Intro · = %, where · is an invisible placeholder. Hidden buttons still take their
	 * grid cell, which keeps the columns aligned.
	 */
	private void creaCuadroNumerosYOperaciones(Composite elContenedor,Font laFuente){
		/*
		 * Cuadro de numeros y signos
		 */
		Group goupNumerosYSignos = new Group(elContenedor, SWT.NONE);
		goupNumerosYSignos.setFont(laFuente);
		
		GridLayout formatoNumYOperaciones = new GridLayout(6, true);
		formatoNumYOperaciones.makeColumnsEqualWidth = true;
		formatoNumYOperaciones.verticalSpacing = 15;
		formatoNumYOperaciones.marginWidth = 10;//margen horizontal
		formatoNumYOperaciones.marginHeight = 10;//margen vertical
		goupNumerosYSignos.setLayout(formatoNumYOperaciones);
		goupNumerosYSignos.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		
		/*
		 * SeleccionAdapter
		 */
		SelectionAdapter selectionAdapterNumerosYOperaciones = new SelectionAdapter(){
			// Inserts the button label without its padding at the caret, for example "  7  "
			// becomes "7". The insert fires the modify listener and recalculates.
			public void widgetSelected(SelectionEvent e) {
				if ( e.getSource() instanceof Button ){
					TemporizadorCliente.reiniciar();
					
					Button elBoton = (Button)e.getSource();
					String elTexto = elBoton.getText().trim();
					
					insertContenidoOperaciones(elTexto);
					setFocoOperaciones();
				}
			}
		};
		
		/*
		 * SelectionAdapter para cambiar el signo de la formula
		 */
		SelectionAdapter selectionAdapterMasMenos = new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				if ( e.getSource() instanceof Button ){
					TemporizadorCliente.reiniciar();
					cambiarSignoFormula();
					setFocoOperaciones();
				}
			}
		};
		
		/*
		 * SelectionAdapter para realizar la operacion 1/X
		 */
		SelectionAdapter selectionAdapterInvertir = new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				if ( e.getSource() instanceof Button ){
					TemporizadorCliente.reiniciar();
					invertirFormula();
					setFocoOperaciones();
				}
			}
		};
				
		/*
		 * Numero 0 | [7]
		 */
		Button buttonNumro7 = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonNumro7.setText("  7  ");
		buttonNumro7.setFont(laFuente);
		// Every later keypad button reuses this same GridData through getLayoutData.
		buttonNumro7.setLayoutData(new GridData());
		
		buttonNumro7.addSelectionListener(selectionAdapterNumerosYOperaciones);
		
		/*
		 * Numero 0 | [8]
		 */
		Button buttonNumro8 = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonNumro8.setText("  8  ");
		buttonNumro8.setFont(buttonNumro7.getFont());
		buttonNumro8.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonNumro8.addSelectionListener(selectionAdapterNumerosYOperaciones);
		
		/*
		 * Numero 0 | [9]
		 */
		Button buttonNumro9 = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonNumro9.setText("  9  ");
		buttonNumro9.setFont(buttonNumro7.getFont());
		buttonNumro9.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonNumro9.addSelectionListener(selectionAdapterNumerosYOperaciones);
		
		/*
		 * Boton nulo
		 */
		Button buttonNumroNulo = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonNumroNulo.setText("     ");
		buttonNumroNulo.setFont(buttonNumro7.getFont());
		buttonNumroNulo.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonNumroNulo.addSelectionListener(selectionAdapterNumerosYOperaciones);
		// Invisible, so it cannot be clicked. It is there only to fill its grid cell.
		buttonNumroNulo.setVisible(false);
		
		/*
		 * Signo | [*]
		 */
		Button buttonSignoMult = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonSignoMult.setText("  *  ");
		buttonSignoMult.setFont(buttonNumro7.getFont());
		buttonSignoMult.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonSignoMult.addSelectionListener(selectionAdapterNumerosYOperaciones);
		
		/*
		 * Signo | [^]
		 */
		Button buttonSignoElevar = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonSignoElevar.setText("  ^  ");
		buttonSignoElevar.setToolTipText("Operacion elvado (solo usa la parte entera del exponente)");
		buttonSignoElevar.setFont(buttonNumro7.getFont());
		buttonSignoElevar.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonSignoElevar.addSelectionListener(selectionAdapterNumerosYOperaciones);
		
		/*
		 * Numero 1 | [4]
		 */
		Button buttonNumro4 = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonNumro4.setText("  4  ");
		buttonNumro4.setFont(buttonNumro7.getFont());
		buttonNumro4.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonNumro4.addSelectionListener(selectionAdapterNumerosYOperaciones);
		
		/*
		 * Numero 1 | [5]
		 */
		Button buttonNumro5 = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonNumro5.setText("  5  ");
		buttonNumro5.setFont(buttonNumro7.getFont());
		buttonNumro5.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonNumro5.addSelectionListener(selectionAdapterNumerosYOperaciones);
		
		/*
		 * Numero 1 | [6]
		 */
		Button buttonNumro6 = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonNumro6.setText("  6  ");
		buttonNumro6.setFont(buttonNumro7.getFont());
		buttonNumro6.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonNumro6.addSelectionListener(selectionAdapterNumerosYOperaciones);
		
		/*
		 * Boton nulo
		 */
		buttonNumroNulo = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonNumroNulo.setText("     ");
		buttonNumroNulo.setFont(buttonNumro7.getFont());
		buttonNumroNulo.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonNumroNulo.addSelectionListener(selectionAdapterNumerosYOperaciones);
		buttonNumroNulo.setVisible(false);
		
		/*
		 * Signo | [/]
		 */
		Button buttonSignoDiv = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonSignoDiv.setText("  /  ");
		buttonSignoDiv.setFont(buttonNumro7.getFont());
		buttonSignoDiv.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonSignoDiv.addSelectionListener(selectionAdapterNumerosYOperaciones);
		
		/*
		 * Signo | [1/X]
		 */
		Button buttonSignoInversa = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonSignoInversa.setText(" 1/X ");
		buttonSignoInversa.setFont(buttonNumro7.getFont());
		buttonSignoInversa.setLayoutData(buttonNumro7.getLayoutData());
		
		// Uses its own adapter instead of inserting text, since 1/X rewrites the whole evaluated
		// formula.
		buttonSignoInversa.addSelectionListener(selectionAdapterInvertir);
		
		/*
		 * Numero 2 | [1]
		 */
		Button buttonNumro1 = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonNumro1.setText("  1  ");
		buttonNumro1.setFont(buttonNumro7.getFont());
		buttonNumro1.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonNumro1.addSelectionListener(selectionAdapterNumerosYOperaciones);
		
		/*
		 * Numero 2 | [2]
		 */
		Button buttonNumro2 = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonNumro2.setText("  2  ");
		buttonNumro2.setFont(buttonNumro7.getFont());
		buttonNumro2.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonNumro2.addSelectionListener(selectionAdapterNumerosYOperaciones);
		
		/*
		 * Numero 2 | [3]
		 */
		Button buttonNumro3 = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonNumro3.setText("  3  ");
		buttonNumro3.setFont(buttonNumro7.getFont());
		buttonNumro3.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonNumro3.addSelectionListener(selectionAdapterNumerosYOperaciones);
		
		/*
		 * Boton nulo
		 */
		buttonNumroNulo = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonNumroNulo.setText("     ");
		buttonNumroNulo.setFont(buttonNumro7.getFont());
		buttonNumroNulo.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonNumroNulo.addSelectionListener(selectionAdapterNumerosYOperaciones);
		buttonNumroNulo.setVisible(false);
		
		/*
		 * Signo | [+]
		 */
		Button buttonSignoMas = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonSignoMas.setText("  +  ");
		;buttonSignoMas.setFont(buttonNumro7.getFont());
		buttonSignoMas.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonSignoMas.addSelectionListener(selectionAdapterNumerosYOperaciones);
		
		/*
		 * Signo | PARENTI [(]
		 */
		Button buttonSignoAbrirPar = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonSignoAbrirPar.setText("  (  ");;buttonSignoAbrirPar.setFont(buttonNumro7.getFont());
		buttonSignoAbrirPar.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonSignoAbrirPar.addSelectionListener(selectionAdapterNumerosYOperaciones);
		
		/*
		 * Numero 3 | [0]
		 */
		Button buttonNumro0 = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonNumro0.setText("  0  ");;buttonNumro0.setFont(buttonNumro7.getFont());
		buttonNumro0.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonNumro0.addSelectionListener(selectionAdapterNumerosYOperaciones);
		
		/*
		 * Signo | cHANGE [+/-]
		 */
		Button buttonSignoMasMenos = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonSignoMasMenos.setText(" +/- ");;buttonSignoMasMenos.setFont(buttonNumro7.getFont());
		buttonSignoMasMenos.setLayoutData(buttonNumro7.getLayoutData());
		
		// Rewrites the whole formula through cambiarSignoFormula instead of inserting a character.
		buttonSignoMasMenos.addSelectionListener(selectionAdapterMasMenos);
		
		/*
		 * Numero 3 | [,]
		 */
		Button buttonSignoComa = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonSignoComa.setText("  ,  ");;buttonSignoComa.setFont(buttonNumro7.getFont());
		buttonSignoComa.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonSignoComa.addSelectionListener(selectionAdapterNumerosYOperaciones);
		
		/*
		 * Boton nulo
		 */
		buttonNumroNulo = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonNumroNulo.setText("     ");;buttonNumroNulo.setFont(buttonNumro7.getFont());
		buttonNumroNulo.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonNumroNulo.addSelectionListener(selectionAdapterNumerosYOperaciones);
		buttonNumroNulo.setVisible(false);
		
		/*
		 * Signo | [-]
		 */
		Button buttonSignoMenos = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonSignoMenos.setText("  -  ");;buttonSignoMenos.setFont(buttonNumro7.getFont());
		buttonSignoMenos.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonSignoMenos.addSelectionListener(selectionAdapterNumerosYOperaciones);
		
		/*
		 * Signo | CERRAR PARENTESIS [)]
		 */
		Button buttonSignoCerrarPar = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonSignoCerrarPar.setText("  )  ");
		buttonSignoCerrarPar.setFont(buttonNumro7.getFont());
		buttonSignoCerrarPar.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonSignoCerrarPar.addSelectionListener(selectionAdapterNumerosYOperaciones);
		
		/*
		 * Boton nulo
		 */
		buttonNumroNulo = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonNumroNulo.setText("     ");;buttonNumroNulo.setFont(buttonNumro7.getFont());
		buttonNumroNulo.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonNumroNulo.addSelectionListener(selectionAdapterNumerosYOperaciones);
		buttonNumroNulo.setVisible(false);
		
		/*
		 * Boton CE
		 */
		Button buttonCE = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonCE.setText("  CE  ");
		buttonCE.setToolTipText("Elimina un caracter");
		buttonCE.setFont(buttonNumro7.getFont());
		buttonCE.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonCE.addSelectionListener(new SelectionAdapter(){
			// Works like backspace. With no selection it removes the character before the caret,
			// or the one after it when the caret is at 0. With a selection it removes the
			// selection. Example: "123" with caret 2 gives "13" with caret 1. Each set or append
			// fires the modify listener, so the formula is evaluated more than once per press.
			public void widgetSelected(SelectionEvent e) {
				
				TemporizadorCliente.reiniciar();
				
				String elTexto = getContenidoOperaciones();
				int posicionCaret = getPosicionCaretOperaciones();
				int numCaracteresSel = getNumCaracteresSeleccionadosOperaciones();	
				Point caracteresSel = getPosCaracteresSeleccionadosOperaciones();
				
				if ( elTexto.length() > 0 ){
					if ( numCaracteresSel == 0 ){
						
						String textoAnteriorCaret = elTexto.substring(0, posicionCaret);
						String textoPosteriorCaret = elTexto.substring(posicionCaret,elTexto.length());
						
						if ( posicionCaret > 0 ){
							String txtAux = textoAnteriorCaret.substring(0, textoAnteriorCaret.length()-1);
							setContenidoOperaciones(txtAux);
							appendContenidoOperaciones(textoPosteriorCaret);
							
							setCaretOperaciones(posicionCaret-1);
						}else{
							String txtAux = textoPosteriorCaret.substring(1);
							setContenidoOperaciones(txtAux);
							setCaretOperaciones(posicionCaret);
						}
						
					}else{
						// getSelection gives the start in x and the end in y, so the text outside
						// that range is kept.
						String textoAnteriorSel = elTexto.substring(0, caracteresSel.x);
						String textoPosteriorSel = elTexto.substring(caracteresSel.y,elTexto.length());
						
						setContenidoOperaciones(textoAnteriorSel);
						appendContenidoOperaciones(textoPosteriorSel);
						setCaretOperaciones(caracteresSel.x);
					}
				}
				setFocoOperaciones();
			}
		});
		
		/*
		 * Boton INTRO
		 */
		Button buttonIntro = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonIntro.setText("Intro");
		buttonIntro.setToolTipText("Evalua la operación");
		buttonIntro.setFont(buttonNumro7.getFont());
		buttonIntro.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonIntro.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				TemporizadorCliente.reiniciar();
				// Goes through the same Return handling as the keyboard key, so both commit the
				// formula the same way.
				simularIntroEnOperaciones();
				setFocoOperaciones();
			}
		});
		
		/*
		 * Boton nulo
		 */
		buttonNumroNulo = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonNumroNulo.setText("     ");
		buttonNumroNulo.setFont(buttonNumro7.getFont());
		buttonNumroNulo.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonNumroNulo.addSelectionListener(selectionAdapterNumerosYOperaciones);
		buttonNumroNulo.setVisible(false);
		
		/*
		 * Signo | [=]
		 */
		Button buttonSignoIgual = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonSignoIgual.setText("  =  ");
		buttonSignoIgual.setToolTipText("Asigna un valor a una memoria, desde la operación (ej: A=20+B)");
		buttonSignoIgual.setFont(buttonNumro7.getFont());
		buttonSignoIgual.setLayoutData(buttonNumro7.getLayoutData());
		
		// Inserts "=". resuelveRecursivo accepts it only right after a single leading variable at
		// the top level, as in A=20+B.
		buttonSignoIgual.addSelectionListener(selectionAdapterNumerosYOperaciones);
		
		/*
		 * Signo | [%]
		 */
		Button buttonSignoPorciento = new Button(goupNumerosYSignos, SWT.PUSH);
		buttonSignoPorciento.setText("  %  ");
		buttonSignoPorciento.setToolTipText("Resto de la división");
		buttonSignoPorciento.setFont(buttonNumro7.getFont());
		buttonSignoPorciento.setLayoutData(buttonNumro7.getLayoutData());
		
		buttonSignoPorciento.addSelectionListener(selectionAdapterNumerosYOperaciones);
	}
	
	/**
	 * The precision group. Choosing a combo item updates cuantosDecimales and recalculates.
	 * Keyboard traversal from the combo always sends focus back to one of the two boxes.
	 */
	private void creaCuadroOpciones(Composite elContenedor,Font laFuente){
		
		/*
		 * Cuadro de opciones
		 */
		Group goupOpciones = new Group(elContenedor, SWT.NONE);
		goupOpciones.setText("Opciones");
		goupOpciones.setFont(laFuente);
		
		GridLayout formatoOpciones = new GridLayout(2, false);
		formatoOpciones.horizontalSpacing = 20;
		formatoOpciones.verticalSpacing = 10;
		formatoOpciones.marginWidth = 10;//margen horizontal
		formatoOpciones.marginHeight = 10;//margen vertical
		goupOpciones.setLayout(formatoOpciones);
		goupOpciones.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		
		Label labelPrecision = new Label(goupOpciones, SWT.NONE);
		labelPrecision.setText("Precisión");
		labelPrecision.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		labelPrecision.setFont(laFuente);
		
		SelectionAdapter selectionAdapterPrecision = new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				TemporizadorCliente.reiniciar();
				if ( e.getSource() instanceof Combo ){
					actualizaDecimales();
				}
			}
		};
		
		TraverseListener traverseListenerPrecision = new TraverseListener(){
			public void keyTraversed(TraverseEvent e) {
				// Escape, Return and Tab all return focus to the formula box with doit false.
				// Escape here does not close the window, unlike in the two boxes.
				switch (e.detail) {
				case SWT.TRAVERSE_ESCAPE:
				case SWT.TRAVERSE_RETURN:
				case SWT.TRAVERSE_TAB_NEXT:
					TemporizadorCliente.reiniciar();
					e.doit = false;
					setFocoOperaciones();
					break;
				case SWT.TRAVERSE_TAB_PREVIOUS:
					TemporizadorCliente.reiniciar();
					e.doit = false;
					setFocoResultados();
					break;
				}
			}
		};
		
		//Combo
		ComboPrecision = new Combo(goupOpciones, SWT.NONE);
		
		// Items are added in list order, which keeps combo indices equal to list indices.
		for ( int indice = 0; indice < contenidosComboPrecision.size(); indice++ ){
			ComboPrecision.add(contenidosComboPrecision.get(indice).toString());
		}
		
		ComboPrecision.setLayoutData(
				new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		
		ComboPrecision.addSelectionListener(selectionAdapterPrecision);
		
		ComboPrecision.addTraverseListener(traverseListenerPrecision);
		
		ComboPrecision.setFont(laFuente);
		
		// Must run after the items are added, because it selects by index.
		actualizaComboPrecision();
	}
	
	/**
	 * Builds three-column rows for A–D: a store button, an "=" label, and a value button that
	 * inserts the letter. The adapter parameter is the shared memory dispatcher.
	 */
	private void creaCuadroMemorias(Composite elContenedor, 
			SelectionAdapter SelectionAdapterMemoriasABCD,
			Font laFuente){
		
		/*
		 * Info cuadro
		 */
		Group groupMemorias = new Group(elContenedor, SWT.NONE);
		groupMemorias.setText("Memorias");
		groupMemorias.setFont(laFuente);
		GridLayout formatoMemorias = new GridLayout(3, false);
		formatoMemorias.verticalSpacing = 15;
		formatoMemorias.marginWidth = 10;//margen horizontal
		formatoMemorias.marginHeight = 10;//margen vertical
		groupMemorias.setLayout(formatoMemorias);
		groupMemorias.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		/*
		 * Botones de memoria
		 */
		buttonMemoriaA = new Button(groupMemorias, SWT.PUSH);
		buttonMemoriaA.setText("  A  ");
		buttonMemoriaA.setFont(laFuente);
		buttonMemoriaA.setToolTipText("Almacena el resultado de la operación en la memoria A");
		buttonMemoriaA.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		buttonMemoriaA.addSelectionListener(SelectionAdapterMemoriasABCD);
		
		Label labelIgualMemoriaA = new Label(groupMemorias, SWT.SINGLE);
		labelIgualMemoriaA.setText("=");
		labelIgualMemoriaA.setFont(buttonMemoriaA.getFont());
		
		GridData gridDataLabelIgualMemA = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		labelIgualMemoriaA.setLayoutData(gridDataLabelIgualMemA);
		
		buttonContenidoMemoriaA = new Button(groupMemorias, SWT.PUSH);
		// Called right after the value button exists, because setMemoria writes its label. A–D are
		// reset to 0 every time the calculator opens.
		setMemoria("A", new Numero("0"));
		buttonContenidoMemoriaA.setToolTipText("Inserta en la operación la variable A");
		buttonContenidoMemoriaA.setFont(buttonMemoriaA.getFont());
		buttonContenidoMemoriaA.setAlignment(SWT.RIGHT);
		GridData gridDataButtonCMA = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// Only A's value button gets a minimum width. It sets the width of the shared column for
		// B–D too.
		gridDataButtonCMA.minimumWidth = 150;
		buttonContenidoMemoriaA.setLayoutData(gridDataButtonCMA);
		buttonContenidoMemoriaA.addSelectionListener(SelectionAdapterMemoriasABCD);
		
		/*
		 * Memoria B
		 */
		buttonMemoriaB = new Button(groupMemorias, SWT.PUSH);
		buttonMemoriaB.setText("  B  ");
		buttonMemoriaB.setToolTipText("Almacena el resultado de la operación en la memoria B");
		buttonMemoriaB.setFont(buttonMemoriaA.getFont());
		buttonMemoriaB.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		buttonMemoriaB.addSelectionListener(SelectionAdapterMemoriasABCD);
		
		Label labelIgualMemoriaB = new Label(groupMemorias, SWT.SINGLE);
		labelIgualMemoriaB.setText("=");
		labelIgualMemoriaB.setFont(labelIgualMemoriaA.getFont());
		;
		
		GridData gridDataLabelIgualMemB = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		labelIgualMemoriaB.setLayoutData(gridDataLabelIgualMemB);
		
		buttonContenidoMemoriaB = new Button(groupMemorias, SWT.PUSH);
		setMemoria("B", new Numero("0"));
		buttonContenidoMemoriaB.setToolTipText("Inserta en la operación la variable B");
		buttonContenidoMemoriaB.setFont(buttonContenidoMemoriaA.getFont());
		buttonContenidoMemoriaB.setAlignment(SWT.RIGHT);
		buttonContenidoMemoriaB.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		buttonContenidoMemoriaB.addSelectionListener(SelectionAdapterMemoriasABCD);
		
		/*
		 * Memoria C
		 */
		buttonMemoriaC = new Button(groupMemorias, SWT.PUSH);
		buttonMemoriaC.setText("  C  ");
		buttonMemoriaC.setToolTipText("Almacena el resultado de la operación en la memoria C");
		buttonMemoriaC.setFont(buttonMemoriaA.getFont());
		
		buttonMemoriaC.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		buttonMemoriaC.addSelectionListener(SelectionAdapterMemoriasABCD);
		
		Label labelIgualMemoriaC = new Label(groupMemorias, SWT.SINGLE);
		labelIgualMemoriaC.setText("=");
		labelIgualMemoriaC.setFont(labelIgualMemoriaA.getFont());
		;
		
		GridData gridDataLabelIgualMemC = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		labelIgualMemoriaC.setLayoutData(gridDataLabelIgualMemC);
		
		buttonContenidoMemoriaC = new Button(groupMemorias, SWT.PUSH);
		setMemoria("C", new Numero("0"));
		buttonContenidoMemoriaC.setToolTipText("Inserta en la operación la variable C");
		buttonContenidoMemoriaC.setFont(buttonContenidoMemoriaA.getFont());
		buttonContenidoMemoriaC.setAlignment(SWT.RIGHT);
		buttonContenidoMemoriaC.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		buttonContenidoMemoriaC.addSelectionListener(SelectionAdapterMemoriasABCD);
		
		/*
		 * Memoria D
		 */
		buttonMemoriaD = new Button(groupMemorias, SWT.PUSH);
		buttonMemoriaD.setText("  D  ");
		buttonMemoriaD.setToolTipText("Almacena el resultado de la operación en la memoria D");
		buttonMemoriaD.setFont(buttonMemoriaA.getFont());
		buttonMemoriaD.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		buttonMemoriaD.addSelectionListener(SelectionAdapterMemoriasABCD);
		
		Label labelIgualMemoriaD = new Label(groupMemorias, SWT.SINGLE);
		labelIgualMemoriaD.setText("=");
		labelIgualMemoriaD.setFont(labelIgualMemoriaA.getFont());
		
		GridData gridDataLabelIgualMemD = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		labelIgualMemoriaD.setLayoutData(gridDataLabelIgualMemD);
		
		buttonContenidoMemoriaD = new Button(groupMemorias, SWT.PUSH);
		setMemoria("D", new Numero("0"));
		buttonContenidoMemoriaD.setToolTipText("Inserta en la operación la variable D");
		buttonContenidoMemoriaD.setFont(buttonContenidoMemoriaA.getFont());
		buttonContenidoMemoriaD.setAlignment(SWT.RIGHT);
		buttonContenidoMemoriaD.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		buttonContenidoMemoriaD.addSelectionListener(SelectionAdapterMemoriasABCD);
	}

	
/**
 * Same layout as creaCuadroMemorias, for E and F. The zeros set here are overwritten in
 * crearVentana with the values kept in the registry.
 */
private void creaCuadroMemoriasDeSesion(Composite elContenedor, 
			SelectionAdapter SelectionAdapterMemoriasEF,
			Font laFuente){
		
		/*
		 * Info cuadro
		 */
		Group groupMemoriasSesion = new Group(elContenedor, SWT.NONE);
		groupMemoriasSesion.setText("Memorias de sesion");
		groupMemoriasSesion.setFont(laFuente);
		GridLayout formatoMemoriasSesion = new GridLayout(3, false);
		formatoMemoriasSesion.verticalSpacing = 15;
		formatoMemoriasSesion.marginWidth = 10;//margen horizontal
		formatoMemoriasSesion.marginHeight = 10;//margen vertical
		groupMemoriasSesion.setLayout(formatoMemoriasSesion);
		groupMemoriasSesion.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		
		/*
		 * Botones de memoria
		 */
		buttonMemoriaE = new Button(groupMemoriasSesion, SWT.PUSH);
		buttonMemoriaE.setText("  E  ");
		buttonMemoriaE.setToolTipText("Almacena el resultado de la operación en la memoria E");
		buttonMemoriaE.setFont(laFuente);
		buttonMemoriaE.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		buttonMemoriaE.addSelectionListener(SelectionAdapterMemoriasEF);
		
		Label labelIgualMemoriaE = new Label(groupMemoriasSesion, SWT.SINGLE);
		labelIgualMemoriaE.setText("=");
		labelIgualMemoriaE.setFont(buttonMemoriaE.getFont());
		
		GridData gridDataLabelIgualMemE = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		labelIgualMemoriaE.setLayoutData(gridDataLabelIgualMemE);
		
		buttonContenidoMemoriaE = new Button(groupMemoriasSesion, SWT.PUSH);
		setMemoria("E", new Numero("0"));
		buttonContenidoMemoriaE.setToolTipText("Inserta en la operación la variable E");
		buttonContenidoMemoriaE.setFont(buttonMemoriaE.getFont());
		buttonContenidoMemoriaE.setAlignment(SWT.RIGHT);
		GridData gridDataButtonCME = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gridDataButtonCME.minimumWidth = 150;
		buttonContenidoMemoriaE.setLayoutData(gridDataButtonCME);
		buttonContenidoMemoriaE.addSelectionListener(SelectionAdapterMemoriasEF);
		
		/*
		 * Memoria F
		 */
		buttonMemoriaF = new Button(groupMemoriasSesion, SWT.PUSH);
		buttonMemoriaF.setText("  F  ");
		buttonMemoriaF.setToolTipText("Almacena el resultado de la operación en la memoria F");
		buttonMemoriaF.setFont(buttonMemoriaE.getFont());
		buttonMemoriaF.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		buttonMemoriaF.addSelectionListener(SelectionAdapterMemoriasEF);

		Label labelIgualMemoriaF = new Label(groupMemoriasSesion, SWT.SINGLE);
		labelIgualMemoriaF.setText("=");
		labelIgualMemoriaF.setFont(labelIgualMemoriaE.getFont());
		
		GridData gridDataLabelIgualMemF = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		labelIgualMemoriaF.setLayoutData(gridDataLabelIgualMemF);
		
		buttonContenidoMemoriaF = new Button(groupMemoriasSesion, SWT.PUSH);
		setMemoria("F", new Numero("0"));
		buttonContenidoMemoriaF.setToolTipText("Inserta en la operación la variable F");
		buttonContenidoMemoriaF.setFont(buttonContenidoMemoriaE.getFont());
		buttonContenidoMemoriaF.setAlignment(SWT.RIGHT);
		buttonContenidoMemoriaF.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		buttonContenidoMemoriaF.addSelectionListener(SelectionAdapterMemoriasEF);


	}
	
	/************************************************************************************************************************/
	
	/*
	 * Setter de las memorias
	 */
	public void setMemoria(String queMemoria, Numero queNumero){
		// Stores the given Numero reference and relabels the matching value button with a
		// comma-formatted value plus a trailing space. Letters match in either case. A null
		// argument or an unknown letter changes nothing. The button fields must already exist.
		if(queNumero != null && queMemoria != null){
			if(queMemoria.equalsIgnoreCase("A")){
				numeroMemoriaA = queNumero;
				buttonContenidoMemoriaA.setText(numeroMemoriaA.toStringConComas() + " ");
			}else if(queMemoria.equalsIgnoreCase("B")){
				numeroMemoriaB = queNumero;
				buttonContenidoMemoriaB.setText(numeroMemoriaB.toStringConComas() + " ");
			}else if(queMemoria.equalsIgnoreCase("C")){
				numeroMemoriaC = queNumero;
				buttonContenidoMemoriaC.setText(numeroMemoriaC.toStringConComas() + " ");
			}else if(queMemoria.equalsIgnoreCase("D")){
				numeroMemoriaD = queNumero;
				buttonContenidoMemoriaD.setText(numeroMemoriaD.toStringConComas() + " ");
			}else if(queMemoria.equalsIgnoreCase("E")){
				numeroMemoriaE = queNumero;
				buttonContenidoMemoriaE.setText(numeroMemoriaE.toStringConComas() + " ");
			}else if(queMemoria.equalsIgnoreCase("F")){
				numeroMemoriaF = queNumero;
				buttonContenidoMemoriaF.setText(numeroMemoriaF.toStringConComas() + " ");
			}else if(queMemoria.equalsIgnoreCase("R")){
				numeroMemoriaR = queNumero;
				buttonContenidoMemoriaR.setText(numeroMemoriaR.toStringConComas() + " ");
			}
		}
	}
	
	/*
	 * Getter para obtener las memorias
	 */
	public Numero getMemoria(String tokenMemoria){
		// Looks up a memory by letter in either case. Returns null for a null or unknown letter,
		// and that null then reaches the ResultadoSintactico built in resuelveRecursivo.
		if(tokenMemoria != null){
			
			if(tokenMemoria.equalsIgnoreCase("A")){
				return numeroMemoriaA;
			}else if(tokenMemoria.equalsIgnoreCase("B")){
				return numeroMemoriaB;
			}else if(tokenMemoria.equalsIgnoreCase("C")){
				return numeroMemoriaC;
			}else if(tokenMemoria.equalsIgnoreCase("D")){
				return numeroMemoriaD;
			}else if(tokenMemoria.equalsIgnoreCase("E")){
				return numeroMemoriaE;
			}else if(tokenMemoria.equalsIgnoreCase("F")){
				return numeroMemoriaF;
			}else if(tokenMemoria.equalsIgnoreCase("R")){
				return numeroMemoriaR;
			}
			
		}
		return null;
	}
	
	/*
	 * Cambia el signo de la formula evaluada
	 */
	protected void cambiarSignoFormula(){
		
		// Acts only when the last evaluation produced a number, and wraps the normalized formula,
		// not the raw text: "2+3" becomes "-(2+3)". For an assignment the first two characters,
		// letter and "=", are kept in front: "A=2+3" becomes "A=-(2+3)". Setting the text triggers
		// recalculation.
		if ( formulaEvaluada != null && numeroResultado != null ){
			
			if ( !esAsignacion ){
				setContenidoOperaciones("-("+formulaEvaluada+")");
			}else{
				setContenidoOperaciones(formulaEvaluada.substring(0, 2)+"-("+formulaEvaluada.substring(2)+")");
			}
			
			setCaretFinalOperaciones();
		}
	}
	
	/*
	 * Sustituye la formula evaluada por su inversa (1/X)
	 */
	protected void invertirFormula(){
		
		// Same rules as cambiarSignoFormula: "2+3" becomes "1/(2+3)" and "A=2+3" becomes
		// "A=1/(2+3)".
		if ( formulaEvaluada != null && numeroResultado != null ){
			
			if ( !esAsignacion ){
				setContenidoOperaciones("1/("+formulaEvaluada+")");
			}else{
				setContenidoOperaciones(formulaEvaluada.substring(0, 2)+"1/("+formulaEvaluada.substring(2)+")");
			}
			
			setCaretFinalOperaciones();
		}
	}
	
/****************************************************************************** VALIDACION DEL TEXTO INTRODUCIDO *******************************************************/
	
	/*
	 * Recoge las operaciones del cuadro y las evalua
	 */
	protected void calcularResultado(){
		
		// Cleared first so every path that yields no number leaves it null. Return, the memory
		// buttons and validarVentana rely on that to skip storing or writing back.
		numeroResultado = null;
		
		String formula = getContenidoOperaciones();
		Pila pilaTokens = new Pila();
		Pila pilaContenidos = new Pila();
		
		// The cleaned string is not needed here, because the modify listener has already put it in
		// the box.
		sacarTokens(formula, pilaTokens, pilaContenidos);
		
		ResultadoSintactico res = resuelveFormula(pilaTokens, pilaContenidos);
		
		setContenidoResultado("");
		
		// Three outcomes. An error with no usable part shows a division-by-zero or "Nada que
		// mostrar" message. An error with a usable prefix shows "Calculado: <valid part>
		// Resultado: <value>". A correct formula shows the value, preceded by "X=" for an
		// assignment.
		if ( res.erronea ){
			if ( !res.erroneaConContenido ){
				if ( res.divisionPorCero ){
					appendContenidoResultado("División por cero");
				}else{
					appendContenidoResultado(" Nada que mostrar.");
				}
			}else{//error insalvable, formula con contenido correcto
				appendContenidoResultado("");
				Numero numResultado = res.numResultado;
				if ( numResultado != null ){
					numeroResultado = numResultado;
					// The precision is applied to numeroResultado before display and before it can
					// be stored in any memory.
					numeroResultado.cambiaNumeroDecimales( cuantosDecimales );
					appendContenidoResultado(" Calculado: ");
					appendContenidoResultado(res.contenidoCorrecto.toString());
					appendContenidoResultado(" Resultado: ");
					if ( res.esAsignacion ){
						appendContenidoResultado( res.variableAsignacion + "=");
					}
					appendContenidoResultado(numResultado.toStringConComas());
				}
			}
		}else{//formula correcta
			
			Numero numResultado = res.numResultado;
			if ( numResultado != null ){
				
				numeroResultado = numResultado;
				numeroResultado.cambiaNumeroDecimales( cuantosDecimales );
				
				if ( res.esAsignacion ){
					appendContenidoResultado( res.variableAsignacion + "=");
				}
				
				appendContenidoResultado(numResultado.toStringConComas());
				
			}else if ( res.esAsignacion ){
				// An assignment with no value yet, such as "A=", shows just the letter.
				appendContenidoResultado(res.variableAsignacion);
			}else{
				appendContenidoResultado(" Nada que mostrar.");
			}
		}
		
		setCaretPrincipioResultado();
		
		// Saved after display so Return, +/- and 1/X work on this evaluation.
		formulaEvaluada = res.contenidoCorrecto.toString();
		esAsignacion = res.esAsignacion;
		memoriaAsignada = res.variableAsignacion;
	}
	
	/*
	 * Saca los tokens variables y resultados numericos
	 */
	private String sacarTokens(String formula, Pila pilaTokens
			, Pila pilaContenidos){
		
		// Scans one character at a time. Digits and one decimal separator build a pending number.
		// Operators, variables, "=" and parentheses first flush that number, as the numeric marker
		// on pilaTokens and its text on pilaContenidos, then push themselves. Any other character
		// is dropped. For "12+A", pilaTokens gets marker, "+", "A" and pilaContenidos gets "12".
		// The return value is the text with dropped characters removed and separator-class
		// characters uppercased.
		StringBuffer token = new StringBuffer();
		boolean leidoSeparador = false;
		StringBuffer devolver = new StringBuffer();
		
		for ( int nCaracter = 0; nCaracter < formula.length(); nCaracter++ ){
			
			String caracter =String.valueOf(formula.charAt(nCaracter));
			if ( Tokens.esOperacion(caracter)
				|| Tokens.esVariable(caracter)
				|| Tokens.esSignoIgual(caracter)
				|| Tokens.esAbrirParentesis(caracter)
				|| Tokens.esCerrarParentesis(caracter) ){
				
				if ( token.length() > 0 ){
					pilaTokens.meter(Tokens.dameTokenNumerico());
					pilaContenidos.meter(token.toString());
					token = new StringBuffer();
				}
				
				pilaTokens.meter(String.valueOf(caracter));
				devolver.append( caracter.toUpperCase() );
				// Only a separator-class character resets the flag, so each number keeps one
				// decimal separator. A second one typed in the same number is dropped, and digits
				// after it join the number.
				leidoSeparador = false;
			
			//si es numero
			}else if ( Tokens.esDigito(caracter) ){
				token.append(String.valueOf(caracter));
				devolver.append(caracter);
			//si no es numero
			}else{
				if ( Tokens.esSeparadorDecimales(caracter) && !leidoSeparador ){
					if(token.length() > 0){
						// Whatever separator the user typed, the number stores
						// Tokens.dameSeparadorDecimales(), so the text is normalized. A leading
						// separator starts a number with no integer digits.
						token.append(Tokens.dameSeparadorDecimales());
						devolver.append(Tokens.dameSeparadorDecimales());
					}else{
						token.append(Tokens.dameSeparadorDecimales());
						devolver.append(Tokens.dameSeparadorDecimales());
					}
					leidoSeparador = true;
				}
			}
		}
		
		// Flushes a number that ends the formula, since no later operator triggers the flush.
		if ( token.length() > 0 ){
			pilaTokens.meter(Tokens.dameTokenNumerico());
			pilaContenidos.meter(token.toString());
			token = new StringBuffer();
		}
		
		// Both stacks are reversed the same way, so reading them gives the tokens in formula order
		// and each numeric marker meets its own text on pilaContenidos.
		pilaTokens.invertir();
		pilaContenidos.invertir();
		
		return devolver.toString();
	}
	
	/*
	 * Evalua una formula, devuelve el resultado obtenido al evaluar dicha cadena
	 */
	private ResultadoSintactico resuelveFormula(Pila pilaTokens, Pila pilaContenidos){
		// Entry point. primeraVez=true marks the top level, which alone may hold an assignment and
		// computes the final value.
		return resuelveRecursivo(pilaTokens, pilaContenidos, true);
	}
	
	/*
	 *Resuelve la formula de forma recursiva
	 */
	private ResultadoSintactico resuelveRecursivo(
			Pila pilaTokens, Pila pilaContenidos, boolean primeraVez){

		// State machine. State 0 is the start of an expression, expecting a sign, number, variable
		// or "(". State 1 follows a sign or operator and expects an operand. State 2 follows an
		// operand and expects an operator, "=" or the end. contenidoCorrecto collects the valid
		// tokens in display form. On error its dangling last element is removed, so a usable
		// prefix can still be shown.
		ResultadoSintactico res = new ResultadoSintactico();
		
		Numero elemento1 = null;
		Operacion operacion = null;
		boolean error = false;
		
		int signo = 1;
		int numMumerosTratados = 0;
		
		// Reads the next token without consuming it, by taking it and putting it back. The loop
		// stops before a ")" and leaves it for the caller that opened the parenthesis.
		String tokenAdelantado = pilaTokens.sacar();
		pilaTokens.meter(tokenAdelantado);
		
		int estado = 0;
		boolean leidoSigno = false;
		String primerTokenMemoria = "";
		
		// Stops when tokens run out, at a pending ")" (the end of this level), or on the first
		// error.
		while ( !pilaTokens.estaVacia() && !tokenAdelantado.equals(")") && !error ){
			
			String token = pilaTokens.sacar();
			
			switch (estado) {
			case 0:
				if ( Tokens.esSigno(token) ){
					signo = Tokens.dameSigno(token);
					leidoSigno = true;
					estado = 1;
				}else if ( Tokens.esNumero(token) ){
					// Number texts are taken only when a numeric marker is read, which keeps
					// pilaContenidos in step with pilaTokens.
					String tokenCadena = pilaContenidos.sacar();
					elemento1 = new Numero(tokenCadena);
					res.contenidoCorrecto.meter(elemento1.toStringConComas());
					numMumerosTratados++;
					res.introduceNumero(elemento1,1);
					estado = 2;
				}else if ( Tokens.esVariable(token) ){
					// Remembers a leading variable so that a following "=" can turn the formula
					// into an assignment to it.
					primerTokenMemoria = token;
					elemento1 = getMemoria(token);
					res.contenidoCorrecto.meter(token);
					numMumerosTratados++;
					res.introduceNumero(elemento1,1);
					estado = 2;
				}else if ( Tokens.esAbrirParentesis(token) ){
					// The recursive call consumes tokens up to the matching ")". When it stopped
					// at that ")", the caller removes it with the sacar at the end of this branch.
					ResultadoSintactico subres = resuelveRecursivo(pilaTokens, pilaContenidos, false);
					res.erronea = subres.erronea;
					res.erroneaConContenido = subres.erroneaConContenido;
					// When the inner part failed with a usable prefix, that prefix is kept inside
					// parentheses, for example "(2" from "(2+" shows as "(2)", and parsing stops
					// here.
					if ( subres.erroneaConContenido ){
						res.contenidoCorrecto.meter(token);
						while ( !subres.contenidoCorrecto.estaVacia() ){
							res.contenidoCorrecto.meter(subres.contenidoCorrecto.sacar());
						}
						res.contenidoCorrecto.meter(Tokens.dameCerrarParentesis());
						numMumerosTratados++;
						res.introduceCadenaDeNumeros(subres,1);
						estado = 2;
						error = true;
					}else if(res.erronea){
						error = true;
					}else{
						res.contenidoCorrecto.meter(token);
						while ( !subres.contenidoCorrecto.estaVacia() ){
							res.contenidoCorrecto.meter(subres.contenidoCorrecto.sacar());
						}
						res.contenidoCorrecto.meter(Tokens.dameCerrarParentesis());
						numMumerosTratados++;
						res.introduceCadenaDeNumeros(subres,1);
						estado = 2;
					}
					
					if ( subres.salioConParentesisCerrado ){
						token = pilaTokens.sacar();
					}
					
				}else{
					error = true;
					res.erronea = true;
					res.erroneaConContenido = false;
				}
				break;
			case 1:
				if ( Tokens.esNumero(token) ){
					String tokenCadena = pilaContenidos.sacar();
					elemento1 = new Numero(tokenCadena);
					if ( leidoSigno ){
						res.contenidoCorrecto.meter(Tokens.toStringSigno(signo));
						leidoSigno = false;
					}
					res.contenidoCorrecto.meter(elemento1.toStringConComas());
					numMumerosTratados++;
					res.introduceNumero(elemento1,signo);
					estado = 2;
				}else if ( Tokens.esVariable(token) ){
					elemento1 = getMemoria(token);
					
					if ( leidoSigno ){
						res.contenidoCorrecto.meter(Tokens.toStringSigno(signo));
						leidoSigno = false;
					}else if ( numMumerosTratados == 0 ){
						primerTokenMemoria = token;
					}
					
					res.contenidoCorrecto.meter(token);
					numMumerosTratados++;
					res.introduceNumero(elemento1,signo);
					estado = 2;
				}else if ( Tokens.esAbrirParentesis(token) ){
					ResultadoSintactico subres = resuelveRecursivo(pilaTokens, pilaContenidos, false);
					res.erronea = subres.erronea;
					res.erroneaConContenido = subres.erroneaConContenido;
					if ( subres.erroneaConContenido ){
						if ( leidoSigno ){
							res.contenidoCorrecto.meter(Tokens.toStringSigno(signo));
							leidoSigno = false;
						}
						res.contenidoCorrecto.meter(token);
						while ( !subres.contenidoCorrecto.estaVacia() ){
							res.contenidoCorrecto.meter(subres.contenidoCorrecto.sacar());
						}
						res.contenidoCorrecto.meter(Tokens.dameCerrarParentesis());
						numMumerosTratados++;
						res.introduceCadenaDeNumeros(subres,signo);
						estado = 2;
						error = true;
					}else if(res.erronea){
						error = true;
						if ( numMumerosTratados > 0 ){
							res.erroneaConContenido = true;
							res.contenidoCorrecto.sacar();
						}else{
							res.erroneaConContenido = false;
						}
					}else{
						if ( leidoSigno ){
							res.contenidoCorrecto.meter(Tokens.toStringSigno(signo));
							leidoSigno = false;
						}
						res.contenidoCorrecto.meter(token);
						while ( !subres.contenidoCorrecto.estaVacia() ){
							res.contenidoCorrecto.meter(subres.contenidoCorrecto.sacar());
						}
						res.contenidoCorrecto.meter(Tokens.dameCerrarParentesis());
						numMumerosTratados++;
						res.introduceCadenaDeNumeros(subres,signo);
						estado = 2;
					}
					
					if ( subres.salioConParentesisCerrado ){
						token = pilaTokens.sacar();
					}
					
				}else{
					// A token that cannot start an operand after an operator, for example "2+*",
					// drops the dangling "+" and reports "2".
					error = true;
					res.erronea = true;
					if ( numMumerosTratados > 0 ){
						res.contenidoCorrecto.sacar();
						res.erroneaConContenido = true;
					}else{
						res.erroneaConContenido = false;
					}
				}
				break;
			case 2:
				// A sign applies only to the operand right after it, so it goes back to positive
				// after each operand.
				signo = 1;
				if ( Tokens.esOperacion(token) ){
					operacion = new Operacion(token);
					res.contenidoCorrecto.meter(token);
					res.introduceOperacion(operacion);
					estado = 1;
				}else if( Tokens.esSignoIgual(token)
						&& Tokens.esVariable(primerTokenMemoria)
						&& numMumerosTratados == 1 && primeraVez ){
					// Valid only when the first and only operand so far is a variable, at the top
					// level. "A=2+3" assigns to A. sacaUltimoNumero takes A out of the arithmetic,
					// and the count and state go back to 0 to parse the right-hand side. "A" and
					// "=" stay in contenidoCorrecto for display.
					res.esAsignacion = true;
					res.variableAsignacion = primerTokenMemoria;
					res.sacaUltimoNumero();
					res.contenidoCorrecto.meter(token);
					numMumerosTratados--;
					estado = 0;
				}else{
					// Anything else after an operand, for example "2(", is an error that keeps the
					// prefix "2".
					error = true;
					res.erronea = true;
					res.erroneaConContenido = true;
				}
				break;
				
			default:
				break;
			}
			
			tokenAdelantado = pilaTokens.sacar();
			pilaTokens.meter(tokenAdelantado);
		}
		
		if ( !error ){
			// Running out of tokens in state 0 or 1 means a trailing operator or sign. "2+" ends
			// as an error with content "2". An empty formula has no content here and is
			// reclassified at the top level.
			if ( pilaTokens.estaVacia() ){
				if ( estado == 0 || estado == 1 ){
					res.erronea = true;
					if ( numMumerosTratados > 0 ){
						res.erroneaConContenido = true;
						res.contenidoCorrecto.sacar();
					}else{
						res.erroneaConContenido = false;
					}
				}
			}else if ( tokenAdelantado.equals(")") ){
				if ( estado == 0 || estado == 1 ){//error insalvable
					res.erronea = true;
					if ( numMumerosTratados > 0 ){
						res.erroneaConContenido = true;
						res.contenidoCorrecto.sacar();
					}else{
						res.erroneaConContenido = false;
					}
				}else if ( estado == 2 ){//formula perfecta o fin parentesis
					res.erronea = false;
					res.erroneaConContenido = false;
				}
				res.salioConParentesisCerrado = true;
			}
		}
		
		if ( primeraVez ){
			res.calculaResultado();
			// At the top level a pending ")" has no opening partner, so "2)" is reported as an
			// error with content. The ")" is never consumed.
			if ( res.salioConParentesisCerrado ){
				res.erronea = true;
				if ( numMumerosTratados > 0 ){
					res.erroneaConContenido = true;
				}else{
					res.erroneaConContenido = false;
				}
			}else if ( !error && numMumerosTratados == 0 && !res.esAsignacion ){
				res.erronea = false;
				res.erroneaConContenido = false;
			}
		}
		
		// Reversed like the token stacks in sacarTokens, so its text reads in formula order.
		res.contenidoCorrecto.invertir();
		
		return res;
	}

	/**************************************************************************** MANEJO DE LOS ELEMENTOS DE LAS CAJAS DE TEXTO ********************************/
	
	/*
	 * Rango de caracteres seleccionados en el cuadro de operaciones
	 */
	private Point getPosCaracteresSeleccionadosOperaciones(){
		return textOperaciones.getSelection();
	}
	
	
	/*
	 * Permitir seleccionar el contenido escrito
	 */
	private void seleccionaContenidoOperaciones(){
		int numCaracteres = getContenidoOperaciones().length();
		
		// Skipped on an empty box, leaving the caret where it is.
		if ( numCaracteres > 0 ){
			Point seleccion = new Point(0,numCaracteres);
			textOperaciones.setSelection(seleccion);
		}
	}
	
	/*
	 * Numero de caracteres seleccionados en el cuadro de operaciones
	 */
	private int getNumCaracteresSeleccionadosOperaciones(){
		return textOperaciones.getSelectionCount();
	}
	
	// OPERACIONES
	private int getPosicionCaretOperaciones(){
		return textOperaciones.getCaretPosition();
	}

	private void setCaretFinalOperaciones(){
		textOperaciones.setSelection(textOperaciones.getText().length());
	}
	
	private void setCaretOperaciones(int posCaret){
		// Clamps the caret to the range 0 to text length, so CE and other callers can pass a
		// computed position safely.
		if(posCaret < 0){
			posCaret = 0;
		}
		
		if(posCaret > getContenidoOperaciones().length()){
			posCaret = getContenidoOperaciones().length();
		}
		
		textOperaciones.setSelection(posCaret);
	}
	
	private void setFocoOperaciones(){
		textOperaciones.setFocus();
	}
	
	private String getContenidoOperaciones(){
		return textOperaciones.getText();
	}
	
	private void setContenidoOperaciones(String contenido){
		textOperaciones.setText(contenido);
	}
	
	private void appendContenidoOperaciones(String contenido){
		textOperaciones.append(contenido);
	}
	
	private void insertContenidoOperaciones(String contenido){
		textOperaciones.insert(contenido);
	}
	
	private void simularIntroEnOperaciones(){
		// Goes through the formula box's traverse listener with TRAVERSE_RETURN, the same path as
		// a real Return key.
		textOperaciones.traverse(SWT.TRAVERSE_RETURN);
	}
	
	
	// RESULTADOS
	
	private void setContenidoResultado(String contenido){
		textResultado.setText(contenido);
	}
	
	private void appendContenidoResultado(String contenido){
		textResultado.append(contenido);
	}
	
	private void setCaretPrincipioResultado(){
		// Puts the caret at the start, so the beginning of a long result line stays in view.
		textResultado.setSelection(0);
	}
	
	private void setFocoResultados(){
		textResultado.setFocus();
	}
	
/************************************************************************************************************************************/
	
	/*
	 * Actualiza los decimales en cada uno de los cuadros correspondientes de numeros
	 */
	private void actualizaComboPrecision(){
		
		// indexOf compares by Integer value. A precision not in the list becomes 100 with the last
		// item (20) selected. This happens when a combo entry could not be parsed as an integer,
		// since the static value then stays 100 for later openings.
		int indice = contenidosComboPrecision.indexOf(cuantosDecimales);
		
		if ( indice != -1 ){
			ComboPrecision.select(indice);
		}else{
			cuantosDecimales = 100;
			if ( ComboPrecision.getItemCount() > 0 ){
				ComboPrecision.select(ComboPrecision.getItemCount()-1);
			}
		}
	}
	
	private void actualizaDecimales(){
		// Reads the selected item's text, not the list, so the combo text decides the precision. A
		// text that is not an integer gives 100. Recalculates only when an item is selected.
		int indiceCombo = ComboPrecision.getSelectionIndex();
		if ( indiceCombo > -1 ){
			String contenido = ComboPrecision.getItem(indiceCombo);
			try{
				cuantosDecimales = Integer.valueOf(contenido);
			}catch (NumberFormatException e) {
				cuantosDecimales = 100;
			}
			
			calcularResultado();
		}
	}
	
	private void setSiguienteElementoComboPrecision(){
		// Stops at the last item but still recalculates. With no selection, nothing happens.
		if ( ComboPrecision.getItemCount() > 0 ){
			int indiceSeleccion = ComboPrecision.getSelectionIndex();
			if ( indiceSeleccion > -1 ){
				if ( indiceSeleccion < ComboPrecision.getItemCount()-1 ){
					indiceSeleccion++;
					ComboPrecision.select(indiceSeleccion);
				}
				actualizaDecimales();
			}
		}
	}
	
	private void setAnteriorElementoComboPrecision(){
		if ( ComboPrecision.getItemCount() > 0 ){
			int indiceSeleccion = ComboPrecision.getSelectionIndex();
			// Stops at the first item. With no selection, actualizaDecimales does nothing.
			if ( indiceSeleccion > 0 ){
				indiceSeleccion--;
				ComboPrecision.select(indiceSeleccion);
			}
			actualizaDecimales();
		}
	}

	@Override
	protected void cerrarVentana() {
		// Only E and F persist. Their string form is parsed back with new Numero(...) in the next
		// crearVentana. Closing an already disposed shell is skipped.
		LogDatisa.getLoggerAplicacion().debug("Cerramos la ventana de la calculadora");
		
		// Almacenar los valores en un registro para poder inicializarlos la proxima vez 
		// Solo se guardan las memorias de sesion (E y F)
				
		RegistroMemoriasCalculadora.memoriaE = numeroMemoriaE.toString();
		RegistroMemoriasCalculadora.memoriaF = numeroMemoriaF.toString();		
		
		if ( !shell.isDisposed() ){
			shell.close();
		}
	}
	
	@Override
	protected void validarVentana() {
		// Without a return target the calculator just closes. A CustomStyledText gets the value in
		// a form that suits its data type, and a plain StyledText gets the raw result text.
		if ( puedeDevolverValor ) {
			TemporizadorCliente.reiniciar();

			// si la referencia a la componente es text area o no
			if ( cajaTexto instanceof CustomStyledText && numeroResultado != null ) {
				// obtenemos tipo del objeto del textAreas
				CustomStyledText componente = ( CustomStyledText ) cajaTexto;
				// /actualizamos el valor númerico
				int tipoDatosComponente = componente.getTipoDato();

				// Integer fields get the value rounded to 0 decimals. The loop keeps the position
				// of the last "," or "." in the result text (or -1 if none) for
				// CustomValorNumerico.redondea, along with the field's visible-character limit.
				if ( TipoDTD.isDatoNumerico(tipoDatosComponente) &&
						!TipoDTD.isDatoDecimal(tipoDatosComponente) ) {

					/* Si es un numero entero, ajustar I, D a 0 y L a tamaño maximo */
					int posicionSeparador = -1;
					String resultado = numeroResultado.toString();

					for ( int indice = 0; indice < resultado.length(); indice++ ){

						char caracter = resultado.charAt(indice);

						if (caracter == ',' || caracter == '.' ){
							posicionSeparador = indice;
						}
					}

					componente.introduceValorServidor(
							CustomValorNumerico.redondea(resultado, new Integer(0), posicionSeparador, 
									componente.getMaximoCaracteresVisualizables()) );	
				}else if ( TipoDTD.isDatoDecimal(tipoDatosComponente) ) {
					// Decimal fields receive the result text unchanged. Fields of other types get
					// no value here, but can still be queued below.
					componente.introduceValorServidor(numeroResultado.toString());
				}

				// Si se trata de guardar lo mismo dos veces seguidas, no lo mandamos
				if (((CustomStyledText)cajaTexto).getNumero() == null || 
						!((CustomStyledText)cajaTexto).getNumero().toString().equals(
								numeroResultado.toString()	
						)) {

					((CustomStyledText)cajaTexto).guardarTextoEnCola();
				}
			} else if( cajaTexto instanceof StyledText && numeroResultado != null ) {

				//Guardar formula en cuadro de fechas
				StyledText styledtext = ( StyledText ) cajaTexto;
				// The plain text box gets the result text, and that text goes to the date queue
				// with an empty name.
				styledtext.setText(numeroResultado.toString());
				Aplicacion.getInstante().getContenedorTextos().insertarEnColaFechas(
						styledtext.getText(), "");
			}
		}
		// Runs on every path, so validar always ends by saving E and F and closing.
		cerrarVentana();
	}

	/**
	 * Left empty, because focus movement between the boxes and the combo is handled by the
	 * traverse listeners in crearComponentes and creaCuadroOpciones.
	 */
	@Override
	protected void establecerNavegacionEntreControles() {
		
	}
	
	/**
	 * These base-window actions (files, export, import, configuration, saving) have empty bodies,
	 * so invoking them on the calculator has no effect.
	 */
	@Override
	public void mostrarSeleccionFicheroODirectorio(){
	}
	
	@Override
	public void mostrarSeleccionFichero() {

	}
	
	@Override
	public void mostrarSeleccionDirectorio() {
	}

	@Override
	public void exportarInformacion() {
		
	}

	@Override
	public void importarInformacion() {
		
	}

	@Override
	public void configurar() {
		
	}

	@Override
	public void guardarInformacion() {
		
	}
}
