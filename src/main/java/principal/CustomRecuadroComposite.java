/*
 * Wraps a bordered SWT Composite built in the given parent. It stores itself as the widget's data
 * and starts at the bottom of the sibling drawing order.
 */
package principal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class CustomRecuadroComposite
{
	private Composite composite;
	
	public CustomRecuadroComposite (Composite contenedor)
	{
		composite = new Composite (contenedor,SWT.BORDER);
		composite.setData(this);
		
		posicionarPorDebajo();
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
		
			// Integer division gives offsets of -15 (Y), -6 (X) and -6 (height), so
			// (100,100,200,100) becomes bounds (94,85,200,94).
			ajustePosicionY = -ALTO_CONTROLES * 9 / 12;
			ajustePosicionX = -ANCHO_CONTROLES / 3;
			
			ajusteTamanoY = -ALTO_CONTROLES / 3;
			ajusteTamanoX = 0;
			
		composite.setBounds(posicionX + ajustePosicionX, posicionY + ajustePosicionY, tamanoX + ajusteTamanoX, tamanoY + ajusteTamanoY);
	}

	public void posicionarPorDebajo()
	{
		// A null argument places the composite below all its siblings.
		composite.moveBelow(null);
	}
}
