/*
 * Builds and runs the main desktop window. It loads background settings, builds the main menu,
 * paints a scaled background, a corner icon and up to four downloaded banner images, opens each
 * banner's link on click, and saves the window size. The constructors call initVentanaEscritorio.
 * That method first takes the background name and size from the active appearance or a properties
 * file in the home folder. It then calls cargarPropiedadesFondo, init, generarMenu and
 * addListeners, and calls cargarPropiedadesFondo again once the shell exists. The Paint listener
 * reads state shared with the other methods: the alignments, margins, icon, banners and the image
 * rescaled on every paint. The background image itself is loaded only by modificarFondo or
 * modificarImagenFondo, so imagenFondo stays null until one of them runs.
 */
package principal.pantallas;

import constantes.ConstantesFicherosAplicacion;

import garnorex.GestorPantallas;

import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashSet;
import java.util.Properties;

import javafx.embed.swt.FXCanvas;
import javafx.scene.Group;
import javafx.scene.Scene;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Node;

import principal.Aplicacion;
import principal.Cliente;
import principal.CustomPantallaAplicaion;
import principal.VentanaHTML;
import principal.menusPrincipales.BarraMenuLazyLoad;
import principal.menusPrincipales.BarraMenuPrincipal;
import principal.menusPrincipales.BotoneraMenuPrincipal;
import principal.menusPrincipales.BotoneraPrueba;
import principal.menusPrincipales.MenuPrincipal;
import principal.pantallas.apariencias.Apariencia;
import principal.pantallas.apariencias.AparienciasXML;
import principal.pantallas.dialogos.MensajeCierreAplicacion;

import talreVex.RegistroImagenes;

import utils.LogDatisa;

import variables.ParametrosOpciones;

/**
 * Clase que se encarga de crear la ventana de escritorio de la aplicacion
 */
public class VentanaEscritorio implements CustomPantallaAplicaion {

	//ENUMS
	private enum TipoFondo { SERIE64,
							 SAAS,
							 DEFAULT,
							 USUARIO }
	private enum Alineacion { TOP_LEFT,
							  DOWN_LEFT,
							  TOP_RIGHT,
							  DOWN_RIGHT,
							  NONE }
	//ATRIBUTOS
	protected Shell shell = null;

	/**
	 * Set from the background file name by cargarPropiedadesFondo. Only the three known names get
	 * a properties resource; anything else is USUARIO.
	 */
	private TipoFondo tipoFondo = TipoFondo.DEFAULT;
	/**
	 * The Paint listener reads both alignments. NONE leaves the background, or the icon, anchored
	 * at (0,0).
	 */
	private Alineacion alineacionFondo = Alineacion.NONE;
	private Alineacion alineacionIcono = Alineacion.NONE;
	/**
	 * Icon offset from the aligned corner in pixels, parsed from a margenIcono value written as
	 * "x_y".
	 */
	private Point margenesIcono = new Point(0, 0);
	/**
	 * Initial shell size. It stays null when no saved size applies, and init then uses 800x600.
	 */
	private Point dimensiones = null;
	private String ficheroIcono = "logo_ALTENOR-small.png";

	protected MenuPrincipal menuPrincipal = null; //Variable de tipo menú

	/**
	 * Name of the current background. cargarPropiedadesFondo compares it with the three known
	 * names to choose the layout properties.
	 */
	private String ficheroImagenFondo = "fondo.jpg";
	/**
	 * Built-in background resource. modificarFondo also compares against it so that a failing
	 * default does not fall back to itself again.
	 */
	private static final String ficheroFondoPorDefecto = "fondo.jpg";

	protected Image imagenFondo;

	protected Image iconoAltenor = null;

	//Añadido para el banner:
    boolean banner = false;
	/**
	 * Banner images built by crearBanner. Banner n is made from the remote image imagen_(5-n).
	 */
	private Image imagenBanner1;
	private Image imagenBanner2;
	private Image imagenBanner3;
	private Image imagenBanner4;
	/**
	 * Index into the banner rectangle array of the banner under the pointer, or -1 for none. The
	 * Paint listener reads it to draw the highlight border.
	 */
	int hoveredIndex = -1; // Índice del cuadradito bajo el cursor
	/**
	 * Filled in init from the versionCliente.properties resource. Its imagen_N keys feed
	 * crearBanner and its url_N keys feed the click handler.
	 */
	Properties propiedad = new Properties();

	/**
	 * Almacena la imagen de fondo ajustada al shell
	 */
	private Image imagenAjustada = null;

	/**
	 * Especifica si la ventana esta siendo cerrada
	 */
	private boolean cerrarPantalla = false;

	/**
	 * Built on shellWeb, which is separate from the main window. abrirVentanaWeb later gives it a
	 * JavaFX scene.
	 */
	private FXCanvas fxCanvas;
	Shell shellWeb = new Shell();


	//MÉTODOS
	/**
	 * Modifica la imagen de fondo a partir de un fichero
	 */
	public void modificarImagenFondo (String ficheroImagen) {

		// The name is stored before loading, so cargarPropiedadesFondo classifies this file even
		// if loading fails.
		ficheroImagenFondo = ficheroImagen;

		try {
			//Carga la imagen de fondo
			liberarImagen();
			// Reads the image from a file-system path, unlike modificarFondo, which reads an
			// application resource.
			imagenFondo = new Image(shell.getDisplay(), new ImageData(ficheroImagenFondo));
			cargarPropiedadesFondo();
		} catch (Exception e) {
			// Any failure, whether a missing file or an unreadable image, falls back to the
			// built-in default background.
			fondoPorDefecto();
		}

		// Runs whether or not loading succeeded, so the scaled copy is rebuilt on the next paint.
		pintarFondo();
	}

