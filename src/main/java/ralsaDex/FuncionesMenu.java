/*
 * Makes a menu definition file ready before the menu is shown, and records which menu option is
 * opened. gestionarFicheroMenuDMF first looks for the requested document inside a multifile
 * archive named in the form "archive.dmf:document". If the archive is missing it downloads and
 * checks it, and it sets the globals B_GESTOR_DMF_MENUS and S_FICHERO_DMF_MENUS. When the document
 * is not in an archive, it falls back to situaFicheroMenuEnCache, which fetches XML, ZIP or DAT
 * files into the screen cache. lanzarMensajeMenu uses obtenerMigasPan's breadcrumb to update the
 * metrics singleton, then fires the option-selection event.
 */
package ralsaDex;

import constantes.ConstantesEventos;
import constantes.TipoLog;

import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.menu.MenuTreeTable;
import es.altenor.widgets.menu.utils.ItemOfTreeBean;
import es.altenor.widgets.menu.utils.NodoTreeBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Optional;

import org.eclipse.swt.widgets.TreeItem;

import principal.Aplicacion;
import principal.CustomTreeItem;
import principal.Evento;
import principal.MenuDatToXML;

import utils.LogDatisa;
import utils.metricad.MetricadMgr;

import variables.VariablesGlobales;

public class FuncionesMenu {

	/**
	 * M?todo que situa el fichero de menu en cache
	 * @param fichero Fichero y/o multi-file de menu
	 * @return Fichero de menu en cache
	 */
	public static String situaFicheroMenuEnCache(String fichero, String nodoInicio)
	{
		// ficheroSolicitado is the name asked of the server and ficheroRequerido is the cache path
		// returned; for "menu" these become "menu.xml" and cache + "menu.xml".
		String ficheroSolicitado = fichero;
		String ficheroRequerido = null;
		
		// Asignamos los nombres para los fichero xml y dat
		if(fichero.contains(".xml") || fichero.endsWith(".zip"))
		{
			ficheroSolicitado = fichero;
			ficheroRequerido = Aplicacion.getInstante().getCachePantallas() + fichero;
		}
		else
		{
			ficheroSolicitado = fichero + ".xml";
			ficheroRequerido = Aplicacion.getInstante().getCachePantallas() + fichero + ".xml";
		}
		
		// Comprobamos si no existe el fichero en cache o si el nodo a cargar no es la opcion 1
		if( !FuncionesFicheros.existeFile(ficheroRequerido) || !nodoInicio.equals("1") )
		{
			// Reached when the cached file is missing or nodoInicio is anything but "1", so any
			// other start node forces a fresh download and, for DAT files, a new conversion; a
			// null nodoInicio throws here.
			LogDatisa.getLoggerAplicacion().debug("<- Proceso de almacenamiento de fichero en cache: " + fichero);
			
			// Comprobamos si se pide un XML, ZIP o DAT al servidor      
			if(ficheroSolicitado.contains(".xml"))
			{                         
				FuncionesFicheros.pedirFicheroServidor(Aplicacion.getInstante().getCachePantallas(), ficheroSolicitado);
			}
			else if( ficheroSolicitado.endsWith(".zip") )
			{
				FuncionesFicheros.pedirFicheroServidor(Aplicacion.getInstante().getCachePantallas(), ficheroSolicitado );
				FuncionesFicheros.descomprimirFicheroZipSinDirectorios(Aplicacion.getInstante().getCachePantallas() + File.separator + 
						fichero, Aplicacion.getInstante().getCachePantallas(), Optional.empty(), Optional.empty());
				// After unzipping, the returned path swaps ".zip" for ".xml", so "menu.zip" yields
				// cache + "menu.xml"; the archive is expected to contain an XML of that base name.
				ficheroRequerido = Aplicacion.getInstante().getCachePantallas() + fichero;
				
				if (ficheroRequerido.endsWith(".zip"))
					ficheroRequerido = ficheroRequerido.substring(0, ficheroRequerido.length() - ".zip".length()) + ".xml";
			}
			else
			{
				LogDatisa.getLoggerAplicacion().debug("<- Solicitando fichero DAT al servidor: " + fichero);
									
				// A name with neither ".xml" nor ".zip" is treated as a DAT menu and fetched with
				// ".dat" appended.
				FuncionesFicheros.pedirFicheroServidor(Aplicacion.getInstante().getCachePantallas(), fichero + ".dat");
				
				LogDatisa.getLoggerAplicacion().debug("<- Fin de solicitud de fichero DAT: " + fichero);
											
				LogDatisa.getLoggerAplicacion().debug("<- Obteniendo ruta del fichero de pantalla: " + fichero);
				
				// rellena el nodoInicio por la izquierda con ceros hasta 5 d?gitos
				nodoInicio = completarNumeroString(nodoInicio, 5);
				
				// Assembla el nombre del fichero con ruta absoluta
				String ficheroData = Aplicacion.getInstante().getCachePantallas() + fichero + ".dat";
				
				LogDatisa.getLoggerAplicacion().debug("<- Ruta del fichero de pantalla obtenida: " + ficheroData);
								
				LogDatisa.getLoggerAplicacion().debug("<- Inicio transformación DAT to XML: " + ficheroData);
				
				// Writes the XML to ficheroRequerido starting from the zero-padded node, for
				// example "12" becomes "00012".
				MenuDatToXML.transformaDatToXml(ficheroData, ficheroRequerido, nodoInicio);		
				
				LogDatisa.getLoggerAplicacion().debug("<- Fin transformacion DAT to XML: " + ficheroData);
				
				// Borramos el dat una vez transformado
				FuncionesFicheros.eliminaFile(ficheroData);
				
				// The DAT file is deleted once converted, so a later call with node "1" reuses the
				// cached XML without a download.
				LogDatisa.getLoggerAplicacion().debug("<- Eliminando fichero DAT: " + ficheroData);
			}
		}    
		
		// devolvemos la ruta del fichero de menu                  
		return ficheroRequerido;
	}

