package elvaNo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Gestiona los tickets que el cliente envía al servidor de seguridad en la descarga de
 * actualizaciones y comprueba que el ticket devuelto por el servidor corresponde al enviado.
 */
public class GestorTicketsSeguridad {

	private final SecureRandom aleatorio = new SecureRandom();
	private String ultimoTicket = null;

	/**
	 * Genera un ticket nuevo (32 caracteres hexadecimales) y lo recuerda para validar la respuesta.
	 * @return el ticket
	 */
	public synchronized String obtenerTicket() {
		byte[] bytes = new byte[16];
		aleatorio.nextBytes(bytes);
		ultimoTicket = aHex(bytes);
		return ultimoTicket;
	}

	/**
	 * Indica si el ticket devuelto por el servidor corresponde al último emitido:
	 * el propio ticket o su firma MD5.
	 * @param ticketServidor ticket recibido
	 * @return true si es válido
	 */
	public synchronized boolean esTicketValido(String ticketServidor) {
		if (ticketServidor == null || ultimoTicket == null) {
			return false;
		}
		if (ticketServidor.equalsIgnoreCase(ultimoTicket)) {
			return true;
		}
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(ultimoTicket.getBytes("UTF-8"));
			return ticketServidor.equalsIgnoreCase(aHex(md5));
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			return false;
		}
	}

	private static String aHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
