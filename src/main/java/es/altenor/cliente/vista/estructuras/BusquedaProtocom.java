/*
 * Holds a saved search (a search type, a list of field/value/condition entries and an optional
 * sort field and order) and converts it to and from a "ventanaSeleccion" XML element. cargarXML
 * reads the element's attributes and its "condicion" children into a new instance, and generarXML
 * writes the same attribute names back, so the output of one can be read by the other. Neither
 * method throws: a failed load logs the error and returns null, and a failed generation returns
 * null.
 */
package es.altenor.cliente.vista.estructuras;

import es.altenor.cliente.modelo.enums.TipoBusquedaProtocom;
import es.altenor.cliente.modelo.enums.TipoCondicionBusqueda;
import es.altenor.cliente.modelo.enums.TipoOrdenacionBusqueda;

import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import utils.LogDatisa;

public class BusquedaProtocom {

	/**
	 * Variables internas
	 */
	private TipoBusquedaProtocom tipoBusqueda = null;
	/**
	 * There is no setter, and getCondiciones returns this same list, so conditions are added by
	 * mutating it directly, as cargarXML does.
	 */
	private ArrayList<CondicionBusquedaProtocom> condiciones = null;
	private String campoOrden = null;
	private TipoOrdenacionBusqueda tipoOrden = null;
	
	/**
	 * Constructor
	 */
	public BusquedaProtocom(){
		// generarXML calls name() on this value without a null check, so setting it to null later
		// makes generarXML return null.
		tipoBusqueda = TipoBusquedaProtocom.NORMAL;
		condiciones = new ArrayList<CondicionBusquedaProtocom>();
	}

	/**
	 * Getters y setters
	 * @return
	 */
	public TipoBusquedaProtocom getTipoBusqueda() {
		return tipoBusqueda;
	}

	public void setTipoBusqueda(TipoBusquedaProtocom tipoBusqueda) {
		this.tipoBusqueda = tipoBusqueda;
	}

	public ArrayList<CondicionBusquedaProtocom> getCondiciones() {
		return condiciones;
	}

	public String getCampoOrden() {
		return campoOrden;
	}

	public void setCampoOrden(String campoOrden) {
		this.campoOrden = campoOrden;
	}

	public TipoOrdenacionBusqueda getTipoOrden() {
		return tipoOrden;
	}

	public void setTipoOrden(TipoOrdenacionBusqueda tipoOrden) {
		this.tipoOrden = tipoOrden;
	}

	/**
	 * Carga una busqueda protocom desde el nodo XML pasado
	 * @param nodo
	 * @return
	 */
	public static BusquedaProtocom cargarXML(Node nodo){
		BusquedaProtocom busqueda = null;
		
		// A null node or an element with any other name yields null without logging.
		if(nodo != null && nodo.getNodeName().equals("ventanaSeleccion")){
			try {
				NodeList hijos = null;
				busqueda = new BusquedaProtocom();
				if (nodo.getAttributes().getNamedItem("campoOrden") != null){
					busqueda.setCampoOrden(nodo.getAttributes().getNamedItem("campoOrden").getNodeValue());
				}
				if (nodo.getAttributes().getNamedItem("busqueda") != null){
					// valueOf throws on a name that is not an enum constant; the catch below then
					// discards the whole search, not just this attribute.
					busqueda.setTipoBusqueda(TipoBusquedaProtocom.valueOf(nodo.getAttributes().getNamedItem("busqueda").getNodeValue()));
				}
				if (nodo.getAttributes().getNamedItem("orden") != null){
					busqueda.setTipoOrden(TipoOrdenacionBusqueda.valueOf(nodo.getAttributes().getNamedItem("orden").getNodeValue()));
				}					
				hijos = nodo.getChildNodes();		
				// Only element children named "condicion" are read; whitespace text and other
				// elements are skipped.
				for(int j = 0; j < hijos.getLength() ; j++){
					Node hijo = hijos.item(j);
					if(hijo.getNodeType() == Node.ELEMENT_NODE && hijo.getNodeName().equals("condicion")){
						String campo = null;
						String valor = null;
						TipoCondicionBusqueda tipo = null;
						if(hijo.getAttributes().getNamedItem("campo") != null){
							campo = hijo.getAttributes().getNamedItem("campo").getNodeValue();
						}
						if(hijo.getAttributes().getNamedItem("valor") != null){
							valor = hijo.getAttributes().getNamedItem("valor").getNodeValue();
						}
						if(hijo.getAttributes().getNamedItem("tipoCond") != null){
							tipo = TipoCondicionBusqueda.valueOf(hijo.getAttributes().getNamedItem("tipoCond").getNodeValue());	
						}							
						// A condition missing any of its three attributes is silently dropped,
						// whereas an unknown tipoCond aborts the entire load.
						if(campo != null && valor != null && tipo != null){
							CondicionBusquedaProtocom condicion = new CondicionBusquedaProtocom(campo,valor,tipo); 
							busqueda.getCondiciones().add(condicion);
						}						
					}
				}
			}catch (Exception e) {
				// Any partially built search is discarded so callers only ever receive a complete
				// result or null.
				LogDatisa.getLoggerAplicacion().error("Excepcion al cargar XML de busqueda: " + e.getMessage());
				busqueda = null;
			}
		}
		return busqueda;
	}
	/**
	 * Genera el XML con los datos de la busqueda 
	 * @return
	 */
	public String generarXML(){									
	   String texto=null;	   	
	   try {		   	   
		   Document documento = new DocumentImpl();		
		   Element raiz= documento.createElement("ventanaSeleccion");
		   if(getCampoOrden()!=null){
			   raiz.setAttribute("campoOrden", getCampoOrden());	   	
		   }
		   if(getTipoOrden()!=null){
			   raiz.setAttribute("orden", getTipoOrden().name());
		   }
		   // "busqueda" is always written, while "campoOrden" and "orden" appear only when set,
		   // matching cargarXML, which keeps the defaults when they are absent.
		   raiz.setAttribute("busqueda", getTipoBusqueda().name());
		   	   
		   for(CondicionBusquedaProtocom condicionBusqueda:getCondiciones()){
			   Element condicion= documento.createElement("condicion");
			   condicion.setAttribute("campo", condicionBusqueda.getCampo());
			   condicion.setAttribute("valor", condicionBusqueda.getValor());
			   condicion.setAttribute("tipoCond", condicionBusqueda.getTipo().name());
			   raiz.appendChild(condicion); 
		   }
		   documento.appendChild(raiz);
		   StringWriter escritor = new StringWriter();
		   TransformerFactory.newInstance().newTransformer().transform(new DOMSource(documento), new StreamResult(escritor));
		   texto = escritor.toString();
	   } catch (Exception e) {
		   // Any failure, including a null search type, yields null rather than an exception.
		   texto=null;
	   } 	
	   return texto; 
	}
}
