/*
 * Declares one string constant per tag or attribute name, in runs where each strTag constant is
 * followed by the strAtributo constants listed after it. The runs cover the dispositivo entry
 * itself, the serial port, PCL, ESC/P2 and graphic printing, the ratio offsets, the secuencias tag
 * with its six start and end tags, the visor, the cash drawer, the serial reader and the scale.
 * Page-layout attributes close the list. There are no methods or state, so callers read the fields
 * directly, and as compile-time constants their values are inlined into those callers.
 */
package constantes.ficherosXML;

/**
 *
 * <p> Reúne todas las constantes necesarias para implementar el fichero de dispositivos (impresoras, visores, cajones portamonedas, balanzas...etc)
 * 
*/
public class ConstantesFicheroDispositivosXML
{
	public static final String strTagDispositivos = "dispositivos";

	public static final String strTagDispositivo = "dispositivo";

	public static final String strAtributoDescripcion = "descripcion";

	public static final String strAtributoTipo = "tipo";

	public static final String strAtributoTipoConexion = "tipo_conexion";

	public static final String strAtributoNombrePuertoSerie = "nombre_puerto_serie";

	public static final String strAtributoDispositivoRaw = "dispositivo_raw";

	public static final String strAtributoOtroDispositivo = "otro_dispositivo";

	public static final String strAtributoSpooler = "spooler";

	public static final String strTagPuertoSerie = "puerto_serie";

	public static final String strAtributoBitsPorSegundo = "bits_por_segundo";

	public static final String strAtributoBitsDeDatos = "bits_de_datos";

	public static final String strAtributoParidad = "paridad";

	public static final String strAtributoBitsParada = "bits_parada";

	public static final String strAtributoControlDeFlujo = "control_de_flujo";

	public static final String strTagPCL = "pcl";

	public static final String strAtributoFicheroMacro = "fichero_macro";

	public static final String strAtributoImprime2Caras = "imprime_2_caras";

	public static final String strTagEscP2 = "esc_p2";

	public static final String strAtributoFicheroSecuencias = "fichero_secuencias";

	/**
	 * Same text as STR_TAG_GRAFICAS in ConstantesFicheroGraficas, but the two are unrelated
	 * fields, so changing one leaves the other as it is.
	 */
	public static final String strTagGrafica = "grafica";

	public static final String strAtributoImagenFondo = "imagen_fondo";

	public static final String strAtributoTipoFuente = "tipo_fuente"; // Osea, la familia de la fuente.

	public static final String strAtributoEstiloFuente = "estilo_fuente";

	public static final String strAtributoTamanhoFuente = "tamanho_fuente";

	public static final String strAtributoTipoEspaciado = "tipo_espaciado";

	public static final String strAtributoEspaciado = "espaciado";

	public static final String strAtributoTamanhoHoja = "tamanho_hoja";

	public static final String strAtributoMargenIzquierdo = "margen_izquierdo";

	public static final String strAtributoMargenDerecho = "margen_derecho";

	public static final String strAtributoMargenSuperior = "margen_superior";

	public static final String strAtributoMargenInferior = "margen_inferior";

	public static final String strAtributoBandejaEntrada = "bandeja_entrada";

	public static final String strAtributoCaras = "caras";

	public static final String strAtributoDpi = "dpi";

	/**
	 * ratio is a tag name, while the two ratio values and the two offsets declared after it are
	 * attribute names.
	 */
	public static final String strTagRatio = "ratio";

	public static final String strAtributoRatioVertical = "ratio_vertical";

	public static final String strAtributoRatioHorizontal = "ratio_horizontal";

	public static final String strAtributoDesplazamientoVertical = "desplazamiento_vertical";
	
	public static final String strAtributoDesplazamientoHorizontal = "desplazamiento_horizontal";

	public static final String strTagSecuencias = "secuencias";

	/**
	 * The six names form three begin and end pairs for document, page and line, and the fin_
	 * constants mirror the order of the inicio_ ones: line, page, then document.
	 */
	public static final String strTagInicioDocumento = "inicio_documento";

	public static final String strTagInicioPagina = "inicio_pagina";

	public static final String strTagInicioLinea = "inicio_linea";

	public static final String strTagFinLinea = "fin_linea";

	public static final String strTagFinPagina = "fin_pagina";

	public static final String strTagFinDocumento = "fin_documento";

	public static final String strTagVisor = "visor";

	public static final String strAtributoFilas = "filas";

	public static final String strAtributoColumnas = "columnas";

	public static final String strAtributoIdioma = "idioma";

	public static final String strAtributoFinDeLinea = "fin_de_linea";

	/**
	 * These shorter generic start and end names come after strTagVisor and its attributes and are
	 * separate strings from the document, page and line ones above.
	 */
	public static final String strTagInicio = "inicio";

	public static final String strTagFin = "fin";
	
	public static final String strTagCajonPortamonedas = "cajon_protamonedas";
	
	public static final String strAtributoModelo = "modelo";
	
	/**
	 * Unlike most names here, numeroCajon and rutaCashDrops are camel case with no underscore, and
	 * that exact text must be kept because name matching is case-sensitive.
	 */
	public static final String strAtributoNumeroCajon = "numeroCajon";
	
	public static final String strAtributoRutaCashDrops ="rutaCashDrops";
	
	public static final String strTagLectorSerie = "lector_serie";
	
	/**
	 * Same text as strTagDispositivo, but the prefix marks this one as an attribute name, and XML
	 * keeps element and attribute names apart, so the two do not clash when each is used in its
	 * own role.
	 */
	public static final String strAtributoDispositivo = "dispositivo";
	
	public static final String strTagBalanza = "balanza";
	
	public static final String strAtributoPuerto = "puerto";

	public static final String strAtributoServidor = "servidor";
	
	/**
	 * From here to the end, the attribute names follow strAtributoServidor with no tag constant
	 * between them.
	 */
	public static final String strAtributoPredeterminado = "predeterminado";
	
	public static final String strAtributoLineasPorPagina = "lineas_por_pagina";
	
	public static final String strAtributoColumnasPorPagina = "columnas_por_pagina";
	
	public static final String strAtributoLetraComprimida = "letra_comprimida";
	
	public static final String strAtributoHojaVertical = "hoja_vertical";
	
	public static final String strAtributoEspaciadoUnSexto = "espaciado_un_sexto";
	

}
