package principal;

import oblaVio.Buscador;

import constantes.TipoLog;

import garnorex.GestorPantallas;
import es.altenor.gestorXLS.controlador.gestor.XML2XLS;
import ralsaDex.FuncionesCadenas;
import ralsaDex.FuncionesGraficas;

import elvaNo.GestorSeguridad;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoSecuencias;
import impresoras.comun.TrataXMLDispositivos;

import garleLia.GarleLia;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import principal.menusPrincipales.BarraMenuLazyLoad;
import principal.menusPrincipales.MenuPrincipal;
import utils.LogDatisa;
import utils.metricad.MetricadMgr;
import variables.VariablesGlobales;

import webServices.DatisaWebServicesUtilities;

public class FuncionServidor {

	private Buscador buscador = null;
	private boolean buscadorHabilitado = true;
	private boolean existeBuscador = false;

	/**
	 * Genera una hoja de cálculo a partir de los datos en xml y el idDocXLS que
	 * baja del servidor.
	 */
	public void xml2xls(String idDocumentoXML, String idDocumentoXLS, String idDocumentoXLSX) {
		LogDatisa.getLoggerAplicacion().info("Descargando fichero XML y plantilla XLS/XLSX");
		LogDatisa.getLoggerMetricad()
				.info(MetricadMgr.getInstance().generarStringLog("Descargando fichero XML y plantilla XLS/XLSX",
						TipoLog.INFO));
		try {
			int idXLSX = Integer.parseInt(idDocumentoXLSX);
			int idXLS = Integer.parseInt(idDocumentoXLS);
			int idXML = Integer.parseInt(idDocumentoXML);

			// Comprobar si existen datos o plantilla
			comprobacionDeErrores(idXLSX, idXLS, idXML);

			boolean esXLSX = detectaSiEsXLSX();

			LogDatisa.getLoggerAplicacion().info("El sistema reconoce XLSX? " + esXLSX);

			// descargar el documento XML de datos
			String nombreXML = descargarDocumento(idDocumentoXML, null);
			String ficheroXML = Aplicacion.getInstante().getCache_impre() + nombreXML;
			LogDatisa.getLoggerAplicacion().info("XML de datos " + ficheroXML);

			// descargar/obtener el fichero EXCEL
			String ficheroExcel = Aplicacion.getInstante().getCache_impre()
					+ obtenerFicheroExcel(idDocumentoXLS, idDocumentoXLSX, esXLSX, nombreXML.replace(".", "_"));
			LogDatisa.getLoggerAplicacion().info("Plantilla Excel " + ficheroExcel);

			// genera la hoja Excel
			XML2XLS.xml2xls(ficheroExcel, ficheroXML);

			// ejecuta el fichero que se acaba de generar
			Desktop.getDesktop().open(new File(ficheroExcel));

		} catch (java.lang.IllegalArgumentException e) {
			LogDatisa.getLoggerMetricad().error(
					MetricadMgr.getInstance().generarStringLog("Error en parseo de parámetros", TipoLog.ERROR));
			LogDatisa.getLoggerAplicacion().error(e.getMessage(), e);
			MessageBox aviso = new MessageBox(GestorPantallas.getInstance().getShellVentanaEscritorio(),
					SWT.ICON_ERROR | SWT.OK);
			aviso.setMessage(e.getMessage());
			aviso.open();
		} catch (Exception e) {
			String mensaje = "Error en la generación del fichero xls, consultar log para más detalles ";
			LogDatisa.getLoggerAplicacion().error("Error en la generación del fichero xls ", e);
			LogDatisa.getLoggerMetricad().error(
					MetricadMgr.getInstance().generarStringLog("Error en la generación del fichero xls", TipoLog.ERROR));
			MessageBox aviso = new MessageBox(GestorPantallas.getInstance().getShellVentanaEscritorio(),
					SWT.ICON_ERROR | SWT.OK);
			aviso.setMessage(mensaje);
			aviso.open();
		} catch (java.lang.Error e) {
			e.printStackTrace();
		}

	}

