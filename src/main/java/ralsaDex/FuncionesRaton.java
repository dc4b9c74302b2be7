/*
 * Turns a mouse button code, 1 to 3, into a button label.
 */
package ralsaDex;

public class FuncionesRaton {

	// botón izq, botón central, botón der...
	public static String botonRaton(int codigoBoton) {
		String botonPulsado = null;

		switch(codigoBoton)
		{
		case 1:
			botonPulsado = "Mouse_Left";
			break;
		case 2:
			botonPulsado = "Mouse_Middle";
			break;
		case 3:
			botonPulsado = "Mouse_Right";
		}

		// Any other code falls through the switch, so this returns null.
		return botonPulsado;
	}
}
