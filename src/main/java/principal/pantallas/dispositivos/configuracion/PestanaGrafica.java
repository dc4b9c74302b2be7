package principal.pantallas.dispositivos.configuracion;

import constantes.ConstantesDispositivos;

import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesFuentesTexto;
import ralsaDex.FuncionesGraficas;
import ralsaDex.FuncionesImpresion;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoGrafica;
import impresoras.bean.Ratio;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;

import javax.print.attribute.standard.MediaSizeName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import principal.pantallas.dispositivos.VentanaEdicionDispositivo;

import utils.LogDatisa;

import validadores.ValidadorCadenas;

/** Solapa de la que se compone la edicion de un dispositivo grafica.
 *
 */
public class PestanaGrafica {

  // ------------ Atributos -------------------

  // General
  /** Contenedor que usaremos para construir la interfaz. */
  private Composite contenedor;


  /** Dispositivo base a partir del que se cargan los datos. */
  private DispositivoGrafica dispositivo;

  // General
  /** Campo de texto para introducir el DPI. */
  private Text textoDpi;
  /** Campo de texto para introducir el nuymero de lineas por pagina. */
  private Text textoLineasPag;
  /** Campo de texto para introducir el nuymero de columnas por pagina. */
  private Text textoColumnasPag;
  /** texto para introducir la ruta de la imagen de fondo. */
  private Text textoImagenFondo;

  // Avanzadas: Fuente
  /** Combo para indicar el tipo de fuente. */
  private Combo comboTipoFuente;
  /** Combo para indicar el estilo de fuente. */
  private Combo comboEstiloFuente;
  /** Etiqueta del tamanho de la fuente. */
  private Label etiTamanhoFuente;
  /** Combo para indicar el tamanho de fuente. */
  private Combo comboTamanhoFuente;

  // Avanzadas: Espaciado
  /** Boton de seleccin del tipo normalizado de espaciado. */
  private Button radioNormalizado;
  /** Combo para selecionar una de las opciones de espaciado normalizado. */
  private Combo comboNormalizado;
  /** Combo para selecionar la orientacion de la hoja. */
  private Combo orientacion;
  /** Boton de seleccin del tipo de espaciado n/180 plg. */
  private Button radioPulgadas;
  /** Campo de texto para indicar el n en el espaciado n/180 plg. */
  private Text textoPulgadas;
  /** Boton de seleccin del tipo de espaciado en milimetros. */
  private Button radioMilimetros;
  /** Campo de texto para indicar el espaciado en milimetros. */
  private Text textoMilimetros;

  // Avanzadas: Hoja
  /** Combo para indicar el tamanho de la hoja. */
  private Combo comboTamanhoHoja;
  /** Etiqueta del campo de texto para indicar el margen izquierdo de la hoja. */
  private Label etiIzq;
  /** Campo de texto para indicar el margen izquierdo de la hoja. */
  private Text textoIzq;
  /** Etiqueta del campo de texto para indicar el margen derecho de la hoja. */
  private Label etiDer;
  /** Campo de texto para indicar el margen derecho de la hoja. */
  private Text textoDer;
  /** Etiqueta del campo de texto para indicar el margen superior de la hoja. */
  private Label etiSup;
  /** Campo de texto para indicar el margen superior de la hoja. */
  private Text textoSup;
  /** Etiqueta del campo de texto para indicar el margen inferior de la hoja. */
  private Label etiInf;
  /** Campo de texto para indicar el margen inferior de la hoja. */
  private Text textoInf;
  /** Ancho de la hoja en mm. */
  public double anchoHojaMM;
  /** Alto de la hoja en mm. */
  public double altoHojaMM;

  // Bandejas entrada papel
  /** COmbo de las bandejas de entrada del controlador de impresion. */
  private Combo comboBandejaEntrada;
  /** Casilla para activar la seleccion de bandeja de entrada. */
  private Button checkSeleccionBandeja;
  /** Combo de las caras en la impresion. */
  private Combo comboDobleCara;
  /** Etiqueta que indica el titulo de la bandejs. */
  private Label etiBandeja;
  // -------------- Aotoajuste ratio --------------------
  /** Dimension alto en pixeles de la la ultima imagen seleccionada. */
  public int altoUltimaImagenAutoajustada;
  /** Dimension ancho en pixeles de la la ultima imagen seleccionada. */
  public int anchoUltimaImagenAutoajustada;

	/** Referencia a la ventana de edicion de dispositivo padre de esta clase. */
	private VentanaEdicionDispositivo padre;

  // ------------ Constructor ------------------

  /** Constructor base.
   * Crea todo el area de General sobre el contenedor pasado por parametros,
   * dejándolo preparado para ser ampliado.
   * @param contenedor Composite compuesto para esta solapa.
	 * @param padre Ventana de edicion del dispositivo a la que se blongue esta pestana.
   */
  public PestanaGrafica(Composite contenedor, 
		  VentanaEdicionDispositivo padre)
  {
    this.contenedor = contenedor;
    this.padre = padre;
    // A device that is not graphic is wrapped in a new DispositivoGrafica built from it. All later
    // reads and writes on this tab then go to that graphic object.
    this.dispositivo = (padre.getDispositivo() instanceof DispositivoGrafica) ? (DispositivoGrafica)padre
        .getDispositivo()
        : new DispositivoGrafica(padre.getDispositivo());	//Si el dispositivo que estamos editando no es grafico, copiamos sus datos para crear uno valido para el tratamiento de la imagen
     
    // This must run before crearVentana(), because the path field is filled from
    // dispositivo.getImagenFondo(). If the image cannot be loaded, the path is cleared, so the
    // field starts empty and the Ratio button starts disabled.
    String ficheroImagen = dispositivo.getImagenFondo();
    if(ficheroImagen != null && !ficheroImagen.equals(""))
    {    	
        try {
        	// Guardamos el ancho y alto de la imagen. Solo de la primera imagen.
            ImageData primeraImagenCargada =new ImageData(ficheroImagen);        	
        	    anchoUltimaImagenAutoajustada = primeraImagenCargada.width;
        	    altoUltimaImagenAutoajustada = primeraImagenCargada.height;
        } catch (Exception e) { 
          FuncionesGraficas.mensajeExcepcion(ficheroImagen + "\n"+ "La imagen de fondo tiene un formato incorrecto o no existe");
          LogDatisa.getLoggerAplicacion().error(ficheroImagen + "\n"+ "La imagen de fondo tiene un formato incorrecto o no existe");
          dispositivo.setImagenFondo("");
        }
    }
    crearVentana();
  }

  // ------------ Metodos ----------------------

