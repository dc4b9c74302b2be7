package ralsaDex;

import BridaRex.EjecutadorProgramasSO;

import constantes.ConstantesEventos;
import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.funciones.FuncionesGenericas;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.logging.log4j.Logger;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import principal.Aplicacion;
import principal.Evento;

import talreVex.RegistroFicherosPDFPrevisualizacion;

import utils.LogDatisa;

import variables.VariablesGlobales;

/**
 * <p>
 * Descripcion: Contiene funciones realizan operaciones con ficheros en
 * disco, y algunas funciones relacionadas con el manejo de XMLs, con la conexion
 * con el servidor, y la ejecucion de programas.
 * </p>
 */
public class FuncionesFicheros {
	
	/**
	 * Metodo que comprueba si un fichero pasado como parametro
	 * existe o no.
	 * @param namefile un String que contiene el nombre del fichero que queremos comprobar su existencia.
	 * @return <code>true</code> si el fichero existe. <code>false</code> si no existe.
	 */
	public static boolean existeFile(String namefile){
		File f = new File(namefile);
		return f.exists();
	}

	/**
	 * Metodo que elimina el fichero pasado como parametro.
	 * @param nomfich un String que contiene el nombre del fichero a eliminar.
	 * @return <code>true</code> si el fichero se ha eliminado correctamente, 
	 * <code>false</code> en otro caso (de producirse alguna excepcion, por ejemplo).
	 */
	public static boolean eliminaFile(String nomfich){
		File source = null;
		try {
			// The name is trimmed first. A null name ends in the catch and returns false.
			source = new File(nomfich.trim());
			return source.delete();
		} catch (Exception e) {return false;}
	}
	
	/**
	 * Metodo para copiar fichero. 
	 * @param origen el nombre del fichero original a copiar.
	 * @param destino el nombre del fichero que queremos obtener.
	 */
	public static void copiaFile(String origen, String destino) {
		File source = null;
		try {
			
			FileInputStream fis = new FileInputStream(origen);
			FileOutputStream fos = new FileOutputStream(destino);
			source = new File(origen);
			// The buffer is as large as the whole file, so one read usually copies it all and the
			// full file sits in memory.
			int fileLength = (int)source.length();
			// Un buffer vacio haria que read devolviese 0 indefinidamente
			byte[] buf = new byte[fileLength > 0 ? fileLength : 1024];
			
			int i = 0;
			while ((i = fis.read(buf)) != -1) {
				fos.write(buf, 0, i);
			}
			fis.close();
			fos.close();
		}	
		catch(FileNotFoundException fnfe) {
			String msj = "Error al copiar el fichero: " + origen + " en: " + destino + " -- " +
			             fnfe.getMessage() + " -- \n NO SE ENCONTRÓ EL FICHERO.";
			LogDatisa.getLoggerAplicacion().error(msj);
			LogDatisa.getLoggerAplicacion().error(fnfe);
		}
		catch(IOException ioe) {
			String msj = "Error copiando el fichero: " + origen + " en: " + destino + " -- " +
	                     ioe.getMessage() + " -- \n PROBLEMA LEYENDO/ESCRIBIENDO.";
			LogDatisa.getLoggerAplicacion().error(msj);
			LogDatisa.getLoggerAplicacion().error(ioe);
		}
	}


	/**
	 * Copiar el fichero por defecto: copia un recurso del classpath sobre
	 * el fichero destino, sobrescribiendolo.
	 * @param fichero es el nombre del fichero a inicializar.
	 * @param ficheroPorDefecto es el nombre del recurso original a copiar.
	 */
	public static void copiaFilePorDefecto(String fichero, String ficheroPorDefecto) {
		try {
			InputStream in = getInputStreamFromFile(ficheroPorDefecto);
			OutputStream out = new FileOutputStream(fichero);
		    // Transfer bytes from in to out
		    byte[] buf = new byte[1024];
		    int len;
		    // getResourceAsStream returns null when the resource is missing. The resulting
		    // NullPointerException is caught and logged, but by then the destination has already
		    // been created empty.
		    while ((len = in.read(buf)) > 0) {
		        out.write(buf, 0, len);
		    }
		    in.close();
		    out.close();
		}catch (Exception e) {
			String msj = "ERROR intentando crear el fichero XML por defecto " + fichero + 
				     	" -- " + e.getMessage();
			LogDatisa.getLoggerAplicacion().error(msj);
		}
	}

	
	/**
	 * Crear un directorio, si no existe se crea y si existe no se hace nada.
	 * @param folderName la ruta del directorio nuevo a crear.
	 * @param logger log que pasaremos por parametro, para recoger una instancia
	 * del logger de la aplicación, del modulo, servidor etc..
	 * @return <code>true</code> si se pudo crear, <code>false</code> en otro caso.
	 */
	public static boolean createFolderIfNotExists(String folderName, Logger logger)
	{
		// An existing path counts as success, whatever its type. The logger may be null, and then
		// the failure is only reported through the return value.
		File file = new File(folderName);

		if (!file.exists())
		{
			if (!file.mkdirs())
			{
				if (logger != null){			
					logger.error("No se puede crear la carpeta" + file.getAbsolutePath());
				}
				return false;
			}
		}

		return true;
	}

	/**
	 * Funcion que borra todo el contenido de un directorio de disco
	 * @param absolutePath
	 */
	public static void clearFolder(String absolutePath)
	{
		File file = new File(absolutePath);

		// Only the contents are removed; the folder itself stays. Each subfolder is emptied before
		// delete, because File.delete fails on a non-empty directory. A missing path does nothing.
		if (file.exists() && file.isDirectory())
		{
			String[] listaFichero = file.list();
			File fileTemp = null;
			for (int i = 0; i < listaFichero.length; i++)
			{
				fileTemp = new File(absolutePath + File.separator + listaFichero[i]);
				if (fileTemp.isDirectory())
				{
					clearFolder(fileTemp.getAbsolutePath());
				}
				if (!fileTemp.delete()){
					LogDatisa.getLoggerAplicacion().error("No se pudo borrar el fichero " + fileTemp.getName());
				}
			}
		}
	}

