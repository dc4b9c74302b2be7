package ralsaDex;

import ralbeRio.botoneraTactil.controles.MenuBotonera;
import ralbeRio.combo.CustomCombo;

import garnorex.GestorPantallas;

import es.altenor.cliente.modelo.controles.AgrupacionProtocom;
import es.altenor.cliente.modelo.controles.ControlProtocom;
import es.altenor.cliente.vista.SelectorAcciones;
import es.altenor.widgets.funciones.FuncionesGenericas;

import garleLia.InformacionSistema;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import principal.Aplicacion;
import principal.CoolBarSwt;
import principal.CustomButton;
import principal.CustomComboAltenorMenu;
import principal.CustomPantallaAplicaion;
import principal.CustomRecuadroCanvas;
import principal.CustomRecuadroComposite;
import principal.CustomRecuadroGroup;
import principal.CustomShell;
import principal.CustomStyledText;
import principal.CustomTable;
import principal.ToolItemBean;
import principal.pantallas.VentanaEscritorio;

import talreVex.RegistroColores;
import talreVex.RegistroFuentes;
import talreVex.RegistroImagenes;

import utils.LogDatisa;

import variables.ParametrosOpciones;

public class FuncionesGraficas {

 /*************************************************************************************************************************************
   * Descripcion: Funcion que muestra el mensaje de error o de aviso
   * @param padre Shell padre de la ventana
   * @param titulo Titulo del mensaje que mostraremos
   * @param msj El mensaje de error o aviso que sera mostrado
   * @param style Representacion numerica de un tipo de mensaje
   ************************************************************************************************************************************/
	
	public static int mostrarMensaje(Shell padre,String titulo,String msj, int style){
		int value=0;
		LogDatisa.getLoggerAplicacion().info("MSJ A USUARIO: ["+ titulo + "] " + msj);
		MessageBox mensaje = new MessageBox(padre,style);
		mensaje.setMessage(msj);
		mensaje.setText(titulo);
		// open() blocks until the dialog closes and returns the SWT id of the button pressed. The
		// message is logged before the dialog is shown.
		value = mensaje.open();
		return value;
	}

  /*************************************************************************************************************************************
   * Funcion que notifica un error de validacion
   * @param strMensaje Mensaje de error de validacion que se notificara
   * @param control Control con el que se ha producido el error de validacion
   ************************************************************************************************************************************/
	
	public static void notificarError(String strMensaje, Control control) {	
		mostrarMensaje(control.getShell(),"Error",strMensaje,SWT.ICON_ERROR );
		// Focus moves back to the offending control only after the user closes the dialog.
		control.setFocus();
	}// Fin notificarError

  /*************************************************************************************************************************************
   * Anhade uno a uno los elementos a la tollbar en funcion de los elementos que se tengan en el coolBar correspondiente la toolbar
   * @param toolbar toolBar
   * @param lista Lista de elementos para anhadir a la toll bar
   ************************************************************************************************************************************/
	public static void addItemsToolBar (ToolBar toolbar, ArrayList<String> lista){
				
		// lista must not be null; it is used before the empty-map check. Buttons appear in the
		// order of lista, and names missing from CoolBarSwt.listaBotonToolBar are skipped.
		Iterator<String> it = lista.iterator();
		String nombreBoton = null;
		ToolItemBean toolItemBean = null;
		
		if (CoolBarSwt.listaBotonToolBar == null || CoolBarSwt.listaBotonToolBar.size() == 0) return;	
			
		while(it.hasNext()){
			
			nombreBoton = it.next();
			
			if ((toolItemBean = CoolBarSwt.listaBotonToolBar.get(nombreBoton)) == null) continue;						
			ToolItem toolItem = null;
			
			toolItem = new ToolItem(toolbar,SWT.PUSH);
			toolItem.setData(toolItemBean);
			toolItem.setToolTipText(toolItemBean.getToolTipKey());
			toolItem.setImage(RegistroImagenes.getImagen(toolItemBean.getNombre()));
			
			// This button is always created disabled.
			if(toolItemBean.getNombre().equals("mantenimientoEntidades")){
				toolItem.setEnabled(false);
			}
		}
		
	}// FIn addItemstooolBar
	
  /**
	 * Centra un shell con respecto a su Shell padre, o en el monitor si no tiene padre
	 * @param shell Shell a centrar
	 */
	
	public static void centraVentana(Shell shell){
		
		Rectangle dimensionShell;
		Rectangle dimensionContenedor;
		int x;
		int y;
		
		//Comprobamos si la version de SWT del entorno donde se ejecuta soporta getMonitor si no tomamos el tamanho de toda la pantalla
		 try {
			 // getMonitor is missing on older SWT, which raises NoSuchMethodError at call time;
			 // the whole display area is used then.
			 if(shell.getParent() == null){
				 dimensionShell =  shell.getMonitor().getClientArea();
			}
			else dimensionShell = ((Shell)shell.getParent()).getBounds(); 
		} catch (NoSuchMethodError e) {
			dimensionShell =  shell.getDisplay().getClientArea();
		}
		dimensionContenedor = shell.getBounds();
		if (shell.getParent() == null){  //Si no tiene padre se centra en el monitor
			x = (dimensionShell.width - dimensionContenedor.width)/2;	
			y = (dimensionShell.height - dimensionContenedor.height)/2;
		}
		else{
			// Parent bounds are in display coordinates, so the parent's x and y are added.
			// Example: parent at x 100, width 800, shell width 400 gives x 300.
			x = dimensionShell.x + (dimensionShell.width - dimensionContenedor.width)/2;	
			y = dimensionShell.y + (dimensionShell.height - dimensionContenedor.height)/2;
		}
		
		// A shell larger than its container would get a negative origin, so it is pinned to 0
		// instead.
		if(x < 0) x = 0; 
		if(y < 0) y = 0;
		
		shell.setLocation(x,y);	
	}//Fin centraVentana
	
  /*************************************************************************************************************************************
   * Funcion que muestra un mensaje de excepcion
   * @param strMensaje El mensaje a mostrar
   ************************************************************************************************************************************/
	
	public static void mensajeExcepcion(String strMensaje) {
		
		Shell shellVentanaEscritorio = GestorPantallas.getInstance().getShellVentanaEscritorio(); 
		
		if(shellVentanaEscritorio!=null) {
			mostrarMensaje(shellVentanaEscritorio, "Excepción", strMensaje, SWT.ERROR);			
		} else {
			LogDatisa.getLoggerAplicacion().error("No se pudo mostrar al usuario el mensaje Excepcion");
		}
		
		// The message is always logged, whether or not it could be shown.
		LogDatisa.getLoggerAplicacion().error("Se llamo a mensaje Excepcion: " + strMensaje);

	}//Fin mensajeExcepcion

