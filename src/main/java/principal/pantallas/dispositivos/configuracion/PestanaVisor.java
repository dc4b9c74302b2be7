/*
 * Builds the display-device tab of a device edit window and prints to that device. The tab has a
 * "General" group for rows, columns, language and end-of-line mode, and a "Secuencias" table
 * holding start and end rows of editable byte cells. The constructor takes the device from the
 * parent window and builds the widgets from its values. validarCampos, foto and
 * actualizarDispositivo read the form back into a DispositivoVisor, reading the table rows through
 * the parent. Text is printed with the table's sequences in front of it, while files are first
 * copied to a temporary file wrapped in start and end strings. A TableCursor with a Text overlay
 * edits the cells, and its focus and key listeners check each value before writing it to a cell.
 */
package principal.pantallas.dispositivos.configuracion;

import constantes.ConstantesDispositivos;

import ralsaDex.FuncionesCadenas;
import ralsaDex.FuncionesGrids;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoVisor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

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

import validadores.ValidadorCadenas;

public class PestanaVisor {

    private Composite contenedor;

    private VentanaEdicionDispositivo padre;

    /**
     * Supplies the initial widget values and is the object whose leerSecuencias builds printed
     * text; actualizarDispositivo and setDispositivo replace it.
     */
    private DispositivoVisor dispositivo;

    // campos de la pestaña General
    private Label etiFilas;

    private Text textoFilas;

    private Label etiColumnas;

    private Text textoColumnas;

    private Text textoIdioma;

    private Combo comboFinLinea;

    // campos de la pestaña Secuencias
    private Table tabla;

    /**
     * The cursor, the overlay text and the editor are created in crearComponentes after the table
     * is packed; completarTablaSecuenicas and the listeners assume all three are non-null.
     */
    private TableCursor cursor = null;

    private Text text = null;

    private ControlEditor editor = null;

    /**
     * Constructor general de la pestana del visor.
     */
    public PestanaVisor(Composite contenedor, VentanaEdicionDispositivo padre) {

	this.contenedor = contenedor;
	this.padre = padre;
	// A device that is already a DispositivoVisor is used as is; any other device is wrapped in a
	// new DispositivoVisor built from it.
	this.dispositivo = padre.getDispositivo() instanceof DispositivoVisor ? (DispositivoVisor) padre
		.getDispositivo() : new DispositivoVisor(
		padre.getDispositivo());
	// Must run after dispositivo is set, because the widgets read their initial values from it.
	crearVentana();
    }

    /**
     * Aspecto inicial de la pestaña del visor
     */
    private void crearVentana() {

	GridLayout formatoRejilla = new GridLayout();
	formatoRejilla.marginWidth = 10;
	formatoRejilla.marginHeight = 10;
	formatoRejilla.horizontalSpacing = 10;
	formatoRejilla.verticalSpacing = 10;
	contenedor.setLayout(formatoRejilla);
	crearComponentes();
    }

    /**
     * Creación de los componentes
     */
    private void crearComponentes() {

	// General
	Group grGeneral = new Group(contenedor, SWT.SHADOW_ETCHED_IN);
	grGeneral.setText("General");
	grGeneral.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

	// Four columns hold two label/field pairs per row: Filas and Idioma on the first row, Columnas
	// and Fin de línea on the second.
	GridLayout layoutGrupo = new GridLayout(4, false);
	layoutGrupo.marginWidth = 10;
	layoutGrupo.marginHeight = 10;
	layoutGrupo.horizontalSpacing = 10;
	layoutGrupo.verticalSpacing = 10;
	grGeneral.setLayout(layoutGrupo);

	// filas
	etiFilas = new Label(grGeneral, SWT.NONE);
	etiFilas.setText("Filas:");
	etiFilas.setLayoutData(new GridData(SWT.END,
		SWT.CENTER, false, false));

	textoFilas = new Text(grGeneral, SWT.SINGLE | SWT.BORDER);
	textoFilas.setText(Integer.toString(dispositivo.getFilas()));
	textoFilas.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

	// idioma
	Label etiIdioma = new Label(grGeneral, SWT.NONE);
	etiIdioma.setText("Idioma:");
	etiIdioma.setLayoutData(new GridData(SWT.END,
		SWT.CENTER, false, false));

	textoIdioma = new Text(grGeneral, SWT.SINGLE | SWT.BORDER);
	textoIdioma.setText(dispositivo.getIdioma());
	textoIdioma.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

	// columnas
	etiColumnas = new Label(grGeneral, SWT.NONE);
	etiColumnas.setText("Columnas:");
	etiColumnas.setLayoutData(new GridData(SWT.END,
		SWT.CENTER, false, false));

	textoColumnas = new Text(grGeneral, SWT.SINGLE | SWT.BORDER);
	textoColumnas.setText(Integer.toString(dispositivo.getColumnas()));
	textoColumnas.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

	// fin de línea
	Label etiFinLinea = new Label(grGeneral, SWT.NONE);
	etiFinLinea.setText("Fin de línea:");
	etiFinLinea.setLayoutData(new GridData(SWT.END,
		SWT.CENTER, false, false));

	comboFinLinea = new Combo(grGeneral, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
	comboFinLinea.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
		true, false));
	comboFinLinea.setToolTipText("Selección de fin de línea");

