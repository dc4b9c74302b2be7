/*
 * Builds a device-management tab: devices are loaded from an XML file, and if that yields nothing
 * a default set is created and saved. Each device's description, type and output are shown in a
 * three-column table next to a column of action buttons. A mouse click stores the clicked row's
 * description in seleccionado. The button handlers use that name to find the device with
 * obtenerDispositivo, then edit, copy or delete it and write the list back to the same file. The
 * description works as the device key: lookups return the first exact match, and import skips
 * descriptions already present.
 */
package principal.pantallas.dispositivos;

import es.altenor.widgets.funciones.FuncionesGenericas;

import ralsaDex.FuncionesFicheros;

import impresoras.bean.Dispositivo;
import impresoras.bean.PuertoSerieBean;
import impresoras.bean.Ratio;
import impresoras.comun.DispositivosXML;
import impresoras.comun.TrataXMLDispositivos;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import principal.pantallas.VentanaConfiguracion;

import utils.LogDatisa;

public class PestanaDispositivos {
	/**
	 * Path of the XML file that loading, saving, exporting and the serial-port and ratio writers
	 * all use.
	 */
	private String rutaYNombreFicheroDispositivos;
	private DispositivosXML dispositivos;
	private Table tabla;
	/**
	 * Description of the row last clicked, or null; it is set only by the MouseDown listener and
	 * read by the double-click and button handlers.
	 */
	private String seleccionado;
	private VentanaConfiguracion ventanaConfiguracionPadre;
	
	public PestanaDispositivos (Composite contenedor, String ficheroXML, VentanaConfiguracion padre){
		ventanaConfiguracionPadre = padre;
		rutaYNombreFicheroDispositivos = ficheroXML;
				
		// The result can be null or an empty list, and both cases trigger the defaults below.
		dispositivos = TrataXMLDispositivos.cargarDispositivosXML(rutaYNombreFicheroDispositivos);
		//Si la lista de dispositivos viene vacia o no tenemos fichero de XML->Se cargan
		// los dispositivos estandar del sistema.
		if(dispositivos==null||dispositivos.getDispositivos()==null||dispositivos.getDispositivos().size()==0){
			// A null load still gets a fresh object, so the defaults can be created and written to
			// the path.
			if(dispositivos==null)
				dispositivos = new DispositivosXML();
			dispositivos.crearDispositivosGraficos();
			
			//Se graban los dispositivos por defecto.
			grabarDispositivos();
		}

		//Para obtener los datos de "por defecto"
		dispositivos = TrataXMLDispositivos.cargarDispositivosXML(rutaYNombreFicheroDispositivos);
		seleccionado = null;
		crearVentana (contenedor);
		// Packing after crearVentana sizes the container to the table and buttons created inside
		// it.
		contenedor.pack();
	}

	private void crearVentana (Composite contenedor){
		// Two columns: the table fills the first, and each button takes the next row of the
		// second.
		GridLayout formatoRejilla = new GridLayout(2, false);
		formatoRejilla.marginWidth = 10;
		formatoRejilla.marginHeight = 10;
		contenedor.setLayout(formatoRejilla);
		crearComponentes (contenedor);	
	}
	
