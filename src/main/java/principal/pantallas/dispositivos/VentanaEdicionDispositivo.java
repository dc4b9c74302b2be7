/*
 * A modal SWT window that edits an existing device or creates a new one. It shows a "General" tab
 * and at most one advanced tab, which is chosen by the device type text. The constructor records
 * whether it is editing and where the device sits in the parent's list, then builds the tabs and
 * sizes the window to the parent's width. validarVentana checks the General tab and then the tab
 * for the selected type; grabar then rebuilds the device as the matching subclass, fills it from
 * the tabs, replaces or appends it in the parent's list and saves. Other helpers build a numbered
 * ruler text, send a print job, and make table cells editable in place.
 */
package principal.pantallas.dispositivos;

import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import constantes.ConstantesDispositivos;

import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoBalanza;
import impresoras.bean.DispositivoEscP2;
import impresoras.bean.DispositivoGrafica;
import impresoras.bean.DispositivoLectorSerie;
import impresoras.bean.DispositivoPCL;
import impresoras.bean.DispositivoPortamonedas;
import impresoras.bean.DispositivoSecuencias;
import impresoras.bean.DispositivoVisor;
import impresoras.bean.PuertoSerieBean;
import impresoras.bean.Ratio;
import impresoras.comun.DispositivosXML;
import impresoras.comun.ThreadImpresion;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import principal.pantallas.dispositivos.configuracion.PestanaBalanza;
import principal.pantallas.dispositivos.configuracion.PestanaEscP2;
import principal.pantallas.dispositivos.configuracion.PestanaGeneral;
import principal.pantallas.dispositivos.configuracion.PestanaGrafica;
import principal.pantallas.dispositivos.configuracion.PestanaGraficaConControlador;
import principal.pantallas.dispositivos.configuracion.PestanaLectorSerie;
import principal.pantallas.dispositivos.configuracion.PestanaPCL;
import principal.pantallas.dispositivos.configuracion.PestanaPortamonedas;
import principal.pantallas.dispositivos.configuracion.PestanaSecuencias;
import principal.pantallas.dispositivos.configuracion.PestanaVisor;
import principal.pantallas.impresion.Visualizador;

import utils.LogDatisa;

/**
 * Ventana de configuración de los dispositivos
 *
 */
public class VentanaEdicionDispositivo extends ShellVentanaIndependiente {
	/**
	 * CR LF separator placed between the rows built by crearMascara.
	 */
	public static final String STR_FIN_LINEA = "\r\n";

	private PestanaDispositivos padre;
	private TabFolder solapas;
	private TabItem solapaGeneralGUI;
	private TabItem solapaAvanzada;
	private PestanaGeneral solapaGeneral;
	private PestanaPCL solapaPCL;
	private PestanaEscP2 solapaEscP2;
	private PestanaGrafica solapaGrafica;
	private PestanaSecuencias solapaSecuencias;
	private PestanaVisor solapaVisor;
	private PestanaPortamonedas solapaPortamonedas;
	private PestanaLectorSerie solapaLectorSerie;
	private PestanaBalanza solapaBalanza;
	private Dispositivo dispositivo; //objeto correspondiente al resto de solapas (cuando no existe se crea uno nuevo)
	public boolean modificando; //Indica si estamos modificando un dispositivo preexistente (o creando uno nuevo)
	private int indice; //Indice en la lista de dispositivos del dispositivo a modificar (si es un dispositivo nuevo vale -1)
	private Composite contenedor;
	private PestanaGraficaConControlador solapaGraficaConControlador;
	
	/**
	 * Pixel margins and gaps for the grid layout of the outer container built in crearComponentes.
	 */
	private static final int MARGEN_VERTICAL = 10;
	private static final int MARGEN_HORIZONTAL = 10;
	private static final int ESPACIADO = 10;
	
