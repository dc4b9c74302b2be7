/*
 * Shows a JavaFX window for editing an HTML signature kept in the file firma.html, under the
 * user's home directory plus Ruta.obtenerRuta() and "email". Each constructor builds the controls,
 * installs a JVM-wide URL handler that answers http and https requests with an empty body, and
 * then calls comienza, which wires buttons and keys, loads any existing file into the HTMLEditor
 * and blocks in showAndWait until the window closes. The validar button and F2 both save through
 * guardaTextoEn, which inlines local jpg, png and gif images as base64 data URIs before writing
 * UTF-8. The cerrar button and Escape close the window without saving.
 */
package bralaRia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.stream.Collectors;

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

import org.apache.commons.io.FileUtils;
import org.apache.commons.net.util.Base64;
import org.eclipse.swt.widgets.Shell;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import pantallas.MensajeAlerta;

import utils.LogDatisa;
import utils.Ruta;

public class HTMLEditorSample extends Application {
	VBox root;
	/**
	 * Created when the field is initialised, so both constructors share this stage; only the
	 * two-argument constructor makes it always-on-top.
	 */
	Stage stage = new Stage();
	Scene scene;
	Button cerrar;
	Button validar;
	HTMLEditor editorHTML;
	HBox botonera;
	Label htmlLabel;


	public HTMLEditorSample(Window padre, Shell shell) {
		stage.setAlwaysOnTop(true);
		root = new VBox();
		scene = new Scene(root);
		cerrar = new Button();
		validar = new Button();
		editorHTML = new HTMLEditor();
		botonera = new HBox();
		htmlLabel = new Label();

		try {
			// The JVM accepts a stream handler factory only once, and a second call throws an
			// Error. The catch at the end swallows it, which also skips the WebView lookup and
			// both listeners below, so a second window keeps the first window's handler and
			// listeners.
			URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
				@Override public URLStreamHandler createURLStreamHandler(final String protocol) {
						// startsWith("http") matches both http and https. Returning null for any
						// other protocol lets the JDK use its default handler.
						if (protocol.startsWith("http")) {
							return new CustomUrlHandler();
						}
					return null;
				}
			});

			WebView webview = (WebView) editorHTML.lookup(".web-view");

			webview.getEngine().getLoadWorker().stateProperty().addListener(
					new ChangeListener<Worker.State>() {
						@Override
						public void changed(final ObservableValue<? extends Worker.State> observable, final Worker.State oldValue, final Worker.State newValue) {
							Platform.runLater(()-> {
							});	
						}
					}
					);

