/*
 * String identifiers for the left, middle and right mouse buttons.
 */
package constantes;

public class ConstantesRaton {

	public static final String strMouseLeft = "Mouse_Left";
	public static final String strMouseMiddle = "Mouse_Middle";
	public static final String strMouseRight = "Mouse_Right";
	
}
