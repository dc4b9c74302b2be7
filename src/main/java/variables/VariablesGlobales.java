package variables;

/**
 * Estado global de la sesión del cliente: dominio, empresa, credenciales de las acciones,
 * puerto del servidor web, ficheros DMF, protocolo de comunicación (Protocom) del subsistema, etc.
 */
public class VariablesGlobales {

	/** Versión mínima del XML de pantallas que el cliente acepta. */
	private static final int VERSION_MINIMA_XML = 0;

	/** Dominio de la sesión. */
	public static String S_DOMINIO = null;
	/** Empresa de la sesión. */
	public static String S_EMPRESA = null;
	/** Usuario con el que se inició sesión. */
	public static String S_USUARIO_ACCIONES = null;
	/** Contraseña con la que se inició sesión. */
	public static String S_PASSWORD_ACCIONES = null;
	/** Firma MD5 de las credenciales, para confirmar acciones. */
	public static String S_MD5_ACCIONES = null;
	/** Puerto del servidor web. */
	public static String S_PUERTO_SERVIDOR_WEB = null;

	/** Indica si está activo el gestor DMF de documentos. */
	public static boolean B_GESTOR_DMF = false;
	/** Fichero DMF de documentos. */
	public static String S_FICHERO_DMF = null;
	/** Indica si está activo el gestor DMF de menús. */
	public static boolean B_GESTOR_DMF_MENUS = false;
	/** Fichero DMF de menús. */
	public static String S_FICHERO_DMF_MENUS = null;

	/** Indica que el cliente se arrancó desde la línea de comandos. */
	public static boolean B_LINEA_COMANDO = false;
	/** Indica que el usuario cambió la fuente en la configuración. */
	public static boolean cambioFuente = false;
	/** Contexto (fichero de menú) activo, para el buscador de opciones. */
	public static String contexto = null;
	/** Indica que la comunicación con el servidor de aplicaciones no va cifrada. */
	public static boolean encriptacionDeshabilitada = false;

	/** Tipo de Protocom del subsistema activo (0 clásico, 1 nuevo). */
	private static int protocom = 0;

	/**
	 * Devuelve el tipo de Protocom del subsistema activo.
	 * @return 0 clásico, 1 nuevo
	 */
	public static int getProtocom() {
		return protocom;
	}

	/**
	 * Fija el tipo de Protocom del subsistema activo.
	 * @param valor 0 clásico, 1 nuevo
	 */
	public static void setProtocom(int valor) {
		protocom = valor;
	}

	/**
	 * Devuelve la versión mínima del XML de pantallas que el cliente acepta.
	 * @return versión mínima
	 */
	public static int getVersionMinimaXML() {
		return VERSION_MINIMA_XML;
	}
}
