package constantes.ficherosXML;

/**
 * 
 * <p> Reúne todas las constantes necesarias para implementar el fichero de botones a añadir  en el ToolBar
 * 
 *
 */

public class ConstantesFicheroXMLToolBar {

	public static final String strAtributoNombre ="nombre";
	
	public static final String strAtributoIcono ="icono";
	
	public static final String strAtributoToolTip ="toolTip";
}
