package principal;

import constantes.TipoLog;

import garnorex.GestorPantallas;

import es.altenor.cliente.controlador.conexiones.ConexionCustomReports;
import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.IConexionCustomReports;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.informes.controlador.ConectorInformes;
import es.altenor.informes.controlador.destinos.DestinoFichero;
import es.altenor.informes.controlador.funciones.TraductorDePlantillas;
import es.altenor.informes.modelo.Documento;
import es.altenor.informes.modelo.enums.TipoDocumento;
import es.altenor.informes.modelo.vo.ImpresionVO;
import es.altenor.informes.vista.SelectorDeFiltros;
import es.altenor.informes.vista.SelectorDePeriodos;
import es.altenor.utils.SignData;
import es.altenor.widgets.modelos.formulas.Periodo;
import es.altenor.widgets.webServices.SQLEntity.QueryFiltro;
import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;

import elvaNo.GestorSeguridad;
import elvaNo.GestorSeguridadException;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoGrafica;
import impresoras.comun.TrataXMLDispositivos;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.eclipse.swt.SWT;

import principal.pantallas.VentanaEscritorio;

import talreVex.RegistroFicherosPDFPrevisualizacion;
import lanverex.TemporizadorCliente;

import util.AltenorException;
import util.PasswordForm;
import utils.LogDatisa;
import utils.metricad.MetricadMgr;

import variables.ParametrosOpciones;

public class FuncionServidor {
	private HiloImpresionDInformes hiloImpresionDInformes= new HiloImpresionDInformes ();

