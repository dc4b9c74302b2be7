/*
 * Holds the display settings for one chart (titles, legend, grid colours, chart type, orientation
 * and which data columns are plotted) and moves them to and from a small XML file. An instance
 * gets its values in one of three ways: fixed defaults plus a column count, a copy of another
 * instance, or parsing a file whose root element is "grafica" and whose child elements each fill
 * one group of fields. guardarAFichero writes the same element and attribute names back to the
 * path kept in strFicheroAlmacenamiento, so a saved file can be read again by the file
 * constructor. The static guardarNodoAFichero instead writes an already built DOM node to a file
 * named after its pantallaGrid attribute, and only when that file does not exist yet.
 * getOrientacion maps the stored orientation to a JFreeChart PlotOrientation.
 */
package graficas;

import constantes.ConstantesGeneradorGraficos;

import ralsaDex.FuncionesDOM;
import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesParseoTipos;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.dom.DeferredElementImpl;
import org.apache.xerces.dom.DocumentImpl;
import org.jfree.chart.plot.PlotOrientation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import principal.Aplicacion;

import utils.LogDatisa;

/**
 * All settings are public mutable fields read and written directly by callers; only the storage
 * path is private and is fixed by the constructors or by loading.
 */
public class InformacionGraficos 
{
	/**
	 * The four text fields are written to the "titulos" element; the defaults constructor sets
	 * them to "" and the file constructor leaves them null unless the file supplies them.
	 */
	public String						strTitulo;
	public String						strSubtitulo;
	public String						strTextoCategoriaX;				// Texto para el eje de categorias X
	public String						strTextoCategoriaY;				// Texto para el eje de categorias Y
	
	/**
	 * Stored as the application enum rather than the JFreeChart type; getOrientacion does the
	 * conversion.
	 */
	public ConstantesGeneradorGraficos.ORIENTACION		orientacion;
	public boolean						bMostrarLeyenda;
	public boolean						bGenerarTooltips;
	public boolean						bGenerarURLs;
	public ConstantesGeneradorGraficos.TIPOS_GRAFICOS tipoGrafico;
	public boolean						bGrafico3D;
	/**
	 * Not assigned by the defaults constructor, so it starts at the Java default false there.
	 */
	public boolean						bReemplazarGrid;
	
	/**
	 * Background colour as separate red, green and blue integers, saved as rFondo, gFondo and
	 * bFondo; the defaults constructor uses 255 for each, and no range check is made when they are
	 * read or saved.
	 */
	public int							iRFondo;
	public int							iGFondo;
	public int							iBFondo;
	public ConstantesGeneradorGraficos.POSICION_LEYENDA	posLeyenda;
	/**
	 * Same three-component scheme for the plot area colour, saved as rArea, gArea and bArea.
	 */
	public int							iRFondoArea;
	public int							iGFondoArea;
	public int							iBFondoArea;
	public boolean						bLineasEjeX;
	public boolean						bLineasEjeY;					
	/**
	 * This initializer runs before every constructor body, so it only survives in the file
	 * constructor when the "columnas" element lacks nombreColumnasComoEtiquetas; the defaults
	 * constructor overwrites it with true.
	 */
	public boolean						bColumnasGridEtiquetas = false;
	public boolean						bUsarColumnaEtiquetas;
	/**
	 * Index of the column whose values are used as labels when bUsarColumnaEtiquetas is set; saved
	 * and loaded as numColumnaEtiquetas.
	 */
	public int							iNumColumnaEtiquetas;
	/**
	 * Read from the file and used only to size alRangoColumnas during loading; saving writes
	 * alRangoColumnas.size() instead of this field, so the two can differ in memory without
	 * affecting the file.
	 */
	public int							iNumTotalColumnas;
	public boolean						bInvertirEjes;
	
