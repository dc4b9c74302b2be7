package principal.pantallas;

import alroZa.application.GuiBuscador;

import java.io.IOException;

import javafx.embed.swt.FXCanvas;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import utils.LogDatisa;

public class PestaniaBackUp {

	
	public PestaniaBackUp(Composite contenedor) {
		
		crearVentana(contenedor);	
	}
	
	private void crearVentana(final Composite contenedor) {
	
		//GridLayout:
		
		//Creamos el objeto para el layout del Composite:
		final GridLayout formatoRejilla = new GridLayout(2,false);
	
		//Fijamos un margen: no se pegue con los bordes:
		formatoRejilla.marginWidth = 10;
		formatoRejilla.marginHeight = 10;
		
		//Fijamos el diseño al Composite:
		contenedor.setLayout(formatoRejilla);
		
		//Inicializamos el objeto gruoBackUp
		final Group configBackUp = new Group(contenedor, SWT.SHADOW_IN);
		
		//Asignamos el nombre del grupo:
		configBackUp.setText("Descarga de copias de seguridad");
			
		//Creamos otro objeto con un layoutData:
		final GridData layoutData0 = new GridData(SWT.FILL,SWT.CENTER, true, false, 2,1);
	
		//Asignamos a la fila de conexiones el tamaño
		configBackUp.setLayoutData(layoutData0);
		
		//Ahora creamos otro gridLayout para asignarselo al gruoBackUp
		final GridLayout gridLayout_layoutConexiones = new GridLayout(2, true);
		
		//Asignamos los margenes
		gridLayout_layoutConexiones.marginWidth = 10;
		gridLayout_layoutConexiones.marginHeight = 10;
		
		//Espacio entre los componentes
		gridLayout_layoutConexiones.horizontalSpacing = 10;
		gridLayout_layoutConexiones.verticalSpacing = 10;
				
		//Asignamos el grid layout al objeto
		configBackUp.setLayout(gridLayout_layoutConexiones);
		
		//Creamos el botón para descargar
		final Button probarConfiguracion = new Button(configBackUp,SWT.PUSH);
		probarConfiguracion.setText("Descargar");
				
		//Formato de datos también
		GridData layoutDataProbarConfig = new GridData(SWT.BEGINNING,SWT.BEGINNING, true, true);
		probarConfiguracion.setLayoutData(layoutDataProbarConfig);
		
		//Lo asociamos al evento de que le hagan click
		probarConfiguracion.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				
				LogDatisa.getLoggerAplicacion().info("Se procedera a crear y mostrar ventana de Login para descargar backups");
				crearYMotrarVentanaLogin(contenedor);
			}
		});
		
	}
	
	//En este metodo se crea la ventana FXML y se muestra
	protected void crearYMotrarVentanaLogin(Composite contenedor) {
		
		LogDatisa.getLoggerAplicacion().info("- INICIO - crearYMotrarVentanaLogin -> Creando Shell");
		
		final Shell shellBackUp = new Shell();
				
		LogDatisa.getLoggerAplicacion().info("- crearYMotrarVentanaLogin -> Creando fxCanvas");
		
		FXCanvas fxCanvas = new FXCanvas(shellBackUp, SWT.NONE) {
            @Override
            public Point computeSize(int wHint, int hHint, boolean changed) {
                getScene().getWindow().sizeToScene();
                int width = (int) getScene().getWidth();
                int height = (int) getScene().getHeight();
                return new Point(width, height);
            }
        };
		
		javafx.scene.Group FXCanvasGrupo = new javafx.scene.Group();
	
		//Se crea la escena para que se ubique en ella el loginForm
		Scene scene = new Scene(FXCanvasGrupo, Color.rgb(shellBackUp.getBackground().getRed(),shellBackUp.getBackground().getGreen(),shellBackUp.getBackground().getBlue()));
		fxCanvas.setScene(scene);

		final Stage primaryStage = new Stage();
		AnchorPane root = null;
		
		try {
						
			root = (AnchorPane)FXMLLoader.load(PestaniaBackUp.class.getResource("/loginFormFX/LoginForm.fxml"));
		
			primaryStage.getIcons().add(new Image(GuiBuscador.class.getResourceAsStream("/logotipo_16x16.png")));
			
			Scene sceneRoot = new Scene(root);
			primaryStage.setScene(sceneRoot);
			
			LogDatisa.getLoggerAplicacion().info("- crearYMotrarVentanaLogin -> Se va a mostrar la ventana de Login de descargas");
			primaryStage.show();
			
			LogDatisa.getLoggerAplicacion().info("- FIN - crearYMotrarVentanaLogin");
			
		} catch (IOException e) {
			
			LogDatisa.getLoggerAplicacion().info("- crearYMotrarVentanaLogin - Ha ocurrido un error al querer mostrar la ventana de descargas");
			LogDatisa.getLoggerAplicacion().info(e);
			e.printStackTrace();
		}
		
	}
	
	
}
