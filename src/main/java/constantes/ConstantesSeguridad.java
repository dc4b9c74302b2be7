package constantes;

/**
 * Esta clase almacena valores para la gestion de la sesi\u00f3n y los errores del servidor.
 */
public class ConstantesSeguridad {

	public static final String SEGURIDAD_FIRMA_MENSAJERIA_TEXTO = "FIRMA_PLACEHOLDER";
	public static final String DIVISION_BLOQUES_BASE64 = "\r\n";
	public static final String DIVISION_BLOQUES_BASE64_MAC = "\n";
	
	public static final String SEGUR_OK = "OK";  //aceptado, procedemos
	public static final String SEGUR_ERROR = "ERROR"; //El servidor ha respondido con algun error o no entiende el proceso en curso
    public static final String SEGUR_AUTH_FAILED = "AUTH_FAIL"; //Error al validar el usuario
    public static final String SEGUR_NO_SESSION = "NO_SESSION"; //Sesion anterior invalidada
    public static final String SEGUR_NO_PARAM = "NO_PARAM"; // Parametros requeridos por el servidor invalidos

    public static final String ERROR_DESCARGANDO_ACTUALIZACION = "DOWNLOAD_ERROR"; //Error desconocido durante la descarga
    public static final String ERROR_COMPROBANDO_ACTUALIZACION = "DOWNLOAD_CHECK_ERROR"; //La descarga de una secci\u00f3n ha fallado al comprobar el check
    public static final String ERROR_PROCESANDO_RESPUESTA = "PROCESSING_ERROR"; //La respuesta del servidor no se ha podido procesar
    public static final String ERROR_RESPUESTA_INVALIDA = "INVALID_ANSWER"; //El servidor es demasiado antiguo
    public static final String ERROR_DESCARGANDO_LOG = "LOG_DOWNLOAD_ERROR"; //Error al descargar log del servidor
    public static final String ERROR_BUSCANDO_NODOS = "NODES_SEARCHING_ERROR"; //Error al buscar nodos en el servidor
    
    public static final String VERSION_1 = "V1"; //Primera versi\u00f3n del common y la seguridad
    public static final String VERSION_2 = "V2"; //Segunda versi\u00f3n del common y la seguridad
    
    public static final String REDIRECCION_TEMPORAL = "REDIRECCION_TEMPORAL"; //El servidor le ha indicado una redireccion temporal para resolver problemas.
    public static final String SIN_REDIRECCION = "SIN_REDIRECCION"; //Vacio, no realiza redireccion. Se conecta al mismo host.
    public static final String REDIRECCION_PERMANENTE = "REDIRECCION_PERMANENTE"; //Ha recibido una redireccion del servidor a otro host.
    public static final String ERROR_REDIRECCION_PERMANENTE = "ERROR_REDIRECCION_PERMANENTE"; //Error en el Host al contactar con el servidor.
	
}