	/**
	 * A null dispositivo means a new device is being created. Otherwise the given object is
	 * edited, and grabar later writes the result back at the position found here.
	 */
	public VentanaEdicionDispositivo(PestanaDispositivos padre, Dispositivo dispositivo) {		
		super(padre.getVentana(), (SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE), padre.getVentanaConfiguracionPadre(), new String[]{"cerrar", "validar"});
		this.padre = padre;
		modificando = (dispositivo != null);
		// indexOf compares with equals, and the position is kept so grabar can replace the entry
		// in place instead of appending a copy.
		indice = (modificando) ? padre.getDispositivos().getDispositivos().indexOf(dispositivo) : -1;
		// A blank Dispositivo stands in for a new device so later reads never hit null.
		// fotoGeneral, for example, reads its serial port bean.
		this.dispositivo = (dispositivo == null) ? new Dispositivo() : dispositivo;
		shell.setText("Ventana de configuración de dispositivos");
		// The tabs must exist before pack, so that the packed height includes them.
		crearComponentes();
		
		// pack works out the preferred height. The width is then forced to the parent window's
		// width while the packed height is kept.
		shell.pack(true);
		int ancho = padre.getVentana().getSize().x;
		int alto = shell.getSize().y;
		shell.setSize(ancho, alto);		
		
		// The inner container is made 20 pixels narrower than the shell and keeps its own height.
		// For example, a shell 800 wide gives a container 780 wide.
		int anchoContenedor = shell.getSize().x - 20;
		int altoContenedor = contenedor.getSize().y;
		contenedor.setSize(anchoContenedor, altoContenedor);

		// Centring happens after the final size is set, so it uses the real dimensions.
		FuncionesGraficas.centraVentana(shell);
		shell.setVisible(true);
		shell.open();		
	}
		
	private void crearComponentes() {
		contenedor = new Composite(shell, SWT.NONE);

		GridLayout formatoRejilla = new GridLayout(); 
	    formatoRejilla.marginWidth = MARGEN_VERTICAL;
	    formatoRejilla.marginHeight = MARGEN_HORIZONTAL;
	    formatoRejilla.horizontalSpacing = ESPACIADO;
	    formatoRejilla.verticalSpacing = ESPACIADO;
		contenedor.setLayout(formatoRejilla);

		//Entry de GeneralGUI
		GridData formatoTab = new GridData(GridData.FILL_HORIZONTAL);												
		formatoTab.horizontalSpan = 2;
		solapas = new TabFolder(contenedor, SWT.NONE);
		solapas.setLayoutData(formatoTab);
		
		// The General tab is always first. Building it sets solapaGeneral, which abrirSolapa reads
		// just below.
		solapaGeneralGUI = new TabItem(solapas, SWT.NONE);
		solapaGeneralGUI.setText("General");
		solapaGeneralGUI.setControl(crearSolapaGeneral(solapas));

		// The second tab starts empty. abrirSolapa then fills it with the page for the type shown
		// in the General tab, or removes it.
		solapaAvanzada = new TabItem(solapas, SWT.NONE);		
		abrirSolapa(solapaGeneral.getTipo());
	}

	
	/**
	 * Fills the advanced tab with a freshly built page for the given type text. "Fichero plano"
	 * and any unrecognised text dispose the tab. Each call replaces the page field for that type,
	 * so the getters and validarCampos always see the latest page.
	 */
	public void abrirSolapa(String tipo) {		
		// The tab may have been disposed by an earlier plain-file choice or by
		// ocultarSolapaActiva. In that case a new one is appended, except for the plain-file type,
		// which has no advanced page.
		if (!tipo.equals("Fichero plano") && solapaAvanzada.isDisposed())
			solapaAvanzada = new TabItem(solapas, SWT.NONE);

		if (tipo.equals("Impresora láser o inyección (PCL)")) {
			solapaAvanzada.setText("PCL");
			solapaAvanzada.setControl(crearSolapaPCL(solapas));
		}
		else {
			if (tipo.equals("Impresora matricial (Esc/P2)")) {
				solapaAvanzada.setText("EscP2");
				solapaAvanzada.setControl(crearSolapaEscP2(solapas));
			}
			else {
				if (tipo.equals("Impresora (gráfica)")) {
					solapaAvanzada.setText("Gráfica");
					solapaAvanzada.setControl(crearSolapaGrafica(solapas));
				}
				else {
					if (tipo.equals("Impresora carácter (Secuencias)")) {
						solapaAvanzada.setText("Secuencias");
						solapaAvanzada.setControl(crearSolapaSecuencias(solapas));
					}
					else {
						if (tipo.equals("Visor")) {
							solapaAvanzada.setText("Visor");
							solapaAvanzada.setControl(crearSolapaVisor(solapas));
						}
						else {
							if (tipo.equals("Cajón portamonedas")) {
								solapaAvanzada.setText("Cajón portamonedas");
								solapaAvanzada.setControl(crearSolapaPortamonedas(solapas));
							}
							else {
								if (tipo.equals("Lector serie")) {
									solapaAvanzada.setText("Lector serie");
									solapaAvanzada.setControl(crearSolapaLectorSerie(solapas));
								}
								else {
									if (tipo.equals("Balanza")) {
										solapaAvanzada.setText("Balanza");
										solapaAvanzada.setControl(crearSolapaBalanza(solapas));
									}
									else {
										if (tipo.equals("Impresora (gráfica) con controlador")) {
											solapaAvanzada.setText("Gráfica con controlador");
											solapaAvanzada.setControl(crearSolapaGraficaConControlador(solapas));
										}
										else {
											// Reached for "Fichero plano" and for any type text
											// not matched above. The tab is removed and the next
											// call recreates it.
											solapaAvanzada.dispose();										
										}
									}
								}								
							}
						}					
					}
				}
			}
		}	
	}
	
