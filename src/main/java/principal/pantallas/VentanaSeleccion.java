/*
 * Declares what a selection window provides: loading rows from an XML DOM document, refreshing its
 * table from a node list, colouring and resetting.
 */
package principal.pantallas;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Interface para implementar ventanas de seleccion
 * 
 * 
 */
public interface VentanaSeleccion
{

	public abstract void leerFilaTabla(Document fichero);

	public abstract void colorearTabla();

	public abstract void reset();

	public abstract void actualizarTabla(NodeList listaElementos);
}
