/*
 * Holds the settings of one saved connection: server, two ports, user credentials, domain,
 * parameters, proxy data and printer associations. The no-argument constructor fills strings with
 * "" and uses the default ports, and the full constructor also works out whether port 1 was given.
 * configProxy turns the proxy fields into JVM-wide system properties and a default Authenticator,
 * so the choice reaches every later network call in the process. marcarComoTemporal copies the
 * current server and ports into the "Original" fields, so they stay readable after later changes.
 * Several getter and setter pairs (puerto1/SrvApp, puerto2/SrvSeg) read and write the same field.
 */
package principal.pantallas.conexiones;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.HashMap;

public class Conexion {
	/**
	 * Default for port 1 is null, so an object from the no-argument constructor has null
	 * puerto1Conexion and puerto1Original until a setter runs.
	 */
	private final String STR_PUERTO_POR_DEFECTO_1 = null;
	private final String STR_PUERTO_POR_DEFECTO_2 = "8001";
	private String descripcionConexion;
	private String servidorConexion;
	private boolean conexionCifrada;
	private String usuarioConexion;
	private String puerto1Conexion;
	private String claveUsuario;
	private boolean recordarClave;
	private String puerto2Conexion;
	/**
	 * Set only by the full constructor and setPuertoServAppEspecifico; setPuerto1Conexion and
	 * setPuertoSrvApp leave it unchanged, so callers that change the port must update the flag
	 * themselves.
	 */
	private boolean puerto1Especifico = false;
	private String dominioConexion;
	private String parametrosConexion;
	private String parametrosExtra;
	/**
	 * configProxy reads 1 as HTTP, 2 as SOCKS, and any other value as no proxy.
	 */
	private int proxySeleccionado;
	private String servidorProxy;
	private String puertoProxy;
	private String usuarioProxy;
	private String claveProxy;
	private String versionRecursos;
	private int modoReconexion;
	private boolean restaurarPassword;
	/**
	 * Indica si se trata de una reconexion o no.
	 */
	private boolean reconexion;
	/**
	 * Keys are group numbers; each group holds one string, so a second put for the same group
	 * replaces the first.
	 */
	private HashMap<Integer, String> hmAsociacionImpresoras = null;
	/**
	 * Indica si la conexion es temporal
	 */
	private boolean temporal = false;
	/**
	 * Guarda el servidor original en caso de que la conexion sea temporal
	 */
	private String servidorOriginal;
	/**
	 * Guarda el puerto 1 original en caso de que la conexion sea temporal
	 */
	private String puerto1Original;
	/**
	 * Guarda el puerto 2 original en caso de que la conexion sea temporal
	 */
	private String puerto2Original;

	@Override
	public String toString() {
		// For description "Oficina" and domain "EMPRESA" this gives "Oficina EMPRESA"; a null
		// field prints as "null".
		return this.getDescripcionConexion() + " " + this.getDominioConexion();
	}

	/**
	 * temporal keeps its field initializer value, false, because this constructor does not assign
	 * it.
	 */
	public Conexion() {
		this.descripcionConexion = "";
		this.servidorConexion = "";
		this.conexionCifrada = false;
		this.usuarioConexion = "";
		this.puerto1Conexion = this.STR_PUERTO_POR_DEFECTO_1;
		this.claveUsuario = "";
		this.recordarClave = false;
		this.puerto2Conexion = this.STR_PUERTO_POR_DEFECTO_2;
		this.dominioConexion = "";
		this.parametrosConexion = "";
		// parametrosExtra starts as null, not "", in both constructors.
		this.parametrosExtra = null;
		this.proxySeleccionado = 0;
		this.servidorProxy = "";
		this.puertoProxy = "";
		this.usuarioProxy = "";
		this.claveProxy = "";
		this.versionRecursos = "";
		this.modoReconexion = 0;
		this.restaurarPassword = false;
		this.reconexion = false;
		this.hmAsociacionImpresoras = new HashMap<Integer, String>();
		this.servidorOriginal = "";
		this.puerto1Original = this.STR_PUERTO_POR_DEFECTO_1;
		this.puerto2Original = this.STR_PUERTO_POR_DEFECTO_2;
		this.puerto1Especifico = false;
	}

	public void modificarAsocImpresora(int grupo, String valor) {
		this.hmAsociacionImpresoras.put(grupo, valor);
	}

	public HashMap<Integer, String> getAsocImpresoras() {
		// Returns the field itself, so changes made through the returned map change this
		// connection's associations.
		return this.hmAsociacionImpresoras;
	}

	public void setAsocImpresoras(HashMap<Integer, String> asociacionImpresoras) {
		// Stores the given reference as is; a null here makes a later modificarAsocImpresora throw
		// NullPointerException.
		this.hmAsociacionImpresoras = asociacionImpresoras;
	}

