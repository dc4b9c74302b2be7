package principal;

import constantes.ConstantesEventos;
import garnorex.GestorPantallas;

import es.altenor.widgets.menu.utils.ItemOfTreeBean;
import es.altenor.widgets.menu.utils.MenuOfTreeBean;
import es.altenor.widgets.menu.utils.NodoTreeBean;

import garleLia.InformacionSistema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

import talreVex.RegistroColores;
import talreVex.RegistroFuentes;
import talreVex.RegistroImagenes;

import teclado.MapaTeclado;

import utils.LogDatisa;

import variables.VariablesGlobales;

/**
 * Este PopUp valdrá para los dos tipos. El especial para Protocolo 0 que lleva
 * opciones con submenus. Y el de comun de fichero de esquema de tablas de
 * listado. Con esta clase se controlan los dos tipos. Cada popup muestra sus
 * opciones en una tabla y, al desplegar un submenu, se crea otro objeto de esta
 * misma clase, pero en modo interno.
 */
public class CustomAltenorPopup implements CustomPantallaAplicaion
{
	public static boolean REALIZADA_SELECCION_EN_POPUP = false;

	/* VARIABLES DE TODO TIPO */
	private Table tabla;
	private ArrayList<OpcionMenu> listaItems = new ArrayList<OpcionMenu>();
	private Shell shell;
	private boolean esPopUpRaiz = false;
	private CustomAltenorPopup subMenu = null;
	private Widget widgetInvocador = null;

	// Para saber en la invocacion del POPUP de Lista de Protocolo 0 a que fila
	// se asocia el POPUP.
	private int filaInvocador = 0;

	private boolean cerrarPantalla = false;
	/* FIN VARIABLES DE TODO TIPO */

	/* VARIABLES PARA APARIENCIA */
	int seleccion = 0;
	/**
	 * Static initializer. Display.getCurrent() is null off the UI thread, so this class must first
	 * be loaded on the SWT thread.
	 */
	private static TextStyle estiloNormal = new TextStyle(RegistroFuentes.getFuente("fuenteApariencia"), Display.getCurrent().getSystemColor(SWT.COLOR_BLACK), null);
	private static TextStyle estiloResaltado;

	/* FIN VARIABLES PARA APARIENCIA */

	/**
	 * Constructor basico para popup de tipo COMUN. Por ahora se intenta meter en
	 * el mismo constructor...
	 * 
	 * @param parent
	 * @param style
	 */
	public CustomAltenorPopup(Shell parent, int style, String ficheroXML, Widget campoInvocadorPopUp, int fila)
	{
		estiloResaltado = new TextStyle(RegistroFuentes.getFuente("teclasRapidasFont"), Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE), null);

		widgetInvocador = campoInvocadorPopUp;
		filaInvocador = fila;

