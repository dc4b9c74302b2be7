/*
 * Keeps the column settings of one grid (name, server position, client position, visibility) and
 * stores them in one XML file per screen under the application's grids directory. cargarDeFichero
 * merges the columns of the grid element with this grid's name into the list, matching entries by
 * server position. guardarFichero rewrites the file: it keeps the other grids' elements and
 * replaces this grid's element. Both getters sort the shared list in place and return it, so each
 * call reorders what earlier callers hold.
 */
package principal;

import ralsaDex.FuncionesDOM;
import ralsaDex.FuncionesFicheros;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import utils.LogDatisa;

public class EdicionColumnas
{
	private String nombreDelGrid=null;
	
	/**
	 * This one list is used by every method. The getters return it directly rather than a copy.
	 */
	protected ArrayList<InformacionColumna>		alEdicion;

	public class InformacionColumna
		{
		public String strNombreColumna;
		public int iNumColumnaServidor;
		public int iNumColumnaCliente;
		public boolean bVisible;
		};

	private String strTagTabla="grid";
	private String strAtributoNombreTabla="nombre";
	private String strTagConfiguracion="configuracion";
	
	private String strTagColumna="columna";
	private String strAtributoNombre="nombre";
	private String strAtributoNumServidor="posServidor";
	private String strAtributoNumCliente="posCliente";
	private String strAtributoVisible="visible";

	private String strNombrePantalla=null;

	class ComparadorPorNumServidor implements Comparator<InformacionColumna> 
		{
		@Override
		public int compare (InformacionColumna info1,InformacionColumna info2)
			{
			// Comparing explicitly instead of subtracting gives ascending order with no int
			// overflow.
			if 		(info1.iNumColumnaServidor>info2.iNumColumnaServidor)	return 1;
			else if (info1.iNumColumnaServidor<info2.iNumColumnaServidor)	return -1;
			else  																				return 0;
			}
		}
	
	class ComparadorPorNumCliente implements Comparator<InformacionColumna> 
		{
		@Override
		public int compare (InformacionColumna info1,InformacionColumna info2)
			{
			if 		(info1.iNumColumnaCliente>info2.iNumColumnaCliente)	return 1;
			else if (info1.iNumColumnaCliente<info2.iNumColumnaCliente)	return -1;
			else  																							return 0;
			}
		}


	public ArrayList<InformacionColumna> getInfoEdicionOrderByNumServidor ()
		{
		Collections.sort(alEdicion,new ComparadorPorNumServidor());
		
		return alEdicion;
		}

	public ArrayList<InformacionColumna> getInfoEdicionOrderByNumCliente ()
		{
		Collections.sort(alEdicion,new ComparadorPorNumCliente());
		
		return alEdicion;
		}



	public EdicionColumnas(String strNombrePantalla,String nombreDelGrid)
		{
		this.strNombrePantalla=strNombrePantalla;
		this.nombreDelGrid=nombreDelGrid;
		
		alEdicion= new ArrayList<InformacionColumna>();
		}



	public void addColumna (InformacionColumna info)
		{
		alEdicion.add(info);
		}

	
	public void cargarDeFichero ()
		{
		// The path is the grids directory followed directly by the screen name, so every grid of a
		// screen shares one file.
		String strFichero=Aplicacion.getInstante().getGrids()+strNombrePantalla;

		if (FuncionesFicheros.existeFile(strFichero))
			{
			Document documento=FuncionesDOM.abrirFicheroXMLInterno(strFichero,false);
			Node nodoPrincipal=documento.getFirstChild();
			//Cada hijo con el tag de tabla contiene las columnas de un grid

			NodeList nodosGrid=nodoPrincipal.getChildNodes();
			for (int indice=0;indice<nodosGrid.getLength();indice++)
				{
				Node hijoTabla=nodosGrid.item(indice);

				// Children that are not grid elements, such as whitespace text, fail the name
				// check before the cast to Element is reached.
				if (hijoTabla.getNodeName().equals(strTagTabla) && ((Element)hijoTabla).getAttribute(strAtributoNombreTabla).equals(nombreDelGrid))
					{
					NodeList nodosColumna=hijoTabla.getChildNodes();
					for (int j=0;j<nodosColumna.getLength();j++)
						{
						Node columna=nodosColumna.item(j);

						if (columna.getNodeName().equals(strTagColumna))
							{
							NamedNodeMap att=columna.getAttributes();
							// All four attributes must be present, or getNamedItem returns null. A
							// non-numeric position makes parseInt throw. parseBoolean gives false
							// for anything other than "true", ignoring case.
							String nombre=att.getNamedItem(strAtributoNombre).getNodeValue();
							
							int iNumColumnaServidor=Integer.parseInt(att.getNamedItem(strAtributoNumServidor).getNodeValue());
							int iNumColumnaCliente=Integer.parseInt(att.getNamedItem(strAtributoNumCliente).getNodeValue());
							boolean bVisible=Boolean.parseBoolean(att.getNamedItem(strAtributoVisible).getNodeValue());
							
							// An existing entry keeps its object and has its name, client position
							// and visibility overwritten. An unknown server position adds a new
							// entry at the end.
							InformacionColumna info=getPorNumColServidor(iNumColumnaServidor);
							if (info==null)
								{
								info=new InformacionColumna();
								info.iNumColumnaServidor=iNumColumnaServidor;
								alEdicion.add(info);
								}
							
							info.strNombreColumna=nombre;
							info.iNumColumnaCliente=iNumColumnaCliente;
							info.bVisible=bVisible;
							}
						}
					}
				}
			}
		}



