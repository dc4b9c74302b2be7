/*
 * JavaFX controller for a login form that opens a web-services session from the domain, user,
 * password, security-server and port fields, then asks the server for the domain's backup
 * directory tree and, when one comes back, shows it in a new window driven by TreeViewDirectoryFX.
 * initialize must run first: it attaches the required-field validators the accept handler depends
 * on and fills the connection combo, whose selection copies a saved connection into the fields.
 * Every failure stage ends in a modal alert owned by the form's window. The two nested beans model
 * the returned tree as folders holding files and subfolders.
 */
package principal.pantallas;

import alroZa.application.GuiBuscador;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXPasswordField;
import com.jfoenix.controls.JFXTextField;
import com.jfoenix.validation.RequiredFieldValidator;
import com.jfoenix.validation.base.ValidatorBase;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.apache.commons.io.FilenameUtils;

import principal.Aplicacion;
import principal.pantallas.conexiones.Conexion;

import webServices.DatisaWebServicesUtilities;
import webServices.SessionWebServicesDatisa;
import webServices.Ws_UTILS;

/**
 * FXML-bound controller; the fields below are injected by the loader, so their names must match
 * the fx:id values in the layout.
 */
public class LoginSaaSControllerFX implements Initializable {

	@FXML
	JFXTextField loginSaaSTxtDominio, loginSaaSTxtUsuario, loginSaaSTxtServidorSeguridad, loginSaaSTxtPuerto;
	@FXML
	JFXPasswordField loginSaaSPassFieldPassword;
	@FXML
	JFXButton logSaaSBtnAceptar, logSaaSBtnCancelar;
	@FXML
	JFXComboBox<Conexion> loginSaaSComboConexiones;
	@FXML
	AnchorPane longSaaSAnchoPaneVerde;
	
	   /**
	    * Accept handler, also reached through F2; it walks validate, open session, check result,
	    * fetch backup tree, show tree, stopping at the first stage that fails.
	    */
	   @FXML 
	   private void logSaaSBtnAceptarClick() {
			// All four validate() calls run before the combined test so every empty field shows
			// its message at once; folding them into one && would stop at the first failure and
			// hide the rest.
			final boolean dominioValidado = loginSaaSTxtDominio.validate();
			final boolean usuarioValidado = loginSaaSTxtUsuario.validate();
			final boolean ipServidorDeSeguridadValidado = loginSaaSTxtServidorSeguridad.validate();
			final boolean puertoValidado = loginSaaSTxtPuerto.validate();
						
			//Si las validaciones son OK empezamos con la conexion a webservices
			if(dominioValidado && usuarioValidado && ipServidorDeSeguridadValidado && puertoValidado) {
								
				//Inicializamos el objeto de webservices
				Optional<SessionWebServicesDatisa> initSesion = null;
				
				//Iniciamos la sesion de webservices
				try {
					// The domain is upper-cased and the role is fixed to "SUPERVISOR"; any
					// exception here is shown to the user and ends the handler, so initSesion is
					// only read after a successful call.
					initSesion = DatisaWebServicesUtilities.getInstance(loginSaaSTxtDominio.getText().toUpperCase(), "SUPERVISOR", loginSaaSTxtUsuario.getText(), loginSaaSPassFieldPassword.getText(), loginSaaSTxtServidorSeguridad.getText(), loginSaaSTxtPuerto.getText());
				} catch (Exception e1) {
					e1.printStackTrace();
					
					//Crear alerta que la conexion al servidor ha fallado
					Alert alert = new Alert(AlertType.WARNING);
					alert.initOwner(longSaaSAnchoPaneVerde.getScene().getWindow());
					alert.setTitle("Información");
					alert.setHeaderText(null);
					alert.setContentText("No se ha podido conectar con el servidor " + e1.getMessage());
					alert.showAndWait();

					return;
				}
				    
				// When the Optional is empty no alert is shown and the handler simply ends.
				if(initSesion.isPresent()) {
					
					//Tenemos que obtener los atributos "sesion" del servidor
					SessionWebServicesDatisa.Sesion sess = initSesion.get().getSesion();
					
					//Si el usuario se logueo correctamente
					if(sess.resultado.equals("OK")) {
					
						// The stage is created up front but only given a scene and shown when
						// backups exist.
						Stage primaryStage = new Stage();
						VBox root = null;
						
						try {
												
							//Creamos el pojo con el contenido del directoio de la sesion de saas
							String puertoWs_Utils = String.valueOf(Integer.parseInt(loginSaaSTxtPuerto.getText())+3);
							// The backup service listens three ports above the login port, e.g.
							// "8080" becomes "8083"; a non-numeric port makes parseInt throw,
							// which the catch below shows as an error alert.
							DirectorioSaaSBackUps directorioSaaSBackUpsPersistentes = Ws_UTILS.obtenerInfoDirectorioDeSaaSDeBackUps(loginSaaSTxtDominio.getText().toUpperCase(), loginSaaSTxtServidorSeguridad.getText(), puertoWs_Utils);
							
							//CASO 0: SI NO HUBIESE COPIAS DE SEGURIDAD
							if (directorioSaaSBackUpsPersistentes == null) {
							
								//Crear alerta de que no hay copias de seguridad
								Alert alert = new Alert(AlertType.WARNING);
								alert.initOwner(longSaaSAnchoPaneVerde.getScene().getWindow());
								alert.setTitle("Información");
								alert.setHeaderText(null);
								alert.setContentText("Sin copias de seguridad para esta sesión");
								alert.showAndWait();
							
							//CASO 1: SI HAY COPIAS DE SEGURIDAD
							} else {							
							
								//Creamos el controlador del treeViewDirectory
								final TreeViewDirectoryFX treeViewDirectoryFX = new TreeViewDirectoryFX(directorioSaaSBackUpsPersistentes, loginSaaSTxtServidorSeguridad.getText(), puertoWs_Utils, loginSaaSTxtUsuario.getText());
								
								// The controller is set in code rather than in the FXML because it
								// needs constructor arguments (tree, server, port, user).
								FXMLLoader loader = new FXMLLoader(LoginSaaSControllerFX.class.getResource("/loginFormFX/TreeViewFolderLayout.fxml"));
								loader.setController(treeViewDirectoryFX);							//Le decimos que el treeViewDirectoryFX sera el controlador de esa vista
								root = (VBox) loader.load();
										    		
								primaryStage.getIcons().add(new Image(GuiBuscador.class.getResourceAsStream("/logotipo_16x16.png")));
								
								Scene sceneRoot = new Scene(root);
								primaryStage.setScene(sceneRoot);
								// showAndWait blocks this handler until the tree window is closed.
								primaryStage.showAndWait();
							}												
							
						} catch (Exception e) {
							
							// Catches failures from the port parse, the backup query, the FXML
							// load and the icon lookup alike, showing only the exception message.
							Alert alert = new Alert(AlertType.ERROR);
							alert.initOwner(longSaaSAnchoPaneVerde.getScene().getWindow());
							alert.setTitle("ERROR");
						    alert.setHeaderText(null);
						    alert.setContentText(e.getMessage());
						
						    alert.showAndWait();
						    
						}						
						
					} else {
						//Si el usuario no se ha logueado correctamente
						
						//Crear alerta con la descripcion devuelta por el servidor
						Alert alert = new Alert(AlertType.WARNING);
						alert.initOwner(longSaaSAnchoPaneVerde.getScene().getWindow());
						alert.setTitle("Información");
						alert.setHeaderText(null);
						// On a non-"OK" result the server's own description is shown as the
						// reason.
						alert.setContentText(sess.getDescripcion());
						alert.showAndWait();	
					}
				}
			}
	   }
	   
