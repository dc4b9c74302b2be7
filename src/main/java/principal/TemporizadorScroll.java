package principal;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

/**
 *	TemporizadorScroll
 *	
 *	Temporización de las peticiones al servidor.
 *
 *	Al dispararse pide a la tabla sus líneas visibles y se para.
 */
class TemporizadorScroll{

	/////////////////////////////////////////////////////////
	// CONSTANTES
	/////////////////////////////////////////////////////////

	// Tiempo del intervalo del temporizador, en milisegundos
	private final static long intervaloMs = 250L;
	
	
	
	/////////////////////////////////////////////////////////
	// ATRIBUTOS
	/////////////////////////////////////////////////////////

	//Timer que se utiliza para controlar las peticiones al servidor.
	private Timer timer; 
	private CustomTable laTabla;
	private int idBloque; 
	
	/////////////////////////////////////////////////////////
	// MÉTODOS
	/////////////////////////////////////////////////////////

	/**
	 *	TemporizadorScroll
	 *	
	 *	Constructor de la clase.
	 *	
	 */
	public TemporizadorScroll(CustomTable laTabla ,  int idBloqueSeleccionado){
		this.laTabla = laTabla;
		this.idBloque = idBloqueSeleccionado;
	}
	
	/**
	 *	iniciar
	 *	
	 *	Este método se encarga de poner en marcha el temporizador. Este es el paso previo
	 *	para que se comience a utilizar.	
	 */
	public void iniciar(){
		this.timer = new Timer();
		//Para que cada 250ms se ejecute el metodo run
		this.timer.schedule(new TemporizadorScrollTask(),0,intervaloMs);
	}
	
	/**
	 * parar
	 * 
	 * Este método se encarga de parar el temporizador 
	 */
	public void parar(){
		//Cancela  la tarea de timer.
		this.timer.cancel();
	}

	
	/////////////////////////////////////////////////////////
	// Clases - privadas
	/////////////////////////////////////////////////////////
	
	/**
	 *	TemporizadorScrollTask
	 *	
	 *	Extendemos la clase TimerTask para crear una tarea personalizada
	 */
	class TemporizadorScrollTask extends TimerTask{

		//Método que se ejecuta automáticamente cada vez que se activa timer.
		public void run(){

			Display display = null;

      // Si la tabla no se ha cerrado donde estaba.
			if (!laTabla.isDisposed()){
				display = laTabla.getDisplay();
			}
			if (display != null){
				display.syncExec(new Runnable(){										
					public void run(){
						laTabla.pedirLineasVisibles( idBloque, laTabla.getNumLineaSeleccionadaEnFormatoServidor());	
						parar(); 
					} 
				});				
			}
		} 
	}	
}
