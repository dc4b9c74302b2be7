/*
 * Builds a drop-down control from a read-only StyledText and an arrow Button placed side by side,
 * with the options kept as strings and shown in a floating ListFlotante only while it is open.
 * Button clicks and mouse, key, traversal and focus events on the text are not acted on here but
 * passed, in registration order, to three listener vectors; the control never opens its list on a
 * click by itself, so callers do it through desplegarCombo and cerrarCombo. The field lista is the
 * shared open state: non-null means open, and each method that needs the list checks it first.
 * Moves or resizes of the parent shell repaint the open list, and sizing runs through computeSize,
 * setSize and the layout set in the constructor.
 */
package es.altenor.cliente.modelo.controles;

import ralbeRio.UndoRedoImpl;
import ralbeRio.combo.CustomComboBotonListener;
import ralbeRio.combo.CustomComboListListener;
import ralbeRio.combo.CustomComboStyledTextListener;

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

import teclado.MapaTeclado;

import variables.ParametrosOpciones;

/**
 * Componente Combo: Esta compuesto por un StyledText y un Boton alineados horizontalmente. 
 * Las opciones del combo se muestran en un List flotante.
 */
public class ControlCombo extends Composite
{

	/**
	 * MAXIMO_FILAS_COMBO
	 */
	public static final int I_MAXIMO_FILAS_COMBO_NORMAL = 10;
	
	/**
	 * MAXIMO_FILAS_COMBO_TACTIL
	 */
	public static final int I_MAXIMO_FILAS_COMBO_TACTIL = 5;
	
	/**
	 * MAXIMO_FILAS_COMBO
	 */
	public static final int I_MAXIMO_FILAS_COMBO = (ParametrosOpciones.B_MENUS_TACTILES ? I_MAXIMO_FILAS_COMBO_TACTIL : I_MAXIMO_FILAS_COMBO_NORMAL);
	
	/**
	 * The text shows the chosen value and is made read-only in the constructor, so it changes only
	 * through select or setText.
	 */
	protected StyledText texto = null;
	private Button boton = null;
	/**
	 * Non-null only between desplegarCombo and cerrarCombo or removeAll; estaAbierto reports
	 * exactly this.
	 */
	private ListFlotante lista = null;
	protected Shell ventanaPadre = null;
	/**
	 * Backing store for the options; setItems(ArrayList) keeps the caller's list itself, so the
	 * caller's later changes show up here.
	 */
	private ArrayList<String> listaItems = new ArrayList<String>();
	
	/**
	 * Vector de elementos que implementan la interfaz CustomComboBotonListener
	 */
	Vector<CustomComboBotonListener> comboBotonListeners = new Vector<CustomComboBotonListener>();
	
	/**
	 * Añade el CustomComboBotonListener
	 * @param listener
	 */
	public void addComboBotonListener(CustomComboBotonListener listener) 
	{
		// Vector allows duplicates, so a listener added twice is notified twice per event.
		comboBotonListeners.addElement(listener);
	}
	
	/**
	 * Vector de elementos que implementan la interfaz CustomComboListListener
	 */
	Vector<CustomComboListListener> comboListListeners = new Vector<CustomComboListListener>();
	
	/**
	 * Añade el CustomComboListListener
	 * @param listener
	 */
	public void addComboListListener(CustomComboListListener listener) 
	{
		comboListListeners.addElement(listener);
	}
	
	/**
	 * Vector de elementos que implementan la interfaz CustomComboStyledTextListener
	 */
	Vector<CustomComboStyledTextListener> comboStyledTextListeners = new Vector<CustomComboStyledTextListener>();
	
	/**
	 * Añade el CustomComboStyledTextListener
	 * @param listener
	 */
	public void addComboStyledTextListener(CustomComboStyledTextListener listener) 
	{
		comboStyledTextListeners.addElement(listener);
	}