	/**
	 * Returns the archive name when the menu document is inside a multifile, otherwise the cache
	 * path from situaFicheroMenuEnCache; callers receive either form.
	 */
	public static String gestionarFicheroMenuDMF(String fichero, String nodoInicio)
	{
		String xml = fichero;
		String xmlXML = null; 
		String xmlDMF = null; 
		String multiFilesPath = null;
		
		// For "menus.dmf:principal" this gives xmlDMF "menus.dmf" and xmlXML "principal.xml"; a
		// trailing ":" or the absence of ".dmf:" skips multifile handling.
		if (xml != null && xml.contains(".dmf:") && !xml.endsWith(":")) {
			xmlDMF = xml.substring(0, xml.indexOf(":")); 
			xmlXML = xml.substring(xml.indexOf(":") + 1) + ".xml";
			multiFilesPath = Aplicacion.getInstante().getMultifiles();  
			if( !new File(multiFilesPath).exists() )
				new File(multiFilesPath).mkdir();
		} else {
			xmlXML = xml;
		}
		
		if( xmlDMF != null )
		{
			if( !new File(multiFilesPath + File.separator + xmlDMF).exists() ) {
				// No existe el archivo dmf, lo pedimos al servidor
				
				boolean modoDesarrollo = false;
				
				// With resource version "trunk" the archive is requested under its bare name and
				// not unzipped; otherwise name + ".zip" is downloaded and extracted.
				if( Aplicacion.getInstante().getConexion().getVersionRecursos().equals("trunk") )
					modoDesarrollo = true;
				
				String filename = null;
				
				if( modoDesarrollo )
					filename = xmlDMF;
				else
					filename = xmlDMF + ".zip";
				
				LogDatisa.getLoggerAplicacion().debug("Solicitando fichero de dmf: " + filename);
				FuncionesFicheros.pedirFicheroServidor(multiFilesPath, filename );
				LogDatisa.getLoggerAplicacion().debug("Descomprimiendo fichero dmf");
				// The downloaded file is read from the screen cache, copied into the multifiles
				// directory, and the cache copy removed.
				FuncionesFicheros.copiarFicheroFast(Aplicacion.getInstante().getCachePantallas() + filename, multiFilesPath + File.separator + filename);
				FuncionesFicheros.eliminaFile(Aplicacion.getInstante().getCachePantallas() + filename);
				
				if( !modoDesarrollo )
				{
					FuncionesFicheros.descomprimirFicheroZIP(multiFilesPath, filename);
					
					// The check runs on the extracted name without ".zip"; a failed check only
					// shows a warning and loading continues.
					if( !GestorDMF.checkDMF(multiFilesPath + File.separator + filename.replace(".zip", "")) )
					{
						FuncionesGraficas.mensajeAviso("El archivo multifile descargado contiene errores: " + filename);
					}
				} else {
					if( !GestorDMF.checkDMF(multiFilesPath + File.separator + filename) )
					{
						FuncionesGraficas.mensajeAviso("El archivo multifile descargado contiene errores: " + filename);
					}
				}
			}

			// finalizarActividad is called before opening and after listing, so no earlier reading
			// stays open and none is left open; any exception clears both globals so the cache
			// route is taken.
			try {

				GestorDMF.getGestorDMF().setModoDesarrollo(false);
				GestorDMF.getGestorDMF().finalizarActividad();
				GestorDMF.getGestorDMF().iniciarLectura(multiFilesPath + File.separator + xmlDMF);
				
				if (GestorDMF.getGestorDMF().getDocumentos().contains(xmlXML)) {
					VariablesGlobales.B_GESTOR_DMF_MENUS = true;
					VariablesGlobales.S_FICHERO_DMF_MENUS = xmlDMF;
				} else {
					VariablesGlobales.B_GESTOR_DMF_MENUS = false;
					VariablesGlobales.S_FICHERO_DMF_MENUS = null;
				}
				
				GestorDMF.getGestorDMF().finalizarActividad();
				
			} catch( Exception e )
			{
				String msj = "Error al cargar el fichero DMF: " + xmlDMF;
				
				LogDatisa.getLoggerAplicacion().error(msj);
				
				VariablesGlobales.B_GESTOR_DMF_MENUS = false;
				VariablesGlobales.S_FICHERO_DMF_MENUS = null;
			}
			
		} else {
			VariablesGlobales.B_GESTOR_DMF_MENUS = false;
			VariablesGlobales.S_FICHERO_DMF_MENUS = null;
		}
		
		if (VariablesGlobales.B_GESTOR_DMF_MENUS) {
			return VariablesGlobales.S_FICHERO_DMF_MENUS;
		}
		
		// The original string, including any "archive:document" form, is passed on unchanged.
		return situaFicheroMenuEnCache(fichero, nodoInicio);
	}
	
