package constantes;

/**
 * 	Constantes relacionadas con el Conector Cliente
 */
public class ConstantesConectorCliente {

	public static final int MAX_TAMANIO_FICHERO_IMAGEN  = 20 ; // Tamaño máximo de las imágenes que se pueden enviar al cliente en los comandos relacionados
	public static final int I_MAX_RECONEXIONES = 3;
	public static final String COMUNICACIONES_UTF8 = "UTF8";  
}
