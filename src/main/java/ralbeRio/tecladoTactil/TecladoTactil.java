package ralbeRio.tecladoTactil;

import constantes.ConstantesTecladoTactil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

import principal.pantallas.ventanasFlotantes.VentanaFlotante;

import talreVex.RegistroImagenes;

public class TecladoTactil extends Composite
{
	// Dimensiones por defecto del botón
	protected static final int I_DIM_BOTON = 50;
	
	// Margen interno del teclado
	private static final int I_MARGEN_CONTROL = 5;
	
	// Tiempo de espera hasta lanzar la tarea de ventanas flotantes
	private static final int I_TIEMPO_MOUSEUP = 1000;
	
	// Display actual
	private static Display display;
	
	// Botones especiales
	private static Button button_mayusculas;
	/**
	 * Static, so every keyboard instance shares it. The constructor resets it to false. While it
	 * is true, seleccionBotonLetra sends the upper-case form of a letter.
	 */
	private static boolean bActivadoBloqueMayusculas=false;
	private Button button_simbolosEspeciales;
	/**
	 * These static fields always point to the most recently created special buttons.
	 * getEventoAEnviarFromBotonNoCaracter identifies a press by comparing against them, so each
	 * keyboard rebuild must create them again.
	 */
	private static Button button_tabulador;
	private Button button_tecladoNumerico;
	private static Button button_espaciado;
	private static Button button_borrar;
	private static Button button_suprimir;
	private static Button button_cerrar;
	private static Button button_enter;
	
	// Shell Padre - Padre del control - Ventana raíz en la que se dibuja el componente
	static Shell shell_ventanaPadre=null;
	
	// Shell con los controles a los que se aplica el filtro del teclado táctil
	static Shell shell_ventanaControles=null;
	
	// Contenedor con los diferentes teclados disponibles
	private Composite composite_contenedorTeclados;
	
	// Control que posee el foco - Puede ser un texto editable o la ventana padre
	protected static Widget widget_conFocoEnPadre=null;
	
	// Última posición del caret - Aplicable solo a textos
	protected static int iPosicionCaret=0;
	
	// Fuentes usadas por los botones del teclado
	protected static Font font_defecto;
	private Font font_botonesEspeciales;
	private Font font_botonActivado;
	
	// Claves string usadas para asociar datos a los botones del teclado
	private static final String STR_MOUSE_UP="detectadoMouseUp";
	/**
	 * Keys for Button.setData. STR_MOUSE_UP holds a Boolean, and the other two hold the open
	 * VentanaTecla and VentanaAlternativas. STR_TIMER_VENTANAS holds the pending
	 * TimerVentanasFlotantes.
	 */
	private static final String STR_VENTANA_TECLA="ventanaTecla";
	private static final String STR_VENTANA_ALTERNATIVA="ventanaAlternativa";
	private static final String STR_TIMER_VENTANAS="timerVentanasFlotantes";
	
	
	
	
	
	
	
	
	/**
	 * Clase que filtra el evento focusIn que provocarán los controles hijos del shell_ventanaControles
	 * Esto se le aplica a todos los controles del shell
	 */
	class FiltroTecladoTexto implements Listener
	{
		public void handleEvent(Event e)
		{
			// Focus-in on any filtered control records it as the target for keyboard input. A
			// StyledText or Text also saves its caret here, because pressing a keyboard button
			// moves focus away before the key is sent.
			widget_conFocoEnPadre=e.widget;
			if (widget_conFocoEnPadre instanceof StyledText)
				iPosicionCaret=((StyledText)widget_conFocoEnPadre).getCaretOffset();
			else if (widget_conFocoEnPadre instanceof Text)
				iPosicionCaret=((Text)widget_conFocoEnPadre).getCaretPosition();
		}
	}
	
	/**
	 * Evento de ratón para los botones
	 */
	private MouseListener eventoRaton=new MouseListener()
	{
		// No hace falta
		@Override
		public void mouseDoubleClick(MouseEvent e)
		{
		}

		// Every press first closes the popups of all keys, so at most one key shows a popup. The
		// flag is then reset, the key popup opened, and the long-press timer started.
		@Override
		public void mouseDown(MouseEvent e)
		{
			// Cerrar ventanas flotantes
			cerrarVentanasFlotantes(composite_contenedorTeclados);
			
			Button button_pulsado=(Button)e.widget;
			// Marcar el mouseUp como no detectado
			button_pulsado.setData(STR_MOUSE_UP,new Boolean(false));
			// Crear una ventana de tecla
			button_pulsado.setData(STR_VENTANA_TECLA,new VentanaTecla(button_pulsado));
			
			// Crear un timer para determinar si se debe cerrar la ventana de teclado
			TimerVentanasFlotantes timer=new TimerVentanasFlotantes(button_pulsado);
			// Dar referencia al timer a través del botón que se ha seleccionado
			button_pulsado.setData(STR_TIMER_VENTANAS,timer);
			// Lanzar el timer
			display.timerExec(I_TIEMPO_MOUSEUP,timer);
		}

		// The key is typed on release, not on press. If the timer has already opened an
		// alternatives window for this button, the key's own character is not sent.
		@Override
		public void mouseUp(MouseEvent e)
		{
			Button button_pulsado=(Button)e.widget;
			// Establecer el mouseUp como detectado
			button_pulsado.setData(STR_MOUSE_UP,new Boolean(true));
			// Mostrar el botón pulsado cuando no se muestra una ventana de alternativas
			if (button_pulsado.getData(STR_VENTANA_ALTERNATIVA)==null)
			{
				// Método que controla la selección del botón y manda el evento al widget padre con el focus
				seleccionBotonLetra(button_pulsado);
			}
		}
	};