	/**
	 * Modifica la imagen de fondo a partir de un recurso de la aplicacion
	 */
	public void modificarFondo (String ficheroImagen) {

		ficheroImagenFondo = ficheroImagen;

		try {
			//Carga la imagen de fondo
			liberarImagen();
			// Reads the image through the application's resource stream helper instead of a plain
			// file path.
			imagenFondo = new Image(shell.getDisplay(), new ImageData(FuncionesFicheros.getInputStreamFromFile(ficheroImagenFondo)));
			cargarPropiedadesFondo();
		} catch (Exception e) {
			// fondoPorDefecto calls back into this method with the default name, so this check
			// stops endless recursion when the default image itself cannot be loaded.
			if (!ficheroFondoPorDefecto.equals(ficheroImagen)) {
				fondoPorDefecto();
			}
		}

		pintarFondo();
	}

	public void fondoPorDefecto() {

		// Loads the built-in default background, then repaints through modificarFondo.
		modificarFondo(ficheroFondoPorDefecto);
	}

	/**
	 * Constructor de la ventana, cargará toda su pantalla, ventanas, ubicaciones,colores,etc.....
	 */
	public VentanaEscritorio(Display display) {
		super();
		// Shows the window right away.
		initVentanaEscritorio(display, true);
	}

	/**
	 * Constructor de la ventana, cargará toda su pantalla, ventanas, ubicaciones,colores,etc.....
	 */
	public VentanaEscritorio(Display display, boolean visible) {
		super();
		// Pass false to build the window without opening it and without setting the taskbar logos.
		initVentanaEscritorio(display, visible);
	}

	/**
	 * Inicializa la ventana, cargará toda su pantalla, ventanas, ubicaciones,colores,etc.....
	 */
	private void initVentanaEscritorio(Display display, boolean visible) {

		//Carga la información del fondo de la ventana
		AparienciasXML apariencias = Aplicacion.getInstante().getConfiguracion().getAparienciasXML();
		if (!apariencias.getApariencias().isEmpty()){
			// Takes the background name of the active appearance. An empty appearance list leaves
			// "" so the saved properties file is read below.
			ficheroImagenFondo = apariencias.getApariencias().get(apariencias.getAparienciaActiva()).getFondoImagen();
		}else {
			ficheroImagenFondo = "";
		}
		dimensiones = null;
		// No background came from the appearances, so the saved properties file in the home folder
		// is read. It holds the background name and the last window size.
		if (ficheroImagenFondo == null || ficheroImagenFondo.equals("")){
			String ficheroFondo = Aplicacion.getInstante().getRutaHome()+ConstantesFicherosAplicacion.ficheroPropertiesFondo;
			Properties prop = new Properties();
			if (FuncionesFicheros.existeFile(ficheroFondo)){
				try {
					InputStream fichFondo = new FileInputStream(ficheroFondo);
					prop.load(fichFondo);
					fichFondo.close();

					String fondo = prop.getProperty("fondo");
					if (fondo != null){
						ficheroImagenFondo = fondo;
					}

					// The size is written as WIDTHxHEIGHT, for example "1024x768", which becomes
					// Point(1024, 768). A malformed value gives null, which means 800x600.
					String size = prop.getProperty("size");
					if (size != null){
						try {
							dimensiones = new Point(Integer.valueOf(size.substring(0,size.indexOf("x"))),
													Integer.valueOf(size.substring(size.indexOf("x")+1)));
						} catch (Exception e) {
							dimensiones = null;
						}
					}else {
						// With no saved size, the window takes the full bounds of the primary
						// monitor.
						dimensiones = new Point(display.getPrimaryMonitor().getBounds().width, display.getPrimaryMonitor().getBounds().height);
					}

				} catch (Exception e) {
					// Any read failure clears the name, and cargarPropiedadesFondo then treats it
					// as a user background.
					ficheroImagenFondo = "";
				}
			}
		}


		// Creates the JavaFX canvas before the main shell exists. It lives on the separate
		// shellWeb shell.
		getFXCanvas();

		// The shell is still null here, so this call sets only the alignments and margins and does
		// not load the icon.
		cargarPropiedadesFondo();
		// init needs dimensions, which were resolved above.
		init(display, visible);
		// The menu font size from the same active appearance sets the menu width.
		generarMenu(apariencias.getApariencias().get(apariencias.getAparienciaActiva()));

		// Added after generarMenu because the resize handler resizes menuPrincipal.
		addListeners();

		// Runs again now that the shell exists, so the icon named in the background properties is
		// loaded.
		cargarPropiedadesFondo();
	}

	/**
	 * Libera la imagen de fondo
	 */
	private void liberarImagen() {

		// Disposes the native image but leaves the field pointing at it. Callers assign a new
		// image right after.
		if (imagenFondo != null) {
			imagenFondo.dispose();
		}
	}

	/**
	 * Libera la imagen de fondo ajustada
	 */
	private void liberarImagenAjustada() {

		// Frees the scaled copy's native resources. The next paint rebuilds the copy through
		// calcularImagenAjustada.
		if (imagenAjustada != null) {
			imagenAjustada.dispose();
		}
	}

	/**
	 * Pinta la imagen de fondo
	 */
	private void pintarFondo() {

		// Dropping the scaled copy forces the Paint listener to rescale for the current client
		// area.
		liberarImagenAjustada();

		// Replaces any layout set in init, including the one-column GridLayout used for touch
		// menus.
		shell.setLayout(new FillLayout());
		shell.redraw();
	}

