/*
 * Wraps an SWT Button so that both clicks and accepted key presses become an
 * EVENTO_SELECCIONAR_BOTON event, and draws highlight effects around it. The constructor stores
 * the wrapper as the button's data, and mensajeSeleccionBoton reads it back to fill in the field
 * name or number. A hidden overlay composite on the shell is shown by ponSombreadoPosterior and
 * hidden by quitaSombreadoPosterior. setLetraEjecutora builds a mnemonic text that the button's
 * paint listener draws centred over the button.
 */
package principal;

import constantes.ConstantesEventos;
import ralsaDex.FuncionesCadenas;

import garleLia.InformacionSistema;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import talreVex.RegistroImagenes;

import teclado.MapaTeclado;

import variables.ParametrosOpciones;
import variables.VariablesGlobales;

public class CustomButton extends ControlPropiedad {

	private Button 	 boton;
	/**
	 * Owned by this object: recreated on every Mac highlight, disposed before each replacement and
	 * again in finalize.
	 */
	private Image    imagenDetrasBoton;
	private String   strLetraEjecutora = null;
	private Composite cajaSeleccion;
	/**
	 * Set by ponSombreadoPosterior and cleared by quitaSombreadoPosterior; the overlay paints its
	 * arrow only while this is true and the button is a check.
	 */
	private Boolean  dibujarSenal = false;
	/**
	 * Stays null until setLetraEjecutora finds the letter in the text; while it is null the paint
	 * listener draws nothing extra.
	 */
	private String   strTextoBotonMnemonic;

