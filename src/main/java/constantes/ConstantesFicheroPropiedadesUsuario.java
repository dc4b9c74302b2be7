package constantes;

/**
 * Claves de las propiedades del fichero de propiedades de usuario
 */

public class ConstantesFicheroPropiedadesUsuario {
	/**Constantes de las impresoras*/
	/**Constante que almacena la cadena de texto con la que accederemos a la propiedad donde almacenaremos la impresora guardada
	 * para las etiquetas*/
	public static final String IMPRESORA_GUARDADA_ETIQUETAS = "impresora_etiquetas";
	/**Constante que almacena la cadena de texto con la que accederemos a la propiedad donde almacenaremos la impresora guardada
	 * para los grids*/
	public static final String IMPRESORA_GUARDADA_GRIDS = "impresora_grids";
	/**Constante que almacena la cadena de texto con la que accederemos a la propiedad donde almacenaremos el color elegido como fondo
	 * en las etiquetas*/
	public static final String FONDO = "fondo";
	/**Constante que almacena la cadena de texto con la que accederemos a la propiedad donde almacenaremos los tamaños predefinidos 
	 * en las etiquetas*/
	public static final String SIZE = "size";
	
	
	/**Constantes de los grids*/
	/**Constantes que almacenan la cadena de texto con la que accederemos a la propiedad donde almacenaremos la 
	 * configuracion elegida/guardada de la impresion de los grids (tabla de datos)*/
	public static final String CONFIG_IMPRE_GRID_PAPEL = "grid_papel";
	public static final String CONFIG_IMPRE_GRID_ORIENTACION = "grid_orientacion";
	public static final String CONFIG_IMPRE_GRID_MARGEN_IZQ = "grid_margen_izq";
	public static final String CONFIG_IMPRE_GRID_MARGEN_DCH = "grid_margen_dch";
	public static final String CONFIG_IMPRE_GRID_MARGEN_SUP = "grid_margen_sup";
	public static final String CONFIG_IMPRE_GRID_MARGEN_INF = "grid_margen_inf";
	public static final String CONFIG_IMPRE_GRID_FUENTE_CABECERA = "grid_fuente_cabecera";
	public static final String CONFIG_IMPRE_GRID_TAMANIO_CABECERA = "grid_tamanio_cabecera";
	public static final String CONFIG_IMPRE_GRID_ESTILO_CABECERA = "grid_estilo_cabecera";
	public static final String CONFIG_IMPRE_GRID_ROJO_CABECERA = "grid_rojo_cabecera";
	public static final String CONFIG_IMPRE_GRID_VERDE_CABECERA = "grid_verde_cabecera";
	public static final String CONFIG_IMPRE_GRID_AZUL_CABECERA = "grid_azul_cabecera";
	public static final String CONFIG_IMPRE_GRID_FUENTE_FILAS = "grid_fuente_filas";
	public static final String CONFIG_IMPRE_GRID_TAMANIO_FILAS = "grid_tamanio_filas";
	public static final String CONFIG_IMPRE_GRID_ESTILO_FILAS = "grid_estilo_filas";
	public static final String CONFIG_IMPRE_GRID_ROJO_FILAS = "grid_rojo_filas";
	public static final String CONFIG_IMPRE_GRID_VERDE_FILAS = "grid_verde_filas";
	public static final String CONFIG_IMPRE_GRID_AZUL_FILAS = "grid_azul_filas";
	
	
	/**Constantes para la impresion en modo previsualizacion del documento*/
	/**Constante que almacena la cadena de texto con la que accederemos a la propiedad donde almacenaremos el tipo de
	 * almacenamiento de la impresora de previsualizacion*/
	public static final String TIPO_ALMACENAMIENTO_IMPRESORA_PREVISUALIZAR = "almacenamiento_impresora_previsualizar";
	/**Constante que almacena la cadena de texto con la que accederemos a la propiedad donde almacenaremos el directorio de
	 * almacenamiento de la impresora de previsualizacion*/
	public static final String LUGAR_ALMACENAMIENTO_IMPRESORA_PREVISUALIZAR = "directorio_almacenamiento_impresora_previsualizar";
	/**
	 * CONstantes con las que guardaremos los datos de familia, estilo, tamanio y color en las fuentes de 
	 * los diferentes elementos que aparecen en los documento (texto, fechas y numeros)
	 */
	/**DOCUMENTOS*/
	/**texto*/
	public static final String STR_FAMILIA_FUENTE_TEXTO_DOCUMENTOS = "familia_fuente_texto_documentos";
	public static final String STR_TAMANIO_FUENTE_TEXTO_DOCUMENTOS = "tamanio_fuente_texto_documentos";
	public static final String STR_ESTILO_FUENTE_TEXTO_DOCUMENTOS = "estilo_fuente_texto_documentos";
	public static final String STR_ROJO_FUENTE_TEXTO_DOCUMENTOS = "rojo_fuente_texto_documentos";
	public static final String STR_VERDE_FUENTE_TEXTO_DOCUMENTOS = "verde_fuente_texto_documentos";
	public static final String STR_AZUL_FUENTE_TEXTO_DOCUMENTOS = "azul_fuente_texto_documentos";
	/**fechas*/
	public static final String STR_FAMILIA_FUENTE_FECHA_DOCUMENTOS = "familia_fuente_fecha_documentos";
	public static final String STR_TAMANIO_FUENTE_FECHA_DOCUMENTOS = "tamanio_fuente_fecha_documentos";
	public static final String STR_ESTILO_FUENTE_FECHA_DOCUMENTOS = "estilo_fuente_fecha_documentos";
	public static final String STR_ROJO_FUENTE_FECHA_DOCUMENTOS = "rojo_fuente_fecha_documentos";
	public static final String STR_VERDE_FUENTE_FECHA_DOCUMENTOS = "verde_fuente_fecha_documentos";
	public static final String STR_AZUL_FUENTE_FECHA_DOCUMENTOS = "azul_fuente_fecha_documentos";
	/**números*/
	public static final String STR_FAMILIA_FUENTE_NUMERO_DOCUMENTOS = "familia_fuente_numero_documentos";
	public static final String STR_TAMANIO_FUENTE_NUMERO_DOCUMENTOS = "tamanio_fuente_numero_documentos";
	public static final String STR_ESTILO_FUENTE_NUMERO_DOCUMENTOS = "estilo_fuente_numero_documentos";
	public static final String STR_ROJO_FUENTE_NUMERO_DOCUMENTOS = "rojo_fuente_numero_documentos";
	public static final String STR_VERDE_FUENTE_NUMERO_DOCUMENTOS = "verde_fuente_numero_documentos";
	public static final String STR_AZUL_FUENTE_NUMERO_DOCUMENTOS = "azul_fuente_numero_documentos";
	/**ETIQUETAS*/
	/**texto*/
	public static final String STR_FAMILIA_FUENTE_TEXTO_ETIQUETAS = "familia_fuente_texto_etiquetas";
	public static final String STR_TAMANIO_FUENTE_TEXTO_ETIQUETAS = "tamanio_fuente_texto_etiquetas";
	public static final String STR_ESTILO_FUENTE_TEXTO_ETIQUETAS = "estilo_fuente_texto_etiquetas";
	public static final String STR_ROJO_FUENTE_TEXTO_ETIQUETAS = "rojo_fuente_texto_etiquetas";
	public static final String STR_VERDE_FUENTE_TEXTO_ETIQUETAS = "verde_fuente_texto_etiquetas";
	public static final String STR_AZUL_FUENTE_TEXTO_ETIQUETAS = "azul_fuente_texto_etiquetas";
	/**fechas*/
	public static final String STR_FAMILIA_FUENTE_FECHA_ETIQUETAS = "familia_fuente_fecha_etiquetas";
	public static final String STR_TAMANIO_FUENTE_FECHA_ETIQUETAS = "tamanio_fuente_fecha_etiquetas";
	public static final String STR_ESTILO_FUENTE_FECHA_ETIQUETAS = "estilo_fuente_fecha_etiquetas";
	public static final String STR_ROJO_FUENTE_FECHA_ETIQUETAS = "rojo_fuente_fecha_etiquetas";
	public static final String STR_VERDE_FUENTE_FECHA_ETIQUETAS = "verde_fuente_fecha_etiquetas";
	public static final String STR_AZUL_FUENTE_FECHA_ETIQUETAS = "azul_fuente_fecha_etiquetas";
	/**números*/
	public static final String STR_FAMILIA_FUENTE_NUMERO_ETIQUETAS = "familia_fuente_numero_etiquetas";
	public static final String STR_TAMANIO_FUENTE_NUMERO_ETIQUETAS = "tamanio_fuente_numero_etiquetas";
	public static final String STR_ESTILO_FUENTE_NUMERO_ETIQUETAS = "estilo_fuente_numero_etiquetas";
	public static final String STR_ROJO_FUENTE_NUMERO_ETIQUETAS = "rojo_fuente_numero_etiquetas";
	public static final String STR_VERDE_FUENTE_NUMERO_ETIQUETAS = "verde_fuente_numero_etiquetas";
	public static final String STR_AZUL_FUENTE_NUMERO_ETIQUETAS = "azul_fuente_numero_etiquetas";
	/**TICKETS*/
	/**texto*/
	public static final String STR_FAMILIA_FUENTE_TEXTO_TICKETS = "familia_fuente_texto_tickets";
	public static final String STR_TAMANIO_FUENTE_TEXTO_TICKETS = "tamanio_fuente_texto_tickets";
	public static final String STR_ESTILO_FUENTE_TEXTO_TICKETS = "estilo_fuente_texto_tickets";
	public static final String STR_ROJO_FUENTE_TEXTO_TICKETS = "rojo_fuente_texto_tickets";
	public static final String STR_VERDE_FUENTE_TEXTO_TICKETS = "verde_fuente_texto_tickets";
	public static final String STR_AZUL_FUENTE_TEXTO_TICKETS = "azul_fuente_texto_tickets";
	/**fechas*/
	public static final String STR_FAMILIA_FUENTE_FECHA_TICKETS = "familia_fuente_fecha_tickets";
	public static final String STR_TAMANIO_FUENTE_FECHA_TICKETS = "tamanio_fuente_fecha_tickets";
	public static final String STR_ESTILO_FUENTE_FECHA_TICKETS = "estilo_fuente_fecha_tickets";
	public static final String STR_ROJO_FUENTE_FECHA_TICKETS = "rojo_fuente_fecha_tickets";
	public static final String STR_VERDE_FUENTE_FECHA_TICKETS = "verde_fuente_fecha_tickets";
	public static final String STR_AZUL_FUENTE_FECHA_TICKETS = "azul_fuente_fecha_tickets";
	/**números*/
	public static final String STR_FAMILIA_FUENTE_NUMERO_TICKETS = "famila_fuente_numero_tickets";
	public static final String STR_TAMANIO_FUENTE_NUMERO_TICKETS = "tamanio_fuente_numero_tickets";
	public static final String STR_ESTILO_FUENTE_NUMERO_TICKETS = "estilo_fuente_numero_tickets";
	public static final String STR_ROJO_FUENTE_NUMERO_TICKETS = "rojo_fuente_numero_tickets";
	public static final String STR_VERDE_FUENTE_NUMERO_TICKETS = "verde_fuente_numero_tickets";
	public static final String STR_AZUL_FUENTE_NUMERO_TICKETS = "azul_fuente_numero_tickets";
	/**Errores*/
	/**Constante que almacena la cadena de texto con la que accederemos a la propiedad donde almacenaremos el numero total
	 * de errores segun su tipificacion*/
	public static final String STR_NUM_TOTAL_ERRORES = "numTotalErrores";
	/**Constante que almacena la cadena de texto con la que accederemos a la propiedad donde almacenaremos el numero de errores
	 * segun su tipificacion realizados durante el dia*/
	public static final String STR_I_ERRORES_DIA = "numErroresDia";
	/**Constante que almacena la cadena de texto con la que accederemos a la propiedad donde almacenaremos la fecha del 
	 * ultimo error según su tipificacion*/
	public static final String STR_FECHA_ULTIMO_ERROR = "fechaUltimoError";
	/**Constante que almacena la cadena de texto con la que accederemos a la propiedad donde almacenaremos la fecha del 
	 * primer error según su tipificacion*/
	public static final String STR_FECHA_PRIMER_ERROR = "fechaPrimerError";
}