	/**
	 * Añade lso listeners para realizar la Ventana
	 */
	private void addListeners() {

		// Keeps the menu sized to the window and the other windows centred relative to it.
		shell.addControlListener(new ControlAdapter() {

			/**
			 * @see org.eclipse.swt.events.ControlAdapter#controlResized(org.eclipse.swt.events.ControlEvent)
			 */
			public void controlResized(ControlEvent e) {

				if (!ParametrosOpciones.B_MENUS_TACTILES) {
					// Without touch menus, a resize resets the menu to a fixed width of 350, which
					// replaces the font-based width chosen in generarMenu.
					menuPrincipal.setSize(350, shell.getClientArea().height);
				} else {
					menuPrincipal.setSize(shell.getClientArea().width, shell.getClientArea().height);
				}

				pintarFondo();

			}

			/**
			 * @see org.eclipse.swt.events.ControlAdapter#controlMoved(org.eclipse.swt.events.ControlEvent)
			 */
			public void controlMoved(ControlEvent e) {

				// Moving this window recentres every other open shell on the display, so dialogs
				// follow it.
				Shell shellOrigen = (Shell) e.getSource();
				Shell[] listaShell = shellOrigen.getDisplay().getShells();

				//Mueve todas la ventanas hijas
				for (int i = 0; i < listaShell.length; i++) {

					if(!listaShell[i].isDisposed() && (listaShell[i] != shellOrigen)){

						FuncionesGraficas.centraVentana(listaShell[i]);

					}//if (!listaShell[i].isDisposed()){
				}//for (int i = 0 ; i < listaShell.length ; i++) {
			}

		});
		// Double-clicks and mouse releases on the desktop pass focus to the topmost open screen.
		shell.addMouseListener(new MouseAdapter() {
			/**
			 * @see org.eclipse.swt.events.MouseAdapter#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseDoubleClick(MouseEvent e) {

				cambiarFocoAVentenaSuperior();
			}
			/**
			 * @see org.eclipse.swt.events.MouseAdapter#mouseUp(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseUp(MouseEvent e) {

				cambiarFocoAVentenaSuperior();
			}
		});
		shell.addShellListener(new ShellAdapter() {

			/**
			 * @see org.eclipse.swt.events.ShellAdapter#shellActivated(org.eclipse.swt.events.ShellEvent)
			 */
			public void shellActivated(ShellEvent e) {

				cambiarFocoAVentenaSuperior();
			}
			/**
			 * @see org.eclipse.swt.events.ShellAdapter#shellDeiconified(org.eclipse.swt.events.ShellEvent)
			 */
			public void shellDeiconified(ShellEvent e) {

				cambiarFocoAVentenaSuperior();
			}
			/**
			 * @see org.eclipse.swt.events.ShellAdapter#shellClosed(org.eclipse.swt.events.ShellEvent)
			 */
			public void shellClosed(ShellEvent e) {

				// Closing from the title bar is cancelled and a confirmation dialog is shown. Only
				// cerrarPantalla() sets the flag that lets the close go through.
				if (!cerrarPantalla) {
					e.doit = false;
					MensajeCierreAplicacion.muestraVentanaCerrar();

				}else{

					// On a real close, the background and its scaled copy are freed. The icon and
					// banners are freed by the Dispose listener added in init.
					liberarImagen();
					liberarImagenAjustada();
				}
			}//public void shellClosed(ShellEvent e) {
		});

		shell.addFocusListener(new FocusAdapter() {

			/**
			 * @see org.eclipse.swt.events.FocusAdapter#focusGained(org.eclipse.swt.events.FocusEvent)
			 */
			public void	focusGained(FocusEvent e){

				cambiarFocoAVentenaSuperior();

			}
		});
	}


	/**
	 * Genera el menú según el estilo indicado
	 * @param apariencia
	 */
	private void generarMenu(Apariencia apariencia) {

		// Calculamos una estimación del tamaño del menú según su fontSize
		int fontSize = apariencia.getFuenteTamanho();

		if (ParametrosOpciones.B_MENUS_TACTILES) {
			//Cargamos el Menú con Botones
			menuPrincipal = new BotoneraPrueba(shell);
			//Ajustamos su tamaño a la ventana
			menuPrincipal.setSize(shell.getClientArea().width, shell.getClientArea().height);

		} else if (!ParametrosOpciones.B_MENUS_TACTILES) {
			//Cargamos el Menú Completo con Árbol o el Menú de de Topbar
			int opcion = 1; // 0-->Topbar 1-->ARbol
			if(opcion == 0) {
				menuPrincipal = new BarraMenuPrincipal(shell);
			}
			else {
				try {
					menuPrincipal = new BarraMenuLazyLoad(shell, fontSize);
				}
				catch(Error e) {
					e.printStackTrace();
				}
			}

			//Metemos un control para que si el tamaño del panel es demasiado grande no rompa nada.
			int ancho = 350;
			if(fontSize*40 < ancho) {
				ancho = 350;
			}
			else if (fontSize*40 > shell.getClientArea().width) {
				ancho = shell.getClientArea().width;
			}
			else {
				ancho = fontSize*40;
			}

			//Ajustamos su tamaño a la ventana
			menuPrincipal.setSize(ancho, shell.getClientArea().height);


		} else {
			//Cargamos el menú de barra
			menuPrincipal = new BotoneraMenuPrincipal(shell);
			//Ajustamos su tamaño a la ventana
			menuPrincipal.setSize(shell.getClientArea().width, shell.getClientArea().height);
		}

		//Refrescamos la ventana
		shell.redraw();
	}


