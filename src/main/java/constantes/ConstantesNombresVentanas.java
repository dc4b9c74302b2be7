/*
 * Fixed string names for windows; all five values differ, so each one identifies a single window.
 */
package constantes;

public class ConstantesNombresVentanas {

	public static final String strVentanaEditorDocAdjuntos = "ventanaEditorDocAdjuntos";
		public static final String strVentanaProgressVar = "ventanaProgressBar";
	public static final String strVentanaMensaje = "ventanaMessageDialog";
	public static final String strVentanaPopUp = "ventanaPopUp";
	public static final String strNombreVentanaInicio = "v_inicio";
	
}