	/**
	 * Cerrar ventanas flotantes de la ventana de teclado
	 */
	private void cerrarVentanasFlotantes(Composite composite_contenedor)
	{
		Control[] botones=composite_contenedor.getChildren();
		
		if (botones!=null)
		{
			for(int i=0;i<botones.length;i++)
			{
				// Es un subcontenedor - Podrá contener botones
				if (botones[i] instanceof Composite) cerrarVentanasFlotantes((Composite)botones[i]);
				// Es un botón - Tendrá datos añadidos como ventanas de teclas, alternativas y lanzamiento de tareas
				else if (botones[i] instanceof Button)
				{
					// Clears the per-button data set by eventoRaton and the timer. Each entry is
					// set to null after it is closed, so a later pass does not act on it again.
					Button button_boton=(Button)botones[i];
					
					// Cerrar y liberar el widget de la ventana de tecla
					if (button_boton.getData(STR_VENTANA_TECLA)!=null)
					{
						((VentanaTecla)button_boton.getData(STR_VENTANA_TECLA)).cerrar();
						button_boton.setData(STR_VENTANA_TECLA,null);
					}
					// Cerrar y liberar el widget de la ventana de alternativas
					if (button_boton.getData(STR_VENTANA_ALTERNATIVA)!=null)
					{
						((VentanaAlternativas)button_boton.getData(STR_VENTANA_ALTERNATIVA)).cerrar();
						button_boton.setData(STR_VENTANA_ALTERNATIVA,null);
					}
					// Lanzar el timer de la ventana y liberar su widget
					if (button_boton.getData(STR_TIMER_VENTANAS)!=null)
					{
						((TimerVentanasFlotantes)button_boton.getData(STR_TIMER_VENTANAS)).run();
						button_boton.setData(STR_TIMER_VENTANAS,null);
					}
				}
			}
		}
	}
	
	/**
	 * Tarea temporal que cierra la ventana de tecla y muestra la de alternativas si el botón sigue pulsado
	 */
	class TimerVentanasFlotantes implements Runnable
	{
		private Button button_boton;
		
		public TimerVentanasFlotantes(Button button_pulsado)
		{
			button_boton=button_pulsado;
		}
		
		/**
		 * Cancels any pending schedule of this task. This matters when cerrarVentanasFlotantes
		 * calls run() directly before the 1000 ms have passed, so the task does not fire a second
		 * time.
		 */
		@Override
		public void run()
		{
			// Detener el timer
			display.timerExec(-1,this);
			
			// El botón ya no existe
			if (button_boton.isDisposed()) return;
	
			// Cerrar la ventana de la letra
			if (button_boton.getData(STR_VENTANA_TECLA)!=null)
			{
				((VentanaTecla)button_boton.getData(STR_VENTANA_TECLA)).cerrar();
				button_boton.setData(STR_VENTANA_TECLA,null);
			}

			// Crear la ventana de símbolos alternativos según la letra si no se ha efectuado un mouse up
			if (button_boton.getData(STR_MOUSE_UP)==null
					|| !((Boolean)button_boton.getData(STR_MOUSE_UP)).booleanValue())
				button_boton.setData(STR_VENTANA_ALTERNATIVA,new VentanaAlternativas(button_boton));

			// Borrar la tarea
			button_boton.setData(STR_TIMER_VENTANAS,null);
		}
	}	
	
	
	
	
	
	
	/**
	 * Método que controla la selección del botón y manda el evento al widget padre con el focus
	 */
	public static void seleccionBotonLetra(Button button_letraSeleccionado)
	{
		// Devolver el foco al componente padre que tiene el foco
		retornarFocoAPadre();
		
		// El widget está disponible
		if (widget_conFocoEnPadre!=null && !widget_conFocoEnPadre.isDisposed())
		{
			// Gestionar el evento correspondiente a un botón numérico
			if (button_letraSeleccionado.getData() instanceof Integer)
			{
				// Integer data carries an SWT keypad keyCode. The event gets both the keyCode and
				// its character; for example, SWT.KEYPAD_5 becomes '5'.
				Integer teclaPulsada=(Integer)button_letraSeleccionado.getData();
				
				if (teclaPulsada!=null)
				{
					// Crear el evento
					Event eve=new Event();
					eve.keyCode=teclaPulsada.intValue();
					eve.character=getCaracterFromTecladoNumerico(teclaPulsada);
					
					// KeyDown al widget padre
					widget_conFocoEnPadre.notifyListeners(SWT.KeyDown,eve);
				}
			}
			// Gestionar el evento correspondiente a un botón alfabético
			else if (button_letraSeleccionado.getData() instanceof String)
			{
				String letraPulsada=(String)button_letraSeleccionado.getData();
				// An empty string is skipped because charAt(0) would throw.
				if (letraPulsada!=null && !letraPulsada.equals(""))
				{
					// Crear el evento
					Event eve=new Event();
					// Only the first character of the button data is sent. For example, data "a"
					// is sent as 'A' while caps lock is on and as 'a' otherwise.
					if (bActivadoBloqueMayusculas)
						eve.character=letraPulsada.toUpperCase().charAt(0);
					else
						eve.character=letraPulsada.toLowerCase().charAt(0);
					
					// KeyDown al widget padre
					widget_conFocoEnPadre.notifyListeners(SWT.KeyDown,eve);
				}
			}
			// Gestionar el evento correspondiente a un botón no carácter
			else if (button_letraSeleccionado.getData() instanceof Button)
			{
				// Special buttons store themselves as their data, which is what routes them here.
				Event eve=getEventoAEnviarFromBotonNoCaracter((Button)button_letraSeleccionado.getData());
				
				// KeyDown al widget padre
				if (eve!=null) // No se ha podido crear el evento o se ha producido un error
					widget_conFocoEnPadre.notifyListeners(SWT.KeyDown,eve);
			}
		}
	}
	
