package principal.pantallas.dispositivos.configuracion;

import constantes.ConstantesDispositivos;

import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoEscP2;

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

/**
 * Pestaña con la configuración para las impresoras de texto EscP2.
 */
public class PestanaEscP2 {

  /**
   * Contenedor donde situar la pestaña.
   */
  private Composite contenedor;

  /**
   * Pantalla de edición de impresora que está utilizando esta clase, que será el padre de la misma.
   */
  private VentanaEdicionDispositivo padre;

  /**
   * Impresora EscP2 asociada a la pestaña.
   */
  private DispositivoEscP2 dispositivo;

  /**
   * Etiqueta para el campo de texto de líneas.
   */
  private Label etiLineasPag;

  /**
   * Campo para introducir las líneas por página (en formato numérico).
   */
  private Text textoLineasPag;

  /**
   * Etiqueta para el campo de texto de columnas.
   */
  private Label etiColumnasPag;

  /**
   * Campo para introducir las columnas por página (en formato numérico).
   */
  private Text textoColumnasPag;

  /**
   * Campo de texto para la ruta del fichero de procesamiento de secuencias.
   */
  private Text textoFicheroSecuencias;

  /**
   * Radio button para las opciones de grosor de letra.
   */
  private Button radioLetraComprimida, radioLetraNormal;

  /**
   * Radio button para las opciones de espaciado.
   */
  private Button radioEspaciadoUnSexto, radioEspaciadoUnOctavo;

  /**
   * Contructor principal de la pestaña que se encargará de inicializar la pestaña.
   * @param contenedor Contenedor donde mostrar la pestaña.
   * @param padre Ventana padre de la pestaña.
   */
  public PestanaEscP2(Composite contenedor, VentanaEdicionDispositivo padre) {
    this.contenedor = contenedor;
    this.padre = padre;
    this.dispositivo = (padre.getDispositivo() instanceof DispositivoEscP2) ? 
        (DispositivoEscP2)padre.getDispositivo() : new DispositivoEscP2(padre.getDispositivo());
    crearVentana();
  }

  /**
   * Crea la ventana.
   */
  private void crearVentana() {
    GridLayout formatoRejilla = new GridLayout();
    formatoRejilla.marginWidth = 10;
    formatoRejilla.marginHeight = 10;
    formatoRejilla.horizontalSpacing = 10;
    formatoRejilla.verticalSpacing = 10;
    this.contenedor.setLayout(formatoRejilla);

    // Crear componentes del frame.
    crearComponentes();
  }