	/**
	 * Modifica el foco de las ventanas para que la ultima en aparecer (la padre)
	 */
	private void cambiarFocoAVentenaSuperior() {

		// If another screen was opened after this one, activation goes back to that screen instead
		// of this window.
		CustomPantallaAplicaion ultimaPantalla = GestorPantallas.getInstance().getUltimaPantallaAbierta();

		if (ultimaPantalla != null){

			if (ultimaPantalla.getShell() != shell){

				// Deferred with asyncExec so the screen manager updates activation after the
				// current event has finished.
				Display.getCurrent().asyncExec(new Runnable(){
					@Override
					public void run() {
						GestorPantallas.getInstance().actualizaActivacionPantallas();
					}
				});


			}else {
				// This window is the latest screen. The menu gets focus, and any open connection
				// window is brought to the front later on the UI thread.
				menuPrincipal.setFocus();
				if (Aplicacion.getInstante().getVentanaConexion() != null && !Aplicacion.getInstante().getVentanaConexion().getVentana().isDisposed()){
					Display.getCurrent().asyncExec(new Runnable(){
						@Override
						public void run() {
							Aplicacion.getInstante().getVentanaConexion().getVentana().forceActive();

							Aplicacion.getInstante().getVentanaConexion().getVentana().forceFocus();
						}
					});
				}
			}//if (ultimaPantalla.getShell() != shell){

		}//if (ultimaPantalla != null){
	}

