/*
 * Wraps a read-only, single-line ControlCombo in a ControlProtocom panel and relays the user's
 * choices. The constructor creates the combo, wires its listeners through inicializar and seeds
 * two items, and cargarDatosCombo later replaces those items and records a numeric value per item
 * text. Picks made with the drop-down button, list keys or list mouse clicks all close the list
 * and pass the chosen text to enviarSeleccionItemCombo, which does nothing here. The key handling
 * relies on MapaTeclado function codes.
 */
package es.altenor.cliente.modelo.controles;

import ralbeRio.combo.CustomComboBotonListener;
import ralbeRio.combo.CustomComboListListener;
import ralbeRio.combo.CustomComboStyledTextListener;

import es.altenor.cliente.modelo.interfaces.IContenedorProtocom;
import es.altenor.widgets.generador.estructuras.OpcionCombo;
import es.altenor.widgets.generador.traductores.elementos.DatosCombo;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

import teclado.MapaTeclado;

import utils.LogDatisa;

public class ComboProtocom extends ControlProtocom
{

	private ControlCombo combo;
	/**
	 * Maps each item's text to its numeric value, so a repeated text keeps only the last value
	 * loaded.
	 */
	protected HashMap<String, Integer> hmNumOpcionAltenor = new HashMap<>();
	/**
	 * Stays -1 until cargarDatosCombo gets a non-negative index; a negative value means no item is
	 * selected.
	 */
	private int opcSeleccionada = -1;
	private DatosCombo datos;