  /*************************************************************************************************************************************
   * Funcion que muestra un mensaje de atencion
   * @param strMensaje El mensaje a mostrar
   ************************************************************************************************************************************/	
	public static void mensajeAviso(String strMensaje) {

		Shell shellPadre = null;

		// The warning is made modal to the most recently opened screen, falling back to the
		// desktop shell. It is logged at error level in every case.
		CustomPantallaAplicaion pantalla = GestorPantallas.getInstance().getUltimaPantallaAbierta();
		if(pantalla!=null) {
			shellPadre = pantalla.getShell();
		} else {
			//			si no hay ninguna pantalla cogemos el shell principal
			shellPadre = GestorPantallas.getInstance().getShellVentanaEscritorio();
		}//if(pantalla!=null)

		if(shellPadre!=null) {
			mostrarMensaje(shellPadre, "Aviso", strMensaje, SWT.ICON_WARNING);			
		} else {
			LogDatisa.getLoggerAplicacion().error("No se pudo mostrar al usuario el mensaje Warning");
		}
		
		LogDatisa.getLoggerAplicacion().error("Se llamo a mensaje Warning: " + strMensaje);
		
	}//Fin mensajeAviso

  /*************************************************************************************************************************************
   * Funcion que cambia el tipo de letra a un composite
   * @param composite Composite al que se le va a cambiar la letra
   * @param font La fuente con la que sera pintada el composite
   ************************************************************************************************************************************/

	public static void cambiaFontComposite(Composite composite, Font font) {
		
		
		if(composite!=null && (!composite.isDisposed())) {
			
			Control[] controls = composite.getChildren();
			
			for(int i=0; i<controls.length; i++) {
				
				Control control = controls[i];
				if(control!=null && (!control.isDisposed())) {
					
					if(control instanceof Composite) {
						// Depth-first: every descendant gets the font before its parent does.
						// Disposed children are skipped.
						cambiaFontComposite((Composite) control, font);
					}
					control.setFont(font);
				}
				
				
			}
			composite.setFont(font);
		} else {
			return;
		}
		
	}//Fin cambiaFontComposite

  /*************************************************************************************************************************************
   * Funcion que cambia la justificación de un StyledText
   * @param styledText StyledText a justificar
   * @param justificado El modo de justificacion
   ************************************************************************************************************************************/

    public static void justificarStyledText(StyledText styledText, String justificado) {
    	
    	// Only the exact lowercase values change alignment; null or anything else leaves it as it
    	// was, but the text is still redrawn.
    	if (justificado != null) {
			
    		if (justificado.equals("left")) {
				styledText.setAlignment(SWT.LEFT);
			} else if (justificado.equals("center")) {
				styledText.setAlignment(SWT.CENTER);
			} else if (justificado.equals("right")) {
				styledText.setAlignment(SWT.RIGHT);
	
			}
			
		}
    	styledText.redraw();
	}// Fin justificarStyledText

  /*************************************************************************************************************************************
   * Funcion que permite modificar el aspecto de un control de edicion en el caso de que se halle protegido o deshabilitado
   * @param control Control al que se le vera modificada la apariencia
   ************************************************************************************************************************************/
    
    public static void aplicarAparienciaProtegido(Control control){
		
    	//Fondo Protegido
		control.setBackground(RegistroColores.getColor("fondoCajaTextoProtegido"));
		
		//Alineación central y color de Texto protegido
		if(control instanceof StyledText) {
			// StyledText is tested before the CustomStyledText wrapper and CustomCombo. The
			// background change above applies to every control type.
			FuncionesGraficas.justificarStyledText((StyledText)control, "center");
			((StyledText)control).setForeground(RegistroColores.getColor("colorTextoProtegido"));
		} else if(control.getData() instanceof CustomStyledText) {
			FuncionesGraficas.justificarStyledText(((CustomStyledText)control.getData()).getStyledText(), "center");
			((CustomStyledText)control.getData()).getStyledText().setForeground(RegistroColores.getColor("colorTextoProtegido"));
		} else if(control instanceof CustomCombo) {
			((CustomCombo)control).setAlignment(SWT.CENTER);
			((CustomCombo)control).setForeground(RegistroColores.getColor("colorTextoProtegido"));			
		}
		
	}//Fin aplicarAparienciaProtegido

	 /*************************************************************************************************************************************
   * Funcion que establece en que estado se haya un control, protegido o no
   * @param control Control al que se le vera modificada la apariencia
   * @param protegido Indica el estado de protección del control
   ************************************************************************************************************************************/
    
	public static void protegerControl(Control control, String protegido){
		
		// Only the exact strings "true" and "false" have an effect. Unprotecting re-enables the
		// control but does not undo the protected look.
		if(protegido!=null) {
			
			//Si el control esta protegido
			if(protegido.equals("true")) {
				control.setEnabled(false);
				aplicarAparienciaProtegido(control);
			}
			else if(protegido.equals("false")){
				control.setEnabled(true);
			}			
		}
		
	}//Fin protegerControl
	
	/*************************************************************************************************************************************
   * Funcion que activa un control
   * @param control Control a activar
   ************************************************************************************************************************************/
	
	public static void activarControl(Control control, boolean enabled) {
		
		// For a CustomCombo, getData() must be a CustomComboAltenorMenu, or the cast throws.
		if(control instanceof CustomCombo) {
			
			((CustomCombo)control).setEnabled(enabled);
			
			//			Si esta protegido lo pintamos
			if(((CustomComboAltenorMenu)control.getData()).getProtegido()) {
				aplicarAparienciaProtegido(control);
			}
			
		} else {
			
			control.setEnabled(enabled);
			if(enabled) {
				control.setBackground(RegistroColores.getColor("fondoCajaTextoEnabled"));
			} else {
				//si el control es un StyledText y tiene la propiedad protegido a true
				if(control.getData()instanceof CustomStyledText && ((CustomStyledText)control.getData()).getProtegido())
				{
					// A disabled CustomStyledText marked protected keeps the protected look
					// instead of the disabled background. Disabled CustomButtons keep their own
					// background.
					aplicarAparienciaProtegido(control);
				} else {
					//				si no pintamos un disabled
					if(!(control.getData() instanceof CustomButton))
						control.setBackground(RegistroColores.getColor("fondoCajaTextoDisabled"));
				}
				
			}
			
		}
		
	}//Fin activarControl	
	
	 /*************************************************************************************************************************************
   * Funcion que selecciona todo el contenido de un StyledText
   * @param styledText StyledText del que se quiere seleccionar todo el texto
   ************************************************************************************************************************************/
	
	public static void seleccionarTodo(StyledText styledText){
		if(styledText.isEnabled()){
			// In replace mode the caret goes to the start with no selection; otherwise the whole
			// text is selected.
			if(ParametrosOpciones.B_MODO_REEMPLAZAR_TEXTO){
				styledText.setCaretOffset(0);
			}
			else{
				styledText.setCaretOffset(styledText.getText().length()-1);
				styledText.selectAll();
			}
		}
	}//Fin seleccionarTodo
	
	/*************************************************************************************************************************************
   * Funcion que establece el estado de activacion de un control de entrada/salida
   * @param control control al que se le vera modificado el estado de activacion
   * @param estado IEstado al que se le cambiara el control
   ************************************************************************************************************************************/

