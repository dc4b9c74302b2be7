/*
 * Contract for input controls that link to a previous and next control for focus moves, and that
 * add or remove their floating toolbar and touch keyboard.
 */
package ralbeRio;

import org.eclipse.swt.widgets.Control;

public interface InterfaceControlIndependiente {
	public void setControlAnterior(Control controlAnterior);
	public void setControlPosterior(Control controlPosterior);
	public void aniadirToolbarFlotante();
	public void aniadirTecladoTactilFlotante();
	public void eliminarToolbarFlotante();
	public void eliminarTecladoTactilFlotante();
	public void aniadirAllElementosFlotantes();
	public void eliminarAllElementosFlotantes();
	public void aniadirListenerAparienciaFoco(); 
}
