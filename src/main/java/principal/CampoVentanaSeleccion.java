package principal;

/**
 * Campo de una ventana de selección por el que se puede buscar: tipo de dato
 * (0 cadena, 1 fecha, 2 número), nombre y tipo de búsqueda ("todas" o "avanzada").
 */
public class CampoVentanaSeleccion {

	private String tipoDato;
	private String nombre;
	private String tipoBusqueda;

	/**
	 * Crea el campo.
	 * @param tipoDato tipo de dato del campo
	 * @param nombre nombre del campo
	 * @param tipoBusqueda tipo de búsqueda en la que aparece
	 */
	public CampoVentanaSeleccion(String tipoDato, String nombre, String tipoBusqueda) {
		this.tipoDato = tipoDato;
		this.nombre = nombre;
		this.tipoBusqueda = tipoBusqueda;
	}

	/** Devuelve el tipo de dato del campo. */
	public String getTipoDato() {
		return tipoDato;
	}

	/** Devuelve el nombre del campo. */
	public String getNombre() {
		return nombre;
	}

	/** Devuelve el tipo de búsqueda en la que aparece el campo. */
	public String getTipoBusqueda() {
		return tipoBusqueda;
	}
}
