/*
 * Lists the names for a page template used for labels and parameterized documents. They cover page
 * size, orientation and margins, the label grid of rows and columns, and each Campo with its
 * position, size, type, font, colour channels and masks. They also cover the page body rectangle,
 * line borders, and three page-number, total and print-date identifiers. There is no state:
 * callers read the constants directly and, because they are compile-time constants, get them
 * inlined.
 */
package constantes.ficherosXML;

public class ConstantesPlantillaEtiquetasYDocParametrizables {
	//la palabras que terminan en reverso son para la configuración del reverso de la etiqueta
	public static final String STR_TAG_CONFIGURACION = "Configuracion";
	
	public static final String STR_TAG_PAGINA = "pagina";
	
	public static final String STR_ATRIBUTO_FORMATO = "formato";
	
	/**
	 * Same text as STR_ATRIBUTO_ORIENTACION in the chart constants, but the fields are separate
	 * and must be changed separately.
	 */
	public static final String STR_ATRIBUTO_ORIENTACION = "orientacion";
	
	/**
	 * ancho and alto are reused below with the same text as STR_ATRIBUTO_ANCHO_CAMPO and
	 * STR_ATRIBUTO_ALTO_CAMPO, so the attribute name alone does not tell page size from field
	 * size.
	 */
	public static final String STR_ATRIBUTO_ANCHO = "ancho";
	
	public static final String STR_ATRIBUTO_ALTO = "alto";
	
	public static final String STR_ATRIBUTO_MARTEN_SUPERIOR = "margen_superior_pagina";

	public static final String STR_ATRIBUTO_MARTEN_INFERIOR = "margen_inferior_pagina";
	
	public static final String STR_ATRIBUTO_MARGEN_DERECHO_PAG ="margen_derecho_pagina";
	
	public static final String STR_ATRIBUTO_MARGEN_IZQUIERDO_PAG ="margen_izquierdo_pagina";
	
	public static final String STR_ATRIBUTO_REVERSO ="configurar_reverso";
	
	public static final String STR_TAG_ETIQUETA ="etiqueta";
	
	public static final String STR_ATRIBUTO_FILAS ="filas";
	
	public static final String STR_ATRIBUTO_COLUMNAS ="columnas";
	
	public static final String STR_ATRIBUTO_MARGEN_HORIZONTAL ="margen_horizontal";
	
	public static final String STR_ATRIBUTO_MARGEN_VERTICAL ="margen_vertical";
	
	/**
	 * Because XML names are case-sensitive, the capitalised Campo, Configuracion and Linea must be
	 * kept as written and do not match lowercase spellings.
	 */
	public static final String STR_TAG_CAMPO ="Campo";
	
	public static final String STR_ATRIBUTO_ID_CAMPO ="idCampo";
	
	public static final String STR_ATRIBUTO_VALOR_CAMPO ="valor";
	
	public static final String STR_ATRIBUTO_ANCHO_CAMPO ="ancho";
	
	public static final String STR_ATRIBUTO_ALTO_CAMPO ="alto";
	
	public static final String STR_ATRIBUTO_POSICION_X_CAMPO ="posicionX";
	
	public static final String STR_ATRIBUTO_POSICION_Y_CAMPO ="posicionY";
	
	public static final String STR_ATRIBUTO_TIPO_CAMPO ="tipoCampo";
	
	public static final String STR_ATRIBUTO_OPCION_TIPO ="opcionTipo";
	
	public static final String STR_TAG_CAMPO_REVERSO ="campo_reverso";
	
	public static final String STR_ATRIBUTO_FUENTE_CAMPO ="fuente";
	
	public static final String STR_ATRIBUTO_TAMANIO_FUENTE_CAMPO ="tamanioFuente";
	
	/**
	 * A field colour is split into three attributes, one per channel, declared in the order green,
	 * blue, red rather than RGB order.
	 */
	public static final String STR_ATRIBUTO_COLOR_VERDE_CAMPO ="verde";
	
	public static final String STR_ATRIBUTO_COLOR_AZUL_CAMPO ="azul";
	
	public static final String STR_ATRIBUTO_COLOR_ROJO_CAMPO ="rojo";
	
	public static final String STR_ATRIBUTO_ESTILO_FUENTE_CAMPO ="estilo";
	
	public static final String STR_ATRIBUTO_MASCARA_BARCODE ="mascara";
	
	public static final String STR_ATRIBUTO_ANCHO_CUERPO_PAG ="ancho_cuerpo_pagina";
	
	public static final String STR_ATRIBUTO_ALTO_CUERPO_PAG ="alto_cuerpo_pagina";
	
	/**
	 * PosX_cuerpo and PosY_cuerpo use a capitalised prefix, unlike the field names posicionX and
	 * posicionY, so a body position is never read through a field constant.
	 */
	public static final String STR_ATRIBUTO_POS_X_CUERPO_PAG ="PosX_cuerpo";
	
	public static final String STR_ATRIBUTO_POS_Y_CUERPP_PAG ="PosY_cuerpo";
	
	public static final String STR_TAG_PROPIEDADES_LINEA="propieades_lineas";
	
	public static final String STR_TAG_BORDE_SUPERIOR_LINEA="borde_superior_linea";
	
	public static final String STR_TAG_BORDE_IQUIERDO_LINEA="borde_inferior_linea";
	
	public static final String STR_TAG_BORDE_DERECHO_LINEA="borde_derecho_linea";
	
	public static final String STR_TAG_BORDE_INFERIOR_LINEA="borde_inferior_linea";
	
	public static final String STR_ATRIBUTO_ALTO_LINEA="alto_linea";
	
	public static final String STR_TAG_LINEA="Linea";
	
	/**
	 * Dates, numbers, pages and barcodes each have their own mask attribute name: mascara_fecha,
	 * mascara_numero, mascara_pag and mascara.
	 */
	public static final String STR_ATRIBUTO_MASCARA_FECHA="mascara_fecha";
	
	public static final String STR_ATRIBUTO_MASCARA_NUMERO="mascara_numero";
	
	public static final String STR_ATRIBUTO_FORMATO_IMPRESION_CELDAS="formato_impresion_celdas";
	
	public static final String STR_ATRIBUTO_ZONA_IMPRESION="zona_impresion";
	
	public static final String STR_IDENTIFICADOR_NUM_PAG="nPag";
	
	public static final String STR_IDENTIFICADOR_TOT_PAG="totPag";
	
	public static final String STR_IDENTIFICADOR_FECHA_IMPRESION="fechaImpresion";
	
	public static final String STR_ATRIBUTO_VERSION="version";
	
	public static final String STR_ATRIBUTO_MASCARA_PAGINA="mascara_pag";
	
	public static final String STR_ATRIBUTO_NO_REPETIR="noRepetir";

	public static final String STR_ATRIBUTO_ALINEACION = "alineacion";


}
