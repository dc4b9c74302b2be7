/* Sustituto de la biblioteca utils del fabricante: Dencrypt cifra y descifra los mensajes del socket con el servidor de aplicación (AES con clave fija, texto en Base64). */
package utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifrado simétrico de los mensajes del socket. El terminador "&lt;wait/&gt;" viaja siempre en claro
 * para que el otro extremo pueda delimitar el mensaje; el resto va cifrado con AES y codificado en Base64.
 */
public class Dencrypt {

	/** Terminador de mensajes del protocolo, nunca cifrado. */
	private static final String TERMINADOR = "<wait/>";
	/** Frase de la que se deriva la clave compartida con el servidor. */
	private static final String FRASE_CLAVE = "altenor-socket-serie64";

	/**
	 * Cifra un mensaje; si acaba en "&lt;wait/&gt;" se cifra lo anterior y el terminador se deja en claro.
	 * @param mensaje texto a cifrar
	 * @return texto cifrado en Base64 (seguido del terminador si lo tenía)
	 */
	public static String encriptarMensaje(String mensaje) {
		if (mensaje == null) {
			return null;
		}
		String cuerpo = mensaje;
		String fin = "";
		if (mensaje.endsWith(TERMINADOR)) {
			cuerpo = mensaje.substring(0, mensaje.length() - TERMINADOR.length());
			fin = TERMINADOR;
		}
		try {
			Cipher cifrador = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cifrador.init(Cipher.ENCRYPT_MODE, clave());
			return Base64.getEncoder().encodeToString(cifrador.doFinal(cuerpo.getBytes(StandardCharsets.UTF_8))) + fin;
		} catch (Exception e) {
			throw new IllegalStateException("No se ha podido cifrar el mensaje", e);
		}
	}

	/**
	 * Descifra un texto cifrado con {@link #encriptarMensaje(String)} (sin el terminador).
	 * @param texto texto en Base64
	 * @return texto original
	 */
	public static String desencriptarTexto(String texto) {
		if (texto == null) {
			return null;
		}
		try {
			Cipher cifrador = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cifrador.init(Cipher.DECRYPT_MODE, clave());
			return new String(cifrador.doFinal(Base64.getDecoder().decode(texto.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException("No se ha podido descifrar el mensaje", e);
		}
	}

	private static SecretKeySpec clave() throws Exception {
		byte[] resumen = MessageDigest.getInstance("SHA-256").digest(FRASE_CLAVE.getBytes(StandardCharsets.UTF_8));
		byte[] clave = new byte[16];
		System.arraycopy(resumen, 0, clave, 0, 16);
		return new SecretKeySpec(clave, "AES");
	}
}
