package constantes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class ConstantesCustomExpandAdjuntos
{
	/**
	 *	Valor en píxeles que se deja como margen en la CustomExpandBar. 
	 */
	public static int I_MARGEN_EXPAND_BAR = 4;
	/**
	 *	Valor del alto mínimo de un item expandido.
	 */
	public static int I_ALTO_MIN_EXPANDS_ITEMS = 200;
	/**
	 *	Número de filas por defecto de ver en los grids al mostrar las notas
	 */
	public static int I_PREFER_NUM_FILAS_NOTAS = 5;
	
	// Colores en navegador
	public static Color COLOR_TEXTO_DOC_EN_BROWSER = Display.getCurrent().getSystemColor(SWT.COLOR_BLUE);
	public static Color COLOR_TEXTO_IMAG_EN_BROWSER = Display.getCurrent().getSystemColor(SWT.COLOR_RED);
	public static Color COLOR_TEXTO_GENERICO_EN_BROWSER = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
	
}
