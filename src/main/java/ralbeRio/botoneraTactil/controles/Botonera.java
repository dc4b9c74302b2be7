package ralbeRio.botoneraTactil.controles;

import ralbeRio.botoneraTactil.controles.eventos.BotonClickedListener;
import ralbeRio.botoneraTactil.gestorImagenes.Cargador;
import ralbeRio.botoneraTactil.gestorImagenes.Colores;

import ralsaDex.FuncionesGraficas;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import tratamientoImagenes.ProcesadorImagenes;

/**
 * 
 * Clase para definir objetos botoneras 
 *
 */
public class Botonera extends Composite {
	
	/**
	 * Objeto de visualizacion de los componentes graficos asociado a la clase
	 */
	private final Display display;

	/**
	 * Clase interna asociada a la botonera para definir los objetos boton
	 * Estos objetos almacenan atributos que explican:
	 * 		Indentificador del boton
	 * 		Nombre de la imagen asociada al boton
	 * 		Imagen cargada del boton
	 * 		Coordenadas relativas al posicionarlo en el panel
	 * 		Fila, columna y pagina
	 * 		Texto que identifica al boton
	 * 		Objeto padre al que pertence
	 *
	 */
	private class BotonImagen {
			
		private Image imagenCargada;	// variable donde almacenar la imagen cargada
	    private String rutaImagen;   	// variable donde almacenar la ruta de cualquier imagen contenida en un archivo

	    private String textoImagen;		// variable donde almacenar el texto del boton
	    
	    private int xCoordRelativa;		// variable donde almacenar coordenada x del boton
	    private int yCoordRelativa;		// variable donde almacenar coordenada y del boton
	    
	    Botonera controlPadre;			// obtiene objeto padre contenedor de los botones
	    private String id;				// variable para almacenar el identificador del boton
	    
	    private int pagina, fila, columna;	// variables para almacenar la coordenada de la pagina, la fila y la columna en la que se debe mostrar el boton
	    
	    /**
	     * When true the image comes from a Cargador and this button never disposes it. Only images
	     * loaded from a path belong to the button.
	     */
	    private boolean esImagenPregarcada = false;	// variable para saber si la imagen esta cargada o debe cargarse en el momento que sea necesario
	    private Cargador cargador = null;			// objeto para cargar la imagen si no esta cargada
	    
	    private String color = null;				// color del boton independientemente el centro se puede escribir texto
	    
	    /**
	     * Constructor de la clase para imagen que se debe cargar
	     * 
	     * @param rutaImagen
	     * @param textoImagen
	     * @param identificador
	     * @param botoneraPadre
	     */
	    public BotonImagen(String rutaImagen, String textoImagen, 
	    				   String identificador, Botonera botoneraPadre, String color) {
	    	
	    	// rutaImagen must not be null. An empty path leaves the field null, which makes the
	    	// button text-only.
	    	if (rutaImagen.equals("") == false) 
	    		this.rutaImagen = rutaImagen;	    	
	    	
	    	esImagenPregarcada = false;
	    	this.textoImagen = textoImagen;
	    	this.id = identificador;
	    	this.controlPadre = botoneraPadre;
	    	this.color = color;
	    }
	    
	    /**
	     * Constructor de la clase para imagen ya cargada
	     * 
	     * @param cargadorImagen
	     * @param textoImagen
	     * @param identificador
	     * @param botoneraPadre
	     */
	    public BotonImagen(Cargador cargadorImagen, String textoImagen, 
	    				   String identificador, Botonera botoneraPadre, String color) {
	    	
	    	this.rutaImagen = null;
	    	esImagenPregarcada = true;
	    	this.textoImagen = textoImagen;
	    	this.id = identificador;
	    	this.controlPadre = botoneraPadre;
	    	this.cargador = cargadorImagen;
	    	this.color = color;
	    }
	    
	    /**
	     * Calcula las coordenadas de ubicacion del boton y la pagina, dependiendo del total de botones
	     * 
	     * @param index
	     */
	    private void calculaCoordenadas(int index) {
//	    	determina las coordenadas del boton	    	
	    	int posicionBoton = index;
	    	// In a horizontal strip botonesPorColumna is 1, and in a vertical one botonesPorFila
	    	// is 1, so this is the number of buttons one page shows.
	    	int botonesPorPag = controlPadre.botonesPorFila * controlPadre.botonesPorColumna;	//variable para almacenar el numero de botones maximo por pagina mostrables
	    	
	    	int espacioAnchoBoton = (controlPadre.botonAncho + controlPadre.botonEspaciado);
	    	int espacioAltoBoton = (controlPadre.botonAltoEfectivo + controlPadre.botonEspaciado);
	    	
	    	// Grid layouts also take this branch, because the constructor forces them to
	    	// horizontal scrolling. Pages sit side by side, each botonesPorFila *
	    	// espacioAnchoBoton wide. With 3 per row, 2 rows, buttons 100 wide and spacing 15,
	    	// index 7 gives pagina 1, fila 0, columna 1 and x = 15 + 115 + 345 = 475. Both x
	    	// formulas agree, since the first is the second with columna 0. If either count is 0,
	    	// neither branch runs and the previous coordinates stay.
	    	if (controlPadre.tipoDesplazamiento == Botonera.DESPLAZAMIENTO_HORIZONTAL 
	    		&& botonesPorPag !=0 && controlPadre.botonesPorFila !=0) {

//		    	determino la pagina en la que debe ir el boton
    	    	pagina= posicionBoton / botonesPorPag;
    	    	
    	    // determino la fila
		    	fila=(posicionBoton % botonesPorPag) / controlPadre.botonesPorFila; 
//		    	determino la columna
		    	columna=(posicionBoton % botonesPorPag) % controlPadre.botonesPorFila;
    	    	
//		    	si es la primera columna, entonces se multiplica por su posicion de columna
		    	if(columna == 0)
		    		xCoordRelativa = controlPadre.botonEspaciado + pagina * controlPadre.botonesPorFila * espacioAnchoBoton;
		    	
		    	else	//en caso contrario
		    		xCoordRelativa = controlPadre.botonEspaciado + columna * espacioAnchoBoton + pagina * controlPadre.botonesPorFila * espacioAnchoBoton;
	    	
		    	// Rows are spaced by the effective height, which includes the text line under each
		    	// button.
		    	yCoordRelativa = fila * espacioAltoBoton;
	    	}
	    	
	    	else if(botonesPorPag !=0 && controlPadre.botonesPorColumna !=0) {
//		    	determino la pagina en la que debe ir el boton 
    	    	pagina = posicionBoton / controlPadre.botonesPorColumna;
//		    	determino la columna
		    	columna =(posicionBoton % botonesPorPag) / controlPadre.botonesPorColumna;
				// Here botonesPorFila is 1, so columna is always 0 and pages are stacked top to
				// bottom.
				fila = (posicionBoton % botonesPorPag) % controlPadre.botonesPorColumna;
	    	
				xCoordRelativa = columna * espacioAnchoBoton;
		    	// With 4 per column, effective height 109 and spacing 15, index 5 lands on pagina
		    	// 1, fila 1, giving y = 124 + 4 * 124 = 620.
		    	yCoordRelativa = fila * espacioAltoBoton + pagina * controlPadre.botonesPorColumna * espacioAltoBoton;
	    	}
	    
	    }
	    
