/*
 * Turns each XML order from the server into a local client action and then answers the server.
 * interpretarOrden parses the text with LectorStringXerces into an OrdenServidor, reads the order
 * name and its parameter map, and routes it through one large switch to the matching
 * FuncionServidor method. After the switch it builds a confirmation Evento carrying the order
 * name. The confirmation runs at once, or is queued on the SWT UI thread through
 * lanzarEventoIndependiente; a set of public static flags, shared with other classes, decides
 * which. A single instance comes from getInstante, and inicializarConectorCliente must run before
 * lanzarEventoIndependiente or reconectar touch the connector.
 */
package principal;

import constantes.ConstantesConectorCliente;
import constantes.ConstantesEventos;
import constantes.ConstantesFuncionServidor;
import constantes.TipoLog;

import garnorex.GestorPantallas;

import es.altenor.widgets.menu.MenuTreeTable;

import ralsaDex.FuncionesGraficas;

import impresoras.bean.Dispositivo;
import impresoras.comun.DispositivosXML;
import impresoras.comun.TrataXMLDispositivos;

import garleLia.InformacionSistema;

import java.io.File;
import java.util.HashSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Node;

import principal.pantallas.VentanaBusquedaAvanzada;

import utils.LogDatisa;
import utils.Ruta;
import utils.metricad.LogMetricad;
import utils.metricad.MetricadMgr;


/**
 * Holds the client connection, the dispatcher for server orders and the reconnection counter; the
 * public static flags are read and written from outside as well as here.
 */
public class LanzadorEventoServidor {
	
	/**
	 * Created on the first call to getInstante and kept for the life of the process.
	 */
	private static LanzadorEventoServidor lanzadorEventoServidor;
	
	/**
	 * Reset to false whenever a confirmation is sent synchronously. While it is true,
	 * actualizarAcumCampo and loadData confirmations are also sent synchronously instead of being
	 * queued.
	 */
	public static boolean solicitudBloqueGrid = false;
	/**
	 * Set to true by the insertaLinScroll and eliminaLinScroll orders. While true, it forces
	 * acumulados and loadData confirmations to be sent synchronously; the synchronous branches
	 * below do not reset it.
	 */
	public static boolean solicitudInsertarEliminarLinea = false;
	
	/**
	 * Together with soliticudF4F5, marks a pending user request; both are cleared on every
	 * synchronous confirmation and both block the asynchronous path.
	 */
	public static boolean solicitudEnterOrAvPag = false;
	public static boolean soliticudF4F5 = false;
	
	/**
	 * Set back to true after every colocaFoco order, so a new Enter can be sent once focus has
	 * moved.
	 */
	public static boolean enviarSolicitudEnter = true;
	public static boolean enviarSolicitudEnterStyledText = true;
	/**
	 * Recomputed at the start of every order: true only while the current order is
	 * actualizarProgressBar.
	 */
	public static boolean progress = false; 
	
	/**
	 * Null until inicializarConectorCliente runs; lanzarEventoIndependiente and reconectar
	 * dereference it without a check.
	 */
	private ConectorCliente conectorCliente = null;
	
	/**
	 * Replaced by a new parser on each interpretarOrden call and reused within that call to
	 * re-read the order for the confirmation.
	 */
	private LectorStringXerces lectorStringXerces = null;
	
	/**
	 * Last confirmation sent synchronously; overwritten on each order that takes the synchronous
	 * path.
	 */
	private Evento evento = null;
	
	private FuncionServidor funcionesServidor = new FuncionServidor();
	
	public static boolean B_RESETEAR_PILA = false;
	
	/**
	 * Cleared at the start of each order and set only by the cliToSrvFile case. When true after
	 * the switch, the confirmation is queued instead of sent at once, and the flag is cleared
	 * again.
	 */
	public static boolean B_CARGA_FICHERO_CLIENTE = false;
	
	/**
	 * Read by the queued runnable when it runs, not when it is queued. If two orders queue
	 * confirmations before the UI thread gets to them, both runnables launch whichever event was
	 * stored last.
	 */
	public static Evento eventoIndependiente = null;
	
	/**
	 * Counts reconnection attempts that failed in a row. A success sets it to 0, and reconectar
	 * compares it with I_MAX_RECONEXIONES to decide whether to resend.
	 */
	private int iReconexionesFallidasSeguidas = 0;
	
	/**
	 * Result of the last crearDirectorioCliente order; it decides whether the
	 * EVENTO_EXISTE_FICHERO reply carries opcionSeleccionada "1".
	 */
	private boolean generarArchivos;
	
	private LogMetricad logMetricad = new LogMetricad();
	
	/**
	 * Lazily creates the shared instance. Every caller gets the same object, and with it the same
	 * connector and reconnection counter.
	 */
	public static LanzadorEventoServidor getInstante() {
		if (lanzadorEventoServidor == null)	{
			lanzadorEventoServidor = new LanzadorEventoServidor();
		}
		
		return lanzadorEventoServidor;
	}
	
	/**
	 * Closes any previous connector for reconnection before the new one is created. If the
	 * ConectorCliente constructor throws, the field still points at the closed connector and the
	 * exception reaches the caller.
	 */
	public void inicializarConectorCliente(String ip, int puerto, boolean bReconexion) throws Exception {
		if (this.conectorCliente!=null) {
			this.conectorCliente.cerrarParaReconexion();
		}
		
		this.conectorCliente = new ConectorCliente(ip,puerto,bReconexion);
	}
	
