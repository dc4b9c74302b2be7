/*
 * Starts an external browser process from a folder found relative to this code's location, and
 * blocks until the user closes it. It then logs and fires an event with the id
 * EVENTO_ABRIR_VENTANA_WEB. The fxWindow and shell arguments and the url field are not read.
 */
package principal;

import constantes.ConstantesEventos;
import constantes.TipoLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javafx.stage.Window;

import org.eclipse.swt.widgets.Shell;

import utils.LogDatisa;
import utils.metricad.MetricadMgr;

public class VentanaHTML {
	String url = "";

	/**
	 * Abre la url en el navegador externo y espera a que se cierre.
	 * 
	 * @param fxWindow - Ventana JavaFX
	 * @param shell - Shell principal
	 * @param url - direccion a cargar
	 */
	public VentanaHTML(Window fxWindow, Shell shell, String url) {

		// The parent folder of the jar, or of the class directory, that holds this class.
		String jarDir = new File(VentanaHTML.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getParent();

		LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Se abre una ventana web", TipoLog.INFO));

		// Goes up one level from that folder into lib.
		Path navegador = Paths.get(jarDir, "/../lib/GenericBrowser/GenericBrowser.exe");

		try {
			ProcessBuilder builder = new ProcessBuilder(navegador.toString(), "-m", "-u", url, "-lt", "Cargando...", "-t", "Ejemplo ERP");

			Process proceso = builder.start();
			// The calling thread stays blocked until the browser process exits.
			proceso.waitFor();

			// Not reached when the start fails or the wait is interrupted, so no closing event is
			// sent then.
			cerrarPantalla();

		} catch (IOException e) {
			LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("No se encuentra el navegador", TipoLog.ERROR));
			e.printStackTrace();
		} catch (InterruptedException e) {
			LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error en durante la ejecución del navegador", TipoLog.ERROR));
			e.printStackTrace();
		}
	}

	public void cerrarPantalla() {
		LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Cerrando ventana web", TipoLog.INFO));
		Evento evento = new Evento();
		evento.setId(ConstantesEventos.EVENTO_ABRIR_VENTANA_WEB);
		evento.setIdOrden("abrirVentanaWeb");
		evento.setParam("cerrarSesionBI");
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();
	}

}