	/**
	 * Mensajes a mostrar dependiendo el fallo que se haya producido
	 * 
	 * @param idXLSX
	 * @param idXLS
	 * @param idXML
	 * @throws IllegalArgumentException
	 */
	private void comprobacionDeErrores(int idXLSX, int idXLS, int idXML) throws IllegalArgumentException {
		if ((idXLSX == 0) && (idXLS == 0)) {
			LogDatisa.getLoggerAplicacion().error("No existe plantilla de ningún tipo, creamos excel en blanco");
		}
		if (idXML == 0)
			throw new IllegalArgumentException("No existen datos en formato XML");

	}

	/**
	 * Obtenemos el fichero Excel descargando la plantilla xls o xlsx
	 * 
	 * @param idDocumentoXLS
	 * @param idDocumentoXLSX
	 * @param esXLSX
	 * @param prefijoNombreFicheroResultante
	 * @return
	 * @throws Exception
	 */
	private String obtenerFicheroExcel(String idDocumentoXLS, String idDocumentoXLSX, boolean esXLSX,
			String prefijoNombreFicheroResultante) throws Exception {
		String nombreFichero;
		int idXLSX = Integer.parseInt(idDocumentoXLSX);
		Random rand = new Random();
		int randomNum = 10000 + rand.nextInt((99999 - 10000) + 1);
		// Nombre temporal comun a entornos linux y windows
		nombreFichero = prefijoNombreFicheroResultante + randomNum;
		if (esXLSX == false) {
			nombreFichero += ".xls";
			descargarDocumento(idDocumentoXLS, nombreFichero);
		} else if (idXLSX == 0) {
			LogDatisa.getLoggerAplicacion().error("Plantilla XLSX inexistente, procedemos a usar la plantilla xls ");
			nombreFichero += ".xls";
			LogDatisa.getLoggerMetricad().error(MetricadMgr.getInstance()
					.generarStringLog("Plantilla XLSX inexistente, procedemos a usar la plantilla xls", TipoLog.ERROR));
			descargarDocumento(idDocumentoXLS, nombreFichero);
		} else {
			nombreFichero += ".xlsx";
			descargarDocumento(idDocumentoXLSX, nombreFichero);
		}
		return nombreFichero;
	}

