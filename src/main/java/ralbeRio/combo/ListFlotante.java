/*
 * Shows a CustomCombo's items in a borderless popup shell holding a single-selection table placed
 * just below the combo's text field. The constructor fills the table, preselects the item that
 * matches the combo text, sizes the table from font metrics or the touch row height, positions the
 * shell and opens it. Mouse, key and traverse events on the table are passed on to each listener
 * in the parent's comboListListeners. Typing a letter first moves the selection to a matching row.
 * scrollItems pages the view through a timer-driven Runnable, and every paint of the shell re-runs
 * the positioning.
 */
package ralbeRio.combo;

import garleLia.InformacionSistema;

import java.util.ArrayList;
import java.util.Iterator;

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
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

import variables.ParametrosOpciones;

class ListFlotante {
  /**
   * Keeps the full item strings in table row order, while the rows themselves show only the text
   * before the first "|".
   */
  private ArrayList<String> listaCompleta = new ArrayList<String>();
  private Shell shell;
  private CustomCombo padre = null;
  private Table table_lista = null;

  public ListFlotante(CustomCombo controlPadre, ArrayList<String> items) {
    shell = new Shell(controlPadre.getShell(), SWT.NONE);
    padre = controlPadre;
    FillLayout fillLayout = new FillLayout();
    fillLayout.marginHeight = 0;
    fillLayout.marginWidth = 0;
    shell.setLayout(fillLayout);
    table_lista = new Table(shell, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.SINGLE);
    table_lista.setFont(padre.texto.getFont());
    // Stays 0 when nothing matches, so the first row is selected. When several items match, the
    // last one checked wins.
    int indexItemSelect = 0;
    for (Iterator<String> it = items.iterator(); it.hasNext();) {
      String item = it.next();
      addItemCombo(item);
      String valorComparacion = item;
      if (item.contains("|")) {
        // The text after the first "|" is trimmed before it is compared, so "Enero | 01" is
        // compared as "01".
        valorComparacion = item.substring(item.indexOf('|') + 1, item.length()).trim();
      }
      if (valorComparacion.equals(padre.texto.getText())) {
        // indexOf returns the first equal string, so for duplicate entries this is the index of
        // the first copy.
        indexItemSelect = items.indexOf(item);
      }
    }
    aniadirFuncionalidadTactil(table_lista);
    table_lista.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent event) {
        String strLetra = new String();
        strLetra = strLetra + event.character;
        // Only a single ASCII letter triggers the jump. Keys without a character, or with a
        // non-letter character, skip straight to the forwarding below.
        if (strLetra.matches("[A-Za-z]")) {
          // Search for the next item starting with the typed letter, wrapping around to the beginning
          int iSeleccionado = table_lista.getSelectionIndex();
          boolean bEncontrado = false;
          // The search starts after the current row and then wraps to the rows before it. With
          // Ana, Bea, Alba and Ana selected, pressing "a" picks Alba, and pressing it again wraps
          // back to Ana.
          for (int i = iSeleccionado + 1; i < table_lista.getItemCount() && !bEncontrado; i++) {
            if (table_lista.getItem(i).getText().toLowerCase().startsWith(strLetra.toLowerCase())) {
              bEncontrado = true;
              table_lista.setSelection(i);
            }
          }
          if (!bEncontrado && iSeleccionado != 0) {
            for (int i = 0; i < iSeleccionado && !bEncontrado; i++) {
              if (table_lista.getItem(i).getText().toLowerCase().startsWith(strLetra.toLowerCase())) {
                bEncontrado = true;
                table_lista.setSelection(i);
              }
            }
          }
        }
        // Listeners are called after the jump, so they see the new selection.
        eventoKeyPressedList(event);
      }
    });
    table_lista.addMouseListener(new MouseAdapter() {
      public void mouseDown(MouseEvent event) {
        eventoMouseDownList(event);
      }
      
      public void mouseUp(MouseEvent event) {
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
    int numLineas = table_lista.getItemCount();
    // Above the cap the height fits exactly I_MAXIMO_FILAS_COMBO rows. Below it one spare row is
    // added, so 3 items get 4 rows.
    if (numLineas > CustomCombo.I_MAXIMO_FILAS_COMBO) {
      numLineas = CustomCombo.I_MAXIMO_FILAS_COMBO;
    }
    else {
      numLineas++;
    }

    // The GC is only used to read font metrics and is disposed at once.
    GC gc = new GC(table_lista);
    int altoFuente = gc.getFontMetrics().getHeight();
    int anchoFuente = gc.getFontMetrics().getAverageCharWidth();
    gc.dispose();
    int maxLetras = 0;
    for (int i = 0; i < table_lista.getItemCount(); i++) {
      if (table_lista.getItem(i).getText().length() > maxLetras) {
        maxLetras = table_lista.getItem(i).getText().length();
      }
    }
    int ancho = padre.texto.getSize().x;
    // If the longest item, estimated as average char width times length, fits in the text width,
    // the popup keeps that width (plus the scrollbar width except in non-Mac touch mode).
    // Otherwise it becomes 3 characters wider than the longest item. With 7-pixel chars: 20
    // letters in a 200-pixel field keep 200, while 30 letters give 7*33 = 231.
    if (anchoFuente * maxLetras < ancho) {
      if (InformacionSistema.esSOMac() && ParametrosOpciones.B_MENUS_TACTILES) {
        table_lista.setSize(ancho + table_lista.getVerticalBar().getSize().x, numLineas * ParametrosOpciones.I_ALTO_COMPONENTES_TACTILES);
      }
      else if (InformacionSistema.esSOMac() && !ParametrosOpciones.B_MENUS_TACTILES) {
        // The height adds a third of a line, so 4 rows with a 15-pixel font give 60 + 5 = 65.
        table_lista.setSize(ancho + table_lista.getVerticalBar().getSize().x, numLineas * altoFuente + altoFuente / 3);
      }
      else {
        if (ParametrosOpciones.B_MENUS_TACTILES) {
          table_lista.setSize(ancho, numLineas * ParametrosOpciones.I_ALTO_COMPONENTES_TACTILES);
        }
        else {
          table_lista.setSize(ancho + table_lista.getVerticalBar().getSize().x, numLineas * altoFuente + altoFuente / 3);
        }
      }
    }
    else {
      if (ParametrosOpciones.B_MENUS_TACTILES) {
        table_lista.setSize(anchoFuente * (maxLetras + 3), numLineas * ParametrosOpciones.I_ALTO_COMPONENTES_TACTILES);
      }
      else {
        table_lista.setSize(anchoFuente * (maxLetras + 3), numLineas * altoFuente + altoFuente / 3);
      }
    }
    // The shell is made 5 pixels taller than the table.
    shell.setSize(table_lista.getSize().x, table_lista.getSize().y + 5);
    rePosicionar();
    shell.addPaintListener(new PaintListener() {
      public void paintControl(PaintEvent e) {
        rePosicionar();
      }
    });
    // setSelection also scrolls the preselected row into view.
    table_lista.select(indexItemSelect);
    table_lista.setSelection(indexItemSelect);
    shell.open();
  }
  
  private int getNumLineasVisiblesLista() {
    int altoCabecera = table_lista.getHeaderHeight();
    int altoLinea = table_lista.getItemHeight();
    Point tamanoGrid = table_lista.getSize();
    // Integer division drops any partial row: a height of 100, no header and 18-pixel rows give 5.
    int numeroLineasVisiblesEnGrid = (tamanoGrid.y - altoCabecera) / altoLinea;
    return numeroLineasVisiblesEnGrid;
  }
  
  public void scrollItems(boolean bAvanzarItems) {
    int iPrimeraLinea = table_lista.getTopIndex();
    int iLineasVisibles = getNumLineasVisiblesLista();
    int iPosSalto;
    if (bAvanzarItems) {
      // The page forward is clamped to the last row only when it passes the item count. The page
      // back is clamped to row 0. A top of 10 with 5 visible rows targets 15.
      iPosSalto = iPrimeraLinea + iLineasVisibles;
      if (iPosSalto > table_lista.getItemCount()) {
        iPosSalto = table_lista.getItemCount() - 1;
      }
    }
    else {
      iPosSalto = iPrimeraLinea - iLineasVisibles;
      if (iPosSalto < 0) {
        iPosSalto = 0;
      }
    }
    table_lista.getDisplay().timerExec(0, new DesplazamientoGradual(table_lista, iPrimeraLinea, iPosSalto));
  }
  
  /**
   * Moves the top index one row per tick from start to end, both ends included, rescheduling
   * itself after I_MILISEG_RETARDO_COMPONENTES_TACTILES. When it is done, it selects the row now
   * at the top. Going from 10 to 15 sets 10 through 15, then selects the top row.
   */
  class DesplazamientoGradual implements Runnable {
    private int iLineaInicial = 0;
    private int iLineaFinal = 0;
    private int iIndexSalto = 0;
    private Table table_laTabla = null;
    
    public DesplazamientoGradual(Table table_laTabla, int iLineaInicial, int iLineaFinal) {
      this.iLineaInicial = iLineaInicial;
      this.iLineaFinal = iLineaFinal;
      iIndexSalto = iLineaInicial;
      this.table_laTabla = table_laTabla;
    }
    
    public void run() {
      table_laTabla.setTopIndex(iIndexSalto);
      if (iLineaInicial <= iLineaFinal) {
        iIndexSalto++;
      }
      else {
        iIndexSalto--;
      }
      if ((iLineaInicial <= iLineaFinal && iIndexSalto <= iLineaFinal) || (iLineaInicial > iLineaFinal && iIndexSalto >= iLineaFinal)) {
        table_laTabla.getDisplay().timerExec(ParametrosOpciones.I_MILISEG_RETARDO_COMPONENTES_TACTILES, this);
      }
      else {
        table_laTabla.setSelection(table_laTabla.getTopIndex());
      }
    }
  }
  
  /**
   * The point is in table coordinates. The result is -1 when no row lies under it.
   */
  public int getItemIndex(Point point) {
    TableItem tableItem_item = table_lista.getItem(point);
    if (tableItem_item != null) {
      return table_lista.indexOf(tableItem_item);
    }
    return -1;
  }
  
  
  /**
   * In touch mode every row gets the fixed touch height. The width subtracts the scrollbar when
   * the item count exceeds the row cap, since the bar will then be present. Otherwise the height
   * is left alone and the scrollbar is subtracted only if it is visible. Both modes leave a
   * 10-pixel margin.
   */
  private void aniadirFuncionalidadTactil(final Table table_listaTactil) {
    table_listaTactil.addListener(SWT.MeasureItem, new Listener() {
      public void handleEvent(Event event) {
        if (ParametrosOpciones.B_MENUS_TACTILES) {
          event.height = ParametrosOpciones.I_ALTO_COMPONENTES_TACTILES;
          if (table_listaTactil.getItemCount() > CustomCombo.I_MAXIMO_FILAS_COMBO) {
            event.width = shell.getSize().x - table_listaTactil.getVerticalBar().getSize().x - 10;
          }
          else {
            event.width = shell.getSize().x - 10;
          }
        }
        else {
          if (table_listaTactil.getVerticalBar().isVisible()) {
            event.width = shell.getSize().x - table_listaTactil.getVerticalBar().getSize().x - 10;
          }
          else {
            event.width = shell.getSize().x - 10;
          }
        }
      }
    });
  }
  
  public int getSelecionIndex() {
    return table_lista.getSelectionIndex();
  }
  
  public void addItemCombo(String item) {
    // The row shows "Madrid" for "Madrid|MAD", while listaCompleta keeps the whole string.
    new TableItem(table_lista, SWT.NONE).setText(getItemSinAbreviatura(item));
    listaCompleta.add(item);
  }
  
  /**
   * Places the shell at the combo's left edge, just below its text field. If it would pass the
   * right or bottom edge of the main window's client area, it is pulled back to that edge. With a
   * window at y 100 and height 500, a 65-pixel shell wanted at y 580 moves to 535.
   */
  private void rePosicionar() {
    Point posicionPadre = padre.toDisplay(0, 0 - padre.getBorderWidth());
    Point posicionVentanaPrincipal = padre.ventanaPadre.toDisplay(0, 0);
    int anchoVentanaPrincipal = padre.ventanaPadre.getClientArea().width;
    int altoVentanaPrincipal = padre.ventanaPadre.getClientArea().height;
    int xPos = posicionPadre.x;
    int yPos = padre.texto.getSize().y + posicionPadre.y;
    if (posicionVentanaPrincipal.y + altoVentanaPrincipal < yPos + shell.getSize().y) {
      yPos = posicionVentanaPrincipal.y + altoVentanaPrincipal - shell.getSize().y;
    }
    if (posicionVentanaPrincipal.x + anchoVentanaPrincipal < xPos + shell.getSize().x) {
      xPos = posicionVentanaPrincipal.x + anchoVentanaPrincipal - shell.getSize().x;
    }
    shell.setLocation(xPos, yPos);
  }
  
  /**
   * Sends a synthetic Paint event, which runs the paint listener and so repositions the shell.
   */
  public void notifyPaint() {
    Event event = new Event();
    shell.notifyListeners(SWT.Paint, event);
  }
  
  public void cerrar() {
    // Skipped once the shell is disposed, so repeated calls do nothing.
    if (!shell.isDisposed()) {
      shell.close();
    }
  }
  
  private String getItemSinAbreviatura(String item) {
    if (!item.contains("|")) {
      return item;
    }
    // Unlike the comparison in the constructor, the text before "|" is not trimmed.
    return item.substring(0, item.indexOf('|'));
  }
  
  /**
   * Each of these four forwarders calls the parent's listeners in index order with the original
   * SWT event.
   */
  protected void eventoMouseDownList(MouseEvent event) {
    for (int i = 0; i < padre.comboListListeners.size(); i++) {
      CustomComboListListener listener = padre.comboListListeners.elementAt(i);
      listener.comboListMouseDown(event);
    }
  }
  
  protected void eventoMouseUpList(MouseEvent event) {
    for (int i = 0; i < padre.comboListListeners.size(); i++) {
      CustomComboListListener listener = padre.comboListListeners.elementAt(i);
      listener.comboListMouseUp(event);
    }
  }
  
  protected void eventoKeyPressedList(KeyEvent event) {
    for (int i = 0; i < padre.comboListListeners.size(); i++) {
      CustomComboListListener listener = padre.comboListListeners.elementAt(i);
      listener.comboListKeyPressed(event);
    }
  }
  
  protected void eventoKeyTraversedList(TraverseEvent event) {
    for (int i = 0; i < padre.comboListListeners.size(); i++) {
      CustomComboListListener listener = padre.comboListListeners.elementAt(i);
      listener.comboListKeyTraversed(event);
    }
  }
}