	    /**
	     * Metodo para cargar la imagen comprobando si es cargdor o basta con cargarla
	     */
	    private void cargaImagen() {
	    	// A path image is loaded and scaled here and belongs to the button. A Cargador image
	    	// is obtained from the Cargador and is not released by the button.
	    	if(esImagenPregarcada == false && rutaImagen != null)
	    		imagenCargada = redimensionaImagen(new Image(controlPadre.getDisplay(), rutaImagen));
	    	
	    	else if (cargador != null) {
	    		imagenCargada = cargador.getImagen();
	    		
	    		if(imagenCargada == null)
	    			imagenCargada = cargador.cargarImagen();
	    		
	    		// The Cargador's resized image replaces whatever getImagen or cargarImagen
	    		// returned, so the scaled image is what gets drawn.
	    		imagenCargada = cargador.redimensionaImagen(controlPadre.botonAncho, controlPadre.botonAlto);
	    	}
	    }
	    
	    /**
	     * Redimensionado de la imagen
	     * 
	     * @param imagen
	     * @return Image: imagen con tratamiento
	     */
	    private Image redimensionaImagen(Image imagen) {
	    	Rectangle dimensionesImagen = imagen.getBounds();
	    	
	    	// Proportional scaling keeps the aspect ratio, so one side may end up smaller than the
	    	// button, and drawButton centers it.
	    	Integer[] dimensionesProporcionales = ProcesadorImagenes.calcularAnchoYAltoRedimensionProporcionales(dimensionesImagen.width, dimensionesImagen.height, controlPadre.botonAncho, controlPadre.botonAlto);
	    	
	    	ImageData data = imagen.getImageData().scaledTo(dimensionesProporcionales[0], dimensionesProporcionales[1]);
	    	// The argument image is disposed once its data is scaled, so callers must use only the
	    	// returned image.
	    	imagen.dispose();
	    	imagen = new Image(controlPadre.getDisplay(), data);
	    	
	    	return imagen;
	    }
	    
	    /**
	     * Dibujado de los botones con imagenes o texto
	     * 
	     * @param gc: controlador grafico
	     * @param desplazaX
	     * @param desplazaY
	     */
	    private void drawButton(GC gc, int desplazaX, int desplazaY) {
	    	int x = desplazaX + xCoordRelativa;
	    	int y = desplazaY + yCoordRelativa;
	    	
	    	Display elDisplay = controlPadre.getShell().getDisplay();
	    	
	    	//Fuente con la que seramos justificados el texto en el centro
	    	Font font = new Font(controlPadre.getShell().getDisplay(), FUENTE_TEXTO_BOTONES, TAMANIO_TEXTO_BOTONES, SWT.NULL);
	    	// A font is created on every draw and disposed at the end of this method. Any new
	    	// early return must dispose it too.
	    	gc.setFont(font);

	    	// Images load lazily, on the first paint that reaches the button rather than when it
	    	// is added.
	    	if (imagenCargada == null)
	    		cargaImagen();

	    	if (imagenCargada != null) {
	    		int ancho = imagenCargada.getBounds().width;
		    	int alto = imagenCargada.getBounds().height;
	    		// Centers the scaled image, so a 100-wide button with an 80-wide image gets an
	    		// offset of 10. botonAncho and botonAlto here are read from the enclosing
	    		// Botonera.
	    		int incrementoX = (botonAncho - ancho) / 2;
	    		int incrementoY = (botonAlto - alto) / 2;
	    		
	    		if(color != null) {
	    			gc.setBackground(Colores.getInstance(elDisplay).getColorFondo(color));
			    	gc.fillRoundRectangle(x, y, botonAncho, botonAlto, RADIO_ESQUINAS, RADIO_ESQUINAS);
	    		}
	    		
	    		// The border is drawn after the fill so the fill does not cover it. With a null
	    		// color there is no fill, only the border and the image.
	    		gc.drawRoundRectangle(x, y, botonAncho, botonAlto, RADIO_ESQUINAS, RADIO_ESQUINAS);		//para dibujar bordes		    			    		
		    	gc.drawImage(imagenCargada, x + incrementoX, y + incrementoY);
	    	}
	    	
	    	else {
	    		// Without an image the button is a filled rounded rectangle with an outer border
	    		// and an inner border inset by SEPARACION_LINEA_BORDE_BOTON on each side.
	    		gc.setBackground(Colores.getInstance(elDisplay).getColorFondo(color));
	    		gc.fillRoundRectangle(x, y, botonAncho, botonAlto, RADIO_ESQUINAS, RADIO_ESQUINAS);
	    	
		    	gc.setForeground(Colores.getInstance(elDisplay).getColorBordeExterno(color));
		    	gc.drawRoundRectangle(x, y, botonAncho, botonAlto, RADIO_ESQUINAS, RADIO_ESQUINAS);		//para dibujar bordes
		    	
		    	gc.setForeground(Colores.getInstance(elDisplay).getColorBordeInterno(color));		//para redibujar el borde interior
		    	gc.drawRoundRectangle(x + SEPARACION_LINEA_BORDE_BOTON,y + SEPARACION_LINEA_BORDE_BOTON, botonAncho - 2 * SEPARACION_LINEA_BORDE_BOTON, botonAlto - 2 * SEPARACION_LINEA_BORDE_BOTON, RADIO_ESQUINAS, RADIO_ESQUINAS);
		    	
		    	int xTexto = x + SEPARACION_LINEA_BORDE_BOTON + 1;
		    	int yTexto = y;
	    		
		    	if(textoImagen != null){	// si no hay texto no lo intenta escribir
//		    		cuando la imagen esta vacia se escribe el texto centrado			    		
    				gc.setForeground(Colores.getInstance(elDisplay).getColorNegro());	//se pinta el texto de color negro
			    			    		
			    	// A 100-pixel button leaves 100 - 2 - 6 = 92 pixels for the wrapped text.
			    	int anchoAreaPintadoTexto = botonAncho - 2 * SEPARACION_LINEA_BORDE_BOTON - 6; 		//se descuentan los bordes y un margen interior de 3 pixels a cada lado
    				String textoPorFilas = textoAjustadoATamanioBoton(textoImagen, gc, anchoAreaPintadoTexto, false); 			//para no permitir que el texto rebase el boton

    				Point dimensiones = gc.textExtent(textoPorFilas, SWT.DRAW_DELIMITER); 

    				// Text narrower than the area is centered, while text that still overflows
    				// starts at the left edge after the border.
    				if (dimensiones.x < anchoAreaPintadoTexto)
    					xTexto = x + SEPARACION_LINEA_BORDE_BOTON + 3 + (anchoAreaPintadoTexto - dimensiones.x) / 2; 		//el 3 es el espacio en blanco entre los bordes y el recuadro interior de texto
    				
    				if (dimensiones.y < botonAlto)
    					yTexto = y + (botonAlto - dimensiones.y) / 2;
    				
    				// The last argument draws the text transparently, so the fill shows behind it.
    				gc.drawText(textoPorFilas, (int) xTexto, (int) yTexto, true);			// escribe el texto en las cordenadas calculadas
            	}
		    	
	    	}
	    	
	    	// The caption goes one pixel below the button, inside the text height counted in
	    	// botonAltoEfectivo.
	    	y += botonAlto + 1;
	    	
	    	// This caption is independent of the text drawn inside an image-less button, so such a
	    	// button shows its text twice while HABILITADO_TEXTO_BOTON is true.
	    	if (textoImagen != null && HABILITADO_TEXTO_BOTON == true) {

	    		Point dimensionesTexto = gc.textExtent(textoImagen);
	    		
				if (dimensionesTexto.x < botonAncho)
					x += (botonAncho - dimensionesTexto.x) / 2;
				
				gc.setForeground(Colores.getInstance(elDisplay).getColorNegro());
				gc.setBackground(controlPadre.getBackground());
				
				// Here the text is cut to one line rather than wrapped.
				String textoCortado = textoAjustadoATamanioBoton(textoImagen, gc, botonAncho, true);
				
				gc.drawString(textoCortado, x, y, true);
			}
	    	
	    	font.dispose();
	    }
	    