	/**
	 * Same pattern as the other crearSolapa methods: the page is built inside a new Composite,
	 * which becomes the tab's control, and the page object is kept in its field.
	 */
	private Control crearSolapaGraficaConControlador(TabFolder solapasPadre) {
		Composite contenedor = new Composite(solapas, SWT.NONE);
		solapaGraficaConControlador = new PestanaGraficaConControlador(contenedor, this);
		return contenedor;
	}
	
	/**
	 * Removes the advanced tab. A later abrirSolapa with a type other than "Fichero plano" appends
	 * a new one.
	 */
	public void ocultarSolapaActiva() {
		solapaAvanzada.dispose();
	}
		
	/**
	 * Builds the General page inside a Composite that becomes the tab's control. The page object
	 * is kept so the type, validation and device update can be read from it.
	 */
	private Control crearSolapaGeneral(TabFolder solapas) {
		Composite contenedor = new Composite(solapas, SWT.NONE);
		solapaGeneral = new PestanaGeneral(contenedor, this);
		return contenedor;
	}

	private Control crearSolapaPCL(TabFolder solapas) {
		Composite contenedor = new Composite(solapas, SWT.NONE);
		solapaPCL = new PestanaPCL(contenedor, this);
		return contenedor;
	}
	
	private Control crearSolapaEscP2(TabFolder solapas) {
		Composite contenedor = new Composite(solapas, SWT.NONE);
		solapaEscP2 = new PestanaEscP2(contenedor, this);
		return contenedor;
	}
	
	private Control crearSolapaGrafica(TabFolder solapas) {
		Composite contenedor = new Composite(solapas, SWT.NONE);
		solapaGrafica = new PestanaGrafica(contenedor, this);
		return contenedor;
	}

	private Control crearSolapaSecuencias(TabFolder solapas) {
		Composite contenedor = new Composite(solapas, SWT.NONE);
		solapaSecuencias = new PestanaSecuencias(contenedor, this);
		return contenedor;
	}
	
	private Control crearSolapaVisor(TabFolder solapas) {
		Composite contenedor = new Composite(solapas, SWT.NONE);
		solapaVisor = new PestanaVisor(contenedor, this);
		return contenedor;
	}

	private Control crearSolapaPortamonedas(TabFolder solapas) {
		Composite contenedor = new Composite(solapas, SWT.NONE);
		solapaPortamonedas = new PestanaPortamonedas(contenedor, this);
		return contenedor;
	}
	
	private Control crearSolapaLectorSerie(TabFolder solapas) {
		Composite contenedor = new Composite(solapas, SWT.NONE);
		solapaLectorSerie = new PestanaLectorSerie(contenedor, this);
		return contenedor;
	}
	
