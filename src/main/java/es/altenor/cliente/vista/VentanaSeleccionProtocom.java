/*
 * Builds a selection window where the user searches a list, either by one field (quick search) or
 * by three condition rows (advanced search), shows the results in a sortable table and picks a
 * row. The constructor parses the field definitions into an EstructuraVentanaSeleccion, builds the
 * search group, the condition panel and the result table, and then restores any remembered search.
 * Every search, paging request, selection and close request goes out as an Evento, and result rows
 * come back through actualizarTabla, which appends or prepends them according to
 * mostrarDesdeArriba. The toggle button's label doubles as the quick/advanced mode flag. Closing
 * takes two steps: the first close only sends a request and is vetoed, and cerrarPantalla later
 * closes the window for real and saves the search.
 */
package es.altenor.cliente.vista;

import constantes.ConstantesEventos;
import ralbeRio.StyledTextIndependiente;
import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import garnorex.GestorPantallas;

import es.altenor.cliente.modelo.enums.TipoBusquedaProtocom;
import es.altenor.cliente.modelo.enums.TipoCampoProtocom;
import es.altenor.cliente.modelo.enums.TipoCondicionBusqueda;
import es.altenor.cliente.modelo.enums.TipoOrdenacionBusqueda;
import es.altenor.cliente.vista.componentes.CondicionBusquedaAvanzada;
import es.altenor.cliente.vista.estructuras.BusquedaProtocom;
import es.altenor.cliente.vista.estructuras.CampoVentanaSeleccion;
import es.altenor.cliente.vista.estructuras.CondicionBusquedaProtocom;
import es.altenor.cliente.vista.estructuras.EstructuraVentanaSeleccion;
import es.altenor.gestordmf.enums.TipoEscritura;
import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.enums.TipoDTD;
import es.altenor.widgets.funciones.FuncionesXML;
import es.altenor.widgets.resources.ResourceManager;

import ralsaDex.FuncionesCadenas;
import ralsaDex.FuncionesFechas;
import ralsaDex.FuncionesGraficas;

import garleLia.InformacionSistema;

import java.io.File;
import java.util.ArrayList;

import org.apache.xerces.dom.DocumentImpl;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import principal.Aplicacion;
import principal.CustomMessageDialog;
import principal.CustomPantallaAplicaion;
import principal.Evento;
import principal.pantallas.VentanaSeleccion;
import principal.pantallas.textosRapidos.VentanaTextosRapidos;

import talreVex.RegistroFuentes;

import teclado.MapaTeclado;

import lanverex.TemporizadorCliente;

import utils.LogDatisa;

import validadores.ValidadorFechas;

public class VentanaSeleccionProtocom extends ShellVentanaIndependiente implements VentanaSeleccion, CustomPantallaAplicaion
{

	/**
	 * Número de filas que se muestran por defecto en el grid de resultados.
	 */
	private int I_NUMERO_FILAS = 10;

	/**
	 * Número de cajas de condición que muestra la ventana de búsqueda avanzada.
	 */
	private int I_NUMERO_CONDICIONES = 3;
	/**
	 * Número de filas que se van devolviendo del servidor si se sobrepasa el
	 * tope
	 */

	private int I_FILAS_PEDIDAS = 20;

	/**
	 * Key under which each table column stores its field name, not its alias. Saved searches, sort
	 * requests and the restore in cargarBusqueda all match columns through this key.
	 */
	private static String S_CAMPO = "campo";

	

	private Composite composite_contenedor = null;

	/**
	 * Holds the advanced-search condition rows. It is shown or hidden by excluding it from the
	 * grid layout and resizing the shell by its height.
	 */
	private Composite grupoCondiciones = null;

	private Group grupoResultados = null;

	private Table tabla = null;

	private Group groupBusqueda = null;

	/**
	 * Its label doubles as the mode flag: esBusquedaAvanzada is true while the button shows the
	 * quick-search label.
	 */
	private Button botonMuestraFiltro = null;

	/**
	 * Quick-search field picker, filled only with the aliases of fields whose search type is ALL.
	 * Its text, the alias, is what gets sent as the condition field.
	 */
	private Combo comboBusqueda = null;

	private StyledTextIndependiente textoBusqueda = null;

	/**
	 * Its checked state decides in guardarBusqueda whether the search is saved to the searches
	 * file or cleared from it.
	 */
	private Button botonRecordar = null;

	/**
	 * Total del ancho de las columnas. Expresado en pixeles (sin tener en
	 * cuenta el Scrollbar)
	 */
	private int totalAnchoCol = 0;

	/**
	 * Estructura de esta ventana de selección
	 */
	private EstructuraVentanaSeleccion estructura = null;

	/**
	 * Filled with I_NUMERO_CONDICIONES rows by filtroBusqueda; keyboard navigation chains the rows
	 * in list order.
	 */
	private ArrayList<CondicionBusquedaAvanzada> listaCondicionesBusqueda = null;

	/**
	 * Sentido de la ordenación (ascendente o descendente) de la columna
	 * ordenada en la tabla.
	 */
	private TipoOrdenacionBusqueda ordenacion = TipoOrdenacionBusqueda.ASC;

	/**
	 * Si es true los resultados recibidos se añaden al final de la tabla; si
	 * es false se insertan al principio.
	 */
	private boolean mostrarDesdeArriba = true;

	/**
	 * Indica si se ha recibido un valor inicial con el que lanzar la búsqueda
	 * inicial.
	 */
	private boolean valorInicial = false;

	/**
	 * Indica que el cierre de la ventana ya ha sido solicitado y se puede
	 * cerrar guardando la búsqueda.
	 */
	private boolean cerrarPantalla = false;

	/**
	 * seteaFoco focuses this control in advanced mode when it is set; otherwise focus goes to the
	 * quick-search text.
	 */
	private StyledText campoDeFoco;

	/**
	 * valor becomes the initial search text, campo is the key the search is remembered under, and
	 * nodos holds the field definitions parsed by cargarEstructura.
	 */
	public VentanaSeleccionProtocom(String accion, String valor, String campo, String pantalla, NodeList nodos)
	{
		super( GestorPantallas.getInstance().getShellVentanaEscritorio(), 
				SWT.BORDER | SWT.CLOSE | SWT.TITLE, null, new String[] { "cerrar", "validar" });
		
		// Must run before crearComponentes, because the combo, the condition rows and the table
		// columns are all built from estructura. A parse failure leaves estructura null, and the
		// table is then not created.
		cargarEstructura( accion, valor, campo, pantalla, nodos );

		listaCondicionesBusqueda = new ArrayList<CondicionBusquedaAvanzada>();
		shell.setData(this);
		
		shell.setData("ambitoControl", "AmbVentanaSel"); //Ambito para el control del funciones de teclado

		
		shell.setText( ResourceManager.getText( "Cliente", "tituloVentanaSeleccion" ) );
		GestorPantallas.getInstance().putPantalla( "ventanaSeleccion", shell );
		crearComponentes();
		// Initial size only: setFont later packs the shell and grows it by the result rows, and
		// the width is then clamped to the monitor.
		if( !InformacionSistema.esSOWindows() )
		{
			shell.setSize( 770, 481 );
		}
		else
		{
			// Cuando el S.O. sea Windows
			shell.setSize( 740, 481 );
		}
		FuncionesGraficas.centraVentana( shell );

		shell.addShellListener( new ShellAdapter()
		{

			// The first close attempt only sends a close request through an event and vetoes the
			// close. Once cerrarPantalla has set the flag, the close goes through and the search
			// is saved on the way out.
			public void shellClosed( ShellEvent e )
			{
				if( !cerrarPantalla )
				{
					enviarSolicitudCierre();
					e.doit = false;
				}else{
					guardarBusqueda();
				}
			} // public void shellClosed

		} ); // addShellListener

		// Runs after the table exists because restoring a search sets the table's sort column.
		// Passing true also picks the starting quick/advanced mode, and hides the filter when no
		// advanced search was saved.
		cargarBusqueda( true );
		establecerNavegacionEntreControles();
		
		ArrayList<Control> alControlesDescartados = new ArrayList<Control>();
		alControlesDescartados.add(botonMuestraFiltro);
		activarFiltoEliminarFlotantes(alControlesDescartados);
		
		FuncionesGraficas.centraVentana(shell);
		
		// Setting the font packs the shell and adds room for I_NUMERO_FILAS rows, so the column
		// spreading in ajusteDimension has to come after it.
		setFont( RegistroFuentes.getFuente( "fuenteApariencia" ) );

		ajusteDimension();
		Rectangle dim_monitor = shell.getMonitor().getClientArea();
		Rectangle dim_ventana = shell.getBounds();

		// If the packed window is wider than the monitor's client area, its width is cut to fit
		// and its height is kept.
		if( dim_monitor.width < dim_ventana.width )
			shell.setSize( dim_monitor.width, dim_ventana.height );

		shell.open();
		seteaFoco();
	} // public VentanaSeleccionProtocom