	/**
	 * Funcion para eliminar un directorio completo, borra recursivamente todos los
	 * subFicheros y subdirectorios.
	 * Es otra forma de implementar la función <code>deleteDirectory(final File path)</code> 
	 * @param directorio
	 */
	public static void BorrarDirectorio(String directorio){
		//Abrimos el directorio y obtenemos su listado de ficheros:
		File f = new File(directorio);
		// Unlike clearFolder, the given directory itself is also deleted. A path that does not
		// exist ends in the else branch and logs a failed delete.
		if(f.isDirectory()){
			String[] listaFicheros = f.list();
			for(int i = 0; i < listaFicheros.length; i++){
				String nombreFichero = listaFicheros[i];
				String rutayNombreFichero = directorio + File.separator + nombreFichero;
				BorrarDirectorio(rutayNombreFichero);     
			}
			
			//Al llegar aquí ya se han borrado sus elementos internos, se borra el directorio:
			if(!f.delete()){
				LogDatisa.getLoggerAplicacion().error("No se pudo borrar el directorio " + f.getName());
			}
		}
		else{
			//Directamente procedemos al borrado del fichero:
			if(!f.delete()){
				LogDatisa.getLoggerAplicacion().error("No se pudo borrar el fichero " + f.getName());
			}
		}		
	}

	
	/**
	 * Metodo para el borrado de un directorio completo de nuestra estructura de xmls 
	 * en el cliente.
	 */
	 public static boolean deleteDirectory(final File path) {
	    // The result reflects only whether the top path was removed. Failures deeper down show up
	    // as false here, because the directory is then still not empty.
	    if (path.exists()) {
	      File[] files = path.listFiles();
	      for (int i = 0; i < files.length; i++) {
	         if (files[i].isDirectory()) {
	           deleteDirectory(files[i]);
	         }
	         else {
	           files[i].delete();
	         }
	      }
	    }
	    return (path.delete());
	  }
	
	/**
	 * Descomprime una plantilla de un fichero zip.
	 * @param nombreYRutaFicheroZip un String que contiene el nombre de la plantilla zipeada, con su path.
	 * @param rutaDescompresion un String con la ruta a donde se descomprime la plantilla.
	 */
	public static boolean descomprimirPlantilla(String nombreYRutaFicheroZip,String rutaDescompresion){

		try{
			LogDatisa.getLoggerAplicacion().info(" INICIO - descomprimirPlantilla()");
			
			int tamanoBuffer = 1024;
			ZipFile ficheroZip = new ZipFile(nombreYRutaFicheroZip);
			
			// The streams are recreated for each entry and closed before the next one, so only one
			// output file is open at a time.
			BufferedInputStream bufferedeReader = null;
		    BufferedOutputStream streamSalida = null;
			FileOutputStream ficheroSalida = null;
			byte[] data = new byte[tamanoBuffer];
			
			// Recorro todas las entradas para descomprimirlas una por una
			ZipEntry entradaZip;
			Enumeration<? extends ZipEntry> entradasFicheroZip = ficheroZip.entries();
			while(entradasFicheroZip.hasMoreElements()){
				
				// Obtengo la entrada
				entradaZip = (ZipEntry)(entradasFicheroZip.nextElement());
				if(!entradaZip.isDirectory()){
					String nombreRutaYFichero;
					String nombreEntrada = entradaZip.getName();
					
					/*
					 *  LOS FICHEROS XML SE GUARDAN CON EL NOMBRE DEL FICHERO ZIP,
					 *  SEA CUAL SEA SU NOMBRE DENTRO DEL ZIP.
					 */
					if(nombreEntrada.endsWith(".xml")) {
						nombreRutaYFichero = rutaDescompresion + File.separator; 
						nombreRutaYFichero = nombreRutaYFichero + obtenerNombreFicheroSinExtension(nombreYRutaFicheroZip) + ".xml";
					}
					else {
						// Directory entries are skipped and parent folders are never created. An
						// entry inside a subfolder makes FileOutputStream fail unless that folder
						// already exists, and then the whole method returns false.
						nombreRutaYFichero = rutaEntradaEnDirectorio(rutaDescompresion, nombreEntrada);
					}
					
					bufferedeReader = new BufferedInputStream (ficheroZip.getInputStream(entradaZip));
					ficheroSalida = new FileOutputStream(nombreRutaYFichero);
					streamSalida = new BufferedOutputStream(ficheroSalida,tamanoBuffer);
					int count;
					while ((count = bufferedeReader.read(data, 0, tamanoBuffer)) != -1){
				        streamSalida.write(data, 0, count);
					}
					streamSalida.flush();
					streamSalida.close();
					ficheroSalida.close();
					bufferedeReader.close();
				}
			}
			ficheroZip.close();
			LogDatisa.getLoggerAplicacion().info(" FIN - descomprimirPlantilla()");
			return true;

		}
		catch(Exception e) {
			String msj = "Error descomprimiendo: " + nombreYRutaFicheroZip + " Causa: " + e.getMessage();
			LogDatisa.getLoggerAplicacion().error(msj);
			return false;
		}
	}
	
	
	/**
	 * Descomprime un fichero zip. Se extraen todos los ficheros contenidos en el fichero
	 * comprimido.
	 * @param nombreYRutaFicheroZip un String que contiene el nombre del fichero zipeado.
	 * @param rutaDescompresion un String con la ruta de descompresion.
	 */
	public static boolean descomprimirFicheroZipEnRuta(String nombreYRutaFicheroZip,String rutaDescompresion){
		try{
			
			int tamanoBuffer = 1024;
			ZipFile ficheroZip = new ZipFile(nombreYRutaFicheroZip);
			
			BufferedInputStream bufferedeReader = null;
		    BufferedOutputStream streamSalida = null;
			FileOutputStream ficheroSalida = null;
			byte[] data = new byte[tamanoBuffer];
			
			// Recorro todas las entradas para descomprimirlas una por una
			ZipEntry entradaZip;
			Enumeration<? extends ZipEntry> entradasFicheroZip = ficheroZip.entries();
			while(entradasFicheroZip.hasMoreElements()){
				
				// Obtengo la entrada
				entradaZip = (ZipEntry)(entradasFicheroZip.nextElement());
				if(!entradaZip.isDirectory()){
					String nombreRutaYFichero;
					// Same rule: subfolders of the entries must already exist under
					// rutaDescompresion, or the method returns false at that entry.
					nombreRutaYFichero = rutaEntradaEnDirectorio(rutaDescompresion, entradaZip.getName());
					
					bufferedeReader = new BufferedInputStream (ficheroZip.getInputStream(entradaZip));
					ficheroSalida = new FileOutputStream(nombreRutaYFichero);
					streamSalida = new BufferedOutputStream(ficheroSalida,tamanoBuffer);
					int count;
					while ((count = bufferedeReader.read(data, 0, tamanoBuffer)) != -1){
				        streamSalida.write(data, 0, count);
					}
					streamSalida.flush();
					streamSalida.close();
					ficheroSalida.close();
					bufferedeReader.close();
				}
			}
			ficheroZip.close();
			return true;

		}
		catch(Exception e) {
			String msj = "Error descomprimiendo: " + nombreYRutaFicheroZip + " Causa: " + e.getMessage();
			LogDatisa.getLoggerAplicacion().error(msj);
			return false;
		}
	}
	