	   /**
	    * Key handler for the form: Escape closes the window just as Cancel does, F2 runs the same
	    * path as Accept.
	    */
	   @FXML
	   private void eventosGlobales(KeyEvent event) {
		   
		   if(event.getCode() == KeyCode.ESCAPE) {
			   Stage stage = (Stage) logSaaSBtnCancelar.getScene().getWindow();
			   stage.close();
		   }
		   
		   if(event.getCode() == KeyCode.F2) {
			   logSaaSBtnAceptarClick();
		   }
	   }
	   
	   @FXML 
	   private void logSaaSBtnCancelarClick() {
				Stage stage = (Stage) logSaaSBtnCancelar.getScene().getWindow();
				stage.close();
	   }
	   
	   /**
	    * Each of the four text fields gets a required-field validator that is also re-run whenever
	    * the field loses focus, so errors appear as the user tabs away instead of only on Accept;
	    * the password field has none.
	    */
	   @Override
		public void initialize(URL location, ResourceBundle resources) {
			
		   		ValidatorBase logSaaSValidatorDominio = new RequiredFieldValidator();
		   		logSaaSValidatorDominio.setMessage("Campo obligatorio");
		   		loginSaaSTxtDominio.getValidators().add(logSaaSValidatorDominio);
		   		loginSaaSTxtDominio.focusedProperty().addListener((observable, oldValue, newValue) -> {
		   			if (!newValue) {
		   				loginSaaSTxtDominio.validate();
		   			}
		   		});
		   		
		   		ValidatorBase logSaaSValidatorUusario = new RequiredFieldValidator();
		   		logSaaSValidatorUusario.setMessage("Campo obligatorio");
		   		loginSaaSTxtUsuario.getValidators().add(logSaaSValidatorUusario);
		   		loginSaaSTxtUsuario.focusedProperty().addListener((observable, oldValue, newValue) -> {
		   			if (!newValue) {
		   				loginSaaSTxtUsuario.validate();
		   			}
		   		});
		   		
		   		ValidatorBase logSaaSValidatorServidorDeSeguridad = new RequiredFieldValidator();
		   		logSaaSValidatorServidorDeSeguridad.setMessage("Campo obligatorio");
		   		loginSaaSTxtServidorSeguridad.getValidators().add(logSaaSValidatorServidorDeSeguridad);
		   		loginSaaSTxtServidorSeguridad.focusedProperty().addListener((observable, oldValue, newValue) -> {
		   			if (!newValue) {
		   				loginSaaSTxtServidorSeguridad.validate();
		   			}
		   		});
		   		
		   		ValidatorBase logSaaSValidatorPuerto = new RequiredFieldValidator();
		   		logSaaSValidatorPuerto.setMessage("Campo obligatorio");
		   		loginSaaSTxtPuerto.getValidators().add(logSaaSValidatorPuerto);
		   		loginSaaSTxtPuerto.focusedProperty().addListener((observable, oldValue, newValue) -> {
		   			if (!newValue) {
		   				loginSaaSTxtPuerto.validate();
		   			}
		   		});
		   			
		   		//Inicializamos el componente del combo con todas las conexiones guardadas  
		   		Aplicacion.configConexiones.getConexiones().forEach(conexion -> loginSaaSComboConexiones.getItems().add(conexion));
		   			
		   		//Evento que se dispara cada vez que se cambie de conexiones en el combo
		   		loginSaaSComboConexiones.valueProperty().addListener(new ChangeListener<Conexion>() {
		   			//newConexion es el item del Combo que se haya seleccionado
		   			@Override
		   			public void changed(ObservableValue observable, Conexion oldConexion, Conexion newConexion){	
		   				// The port comes from getPuerto2Conexion, which is the value the accept
		   				// handler uses both for the session and, plus three, for the backup
		   				// service.
		   				loginSaaSTxtUsuario.setText(newConexion.getUsuarioConexion());
		   				loginSaaSTxtDominio.setText(newConexion.getDominioConexion());
		   				loginSaaSTxtServidorSeguridad.setText(newConexion.getServidorConexion());
		   				loginSaaSTxtPuerto.setText(newConexion.getPuerto2Conexion());
		   				
		   				//Ahora validamos
		   				loginSaaSTxtDominio.validate();
		   				loginSaaSTxtUsuario.validate();
		   				loginSaaSTxtServidorSeguridad.validate();
		   				loginSaaSTxtPuerto.validate();
		   			}
		   		});
	}
	   
	
       /**
        * One backup file as sent by the server; the size is kept as text exactly as received.
        */
       public static class FicherosSaaSBackUps {
    	   