	/**
	 * This method initializes composite_contenedor
	 * 
	 */
	private void crearComponentes()
	{
		composite_contenedor = new Composite( shell, SWT.NONE );
		GridData gridDataIzq = new GridData( GridData.FILL_BOTH );
		gridDataIzq.minimumWidth = 640;
		composite_contenedor.setLayoutData( gridDataIzq );
		composite_contenedor.setLayout( new GridLayout() );
		
		
		
		// Order matters: grupoBusqueda creates textoBusqueda and the toggle button, which
		// grupoResultados then attaches listeners to, and filtroBusqueda fills the list created in
		// the constructor.
		grupoBusqueda();
		filtroBusqueda();
		grupoResultados();
		
	} // private void crearComponentes()

	/**
	 * This method initializes groupBusqueda
	 * 
	 */
	private void grupoBusqueda()
	{
		groupBusqueda = new Group( composite_contenedor, SWT.SHADOW_IN );
		groupBusqueda.setText( ResourceManager.getText( "Cliente", "grupoBusqueda" ) );
		GridData formatoBusqueda = new GridData( GridData.FILL_HORIZONTAL );
		formatoBusqueda.verticalSpan = 2;
		groupBusqueda.setLayoutData( formatoBusqueda );
		GridLayout layoutBusqueda = new GridLayout( 4, false );
		layoutBusqueda.marginWidth = 10;
		layoutBusqueda.marginHeight = 10;
		layoutBusqueda.horizontalSpacing = 10;
		layoutBusqueda.verticalSpacing = 10;
		layoutBusqueda.makeColumnsEqualWidth = true;

		groupBusqueda.setLayout( layoutBusqueda );

		comboBusqueda = new Combo( groupBusqueda, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN );
		GridData gridDataComvoBusqueda = new GridData( GridData.FILL_HORIZONTAL );
		gridDataComvoBusqueda.horizontalSpan = 2;
		comboBusqueda.setLayoutData( gridDataComvoBusqueda );
		comboBusqueda.addListener( SWT.KeyDown, new Listener()
		{

			public void handleEvent( Event e )
			{
				if( e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR )
				{
					textoBusqueda.setFocus();
				} // if
			} // public void handleEvent
		} );
		// Only fields marked ALL are offered for quick search; the others can still be chosen in
		// the advanced condition rows.
		if (estructura != null && estructura.getCampos()!=null){
			for( CampoVentanaSeleccion campo : estructura.getCampos() )
			{
				if( campo.getTipoBusqueda() == TipoBusquedaProtocom.ALL )
				{
					comboBusqueda.add(campo.getAlias());
				} // if
			} // for
		}
		if (comboBusqueda.getItemCount() !=-1){
			comboBusqueda.select(0);
		}
		textoBusqueda = new StyledTextIndependiente( groupBusqueda, this, SWT.BORDER | SWT.SINGLE, null );
		GridData gridDataTextoBusqueda = new GridData( GridData.FILL_HORIZONTAL );
		gridDataTextoBusqueda.horizontalSpan = 2;
		textoBusqueda.setLayoutData( gridDataTextoBusqueda );
		textoBusqueda.setText( "" );
		textoBusqueda.setFocus();

		
		
		botonMuestraFiltro = new Button( groupBusqueda, SWT.PUSH );
		GridData gridDataBotonMuestraFiltro = new GridData( GridData.FILL_HORIZONTAL );
		gridDataBotonMuestraFiltro.horizontalSpan = 1;
		botonMuestraFiltro.setLayoutData( gridDataBotonMuestraFiltro );
		botonMuestraFiltro.setText( ResourceManager.getText( "Cliente", "botonBusquedaAvanzada" ) );

		botonMuestraFiltro.addSelectionListener( new SelectionAdapter()
		{

			// The search is saved in the mode being left, before the label flips. The label then
			// takes the other mode's text, and esBusquedaAvanzada reads that text from here on.
			public void widgetSelected( SelectionEvent e )
			{
				resetearComponentesFlotantes();
				
				TemporizadorCliente.reiniciar();
				
				Button boton = (Button)e.widget;
    			
    			guardarBusqueda();
    			
				boton.setText( esBusquedaAvanzada() ? 
						ResourceManager.getText( "Cliente", "botonBusquedaAvanzada" ) : 
						ResourceManager.getText( "Cliente", "botonBusquedaRapida" ) );

				boton.pack();

				groupBusqueda.layout();

				// Toggles the condition panel to match the mode just switched to.
				if( grupoCondiciones.isVisible() )
				{
					ocultarFiltro();
				}
				else
				{
					muestraFiltro();
				} // else

				// Entering quick search re-enables the combo and text and rebuilds the columns
				// through actualizarGrid; entering advanced search disables them.
				if( !esBusquedaAvanzada() )
				{
					habilitarRapida( true );
					actualizarGrid();
				}
				else
				{
					habilitarRapida( false );
				} // else

				// Sorting resets to the first column, ascending. cargarBusqueda(false) may then
				// replace it with the remembered column and direction, and the old results are
				// dropped either way.
				tabla.setSortColumn( tabla.getColumn( 0 ) );
				tabla.setSortDirection( SWT.UP );

				cargarBusqueda( false );

				tabla.removeAll();

				situaFocoEnVentana();
			} // widgetSelected

		} ); // addSelectionListener

		botonRecordar = new Button( groupBusqueda, SWT.CHECK );
		botonRecordar.setText( ResourceManager.getText( "Cliente", "botonRecordarIndice" ) );
		botonRecordar.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
	} // private void grupoBusqueda()