	public CustomButton(Composite parent, int style) {

		this.boton = new Button(parent,style);
		// Lets mensajeSeleccionBoton get the wrapper back from the plain Button.
		this.boton.setData(this);
		// Caja de seleccion para pintar efectos especiales al seleccionar el objeto
		this.cajaSeleccion = new Composite(getBoton().getShell(), SWT.NONE);
		// The overlay belongs to the shell, not to the button's parent, and stays hidden until a
		// highlight is requested.
		this.cajaSeleccion.setVisible(false);
		cajaSeleccion.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				// Si seleccionado...
				if (dibujarSenal && (boton.getStyle() & SWT.CHECK) != 0) {

					e.gc.drawImage(RegistroImagenes.getImagen("flecha"),0,0);

				}
			}
		});
		this.boton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				mensajeSeleccionBoton(0);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				mensajeSeleccionBoton(0);
			}
		});

		this.boton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Cancelling the default key handling leaves procesaMensaje as the only reaction,
				// so a key cannot fire the event twice.
				e.doit=false;
				procesaMensaje(e.keyCode,e.stateMask);
			}
		});

		boton.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent event) {

				if (strTextoBotonMnemonic != null) {

					// The '&' is removed before measuring, so the marker does not widen the text;
					// a 100x30 button with 60x14 text draws at (20,8).
					Point dim = event.gc.stringExtent(strTextoBotonMnemonic.replaceFirst("&",""));
					Rectangle botonDim = boton.getBounds();

					int h = botonDim.width  - dim.x;
					int v = botonDim.height - dim.y;

					// Dibujar mnemonic
					int iPosX = h / 2;
					int iPosY = v / 2;

					event.gc.drawText(strTextoBotonMnemonic, iPosX, iPosY, SWT.DRAW_MNEMONIC | SWT.DRAW_TRANSPARENT);

				}

			}
		});

	}

	/**
	 * Procesa el pulsado de una tecla, determinando si es valida y lanza los comandos correspondientes
	 */
	public void procesaMensaje(int keyCode, int stateMask)
	{
		// The key and its modifiers are mapped to a function name, then to a numeric function
		// code.
		String nombreFuncionKBD = MapaTeclado.getNombreFunAplicacion(keyCode,stateMask);
		int funcionKBD = MapaTeclado.getFuncionKBDDesdeNombre(nombreFuncionKBD);

		// On Mac and Linux the space key (code 32) is forced to function 0, the same code a mouse
		// click sends.
		if ( (InformacionSistema.esSOMac() || InformacionSistema.esSOLinux()) && keyCode == 32) {

			funcionKBD = 0;
			keyCode = 13;
			stateMask = 0;

		}

		// Restringir las funciones aplicables
		if (funcionKBD==18 || funcionKBD==24 || funcionKBD==25 || funcionKBD==17 || funcionKBD==3 || funcionKBD==0 || funcionKBD==1) {

			Button boton = getBoton();

			if ((boton.getStyle() & SWT.CHECK) != 0 && funcionKBD==0) {

				mensajeSeleccionBoton(funcionKBD);

			} else mensajeSeleccionBoton(funcionKBD);

			return;

		}
	}

	/**
	 * Crea el evento correspondiente a una pulsacion o seleccion (ESPACIO o ENTER) sobre un boton
	 *
	 */
	public void mensajeSeleccionBoton(int iCodigoFuncionKBD) {

		Button boton = getBoton();
		// The cast depends on the setData(this) done in the constructor.
		CustomButton customButton = (CustomButton)boton.getData();

		Evento evento = new Evento();

		evento.setId(ConstantesEventos.EVENTO_SELECCIONAR_BOTON);
		// Expects the shell's data to be a CustomShell holding the screen name.
		evento.setNombrePantalla(((CustomShell)boton.getShell().getData()).getNombrePantalla());
		evento.setIniciaBucleComunicacion(true);
		evento.setTecla(MapaTeclado.getNombreFuncionKBD(iCodigoFuncionKBD));
		// With a positive protocol the field is identified by name; otherwise it is identified by
		// number.
		if (VariablesGlobales.getProtocom() > 0)

			evento.setNombreCampo(customButton.getNombre());

		else

			evento.setNumeroCampo(customButton.getNumero());

		// Si el boton lleva un check...
		if ((boton.getStyle() & SWT.CHECK)==SWT.CHECK) {

			// The check state is sent as "true" or "false", either as the field value or as the
			// check status, depending on the protocol.
			if (VariablesGlobales.getProtocom() > 0)

				evento.setValorCampo(String.valueOf(boton.getSelection()));

			else

				evento.setCheckStatus(""+boton.getSelection());

		}

		evento.lanzar();
	}

	public Button getBoton() {
		return this.boton;
	}

	public void setBoton(Button boton) {
		this.boton = boton;
	}

	public void ponSombreadoPosterior() {
		dibujarSenal = true;
		// Si el boton lleva un check
		if ((boton.getStyle() & SWT.CHECK) != 0) {

			// Ponemos el tamaño de la caja como en la imagen
			int anchoImagen = RegistroImagenes.getImagen("flecha").getBounds().width;
			int altoImagen  = RegistroImagenes.getImagen("flecha").getBounds().height;
			Point tamanoCaja= new Point(anchoImagen,altoImagen);
			cajaSeleccion.setSize(tamanoCaja);
			//Ponemos la caja de selección junto al check y centrada verticalmente
			Point tamanoCheck= getBoton().getSize();
			Point posicionCheck= getBoton().getLocation();
			Point posicionCaja=  new Point(0,0);
			// The box sits half the check's height plus 5 to the right and is centred vertically:
			// a check 20 high at (10,40) with a 16x12 arrow gives (25,43).
			posicionCaja.x=posicionCheck.x +tamanoCheck.y/2+5;
			posicionCaja.y=(tamanoCheck.y/2 + posicionCheck.y)-tamanoCaja.y/2 -1;
			// Si viene del TABFOLDER
			if (boton.getShell().getData("TABFOLDER")!=null) {
				// Widgets inside a tab folder need an extra offset that is set by
				// ParametrosOpciones.
				posicionCaja.x+=(ParametrosOpciones.I_AJUSTE_TAB_FOLDER -3);
				posicionCaja.y+=(4*ParametrosOpciones.I_AJUSTE_TAB_FOLDER +3);
			}
			if (InformacionSistema.esSOMac()) {
				posicionCaja.x=posicionCaja.x+3;
			}else if(InformacionSistema.esSOLinux()){
				posicionCaja.x=posicionCaja.x+3;
			}
			cajaSeleccion.setLocation(posicionCaja);

			// Mostramos la caja y la ponemos encima del todo
			cajaSeleccion.setVisible(true);

			// Passing null puts the overlay above all its siblings, so the arrow is not hidden.
			cajaSeleccion.moveAbove(null);

		} else {

			if (InformacionSistema.esSOMac()) {

				// Caja de selección 4 unidades mas grande que el botón y con fondo de imagen
				int bordeY = 2;
				int bordeX = 2;
				// With a 2-unit border on each side, a 100x30 button gets a 104x34 box placed at
				// (x-2, y-2).
				Point tamanoCaja = getBoton().getSize();
				tamanoCaja.x+=(bordeX*2);
				tamanoCaja.y+=(bordeY*2);

				Point posicionCaja=  getBoton().getLocation();
				posicionCaja.x=posicionCaja.x - bordeX;
				posicionCaja.y=posicionCaja.y - bordeY;
				cajaSeleccion.setSize(tamanoCaja);
				cajaSeleccion.setLocation(posicionCaja);

				// The previous image is disposed before it is replaced, so repeated highlights do
				// not pile up native images.
				if (imagenDetrasBoton != null) imagenDetrasBoton.dispose();

				imagenDetrasBoton = new Image(Display.getCurrent(), RegistroImagenes.getImagen("botonMac").getImageData().scaledTo(tamanoCaja.x, tamanoCaja.y));

				cajaSeleccion.setBackgroundImage(imagenDetrasBoton);

				cajaSeleccion.setVisible(true);

				// Keeping the box below the button makes the scaled image show as a frame around
				// it.
				cajaSeleccion.moveBelow(getBoton());

			} else {

				getBoton().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT));

			}

		}

	}

	public void quitaSombreadoPosterior () {
		dibujarSenal = false;
		// Si el boton lleva un check
		//Quitamos la caja y la ponemos debajo del botón
		if ((boton.getStyle() & SWT.CHECK) != 0) {

			cajaSeleccion.setVisible(false);

			cajaSeleccion.moveBelow(getBoton());

		} else {

			if (InformacionSistema.esSOMac()) {

				cajaSeleccion.setVisible(false);

				cajaSeleccion.moveBelow(getBoton());

			} else {

				getBoton().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

			}

		}

	}

	public void setLetraEjecutora(String strLetraEjecutora) {
		this.strLetraEjecutora = strLetraEjecutora;

		// Recuperar el texto del botón
		String strTexto = boton.getText();
		// The search ignores case and uses the first match, so the text "Aceptar" with the letter
		// "c" becomes "A&ceptar"; if there is no match the letter is stored but no mnemonic text
		// is built.
		int primeraCoincidencia = strTexto.toLowerCase().indexOf(strLetraEjecutora.toLowerCase());
		if (primeraCoincidencia < 0) return;

		// Construir el texto con mnemotécnica
		strTextoBotonMnemonic = new String();
		strTextoBotonMnemonic += strTexto.subSequence(0, primeraCoincidencia);
		strTextoBotonMnemonic += "&";
		strTextoBotonMnemonic += strTexto.substring(primeraCoincidencia, strTexto.length());

		strTextoBotonMnemonic = FuncionesCadenas.lTrim(strTextoBotonMnemonic);
		strTextoBotonMnemonic = FuncionesCadenas.rTrim(strTextoBotonMnemonic);

		// Outside Linux the native text is cleared, so only the painted mnemonic text is seen.
		if (!InformacionSistema.esSOLinux()) boton.setText("");
	}

	public String getLetraEjecutora() {
		return strLetraEjecutora;
	}

	@Override
	protected void finalize() throws Throwable {
        // The image is released when the wrapper is finalized, in case no later highlight has
        // disposed it.
        if (imagenDetrasBoton != null)
        	imagenDetrasBoton.dispose();

        super.finalize();
    }

}