	/**
	 * Evento de pulsación de botones especiales
	 */
	private Listener eventoSeleccionBotonEspecial=new Listener()
	{
		public void handleEvent(Event event)
		{
			// Devolver el foco al componente padre que tiene el foco
			retornarFocoAPadre();
			
			// Cerrar ventanas flotantes
			cerrarVentanasFlotantes(composite_contenedorTeclados);
	
			// Comprobar el botón seleccionado y realizar las acciones correspondientes
			Button button_evento=(Button)event.widget;
			// Botones no carácter
			if (button_evento.getText().equals("sup") ||
					button_evento.getText().equals("tab") ||
					button_evento.getText().equals("espacio") ||
					button_evento.getText().equals("bor") ||
					button_evento.getText().equals("Intro"))
			{
				// Button labels select the action, so these strings must match the texts given at
				// creation.
				Event eve=getEventoAEnviarFromBotonNoCaracter(button_evento);
				
				// KeyDown al widget padre, si está disponible
				if (eve!=null && widget_conFocoEnPadre!=null && !widget_conFocoEnPadre.isDisposed())
					widget_conFocoEnPadre.notifyListeners(SWT.KeyDown,eve);
			}
			// Mayúsculas - Activar o desactivar bloque de mayúsculas
			else if (button_evento.getText().equals("mayus"))
			{
				// The font shows the caps-lock state: bold when on, italic when off.
				if (bActivadoBloqueMayusculas)
				{
					bActivadoBloqueMayusculas=false;
					button_mayusculas.setFont(font_botonesEspeciales);
				}
				else
				{
					bActivadoBloqueMayusculas=true;
					button_mayusculas.setFont(font_botonActivado);
				}
			}
			// Cambiar a pantalla de números
			else if (button_evento.getText().equals("123"))
			{
				crearComponentesTecladoNumerico();
			}
			// Teclado de símbolos
			else if (button_evento.getText().equals("#+="))
			{
				crearComponentesTecladoSimbolos();
			}
			// Cambiar a pantalla de números
			else if (button_evento.getText().equals(".?123"))
			{
				// The bottom-row toggle switches its label between ".?123" and "ABC". Its label
				// always names the keyboard it will switch to next.
				crearComponentesTecladoNumerico();
				// Cambiar el texto al botón
				button_tecladoNumerico.setText("ABC");
			}
			// Cambiar a pantalla texto
			else if (button_evento.getText().equals("ABC"))
			{
				crearComponentesTecladoTexto();
				// Cambiar el texto al botón
				button_tecladoNumerico.setText(".?123");
			}
			
		}
	};

	/**
	 * Obtener el evento a enviar al componente padre cuando se pulsa un botón no carácter del teclado.
	 * Los botones no caracter son aquellos que producen una acción concreta, como espacio, tabulador, enter, suprimir o borrar.
	 * @param button_pulsado Botón pulsado que define el tipo de evento.
	 * @return Evento definido para el botón pulsado.
	 */
	private static Event getEventoAEnviarFromBotonNoCaracter(Button button_pulsado)
	{
		Event eve=new Event();

		// Espacio
		if (button_pulsado.equals(button_espaciado))
		{
			eve.character=' ';
		}
		// Borrar (backspace)
		else if (button_pulsado.equals(button_borrar))
		{
			eve.character=SWT.BS;
		}
		// Tabulador
		else if (button_pulsado.equals(button_tabulador))
		{
			eve.character=SWT.TAB;
		}
		// Suprimir
		else if (button_pulsado.equals(button_suprimir))
		{
			// Delete is sent as a keyCode only, with no character.
			eve.keyCode=SWT.DEL;
		}
		// Enter - Devolver la tecla Enter del teclado normal (13)
		else if (button_pulsado.equals(button_enter))
		{
			// Enter is sent as both keyCode SWT.CR and character '\r', so listeners checking
			// either one see it.
			eve.keyCode=SWT.CR;
			eve.character='\r';
		}
		// Botón desconocido - No realiza ninguna acción
		else return null;
		
		return eve;
	}
	
