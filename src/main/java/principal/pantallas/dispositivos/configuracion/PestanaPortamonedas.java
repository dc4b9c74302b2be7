/*
 * Builds an SWT tab for editing a cash-drawer device, with a model combo, a drawer-number combo, a
 * one-row table of opening-sequence items and a folder-path group used only by the ICG CASHDROS2
 * model. The constructor loads model-to-sequence pairs from secuenciasCajon.properties and appends
 * an "Otro" entry whose sequence comes from the device when its model is Otro; then it builds the
 * widgets. Choosing a model switches between the sequence table and the folder group, and for any
 * model other than CASHDROS2 it rewrites the table row from the stored sequence. Cells can be
 * edited only while "Otro" is selected, through a Text laid over a TableCursor.
 * actualizarDispositivo and foto read the combos and the row back into a DispositivoPortamonedas.
 */
package principal.pantallas.dispositivos.configuracion;

import ralsaDex.FuncionesCadenas;
import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;
import ralsaDex.FuncionesGrids;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoPortamonedas;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import principal.pantallas.dispositivos.VentanaEdicionDispositivo;

import utils.LogDatisa;

public class PestanaPortamonedas
{
	/**
	 * Compared against model names after underscores are replaced with spaces, which is how the
	 * combo shows them.
	 */
	public static final String ICG_CASHDROS2="ICG CASHDROS2";
	private Composite contenedor;
	private VentanaEdicionDispositivo padre;
	private DispositivoPortamonedas dispositivo;
	private Combo comboModelo;
	private Combo comboNumeroCajon;
	private Table tablaSecuencias;
	/**
	 * Holds the model-to-sequence pairs read from secuenciasCajon.properties.
	 */
	private Properties secuenciasCajon=new Properties();
	/**
	 * Parallel to secuencias: the model at index i owns the comma-separated sequence at index i,
	 * and "Otro" is always the last entry.
	 */
	private ArrayList<String> modelos;
	private ArrayList<String> secuencias;
	/**
	 * cursor, text and editor are created in crearComponentes and must exist before
	 * completarTablaSecuenicas attaches its listeners.
	 */
	private TableCursor cursor=null;
	private Text text=null;
	private ControlEditor editor=null;
	/**
	 * Set by the constructor for CASHDROS2 devices, by the Buscar button and by the setter, and
	 * copied into the device by actualizarDispositivo.
	 */
	private String rutaCashDrop="";
	private Button botonBuscar;
	private Label etiRutaCashDrops;
	private Button botonImprimirMascara;



    /**
     * Changes only the field; the path text box already on screen is not refreshed.
     */
    public void setRutaCashDrop(String rutaCashDrop) {
 		this.rutaCashDrop = rutaCashDrop;
 	}


	public PestanaPortamonedas(Composite contenedor, VentanaEdicionDispositivo padre)
	{

        this.contenedor=contenedor;
        this.padre=padre;        
        // A generic device is wrapped in a new DispositivoPortamonedas, so later getters such as
        // getModelo work on either kind.
        this.dispositivo=(padre.getDispositivo() instanceof DispositivoPortamonedas) ? (DispositivoPortamonedas)padre.getDispositivo() : new DispositivoPortamonedas(padre.getDispositivo());
       
        // Must run first, because the "Otro" handling below writes into the secuencias list that
        // this call creates.
        rellenarCodigosSecuencias();
        
        // For a custom model, the device's own sequence is joined with commas into the "Otro"
        // slot, for example ["1B","70","00"] becomes "1B,70,00", so rellenarSecuencia can restore
        // it later.
        if(dispositivo.getModelo().equals("Otro"))
        {
        	String strSecuencia="";
        	ArrayList<String> sec= dispositivo.getSecuencias();  
        	for(int i=0;i<sec.size();i++)
        	{
        		strSecuencia+=sec.get(i);
        		 if(i != sec.size()-1) // entonces no es el último
        			strSecuencia+=","; 
        		 
        	}
        	secuencias.set(modelos.indexOf("Otro"), strSecuencia);    
        }
        
        // The folder path is taken from the device only when its model is CASHDROS2; otherwise it
        // keeps the empty default.
        if(dispositivo.getModelo().equals(PestanaPortamonedas.ICG_CASHDROS2))
        {
        	this.rutaCashDrop=dispositivo.getRutaCashDrop();
        }
        
        crearVentana();
        
	}

	
	/**
	 * Copies every property key into modelos and its value into secuencias, then appends "Otro"
	 * with an empty sequence as the custom choice.
	 */
	private void rellenarCodigosSecuencias()
	{
		try
		{
			secuenciasCajon.load(FuncionesFicheros.getInputStreamFromFile("secuenciasCajon.properties"));
		}
		catch(IOException ioe){return;}		
		
		modelos=new ArrayList<String>();
		secuencias=new ArrayList<String>();
		
		// Properties is a Hashtable, so the keys come out in hash order rather than file order,
		// and the combo lists them in that order.
		Enumeration<Object> e=secuenciasCajon.keys();				
		
		while(e.hasMoreElements())
		{
			String clave=(String)e.nextElement();			
			modelos.add(clave);			
			String valor=secuenciasCajon.getProperty(clave);
			
			secuencias.add(valor);
		}
		modelos.add("Otro");
		secuencias.add("");
	}
	
