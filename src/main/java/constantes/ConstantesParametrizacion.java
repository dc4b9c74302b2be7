/*
 * Key names for four configurable colours, covering the non-printable, header and footer, and body
 * zones plus a grey.
 */
package constantes;

public class ConstantesParametrizacion {

	public static final String STR_COLOR_ZONA_NO_IMPRIMIBLE = "color_zona_no_imprimible";
	public static final String STR_COLOR_ZONA_CABECERA_PIE = "color_cabecera_pie";
	public static final String STR_COLOR_ZONA_CUERPO = "color_cuerpo";
	public static final String STR_COLOR_GRIS = "color_gris"; 
	
}
