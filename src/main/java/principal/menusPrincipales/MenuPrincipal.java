/*
 * Contract for the main menu panel: size, visibility, enabled state, focus by panel name, title,
 * and loading the application menu from XML; BarraMenuPrincipal implements it.
 */
package principal.menusPrincipales;

import java.util.HashSet;

import org.eclipse.swt.graphics.Point;
import org.w3c.dom.Node;

public interface MenuPrincipal {

	public void setSize(int ancho, int alto);

	public Point getSize();

	public void setVisible(boolean visible);

	public void setEnabled(boolean enabled);

	public boolean getEnabled();

	public void setFocus();

	public void setFocus(String strMenu);
	
	public void setTituloMenu(String titulo);

	/**
	 * Loads or reloads the menu trees from the named XML file, starting at nodoInicio.
	 */
	public void cargarMenuAplicacion(	String ficheroTree, String nodoInicio, Node nodoCheck, 
										String tituloRaiz, String ficheroMenuBase,String ficheroMenuRapido, 
										String strFicheroMenu,boolean editable,boolean menuRapidoEditable, 
										String tipoMenu, HashSet<Integer> listaOpciones);
	
	public String getNombreFicheroMenu();

}