	private void filtroBusqueda()
	{
		grupoCondiciones = new Composite( composite_contenedor, SWT.BORDER | SWT.SHADOW_IN );
		GridData gridDataFiltroBusqueda = new GridData( GridData.FILL_HORIZONTAL );
		grupoCondiciones.setLayoutData( gridDataFiltroBusqueda );
		GridLayout layoutAvanzada = new GridLayout( 1, false );
		layoutAvanzada.marginWidth = 0;
		layoutAvanzada.marginHeight = 0;
		layoutAvanzada.horizontalSpacing = 0;
		layoutAvanzada.verticalSpacing = 0;

		grupoCondiciones.setLayout( layoutAvanzada );

		// Each condition row gets the full field list. The rows are created inside
		// grupoCondiciones in order and then chained for keyboard navigation.
		for( int i = 0; i < I_NUMERO_CONDICIONES; i++ )
		{
			listaCondicionesBusqueda.add( new CondicionBusquedaAvanzada( grupoCondiciones, estructura.getCampos(), this ) );
		} // for

		addNavegacionVentanaBusquedaAvanzada();
	}// private void filtroBusqueda()
	
	private void grupoResultados()
	{
		grupoResultados = new Group( composite_contenedor, SWT.SHADOW_IN );
		grupoResultados.setText( ResourceManager.getText( "Cliente", "grupoResultados" ) );
		grupoResultados.setLayoutData( new GridData( GridData.FILL_BOTH ) );
		GridLayout layoutResultados = new GridLayout();
		layoutResultados.marginWidth = 10;
		layoutResultados.marginHeight = 10;
		layoutResultados.horizontalSpacing = 10;
		layoutResultados.verticalSpacing = 10;
		grupoResultados.setLayout( layoutResultados );

		if( estructura != null )
		{
			tabla = new Table( grupoResultados, SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION | SWT.VIRTUAL );
			TableColumn tablaColumn = null;

			try
			{

				// Columns are created in the order the fields were parsed.
				for( CampoVentanaSeleccion campo : estructura.getCampos() )
				{
					tablaColumn = new TableColumn( tabla, SWT.LEFT );
					tablaColumn.setText( campo.getAlias() );

					// Asignaci\u00f3n del nombre del campo
					tablaColumn.setData( S_CAMPO, campo.getNombre() );

					GC gc = new GC( Display.getCurrent() );
					gc.setFont( tabla.getFont() );
					// Width is ancho times the width of 'W' in the table font. For example, ancho
					// 12 with a 9-pixel W gives 108 pixels. The temporary GC is disposed right
					// after.
					tablaColumn.setWidth( campo.getAncho() * gc.getCharWidth( 'W' ) );
					gc.dispose();

					// This running total is compared in ajusteDimension with the table's client
					// width.
					totalAnchoCol += tablaColumn.getWidth();
				} // for

				// Column 0 is the default sort column, so searches have a campoOrden to send
				// before the user picks one.
				tabla.setSortColumn( tabla.getColumn( 0 ) );
			}
			catch( Exception e )
			{
				LogDatisa.getLoggerAplicacion().error( e );
			} // catch

			tabla.removeAll();
			tabla.setFont( shell.getFont() );
			tabla.setHeaderVisible( true );
			tabla.setLinesVisible( true );

			// Any scrolling through the vertical bar checks whether another page of rows should be
			// requested.
			tabla.getVerticalBar().addListener( SWT.Selection, new Listener()
			{

				public void handleEvent( Event e )
				{
					pedirMasRegistros();
				} // public void handleEvent
			} ); // addListener para SWT.Selection

			tabla.addListener( SWT.KeyDown, new Listener()
			{
				public void handleEvent( Event e )
				{
					// Funciones de teclado según MapaTeclado
					int teclaKBD = MapaTeclado.getFuncionKBD( e.keyCode, e.stateMask );
					// MapaTeclado maps the key to a function code. Code 0 selects the current row,
					// codes 13, 14, 17 and 18 check for more rows, and 15 and 16 jump to the first
					// or last row, re-querying when the display direction has to change.
					switch (teclaKBD)
					{
						case 0:
							Evento evento = seleccionarItem();
							if( evento != null )
								evento.lanzar();
							break;
						case 13:
						case 14:
						case 17:
						case 18:
							pedirMasRegistros();
							break;
						// Switching to top-down display re-runs the search so that rows are
						// appended again. If the display is already top-down, only the first row
						// is selected.
						case 15:
							if (!mostrarDesdeArriba){
								mostrarDesdeArriba = true;
								iniciarBusqueda();
							}else{
								mostrarDesdeArriba = true;
							}
							tabla.setSelection( 0 );
							break;
						// doit false stops the table's own handling of the key. With an ascending
						// sort, the re-run search asks for DESC and each received row is inserted
						// at index 0, so the table still reads ascending and the selected last row
						// is the end of the list.
						case 16:
							e.doit = false;
							if (mostrarDesdeArriba){
								mostrarDesdeArriba = false;
								iniciarBusqueda();
							}else{
								mostrarDesdeArriba = false;
							}
							tabla.setSelection( tabla.getItemCount() - 1 );
							break;

					} // switch( teclaKBD )
				} // public void handleEvent

			} ); // addListener tabla

			// Only a double click that lands on a row selects. The event then uses the table's
			// current selection, not the clicked point.
			tabla.addListener( SWT.MouseDoubleClick, new Listener()
			{
				public void handleEvent( Event e )
				{
					Table tabla;
					TableItem tItem = null;
					if( e.widget instanceof Table )
					{
						tabla = (Table)e.widget;
						tItem = tabla.getItem( new Point( e.x, e.y ) );
					}
					if( tItem != null )
					{
						Evento evento = seleccionarItem();
						if( evento != null )
							evento.lanzar();
					}
				}
			} );

			tabla.setLayoutData( new GridData( GridData.FILL_BOTH ) );

			// Function code 38 opens VentanaTextosRapidos on this field, 0 runs the search and 1
			// asks to close the window.
			textoBusqueda.addListener( SWT.KeyDown, new Listener(){
				public void handleEvent( Event event )
				{
					int funcionKBD = MapaTeclado.getFuncionKBD( event.keyCode, event.stateMask );
		    		if ( funcionKBD == 38 )
		    		{
		    			new VentanaTextosRapidos(textoBusqueda.getShell(), textoBusqueda, false, TipoDTD.DTDType.DTD_string.getId() );
		    		}
		    		else if ( funcionKBD == 0 )
		    		{
		    			iniciarBusqueda();
		    		
					} 
		    		else if ( funcionKBD == 1 )
		    		{  
		    			enviarSolicitudCierre();
		            }
		    		
				}
				
			});

			// The initial value is shown right-trimmed. valorInicial is set only when the raw
			// value is neither empty nor a single space, so lanzarBusquedaInicial skips those
			// cases.
			String valor = estructura.getValorInicial();

			if( valor != null )
			{
				textoBusqueda.setText( FuncionesCadenas.rTrim( valor ) );
				textoBusqueda.aniadirAllElementosFlotantes();
				if( !( valor == null || valor.equals( "" ) || valor.equals( " " ) ) )
				{
					valorInicial = true;
				}
			}

			// Eventos asociados para el grid:

			tabla.addKeyListener( new KeyAdapter()
			{

				public void keyPressed( KeyEvent e )
				{
					// Alt plus a digit sorts by that column: keyCode 49 ('1') gives column 0, so
					// Alt+3 gives 51 - 49 = column 2, and Alt+0 gives column 9. Numbers beyond the
					// column count are ignored.
					if( e.stateMask == SWT.ALT )
					{
						int numColumnaOrdenaPor = -1;

						if( e.keyCode > 48 && e.keyCode < 58 )
						{
							numColumnaOrdenaPor = e.keyCode - 49;

							if( esColumnaValida( numColumnaOrdenaPor ) )
								cambiarOrdenColumna( numColumnaOrdenaPor );

						}
						else if( e.keyCode == 48 )
						{
							if( esColumnaValida( 9 ) )
								cambiarOrdenColumna( 9 );
						} // else
					} // if

				} // keyPressed

			} ); // addKeyListener

			// The initial column headers sort through cambiarOrdenColumna; columns rebuilt by
			// actualizarGrid use eventoOrdenar instead.
			for( int i = 0; i < tabla.getColumnCount(); i++ )
			{
				tabla.getColumn( i ).addSelectionListener( new SelectionAdapter()
				{

					public void widgetSelected( SelectionEvent e )
					{
						TemporizadorCliente.reiniciar();

						cambiarOrdenColumna( tabla.indexOf( (TableColumn)e.widget ) );
					} // widgetSelected

				} ); // addSelectionListener
			} // for

		} // if( estructura != null )
	} // private void grupoResultados()

