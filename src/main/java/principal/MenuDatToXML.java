/*
 * Parses a fixed-column menu .dat file, read as Cp850 text with records separated by '@', into a
 * tree of NodoTreeBean objects, then hands the root map to XMLCargaTreePrincipal to write as XML.
 * transformaDatToXml sets the order: the constructor opens the stream, procesaFichero groups every
 * record in hmLinea by its five-character id, initTreeBean builds the root menu, and generarItems
 * and generarMenu recurse through the groups. A submenu entry's option code is the id of the group
 * that holds its children. Errors are logged and swallowed at each level, so a bad record loses
 * only its own branch or the rest of its group.
 */
package principal;

import es.altenor.widgets.menu.utils.ItemOfTreeBean;
import es.altenor.widgets.menu.utils.MenuOfTreeBean;
import es.altenor.widgets.menu.utils.NodoTreeBean;
import es.altenor.widgets.registros.MapaImagenesMenu;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import utils.LogDatisa;

/**
 * Clase que se encarga de transformar un fichero de menu en formato .dat a formato xml
 * para el arbol del menu
 *    
 */
public class MenuDatToXML {
	private String nombreFichero=null;
	private FileInputStream fileInputStream = null;
	/**
	 * Insertion order is kept. In each list the first record is the group header, whose second
	 * token holds the default option; the records after it are the group's entries.
	 */
	private LinkedHashMap<String, ArrayList<String[]>> hmLinea = new LinkedHashMap<String,ArrayList<String[]>>();//id de linea -> lineas con ese id
	/**
	 * Holds only the root menu, once initTreeBean succeeds. Each node is stored as both key and
	 * value, like the child maps.
	 */
	private LinkedHashMap<NodoTreeBean,NodoTreeBean> hashMapNodoTree = new LinkedHashMap<NodoTreeBean, NodoTreeBean>();
	
	public MenuDatToXML(String nombreFichero){
		this.nombreFichero=nombreFichero;
		// If opening fails, the stream stays null and the read in procesaFichero throws. That is
		// logged, strLeido stays null, and no tree is built.
		abrirFichero();
	}
	
