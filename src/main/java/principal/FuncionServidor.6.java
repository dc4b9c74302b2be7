package principal;

import garnorex.GestorPantallas;
import es.altenor.cliente.vista.VentanaGestionInformes;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.controller.jzip.JZip;
import es.altenor.gestorXLS.controlador.GeneradorPlantillasXLS;
import es.altenor.informes.modelo.enums.TipoDocumento;
import es.altenor.reporte.config.ConfiguracionReportes;
import es.altenor.reporte.constantes.ConstantesReportes;
import es.altenor.reporte.controlador.ControladorReportes;
import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;

import elvaNo.GestorSeguridad;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import principal.pantallas.reportes.GeneradorDeReportes;
import utils.LogDatisa;

public class FuncionServidor {

	private static void comprobarRutaDentroDe(File base, File ruta) throws IOException {
		String strBase = base.getCanonicalPath();
		String strRuta = ruta.getCanonicalPath();
		if (!strRuta.equals(strBase) && !strRuta.startsWith(strBase.endsWith(File.separator) ? strBase : strBase + File.separator)) {
			throw new IOException("Ruta fuera de la carpeta base: " + ruta.getPath());
		}
	}

	// funciones de edicion de reportes
	private void imprimirReporte(String ficheroReporte, String ficheroEntorno, String strInfoDocumento ) { 
		String strFicheroInfoReporte = null;
		String strFicheroIntercambio = null;
		String idFicheroParametros = "_parametros";
		
		try
		{
			ficheroReporte = Aplicacion.getInstante().getPlantillas() + ficheroReporte;
			ficheroEntorno = Aplicacion.getInstante().getCache_impre()+ficheroEntorno;
			comprobarRutaDentroDe(new File(Aplicacion.getInstante().getPlantillas()), new File(ficheroReporte));
			comprobarRutaDentroDe(new File(Aplicacion.getInstante().getCache_impre()), new File(ficheroEntorno));
			strFicheroInfoReporte = GeneradorDeReportes.open(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell().getDisplay(),ficheroReporte, ficheroEntorno);
			
			if( (strFicheroInfoReporte != null) && !strFicheroInfoReporte.equals("") )	{
				strFicheroIntercambio = Aplicacion.getInstante().getTemporalEtiquetas() + strInfoDocumento + idFicheroParametros + ".xml";
				comprobarRutaDentroDe(new File(Aplicacion.getInstante().getTemporalEtiquetas()), new File(strFicheroIntercambio));
				FuncionesFicheros.copiarFichero(strFicheroInfoReporte,strFicheroIntercambio);
				FuncionesFicheros.eliminaFile(strFicheroInfoReporte);
				strFicheroIntercambio = FuncionesFicheros.obtenerNombreFicheroConExtension(strFicheroIntercambio);
			}
			
			Evento evento = new Evento();
			evento.setId(116);
			evento.setNombreFichero(strFicheroIntercambio);
			evento.setIniciaBucleComunicacion(true);
			evento.lanzar();
		} catch (Exception e) {
			e.printStackTrace();
        }	
	}
	
