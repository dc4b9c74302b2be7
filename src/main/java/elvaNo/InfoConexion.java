package elvaNo;

/**
 * Datos de una conexión con el servidor de seguridad (servidor, puertos, credenciales y sesión),
 * usada para guardar la conexión original y las de respaldo.
 */
public class InfoConexion {

	private String usuario = "";
	private String contrasenha = "";
	private String dominio = "";
	private String servidor = "";
	private String puertoSrv = "";
	private String puertoApp = "";
	private String idSesion = null;
	private boolean esConexionRespaldo = false;

	/**
	 * Conexión vacía.
	 */
	public InfoConexion() {
	}

	/**
	 * Conexión con todos sus datos.
	 * @param usuario usuario
	 * @param contrasenha contraseña
	 * @param dominio dominio
	 * @param servidor servidor
	 * @param puertoSrv puerto del servidor de seguridad
	 * @param puertoApp puerto del servidor de aplicación
	 */
	public InfoConexion(String usuario, String contrasenha, String dominio, String servidor, String puertoSrv, String puertoApp) {
		this.usuario = usuario;
		this.contrasenha = contrasenha;
		this.dominio = dominio;
		this.servidor = servidor;
		this.puertoSrv = puertoSrv;
		this.puertoApp = puertoApp;
	}

	/** @return usuario */
	public String getUsuario() {
		return usuario;
	}

	/** @return contraseña */
	public String getContrasenha() {
		return contrasenha;
	}

	/** @return dominio */
	public String getDominio() {
		return dominio;
	}

	/** @return servidor */
	public String getServidor() {
		return servidor;
	}

	/** @return puerto del servidor de seguridad */
	public String getPuertoSrv() {
		return puertoSrv;
	}

	/** @return puerto del servidor de aplicación */
	public String getPuertoApp() {
		return puertoApp;
	}

	/**
	 * Asigna la sesión abierta con esta conexión.
	 * @param idSesion identificador de sesión
	 */
	public void setIdSesion(String idSesion) {
		this.idSesion = idSesion;
	}

	/**
	 * Marca la conexión como de respaldo (o no).
	 * @param esConexionRespaldo true si es de respaldo
	 */
	public void setEsConexionRespaldo(boolean esConexionRespaldo) {
		this.esConexionRespaldo = esConexionRespaldo;
	}

	@Override
	public String toString() {
		return usuario + "@" + servidor + ":" + puertoSrv + "/" + puertoApp + (esConexionRespaldo ? " (respaldo)" : "")
				+ (idSesion != null ? " sesion " + idSesion : "");
	}
}