	/**
	 * Modifica el tipo de letra de los componentes.
	 * 
	 * @param font
	 *            Tipo de letra.
	 */
	private void setFont( Font font )
	{
		// Every widget, including each condition row, gets the same font before packing, so the
		// packed sizes below reflect it.
		textoBusqueda.setFont( font );
		botonMuestraFiltro.setFont( font );
		comboBusqueda.setFont( font );
		textoBusqueda.setFont( font );
		botonRecordar.setFont( font );
		grupoCondiciones.setFont( font );
		grupoResultados.setFont( font );
		groupBusqueda.setFont( font );

		for( int i = 0; i < listaCondicionesBusqueda.size(); i++ )
		{
			listaCondicionesBusqueda.get( i ).setFont( font );
		}

		tabla.setFont( font );
		shell.setFont( font );

		grupoCondiciones.pack();
		grupoResultados.pack();
		groupBusqueda.pack();
		shell.pack();
		
		// After packing, the shell height grows by I_NUMERO_FILAS row heights. For example, 10
		// rows of 18 pixels add 180 pixels, so the empty table opens with room for that many rows.
		shell.setSize( shell.getSize().x, shell.getSize().y + tabla.getItemHeight() * I_NUMERO_FILAS );
	} // private void setFont( Font font )

	/**
	 * Mueve el foco de la ventana al control apropiado
	 */
	private void situaFocoEnVentana()
	{
		// Seleccionamos una condicion de búsqueda por defecto.
		if( esBusquedaAvanzada() && listaCondicionesBusqueda != null && listaCondicionesBusqueda.size() > 0 )
		{
			// Habilitar la primera condicion combo para el campo.
			listaCondicionesBusqueda.get( 0 ).getComboCampo().setFocus();
		}
		else
		{
			textoBusqueda.setFocus();
			textoBusqueda.aniadirAllElementosFlotantes();
		} // else
	} // private void situaFocoEnVentana()

	private void ocultarFiltro()
	{
	    // exclude makes GridLayout skip the hidden panel, and the shell then shrinks by the
	    // panel's height.
	    grupoCondiciones.setVisible(false);
   	 	((GridData)grupoCondiciones.getLayoutData()).exclude = true;
   	 	composite_contenedor.layout();
		shell.setSize( shell.getSize().x, shell.getSize().y - grupoCondiciones.getSize().y );
	} // private void ocultarFiltro()

	private void muestraFiltro()
	{
		// The reverse of ocultarFiltro: the panel rejoins the layout and the shell grows by its
		// height.
		grupoCondiciones.setVisible(true);
   	 	((GridData)grupoCondiciones.getLayoutData()).exclude = false;
   	 	composite_contenedor.layout();
		shell.setSize( shell.getSize().x, shell.getSize().y + grupoCondiciones.getSize().y );
	} // private void muestraFiltro()

	/**
	 * Lanza la búsqueda inicial con el filtro rápido si se ha indicado un
	 * valor inicial.
	 */
	public void lanzarBusquedaInicial()
	{
		// Does nothing unless the constructor received a non-blank initial value.
		if( valorInicial )
		{
			iniciarBusqueda(); // Lanzar el evento de búsqueda.
		}
	} // public void lanzarBusquedaInicial()

	private void pedirMasRegistros()
	{
		boolean pedir = false;
		// A row count that is not a multiple of I_FILAS_PEDIDAS ends paging. For example, 37 rows
		// never ask for more, while 0, 20 or 40 rows may.
		if( tabla.getItemCount() % I_FILAS_PEDIDAS == 0 )
		{
			if( mostrarDesdeArriba )
			{

				// Top-down display asks once the top visible row reaches count - I_NUMERO_FILAS -
				// 5. With 40 rows that is 25, so more are requested when row 25 or later is on
				// top. With 20 rows it is 5, and with 0 rows it is negative, so nothing is
				// requested.
				int numFilasAntesFinal = tabla.getItemCount() - I_NUMERO_FILAS - 5;
				if( numFilasAntesFinal > 0 )
				{
					if( tabla.getTopIndex() >= numFilasAntesFinal )
					{
						pedir = true;
					}
				}
			}
			else
			{
				// Bottom-up display receives rows at the top, so more are requested when the view
				// is scrolled to the first row.
				if( tabla.getTopIndex() == 0 )
				{
					pedir = true;
				}
			}
		}

		if( pedir )
		{
			Evento evento = new Evento();
			evento.setId( ConstantesEventos.EVENTO_VENTANA_SELECCION );
			evento.setAccion( "masDatos" );
			evento.setIniciaBucleComunicacion( true );
			// filaInicial is the number of rows already held, for example "40".
			evento.setFilaInicial( String.valueOf( tabla.getItemCount() ) );
			evento.lanzar();
		}

	}

	private Evento seleccionarItem()
	{
		int numeroItem = 0;

		Evento evento = null;

		// Returns null when nothing is selected. The line number counts rows in received order: in
		// bottom-up display rows were inserted at index 0, so with 30 rows, selecting display row
		// 0 sends 29.
		if( tabla.getSelectionIndex() != -1 )
		{
			evento = new Evento();
			evento.setId( ConstantesEventos.EVENTO_VENTANA_SELECCION );
			evento.setAccion( "seleccionar" );
			if( mostrarDesdeArriba )
			{
				numeroItem = tabla.getSelectionIndex();
			}
			else
			{
				numeroItem = tabla.getItemCount() - tabla.getSelectionIndex() - 1;
			}
			evento.setNumLinea( String.valueOf( numeroItem ) );
			evento.setIniciaBucleComunicacion( true );
		}
		return evento;
	}

