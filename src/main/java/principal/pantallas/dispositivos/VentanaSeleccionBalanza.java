package principal.pantallas.dispositivos;

import ralsaDex.FuncionesGraficas;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoBalanza;
import impresoras.comun.DispositivosXML;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Clase que permite al usuario seleccionar una de las balanzas definidas previamente, para 
 * que el sistema se conecte a la misma. Presenta una breve información sobre las balanzas
 * existntes, para que facilite en la selección.
 */
public class VentanaSeleccionBalanza {
  /**
   * Dispositivos existentes.
   */
  private DispositivosXML dispositivos;
  
  /**
   * Dispositivo seleccionado (null si no hay ninguno).
   */
  private DispositivoBalanza seleccionado;
  
  /**
   * Tabla que muestra las balanzas existentes.
   */
  private Table tabla;
  
  /**
   * Display.
   */
  private Display display = null;
  
  /**
   * Shell.
   */
  private Shell shell = null;
  
  /**
   * Constructor que indica los dispositivos existentes.
   * @param disps Dispositivos existentes.
   */
  public VentanaSeleccionBalanza(DispositivosXML disps) {
    dispositivos = disps;
    display = new Display();
    this.shell = new Shell(display, SWT.CLOSE | SWT.TITLE | SWT.APPLICATION_MODAL);
    this.shell.setText("Seleccionar Balanza");
    crearComponentes();
    FuncionesGraficas.centraVentana(shell);
    shell.pack();
  }
  
  /**
   * Crea los componentes de la ventana.
   */
  private void crearComponentes() {
    Composite contenedor = new Composite(shell, SWT.NONE);
    contenedor.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
    GridLayout formatoRejilla = new GridLayout();
    formatoRejilla.marginWidth = 10;
    formatoRejilla.marginHeight = 10;
    formatoRejilla.horizontalSpacing = 10;
    formatoRejilla.verticalSpacing = 10;
    contenedor.setLayout(formatoRejilla);
    
    // TABLA DE BALANZAS
    // Construir tabla de información de balanzas.
    this.tabla = new Table(contenedor, SWT.MULTI | SWT.FULL_SELECTION);
    this.tabla.setHeaderVisible(true);
    this.tabla.setLinesVisible(true);
    
    // Primera columna: descripción.
    TableColumn columnaDispositivo = new TableColumn(this.tabla, SWT.LEFT);
    columnaDispositivo.setText("Dispositivo");
    
    rellenarBalanzas(tabla, dispositivos.getDispositivos());
    
    // Ajustar las columnas para que se ensanchen / estrechen según el texto de sus elementos.
    TableColumn[] columnas = this.tabla.getColumns();
    for (int i = 0; i<columnas.length; i++) {
      columnas[i].pack();
      columnas[i].setWidth(150);
    }

    // La selección puede cambiar si se hace doble clic sobre algún elemento de la lista.
    tabla.addListener(SWT.MouseDoubleClick, new Listener() {
      public void handleEvent(Event click) {
        Point pt = new Point(click.x, click.y);
        TableItem fila = tabla.getItem(pt);
        if (fila != null)
          seleccionado = getBalanza(fila.getText());
        else {
          tabla.deselectAll();
          seleccionado = null;
        }
      }
    });
    
    // O si se pulsa el botón.
    tabla.addListener(SWT.MouseDown, new Listener() {
      public void handleEvent(Event click) {
        Point pt = new Point(click.x, click.y);
        TableItem fila = tabla.getItem(pt);
        if (fila == null) {
          tabla.deselectAll();
          seleccionado = null;
        }
        else
          seleccionado = getBalanza(fila.getText());
      }
    });

    contenedor.pack();
  }
  
  /**
   * Dada la descripción de un dispositivo devuelve la balanza asociada a ésta.
   * @param desc Descripción de la balanza a devolver.
   * @return Balanza asociada a la descripción, o null si no la encuentra.
   */
  private DispositivoBalanza getBalanza(String desc) {
    Iterator<Dispositivo> it = dispositivos.getDispositivos().iterator();
    while (it.hasNext()) {
      DispositivoBalanza dispositivo = (DispositivoBalanza)it.next();
      if (dispositivo.getDescripcion().compareTo(desc) == 0) {
        return dispositivo;
      }
    }
    
    return null;
  }

  /**
   * Actualiza la tabla con los dispositivos existentes en la aplicación.
   * @param tablaDispositivos Tabla que contiene los dispositivos.
   * @param dispositivos Lista de dispositivos.
   */
  private void rellenarBalanzas(Table tablaDispositivos, ArrayList<Dispositivo> dispositivos) {
    // Limpiar la tabla. Lista de dispositivos no será excesiva, no vale la pena
    // modificar tabla existente.
    tablaDispositivos.removeAll();
    
    Iterator<Dispositivo> it = dispositivos.iterator();
    while (it.hasNext()) {
      DispositivoBalanza dispositivo = (DispositivoBalanza)it.next();
      insertarDispositivo(tablaDispositivos, dispositivo);
    }

    tablaDispositivos.update();
  }

  /**
   * Inserta los datos de un nuevo dispositivo en la tabla.
   * @param tabla Tabla donde insertar el dispositivo.
   * @param dispositivo Dispositivo que rellenar en la nueva fila.
   */
  private void insertarDispositivo(Table tabla, DispositivoBalanza dispositivo) {
    // La fila muestra la descripción del dispositivo.
    String infoDispositivo = dispositivo.getDescripcion();

    // Añadir una nueva fila con la información del dispositivo.
    TableItem entrada = new TableItem(tabla, SWT.CENTER);
    // Rellenar la columna con la información correspondiente.
    entrada.setText(infoDispositivo);
  }
  
  /**
   * Lanza la ventana y devuelve el dispositivo seleccionado.
   * @return Dispositivo seleccionado (puede ser null si no se selecciona nada).
   */
  public DispositivoBalanza lanzar() {
    shell.open();
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch())
        display.sleep();
    }

    display.dispose();
    
    return seleccionado;
  }
}