    public static void setEstadoControlES(Control control,String estado) {

		
    	if( estado!=null ) 
		{
    		CustomShell customShell = null;

			// Nothing changes unless the shell is live and carries a CustomShell. "0" disables,
			// "1" enables, and any other value is ignored.
			if((!control.getShell().isDisposed()) && (control.getShell().getData()!= null) && (control.getShell().getData() instanceof CustomShell))
			{
				customShell = (CustomShell)control.getShell().getData();
				
				// While flag[0] is set, the control state is left untouched.
				if (!customShell.getFlag()[0]) //No esta en consulta
				{
					if (estado.equals("0"))
						FuncionesGraficas.activarControl(control, false);
					else if (estado.equals("1"))
						FuncionesGraficas.activarControl(control, true); 
				 }
			}
		}
     	
	}//Fin setEstadoControlES


  /*************************************************************************************************************************************
   * Funcion que aplica los cambios de apariencia a un shell determinado
   * @param shell control shell al que se le vera modificado el estado de activacion
   * @param fuente Fuente a la que se le vera modificada la apariencia
   ************************************************************************************************************************************/

	public static void aplicarApariencia (Shell shell, Font fuente ) {

		//Modificar tamaño de los controles según el tamaño de Fuente

		double indiceProporcionX;
		double indiceProporcionY;

		//la fuente se aplica al shell
		shell.setFont(fuente);
	
		// Both factors are measured with the new font after it is set on the shell and before any
		// child is moved.
		indiceProporcionX = calculaProporcionAncho(fuente);
		indiceProporcionY = calculaProporcionAlto(fuente);

		//Se llama al metodo encargado de colocar todos los componentes de cada shell

		redimensionarShell(shell,fuente,indiceProporcionX, indiceProporcionY);
		
		//Colocamos los expandBar de la pantalla
		if(shell.getData() instanceof CustomShell)
			((CustomShell)shell.getData()).colocarExpandBarsAdjuntos(fuente);

	}//FIN aplicarApariencia

	/*************************************************************************************************************************************
   * Funcion que calcula la proporcion de alto en relacion a la fuente con la que se va a pintar
   * @param fuente control shell al que se le va a cambiar el tipo de fuente
   ************************************************************************************************************************************/
	private static double calculaProporcionAlto(Font fuente) {
		
		double indiceProporcionY;
		// The factor is the measured font height times tamanhoBase, since dividing by
		// 1/tamanhoBase is a multiplication. Example: I_ALTO_FUENTE_SERVIDOR 16 gives 0.061, and a
		// font 16 px high gives 0.976.
		double tamanhoBase = (ParametrosOpciones.I_ALTO_FUENTE_SERVIDOR*61.0/16.0)/1000.0;

		// new GC(Display.getCurrent()) needs the UI thread; on any other thread getCurrent()
		// returns null and the GC constructor throws. The GC is disposed before returning.
		GC gc = new GC(Display.getCurrent());
		gc.setFont(fuente);

		//recojo el alto de la letra
		float altoLetra=gc.getFontMetrics().getHeight();
		indiceProporcionY = (altoLetra)/((1)/(tamanhoBase));
		gc.dispose();
		return indiceProporcionY;
	}
	
	/*************************************************************************************************************************************
   * Funcion que calcula la proporcion de ancho en relacion a la fuente con la que se va a pintar
   * @param fuente control shell al que se le va a cambiar el tipo de fuente
   ************************************************************************************************************************************/
	private static double calculaProporcionAncho(Font fuente) {
		double indiceProporcionX;
		// Same formula as the height factor, but with the average character width.
		double tamanhoBase = (ParametrosOpciones.I_ANCHO_FUENTE_SERVIDOR*61.0/16.0)/1000.0;

		//calculo el ancho medio de los caracteres con la fuente indicada
		double anchoMedioLetra = calcularAnchoMedioLetra(fuente);
		indiceProporcionX = (anchoMedioLetra)/((1)/(tamanhoBase));

		return indiceProporcionX;
	}
	
	/*************************************************************************************************************************************
   * Funcion que obtiene el ancho medio de una letra con una forma determinada
   * @param fuente control que tendra el tipo de fuente determinado
   ************************************************************************************************************************************/
	public static float calcularAnchoMedioLetra(Font fuente){
		GC gc = new GC(Display.getCurrent());
		gc.setFont(fuente);

		float anchoMedio = 0;
		
		// En Mac se toma la media de los anchos de 'W' y 'A'
		if (InformacionSistema.esSOMac()) {
		    // getAdvanceWidth returns int, so this average is integer division before it becomes
		    // float. Example: W 12 and A 9 give 10, not 10.5.
		    anchoMedio = (gc.getAdvanceWidth ('W') +
		                  gc.getAdvanceWidth ('A')) / 2;
		} else {
			
			//26 caracteres en total 
			char[] caracteres="qweyQWERTYUOPASDFGHKL67890".toCharArray();
			
			//sumamos los anchos de los caracteres
			for(int i=0; i<caracteres.length; i++){
				// Off Mac the result is a true float average over the 26 sample characters.
				anchoMedio+=gc.getAdvanceWidth(caracteres[i]);
			}//Fin for i

			//calculo la media
			anchoMedio/=(float)caracteres.length;
		}
		
		gc.dispose();
		
		return anchoMedio;
		
	}

