package lanverex;

import elvaNo.GestorSeguridad;

import java.util.HashMap;
import java.util.Timer;
import java.util.UUID;

import utils.LogDatisa;

import variables.ParametrosOpciones;

/**
 * Each instance has one uuid, so tareasIniciadas holds at most one entry: that uuid mapped to the
 * ip being monitored.
 */
public class TempoConexion {
	


	/**
	 * Instancia de la clase Timer 
	 */
	private Timer temporizador;
	
	/**
	 * Contenedor de tareas
	 */
	private TareaConexion tareaConn;
	/**
	 * Ip del servidor donde se necesita comprobar la disponibilidad
	 */
	private String ipServidor;
	/**
	 * Puerto del servidor donde se necesita comprobar la disponibilidad
	 */
	private int puertoServidor;
	/**
	 * Identificador de la tarea
	 */
	private UUID uuid;
	/**
	 * key Identificador de la tarea, value el ip del servidor a monitorear 
	 */
	private HashMap<String,String> tareasIniciadas;

	/**
	 * Constructor de la clase
	 */
	public TempoConexion(){
		
		this.tareasIniciadas  = new HashMap<String,String>();
		// The uuid stays fixed for the life of the instance. Every task it creates and every log
		// line use the same id.
		this.uuid = UUID.randomUUID();
	}
	
	
	/**
	 * Constructor de la clase
	 * @param ipServidor Ip del servidor donde se necesita comprobar la disponibilidad
	 * @param puertoServidor Puerto del servidor donde se necesita comprobar la disponibilidad
	 */
	public TempoConexion(String ipServidor,int puertoServidor)
	{
		this.tareasIniciadas  = new HashMap<String,String>();
		this.ipServidor     = ipServidor;
		this.puertoServidor = puertoServidor;
		this.uuid = UUID.randomUUID();
		
	}
	
	/**
	 * Método que se encarga de lanzar el hilo que se encarga de de monitorear la conexión
	 * @param ipServidor - Ip del servidor donde se necesita comprobar la disponibilidad
	 * @param puertoServidor - Puerto del servidor donde se necesita comprobar la disponibilidad
	 * @param milis - Tiempo inicial en milisegundos
	 */
	public void iniciar(String ipServidor,int puertoServidor,int milis)
	{
		
		this.ipServidor     = ipServidor;
		this.puertoServidor = puertoServidor;
		
		// A new task is built whenever this uuid is not registered for the ip. A TimerTask can be
		// scheduled only once, so a cancelled or already scheduled task is not reused.
		if(this.tareaConn == null || !esTareaIniciada(this.uuid.toString(),ipServidor))
		{
			this.tareaConn = new TareaConexion(this.ipServidor,this.puertoServidor,this.uuid.toString());
		}
		// When the uuid is already registered for this ip, nothing is scheduled. The server is
		// either used for the session or the entry is dropped.
		if(!esTareaIniciada(this.uuid.toString(),ipServidor) && !tareaConn.isEnEjecucion())
		{
			this.temporizador = new Timer();
			// Each call creates a new Timer. The first run comes after milis ms and then repeats
			// every I_MILIS_CONEXION ms.
			this.temporizador.schedule(this.tareaConn, milis, ParametrosOpciones.I_MILIS_CONEXION);
			this.tareasIniciadas.put(this.uuid.toString(), ipServidor);
			LogDatisa.getLoggerAplicacion().info("Se ha lanzado la tarea : " + this.uuid + 
					", para verificar la disponibilidad de la conexion con el servidor: " +  this.ipServidor + 
					", en el puerto: " + puertoServidor);
		}else if(tareaConn.isSrvDisponible())
		{
			
			//Si estaba en true
			try {
				GestorSeguridad.getInstancia().reestablecerSesionPrincipal();
			   }catch(Exception e) {
				 LogDatisa.getLoggerAplicacion().error("Ha ocurrido una excepcion al restablecer la conexion : "+ e.getMessage());
			  }
		}else
		{
			// Only removes the registry entry. An already scheduled TareaConexion keeps running
			// until it cancels itself.
			cancelar();
		}
	}
	
	
	/**
	 * Método que indica si está se encuentra en ejecución
	 * @return True si la tarea se encuentra en ejecución, en caso contrario false
	 */
	public boolean estaEnEjecucion() {
		
		return (this.tareaConn != null) ? this.tareaConn.isEnEjecucion() : false; 
	}
	
	
	/**
	 * Método que se encarga de reiniciar la tarea
	 */
	public void reiniciar()
	{
		
		this.temporizador = new Timer();
		// This task is not stored in tareaConn and not added to tareasIniciadas, so
		// estaEnEjecucion and esTareaIniciada do not reflect it. The first run comes after 1000
		// ms.
		this.temporizador.schedule(new TareaConexion(this.ipServidor,this.puertoServidor,this.uuid.toString()), 1000, ParametrosOpciones.I_MILIS_CONEXION);
		LogDatisa.getLoggerAplicacion().info("Se ha reiniciado la tarea : " + this.uuid);
	}
	
	
	
	/**
	 * Método que se encarga de cancelar la tarea
	 */
	public void cancelar()
	{
	
		
			// The entry is removed only if it is registered for the current ipServidor.
			if(esTareaIniciada(this.uuid.toString(),this.ipServidor))
			{
				this.tareasIniciadas.remove(this.uuid.toString());
				LogDatisa.getLoggerAplicacion().info("Se ha cancelado la tarea : " + this.uuid);
			}
		
	}
	

	/**
	 * Método que permite conocer si la tarea está en proceso de ser ejecutada
	 * @param uuid - Identificador de la tarea
	 * @param ipServidor - Ip del servidor a monitorear su conexión
	 * @return True si la tarea está registrada para esa ip, en caso contrario false
	 */
	private boolean esTareaIniciada(String uuid,String ipServidor)
	{
		boolean respuesta = false;
		if(this.tareasIniciadas.containsKey(uuid))
		{
			if(this.tareasIniciadas.get(uuid).equals(ipServidor))
			{
				respuesta = true;
			}
		}
		
		return respuesta;
	}
	
	
	
	
	
}
