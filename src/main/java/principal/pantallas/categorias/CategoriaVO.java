package principal.pantallas.categorias;

import java.util.ArrayList;
import java.util.List;

/**
 * Datos de una categoría del árbol de categorías: identificador, nombre y subcategorías.
 */
public class CategoriaVO {

	private String id;
	private String nombre;
	private List<CategoriaVO> hijos = new ArrayList<CategoriaVO>();

	/** Devuelve el identificador de la categoría. */
	public String getId() {
		return id;
	}

	/** Asigna el identificador de la categoría. */
	public void setId(String id) {
		this.id = id;
	}

	/** Devuelve el nombre de la categoría. */
	public String getNombre() {
		return nombre;
	}

	/** Asigna el nombre de la categoría. */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/** Devuelve las subcategorías. */
	public List<CategoriaVO> getHijos() {
		return hijos;
	}

	/** Asigna las subcategorías. */
	public void setHijos(List<CategoriaVO> hijos) {
		this.hijos = hijos;
	}
}