	/*************************************************************************************************************************************
   * Funcion que obtiene una cadena concretada a un maximo de ancho
   * @param elTexto cadena definitoria
   * @param anchoMaximo ancho maximo que se achataria el texto de entrada
   * @param gc gcontext con fuente y medida determinadas
   ************************************************************************************************************************************/
	public static String getSplitTextForGC(String elTexto,int anchoMaximo,GC gc){
		// Each word is measured on its own and j holds the pixel width already used on the current
		// output line, trailing spaces included. Every emitted word is followed by a space or a
		// newline, so the result can end in a space.
		String[] strArray = elTexto.split(" ") ;// crea un array con los elementos divididos con " " es decir palabra por posicion
		
		ArrayList<String> lista = new ArrayList<String>();
		for (int i=0;i<strArray.length; i++){
			lista.add(strArray[i]); // metemos por un lado cada palabra (puede contener mas de una palabra por posicion)
		}
		String retorno = "";
		
		 int iSize = lista.size();
		 int i = 0;
		 int j = 0;
		 // iSize is re-read on every pass because splitting a long word inserts its remainder into
		 // the list, and that remainder is handled as the next word.
		 for (; i<iSize; ++i) {
			 
				String word = lista.get(i);
				
				Point dimTexto = gc.textExtent(word);
				
				// A word wider than the whole line is cut at the longest prefix that still fits in
				// the space left on the current line (anchoMaximo - j).
				if (dimTexto.x > anchoMaximo) {
					// La palabra no cabe en el ancho, se parte
					
					String subWordPrimera=null;
					boolean seguir=true;
					int iWordSize = word.length();
					
					// x stops one short of the word length, so the full word is never measured
					// here; it is already known not to fit.
					for(int x=0;x<iWordSize && seguir ;x++){
						
						String aux = word.substring(0, x);
						dimTexto = gc.textExtent(aux);
						int anchSubString=dimTexto.x;
						
						// At x = 0 the prefix is empty with width 0, so subWordPrimera becomes ""
						// whenever j does not exceed anchoMaximo. It stays null only when j is
						// already past anchoMaximo.
						if(anchSubString <= (anchoMaximo - j) ) {
							subWordPrimera=aux;
						}
						else{
							seguir=false;
						}
					}// Fin en for sobre los caracteres de la palabra

					// An empty prefix with j > 0 still emits a newline and re-queues the whole
					// word, so it is retried on a fresh line. With j = 0 and an empty prefix,
					// nothing is emitted and no remainder is inserted.
					if(subWordPrimera!=null && (subWordPrimera.length()>0 || j>0)){
						lista.set(i, subWordPrimera);
						retorno += subWordPrimera;
						retorno += "\n";
						j = 0;
						
						// Example: anchoMaximo 100, j 60 and a word 150 px wide. The prefix that
						// fits in 40 px ends the line, and the rest is inserted at i+1 for the
						// next pass.
						String subWordSegunda = word.substring(subWordPrimera.length());			
						lista.add(i+1, subWordSegunda);						
						++iSize;
					}

				} else {
					int ancho = gc.textExtent(lista.get(i)).x;
					int anchoConEspacio = gc.textExtent(lista.get(i) + " ").x;
					
					// The test uses the word's width without its trailing space, while j grows
					// with the space. A word that overflows starts a new line, and j then counts
					// that word plus its space.
					if (j + ancho > anchoMaximo) {
						j = anchoConEspacio;
						retorno += "\n";
						retorno += lista.get(i) + " ";
					} else if (j + ancho == anchoMaximo) {
						// A word that exactly fills the line ends it with no trailing space and
						// resets j.
						j = 0;
						retorno += lista.get(i);
						retorno += "\n";
					} else {
						j += anchoConEspacio;
						retorno += lista.get(i) + " ";
					}
				}
			}
		return retorno;
	}
	
	
	/*************************************************************************************************************************************
   * Funcion que redimensiona el shell para obtener un mayor aprovechamiento de la ventana
   * @param shell shell al que se le van a cambiar el tipo de fuente
   ************************************************************************************************************************************/
	public static void aplicarAparienciaShell(Shell shell){

		//si hay alguna fuente registrada
		if (RegistroFuentes.getFontRegistry()!= null) {
			Font fuente = RegistroFuentes.getFuente("fuenteApariencia");

			//si se encuentra dicha fuente
			if (fuente != null)
				aplicarApariencia(shell, fuente);
		}
	}
	
	/*************************************************************************************************************************************
   * Funcion que cambia el aspecto de una rama determinada
   * @param tree rama a la que se le va a cambiar el aspecto
   ************************************************************************************************************************************/
	
	public static void aplicarAparienciaTree(Tree tree) {
		
		//si hay alguna fuente registrada
		if (RegistroFuentes.getFontRegistry()!= null) {
			Font fuente = RegistroFuentes.getFuente("fuenteApariencia");

			//si se encuentra dicha fuente
			if (fuente != null) {

				//Redimensiono los componentes contenidos en el padre del arbol

				//		Calculo las mediciones
				double indiceProporcionX = calculaProporcionAncho(fuente);
				double indiceProporcionY = calculaProporcionAlto(fuente);

				// Resizes everything in the tree's parent, including the tree itself, then sets
				// the font on every item.
				redimensionarComponentes(tree.getParent(), fuente, indiceProporcionX, indiceProporcionY,false,0,0);
				setTreeFont(tree, fuente);
			}
		}
		
	}


	/*************************************************************************************************************************************
   * Funcion que modifica las apariencias para una menu botonera determinada
   * @param menuBotonera Menu botonera a modificar de apariencia
   ************************************************************************************************************************************/
	public static void aplicarAparienciaMenuBotonera(MenuBotonera menuBotonera){

		//si hay alguna fuente registrada
		if (RegistroFuentes.getFontRegistry()!= null) {
			Font fuente = RegistroFuentes.getFuente("fuenteApariencia");

			//si se encuentra dicha fuente
			if (fuente != null) {
			
				menuBotonera.setFuenteTextoBotones(fuente);
			}
		}
	}//Fin aplicarAparienciaMenuBotonera
	
	/*************************************************************************************************************************************
   * Funcion que redimensiona un shell y sus componentes segun las proporciones indicadas
   * @param shell Shell a redimensionar
   * @param fuente Fuente a aplicar
   * @param indiceProporcionX Proporcion de redimensionado en X
   * @param indiceProporcionY Proporcion de redimensionado en Y
   ************************************************************************************************************************************/
    private static void redimensionarShell(Shell shell,Font fuente,double indiceProporcionX,double indiceProporcionY){
		Point tamPantalla;

		//Se llama al metodo encargado de colocar todos los componentes de cada shell

		boolean tieneTab= redimensionarComponentes(shell,fuente,indiceProporcionX, indiceProporcionY,false,0,0);
		// pack() runs after the children are repositioned, so the computed size includes their new
		// bounds; the margins are then added so the right and bottom edges are not cut.
		shell.pack();
		tamPantalla = shell.getSize();
		
		if (!tieneTab) {
			//Redimensionamos el tamanho de la ventana y sumamos el margen para que no se corte
			
			int ancho = tamPantalla.x+ParametrosOpciones.I_MARGEN_DERECHO_PANTALLA;
			int alto = tamPantalla.y+ParametrosOpciones.I_MARGEN_INFERIOR_PANTALLA;
			
			// A shell without a TabFolder is never smaller than 270 x 160. The tab case has no
			// minimum and gives up I_AJUSTE_TAB_FOLDER of the right margin.
			if(ancho<270){
				ancho = 270;
			}
			
			if(alto<160){
				alto=160;
			}
			
			shell.setSize(ancho, alto);

		} else {
			
			shell.setSize(tamPantalla.x + (ParametrosOpciones.I_MARGEN_DERECHO_PANTALLA-ParametrosOpciones.I_AJUSTE_TAB_FOLDER),tamPantalla.y +ParametrosOpciones.I_MARGEN_INFERIOR_PANTALLA);
		}
		
	}
	