	/**
	 * Gives focus back to the recorded control before a key event is delivered. Only a StyledText
	 * gets its saved caret offset restored. With no recorded Control, the parent shell takes
	 * focus.
	 */
	public static void retornarFocoAPadre()
	{
		if (widget_conFocoEnPadre instanceof Control)
		{
			((Control)widget_conFocoEnPadre).forceFocus();
			if (widget_conFocoEnPadre instanceof StyledText)
				((StyledText)widget_conFocoEnPadre).setCaretOffset(iPosicionCaret);
		}
		else shell_ventanaPadre.forceFocus(); // Dar el focus a la ventana de padre
	}
	
	
	
	
	
	
	
	
	/**
	 * Constructor
	 * @param composite_contenedor 	Composite contenedor del grupo de controles.
	 * @param ventanaControles 	Shell que será evaluado para aplicar los filtros en sus hijos.
	 * @param iStyle 	Estilo a aplicar.
	 */
	public TecladoTactil(Composite composite_contenedor,Shell ventanaControles,int iStyle)
	{
		super(composite_contenedor,iStyle);
		
		// These statics are shared by all instances, so the last keyboard constructed decides the
		// target shell, the parent shell and the display.
		shell_ventanaControles=ventanaControles;
		shell_ventanaPadre=composite_contenedor.getShell();
		display=shell_ventanaPadre.getDisplay();
		
		// The filter is only attached to controls that exist in the shell at this moment. Controls
		// added later never report focus to the keyboard.
		aniadirFiltro(shell_ventanaControles);
		
		setLocation(0,0);
		
		// Cargar las fuentes por defecto
		font_defecto=new Font(Display.getCurrent(),"Helvetica",9,SWT.NORMAL);
		font_botonesEspeciales=new Font(Display.getCurrent(),"Helvetica",9,SWT.ITALIC);
		font_botonActivado=new Font(Display.getCurrent(),"Helvetica",9,SWT.BOLD);
		
		GridLayout gridLayout_principal=new GridLayout(1,true);
		gridLayout_principal.marginHeight=I_MARGEN_CONTROL;
		gridLayout_principal.marginWidth=I_MARGEN_CONTROL;
		setLayout(gridLayout_principal);
		
		// Desactivar el bloqueo de mayúsculas
		bActivadoBloqueMayusculas=false;
		
		// Runs last because the row builders read the fonts and the listener fields already set
		// above.
		crearComponentes();
	}
	
	/**
	 * Crear los componentes principales del teclado táctil.
	 */
	private void crearComponentes()
	{
		composite_contenedorTeclados=new Composite(this,SWT.NONE);
		composite_contenedorTeclados.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		composite_contenedorTeclados.setLayout(new GridLayout(1,true));
		
		// Crear el teclado de texto
		crearComponentesTecladoTexto();
		
		// Crear fila inferior de botones
		Composite composite_filaBotones=new Composite(this,SWT.NONE);
		// Four equal columns: ".?123" takes 1, "espacio" spans 2 and "Intro" takes 1.
		composite_filaBotones.setLayout(new GridLayout(4,true));
		composite_filaBotones.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		crearFilaBotones(composite_filaBotones);
		
	}
	
	/**
	 * Crear los componentes del teclado de textos
	 */
	private void crearComponentesTecladoTexto()
	{
		// Each switch disposes the current rows before building new ones, so only one keyboard
		// layout exists inside the container.
		eliminarComponentes(composite_contenedorTeclados);
		
		// Crear fila superior de números
		Composite composite_filaSuperior=new Composite(composite_contenedorTeclados,SWT.NONE);
		composite_filaSuperior.setLayout(new GridLayout(ConstantesTecladoTactil.aStrBotonesFilaSuperiorTexto.length,true));
		composite_filaSuperior.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		crearFilaSuperiorTexto(composite_filaSuperior);
		
		// Crear fila intermedia
		Composite composite_filaIntermedia=new Composite(composite_contenedorTeclados,SWT.NONE);
		// Extra columns are for "tab" and the close button. Example: 9 letters give 11 columns.
		GridLayout gridLayout_filaIntermedia= new GridLayout(ConstantesTecladoTactil.aStrBotonesFilaIntermediaTexto.length+2,true);
		composite_filaIntermedia.setLayout(gridLayout_filaIntermedia);
		composite_filaIntermedia.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		crearFilaIntermediaTexto(composite_filaIntermedia);
		
		// Crear fila inferior
		Composite composite_filaInferior=new Composite(composite_contenedorTeclados,SWT.NONE);
		// Extra columns are for "mayus", "sup" and "bor". Example: 7 letters give 10 columns.
		GridLayout gridLayout_filaInferior=new GridLayout(ConstantesTecladoTactil.aStrBotonesFilaInferiorTexto.length+3,true);
		composite_filaInferior.setLayout(gridLayout_filaInferior);
		composite_filaInferior.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		crearFilaInferiorTexto(composite_filaInferior);
		
		// Forces a new layout after children were disposed and replaced; otherwise the new rows
		// keep no size.
		composite_contenedorTeclados.layout(true);
	}
	