	    /**
	     * Metodo para ajustar el texto en pantalla
	     * 
	     * @param texto
	     * @param gc
	     * @param ancho
	     * @param cortarTexto
	     * @return el texto ajustado al tamanio del boton
	     */
	    private String textoAjustadoATamanioBoton(String texto, GC gc, int ancho, boolean cortarTexto) {
	    	
	    	int anchoString = gc.stringExtent(texto).x;    		    	
	    	// The average letter width only gives a first guess at how many characters fit.
	    	int maximoCaracteres = (int) (ancho / FuncionesGraficas.calcularAnchoMedioLetra(gc.getFont()));
	    	
	    	// Text that already fits is returned unchanged in both modes.
	    	if  (anchoString <= ancho)
	    		return texto;
	    	
	    	if (cortarTexto) {	// el texto se pliega
	    		boolean seguir = true;
	    		
	    		// Starts at the guessed length, clamped to the text length.
	    		String subString = texto.substring(0, Math.min(maximoCaracteres, texto.length()));	// se inicializa al maximo ya conocido por el promedio del ancho de la letra

	    		// Grows the cut one character at a time and stops at the first length that no
	    		// longer fits. Each candidate is measured with the GC's current font.
	    		for (int i = maximoCaracteres + 1; i < texto.length() && seguir; i++) {	//se recalcula el ancho
	    			String aux = texto.substring(0, i);
	    			int anchSubString = gc.stringExtent(aux).x;

	    			if (anchSubString <= ancho)
	    				subString = aux;
	    			else
	    				seguir = false;
	    		}		    				    		
		    		
		    	return subString;
	    	}
	    	else	// el texto se divide para ir por filas de caracter
	    		return FuncionesGraficas.getSplitTextForGC(texto, ancho, gc);
	    }
	    
	    /**
	     * Metodo para condicionar si el punto x esta dentro del recuadro del boton 
	     * 
	     * @param puntoX
	     * @return si el punto x es pulsado dentro del objeto o no
	     */
	    private boolean perteneceX(int puntoX) {
	    	
	    	// Both ends are strict, so a point exactly on the left or right edge does not hit the
	    	// button. Coordinates are relative to the whole strip, not to the visible page.
	    	if(puntoX > xCoordRelativa && puntoX < xCoordRelativa + controlPadre.botonAncho)
	    		return true;
	    	
	    	else
	    		return false;
	    }
	    
	    /**
	     * Metodo para condicionar si el punto y esta dentro del recuadro del boton 
	     * 
	     * @param puntoY
	     * @return si el punto y es pulsado dentro del objeto o no
	     */
	    private boolean perteneceY(int puntoY ){
	    	
	    	if(puntoY > yCoordRelativa && puntoY < yCoordRelativa + controlPadre.botonAlto)
	    		return true;
	    	
	    	else
	    		return false;
	    }
	    
	    /**
	     * Metodo para liberar la memoria con la imagen en caso que se allá cargado
	     */
	    @Override
	    protected void finalize() throws Throwable {
	    	// Only images this button loaded are disposed, and Cargador images are left alone.
	    	if(esImagenPregarcada == false && imagenCargada != null) {
	    		imagenCargada.dispose();
	    	}
	    	
	    	super.finalize();
	    }
	}
	
	/**
	 * Almacena la lista de botones existentes en el panel botoneras
	 */
	private List<BotonImagen> listaBotones = new ArrayList<BotonImagen> ();
	
	private int pausaTemporizador;			// Tempo del temporizador
	private int pixelsPorIteracion;			// Pixels por iteracion
	
	private int botonAncho;					// ancho de los botones de la botonera
	private int botonAlto;					// alto de los botones de la botonera
	private int botonAltoEfectivo;
	private int botonEspaciado;				// espacio entre los botones de la botonera
	private int botonAltoTexto;				// alto del texto mostrado bajo los botones de la botonera
	private int botonHolguraPulsarBoton;	// desplazamiento maximo del raton para considerar la pulsacion de un boton
	
	private int posicionActualX;			// info para saber la coordenada x actual de la botonera
	private int posicionActualY;			// info para saber la coordenada y actual de la botonera
	private int tipoDesplazamiento;			// disposicion de como se van a organizar los botones para sdesplazamientos
	private int direccionMovimiento;		// direccion del movimiento

	/**
	 * Any pause value other than this keeps the timer runnable rescheduling itself.
	 */
	private static final int TEMPROZADOR_PARADO = -1;	//valor que indica que el temporizador esta parado
	private static final int RETARDO_ESTANDAR = 15;
	private static final int VELOCIDAD_ESTANDAR = 15;	//incremento de los pixels por iteracion
	
	private static final int DIRECCION_AVANZA = 1;		//direccion de avance del movimiento
	private static final int DIRECCION_RETROCEDE = 0;
	
	private static final int DEFECTO_BOTON_DIMENSION = 100;             //dimension por defecto de los botones
	/**
	 * This is 50 pixels with the default size, and a drag shorter than it may still count as a
	 * press.
	 */
	private static final int DEFECTO_HOLGURA_PULSAR_BOTON = DEFECTO_BOTON_DIMENSION / 2;               //holgura por defecto para considerar la pulsacion de un boton
	private static final int DEFECTO_BOTON_ESPACIADO = 15; //espacio por defecto entre los botones
	
	/**
	 * Also used as the text height in pixels when computing botonAltoEfectivo, 100 + 9 = 109 by
	 * default.
	 */
	private int TAMANIO_TEXTO_BOTONES = 9;
	private String FUENTE_TEXTO_BOTONES = "Helvetica";
	private boolean HABILITADO_TEXTO_BOTON = true;
	
	private static final int CURSOR = SWT.CURSOR_HAND;

	private static final int NUM_BOTONES_POR_DEFECTO = 3;			//numero inicial de botones por defecto de las botoneras
	
	public static final int DESPLAZAMIENTO_VERTICAL = 1;
	public static final int DESPLAZAMIENTO_HORIZONTAL = 0;
	
	private static final int ANCHO_LINEA_AVANCE_RETROCESO = 2;
	private static final int ANCHO_INFORMACION_PAG = 15;
	
	private static final int RADIO_ESQUINAS = 20; 
	private static final int SEPARACION_LINEA_BORDE_BOTON = 1; 
	
	private Cursor cursor;				// variable para almacenar el estilo del cursor
	private Botonera botonera;			// referencia al objeto botonera
	private boolean esGrid;
	
	private int botonesPorFila;			// numero de botones caben por filas en una pagina
	private int botonesPorColumna;		// numero de botones caben por columna en una pagina
	private int paginaActual;			// numero de la pagina mostrada
	private int maximoPaginas;			// numero maximo de paginas de la botonera
	private Color colorInformacionMasLineas = null;
	private Color colorInformacionNoMasLineas = null;
	private Color colorFondoTextoBotones = null;
	
	private Vector<BotonClickedListener> botonesClickedListeners = new Vector <> ();		// va a ser un vector donde se almacenan una atencion del evento pulsado
		    
	/**
	 * Run de ejecucion de temporizador
	 */
	private final Runnable temporizador = new Runnable () {
		@Override
		public void run () {
			// The loop ends when movimiento, or a disposal, sets the pause to TEMPROZADOR_PARADO,
			// and then the runnable is not rescheduled.
			if (pausaTemporizador != TEMPROZADOR_PARADO) {
				movimiento ();
				display.timerExec (pausaTemporizador, this);
			}
		}
	};
	
	private int puntoXDown = -1;
	private int puntoXUp = -1;
	
	private int puntoYDown = -1;
	private int puntoYUp = -1;
	
	/**
	 * Variable principal en la que reside el resultado de la última acción hecha con la botonera
	 */
	private String retornoBotonPulsado = null;
	