		// Each new root popup starts with the flag cleared.
		REALIZADA_SELECCION_EN_POPUP = false;
		creaPopUp(parent, style);
		cargarItems(ficheroXML);
		// Only the public constructor sets this. Nested popups keep it false, which lets ESC close
		// them while the root ignores ESC.
		esPopUpRaiz = true;
		abrir();
	}

	/**
	 * Constructor basico para popup de tipo ESPECIAL.
	 * 
	 * @param parent
	 * @param style
	 */
	private CustomAltenorPopup(Shell parent, int style, MenuOfTreeBean menuOfTreeBean, Widget campoInvocadorPopUp, int fila)
	{
		estiloResaltado = new TextStyle(RegistroFuentes.getFuente("teclasRapidasFont"), Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE), null);

		filaInvocador = fila;
		widgetInvocador = campoInvocadorPopUp;
		creaPopUp(parent, style);
		cargarMenuBean(menuOfTreeBean);
		abrir();
	}

	/**
	 * Crea el shell del popup y su tabla de dos columnas.
	 */
	private void creaPopUp(Shell parent, int style)
	{
		shell = new Shell(parent, style);
		shell.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		shell.setData(this);
		tabla = new Table(shell, SWT.FULL_SELECTION | SWT.HIDE_SELECTION);
		tabla.setBackground(shell.getBackground());

		tabla.setData(this);
		tabla.setHeaderVisible(false);
		new TableColumn(tabla, SWT.LEFT);
		new TableColumn(tabla, SWT.RIGHT);

		shell.addShellListener(new ShellAdapter()
		{
			public void shellClosed(ShellEvent e)
			{
				if (cerrarPantalla == false)
				{
					// Vetoes the window close and routes it through cierraPopUp, so a root popup
					// still sends its "0" event. Once cerrarPantalla has set the flag, closes go
					// through unchanged.
					e.doit = false;
					cierraPopUp();
				}
			}
		});
	}

	/*
	 * Devuelve un Point relativo a la pantalla principal para el widget invocador
	 * (o para la fila indicada si es una columna de tabla). Si no hay un widget
	 * valido, se usa el centro de la ventana de escritorio.
	 */
	private Point getPosicionAbsolutaControl(Widget elWidget, int laFila)
	{
		boolean widgetEscritorio = false;
		Point posicion;
		Shell shellWidget;

		if (elWidget == null || elWidget.isDisposed() == true)
		{
			widgetEscritorio = true;
			shellWidget = GestorPantallas.getInstance().getVentanaEscritorio().getShell();
			posicion = this.getCentroVentanaEscritorio(shellWidget);

			/* LOGGING */
			String msj = "Obteniendo coordenadas" + "para POPUP de la ventana de escritorio.";
			LogDatisa.getLoggerAplicacion().warn(msj);
		}
		else
		{
			if (elWidget instanceof Control)
			{
				Control controlConFoco = (Control) elWidget;
				posicion = new Point(controlConFoco.getLocation().x, controlConFoco.getLocation().y);
				shellWidget = controlConFoco.getShell();
			}
			else if (elWidget instanceof TableColumn)
			{
				TableColumn tableColumn = (TableColumn) elWidget;
				Table table = (Table) tableColumn.getParent();

				int anchoColumnas = 0;
				int indiceColumna = 0;
				// Sums the widths of the columns to the left of the target column. indiceColumna
				// ends at that column's index, or at the column count if the column is not found.
				while (indiceColumna < table.getColumnCount() && table.getColumn(indiceColumna) != tableColumn)
				{
					anchoColumnas += table.getColumn(indiceColumna).getWidth();
					indiceColumna++;
				}

				int posicionAlturaFila = 0;
				// An out-of-range row leaves the popup at the table's top edge.
				if (laFila >= 0 && laFila < table.getItemCount())
				{
					posicionAlturaFila = table.getItem(laFila).getBounds(indiceColumna).y;
				}

				posicion = new Point(table.getBounds().x + anchoColumnas, table.getBounds().y + posicionAlturaFila);
				shellWidget = table.getShell();
			}
			else
			{
				widgetEscritorio = true;
				shellWidget = GestorPantallas.getInstance().getVentanaEscritorio().getShell();
				posicion = this.getCentroVentanaEscritorio(shellWidget);

				/* LOGGING */
				String msj = "Obteniendo coordenadas" + "para POPUP de la ventana de escritorio.";
				LogDatisa.getLoggerAplicacion().warn(msj);
			}
		}

		if (widgetEscritorio == false)
		{
			// Adds the owning shell's screen position plus its trim (full size minus client area)
			// to both axes. Example: shell at (100,50), size 800x600, client area 790x570 gives an
			// offset of (110,80).
			posicion.x += shellWidget.getLocation().x + (shellWidget.getSize().x - shellWidget.getClientArea().width);
			posicion.y += shellWidget.getLocation().y + (shellWidget.getSize().y - shellWidget.getClientArea().height);
		}

		return posicion;
	}

	private Point getCentroVentanaEscritorio(Shell elShell)
	{
		int x = elShell.getLocation().x + elShell.getSize().x / 2 - shell.getSize().x / 2;
		int y = elShell.getLocation().y + elShell.getSize().y / 2 - shell.getSize().y / 2;
		return new Point(x, y);
	}

	/*
	 * Coloca el shell en la posicion indicada, desplazandolo para que no se salga
	 * del area del display.
	 */
	private void posicionar(Point posicion)
	{
		Point posicionDefinitiva = new Point(posicion.x, posicion.y);

		shell.pack();

		// El display donde se creo el shell.
		int tamanoDisplayX = Display.getCurrent().getClientArea().width;
		int tamanoDisplayY = Display.getCurrent().getClientArea().height;

		// El tamaño del shell absoluto.
		int tamanoShellX = shell.getSize().x;
		int tamanoShellY = shell.getSize().y;

		// Comprobar fuera de los limites.
		if (posicionDefinitiva.x + tamanoShellX > tamanoDisplayX)
			posicionDefinitiva.x -= posicion.x + tamanoShellX - tamanoDisplayX;

		if (posicionDefinitiva.y + tamanoShellY > tamanoDisplayY)
			posicionDefinitiva.y -= posicion.y + tamanoShellY - tamanoDisplayY;

		if (posicionDefinitiva.x < 0)
			posicionDefinitiva.x = 0;
		if (posicionDefinitiva.y < 0)
			posicionDefinitiva.y = 0;

		shell.setLocation(posicionDefinitiva.x, posicionDefinitiva.y);
	}

	/**
	 * Abrir el popup y asociar eventos.
	 */
	private void abrir()
	{
		if (tabla != null && !tabla.isDisposed() && tabla.getItemCount() > 0)
			tabla.setSelection(0);

		tabla.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (tabla.isDisposed() == false)
				{
					Table tabla = (Table) e.getSource();
					int numLineaSelected = tabla.getSelectionIndex();

					String nombreFuncionKBD = MapaTeclado.getNombreFunAplicacion(e.keyCode, e.stateMask);
					int funcionKBD = MapaTeclado.getFuncionKBDDesdeNombre(nombreFuncionKBD);

					switch (funcionKBD)
					{
						// SELECCION o INTRO
						case 0:
							seleccionItem();
							break;

						// ARRIBA
						case 17:
							// Wraps from the first row to the last. doit=false stops the table
							// applying its own move on top.
							if (numLineaSelected == 0)
							{
								tabla.setSelection(tabla.getItemCount() - 1);
								e.doit = false;
							}

							break;

						// ABAJO
						case 18:
							if (numLineaSelected >= 0)
								if (numLineaSelected == tabla.getItemCount() - 1)
								{
									tabla.setSelection(0);
									e.doit = false;
								}
							break;

						// ESC
						case 24:
							// ESC closes only nested popups.
							if (esPopUpRaiz == false)
								cierraPopUp();
							break;

						// TAB
						case 25:
							if (tabla.getSelectionIndex() != -1)
							{
								// TAB acts only on submenu rows and does nothing on plain items.
								NodoTreeBean nodoTreeBean = listaItems.get(tabla.getSelectionIndex()).getNodo();
								if (nodoTreeBean instanceof MenuOfTreeBean)
									seleccionItem();
							}
							break;

						// Cual sea.
						default:
							// Aqui se hace lo de asociar letra de acceso con item.
							for (int indiceFila = 0; indiceFila < tabla.getItemCount(); indiceFila++)
							{
								NodoTreeBean nodoTreeBean = listaItems.get(indiceFila).getNodo();
								if (nodoTreeBean.getAccesoRapido().equalsIgnoreCase((char) e.keyCode + "") == true)
								{
									tabla.setSelection(indiceFila);
									seleccionItem();
									break;
								}
							}
							// Every other key is swallowed so the table's own type-ahead cannot
							// move the selection.
							e.doit = false;
							break;
					}
				}
			}
		});

		// Para actualizar el valor cuando se cambia con los cursores.
		tabla.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// The submenu closes only when the index actually changes.
				if (seleccion != tabla.getSelectionIndex())
				{
					seleccion = tabla.getSelectionIndex();
					cerrarSubmenu();
				}
			}
		});

		// SELECCION
		tabla.addMouseListener(new MouseAdapter()
		{
			public void mouseDown(MouseEvent e)
			{
				TableItem tableItem = tabla.getItem(new Point(e.x, e.y));
				if (tableItem != null && tableItem.isDisposed() == false)
					if (tableItem == tabla.getItem(tabla.getSelectionIndex()))
						seleccionItem();
			}
		});

		// MOVIMIENTO
		tabla.addMouseMoveListener(new MouseMoveListener()
		{
			public void mouseMove(MouseEvent e)
			{
				Table tabla = (Table) e.getSource();

				TableItem tableItem = tabla.getItem(new Point(e.x, e.y));
				// Reacts only when the pointer enters a different row. Hovering a submenu row
				// opens it at once.
				if (tableItem != null && tableItem.isDisposed() == false && (tabla.getSelectionIndex() == -1 || tableItem != tabla.getItem(tabla.getSelectionIndex())))
				{
					int linea = tabla.indexOf(tableItem);
					seleccion = linea;
					tabla.setSelection(linea);

					cerrarSubmenu();

					NodoTreeBean nodoTreeBean = listaItems.get(tabla.getSelectionIndex()).getNodo();
					if (nodoTreeBean instanceof MenuOfTreeBean)
						seleccionItem();

					// Desde el momento que se lleva al cursor implica dejar desmarcada
					// la fila resaltada.
					else
						recuperarColorOriginal();
				}

			}

		});

		tabla.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				// Focus returning to a parent while its submenu is alive is pushed back to the
				// submenu. asyncExec lets the current focus event finish first, so keyboard input
				// stays in the deepest open menu.
				if (subMenu != null && subMenu.getShell().isDisposed() == false)
					Display.getCurrent().asyncExec(new Runnable()
					{

						public void run()
						{
							subMenu.getShell().setActive();
							subMenu.getShell().setFocus();
						}
					});
				else
					recuperarColorOriginal();
			}

			public void focusLost(FocusEvent e)
			{
				// Paints the selected row with a shadow colour on focus loss. With
				// SWT.HIDE_SELECTION the row would otherwise look unselected while a submenu has
				// focus.
				if (seleccion != -1)
				{
					marcarColorFila(seleccion);
				}
			}
		});

		tabla.addListener(SWT.PaintItem, new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.index)
				{
					case 0:
						TableItem tableItem = (TableItem) event.item;

						// Column 0 is drawn from the TextLayout, which carries the access-key
						// style. The item's plain text is cleared so it does not show as well.
						tableItem.setText("");

						OpcionMenu opcionMenuActual = (OpcionMenu) event.item.getData();

						opcionMenuActual.textLayout.draw(event.gc, event.x, event.y);
						break;

					case 1:
						break;
				}
			}
		});

		tabla.addListener(SWT.MeasureItem, new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.index)
				{
					case 0:
						OpcionMenu opcionMenuActual = (OpcionMenu) event.item.getData();

						event.width = opcionMenuActual.textLayoutBounds.width;
						// Row height is the layout height plus 2 pixels.
						event.height = opcionMenuActual.textLayoutBounds.height + 2;
						break;

					case 1:
						break;
				}
			}
		});

		tabla.addListener(SWT.EraseItem, new Listener()
		{
			public void handleEvent(Event event)
			{
				// Clearing HOT and, at the end, SELECTED stops the native hover and selection
				// drawing, so only the gradient below marks the row.
				event.detail &= ~SWT.HOT;
				if ((event.detail & SWT.SELECTED) != 0)
				{
					final GC gc = event.gc;

					final Rectangle area = tabla.getClientArea();

					int columnCount = tabla.getColumnCount();
					// On the last column the clip is widened to the right edge of the client area,
					// so the gradient fills the whole row width.
					if (event.index == columnCount - 1 || columnCount == 0)
					{
						int width = area.x + area.width - event.x;
						if (width > 0)
						{
							Region region = new Region();
							gc.getClipping(region);
							region.add(event.x, event.y, width, event.height);
							gc.setClipping(region);
							region.dispose();
						}
					}
					gc.setAdvanced(true);
					// Half-transparent only when advanced graphics are available; otherwise the
					// gradient is drawn opaque.
					if (gc.getAdvanced())
						gc.setAlpha(127);

					final Rectangle rect = event.getBounds();
					final Color foreground = gc.getForeground();
					final Color background = gc.getBackground();

					gc.setForeground(RegistroColores.getColor("colorLineaMenuResaltada"));
					gc.setBackground(tabla.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
					gc.fillGradientRectangle(0, rect.y, 500, rect.height, false);

					gc.setForeground(foreground);
					gc.setBackground(background);

					event.detail &= ~SWT.SELECTED;
				}
			}
		});

		// The font is set before packing the columns so their widths are measured with it.
		tabla.setFont(RegistroFuentes.getFuente("fuenteApariencia"));

		for (int indiceColumna = 0; indiceColumna < tabla.getColumnCount(); indiceColumna++)
		{
			tabla.getColumn(indiceColumna).pack();
		}

		tabla.setLocation(10, 10);
		tabla.pack();

		// Overrides the row-0 selection above with the menu's default option.
		tabla.setSelection(seleccion);

		// The shell must be packed before positioning, because centring on the desktop window uses
		// this popup's size.
		shell.pack();
		posicionar(getPosicionAbsolutaControl(widgetInvocador, filaInvocador));
		shell.open();
	}

	/**
	 * Llamado desde el constructor para cargar esquemas de menú.
	 */
	private void cargarItems(String ficheroXML)
	{
		// Aqui cargar con XML y mostrar items.
		XMLCargaTreePrincipal xmlCargaTreePrincipal = new XMLCargaTreePrincipal();
		LinkedHashMap<NodoTreeBean, NodoTreeBean> hashMapNodoTree = xmlCargaTreePrincipal.cargar(ficheroXML);

		Iterator<Map.Entry<NodoTreeBean, NodoTreeBean>> it = hashMapNodoTree.entrySet().iterator();
		// Only the first entry of the loaded map is used as the root menu. An empty map makes
		// next() throw NoSuchElementException.
		MenuOfTreeBean menuOfTreeBean = (MenuOfTreeBean) it.next().getKey();
		cargarMenuBean(menuOfTreeBean);
	}

	/**
	 * Seleccionar un bean multiproposito de menu.
	 * 
	 * @param menuOfTreeBean
	 */
	private void cargarMenuBean(MenuOfTreeBean menuOfTreeBean)
	{
		Iterator<Map.Entry<NodoTreeBean, NodoTreeBean>> it = menuOfTreeBean.getHashMapItem().entrySet().iterator();

		while (it.hasNext())
		{
			addItem((NodoTreeBean) it.next().getKey());
		}

		// opcionPorDefecto is 1-based. Example: 3 selects row 2, and 0 gives -1, which leaves no
		// row selected when abrir applies it.
		seleccion = menuOfTreeBean.getOpcionPorDefecto().intValue() - 1;
	}

	/**
	 * Añade un item a la lista de opciones con el formato correcto.
	 * 
	 * @param nodoTreeBean
	 */
	private void addItem(NodoTreeBean nodoTreeBean)
	{
		// Rows and listaItems are appended together in the same order, so table row i always maps
		// to listaItems.get(i). Every handler relies on this.
		TableItem tableItem = new TableItem(tabla, SWT.NONE);

		OpcionMenu opMenu = new OpcionMenu(shell, nodoTreeBean, estiloNormal, estiloResaltado);
		tableItem.setData(opMenu);
		tableItem.setText(opMenu.nodoTree.getNombreItem());

		// Los submenus tienen imagen de flecha.
		if (nodoTreeBean instanceof MenuOfTreeBean)
		{
			tableItem.setImage(1, RegistroImagenes.getImagen("navigate_right.png"));
		}

		listaItems.add(opMenu);
	}

	private void cerrarSubmenu()
	{
		if ((subMenu != null))
			subMenu.cierraPopUp();

		subMenu = null;
	}

	/**
	 * El POPUP sera de opciones o submenus: para ello casamos el item seleccionado
	 * contra la lista de items y comprobamos el tipo. Si es instancia de Menu sera
	 * un submenu, si no una opcion.
	 */
	private void seleccionItem()
	{
		if (!shell.isDisposed())
		{
			NodoTreeBean nodoTreeBean = null;

			if (tabla.getSelectionIndex() != -1)
				nodoTreeBean = listaItems.get(tabla.getSelectionIndex()).getNodo();
			else
			{
				return;
			}

			if (nodoTreeBean instanceof ItemOfTreeBean)
			{
				// Set before the event is launched. It stays true until cierraPopUp or the next
				// root popup clears it.
				REALIZADA_SELECCION_EN_POPUP = true;
				Evento evento = new Evento();
				evento.setId(ConstantesEventos.EVENTO_SELECCION_ITEM_POPUP); /* pulsa alguna tecla al teclado */
				// The option number is sent as its absolute value in text form.
				evento.setOpcionSeleccionada(java.lang.Math.abs(((ItemOfTreeBean) nodoTreeBean).getOpcion().intValue()) + "");
				evento.setIniciaBucleComunicacion(true);

				// En protocolo 0 no tiene pulsacion.
				if (VariablesGlobales.getProtocom() > 0)
					evento.setTecla(MapaTeclado.getNombreFuncionKBD(0));

				GestorPantallas.getInstance().removePantalla("ventanaPopUp");
				evento.lanzar();
			}
			else if (nodoTreeBean instanceof MenuOfTreeBean)
			{
				desplegarPopUpInterno();
			}
		}
	}

	/**
	 * Abrimos el Popup interno. Realmente este caso crearemos UN objeto
	 * CustomAltenorPopup por cada Menu. En este caso SI que podemos usar el
	 * polimorfismo del MenuBean.
	 */
	private void desplegarPopUpInterno()
	{
		int fila = tabla.getSelectionIndex();
		NodoTreeBean nodoTreeBean = listaItems.get(fila).getNodo();

		// If a submenu is already open it is focused rather than creating a second one.
		if (subMenu != null && subMenu.getShell().isDisposed() == false)
		{
			subMenu.getShell().setActive();
			subMenu.getShell().setFocus();
		}
		else if (nodoTreeBean instanceof MenuOfTreeBean)
		{
			// The submenu is anchored to column 1 (the arrow column) at the selected row, so it
			// opens beside that row through the TableColumn branch of the positioning.
			subMenu = new CustomAltenorPopup(shell, shell.getStyle(), (MenuOfTreeBean) nodoTreeBean, tabla.getColumn(1), fila);
		}
	}

	private void marcarColorFila(int fila)
	{
		// Row marking is skipped on Linux, and recuperarColorOriginal skips it there too.
		if (!InformacionSistema.esSOLinux())
		{
			TableItem tableItem = tabla.getItem(fila);
			tableItem.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		}
	}

	private void recuperarColorOriginal()
	{
		if (tabla.isDisposed() == false && (!InformacionSistema.esSOLinux()))
			for (int i = 0; i < tabla.getItemCount(); i++)
			{
				TableItem fila = tabla.getItem(i);
				Color colorBackground = tabla.getBackground();
				// Only rows whose background was changed are reset.
				if (!fila.getBackground().equals(colorBackground))
					fila.setBackground(colorBackground);
			}
	}

	/** Se cierra el Popup navegando por él */
	public void cierraPopUp()
	{
		// El concepto de esPopUpRaiz sirve para mismo POPUP, pero
		// en un caso se hace un comportamiento especial por tener que
		// responder en comun.
		if (esPopUpRaiz == true)
		{
			Evento evento = new Evento();
			evento.setId(ConstantesEventos.EVENTO_SELECCION_ITEM_POPUP); /* pulsa alguna tecla al teclado */
			// Closing the root without choosing sends option "0" instead of an item's number.
			evento.setOpcionSeleccionada("0");
			evento.setIniciaBucleComunicacion(true);

			GestorPantallas.getInstance().removePantalla("ventanaPopUp");
			evento.lanzar();
		}
		else
		{
			cerrarPantalla();
		}

		REALIZADA_SELECCION_EN_POPUP = false;
	}

	/* IMPLEMENTACION INTERFAZ */
	public Shell getShell()
	{
		return shell;
	}

	public void cerrarPantalla()
	{
		// Set first so the shellClosed listener no longer vetoes the close.
		cerrarPantalla = true;

		/* ELIMINANDO LA PANTALLA */
		Shell elShell = getShell();

		if (listaItems != null)
		{
			// The TextLayouts belong to this popup and are not released with the shell, so they
			// are disposed here.
			Iterator<OpcionMenu> iterador = listaItems.iterator();
			while (iterador.hasNext())
				iterador.next().dispose();
		}

		if (elShell.isDisposed() == false)
			elShell.dispose();
	}

	public void seteaFoco()
	{
		shell.forceFocus();
		if (!tabla.isDisposed())
		{

			getShell().setActive();
			tabla.setFocus();
		}
	}

	/* FIN DE IMPLEMENTACION INTERFAZ */

	/**
	 * Esta clase es propia. Se usan para instanciar los objectos que permiten
	 * asociar el TableItem con su NodoTreeBean. Hay dos formas de lograr esto, con
	 * un data o sobreampliando un TableItem.
	 */
	private class OpcionMenu
	{
		public TextLayout textLayout;
		public Rectangle textLayoutBounds;
		private NodoTreeBean nodoTree;

		public OpcionMenu(Shell shell, NodoTreeBean nodoTree, TextStyle estiloNormal, TextStyle estiloResaltado)
		{
			this.nodoTree = nodoTree;
			String texto = nodoTree.getNombreItem();

			String caracterRapido = nodoTree.getAccesoRapido();
			// Buscando el caracter en el texto. No se le hace caso
			// a las Mayusculas y minusculas.
			int primeraCoincidencia = texto.toUpperCase().indexOf(caracterRapido.toUpperCase());
			int finCoincidencia = primeraCoincidencia + caracterRapido.length();
			int finCadena = texto.length();

			textLayout = new TextLayout(shell.getDisplay());

			textLayout.setText(texto);
			textLayout.setStyle(estiloNormal, 0, primeraCoincidencia);
			textLayout.setStyle(estiloResaltado, primeraCoincidencia, finCoincidencia);
			if (finCadena != finCoincidencia)
				textLayout.setStyle(estiloNormal, finCoincidencia, finCadena);
			textLayoutBounds = textLayout.getBounds();
		}

		public NodoTreeBean getNodo()
		{
			return nodoTree;
		}

		public void dispose()
		{
			if (textLayout != null)
			{
				textLayout.dispose();
			}
		}

		/**
		 * Fallback release of the layout if dispose was never called.
		 */
		protected void finalize() throws Throwable
		{
			if (textLayout != null)
			{
				textLayout.dispose();
			}

			super.finalize();
		}

	}

}
