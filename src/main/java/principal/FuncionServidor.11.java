package principal;

import application.ConfiguradorDeArbolFX;
import application.LanzadorArbolFX;

import constantes.TipoLog;

import garnorex.GestorPantallas;
import es.altenor.cliente.vista.VentanaImpresionEtiquetas;
import es.altenor.informes.controlador.destinos.DestinoFichero;
import es.altenor.informes.controlador.escritores.EscritorDOC;
import es.altenor.informes.controlador.escritores.EscritorGDI;
import es.altenor.informes.controlador.escritores.EscritorPDF;
import es.altenor.informes.controlador.escritores.EscritorXLS;
import es.altenor.informes.controlador.exceptions.ExcepcionLectorSAX;
import es.altenor.informes.controlador.lectores.LectorSAXDatos;
import es.altenor.informes.modelo.Documento;
import es.altenor.informes.modelo.enums.TipoDocumento;
import es.altenor.utils.SignData;
import ralsaDex.FuncionesCorreo;
import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;

import elvaNo.GestorSeguridad;

import bralaRia.Email;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Optional;

import javafx.embed.swt.FXCanvas;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.paint.Color;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import principal.pantallas.conexiones.Conexion;

import utils.Ficheros;
import utils.LogDatisa;
import utils.Ruta;
import utils.metricad.MetricadMgr;
import variables.VariablesGlobales;

import webServices.DatisaWebServicesUtilities;
import webServices.SessionWebServicesDatisa;

public class FuncionServidor {
	
	String arbolDeNavegacion = null;
	
	private abstract class HiloImpresion extends Thread {
		
		private ArrayList<DatosImpresion> listaImpresion = new ArrayList<DatosImpresion>();

		public HiloImpresion() {
		}

		public synchronized void addImpresion(DatosImpresion impresion) {
			listaImpresion.add(impresion);
		}

		protected synchronized DatosImpresion getNextImpresion() {
			DatosImpresion impresion = null;
			if (listaImpresion.isEmpty()==false)
			{
				impresion = listaImpresion.get(0);
				listaImpresion.remove(0);
			}
			return impresion;
		}
		
		protected synchronized boolean hasImpresion() {
			return listaImpresion.isEmpty()==false;
		}
	}
	
	private class HiloImpresionDInformes extends HiloImpresion {

