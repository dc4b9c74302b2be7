package principal.pantallas.apariencias;

import ralsaDex.FuncionesCadenas;
import ralsaDex.FuncionesDOM;

import garleLia.InformacionSistema;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.xerces.dom.DocumentImpl;
import org.eclipse.swt.graphics.RGB;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import utils.LogDatisa;
import utils.UtilsXMLDatisa;

public class TrataXMLApariencias {

	/**
	 * Passed as the file name to every attribute lookup in this class, even when
	 * cargarAparienciasXML opened a different file.
	 */
	private static String rutaXML = "aparienciasDefecto.xml";
	
	/**
	 * Obtenemos la información guardada en el fichero XML propio de apariencias
	 * @param documento
	 * @param aparienciasXML
	 * @return
	 */
	public static AparienciasXML getAparienciasFromXMLDocument(Document documento, AparienciasXML aparienciasXML) {
		// Any failure is logged and the partly filled aparienciasXML is returned instead of an
		// exception.
		try {			

			// Nodo raiz
			Node nodoApariencias = documento.getFirstChild();
			// Relies on the root element being the document's first child node.
			String nombreNodo = nodoApariencias.getNodeName();
			NamedNodeMap atributos = nodoApariencias.getAttributes();
			
			// El documento se carga gracias a la Dtd, con lo que si no hay etiqueta o atributo significa que hay un error
			int aparienciaActiva = Integer.parseInt(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "apariencia_activa", rutaXML));
			// Stored as read; it is not checked against the number of apariencias that follow.
			aparienciasXML.setAparienciaActiva(aparienciaActiva);

			/// Obtenemos los hijos teniendo en cuenta que la Dtd nos asegura la propiedad de los datos
			NodeList nodosHijos = nodoApariencias.getChildNodes();
			Node      nodo;
			String    nombreSubNodo;
			int       numHijos = nodosHijos.getLength();
			Apariencia objetoApariencia;
			
			// Leemos las apariencias definidas
			for (int i=0; i<numHijos; i++) 
			{
				nodo = nodosHijos.item(i);
				nombreSubNodo = nodo.getNodeName(); 
				
				// Leemos una apariencia
			    if (nombreSubNodo.equalsIgnoreCase("apariencia")) 
			    	{
						// Any exception here, such as a non-numeric size, leaves the loop.
						// Apariencias already added stay in aparienciasXML and the rest are
						// dropped.
						objetoApariencia = cargarNodoApariencia(nodo);
						aparienciasXML.agregarApariencia(objetoApariencia);
			    	}		   			    	
			}    

		} catch(Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}

