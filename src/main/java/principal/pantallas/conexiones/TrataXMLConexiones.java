package principal.pantallas.conexiones;

import constantes.ConstantesTrataXMLConexiones;

import ralsaDex.FuncionesDOM;
import ralsaDex.FuncionesEncriptacion;

import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import principal.Aplicacion;

import utils.LogDatisa;

/**
* <p>Title: TrataXMLConexiones.java</p>
* <p>Description: clase encargada del acceso al fichero de configuración, y por lo tanto, 
* de la carga y el grabado de las conexiones</p>
* <p>Cualquier otro acceso a datos de conexion usará esta clase</p>
*/


public class TrataXMLConexiones 
{
	private static String rutaXML = "configdefecto.xml";
	
	
	/**
	* Carga el fichero XML de conexiones y devuelve 
	* un contenedor con las conexiones
	* @param String ficheroXML
	* @return ConexionesXML 
	*/
	
	public static ConexionesXML cargarConfiguracionXML(String ficheroXML)
	{
				
		  // Se crea el objeto donde leer la configuración
		  ConexionesXML configuracionXML = new ConexionesXML(ficheroXML);
		  
		  try
		  {
		      // Apertura del fichero
		      Document documento = FuncionesDOM.abrirFicheroXMLInterno(ficheroXML, false);
		      if (documento == null)					// Si el fichero no se pudo abrir, se abre uno por defecto
		      	documento = FuncionesDOM.abrirFicheroXMLInterno("configdefecto.xml", true);
		      Node configuracion = documento.getFirstChild();
		      
		      String nombreNodo = configuracion.getNodeName();
		      NamedNodeMap atributos = configuracion.getAttributes();
		      // Carga la conexión activa
		      String conexionActiva = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "conexionActiva", rutaXML); 
		      configuracionXML.setConexionActiva(Integer.parseInt(conexionActiva));

		      // Carga la conexión automática
		      String conexionAutomatica = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "conexionAutomatica", rutaXML); 
		      configuracionXML.setConexionAutomatica(Boolean.parseBoolean(conexionAutomatica));

		      // Se recoge cada nodo de configuración dentro del nodo raíz
		      NodeList nodosHijos = configuracion.getChildNodes();
		      int numHijos = nodosHijos.getLength();
		      
