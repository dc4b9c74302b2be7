/*
 * Names used in the exchange with the security server: a size limit for each sent part, attribute
 * names read from its xml response, parameter names sent with requests, and operation names for
 * its services. Several attribute and parameter constants share the same text, so either name
 * refers to the same key.
 */
package constantes;

public class ConstantesServidorSeguridad {

	//Constantes de envio al servidor
	public static final int I_MAX_BYTES_ENVIO = 512000; //tamano en bytes de cada parte
	
	
	//Constantes del fichero xml de respuesta del servidor
	public static final String STR_TAG_RESPONSE 							= "response";
	public static final String STR_ATRIBUTO_RESULTADO 						= "resultado";
	public static final String STR_ATRIBUTO_TICKET 							= "ticket";
	public static final String STR_ATRIBUTO_ID_SESION 						= "sesionid";
	public static final String STR_ATRIBUTO_NUM_SEGURIDAD 					= "numSeguridad";
	public static final String STR_ATRIBUTO_VERSION_SERVIDOR 				= "versionServidor";
	public static final String STR_ATRIBUTO_RELEASE 						= "release";
	public static final String STR_ATRIBUTO_PROTOCOLO 						= "protocolo";
	public static final String STR_ATRIBUTO_VERSION_MINIMA_CLIENTE 			= "versionCliente";
	public static final String STR_ATRIBUTO_VERSION_CLIENTE_INSTALADA 		= "versionInstalada";
	public static final String STR_ATRIBUTO_VERSION_CLIENTE_LITE 			= "versionMinimaLite";
	public static final String STR_ATRIBUTO_NOMBRE_FICHERO 					= "nombreFichero";
	public static final String STR_ATRIBUTO_FICHERO 						= "fichero";
	/**
	 * numPartes is also the value of STR_PARAMETRO_TOTAL_PARTES, and fichero is the value of
	 * STR_PARAMETRO_FICHERO_B64, so the same key names a part count or a file in both responses
	 * and requests.
	 */
	public static final String STR_ATRIBUTO_NUM_PARTES 						= "numPartes";
	public static final String STR_ATRIBUTO_ID_OPERACION 					= "idOperacion";
	/**
	 * Despite its PARAMETRO prefix, this constant sits among the response attributes; its value
	 * useMd5 is a separate key from md5Activo and md5check.
	 */
	public static final String STR_PARAMETRO_USEMD5 						= "useMd5";
	public static final String STR_ATRIBUTO_MSJ_ERROR 						= "error";
	public static final String STR_ATRIBUTO_DESCRIPCION 					= "descripcion";
	public static final String STR_ATRIBUTO_MD5_ACTIVO 						= "md5Activo";
	public static final String STR_ATRIBUTO_VERSION 						= "version";
	public static final String STR_ATRIBUTO_HOST 							= "host";
	public static final String STR_ATRIBUTO_PORT_SEG 						= "portSeg";
	public static final String STR_ATRIBUTO_PORT_APP 						= "portApp";
	public static final String STR_ATRIBUTO_REDIRECCION						= "redireccion";
	public static final String STR_ATRIBUTO_RANDOM							= "random";
	
	
	//Constantes usadas como parametros en el navegador
	public static final String STR_PARAMETRO_TICKET 			 	        = "ticket";
	public static final String STR_PARAMETRO_ID_SESION 			        = "sesionid";
	public static final String STR_PARAMETRO_NOMBRE 			            = "nombre";
	public static final String STR_PARAMETRO_PASSWORD 			        = "password";
	public static final String STR_PARAMETRO_DOMINIO 			            = "dominio";
	
	//Informacion del sistema operativo
	public static final String STR_PARAMETRO_OPERATIVO                     = "operativo";
	
	public static final String STR_PARAMETRO_SIZE_NOMBRE 			        = "sizeNombre";
	public static final String STR_PARAMETRO_SIZE_DOMINIO 			        = "sizeDominio";
	public static final String STR_PARAMETRO_SIZE_PASSWORD 		            = "sizePassword";
	public static final String STR_PARAMETRO_ID_OPERACION				    = "idOperacion";
	public static final String STR_PARAMETRO_FICHERO_B64 			        = "fichero";
	public static final String STR_PARAMETRO_NUM_PARTE_SOLICITADA			= "numParteSolicitada";	
	public static final String STR_PARAMETRO_VERSION_SIN_LIBS               = "versionSinLibs";    //Indica que no enviar\u00e1 la carpeta lib
	/**
	 * The part being sent goes under numParteEnviada, while the part asked for uses
	 * numParteSolicitada; the total number of parts reuses numPartes.
	 */
	public static final String STR_PARAMETRO_NUM_PARTE					    = "numParteEnviada";
	public static final String STR_PARAMETRO_TOTAL_PARTES 					= "numPartes";
	public static final String STR_PARAMETRO_SERVIDOR						= "servidor";
	public static final String STR_PARAMETRO_RESDAWEB						= "resdaweb";
	public static final String STR_PARAMETRO_METRICAS						= "metricas";
	public static final String STR_PARAMETRO_PLATAFORMA						= "plataforma";
	public static final String STR_PARAMETRO_MD5_CHECK 						= "md5check";
	public static final String STR_PARAMETRO_MAX_REGISTROS 					= "maxregistros";  //numero m\u00e1ximo de registros
	public static final String STR_PARAMETRO_USUARIO 				        = "usuario";
	public static final String STR_PARAMETRO_EMPRESA						= "empresa";
	public static final String STR_PARAMETRO_ID_MAQUINA					    = "maquinaid";	
	
	
	
	//Constantes para el acceso al servidor de seguridad
	
	public static final String STR_SEGUR_CLI_CREAR_SESION 					= "sesion";
	public static final String STR_SEGUR_CLI_ACTIVAR_SESION 				= "sesion/";
	/**
	 * The remaining operation names share the Cli prefix, followed by a verb and an object in
	 * camel case.
	 */
	public static final String STR_SEGUR_CLI_CERRAR_SESION 					= "CliCerrarSesion";
	public static final String STR_SEGUR_CLI_OBTENER_APP_SERVER_PORT 		= "CliObtenerAppPort";
	public static final String STR_SEGUR_CLI_ENVIAR_FICHERO 				= "CliEnviarFicheroAServer";
	public static final String STR_SEGUR_CLI_RECIBIR_FICHERO 				= "CliRecibirFicheroDeServer";
	public static final String STR_SEGUR_CLI_ACTUALIZAR 					= "CliActualizar";
	public static final String STR_SEGUR_CLI_ENVIAR_CLIENTE_NUEVO 			= "CliActualizarCliente";
	public static final String STR_SEGUR_CLI_BUSCAR_NODO 					= "CliBuscarNodo";
	public static final String STR_SEGUR_CLI_LOG 							= "CliLog";
	 
}