		return aparienciasXML;
	}
	

	/**
	 * isInterno selects whether ficheroXML is opened as the internal resource or as an external
	 * file.
	 */
	public static AparienciasXML cargarAparienciasXML(String ficheroXML, boolean isInterno) {
		
		AparienciasXML aparienciasXML = new AparienciasXML(ficheroXML);
		
		// Abrimos el archivo XML
		Document documento = FuncionesDOM.abrirFicheroXMLInterno(ficheroXML, isInterno);
		
		/// Cargamos la configuración de apariencias
		aparienciasXML = getAparienciasFromXMLDocument(documento, aparienciasXML);
		
		return aparienciasXML;
	}
	
	/**
	 * Obtenemos los colores guardados en la configuración estética de la aplicación.
	 * @param documento
	 * @return
	 */
	public static HashMap<String, String> getColoresFromXMLDocument(Document documento) {
		
		HashMap<String, String> hmColor = new HashMap<String, String>();

		try {
			NodeList nodosHijos = null;
			NamedNodeMap listaAtributos = null;

			String nombre = null;
			String valor = null;
			
			String fichero = "aparienciasDefecto.xml"; // Ponemos a mano este nombre porque esta aquí hardcoded en todo este metodo
			
			// Only the first element with each tag is read. A missing tag passes null attributes
			// to obtenerValorAtributo.
			nodosHijos = documento.getElementsByTagName("colorLinEditable");
			if (nodosHijos != null && nodosHijos.getLength() > 0)
				listaAtributos = nodosHijos.item(0).getAttributes();
			else listaAtributos = null; // Esto no debería pasar porque habría que corregir el DTD
				
			nombre = FuncionesDOM.obtenerValorAtributo("colorLinEditable", listaAtributos, "nombre", fichero);
			valor = FuncionesDOM.obtenerValorAtributo("colorLinEditable", listaAtributos, "valor", fichero);
			
			// The map is keyed by the element's nombre attribute, not by its tag. Two elements
			// sharing a nombre leave a single entry, the later one winning.
			hmColor.put(nombre, valor);
			
			nodosHijos = documento.getElementsByTagName("colorLinNoEditable");
			if (nodosHijos != null && nodosHijos.getLength() > 0)
				listaAtributos = nodosHijos.item(0).getAttributes();
			else listaAtributos = null; // Esto no debería pasar porque habría que corregir el DTD

			nombre = FuncionesDOM.obtenerValorAtributo("colorLinNoEditable", listaAtributos, "nombre", fichero);
			valor = FuncionesDOM.obtenerValorAtributo("colorLinNoEditable", listaAtributos, "valor", fichero);
			
			hmColor.put(nombre, valor);

			nodosHijos = documento.getElementsByTagName("colorBarraProgreso");
			if (nodosHijos != null && nodosHijos.getLength() > 0)
				listaAtributos = nodosHijos.item(0).getAttributes();
			else listaAtributos = null; // Esto no debería pasar porque habría que corregir el DTD

			nombre = FuncionesDOM.obtenerValorAtributo("colorBarraProgreso", listaAtributos, "nombre", fichero);
			valor = FuncionesDOM.obtenerValorAtributo("colorBarraProgreso", listaAtributos, "valor", fichero);
			
			hmColor.put(nombre, valor);
			
			nodosHijos = documento.getElementsByTagName("colorFilaResaltada");
			if (nodosHijos != null && nodosHijos.getLength() > 0)
				listaAtributos = nodosHijos.item(0).getAttributes();
			else listaAtributos = null; // Esto no debería pasar porque habría que corregir el DTD

			nombre = FuncionesDOM.obtenerValorAtributo("colorFilaResaltada", listaAtributos, "nombre", fichero);
			valor = FuncionesDOM.obtenerValorAtributo("colorFilaResaltada", listaAtributos, "valor", fichero);
			
			hmColor.put(nombre, valor);
			

			nodosHijos = documento.getElementsByTagName("colorFilaNoResaltada");
			if (nodosHijos != null && nodosHijos.getLength() > 0)
				listaAtributos = nodosHijos.item(0).getAttributes();
			else listaAtributos = null; // Esto no debería pasar porque habría que corregir el DTD

			nombre = FuncionesDOM.obtenerValorAtributo("colorFilaNoResaltada", listaAtributos, "nombre", fichero);
			valor = FuncionesDOM.obtenerValorAtributo("colorFilaNoResaltada", listaAtributos, "valor", fichero);
			
			hmColor.put(nombre, valor);


			nodosHijos = documento.getElementsByTagName("colorCampoResaltado");
			if (nodosHijos != null && nodosHijos.getLength() > 0)
				listaAtributos = nodosHijos.item(0).getAttributes();
			else listaAtributos = null; // Esto no debería pasar porque habría que corregir el DTD

			nombre = FuncionesDOM.obtenerValorAtributo("colorCampoResaltado", listaAtributos, "nombre", fichero);
			valor = FuncionesDOM.obtenerValorAtributo("colorCampoResaltado", listaAtributos, "valor", fichero);
			
			hmColor.put(nombre, valor);


			nodosHijos = documento.getElementsByTagName("colorCampoProtegido");
			if (nodosHijos != null && nodosHijos.getLength() > 0)
				listaAtributos = nodosHijos.item(0).getAttributes();
			else listaAtributos = null; // Esto no debería pasar porque habría que corregir el DTD

			nombre = FuncionesDOM.obtenerValorAtributo("colorCampoProtegido", listaAtributos, "nombre", fichero);
			valor = FuncionesDOM.obtenerValorAtributo("colorCampoProtegido", listaAtributos, "valor", fichero);
			
			hmColor.put(nombre, valor);

			nodosHijos = documento.getElementsByTagName("colorTextoProtegido");
			if (nodosHijos != null && nodosHijos.getLength() > 0)
				listaAtributos = nodosHijos.item(0).getAttributes();
			else listaAtributos = null; // Esto no debería pasar porque habría que corregir el DTD

			nombre = FuncionesDOM.obtenerValorAtributo("colorTextoProtegido", listaAtributos, "nombre", fichero);
			valor = FuncionesDOM.obtenerValorAtributo("colorTextoProtegido", listaAtributos, "valor", fichero);
			
			hmColor.put(nombre, valor);


			nodosHijos = documento.getElementsByTagName("colorLinMenuRemarcada");
			if (nodosHijos != null && nodosHijos.getLength() > 0)
				listaAtributos = nodosHijos.item(0).getAttributes();
			else listaAtributos = null; // Esto no debería pasar porque habría que corregir el DTD

			nombre = FuncionesDOM.obtenerValorAtributo("colorLinMenuRemarcada", listaAtributos, "nombre", fichero);
			valor = FuncionesDOM.obtenerValorAtributo("colorLinMenuRemarcada", listaAtributos, "valor", fichero);
			
			hmColor.put(nombre, valor);
			
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}

		return hmColor;
	}
	
	
	/**
	 * Obtenemos la información guardada en el fichero XML propio de la configuracion estetica
	 * por defecto.
	 * @param ficheroXML
	 * @return
	 */
	public static HashMap<String, String> cargarConfiguracionEsteticaPorDefecto(String ficheroXML) {
		
		// This map is replaced by the one getColoresFromXMLDocument returns.
		HashMap<String, String> hmColor = new HashMap<String, String>();
		
		// Abrimos el archivo XML interno
		Document documento = FuncionesDOM.abrirFicheroXMLInterno(ficheroXML, true);

		hmColor = getColoresFromXMLDocument(documento);
		
		return hmColor;
	}
	
	/**
	 * Obtenemos la información guardada en el fichero XML propio de la configuracion estetica
	 * de la aplicación.
	 * @param ficheroXML
	 * @return
	 */
	public static HashMap<String, String> cargarConfiguracionEstetica(String ficheroXML) {
		
		HashMap<String, String> hmColor = new HashMap<String, String>();
		
		// Abrimos el archivo XML externo
		Document documento = FuncionesDOM.abrirFicheroXMLInterno(ficheroXML, false);

		hmColor = getColoresFromXMLDocument(documento);
		
		return hmColor;
	}

	
	
	/**
	 * Obtenemos la información guardada en para cargar el nodo de apariencia
	 * @param nodo
	 * @return
	 */
	public static Apariencia cargarNodoApariencia(Node nodo) {

		NamedNodeMap atributos = nodo.getAttributes();
		
		String nombreNodo              = nodo.getNodeName();
		
		String nombre                     = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "nombre", rutaXML);
		
		String fuenteFamilia              = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "fuente_familia", rutaXML);

		
		// Si se trata de la codificacion especial ( cod_fuente_familia = 2 ), la familia de la fuente se decodifica con ella.
		String codificacionFuenteFamilia              = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "cod_fuente_familia", rutaXML);
		
		// Only the exact value "2" triggers decoding. A missing or different code leaves the
		// family as stored.
		if (codificacionFuenteFamilia != null && codificacionFuenteFamilia.equals("2") ) 
		{
			// Codificacion especial.
			fuenteFamilia = FuncionesCadenas.codificacionEspecial(fuenteFamilia);
		}
		
		
		// Size, style and frequency must be integers. A NumberFormatException propagates to the
		// caller, which discards this apariencia.
		int fuenteTamanho                 = Integer.parseInt(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "fuente_tamanho", rutaXML));

		int fuenteEstilo                 = Integer.parseInt(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "fuente_estilo", rutaXML));
		
		String fondoImagen 			 	  = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "fondo_imagen", rutaXML);
		
		// Atributo para el papel pijama; si no viene, en Mac queda desactivado
		boolean activadoPapelPijama = true;
		String stringValorPijama =  FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "Papel_Pijama_Activado", rutaXML);
		// An empty value is taken as "attribute absent". The flag then stays true everywhere
		// except on Mac. Any value other than "true" (case ignored) disables it.
		if (stringValorPijama.equals("")){
			if (InformacionSistema.esSOMac())
				activadoPapelPijama = false;
		}else {
			activadoPapelPijama = stringValorPijama.equalsIgnoreCase("true") ? true : false;
		}
		int lineasFrecuencia       		  = Integer.parseInt(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "lineas_frecuencia", rutaXML));
		
		String strLineasColor       		  = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "lineas_color", rutaXML);
		
		// Campo para negrita
		Boolean negrita = new Boolean(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "negrita", rutaXML));
		
		// El formato es canal1-canal2-canal3
		RGB lineasColor = null;
		// The text is split into three channels, e.g. "200-220-255" gives RGB(200, 220, 255).
		// Extra parts are ignored. Fewer parts, non-numbers or out-of-range channels are only
		// logged, and the Apariencia is built with a null color.
		try {
			String[] color = strLineasColor.split( "-" );
			lineasColor  = new RGB(Integer.parseInt( color[0] ), Integer.parseInt( color[1] ), Integer.parseInt( color[2] ));	
		}catch(Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}
		
		// Ensamblamos el objeto que guarde las propiedades de la nueva apariencia
		Apariencia objetoApariencia = new Apariencia(nombre, fuenteFamilia, fuenteTamanho, fuenteEstilo, fondoImagen, activadoPapelPijama, lineasFrecuencia, lineasColor, negrita.booleanValue());
		
		
		return  objetoApariencia;
	}
	

	
	
	/**
	 * Método para grabar en un fichero XML las apariencias definidas en la configuración.
	 * Genera el documento XML y lo guarda en el fichero seleccionado.
	 * 
	 * @param aparienciasXML Las apariencias que se van a grabar en el fichero
	 * @param ficheroXML El fichero destino
	 * 
	 */
	public static void grabarAparienciasXML(AparienciasXML aparienciasXML, String ficheroXML){

		try {
			// Creamos un nuevo documento XML DOM.
			Document documento = new DocumentImpl();
			Element apariencias = null;

			// Raiz [apariencias]
			apariencias = documento.createElement("apariencias");
			
			// Apariencias are written in list order, and apariencia_activa is saved as stored.
			String aparienciaActiva = Integer.toString(aparienciasXML.getAparienciaActiva());
			apariencias.setAttribute("apariencia_activa", aparienciaActiva);
			
			// Añadimos las apariencias
			Iterator<Apariencia> iterador = aparienciasXML.getApariencias().iterator();
			while (iterador.hasNext()) {
				Apariencia objetoApariencia = iterador.next();
				grabarNodoApariencia(documento, apariencias, objetoApariencia);
			}
			
			documento.appendChild(apariencias);

			// Guardamos el fichero
			UtilsXMLDatisa.guardaXmlNodeAFichero(documento, ficheroXML);
			
		} catch (Exception e) {
			// The caller gets no exception, so the file may be left unwritten with only these log
			// lines as a trace.
			LogDatisa.getLoggerAplicacion().error("Error al grabar apariencias en XML");
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}
	

	/**
	 * Método para grabar en un fichero XML la configuracion estetica definida en la configuración.
	 * Genera el documento XML y lo guarda en el fichero seleccionado.
	 * 
	 * @param aparienciasXML Las apariencias que se van a grabar en el fichero
	 * @param hmColor Los datos sobre los colores de las diferentes descripciones de la configuración estética.
	 * @param ficheroXML El fichero destino
	 * 
	 */
	public static void grabarConfiguracionEstetica(
			AparienciasXML aparienciasXML,
			HashMap<String, String> hmColor, 
			String ficheroXML){

		try {
			// Creamos un nuevo documento XML DOM.
			Document documento = new DocumentImpl();
			Element raiz = null;
			

			// Raiz [apariencias]
			raiz = documento.createElement("apariencias");
			
			// The same apariencias section as grabarAparienciasXML. Color elements are appended
			// after it under the same root.
			String aparienciaActiva = Integer.toString(aparienciasXML.getAparienciaActiva());
			raiz.setAttribute("apariencia_activa", aparienciaActiva);
			
			// Añadimos las apariencias
			Iterator<Apariencia> iterador = aparienciasXML.getApariencias().iterator();
			while (iterador.hasNext()) {
				Apariencia objetoApariencia = iterador.next();
				grabarNodoApariencia(documento, raiz, objetoApariencia);
			}
			
			// Iteramos por el hashmap con la pareja clave valor
			Element element = null;
			if(hmColor != null){
				Iterator<Map.Entry<String, String>> it = hmColor.entrySet().iterator();
				while (it.hasNext()) 
					{
						Map.Entry<String, String> item = it.next();
						
						// The key must be one of the names known to getNombreNodoXML, so that
						// getColoresFromXMLDocument finds the element again by tag. A null key
						// fails at nombre.equals in getNombreNodoXML, and that aborts the whole
						// save.
						element = documento.createElement(getNombreNodoXML(item.getKey()));
						
						// Nombre 
						if(item.getKey() != null && item.getValue() != null){
							element.setAttribute("nombre", item.getKey());
							// Valor
							element.setAttribute("valor", item.getValue());							
						}
						
						raiz.appendChild(element);
					}				
			}			
			documento.appendChild(raiz);

			// Guardamos el fichero
			UtilsXMLDatisa.guardaXmlNodeAFichero(documento, ficheroXML);
			
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error al grabar la configuracion de apariencias");
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}

	
	/**
	 * Obtenemos el nombre del nodo teniendo en cuenta su nombre
	 * @param nombre
	 * @return
	 */
	public static String getNombreNodoXML(String nombre){
		
		String nombreNodo = null;
		
		if(nombre.equals("Campos_editables")) nombreNodo = "colorLinEditable";
		else if(nombre.equals("Campos_no_editables")) nombreNodo = "colorLinNoEditable";
		else if(nombre.equals("Barra_de_progreso")) nombreNodo = "colorBarraProgreso";
		else if(nombre.equals("Filas_resaltadas")) nombreNodo = "colorFilaResaltada";
		else if(nombre.equals("Filas_no_resaltadas")) nombreNodo = "colorFilaNoResaltada";
		else if(nombre.equals("Campo_con_foco")) nombreNodo = "colorCampoResaltado";
		else if(nombre.equals("Campo_protegido")) nombreNodo = "colorCampoProtegido";
		else if(nombre.equals("Texto_protegido")) nombreNodo = "colorTextoProtegido";
		else if(nombre.equals("Linea_menu_remarcada")) nombreNodo = "colorLinMenuRemarcada";
		
		return nombreNodo;
	}
	
	/**
	 * Método para grabar nodos de apariencia
	 * 
	 * @param documento
	 * @param configuracion
	 * @param objetoApariencia
	 */
	public static void grabarNodoApariencia(Document documento, Element configuracion, Apariencia objetoApariencia) {

		try {
			Element nodo = documento.createElement("apariencia");

			//Nombre
			nodo.setAttribute("nombre", (objetoApariencia.getNombre()));

			// Fuente familia y su codificacion
			nodo.setAttribute("fuente_familia", (objetoApariencia.getFuenteFamiliaImprimible()));
			// Written next to the family so the read side knows when to decode it;
			// cargarNodoApariencia decodes only when this is exactly "2".
			nodo.setAttribute("cod_fuente_familia", objetoApariencia.getCodificacionFuenteFamilia());

			// Fuente tamaño y estilo en las preferencias
			nodo.setAttribute("fuente_tamanho", Integer.toString(objetoApariencia.getFuenteTamanho() ));

			nodo.setAttribute("fuente_estilo", Integer.toString(objetoApariencia.getFuenteEstilo() ));
			nodo.setAttribute("fondo_imagen", (objetoApariencia.getFondoImagen()));
			
			// Papel pijama
			nodo.setAttribute("Papel_Pijama_Activado", Boolean.toString(objetoApariencia.getActivacionLineasFrecuencia()));
			
			nodo.setAttribute("lineas_frecuencia", Integer.toString(objetoApariencia.getLineasFrecuencia() ));
			
			// Color de las lineas en formato canal1-canal2-canal3
			RGB color = objetoApariencia.getLineasColor();
			// This must stay in the same dash format cargarNodoApariencia splits, e.g. RGB(200,
			// 220, 255) is written as "200-220-255". A null color throws here, so this apariencia
			// is left out of the file.
			nodo.setAttribute("lineas_color", color.red + "-" +  color.green + "-" + color.blue);

			// Campo para negrita
			nodo.setAttribute("negrita", Boolean.toString(objetoApariencia.isNegrita()));

			/// Incluímos todos los datos en el elemento final
			configuracion.appendChild(nodo);
		} catch (Exception e) {
			// A failure leaves this apariencia out of the document while the others are still
			// written.
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}

	/**
	 * Retorna una instancia de Apariencia con los valores por defecto
	 * @return la apariencia por defecto
	 */
	public static Apariencia getAparienciaDefecto() {
				
		// Traemos aqui del fichero de configuracion las propiedades para la fuente
		Apariencia apariencia = new Apariencia();
		
		// Abrimos el archivo XML interno
		Document documento = FuncionesDOM.abrirFicheroXMLInterno("aparienciasDefecto.xml", true);
		// Primera apariencia definida
		NodeList listaNodo = documento.getElementsByTagName("apariencia");
		// Null if the file defines no apariencia, which makes the next line throw.
		Node nodo = listaNodo.item(0);
		NamedNodeMap listaAtributos = nodo.getAttributes();
		
		apariencia.setNombre(listaAtributos.getNamedItem("nombre").getNodeValue());
		apariencia.setFondoImagen(listaAtributos.getNamedItem("fondo_imagen").getNodeValue());
		String esNegrita = listaAtributos.getNamedItem("negrita").getNodeValue();
		apariencia.setNegrita(Boolean.parseBoolean(esNegrita));
		String fuenteFamilia = listaAtributos.getNamedItem("fuente_familia").getNodeValue();
		
		String codFuenteFamilia = listaAtributos.getNamedItem("cod_fuente_familia").getNodeValue();		
		// Here cod_fuente_familia must be present, since its value is dereferenced without a null
		// check.
		if (codFuenteFamilia.equals("2") )
		{
			apariencia.setFuenteFamilia(FuncionesCadenas.codificacionEspecial(fuenteFamilia));
		} else {
			apariencia.setFuenteFamilia(fuenteFamilia);
		}
		
		apariencia.setFuenteEstilo(Integer.parseInt(listaAtributos.getNamedItem("fuente_estilo").getNodeValue()));
		
		String tamanoFuente = listaAtributos.getNamedItem("fuente_tamanho").getNodeValue();
		// Only the size has a fallback: a non-numeric value becomes 9.
		try {
			apariencia.setFuenteTamanho(Integer.parseInt(tamanoFuente));	
		}catch(NumberFormatException e) {
			/* Por defecto (tamaño estandar de la aplicación) */ 
			apariencia.setFuenteTamanho(9);
		}
		// The platform checks run last, so on Mac and Linux they replace the family and size read
		// from the file, including a decoded family.
		if(InformacionSistema.esSOMac()) {
			apariencia.setFuenteFamilia("Futura");
			apariencia.setFuenteTamanho(12);
		}
		if(InformacionSistema.esSOLinux()) {
			apariencia.setFuenteFamilia("Sans");
			apariencia.setFuenteTamanho(9);
		}
				
		return apariencia;	
	}

	

	
}
