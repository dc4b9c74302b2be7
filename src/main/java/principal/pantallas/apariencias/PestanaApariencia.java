/*
 * Builds an SWT settings tab that shows, imports, exports and resets the colour scheme held in an
 * appearances XML file. The constructor loads the appearance data and a map from component key to
 * an "R-G-B" string, then builds a table with one row per entry: a label, a sample cell painted in
 * that colour and a "Color..." button. Two fixed maps translate between underscored XML keys and
 * the spaced labels shown in the table. grabarXML reads the colours back from the table, pushes
 * them into RegistroColores and writes everything to the file. The static aplicarColor does the
 * same push straight from a file, with no instance or widgets.
 */
package principal.pantallas.apariencias;

import es.altenor.widgets.funciones.FuncionesGenericas;

import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import principal.pantallas.VentanaConfiguracion;

import talreVex.RegistroColores;

import variables.VariablesGlobales;

public class PestanaApariencia {
	
	/**
	 * Created in crearComponentes, so actualizarListaColores and the getters need the constructor
	 * to have finished.
	 */
	private Table tabla=null;
	private String ficheroXML=null;
	private AparienciasXML apariencias=null;
	private Button botonFuentes=null;
	private Button botonReset=null;
	private Button botonFalso=null;
	private Button botonExportar=null;
	private Button botonOtros=null;
	
	/**
	 * Resized to the row count each time the table is rebuilt; element i goes to row i's colour
	 * button adapter.
	 */
	private Color[] colors=null;
	/**
	 * XML key to colour text, e.g. "Campos_editables" to "255-255-255". Import and reset replace
	 * the whole map; actualizarListaColores refills it from the table.
	 */
	private HashMap<String,String> hmColor = new HashMap<String,String>();
	/**
	 * XML key to the label shown in column 0; every key in hmColor needs an entry here or the
	 * table row gets a null label.
	 */
	private HashMap<String,String> hmTextoTabla = new HashMap<String,String>();	
	/**
	 * Inverse of hmTextoTabla, used to turn a column 0 label back into its XML key.
	 */
	private HashMap<String,String> hmTextoXML = new HashMap<String,String>();
	
	/**
	 * Font size of the active appearance when the tab opened; reset compares against it to decide
	 * VariablesGlobales.cambioFuente.
	 */
	private int tamanoFuenteInicial=0;
	
	private VentanaConfiguracion ventanaConfiguracionPadre;
	
	/**
	 * Both label maps and hmColor must be filled before crearVentana, because building the table
	 * looks up every hmColor key in hmTextoTabla.
	 */
	public PestanaApariencia (Composite contenedor,String ficheroXML, VentanaConfiguracion padre) {
		ventanaConfiguracionPadre=padre;
		initHmTextoTabla();
		initHmTextoXML();
		this.ficheroXML = ficheroXML;
		apariencias= TrataXMLApariencias.cargarAparienciasXML(ficheroXML,false);
		apariencias.setficheroXML(ficheroXML);
		hmColor = TrataXMLApariencias.cargarConfiguracionEstetica(ficheroXML);
		tamanoFuenteInicial = apariencias.getApariencias().get(apariencias.getAparienciaActiva()).getFuenteTamanho();
		crearVentana(contenedor);
		contenedor.pack(); 	
	}

	
	public void initHmTextoTabla () {
		hmTextoTabla.put("Campos_editables","Campos editables");
		hmTextoTabla.put("Campos_no_editables","Campos no editables");
		hmTextoTabla.put("Barra_de_progreso","Barra de progreso");
		hmTextoTabla.put("Filas_resaltadas","Filas resaltadas");
		hmTextoTabla.put("Filas_no_resaltadas","Filas no resaltadas");
		hmTextoTabla.put("Campo_con_foco","Campo con foco");
		hmTextoTabla.put("Campo_protegido","Campo protegido");
		hmTextoTabla.put("Texto_protegido","Texto protegido");
		hmTextoTabla.put("Linea_menu_remarcada","Linea menu remarcada");		
	}
	