	/**
	 * Establece el ancho de las columnas proporcionalmente
	 */
	private void ajusteDimension()
	{
		// Si el total de las columnas es menor que el ancho de la tabla
		if( totalAnchoCol < tabla.getClientArea().width )
		{
			// Spreads columns over the table only when their total is narrower than its client
			// area; wider tables keep their widths and scroll.
			TableColumn[] tablaCol = tabla.getColumns();
			int totalAnchoTabla = 0;
			double proporcionColumna = 0.00;

			for( int i = 0; i < tablaCol.length; i++ )
			{
				// Totaliza el ancho de todas las columnas
				totalAnchoTabla += tablaCol[ i ].getWidth();
			} // for

			int totalAsignado = 0;

			// Obtiene el ancho del reparto restándole el espacio que ocupa la
			// barra de scroll vertical
			int anchoReparto = tabla.getBounds().width - tabla.getVerticalBar().getSize().x;

			if( totalAnchoTabla < tabla.getClientArea().width )
			{
				// Each column but the last gets its share of anchoReparto, truncated, and the last
				// column gets what remains. For example, widths 100 and 50 with anchoReparto 403
				// become 268 and 403 - 268 = 135. With a single column nothing changes.
				for( int i = 0; i < tablaCol.length - 1; i++ )
				{
					proporcionColumna = (double)tablaCol[ i ].getWidth() / totalAnchoTabla;
					double doubleWidth = proporcionColumna * anchoReparto;
					totalAsignado += (int)doubleWidth;
					tablaCol[ i ].setWidth( (int)doubleWidth );
				} // for

				// El ancho total aún sin asignar se le da a la última columna
				// con lo que corregimos el error de redondeo.
				if( tablaCol.length > 1 )
					tablaCol[ tablaCol.length - 1 ].setWidth( anchoReparto - totalAsignado );
			} // if
		} // if
	} // private void ajusteDimension()

	/**
	 * Only asks for closing. The shell stays open until cerrarPantalla sets its flag.
	 */
	private void enviarSolicitudCierre()
	{
		Evento evento = new Evento();
		evento.setId( ConstantesEventos.EVENTO_VENTANA_SELECCION );
		evento.setAccion( "cerrar" );
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();
	}

	/**
	 * Guarda la búsqueda actual en el fichero de búsquedas si se ha marcado
	 * recordarla; en otro caso la elimina.
	 */
	private void guardarBusqueda()
	{
		// Nothing is stored without a reference key. The saved sort is ordenacion as displayed,
		// not the flipped order sent while rows are shown bottom-up.
		if( estructura != null )
		{
			if( estructura.getReferencia() != null )
			{
				if( botonRecordar.getSelection() )
				{
					BusquedaProtocom busqueda = new BusquedaProtocom();
					busqueda.setTipoOrden( ordenacion );
					busqueda.setCampoOrden( (String)tabla.getSortColumn().getData( S_CAMPO ) );

					if( esBusquedaAvanzada() )
					{
						busqueda.setTipoBusqueda( TipoBusquedaProtocom.ADV );

						// Every condition row is stored, active or not, with its field name, text
						// and operator.
						for( CondicionBusquedaAvanzada condicionBA : listaCondicionesBusqueda )
						{

							busqueda.getCondiciones().add(
									new CondicionBusquedaProtocom( condicionBA.getCampo().getNombre(), condicionBA
											.getCajaTexto().getText(), condicionBA.getCondicion() ) );
						}
					}
					else
					{
						busqueda.setTipoBusqueda( TipoBusquedaProtocom.NORMAL );
						// Quick search stores one CONT condition with a null field; the field
						// chosen in the combo is not saved.
						busqueda.getCondiciones().add(
								new CondicionBusquedaProtocom( null, textoBusqueda.getText(), TipoCondicionBusqueda.CONT ) );
					}

					guardarXML( busqueda );
				}
				else
				{
					resetarXML();
				} // else

			} // if( estructura.getReferencia() != null )
		} // if( estructura != null )
	} // private void guardarBusqueda()

	private void cargarBusqueda( boolean inicio )
	{
		if( estructura != null )
		{
			if( estructura.getReferencia() != null )
			{
				// The searches file may hold several entries, one per reference key; only this
				// window's entry is read.
				File fileBusquedas = new File( Aplicacion.getInstante().getFicheroBusquedas() );
				BusquedaProtocom busqueda = null;

				if( fileBusquedas.exists() )
				{
					GestorDMF gestor = GestorDMF.getGestorDMF();
					gestor.iniciarLectura( fileBusquedas.getAbsolutePath() );

					if( gestor.getDocumentos().contains( estructura.getReferencia() ) )
					{
						String texto = gestor.leerDocumento( estructura.getReferencia() );
						// Texts of 10 characters or fewer count as no search. resetarXML writes an
						// empty string, so a cleared search loads as none.
						if( texto.length() > 10 )
						{
							busqueda = BusquedaProtocom.cargarXML( FuncionesXML.cargarTextoXML( texto ).getFirstChild() );
						}
					}

					gestor.finalizarActividad();
				} // if( fileBusquedas.exists() )

				if( busqueda != null )
				{
					// On startup, a saved advanced search sets the toggle label to the
					// quick-search text, which makes esBusquedaAvanzada true, and leaves the
					// filter shown; any other saved type hides the filter.
					if( inicio )
					{
						if( busqueda.getTipoBusqueda() == TipoBusquedaProtocom.ADV )
						{
							botonMuestraFiltro.setText( ResourceManager.getText( "Cliente", "botonBusquedaRapida" ) );
							habilitarRapida( false );
							tabla.setSortColumn( tabla.getColumn( 0 ) );
							tabla.setSortDirection( SWT.UP );
							tabla.removeAll();
						}
						else
						{
							ocultarFiltro();
						}
					}
					// The saved sort column is matched by the field name stored on each column. If
					// none matches, the current sort column stays.
					if( busqueda.getCampoOrden() != null )
					{
						for( TableColumn columna : tabla.getColumns() )
						{
							if( columna.getData( S_CAMPO ) != null )
							{
								String campo = (String)columna.getData( S_CAMPO );

								if( busqueda.getCampoOrden().equals( campo ) )
								{
									tabla.setSortColumn( columna );
									break;
								}
							}
						}
					}
					tabla.setSortDirection( busqueda.getTipoOrden() == TipoOrdenacionBusqueda.DESC ? SWT.DOWN : SWT.UP );

					for( CondicionBusquedaProtocom condicion : busqueda.getCondiciones() )
					{
						condicion.getTipo();
					}

					// Focus goes to the first condition's field combo even when a quick search was
					// restored. The checkbox is ticked, so guardarBusqueda saves again on close.
					listaCondicionesBusqueda.get( 0 ).getComboCampo().setFocus();
					botonRecordar.setSelection( true );

				} // if (busqueda != null)
				else
				{
					// No saved search: the checkbox is cleared, and on startup the filter is
					// hidden so the window opens in quick search.
					botonRecordar.setSelection( false );
					if( inicio )
					{
						ocultarFiltro();
					}
				}

				// Reapplies the grid styling after any change to the sort column or direction.
				colorearTabla();
			} // if (estructura.getReferencia() != null)

		}// if( estructura != null )
	} // private void cargarBusqueda( boolean inicio )

	/**
	 * Builds a consulta request with the sort field and direction and a single CONT condition. Its
	 * campo attribute carries the combo's alias text, whereas advanced search sends field names.
	 */
	private String mensajeBusquedaSimple()
	{

		Document documento = new DocumentImpl();
		Element raiz = documento.createElement( "ventanaSeleccion" );
		raiz.setAttribute( "accion", "consulta" );
		raiz.setAttribute( "campoOrden", (String)tabla.getSortColumn().getData( S_CAMPO ) );
		raiz.setAttribute( "orden", getOrdenacionBusqueda().name() );

		Element elemento = documento.createElement( "condicion" );
		elemento.setAttribute( "campo", comboBusqueda.getText() );
		elemento.setAttribute( "tipoCond", TipoCondicionBusqueda.CONT.name() );
		elemento.setAttribute( "valor", textoBusqueda.getText() );
		raiz.appendChild( elemento );

		documento.appendChild( raiz );

		return FuncionesXML.generarXML( documento, null, false, true );
	} // private String mensajeBusquedaSimple()

