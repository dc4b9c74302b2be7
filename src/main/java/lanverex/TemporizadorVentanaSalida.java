package lanverex;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

import principal.pantallas.dialogos.MensajeTemporizadorCliente;

/**
 * Clase que se usa para manejar un temporizador y su concuenta atrás en el mensaje de inactividad.
 *
 */
public class TemporizadorVentanaSalida {
	private Timer timer;
	boolean salirAplicacion;
	MensajeTemporizadorCliente mensajeTemporizadorCliente=null;
	int tiempoRestante=10;
	
	/**
	 * Constructor de la clase
	 * @param salirAplicacion Bandera
	 * @param tiempoInicial Tiempo que salimos de la aplicación en segundos.
	 * @param mensajeTemporizadorCliente Mensaje de inactividad que muestra la cuenta atrás
	 */
	public TemporizadorVentanaSalida(boolean salirAplicacion, int tiempoInicial, MensajeTemporizadorCliente mensajeTemporizadorCliente)
	{
		this.timer = new Timer();
		this.salirAplicacion = salirAplicacion;
		this.mensajeTemporizadorCliente = mensajeTemporizadorCliente;
		this.tiempoRestante = tiempoInicial;
	}
	
	
	/**
	 * Proceso de inicio
	 */
	public void iniciar()
	{			
		this.timer.schedule(new TemporizadorSalidaTask(), 0, 1000);
	}
	
	/**
	 * Método que detiene el temporizador
	 */
	public void parar()
	{
		this.timer.cancel();
	}
		
	/**
	 * Clase que se hereda a TimerTask que se encarga de actualizar la label de salida
	 *
	 */
	class TemporizadorSalidaTask extends TimerTask
	{
		@Override
	    public void run() {
			
			
			if (! mensajeTemporizadorCliente.label.isDisposed()) {
				Display display  = mensajeTemporizadorCliente.label.getDisplay();
				display.syncExec(new Runnable() {

					@Override
					public void run() {
						tiempoRestante--; 
						   String strLabelSalir ="Salir en: "+tiempoRestante+" segundos";
						   if (! mensajeTemporizadorCliente.labelSalir.isDisposed()) {
							   mensajeTemporizadorCliente.labelSalir.setText(strLabelSalir);
							   mensajeTemporizadorCliente.labelSalir.update();

						   }
						   
						   //este es el último tiempo querido
						   if(tiempoRestante==0)
						   {
							   //Paramos el temporizador y cerramos el mensaje
							   mensajeTemporizadorCliente.temporizadorVentanaSalida.cancelar();
						   }
						
					}
				});
			}
			
			else {
				timer.cancel();
			}
			

				
			}
			
			
		
		
	}
	
	
	/**
	 * Método que para el temporizador y cierra el mensaje .
	 */
	public void cancelar() {
		parar();
		if (!mensajeTemporizadorCliente.shell.isDisposed()) {
			
			mensajeTemporizadorCliente.shell.close();	
		}	
	}

}
