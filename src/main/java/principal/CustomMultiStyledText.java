/*
 * Wraps a bordered, wrapping multi-line StyledText with undo/redo support and turns mouse and
 * keyboard input on it into Evento objects. Each event carries the inherited nombre, a
 * key-function name, a value and the screen name read from the CustomShell stored on the enclosing
 * shell. A left click arriving from another focused field, a traversal mapped to function 20, and
 * message keys not handled locally all go through lanzarEvento. The server side writes the text
 * with introduceValorServidor and reads it with getValorServidor.
 */
package principal;

import ralbeRio.UndoRedoImpl;

import garnorex.GestorPantallas;

import ralsaDex.FuncionesCadenas;
import ralsaDex.FuncionesRaton;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import teclado.MapaTeclado;

public class CustomMultiStyledText extends ControlPropiedad
{
	private StyledText 			texto 					= null;
	
	private MouseListener 		stMouseListener			= null;
	private TraverseListener 	stTraverseListener		= null;
	private VerifyKeyListener 	stVerifyKeyListener		= null;
	
	public CustomMultiStyledText (Composite parent)
	{	         
		// Añade el objeto texto al área de la pantalla de aplicación
		texto = new StyledText (parent, SWT.BORDER | SWT.MULTI | SWT.WRAP);
		
		// Stores the wrapper on the widget so code holding only the StyledText can reach this
		// object.
		texto.setData(this);
		
		new UndoRedoImpl (texto);

		// Listener para foco elemento en la zona visual
		stMouseListener = new MouseAdapter () 
		{
			@Override
			public void mouseDown (MouseEvent e)
			{
				// Fires only for the left button while another field holds focus; the value sent
				// is the previously focused field's value after convertirAMayusculas, not this
				// field's text.
				if (((FuncionesRaton.botonRaton(e.button)).equals("Mouse_Left")) &&
						GestorPantallas.getInstance().getCampoConFoco() != texto)
					lanzarEvento (1, nombre, 
							MapaTeclado.getNombreFuncionKBD(22),
							FuncionesCadenas.convertirAMayusculas(GestorPantallas.getInstance().getValorCampoConFoco(),GestorPantallas.getInstance().getCampoConFoco()) , true,((CustomShell) texto.getShell().getData()).getNombrePantalla());
			}
		};
		
		texto.addMouseListener (stMouseListener);
	
		// Añade el listener para realizar acciones teclas funcionales
		stTraverseListener = new TraverseListener() 
		{
			public void keyTraversed(TraverseEvent e) 
			{
				int funcionKBD = MapaTeclado.getFuncionKBD (e.keyCode,e.stateMask);

				if (funcionKBD == 20) 
				{
					// Cancelling the traversal keeps focus here while the event reports the
					// current text.
					e.doit = false;
					lanzarEvento (1,nombre, MapaTeclado.getNombreFunAplicacion (e.keyCode,e.stateMask),texto.getText(), true,((CustomShell) texto.getShell().getData()).getNombrePantalla());
				}
			}
		};
		
		texto.addTraverseListener (stTraverseListener);
			
		stVerifyKeyListener = new VerifyKeyListener ()  
		{ 
			public void verifyKey (VerifyEvent event)  
			{
				int funcionKBD = MapaTeclado.getFuncionKBD (event.keyCode, event.stateMask);                       
	         
				// These codes are blocked before any further check, and the flag stays false even
				// if the method returns early below.
				if (funcionKBD == 19 || 
						(funcionKBD == 0) || 
						(funcionKBD == 1)|| 
						(funcionKBD == 20))
					event.doit = false;
				
			   // Captura funcionales de mensaje 
				int offset = texto.getCaretOffset ();

				if (!MapaTeclado.esMensajeEnStyledText (event.keyCode,event.stateMask,offset,texto))  
					return;

				// Control de funcionales de mensaje 
				// INTRO
				if (funcionKBD == 68)
				{
					event.doit = false;
										
					// The newline is inserted by rebuilding the text with the inclusive
					// getText(start,end): for "abc" with the caret at 1 this gives "a" + "\n" +
					// "bc", and the caret goes to 2.
					if (offset == texto.getCharCount ())
						texto.setText (texto.getText()+"\n");
					else if (offset == 0)
						texto.setText ("\n"+texto.getText());
					else 
					{
						texto.setText (texto.getText(0,offset-1)+"\n"+texto.getText(offset, texto.getCharCount()-1));
					}
					
					texto.setCaretOffset (offset + 1);
					
				}
				else if (funcionKBD == 18  || 
						funcionKBD == 24  || 
						funcionKBD == 25  || 
						funcionKBD == 17)
				{

					// Nada que procesar, se ha capturado la funcional pero no se quiere procesar del multiline
				}
				else	
				{
					// Any other message key is reported with the full text; this branch does not
					// itself cancel the key.
					lanzarEvento (1,nombre, MapaTeclado.getNombreFunAplicacion (event.keyCode,event.stateMask),texto.getText(), true, 
							((CustomShell) texto.getShell().getData()).getNombrePantalla());
				}                         
 		
			}
		}; 
		
		texto.addVerifyKeyListener  (stVerifyKeyListener);
	}

	public Control getMultiStyledText()
	{
		return texto;
	}
	
	/**
	 * A null valor or nombrePantalla leaves that setter uncalled; every caller here passes id 1
	 * and iniciarComunicacion true.
	 */
	private void lanzarEvento (int id,String nombreCampo, String tecla, String valor, boolean iniciarComunicacion, String nombrePantalla)
	{
		Evento evento = new Evento();
		evento.setId (id);
		evento.setNombreCampo (nombreCampo);
		evento.setTecla (tecla);

		if (valor!=null)
			evento.setValorCampo (valor);	
		
		if (nombrePantalla!=null)	
			evento.setNombrePantalla (nombrePantalla);
		
		evento.setIniciaBucleComunicacion (iniciarComunicacion);

		evento.lanzar (); 			
	}
	
	/**
	 * Raises the widget above its siblings, then requests focus both forcibly and normally.
	 */
	public void asignarFoco()
	{ 
		// Asignación de foco
		texto.moveAbove (null);
		texto.forceFocus();
		texto.setFocus(); 
	}

	public void introduceValorServidor (String strValor)
	{
		texto.setText (strValor);
	}

	public String getValorServidor ()
	{
		return texto.getText();  
	}
}
