/*
 * Holds the XML file path and the sort settings shared by the selection-window beans. Subclasses
 * fill their fields from that file and rebuild a DOM document from them. grabarVentanSeleccionXML
 * writes that document back to the same path.
 */
package bean;

import ralsaDex.FuncionesDOM;

import org.w3c.dom.Document;

public abstract class VentanaSelAbstractBean {

	/**
	 * Fixed at construction and used for both loading and saving, since there is no setter.
	 */
	private String ficheroXML 			= null;

	private String ordenar = null;
	private String ordenarPor = null;

	public VentanaSelAbstractBean(String ficheroXML) {
		this.ficheroXML = ficheroXML;
	}

	public String getOrdenar() {
		return ordenar;
	}

	public void setOrdenar(String ordenar) {
		this.ordenar = ordenar;
	}

	public String getOrdenarPor() {
		return ordenarPor;
	}

	public void setOrdenarPor(String ordenarPor) {
		this.ordenarPor = ordenarPor;
	}

	public String getFicheroXML() {
		return ficheroXML;
	}

	/**
	 * Builds the document from the subclass's current fields before writing, so call it after the
	 * fields are set.
	 */
	public void grabarVentanSeleccionXML() {
		FuncionesDOM.grabarXML(getFicheroXML(), ventanaSelToDomDocument());
	}

	public abstract boolean cargarVentanaSeleccionXML();

	public abstract Document ventanaSelToDomDocument();
}