		      // Para cada nodo encontrado
		      for (int i=0; i<numHijos; i++)
		      {
		         // Extraemos el nodo i-ésimo
		         Node nodo = nodosHijos.item(i);
		         // Si es un nodo de conexión
		         if (nodo.getNodeName().equalsIgnoreCase("conexion")) 
		         {
			         // Se carga el nodo anterior como una conexión
			         Conexion conexion = cargarNodoConexion(nodo);
			         // Se agrega a la configuración
			         configuracionXML.agregarConexion(conexion);
		         }
		         else if (nodo.getNodeName().equalsIgnoreCase("idioma"))
		         {			         	
		         	NamedNodeMap atributosIdioma = nodo.getAttributes();
		         	String idiomaConexion = FuncionesDOM.obtenerValorAtributo(nodo.getNodeName(), atributosIdioma, "idioma", rutaXML); 
		         	configuracionXML.setIdiomaConexion(Integer.parseInt(idiomaConexion));
		         }
		         else if (nodo.getNodeName().equalsIgnoreCase("nivelLog"))
		         {			         	
		         	NamedNodeMap atributosNivelLog = nodo.getAttributes();
		         	String nivelLogConexion = FuncionesDOM.obtenerValorAtributo(nodo.getNodeName(), atributosNivelLog, "nivelLog", rutaXML);
		         	
		         	if(nivelLogConexion == null || nivelLogConexion.equals(""))
		         		nivelLogConexion = ConstantesTrataXMLConexiones.strNivelLogPorDefecto;
		         	
		         	configuracionXML.setNivelLog(Integer.parseInt(nivelLogConexion));
		         }
		         else if (nodo.getNodeName().equalsIgnoreCase("urlWebError")
		        		 || nodo.getNodeName().equalsIgnoreCase("urlWebActualizacion"))
		         {
		        	 // No se usan en la opción de configuración
		         }
		      }	
		  }
		  catch (Exception e) 
		  {
		     LogDatisa.getLoggerAplicacion().error("Error al cargar las conexiones");
		     LogDatisa.getLoggerAplicacion().error(e);
		  }
		  
		  Aplicacion.configConexiones = configuracionXML; 
		  return configuracionXML;
	}


	
	/**
	* Carga un nodo del tipo "conexion" del XML como una conexión 
	* @param Node nodo
	* @return Conexion 
	*/

	private static Conexion cargarNodoConexion(Node nodo)
	{
		Conexion conexion = null;
		try
		{
			NamedNodeMap atributos = nodo.getAttributes();
		   String nombreNodo = nodo.getNodeName();
		   // Carga la descripción
		   String descripcion = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "descripcion", rutaXML); 
		   // Carga el usuario
		   String usuario = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "usuario", rutaXML);
		   // Carga la contraseña
		   String contrasenha = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "contrasenha", rutaXML);
		   // Descifra la contraseña
		   contrasenha = descifrarContrasenia(usuario, contrasenha);
		   // Carga si ha de recordar la contraseña
		   boolean recordar = Boolean.parseBoolean(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "recordar", rutaXML));
		   // Carga el servidor
		   String servidor = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "servidor", rutaXML);
		   // Carga si se quiere una conexion cifrada o sin cifrar
		   boolean conexionCifrada = Boolean.parseBoolean(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "conexionCifrada", rutaXML));
		   // Carga el puerto 1
		   String puerto1 = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "puerto1", rutaXML); 
		   // Carga el puerto 2
		   String puerto2 = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "puerto2", rutaXML);
		   // Carga el dominio
		   String dominio = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "dominio", rutaXML);
		   // Carga los parámetros
		   String parametros = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "parametros", rutaXML);

		   // Lee el certificado, aunque su valor no se usa
		   FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "ficheroCertificado", rutaXML);

		   // Carga el proxy seleccionado
		   int proxy = Integer.parseInt(FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "proxy", rutaXML));
		   // Carga el servidor del proxy
		   String servidorProxy = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "servidorProxy", rutaXML);
		   // Carga el puerto del proxy
		   String puertoProxy = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "puertoProxy", rutaXML);
		   // Carga el usuario del proxy
		   String usuarioProxy = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "usuarioProxy", rutaXML);
		   // Carga la contraseña del proxy
		   String contrasenhaProxy = FuncionesDOM.obtenerValorAtributo(nombreNodo, atributos, "contrasenhaProxy", rutaXML);
		   conexion = new Conexion(descripcion, servidor, conexionCifrada, usuario, puerto1, contrasenha, recordar, puerto2, dominio, parametros, proxy, servidorProxy, puertoProxy, usuarioProxy, contrasenhaProxy);
		   
		   
		   NodeList asoc = nodo.getChildNodes();
			for(int i=0; i<asoc.getLength();i++) 
			{
				Node nodoAsoc = asoc.item(i);
				if(nodoAsoc.getNodeName().equals("asociaciones")) 
				{
					NodeList nodeList = nodoAsoc.getChildNodes(); 
					for(int j=0; j<nodeList.getLength(); j++)
					{
						Node hijo = nodeList.item(j);
						if (hijo.getNodeName().equals("grupo")) 
				      {
							NamedNodeMap atts = hijo.getAttributes();
							int linea = Integer.parseInt(atts.getNamedItem("num").getNodeValue());
							String valor = atts.getNamedItem("valor").getNodeValue();
							if(valor == null) 
								valor = "";
							conexion.modificarAsocImpresora(linea, valor);
						}
					}
				}
			}
		}
		catch (Exception e) 
		{
		  LogDatisa.getLoggerAplicacion().error("Error al cargar un nodo configuracion del XML");
		  LogDatisa.getLoggerAplicacion().error(e);
		}
		return conexion;
	}

	
	
	
	
	
	/**
	*  Graba las configuraciones en XML
	* @param ConexionesXML configuracionXML
	* @param String ficheroXML
	*/
	public static void grabarConfiguracionXML(ConexionesXML configuracionXML, String ficheroXML)
	{	      	      
		try
		{
			LogDatisa.getLoggerAplicacion().debug("CFG: Grabando " + configuracionXML.getConexiones().size() + " configuracion(es)");

			// Construcción del documento a través de la implementación de DOM ofrecida por Xerces de Apache  			
			Document documento = new DocumentImpl();
			Element configuracion = documento.createElement("configuracion");
			
				String conexionActiva = Integer.toString(configuracionXML.getConexionActiva());
				configuracion.setAttribute("conexionActiva", conexionActiva);
				
				configuracion.setAttribute("conexionAutomatica", Boolean.toString(configuracionXML.getConexionAutomatica()));
			
			
		   // Se recorre la colección y se crea un nodo de conexión por cada conexión
		   Iterator<Conexion> iterador;
		   iterador = configuracionXML.getConexiones().iterator();
		   while (iterador.hasNext()) 
		   {
		      // Apuntando al siguiente
		      Conexion conexion = iterador.next();
		      grabarNodoConexion(documento,configuracion, conexion);
		   }
		   
		   // Graba el idioma de la configuración
		   	Element idioma = documento.createElement("idioma");
		   	configuracion.appendChild(idioma);
		   	idioma.setAttribute("idioma", Integer.toString(configuracionXML.getIdiomaConexion()));
		   
		   	Element nivelLog = documento.createElement("nivelLog");
		   	configuracion.appendChild(nivelLog);
		   	nivelLog.setAttribute("nivelLog", Integer.toString(configuracionXML.getNivelLog()));
		   
		   
		   	
		   // Se asocia el nodo configuracion a nivel de raíz del documento
		   documento.appendChild(configuracion);

		   // Creación de transformador a partir de la fábrica
		   Transformer transformer = TransformerFactory.newInstance().newTransformer();
		   
		   // Se fija el modo de salida
		   transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		   transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
		   transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
		   
		   // Grabación en el fichero
		   FileOutputStream file = new FileOutputStream(ficheroXML);
		   transformer.transform(new DOMSource(documento), new StreamResult(file));
		   file.close();
		}
		catch (Exception e) 
		{
			LogDatisa.getLoggerAplicacion().error("Error al grabar la configuracion en XML");
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}
	
	
	
	
	
	/**
	* Graba un nodo del tipo "conexion" del XML a partir de una conexion 
	* @param Document documento
	* @param Element configuracion
	* @param Conexion conexion
	*/
	private static void grabarNodoConexion(Document documento, Element configuracion, Conexion conexion)
	{

		try
		{
			// Crea un elemento de conexión
		   Element nodo = documento.createElement("conexion");
		   // Añade al nodo devuelto cada atributo de conexión
		   // Descripción
		   nodo.setAttribute("descripcion", conexion.getDescripcionConexion());
		   // Usuario
		   nodo.setAttribute("usuario", conexion.getUsuarioConexion());
		   // Contraseña
		   if (conexion.getRecordarClave())
		      nodo.setAttribute("contrasenha", cifrarContrasenia(conexion.getUsuarioConexion(), conexion.getClaveUsuario()));
		   else 
		      nodo.setAttribute("contrasenha", "");
		   // Recordar
		   nodo.setAttribute("recordar", Boolean.toString(conexion.getRecordarClave()));
		   // Servidor
		   if (conexion.esTemporal())
		      nodo.setAttribute("servidor", conexion.getServidorOriginal());
		   else
		      nodo.setAttribute("servidor", conexion.getServidorConexion());
		   // Puerto 1
		   if (conexion.esTemporal())
		      nodo.setAttribute("puerto1", conexion.getPuerto1Original());
		   else
		      nodo.setAttribute("puerto1", conexion.getPuerto1Conexion());
		   // Puerto 2
		   if (conexion.esTemporal())
		      nodo.setAttribute("puerto2", conexion.getPuerto2Original());
		   else
		      nodo.setAttribute("puerto2", conexion.getPuerto2Conexion());
		   // Dominio
		   nodo.setAttribute("dominio", conexion.getDominioConexion());
		   // Parámetros
		   nodo.setAttribute("parametros", conexion.getParametrosConexion());
		   // Id del proxy seleccionado
		   nodo.setAttribute("proxy", Integer.toString(conexion.getProxySeleccionado()));
		   // Servidor del proxy
		   nodo.setAttribute("servidorProxy", conexion.getServidorProxy());
		   // Puerto del proxy
		   nodo.setAttribute("puertoProxy", conexion.getPuertoProxy());
		   // Usuario del proxy
		   nodo.setAttribute("usuarioProxy", conexion.getUsuarioProxy());
		   // Contraseña del proxy
		   nodo.setAttribute("contrasenhaProxy", conexion.getClaveProxy());
		   
		   
		   HashMap<Integer,String> hmAsoc = conexion.getAsocImpresoras();
			if (hmAsoc!=null && hmAsoc.size()>0) 
			{
				Element asoc = documento.createElement("asociaciones");
				Iterator<Integer> it = hmAsoc.keySet().iterator();
				while (it.hasNext()) 
				{
					Integer num = it.next();
					String valor = hmAsoc.get(num);
					Element elementoItem = documento.createElement("grupo");
					elementoItem.setAttribute("num", num.toString());
					elementoItem.setAttribute("valor", valor);
					asoc.appendChild(elementoItem);
				}
				nodo.appendChild(asoc);
			}
			
			configuracion.appendChild(nodo);
		}
		catch (Exception e)
		{
			LogDatisa.getLoggerAplicacion().error("Error grabando un nodo conexion");
			LogDatisa.getLoggerAplicacion().error(e);
		}
	
	}

	/**
	* Descifra la contraseña
	* @param String usuario
	* @param String contrasena
	* @return String contrasenia descifrada
	*/
	private static String descifrarContrasenia(String usuario, String contrasenia)
	{
	
		String contraseniaDescifrada = contrasenia;
		
		if(contrasenia != null && !contrasenia.equals(""))
		{
			String nombreMaquina;
	   	try 
	   	{
	   		nombreMaquina = InetAddress.getLocalHost().getHostName();
	   	} 
	   	catch (UnknownHostException e) 
	   	{
				nombreMaquina = "localhost";
			}
	   	String claveDescifrado = nombreMaquina + usuario;

	   	try 
		   {   
	         contraseniaDescifrada = FuncionesEncriptacion.desencriptarAES(contrasenia, claveDescifrado);
	      } 
	      catch (Exception e) 
	      {
			   // No se pudo descifrar la contraseña
	      	LogDatisa.getLoggerAplicacion().error("No se ha podido descrifrar la contraseña");  	
	      	LogDatisa.getLoggerAplicacion().error(e);  	
	   	}
		}
		return contraseniaDescifrada;
	}

	
	/**
	* Cifra la contraseña
	* @param String usuario
	* @param String contrasena
	* @return String contrasenia cifrada
	*/
	private static String cifrarContrasenia(String usuario, String contrasenia)
	{
		String contraseniaCifrada = contrasenia;
		
		if(contrasenia != null && !contrasenia.equals(""))
		{
			String nombreMaquina;
	   	try 
	   	{
	   		nombreMaquina = InetAddress.getLocalHost().getHostName();
	   	} 
	   	catch (UnknownHostException e) 
	   	{
				nombreMaquina = "localhost";
			}
			
	   	String claveCifrado = nombreMaquina + usuario;
	   	
	   	try 
		   {   
	        contraseniaCifrada = FuncionesEncriptacion.encriptarAES(contrasenia, claveCifrado);
	      } 
	      catch(Exception e){
	      	// Si no se puede cifrar, se devuelve la contraseña sin cifrar
	      	return contraseniaCifrada;
	   	}
		}
		return contraseniaCifrada;
	}
	
	
}