	public void init(Display display, boolean visible) {

		// DOUBLE_BUFFERED stops flicker when the Paint listener redraws the background, icon and
		// banners.
		shell = new Shell(SWT.SHELL_TRIM | SWT.BORDER | SWT.DOUBLE_BUFFERED);
		// Stores this object on the shell, so code holding only the Shell can get back to the
		// window object.
		shell.setData(this);

		// Shared by the Paint, MouseMove and MouseDown listeners. Slot i holds the rectangle of
		// the last paint of banner i+1, or null when it was not drawn.
		Rectangle[] boundsImagenesExtra = new Rectangle[4];

		if(ParametrosOpciones.B_MENUS_TACTILES){
			//Generamos un layoutGrid de 1 columnas y con el mismo tamaño
			GridLayout layout = new GridLayout(1, true);
			layout.marginWidth = 0;
			layout.marginHeight = 0;

			shell.setLayout(layout);
		}

		//añadir logotipo a la ventana
		if (visible){
			setLogoVentana();
		}

		//establecer dimensiones de la ventana
		if (dimensiones != null){
			shell.setSize(dimensiones.x,dimensiones.y);
		}else {
			shell.setSize(800,600);
		}
		// Does nothing unless imagenFondo was set before init ran.
		calcularImagenAjustada();

		try {
			if (iconoAltenor != null){
				iconoAltenor.dispose();
			}
			iconoAltenor = new Image(shell.getDisplay(), new ImageData(FuncionesFicheros.getInputStreamFromFile(ficheroIcono)));
		} catch (Exception e) {
			// A missing or unreadable icon falls back to the built-in icon resource.
			iconoAltenor = new Image(shell.getDisplay(), new ImageData(FuncionesFicheros.getInputStreamFromFile("logo_ALTENOR-small.png")));
		}

		InputStream inputStream = FuncionesFicheros.getInputStreamFromFile("versionCliente.properties");

		// Cargar las propiedades desde el archivo
		try {
		    // A read failure is only logged. propiedad then stays empty and crearBanner fails,
		    // which turns the banners off.
		    propiedad.load(inputStream);
		} catch (IOException e) {
			LogDatisa.getLoggerAplicacion().error("Error al obtener el fichero version.properties.");
		}
		// Must run after propiedad is loaded, since the image addresses come from it.
		banner = crearBanner();

		resetTitulo();

	    // Centred while still hidden, so the window opens already in place.
	    FuncionesGraficas.centraVentana(shell);
	    if (visible){
	    	shell.setVisible(visible);
	    	shell.open();

	    }

	    // Each resize saves the current size to the home properties file, which
	    // initVentanaEscritorio reads next time.
	    shell.addListener(SWT.Resize, new Listener() {
	    	public void handleEvent(Event event) {

		    	//Se guarda el fichero del fondo con el tamaño actual
	        	String ficheroFondo = Aplicacion.getInstante().getRutaHome()+ConstantesFicherosAplicacion.ficheroPropertiesFondo;
	        	Properties prop = new Properties();
	        	try {
	        		//Si el fichero no existe se crea
	        		File fileFondo = new File(ficheroFondo);
	        		if (!fileFondo.exists()){
	        			fileFondo.createNewFile();
	        		}

	        		InputStream fichFondoIn = new FileInputStream(ficheroFondo);
	        		// Reads the file first so the other keys, such as the background name, survive
	        		// the rewrite.
	        		prop.load(fichFondoIn);
					fichFondoIn.close();

					// Each side is stored as at least 35. For example, a 20x600 shell is saved as
					// "35x600".
					int x = 35;
					if (shell.getSize().x > x){
						x = shell.getSize().x;
					}
					int y = 35;
					if (shell.getSize().y > y){
						y = shell.getSize().y;
					}

					prop.setProperty("size", x + "x" + y);

					FileOutputStream fichFondoOut = new FileOutputStream(ficheroFondo);
					prop.store(fichFondoOut, null);
					fichFondoOut.close();

				} catch (Exception e) {
					LogDatisa.getLoggerAplicacion().error("Error al guardar propiedades del fondo",e);
				}
	        }
	      });

	    // Frees the icon and, when banners were built, all four banner images together with the
	    // shell.
	    shell.addListener(SWT.Dispose, new Listener() {
	    	public void handleEvent(Event e) {

	    		if ((iconoAltenor != null)&&(!iconoAltenor.isDisposed())){
	    			iconoAltenor.dispose();
	    		}
	    		if(banner){
		    		if ((imagenBanner1 != null)&&(!imagenBanner1.isDisposed())){
		    			imagenBanner1.dispose();
		    		}
		    		if ((imagenBanner2 != null)&&(!imagenBanner2.isDisposed())){
		    			imagenBanner2.dispose();
		    		}
		    		if ((imagenBanner3 != null)&&(!imagenBanner3.isDisposed())){
		    			imagenBanner3.dispose();
		    		}
		    		if ((imagenBanner4 != null)&&(!imagenBanner4.isDisposed())){
		    			imagenBanner4.dispose();
		    		}
	    		}
	        }
	      });

		//Imprime la imagen de fondo
		shell.addListener(SWT.Paint, new Listener() {

		      public void handleEvent(Event e) {

		    	// Rebuilt on every paint to match the current client area. It stays null when
		    	// there is no background.
		    	calcularImagenAjustada();

		  		int x = 0;
		  		int y = 0;

		        if (imagenAjustada != null){

		        	// The right alignments push the image against the right edge. With NONE, the
		        	// image stays at (0,0), so a scaled image wider or taller than the client area
		        	// is cropped on the right or bottom.
		        	switch (alineacionFondo) {
		        		case TOP_RIGHT:
		        		case DOWN_RIGHT:
		        			x = shell.getClientArea().width - imagenAjustada.getBounds().width;
		        			break;

		        		case TOP_LEFT:
		        		case DOWN_LEFT:
		        			x = 0;
		        			break;

						default:
							break;
					}

		        	switch (alineacionFondo) {
						case TOP_RIGHT:
						case TOP_LEFT:
							y = 0;
							break;

						case DOWN_RIGHT:
						case DOWN_LEFT:
							y = shell.getClientArea().height - imagenAjustada.getBounds().height;
							break;

						default:
							break;
					}

		        	e.gc.drawImage(imagenAjustada, x, y);
		        }

		        x=0;
		        y=0;
		        switch (alineacionIcono) {
					case TOP_RIGHT:
					case DOWN_RIGHT:
						// For the right alignments, the icon is set back from the right edge by
						// its width plus the margin, but only if both fit. Otherwise x stays 0.
						if (shell.getClientArea().width > iconoAltenor.getBounds().width + margenesIcono.x){
							x = shell.getClientArea().width - iconoAltenor.getBounds().width - margenesIcono.x;
						}
						break;

					case TOP_LEFT:
					case DOWN_LEFT:
						// For the left alignments, the icon sits at the margin if it fits. If only
						// the icon fits, it is pushed against the right edge. For example, a
						// 100-pixel client with an 80-pixel icon and a 30-pixel margin gives x =
						// 20.
						if (shell.getClientArea().width > iconoAltenor.getBounds().width + margenesIcono.x){
							x = margenesIcono.x;
						}else if (shell.getClientArea().width > iconoAltenor.getBounds().width) {
							x = shell.getClientArea().width - iconoAltenor.getBounds().width;
						}
						break;


					default:
						break;
				}
		        switch (alineacionIcono) {
					case TOP_RIGHT:
					case TOP_LEFT:
						// Same rule for the vertical position: the top alignments use the margin
						// or push the icon to the bottom edge, and the bottom alignments set it
						// back by height plus margin.
						if (shell.getClientArea().height > iconoAltenor.getBounds().height + margenesIcono.y){
							y = margenesIcono.y;
						}else if (shell.getClientArea().height > iconoAltenor.getBounds().height) {
							y = shell.getClientArea().height - iconoAltenor.getBounds().height;
						}
						break;

					case DOWN_RIGHT:
					case DOWN_LEFT:

						if (shell.getClientArea().height > iconoAltenor.getBounds().height + margenesIcono.y){
							y = shell.getClientArea().height - iconoAltenor.getBounds().height - margenesIcono.y;
						}
						break;

					default:
						break;
				}
		        e.gc.drawImage(iconoAltenor, x,  y);

		        if(banner){
		        	int offsetY = 20;
			        // banner is true only when crearBanner built all four images. The stack's
			        // right edge lines up with the icon's right edge.
			        int bannerX = x + iconoAltenor.getBounds().width - imagenBanner1.getBounds().width; // Derecha horizontalmente
			        int bannerY = y - offsetY; // Empezar 20px por encima de la imagen

				    // Guardar posiciones del borde en cada etapa
			        if (imagenBanner1 != null) {

			        	// Banners stack upward from 20 pixels above the icon, with 20-pixel gaps.
			        	// For example, icon y=700: banner1 top is 680-275=405, banner2 is
			        	// 405-170=235, banner3 is 235-170=65.
			        	bannerY -= imagenBanner1.getBounds().height;
			            e.gc.drawImage(imagenBanner1, bannerX, bannerY);
			            boundsImagenesExtra[0] = new Rectangle(bannerX, bannerY, imagenBanner1.getBounds().width,imagenBanner1.getBounds().height);
			        }

			        if (imagenBanner2 != null) {

			        	bannerY -= imagenBanner2.getBounds().height + offsetY; // 20 píxeles de separación
			        	e.gc.drawImage(imagenBanner2, bannerX, bannerY);
			            boundsImagenesExtra[1] = new Rectangle(bannerX, bannerY, imagenBanner2.getBounds().width, imagenBanner2.getBounds().height);
			        }

			        if (imagenBanner3 != null) {

			        	bannerY -= imagenBanner3.getBounds().height + offsetY; // 20 píxeles de separación
			        	e.gc.drawImage(imagenBanner3, bannerX, bannerY);
			            boundsImagenesExtra[2] = new Rectangle(bannerX, bannerY, imagenBanner3.getBounds().width, imagenBanner3.getBounds().height);
			        }

			        if (imagenBanner4 != null) {

			        	// Continuing the example, banner4 would start at 65-170=-105. Since
			        	// -105+60 is below 0, it is skipped and its rectangle is cleared so it no
			        	// longer reacts to the mouse.
			        	int nuevaY = bannerY - imagenBanner4.getBounds().height - offsetY; // 20 píxeles de separación

			        	//No pintamos este banner si queda demasiado por encima del borde superior
			        	if(nuevaY + 60 >= 0) {
			        		bannerY = nuevaY;
				        	e.gc.drawImage(imagenBanner4, bannerX, bannerY);
				        	boundsImagenesExtra[3] = new Rectangle(bannerX, bannerY, imagenBanner4.getBounds().width, imagenBanner4.getBounds().height);
			        	}
			        	else
			        	{
			        		boundsImagenesExtra[3] = null;
			        	}
			        }
			        // Borde para resaltar hover
			        Color borderColor = shell.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
			        e.gc.setLineWidth(2); // Grosor del borde

			        // Only the hovered banner gets a rounded border, drawn 2 pixels outside its
			        // rectangle on every side.
			        for (int i = 0; i < boundsImagenesExtra.length; i++) {
			            if (i == hoveredIndex && boundsImagenesExtra[i] != null) {
			                Rectangle r = boundsImagenesExtra[i];
			                e.gc.setAntialias(SWT.ON); // Para un borde más suave
			                e.gc.setForeground(borderColor);
			                e.gc.drawRoundRectangle(
			                    r.x - 2,  // Un poco más grande para que se note el borde
			                    r.y - 2,
			                    r.width + 4,
			                    r.height + 4,
			                    8, 8 // radio de las esquinas para que sea redondeado
			                );
			            }
			        }
		    	}//Banner
		      }
		  });


		// Al mover el ratón, ver si hay hover
		shell.addListener(SWT.MouseMove, new Listener() {
		    // Finds the first banner rectangle under the pointer and redraws only when the hovered
		    // index changes, so moving within one banner does not repaint.
		    public void handleEvent(Event event) {
		        Point mouse = new Point(event.x, event.y);
		        boolean found = false;
		        for (int i = 0; i < boundsImagenesExtra.length; i++) {
		            Rectangle bounds = boundsImagenesExtra[i];
		            if (bounds != null && bounds.contains(mouse)) {
		                if (hoveredIndex != i) {
		                    hoveredIndex = i;
		                    shell.redraw();
		                }
		                found = true;
		                break;
		            }
		        }
		        if (!found && hoveredIndex != -1) {
		            hoveredIndex = -1;
		            shell.redraw();
		        }
		    }
		});



		// Click para abrir URLs
		shell.addListener(SWT.MouseDown, new Listener() {
		    public void handleEvent(Event event) {
		        Point mouse = new Point(event.x, event.y);
		        for (int i = 0; i < boundsImagenesExtra.length; i++) {
		            Rectangle bounds = boundsImagenesExtra[i];
		            if (bounds != null && bounds.contains(mouse)) {
		                try {
		                    // Slot i shows banner i+1, which was built from imagen_(4-i), so the
		                    // link comes from url_(4-i). For example, slot 0 opens url_4. A
		                    // missing key makes the URI constructor throw, and the exception is
		                    // printed.
		                    Desktop.getDesktop().browse(new URI(propiedad.getProperty("url_" + Integer.toString(4-i)))); // el banner i muestra imagen_(4-i)
		                } catch (Exception ex) {
		                    ex.printStackTrace();
		                }
		                break;
		            }
		        }

		    }
		});


		//Redraw de pantalla
		shell.redraw();

		// Registers the shell with the screen manager under the key "v_inicio".
		GestorPantallas.getInstance().putPantalla("v_inicio", this.shell);
	}