	/**
	 * One flag per column, indexed by column number, telling whether that column is plotted.
	 */
	public ArrayList<Boolean>			alRangoColumnas;
	
	
	/**
	 * Path used by guardarAFichero; it comes from the defaults constructor, the copy constructor
	 * or the file being loaded.
	 */
	private String						strFicheroAlmacenamiento;
	
	
	/**
	 * Constructor inicializado con valores por defecto.
	 * 
	 * @param iNumColumnas
	 * @param path Ruta de almacenamiento del XML de configuracion.
	 */
	public InformacionGraficos( int iNumColumnas, String path)
	{
		// Every field except bReemplazarGrid gets an explicit default here: white background and
		// plot area, legend shown at the bottom, vertical column chart, tooltips on and URLs off.
		strTitulo				= "";
		strSubtitulo			= "";
		strTextoCategoriaX		= "";
		strTextoCategoriaY		= "";
		bMostrarLeyenda			= true;;
		posLeyenda				= ConstantesGeneradorGraficos.POSICION_LEYENDA.ABAJO;
		bGenerarTooltips		= true;
		orientacion				= ConstantesGeneradorGraficos.ORIENTACION.VERTICAL;
		bGenerarURLs			= false;
		tipoGrafico				= ConstantesGeneradorGraficos.TIPOS_GRAFICOS.GRAFICO_COLUMNAS;
		bGrafico3D				= false;
		iRFondo					= 255;
		iGFondo					= 255;
		iBFondo					= 255;
		iRFondoArea				= 255;
		iGFondoArea				= 255;
		iBFondoArea				= 255;
		bLineasEjeX				= false;
		bLineasEjeY				= true;
		bColumnasGridEtiquetas	= true;
		bUsarColumnaEtiquetas	= true;
		iNumColumnaEtiquetas	= 0;
		iNumTotalColumnas		= 0;
		bInvertirEjes			= false;
		
		// Every column starts as used; with iNumColumnas 3 the list is [true, true, true], with 0
		// it is empty, and a negative count makes the ArrayList constructor throw.
		alRangoColumnas = new ArrayList<Boolean>(iNumColumnas);
		for(int i=0; i<iNumColumnas; i++)
		{
			alRangoColumnas.add(new Boolean(true));
		}
		strFicheroAlmacenamiento = path;
	}
	
	
	/**
	 * Constructor de copia.
	 * 
	 * @param informacion
	 */
	public InformacionGraficos(InformacionGraficos informacion)
	{
		// Strings and enum values are shared with the source, which is harmless because neither
		// can be changed in place.
		strTitulo				= informacion.strTitulo;
		strSubtitulo			= informacion.strSubtitulo; 
		strTextoCategoriaX		= informacion.strTextoCategoriaX; 
		strTextoCategoriaY		= informacion.strTextoCategoriaY; 
		bMostrarLeyenda			= informacion.bMostrarLeyenda;
		bGenerarTooltips		= informacion.bGenerarTooltips;
		orientacion				= informacion.orientacion;
		bGenerarURLs			= informacion.bGenerarURLs;
		tipoGrafico				= informacion.tipoGrafico;
		bGrafico3D				= informacion.bGrafico3D;
		bReemplazarGrid			= informacion.bReemplazarGrid;
		iRFondo					= informacion.iRFondo;
		iGFondo					= informacion.iGFondo;
		iBFondo					= informacion.iBFondo;
		posLeyenda				= informacion.posLeyenda;
		iRFondoArea				= informacion.iRFondoArea;
		iGFondoArea				= informacion.iGFondoArea;
		iBFondoArea				= informacion.iBFondoArea;
		bLineasEjeX				= informacion.bLineasEjeX;
		bLineasEjeY				= informacion.bLineasEjeY;
		bColumnasGridEtiquetas	= informacion.bColumnasGridEtiquetas;
		bUsarColumnaEtiquetas	= informacion.bUsarColumnaEtiquetas;
		iNumColumnaEtiquetas	= informacion.iNumColumnaEtiquetas;
		iNumTotalColumnas		= informacion.iNumTotalColumnas;
		bInvertirEjes			= informacion.bInvertirEjes;
		strFicheroAlmacenamiento= informacion.strFicheroAlmacenamiento;
		
		// The list is rebuilt element by element so that changing a column flag on the copy does
		// not change the source; the source list must not be null.
		alRangoColumnas = new ArrayList<Boolean>(informacion.alRangoColumnas.size()); 
		for (int i=0; i<informacion.alRangoColumnas.size(); i++)
		{
			alRangoColumnas.add(new Boolean(informacion.alRangoColumnas.get(i).booleanValue()));
		}
	}
	
	
	/**
	 * Carga la configuración inicial de la gráfica desde su fichero de configuración.
	 * 
	 * @param strFicheroConfiguracion 
	 */
	public InformacionGraficos(String strFicheroConfiguracion)
	{
		// No defaults are set first, so any field the file does not mention keeps its Java default
		// (null, false or 0), and alRangoColumnas stays null unless a "columnas" element is
		// present.
		cargarDeFichero(strFicheroConfiguracion);
	}
	
