/*
 * Draws a rounded grey-and-white frame on a white canvas placed at the bottom of its parent's
 * drawing order, so controls laid over it appear inside the frame. Each paint creates two colors
 * and disposes them before returning. setDimensiones positions the canvas from caller coordinates
 * with a fixed offset; setTexto has no effect here.
 */
package principal;

import garleLia.InformacionSistema;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class CustomRecuadroCanvas
{
	/**
	 * Selects the two-rectangle raised look; the else branch draws the grey outline first with the
	 * white one inset inside it.
	 */
	private static boolean 						recuadro3D				=true;

	private Canvas								canvas;
	
	public CustomRecuadroCanvas (Composite contenedor)
	{
	   canvas = new Canvas(contenedor,	SWT.NONE); 
	   canvas.setBackground(canvas.getDisplay().getSystemColor(SWT.COLOR_WHITE));
	   canvas.setData(this);
		final CustomRecuadroCanvas el_propio_esto=this;

	   canvas.addPaintListener(new PaintListener() 
	   {
		    public void paintControl(PaintEvent e) 
		    {
	        // The size is read at paint time, so the frame follows any later setBounds.
	        Point tamano = el_propio_esto.canvas.getSize();
	        
	        int anchoLinea = 1;
	        int anchoEsquinas = 10;
	        
	        e.gc.setLineWidth(anchoLinea);
	        
	        Color colorOscuro = new Color(el_propio_esto.canvas.getDisplay(), 180, 180, 180);
	        Color colorClaro = new Color(el_propio_esto.canvas.getDisplay(), 255, 255, 255);
	
	        // The white rectangle is offset one pixel from the grey one and drawn first, so where
	        // they overlap the grey line shows.
	        if (recuadro3D)
	        {
			        // Recuadro menos marcado en borde izquiero y superior 
			        e.gc.setForeground(colorClaro);
			        e.gc.drawRoundRectangle
			        (
			        		0+anchoLinea,
			        		0+anchoLinea,
			        		tamano.x-2*anchoLinea,
			        		tamano.y-2*anchoLinea,
			        		anchoEsquinas,
			        		anchoEsquinas
			        );
			        // Recuadro más marcado en borde derecho e inferior
			        e.gc.setForeground(colorOscuro);
			        e.gc.drawRoundRectangle
			        (
			        		0,
			        		0,
			        		tamano.x-2*anchoLinea,
			        		tamano.y-2*anchoLinea,
			        		anchoEsquinas,
			        		anchoEsquinas
			        );
	        }
	        else
	        {
		        e.gc.setForeground(colorOscuro);
		        e.gc.drawRoundRectangle
		        (
		        		0,
		        		0,
		        		tamano.x-anchoLinea,
		        		tamano.y-anchoLinea,
		        		anchoEsquinas,
		        		anchoEsquinas
		        );
		        
		        e.gc.setForeground(colorClaro);
		        e.gc.drawRoundRectangle
		        (
		        		0+anchoLinea,
		        		0+anchoLinea,
		        		tamano.x-3*anchoLinea,
		        		tamano.y-3*anchoLinea,
		        		anchoEsquinas,
		        		anchoEsquinas
		        );
	        }
	        
	        // Colors are created on each paint, so they are disposed here to avoid leaking
	        // handles.
	        colorOscuro.dispose();
	        colorClaro.dispose();
	      }
	    });
		
		posicionarPorDebajo ();
	}
	
	public void setTexto(String nombreCuadro)
	{
	}
	
	public void setDimensiones(int posicionX, int posicionY, int tamanoX, int tamanoY)
	{
		int ajustePosicionX = 0;
		int ajustePosicionY = 0;
		int ajusteTamanoX 	= 0;
		int ajusteTamanoY 	= 0;

		final int ALTO_CONTROLES = 20;
		final int ANCHO_CONTROLES = 20;
		
		if (InformacionSistema.esSOMac())
		{
			// Each platform branch uses the same values: 20 / 3 is 6 in integer arithmetic, so
			// (100, 50, 200, 80) becomes bounds (94, 44, 200, 74).
			ajustePosicionY = -ALTO_CONTROLES / 3;
			ajustePosicionX = -ANCHO_CONTROLES / 3;
			
			ajusteTamanoY = -ALTO_CONTROLES / 3;
			ajusteTamanoX = 0;
		}
		else if (InformacionSistema.esSOWindows())
		{
			ajustePosicionY = -ALTO_CONTROLES / 3;
			ajustePosicionX = -ANCHO_CONTROLES / 3;
			
			ajusteTamanoY = -ALTO_CONTROLES / 3;
			ajusteTamanoX = 0;
		}
		else // *nix
		{
			ajustePosicionY = -ALTO_CONTROLES / 3;
			ajustePosicionX = -ANCHO_CONTROLES / 3;
			
			ajusteTamanoY = -ALTO_CONTROLES / 3;
			ajusteTamanoX = 0;
		}

		canvas.setBounds(posicionX + ajustePosicionX, posicionY + ajustePosicionY, tamanoX     + ajusteTamanoX, tamanoY + ajusteTamanoY);
	}
	
	public void posicionarPorDebajo()
	{
		// Placing the canvas under all siblings keeps it from covering the controls it frames.
		canvas.moveBelow(null);
	}
}
