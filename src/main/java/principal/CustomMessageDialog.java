/*
 * Shows a message dialog whose title, message and button labels come from the XML document that
 * owns the given DOM node. Buttons sit in an equal-width grid with an invisible, disabled button
 * at each end so the visible ones stay centred. A button press, the window close box, or a
 * single-button keystroke all go through enviaAvisoDeCierreYCierra, which sends the pressed index
 * once and unregisters the dialog from GestorPantallas. The shell stays open until cerrarPantalla
 * sets its flag, which lets the later close proceed.
 */
package principal;

import constantes.ConstantesEventos;
import garnorex.GestorPantallas;

import ralsaDex.FuncionesGraficas;

import garleLia.InformacionSistema;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import teclado.MapaTeclado;

public class CustomMessageDialog  extends ControlPropiedad implements CustomPantallaAplicaion{
	private Shell shell = null;
	private String tituloDialogo = "";
	private String mensaje = "";
	private String [] opciones;	
	/**
	 * Index of the pressed button; it stays -1 when the dialog is closed without pressing one.
	 */
	protected String valor;
	

	int indiceBotonPulsado = -1;
	
	ArrayList<Button> botones = new ArrayList<Button>();
	
	/**
	 * Guards so the close event is sent at most once, however many close paths fire.
	 */
	private boolean enviadoAvisoDeCierre = false;
	
	/**
	 * Set only by cerrarPantalla; until then shellClosed vetoes the close.
	 */
	private boolean cerrarPantalla = false;
	
