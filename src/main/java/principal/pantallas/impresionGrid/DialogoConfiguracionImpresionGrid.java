/*
 * Modal SWT dialog for editing the print settings of a grid: paper format, orientation, four
 * margins in millimetres, and a font and colour for the header and for the rows. The constructor
 * builds the widgets and then fills them from the user properties file under the application home
 * path, falling back to fixed defaults. Each "..." button rereads that file to preselect its font
 * dialog, and a confirmed choice is kept as a Font and Color in fields. validarVentana merges
 * every setting back into the same file and then calls cerrarVentana, which disposes those fonts
 * and colours and closes the shell.
 */
package principal.pantallas.impresionGrid;

import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import constantes.ConstantesFicherosAplicacion;

import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import listeners.ListenerFocusListener;
import listeners.ListenersTemporizadorCliente;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;

import principal.Aplicacion;

import talreVex.RegistroColores;

import utils.LogDatisa;

/**
 * 
 * Ventana para establecer la configuración de la impresión de un grid.
 * <p/>
 * El usuario establecerá la orientación, papel, márgenes, y la fuente a utilizar.
 *
 */
public class DialogoConfiguracionImpresionGrid extends ShellVentanaIndependiente {
	
	/**
	 * Read-only combo; its visible text is stored verbatim as grid_papel, and establecerValores
	 * selects an entry by exact text match against the entries added in crearComponentes.
	 */
	private Combo formatos;
	
	/**
	 * Radio pair; only vertical's selection is checked when saving, so any state where vertical is
	 * not selected is saved as "horizontal".
	 */
	private Button horizontal;
	private Button vertical;
	
	/**
	 * Margin spinners with a minimum of 0 and step 1; no maximum is set here, so SWT's default
	 * upper limit applies, and each value is saved as a plain integer string.
	 */
	private Spinner margen_izquierda;
	private Spinner margen_derecha;
	private Spinner margen_superior;
	private Spinner margen_inferior; 
	
	private Button fuenteCabecera;
	private Button fuenteFilas;
	/**
	 * Non-editable text boxes that only show a font family name, either the saved one or the one
	 * just picked in the font dialog.
	 */
	private StyledText tipoFuenteCabecera;	
	private StyledText tipoFuenteFilas;
	
	/**
	 * Null until the user confirms the header font dialog; once set, validarVentana writes it and
	 * cerrarVentana disposes it together with its colour.
	 */
	private Font cabeceraFont;
	private Color cabeceraColor;
	
	private Font filasFont;
	private Color filasColor;
	
	private Composite contenedor;
	
	/**
	 * Widgets must exist before establecerValores writes into them and before the focus listeners
	 * are attached, and the timer-reset listeners are added after every control is built so they
	 * reach all of them.
	 */
	public DialogoConfiguracionImpresionGrid(final DialogoImpresionGrid laVentanaPadre) {
		super(laVentanaPadre.getShell(), 
				SWT.TITLE | SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL,
				laVentanaPadre,
				new String[]{"cerrar", "validar"}
    	);
		
		shell.setText("Configuración de la impresión");
	
		crearComponentes();
		establecerValores();
		aniadirListenerFoco();
		ListenersTemporizadorCliente.aniadirListenerReiniciarTemporizadorClienteAllControls(shell);		
		FuncionesGraficas.aplicarAparienciaShell(shell);	
		
		// Minimum size of 200 by 200 pixels, so the shell cannot be shrunk below that.
		shell.setMinimumSize(200, 200);
		
		shell.open();	
		FuncionesGraficas.centraVentana(shell);
	}
		