	/**
	 * Only active rows become condicion elements. A value that fails validation shows the error
	 * and returns null, which makes iniciarBusqueda skip the request.
	 */
	private String mensajeBusquedaAvanzada()
	{

		Element raiz = null;
		Element elemento = null;
		Document documento;

		documento = new DocumentImpl();
		raiz = documento.createElement( "ventanaSeleccion" );
		raiz.setAttribute( "accion", "consulta" );
		raiz.setAttribute( "orden", getOrdenacionBusqueda().name() );
		raiz.setAttribute( "campoOrden", (String)tabla.getSortColumn().getData( S_CAMPO ) );

		CondicionBusquedaAvanzada condicionBusqueda = null;

		for( int i = 0; i < listaCondicionesBusqueda.size(); i++ )
		{
			condicionBusqueda = listaCondicionesBusqueda.get( i );

			if( condicionBusqueda.isActive() )
			{

				try
				{
					String valor = condicionBusqueda.getCajaTexto().getText();

					// The validated value may differ from what was typed; dates are rewritten as
					// yyyy-MM-dd.
					valor = validar( condicionBusqueda.getCampo(), valor );

					elemento = documento.createElement( "condicion" );
					elemento.setAttribute( "campo", condicionBusqueda.getCampo().getNombre() );
					elemento.setAttribute( "tipoCond", condicionBusqueda.getCondicion().name() );
					elemento.setAttribute( "valor", valor );
					raiz.appendChild( elemento );
				}
				catch( Exception e )
				{
					FuncionesGraficas.mensajeExcepcion( e.getMessage() );
					return null;
				}
			} // if( condicionBusqueda.isActive() )

		} // for

		documento.appendChild( raiz );

		return FuncionesXML.generarXML( documento, null, false, true );
	} // private String mensajeBusquedaAvanzada()

	private String validar( CampoVentanaSeleccion campo, String valor ) throws Exception
	{
		// Dates are normalised to yyyy-MM-dd; numbers and every other type pass through unchanged.
		if( campo.getTipoCampo().esFecha() )
		{
			valor = validarFecha( valor );
		}
		else if( campo.getTipoCampo().esNumero() )
		{
			// Los valores numéricos se envían sin validar.
		} // else if( campo.getTipoCampo().esNumero() )
		return valor;
	}

	private String validarFecha( String valor ) throws Exception
	{
		// Null or empty passes unchanged, so an empty date condition is still sent. Anything else
		// must be an abbreviated or numeric date, or an exception carrying the errorFecha text is
		// thrown.
		if( valor != null && !valor.equals( "" ) )
		{
			boolean esFechaAbreviada = ValidadorFechas.esFechaAbreviada( valor );
			boolean esFechaNumerica = ValidadorFechas.esFechaNumerica( valor );

			if( !esFechaAbreviada && !esFechaNumerica )
				throw new Exception( ResourceManager.getText( "Cliente", "errorFecha" ) );
			else if( esFechaAbreviada )
				valor = FuncionesFechas.obtenerFechaFormateadaDesdeAbreviatura( valor, "yyyy-MM-dd" );
			else
				valor = FuncionesFechas.obtenerFechaFormateadaDesdeNumerico( valor, "yyyy-MM-dd", "yyyy-MM-dd" );
		}
		return valor;
	} // private String validarFecha(String valor) throws Exception

	/**
	 * Lanza el evento de búsqueda, tanto en el caso de búsqueda rápida como en
	 * el de búsqueda avanzanda según el estado del botón de opciones de
	 * búsqueda.
	 */
	private void iniciarBusqueda()
	{
		// Old rows are cleared before the request, so replies fill an empty table.
		if( !tabla.isDisposed() )
		{

			tabla.removeAll();
			Evento evento = new Evento();
			evento.setId( ConstantesEventos.EVENTO_VENTANA_SELECCION );
			evento.setAccionId( "consulta" );

			boolean lanzarEvento = true;

			String mensaje = null;

			if( esBusquedaAvanzada() )
			{
				mensaje = mensajeBusquedaAvanzada();
			}
			else
			{
				mensaje = mensajeBusquedaSimple();
			}

			if( mensaje == null )
			{

				lanzarEvento = false;

			}
			else
			{
				// Line breaks are removed from the generated XML before it goes into the event.
				evento.setMensajeXML( mensaje.replace( "\n", "" ) );
			} // else

			if( lanzarEvento )
			{
				
				evento.setIniciaBucleComunicacion(true);
				evento.lanzar();

				// The row count is read right after lanzar returns. With rows, the first is
				// selected and focused; with none, an empty-result message is shown unless the
				// last opened screen is already a message dialog.
				if( !tabla.isDisposed() )
				{
					if( tabla.getItemCount() > 0 )
					{
						tabla.getVerticalBar().setVisible( true );
						tabla.getVerticalBar().setEnabled( true );
						tabla.setFocus();
						tabla.select( 0 );
					}
					else if(!(GestorPantallas.getInstance().getUltimaPantallaAbierta() instanceof CustomMessageDialog))
					{
						FuncionesGraficas.mostrarMensaje( getShell(), ResourceManager.getText("Cliente", "tituloAviso"), ResourceManager.getText("Cliente", "mensajeBusquedaVacia"), SWT.ICON_INFORMATION );
					}
				} // if( !tabla.isDisposed() )
			}
		}

	} // private void iniciarBusqueda()

	/**
	 * Bottom-up display inverts the requested order, ASC to DESC and DESC to ASC; top-down display
	 * sends ordenacion as it is.
	 */
	private TipoOrdenacionBusqueda getOrdenacionBusqueda()
	{
		TipoOrdenacionBusqueda resultado = ordenacion;
		if( ordenacion == TipoOrdenacionBusqueda.ASC && !mostrarDesdeArriba )
		{
			resultado = TipoOrdenacionBusqueda.DESC;
		}
		else
		{
			if( ordenacion == TipoOrdenacionBusqueda.DESC && !mostrarDesdeArriba )
			{
				resultado = TipoOrdenacionBusqueda.ASC;
			}
		}
		return resultado;
	}

	/**
	 * Clicking the current sort column toggles its direction, and a new column starts ascending.
	 * Either way the display returns to top-down and the search is re-run.
	 */
	private void cambiarOrdenColumna( int columna )
	{
		TableColumn tableColumn = tabla.getColumn( columna );
		if( tabla.getSortColumn() == tableColumn )
		{
			if( ordenacion == TipoOrdenacionBusqueda.ASC )
			{
				ordenacion = TipoOrdenacionBusqueda.DESC;
				tabla.setSortDirection( SWT.DOWN );
			}
			else
			{
				ordenacion = TipoOrdenacionBusqueda.ASC;
				tabla.setSortDirection( SWT.UP );
			}
		}
		else
		{
			tabla.setSortColumn( tableColumn );
			ordenacion = TipoOrdenacionBusqueda.ASC;
			tabla.setSortDirection( SWT.UP );
		}

		mostrarDesdeArriba = true;
		iniciarBusqueda();
	}

	/**
	 * Comprueba que el numero de columna pasado es válido. <BR>
	 * <br>
	 * <br>
	 * Una columna será válida si el número es mayor de -1 y menor que el número
	 * total de columnas del grid.
	 * 
	 * @param numeroColumna
	 *            Número de columna a comprobar.
	 * @return true Si el número de la columna es válido, en otro caso false.
	 */
	private boolean esColumnaValida( int numeroColumna )
	{
		return ( numeroColumna < tabla.getColumnCount() && numeroColumna > -1 );
	} // private boolean esColumnaValida( int numeroColumna )

