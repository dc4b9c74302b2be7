/*
 * Lays out a two-child composite as a text part followed by a button on its right. Both methods
 * cache the children's preferred sizes and recompute them only when changed is true or nothing is
 * cached.
 */
package es.altenor.cliente.modelo.controles;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

class CustomComboAltenorLayout extends Layout
{
	private Point textoExtend;
	private Point botonExtend;

	/**
	 * ControlCombo -> Escoge el tamaño que mejor se adapte
	 */
	protected Point computeSize(Composite composite, int whint, int hHint, boolean changed)
	{
	    Control []children = composite.getChildren ();

	    if (changed || textoExtend == null || botonExtend == null) 
	    {
	    	// Children are indexed without a length check, so a composite must have at least two.
	    	textoExtend = children[0].computeSize (-1, -1, false);
	    	botonExtend = children[1].computeSize (-1, -1, false);
	    }

	    // Text 80x20 and button 16x22 give a preferred size of 96x22.
	    int width  = textoExtend.x + botonExtend.x;
	    int height = Math.max(textoExtend.y, botonExtend.y);

	    return new Point(width, height);
	}

	/**
	 * ControlCombo -> Coloca los componetes ControlCombo
	 */
	protected void layout(Composite composite, boolean changed)
	{
		Control []children = composite.getChildren();
		
		if(children != null && children.length == 2) 
		{
			if(children != null && children.length == 2)
			{ 
				if(changed || textoExtend == null || botonExtend == null) 
				{ 
					textoExtend = children[0].computeSize(-1, -1, false); 
					botonExtend = children[1].computeSize(-1, -1, false); 
				}  
							
				Point tamComposite = composite.getSize();
				
				int heightComposite = tamComposite.y;
				// The text takes the width left after the button and one border, so 120 wide with
				// border 2 and button 16 gives 102.
				int widthTexto  = tamComposite.x - botonExtend.x - composite.getBorderWidth();
				children[0].setBounds(0, 0, widthTexto, heightComposite); 
				// The button starts where the text ends and is raised by the border width.
				children[1].setBounds(widthTexto, -composite.getBorderWidth(), botonExtend.x, heightComposite); 
			}
		}
	}
}
