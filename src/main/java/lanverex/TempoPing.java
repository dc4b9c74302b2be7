package lanverex;

import utils.LogDatisa;

import variables.ParametrosOpciones;

/**
 * Clase que se encarga de manejar el tiempo-ping de espera para cuando el
 * cliente no funciona y tiene que realizar un envío de ping porque no hay 
 * otra comunicación más.
 * Es un singleton.
 * 
 *
 */
public class TempoPing {

	
	/**
	 * Instancia de la clase  
	 */
	private static TempoPing tiempoPing = null;	
	
	
	private TareaPing tarea = null;
	

	/** 
	 * Método que se encarga de retornar la instancia de la clase
	 * @return TempoPing
	 */
	public static TempoPing getInstante()
	{
		if(tiempoPing == null)
		{
			tiempoPing = new TempoPing();
		}
		
		return tiempoPing;
	}


	public void cancelar() {
		if (this.tarea != null) {
			LogDatisa.getLoggerAplicacion().warn("Cancelamos el tiempo ping");
			this.tarea.cancelarMensajes();
			this.tarea = null;
		}
	}


	public void reiniciar() {
		LogDatisa.getLoggerAplicacion().warn("Reiniciamos el tiempo ping");
		cancelar();
		this.tarea = new TareaPing(ParametrosOpciones.I_SEGUNDOS_PING * 1000);
		Thread hilo = new Thread(this.tarea);
		LogDatisa.getLoggerAplicacion().warn("Iniciado nuevo hilo de tiempo ping");
		hilo.start();
	}
	
	
}
