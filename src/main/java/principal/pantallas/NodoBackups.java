package principal.pantallas;

/**
 * Nodo del árbol de copias de seguridad del SaaS: una carpeta, o un fichero de copia con su ruta y tamaño.
 */
public class NodoBackups {

	private boolean esDirectorio;
	private String nombre;
	private String rutaAbsoluta;
	private String tamanio;

	/** Crea el nodo de una carpeta (ruta y tamaño nulos) o de un fichero de copia. */
	public NodoBackups(boolean esDirectorio, String nombre, String rutaAbsoluta, String tamanio) {
		this.esDirectorio = esDirectorio;
		this.nombre = nombre;
		this.rutaAbsoluta = rutaAbsoluta;
		this.tamanio = tamanio;
	}

	/** Devuelve la ruta del fichero de copia en el servidor. */
	public String getRutaAbsoluta() {
		return rutaAbsoluta;
	}

	/** Texto que muestra el árbol: el nombre, y el tamaño en los ficheros. */
	@Override
	public String toString() {
		return esDirectorio || tamanio == null ? nombre : nombre + " (" + tamanio + ")";
	}
}