	/**
	 * Extracts every file entry flat into rutaDescompresion, dropping its folder part. Two entries
	 * with the same name in different folders overwrite each other, and the last one wins. The
	 * optionals must be Optional.empty(), never null. Because SWT widgets are updated here, the
	 * call must run on the display thread whenever a bar or label is present.
	 */
	public static boolean descomprimirFicheroZipSinDirectorios(String nombreYRutaFicheroZip,String rutaDescompresion,
																Optional<ProgressBar> bar, Optional<Label> labelAMostrar){
		
		try{
			
			int tamanoBuffer = 1024;
			ZipFile ficheroZip = new ZipFile(nombreYRutaFicheroZip);
			
			BufferedInputStream bufferedeReader = null;
		    BufferedOutputStream streamSalida = null;
			FileOutputStream ficheroSalida = null;
			byte[] data = new byte[tamanoBuffer];
			
			// Recorro todas las entradas para descomprimirlas una por una
			Enumeration<? extends ZipEntry> entradasFicheroZip = ficheroZip.entries();
			labelAMostrar.ifPresent( label ->
			{
				label.setText("Descomprimiendo ficheros...");
			} );			
			
			while(entradasFicheroZip.hasMoreElements()){					
				
				// Obtengo la entrada
				ZipEntry entradaZip = (ZipEntry)(entradasFicheroZip.nextElement());
				if(!entradaZip.isDirectory()){
					String nombreRutaYFichero;
					String nombreEntrada = entradaZip.getName();														
					
					// Extraigo solo el nombre del fichero sin el directorio
					if ( nombreEntrada.contains( File.separator ) ) {
						// Zip entry names normally use "/". The separator and backslash branches
						// cover names written with the platform or Windows separator. A name
						// ending in "\" keeps its full text.
						nombreEntrada = nombreEntrada.substring( nombreEntrada.lastIndexOf( File.separator )+1 );
					}
					else if ( nombreEntrada.contains( "/" ) ) {
						nombreEntrada = nombreEntrada.substring( nombreEntrada.lastIndexOf( "/" )+1 );
					}
					else if ( nombreEntrada.contains( "\\" ) && !nombreEntrada.endsWith("\\") ) {
						nombreEntrada = nombreEntrada.substring( nombreEntrada.lastIndexOf( "\\" )+1 );
					}
					
					nombreRutaYFichero = rutaEntradaEnDirectorio(rutaDescompresion, nombreEntrada);
					
					bufferedeReader = new BufferedInputStream (ficheroZip.getInputStream(entradaZip));
					ficheroSalida = new FileOutputStream(nombreRutaYFichero);
					streamSalida = new BufferedOutputStream(ficheroSalida,tamanoBuffer);
					bar.ifPresent( barraDeProgreso ->
					{
						// ZipEntry.getSize returns -1 when the size is not known, and the bar
						// maximum then takes that value.
						int tamFichero = (int)entradaZip.getSize();
						barraDeProgreso.setMaximum( tamFichero );
						barraDeProgreso.setMinimum( 0 );
						barraDeProgreso.setSelection( 0 );					
					} );
					int count;
					while ((count = bufferedeReader.read(data, 0, tamanoBuffer)) != -1){
				        streamSalida.write(data, 0, count);
				        bar.ifPresent( barraDeProgreso ->
						{
							// The bar advances by the buffer size on every read, not by the bytes
							// actually read, so the last chunk of an entry counts as a full 1024.
							int cantidadCompletada = barraDeProgreso.getSelection() + tamanoBuffer;
							barraDeProgreso.setSelection( cantidadCompletada );
							barraDeProgreso.setSelection( cantidadCompletada );
						} );
				                    
					}
					
					// The bar is reset so that each entry starts from zero.
					bar.ifPresent( barraDeProgreso -> barraDeProgreso.setSelection( 0 ));
					streamSalida.flush();
					streamSalida.close();
					ficheroSalida.close();
					bufferedeReader.close();
				}				
			}
			ficheroZip.close();
			return true;

		}
		catch(Exception e) {
			String msj = "Error descomprimiendo: " + nombreYRutaFicheroZip + " Causa: " + e.getMessage();
			LogDatisa.getLoggerAplicacion().error(msj);
			return false;
		}
	}	
	
	
	/**
	 * Construye la ruta de salida de una entrada de un zip dentro del directorio
	 * de descompresion, comprobando que no queda fuera de dicho directorio.
	 * @param rutaDescompresion un String con la ruta de descompresion.
	 * @param nombreEntrada un String con el nombre de la entrada del zip.
	 * @return un String con la ruta completa del fichero de salida.
	 * @throws IOException si la entrada queda fuera del directorio de descompresion.
	 */
	private static String rutaEntradaEnDirectorio(String rutaDescompresion, String nombreEntrada) throws IOException {
		// The base is made canonical and then compared with Path.startsWith, which matches whole
		// path components, so "/tmp/ab/x" is not taken as inside "/tmp/a". An entry such as "../x"
		// resolves outside the base and throws IOException. Every caller turns that into a false
		// return, and entries already extracted stay on disk. The path returned is the plain
		// joined string, not the canonical one.
		File base = new File(rutaDescompresion + File.separator).getCanonicalFile();
		String nombreRutaYFichero = rutaDescompresion + File.separator + nombreEntrada;
		File destino = new File(nombreRutaYFichero).getCanonicalFile();
		if (!destino.toPath().startsWith(base.toPath())) {
			throw new IOException("Entrada fuera del directorio de descompresion: " + nombreEntrada);
		}
		return nombreRutaYFichero;
	}
	
	/**
	 * Descomprimir un fichero zip.
	 * @param ruta un String que contiene la ruta de descompresion del fichero.
	 * @param nombreFicheroOrigen un String que indica el nombre del fichero a descomprimir.
	 */
	public static boolean descomprimirFicheroZIP(String ruta, String nombreFicheroOrigen){

		// The zip is read from inside ruta and its contents are extracted into that same folder.
		return descomprimirFicheroZipEnRuta(ruta+File.separator+nombreFicheroOrigen,ruta);
		
	}
	
	
	
	/**
	 * Comprime varios archivos en un zip.
	 * @param fileNameZip La ruta y nombre completo del fichero zipeado.
	 * @param filesSrc Los nombres con path de los archivos Fuente.
	 * @param filesName Los nombres de los archivos dentro del zip, pueden obtenerse
	 * con el metodo <code>obtenerNombreFicheroConExtension</code>
	 * para que queden con el mismo nombre, o se puede cambiar el nombre antes. 
	 * @return <code>true</code>, si se comprime bien, <code>false</code> en caso de expcepciones, etc...
	 */
	public static boolean comprimirFicheros(String fileNameZip, ArrayList<String> filesSrc, ArrayList<String> filesName){
		
		return FuncionesGenericas.comprimirFicheros(fileNameZip, filesSrc, filesName);
		
	}
	
	/**
	 * Enviar un evento al servidor para que le envie un fichero.
	 * @param directorio un String que indica el nombre del directorio donde lo
	 * guarda en el cliente.
	 * @param fichero un String con el nombre del fichero que pide al servidor.
	 */
	public static void pedirFicheroServidor(String directorio, String fichero){
		Evento evento = new Evento();
		evento.setNombreFichero(fichero);
		evento.setDirectorio(directorio);
		evento.setPeticionPrevia( true );
		evento.setId(ConstantesEventos.EVENTO_SOLICITAR_FICHERO);
		evento.lanzar();
	}
	
