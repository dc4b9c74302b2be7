/*
 * Builds a combo box from a read-only StyledText and a down-arrow Button, keeping its item strings
 * in its own list and showing them in a floating ListFlotante only between desplegarCombo and
 * cerrarCombo or removeAll. The widget does not open the list on a click by itself. Button presses
 * and the text's mouse, key, focus and traverse events are passed, in registration order, to the
 * registered listener vectors, which decide what happens. Moving or resizing the parent shell
 * repaints an open list. Font, focus and background calls go to the text part, and sizing puts the
 * text on the left with the button to its right.
 */
package ralbeRio.combo;

import ralbeRio.UndoRedoImpl;

import ralsaDex.FuncionesGraficas;

import java.util.ArrayList;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

import principal.CustomComboAltenorMenu;

import talreVex.RegistroColores;
import talreVex.RegistroFuentes;

import teclado.MapaTeclado;

import variables.ParametrosOpciones;

public class CustomCombo extends Composite 
{
	public final static int I_MAXIMO_FILAS_COMBO_NORMAL = 10;	// Máximo de líneas a mostrar
	public final static int I_MAXIMO_FILAS_COMBO_TACTIL = 5;	// Máximo de líneas a mostrar
	/**
	 * Chosen once, when the class loads, from the touch-menu option: 5 rows when it is set, 10
	 * otherwise.
	 */
	public final static int I_MAXIMO_FILAS_COMBO		= (ParametrosOpciones.B_MENUS_TACTILES)? I_MAXIMO_FILAS_COMBO_TACTIL : I_MAXIMO_FILAS_COMBO_NORMAL;
	/**
	 * Non-editable display part; its data points back to this combo, so handlers that hold only
	 * the StyledText can reach the combo.
	 */
	protected StyledText texto = null;
	private Button boton = null;
	/**
	 * The open floating list, or null while closed; estaAbierto and the getters that read the
	 * list's selection depend on this null check.
	 */
	private ListFlotante lista = null;
	protected Shell ventanaPadre = null;
	
	/**
	 * Item strings given to the floating list; the indexes passed to select, setItem, getItemIndex
	 * and removeIndex refer to this list.
	 */
	private ArrayList<String> listaItems = new ArrayList<String>();
	
	/**
	 * Listeners in each vector are called in the order they were added; adding the same listener
	 * twice makes it run twice.
	 */
	Vector<CustomComboBotonListener> comboBotonListeners = new Vector<CustomComboBotonListener>();
    public void addComboBotonListener(CustomComboBotonListener l) {
		comboBotonListeners.addElement(l);
	}
    
    Vector<CustomComboListListener> comboListListeners = new Vector<CustomComboListListener>();
    public void addComboListListener(CustomComboListListener l) {
    	comboListListeners.addElement(l);
	}
    
    Vector<CustomComboStyledTextListener> comboStyledTextListeners = new Vector<CustomComboStyledTextListener>();
    public void addComboStyledTextListener(CustomComboStyledTextListener l) {
    	comboStyledTextListeners.addElement(l);
	}
    
