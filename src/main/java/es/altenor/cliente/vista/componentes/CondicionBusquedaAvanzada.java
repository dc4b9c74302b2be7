/*
 * Builds one row of an advanced search form: a read-only field combo, an operator combo and a text
 * box, laid out in three equal columns inside its own composite. Picking a field refills the
 * operator combo from that field's type conditions and selects the first one. Picking an operator
 * may prefill or clear the text box. Edits to the text box are filtered or rolled back according
 * to which operator set the combo holds, and some key functions are blocked or open a quick-text
 * window. Callers read the chosen field and condition through lists kept index-parallel with each
 * combo.
 */
package es.altenor.cliente.vista.componentes;

import cadenas.aplicacion.CadenasVentanaBusqueda;

import ralbeRio.StyledTextIndependiente;
import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import es.altenor.cliente.modelo.enums.TipoCondicionBusqueda;
import es.altenor.cliente.vista.estructuras.CampoVentanaSeleccion;
import es.altenor.widgets.enums.TipoDTD;

import ralsaDex.FuncionesFechas;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

import principal.pantallas.VentanaBusquedaAvanzada;
import principal.pantallas.textosRapidos.VentanaTextosRapidos;

import teclado.MapaTeclado;

import lanverex.TemporizadorCliente;

import validadores.ValidadorFechas;

public class CondicionBusquedaAvanzada 
{
	private Composite composite;
	
	private Combo comboCampo;
	private Combo comboOperador;
	private StyledTextIndependiente cajaTexto;
	
	private ArrayList<CampoVentanaSeleccion> listaCampos=null;	
	
	//campos guarda los campos en el orden del comboCampo y tipos las condiciones
	//en el orden del comboOperador, que se rellena al elegir un campo.
    private ArrayList<CampoVentanaSeleccion> campos;
	private ArrayList<TipoCondicionBusqueda> tipos;
    /**
     * Last text accepted by the modify listener, restored when a date edit fails validation;
     * starting empty means a first rejected edit clears the box.
     */
    private String valorAnteriorCajaTexto = "";

	
	public CondicionBusquedaAvanzada( Composite parent, final ArrayList<CampoVentanaSeleccion> listaCampos, ShellVentanaIndependiente shellIndependiente)
	{
		composite = new Composite(parent, SWT.NONE);
		// Stores this row on its composite so code that only holds the widget can get back to the
		// row object.
		composite.setData(this);
		
		this.listaCampos = listaCampos;
		
	    campos = new ArrayList<CampoVentanaSeleccion>();
	    tipos = new ArrayList<TipoCondicionBusqueda>();
				
		GridData gridDataComposite = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(gridDataComposite);
		GridLayout layoutComposite = new GridLayout( 3, true);
		layoutComposite.marginWidth = 10;
		layoutComposite.marginHeight = 10;
		layoutComposite.horizontalSpacing=10;
		layoutComposite.verticalSpacing=10;
		composite.setLayout(layoutComposite);	
		
		comboCampo = new Combo( composite, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		comboCampo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
						
		// campos is filled in the same order as the combo items, so a selection index maps
		// straight to campos.get(index) in getCampo.
		for (CampoVentanaSeleccion campo : listaCampos) {			
			comboCampo.add(campo.getAlias());
			campos.add(campo);						
		}		
		comboOperador = new Combo( composite, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		comboOperador.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The operator list depends on the chosen field, so it stays disabled until a field
		// selection enables it.
		comboOperador.setEnabled(false);		
		comboCampo.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e)
			{		
				TemporizadorCliente.reiniciar();
				if(comboOperador.getEnabled()==false) comboOperador.setEnabled(true);
				rellenaComboOperador();
				if(comboOperador.getItemCount()>0) comboOperador.select(0);
			}
		});
		
