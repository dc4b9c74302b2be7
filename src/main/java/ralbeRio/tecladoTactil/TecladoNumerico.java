/*
 * Provides an on-screen numeric keypad that types into whichever control last had focus in a given
 * shell. The constructor walks the shell's widget tree and adds a FocusIn listener to every
 * control outside keypad instances, and each such listener records the focused widget in a shared
 * field. Pressing a keypad button reads the SWT key code stored in the button's data, builds a
 * KeyDown event with the matching character, sends it to the recorded widget and gives focus back
 * to it. Controls added to the shell later are tracked only after refrescarFiltroVentanaPadre, and
 * dispose removes the listeners and frees the font and image this class creates.
 */
package ralbeRio.tecladoTactil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * Teclado virtual numérico.
 */
public class TecladoNumerico extends Composite {

	private Button btBloqNum = null;
	private Button btIntro = null;
	private Button btPunto = null;
	private Button btDividir = null;
	private Button btMultplicar = null;
	private Button btRestar = null;
	private Button btSumar = null;
	private Button btCero = null;
	private Button btUno = null;
	private Button btDos = null;
	private Button btTres = null;
	private Button btCuatro = null;
	private Button btCinco = null;
	private Button btSeis = null;
	private Button btSiete = null;
	private Button btOcho = null;
	private Button btNueve = null;
	
	private static final int DIM_BOTON = 50;	
	private static final int MARGEN = 5;
	private static final int SEPARACION_BOTONES = 3;
	
	private Shell ventanaPadre = null;
	/**
	 * Last widget outside any keypad to receive FocusIn, written by FiltroTecladoNumerico and read
	 * by eventoSeleccion; it is null until the first such focus change and may point to a disposed
	 * widget, which the handler checks.
	 */
	protected Widget controlConFocoEnPadre = null;
	
	private Font fuentePorDefecto = null;
	
	/**
	 * Recognised by its type in aniadirFiltro and eliminarFiltro, so tracking listeners can be
	 * found again among a widget's FocusIn listeners without keeping references to them.
	 */
	class FiltroTecladoNumerico implements Listener {
		public void handleEvent(Event e) {
			controlConFocoEnPadre = e.widget;
		}
	}
		
	/**
	 * Shared by all key buttons: each button's data supplies the key code, so one handler serves
	 * the whole pad.
	 */
	private SelectionAdapter eventoSeleccion = new SelectionAdapter() {	  
		public void widgetSelected(SelectionEvent e) {
			if (controlConFocoEnPadre != null && !controlConFocoEnPadre.isDisposed()) {
				// For example, the 7 button holds SWT.KEYPAD_7, giving keyCode KEYPAD_7 and
				// character '7'; a button without data sends nothing but still restores focus.
				Integer teclaPulsada = (Integer)e.widget.getData();
				if (teclaPulsada != null) {
					Event eve = new Event ();
					eve.keyCode = teclaPulsada;
					eve.character = getCaracter(teclaPulsada);
					// The event goes synchronously to the listeners registered for KeyDown on that
					// widget.
					controlConFocoEnPadre.notifyListeners(SWT.KeyDown, eve);
				}
				// Clicking a keypad button moves focus onto it, so focus is forced back to keep
				// the target active for the next press; keypad buttons carry no tracking listener,
				// so the recorded target is not overwritten.
				if (controlConFocoEnPadre instanceof Control)
					((Control)controlConFocoEnPadre).forceFocus();
			} else {
				// With no live target, the shell takes focus so the pressed keypad button does not
				// keep it.
				ventanaPadre.forceFocus();
			}
	    }
	};
	
	/**
	 * Constructor de la clase teclado virtual numérico.
	 * 
	 * @param contenedorControl contenedor de control hijo del padre.
	 * @param ventanaPadre ventana padre en donde se encuentra el teclado virtual.
	 * @param style estilos asociados al control.
	 */
	public TecladoNumerico(Composite contenedorControl, Shell ventanaPadre, int style) {
		super(contenedorControl, style);
		this.ventanaPadre = ventanaPadre;
		// Created here and disposed in dispose, unlike fonts passed to cambiarFuenteBotones, which
		// stay with the caller.
		this.fuentePorDefecto = new Font(Display.getCurrent(), "Helvetica", 9, SWT.NORMAL);
		// Only controls already in the shell get tracked here; the instanceof check keeps this
		// keypad's own buttons out even after they are created.
		aniadirFiltro(ventanaPadre);
		this.setLocation(0, 0);
		// Four equal columns; buttons fill cells in creation order, so the order in crearBotones
		// sets the key layout.
		GridLayout layout = new GridLayout(4, true);
		layout.marginHeight = MARGEN;
		layout.marginWidth = MARGEN;
		layout.horizontalSpacing = SEPARACION_BOTONES;
		layout.verticalSpacing = SEPARACION_BOTONES;
		this.setLayout(layout);
		
		crearBotones(fuentePorDefecto);
	}