	/**
	 * Crear los componentes del teclado numérico
	 */
	private void crearComponentesTecladoNumerico()
	{
		eliminarComponentes(composite_contenedorTeclados);
		
		// Crear fila superior de números
		Composite composite_filaSuperior=new Composite(composite_contenedorTeclados,SWT.NONE);
		composite_filaSuperior.setLayout(new GridLayout(ConstantesTecladoTactil.aStrBotonesFilaSuperiorNumerico.length,true));
		composite_filaSuperior.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		crearFilaSuperiorNumeros(composite_filaSuperior);
		
		// Crear fila intermedia
		Composite composite_filaIntermedia=new Composite(composite_contenedorTeclados,SWT.NONE);
		// One extra column for the close button.
		GridLayout gridLayout_filaIntermedia= new GridLayout(ConstantesTecladoTactil.aStrBotonesFilaIntermediaNumerico.length+1,true);
		composite_filaIntermedia.setLayout(gridLayout_filaIntermedia);
		composite_filaIntermedia.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		crearFilaIntermediaNumeros(composite_filaIntermedia);
		
		// Crear fila inferior
		Composite composite_filaInferior=new Composite(composite_contenedorTeclados,SWT.NONE);
		// Extra columns are for "#+=", "sup" and "bor".
		GridLayout gridLayout_filaInferior=new GridLayout(ConstantesTecladoTactil.aStrBotonesFilaInferiorNumerico.length+3,true);
		composite_filaInferior.setLayout(gridLayout_filaInferior);
		composite_filaInferior.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		crearFilaInferiorNumeros(composite_filaInferior);
		
		composite_contenedorTeclados.layout(true);
	}
	
	/**
	 * Crear los componentes del teclado de símbolos
	 */
	private void crearComponentesTecladoSimbolos()
	{
		eliminarComponentes(composite_contenedorTeclados);
		
		// Crear fila superior
		Composite composite_filaSuperior=new Composite(composite_contenedorTeclados,SWT.NONE);
		composite_filaSuperior.setLayout(new GridLayout(ConstantesTecladoTactil.aStrBotonesFilaSuperiorSimbolos.length,true));
		composite_filaSuperior.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		crearFilaSuperiorSimbolos(composite_filaSuperior);
		
		// Crear fila intermedia
		Composite composite_filaIntermedia=new Composite(composite_contenedorTeclados,SWT.NONE);
		// One extra column for the close button.
		GridLayout gridLayout_filaIntermedia= new GridLayout(ConstantesTecladoTactil.aStrBotonesFilaIntermediaSimbolos.length+1,true);
		composite_filaIntermedia.setLayout(gridLayout_filaIntermedia);
		composite_filaIntermedia.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		crearFilaIntermediaSimbolos(composite_filaIntermedia);
		
		// Crear fila inferior
		Composite composite_filaInferior=new Composite(composite_contenedorTeclados,SWT.NONE);
		// Extra columns are for "123", "sup" and "bor".
		GridLayout gridLayout_filaInferior=new GridLayout(ConstantesTecladoTactil.aStrBotonesFilaInferiorSimbolos.length+3,true);
		composite_filaInferior.setLayout(gridLayout_filaInferior);
		composite_filaInferior.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		crearFilaInferiorSimbolos(composite_filaInferior);
		
		composite_contenedorTeclados.layout(true);
	}
	
	/**
	 * Crear fila inferior de símbolos
	 */
	private void crearFilaInferiorSimbolos(Composite composite_contFila)
	{
		// Primer botón
		button_simbolosEspeciales=new Button(composite_contFila,SWT.PUSH);
		button_simbolosEspeciales.setText("123");
		// The button stores itself so that seleccionBotonLetra takes the non-character branch if
		// it ever receives it.
		button_simbolosEspeciales.setData(button_simbolosEspeciales);
		button_simbolosEspeciales.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		button_simbolosEspeciales.setFont(font_botonesEspeciales);
		button_simbolosEspeciales.addListener(SWT.Selection,eventoSeleccionBotonEspecial);
		
		// Añadir botones con los símbolos principales
		for(int i=0;i<ConstantesTecladoTactil.aStrBotonesFilaInferiorSimbolos.length;i++)
		{
			Button button_letra=new Button(composite_contFila,SWT.PUSH);
			button_letra.setText(ConstantesTecladoTactil.aStrBotonesFilaInferiorSimbolos[i]);
			button_letra.setData(ConstantesTecladoTactil.aStrBotonesFilaInferiorSimbolos[i]);
			button_letra.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
			button_letra.addMouseListener(eventoRaton);
			button_letra.setFont(font_defecto);
		}
		
		// Botón suprimir de la derecha
		crearBotonSuprimir(composite_contFila);
		// Botón borrar de la derecha
		crearBotonBorrar(composite_contFila);
	}
	
	/**
	 * Crear fila intermedia de símbolos
	 */
	private void crearFilaIntermediaSimbolos(Composite composite_contFila)
	{
		// Añadir botones con los símbolos principales
		for(int i=0;i<ConstantesTecladoTactil.aStrBotonesFilaIntermediaSimbolos.length;i++)
		{
			Button button_letra=new Button(composite_contFila,SWT.PUSH);
			button_letra.setText(ConstantesTecladoTactil.aStrBotonesFilaIntermediaSimbolos[i]);
			button_letra.setData(ConstantesTecladoTactil.aStrBotonesFilaIntermediaSimbolos[i]);
			button_letra.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
			button_letra.addMouseListener(eventoRaton);
			button_letra.setFont(font_defecto);
		}
		
		// Botón cerrar de la derecha
		crearBotonCerrar(composite_contFila);
	}
	
