/*
 * Names the XML elements and attributes of a ticket template as string constants: a Configuracion
 * element with a version, a Ticket with width, character mode and margins, numbered Secuencia
 * entries, header, footer and line heights, and Campo entries with position, size, type, font,
 * colour and masks. Code that parses or builds the template uses these names, so each spelling is
 * kept in one place.
 */
package constantes.ficherosXML;

public class ConstantesPlantillaTickets {

	public static final String STR_TAG_CONFIGURACION = "Configuracion";
	public static final String STR_ATRIBUTO_VERSION = "version";

	public static final String STR_TAG_TICKET = "Ticket";
	public static final String STR_ATRIBUTO_ANCHO = "ancho";
	public static final String STR_ATRIBUTO_MODO_CARACTER = "modo_caracter";
	public static final String STR_ATRIBUTO_MARGEN_DERECHO = "margen_derecho";
	public static final String STR_ATRIBUTO_MARGEN_IZQUIERDO = "margen_izquierdo";

	public static final String STR_TAG_SECUENCIAS = "Secuencias";
	public static final String STR_TAG_SECUENCIA = "Secuencia";
	/**
	 * Each Secuencia carries its number and its value as two attributes.
	 */
	public static final String STR_ATRIBUTO_NUM_SECUENCIA = "num";
	public static final String STR_ATRIBUTO_VALOR_SECUENCIA = "valor";

	public static final String STR_TAG_CABECERA = "Cabecera";
	public static final String STR_ATRIBUTO_ALTO_CABECERA = "alto_cabecera";

	public static final String STR_TAG_PIE = "Pie";
	public static final String STR_ATRIBUTO_ALTO_PIE = "alto_pie";

	/**
	 * Unlike the header and footer heights, this attribute has no tag constant of its own beside
	 * it.
	 */
	public static final String STR_ATRIBUTO_ALTO_LINEA = "alto_linea";

	public static final String STR_TAG_LINEAS = "Lineas";
	public static final String STR_TAG_CAMPO = "Campo";

	public static final String STR_ATRIBUTO_ID_CAMPO = "idCampo";
	/**
	 * Same string as the sequence value attribute, and the width below equals the ticket width
	 * attribute; the pairs differ only by the element they are looked up on.
	 */
	public static final String STR_ATRIBUTO_VALOR_CAMPO = "valor";
	public static final String STR_ATRIBUTO_ANCHO_CAMPO = "ancho";
	public static final String STR_ATRIBUTO_ALTO_CAMPO = "alto";
	public static final String STR_ATRIBUTO_POSICION_X_CAMPO = "posicionX";
	public static final String STR_ATRIBUTO_POSICION_Y_CAMPO = "posicionY";
	public static final String STR_ATRIBUTO_TIPO_CAMPO = "tipoCampo";
	public static final String STR_ATRIBUTO_OPCION_TIPO = "opcionTipo";
	public static final String STR_ATRIBUTO_FUENTE_CAMPO = "fuente";
	public static final String STR_ATRIBUTO_TAMANIO_FUENTE_CAMPO = "tamanioFuente";
	/**
	 * Colour is held as three separate components, green, blue and red, each in its own attribute.
	 */
	public static final String STR_ATRIBUTO_COLOR_VERDE_CAMPO = "verde";
	public static final String STR_ATRIBUTO_COLOR_AZUL_CAMPO = "azul";
	public static final String STR_ATRIBUTO_COLOR_ROJO_CAMPO = "rojo";
	public static final String STR_ATRIBUTO_ESTILO_FUENTE_CAMPO = "estilo";
	public static final String STR_ATRIBUTO_MASCARA_BARCODE = "mascara";
	public static final String STR_ATRIBUTO_MASCARA_FECHA = "mascara_fecha";
	public static final String STR_ATRIBUTO_FORMATO_IMPRESION_LINEA = "formato_impresion_lineas";
	public static final String STR_ATRIBUTO_NO_REPETIR = "noRepetir";

	//Mascara numero
	public static final String STR_ATRIBUTO_MASCARA_NUMERO = "mascara_numero";
}