	private void crearComponentes (Composite contenedor){
		tabla = new Table(contenedor, SWT.BORDER | SWT.FULL_SELECTION | 1);
		// The vertical span of 8 equals the number of buttons created below, the hidden one
		// included, so the table sits beside the whole button column.
		tabla.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 8));
		
	    tabla.setHeaderVisible(true);
	    tabla.setLinesVisible(true);
	    
	    TableColumn columnaDispositivo = new TableColumn(tabla, SWT.LEFT);
	    columnaDispositivo.setText("Dispositivo");
	    
	    TableColumn columnaTipo = new TableColumn(tabla, SWT.LEFT);
	    columnaTipo.setText("Tipo");
	    
	    TableColumn columnaSalida = new TableColumn(tabla, SWT.LEFT);
	    columnaSalida.setText("Salida");
	    
	    rellenarDispositivos(tabla,dispositivos.getDispositivos()); 
	    
	    // Hay que hacer esto para que se pueda redimensionar la tabla
	    TableColumn[] columnas = tabla.getColumns();
	    // Each column is packed to its content and capped at 150 px, then made resizable by the
	    // user.
	    for (int i=0; i<columnas.length; i++){
	      columnas[i].pack();
	      if(columnas[i].getWidth() > 150)
	    	  columnas[i].setWidth(150);
	      columnas[i].setResizable (true);
	    }
	    // On every repaint, the usable width is split evenly between the columns and the table
	    // height follows the container.
	    tabla.addListener(SWT.Paint, new Listener() {
			@Override
			public void handleEvent(Event evento) {
				// Este código calcula el ancho excluyendo el borde y la barra de scroll.
				int ancho = PestanaDispositivos.this.tabla.getBounds().width
						- 2 * PestanaDispositivos.this.tabla.getBorderWidth()
						- PestanaDispositivos.this.tabla.getVerticalBar().getSize().x;
				// El ancho se reparte a partes iguales entre las tres columnas
				for (int i = 0; i < PestanaDispositivos.this.tabla.getColumnCount(); i++) {
					// Integer division drops the remainder: a 500 px table with a 1 px border and
					// a 17 px scroll bar gives 500 - 2 - 17 = 481, so each column is 160 px.
					PestanaDispositivos.this.tabla.getColumn(i).setWidth(ancho/3);
				}
				// The table height is reset to the container height minus 20 px, so it tracks the
				// container when it is resized.
				PestanaDispositivos.this.tabla.setSize(PestanaDispositivos.this.tabla.getSize().x, contenedor.getSize().y-20);
			}
		});
		
		Button botonNuevo = new Button(contenedor, SWT.PUSH);
	    botonNuevo.setText("Nuevo");
	    botonNuevo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
	    
	    Button botonModificar = new Button(contenedor, SWT.PUSH);
	    botonModificar.setText("Modificar");
	    botonModificar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
	    // seleccionado is null at this point, so the three row-dependent buttons start disabled.
	    botonModificar.setEnabled(seleccionado!=null);
	    
	    Button botonCopiar = new Button(contenedor, SWT.PUSH);
	    botonCopiar.setText("Copiar");
	    botonCopiar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
	    botonCopiar.setEnabled(seleccionado!=null);
	    
	    Button botonEliminar = new Button(contenedor, SWT.PUSH);
	    botonEliminar.setText("Eliminar");
	    botonEliminar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
	    botonEliminar.setEnabled(seleccionado!=null);
	    
	    // This button is invisible but still takes a grid cell, leaving a gap between Eliminar and
	    // Exportar.
	    Button botonFalso = new Button(contenedor, SWT.PUSH);
	    botonFalso.setVisible(false);
	    
	    Button botonExportar = new Button(contenedor, SWT.PUSH);
	    botonExportar.setText("Exportar");
	    botonExportar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
	    
	    Button botonImportar = new Button(contenedor, SWT.PUSH);
	    botonImportar.setText("Importar");
	    botonImportar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
	    
	    Button botonConfigImpresoraPrevisualizar = new Button(contenedor, SWT.PUSH);
	    botonConfigImpresoraPrevisualizar.setText("Conf previsualizar");
	    botonConfigImpresoraPrevisualizar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
	    
	    // The MouseDown event for the same click has already set seleccionado, so the editor opens
	    // on the row under the pointer.
	    tabla.addListener(SWT.MouseDoubleClick, new Listener() {
			@Override
			public void handleEvent(Event click) {
				Point pt = new Point(click.x, click.y);
		        TableItem fila = tabla.getItem(pt);
				if(fila!=null)
					modificarDispositivo(seleccionado);
				 // The buttons are disabled even when the double-click missed every row, yet
				 // seleccionado keeps its value.
				 botonModificar.setEnabled(false);
				 botonCopiar.setEnabled(false);
				 botonEliminar.setEnabled(false);
			}
		});
	    tabla.addListener(SWT.MouseDown, new Listener() {

			@Override
			public void handleEvent(Event click) {
				Point pt = new Point(click.x, click.y);
		        TableItem fila = tabla.getItem(pt);
		        // Clicking the empty area below the rows clears both the table selection and the
		        // stored name.
		        if(fila==null){
		        	tabla.deselectAll();
		        	seleccionado=null;
		        	botonModificar.setEnabled(false);
		       		botonCopiar.setEnabled(false);
		        	botonEliminar.setEnabled(false);
		        }
		        else{
		        	// Column 0 holds the description, and that is the value obtenerDispositivo
		        	// searches for.
		        	seleccionado=fila.getText(0);
		        	botonModificar.setEnabled(true);
		       		botonCopiar.setEnabled(true);
		        	botonEliminar.setEnabled(true);
		        }
			}
		});
	    
	    // A single listener serves all buttons and dispatches by comparing the event widget with
	    // each button.
	    Listener escuchaBotones = new Listener (){
	       	public void handleEvent(Event botonPulsado) {
	       		if (botonPulsado.widget == botonNuevo)
	       			PestanaDispositivos.this.nuevoDispositivo();
	       		else if (botonPulsado.widget == botonModificar)
	       			PestanaDispositivos.this.modificarDispositivo(seleccionado);
	       		else if (botonPulsado.widget == botonCopiar)
	       			PestanaDispositivos.this.copiarDispositivo(seleccionado);
	       		else if (botonPulsado.widget == botonEliminar)
	       			PestanaDispositivos.this.eliminarDispositivo(seleccionado);
	       		else if (botonPulsado.widget == botonExportar)
	       			PestanaDispositivos.this.exportar();
	       		else if (botonPulsado.widget == botonImportar)
	       			PestanaDispositivos.this.importar();
	       		else if (botonPulsado.widget == botonConfigImpresoraPrevisualizar)
	       			new VentanaConfiguracionImpresoraPrevisualizar (PestanaDispositivos.this);
	       		
	       		// After any button, the user must click a row again before modifying, copying or
	       		// deleting.
	       		botonModificar.setEnabled(false);
	       		botonCopiar.setEnabled(false);
	       		botonEliminar.setEnabled(false);
	    	}
	    };
	    
	   	botonNuevo.addListener(SWT.Selection,escuchaBotones);
	    botonModificar.addListener(SWT.Selection,escuchaBotones);
	    botonCopiar.addListener(SWT.Selection,escuchaBotones);
	    botonEliminar.addListener(SWT.Selection,escuchaBotones);
	    botonExportar.addListener(SWT.Selection,escuchaBotones);
	    botonImportar.addListener(SWT.Selection,escuchaBotones);
	    botonConfigImpresoraPrevisualizar.addListener(SWT.Selection,escuchaBotones);
	}
	
	private void rellenarDispositivos (Table tablaDispositivos, ArrayList<Dispositivo> dispositivos){
		//Primero se limpia la tabla antes de rellenarla
		tablaDispositivos.removeAll();
		for(Iterator<Dispositivo> it = dispositivos.iterator();it.hasNext();){
			Dispositivo dispositivo = it.next();
			insertarDispositivo(tablaDispositivos,dispositivo);
		}
		tablaDispositivos.update();
	}
	
	private void insertarDispositivo (Table tabla, Dispositivo dispositivo){
		// The order must match the header columns: description, type, output.
		String[] infoDispositivo = new String [3];
		infoDispositivo[0] = dispositivo.getDescripcion();
		infoDispositivo[1] = dispositivo.getTipo();
		infoDispositivo[2] = dispositivo.getSalida();

		TableItem entrada = new TableItem(tabla, SWT.CENTER);
		entrada.setText(infoDispositivo);
	}
	
	private void nuevoDispositivo(){
		// A null device is passed to open the editor without an existing device.
		new VentanaEdicionDispositivo (this, null);
	}
	
	private void modificarDispositivo (String nombreDispositivo){
		LogDatisa.getLoggerAplicacion().info("Entrando a modificación de dispositivo -> " + nombreDispositivo);
		// The device is looked up by its description in the in-memory list.
		Dispositivo dispositivo = obtenerDispositivo (nombreDispositivo);
		LogDatisa.getLoggerAplicacion().info("Dispositivo -> " + dispositivo.toString());
		new VentanaEdicionDispositivo (this, dispositivo);
	}
	
	private void copiarDispositivo (String nombreDispositivo){
		// The clone is renamed by adding a prefix, so "Impresora1" becomes "CopiaDeImpresora1".
		Dispositivo clon = (obtenerDispositivo(nombreDispositivo)).clonar();
		clon.setDescripcion("CopiaDe"+clon.getDescripcion());
		dispositivos.agregarDispositivo(clon);
		// The file is saved and the table refilled before the editor opens, so the copy is already
		// listed and stored.
		TrataXMLDispositivos.grabarDispositivosXML(dispositivos, rutaYNombreFicheroDispositivos);
		actualizarVentana();
		// The editor is opened on the copy by looking up its new description.
		modificarDispositivo(clon.getDescripcion());
	}
	
	private void eliminarDispositivo (String nombreDispositivo){
		Dispositivo dispositivo = obtenerDispositivo (nombreDispositivo);
		MessageBox mensaje = new MessageBox (tabla.getShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
		mensaje.setText("Eliminar");
		String texto = "Va a eliminar el dispositivo '" + dispositivo.getDescripcion() + "' del sistema. ¿Desea continuar?";
		mensaje.setMessage(texto);
		// The device is removed, saved and the table refreshed only on a Yes answer; No or closing
		// the dialog changes nothing.
		int res=mensaje.open();
		if (res==SWT.YES){
			getDispositivos().eliminarDispositivo(dispositivo);
			TrataXMLDispositivos.grabarDispositivosXML(dispositivos, rutaYNombreFicheroDispositivos);
			mensaje = new MessageBox (tabla.getShell(), SWT.ICON_INFORMATION);
			texto = "Se ha eliminado correctamente el dispositivo '" + dispositivo.getDescripcion() + "'";
			mensaje.setMessage(texto);
			mensaje.setText("Dispositivo eliminado");
			mensaje.open();
			actualizarVentana();
		}
	}
	
	private void exportar(){
		// Only the first path returned by the dialog is used, and nothing happens if it is null.
		String nombreFichero = FuncionesGenericas.openFileDialog(tabla.getShell(), SWT.SAVE, null, new String[]{"*.xml"}, null, null)[0];
		if(nombreFichero!=null){
			// The XML file on disk is copied as it stands, so unsaved in-memory changes are not
			// included.
			FuncionesFicheros.copiarFichero(rutaYNombreFicheroDispositivos, nombreFichero);
		}
	}
	
	private void importar(){
		String nombreFichero = FuncionesGenericas.openFileDialog(tabla.getShell(), SWT.OPEN, null, new String[]{"*.xml"}, null, null)[0];
		if(nombreFichero!=null){
			// These are the descriptions already present, gathered before reading the chosen file.
			ArrayList<String> nombresDispositivo = new ArrayList<String>();
			for(int i=0;i<dispositivos.getDispositivos().size();i++)
				nombresDispositivo.add(dispositivos.getDispositivos().get(i).getDescripcion());
			DispositivosXML dispositivosFichero = TrataXMLDispositivos.cargarDispositivosXML(nombreFichero);
			for(int i=0;i<dispositivosFichero.getDispositivos().size();i++){
				// A device is added only if its description is not in the original list. With A
				// and B present and a file holding B and C, only C is added. The list of names is
				// not updated while adding, so two entries with the same new name in the file are
				// both added.
				if(nombresDispositivo.indexOf(dispositivosFichero.getDispositivos().get(i).getDescripcion())==-1)
					dispositivos.getDispositivos().add(dispositivosFichero.getDispositivos().get(i));
			}
			rellenarDispositivos(tabla, dispositivos.getDispositivos());
			// The merged list is saved through grabarXML, not through the helper that copy and
			// delete use.
			grabarDispositivos();
		}
	}
	
	public void grabarDispositivos(){
		dispositivos.grabarXML(rutaYNombreFicheroDispositivos);
	}
	
	public void actualizarVentana(){
		// The table is rebuilt from the in-memory list without rereading the file.
		rellenarDispositivos(tabla,dispositivos.getDispositivos()); 
	}
	
	/**
	 * Linear search using case-sensitive equals on the description. It returns the first match,
	 * and returns null when the name is null or nothing matches.
	 */
	public Dispositivo obtenerDispositivo(String nombre){
		LogDatisa.getLoggerAplicacion().info("Obteniendo informacion del dispositivo...");
		Dispositivo dispositivo = null;
		LogDatisa.getLoggerAplicacion().info("Dispositivo a buscar: " + nombre);
		if(nombre!=null){
			for(Iterator<Dispositivo> it = dispositivos.getDispositivos().iterator();it.hasNext();){
				dispositivo = it.next();
				LogDatisa.getLoggerAplicacion().info("Posible dispositivo: " + dispositivo.toString());
				if(dispositivo.getDescripcion().equals(nombre)){
					LogDatisa.getLoggerAplicacion().info("Dispositivo encontrado");
					return dispositivo;
				}
			}
		}
		LogDatisa.getLoggerAplicacion().info("Dispositivo no encontrado");
		return null;
	}
	
	public void grabarPuertoSerieXML (PuertoSerieBean puertoSerie, String nombreImpresora){
		// The tab's file path is passed so the helper writes the serial-port settings for the
		// named printer into the same file.
		TrataXMLDispositivos.grabarPuertoSerieXML(rutaYNombreFicheroDispositivos, puertoSerie, nombreImpresora);
	}
	
	public void grabarRatioXML (Ratio ratio, String nombreImpresora){
		// Like the serial-port writer, this writes the ratio for the named printer into the tab's
		// file.
		TrataXMLDispositivos.grabarRatioXML(rutaYNombreFicheroDispositivos, ratio, nombreImpresora);
	}
	
	public Shell getVentana(){
		// The table's shell serves as the parent window for dialogs.
		return tabla.getShell();
	}
	
	public VentanaConfiguracion getVentanaConfiguracionPadre(){
		return ventanaConfiguracionPadre;
	}

	public DispositivosXML getDispositivos() {
		return dispositivos;
	}
	
	public Table getTabla(){
		return tabla;
	}
}
