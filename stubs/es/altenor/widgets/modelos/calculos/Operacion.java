/* Sustituto de la biblioteca es.altenor.widgets del fabricante: operación binaria de la calculadora (util.Calculadora). */
package es.altenor.widgets.modelos.calculos;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Operación binaria: suma, resta, producto, división, potencia (solo la parte entera del exponente)
 * y resto de la división (%). Sabe su precedencia y si asocia por la derecha (la potencia).
 */
public class Operacion {

	/** Precisión de las divisiones y potencias negativas. */
	private static final MathContext PRECISION = MathContext.DECIMAL128;

	private String simbolo;

	/**
	 * Crea la operación de ese símbolo (+ - * / ^ %).
	 */
	public Operacion(String simbolo) {
		this.simbolo = simbolo;
	}

	/** Símbolo de la operación. */
	public String getSimbolo() {
		return simbolo;
	}

	/**
	 * Precedencia: 3 la potencia, 2 producto, división y resto, 1 suma y resta.
	 */
	public int getPrecedencia() {
		if ("^".equals(simbolo)) {
			return 3;
		} else if ("*".equals(simbolo) || "/".equals(simbolo) || "%".equals(simbolo)) {
			return 2;
		}
		return 1;
	}

	/** Indica si la operación asocia por la derecha (solo la potencia). */
	public boolean asociaPorLaDerecha() {
		return "^".equals(simbolo);
	}

	/**
	 * Aplica la operación a los dos operandos.
	 * @throws ArithmeticException si se divide por cero (división, resto o potencia negativa de cero)
	 */
	public BigDecimal aplicar(BigDecimal a, BigDecimal b) {
		if ("+".equals(simbolo)) {
			return a.add(b);
		} else if ("-".equals(simbolo)) {
			return a.subtract(b);
		} else if ("*".equals(simbolo)) {
			return a.multiply(b);
		} else if ("/".equals(simbolo)) {
			if (b.signum() == 0) {
				throw new ArithmeticException("Divisi\u00f3n por cero");
			}
			return a.divide(b, PRECISION);
		} else if ("%".equals(simbolo)) {
			if (b.signum() == 0) {
				throw new ArithmeticException("Divisi\u00f3n por cero");
			}
			return a.remainder(b);
		} else if ("^".equals(simbolo)) {
			int exponente = b.intValue();
			if (exponente < 0 && a.signum() == 0) {
				throw new ArithmeticException("Divisi\u00f3n por cero");
			}
			return (exponente >= 0 && exponente <= 1000) ? a.pow(exponente) : a.pow(exponente, PRECISION);
		}
		throw new IllegalArgumentException("Operaci\u00f3n desconocida: " + simbolo);
	}

	@Override
	public String toString() {
		return simbolo;
	}
}