	/**
	 * Crear fila superior de símbolos
	 */
	private void crearFilaSuperiorSimbolos(Composite composite_contFila)
	{
		// Añadir botones con los símbolos principales
		for(int i=0;i<ConstantesTecladoTactil.aStrBotonesFilaSuperiorSimbolos.length;i++)
		{
			Button button_letra=new Button(composite_contFila,SWT.PUSH);
			button_letra.setText(ConstantesTecladoTactil.aStrBotonesFilaSuperiorSimbolos[i]);
			button_letra.setData(ConstantesTecladoTactil.aStrBotonesFilaSuperiorSimbolos[i]);
			button_letra.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
			button_letra.addMouseListener(eventoRaton);
			button_letra.setFont(font_defecto);
		}
	}
	
	/**
	 * Crear fila superior el teclado reducido
	 */
	private void crearFilaSuperiorTexto(Composite composite_contFila)
	{
		// Añadir botones con los símbolos principales
		for(int i=0;i<ConstantesTecladoTactil.aStrBotonesFilaSuperiorTexto.length;i++)
		{
			Button button_letra=new Button(composite_contFila,SWT.PUSH);
			button_letra.setText(ConstantesTecladoTactil.aStrBotonesFilaSuperiorTexto[i]);
			button_letra.setData(ConstantesTecladoTactil.aStrBotonesFilaSuperiorTexto[i]);
			button_letra.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
			button_letra.addMouseListener(eventoRaton);
			button_letra.setFont(font_defecto);
		}
	}
	
	/**
	 * Crear fila superior del teclado numérico
	 */
	private void crearFilaSuperiorNumeros(Composite composite_contFila)
	{
		// Añadir botones con los símbolos principales
		for(int i=0;i<ConstantesTecladoTactil.aStrBotonesFilaSuperiorNumerico.length;i++)
		{
			Button button_letra=new Button(composite_contFila,SWT.PUSH);
			button_letra.setText(ConstantesTecladoTactil.aStrBotonesFilaSuperiorNumerico[i]);
			button_letra.setData(ConstantesTecladoTactil.aStrBotonesFilaSuperiorNumerico[i]);
			button_letra.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
			button_letra.addMouseListener(eventoRaton);
			button_letra.setFont(font_defecto);
		}
	}
	
	/**
	 * Crear fila intermedia con las teclas del teclado reducido de texto
	 */
	private void crearFilaIntermediaTexto(Composite composite_contFila)
	{
		// Botón tabulador (tab) como primer botón
		button_tabulador=new Button(composite_contFila,SWT.PUSH);
		button_tabulador.setText("tab");
		button_tabulador.setData(button_tabulador);
		button_tabulador.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		button_tabulador.setFont(font_botonesEspeciales);
		button_tabulador.addListener(SWT.Selection,eventoSeleccionBotonEspecial);
		
		// Añadir letras
		for(int i=0;i<ConstantesTecladoTactil.aStrBotonesFilaIntermediaTexto.length;i++)
		{
			Button button_letra=new Button(composite_contFila,SWT.PUSH);
			button_letra.setText(ConstantesTecladoTactil.aStrBotonesFilaIntermediaTexto[i]);
			button_letra.setData(ConstantesTecladoTactil.aStrBotonesFilaIntermediaTexto[i]);
			button_letra.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
			button_letra.addMouseListener(eventoRaton);
			button_letra.setFont(font_defecto);
		}
		
		// Botón cerrar de la derecha
		crearBotonCerrar(composite_contFila);
	}
	
	/**
	 * Crear fila intermedia del teclado numérico
	 */
	private void crearFilaIntermediaNumeros(Composite composite_contFila)
	{
		// Añadir teclas
		for(int i=0;i<ConstantesTecladoTactil.aStrBotonesFilaIntermediaNumerico.length;i++)
		{
			Button button_letra=new Button(composite_contFila,SWT.PUSH);
			button_letra.setText(ConstantesTecladoTactil.aStrBotonesFilaIntermediaNumerico[i]);
			button_letra.setData(ConstantesTecladoTactil.aStrBotonesFilaIntermediaNumerico[i]);
			button_letra.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
			button_letra.addMouseListener(eventoRaton);
			button_letra.setFont(font_defecto);
		}
		
		// Botón cerrar de la derecha
		crearBotonCerrar(composite_contFila);
	}
	
	/**
	 * Crear fila inferior del teclado reducido
	 */
	private void crearFilaInferiorTexto(Composite composite_contFila)
	{
		// Primer botón
		button_mayusculas=new Button(composite_contFila,SWT.PUSH);
		button_mayusculas.setText("mayus");
		button_mayusculas.setData(button_mayusculas);
		button_mayusculas.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		button_mayusculas.setFont(font_botonesEspeciales);
		button_mayusculas.addListener(SWT.Selection,eventoSeleccionBotonEspecial);
		
		// Añadir botones con la última fila de letras
		for(int i=0;i<ConstantesTecladoTactil.aStrBotonesFilaInferiorTexto.length;i++)
		{
			Button button_letra=new Button(composite_contFila,SWT.PUSH);
			button_letra.setText(ConstantesTecladoTactil.aStrBotonesFilaInferiorTexto[i]);
			button_letra.setData(ConstantesTecladoTactil.aStrBotonesFilaInferiorTexto[i]);
			button_letra.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
			button_letra.addMouseListener(eventoRaton);
			button_letra.setFont(font_defecto);
		}
		
		// Botón suprimir de la derecha
		crearBotonSuprimir(composite_contFila);
		// Botón borrar de la derecha
		crearBotonBorrar(composite_contFila);
	}
	
