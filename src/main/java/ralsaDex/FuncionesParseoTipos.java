/*
 * Converts text to an int, boolean or Float, giving a fallback of 0, false or null when the text
 * can't be parsed.
 */
package ralsaDex;

public class FuncionesParseoTipos {

	public static int parsearEntero(String strNumero) {
		int numero = 0;

		try {
			numero = Integer.parseInt(strNumero);

		} catch (NumberFormatException nfe) {
			// Null, non-numeric or out-of-range text such as "3000000000" ends here as 0, the same
			// as a real zero.
			numero = 0;
		}

		return numero;

	}

	public static boolean parsearBooleano(String strBooleano) {
		boolean booleano = false;

		try {
			// Gives true only for "true" in any letter case, so "yes" or "1" give false.
			booleano = Boolean.parseBoolean(strBooleano);

		} catch (NumberFormatException nfe) {
			booleano = false;
		}

		return booleano;

	}
	
	public static Float parsearFloat(String strFloat) {
		Float elFloat = null;

		try {
			elFloat = Float.parseFloat(strFloat);

		} catch (NumberFormatException nfe) {
			elFloat = null;
		}

		return elFloat;

	}
	
}