		private void print(Documento plantillaCargada, DatosImpresion datosImpresion,	File fileDocumento, String nombrePlantilla) throws ExcepcionLectorSAX, IOException 
		{
			LogDatisa.getLoggerAplicacion().info("INICIO - print()");
			LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Imprimiendo Documento", TipoLog.INFO));
			
			// Rellenar datos que faltan de la plantilla cargada
			if (plantillaCargada.getTipo()==TipoDocumento.Etiqueta)
			{
				// Realizamos las preguntas necesarias para el documento
				VentanaImpresionEtiquetas ventana = new VentanaImpresionEtiquetas(plantillaCargada, datosImpresion.nombreImpresora);
				ventana.lanzar();
				plantillaCargada.setEtiquetaInicial(ventana.getEtiquetaInicial());
			}
			
			// Leer los datos del documento a imprimir
			LectorSAXDatos lector = new LectorSAXDatos(plantillaCargada, fileDocumento.getAbsolutePath());
			
			// Realizar la impresion del documento
			if (datosImpresion.firmaPDF!=null || (datosImpresion.nombreImpresora != null && datosImpresion.nombreImpresora.equals("Previsualizar")))
			{
				if (datosImpresion.rutaDestino!=null)
					plantillaCargada.setDestino(new DestinoFichero(datosImpresion.rutaDestino));
				else
				{
					File tempFile = File.createTempFile(nombrePlantilla, Long.toString(System.currentTimeMillis()) + ".pdf");
					plantillaCargada.setDestino(new DestinoFichero(tempFile.getAbsolutePath()));
				}
				
				Optional<SessionWebServicesDatisa> sesion = null;
				try
				{
					sesion = DatisaWebServicesUtilities.getInstance(VariablesGlobales.S_DOMINIO, VariablesGlobales.S_EMPRESA, VariablesGlobales.S_USUARIO_ACCIONES, VariablesGlobales.S_PASSWORD_ACCIONES, Aplicacion.getInstante().getConexion().getServidorConexion(), VariablesGlobales.S_PUERTO_SERVIDOR_WEB);
				}
				catch(Exception e)
				{
					sesion = Optional.empty();
					LogDatisa.getLoggerAplicacion().error("Error al Iiciar sesi\u00f3n", e);
					LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error al iniciar sesi\u00f3n", TipoLog.ERROR));
				}
				
				EscritorPDF escritorPDF = new EscritorPDF(plantillaCargada, sesion);
				escritorPDF.iniciar(lector, datosImpresion.nombreImpresora);
				
				if (datosImpresion.firmaPDF!=null && datosImpresion.firmaPDF.equals("true"))
				{
					try
					{
						LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Firmando documento", TipoLog.INFO));
						synchronized (SignData.class) 
						{
							SignData.signPDF(datosImpresion.certificado, datosImpresion.password, "", plantillaCargada.getDestino().getRutaDestino(), System.getProperty("user.home") + File.separator + Ruta.obtenerRuta());
						}
					}
					catch(Exception e) 
					{
						LogDatisa.getLoggerAplicacion().error("Error firmando el PDF " + plantillaCargada.getDestino().getRutaDestino() + ": " + e.getLocalizedMessage());
					}
				}
				else if (datosImpresion.rutaDestino != null && datosImpresion.rutaDestino != plantillaCargada.getDestino().getRutaDestino())
				{
					try {
						File destFile = new File(datosImpresion.rutaDestino);
						if (destFile.exists())
							es.altenor.utils.FileUtils.removeFile(datosImpresion.rutaDestino);
						
						es.altenor.utils.FileUtils.renameFile(plantillaCargada.getDestino().getRutaDestino(),
								datosImpresion.rutaDestino);
					} catch (IOException ioe) {
						LogDatisa.getLoggerAplicacion().error("Error al eliminar o renombrar el fichero", ioe);
						LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error al eliminar o renombrar el fichero", TipoLog.ERROR));
					}
				}
				
				LogDatisa.getLoggerAplicacion().debug("Comprobando direccionEmail: " + datosImpresion.direccionEmail);
				LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Enviando email", TipoLog.INFO));
				if (datosImpresion.direccionEmail != null) {
					LogDatisa.getLoggerAplicacion().debug("Se procedera a enviar el email");
					String from = "";
					String to = datosImpresion.direccionEmail.trim();
					String subject = datosImpresion.asuntoEmail;
					String body = datosImpresion.cuerpoEmail;
					String attachment = null;
					if (datosImpresion.rutaDestino == null) 
						attachment = plantillaCargada.getDestino().getRutaDestino();
					else 
						attachment = datosImpresion.rutaDestino;

					if (Email.activado) 
					{
						Email.sendEmail(to, subject, body, attachment, false);
					} 
					else 
						FuncionesCorreo.enviarAdjunto(from, to, body, subject,attachment);
				}
				
				boolean abrirPDF = datosImpresion.firmaPDF == null;
				if(abrirPDF && Desktop.isDesktopSupported())
					Desktop.getDesktop().open(new File(plantillaCargada.getDestino().getRutaDestino()));
				
				escritorPDF.eliminarTemporales();
			}
			else if (datosImpresion.nombreImpresora != null && datosImpresion.nombreImpresora.equals("HojaCalculo"))
			{
				if (datosImpresion.rutaDestino!=null)
					plantillaCargada.setDestino(new DestinoFichero(datosImpresion.rutaDestino));
				else
				{
					String ficheroDestino = Aplicacion.getInstante().getCache_impre() + System.currentTimeMillis() + "_" + plantillaCargada.getDocumentoXLS();
					FuncionesFicheros.copiarFicheroFast(Aplicacion.getInstante().getPlantillas() + plantillaCargada.getDocumentoXLS(), ficheroDestino);
					plantillaCargada.setDestino(new DestinoFichero(ficheroDestino));
				}
				
				EscritorXLS escritorXLS = new EscritorXLS(plantillaCargada);
				escritorXLS.iniciar(lector, datosImpresion.nombreImpresora);
				if(Desktop.isDesktopSupported())
				{
					Desktop.getDesktop().open(new File(plantillaCargada.getDestino().getRutaDestino()));
				}
				escritorXLS.eliminarTemporales();
			}
			else if (datosImpresion.nombreImpresora != null && datosImpresion.nombreImpresora.equals("DocumentoDOC"))
			{
				if (datosImpresion.rutaDestino!=null)
					plantillaCargada.setDestino(new DestinoFichero(datosImpresion.rutaDestino));
				else
				{
					String ficheroDestino = Aplicacion.getInstante().getCache_impre() + System.currentTimeMillis() + "_" + plantillaCargada.getDocumentoDOC();
					FuncionesFicheros.copiarFicheroFast(Aplicacion.getInstante().getPlantillas() + plantillaCargada.getDocumentoDOC(), ficheroDestino);
					plantillaCargada.setDestino(new DestinoFichero(ficheroDestino));
				}
				
				EscritorDOC escritorDOC = new EscritorDOC(plantillaCargada);
				escritorDOC.iniciar(lector, datosImpresion.nombreImpresora);
				if(Desktop.isDesktopSupported())
				{
					Desktop.getDesktop().open(new File(plantillaCargada.getDestino().getRutaDestino()));
				}
				escritorDOC.eliminarTemporales();
			}
			else
			{
				if (plantillaCargada.isApaisado())
				{
					LogDatisa.getLoggerAplicacion().info("Documento apaisado");
					if (datosImpresion.rutaDestino!=null)
						plantillaCargada.setDestino(new DestinoFichero(datosImpresion.rutaDestino));
					else
					{
						File tempFile = File.createTempFile(nombrePlantilla, Long.toString(System.currentTimeMillis()) + ".pdf");
						plantillaCargada.setDestino(new DestinoFichero(tempFile.getAbsolutePath()));
					}
					
					Optional<SessionWebServicesDatisa> sesion = null;
					try
					{
						sesion = DatisaWebServicesUtilities.getInstance(VariablesGlobales.S_DOMINIO, VariablesGlobales.S_EMPRESA, VariablesGlobales.S_USUARIO_ACCIONES, VariablesGlobales.S_PASSWORD_ACCIONES, Aplicacion.getInstante().getConexion().getServidorConexion(), VariablesGlobales.S_PUERTO_SERVIDOR_WEB);
					}
					catch(Exception e1)
					{
						sesion = Optional.empty();
						LogDatisa.getLoggerAplicacion().error("Error al Iniciar sesi\u00f3n", e1);
						LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error al iniciar sesi\u00f3n", TipoLog.ERROR));
					}
					
					EscritorPDF escritorPDF = new EscritorPDF(plantillaCargada, sesion);
					escritorPDF.iniciar(lector, datosImpresion.nombreImpresora);
					
					if (datosImpresion.rutaDestino!=null)
					{
						try {
							// fichero que se va a mover al destino indicado
							File destFile = new File(datosImpresion.rutaDestino);

							// borramos el fichero destino si existe
							if (destFile.exists())
								es.altenor.utils.FileUtils.removeFile(datosImpresion.rutaDestino);
							// movemos el temporal al ruta indicada
							es.altenor.utils.FileUtils.renameFile(plantillaCargada.getDestino().getRutaDestino(), datosImpresion.rutaDestino);
						} catch (IOException  ioe) {
							LogDatisa.getLoggerAplicacion().error("Error moviendo fichero " + plantillaCargada.getDestino().getRutaDestino() + " a " + datosImpresion.rutaDestino);
							LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error moviendo el fichero " + plantillaCargada.getDestino().getRutaDestino() + " a " + datosImpresion.rutaDestino, TipoLog.ERROR));
						}
					}
					
					escritorPDF.serie = "64";
					escritorPDF.imprimirPDF(plantillaCargada.getDestino().getRutaDestino(), datosImpresion.nombreImpresora, datosImpresion.bandeja);
					escritorPDF.eliminarTemporales();
				}
				else
				{
					Optional<SessionWebServicesDatisa> sesion = null;
					try
					{
						sesion = DatisaWebServicesUtilities.getInstance(VariablesGlobales.S_DOMINIO, VariablesGlobales.S_EMPRESA, VariablesGlobales.S_USUARIO_ACCIONES, VariablesGlobales.S_PASSWORD_ACCIONES, Aplicacion.getInstante().getConexion().getServidorConexion(), VariablesGlobales.S_PUERTO_SERVIDOR_WEB);
					}
					catch(Exception e)
					{
						sesion = Optional.empty();
						LogDatisa.getLoggerAplicacion().error("Error al Iniciar sesi\u00f3n", e);
						LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error al inicar sesi\u00f3n", TipoLog.ERROR));
					}
					
					EscritorGDI escritorGDI = new EscritorGDI(plantillaCargada, sesion);
					escritorGDI.setDpi(datosImpresion.dpi);
					es.altenor.informes.controlador.funciones.FuncionesGraficas.nombreImpresora = datosImpresion.nombreImpresora;
					LogDatisa.getLoggerAplicacion().info("Iniciamos EscritorGDI");
					escritorGDI.iniciar(lector, datosImpresion.nombreImpresora, datosImpresion.bandeja);
					
					escritorGDI.eliminarTemporales();
				}
			}
		}
	}
	