	/*************************************************************************************************************************************
   * Funcion que redimensiona los componentes contenidos dentro de un composite determinado
   * @param composite Composite a redimensionar sus componentes
   * @param fuente Fuente asociada al composite
   * @param proporcionX Proporcion de redimensionado en X
   * @param proporcionY Proporcion de redimensionado en Y
   * @param esTabItem Indica si el composite es un tab Item
   * @param correccionX Correccion de movimiento en X para posicionado absoluto
   * @param correccionY Correccion de movimiento en Y para posicionado absoluto
   ************************************************************************************************************************************/
    private static boolean redimensionarComponentes(Composite composite, Font fuente,
			double proporcionX, double proporcionY,boolean esTabItem,int correccionX,int correccionY) {

		boolean tieneTab= false;
		int posXActual, posYActual;
		int altoActual, anchoActual;
		int numLineasPorEncima, numLineasGrupo, numLineasReducidas;
		int alto, ancho, posX, posY;
		double posFloatX, posFloatY, altoFloat;
		Control [] componentes=composite.getChildren();
		Control control=null;
		for(int i=0;i<componentes.length;i++)
		{
			control=componentes[i];
			// ExpandBars keep their own geometry here; aplicarApariencia places them afterwards
			// through colocarExpandBarsAdjuntos.
			if(!control.isDisposed()){

				// Si el control es un ExpandBar se debe obviar el tratamiento de redimension por defecto
				if(control instanceof ExpandBar)
					continue;
				
				control.setFont(fuente);

				// posXActual and posYActual keep the unscaled position. The width, height and Mac
				// line corrections below are all computed from them, not from the new location.
				posXActual = control.getLocation().x;
				posFloatX = posXActual *proporcionX;
				posX = (int)posFloatX;

				posX += ParametrosOpciones.I_MARGEN_IZQUIERDO_PANTALLA; //Margen izquierdo indicado
				
				posYActual = control.getLocation().y;
				posFloatY = posYActual * proporcionY;
				// The Mac correction counts whole 20 px rows above the control. Example: y 45
				// gives 2 rows and adds 8 px.
				if (InformacionSistema.esSOMac()) { 
					// En Mac se incrementan 4 pixeles por cada linea de 20 pixeles por encima
					posFloatY = posFloatY + ((posYActual/20) * 4);
				}
				posY = (int) posFloatY;
				if(!esTabItem){
					posY += ParametrosOpciones.I_MARGEN_SUPERIOR_PANTALLA;
				}else{
					posY += ParametrosOpciones.I_MARGEN_SUPERIOR_TAB;
				}

				// Only TabFolders that are direct children of this composite set tieneTab. The
				// return values of the recursive calls are ignored.
				if(control instanceof TabFolder) {

					/*Si el componente es un TabFolder hay que realizar un ajuste posicional y dimensional adicional */
					posX -= (ParametrosOpciones.I_AJUSTE_TAB_FOLDER);
					posY -= (ParametrosOpciones.I_AJUSTE_TAB_FOLDER*2);
				tieneTab=true;

				}else if(control instanceof SelectorAcciones){
					
					/*Si el componente es un SelectorAcciones hay que realizar un ajuste posicional */
					posX -= (ParametrosOpciones.I_AJUSTE_TAB_FOLDER);

				}

				//movemos el control a su nueva posicion
				control.setLocation(posX+correccionX, posY+correccionY);

			
				
				//obtenemos el ancho
				anchoActual = control.getSize().x + posXActual;
				
				// Width is derived from the scaled right edge minus the new left edge, so the
				// right edge lands where x+width would scale to. Example: x 10, width 50,
				// proporcionX 1.2, left margin 5 gives posX 17 and ancho (int)(60*1.2) - 12 = 60.
				ancho = (int)((float)anchoActual * proporcionX);
				//quitamos el desplazamiento
				ancho -= posX - ParametrosOpciones.I_MARGEN_IZQUIERDO_PANTALLA;
				
				altoActual = control.getSize().y+posYActual;
				altoFloat = altoActual * proporcionY;

				if (InformacionSistema.esSOMac()) {

					// Se incrementan 4 pixeles por cada linea de 20 pixeles por encima del control
					numLineasPorEncima = (posYActual / 20);
					altoFloat = altoFloat + (numLineasPorEncima * 4);

					// Rows covered by the control itself: the 20 px rows to its bottom edge minus
					// those above it. Only multi-line controls (boxes, tables, groups) get the
					// extra 4 px per row. A CustomRecuadroCanvas counts one row fewer.
					numLineasGrupo = ((altoActual / 20) - numLineasPorEncima );
					numLineasReducidas = 0;

					boolean incrementarPorSerMultilinea = false;						
										
					if (control instanceof Canvas) {
						if (control.getData() instanceof CustomRecuadroCanvas) {
							incrementarPorSerMultilinea = true;
							numLineasReducidas = -1;
						}
					} 
					if (control instanceof Group) {
						if (control.getData() instanceof CustomRecuadroGroup) {
							CustomRecuadroGroup rg = (CustomRecuadroGroup)control.getData();							
							incrementarPorSerMultilinea = true;

							numLineasReducidas = rg.getLineasReducidas();
						}
					} 
					else if (control instanceof Table) {
						incrementarPorSerMultilinea = true;						
					} else if (control instanceof Composite) {
						if (control.getData() instanceof CustomRecuadroComposite) {
							incrementarPorSerMultilinea = true;						
						}	
					}

					if (incrementarPorSerMultilinea) {
						altoFloat = altoFloat + ((numLineasGrupo + numLineasReducidas) * 4); // Para corregir diferencias de tamaño		
					}
				}
				
				alto= (int)altoFloat;
				
				// Height follows the same rule as width: the scaled bottom edge minus the new top.
				// The top margin is added back because posY includes it.
				alto-=posY;	
				
				if(!esTabItem){
					alto+= ParametrosOpciones.I_MARGEN_SUPERIOR_PANTALLA;
				}else{
					alto+= ParametrosOpciones.I_MARGEN_SUPERIOR_TAB;
				}

				if(control instanceof TabFolder) {
					
					/*Si el componente es un TabFolder hay que realizar un ajuste dimensional adicional */
					ancho += (ParametrosOpciones.I_AJUSTE_TAB_FOLDER );
					alto -= (ParametrosOpciones.I_AJUSTE_TAB_FOLDER);
				}

				//y el SIZE
				control.setSize(ancho, alto);
				
				//si se trata de un styled text en Mac se amplia su tamaño
				if (control instanceof StyledText) {
					if (InformacionSistema.esSOMac()) {
						// On Mac a StyledText grows by 3 px on the left, 4 px on top, 4 px in
						// width and 8 px in height. This location does not add correccionX or
						// correccionY.
						int INCREMENTO_ANCHO = 3;
						int INCREMENTO_ALTO = 4;
						
						posX -= INCREMENTO_ANCHO;
						posY -= INCREMENTO_ALTO;
						ancho += (INCREMENTO_ANCHO - 1)*2; 
						alto += INCREMENTO_ALTO*2;
						control.setLocation(posX, posY);						
						control.setSize(ancho, alto);
					}									
				}
				
				//botones se coloca a todos los botones un tamaño por defecto que necesitan para no cortarlos
				else if(control instanceof Button){
					
					Object objCustomButton = control.getData();
					if(objCustomButton!=null && objCustomButton instanceof CustomButton) {
						
						CustomButton boton = (CustomButton)objCustomButton;
						//Si es un boton pulsador, le ajustamos el tamaño.
						if((boton.getBoton().getStyle() & SWT.PUSH)!= 0)
						{
							control.setSize(control.computeSize(SWT.DEFAULT, SWT.DEFAULT));
							
							Point tamanoBoton = control.getSize();
							
							//Miramos el numero de caracteres del alto del boton, si tiene 3 o mas lineas es multi linea
							int numCaracteresAlto = tamanoBoton.y/20;
							
							if (numCaracteresAlto >= 3) {
									// A push button whose natural height is 60 px or more (three
									// or more 20 px rows) is fixed at exactly 60 px high. Every
									// push CustomButton is then moved 20 px left, whatever its
									// height.
									int altoBoton = 60;
									control.setSize(tamanoBoton.x, altoBoton);
							}
							
							//en todo caso desplazamos el boton 20 pixeles a la izquierda
							int incrementoX = 20;
							control.setLocation(control.getLocation().x-incrementoX, control.getLocation().y);							
						}
					}
				}
				
				//Combo, cambia el aspecto del combo.
				else if (control instanceof CustomCombo) {

					CustomCombo comboAltenorMenu =  (CustomCombo)control;
					
					//Cambiamos la fuente
					comboAltenorMenu.setFont(fuente);
				}
					
				else if (control instanceof Table) {
			        Table tabla = (Table)control;
	
	
					int anchoScrollBar = tabla.getVerticalBar().getSize().x;
					
					// En Linux y Mac se reserva un ancho adicional para la barra de scroll
					if (InformacionSistema.esSOLinux())
						anchoScrollBar+= 4;
					if (InformacionSistema.esSOMac()) 
						anchoScrollBar+=4;
					// Usable width excludes both borders and the vertical scroll bar, plus 4 extra
					// px on Linux and on Mac.
					int anchoDisponibleTabla=   tabla.getSize().x-tabla.getBorderWidth()*2-anchoScrollBar;
					int anchoColumnas = 	0;
					int anchoMinimoColumna =(int)( 40 * proporcionX);
					
					for(int j=0; j<tabla.getColumnCount(); j++)
						anchoColumnas +=tabla.getColumn(j).getWidth();
					
					//anchoMarenes
					int totalMagenesColumnas = 5*tabla.getColumnCount();
					// Every column is scaled by one common factor, after first reserving 5 px per
					// column. If anchoColumnas is 0, this float division gives Infinity or NaN
					// rather than throwing.
					float proporcion =((float)anchoDisponibleTabla - totalMagenesColumnas)/anchoColumnas;
	
					//Puede ocurrir que al ajustar en proporción una columna baje del tamaño mínimo
					//Para blindarlo se vuelve a ajustar el ancho en caso de que ocurra.
					for(int d=0;d<tabla.getColumnCount()*tabla.getColumnCount();d++){
						// Widening one column lowers the common factor and can push another column
						// below the minimum, so the check is repeated columnCount² times. Columns
						// with a scaled width of 0 are left alone.
						for(int j=0; j<tabla.getColumnCount(); j++)
						{
							TableColumn columna= tabla.getColumn(j);
							
							int anchoCol = columna.getWidth();
							int anchoNuevo = (int)(anchoCol*proporcion);
							
							if(anchoNuevo!=0 && anchoNuevo<anchoMinimoColumna){
								
								float diferencias = anchoMinimoColumna - anchoNuevo	;
								// The increment is in unscaled units, rounded up when the
								// remainder is not zero. Example: factor 0.5, minimum 40, column
								// 60 scales to 30; the difference 10 becomes an increment of 20,
								// and 80*0.5 = 40.
								int incremento = (int) (diferencias/proporcion);
								
								if(diferencias%proporcion!=0){
									incremento++;
								}
								columna.setWidth(anchoCol+incremento);
								anchoColumnas +=incremento;
								proporcion =((float)anchoDisponibleTabla - totalMagenesColumnas)/anchoColumnas;
							}// if
							
						
						}
					}


					int totalAnchoPrimeras=0;
					for(int j=0; j<tabla.getColumnCount()-1; j++)
					{
						TableColumn columna= tabla.getColumn(j);
						int anchoAntiguo = columna.getWidth();
                                                int anchoNuevo = (int)(anchoAntiguo*proporcion);
						// Gives back the 5 px per column reserved before the factor was computed.
						anchoNuevo+= 5;
						columna.setWidth(anchoNuevo);
						totalAnchoPrimeras+=columna.getWidth();
					}

					if(tabla.getColumnCount()>0){
						TableColumn ultimaColumna=tabla.getColumn(tabla.getColumnCount()-1);
						// The last column takes whatever width is left, so the columns add up
						// exactly to the usable width despite rounding.
						ultimaColumna.setWidth(anchoDisponibleTabla-totalAnchoPrimeras);
					}
					redimensionarComponentes(tabla, fuente, proporcionX, proporcionY,false, 0, 0);
				}
				else if(control instanceof Canvas) {

					Object objCustomRecuadroCanvas = control.getData();
					if(objCustomRecuadroCanvas!=null && objCustomRecuadroCanvas instanceof CustomRecuadroCanvas) {
						CustomRecuadroCanvas recuadro = (CustomRecuadroCanvas)objCustomRecuadroCanvas;
						recuadro.posicionarPorDebajo();
					}else {
						redimensionarComponentes((Composite)control, fuente, proporcionX, proporcionY,false, 0, 0);
					
					}
					

				} else if(control instanceof Group) {

					Object objCustomRecuadroGroup = control.getData();
					if(objCustomRecuadroGroup!=null && objCustomRecuadroGroup instanceof CustomRecuadroGroup) {
						CustomRecuadroGroup recuadro = (CustomRecuadroGroup)objCustomRecuadroGroup;
						recuadro.posicionarPorDebajo();
					}else {
						redimensionarComponentes((Composite)control, fuente, proporcionX, proporcionY,false, 0, 0);
					}

				} else if(control instanceof Composite) {
					
					Object objCustomRecuadroComposite = control.getData();
					if(objCustomRecuadroComposite!=null && objCustomRecuadroComposite instanceof CustomRecuadroComposite) {
						CustomRecuadroComposite recuadro = (CustomRecuadroComposite)objCustomRecuadroComposite;
						recuadro.posicionarPorDebajo();
					} else {

						if(control instanceof TabFolder) {

							Control[] tabs = ((TabFolder) control).getTabList();
							for(int j=0;j<tabs.length;j++){
								redimensionarComponentes((Composite)tabs[j], fuente, proporcionX, proporcionY, true, 0, 0);
							}
						}
						else if (control instanceof SelectorAcciones){
							// No hay que hacer nada
							
						}
						else if(control instanceof AgrupacionProtocom){
							// The correction equals the truncated scaled position minus posX,
							// which cancels the margins added in this call, so children of an
							// AgrupacionProtocom are not shifted by the screen margins a second
							// time. The correction affects only setLocation, not the computed
							// sizes.
							redimensionarComponentes((Composite)control, fuente, proporcionX, proporcionY,false, (int)posFloatX - posX, (int)posFloatY - posY);
						}
						else if(control instanceof ControlProtocom){
							// No hay que hacer nada
						}else{
							redimensionarComponentes((Composite)control, fuente, proporcionX, proporcionY,false, 0, 0);
						}						
					}
				}
				
				// Si el control esta marcado como "resaltado", la fuente se amplia segun el multiplicador "alto"
				if (control.getData("resaltado") != null) {					
					if (control.getData("resaltado") instanceof Boolean) {	
						if ((Boolean)control.getData("resaltado")) {
							int multiplicador = 3; // Valor por defecto
							if (control.getData("alto")!= null) {
								if (control.getData("alto") instanceof Integer) {
									multiplicador = (Integer)control.getData("alto");
								}
							}
							// Only the first FontData is used. Example: a 9 pt font with "alto"
							// set to 2 becomes 18 pt; without "alto" the multiplier is 3. A new
							// Font is created on every call.
							FontData fontData = fuente.getFontData()[0];
							
							String name = fontData.getName();
							int height = fontData.getHeight();
							int style = fontData.getStyle();
							// Non-Boolean or false "resaltado" values, and non-Integer "alto"
							// values, fall back as checked above.
							Font font = new Font(Display.getCurrent(), new FontData(name, height * multiplicador, style));
							
							control.setFont(font);
						}
					}
				}		           				
			}
		}
		
		// tieneTab tells redimensionarShell to use the tab-folder margin and to skip the minimum
		// size.
		return tieneTab;
    } 	//FIN redimensionar componentes
    
