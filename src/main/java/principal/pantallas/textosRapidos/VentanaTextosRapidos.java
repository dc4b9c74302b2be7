/*
 * Shows a modal dialog that lists ten recently used values, lets the user pick one, and writes it
 * into the input control that opened the dialog. The constructor works out a type code from the
 * control, the given type or the string default. crearComponentes uses that code to fill the table
 * from the matching queue of the application's text container and to preselect either the row
 * equal to the control's current text or a fallback position. Outside calculator mode it also adds
 * radio buttons that refill the same ten rows from another queue. Digit keys, certain mapped keys
 * or a double click call validarVentana, which reads the chosen row's CustomTableItem, strips the
 * index prefix, writes the value into the control and closes the window.
 */
package principal.pantallas.textosRapidos;

import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import es.altenor.widgets.enums.TipoDTD;

import ralsaDex.FuncionesGraficas;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import principal.Aplicacion;
import principal.CustomStyledText;

import teclado.MapaTeclado;

import lanverex.TemporizadorCliente;

public class VentanaTextosRapidos extends ShellVentanaIndependiente
{
	/**
	 * Margin in pixels for the container's grid layout; the same value is passed to
	 * aplicarDobleBorde.
	 */
	private int				MARGEN					= 20;
	/**
	 * The two widths are always used as a sum, 50 + 600 = 650: once for the table's initial size
	 * and once for the width of its single column.
	 */
	private int				ANCHO_COLUMNA_1			= 50;
	private int				ANCHO_COLUMNA_2			= 600;

	private Composite		contenedor;
	/**
	 * The control that opened the window, kept as Object because it may be a CustomStyledText,
	 * StyledText or Text; every use first checks or casts to the concrete type.
	 */
	private Object			cajaTexto;
	private TableColumn		column2;
	private Table			tablaTextos;
	private Button			colaTextos;
	private Button			colaNumeros;
	private Button			colaFechas;
	private Button			todasColas;

	TextStyle				estiloNormal;
	TextStyle				estiloResaltado;
	TextLayout				textLayout;
	/**
	 * When true the formula queue fills the table and no radio buttons are created.
	 */
	private boolean			invocoCalculadora;
	/**
	 * Type id that chooses the source queue, the fallback row and which radio buttons are enabled.
	 */
	private int				tipoDato;

	// --------------------------------------------------------------------------------------------------------
	// FUNCIONES PÚBLICAS
	// --------------------------------------------------------------------------------------------------------
	public VentanaTextosRapidos(Shell ventanaPadre, Object cajaTexto, boolean invocoCalculadora, Integer tipo)
	{
		super(ventanaPadre, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, null, new String[] { "cerrar", "validar" });

		shell.setText("Últimos textos");
		this.cajaTexto = cajaTexto;
		this.invocoCalculadora = invocoCalculadora;

		// A CustomStyledText's own type takes precedence over the tipo argument; when there is
		// neither, the string type id is used.
		if (cajaTexto != null && cajaTexto instanceof CustomStyledText) this.tipoDato = ((CustomStyledText) cajaTexto).getTipoDato();
		else
			if (tipo != null) this.tipoDato = tipo;
			else
				this.tipoDato = TipoDTD.DTDType.DTD_string.getId();

		// Components are built before pack so the shell is sized to the table and buttons; the
		// table then gets focus so its KeyDown listener receives key presses.
		crearComponentes();
		FuncionesGraficas.aplicarAparienciaShell(shell);
		shell.pack();
		FuncionesGraficas.centraVentana(shell);
		tablaTextos.setFocus();
		shell.open();
	}