    	   private String nombre;
    	   private String size;
    	   private String rutaAbsoluta;
    	   
			public FicherosSaaSBackUps() {}
			
    	   public FicherosSaaSBackUps(String nombre, String size, String rutaAbsoluta) {
				this.nombre = nombre;
				this.size = size;
				this.rutaAbsoluta = rutaAbsoluta;
			}

			public String getNombre() {
				return nombre;
			}

			public void setNombre(String nombre) {
				this.nombre = nombre;
			}

			public String getSize() {
				return size;
			}

			public void setSize(String size) {
				this.size = size;
			}

			public String getRutaAbsoluta() {
				return rutaAbsoluta;
			}

			public void setRutaAbsoluta(String rutaAbsoluta) {
				this.rutaAbsoluta = rutaAbsoluta;
			}
       }
       
       /**
        * Node of the backup tree: files directly in this folder plus child folders, each of the
        * same type, so the tree nests to any depth.
        */
       public static class DirectorioSaaSBackUps {
    	   
   			private String nombre;
   			/**
   			 * Both lists start empty so a node built with the no-argument constructor has no null
   			 * children; the full constructor or a setter can replace them, including with null.
   			 */
   			List<FicherosSaaSBackUps> ficheros = new ArrayList<LoginSaaSControllerFX.FicherosSaaSBackUps>();
   			List<DirectorioSaaSBackUps> carpetas = new ArrayList<LoginSaaSControllerFX.DirectorioSaaSBackUps>();
    	   
    	   	public DirectorioSaaSBackUps() {}
			
			public DirectorioSaaSBackUps(String nombre, List<FicherosSaaSBackUps> ficheros, List<DirectorioSaaSBackUps> carpetas) {
				this.nombre = nombre;
				this.ficheros = ficheros;
				this.carpetas = carpetas;
			}

			public String getNombre() {
				return nombre;
			}

			public void setNombre(String nombre) {
				this.nombre = nombre;
			}

			public List<FicherosSaaSBackUps> getFicheros() {
				return ficheros;
			}

			public void setFicheros(List<FicherosSaaSBackUps> ficheros) {
				this.ficheros = ficheros;
			}

			public List<DirectorioSaaSBackUps> getCarpetas() {
				return carpetas;
			}

			public void setCarpetas(List<DirectorioSaaSBackUps> carpetas) {
				this.carpetas = carpetas;
			}
			
			/**
			 * Gives the node's display text as the name without path or extension, e.g.
			 * "/backups/diario/copia.zip" gives "copia" and "/backups/diario" gives "diario".
			 */
			@Override
			public String toString() {
				return FilenameUtils.getBaseName(nombre);
			}
		}


}