	// Método auxiliar para convertir una URL HTTP en InputStream
	private InputStream abrirInputStreamDesdeURL(String urlStr) throws IOException {
	    // A null or malformed address throws here, which makes crearBanner return false.
	    URL url = new URL(urlStr);
	    HttpURLConnection connection = (HttpURLConnection) url.openConnection();

	    // Cabecera de navegador
	    connection.setRequestProperty("User-Agent", "Mozilla/5.0");
	    connection.connect();

	    int responseCode = connection.getResponseCode();
	    // A status other than 200 is only logged. For error statuses,
	    // HttpURLConnection.getInputStream throws, which ends up in crearBanner's catch.
	    if (responseCode != HttpURLConnection.HTTP_OK) {
	        LogDatisa.getLoggerAplicacion().error("Error al conectar a " + urlStr + ": código " + responseCode);
	    }

	    return connection.getInputStream();
	}

	public boolean crearBanner() {
		// try-with-resources closes all four streams. The first banner uses imagen_4 and the last
		// uses imagen_1.
		try (InputStream is1 = abrirInputStreamDesdeURL(propiedad.getProperty("imagen_4"));
		     InputStream is2 = abrirInputStreamDesdeURL(propiedad.getProperty("imagen_3"));
		     InputStream is3 = abrirInputStreamDesdeURL(propiedad.getProperty("imagen_2"));
		     InputStream is4 = abrirInputStreamDesdeURL(propiedad.getProperty("imagen_1"))) {

		    Image original1 = new Image(shell.getDisplay(), is1);
		    Image original2 = new Image(shell.getDisplay(), is2);
		    Image original3 = new Image(shell.getDisplay(), is3);
		    Image original4 = new Image(shell.getDisplay(), is4);

		    // The first banner is scaled to 360x275 and the other three to 360x150, whatever their
		    // original sizes. The Paint layout depends on these heights.
		    int nuevoAlto1 = 275;
		    int nuevoAlto = 150;
		    int nuevoAncho = 360;
		    ImageData resizedData1 = original1.getImageData().scaledTo(360, nuevoAlto1);
		    ImageData resizedData2 = original2.getImageData().scaledTo(nuevoAncho, nuevoAlto);
		    ImageData resizedData3 = original3.getImageData().scaledTo(nuevoAncho, nuevoAlto);
		    ImageData resizedData4 = original4.getImageData().scaledTo(nuevoAncho, nuevoAlto);

		    imagenBanner1 = new Image(shell.getDisplay(), resizedData1);
		    imagenBanner2 = new Image(shell.getDisplay(), resizedData2);
		    imagenBanner3 = new Image(shell.getDisplay(), resizedData3);
		    imagenBanner4 = new Image(shell.getDisplay(), resizedData4);

		    // The originals are only needed for their pixel data, so they are freed once the
		    // scaled copies exist.
		    original1.dispose();
		    original2.dispose();
		    original3.dispose();
		    original4.dispose();

		    return true;

		} catch (Exception e) {
		    // Any failure, such as a bad address, HTTP error or undecodable image, returns false,
		    // and the Paint listener then skips the banners.
		    LogDatisa.getLoggerAplicacion().error("Error al crear el banner: " + e.getMessage());
		    return false;
		}

	}




