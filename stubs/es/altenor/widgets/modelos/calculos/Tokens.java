/* Sustituto de la biblioteca es.altenor.widgets del fabricante: símbolos que reconoce la calculadora (util.Calculadora) en sus expresiones. */
package es.altenor.widgets.modelos.calculos;

/**
 * Reconocimiento de los símbolos de una expresión de la calculadora: dígitos, separador decimal,
 * operaciones (+ - * / ^ %), signos, paréntesis, el igual de asignación y las memorias (A-F y R).
 * Los números ya leídos se apilan como un único token numérico cuyo texto va en otra pila.
 */
public class Tokens {

	/** Token que representa un número leído. */
	private static final String TOKEN_NUMERICO = "#";
	/** Separador decimal con el que se escriben los números. */
	private static final String SEPARADOR_DECIMALES = ",";
	/** Operaciones binarias admitidas. */
	private static final String OPERACIONES = "+-*/^%";
	/** Nombres de las memorias. */
	private static final String VARIABLES = "ABCDEFR";

	private Tokens() {
	}

	/** Token que se apila en lugar de cada número. */
	public static String dameTokenNumerico() {
		return TOKEN_NUMERICO;
	}

	/** Indica si el token es el que representa un número. */
	public static boolean esNumero(String token) {
		return TOKEN_NUMERICO.equals(token);
	}

	/** Indica si el carácter es un dígito decimal. */
	public static boolean esDigito(String caracter) {
		return caracter != null && caracter.length() == 1 && caracter.charAt(0) >= '0' && caracter.charAt(0) <= '9';
	}

	/** Indica si el carácter es un separador decimal (se aceptan coma y punto). */
	public static boolean esSeparadorDecimales(String caracter) {
		return ",".equals(caracter) || ".".equals(caracter);
	}

	/** Separador decimal con el que se escriben los números. */
	public static String dameSeparadorDecimales() {
		return SEPARADOR_DECIMALES;
	}

	/** Indica si el símbolo es una operación binaria (+ - * / ^ %). */
	public static boolean esOperacion(String simbolo) {
		return simbolo != null && simbolo.length() == 1 && OPERACIONES.indexOf(simbolo.charAt(0)) >= 0;
	}

	/** Indica si el símbolo es un signo (+ o -) que puede preceder a un operando. */
	public static boolean esSigno(String simbolo) {
		return "+".equals(simbolo) || "-".equals(simbolo);
	}

	/** Valor del signo: 1 para '+', -1 para '-'. */
	public static int dameSigno(String simbolo) {
		return "-".equals(simbolo) ? -1 : 1;
	}

	/** Texto de un signo: "-" para valores negativos, "+" en otro caso. */
	public static String toStringSigno(int signo) {
		return signo < 0 ? "-" : "+";
	}

	/** Indica si el símbolo es el nombre de una memoria (A-F o R, sin distinguir mayúsculas). */
	public static boolean esVariable(String simbolo) {
		return simbolo != null && simbolo.length() == 1 && VARIABLES.indexOf(Character.toUpperCase(simbolo.charAt(0))) >= 0;
	}

	/** Indica si el símbolo es el igual de una asignación a memoria. */
	public static boolean esSignoIgual(String simbolo) {
		return "=".equals(simbolo);
	}

	/** Indica si el símbolo abre paréntesis. */
	public static boolean esAbrirParentesis(String simbolo) {
		return "(".equals(simbolo);
	}

	/** Indica si el símbolo cierra paréntesis. */
	public static boolean esCerrarParentesis(String simbolo) {
		return ")".equals(simbolo);
	}

	/** Símbolo de cierre de paréntesis. */
	public static String dameCerrarParentesis() {
		return ")";
	}
}
