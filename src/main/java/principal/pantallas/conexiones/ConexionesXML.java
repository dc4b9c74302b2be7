package principal.pantallas.conexiones;

import java.util.ArrayList;

public class ConexionesXML {
	private int conexionActiva;
	private boolean conexionAutomatica;
	private ArrayList<Conexion> conexiones;
	private int idiomaConexion;
	private int nivelDeLog;
	private String ficheroXML;

	/**
	 * Constructor de ConexionesXML
	 * 
	 * @param rutaFicheroConexiones
	 *            Ruta donde reside este fichero
	 */
	public ConexionesXML(String rutaFicheroConexiones) {
		this.conexiones = new ArrayList<Conexion>();
		this.ficheroXML = rutaFicheroConexiones;
	}

	/**
	 * Este metodo se encarga de actualizar ConexionesXML cada vez que queramos conectarnos a una nueva conexion.
	 * 
	 * @param conexionActiva
	 *            El identificador de la nueva conexion activa
	 * @param autoconectar
	 *            Boolean que indica si se ha seleccionado el check "Conectar automaticamente al arrancar"
	 * 
	 */
	public void actualizarAlConectar(int conexionActiva, boolean autoconectar) {
		this.setConexionActiva(conexionActiva);
		this.setConexionAutomatica(autoconectar);
	}

	/**
	 * Este metodo se encarga de actualizar la contraseña del usuario de la conexion activa
	 * 
	 * @param nuevaContrasenha
	 *            nueva contraseña de la conexion activa
	 * 
	 */
	public void actualizarContrasenhaConexionActiva(String nuevaContrasenha) {
		this.conexiones.get(this.getConexionActiva()).setClaveUsuario(nuevaContrasenha);
	}

	/**
	 * Este metodo se encarga de asignar los parametros de la configuracion de conexiones
	 * 
	 * @param conexionActiva
	 *            La conexion seleccionada
	 * @param idiomaConexion
	 *            El idioma seleccionado
	 * @param nivelDeLog
	 *            El nivel de log
	 */
	public void actualizarConfiguracion(int conexionActiva, int idiomaConexion, int nivelDeLog) {
		this.setConexionActiva(conexionActiva);
		this.setIdiomaConexion(idiomaConexion);
		this.setNivelLog(nivelDeLog);
	}

	/**
	 * Este metodo se encarga de agregar una nueva conexion
	 * 
	 * @param nuevaConexion
	 *            La nueva conexion que se quiere agregar
	 */
	public void agregarConexion(Conexion nuevaConexion) {
		this.conexiones.add(nuevaConexion);
	}

	/**
	 * Este metodo se encarga de actualizar los datos de una conexion
	 * 
	 * @param conexionActualizada
	 *            La conexion a actualziar
	 * @param indice
	 *            El indice de la conexion
	 */
	public void actualizarConexion(Conexion conexionActualizada, int indice) {
		this.conexiones.set(indice, conexionActualizada);
	}

	/**
	 * Este metodo se encarga de eliminar una conexion
	 * 
	 * @param indice
	 *            El indice de la conexion a eliminar
	 */
	public void eliminarConexion(int indice) {
		this.conexiones.remove(indice);
	}

	public int getConexionActiva() {
		return conexionActiva;
	}

	public void setConexionActiva(int conexionActiva) {
		this.conexionActiva = conexionActiva;
	}

	public boolean getConexionAutomatica() {
		return this.conexionAutomatica;
	}

	public void setConexionAutomatica(boolean conexionAutomatica) {
		this.conexionAutomatica = conexionAutomatica;
	}

	public ArrayList<Conexion> getConexiones() {
		return this.conexiones;
	}

	public void setConexiones(ArrayList<Conexion> conexiones) {
		this.conexiones = conexiones;
	}

	public int getIdiomaConexion() {
		return idiomaConexion;
	}

	public void setIdiomaConexion(int idiomaConexion) {
		this.idiomaConexion = idiomaConexion;
	}

	public int getNivelLog() {
		return nivelDeLog;
	}

	public void setNivelLog(int nivelDeLog) {
		this.nivelDeLog = nivelDeLog;
	}

	/**
	 * Este metodo devuelve el nombre del fichero donde se guardan las conexiones.
	 * 
	 * @return nombre del fichero donde se guardan las conexiones
	 */
	public String getFicheroXML() {
		return this.ficheroXML;
	}

	/**
	 * Este metodo establece el nombre del fichero de conexiones.
	 * 
	 * @param ficheroXML
	 *            el nombre del fichero donde se almacenan las conexiones
	 */
	public void setficheroXML(String ficheroXML) {
		this.ficheroXML = ficheroXML;
	}
}