	/**
	 * Crear la estructura del directorio (las carpetas con subcarpetas) partiendo de un
	 * directorio Base.
	 * @param stringXML un String que contiene un XML, en formato texto.
	 * @param directorioBase un String indicando el directorio Base.
	 */
	public static void crearEstructuraDirectorio(String stringXML, String directorioBase){
		
		//Cargar el XML que recibimos en un documento:
		Document documento = FuncionesDOM.cargarStringXML(stringXML);
		
		//Crear recursivamente la estructura del directorio a partir del nodo raiz:
		crearDirectorioFromNode(documento.getFirstChild(), directorioBase);
		
	}
	
	/**
	 * Funcion recursiva que crea la estructura de un directorio partiendo de un nodo
	 * por el que empezar y de un directorioBase por si se quiere crear el directorio a partir
	 * de una ruta dada.
	 * @param nodo un Node con el nodo a partir del que queremos empezar a recorrer el xml.
	 * @param directorioBase un String que contiene la ruta fisica a crear.
	 */
	private static void crearDirectorioFromNode(Node nodo, String directorioBase){
		
		// Only element nodes that have children become folders, named after the element. An empty
		// element such as <a/> creates nothing, while an element holding only whitespace text does
		// create one. If the document's first child is not an element, nothing is created.
		NodeList listaSubDir = null;
			
		//Comprobar si el nodo procesado es de tipo carpeta con contenido:
		if(nodo.getNodeType() == Node.ELEMENT_NODE && nodo.hasChildNodes()){
				
			//En esta carpeta crearemos carpetas en su interior
			//(estamos seguros de que hay elementos en su interior)
			String directorioActual = directorioBase + File.separator + nodo.getNodeName();
			createFolderIfNotExists(directorioActual, null);
			
			//Crear los directorios anidados a partir de los nodos hijos:
			listaSubDir = nodo.getChildNodes();
			
			if(listaSubDir != null){
				
				//Recorrer la lista recursivamente:
				for(int i = 0; i < listaSubDir.getLength(); i++){
					//Llamadas recursivas ahora con el subdirectorio actual:
					crearDirectorioFromNode(listaSubDir.item(i),directorioActual);
				}
			}
		}
	}
	
	/**
	 * Copia recursivamente un directorio (o un fichero) en el destino indicado.
	 * @param srcPath el directorio o fichero origen.
	 * @param dstPath el directorio o fichero destino.
	 * @throws IOException si falla la lectura o escritura.
	 */
	public static void copyDirectory(File srcPath, File dstPath) throws IOException {  
        // mkdir creates one level, so the parent of the top dstPath must exist. Deeper levels work
        // because the recursion creates each one before descending. Existing destination files are
        // overwritten.
        if (srcPath.isDirectory()) {  
            if (!dstPath.exists()) {  
                dstPath.mkdir();  
            }  
  
            String files[] = srcPath.list();  
            for (int i = 0; i < files.length; i++) {  
                copyDirectory(new File(srcPath, files[i]), new File(dstPath, files[i]));  
            }  
        } else {  
            InputStream in = new FileInputStream(srcPath);  
            OutputStream out = new FileOutputStream(dstPath);  
  
            // Copiamos el contenido de 'in' a 'out'  
            byte[] buf = new byte[1024];  
            int len;  
            while ((len = in.read(buf)) > 0) {  
                out.write(buf, 0, len);  
            }  
            in.close();  
            out.close();  
        }  
    }
	
	/**
	 * Metodo para leer el contenido de un fichero a un array de bytes.
	 * @param ficheroYPath un String con el nombre del fichero con su ruta.
	 * @return (byte) el array de bytes con el contenido del fichero.
	 * @throws IOException.
	 */
	public static byte[] leerContenidoFichero(String ficheroYPath) throws IOException {
		File file = new File(ficheroYPath);
		 
		byte[] datos = new byte[(int) file.length()];
		 
		FileInputStream fileInputStream = 
			new FileInputStream(file);
		 
		 fileInputStream.read(datos);
		 fileInputStream.close();
		 
		 return datos;
	}
	
	/**
	 * Reemplaza el fichero original. Borra el fichero original si existe, y pide uno nuevo al servidor.
	 * @param rutaFichero un String con la ruta completa del fichero.
	 */
	public static void reemplazarFichero(String rutaFichero) {

		File file = new File(rutaFichero);
		// SI EXISTE EL FICHERO LO ELIMINAMOS PARA SOBRESCRIBIRLO POR UNO NUEVO.
		if (file.exists()){
			// The delete result is ignored. The download then copies over the destination in any
			// case.
			file.delete();
		}
		eventoDescargaFichero(rutaFichero);
	}
	
	/**
	 * Descargar el fichero si no existe en el cliente. Comprueba si el fichero 
	 * existe; y si no existe lo solicita al servidor.
	 * @param rutaFichero un String con la ruta completa del fichero.
	 */
	public static void downloadFileIfNotExists(String rutaFichero) {
		
		File file = new File(rutaFichero);
		// SI NO EXISTE LO PEDIMOS.
		if(!file.exists()){
			eventoDescargaFichero(rutaFichero);
		}
	}

