/*
 * Opens a modal, always-on-top JavaFX window that loads an HTML file from a directory into an
 * HTMLEditor. On F2 or the validate button it writes the edited HTML back to the same file and
 * launches two events; on Escape or the close button it launches the same events without saving.
 * The constructor builds the widgets and calls comienza, which lays them out, loads the file and
 * blocks in showAndWait until the window closes. When the stream handler factory is installed,
 * every http or https URL in the JVM goes through a connection that returns no data. start and
 * main let the class run alone on a file named on the command line.
 */
package principal;

import constantes.ConstantesEventos;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

import javafx.application.Application;
import javafx.application.HostServices;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.web.HTMLEditor;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.eclipse.swt.widgets.Shell;

import pantallas.MensajeAlerta;

import utils.LogDatisa;

public class CustomEditorHtmlAdjuntos extends Application {
	
	VBox root;
	Stage stage;
	Scene scene;
	Button cerrar;
	Button validar;
	HTMLEditor editorHTML;
	HBox botonera;
	Label htmlLabel;
	
 
	/**
	 * Both comienza and validar join nombreDirectorio and nombreFichero with File.separator, so
	 * loading and saving use the same path.
	 */
	String nombreDirectorio;
	String nombreFichero;
	boolean editable;
	
	public CustomEditorHtmlAdjuntos(Window window, Shell shellPadre, String elNombredirectorio, String elNombreFichero, boolean bEditable) {
		
		nombreDirectorio = elNombredirectorio;
		nombreFichero = elNombreFichero;
		editable = bEditable;
		
		  stage = new Stage();
		  stage.setAlwaysOnTop(true);
		  root = new VBox();
		  scene = new Scene(root);
		  cerrar = new Button();
		  validar = new Button();
		  editorHTML = new HTMLEditor();
		  botonera = new HBox();
		  htmlLabel = new Label();
		  
		  try{
			  // The factory can be set only once per JVM, so a second editor in the same JVM gets
			  // an Error here. The catch below swallows it, and the rest of this block, including
			  // both listeners, is skipped.
			  URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
				  public URLStreamHandler createURLStreamHandler(final String protocol) {
					  if (protocol.startsWith("http")) {
						  return new CustomUrlHandler();
					  }
					  return null;
				  }
			  });
			  WebView webview = (WebView) editorHTML.lookup(".web-view");
			  // Without this, closing the window would end the JavaFX runtime for the whole
			  // program.
			  Platform.setImplicitExit(false);
			  webview.getEngine().getLoadWorker().stateProperty().addListener(new ChangeListener<Worker.State>() {
				  public void changed(
						  ObservableValue<? extends Worker.State> observable, Worker.State oldValue, Worker.State newValue) {
					  Platform.runLater(new Runnable() {
						  public void run() {  }
					  });
				  }
			  });
			  // When the page location changes, for example after a link is followed, the new URL
			  // goes to getHostServices().showDocument instead of staying in the editor.
			  webview.getEngine().locationProperty().addListener(new ChangeListener<String>() {
				  public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
		            	getHostServices().showDocument(newValue);
				  }
			  });
		  }
		  catch(java.lang.Error e){
		  }
		  
			LogDatisa.getLoggerAplicacion().info("Creados componentes de ventana del documento HTML");

		  if (shellPadre != null) {
			  shellPadre.layout();
		  }
		  
		  // comienza ends in showAndWait, so the constructor returns only after the window has
		  // been closed.
		  comienza(window);
		  }

		 public void comienza(Window window) {

			  creaListenerBotones();
			  
				LogDatisa.getLoggerAplicacion().info("Creados los listeners de botones");

			  aniadeImagenesABotones();
			  
				LogDatisa.getLoggerAplicacion().info("Imágenes añadidas");

			  creaListenerF2YEscape();
			  
				LogDatisa.getLoggerAplicacion().info("Creados listener de F2 y Escape");

			  
			  stage.setTitle("Editor Plantillas HTML");
			  stage.setWidth(680);
			  stage.setHeight(400);

			  stage.getIcons().add(new Image("/recursos/logotipo_dragDrop.png"));

			  root.setPadding(new Insets(0, 8, 8, 8));
			  root.setSpacing(10);
			  root.setAlignment(Pos.BOTTOM_LEFT);
			  
			  // The button row is added before the editor, so it sits above it in the VBox.
			  botonera.getChildren().addAll(cerrar, validar);
			  root.getChildren().add(botonera);

			  editorHTML.setPrefHeight(370);
			 

			  // The file is loaded before the editor joins the scene; if it cannot be read, the
			  // editor starts empty.
			  cargarDesdeFichero((new StringBuilder(nombreDirectorio).append(File.separator).append(nombreFichero).toString()));
			  root.getChildren().addAll(editorHTML);
			  	      
			  // The editor takes any extra height on resize, while the button row keeps its
			  // preferred size.
			  VBox.setVgrow(editorHTML, Priority.ALWAYS);
			  
			  

			  htmlLabel.setWrapText(true);
			  

			  scene.getStylesheets().add(CustomEditorHtmlAdjuntos.class.getResource("/css/boost.css").toExternalForm());
			  scene.setRoot(root);

			  stage.setScene(scene);
			  
			  // JavaFX needs modality and owner set before the stage is first shown; with a null
			  // window the stage has no owner.
			  stage.initModality(Modality.WINDOW_MODAL);
			  LogDatisa.getLoggerAplicacion().info("Modality.WINDOW_MODAL");
			  if(window != null){
				  stage.initOwner(window);
			  }
			  // Blocks the caller until a button or key handler closes the stage.
			  stage.showAndWait();
			 }
	
	private void cargarDesdeFichero(String nombreYRutaFichero) {

		try {

			FileReader ficheroReader = new FileReader(nombreYRutaFichero);
			BufferedReader ficheroBufferReader = new BufferedReader(ficheroReader);

			String linea;
			String TextoHtml = "";


			// readLine strips each line ending and "\n" is appended, so "a\r\nb" becomes "a\nb\n",
			// ending in a newline even if the file did not. FileReader reads in the platform
			// default charset, the same one FileWriter uses when saving.
			while ((linea = ficheroBufferReader.readLine()) != null) {
				TextoHtml = TextoHtml + linea + "\n";
			}
			
			editorHTML.setHtmlText(TextoHtml);
			
			ficheroBufferReader.close();
			
		} catch (java.io.FileNotFoundException e) {
			String msj = "Error abriendo el fichero de documento adjunto HMTL. no se encontró el fichero";
			LogDatisa.getLoggerAplicacion().error(msj);
		} catch (java.io.IOException e) {
			String msj = "Error abriendo el fichero de documento adjunto HMTL. no se pudo leer";
			LogDatisa.getLoggerAplicacion().error(msj);
		}
	}

	
	private void creaListenerF2YEscape(){
		// F2 closes only when the save succeeded, leaving the edits on screen otherwise; Escape
		// closes without writing anything.
		scene.setOnKeyReleased(new EventHandler<KeyEvent>(){

			@Override
			public void handle(KeyEvent event) {

				switch (event.getCode()) {
				case F2:

					if (validar()) {
						stage.close();
					}
					break;

				case ESCAPE:
					
					abandonar();
					stage.close();

					break;

				default:
					break;
				}
			}
		});
	}
	
	
	
	private boolean validar(){
        // Si no se puede guardar, el editor sigue abierto con lo editado
        if (!guardarEnFichero(new StringBuilder(nombreDirectorio).append(File.separator).append(nombreFichero).toString())) {
        	return false;
        }
		// After a successful save, two events are launched in order, each with the communication
		// loop flag set: EVENTO_EDITOR_ADJUNTOS carrying the file name, then EVENTO_LEER.
		Evento evento = new Evento();
		evento.setId(ConstantesEventos.EVENTO_EDITOR_ADJUNTOS);
		evento.setNombreFichero(nombreFichero);
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();
		
		evento = new Evento();
		evento.setId(ConstantesEventos.EVENTO_LEER);
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();
		return true;
	}
	
	/**
	 * Launches the same two events as validar, in the same order, except that no file name is set
	 * on the first and nothing is written to disk.
	 */
	private void abandonar(){	
		Evento evento = new Evento();
		evento.setId(ConstantesEventos.EVENTO_EDITOR_ADJUNTOS);
		
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();
		
		evento = new Evento();
		evento.setId(ConstantesEventos.EVENTO_LEER);
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();
	}
