package ralbeRio.botoneraTactil.controles;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

class ControlBotoneraLayout extends Layout {


	/**
	 * Dimensiones preferenciales de cada control
	 */
	Point iExtent; //Imagen previa
	Point tExtent; //Texto previo
	Point dExtent; //Texto desplegado


	/**
	 * Margen para esconder la parte inferior
	 */
	private int MARGEN = 2;


	/**
	 * @wbp.parser.entryPoint
	 */
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean changed) {

      //Obtenemos el tamaño
      Control[] children = composite.getChildren ();

      if (changed ||
    		  iExtent == null ||
    		  tExtent == null) {

    	  //Tamaños actual (prefiero el tamaño preferido)
    	  iExtent = children[0].computeSize ( -1, -1, false);
    	  tExtent = children[1].computeSize ( -1, -1, false);
    	  dExtent = children[2].computeSize ( -1, -1, false);
      }

      //Imagen y texto se alinean a la izquierda, pero miramos la mayor para ajustarlo al tamaño preferido
      int width = Math.max(iExtent.x, tExtent.x);
      width = Math.max(width, dExtent.x);

      int height = iExtent.y + 3 + tExtent.y + 3 + dExtent.y;

      return new Point (width+MARGEN, height+MARGEN);
    }


    protected void layout(Composite composite, boolean changed) {

     //Área disponible
      Point nuevoTamanio = composite.getSize();

      Control[] children = composite.getChildren ();

      //Si no hay elementos, no hay que hacer nada
      if (children.length == 0)
    	  return;

      //Aumento más normal
      int espaciado = 3;

      //Colocamos los hijos uno bajo otro
      children[0].setBounds(0, 0,
				                      nuevoTamanio.x, ((Botonera)children[0]).altoPorDefecto());

      children[1].setBounds(0, espaciado+children[0].getBounds().height,
                  nuevoTamanio.x, ((Botonera)children[1]).altoPorDefecto());

      int proporcion = children[0].getBounds().height +
	      				   children[1].getBounds().height +
	      				   espaciado*2;

      children[2].setBounds(0, espaciado*2+children[0].getBounds().height+children[1].getBounds().height,
	                      nuevoTamanio.x, nuevoTamanio.y-proporcion);
    }
}