	/**
	 * Evento de solicitud del fichero al servidor, el nombre del fichero ha de ir con
	 * su ruta completa ya, en el método la eliminaremos todo el directorio del cliente
	 * para que el nombre obtenido sea relativo el de estructura en servidor: sin raiz y
	 * con las separaciones de directorios por caracteres: /
	 * @param fichero un String con el nombre del fichero a enviar.
	 */
	public static void eventoDescargaFichero(String fichero) {
		File ficheroADescargar = new File(fichero);

		String rutaRelativa;
		//Obtenemos la ruta completa del directorio padre (raiz del cliente):
		String directorioCliente = Aplicacion.getInstante().getDirCliente();
		
		//El directorio del cliente se usa como patrón literal, para que sus caracteres
		//especiales no se interpreten como expresión regular.
		String patternDirectorioCliente = Pattern.quote(directorioCliente);
		rutaRelativa = fichero.replaceAll(patternDirectorioCliente, "");
		//La respuesta (solicitarFichero) lo guarda en la caché de pantallas con esa ruta: se crea su carpeta y luego se lleva a su sitio
		File enCache = new File(Aplicacion.getInstante().getCachePantallas() + rutaRelativa);
		enCache.getParentFile().mkdirs();
		// The regex "\\\\" matches a single backslash, so the server always receives "/"
		// separators.
		pedirFicheroServidor(directorioCliente,rutaRelativa.replaceAll("\\\\", "/"));
		// The copy reads the cache file straight after the request is launched. If the file is not
		// there, copiarFicheroFast only logs the error and the cache delete returns false.
		copiarFicheroFast(enCache.getPath(), ficheroADescargar.getPath());
		eliminaFile(enCache.getPath());
	}
	
	
	/**
	 * Metodo para copiar fichero. Copiar un fichero a otro, no interactua con el sistema
	 * de prompt (cmd) del sistema operativo.
	 * @param rutaAbsolutaOrigen un String con el nombre absoluto del fichero original.
	 * @param rutaAbsolutaDestino un String con el nombre absoluto del destino.
	 */
	public static void copiarFichero(String rutaAbsolutaOrigen, String rutaAbsolutaDestino){
		File origen = new File(rutaAbsolutaOrigen);
		File destino= new File(rutaAbsolutaDestino);
		try{
		    InputStream in = new FileInputStream(origen);
		    OutputStream out = new FileOutputStream(destino);
		    // Copiamos el contenido de 'in' a 'out'
		    int byteLeido = -1;
		    // Each byte costs one read and one write call on unbuffered streams. copiarFicheroFast
		    // is the channel-based alternative.
		    while ((byteLeido = in.read()) != -1) {
		        out.write(byteLeido);
		    }
		    in.close();
		    out.close();
		}catch (Exception e) {
			
			String msj = "ERROR intentando copiar ficehro:" + rutaAbsolutaOrigen +  " en: " + rutaAbsolutaDestino +  
		                 " -- " + e.getMessage();
			LogDatisa.getLoggerAplicacion().error(msj);
		}		  
	}
	
	
	/**
	 * Metodo para copiar fichero rápidamente usando canales 
	 * Utilizo una pareja de canales para copiar el fichero, 
	 * utilizando un buffer de 64k. De esta manera acelero 
	 * el proceso de lectura y escritura del fichero.
	 * @param rutaOrigen String con el nombre absoluto del fichero original
	 * @param rutaDestino String con el nombre absoluto del destino
	 */
	public static void copiarFicheroFast(String rutaOrigen, String rutaDestino)		 {
		File origen = new File(rutaOrigen);
		File destino= new File(rutaDestino);

		try {			
			FileInputStream is = new FileInputStream(origen);		 
			FileOutputStream fos = new FileOutputStream(destino);
			FileChannel canalOrigen = is.getChannel();
			FileChannel canalDestino = fos.getChannel();
			// The direct buffer is reused on every pass. flip limits the write to the bytes just
			// read, and clear makes room for the next read. Without flip, the write would send
			// nothing or stale data.
			ByteBuffer buffer = ByteBuffer.allocateDirect(65536); //64K
			while (canalOrigen.read(buffer) != -1)
			{
				buffer.flip();
				canalDestino.write(buffer);
				buffer.clear();
			}
			canalDestino.close();
			canalOrigen.close();
			is.close();
			fos.close();
		} catch (Exception e) {
			String msj = "ERROR intentando copiarFast fichero:" + rutaOrigen + " en: " + rutaDestino + " -- " +
					     e.getMessage();
			LogDatisa.getLoggerAplicacion().error(msj);
		}
	}
	
	/**
	 * Metodo para copiar un InputStream a un fichero determinado.
	 * @param inputStreamOrigen InputStream a copiar.
	 * @param rutaAbsolutaDestino una String con el nombre y la ruta del destino.
	 */	
	public static void copiarFichero(InputStream inputStreamOrigen, String rutaAbsolutaDestino){
		
		File destino= new File(rutaAbsolutaDestino);
		try{
		    // The caller's stream is closed here, so it cannot be reused after this call.
		    InputStream in = inputStreamOrigen;
		    OutputStream out = new FileOutputStream(destino);
		    // Copiamos el contenido de 'in' a 'out'
		    int byteLeido = -1;
		    while ((byteLeido = in.read()) != -1) {
		        out.write(byteLeido);
		    }
		    in.close();
		    out.close();
		}catch (Exception e) {
			
			String msj = "ERROR intentando un fichero desde su InputStream -- " +
		                  e.getMessage();
			LogDatisa.getLoggerAplicacion().error(msj);
		}		  
	}