	private Control crearSolapaBalanza(TabFolder solapas) {
		Composite contenedor = new Composite(solapas, SWT.NONE);
		solapaBalanza = new PestanaBalanza(contenedor, this);
		return contenedor;
	}
	
	/**
	 * Validates the General page first. Only if that passes is the page for the selected type
	 * asked to validate. This relies on abrirSolapa having built that page for the same type.
	 */
	private boolean validarCampos() {
		if (solapaGeneral.validarCampos()) {
			String tipoDispositivo = solapaGeneral.getTipo();
			if (tipoDispositivo.equals("Impresora láser o inyección (PCL)"))
				return solapaPCL.validarCampos();
			else
				if (tipoDispositivo.equals("Impresora matricial (Esc/P2)"))
					return solapaEscP2.validarCampos();
				else
					if(tipoDispositivo.equals("Impresora (gráfica)"))
						return solapaGrafica.validarCampos();
					else
						if(tipoDispositivo.equals("Impresora (gráfica) con controlador"))
							return solapaGraficaConControlador.validarCampos();
						else
							if(tipoDispositivo.equals("Impresora carácter (Secuencias)"))
								return solapaSecuencias.validarCampos();
							else
								if(tipoDispositivo.equals("Visor"))
									return solapaVisor.validarCampos();
								else
									if(tipoDispositivo.equals("Cajón portamonedas"))
										return solapaPortamonedas.validarCampos();
									else
										if(tipoDispositivo.equals("Lector serie"))
											return solapaLectorSerie.validarCampos();
										else
											if(tipoDispositivo.equals("Balanza"))
												return solapaBalanza.validarCampos();
											else
												if(tipoDispositivo.equals("Fichero plano")) 
													return true;
		}
		// Returned when the General page fails or when the type text matches none of the known
		// types.
		return false;
	}

	/**
	 * Builds a ruler text of numFilas rows, each numColumns characters wide. Each row starts with
	 * its 1-based number, and the remaining 1-based columns get X at multiples of 50, ! at other
	 * multiples of 10, : at other multiples of 5 and a dot elsewhere. For example, (2, 12) gives
	 * "1...:....!.." and "2...:....!.." joined by CR LF. Zero or negative sizes give an empty
	 * string.
	 */
	public static String crearMascara(int numFilas, int numColumnas) {
		String mascara = "";
		if (numFilas > 0 && numColumnas > 0) {
			for (int i=1; i<=numFilas; i++) {
				String linea = Integer.toString(i);
				mascara += linea;
				// Column counting starts after the row number's digits. Row 10 uses columns 1 and
				// 2 for "10", so filling starts at column 3. A number longer than numColumns
				// leaves the row as just the number.
				for (int j=linea.length()+1; j<=numColumnas; j++) {
					// The order of the tests matters: every multiple of 50 is also a multiple of
					// 10 and 5, so the rarest marker is checked first.
					if (j%50==0) {
						mascara += "X";
					}
					else if (j%10==0){
						mascara += "!";
					}
					else {
						if (j%5==0) {
							mascara += ":";
						}
						else {
							mascara += ".";
						}
					}
				}
				// Only rows before the last get a separator, so the text has no trailing CR LF.
				if (i<numFilas) {
					mascara += STR_FIN_LINEA;
				}
			}
		}
		return mascara;
	}
	
	/**
	 * Writes the ruler text to a file. A null or empty file name falls back to
	 * ConstantesDispositivos.rutaMascara.
	 */
	public static void crearMascara(int numFilas, int numColumnas, String nombreFichero) {
		if (nombreFichero==null || nombreFichero.length()==0) {
			nombreFichero = ConstantesDispositivos.rutaMascara;
		}
		String mascara = crearMascara(numFilas, numColumnas);
		FuncionesFicheros.escribirFichero(nombreFichero, mascara);
	}
	
