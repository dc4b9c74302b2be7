/*
 * Loads and saves a quick search selection as a single ventanaSeleccion element with no children.
 * Its attributes hold the field name and the two sort settings. The load reads those three
 * attributes from the file's root node, and the save writes them back under the same names.
 */
package bean;

import ralsaDex.FuncionesDOM;

import java.io.File;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import utils.LogDatisa;

public class VentanaSelRapidaBean extends VentanaSelAbstractBean {

	private String 	nombreCampo 			= null;

	public VentanaSelRapidaBean(String ficheroXML) {
		super(ficheroXML);
	}

	public String getNombreCampo() {
		return nombreCampo;
	}

	public void setNombreCampo(String nombreCampo) {
		this.nombreCampo = nombreCampo;
	}

	@Override
	public boolean cargarVentanaSeleccionXML() {

		Document 		documento 		= null;
		Node 			raiz 			= null;
		NamedNodeMap   	listaAtributo 	= null;

		boolean ok = true;

		try {

			// A missing file returns false and leaves the fields unchanged.
			if(new File(getFicheroXML()).exists()) {

				documento 	= FuncionesDOM.abrirFicheroXMLInterno(getFicheroXML(), false);
				raiz 		= documento.getFirstChild();

				listaAtributo = raiz.getAttributes();

				// A missing attribute raises a NullPointerException that the catch below turns
				// into false. A value already assigned stays, for example nombreCampo when ordenar
				// is absent.
				nombreCampo = listaAtributo.getNamedItem("nombreCampo").getNodeValue();

				setOrdenar(listaAtributo.getNamedItem("ordenar").getNodeValue());
				setOrdenarPor(listaAtributo.getNamedItem("ordenarPor").getNodeValue());
			}else {
				ok = false;
			}

		}catch (Exception e) {
			ok = false;
			LogDatisa.getLoggerAplicacion().error(e);
		}

		return ok;
	}

	@Override
	public Document ventanaSelToDomDocument() {

		Document 		documento 		= null;
		Element 		raiz 			= null;

		try {

			documento 		= new DocumentImpl();

			raiz 			= documento.createElement("ventanaSeleccion");
			raiz.setAttribute("nombreCampo", nombreCampo);
			raiz.setAttribute("ordenar", getOrdenar());
			raiz.setAttribute("ordenarPor", getOrdenarPor());
			
			documento.appendChild(raiz);

		}catch (Exception e) {
			// Any failure while building returns null instead of a partial document.
			documento = null;
			LogDatisa.getLoggerAplicacion().error(e);
		}

		return documento;
	}

}