	public void initHmTextoXML() {
		hmTextoXML.put("Campos editables","Campos_editables");
		hmTextoXML.put("Campos no editables","Campos_no_editables");
		hmTextoXML.put("Barra de progreso","Barra_de_progreso");
		hmTextoXML.put("Filas resaltadas","Filas_resaltadas");
		hmTextoXML.put("Filas no resaltadas","Filas_no_resaltadas");
		hmTextoXML.put("Campo con foco","Campo_con_foco");
		hmTextoXML.put("Campo protegido","Campo_protegido");
		hmTextoXML.put("Texto protegido","Texto_protegido");
		hmTextoXML.put("Linea menu remarcada","Linea_menu_remarcada");		
	}
	
	/**
	 * Rebuilds hmColor from the table, so only a colour stored as the background of column 1 gets
	 * saved. Example: a row labelled "Campo con foco" with background 0,128,255 becomes
	 * "Campo_con_foco" -> "0-128-255".
	 */
	public void actualizarListaColores () {
		hmColor.clear();
		int numItem=tabla.getItemCount();
		TableItem tableItem=null;
		Color color=null;
		String nombre=null;
		String valor=null;
		for (int i=0;i<numItem;i++) {
			nombre="";
			valor="";
			tableItem= tabla.getItem(i);
			nombre=hmTextoXML.get(tableItem.getText(0));
			color = tableItem.getBackground(1);
			valor=valor+color.getRed()+"-"+color.getGreen()+"-"+color.getBlue();
			hmColor.put(nombre,valor);
		}		
	}
	
	private void crearVentana(Composite contenedor) {
		
		// Twenty grid columns: the table takes 19 columns by 7 rows, so the buttons stack down the
		// remaining column, one per row.
		GridLayout formatoRejilla = new GridLayout(20, false);
		formatoRejilla.marginWidth 		= 10;
		formatoRejilla.marginHeight 	= 10;
		formatoRejilla.horizontalSpacing= 10;
		formatoRejilla.verticalSpacing 	= 10;
		
		contenedor.setLayout(formatoRejilla);
		
		crearComponentes(contenedor);
		
	}

