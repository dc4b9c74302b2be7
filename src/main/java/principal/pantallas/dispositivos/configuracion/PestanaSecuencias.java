/*
 * Builds and runs an SWT tab that configures a device whose printed output is wrapped in control
 * sequences. The settings are lines and columns per page, a sequences file, and a six-row grid of
 * sequence codes for document, page and line start and end. The constructor reuses the parent's
 * device when it is already a DispositivoSecuencias, otherwise wraps it, then builds the widgets
 * at once. Grid cells are edited through a TableCursor with one Text laid over it by a
 * ControlEditor, and key and focus listeners write validated text back into cells. foto and
 * actualizarDispositivo read the fields and rows back into a DispositivoSecuencias, and
 * imprimirMascara prints a mask file wrapped with those sequences through the parent window.
 */
package principal.pantallas.dispositivos.configuracion;

import constantes.ConstantesDispositivos;

import ralsaDex.FuncionesCadenas;
import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;
import ralsaDex.FuncionesGrids;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoSecuencias;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import principal.pantallas.dispositivos.VentanaEdicionDispositivo;

import utils.LogDatisa;

import validadores.ValidadorCadenas;

public class PestanaSecuencias{
	private Composite contenedor;
	private VentanaEdicionDispositivo padre;
	private DispositivoSecuencias dispositivo;
	private Label etiLineasPag;
	private Text textoLineasPag;
	private Label etiColumnasPag;
	private Text textoColumnasPag;
	private Label etiFicheroSecuencias;
	private Text textoFicheroSecuencias;
	/**
	 * Six rows by fifty columns; column 0 holds the row labels and columns 1 to 49 hold one
	 * sequence code each.
	 */
	private Table tabla;
	/**
	 * cursor, text and editor stay null until crearTabla runs; seleccionarCelda and every grid
	 * listener dereference them.
	 */
	private TableCursor cursor = null;
	private Text text = null;
	private ControlEditor editor = null;
	
	public PestanaSecuencias(Composite contenedor, VentanaEdicionDispositivo padre){
		this.contenedor = contenedor;
		this.padre = padre;
		this.dispositivo = (padre.getDispositivo() instanceof DispositivoSecuencias) ?
			(DispositivoSecuencias)padre.getDispositivo() : 
				new DispositivoSecuencias(padre.getDispositivo());
		// Widgets are created inside the constructor, so contenedor must already exist and have no
		// layout of its own to keep.
		crearVentana();
	}
	
	
	private void crearVentana() {
		// CREAMOS EL FORMATO DE LA VENTANA
		GridLayout formatoRejilla = new GridLayout();

		formatoRejilla.marginWidth = 10; // Margen de 10 píxeles
		formatoRejilla.marginHeight = 10; // Margen de 10 píxeles
		formatoRejilla.horizontalSpacing = 10; // 10 px de espacio horizontal
		formatoRejilla.verticalSpacing = 10; // 10 px de espacio vertical
		contenedor.setLayout(formatoRejilla);
		
		// CREAMOS LOS COMPONENTES
		crearComponentes();
	}
	