    /*************************************************************************************************************************************
   * Funcion que aplica cambios de aspecto al grid
   * @param tabla Graphics de la tabla a cambiar el estilo de presentacion
   ************************************************************************************************************************************/

    public static void aplicarGrid(CustomTable tabla)
	{
    	LogDatisa.getLoggerAplicacion().debug("Aplicando apariencias al grid");

    	// Row colours are applied first, then the dark header colours when esCabeceraOscura() is
    	// true.
    	aplicarGrid(tabla.getTabla());
    	
    	//si la cabecera es oscura le cambiamos el color
    	if(tabla.esCabeceraOscura() ) {
    		
    		String color = null;

    		//Cambiamos el color de la fuente de la cabecera
			color = "colorFuenteCabeceraOscura";
			tabla.getTabla().setHeaderForeground(RegistroColores.getColor(color));
			
			//Cambiamos el color del fondo de la cabecera
			color = "colorFondoCabeceraOscura";
			tabla.getTabla().setHeaderBackground(RegistroColores.getColor(color));			
    	}
    	
	}

    /*************************************************************************************************************************************
   * Funcion que aplica cambios de aspecto a un grid determinado
   * @param tabla GRId que se va a modificar de aspecto
   ************************************************************************************************************************************/
    
    public static void aplicarGrid(Table tabla){
	    

		int frecuencia 			= 4; //Por defecto
		boolean papelPijamaActivado = true;//Por defecto
		
		// GridData only works when the table's parent uses a GridLayout.
		tabla.setLayoutData(new GridData(GridData.FILL_BOTH));		
		
		//si se ha definido en BD
		if(Aplicacion.getInstante().getApariencia()!=null){
	    	frecuencia 				= Aplicacion.getInstante().getApariencia().getLineasFrecuencia();
	    	papelPijamaActivado 	= Aplicacion.getInstante().getApariencia().getActivacionLineasFrecuencia();	
		}
		
		TableItem[] tablaItems = tabla.getItems();
		for (int i = 0; i < tablaItems.length; i++) {
			aplicarColorFila(tablaItems[i],i, frecuencia, papelPijamaActivado);
		}
    }