	/**
	 * Used by the columns rebuilt in actualizarGrid. The current sort column flips the table's
	 * direction and a new column takes sentidoOrden; ordenacion is then read back from the table
	 * direction and the search is re-run.
	 */
	private void eventoOrdenar( int sentidoOrden, TableColumn tableColumn )
	{
		if( tableColumn != null )
		{
			if( tableColumn.equals( tabla.getSortColumn() ) )
			{
				tabla.setSortDirection( tabla.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP );
			}
			else
			{
				tabla.setSortColumn( tableColumn );
				tabla.setSortDirection( sentidoOrden );
			}

			colorearTabla();
		} // if( tableColumn != null )

		if( tabla.getSortDirection() == SWT.UP )
			ordenacion = TipoOrdenacionBusqueda.ASC;
		else
			ordenacion = TipoOrdenacionBusqueda.DESC;

		// Keeps the quick-search combo on the field just sorted by, matching it through the
		// column's alias text.
		comboBusqueda.select( comboBusqueda.indexOf( tableColumn.getText() ) );

		iniciarBusqueda();

		return;
	} // private void eventoOrdenar( int sentidoOrden, TableColumn tableColumn )

	/**
	 * The mode lives only in the button's label: true while it reads the quick-search text, and
	 * false before the button exists.
	 */
	private boolean esBusquedaAvanzada()
	{
		if( botonMuestraFiltro != null )
		{
			return botonMuestraFiltro.getText().equals( ResourceManager.getText( "Cliente", "botonBusquedaRapida" ) );
		}

		return false;
	}

	/**
	 * Habilita o deshabilita los controles de la búsqueda rápida.
	 * 
	 * @param activar
	 *            Si el parámetro activar es true se habilitan los controles de
	 *            la búsqueda rápida, si es false se deshabilitan.
	 */
	private void habilitarRapida( boolean activar )
	{
		comboBusqueda.setEnabled( activar );
		textoBusqueda.setEnabled( activar );
	}

	/**
	 * Disposes every column and rebuilds them from estructura with eventoOrdenar as the header
	 * handler, resetting totalAnchoCol before the widths are spread again.
	 */
	private void actualizarGrid()
	{
		TableColumn tableColumn = null;
		tabla.removeAll();

		for( TableColumn columna : tabla.getColumns() )
		{
			columna.dispose();
		}

		if( estructura != null )
		{
			totalAnchoCol = 0;

			for( CampoVentanaSeleccion campo : estructura.getCampos() )
			{
				tableColumn = new TableColumn( tabla, SWT.NONE );
				tableColumn.setText( campo.getAlias() );
				tableColumn.setData( S_CAMPO, campo.getNombre() );

				tableColumn.addSelectionListener( new SelectionAdapter()
				{

					public void widgetSelected( SelectionEvent e )
					{

						TemporizadorCliente.reiniciar();

						eventoOrdenar( SWT.UP, (TableColumn)e.widget );
					} // public void widgetSelected( SelectionEvent e )

				} ); // addSelectionListener()

				GC gc = new GC( Display.getCurrent() );
				gc.setFont( tabla.getFont() );
				tableColumn.setWidth( campo.getAncho() * gc.getCharWidth( 'W' ) );
				gc.dispose();

				totalAnchoCol += tableColumn.getWidth();
			} // for

			ajusteDimension();
		} // if (estructura != null)
	} // private void actualizarGrid()

	/**
	 * Links each condition row to the next one; the last row gets null, so its text field launches
	 * the search.
	 */
	private void addNavegacionVentanaBusquedaAvanzada()
	{
		CondicionBusquedaAvanzada condicionBusqueda = null;
		CondicionBusquedaAvanzada nextCondicionBusqueda = null;

		if( listaCondicionesBusqueda != null )
		{

			for( int i = 0; i < listaCondicionesBusqueda.size(); i++ )
			{
				condicionBusqueda = listaCondicionesBusqueda.get( i );

				if( i != listaCondicionesBusqueda.size() - 1 )
				{
					nextCondicionBusqueda = listaCondicionesBusqueda.get( i + 1 );
				}
				else
				{
					nextCondicionBusqueda = null;
				}

				addNavegacionCondicionBusqueda( condicionBusqueda, nextCondicionBusqueda );
			}
		}
	}

	/**
	 * Añade la navegación con la tecla de aceptar entre los controles de una
	 * condición de búsqueda y la condición siguiente; desde la última se lanza
	 * la búsqueda.
	 * 
	 * @param condicionBusqueda
	 * @param nextCondicionBusqueda
	 */
	private void addNavegacionCondicionBusqueda( final CondicionBusquedaAvanzada condicionBusqueda,
			final CondicionBusquedaAvanzada nextCondicionBusqueda )
	{
		final Combo comboCampo = condicionBusqueda.getComboCampo();
		final Combo comboOperador = condicionBusqueda.getComboOperador();
		final StyledText cajaTexto = condicionBusqueda.getCajaTexto();

		comboCampo.addKeyListener( new KeyAdapter()
		{
			public void keyPressed( KeyEvent e )
			{
				TemporizadorCliente.reiniciar();

				int funcionKBD = MapaTeclado.getFuncionKBD( e.keyCode, e.stateMask );
				// With function code 0 and no field chosen, the search runs; otherwise focus moves
				// on to the operator.
				if( funcionKBD == 0 )
				{
					if( comboCampo.getSelectionIndex() == -1 )
					{
						iniciarBusqueda();
					}
					else
					{
						comboOperador.setFocus();
					}
				}
			}
		} );
		comboOperador.addKeyListener( new KeyAdapter()
		{
			public void keyPressed( KeyEvent e )
			{
				TemporizadorCliente.reiniciar();

				int funcionKBD = MapaTeclado.getFuncionKBD( e.keyCode, e.stateMask );
				if( funcionKBD == 0 )
				{
					cajaTexto.setFocus();
				}
			}
		} );
		cajaTexto.addKeyListener( new KeyAdapter()
		{
			public void keyPressed( KeyEvent e )
			{

				TemporizadorCliente.reiniciar();

				int funcionKBD = MapaTeclado.getFuncionKBD( e.keyCode, e.stateMask );
				// Function code 0 in the text moves to the next row's field combo, or runs the
				// search from the last row.
				if( funcionKBD == 0 )
				{
					if( nextCondicionBusqueda != null )
					{
						nextCondicionBusqueda.getComboCampo().setFocus();
					}
					else
					{
						iniciarBusqueda();
					}
				}
			}
		} );
	}
	
