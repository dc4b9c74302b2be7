/*
 * Holds the labels of the image ratio window: the title, the information heading, the image and
 * sheet height and width captions, the vertical and horizontal ratio and offset captions, and the
 * auto-fit label.
 */
package cadenas.aplicacion;

public class CadenasVentanaRatio   {

	public final static String STR_TITULO_CONF_RATIO 						= "Ratio de la imagen"; 
	public final static String STR_INFORMACION								= "Información";
	/**
	 * Each dimension and ratio caption includes its colon, while STR_AUTOAJUSTAR has none.
	 */
	public final static String STR_ALTO_IMAGEN	 	 						= "Alto imagen:";
	public final static String STR_ANCHO_IMAGEN	 	 						= "Ancho imagen:";
	public final static String STR_ALTO_HOJA	 	 						= "Alto hoja:";
	public final static String STR_ANCHO_HOJA	 	 						= "Ancho hoja:";
	public final static String STR_RATIO_VERTICAL	 	 					= "Ratio vertical:";
	public final static String STR_RATIO_HORIZONTAL	 	 					= "Ratio horizontal:";
	public final static String STR_DESPLAZAMIENTO_VERTICAL	 	 			= "Desplazamiento vertical:";
	public final static String STR_DESPLAZAMIENTO_HORIZONTAL	 	 		= "Desplazamiento horizontal:";
	public final static String STR_AUTOAJUSTAR	 	 							= "Autoajustar";
}
