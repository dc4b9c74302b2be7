/*
 * Builds one row of a search form: a field combo, an operator combo and a text box in three equal
 * columns on a white composite that stores this object as its data. Choosing a field enables the
 * operator combo, refills it from ListaCampoVS and selects its first entry. Choosing an operator
 * either clears the text box or, for two period shortcuts, switches to "Desde hasta" and fills in
 * two dates. Text edits are filtered according to whether the loaded operator list is the numeric
 * or the date list, with valorAnteriorCajaTexto as the rollback value, and a key listener blocks
 * some keyboard functions and opens a quick-text window.
 */
package principal;

import cadenas.aplicacion.CadenasVentanaBusqueda;

import ralbeRio.StyledTextIndependiente;
import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import es.altenor.widgets.enums.TipoDTD;

import ralsaDex.FuncionesFechas;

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

public class CondicionBusqueda
{
	private Composite composite;
	private int indice;
	private Combo comboCampo;
	private Combo comboOperador;
	private StyledTextIndependiente cajaTexto;

	/**
	 * Last accepted contents of the text box; the modify listener restores it when a date edit is
	 * rejected and overwrites it after every modification, so it starts empty to match the new
	 * box.
	 */
	private String valorAnteriorCajaTexto = "";

	public CondicionBusqueda(Composite parent, int indice, String[] listaCampo, ListaCampoVS listaCampoVS,
	        ShellVentanaIndependiente shellIndependiente)
	{

		// Crea el composite
		composite = new Composite(parent, SWT.NONE);
		composite.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		this.indice = indice;
		// Storing this object on the composite lets code that only holds the widget get back to
		// the condition row, for example to read its index.
		composite.setData(this);

		GridData gridDataComposite = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(gridDataComposite);

		// Three equal-width columns, one for each of the three controls, so they sit side by side.
		GridLayout layoutComposite = new GridLayout(3, true);
		layoutComposite.marginWidth = 10;
		layoutComposite.marginHeight = 10;
		layoutComposite.horizontalSpacing = 10;
		layoutComposite.verticalSpacing = 10;
		composite.setLayout(layoutComposite);

		// Combo campo
		comboCampo = new Combo(composite, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
		comboCampo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboCampo.setItems(listaCampo);

		// Combo Operador
		comboOperador = new Combo(composite, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
		comboOperador.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The operator list depends on the chosen field, so it stays disabled until a field is
		// selected.
		comboOperador.setEnabled(false);

		comboCampo.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				TemporizadorCliente.reiniciar();
				if (!comboOperador.getEnabled())
				{
					comboOperador.setEnabled(true);
				}

				// Items are refilled before selecting; if the field has no operators nothing is
				// selected and the operator text stays empty.
				rellenaComboOperador(listaCampoVS);
				if (comboOperador.getItemCount() > 0)
				{
					comboOperador.select(0);
				}
			}
		});

		comboOperador.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				TemporizadorCliente.reiniciar();

