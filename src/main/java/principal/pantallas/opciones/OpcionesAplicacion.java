package principal.pantallas.opciones;

import ralsaDex.FuncionesDOM;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import util.XMLMerge;

import utils.LogDatisa;
import utils.UtilsXMLDatisa;

import variables.ParametrosOpciones;

/**
 * Clase encargada de administrar todas las opciones configurables de la aplicación.
 *
 */
public class OpcionesAplicacion{
	//Las opciones cargadas, indexadas por su nombre.	
	private static Map<String,Opcion> opciones = new HashMap<String,Opcion>();
	//El fichero interno con las opciones por defecto	
	private static String ficheroDefecto = "opcionesDefecto.xml";
	
	/**
	 * Añade una opcion a las existentes
	 * @param contenedorOpciones El contenedor de opciones 
	 * @param opcion La opcion
	 * @param identificador El identificador de la opcion
	 */
	private static void addOpcion(Map<String,Opcion> contenedorOpciones, Opcion opcion, String identificador){
		contenedorOpciones.put(identificador,opcion);		
	}

	public static Opcion getOpcion(String identificador){
		return opciones.get(identificador);
	}
	
	public static Map<String,Opcion> getOpciones(){
		return opciones;
	}
		
	/** 
	 * Introduce una opcion dadas sus respectivas características
	 * @param contenedorOpciones El contenedor de opciones 
	 * @param queNombre El nombre de la opcion
	 * @param queTipo El tipo de la opcion
	 * @param queValor El valor de la opcion
	 * @return true si se ha introducido correctamente, false en otro caso
	 */
	private static boolean introduceElemento(Map<String,Opcion> contenedorOpciones,String queNombre, String queTipo, String queValor){

		if(queNombre==null || queTipo==null || queValor==null)
			return false;
		
		if(queTipo.equals("INT")){			
			int valorInt=0;
			try{
				valorInt = Integer.parseInt(queValor);				
			} catch(java.lang.NumberFormatException e){
				return false; 
			}
					   																									
			Opcion opcion= new Opcion(queNombre,Integer.valueOf(0),new Integer(valorInt).toString());
			addOpcion(contenedorOpciones,opcion,queNombre);						
			return true;
						
		}
		else if(queTipo.equals("STR")){		
				Opcion opcion = new Opcion(queNombre,Integer.valueOf(1),queValor);
				addOpcion(contenedorOpciones,opcion, queNombre);
				return true;		
		} 
		else if(queTipo.equals("BOOL")){
			String valorBool="true";
			if(queValor.toLowerCase().equals("true"))
					valorBool = "true";
			else if(queValor.toLowerCase().equals("false"))
					valorBool="false";
			else
					return false;
			
			Opcion opcion = new Opcion(queNombre,Integer.valueOf(2),valorBool);
			addOpcion(contenedorOpciones,opcion, queNombre);
			return true;	
		}
			
		return false;
	}

	/**
	 * Devuelve el número de elementos de opciones.
	 * @return El número de opciones cargadas
	 */
	public int size(){
		return opciones.size();
	}
	
	/**
	 * Devuelve el tipo de dato del elemento dado
	 * @param nombreOpcion El nombre del elemento de opciones
	 * @return El tipo de datos, si existe en las opciones, -1 en otro caso
	 */
	public int getTipoDato(String nombreOpcion){
		Opcion opcion = opciones.get(nombreOpcion);

		if(opcion!=null){
			return opcion.getTipo();
		}
		return -1;
	}
	
	/**
	 * Devuelve el valor del elemento de opciones dado
	 * @param nombreOpcion El nombre de la opcion
	 * @return El valor si existe en las opciones, null en otro caso
	 */
	public String getValor(String nombreOpcion){
		Opcion opcion = opciones.get(nombreOpcion);
		if(opcion!=null){
			return opcion.getValor();
		}
		return null;			
	}
	
