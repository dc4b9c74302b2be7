package principal.pantallas.opciones;

import es.altenor.widgets.enums.PreferenciaMenuPorDefecto;
import es.altenor.widgets.enums.PreferenciaMenuRapido;

import garleLia.InformacionSistema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import teclado.VentanaConfiguracionTeclas;

import utils.LogDatisa;

/**
 * Options tab. It shows each known option with its saved value and an editable new value, picks
 * the editor by option type, and writes the changes back to the XML file on grabar.
 */
public class PestanaOpciones
{
	/**
	 * 	Contiene el nombre del fichero para las opciones
	 */	
	private String ficheroXML = null;

	private Table tabla = null;
	private TableCursor cursor = null;
	private ControlEditor editor = null;
	private Text textoEdicion = null;
	private Spinner spinnerEditor = null;
	private Button checkEditor = null;
	private Combo comboPreferencia = null;
	private Combo comboPreferenciaMenuDefecto = null;
	private Button botonAccesoAsignacionTeclas = null;
	private HashMap <String,String> hmCorrespondenciaOpcionesTraduccion = null;

	/************  Constructor de la clase  ******************/
	
	public PestanaOpciones(Composite contenedor, String ficheroOpciones)
	{
		// Target file for grabar; the options are written back to this path.
		ficheroXML = ficheroOpciones;
		
		//	Inicializamos las correspondencias de traduccion de las opciones
		inicialiarCorrespondenciasTraduccion();

		//	Creamos la ventana de visualizacion de opciones
		crearVentana(contenedor);
		// Sizes the container to its children once the table has been filled.
		contenedor.pack();
	}
	