	private void editarReporte(String ficheroReporte, String strInfoDocumento) {
		try
		{
			String reportApp = null;
			String ficheroZip = null;
			String ficheroJrxml = null;
			String ficheroVersionSrv = null;
			String strTmpFolder = null;

			File tmpFolder = null;
			File ficheroSrc = null;
			File ficheroDest = null;
			ArrayList<String> listaficheros = new ArrayList<String>();
			
			ConfiguracionReportes.cargarConfiguracion();
			ControladorReportes ctrlReportes = ControladorReportes.getInstancia();
			
			//directorio de cache temporal
			String carpetaReportesTmp =  System.getProperty("os.name").toLowerCase().startsWith("windows")? ConstantesReportes.STR_PATH_CARPETA_REPORTES_TMP: ConstantesReportes.STR_PATH_CARPETA_REPORTES_LINUX_TMP;
			String plantillaBaseReportes =  System.getProperty("os.name").toLowerCase().startsWith("windows")? ConstantesReportes.STR_PATH_REPORTE_PLANTILLA: ConstantesReportes.STR_PATH_REPORTE_PLANTILLA_LINUX;
			
			reportApp = ConfiguracionReportes.REPORT_APP_PATH;
			
			if ( !(System.getProperty("os.name").toLowerCase().startsWith("windows")) ){
				reportApp = reportApp.replace("\"", "");
				reportApp = reportApp.replace("\"", "");
			}
			
			strTmpFolder = carpetaReportesTmp+File.separator+strInfoDocumento+File.separator;
			tmpFolder = new File(strTmpFolder);
			comprobarRutaDentroDe(new File(carpetaReportesTmp), tmpFolder);
			if(!tmpFolder.exists())
				tmpFolder.mkdirs();
			
			if (ficheroReporte != null && !ficheroReporte.equals("")) {
				ficheroReporte = Aplicacion.getInstante().getPlantillas() + ficheroReporte;
				comprobarRutaDentroDe(new File(Aplicacion.getInstante().getPlantillas()), new File(ficheroReporte));
				
				// descomprimir fichero zip en la carpeta temporal
				FuncionesFicheros.descomprimirFicheroZipEnRuta(ficheroReporte, strTmpFolder);
				
				//obtener nombre de fichero jrxml (servidor)
				for (String  fichero : tmpFolder.list()){					
					if(fichero.endsWith(".jrxml")){
						ficheroVersionSrv = strTmpFolder.concat(File.separator).concat(fichero);
					}
					else
						listaficheros.add(strTmpFolder.concat(File.separator).concat(fichero));
				}
				ficheroJrxml = ficheroVersionSrv;
			}
			else {
				ficheroSrc = new File(plantillaBaseReportes);
				ficheroDest = new File(strTmpFolder.concat(strInfoDocumento+".jrxml"));
				FileUtils.copyFile(ficheroSrc, ficheroDest);	
				ficheroJrxml = ficheroDest.getAbsolutePath();
				ficheroVersionSrv = ficheroJrxml;
			}

			//lanzar el editor de reportes y esperar a que termine
			ficheroSrc = new File(ficheroJrxml);
			long iniDate = ficheroSrc.lastModified();

			if ( System.getProperty("os.name").toLowerCase().startsWith("windows") ){
				String[] comandos = new String[4];
				comandos[0]="cmd.exe";
				comandos[1]="/C";
				comandos[2]=reportApp;
				comandos[3]=ficheroJrxml;
				
				ProcessBuilder pb = new ProcessBuilder(comandos);
				Process process = pb.start();
				process.waitFor();	
			}
			else {

					String[] comandos = new String[5];
					comandos[0]="open";
					comandos[1]="-W";
					comandos[2]="-a";
					comandos[3]=reportApp;
					comandos[4]=ficheroJrxml;
					ProcessBuilder pb = new ProcessBuilder(comandos);
					Process process = pb.start();
					process.waitFor();
				}
			
			long newDate = ficheroSrc.lastModified();
			
			//solo si se ha modificado el jrxml
			if(newDate != iniDate){
				ArrayList<String> 		listaRecursos 			= null;
				listaRecursos = ctrlReportes.obtenerListaRecursosReporte(ficheroJrxml, null);
				
				listaficheros.add(ficheroSrc.getAbsolutePath());
				//si tiene recursos hay que copiarlos a la carpeta temporal
				if (listaRecursos != null && !listaRecursos.isEmpty()){
					File ficheroImg = null;
					for ( String imagen : listaRecursos ){
						ficheroImg = new File(imagen);
						
						if(!imagen.contains("REPORT_PATH")){
							ficheroDest = new File(carpetaReportesTmp+ficheroImg.getName());
							FileUtils.copyFile(ficheroImg, ficheroDest);								
							listaficheros.add(ficheroDest.getAbsolutePath());
						}
					}
				}
				if(!ficheroJrxml.contains(ficheroVersionSrv)){
					ficheroDest = new File(ficheroVersionSrv);
					FileUtils.copyFile(ficheroSrc, ficheroDest);	
					listaficheros.add(ficheroDest.getAbsolutePath());
				}
				//actualizar paths del jrxml para el servidor
				ctrlReportes.formatearPathsParaServidor(ficheroVersionSrv);
				
				//comprimir fichero zip
				ficheroZip = Aplicacion.getInstante().getTemporalEtiquetas()+FuncionesFicheros.obtenerNombreFicheroSinExtension(strInfoDocumento) + ".zip";
				comprobarRutaDentroDe(new File(Aplicacion.getInstante().getTemporalEtiquetas()), new File(ficheroZip));
				JZip.compressFiles(ficheroZip, listaficheros);
				ficheroZip = FuncionesFicheros.obtenerNombreFicheroConExtension(ficheroZip);
			}
			else
				ficheroZip = "";
			
			Evento evento = new Evento();
			evento.setId(116);
			evento.setNombreFichero(ficheroZip);
			evento.setIniciaBucleComunicacion(true);
			evento.lanzar();	
			
			// Se borra el fichero de backup
			FuncionesFicheros.eliminaFile(FuncionesFicheros.obtenerPathFicheroSinNombreFichero(strInfoDocumento)
											+ File.separator 
											+ FuncionesFicheros.obtenerNombreFicheroSinExtension(strInfoDocumento)
											+".backup");
			
			FuncionesFicheros.deleteDirectory(tmpFolder);			
		}	
		
		catch (Exception e)
		{	
			LogDatisa.getLoggerAplicacion().error("Error ejecutando la aplicación de edición de reportes: " + e.getMessage());
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}
	
	public void editarPlantillaXls(String strIdOperPlantXlsZip, String strPlantilla, String strIdOperPlantXlsCamposPosibles)  {
		try{
			
			String strFolderPlantillas = null;
			String ficheroZip = null;

			File tmpFolder = null;
			
			ArrayList<String> listaficheros = new ArrayList<String>();
			
			// Obtenemos la plantilla, si la hay
			obtenerPlantillaParametrizable(strIdOperPlantXlsZip);
			
			// Obtenemos los datos disponibles
			String strPlantillaXlsCamposPosibles = obtenerPlantillaParametrizable(strIdOperPlantXlsCamposPosibles);
			
			String strPlantillaXlsResultado = strPlantilla + ".xml";
					
			// directorio de cache temporal
			strFolderPlantillas = Aplicacion.getInstante().getPlantillas();
			tmpFolder = new File(strFolderPlantillas);
			if(!tmpFolder.exists())
			tmpFolder.mkdirs();
			
			strPlantillaXlsCamposPosibles = strFolderPlantillas + strPlantillaXlsCamposPosibles;
			strPlantillaXlsResultado = strFolderPlantillas + strPlantillaXlsResultado;
			
			String strPlantillaXls = strFolderPlantillas + strPlantilla;
			String strPlantillaXlsSelect;
			comprobarRutaDentroDe(new File(strFolderPlantillas), new File(strPlantillaXls));
			comprobarRutaDentroDe(new File(strFolderPlantillas), new File(strPlantillaXlsResultado));
			
			//  Si hay archivo de plantilla XLS abrimos el editor de plantillas con 
			//	la plantilla dada
			if (!"".equals(strIdOperPlantXlsZip)){

				// Comprobamos si la plantilla existente es .xls o .xlsx
				if (FuncionesFicheros.existeFile(strPlantillaXls+".xls")){
					strPlantillaXls = strPlantillaXls + ".xls";
				}else{
					strPlantillaXls = strPlantillaXls + ".xlsx";
				}	
				
				// Abrimos el editor de plantillas XLS Jasper con la plantilla recibida
				// Nos quedamos con el nombre del archivo de plantilla generado
				strPlantillaXlsSelect = GeneradorPlantillasXLS.openMainInterface(strPlantillaXls, strPlantillaXlsCamposPosibles, strPlantillaXlsResultado,GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell().getDisplay(), true);
				
			}else{
				// Borramos la plantilla resultante
				FuncionesFicheros.eliminaFile(strPlantillaXlsResultado);
				
				// Abrimos el editor de plantillas XLS Jasper
				strPlantillaXlsSelect = GeneradorPlantillasXLS.openMainInterface("",strPlantillaXlsCamposPosibles, strPlantillaXlsResultado, GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell().getDisplay(), true);

				// Del nombre del archivo devuelto obtenemos la extensión de la plantilla
				String extensionPlantilla = FuncionesFicheros.obtenerExtensionFichero(strPlantillaXlsSelect);

				strPlantillaXls = strFolderPlantillas + strPlantilla + "." + extensionPlantilla;
			}
			
			
			// Si devuelve nombre de archivo procedemos a enviar al servidor
			if (strPlantillaXlsSelect != null){
				// Guardamos los path de la ubicación del fichero generado en una lista
				// y comprimimos y enviamos al servidor
				ficheroZip = strFolderPlantillas + FuncionesFicheros.obtenerNombreFicheroSinExtension(strPlantilla) + ".zip";
				
				// Si no había plantilla copiamos la plantilla seleccionada a la que se enviara al servidor
				if ("".equals(strIdOperPlantXlsZip)){

					File ficPlantillaXlsSelect = new File(strPlantillaXlsSelect);
					File ficPlantillaXls = new File(strPlantillaXls);
					FileUtils.copyFile(ficPlantillaXlsSelect, ficPlantillaXls);
					
				}
				
				// Guardamos los path de la ubicación de la plantilla generada y de la plantilla seleccionada
				listaficheros.add(strPlantillaXlsResultado);
				listaficheros.add(strPlantillaXls);
				
				// Comprimimos en zip
				JZip.compressFiles(ficheroZip, listaficheros);
				ficheroZip = FuncionesFicheros.obtenerNombreFicheroConExtension(ficheroZip);			
				
			}

			Evento evento = new Evento();
			evento.setId(118);
			evento.setNombreFichero(ficheroZip);
			evento.setIniciaBucleComunicacion(true);
			evento.lanzar();	
		
		}catch (Exception e)
		{	
			LogDatisa.getLoggerAplicacion().error("Error ejecutando la aplicación de edición de reportes: " + e.getMessage());
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}	
	
	/**
     * Edita los documentos parametrizables
     * @param infoDocumento Id de documento
	 * @param plantilla Id del fichero Zip de la plantilla
	 * @param documento Id de la operación de alta del documento a editar
	 * @param tipoDocumento Tipo de operación que se ha realizado al pedir la edición de un documento
     */
    private void editarDocumentoParametrizado(final String infoDocumento, final String tipoDocumento, final String plantilla, final String documento){
   		
    	LogDatisa.getLoggerAplicacion().debug("Editando documento parametrizado " + infoDocumento);
    	final TipoDocumento tipoDoc = TipoDocumento.getTipo(tipoDocumento);
   		
   		try {
	    	String zipPlantilla = obtenerPlantillaParametrizable(plantilla);
	    	
			String ficheroDocumento = obtenerDocumentoParametrizado(documento);
			
			LectorXMLDocumentos lectorDocumento = new LectorXMLDocumentos(Aplicacion.getInstante().getCache_impre() + ficheroDocumento);
			String nombrePlantilla = null;
			if(zipPlantilla != null){
				nombrePlantilla = FuncionesFicheros.obtenerNombreFicheroSinExtension(zipPlantilla) + ".xml";
			}
	    	
		    String backUpPlantilla = Aplicacion.getInstante().getPlantillas();
		    if(nombrePlantilla != null){
		    	backUpPlantilla += FuncionesFicheros.obtenerNombreFicheroSinExtension(nombrePlantilla) + ".backup";	
		    }else{
		    	backUpPlantilla += lectorDocumento.getIdentificadorListaDocumentos() + ".backup";
		    }
		    
		    boolean bCargarBackUp = false;
		    if(FuncionesFicheros.existeFile(backUpPlantilla)){
		    	LogDatisa.getLoggerAplicacion().debug("Existe un copia de backup de la plantilla " +  nombrePlantilla);
		    	int iRespuesta = FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Información","Existe un archivo de backup para la plantilla a cargar.\n¿Desea cargar el backup en vez de la plantilla?", SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		    	if(iRespuesta == SWT.YES){
		    		bCargarBackUp = true;
		    	}
		    }
		   
		    //Cargamos el documento xml
			File fileDocumento = new File(Aplicacion.getInstante().getCache_impre() + ficheroDocumento);
			File filePlantilla = null;
			if( bCargarBackUp ) {
				filePlantilla = new File(backUpPlantilla);
			}
			else if( nombrePlantilla != null ){
				filePlantilla = new File(Aplicacion.getInstante().getPlantillas() + nombrePlantilla);
			}
			else{
				filePlantilla = new File(Aplicacion.getInstante().getPlantillas() + lectorDocumento.getIdentificadorListaDocumentos() + ".xml" );
				if(filePlantilla.exists()){
					filePlantilla.delete();
				} 
			}
			
			try{
				VentanaGestionInformes ventanaGestion = new VentanaGestionInformes(
						filePlantilla,
						lectorDocumento.getIdentificadorListaDocumentos(),
						fileDocumento,
						tipoDoc);
			    
				ventanaGestion.lanzar();
			}catch(Exception ex){
				FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Error", "Se produjo un error desde la ventana del gestor de documentos",SWT.ERROR);
				LogDatisa.getLoggerAplicacion().error("Error en la ventana de gestion de documentos: "  + ex.getMessage());
				LogDatisa.getLoggerAplicacion().error(ex);
			}
			
        } 
        catch (Exception ex)
        {
        	FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Error", "Se produjo un error al realizar la impresión del documento",SWT.ERROR);
        	LogDatisa.getLoggerAplicacion().error("No se ha podido realizar la parametrizacion " + ex.getMessage());
			LogDatisa.getLoggerAplicacion().error(ex);
        }
    }	

	private String obtenerDocumentoParametrizado(final String strIdOperacionDocumento){
		LogDatisa.getLoggerAplicacion().info(" INCIIO - obtenerDocumentoParametrizado()");
		Integer iIdOpeDocumento = 0;
		
		if (!"".equals(strIdOperacionDocumento)){
			iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);
			try{
				
				if (iIdOpeDocumento == null){
					return null;
				}else{
					return GestorSeguridad.getElvaNo().recibirFichero(iIdOpeDocumento, Aplicacion.getInstante().getCache_impre(), null);
				}
			}catch (Exception e){
				LogDatisa.getLoggerAplicacion().error("No se puede obtener el documento a parametrizar con id: "+ strIdOperacionDocumento);
				return null;
			}
		}else{
			//No se recibio identificador de documento
			return null;
		}
	
	}
	
