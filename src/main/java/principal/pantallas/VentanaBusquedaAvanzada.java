package principal.pantallas;

import bean.CondicionBusquedaBean;
import bean.VentanaSelAvanzadaBean;
import bean.VentanaSelRapidaBean;

import cadenas.aplicacion.CadenasVentanaBusqueda;

import constantes.ConstantesEventos;
import ralbeRio.StyledTextIndependiente;
import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import garnorex.GestorPantallas;

import es.altenor.widgets.enums.TipoDTD;

import ralsaDex.FuncionesCadenas;
import ralsaDex.FuncionesDOM;
import ralsaDex.FuncionesFechas;
import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;

import garleLia.InformacionSistema;

import java.io.File;
import java.io.IOException;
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
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import principal.Aplicacion;
import principal.CampoVentanaSeleccion;
import principal.CondicionBusqueda;
import principal.CustomMessageDialog;
import principal.CustomPantallaAplicaion;
import principal.Evento;
import principal.ListaCampoVS;
import principal.pantallas.textosRapidos.VentanaTextosRapidos;

import talreVex.RegistroFuentes;

import teclado.MapaTeclado;

import lanverex.TemporizadorCliente;

import utils.LogDatisa;

import validadores.ValidadorFechas;

/**
 * ventana de Busqueda Avanzada
 *
 */
