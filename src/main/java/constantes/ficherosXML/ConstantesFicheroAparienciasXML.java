/*
 * Holds the fixed names for an appearance store as public string constants. An outer apariencias
 * tag holds apariencia entries, followed by attributes for font, background image, pijama banding,
 * lines and bold, then a run of colour tags, with the generic nombre and valor attribute names at
 * the end. Every field is a compile-time constant, so javac copies its text into each class that
 * reads it, and changing a value means recompiling those classes too.
 */
package constantes.ficherosXML;

public class ConstantesFicheroAparienciasXML
{

	public static final String strTagApariencias = "apariencias";

	public static final String strTagApariencia = "apariencia";

	public static final String strAtributoAparienciaActiva = "apariencia_activa";

	public static final String strAtributoFuenteFamilia = "fuente_familia";
	
	/**
	 * A separate attribute name from fuente_familia, so the two can be stored side by side.
	 */
	public static final String strAtributoCodifFuenteFamilia = "cod_fuente_familia";
	
	public static final String strAtributoFuenteTamanho = "fuente_tamanho";
	
	public static final String strAtributoFuenteEstilo = "fuente_estilo";
	
	public static final String strAtributoFondoImagen = "fondo_imagen";
	
	/**
	 * The mixed case is kept exactly as written, because name comparison with equals is
	 * case-sensitive and papel_pijama_activado would not match.
	 */
	public static final String strAtributoPapelPijamaActivado = "Papel_Pijama_Activado";
	
	public static final String strAtributoLineasFrecuencia = "lineas_frecuencia";
	
	public static final String strAtributoLineasColor = "lineas_color";
	
	public static final String strAtributoNegrita = "negrita";
	
	public static final String strTagColorLinEdit = "colorLinEditable";
	
	public static final String strTagColorLinNoEdit = "colorLinNoEditable";
	
	public static final String strTagColorBarraProgreso = "colorBarraProgreso";
	
	public static final String strTagColorFilaResaltada = "colorFilaResaltada";
	
	public static final String strTagColorFilaNoResaltada = "colorFilaNoResaltada";
			
	public static final String strTagColorCampoResaltada = "colorCampoResaltado";
	
	public static final String strTagColorCampoProtegido = "colorCampoProtegido";
	
	public static final String strTagColortextoProtegido = "colorTextoProtegido";
	
	public static final String strTagColorLinMenuRemarcada = "colorLinMenuRemarcada";
	
	public static final String strAtributoNombre = "nombre";

	public static final String strAtributoValor = "valor";

}
