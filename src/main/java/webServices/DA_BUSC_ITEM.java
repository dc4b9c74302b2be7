package webServices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Elemento de resultado de la búsqueda de opciones de menú del servicio WS_UTILS
 * (identificador, código, nombre, camino en el menú, imagen y contexto/fichero de menú).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DA_BUSC_ITEM {

	private int id;
	private String codigo;
	private String nombre;
	private String camino;
	private String imagen;
	private String contexto;

	/** Constructor vacío (para Jackson). */
	public DA_BUSC_ITEM() {
	}

	/** @return identificador */
	public int getId() {
		return id;
	}

	/** @param id identificador */
	public void setId(int id) {
		this.id = id;
	}

	/** @return código de la opción */
	public String getCodigo() {
		return codigo;
	}

	/** @param codigo código de la opción */
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	/** @return nombre de la opción */
	public String getNombre() {
		return nombre;
	}

	/** @param nombre nombre de la opción */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/** @return camino en el menú, con los niveles separados por "->" */
	public String getCamino() {
		return camino;
	}

	/** @param camino camino en el menú */
	public void setCamino(String camino) {
		this.camino = camino;
	}

	/** @return imagen de la opción */
	public String getImagen() {
		return imagen;
	}

	/** @param imagen imagen de la opción */
	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	/** @return contexto (fichero de menú) de la opción */
	public String getContexto() {
		return contexto;
	}

	/** @param contexto contexto de la opción */
	public void setContexto(String contexto) {
		this.contexto = contexto;
	}
}