	private void crearVentana()
	{
		
	    GridLayout formatoRejilla=new GridLayout();
		formatoRejilla.marginWidth=10;
		formatoRejilla.marginHeight=10;
		formatoRejilla.horizontalSpacing=10;
		formatoRejilla.verticalSpacing=10;
		contenedor.setLayout(formatoRejilla);		
		
	    crearComponentes();
	}
	
	
	private void crearComponentes()
	{
		

		Label etiModelo,etiNumeroCajon;
		
		
		
	    /* Generación del grupo que contendrá la información general */
        Group grGeneral=new Group(contenedor,SWT.SHADOW_IN);
        grGeneral.setText("General");
	    GridData formatoGrupo=new GridData(GridData.FILL_HORIZONTAL);	 	    
	    grGeneral.setLayoutData(formatoGrupo);
	    
	    // Two equal columns: labels align right in the first column and combos align left in the
	    // second.
	    GridLayout layoutGrupo = new GridLayout(2, true);
	    layoutGrupo.marginWidth=10;
	    layoutGrupo.marginHeight=10;
	    layoutGrupo.horizontalSpacing=10;
	    layoutGrupo.verticalSpacing=10;
	    grGeneral.setLayout(layoutGrupo);
	      
	    etiModelo=new Label(grGeneral,SWT.NONE);
	    etiModelo.setText("Modelo:");
	    etiModelo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));        
		      
	    comboModelo=new Combo(grGeneral,SWT.BORDER|SWT.READ_ONLY|SWT.DROP_DOWN);    
	    comboModelo.setToolTipText("Selección del modelo del cajón portamonedas");
	    comboModelo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
	    
	    etiNumeroCajon=new Label(grGeneral,SWT.NONE);
	    etiNumeroCajon.setText("Número de Cajón:");
	    etiNumeroCajon.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
	      
	    comboNumeroCajon=new Combo(grGeneral,SWT.BORDER|SWT.READ_ONLY|SWT.DROP_DOWN);
	    comboNumeroCajon.setToolTipText("Selección del número de cajón portamonedas.");
	    comboNumeroCajon.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
	    
	    // Only drawers 1 and 2 are offered; a stored number outside these falls back to the first
	    // entry further down.
	    comboNumeroCajon.add("1");
	    comboNumeroCajon.add("2");
	    
	    /* Generación del grupo que contendrá las secuencias de apertura */
	    final Group grSecuencias=new Group(contenedor,SWT.SHADOW_IN);
	    grSecuencias.setText("Secuencias");
	    GridData formatoGrupo2=new GridData(GridData.FILL_BOTH);
	    grSecuencias.setLayoutData(formatoGrupo2);
	    GridLayout layoutGrupo2 = new GridLayout();
	    layoutGrupo2.marginWidth=10;
	    layoutGrupo2.marginHeight=10;
	    layoutGrupo2.horizontalSpacing=10;
	    layoutGrupo2.verticalSpacing=10;
	    
	    grSecuencias.setLayoutData(formatoGrupo2);
	    grSecuencias.setLayout(layoutGrupo2);	    
	    
	    tablaSecuencias=new Table(grSecuencias,SWT.BORDER);
	    tablaSecuencias.setLinesVisible(true);
	    tablaSecuencias.setHeaderVisible(true);
	    tablaSecuencias.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    
	    
	    /* Grupo con la carpeta de datos del ICG CASHDRO 2 */
	    final Group grRutaDatosICGCashDropos2=new Group(contenedor,SWT.SHADOW_IN);
	    grRutaDatosICGCashDropos2.setText("Configuración ICG CASHDRO 2");
	    GridData formatoGrupo3=new GridData(GridData.FILL_BOTH);
	    grRutaDatosICGCashDropos2.setLayoutData(formatoGrupo3);
	    // Three columns hold the label, the path box and the Buscar button on one row.
	    GridLayout layoutGrupo3 = new GridLayout(3,false);
	    layoutGrupo3.marginWidth=10;
	    layoutGrupo3.marginHeight=10;
	    layoutGrupo3.horizontalSpacing=10;
	    layoutGrupo3.verticalSpacing=10;
	    
	    grRutaDatosICGCashDropos2.setLayoutData(formatoGrupo3);
	    grRutaDatosICGCashDropos2.setLayout(layoutGrupo3);
	    
	    // The stored model may contain underscores, so they are replaced with spaces before it is
	    // compared with ICG_CASHDROS2.
	    grRutaDatosICGCashDropos2.setEnabled(this.verificaSiEsCashDrop(dispositivo.getModelo().replaceAll("_", " ")));               
	   
	    
	    etiRutaCashDrops=new Label(grRutaDatosICGCashDropos2,SWT.NONE);
		etiRutaCashDrops.setText("Carpeta CASHDRO 2:");
		etiRutaCashDrops.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		etiRutaCashDrops.setEnabled(this.verificaSiEsCashDrop(dispositivo.getModelo().replaceAll("_", " ")));               
		
		final Text rutaCashDropText=new Text(grRutaDatosICGCashDropos2,SWT.BORDER|SWT.SINGLE);
		rutaCashDropText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		rutaCashDropText.setEnabled(this.verificaSiEsCashDrop(dispositivo.getModelo().replaceAll("_", " ")));
		
		rutaCashDropText.setText(this.rutaCashDrop);
		
		
		botonBuscar=new Button(grRutaDatosICGCashDropos2,SWT.PUSH);
		botonBuscar.setText("Buscar");
		botonBuscar.setEnabled(this.verificaSiEsCashDrop(dispositivo.getModelo().replaceAll("_", " ")));
		botonBuscar.addSelectionListener(new SelectionAdapter()
		{			
			public void widgetSelected(SelectionEvent eventoBoton)
			{
				
				// Returns null when the dialog is cancelled, which leaves the current path
				// untouched. Only this button updates rutaCashDrop; text typed directly into the
				// box is not read back.
				String fichero=FuncionesGraficas.abrirExploradorDeDirectorios(contenedor.getShell());
				if(fichero!=null)
				{					
					rutaCashDropText.setText(fichero);					
					rutaCashDrop=fichero;				
				}
									
			}
		});	  
	    
	    // Configuración de la tabla de secuencias
	    final int numColumnas=50;
	    // Column 0 holds the row label "Apertura" and columns 1 to 49 hold one sequence item each,
	    // so a row can hold at most 49 items.
	    new TableColumn(tablaSecuencias,SWT.NONE).setText("");
	    for(int i=1;i<numColumnas;i++)
	    	new TableColumn(tablaSecuencias,SWT.NONE).setText(Integer.toString(i)); 
	    
	    new TableItem(tablaSecuencias,SWT.NONE).setText("Apertura");
	    
	    // When an existing device is being edited, padre fills row 0 from the device's stored
	    // sequences before the model combo is populated.
	    if(padre.modificando)
	    	padre.rellenarFila(tablaSecuencias, 0, dispositivo.getSecuencias());
	    
	    tablaSecuencias.getColumn(0).pack();
	    for(int i=1;i<numColumnas;i++)
	    	tablaSecuencias.getColumn(i).setWidth(31);
	    
	    // Fills the combo and selects the device's model, which may replace the row with that
	    // model's stored sequence.
	    rellenarModelo(comboModelo);
	    
	    tablaSecuencias.pack();
	    
	    
	    // indexOf returns -1 when the stored number is not "1" or "2", and that case selects
	    // drawer 1.
	    int indice=comboNumeroCajon.indexOf(dispositivo.getNumeroCajon());
	    if(indice==-1) indice=0;
	    comboNumeroCajon.select(indice);
	    	    	
	    
	    
	    // The Text is a child of the cursor, and the ControlEditor keeps it sized over the
	    // cursor's current cell.
	    cursor = new TableCursor(tablaSecuencias, SWT.NONE);
	    text=new Text(cursor, SWT.NONE);
	    editor=new ControlEditor(cursor);
	    
		tablaSecuencias.setEnabled(!this.verificaSiEsCashDrop(dispositivo.getModelo().replaceAll("_", " ")));
		
		
		// The table and cursor listeners do the same thing: when "Otro" is selected, they load the
		// selected cell's text into the overlaid editor and focus it.
		tablaSecuencias.addSelectionListener(
				 new SelectionAdapter(){
							public void widgetSelected(SelectionEvent e) {
						if( esEntradaEditable() )
						{
							text.selectAll();
							text.setFocus();
							text.moveAbove(null);  
							text.setText(cursor.getRow().getText(cursor.getColumn()));
							text.setSize(cursor.getSize());
							text.setLocation(0,0);
						}
					}
					 }			  	
			  );
		
		
		cursor.addSelectionListener(
		 new SelectionAdapter(){
					public void widgetSelected(SelectionEvent e) {
				    	if( esEntradaEditable() )
				    	{
				    		text.selectAll();
					    	text.setFocus();
					    	text.moveAbove(null);  
					    	text.setText(cursor.getRow().getText(cursor.getColumn()));
					    	text.setSize(cursor.getSize());
					    	text.setLocation(0,0);
				    	}
				    }
				 }			  	
		  );
		
		// Has to come after cursor, text and editor are created above, because it attaches
		// listeners to them.
		completarTablaSecuenicas();
		
	    // botonImprimirMascara is assigned further down; this listener only runs on a user
	    // selection, which happens after crearComponentes has returned.
	    comboModelo.addSelectionListener(new SelectionAdapter()
	    {
			public void widgetSelected(SelectionEvent evento) {
		    	   int indice=comboModelo.getSelectionIndex();
		    	   
		    	   String modeloCajon=comboModelo.getItem(indice);
		    	   
		    	   if(modeloCajon.equals(ICG_CASHDROS2))
		    	   {
		    		   grSecuencias.setEnabled(false);
		    		   tablaSecuencias.setEnabled(false);
		    		   rutaCashDropText.setEnabled(true);
		    		   botonBuscar.setEnabled(true);
		    		   etiRutaCashDrops.setEnabled(true);
		    		   grRutaDatosICGCashDropos2.setEnabled(true);
		    		   botonImprimirMascara.setEnabled(false);
		    		   
		    	   }
		    	   else
		    	   {
		    		   grRutaDatosICGCashDropos2.setEnabled(false);
			    	   etiRutaCashDrops.setEnabled(false);
			    	   rutaCashDropText.setEnabled(false);			    	   
			    	   botonBuscar.setEnabled(false);		    	   
	    			   grSecuencias.setEnabled(true);
	    			   tablaSecuencias.setEnabled(true);
	    			   botonImprimirMascara.setEnabled(true);
			    	   // Combo indices match the modelos and secuencias indices, because
			    	   // rellenarModelo adds the items in list order.
			    	   rellenarSecuencia(indice);
		    	   }
		    	   
		    	   	    	   
		       }
	    });  
	    
	    
		
	    /* Botón de imprimir máscara */
		botonImprimirMascara=new Button(contenedor,SWT.PUSH);
	    botonImprimirMascara.setText("Imprimir máscara");
	    botonImprimirMascara.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
	    botonImprimirMascara.addSelectionListener(new SelectionAdapter()
	    {
			public void widgetSelected(SelectionEvent evento) {
		       imprimirMascara();
		    }
		});	  
	    
	    // Printing the mask is disabled for CASHDROS2, which uses the folder group instead of the
	    // sequence table.
	    botonImprimirMascara.setEnabled(!this.verificaSiEsCashDrop(dispositivo.getModelo().replaceAll("_", " ")));
	   
	 
	}
	
	/**
     * Devuelve verdadero si el modelo indicado es el ICG CASHDROS2
     * @param modelo
     * @return
     */
    private boolean verificaSiEsCashDrop(String modelo) {
    	
    	
    	// An exact match on the spaced name; callers replace underscores before calling.
    	boolean esCashDrops=false;       	    		
		esCashDrops=(modelo.equals(PestanaPortamonedas.ICG_CASHDROS2));    		
    		              
    	return esCashDrops;    	
    	
  	}


	/**
	 * Adds each model with underscores shown as spaces, then selects the device's model. An
	 * unknown model gives index -1, which rellenarSecuencia ignores.
	 */
	private void rellenarModelo(Combo combo)
	{
		Iterator<String> it=modelos.iterator();
		while(it.hasNext())
		{
			String modelo=it.next();
			combo.add(modelo.replaceAll("_", " "));			
		}
		
		int indice=combo.indexOf(dispositivo.getModelo().replaceAll("_", " "));
		combo.select(indice);
		rellenarSecuencia(indice);
				
	}
	
	
	/**
	 * Replaces row 0 with the label followed by the model's comma-split sequence, for example
	 * "1B,70,00" gives ["Apertura","1B","70","00"].
	 */
	private void rellenarSecuencia(int indice)
	{
		if(indice==-1) return;
		
		String strSecuencia=secuencias.get(indice);
		// An empty sequence becomes a single space, so split yields one blank item and the row is
		// still rebuilt. This clears any leftover cells from the previous model.
		if(strSecuencia.length()==0) strSecuencia=" ";
		
		if(strSecuencia.length()!=0)
		{
	    	TableItem fila=tablaSecuencias.getItem(0);
	    	String[] secuencia=strSecuencia.split(",");
	    	String[] texto=new String[secuencia.length+1];	    	
	    	// Keeps the column-0 label from the existing row before removeAll discards that row.
	    	texto[0]=fila.getText();
	    	
	    	for(int i=0;i<secuencia.length;i++)
	    		texto[i+1]=secuencia[i];
	    		    	
	    	
	    	
	    	tablaSecuencias.removeAll();

	    	new TableItem(tablaSecuencias,SWT.NONE).setText(texto);	    
	    	
		}
	}
	
	/* Actualiza todos los campos del dispositivo y los devuelve actualizados en un
	 * objeto de la clase dispositivo */
	public DispositivoPortamonedas actualizarDispositivo(Dispositivo disp)
	{
		// Builds a fresh device from disp rather than editing the old one, taking the model from
		// the combo text in its spaced form.
		dispositivo = new DispositivoPortamonedas(disp);
		dispositivo.setModelo(comboModelo.getText());
		dispositivo.setNumeroCajon(comboNumeroCajon.getText());
		dispositivo.setSecuencias(padre.leerFila(tablaSecuencias, 0));
		
		// The path is written whatever model is selected, so non-CASHDROS2 devices carry the last
		// value too.
		dispositivo.setRutaCashDrop(this.rutaCashDrop);
		
		return dispositivo;
	}
	
	/* Comprueba si los campos son correctos */
	public boolean validarCampos()
	{
		// Always true, so the guard in imprimirMascara never stops printing.
		return true;
	}
	
	public void  imprimirTexto(DispositivoPortamonedas dispImp)
	{
		// The sequence is read from the table grid before the drawer-open command is sent.
		dispImp.setSecuencias(FuncionesGrids.obtenerTextoTabla(tablaSecuencias));
		dispImp.abreCajon();	
	}
	
	public void imprimirFichero(DispositivoPortamonedas dispImp, String fichero)
	{
		// Prints the temporary copy that procesarFichero returns, not the original file.
		String temporal=procesarFichero(dispImp, fichero);
		padre.imprimir(dispImp, 64, temporal, true);
	}
	
	private String procesarFichero(DispositivoPortamonedas disp, String ruta) 
	{
		File fichero=new File(ruta);
		
		// The temp path is the system temp folder plus the source file name plus ".tmp", for
		// example report.txt becomes report.txt.tmp.
		String tmp=new File(System.getProperty("java.io.tmpdir"), fichero.getName()+".tmp").getPath();

		File fTemp=new File(tmp);
		
		try{			
			
			fTemp.createNewFile();
			
			// FileWriter truncates any earlier temp file of the same name, and the device's
			// sequence is written ahead of the copied lines.
			FileWriter escritor=new FileWriter(fTemp);
			
			escritor.write(disp.getStrSecuencias());
			
			FileReader fileReader=new FileReader(fichero);
			BufferedReader lector = new BufferedReader(fileReader);
			
			String linea =null;
			// Each line is rewritten with a CRLF ending, whatever line ending the source file
			// used.
			while ((linea = lector.readLine()) != null)
				escritor.write(linea+"\r\n");
			
			escritor.close();
			fileReader.close();			
			lector.close();
			
			
			
		}
		catch(IOException ioe){
		
			// A failure is only logged, and the temp path is still returned to the caller.
			LogDatisa.getLoggerAplicacion().error(ioe);
		}
		return tmp;
	}


	public void imprimirMascara()
	{
		if(!validarCampos()) return;
		// foto builds a separate snapshot, so test printing leaves the dispositivo field
		// unchanged.
		DispositivoPortamonedas dispImp=foto();
		imprimirTexto(dispImp);
	}
	/* Foto de los dispositivos */
	public DispositivoPortamonedas foto()
	{	
		Dispositivo disp=padre.fotoGeneral();
		
		DispositivoPortamonedas dispPortamonedas=new DispositivoPortamonedas(disp,comboModelo.getText(),comboNumeroCajon.getText());
		dispPortamonedas.setSecuencias(padre.leerFila(tablaSecuencias, 0));
		return dispPortamonedas;
	}
	public DispositivoPortamonedas getDispositivo() {
		return dispositivo;
	}
	public void setDispositivo(DispositivoPortamonedas dispositivo) {
		this.dispositivo = dispositivo;
	}
	
	public void completarTablaSecuenicas()
	{
		// The cursor's text is drawn in white.
		cursor.setForeground( new Color(tablaSecuencias.getDisplay(),255,255,255));
		editor.setEditor(text);
		text.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e) {		

				// When focus leaves the editor, the value is stored only for "Otro", outside the
				// label column and when it passes esSecuenciaValida; otherwise the cell keeps its
				// old text.
				if(esEntradaEditable() && cursor.getColumn()!=0 && esSecuenciaValida(text.getText()))
					cursor.getRow().setText(cursor.getColumn(),text.getText());
		  }
		});
		text.addKeyListener(
				
				new KeyAdapter(){
					public void keyPressed(KeyEvent event) {
					   if(esEntradaEditable())
					   {	   
						TableItem tableItem=cursor.getRow();
						Table tabla=tableItem.getParent();
						int filaSeleccionada= tabla.indexOf(tableItem);
						int columnaSeleccionada= cursor.getColumn();
						int siguienteFila=filaSeleccionada+1;
						int siguienteColumna=columnaSeleccionada+1;
					   // Enter and the arrow keys are consumed here, so the Text does not move its
					   // caret and the switch below moves between cells instead.
					   if(
					    (event.keyCode == SWT.CR) ||
					    event.keyCode==SWT.ARROW_UP ||
					    event.keyCode==SWT.ARROW_DOWN ||
					    event.keyCode==SWT.ARROW_LEFT ||
					    event.keyCode==SWT.ARROW_RIGHT ||
					    event.keyCode==SWT.KEYPAD_CR){	    
					      event.doit = false;
					    }
					   // Typing is blocked while the cursor is on the label column.
					   if(cursor.getColumn()==0)
						   event.doit= false;
					   
					  
					     
					  
					   switch(event.keyCode)
					   {
					   case SWT.CR:
					   case SWT.KEYPAD_CR:
						   
					     
					      // Enter moves right one cell, or to column 1 of the next row after the
					      // last column. In the last cell of the last row it stays put, and since
					      // the table has a single row, it stops at column 49.
					      if(siguienteColumna<tabla.getColumnCount())
					      {
					    	  seleccionarCelda(filaSeleccionada,siguienteColumna);
					      }
					      else if (siguienteFila<tabla.getItemCount())
					      {
					    	  seleccionarCelda(siguienteFila,1);
					      }
					    	  break;
					   
					   case SWT.ARROW_UP:

						   siguienteFila=filaSeleccionada-1;
						   if(siguienteFila>=0)
							   seleccionarCelda(siguienteFila,columnaSeleccionada);
						   break;
					   
					   case SWT.ARROW_DOWN:
						   
						   siguienteFila=filaSeleccionada+1;
						   if(siguienteFila<tabla.getItemCount())
							   seleccionarCelda(siguienteFila,columnaSeleccionada);
						   break;
						   
					   case SWT.ARROW_LEFT:
						   
						   siguienteColumna=columnaSeleccionada-1;
						   // The test is greater than 0, so moving left never lands on the label
						   // column.
						   if(siguienteColumna>0)
							   seleccionarCelda(filaSeleccionada, siguienteColumna);
						   					   
						   break;
					   case SWT.ARROW_RIGHT:
						   siguienteColumna=columnaSeleccionada+1;
						   if(siguienteColumna<tabla.getColumnCount())
							   seleccionarCelda(filaSeleccionada, siguienteColumna);
						   break;				   
					   }
					 }
				}
				}); 
	
	}
	/**
	 * Before moving, the current text is stored in the current cell if it is valid; then the
	 * editor is reloaded with the target cell's text.
	 */
	public void seleccionarCelda(int fila,int columna)
	{
		
		TableItem tableItem=cursor.getRow();
		Table tabla=tableItem.getParent();
		
		// Only upper bounds are checked; callers keep the indices non-negative.
		if(columna<tabla.getColumnCount() && fila<tabla.getItemCount()){
			if(esSecuenciaValida(text.getText()))
				cursor.getRow().setText(cursor.getColumn(),text.getText());
			cursor.setSelection(fila,columna);
			text.setText(cursor.getRow().getText(columna));
			text.setLocation(0,0);
			text.setSize(cursor.getSize());			
			text.selectAll();
			text.setFocus();	    			    		  
		}
		
		
	}
	/**
	 * A value is accepted when it is empty, any single character, two hex digits such as "1B", or
	 * three characters that parse as a decimal below 255, such as "027". "255", "1G" or any value
	 * of four or more characters is rejected.
	 */
	public boolean esSecuenciaValida(String texto)
	{
		boolean secuenciaOk=false;
		if(texto.length()==3)
		{
			try{
				
				if(Integer.parseInt(texto)<255){
				
					secuenciaOk=true;
				}
			}catch(Exception e){
				LogDatisa.getLoggerAplicacion().error(e);
			}
			
		}
		else if(texto.length()==2)
		{			
			try{
				 secuenciaOk=FuncionesCadenas.esCaracterHexadecimal(texto.charAt(0)) &&
					 		 FuncionesCadenas.esCaracterHexadecimal(texto.charAt(1));				
			}catch(Exception e){
				LogDatisa.getLoggerAplicacion().error(e);
			}
		}
		else if(texto.length()==1)
		{
			secuenciaOk=true;
		}
		else if (texto.isEmpty())
		{
			secuenciaOk=true;
		}
		
		
		return secuenciaOk;
	}
	/**
	 * Editing is allowed only while the selected combo item is "Otro"; with no selection the index
	 * is -1 and this returns false.
	 */
	public boolean esEntradaEditable()
	{
		boolean editable=false;
		if(comboModelo.getSelectionIndex()!=-1 &&
				comboModelo.getItem(comboModelo.getSelectionIndex()).equals("Otro"))
			editable=true;
		return editable;
	}
}
