package constantes;

public class ConstantesLanverex {

	//tiempo para el temporizador del cliente
	public static final int tiempoTemporizadorCliente = 10;
	
}