	private void crearComponentes() {
		// DATOS GENERALES
		
		// Se crea el grupo
		Group grGeneral = new Group(contenedor, SWT.SHADOW_IN);
		grGeneral.setText("General");
		GridData formatoGrupo = new GridData(GridData.FILL_HORIZONTAL);
		grGeneral.setLayoutData(formatoGrupo);

		// Se le asigna el layout
		GridLayout layoutGrupo = new GridLayout(4, false);
		layoutGrupo.marginWidth = 10;
		layoutGrupo.marginHeight = 10;
		layoutGrupo.horizontalSpacing = 10;
		layoutGrupo.verticalSpacing = 10;
		grGeneral.setLayout(layoutGrupo);

		// Líneas por página
		etiLineasPag = new Label(grGeneral, SWT.NONE);
		etiLineasPag.setText("Líneas por página:");
		etiLineasPag.setLayoutData(new GridData(SWT.END,
				SWT.CENTER, false, false));
		textoLineasPag = new Text(grGeneral, SWT.BORDER|SWT.SINGLE);
		textoLineasPag.setText(Integer.toString(dispositivo.getLineasPagina()));
		textoLineasPag.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		// Columnas por página
		etiColumnasPag = new Label(grGeneral, SWT.NONE);
		etiColumnasPag.setText("Columnas por página:");
		etiColumnasPag.setLayoutData(new GridData(SWT.END,
				SWT.CENTER, false, false));
		textoColumnasPag = new Text(grGeneral, SWT.BORDER|SWT.SINGLE);
		textoColumnasPag.setText(Integer.toString(dispositivo.getColumnasPagina()));
		textoColumnasPag.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, false));
		
		// Fichero de secuencias
		etiFicheroSecuencias = new Label(grGeneral, SWT.NONE);
		etiFicheroSecuencias.setText("Fichero de secuencias:");
		etiFicheroSecuencias.setLayoutData(new GridData(SWT.END,
				SWT.CENTER, false, false));
		// Se crea una nueva línea con el texto y el botón
		
		Composite linea = new Composite(grGeneral, SWT.NONE);
		linea.setLayoutData(new GridData(SWT.FILL,SWT.FILL,
				true,true,3,1));
		GridLayout layoutLinea = new GridLayout(2, false);
		layoutLinea.marginWidth = 0;
		layoutLinea.marginHeight = 0;
		linea.setLayout(layoutLinea);
		
		textoFicheroSecuencias = new Text(linea, SWT.BORDER|SWT.SINGLE);
		textoFicheroSecuencias.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, false));
		textoFicheroSecuencias.setText(dispositivo.getFicheroSecuencias());
		
		Button botonExaminar = new Button(linea, SWT.PUSH);
		botonExaminar.setText("...");
		botonExaminar.setLayoutData(new GridData(SWT.END,
				SWT.CENTER, false, false));
		botonExaminar.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent eventoBoton){
				// A null result means the dialog was cancelled, and the current path is kept.
				String fichero = FuncionesGraficas.abrirExploradorArchivos(contenedor.getShell());
				if (fichero != null){
					textoFicheroSecuencias.setText(fichero);
				}
			}
		});
		
		
		// DATOS AVANZADOS
		
		// Se crea el grupo
		Group grAvanzadas = new Group(contenedor, SWT.SHADOW_IN);
		grAvanzadas.setText("Avanzadas");
		GridData formatoGrupo2 = new GridData(GridData.FILL_BOTH);
		grAvanzadas.setLayoutData(formatoGrupo2);

		// Se le asigna el layout
		GridLayout layoutGrupo2 = new GridLayout();
		layoutGrupo2.marginWidth = 10;
		layoutGrupo2.marginHeight = 10;
		layoutGrupo2.horizontalSpacing = 10;
		layoutGrupo2.verticalSpacing = 10;
		grAvanzadas.setLayoutData(formatoGrupo2);
		grAvanzadas.setLayout(layoutGrupo2);
		// crearTabla also creates the cursor, editor and listeners, so the grid is fully editable
		// when this returns.
		crearTabla(grAvanzadas);
		
		// Botón de imprimir máscara
		Button botonImprimirMascara = new Button(contenedor, SWT.PUSH);
		botonImprimirMascara.setText("Imprimir máscara");
		botonImprimirMascara.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		botonImprimirMascara.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evento) {
				imprimirMascara();
			}
		});
	}
	
	
	/**
	 * Moves the overlaid editor to (fila, columna), first committing the text typed for the cell
	 * being left. Out-of-range targets return without committing anything; negative indices are
	 * not checked here, so callers guard them. Example: on row 0, column 49, Enter asks for column
	 * 50, which equals the column count, so the key handler calls this with row 1, column 1
	 * instead.
	 */
	public void seleccionarCelda(int fila, int columna){
		TableItem tableItem = (TableItem)cursor.getRow();
		Table tabla = ((TableItem)tableItem).getParent();
		
		if (columna>=tabla.getColumnCount() || fila>=tabla.getItemCount()){
			return;
		}
		
		// The commit happens before setSelection, so the value lands in the old cell; invalid text
		// is dropped silently when moving away.
		if (esSecuenciaValida(text.getText())){
			cursor.getRow().setText(this.cursor.getColumn(), text.getText());
		}
		
		cursor.setSelection(fila, columna);
		text.setText(cursor.getRow().getText(columna));
		// text is a child of the cursor, so origin (0,0) plus the cursor's size covers exactly the
		// selected cell.
		text.setLocation(0,0);
		text.setSize(cursor.getSize());
		text.selectAll();
		text.setFocus();
	}
	
	/**
	 * Accepts four shapes: three characters parsing as an integer below 255, two hexadecimal
	 * characters, any single character, or the empty string. Any text of four or more characters
	 * is rejected.
	 */
	public boolean esSecuenciaValida(String texto){
		boolean secuenciaOk = false;
		if (texto.length()==3){
			try{
				// Example: "027" and "200" pass, "255" and "300" fail; "1a2" throws
				// NumberFormatException, which is logged and leaves the result false.
				if(Integer.parseInt(texto)<255){
					secuenciaOk = true;
				}
			}catch(Exception e){
				LogDatisa.getLoggerAplicacion().error(e);
			}
		}else if(texto.length()==2){
			try{
				secuenciaOk = FuncionesCadenas.esCaracterHexadecimal(texto.charAt(0))
					&& FuncionesCadenas.esCaracterHexadecimal(texto.charAt(1));
			}catch(Exception e){
				LogDatisa.getLoggerAplicacion().error(e);
			}
		}else if(texto.length() == 1){
			secuenciaOk = true;
		}else if("".equals(texto) || texto == null ){
			secuenciaOk = true;
		}
		return secuenciaOk;
	}

	
	/**
	 * Must run after crearTabla has created cursor, text and editor; it makes the cursor text
	 * white, attaches text as the editor, and adds the focus and key handlers.
	 */
	public void completarTablaSecuenicas(){
		this.cursor.setForeground(new Color(tabla.getDisplay(),255,255,255));
		this.editor.setEditor(this.text);
		text.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e){
				// Si estamos en la primera columna no se permite la inserccion
				if(cursor.getColumn() == 0){
					return ;
				}
				// Si la secuencia que escribe el usuario no es válida no se inserta
				if(!esSecuenciaValida(text.getText())){
					return;
				}
				// Losing focus commits the text to the cell the cursor is currently on.
				cursor.getRow().setText(cursor.getColumn(), text.getText());
			}
			
		});
		text.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent event){
				TableItem tableItem = (TableItem)cursor.getRow();
				Table tabla = ((TableItem)tableItem).getParent();
				int filaSeleccionada = tabla.indexOf(tableItem);
				int columnaSeleccionada = cursor.getColumn();
				
				int siguienteFila = filaSeleccionada+1;
				int siguienteColumna = columnaSeleccionada+1;
				
				// Si es "SALTO DE LÍNEA" o las flechas, no ingresar el valor en la celda
				if (event.keyCode == SWT.CR || event.keyCode == SWT.ARROW_RIGHT || 
						event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_LEFT ||
						event.keyCode == SWT.ARROW_DOWN || event.keyCode == SWT.KEYPAD_CR){
					// doit=false stops the key from reaching the Text, so Enter and the arrows
					// never change the typed value; navigation is handled in the switch below.
					event.doit = false;
				}
				
				// Si estamos en la primera columna no se permite la inserccion
				if(cursor.getColumn() == 0){
					// In the label column all typing is suppressed, not just navigation keys.
					event.doit=false;
				}

				switch(event.keyCode){
					case SWT.CR:
					case SWT.KEYPAD_CR:
						// Solo se permite desplazarse por las celdas, y no escribir en ellas. Se
						// ha fijado la impresión de valores en las celdas en "event.doit".
						if (siguienteColumna<tabla.getColumnCount()){
							seleccionarCelda(filaSeleccionada, siguienteColumna);
						}else{
							// Aumentamos la fila y seleccionamos la primera columna
							if (siguienteFila<tabla.getItemCount()){
								seleccionarCelda(siguienteFila, 1); 
							}
						}
						break;
						
					case SWT.ARROW_UP:
						// Up from row 0 gives -1, which is ignored.
						siguienteFila = filaSeleccionada-1;
						if (siguienteFila>=0){
							seleccionarCelda(siguienteFila, columnaSeleccionada);
						}
						break;
						
					case SWT.ARROW_DOWN:
						siguienteFila = filaSeleccionada+1;
						if (siguienteFila<tabla.getItemCount()){
							seleccionarCelda(siguienteFila, columnaSeleccionada);
						}
						break;
						
					case SWT.ARROW_LEFT:
						siguienteColumna = columnaSeleccionada-1;
						// Requiring a value above 0 keeps the left arrow from landing on the label
						// column.
						if (siguienteColumna>0){
							seleccionarCelda(filaSeleccionada, siguienteColumna);
						}
						break;
						
					case SWT.ARROW_RIGHT:
						siguienteColumna = columnaSeleccionada+1;
						if (siguienteColumna<tabla.getColumnCount()){
							seleccionarCelda(filaSeleccionada, siguienteColumna);
						}
						break;
				}
			}
		});
	}
	
	// Utilizaremos un cursor para realizar esta acción
	public void crearTabla(Composite parent){
		
		// One label column plus 49 sequence columns.
		final int numColumnas = 50; // Número de secuencias máximas permitidas
		
		// Creamos la propia tabla
		this.tabla = new Table(parent, 
				SWT.SINGLE | SWT.FULL_SELECTION);
		tabla.setLinesVisible(true);
		tabla.setHeaderVisible(true);
		tabla.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Primera columna con el tipo de preferencia
		TableColumn tableColumn = new TableColumn(tabla, SWT.CENTER);
		tableColumn.setText("");
		for (int i=1; i<numColumnas; ++i) {
			new TableColumn(tabla, SWT.CENTER).setText(Integer.toString(i));
		}
		
		
		// Creamos las filas con los nombres correspondientes
		new TableItem(tabla, SWT.NONE).setText("Ini. Documento");
		new TableItem(tabla, SWT.NONE).setText("Ini. Página");
		new TableItem(tabla, SWT.NONE).setText("Ini. Línea");
		new TableItem(tabla, SWT.NONE).setText("Fin Línea");
		new TableItem(tabla, SWT.NONE).setText("Fin Página");
		new TableItem(tabla, SWT.NONE).setText("Fin Documento");
	
		// Si se está modificando
		
		if (padre.modificando){
			
			// Rellenar los datos de las secuencias
			padre.rellenarFila(tabla, 0, dispositivo.getInicioDocumento());
			padre.rellenarFila(tabla, 1, dispositivo.getInicioPagina());
			padre.rellenarFila(tabla, 2, dispositivo.getInicioLinea());
			padre.rellenarFila(tabla, 3, dispositivo.getFinLinea());
			padre.rellenarFila(tabla, 4, dispositivo.getFinPagina());
			padre.rellenarFila(tabla, 5, dispositivo.getFinDocumento());
		}
		
		
		// The label column is packed to fit its text, while the sequence columns get a fixed
		// 30-pixel width.
		tabla.getColumn(0).pack();
		for (int i=1; i<numColumnas; i++){
			tabla.getColumn(i).setWidth(30);
		}
		
		tabla.pack();
		
		// Creamos el cursor
		this.cursor = new TableCursor(tabla, SWT.NONE);
		// Creamos el texto de la celda seleccionada
		this.text = new Text(this.cursor, SWT.NONE);
		// Creamos el editor por encima del TableCursor
		this.editor = new ControlEditor(this.cursor);
		
		// Se define la acción ante un cambio de cursor en la tabla
		tabla.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				text.selectAll();
				text.setFocus();
				text.moveAbove(null);
				text.setText(cursor.getRow().getText(cursor.getColumn()));
				text.setSize(cursor.getSize());
				text.setLocation(0,0);
			}
		});

		// Same handling as the table listener, for selections made through the cursor itself.
		cursor.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				text.selectAll();
				text.setFocus();
				text.moveAbove(null);
				text.setText(cursor.getRow().getText(cursor.getColumn()));
				text.setSize(cursor.getSize());
				text.setLocation(0,0);
			}
		});
		
		completarTablaSecuenicas();
	}
	
	
	/**
	 * Replaces the held device with a fresh one built from disp. parseInt throws
	 * NumberFormatException on non-numeric input, so validarCampos should pass first.
	 */
	public DispositivoSecuencias actualizarDispositivo(Dispositivo disp){
		dispositivo = new DispositivoSecuencias(disp);
		dispositivo.setLineasPagina(Integer.parseInt(textoLineasPag.getText()));
		dispositivo.setColumnasPagina(Integer.parseInt(textoColumnasPag.getText()));
		dispositivo.setFicheroSecuencias(textoFicheroSecuencias.getText());

		// Incluimos las secuencias en la impresión
		dispositivo.setInicioDocumento(padre.leerFila(tabla, 0));
		dispositivo.setInicioPagina(padre.leerFila(tabla, 1));
		dispositivo.setInicioLinea(padre.leerFila(tabla, 2));
		dispositivo.setFinLinea(padre.leerFila(tabla, 3));
		dispositivo.setFinPagina(padre.leerFila(tabla, 4));
		dispositivo.setFinDocumento(padre.leerFila(tabla, 5));
		return dispositivo;
	}
	
	/**
	 * Checks run in order and stop at the first failure; messages reuse the label text, and the
	 * sequences file must exist.
	 */
	public boolean validarCampos(){
		// Validar líneas página
		boolean valido = ValidadorCadenas.comprobarNoVacioYNumerico(textoLineasPag, 
				"El campo '"+ etiLineasPag.getText() +"' no debe ser vacío.",
				"El campo '"+ etiLineasPag.getText() +"' debe ser numérico.");
		if( ! valido){
			return false;
		}
		
		// Validar columnas página
		valido = ValidadorCadenas.comprobarNoVacioYNumerico(textoColumnasPag, 
				"El campo '"+ etiColumnasPag.getText() +"' no debe ser vacío.",
				"El campo '"+ etiColumnasPag.getText() +"' debe ser numérico.");
		if( ! valido){
			return false;
		}
		
		// Validar fichero de secuencias
		valido = FuncionesFicheros.comprobarExisteFichero(textoFicheroSecuencias);
		if( ! valido){
			return false;
		}
		
		return true;
	}
	
	/**
	 * Builds the document as the sequences file content, then the grid's sequences rendered
	 * through the held dispositivo (not dispImp), then texto. The document goes to the parent with
	 * dispImp's lines per page and a false flag, whereas imprimirFichero passes true.
	 */
	public void imprimirTexto(DispositivoSecuencias dispImp, String texto){
		// Imprimir fichero de secuencias
		String ficheroSecuencias = textoFicheroSecuencias.getText();
		String secuencias = FuncionesFicheros.leerFichero(ficheroSecuencias);
		
		// Incluimos las secuencias que están en la tabla
		secuencias+=dispositivo.leerSecuencias(FuncionesGrids.obtenerTextoTabla(tabla));
		
		String documento = secuencias + texto;
		padre.imprimir(dispImp, dispImp.getLineasPagina(), documento, false);
	}
	
	public void imprimirFichero(DispositivoSecuencias dispImp, String fichero){
    	String temporal = procesarFichero(dispImp, fichero);
    	
    	// A page length of 0 becomes 5, matching procesarFichero, so both the page count and the
    	// wrapping use the same length.
    	int iLineasPag = dispImp.getLineasPagina();
    	if (iLineasPag == 0){
    		iLineasPag = 5;
    	}
    	
    	padre.imprimir(dispImp, iLineasPag, temporal, true);
	}
	
	/**
	 * Prepara el fichero añadiendo las secuencias
	 * @param disp
	 * @param ruta
	 * @return la ruta del fichero preparado
	 */
    private String procesarFichero(DispositivoSecuencias disp, String ruta){
        File fichero = new File(ruta);
        File fTemp = new File(System.getProperty("java.io.tmpdir"), fichero.getName() + ".tmp");
        String tmp = fTemp.getPath();
        try{
        	fTemp.createNewFile();
            FileWriter escritor = new FileWriter(fTemp);
            
            // Incluimos el fichero de secuencias
            String ficheroSecuencias = textoFicheroSecuencias.getText();
            // An empty path skips the sequences file; otherwise its whole content precedes the
            // document.
            if(ficheroSecuencias.length()!=0){
            	escritor.write(FuncionesFicheros.leerFichero(ficheroSecuencias));
            }
            
            // Fichero para leer línea a línea
            FileReader fileReader = new FileReader(fichero);
            BufferedReader lector = new BufferedReader(fileReader);
            String linea = null;
            
            int numLinea=1;
            
            int iLineasPag = disp.getLineasPagina();
        	if (iLineasPag == 0){
        		iLineasPag = 5;
        	}
            
            while ((linea = lector.readLine()) != null){
            	// Inicio de documento
            	if (numLinea==1){
            		escritor.write(disp.getStrInicioDocumento());
            	}
            	
            	// Inicio de página
            	if (numLinea%iLineasPag==1){
            		escritor.write(disp.getStrInicioPagina());
            	}
            	
            	// Lineas de la página
            	String lineaCompleta = disp.getStrInicioLinea() + linea + disp.getStrFinLinea() + "\r\n";
            	escritor.write(lineaCompleta);
            	
            	// Fin de página
            	if (numLinea%iLineasPag==0){
            		escritor.write(disp.getStrFinPagina());
            	}
            	
            	numLinea++;
            }
            
            // Fin de página
            if ((numLinea-1)%iLineasPag!=0){
        		escritor.write(disp.getStrFinPagina());
            }
            
            // Fin de documento
        	escritor.write(disp.getStrFinDocumento());
            
            // Reached only when nothing above threw.
            escritor.close();
            fileReader.close();
            lector.close();
        }
        catch (Exception ioe)
        {
        	LogDatisa.getLoggerAplicacion().error("No se puede procesar el fichero de secuencias");
        	LogDatisa.getLoggerAplicacion().error(ioe);
        }
        return tmp;
    }

    
    public void imprimirMascara(){
		if( ! validarCampos()){
			return;
		}
		
		// Both fields were checked as numeric by validarCampos above.
		int filas = Integer.parseInt(textoLineasPag.getText());
		int columnas = Integer.parseInt(textoColumnasPag.getText());
		// Zero rows becomes 5, matching the page length used when wrapping the mask; columns are
		// passed unchanged.
		VentanaEdicionDispositivo.crearMascara( filas==0?5:filas, columnas, null);
		// The snapshot comes from the current widgets, so unsaved edits are what gets printed.
		DispositivoSecuencias dispImp = foto();
		imprimirFichero(dispImp, ConstantesDispositivos.rutaMascara);
    }


	/**
	 * Builds a device from the parent's general snapshot and this tab's current fields and grid
	 * rows, without replacing the held dispositivo as actualizarDispositivo does.
	 */
	public DispositivoSecuencias foto() {
		Dispositivo disp = padre.fotoGeneral();
		
		DispositivoSecuencias dispSec = new DispositivoSecuencias(disp, 
				Integer.parseInt(textoLineasPag.getText()),
				Integer.parseInt(textoColumnasPag.getText()),
				textoFicheroSecuencias.getText());
		
		dispSec.setInicioDocumento(padre.leerFila(tabla, 0));
		dispSec.setInicioPagina(padre.leerFila(tabla, 1));
		dispSec.setInicioLinea(padre.leerFila(tabla, 2));
		dispSec.setFinLinea(padre.leerFila(tabla, 3));
		dispSec.setFinPagina(padre.leerFila(tabla, 4));
		dispSec.setFinDocumento(padre.leerFila(tabla, 5));
		
		
		return dispSec;
	}


	public DispositivoSecuencias getDispositivo() {
		return dispositivo;
	}


	public void setDispositivo(DispositivoSecuencias dispositivo) {
		this.dispositivo = dispositivo;
	}
}