  /**
   * Crea cada uno de los componentes del frame.
   */
  private void crearComponentes() {

    // Grupo de información general.
    Group grGeneral = new Group(this.contenedor, SWT.SHADOW_ETCHED_IN);
    grGeneral.setText("General");
    GridData formatoGrupo = new GridData(GridData.FILL_HORIZONTAL);
    grGeneral.setLayoutData(formatoGrupo);
    GridLayout layoutGrupo = new GridLayout(4, false);
    layoutGrupo.marginWidth = 10;
    layoutGrupo.marginHeight = 10;
    layoutGrupo.horizontalSpacing = 10;
    layoutGrupo.verticalSpacing = 10;
    grGeneral.setLayout(layoutGrupo);

    // Etiqueta de las líneas por página.
    this.etiLineasPag = new Label(grGeneral, SWT.NONE);
    this.etiLineasPag.setText("Líneas por página:");
    this.etiLineasPag.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, true));

    // Texto con el número de líneas por página.
    this.textoLineasPag = new Text(grGeneral, SWT.BORDER | SWT.SINGLE);
    this.textoLineasPag.setText(Integer.toString(dispositivo.getLineasPagina()));
    this.textoLineasPag.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));

    // Etiqueta de las columnas por página.
    this.etiColumnasPag = new Label(grGeneral, SWT.NONE);
    this.etiColumnasPag.setText("Columnas por página:");
    this.etiColumnasPag.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, true));

    // Texto con el número de columnas por página.
    this.textoColumnasPag = new Text(grGeneral, SWT.BORDER | SWT.SINGLE);
    this.textoColumnasPag.setText(Integer.toString(dispositivo.getColumnasPagina()));
    this.textoColumnasPag.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));

    // Etiqueta del fichero de procesamiento de secuencias.
    Label etiFicheroSecuencias = new Label(grGeneral, SWT.NONE);
    etiFicheroSecuencias.setText("Fichero de secuencias:");
    etiFicheroSecuencias.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, true));

    // Composite auxiliar para la línea.
    Composite linea = new Composite(grGeneral, SWT.NONE);
    linea.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 3, 1));
    GridLayout layoutLinea = new GridLayout(2, false);
    layoutLinea.marginWidth = 0;
    layoutLinea.marginHeight = 0;
    linea.setLayout(layoutLinea);

    // Campo de texto con la ruta del fichero de secuencias.
    textoFicheroSecuencias = new Text(linea, SWT.BORDER | SWT.SINGLE);
    textoFicheroSecuencias.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
    textoFicheroSecuencias.setText(dispositivo.getFicheroSecuencias());

    // Botón con ... para ir al explorador de archivos.
    Button botonExaminar = new Button(linea, SWT.PUSH);
    botonExaminar.setText("...");
    botonExaminar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
    botonExaminar.addSelectionListener(new SelectionAdapter() {
      /**
       * Abre el cuadro de diálogo para seleccionar el fichero a cargar.
       */
      public void widgetSelected(SelectionEvent eventoBoton) {
        String fichero = FuncionesGraficas.abrirExploradorArchivos(contenedor.getShell());
        if (fichero != null) {
          textoFicheroSecuencias.setText(fichero);
        }
      };
    });

    // Grupo de información avanzada.
    Group grAvanzadas = new Group(this.contenedor, SWT.SHADOW_ETCHED_IN);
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

    // Composite para el grosor letra.
    GridData layoutDataRadio = new GridData(GridData.FILL_HORIZONTAL);
    GridLayout layoutRadio = new GridLayout();
    layoutGrupo2.marginWidth = 10;
    layoutGrupo2.marginHeight = 10;
    layoutGrupo2.horizontalSpacing = 10;
    layoutGrupo2.verticalSpacing = 10;

    Composite contenedorLetra = new Composite(grAvanzadas, SWT.NONE);
    contenedorLetra.setLayoutData(layoutDataRadio);
    contenedorLetra.setLayout(layoutRadio);

    // Radio buttons y variable para indicar el grosor letra.
    boolean esComprimida = dispositivo.getLetraComprimida();
    radioLetraComprimida = new Button(contenedorLetra, SWT.RADIO);
    radioLetraComprimida.setText("Letra comprimida");
    radioLetraComprimida.setSelection(esComprimida);
    radioLetraNormal = new Button(contenedorLetra, SWT.RADIO);
    radioLetraNormal.setText("Letra normal");
    radioLetraNormal.setSelection(!esComprimida);

    // Composite para el espaciado.
    Composite contenedorEspaciado = new Composite(grAvanzadas, SWT.NONE);
    contenedorEspaciado.setLayoutData(layoutDataRadio);
    contenedorEspaciado.setLayout(layoutRadio);

    // Radio buttons y variable para indicar el espaciado.
    boolean esUnSexto = dispositivo.getEspaciadoUnSexto();
    radioEspaciadoUnSexto = new Button(contenedorEspaciado, SWT.RADIO);
    radioEspaciadoUnSexto.setText("Espaciado 1/6\"");
    radioEspaciadoUnSexto.setSelection(esUnSexto);
    radioEspaciadoUnOctavo = new Button(contenedorEspaciado, SWT.RADIO);
    radioEspaciadoUnOctavo.setText("Espaciado 1/8\"");    
    radioEspaciadoUnOctavo.setSelection(!esUnSexto);    

    // Fila inferior. Botón para imprimir la máscara.
    Button botonImprimirMascara = new Button(this.contenedor, SWT.PUSH);
    botonImprimirMascara.setText("Imprimir máscara");
    botonImprimirMascara.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
    botonImprimirMascara.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent evento) {
        // Llamar al método que imprimirá la máscara.
        imprimirMascara();
      }
    });
  }

  /**
   * Actualiza la información de la impresora.
   * @param disp Dispositivo con la información general, para que no se pierda.
   * @return Impresora actualizada.
   */
  public DispositivoEscP2 actualizarDispositivo(Dispositivo disp) {
    this.dispositivo = new DispositivoEscP2(disp);
    this.dispositivo.setLineasPagina(Integer.parseInt(textoLineasPag.getText()));
    this.dispositivo.setColumnasPagina(Integer.parseInt(textoColumnasPag.getText()));
    this.dispositivo.setFicheroSecuencias(textoFicheroSecuencias.getText());
    this.dispositivo.setLetraComprimida(radioLetraComprimida.getSelection());
    this.dispositivo.setEspaciadoUnSexto(radioEspaciadoUnSexto.getSelection());
    return this.dispositivo;
  }

  /**
   * Comprueba que los campos de la ventana contienen valores correctos.
   * @return Cierto si sí lo son y falso en cc
   */
  public boolean validarCampos() {
    if (!ValidadorCadenas.comprobarNoVacioYNumerico(this.textoLineasPag,
        "El campo '" + etiLineasPag.getText() + "' no debe ser vacío.",
        "El campo '" + etiLineasPag.getText() + "' debe ser numérico."))
      return false;
    if (!ValidadorCadenas.comprobarNoVacioYNumerico(this.textoColumnasPag,
        "El campo '" + etiColumnasPag.getText() + "' no debe ser vacío.",
        "El campo '" + etiColumnasPag.getText() + "' debe ser numérico."))
      return false;

    return FuncionesFicheros.comprobarExisteFichero(this.textoFicheroSecuencias);
  }

  /**
   * Imprime un texto en la impresora especificada.
   * @param dispImp Impresora por defecto para imprimir el texto.
   * @param texto Texto a imprimir.
   */
  public void imprimirTexto(DispositivoEscP2 dispImp, String texto) {
    // Imprimir secuencias + texto + más secuencias.
    String documento =
    // Secuencias del fichero inicial.
    dispImp.obtenerSecuencias() +
    // Texto a imprimir.
    texto +
    // Secuencias del fichero final.
    dispImp.obtenerSecuenciasFin();

    padre.imprimir(dispImp, dispImp.getLineasPagina(), documento, false);
  }

  /**
   * Imprime un fichero en la impresora especificada.
   * @param dispImp Impresora por defecto para imprimir el fichero.
   * @param fichero Fichero a imprimir.
   */
  public void imprimirFichero(DispositivoEscP2 dispImp, String fichero) {
    String temporal = procesarFichero(dispImp, fichero);

    padre.imprimir(dispImp, dispImp.getLineasPagina(), temporal, true);
  }

  /**
   * Genera un fichero temporal con las secuencias iniciales, el contenido del fichero indicado
   * y las secuencias finales.
   * @param disp Dispositivo asociado al cual hay que aplicar las secuencias de salida.
   * @param ruta Ruta donde se encuentra el archivo.
   * @return Ruta donde se ha almacenado el archivo de trabajo.
   */
  private String procesarFichero(DispositivoEscP2 disp, String ruta) {
    File fichero = new File(ruta);
    File fTemp = new File(System.getProperty("java.io.tmpdir"), fichero.getName() + ".tmp");
    String tmp = fTemp.getPath();
    try {
      // Crear el fichero y el escritor.
      fTemp.createNewFile();
      FileWriter escritor = new FileWriter(fTemp);
      
      // Incluir las secuencias iniciales en el archivo.
      escritor.write(disp.leerSecuencias(disp.obtenerSecuencias()));

      // Copiar en el fichero temporal el contenido del fichero.
      FileReader fileReader = new FileReader(fichero);
      BufferedReader lector = new BufferedReader(fileReader);
      String linea = null;
      while ((linea = lector.readLine()) != null) {
        escritor.write(linea + "\r\n");
      }

      // Incluir las secuencias finales en el archivo.
      escritor.write(disp.leerSecuencias(disp.obtenerSecuenciasFin()));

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
   * Genera e imprime la máscara con las líneas y columnas indicadas en la pestaña.
   */
  public void imprimirMascara() {
    if (!validarCampos()) return;

    int filas = Integer.parseInt(this.textoLineasPag.getText());
    int columnas = Integer.parseInt(this.textoColumnasPag.getText());
    VentanaEdicionDispositivo.crearMascara(filas, columnas, null);

    // Imprimir máscara.
    DispositivoEscP2 dispImp = this.foto();
    imprimirFichero(dispImp, ConstantesDispositivos.rutaMascara);
  }

  /**
   * Devuelve una foto del estado de los datos de la pestaña.
   * @return Foto de los datos.
   */
  public DispositivoEscP2 foto() {
    // Coger valores de la interfaz.
    Dispositivo disp = padre.fotoGeneral();

    DispositivoEscP2 dispEscP2 = new DispositivoEscP2(
        disp,
        Integer.parseInt(this.textoLineasPag.getText()), 
        Integer.parseInt(this.textoColumnasPag.getText()),
        this.textoFicheroSecuencias.getText(),
        this.radioLetraComprimida.getSelection(),
        this.radioEspaciadoUnSexto.getSelection());

    return dispEscP2;
  }

  /**
   * @return the dispositivo
   */
  public DispositivoEscP2 getDispositivo() {
    return dispositivo;
  }

  /**
   * @param dispositivo the dispositivo to set
   */
  public void setDispositivo(DispositivoEscP2 dispositivo) {
    this.dispositivo = dispositivo;
  }

}
