package valnoVik;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Singleton that generates random validation codes from a fixed 36-character alphabet of uppercase
 * letters and digits, using SecureRandom.
 */
public class GestorCodigosValidacion {

	private static GestorCodigosValidacion instancia = null;
	private String strLetras = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
	private Random rand_indiceLetra;

	private GestorCodigosValidacion() {
		rand_indiceLetra = new SecureRandom();
	}

	public static GestorCodigosValidacion getInstance() {
		if (instancia == null) {
			instancia = new GestorCodigosValidacion();
		}
		return instancia;
	}

	/**
	 * Genera un codigo aleatorio alfanumérico de longitud iLongitudCadena, en el que las letras pueden ser mayuscula o minusculas de forma
	 * aleatoria
	 * 
	 * @param iLongitudCadena
	 *            entero que indica la longitud de caracteres alfanumericos que tendra el codigo generado
	 * @return String conteniendo el codigo generado.
	 */
	public String getCodigoValidacionMayusYMinus(int iLongitudCadena) {
		String strFirma = new String();

		// Each character is chosen uniformly and its case is chosen by a separate coin flip.
		// Digits are unaffected by case, so each digit has probability 1/36 and each cased letter
		// 1/72. A length of zero or less gives an empty string.
		for (int i = 0; i < iLongitudCadena; i++) {

			int iIndexLetra = getIndiceLetra();
			String strLetra = strLetras.substring(iIndexLetra, iIndexLetra + 1);

			if (getLetraEnMayusculas()) {
				strFirma += strLetra.toUpperCase();
			} else {
				strFirma += strLetra.toLowerCase();
			}
		}

		return strFirma;
	}

	/**
	 * Genera un codigo aleatorio alfanumerico de longitud iLongitudCadena, en el que las letras seran siempre mayuscula.
	 * 
	 * @param iLongitudCadena
	 *            entero que indica la longitud de caracteres alfanumericos que tendra el codigo generado
	 * @return String conteniendo el codigo generado.
	 */
	public String getCodigoValidacion(int iLongitudCadena) {
		String strFirma = new String();

		// A length of 6 gives 36^6, about 2.18 billion possible codes. A length of zero or less
		// gives an empty string.
		for (int i = 0; i < iLongitudCadena; i++) {

			int iIndexLetra = getIndiceLetra();
			String strLetra = strLetras.substring(iIndexLetra, iIndexLetra + 1);

			strFirma += strLetra.toUpperCase();
		}

		return strFirma;
	}

	/**
	 * Devuelve un numero aleatorio para un caracter
	 * 
	 * @return int con el valor aleatorio
	 */
	private int getIndiceLetra() {
		// nextInt(36) returns 0 to 35, always a valid index for the one-character substring.
		return rand_indiceLetra.nextInt(strLetras.length());
	}

	/**
	 * Devuelve un booleano aleatorio para determinar si la letra es mayuscula o minuscula
	 * 
	 * @return boolean con el resultado final de la mayúscula o minuscula
	 */
	private boolean getLetraEnMayusculas() {
		return rand_indiceLetra.nextBoolean();
	}
}
