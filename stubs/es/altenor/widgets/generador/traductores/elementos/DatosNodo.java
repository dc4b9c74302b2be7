/* Sustituto de la biblioteca es.altenor.widgets del fabricante (generador de pantallas): datos comunes de un nodo de pantalla (tipo, nombre, id y geometría). */
package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.enums.TipoNodo;

/**
 * Datos comunes de un nodo de pantalla: tipo, nombre, id y geometría en filas y columnas
 * de carácter (fila, columna, alto, ancho y desplazamiento horizontal).
 */
public class DatosNodo {

	private TipoNodo tipoNodo;
	private String nombre;
	private int id;
	private int fila = 1;
	private int columna = 1;
	private int alto = 1;
	private int ancho = 1;
	private int desplazamiento = 0;

	/**
	 * Crea los datos de un nodo.
	 * @param tipoNodo tipo del nodo
	 * @param nombre nombre del nodo
	 * @param id identificador
	 */
	public DatosNodo(TipoNodo tipoNodo, String nombre, int id) {
		this.tipoNodo = tipoNodo;
		this.nombre = nombre;
		this.id = id;
	}

	/** @return tipo del nodo */
	public TipoNodo getTipoNodo() {
		return tipoNodo;
	}

	/** @return nombre del nodo */
	public String getNombre() {
		return nombre;
	}

	/** @return identificador del nodo */
	public int getId() {
		return id;
	}

	/** @return fila (la primera es la 1) */
	public int getFila() {
		return fila;
	}

	/** @param fila fila (la primera es la 1) */
	public void setFila(int fila) {
		this.fila = fila;
	}

	/** @return columna (la primera es la 1) */
	public int getColumna() {
		return columna;
	}

	/** @param columna columna (la primera es la 1) */
	public void setColumna(int columna) {
		this.columna = columna;
	}

	/** @return alto en filas */
	public int getAlto() {
		return alto;
	}

	/** @param alto alto en filas */
	public void setAlto(int alto) {
		this.alto = alto;
	}

	/** @return ancho en columnas */
	public int getAncho() {
		return ancho;
	}

	/** @param ancho ancho en columnas */
	public void setAncho(int ancho) {
		this.ancho = ancho;
	}

	/** @return desplazamiento horizontal en columnas */
	public int getDesplazamiento() {
		return desplazamiento;
	}

	/** @param desplazamiento desplazamiento horizontal en columnas */
	public void setDesplazamiento(int desplazamiento) {
		this.desplazamiento = desplazamiento;
	}

	@Override
	public String toString() {
		return tipoNodo + " " + nombre + " (" + id + ")";
	}
}
