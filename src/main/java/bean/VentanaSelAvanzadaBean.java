/*
 * Loads and saves an advanced search selection. The file has a root element carrying the search
 * type and sort attributes, plus one if element per field condition. cargarVentanaSeleccionXML
 * fills the fields and the condition list from the file, and ventanaSelToDomDocument rebuilds the
 * same structure from them, so the attribute names in both methods must stay in step. The
 * condition list is created once and refilled in place on each load.
 */
package bean;

import ralsaDex.FuncionesDOM;

import java.io.File;
import java.util.ArrayList;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import utils.LogDatisa;

public class VentanaSelAvanzadaBean extends VentanaSelAbstractBean {

	private String 									tipoBusqueda 	= null;
	/**
	 * The same list instance is returned by getAListCondicion, so callers edit the conditions that
	 * will be saved.
	 */
	private ArrayList<CondicionBusquedaBean> 		aListCondicion 	= null;

	public VentanaSelAvanzadaBean(String ficheroXML) {
		super(ficheroXML);
		this.aListCondicion = new ArrayList<CondicionBusquedaBean>();
	}

	public String getTipoBusqueda() {
		return tipoBusqueda;
	}

	public void setTipoBusqueda(String tipoBusqueda) {
		this.tipoBusqueda = tipoBusqueda;
	}

	public ArrayList<CondicionBusquedaBean> getAListCondicion() {
		return aListCondicion;
	}

	/**
	 * Only the exact value "avanzada" means advanced; null or any other text, such as "Avanzada",
	 * counts as quick.
	 */
	public boolean esBusquedaRapida() {

		boolean esRapida = true;

		if((tipoBusqueda != null) && (tipoBusqueda.equals("avanzada"))) {
			esRapida = false;
		}

		return esRapida;
	}

	@Override
	public boolean cargarVentanaSeleccionXML() {

		Document 		documento 		= null;
		Node 			raiz 			= null;
		Node 			nodo 			= null;
		NamedNodeMap   	listaAtributo 	= null;
		NodeList 		listaNodo 		= null;


		boolean ok = true;

		try {

			// A missing file returns false and leaves every field as it was.
			if(new File(getFicheroXML()).exists()) {

				documento 	= FuncionesDOM.abrirFicheroXMLInterno(getFicheroXML(), false);
				raiz 		= documento.getFirstChild();

				listaAtributo = raiz.getAttributes();
				// If an attribute is absent, getNamedItem returns null and the resulting
				// NullPointerException is caught below, returning false; fields assigned before it
				// keep their new values.
				tipoBusqueda = listaAtributo.getNamedItem("tipoBusqueda").getNodeValue();
				setOrdenar(listaAtributo.getNamedItem("ordenar").getNodeValue());
				setOrdenarPor(listaAtributo.getNamedItem("ordenarPor").getNodeValue());

				// getElementsByTagName searches the whole document, so if elements at any depth
				// are collected, in document order.
				listaNodo = documento.getElementsByTagName("if");

				// The list is cleared only after the root attributes parse, so a failure there
				// keeps the old conditions, while a failure inside the loop leaves a partial list.
				aListCondicion.clear();

				CondicionBusquedaBean condicionBusqueda = null;

				for(int i = 0; i < listaNodo.getLength(); i++) {

					nodo = listaNodo.item(i);

					listaAtributo = nodo.getAttributes();

					condicionBusqueda = new CondicionBusquedaBean();
					condicionBusqueda.setNombreCampo(listaAtributo.getNamedItem("name").getNodeValue());
					condicionBusqueda.setOperador(listaAtributo.getNamedItem("operador").getNodeValue());
					condicionBusqueda.setTipo(listaAtributo.getNamedItem("tipo").getNodeValue());
					condicionBusqueda.setValor(listaAtributo.getNamedItem("valor").getNodeValue());

					aListCondicion.add(condicionBusqueda);
				}
			}else {
				// No ha cargado por que no existe.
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
		Element 		elementoItem 	= null;

		try {

			// Xerces DocumentImpl creates an empty DOM document directly, without a parser
			// factory.
			documento 		= new DocumentImpl();

			raiz 			= documento.createElement("ventanaSeleccion");
			raiz.setAttribute("tipoBusqueda", tipoBusqueda);
			raiz.setAttribute("ordenar", getOrdenar());
			raiz.setAttribute("ordenarPor", getOrdenarPor());


			CondicionBusquedaBean condicionBusqueda = null;

			for(int i = 0; i < aListCondicion.size(); i++) {

				condicionBusqueda = aListCondicion.get(i);

				elementoItem = documento.createElement("if");
				elementoItem.setAttribute("name", condicionBusqueda.getNombreCampo());
				elementoItem.setAttribute("operador", condicionBusqueda.getOperador());
				elementoItem.setAttribute("tipo", condicionBusqueda.getTipo());
				elementoItem.setAttribute("valor", condicionBusqueda.getValor());

				raiz.appendChild(elementoItem);
			}
			
			// The root is attached only after all its if children are built. Any exception makes
			// the method return null rather than a partial document.
			documento.appendChild(raiz);

		}catch (Exception e) {
			documento = null;
			LogDatisa.getLoggerAplicacion().error(e);
		}

		return documento;
	}

}
