/* Sustituto de la biblioteca utils del fabricante: MD5Utils firma con MD5 el texto del parámetro md5check del servidor de seguridad. */
package utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Firma MD5 de textos (resumen en hexadecimal en minúsculas).
 */
public class MD5Utils {

	/**
	 * Calcula el MD5 del texto (UTF-8) y lo devuelve en hexadecimal, 32 caracteres en minúsculas.
	 * @param texto texto a firmar
	 * @return resumen MD5 en hexadecimal
	 * @throws NoSuchAlgorithmException si la JVM no dispone de MD5
	 */
	public static String firmaMD5(String texto) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] resumen = md.digest(texto.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder(32);
		for (byte b : resumen) {
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
}
