/*
 * Singleton that builds, for one SWT display, named colour schemes (red, blue, green, yellow and a
 * default), each with outer border, inner border and background colours, plus a shared black.
 * Callers pass a scheme name; the lookup trims and lowercases it and falls back to the default
 * scheme for null or unknown names. The display given to the first getInstance call is the one
 * used. finalize disposes every colour and the display itself.
 */
package ralbeRio.botoneraTactil.gestorImagenes;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class Colores {
	
	private static Colores colores = null;
	
	/**
	 * Scheme name to colours; keys are the lowercase name constants below.
	 */
	private LinkedHashMap<String, GamaColores> listaColores;
	
	private Display display;
	
	private static final String STR_COLOR_DEFECTO = "defecto";
	private static final String STR_COLOR_ROJO = "rojo";
	private static final String STR_COLOR_VERDE = "verde";
	private static final String STR_COLOR_AMARILLO = "amarillo";
	private static final String STR_COLOR_AZUL = "azul";
	
	private Color negro;
	
	private Colores(Display display){
		this.display = display;
		listaColores = new LinkedHashMap<String, GamaColores>();
		setGamaRojos();
		setGamaAzules();
		setGamaVerdes();
		setGamaAmarillos();
		// The default scheme must be registered, since obtenerGamaColor falls back to it.
		setDefecto();
		negro = new Color(display, 0,0,0);
	}
	
	/**
	 * Creates the instance on the first call only; the display argument of later calls is ignored.
	 */
	public static Colores getInstance(Display display){
		if(colores == null)
			colores = new Colores(display);
		return colores;
		
	}
	
	/**
	 * Normalises the name so " Rojo " matches "rojo"; null or unmatched names such as "violeta"
	 * get the default scheme, which the constructor always registers, so the getters below never
	 * receive a null scheme.
	 */
	private GamaColores obtenerGamaColor(String color){
		GamaColores gama = null;
		if(color!=null){
			gama = listaColores.get(color.trim().toLowerCase());
		}
		if (gama == null)
			gama = listaColores.get(STR_COLOR_DEFECTO);
		return gama;
	}
	
	
	public Color getColorNegro(){
		return this.negro;
	}
	
	public Color getColorBordeExterno(String color){
		return obtenerGamaColor(color).getBordeExterno();
	}
	
	public Color getColorBordeInterno(String color){
		return obtenerGamaColor(color).getBordeInterno();
	}
	
	public Color getColorFondo(String color){
		return obtenerGamaColor(color).getFondo();
	}
	
	private void setGamaRojos(){
		// Argument order is outer border, inner border, background.
		GamaColores gamaRojo = new GamaColores(new Color(display, 102,0,0), new Color(display, 255,153,102), new Color(display, 255,0,0));
		listaColores.put(STR_COLOR_ROJO, gamaRojo);
	}
	
	private void setDefecto(){
		GamaColores gamaDefecto = new GamaColores(new Color(display, 0,0,0), new Color(display, 240,240,240), new Color(display, 153,153,153));
		listaColores.put(STR_COLOR_DEFECTO, gamaDefecto);
	}
	
	private void setGamaVerdes(){
		GamaColores gamaVerdes = new GamaColores(new Color(display, 0,102,0), new Color(display, 102,255,0), new Color(display, 102,204,102));
		listaColores.put(STR_COLOR_VERDE, gamaVerdes);
	}
	
	private void setGamaAmarillos(){
		GamaColores gamaAmarillos = new GamaColores(new Color(display, 204,153,0), new Color(display, 255, 255, 224), new Color(display, 255,255,102));
		listaColores.put(STR_COLOR_AMARILLO, gamaAmarillos);
	}
	
	private void setGamaAzules(){
		GamaColores gamaAzules = new GamaColores(new Color(display, 0,0,51), new Color(display, 153,255,255), new Color(display, 0,0,255));
		listaColores.put(STR_COLOR_AZUL, gamaAzules);
	}
	
	protected void finalize() throws Throwable {
		Map.Entry<String, GamaColores> gamaActual = null;
		for(Iterator<Map.Entry<String, GamaColores>> it = listaColores.entrySet().iterator(); it.hasNext(); ) {
			gamaActual = it.next();
			GamaColores gama = gamaActual.getValue();
			gama.getBordeExterno().dispose();
			gama.getBordeInterno().dispose();
			gama.getFondo().dispose();
		}
		negro.dispose();
		// Disposes the display too, so nothing else may use it once this object is finalized.
		this.display.dispose();
		
		super.finalize();
	}
	
}
