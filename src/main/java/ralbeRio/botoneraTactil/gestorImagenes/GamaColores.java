/*
 * Holds the three colours of one scheme, outer border, inner border and background, which Colores
 * creates and disposes.
 */
package ralbeRio.botoneraTactil.gestorImagenes;

import org.eclipse.swt.graphics.Color;

class GamaColores{
	
	private Color bordeExterno;
	private Color bordeInterno;
	private Color fondo;
	
	public GamaColores(Color bordeExterno, Color bordeInterno, Color fondo){
		this.bordeExterno = bordeExterno;
		this.bordeInterno = bordeInterno;
		this.fondo = fondo;
	}
	
	public Color getBordeExterno(){
		return bordeExterno;
	}
	
	public Color getBordeInterno(){
		return bordeInterno;
	}
	
	public Color getFondo(){
		return fondo;
	}

}
