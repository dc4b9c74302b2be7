/* Sustituto de la biblioteca es.altenor.widgets del fabricante (generador de pantallas): opción de un combo (texto visible y valor). */
package es.altenor.widgets.generador.estructuras;

/**
 * Opción de un combo: el texto que se muestra y el valor que se envía al servidor.
 */
public class OpcionCombo {

	private String texto;
	private String valor;

	/**
	 * Crea una opción de combo.
	 * @param texto texto visible de la opción
	 * @param valor valor (número de opción) asociado
	 */
	public OpcionCombo(String texto, String valor) {
		this.texto = texto;
		this.valor = valor;
	}

	/**
	 * Devuelve el texto visible de la opción.
	 * @return texto de la opción
	 */
	public String getTexto() {
		return texto;
	}

	/**
	 * Devuelve el valor de la opción.
	 * @return valor de la opción
	 */
	public String getValor() {
		return valor;
	}

	@Override
	public String toString() {
		return texto;
	}
}