	/**
	 * Any failure leaves estructura null, and a null nodos list also lands in the catch.
	 */
	private void cargarEstructura(String accion, String valor, String campo, String pantalla, NodeList nodos)
	{
		try
		{
			
			estructura = new EstructuraVentanaSeleccion();
			estructura.setPantalla( pantalla );
			estructura.setReferencia( campo );
			estructura.setValorInicial( valor );
			
			// Only element children named campo count. Each must carry nombre, tipo (uppercased to
			// match the enum), ancho, busqueda and alias, and a missing attribute, bad number or
			// unknown enum value drops the whole structure.
			for (int i=0; i < nodos.getLength(); i++)
			{
				Node hijo = nodos.item(i);
				if (hijo.getNodeType() == Node.ELEMENT_NODE  && hijo.getNodeName().equals("campo"))
				{
					String nombre = hijo.getAttributes().getNamedItem("nombre").getNodeValue();
					TipoCampoProtocom tipoCampo = TipoCampoProtocom.valueOf(hijo.getAttributes().getNamedItem("tipo").getNodeValue().toUpperCase()); 
					Integer ancho = Integer.valueOf(hijo.getAttributes().getNamedItem("ancho").getNodeValue());
					TipoBusquedaProtocom tipoBusqueda = TipoBusquedaProtocom.valueOf(hijo.getAttributes().getNamedItem("busqueda").getNodeValue());
					String alias = hijo.getAttributes().getNamedItem("alias").getNodeValue();
					CampoVentanaSeleccion campoVentana  = new CampoVentanaSeleccion( nombre, alias, tipoCampo, ancho, tipoBusqueda );
					estructura.agregarCampo( campoVentana );
				}
			}
		}
		catch (Exception e){
			estructura = null;
		}
		
	}
	
   /**
    * Operación que se usa para guardar la búsqueda que el usuario nos indica que quiere recordar.
    */
	private void guardarXML( BusquedaProtocom busqueda )
	{
		// Writes the search XML under the reference key, replacing an existing entry or creating a
		// new one. Failures are only logged.
		try
		{
			String referencia = estructura.getReferencia();
			File ficheroBusquedas = new File( Aplicacion.getInstante().getFicheroBusquedas() );

			GestorDMF gestor = GestorDMF.getGestorDMF();

			// The searches file is created empty first, because writing needs an existing file.
			if( !ficheroBusquedas.exists() )
				gestor.crearDMFvacio( ficheroBusquedas.getAbsolutePath() );

			String documento = busqueda.generarXML();

			if( documento != null )
			{
				gestor.iniciarEscritura( ficheroBusquedas.getAbsolutePath() );

				if( gestor.getDocumentos().contains( referencia ) )
					gestor.escribirDMF( TipoEscritura.Sustituir, referencia, documento );
				else
					gestor.escribirDMF( TipoEscritura.Crear, referencia, documento );

				gestor.finalizarActividad();
			} // if( documento != null )
			else
				LogDatisa.getLoggerAplicacion().error( "Busqueda no generada correctamente" );
		}
		catch( Exception e )
		{
			LogDatisa.getLoggerAplicacion().error( "Excepcion al guardar XML de busqueda" );
			LogDatisa.getLoggerAplicacion().error( e );
		} // catch( Exception e )
	}
	
	  /**
	   * Operación que se delega para resetar los datos de la búsqueda del fichero de búsquedas.
	   */
		private void resetarXML()
		{
			// Clears rather than deletes: an existing entry is overwritten with an empty string,
			// which cargarBusqueda reads as no search, and a missing entry stays absent.
			try
			{
				String referencia = estructura.getReferencia();
				File ficheroBusquedas = new File( Aplicacion.getInstante().getFicheroBusquedas() );

				GestorDMF gestor = GestorDMF.getGestorDMF();

				if( !ficheroBusquedas.exists() )
					gestor.crearDMFvacio( ficheroBusquedas.getAbsolutePath() );


				gestor.iniciarEscritura( ficheroBusquedas.getAbsolutePath() );

				if( gestor.getDocumentos().contains( referencia ) )
					gestor.escribirDMF( TipoEscritura.Sustituir, referencia, "" );

				gestor.finalizarActividad();
			}
			catch( Exception e )
			{
				LogDatisa.getLoggerAplicacion().error( "Excepcion al guardar XML de busqueda" );
				LogDatisa.getLoggerAplicacion().error( e );
			} // catch( Exception e )
		}

	/**
	 * These interface operations are left empty and do nothing in this window.
	 */
	@Override
	public void mostrarSeleccionDirectorio() {}

	@Override
	public void mostrarSeleccionFichero() {}

	@Override
	public void mostrarSeleccionFicheroODirectorio() {}

	@Override
	public void exportarInformacion() {}

	@Override
	public void importarInformacion() {}

	@Override
	public void configurar() {}

	@Override
	public void guardarInformacion() {}

	/**
	 * Each node becomes one row, appended in top-down mode or inserted at index 0 in bottom-up
	 * mode, and each attribute name is mapped to a column index by estructura.getPosicion. An
	 * exception while filling a node is caught, so the following nodes still load.
	 */
	@Override
	public void actualizarTabla(NodeList nodos) {
		
		TableItem item = null;
		
		for (int i = 0; i < nodos.getLength(); i++){
			try{
				Node nodo = nodos.item(i);
				if( mostrarDesdeArriba )
				{
					item = new TableItem( tabla, SWT.NONE, tabla.getItemCount() );
				} // if( mostrarDesdeArriba )
				else
				{
					item = new TableItem( tabla, SWT.NONE, 0 );
				} // else
				
				for (int j=0; j < nodo.getAttributes().getLength(); j++){
					Node atributo = nodo.getAttributes().item(j);
					String nombre = atributo.getNodeName();
					String valor = atributo.getNodeValue();
						item.setText( estructura.getPosicion(nombre).intValue(), valor);
				}
				
			}catch (Exception e){}			
		}
	}

	/**
	 * Tab order from the quick-search text leads to the toggle button, and there is no control
	 * before it.
	 */
	@Override
	protected void establecerNavegacionEntreControles() {
		textoBusqueda.setControlAnterior(null);
		textoBusqueda.setControlPosterior(botonMuestraFiltro);
		
	}

	/**
	 * Only the quick-search text is cleared; results and conditions stay.
	 */
	@Override
	public void reset() {
		textoBusqueda.setText("");
		
	}

	@Override
	public void leerFilaTabla(Document documento) {}

	/**
	 * Reapplies the grid styling, then forces an immediate repaint.
	 */
	@Override
	public void colorearTabla() {
		FuncionesGraficas.aplicarGrid( tabla );
		tabla.redraw();
		tabla.update();
		
	}

	/**
	 * Activates the shell before focusing a control inside it, using campoDeFoco in advanced mode
	 * when it is set.
	 */
	@Override
	public void seteaFoco() {
		getShell().setActive();
		getShell().forceFocus();
		if (esBusquedaAvanzada() && campoDeFoco != null){
    		campoDeFoco.setFocus();
    	}else{
    		if (textoBusqueda != null){
    			textoBusqueda.setFocus();
    		}
    	}
		
	}

	/**
	 * Sets the flag first so that shellClosed lets the close through and saves the search. The
	 * shell is disabled and hidden before it closes.
	 */
	@Override
	public void cerrarPantalla() {
		
		cerrarPantalla = true;
      
		Shell elShell = getShell();
        
		if (!elShell.isDisposed()){
  			elShell.setEnabled(false);
  			elShell.setVisible(false);
            elShell.close();
        }
		
	}

	/**
	 * Resets the client timer and only requests closing, so the actual close waits for
	 * cerrarPantalla.
	 */
	@Override
	protected void cerrarVentana()
	{
		TemporizadorCliente.reiniciar();

		enviarSolicitudCierre();
		return;
	}

	/**
	 * Resets the client timer and runs the search in the current mode.
	 */
	@Override
	protected void validarVentana()
	{
		TemporizadorCliente.reiniciar();
    	iniciarBusqueda();
	}
	
	
	
	
}