	public void arbolDeNavegacion(String id_plantilla, String strTreeNavigation, String strTreeNavListaItems)
	{
		String ruta = System.getProperty("user.home") + File.separator + Ruta.obtenerRuta() + File.separator + "arbolNavegacion";
		String ficheroZIP = ruta + File.separator + strTreeNavigation;
		String elementos = ruta + File.separator + strTreeNavigation + ".xml";
		File dirConDatosDeArbolDeNavegacion = null;
		
		// creamos la ruta donde se guardará el archivo con las imagenes de los items
		File rutaArbol = new File(ruta);
		// si la ruta ya existe
		if (rutaArbol.exists()) {
			// vaciamos el directorio para volver a generarlo
			FuncionesFicheros.clearFolder(rutaArbol.getPath());
		}
		rutaArbol.mkdir();
		
		dirConDatosDeArbolDeNavegacion = new File(ruta+File.separator+strTreeNavigation);
		dirConDatosDeArbolDeNavegacion.mkdir();
		
		// Se obtiene un fichero ZIP que contiene informacion sobre el arbol de navegacion
		if (!id_plantilla.equals(""))
		{
			String strNombreZipPlantilla = null;
			
			try {
				LogDatisa.getLoggerAplicacion().info("Descargando " + ruta + strTreeNavigation + ".zip");
				strNombreZipPlantilla = GestorSeguridad.getElvaNo().recibirFichero(Integer.parseInt(id_plantilla), ruta, strTreeNavigation + ".zip");
				LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Descargado " + ruta + strTreeNavigation + ".zip", TipoLog.INFO));
			} catch (Exception e) {
				LogDatisa.getLoggerAplicacion().error("Error al descargar el fichero adjunto del \u00e1rbol de navegaci\u00f3n del servidor de seguridad", e);
				LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error al descargar el fichero adjunto del \u00e1rbol de navegaci\u00f3n del servidor de seguridad", TipoLog.ERROR));
				
				FuncionesGraficas.mensajeExcepcion("Error al descargar el fichero adjunto del \u00e1rbol de navegaci\u00f3n del servidor de seguridad");
				return;
			}
			
			if(strNombreZipPlantilla.endsWith(".zip"))
			{
				// Descomprimimos el fichero
				FuncionesFicheros.descomprimirFicheroZipEnRuta(ficheroZIP+".zip", ficheroZIP);			
				
				// Obtenemos la ruta al directorio en el cual se ha descomprimido el fichero
				dirConDatosDeArbolDeNavegacion = new File(ruta+File.separator+strTreeNavigation);
				File[] ficheros = dirConDatosDeArbolDeNavegacion.listFiles();
				for(File f: ficheros){
					if (f.getName().contains(".xml")){
						arbolDeNavegacion = f.getPath();
						break;
					}
				}
			}
		}
		
		// Se obtiene un fichero XML que contiene informacion sobre los items del arbol de navegacion
		try {
			LogDatisa.getLoggerAplicacion().info("Descargando " + ruta + strTreeNavigation + ".xml");
			GestorSeguridad.getElvaNo().recibirFichero(Integer.parseInt(strTreeNavListaItems), ruta, strTreeNavigation + ".xml");
			LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Descargado " + ruta + strTreeNavigation + ".xml", TipoLog.INFO));
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error al descargar los elementos del \u00e1rbol de navegaci\u00f3n del servidor de seguridad", e);
			LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error al descargar los elementos del \u00e1rbol de navegaci\u00f3n del servidor de seguridad", TipoLog.ERROR));
			
			FuncionesGraficas.mensajeExcepcion("Error al descargar los elementos del \u00e1rbol de navegaci\u00f3n del servidor de seguridad");
			return;
		}
		
		LogDatisa.getLoggerAplicacion().info("Ejecutamos el Arbol de Navegaci\u00f3n");

		final Shell shellBuscador = new Shell();
		final FXCanvas fxCanvas = new FXCanvas(shellBuscador, SWT.NONE) {
			public Point computeSize(int wHint, int hHint, boolean changed) {
				getScene().getWindow().sizeToScene();
				int width = (int) getScene().getWidth();
				int height = (int) getScene().getHeight();
				return new Point(width, height);
			}
		};
		LogDatisa.getLoggerAplicacion().info("ya hemos creado el fxcanvas");
		Group group = new Group();
		Scene scene = new Scene(group, Color.rgb(shellBuscador.getBackground().getRed(), shellBuscador.getBackground().getGreen(), shellBuscador.getBackground().getBlue()));
		LogDatisa.getLoggerAplicacion().info("ya hemos creado el group");
		try {
			fxCanvas.setScene(scene);
		} catch (Error e) {
			e.printStackTrace();
		}
		try {
			GestorSeguridad.getElvaNo().getIdSesion();	
			
            ConfiguradorDeArbolFX.setDatos(dirConDatosDeArbolDeNavegacion.getPath()+File.separator+"arbol.xml", elementos);
			
			final Conexion appConexion = Aplicacion.getInstante().getConexion();
			LanzadorArbolFX.arrancaArbol(DatisaWebServicesUtilities.getInstance(appConexion.getDominioConexion(), 
					VariablesGlobales.S_EMPRESA, appConexion.getUsuarioConexion(), "", appConexion.getServidorConexion(),
					appConexion.getPuerto2Conexion()));
			
			// Enviamos al servidor el evento 119
			Evento evento = new Evento();
			evento.setId(119);
			if (ConfiguradorDeArbolFX.seHaModificadoUnaVez) {
				evento.setNombreFichero(strTreeNavigation);
					
				
				try {
										
					// Eliminamos el fichero ZIP por si ya existia
					Files.deleteIfExists(java.nio.file.FileSystems.getDefault().getPath(ficheroZIP+".zip"));
					// El nuevo lo creamos
					Ficheros.pack(ficheroZIP, ficheroZIP+".zip");
					
				} catch (IOException e) {
					LogDatisa.getLoggerAplicacion().error("Error al comprimir el fichero " + ficheroZIP, e);
					LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance().generarStringLog("Error al comprimir el fichero " + ficheroZIP, TipoLog.ERROR));
					
					FuncionesGraficas.mensajeExcepcion("No se han podido guardar los cambios en el servidor");
					return;
				}
			} else {
				evento.setNombreFichero("");
			}
			
			evento.setIniciaBucleComunicacion(true);
			evento.lanzar();

		} catch (Exception e) {
			MessageBox aviso = new MessageBox(shellBuscador, SWT.ICON_ERROR | SWT.OK);
			Throwable p = org.apache.commons.lang3.exception.ExceptionUtils.getRootCause(e);
			aviso.setMessage(p.getLocalizedMessage());
			aviso.open();
			e.printStackTrace();
		}
	}
	
	public void colocaFocoGrid(String Fila, String Columna)
	{
		int fila, columna;
		try
		{
			fila = Integer.parseInt(Fila);
			columna = Integer.parseInt(Columna);
			Control[] listaControles = GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell().getChildren();	
			for (Control c: listaControles)
			{
				if (!c.isDisposed() && c.getData() instanceof CustomTable)
				{
					CustomTable ct = (CustomTable)c.getData();
					ct.colocaFocoGrid(fila, columna);
					break;
				}				
			}
		}
		catch(NumberFormatException e)
		{
			LogDatisa.getLoggerAplicacion().error("Error al parsear el valor de Fila o Columna a entero " + Fila + " " + Columna, e);
		}
		catch(Exception e)
		{
			LogDatisa.getLoggerAplicacion().error("Error en ColocaFocoGrid ", e);
		}
	}
}
