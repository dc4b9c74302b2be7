package ralbeRio.tecladoTactil;

import constantes.ConstantesTecladoTactil;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import talreVex.RegistroImagenes;

/**
 * Ventana de alternativas de edicion para un caracter de un boton.
 */
class VentanaAlternativas {
	
	//Shell principal de la ventana flotante.
	private Shell shell_flotante;
	
	//Boton padre.
	private Button button_padre;
	
	//Tamanho en pixels del margen entre el borde de la ventana y los controles internos.
	private static final int I_MARGEN_SHELL_FLOTANTE = 5;

	/*
	 * Constructor.
	 */
	public VentanaAlternativas(Button button_padre) {
		super();
		this.button_padre = button_padre;
		
		//crea el shell principal de la ventana
		shell_flotante = new Shell(this.button_padre.getShell(), SWT.NO_TRIM);
		// NO_TRIM gives a bare popup with no title bar or border, so its size is exactly what is
		// set further down.
		shell_flotante.setBackground(shell_flotante.getDisplay().getSystemColor(SWT.COLOR_GRAY));
		// Lets the children, including the close label, draw over the shell's gray background
		// instead of their own.
		shell_flotante.setBackgroundMode(SWT.INHERIT_DEFAULT);
		
		//crea el ArrayList de alternativas de la tecla pulsada
		ArrayList<String> alAlternativas = ConstantesTecladoTactil.hmTeclaYAlternativas.get(
				button_padre.getText());
		
		// The lookup is null when the pressed key's text has no alternatives; then the window
		// shows only the close label.
		if (alAlternativas != null) {
			//layout de la ventana
			GridLayout gridlayout_layout = new GridLayout(alAlternativas.size(), true);
			gridlayout_layout.marginHeight = I_MARGEN_SHELL_FLOTANTE;
			gridlayout_layout.marginWidth = I_MARGEN_SHELL_FLOTANTE;
			shell_flotante.setLayout(gridlayout_layout);
			
			//crea los botones de alternativas
			for (int i = 0; i < alAlternativas.size(); i++) {
				Button button_alternativa = new Button(shell_flotante, SWT.PUSH);
				button_alternativa.setText(alAlternativas.get(i));
				// Text and data both hold the alternative, so the handler gets the chosen
				// character from the widget it receives.
				button_alternativa.setData(alAlternativas.get(i));
				button_alternativa.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
				button_alternativa.setFont(TecladoTactil.font_defecto);
				
				button_alternativa.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						TecladoTactil.seleccionBotonLetra((Button)event.widget);
						// Closing after the selection makes each popup a single choice.
						cerrar();
					}
				});
				
			}
		}
		
		//crea el boton / label de cancelar ventana.
		Label label_cerrar = new Label(shell_flotante, SWT.NONE);
		label_cerrar.setImage(RegistroImagenes.getImagen(
				"delete_teclado_tactil.png"));

		if (alAlternativas != null) {
			// The close label spans every column, so it sits alone on a second row, right-aligned.
			label_cerrar.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, true, 
					alAlternativas.size(), 1));
		}
		//agrega el listener para el label cerrar
		label_cerrar.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				cerrar();
			}
		});

		//add listeners so that the shell always stays on top of the parent shell.
		final Shell shell_padre = button_padre.getShell();
		final PaintListener paintListener = new PaintListener() {
			public void paintControl(PaintEvent e) {
				rePosicionar();
			}
		};
		final ControlListener controlListener = new ControlListener() {
			public void controlMoved(ControlEvent e) {
				rePosicionar();
			}
			
			public void controlResized(ControlEvent e) {
				rePosicionar();
			}
		};
		// Repaints, moves and resizes of the parent shell all reposition the popup so it stays
		// attached to its key.
		shell_padre.addPaintListener(paintListener);
		shell_padre.addControlListener(controlListener);
		//remove the parent shell listeners when this window is disposed.
		shell_flotante.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				// The parent may already be disposed when this popup goes, and removing listeners
				// from it then would fail.
				if (!shell_padre.isDisposed()) {
					shell_padre.removePaintListener(paintListener);
					shell_padre.removeControlListener(controlListener);
				}
			}
		});
		
		//calcula alto y ancho de la ventana
		int iAncho = 0;
		int iAlto = 0;
		if (alAlternativas != null) { 
			//tamanho del boton de cancelar + alto de cada boton
			iAlto = (2 * I_MARGEN_SHELL_FLOTANTE) + 2 * button_padre.getSize().y;
			iAncho = (2 * I_MARGEN_SHELL_FLOTANTE) + alAlternativas.size() * button_padre.getSize().x;
		} else {
			//solo el boton de cancelar
			iAlto = (2 * I_MARGEN_SHELL_FLOTANTE) + button_padre.getSize().y;
			iAncho = (2 * I_MARGEN_SHELL_FLOTANTE) + button_padre.getSize().x;
		}
		
		shell_flotante.setSize(iAncho, iAlto);
		// Must follow setSize, because the position is worked out from the popup's own bounds.
		rePosicionar();
		
		shell_flotante.open();

	}

	/**
	 * Reposiciona la ventana respecto de su boton padre.
	 */
	public void rePosicionar() {
		
		//posiciona la shell en la esquina del boton
		if (!shell_flotante.isDisposed() && !button_padre.isDisposed()) {

			// posicion del boton relativa a la pantalla
			Point posicionControl = button_padre.toDisplay(0-button_padre.getBorderWidth(), 
					0-button_padre.getBorderWidth());

			//alinea la esquina inferior derecha de la ventana con la esquina superior
			//derecha del boton.
			
			int iAnchoBoton = button_padre.getBounds().width;
			// Right edges line up and the popup's bottom touches the key's top. Example: key at
			// x=100 with width 40 and a popup 130 wide gives posX = 10.
			int posX = posicionControl.x + iAnchoBoton - shell_flotante.getBounds().width;
			int posY = posicionControl.y - shell_flotante.getBounds().height;

			shell_flotante.setLocation(posX, posY);
		}

		//devuelve el foco a la ventana padre.
		TecladoTactil.retornarFocoAPadre();
	}

	/**
	 * Cierra la ventana.
	 */
	public void cerrar() {
		// Guards a second call, for example when a selection has already closed the popup. Closing
		// disposes the shell by default, which removes the parent listeners.
		if (!shell_flotante.isDisposed()) {
			shell_flotante.close();
		}
		//devuelve el foco a la ventana padre.
		TecladoTactil.retornarFocoAPadre();
	}

}
