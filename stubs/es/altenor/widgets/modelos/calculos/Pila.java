/* Sustituto de la biblioteca es.altenor.widgets del fabricante: pila de cadenas con la que util.Calculadora trocea y reconstruye sus expresiones. */
package es.altenor.widgets.modelos.calculos;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Pila de cadenas. Las cadenas vacías o nulas no se apilan y sacar de la pila vacía devuelve "",
 * de modo que la calculadora puede mirar el siguiente elemento (sacar y volver a meter) sin
 * comprobar antes si quedan. toString() concatena los elementos de la cima al fondo.
 */
public class Pila {

	private ArrayDeque<String> elementos = new ArrayDeque<String>();

	/**
	 * Mete una cadena en la cima (las vacías o nulas se ignoran).
	 */
	public void meter(String elemento) {
		if (elemento != null && elemento.length() > 0) {
			elementos.push(elemento);
		}
	}

	/**
	 * Saca la cadena de la cima; "" si la pila está vacía.
	 */
	public String sacar() {
		String elemento = elementos.poll();
		return elemento == null ? "" : elemento;
	}

	/**
	 * Indica si la pila no tiene elementos.
	 */
	public boolean estaVacia() {
		return elementos.isEmpty();
	}

	/**
	 * Invierte el orden de la pila: el fondo pasa a ser la cima.
	 */
	public void invertir() {
		ArrayDeque<String> invertida = new ArrayDeque<String>();
		for (String elemento : elementos) {
			invertida.push(elemento);
		}
		elementos = invertida;
	}

	/**
	 * Concatenación de los elementos de la cima al fondo.
	 */
	@Override
	public String toString() {
		StringBuilder texto = new StringBuilder();
		Iterator<String> it = elementos.iterator();
		while (it.hasNext()) {
			texto.append(it.next());
		}
		return texto.toString();
	}
}