	public static void cargaOpcionesPorDefecto(){
		opciones = new HashMap<String, Opcion>();
		Document documento = FuncionesDOM.abrirFicheroXMLInterno(ficheroDefecto,true);
		Map<String,Opcion> opcionesLeidas = leerOpcionesFromXMLDocument(documento);
		Iterator<String> itOpciones = opcionesLeidas.keySet().iterator();
		while(itOpciones.hasNext()){
			String idOpcion = itOpciones.next();			
			Opcion opcionLeida = opcionesLeidas.get(idOpcion);
			opciones.put(opcionLeida.getNombre(),opcionLeida.clonar());
		}
		ParametrosOpciones.establecerOpciones();
	}
	
	/**
	 * Carga las opciones de la aplicación desde un fichero xml
	 * @param ficheroXML El fichero xml desde el que se cargan las opciones
	 */
	
	public static void cargarOpciones(String ficheroXML){
		cargaOpcionesPorDefecto();
		File fichero = new File(ficheroXML);
		if(fichero.exists()){
			merge(ficheroXML);
			ParametrosOpciones.establecerOpciones();
		}
	}
	
	private static void merge(String ficheroModificado) {
		try {
			//Fusionamos las opciones por defecto con las del usuario.
			Document mergeArbol = XMLMerge.MergeXmlFiles(ficheroDefecto,true, ficheroModificado,false, "descripcion");
			
			//Leemos las opciones resultantes de la fusión
			//y se incluyen aquellas válidas.
			Map<String,Opcion> mergeOpciones = leerOpcionesFromXMLDocument(mergeArbol);
			if (mergeOpciones != null) {
				opciones.clear();
				Iterator<String> itOpciones = mergeOpciones.keySet().iterator();
				while(itOpciones.hasNext())	{
					String keyOpcion = itOpciones.next();
					Opcion opcionUsuario = mergeOpciones.get(keyOpcion);
					addOpcion(opciones,opcionUsuario,keyOpcion);
				}
			}
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error realizando el merge del fichero de opciones");
			cargaOpcionesPorDefecto();
		} 
		
	}

	/**
	 * Lee las opciones de la aplicación desde un documento xml dado
	 * @param documento El documento xml desde el cual se leen las opciones
	 * @return Las opciones leidas, null si ha habido algún error
	 */
	
	public static Map<String,Opcion> leerOpcionesFromXMLDocument(Document documento) {		
		Map<String,Opcion> opcionesLeidas = new HashMap<String,Opcion>();
		try {
			Node nodoPrincipal = documento.getFirstChild();			
						
			NodeList nodosHijos = nodoPrincipal.getChildNodes();
						
			for (int indiceOpcion = 0; indiceOpcion < nodosHijos.getLength(); indiceOpcion++) {
				Node elNodoOpcion = nodosHijos.item(indiceOpcion);
				String nombreNodoOpcion = elNodoOpcion.getNodeName();
								
				if (nombreNodoOpcion.equals("Opcion")) {
					
					NamedNodeMap atributos = elNodoOpcion.getAttributes();
					
					Node nodoDescripcion = atributos.getNamedItem("descripcion");
					String descripcion = nodoDescripcion.getNodeValue();
					
					
					Node nodoType = atributos.getNamedItem("type");
					String type = nodoType.getNodeValue();

					Node nodoValue = atributos.getNamedItem("value");
					String value = nodoValue.getNodeValue();					
					
					introduceElemento(opcionesLeidas,descripcion,type,value);					
				}			
			}		
			return opcionesLeidas;
		} catch (Exception e1) {				
			LogDatisa.getLoggerAplicacion().error("Error leyendo o interpretando el fichero de opciones");
			LogDatisa.getLoggerAplicacion().error(e1);
			//null si hubo error
			return null;		
		}
		
	}	
	
