package ralsaDex;

import garleLia.InformacionSistema;

import java.io.IOException;
import java.util.Base64;

public class FuncionesBase64 {

	/**
	 * Codifica una array de bytes a base64 y la devuelve en forma de String
	 * @param datos
	 * @return
	 */
	public static String codificarABase64(byte[] datos) {
		return Base64.getEncoder().encodeToString(datos);
	}	
	
	/**
	 * Decodifica un String en base 64 y lo devuelve como array de bytes
	 * @param datosBase64
	 * @return
	 * @throws IOException
	 */
	public static byte[] decodificarDeBase64(String datosBase64) throws IOException{
	    return Base64.getDecoder().decode(datosBase64);
	}

	/**
	 * Decodifica un String en base 64 y lo devuelve en forma de String 
	 * @param datosBase64
	 * @return
	 * @throws IOException
	 */
	public static String decodificarStringBase64(String datosBase64) throws IOException{
		// Uses the platform default charset, as codificarStringBase64 does with getBytes. A round
		// trip matches only when both ends share that charset.
		return new String(Base64.getDecoder().decode(datosBase64));
	}	
	
	/**
	 * Codifica un String en base 64 y lo devuelve en forma de String
	 * @param datos
	 * @return
	 * @throws IOException
	 */
	public static String codificarStringBase64(String datos) throws IOException{
		String resultado = new String(Base64.getEncoder().encodeToString(datos.getBytes()));
		return procesarSaltosLineaEnBase64(resultado);
    }	
	
	/**
	 * Quita los saltos de linea de un String en formato base64
	 * @param datosBase64
	 * @return
	 */
	public static String procesarSaltosLineaEnBase64(String datosBase64) {
		// The java.util.Base64 basic encoder never emits line breaks, so this only affects input
		// from elsewhere. On Mac every "\n" is removed. Elsewhere only "\r\n" pairs are removed,
		// and a lone "\n" stays.
		if (InformacionSistema.esSOMac()) {
			return datosBase64.replaceAll("\n", "");
		} else {
			return datosBase64.replaceAll("\r\n", "");
		}
	}		
}