    public CustomCombo(Shell ventanaPadre, Composite parent, int style) 
    {
		// SWT.SINGLE is always added to the caller's style bits.
		super(parent, SWT.SINGLE | style);
		this.ventanaPadre = ventanaPadre;
		this.setLocation(0, 0);
		texto = new StyledText(this,SWT.NONE); 
		texto.setIndent(2);
		texto.setEditable(false);
		texto.setData(this);
		// Se contruye la clase Undo - Redo
		new UndoRedoImpl(texto);

		// Created after the text, so the layout finds the text as children[0] and the button as
		// children[1].
		boton = new Button(this, SWT.ARROW| SWT.DOWN);
		boton.setData(this);
		
		texto.setVisible(true);
		boton.setVisible(true);
		
		boton.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The SelectionEvent is not passed on; listeners receive a new, empty Event
				// instead.
				eventoBotonClicked(new Event());
			}
		});

		
		texto.addMouseListener( new MouseAdapter(){
			public void mouseDown(MouseEvent e) {
				eventoMouseDownTexto(e);
		      }
		});
		
		// Gestionamos eventos de teclado propios. (Key Down)
		texto.addKeyListener(new KeyAdapter()  {
			public void keyPressed(KeyEvent event) {
				eventoKeyPressTexto(event);
			}
		});
		
		// Gestionamos eventos del foco de entrada
		texto.addFocusListener( new FocusListener(){
			public void focusGained(FocusEvent event) {
				eventoFocusGainedTexto(event);
			};
			public void focusLost(FocusEvent event) {
				eventoFocusLostTexto(event);
			};
		});
		
		
		// Gestionamos eventos de desplazamiento con teclado (Traverse)
		texto.addTraverseListener(new TraverseListener(){
			public void keyTraversed(TraverseEvent event) {
				eventoKeyTraverseTexto(event);
			};
		});

		//Al mover o redimensionar la ventana padre se repinta la lista desplegada.
		ventanaPadre.addControlListener(new ControlListener(){

			public void controlMoved(ControlEvent e) {
				if (lista != null){
					lista.notifyPaint();
				}
			}

			public void controlResized(ControlEvent e) {
				if (lista != null){
					lista.notifyPaint();
				}
			}
		});
		
		
		setLayout(new CustomComboAltenorLayout());
		// setFont is overridden below to set only the text's font, so both calls act on the text.
		this.setFont(RegistroFuentes.getFuente("fuenteAplicacion"));
		texto.setFont(RegistroFuentes.getFuente("fuenteAplicacion"));
	}
	
	
	// *******************Eventos **************************
	
	protected void eventoBotonClicked(Event event) {
		for (int i=0;i<comboBotonListeners.size();i++){
			CustomComboBotonListener l = comboBotonListeners.elementAt(i);
			l.comboBotonMouseDown(event);
		}
	}
	
	protected void eventoMouseDownTexto(MouseEvent event) {
		for (int i=0;i<comboStyledTextListeners.size();i++){
			CustomComboStyledTextListener l = comboStyledTextListeners.elementAt(i);
			l.comboStyledTextMouseDown(event);
		}
	}
	
	protected void eventoKeyPressTexto(KeyEvent event) {
		// Key code and modifier mask are mapped to a keyboard function number; keys mapped to 38
		// stop here, and no listener sees them.
		int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
		// La función de teclado 38 no se propaga a los listeners
		if (funcionKBD != 38){
			for (int i=0;i<comboStyledTextListeners.size();i++){
				CustomComboStyledTextListener l = comboStyledTextListeners.elementAt(i);
				l.comboStyledTextKeyPressed(event);
			}
		}
	}
	
	protected void eventoKeyTraverseTexto(TraverseEvent event) {
		for (int i=0;i<comboStyledTextListeners.size();i++){
			CustomComboStyledTextListener l = comboStyledTextListeners.elementAt(i);
			l.comboStyledTextKeyTraverse(event);
		}
	}

	protected void eventoFocusLostTexto(FocusEvent event) {
		for (int i=0;i<comboStyledTextListeners.size();i++){
			CustomComboStyledTextListener l = comboStyledTextListeners.elementAt(i);
			l.comboStyledTextFocusLost(event);
		}
	}
	
	protected void eventoFocusGainedTexto(FocusEvent event) {
		for (int i=0;i<comboStyledTextListeners.size();i++){
			CustomComboStyledTextListener l = comboStyledTextListeners.elementAt(i);
			l.comboStyledTextFocusGained(event);
		}
	}
	
	
	// *******************Eventos **************************
	
	
	public void setFont(Font fuente) {
		// Only the text gets the font; the composite's own font is left as it was.
		texto.setFont(fuente);
	}
	
	public boolean setFocus() {
		// Focus goes to the text, so the focus listeners registered above fire for the combo.
		return texto.setFocus();
	}
	
	//Al seleccionar se mostrara solo la parte final del item
	public void select(int index)
	{
		// An index at or beyond the item count is ignored and leaves the text unchanged.
		if (index<listaItems.size())
		{
			String textItemSeleccionado = listaItems.get(index);
			// Only the part after the first '|' is shown, trimmed: the item "12 | Madrid" displays
			// as "Madrid"; items without '|' are shown whole.
			if (textItemSeleccionado.contains("|")){
				textItemSeleccionado = textItemSeleccionado.substring(textItemSeleccionado.indexOf('|')+1,textItemSeleccionado.length()).trim();
			}
			texto.setText(textItemSeleccionado);
		}
	}
	
	public void desplegarCombo()
	{
		// With no items nothing opens, so lista stays null and estaAbierto returns false.
		if ((listaItems != null) && (!listaItems.isEmpty()))
			lista = new ListFlotante(this,listaItems);
	}
	
	public void cerrarCombo()
	{
		if (lista != null)
		{
			// The list is closed before the reference is dropped; calling this while closed does
			// nothing.
			lista.cerrar();
			lista = null;
		}
	}
	
	public void setItems(ArrayList<String> items) {
		// The caller's list is stored as is, so later changes to it change the items; layout(true)
		// makes the layout recompute its cached sizes.
		listaItems = items;
		this.layout(true);
	}
	
	public void setItems(String[] items) {
		listaItems = new ArrayList<String>();
		for (int i = 0; i < items.length; i++) {
			listaItems.add(items[i]);
		}
	}
	
	public void setItem(int index, String string) {
		// Same index rule as ArrayList.set: an out-of-range index throws
		// IndexOutOfBoundsException.
		listaItems.set(index,string);
	}
	
	
	// Coloca el texto a la izquierda y el boton de flecha a su derecha
	void resize()
	{
		// Tamanio preferido del texto y del boton
		Point textoExtend = this.texto.computeSize(-1, -1, false);
		Point botonExtend = this.boton.computeSize(-1, -1, false);
		// The text gets its preferred width and the taller of the two heights; the button starts
		// where the text ends.
		this.texto.setBounds(0, 0, textoExtend.x, Math.max(textoExtend.y, botonExtend.y));
		this.boton.setBounds(textoExtend.x, 0, botonExtend.x, botonExtend.y);
	}
	
	
	public void setSize(Point size)
    {
        super.setSize(size);
        // Example: size 200x24, button 20 wide, border 1 gives a text width of 179; the button is
        // placed at x 179, moved up by the border, and both get height 24.
        int widthTexto = size.x - boton.getBounds().width - getBorderWidth();
        texto.setBounds(0,0,widthTexto,size.y);
        boton.setBounds(widthTexto, 0 - getBorderWidth(), boton.getBounds().width, size.y);
    }
	
	
	public Point computeSize(int wHint, int hHint, boolean changed) 
	{
		Point textoExtend = this.texto.computeSize(-1, -1, false);
		Point botonExtend = this.boton.computeSize(-1, -1, false);
		int width = textoExtend.x + botonExtend.x;
		int height = Math.max(textoExtend.y, botonExtend.y);
			
		// -1 (SWT.DEFAULT) means no hint; any other hint replaces the computed value outright.
		if (wHint != -1) width = wHint;
		if (hHint != -1) height = hHint;
		
		return new Point(width, height);
	}
	
	/**
	 * Adds the argument to the end of the receiver's list.
	 * 
	 * @param string
	 *            the new item
	 */
	public void add(String string) {
		listaItems.add(string);
	}
	
	public void add(String string, int index) {
		// ArrayList.add takes the index first, the reverse of this method's parameter order.
		listaItems.add(index,string);
	}
	
	public void setText (String texto) {
		this.texto.setText(texto);
	}
	
	public String getText () {
		return this.texto.getText();
	}
	
	public void removeIndex(int index) {
		listaItems.remove(index);
	}
	
	public void removeString(String string) {
		// Removes only the first equal string; a string not in the list is ignored.
		listaItems.remove(string);
	}
	
	public void removeAll() {
		// An open list is closed as well, since it was built from these items.
		listaItems.clear();
		if (lista != null){
			lista.cerrar();
			lista = null;
		}
	}
	
	public boolean getEnabled() {
		if (boton != null) {
			// Enabled state is read from the button, which setEnabled keeps in step with the text.
			return this.boton.getEnabled();
		}
		return false;
	}
	
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Enabling sets the enabled background. Disabling uses the protected look when the combo's
		// data, which must then be a CustomComboAltenorMenu, reports it as protected, and the
		// disabled colour otherwise.
		if (enabled)
			//Se gestiona el color del Texto activo
			this.texto.setBackground(RegistroColores.getColor("fondoCajaTextoEnabled"));
		else if (((CustomComboAltenorMenu)this.getData()).getProtegido() )
			FuncionesGraficas.aplicarAparienciaProtegido(this.texto);
		else
			this.texto.setBackground(RegistroColores.getColor("fondoCajaTextoDisabled"));
			
		this.texto.setEnabled(enabled);
		this.boton.setEnabled(enabled);
	}
	
	public void setVisible(boolean visible) {
	  super.setVisible(visible);
	  texto.setVisible(visible);
	  boton.setVisible(visible);
	}
	
	// Ocultar el boton
	public void ocultarBoton() {
	  // The layout still reserves the button's preferred width for the hidden button.
	  boton.setVisible(false);
	}
	
	public String getItemIndex(int index) {
		// An index of -1 returns null instead of throwing; any other out-of-range index throws
		// from ArrayList.get.
		if (index != -1) {
			return listaItems.get(index);
		}
		return null;
	}
	
	public int getItemCount() {
		return listaItems.size();
	}
	
	public void setBackground(Color color) {
		texto.setBackground(color);
	}
	
	public Color getBackground() {
		return texto.getBackground();
	}
	
	public String[] getItems() {
		// Returns a new array holding the current items.
		return listaItems.toArray(new String[0]);
	}
	
	public void setFuente(Font fuente) {
		setFont(fuente);
		texto.setFont(fuente);
	}
	
	public boolean estaAbierto() {
		return (lista != null);
	}
	
	public void setAlignment(int style) {
		texto.setAlignment(style);
	}
	
	public int getTextLimit() {
		return texto.getTextLimit();
	}
	
	public void setSelectAll() {
		texto.selectAll();
	}
	
	public void setSelection(int length) {
		texto.setSelection(length);
	}
	
	public void showSelection() {
		texto.showSelection();
	}
	
	public String getListItemSeleccionado() {
		if (lista != null) {
			// While open, returns the full item at the list's selected index (null if that is -1);
			// while closed, the displayed text, which after select holds only the part after '|'.
			return  this.getItemIndex(lista.getSelecionIndex());
		} else {
			return texto.getText();
		}
	}
	
	public String getListItem(Point point) {
		if (lista != null) {
			// Full item under the point while open; null while closed or when the list reports -1
			// for the point.
			return  this.getItemIndex(lista.getItemIndex(point));
		} else {
			return null;
		}
	}
	
	public void scrollItems(boolean bAvanzarItems) {
		if (lista != null) {
			// Does nothing while the list is closed.
			lista.scrollItems(bAvanzarItems);
		}
	}
	
}