	/**
	 * Obtiene una plantilla parametrizable
	 * @param strIdOperacionZipPlantilla Id de la operación del zip de la plantilla
	 * @return El nombre del fichero recibido, o null si no se ha podido obtener
	 */
	public String obtenerPlantillaParametrizable(final String strIdOperacionZipPlantilla){
		LogDatisa.getLoggerAplicacion().info(" INICIO - obtenerPlantillaParametrizable()");
		Integer iIdOpeZipPlantilla = null;
		String strNombreZipPlantilla = null;
		
		if((strIdOperacionZipPlantilla != null)&&(!strIdOperacionZipPlantilla.equals(""))){
			try{
				iIdOpeZipPlantilla = Integer.parseInt(strIdOperacionZipPlantilla);
			} catch (Exception e){
				LogDatisa.getLoggerAplicacion().info("No existe identificador para el zip de la plantilla");
				LogDatisa.getLoggerAplicacion().error(e);
			}
		}
		
		if (iIdOpeZipPlantilla != null){
			try{
				strNombreZipPlantilla = GestorSeguridad.getElvaNo().recibirFichero(iIdOpeZipPlantilla,Aplicacion.getInstante().getPlantillas(), null);
				if (strNombreZipPlantilla.endsWith(".zip")){
					FuncionesFicheros.descomprimirPlantilla(Aplicacion.getInstante().getPlantillas() + strNombreZipPlantilla, Aplicacion.getInstante().getPlantillas());
				}
			}catch (Exception e){
				String strMsj = "Se envio numero del zip de la plantilla "+iIdOpeZipPlantilla+ " pero no se ha podido descargar.";
				LogDatisa.getLoggerAplicacion().error(strMsj);
				LogDatisa.getLoggerAplicacion().error(e);
			}
		}
		LogDatisa.getLoggerAplicacion().info(" FIN - obtenerPlantillaParametrizable()");
		return strNombreZipPlantilla;
	}
		
	
}
