/*
 * Builds the configuration tab for a PCL printer. A General group holds lines and columns per page
 * and a macro file chosen by text or a file browser. An Avanzadas group holds four two-option
 * radio pairs, and a button prints a test mask. Widgets are filled once from the device at
 * construction. actualizarDispositivo copies them back into a new DispositivoPCL that replaces the
 * held one, while foto builds a separate snapshot without touching it. Printing wraps content in
 * the device's start and end sequences, either as a string or through a temporary file, and passes
 * it to the parent window's imprimir.
 */
package principal.pantallas.dispositivos.configuracion;

import constantes.ConstantesDispositivos;

import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoPCL;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import principal.pantallas.dispositivos.VentanaEdicionDispositivo;

import utils.LogDatisa;

import validadores.ValidadorCadenas;

public class PestanaPCL {
	
	private Composite				contenedor;
	private VentanaEdicionDispositivo padre;
	private DispositivoPCL dispositivo;
	
	/**
	 * The labels are kept as fields because validarCampos builds its messages from their text.
	 */
	private Label etiLineasPag;
	private Text	textoLineasPag;
	private Label etiColumnasPag;
	private Text	textoColumnasPag;
	private Text	textoFicheroMacro;
	private Button radioLetraComprimida;
	private Button radioLetraNormal;
	private Button radioEspaciadoUnSexto;
	private Button radioEspaciadoUnOctavo;
	private Button radioImpresion2Caras;
	private Button radioImpresion1Cara;
	private Button radioHojaVertical;
	private Button radioHojaApaisada;
	