    /*************************************************************************************************************************************
   * Funcion que aplica cambios de aspecto a una fila segun la apariencia configurada en la aplicacion
   * @param tableItem TableItem que se va a modificar de aspecto
   ************************************************************************************************************************************/
    public static void aplicarColorFila(TableItem tableItem, int numlinea){
    	int frecuencia 			= 4; //Por defecto
		boolean papelPijamaActivado = true;//Por defecto
		
		//si se ha definido en BD
		if(Aplicacion.getInstante().getApariencia()!=null){
	    	frecuencia 				= Aplicacion.getInstante().getApariencia().getLineasFrecuencia();
	    	papelPijamaActivado 	= Aplicacion.getInstante().getApariencia().getActivacionLineasFrecuencia();	
		}
	   
		aplicarColorFila(tableItem, numlinea, frecuencia, papelPijamaActivado);
    }
    
    public static void aplicarColorFila(TableItem tableItem, int numlinea, int iFrecuencia, boolean bPapelPijama){
	    if(bPapelPijama){
		    String color = null;
	    	// Rows are numbered from 1 here, so with frequency 4 the rows at indexes 3, 7, 11 are
	    	// highlighted. The frequency must not be 0 while striping is on, or the modulo throws.
	    	// With striping off, the background is not touched.
	    	if( (numlinea+1) % iFrecuencia == 0) {
	    		// Fila resaltada segun la frecuencia
	    		color = "fondoGridFilaResaltada";			
	    	}else{
	    		color = "fondoGridFilaNoResaltada";			
	    	}				
			
			tableItem.setBackground(RegistroColores.getColor(color));// Color especial	
	    }
    }
    /*************************************************************************************************************************************
   * Funcion que permite establecer un tipo de letra para un TreItem determinado
   * @param treeItem Treitem hacia el que se va a cambiar la fuente
   * @param font Fuente con la que se va a establecer el estilo
   ************************************************************************************************************************************/
    public static void setTreeItemFont(TreeItem treeItem, Font font) {
    	  TreeItem[] listaItem = treeItem.getItems();
    	  treeItem.setFont(font);
    	  for (int i = 0; i < listaItem.length; i++) {
    	   // Items with children get their font in the recursive call; leaves get it directly, so
    	   // every item is covered.
    	   if (listaItem[i].getItemCount() > 0) {
    		   // Se recorren recursivamente los hijos
    		   setTreeItemFont(listaItem[i], font);
    	   } else {
    		   listaItem[i].setFont(font);
    	   }
    	  }
    	 }
    
    /*************************************************************************************************************************************
   * Funcion que cambia la fuente de todos los elementos de un arbol
   * @param tree Arbol hacia el que se va a cambiar la fuente
   * @param font Fuente con la que se va a establecer el estilo
   ************************************************************************************************************************************/
    public static void setTreeFont(Tree tree, Font font) {
    	  TreeItem[] listaItem = tree.getItems();
    	  for (int i = 0; i < listaItem.length; i++) {
    		  setTreeItemFont(listaItem[i], font);
    	  }
    	 }
    
