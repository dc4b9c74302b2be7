/*
 * Wraps an SWT Group used as a titled frame kept beneath its sibling controls, with bounds shifted
 * per platform so the title sits over the framed area.
 */
package principal;

import garleLia.InformacionSistema;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class CustomRecuadroGroup
{
	private Group group;
	
	public CustomRecuadroGroup (Composite contenedor)
	{
		group = new Group (contenedor,SWT.NONE);
		group.setData(this);
		
		posicionarPorDebajo();
	}
	
	public int getLineasReducidas ()
	{
	   return 1;
	}

	public void setTexto(String nombreCuadro)
	{
		group.setText (nombreCuadro);
	}
	
	public void setDimensiones(int posicionX, int posicionY, int tamanoX, int tamanoY)
	{
		int ajustePosicionX = 0;
		int ajustePosicionY = 0;
		int ajusteTamanoY 	= 0;
		
		final int ALTO_CONTROLES = 20;
		final int ANCHO_CONTROLES = 20;
		
		if (InformacionSistema.esSOMac()) // Ajusta para centrar el texto sobre el recuadro
		{
			// With 20 px controls: Mac moves up 10 and left 3 and loses 10 of height; Windows
			// moves up 15 and left 6 and gains 2; other systems move up 10 and left 3 and lose 6.
			// Width passes through unchanged.
			ajustePosicionY = -ALTO_CONTROLES * 6 / 12;
			ajustePosicionX = -ANCHO_CONTROLES / 6;
			
			ajusteTamanoY = -ALTO_CONTROLES * 6 / 12;
		}
		else if (InformacionSistema.esSOWindows()) // Ajusta para centrar el texto sobre el recuadro	
		{
			ajustePosicionY = -ALTO_CONTROLES * 9 / 12;
			ajustePosicionX = -ANCHO_CONTROLES / 3;
			
			ajusteTamanoY = ALTO_CONTROLES / 8;
		}
		else // *nix
		{
			ajustePosicionY = -ALTO_CONTROLES * 6 / 12;
			ajustePosicionX = -ANCHO_CONTROLES / 6;
			
			ajusteTamanoY = -ALTO_CONTROLES / 3;
		}
			
		group.setBounds(posicionX + ajustePosicionX, posicionY + ajustePosicionY, tamanoX, tamanoY + ajusteTamanoY);
	}

	public void posicionarPorDebajo()
	{
		group.moveBelow(null);
	}
}