	/**
	 * Builds the grid row by row: Bloq num, /, *, -; then 7, 8, 9 and + spanning two rows; then 4,
	 * 5, 6; then 1, 2, 3 and Intro spanning two rows; finally 0 spanning two columns and the
	 * point. The row spans of + and Intro fill the fourth column of the next row, so those rows
	 * take only three new buttons.
	 */
	private void crearBotones(Font fuente) {
		
		btBloqNum = new Button(this, SWT.PUSH);
		String texto = "Bloq\nnum";
		btBloqNum.setImage(textoBotonEnImagen(texto, fuente));
		btBloqNum.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// Disabled and given no data or listener, so it never sends a key.
		btBloqNum.setEnabled(false);
		
		btDividir = new Button(this, SWT.PUSH);
		btDividir.setFont(fuente);
		btDividir.setText("/");
		btDividir.setData(SWT.KEYPAD_DIVIDE);
		btDividir.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		btDividir.addSelectionListener(eventoSeleccion);
		
		btMultplicar = new Button(this, SWT.PUSH);
		btMultplicar.setFont(fuente);
		btMultplicar.setText("*");
		btMultplicar.setData(SWT.KEYPAD_MULTIPLY);
		btMultplicar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		btMultplicar.addSelectionListener(eventoSeleccion);
		
		btRestar = new Button(this, SWT.PUSH);
		btRestar.setFont(fuente);
		btRestar.setText("-");
		btRestar.setData(SWT.KEYPAD_SUBTRACT);
		btRestar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		btRestar.addSelectionListener(eventoSeleccion);
		
		btSiete = new Button(this, SWT.PUSH);
		btSiete.setFont(fuente);
		btSiete.setText("7");
		btSiete.setData(SWT.KEYPAD_7);
		btSiete.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		btSiete.addSelectionListener(eventoSeleccion);
		
		btOcho = new Button(this, SWT.PUSH);
		btOcho.setFont(fuente);
		btOcho.setText("8");
		btOcho.setData(SWT.KEYPAD_8);
		btOcho.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		btOcho.addSelectionListener(eventoSeleccion);
		
		btNueve = new Button(this, SWT.PUSH);
		btNueve.setFont(fuente);
		btNueve.setText("9");
		btNueve.setData(SWT.KEYPAD_9);
		btNueve.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		btNueve.addSelectionListener(eventoSeleccion);
		
		btSumar = new Button(this, SWT.PUSH);
		btSumar.setFont(fuente);
		btSumar.setText("+");
		btSumar.setData(SWT.KEYPAD_ADD);
		btSumar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2));
		btSumar.addSelectionListener(eventoSeleccion);
		
		btCuatro = new Button(this, SWT.PUSH);
		btCuatro.setFont(fuente);
		btCuatro.setText("4");
		btCuatro.setData(SWT.KEYPAD_4);
		btCuatro.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		btCuatro.addSelectionListener(eventoSeleccion);
		
		btCinco = new Button(this, SWT.PUSH);
		btCinco.setFont(fuente);
		btCinco.setText("5");
		btCinco.setData(SWT.KEYPAD_5);
		btCinco.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		btCinco.addSelectionListener(eventoSeleccion);
		
		btSeis = new Button(this, SWT.PUSH);
		btSeis.setFont(fuente);
		btSeis.setText("6");
		btSeis.setData(SWT.KEYPAD_6);
		btSeis.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		btSeis.addSelectionListener(eventoSeleccion);
		
		btUno = new Button(this, SWT.PUSH);
		btUno.setFont(fuente);
		btUno.setText("1");
		btUno.setData(SWT.KEYPAD_1);
		btUno.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		btUno.addSelectionListener(eventoSeleccion);
		
		btDos= new Button(this, SWT.PUSH);
		btDos.setFont(fuente);
		btDos.setText("2");
		btDos.setData(SWT.KEYPAD_2);
		btDos.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		btDos.addSelectionListener(eventoSeleccion);
		
		btTres = new Button(this, SWT.PUSH);
		btTres.setFont(fuente);
		btTres.setText("3");
		btTres.setData(SWT.KEYPAD_3);
		btTres.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		btTres.addSelectionListener(eventoSeleccion);
		
		btIntro = new Button(this, SWT.PUSH);
		btIntro.setFont(fuente);
		btIntro.setText("Intro");
		btIntro.setData(SWT.KEYPAD_CR);
		btIntro.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2));
		btIntro.addSelectionListener(eventoSeleccion);
		
		btCero = new Button(this, SWT.PUSH);
		btCero.setFont(fuente);
		btCero.setText("0");
		btCero.setData(SWT.KEYPAD_0);
		btCero.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		btCero.addSelectionListener(eventoSeleccion);
		
		btPunto = new Button(this, SWT.PUSH);
		btPunto.setFont(fuente);
		btPunto.setText(".");
		btPunto.setData(SWT.KEYPAD_DECIMAL);
		btPunto.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		btPunto.addSelectionListener(eventoSeleccion);
	}
	
	/**
	 * Measures with a temporary GC on the display, disposed before returning; DRAW_DELIMITER makes
	 * the newline break the line, so the height covers both lines of the Bloq num label.
	 */
	private Point dimensionesTexto(String texto, Font fuente) {
		GC gc = new GC(Display.getCurrent());
		gc.setFont(fuente);
		Point dimTexto = gc.textExtent(texto, SWT.DRAW_DELIMITER);
		gc.dispose();
		
		return dimTexto;
	}
	
	/**
	 * Returns a new image that the caller must dispose; dispose does this for the Bloq num image.
	 */
	private Image textoBotonEnImagen(String texto, Font fuente) {
	    Point dimTexto = dimensionesTexto(texto, fuente);
	    Color white = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
	    Color black = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
	    PaletteData palette = new PaletteData (new RGB[]{white.getRGB(), black.getRGB()});
	    // One bit per pixel, with index 0 white and 1 black, padded by 3 pixels each way: a 30 by
	    // 28 text extent gives a 33 by 31 image.
	    ImageData sourceData = new ImageData(dimTexto.x+3, dimTexto.y+3, 1, palette);
	    // Marks white as transparent so only the drawn glyphs show over the button face.
	    sourceData.transparentPixel = 0;
	    Image image = new Image(Display.getCurrent(), sourceData);
	    GC gc = new GC(image);
	    // The true flag draws with a transparent background, leaving untouched pixels at index 0.
	    gc.drawText(texto, 0, 0, true);
	    gc.dispose();
	    
	    return image;
	}
	
	/**
	 * Gives the character for each keypad code set in crearBotones; Intro maps to a carriage
	 * return and any other code to 0. The switch unboxes tecla, so it must not be null, and the
	 * handler checks this before calling.
	 */
	private char getCaracter(Integer tecla) {
		
		char caracter = 0;
		
		switch (tecla) {
			case SWT.KEYPAD_DIVIDE:
				caracter = '/';
				break;
			case SWT.KEYPAD_MULTIPLY:
				caracter = '*';
				break;
			case SWT.KEYPAD_SUBTRACT:
				caracter = '-';
				break;
			case SWT.KEYPAD_7:
				caracter = '7';
				break;
			case SWT.KEYPAD_8:
				caracter = '8';
				break;
			case SWT.KEYPAD_9:
				caracter = '9';
				break;
			case SWT.KEYPAD_ADD:
				caracter = '+';
				break;
			case SWT.KEYPAD_4:
				caracter = '4';
				break;
			case SWT.KEYPAD_5:
				caracter = '5';
				break;
			case SWT.KEYPAD_6:
				caracter = '6';
				break;
			case SWT.KEYPAD_1:
				caracter = '1';
				break;
			case SWT.KEYPAD_2:
				caracter = '2';
				break;
			case SWT.KEYPAD_3:
				caracter = '3';
				break;
			case SWT.KEYPAD_CR:
				caracter = '\r';
				break;
			case SWT.KEYPAD_0:
				caracter = '0';
				break;
			case SWT.KEYPAD_DECIMAL:
				caracter = '.';
				break;
			default:
				caracter = 0;
		}
		
		return caracter;
	}
	
	/**
	 * Recurses depth first through the descendants of control, but not control itself, skipping
	 * any keypad and its subtree. The type check over existing FocusIn listeners keeps each widget
	 * to one tracking listener, so calling this again, as refrescarFiltroVentanaPadre does, adds
	 * listeners only to new controls.
	 */
	private void aniadirFiltro(Composite control) {
		Control[] hijos = control.getChildren();

		for(int i = 0; i < hijos.length; i++) {
			if ( !(hijos[i] instanceof TecladoNumerico) ) {
				boolean asignado = false;
				Listener[] listenersAsignados = hijos[i].getListeners(SWT.FocusIn);
				for (int indice = 0; indice < listenersAsignados.length && !asignado; indice++) {
					if (listenersAsignados[indice] instanceof FiltroTecladoNumerico)
						asignado = true;
				}
				
				if (!asignado)
					hijos[i].addListener(SWT.FocusIn, new FiltroTecladoNumerico());
				if (hijos[i] instanceof Composite) {
					aniadirFiltro((Composite)hijos[i]);
				}
			}
		}
	}
	
	/**
	 * Walks the same tree as aniadirFiltro and removes every listener of the tracking type it
	 * finds.
	 */
	private void eliminarFiltro(Composite control) {
		Control[] hijos = control.getChildren();
		
		for(int i = 0; i < hijos.length; i++) {
			if ( !(hijos[i] instanceof TecladoNumerico) ) {
				// los listeners se comparan por identidad: hay que quitar las instancias asignadas
				Listener[] listenersAsignados = hijos[i].getListeners(SWT.FocusIn);
				for (int indice = 0; indice < listenersAsignados.length; indice++) {
					if (listenersAsignados[indice] instanceof FiltroTecladoNumerico)
						hijos[i].removeListener(SWT.FocusIn, listenersAsignados[indice]);
				}
				if (hijos[i] instanceof Composite) {
					eliminarFiltro((Composite)hijos[i]);
				}
			}
		}
	}
	
	/**
	 * Refresca el filtro de focos en los widgets de la ventana padre.
	 * 
	 */
	public void refrescarFiltroVentanaPadre() {
		// Needed after controls are added to the parent window once the keypad exists; main does
		// this for the field and button created after it.
		aniadirFiltro(this.ventanaPadre);
	}
	
	/**
	 * Cambia el tipo de la fuente de los botones.
	 * 
	 * @param nuevaFuente nueva fuente.
	 */
	public void cambiarFuenteBotones(Font nuevaFuente) {
		// The Bloq num button shows the image drawn at construction, so a new font does not change
		// that label.
		btBloqNum.setFont(nuevaFuente);
		btIntro.setFont(nuevaFuente);
		btPunto.setFont(nuevaFuente);
		btDividir.setFont(nuevaFuente);
		btMultplicar.setFont(nuevaFuente);
		btRestar.setFont(nuevaFuente);
		btSumar.setFont(nuevaFuente);
		btCero.setFont(nuevaFuente);
		btUno.setFont(nuevaFuente);
		btDos.setFont(nuevaFuente);
		btTres.setFont(nuevaFuente);
		btCuatro.setFont(nuevaFuente);
		btCinco.setFont(nuevaFuente);
		btSeis.setFont(nuevaFuente);
		btSiete.setFont(nuevaFuente);
		btOcho.setFont(nuevaFuente);
		btNueve.setFont(nuevaFuente);
	}
	
	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// Reports a fixed 250 by 250 size whatever the hints, so packing the parent always gives
		// the keypad that size.
		return new Point(250, 250);
	}
	
    @Override
    public void dispose() {
    	
    	// The image is freed while the button still exists, before super.dispose destroys the
    	// children; if the button is already disposed, the image is not freed here.
    	if (btBloqNum != null && !btBloqNum.isDisposed())
    		btBloqNum.getImage().dispose();
    	
    	fuentePorDefecto.dispose();
    	
    	// Removes tracking listeners from the parent window's tree so they no longer write into
    	// this disposed keypad.
    	eliminarFiltro(ventanaPadre);
    	
    	super.dispose();
    }
	
	/**
	 * Demo window: two text fields, the keypad, a third field and a button, then the event loop
	 * runs until the shell closes.
	 */
	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setLayout(new GridLayout(1, true));
		shell.setBackground(display.getSystemColor(SWT.COLOR_CYAN));

		StyledText texto1 = new StyledText(shell, SWT.BORDER);
		texto1.setLayoutData(new GridData (SWT.FILL,SWT.CENTER ,true, true));
		texto1.setText("casa");
		texto1.setFocus();
		
		StyledText texto2 = new StyledText(shell, SWT.BORDER);
		texto2.setLayoutData(new GridData (SWT.FILL,SWT.FILL ,true, true));
		texto2.setText("perro");
		
		TecladoNumerico tc = new TecladoNumerico(shell, shell, SWT.BORDER);
		tc.setLayoutData(new GridData (SWT.FILL,SWT.FILL ,true, true));
		
		StyledText texto3 = new StyledText(shell, SWT.BORDER);
		texto3.setLayoutData(new GridData (SWT.FILL,SWT.CENTER ,true, true));
		
		Button boton = new Button(shell, SWT.PUSH);
		boton.setText("boton");
		
		// Adds tracking to texto3 and boton, which were created after the keypad's constructor
		// ran.
		tc.refrescarFiltroVentanaPadre();

		shell.pack();
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
		display.dispose();
	}
}