	public PestanaPCL(Composite contenedor, VentanaEdicionDispositivo padre){
		this.contenedor = contenedor;
		this.padre = padre;
		// si el dispositivo ya es impresora PCL, lo convierto a sí mismo
		this.dispositivo = padre.getDispositivo() instanceof DispositivoPCL ? (DispositivoPCL)padre.getDispositivo() : new DispositivoPCL(padre.getDispositivo());
		crearVentana();
	}
	private void crearVentana(){
		// establezco el formato a la ventana completa
		GridLayout formatoRejilla = new GridLayout();
		formatoRejilla.marginWidth = 10;
		formatoRejilla.marginHeight = 10;
		formatoRejilla.horizontalSpacing = 10;
		formatoRejilla.verticalSpacing = 10;
		contenedor.setLayout(formatoRejilla);
		crearComponentes();
	}
	private void crearComponentes(){
		
		// Sección de 'General'
		Group grGeneral = new Group(contenedor, SWT.SHADOW_IN);
		grGeneral.setText("General");
		GridData formatoGrupo = new GridData(GridData.FILL_HORIZONTAL);
		grGeneral.setLayoutData(formatoGrupo);
		// The four columns put the lines and columns label/field pairs on one row, then the macro
		// label plus a three-column row on the next.
		GridLayout layoutGrupo = new GridLayout(4, false);
		layoutGrupo.marginWidth = 10;
		layoutGrupo.marginHeight = 10;
		layoutGrupo.horizontalSpacing = 10;
		layoutGrupo.verticalSpacing = 10;
		grGeneral.setLayout(layoutGrupo);

		// Sección de líneas por página
		etiLineasPag = new Label(grGeneral, SWT.NONE);
		etiLineasPag.setText("Líneas por página:");
		etiLineasPag.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, true));
				
		textoLineasPag = new Text(grGeneral, SWT.BORDER | SWT.SINGLE);
		textoLineasPag.setText(Integer.toString(dispositivo.getLineasPagina()));
		textoLineasPag.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		textoLineasPag.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
		
		// Sección de columnas por página
		etiColumnasPag = new Label(grGeneral, SWT.NONE);
		etiColumnasPag.setText("Columnas por página:");
		etiColumnasPag.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, true));
		
		textoColumnasPag = new Text(grGeneral, SWT.BORDER | SWT.SINGLE);
		textoColumnasPag.setText(Integer.toString(dispositivo.getColumnasPagina()));
		textoColumnasPag.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		textoColumnasPag.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
		
		// Sección 'Fichero macro'
		Label etiFicheroMacro = new Label(grGeneral, SWT.NONE);
		etiFicheroMacro.setText("Fichero macro:");
		etiFicheroMacro.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, true));
		
		// composite de la linea campo texto + boton
		Composite linea = new Composite(grGeneral, SWT.NONE);
		// This row fills the three columns left after the macro label; the text field expands and
		// the browse button sits at its end.
		linea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		GridLayout layoutLinea = new GridLayout(2, false);
		layoutLinea.marginWidth = 0;
		layoutLinea.marginHeight = 0;
		linea.setLayout(layoutLinea);
		
		textoFicheroMacro = new Text(linea, SWT.BORDER | SWT.SINGLE);
		textoFicheroMacro.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
		textoFicheroMacro.setText(dispositivo.getFicheroMacro());
		
		Button botonExaminar = new Button(linea, SWT.PUSH);
		botonExaminar.setText("...");
		botonExaminar.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		
		botonExaminar.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent eventoBoton){
				// A null result leaves the current path unchanged.
				String fichero = FuncionesGraficas.abrirExploradorArchivos(contenedor.getShell());
				if (fichero != null){
					textoFicheroMacro.setText(fichero);
				}
			}
		});
		
		// Sección de 'Avanzadas'
		Group grAvanzadas = new Group(contenedor, SWT.SHADOW_IN);
		grAvanzadas.setText("Avanzadas");
		GridData formatoGrupo2 = new GridData(GridData.FILL_BOTH);
		grAvanzadas.setLayoutData(formatoGrupo2);
		GridLayout layoutGrupo2 = new GridLayout(2, true);
		layoutGrupo2.marginWidth = 10;
		layoutGrupo2.marginHeight = 10;
		layoutGrupo2.horizontalSpacing = 10;
		layoutGrupo2.verticalSpacing = 10;
		grAvanzadas.setLayoutData(formatoGrupo2);
		grAvanzadas.setLayout(layoutGrupo2);
		
		GridData layoutDataRadio = new GridData(GridData.FILL_HORIZONTAL);
		GridLayout layoutRadio = new GridLayout();
		layoutGrupo2.marginWidth = 10;
		layoutGrupo2.marginHeight = 10;
		layoutGrupo2.horizontalSpacing = 10;
		layoutGrupo2.verticalSpacing = 10;
		
		// Each radio pair gets its own composite because SWT makes radio buttons that share a
		// parent mutually exclusive; a single parent for all eight would allow only one selection
		// in total.
		Composite contenedorLetra = new Composite(grAvanzadas, SWT.NONE);
		contenedorLetra.setLayoutData(layoutDataRadio);
		contenedorLetra.setLayout(layoutRadio);
		
		// Only the first button of each pair is read back into the device. The second starts as
		// its complement, and selecting it clears the first.
		boolean esComprimida = dispositivo.getLetraComprimida();
		radioLetraComprimida = new Button(contenedorLetra, SWT.RADIO);
		radioLetraComprimida.setText("Letra comprimida");
		radioLetraComprimida.setSelection(esComprimida);
		
		radioLetraNormal = new Button(contenedorLetra, SWT.RADIO);
		radioLetraNormal.setText("Letra normal");
		radioLetraNormal.setSelection(!esComprimida);
		
		Composite contenedorEspaciado = new Composite(grAvanzadas, SWT.NONE);
		contenedorEspaciado.setLayoutData(layoutDataRadio);
		contenedorEspaciado.setLayout(layoutRadio);
		
		boolean esEspaciadoUnSexto = dispositivo.getEspaciadoUnSexto();
		radioEspaciadoUnSexto = new Button(contenedorEspaciado, SWT.RADIO);
		radioEspaciadoUnSexto.setText("Espaciado 1/6\"");
		radioEspaciadoUnSexto.setSelection(esEspaciadoUnSexto);
		
		radioEspaciadoUnOctavo = new Button(contenedorEspaciado, SWT.RADIO);
		radioEspaciadoUnOctavo.setText("Espaciado 1/8\"");
		radioEspaciadoUnOctavo.setSelection(!esEspaciadoUnSexto);
		
		Composite contenedorImprimir = new Composite(grAvanzadas, SWT.NONE);
		contenedorImprimir.setLayoutData(layoutDataRadio);
		contenedorImprimir.setLayout(layoutRadio);
		
		boolean esImpresion2Caras = dispositivo.getImprime2caras();
		radioImpresion2Caras = new Button(contenedorImprimir, SWT.RADIO);
		radioImpresion2Caras.setText("Imprimir por las dos caras");
		radioImpresion2Caras.setSelection(esImpresion2Caras);
		
		radioImpresion1Cara = new Button(contenedorImprimir, SWT.RADIO);
		radioImpresion1Cara.setText("Imprimir a una cara");
		radioImpresion1Cara.setSelection(!esImpresion2Caras);
		
		Composite contenedorHoja = new Composite(grAvanzadas, SWT.NONE);
		contenedorHoja.setLayoutData(layoutDataRadio);
		contenedorHoja.setLayout(layoutRadio);
		
		boolean esHojaVertical = dispositivo.getHojaVertical();
		radioHojaVertical = new Button(contenedorHoja, SWT.RADIO);
		radioHojaVertical.setText("Hoja vertical");
		radioHojaVertical.setSelection(esHojaVertical);
		
		radioHojaApaisada = new Button(contenedorHoja, SWT.RADIO);
		radioHojaApaisada.setText("Hoja apaisada");
		radioHojaApaisada.setSelection(!esHojaVertical);
		
		
		// boton de 'Imprimir máscara'
		Button botonImprimirMascara = new Button(contenedor, SWT.PUSH);
		botonImprimirMascara.setText("Imprimir máscara");
		botonImprimirMascara.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		
		botonImprimirMascara.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent evento){
				imprimirMascara();
			}
		});
	}
	/**
	 * Hides and disables the whole tab together.
	 */
	public void habilitar(boolean habilitada){
		this.contenedor.setVisible(habilitada);
		this.contenedor.setEnabled(habilitada);
	}
	/**
	 * Se actualiza el objeto de la impresora en función de los valores de la ventana de configuración.
	 * 
	 * @param disp dispositivo a rellenar con la información de la ventana.
	 * @return la impresora ya rellena con los datos de la ventana.
	 */
	public DispositivoPCL actualizarDispositivo(Dispositivo disp){
		// Integer.parseInt throws NumberFormatException on empty or non-numeric text, so
		// validarCampos must pass before this is called. Only the first radio of each pair is
		// stored; for example, choosing Hoja apaisada stores hojaVertical as false.
		dispositivo = new DispositivoPCL(disp);
		dispositivo.setLineasPagina(Integer.parseInt(textoLineasPag.getText()));
		dispositivo.setColumnasPagina(Integer.parseInt(textoColumnasPag.getText()));
		dispositivo.setFicheroMacro(textoFicheroMacro.getText());
		dispositivo.setLetraComprimida(radioLetraComprimida.getSelection());
		dispositivo.setEspaciadoUnSexto(radioEspaciadoUnSexto.getSelection());
		dispositivo.setImprime2caras(radioImpresion2Caras.getSelection());
		dispositivo.setHojaVertical(radioHojaVertical.getSelection());
		
		return dispositivo;
	}
	/**
	 * Validar los campos para la impresora PCL.
	 * @return <code>true</code> si los campos son correctos, <code>false</code> si no.
	 */
	public boolean validarCampos(){
		/* líneas por página */
		if (!ValidadorCadenas.comprobarNoVacioYNumerico(textoLineasPag, "El campo '" + etiLineasPag.getText() + "' no debe ser vacío.", "El campo '" + etiLineasPag.getText() + "' debe ser numérico.")){
			return false;
		}
		
		/* columnas por página */
		if (!ValidadorCadenas.comprobarNoVacioYNumerico(textoColumnasPag, "El campo '" + etiColumnasPag.getText() + "' no debe ser vacío.", "El campo '" + etiColumnasPag.getText() + "' debe ser numérico.")){
			return false;
		}
		/* fichero macro */
		return FuncionesFicheros.comprobarExisteFichero(textoFicheroMacro);
	}
	/**
	 * Imprimir el texto.
	 * 
	 * @param dispImp con los parámetros de la impresora.
	 * @param texto el texto que se va a imprimir.
	 */
	public void imprimirTexto(DispositivoPCL dispImp, String texto){
		// The sequences go in exactly as obtenerSecuencias returns them, whereas procesarFichero
		// first passes them through leerSecuencias.
		String documento = "";
		documento += dispImp.obtenerSecuencias();
		documento += texto;
		documento += dispImp.obtenerSecuenciasFin();
		
		// Here the third argument is document content and the last is false; imprimirFichero
		// passes a file path with true.
		padre.imprimir(dispImp, dispImp.getLineasPagina(), documento, false);
	}
	/**
	 * Método para imprimir un documento para una impresora <code>DispositivoPCL</code>.
	 * 
	 * @param dispImp con los datos de la impresora.
	 * @param fichero el que se va a imprimir.
	 */
	public void imprimirFichero(DispositivoPCL dispImp, String fichero){
		// The source is copied between the device's sequences into a temporary file, and that
		// file's path is what gets printed.
		String temporal = procesarFichero(dispImp, fichero);
		padre.imprimir(dispImp, dispImp.getLineasPagina(), temporal, true);
	}
	private String procesarFichero(DispositivoPCL disp, String ruta){
		File fichero = new File(ruta);
		// The temporary file is the source name plus .tmp in java.io.tmpdir; for example, a source
		// named informe.txt gives informe.txt.tmp there. Printing a file with the same name reuses
		// that path.
		String tmp = new File(System.getProperty("java.io.tmpdir"), fichero.getName() + ".tmp").getPath();
		File fTemp = new File(tmp);
		try{
			// createNewFile returns false when the file already exists, but FileWriter truncates
			// it anyway, so any earlier copy is overwritten.
			fTemp.createNewFile();
			FileWriter escritor = new FileWriter(fTemp);
			escritor.write(disp.leerSecuencias(disp.obtenerSecuencias()));
			FileReader fileReader = new FileReader(fichero);
			BufferedReader lector = new BufferedReader(fileReader);
			String linea = null;
			// Every source line is rewritten with a CRLF ending whatever its original terminator,
			// including a last line that had none.
			while((linea = lector.readLine()) != null){
				escritor.write(linea + "\r\n");
			}
			escritor.write(disp.leerSecuencias(disp.obtenerSecuenciasFin()));
			escritor.close();
			fileReader.close();
			lector.close();
		}
		catch(IOException ioe){
			// An I/O failure is only logged; the temporary path is still returned and printed,
			// possibly with partial or no content.
			LogDatisa.getLoggerAplicacion().error(ioe);
		}
		return tmp;
	}
	/**
	 * Método para realizar las acciones necesarias para imprimir una máscara.
	 */
	public void imprimirMascara(){
		// Validation comes first, so both numeric fields have passed their check before parsing
		// below and nothing is printed when a field fails.
		if (!validarCampos()){
			return;
		}
		// se crea la máscara en el directorio correspondiente
		int filas = Integer.parseInt(textoLineasPag.getText());
		int columnas = Integer.parseInt(textoColumnasPag.getText());
		// The mask uses the rows and columns currently on screen, not the stored device values.
		VentanaEdicionDispositivo.crearMascara(filas, columnas, null);
		
		// se crea la impresora para imprimir el fichero con la máscara
		DispositivoPCL dispImp = foto();
		imprimirFichero(dispImp, ConstantesDispositivos.rutaMascara);
	}
	public DispositivoPCL foto(){
		// General fields come from the parent window's own snapshot, and this tab adds its PCL
		// values; parsing has the same precondition as in actualizarDispositivo.
		Dispositivo disp = padre.fotoGeneral();
		
		DispositivoPCL dispPCL = new DispositivoPCL(disp,
								Integer.parseInt(textoLineasPag.getText()),
								Integer.parseInt(textoColumnasPag.getText()),
								textoFicheroMacro.getText(),
								radioLetraComprimida.getSelection(),
								radioEspaciadoUnSexto.getSelection(),
								radioImpresion2Caras.getSelection(),
								radioHojaVertical.getSelection());
		return dispPCL;
	}
	public DispositivoPCL getDispositivo(){
		return dispositivo;
	}
	/**
	 * Replacing the device does not refresh the widgets, which keep the values read at
	 * construction.
	 */
	public void setDispositivo(DispositivoPCL dispositivo){
		this.dispositivo = dispositivo;
	}

}
