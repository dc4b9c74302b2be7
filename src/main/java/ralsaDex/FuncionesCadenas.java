package ralsaDex;


import org.eclipse.swt.widgets.Widget;

import es.altenor.widgets.enums.TipoDTD;
import principal.CustomStyledText;
import utils.LogDatisa;
import variables.ParametrosOpciones;

/**
 * Funciones de ayuda para el tratamiento de cadenas: recortes de espacios,
 * codificación especial de nombres no ASCII, conversión a mayúsculas de los
 * campos clave y tratamiento de caracteres hexadecimales.
 */
public class FuncionesCadenas {

	/** Prefijo de cada carácter con codificación especial (\\uXXXX). */
	private static final String PREFIJO_CODIFICACION = "\\u";

	/**
	 * Quita los espacios del principio de la cadena.
	 * @param cadena la cadena (puede ser null)
	 */
	public static String lTrim(String cadena) {
		if (cadena == null) {
			return null;
		}
		int i = 0;
		while (i < cadena.length() && Character.isWhitespace(cadena.charAt(i))) {
			i++;
		}
		return cadena.substring(i);
	}

	/**
	 * Quita los espacios del final de la cadena.
	 * @param cadena la cadena (puede ser null)
	 */
	public static String rTrim(String cadena) {
		if (cadena == null) {
			return null;
		}
		int i = cadena.length();
		while (i > 0 && Character.isWhitespace(cadena.charAt(i - 1))) {
			i--;
		}
		return cadena.substring(0, i);
	}

	/**
	 * Recorta el valor recibido del servidor según el tipo de dato del campo: los
	 * numéricos y porcentajes llegan rellenos de espacios y se recortan del todo; el
	 * resto sólo pierde los espacios de relleno del final.
	 * @param datatype tipo de dato del campo (número DTD; puede ser null)
	 * @param valor el valor recibido
	 * @return el valor recortado ("" si es null)
	 */
	public static String trimAltenor(String datatype, String valor) {
		if (valor == null) {
			return "";
		}
		int tipoDato = -1;
		try {
			if (datatype != null) {
				tipoDato = Integer.parseInt(datatype.trim());
			}
		} catch (NumberFormatException e) {
			LogDatisa.getLoggerAplicacion().debug("Tipo de dato no numérico: " + datatype);
		}
		if (tipoDato != -1 && (TipoDTD.isDatoNumerico(tipoDato) || TipoDTD.isDatoPorcentaje(tipoDato))) {
			return valor.trim();
		}
		return rTrim(valor);
	}

	/**
	 * Quita el sufijo (extensión tipo ".xml") de un nombre; si no lo tiene lo devuelve igual.
	 * @param nombre el nombre (puede ser null)
	 */
	public static String quitarSufijo(String nombre) {
		if (nombre == null) {
			return null;
		}
		int punto = nombre.lastIndexOf('.');
		if (punto > 0) {
			return nombre.substring(0, punto);
		}
		return nombre;
	}

	/**
	 * Devuelve sólo los dígitos de la cadena, con el signo menos si aparece antes del
	 * primer dígito (p. ej. "-5d" da "-5").
	 * @param cadena la cadena
	 */
	public static String dameLosNumerosDe(String cadena) {
		if (cadena == null) {
			return "";
		}
		StringBuilder numeros = new StringBuilder();
		boolean negativo = false;
		for (char c : cadena.toCharArray()) {
			if (c >= '0' && c <= '9') {
				numeros.append(c);
			} else if (c == '-' && numeros.length() == 0) {
				negativo = true;
			}
		}
		if (negativo && numeros.length() > 0) {
			numeros.insert(0, '-');
		}
		return numeros.toString();
	}

	/**
	 * Convierte el texto a mayúsculas cuando el control al que pertenece es un campo clave
	 * y está activa la opción "Forzar conversion a mayúsculas" en claves; en otro caso lo
	 * devuelve igual.
	 * @param texto el texto del campo
	 * @param widget el widget del campo (su dato es el control de la aplicación)
	 */
	public static String convertirAMayusculas(String texto, Widget widget) {
		if (texto == null || widget == null || widget.isDisposed()) {
			return texto;
		}
		Object control = widget.getData();
		if (control == null) {
			return texto;
		}
		// Sólo los campos de texto (CustomStyledText) distinguen campos clave
		if (control instanceof CustomStyledText && ((CustomStyledText) control).isEsClave()
				&& ParametrosOpciones.B_FORZAR_MAYUSCULAS_EN_CLAVES) {
			return texto.toUpperCase();
		}
		return texto;
	}

	/**
	 * Indica si la cadena contiene caracteres fuera del ASCII imprimible, que se guardan
	 * con codificación especial.
	 * @param cadena la cadena
	 */
	public static boolean tieneCodificacionEspecial(String cadena) {
		if (cadena == null) {
			return false;
		}
		for (char c : cadena.toCharArray()) {
			if (c < 32 || c > 126) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Pasa la cadena a su forma imprimible: cada carácter no ASCII (y la barra invertida)
	 * se escribe como \\uXXXX.
	 * @param cadena la cadena con caracteres especiales
	 * @return la cadena codificada
	 */
	public static String quitaCodificacionEspecial(String cadena) {
		if (cadena == null) {
			return null;
		}
		StringBuilder resultado = new StringBuilder();
		for (char c : cadena.toCharArray()) {
			if (c < 32 || c > 126 || c == '\\') {
				resultado.append(PREFIJO_CODIFICACION).append(String.format("%04X", (int) c));
			} else {
				resultado.append(c);
			}
		}
		return resultado.toString();
	}

	/**
	 * Decodifica una cadena en forma imprimible (\\uXXXX) a sus caracteres reales.
	 * @param cadena la cadena codificada
	 * @return la cadena decodificada
	 */
	public static String codificacionEspecial(String cadena) {
		if (cadena == null) {
			return null;
		}
		StringBuilder resultado = new StringBuilder();
		int i = 0;
		while (i < cadena.length()) {
			if (cadena.startsWith(PREFIJO_CODIFICACION, i) && i + 6 <= cadena.length()
					&& esHexadecimal(cadena.substring(i + 2, i + 6))) {
				resultado.append((char) Integer.parseInt(cadena.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				resultado.append(cadena.charAt(i));
				i++;
			}
		}
		return resultado.toString();
	}

	/**
	 * Indica si todos los caracteres de la cadena son hexadecimales.
	 */
	private static boolean esHexadecimal(String cadena) {
		for (char c : cadena.toCharArray()) {
			if (!esCaracterHexadecimal(c)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Indica si el carácter es un dígito hexadecimal (0-9, a-f, A-F).
	 * @param c el carácter
	 */
	public static boolean esCaracterHexadecimal(char c) {
		return Character.digit(c, 16) != -1 && c < 128;
	}

	/**
	 * Devuelve el valor (0-15) de un dígito hexadecimal.
	 * @param c el carácter
	 * @throws NumberFormatException si no es un dígito hexadecimal
	 */
	public static int getIntFromCharHex(char c) {
		if (!esCaracterHexadecimal(c)) {
			throw new NumberFormatException("Carácter hexadecimal no válido: " + c);
		}
		return Character.digit(c, 16);
	}
}
