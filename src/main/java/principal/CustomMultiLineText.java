/*
 * Wraps a multi-line, wrapping, scrollable StyledText with undo/redo and links it to the event
 * loop through Evento objects. A left click while another field has focus, a traversal with key
 * function 20, and certain keys that MapaTeclado reports as messages for this text all send a
 * focus event named after the control and its screen. Values sent to and received from the server
 * can be Base64 encoded; on encoding or decoding failure the exception message is used as the
 * text.
 */
package principal;

import constantes.ConstantesEventos;
import ralbeRio.UndoRedoImpl;

import garnorex.GestorPantallas;

import ralsaDex.FuncionesBase64;
import ralsaDex.FuncionesCadenas;
import ralsaDex.FuncionesRaton;

import java.io.IOException;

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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import teclado.MapaTeclado;

/**
 * Componente de texto multilínea.
 */
public class CustomMultiLineText extends ControlPropiedad {

	/* Variables de la clase. */
	private StyledText texto = null;	

	/**
	 * Listeners are kept in fields so each instance holds one of each.
	 */
	private MouseListener stMouseListener = null;
	private TraverseListener stTraverseListener = null;
	private VerifyKeyListener stVerifyKeyListener = null;	
	
	/**
	 * Constructor.
	 * 
	 * @param parent Control en el que se creará el componente.
	 */
	public CustomMultiLineText(Composite parent) {
		super();

		int tipo = SWT.MULTI;
		tipo |= SWT.BORDER;
		tipo |= SWT.H_SCROLL | SWT.V_SCROLL;
		tipo |= SWT.WRAP;
		
		texto = new StyledText(parent, tipo);		
		texto.setData(this);
		
		new UndoRedoImpl(texto);
		
		stMouseListener = new MouseAdapter() {
			/* Evento del ratón. */
			@Override
			public void mouseDown(MouseEvent e) {

				/* Botón izquierdo del ratón. */
				if (FuncionesRaton.botonRaton(e.button).equals("Mouse_Left")) {
					// Only sends the event when focus is elsewhere; the value sent is that of the
					// field currently holding focus, not this text.
					if (GestorPantallas.getInstance().getCampoConFoco() != texto) {
						lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO,
								nombre,
								MapaTeclado.getNombreFuncionKBD(22),
								FuncionesCadenas.convertirAMayusculas(
										GestorPantallas.getInstance().getValorCampoConFoco(),
										GestorPantallas.getInstance().getCampoConFoco()),
								true,
								((CustomShell) texto.getShell().getData() )
										.getNombrePantalla());
					}	
				}
			}
		};
		texto.addMouseListener(stMouseListener);
		
		
		stTraverseListener = new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				int funcionKBD = MapaTeclado.getFuncionKBD(e.keyCode, e.stateMask);
				if (funcionKBD == 20) {
					// Cancels the traversal so focus stays here until the event loop moves it.
					e.doit = false;
					lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO,
							nombre,
							MapaTeclado.getNombreFunAplicacion(e.keyCode, e.stateMask),
							getValorServidor64(),
							true,
							((CustomShell) texto.getShell().getData() )
									.getNombrePantalla());
				}
			}
		};
		texto.addTraverseListener(stTraverseListener);

		/*
		 Se añaden las teclas que deben consumirse para que no afectee
		 a otros componentes SWT.
		 */
		stVerifyKeyListener = new VerifyKeyListener() {
			@Override
			public void verifyKey(VerifyEvent event) {
				int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
				
				// These key functions are consumed so they do not reach the text or other
				// controls.
				if ((funcionKBD == 19)
						|| (funcionKBD == 0)
						|| (funcionKBD == 1)
						|| (funcionKBD == 20)) {
					event.doit = false;
				}
				
				int offset = texto.getCaretOffset();
				
				if(MapaTeclado.esMensajeEnStyledText(event.keyCode, event.stateMask, offset, texto)){
					
					// Key function 68 inserts a line break at the caret by rebuilding the whole
					// text; getText(start, end) is inclusive, so "abc" with caret 1 becomes
					// "a\nbc" and the caret moves to 2.
					if(funcionKBD == 68){					
						event.doit = false;						
						//poner salto en página
						if (offset == texto.getCharCount())
							texto.setText(texto.getText() + "\n");
						else if (offset == 0)
							texto.setText("\n" + texto.getText());
						else {							
							texto.setText(texto.getText(0, offset-1) + 
								"\n" + texto.getText(offset , texto.getCharCount()-1) );
						}
						
						texto.setCaretOffset(offset + 1);							
					}
					else if (!((funcionKBD == 18) ||
							(funcionKBD == 24) ||
							(funcionKBD == 25) ||
							(funcionKBD == 17))) {					
						lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO,
								nombre,
								MapaTeclado.getNombreFunAplicacion(event.keyCode, event.stateMask),
								getValorServidor64(),
								true,
								((CustomShell) texto.getShell().getData() )
										.getNombrePantalla());
					}
				}
			}
		};
		texto.addVerifyKeyListener(stVerifyKeyListener);
		
		texto.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				// Any change, including text set from the server, scrolls to show the last line.
				texto.setTopIndex(texto.getLineCount()-1);
			}
		});
	}

	/*
	 * Getters & Setters
	 */
	
	public Control getMultiLineText() {
		return texto;
	}
	
	/*
	 * Funciones de la clase
	 */
	private void lanzarEvento(int id, 
			String nombreCampo, 
			String tecla, 
			String valor, 
			boolean iniciarComunicacion, 
			String nombrePantalla) {
		
		Evento evento = new Evento();
		evento.setId(id);
		evento.setNombreCampo(nombreCampo);
		evento.setTecla(tecla);		
		if (valor != null) {
			evento.setValorCampo(valor);
		}
		
		if (nombrePantalla != null)
			evento.setNombrePantalla(nombrePantalla);
		
		evento.setIniciaBucleComunicacion(iniciarComunicacion);
		evento.lanzar();		
	}
	
	/**
	 * Asigación de foco al componente.
	 */
	public void asignarFoco() {
		// Raises the control above its siblings before taking focus.
		texto.moveAbove(null);
		texto.forceFocus();
		texto.setFocus();
	}
	
	public void introduceValorServidor(String strValor) {
		texto.setText(strValor);
	}
	
	public void introduceValorServidor64(String strValor) {
		
		String cadenaDecodificada = new String();		
		try {
			cadenaDecodificada = FuncionesBase64.decodificarStringBase64(strValor);
		} catch (IOException e) {		
			// A decoding failure puts the exception message in the field instead of the value.
			cadenaDecodificada = e.getMessage();
		}	
		this.texto.setText(cadenaDecodificada);
	}
	
	public String getValorServidor() {
		
		return texto.getText();
	}
	
	public String getValorServidor64() {
		
		String cadenaCodificada = new String();		
		try {
			cadenaCodificada = FuncionesBase64.codificarStringBase64(texto.getText());
		} catch (IOException e) {		
			cadenaCodificada = e.getMessage();
		}
		return cadenaCodificada;
	}
	
	
	/**
	 * Función que realiza el scroll del componente.
	 * @param scroll (int)
	 * @return void
	 */
	public void realizarScroll(int scroll) {
		
		// A positive value moves the view up, e.g. top pixel 50 with scroll 20 gives 30.
		texto.setTopPixel(texto.getTopPixel() - scroll);
	}	

	
}