	/**
	 * Linear search that returns the first entry with this server position, or null if there is
	 * none.
	 */
	public InformacionColumna getPorNumColServidor (int iNumColumnaServidor)
		{
		for (int i=0;i<alEdicion.size();i++)
			{
			if (alEdicion.get(i).iNumColumnaServidor==iNumColumnaServidor)
				{
				return alEdicion.get(i);
				}
			}
		return null;
		}


	public boolean guardarFichero()
		{
		String strFichero=Aplicacion.getInstante().getGrids()+strNombrePantalla;

		LogDatisa.getLoggerAplicacion().debug("Guardamos el xml con los indices de los modelos");

		Document xmlDoc= null;
		Element libro=null;

		try
			{
			DocumentBuilderFactory dbFactory = DocumentBuilderFactoryImpl.newInstance();
			DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();
			xmlDoc = docBuilder.newDocument();

			xmlDoc.setXmlStandalone(true);
			}
		catch (Exception e)
			{
			LogDatisa.getLoggerAplicacion().error("No se ha podido generar el archivo XML con los indices de los modelos: "+e.getMessage());	
			// If the builder fails, the method returns false before anything is written.
			return false;
			}

		libro=xmlDoc.createElement(strTagConfiguracion);

		//Asigno la raiz del documento
		xmlDoc.appendChild(libro);

		//Conservo los grids de la pantalla distintos de este
		if (FuncionesFicheros.existeFile(strFichero))
			{
			NodeList nodosGrid=FuncionesDOM.abrirFicheroXMLInterno(strFichero,false).getFirstChild().getChildNodes();
			for (int j=0;j<nodosGrid.getLength();j++)
				{
				Node hijoTabla=nodosGrid.item(j);
				if (hijoTabla.getNodeName().equals(strTagTabla) && !((Element)hijoTabla).getAttribute(strAtributoNombreTabla).equals(nombreDelGrid))
					libro.appendChild(xmlDoc.importNode(hijoTabla,true));
				}
			}

		Element elementGrid = xmlDoc.createElement(strTagTabla);
		elementGrid.setAttribute(strAtributoNombreTabla,nombreDelGrid);

		// Columns are written in the list's current order, which depends on which getter last
		// sorted it.
		for (int i=0;i<alEdicion.size();i++)
			{
			InformacionColumna info=alEdicion.get(i);
			
        Element elementoColumna=xmlDoc.createElement(strTagColumna);
			
			elementoColumna.setAttribute(strAtributoNombre,		info.strNombreColumna);
			elementoColumna.setAttribute(strAtributoNumServidor,Integer.toString(info.iNumColumnaServidor));
			elementoColumna.setAttribute(strAtributoNumCliente,Integer.toString(info.iNumColumnaCliente));
			elementoColumna.setAttribute(strAtributoVisible,Boolean.toString(info.bVisible));

			elementGrid.appendChild(elementoColumna);
			}

		libro.appendChild(elementGrid);

		return FuncionesDOM.grabarXML(strFichero, xmlDoc);
		}
}