	/**
	 * Area que muestra la informacion de paginado de la botonera
	 */
	private AreaInformacionPaginado areaPaginado = null;
	
	/**
	 * Constructor de botonera con impkneaciones de abstract button object
	 * 
	 * @param Composite: parent
	 * @param style
	 *		esGrid situacion del panel y botones de la botonera
	 *		horizontal: FALSE vertical o TRUE horizontal
	 */
	public Botonera (Composite parent, int style, boolean esGrid, boolean horizontal) {
		
		super(parent, style);
		
		botonera = this;
		this.esGrid = esGrid;
		
		display =  parent.getDisplay();

		//---- configuracion de valores iniciales
		pausaTemporizador = TEMPROZADOR_PARADO;
		pixelsPorIteracion = VELOCIDAD_ESTANDAR;
		
		posicionActualX = 0;
		posicionActualY = 0;
		
		botonAlto = DEFECTO_BOTON_DIMENSION;
		botonAncho = DEFECTO_BOTON_DIMENSION;
		
		botonEspaciado = DEFECTO_BOTON_ESPACIADO;
		
		botonAltoTexto = TAMANIO_TEXTO_BOTONES;
		// Must follow the assignments of botonAlto and botonAltoTexto, because every row and page
		// height uses this value.
		botonAltoEfectivo = botonAlto + botonAltoTexto;
		
		botonHolguraPulsarBoton = DEFECTO_HOLGURA_PULSAR_BOTON;
		
		// A grid always scrolls horizontally, whatever horizontal says.
		if ((horizontal == true) && (esGrid == false))
			tipoDesplazamiento = DESPLAZAMIENTO_HORIZONTAL;	//se organiza horizontalmente si: se indica antes y no se indica si es grid
		
		else if (esGrid == false)
			tipoDesplazamiento = DESPLAZAMIENTO_VERTICAL;		//Y por defecto si no indicamos nada
		
		else 
			tipoDesplazamiento = DESPLAZAMIENTO_HORIZONTAL;	//se organiza horizontalmente si se indica que es grid da igual lo otro
		
		direccionMovimiento = DIRECCION_AVANZA;
		
		cursor = new Cursor (display, CURSOR);			//en caso que se necesite cambiar el tipo de cursor
		
		colorFondoTextoBotones = botonera.getBackground();
		// System colors are owned by the display and are not disposed by this control.
		colorInformacionMasLineas = botonera.getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN);
		colorInformacionNoMasLineas = botonera.getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_RED);
				
		paginaActual = 0;
		// The control has no size yet, so the counts come from the default width and height.
		// setBounds, setSize and every paint recompute them. For a vertical strip the default
		// height 252 gives 252 / 124 = 2 buttons per column.
		calcularNumeroBotones();

		areaPaginado = new AreaInformacionPaginado(this, SWT.NONE);
		areaPaginado.setLocation(0, getSize().y - areaPaginado.getSize().y);
		
		//---- Con cada recarga se llama al dibujado de los objetos gráficos
		addPaintListener(new PaintListener () {
			public void paintControl (PaintEvent e) {
				dibujarControl(e);
			}
		});
		
		//---- al mover el puntero se establece el cursor de la botonera
		addMouseMoveListener(new MouseMoveListener () {
			public void mouseMove(MouseEvent e) {
				botonera.setCursor(cursor);
			}
		});
		
		//---- eliminado del objeto al salir
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// Only images the buttons loaded themselves are released, while Cargador images
				// stay with their Cargador.
				cursor.dispose();
				for (BotonImagen boton : listaBotones)
					liberarImagen(boton);
			}
		});
		
		//------ calculo inicial de los puntos extremos donde se pulsan los botones
		addMouseListener (new MouseAdapter () {
			@Override
			public void mouseDown(MouseEvent e) {
				Botonera.this.mouseDown (e);
			}
			
			public void mouseUp(MouseEvent e) {
				Botonera.this.mouseUp(e);
			}
		});
		
		setLayout(new BotoneraLayout());
		layout(true);
	}	
	
	/**
	 * agrega el vector de eventos de pulsado y liberado de botones
	 * 
	 * @param Objeto de tipo BotonClickedListener que guarda la atencion de los botones
	 */
	public void addButtonsClickedListener(BotonClickedListener listener) {
		
		botonesClickedListeners.addElement(listener);
	}

	/**
	 * elimina del vector el evento referenciado para ser ignorado
	 * 
	 * @param Objeto de tipo BotonClickedListener que guarda la atencion de los botones
	 */
	public void removeButtonsClickedListener(BotonClickedListener listener) {
		
		botonesClickedListeners.removeElement(listener);
	}
	
	private void mouseDown(MouseEvent e) {

		puntoXDown = e.x;			//se almacena la coordenada donde se pulsa
		puntoYDown = e.y;
	}
	
	/**
	 * Evento a realizar cuando se libera un clic de raton
	 * 
	 * @param e
	 */
	private void mouseUp(MouseEvent e) {

		puntoXUp = e.x;		//se almacena la coordenada donde se libera el clic de raton
		puntoYUp = e.y;
		// Reset on every release, so getIdBotonPulsado returns null after a release that hits no
		// button.
		retornoBotonPulsado=null;
		
		// The midpoint of press and release is the point tested against the buttons on short
		// drags.
		int x = (puntoXDown + puntoXUp) / 2;
		int y = (puntoYDown + puntoYUp) / 2;
		
		// A release at the exact press point is a plain press and never changes page.
		if (puntoXDown == puntoXUp && puntoYDown == puntoYUp) {
			lanzadoEventoPulsarBoton(x, y);
		}
		
		else if (tipoDesplazamiento == DESPLAZAMIENTO_HORIZONTAL) {
			// Dragging left (press to the right of the release) advances and dragging right goes
			// back. A drag shorter than botonHolguraPulsarBoton first tries to press the button
			// under the midpoint and pages only if none is there. A longer drag always pages.
			if (puntoXDown > puntoXUp) {
				if ((puntoXDown - puntoXUp) < botonHolguraPulsarBoton){
					if (lanzadoEventoPulsarBoton(x, y) == null)
						botonera.avPag();
				}
				else
					botonera.avPag();
			}
			
			else {				
				if ((puntoXUp - puntoXDown) < botonHolguraPulsarBoton) {
					if (lanzadoEventoPulsarBoton(x, y) == null)
						botonera.rePag();
				}
				else
					botonera.rePag();
			}
		} 
		
		else if (tipoDesplazamiento == DESPLAZAMIENTO_VERTICAL) {
			if (puntoYDown > puntoYUp) {
				if ((puntoYDown - puntoYUp) < botonHolguraPulsarBoton) {
					if (lanzadoEventoPulsarBoton(x, y) == null)
						botonera.avPag();
				}
				else {
					botonera.avPag();
				}
					
			}
			
			else {
				if ((puntoYUp - puntoYDown) < botonHolguraPulsarBoton) {
					if (lanzadoEventoPulsarBoton(x, y) == null)
						botonera.rePag();
				}
				else {
					botonera.rePag();
				}
					
			}
		}
		
		// Listeners run after retornoBotonPulsado is settled, so they can read getIdBotonPulsado.
		// They are called on every release, whether or not a button was hit.
		for (int i=0; i<botonesClickedListeners.size(); i++) {
			BotonClickedListener listener = botonesClickedListeners.elementAt(i);
			listener.buttonClicked(e);
		}
	}
	
	/**
	 * metodo con la valoracion del tipo de disposicion de la botonera
	 * 	 
	 * @return si es horizontal o no
	 */	
	public boolean esHorizontal() {
		if (tipoDesplazamiento == DESPLAZAMIENTO_HORIZONTAL && esGrid() == false)
			return true;
		
		else
			return false;
	}
	
	/**
	 * metodo con la valoracion del tipo de disposicion de la botonera
	 * 	 
	 * @return si es vertical o no
	 */
	public boolean esVertical(){
		
		if (tipoDesplazamiento == DESPLAZAMIENTO_VERTICAL && esGrid() == false)
			return true;
		
		else
			return false;
	}
	
	/**
	 * metodo con la valoracion del tipo de disposicion de la botonera
	 * 	 
	 * @return si es grid o no
	 */
	public boolean esGrid() {
		
		if (esGrid)
			return true;
		
		else
			return false;
	}
	
	/**
	 * 	Elimina un boton especifico de la lista de botones de la botonera
	 * 
	 * @param identificador
	 */
	public void borrarBoton(String identificador) {
		// addButton rejects duplicate ids, so at most one button matches.
		for (int i = 0; i < listaBotones.size(); i++)
			if (listaBotones.get(i).id.equals(identificador))
				liberarImagen(listaBotones.remove(i));
	}
	
	/**
	 * Elimina los siguientes botones asociados desde un id inicial, al final conjuntamente con dicho id
	 * 
	 * @param identificador
	 */
	public void borrarSiguientesA(String identificador) {
		
		for (int i = 0; i < listaBotones.size(); i++)
			if (listaBotones.get(i).id.equals(identificador)) {
				// Keeps the button with the given id and removes everything after it. Counting
				// down keeps the remaining indices valid.
				for (int j = listaBotones.size()-1; j > i; j--)
					liberarImagen(listaBotones.remove(j));
			}
	}
	

	
	/**
	 * 	Elimina todos los botones de la lista de botones de la botonera
	 */
	public void eliminarBotones() {
		for (BotonImagen boton : listaBotones)
			liberarImagen(boton);
		// Scroll offset and paging are reset too, so new buttons start on page 0.
		listaBotones.clear();
		paginaActual = 0;
		maximoPaginas = 0;
		posicionActualX = 0;
		posicionActualY = 0;
	}
	
	/**
	 * Libera la imagen redimensionada de un boton si fue cargada por el propio boton
	 * 
	 * @param boton
	 */
	private void liberarImagen(BotonImagen boton) {
		if (boton.esImagenPregarcada == false && boton.imagenCargada != null) {
			boton.imagenCargada.dispose();
			boton.imagenCargada = null;
		}
	}
	
	/**
	 * Metodo para definir el tamanio por defecto de la botonera
	 */
	@Override
	public Point computeSize (int wHint, int hHint, boolean changed) {
		int width = 0;
		int height = 0;

		// An empty control reports a default size. A horizontal strip with defaults gets width
		// 3*100 + 3*15 + 2 + 2 = 349 and height 109 + 15 + 15 = 139, returned as 351 x 141.
		if (listaBotones.size() == 0) {
			// Si no hay botones utiliza el tamaño por defecto
			if (esGrid) {
				height = botonAltoEfectivo * 2 + botonEspaciado * 2 + ANCHO_INFORMACION_PAG;
				width = botonAncho * 2 + botonEspaciado * 2 + ANCHO_LINEA_AVANCE_RETROCESO + ANCHO_LINEA_AVANCE_RETROCESO;
			} else if (tipoDesplazamiento == DESPLAZAMIENTO_HORIZONTAL) {
				height = botonAltoEfectivo + botonEspaciado + ANCHO_INFORMACION_PAG;
				width = botonAncho * NUM_BOTONES_POR_DEFECTO + botonEspaciado * NUM_BOTONES_POR_DEFECTO + ANCHO_LINEA_AVANCE_RETROCESO + ANCHO_LINEA_AVANCE_RETROCESO;
			} else {
				height = botonAltoEfectivo * NUM_BOTONES_POR_DEFECTO + botonEspaciado * NUM_BOTONES_POR_DEFECTO + ANCHO_INFORMACION_PAG + ANCHO_LINEA_AVANCE_RETROCESO + ANCHO_LINEA_AVANCE_RETROCESO;
				width = botonAncho + botonEspaciado;
			}
			
			return new Point(width + 2, height + 2);	//se añade el area de separacion por si hiciera falta dibujar algo no perteneciente a los botones
		}		
		
		// hay botones establecidos, por lo que se obtiene el tamaño del panel
		if (esGrid) {
			// Once buttons exist the current bounds are returned, so the buttons themselves never
			// enlarge the control.
			return new Point(getBounds().width, getBounds().height);
		} else if (tipoDesplazamiento == DESPLAZAMIENTO_HORIZONTAL) {
			height = botonAltoEfectivo + botonEspaciado + ANCHO_INFORMACION_PAG;
			return new Point(getBounds().width, height);
		}
		
		width = botonAncho + botonEspaciado;
		
		return new Point(width, getBounds().height);
	}
	
	/**
	 * dimension del eje x del control botoneras
	 * 
	 * @return anchura en pexels del area para mosrtar botones
	 */
	private int anchoBotonera() {
	
		// A width of 0 means the control has not been sized yet, so the default width is used
		// instead.
		if (botonera.getBounds().width != 0) {
			
			if (tipoDesplazamiento == DESPLAZAMIENTO_HORIZONTAL)
				return botonera.getBounds().width - ANCHO_LINEA_AVANCE_RETROCESO - ANCHO_LINEA_AVANCE_RETROCESO;
			
			else
				return botonera.getBounds().width;
		}
		return anchoPorDefecto();
	}
	
	/**
	 * obtencion del ancho limite donde el area de la botonera es visible
	 * 
	 * @return anchura en pexels del area para mosrtar botones
	 */
	private int anchoLimiteParaBotonesBotonera () {
		
		// This simplifies to botonesPorFila * (botonAncho + botonEspaciado), the width of one
		// page, e.g. 3 * 115 = 345. It matches the page stride in calculaCoordenadas, which the
		// hit test and the scroll limits rely on.
		if (tipoDesplazamiento == DESPLAZAMIENTO_HORIZONTAL)
			return anchoBotonera() - (anchoBotonera() - (botonesPorFila * botonAncho + botonesPorFila * botonEspaciado));
		
		else
			return anchoBotonera();
	}
	
	/**
	 * valoracion del ancho por defecto del control
	 * 
	 * @return anchura en pexels del area para mosrtar botones si no estan definidos
	 */
	private int anchoPorDefecto () {
		
		if (esGrid) {
			return (botonAncho * 2 + botonEspaciado + ANCHO_LINEA_AVANCE_RETROCESO + ANCHO_LINEA_AVANCE_RETROCESO);
		} 
		
		else if (tipoDesplazamiento == DESPLAZAMIENTO_HORIZONTAL) {
			return (botonAncho * 2 + botonEspaciado + ANCHO_LINEA_AVANCE_RETROCESO + ANCHO_LINEA_AVANCE_RETROCESO);
		}
		
		else {
			return (botonAncho + botonEspaciado);
		}
	}
	
	/**
	 * dimension real del eje y del control botoneras
	 * 
	 * @return altura en pexels del area para mosrtar botones
	 */
	private int altoBotonera() {
		
		if (botonera.getBounds().height != 0) {
			if (tipoDesplazamiento == DESPLAZAMIENTO_HORIZONTAL) {
				// The strip at the bottom is kept free for the paging information.
				return botonera.getBounds().height - ANCHO_INFORMACION_PAG;
			}
			else {
				return botonera.getBounds().height - ANCHO_LINEA_AVANCE_RETROCESO - ANCHO_LINEA_AVANCE_RETROCESO - ANCHO_INFORMACION_PAG;
			}
		}
		
		return altoPorDefecto ();
	}
	
	/**
	 * obtencion del tamanio limite donde el area de la botonera es visible
	 * 
	 * @return altura en pexels del area para mosrtar botones
	 */
	private int altoLimiteParaBotonesBotonera () {

		if (tipoDesplazamiento == DESPLAZAMIENTO_HORIZONTAL)
			return altoBotonera() ;
		
		else
			return altoBotonera() - (altoBotonera() - (botonesPorColumna * botonAltoEfectivo + botonesPorColumna * botonEspaciado));
	}
	
	/**
	 * Altura por defecto de la botonera si esta vacia
	 * 
	 * @return altura en pexels del area para mosrtar botones si no estan definidos
	 */
	public int altoPorDefecto () {
		
		if (esGrid) {
			return (botonAltoEfectivo * 2 + botonEspaciado + ANCHO_INFORMACION_PAG);
			
		} 
		
		else if (tipoDesplazamiento == 0) {
			// tipoDesplazamiento 0 is DESPLAZAMIENTO_HORIZONTAL.
			return (botonAltoEfectivo + botonEspaciado + ANCHO_INFORMACION_PAG);
		} 
		
		else {
			return (botonAltoEfectivo * 2 + botonEspaciado + ANCHO_INFORMACION_PAG + ANCHO_LINEA_AVANCE_RETROCESO + ANCHO_LINEA_AVANCE_RETROCESO);
		}
	}
	
	/**
	 * metodo de ejecucion al pulsar un boton concreto
	 * 
	 * @param xAbsoluta
	 * @param yAbsoluta
	 * @return el id del boton pulsado
	 */
	private String lanzadoEventoPulsarBoton(int xAbsoluta, int yAbsoluta){

//			se calcula la coordenada x en la que se ha pulsado teniendo en cuenta el scroll de la botonera sin importal en cual panel  esté
		int posXPag = xAbsoluta;
		int posYPag = yAbsoluta;
		
		if (tipoDesplazamiento == DESPLAZAMIENTO_HORIZONTAL) {
			// Turns a click on the visible page into strip coordinates by adding the width of the
			// pages before it.
			posXPag += paginaActual * anchoLimiteParaBotonesBotonera();
			
			// Undoes the vertical centering that dibujarControl applies to a single-row strip.
			if (esGrid == false && altoBotonera() > botonAltoEfectivo)
				posYPag -= (altoBotonera() - botonAltoEfectivo) / 2;
		}
		else {
			posYPag += paginaActual * altoLimiteParaBotonesBotonera();
			
			if (esGrid == false && anchoBotonera() > botonAncho)
				posXPag -= (anchoBotonera() - botonAncho) / 2;
		}
			
//		se localiza el boton que se ha pulsado
		for (int i = 0; i < listaBotones.size(); i++) {
			BotonImagen boton = listaBotones.get(i);
			
			// The first button in list order that contains the point wins.
			if (boton.perteneceX(posXPag) == true && boton.perteneceY(posYPag)) {
				retornoBotonPulsado = boton.id;
				
				return retornoBotonPulsado;
			}
		}
		
		return null;
	}

	/**
	 * calcula el numero de botones que entran en la pantalla visible (sin scroll) 
	 */
	private void calcularNumeroBotones() {
		
		int ancho = anchoBotonera ();						
		int alto = altoBotonera ();								
	
		if (esGrid) {		
			// Integer division, so only whole buttons with their spacing count and a leftover
			// smaller than one button stays unused.
			botonesPorColumna = alto/(botonAltoEfectivo + botonEspaciado);
			botonesPorFila = ancho/(botonAncho + botonEspaciado);
		}
		
		else if (tipoDesplazamiento == DESPLAZAMIENTO_HORIZONTAL) {
			botonesPorColumna = 1;
			botonesPorFila = ancho/(botonAncho + botonEspaciado);
		}
		
		else {
			botonesPorColumna = alto/(botonAltoEfectivo + botonEspaciado);
			botonesPorFila = 1;
		}
	}	
	
	/**
	 * agrega un boton con imagen de fichero
	 * 
	 * @param imagen
	 * @param texto
	 * @param identificador
	 * @throws Exception si el identificador esta repetido
	 */
	public void addButton(String imagen, String texto, String identificador, String color) throws Exception {
		if (existeBoton(identificador) == false) {
			listaBotones.add(new BotonImagen(imagen, texto, identificador, this, color));
		}
		
		else {
			throw new Exception("Identificador de boton repetido");
		}		
	}
	
	/**
	 * agrega un boton solo con texto
	 * 
	 * @param texto
	 * @param identificador
	 * @throws Exception si el identificador esta repetido
	 */
	public void addButton(String texto, String identificador, String color) throws Exception {
		if (existeBoton(identificador) == false) {
			// An empty path makes the button text-only, because the constructor leaves rutaImagen
			// null.
			listaBotones.add(new BotonImagen(new String(), texto, identificador, this, color));
		}
		
		else {
			throw new Exception("Identificador de boton repetido");
		}		
	}
	
	/**
	 * agrega un boton con imagen de Objeto Cargador
	 * 
	 * @param cargadorImagen
	 * @param texto
	 * @param identificador
	 * @throws Exception si el identificador esta repetido
	 */
	public void addButton(Cargador cargadorImagen, String texto, String identificador, String color) throws Exception {
		if (existeBoton(identificador) == false)
			listaBotones.add(new BotonImagen(cargadorImagen, texto, identificador, this, color));
		
		else {
			throw new Exception("Identificador de boton repetido");
		}
	}
	
	/**
	 * comprobacion de la existencia del boton por su id
	 * 
	 * @param identificador
	 * @return 	si existe o no
	 */
	public boolean existeBoton(String identificador) {
		
		for (int i = 0; i < listaBotones.size(); i++) {
			if (listaBotones.get(i).id.equals(identificador) == true) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * getter del atributo identificador del ultimo boton pulsado
	 * 
	 * @return id del ultimo boton pulsado
	 */
	public String getIdBotonPulsado() {
		return retornoBotonPulsado;
	}
	
	/**
	 * Método para definir el movimiento de scroll
	 */
	private void movimiento(){
		
		// Advancing moves the content toward negative offsets, so posicionActualX or
		// posicionActualY grows more negative page by page.
		int desplazamiento = 0;
			
// calcula si avanza o retrocede la botonera
		if (direccionMovimiento == DIRECCION_AVANZA)
			desplazamiento -= pixelsPorIteracion;
		
		else
			desplazamiento += pixelsPorIteracion;
		
// modifica la coordenada principal dependiendo de si es desplazamiento horizontal o no
		if (tipoDesplazamiento == DESPLAZAMIENTO_HORIZONTAL)
			posicionActualX += desplazamiento;
			
		else
			posicionActualY += desplazamiento;
		

		// The control can be disposed between timer ticks. Stopping here ends the timer loop
		// before any bounds are read.
		if (isDisposed() == true) {
			pausaTemporizador = TEMPROZADOR_PARADO;
			return;
		}

		int xLimiteFinBotonera = anchoLimiteParaBotonesBotonera();
		int yLimiteFinBotonera = altoLimiteParaBotonesBotonera();
		int absDesplazaX = Math.abs(posicionActualX);
		int absDesplazaY = Math.abs(posicionActualY);
		
// Condiciones de salida del metodo para la botonera horizontal y vertical
		if (tipoDesplazamiento == DESPLAZAMIENTO_HORIZONTAL && direccionMovimiento == DIRECCION_AVANZA && absDesplazaX > xLimiteFinBotonera * paginaActual) {

			// Advancing stops at the first step past the start of the current page. With a
			// 345-pixel page, paginaActual 1 and steps of 15, it stops at an offset of -360.
			pausaTemporizador = TEMPROZADOR_PARADO;
			
		} else if (tipoDesplazamiento == DESPLAZAMIENTO_HORIZONTAL && direccionMovimiento == DIRECCION_RETROCEDE) {
			
			int minimo = xLimiteFinBotonera * paginaActual;
			int maximo = xLimiteFinBotonera * (paginaActual + 1);
			
			// Going back, movement continues while the offset lies inside the page just left, in
			// (minimo, maximo], and stops once it leaves that range.
			if (absDesplazaX <= minimo || absDesplazaX > maximo)	//delimitadores del scroll
				pausaTemporizador = TEMPROZADOR_PARADO;
			
		} else if (tipoDesplazamiento == DESPLAZAMIENTO_VERTICAL && direccionMovimiento == DIRECCION_AVANZA && absDesplazaY > yLimiteFinBotonera * paginaActual) {

			pausaTemporizador = TEMPROZADOR_PARADO;
			
		} else if (tipoDesplazamiento == DESPLAZAMIENTO_VERTICAL && direccionMovimiento == DIRECCION_RETROCEDE) {
			
			int minimo = yLimiteFinBotonera * paginaActual;
			int maximo = yLimiteFinBotonera * (paginaActual + 1);
			
			if (absDesplazaY <= minimo || absDesplazaY > maximo)	//delimitadores del scroll
				pausaTemporizador = TEMPROZADOR_PARADO;
		}
		
		if (isDisposed() == true) {
			pausaTemporizador = TEMPROZADOR_PARADO;
			display.disposeExec(temporizador);
		}
			
		else
			redraw();		
	}
	
	/**
	 * Metodo para avanzar el scroll de la botonera
	 */
	private void avPag() {
		
		// maximoPaginas is 0 when there are no buttons, so no paging happens then.
		if (paginaActual < (maximoPaginas - 1)) {
			pausaTemporizador = RETARDO_ESTANDAR;					//tiempo por defecto de actualizacion de movimiento
			direccionMovimiento = DIRECCION_AVANZA;
			// The page changes before movimiento runs, because its stop conditions compare against
			// the new page.
			paginaActual++;
			// The first step happens at once, and the timer then continues every RETARDO_ESTANDAR
			// milliseconds until the limit is reached.
			movimiento();
			display.timerExec (pausaTemporizador, temporizador);		
		}
	}
	
	/**
	 * Metodo para retroceder el scroll de la botonera
	 */
	private void rePag () {

		if (paginaActual > 0) {
			pausaTemporizador = RETARDO_ESTANDAR;					//tiempo por defecto de actualizacion de movimiento
			direccionMovimiento = DIRECCION_RETROCEDE;
			paginaActual--;
			movimiento();
			display.timerExec (pausaTemporizador, temporizador);
		}		
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// Button counts depend on the size, so they are recomputed on every resize.
		calcularNumeroBotones();
	}

	@Override
	public void setSize(Point size) {
		super.setSize(size);
		calcularNumeroBotones();
	}
	
	/**
	 * Metodo para calcular el numero maximo de paginas de la botonera
	 */
	private void calcularMaximoPaginasBotonera() {
		
		if (esGrid && botonesPorColumna != 0 && botonesPorFila != 0) {
			// Ceiling division, so 7 buttons with 6 per page give 2 pages. If the counts are 0,
			// maximoPaginas keeps its previous value.
			maximoPaginas = listaBotones.size()/(botonesPorColumna * botonesPorFila);
			
			if (listaBotones.size() % (botonesPorColumna * botonesPorFila) >= 1)
				maximoPaginas ++;
		}
		
		else if (tipoDesplazamiento == DESPLAZAMIENTO_HORIZONTAL && botonesPorFila != 0) {
			maximoPaginas = listaBotones.size()/botonesPorFila;
			
			if ((botonesPorFila != 0) && (listaBotones.size() % botonesPorFila >= 1))
				maximoPaginas ++;
		}
	
		else if (botonesPorColumna != 0 && botonesPorColumna != 0) {
			maximoPaginas = listaBotones.size()/botonesPorColumna;
			
			if (listaBotones.size() % botonesPorColumna >= 1)
				maximoPaginas ++;
		}
	}
	
	/**
	 * Metodo que se ejecuta para dibujar los componentes graficos del control Botonera
	 * 
	 * @param e autoinicializado por el sistema
	 */
	private void dibujarControl(PaintEvent e) {
		// si el panel de botones se reduce comprobar el numero de paginas
		calcularNumeroBotones();
		// Recomputed on every paint, so a resize that leaves fewer pages moves back a page.
		calcularMaximoPaginasBotonera();
		if ((paginaActual + 1) > maximoPaginas)
			rePag();
		
		GC gc = e.gc;
		
//		dibuja cada boton de la lista de botones disponibles
		for(int i = listaBotones.size() - 1; i >= 0; i--) {

			// Coordinates are recomputed on each paint because the per-page counts may have
			// changed.
			listaBotones.get(i).calculaCoordenadas(i);
			
			// These are button extents in control coordinates, including the trailing spacing. A
			// button is drawn when either end lies inside the visible area.
			int xFinBoton = listaBotones.get(i).xCoordRelativa + posicionActualX + botonAncho + botonEspaciado;
			int xInicioBoton = listaBotones.get(i).xCoordRelativa + posicionActualX;
			int yFinBoton = listaBotones.get(i).yCoordRelativa + posicionActualY + botonAltoEfectivo + botonEspaciado;
			int yInicioBoton = listaBotones.get(i).yCoordRelativa + posicionActualY;
			
//			bsucan las coordenadas del area visible de la botonera
			int xInicioBotonera = 0;
			int xFinBotonera = anchoBotonera();
			int yInicioBotonera = 0;
			int yFinBotonera = altoBotonera();
			
			if (tipoDesplazamiento == DESPLAZAMIENTO_HORIZONTAL) {
				
				int posX = posicionActualX + ANCHO_LINEA_AVANCE_RETROCESO;
				int posY = posicionActualY;
					
				if (esGrid == false &&  altoBotonera() > botonAltoEfectivo)
					posY += (altoBotonera() - botonAltoEfectivo) / 2;
					
				if ((xFinBoton > xInicioBotonera && xFinBoton <= xFinBotonera) || (xInicioBoton < xFinBotonera && xInicioBoton >= xInicioBotonera))
					listaBotones.get(i).drawButton(gc, posX, posY);
				
			} else if (tipoDesplazamiento == DESPLAZAMIENTO_VERTICAL) {
				
				int posX = posicionActualX;
				int posY = posicionActualY + ANCHO_LINEA_AVANCE_RETROCESO;
				
				if (esGrid == false && anchoBotonera() > botonAncho)
					posX += (anchoBotonera() - botonAncho) / 2;
	
				if ((yFinBoton > yInicioBotonera && yFinBoton <= yFinBotonera) || (yInicioBoton < yFinBotonera && yInicioBoton >= yInicioBotonera))
					listaBotones.get(i).drawButton(gc, posX, posY);
					
				// In a vertical strip, buttons on the pages next to the current one are also
				// drawn, depending on direction. This lets the page coming in and the page going
				// out both show during the animation.
				int pagBoton = listaBotones.get(i).pagina;
					
				if (direccionMovimiento == DIRECCION_AVANZA) {
						
					if ((yFinBoton < yFinBotonera) || (yInicioBoton < yFinBotonera)) {
						if((pagBoton == paginaActual) || (pagBoton ==  (paginaActual - 1)))
							listaBotones.get(i).drawButton(gc, posX, posY);
					
						if (pagBoton ==  (paginaActual + 1))
							listaBotones.get(i).drawButton(gc, posX, posY);
					}
					
				} else if (direccionMovimiento == DIRECCION_RETROCEDE) {
						
					if ((yFinBoton > yInicioBotonera) || (yInicioBoton > yInicioBotonera)) {
						if ((pagBoton == paginaActual) || (pagBoton ==  (paginaActual + 1))) 
							listaBotones.get(i).drawButton(gc, posX, posY);
						
						if (pagBoton ==  (paginaActual - 1))
							listaBotones.get(i).drawButton(gc, posX, posY);
					}
				}
			}
		}
		
		// The indicator lines and the paging area are only updated once the scroll animation has
		// stopped.
		if (pausaTemporizador == TEMPROZADOR_PARADO) {

			dibujarLineaFinal(gc);
			dibujarLineaInicial(gc);
			
			areaPaginado.redraw();
		}
	}
	
	/**
	 * Metodo que dibuja una linea para indicar que scroll
	 */
	private void dibujarLineaFinal(GC gc) {

//		coordenadas iniciales de la linea que indican el tamaño si el puntero del scroll está al final del campo de pagminas
		int xIni;
		int yIni;
		
		int xFin;
		int yFin;
		
		if (tipoDesplazamiento == DESPLAZAMIENTO_HORIZONTAL) {
			
			// The end line sits at the right edge in a horizontal strip and just above the paging
			// strip in a vertical one.
			xIni = botonera.getBounds().width - 2 + 1;
			yIni = ANCHO_INFORMACION_PAG;
			xFin = botonera.getBounds().width - 2 + 1;
			yFin = altoBotonera();
		}
		
		else {
			
			xIni = 0;
			yIni = botonera.getBounds().height - 2 - ANCHO_INFORMACION_PAG + 1;
			xFin = anchoBotonera();
			yFin = botonera.getBounds().height - 2 - ANCHO_INFORMACION_PAG + 1;
		}
		
		gc.setLineWidth(ANCHO_LINEA_AVANCE_RETROCESO);
		
		// Drawn only while a later page exists.
		if (paginaActual != (maximoPaginas - 1) && maximoPaginas != 0) {
			
			gc.setForeground(colorInformacionMasLineas);
			pintarLinea(gc, xIni, yIni, xFin, yFin);
		}
	}
	
	/**
	 * pintado visual de lineas
	 * 
	 * @param gc
	 * @param xIni
	 * @param yIni
	 * @param xFin
	 * @param yFin
	 */
	private void pintarLinea (GC gc, int xIni, int yIni, int xFin, int yFin) {
		gc.setLineWidth(ANCHO_LINEA_AVANCE_RETROCESO);
		gc.setLineStyle(SWT.LINE_DOT);
		gc.drawLine(xIni, yIni, xFin, yFin);
	}
	
	/**
	 * Coordenadas iniciales para dibujar la linea que indica el scroll
	 * 
	 * @param gc
	 */
	private void dibujarLineaInicial(GC gc) {

		int xIni;
		int yIni;
		
		int xFin;
		int yFin;
		
		if (tipoDesplazamiento == DESPLAZAMIENTO_HORIZONTAL) {
			
			xIni = 1; 
			yIni = ANCHO_INFORMACION_PAG;
			
			xFin = 1;
			yFin = altoBotonera();
		}
		
		else {
			
			xIni = 0;
			yIni = 1;
			
			xFin = anchoBotonera();
			yFin = 1;			
		}
		
		gc.setLineWidth(ANCHO_LINEA_AVANCE_RETROCESO);
		
		// Drawn only while an earlier page exists.
		if (paginaActual>0){

			gc.setForeground(colorInformacionMasLineas);
			pintarLinea(gc, xIni, yIni, xFin, yFin);
		}
	}
	
	/**
	 * Getter del canal Alfa del area de informacion dibujada sobre el control 
	 * 
	 * @return el canal alfa en enteros donde 0 es transparente y 255 es opaco
	 */
	public int getCanalAlfaAreaInformacionPaginas() {
		return areaPaginado.getCanalAlfaAreaInformacionPaginas();
	}
	
	/**
	 * Setter del canal Alfa del area de informacion dibujada sobre el control 
	 * 
	 * @param canal alfa en enteros donde 0 es transparente y 255 es opaco
	 */
	public void setCanalAlfaAreaInformacionPaginas(int canalAlfaAreaInformacionPaginas) {
		areaPaginado.setCanalAlfaAreaInformacionPaginas(canalAlfaAreaInformacionPaginas);
	}
	
	/**
	 * Setter del color de fondo de la informacion dibujada sobre el control
	 * 
	 * @param colorAreaInformacionPaginas
	 */
	public void setColorAreaInformacionPaginas(Color colorAreaInformacionPaginas) {
		areaPaginado.setColorAreaInformacionPaginas(colorAreaInformacionPaginas);
	}

	/**
	 * Setter del color de la informacion de la pagina actual
	 * 
	 * @param colorInformacionPagActual
	 */
	public void setColorInformacionPagActual(Color colorInformacionPagActual) {
		areaPaginado.setColorInformacionPagActual(colorInformacionPagActual);
	}
	/**
	 * Setter para el color del contador de paginas
	 * 
	 * @param colorInformacionPaginas
	 */
	public void setColorInformacionPaginas(Color colorInformacionPaginas) {
		areaPaginado.setColorInformacionPaginas(colorInformacionPaginas);
	}
	
	
	/**
	 * getter para el color de cuando no hay más si no hay más páginas
	 * 
	 * @return 
	 */
	public Color getColorInformacionNoMasLineas() {
		return colorInformacionNoMasLineas;
	}

	/**
	 * setter para el color de cuando no hay más si no hay más páginas
	 * 
	 * @param colorInformacionNoMasLineas
	 */
	public void setColorInformacionNoMasLineas(Color colorInformacionNoMasLineas) {
		this.colorInformacionNoMasLineas = colorInformacionNoMasLineas;
	}

	/**
	 * getter para el color de cuando hay más páginas
	 * 
	 * @return 
	 */
	public Color getColorInformacionMasLineas() {
		return colorInformacionMasLineas;
	}

	/**
	 * setter para el color de cuando hay más páginas
	 * 
	 * @param colorInformacionMasLineas
	 */
	public void setColorInformacionMasLineas(Color colorInformacionMasLineas) {
		this.colorInformacionMasLineas = colorInformacionMasLineas;
	}

	/**
	 * getter para el color de fondo del texto de los botones
	 * 
	 * @return Color
	 */
	public Color getColorFondoTextoBotones() {
		return colorFondoTextoBotones;
	}

	/**
	 * setter para el color de fondo del texto de los botones
	 * 
	 * @param colorFondoTextoBotones
	 */
	public void setColorFondoTextoBotones(Color colorFondoTextoBotones) {
		this.colorFondoTextoBotones = colorFondoTextoBotones;
	}
	
	private void setTamanioFuenteBoton(int tamanio_fuente_boton) {
		TAMANIO_TEXTO_BOTONES = tamanio_fuente_boton;
		// The font height is taken as the text height in pixels, so a larger font makes every row
		// and page taller.
		botonAltoTexto = TAMANIO_TEXTO_BOTONES;		//se actualiza el alto del texto
		botonAltoEfectivo = botonAlto + botonAltoTexto;
	}
	
	public void setFuenteBoton(Font fuente_texto_boton) {
		// Only the name and height of the first FontData are kept. The Font passed in is not
		// stored, and drawButton creates its own font from these values.
		FontData fontData = fuente_texto_boton.getFontData()[0];
		FUENTE_TEXTO_BOTONES = fontData.getName();
		setTamanioFuenteBoton(fontData.getHeight());
	}
	
	public void setHabilitarTextoEnBoton(boolean habilitado_texto_boton) {
		HABILITADO_TEXTO_BOTON = habilitado_texto_boton;
	}
	
	public int getMaximoPaginas() {
		return maximoPaginas;
	}

	public int getPaginaActual() {
		return paginaActual;
	}
}
