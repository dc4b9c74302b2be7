/*
 * Builds a screen's toolbars. The primary toolbar holds buttons that stand in for keyboard
 * function keys. An optional secondary toolbar above it holds shortcuts to menu options and is
 * split into pages when the window is narrow. A static block maps button names to keyboard
 * function names and loads toolBar.xml into listaBotonToolBar, which every instance shares.
 * Clicking a primary button first closes any open combo, then collects the focused field's name,
 * value and line, and fires an Evento carrying the mapped key. Secondary buttons instead pass
 * their item to FuncionesBarraMenu.lanzarOpcion.
 */
package principal;

import constantes.ConstantesEventos;
import ralbeRio.combo.CustomCombo;

import garnorex.GestorPantallas;

import ralsaDex.FuncionesBarraMenu;
import ralsaDex.FuncionesDOM;
import ralsaDex.FuncionesGraficas;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import talreVex.RegistroImagenes;

import teclado.MapaTeclado;

import variables.VariablesGlobales;

public class CoolBarSwt extends ControlPropiedad {

	/**
	 * Every constructor creates this toolbar and stores this object as its data.
	 */
	private ToolBar priToolBar;
	/**
	 * Null when built by the offset constructor, or by the options constructor with a null or
	 * empty option list.
	 */
	private ToolBar secToolBar;

	/** lista opciones a mostrar en la segunda toolbar */
	private ArrayList<MenuItem> listaOpciones;
	/**
	 * Set only by the options constructor when the shell is narrower than anchoMinVentana;
	 * paginaActual stays null unless paging is on, and it is read only while paging.
	 */
	private boolean paginacion;
	private Integer paginaActual;
	/**
	 * Number of option buttons per page of the secondary toolbar.
	 */
	private final Integer tamanioPagina = 10;
	private final Integer anchoMinVentana = 400;

	/**
	 * Button name to keyboard function name, read by selectionListener; a button name missing from
	 * this map produces an event with a null key.
	 */
	private static HashMap<String, String> asociaBotonToolBarTeclaPulsada = null;
	/**
	 * Button definitions from toolBar.xml keyed by their "nombre" attribute, built once when the
	 * class is initialized.
	 */
	public static HashMap<String, ToolItemBean> listaBotonToolBar;

	// Asociación de cada botón de la barra con la función de teclado que simula
	static {
		asociaBotonToolBarTeclaPulsada = new HashMap<String, String>();

		// Some buttons share a function: euro and pta map to the same one, and so do each dadj
		// name with and without the trailing V.
		asociaBotonToolBarTeclaPulsada.put("interrogacion", MapaTeclado.getNombreFuncionKBD(2));
		asociaBotonToolBarTeclaPulsada.put("lupa", MapaTeclado.getNombreFuncionKBD(67));
		asociaBotonToolBarTeclaPulsada.put("cerrar", MapaTeclado.getNombreFuncionKBD(1));
		asociaBotonToolBarTeclaPulsada.put("validar", MapaTeclado.getNombreFuncionKBD(3));
		asociaBotonToolBarTeclaPulsada.put("pagAnt", MapaTeclado.getNombreFuncionKBD(14));
		asociaBotonToolBarTeclaPulsada.put("pagSig", MapaTeclado.getNombreFuncionKBD(13));
		asociaBotonToolBarTeclaPulsada.put("regAnt", MapaTeclado.getNombreFuncionKBD(5));
		asociaBotonToolBarTeclaPulsada.put("regSig", MapaTeclado.getNombreFuncionKBD(6));
		asociaBotonToolBarTeclaPulsada
				.put("regAnt2", MapaTeclado.getNombreFuncionKBD(70));
		asociaBotonToolBarTeclaPulsada
				.put("regSig2", MapaTeclado.getNombreFuncionKBD(71));
		asociaBotonToolBarTeclaPulsada.put("abrirCarpeta",
				MapaTeclado.getNombreFuncionKBD(11));

		asociaBotonToolBarTeclaPulsada.put("mantenimientoEntidades",
				MapaTeclado.getNombreFuncionKBD(12));
		asociaBotonToolBarTeclaPulsada.put("mantenimientoPrincipal",
				MapaTeclado.getNombreFuncionKBD(76));

		asociaBotonToolBarTeclaPulsada.put("euro", MapaTeclado.getNombreFuncionKBD(4));
		asociaBotonToolBarTeclaPulsada.put("pta", MapaTeclado.getNombreFuncionKBD(4));

		asociaBotonToolBarTeclaPulsada.put("dadjOpcion", MapaTeclado.getNombreFuncionKBD(53));
		asociaBotonToolBarTeclaPulsada.put("dadjOpcionV",
				MapaTeclado.getNombreFuncionKBD(53));
		asociaBotonToolBarTeclaPulsada.put("dadjElemento", MapaTeclado.getNombreFuncionKBD(52));
		asociaBotonToolBarTeclaPulsada.put("dadjElementoV",
				MapaTeclado.getNombreFuncionKBD(52));

		listaBotonToolBar = null;
		// Runs during class initialization, so any exception thrown while reading the XML surfaces
		// as an ExceptionInInitializerError the first time the class is used.
		initListaBotonToolBar("toolBar.xml");
	}

