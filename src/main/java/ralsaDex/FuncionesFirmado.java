package ralsaDex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** 
 * Funciones de firmado
 */
public class FuncionesFirmado {

  /**
   * Genera una firma MD5.
   * @param dato Cadena a firmar.
   * @return Firma generada.
   * @throws NoSuchAlgorithmException Excepción lanzada en caso de no conocer el algoritmo.
   */
	public static byte[] firmaMD5(String dato) throws NoSuchAlgorithmException{
		MessageDigest digest = MessageDigest.getInstance("MD5");
		byte [] buffer = dato.getBytes();
		byte [] md5sum=digest.digest(buffer);
		return md5sum;
	}//firmaMD5

  /**
   * Genera una firma MD5, en base 64.
   * @param dato Cadena a firmar.
   * @return Firma generada en base 64.
   * @throws NoSuchAlgorithmException Excepción lanzada en caso de no conocer el algoritmo.
   */
	public static String firmaMD5_base64(String dato) throws NoSuchAlgorithmException{
		byte [] md5sum = firmaMD5(dato);
		String MD5_base64 = FuncionesBase64.codificarABase64(md5sum);
		return MD5_base64;
	}//firmaMD5_base64

} // Fin FuncionesFirmado.