	/**
	 * Configura la grafica a partir de un fichero de configuración.
	 * 
	 * @param strFichero Fichero de configuración XML de la gráfica.
	 */
	private void cargarDeFichero(String strFichero)
	{
		// The path is kept before parsing so that a later guardarAFichero writes back to the file
		// that was read.
		strFicheroAlmacenamiento = strFichero;
		Document documento = FuncionesDOM.abrirFicheroXMLInterno(strFichero, false);
		// Only the first child of the document is examined; if it is not an element named
		// "grafica" (compared ignoring case) nothing is loaded and all fields keep their Java
		// defaults.
		Node configuracion = documento.getFirstChild();
		
		if(configuracion.getNodeName().equalsIgnoreCase("grafica")) 
		{
			NodeList nodosHijos = configuracion.getChildNodes();
			NamedNodeMap atributos;
			Node nodo;
			
			for(int i=0,numHijos=nodosHijos.getLength(); i<numHijos; i++)
			{
				nodo = nodosHijos.item(i);
				// Skips whitespace text and any other child that is not a DeferredElementImpl, so
				// only element children are read; the element names are matched ignoring case, and
				// unknown names are ignored.
				if (nodo instanceof DeferredElementImpl)
				{
					atributos = nodo.getAttributes();
					if (nodo.getNodeName().equalsIgnoreCase("titulos"))
					{
						cargarPropiedadesTitulos(atributos);
					}
					else if (nodo.getNodeName().equalsIgnoreCase("leyenda"))
					{
						cargarPropiedadesLeyenda(atributos);
					}
					else if (nodo.getNodeName().equalsIgnoreCase("formatoGrid"))
					{
						cargarPropiedadesGrid(atributos);
					}
					else if (nodo.getNodeName().equalsIgnoreCase("propiedadesGrafico"))
					{
						cargarAtributosGrafico(atributos);
					}
					else if (nodo.getNodeName().equalsIgnoreCase("columnas"))
					{
						// The attributes must be read first, because the loop below uses the
						// iNumTotalColumnas they set to size the list.
						cargarAtributosColumnas(atributos);
						
						// Here, unlike the defaults constructor, every column starts as unused and
						// only columns listed with columnaUsada true become used; with
						// numTotalColumnas "3" and children for columns 0 (true) and 2 (true) the
						// result is [true, false, true].
						alRangoColumnas = new ArrayList<Boolean>();
						for(int j=0; j<iNumTotalColumnas;j++)
						{
							alRangoColumnas.add(new Boolean(false));
						}
						
						NodeList columnas = nodo.getChildNodes();
						int numColumnas = columnas.getLength(); 
						for(int c=0; c<numColumnas; c++)
						{
							final Node columna = columnas.item(c);			
							// Each element child is treated as one column entry whatever its name;
							// non-element children are skipped.
							if (columna instanceof DeferredElementImpl)
							{				
								final NamedNodeMap colAtrib = columna.getAttributes();
								cargarAtributosColumna(colAtrib);
							}
						}
					}
				}
			}		
		}
	}
	
	
	/**
	 * Cargar los atributos que identifican las columnas usadas o no usadas en la grafica.
	 * 
	 * @param atributos
	 */
	private void cargarAtributosColumna(NamedNodeMap atributos)
	{
		Node	nodoAtributo;
		boolean bMarcada;
		int		iCol;
		
		// An entry is applied only when both columnaUsada and numColumna are present; an entry
		// with just one of them is ignored.
		nodoAtributo = atributos.getNamedItem("columnaUsada");
		if (nodoAtributo != null)
		{
			bMarcada = FuncionesParseoTipos.parsearBooleano(nodoAtributo.getNodeValue());
			nodoAtributo = atributos.getNamedItem("numColumna");
			if (nodoAtributo != null)
			{
				iCol = FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue());
				// The column number must be below iNumTotalColumnas, since the list was just
				// filled to that size and ArrayList.set throws for an index outside it.
				alRangoColumnas.set(iCol, new Boolean(bMarcada));
			}
		}
	}

	
	/**
	 * Cargar los atributos de inicializacion de las columnas.
	 * 
	 * @param atributos
	 */
	private void cargarAtributosColumnas(NamedNodeMap atributos)
	{
		Node	nodoAtributo;
		
		// Every attribute in this method is optional; an absent one leaves the field as it was
		// before loading.
		nodoAtributo = atributos.getNamedItem("nombreColumnasComoEtiquetas");
		if (nodoAtributo != null)
		{
			bColumnasGridEtiquetas = FuncionesParseoTipos.parsearBooleano(nodoAtributo.getNodeValue());
		}
		
		nodoAtributo = atributos.getNamedItem("valoresColumnaComoEtiquetas");
		if (nodoAtributo != null)
		{
			bUsarColumnaEtiquetas = FuncionesParseoTipos.parsearBooleano(nodoAtributo.getNodeValue());
		}

		nodoAtributo = atributos.getNamedItem("numColumnaEtiquetas");
		if (nodoAtributo != null)
		{
			iNumColumnaEtiquetas = FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue());
		}
		nodoAtributo = atributos.getNamedItem("numTotalColumnas");
		if (nodoAtributo != null)
		{
			iNumTotalColumnas = FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue());
		}
		nodoAtributo = atributos.getNamedItem("invertirColumnas");
		if (nodoAtributo != null)
		{
			bInvertirEjes = FuncionesParseoTipos.parsearBooleano(nodoAtributo.getNodeValue());
		}
	}

	
	/**
	 * Cargar los atributos del gráfico.
	 * 
	 * @param atributos
	 */
	private void cargarAtributosGrafico(NamedNodeMap atributos)
	{
		Node	nodoAtributo;
		
		// The value is compared case-sensitively with each enum constant's toString, which is the
		// same text guardarAFichero writes; a value that matches none leaves tipoGrafico
		// unchanged.
		nodoAtributo = atributos.getNamedItem("tipoGrafico");
		if (nodoAtributo != null)
		{
			if(nodoAtributo.getNodeValue().equals(ConstantesGeneradorGraficos.TIPOS_GRAFICOS.GRAFICO_BARRAS.toString()))
			{
				tipoGrafico = ConstantesGeneradorGraficos.TIPOS_GRAFICOS.GRAFICO_BARRAS;
			}
			else if(nodoAtributo.getNodeValue().equals(ConstantesGeneradorGraficos.TIPOS_GRAFICOS.GRAFICO_COLUMNAS.toString()))
			{
				tipoGrafico = ConstantesGeneradorGraficos.TIPOS_GRAFICOS.GRAFICO_COLUMNAS;
			}
			else if(nodoAtributo.getNodeValue().equals(ConstantesGeneradorGraficos.TIPOS_GRAFICOS.GRAFICO_LINEAS.toString()))
			{
				tipoGrafico = ConstantesGeneradorGraficos.TIPOS_GRAFICOS.GRAFICO_LINEAS;
			}
			else if(nodoAtributo.getNodeValue().equals(ConstantesGeneradorGraficos.TIPOS_GRAFICOS.GRAFICO_TARTAS.toString()))
			{
				tipoGrafico = ConstantesGeneradorGraficos.TIPOS_GRAFICOS.GRAFICO_TARTAS;
			}
			else if(nodoAtributo.getNodeValue().equals(ConstantesGeneradorGraficos.TIPOS_GRAFICOS.GRAFICO_AREAS.toString()))
			{
				tipoGrafico = ConstantesGeneradorGraficos.TIPOS_GRAFICOS.GRAFICO_AREAS;
			}
			else if(nodoAtributo.getNodeValue().equals(ConstantesGeneradorGraficos.TIPOS_GRAFICOS.GRAFICO_RADIAL.toString()))
			{
				tipoGrafico = ConstantesGeneradorGraficos.TIPOS_GRAFICOS.GRAFICO_RADIAL;
			}
		}
		
		// Same exact-text matching as for the chart type; any value other than the two constants
		// is ignored.
		nodoAtributo = atributos.getNamedItem("orientacion");
		if (nodoAtributo != null)
		{
			if(nodoAtributo.getNodeValue().equals(ConstantesGeneradorGraficos.ORIENTACION.VERTICAL.toString()))
			{
				orientacion = ConstantesGeneradorGraficos.ORIENTACION.VERTICAL;
			}
			else if(nodoAtributo.getNodeValue().equals(ConstantesGeneradorGraficos.ORIENTACION.HORIZONTAL.toString()))
			{
				orientacion = ConstantesGeneradorGraficos.ORIENTACION.HORIZONTAL;
			}
		}
		// The boolean attributes here are converted with parsearBooleano, the same helper used for
		// every boolean in the file.
		nodoAtributo = atributos.getNamedItem("vista3d");
		if (nodoAtributo != null)
		{
			bGrafico3D = FuncionesParseoTipos.parsearBooleano(nodoAtributo.getNodeValue());
		}
		nodoAtributo = atributos.getNamedItem("reemplazarGrid");
		if (nodoAtributo != null)
		{
			bReemplazarGrid = FuncionesParseoTipos.parsearBooleano(nodoAtributo.getNodeValue());
		}
		nodoAtributo = atributos.getNamedItem("generarUrls");
		if (nodoAtributo != null)
		{
			bGenerarURLs = FuncionesParseoTipos.parsearBooleano(nodoAtributo.getNodeValue());
		}
		nodoAtributo = atributos.getNamedItem("generarTooltips");
		if (nodoAtributo != null)
		{
			bGenerarTooltips = FuncionesParseoTipos.parsearBooleano(nodoAtributo.getNodeValue());
		}
	}

	
	/**
	 * Cargar los atributos del grid.
	 * 
	 * @param atributos
	 */
	private void cargarPropiedadesGrid(NamedNodeMap atributos)
	{
		Node	nodoAtributo;
		nodoAtributo = atributos.getNamedItem("visibleLineasEjeX");
		if (nodoAtributo != null)
		{
			bLineasEjeX = FuncionesParseoTipos.parsearBooleano(nodoAtributo.getNodeValue());
		}
		// The attribute name is spelled visuleLineasEjeY, and guardarAFichero writes the same
		// spelling, so a rename has to change both places to keep saved files readable.
		nodoAtributo = atributos.getNamedItem("visuleLineasEjeY");
		if (nodoAtributo != null)
		{
			bLineasEjeY = FuncionesParseoTipos.parsearBooleano(nodoAtributo.getNodeValue());
		}
		// Colour components are parsed as integers with no clamping, so a value outside 0 to 255
		// is stored as given.
		nodoAtributo = atributos.getNamedItem("rFondo");
		if (nodoAtributo != null)
		{
			iRFondo = FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue());
		}
		nodoAtributo = atributos.getNamedItem("gFondo");
		if (nodoAtributo != null)
		{
			iGFondo = FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue());
		}
		nodoAtributo = atributos.getNamedItem("bFondo");
		if (nodoAtributo != null)
		{
			iBFondo = FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue());
		}
		nodoAtributo = atributos.getNamedItem("rArea");
		if (nodoAtributo != null)
		{
			iRFondoArea = FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue());
		}
		nodoAtributo = atributos.getNamedItem("gArea");
		if (nodoAtributo != null)
		{
			iGFondoArea = FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue());
		}
		nodoAtributo = atributos.getNamedItem("bArea");
		if (nodoAtributo != null)
		{
			iBFondoArea = FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue());
		}
	}

	
	/**
	 * Cargar los atributos de la leyenda.
	 * 
	 * @param atributos
	 */
	private void cargarPropiedadesLeyenda(NamedNodeMap atributos)
	{
		Node nodoAtributo;
		nodoAtributo = atributos.getNamedItem("visible");
		if (nodoAtributo != null)
		{
			bMostrarLeyenda = FuncionesParseoTipos.parsearBooleano(nodoAtributo.getNodeValue());
		}
		nodoAtributo = atributos.getNamedItem("posicion");
		if (nodoAtributo != null)
		{
			// Matches the exact toString text of each legend position; an unrecognised position
			// keeps the current posLeyenda.
			if(nodoAtributo.getNodeValue().equals(ConstantesGeneradorGraficos.POSICION_LEYENDA.ABAJO.toString()))
			{
				posLeyenda = ConstantesGeneradorGraficos.POSICION_LEYENDA.ABAJO;
			}
			else if(nodoAtributo.getNodeValue().equals(ConstantesGeneradorGraficos.POSICION_LEYENDA.ARRIBA.toString()))
			{
				posLeyenda = ConstantesGeneradorGraficos.POSICION_LEYENDA.ARRIBA;
			}
			else if(nodoAtributo.getNodeValue().equals(ConstantesGeneradorGraficos.POSICION_LEYENDA.IZQUIERDA.toString()))
			{
				posLeyenda = ConstantesGeneradorGraficos.POSICION_LEYENDA.IZQUIERDA;
			}
			else if(nodoAtributo.getNodeValue().equals(ConstantesGeneradorGraficos.POSICION_LEYENDA.DERECHA.toString()))
			{
				posLeyenda = ConstantesGeneradorGraficos.POSICION_LEYENDA.DERECHA;
			}
		}
		
	}

	
	/**
	 * Cargar los atributos de los titulos.
	 * 
	 * @param atributos
	 */
	private void cargarPropiedadesTitulos(NamedNodeMap atributos)
	{
		Node nodoAtributo;
		nodoAtributo = atributos.getNamedItem("titulo");
		if (nodoAtributo != null)
		{
			// Titles are taken verbatim from the attribute values with no trimming or conversion.
			strTitulo = nodoAtributo.getNodeValue();
		}
		nodoAtributo = atributos.getNamedItem("subtitulo");
		if (nodoAtributo != null)
		{
			strSubtitulo = nodoAtributo.getNodeValue();
		}
		nodoAtributo = atributos.getNamedItem("tituloEjeX");
		if (nodoAtributo != null)
		{
			strTextoCategoriaX = nodoAtributo.getNodeValue();
		}
		nodoAtributo = atributos.getNamedItem("tituloEjeY");
		if (nodoAtributo != null)
		{
			strTextoCategoriaY = nodoAtributo.getNodeValue();
		}
		
	}
	
	/**
	 * Guarda en fichero la información de configuracion de la gráfica.
	 */
	public void guardarAFichero()
	{
		try
		{
			// The document is built with the Xerces implementation class directly rather than
			// through a DocumentBuilderFactory.
			Document documento = new DocumentImpl();
			Element raiz = documento.createElement("grafica");
			
			Element elemento = documento.createElement("titulos");
			elemento.setAttribute("titulo", strTitulo);
			elemento.setAttribute("subtitulo", strSubtitulo);
			elemento.setAttribute("tituloEjeX", strTextoCategoriaX );
			elemento.setAttribute("tituloEjeY", strTextoCategoriaY );
			raiz.appendChild(elemento);
			
			elemento = documento.createElement("leyenda");
			elemento.setAttribute("visible", Boolean.toString(bMostrarLeyenda));
			elemento.setAttribute("posicion", posLeyenda.toString());
			raiz.appendChild(elemento);
			
			elemento = documento.createElement("formatoGrid");
			elemento.setAttribute("visibleLineasEjeX", Boolean.toString(bLineasEjeX));
			elemento.setAttribute("visuleLineasEjeY", Boolean.toString(bLineasEjeY));
			elemento.setAttribute("rFondo", Integer.toString(iRFondo));
			elemento.setAttribute("gFondo", Integer.toString(iGFondo));
			elemento.setAttribute("bFondo", Integer.toString(iBFondo));
			elemento.setAttribute("rArea", Integer.toString(iRFondoArea));
			elemento.setAttribute("gArea", Integer.toString(iGFondoArea));
			elemento.setAttribute("bArea", Integer.toString(iBFondoArea));
			raiz.appendChild(elemento);
			
			elemento = documento.createElement("propiedadesGrafico");
			elemento.setAttribute("tipoGrafico", tipoGrafico.toString());
			elemento.setAttribute("orientacion", orientacion.toString());
			elemento.setAttribute("vista3d", Boolean.toString(bGrafico3D));
			elemento.setAttribute("reemplazarGrid", Boolean.toString(bReemplazarGrid));
			elemento.setAttribute("generarUrls", Boolean.toString(bGenerarURLs));
			elemento.setAttribute("generarTooltips", Boolean.toString(bGenerarTooltips));
			raiz.appendChild(elemento);
			
			Element columnas = documento.createElement("columnas");
			// The count saved is the list size, so reloading rebuilds a list of exactly that many
			// entries before the per-column flags are applied.
			columnas.setAttribute("numTotalColumnas", Integer.toString(alRangoColumnas.size()));
			columnas.setAttribute("nombreColumnasComoEtiquetas", Boolean.toString(bColumnasGridEtiquetas));
			columnas.setAttribute("valoresColumnaComoEtiquetas", Boolean.toString(bUsarColumnaEtiquetas));
			columnas.setAttribute("numColumnaEtiquetas", Integer.toString(iNumColumnaEtiquetas));
			columnas.setAttribute("invertirColumnas", Boolean.toString(bInvertirEjes));
			
			// One "columna" child per list entry, numbered from 0, so every column is written
			// explicitly and the loader's all-false starting list is always overwritten.
			for(int i=0; i<alRangoColumnas.size();i++)
			{
				final Element columna = documento.createElement("columna");
				columna.setAttribute("numColumna", Integer.toString(i));
				columna.setAttribute("columnaUsada", Boolean.toString(alRangoColumnas.get(i).booleanValue()));
				columnas.appendChild(columna);
			}
			raiz.appendChild(columnas);
			
			// The root is attached last, after all its children are built; a DOM Document accepts
			// only one root element.
			documento.appendChild(raiz);
			
			DOMSource source = new DOMSource(documento);
			
			// Overwrites the file at strFicheroAlmacenamiento with the serialised document; any
			// exception from building, opening or transforming is logged and not rethrown, so
			// callers cannot tell whether the save succeeded.
			FileOutputStream writer = new FileOutputStream(new File(strFicheroAlmacenamiento));
			StreamResult result = new StreamResult(writer);
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.transform(source, result);
			writer.close();
			
		}
		catch (Exception e) 
		{
			LogDatisa.getLoggerAplicacion().error("Error al grabar configuracion de la gráfica");
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}
	
	/**
	 * Guarda un nodo XML de configuración de la gráfica en fichero de configuración.
	 * 
	 * @param nodo
	 */
	public static void guardarNodoAFichero(Node nodo)
	{
		String					pantallaGrid = "";
		NamedNodeMap 			atributos;
		Node 					nodoAtributo;
		// Only the pantallaGrid attribute of the node decides the file name; when it is missing or
		// empty nothing is written.
		atributos = nodo.getAttributes();
		nodoAtributo = atributos.getNamedItem("pantallaGrid");
		if (nodoAtributo != null)
		{	
			pantallaGrid = nodoAtributo.getNodeValue();
		}	
		
		if (!pantallaGrid.equals(""))
		{
			// The file name is the configured charts location followed by the pantallaGrid value
			// and ".xml", joined without adding a separator.
			String ruta =  Aplicacion.getInstante().getGraficas() + pantallaGrid + ".xml";
			// An existing file is never overwritten, so a configuration already saved for that
			// screen, for example by guardarAFichero, is kept.
			if (!FuncionesFicheros.existeFile(ruta))
			{
				
				final DocumentBuilderFactory docFactory 	= DocumentBuilderFactory.newInstance();
				final DocumentBuilder 		docBuilder;
				try
				{
					docBuilder = docFactory.newDocumentBuilder();
				
					final Document documento = docBuilder.newDocument();
					// importNode with deep set to true copies the node and all its descendants
					// into the new document, because a node owned by another document cannot be
					// appended directly.
					documento.appendChild(documento.importNode(nodo, true));

					final TransformerFactory transformerFactory = TransformerFactory.newInstance();
					final Transformer transformer = transformerFactory.newTransformer();	
					final StringWriter sw = new StringWriter();
					final StreamResult result = new StreamResult(sw);
					
					final DOMSource source = new DOMSource(documento);
					transformer.transform(source, result);
					
					// The XML is first serialised to a string and then written out with UTF-8
					// encoding; any of the three caught exceptions is logged and the method
					// returns normally.
					String xmlString = sw.toString();
					BufferedWriter out = new BufferedWriter(new FileWriter(ruta, StandardCharsets.UTF_8));
					out.write(xmlString);
					out.close();
				}
				catch(ParserConfigurationException e)
				{
					LogDatisa.getLoggerAplicacion().error("Error al grabar configuracion de la gráfica desde un nodo xml");
				}
				catch(TransformerException e)
				{
					LogDatisa.getLoggerAplicacion().error("Error al grabar configuracion de la gráfica desde un nodo xml");
				}
				catch(IOException e)
				{
					LogDatisa.getLoggerAplicacion().error("Error al grabar configuracion de la gráfica desde un nodo xml");
				}
				
			}
		}
		
	}
	
	/**
	 * Obtiene la orientación de la gráfica.
	 * 
	 * @return orientacion.
	 */
	public PlotOrientation getOrientacion()
	{
		// Any value other than VERTICAL, including HORIZONTAL or a null left by an incomplete
		// file, yields PlotOrientation.HORIZONTAL.
		if(orientacion == ConstantesGeneradorGraficos.ORIENTACION.VERTICAL)
		{
			return PlotOrientation.VERTICAL;
		}
		else
		{
			return PlotOrientation.HORIZONTAL;
		}
	}
}
