package lanverex;

import elvaNo.GestorSeguridad;

import java.io.IOException;
import java.net.Socket;
import java.util.TimerTask;

import utils.LogDatisa;

/**
 * Task for java.util.Timer that tries a TCP connection to the server on every run. On the first
 * successful connect it marks the server available, restores the main session and cancels itself,
 * so the Timer does not run it again.
 */
class TareaConexion extends TimerTask  {

	
	/**
	 * Puerto del servidor donde se necesita comprobar la disponibilidad 
	 * de conexión del cliente
	 */
	private int   puertoServidor;
	/**
	 * Ip del servidor donde se necesita comprobar la disponibilidad 
	 * de conexión del cliente
	 */
	private String ipServidor;
	/**
	 * Identificador de la Tarea
	 */
	private String idTarea;
	/**
	 * 
	 * True: Indica que la tarea se encuentra en ejecución, False : apagado
	 */
	private boolean enEjecucion;
	/**
	 * 
	 * True: Indica que el servidor está disponible. 
	 */
	private boolean srvDisponible;

	
	/**
	 * Constructor de la clase
	 * @param ipServidor Ip del servidor donde se necesita comprobar la disponibilidad
	 * @param puertoServidor Puerto del servidor donde se necesita comprobar la disponibilidad
	 * @param idTarea Identificador de la tarea 
	 */
	public TareaConexion(String ipServidor,int puertoServidor, String idTarea)
	{
		this.ipServidor     = ipServidor;
		this.puertoServidor = puertoServidor;
		this.idTarea        = idTarea;
	}
	
	
	/**
	 * Constructor de la clase
	 * @param ipServidor Ip del servidor donde se necesita comprobar la disponibilidad
	 * @param puertoServidor Puerto del servidor donde se necesita comprobar la disponibilidad
	 * @param idTarea Identificador de la tarea 
	 */
	public TareaConexion(String ipServidor,String puertoServidor, String idTarea)
	{
		this.ipServidor = ipServidor;
		// A non-numeric port makes Integer.parseInt throw NumberFormatException, and nothing here
		// catches it, so the object is never built.
		this.puertoServidor = Integer.parseInt(puertoServidor);
		this.idTarea     = idTarea;
	}
	
	
	
	
	/**
	 * Proceso que se encarga de verificar  si el socket está abierto
	 */
	@Override
	public void run() {
	
		// Set at the start of every run. Only cancelar sets it back to false, so after the first
		// run it stays true while the server keeps failing.
		this.enEjecucion = true;
		try {
					//if there is connection, it will pass the Socket ClientStart
				 Socket clientStart = new Socket(this.ipServidor,this.puertoServidor);
					LogDatisa.getLoggerAplicacion().info(" ["   + this.idTarea + "] El servidor " + this.ipServidor +
							", se encuentra activo nuevamente");
					// Set before the session is restored, so isSrvDisponible reads true even if
					// reconectarServidor fails.
					this.srvDisponible = true;
					reconectarServidor();
					// Called even when restoring the session failed: a single successful connect
					// ends the polling.
					cancelar();
				 
				} catch (IOException ex) {
					//if there is no connection, it will pass the exception Error.
					System.out.println("Server Offline.");
					//EL SOCKET AÚN NO HA ABIERTO, ESPERAMOS A QUE ESPERE.
					LogDatisa.getLoggerAplicacion().info(" ["   + this.idTarea + "] El servidor " + this.ipServidor +
							", no se encuentra activo aún");
				 
				}
		
	}
	
	
	/**
	 * Intentar conectar nuevamente.
	 */
	private void reconectarServidor()
	{
		try {
		
			// Any exception is printed and swallowed, so run still goes on to cancelar.
			GestorSeguridad.getInstancia().reestablecerSesionPrincipal();
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Método que se encarga de cancelar la tarea
	 */
	public void cancelar()
	{
			// TimerTask.cancel only stops future executions. A run already in progress finishes.
			cancel();
			this.enEjecucion = false;
			LogDatisa.getLoggerAplicacion().info("Se ha cancelado la tarea : " + this.idTarea);
	}


	/**
	 * Método que indica si la tarea se encuentra en ejecución
	 * @return True, si se encuentra en ejecución, en caso contrario false
	 */
	public boolean isEnEjecucion() {
		return enEjecucion;
	}


	/**
	 * Método que indica si la tarea se encuentra en ejecución
	 * True, si se encuentra en un estado activo, en caso contrario false
	 */
	public void setEnEjecucion(boolean enEjecucion) {
		this.enEjecucion = enEjecucion;
	}


	public boolean isSrvDisponible() {
		return srvDisponible;
	}


	public void setSrvDisponible(boolean srvDisponible) {
		this.srvDisponible = srvDisponible;
	}
}
