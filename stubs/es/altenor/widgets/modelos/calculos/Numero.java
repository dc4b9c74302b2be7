/* Sustituto de la biblioteca es.altenor.widgets del fabricante: número decimal exacto de la calculadora (util.Calculadora). */
package es.altenor.widgets.modelos.calculos;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Número decimal exacto (BigDecimal) que conserva los decimales con que se escribió.
 * Se lee con coma o punto como separador; toString() lo da con punto y toStringConComas() con coma,
 * siempre sin separador de miles.
 */
public class Numero {

	private BigDecimal valor;

	/**
	 * Crea un número a partir de su texto ("12", "3,5", "-0.25", ",5", "7,"). Un texto vacío o no numérico vale 0.
	 */
	public Numero(String texto) {
		this.valor = leer(texto);
	}

	/**
	 * Crea un número a partir de un valor ya calculado.
	 */
	Numero(BigDecimal valor) {
		this.valor = valor == null ? BigDecimal.ZERO : valor;
	}

	private static BigDecimal leer(String texto) {
		if (texto == null) {
			return BigDecimal.ZERO;
		}
		String limpio = texto.trim().replace(',', '.');
		if (limpio.length() == 0 || limpio.equals(".") || limpio.equals("-") || limpio.equals("-.")) {
			return BigDecimal.ZERO;
		}
		try {
			return new BigDecimal(limpio);
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/**
	 * Redondea (mitad hacia arriba) o completa con ceros el número hasta tener esos decimales.
	 */
	public void cambiaNumeroDecimales(int decimales) {
		if (decimales >= 0) {
			valor = valor.setScale(decimales, RoundingMode.HALF_UP);
		}
	}

	/**
	 * Valor exacto del número.
	 */
	public BigDecimal getValor() {
		return valor;
	}

	/**
	 * Texto del número con coma decimal y sin separador de miles.
	 */
	public String toStringConComas() {
		return valor.toPlainString().replace('.', ',');
	}

	/**
	 * Texto del número con punto decimal y sin separador de miles.
	 */
	@Override
	public String toString() {
		return valor.toPlainString();
	}
}