	/**
	 * Añade una imagen al logotipo
	 */
	private void setLogoVentana() {

		// Gives the shell two logo sizes so the platform can pick one for the title bar or
		// taskbar.
		shell.setImages(new Image[]{ RegistroImagenes.getImagen("logotipoPequeno"),
									 RegistroImagenes.getImagen("logotipoGrande"),
									});
	}

	/**
	 * Añade el nombre de la Bbdd al titulo de la pantalla principal
	 * @param cadena
	 */
	public void anadirConexionAlTitulo(String cadena) {

		// The text is appended directly, so the caller must include any separator.
		shell.setText("Nexora - Serie 64" + cadena);
	}

	/**
	 * Devuelve el título a su valor inicial
	 */
	public void resetTitulo() {

		shell.setText("Nexora - Serie 64");
	}


	@Override
	public Shell getShell() {

		return shell;
	}

	public void getFXCanvas() {
		fxCanvas = new FXCanvas(shellWeb, SWT.NONE) {
			@Override
            public Point computeSize(int wHint, int hHint, boolean changed) {
                // Reports the size of the JavaFX scene, after fitting its window to the scene, as
                // the canvas's preferred size. It relies on the scene set by abrirVentanaWeb.
                getScene().getWindow().sizeToScene();
                int width = (int) getScene().getWidth();
                int height = (int) getScene().getHeight();

                return new Point(width, height);
            }
        };
	}

	/**
	 * 	Método getter del atributo 'menuPrincipal'
	 * @return menuPrincipal - MenuPrincipal
	 */
	public MenuPrincipal getMenuPrincipal() {

		return menuPrincipal;
	}

	/**
	 * Cambia la visibilidad del menú principal.
	 * @param visible
	 */
	public void setVisibleMenuPrincipal(boolean visible) {

		menuPrincipal.setVisible(visible);
	}


	/**
	 * Habilita o deshabilita el menú principal.
	 * @param enabled
	 */
	public void setEnabledMenuPrincipal(boolean enabled) {

		if (menuPrincipal != null) {
			menuPrincipal.setEnabled(enabled);
		}
	}

	public boolean getEnabledMenuPrincipal() {

		if (menuPrincipal != null) {
			// Returns false when no menu has been built.
			return menuPrincipal.getEnabled();
		}else{
			return false;
		}
	}

	@Override
	public void cerrarPantalla() {

		// Set before close() so the shellClosed listener lets this close through instead of asking
		// for confirmation.
		cerrarPantalla = true;
		Shell elShell = getShell();
		if (!elShell.isDisposed()){

			//Se desactiva el shell y se hace invisible desde aqui
			elShell.setEnabled(false);
			elShell.setVisible(false);
			//Se cierra la pantalla
			elShell.close();
		}
    }

	@Override
	public void seteaFoco() {

		getShell().setActive();
		getShell().forceFocus();

	}



	public void cargarMenu(String ficheroTree,
									String nodoInicio,
									Node nodoCheck,
									String tituloRaiz,
									String ficheroMenuBase,
									String ficheroMenuRapido,
									String strFicheroMenu,
									boolean editable,
									boolean menuRapidoEditable,
									String tipoMenu,
									HashSet<Integer> listaOpciones) {

		// Passes every argument straight to the current menu implementation.
		menuPrincipal.cargarMenuAplicacion(ficheroTree, nodoInicio, nodoCheck, tituloRaiz, ficheroMenuBase, ficheroMenuRapido, strFicheroMenu, editable, menuRapidoEditable, tipoMenu, listaOpciones);
	}

	/**
	 * Pone el título a una de las barras
	 * @param String titulo
	 */
	public void setTituloMenu(String titulo) {

		menuPrincipal.setTituloMenu(titulo);
	}

	/**
	 * Pone el foco en el menu arbol
	 */
	public void setFocoEnMenu() {

		menuPrincipal.setFocus();
	}