	/**
	 * Constructor
	 * @param ventanaPadre
	 * @param parent
	 * @param style
	 */
	public ControlCombo(Shell ventanaPadre, Composite parent, int style)
	{
		// A fixed style bit is ORed into whatever style the caller passes.
		super(parent, 4 | style);
		this.ventanaPadre = ventanaPadre;

		setLocation(0, 0);

		// StyledText...
		texto = new StyledText(this, SWT.NONE);
		texto.setIndent(2);
		texto.setEditable(false);
		// Both child widgets store this combo as their data, so code holding only the StyledText
		// or Button can get back to the combo.
		texto.setData(this);
		
		// Añadimos undo/redo
		new UndoRedoImpl(texto);

		// Boton...
		boton = new Button(this, SWT.ARROW | SWT.DOWN);
		boton.setData(this);

		// Show...
		texto.setVisible(true);
		boton.setVisible(true);

		/**
		 * Click al Boton
		 */
		boton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				// A fresh empty Event is passed, so listeners get no details of the original
				// selection.
				eventoBotonClicked(new Event());
			}

		});

		/**
		 * Añadir Mouse Down Listener al Texto
		 */
		texto.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseDown(MouseEvent e)
			{
				eventoMouseDownTexto(e);
			}
		});
		
		/**
		 * Añadir KeyDown Listener al Texto
		 */
		texto.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent event)
			{
				eventoKeyPressTexto(event);
			}
		});

		/**
		 * Añadir FocusListener Listener al Texto
		 */
		texto.addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent event)
			{
				eventoFocusGainedTexto(event);
			}

			@Override
			public void focusLost(FocusEvent event)
			{
				eventoFocusLostTexto(event);
			}
		});

		/**
		 * Añadir Traverse Listener al Texto
		 */
		texto.addTraverseListener(new TraverseListener()
		{
			@Override
			public void keyTraversed(TraverseEvent event)
			{
				eventoKeyTraverseTexto(event);
			};
		});

		/**
		 * Repinta la Ventana Flotante de la Lista al mover o redimensionar la ventana padre
		 */
		ventanaPadre.addControlListener(new ControlListener()
		{
			@Override
			public void controlMoved(ControlEvent e)
			{
				// The floating list lives outside this composite, so it is repainted when the
				// parent shell moves or resizes in order to follow it.
				if (lista != null)
					lista.notifyPaint();
			}

			@Override
			public void controlResized(ControlEvent e)
			{
				if (lista != null)
					lista.notifyPaint();
			}
		});

		setLayout(new CustomComboAltenorLayout());
	}
	
	/**
	 * Notificar a la clase interesada...
	 * @param event
	 */
	protected void eventoBotonClicked(Event event)
	{
		// Listeners are called in the order they were added; an exception from one stops the rest.
		for(int i=0; i< comboBotonListeners.size(); i++)
		{
			CustomComboBotonListener listener = comboBotonListeners.elementAt(i);
			listener.comboBotonMouseDown(event);
		}
	}
	
	/**
	 * eventoMouseDownTexto
	 * @param event
	 */
	protected void eventoMouseDownTexto(MouseEvent event)
	{
		for(int i=0; i< comboStyledTextListeners.size(); i++)
		{
			CustomComboStyledTextListener listener = comboStyledTextListeners.elementAt(i);
			listener.comboStyledTextMouseDown(event);
		}
	}
	
	/**
	 * eventoKeyPressTexto
	 * @param event
	 */
	protected void eventoKeyPressTexto(KeyEvent event)
	{
		int iFuncionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
		
		// Keys whose mapped keyboard function is 38 are swallowed here and reach no StyledText
		// listener; all other keys are forwarded.
		if (iFuncionKBD != 38) 
		{
			for(int i=0; i< comboStyledTextListeners.size(); i++)
			{
				CustomComboStyledTextListener listener = comboStyledTextListeners.elementAt(i);
				listener .comboStyledTextKeyPressed(event);
			}
		}
	}
	
	/**
	 * eventoKeyTraverseTexto
	 * @param event
	 */
	protected void eventoKeyTraverseTexto(TraverseEvent event)
	{
		for(int i=0; i< comboStyledTextListeners.size(); i++)
		{
			CustomComboStyledTextListener listener = comboStyledTextListeners.elementAt(i);
			listener.comboStyledTextKeyTraverse(event);
		}
	}
	
	/**
	 * eventoFocusLostTexto
	 * @param event
	 */
	protected void eventoFocusLostTexto(FocusEvent event)
	{
		for(int i=0; i< comboStyledTextListeners.size(); i++)
		{
			CustomComboStyledTextListener listener = comboStyledTextListeners.elementAt(i);
			listener.comboStyledTextFocusLost(event);
		}
	}
	
	/**
	 * eventoFocusGainedTexto
	 * @param event
	 */
	protected void eventoFocusGainedTexto(FocusEvent event)
	{
		for(int i=0; i< comboStyledTextListeners.size(); i++)
		{
			CustomComboStyledTextListener listener = comboStyledTextListeners.elementAt(i);
			listener.comboStyledTextFocusGained(event);
		}
	}

	/**
	 * @see org.eclipse.swt.widgets.Control#setFont(org.eclipse.swt.graphics.Font)
	 */
	@Override
	public void setFont(Font fuente)
	{
		// Only the text gets the font; super.setFont is not called, so the composite's own font
		// stays unchanged.
		texto.setFont(fuente);
	}

	/**
	 * setFocus
	 */
	@Override
	public boolean setFocus()
	{
		return texto.setFocus();
	}

	/**
	 * select
	 */
	public void select(int index)
	{
		// An index past the end of the items is ignored and the displayed text stays as it was.
		if (index < listaItems.size())
		{
			String textItemSeleccionado = listaItems.get(index);
			
			if(textItemSeleccionado.contains("|"))
			{
				// Everything up to and including the first '|' is dropped and the rest trimmed, so
				// an item "A1 | Madrid" shows as "Madrid".
				textItemSeleccionado = textItemSeleccionado.substring(textItemSeleccionado.indexOf('|') + 1, textItemSeleccionado.length()).trim();
			}
			
			texto.setText(textItemSeleccionado);
		}
	}

	/**
	 * desplegarCombo
	 */
	public void desplegarCombo()
	{
		// With no items nothing opens and lista keeps its previous value.
		if (listaItems != null && (listaItems.size() != 0))
		{
			lista =  new ListFlotante(this, listaItems);
		}
	}

	/**
	 * cerrarCombo
	 */
	public void cerrarCombo()
	{
		if (lista != null)
		{
			lista.cerrar();
			lista = null;
		}
	}

	/**
	 * setItems
	 * @param items
	 */
	public void setItems(ArrayList<String> items)
	{
		listaItems = items;
		// Re-lays out the control after the items change; the String[] overload below copies into
		// a new list and does not re-lay out.
		layout(true);
	}
	
	/**
	 * setItems
	 * @param items
	 */
	public void setItems(String[] items)
	{
		listaItems = new ArrayList<String>();
		for (int i = 0; i < items.length; i++)
			listaItems.add(items[i]);
	}

	/**
	 * setItem
	 * @param index
	 * @param string
	 */
	public void setItem(int index, String string)
	{
		listaItems.set(index, string);
	}

	/**
	 * resize
	 */
	void resize()
	{
		// Text at its natural width, both widgets share the taller height, button placed right
		// after the text: text 80x20 and button 16x22 give text (0,0,80,22) and button
		// (80,0,16,22).
		Point textoExtend = texto.computeSize(-1, -1, false);
		Point botonExtend = boton.computeSize(-1, -1, false);

		texto.setBounds(0, 0, textoExtend.x, Math.max(textoExtend.y, botonExtend.y));
		boton.setBounds(textoExtend.x, 0, botonExtend.x, botonExtend.y);
	}

	/**
	 * setSize
	 */
	@Override
	public void setSize(Point size)
	{
		super.setSize(size);

		// Text takes whatever width the button and border leave: size 200x24, button width 16,
		// border 1 gives text width 183 and the button at x=183, y=-1.
		int widthTexto = size.x - boton.getBounds().width - getBorderWidth();

		texto.setBounds(0, 0, widthTexto, size.y);
		boton.setBounds(widthTexto, -getBorderWidth(), boton.getBounds().width, size.y);
	}

	/**
	 * computeSize
	 */
	@Override
	public Point computeSize(int wHint, int hHint, boolean changed)
	{
		Point textoExtend = texto.computeSize(-1, -1, false);
		Point botonExtend = boton.computeSize(-1, -1, false);

		int width = textoExtend.x + botonExtend.x;
		int height = Math.max(textoExtend.y, botonExtend.y);

		// SWT.DEFAULT (-1) means no hint; any other hint replaces the natural width or height.
		if (wHint != -1)
			width = wHint;
		if (hHint != -1)
			height = hHint;

		return new Point(width, height);
	}

	/**
	 * add
	 * @param string
	 */
	public void add(String string)
	{
		listaItems.add(string);
	}

	/**
	 * add
	 * @param string
	 * @param index
	 */
	public void add(String string, int index)
	{
		listaItems.add(index, string);
	}
	
	/**
	 * setText
	 * @param texto
	 */
	public void setText(String texto)
	{
		this.texto.setText(texto);
	}
	
	/**
	 * getText
	 * @return
	 */
	public String getText()
	{
		return texto.getText();
	}

	/**
	 * removeIndex
	 * @param index
	 */
	public void removeIndex(int index)
	{
		listaItems.remove(index);
	}

	/**
	 * removeString
	 * @param string
	 */
	public void removeString(String string)
	{
		listaItems.remove(string);
	}

	/**
	 * removeAll
	 */
	public void removeAll()
	{
		// Closes an open list as well, so no floating list stays on screen showing items that were
		// removed.
		listaItems.clear();
		if(lista != null)
		{
			lista.cerrar();
			lista = null;
		}
	}
	
	/**
	 * getEnabled
	 * @return
	 */
	@Override
	public boolean getEnabled()
	{
		// The enabled state is read from the button, which setEnabled keeps in step with the text.
		if(boton != null) 
			return boton.getEnabled();
		
		return false;
	}

	/**
	 * setEnabled
	 * @param enabled
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if(enabled)
			texto.setBackground(RegistroColores.getColor("fondoCajaTextoEnabled"));
		else
		{
			// Disabling requires this combo's data to be a CustomComboAltenorMenu; its protected
			// flag picks the protected look over the plain disabled colour.
			CustomComboAltenorMenu combo = (CustomComboAltenorMenu)this.getData();
			if(combo.getProtegido())
			{
				FuncionesGraficas.aplicarAparienciaProtegido(texto);
			}else
			{
				texto.setBackground(RegistroColores.getColor("fondoCajaTextoDisabled"));
			}
		}
		
		texto.setEnabled(enabled);
		boton.setEnabled(enabled);
	}
	
	/**
	 * setVisible
	 * @param visible
	 */
	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		texto.setVisible(visible);
		boton.setVisible(visible);
	}
	
	/**
	 * ocultarBoton
	 */
	public void ocultarBoton()
	{
		boton.setVisible(false);
	}
	
	/**
	 * getItemIndex
	 * @param index
	 * @return
	 */
	public String getItemIndex(int index)
	{
		// -1 maps to null, which lets getListItemSeleccionado and getListItem pass on a
		// no-selection result; any other index goes straight to the list.
		if (index != -1)
			return listaItems.get(index);
		else
			return null;
	}

	/**
	 * getItemCount
	 * @return
	 */
	public int getItemCount()
	{
		return listaItems.size();
	}

	/**
	 * setBackground
	 */
	@Override
	public void setBackground(Color color)
	{
		texto.setBackground(color);
	}
	
	/**
	 * getBackground
	 */
	@Override
	public Color getBackground()
	{
		return texto.getBackground();
	}

	/**
	 * getItems
	 * @return
	 */
	public String[] getItems()
	{
		return listaItems.toArray(new String[0]);
	}

	/**
	 * setFuente
	 * @param fuente
	 */
	public void setFuente(Font fuente)
	{
		// setFont is the override above, so the text ends up with the font and the composite keeps
		// its own.
		setFont(fuente);
		texto.setFont(fuente);
	}

	/**
	 * estaAbierto
	 * @return
	 */
	public boolean estaAbierto()
	{
		return lista != null;
	}

	// set alignment
	public void setAlignment(int style)
	{
		texto.setAlignment(style);
	}

	// getTextLimit
	public int getTextLimit()
	{
		return texto.getTextLimit();
	}

	// setSelectAll
	public void setSelectAll()
	{
		texto.selectAll();
	}

	// setSelection
	public void setSelection(int length)
	{
		texto.setSelection(length);
	}

	// showSelection
	public void showSelection()
	{
		texto.showSelection();
	}

	// getListItemSeleccionado
	public String getListItemSeleccionado()
	{
		// With the list open this returns the item highlighted there; when closed it falls back to
		// the displayed text.
		if (lista != null)
			return getItemIndex(lista.getSelecionIndex());

		return texto.getText();
	}
	
	public String getListItem(Point point)
	{
		// The point is resolved to an item by the floating list; when closed there is nothing to
		// hit, so null.
		if (lista != null)
			return getItemIndex(lista.getItemIndex(point));

		return null;
	}

	// ScrollItems
	public void scrollItems(boolean bAvanzarItems)
	{
		// Does nothing when the list is closed.
		if (lista != null)
			lista.scrollItems(bAvanzarItems);
	}

}