	private void abrirFichero(){
		try {
			fileInputStream = new FileInputStream(nombreFichero);
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}
	
	private void procesaFichero(String nodoRaiz){
		int i=0;
		String[] lineas=null;
		String strLeido=null;
		byte[] arrayBytes=new byte[1024*128];
		int q=0;
		try {
			// Bytes go into a fixed 128 KiB buffer and are decoded only after end of file; q ends
			// as the byte count.
			while((i=fileInputStream.read())!=-1){
				arrayBytes[q]=(byte)i;
				q++;
			}
			strLeido=new String(arrayBytes,0,q,"Cp850");
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error al leer el fichero .dat "+e.getMessage());
		}
		if(strLeido!=null){
			// Line breaks are dropped and '@' alone separates records, so one record may span
			// physical lines. The first three segments are never processed, and segments under 23
			// characters are ignored.
			lineas=strLeido.replaceAll("\r","").replaceAll("\n", "").split("@");
			for (int j = 3; j < lineas.length; j++) {
				if(!lineas[j].equals("")||lineas[j].trim().equals("\r\n")){
						if(lineas[j].length()>=23){
							this.procesaLinea(lineas[j]);
						}
				}
			}
			this.initTreeBean(nodoRaiz);
		}
	}
	
	/**
	 * Este metodo se encarga de hacer la llamada al metodo que genera el menu desde el raiz
	 */
	private void initTreeBean(String nodoRaiz){
		try {
			ArrayList<String[]> itemsMenu = null;
			MenuOfTreeBean menuOfTreeBean = null;
			char[] aCaracter=null;
			
			// Pads the root id with leading zeros to the five-character key width, so "12" becomes
			// "00012". An id longer than five makes arraycopy throw, which is logged and leaves no
			// tree.
			if(nodoRaiz.length()!=5){
				aCaracter = new char[5];
				Arrays.fill(aCaracter, '0');
				System.arraycopy(nodoRaiz.toCharArray(), 0, aCaracter, 5-nodoRaiz.length(), nodoRaiz.length());
				nodoRaiz = new String(aCaracter);
			}
			
			itemsMenu = hmLinea.get(nodoRaiz);//el id de cada linea
			String opcionPorDefecto=null;
						
			menuOfTreeBean = new MenuOfTreeBean();
			// Takes the eight characters before a four-character extension, so a path ending in
			// MENU0001.dat names the root MENU0001.
			menuOfTreeBean.setNombreItem(this.nombreFichero.substring(this.nombreFichero.length()-12,this.nombreFichero.length()-4));
			// An empty or all-zero default option becomes "" and falls back to 1. Zeros are
			// stripped first so that Integer.decode does not read "010" as octal 8.
			opcionPorDefecto=this.eliminaCeroInicial(itemsMenu.get(0)[1]);
			if (opcionPorDefecto.equals("")){
				menuOfTreeBean.setOpcionPorDefecto(new Integer(1));
			}else {
				menuOfTreeBean.setOpcionPorDefecto(Integer.decode(opcionPorDefecto));
			}
			hashMapNodoTree.put(menuOfTreeBean, menuOfTreeBean);
			
			generarItems(itemsMenu, menuOfTreeBean.getHashMapItem());
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error al inicializar la estructura con la información del menu: "+e.getMessage());
		}
	}
	
	private void generarItems(ArrayList<String[]> itemsMenu, LinkedHashMap<NodoTreeBean,NodoTreeBean> hashMapItem){
		try {
			String[] tokens=null;
			int intOpcion=0;
			
			// Starts at 1 to skip the header record. Options 1 to 999 are submenus, whose children
			// are grouped under that code; options above 1000 or below zero are leaves.
			for (int i = 1; i < itemsMenu.size(); i++) {
				tokens=itemsMenu.get(i);
				intOpcion=Integer.parseInt(tokens[2]);
				if(intOpcion<1000&&intOpcion>0){
					generarMenu(tokens, hashMapItem);
				}else if(intOpcion>1000||intOpcion<0){//con 0 (cero) o 1000 no hace nada. Simplemente lo pasa por alto
					generarNodoHoja(tokens, hashMapItem);
				}
			}
			
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error al generar los items, "+e.getMessage());
			// A parse failure ends the loop and the group's remaining entries are lost. All its
			// entries are written to the log so the bad record can be found.
			if(itemsMenu!=null){
				String strItems = new String();
				for (int i = 1; i < itemsMenu.size(); i++) {
					for (int j = 0; j < itemsMenu.get(i).length; j++) {
						strItems=strItems+" "+itemsMenu.get(i)[j];
					}
					strItems=strItems+"\r\n";
				}
				LogDatisa.getLoggerAplicacion().error(strItems);
			}
		}
	}
	
	private void generarMenu(String[] tokens, LinkedHashMap<NodoTreeBean,NodoTreeBean> hashMapItem){
		try {
			MenuOfTreeBean menuOfTreeBean = null;
			String opcionPorDefecto=null;
			
			// The option string, for example "00012", is used as-is as the id key, so it must
			// match the id column of the child group exactly. The result is null when no such
			// group exists.
			ArrayList<String[]> itemsMenu = hmLinea.get(tokens[2]);
			
			menuOfTreeBean = new MenuOfTreeBean();
			
			menuOfTreeBean.setNombreItem(tokens[4]);
			
			if(Character.isLetter(tokens[1].toCharArray()[0])){
				menuOfTreeBean.setAccesoRapido(tokens[1].substring(0, 1));
			}
			
			if(tokens[1].length()==5){
				// tokens.length is 5, so this takes the four characters after the first as the
				// image id. A shorter column gets the fixed folder image instead.
				menuOfTreeBean.setIdImagen(tokens[1].substring(1, tokens.length));
				menuOfTreeBean.setNombreImagen(MapaImagenesMenu.getNombreIdImagenForTree(menuOfTreeBean.getIdImagen(), true));
			}else {
				menuOfTreeBean.setIdImagen("9900");
				menuOfTreeBean.setNombreImagen("carpeta1");
			}
			
			// This try is nested so that a missing child group, which leaves itemsMenu null here,
			// only loses the default option and the node is still added. Unlike the root, an empty
			// default leaves the bean's own value in place.
			try {
				opcionPorDefecto=this.eliminaCeroInicial(itemsMenu.get(0)[1]);
				if(!opcionPorDefecto.equals("")){
					menuOfTreeBean.setOpcionPorDefecto(Integer.decode(opcionPorDefecto));
				}
			} catch (Exception e) {
				String str="Se produce error al hace la asignación de la opcion por defecto para el menu: ";
				for (int i = 0; i < tokens.length; i++) {
					str = str+tokens[i] + " ";
				}
				LogDatisa.getLoggerAplicacion().error(str + e.getMessage());
			}
			
			if(itemsMenu!=null&&itemsMenu.size()!=0){
				generarItems(itemsMenu, menuOfTreeBean.getHashMapItem());
			}
			
			// The node is added only after its children are built, so the parent map receives a
			// complete subtree.
			hashMapItem.put(menuOfTreeBean, menuOfTreeBean);
			
		} catch (Exception e) {
			String str="Error generando nodo menu: ";
			for (int i = 0; i < tokens.length; i++) {
				str = str+tokens[i] + " ";
			}
			LogDatisa.getLoggerAplicacion().error(str + e.getMessage());
		}
	}
	
	private void generarNodoHoja(String[] tokens, LinkedHashMap<NodoTreeBean,NodoTreeBean> hashMapItem){
		
		try {
			ItemOfTreeBean itemOfTreeBean = null;
			String opcion=null;
			
			itemOfTreeBean = new ItemOfTreeBean();
			
			// Zeros are stripped before Integer.decode, so "-0012" gives -12 and not the octal
			// reading -10.
			opcion=this.eliminaCeroInicial(tokens[2]);
			
			itemOfTreeBean.setNombreItem(tokens[4]);
			if(Character.isLetter(tokens[1].toCharArray()[0])){
				itemOfTreeBean.setAccesoRapido(tokens[1].substring(0, 1));
			}
			
			if(tokens[1].length()==5){
				itemOfTreeBean.setIdImagen(tokens[1].substring(1, tokens.length));
				itemOfTreeBean.setNombreImagen(MapaImagenesMenu.getNombreIdImagenForTree(itemOfTreeBean.getIdImagen(), false));
			}else{
				itemOfTreeBean.setIdImagen("9901");
				itemOfTreeBean.setNombreImagen("carpeta2");
			}
			
			itemOfTreeBean.setOpcion(Integer.decode(opcion));
			hashMapItem.put(itemOfTreeBean, itemOfTreeBean);
			
		} catch (Exception e) {
			String str="Error generando nodo hoja: ";
			for (int i = 0; i < tokens.length; i++) {
				str = str+tokens[i] + " ";
			}
			LogDatisa.getLoggerAplicacion().error(str + e.getMessage());
		}
	}
	
	private void procesaLinea(String linea){
		
		try {
			ArrayList<String[]> listaItemsMenu = null;
			String[] tokens = new String[5];
			
			// Fixed columns: id at 0-4, shortcut and image at 6-10, option at 12-16, a fourth
			// field at 19-22, and the label from 23 on. The 23-character minimum in procesaFichero
			// keeps these substrings in range.
			tokens[0] = linea.substring(0, 5).trim();
				tokens[1] = linea.substring(6, 11).trim();
				tokens[2] = linea.substring(12, 17).trim();
				tokens[3] = linea.substring(19, 23).trim();
				if(linea.substring(23, linea.length()).trim().equals("")){
					tokens[4]=null;
				}else{
					tokens[4] = linea.substring(23, linea.length()).trim();
				}
			// The check stops before tokens[4], which may be null. Empty fields are only logged,
			// and the record is still stored.
			for (int i = 0; i < tokens.length-1; i++) {
				if(tokens[i].equals("")||tokens[i]==null){
					String msj = "Error en \"MenuDatToXml\" función \"procesaLinea\" en la linea: "+linea;
					LogDatisa.getLoggerAplicacion().error(msj);
				}
			}
			listaItemsMenu = hmLinea.get(tokens[0]);
			
			if(listaItemsMenu == null){/* Si no esta en la tabla de símbolos */
				listaItemsMenu = new ArrayList<String[]>();
				hmLinea.put(tokens[0],listaItemsMenu);
			}
			listaItemsMenu.add(tokens);
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error procesando linea del menu en .dat"+linea+" "+e.getMessage());
		}
	}
	
	/**
	 *  Método encargado de leer un fichero que contiene informacion sobre un menu
	 *  en un determinado formato con extension .dat y guardarlo en un formato .xml
	 *  
	 *  @param ficheroDAT nombre completo (incluyendo ruta) del fichero de entrada con extensión .dat
	 * 	@param ficheroXML nombre completo (incluyendo ruta) del fichero de salida con extensión .xml
	 * 	@param nodoRaiz id de la linea raiz del menu
	 */
	public static void transformaDatToXml(String ficheroDAT,String ficheroXML, String nodoRaiz){
		
		LogDatisa.getLoggerAplicacion().debug("<- -- procesamiento de fichero .dat--");
		// The constructor opens the stream that procesaFichero reads. The stream is closed only at
		// the end, after the XML is written, even when processing failed.
		MenuDatToXML menuDat = new MenuDatToXML(ficheroDAT);
		menuDat.procesaFichero(nodoRaiz);
		LogDatisa.getLoggerAplicacion().debug("<- -- grabando procesamiento a .xml--");
		XMLCargaTreePrincipal xmlCargaTreePrincipal = new XMLCargaTreePrincipal();
		xmlCargaTreePrincipal.grabar(menuDat.hashMapNodoTree, ficheroXML);
		try {
			if(menuDat.fileInputStream!=null){
				menuDat.fileInputStream.close();
			}
		} catch (IOException e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}
	
	
	/**
	 * Este metodo imprimir una parte del arbol creado a base de NodoTreeBeans
	 */
	public void imprimeItemBean(NodoTreeBean nodoTreeBean){//sólo sirve para depurar comprobar que se ha creado bien el arbol
		String msj=null;
		// Works depth-first: a menu logs itself and then each child in map order, and a leaf logs
		// its option.
		if(nodoTreeBean instanceof MenuOfTreeBean){
			msj = "En imprimeItemBean: MenuOfTreeBean \t" + nodoTreeBean.getNombreItem()+"\t"+nodoTreeBean.getIdImagen()+"\t"+nodoTreeBean.getNombreImagen()+"\t"+nodoTreeBean.getAccesoRapido()+"\t"+((MenuOfTreeBean)nodoTreeBean).getOpcionPorDefecto();
			LogDatisa.getLoggerAplicacion().info(msj);
			for (Iterator<Map.Entry<NodoTreeBean,NodoTreeBean>> it = ((MenuOfTreeBean)nodoTreeBean).getHashMapItem().entrySet().iterator(); it.hasNext();){
				Map.Entry<NodoTreeBean,NodoTreeBean> item = it.next();
				imprimeItemBean(item.getKey());
			}
		}else if(nodoTreeBean instanceof ItemOfTreeBean){
	    	msj = "En imprimeItemBean: ItemOfTreeBean \t" + nodoTreeBean.getNombreItem()+"\t"+nodoTreeBean.getIdImagen()+"\t"+nodoTreeBean.getNombreImagen()+"\t"+nodoTreeBean.getAccesoRapido()+"\t"+((ItemOfTreeBean)nodoTreeBean).getOpcion();
	    	LogDatisa.getLoggerAplicacion().info(msj);
		}
	}
	
	/**
	 * Este metodo es usado para elimina un cero con signo o sin por delante de caracter
	 * y si despues viene otro cero tambien se elimina 
	 * @param cadena cadena numerica, con o sin signo
	 * @return la cadena sin ceros iniciales, conservando el signo
	 */
	public String eliminaCeroInicial(String cadena){
		String resultado=cadena;
		boolean haySigno=false;
		if(cadena.startsWith("-")){
			resultado=resultado.substring(1,resultado.length());
			haySigno=true;
		}
		// Every leading zero is removed, so "000" becomes "" and "-0" becomes "-". initTreeBean
		// and generarMenu treat "" as no default.
		while(resultado.startsWith("0")){
			resultado=resultado.substring(1,resultado.length());
		}
		if(haySigno){
			resultado="-"+resultado;
		}
		return resultado;
	}

}
