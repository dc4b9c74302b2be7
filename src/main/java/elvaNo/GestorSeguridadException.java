package elvaNo;

/**
 * Excepción del cliente del servidor de seguridad: lleva el código de error que devuelve
 * el servidor (AUTH_FAIL, NO_SESSION, ERROR...), sus parámetros y el mensaje del servidor.
 */
public class GestorSeguridadException extends Exception {

	private static final long serialVersionUID = 1L;

	private String codigoError;
	private String[] parametros;
	private String msjErrorServidor;

	/**
	 * Crea la excepción.
	 * @param codigoError código de error (resultado del servidor o código propio del cliente)
	 * @param parametros valores que acompañan al error (usuario, dominio...), puede ser null
	 * @param msjErrorServidor descripción que envió el servidor, puede ser null
	 */
	public GestorSeguridadException(String codigoError, String[] parametros, String msjErrorServidor) {
		super(codigoError);
		this.codigoError = codigoError;
		this.parametros = parametros;
		this.msjErrorServidor = msjErrorServidor;
	}

	/**
	 * Código de error.
	 * @return el código con el que se creó la excepción
	 */
	public String getCodigoError() {
		return codigoError;
	}

	/**
	 * Mensaje de error enviado por el servidor de seguridad.
	 * @return la descripción del servidor o null si no la hubo
	 */
	public String getMsjErrorServidor() {
		return msjErrorServidor;
	}

	/**
	 * Texto legible del error: el mensaje del servidor si lo hay, si no una descripción del código.
	 */
	@Override
	public String getMessage() {
		if (msjErrorServidor != null && !msjErrorServidor.trim().equals("")) {
			return msjErrorServidor;
		}
		String usuario = (parametros != null && parametros.length > 0) ? parametros[0] : null;
		String dominio = (parametros != null && parametros.length > 1) ? parametros[1] : null;
		if (codigoError == null) {
			return "Error desconocido del servidor de seguridad";
		}
		switch (codigoError) {
			case "AUTH_FAIL":
				return "Usuario o contraseña incorrectos" + (usuario != null ? " (" + usuario + ")" : "");
			case "NO_SESSION":
				return "La sesión no existe o ha caducado";
			case "ERROR":
				return "Error del servidor de seguridad" + (usuario != null ? " para el usuario " + usuario : "")
						+ (dominio != null ? " en el dominio " + dominio : "");
			case "DOWNLOAD_CHECK_ERROR":
				return "No se ha podido comprobar la versión del cliente";
			case "DOWNLOAD_ERROR":
				return "No se ha podido descargar la actualización";
			case "LOG_DOWNLOAD_ERROR":
				return "No se ha podido descargar el fichero de log del servidor";
			case "ERROR_REDIRECCION_PERMANENTE":
				return "No se ha podido conectar con el servidor redirigido";
			case "PROCESSING_ERROR":
				return "Error al procesar la petición en el servidor de seguridad";
			default:
				return codigoError;
		}
	}

	@Override
	public String toString() {
		return "GestorSeguridadException[" + codigoError + "]: " + getMessage();
	}
}