//	-----------------------------------------------------
    // guardarEnFichero
    // --------------------------------------------------------------------------------


    private boolean guardarEnFichero(String nombreYRutaFichero) {
        try {
            String source = editorHTML.getHtmlText();


            // FileWriter truncates the file and replaces it with the editor's full HTML from
            // getHtmlText.
            FileWriter fileWriter = new FileWriter(nombreYRutaFichero);
            fileWriter.write(source);

            fileWriter.close();

        } catch (IOException e) {
        	// The user gets an alert as well as the log entry, and false keeps the window open.
        	String msj = "Error guardando el fichero de documento adjunto.";
        	LogDatisa.getLoggerAplicacion().error(msj);
        	MensajeAlerta.muestra("Error", msj);
        	return false;
        }
        return true;
    }
	
	private void aniadeImagenesABotones(){		
		// remove(from, to) drops indexes up to but excluding to, so only the last stylesheet is
		// kept. With 3 sheets, remove(0, 2) leaves the third; with none, Math.max gives remove(0,
		// 0), which removes nothing.
		cerrar.getStylesheets().remove(0, Math.max(0, cerrar.getStylesheets().size() - 1));
		validar.getStylesheets().remove(0, Math.max(0, validar.getStylesheets().size() - 1));
		
		cerrar.setGraphic(new ImageView("/recursos/cerrarDAD.png"));
		validar.setGraphic(new ImageView("/recursos/validarDAD.png"));
	}
	
	private void creaListenerBotones(){
		cerrar.setOnAction(new EventHandler<ActionEvent>(){

			@Override
			public void handle(ActionEvent event) {
				abandonar();
				stage.close();
				
			}});
		
		validar.setOnAction(new EventHandler<ActionEvent>(){

			@Override
			public void handle(ActionEvent event) {
				
				if (validar()) {
					stage.close();
				}
				
			}});
		
	}


	/**
	 * Editor independiente (java principal.CustomEditorHtmlAdjuntos [fichero.html]), creado por launch.
	 */
	public CustomEditorHtmlAdjuntos() {
	}

	@Override
	public void start(Stage stage) {
		// With no argument the file defaults to documento.html in the working directory.
		// getAbsoluteFile makes getParent non-null even for a bare name such as "x.html". The
		// stage passed in by launch is unused, since the editor creates its own.
		File fichero = new File(getParameters().getRaw().isEmpty() ? "documento.html" : getParameters().getRaw().get(0)).getAbsoluteFile();
		// The constructor blocks until the editor window closes, so Platform.exit runs only
		// afterwards.
		new CustomEditorHtmlAdjuntos(null, null, fichero.getParent(), fichero.getName(), true);
		// El constructor quita la salida implícita (el editor del programa no cierra JavaFX): aquí sí se sale
		Platform.exit();
	}
	
	public static void main(String[] args){
		launch(CustomEditorHtmlAdjuntos.class, args);
	}
	
	/**
	 * As an inner class, it calls getHostServices on the enclosing editor instance.
	 */
	public class CustomUrlHandler extends URLStreamHandler {
	  @Override
	  protected URLConnection openConnection(URL u) throws IOException {
	    return new HostServicesUrlConnection(u, getHostServices());
	  }
	}

	public class HostServicesUrlConnection extends HttpURLConnection{
		private URL urlToOpen;
		private HostServices hostServices;

		protected HostServicesUrlConnection(URL u, HostServices hostServices) {
			super(u);
			this.urlToOpen = u;
			this.hostServices = hostServices;
		}

		@Override
		public void disconnect() {

		}

		@Override
		public boolean usingProxy() {
			return false;
		}

		@Override
		public void connect() throws IOException {
		}

		
		@Override
		public InputStream getInputStream() throws IOException {
			// The stream reports end of data on its first read, so every resource requested
			// through this handler arrives empty. connect and disconnect do nothing, so no network
			// access takes place.
			return new InputStream() {
				@Override
				public int read() throws IOException {
					return -1;
				}
			};
		}
	}
}