	/**
	 * Crear fila inferior de símbolos del teclado numérico
	 */
	private void crearFilaInferiorNumeros(Composite composite_contFila)
	{
		// Primer botón
		button_simbolosEspeciales=new Button(composite_contFila,SWT.PUSH);
		button_simbolosEspeciales.setText("#+=");
		button_simbolosEspeciales.setData(button_simbolosEspeciales);
		button_simbolosEspeciales.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		button_simbolosEspeciales.setFont(font_botonesEspeciales);
		button_simbolosEspeciales.addListener(SWT.Selection,eventoSeleccionBotonEspecial);
		
		// Añadir botones con los símbolos principales
		for(int i=0;i<ConstantesTecladoTactil.aStrBotonesFilaInferiorNumerico.length;i++)
		{
			Button button_letra=new Button(composite_contFila,SWT.PUSH);
			button_letra.setText(ConstantesTecladoTactil.aStrBotonesFilaInferiorNumerico[i]);
			button_letra.setData(ConstantesTecladoTactil.aStrBotonesFilaInferiorNumerico[i]);
			button_letra.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
			button_letra.addMouseListener(eventoRaton);
			button_letra.setFont(font_defecto);
		}
		
		// Botón suprimir de la derecha
		crearBotonSuprimir(composite_contFila);
		// Botón borrar de la derecha
		crearBotonBorrar(composite_contFila);
	}
	
	/**
	 * Crear el botón de suprimir
	 */
	private void crearBotonSuprimir(Composite composite_contBoton)
	{
		button_suprimir=new Button(composite_contBoton,SWT.PUSH);
		button_suprimir.setText("sup");
		button_suprimir.setData(button_suprimir);
		button_suprimir.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		button_suprimir.setFont(font_botonesEspeciales);
		button_suprimir.addListener(SWT.Selection,eventoSeleccionBotonEspecial);
	}
	