	public void imprimir(Dispositivo disp, int lineasPagina, String texto, boolean esFichero) {
		//Si dispositivo RAW es Visualizar el dispositivo destino va a ser el propio GUI
		if (disp.getTipoConexion().equals("Dispositivo RAW") && disp.getDispositivoRAW().equals("Visualizar")) {
			//Enviamos el trabajo de impresion al Visualizador
			new Visualizador(shell, texto, esFichero, disp);
		}
		else {
			// The job runs on its own thread, but the calling thread waits for it with join.
			// 3,000,000 ms is 50 minutes.
			ThreadImpresion impresor=new ThreadImpresion(disp, lineasPagina, texto, esFichero);
			impresor.start();
			try {
				//Limito la espera de la impresión a 3000 segundos
				impresor.join(3000000);
			} 
			catch (InterruptedException ie) {
				// An interruption ends the wait early. It is logged, and the temporary-file step
				// below still runs.
				LogDatisa.getLoggerAplicacion().error(ie);
			}

			//Si se ha creado el fichero temporal, ahora lo podemos borrar
			if (esFichero && !disp.getTipoConexion().equals("Spooler")) {
				// When esFichero is true, texto holds a file path rather than content. Spooler
				// connections keep the file, and every other connection type deletes it.
				File f = new File(texto);
				f.delete();
			}
		}
	}

	/**
	 * Builds a new Dispositivo from the General page's current values without changing the stored
	 * device. Only the serial port bean is taken from the stored device.
	 */
	public Dispositivo fotoGeneral() {
		Dispositivo disp = new Dispositivo(solapaGeneral.getDescripcion(), solapaGeneral.getTipo(),
	    		solapaGeneral.getTipoConexion(), solapaGeneral.getNombrePuertoSerie(), dispositivo.getPuertoSerieBean(),
	    		solapaGeneral.getDispositivoRAW(), solapaGeneral.getOtroDispositivo(), solapaGeneral.getSpooler());
		return disp;
	}
	
	/**
	 * Order matters here. First the General page updates the base object. Then that object is
	 * passed to the constructor of the subclass for its type, and the type's page fills the
	 * specific fields. Both graphic types become DispositivoGrafica. A type with no branch, such
	 * as "Fichero plano", stays a plain Dispositivo.
	 */
	public void grabar() {  
		//Completo la actualización de dispositivo con la información observada en el GUI
    	dispositivo = solapaGeneral.actualizarDispositivo(dispositivo);
    	String tipo = dispositivo.getTipo();
    	if (tipo.equals("Impresora láser o inyección (PCL)")) {
    		dispositivo = new DispositivoPCL(dispositivo);
    		dispositivo = solapaPCL.actualizarDispositivo(dispositivo);
    	}
		else
			if (tipo.equals("Impresora matricial (Esc/P2)")) {
				dispositivo = new DispositivoEscP2(dispositivo);
				dispositivo = solapaEscP2.actualizarDispositivo(dispositivo);
			}
			else
				if (tipo.equals("Impresora (gráfica)")) {
					dispositivo = new DispositivoGrafica(dispositivo);
					dispositivo = solapaGrafica.actualizarDispositivo(dispositivo);
				}
				else
					if (tipo.equals("Impresora (gráfica) con controlador")) {
						dispositivo = new DispositivoGrafica(dispositivo);
						dispositivo = solapaGraficaConControlador.actualizarDispositivo(dispositivo);
					}
					else
						if (tipo.equals("Impresora carácter (Secuencias)")) {
							dispositivo = new DispositivoSecuencias(dispositivo);
							dispositivo = solapaSecuencias.actualizarDispositivo(dispositivo);
						}
						else
							if (tipo.equals("Visor")) {
								dispositivo = new DispositivoVisor(dispositivo);
								dispositivo = solapaVisor.actualizarDispositivo(dispositivo);
							}

							else
								if (tipo.equals("Cajón portamonedas")) {
									dispositivo = new DispositivoPortamonedas(dispositivo);
									dispositivo = solapaPortamonedas.actualizarDispositivo(dispositivo);
								}
								else
									if (tipo.equals("Lector serie")) {
										dispositivo = new DispositivoLectorSerie(dispositivo);
										dispositivo = solapaLectorSerie.actualizarDispositivo(dispositivo);
									}
									else
										if (tipo.equals("Balanza")) {
											dispositivo = new DispositivoBalanza(dispositivo);
											dispositivo = solapaBalanza.actualizarDispositivo(dispositivo);
											// Clearing runs before the device is stored below.
											// When editing, dispositivo is now a newly constructed
											// object and not yet in the list, so only the list's
											// existing scales lose the flag, and the device saved
											// next keeps it.
											if (((DispositivoBalanza) dispositivo).isPredetermined()) {
												modificarBalanzaPredeterminada();						        
											}
										}
		
		// Edits replace the entry at the remembered index and new devices are appended. The whole
		// list is then persisted through the parent.
		if (modificando) {
			padre.getDispositivos().actualizarDispositivo(indice, dispositivo);
		}
		else {
			padre.getDispositivos().agregarDispositivo(dispositivo);
		}
		
		padre.grabarDispositivos();  		
	}