	private void crearComponentes(Composite contenedor) {
		tabla = new Table(contenedor, SWT.BORDER | SWT.FULL_SELECTION);
		GridData layoutTabla = new GridData(GridData.FILL_BOTH);
		layoutTabla.horizontalSpan = 19;
		layoutTabla.verticalSpan = 7;
		tabla.setLayoutData(layoutTabla);
		tabla.setHeaderVisible(true);
		tabla.setLinesVisible (true);

		TableColumn tableColumn = new TableColumn(tabla, SWT.LEFT);
		tableColumn.setText("Componente");
			
		tableColumn = new TableColumn(tabla, SWT.LEFT);
		tableColumn.setText("Muestra");	

		tableColumn = new TableColumn(tabla, SWT.LEFT);
		tableColumn.setText("Cambiar");	
	
		final TableColumn[] columnas = tabla.getColumns ();
		for (int i = 0; i < columnas.length; i++) {
			columnas [i].setWidth (150);
			columnas[i].setResizable(true);
		}

		// Reparte el ancho disponible de la tabla entre las tres columnas en cada repintado
		tabla.addListener (SWT.Paint,  new Listener () {
			public void handleEvent (Event evento) {
				int ancho = tabla.getBounds ().width - 2 * tabla.getBorderWidth () - tabla.getVerticalBar ().getSize ().x;
				for (int i = 0; i < tabla.getColumnCount (); i++) {
					tabla.getColumn (i).setWidth (ancho/3);
				}
			}
		});
			
		botonFuentes = new Button(contenedor, SWT.PUSH);
		botonFuentes.setText("Fuentes");	
		botonFuentes.pack();
		GridData gridDataFuente = new GridData(GridData.FILL_HORIZONTAL);
		gridDataFuente.horizontalSpan = 1;	
		botonFuentes.setLayoutData(gridDataFuente);
		
		botonOtros = new Button(contenedor, SWT.PUSH);
		botonOtros.setText("Otros");	
		botonOtros.pack();
		GridData gridDataOtros = new GridData(GridData.FILL_HORIZONTAL);
		gridDataFuente.horizontalSpan = 1;	
		botonOtros.setLayoutData(gridDataOtros);
	    	
		botonReset = new Button(contenedor, SWT.PUSH);
		botonReset.setText("Reset");
		botonReset.pack();
		GridData gridDataReset = new GridData(GridData.FILL_HORIZONTAL);
		gridDataReset.horizontalSpan = 1;	
		botonReset.setLayoutData(gridDataReset);

		// This invisible button has no exclude flag in its layout data, so it still occupies a
		// grid cell and leaves a blank slot between Reset and Exportar.
		botonFalso = new Button(contenedor, SWT.PUSH);	
		botonFalso.setVisible(false);
		
		
		botonExportar = new Button(contenedor, SWT.PUSH);
		botonExportar.setText("Exportar");
		botonExportar.pack();
		GridData gridDataExportar = new GridData(GridData.FILL_HORIZONTAL);
		gridDataExportar.horizontalSpan = 1;	
		botonExportar.setLayoutData(gridDataExportar);	
		
		
		Button botonImportar = new Button(contenedor, SWT.PUSH);
		botonImportar.setText("Importar");
		botonImportar.pack();
		GridData gridDataImportar = new GridData(GridData.FILL_HORIZONTAL);
		gridDataImportar.horizontalSpan = 1;	
		botonImportar.setLayoutData(gridDataImportar);
		
		botonFuentes.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e){
				// Opens the font window with this tab as owner and the first entry of the
				// appearance list.
				new VentanaFuente(PestanaApariencia.this,apariencias.getApariencias().get(0));
				
			}
						 
			});	
		
		
		botonOtros.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e){
				new VentanaOtros(PestanaApariencia.this,apariencias.getApariencias().get(0));
				
			}
						 
			});	
		
		// Fills the table from the hmColor loaded in the constructor.
		actualizarTablaFromListaColor();
		
		
		botonExportar.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e){
				// Takes the first path returned by the save dialog; null means the dialog was
				// cancelled and nothing is copied.
				String nombreFichero= FuncionesGenericas.openFileDialog(tabla.getShell(),SWT.SAVE,null,new String[]{"*.xml"},null,null)[0];
				if (nombreFichero!=null) {FuncionesFicheros.copiarFichero(ficheroXML,nombreFichero);}					
			}
						 
		});
		
		botonImportar.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e){
				String nombreFichero= FuncionesGenericas.openFileDialog(tabla.getShell(),SWT.OPEN,null,new String[]{"*.xml"},null,null)[0];
				if (nombreFichero!=null) {
					// Reads the chosen file but keeps ficheroXML as the save target. The table is
					// rebuilt from the imported colours, and the imported file is then copied over
					// the working file.
					apariencias=TrataXMLApariencias.cargarAparienciasXML(nombreFichero,false);
					apariencias.setficheroXML(ficheroXML);
					hmColor = TrataXMLApariencias.cargarConfiguracionEstetica(nombreFichero);
					actualizarTablaFromListaColor();	
					FuncionesFicheros.copiarFichero(nombreFichero,ficheroXML);
				}   
				
			}
						 
		});

		botonReset.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e){
				// Loads the defaults (the true flag differs from the other loads), keeps the
				// working file as the save target, rebuilds the table and restores the desktop
				// image.
				apariencias=TrataXMLApariencias.cargarAparienciasXML("aparienciasDefecto.xml",true);
				apariencias.setficheroXML(ficheroXML);
				hmColor = TrataXMLApariencias.cargarConfiguracionEsteticaPorDefecto("aparienciasDefecto.xml");
				actualizarTablaFromListaColor();
				FuncionesGraficas.restauraImagenEscritorio();
				// Flags a font change when the default active appearance's size differs from the
				// size at open, e.g. 10 at open and 12 by default gives true; equal sizes clear
				// the flag.
				int tamanoNuevo = apariencias.getApariencias().get(apariencias.getAparienciaActiva()).getFuenteTamanho();
				if (tamanoFuenteInicial!=tamanoNuevo) {
					VariablesGlobales.cambioFuente=true;
				} else {
					VariablesGlobales.cambioFuente=false;
				}
			}
						 
			});	
		
	
	}
	/**
	 * Rows follow HashMap iteration order, not a fixed order. Each value must split on "-" into
	 * three integers; unlike aplicarColores there is no length check, so a malformed value throws
	 * here.
	 */
	private void actualizarTablaFromListaColor () {
	
		tabla.removeAll();
		Iterator<Map.Entry<String, String>> it = hmColor.entrySet().iterator();
		Map.Entry<String,String> item=null;
		TableItem tableItem=null;
		Color color=null;
		while (it.hasNext()) {
			item=it.next();
			tableItem= new TableItem(tabla,SWT.NONE);
			tableItem.setText(0,hmTextoTabla.get(item.getKey()));
			String[] strRGB=item.getValue().split("-");
			int red = Integer.parseInt(strRGB[0]);
			int green = Integer.parseInt(strRGB[1]);
			int blue = Integer.parseInt(strRGB[2]);
			// Display.getCurrent() is only non-null on the UI thread, so this must run from it.
			color= new Color(Display.getCurrent(),red,green,blue);
			tableItem.setBackground(1,color);
		}
		
		int numLineas = tabla.getItemCount();

		colors = new Color[numLineas];

		final TableEditor[] colorEditors = new TableEditor[numLineas];
		final Button[] colorButtons = new Button[numLineas];
		Image image=null;
		for (int i = 0; i < numLineas; i++) {
			tableItem = tabla.getItem(i);			
			// A 1x25 image in column 0 raises the row height so the Color... buttons fit.
			image=new Image(null, 1, 25);
			tableItem.setImage(image);	
			// Each TableEditor keeps a button over column 2 of its row and stretches it to the
			// cell width.
			colorEditors[i] = new TableEditor(tabla);

			colorButtons[i] = new Button(tabla, SWT.PUSH);
			colorButtons[i].setText("Color...");
			colorButtons[i].computeSize(SWT.DEFAULT, tabla.getItemHeight());
			colorEditors[i].grabHorizontal = true;
			colorEditors[i].minimumHeight = colorButtons[i].getSize().y;
			colorEditors[i].minimumWidth = colorButtons[i].getSize().x;
			colorEditors[i].setEditor(colorButtons[i], tableItem, 2);
			// The adapter gets the current hmColor instance; import and reset swap in a new map
			// but also rebuild the table, so the new buttons get the new map.
			colorButtons[i].addSelectionListener(new ColorSelectionAdapter(colors[i],tableItem,hmColor));
			// Raises the button to the top of the sibling order so it is drawn over the table.
			colorButtons[i].moveAbove(null);
			colorButtons[i].setVisible(true);
		}
		
	
	}
	
	/**
	 * Order matters: appearance data is written first, then hmColor is rebuilt from the table,
	 * applied to RegistroColores and saved to the file from getFicheroXML. That is the working
	 * file, because construction, import and reset all set it.
	 */
	public void grabarXML () {
		
		TrataXMLApariencias.grabarAparienciasXML(apariencias,ficheroXML);
		actualizarListaColores();
		aplicarColores();
		TrataXMLApariencias.grabarConfiguracionEstetica(apariencias, hmColor, apariencias.getFicheroXML());
	}
	
	public Shell getVentana() {
		return tabla.getShell();
	}
	
	public VentanaConfiguracion getVentanaConfiguracionPadre() {
		return ventanaConfiguracionPadre;
	}
	
	public Table getTabla() {
		return tabla;
	}
	
	
	/**
	 * Static version of aplicarColores that reads the colours from the given file. Entries that
	 * don't split into exactly three parts are skipped, and keys outside the nine known ones
	 * change nothing.
	 */
	public static void aplicarColor(String ficheroXML) {
		
		HashMap<String,String> hmColor = TrataXMLApariencias.cargarConfiguracionEstetica(ficheroXML);
		Iterator<Map.Entry<String, String>> it = hmColor.entrySet().iterator();
		Map.Entry<String,String> item=null;
		while (it.hasNext()) {
			item=it.next();
			String[] strRGB=item.getValue().split("-");
			RGB rgb=null;
			if (strRGB.length==3) {
				int red = Integer.parseInt(strRGB[0]);
				int green = Integer.parseInt(strRGB[1]);
				int blue = Integer.parseInt(strRGB[2]);
				rgb= new RGB(red,green,blue);
			}
			if (rgb!=null) {
				if (item.getKey().equals("Campos_editables")) {
					RegistroColores.setColor("fondoCajaTextoEnabled",rgb);
				} else if (item.getKey().equals("Campos_no_editables")) {
					RegistroColores.setColor("fondoCajaTextoDisabled",rgb);
				} else if (item.getKey().equals("Filas_resaltadas")) {
					RegistroColores.setColor("fondoGridFilaResaltada",rgb);
				} else if (item.getKey().equals("Filas_no_resaltadas")) {
					RegistroColores.setColor("fondoGridFilaNoResaltada",rgb);
				} else if (item.getKey().equals("Barra_de_progreso")) {
					RegistroColores.setColor("colorBarraProgreso",rgb);
				} else if (item.getKey().equals("Campo_con_foco")) {
					RegistroColores.setColor("fondoCajaTextoFoco",rgb);
				} else if (item.getKey().equals("Campo_protegido")) {
					RegistroColores.setColor("fondoCajaTextoProtegido",rgb);
				} else if (item.getKey().equals("Texto_protegido")) {
					RegistroColores.setColor("colorTextoProtegido",rgb);
				} else if (item.getKey().equals("Linea_menu_remarcada")) {
					RegistroColores.setColor("colorLineaMenuResaltada",rgb);
				} 
			}
		}		
	}
	
	/**
	 * Maps each of the nine XML keys to its RegistroColores name and sets the colour. Entries with
	 * other than three parts are skipped, so they keep their previous colour.
	 */
	private void aplicarColores () {
		Iterator<Map.Entry<String, String>> it = hmColor.entrySet().iterator();
		Map.Entry<String,String> item=null;
		while (it.hasNext()) {
			item=it.next();
			String[] strRGB=item.getValue().split("-");
			RGB rgb=null;
			if (strRGB.length==3) {
				int red = Integer.parseInt(strRGB[0]);
				int green = Integer.parseInt(strRGB[1]);
				int blue = Integer.parseInt(strRGB[2]);
				rgb= new RGB(red,green,blue);
			}
			if (rgb!=null) {
				if (item.getKey().equals("Campos_editables")) {
					RegistroColores.setColor("fondoCajaTextoEnabled",rgb);
				} else if (item.getKey().equals("Campos_no_editables")) {
					RegistroColores.setColor("fondoCajaTextoDisabled",rgb);
				} else if (item.getKey().equals("Filas_resaltadas")) {
					RegistroColores.setColor("fondoGridFilaResaltada",rgb);
				} else if (item.getKey().equals("Filas_no_resaltadas")) {
					RegistroColores.setColor("fondoGridFilaNoResaltada",rgb);
				} else if (item.getKey().equals("Barra_de_progreso")) {
					RegistroColores.setColor("colorBarraProgreso",rgb);
				} else if (item.getKey().equals("Campo_con_foco")) {
					RegistroColores.setColor("fondoCajaTextoFoco",rgb);
				} else if (item.getKey().equals("Campo_protegido")) {
					RegistroColores.setColor("fondoCajaTextoProtegido",rgb);
				} else if (item.getKey().equals("Texto_protegido")) {
					RegistroColores.setColor("colorTextoProtegido",rgb);
				} else if (item.getKey().equals("Linea_menu_remarcada")) {
					RegistroColores.setColor("colorLineaMenuResaltada",rgb);
				}
			}
		}		
	}
			
	
}
