/*
 * Loops in its own thread: it sleeps, then sends a ping event only if the client connector has
 * been silent for at least the configured delay, otherwise it sleeps just the remaining gap.
 * cancelarMensajes sets the exit flag under the shared static monitor, and run checks the flag
 * again inside that same lock before pinging.
 */
package lanverex;

import constantes.ConstantesEventos;
import principal.ConectorCliente;
import principal.Evento;
import principal.LanzadorEventoServidor;

import utils.LogDatisa;

/**
 * Proceso que se encarga de enviar un ping si defiende el tiempo configurado
 * con la última acción.
 * 
 *
 */
class TareaPing implements Runnable{

	
	/**
	 * Semáforo para que sea accedido el proceso de ping excluentemente
	 */
	static Boolean monitor = new Boolean(true);
	
	/**
	 * En milisegundos
	 */
	long tiempoDeRetardo;
	
	/**
	 * En milisegundos
	 */
	long tiempoQueFaltaSiguientePing;
	
	/**
	 * Si es true hay que salir del bucle.
	 */
	boolean salir = false;
	
	

	public TareaPing(long tiempoRetardoEnMilisegundos) {
		this.tiempoDeRetardo = tiempoRetardoEnMilisegundos;
		// The first wait is the full delay.
		this.tiempoQueFaltaSiguientePing = tiempoRetardoEnMilisegundos;
	}
	
	
	public void cancelarMensajes() {
		synchronized(monitor) {
			LogDatisa.getLoggerAplicacion().warn("Cancelamos mensajes de la tarea de ping");
			salir = true;
		}
	}
	
	@Override
	public void run() {
		
		LogDatisa.getLoggerAplicacion().warn("Iniciado nuevo proceso PING");
		while (!salir) {
			try {
				LogDatisa.getLoggerAplicacion().warn("Dormimos la tarea tiempo ping " + this.tiempoQueFaltaSiguientePing);
				Thread.sleep(this.tiempoQueFaltaSiguientePing);
				// Reset after every completed sleep, so a shortened wait set below is used for one
				// round only.
				this.tiempoQueFaltaSiguientePing = this.tiempoDeRetardo;
			} catch (InterruptedException e) {
				// An interrupt does not end the loop; only salir does.
				LogDatisa.getLoggerAplicacion().warn("Se paró inesperadamente una espera de ping");
			}
			
			if (!salir) {
				synchronized(monitor) {
					// Checked again inside the lock because cancelarMensajes may have run while
					// this thread was asleep.
					if (!salir) {
						if (LanzadorEventoServidor.getInstante().getConectorCliente() != null) {
							ConectorCliente elConector = LanzadorEventoServidor.getInstante().getConectorCliente();
							long milisegundosUltimoMsj = elConector.getMilisegundosDesdeUltimoMensaje();
							
							// With a 30000 ms delay and the last message sent 12000 ms ago, no
							// ping is sent and the next sleep is 30000 - 12000 = 18000 ms.
							if (milisegundosUltimoMsj >= this.tiempoDeRetardo) {
								LogDatisa.getLoggerAplicacion().warn("Lanzamos evento de PING");
								Evento evento = new Evento();
								evento.setId(ConstantesEventos.EVENTO_PING);
								evento.lanzarPing();
							}else {
								LogDatisa.getLoggerAplicacion().warn("Detenido envío de ping por no ser necesario");
								this.tiempoQueFaltaSiguientePing = this.tiempoDeRetardo - milisegundosUltimoMsj;
							}
							
						}else {
							LogDatisa.getLoggerAplicacion().warn("La clase \"PING\" no encontró el lanzador de eventos. error muy inesperado");
							
						}
					}else {
						LogDatisa.getLoggerAplicacion().warn("Hay que salir del proceso de ping");
					}
				}
			}
	
		}
		LogDatisa.getLoggerAplicacion().warn("Saliendo de proceso PING antiguo");
	}

}