	// Must follow the combo's creation; it adds the two mode labels and selects the stored one.
	rellenarFinLinea(comboFinLinea);

	// Secuencias
	Group grSecuencias = new Group(contenedor, SWT.SHADOW_ETCHED_IN);
	grSecuencias.setText("Secuencias");
	GridData formatoGrupo2 = new GridData(GridData.FILL_BOTH);
	grSecuencias.setLayoutData(formatoGrupo2);

	GridLayout layoutGrupo2 = new GridLayout();
	layoutGrupo2.marginWidth = 10;
	layoutGrupo2.marginHeight = 10;
	layoutGrupo2.horizontalSpacing = 10;
	layoutGrupo2.verticalSpacing = 10;
	grSecuencias.setLayoutData(formatoGrupo2);
	grSecuencias.setLayout(layoutGrupo2);

	// TABLA PROPIEDADES
	tabla = new Table(grSecuencias, SWT.BORDER);
	tabla.setLinesVisible(true);
	tabla.setHeaderVisible(true);
	tabla.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	// Column 0 holds the row name and columns 1 to 49 are the 49 sequence cells.
	int numColumnas = 50; // columnas a dibujar
	// la primera columna muestra el nombre de la fila
	new TableColumn(tabla, SWT.NONE).setText("");
	for (int i = 1; i < numColumnas; i++) {
	    new TableColumn(tabla, SWT.NONE).setText(Integer.toString(i));
	}

	padre.hacerTablaEditable(tabla);

	// crear item de propiedades
	new TableItem(tabla, SWT.NONE).setText("Inicio");
	new TableItem(tabla, SWT.NONE).setText("Fin");

	// rellena la tabla
	if (padre.modificando) {
	    padre.rellenarFila(tabla, 0, dispositivo.getInicio());
	    padre.rellenarFila(tabla, 1, dispositivo.getFin());
	}

	// The name column fits "Inicio"/"Fin", and each cell gets a fixed 31-pixel width.
	tabla.getColumn(0).pack();
	for (int i = 1; i < numColumnas; i++) {
	    tabla.getColumn(i).setWidth(31);
	}

	tabla.pack();

	// The Text is a child of the cursor, and the ControlEditor keeps it over the cursor's current
	// cell.
	cursor = new TableCursor(tabla, SWT.NONE);
	text = new Text(cursor, SWT.NONE);
	editor = new ControlEditor(cursor);

	// Both listeners load the selected cell's text into the overlay, size it to the cursor at its
	// origin and give it focus.
	tabla.addSelectionListener(new SelectionAdapter() {
	    @Override
	    public void widgetSelected(SelectionEvent e) {
		text.selectAll();
		text.setFocus();
		text.moveAbove(null);
		text.setText(cursor.getRow().getText(cursor.getColumn()));
		text.setSize(cursor.getSize());
		text.setLocation(0, 0);
	    }
	});
	cursor.addSelectionListener(new SelectionAdapter() {
	    @Override
	    public void widgetSelected(SelectionEvent e) {
		text.selectAll();
		text.setFocus();
		text.moveAbove(null);
		text.setText(cursor.getRow().getText(cursor.getColumn()));
		text.setSize(cursor.getSize());
		text.setLocation(0, 0);
	    }
	});

	// Installs the editing listeners; it needs the cursor, text and editor created just above.
	completarTablaSecuenicas();