	/**
	 * Handles one server order end to end: parse, set flags, dispatch to FuncionServidor, send the
	 * confirmation, then run the after-steps for inicioVenSel. It must run on the SWT UI thread
	 * whenever an order takes the asynchronous path, because lanzarEventoIndependiente uses
	 * Display.getCurrent().
	 */
	public void interpretarOrden(String cadenaXML) {
		OrdenServidor ordenServidor    = null;
		OrdenServidor ordenServidorRetorno   = null;
		
		// A fresh parser per order; the same instance re-reads cadenaXML below to get the order
		// name for the confirmation.
		this.lectorStringXerces = new LectorStringXerces();
		
		ordenServidor    = this.lectorStringXerces.leerStringXMLOrden(cadenaXML);
		
		// Marks that the first exchange with the server is over once any order has been received.
		ConectorCliente.B_PRIMERA_COMUNICACION=false;
		
		// Cleared here so that only a cliToSrvFile order in this same call can select the queued
		// confirmation for a file upload.
		B_CARGA_FICHERO_CLIENTE = false;
		if (ordenServidor.getOrden().equals("actualizarProgressBar")){
			LanzadorEventoServidor.progress = true;
		}else
			LanzadorEventoServidor.progress = false;
			
		// Switching on a String compares with equals, so order names are case-sensitive; any name
		// not listed reaches the default branch.
		String nombreMensajeServidor = ordenServidor.getOrden(); 
		switch(nombreMensajeServidor){

			case "actualizarCampo":
			{
				// Writes the raw order XML to standard output before updating the field.
				System.out.println(cadenaXML);				
				// Every field attribute is passed through as the raw string from the parameter
				// map; a missing attribute arrives as null. The two trailing literals are fixed
				// for server-driven updates.
				this.funcionesServidor.actualizarCampo(
						ordenServidor.getParametros().get("nombrePantalla"), 
						ordenServidor.getParametros().get("nombreCampo"),
						ordenServidor.getParametros().get("nuevoValor"),
						ordenServidor.getParametros().get("protegido"),
						ordenServidor.getParametros().get("justificado"),
						ordenServidor.getParametros().get("numLinea"),
						ordenServidor.getParametros().get("c"),
						ordenServidor.getParametros().get("activado"),
						ordenServidor.getParametros().get("inicializar"),
						ordenServidor.getParametros().get("numTotalLineas"),
						ordenServidor.getParametros().get("dec"),
						true, false);
				break;
			}
			case "muestraTree":
			{
				String tipoMenu = ordenServidor.getParametros().get("tipoMenu");
				// With tipoMenu "allow", the first node is turned into a set of option ids and
				// passed together with tipoMenu, and the raw node is replaced by null. Any other
				// value, including an absent one, passes the raw node and nulls for tipoMenu and
				// the option set.
				if (tipoMenu != null && tipoMenu.equals("allow")) {
					HashSet<Integer> listaOpciones = this.obtenerListaOpciones(ordenServidor.getFirstNodo());
					this.funcionesServidor.muestraTree(
							ordenServidor.getParametros().get("nuevoTitulo"),
							ordenServidor.getParametros().get("nombrePantalla"),
							ordenServidor.getParametros().get("ficheroTree"),
							ordenServidor.getParametros().get("tituloRaiz"),
							ordenServidor.getParametros().get("nodoInicio"),
							null,
							ordenServidor.getParametros().get("ficheroMenuConf"),
							ordenServidor.getParametros().get("ficheroMenu"),
							ordenServidor.getParametros().get("tipoMenu"),
							listaOpciones
					);
				} else {
					this.funcionesServidor.muestraTree(
							ordenServidor.getParametros().get("nuevoTitulo"),
							ordenServidor.getParametros().get("nombrePantalla"), 
							ordenServidor.getParametros().get("ficheroTree"),
							ordenServidor.getParametros().get("tituloRaiz"),
							ordenServidor.getParametros().get("nodoInicio"),
							ordenServidor.getFirstNodo(),
							ordenServidor.getParametros().get("ficheroMenuConf"),
							ordenServidor.getParametros().get("ficheroMenu"),
							null,
							null
					);
				}
				
				// Showing the v_inicio tree closes the timing of the current option in MetricadMgr
				// and writes a leaving-option entry to the metrics log.
				if(ordenServidor.getParametros().get("nombrePantalla").equals("v_inicio")){					
					MetricadMgr.getInstance().calcularTiempoOpcion();
					LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Saliendo de opcion", TipoLog.INFO));					
				}
				
				// The finder is enabled after each tree display and disabled again by pantallaIni
				// below.
				this.funcionesServidor.habilitarBuscador();
				break;
			}
			case "editaMenuConf":
			{
				this.funcionesServidor.configuraTree(
						ordenServidor.getParametros().get("ficheroTree"), 
						ordenServidor.getParametros().get("documento"), 
						ordenServidor.getParametros().get("ficheroMenuConf")
				);
				break;
			}
			case "asignarEmpresa":
			{
				this.funcionesServidor.creaSesion(ordenServidor.getParametros().get("empresa"));
				break;
			}
			case "asignaTituloVentana":
			{
				this.funcionesServidor.asignaTituloVentana(
						ordenServidor.getParametros().get("nombrePantalla"),
						ordenServidor.getParametros().get("nuevoTitulo")
				);
				break;
			}
			case "pantallaIni":
			{
				// The finder is disabled before a screen opens, so it stays off until the next
				// muestraTree.
				this.funcionesServidor.deshabilitarBuscador();
				
				this.funcionesServidor.pantallaIni(
						ordenServidor.getParametros().get("nombrePantalla"),
						ordenServidor.getParametros().get("protoCom")
				);
				break;
			}
			case "colocaFocoGrid":
			{
				this.funcionesServidor.colocaFocoGrid(
						ordenServidor.getParametros().get("fila"),
						ordenServidor.getParametros().get("columna")
				);
				break;
			}
			case "datosIniApp":
			{
				this.funcionesServidor.datosIniApp(ordenServidor.getParametros().get("versionRecursos"));
				break;
			}
			case "muestraPopUp":
			{
				this.funcionesServidor.muestraPopUp(
						ordenServidor.getParametros().get("ficheroTree"),
						ordenServidor.getParametros().get("nodoInicio")
				);
				break;
			}
			case "colocaFoco":
			{
				this.funcionesServidor.colocaFoco(
						ordenServidor.getParametros().get("nombrePantalla"),
						ordenServidor.getParametros().get("nombreCampo"),
						ordenServidor.getParametros().get("numLinea"),
						ordenServidor.getParametros().get("valor"),
						ordenServidor.getParametros().get("caps")
				);
				
				// After focus moves, Enter may be sent to the server again.
				LanzadorEventoServidor.enviarSolicitudEnter = true;
				
				break;
			}
			case "inicioVenSel":
			{
				this.funcionesServidor.inicioVenSel(ordenServidor.getFirstNodo());
				break;
			}
			case "existeFichero":
			{
				this.funcionesServidor.existeFichero(ordenServidor.getParametros().get("nombreFichero"));
				break;
			}
			case "sesionIni":
			{
				this.funcionesServidor.sesionIni(
						ordenServidor.getParametros().get("dirCliente"),
						ordenServidor.getParametros().get("dirCachePantalla"),
						ordenServidor.getParametros().get("dirCacheImpresion"),
						ordenServidor.getParametros().get("actualizarCliente")
				);
				break;
			}
			case "pantallaFin":
			{
				this.funcionesServidor.pantallaFin(ordenServidor.getParametros().get("nombrePantalla"));
				
				LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance()
						.generarStringLog("Cerrar pantalla: "+ordenServidor.getParametros().get("nombrePantalla"), TipoLog.INFO));
				break;
			}
			case "cliToSrvFile":
			{
				this.funcionesServidor.cliToSrvFile(ordenServidor.getParametros().get("rutaFichero"), ordenServidor.getParametros().get("documento"));
				// Routes this order's confirmation through the asynchronous path after the switch.
				B_CARGA_FICHERO_CLIENTE = true;
				break;
			}
			case "xml2xls":
			{	
				this.funcionesServidor.xml2xls(ordenServidor.getParametros().get("idDocumentoXML"),
										ordenServidor.getParametros().get(ConstantesFuncionServidor.strDocumentoXLS),
										ordenServidor.getParametros().get(ConstantesFuncionServidor.strDocumentoXLSX));
				break;
			}
			case "srvToCliFile":
			{
				this.funcionesServidor.srvToCliFile(ordenServidor.getParametros().get("rutaFichero"), ordenServidor.getParametros().get("documento"));
				break;
			}
			case "controlCliente":
			{
				this.funcionesServidor.controlCliente();
				break;
			}
			case "clienteEnEspera":
			{
				this.funcionesServidor.clienteEnEspera();
				break;
			}
			case "cargarCombo":
			{
				this.funcionesServidor.cargarCombo(
						ordenServidor.getParametros().get("nombrePantalla"),
						ordenServidor.getParametros().get("nombreCampo"),
						ordenServidor.getParametros().get("ficheroCombo"),
						ordenServidor.getParametros().get("opcionSeleccionada")
				);
				break;
			}
			case "cargarComboSinAbrir":
			{
				this.funcionesServidor.cargarComboSinAbrir(
						ordenServidor.getParametros().get("nombrePantalla"),
						ordenServidor.getParametros().get("nombreCampo"),
						ordenServidor.getParametros().get("ficheroCombo"),
						ordenServidor.getParametros().get("opcionSeleccionada")
				);
				break;
			}
			case "controlCamposIni":
			{
				this.funcionesServidor.controlCamposIni(ordenServidor.getParametros().get("nombrePantalla"), 
														ordenServidor.getParametros().get("flagPantalla"), 
														ordenServidor.getParametros().get("botonesActivos"), 
														ordenServidor.getParametros().get("ficheroMenu"));
				break;
			}
			case "inicioBusquedaOK":
			{
				this.funcionesServidor.inicioBusquedaOK();
				break;
			}
			case "iniBusquedaRapida":
			{
				this.funcionesServidor.iniBusquedaRapida();
				break;
			}
			case "iniBusquedaAvanzada":
			{
				this.funcionesServidor.iniBusquedaAvanzada(ordenServidor.getFirstNodo());
				break;
			}
			case "ventanaSeleccion":
			{
				this.funcionesServidor.ventanaSeleccionProtocom(
						ordenServidor.getParametros().get("accion"),
						ordenServidor.getParametros().get("valor"),
						ordenServidor.getParametros().get("campo"),
						ordenServidor.getParametros().get("pantalla"),
						ordenServidor.getListaNodos()
				);
				break;
			}
			case "resetVentanaSeleccion":
			{
				this.funcionesServidor.resetVentanaSeleccion();
				break;
			}
			case "filas":
			{
				this.funcionesServidor.filas(ordenServidor.getFirstNodo());
				break;
			}
			case "muestraMensaje":
			{
				this.funcionesServidor.muestraMensaje(ordenServidor.getFirstNodo());
				break;
			}
			case "borrarFicheroCache":
			{
				this.funcionesServidor.borrarFicheroCache(ordenServidor.getParametros().get("nombreFichero"));
				break;
			}
			case "controlCamposFin":
			{
				this.funcionesServidor.controlCamposFin(ordenServidor.getParametros().get("nombrePantalla"));
				break;
			}
			case "esPosibleCrearFichero":
			{	
				this.funcionesServidor.esPosibleCrearFichero(ordenServidor.getParametros().get("nombreFichero"));
				break;
			}
			case "ejecutarFichero":
			{	
				this.funcionesServidor.ejecutarFichero(
						ordenServidor.getParametros().get("nombreFichero"),
						ordenServidor.getParametros().get(ConstantesFuncionServidor.strParametros),
						ordenServidor.getParametros().get("esperaFin")
				);
				break;
			}
			case "abrirVentanaWeb":
			{	
				this.funcionesServidor.abrirWeb(ordenServidor.getParametros().get("urlWeb"));
				break;
			}
			case "activarTemporizador":
			{
				this.funcionesServidor.activarTemporizador(ordenServidor.getParametros().get("tiempo"));
				break;
			}
			case "desactivarTemporizador":
			{
				this.funcionesServidor.desactivarTemporizador();
				break;
			}
			case "ejecutarAyuda":
			{
				this.funcionesServidor.ejecutarAyuda(
						ordenServidor.getParametros().get("rutaFichero"),
						ordenServidor.getParametros().get("nombreFichero"),
						ordenServidor.getParametros().get("opcionSeleccionada")
				);
				break;
			}
			case "actualizarProgressBar":
			{
				this.funcionesServidor.actualizarProgressBar(
						ordenServidor.getParametros().get("texto"),
						ordenServidor.getParametros().get("subTexto"),
						ordenServidor.getParametros().get("botonVisible"),
						ordenServidor.getParametros().get("valor"),
						ordenServidor.getParametros().get("color"),
						ordenServidor.getParametros().get("porcentaje")
						);
				break;
			}
			case "imprimir":
			{
				this.funcionesServidor.imprimir(
						ordenServidor.getParametros().get("numDependencia"),
						ordenServidor.getParametros().get("isStream"),
						ordenServidor.getParametros().get("nombreImpresora"),
						ordenServidor.getParametros().get("plantilla"),
						ordenServidor.getParametros().get("documento"),
						ordenServidor.getParametros().get("dependencia")
				);
				break;
			}
			case "ejecutarComando":
			{
				this.funcionesServidor.ejecutarComando(
						ordenServidor.getParametros().get("versionCliente"),
						ordenServidor.getParametros().get("comando")
				);
				break;
			}
			case "existeNuevaVersion":
			{
				this.funcionesServidor.existeNuevaVersion();
				break;
			}
			case "crearDirectorio":
			{
				this.funcionesServidor.crearDirectorio(ordenServidor.getFirstNodo());
				break;
			}
			case "actualizarAcumCampo":
			{
				this.funcionesServidor.actualizarAcumCampo(ordenServidor.getFirstNodo());
				break;
			}
			case "loadData":
			{
				this.funcionesServidor.loadData(
						ordenServidor.getParametros().get("nombrePantalla"),
						ordenServidor.getListaNodos()
				);
				break;
			}
			case "accion":
			{
				this.funcionesServidor.accion(
						ordenServidor.getParametros().get("id"),
						ordenServidor.getParametros().get("nombrePantalla"),
						ordenServidor.getParametros().get("nombreCampo"),
						ordenServidor.getParametros().get(ConstantesFuncionServidor.strParametros)
				);
				break;
			}
			case "renombrarFichero":
			{
				this.funcionesServidor.renombrarFichero(
						ordenServidor.getParametros().get("nombreOriginal"),
						ordenServidor.getParametros().get("nuevoNombre")
				);
				break;
			}
			case "eliminarFichero":
			{
				this.funcionesServidor.eliminarFichero(ordenServidor.getParametros().get("nombreFichero"));
				break;
			}
			case "dirToFile":
			{
				this.funcionesServidor.dirToFile(
						ordenServidor.getParametros().get("rutaDirectorio"),
						ordenServidor.getParametros().get("nombreFichero"),
						ordenServidor.getParametros().get("patronBusqueda")
				);
				break;
			}
			case "datosImpresoras":
			{
				this.funcionesServidor.datosImpresoras();
				break;
			}
			case "abrirCajon":
			{
				this.funcionesServidor.abrirCajon(
						ordenServidor.getParametros().get("numeroCajon"),
						ordenServidor.getParametros().get("importe")
				);
				break;
			}
			case "mostrarPorVisor":
			{
				this.funcionesServidor.mostrarPorVisor(ordenServidor.getParametros().get("lineas"));
				break;
			}
			case "reproducirBeep":
			{
				this.funcionesServidor.reproducirBeep();
				break;
			}
			case "finCliente":
			{
				this.funcionesServidor.finCliente(ordenServidor.getParametros().get(ConstantesFuncionServidor.strDescripcionFinCliente));
				break;
			}
			case "cargaImpresoras":
			{
				this.funcionesServidor.cargaImpresoras();
				break;
			}
			case "finProgressBar":
			{
				this.funcionesServidor.finProgressBar();
				break;
			}
			case "insertaLinScroll":
			{
				// Set before the line is inserted, so the flag is already on while the scroll
				// update runs; eliminaLinScroll does the same.
				LanzadorEventoServidor.solicitudInsertarEliminarLinea = true;
				
				this.funcionesServidor.insertaLinScroll();
				break;
			}
			case "eliminaLinScroll":
			{
				LanzadorEventoServidor.solicitudInsertarEliminarLinea = true;
				
				this.funcionesServidor.eliminaLinScroll();
				break;
			}
			case "muestraEditorAdjuntos":
			{
				this.funcionesServidor.muestraEditorAdjuntos(ordenServidor.getParametros().get("nombreFichero"),
						ordenServidor.getParametros().get("documento"), 
						ordenServidor.getParametros().get("editar"));
				break;
			}
			case "muestraEditorHtmlAdjuntos":
			{
				this.funcionesServidor.muestraEditorHtmlAdjuntos(ordenServidor.getParametros().get("nombreFichero"),
						ordenServidor.getParametros().get("documento"), 
						ordenServidor.getParametros().get("editar"));
				break;
			}
			case "envioDocAdjunto":
			{
				String parametroTipoAdjunto = ordenServidor.getParametros().get("tipoAdjunto");
				String parametroTipoFichero = ordenServidor.getParametros().get("tipoFichero");
				this.funcionesServidor.envioDocAdjunto(parametroTipoAdjunto, parametroTipoFichero);
				break;
			}
			
			case "listaAdjuntos":
			{
				this.funcionesServidor.listaAdjuntos(ordenServidor.getListaNodos());
				break;
			}
			case "parametrizar":
			{
				String strTipoDoc = ordenServidor.getParametros().get("tipoDocumento");
				// When tipoDocumento is absent, the etiquetas parameter chooses the type. For
				// example, etiquetas "true" sends the ETIQUETAS id as a string, and "false" or any
				// other value sends the DOCUMENTO id.
				if (strTipoDoc==null) {
					strTipoDoc = ordenServidor.getParametros().get("etiquetas");
					if (strTipoDoc.equals("true")) {
						strTipoDoc = Integer.toString(FuncionServidor.TipoDocumentoParametrizado.ETIQUETAS.getId());
					} else {
						strTipoDoc = Integer.toString(FuncionServidor.TipoDocumentoParametrizado.DOCUMENTO.getId());
					}
				}
				
				String strFirmaPDFDig = ordenServidor.getParametros().get("firmaPDFDig");
				// The document is blocked only when firmaPDFDig is "true" and a 32-bit Java runs
				// on a 64-bit system. In that case the warning replaces the whole document
				// handling, not just the signing, and the confirmation is still sent afterwards.
				if (strFirmaPDFDig!=null && InformacionSistema.es64bits() && InformacionSistema.getJavaArq().equals("32") && strFirmaPDFDig.equals("true")) {
					FuncionesGraficas.mostrarMensaje(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell(), "Aviso", "La versión de Java es de 32 bit y el sistema es de 64 bit. Es necesario actualizar la versión de java para realizar el firmado.", SWT.ICON_WARNING);
				} else {
			
					this.funcionesServidor.gestionarDocumentoParametrizado(ordenServidor.getParametros().get("documento"), 
							ordenServidor.getParametros().get("plantilla"), ordenServidor.getParametros().get("infoDocumento"), 
							ordenServidor.getParametros().get("editar"), strTipoDoc,
							ordenServidor.getParametros().get("nombreImpresora"), strFirmaPDFDig, 
							ordenServidor.getParametros().get("certificadoDig"), ordenServidor.getParametros().get("rutaFichero"),
							ordenServidor.getParametros().get("direccionMail"), ordenServidor.getParametros().get("asuntoMail"), ordenServidor.getParametros().get("cuerpoMail"),
							ordenServidor.getParametros().get("logoDocumento")
							);
				}
				break;
			}
			case "imprimirDocOfimatico":
			{
				this.funcionesServidor.resolverInformeAvanzado();
				break;
			}
			case "ventanaConfirmacion":
			{
				this.funcionesServidor.ventanaConfirmacion(ordenServidor.getParametros().get("mensajeConfirmacion"), ordenServidor.getParametros().get("longitudCodigo"));
				break;
			}
			case "solicitarFichero":
			{
				this.funcionesServidor.solicitarFichero(ordenServidor.getParametros().get("nombreFichero"), ordenServidor.getParametros().get("documento"));
				break;
			}
			case "comenzarEnvioFichero":
			{
				this.funcionesServidor.comenzarEnvioFichero(ordenServidor.getParametros().get("rutaFichero"), ordenServidor.getParametros().get("documento"));
				break;
			}
			case "enviaAdjunto":
			{
				this.funcionesServidor.enviaAdjunto(ordenServidor.getParametros().get("rutaFichero"), ordenServidor.getParametros().get("documento"));
				break;
			}
			case "enviaFicheroParametrizar":
			{
				this.funcionesServidor.enviaFicheroParametrizar(ordenServidor.getParametros().get("rutaFichero"), ordenServidor.getParametros().get("documento"));
				break;
			}
			case "enviaFicheroPlantillaXls":
			{
				this.funcionesServidor.enviaFicheroPlantillaXls(ordenServidor.getParametros().get("rutaFichero"), ordenServidor.getParametros().get("documento"));
				break;
			}
			case "impresReadGrpDoc":
			{
				this.funcionesServidor.enviarAsociacionImpresoras();
				break;
			}
			case "impresWriteGrpDoc":
			{
				this.funcionesServidor.cargarAsocicionImpresoras(ordenServidor.getListaNodos());
				break;
			}
			case "cargaCertificadosDig":
			{
				this.funcionesServidor.listaCertificadosDig();
				break;
			}
			case "firmaTextoDig":
			{
				// Same architecture check as in parametrizar, but with no flag: any text signature
				// on a 64-bit system with a 32-bit Java only shows the warning.
				if (InformacionSistema.es64bits() && InformacionSistema.getJavaArq().equals("32")) {
					FuncionesGraficas.mostrarMensaje(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell(), "Aviso", "La versión de Java es de 32 bit y el sistema es de 64 bit. Es necesario actualizar la versión de java para realizar el firmado.", SWT.ICON_WARNING);
				} else {
					this.funcionesServidor.firmaTextoDig(ordenServidor.getParametros().get("certificadoDig"), ordenServidor.getParametros().get("texto"));
				}
				break;
			}
			case "firmaXMLDig":
			{
				// XML signing uses the same check; when blocked, no file, mail or signature step
				// runs, and the order is still confirmed below.
				if (InformacionSistema.es64bits() && InformacionSistema.getJavaArq().equals("32")) {
					FuncionesGraficas.mostrarMensaje(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell(), "Aviso", "La versión de Java es de 32 bit y el sistema es de 64 bit. Es necesario actualizar la versión de java para realizar el firmado.", SWT.ICON_WARNING);
				} else {
			
					this.funcionesServidor.firmaXMLDig(ordenServidor.getParametros().get("certificadoDig"), ordenServidor.getParametros().get("documento"), ordenServidor.getParametros().get("nombreFichero"),
							ordenServidor.getParametros().get("rutaFichero"), ordenServidor.getParametros().get("direccionMail"), ordenServidor.getParametros().get("asuntoMail"), ordenServidor.getParametros().get("cuerpoMail"));
				}
				break;
			}
			case "solicitarUtilidad":
			{
				this.funcionesServidor.solicitarUtilidad(ordenServidor.getParametros().get("nombreFichero"), ordenServidor.getParametros().get("documento"));
				break;
			}
			case "getPesoBascula":
			{
				this.funcionesServidor.getPesoBascula(ordenServidor.getParametros().get("modeloBascula"), 		
						ordenServidor.getParametros().get("articuloBascula"), 			
						ordenServidor.getParametros().get("descripArtBascula"), 		
						ordenServidor.getParametros().get("precioBascula"));
				break;
			}
			case "resolverFormulas":
			{
				this.funcionesServidor.resolverFormulas(ordenServidor.getListaNodos());
				break;
			}
			case "querySQL":
			{
				this.funcionesServidor.querySQL(ordenServidor.getListaNodos());
				break;
			}
			case "enviarMailMapi":
			{
				this.funcionesServidor.enviarMailMAPI(ordenServidor.getParametros().get("direccionMail"),
													ordenServidor.getParametros().get("asuntoMail"),
													ordenServidor.getParametros().get("cuerpoMail"),
													ordenServidor.getParametros().get("documento"),
													ordenServidor.getParametros().get("nombreFichero"),
													ordenServidor.getParametros().get("mostrarUIMail"));
				break;
			}
			case "informePersonalizado":
			{
				// Boolean.parseBoolean yields true only for "true" in any letter case, so an
				// absent editar parameter means read-only.
				boolean modoEdicion = Boolean.parseBoolean(ordenServidor.getParametros().get("editar"));
				String strPlantilla = ordenServidor.getParametros().get("plantilla");
				String strXmlEntorno = ordenServidor.getParametros().get("datosEntorno");
				String strInfoDocumento = ordenServidor.getParametros().get("infoDocumento");
				this.funcionesServidor.procesarReporte(strPlantilla, strXmlEntorno, strInfoDocumento, modoEdicion);
				break;
			}
			case "tareaProgramada":
			{
				this.funcionesServidor.lanzarTareaProgramada(ordenServidor.getParametros().get("conexion"), 
															 ordenServidor.getParametros().get("parametros"));
				break;
			}
			case "selectOptionFromMenuTree":
			{
				this.funcionesServidor.selectOptionFromMenuTree(ordenServidor.getParametros().get("opcionSeleccionada"));
				break;
			}
			case "editarPlantillaXls":
			{
				String plantilla = ordenServidor.getParametros().get("plantillaXls");
				// The plantilla parameter becomes the first argument (the zip operation id) and
				// plantillaXls the second; the order of the arguments differs from the order in
				// which they are read.
				String strIdOperPlantXlsZip = ordenServidor.getParametros().get("plantilla");
				String strIdOperPlantXlsCamposPosibles = ordenServidor.getParametros().get("plantXlsCamposPosibles");
				
				this.funcionesServidor.editarPlantillaXls(strIdOperPlantXlsZip, plantilla, strIdOperPlantXlsCamposPosibles);
				break;
			}
			case "editarTreeNavigation":
			{
				String id_plantilla = ordenServidor.getParametros().get("plantilla");
				String strTreeNavigation = ordenServidor.getParametros().get("treeNavigation");
				String strTreeNavListaItems = ordenServidor.getParametros().get("treeNavListaItems");
				
				this.funcionesServidor.arbolDeNavegacion(id_plantilla, strTreeNavigation, strTreeNavListaItems);
				break;
			}
			case "enviaFicheroTreeNavig":
			{
				String idPlantilla = ordenServidor.getParametros().get("documento");
				String treeNavigation = ordenServidor.getParametros().get("rutaFichero");
				
				// Builds the local file path from the user's home folder. For example, with home
				// /home/u, Ruta.obtenerRuta() returning app and rutaFichero t.xml, the file is
				// /home/u/app/arbolNavegacion/t.xml.
				String ficheroAEnviar = System.getProperty("user.home") + File.separator + Ruta.obtenerRuta() + File.separator + "arbolNavegacion" + File.separator + treeNavigation;
				
				// Reuses the upload method but does not set B_CARGA_FICHERO_CLIENTE, so this order
				// is confirmed synchronously.
				this.funcionesServidor.cliToSrvFile(ficheroAEnviar, idPlantilla);
				break;
			}
			case "solicitarImgFondoEmpr":
			{	
				// A documento of "0" means the company has no background image, so the desktop is
				// set to white; any other id downloads the image into the screen cache under
				// nombreFichero.
				if (!ordenServidor.getParametros().get("documento").equals("0")) {
					String rutaFondo = Aplicacion.getInstante().getCachePantallas()+File.separator;
					this.funcionesServidor.srvToCliFile(rutaFondo+ordenServidor.getParametros().get("nombreFichero"), ordenServidor.getParametros().get("documento"));
				} else {
					GestorPantallas.getInstance().getVentanaEscritorio().establecerFondoBlanco();
				}
				break;
			}
			case "paramsBuscador":
			{
				this.funcionesServidor.enviarParamsBuscador();
				break;
			}				
			case "impresorasCaracter":
			{				
				this.funcionesServidor.agregaImpresorasCaracter(ordenServidor.getListaNodos());
				
				break;
			}
			case "imprimirPDFListMejorado":
			{	
				String nombrePdf = ordenServidor.getParametros().get("nombreFichero");
				// The temporary folder and the file name are joined without adding a separator, so
				// getTemporalPdfs must already end with one; the same holds for getRutaHome below.
				String rutaPdf = Aplicacion.getInstante().getTemporalPdfs() + nombrePdf;
				this.funcionesServidor.srvToCliFile(rutaPdf, ordenServidor.getParametros().get("documento"));
				
				String rutaDispositivos = Aplicacion.getInstante().getRutaHome() + "dispositivos.xml";
				DispositivosXML dispositivos = TrataXMLDispositivos.cargarDispositivosXML(rutaDispositivos);
				// The printer is looked up by name in dispositivos.xml, and its RAW device is what
				// the enhanced listing is printed to.
				Dispositivo impresora = dispositivos.obtenerDispositivo(ordenServidor.getParametros().get("nombreImpresora"));			
				this.funcionesServidor.imprimirListadoMejorado(rutaPdf, impresora.getDispositivoRAW());
				
				break;
			}
			case "crearDirectorioCliente":
			{
				// The result is kept so the reply sent after the switch can report whether the
				// files must be generated.
				this.generarArchivos = this.funcionesServidor.crearDirectorioCliente(ordenServidor.getParametros().get("ruta"));
				break;
			}
			case "renombrarHeaderGrid":
			{
				this.funcionesServidor.renombrarHeaderGridDinamicamente(
						ordenServidor.getParametros().get("pantalla"),
						ordenServidor.getParametros().get("grid"),
						ordenServidor.getParametros().get("nombreColumnas"),
						ordenServidor.getParametros().get("nombreColumnasNuevas")
				);
				break;
			}
			default:
			{
				// Unknown orders are logged and passed to noImplemented; they still get a normal
				// confirmation after the switch.
				String msg = "Ha llegada un mensaje no identificado: \n" + nombreMensajeServidor; 
				LogDatisa.getLoggerAplicacion().error(msg);
				
				this.funcionesServidor.noImplemented();
			}
		}
		
		
		// Acumulados y carga de datos van de forma asíncrona salvo que haya una solicitud pendiente
		if ((nombreMensajeServidor.equals("actualizarAcumCampo") || nombreMensajeServidor.equals("loadData"))
				&& !LanzadorEventoServidor.solicitudBloqueGrid && !LanzadorEventoServidor.solicitudEnterOrAvPag
				&& !LanzadorEventoServidor.soliticudF4F5 && !LanzadorEventoServidor.solicitudInsertarEliminarLinea) {
			
				// The confirmation is only built here and then queued to run later on the UI
				// thread; the order name is taken by parsing cadenaXML again with the same parser.
				LanzadorEventoServidor.eventoIndependiente = new Evento();
				LanzadorEventoServidor.eventoIndependiente.setId(ConstantesEventos.EVENTO_CONFIRMACION_ORDEN_REALIZADA);
				LanzadorEventoServidor.eventoIndependiente.setIniciaBucleComunicacion(true);
				
				// This second parse is used only to read the order name for setIdOrden.
				ordenServidorRetorno = this.lectorStringXerces.leerStringXMLOrden(cadenaXML);
				LanzadorEventoServidor.eventoIndependiente.setIdOrden(ordenServidorRetorno.getOrden());
				
				this.lanzarEventoIndependiente();
		
		} else {
			// Reached for any order other than an unblocked acumulado or loadData; uploads marked
			// by cliToSrvFile are confirmed asynchronously here.
			if (B_CARGA_FICHERO_CLIENTE) {
				
				// Cleared before queueing so the next order starts with the flag off.
				B_CARGA_FICHERO_CLIENTE = false;
				
				LanzadorEventoServidor.eventoIndependiente = new Evento();
				LanzadorEventoServidor.eventoIndependiente.setId(ConstantesEventos.EVENTO_CONFIRMACION_ORDEN_REALIZADA);
				LanzadorEventoServidor.eventoIndependiente.setIniciaBucleComunicacion(true);
				ordenServidorRetorno = this.lectorStringXerces.leerStringXMLOrden(cadenaXML);
				LanzadorEventoServidor.eventoIndependiente.setIdOrden(ordenServidorRetorno.getOrden());
				this.lanzarEventoIndependiente();
			} else {
				
				// A directory request gets an EVENTO_EXISTE_FICHERO reply instead of a plain
				// confirmation. For example, if crearDirectorioCliente returned false,
				// opcionSeleccionada is "1"; if it returned true, the option is left unset.
				if (nombreMensajeServidor.equals("crearDirectorioCliente")) {
					// Both synchronous branches clear these three request flags but leave
					// solicitudInsertarEliminarLinea as it is.
					LanzadorEventoServidor.solicitudBloqueGrid = false;
					LanzadorEventoServidor.solicitudEnterOrAvPag = false;
					LanzadorEventoServidor.soliticudF4F5 = false;
	
					this.evento = new Evento();
					this.evento.setId(ConstantesEventos.EVENTO_EXISTE_FICHERO);
					this.evento.setIniciaBucleComunicacion(true);
					
					if(!this.generarArchivos){
						this.evento.setOpcionSeleccionada("1");
					}
					
					ordenServidorRetorno = this.lectorStringXerces.leerStringXMLOrden(cadenaXML);
					this.evento.setIdOrden(ordenServidorRetorno.getOrden());
					// lanzar runs on the calling thread, so the reply goes out before
					// interpretarOrden returns.
					this.evento.lanzar();
				} else {
					LanzadorEventoServidor.solicitudBloqueGrid = false;
					LanzadorEventoServidor.solicitudEnterOrAvPag = false;
					LanzadorEventoServidor.soliticudF4F5 = false;
	
					// The default reply for every other order, sent at once with the order name as
					// its id.
					this.evento = new Evento();
					this.evento.setId(ConstantesEventos.EVENTO_CONFIRMACION_ORDEN_REALIZADA);
					this.evento.setIniciaBucleComunicacion(true);
					
					
					ordenServidorRetorno = this.lectorStringXerces.leerStringXMLOrden(cadenaXML);
					
					this.evento.setIdOrden(ordenServidorRetorno.getOrden());
					this.evento.lanzar();
				}
			}
		}
		
