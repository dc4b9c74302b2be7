/*
 * Opens the modern search window: the constructor loads the FXML layout with a
 * ControladorBuscadorSerie64 controller and shows it at half the screen size, blocking until it is
 * closed.
 */
package alroZa.application;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.SplitPane;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class GuiBuscador {
	
	public static boolean activado = true;
	
	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args) {
	}

	/**
	 * Creates a new Stage on each call and sets the controller before load, which FXMLLoader
	 * requires. On a 1920x1080 screen the scene is 960x540. showAndWait returns only when the
	 * window closes; Errors and load failures are only printed.
	 */
	public GuiBuscador() {
		try {
			Stage primaryStageNuevo = new Stage();
			SplitPane rootNuevoo = null;
			ControladorBuscadorSerie64 cbs64 = new ControladorBuscadorSerie64();
			FXMLLoader loader = new FXMLLoader(GuiBuscador.class.getResource("/alroZa/GUIModerno.fxml"));
			loader.setController(cbs64);
			rootNuevoo = loader.load();
			primaryStageNuevo.getIcons().add(new Image(GuiBuscador.class.getResourceAsStream("/logotipo_16x16.png")));
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			double width = screenSize.getWidth();
			double height = screenSize.getHeight();
			Scene sceneRoot = new Scene(rootNuevoo, width / 2, height / 2);
			primaryStageNuevo.setScene(sceneRoot);
			primaryStageNuevo.showAndWait();
		} catch (Error e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