		comboOperador.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e)
			{		
				TemporizadorCliente.reiniciar();
					
				// "Este mes" and "Este año" are turned into "Desde hasta" with two dates joined by
				// a space, the separator the range validator is given. Setting the text fires the
				// modify listener, which then checks it as a date range.
				if(comboOperador.getText().equals("Este mes"))
				{
					comboOperador.select(comboOperador.indexOf("Desde hasta"));  
					cajaTexto.setText(FuncionesFechas.getDiaSignificativoFromFecha(1) +  " "+ FuncionesFechas.getDiaSignificativoFromFecha(2));			
				}
				else if(comboOperador.getText().equals("Este año")) 
				{
					comboOperador.select(comboOperador.indexOf("Desde hasta"));  
					cajaTexto.setText(FuncionesFechas.getDiaSignificativoFromFecha(3) +  " " + FuncionesFechas.getDiaSignificativoFromFecha(4));									
				}
				else cajaTexto.setText("");
			}
		});
				

		// Created after the operator listener that uses it; that listener only runs on a later
		// user selection, by which time this field is set.
		cajaTexto = new StyledTextIndependiente(composite, shellIndependiente, SWT.BORDER, null);
		cajaTexto.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		cajaTexto.addModifyListener( new ModifyListener()
		{
			public void modifyText( ModifyEvent e)
			{
				String textoParseado;
				String[] itemsOperador = comboOperador.getItems();
				String texto = cajaTexto.getText();

				// Numeric operators keep only digits, sign, separators and spaces; for example
				// "12a3" becomes "123" and the caret moves to the end.
				if( VentanaBusquedaAvanzada.operadoresIguales( itemsOperador, CadenasVentanaBusqueda.aStrCondicionNumero))
				{
					textoParseado = ""; 
					for( int i = 0; i < texto.length(); i++)
						if( "-,.1234567890 ".indexOf( texto.charAt(i)) != -1)
							textoParseado += texto.charAt(i);
					if( ! textoParseado.equals( texto))
					{
						// setText re-enters this listener. On that pass the text is already clean,
						// so nothing changes and valorAnteriorCajaTexto records it.
						cajaTexto.setText( textoParseado);

						if( ! cajaTexto.getText().equals(""))
							cajaTexto.setSelection( cajaTexto.getText().length());
					}
				}
				else if( VentanaBusquedaAvanzada.operadoresIguales(itemsOperador, CadenasVentanaBusqueda.aStrCondicionFecha))
				{
					String fecha = cajaTexto.getText();
					if( ! fecha.equals(""))
					{							
						if( comboOperador.getText().equals("Desde hasta")) //Fecha Desde - Hasta
						{
							if( ! ValidadorFechas.esPosibleRangoFechasAbreviadasDesdeHastaValido(fecha, " "))
							{
								// An impossible range rolls back to the last accepted text rather
								// than only trimming the bad character.
								cajaTexto.setText( valorAnteriorCajaTexto);						
								cajaTexto.setCaretOffset( cajaTexto.getText().length());
							}
						}
						else //Fecha solo
						{
							boolean posibleFechaAbreviada = ValidadorFechas.esPosibleFechaAbreviada(fecha);
							boolean posibleFechaFormatoCliente = ValidadorFechas.esPosibleFechaNumerica(fecha);
							// A single date is kept if it could still become either the
							// abbreviated form or the numeric form.
							if( ! posibleFechaAbreviada && ! posibleFechaFormatoCliente)
							{
								cajaTexto.setText( valorAnteriorCajaTexto);						
								cajaTexto.setCaretOffset( cajaTexto.getText().length());
							}
						}
					}
				}
				// Runs on every pass, including after a rollback, so the stored value is always
				// the text now in the box.
				valorAnteriorCajaTexto = cajaTexto.getText();
			}
		});
		
		cajaTexto.addVerifyKeyListener( new VerifyKeyListener()
		{
			public void verifyKey( VerifyEvent event)
			{
				// Keys mapped to the listed function codes are cancelled with doit set to false.
				// Every other key passes through, and code 38 also opens the quick-text window.
				int funcionKBD = MapaTeclado.getFuncionKBD( event.keyCode , event.stateMask);
				// Estas funciones de teclado se anulan en la caja de texto
				if( funcionKBD != 19 
										&& funcionKBD != 0 
										&& funcionKBD != 1 
										&& funcionKBD != 20 
										&& funcionKBD != 18 
										&& funcionKBD != 17)
				{
					// Abre la ventana de textos rápidos según el tipo de condición
					if( funcionKBD == 38)
					{
						// The data type given to the quick-text window follows the operator set:
						// numeric, date, or string for anything else.
						String[] itemsOperador = comboOperador.getItems();
						if( VentanaBusquedaAvanzada.operadoresIguales(itemsOperador, CadenasVentanaBusqueda.aStrCondicionNumero))
							new VentanaTextosRapidos( cajaTexto.getShell(), cajaTexto, false, TipoDTD.DTDType.DTD_numerico.getId());
						else if( VentanaBusquedaAvanzada.operadoresIguales(itemsOperador, CadenasVentanaBusqueda.aStrCondicionFecha))
							new VentanaTextosRapidos( cajaTexto.getShell(), cajaTexto, false, TipoDTD.DTDType.DTD_fecha8.getId());
						else
							new VentanaTextosRapidos( cajaTexto.getShell(), cajaTexto, false, TipoDTD.DTDType.DTD_string.getId());
					}
				}
				else
					event.doit = false;			
			}
		});
	}	
	
	public void setFont( Font font)
	{	
		comboCampo.setFont(font);
		comboOperador.setFont(font);
		cajaTexto.setFont(font);
	}	
	
	public Composite getComposite()
	{
		return composite;
	}
	
	
	public boolean isActive()
	{
		// The field combo is read-only, so its index stays -1 until the user picks a field.
		return comboCampo.getSelectionIndex() != -1;
	}


	public Combo getComboCampo() {
		return comboCampo;
	}
	
	public StyledText getCajaTexto()
	{
		return cajaTexto;
	}

	public Combo getComboOperador() {
		return comboOperador;
	}
	
	public void rellenaComboOperador()
	{
		// Clears items, text and tipos together so tipos stays index-parallel with the combo
		// items.
		comboOperador.removeAll();	
		comboOperador.setText("");
		tipos.clear();
		for (CampoVentanaSeleccion campo : listaCampos) {
			
			// Matches the field by alias text; with duplicate aliases the first match wins, and
			// with no match both lists stay empty.
			if (comboCampo.getText().equals(campo.getAlias())) {	
			
				for (TipoCondicionBusqueda condicion : campo.getTipoCampo().getCondiciones()) {
					comboOperador.add(condicion.getAlias());
					tipos.add(condicion);
				}
				break;
			}
		}	
	}
	
	public TipoCondicionBusqueda getCondicion()
	{
		TipoCondicionBusqueda condicion=null;
          
          if (comboOperador.getSelectionIndex()!=-1) {
                          
        	  // Relies on tipos being filled in the same order as the combo items by
        	  // rellenaComboOperador. With no selection the method returns null.
        	  condicion = tipos.get(comboOperador.getSelectionIndex());
        	  
          }   
          
          return condicion;
	}
         
	public CampoVentanaSeleccion getCampo()
	{
		CampoVentanaSeleccion campo=null;
          
		if (comboCampo.getSelectionIndex()!=-1) {
                          
			// Same index-parallel lookup as getCondicion, returning null while no field is
			// selected.
			campo = campos.get(comboCampo.getSelectionIndex());
			  
		}   
          
		return campo;
	}
}
