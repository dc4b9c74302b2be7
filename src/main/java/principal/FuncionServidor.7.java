package principal;

import garnorex.GestorPantallas;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.PlantillaDocParametrizable;
import es.altenor.customReports.model.PlantillaEtiquetas;
import es.altenor.customReports.model.PlantillaTicket;
import es.altenor.customReports.view.VentanaGestionDocParametrizables;
import es.altenor.customReports.view.VentanaGestionEtiquetas;
import es.altenor.customReports.view.VentanaGestionTickets;
import es.altenor.informes.controlador.ConectorInformes;
import es.altenor.informes.controlador.destinos.DestinoFichero;
import es.altenor.informes.modelo.Documento;
import es.altenor.informes.modelo.enums.TipoDimension;
import es.altenor.informes.modelo.enums.TipoDocumento;
import es.altenor.informes.modelo.vo.ImpresionVO;
import es.altenor.informes.vista.InterpreteInformesAvanzados;
import es.altenor.utils.SignData;
import es.altenor.widgets.modelos.formulas.Periodo;
import ralsaDex.FuncionesDOM;
import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;
import ralsaDex.FuncionesPaths;

import elvaNo.GestorSeguridad;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoGrafica;
import impresoras.comun.TrataXMLDispositivos;

import garleLia.GarleLia;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import util.PasswordForm;
import utils.LogDatisa;

public class FuncionServidor 
{

	
   
    /* Tipos de documento parametrizable */
    public static enum TipoDocumentoParametrizado {
    	DOCUMENTO(TipoDocumento.Documento.getId()),
    	ETIQUETAS(TipoDocumento.Etiqueta.getId()),
    	TICKET(TipoDocumento.Ticket.getId()),    	
    	INFORME(TipoDocumento.Informe.getId()),
    	LISTADO(TipoDocumento.Listado.getId()),
    	VALE(TipoDocumento.Vale.getId()),
    	MEMORIA_CONTABLE(TipoDocumento.MemoriaContable.getId());    	
    	
    	private int id;
    	private TipoDocumentoParametrizado(final int id) {
    		this.id = id;
    	}
    	
    	public int getId() {
    		return this.id;
    	}
    	
    	public static TipoDocumentoParametrizado getTipo(final String id) {
    		try {
    			int valor = Integer.valueOf(id);
    			for (TipoDocumentoParametrizado tipo : values()) {
    				if (tipo.id == valor)
    					return tipo;
    			}
    		} catch (Exception ignored) {}
    		return DOCUMENTO;
    	}
    }

    /** Hilo que gestiona la imporesión de informes. */
    private HiloImpresionCustomReports hiloImpresionCustomReports = new HiloImpresionCustomReports();
    
    private HiloImpresionDInformes hiloImpresionDInformes = new HiloImpresionDInformes();
    