  /** Pinta y define la ventana en el formulario.  */
  private void crearVentana()
  {
    GridLayout formatoRejilla = new GridLayout();
    formatoRejilla.marginWidth = 10;
    formatoRejilla.marginHeight = 10;
    formatoRejilla.horizontalSpacing = 10;
    formatoRejilla.verticalSpacing = 10;
    contenedor.setLayout(formatoRejilla);

    crearComponentes();
  }//crearVentana

  
  /**Metodo que crea los componentes de la ventana de configuración de la grafica  
   */
  private void crearComponentes()
  {
    // ----------------- General --------------------
    // Crear grupo
    Group grGeneral = new Group(contenedor, SWT.SHADOW_IN);
    grGeneral.setText("General");
    grGeneral.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    // Aplicar el formato rejilla
    GridLayout layoutGrupo = new GridLayout(4, false);
    layoutGrupo.marginWidth = 10;
    layoutGrupo.marginHeight = 10;
    layoutGrupo.horizontalSpacing = 10;
    layoutGrupo.verticalSpacing = 10;
    grGeneral.setLayout(layoutGrupo);

    // ------------- Lineas por pagina ---------------
    // Crear etiqueta indicativa
    Label etiLineasPag = new Label(grGeneral, SWT.NONE);
    etiLineasPag.setText("Líneas por página:");
    etiLineasPag.setLayoutData(new GridData(SWT.RIGHT,
                                          SWT.CENTER, false, true));

    // Crear campo de texto para escribir las lineas
    GC gc = new GC(contenedor);
    int anchuraLetra = calcularLetra(gc, dispositivo.getTipoFuente(), 
    		dispositivo.getEstiloFuente(), dispositivo.getTamanhoFuente());
    // The GC is disposed at once to free its native resource. The letter width is measured through
    // AWT in calcularLetra.
    gc.dispose();
    textoLineasPag = new Text(grGeneral, SWT.BORDER | SWT.SINGLE);
    textoLineasPag.setEnabled(false);
    // Pass carga = true here because the margin texts, the sheet and orientation combos and the
    // spacing radios do not exist yet. Only the carga branch avoids reading them. The same call is
    // made again below for the columns, at index 1.
    textoLineasPag.setText(Integer.toString(calcularPagina(true,
    		anchuraLetra, dispositivo.getTamanhoFuente())[0] ));
    textoLineasPag
        .setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    // ------------- Columnas por pagina ---------------
    // Crear etiqueta indicativa
    Label etiColumnasPag = new Label(grGeneral, SWT.NONE);
    etiColumnasPag.setText("Columnas por página:");
    etiColumnasPag.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
                                          true));

    // Crear campo de texto para las columnas
    textoColumnasPag = new Text(grGeneral, SWT.BORDER | SWT.SINGLE);
    textoColumnasPag.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    textoColumnasPag.setEnabled(false);
    textoColumnasPag.setText(Integer.toString(calcularPagina(true,
    		anchuraLetra, dispositivo.getTamanhoFuente())[1]));

    // ------------- DPI ---------------
    // Crear etiqueta indicativa
    Label etiDPI = new Label(grGeneral, SWT.NONE);
    etiDPI.setText("DPI:");
    etiDPI.setLayoutData(new GridData(SWT.RIGHT,SWT.CENTER, false, true));

    // Crear campo de texto para el DPI
    textoDpi = new Text(grGeneral, SWT.BORDER | SWT.SINGLE);
    textoDpi.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    textoDpi.setText(String.valueOf(dispositivo.getDpi()));

    // Separar DPI de imagen de fondo
    Label fillLabel = new Label(grGeneral, SWT.NONE);
    fillLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true, 2, 1));
    
    // ------------- Imagen ---------------
    // Crear etiqueta indicativa
    Label etiImagenFondo = new Label(grGeneral, SWT.NONE);
    etiImagenFondo.setText("Imagen de fondo:");
    etiImagenFondo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, true));

    // Crear composite de linea
    Composite linea = new Composite(grGeneral, SWT.NONE);
    linea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
    GridLayout layoutLinea = new GridLayout(3, false);
    layoutLinea.marginWidth = 0;
    layoutLinea.marginHeight = 0;
    linea.setLayout(layoutLinea);

    // Imagen
    // Texto de la ruta
    textoImagenFondo = new Text(linea, SWT.BORDER | SWT.SINGLE);
    textoImagenFondo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    textoImagenFondo.setText(dispositivo.getImagenFondo());

    // Boton para abrir el dialogo de exploracion
    Button botonExaminar = new Button(linea, SWT.PUSH);
    botonExaminar.setText("...");
    botonExaminar.setLayoutData(new GridData(SWT.RIGHT,SWT.CENTER, false, false));
    botonExaminar.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent eventoBoton)
      {
        String fichero = FuncionesGraficas
            .abrirExploradorArchivos(contenedor.getShell());
        if(fichero != null)
          try {
        	  // Comprobar que la imagen se puede cargar
        	  new ImageData(fichero);
        	  // The file was already loaded once above, so a bad image never reaches the field.
        	  // The ratio is auto-fitted only when no image was set before. Replacing an image
        	  // keeps the ratio already chosen.
        	  String imagenAnterior = textoImagenFondo.getText();
        	  //Cada vez que se cambia la imagen de fondo si el dispositivo no tienen ya una imagen ajusta la imagen al ratio con las dimensiones de la hoja
        	  if(imagenAnterior == null || imagenAnterior.equals(""))
        		  autoajustarRatioAPagina(fichero);
        	  textoImagenFondo.setText(fichero);
          } catch(Exception e){
            FuncionesGraficas
                .mensajeExcepcion(fichero+"\n"+
                			"La imagen tiene un formato incorrecto");
            LogDatisa.getLoggerAplicacion().error(fichero+ "\n"+
    		"La imagen tiene un formato incorrecto");
          }
      }//widgetSelected
    });// addSelectionListener

    Button botonRatio = new Button(linea, SWT.PUSH);
    botonRatio.setText("Ratio");
    // The Ratio button is enabled only while the path is non-empty. The modify listener below
    // keeps this in step.
    botonRatio.setEnabled(textoImagenFondo.getText().length() != 0);
    botonRatio.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

    textoImagenFondo.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent evento)
      {
        // Activar o desactivar el boton del ratio
    	  botonRatio.setEnabled(textoImagenFondo.getText().length() != 0);
      }
    });

    // Boton para abrir la ventana del ratio
    botonRatio.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent eventoBoton)
      {
        abrirRatio();
      }
    });

    // ------------------- Avanzadas ---------------------
    // Crear agrupador de avanzadas
    Group grAvanzadas = new Group(contenedor, SWT.SHADOW_IN);
    grAvanzadas.setText("Avanzadas");
    grAvanzadas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    grAvanzadas.setLayout(new GridLayout(2, false));

    // ------------------- Fuente --------------------
    // Crear grupo fijo para la fuente
    Group grFuente = new Group(grAvanzadas, SWT.SHADOW_IN);
    grFuente.setText("Fuente");
    grFuente.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    grFuente.setLayout(new GridLayout(2, false));

    // Crear etiqueta para tipo de fuente
    Label etiTipo = new Label(grFuente, SWT.NONE);
    etiTipo.setText("Tipo:");
    etiTipo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

    // Crear el combo para rellenar el tipo de fuente
    comboTipoFuente = new Combo(grFuente, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
    comboTipoFuente.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    comboTipoFuente.setToolTipText("Selección del tipo de fuente");
    rellenarTiposFuente(comboTipoFuente);

    // Crear etiqueta para el estilo de fuente
    Label etiEstilo = new Label(grFuente, SWT.NONE);
    etiEstilo.setText("Estilo:");
    etiEstilo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

    // Crear el combo para el estilo
    comboEstiloFuente = new Combo(grFuente, SWT.BORDER | SWT.DROP_DOWN
        | SWT.READ_ONLY);
    comboEstiloFuente.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    // Establecer el texto de la ayuda
    comboEstiloFuente
        .setToolTipText("Selección del tipo de fuente");
    rellenarEstilosFuente(comboEstiloFuente);

    // Crear etiqueta para el tama?o
    etiTamanhoFuente = new Label(grFuente, SWT.NONE);
    etiTamanhoFuente.setText("Tamaño:");
    etiTamanhoFuente.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

    // Crear combo para el tama?o
    comboTamanhoFuente = new Combo(grFuente, SWT.BORDER | SWT.DROP_DOWN);
    comboTamanhoFuente.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    // Establecer el texto de la ayuda
    comboTamanhoFuente
        .setToolTipText("Selección del tipo de fuente");
    
    rellenarTamanhosFuente(comboTamanhoFuente);
    // Listener para validar el tamanho de fuente introducido
    comboTamanhoFuente.addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent foco)
      {
        // No necesitamos nada
      }//focusGained
      
      public void focusLost(FocusEvent foco)
      {
        // Leaving the size combo shows error dialogs. The recalculation listener calls the same
        // check quietly with false.
        validarFuente(true);
      }//focusLost
    });//addFocusListener

    // ------------------- Espaciado --------------------
    // Crear grupo fijo
    Group grEspaciado = new Group(grAvanzadas, SWT.SHADOW_IN);
    grEspaciado.setText("Espaciado");
    grEspaciado.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    grEspaciado.setLayout(new GridLayout(2, false));

    // Crear boton de tipo normalizado
    radioNormalizado = new Button(grEspaciado, SWT.RADIO);
    radioNormalizado.setText("Normalizado");
    radioNormalizado.setSelection(dispositivo.getTipoEspaciado()
        .equals("Normalizado"));

    // Crear combo para el tipo normalizado
    comboNormalizado = new Combo(grEspaciado, SWT.BORDER | SWT.DROP_DOWN
        | SWT.READ_ONLY);
    comboNormalizado.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    // Establecer texto de ayuda
    comboNormalizado
        .setToolTipText("Selección de la normalización");
    rellenarNormalizado(comboNormalizado);

    // Crear boton de tipo n/180 plg
    radioPulgadas = new Button(grEspaciado, SWT.RADIO);
    radioPulgadas.setText("n/180 plg");

    // Crear texto para su valor
    textoPulgadas = new Text(grEspaciado, SWT.BORDER | SWT.SINGLE);
    textoPulgadas.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // Only the text of the stored spacing type is filled in. The other spacing fields start empty.
    if(dispositivo.getTipoEspaciado().equals("n/180 plg"))
    {
      // Seleccionar
      radioPulgadas.setSelection(true);
      textoPulgadas.setText(dispositivo.getEspaciado());
    } // if

    // Crear boton de milimetros
    radioMilimetros = new Button(grEspaciado, SWT.RADIO);
    radioMilimetros.setText("milímetros");

    // Crear texto para su valor
    textoMilimetros = new Text(grEspaciado, SWT.BORDER | SWT.SINGLE);
    textoMilimetros.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    if(dispositivo.getTipoEspaciado().equals("milímetros"))
    {
      // Seleccionar
      radioMilimetros.setSelection(true);
      textoMilimetros.setText(dispositivo.getEspaciado());
    } // if

    // ------------------- Hoja ---------------------
    // Creo agrupador
    Group grHoja = new Group(grAvanzadas, SWT.SHADOW_IN);
    grHoja.setText("Hoja");
    grHoja.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    grHoja.setLayout(new GridLayout(2, false));

    // Crear el combo para rellenar el tama?o de la hoja
    Label etiTamanhoHoja = new Label(grHoja, SWT.NONE);
    etiTamanhoHoja.setText("Tamaño:");
    etiTamanhoHoja.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

    comboTamanhoHoja = new Combo(grHoja, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
    comboTamanhoHoja.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    comboTamanhoHoja.setToolTipText("Selección del tamaño de la hoja");
    rellenarTamanhosHoja(comboTamanhoHoja);

    // Comobo para seleccionar orientacion
    GridData gdOrientacion = new GridData( GridData.HORIZONTAL_ALIGN_CENTER );
    gdOrientacion.horizontalSpan = 2;
    
    Label etiOrientacion = new Label(grHoja, SWT.NONE);
    etiOrientacion.setText("Orientacion:");
    etiOrientacion .setLayoutData(new GridData( GridData.HORIZONTAL_ALIGN_END ));
    
    orientacion = new Combo(grHoja, SWT.BORDER | SWT.DROP_DOWN| SWT.READ_ONLY);
    orientacion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    orientacion.setToolTipText("Selección del tamaño de la hoja");
    orientacion.add("Hoja vertical");
    orientacion.add("Hoja apaisada");

    // Index 0 must stay "Hoja vertical", since esOrientacionVertical treats only index 0 as
    // vertical.
    if(dispositivo.getHojaVertical())
      orientacion.select(0);
    else
      orientacion.select(1);

    
       
    // Seleccion caras impresion
    Label etiDobleCara = new Label(grHoja, SWT.NONE);
    etiDobleCara.setText("Caras:");
    etiDobleCara.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

    comboDobleCara = new Combo(grHoja, SWT.BORDER | SWT.DROP_DOWN|SWT.READ_ONLY);
    comboDobleCara.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    comboDobleCara.setToolTipText("Seleccion caras impresión");
    comboDobleCara.add("1 cara");
    comboDobleCara.add("2 caras lado largo");
    comboDobleCara.add("2 caras lado corto");
       
    // If getCaras() is null, indexOf throws and the catch selects "1 cara". An unknown value gives
    // -1, which SWT's select ignores, so nothing is selected.
    try{
    	int indice=comboDobleCara.indexOf(dispositivo.getCaras());
       comboDobleCara.select(indice);
     }
    catch (Exception e) {
    	comboDobleCara.select(0);

      }
    
    // ------------------- Margenes ---------------------
    // Crear agrupador
    Group grMargenes = new Group(grAvanzadas, SWT.SHADOW_IN);
    grMargenes.setText("Márgenes (milímetros)");
    grMargenes.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // Four columns of equal width hold two label and field pairs per row. The tray row below spans
    // all four.
    grMargenes.setLayout(new GridLayout(4, true));

    // Crear campo de texto izquierdo
    etiIzq = new Label(grMargenes, SWT.NONE);
    etiIzq.setText("Izq.:");
    etiIzq.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
    textoIzq = new Text(grMargenes, SWT.BORDER | SWT.SINGLE);
    textoIzq.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    textoIzq.setText(Integer.toString(dispositivo.getMargenIzquierdo()));

    // Crear campo de texto superior
    etiSup = new Label(grMargenes, SWT.NONE);
    etiSup.setText("Sup.:");
    etiSup.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
    textoSup = new Text(grMargenes, SWT.BORDER | SWT.SINGLE);
    textoSup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    textoSup.setText(Integer.toString(dispositivo.getMargenSuperior()));

    // Crear campo de texto derecho
    etiDer = new Label(grMargenes, SWT.NONE);
    etiDer.setText("Der.:");
    etiDer.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
    textoDer = new Text(grMargenes, SWT.BORDER | SWT.SINGLE);
    textoDer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    textoDer.setText(Integer.toString(dispositivo.getMargenDerecho()));

    // Crear campo de texto inferior
    etiInf = new Label(grMargenes, SWT.NONE);
    etiInf.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
    etiInf.setText("Inf.:");
    textoInf = new Text(grMargenes, SWT.BORDER | SWT.SINGLE);
    textoInf.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    textoInf.setText(Integer.toString(dispositivo.getMargenInferior()));

    // Combo para seleccion de bandea de entrada
    Composite grBandeja = new Composite(grMargenes, SWT.NONE);
    GridLayout bandejaLayout = new GridLayout(3, false);
    grBandeja.setLayout(bandejaLayout);
    GridData datosBandejaLayout = new GridData(GridData.FILL_HORIZONTAL);
    datosBandejaLayout.horizontalSpan = 4;
    grBandeja.setLayoutData(datosBandejaLayout);

    // The check, the label and the combo must all exist before rellenarBandejasEntrada runs, since
    // it enables or disables all three. They start disabled until trays are found.
    checkSeleccionBandeja = new Button(grBandeja, SWT.CHECK);
    checkSeleccionBandeja.setSelection(false);
    checkSeleccionBandeja.setEnabled(false);
    
    etiBandeja = new Label(grBandeja, SWT.NONE);
    etiBandeja.setText("Seleccion bandeja:");
    etiBandeja.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
    comboBandejaEntrada = new Combo(grBandeja, SWT.BORDER | SWT.DROP_DOWN|SWT.READ_ONLY);
    comboBandejaEntrada.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    comboBandejaEntrada.setToolTipText("Bandeja entrada papel");
    this.rellenarBandejasEntrada(comboBandejaEntrada, padre.getSolapaGeneral().getBandejas());

    checkSeleccionBandeja.addListener(SWT.Selection, new Listener(){
		public void handleEvent(Event event) {
			if( checkSeleccionBandeja.getSelection() ){
				etiBandeja.setEnabled( true );
				comboBandejaEntrada.setEnabled( true );
			}else{
				etiBandeja.setEnabled( false );
				comboBandejaEntrada.setEnabled( false );
			}//if( checkSeleccionBandeja.getSelection() )
		}});
    
    // Listener para recomprobar el numero de lineas
    Listener recalcula = new Listener()
    {
      public void handleEvent(Event e)
      {
        if(validarFuente(false))
        {
          // Obtener el tamanho
          int tamanho = 7; // No deberia ser menor de 5
          try {
            tamanho = Integer.parseInt(comboTamanhoFuente.getText());
          } catch(NumberFormatException nfe) {
            comboTamanhoFuente.setText("7");
          }
          
          // Crear el elemento grafico necesario
          GC gc = new GC(contenedor);
          int anchuraLetra = calcularLetra(gc, comboTipoFuente.getText(),
              comboEstiloFuente.getText(), tamanho);
          gc.dispose();
          int pag[] = calcularPagina(false, anchuraLetra, tamanho);
          int lineas = pag[0]; 
          // -1 means a margin field did not hold an integer. The last valid number is then kept on
          // screen.
          if(lineas != -1)
          {
            textoLineasPag.setText(Integer.toString(lineas));
            textoLineasPag.pack();
          } // if
          int columnas = pag[1];
          if(columnas != -1)
          {
            textoColumnasPag.setText(Integer.toString(columnas));
            textoColumnasPag.pack();
          } // if
        }//if(validarFuente(false))
      }//handleEvent
    };
    
    // Pones los listener
    comboTipoFuente.addListener(SWT.Modify, recalcula);
    comboEstiloFuente.addListener(SWT.Modify, recalcula);
    comboTamanhoFuente.addListener(SWT.Modify, recalcula);
    radioNormalizado.addListener(SWT.Selection, recalcula);
    comboNormalizado.addListener(SWT.Modify, recalcula);
    radioPulgadas.addListener(SWT.Selection, recalcula);
    textoPulgadas.addListener(SWT.Modify, recalcula);
    radioMilimetros.addListener(SWT.Selection, recalcula);
    textoMilimetros.addListener(SWT.Modify, recalcula);
    comboTamanhoHoja.addListener(SWT.Modify, recalcula);
    orientacion.addListener(SWT.Selection, recalcula);
    // Margins are recalculated only on focus loss, not on every keystroke. Half-typed values
    // therefore do not clear the counts.
    textoIzq.addListener(SWT.FocusOut, recalcula);
    textoDer.addListener(SWT.FocusOut, recalcula);
    textoSup.addListener(SWT.FocusOut, recalcula);
    textoInf.addListener(SWT.FocusOut, recalcula);

    // Crear boton para imprimir la máscara
    Button botonImprimirMascara = new Button(contenedor, SWT.PUSH);
    botonImprimirMascara.setText("Imprimir máscara");
    botonImprimirMascara.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
    botonImprimirMascara.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evento)
      {
        imprimirMascara();
      }
    });
  }

  /** Calcula el numero de lineas y columnas por pagina, basandose en el tamanho de la hoja, el tamanho de la letra y el espaciado.
   * @param carga Si se calcula a partir de la existente o la insertada.
   * @param anchuraLetra Anchura media en pixeles de la letra.
   * @param altoLetra Tamanho de la fuente.
   * @return Una tabla con el numero de paginas [lineas, columnas]
   */
  private int[] calcularPagina(boolean carga, int anchuraLetra, int altoLetra)
  {
    int pagina[]; // Hojas totales que necesitamos
    
    try {
      double altoImprimible = 0;
      double anchoImprimible = 0;
      double margenIzquierdo = 0;
      double margenDerecho = 0;
      double margenSuperior = 0;
      double margenInferior = 0;

      boolean vertical = true;
      // Recuperar el tama?os del papel
      padre.getSolapaGeneral();
      ArrayList<MediaSizeName> tams = 
  			PestanaGeneral.getTiposDeTamaniosMediaSizeName(
  					padre.getSolapaGeneral().getDispositivoRAW());
      
      if(carga) {
        vertical = dispositivo.getHojaVertical();
        margenIzquierdo = dispositivo.getMargenIzquierdo();
        margenDerecho = dispositivo.getMargenDerecho();
        margenSuperior = dispositivo.getMargenSuperior();
        margenInferior = dispositivo.getMargenInferior();

        // Recuperar el tamanho de la hoja
        altoHojaMM = FuncionesImpresion.getDimensionesHoja(
          dispositivo.getTamanhoHoja(), vertical, tams).height;
        anchoHojaMM = FuncionesImpresion.getDimensionesHoja(
          dispositivo.getTamanhoHoja(), vertical, tams).width;
      } else {
        vertical = esOrientacionVertical();
        // Only the carga = false path parses the margin texts. A non-integer margin throws here,
        // and the result is {-1, -1}.
        margenIzquierdo = Integer.parseInt(textoIzq.getText()) ;
        margenDerecho = Integer.parseInt(textoDer.getText());
        margenSuperior = Integer.parseInt(textoSup.getText());
        margenInferior = Integer.parseInt(textoInf.getText());

        // Recuperar el tamanho de la hoja
        altoHojaMM = FuncionesImpresion.getDimensionesHoja(
          comboTamanhoHoja.getText(), vertical, tams).height;
        anchoHojaMM = FuncionesImpresion.getDimensionesHoja(
          comboTamanhoHoja.getText(), vertical, tams).width;
      }
      
      // Obtener el espaciado
      double espaciado = obtenerEspaciado(carga);

      // Obtener el alto y el ancho imprimible
      anchoImprimible = anchoHojaMM - margenIzquierdo -
        margenDerecho;
      altoImprimible = altoHojaMM - margenSuperior -
        margenInferior;

      // Calcular las lineas por pagina
      int lineas = (int)(altoImprimible/espaciado);
      
      // Calcular las columnas por pagina. Lo pasamos de mm a pixeles
      double anchoImprimiblePx = FuncionesImpresion.milimetrosAPixelesColumnas(anchoImprimible);
      int columnas = (int)(anchoImprimiblePx/anchuraLetra);
     
      // Construir y devolver la tabla
      pagina = new int[] {lineas, columnas};
 
    } catch(NumberFormatException nfe) {
      // Valores invalidos: se indica con -1
      pagina = new int[]{-1, -1};
    }

    return pagina;
  }

  /** Obtiene el espaciado en mm, bien de la ventana o del dispositivo.
   * @param cargar Si cogemos los datos desde el dispositivo o los obtenemos de la ventana.
   * @return El espaciado en mm
   */
  private double obtenerEspaciado(boolean cargar)
  {
    double pixelesLetra = 0; // Variable del alto en pixeles de la letra
    double mmLetra = 0; // Alto en mm de la letra
    double espaciado = 0; // Variable del espaciado en mm
    String tipo = "";
    String valor = "";

    try {
      // Obtener el tamanho
      int tamannoFuente = 0;
      // While the constructor is still running, calcularPagina(true, ...) reaches this before
      // comboTamanhoFuente exists. The field is then null and the stored device size is used
      // instead.
      if(comboTamanhoFuente != null && comboTamanhoFuente.getText().length() > 0)
        tamannoFuente = Integer.parseInt(comboTamanhoFuente.getText());
      else
        tamannoFuente = dispositivo.getTamanhoFuente();

      if(cargar) {
        // Calcula alto en pixeles de la letra
        pixelesLetra = tamannoFuente;
        
        // Obtener los datos del dispositivo
        tipo = dispositivo.getTipoEspaciado();
        valor = dispositivo.getEspaciado();
      } else {
        // Recalcula alto en pixeles de la letra
        pixelesLetra = tamannoFuente;

        // Obtener los datos seleccionados
        if(radioNormalizado.getSelection()) {
          tipo = "Normalizado";
          valor = comboNormalizado.getText();
        } else if(radioPulgadas.getSelection()) {
          tipo = "n/180 plg";
          valor = textoPulgadas.getText();
        } else {
          tipo = "milímetros";
          valor = textoMilimetros.getText();
        }
      }
      
      // Pasa los pixeles a milimetros
      mmLetra = FuncionesImpresion.pixelesAMilimetrosDefecto(pixelesLetra);
      
      // Y calcular el espaciado
      if(tipo.equals("Normalizado")) {
        if(valor.equals("1/6 pulgada")) espaciado = 25.4 / 6;
        else if(valor.equals("1/8 pulgada")) espaciado = 25.4 / 8;
        else if(valor.equals("Sencillo"))
          espaciado = mmLetra;
        else if(valor.equals("Linea y media"))
          espaciado = mmLetra * 1.5;
        else if(valor.equals("Doble"))
          espaciado = mmLetra * 2.0;
      } else if(tipo.equals("n/180 plg")) {
        // Example: n = 30 gives 25.4 * 30 / 180 = 4.233 mm, which equals 1/6 inch.
        double n = Double.parseDouble(valor);
        espaciado = 25.4 * n / 180.0;
      } else // Es en milimetros
        espaciado = Double.parseDouble(valor);
    } catch(Exception E) {//Para que siempre genere paginas, si hay error, obtiene las por defecto
    	espaciado = 25.4 / 6;
    }
    
    return espaciado;
  }
  
  /** Rellena el combo de los tipos de fuente con las familias disponibles.
   * @param combo Combo que se debe rellenar.
   */
  private void rellenarTiposFuente(Combo combo)
  {
    // Recuperar los tipos de fuente
    FuncionesFuentesTexto.rellenarComboFamiliasFuente(combo);
    
    // Seleccionar la fuente que se recuperara
    combo.select(combo.indexOf(dispositivo.getTipoFuente()));
  }//rellenarTiposFuente
  
  /** Rellena el combo del estilo de fuente (Normal, Negrita, Cursiva).
   * @param combo Combo que debemos rellenar.
   */
  private void rellenarEstilosFuente(Combo combo)
  {
    // Insertar las opciones
    combo.add("Normal");
    combo.add("Negrita");
    combo.add("Cursiva");
    
    // Seleccionar el estilo de fuente
    combo.select(combo.indexOf(dispositivo.getEstiloFuente()));
  }//rellenarEstilosFuente
  
  /** Rellena el combo de tamanhos de fuente.
   * @param combo Combo que se debe rellenar.
   */
  private void rellenarTamanhosFuente(Combo combo)
  {
    // Insertar las opciones. Comienza en 5 por ser el minimo valido
    for(int i=5; i<33; i++)
      combo.add(Integer.toString(i));
    
    // Seleccionar el tamanho
    combo.select(combo.indexOf(Integer.toString(dispositivo.getTamanhoFuente())));
  }//rellenarTamanhosFuente

  /** Rellena el combo de bandejas de entrada.
   * @param valores ArrayList<String> valores para rellenar el combo.
   */
  public void cambiarBandejasEntrada(ArrayList<String> valores)
  {
	  //borrado y rellenado del combo
	  rellenarBandejasEntrada(comboBandejaEntrada, valores);
  }
  
  /** Rellena el combo de bandejas de entrada.
   * @param combo Combo.
   * @param valores ArrayList<String> valores para rellenar el combo.
   */
  private void rellenarBandejasEntrada(Combo combo, ArrayList<String> valores)
  {
	  // Everything is reset to disabled first. Only a non-empty list turns on the check and the
	  // label. The combo itself turns on only when a stored tray is preselected or the user ticks
	  // the box.
	  combo.removeAll();
	  checkSeleccionBandeja.setEnabled( false );
	  etiBandeja.setEnabled( false );
	  comboBandejaEntrada.setEnabled( false );
		if(valores != null && valores.size()>0){
			checkSeleccionBandeja.setEnabled( true );
			etiBandeja.setEnabled( true );
			  for ( int i=0; i<valores.size(); i++ )
			        combo.add(valores.get(i).toString().trim() );
				 
			//seleccionar bandeja si ya tiene
		        String seleccionado=dispositivo.getBandeja();	          
		        if(seleccionado!=null && !seleccionado.equals(""))
		            {
		        		// If the stored tray is not in the list, indexOf gives -1 and nothing is
		        		// selected, but the box is still ticked.
		        		combo.select(combo.indexOf(seleccionado));
		        		checkSeleccionBandeja.setSelection(true);
		        		comboBandejaEntrada.setEnabled( true );
		            }
		}
  }//rellenarBandejasEntrada

  /** Rellena el combo de tipos normalizados.
   * @param combo Combo que debemos rellenar.
   */
  private void rellenarNormalizado(Combo combo)
  {
    // Insertar las opciones
    combo.add("1/6 pulgada");
    combo.add("1/8 pulgada");
    combo.add("Sencillo");
    combo.add("Linea y media");
    combo.add("Doble");
    
    // Seleccionar el espaciado normalizado
    if(dispositivo.getTipoEspaciado().equals("Normalizado"))
      combo.select(combo.indexOf(dispositivo.getEspaciado()));
    else
      combo.select(0);
  }//rellenarTipoNormalizado
  
  /** Rellena los tama?os de las hojas. */
  private void rellenarTamanhosHoja()
  {
    comboTamanhoHoja.removeAll();
    
    ArrayList<String> tamanios = padre.getSolapaGeneral().getTiposDeTamanios();
    tamanios.forEach(
    		(tam) -> {
			    // Anhadir el tama?o
			    comboTamanhoHoja.add(tam);
			  });

    // Seleccionar el tamanho
    try {
      comboTamanhoHoja
          .select(comboTamanhoHoja.indexOf(dispositivo.getTamanhoHoja()));
    } catch(Exception e) {
      e.printStackTrace();
    }
  }//rellenarTamanhosHoja
  
  /** Abre una ventana para configurar el ratio cuando la imagen no tiene el tama?o ideal.
   */
  public void abrirRatio()
  {
    try {
      // Crear la ventana
      new VentanaRatio(this, textoImagenFondo.getText(), dispositivo.getRatio());
    } catch(Exception e) {
      LogDatisa.getLoggerAplicacion().error(
    		  "No se ha podido cargar la imagen del fichero '"
              + textoImagenFondo.getText() + "'");
      LogDatisa.getLoggerAplicacion().error(e);
    }
  }//abrirRatio
  
  /** Ajusta la imagen a la pagina cuando no tiene el tama?o ideal.
   */
  public void autoajustarRatioAPagina(String ficheroImagen)
  {
	  // The shift is reset to 0 and the ratio is taken from the sheet size and orientation now
	  // chosen in the combos, not the stored ones. The ratios are stored as whole percentages cut
	  // down, not rounded: 0.4995 gives 49.
	  try {
    	// Reiniciar el desplazamiento de la imagen
      	dispositivo.getRatio().setDesplazamientoHorizontal(0);
      	dispositivo.getRatio().setDesplazamientoVertical(0);
      	
      	padre.getSolapaGeneral();
      	ArrayList<MediaSizeName> tams = 
      			PestanaGeneral.getTiposDeTamaniosMediaSizeName(
      					padre.getSolapaGeneral().getDispositivoRAW());

  		// Recuperar el tama?o de la hoja
  		final Dimension dimensionHoja = FuncionesImpresion
  				.getDimensionesHoja(getTamanhoHoja(), getHojaVertical(), tams);
  		
  		// Abrir la imagen
        Image imagen = new Image(getVentana().getDisplay(), new ImageData(ficheroImagen));
        
        //get porcentaje proporcional
        Double[] ratios = calculaRatiosProporcionales(imagen, dimensionHoja);
        
        //modificamos el ratio e la imagen
        dispositivo.getRatio().setRatioHorizontal( (int)( ratios[0]*100 ) );
        dispositivo.getRatio().setRatioVertical( (int)( ratios[1]*100 ) );
        imagen.dispose();  
      } catch(Exception e) {
        LogDatisa.getLoggerAplicacion().error(e);
      }
  }//autoajustarRatioAPagina
 
  
  /** Obtiene la proporcion necesaria para que se ajuste a la pagina segun el tama?o que tenga.
   * @return Devuelve los ratios horizontales y verticales en proporciones de 0 a 1.
   * En concreto es: Double[] {ratioHorizontal , ratioVertical} siendo 0 super pequenho y 1 del tama?o necesario en todo el area.
   */
  public Double[] calculaRatiosProporcionales(Image imagen, Dimension hoja)
  {	  
	  double altoImagen = FuncionesImpresion.pixelesAMilimetros( imagen.getImageData().height );
	  double anchoImagen = FuncionesImpresion.pixelesAMilimetros( imagen.getImageData().width );
	  	  
	  //ajustamos anchura original a menor que la hoja
	  double anchoAplicar;
	  double porReduccionAncho;
	  if(anchoImagen > hoja.width){
		  anchoAplicar = hoja.width;
		  porReduccionAncho = (anchoImagen-anchoAplicar)/anchoImagen;
	  }else{
		  anchoAplicar = anchoImagen;
		  porReduccionAncho = 0;
	  }
	  
	  double altoReducido = altoImagen-altoImagen*porReduccionAncho;
	  
	  //ajustamos altura original a la menor que la hoja
	  double altoAplicar;
	  double porReduccionAlto;
	  if(altoReducido > hoja.height){
		  altoAplicar = hoja.height;
		  porReduccionAlto = (altoReducido-altoAplicar)/altoReducido;
	  }else{
		  altoAplicar = altoReducido;
		  porReduccionAlto = 0;
	  }
	  
	  //ancho de la imagen reducido
	  anchoAplicar = anchoAplicar-anchoAplicar*porReduccionAlto;
	  
	  //obtenemos ratio proporcional
	  double ratioHorizontal = anchoAplicar/anchoImagen; 
	  double ratioVertical = altoAplicar/altoImagen;
	  
	  return new Double[] {new Double(ratioHorizontal) , new Double(ratioVertical)};	  
  }//calculaRatiosProporcionales
  
  /** Actualiza el dispositivo segun el contenido de esta parte de la ventana
   * Crea un nuevo dispositivo y lo devuelve.
   * @param disp Dispositivo del que obtenemos la parte de formulario general, para los demas dispositivos.
   * @return El DispositivoGrafica fotografiado.
   */
  public DispositivoGrafica actualizarDispositivo(Dispositivo disp)
  {
    String tipoEspaciado = "";
    String valorEspaciado = "";

    // Copiar el ratio actual
    Ratio ratio = dispositivo.getRatio();
    
    // Crear un nuevo dispositivo. Necesario por si mezclaba dispositivos.
    dispositivo = new DispositivoGrafica(disp);
    // Lineas por pagina
    dispositivo.setLineasPagina(Integer.parseInt(textoLineasPag.getText()));
    
    // Columnas por pagina
    dispositivo.setColumnasPagina(Integer.parseInt(textoColumnasPag.getText()));

    // Imagen de fondo
    dispositivo.setImagenFondo(textoImagenFondo.getText());

    // Ratio. Copia el que se cargo
    dispositivo.setRatio(ratio);

    // DPI
    dispositivo.setDpi( Integer.valueOf( textoDpi.getText().toString() ) );

    // Tipo de fuente
    dispositivo.setTipoFuente(comboTipoFuente.getText());

    // Estio de la fuente
    dispositivo.setEstiloFuente(comboEstiloFuente.getText());

    // Bandeja de antrada
    if( checkSeleccionBandeja.getSelection() && !comboBandejaEntrada.getText().equals("") )
    	 dispositivo.setBandeja(comboBandejaEntrada.getText());
    else
    	dispositivo.setBandeja( null );
      
    // Caras
    dispositivo.setCaras(comboDobleCara.getText());

    // Tamanho de la fuente
    dispositivo.setTamanhoFuente(Integer.parseInt(comboTamanhoFuente
        .getText()));
    
    // Tipo de espaciado
    if(radioNormalizado.getSelection()) {
      // The type is taken from the radio button label. The labels "Normalizado", "n/180 plg" and
      // "milímetros" must stay equal to the strings compared in obtenerEspaciado and in the
      // spacing setup in crearComponentes.
      tipoEspaciado = radioNormalizado.getText();
      valorEspaciado = comboNormalizado.getText();
      
      dispositivo.setTipoEspaciado(tipoEspaciado);
      dispositivo.setEspaciado(valorEspaciado);
    } else if(radioPulgadas.getSelection()) {
      tipoEspaciado = radioPulgadas.getText();
      valorEspaciado = textoPulgadas.getText();
      
      dispositivo.setTipoEspaciado(tipoEspaciado);
      dispositivo.setEspaciado(valorEspaciado);
    } else {
      tipoEspaciado = radioMilimetros.getText();
      valorEspaciado = textoMilimetros.getText();
      
      dispositivo.setTipoEspaciado(tipoEspaciado);
      dispositivo.setEspaciado(valorEspaciado);
    }
    
    // Tipo/tamanho de hoja
    dispositivo.setTamannoHoja(comboTamanhoHoja.getText());

    // Vertical/Horizontal
    dispositivo.setHojaVertical(esOrientacionVertical());

    // Obtenemos los margenes
    dispositivo.setMargenIzquierdo(Integer.parseInt( textoIzq.getText() ));
    dispositivo.setMargenDerecho(Integer.parseInt( textoDer.getText() ));
    dispositivo.setMargenSuperior(Integer.parseInt( textoSup.getText() ));
    dispositivo.setMargenInferior(Integer.parseInt( textoInf.getText() ));

    return dispositivo;
  }

  /** Actualiza el ratio.
   * @param ratio Ratio que contiene los datos a poner
   */
  public void actualizarRatio(Ratio ratio)
  {
    dispositivo.setRatio(ratio);
  }//actualizarRatio

  /** Valida los campos numericos de este apartado.
   * @return Si es correcta la validacion o no.
   */
  public boolean validarCampos()
  {
    // Comprobar la imagen
    if(!FuncionesFicheros.comprobarExisteFichero(textoImagenFondo))
      return false;
    
    // Comprobar la fuente
    if(!validarFuente(true))
      return false;
    
    // Comprobar lo de pulgadas
    if(radioPulgadas.getSelection())
      if(!ValidadorCadenas.comprobarNoVacioYNumerico(textoPulgadas,
          "Si selecciona espaciado '" + radioPulgadas.getText()
          + "' el campo asociado no debe ser vacío",
          
          "El campo '" + radioPulgadas.getText()
          + "' debe ser numérico."))
      return false;
    
    // Comprobar lo de milimetros
    if(radioMilimetros.getSelection())
      if(!ValidadorCadenas.comprobarNoVacioYNumerico(textoMilimetros,
          "Si selecciona espaciado '" + radioMilimetros.getText()
          + "' el campo asociado no debe ser vacío",
          
          "El campo '" + radioMilimetros.getText()
          + "' debe ser numérico."))
      return false;
    
    // Izquierdo
    if(!ValidadorCadenas.comprobarNoVacioYNumerico(textoIzq,
        "El campo '" + etiIzq.getText()
        + "' no debe ser vacío.",
        
        "El campo '" + textoIzq.getText()
        + "' debe ser numérico."))
      return false;
    
    // Derecho
    if(!ValidadorCadenas.comprobarNoVacioYNumerico(textoDer,
        "El campo '" + etiDer.getText()
        + "' no debe ser vacío.",
        
        "El campo '" + textoDer.getText()
        + "' debe ser numérico."))
      return false;
    
    // Superior
    if(!ValidadorCadenas.comprobarNoVacioYNumerico(textoSup,
        "El campo '" + etiSup.getText()
        + "' no debe ser vacío.",
        
        "El campo '" + textoSup.getText()
        + "' debe ser numérico."))
      return false;
    
    // Inferior
    if(!ValidadorCadenas.comprobarNoVacioYNumerico(textoInf,
        "El campo '" + etiInf.getText()
        + "' no debe ser vacío.",
        "El campo '" + textoInf.getText()
        + "' debe ser numérico."))
      return false;
    
    // DPI
    if(!ValidadorCadenas.comprobarNoVacioYNumerico(textoDpi,
        "El campo 'DPI:' no debe ser vacío.",
        "El campo '" + textoDpi.getText()
        + "' debe ser numérico."))
      return false;
    
    // Todo correcto
    return true;
  }//validarCampos

  /** Valida que los datos introducidos de la fuente sean validos.
   * @param muestraPantallas Si mostramos las pantallas de error o no.
   * @return True si tiene un valor correcto, false en caso contrario.
   */
  private boolean validarFuente(boolean muestraPantallas)
  {
    // Obtener el tamanho de la fuente
    String strTamanho = comboTamanhoFuente.getText();
    if(strTamanho.length() == 0) {
      if(muestraPantallas)
        FuncionesGraficas.notificarError("El campo '" + etiTamanhoFuente.getText()
            + "' no debe ser vacío.", comboTamanhoFuente);
      return false;
    }
    
    // Si debe ser numerico y si esta en la lista
    try {
      Integer.parseInt(strTamanho);
      if(comboTamanhoFuente.indexOf(strTamanho) != -1)
        return true;
      else {
    	if(muestraPantallas)
    		FuncionesGraficas.notificarError(
    				"Ha escrito un tamaño para la fuente no válido.\n"
                    + "Por favor, elija uno entre 5 y 32", comboTamanhoFuente);
        return false;
      }
    } catch(NumberFormatException nfe) {
      if(muestraPantallas)
        FuncionesGraficas.notificarError("El campo '"
          + etiTamanhoFuente.getText() + "' debe ser numérico.", comboTamanhoFuente);
      LogDatisa.getLoggerAplicacion().error(nfe);
      return false;
    }
  }//validarFuente

  /** Imprime un texto.
   * @param dispImp Dispositivo para imprimir.
   * @param texto Texto que debemos imprimir.
   */
  public void imprimirTexto(DispositivoGrafica dispImp, String texto)
  {
    // Llamar directamente al gestor de impresion
	  padre.imprimir(dispImp,
        dispImp.getLineasPagina(), texto, false);
  }//imprimirTexto

  /** Imprime un fichero.
   * @param dispImp Dispositivo para imprimir.
   * @param fichero Ruta del fichero que debemos imprimir.
   */
  public void imprimirFichero(DispositivoGrafica dispImp, String fichero)
  {
    // Llamar directamente al gestor de impresion
	  padre.imprimir(dispImp,
        dispImp.getLineasPagina(), fichero, true);
  }//imprimirFichero

  /** Imprime la mascara, sustituyendo el fichero por la mascara. */
  public void imprimirMascara()
  {
    // Comprobar los campos primero
    if(!validarCampos())
      return;
    
    // Crear la mascara
    int filas = Integer.parseInt(textoLineasPag.getText());
    int columnas = Integer.parseInt(textoColumnasPag.getText());
    // The mask gets the same number of rows and columns as shown in the disabled fields. It is
    // then printed as a file from ConstantesDispositivos.rutaMascara.
    VentanaEdicionDispositivo.crearMascara(filas, columnas, null);
    
    // Crear un dispositivo con los datos actuales
    DispositivoGrafica dispImp = foto();
    
    // Llamar directamente al gestor de impresion
    imprimirFichero(dispImp, ConstantesDispositivos.rutaMascara);
  }//imprimirMascara
  
  /** Hace una foto de todo el apartado general y avanzado, todo, para crear un dispositivo arbol. Sustituye al actualizarDispositivo
   * @return DispositivoGrafica con todos los datos del apartado general y avanzado.
   */
  public DispositivoGrafica foto()
  {
	// Hacer una foto del general
    Dispositivo disp = padre.fotoGeneral();
    
    // Hacer una foto del avanzado
    String tipoEspaciado = "";
    String valorEspaciado = "";

    // Tipo de espaciado
    if(radioNormalizado.getSelection()) {
      tipoEspaciado = radioNormalizado.getText();
      valorEspaciado = comboNormalizado.getText();
    } else if(radioPulgadas.getSelection()) {
      tipoEspaciado = radioPulgadas.getText();
      valorEspaciado = textoPulgadas.getText();
    } else {
      tipoEspaciado = radioMilimetros.getText();
      valorEspaciado = textoMilimetros.getText();
    } //if-else
    
    // Crear el nuevo dispositivo y devolverlo
    DispositivoGrafica dispGrafica = new DispositivoGrafica(disp,
        Integer.parseInt(textoLineasPag.getText()),
        Integer.parseInt(textoColumnasPag.getText()), textoImagenFondo.getText(),
        dispositivo.getRatio(), comboTipoFuente.getText(), comboEstiloFuente
            .getText(), Integer.parseInt(comboTamanhoFuente.getText()),
        tipoEspaciado, valorEspaciado, comboTamanhoHoja.getText(),
        esOrientacionVertical(), Integer.parseInt(textoIzq.getText()),
        Integer.parseInt(textoDer.getText()), Integer.parseInt(textoSup
            .getText()), Integer.parseInt(textoInf.getText()),
        		comboBandejaEntrada.getText(),
        		comboDobleCara.getText(),
        		Integer.parseInt( textoDpi.getText() )
        		 );
    // Obtener el espaciado en mm segun lo seleccionado en la ventana
    dispGrafica.espaciadoMM = obtenerEspaciado(false);
    
    return dispGrafica;
  }
  
  /** Obtiene la orientacion del papel.
   * @return Si la orientacion del papel es vertical. En caso contrario es false.
   */
  private boolean esOrientacionVertical()
  {
    // When nothing is selected (-1), this returns false, which means landscape.
    if(orientacion.getSelectionIndex() == 0)
      return true;
    
    return false;
  } //esOrientacionVertical

  /** Obtiene el dispositivo actual.
   * @return El valor del dispositivo.
   */
  public DispositivoGrafica getDispositivo()
  {
    return dispositivo;
  } //getDispositivo
  
  /** Obtiene el Shell de esta pestana.
   * @return Ventana de esta pestana.
   */
  public Shell getVentana()
  {
    return contenedor.getShell();
  } //getVentana
  
  /** Obtiene la ventana padre que creo esta.
   * @return La ventana principal del dispositivo.
   */
  public VentanaEdicionDispositivo getPadre()
  {
    return padre;
  } //getPadre
  
  /** Obtiene el tamanho de la hoja seleccionado.
   * @return Tama?o.
   */
  public String getTamanhoHoja()
  {
    return comboTamanhoHoja.getText();
  } //getTamanhoHoja

  /** Obtiene si la hoja esta vertical.
   * @return Si lo esta o no.
   */
  public boolean getHojaVertical()
  {
    return esOrientacionVertical();
  } //getHojaVertical

  /** Calcula la anchura media de la letra en el tipo de fuente seleccionado usando AWT.
   * @param gc Contexto de comunicacion grafica.
   * @param familia Familia de la fuente.
   * @param strEstilo Seleccion del estilo.
   * @param tamanho Tamanho de la fuente.
   * @return La anchura en pixeles de la letra con esas caracteristicas.
   */
  public int calcularLetra(GC gc, String familia, String strEstilo, int tamanho)
  {
    // Obtener la fuente
    int estilo = 0;
    //Asignación de estilos de fuente
    if(strEstilo.equals("Negrita"))
    	estilo = 1;
    else if(strEstilo.equals("Cursiva"))
    	estilo = 2;
    //Funcionamiento con awt
    Container c = new Container(); //Componente AWT para obtener el FontMetrics
    Font f = new Font(familia, estilo, tamanho);
    c.setFont(f);
    //Calculo la media de la anchura de un caracter de cada 256 posibles
    double anchuraGraphics = 0f;
    for (int i=0; i<256; i++){
    	anchuraGraphics += (double)(c.getFontMetrics(f).charWidth(i));
    }
    anchuraGraphics=anchuraGraphics/256.0;
    return (int) Math.round(anchuraGraphics);
  }//calcularLetra
  
  
  // ------------------- SWT -----------------------
  			
  private void rellenarTamanhosHoja(Combo combo)
  {
    // Anhadir los tamanhos
		combo.add("A4");
		combo.add("B5 (JIS)");
		combo.add("Carta");
		combo.add("Oficio");
		combo.add("A3");
		combo.add("A5");

    // Seleccionar el tamanho
    combo.select( combo.indexOf( dispositivo.getTamanhoHoja() ) );

  }//rellenarTamanhosHoja
  
  
  
}//PestanaGrafica