	/**
	 * Shared by every primary button of this instance and added to each one by
	 * aniadirItemsPrimarios.
	 */
	private SelectionListener selectionListener = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			CustomTable cTable = null;
			Widget campoConFoco = GestorPantallas.getInstance().getCampoConFoco();
			// An open combo with focus is closed and its CustomComboAltenorMenu data is given
			// procesarTecla(1) before the button's event is built.
			if (campoConFoco instanceof CustomCombo && !campoConFoco.isDisposed() && ((CustomCombo) campoConFoco).estaAbierto()) {
				CustomCombo comboAltenor = ((CustomCombo) campoConFoco);
				comboAltenor.cerrarCombo();
				((CustomComboAltenorMenu) comboAltenor.getData()).procesarTecla(1);
			}
			else if (campoConFoco instanceof TableColumn && !campoConFoco.isDisposed()
					&& ((TableColumn) campoConFoco).getParent().getData() != null
					&& (cTable = ((CustomTable) ((TableColumn) campoConFoco).getParent().getData())) instanceof CustomTable
					&& cTable.getEditorCelda() instanceof CustomCombo && ((CustomCombo) cTable.getEditorCelda()).estaAbierto()) {
				// The same handling applies when a table column has focus and its CustomTable uses
				// an open combo as cell editor; cTable is assigned inside the condition above.
				CustomCombo comboAltenor = ((CustomCombo) cTable.getEditorCelda());
				comboAltenor.cerrarCombo();
				((CustomComboAltenorMenu) comboAltenor.getData()).procesarTecla(1);
			}

			// The cast requires every primary item's data to be a ToolItemBean, whose name is the
			// key into the button map.
			String nombre = ((ToolItemBean) e.widget.getData()).getNombre();
			// The shell's data is cast both to CustomShell and, below, to CustomPantallaAplicaion,
			// so it must be both.
			CustomShell customShelll = (CustomShell) priToolBar.getShell().getData();

			// Evento
			Evento evento = new Evento();
			evento.setId(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO);
			evento.setTecla(asociaBotonToolBarTeclaPulsada.get(nombre));
			evento.setNombrePantalla(customShelll.getNombrePantalla());
			evento.setIniciaBucleComunicacion(true);

			CustomPantallaAplicaion pantalla = (CustomPantallaAplicaion) priToolBar.getShell().getData();
			// Field name and value are added only when this screen holds focus; otherwise the
			// event carries just the key and the screen name.
			if (GestorPantallas.getInstance().esFocoDePantalla(pantalla)) {
				if (campoConFoco instanceof Control) {
					Control controlConFoco = ((Control) campoConFoco);
					if (controlConFoco.getData() instanceof CustomStyledText) {
						CustomStyledText customStyledText = (CustomStyledText) controlConFoco.getData();
						evento.setValorCampo(customStyledText.getValorServidor());
						evento.setNombreCampo(customStyledText.nombre);
					}
					else if (controlConFoco.getData() instanceof CustomMultiLineText) {
						CustomMultiLineText customMultiLineText = (CustomMultiLineText) controlConFoco.getData();
						// Multi-line fields send getValorServidor64 rather than the plain server
						// value.
						evento.setValorCampo(customMultiLineText.getValorServidor64());
						evento.setNombreCampo(customMultiLineText.nombre);
					}
				}
				else if (campoConFoco instanceof TableColumn) {
					Table tabla = null;
					TableColumn tableColumn = null;

					tableColumn = ((TableColumn) campoConFoco);
					tabla = tableColumn.getParent();

					if (tabla.getData() != null && tabla.getData() instanceof CustomTable) {
						int lineaConFoco = GestorPantallas.getInstance().getLineaCampoConFoco();
						CustomTable customTable = ((CustomTable) tabla.getData());
						// In modo 1 the column under the cursor and its editor text are sent; in
						// any other mode only the table name is sent.
						if (customTable.getModo() == 1) {
							evento.setNombreCampo(customTable.getNombreColumnaCursor());
							evento.setValorCampo(customTable.getCustomStyledText().getValorServidor());
						}
						else {
							evento.setNombreCampo(customTable.nombre);
						}
						evento.setNumLinea(lineaConFoco + (VariablesGlobales.getProtocom() == 0 ? 1 : 0) + "");
					}
				}
			}

