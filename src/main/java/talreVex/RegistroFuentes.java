/*
 * Registers three named SWT fonts in a static initializer when the class loads, and passes all
 * font registration, lookup and replacement on to RegistroGeneralFuentes by string identifier.
 */
package talreVex;

import es.altenor.widgets.registros.RegistroGeneralFuentes;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

public class RegistroFuentes
{
	/**
	 * Sizes are in points; the first two fonts are both Arial 9 and differ only in weight.
	 */
	static
	{
		agregarFuente("fuenteAplicacion", "Arial", 9, SWT.NORMAL);
		agregarFuente("fuenteAplicacionBold", "Arial", 9, SWT.BOLD);
		agregarFuente("treeItemFont", "Helvetica", 14, SWT.BOLD);
	}
	public static void agregarFuente(String idFuente, String name, int size, int style)
	{
		RegistroGeneralFuentes.agregarFuente(idFuente, name, size, style);
	}
	
	public static Font getFuente(String idFuente)
	{
		return RegistroGeneralFuentes.getFuente(idFuente);
	}
	
	public static void setFuente(String idFuente, FontData[] fontData)
	{
		RegistroGeneralFuentes.setFuente(idFuente, fontData);
	}
	
	public static FontRegistry getFontRegistry()
	{
		return RegistroGeneralFuentes.getFontRegistry();
	}
	
	
}