	/**
	 * Funcion para transferir un fichero del servidor al cliente
	 * @param strRuta
	 * @param strIdOperacionDocumento
	 * @throws AltenorException
	 */
	public void srvToCliFile(String strRuta, String strIdOperacionDocumento) {
		
		boolean bRutaCorrecta = true;
		
		String ficheroFinal = strRuta;
		
		try {
			try {
				
				Integer iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);				
				String nombreFichero =  FuncionesFicheros.obtenerNombreFicheroConExtension(strRuta);
				String strNombre =  FuncionesFicheros.obtenerNombreFicheroConExtension(strRuta);
				if(strNombre.equals(FuncionesFicheros.obtenerPathFichero(strRuta))){
					
					if(esExcel(strRuta)){
						ficheroFinal = Aplicacion.getInstante().getTemporalXlss() + nombreFichero;
					}
					else {
						
						ficheroFinal = Aplicacion.getInstante().getRutaHome()+ nombreFichero;
					}
				}
				else {
					String strDirectorio = FuncionesFicheros.obtenerPathFicheroSinNombreFichero(ficheroFinal);
					
					if (!FuncionesFicheros.existeFile(strDirectorio))
					{
						String strMsj = "No existe el directorio:\t\t\t\t\t\n\n" + strDirectorio + "\n\n" +
								"\u00BFDesea crearlo ahora?";
						int iRespuesta = FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Error", strMsj, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
						if (iRespuesta == SWT.YES)
						{
							bRutaCorrecta = FuncionesFicheros.createFolderIfNotExists(strDirectorio, LogDatisa.getLoggerAplicacion());
						}
						else
						{
							bRutaCorrecta = false;
						}
					}
				}
				if (bRutaCorrecta)
				{
					File ficheroBase = new File(ficheroFinal);
					final String extensionPDFComprimido = ".pdf.zip";
					if( strNombre.equals(FuncionesFicheros.obtenerPathFichero(strRuta)) && ( 
							ficheroBase.getName().endsWith(".pdf") || ficheroBase.getName().endsWith(extensionPDFComprimido)) ){
						ficheroFinal = RegistroFicherosPDFPrevisualizacion.insertarFichero(nombreFichero);
					}
					if (iIdOpeDocumento != null) {
						GestorSeguridad.getElvaNo().recibirFichero(iIdOpeDocumento, FuncionesFicheros.obtenerPathFicheroSinNombreFichero(ficheroFinal), FuncionesFicheros.obtenerNombreFicheroConExtension(ficheroFinal));						
					}
				}
				else 
				{
					FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Error", "No se tiene permisos de acceso en la ruta indicada para poder guardar el fichero.\n" + strRuta, SWT.ICON_ERROR);
				}
			}
            catch (NumberFormatException ex)  {
            	throw new AltenorException(new NumberFormatException("No existe identificador para el documento a descargar"),
            			"MISSING_DOC_ID", null);
            }
            catch (AltenorException de)  {
            	throw de;
            }
            catch	(FileNotFoundException f) {
            	FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Error", "No se tiene permisos de acceso en la ruta indicada para poder guardar el fichero.", SWT.ICON_ERROR);
            }
            catch	(Exception e) {
            	String iCodigoError = "GET_FILE_ERROR";
            	String strMsjErrorServidor = null;
            	if (e instanceof GestorSeguridadException)
            	{
            		iCodigoError = ((GestorSeguridadException) e).getCodigoError().toString();
            		strMsjErrorServidor = ((GestorSeguridadException) e).getMsjErrorServidor();
            	}
            	throw new AltenorException(e, iCodigoError, strMsjErrorServidor);
            }
		}
        catch (AltenorException de)  {
        	if (FuncionesFicheros.obtenerPathFicheroSinNombreFichero(ficheroFinal).equals(Aplicacion.getInstante().getRutaHome()))
            {
				throw de;
            }
            else {
            	LogDatisa.getLoggerAplicacion().info("NO SE PUEDE OBTENER EL FICHERO " + de.getMessage());
            }
            	String strMsj = new String("No se ha podido obtener el fichero solicitado: " + ficheroFinal);
            	if (de.getCodigoError() != null)
            	{
            		strMsj += "\nError: " + de.getCodigoError();             		
            	}  
            	if (de.getMsjErrorServidor() != null)
            	{
            		strMsj += "\nDesc: " + de.getMsjErrorServidor();             		
            	}
            	FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Error", strMsj, SWT.ICON_ERROR);

              
        }
	}
	
	/**
	 * Comprobar si un fichero es un excel
	 * @param strRuta
	 * @return
	 */
	private boolean esExcel(String strRuta) {
		return strRuta.endsWith(".xls")||strRuta.endsWith(".xlsx");
	}
	
	/**
	 * Funcion que pierde el control sobre el Cliente al ejecutarse una operacion remota
	 */
	public void controlCliente() {
		
		// Reiniciar la marca de b_INVOCADA_VENTANA_BUSQUEDA
		
		Aplicacion.B_INVOCADA_VENTANA_BUSQUEDA = false;
		
		CustomShell.bPuedoEnviarF4F5 = true;
		
		EventDispatcher.bloquearEventoStyledTextTabla = false;
		
		CustomAltenorPopup.REALIZADA_SELECCION_EN_POPUP = false;
		
		GestorPantallas.getInstance().ocultarAsociadaUltimaMostrada();
	}
	
	/**
	 * Funcion para mantener la llamada en espera al servidor
	 */
	public void clienteEnEspera() {
		
		Evento evento = new Evento();
		evento.setId(21);
		evento.setIniciaBucleComunicacion(true);
		evento.lanzar();
	}

	/**
	 * Funcion que lanza la ejecucion de un fichero
	 * @param strNombreFichero
	 * @param strParametros
	 */
	public void ejecutarFichero(String strNombreFichero, String strParametros, String strEsperarFin){
		 if(strEsperarFin != null && strEsperarFin.toLowerCase().equals("true"))
		 {
			 FuncionesFicheros.ejecutarFichero(strNombreFichero, strParametros, true);
		 }
		 else
		 {
			 FuncionesFicheros.ejecutarFichero(strNombreFichero, strParametros, false);
		 }
	}
	
	/**
	 * Funcion para lanzar una web
	 * @param strUrlWeb
	 */
	public void abrirWeb(String strUrlWeb)
	{
		 VentanaEscritorio ventana = GestorPantallas.getInstance().getVentanaEscritorio();
		 ventana.abrirVentanaWeb(strUrlWeb);
	}
	
	/**
	 * Funcion para resetear el temporizador de Cliente
	 */
	public void activarTemporizador(String strTiempo) {
		int iSegundos = Integer.parseInt(strTiempo);
		
		if (iSegundos == 0)
			TemporizadorCliente.desactivar();
		else
			TemporizadorCliente.reiniciar(iSegundos * 1000);
	}

	/**
	 * Funcion para desactivar el temporizador de Cliente
	 */
	public void desactivarTemporizador() {
		TemporizadorCliente.desactivar();
	}

	/**
	 * Funcion para lanzar la ayuda asociada
	 * @param strRuta
	 * @param strNombreFichero
	 * @param strOpcion
	 */
	public void ejecutarAyuda(String strRuta, String strNombreFichero, String strOpcion) {
		try{
			int iOpc=Integer.parseInt(strOpcion);
			String strURL = strRuta+"/"+strNombreFichero+"/"+strNombreFichero+".htm";
			RoboHelp_CSH.RH_ShowHelp(0, strURL, 0x000F, iOpc);
		}catch(NumberFormatException e){
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}

	/**
	 * Actualiza el progressBar en la pantalla del cliente
	 * 
	 * @param strTexto
	 * @param strValor
	 */
	public void actualizarProgressBar(String strTexto, String strSubTexto, String strBotonVisible, String strValor, String strColor, String strPorcentaje) {
		try
		{
			// Reseteo el temporizador de Cliente
			TemporizadorCliente.reiniciar();

			int iValorProgressBar = Integer.parseInt(strValor);
			boolean bVisible = Boolean.parseBoolean(strBotonVisible);
			boolean bPorcentaje = Boolean.parseBoolean(strPorcentaje);

			CustomPantallaAplicaion PantallaProgressBar = GestorPantallas.getInstance().getPantalla("ventanaProgressBar");
			if (PantallaProgressBar instanceof CustomProgressBar)
			{
				CustomProgressBar elProgressBar = (CustomProgressBar)PantallaProgressBar;
				elProgressBar.actualizarBarraProgreso(strTexto, strSubTexto, iValorProgressBar, bPorcentaje, bVisible);
				
				CustomPantallaAplicaion ultimaPantalla = GestorPantallas.getInstance().getUltimaPantallaAbierta();
				if (ultimaPantalla != PantallaProgressBar)
				{
					String strMsj = "Atencion, la progressBar no es la \u00ef\u00bf\u00bdltima pantalla a mostrar." + strValor;
					LogDatisa.getLoggerAplicacion().error(strMsj);
				}
			}
			else{
				LogDatisa.getLoggerAplicacion().info("Creando una pantalla progressBar nueva");
				CustomProgressBar customPB = new CustomProgressBar(GestorPantallas.getInstance().getShellVentanaEscritorio());
				customPB.actualizarBarraProgreso(strTexto, strSubTexto, iValorProgressBar, bPorcentaje, bVisible);
			}
		}
		catch (NumberFormatException e)
		{
			String strMsj = "Error parseando \"valor\" en actualizarProgressBar: " + strValor;
			LogDatisa.getLoggerAplicacion().error(strMsj);
			LogDatisa.getLoggerAplicacion().error(e);
		}
		catch (Exception e) 
		{
			String strMsj = "Error intentado actualizar la barra de progreso. " + e.getMessage();
			LogDatisa.getLoggerAplicacion().error(strMsj);
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}
	
	
	/*------------------------------------------------------------------------------------------*
	 * Funciones añadidas para documentos parametrizados
	 *------------------------------------------------------------------------------------------*/
	
	/**
	 * Ejecuta el objeto en el cliente.
	 * 
	 * @param strIdOperacionDocumento
	 * @param strIdOperacionZipPlantilla
	 * @param strInfoDocumento
	 * @param strFlagEdicion
	 * @param strFlagTipoDocumento
	 * @param strNombreImpresora
	 * @param strFirmar
	 * @param strAlias
	 * @param strRutaFichero
	 * @param strEMail
	 * @param strAsuntoEMail
	 * @param strCuerpoEMail
	 * @param logo
	 */
	public void parametrizar(String strIdOperacionDocumento, String strIdOperacionZipPlantilla, String strInfoDocumento,
			String strFlagEdicion, String strFlagTipoDocumento, String strNombreImpresora, String strFirmar, String strAlias,
			String strRutaFichero, String strEMail, String strAsuntoEMail, String strCuerpoEMail, String logo)
	{
		LogDatisa.getLoggerAplicacion().debug("Entramos a parametrizar");
		IConexionCustomReports conexion = new ConexionCustomReports();
		
		if(logo != null){
			String ficheroLogo = "logo_" + strIdOperacionDocumento + ".logo";
			String rutaLogo = null;
			try {			
				Integer iIdOpeDocumento = Integer.parseInt(strIdOperacionDocumento);
				if (iIdOpeDocumento != null) {
					rutaLogo = Aplicacion.getInstante().getCache_impre() + File.separator + ficheroLogo;
					GestorSeguridad.getElvaNo().recibirFichero(iIdOpeDocumento, Aplicacion.getInstante().getCache_impre(), ficheroLogo);						
				}
			}catch (Exception e) {		
				rutaLogo = null;
			}
			conexion.setLogo(rutaLogo);
		}
		
		
		LogDatisa.getLoggerAplicacion().debug("Entramos a parametrizar");
		ConectorCustomReports.iniciarConexion(conexion);
		if (strFlagEdicion.equals("true"))
		{
			abrirVentanaParametrizacion(strIdOperacionDocumento, strIdOperacionZipPlantilla, strInfoDocumento, strFlagEdicion, strFlagTipoDocumento, strNombreImpresora);
		}
		else
		{
			imprimirDocumentoParametrizado(strIdOperacionDocumento, strIdOperacionZipPlantilla, strInfoDocumento, strFlagEdicion, strFlagTipoDocumento, strNombreImpresora, strFirmar, strAlias, strRutaFichero, strEMail, strAsuntoEMail, strCuerpoEMail);
		}
	}
	/**
	 * 
	 * @param documento
	 * @param plantilla
	 * @param infoDocumento
	 * @param edicion
	 * @param tipoDocumento
	 * @param nombreImpresora
	 * @param firmaPDF
	 * @param certificado
	 * @param rutaPDF
	 * @param direccionEmail
	 * @param asuntoEmail
	 * @param cuerpoEmail
	 * @param logo
	 */
	public void gestionarDocumentoParametrizado(String documento,String plantilla, String infoDocumento,String edicion,
			String tipoDocumento,String nombreImpresora, String firmaPDF, String certificado,
			String rutaPDF,	String direccionEmail, String asuntoEmail, String cuerpoEmail, String logo){
		LogDatisa.getLoggerAplicacion().info(" INICIO - gestionarDocumentoParametrizado()");
	
		ConectorInformes.setLogo(logo);
		
		TipoDocumento tipo = TipoDocumento.getTipo(tipoDocumento);
		// Si el tipoDocumento no es BLOQUE prosigue el flujo inicial.
		if (edicion.equals("true"))
		{
			if (ParametrosOpciones.B_EDICION_POR_BLOQUES || TipoDocumento.tipoConGestionPorBloquesObligatoria(tipo))
			{
				editarDocumentoParametrizado(infoDocumento, tipoDocumento, plantilla, documento);
			}
			else
			{
				parametrizar(documento, plantilla, infoDocumento, edicion, tipoDocumento, nombreImpresora, firmaPDF, certificado, rutaPDF, direccionEmail, asuntoEmail, cuerpoEmail, logo);
			}
		}
		else
		{
			if (ParametrosOpciones.B_IMPRESION_POR_BLOQUES || TipoDocumento.tipoConGestionPorBloquesObligatoria(tipo))
			{
				String password = "";
				if(certificado != null && certificado.equals(SignData.getDNIeAlias()))
				{
	 				PasswordForm passwordForm = new PasswordForm(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell(), "Password DNIe");
					password = passwordForm.open();
				}
				
				String impresora = nombreImpresora;
				
				Documento documentoCargado = null;
				File fileDocumento = null;
				String nombrePlantilla = null;
				if (TipoDocumento.tipoConGestionPorBloquesObligatoria(tipo)){
					try{
						LogDatisa.getLoggerAplicacion().debug("Solicitamos los ficheros al servidor de seguridad");
						String zipPlantilla = obtenerPlantillaParametrizable(plantilla);
						String ficheroDocumento = obtenerDocumentoParametrizado(documento);
						LogDatisa.getLoggerAplicacion().debug("Buscamos la plantilla del documento");
						LectorXMLDocumentos lectorDocumento = new LectorXMLDocumentos(Aplicacion.getInstante().getCache_impre() + ficheroDocumento);
						if(zipPlantilla != null)
							nombrePlantilla = FuncionesFicheros.obtenerNombreFicheroSinExtension(zipPlantilla) + ".xml";
						fileDocumento = new File(Aplicacion.getInstante().getCache_impre() + ficheroDocumento); 
						File filePlantilla = null;
						if(nombrePlantilla != null)
							filePlantilla = new File(Aplicacion.getInstante().getPlantillas()+ nombrePlantilla);
						else
							filePlantilla = new File(Aplicacion.getInstante().getPlantillas() + lectorDocumento.getIdentificadorListaDocumentos() + ".xml");	
						LogDatisa.getLoggerAplicacion().debug("Agregamos el documento a la lista de impresion");
						documentoCargado = TraductorDePlantillas.traducirPlantilla(filePlantilla,null, tipo);
						ImpresionVO impresionVO = null;
						
						switch(tipo){
							case Informe:
								int periodos = documentoCargado.getPeriodos();
								ArrayList<Periodo> listaPeriodos = new ArrayList<Periodo>();
								
								ArrayList<String> impresorasInforme = new ArrayList<String>();
								impresorasInforme.add("HojaCalculo");
								impresorasInforme.addAll(Aplicacion.getInstante().getListaImpresoras());
								impresionVO = SelectorDePeriodos.open(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell().getDisplay(),
																impresorasInforme, periodos, listaPeriodos, false, false);
								
								impresora = impresionVO!=null?impresionVO.getImpresora():null;
								
								documentoCargado.getPeriodosFormulas().addAll(listaPeriodos);
								break;
							case Listado:
								ArrayList<QueryFiltro> listaFiltros = new ArrayList<QueryFiltro>();
								SelectorDeFiltros.open(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell().getDisplay(), documentoCargado.getTablas(), listaFiltros);
								
								for(QueryFiltro filtro: listaFiltros)
									documentoCargado.getFiltros().add(filtro);
								break;
							case MemoriaContable:
								int periodosMemoria = documentoCargado.getPeriodos();
								ArrayList<Periodo> listaPeriodosMemoria = new ArrayList<Periodo>();
								ArrayList<String> impresorasMemoria = new ArrayList<String>();
								impresorasMemoria.add("DocumentoDOC");
								
								impresionVO = SelectorDePeriodos.open(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell().getDisplay(),
																impresorasMemoria, periodosMemoria, listaPeriodosMemoria,true, false);
								
								impresora = impresionVO!=null?impresionVO.getImpresora():null;
								final String documentoPlantilla = impresionVO != null?impresionVO.getDocumentoPlantilla():null;
								
								documentoCargado.setDestino(new DestinoFichero(ConectorInformes.getTemplatesPath() + documentoPlantilla));
								documentoCargado.setDocumentoDOC(documentoPlantilla);
								
								documentoCargado.getPeriodosFormulas().addAll(listaPeriodosMemoria);
							break;	
						}
						
						
					}
					catch(Exception e){
						LogDatisa.getLoggerAplicacion().error("No se pudo conectar con el servidor de seguridad para descargar los ficheros");
						LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("No se pudo conectar con el servidor de seguridad para descargar los ficheros", TipoLog.ERROR));
						LogDatisa.getLoggerAplicacion().error("No se ha podido realizar la parametrizacion "+ e.getMessage());
						LogDatisa.getLoggerAplicacion().error(e);					
						return;
					}
				}
				// Los documentos se encolan y se procesan de manera asincrona en el hilo de impresion
				boolean existe = false;
				if(rutaPDF != null)
					existe = preguntarPorRuta(FuncionesFicheros.obtenerPathFicheroSinNombreFichero(rutaPDF));
				
				int dpi = 0;
				String bandeja = "";
				Dispositivo dispositivo = TrataXMLDispositivos.cargarDispositivoPorNombre(impresora);
				if(dispositivo != null)
				{
					dpi = ((DispositivoGrafica)dispositivo).getDpi();
					bandeja  = ((DispositivoGrafica)dispositivo).getBandeja();
				}
					

				DatosImpresion datosImpresion = new DatosImpresion(infoDocumento, tipoDocumento, plantilla, documento, 
																	impresora, firmaPDF, rutaPDF, certificado, direccionEmail, 
																	asuntoEmail, cuerpoEmail, password, existe, documentoCargado,
																	fileDocumento, nombrePlantilla,dpi,bandeja);
				
				synchronized(this){
					try{
						LogDatisa.getLoggerAplicacion().debug("Agregamos el documento a la lista de impresion");									
						if(hiloImpresionDInformes.isAlive() && !hiloImpresionDInformes.isInterrupted()){								
							if(hiloImpresionDInformes.isInterrupted()){
								hiloImpresionDInformes.addImpresion(datosImpresion);							
							}else{
								hiloImpresionDInformes.addImpresion(datosImpresion);
							}
						}else{
							hiloImpresionDInformes = new HiloImpresionDInformes();
							hiloImpresionDInformes.addImpresion(datosImpresion);
							hiloImpresionDInformes.start();
						}
					}catch(Error e){
						LogDatisa.getLoggerAplicacion().error("Error en la impresi\u00f3n", e);
						LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error en la impresi\u00f3n", TipoLog.ERROR));
						hiloImpresionDInformes.interrupt();
					}catch(Exception e){
						LogDatisa.getLoggerAplicacion().error(e);
					}
				}
			}
			else{
				parametrizar(documento, plantilla, infoDocumento, edicion, tipoDocumento, nombreImpresora, firmaPDF, certificado, rutaPDF, direccionEmail, asuntoEmail, cuerpoEmail, logo);
			}
		}
		LogDatisa.getLoggerAplicacion().info(" FIN - gestionarDocumentoParametrizado()");
	}

	
	/**
	 * Funcion que edita, imprime o muestra en preliminar un reporte
	 * 
	 * @param strPlantilla
	 * @param strXmlEntorno
	 * @param strInfoDocumento
	 * @param modoEdicion
	 */
	
	public void procesarReporte( String strPlantilla, String strXmlEntorno, String strInfoDocumento, boolean modoEdicion){
		
		try
		{
			
			String ficheroEntorno=obtenerDocumentoParametrizado(strXmlEntorno);	//soy consciente del nombre engañoso
			String ficheroReporte=obtenerPlantillaParametrizable(strPlantilla);
			
			if (modoEdicion)
				editarReporte(ficheroReporte, strInfoDocumento);
			else
				imprimirReporte(ficheroReporte, ficheroEntorno, strInfoDocumento);
			
		}catch(Exception ex){
			LogDatisa.getLoggerAplicacion().error("Error dando de alta el reporte: "+ex.getMessage());
			LogDatisa.getLoggerAplicacion().error(ex);
			
		}
	}

}