	Button botonImprimirMascara = new Button(contenedor, SWT.PUSH);
	botonImprimirMascara.setText("Imprimir máscara");
	botonImprimirMascara.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
	botonImprimirMascara.addSelectionListener(new SelectionAdapter() {
	    @Override
	    public void widgetSelected(SelectionEvent evento) {

		imprimirMascara();
	    }
	});
    }

    private void rellenarFinLinea(Combo combo) {

	combo.add("En todas las líneas");
	combo.add("Sólo en la última línea");

	// indexOf returns -1 when the stored value matches neither label, and SWT ignores an
	// out-of-range select, so the combo stays empty and its getText later returns "".
	combo.select(combo.indexOf(dispositivo.getFinLinea()));
    }

    /**
     * Crea un DispositivoVisor a partir del dispositivo dado, con las filas,
     * columnas, fin de línea y secuencias indicadas en el formulario actual
     * 
     * @return el dispositivo actualizado
     */
    public DispositivoVisor actualizarDispositivo(Dispositivo disp) {

	// Starts from disp with zero rows and columns and no end-of-line mode, then fills them from
	// the form. parseInt throws NumberFormatException on non-numeric text, and validarCampos
	// checks both of these fields.
	this.dispositivo = new DispositivoVisor(disp, 0, 0, textoIdioma.getText(), null); // el idioma del formulario también se guarda

	dispositivo.setFilas(Integer.parseInt(textoFilas.getText()));
	dispositivo.setColumnas(Integer.parseInt(textoColumnas.getText()));
	dispositivo.setFinLinea(comboFinLinea.getText());
	dispositivo.setInicio(padre.leerFila(tabla, 0));
	dispositivo.setFin(padre.leerFila(tabla, 1));

	return dispositivo;
    }

    /**
     * Checks rows and then columns, and stops at the first failure. Messages quote the label text,
     * for example "El campo 'Filas:' no debe ser vacío.". Language and the table are not checked.
     */
    public boolean validarCampos() {

	if (!ValidadorCadenas.comprobarNoVacioYNumerico(textoFilas, "El campo '"
		+ etiFilas.getText() + "' no debe ser vacío.", "El campo '" + etiFilas.getText()
		+ "' debe ser numérico.")) {
	    return false;
	}

	if (!ValidadorCadenas.comprobarNoVacioYNumerico(textoColumnas, "El campo '"
		+ etiColumnas.getText() + "' no debe ser vacío.", "El campo '" + etiColumnas.getText()
		+ "' debe ser numérico.")) {
	    return false;
	}

	return true;
    }

    /**
     * Envia a imprimir al visor una copia del texto proporcionado, precedida
     * de las secuencias definidas en la tabla
     * 
     * @param texto
     */
    public void imprimirTexto(DispositivoVisor dispImp, String texto) {

	// The sequences come from the table's current text through the stored dispositivo. dispImp
	// only supplies the target and the row count.
	String documento = dispositivo.leerSecuencias(FuncionesGrids.obtenerTextoTabla(tabla))
		+ texto;
	// The final flag is false here because documento is the text itself; imprimirFichero passes
	// true with a file path.
	padre.imprimir(dispImp, dispImp.getFilas(), documento, false);
    }

    /**
     * Envía una copia del fichero que se encuentra en la ruta pasada por
     * parámetro al dispositivo proporcionado para imprimir.
     * 
     * @param dispImp
     * @param fichero
     */
    public void imprimirFichero(DispositivoVisor dispImp, String fichero) {

	// Returns the path of the wrapped temporary copy, which is what actually gets printed.
	String temporal = procesarFichero(dispImp, fichero);

	padre.imprimir(dispImp, dispImp.getFilas(), temporal, true);
    }

    /**
     * Genera una copia temporal del documento fuente añadiendo las secuencias
     * de inicio y fin según el tipo de fin de línea seleccionado.
     * 
     * @param disp
     * @param ruta
     * @return ruta del fichero temporal generado
     */
    private String procesarFichero(DispositivoVisor disp, String ruta) {

	File fichero = new File(ruta);
	// The temporary name is the source name plus ".tmp" inside java.io.tmpdir, so "mascara.txt"
	// becomes "<tmpdir>/mascara.txt.tmp". The same path is reused on every print.
	String tmp = new File(System.getProperty("java.io.tmpdir"), fichero.getName() + ".tmp").getPath();
	File fTemp = new File(tmp);
	String tipoFin = comboFinLinea.getText();

	try {
	    // createNewFile returns false if the file exists; FileWriter truncates it either way.
	    fTemp.createNewFile();

	    FileWriter escritor = new FileWriter(fTemp);
	    String inicio = disp.getStrInicio();
	    // The start string is written once, before any content.
	    escritor.write(inicio);

	    FileReader fileReader = new FileReader(fichero);
	    BufferedReader lector = new BufferedReader(fileReader);

	    String linea = null;
	    String fin = disp.getStrFin();
	    // Every line is rewritten with CRLF whatever its original ending. With lines "A","B" and
	    // end string F, "En todas las líneas" gives "AF\r\nBF\r\n" and "Sólo en la última línea"
	    // gives "A\r\nB\r\nF".
	    while ((linea = lector.readLine()) != null) {
		escritor.write(linea);
		if (tipoFin.equals("En todas las líneas")) {
		    escritor.write(fin);
		}
		escritor.write("\r\n");
	    }

	    // If the combo text matches neither label (for example ""), no end string is written at
	    // all.
	    if (tipoFin.equals("Sólo en la última línea")) {
		escritor.write(fin);
	    }

	    escritor.close();
	    fileReader.close();
	    lector.close();
	}
	catch (IOException ioe) {
	    LogDatisa.getLoggerAplicacion().error(ioe);
	}

	return tmp;
    }

    /**
     * Crea un fichero txt que se utiliza como máscara y se imprime
     */
    public void imprimirMascara() {

	// Returns without printing if either dimension fails validation.
	if (!validarCampos()) {
	    return;
	}

	int filas = Integer.parseInt(textoFilas.getText());
	int columnas = Integer.parseInt(textoColumnas.getText());

	// Receives the validated dimensions; the file printed next is the one at
	// ConstantesDispositivos.rutaMascara.
	VentanaEdicionDispositivo.crearMascara(filas, columnas, null);

	// Uses the form's current values, not the saved device, so unsaved edits affect the mask
	// print.
	DispositivoVisor dispImp = this.foto();
	imprimirFichero(dispImp, ConstantesDispositivos.rutaMascara);
    }

    public DispositivoVisor foto() {

	// Takes the general data from the parent and the display fields from the form. Unlike
	// actualizarDispositivo, it leaves this.dispositivo unchanged.
	Dispositivo disp = padre.fotoGeneral();

	DispositivoVisor dispVisor = new DispositivoVisor(disp,
		Integer.parseInt(textoFilas.getText()),
		Integer.parseInt(textoColumnas.getText()), textoIdioma.getText(),
		comboFinLinea.getText());
	dispVisor.setInicio(padre.leerFila(tabla, 0));
	dispVisor.setFin(padre.leerFila(tabla, 1));

	return dispVisor;
    }

    /**
     * 
     * @return Devuelve el valor de dispositivo.
     */
    public DispositivoVisor getDispositivo() {

	return this.dispositivo;
    }

    /**
     * Establece el valor de dispositivo.
     * 
     * @param dispositivo
     * El valor de dispositivo a establecer.
     */
    public void setDispositivo(DispositivoVisor dispositivo) {

	// Replacing the device changes which object imprimirTexto uses to read sequences.
	this.dispositivo = dispositivo;
    }

    /**
     * Organiza los eventos para rellenar cómodamente la tabla de secuencias con
     * hexadecimal
     */
    public void completarTablaSecuenicas() {

	cursor.setForeground(new Color(tabla.getDisplay(), 255, 255, 255));
	// Binds the overlay Text to the cursor so it follows the selected cell.
	editor.setEditor(text);

	text.addFocusListener(new FocusAdapter() {
	    @Override
	    public void focusLost(FocusEvent e) {

		// On focus loss the value is written only outside the name column and only if valid;
		// invalid input is dropped and the cell keeps its old text.
		if (cursor.getColumn() != 0 && esSecuenciaValida(text.getText())) {
		    cursor.getRow().setText(cursor.getColumn(), text.getText());
		}
	    }
	});

	text.addKeyListener(new KeyAdapter() {
	    @Override
	    public void keyPressed(KeyEvent event) {

		TableItem tableItem = cursor.getRow();
		Table tabla = tableItem.getParent();
		int filaSeleccionada = tabla.indexOf(tableItem);
		int columnaSeleccionada = cursor.getColumn();
		int siguienteFila = filaSeleccionada + 1;
		int siguienteColumna = columnaSeleccionada + 1;

		// Navigation keys are stopped inside the Text so they move between cells instead.
		if (event.keyCode == SWT.CR || event.keyCode == SWT.ARROW_DOWN
			|| event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_RIGHT
			|| event.keyCode == SWT.ARROW_LEFT || event.keyCode == SWT.KEYPAD_CR) {
		    event.doit = false;
		}

		// In the name column every keystroke is swallowed, so "Inicio" and "Fin" cannot be edited.
		if (cursor.getColumn() == 0) {
		    event.doit = false;
		}

		switch (event.keyCode) {
		case SWT.KEYPAD_CR:
		case SWT.CR:
		    // Enter moves right, and from column 49 wraps to column 1 of the next row; on the last
		    // cell of the last row it does nothing.
		    if (siguienteColumna < tabla.getColumnCount()) {
			seleccionarCelda(filaSeleccionada, siguienteColumna);
		    }
		    else {
			if (siguienteFila < tabla.getItemCount()) {
			    seleccionarCelda(siguienteFila, 1);
			}
		    }
		    break;
		case SWT.ARROW_UP:
		    siguienteFila = filaSeleccionada - 1;
		    if (siguienteFila >= 0) {
			seleccionarCelda(siguienteFila, columnaSeleccionada);
		    }
		    break;
		case SWT.ARROW_DOWN:
		    siguienteFila = filaSeleccionada + 1;
		    if (siguienteFila < tabla.getItemCount()) {
			seleccionarCelda(siguienteFila, columnaSeleccionada);
		    }
		    break;
		case SWT.ARROW_LEFT:
		    siguienteColumna = columnaSeleccionada - 1;
		    // Stops at column 1, so the arrows never land on the name column.
		    if (siguienteColumna > 0) {
			seleccionarCelda(filaSeleccionada, siguienteColumna);
		    }
		    break;
		case SWT.ARROW_RIGHT:
		    siguienteColumna = columnaSeleccionada + 1;
		    if (siguienteColumna < tabla.getColumnCount()) {
			seleccionarCelda(filaSeleccionada, siguienteColumna);
		    }
		    break;
		}
	    }
	});

    }

    /**
     * 
     * Selecciona la celda de la tabla de secuencias indicandole la fila y la
     * columna
     * 
     * @param fila
     * @param columna
     */
    public void seleccionarCelda(int fila, int columna) {

	TableItem tableItem = cursor.getRow();
	Table tabla = tableItem.getParent();

	// Only the upper bounds are checked here; the key handler guards the lower ones before
	// calling.
	if (columna < tabla.getColumnCount() && fila < tabla.getItemCount()) {
	    // Commits the cell being left, if its text is valid, before the cursor moves.
	    if (esSecuenciaValida(text.getText())) {
		cursor.getRow().setText(cursor.getColumn(), text.getText());
	    }

	    cursor.setSelection(fila, columna);
	    // Loads the new cell into the overlay and selects it all, so typing replaces the old
	    // value.
	    text.setText(cursor.getRow().getText(columna));
	    text.setLocation(0, 0);
	    text.setSize(cursor.getSize());
	    text.selectAll();
	    text.setFocus();
	}
    }

    /**
     * Comprueba si la secuencia en mayúsculas, minúsculas, decimal o ascii
     * introducida es correcta
     */
    public boolean esSecuenciaValida(String texto) {

	// Accepts by length. Three characters must parse as decimal below 255, so "027" passes, "255"
	// fails, and "12a" fails to parse and is logged. Two characters must both be hex digits, as in
	// "1B". Any single character passes, and the empty string passes so a cell can be cleared.
	// Longer text fails.
	boolean secuenciaOk = false;

	if (texto.length() == 3) {
	    try {
		if (Integer.parseInt(texto) < 255) {
		    secuenciaOk = true;
		}

	    }
	    catch (Exception e) {
		LogDatisa.getLoggerAplicacion().error(e);
	    }
	}
	else if (texto.length() == 2) {
	    try {
		// Prefixing '0' shifts the indices, so charAt(1) and charAt(2) are the two entered
		// characters.
		secuenciaOk = FuncionesCadenas.esCaracterHexadecimal(('0' + texto).charAt(1))
			&& FuncionesCadenas.esCaracterHexadecimal(('0' + texto).charAt(2));
	    }
	    catch (Exception e) {
		LogDatisa.getLoggerAplicacion().error(e);
	    }
	}
	else if (texto.length() == 1) {
	    secuenciaOk = true;
	}
	else if ("".equals(texto) || texto == null) {
	    secuenciaOk = true;
	}
	return secuenciaOk;
    }

}