public class VentanaBusquedaAvanzada extends ShellVentanaIndependiente implements VentanaSeleccion, 
		CustomPantallaAplicaion {
	// Determina cuantos elementos (Items) se muestran en la ventana tras utilizar la seleccion avanzada
	// se aumenta sumandole este numero.
	private int I_NUM_FILA_MAS_ITEMS = 10;
	// Determina el numero de condiciones de busqueda a mostrar en la ventana de busqueda avanzada
	private int I_NUM_CONDICIONES_BUSQUEDA = 3;
	/***** componentes******/
	private Composite composite_contenedor = null;
	private org.eclipse.swt.widgets.Group groupFiltroBusqueda = null;
	private org.eclipse.swt.widgets.Group groupResultados = null;
	private Table table = null;

	private org.eclipse.swt.widgets.Group groupBusqueda = null;
	private Button botonMuestraFiltro = null;
	private Combo comboBusqueda = null;
	private StyledTextIndependiente textoBusqueda = null;
	private Button botonRecordar = null;
	/***** fin componentes ******/
	
	private int totalAnchoCol = 0;
	private Node nodo = null;
	private String ficheroServidor = null;
	
	private ListaCampoVS listaCampoVS = null;
	private ArrayList<CondicionBusqueda> listaCondicionesBusqueda  = null; 
	private String ordenacion = "asc";
	private boolean mostrarDesdeArriba = true;;
	// la columna por la que se busco en la busqueda anterior
	private int columnaBusquedaAnterior = -1; 
	// el texto por el que se busco en la busqueda anterior
	private String textoBusquedaAnterior; 
	// nodo con la estructura de columnas que muestra inicialmente
	private Node estructuraGridInicial = null;
	// si se pasa un valor inicial por DTD ...
	private boolean valorInicial = false;
	private boolean cerrarPantalla = false;
	private StyledText campoDeFoco;  //campo de busqueda que debe recibir el foco en la busqueda avanzada

	/**
	 * Constructor por defecto
	 */
	public VentanaBusquedaAvanzada(Node nodo) {
		super(GestorPantallas.getInstance().getShellVentanaEscritorio(), 
				SWT.BORDER | SWT.TITLE | SWT.CLOSE, null, new String[]{"cerrar", "validar"});
		// The structure passed in is kept so that leaving advanced mode can rebuild the original
		// columns.
		this.estructuraGridInicial = nodo;
		
		// obtengo el nombre del fichero del servidor donde
		// va hacer la seleccion
		initNombreFichero(nodo);
		listaCampoVS = new ListaCampoVS();
		listaCondicionesBusqueda = new ArrayList<CondicionBusqueda>();
		this.nodo = nodo;
		shell.setData(this);
		shell.setData("ambitoControl", "AmbVentanaSel");
		shell.setText("Ventana de selecci\u00f3n");
		
		// incluyo esta ventana en el gestor de pantallas
		// para que se pueda recoger cuando proceda
		GestorPantallas.getInstance().putPantalla(
			"ventanaSeleccion", shell);
		
		crearComponentes();
		if (!InformacionSistema.esSOWindows()) {
			shell.setSize(770, 481);
		} else {
			shell.setSize(740, 481);
		}
		FuncionesGraficas.centraVentana(shell);

		// anado un listener del cierre de la ventana
		shell.addShellListener(new ShellAdapter() {
			// A user close is always cancelled here and turned into a request to the server. The
			// window only really closes after cerrarPantalla() sets the flag. On that second pass
			// the history is saved, or all three files are deleted: the base file with the search
			// type, "A" for advanced and "R" for quick.
			@Override
			public void shellClosed(ShellEvent e) {
				// compruebo si se puede cerrar
				if (!cerrarPantalla) {
					// La ventana no se cerrara, solicita el cierre al
					// servidor y este se decidira si se debe cerrar
					enviarSolicitudCierre();
					e.doit = false;
				} else {
					// guardo el historico del combo de busqueda
					if (botonRecordar.getSelection()) {
						saveHistoricoComboBusqueda();
					} else {
						// en el cierre de la ventana de seleccion, 
						// sino esta seleccionado el boton se borra el 
						// historial de busqueda de la ventana.
						FuncionesFicheros.eliminaFile(ficheroServidor);
						FuncionesFicheros.eliminaFile(ficheroServidor+"A");
						FuncionesFicheros.eliminaFile(ficheroServidor+"R");
					}
				}
			}
		});
		
		// Cargo la seleccion realizada en el historial
		// si esta marcado para ser recordada si no
		// el FILTRO DE BUSQUEDA
		cargarSeleccionFromXML(true);
		
		// Se asignan los componentes que deben asociarse en una cadena de navegacion.
		establecerNavegacionEntreControles();
		
		// Se crea una lista con los componentes que deben ser descartados
		// como origen de los eventos de raton que ocultan los menus flotantes
		ArrayList<Control> alControlesDescartados = new ArrayList<Control>();
		// Componentes descartados:
		alControlesDescartados.add(botonMuestraFiltro);
		// Se activa un filtro para evitar que se oculten los menus flotantes debido a eventos del raton ajenos 
		// a los menus.
		activarFiltoEliminarFlotantes(alControlesDescartados);
		
		// Se vuelve a centrar la ventana para ponerla en la posicion correcta tras modificar su tamano
		FuncionesGraficas.centraVentana(shell);
		setFont(RegistroFuentes.getFuente("fuenteApariencia"));

		// This runs after setFont has packed and resized the shell, because the share-out uses the
		// table's final width.
		ajusteDimension();
		
		// Se ajusta el tamano de la ventana para que no sea superior a la del monitor
		Rectangle dim_monitor = shell.getMonitor().getClientArea();
		Rectangle dim_ventana = shell.getBounds();
		if (dim_monitor.width < dim_ventana.width) {
			shell.setSize(dim_monitor.width, dim_ventana.height);
		}

		// se muestra la ventana
		shell.open();

		// por ultimo se situa el foco en la ventana
		seteaFoco();
	}

	private void setFont(Font font) {
		textoBusqueda.setFont(font);
		botonMuestraFiltro.setFont(font);
		comboBusqueda.setFont(font);
		textoBusqueda.setFont(font);
		botonRecordar.setFont(font);
		
		groupFiltroBusqueda.setFont(font);
		groupResultados.setFont(font);
		groupBusqueda.setFont(font);
		
		for (int i = 0; i < listaCondicionesBusqueda.size(); i++) {
			listaCondicionesBusqueda.get(i).setFont(font);
		}
		
		// Si cambia el tamano hay que cambiar el tamano de la tabla
		table.setFont(font);
		shell.setFont(font);
		
		groupFiltroBusqueda.pack();
		groupResultados.pack();
		groupBusqueda.pack();
		
		shell.pack();
		// se aumenta el tamano de la ventana
		shell.setSize(shell.getSize().x, shell.getSize().y + table.getItemHeight() * I_NUM_FILA_MAS_ITEMS);
	}

	/**
	 * crear todos los componentes graficos de la ventana
	 */
	private void crearComponentes() {
		composite_contenedor = new Composite(shell, SWT.NONE);
		composite_contenedor.setBackground(composite_contenedor.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		GridData gridDataIzq = new GridData(GridData.FILL_BOTH);
		gridDataIzq.minimumWidth = 640;
		composite_contenedor.setLayoutData(gridDataIzq);
		composite_contenedor.setLayout(new GridLayout());
		
		initGroupBusqueda();
		initFiltroBusqueda();
		initGroupResultados();
	}

	/**
	 * incializa el groupBusqueda con
	 * el combo de busqueda y la caja de edicion
	 */
	private void initGroupBusqueda() {
		groupBusqueda = new Group(composite_contenedor, SWT.SHADOW_IN);
		groupBusqueda.setBackground(groupBusqueda.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		groupBusqueda.setText(" B\u00fasqueda ");
		GridData formatoBusqueda = new GridData(GridData.FILL_HORIZONTAL);
		formatoBusqueda.verticalSpan = 2;
		groupBusqueda.setLayoutData(formatoBusqueda);
		GridLayout layoutBusqueda = new GridLayout(4, false);
		layoutBusqueda.marginWidth = 10;
		layoutBusqueda.marginHeight = 10;
		layoutBusqueda.horizontalSpacing = 10;
		layoutBusqueda.verticalSpacing = 10;
		layoutBusqueda.makeColumnsEqualWidth = true;
		groupBusqueda.setLayout(layoutBusqueda);
		
		// se crea el combo de busqueda
		Document documento = nodo.getOwnerDocument();
		if (documento != null) {
			crearComboBusqueda(documento.getElementsByTagName("combo").item(0));
		}
		
		textoBusqueda = new StyledTextIndependiente(groupBusqueda, this, SWT.SINGLE | SWT.BORDER, null);
		GridData gridDataTextoBusqueda = new GridData(GridData.FILL_HORIZONTAL);
		gridDataTextoBusqueda.horizontalSpan = 2;
		textoBusqueda.setLayoutData(gridDataTextoBusqueda);
		textoBusqueda.setText("");
		textoBusqueda.setFocus();
		
		// se crea un boton para la seleccion avanzada
		botonMuestraFiltro = new Button(groupBusqueda, SWT.PUSH);
		GridData gridDataBotonMuestraFiltro = new GridData(GridData.FILL_HORIZONTAL);
		gridDataBotonMuestraFiltro.horizontalSpan = 1;
		botonMuestraFiltro.setLayoutData(gridDataBotonMuestraFiltro);
		botonMuestraFiltro.setText("B\u00fasqueda avanzada >>");
		botonMuestraFiltro.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				resetearComponentesFlotantes();
				TemporizadorCliente.reiniciar();
				Button boton = (Button) e.widget;
				saveHistoricoComboBusqueda();
				// esBusquedaAvanzada() is evaluated before the new text is set, so this toggles
				// the label and with it the mode. saveHistoricoComboBusqueda runs just above, so
				// the history is written under the old mode's file. cargarSeleccionFromXML(false)
				// further down then reads the new mode's file.
				boton.setText(esBusquedaAvanzada() ? 
						"B\u00fasqueda avanzada >>" : 
							"  << B\u00fasqueda r\u00e1pida  ");
				boton.pack();
				groupBusqueda.layout();
				
				if (groupFiltroBusqueda.isVisible()) {
					ocultaFiltro();
				} else {
					muestraFiltro();
				}
				// si la seleccion no es avanzada se despoja del historico
				if (!esBusquedaAvanzada()) {
					// se habilita el combo y el texto para una busqueda 
					// normal y se muestra la estructura inicial
					habilitarRapida(true);
					// Se pasa la estructura padre que tiene el nodo
					actualizarGrid(estructuraGridInicial);	
				} else {
					habilitarRapida(false);
				}
				table.setSortColumn(table.getColumn(0));
				table.setSortDirection(SWT.UP); 
				cargarSeleccionFromXML(false);
				table.removeAll();
				// Situo el foco en controles transformados
				situaFocoEnVentana();
			}
		});
		
		// agregar el boton Recordar
		botonRecordar = new Button(groupBusqueda, SWT.CHECK);
		botonRecordar.setBackground(botonRecordar.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		botonRecordar.setText("Recordar \u00edndice");
		botonRecordar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}
	
	/**
	 * Situa el foco en la ventana
	 */
	private void situaFocoEnVentana() {
		// In advanced mode, focus goes to the first condition's field combo. Otherwise it goes to
		// the quick-search text.
		if (esBusquedaAvanzada() && listaCondicionesBusqueda != null && listaCondicionesBusqueda.size() > 0) {
			listaCondicionesBusqueda.get(0).getComboCampo().setFocus();
		} else {
			textoBusqueda.setFocus();
			textoBusqueda.aniadirAllElementosFlotantes();
		}
	}
	
	/**
	 * quita el FILTRO DE BUSQUEDA y cambia el tamano dinamico de la tabla reponiendose asi
	 * lo que ocupa anteriormente el FILTRO
	 */
	private void ocultaFiltro() {
		// exclude makes GridLayout skip the hidden group. The shell shrinks by the group's height,
		// which the group keeps while hidden, so muestraFiltro can add back the same amount. The
		// two calls must stay paired.
		groupFiltroBusqueda.setVisible(false);
		((GridData) groupFiltroBusqueda.getLayoutData()).exclude = true;
		composite_contenedor.layout();
		shell.setSize(shell.getSize().x, shell.getSize().y - groupFiltroBusqueda.getSize().y);
		
	}
	
	/**
	 * vuelve a mostrar el FILTRO DE BUSQUEDA y cambia el tamano de la ventana
	 * para que quepa el FILTRO
	 */
	private void muestraFiltro() {
		groupFiltroBusqueda.setVisible(true);
		((GridData) groupFiltroBusqueda.getLayoutData()).exclude = false;
		composite_contenedor.layout();
		shell.setSize(shell.getSize().x, shell.getSize().y + groupFiltroBusqueda.getSize().y);
	}

	/**
	 * inicia FILTROBUSQUEDA, solo se crea una vez y se va ocultando o mostrando
	 * segun el uso, esto se hace para no crear una ventana dentro de la ventana
	 * de seleccion avanzada
	 */
	private void initFiltroBusqueda() {
		groupFiltroBusqueda = new Group(composite_contenedor, SWT.SHADOW_IN);
		groupFiltroBusqueda.setBackground(groupFiltroBusqueda.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		groupFiltroBusqueda.setText(" Otros criterios de b\u00fasqueda ");
		GridData gridDataFiltroBusqueda = new GridData(GridData.FILL_HORIZONTAL);
		groupFiltroBusqueda.setLayoutData(gridDataFiltroBusqueda);
		GridLayout layoutAvanzada = new GridLayout(1, false);
		layoutAvanzada.marginWidth = 0;
		layoutAvanzada.marginHeight = 0;
		layoutAvanzada.horizontalSpacing = 0;
		layoutAvanzada.verticalSpacing = 0;
		groupFiltroBusqueda.setLayout(layoutAvanzada);
		// crear los componentes para el FILTRO DE BUSQUEDA
		for(int i=0; i<I_NUM_CONDICIONES_BUSQUEDA; i++){
			listaCondicionesBusqueda.add(new CondicionBusqueda(groupFiltroBusqueda, i, 
					listaCampoVS.getListaCampo("avanzada"), listaCampoVS, this));
		}
		
		// Se asignan los componentes que deben asociarse en una cadena de navegacion.
		addNavegacionVentanaBusquedaAvanzada();
	}
	
	/**
	 * Incializa el groupResultados, con la tabla
	 * hayo los nombre de las columnas de la tabla y su ancho
	 */
	private void initGroupResultados() {
		groupResultados = new Group(composite_contenedor, SWT.SHADOW_IN);
		groupResultados.setBackground(groupResultados.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		groupResultados.setText(" Resultados ");
		groupResultados.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layoutResultados = new GridLayout();
		layoutResultados.marginWidth = 10;
		layoutResultados.marginHeight = 10;
		layoutResultados.horizontalSpacing = 10;
		layoutResultados.verticalSpacing = 10;
		groupResultados.setLayout(layoutResultados);
		Document documento = nodo.getOwnerDocument();
		if (documento != null) {
			cargarGrid(documento, groupResultados);
			table.setLayoutData(new GridData(GridData.FILL_BOTH));
			
			textoBusqueda.addListener(SWT.KeyDown, new Listener() {
				public void handleEvent(Event event) {
					int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);

					// Function 38 opens the quick-texts window for the search field, function 0
					// runs the search, and function 1 asks the server to close.
					if (funcionKBD == 38) {
						new VentanaTextosRapidos(textoBusqueda.getShell(), textoBusqueda, false, TipoDTD.DTDType.DTD_string.getId());
					} else if (funcionKBD == 0) {
						iniciarBusquedaAvanzada();
					} else if (funcionKBD == 1) {
						enviarSolicitudCierre();
					}
				}
			});
			
			textoBusqueda.setData("nombre", "campoEdicion");
			Node nodoCampoEdicion = null;
			if ((nodoCampoEdicion = primerTag(documento, "campoEdicion")) != null) {
				String valor = FuncionesDOM.valorAtributo(nodoCampoEdicion.getAttributes(), "initValue");
				textoBusqueda.setText(FuncionesCadenas.rTrim(valor));
				textoBusqueda.aniadirAllElementosFlotantes();
				
				// A value that is empty or a single space does not count as initial, so
				// lanzarBusquedaInicial will not search.
				if (valor != null && !valor.equals("") && !valor.equals(" ")) {
					valorInicial = true;
				}
			}

			addOrdenTablaTeclaListener();
			addOrdenTablaRatonListener();
		}
	}
	
	/**
	 * Esta funcion devuelve la primera ocurrencia de un tag concreto
	 * @param documento	que tiene el tag
	 * @param nombreTag la cadena que compara el nombre del tag
	 */
	private Node primerTag(Document documento, String nombreTag) {
		Node tag = null;
		NodeList tagsCombo = null;
		
		// This returns the first element with that tag, or null when there is none.
		if ((tagsCombo = documento.getElementsByTagName(nombreTag)) != null & tagsCombo.item(0) != null) {
			tag = tagsCombo.item(0);
		}
		
		return tag;
	}

	/**
	 * Este metodo lanza una busqueda si la ventana se ha abierto
	 * con un valor inicial en el campo de edicion.
	 */
	public void lanzarBusquedaInicial() {
		if (valorInicial) {
			iniciarBusquedaAvanzada();
		}
	}

	/**
	 * lee todos los campos seleccionables en la seleccion avanzada que hayan provenido
	 * del servidor y los inserta en un combo
	 * @param nodo que proviene con la informacion de la seleccion avanzada
	 */
	private void crearComboBusqueda(Node nodo) {
		NodeList lNodo = nodo.getChildNodes(); // <if>
		Node nodoTemp = null;
		NamedNodeMap lAtributo = null; // listado de atributos
		CampoVentanaSeleccion campoVentanaSeleccion = null;
		String tipoDato = null;
		String nombre = null;
		String tipoBusqueda = null;

		for (int i = 0; i < lNodo.getLength(); i++) {
			nodoTemp = lNodo.item(i);
			if (nodoTemp != null) {
				// solo coges los elementos de Tipo Nodo
				if (nodoTemp.getNodeType() == Node.ELEMENT_NODE) { 
					lAtributo = nodoTemp.getAttributes();
					// Each element child of combo must carry fieldtype, name and tipoBusqueda
					// attributes. A missing one throws out of the constructor.
					tipoDato = lAtributo.getNamedItem("fieldtype")
							.getNodeValue();
					nombre = lAtributo.getNamedItem("name").getNodeValue();
					tipoBusqueda = lAtributo.getNamedItem(
							"tipoBusqueda").getNodeValue();
					// Creas un campoventanselecion con los datos anteriores
					campoVentanaSeleccion = new CampoVentanaSeleccion(tipoDato, nombre, tipoBusqueda);
					// y los incluyes en una lista, que despues sera
					// utilizada en los combos
					listaCampoVS.addCampoToHashMap(campoVentanaSeleccion);
				}
			}
		}

		// se crea el combo
		comboBusqueda = new Combo(groupBusqueda, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		comboBusqueda.setItems(listaCampoVS.getListaCampo("todas"));
		GridData gridDataComvoBusqueda = new GridData(GridData.FILL_HORIZONTAL);
		gridDataComvoBusqueda.horizontalSpan = 2;
		comboBusqueda.setLayoutData(gridDataComvoBusqueda);

		comboBusqueda.addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event e) {
				// Con Enter o Enter del teclado numerico se pasa al texto de busqueda
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					textoBusqueda.setFocus();
				}
			}
		});

		if (comboBusqueda.getItemCount() != -1) {
			comboBusqueda.select(0);
		}
	}
	
	/**
	 * Se crea una tabla y sus columnas
	 * @param documento proviene con la estructura <grid>
	 * @param contenedor composite donde se crea el grid
	 */
	private void cargarGrid(Document documento, Composite contenedor) {
		NodeList lNodo = null;
		Node raiz = documento.getFirstChild();
		// obtener todos los nodos hijos
		lNodo = raiz.getChildNodes();
		// The table is created only when the document root has child nodes.
		if (lNodo != null && lNodo.getLength() > 0) {
			table = new Table(contenedor, SWT.FULL_SELECTION | SWT.VIRTUAL | SWT.H_SCROLL | SWT.V_SCROLL);
		}
		// leo las columnas desde el servidor
		leerColumnsFileNoStatic(documento, table);
		table.removeAll();
		table.setFont(shell.getFont());
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// Scrolling with the bar checks whether another block of rows should be requested.
		table.getVerticalBar().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				/** 
				 * se comprueba si se debe realizar otra peticion de mas DATOS 
				 * para rellenar el grid
				 */
				pedirMasRegistros();
			}
		});
		
		// evento disparado cuando se pulsa una tecla 
		// y necesita reacion el grid
		table.addListener(SWT.KeyDown, new Listener(){
			public void handleEvent(Event e) {
				Evento evento = null;
				int teclaKBD = MapaTeclado.getFuncionKBD(e.keyCode, e.stateMask);
				
				switch (teclaKBD) {
				// Accion sobre el item seleccionado
				case 0:
					// Este evento deduce el row id del item seleccionado y lo envia al servidor
					evento = ejecutarItemSeleccionado(MapaTeclado.getNombreFuncionKBD(0));
					if (evento != null) {
						// mando el evento
						evento.lanzar();
					}
					break;
				case 1:
					evento = ejecutarItemSeleccionado(MapaTeclado.getNombreFuncionKBD(1));
					if (evento != null) {
						// mando el evento
						evento.lanzar();
					}
					break;
				case 11:
					evento = ejecutarItemSeleccionado(MapaTeclado.getNombreFuncionKBD(11));
					if (evento != null) {
						// mando el evento
						evento.lanzar();
					}
					break;
				case 13:
				case 14:
				case 17:
				case 18:
					// se comprueba si se debe realizar otra peticion de mas DATOS 
					// para rellenar el grid
					pedirMasRegistros();
					break;
				case 15:
					// Function 15 forces top-down order. A new search is launched only when the
					// order actually changes, and the first row is selected either way.
					if (!mostrarDesdeArriba) {
						// se cambia el sentido de la pantalla
						mostrarDesdeArriba = true;
						// se realiza una nueva peticon para mostrar desde el primer RowId
						iniciarBusquedaAvanzada();
					} else {
						mostrarDesdeArriba = true;
					}
					// se muestra el primer Item
					table.setSelection(0);
					break;
				case 16:
					// doit is cleared so the table's own key handling does not act on this key.
					e.doit = false;
					// Function 16 is the mirror of 15. It switches to bottom-up, which reverses
					// the requested order, and selects the last row.
					if (mostrarDesdeArriba) {
						// se cambia el sentido de la pantalla
						mostrarDesdeArriba = false;
						// se realiza una nueva peticon para mostrar desde el ultimo RowId
						iniciarBusquedaAvanzada();
					} else {
						mostrarDesdeArriba = false;
					}
					
					// se muestra el ultimo Item
					table.setSelection(table.getItemCount()-1);
					break;
				default:
					break;
				}
			}
		});
		// Con doble click sobre un item se ejecuta la opcion enter en el Grid.
		table.addListener(SWT.MouseDoubleClick, new Listener() {
			public void handleEvent(Event e) {
				Table table = null;
				TableItem tItem = null;
				if (e.widget instanceof Table) {
					table = (Table)e.widget;
					tItem = table.getItem(new Point(e.x, e.y));
				}
				if (tItem != null) {
					ejecutarItemSeleccionado(MapaTeclado.getNombreFuncionKBD(0)).lanzar();
				}
			}
		});
	}

	/******************************************************************************************************
	* carga el TITULO y ancho de cada una de las columnas, esto sale desde el servidor
	* de la aplicacion, esta se tratara como una tabla no estatica es decir, se trata como un
	* SWT TABLE VIRTUAL
	******************************************************************************************************/
	private void leerColumnsFileNoStatic(Document documento, Table table) {
		NodeList lNodo = null;
		Node nodo = null;
		NamedNodeMap lAtributo = null;
		TableColumn tableColumn = null;
		Node nodoAtributo = null;
		try {
			Node raiz = documento.getElementsByTagName("grid").item(0);
			// obtener todos los nodos hijos
			lNodo = raiz.getChildNodes();
			String strAtributo = null;
			for (int i = 0; i < lNodo.getLength(); i++) {
				nodo = lNodo.item(i);
				if (nodo.getNodeType() == Node.ELEMENT_NODE) { 
					// solo se mira elementos de tipo nodo
					if (nodo != null && nodo.getNodeName().equals("col")) {
						tableColumn = new TableColumn(table, SWT.LEFT);
						lAtributo = nodo.getAttributes();
						if (lAtributo != null && (nodoAtributo = lAtributo.getNamedItem("name")) != null) {
							strAtributo = nodoAtributo.getNodeValue();
							tableColumn.setText(strAtributo);
						}
						if (lAtributo != null && (nodoAtributo = lAtributo.getNamedItem("fieldtype")) != null) {
							strAtributo = nodoAtributo.getNodeValue();
							tableColumn.setData("fieldtype", strAtributo);
						}
						// width -> el tamano de la columna
						if (lAtributo != null && (nodoAtributo = lAtributo.getNamedItem("width")) != null) {
							strAtributo = nodoAtributo.getNodeValue();
							GC gc = new GC(Display.getCurrent());
							gc.setFont(table.getFont());
							// calculo el tamano en pixeles en funcion
							// del numero aproximadamente de "W" que
							// quepa y ese numero es fijado desde
							// servidor
							tableColumn.setWidth(new Integer(strAtributo).intValue() * gc.getCharWidth('W'));
							gc.dispose();
							
							// se acumulan las anchos de las columnas
							totalAnchoCol += tableColumn.getWidth();
						}
					}
				}
			}
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}
	
	/**
	 * Comprueba si se debe pedir otro paquete de registros al servidor, segun
	 * la direccion en la que se esta mostrando la tabla.
	 */
	private void pedirMasRegistros() {
		if (mostrarDesdeArriba) {
			pedirMasRegistrosHaciaAbajo();
		} else {
			pedirMasRegistrosHaciaArriba();
		}
	}
	
	/**
	 * pide mas registros al servidor cuando se esta cerca del final de la tabla
	 */
	private void pedirMasRegistrosHaciaAbajo() {
		// se resta un numero de items para no tener
		// que esperar a recorrer toda la tabla
		int numFilasAntesFinal = table.getItemCount() - I_NUM_FILA_MAS_ITEMS - 5;

		if (numFilasAntesFinal > 0 && table.getTopIndex() >= numFilasAntesFinal) {
			// se pide al servidor rellenar el grid con los 
			// siguientes a los ya existentes
			Evento evento = new Evento();
			evento.setId(ConstantesEventos.EVENTO_ACK_VENTANA_SELECCION);
			evento.setIniciaBucleComunicacion(true);
			evento.lanzar();
		}
	}

	/**
	 * pide mas registros al servidor cuando se esta al principio de la tabla
	 */
	private void pedirMasRegistrosHaciaArriba() {
		// In bottom-up mode new rows are inserted above the existing ones, so the next block is
		// requested only when the view is scrolled to the very first row.
		if (table.getTopIndex() == 0) {
			// se pide al servidor rellenar el grid con los 
			// siguientes a los ya existentes
			Evento evento = new Evento();
			evento.setId(ConstantesEventos.EVENTO_ACK_VENTANA_SELECCION);
			evento.setIniciaBucleComunicacion(true);
			evento.lanzar();
		}
	}

	/**
	 * Crea un evento de seleccion para el item seleccionado
	 * @param teclaPulsada nombre de la tecla pulsada
	 * @return el evento, o null si no hay nada seleccionado
	 */
	private Evento ejecutarItemSeleccionado(String teclaPulsada) {
		Evento evento = null;
		// Puede ser que no haya nada seleccionado en este caso no tenemos que enviar nada.
		if (table.getSelectionIndex() != -1) {
			evento = new Evento();
			evento.setId(ConstantesEventos.EVENTO_SELECCIONAR_FILA_VS);
			// El numero de linea depende del sentido en que se muestra la tabla
			int numeroItem=0;
			if (mostrarDesdeArriba) {
				numeroItem = table.getSelectionIndex() + 1;
			} else {
				numeroItem = table.getItemCount() - table.getSelectionIndex();
			}
			evento.setRowId(numeroItem + "");
			evento.setNumLinea(numeroItem + "");
			evento.setTecla(teclaPulsada);
			evento.setIniciaBucleComunicacion(true);
		} 
		return evento;
	}

	/**
	 *  ajusta las columnas de la tabla de tal modo que no se queden fijas en un 
	 *  tamano pequeno, repartiendo el ancho disponible de forma proporcional
	 */
	private void ajusteDimension() {
		// se mira si se han sobrepasado los pixeles de la tabla
		if (totalAnchoCol < table.getClientArea().width) {
			TableColumn[] tablaCol = table.getColumns();
			int totalAnchoTabla = 0;
			double proporcionColumna = 0;
			for (int i = 0; i < tablaCol.length; i++) {
				totalAnchoTabla += tablaCol[i].getWidth();
			}
			int totalAsignado = 0;
			int anchoReparto = table.getBounds().width - table.getVerticalBar().getSize().x;
			if (totalAnchoTabla < table.getClientArea().width) {
				for (int i = 0; i < tablaCol.length - 1; i++) {
					proporcionColumna = (double) tablaCol[i].getWidth() / totalAnchoTabla;
					double doubleWidth = proporcionColumna * anchoReparto;
					totalAsignado += (int) doubleWidth;
					tablaCol[i].setWidth((int) doubleWidth);
				}
				if (tablaCol.length > 1) {
					// la ultima columna ocupa el resto
					tablaCol[tablaCol.length - 1].setWidth(anchoReparto - totalAsignado);
				}
			}
		}
	}
	
	/**
	 * Vacia el control donde se introduce el texto a buscar.
	 */
	@Override
	public void reset() {
		textoBusqueda.setText("");
	}

	/**
	 * lee cada una de las filas de la tabla
	 * @param documento proviene con la estructura <fila>
	 * @param item la lista de items donde incluir el
	 *  texto
	 */
	private void completarTabla(Document documento, ArrayList<TableItem> item) {
		NodeList lNodo = null;
		ArrayList<ArrayList<String>> lTexto = new ArrayList<ArrayList<String>>();
		NamedNodeMap lAtributo = null;
		TableItem tableItem = null;
		try {
			Node raiz = documento.getFirstChild();
			// obtener todos los nodos hijos
			lNodo = raiz.getChildNodes();
			for (int i = 0; i < lNodo.getLength(); i++) {
				if (lNodo.item(i).getNodeType() == Node.ELEMENT_NODE) { 
					// solo se mira elementos de tipo nodo
					if (lNodo.item(i) != null && lNodo.item(i).getNodeName().equals("fila")) {
						lTexto.add(leerTextoFila(lNodo.item(i)));
						// rowid
						lAtributo = lNodo.item(i).getAttributes();
						String rowId = null;
						if ((rowId = FuncionesDOM.valorAtributo(lAtributo, "rowId")) != null) {
							item.get(lTexto.size() - 1).setData("rowId", rowId);
						}
					}
				}
			}
			Object[] textoCelda = null;
			// Cell texts are written only when at least as many fila elements arrived as items
			// were created. Otherwise the new items stay empty.
			if (lTexto.size() >= item.size()) {
				for (int i = 0; i < item.size(); i++) {
					textoCelda = (lTexto.get(i)).toArray();
					for (int j = 0; j < textoCelda.length; j++) {
						tableItem = item.get(i);
						tableItem.setText(j, (String) textoCelda[j]);
					}
				}
			}
			tableItem.getParent().redraw();
			tableItem.getParent().update();
			
			// Si el filtro de busqueda avanzada esta siendo mostrado
			// se ajusta el tamano de las columnas del grid para que se muestren
			// los datos
			if (groupFiltroBusqueda.isVisible()) {
				GC gc = new GC(Display.getCurrent());
				gc.setFont(table.getFont());

				// Obtengo las cadenas mas anchas de cada una de las columnas
				ArrayList<String> alMaximos = getMaximoCaracteresEnColumnas();
			
				TableColumn tableColumn = null;
				for (int c=0; c< table.getColumnCount(); c++) {
					tableColumn = table.getColumn(c);
					if (alMaximos.get(c).length() > 0) { 
						tableColumn.setWidth(gc.textExtent(alMaximos.get(c)).x + gc.getAdvanceWidth('W') * 2);
					}
				}
				gc.dispose();
			}
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}

	/**
	 * Se leen los datos recibidos desde el servidor y se introducen en una tabla
	 */
	@Override
	public void leerFilaTabla(Document documento) {
		int numFilas = 0;
		if (documento != null) {
			Node raiz = documento.getFirstChild();
			// The root must carry a numeric numFila attribute. It decides how many empty items are
			// created before completarTabla fills them.
			numFilas = (new Integer(FuncionesDOM.valorAtributo(raiz.getAttributes(), "numFila")).intValue());
			ArrayList<TableItem> items = null;
			if (mostrarDesdeArriba) {
				items = addFilasInicioTabla(numFilas);
			} else {
				items = addFilasFinTabla(numFilas);
			}
			completarTabla(documento, items);
		}
	}

	/**
	 * Anade las filas al principio de la tabla, se usa cuando se muestra desde abajo
	 * @param numFilas
	 * @return la lista con los items creados
	 */
	private ArrayList<TableItem> addFilasFinTabla(int numFilas) {
		ArrayList<TableItem> items = new ArrayList<TableItem>();
		TableItem tableItem = null;
		for (int i = 0; i < numFilas; i++) {
			// Each item goes in at index 0, so the first row received ends up lowest in the new
			// block, directly above the rows already present. Together with the reversed order
			// from getOrdenacionEnviar, this keeps the table in display order.
			tableItem = new TableItem(table, SWT.NULL, 0);
			items.add(tableItem);
		}
		
		return items;
	}

	/**
	 *  coloreara las filas en formas de rejilla, es decir pone un color a los pares y  otro 
	 *  color a los impares
	 */
	@Override
	public void colorearTabla() {
		FuncionesGraficas.aplicarGrid(table);
		table.redraw();
		table.update();
	}
	
	/**
	 * Anade las filas al final de la tabla, se usa cuando se muestra desde arriba
	 * @param numFilas
	 * @return la lista con los items creados
	 */
	private ArrayList<TableItem> addFilasInicioTabla(int numFilas) {
		ArrayList<TableItem> items = new ArrayList<TableItem>();
		TableItem tableItem = null;
		for (int i = 0; i < numFilas; i++) {
			// Appending at getItemCount() keeps the server's order in top-down mode.
			tableItem = new TableItem(table, SWT.NULL, table.getItemCount());
			items.add(tableItem);
		}
		
		return items;
	}

	/**
	 * Evento que manda una accion de cancelar(ESC) al servidor
	 */
	private void enviarSolicitudCierre() {
		Evento evento = new Evento();
		evento.setId(ConstantesEventos.EVENTO_CERRAR_VENTANA_SELECCION);
		evento.setTecla(MapaTeclado.getNombreFuncionKBD(1));
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();
	}
	
	/********* PARTE DEL HISTORICO DEL COMBO  ******* ******/

	/**
	 *  graba el XML que contiene el tipo de busqueda, este se usara 
	 *  para ver si estaba activada la busqueda avanzada
	 *  @param nombreFichero el nombre del fichero al que escribir
	 */
	private void grabarTipoBusquedaInicial(String nombreFichero) {
		Element raiz = null;
		Document documento = null;
		
		if (esBusquedaAvanzada()) {
			try{
				documento= new DocumentImpl();
				raiz = documento.createElement("tipoBusqueda");
				raiz.setAttribute("tipo", "avanzada");
				documento.appendChild(raiz);
			} catch(Exception e){
				documento=null;
				LogDatisa.getLoggerAplicacion().error(e);
			}
		}else{
			try{
				documento= new DocumentImpl();
				raiz = documento.createElement("tipoBusqueda");
				raiz.setAttribute("tipo", "todas");
				documento.appendChild(raiz);
			} catch(Exception e){
				documento=null;
				LogDatisa.getLoggerAplicacion().error(e);
			}
		}
		// se escribe el XML
		if (documento != null) {
			FuncionesDOM.grabarXML(nombreFichero, documento);
		}
	}

	/**
	 * guarda el historico del combo si esta seleccionado el boton de recordar,
	 * si no lo esta se borra el fichero
	 */
	private void saveHistoricoComboBusqueda() {
		VentanaSelAvanzadaBean ventanaSelAvanzadaBean= null;
		VentanaSelRapidaBean ventanaSelRapidaBean = null;
		if (ficheroServidor != null) {
			/* si el boton de recordar esta seleccionado,
			 * se guarda la informacion en el historico y en el caso 
			 * de que no lo este basta con eliminar el fichero
			*/
			if (botonRecordar.getSelection()) {
				// The mode goes to the base file, and the mode-specific data goes to the "A" or
				// "R" file through getFicheroVentanaSel.
				grabarTipoBusquedaInicial(ficheroServidor);
				if (esBusquedaAvanzada()) {
					// inicializo un objeto XML
					ventanaSelAvanzadaBean = new VentanaSelAvanzadaBean(getFicheroVentanaSel(ficheroServidor));
					try {
						if (esBusquedaAvanzada()) {
							ventanaSelAvanzadaBean.setTipoBusqueda("avanzada");
					    }
						else{
							ventanaSelAvanzadaBean.setTipoBusqueda("todas");
						}
						ventanaSelAvanzadaBean.setOrdenar(ordenacion);
						// Los campos se guardan por indice
						ventanaSelAvanzadaBean.setOrdenarPor(getCampoOrdenBusquedaAvanzada());
						CondicionBusquedaBean condicionBusqueda = null;
						for (int i = 0; i < listaCondicionesBusqueda.size(); i++) {
							// Se crea un CondicionBusquedaBean con los datos de listaCondicionesBusqueda
							// y se anade a la lista de condiciones del bean
							condicionBusqueda= new CondicionBusquedaBean();
							condicionBusqueda.setNombreCampo(listaCondicionesBusqueda.get(i).getComboCampo().getText());
							condicionBusqueda.setOperador(listaCondicionesBusqueda.get(i).getComboOperador().getText());
							condicionBusqueda.setTipo(listaCampoVS.getTipoFromNombreCampo(
								listaCondicionesBusqueda.get(i).getComboCampo().getText()));
							condicionBusqueda.setValor(listaCondicionesBusqueda.get(i).getCajaTexto().getText());
							
							// Solo se guardan aquellas condiciones de busqueda que no esten vacias
							if (!condicionBusqueda.isEmpty()) {
								ventanaSelAvanzadaBean.getAListCondicion().add(condicionBusqueda);
							}
						}
					} catch(Exception e) {
						LogDatisa.getLoggerAplicacion().error(e);
					}
					// se pide a ventanaSelAvanzadaBean que grabe
					// el fichero expresado a priori
					ventanaSelAvanzadaBean.grabarVentanSeleccionXML();
				} else {
					// inicializo un objeto XML
					ventanaSelRapidaBean = new VentanaSelRapidaBean(getFicheroVentanaSel(ficheroServidor));
					ventanaSelRapidaBean.setNombreCampo(comboBusqueda.getText());
					ventanaSelRapidaBean.setOrdenar(ordenacion);
					ventanaSelRapidaBean.grabarVentanSeleccionXML();
				}
			} else {
				// With remember off, only the current mode's file is deleted here. The other files
				// go when the window closes.
				FuncionesFicheros.eliminaFile(getFicheroVentanaSel(ficheroServidor));
			}
		}
	}
	
	/**
	 * Devuelve el fichero con la seleccion de la VentanaBusqueda segun
	 * el tipo de busqueda actual
	 * @param nombreFichero nombre del fichero
	 * @return el nombre del fichero de la ventanaBusqueda
	 */
	private String getFicheroVentanaSel(String nombreFichero) {
		String strFichero = null;
		if (esBusquedaAvanzada()) {
			strFichero = nombreFichero+"A";
		} else {
			strFichero = nombreFichero+"R";
		}
		return strFichero;
	}
	
	/**
	 * Devuelve el tipo de busqueda guardado en el fichero
	 * @param fichero el nombre del fichero
	 * @return el tipo de busqueda, o null si no existe o no se puede leer
	 */
	private String getTipoBusquedaInicial(String fichero) {
		Node raiz = null;
		NamedNodeMap listaAtributo = null;
		try {
			if (!(new File(fichero)).exists()) {
				return null;
			} else {
				Document documento = FuncionesDOM.abrirFicheroXMLInterno(fichero, false);
				raiz = documento.getFirstChild();
				listaAtributo = raiz.getAttributes();
				return listaAtributo.getNamedItem("tipo").getNodeValue();
			}
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
			return null;
		}
	}

	/**
	 * se carga la seleccion ya realizada mediante el parseado del XML,
	 * al inicio de cada ventana se comprueba el tipo de busqueda.
	 * @param inicio si se carga la pantalla por primera vez
	 */
	private void cargarSeleccionFromXML(boolean inicio) {
		// si existe un ficheroservidor
		if (ficheroServidor != null) {
			// si es una ventana nueva ...
			if (inicio) {
				String tipo = getTipoBusquedaInicial(ficheroServidor);
				// Only the base file, with no suffix, records the mode. Setting the button label
				// here is what switches the window into advanced mode, and the filter stays
				// visible. Any other value, or a missing file, hides the filter.
				if (tipo != null && tipo.equals("avanzada")) {
					botonMuestraFiltro.setText("  << B\u00fasqueda r\u00e1pida  ");
					habilitarRapida(false);
					table.setSortColumn(table.getColumn(0));
					table.setSortDirection(SWT.UP);
					table.removeAll();
				} else {
					ocultaFiltro();
				}
			}

			// se recoge el fichero de XML
			if (esBusquedaAvanzada()) {
				VentanaSelAvanzadaBean ventanaSeleccionBean = new VentanaSelAvanzadaBean(getFicheroVentanaSel(ficheroServidor));
				if (ventanaSeleccionBean.cargarVentanaSeleccionXML()) {
					// Rescato el orden
					ordenacion = ventanaSeleccionBean.getOrdenar();
					// Rescato el campo por el que tengo que ordenar
					try {
						TableColumn columnaOrdenar = null;

						// Los campos se guardan por indice, se obtiene el columnOrdenar segun el indice
						if (ventanaSeleccionBean.getOrdenarPor() != null && !ventanaSeleccionBean.getOrdenarPor().equals("")) {
							// The sort column is stored as an index. An empty index falls back to
							// column 0, and a bad one is logged without stopping the load.
							columnaOrdenar = table.getColumn(Integer.parseInt(ventanaSeleccionBean.getOrdenarPor()));
						} else { // si no viene el indice se ordena por 0
							columnaOrdenar = table.getColumn(0);
						}
						// Marco la columna de ordenacion
						table.setSortColumn(columnaOrdenar);
						table.setSortDirection(ordenacion.equals("desc") 
								? SWT.DOWN : SWT.UP);
						colorearTabla();
					} catch (Exception e) {
						LogDatisa.getLoggerAplicacion().error(e);
					}
					
					CondicionBusquedaBean condicionBusquedaBean = null;
					boolean colocadoFoco = false;
					// Saved conditions are restored by position into the condition rows. Focus
					// later goes to the first restored condition that has a value, through
					// campoDeFoco.
					for (int i = 0; i < ventanaSeleccionBean.getAListCondicion().size(); i++) {
						// Se inicializa condicionBusqueda con la condicion del filtro de busqueda avanzada
						// hasta que se acaben las condiciones del XML en disco que es cuando se sale del bucle
						condicionBusquedaBean = ventanaSeleccionBean.getAListCondicion().get(i);
						// si el nombre del filtro es valido
						if (condicionBusquedaBean.getNombreCampo() != null && 
								listaCampoVS.getListaOperador(condicionBusquedaBean.getNombreCampo()) != null) {
							// se actualiza el filtro a las nuevas condiciones
							listaCondicionesBusqueda.get(i).getComposite().layout();
							// se inserta el nombre del campo
							listaCondicionesBusqueda.get(i).getComboCampo().setText(condicionBusquedaBean.getNombreCampo());
							// se habilita la opcion del operador
							listaCondicionesBusqueda.get(i).getComboOperador().setEnabled(true);
							// se rellena el operador
							listaCondicionesBusqueda.get(i).rellenaComboOperador(listaCampoVS);
							// se introduce el operador en el combo
							listaCondicionesBusqueda.get(i).getComboOperador().setText(condicionBusquedaBean.getOperador());
							// y por ultimo el valor
							String valor = condicionBusquedaBean.getValor();
							listaCondicionesBusqueda.get(i).getCajaTexto().setText(valor);
							// si se ha cargado texto lo coloco el foco sobre el mismo
							if (valor != null && !valor.equals("") && !colocadoFoco) {
								listaCondicionesBusqueda.get(i).getCajaTexto().selectAll();
								colocadoFoco = true;
								campoDeFoco = listaCondicionesBusqueda.get(i).getCajaTexto();
							}
						}
					}
					if (!colocadoFoco && listaCondicionesBusqueda.get(0) != null) {
						listaCondicionesBusqueda.get(0).getComboCampo().setFocus();
					}
					//se marca el cuadradito de recordar como activado
					botonRecordar.setSelection(true);
				} else {
					// Without a readable history file the remember box is cleared, so closing will
					// delete the files.
					botonRecordar.setSelection(false);
				}
			} else {
				VentanaSelRapidaBean ventanaSelRapidaBean = new VentanaSelRapidaBean(getFicheroVentanaSel(ficheroServidor));
				// si la VentanaSelRapidaBean se cargo correctamente ...
				if (ventanaSelRapidaBean.cargarVentanaSeleccionXML()) {
					// Rescato el orden
					ordenacion = ventanaSelRapidaBean.getOrdenar();
					// Rescato el campo por el que tengo que ordenar
					try {
						table.setSortColumn(table.getColumn(
							Integer.parseInt(ventanaSelRapidaBean.getOrdenarPor())));
						table.setSortDirection(ordenacion.equals("asc") 
								? SWT.UP : SWT.DOWN);
					} catch (Exception e) {
						LogDatisa.getLoggerAplicacion().error("No se puedo realizar la ordenaci\u00ef\u00bf\u00bdn de la ventana de selecci\u00ef\u00bf\u00bdn");
					}
					
					//se marca el cuadradito de recordar como activado
					botonRecordar.setSelection(true);
					comboBusqueda.setText(ventanaSelRapidaBean.getNombreCampo());
				} else {
					// se marca el cuadradito de recordar como desactivado
					botonRecordar.setSelection(false);
				}
			}
			// The grid colours are reapplied after any history load, remembered or not.
			colorearTabla();
		}
	}
	
	/*********** PARTE DEL MENSAJE DE BUSQUEDA  ********** ***********/

	/**
	 * se crea el mensaje con todos los datos de inicio
	 * de la busqueda
	 * @return cadena en formato XML con los datos para mandar al servidor
	 */
	private String msgInicioBusqueda() {
		Element raiz = null;
		Element elemento = null;
		String mensajeInicioBusqueda = null;
		// creo un XML para cargar la seleccion
		Document documento = new DocumentImpl();
		
		raiz = documento.createElement("iniBusquedaAvanzada");
		// campoEdicion= texto que acababa de insertar
		raiz.setAttribute("campoEdicion", textoBusqueda.getText());
		// sentido de la ordenacion
		raiz.setAttribute("ordenar", getOrdenacionEnviar());
		// Columna por la que se ordena
		if (getCampoOrdenBusquedaAvanzada().equals("")) {
			raiz.setAttribute("ordenarPor", "0");
		} else {
			raiz.setAttribute("ordenarPor", getCampoOrdenBusquedaAvanzada());
		}
		// se obtiene el indice y se incrementa en 1
		int opcionTemp = comboBusqueda.getSelectionIndex() + 1;
		raiz.setAttribute("opcionSeleccionada", opcionTemp + "");
		CondicionBusqueda condicionBusqueda = null;

		for (int i = 0; i < listaCondicionesBusqueda.size(); i++) {
			// Solo se coge del FILTRO si esta activa
			condicionBusqueda = listaCondicionesBusqueda.get(i);
			// Only active conditions are sent. Field and operator are sent as combo positions, not
			// names, so the combo item order must match the server's.
			if (condicionBusqueda.isActive()) {
				try {
					int seleccion = (condicionBusqueda.getComboCampo().getSelectionIndex());
					int operador = condicionBusqueda.getComboOperador().getSelectionIndex();
					String valor = condicionBusqueda.getCajaTexto().getText();
					// antes de introducir el valor se comprueba si es una fecha se
					// debe ver si se cumple el formato y se debe mandar en ese formato
					valor = validar(condicionBusqueda, valor);
					// nuevo if con los datos introducidos
					elemento = documento.createElement("if");
					// el nombre no es el del campo si no que es un valor
					// posicional
					elemento.setAttribute("name", seleccion + "");
					elemento.setAttribute("valor", valor);
					elemento.setAttribute("operador", operador + "");
					raiz.appendChild(elemento);
				} catch (Exception e) {
					FuncionesGraficas.mensajeExcepcion(e.getMessage());
					return null;
				}
			}
		}
		
		// With no sort column the first column is used, and it is set on the table so the
		// indicator matches what is sent.
		int ordenTabla = 0;
		// adicion de los atributos que va en la tabla
		if (table.getSortColumn() != null) {
			ordenTabla = table.indexOf(table.getSortColumn());
		}

		table.setSortColumn(table.getColumn(ordenTabla));
		elemento = documento.createElement("tablaVsel");
		raiz.appendChild(elemento);
		Element elementoCampo = null;
		// Each active field is listed once in tablaVsel, however many conditions use it.
		for (int i = 0; i < getNuevaColToTabla().size(); i++) {
			String msj = "msgInicioBusqueda :" + getNuevaColToTabla().get(i);
			LogDatisa.getLoggerAplicacion().warn(msj);
			elementoCampo = documento.createElement("campo");
			elementoCampo.setAttribute("name", getNuevaColToTabla().get(i));
			elemento.appendChild(elementoCampo);
		}
		
		// se incluye el elemento root de la seleccion avanzada
		documento.appendChild(raiz);
		try {
			mensajeInicioBusqueda = FuncionesDOM.DomDocumentToString(documento);
		} catch (Exception e) {
			String msj = "error inesperado llamando a \"FuncionesDOM.DomDocumentToString\"";
			LogDatisa.getLoggerAplicacion().error(msj);
			LogDatisa.getLoggerAplicacion().error(e);
		}
		return mensajeInicioBusqueda;
	}
	
	/**
	 * Dependiendo de la condicion se revisara si el valor es correcto o no
	 * @param condicion la cual se hace referencia al string
	 * @param valor valor a ser validado
	 * @return la cadena formateada; si el valor no es valido se lanza una excepcion
	 */
	private String validar(CondicionBusqueda condicion, String valor) throws Exception {
		String[] itemsOperador = condicion.getComboOperador().getItems();
		
		// The field type is inferred from which known operator list the operator combo holds.
		// Length and order must match exactly. Any other list passes the value through unchanged.
		if (operadoresIguales(itemsOperador, CadenasVentanaBusqueda.aStrCondicionFecha)) {
			return validarFecha(condicion.getComboOperador().getText(), valor);
		} else if (operadoresIguales(itemsOperador, CadenasVentanaBusqueda.aStrCondicionNumero)) {
			return validarNumero(condicion.getComboOperador().getText(), valor);
		}
		
		return valor;
	}

	/**
	 * Verifica si el valor es correcto
	 * @param condicion la cual se hace referencia al string
	 * @param valor valor a ser validado
	 * @return se devuelve el valor a introducir en el msg
	 */
	private String validarFecha(String condicion, String valor) throws Exception {
		/**
		 * se mira la condicion: un rango "Desde hasta" o una unica fecha
		 */
		if(valor!=null && !valor.equals("")){ 
			if (condicion.equals("Desde hasta")) {
				// A range must be two dates separated by one space, and it is sent in yyyy-MM-dd
				// form. An empty value skips validation and is sent as is.
				if (!ValidadorFechas.esRangoFechasDesdeHastaValido(valor, " ")) {
					throw new Exception("Debe indicar un rango de fechas v\u00e1lidas separadas por un espacio.");
				}
				
				return FuncionesFechas.obtenerFechaFormateadaDesdeRango(
					valor, " ", "yyyy-MM-dd", "yyyy-MM-dd");
			} else {
				// Se comprueba si la cadena es una fecha abreviada o numerica
				boolean esFechaAbreviada = ValidadorFechas.esFechaAbreviada(valor);
				boolean esFechaNumerica = ValidadorFechas.esFechaNumerica(valor);
				
				// A single date may be abbreviated or numeric. Anything else throws, and
				// msgInicioBusqueda turns the throw into an on-screen message.
				if (!esFechaAbreviada && !esFechaNumerica) {
					throw new Exception("Debe indicar una fecha v\u00e1lida.");
				}

				if (esFechaAbreviada) {
					return FuncionesFechas.obtenerFechaFormateadaDesdeAbreviatura(
						valor, "yyyy-MM-dd");
				}else {
					return FuncionesFechas.obtenerFechaFormateadaDesdeNumerico(valor, 
						"yyyy-MM-dd", "yyyy-MM-dd");
				}
			}
		}
		return valor;
	}

	/**
	 * Verifica si el valor es correcto
	 * @param condicion la cual se hace referencia al string
	 * @param valor valor a ser validado
	 * @return se devuelve el valor a introducir en el msg
	 */
	private String validarNumero(String condicion, String valor) throws Exception {
		return valor;
	}

	/**
	 * devuelve true en caso que array compuesto por los 
	 * Strings sean iguales, false en caso contrario.
	 * @param items array de string
	 * @param itemsComparacion array de strings a comparar
	 * @return true en caso que sean iguales, false en caso contrario;
	 */
	public static boolean operadoresIguales(String[] items, String[] itemsComparacion) {
		if (items.length != itemsComparacion.length) {
			return false;
		} else {
			for (int i = 0; i < items.length; i++) {
				if (!items[i].equals(itemsComparacion[i])) {
					return false;
				}
			}
		}
		
		return true;
	}

	/**
	 * marca el mostrarDesdeArriba a true y 
	 * entonces lanza la busqueda
	 */
	private void iniciarBusquedaAvanzadaPorDefecto() {
		mostrarDesdeArriba = true;
		iniciarBusquedaAvanzada();
	}
	
	
	/**
	 * Devuelve el indice de la columna de la tabla con el nombre indicado
	 * @param table tabla donde buscar
	 * @param name nombre de la columna
	 * @return el indice de la columna, o -1 si no existe
	 */
	public int getColumnIndexByName(Table table, String name) {
		TableColumn[] columns = table.getColumns();
		for (int i = 0; i < columns.length; i++) {
			if (name.equals(columns[i].getText())) {
				return i;
			}
		}
		return -1;
	}	
	
	/**
	 * Lanza la busqueda al servidor con los criterios actuales y
	 * vuelve a rellenar el grid
	 */
	private void iniciarBusquedaAvanzada() {
	
		if(!table.isDisposed()){
			// se resetea el grid
			table.removeAll();
            Evento evento = new Evento();
			evento.setId(ConstantesEventos.EVENTO_INICIO_BUSQUEDA_VS);
			boolean lanzarEvento = true;
			if (esBusquedaAvanzada()) {
				String msg = msgInicioBusqueda();
				// A null message means a condition failed validation and the error has already
				// been shown, so no event is sent and the table stays empty.
				if (msg == null) {lanzarEvento = false;} 
				else {evento.setMensajeXML(msg);}
			} else {
				int opcionTemp = comboBusqueda.getSelectionIndex() + 1;
				evento.setOpcionSeleccionada(opcionTemp + "");
				evento.setCampoEdicion(textoBusqueda.getText());
				// Si se repite la busqueda anterior se mantiene la columna
				// de ordenacion, sino se ordena por el campo seleccionado
				String orden = getCampoOrdenBusquedaAvanzada();			
				// In quick mode the sort is reset to the combo's column, ascending, when there is
				// no sort column or the column or text differs from the last search. Otherwise the
				// previous sort column is kept. The initial -1 in columnaBusquedaAnterior makes
				// the first search take this branch, whenever the combo has a selection, before
				// the still-null textoBusquedaAnterior is compared.
				if (orden.equals("") 
				|| columnaBusquedaAnterior!=comboBusqueda.getSelectionIndex()
				|| !textoBusquedaAnterior.equals(textoBusqueda.getText())) {
					// Se ordena por el campo seleccionado en el combo
					evento.setOrdenarPor(getColumnIndexByName(table, comboBusqueda.getText()) + "");
					// por defecto ascendente
					ordenacion = "asc";	
					// Direction 0 is SWT.NONE, which removes the sort arrow rather than setting
					// one.
					table.setSortDirection(0);
				} else {
					// Se ordena por la ultima columna de ordenacion
					evento.setOrdenarPor(orden);
				}
				// Refresco las variables comparativas de busqueda
				columnaBusquedaAnterior = comboBusqueda.getSelectionIndex();
				textoBusquedaAnterior = textoBusqueda.getText();
				evento.setOrdenar(getOrdenacionEnviar());
			}
			if (lanzarEvento) {
				evento.setIniciaBucleComunicacion(true);
				
				// se lanza el evento con el XML a mandar
				evento.lanzar();
				
				// The table is checked again after lanzar, and the row count read here is whatever
				// the table holds once lanzar returns.
				if (!table.isDisposed()) {
					if (table.getItemCount() > 0) {
						table.getVerticalBar().setVisible(true);
						table.getVerticalBar().setEnabled(true);
						table.setFocus();
						table.select(0);
					} else if (!(GestorPantallas.getInstance().getUltimaPantallaAbierta() instanceof CustomMessageDialog)) {
						FuncionesGraficas.mostrarMensaje(getShell(), "Aviso", "No hay datos para mostrar que coincidan con el criterio de b\u00fasqueda",
							2);
					}
				}
			}
		}
	}	
	
	/**
	 * devuelve la ordenacion a enviar: al ser una paginacion 
	 * virtual, si se muestra desde abajo se debe pedir 
	 * la ordenacion contraria
	 * @return
	 */
	private String getOrdenacionEnviar() {
		// In bottom-up mode the server is asked for the opposite order, so its first rows are the
		// ones nearest the end of the list. addFilasFinTabla then inserts them above what is
		// already shown.
		String resultado = ordenacion;
		if (ordenacion.equals("asc") && !mostrarDesdeArriba) {
			resultado ="desc";
		} else if (ordenacion.equals("desc") && !mostrarDesdeArriba) {
			resultado="asc";
		}
		return resultado;
	}

	/**
	 * Devuelve los nombres de los campos de las condiciones activas, sin repetir
	 * @return la lista de campos a incluir como columnas de la tabla
	 */
	private ArrayList<String> getNuevaColToTabla() {
		ArrayList<String> nuevaColTabla = new ArrayList<String>();
		for (int i = 0; i < listaCondicionesBusqueda.size(); i++) {
			if (listaCondicionesBusqueda.get(i).isActive()) {
				if (!nuevaColTabla.contains(listaCondicionesBusqueda.get(i).getComboCampo().getText())) {
					nuevaColTabla.add(listaCondicionesBusqueda.get(i).getComboCampo().getText());
				}
			}
		}
		
		return nuevaColTabla;
	}
	
	/**
	 * Permite ordenar por una columna con alt + numero de columna
	 */
	private void addOrdenTablaTeclaListener() {
		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.stateMask == SWT.ALT) { 
					int numColumnaOrdenaPor = -1;
					// Ordena por cada una de las columnas a traves de alt + num
					if (e.keyCode > 48 && e.keyCode < 58) {
						numColumnaOrdenaPor = e.keyCode - 49;
						if (esColumnaValida(numColumnaOrdenaPor)) {
							cambiarOrdenColumna(numColumnaOrdenaPor);
						}
					} else if (e.keyCode == 48) { // cero
						// Ordena por la columna numero 9 si la hay a traves de alt + 0
						if (esColumnaValida(9)) {
							cambiarOrdenColumna(9);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Ordena por la columna indicada; si ya se ordenaba por ella se invierte
	 * el sentido, sino se ordena ascendente. Despues se lanza la busqueda.
	 * @param numCol numero de la columna por la que debe ordenar
	 * 
	 */
	private void cambiarOrdenColumna(int numCol) {
		TableColumn tableColumn = table.getColumn(numCol);
		// si ya se ordena por la misma columna se invierte el sentido
		if (table.getSortColumn() == tableColumn) {
			if (ordenacion.equals("asc")) {
				ordenacion="desc";
				table.setSortDirection(SWT.DOWN); 
			} else {
				ordenacion="asc";
				table.setSortDirection(SWT.UP); 
			}
		} else {
			table.setSortColumn(tableColumn);
			ordenacion="asc";
			table.setSortDirection(SWT.UP); 
		}
		iniciarBusquedaAvanzadaPorDefecto();
	}

	/**
	 * Comprueba si la columna existe
	 * @param numeroColumna
	 * @return true si la columna existe
	 */
	private boolean esColumnaValida(int numeroColumna) {
		return numeroColumna < table.getColumnCount() && numeroColumna > -1;
	}

	/**
	 * Se hace click sobre una columna se debe repoblar la tabla segun campo
	 */
	private void addOrdenTablaRatonListener() {
		// se anaden los listeners a cada columna
		for (int i=0; i<table.getColumnCount(); i++) {
			table.getColumn(i).addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					TemporizadorCliente.reiniciar();
					cambiarOrdenColumna(table.indexOf((TableColumn) e.widget));
				}
			});
		}
	}
	
	/**
	 * envia un evento de ordenar al servidor
	 * @param sentidoOrden
	 * @param tableColumn columna por la que se debe ordenar
	 */
	private void eventoOrdenar(int sentidoOrden, TableColumn tableColumn) {
		if (tableColumn != null) {
			if (tableColumn.equals(table.getSortColumn())) {
				table.setSortDirection(table.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP);
			} else {
				table.setSortColumn(tableColumn);
				table.setSortDirection(sentidoOrden);
			}	
			colorearTabla();
		}
		// Segun el sentido de la ordenacion es asc o desc
		if (table.getSortDirection() == SWT.UP) {
			ordenacion = "asc";	} 
		else {ordenacion = "desc";}
		
		// Para mantener la sincronizacion entre combo y cambio de columna
		comboBusqueda.select(comboBusqueda.indexOf(tableColumn.getText()));
		// Manda el mensaje al servidor
		iniciarBusquedaAvanzada();
	}

	/**
	 * The search mode is not stored in a field. It is read back from the filter button's label, so
	 * this exact string, with its leading and trailing spaces, must match the text set in the
	 * button listener and in cargarSeleccionFromXML. If the label is changed in only one place,
	 * every check reports quick mode.
	 */
	private boolean esBusquedaAvanzada() {
		if (botonMuestraFiltro!=null) {
			return ((botonMuestraFiltro.getText()).equals("  << B\u00fasqueda r\u00e1pida  ")) ? true : false;
		} 
		return false;
	}
	
	/**
	 * se habilita o se desabilita el combo de busqueda unica y la busqueda de texto
	 * @param bActivar true si se habilita, false sino
	 */
	private void habilitarRapida(boolean bActivar) {
		comboBusqueda.setEnabled(bActivar);
		textoBusqueda.setEnabled(bActivar);
	}
	
	/**
	 * Se utiliza para actualizar la tabla con los datos del nodo recibido:
	 *  a)borrar la configuracion anterior
	 *  b)reconstruir las columnas con la nueva estructura
	 * @param nodo inicializa el nodo con los datos del grid
	 */
	public void actualizarGrid(Node nodo) {
		Document documento = nodo.getOwnerDocument();
		NodeList listaNodo = null;
		TableColumn tableColumn = null;
		table.removeAll();

		// cargo las columnas existentes
		if (documento != null) {
			listaNodo = documento.getElementsByTagName("col");
			// las primeras columnas no se crean
			for (int i = 0; i < listaNodo.getLength(); i++) {
				// Columns are reused by position and only renamed. New columns are added with a
				// listener that goes through eventoOrdenar.
				if (i >= table.getColumnCount()) {
					tableColumn = new TableColumn(table, SWT.NONE);
					tableColumn.setText(listaNodo.item(i).getAttributes().getNamedItem("name").getNodeValue());
					tableColumn.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							TemporizadorCliente.reiniciar();
							eventoOrdenar(SWT.UP, (TableColumn) e.widget);
						}
					});
				} else {
					table.getColumn(i).setText(listaNodo.item(i).getAttributes().getNamedItem("name").getNodeValue());
				}
			}
			
			if (table.getColumnCount() > listaNodo.getLength()) {
				// Surplus columns are disposed from the end so the remaining indices stay valid.
				for (int i = table.getColumnCount()-1; i >= listaNodo.getLength(); i--) {
					// se eliminan las columnas sobrantes
					table.getColumn(i).dispose();
				}
			}
			
			totalAnchoCol = 0;
			for (int i = 0; i < table.getColumnCount(); i++) {
				tableColumn = table.getColumn(i);
				// Every col element needs name and width attributes. Width is again a count of 'W'
				// characters, and totalAnchoCol is rebuilt from zero before ajusteDimension.
				int iAncho = Integer.parseInt(listaNodo.item(i).getAttributes().getNamedItem("width").getNodeValue());
				GC gc = new GC(Display.getCurrent());
				gc.setFont(table.getFont());
				tableColumn.setWidth(iAncho * gc.getCharWidth('W'));
				gc.dispose();
				
				// se acumulan las anchos de las columnas
				totalAnchoCol += tableColumn.getWidth();
			}
			
			ajusteDimension();
		}
	}

	/**
	 * Recoge la cadena mas ancha de cada columna
	 * del grid.
	 * @return
	 */
	private ArrayList<String> getMaximoCaracteresEnColumnas() {
		ArrayList<String> alMaximos = new ArrayList<String>();
		
		for (int i=0; i<table.getColumnCount(); i++) {
			alMaximos.add(new String());
		}
		
		GC gc = new GC(Display.getCurrent());
		gc.setFont(table.getFont());

		for (int f=0; f<table.getItemCount(); f++) {
			TableItem tableItem = table.getItem(f);
			for (int c=0; c<table.getColumnCount(); c++) {	
				// The comparison uses rendered pixel width, not character count, so a short string
				// of wide glyphs can beat a longer one.
				if (gc.textExtent(tableItem.getText(c)).x > 
						gc.textExtent(alMaximos.get(c)).x) {
					alMaximos.set(c, tableItem.getText(c));
				}
			}
		}
		gc.dispose();
		
		return alMaximos;
	}
	
	/**
	 * Devuelve el campo por el que se debe ordenar los datos del grid.
	 */
	private String getCampoOrdenBusquedaAvanzada() {
		String campoOrden = null;
		if (table.getSortColumn() != null) {
			campoOrden = table.indexOf(table.getSortColumn()) + "";
		} else {
			campoOrden = "";
		}
		
		return campoOrden;
	}

	/**
	 * Se hacen depender unas condiciones de busquedas de otras, para poder navegar
	 * a traves de teclas entre ellas.
	 */
	private void addNavegacionVentanaBusquedaAvanzada() {
		CondicionBusqueda condicionBusqueda = null;
		CondicionBusqueda nextCondicionBusqueda = null;

		if (listaCondicionesBusqueda != null) {
			for (int i=0; i<listaCondicionesBusqueda.size(); i++) {
				condicionBusqueda = listaCondicionesBusqueda.get(i);
				// Si no es la ultima se pone la siguiente para que pueda usarse de cadena
				if (i != listaCondicionesBusqueda.size()-1) {
					nextCondicionBusqueda = listaCondicionesBusqueda.get(i+1);
				} else {
					nextCondicionBusqueda = null;
				}
				addNavegacionCondicionBusqueda(condicionBusqueda, nextCondicionBusqueda);
			}
		}
	}

	/**
	 * Se utilza para establecer como se navega por las condiciones de una busqueda.
	 * @param condicionBusqueda			Instancia de la condicion de busqueda.
	 * @param nextCondicionBusqueda		Instancia de la condicion de busqueda contigua.
	 */
	private void addNavegacionCondicionBusqueda(CondicionBusqueda condicionBusqueda, 
			final CondicionBusqueda nextCondicionBusqueda) {
		final Combo comboCampo = condicionBusqueda.getComboCampo();
		final Combo comboOperador = condicionBusqueda.getComboOperador();
		final StyledText cajaTexto = condicionBusqueda.getCajaTexto();
		
		comboCampo.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				TemporizadorCliente.reiniciar();
				// Se determina la funcion asociada a la tecla
				int funcionKBD = MapaTeclado.getFuncionKBD(e.keyCode, e.stateMask);
				// Si se ha pulsado la tecla Intro se pasa el foco al control siguiente
				if (funcionKBD == 0) {
					// Si no hay ningun campo seleccionado se lanza la actualizacion del grid, sino se navega
					if (comboCampo.getSelectionIndex() == -1) {
						// se actualiza el grid
						iniciarBusquedaAvanzada();
					} else {
						// se pasa el foco a la entrada de datos del operador
						comboOperador.setFocus();
					}
				}
			}
		});
		
		comboOperador.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				TemporizadorCliente.reiniciar();
				// Se determina la funcion asociada a la tecla
				int funcionKBD = MapaTeclado.getFuncionKBD(e.keyCode, e.stateMask);
				// Si se ha pulsado la tecla Intro se pasa el foco al control siguiente
				if (funcionKBD == 0) {
					// se pasa el foco a la entrada de datos
					cajaTexto.setFocus();
				}
			}
		});

		cajaTexto.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				TemporizadorCliente.reiniciar();
				// Se determina la funcion asociada a la tecla
				int funcionKBD = MapaTeclado.getFuncionKBD(e.keyCode, e.stateMask);
				// Si se ha pulsado la tecla Intro se pasa el foco al control siguiente
				if (funcionKBD == 0) {
					if (nextCondicionBusqueda != null) {
						nextCondicionBusqueda.getComboCampo().setFocus();
					} else {
						// se actualiza el grid
						iniciarBusquedaAvanzada();
					}
				}
			}
		});
	}
	
	/**
	 * obtiene el nombre del fichero del servidor donde va hacer la seleccion
	 * @param nodo inicializa el nodo con los datos del grid
	 */
	private void initNombreFichero(Node nodo) {
		try{
			String strFichero = nodo.getAttributes().getNamedItem("nombreFichero")
			.getNodeValue();
			String directorio = new File(Aplicacion.getInstante().getCachePantallas()).getParent();
			String ruta = directorio+File.separator+strFichero;
			// The file name comes from the server and is resolved against the parent of the
			// screen-cache directory. A name whose canonical path lands outside it, such as
			// "../x", leaves ficheroServidor null. That turns off all history saving and loading.
			if (estaDentroDeDirectorio(ruta, directorio+File.separator)) {
				ficheroServidor = ruta;
			}
		}catch (Exception e) {}
	}

	/**
	 * Comprueba que la ruta indicada queda dentro del directorio indicado
	 * @param ruta ruta del fichero
	 * @param directorio directorio base
	 * @return true si la ruta esta dentro del directorio
	 */
	private static boolean estaDentroDeDirectorio(String ruta, String directorio) throws IOException {
		String base = new File(directorio).getCanonicalPath();
		// The trailing separator stops a sibling directory that shares the prefix, such as "/d2"
		// against "/d", from passing the check.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return new File(ruta).getCanonicalPath().startsWith(base);
	}
		
	@Override
	public void seteaFoco() {
		getShell().setActive();
		getShell().forceFocus();
		// campoDeFoco is set only when a saved advanced condition with a value was loaded.
		// Otherwise focus goes to the quick-search text.
		if (esBusquedaAvanzada() && campoDeFoco != null) {
			campoDeFoco.setFocus();
		} else if (textoBusqueda != null) {
			textoBusqueda.setFocus();
		}
	}
	
	@Override
	public void cerrarPantalla() {
		// The flag must be set before close(), because the shellClosed listener would otherwise
		// cancel this close and send another close request.
		cerrarPantalla = true;
		Shell elShell = this.getShell();
		if (!elShell.isDisposed()) {
			elShell.setEnabled(false);
			elShell.setVisible(false);
			elShell.close();
		}
	}
	
	@Override
	public void exportarInformacion() {
	}

	@Override
	public void guardarInformacion() {
	}

	@Override
	public void importarInformacion() {
	}

	@Override
	public void mostrarSeleccionDirectorio() {
	}

	@Override
	public void mostrarSeleccionFichero() {
	}

	@Override
	public void mostrarSeleccionFicheroODirectorio() {
	}
	
	@Override
	public void configurar() {
	}
	
	/**
	 *	Devuelve una lista de String con el contenido de cada una de las celdas de la fila del nodo recibido.
	 * @param nodo
	 * @return 
	 */
	private ArrayList<String> leerTextoFila (Node nodo) {
		NamedNodeMap ats = null;
		Node nodoCelda = null;
		NodeList lNodoCelda = null;
		ArrayList<String> textoFila = new ArrayList<String>();
		
		if (nodo.getNodeType() == Node.ELEMENT_NODE) { 
			if (nodo != null && nodo.getNodeName().equals("fila")) {
				ats = nodo.getAttributes();
				if (ats != null) {
					lNodoCelda = nodo.getChildNodes();
				}
				
				if (lNodoCelda != null && lNodoCelda.getLength() != 0) {
					for (int i = 0; i < lNodoCelda.getLength(); i++) {
						nodoCelda = lNodoCelda.item(i);
						if (nodoCelda.getNodeType() == Node.ELEMENT_NODE && nodoCelda != null && 
								nodoCelda.getChildNodes() != null) {
							if (nodoCelda.getChildNodes().getLength() != 0) {
								textoFila.add(leerTextoCelda(nodoCelda));
							} else {
								// An element cell with no children still adds "" so that later
								// cells keep their column positions.
								textoFila.add(new String(""));
							}
						}
					}
				}
			}
		}
		
		return textoFila;
	}
	
	/**
	 *	Devuelve una cadena con el contenido de la celda del nodo recibido.
	 * @param nodo
	 * @return 
	 */
	private String leerTextoCelda (Node nodo) {
		NodeList lNodo = null;
		Node nodoTexto = null;
		String textoCelda = null;
		
		lNodo = nodo.getChildNodes();
		if (lNodo != null) {
			for (int i = 0; i < lNodo.getLength(); i++) {
				nodoTexto = lNodo.item(i);
				// If a cell has several text children, the last one wins. With none, null is
				// returned.
				if (nodoTexto != null && nodoTexto.getNodeType() == Node.TEXT_NODE) {
					textoCelda = FuncionesCadenas.rTrim(nodoTexto.getNodeValue());
				}
			}
		}
		
		return textoCelda;
	}

	/**
	 * se cancela la peticion de accion sobre la ventana, esto es que se
	 * envia un ESCAPE
	 */
	@Override
	protected void cerrarVentana() {
		// Se reinicia el temporizador antes de enviar el evento de cancelar por escape
		TemporizadorCliente.reiniciar();
		enviarSolicitudCierre();
	}

	@Override
	protected void establecerNavegacionEntreControles() {
		// el texto de busqueda no tiene control anterior y su posterior es el boton de filtro
		textoBusqueda.setControlAnterior(null);
		textoBusqueda.setControlPosterior(botonMuestraFiltro);
	}

	@Override
	protected void validarVentana() {
		// se reinicia el temporizador antes de lanzar la busqueda
		TemporizadorCliente.reiniciar();
		iniciarBusquedaAvanzada();
	}

	@Override
	public void actualizarTabla(NodeList nodos) {
		
	}
}
