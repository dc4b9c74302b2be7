/* Sustituto de la biblioteca pantallas del fabricante: MensajeAlerta muestra un aviso JavaFX (Alert). */
package pantallas;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;

/**
 * Avisos JavaFX para las pantallas hechas con JavaFX.
 */
public class MensajeAlerta {

	/**
	 * Muestra un aviso informativo con título y texto; en el hilo de JavaFX espera a que se cierre.
	 * @param titulo título de la ventana
	 * @param texto mensaje
	 */
	public static void muestra(String titulo, String texto) {
		Runnable mostrar = () -> {
			Alert alerta = new Alert(AlertType.INFORMATION);
			alerta.setTitle(titulo);
			alerta.setHeaderText(null);
			alerta.setContentText(texto);
			alerta.showAndWait();
		};
		if (Platform.isFxApplicationThread()) {
			mostrar.run();
		} else {
			Platform.runLater(mostrar);
		}
	}
}
