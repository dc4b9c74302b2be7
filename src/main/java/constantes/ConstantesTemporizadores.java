package constantes;

/**
 * Holds the client timer setting. Its unit is fixed by the code that reads it.
 */
public class ConstantesTemporizadores {

	//tiempo para el temporizador del cliente
	public static final int tiempoTemporizadorCliente = 10;
	
}
