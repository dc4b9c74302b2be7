/* Sustituto de la biblioteca es.altenor.widgets del fabricante (generador de pantallas): nombres de las etiquetas de los XML de pantalla. */
package es.altenor.widgets.generador.constantes;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Nombres de las etiquetas de los ficheros XML de pantalla (formato de XmlPantallaNueva
 * y formato Protocom que lee TraductorXML).
 */
public class ConstantesPantallasXML {

	// Formato de pantallas del cliente (XmlPantallaNueva)
	public static final String PANTALLA = "pantalla";
	public static final String TAB = "tab";
	public static final String LABEL = "label";
	public static final String EDIT_BOX = "editBox";
	public static final String TEXT_BOX = "textBox";
	public static final String MULTI_TEXT = "multiText";
	public static final String MULTI_LINE = "multiLine";
	public static final String BUTTON = "button";
	public static final String CHECK_BOX = "checkBox";
	public static final String COMBO = "combo";
	public static final String BROWSER = "browser";

	// Formato Protocom (TraductorXML)
	public static final String P_PANTALLA = "pantalla";
	public static final String P_TAB = "tab";
	public static final String P_ETIQUETA = "etiqueta";
	public static final String P_ENTRADA_SALIDA = "entradaSalida";
	public static final String P_SALIDA = "salida";
	public static final String P_CANVAS = "canvas";
	public static final String P_CUADRO = "cuadro";
	public static final String P_COMBO = "combo";
	public static final String P_GRID = "grid";
	public static final String P_COLUMNA = "columna";

	private static final Set<String> CAMPOS = new HashSet<String>(Arrays.asList(
			EDIT_BOX, TEXT_BOX, MULTI_TEXT, MULTI_LINE, BUTTON, CHECK_BOX, COMBO, BROWSER));

	private ConstantesPantallasXML() {
	}

	/**
	 * Indica si una etiqueta del XML de pantalla es un campo (control con valor o acción;
	 * las etiquetas de texto no lo son).
	 * @param etiqueta nombre del nodo
	 * @return true si es un campo
	 */
	public static boolean esCampo(String etiqueta) {
		return etiqueta != null && CAMPOS.contains(etiqueta);
	}
}
