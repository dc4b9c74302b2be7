/*
 * Holds the Spanish texts of the dialog that creates or modifies a server connection. They cover
 * titles, field labels for server, ports, domain, certificate and proxy, the proxy types, save and
 * cancel, texts for testing a connection, and validation or network error messages. Most constants
 * are declared final static and some static final; both orders mean the same. Several errors are
 * split into two halves that wrap a value supplied at run time.
 */
package cadenas.aplicacion;

public class CadenasEdicionConexion 
{
    public final static String strTituloModificarConexion = "Modificar conexión";
    public final static String strTituloNuevaConexion = "Nueva conexión";
    public final static String strConexion = "Conexión";
    public final static String strDatosConexion = "Datos de la conexión";
    public final static String strModificaConexion = "Modifica la conexión";
    public final static String strModificaConexionSeleccionada = "Modifica la conexión seleccionada";
    public final static String strDescripcion = "Descripción:";
    public final static String strConexionCifrada = "Conexión cifrada";
    public final static String strEspecificar = "Especificar";
    public final static String strRecordar = "Recordar";
    public final static String strPuerto = "Puerto:";
    public final static String strDominio = "Dominio:";
    public final static String strParametros = "Parámetros:";
    public final static String strDatosCertificado = "Datos del certificado";
    public final static String strFichero = "Fichero:";
    public final static String strExplorar = "Explorar";
    public final static String strTiposProxy = "Tipos de proxy";
    public final static String strSinProxy = "Sin proxy";
    public final static String strHTTP = "HTTP";
    public final static String strSockets = "Sockets";
    public final static String strUsuario = "Usuario :";
    public final static String strContrasenha = "Contraseña:";
    public final static String strProxy = "Proxy";
    public final static String strDatosProxy = "Datos del proxy";
    public final static String strSeleccionProxy = "Selección de proxy";
    public final static String strGrabar = "Grabar";
    public final static String strCancelar = "Cancelar";
    public final static String strServidor = "Servidor:";
    /**
     * Two distinct port labels, one for the application server and one for the security server,
     * matching the two numeric checks below.
     */
    public final static String strPuerto1 = "Puerto servidor de aplicación:";
    public final static String strPuerto2 = "Puerto servidor de seguridad:";
    // cadena para la acción de testear la conexión
    public static final String strTesterConexion = "Testear conexión";
    // cadena de título para dialog para la visualización del resultado del tester de conexion
    public static final String strTituloDialogoTester = "Resultado tester conexión";
    // mensaje de éxito del tester de conexión
    public static final String strMsjTesterConexionCorrecto = "Configuración conexión correcta";
    
    // Errores //
    public final static String strErrorDescripcionVacio = "El campo 'Descripción' no debe estar vacío.";
    public final static String strErrorServidorVacio = "El campo 'Servidor' no debe estar vacío.";
    /**
     * Contains a newline before the advice to check the value; the proxy variant does the same.
     */
    public final static String strErrorResolviendoServidor = "El contenido del campo 'Servidor' no se puede resolver.\n Compruebe que es correcto.";
    public final static String strErrorPuerto1Numerico = "El valor del campo 'Puerto Servidor de Aplicaciones' debe ser numérico.";
    public final static String strErrorPuerto2Numerico = "El valor del campo 'Puerto Servidor de Seguridad' debe ser numérico.";
    /**
     * Names the Proxy tab so the user knows which 'Servidor' field is meant, since the connection
     * data also has a server label.
     */
    public final static String strErrorResolviendoServidorProxy = "El contenido del campo 'Servidor' (solapa 'Proxy') no se puede resolver.\nCompruebe que es correcto.";
    public final static String strErrorPuertoProxyNumerico = "El valor del campo 'Puerto' (solapa 'Proxy') debe ser numérico.";
    /**
     * The file error is split around a file name. strErrorNoExisteFichero1 ends with an opening
     * quote and strErrorNoExisteFichero2 starts with the closing one, so joining them around
     * config.p12 gives "El fichero 'config.p12' no existe...".
     */
    public final static String strErrorNoExisteFichero1 = "El fichero '";
    public final static String strErrorNoExisteFichero2 = "' no existe o es inaccesibe.";
    public final static String strErrorDirServisorDesconocida = "Dirección de servidor desconocida";
    /**
     * Same split pattern: the server name goes between the two time-out halves, e.g. "Time out.
     * Servidor 'srv01' no responde."
     */
    public final static String strErrorTimeOutServidor1 = "Time out. Servidor '";
    public final static String strErrorTimeOutServidor2 = "' no responde.";
    /**
     * The port value goes between these halves, e.g. "Formato de puerto 'abc' incorrecto".
     */
    public final static String strErrorPuertoIncorrecto1 = "Formato de puerto '";
    public final static String strErrorPuertoIncorrecto2 = "' incorrecto";
    
    // Mensaje de error para problemas con la conexion a un puerto
    public static final String strErrorConexionAPuerto = "Imposible realizar conexión con puerto ";
    
}
