package principal;

import java.util.LinkedHashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *	OrdenServidor
 *	
 *	Clase que encapsula una orden de
 *	actualización desde el servidor de la aplicación.
 *
 *	Este objeto se utiliza para actualizar la ventana con 
 *	los valores que se han utilizado en una determinada
 *	transacción
 */
public class OrdenServidor{

	// Mapa hash donde se almacenan parejas de valores con un
	// identificador de parámetro. El identificador es una cadena
	// alfanumérica
	private LinkedHashMap<String, String> hmParametros = null; 
	// Identificador de orden ajeno a la clase
	private String strOrden = null;
	private NodeList listaNodos;
	
	/**
	 *	Constructor
	 */
	public OrdenServidor(LinkedHashMap<String, String> parametro, String orden, NodeList listaNodos){
		this.hmParametros = parametro;
		this.strOrden = orden;
		this.listaNodos=listaNodos;
	}
	
	/**
	 *	Constructor
	 *	@param orden	Identificador de la orden.
	 */
	public OrdenServidor(String orden){
		this.strOrden = orden;
	}

	/**
	 *	Constructor
	 */
	public OrdenServidor(){
		this.hmParametros = null;
		this.strOrden = null;
		this.listaNodos=null;
	}
	
	/**
	 *	getOrden
	 *	
	 *	Devuelve el identificador de orden del objeto
	 */
	public String getOrden() {
		return this.strOrden;
	}
	
	/**
	 *	getParametros
	 *	@return Parametros en forma de mapa hash
	 */
	public LinkedHashMap<String, String> getParametros(){
		return this.hmParametros;
	}

	/**
	 *	setOrden
	 *	
	 *	Establece (o cambia) la orden del objeto
	 */
	public void setOrden(String orden){
		this.strOrden = orden;
	}

	/**
	 *	setParametros
	 *	
	 * Establece los parámetros
	 * 
	 * @param mapa	Mapa de parámetros
	 * 
	 */
	public void setParametros(LinkedHashMap<String, String> mapa){			
		this.hmParametros = mapa;
	}

	/**
	 * getFirstNodo
	 * 
	 * Devuelve el primer nodo de tipo elemento de la lista de nodos, o null si no hay ninguno.
	 *
	 */
	public Node getFirstNodo() {
		
		if (this.listaNodos!=null&&this.listaNodos.getLength()>0){
			for (int i = 0; i < this.listaNodos.getLength(); i++) {
				if (this.listaNodos.item(i).getNodeType() == Node.ELEMENT_NODE){
					return this.listaNodos.item(i);
				}
			}
		}
		
		return null;
	}

	/**
	 * @param listaNodos the listaNodos to set
	 */
	public void setListaNodos(NodeList listaNodos) {
		this.listaNodos = listaNodos;
	}

	/**
	 * @return the listaNodos
	 */
	public NodeList getListaNodos() {
		return this.listaNodos;
	}

	

} //OrdenServidor