	/**
	 * Constructor con todos los datos de la conexion. El puerto 1 se marca
	 * como especifico si no es nulo ni vacio.
	 */
	public Conexion(String descripcionConexion, String servidorConexion,
			boolean conexionCifrada, String usuarioConexion,
			String puerto1Conexion, String claveUsuario, boolean recordarClave,
			String puerto2Conexion, String dominioConexion,
			String parametrosConexion, int proxySeleccionado,
			String servidorProxy, String puertoProxy, String usuarioProxy,
			String claveProxy) {
		super();
		this.descripcionConexion = descripcionConexion;
		this.servidorConexion = servidorConexion;
		this.conexionCifrada = conexionCifrada;
		this.usuarioConexion = usuarioConexion;
		this.puerto1Conexion = puerto1Conexion;
		this.claveUsuario = claveUsuario;
		this.recordarClave = recordarClave;
		this.puerto2Conexion = puerto2Conexion;
		this.dominioConexion = dominioConexion;
		this.parametrosConexion = parametrosConexion;
		this.parametrosExtra = null;
		this.proxySeleccionado = proxySeleccionado;
		this.servidorProxy = servidorProxy;
		this.puertoProxy = puertoProxy;
		this.usuarioProxy = usuarioProxy;
		this.claveProxy = claveProxy;
		// This constructor leaves servidorOriginal, puerto1Original and puerto2Original null; only
		// marcarComoTemporal fills them.
		this.hmAsociacionImpresoras = new HashMap<Integer, String>();
		this.versionRecursos = "";
		this.modoReconexion = 0;
		this.restaurarPassword = false;
		this.reconexion = false;

		// Traced: null gives false, "" gives false, "9000" gives true.
		if (puerto1Conexion != null && !puerto1Conexion.equals("")) {
			this.puerto1Especifico = true;
		} else {
			this.puerto1Especifico = false;
		}
	}

