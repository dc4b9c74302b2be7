/*
 * Names for a chart description, each group following its tag constant: titles, legend, grid
 * format with two colours, chart properties, and the column list with its per-column and labelling
 * attributes. The class holds only fields, and as constant strings their values are compiled into
 * every class that reads them.
 */
package constantes.ficherosXML;

public class ConstantesFicheroGraficas {

	/**
	 * The constant name is plural but its text is the singular grafica, the same text as
	 * strTagGrafica among the device constants.
	 */
	public static final String STR_TAG_GRAFICAS = "grafica";
	
	public static final String STR_ATRIBUTO_PANTALLA_GRID = "pantallaGrid";
	
	public static final String STR_TAG_TITULOS = "titulos";
	
	public static final String STR_ATRIBUTO_TITULO = "titulo";
	
	public static final String STR_ATRIBUTO_SUBTITULO = "subtitulo";
	
	public static final String STR_ATRIBUTO_TITULO_EJE_X = "tituloEjeX";
	
	public static final String STR_ATRIBUTO_TITULO_EJE_Y = "tituloEjeY";
	
	public static final String STR_TAG_LEYENDA = "leyenda";
	
	public static final String STR_ATRIBUTO_VISIBLE = "visible";
	
	public static final String STR_ATRIBUTO_POSICION = "posicion";
	
	public static final String STR_TAG_FORMATO_GRID = "formatoGrid";
	
	public static final String STR_ATRIBUTO_VISIBLE_LINEA_EJE_X = "visibleLineasEjeX";
	
	public static final String STR_ATRIBUTO_VISIBLE_LINEA_EJE_Y = "visuleLineasEjeY";
	
	/**
	 * The background and area colours are each split into three attribute names, one per RGB
	 * channel, rather than one combined value.
	 */
	public static final String STR_ATRIBUTO_R_FONDO = "rFondo";
	
	public static final String STR_ATRIBUTO_G_FONDO = "gFondo";
	
	public static final String STR_ATRIBUTO_B_FONDO = "bFondo";
	
	public static final String STR_ATRIBUTO_R_AREA = "rArea";
	
	public static final String STR_ATRIBUTO_G_AREA = "gArea";
	
	public static final String STR_ATRIBUTO_B_AREA = "bArea";
	
	public static final String STR_TAG_TIPO_GRAFICO = "propiedadesGrafico";
	
	/**
	 * The text is tipoGrafico, not tipo, so the constant name alone does not give the stored name.
	 */
	public static final String STR_ATRIBUTO_TIPO = "tipoGrafico";
	
	public static final String STR_ATRIBUTO_ORIENTACION = "orientacion";
	
	public static final String STR_ATRIBUTO_GRAFICO_3D = "vista3d";
	
	public static final String STR_ATRIBUTO_REEMPLAZAR_GRID = "reemplazarGrid";
	
	public static final String STR_ATRIBUTO_GENERAR_URLS = "generarUrls";
	
	public static final String STR_ATRIBUTO_GENERAR_TOOLTIPS = "generarTooltips";
	
	public static final String STR_TAG_COLUMNAS = "columnas";
	
	/**
	 * The plural columnas and singular columna tags differ only by the final s, so each lookup has
	 * to use its own constant.
	 */
	public static final String STR_TAG_COLUMNA = "columna";
	
	public static final String STR_ATRIBUTO_NUM_COLUMNA = "numColumna";
	
	public static final String STR_ATRIBUTO_NOMBRE_COLUMNAS_ETIQUETAS = "nombreColumnasComoEtiquetas";
	
	public static final String STR_ATRIBUTO_VALORES_COLUMNA_ETIQUETA = "valoresColumnaComoEtiquetas";
	
	public static final String STR_ATRIBUTO_COLUMNA_ETIQUETA = "numColumnaEtiquetas";
	
	public static final String STR_ATRIBUTO_NUM_TOTAL_COLUMNAS = "numTotalColumnas";
	
	public static final String STR_ATRIBUTO_COLUMNA_USADA = "columnaUsada";
	
	public static final String STR_ATRIBUTO_INVERTIR_COLUNAS = "invertirColumnas";
}
