package lanverex;

import constantes.ConstantesEventos;
import org.eclipse.swt.widgets.Display;

import principal.Evento;
import principal.pantallas.dialogos.MensajeTemporizadorCliente;

import teclado.MapaTeclado;

import utils.LogDatisa;

/**
 * Clase que se encarga de recoger el evento del
 * temoporizador y depende de si hay que mostrar 
 * la pantalla de opción en caso de
 * inactividad o directamente se debe lazner un  
 * evento de reinicio para que se reinicialice el cliente.
 * 
 * @see teclado.FuncionesTecladoEnServicios
 * @see variables.ParametrosOpciones
 */
class TemporizadorRunnable implements Runnable {
	
	/**
	 * Display que se comparte con el principal
	 */
	Display display = null;
	
	/**
	 * Tiempo asignado al temporizador
	 */	
	int tiempo = 0;

	
	/**
	 * Constructor de la clase
	 * @param display Display general compartido con el principal
	 * @param tiempo Tiempo para el temporizador
	 */
	public TemporizadorRunnable(Display display, int tiempo) {
		this.display = display;
		// Used only for the log line. The real delay is whatever TemporizadorCliente passed to
		// timerExec.
		this.tiempo = tiempo;
	}

	/**
	 * Método principal de proceso que una vez que se ha cumplido el tiempo ejecuta
	 * el evento de inactividad.
	 * Se ejecuta cuando el temporizador se cumple.
	 */
	@Override
	public void run() {
		
			
		// Comprobamos primero si hay que mostrar o no el cuadro de confirmación 
		if(! MensajeTemporizadorCliente.muestraVentanaCancelar()) {
			
			// Runs on the SWT UI thread. Integer division truncates, so 90500 ms logs as 90
			// seconds.
			LogDatisa.getLoggerAplicacion().debug("Tiempo de inactividad->" + this.tiempo/1000 + " segundos." );
		
			
			// Si no hay que mostrar la pantalla de cancelación por ser un cliente pasivo
			// se lanza el evento de tecla con la función de teclado del temporizador
			Evento evento = new Evento();
			// The timeout is sent as a key event on line "0" with keyboard function 23. If the
			// confirmation window has to be shown instead, the timer is simply rescheduled.
			evento.setId(ConstantesEventos.EVENTO_TIMEOUT);
			evento.setNumLinea("0");
			evento.setTecla(MapaTeclado.getNombreFuncionKBD(23));
			evento.setIniciaBucleComunicacion(true);
			// No rescheduling on this branch: the timer stays off until something calls
			// TemporizadorCliente.reiniciar.
			evento.lanzar();
			
			
			
		} else {
		
		
			// Reiniciamos el temporizador de cara a la siguiente vuelta
			TemporizadorCliente.reiniciar();
		}
	}
}
