/*
 * Keeps the Spanish titles and messages for failures when connecting to, writing to or reading
 * from the server socket, and for a lost connection.
 */
package cadenas.aplicacion;

public class CadenasConectorCliente 
{
    public static final String STR_TITULO_ERROR_CONECTAR  = "No se pudo conectar";
    public static final String STR_MSG_RECHAZO_CONEXION   = "El servidor rechazó la conexión"; 
    public static final String STR_TITULO_ERROR_ESCRIBIR_SOCKET  = "Error al enviar datos al servidor"; 
    public static final String STR_TITULO_ERROR_LEER_SOCKET      = "Error en la recepción de datos desde el servidor"; 
    
    public static final String STR_MSG_FALLO_ENVIO_RECEPCION_CONEXION  = "Se ha perdido la conexión con el servidor. Se cerrará la conexión, si lo desea puede conectarse de nuevo."; 
}