				if (comboOperador.getText().equals("Este mes"))
				{
					// The combo is switched before setText on purpose: setText fires the modify
					// listener, which then sees "Desde hasta" and checks the two space-separated
					// dates as a range.
					comboOperador.select(comboOperador.indexOf("Desde hasta"));
					cajaTexto.setText(FuncionesFechas.getDiaSignificativoFromFecha(1) + " "
					        + FuncionesFechas.getDiaSignificativoFromFecha(2));
				}
				else if (comboOperador.getText().equals("Este a\u00f1o"))
				{
					comboOperador.select(comboOperador.indexOf("Desde hasta"));
					cajaTexto.setText(FuncionesFechas.getDiaSignificativoFromFecha(3) + " "
					        + FuncionesFechas.getDiaSignificativoFromFecha(4));
				}
				else
				{
					// Any other operator clears the value, which fires the modify listener with an
					// empty string that it always accepts.
					cajaTexto.setText("");
				}
			}
		});

		// Caja de texto
		cajaTexto = new StyledTextIndependiente(composite, shellIndependiente, SWT.BORDER, null);
		cajaTexto.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		cajaTexto.addModifyListener(new ModifyListener()
		{

			public void modifyText(ModifyEvent e)
			{
				// The operator list decides the value type: the numeric list gets character
				// filtering, the date list gets validation, any other list is left unfiltered.
				String[] itemsOperador = comboOperador.getItems();
				String texto = cajaTexto.getText();

				if (VentanaBusquedaAvanzada.operadoresIguales(itemsOperador, CadenasVentanaBusqueda.aStrCondicionNumero))
				{
					String textoParseado = "";
					for (int i = 0; i < texto.length(); i++)
					{
						// Only minus, comma, point, space and digits survive; for example "12a,5"
						// becomes "12,5".
						if ("-,.1234567890 ".indexOf(texto.charAt(i)) != -1)
						{
							textoParseado += texto.charAt(i);
						}
					}

					// Rewriting only when something was removed stops an endless loop, since
					// setText re-enters this listener and the second pass finds the text already
					// clean.
					if (!textoParseado.equals(texto))
					{
						cajaTexto.setText(textoParseado);
						if (!cajaTexto.getText().equals(""))
						{
							cajaTexto.setSelection(cajaTexto.getText().length());
						}
					}
				}
				else if (VentanaBusquedaAvanzada.operadoresIguales(itemsOperador, CadenasVentanaBusqueda.aStrCondicionFecha))
				{
					String fecha = cajaTexto.getText();

					if (!fecha.equals(""))
					{
						if (comboOperador.getText().equals("Desde hasta"))
						{
							// If the range check fails the previous accepted text is restored and
							// the caret moved to its end; that setText re-enters this listener
							// with text that already passed.
							if (!ValidadorFechas.esPosibleRangoFechasAbreviadasDesdeHastaValido(fecha, " "))
							{
								cajaTexto.setText(valorAnteriorCajaTexto);
								cajaTexto.setCaretOffset(cajaTexto.getText().length());
							}
						}
						else
						{
							// Single-date operators accept text that either of the two validators
							// accepts; only when both reject is the edit rolled back.
							boolean posibleFechaAbreviada = ValidadorFechas.esPosibleFechaAbreviada(fecha);
							boolean posibleFechaFormatoCliente = ValidadorFechas.esPosibleFechaNumerica(fecha);
							if (!posibleFechaAbreviada && !posibleFechaFormatoCliente)
							{
								cajaTexto.setText(valorAnteriorCajaTexto);
								cajaTexto.setCaretOffset(cajaTexto.getText().length());
							}
						}
					}
				}

				// Runs after any filtering or rollback, so the stored fallback is always what the
				// box finally shows.
				valorAnteriorCajaTexto = cajaTexto.getText();
			}
		});

		cajaTexto.addVerifyKeyListener(new VerifyKeyListener()
		{
			public void verifyKey(VerifyEvent event)
			{
				// Key code and modifier mask are turned into a function number by MapaTeclado; the
				// listener acts only on the numbers tested below.
				int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
				// Setting doit to false swallows the key so these function keys never insert text.
				if ((funcionKBD == 19) || (funcionKBD == 0) || (funcionKBD == 1)
				        || (funcionKBD == 20) || (funcionKBD == 18) || (funcionKBD == 17))
				{
					// No se permite escribir las teclas asignadas a funciones
					event.doit = false;
				}
				else
				// Abre la ventana de textos rápidos
				if (funcionKBD == 38)
				{
					String[] itemsOperador = comboOperador.getItems();

					// The quick-text window gets the same type choice as the modify listener:
					// numeric list, date list, otherwise string.
					if (VentanaBusquedaAvanzada.operadoresIguales(itemsOperador, CadenasVentanaBusqueda.aStrCondicionNumero))
					{
						new VentanaTextosRapidos(cajaTexto.getShell(), cajaTexto, false, TipoDTD.DTDType.DTD_numerico.getId());
					}
					else if (VentanaBusquedaAvanzada.operadoresIguales(itemsOperador, CadenasVentanaBusqueda.aStrCondicionFecha))
					{
						new VentanaTextosRapidos(cajaTexto.getShell(), cajaTexto, false, TipoDTD.DTDType.DTD_fecha8.getId());
					}
					else
					{
						new VentanaTextosRapidos(cajaTexto.getShell(), cajaTexto, false, TipoDTD.DTDType.DTD_string.getId());
					}

				}
			}
		});
	}

	public void setFont(Font font)
	{
		comboCampo.setFont(font);
		comboOperador.setFont(font);
		cajaTexto.setFont(font);
	}

	public Composite getComposite()
	{
		return composite;
	}

	public int getIndice()
	{
		return indice;
	}

	/**
	 * Indica si la condición tiene un campo seleccionado.
	 */
	public boolean isActive()
	{
		return (comboCampo.getSelectionIndex() != -1);
	}

	public Combo getComboCampo()
	{
		return comboCampo;
	}

	public StyledText getCajaTexto()
	{
		return cajaTexto;
	}

	public Combo getComboOperador()
	{
		return comboOperador;
	}

	public void rellenaComboOperador(ListaCampoVS listaCampoVS)
	{
		// setItems replaces the operator list for the field currently shown in comboCampo; callers
		// pick an entry afterwards, as the field listener does.
		comboOperador.setItems(listaCampoVS.getListaOperador(comboCampo.getText()));
	}
}