    /*************************************************************************************************************************************
   * Funcion que obtiene una estilo d fuente, con formato de letra negrita o cursiva dependiendo del parametro de entrada
    * @param strEstilo Cadena definitoria del estilo
   ************************************************************************************************************************************/
    public static int getEstiloLetra(String strEstilo){
    	int estilo = SWT.NONE;
     	// Matching is exact and case-sensitive; null throws, and any other value gives SWT.NONE.
     	if (strEstilo.equals("Negrita")){
    		estilo = SWT.BOLD;
    	}else if (strEstilo.equals("Cursiva")){
    		estilo = SWT.ITALIC;
    	}
		return estilo;	
    }
    
    /*************************************************************************************************************************************
   * Funcion que abre un explorador de archivos
    * @param shell Shell que contiene el explorador de archivos
   ************************************************************************************************************************************/

    public static String abrirExploradorArchivos(Shell shell ) {
    	return FuncionesGenericas.openFileDialog (shell, SWT.OPEN, null, null, null , null)[0];
    }

    /*************************************************************************************************************************************
   * Funcion que abre un explorador de directorios
    * @param shell Shell que contiene el explorador de directorios
   ************************************************************************************************************************************/

    public static String abrirExploradorDeDirectorios (Shell shell) {
    	return FuncionesGenericas.openDirectoryDialog (shell, SWT.OPEN, null, null)[0];    	
    }

    /*************************************************************************************************************************************
   * Funcion que aplica doble borde a un composite
    * @param composite Composite al que se le pinta el doble borde
    * @param margen Anchura del marge
   ************************************************************************************************************************************/

    public static void aplicarDobleBorde (final Composite composite, final int margen) {
      composite.addPaintListener(new PaintListener() {
        public void paintControl(PaintEvent e) {
          // The light outline is drawn one line width right of and below the dark one, which gives
          // the two-tone edge. Both are shifted 5 px left.
          Point posicion = new Point(0,0);
          posicion.x=margen/2;posicion.y=margen/3;
          Point tamano = new Point(0,0);
          tamano.x=composite.getBounds().width - margen/2;
          tamano.y=composite.getBounds().height - margen/2;
          int anchoLinea=1;
          int anchoEsquinas=10;

          e.gc.setLineWidth(anchoLinea);

          // The colours are created and disposed on every paint event.
          Color colorOscuro = new Color (Display.getCurrent(), 180, 180, 180);
          Color colorClaro = new Color (Display.getCurrent(), 255, 255, 255);

          e.gc.setForeground(colorClaro);
          e.gc.drawRoundRectangle(posicion.x+(anchoLinea)-5, posicion.y+(anchoLinea), tamano.x-2*anchoLinea, tamano.y-2*anchoLinea, anchoEsquinas, anchoEsquinas);
          e.gc.setForeground(colorOscuro);
          e.gc.drawRoundRectangle(posicion.x-5, posicion.y, tamano.x-2*anchoLinea, tamano.y-2*anchoLinea, anchoEsquinas, anchoEsquinas);

          colorOscuro.dispose();
          colorClaro.dispose();
        }
      }
      );
    }
    
    
    /*************************************************************************************************************************************
   * Funcion que aplica la imagen de escritorio
    * @param rutaImagen Path de la imagen que se aplicara
   ************************************************************************************************************************************/

	
	public static void aplicarImagenEscritorio(String rutaImagen){
		
		VentanaEscritorio escritorio = GestorPantallas.getInstance().getVentanaEscritorio();
		
		// A null or empty path restores the default background. The desktop window must already
		// exist.
		if(rutaImagen!=null && rutaImagen.length()!=0){
			escritorio.modificarImagenFondo(rutaImagen);
		}else{
			escritorio.fondoPorDefecto();
		}
	}
	
	 /*************************************************************************************************************************************
   * Funcion que restaura la imagen por defecto del escritorio
   ************************************************************************************************************************************/
	
	public static void restauraImagenEscritorio() {

		VentanaEscritorio escritorio = GestorPantallas.getInstance().getVentanaEscritorio();
		escritorio.fondoPorDefecto();
		
	}// Fin restauraImagenEscritorio
	
	
	/*************************************************************************************************************************************
   * Funcion que obtiene la cadena acotada al tamaño indicado
   * @param gc gcontext con fuente y medida determinadas
   * @param strTextoCompleto cadena definitoria
   * @param iAnchoArea ancho maximo al que se recorta el texto de entrada
   ************************************************************************************************************************************/
	public static String obtenerTextoAjustadoEnAncho(GC gc,String strTextoCompleto,int iAnchoArea){
		
		String strResultado = strTextoCompleto;
		
		Point dim = gc.stringExtent(strResultado);
		// Trims one character at a time from the end, with no ellipsis, measuring each step.
		// iAnchoArea must not be negative: an empty string cannot meet it, and substring then
		// throws.
		while(dim.x > iAnchoArea){
			strResultado = strResultado.substring(0, strResultado.length() - 1);
			dim = gc.stringExtent(strResultado);
		}
		
		return strResultado;
	}

	/**
	 * Writes the tree of controls and their disposed state to stderr. Only the direct children are
	 * counted here; the Control overload handles deeper levels.
	 */
	public static void analizaDispose(Shell shell) {
		
		Control[] hijos_ventana = null;
		
		if(shell!=null) {
			hijos_ventana = shell.getChildren(); 			
		}
		
		if(hijos_ventana!=null) {
			System.err.println("Shell. Num hijos: " + hijos_ventana.length);			
			for(int i=0; i<hijos_ventana.length; i++) {
				analizaDispose(hijos_ventana[i]);
			}
		}
		
	}
	
	public static void analizaDispose(Control control){
		
		if(control instanceof Composite) {
			
			Control[] hijos = ((Composite)control).getChildren();
			if(hijos!=null) {
				System.err.println("Composite. Num hijos: " + hijos.length);
				for(int i=0; i<hijos.length; i++) {
					analizaDispose(hijos[i]); 
				}
			}
			
		} else if(control instanceof Button) {
			System.err.println("\tButton: "+((Button)control).getText() + " -> isDispose? " + control.isDisposed());
		} else {
			System.err.println(" -> isDispose? " + control.isDisposed());
		}
		
	}
    
    /**
     * Adds each control's location to its parent's, up to the Shell, whose own location ends the
     * recursion. null or an object that is not a Control gives (0,0).
     */
    public static Point posicionAbsoluta(Object objeto) {
		
    	Point posicion = new Point(0, 0);	
		int x = 0;
		int y = 0;
		
		if(objeto!=null) {
			
			if(objeto instanceof Shell){
//				de shell recogemos su posicion
				posicion = ((Shell)objeto).getLocation();
			} else if(objeto instanceof Control) {
				x = ((Control)objeto).getLocation().x;
				y = ((Control)objeto).getLocation().y;

//				recogemos la posicion absoluta de un padre
				Point puntoPadre = posicionAbsoluta(((Control)objeto).getParent());
				
				posicion = new Point(puntoPadre.x+x, puntoPadre.y+y);
			}
			
		}
		
		return posicion;
	}
    
    
}
