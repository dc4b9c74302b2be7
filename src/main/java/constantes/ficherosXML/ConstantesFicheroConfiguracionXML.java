package constantes.ficherosXML;

/**
 * <p> Reúne todas las constantes necesarias para implementar el fichero de configuración.
 * 
 * <p> En este fichero de configuración, se guardan, la conexión o conexiones activas, si el usuario seleccionó que la conexión se vuelva a conectar automáticamente
 * cuando se reinicia la aplicación, la descripción de las distintas conexiones e idiomas disponibles, etc.
 * 
 *
 */

public class ConstantesFicheroConfiguracionXML
{

	public static final String strTagConfiguracion = "configuracion";

	public static final String strAtributoConexionActiva = "conexionActiva";

	public static final String strAtributoConexionAutomatica = "conexionAutomatica";

	public static final String strTagConexion = "conexion";

	public static final String strAtributodescripcion = "descripcion";

	public static final String strAtributoUsuario = "usuario";

	public static final String strAtributoContrasenha = "contrasenha";

	public static final String strAtributoRecordarContrasena = "recordar";

	public static final String strAtributoConexionCifrada = "conexionCifrada";

	public static final String strAtributoPuerto1 = "puerto1";
	
	public static final String strAtributoPuerto2 = "puerto2";

	public static final String strAtributoPuerto1Especifico = "puerto1Especifico";
	
	public static final String strTagServidor = "servidor";

	public static final String strAtributoDominio = "dominio";

	public static final String strAtributoParametros = "parametros";

	public static final String strAtributoFicheroCertificado = "ficheroCertificado";

	public static final String strAtributoProxy = "proxy";

	public static final String strAtributoServidorProxy = "servidorProxy";

	public static final String strAtributoPuertoProxy = "puertoProxy";

	public static final String strAtributoUsuarioProxy = "usuarioProxy";

	public static final String strAtributoContrasenhaProxy = "contrasenhaProxy";

	public static final String strTagIdioma = "idioma";
	
	public static final String strTagNivelLog = "nivelLog";

	public static final String strTagURLWebError = "urlWebError";
	
	public static final String strTagURLWebActualizacion = "urlWebActualizacion";
		   
	public static final String strTagAsociaciones =  "asociaciones";
	
	public static final String strTagGrupo =  "grupo";
	
	public static final String strAtributoNum = "num";
	
	public static final String strAtributoValor = "valor";

}