	/**
	 * Crea un Combo en base a los parámetros
	 * 
	 * @param contenedor
	 * @param nombre
	 * @param id
	 */
	private ComboProtocom(IContenedorProtocom contenedor, String nombre, int id)
	{
		super(contenedor, nombre, id);
		this.setLayout(new FillLayout());
		combo = new ControlCombo(getShell(), this, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		combo.setData(this);
		// Must run after combo is assigned, because the listeners it adds call methods on combo.
		inicializar();		
		combo.add("Si");
		combo.add("No");		
		// Read from the combo only after it exists.
		defaultBackground = combo.getBackground();
	}

	/**
	 * Crea un Combo en base a un objeto DatosCombo
	 * 
	 * @param contenedor
	 * @param datos
	 */
	public ComboProtocom(IContenedorProtocom contenedor, DatosCombo datos)
	{
		// A null datos throws NullPointerException here.
		this(contenedor, datos.getNombre(), datos.getId());
		this.datos = datos;
	}

	@Override
	protected void inicializar()
	{
		super.inicializar();
		
		combo.addComboStyledTextListener(new CustomComboStyledTextListener()	{
			
			@Override
			public void comboStyledTextMouseDown(MouseEvent event){	}

			@Override
			public void comboStyledTextKeyPressed(KeyEvent event) {	}

			@Override
			public void comboStyledTextFocusGained(FocusEvent event){	}

			@Override
			public void comboStyledTextFocusLost(FocusEvent event){
								
				// On focus loss, puts the caret after the last character and scrolls it into view.
				combo.setSelection(combo.getText().length());
				combo.showSelection(); 
			}

			@Override
			public void comboStyledTextKeyTraverse(TraverseEvent event){
				
				int iFuncionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
				
				// Function code 19 cancels traversal, so the key does not move focus away from the
				// text area.
				if (iFuncionKBD == 19) 
				{
					event.doit = false;
				}
			}
		});
		
		
		combo.addComboBotonListener(new CustomComboBotonListener()
		{
			@Override
			public void comboBotonMouseDown(Event event)
			{
				// The button toggles the list; when closing, it sends the text currently shown.
				if (combo.estaAbierto())
				{
					combo.cerrarCombo();
					enviarSeleccionItemCombo(combo.getText());
				}
				else combo.desplegarCombo();
			}
		});
		
		combo.addComboListListener(new CustomComboListListener()	{

			@Override
			public void comboListKeyPressed(KeyEvent event){
				
				String nombreFuncionKBD = MapaTeclado.getNombreFunAplicacion(event.keyCode, event.stateMask);
				
				if(nombreFuncionKBD != null)
				{
					int iFuncionKBD = MapaTeclado.getFuncionKBDDesdeNombre(nombreFuncionKBD);
					
					// In the open list, function code 0 confirms the highlighted item.
					if (iFuncionKBD == 0) 
					{
						String opcion = combo.getListItemSeleccionado();
						combo.cerrarCombo();
						enviarSeleccionItemCombo(opcion);
					}
				}
			}

			@Override
			public void comboListKeyTraversed(TraverseEvent event){
				
				String nombreFuncionKBD = MapaTeclado.getNombreFunAplicacion(event.keyCode, event.stateMask);
				
				if(nombreFuncionKBD != null)
				{					
					int iFuncionKBD = MapaTeclado.getFuncionKBDDesdeNombre(nombreFuncionKBD);
					if(iFuncionKBD == 1)
					{						
						if (combo.estaAbierto()) {
							combo.cerrarCombo();
							enviarSeleccionItemCombo(combo.getText());
						}
					}
					else if (iFuncionKBD == 19)
					{
						
						event.doit = false;
						
						// Unlike the other paths, this one sends the selection before closing the
						// list, and then calls procesarTecla.
						if (combo.estaAbierto())
						{
							enviarSeleccionItemCombo(combo.getText());
							combo.cerrarCombo();
						}
						
						procesarTecla(iFuncionKBD);
					}					
				}
			}
		
			@Override
			public void comboListMouseDown(MouseEvent event){
				
				String seleccion = combo.getListItemSeleccionado();
				combo.cerrarCombo();
				enviarSeleccionItemCombo(seleccion);
			}
				

			@Override
			public void comboListMouseUp(MouseEvent event){

			}
		});

	}

	protected final Control getControl()
	{
		return this.combo;
	}
	
	/**
	 * Devuelve la opcion seleccionada dado un texto.
	 * @param strOpcion
	 * @return
	 */
	public int getOpcionSeleccionada(String strOpcion)
	{
		int iOpcionAltenorSeleccionada = 0;
		// Example: an item loaded with value "-3" is stored as -3, and this method returns 3;
		// unknown text returns 0.
		Integer intgOpcionSeleccionada = hmNumOpcionAltenor.get(strOpcion);
		
		if(intgOpcionSeleccionada != null)
			iOpcionAltenorSeleccionada = Math.abs(intgOpcionSeleccionada.intValue());
		
		return iOpcionAltenorSeleccionada;
	}
	
	public void enviarSeleccionItemCombo(String opcion){};
	
	public void procesarTecla(int funcionKBD){
		
		// Subclasses that override this and want the list closed must close it themselves.
		combo.cerrarCombo();	
	}
	
	public void cargarDatosCombo(ArrayList<OpcionCombo> opciones, int seleccion){
		
		if(opciones!=null)
		{
			hmNumOpcionAltenor.clear();
			// Also removes the two default items added by the constructor.
			combo.removeAll();

			int valor;
			for (OpcionCombo opcion : opciones)
			{
				try
				{
					// A value that is not numeric is logged and its option is skipped, so later
					// items move up one index.
					valor = Integer.valueOf(opcion.getValor()).intValue();
					combo.add(opcion.getTexto());
					hmNumOpcionAltenor.put(opcion.getTexto(), valor);
				}
				catch (NumberFormatException e)
				{
					LogDatisa.getLoggerAplicacion().error(e);
				}
			}
			try
			{
				// Clamps an index that is too high, e.g. seleccion 5 with 3 options gives 2; with
				// no options it becomes -1.
				if(seleccion>=opciones.size())
					opcSeleccionada = opciones.size()-1;
				else 
					opcSeleccionada = seleccion;
			}
			catch (NumberFormatException e)
			{
				LogDatisa.getLoggerAplicacion().error(e);
			}
			// Only a non-negative index is applied, so a negative seleccion leaves the combo
			// without a selection.
			if(opcSeleccionada>=0)
				combo.select(opcSeleccionada);
		}
	}
	
	public void select(int seleccion)
	{
		combo.select(seleccion);
	}

	public String getFichero()
	{
		return datos.getFichero();
	}

	public String getReferencia()
	{
		return datos.getReferencia();
	}
	
}
