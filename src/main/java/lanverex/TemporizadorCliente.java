package lanverex;

import org.eclipse.swt.widgets.Display;

/**
 * Clase que se encarga de iniciar y detener el temporizador
 * para detectar la inactividad en la tablet.
 * Es un Singleton
 * 
 * @see variables.ParametrosOpciones
 * @see teclado.FuncionesTecladoEnServicios
 * @see TemporizadorRunnable
 */
public class TemporizadorCliente {

	/** Hilo que se encarga de ir recorriendo el temporizador */
	static TemporizadorRunnable temporizadorRunnable = null;
	
	/**
	 * Display que se comparte con el principal
	 */
	static Display display = null;
	
	/**
	 * Tiempo asignado a los temporizadores
	 */	
	static int tiempo = 0;
	
	
	/**
	 * Constructor de la clase 
	 * @param display Display general compartido con el principal
	 * @param tiempo Tiempo para el temporizador
	 */
	public TemporizadorCliente(Display display, int tiempo) {
		
		// The fields are static, so each new instance replaces the display, time and runnable used
		// by all the static methods. Those methods need an instance built first, because before
		// that display is null.
		this.display = display;
		this.tiempo = tiempo;
		
		TemporizadorCliente.temporizadorRunnable = new TemporizadorRunnable(this.display, this.tiempo);
	}
	
	
	/**
	 * Reinicia el temporizador al mismo tiempo anterior
	 */
	public static void reiniciar() {
		// SWT timerExec must be called from the display's UI thread. Passing the same runnable
		// again replaces its pending run instead of adding a second one.
		TemporizadorCliente.display.timerExec(TemporizadorCliente.tiempo, TemporizadorCliente.temporizadorRunnable);
	}
	
	
	/**
	 * Cambia el tiempo del temporizador y lo reinicia.
	 * @param tiempoTemporizador tiempo en milis para el temporizador
	 */
	public static void reiniciar(int tiempoTemporizador) {
		
		TemporizadorCliente.tiempo = tiempoTemporizador;
		// The runnable keeps the time it was built with, so its log line still shows the old
		// value.
		TemporizadorCliente.display.timerExec(TemporizadorCliente.tiempo, TemporizadorCliente.temporizadorRunnable);
	}
	
	/**
	 * Para el temporizador y salimos
	 */
	public static void desactivar() {

		// A negative delay in timerExec cancels the pending run of this runnable.
		TemporizadorCliente.display.timerExec(-1, TemporizadorCliente.temporizadorRunnable);
	}




	public static int getTiempo() {
		return tiempo;
	}




	/**
	 * Only changes the delay used by the next reiniciar(). Nothing is rescheduled.
	 */
	public static void setTiempo(int tiempo) {
		TemporizadorCliente.tiempo = tiempo;
	}


	
}