		// Runs only after the confirmation has been sent or queued: if the last open screen is an
		// advanced search window, its initial search starts now.
		if (nombreMensajeServidor.equals("inicioVenSel")) {
			CustomPantallaAplicaion pantalla = GestorPantallas.getInstance().getUltimaPantallaAbierta();
			if (pantalla instanceof VentanaBusquedaAvanzada) {
				VentanaBusquedaAvanzada vBusqueda = (VentanaBusquedaAvanzada)pantalla;
				vBusqueda.lanzarBusquedaInicial();
			}
		}
	
	}
	
	
	/**
	 * Delegates to MenuTreeTable to read the checked option ids from the node; used only for the
	 * "allow" menu type.
	 */
	private HashSet<Integer> obtenerListaOpciones(Node firstNodo) {
		return MenuTreeTable.cargarCheckFromNode(firstNodo);
	}
	

	public ConectorCliente getConectorCliente() {
		return conectorCliente;
	}
	
    /**
     * Display.getCurrent() returns null off an SWT UI thread, so this must be called from that
     * thread. The runnable checks the connection when it runs: if the connection is down, it only
     * logs a warning and the event is dropped.
     */
    public void lanzarEventoIndependiente() {
		Display.getCurrent().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				
				if (conectorCliente.estaConectado()) {
					if (eventoIndependiente != null)
						eventoIndependiente.lanzar();
				} else {
					String strMsj = "No existe conexion con el servidor desde llamada asíncrona lanzarEventoIndependiente";
					LogDatisa.getLoggerAplicacion().warn(strMsj);
				}
			}
		});
    }

	/**
	 * Tries to open a new session with the stored connection data, then resends mensaje while the
	 * failure count is below the limit. For example, with I_MAX_RECONEXIONES at 3, two failures in
	 * a row still resend (2 < 3), but a third failure stops the resend; a success resets the count
	 * to 0.
	 */
	public void reconectar(Integer iNumReconexion, String mensaje) {
		
		
		try {
			LogDatisa.getLoggerAplicacion().debug("Intentando reconexion");
			LogDatisa.getLoggerMetricad().info(MetricadMgr.getInstance().generarStringLog("Intentando reconexion", TipoLog.INFO));
			
			// Any exception from iniciar counts as a failed reconnection; the exception itself is
			// not logged, only the running count.
			new Evento().iniciar(Aplicacion.getInstante().getConexion(), iNumReconexion, false);
			iReconexionesFallidasSeguidas = 0;
		} catch (Exception e) {
			iReconexionesFallidasSeguidas++;
			LogDatisa.getLoggerAplicacion().fatal("No se puede realizar la reconexión "+iReconexionesFallidasSeguidas);
			LogDatisa.getLoggerMetricad().fatal(MetricadMgr.getInstance().generarStringLog("No se puede realizar la reconexión "+iReconexionesFallidasSeguidas, TipoLog.FATAL));
		}
		
		// The resend also happens after a failed attempt, as long as the limit has not been
		// reached.
		if (iReconexionesFallidasSeguidas < ConstantesConectorCliente.I_MAX_RECONEXIONES) {	
			try {
				// Send errors are only printed to standard error; the counter is not changed and
				// nothing is retried here.
				conectorCliente.enviarUTF8(mensaje);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
