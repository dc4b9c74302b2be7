package principal.pantallas.dispositivos.configuracion;

import ralsaDex.FuncionesGraficas;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoBalanza;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import principal.pantallas.dispositivos.VentanaEdicionDispositivo;

import validadores.ValidadorCadenas;

/**
 * Pestaña con la configuración para las balanzas.
 */
public class PestanaBalanza {

  /**
   * Contenedor donde situar la pestaña.
   */
  private Composite contenedor;

  /**
   * Pantalla de edición de impresora que está utilizando esta clase, que será el padre de la misma.
   */
  private VentanaEdicionDispositivo padre;
  
  /**
   * Dispositivo balanza asociado a la pestaña.
   */
  private DispositivoBalanza dispositivo;

  /**
   * Etiqueta para el campo Server.
   */
  private Label labelServer;

  /**
   * Campo para introducir el nombre del server.
   */
  private Text textServer;
  
  /**
   * Etiqueta para el campo Port.
   */
  private Label labelPort;

  /**
   * Campo para introducir el puerto por el que se envian los datos de la balanza.
   */
  private Text textPort;
  
  /**
   * Checkbox de balanza predeterminada.
   */
  private Button btnPredetermined;
  
  /**
   * Contructor principal de la pestaña que se encargará de inicializar la pestaña.
   * @param contenedor Contenedor donde mostrar la pestaña.
   * @param padre Ventana padre de la pestaña.
   */
  public PestanaBalanza(Composite contenedor, VentanaEdicionDispositivo padre) {
    this.contenedor = contenedor;
    this.padre = padre;
    this.dispositivo = (padre.getDispositivo() instanceof DispositivoBalanza) ? 
        (DispositivoBalanza)padre.getDispositivo() : new DispositivoBalanza(padre.getDispositivo());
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
    grGeneral.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    GridLayout layoutGrupo = new GridLayout(4, false);
    layoutGrupo.marginWidth = 10;
    layoutGrupo.marginHeight = 10;
    layoutGrupo.horizontalSpacing = 10;
    layoutGrupo.verticalSpacing = 10;
    grGeneral.setLayout(layoutGrupo);
    
    // Etiqueta del servidor de la balanza.
    this.labelServer = new Label(grGeneral, SWT.NONE);
    this.labelServer.setText("Servidor");
    this.labelServer.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
    
    // Texto con el servidor de la balanza.
    this.textServer = new Text(grGeneral, SWT.BORDER | SWT.SINGLE);
    this.textServer.setText(this.dispositivo.getServer());
    this.textServer .setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
    
    // Etiqueta del puerto de la balanza.
    this.labelPort = new Label(grGeneral, SWT.NONE);
    this.labelPort.setText("Puerto");
    this.labelPort.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

    // Texto con el puerto de la balanza.
    this.textPort = new Text(grGeneral, SWT.BORDER | SWT.SINGLE);
    this.textPort.setText(Integer.toString(this.dispositivo.getPort()));
    this.textPort.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
    
    // Grupo de información para balanza predeterminada.
    Group grCheckbox = new Group(this.contenedor, SWT.SHADOW_ETCHED_IN);
    grCheckbox.setText("Balanza Predeterminada");
    GridData formatoGrupo = new GridData(GridData.FILL_HORIZONTAL);
    formatoGrupo.horizontalSpan = 2;
    grCheckbox.setLayoutData(formatoGrupo);
    // Crear layout.
    GridLayout layoutGrupoCheck = new GridLayout(1, false);
    layoutGrupoCheck.marginWidth = 10;
    layoutGrupoCheck.marginHeight = 10;
    layoutGrupoCheck.horizontalSpacing = 10;
    layoutGrupoCheck.verticalSpacing = 10;
    grCheckbox.setLayout(layoutGrupoCheck);
    
    // Checkbox de predeterminada.
    this.btnPredetermined = new Button(grCheckbox, SWT.CHECK);
    this.btnPredetermined.setText("Balanza Predeterminada");
    btnPredetermined.setSelection(this.dispositivo.isPredetermined());
  }
  
  /**
   * Actualiza la información de la balanza.
   * @param disp Dispositivo con la información general, para que no se pierda.
   * @return Balanza actualizada.
   */
  public DispositivoBalanza actualizarDispositivo(Dispositivo disp) {
    this.dispositivo = new DispositivoBalanza(disp);
    this.dispositivo.setPort(Integer.parseInt(this.textPort.getText()));
    this.dispositivo.setServer(this.textServer.getText());
    this.dispositivo.setPredetermined(this.btnPredetermined.getSelection());
    return this.dispositivo;
  }
  
  /**
   * Comprueba que los campos de la ventana contienen valores correctos.
   * @return Cierto si sí lo son y falso en cc
   */
  public boolean validarCampos() {
    if (!ValidadorCadenas.comprobarNoVacioYNumerico(this.textPort,
        "El campo '" + this.labelPort.getText() + "' no debe ser vacío.",
        "El campo '" + this.labelPort.getText() + "' debe ser numérico."))
      return false;
    
    if (this.textServer.getText() == null || this.textServer.getText().isEmpty()) {
      FuncionesGraficas.notificarError("El campo '" + this.labelServer.getText() + "' no debe ser vacío.",
          this.textServer);
      return false;
    }
    return true;
  }
  
  /**
   * Devuelve una foto del estado de los datos de la pestaña.
   * @return Foto de los datos.
   */
  public DispositivoBalanza foto() {
    // Coger valores de la interfaz.
    Dispositivo disp = padre.fotoGeneral();
    DispositivoBalanza dispBalanza = new DispositivoBalanza(disp, "Balanza", this.textServer.getText(), 
        Integer.valueOf(Integer.parseInt(this.textPort.getText())), this.btnPredetermined.getSelection());
    return dispBalanza;
  }
  
  /**
   * @return the dispositivo
   */
  public DispositivoBalanza getDispositivo() {
    return dispositivo;
  }

  /**
   * @param dispositivo the dispositivo to set
   */
  public void setDispositivo(DispositivoBalanza dispositivo) {
    this.dispositivo = dispositivo;
  }
}
