/* Sustituto de la biblioteca "application" del fabricante: abre el editor JavaFX del árbol de navegación y
 * espera a que el usuario lo cierre. */
package application;

import java.util.Optional;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.stage.Stage;

import org.eclipse.swt.widgets.Display;

import utils.LogDatisa;

import webServices.SessionWebServicesDatisa;

/**
 * Lanzador del editor del árbol de navegación (datos fijados antes con {@link ConfiguradorDeArbolFX#setDatos}).
 */
public class LanzadorArbolFX {

	/**
	 * Abre el editor y no vuelve hasta que se cierra; mientras, atiende los eventos de la interfaz SWT.
	 * @param sesion sesión de servicios web del usuario (puede estar vacía)
	 */
	public static void arrancaArbol(Optional<SessionWebServicesDatisa> sesion) {
		LogDatisa.getLoggerAplicacion().info("Editor del \u00e1rbol de navegaci\u00f3n " + (sesion != null && sesion.isPresent() ? "con" : "sin") + " sesi\u00f3n de servicios web");
		final Display display = Display.getCurrent();
		final boolean[] cerrado = { false };
		Runnable abrir = () -> {
			Stage stage = new Stage();
			stage.setTitle("\u00c1rbol de navegaci\u00f3n");
			stage.setOnHidden(e -> {
				cerrado[0] = true;
				if (display != null && !display.isDisposed()) {
					display.wake();
				}
			});
			try {
				stage.setScene(new Scene(ConfiguradorDeArbolFX.crearContenido(stage::close), 900, 550));
				stage.show();
			} catch (Exception e) {
				LogDatisa.getLoggerAplicacion().error("No se ha podido abrir el editor del \u00e1rbol de navegaci\u00f3n", e);
				cerrado[0] = true;
			}
		};
		Platform.setImplicitExit(false);
		if (Platform.isFxApplicationThread()) {
			abrir.run();
		} else {
			try {
				Platform.startup(() -> {
				});
			} catch (IllegalStateException yaArrancado) {
				// el toolkit ya estaba en marcha
			}
			Platform.setImplicitExit(false);
			Platform.runLater(abrir);
		}
		while (!cerrado[0]) {
			if (display != null && !display.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			} else {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}
}
