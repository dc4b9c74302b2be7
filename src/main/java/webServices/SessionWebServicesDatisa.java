package webServices;

/**
 * Sesión de servicios web abierta en el servidor de seguridad para un dominio, empresa y usuario.
 */
public class SessionWebServicesDatisa {

	/** Respuesta del servidor al abrir la sesión. */
	public static class Sesion {
		/** "OK" si el usuario se identificó; si no, el código de error. */
		public String resultado;
		private String descripcion;

		/** Crea la respuesta con su resultado y descripción. */
		public Sesion(String resultado, String descripcion) {
			this.resultado = resultado;
			this.descripcion = descripcion;
		}

		/** Devuelve la descripción que acompaña al resultado. */
		public String getDescripcion() {
			return descripcion;
		}
	}

	private final Sesion sesion;
	private final String url;

	/** Crea la sesión con la respuesta del servidor y la dirección base de sus servicios. */
	public SessionWebServicesDatisa(Sesion sesion, String url) {
		this.sesion = sesion;
		this.url = url;
	}

	/** Devuelve la respuesta del servidor a la apertura de la sesión. */
	public Sesion getSesion() {
		return sesion;
	}

	/** Devuelve la dirección base de los servicios web de la sesión. */
	public String getUrl() {
		return url;
	}
}
