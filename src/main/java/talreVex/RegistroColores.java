/*
 * Registers the application's named colours as RGB values in a static initializer, so they are set
 * in RegistroGeneralColores when this class is first loaded. Its getters and setters pass every
 * lookup and change on to that shared registry by string identifier.
 */
package talreVex;

import es.altenor.widgets.registros.RegistroGeneralColores;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public class RegistroColores {
	
	/**
	 * Runs once when the class loads, so these entries are in place before any getColor call made
	 * through this class. A repeated identifier just makes another setColor call with its value.
	 */
	static
	{
		setColor("fondoCajaTextoDisabled", new RGB(255,255,160));
		setColor("fondoCajaTextoEnabled", new RGB(255,255,255));
		setColor("fondoGridFilaPar", new RGB(197,228,254));
		setColor("fondiGridFilaImpar", new RGB(255,255,255));
		setColor("colorBarraProgreso", new RGB(255,255,255));
		setColor("fondoCajaTextoProtegido", new RGB(255,193,193));
		setColor("fondoCajaTextoProtegido", new RGB(255,193,193));
		setColor("colorTextoProtegido", new RGB(125,57,57));
		setColor("colorFondoPantalla", new RGB(233,233,244));
		setColor("colorLineasCuadro", new RGB(160,160,160));
		setColor("colorLineasInternasCuadro", new RGB(245,245,245));
		setColor("colorFondoCabeceraOscura", new RGB(0,0,0));
		setColor("colorFuenteCabeceraOscura", new RGB(255,255,255));
		setColor("color_zona_no_imprimible", new RGB(204,153,102));
		setColor("color_cabecera_pie", new RGB(153,204,153));
		setColor("color_cuerpo", new RGB(51,153,204));
		setColor("color_gris", new RGB(156,156,156));
	}
	
	public static Color getColor(String idColor)
	{
		return RegistroGeneralColores.getColor(idColor);
	}
	
	public static void setColor(String idColor, RGB color)
	{
		RegistroGeneralColores.setColor(idColor, color);
	}

}