	// --------------------------------------------------------------------------------------------------------
	// PROCEDIMIENTOS PRIVADOS
	// --------------------------------------------------------------------------------------------------------
	private void crearComponentes()
	{
		String dato = null;

		contenedor = new Composite(shell, SWT.NULL);
		GridData dataContenedor = new GridData(GridData.FILL_BOTH);
		contenedor.setLayoutData(dataContenedor);
		GridLayout formatoContenedor = new GridLayout(1, false);
		formatoContenedor.marginWidth = MARGEN;
		formatoContenedor.marginHeight = MARGEN;
		contenedor.setLayout(formatoContenedor);

		tablaTextos = new Table(contenedor, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		GridData dataTable = new GridData(GridData.FILL_BOTH);
		tablaTextos.setLayoutData(dataTable);
		tablaTextos.setSize(ANCHO_COLUMNA_1 + ANCHO_COLUMNA_2, 300);
		tablaTextos.setLinesVisible(true);
		tablaTextos.setHeaderVisible(true);

		column2 = new TableColumn(tablaTextos, SWT.LEFT);
		column2.setText("Últimos textos");
		column2.setWidth(ANCHO_COLUMNA_1 + ANCHO_COLUMNA_2);

		// --------------------------------------------------------------------------------------------------------
		// En función de desde donde se invoca nos traemos una información u otra.
		// --------------------------------------------------------------------------------------------------------
		if (invocoCalculadora)
		{
			boolean seleccionado = false;

			// Exactly ten rows, indexes 0 to 9, each labelled index + " - " + value; the
			// CustomTableItem stored as the item's data is what the paint, measure and validation
			// code later read.
			for (int i = 0; i < 10; i++)
			{
				TableItem item = new TableItem(tablaTextos, SWT.NONE);

				dato = Aplicacion.getInstante().getContenedorTextos().getElementoColaFormulas(i);
				item.setText(new String[] { Integer.toString(i) + " - " + dato });
				CustomTableItem ci = new CustomTableItem(tablaTextos.getDisplay(), item);
				item.setData(ci);
				
				// In calculator mode the control is cast to Text. A row is selected only when both
				// the control's text and the queued value are non-empty and equal; setSelection
				// replaces the previous selection, so the last matching row wins.
				if (!((Text) cajaTexto).getText().equals("") && !dato.equals("") && ((Text) cajaTexto).getText().equals(dato))
				{
					tablaTextos.setSelection(i);
					seleccionado = true;
				}
	
				FuncionesGraficas.aplicarColorFila(item, tablaTextos.indexOf(item));
			}
	
			// With no match, a CustomStyledText selects the position the container reports for its
			// name in the formula queue; any other control selects the bottom row, index 9.
			if (!seleccionado)
			{
				if (cajaTexto instanceof CustomStyledText) tablaTextos.setSelection(Aplicacion.getInstante().getContenedorTextos().getPosicionUltimoInsertadoColaFormulas(((CustomStyledText) cajaTexto).getNombre()));
				else
					tablaTextos.setSelection(tablaTextos.getItemCount() - 1);
			}			
		}
		else
		{
			boolean seleccionado = false;
	
			for (int i = 0; i < 10; i++)
			{
				TableItem item = new TableItem(tablaTextos, SWT.NONE);
	
				// A date (fecha8) type reads the date queue, numeric types read the number queue,
				// and every other type reads the text queue; the same three-way choice is repeated
				// for the fallback row, the enabled buttons and preSelectRadioButton.
				if (this.tipoDato == TipoDTD.DTDType.DTD_fecha8.getId()) dato = Aplicacion.getInstante().getContenedorTextos().getElementoColaFechas(i);
				else
					if (TipoDTD.isDatoNumerico(this.tipoDato)) dato = Aplicacion.getInstante().getContenedorTextos().getElementoColaNumeros(i);
					else
						dato = Aplicacion.getInstante().getContenedorTextos().getElementoColaTexto(i);
	
				item.setText(new String[] { Integer.toString(i) + " - " + dato });
				CustomTableItem ci = new CustomTableItem(tablaTextos.getDisplay(), item);
				item.setData(ci);
				
				String elDato = null;
				
				// The control's current value is read according to its concrete type; for any
				// other type it stays null and no row is preselected.
				if (cajaTexto instanceof CustomStyledText) elDato = ((CustomStyledText) cajaTexto).getStyledText().getText();
				else
					if (cajaTexto instanceof Text) elDato = ((Text) cajaTexto).getText();
					else
						if (cajaTexto instanceof StyledText) elDato = ((StyledText) cajaTexto).getText();
				
				if (elDato != null && !dato.equals("") && elDato.equals(dato))
				{
					tablaTextos.setSelection(i);
					seleccionado = true;
				}
	
				FuncionesGraficas.aplicarColorFila(item, tablaTextos.indexOf(item));
			}
	
			if (!seleccionado)
			{
				// The fallback key is the control's name for a CustomStyledText and its hashCode
				// as a string otherwise, the same rule nombreCaja applies; the queue returns the
				// row position to select for that key.
				int iPosicion = -1;
	
				if (this.tipoDato == TipoDTD.DTDType.DTD_fecha8.getId()) iPosicion = Aplicacion.getInstante().getContenedorTextos().getPosicionUltimoInsertadoColaFechas(nombreCaja());
				else
					if (TipoDTD.isDatoNumerico(this.tipoDato)) iPosicion = Aplicacion.getInstante().getContenedorTextos().getPosicionUltimoInsertadoColaNumeros(nombreCaja());
					else
						if (cajaTexto instanceof CustomStyledText) iPosicion = Aplicacion.getInstante().getContenedorTextos().getPosicionUltimoInsertadoColaTextos(((CustomStyledText) cajaTexto).getNombre());
						else
							iPosicion = Aplicacion.getInstante().getContenedorTextos().getPosicionUltimoInsertadoColaTextos(Integer.toString(cajaTexto.hashCode()));
	
				tablaTextos.setSelection(iPosicion);
			}
	
			Composite contenedorBotones = new Composite(contenedor, SWT.CENTER);
			contenedorBotones.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
			// Four columns place the four radio buttons in a single row.
			GridLayout formatoContenedorBotones = new GridLayout(4, false);
			contenedorBotones.setLayout(formatoContenedorBotones);
	
			colaTextos = new Button(contenedorBotones, SWT.RADIO | SWT.CENTER);
			colaTextos.setText("Textos");
			GridData data = new GridData(SWT.FILL, SWT.CENTER, true, true);
			colaTextos.setData(data);
			// Each radio listener rewrites the ten existing rows in place from its own queue
			// instead of creating new items, reapplies the row colours, selects row 9 and uses
			// selectRadioButton to make itself the only checked button.
			colaTextos.addListener(SWT.MouseDown, new Listener()
			{
				public void handleEvent(Event event)
				{
					String dato;
	
					TemporizadorCliente.reiniciar();
	
					for (int i = 0; i < 10; i++)
					{
						TableItem item = tablaTextos.getItem(i);
	
						dato = Aplicacion.getInstante().getContenedorTextos().getElementoColaTexto(i);
						item.setText(new String[] { Integer.toString(i) + " - " + dato });
						CustomTableItem ci = new CustomTableItem(tablaTextos.getDisplay(), item);
						item.setData(ci);
						
						FuncionesGraficas.aplicarColorFila(item, tablaTextos.indexOf(item));
					}
	
					tablaTextos.setFocus();
					tablaTextos.setSelection(9);
	
					selectRadioButton(colaTextos);
				}
			});
	
			colaNumeros = new Button(contenedorBotones, SWT.RADIO | SWT.CENTER);
			colaNumeros.setText("Números");
			data = new GridData(SWT.FILL, SWT.CENTER, true, true);
			colaNumeros.setData(data);
			colaNumeros.addListener(SWT.MouseDown, new Listener()
			{
				public void handleEvent(Event event)
				{
					String dato;
	
					TemporizadorCliente.reiniciar();
	
					for (int i = 0; i < 10; i++)
					{
						TableItem item = tablaTextos.getItem(i);
	
						dato = Aplicacion.getInstante().getContenedorTextos().getElementoColaNumeros(i);
						item.setText(new String[] { Integer.toString(i) + " - " + dato });
						CustomTableItem ci = new CustomTableItem(tablaTextos.getDisplay(), item);
						item.setData(ci);
	
						FuncionesGraficas.aplicarColorFila(item, tablaTextos.indexOf(item));
					}
	
					tablaTextos.setFocus();
					tablaTextos.setSelection(9);
	
					selectRadioButton(colaNumeros);
				}
			});
	
			colaFechas = new Button(contenedorBotones, SWT.RADIO | SWT.CENTER);
			colaFechas.setText("Fechas");
			data = new GridData(SWT.FILL, SWT.CENTER, true, true);
			colaFechas.setData(data);
			colaFechas.addListener(SWT.MouseDown, new Listener()
			{
				public void handleEvent(Event event)
				{
					String dato;
	
					TemporizadorCliente.reiniciar();
	
					for (int i = 0; i < 10; i++)
					{
						TableItem item = tablaTextos.getItem(i);
	
						dato = Aplicacion.getInstante().getContenedorTextos().getElementoColaFechas(i);
						item.setText(new String[] { Integer.toString(i) + " - " + dato });
						CustomTableItem ci = new CustomTableItem(tablaTextos.getDisplay(), item);
						item.setData(ci);
	
						FuncionesGraficas.aplicarColorFila(item, tablaTextos.indexOf(item));
					}
	
					tablaTextos.setFocus();
					tablaTextos.setSelection(9);
	
					selectRadioButton(colaFechas);
				}
			});
	
			todasColas = new Button(contenedorBotones, SWT.RADIO | SWT.CENTER);
			todasColas.setText("Todos");
			data = new GridData(SWT.FILL, SWT.CENTER, true, true);
			todasColas.setData(data);
			todasColas.addListener(SWT.MouseDown, new Listener()
			{
				public void handleEvent(Event event)
				{
					TemporizadorCliente.reiniciar();
	
					// Only the first ten entries of the combined list are shown, read with get(i)
					// for i from 0 to 9.
					ArrayList<String> todos = Aplicacion.getInstante().getContenedorTextos().getTodosLosElementos();
	
					for (int i = 0; i < 10; i++)
					{
						TableItem item = tablaTextos.getItem(i);
	
						item.setText(new String[] { Integer.toString(i) + " - " + todos.get(i) });
						CustomTableItem ci = new CustomTableItem(tablaTextos.getDisplay(), item);
						item.setData(ci);
	
						FuncionesGraficas.aplicarColorFila(item, tablaTextos.indexOf(item));
					}
	
					tablaTextos.setFocus();
					tablaTextos.setSelection(9);
	
					selectRadioButton(todasColas);
				}
			});
	
			// A date control may only use the date queue and a numeric control only the number
			// queue; any other type can switch between all four lists.
			if (tipoDato == TipoDTD.DTDType.DTD_fecha8.getId())
			{
				colaFechas.setEnabled(true);
				colaNumeros.setEnabled(false);
				colaTextos.setEnabled(false);
				todasColas.setEnabled(false);
			}
			else
				if (TipoDTD.isDatoNumerico(tipoDato))
				{
					colaNumeros.setEnabled(true);
					colaFechas.setEnabled(false);
					colaTextos.setEnabled(false);
					todasColas.setEnabled(false);
				}
				else
				{
					colaFechas.setEnabled(true);
					colaNumeros.setEnabled(true);
					colaTextos.setEnabled(true);
					todasColas.setEnabled(true);
				}

			// Checks the radio button that matches the queue used for the initial fill.
			preSelectRadioButton();
		}

		FuncionesGraficas.aplicarDobleBorde(contenedor, MARGEN);

		Listener seleccion = new Listener()
		{
			public void handleEvent(Event event)
			{
				int fila = -1;

				// obtiene la fila a seleccionar en función de la tecla pulsada
				switch (event.keyCode)
				{
					// Top-row digits and keypad digits map to the same rows. For example, '4' or
					// KEYPAD_4 gives fila = 4, which selects row 4 and validates immediately.
					case '0':
						fila = 0;
						break;
					case '1':
						fila = 1;
						break;
					case '2':
						fila = 2;
						break;
					case '3':
						fila = 3;
						break;
					case '4':
						fila = 4;
						break;
					case '5':
						fila = 5;
						break;
					case '6':
						fila = 6;
						break;
					case '7':
						fila = 7;
						break;
					case '8':
						fila = 8;
						break;
					case '9':
						fila = 9;
						break;
					case SWT.KEYPAD_0:
						fila = 0;
						break;
					case SWT.KEYPAD_1:
						fila = 1;
						break;
					case SWT.KEYPAD_2:
						fila = 2;
						break;
					case SWT.KEYPAD_3:
						fila = 3;
						break;
					case SWT.KEYPAD_4:
						fila = 4;
						break;
					case SWT.KEYPAD_5:
						fila = 5;
						break;
					case SWT.KEYPAD_6:
						fila = 6;
						break;
					case SWT.KEYPAD_7:
						fila = 7;
						break;
					case SWT.KEYPAD_8:
						fila = 8;
						break;
					case SWT.KEYPAD_9:
						fila = 9;
						break;

					// se simula pulsación sobre el botón validar
					default:
						// Any other key is looked up in MapaTeclado together with its modifier
						// state; only function codes 0 and 3 validate, and every other key is
						// ignored.
						int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
						if (funcionKBD == 0 || funcionKBD == 3) validarVentana();

						break;
				}

				// Si hay que seleccionar una fila por pulsación de tecla...
				if (fila != -1)
				{
					tablaTextos.select(fila);
					validarVentana();
				}
			}
		};

		// The listener is registered on both the shell and the table, so digits work whichever of
		// the two has focus.
		shell.addListener(SWT.KeyDown, seleccion);
		tablaTextos.addListener(SWT.KeyDown, seleccion);

		tablaTextos.addListener(SWT.MouseDoubleClick, new Listener()
		{
			public void handleEvent(Event event)
			{
				validarVentana();
			}
		});

		tablaTextos.addListener(SWT.PaintItem, new Listener()
		{
			public void handleEvent(Event event)
			{
				// The table has only column 0. The TableItem's text is cleared and the row is
				// drawn from the CustomTableItem's text layout instead, which is why
				// validarVentana takes the value from the CustomTableItem rather than from the
				// TableItem.
				if (event.index == 0)
				{
					TableItem item = (TableItem) event.item;
					item.setText("");
					CustomTableItem ci = (CustomTableItem) event.item.getData();
					ci.textLayout.draw(event.gc, event.x, event.y);
				}
			}
		});

		tablaTextos.addListener(SWT.MeasureItem, new Listener()
		{
			public void handleEvent(Event event)
			{
				if (event.index == 0)
				{
					// Row width and height come from the text layout's bounds, so each row fits
					// its custom-drawn content.
					CustomTableItem ci = (CustomTableItem) event.item.getData();
					event.width = ci.textLayoutBounds.width;
					event.height = ci.textLayoutBounds.height;
				}
			}
		});

	}

	private void preSelectRadioButton()
	{
		// Only one button is checked, chosen by the same date, numeric or text rule used for the
		// initial fill.
		if (this.tipoDato == TipoDTD.DTDType.DTD_fecha8.getId()) colaFechas.setSelection(true);
		else
			if (TipoDTD.isDatoNumerico(this.tipoDato)) colaNumeros.setSelection(true);
			else
				colaTextos.setSelection(true);
	}

	private String nombreCaja()
	{
		// Builds the key for this control in the date, number and text queues. cajaTexto must be
		// non-null here because hashCode is called on it.
		if (cajaTexto instanceof CustomStyledText) return ((CustomStyledText) cajaTexto).getNombre();
		return Integer.toString(cajaTexto.hashCode());
	}

	private void selectRadioButton(Button button)
	{
		// Clears all four buttons and then checks only the one given, so exactly one stays
		// checked.
		colaFechas.setSelection(false);
		colaNumeros.setSelection(false);
		colaTextos.setSelection(false);
		todasColas.setSelection(false);

		button.setSelection(true);
	}

	/**
	 * These overrides do nothing in this window.
	 */
	@Override
	public void mostrarSeleccionDirectorio()
	{
	}

	@Override
	public void mostrarSeleccionFichero()
	{
	}

	@Override
	public void mostrarSeleccionFicheroODirectorio()
	{
	}

	@Override
	protected void validarVentana()
	{
		// With no row selected the array is empty, so [0] throws; the catch below swallows the
		// exception and the window stays open.
		TableItem[] filaSeleccionada = tablaTextos.getSelection();
		String texto;

		TemporizadorCliente.reiniciar();

		try
		{
			CustomTableItem ci = (CustomTableItem) filaSeleccionada[0].getData();
			// Drops the first four characters, which is the "i - " prefix the rows get for
			// single-digit indexes: "3 - 12,5" becomes "12,5".
			texto=ci.texto.substring(4, ci.texto.length());

			// Si hay algo que pasar al control que invocó la ventana...
			if (cajaTexto != null && texto != null && !texto.equals(""))
			{
				// Outside calculator mode the value is written according to the control's type; in
				// calculator mode the else branch always treats the control as a Text.
				if (!invocoCalculadora)
				{
					if (cajaTexto instanceof CustomStyledText)
					{
						CustomStyledText caja = (CustomStyledText) cajaTexto;

						// Numeric and percentage controls get commas replaced by dots, so "12,5"
						// is passed on as "12.5".
						if (TipoDTD.isDatoNumerico(caja.getTipoDato()) || TipoDTD.isDatoPorcentaje(caja.getTipoDato())) texto = texto.replace(",", ".");

						caja.introduceValorServidor(texto);
						// Puts the caret one position before the end of the control's resulting
						// text.
						caja.getStyledText().setCaretOffset(caja.getStyledText().getText().length() - 1);
					}
					else
						if (cajaTexto instanceof StyledText)
						{
							((StyledText) cajaTexto).setText(texto);
							((StyledText) cajaTexto).setCaretOffset(texto.length());
						}
						else
							if (cajaTexto instanceof Text)
							{
								((Text) cajaTexto).setText(texto);
							}
				}
				else
				{
					((Text) cajaTexto).setText(texto);
				}
			}

			// Reached only when nothing above threw; an empty value still closes the window
			// without changing the control.
			cerrarVentana();
		}
		catch (Exception e)
		{
		}
	}

	@Override
	protected void cerrarVentana()
	{
		// Closes the shell only while it is not yet disposed.
		if (!shell.isDisposed()) shell.close();
	}

	@Override
	public void exportarInformacion()
	{
	}

	@Override
	public void importarInformacion()
	{
	}

	@Override
	protected void establecerNavegacionEntreControles()
	{
	}

	@Override
	public void configurar()
	{
	}
	
	@Override
	public void guardarInformacion()
	{
	}

}