    /**
     * Abre una ventana de parametrización sobre un documento dado.
     * @param strIdOperacionDocumento  Identificador de operación del documento.
     * @param strIdOperacionZipPlantilla  Identificador de operación de la plantilla.
     * @param strInfoDocumento Información del documento a parametrizar.
     * @param strFlagEdicion Tipo de edición del documento.
     * @param strFlagTipoDocumento Tipo de documento.
     * @param strNombreImpresora Nombre de la impresora.
     */    	
    private void abrirVentanaParametrizacion(final String strIdOperacionDocumento, 
    									final String strIdOperacionZipPlantilla, 
    									final String strInfoDocumento, 
    									final String strFlagEdicion,
    									final String strFlagTipoDocumento,
    									final String strNombreImpresora) {
    	LogDatisa.getLoggerAplicacion().debug("Parametrizando documento " + strInfoDocumento);
    		
    	final TipoDocumentoParametrizado tipoDoc = TipoDocumentoParametrizado.getTipo(strFlagTipoDocumento);
    	
    	try {
    		String strNombreZipPlantilla = obtenerPlantillaParametrizable(strIdOperacionZipPlantilla);
    		String strNombreDocumento = obtenerDocumentoParametrizado(strIdOperacionDocumento);
    		LectorXMLDocumentos lectorDocumento = new LectorXMLDocumentos(Aplicacion.getInstante().getCache_impre() + strNombreDocumento);
    				
    		String strNombrePlantilla = null;
    		if (strNombreZipPlantilla != null)
                strNombrePlantilla = FuncionesFicheros.obtenerNombreFicheroSinExtension(strNombreZipPlantilla) + ".xml";
			String strPlantillaBackUp = Aplicacion.getInstante().getPlantillas();
			if (strNombrePlantilla != null)
				strPlantillaBackUp += FuncionesFicheros.obtenerNombreFicheroSinExtension(strNombrePlantilla) + ".backup";
			else
				strPlantillaBackUp += lectorDocumento.getIdentificadorListaDocumentos() + ".backup";
			
			boolean bCargarBackUp = false;
			// Pregunta al usuario si se quiere cargar un backup existente para esta plantilla
			if (FuncionesFicheros.existeFile(strPlantillaBackUp)) {
				LogDatisa.getLoggerAplicacion().debug("Existe un copia de backup de la plantilla " + strNombrePlantilla);
				
				int iRespuesta = FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Información", "Existe un archivo de backup para la plantilla a cargar.\n¿Desea cargar el backup en vez de la plantilla?", SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				if (iRespuesta == SWT.YES) {
					bCargarBackUp = true;
				}					
			}

    		switch (tipoDoc) {
    			case INFORME:
    			case LISTADO:
    			case VALE:
    			case MEMORIA_CONTABLE:
    				
    				break;
    				
    			case ETIQUETAS: 
    				PlantillaEtiquetas plantilla = null;
    				
    				if (bCargarBackUp) {    					
    					// Cargar plantilla de backup
    					plantilla = new PlantillaEtiquetas(strPlantillaBackUp);
    					plantilla.cargarXML();
    				}
    				else if (strNombrePlantilla != null) {
    					// Carga la plantilla inicial
    					plantilla = new PlantillaEtiquetas(Aplicacion.getInstante().getPlantillas() + strNombrePlantilla);
    					plantilla.cargarXML();
    				} else {
    					// Nueva plantilla vacía
    					plantilla = new PlantillaEtiquetas(Aplicacion.getInstante().getPlantillas() + lectorDocumento.getIdentificadorListaDocumentos() + ".xml");
    				}
    				
    				new VentanaGestionEtiquetas(null, lectorDocumento, plantilla).lanzar();
    				break;

    			case DOCUMENTO:    				
    				PlantillaDocParametrizable plantillaDoc = null;
    				
    				if (bCargarBackUp) {    					
    					// Cargar plantilla de backup
    					plantillaDoc = new PlantillaDocParametrizable(strPlantillaBackUp);
    					plantillaDoc.cargarXML();
    				}
    				else if (strNombrePlantilla != null) {
    					// Carga la plantilla inicial
    					plantillaDoc = new PlantillaDocParametrizable(Aplicacion.getInstante().getPlantillas() + strNombrePlantilla);
    					plantillaDoc.cargarXML();
    				} else {
    					// Nueva plantilla vacía			
    					plantillaDoc = new PlantillaDocParametrizable(Aplicacion.getInstante().getPlantillas() + lectorDocumento.getIdentificadorListaDocumentos() + ".xml");
    				} 
    				
    				new VentanaGestionDocParametrizables(lectorDocumento, plantillaDoc).lanzar(); 
    				break;
    				
    			case TICKET: 
    				PlantillaTicket plantillaTicket = null;
    						
    				if (bCargarBackUp) {    					
    					// Cargar plantilla de backup
    					plantillaTicket = new PlantillaTicket(strPlantillaBackUp);
    					plantillaTicket.cargarXML();
    				}
    				else if (strNombrePlantilla != null) {
    					// Carga la plantilla inicial
    					plantillaTicket = new PlantillaTicket(Aplicacion.getInstante().getPlantillas() + strNombrePlantilla);
    					plantillaTicket.cargarXML();
    				} else {
    					// Nueva plantilla vacía			
    					plantillaTicket = new PlantillaTicket(Aplicacion.getInstante().getPlantillas() + lectorDocumento.getIdentificadorListaDocumentos() + ".xml");
    				} 
    				
    				new VentanaGestionTickets(lectorDocumento, plantillaTicket).lanzar();
    				
    				break;
    				
    		} 
    	} catch (Exception ex){
            FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Error", "No se pudo conectar con el servidor de seguridad para descargar los ficheros a imprimir", SWT.ICON_ERROR);
           LogDatisa.getLoggerAplicacion().error("No se pudo conectar con el servidor de seguridad para descargar los ficheros");
           LogDatisa.getLoggerAplicacion().error("No se ha podido realizar la parametrizacion " + ex.getMessage());
           LogDatisa.getLoggerAplicacion().error(ex);
       }   			
    }
    
    /**
     * Imprime un documento parametrizado con la plantilla correspondiente.
     * @param strIdOperacionDocumento Identificador de operación del documento.
     * @param strIdOperacionZipPlantilla Identificador de operación de la plantilla.
     * @param strInfoDocumento Información del documento parametrizado
     */
    private void imprimirDocumentoParametrizado(final String strIdOperacionDocumento, 
    									        final String strIdOperacionZipPlantilla, 
    									        final String strInfoDocumento,
    									        final String strFlagEdicion,
    									        final String strFlagTipoDocumento,
    									        final String strNombreImpresora,
    									        final String strFirmar,
                                                final String strAlias,
                                                final String strRutaFichero,
                                                final String strEMail,
                                                final String strAsuntoEMail,
                                                final String strCuerpoEMail) {
    	LogDatisa.getLoggerAplicacion().debug("Imprimiendo documento parametrizado " + strInfoDocumento);
    	String pass = "";
    	if (strAlias != null && strAlias.equals(SignData.getDNIeAlias())) {
    		//Formulario para introducir contraseña DNIe
    		PasswordForm passwordForm = new PasswordForm(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell(), "Contraseï¿½a DNIe");
    		pass = passwordForm.open();
    	}
    	
    	boolean existe = false;
    	if (strRutaFichero != null)
    		existe = preguntarPorRuta(FuncionesFicheros.obtenerPathFicheroSinNombreFichero(strRutaFichero));
    	
    	int dpi = 0;
    	String bandeja = "";
    	Dispositivo dispositivo = TrataXMLDispositivos.cargarDispositivoPorNombre(strNombreImpresora);
    	if (dispositivo != null) {
    		dpi = ((DispositivoGrafica)dispositivo).getDpi();
    		bandeja = ((DispositivoGrafica)dispositivo).getBandeja();
    	}
    	
    	DatosImpresion datosImpresion = new DatosImpresion(
    													   strIdOperacionDocumento, 
    													   strFlagTipoDocumento,
    													   strIdOperacionZipPlantilla, 
    													   strInfoDocumento,
    													   strNombreImpresora,
    													   strFirmar, 
    													   strRutaFichero, 
    													   strAlias,
    													   strEMail,
    													   strAsuntoEMail,
    													   strCuerpoEMail,
    													   pass,	
    													   existe, 
    													   null, 
    													   null, 
    													   null,
    													   dpi,
    													   bandeja);
        synchronized (this) {    	 
    	 try {
    		 if (hiloImpresionCustomReports.isAlive() && !hiloImpresionCustomReports.isInterrupted()) {
    			 hiloImpresionCustomReports.addImpresion(datosImpresion);	    		 
    		 } else { 
    			 hiloImpresionCustomReports = new HiloImpresionCustomReports();
    			 hiloImpresionCustomReports.addImpresion(datosImpresion);
    			 hiloImpresionCustomReports.start();
    		 }
    	 } catch (Exception e) {   		 
    		 hiloImpresionCustomReports.interrupt();
    	 }
    	}
    } 

	/**
	 * Resolver informe cargado en el interprete de informes avanzados.
	 */
    public void resolverInformeAvanzado(){
    	ImpresionVO impresionVO = null;
    	TipoDocumento tipoDocumento = null;
    	Documento documentoCargado = null; 
    	
    	ArrayList<Periodo> listaPeriodosMemoria = new ArrayList<Periodo>();
    	impresionVO = InterpreteInformesAvanzados.open(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell().getDisplay(), 0, listaPeriodosMemoria, true, false);
    	
    	//Obtener tipo de documento cargado en el edito de plantillas (XLS o DOC)
    	String documentoPlantilla = impresionVO!=null?impresionVO.getDocumentoPlantilla():null;
    	String extensionDocumento = documentoPlantilla!=null?documentoPlantilla.substring(documentoPlantilla.lastIndexOf(".")):null;
    	if (extensionDocumento == null)
    		return;
    
        String impresora = null;
        if (extensionDocumento.equalsIgnoreCase(".xlsx")){        	//EXTENSIÓN PRINCIPAL DE EXCEL 2007
        	impresora = "HojaCalculo";
        	tipoDocumento = TipoDocumento.InformeAvanzadoXLS;
        } else if (extensionDocumento.equalsIgnoreCase(".docx")){ //EXTENSIÓN PRINCIPAL DE WORD 2007
        	impresora = "DocumentoDOC";
        	tipoDocumento = TipoDocumento.InformeAvanzadoDOC;
        } else if (extensionDocumento.equalsIgnoreCase(".xls")){ //EXTENSIÓN DE EXCEL 2003
        	impresora = "HojaCalculo";
        	tipoDocumento = TipoDocumento.InformeAvanzadoXLS;

        } else {
        	impresora = "DocumentoDOC";
        	tipoDocumento = TipoDocumento.InformeAvanzadoDOC;	
        }
        
        documentoCargado = new Documento(documentoPlantilla, tipoDocumento, null, TipoDimension.MILIMETROS);
        documentoCargado.setDestino(new DestinoFichero(ConectorInformes.getTemplatesPath() + documentoPlantilla));
		if (tipoDocumento == TipoDocumento.InformeAvanzadoDOC)
			documentoCargado.setDocumentoDOC(documentoPlantilla);
		else if (tipoDocumento == TipoDocumento.InformeAvanzadoXLS)
			documentoCargado.setDocumentoXLS(documentoPlantilla);
		documentoCargado.getPeriodosFormulas().addAll(listaPeriodosMemoria);
		File fileDocumento = new File(documentoPlantilla);				
    
    	int dpi = 0;
    	String bandeja = "";
    	Dispositivo dispositivo = TrataXMLDispositivos.cargarDispositivoPorNombre(impresora);
    	if (dispositivo != null) {
    		dpi = ((DispositivoGrafica)dispositivo).getDpi();
    		bandeja = ((DispositivoGrafica)dispositivo).getBandeja();
    	}
    	
    	DatosImpresion datosImpresion = new DatosImpresion(
				   null, 
				   tipoDocumento.toString(),
				   null, 
				   null,
				   impresora,
				   null, 
				   null, 
				   null,
				   null,
				   null,
				   null,
				   null,	
				   false, 
				   documentoCargado, 
				   fileDocumento, 
				   documentoPlantilla,
				   dpi,
				   bandeja);
         synchronized (this) {    	 
	 	  try {
	 		 if (hiloImpresionDInformes.isAlive() && !hiloImpresionDInformes.isInterrupted()) {
	 			hiloImpresionDInformes.addImpresion(datosImpresion);	    		 
	 		 } else { 
	 			hiloImpresionDInformes = new HiloImpresionDInformes();
	 			hiloImpresionDInformes.addImpresion(datosImpresion);
	 			hiloImpresionDInformes.start();
	 		 }
	 	  } catch (Exception e) {   		 
	 		hiloImpresionDInformes.interrupt();
	 	  }
        }    
    }
    
    /**
     * Imprime directamente un informe solicitado por la estancia.
	 * Se asume que siempre se obtiene una plantilla.
	 * No obstante se puede no enviar ninguna plantilla, en cuyo caso el identificador es un valor a null
     */
    public void imprimir(final String strNumDependencia, 
    		 			 final String strIsStream, 
    		 			 final String strNombreImpresora,
    		 			 final String strIdOperacionPlantilla,
    		 			 final String strIdOperacionDocumento,
    		 			 final String strIdOperacionDependencia) {
    	try {  
	    	
	    	// Integer necesario para funciones de gestromSeguridad
	    	Integer iIdOpeDocumento = null;
	    	Integer iIdOpePlantilla = null;
	    	Integer iIdOpeDependencia = null;
	    	
	        try {
	        	iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);
	        } catch (Exception e) {
	        	LogDatisa.getLoggerAplicacion().error("No existe identificador de documento ("+strIdOperacionDocumento+")");
	        	LogDatisa.getLoggerAplicacion().error("Se sale de la impresiï¿½n, pero se continua la ejecuciï¿½n");
	        	return;
	        }
	        
	        try {
	        	iIdOpePlantilla = Integer.parseInt(strIdOperacionPlantilla);
	        } catch (Exception e) {
	        	LogDatisa.getLoggerAplicacion().info("No existe identificador de plantilla");	         
	        }
	
	        try {
	        	iIdOpeDependencia = Integer.parseInt(strIdOperacionDependencia);
	        } catch (Exception e) {
	        	LogDatisa.getLoggerAplicacion().info("No existe  identificador de dependencia");
	        }
		
	        
	        //Recibir todos los ficheros del servidor
	        String strNombreDocumento = new String();
	        String strNombrePlantilla = new String();
	        String strNombreDependencias = new String();
	        
	        //Obtencion de Dependencias
	        if (iIdOpeDependencia!=null){
		        try{	//Recibir ficheros necesarios para la impresion
		        	strNombreDependencias = GestorSeguridad.getElvaNo().recibirFichero(iIdOpeDependencia.intValue(),Aplicacion.getInstante().getCache_impre(), null);
		        }catch (Exception e) {
		    		String strMensaje = "Se envio numero de dependencia " + iIdOpeDependencia + " pero no se ha podido descargar.";
		    		LogDatisa.getLoggerAplicacion().error(strMensaje);
		    		LogDatisa.getLoggerAplicacion().error(e);	
				}
		    }
	        //Obtencion de Plantilla
	        if (iIdOpePlantilla!=null){
	        	try{	//Recibir ficheros necesarios para la impresion
	        		strNombrePlantilla = GestorSeguridad.getElvaNo().recibirFichero(iIdOpePlantilla.intValue(),Aplicacion.getInstante().getCache_impre(), null);
	        	}catch (Exception e) {
		    		String strMensaje = "Se envio numero de plantilla " + iIdOpePlantilla + " pero no se ha podido descargar.";
		    		LogDatisa.getLoggerAplicacion().error(strMensaje);
		    		LogDatisa.getLoggerAplicacion().error(e);	
				}
	        }
	        
	        //Obtencion de documento
	        if (iIdOpeDocumento!=null){
	        	//Recibir ficheros necesarios para la impresion
	        	strNombreDocumento = GestorSeguridad.getElvaNo().recibirFichero(iIdOpeDocumento.intValue(),Aplicacion.getInstante().getCache_impre(), null);
	        }
	        
	        if (strNombreDocumento!=null){
		        // Fuera de Windows las rutas se convierten a formato Linux; las que no se pueden convertir quedan vacias
		       	if (!GarleLia.esSOWindows() && FuncionesPaths.convertirPathWindowsToLinux(strNombrePlantilla)!=null){
		       		strNombrePlantilla = FuncionesPaths.convertirPathWindowsToLinux(strNombrePlantilla);
		       		if(strNombrePlantilla == null) strNombrePlantilla = new String();
		       		strNombreDocumento = FuncionesPaths.convertirPathWindowsToLinux(strNombreDocumento);
		       		if(strNombreDocumento == null) strNombreDocumento = new String();
		       		strNombreDependencias = FuncionesPaths.convertirPathWindowsToLinux(strNombreDependencias);
		       		if(strNombreDependencias == null) strNombreDependencias = new String();
		       	}
		
		        Aplicacion.getInstante().getCvm().enviar_impresora(strNumDependencia,strIsStream,strNombreImpresora,strNombrePlantilla,strNombreDocumento,strNombreDependencias);
	        }else
	        	LogDatisa.getLoggerAplicacion().error("No hay documento para poder imprimirlo");
    	} catch (Exception ex) {
       		FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Error", "No se pudo conectar con el servidor de seguridad para descargar los ficheros a imprimir", SWT.ICON_ERROR);
       		LogDatisa.getLoggerAplicacion().error("No se pudo conectar con el servidor de seguridad para descargar los ficheros");
       		LogDatisa.getLoggerAplicacion().error("No se ha podido realizar la impresion");
       		LogDatisa.getLoggerAplicacion().error(ex);
        }
    }
    
    /**
     * Ejecuta el comando indicado por el servidor.
     * Primero actualiza el fichero version.properties con la variable version igual a la del directorio
     * indicado por la variable "strDirVersionCliente".
     * Añade "cmd.exe /C start" delante del comando para lanzarlo en Windows.
     * Finalmente cierra el cliente.
     * @param strDirVersionCliente Directorio de la version del cliente, relativo al directorio padre del de trabajo.
     * @param strComando Comando para ejecutar la version del cliente indicada en la variable "strDirVersionCliente". 
     */
    public void ejecutarComando(final String strDirVersionCliente, String strComando){
	 String strComWin = "cmd.exe /C start " + strComando.trim();		// Comando Windows para lanzar una aplicacion en paralelo   	 
   	 
   	 File dir = new File(System.getProperty("user.dir")); 			// Directorio de trabajo actual
   	 File dirCliente = dir.getParentFile();							// Directorio padre del directorio de trabajo
   	 File dirEjecucion = new File(dirCliente.getAbsolutePath() + File.separator + strDirVersionCliente);
   	 	
   	 try{
   		 Properties propiedad = new Properties();
   		 InputStream inputStream = new FileInputStream(dirCliente.getAbsolutePath() + File.separator + "version.properties");
   		 propiedad.load(inputStream);
   		 inputStream.close();		  
   		 
   		propiedad.setProperty("version", strDirVersionCliente);
   		  
   		OutputStream outputStream = new FileOutputStream(dirCliente.getAbsolutePath() + File.separator + "version.properties");
   		propiedad.store(outputStream, null);
   		outputStream.close();
   	} catch(FileNotFoundException e1){
   		LogDatisa.getLoggerAplicacion().error(e1);
   	} catch (IOException e1) {
   		LogDatisa.getLoggerAplicacion().error(e1);
    }	
 
   	try{
   		//Ejecutar el comando
   		Runtime.getRuntime().exec(strComWin, null, dirEjecucion);
   		Cliente.display.dispose(); 	
   		System.exit(0);
   	}catch (IOException e) {
   		LogDatisa.getLoggerAplicacion().error(e);
   	}
	       
    }

    /**
     * Lanza el evento que indica que existe una nueva version del cliente.
     */
    public void existeNuevaVersion(){
    	

    	
    	Evento evento = new Evento();
    	evento.setId(29);
    	evento.setIniciaBucleComunicacion(true);
    	evento.lanzar();
    }
    
    
    /**
     * Metodo que se encarga de crear un directorio y actualizar los ficheros.
     * @param nodoDirectorio Nodo donde reside el directorio a editar.
     */
    public void crearDirectorio(Node nodoDirectorio){
    	Document documento = nodoDirectorio.getOwnerDocument();
    	
    	// coge todos los nodos hijos del document y los satura en el documento principal
    	FuncionesDOM.nodeToDocument(documento, "cli_swt");
    	
    	// convierte el document a String
    	String stringXML = FuncionesDOM.DomDocumentToString(documento); 
    	
    	// crea el directorio a partir del string y la ruta de la instalación
    	FuncionesFicheros.crearEstructuraDirectorio(stringXML, Aplicacion.getInstante().getDirCliente());
    	
    	// lanza el actualizador de ficheros
    	actualizarFicherosCliente(documento, Aplicacion.getInstante().getDirCliente(), false);
    }
	
	/**
	 * Renombra uno o varios ficheros del Cliente.
	 * @param strNnombreOriginal Path de origen del fichero o ficheros a renombrar.
	 * @param strNuevoNombre Path de destino del fichero a renombrar.
	 */
    public void renombrarFichero(String strNnombreOriginal, String strNuevoNombre){
    	// Variables de trabajo
    	String strNombre = FuncionesFicheros.obtenerNombreFicheroConExtension(strNnombreOriginal);
    	String strNombreNuevo = FuncionesFicheros.obtenerNombreFicheroConExtension(strNuevoNombre);

    	if (!strNombre.equals(FuncionesFicheros.obtenerPathFichero(strNnombreOriginal))) {
    		//si la ruta del fichero es distinta al nombre del mismo se usa strNnombreOriginal tal cual llega
    		strNombre = strNnombreOriginal;
    		strNombreNuevo = strNuevoNombre;
		} else {
			//si la ruta del fichero es igual al nombre del mismo se añade la ruta configurada
			strNombre = Aplicacion.getInstante().getRutaHome() + strNnombreOriginal;
			strNombreNuevo = Aplicacion.getInstante().getRutaHome() + strNombreNuevo;
		}
    	
    	//renombrando fichero
    	FuncionesFicheros.renombrarFichero(strNombre.trim(), strNombreNuevo.trim());
    }
    
    /**
     * Si strNombreFichero hace referencia:
     * - solamente al nombre del fichero (sin separadores \ ni /), el path añadido es aquel configurado para el cliente;
     * - a una ruta relativa o absoluta, se usa tal cual llega
     * @param strNombreFichero Nombre o ruta del fichero a borrar.
     */
    public void eliminarFichero(String strNombreFichero){    	
    	String strNombre = FuncionesFicheros.obtenerNombreFicheroConExtension(strNombreFichero);
    	
    	if (!strNombre.equals(FuncionesFicheros.obtenerPathFichero(strNombreFichero))) {
    		//si la ruta del fichero es distinta al nombre del mismo se usa strNombreFichero tal cual llega
    		strNombre = strNombreFichero;  
    		
    		//borrando fichero
    		FuncionesFicheros.eliminaFile(strNombre.trim());
    	} else {
    		//si la ruta del fichero es igual al nombre del mismo se añade la ruta configurada
    		FuncionesFicheros.eliminaFile(Aplicacion.getInstante().getRutaHome() + strNombreFichero.trim());
    	}


    }
    
    /**
     * Guarda la cadena estructurada de un directorio a un txt en la ruta indicada.
     * @param strRutaDirectorio Únicamente el path del directorio a visualizar, sin añadir ningún archivo
     * @param strRutaYNombreFichero El directorio donde está el archivo y el nombre del archivo .txt a crear.
     * @param strPatronBusqueda	Filtro de ficheros y directorios que se quiere seleccionar.
     */
	public void dirToFile(String strRutaDirectorio, String strRutaYNombreFichero, String strPatronBusqueda) {
		
		if (strRutaDirectorio.equals("")) // Si el directorio ha llegado vacío, apuntar al home
			strRutaDirectorio = Aplicacion.getInstante().getRutaHome();
		
		// Variables de trabajo
    	String strNombreFichero = FuncionesFicheros.obtenerNombreFicheroConExtension(strRutaYNombreFichero);
    	
    	if (!strNombreFichero.equals(FuncionesFicheros.obtenerPathFichero(strRutaYNombreFichero))) {
    		//si la ruta del fichero es distinta al nombre del mismo se usa strRutaYNombreFichero tal cual llega
    		strNombreFichero = strRutaYNombreFichero;
		} else {
			//si la ruta del fichero es igual al nombre del mismo se añade la ruta configurada
			strNombreFichero = Aplicacion.getInstante().getRutaHome() + strNombreFichero;
		}		
		
		// Transforma el directorio estructurado en un txt
		FuncionesFicheros.listarDirectorioEnFicheroWC(strRutaDirectorio.trim(), strNombreFichero.trim(), strPatronBusqueda.trim());

	}
}