	/**
	 * Copies the fields into final locals that the anonymous Authenticators capture, so later
	 * setter calls do not reach an installed authenticator until configProxy runs again. The
	 * properties and Authenticator.setDefault are global, so the last call wins for the whole JVM.
	 */
	public void configProxy() {
		int tipo = this.getProxySeleccionado();
		final String servidor = this.getServidorProxy();
		final String puerto = this.getPuertoProxy();
		final String usuario = this.getUsuarioProxy();
		final String clave = this.getClaveProxy();

		switch (tipo) {
		case 1: // HTTP proxy
			// Clears the SOCKS host so that an earlier SOCKS setup does not stay active next to
			// the HTTP proxy.
			System.clearProperty("socksProxyHost");
			System.setProperty("http.proxyHost", servidor);
			System.setProperty("http.proxyPort", puerto);
			Authenticator.setDefault(new Authenticator() {
				@Override
				public PasswordAuthentication getPasswordAuthentication() {
					// Answers only proxy challenges; a challenge from the target server gets null.
					// A null clave would throw NullPointerException here when a challenge arrives.
					if (getRequestorType() != Authenticator.RequestorType.PROXY) {
						return null;
					}
					return new PasswordAuthentication(usuario, clave.toCharArray());
				}
			});
			// The credentials also go into system properties, besides the Authenticator.
			System.setProperty("http.proxyUser", usuario);
			System.setProperty("http.proxyPassword", clave);
			// Habilita todos los esquemas de autenticacion en el tunel
			System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "");
			break;
		case 2: // Socks proxy
			System.clearProperty("http.proxyHost");
			System.setProperty("socksProxyHost", servidor);
			System.setProperty("socksProxyPort", puerto);
			// Unlike the HTTP case, this authenticator does not check the requestor type, so it
			// also answers server challenges.
			Authenticator.setDefault(new Authenticator() {
				@Override
				public PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(usuario, clave.toCharArray());
				}
			});
			System.setProperty("socksProxyUser", usuario);
			System.setProperty("socksProxyPassword", clave);
			// Habilita todos los esquemas de autenticacion en el tunel
			System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "");
			break;
		default: // SIN PROXY
			// Only the host properties are cleared; port, user and password properties and the
			// Authenticator from an earlier call stay in place.
			System.clearProperty("http.proxyHost");
			System.clearProperty("socksProxyHost");
			break;
		}
	}

	public String getDescripcionConexion() {
		return this.descripcionConexion;
	}

	public void setDescripcionConexion(String descripcionConexion) {
		this.descripcionConexion = descripcionConexion;
	}

	public String getUsuarioConexion() {
		return this.usuarioConexion;
	}

	public void setUsuarioConexion(String usuarioConexion) {
		this.usuarioConexion = usuarioConexion;
	}

	public String getClaveUsuario() {
		return this.claveUsuario;
	}

	public void setClaveUsuario(String claveUsuario) {
		this.claveUsuario = claveUsuario;
	}

	public boolean getRecordarClave() {
		return this.recordarClave;
	}

	public void setRecordarClave(boolean recordarClave) {
		this.recordarClave = recordarClave;
	}

	public String getServidorConexion() {
		return this.servidorConexion;
	}

	public void setServidorConexion(String servidorConexion) {
		this.servidorConexion = servidorConexion;
	}

	public boolean getConexionCifrada() {
		return this.conexionCifrada;
	}

	public void setConexionCifrada(boolean conexionCifrada) {
		this.conexionCifrada = conexionCifrada;
	}

	public String getPuerto1Conexion() {
		return this.puerto1Conexion;
	}

	/**
	 * Reads the same field as getPuerto1Conexion.
	 */
	public String getPuertoSrvApp() {
		return this.puerto1Conexion;
	}

	public void setPuerto1Conexion(String puerto1Conexion) {
		this.puerto1Conexion = puerto1Conexion;
	}

	public void setPuertoSrvApp(String puertoSrvApp) {
		this.puerto1Conexion = puertoSrvApp;
	}

	public String getPuerto2Conexion() {
		return this.puerto2Conexion;
	}

	/**
	 * Reads the same field as getPuerto2Conexion.
	 */
	public String getPuertoSrvSeg() {
		return this.puerto2Conexion;
	}

	public void setPuerto2Conexion(String puerto2Conexion) {
		this.puerto2Conexion = puerto2Conexion;
	}

	public void setPuertoSrvSeg(String puertoSrvSeg) {
		this.puerto2Conexion = puertoSrvSeg;
	}

	public boolean getPuertoServAppEspecifico() {
		return this.puerto1Especifico;
	}

	public void setPuertoServAppEspecifico(boolean puertoServAppEspecifico) {
		this.puerto1Especifico = puertoServAppEspecifico;
	}

	public String getDominioConexion() {
		return this.dominioConexion;
	}

	public void setDominioConexion(String dominioConexion) {
		this.dominioConexion = dominioConexion;
	}

	public String getParametrosConexion() {
		return this.parametrosConexion;
	}

	public void setParametorsConexion(String parametrosConexion) {
		this.parametrosConexion = parametrosConexion;
	}

	public void setParametrosExtra(String parametros) {
		this.parametrosExtra = parametros;
	}

	public String getParametrosExtra() {
		return this.parametrosExtra;
	}

	public int getProxySeleccionado() {
		return this.proxySeleccionado;
	}

	public void setProxySeleccionado(int proxySeleccionado) {
		this.proxySeleccionado = proxySeleccionado;
	}

	public String getServidorProxy() {
		return this.servidorProxy;
	}

	public void setServidorProxy(String servidorProxy) {
		this.servidorProxy = servidorProxy;
	}

	public String getPuertoProxy() {
		return this.puertoProxy;
	}

	public void setPuertoProxy(String puertoProxy) {
		this.puertoProxy = puertoProxy;
	}

	public String getUsuarioProxy() {
		return this.usuarioProxy;
	}

	public void setUsuarioProxy(String usuarioProxy) {
		this.usuarioProxy = usuarioProxy;
	}

	public String getClaveProxy() {
		return this.claveProxy;
	}

	public void setClaveProxy(String claveProxy) {
		this.claveProxy = claveProxy;
	}

	public String getVersionRecursos() {
		return this.versionRecursos;
	}

	public void setVersionRecursos(String versionRecursos) {
		this.versionRecursos = versionRecursos;
	}

	public boolean getRestaurarPassword() {
		return this.restaurarPassword;
	}

	public void setRestaurarPassword(boolean restaurarPassword) {
		this.restaurarPassword = restaurarPassword;
	}

	public boolean getReconexion() {
		return this.reconexion;
	}

	public void setReconexion(boolean reconexion) {
		this.reconexion = reconexion;
	}

	public void marcarComoTemporal() {
		// Sets reconexion to true along with temporal; no method shown sets temporal back to
		// false.
		this.temporal = true;
		this.reconexion = true;
		// Calling this again overwrites the saved originals with whatever the current values are
		// at that time.
		this.puerto1Original = this.puerto1Conexion;
		this.puerto2Original = this.puerto2Conexion;
		this.servidorOriginal = this.servidorConexion;
	}

	public boolean esTemporal() {
		return this.temporal;
	}

	public String getServidorOriginal() {
		return this.servidorOriginal;
	}

	public String getPuerto1Original() {
		return this.puerto1Original;
	}

	public String getPuerto2Original() {
		return this.puerto2Original;
	}

	/**
	 * Este metodo devuelve el modo de reconexion
	 * 
	 * @return Entero con el modo de reconexion
	 */
	public int getModoReconexion() {
		// Stays 0 unless set; this class only stores the value and reads it back.
		return this.modoReconexion;
	}
	
	/**
	 * Establece el modo de reconexion
	 * @param modoReconexion El modo de reconexion; 0 por defecto
	 * @see getModoReconexion
	 */
	public void setModoReconexion(int modoReconexion) {
		this.modoReconexion = modoReconexion;
	}
}