	/**
	 * Pone el foco en el menu que se le indique
	 * @param strMenu
	 */
	public void setFocoEnMenu(String strMenu) {

		menuPrincipal.setFocus(strMenu);
	}

	public void contraerMenuArbol() {

		if (menuPrincipal != null){
			// Only the lazy-loading tree menu can collapse. Other menu types ignore the call.
			if (menuPrincipal instanceof BarraMenuLazyLoad){
				((BarraMenuLazyLoad)menuPrincipal).contraerMenuArbol();
			}
		}
	}

	private void cargarPropiedadesFondo() {

		Properties propiedades = null;
		String fichero = null;

		// Only the three built-in background names have layout properties. Any other name keeps
		// the alignments, margins and icon from the previous call.
		if (ficheroImagenFondo.equals("fondo.jpg")){
			tipoFondo = TipoFondo.DEFAULT;
		}else if (ficheroImagenFondo.equals("fondo64.jpg")){
			tipoFondo = TipoFondo.SERIE64;
		}else if (ficheroImagenFondo.equals("fondoSAAS.jpg")){
			tipoFondo = TipoFondo.SAAS;
		}else {
			tipoFondo = TipoFondo.USUARIO;
		}

		switch (tipoFondo) {
			case SAAS:
				fichero = "fondoSAAS.properties";
				break;
			case SERIE64:
				fichero = "fondo64.properties";
				break;
			case DEFAULT:
				fichero = "fondo.properties";
				break;
			case USUARIO:
				break;
		}
		//Si se trata de un fondo clasico, cargamos su fichero properties
		if (fichero != null){
			try {
				propiedades = new Properties();
				propiedades.load(FuncionesFicheros.getInputStreamFromFile(fichero));

				String valor = propiedades.getProperty("alineacionImagen");
				if (valor != null){
					// Values must match an Alineacion name exactly. Anything else throws and falls
					// into the reset below.
					alineacionFondo = Alineacion.valueOf(valor);
				}
				valor = propiedades.getProperty("alineacionIcono");
				if (valor != null){
					alineacionIcono = Alineacion.valueOf(valor);
				}
				valor = propiedades.getProperty("margenIcono");
				if (valor != null){
					// The margin is written as "x_y", for example "10_20", which becomes Point(10,
					// 20).
					margenesIcono = new Point(Integer.valueOf(valor.substring(0,valor.indexOf("_"))),
											  Integer.valueOf(valor.substring(valor.indexOf("_")+1)));
				}
				valor = propiedades.getProperty("icono");
				// The icon can only be built once the shell, and so its display, exists. Before
				// init, only the layout values are read.
				if (shell != null){
					if (valor != null){
						ficheroIcono = valor;
					}else {
						ficheroIcono = "logo_ALTENOR-small.png";
					}
					try {
						if (iconoAltenor != null){
							iconoAltenor.dispose();
						}
						iconoAltenor = new Image(shell.getDisplay(), new ImageData(FuncionesFicheros.getInputStreamFromFile(ficheroIcono)));
					} catch (Exception e) {
						iconoAltenor = new Image(shell.getDisplay(), new ImageData(FuncionesFicheros.getInputStreamFromFile("logo_ALTENOR-small.png")));
					}
				}
			} catch (Exception e) {
				// On any failure, the alignments and margins are reset, which puts the background
				// and icon at (0,0).
				LogDatisa.getLoggerAplicacion().error("Error al cargar el fichero " + fichero);
				alineacionFondo = Alineacion.NONE;
				alineacionIcono = Alineacion.NONE;
				margenesIcono = new Point(0,0);
			}
		}

	}


	private void calcularImagenAjustada() {

		liberarImagenAjustada();

		if (imagenFondo != null){

			// Scales the image to cover the whole client area while keeping its aspect ratio. For
			// example, an 800x600 client (ratio 0.75) and a 1920x1080 image (0.5625) give height
			// 600 and width 600/0.5625=1066.
			double ratioCliente = (double)shell.getClientArea().height / shell.getClientArea().width;
			double ratioImagen = (double)imagenFondo.getImageData().height / imagenFondo.getImageData().width;

			//Se calcula anchura y altura de la imagen
			int width = 1;
			int height = 1;

			// When the client is relatively taller than the image, the height is matched and the
			// width overflows. Otherwise the width is matched and the height overflows.
			if (ratioCliente > ratioImagen){
				height = shell.getClientArea().height;
				width = new Double(shell.getClientArea().height / ratioImagen).intValue();
			}else {
				height = new Double(shell.getClientArea().width * ratioImagen).intValue();
				width = shell.getClientArea().width;
			}

			// The scaled copy is built on Cliente.display, not on the shell's display.
			imagenAjustada = new Image(Cliente.display, imagenFondo.getImageData().scaledTo(width, height));
		}

	}

	public void establecerFondoBlanco() {
		// With imagenFondo null, the Paint listener skips the background and draws only the icon
		// and banners.
		imagenFondo = null;
		imagenAjustada = null;
		pintarFondo();
	}
	public void abrirVentanaWeb(String url) {
		Group group = new Group();
		// The scene background copies the RGB colour of the shellWeb shell.
		Scene scene = new Scene(group, javafx.scene.paint.Color.rgb(shellWeb.getBackground().getRed(), shellWeb.getBackground().getGreen(), shellWeb.getBackground().getBlue()));
		fxCanvas.setScene(scene);
		// The scene's window, shellWeb and the address are handed to VentanaHTML, which opens the
		// page.
		new VentanaHTML(scene.getWindow(), shellWeb, url);
		return;
	}
}
