/* Sustituto de la biblioteca es.altenor.widgets del fabricante: par genérico de valores (es.altenor.widgets.utils.Par). */
package es.altenor.widgets.utils;

/**
 * Par de dos valores de tipos cualesquiera.
 *
 * @param <A> tipo del primer valor
 * @param <B> tipo del segundo valor
 */
public class Par<A, B> {

	private A primero;
	private B segundo;

	/**
	 * Crea el par con sus dos valores.
	 * @param primero primer valor
	 * @param segundo segundo valor
	 */
	public Par(A primero, B segundo) {
		this.primero = primero;
		this.segundo = segundo;
	}

	/** Devuelve el primer valor del par. */
	public A getPrimero() {
		return primero;
	}

	/** Devuelve el segundo valor del par. */
	public B getSegundo() {
		return segundo;
	}
}
