package es.altenor.cliente.modelo.controles;

import ralbeRio.combo.CustomComboListListener;

import garleLia.InformacionSistema;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

import variables.ParametrosOpciones;

/**
 * Clase que implementa la utilidad de lista flotante
 *
 */
class ListFlotante 
{
	private ArrayList<String> listaCompleta = new ArrayList<String>();
	
	// Variables globales
	private Shell     shell;
	private ControlCombo padre = null;
	private Table     table_lista = null;
	
	/**
	 * Constructor de la clase
	 * @param controlPadre
	 * @param items
	 */
	public ListFlotante(ControlCombo controlPadre, ArrayList<String> items)
	{
		// Instanciamos el shell que contendra el componente sin barra de titulo
		shell = new Shell(controlPadre.getShell(), SWT.NONE);
		
		// Guardamos el componente padre
		padre = controlPadre;
		
		// Establecemos el layout del shell
		FillLayout fillLayout = new FillLayout();
		fillLayout.marginHeight = 0;
		fillLayout.marginWidth = 0;
		shell.setLayout (fillLayout);
		
		// Instanciamos la caja de lista
		table_lista = new Table(shell, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.VIRTUAL);

		// Establecemos la fuente al mismo tipo que el combo padre
		table_lista.setFont(padre.texto.getFont());
		
		// Recorremos los items para añadirlos a la lista
		int indexItemSelect = 0 ;
		for ( String item : items)
		{
			addItemCombo(item);

			// Rompemos el item para ver si contiene "|" 
			String valorComparacion = item;
			if (item.contains("|"))
			{
				// Only the text after the first "|" is compared with the combo text, trimmed. For
				// "Madrid|MAD" the value compared is "MAD", while the row shows "Madrid".
				valorComparacion = item.substring(item.indexOf('|')+1, item.length()).trim();
			}
			// Comprobamos si el valor del item coincide con el del combo
			if (valorComparacion.equals(padre.texto.getText()))
			{
				// Guardamos el indice del item seleccionado
				indexItemSelect = items.indexOf(item);
			}	
		}
		
		table_lista.addKeyListener(new KeyAdapter() 
		{
			public void keyPressed(KeyEvent event) 
			{
				// Miramos si pulsa alguna tecla de letra
				String strLetra = new String();
				strLetra = strLetra + event.character;
				
				if(strLetra.matches("[A-Za-z]"))
				{
					int iSeleccionado = table_lista.getSelectionIndex();
					boolean bEncontrado = false;

					// Recorremos  hasta encontrar el el item adecuado
					for (int i = iSeleccionado+1; (i < table_lista.getItemCount()) && (!bEncontrado); i++)
					{
						if (table_lista.getItem(i).getText().toLowerCase().startsWith(strLetra.toLowerCase()))
						{
							bEncontrado = true;
							table_lista.setSelection(i);
						}
					}
					
					// Si no lo ha encontrado desde la seleccion, empezamos por el comienzo
					if ((!bEncontrado) && (iSeleccionado != 0))
					{
						for (int i = 0; (i < iSeleccionado) && (!bEncontrado); i++)
						{
							if (table_lista.getItem(i).getText().toLowerCase().startsWith(strLetra.toLowerCase()))
							{
								bEncontrado = true;
								table_lista.setSelection(i);
							}
						}			
					}
				}
				// Lanzamos el metodo de pulsar una tecla del padre
				eventoKeyPressedList(event);
			}
		});
		
		// Añadimos un listener de raton al igual que el de teclado
		table_lista.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event)
			{
				eventoMouseDownList(event);
			}
			public void mouseUp(MouseEvent event)
			{
				eventoMouseUpList(event);
			}
		});
		
		table_lista.addTraverseListener(new TraverseListener() {
			
			public void keyTraversed(TraverseEvent event) {
				eventoKeyTraversedList(event);
			}
		});
		
		table_lista.pack();
		table_lista.setSize(padre.texto.getSize().x, table_lista.getSize().y);

		// Si el numero de items es mayor al maximo permitido, utilizamos el maximo.
		int numLineas = table_lista.getItemCount();
		// Long lists are capped at the maximum row count. Shorter lists get height for one row
		// more than they hold; for example, 4 items are sized for 5 rows.
		if (numLineas > ControlCombo.I_MAXIMO_FILAS_COMBO)
			numLineas = ControlCombo.I_MAXIMO_FILAS_COMBO;
		else
			numLineas++;
	
		// Obtenemos el altoFuente
		GC gc = new GC(table_lista);
		int altoFuente = gc.getFontMetrics().getHeight();
		int anchoFuente = gc.getFontMetrics().getAverageCharWidth();
	    gc.dispose();		
	    
	    int maxLetras = 0;
	    for (int i = 0 ; i < table_lista.getItemCount() ; i++)
	    {
	    	if (table_lista.getItem(i).getText().length() > maxLetras)
	    	{
	    		maxLetras = table_lista.getItem(i).getText().length();
	    	}
	    }
	    
	    int ancho = padre.texto.getSize().x;
	    
	    // If the longest text fits in the combo width, the list keeps the combo width. On some
	    // branches the scrollbar width is added so the bar does not cover the text.
	    if (anchoFuente * maxLetras < ancho)
	    {
		    // Dependiendo del SO de Entorno se ajusta de una manera u otra
			if  ( (InformacionSistema.esSOMac()) && (ParametrosOpciones.B_MENUS_TACTILES) )
			{
				table_lista.setSize(ancho + table_lista.getVerticalBar().getSize().x, numLineas*ParametrosOpciones.I_ALTO_COMPONENTES_TACTILES);
			}	
			else if ( (InformacionSistema.esSOMac()) && (!ParametrosOpciones.B_MENUS_TACTILES) )
			{
				// Height is rows times font height plus a third of a row. For example, a font
				// height of 15 and 5 rows gives 75 + 5 = 80 pixels.
				table_lista.setSize(ancho + table_lista.getVerticalBar().getSize().x, (numLineas*altoFuente)+ (altoFuente/3));
			}	
			else if (ParametrosOpciones.B_MENUS_TACTILES)
			{
				table_lista.setSize(ancho, numLineas*ParametrosOpciones.I_ALTO_COMPONENTES_TACTILES);
			}	
			else
			{
				table_lista.setSize(ancho + table_lista.getVerticalBar().getSize().x , (numLineas*altoFuente)+ (altoFuente/3));
			}
	    }
	    else
	    {
	    	if  (ParametrosOpciones.B_MENUS_TACTILES)
			{
				// The width is estimated from the average character width plus 3 characters of
				// slack. For example, a width of 7 and 20 letters gives 7 * 23 = 161 pixels.
				table_lista.setSize(anchoFuente * (maxLetras+3), numLineas*ParametrosOpciones.I_ALTO_COMPONENTES_TACTILES);
			}	
			else
			{
				table_lista.setSize(anchoFuente * (maxLetras+3), (numLineas*altoFuente)+ (altoFuente/3));
			}
	    }   

		// The shell is 5 pixels taller than the table, so the last row is not clipped.
		shell.setSize(table_lista.getSize().x, table_lista.getSize().y + 5);
		
		// Colocar donde corresponda el listflotante
		rePosicionar();
		
		shell.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// The shell is repositioned on every paint, so it follows the combo if the window
				// moves. notifyPaint forces this.
				rePosicionar();
			}
		});
		
		// seleccionamos el elemento
		table_lista.select(indexItemSelect);
		table_lista.setSelection(indexItemSelect);

		// Abrimos el shell
		shell.open();
	}

	/**
	 * Metodo que devuelve el numero de lineas visibles en el combo
	 * @return
	 */
	private int getNumLineasVisiblesLista()
	{
		// Obtenemos el alto de la cabecera de la tabla
    	int altoCabecera = table_lista.getHeaderHeight();
    	
    	// Obtenemos el alto de la linea
    	int altoLinea = table_lista.getItemHeight();
    	
    	// Obtenemos el tamano
    	Point tamanoGrid = table_lista.getSize();
    	
    	// Obtenemos el numero de lineas visibles en la tabla
    	int numeroLineasVisiblesEnGrid = (tamanoGrid.y - altoCabecera) / altoLinea;
    	
    	// Integer division drops a partly visible row. For example, (100 - 0) / 18 gives 5.
    	return numeroLineasVisiblesEnGrid;
	}
	
	/**
	 * Metodo que scrolla los items proporcionando una navegacion mas sencilla
	 * @param bAvanzarItems:  si vale true avanza si esta a false retrocede 
	 */
	public void scrollItems(boolean bAvanzarItems)
	{
		// Obtenemos la primera linea visible
    	int iPrimeraLinea = table_lista.getTopIndex();
    	
    	// Ahora obtenemos el numero de de lineas visibles
    	int iLineasVisibles = getNumLineasVisiblesLista();
    	
    	// Ahora sumamos 
    	int iPosSalto;
		// Jumps one page from the current top row. Backward jumps are clamped at row 0.
		if ( bAvanzarItems )
		{
			// Cuantas lineas se avanzan
			iPosSalto = iPrimeraLinea + iLineasVisibles;
			
			// Vemos si se pasa de lineas
			if (iPosSalto > table_lista.getItemCount())
				iPosSalto = table_lista.getItemCount() - 1;
		}
		else
		{
			// Cuantas lineas se retroceden
			iPosSalto = iPrimeraLinea - iLineasVisibles;
			
			// Vemos si se pasa de lineas
			if (iPosSalto < 0)
				iPosSalto = 0;
		}
		
		// Ahora lanzamos la tarea que lo realiza
		table_lista.getDisplay().timerExec(0, new DesplazamientoGradual(table_lista, iPrimeraLinea, iPosSalto));
	}
	
	/**
	 * Tarea de desplazamiento gradual de items
	 *
	 */
	class DesplazamientoGradual implements Runnable
	{
		// Variables globales
		private int iLineaInicial = 0;
		private int iLineaFinal = 0;
		private int iIndexSalto = 0;
		private Table table_laTabla = null;
		
		/**
		 * Constructor de la clase, guarda los parametros iniciales
		 * @param  table_laTabla: la tabla a desplazar
		 * @param  iLineaInicial:  la linea inicial 
		 * @param  iLineaFinal:  la linea final
		 */
		public DesplazamientoGradual(Table table_laTabla, int iLineaInicial, int iLineaFinal)
		{
			this.iLineaInicial = iLineaInicial;
			this.iLineaFinal = iLineaFinal;
			
			// Comenzamos el salto por donde nos encontramos
			this.iIndexSalto = iLineaInicial;
			
			// Guardamos la tabla que contiene los datos
			this.table_laTabla = table_laTabla;
		}

		/**
		 * Metodo de ejecucion de la tarea
		 */
		public void run() 
		{
			// Marcamos la primera linea
			table_laTabla.setTopIndex(iIndexSalto);
			
			// Nos preparamos para hacer el salto hasta la linea siguiente
			if (iLineaInicial <= iLineaFinal)
				iIndexSalto++;
			else
				iIndexSalto--;

			// Ahora comprobamos si hay que seguir desplazandose
			if (!(((iLineaInicial <= iLineaFinal) && (iIndexSalto > iLineaFinal)) || ((iLineaInicial > iLineaFinal) && (iIndexSalto < iLineaFinal)))) 
			{
				// Lo volvemos a programar
				table_laTabla.getDisplay().timerExec(ParametrosOpciones.I_MILISEG_RETARDO_COMPONENTES_TACTILES, this);
			}
			else
			{
				// Seleccionarmos el valor del final
				table_laTabla.setSelection(table_laTabla.getTopIndex());
			}
		}
	}	
	
	/**
	 * Devuelve el indice del elemento que hemos clickado
	 */
	public int getItemIndex(Point point)
	{
		TableItem tableItem_item = table_lista.getItem(point);
		if ( tableItem_item != null )
		{
			return table_lista.indexOf(tableItem_item);
		}
		// -1 means the point is not over any row.
		return -1;
	}
	
	/**
	 * Metodo que devuelve el elemento que hemos seleccionado
	 * @return
	 */
	public int getSelecionIndex()
	{
		return table_lista.getSelectionIndex();
	}
	
	/**
	 * Permite añadir un item a la lista flotante
	 * @param item: item a añadir
	 */
	public void addItemCombo(String item)
	{
		// The table shows only the text before "|", while listaCompleta keeps the full item. Both
		// stay in the same order, so their indexes match.
		new TableItem(table_lista, SWT.NONE).setText(getItemSinAbreviatura(item));
		
		// Añadimos el item a la lista completa
		listaCompleta.add(item);
	}

	/**
	 * Metodo de reposicionar la lista flotante
	 */
	private void rePosicionar()
	{
		// Establecemos la posicion del shell aqui para no hacerlo dos veces
		Point posicionPadre = padre.toDisplay(0, 0 - padre.getBorderWidth());
		Point posicionVentanaPrincipal = padre.ventanaPadre.toDisplay(0, 0);
		int anchoVentanaPrincipal = padre.ventanaPadre.getClientArea().width;
		int altoVentanaPrincipal = padre.ventanaPadre.getClientArea().height;
		
		int xPos;
		int yPos;
		xPos = posicionPadre.x;
		yPos = padre.texto.getSize().y + posicionPadre.y;
		
		// Only the bottom and right edges of the main window's client area are checked. The list
		// is moved up or left to stay inside them.
		if (posicionVentanaPrincipal.y + altoVentanaPrincipal < yPos + shell.getSize().y)
		{
			yPos = (posicionVentanaPrincipal.y + altoVentanaPrincipal) - shell.getSize().y;
		}
		if (posicionVentanaPrincipal.x + anchoVentanaPrincipal < xPos + shell.getSize().x)
		{
			xPos = (posicionVentanaPrincipal.x + anchoVentanaPrincipal) - shell.getSize().x;
		}
		
		shell.setLocation(xPos, yPos);
	}

	public void notifyPaint()
	{
		Event event = new Event();
		shell.notifyListeners (SWT.Paint, event);
		
	}
	
	/**
	 *  Metodo que cierra la lista flotante
	 */
	public void cerrar()
	{
		// Guards against closing a shell that is already disposed.
		if (!shell.isDisposed() ) 
			shell.close();
	}
	
	/**
	 * Metodo de obtener el item sin abreviatura
	 * @param item: nombre del item al que hay que modificar 
	 * @return
	 */
	private String getItemSinAbreviatura(String item)
	{
		String newItem = "";
		if (!item.contains("|"))
		{
			return item;
		}
		newItem = item.substring(0, item.indexOf('|'));
		return newItem;
	}	
	
	/**
	 * Evento disparado al clickar sobre la lista
	 * @param e: evento de raton
	 */
	protected void eventoMouseDownList(MouseEvent e)
	{
		CustomComboListListener listener;

		// Recorremos los listeners
		for (int i = 0; i < padre.comboListListeners.size(); i++) 
		{
			// size() is read on each pass, so the listener count is rechecked before every call.
			listener = padre.comboListListeners.elementAt(i);
			listener.comboListMouseDown(e);
		}
	}

	/**
	 * Evento disparado al soltar el raton sobre la lista
	 * @param e: evento de raton
	 */
	protected void eventoMouseUpList(MouseEvent e)
	{
		CustomComboListListener listener;

		// Recorremos los listeners
		for (int i = 0; i < padre.comboListListeners.size(); i++) 
		{
			listener = padre.comboListListeners.elementAt(i);
			listener.comboListMouseUp(e);
		}
	}
		
	/**
	 * Metodo disparado al pulsar sobre la lista
	 * @param e: evento de teclado con las teclas pulsadas
	 */
	protected void eventoKeyPressedList(KeyEvent e)
	{
		CustomComboListListener listener;

		// Lanzamos el evento a sus listeners correspondientes
		for (int i = 0; i < padre.comboListListeners.size(); i++) 
		{
			listener = padre.comboListListeners.elementAt(i);
			listener.comboListKeyPressed(e);
		}
	}

	/**
	 * Metodo disparado al pulsar la secuencia de teclado
	 * @param e: evento de teclado con las teclas pulsadas
	 */
	protected void eventoKeyTraversedList(TraverseEvent e)
	{
		CustomComboListListener listener;

		// Lanzamos el evento a sus listeners correspondientes
		for (int i = 0; i < padre.comboListListeners.size(); i++) 
		{
			listener = padre.comboListListeners.elementAt(i);
			listener.comboListKeyTraversed(e);
		}
	}
}