	/**
	 * Detectar extensiones .xlsx en el sistema
	 * 
	 * @return
	 */
	private boolean detectaSiEsXLSX() {
		if (GarleLia.esSOMac()) {
			return true;
		}
		try {
			// define the command to run
			Process p = Runtime.getRuntime().exec(new String[] { "cmd.exe", "/c", "assoc", ".xlsx" });
			// get the result of the command
			BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String extensionType = input.readLine();
			// close the input stream
			input.close();
			if (extensionType != null) {
				return true;
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
		return false;
	}

	/**
	 * Descarga un documento del servidor a la caché de impresión
	 * 
	 * @param idDocumentoXML
	 * @param nombreFichero
	 * @throws Exception
	 */
	private String descargarDocumento(String idDocumentoXML, String nombreFichero) throws Exception {
		return GestorSeguridad.getElvaNo().recibirFichero(Integer.parseInt(idDocumentoXML),
				Aplicacion.getInstante().getCache_impre(), nombreFichero);
	}

	public void creaSesion(String empresa) {
		VariablesGlobales.S_EMPRESA = empresa;
		VariablesGlobales.S_PUERTO_SERVIDOR_WEB = Aplicacion.getInstante().getConexion().getPuerto2Conexion();
		String IP = Aplicacion.getInstante().getConexion().getServidorConexion();
		MetricadMgr.getInstance().setEmpresa(empresa);
		solicitarImgFondoEmpr(empresa);

		cargarBuscadorEnToolbar();

		String pathFondo = Aplicacion.getInstante().getCachePantallas() + File.separator + empresa + "_fondo";
		File fichFondo = new File(pathFondo);
		try {
			DatisaWebServicesUtilities.getInstance(VariablesGlobales.S_DOMINIO, empresa.toLowerCase(),
					VariablesGlobales.S_USUARIO_ACCIONES, VariablesGlobales.S_PASSWORD_ACCIONES, IP,
					VariablesGlobales.S_PUERTO_SERVIDOR_WEB);

			// aplica la imagen de fondo
			if (fichFondo.exists()) {
				FuncionesGraficas.aplicarImagenEscritorio(pathFondo);
			}
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error al iniciar sesión", e);
			LogDatisa.getLoggerMetricad()
					.error(MetricadMgr.getInstance().generarStringLog("Error al iniciar sesión", TipoLog.ERROR));
		}

	}

	/**
	 * Solicita al servidor la imagen de fondo de la empresa
	 */
	private void solicitarImgFondoEmpr(String empresa) {
		Evento evento = new Evento();
		evento.setPeticionPrevia(true);
		evento.setNombreFichero(empresa + "_fondo");
		evento.setId(42);
		evento.lanzar();
	}

	public void agregaImpresorasCaracter(NodeList nodeListImpresoras) {
		String rutaDispositivosXML = Aplicacion.getInstante().getRutaHome() + "dispositivos.xml";
		boolean existenImprCaracter = false;
		if (Aplicacion.dispositivos.getDispositivos() != null) {
			// Existen impresoras caracter
			for (Dispositivo disp : Aplicacion.dispositivos.getDispositivos()) {
				if (disp.getDescripcion().contains("[s32_caracter]")) {
					existenImprCaracter = true;
					break;
				}
			}
		}

		if (!existenImprCaracter) {
			Node node;
			for (int i = 0; i < nodeListImpresoras.getLength(); i++) {
				node = nodeListImpresoras.item(i);
				NamedNodeMap atributos = node.getAttributes();
				if (atributos != null) {
					Node nodoAuxiliar = null;
					LinkedHashMap<String, String> parametro = new LinkedHashMap<String, String>();

					for (int index = 0; index < atributos.getLength(); index++) {
						nodoAuxiliar = atributos.item(index);
						parametro.put(nodoAuxiliar.getNodeName(), nodoAuxiliar.getNodeValue());
					}

					// Creación impresora secuencia
					String descripcion = parametro.get("descripcion");
					String tipo = "Impresora carácter (Secuencias)";
					String tipoConexion = "Dispositivo RAW";
					String nombrePuertoSerie = "Ninguno";
					String dispositivoRAW = parametro.get("dispositivo_raw");
					int lineasPagina = Integer.parseInt(parametro.get("lineas_por_pagina"));
					int columnasPagina = Integer.parseInt(parametro.get("columnas_por_pagina"));

					ArrayList<String> inicioDocumento = obtenerSecuencias(parametro.get("inicio_documento"));
					ArrayList<String> inicioPagina = obtenerSecuencias(parametro.get("inicio_pagina"));
					ArrayList<String> inicioLinea = obtenerSecuencias(parametro.get("inicio_linea"));
					ArrayList<String> finLinea = obtenerSecuencias(parametro.get("fin_linea"));
					ArrayList<String> finPagina = obtenerSecuencias(parametro.get("fin_pagina"));
					ArrayList<String> finDocumento = obtenerSecuencias(parametro.get("fin_documento"));
					Dispositivo dispositivo = new Dispositivo(descripcion, tipo, tipoConexion, nombrePuertoSerie, null,
							dispositivoRAW, "", "");

					DispositivoSecuencias impresoraSecuencia = new DispositivoSecuencias(dispositivo, lineasPagina,
							columnasPagina, "");
					impresoraSecuencia.setInicioDocumento(inicioDocumento);
					impresoraSecuencia.setInicioPagina(inicioPagina);
					impresoraSecuencia.setInicioLinea(inicioLinea);
					impresoraSecuencia.setFinLinea(finLinea);
					impresoraSecuencia.setFinDocumento(finDocumento);
					impresoraSecuencia.setFinPagina(finPagina);
					dispositivo = impresoraSecuencia;

					Aplicacion.dispositivos.agregarDispositivo(dispositivo);
				}
			}
			// Guardar dispositivo y cargar en memoria el fichero
			Aplicacion.dispositivos.grabarXML(rutaDispositivosXML);
			Aplicacion.dispositivos = TrataXMLDispositivos.cargarDispositivosXML(rutaDispositivosXML);
		}
	}

	private ArrayList<String> obtenerSecuencias(String secuencias) {
		ArrayList<String> listaSecuencias = new ArrayList<String>();
		listaSecuencias.addAll((Arrays.asList(secuencias.split(","))));

		return listaSecuencias;
	}

	/**
	 * Imprime un pdf con el jar dPDFPrint.jar.
	 * 
	 * @param documento
	 * @param impresora
	 */
	public void imprimirListadoMejorado(String documento, String impresora) {
		String[] comando = new String[] { "java", "-jar", "lib" + File.separator + "dPDFPrint.jar", "-d", documento,
				"-p", impresora, "-b", String.valueOf((Object) null) };
		Runtime runtime = Runtime.getRuntime();
		try {
			runtime.exec(comando);
		} catch (IOException e) {
			LogDatisa.getLoggerAplicacion().error("Hubo un error al ejecutar el dPDFPrin.jar -> " + e);
		}
	}

	private void descargarJsonOpcionesBuscador() {
		// Iniciar descarga json tipos buscador
		Evento evento = new Evento();
		evento.setNombreFichero("dm00OpcionesBuscador.json");
		evento.setPeticionPrevia(true);
		evento.setId(20);
		evento.lanzar();
	}

	private void cargarBuscadorEnToolbar() {
		MenuPrincipal menuPrincipal = GestorPantallas.getInstance().getVentanaEscritorio().getMenuPrincipal();
		if (menuPrincipal instanceof BarraMenuLazyLoad) {
			buscador = new Buscador(((BarraMenuLazyLoad) menuPrincipal).getBarraToolbar());
			existeBuscador = true;
		}
	}

	public void enviarParamsBuscador() {
		Evento evento = new Evento();
		evento.setPeticionPrevia(true);
		evento.setOpcionSeleccionada(buscador.getOpcionSeleccionada());
		evento.setIdEntidadErp(buscador.getEntidadSeleccionada());
		evento.setRowId(buscador.getRowIdSeleccionado());
		evento.setId(44);
		evento.lanzar();
	}

	private void quitarBuscador() {
		if (buscador != null) {
			buscador.quitarBuscador();
			existeBuscador = false;
		}
	}

	public void deshabilitarBuscador() {
		if (buscador != null && buscadorHabilitado && existeBuscador) {
			buscador.deshabilitarBuscador();
			buscadorHabilitado = false;
		}
	}

	public void habilitarBuscador() {
		if (buscador != null && !buscadorHabilitado && existeBuscador) {
			buscador.habilitarBuscador();
			buscadorHabilitado = true;
		}
	}

	public boolean crearDirectorioCliente(String ruta) {
		File directorio = new File(ruta);
		if (!directorio.exists()) {
			if (directorio.mkdirs()) {
				LogDatisa.getLoggerAplicacion().info("Directorio creado");
				return true;
			} else {
				LogDatisa.getLoggerAplicacion().error("Error al crear directorio");
				return false;
			}
		} else {
			String mensaje = "El nombre de la legalización ya existe. Se sobrescribirán los datos";
			int iRespuesta = FuncionesGraficas.mostrarMensaje(Cliente.display.getActiveShell(), "Información", mensaje,
					SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			if (iRespuesta == SWT.YES) {
				for (File file : directorio.listFiles()) {
					if (!file.isDirectory()) {
						file.delete();
					}
				}
				return true;
			} else {
				return false;
			}
		}
	}

	public void renombrarHeaderGridDinamicamente(String pantalla, String nombreGrid, String nombreColumnas,
			String nombreColumnasNuevas) {
		pantalla = FuncionesCadenas.quitarSufijo(pantalla);
		CustomPantallaAplicaion customPantalla = GestorPantallas.getInstance().getPantalla(pantalla);
		if (customPantalla instanceof CustomShell) {
			CustomShell customShell = (CustomShell) customPantalla;
			HashMap<String, Widget> hmControl = customShell.getHashMapControlesPorNombre();
			Widget widgetControl = hmControl.get(nombreGrid);
			if (widgetControl instanceof Control) {
				Control control = (Control) widgetControl;
				if (control instanceof Table) {
					CustomTable customTable = (CustomTable) ((Table) control).getData();
					customTable.setCabeceraOscura(true);
					String[] columnasAnt = nombreColumnas.split(",");
					String[] columnasNuevas = nombreColumnasNuevas.split(",");
					for (int i = 0; i < columnasAnt.length; i++) {
						int index = ((CustomTable) control.getData()).getIndexColumnByName(columnasAnt[i]);
						if (customTable.getColumnaByIndex(index).getNombre().equals(columnasAnt[i])) {
							customTable.getColumnaByIndex(index).getColumna().setText(columnasNuevas[i]);
						}
					}
					FuncionesGraficas.aplicarGrid(customTable);
				}
			}
		}
	}
}