	// Como leerOpcionesFromXMLDocument, pero a partir de la opcion de impresion por bloques fuerza los valores a false.
	public static Map<String,Opcion> leerOpcionesFromXMLDocumentChapuza(Document documento) {
		boolean modificar = false;
		
		Map<String,Opcion> opcionesLeidas = new HashMap<String,Opcion>();
		try {
			Node nodoPrincipal = documento.getFirstChild();			
						
			NodeList nodosHijos = nodoPrincipal.getChildNodes();
						
			for (int indiceOpcion = 0; indiceOpcion < nodosHijos.getLength(); indiceOpcion++) {
				Node elNodoOpcion = nodosHijos.item(indiceOpcion);
				String nombreNodoOpcion = elNodoOpcion.getNodeName();
								
				if (nombreNodoOpcion.equals("Opcion")) {
					
					NamedNodeMap atributos = elNodoOpcion.getAttributes();
					
					Node nodoDescripcion = atributos.getNamedItem("descripcion");
					String descripcion = nodoDescripcion.getNodeValue();
					
					if(descripcion.equals("Usar sistema de impresion por bloques"))
						modificar = true;
					
					Node nodoType = atributos.getNamedItem("type");
					String type = nodoType.getNodeValue();

					Node nodoValue = atributos.getNamedItem("value");
					String value = nodoValue.getNodeValue();					
					
					if(modificar)
						value="false";
					
					introduceElemento(opcionesLeidas,descripcion,type,value);					
				}			
			}		
			return opcionesLeidas;
		} catch (Exception e1) {				
			LogDatisa.getLoggerAplicacion().error("Error leyendo o interpretando el fichero de opciones");
			LogDatisa.getLoggerAplicacion().error(e1);
			//null si hubo error
			return null;		
		}
		
	}	
	
	/** 
	 * Escribe las opciones de la aplicación en un fichero dado
	 * @param ficheroXML El fichero en el cual se grabarán las opciones
	 */
	public static void grabarOpcionesXML(String ficheroXML) {   					
		//Obtenemos las opciones por defecto en memoria para compararlas despues.		
		
		Map<String,Opcion> opcionesDefecto = new HashMap<String,Opcion>();
		Document documentoDefecto = FuncionesDOM.abrirFicheroXMLInterno(ficheroDefecto,true);
		opcionesDefecto = leerOpcionesFromXMLDocument(documentoDefecto);
		
        Document documento = new DocumentImpl();
        Element conjuntoOpcionesXML = documento.createElement("Opciones");
		
		Iterator<String> itOpciones = opciones.keySet().iterator();
		while(itOpciones.hasNext()){
			String idOpcion = itOpciones.next();			
			Opcion elementoOpcion = opciones.get(idOpcion);
			Opcion elementoOpcionDefecto = opcionesDefecto.get(idOpcion);
			
			//Si este elemento esta modificado respecto a las opciones por defecto lo guardo en el XML
			if(!elementoOpcion.iguales(elementoOpcionDefecto)){
				try{
                    Element opcionXML = documento.createElement("Opcion");                    
                    opcionXML.setAttribute("descripcion", elementoOpcion.getNombre());
                    
                    String tipoElem = "";
                    switch (elementoOpcion.getTipo()) {
                    case 0: {
                        tipoElem = "INT";
                        break;
                    }
                    case 1: {
                        tipoElem = "STR";
                        break;
                    }
                    case 2: {
                        tipoElem = "BOOL";
                        break;
                    }
                    default : {
                        tipoElem = "STR";
                        break;
                    }
                    }                                      
                    opcionXML.setAttribute("type",tipoElem );
                                        
                    opcionXML.setAttribute("value",elementoOpcion.getValor());
                    
                    conjuntoOpcionesXML.appendChild(opcionXML);						
				} catch(DOMException e){                    
                	LogDatisa.getLoggerAplicacion().error("Error del Xerces al añadir una opcion");
                	LogDatisa.getLoggerAplicacion().error(e);
				}
			}
		}
		
        documento.appendChild(conjuntoOpcionesXML);
                       
        //Una vez cerrado todo grabo el fichero xml a disco
        try{
        	UtilsXMLDatisa.guardaXmlNodeAFichero(documento,ficheroXML);            	
        } catch(Exception e){
        	LogDatisa.getLoggerAplicacion().error("Error al grabar las opciones al xml");
        	LogDatisa.getLoggerAplicacion().error(e);
        }
        
        //Actualizo los valores de los parámetros en memoria de las opciones.
        ParametrosOpciones.establecerOpciones();		
	}
	
}
