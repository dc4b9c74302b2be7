/*
 * Keeps a stack of screen names in an ArrayList whose last element is the top. meter pushes onto
 * the end and sacar pops from it, while the other methods read, replace, remove or move entries by
 * index, counted from the bottom at 0. Null names and out-of-range indexes are refused with a
 * logged message rather than an exception, so callers get null or -1 back, or nothing changes.
 */
package garnorex;

import java.util.ArrayList;

import utils.LogDatisa;

class PilaNombrePantallas {

	private ArrayList<String> contenido = new ArrayList<String>();
	
	@Override
	public String toString() {
		StringBuffer resultado = new StringBuffer("");
		int iNumEle = contenido.size();
		for (int i=0;i<iNumEle;i++) {
			resultado.append(contenido.get(i) + " ");
		}
		// An empty stack yields null, not an empty string; otherwise each name is followed by a
		// space, so [A, B] gives "A B ".
		if (resultado.length() > 0) {
			return resultado.toString();
		} else {
			return null;
		}
	}

	public void meter(String elemento) {
		if (elemento != null) {
			contenido.add(elemento);
		} else {
			LogDatisa.getLoggerAplicacion().warn("Se intentó meter un valor null el la pila de nombres");
		}
	}

	public String sacar() {
		if (!estaVacia()) {
			return contenido.remove(contenido.size() - 1);
		} else {
			return null;
		}
	}

	public int size() {
		return contenido.size();
	}
	
	public int getPosicion(String elemento) {
		if (elemento != null) {
			// lastIndexOf finds the copy nearest the top when a name repeats: in [A, B, A] the
			// result for A is 2.
			return contenido.lastIndexOf(elemento);
		} else {
			LogDatisa.getLoggerAplicacion().warn("Se intentó buscar un valor null el la pila de nombres");
			return -1;
		} 
	}
	
	public void eliminar(int posicion) {
		if ((posicion >= 0) && (posicion < size())) {
			contenido.remove(posicion);
		} else {
			LogDatisa.getLoggerAplicacion().warn("Se intentó eliminar un elemento de la pila de nombres, fuera de los límites");
		}
	}
	
	public void sustituir(int posicion, String elemento) {
		if ((posicion >= 0) && (posicion < size())) {
			if (elemento != null) {
				contenido.set(posicion, elemento);
			} else {
				LogDatisa.getLoggerAplicacion().warn("Se intentó sustituir un elemento con un null");
			}
		} else {
			LogDatisa.getLoggerAplicacion().warn("Se intentó sustituir un elemento de la pila de nombres, fuera de los límites");
		}
	} 
	
	public void subirArriba(int indice) {
		if ((indice >= 0) && (indice < size())) {
			String elemento = contenido.get(indice);
			// Removing before pushing shifts the entries above down by one, so subirArriba(0) on
			// [A, B, C] leaves [B, C, A].
			contenido.remove(indice);
			meter(elemento);
		} else {
			LogDatisa.getLoggerAplicacion().warn("Se intentó susbir arriba de la pila un elemento, fuera de los límites");
		}
	}
	
	public String obtenerSinSacar(int indice) {
		String elemento = null;
		if ((indice >= 0) && (indice < size())) {
			elemento = contenido.get(indice);
		} else {
			LogDatisa.getLoggerAplicacion().error("Se intentó acceder a un elemeto de la pila de nombres con un índice inválido");
		}
		return elemento;
	}
		
	public boolean estaVacia() {
		return contenido.isEmpty();
	}
}