	private void crearVentana(Composite contenedor)
	{
		//  Creamos una rejilla con cuatro columnas, no de igual tamaño
		GridLayout formatoRejilla = new GridLayout(4, false);
		formatoRejilla.marginWidth = 10;
		formatoRejilla.marginHeight = 10;
		formatoRejilla.horizontalSpacing = 10;
		formatoRejilla.verticalSpacing = 10;
		contenedor.setLayout(formatoRejilla);

		// Aqui creamos el boton que da acceso a la ventana de configuracion de teclas
		// Importante: es preciso crear primero el boton y luego la tabla para
		// que la tabla use ese espacio que queda libre
		this.botonAccesoAsignacionTeclas = new Button (contenedor, SWT.PUSH);
		this.botonAccesoAsignacionTeclas.setText("Configurar asignaci\u00F3n de teclas");
		this.botonAccesoAsignacionTeclas.setLayoutData(new GridData (SWT.RIGHT, SWT.CENTER, false, false, 4, 0));
		this.botonAccesoAsignacionTeclas.addListener (SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				//	Creamos la ventana de configuracion de teclas
				VentanaConfiguracionTeclas laVentana = new VentanaConfiguracionTeclas("mapaTeclado.xml" /* ficheroXMLOpcionesTeclas */, true /* adicionalWinPrincipal */);
	   			laVentana.muestraVentana();
			}
		});


		// Ahora creamos la tabla y reservamos todo el espacio que quede libre
		this.tabla = new Table (contenedor, SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
		this.tabla.setLayoutData(new GridData (SWT.FILL, SWT.FILL, true, true, 4, 0));
		
		// Al pintar, ajustamos el alto de la tabla al espacio que deja libre el boton
		this.tabla.addListener(SWT.Paint, new Listener()
		{
			public void handleEvent(Event evento)
			{
				// The 30 is the grid's top and bottom margins plus the vertical spacing (10 + 10 +
				// 10), so the table takes exactly what the button row leaves. For example, a 400
				// px container and a 25 px button give a 345 px table. Change the margins or
				// spacing in crearVentana and this constant must follow.
				PestanaOpciones.this.tabla.setSize(PestanaOpciones.this.tabla.getSize().x, contenedor.getSize().y - 30 - PestanaOpciones.this.botonAccesoAsignacionTeclas.getSize().y);
			}
		});
		this.tabla.pack();

		this.cursor = new TableCursor (this.tabla, SWT.NONE);

		//Creamos los "controles de edicion" a asociar a las celdas
		this.textoEdicion = new Text(this.cursor, SWT.RIGHT);
		this.comboPreferencia = new Combo(this.cursor, SWT.READ_ONLY);
		//Rellenamos el combo de preferencia con los valores posibles
		PreferenciaMenuRapido[] preferencias = PreferenciaMenuRapido.values();
		for (PreferenciaMenuRapido preferencia : preferencias)
		{
			// Enum names are what end up stored as the option value once saved.
			this.comboPreferencia.add(preferencia.name());
		}
		
		this.comboPreferenciaMenuDefecto = new Combo(this.cursor, SWT.READ_ONLY);
		//Rellenamos el combo de preferencia con los valores posibles
		PreferenciaMenuPorDefecto[] preferenciasMD = PreferenciaMenuPorDefecto.values();
		for (PreferenciaMenuPorDefecto preferencia : preferenciasMD)
		{
			this.comboPreferenciaMenuDefecto.add(preferencia.name());
		}
		
		this.spinnerEditor = new Spinner(this.cursor, SWT.NONE);
		this.spinnerEditor.setMinimum(0);
		this.spinnerEditor.setIncrement(1);
		// Numeric options can only be edited within 0 to 5000 in steps of 1.
		this.spinnerEditor.setMaximum(5000);
		
		this.checkEditor = new Button(this.cursor, SWT.CHECK);
		this.checkEditor.setText("Activar");
		// grabHorizontal and grabVertical make the active editor fill the whole cell.
		this.editor = new ControlEditor(this.cursor);
		this.editor.grabHorizontal = true;
		this.editor.grabVertical = true;

		// Por cada columna, le indicamos cual es su alineacion y ancho iniciales
		TableColumn columna1 = new TableColumn(this.tabla, SWT.LEFT);
		columna1.setText("  Nombre de la variable  ");
		columna1.setWidth(300);
		
		TableColumn columna2 = new TableColumn(this.tabla, SWT.RIGHT);
		columna2.setText("       Valor actual      ");
		columna2.pack();
		
		TableColumn columna3 = new TableColumn(this.tabla, SWT.RIGHT);
		columna3.setText("       Nuevo valor       ");
		columna3.pack();

		this.tabla.setHeaderVisible(true);
		this.tabla.setLinesVisible(true);

		//	Cuando se seleccione una celda se realiza el ajuste del "control de edicion" 
		//	y se pinta de nuevo la celda para que sea visible
		this.cursor.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				// The cursor may land on any column; only its row is kept.
				int numFila = PestanaOpciones.this.tabla.indexOf(PestanaOpciones.this.cursor.getRow());
				//Nos aseguramos de mantenernos siempre en la misma columna de las tres
				PestanaOpciones.this.cursor.setSelection(numFila, 2);
				Opcion opcion = (Opcion) PestanaOpciones.this.cursor.getRow().getData();
				seleccionarEditor(opcion);
				PestanaOpciones.this.tabla.setSelection(new TableItem[] { PestanaOpciones.this.cursor.getRow() });
			}
		});

		// **********  Asociacion de levantamiento de eventos a los controles de edicion  ******************

		this.textoEdicion.addModifyListener(new ModifyListener()
		{
			// Each editor writes straight into the cursor's current cell on every change, so the
			// table always holds the latest input and grabar needs no separate commit step.
			public void modifyText(@SuppressWarnings("unused") ModifyEvent e)
					{
				// Asignamos el valor del "control de edicion" a la celda de la tabla
				PestanaOpciones.this.cursor.getRow().setText(PestanaOpciones.this.cursor.getColumn(), PestanaOpciones.this.textoEdicion.getText());
			}
		});
		
		this.comboPreferencia.addModifyListener(new ModifyListener()
		{
			public void modifyText(@SuppressWarnings("unused") ModifyEvent e)
			{
				// Asignamos el valor del "control de edicion" a la celda de la tabla
				PestanaOpciones.this.cursor.getRow().setText(PestanaOpciones.this.cursor.getColumn(), PestanaOpciones.this.comboPreferencia.getText());
			}
		});
		
		this.comboPreferenciaMenuDefecto.addModifyListener(new ModifyListener()
		{
			public void modifyText(@SuppressWarnings("unused") ModifyEvent e)
			{
				// Asignamos el valor del "control de edicion" a la celda de la tabla
				PestanaOpciones.this.cursor.getRow().setText(PestanaOpciones.this.cursor.getColumn(), PestanaOpciones.this.comboPreferenciaMenuDefecto.getText());
			}
		});
		
		this.spinnerEditor.addModifyListener(new ModifyListener()
        {
			public void modifyText(@SuppressWarnings("unused") ModifyEvent e)
			{
				// Asignamos el valor del "control de edicion" a la celda de la tabla
				PestanaOpciones.this.cursor.getRow().setText(PestanaOpciones.this.cursor.getColumn(), PestanaOpciones.this.spinnerEditor.getText());
			}
        });

	    this.checkEditor.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(@SuppressWarnings("unused") Event event)
			{
				if (PestanaOpciones.this.checkEditor.getSelection() == true)
					PestanaOpciones.this.cursor.getRow().setText(PestanaOpciones.this.cursor.getColumn(), "Activado");
				else 
					PestanaOpciones.this.cursor.getRow().setText(PestanaOpciones.this.cursor.getColumn(), "Desactivado");
			}
		});

		//	---------------------------------  Manejo de las teclas con el cursor ---------------------

		KeyAdapter keyAdapter = new KeyAdapter(){
			public void keyPressed(KeyEvent e)
			{
				switch (e.keyCode)
				{
				// Left and right are not consumed, so the focused editor still receives them,
				// while the cursor never leaves column 2.
				case SWT.ARROW_RIGHT:
				case SWT.ARROW_LEFT:
					break;
				case SWT.CR:
				case SWT.ARROW_DOWN:
				case SWT.KEYPAD_CR:
				{
					int numeroFila = PestanaOpciones.this.tabla.indexOf(cursor.getRow());
					int numTotalFilas = PestanaOpciones.this.tabla.getItemCount();
					// On the last row Enter or Down does nothing, but the key is still consumed
					// below.
					if (numeroFila + 1 < numTotalFilas)
					{
						PestanaOpciones.this.cursor.setSelection(numeroFila + 1, 2);//Nos aseguramos de mantenernos siempre en la misma columna de las tres
						PestanaOpciones.this.tabla.setSelection(new TableItem[] { PestanaOpciones.this.cursor.getRow() });
						Opcion opcion = (Opcion) PestanaOpciones.this.cursor.getRow().getData();
						seleccionarEditor(opcion);
					}
					// Clearing doit stops the editor from also acting on the key, for example a
					// spinner stepping its value on Down.
					e.doit = false;
					break;
				}
				case SWT.ARROW_UP:
				{
					int numFila = PestanaOpciones.this.tabla.indexOf(cursor.getRow());
					// On the first row Up does nothing but is still consumed.
					if (numFila > 0)
					{
						PestanaOpciones.this.cursor.setSelection(numFila - 1, 2); //Nos aseguramos de mantenernos siempre en la misma columna de las tres
						PestanaOpciones.this.tabla.setSelection(new TableItem[] { PestanaOpciones.this.cursor.getRow() });
						Opcion opcion = (Opcion) PestanaOpciones.this.cursor.getRow().getData();
						seleccionarEditor(opcion);
					}
					e.doit = false;
					break;
				}
				}

			}
		};
		
		this.spinnerEditor.addKeyListener(keyAdapter);
		this.textoEdicion.addKeyListener(keyAdapter);
		this.checkEditor.addKeyListener(keyAdapter);
		this.comboPreferencia.addKeyListener(keyAdapter);
		this.comboPreferenciaMenuDefecto.addKeyListener(keyAdapter);
		
		//	---------------------------------  Manejo de los focus ---------------------
		
		this.textoEdicion.addFocusListener(new FocusAdapter()
		{
			public void focusGained(@SuppressWarnings("unused") FocusEvent e)
			{
				// En Linux los displays tienen colores ya asignados obviamente
				// que pueden no coincidir con las opciones definidas en SWT.COLOR
			    if( !InformacionSistema.esSOLinux() ) {
			    	PestanaOpciones.this.textoEdicion.setBackground(PestanaOpciones.this.tabla.getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
			    	PestanaOpciones.this.textoEdicion.setForeground(PestanaOpciones.this.tabla.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
			    }
				// Reselecting the cursor's row keeps the table highlight on the row being edited.
				PestanaOpciones.this.tabla.setSelection(new TableItem[] { PestanaOpciones.this.cursor.getRow() });
			}
		});
		
		this.spinnerEditor.addFocusListener(new FocusAdapter()
		{
			public void focusGained(@SuppressWarnings("unused") FocusEvent e)
			{
				// En Linux los displays tienen colores ya asignados obviamente
				// que pueden no coincidir con las opciones definidas en SWT.COLOR
			    if( !InformacionSistema.esSOLinux() ) {
			    	PestanaOpciones.this.spinnerEditor.setBackground(PestanaOpciones.this.tabla.getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
			    	PestanaOpciones.this.spinnerEditor.setForeground(PestanaOpciones.this.tabla.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
				}
				PestanaOpciones.this.tabla.setSelection(new TableItem[] { PestanaOpciones.this.cursor.getRow() });
			}
		});

		this.checkEditor.addFocusListener(new FocusAdapter()
		{
			public void focusGained(@SuppressWarnings("unused") FocusEvent e)
			{
				// En Linux los displays tienen colores ya asignados obviamente
				// que pueden no coincidir con las opciones definidas en SWT.COLOR
			    if( !InformacionSistema.esSOLinux() ) {
			    	PestanaOpciones.this.checkEditor.setBackground(PestanaOpciones.this.tabla.getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
			    	PestanaOpciones.this.checkEditor.setForeground(PestanaOpciones.this.tabla.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
				}
				PestanaOpciones.this.tabla.setSelection(new TableItem[] { PestanaOpciones.this.cursor.getRow() });
			}
		});

		// Filled only after the cursor, editors and columns exist, because the rows are read
		// through them.
		mostrarElementosEnTabla();
	}

	/***************        Seleccion del editor a usar en función de las celdas seleccionadas    *******************/
	private void seleccionarEditor(Opcion opcion)
	{

		if (opcion.esTipoNumerico())
		{
			this.editor.setEditor(this.spinnerEditor);
			this.spinnerEditor.setVisible(true);
			this.checkEditor.setVisible(false);
			this.textoEdicion.setVisible(false);
			this.comboPreferencia.setVisible(false);
			this.comboPreferenciaMenuDefecto.setVisible(false);				
			// The cell text must parse as an int or this throws NumberFormatException. The spinner
			// only covers 0 to 5000, so stored values outside that range cannot be shown as they
			// are.
			this.spinnerEditor.setSelection(Integer.parseInt(this.cursor.getRow().getText(this.cursor.getColumn())));
			this.spinnerEditor.setFocus();
		}
		else if (opcion.esTipoBooleano())
		{
			this.editor.setEditor(this.checkEditor);
			this.spinnerEditor.setVisible(false);
			this.checkEditor.setVisible(true);
			this.textoEdicion.setVisible(false);
			this.comboPreferencia.setVisible(false);
			this.comboPreferenciaMenuDefecto.setVisible(false);
			// Obtenemos el valor actual del check en la columna actual
			// para marcarlo
			String estado = this.cursor.getRow().getText(this.cursor.getColumn());
			// "Activado" and "Desactivado" are the display form of booleans. The same literals are
			// written by the check listener and mostrarElementosEnTabla, and translated back to
			// "true" and "false" in grabar, so all four places must stay in step.
			if (estado.equals("Activado"))
				this.checkEditor.setSelection(true);
			else
				this.checkEditor.setSelection(false);
			this.checkEditor.setFocus();
		}
		else
		{
			// Si estamos en un combo concreto (Preferencia menu rapido) se utilizara el
			// combo específico de selección de preferencia asociado
			if (opcion.getNombre().equals("Preferencia del menu rapido"))
			{
				this.editor.setEditor(this.comboPreferencia);				
				this.textoEdicion.setVisible(false);
				this.comboPreferenciaMenuDefecto.setVisible(false);
				this.comboPreferencia.setVisible(true);
				// On a read-only combo the text only takes effect when it equals one of the enum
				// names loaded in crearVentana.
				this.comboPreferencia.setText(this.cursor.getRow().getText(this.cursor.getColumn()));
				this.textoEdicion.setFocus();
			}
			// Ahora lo mismo pero para otro campo
			else if (opcion.getNombre().equals("Preferencia de menu por defecto"))
			{
				this.editor.setEditor(this.comboPreferenciaMenuDefecto);				
				this.textoEdicion.setVisible(false);
				this.comboPreferencia.setVisible(false);
				this.comboPreferenciaMenuDefecto.setVisible(true);
				this.comboPreferenciaMenuDefecto.setText(this.cursor.getRow().getText(this.cursor.getColumn()));
				this.textoEdicion.setFocus();				
			}
			else
			{
			    // Si no lo ponemos aqui, el textoEdicion queda debajo de los combos de preferencias
			    this.comboPreferencia.setVisible(false);
			    this.comboPreferenciaMenuDefecto.setVisible(false);
				// Si es un tipo String (por defecto) o algun otro tipo en el futuro
				// definimos el comportamiento por defecto
				this.editor.setEditor(this.textoEdicion);
				this.textoEdicion.setVisible(true);
				this.textoEdicion.setText(this.cursor.getRow().getText(this.cursor.getColumn()));
				this.textoEdicion.setFocus();
				// Places the caret at the end of the current text.
				this.textoEdicion.setSelection(this.textoEdicion.getText().length());
			}
			// Whichever branch ran, the spinner and check must be hidden so they are not left over
			// the new editor.
			this.spinnerEditor.setVisible(false);
			this.checkEditor.setVisible(false);
		}
	}

	//**************    Procedemos a volcar todos los elementos en la tabla   ************************************

	protected void mostrarElementosEnTabla()
	{
		// Eliminamos cualquier fila previa que pueda existir
		this.tabla.removeAll();
		// The table is cleared first so a repeated call (after grabar or from
		// actualizarModoInsertActivo) does not duplicate rows.
		OpcionesAplicacion.getOpciones();

		
		//	Cargamos los identificadores de opciones y los ordenamos
		ArrayList<String> nombresOpciones = new ArrayList<>();
		Iterator<String> itOpciones = OpcionesAplicacion.getOpciones().keySet().iterator();
		while (itOpciones.hasNext())
		{
			nombresOpciones.add(itOpciones.next());	
		}
		// Rows are ordered by internal id, not by the translated text in column 0.
		Collections.sort(nombresOpciones);

		for (String idOpcion: nombresOpciones)
		{
			Opcion opcion = OpcionesAplicacion.getOpcion(idOpcion);

			// Seleccionamos el texto a mostrar basado en la correspondencia
			// para localizar el correcto (usamos el "nombre" de la opcion como "id")
			String elNombre = null;
			try
			{
				elNombre = this.hmCorrespondenciaOpcionesTraduccion.get(opcion.getNombre());
			}
			catch (Exception e)
			{
				LogDatisa.getLoggerAplicacion().error("No existe correspondencia de traducci\u00f3n para la opcion: " + opcion.getNombre());
			}

			String elValor = opcion.getValor();
			int elTipoDato = opcion.getTipo();
			
			// A row is shown only when the option has a translation entry, a non-null value and a
			// type other than -1. A name missing from the map gives null from get, so that option
			// silently gets no row.
			if (elNombre != null && elValor != null && elTipoDato != -1 && opcion.esTipoBooleano() == false)
			{
				TableItem linea = new TableItem(this.tabla, SWT.NONE);

				linea.setText(0, elNombre);
				linea.setText(1, elValor);
				linea.setText(2, elValor);
				
				// Introducimos la referencia de la variable en la linea para
				// no necesitar el id en la propia caja TEXTAREA
				linea.setData(opcion);
			}
			else if (elNombre != null && elValor != null && elTipoDato != -1 && opcion.esTipoBooleano() == true)
			{
				TableItem linea = new TableItem(this.tabla, SWT.NONE);

				linea.setText(0, elNombre);
				// Any stored value other than exactly "true" is shown as "Desactivado".
				if (elValor.equals("true"))
				{
					linea.setText(1, "Activado");
					linea.setText(2, "Activado");
				}
				else
				{
					linea.setText(1, "Desactivado");
					linea.setText(2, "Desactivado");
				}
				linea.setData(opcion);
			}
		}
		this.tabla.pack();
	}

	// *************************** Metodo para grabar las variables de la tabla en disco (fichero XML) *********

	public void grabar()
	{
		// Rows without an Opcion are skipped; every row built by mostrarElementosEnTabla has one.
		for (int indice = 0; indice < this.tabla.getItemCount(); indice++)
		{
			TableItem fila = this.tabla.getItem(indice);

			// Obtenemos la opcion de la fila y actualizamos el valor con
			// la ultima informacion tecleada
			Opcion opcionModificada = (Opcion) fila.getData();
			if (opcionModificada != null)
			{
				String valorElemento = fila.getText(2);
				// Booleans are turned back into "true" or "false". Every other type stores the
				// cell text unchanged, including enum names chosen in the combos.
				if (opcionModificada.esTipoBooleano() && valorElemento.equals("Activado"))
					opcionModificada.setValor("true");
				else if (opcionModificada.esTipoBooleano() && valorElemento.equals("Desactivado"))
					opcionModificada.setValor("false");
				else opcionModificada.setValor(valorElemento);
			}
		}
		//	Por ultimo grabamos el fichero
		OpcionesAplicacion.grabarOpcionesXML(ficheroXML);
		// Rebuilding copies the saved values into column 1, so "Valor actual" matches the file
		// again.
		mostrarElementosEnTabla();
	}

	/**
	 * Only reloads the rows from OpcionesAplicacion; any unsaved edits in column 2 are lost.
	 */
	public void actualizarModoInsertActivo()
	{
		mostrarElementosEnTabla();
	}

	
	/* RECORDAR QUE:
	 * 
	 * // IMPORTANTE - Los identificadores internos deben ser los mismos que se
	   // utilizan en las llamadas a OpcionesAplicacion.get***(idOpcion) o *** set(idOpcion, nuevoValor)
	   // de la aplicacion
	 */
	private void inicialiarCorrespondenciasTraduccion()
	{
		// Keys are the internal option names used by OpcionesAplicacion; values are the text shown
		// in column 0. For example, "Tickets en varias paginas" is displayed as "Tickets en varias
		// páginas". An option without an entry here never appears in the table.
		this.hmCorrespondenciaOpcionesTraduccion = new HashMap<String,String>();
		
		this.hmCorrespondenciaOpcionesTraduccion.put("Tiempo Ping", "Tiempo Ping");
		this.hmCorrespondenciaOpcionesTraduccion.put("Modo Reemplazar texto", "Modo Reemplazar texto");
        this.hmCorrespondenciaOpcionesTraduccion.put("Mostrar menu superior", "Mostrar menu superior");
		this.hmCorrespondenciaOpcionesTraduccion.put("Modo Consola", "Modo Consola");
		this.hmCorrespondenciaOpcionesTraduccion.put("Modo Tree R\u00e1pido", "Modo Tree R\u00e1pido");
		this.hmCorrespondenciaOpcionesTraduccion.put("Proporcion Alto", "Proporcion Alto");
		this.hmCorrespondenciaOpcionesTraduccion.put("Proporcion Ancho", "Proporcion Ancho");
		this.hmCorrespondenciaOpcionesTraduccion.put("Margen Izquierdo", "Margen Izquierdo");
		this.hmCorrespondenciaOpcionesTraduccion.put("Margen Derecho", "Margen Derecho");
		this.hmCorrespondenciaOpcionesTraduccion.put("Margen Superior", "Margen Superior");
		this.hmCorrespondenciaOpcionesTraduccion.put("Margen Inferior", "Margen Inferior");

		this.hmCorrespondenciaOpcionesTraduccion.put("Ancho imagenes visor adjuntos", "Ancho imagenes visor adjuntos");
		this.hmCorrespondenciaOpcionesTraduccion.put("Alto imagenes visor adjuntos", "Alto imagenes visor adjuntos");
		this.hmCorrespondenciaOpcionesTraduccion.put("ppp imagenes visor adjuntos", "ppp imagenes visor adjuntos");

		this.hmCorrespondenciaOpcionesTraduccion.put("Ancho imagenes botones", "Ancho imagenes botones");
		this.hmCorrespondenciaOpcionesTraduccion.put("Alto imagenes botones", "Alto imagenes botones");
		this.hmCorrespondenciaOpcionesTraduccion.put("ppp imagenes botones", "ppp imagenes botones");

		this.hmCorrespondenciaOpcionesTraduccion.put("Ancho imagenes predefinido", "Ancho imagenes predefinido");
		this.hmCorrespondenciaOpcionesTraduccion.put("Alto imagenes predefinido", "Alto imagenes predefinido");
		this.hmCorrespondenciaOpcionesTraduccion.put("ppp imagenes predefinido", "ppp imagenes predefinido");

		this.hmCorrespondenciaOpcionesTraduccion.put("Precision para servidor", "Precision para servidor");
		this.hmCorrespondenciaOpcionesTraduccion.put("Alto componentes t\u00e1ctiles", "Alto componentes t\u00e1ctiles");
		this.hmCorrespondenciaOpcionesTraduccion.put("Forzar conversion a may\u00fasculas", "Forzar conversion a may\u00fasculas");
		this.hmCorrespondenciaOpcionesTraduccion.put("Miliseg retardo movimientos controles tactiles", "Miliseg retardo movimientos controles tactiles");
		
		this.hmCorrespondenciaOpcionesTraduccion.put("Tiempo para ignorar CR repetidos", "Tiempo para ignorar CR repetidos");
		
		this.hmCorrespondenciaOpcionesTraduccion.put("Visualizar bocadillos de funcionalidad F6", "Visualizar bocadillos de funcionalidad F6");
		this.hmCorrespondenciaOpcionesTraduccion.put("Guardar todos los textos en ventana de textos r\u00e1pidos", "Guardar todos los textos en ventana de textos r\u00e1pidos");	
		this.hmCorrespondenciaOpcionesTraduccion.put("Activar gr\u00e1ficos en grids", "Activar gr\u00e1ficos en grids");	
		this.hmCorrespondenciaOpcionesTraduccion.put("Comprobar certificados", "Comprobar certificados");
		this.hmCorrespondenciaOpcionesTraduccion.put("Cerrar al desconectar", "Cerrar al desconectar");
		this.hmCorrespondenciaOpcionesTraduccion.put("Preferencia de menu por defecto", "Preferencia de men\u00fa por defecto");
		this.hmCorrespondenciaOpcionesTraduccion.put("Preferencia del menu rapido", "Preferencia del men\u00fa r\u00e1pido");
		this.hmCorrespondenciaOpcionesTraduccion.put("Buscador", "Buscador");
		this.hmCorrespondenciaOpcionesTraduccion.put("Agregar opciones del men\u00fa Multinivel a ToolBar", "Agregar opciones del men\u00fa Multinivel a ToolBar");	
		this.hmCorrespondenciaOpcionesTraduccion.put("Agregar opciones del men\u00fa Maestros a ToolBar", "Agregar opciones del men\u00fa Maestros a ToolBar");	
		this.hmCorrespondenciaOpcionesTraduccion.put("Agregar opciones del men\u00fa Herramientas a ToolBar", "Agregar opciones del men\u00fa Herramientas a ToolBar");	
		this.hmCorrespondenciaOpcionesTraduccion.put("Agregar opciones del men\u00fa Mis Datos a ToolBar", "Agregar opciones del men\u00fa Mis Datos a ToolBar");	
		
		this.hmCorrespondenciaOpcionesTraduccion.put("Habilitar registros de Telemetr\u00eda", "Habilitar registros de Telemetr\u00eda");
		this.hmCorrespondenciaOpcionesTraduccion.put("Tickets en varias paginas", "Tickets en varias p\u00e1ginas");
		
		this.hmCorrespondenciaOpcionesTraduccion.put("Mail timeout", "Mail timeout");
	}
	
}