	/**
	 * Abrir una dirección web con el navegador por defecto o abrir un fichero con el programa correspondiente.
	 * Los pdf se buscan en el registro de previsualización o en los temporales; las rutas relativas
	 * se resuelven contra los temporales de Excel (xls o xlsx) o contra el directorio home.
	 * @param url contiene la ruta web a llamar
	 * @param strParametros contiene los parametros asociados a la url
	 * @param bEsperaFin indica si esperamos el final para seguir
	 */	
	public static void ejecutarFichero(String url, String strParametros, boolean bEsperaFin){		
		String urlFinal = FuncionesCadenas.rTrim(url);
		String extensionPDFComprimido = ".pdf.zip";
		if(urlFinal.endsWith(".pdf")) {
			//Comprobar si el pdf ya está registrado en el cliente:
			String directorioUsuario = RegistroFicherosPDFPrevisualizacion.getRutaFicheroEnCliente(obtenerNombreFicheroConExtension(url));
			if(directorioUsuario != null){
				urlFinal = directorioUsuario;
			}else{
				urlFinal = Aplicacion.getInstante().getTemporalPdfs() + obtenerNombreFicheroConExtension(url);
			}
		}
		else if(urlFinal.endsWith(extensionPDFComprimido)) 
		{
			//Comprobar si el pdfZip ya está registrado en el cliente:
			String directorioUsuario = RegistroFicherosPDFPrevisualizacion.getRutaFicheroEnCliente(obtenerNombreFicheroConExtension(url));
			if(directorioUsuario != null){
				urlFinal = directorioUsuario;
			}else{
				urlFinal = Aplicacion.getInstante().getTemporalPdfs() + obtenerNombreFicheroConExtension(url);
			}
			//Descomprimir el fichero zipeado para mostrarlo después:
			String rutaDescompresion = Aplicacion.getInstante().getTemporalPdfs();
			// The trailing separator is removed because rutaEntradaEnDirectorio adds one itself.
			if(rutaDescompresion.endsWith(File.separator)){
				rutaDescompresion = rutaDescompresion.substring(0, rutaDescompresion.lastIndexOf(File.separator));
			}
			descomprimirFicheroZipEnRuta(urlFinal, rutaDescompresion);
			//TENEMOS QUE REFERENCIAR EL FICHERO PRINCIPAL DENTRO DEL DIRECTORIO DONDE LO HEMOS DESCOMPRIMIDO:
			String nombreFichero = obtenerNombreFicheroConExtension(urlFinal);
			// For example, "informe.pdf.zip" gives "informe.pdf". The zip must contain an entry
			// with exactly that name for the opened path to exist.
			nombreFichero = nombreFichero.substring(0, nombreFichero.lastIndexOf(".zip"));
			urlFinal = Aplicacion.getInstante().getTemporalPdfs() + nombreFichero;			
		}
		else {// Comprobamos la ruta url para ver si es absoluta
			File ficheroAbsoluto = new File(urlFinal);						
			// getAbsolutePath returns the same string only for an already absolute path written in
			// normalized form.
			if (ficheroAbsoluto.getAbsolutePath().equals(urlFinal)) // Ruta absoluta válida 
			{ 
				// Ejecuto la ruta directamente
			}
			else if (!urlFinal.equals(FuncionesFicheros.obtenerPathFichero(urlFinal))) // La ruta no coincide con su path normalizado
			{  
				// Ejecuto la ruta directamente
			}
			else { // Es una ruta relativa
				// The Excel check is case sensitive, so a ".XLS" name is resolved against the home
				// directory.
				urlFinal = esExcel(urlFinal) ? Aplicacion.getInstante().getTemporalXlss() + urlFinal : Aplicacion.getInstante().getRutaHome() + urlFinal;
			}
		}
		try {
			EjecutadorProgramasSO.abrirURL( urlFinal, strParametros, bEsperaFin );
		}
		catch(RuntimeException e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}
	
	/**
	 * Determina si la extensión del fichero pasado como parámetro es xls o xlsx (case sensitive).
	 * @param strRuta Path del fichero
	 * @return true si es excel.
	 */
	private static boolean esExcel(String strRuta) {		
		return strRuta.endsWith(".xls") || strRuta.endsWith(".xlsx");
	}
	
	/**
	 * Obtiene un URL a partir del nombre de un fichero en el classPath.
	 * @param fichero un String con el nombre del fichero en el classpath.
	 * @return un URL a partir del nombre de un fichero en el classPath.
	 */
	
	public static URL getURLFromFile(String fichero) {
		// The name is resolved from the classpath root with this class's loader, without a leading
		// "/". getResource returns null when the file is not found.
		FuncionesFicheros obj = new FuncionesFicheros();
		return obj.getClass().getClassLoader().getResource( fichero );
	}
	
	/**
	 *  Obtiene un InputStream a partir del nombre de un fichero en el classPath.
     * @param fichero Nombre del fichero en el classpath
	 * @return InputStream con el contenido del fichero
	 */
	
	public static InputStream getInputStreamFromFile(String fichero) {
		FuncionesFicheros obj = new FuncionesFicheros();
		return obj.getClass().getClassLoader().getResourceAsStream( fichero );
	}
	
	/**
	 * Escribe un fichero en disco con el contenido de un String.
	 * @param nombreFichero String nombre fichero
	 * @param texto String con el texto a escribir.
	 */
	public static void escribirFichero(String nombreFichero, String texto)
	{
		FileWriter fichero = null;
		try
        {
                // FileWriter replaces any existing content and uses the platform default charset.
                fichero = new FileWriter(nombreFichero);
                fichero.write(texto);
                fichero.close();
        }
        catch (IOException ioe)
        {
        	LogDatisa.getLoggerAplicacion().error("Error escribiendo en el fichero de máscara'" + nombreFichero + "'.");			
        } 
	}
	
	/**
	 * Leer fichero de TEXTO (xml, html..) a un String, le añade CRLF cada linea para que lo
	 * muestre correctamente en plataforma Windows
	 * @param nombreFichero String nombre fichero
	 * @return texto String con el texto a correspondiente a todas las lineas del fichero.
	 */
    
    public static String leerFichero(String nombreFichero)
	{
        
		String texto="";
        try {            
                FileReader fileReader = new FileReader(nombreFichero);
                BufferedReader bf = new BufferedReader(fileReader);
                String linea="";
                while ((linea = bf.readLine()) != null) {
                        // Every line, including the last, ends with CRLF. An empty file and a read
                        // error both return "", and the two cannot be told apart.
                        texto+=linea+"\r\n";
                }             
                fileReader.close();
                
        }
        catch (FileNotFoundException fnfe)
        {
        	LogDatisa.getLoggerAplicacion().error("Error abriendo el fichero de máscara para lectura '" + nombreFichero + "'.");
        } 
        catch (IOException ioe)
        {
        	LogDatisa.getLoggerAplicacion().error("Error leyendo el fichero de máscara '" + nombreFichero + "'.");
        } 
        return texto;
	}
    
   
    /**
     * Comprueba que existe un fichero especificado, mediante una ruta.
     * @param texto un Text que contiene la ruta del fichero.
     * @return true si el fichero existe, false si no existe el fichero.
     */
    public static boolean comprobarExisteFichero(Text texto)
	{
		String strFichero=texto.getText();
		// An empty field counts as valid. Only a non-empty path that does not exist is reported,
		// with the error shown against the Text widget.
		if (!strFichero.equals(""))
		{
			File rutaFichero = new File(strFichero);
			if (!rutaFichero.exists())
			{
				String mensaje = strFichero + "\n" + "El fichero no existe o es inaccesible.";
				FuncionesGraficas.notificarError(mensaje, texto);
				return false;
			}
		}
		
		return true;
	}
    
    /**
     * Renombra un fichero.
     * @param rutaOrigen un String con la ruta del fichero original.
     * @param rutaDestino un String con la ruta (incluyendo el nombre) hacia donde
     * se renombra el fichero.
     */
	public static void renombrarFichero(String rutaOrigen,String rutaDestino){
					
				 // File (or directory) with old name
				 File oldFile = new File(rutaOrigen);
	
				 // File (or directory) with new name
				 File file2 = new File(rutaDestino);
	
	
				 // Rename file (or directory)
				 boolean success = oldFile.renameTo(file2);
	
	}
	
	/**
	 * Carga el fichero de pantalla en la ruta pasada por parámetros y pide fichero de servidor si no existe en local.
	 * @param directorio Ruta donde se encuentra el fichero xml
	 * @param fichero Nombre del fichero xml
	 */	
	public static void situaFicheroPantallaEn(String directorio, String fichero) {
		
		String ficheroXML = null;
		String ficheroDMF = null;
		String directorioDMF = null;
		
		//Comprobamos si es un fichero multifile (con contenido dentro de un fichero .dmf)
		if (fichero.contains(":") && !fichero.endsWith(":")) {
			// The part before the colon is later joined as-is onto the multifiles folder.
			ficheroDMF = fichero.substring(0, fichero.indexOf(":")); //directorio2/pruebas.dmf (solo nos interesa el nombre del fichero).
			ficheroXML = fichero.substring(fichero.indexOf(":") + 1); //pruebas.xml

			directorioDMF = Aplicacion.getInstante().getMultifiles();
			
			// mkdir creates a single level, so the parent of the multifiles folder must already
			// exist.
			if (!new File(directorioDMF).exists())	//Comprobamos si la carpeta multifiles existe
				new File(directorioDMF).mkdir();	//Si no existe, la creamos
		}
		else {
			//Es un fichero "normal", no multifile
			ficheroXML = fichero;
		}
		
		//si el fichero es multifile
		if (ficheroDMF != null) {
			
			//Comprobamos si el fichero multifile existe en el cliente:
			//Si no existe en el cliente, se pide al servidor
			if (!new File(directorioDMF + File.separator + ficheroDMF).exists()){
				//Sabemos si estamos en desarrollo o producción
				//Si estamos en desarrollo la extesión será normal.
				//Si estamos en producción, llevará de extensión: dmf.zip
				
				boolean desarrollo = false;
				// With resources version "trunk", the dmf is requested and kept uncompressed.
				// Otherwise ".zip" is requested and then unzipped in place.
				if (Aplicacion.getInstante().getConexion().getVersionRecursos().equals("trunk"))
					desarrollo = true; 
				
				String nombreFicheroSolicitado;
				if (desarrollo) 
					nombreFicheroSolicitado = ficheroDMF;
				else
					nombreFicheroSolicitado = ficheroDMF + ".zip";
				
				LogDatisa.getLoggerAplicacion().debug("Solicitando fichero de dmf: " + nombreFicheroSolicitado);
				
				//Con los siguientes datos, encontramos desde el servidor, el fichero multifile que buscamos:
				pedirFicheroServidor(directorioDMF, nombreFicheroSolicitado);
				
				//Si estamos en desarrollo, el fichero no se descomprime
				//Si estamos en producción, se descomprime el fichero						
				LogDatisa.getLoggerAplicacion().debug("Descomprimiendo fichero dmf");
				
				FuncionesFicheros.copiarFicheroFast(Aplicacion.getInstante().getCachePantallas() + nombreFicheroSolicitado, directorioDMF + File.separator + nombreFicheroSolicitado);
				
				//Tenemos el fichero dmf copiado, lo borramos de la cache de pantallas
				FuncionesFicheros.eliminaFile(Aplicacion.getInstante().getCachePantallas() + nombreFicheroSolicitado);
				
				if(!desarrollo){
					descomprimirFicheroZIP(directorioDMF,nombreFicheroSolicitado);
					//Hacemos check del dmf descomprimido, para prevenir posibles errores
					if(!GestorDMF.checkDMF(directorioDMF + File.separator + nombreFicheroSolicitado.replace(".zip", ""))) {
						FuncionesGraficas.mensajeAviso("El archivo multifile descargado contiene errores: "+ nombreFicheroSolicitado);
					}
				}
				else {
					//Hacemos check del dmf, para prevenir posibles errores
					if(!GestorDMF.checkDMF(directorioDMF + File.separator + nombreFicheroSolicitado)) {
						FuncionesGraficas.mensajeAviso("El archivo multifile descargado contiene errores: " + nombreFicheroSolicitado);
					}
				}
			}																	
			//Tenemos el fichero:
			try{
				// Any dmf still open is closed before this one is read, and closed again after its
				// index is consulted, so no reader stays open.
				GestorDMF.getGestorDMF().setModoDesarrollo( false );
				//Podemos tener abierto otro fichero:
				GestorDMF.getGestorDMF().finalizarActividad();
				//Intentamos comenzar la actividad:				
				GestorDMF.getGestorDMF().iniciarLectura(directorioDMF + File.separator + ficheroDMF);
				//Ahora debemos comprobar si la pantalla está en el DMF
				if(GestorDMF.getGestorDMF().getDocumentos().contains(ficheroXML)) {
					// These globals tell later loading to read the screen from the dmf. They are
					// true only when the screen is listed in it. Otherwise the loose xml below is
					// used.
					VariablesGlobales.B_GESTOR_DMF = true;
					VariablesGlobales.S_FICHERO_DMF = ficheroDMF;
				} else {
					VariablesGlobales.B_GESTOR_DMF = false;
					VariablesGlobales.S_FICHERO_DMF = null;
				}				
				GestorDMF.getGestorDMF().finalizarActividad();				
			}
			catch(Exception e){
				String msj = "Error al cargar el fichero DMF: " + ficheroDMF;
				LogDatisa.getLoggerAplicacion().error(msj);
				VariablesGlobales.B_GESTOR_DMF = false;
				VariablesGlobales.S_FICHERO_DMF = null;
			}
		}
		else {
			VariablesGlobales.B_GESTOR_DMF = false;
			VariablesGlobales.S_FICHERO_DMF = null;
			}				
		
		//Si no hay dmf
		//Comprobamos que el fichero xml ya existe en el cliente:
		if(!VariablesGlobales.B_GESTOR_DMF && !new File(directorio + ficheroXML).exists()){
			String nombreFicheroSolicitado = ficheroXML + ".zip";
			LogDatisa.getLoggerAplicacion().debug("<- Solicitando fichero de pantalla: " + ficheroXML);
			// The request is for "<pantalla>.zip" in directorio. Its entries are then extracted
			// there under their own names, so the zip must contain the xml with the same name.
			pedirFicheroServidor(directorio,nombreFicheroSolicitado);
			
			LogDatisa.getLoggerAplicacion().debug("<- Descomprimiendo fichero pantalla");												
			descomprimirFicheroZIP(directorio,nombreFicheroSolicitado);
		}
	}
	
	
	/**
	 * Obtener el nombre de un fichero, sin path.
	 * @param rutaYNombre un String con el path completo y el nombre de fichero.
	 */	
	public static String obtenerNombreFicheroConExtension(String rutaYNombre){
		File fichero = new File (rutaYNombre);
		return fichero.getName();
	}
	
	/**
	 * Comprueba si la ruta indicada es un directorio.
	 * @param url un String con la ruta a comprobar.
	 * @return true si es un directorio, false en otro caso.
	 */
	public static boolean esDirectorio(String url){
		File f = new File(url);
		if(f.isDirectory()){
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * Obtener el nombre de un fichero, sin path ni extension.
	 * @param rutaYNombre un String con el path completo y el nombre de fichero.
	 */	
	public static String obtenerNombreFicheroSinExtension(String rutaYNombre){
		// Everything up to the last dot is kept. For example, "informe.v2.xml" gives "informe.v2",
		// "plantilla.zip" gives "plantilla", ".bashrc" gives "", "sin" (no dot) gives "sin", and
		// "fichero." gives "fichero." unchanged, because StringTokenizer drops the empty last
		// token.
		String tmp = (new File(rutaYNombre)).getName();
		String ret = "";
		StringTokenizer st = new StringTokenizer(tmp, ".");
		while(st.hasMoreTokens()){
			ret = st.nextToken();
		}
		if(ret.length() != 0){
			int len = tmp.length() - ret.length() - 1; 
			if(len > 0){
				return tmp.substring(0, len);
			} else if(tmp.startsWith(".")){
				return "";
			}
		}
		return tmp;
	}
	
	/**
	 * Obtener la extension de un fichero, sin path ni nombre.
	 * @param rutaYNombre un String con el path completo y el nombre de fichero.
	 * @return un String con la extension del fichero.
	 */	
	public static String obtenerExtensionFichero(String rutaYNombre){
		// The result has no leading dot. For example, "informe.v2.xml" gives "xml", a name with no
		// dot gives "", and ".bashrc" gives "bashrc".
		String tmp = (new File(rutaYNombre)).getName();
		String ret = "";
		if(tmp.length() == 0){
			return ret;
		}
		StringTokenizer st = new StringTokenizer(tmp, ".");
		while(st.hasMoreTokens()){
			ret = st.nextToken();
		}
		if(ret.length() != tmp.length()){
			return tmp.substring(tmp.length() - ret.length());
		}
		return "";
	}
	
	/**
	 * Obtener el path normalizado de un fichero.
	 * @param rutaFichero un String con el path completo y el nombre de fichero.
	 */	
	public static String obtenerPathFichero(String rutaFichero){
		File tmp = new File(rutaFichero);
		// getPath removes duplicate and trailing separators, for example "a//b/" gives "a/b".
		// ejecutarFichero relies on this to spot non-file strings.
		return tmp.getPath();
	}
	
	/**
	 * Obtener el nombre del Path del fichero pasado como parametro.
	 * @param rutaFichero String con la ruta del fichero.
	 * @return Path del fichero (nombre del directorio sin nombre fichero).
	 */	
	public static String obtenerPathFicheroSinNombreFichero(String rutaFichero){
		if( rutaFichero != null){
			File tmp = new File(rutaFichero);
			String path = tmp.getAbsolutePath();
			String nombre = tmp.getName();
			// The directory keeps its trailing separator; for example, "/home/u/a.txt" gives
			// "/home/u/". A null path returns null.
			return path.substring(0, path.lastIndexOf(nombre));
		}else{
			return null;
		}
	}

	/**
     * Convierte una cadena con el formato de comodin WildCard de Linux,
     * a una expresión regular válida.
	 * @param wildcard String WildCard a convertir.
	 * @return String con la expresión regular equivalente.
	 */
	private static String wildcardToRegex(String wildcard)
	{
	  // The pattern is anchored with ^ and $, so the whole file name must match. For example,
	  // "*.txt" becomes "^.*\.txt$" and "a?.log" becomes "^a.\.log$". Only the characters listed
	  // below are escaped; any other character is copied as-is.
	  StringBuffer s = new StringBuffer(wildcard.length());

	  s.append('^');
	  for (int i = 0, is = wildcard.length(); i < is; i++)
	  {
	    char c = wildcard.charAt(i);
	    switch(c)
	    {
	      case '*':
	        s.append(".*");
	      break;
	      case '?':
	        s.append(".");
	      break;
	      // Ajuste de caracteres conflictivos.
	      case '(':
	      case ')':
	      case '[':
	      case ']':
	      case '$':
	      case '^':
	      case '.':
	      case '{':
	      case '}':
	      case '|':
                case '\\':
	        s.append("\\");
	        s.append(c);
	      break;
	      default:
	        s.append(c);
	      break;
	    }
	  }
	  s.append('$');
          
	  return(s.toString());
	}

	/**
	 * Recuperar los contenidos de un directorio o carpeta
	 * de ficheros, mediante un filtro de expresión regular.
	 * Devuelve un String[] con la lista de ficheros que contiene el directorio.
	 * @param rutaDirectorio String con la ruta del directorio o carpeta.
	 * @param patron String con la expresión regular para el fitro.
	 */
    private static String[] dir(String rutaDirectorio, String patron){
        File file = new File(rutaDirectorio);
        
        // File.list returns null when the path is not a directory or cannot be read. The caller
        // relies on that null.
        return file.list(new Filtro(patron));
    }
	
     /**
	 * Escribir una lista de Strings en un fichero, una por linea.
	 * @param listaString String[] a escribir.
	 * @param rutaFichero String con la ruta del fichero destino.
	 */
     private static void listaStringToFile(String[] listaString, String rutaFichero){
    	 // Each name ends with "\n" whatever the platform, and an existing destination file is
    	 // overwritten.
    	 try{
    		 	File file = new File(rutaFichero);
    		 	FileWriter fileWriter = new FileWriter(file);
    		 	for(int i = 0; i < listaString.length; i++){ 
    		 		fileWriter.write(listaString[i]+"\n");
    		 	}
    		 	fileWriter.flush();
    		 	fileWriter.close();
    	 }catch (IOException e) {
    		LogDatisa.getLoggerAplicacion().error( e );
		 }
     }

    /**
     * Recuperar los contenidos de un directorio o carpeta de ficheros mediante un
     * filtro de texto tipo WildCard (como el comodín usado en Linux). <BR>
     * Los contenidos se escriben en un fichero.
     * @param rutaDirectorio String con la ruta del directorio o carpeta.
     * @param rutaFicheroDestino String con el fichero de salida para el listado de ficheros.
     * @param patron String para la expresión regular para el fitro.
     */
	public static void listarDirectorioEnFicheroWC(String rutaDirectorio, String rutaFicheroDestino, String patron){
		
		String[] listaDirectorio = FuncionesFicheros.dir(rutaDirectorio, FuncionesFicheros.wildcardToRegex(patron));
		
		// A null listing shows a warning, and the destination file is neither created nor touched.
		if(listaDirectorio != null){			
			FuncionesFicheros.listaStringToFile(listaDirectorio, rutaFicheroDestino);			
		}else{
			FuncionesGraficas.mensajeAviso("Directorio inexistente o inaccesible: " + rutaDirectorio);
		}

	}
	
	/**
	 * Crea un fichero si no existe, copiándolo desde el recurso
	 * <code>ficheroPorDefecto</code> del classpath.
	 * @param fichero String con la ruta del fichero comprobar.
	 * @param ficheroPorDefecto String con el recurso de plantilla para copiar.
	 */
	public static void createFileIfNotExists(String fichero, String ficheroPorDefecto){
		File file = new File(fichero);
		// An existing file is left exactly as it is. Only a missing one is created from the
		// resource.
		if (!file.exists())	copiaFilePorDefecto (fichero, ficheroPorDefecto);
	}
	
	/**
	 *  Funcion para la lectura parcial del contenido de un fichero, a un array de bytes de salida.
	 *  Se necesita el indice del trozo a cargar, el total de trozos y el tamaño de cada trozo, ademas de la ruta del fichero.
	 * @param ficheroYPath
	 * @param parte
	 * @param totalPartes
	 * @param maxBytesParte
	 * @return
	 * @throws Exception
	 */
	public static byte[] leerParteFichero(String ficheroYPath, int parte,int totalPartes,int maxBytesParte) throws Exception {
		
		RandomAccessFile fich = new RandomAccessFile(ficheroYPath,"r");
		int iTamTotal = (int)fich.length();
		
		byte[] datos;
		 
		
		// Parts are fixed-size slices, and the last one takes the remainder. For example, with a
		// 2500-byte file, maxBytesParte 1000 and totalPartes 3, parts 0 and 1 read 1000 bytes from
		// offsets 0 and 1000, and part 2 reads 2500 - 2000 = 500 bytes from offset 2000.
		// totalPartes must equal the ceiling of size / maxBytesParte, and parte must be below it;
		// otherwise the last-part length is wrong or negative. Size and offset are int, so the
		// file must stay under Integer.MAX_VALUE bytes.
		if(parte+1==totalPartes) {
			// Si es el último tamaño el resto
			datos = new byte[iTamTotal-parte*maxBytesParte];
		}
		else {
			datos = new byte[maxBytesParte];
		}
		
		fich.seek(parte*maxBytesParte);
		fich.read(datos);
		fich.close();
		
		 return datos;	
	}
}