	/**
	 * Clears the default flag on every scale in the parent's device list. Other device kinds are
	 * left untouched.
	 */
	private void modificarBalanzaPredeterminada() {
		DispositivosXML disp = padre.getDispositivos();
		Iterator<Dispositivo> iterador = disp.getDispositivos().iterator();
		while(iterador.hasNext()) {
			Dispositivo objetoDispositivo = iterador.next();
			if (objetoDispositivo instanceof DispositivoBalanza) {
				((DispositivoBalanza) objetoDispositivo).setPredetermined(false);
			}
		}
	}
	
	/**
	 * Delegates to the parent, which writes the serial port settings for the named printer.
	 */
	public void grabarPuertoSerie(PuertoSerieBean puertoSerie, String nombreImpresora) {
		padre.grabarPuertoSerieXML(puertoSerie, nombreImpresora);
	}

	/**
	 * Delegates to the parent, which writes the ratio for the named printer.
	 */
	public void grabarRatio(Ratio ratio, String nombreImpresora) {
		padre.grabarRatioXML(ratio, nombreImpresora);
	}

	public Dispositivo getDispositivo() {
		return dispositivo;
	}
	
	public void setDispositivo(Dispositivo dispositivo) {
		this.dispositivo = dispositivo;
	}
	
	public TabItem getSolapaGeneralGUI() {
		return solapaGeneralGUI;
	}

	public PestanaGeneral getSolapaGeneral() {
		return solapaGeneral;
	}

	public TabItem getSolapaAvanzada() {
		return solapaAvanzada;
	}

	public PestanaPCL getSolapaPCL() {
		return solapaPCL;
	}

	public PestanaEscP2 getSolapaEscP2() {
		return solapaEscP2;
	}

	public PestanaGrafica getSolapaGrafica() {
		return solapaGrafica;
	}

	public PestanaGraficaConControlador getSolapaGraficaConControlador() {
		return solapaGraficaConControlador;
	}

	public PestanaSecuencias getSolapaSecuencias() {
		return solapaSecuencias;
	}

	public PestanaVisor getSolapaVisor() {
		return solapaVisor;
	}

	public PestanaPortamonedas getSolapaPortamonedas() {
		return solapaPortamonedas;
	}
	
	public PestanaLectorSerie getSolapaLectorSerie() {
		return solapaLectorSerie;
	}
	
	public PestanaBalanza getSolapaBalanza() {
		return solapaBalanza;
	}
	