			webview.getEngine().locationProperty().addListener(
					new ChangeListener<String>() {
						@Override
						public void changed(final ObservableValue<? extends String> observable, final String oldValue, final String newValue) {
							// Each time the embedded WebView's location changes, the new URL is
							// passed to the host services to be opened outside the editor.
							HTMLEditorSample.this.getHostServices().showDocument(newValue);
						}
					});
		} catch (Error e) {}

		LogDatisa.getLoggerAplicacion().info("Creados componentes de ventana de generación de firma");
		shell.layout();
		comienza(padre);
	}

	/**
	 * Application.launch in main builds the window through this constructor. Here the factory call
	 * is unguarded, so its Error propagates if a factory is already set.
	 */
	public HTMLEditorSample() {
		root = new VBox();
		scene = new Scene(root);
		cerrar = new Button();
		validar = new Button();
		editorHTML = new HTMLEditor();
		botonera = new HBox();
		htmlLabel = new Label();

		
		URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
			@Override public URLStreamHandler createURLStreamHandler(final String protocol) {
					if (protocol.startsWith("http")) {
						return new CustomUrlHandler();
					}
				return null;
			}
		});
		
		WebView webview = (WebView) editorHTML.lookup(".web-view");
		webview.getEngine().getLoadWorker().stateProperty().addListener(
				new ChangeListener<Worker.State>() {
					@Override
					public void changed(final ObservableValue<? extends Worker.State> observable, final Worker.State oldValue, final Worker.State newValue) {
						Platform.runLater(() -> {
							// Each state change of the load worker schedules a cancel on the FX
							// thread, which stops any page the editor's WebView starts loading.
							webview.getEngine().getLoadWorker().cancel();
						});	
					}
				}
				);
		
		webview.getEngine().locationProperty().addListener(
				new ChangeListener<String>() {
					@Override
					public void changed(final ObservableValue<? extends String> observable, final String oldValue, final String newValue) {
					}
				});
		

		LogDatisa.getLoggerAplicacion().info("Creados componentes de ventana de generación de firma");
		comienza(null);
	}

	public class CustomUrlHandler extends URLStreamHandler {
		@Override protected URLConnection openConnection(final URL u) throws IOException {
			// Uses the host services of the enclosing Application instance.
			return new HostServicesUrlConnection(u, getHostServices());
		}
	}

	/**
	 * Connects to nothing. connect and disconnect do nothing, and the stream reports end of data
	 * on its first read, so every http or https URL opened through java.net.URL in this JVM reads
	 * as empty.
	 */
	public class HostServicesUrlConnection extends HttpURLConnection {	
		private URL urlToOpen;
		private HostServices hostServices;
		protected HostServicesUrlConnection(URL u, HostServices hostServices) {
			super(u);
			this.urlToOpen = u;
			this.hostServices = hostServices;
		}
		@Override public void disconnect() {}
		@Override public boolean usingProxy() {
			return false;
		}
		@Override public void connect() throws IOException {}
		@Override public InputStream getInputStream() throws IOException {
			return new InputStream() {
				@Override
				public int read() throws IOException {
					return -1;
				}
			};
		}
	}

	/**
	 * Order matters here. botonera is added before the editor, so the buttons sit above it.
	 * initModality and initOwner must run before the stage is first shown. showAndWait does not
	 * return until the stage is closed, so the calling constructor blocks until then.
	 */
	public void comienza(Window padre) {
		creaListenerBotones();
		LogDatisa.getLoggerAplicacion().info("Creados los listeners de botones");
		aniadeImagenesABotones();
		LogDatisa.getLoggerAplicacion().info("Imágenes añadidas");
		creaListenerF2YEscape();
		LogDatisa.getLoggerAplicacion().info("Creados listener de F2 y Escape");
		stage.setTitle("Editor de firmas Norvex");
		stage.setWidth(680);
		stage.setHeight(400);
		stage.getIcons().add(new Image("/recursos/logotipo_dragDrop.png"));
		root.setPadding(new Insets(0, 8, 8, 8	));
		root.setSpacing(10);
		root.setAlignment(Pos.BOTTOM_LEFT);
		botonera.getChildren().addAll( cerrar, validar);
		root.getChildren().add(botonera);
		editorHTML.setPrefHeight(370);
		initEditor();
		root.getChildren().addAll( editorHTML);
		VBox.setVgrow(editorHTML, Priority.ALWAYS);
		htmlLabel.setWrapText(true);
		scene.getStylesheets().add(HTMLEditorSample.class.getResource("/css/boost.css").toExternalForm());		
		scene.setRoot(root);
		stage.setScene(scene);
		stage.initModality(Modality.WINDOW_MODAL);
		LogDatisa.getLoggerAplicacion().info("Modality.WINDOW_MODAL");
		// With no owner, WINDOW_MODAL has no parent window to block.
		if (padre!=null) {
			stage.initOwner(padre);
		}
		stage.showAndWait();
	}

	/**
	 * Left empty because the constructor has already built and shown the window before launch
	 * calls start.
	 */
	@Override
	public void start(Stage arg0) {
		
	}

	/*Carga el archivo de firma en el editor de HTML, si existe*/
	private void initEditor() {
		// The same path is rebuilt at both save points, F2 and the validar button, so the file
		// that is read is the file that is overwritten.
		File ficheroFirma = new File(System.getProperty("user.home") + File.separator
				+ Ruta.obtenerRuta()+ File.separator+ "email" + File.separator + "firma.html");

		// If the file is missing, the editor simply starts empty.
		if (ficheroFirma.exists()) {
			try {
				BufferedReader reader =new BufferedReader(new InputStreamReader(new FileInputStream(ficheroFirma), "UTF8"));
				// Joining the lines with "\n" turns any CRLF endings into plain LF in the text
				// handed to the editor.
				String htmlText = String.join("\n", reader.lines().collect(Collectors.toList()));
				editorHTML.setHtmlText(htmlText);
			} catch (FileNotFoundException e) {
				MensajeAlerta.muestra("Error", "No se ha podido cargar la firma");
				LogDatisa.getLoggerAplicacion().error("No se ha podido cargar la firma", e);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} 
	}

	//Un método para crear un listener para teclas
	private void creaListenerF2YEscape() {
		scene.setOnKeyReleased(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				// The handler runs on key release anywhere in the scene. F2 saves and closes,
				// Escape closes without saving, and every other key is ignored.
				switch (event.getCode()) {
				case F2:
					guardaTextoEn(editorHTML.getHtmlText(), System.getProperty("user.home") + File.separator
							+ Ruta.obtenerRuta() + File.separator + "email" + File.separator + "firma.html");
					stage.close();
					break;
				case ESCAPE:
					stage.close();
					break;
				case ENTER:
				case TAB:
				case ALT:
					// no hay nada que hacer
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Collects image sources, replaces each local one with a data URI in the raw HTML string, and
	 * then writes the result to ruta. If one image fails, an alert is shown and the loop carries
	 * on, leaving that src as it was, and the file is still written.
	 */
	private void guardaTextoEn(String htmlText, String ruta) {	
		System.out.println(htmlText);
		ArrayList<String> imagenes = new ArrayList<String>();
		String html = htmlText;
		Document doc = Jsoup.parse(html);
		System.out.println(html);
		
		// One selector per extension, all added to the same list. If the same src appears twice it
		// is listed twice; the second pass re-encodes the file, but the replace finds nothing left
		// to change.
		Elements pngs = doc.select("img[src$=.jpg]");
		pngs.forEach(e -> imagenes.add(e.attr("src")));
		pngs = doc.select("img[src$=.png]");
		pngs.forEach(e -> imagenes.add(e.attr("src")));
		pngs = doc.select("img[src$=.gif]");
		pngs.forEach(e -> imagenes.add(e.attr("src")));
	
		try {
			for (String imagen : imagenes) {
				
				System.out.println("Imagen: "+imagen);
				// Any src containing "cid" anywhere is left untouched.
				if (!imagen.contains("cid")) {
					URI uri = null;
					File f=null;
					String base64;
					try {
						// For a "file:" URI, getPath yields the local path. A string that is not a
						// valid URI, such as a Windows path with backslashes, throws
						// URISyntaxException and falls through to the plain-path branch below.
						uri = new URI(imagen);
						System.out.println("La he vuelto URI");
						f= new File(uri.getPath()); 
						System.out.println("La he vuelto File");
						base64 = encodeFileToBase64Binary(f.getAbsolutePath()); 
						System.out.println("La he vuelto Base64");
						// String.replace swaps every occurrence of the src text in the whole HTML,
						// attributes and text alike.
						html = html.replace(imagen, "data:image/png;base64," + base64);
						System.out.println("En el HTML he puesto el base64");
					} catch (IOException e) {
						MensajeAlerta.muestra("Error", "No se ha podido almacenar las imagenes de la firma "+e.getMessage());
						LogDatisa.getLoggerAplicacion().error("No se ha podido almacenar las imagenes de la firma ",e);
					} catch (URISyntaxException e) {
						try {
							 f= new File(imagen);
								System.out.println("La he vuelto File");
	 					 		base64 = encodeFileToBase64Binary(f.getAbsolutePath());
								System.out.println("La he vuelto Base64");
	 					 		html = html.replace(imagen, "data:image/png;base64," + base64);
								System.out.println("En el HTML he puesto el base64");

						} catch (Exception e1) {
							MensajeAlerta.muestra("Error", "No se ha podido almacenar las imagenes de la firma "+e1.getMessage());
							LogDatisa.getLoggerAplicacion().error("No se ha podido almacenar las imagenes de la firma ",e1);
						}					 		
					}
				}
			}
			File ficheroFirma = new File(ruta);
			// Overwrites the whole file. Commons IO creates any missing parent directories first.
			FileUtils.writeStringToFile(ficheroFirma, html, Charset.forName("utf-8"));
			
			System.out.println("Escribo el HTML al fichero en UTF-8");
		} catch (IOException e) {
			MensajeAlerta.muestra("Error", "No se ha podido almacenar la firma "+e.getMessage());
			LogDatisa.getLoggerAplicacion().error("No se ha podido almacenar la firma",e);
		} catch (Exception e) {
			MensajeAlerta.muestra("Error", "No se ha podido almacenar la firma"+e.getMessage());
			LogDatisa.getLoggerAplicacion().error("No se ha podido almacenar la firma",e);
		}
	}

	private void aniadeImagenesABotones() {
		// Removes every stylesheet except the last. With 3 entries this is remove(0, 2), which
		// keeps the third; with an empty list Math.max gives remove(0, 0), which removes nothing.
		cerrar.getStylesheets().remove(0, Math.max(0, cerrar.getStylesheets().size() - 1));
		validar.getStylesheets().remove(0, Math.max(0, validar.getStylesheets().size() - 1));
		cerrar.setGraphic(new ImageView("/recursos/cerrarDAD.png"));
		validar.setGraphic(new ImageView("/recursos/validarDAD.png"));
	}
	
	@SuppressWarnings("resource")
	private static byte[] loadFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);

		long length = file.length();
		byte[] bytes = new byte[(int) length];

		int offset = 0;
		int numRead = 0;
		while (offset < bytes.length
				&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
			offset += numRead;
		}

		if (offset < bytes.length) {
			throw new IOException("Could not completely read file "
					+ file.getName());
		}

		is.close();
		return bytes;
	}
	
	private static String encodeFileToBase64Binary(String fileName)
			throws IOException {

		File file = new File(fileName);
		// The whole file is held in memory before encoding, so memory use grows with the image
		// size.
		byte[] bytes = loadFile(file);
		byte[] encoded = Base64.encodeBase64(bytes);
		String encodedString = new String(encoded);

		return encodedString;
	}
	
	//Un método para crear un listener para los botones
	private void creaListenerBotones() {
		cerrar.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				// Closing the stage ends showAndWait in comienza without saving.
				stage.close();

			}
		});

		validar.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				// Saves first and then closes. A failed save shows its alert but does not keep the
				// window open.
				guardaTextoEn(editorHTML.getHtmlText(), System.getProperty("user.home") + File.separator
						+ Ruta.obtenerRuta() + File.separator + "email" + File.separator + "firma.html");
				stage.close();
			}
		});

	}

	public static void main(String[] args) {
		// Launching creates an instance through the no-argument constructor, which builds and
		// shows the window itself.
		launch(HTMLEditorSample.class, args);
	}

}
