/*
 * Builds a modal dialog for the highlighted-lines setting and the background image of an
 * Apariencia object. Line frequency and its on/off check reach apariencia only in validarVentana,
 * while the background can be previewed earlier: the default-background check and validar pass the
 * path through validarCampos and aplicarImagen, which hands it to FuncionesGraficas. The path held
 * at opening is kept in imagenInicial, and cerrarVentana reapplies it unless validarVentana has
 * cleared cancelable first, so closing without validating undoes any preview. The dialog font
 * follows apariencia's stored font.
 */
package principal.pantallas.apariencias;

import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import es.altenor.widgets.funciones.FuncionesGenericas;

import ralsaDex.FuncionesGraficas;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

public class VentanaOtros extends ShellVentanaIndependiente {

  /**
   * The frequency loop stops below this value, so the combo lists 1 to 19.
   */
  private final int MAX_FRECUANCIA_RESALTADO=20;
  /**
   * Written into the frequency combo by the defaults button, so it must be one of the listed
   * items.
   */
  private final String STR_FRECUENCIA_RESALTADO_DEFECTO="2";
  private Apariencia apariencia;
  private Combo frecuenciaLineas;
  private Button defectoLineas;
  private Button ActivarLineasResaltadas;
  private Composite contenedor;
  private Text textFicheroImagen;
  private Button botonDefectoFondo;
  private String imagenInicial;
  /**
   * True until validarVentana succeeds; while true, cerrarVentana puts imagenInicial back.
   */
  private boolean cancelable=true;
  
  public VentanaOtros(PestanaApariencia shellPadre, Apariencia apariencia) {
    
    super(shellPadre.getVentana(), SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE, shellPadre.getVentanaConfiguracionPadre(), new String[] {"cerrar", "validar"});
    
    if (apariencia!=null) {
      this.apariencia = apariencia;
      // Saved before any listener can change apariencia's background path.
      imagenInicial = apariencia.getFondoImagen();//para poder restaurar al cerrar
      shell.setText("Apariencia");         
      crearComponentes();     
      aplicarApariencia();
      textFicheroImagen.setText( apariencia.getFondoImagen());//para mostrar el texto ya que no envia una seleccion nosotros
      
      shell.setMinimumSize(300,300);
      shell.setData(this);
      FuncionesGraficas.centraVentana(shell);
      shell.open();
     
      
    }
  }
  
