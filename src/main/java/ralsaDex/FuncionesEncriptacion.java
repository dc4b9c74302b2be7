package ralsaDex;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifrado simétrico AES de textos (contraseñas guardadas en la configuración) con la
 * clave que pasa quien llama. La clave AES de 128 bits se deriva de la clave con SHA-256;
 * el resultado es Base64 del vector de inicio seguido del texto cifrado (AES/CBC/PKCS5).
 */
public class FuncionesEncriptacion {

	private static final String ALGORITMO = "AES/CBC/PKCS5Padding";
	private static final int LONGITUD_IV = 16;

	/**
	 * Deriva la clave AES de la clave de texto.
	 */
	private static SecretKeySpec derivarClave(String clave) throws Exception {
		byte[] resumen = MessageDigest.getInstance("SHA-256").digest(clave.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(Arrays.copyOf(resumen, 16), "AES");
	}

	/**
	 * Cifra un texto con AES.
	 * @param texto texto en claro
	 * @param clave clave de cifrado
	 * @return texto cifrado en Base64
	 * @throws Exception si no se puede cifrar
	 */
	public static String encriptarAES(String texto, String clave) throws Exception {
		byte[] iv = new byte[LONGITUD_IV];
		new SecureRandom().nextBytes(iv);
		Cipher cifrador = Cipher.getInstance(ALGORITMO);
		cifrador.init(Cipher.ENCRYPT_MODE, derivarClave(clave), new IvParameterSpec(iv));
		byte[] cifrado = cifrador.doFinal(texto.getBytes(StandardCharsets.UTF_8));
		byte[] resultado = new byte[iv.length + cifrado.length];
		System.arraycopy(iv, 0, resultado, 0, iv.length);
		System.arraycopy(cifrado, 0, resultado, iv.length, cifrado.length);
		return Base64.getEncoder().encodeToString(resultado);
	}

	/**
	 * Descifra un texto cifrado con {@link #encriptarAES(String, String)}.
	 * @param textoCifrado texto cifrado en Base64
	 * @param clave clave de cifrado
	 * @return texto en claro
	 * @throws Exception si el texto no es válido o la clave no corresponde
	 */
	public static String desencriptarAES(String textoCifrado, String clave) throws Exception {
		byte[] datos = Base64.getDecoder().decode(textoCifrado);
		if (datos.length <= LONGITUD_IV) {
			throw new IllegalArgumentException("Texto cifrado demasiado corto");
		}
		Cipher cifrador = Cipher.getInstance(ALGORITMO);
		cifrador.init(Cipher.DECRYPT_MODE, derivarClave(clave), new IvParameterSpec(datos, 0, LONGITUD_IV));
		byte[] claro = cifrador.doFinal(datos, LONGITUD_IV, datos.length - LONGITUD_IV);
		return new String(claro, StandardCharsets.UTF_8);
	}
}