	/**
	 * On mouse down, finds the cell under the pointer, starting from the top visible row, and
	 * opens a Text editor over it. Column 0 is never editable. Enter or focus loss writes the text
	 * back to the cell, and Escape discards it.
	 */
	public void hacerTablaEditable(Table table) { 
		// Activamos la tabla 
		table.setEnabled(true); 
		final TableEditor editor = new TableEditor(table); 
		// Asignar alineación 
		editor.horizontalAlignment = SWT.LEFT; 
		editor.grabHorizontal = true; 
		// Crear un Listener para gestionar el evento 
		Listener edita = new Listener() { 
			public void handleEvent(Event event) { 
				int column = -1;
				// The client area is used to tell when the scan has passed below the rows shown on
				// screen.
				final Rectangle clientArea = table.getClientArea(); 
				Point pt = new Point(event.x, event.y); 
				int index = table.getTopIndex(); 
				while (index < table.getItemCount()) { 
					boolean visible = false; 
					final TableItem item = table.getItem(index); 
					// Starts at column 1, which matches rellenarFila and leerFila, where column 0
					// holds no sequence.
					for (int i=1; i<table.getColumnCount(); i++) { 
						Rectangle rect = item.getBounds(i); 
						if (rect.contains(pt)) { 
							column = i; 
							final int col = column;
							final Text text = new Text(table, SWT.CENTER); 
							// Keeps a reference to the active editor in the table's data.
							table.setData(text); 
							Listener textListener = new Listener() { 
								public void handleEvent(final Event e) { 
									switch(e.type) { 
									// Losing focus commits the edited text and removes the editor.
									case SWT.FocusOut: 
										item.setText(col, text.getText()); 
										text.dispose(); 
										break; 
									case SWT.Traverse: 
										switch (e.detail) { 
										// Return commits and then falls through to Escape's
										// handling. Both dispose the editor, and doit set to false
										// stops the key from also moving focus.
										case SWT.TRAVERSE_RETURN: 
											item.setText(col, text.getText()); 
											//FALL THROUGH 
										case SWT.TRAVERSE_ESCAPE: 
											text.dispose(); 
											e.doit = false; 
										} 
										break; 
									} 
								} 
							}; 
							text.addListener(SWT.FocusOut, textListener); 
							text.addListener(SWT.Traverse, textListener); 
							// The editor is attached to the chosen cell before the text is loaded
							// and selected, so typing replaces the old value.
							editor.setEditor(text, item, column); 
							text.setText(item.getText(column)); 
							text.selectAll(); 
							text.setFocus(); 
							return; 
						} 
						if (!visible && rect.intersects(clientArea)) 
						{ 
							visible = true; 
						} 
					} 
					// A row with no cell in the visible area means later rows are off screen too,
					// so the search stops without opening an editor.
					if (!visible) return; 
					index++; 
				} 
			} 
		}; 
		table.addListener(SWT.MouseDown, edita); 
	} 
	
	/**
	 * Writes the list values into columns 1, 2 and so on of the given row, in list order, leaving
	 * column 0 as it is.
	 */
	public void rellenarFila(Table tabla, int indice, ArrayList<String> secuencias) {
		Iterator<String> it = secuencias.iterator();
		int i=1;
		while (it.hasNext()){
			tabla.getItem(indice).setText(i++, it.next());
		}
	}
	
	/**
	 * Reads columns 1 to getColumnCount()-1 of the given row. A 4-column table yields 3 strings,
	 * in the layout rellenarFila writes.
	 */
	public ArrayList<String> leerFila(Table tabla, int indice) {
		ArrayList<String> secuencias = new ArrayList<String>();
		for (int i=1; i<tabla.getColumnCount(); i++) {
			String texto = tabla.getItem(indice).getText(i);
			secuencias.add(texto);
		}
		return secuencias;
	}

	public DispositivosXML getDispositivos() {
		return padre.getDispositivos();
	}

	@Override
	public void configurar() {		
	}

	@Override
	protected void cerrarVentana() {
		// Checks the shell first so that closing an already disposed window is skipped.
		if(!shell.isDisposed())
			shell.close();
	}

	@Override
	public void exportarInformacion() {		
	}

	@Override
	public void guardarInformacion() {		
	}

	@Override
	public void importarInformacion() {		
	}

	@Override
	public void mostrarSeleccionDirectorio() {
	}

	@Override
	public void mostrarSeleccionFichero() {
	}

	@Override
	public void mostrarSeleccionFicheroODirectorio() {
	}

	@Override
	protected void establecerNavegacionEntreControles() {		
	}

	@Override
	protected void validarVentana() {
		// Nothing is saved unless validation passes. On success the device is saved, the parent
		// view is refreshed and only then is the window closed. On failure the window stays open.
		if(validarCampos()) {
			grabar();
			padre.actualizarVentana();
			cerrarVentana();
		}
	}
}
