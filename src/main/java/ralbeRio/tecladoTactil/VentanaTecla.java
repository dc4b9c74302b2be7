package ralbeRio.tecladoTactil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Ventana de ampliacion de un caracter/boton pulsado en el teclado virtual.
 */
class VentanaTecla {

	//Shell principal de la ventana flotante.
	private Shell shell_flotante;

	//Display en donde se crea la shell flotante.
	private Display display;
		
	//Boton padre.
	private Button button_padre;
	
	//Tamanho en pixels del margen entre el borde de la ventana y el boton interno.
	private static final int I_MARGEN_SHELL_FLOTANTE = 5;

	/*
	 * Constructor.
	 */
	public VentanaTecla(Button button_padre) {
		super();
		this.button_padre = button_padre;
		
		//crea el shell principal de la ventana
		shell_flotante = new Shell(this.button_padre.getShell(), SWT.NO_TRIM);
		display = shell_flotante.getDisplay();
		shell_flotante.setBackground(display.getSystemColor(SWT.COLOR_GRAY));

		//layout de la ventana
		GridLayout gridlayout_layout = new GridLayout(1, true);
		gridlayout_layout.marginHeight = I_MARGEN_SHELL_FLOTANTE;
		gridlayout_layout.marginWidth = I_MARGEN_SHELL_FLOTANTE;
		shell_flotante.setLayout(gridlayout_layout);
		
		//boton hijo
		Button button_tecla = new Button(shell_flotante, SWT.PUSH);
		button_tecla.setText(this.button_padre.getText());
		// The enlarged copy repeats the parent key's text and data. It has no selection listener,
		// so it only displays the key.
		button_tecla.setData(this.button_padre.getData());
		button_tecla.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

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
		// The parent shell's repaint, move and resize events keep the popup positioned over its
		// key.
		shell_padre.addPaintListener(paintListener);
		shell_padre.addControlListener(controlListener);
		//remove the parent shell listeners when this window is disposed.
		shell_flotante.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				// The parent may already be disposed, and removing listeners from it then would
				// fail.
				if (!shell_padre.isDisposed()) {
					shell_padre.removePaintListener(paintListener);
					shell_padre.removeControlListener(controlListener);
				}
			}
		});
		
		//set the size of the flyover window.
		shell_flotante.setSize(button_padre.getSize().x + 2*I_MARGEN_SHELL_FLOTANTE, 
				button_padre.getSize().y + 2*I_MARGEN_SHELL_FLOTANTE);
		
		//reposition window above the parent button
		rePosicionar();
		
		//open this window
		shell_flotante.open();
	}

	/**
	 * Reposiciona la ventana respecto de su boton padre.
	 */
	public void rePosicionar() {
		
		//reposition the flyover window.
		if (!shell_flotante.isDisposed() && !button_padre.isDisposed()) {

			// posicion del boton relativa a la pantalla
			Point posicionControl = button_padre.toDisplay(0-button_padre.getBorderWidth(), 
					0-button_padre.getBorderWidth());
			
			//alinea la esquina inferior derecha de la ventana con la esquina superior
			//derecha del boton.
			
			int iAnchoBoton = button_padre.getBounds().width;
			// Aligns the right edges and puts the popup's bottom on the key's top. The popup is
			// one margin wider than the key on each side, so it reaches 2 margins to the key's
			// left.
			int posX = posicionControl.x + iAnchoBoton - shell_flotante.getBounds().width;
			int posY = posicionControl.y - shell_flotante.getBounds().height;

			shell_flotante.setLocation(posX, posY);
		}
	}

	/**
	 * Cierra la ventana.
	 */
	public void cerrar() {
		// Skips closing when the popup is already disposed, so cerrar can be called more than
		// once.
		if (!shell_flotante.isDisposed()) {
			//dispose shell and all its children.
			shell_flotante.close();
		}
	}

}