	/**
	 * Crear el botón de cerrar
	 */
	private void crearBotonCerrar(Composite composite_contBoton)
	{
		button_cerrar=new Button(composite_contBoton,SWT.PUSH);
		button_cerrar.setData(button_cerrar);
		button_cerrar.setImage(RegistroImagenes.getImagen("delete_teclado_tactil.png"));
		// The close button does not grab extra width and spans two rows.
		button_cerrar.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false,true,1,2));
		button_cerrar.addListener(SWT.Selection,new Listener()
		{
			public void handleEvent(Event event)
			{
				// En caso de ser el teclado táctil un teclado integrado en una ventana flotante, cerrar la ventana
				if (shell_ventanaPadre instanceof VentanaFlotante) ((VentanaFlotante)shell_ventanaPadre).cerrar();
				// Cerrar el shell
				else
				{
					shell_ventanaPadre.close();
				}
			}
		});
	}
	
	/**
	 * Crear el botón de borrar
	 */
	private void crearBotonBorrar(Composite composite_contBoton)
	{
		button_borrar=new Button(composite_contBoton,SWT.PUSH);
		button_borrar.setText("bor");
		button_borrar.setData(button_borrar);
		button_borrar.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		button_borrar.setFont(font_botonesEspeciales);
		button_borrar.addListener(SWT.Selection,eventoSeleccionBotonEspecial);
	}
	
	/**
	 * Crear fila de botones extra inferiores
	 */
	private void crearFilaBotones(Composite composite_filaBotones)
	{
		// Crear el botón de textos numéricos
		button_tecladoNumerico=new Button(composite_filaBotones,SWT.PUSH);
		button_tecladoNumerico.setText(".?123");
		button_tecladoNumerico.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		button_tecladoNumerico.setFont(font_botonesEspeciales);
		button_tecladoNumerico.addListener(SWT.Selection,eventoSeleccionBotonEspecial);

		// Botón espaciado
		button_espaciado=new Button(composite_filaBotones,SWT.PUSH);
		button_espaciado.setText("espacio");
		button_espaciado.setData(button_espaciado);
		button_espaciado.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,2,1));
		button_espaciado.setFont(font_botonesEspeciales);
		button_espaciado.addListener(SWT.Selection,eventoSeleccionBotonEspecial);

		// Botón enter
		button_enter=new Button(composite_filaBotones,SWT.PUSH);
		button_enter.setText("Intro");
		button_enter.setData(button_enter);
		button_enter.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		button_enter.addListener(SWT.Selection,eventoSeleccionBotonEspecial);
	}
	
	/**
	 * Método recursivo que aplica a todos los hijos del composite el filtro para apoyar en la inserción de texto sin teclado físico
	 */
	private void aniadirFiltro(Composite composite_controles)
	{
		Control[] hijos=composite_controles.getChildren();
		for(int i=0;i<hijos.length;i++)
		{
			// The keyboard's own subtree is skipped so that pressing its buttons never becomes the
			// recorded input target.
			if (!(hijos[i] instanceof TecladoTactil))
			{
				// Comprobar que el filtro no está ya aplicado
				Listener[] listenersAsignados=hijos[i].getListeners(SWT.FocusIn);
				boolean asignado=false;
				// The check for an existing FiltroTecladoTexto keeps repeated calls, such as from
				// a second keyboard on the same shell, from stacking duplicate listeners.
				for(int lis=0;lis<listenersAsignados.length && !asignado;lis++)
					if (listenersAsignados[lis] instanceof FiltroTecladoTexto)
						asignado=true;
				if (!asignado)
					hijos[i].addListener(SWT.FocusIn,new FiltroTecladoTexto());
				
				if (hijos[i] instanceof Composite) aniadirFiltro((Composite)hijos[i]);
			}
		}
	}
	
	@Override
	public Point computeSize(int wHint,int hHint,boolean changed)
	{
		// Fixed preferred size of 550x200, whatever the hints.
		return new Point(550,200);
	}
	
	private void eliminarFiltro(Composite composite_controles)
	{
		Control[] hijos=composite_controles.getChildren();
		for(int i=0;i<hijos.length;i++)
		{
			if (!(hijos[i] instanceof TecladoNumerico))
			{
				hijos[i].removeListener(SWT.FocusIn,new FiltroTecladoTexto());
				if (hijos[i] instanceof Composite) eliminarFiltro((Composite)hijos[i]);
			}
		}
	}
	
	/**
	 * The fonts were created in the constructor and are operating-system resources, so they are
	 * released here before the widget itself.
	 */
	@Override
	public void dispose()
	{
		// Liberar fuentes
		font_defecto.dispose();
		font_botonesEspeciales.dispose();
		font_botonActivado.dispose();
		
		// Eliminar filtro aplicado al padre
		eliminarFiltro(shell_ventanaPadre);
		
		super.dispose();
	}
	
	/**
	 * Obtener el carácter correspondiente a un número para el teclado reducido.
	 * @param tecla 	Valor del keyCode.
	 */
	private static char getCaracterFromTecladoNumerico(Integer tecla)
	{
		// Unboxes the Integer; the only caller checks it for null first. Any keyCode not listed
		// returns '\0'.
		switch (tecla)
		{
			case SWT.KEYPAD_0: return '0';
			case SWT.KEYPAD_1: return '1';
			case SWT.KEYPAD_2: return '2';
			case SWT.KEYPAD_3: return '3';
			case SWT.KEYPAD_4: return '4';
			case SWT.KEYPAD_5: return '5';
			case SWT.KEYPAD_6: return '6';
			case SWT.KEYPAD_7: return '7';
			case SWT.KEYPAD_8: return '8';
			case SWT.KEYPAD_9: return '9';
			case SWT.KEYPAD_MULTIPLY: return '*';
			case SWT.KEYPAD_ADD: return '+';
			case SWT.KEYPAD_SUBTRACT: return '-';
			case SWT.KEYPAD_DECIMAL: return '.';
			case SWT.KEYPAD_CR: return '\r';
			case SWT.KEYPAD_DIVIDE: return '/';
		}
		return '\0';
	}
	
	////////////////////////////////
	// Eliminación de componentes, tales como botones, grupos o visores de texto
	private void eliminarComponentes(Composite composite)
	{
		Control[] hijos=composite.getChildren();
		
		if (hijos!=null)
		{
			for(int i=0;i<hijos.length;i++)
			{
				// Es un subcontenedor
				if (hijos[i] instanceof Composite) eliminarComponentes((Composite)hijos[i]);
				else if (hijos[i] instanceof Button)
				{
				}
				hijos[i].dispose();
			}
		}
	}
	
	/**
	 * Método principal
	 */
	public static void main(String[] args)
	{
		// Stand-alone demo: a StyledText, a Text, a test button and the keyboard in one shell,
		// with the same shell used for the controls and as the parent.
		final Display d=new Display();
		final Shell shell=new Shell(d);
		shell.setLayout(new GridLayout(1,true));
		shell.setBackground(d.getSystemColor(SWT.COLOR_CYAN));
		final StyledText texto1=new StyledText(shell,SWT.BORDER);
		texto1.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,true));
		texto1.setFocus();
		final Text texto2=new Text(shell,SWT.BORDER);
		texto2.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));

		Button b=new Button(shell,SWT.PUSH);
		b.setText("text");
		b.addListener(SWT.Selection,new Listener()
		{
			public void handleEvent(Event event)
			{
				// Sends a synthetic KeyDown with 'a' to the StyledText, the same way the keyboard
				// delivers keys.
				Event e=new Event();
				e.character='a';
				texto1.notifyListeners(SWT.KeyDown,e);
				texto2.notifyListeners(SWT.Selection,e);
			}
		});
		
		TecladoTactil tc=new TecladoTactil(shell,shell,SWT.BORDER);
		tc.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));

		shell.pack();
		shell.open();
		
		while(!shell.isDisposed())
		{
			if (!d.readAndDispatch()) d.sleep();
		}
		d.dispose();
	}
}