			// Se borran los componentes flotantes: combos desplegados
			((CustomShell) priToolBar.getShell().getData()).getComponentesFlotantes().deleteAllComponentesFlotantes();

			// Lanzamiento del evento
			evento.lanzar();
		}
	};

	/**
	 * Constructor
	 * 
	 * @param elContenedor
	 * @param botonActivo
	 */
	public CoolBarSwt(Composite elContenedor, ArrayList<String> botonActivo) {

		// Creacion de la primera los botones secundario en la primera toolBar.
	    secToolBar = new ToolBar(elContenedor,SWT.HORIZONTAL);
		// The secondary toolbar gets zero height, so the primary one placed at its height starts
		// at y = 0.
		secToolBar.setSize(elContenedor.getSize().x, 0);
		secToolBar.setBackground(secToolBar.getDisplay().getSystemColor(SWT.COLOR_WHITE));
	
		// Creacion de la segunda toolBar donde estaran los botones primarios.
		priToolBar = new ToolBar(elContenedor, SWT.HORIZONTAL);
		priToolBar.setData(this);
		
	    priToolBar.setBackground(priToolBar.getDisplay().getSystemColor(SWT.COLOR_WHITE));
	    priToolBar.setLocation(0, secToolBar.getSize().y);
	

		if (elContenedor.getData() instanceof CustomShell) {
			this.setNombre("toolBar_" + ((CustomShell) elContenedor.getData()).getNombrePantalla());
		}

		aniadirItemsPrimarios(botonActivo);
	}

	/**
	 * 
	 * 
	 * @param elContenedor
	 * @param botonActivo
	 * @param desplazamiento
	 *            número de pixels que se desplaza el objeto toolBar desde la
	 *            esquina superior izquierda del contenedor.
	 */
	public CoolBarSwt(Composite elContenedor, ArrayList<String> botonActivo, int desplazamiento) {
		priToolBar = new ToolBar(elContenedor, SWT.HORIZONTAL);
		priToolBar.setBackground(priToolBar.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		priToolBar.setData(this);
		if (desplazamiento != 0) {
			// With offset 0 the toolbar keeps its default location.
			priToolBar.setLocation(0, desplazamiento);
		}

		if (elContenedor.getData() instanceof CustomShell) {
			this.setNombre("toolBar_" + ((CustomShell) elContenedor.getData()).getNombrePantalla());
		}

		aniadirItemsPrimarios(botonActivo);
	}

	/**
	 * Constructor
	 * 
	 * @param elContenedor
	 * @param botonActivo
	 * @param listaOpciones
	 */
	public CoolBarSwt(Composite elContenedor, ArrayList<String> botonActivo, ArrayList<MenuItem> listaOpciones) {

		this.listaOpciones = listaOpciones;
		int width = elContenedor.getShell().getSize().x;
		// Paging turns on only when the shell is narrower than 400 pixels; a 350-pixel shell
		// starts on page 0.
		if (elContenedor.getShell().getSize().x < anchoMinVentana) {
			// Habilitamos la paginación
			paginacion = true;
			paginaActual = 0;
		}

		if (listaOpciones != null && !listaOpciones.isEmpty()) {
			// Creacion de la primera los botones secundario en la primera toolBar.
			secToolBar = new ToolBar(elContenedor, SWT.HORIZONTAL);
			secToolBar.setBackground(secToolBar.getDisplay().getSystemColor(SWT.COLOR_WHITE));
			secToolBar.setVisible(true);
			// Called only after paginacion and secToolBar are set, because it reads both.
			aniadirItemsSecundarios();
		}

		// Creacion de la segunda toolBar donde estaran los botones primarios.
		priToolBar = new ToolBar(elContenedor, SWT.HORIZONTAL);
		priToolBar.setBackground(priToolBar.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		priToolBar.setData(this);
		if(secToolBar !=null && secToolBar.getVisible()){
			// Places the primary toolbar right under the secondary one, whose height comes from
			// the pack in aniadirItemsSecundarios.
			priToolBar.setLocation(0, secToolBar.getSize().y);
		}

		if (elContenedor.getData() instanceof CustomShell) {
			this.setNombre("toolBar_" + ((CustomShell) elContenedor.getData()).getNombrePantalla());
		}

		aniadirItemsPrimarios(botonActivo);

	}

	private void aniadirItemsPrimarios(ArrayList<String> botonesActivos) {

		// Creación de los iconos de la barra de herramientas.
		FuncionesGraficas.addItemsToolBar(priToolBar, botonesActivos);
		// pack sizes the toolbar to the items FuncionesGraficas created from the active button
		// names.
		priToolBar.pack();
		ToolItem[] toolItems = priToolBar.getItems();
		for (int indiceBoton = 0; indiceBoton < toolItems.length; indiceBoton++) {
			// Establecemos los listener para la ejecución de los eventos al hacer
			// click sobre los iconos.
			toolItems[indiceBoton].addSelectionListener(selectionListener);
		}
	}

	/**
	 * Rebuilds the secondary toolbar from listaOpciones and runs again each time a page button is
	 * clicked.
	 */
	private void aniadirItemsSecundarios() {

		ToolItem toolBarItem = null;

		// Eliminamos todos los items para añadir despues los nuevos
		if (secToolBar.getItems() != null && secToolBar.getItems().length > 0) {
			// Existing items are disposed so a page change replaces the buttons instead of
			// appending to them.
			for (ToolItem item : secToolBar.getItems()) {
				item.dispose();
			}
		}

		if (listaOpciones != null && !listaOpciones.isEmpty()) {
			if (!paginacion) {
				for (MenuItem mItem : listaOpciones) {
					// Disposed menu items are skipped, so a page can show fewer than tamanioPagina
					// buttons.
					if (!mItem.isDisposed()) {
						toolBarItem = new ToolItem(secToolBar, SWT.PUSH);
						toolBarItem.setToolTipText(mItem.getText());
						toolBarItem.setImage(mItem.getImage());
						// The menu item's data is copied onto the button so lanzarOpcion can act
						// on the ToolItem alone.
						toolBarItem.setData(mItem.getData());

						// Observador para la apertura de la opcion seleccionada.
						toolBarItem.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								ToolItem tbItem = (ToolItem) e.widget;
								FuncionesBarraMenu.lanzarOpcion(tbItem);
							}
						});
					}
				}
			}
			else {
				// Pagina Anterior
				if (paginaActual > 0) {
					// The "previous" button appears only from page 1 onward; clicking it
					// decrements the page and rebuilds the toolbar.
					toolBarItem = new ToolItem(secToolBar, SWT.PUSH);
					Image image = RegistroImagenes.getImagen("pgpre");
					toolBarItem.setImage(image);
					toolBarItem.setToolTipText("Anterior");
					toolBarItem.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							paginaActual--;
							aniadirItemsSecundarios();
						}
					});
				}

				// rellenamos los botones de los items de la lista de botones
				for (int indx = tamanioPagina * paginaActual; (indx < (tamanioPagina * paginaActual + tamanioPagina)) && (indx < listaOpciones
						.size()); indx++) {
					// Shows indexes from tamanioPagina * paginaActual up to ten more, capped at
					// the list size; with 23 options, page 1 shows indexes 10 to 19.
					MenuItem mItem = listaOpciones.get(indx);
					if (!mItem.isDisposed()) {
						toolBarItem = new ToolItem(secToolBar, SWT.PUSH);
						toolBarItem.setToolTipText(mItem.getText());
						toolBarItem.setImage(mItem.getImage());
						toolBarItem.setData(mItem.getData());

						// Observador para la apertura de la opcion seleccionada.
						toolBarItem.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								ToolItem tbItem = (ToolItem) e.widget;
								FuncionesBarraMenu.lanzarOpcion(tbItem);
							}
						});
					}
				}

				// Pagina siguiente
				int max = listaOpciones.size() % tamanioPagina == 0 ? (listaOpciones.size() / tamanioPagina) - 1
						: listaOpciones.size() / tamanioPagina;
				// max is the last page index: 20 options give 1 and 23 give 2. So with 23 options
				// "next" shows on pages 0 and 1, and page 2 shows indexes 20 to 22.
				if (paginaActual < max) {
					toolBarItem = new ToolItem(secToolBar, SWT.PUSH);
					Image image = RegistroImagenes.getImagen("pgnxt");
					toolBarItem.setImage(image);
					toolBarItem.setToolTipText("Siguiente");
					toolBarItem.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							paginaActual++;
							aniadirItemsSecundarios();
						}
					});
				}
			}
			// pack resizes the toolbar to the buttons of the current page.
			secToolBar.pack();
		}
	}

	/**
	 * 
	 * @return Objeto Control Toolbar del control menu
	 */
	public ToolBar getToolbar() {
		return priToolBar;
	}

	public boolean tieneToolBar() {
		// Every constructor assigns priToolBar, so this is true for any built instance, even after
		// cerrar has disposed it.
		return priToolBar != null;
	}

	/**
	 * Se encarga de cerrar la toolbar
	 */
	public void cerrar() {
		// Null and disposed checks mean a second call does nothing, and they cover a missing
		// secondary toolbar.
		if (priToolBar != null && !priToolBar.isDisposed()) {
			priToolBar.dispose();
		}

		if (secToolBar != null && !secToolBar.isDisposed()) {
			secToolBar.dispose();
		}
	}

	public void ocultar() {
		// The secondary toolbar is checked for null because some constructors never create it.
		if (priToolBar != null) {
			priToolBar.setVisible(false);
		}
		if (secToolBar != null) {
			secToolBar.setVisible(false);
		}
	}

	public void mostrar() {
		if (priToolBar != null) {
			priToolBar.setVisible(true);
		}

		if (secToolBar != null) {
			secToolBar.setVisible(true);
		}
	}

	private static void initListaBotonToolBar(String ficheroXML) {
		listaBotonToolBar = new HashMap<String, ToolItemBean>();
		Node raiz = null;

		// The root is the document's first child; each element child becomes one ToolItemBean, and
		// text nodes between elements are skipped by the node-type test.
		Document documento = FuncionesDOM.abrirFicheroXMLInterno(ficheroXML, true);
		raiz = documento.getFirstChild();

		ToolItemBean toolItemBean = null;
		NamedNodeMap atributos = null;
		NodeList lNodo = raiz.getChildNodes();

		for (int i = 0; i < lNodo.getLength(); ++i) {
			Node nodoItem = lNodo.item(i);
			if (nodoItem.getNodeType() == Node.ELEMENT_NODE && nodoItem != null) {
				atributos = nodoItem.getAttributes();
				toolItemBean = new ToolItemBean();
				toolItemBean.setNombre(FuncionesDOM.valorAtributo(atributos, "nombre"));
				toolItemBean.setNombreImagen(FuncionesDOM.valorAtributo(atributos, "icono"));
				toolItemBean.setToolTipKey(FuncionesDOM.valorAtributo(atributos, "toolTip"));
				// A repeated "nombre" overwrites the earlier entry, so the last definition wins.
				listaBotonToolBar.put(toolItemBean.getNombre(), toolItemBean);
			}
		}
	}

	public void actualizar(ArrayList<String> alBotonesActivos) {
		// Only the primary buttons are disposed and recreated from the new list; the secondary
		// toolbar is left as it is, and priToolBar must not have been disposed by cerrar.
		ToolItem[] botones = priToolBar.getItems();
		for (int i = 0; i < botones.length; i++) {
			botones[i].dispose();
		}
		aniadirItemsPrimarios(alBotonesActivos);
	}
}
