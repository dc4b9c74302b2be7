/* Sustituto de la biblioteca es.altenor.widgets del fabricante: resultado del análisis y cálculo de una expresión de util.Calculadora. */
package es.altenor.widgets.modelos.calculos;

import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Estado de una expresión que analiza util.Calculadora. La calculadora le va introduciendo los operandos
 * (números, memorias o subexpresiones entre paréntesis, cada uno con su signo) y las operaciones en el orden
 * en que aparecen, y marca en los campos públicos los errores de sintaxis que encuentra. calculaResultado()
 * evalúa lo introducido respetando la precedencia (^ antes que * / %, y estos antes que + -); una operación
 * final sin segundo operando se ignora. Si hay una división por cero el resultado queda erróneo y sin número.
 */
public class ResultadoSintactico {

	/** Parte de la expresión que es correcta, símbolo a símbolo. */
	public Pila contenidoCorrecto = new Pila();
	/** Se produjo una división por cero al calcular. */
	public boolean divisionPorCero = false;
	/** La expresión tiene algún error. */
	public boolean erronea = false;
	/** La expresión tiene error pero su parte correcta tiene un valor. */
	public boolean erroneaConContenido = false;
	/** La expresión es una asignación a memoria ("A=..."). */
	public boolean esAsignacion = false;
	/** Valor calculado; null si no hay nada que calcular o hubo división por cero. */
	public Numero numResultado = null;
	/** El análisis terminó al encontrar un paréntesis de cierre. */
	public boolean salioConParentesisCerrado = false;
	/** Memoria a la que se asigna el resultado. */
	public String variableAsignacion = "";

	/** Operandos y operaciones en el orden de la expresión (Operando u Operacion). */
	private ArrayList<Object> elementos = new ArrayList<Object>();

	/**
	 * Operando de la expresión: un número o una subexpresión, con su signo.
	 */
	private static class Operando {
		private Numero numero;
		private ResultadoSintactico subexpresion;
		private int signo;

		private Operando(Numero numero, ResultadoSintactico subexpresion, int signo) {
			this.numero = numero;
			this.subexpresion = subexpresion;
			this.signo = signo < 0 ? -1 : 1;
		}

		private BigDecimal valor() {
			BigDecimal valor;
			if (subexpresion != null) {
				valor = subexpresion.evaluar();
				if (valor == null) {
					valor = BigDecimal.ZERO;
				}
			} else {
				valor = numero == null ? BigDecimal.ZERO : numero.getValor();
			}
			return signo < 0 ? valor.negate() : valor;
		}
	}

	/**
	 * Introduce un número (o el valor de una memoria) con su signo (1 o -1).
	 */
	public void introduceNumero(Numero numero, int signo) {
		elementos.add(new Operando(numero, null, signo));
	}

	/**
	 * Introduce como operando una subexpresión entre paréntesis, con su signo (1 o -1).
	 */
	public void introduceCadenaDeNumeros(ResultadoSintactico subexpresion, int signo) {
		elementos.add(new Operando(null, subexpresion, signo));
	}

	/**
	 * Introduce una operación entre el operando anterior y el siguiente.
	 */
	public void introduceOperacion(Operacion operacion) {
		elementos.add(operacion);
	}

	/**
	 * Quita el último operando introducido (la memoria que resulta ser destino de una asignación).
	 */
	public void sacaUltimoNumero() {
		for (int i = elementos.size() - 1; i >= 0; i--) {
			if (elementos.get(i) instanceof Operando) {
				elementos.remove(i);
				return;
			}
		}
	}

	/**
	 * Calcula el valor de lo introducido y lo deja en numResultado. Si hay una división por cero marca
	 * divisionPorCero y la expresión como errónea sin contenido.
	 */
	public void calculaResultado() {
		try {
			BigDecimal valor = evaluar();
			numResultado = valor == null ? null : new Numero(valor);
		} catch (ArithmeticException e) {
			numResultado = null;
			divisionPorCero = true;
			erronea = true;
			erroneaConContenido = false;
		}
	}

	/**
	 * Evalúa los elementos con precedencia de operadores; null si no hay ningún operando.
	 */
	private BigDecimal evaluar() {
		ArrayDeque<BigDecimal> operandos = new ArrayDeque<BigDecimal>();
		ArrayDeque<Operacion> operaciones = new ArrayDeque<Operacion>();
		boolean esperaOperando = true;

		for (Object elemento : elementos) {
			if (elemento instanceof Operando) {
				if (!esperaOperando) {
					// Dos operandos seguidos: el segundo sustituye al anterior
					operandos.pop();
				}
				operandos.push(((Operando) elemento).valor());
				esperaOperando = false;
			} else if (elemento instanceof Operacion && !esperaOperando) {
				Operacion operacion = (Operacion) elemento;
				while (!operaciones.isEmpty()) {
					Operacion cima = operaciones.peek();
					boolean reducir = cima.getPrecedencia() > operacion.getPrecedencia()
							|| (cima.getPrecedencia() == operacion.getPrecedencia() && !operacion.asociaPorLaDerecha());
					if (!reducir) {
						break;
					}
					reducir(operandos, operaciones);
				}
				operaciones.push(operacion);
				esperaOperando = true;
			}
		}

		// Una operación final sin segundo operando no se tiene en cuenta
		if (esperaOperando && !operaciones.isEmpty()) {
			operaciones.pop();
		}
		while (!operaciones.isEmpty()) {
			reducir(operandos, operaciones);
		}
		return operandos.isEmpty() ? null : operandos.pop();
	}

	private static void reducir(ArrayDeque<BigDecimal> operandos, ArrayDeque<Operacion> operaciones) {
		Operacion operacion = operaciones.pop();
		BigDecimal b = operandos.pop();
		BigDecimal a = operandos.pop();
		operandos.push(operacion.aplicar(a, b));
	}
}
