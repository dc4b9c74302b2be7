/*
 * Contract an SWT screen implements: expose its Shell, seteaFoco, cerrarPantalla.
 */
package principal;

import org.eclipse.swt.widgets.Shell;

public interface CustomPantallaAplicaion 
{
	public Shell getShell ();
	
	public void seteaFoco ();
	
	public void cerrarPantalla ();
}