	/**
	 * M?todo que obtiene la ruta de un TreeItem
	 * @param customTreeItem Nodo del cual se quiere la ruta
	 * @return Ruta del nodo en texto
	 */
	public static String getRutaTreeItem(CustomTreeItem customTreeItem) {
		// Walks up the parents prepending " > ", giving for example "Ventas > Pedidos > Alta".
		String rutaTreeItem = null;
		TreeItem treeItem = customTreeItem.getTreeItem();
		
		if (customTreeItem != null)
			rutaTreeItem = treeItem.getText();
		
		while (treeItem.getParentItem() != null) {
			rutaTreeItem = treeItem.getParentItem().getText()+ " > " + rutaTreeItem;
			treeItem = treeItem.getParentItem();
		}
		
		return rutaTreeItem;
	}
	
	/**
	 * The first entry comes from the node bean's nombreItem, while parents use their displayed
	 * text; entries are collected leaf to root and joined in reverse as "Ventas -> Pedidos ->
	 * Alta". A null item gives an empty string, and any exception, such as data that is not a
	 * NodoTreeBean, gives null.
	 */
	public static String obtenerMigasPan(TreeItem treeItem) {
		try {
			ArrayList<String> alMigas = new ArrayList<String>();

			if (treeItem != null) {

				alMigas.add(((NodoTreeBean)treeItem.getData()).getNombreItem());

				TreeItem itemPadre = treeItem.getParentItem();

				while (itemPadre != null) {

					alMigas.add(itemPadre.getText());

					itemPadre = itemPadre.getParentItem();

				}

			}

			String strResultado = new String();

			for (int i = alMigas.size()-1; i>=0; i--) {

				if (i!=alMigas.size()-1)
					strResultado += " -> " + alMigas.get(i);
				else
					strResultado += alMigas.get(i);

			}

			return strResultado;  
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * Lanza mensaje a bbdd para obtener validaci?n
	 * y apertura de la opci?n
	 * @param treeItem
	 * @param menu
	 * @param nombreFuncion
	 */
	public static void lanzarMensajeMenu(TreeItem treeItem, MenuTreeTable menu, String nombreFuncion) {
		
		// Records the item as the menu's last action before metrics and the event are handled.
		menu.ultimaAccion(treeItem);				
		NodoTreeBean customTreeItem = (NodoTreeBean) treeItem.getData();

		String strMigas = FuncionesMenu.obtenerMigasPan(treeItem);
		// The metrics path and entry time are updated only when a breadcrumb was built; the event
		// is fired either way.
		if(strMigas != null)
		{
			// Obtiene la instancia de la clase singleton
			MetricadMgr metricad = MetricadMgr.getInstance();
			
			// Actualizamos a la ruta del TreeItem actual
			metricad.setRuta(strMigas);
			
			LogDatisa.getLoggerAplicacion().debug("Foco sobre: " + strMigas);
			
			// Añadimos el entrada en opci?n en el servicio Metricadmgr			
			metricad.setEntraEnOpcion( System.currentTimeMillis() );
		}
		
		Evento evento = new Evento();
		evento.setId(ConstantesEventos.EVENTO_SELECCION_OPCION_TREE);
		evento.setNombreCampo(menu.getNombre());
		evento.setNombrePantalla("v_inicio");
		evento.setTecla(nombreFuncion);
		
		// Solo los items hijo {ItemOfTreeBean} tienen numero de opcion
		if ( customTreeItem instanceof ItemOfTreeBean) {
			// Only ItemOfTreeBean data carries an option number; other nodes launch the event
			// without one and log that the number could not be obtained.
			ItemOfTreeBean itemOfTreeBean = (ItemOfTreeBean) treeItem.getData();
			evento.setOpcionSeleccionada(itemOfTreeBean.getOpcion().toString());
			LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Entrando en opción: " + itemOfTreeBean.getOpcion().toString(), TipoLog.INFO));
		}
		else
			LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Entrando en opción (no se pudo obtener el número de opción)", TipoLog.INFO));

		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();
	}
	
	/**
	 * Left-pads with zeros up to nuevaLongitud; longer strings such as "123456" are returned
	 * unchanged.
	 */
	private static String completarNumeroString(String strNumero, int nuevaLongitud)
	{
		while(strNumero.length() < nuevaLongitud)
			strNumero = "0"+strNumero;
		
		return strNumero;
	}
	
}