  private void crearComponentes() {
    
    //Crea el cuadro del panel de Configuracion de Apariencia
    contenedor = new Composite(shell, SWT.NONE);
    contenedor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    GridLayout formatoRejilla = new GridLayout(1, true);
    formatoRejilla.marginWidth = 10;
    formatoRejilla.marginHeight = 10;
    formatoRejilla.horizontalSpacing = 10;
    formatoRejilla.verticalSpacing = 10;
    contenedor.setLayout(formatoRejilla);
    
    //Etiqueta con el Nombre
    Label etiquetaNombre = new Label(contenedor, SWT.NONE);
    etiquetaNombre.setText("Nombre de la apariencia:");

    //Crea los grupos de controles de las lineas resaltadas y del fondo
    crearGrupoLineas();

    crearGrupoFondo();
    // Attached here because defectoLineas only exists after crearGrupoLineas; the value it writes
    // reaches apariencia only when validarVentana runs.
    defectoLineas.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        frecuenciaLineas.setText(STR_FRECUENCIA_RESALTADO_DEFECTO);
      }
    });  
    
    botonDefectoFondo.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent seleccionado) {

        // Checking loads the default path, locks the text field, then stores and previews it;
        // unchecking only unlocks the field, leaving the default path in it.
        seleccionarImagenPorDefecto(botonDefectoFondo.getSelection());
        actualizarObjApariencia();
        aplicarApariencia();

      }
    });     

  }
  /**
   * A path rejected by validarCampos is not stored; an accepted one, including the empty string,
   * is stored and previewed at once through aplicarImagen. Only existence is checked here, not
   * whether the file decodes as an image.
   */
  public void actualizarObjApariencia(){        
	  
	if (validarCampos()){           
	      
	    apariencia.setFondoImagen(textFicheroImagen.getText());       
	    aplicarImagen();
	}    
	  
  }
  public void seleccionarImagenPorDefecto(boolean isEnabledImagenPorDefecto){    
    if (isEnabledImagenPorDefecto)
      rellenarPorDefectoFondo();
    textFicheroImagen.setEnabled(!isEnabledImagenPorDefecto); 
  }

  private void crearGrupoLineas() {
    Group grupoLineas = new Group(contenedor, SWT.SHADOW_IN);
    grupoLineas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    grupoLineas.setText("L\u00EDneas resaltadas");
    // Three columns: the activation check and the defaults button each span all three, and the
    // frequency label is followed by a combo spanning two.
    GridLayout layoutLineas = new GridLayout(3, false);
    layoutLineas.marginWidth = 10;
    layoutLineas.marginHeight = 10;
    layoutLineas.horizontalSpacing = 10;
    layoutLineas.verticalSpacing = 10;
    grupoLineas.setLayout(layoutLineas);

    //Configurar el check de activar resaltado
    ActivarLineasResaltadas = new Button(grupoLineas, SWT.CHECK);
    ActivarLineasResaltadas.setText("Activar l\u00EDneas Resaltadas");
    ActivarLineasResaltadas.setToolTipText("Activar / Desactivar el resalte de l\u00EDneas");    
    ActivarLineasResaltadas.setLayoutData(
          new GridData(SWT.FILL, SWT.CENTER, true,false, 3, 1));

    ActivarLineasResaltadas.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        boolean seleccionado=ActivarLineasResaltadas.getSelection();
        setEnabledControlesFrecuenciaFilas(seleccionado);        
      }
    });

    //configurar el boton de  valores por defecto
    defectoLineas = new Button(grupoLineas, SWT.PUSH);
    defectoLineas.setText("Valores por defecto");
    defectoLineas.setToolTipText("Rellena los campos de las l\u00EDneas resaltadas con sus valores por defecto");      
    defectoLineas.setLayoutData(
        new GridData(SWT.FILL, SWT.CENTER, true,false, 3, 1));


    //Frecuencia  
    Label etiquetaFrecuencia = new Label(grupoLineas, SWT.NONE);
    etiquetaFrecuencia.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false,1, 1));
    etiquetaFrecuencia.setText("Frecuencia:");
    frecuenciaLineas = new Combo(grupoLineas, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
    frecuenciaLineas.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    frecuenciaLineas.setToolTipText("Frecuencia");
    for (int i=1; i<MAX_FRECUANCIA_RESALTADO; i++) {           
      frecuenciaLineas.add(Integer.toString(i));          
    }   
    // A stored frequency outside 1 to 19 matches no item, leaving nothing selected and getText
    // empty; validarVentana parses that text, so an item must be selected by then.
    frecuenciaLineas.select(frecuenciaLineas.indexOf(Integer.toString(apariencia.getLineasFrecuencia())));      


    boolean activamosControlesFrecuencia=apariencia.getActivacionLineasFrecuencia();

    ActivarLineasResaltadas.setSelection(activamosControlesFrecuencia);
    // setSelection fires no event, so the enablement is set here to match the stored state.
    setEnabledControlesFrecuenciaFilas(activamosControlesFrecuencia);

  }
  public void aplicarApariencia(){
    // Only the font is applied here; the background image is handled separately by aplicarImagen.
    Font fuente = new Font(shell.getDisplay(), apariencia.getFuenteFamilia(), apariencia.getFuenteTamanho(), apariencia.getFuenteEstilo());
    FuncionesGraficas.aplicarApariencia(shell, fuente);
    shell.pack();
    FuncionesGraficas.centraVentana(shell);
  }
  private void setEnabledControlesFrecuenciaFilas(boolean seleccionado) {
    if (seleccionado){      
      defectoLineas.setEnabled(true);      
      frecuenciaLineas.setEnabled(true);
    }
    else {
      defectoLineas.setEnabled(false);      
      frecuenciaLineas.setEnabled(false);
    }      
    
  }

  @Override
  public void configurar() {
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
  public void exportarInformacion() {
  }

  @Override
  public void guardarInformacion() {
  }

  @Override
  public void importarInformacion() {
  }
  @Override
  protected void cerrarVentana() {
	  // Runs before the disposed check so the earlier background is put back either way; after a
	  // successful validar, cancelable is false and this does nothing.
	  restaurarImagen(imagenInicial);
    if (!shell.isDisposed()){
    	
      shell.close();
    }
  }
  @Override
  protected void validarVentana() {
    // When the path fails validarCampos the dialog stays open and nothing is saved.
    if (validarCampos()){      
      apariencia.setLineasFrecuencia(Integer.parseInt(frecuenciaLineas.getText()),ActivarLineasResaltadas.getSelection());

      // An empty path skips the load check. When the image fails to load, verificaSiImagenCorrupta
      // has already shown its error and apariencia keeps its previous background, but the dialog
      // still closes below.
      if (textFicheroImagen.getText().length() == 0 || !verificaSiImagenCorrupta(textFicheroImagen.getText())) {//comprobar si la imagen se puede cargar (vacía = fondo por defecto)
	      apariencia.setFondoImagen(textFicheroImagen.getText());//si llega aqui, sera por que la imagen es correcta
	      aplicarImagen();
      }	
      // Cleared before closing so cerrarVentana does not restore imagenInicial over the accepted
      // image.
      cancelable=false;
      cerrarVentana();
    }

  }
  /**
   * Returns true when the file cannot be decoded: SWT's ImageData constructor reads the file, and
   * any exception it throws is shown in an error box and printed.
   */
  private boolean verificaSiImagenCorrupta(String imagen){
	  
	  try{   
	  	    
		  new ImageData(imagen);
	      	   
	  	  return false;
	  
	  }catch(Exception e){//si salta, la libreria no ha conseguido generar la imagen
	   MessageBox aviso = new MessageBox(contenedor.getShell(), SWT.ICON_ERROR | SWT.OK);
	   aviso.setMessage("Imagen Corrupta, no se ha podido cargar la imagen");
	   aviso.setText("Error");
	   aviso.open();		   
	   e.printStackTrace();
	   return true;
	   
	  }

  }  
  /**
   * The empty string is accepted as the default background; any other text must name an existing
   * path, otherwise the user is told and focus returns to the text field.
   */
  private boolean validarCampos(){ 

	  boolean valido=true;
	  String strFichero=textFicheroImagen.getText();
	  if (!strFichero.equals("")){
		  File rutaFichero=new File(strFichero);
		  if (!rutaFichero.exists()){    	  
			  String mensaje="El fichero '"+strFichero+"' no existe o es inaccesibe.";
			  notificarError(mensaje,textFicheroImagen);
			  valido=false;
		  }
	  }   

	  return valido;
  }

  private void notificarError(String texto, Control control) {
    MessageBox mensaje = new MessageBox(shell, SWT.ICON_INFORMATION);
    mensaje.setMessage(texto);
    mensaje.setText("Datos incorrectos");
    mensaje.open();
    control.setFocus();
  }

  /**
   * Does nothing once cancelable is false. A null or empty path calls restauraImagenEscritorio
   * instead of applying a file.
   */
  public void restaurarImagen(String imagenRestaurada){
	  if(cancelable){
		  if (imagenRestaurada != null && imagenRestaurada.length() != 0) {

		      FuncionesGraficas.aplicarImagenEscritorio(imagenRestaurada);
		  
		    } else {

		        FuncionesGraficas.restauraImagenEscritorio();

		    }
	  }
  }
  
  /**
   * Only fills the text field; the path reaches apariencia when actualizarObjApariencia runs.
   */
  public void rellenarPorDefectoFondo() {
    textFicheroImagen.setText(TrataXMLApariencias.getAparienciaDefecto().getFondoImagen());

  }  
  
  /**
   * Reads the path from the text field, not from apariencia, so it previews whatever the field
   * holds; an empty field calls restauraImagenEscritorio.
   */
  public void aplicarImagen(){
	  
      if (textFicheroImagen.getText().length() != 0) {
         
          FuncionesGraficas.aplicarImagenEscritorio(textFicheroImagen.getText());
      
        } else {
            
            FuncionesGraficas.restauraImagenEscritorio();
            
        }
	 
	  
  }  
  private void crearGrupoFondo() {
    
    Group grupoFondo = new Group(contenedor, SWT.SHADOW_IN);
    grupoFondo.setText("Fondo");
    grupoFondo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // Three columns: the default check spans the row, then the label, the stretching text field
    // and the browse button.
    GridLayout layoutFondo = new GridLayout(3, false);
    layoutFondo.marginWidth = 10;
    layoutFondo.marginHeight = 10;
    layoutFondo.horizontalSpacing = 10;
    layoutFondo.verticalSpacing = 10;
    grupoFondo.setLayout(layoutFondo);
    //Cabecera
    
    botonDefectoFondo = new Button(grupoFondo, SWT.CHECK);
    botonDefectoFondo.setText("Valores por defecto");
    botonDefectoFondo.setToolTipText("Rellena los campos del fondo con sus valores por defecto");
    botonDefectoFondo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

    //Archivo de imagen de fondo
    Label etiquetaImagen = new Label(grupoFondo, SWT.NONE);
    etiquetaImagen.setText("Imagen:");
    etiquetaImagen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
    int estilo = SWT.BORDER | SWT.SINGLE;
    textFicheroImagen = new Text(grupoFondo, estilo);
    textFicheroImagen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    Button botonExaminar = new Button(grupoFondo, SWT.PUSH);
    botonExaminar.setText("Examinar...");
    botonExaminar.setToolTipText("Seleccionar un archivo de imagen");
    botonExaminar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));      
    botonExaminar.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent eventoBoton) {
        // A single filter entry lists every accepted extension, separated by semicolons.
        String[] extensiones = new String[] { "*.bmp; *.jpg; *.gif; *.ico; *.png" };
        String nombreFichero = FuncionesGenericas.openFileDialog(shell, SWT.OPEN, null, extensiones, null, null)[0];
        // Only the first returned name is used, and a null leaves the field as it was; nothing is
        // applied until the default check or validar runs.
        if (nombreFichero != null) {
          textFicheroImagen.setText(nombreFichero);
         }
      }
    });    
  }
@Override
protected void establecerNavegacionEntreControles() {
}
}