	public CustomMessageDialog(Shell queShell, Node nodo) {
	
		// Must run first: it also fills tituloDialogo and mensaje, which are used below.
		opciones = opcionesMensajeFromDOMNode(nodo);		
		
		// The extra two columns hold the invisible spacer buttons.
		int numColumnas = opciones.length + 2;
		
		shell = new Shell(queShell,SWT.DIALOG_TRIM);
		
		shell.setData(this);
				
		Layout shellLayout = new GridLayout(numColumnas, true);
		
		shell.setLayout(shellLayout);
		
		shell.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
		GridData gridDataShell = new GridData(SWT.BEGINNING, SWT.BEGINNING, true, true);
		shell.setLayoutData(gridDataShell);	
				
		shell.setText(tituloDialogo);
		
		Label textoDialogo = new Label(shell, SWT.CENTER | SWT.WRAP);		
		textoDialogo.setBackground(textoDialogo.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		GridData gridDataLabel = new GridData(SWT.CENTER, SWT.BEGINNING, true, false);
		gridDataLabel.horizontalSpan = numColumnas;
		textoDialogo.setLayoutData(gridDataLabel);
		textoDialogo.setText(mensaje);
		
		// boton en blanco para centrar
		Button botonBlanco = new Button(shell, SWT.PUSH);
		botonBlanco.setEnabled(false);
		botonBlanco.setVisible(false);		
		
		
		
		for (int indiceBoton = 0; indiceBoton < opciones.length;indiceBoton++) {
			Button boton = new Button(shell, SWT.PUSH);
			GridData gridDataBoton = new GridData(SWT.CENTER, SWT.BEGINNING, true, false);
			gridDataBoton.horizontalSpan = 1;
			boton.setLayoutData(gridDataBoton);
			boton.setData("NombreBoton",opciones[indiceBoton]);
			boton.setText(opciones[indiceBoton]);
			boton.pack();
			this.botones.add(boton);
			boton.addSelectionListener(new SelectionAdapter() {
				@Override
					public void widgetSelected(SelectionEvent e) {
					String nombreBotonPulsado = (String)e.widget.getData("NombreBoton");
					for (int indiceBoton = 0; indiceBoton < opciones.length;indiceBoton++) {
						// The pressed button is found again by comparing its label; with duplicate
						// labels the last matching index wins.
						if (opciones[indiceBoton].equals(nombreBotonPulsado))
							indiceBotonPulsado = indiceBoton;	
					}
					enviaAvisoDeCierreYCierra();
					
				}
			});
			
		}
		
		// boton en blanco para centrar
		Button botonBlanco2 = new Button(shell, SWT.PUSH);
		botonBlanco2.setEnabled(false);
		botonBlanco2.setVisible(false);
		
		
		
		FuncionesGraficas.aplicarAparienciaShell(shell);

		shell.pack();
		
		int tamanoBotones = 100;
		if (opciones.length > 0) {
			// The label wraps to the width of the whole button row, e.g. a first button 80 px wide
			// with two options gives 4 columns, so 320 px; with no options 100 px is used.
			tamanoBotones = botones.get(0).getBounds().width * numColumnas;
		}
		gridDataLabel.widthHint = tamanoBotones;
		
		// Packed again so the new width hint is applied.
		shell.pack();
		
		// acciones a ejecutar al cerrar el shell
		// envío de mensaje de cierre al bucle de comunicación
		shell.addShellListener(new ShellAdapter() {
			@Override
			public void shellClosed(ShellEvent e) {
				if (cerrarPantalla == false) {
					// The close is cancelled and only reported; the real close comes later through
					// cerrarPantalla.
					e.doit = false;
					enviaAvisoDeCierreYCierra();
				}
			}
		});
		
		shell.addKeyListener(new KeyAdapter() {			
			@Override
			public void keyPressed(KeyEvent e) {
				int funcionKBD = MapaTeclado.getFuncionKBD(e.keyCode, e.stateMask);
				if (funcionKBD == 0) {
					// Key function 0 is always consumed; it selects index 0 and closes only when
					// there is exactly one button.
					if (opciones.length == 1) {
						indiceBotonPulsado = 0;
						enviaAvisoDeCierreYCierra();
					}
					e.doit = false;
				}
			}
		});
		

		GestorPantallas.getInstance().putPantalla("ventanaMessageDialog", shell);
		open();
	}
	
	
	private void enviaAvisoDeCierreYCierra() {
		if (!enviadoAvisoDeCierre) {
			enviadoAvisoDeCierre = true;
			Evento evento = new Evento();
			evento.setId(ConstantesEventos.EVENTO_VENTANA_MENSAJE);
			evento.setOpcionSeleccionada("" + indiceBotonPulsado);
			evento.setIniciaBucleComunicacion(true);			
			GestorPantallas.getInstance().removePantalla("ventanaMessageDialog");
			evento.lanzar();
		}
		
	}

	private void open() {
		FuncionesGraficas.centraVentana(shell);
		shell.open();
	}
	
	
	/**
	 * Método/función que procesa el DOM de un mensaje y carga en un array de opciones
	 * 
	 * @param nodo
	 *            : Nodo DOM del mensaje.
	 * @return (String []) Array de String con los valores de los atributos de los TITEM asociados a un TMENU
	 */
	@SuppressWarnings("null")
	private String [] opcionesMensajeFromDOMNode(Node nodo) {
		// Only uses the node to reach its owner document; options are read from the "nombre"
		// attribute of each element child of the document's first child.
		String [] resultado = null;
		if (nodo != null) {
			Document documento = nodo.getOwnerDocument();
			Node nodoItem;
			NodeList lNodo;
			ArrayList<String> lOpcion = new ArrayList<String>();
			lNodo = null;
			nodoItem = null;
			Node raiz = documento.getFirstChild();
			lNodo = raiz.getChildNodes();
			if (lNodo != null && lNodo.getLength() > 0)
				lOpcion = new ArrayList<String>();
			for (int i = 0; i < lNodo.getLength(); i++) { // Vamos recorriendo los diferentes TITEM
				nodoItem = lNodo.item(i);
	
				if (nodoItem.getNodeType() == Node.ELEMENT_NODE && nodoItem != null) {
					lOpcion.add(nodoItem.getAttributes().getNamedItem("nombre").getNodeValue());
				}
	
			}
			resultado = new String[lOpcion.size()];
			for (int i = 0; i < lOpcion.size(); i++) { 
				resultado[i] = lOpcion.get(i);
			}
			tituloDialogo = valorAtributo(raiz.getAttributes(), "tituloDialogo");
			mensaje = valorAtributo(raiz.getAttributes(), "mensaje");
			
		} 
		else {
			resultado = new String[0];
		}
		
		return resultado;
	}
	
	private String valorAtributo(NamedNodeMap lAtributo, String nombre) {
		String valorAtrib = "";

		if (lAtributo.getNamedItem(nombre) != null)
			valorAtrib = lAtributo.getNamedItem(nombre).getNodeValue();

		return valorAtrib;
	}

	@Override
	public Shell getShell() {		
		return shell;
	}


	@Override
	public void seteaFoco() {		
		getShell().setActive();
		// On Mac the shell itself is forced to take focus; elsewhere the first button gets it, or
		// the shell when there are no buttons.
		if (InformacionSistema.esSOMac())
			getShell().forceFocus();
		else {
			if (opciones.length > 0) {
				botones.get(0).setFocus();
			}
			else {
				getShell().setFocus();
			}	
		}
		
	}


	@Override
	public void cerrarPantalla() {
		// Set before close so shellClosed does not cancel this close.
		cerrarPantalla = true;
		Shell elShell = getShell();
		if (!elShell.isDisposed()) {
			// deshabilita el shell para que la llamada al close 
			// no devuelva eventos
			elShell.setEnabled(false);
			elShell.setVisible(false);
			elShell.close();
		}
	}

	
}