	/**
	 * Loads the existing file first so keys unrelated to the grid survive the rewrite, then
	 * overwrites the grid keys; font and colour keys are written only when chosen in this session,
	 * so values already in the file are kept otherwise.
	 */
	@Override
	protected void validarVentana() {
		/**
		 * Guardar en un fichero de properties.
		 */
		
		String ficheroProperties = Aplicacion.getInstante().getRutaHome()+ ConstantesFicherosAplicacion.ficheroPropertiesUsuario;
		try {			
			Properties prop = new Properties();
			if(FuncionesFicheros.existeFile(ficheroProperties)){
				InputStream fichProperties = new FileInputStream(ficheroProperties);
				prop.load(fichProperties);
			}
		
			// Stores the combo text, for example "B5 (JIS)", which establecerValores finds again
			// with indexOf.
			prop.setProperty("grid_papel", formatos.getText());
			if (vertical.getSelection()){
				prop.setProperty("grid_orientacion", "vertical");
			} else {
				prop.setProperty("grid_orientacion", "horizontal");
			}
			// Margins come from getSelection, so a spinner showing 15 stores "15".
			prop.setProperty("grid_margen_izq", Integer.toString(margen_izquierda.getSelection()));
			prop.setProperty("grid_margen_dch", Integer.toString(margen_derecha.getSelection()));
			prop.setProperty("grid_margen_sup", Integer.toString(margen_superior.getSelection()));
			prop.setProperty("grid_margen_inf", Integer.toString(margen_inferior.getSelection()));
			
			// Only the first FontData entry is stored, as family name, height in points and SWT
			// style bits (0 for normal, SWT.BOLD or SWT.ITALIC combined otherwise).
			if (cabeceraFont != null) {
				FontData[] data = cabeceraFont.getFontData();		
				prop.setProperty("grid_fuente_cabecera", data[0].getName());
				prop.setProperty("grid_tamanio_cabecera", Integer.toString(data[0].getHeight()));
				prop.setProperty("grid_estilo_cabecera", Integer.toString(data[0].getStyle()));				
			}	
			
			// Colour is split into three 0–255 keys, which the font buttons later parse back into
			// an RGB.
			if (cabeceraColor != null) {				
				prop.setProperty("grid_rojo_cabecera", Integer.toString(cabeceraColor.getRed()));
				prop.setProperty("grid_verde_cabecera", Integer.toString(cabeceraColor.getGreen()));
				prop.setProperty("grid_azul_cabecera", Integer.toString(cabeceraColor.getBlue()));
			}
			
			if (filasFont != null) {
				FontData[] data = filasFont.getFontData();				
				prop.setProperty("grid_fuente_filas", data[0].getName());
				prop.setProperty("grid_tamanio_filas", Integer.toString(data[0].getHeight()));
				prop.setProperty("grid_estilo_filas", Integer.toString(data[0].getStyle()));	
			}
			
			if (filasColor != null) {				
				prop.setProperty("grid_rojo_filas", Integer.toString(filasColor.getRed()));
				prop.setProperty("grid_verde_filas", Integer.toString(filasColor.getGreen()));
				prop.setProperty("grid_azul_filas", Integer.toString(filasColor.getBlue()));
			}
						
			// Writes the whole merged property set back over the same path.
			OutputStream fichGuardar = new FileOutputStream(ficheroProperties);
			prop.store(fichGuardar, null);
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("No se ha podido guardar la configuración utilizada para imprimir grids en el fichero " + ficheroProperties);
		}
		
		// Closing also disposes the fonts and colours, so they are no longer usable after this
		// call.
		cerrarVentana();
	}

	
	/**
	 * Dispone los componentes gráficos en la ventana.
	 */
	private void crearComponentes(){
		/**
		 * Contenedor
		 */
		contenedor = new Composite(shell, SWT.NONE);
		// Two-column grid: paper and font groups span both columns, while orientation and margins
		// share one row.
		contenedor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));		
		
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 10;
		layout.marginHeight = 10;
		layout.horizontalSpacing = 10;
		layout.verticalSpacing = 20;
		contenedor.setLayout(layout);
		
		/**
		 * ***********
		 * PAPEL
		 * ***********
		 */
		
		Group groupPapel = new Group(contenedor, SWT.SHADOW_IN);
		groupPapel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		groupPapel.setText("Papel");
		groupPapel.setLayout(new GridLayout(1, false));
		
		// READ_ONLY keeps the text limited to the six entries added here, which is what the
		// indexOf lookups rely on.
		formatos = new Combo(groupPapel, SWT.READ_ONLY);
		formatos.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		formatos.add("A3");
		formatos.add("A4");		
		formatos.add("A5");
		formatos.add("B5 (JIS)");
		formatos.add("Carta");
		formatos.add("Oficio");		

	
		/**
		 * ***********
		 * ORIENTACION
		 * ***********
		 */
		
		Group groupOrientacion = new Group(contenedor, SWT.SHADOW_IN);
		groupOrientacion.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		groupOrientacion.setText("Orientacion");
		groupOrientacion.setLayout(new GridLayout(1, false));	
		
		horizontal = new Button(groupOrientacion, SWT.RADIO);
		horizontal.setText("Horizontal");		
		horizontal.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true, 1, 1));
		
		vertical = new Button(groupOrientacion, SWT.RADIO);
		vertical.setText("Vertical");
		vertical.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true, 1, 1));
		
		/**
		 * **********
		 * MARGENES
		 * **********
		 */
		
		Group groupMargenes = new Group(contenedor, SWT.SHADOW_IN);
		groupMargenes.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));		
		groupMargenes.setText("Margenes (milimetros)");
		// Four equal columns hold two label/spinner pairs per row: Izq and Dch on the first row,
		// Sup and Inf on the second.
		groupMargenes.setLayout(new GridLayout(4, true));
		
		new Label(groupMargenes, SWT.NONE).setText("Izq");		
		margen_izquierda = new Spinner(groupMargenes, SWT.BORDER);
		margen_izquierda.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		margen_izquierda.setMinimum(0);		
		margen_izquierda.setIncrement(1);
		
		new Label(groupMargenes, SWT.NONE).setText("Dch");
		margen_derecha = new Spinner(groupMargenes, SWT.BORDER);
		margen_derecha.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		margen_derecha.setMinimum(0);		
		margen_derecha.setIncrement(1);
		
		new Label(groupMargenes, SWT.NONE).setText("Sup");
		margen_superior = new Spinner(groupMargenes, SWT.BORDER);
		margen_superior.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		margen_superior.setMinimum(0);		
		margen_superior.setIncrement(1);

		new Label(groupMargenes, SWT.NONE).setText("Inf");
		margen_inferior = new Spinner(groupMargenes, SWT.BORDER);
		margen_inferior.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		margen_inferior.setMinimum(0);		
		margen_inferior.setIncrement(1);

		/**
		 * *******
		 * FUENTE
		 * *******
		 */		
		
		Group groupFuente = new Group(contenedor, SWT.SHADOW_IN);
		groupFuente.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));		
		groupFuente.setText("Fuente");
		// Three columns per row: caption label, font name box and the "..." button.
		groupFuente.setLayout(new GridLayout(3, false));
			
		new Label(groupFuente, SWT.NONE).setText("Cabecera");	
		tipoFuenteCabecera = new StyledText(groupFuente, SWT.BORDER);		
		tipoFuenteCabecera.setEditable(false);
		tipoFuenteCabecera.setBackground(RegistroColores.getColor("fondoCajaTextoDisabled"));
		tipoFuenteCabecera.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		
		fuenteCabecera = new Button(groupFuente, SWT.PUSH);		
		fuenteCabecera.setText("...");
		fuenteCabecera.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true, 1, 1));
		// Preselects the dialog with the header values saved in the file; if the file is absent,
		// or any key is missing or not a number so that parsing or FontData construction throws,
		// it falls back to Arial 9 normal in black.
		fuenteCabecera.addListener(SWT.Selection, new Listener() {
			
			@Override
			public void handleEvent(Event event) {					
				
				FontDialog dlg = new FontDialog(shell);
				
				String ficheroProperties = Aplicacion.getInstante().getRutaHome()+ ConstantesFicherosAplicacion.ficheroPropertiesUsuario;
				Properties prop = new Properties();
				
				/**
				 * Posicionar en la fuente seleccionada y el color
				 */
				try {
					if(FuncionesFicheros.existeFile(ficheroProperties)){
						
						InputStream fichProperties = new FileInputStream(ficheroProperties);
						prop.load(fichProperties);				
									
						String familia = prop.getProperty("grid_fuente_cabecera");
						String tamanio = prop.getProperty("grid_tamanio_cabecera");
						String estilo = prop.getProperty("grid_estilo_cabecera");
						
						String rojo = prop.getProperty("grid_rojo_cabecera");
						String verde = prop.getProperty("grid_verde_cabecera");
						String azul = prop.getProperty("grid_azul_cabecera");
						
						// FontData(name, height, style) with the saved height and style, for
						// example "Arial", 12 and 1 (bold).
						dlg.setFontList(new FontData[]{
								new FontData(familia, Integer.parseInt(tamanio), Integer.parseInt(estilo))
						});					
						
						dlg.setRGB(new RGB(Integer.parseInt(rojo), Integer.parseInt(verde), Integer.parseInt(azul)));
					} else {
						/** Por defecto */
						dlg.setFontList(new FontData[]{
								new FontData("Arial", 9, 0)
						});			
						
						dlg.setRGB(new RGB(0,0,0));	
					}	
				} catch (Exception e) { 
					dlg.setFontList(new FontData[]{
							new FontData("Arial", 9, 0)
					});			
					
					dlg.setRGB(new RGB(0,0,0));	
				}
							
				// open returns null when the dialog is cancelled, in which case the fields and the
				// name box are left as they were.
				if (dlg.open() != null) {
					// Creates new OS-backed font and colour resources on the shell's display from
					// what the user picked.
					cabeceraFont = new Font(shell.getDisplay(), dlg.getFontList());	
					cabeceraColor = new Color(shell.getDisplay(), dlg.getRGB());		
					
					FontData[] data = cabeceraFont.getFontData();	
					tipoFuenteCabecera.setText(data[0].getName());			
				}		
			}
		});	
		
		new Label(groupFuente, SWT.NONE).setText("Filas");	
		tipoFuenteFilas = new StyledText(groupFuente, SWT.BORDER);
		tipoFuenteFilas.setEditable(false);
		tipoFuenteFilas.setBackground(RegistroColores.getColor("fondoCajaTextoDisabled"));
		tipoFuenteFilas.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		
		fuenteFilas = new Button(groupFuente, SWT.PUSH);		
		fuenteFilas.setText("...");
		fuenteFilas.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true, 1, 1));
		// Same flow as the header button, but reading and filling the row keys and fields ending
		// in _filas.
		fuenteFilas.addListener(SWT.Selection, new Listener() {
			
			@Override
			public void handleEvent(Event event) {				
				
				FontDialog dlg = new FontDialog(shell);
				
				String ficheroProperties = Aplicacion.getInstante().getRutaHome()+ ConstantesFicherosAplicacion.ficheroPropertiesUsuario;
				Properties prop = new Properties();
				
				/**
				 * Posicionar en la fuente seleccionada y el color
				 */
				try {
					if(FuncionesFicheros.existeFile(ficheroProperties)){
						
						InputStream fichProperties = new FileInputStream(ficheroProperties);
						prop.load(fichProperties);				
									
						String familia = prop.getProperty("grid_fuente_filas");
						String tamanio = prop.getProperty("grid_tamanio_filas");
						String estilo = prop.getProperty("grid_estilo_filas");
						
						String rojo = prop.getProperty("grid_rojo_filas");
						String verde = prop.getProperty("grid_verde_filas");
						String azul = prop.getProperty("grid_azul_filas");
						
						dlg.setFontList(new FontData[]{
								new FontData(familia, Integer.parseInt(tamanio), Integer.parseInt(estilo))
						});					
						
						dlg.setRGB(new RGB(Integer.parseInt(rojo), Integer.parseInt(verde), Integer.parseInt(azul)));
					} else {
						/** Por defecto */
						dlg.setFontList(new FontData[]{
								new FontData("Arial", 9, 0)
						});			
						
						dlg.setRGB(new RGB(0,0,0));	
					}	
				} catch (Exception e) { 
					dlg.setFontList(new FontData[]{
							new FontData("Arial", 9, 0)
					});			
					
					dlg.setRGB(new RGB(0,0,0));	
				}
							
				if (dlg.open() != null) {
					filasFont = new Font(shell.getDisplay(), dlg.getFontList());	
					filasColor = new Color(shell.getDisplay(), dlg.getRGB());		
					
					FontData[] data = filasFont.getFontData();	
					tipoFuenteFilas.setText(data[0].getName());			
				}			
			}			
		});	
		
		
		// Tab lists make Tab move between the groups in the order paper, orientation, margins,
		// font, and within each group over its listed controls only, so the read-only name boxes
		// are skipped.
		Control [] listaPapel = {formatos}; 
		groupPapel.setTabList(listaPapel);
		
		Control [] listaOrientacion = {horizontal, vertical}; 
		groupOrientacion.setTabList(listaOrientacion);
		
		Control [] listaMargenes = {margen_izquierda, margen_derecha, margen_superior, margen_inferior}; 
		groupMargenes.setTabList(listaMargenes);		
		
		Control [] listaFuentes = {fuenteCabecera, fuenteFilas}; 
		groupFuente.setTabList(listaFuentes);		
		
		Control [] listaShell = {groupPapel, groupOrientacion, groupMargenes, groupFuente}; 
		contenedor.setTabList(listaShell);
						
		// Puts the keyboard focus on the paper combo when the dialog opens.
		formatos.forceFocus();
	}
	
	/**
	 * La navegación entre controles se realizará por los grupos de controles.
	 */
	@Override
	protected void establecerNavegacionEntreControles() {		
		
	}
	
	/**
	 * Aplica el listener de foco a todos los Spinners.
	 */
	private void aniadirListenerFoco() {
		// The same shared color-on-focus listener is added to all four spinners.
		margen_izquierda.addFocusListener(ListenerFocusListener.listenerFocusListenerColor);
		margen_derecha.addFocusListener(ListenerFocusListener.listenerFocusListenerColor);
		margen_superior.addFocusListener(ListenerFocusListener.listenerFocusListenerColor);
		margen_inferior.addFocusListener(ListenerFocusListener.listenerFocusListenerColor);	
	}

	/**
	 * Funciones de elementos de menú.
	 */
	@Override
	public void configurar() {
		// VACÍO. No aplica
	}

	/**
	 * Empty: these menu actions of the base window do nothing in this dialog.
	 */
	@Override
	public void exportarInformacion() {
	
	}

	@Override
	public void guardarInformacion() {
	
		
	}

	@Override
	public void importarInformacion() {
		// VACÍO. No aplica	
	}
	
	/**
	 * Establecer los valores definidos por el usuario en el fichero properties.
	 * <p/>
	 * Si el fichero no existe o no se puede leer, se toman los valores por defecto.
	 */
	private void establecerValores() {
		// Reads the same path that validarVentana writes, so the dialog reopens with the last
		// validated settings.
		String ficheroProperties = Aplicacion.getInstante().getRutaHome()+ ConstantesFicherosAplicacion.ficheroPropertiesUsuario;
		Properties prop = new Properties();
		try {
			if(FuncionesFicheros.existeFile(ficheroProperties)){
				InputStream fichProperties = new FileInputStream(ficheroProperties);
				prop.load(fichProperties);				
							
				String papel = prop.getProperty("grid_papel");
				// An unknown paper name gives -1 and falls back to A4; a missing grid_papel key
				// passes null to indexOf, which SWT rejects with an exception, so the catch below
				// applies defaults.
				int indice = formatos.indexOf(papel);
				if (indice != -1) {
					formatos.select(indice);
				} else {
					formatos.select(formatos.indexOf("A4"));
				}
			
				String orientacion = prop.getProperty("grid_orientacion");
				// Any value other than "vertical" selects horizontal; a missing key throws here
				// and sends control to the catch.
				if (orientacion.equals("vertical")){
					vertical.setSelection(true);
					horizontal.setSelection(false);
				} else {
					vertical.setSelection(false);
					horizontal.setSelection(true);
				}
				
				// Integer.parseInt throws on a missing or non-numeric margin, which also ends in
				// valoresPorDefecto.
				String margenIzq = prop.getProperty("grid_margen_izq");
				margen_izquierda.setSelection(Integer.parseInt(margenIzq));
				
				String margenDch = prop.getProperty("grid_margen_dch");
				margen_derecha.setSelection(Integer.parseInt(margenDch));
				
				String margenSup = prop.getProperty("grid_margen_sup");
				margen_superior.setSelection(Integer.parseInt(margenSup));
				
				String margenInf = prop.getProperty("grid_margen_inf");
				margen_inferior.setSelection(Integer.parseInt(margenInf));	
				
				// Only the family name is shown; cabeceraFont stays null, so validating without
				// reopening the font dialog leaves the saved header font keys untouched.
				String fuenteCabeceras = prop.getProperty("grid_fuente_cabecera");
				if (fuenteCabeceras != null && !fuenteCabeceras.equals("")) {
					tipoFuenteCabecera.setText(fuenteCabeceras);
				}
				
				String fuenteFilas = prop.getProperty("grid_fuente_filas");
				if (fuenteFilas != null && !fuenteFilas.equals("")) {
					tipoFuenteFilas.setText(fuenteFilas);
				}
			} else {
				// No file yet, as on first use: fill the widgets with defaults.
				valoresPorDefecto();
			}			
		} catch (Exception e) { valoresPorDefecto(); }
	}
	
	/**
	 * Establecer valores de forma vacía y por defecto.
	 * <p/>
	 * El usuario podrá editar todo si quiere desde la ventana.
	 */
	private void valoresPorDefecto(){
				
		// Defaults: A4, vertical, all margins 0; font boxes stay empty until the user picks a
		// font.
		formatos.select(formatos.indexOf("A4"));
		vertical.setSelection(true);	
		horizontal.setSelection(false);
			
		margen_izquierda.setSelection(0);
		
		margen_derecha.setSelection(0);
		
		margen_superior.setSelection(0);
		
		margen_inferior.setSelection(0);
		
	}
	
	/**
	 * Fonts and colours built from the font dialogs hold native resources that SWT does not
	 * release on its own, so each non-null one is disposed before closing.
	 */
	@Override
	protected void cerrarVentana() {
		/**
		 * IMPORTANTE LIBERAR FUENTES Y COLORES
		 */
		
		if (cabeceraFont != null) {
			cabeceraFont.dispose();
		}
		
		if (cabeceraColor != null) {
			cabeceraColor.dispose();
		}
		
		if (filasFont != null) {
			filasFont.dispose();
		}
		
		if (filasColor != null) {
			filasColor.dispose();
		}		
		
		// The shell is closed only if it is not already disposed, since closing a disposed widget
		// throws in SWT.
		if (!shell.isDisposed()) shell.close();		
	}
	

	// VACIOS
	@Override
	public void mostrarSeleccionDirectorio() {
	
	}

	/**
	 * Empty: the file and directory selection actions are not used by this dialog.
	 */
	@Override
	public void mostrarSeleccionFichero() {
	
	}

	@Override
	public void mostrarSeleccionFicheroODirectorio() {
	
	}

}
