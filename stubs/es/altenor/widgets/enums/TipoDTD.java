/* Sustituto de la biblioteca es.altenor.widgets del fabricante: catálogo de tipos de dato (DTD) de los campos de pantalla. */
package es.altenor.widgets.enums;

/**
 * Catálogo de los tipos de dato de los campos que envía el servidor (atributo tipoDato de las pantallas y
 * columnas de rejilla) y de las clases a que pertenece cada uno.
 * <p>Identificadores:
 * <pre>
 *  0 DTD_string          alfanumérico
 *  1 DTD_numerico        numérico entero
 *  2 DTD_importe         numérico con decimales
 *  3 DTD_importe_resal   numérico con decimales, mostrado resaltado (más alto)
 *  4 DTD_porcentaje      porcentaje
 *  5 DTD_fecha8          fecha dd/MM/yy
 *  6 DTD_fecha10         fecha dd/MM/yyyy
 *  7 DTD_hora            hora
 *  8 DTD_directorio      directorio
 *  9 DTD_fichero         fichero
 * 10 DTD_fichero_inp     fichero de entrada
 * 11 DTD_email           correo electrónico (alfanumérico)
 * 12 DTD_web             dirección web (alfanumérico)
 * 13 DTD_menu            opción de menú (combo)
 * 14 DTD_multiline       texto de varias líneas (alfanumérico)
 * </pre>
 */
public class TipoDTD {

	/**
	 * Tipos de dato con su identificador numérico.
	 */
	public enum DTDType {
		DTD_string(0),
		DTD_numerico(1),
		DTD_importe(2),
		DTD_importe_resal(3),
		DTD_porcentaje(4),
		DTD_fecha8(5),
		DTD_fecha10(6),
		DTD_hora(7),
		DTD_directorio(8),
		DTD_fichero(9),
		DTD_fichero_inp(10),
		DTD_email(11),
		DTD_web(12),
		DTD_menu(13),
		DTD_multiline(14);

		private final int id;

		private DTDType(int id) {
			this.id = id;
		}

		/** Devuelve el identificador numérico del tipo, el que llega en el atributo tipoDato. */
		public int getId() {
			return id;
		}
	}

	/** Busca el tipo de un identificador; null si no existe. */
	private static DTDType tipoDe(int id) {
		for (DTDType tipo : DTDType.values()) {
			if (tipo.getId() == id) {
				return tipo;
			}
		}
		return null;
	}

	/** Indica si el tipo de dato es alfanumérico (texto libre, correo, web o varias líneas). */
	public static boolean isDatoAlfaNumerico(int tipoDato) {
		DTDType tipo = tipoDe(tipoDato);
		return tipo == DTDType.DTD_string || tipo == DTDType.DTD_email || tipo == DTDType.DTD_web
				|| tipo == DTDType.DTD_multiline;
	}

	/** Indica si el tipo de dato es numérico (entero o con decimales). */
	public static boolean isDatoNumerico(int tipoDato) {
		DTDType tipo = tipoDe(tipoDato);
		return tipo == DTDType.DTD_numerico || isDatoDecimal(tipoDato);
	}

	/** Indica si el tipo de dato es numérico con decimales (importes). */
	public static boolean isDatoDecimal(int tipoDato) {
		DTDType tipo = tipoDe(tipoDato);
		return tipo == DTDType.DTD_importe || tipo == DTDType.DTD_importe_resal;
	}

	/** Indica si el tipo de dato es un porcentaje. */
	public static boolean isDatoPorcentaje(int tipoDato) {
		return tipoDe(tipoDato) == DTDType.DTD_porcentaje;
	}

	/** Indica si el tipo de dato es una fecha (de 8 o de 10 caracteres). */
	public static boolean isDatoFecha(int tipoDato) {
		DTDType tipo = tipoDe(tipoDato);
		return tipo == DTDType.DTD_fecha8 || tipo == DTDType.DTD_fecha10;
	}

	/** Indica si el tipo de dato es una hora. */
	public static boolean isDatoHora(int tipoDato) {
		return tipoDe(tipoDato) == DTDType.DTD_hora;
	}

	/** Indica si el tipo de dato es un directorio. */
	public static boolean isDatoDirectorio(int tipoDato) {
		return tipoDe(tipoDato) == DTDType.DTD_directorio;
	}

	/** Indica si el tipo de dato es un fichero (de salida o de entrada). */
	public static boolean isDatoFichero(int tipoDato) {
		DTDType tipo = tipoDe(tipoDato);
		return tipo == DTDType.DTD_fichero || tipo == DTDType.DTD_fichero_inp;
	}
}
