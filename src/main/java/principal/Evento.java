package principal;

import constantes.ConstantesEventos;
import garnorex.GestorPantallas;

import es.altenor.telemetria.funciones.ManagerTelemetria;

import ralsaDex.FuncionesDOM;
import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesImpresion;

import elvaNo.GestorConexionRemota;
import elvaNo.GestorSeguridad;

import impresoras.bean.Dispositivo;

import garleLia.InformacionSistema;

import java.net.Inet4Address;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import principal.pantallas.VentanaConexion;
import principal.pantallas.VentanaLicenciaTelemetria;
import principal.pantallas.conexiones.Conexion;

import splash.SplashConectandoSWT;

import teclado.MapaTeclado;

import lanverex.TempoPing;

import util.Calculadora;
import util.AltenorException;

import utils.LogDatisa;
import utils.metricad.MetricadMgr;

import variables.ParametrosOpciones;
import variables.VariablesGlobales;

/**
 * Una instancia de esta clase almacena todos los datos con los que se compone un evento
 * del cliente, los procesa y se los pasa al servidor remoto.
 */
public class Evento {
	private int id = -1;
	private int tipo = 0;
	private boolean activado = true;
	private String descripcion = null;
	private String nombrePantalla = null;	//Puede ser nombrePantalla o numeroPantalla
	private String nombreCampo = null;
	private String tag = null;
	private String tecla = null;
	private String numLinea = null;
	private String rowId = null;
	private String valorCampo = null;
	private String idOrden = null;
	private String opcionSeleccionada = null;
	private String campoEdicion = null; //nombre del campo editado
	private String lineaInicial = null; //linea inicial impresion
	private String textoDig = null; //texto para firmar digitalmente
	private String accionId = null, accion = null;
	private String filaInicial = null;
	private String param = null;
	private String direccionMail = null, asuntoMail = null, cuerpoMail = null, mostrarUIMail = null;

	private String idEntidadErp = null;
 	private LinkedHashMap<String,String> parametro = new LinkedHashMap<String,String>();
 	private int funcionSocket = ConstantesEventos.enviarMsg_leer; //0-> enviar y leer 5-> enviar sin leer 9->abrir ventana gráfica y después enviar y leer 1-> leer
 	private String mensajeXML = null; //Se pone directamente en mensajeXML como resultado de parsear
 	private String checkStatus = null;
 	private boolean continuarComunicacionServidor = false;
 	private boolean peticionPrevia = false;
 	public boolean iniciaBucleComunicacion = false;
 	private String numeroCampo = null;
 	private String versionCliente = null;
 	private String tipoDirectorio = null;
 	private String ordenar = null;
 	private String ordenarPor = null;
 	private String multifile = null;
    private String directorio = null;
 	private String nombreFichero = null;
 	private String strCodigoValidacion = null;
 	private String strValido = null;
 	private String ficheroMenuConf = null;
 	private String opcionToolBar = null;
 	
	/**
	 * Reestablece todos los datos del presente evento con sus valores por defecto
	 */
	public synchronized void reset(){
		this.id = -1;
		this.tipo = 0;
		this.activado = true;
		this.descripcion = null;
		this.nombrePantalla = null;
		this.nombreCampo = null;
		this.tag = null;
		this.tecla = null;
		this.numLinea = null;
		this.rowId = null;
		this.valorCampo = null;
		this.idOrden = null;
		this.opcionSeleccionada = null;
		this.campoEdicion = null;
		this.parametro.clear();
		this.funcionSocket = ConstantesEventos.enviarMsg_leer; 
	 	this.mensajeXML = null;
	 	this.nombreFichero = null;
	 	this.checkStatus = null;
	 	this.directorio = null;
	 	this.peticionPrevia = false;
	 	this.iniciaBucleComunicacion = false;
	 	this.numeroCampo = null;
	 	this.versionCliente = null;
	 	this.ordenar =null;
	 	this.ordenarPor = null;
	 	this.lineaInicial = null;
	 	this.textoDig = null;
	 	this.multifile = null;
	 	this.ficheroMenuConf = null;
	 	this.accionId = null;
		this.accion = null;
		this.filaInicial = null;
		this.param = null;
		this.direccionMail = null;
		this.asuntoMail = null;
		this.cuerpoMail = null;
		this.mostrarUIMail = null;
		this.idEntidadErp = null;
	}
		
	/**
	 * Método que devuelve la descripción del evento
	 * @return la descripición del evento
	 */
	public synchronized String getDescripcion() {
		return descripcion;
	}
	
	/**
	 * Método que setea la descripción del evento
	 * @param descripcion - String con la descripción del evento
	 */
	public synchronized void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	
	/**
	 * Método que devuelve el id del evento
	 * @return el id del evento
	 */
	public synchronized int getId() {
		return id;
	}
	
	/**
	 * Método que setea el id del evento
	 * @param id - id del evento
	 */
	public synchronized void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Método que devuelve como información adicional el nombre del campo desde el cual se 
	 * disparó el evento
	 * @return el nombre del campo
	 */
	public synchronized String getNombreCampo() {
		return nombreCampo;
	}
	
	/**
	 * Método que setea el nombre del campo desde donde se disparó el evento
	 * @param nombreCampo
	 */
	public synchronized void setNombreCampo(String nombreCampo) {
		this.nombreCampo = nombreCampo;
	}
	
	/**
	 * Método que devuelve como información adicional el nombre o número de la pantalla 
	 * desde la cual se disparó el evento
	 * @return el nombre o número de la pantalla
	 */
	public synchronized String getNombrePantalla() {
		return nombrePantalla;
	}
	
	/**
	 * Método que setea la pantalla desde donde se redactó el evento
	 * @param nombrePantalla
	 */
	public synchronized void setNombrePantalla(String nombrePantalla) {
		this.nombrePantalla = nombrePantalla;
	}
	
	/**
	 * Método que devuelve como información adicional el número de linea de la pantalla donde se
	 * disparó el evento
	 * @return el número de línea
	 */
	public synchronized String getNumLinea() {
		return numLinea;
	}
	
	/**
	 * Método que setea el número de línea del evento
	 * @param numLinea
	 */
	public synchronized void setNumLinea(String numLinea) {
		this.numLinea = numLinea;
	}
	
	/**
	 * Método que devuelve como información adicional el id de fila de la línea indicada
	 * @return la fila indicada
	 */
	public synchronized String getRowId() {
		return rowId;
	}
	
	/**
	 * Método que setea el id de la fila indicada
	 * @param rowId
	 */
	public synchronized void setRowId(String rowId) {
		this.rowId = rowId;
	}
	
	/**
	 * Método que devuelve como información adicional el tag del campo de la pantalla donde se dispara
	 * el evento
	 * @return el tag del campo contenedor del evento
	 */
	public synchronized String getTag() {
		return tag;
	}
	
	/**
	 * Método que setea el tag de la pantalla donde se dispara el evento
	 * @param tag
	 */
	public synchronized void setTag(String tag) {
		this.tag = tag;
	}
	
	/**
	 * Método que devuelve la tecla presionada en el evento del usuario
	 * @return la tecla presionada
	 */
	public synchronized String getTecla() {
		return tecla;
	}
	
	/**
	 * Método que setea la tecla presionada en el evento del usuario
	 * @param tecla
	 */
	public synchronized void setTecla(String tecla) {
		this.tecla = tecla;
	}
	
	/**
	 * Método que devuelve como información adicional el valor del campo donde sucedió el evento
	 * @return el valor del campo
	 */
	public synchronized String getValorCampo() {
		return valorCampo;
	}
	
	/**
	 * Método que setea el valor del campo al momento de disparar el evento
	 * @param valorCampo
	 */
	public synchronized void setValorCampo(String valorCampo) {
		this.valorCampo = valorCampo;
	}
	
	/**
	 * Método que devuelve true si el evento está activado
	 * @return true si el evento está activado
	 */
	public synchronized boolean isActivado() {
		return activado;
	}
	
	/**
	 * Método que setea la activación del evento
	 * @param activado true si queremos que el evento esté activado
	 */
	public synchronized void setActivado(boolean activado) {
		this.activado = activado;
	}
	
	/**
	 * Método que devuelve el tipo de evento
	 * @return el tipo de evento
	 */
	public synchronized int getTipo() {
		return tipo;
	}
	
	/**
	 * Método que setea el tipo de evento
	 * @param tipo el tipo de evento
	 */
	public synchronized void setTipo(int tipo) {
		this.tipo = tipo;
	}
	
	/**
	 * Método que devuelve el id de la orden del evento
	 * @return el id de la orden del evento
	 */
	public synchronized String getIdOrden() {
		return idOrden;
	}
	
	/**
	 * Método que setea el id de la orden del evento
	 * @param idOrden - el id de la orden del evento
	 */
	public synchronized void setIdOrden(String idOrden) {
		this.idOrden = idOrden;
	}
	
	/**
	 * Método que devuelve el id de la entidad que se informará en el certificado
	 * de impresión
	 * @return idEntidadErp id de la entidad que se informará en el certificado
	 * de impresión
	 */
	public synchronized String getIdEntidadErp() {
		return idEntidadErp;
	}
	
	/**
	 * Método que setea el id de la entidad que se informará en el certificado
	 * de impresión
	 * @param idEntidadErp id de la entidad
	 */
	public synchronized void setIdEntidadErp(String idEntidadErp) {
		this.idEntidadErp = idEntidadErp;
	}
	
	/**
	 * Método que lanza el evento contra el servidor.
	 */
	public synchronized void lanzar(){
		String sEvento = null;
		boolean enviar = true;
		
		continuarComunicacionServidor = true;
		initParametro();
		if(id != -1 && activado){
			switch (id) {
			case (ConstantesEventos.EVENTO_TECLA_COLOCAFOCO): {
				sEvento = "colocaFoco";
				break;
			}
			case (ConstantesEventos.EVENTO_SELECCIONAR_BOTON): {
				sEvento = "colocaFoco";
				break;
			}
			case (ConstantesEventos.EVENTO_SELECCION_GRID_CONSULTA): {
				sEvento = "colocaFoco";
				break;
			}
			case (ConstantesEventos.EVENTO_SELECCION_ITEM_POPUP): {
				sEvento = "muestraPopUp";
				break;
			}			
			case (ConstantesEventos.EVENTO_EXISTE_FICHERO): {
				sEvento = "existeFichero";
				break;
			}
			case (ConstantesEventos.EVENTO_CARGA_IMPRESORAS): {
				//No hay evento para entregar la lista de impresoras
				mensajeXML = listaImpresoraPersonalizadaCliente();
				break;
			}
			case (ConstantesEventos.EVENTO_PANTALLAFIN): {
				sEvento = "pantallaFin";
				break;
			}
			case (ConstantesEventos.EVENTO_CONFIRMACION_ORDEN_REALIZADA): {
				//No hay evento para informar de que la orden ya se ha procesado
				String retorno = retornoOrden();
				if(retorno != null){
					mensajeXML = "<";
					mensajeXML += retorno;
					if(multifile!= null)
						mensajeXML +=" multifile=\""+multifile+"\"";
					mensajeXML += "/>";
					
					if(retorno.equals("inicioVenSel")){
						funcionSocket = ConstantesEventos.enviarMsg; //enviar sin leer
					}
				}
				else{
					enviar = false;
				}
				break;
			}
			case (ConstantesEventos.EVENTO_SELECCION_OPCION_TREE): {
				sEvento = "muestraTree";
				break;
			}
			case (ConstantesEventos.EVENTO_SIGUIENTE_BUSQUEDA_VS): {
				sEvento = "siguienteBusqueda";
				funcionSocket = ConstantesEventos.enviarMsg_leer; //enviar y leer
				break;
			}
			case (ConstantesEventos.EVENTO_INICIO_BUSQUEDA_VS): {
				sEvento = "iniBusquedaRapida";
				funcionSocket = ConstantesEventos.enviarMsg_leer; //enviar y leer
				break;
			}
			case (ConstantesEventos.EVENTO_SERVER_TO_CLIENT_FILE): {
				//Solicitar que el servidor le envie un fichero al cliente
				sEvento = "srvToCliFile";
				funcionSocket = ConstantesEventos.enviarMsg_leer; //enviar y leer
				break;
			}
			case (ConstantesEventos.EVENTO_CLIENT_TO_SERVER_FILE): {
				//Solicitar que el cliente le envie un fichero al servidor
				sEvento = "cliToSrvFile";
				funcionSocket = ConstantesEventos.enviarMsg_leer; //enviar y leer
				break;
			}
			case (ConstantesEventos.EVENTO_SELECCIONAR_FILA_VS): {
				//Versión grid
				sEvento = "clickTablaVS"; 
				funcionSocket = ConstantesEventos.enviarMsg_leer; //enviar y leer
				break;
			}
			case (ConstantesEventos.EVENTO_ENVIAR_TREE_CHECK): {
				sEvento = "Menu";
				break;
			}
			case (ConstantesEventos.EVENTO_ACK_VENTANA_SELECCION): {
				//No hay evento, se envían directamente las filas
				mensajeXML = "<filas dirBusqueda = '0' numLinea = '20' valorSinUsar = '0'/>";
				break;
			}
			case (ConstantesEventos.EVENTO_FINPANTALLAMANUAL): {
				sEvento = "colocaFoco";
				funcionSocket = ConstantesEventos.enviarMsg_leer; //enviar y leer
				break;
			}
			case (ConstantesEventos.EVENTO_VENTANA_MENSAJE): {
				sEvento = "muestraMensaje"; 
				break;
			}
			case (ConstantesEventos.EVENTO_SOLICITAR_FICHERO): {
				sEvento = "solicitarFichero";
				funcionSocket = ConstantesEventos.enviarMsg_leer; //enviar y leer
				break;
			}
			case (ConstantesEventos.EVENTO_CLIENTE_EN_ESPERA): {
				funcionSocket = ConstantesEventos.leer; //leer
				break;
			}
			case (ConstantesEventos.EVENTO_CERRAR_VENTANA_SELECCION): {
				//cerrarVS se cierra la ventana de grid
				sEvento = "cerrarVS";
				break;
			}
			case (ConstantesEventos.EVENTO_CERRAR_APLICACION): {
				//Logoff
				sEvento = "cerrarAplicacion";
				break;
			}
			case (ConstantesEventos.EVENTO_PETICION_CIERRE_APLICACION): {
				//Fin del logoff
				sEvento = "peticionFin";
				break;
			}
			case (ConstantesEventos.EVENTO_TIMEOUT): {
				// Se echa al usuario por timeout
				sEvento = "timeOut"; 
				break;
			}
			case (ConstantesEventos.EVENTO_CIERRE_ABRUPTO): {
				// En este caso se ha cerrado la aplicación abruptamente
				sEvento = "cierreAbrupto";
				funcionSocket = ConstantesEventos.enviarMsg; //enviar sin leer
				break;
			}
			case (ConstantesEventos.EVENTO_SE_PUEDE_CREAR_FICHERO): {
				sEvento = "esPosibleCrearFichero";
				break;
			}
			case (ConstantesEventos.EVENTO_START_CLIENTE): {
				sEvento = "startCliente";
				break;
			}
			case (ConstantesEventos.EVENTO_SOLICITAR_NUEVA_VERSION): {
				sEvento = "solicitarNuevaVersion";
				break;
			}
			case (ConstantesEventos.EVENTO_PING): {
				sEvento = "ping";
				funcionSocket = ConstantesEventos.enviarMsg;
				break;
			}
			case (ConstantesEventos.EVENTO_LEER): {
				sEvento = "leer";
				funcionSocket = ConstantesEventos.leer; //leer
				break;
			}
			case (ConstantesEventos.EVENTO_ORDENAR_VENTANA_SELECCION): {
				sEvento = "ordenarVS";
				funcionSocket = ConstantesEventos.enviarMsg_leer; //enviar y leer
				break;
			}
			case (ConstantesEventos.EVENTO_PROGRESS_BAR): {
				sEvento = "actualizarProgressBar";
				funcionSocket = ConstantesEventos.enviarMsg; //enviar sin leer
				break;
			}
			case (ConstantesEventos.EVENTO_INICIO_BUSQUEDA_VS_ANTIGUA): {
				sEvento = "inicioBusqueda"; 
				funcionSocket = ConstantesEventos.enviarMsg_leer; //enviar y leer
				break;
			}	
			case (ConstantesEventos.EVENTO_DATOS_IMPRESORAS): {
				mensajeXML = datosImpresorasCliente();
				break;
			}	
			case (ConstantesEventos.EVENTO_EDITOR_ADJUNTOS): {
				sEvento = "muestraEditorAdjuntos";
				funcionSocket = ConstantesEventos.enviarMsg;
				break;
			}	
			case (ConstantesEventos.EVENTO_ACEPTA_FICHERO_ENTRANTE): {
				sEvento = "comenzarEnvioFichero";
				funcionSocket = ConstantesEventos.enviarMsg_leer;
				break;
			}			
			case (ConstantesEventos.EVENTO_PEDIR_LISTA_ADJUNTOS): {
				sEvento = "getListaAdjuntos";
				funcionSocket = ConstantesEventos.enviarMsg_leer;
				break;
			}
			case (ConstantesEventos.EVENTO_SELECCION_OPCION_BUSCADOR): {
				sEvento = "opcionBuscador";
				break;
			}			
			case (ConstantesEventos.EVENTO_SOLICITAR_IMG_FONDO_EMPR): {
				sEvento = "solicitarImgFondoEmpr";
				funcionSocket = ConstantesEventos.enviarMsg_leer;
				break;
			}
			case (ConstantesEventos.EVENTO_PARAMS_BUSCADOR): {
				sEvento = "paramsBuscador";
				funcionSocket = ConstantesEventos.enviarMsg_leer;
				break;
			}
			case (ConstantesEventos.EVENTO_NO_IMPLEMENTED): {
				sEvento = "noImplemented";
				break;
			}
			case (ConstantesEventos.EVENTO_VENTANA_VALIDACION):{
				//requerir confirmación al usuario
				sEvento = "ventanaConfirmacion";
				break;
			}
			case (ConstantesEventos.EVENTO_PARAMETRIZAR):{
				sEvento = "parametrizar";
				funcionSocket = ConstantesEventos.enviarMsg_leer;
				break;
			}
			case (ConstantesEventos.EVENTO_READ_ASOCIA_IMPRESORAS):{
				//datos para asociar impresoras
				mensajeXML=datosAsociacionImpresoras();
				break;
			}	
			case (ConstantesEventos.EVENTO_LISTA_ALIAS_CERTIFICADOS): {
				funcionSocket = ConstantesEventos.enviarMsg_leer;
				break;
			}	
			case (ConstantesEventos.EVENTO_FIRMA_TEXTO): {
				//firma digital de textos
				sEvento = "firmaTextoDig";
				funcionSocket = ConstantesEventos.enviarMsg_leer;	
				break;
			}				
			case (ConstantesEventos.EVENTO_ENVIA_FIRMA_XML): {
				//firma digital de xml
				sEvento = "firmaXMLDig";
				funcionSocket = ConstantesEventos.enviarMsg_leer;	
				break;
			}				
			case (ConstantesEventos.EVENTO_SOLICITAR_UTILIDAD): {
				//llamada utilidades varias
				sEvento = "solicitarUtilidad";
				funcionSocket = ConstantesEventos.enviarMsg_leer;
				break;
			}
			case (ConstantesEventos.EVENTO_PESO_BASCULA): {
				//peso desde báscula
				mensajeXML = pesoBascula(getValorCampo());
				break;
			}
			case (ConstantesEventos.EVENTO_EDITA_MENU_CONF): {
				sEvento = "editaMenuConf"; 
				break;
			}
			case (ConstantesEventos.EVENTO_DATOS_INI_APP): {
				sEvento = "datosIniApp";
				break;
			}
			case (ConstantesEventos.EVENTO_ENVIAR_MAIL_MAPI): {
				sEvento = "enviarMailMapi";
				break;
			}
			case (ConstantesEventos.EVENTO_RESOLVER_FORMULAS): {
				sEvento = "resolverFormulas";
				break;
			}
			case (ConstantesEventos.EVENTO_INF_PERSONALIZADO): {
				sEvento = "informePersonalizado";
				break;
			}
			case (ConstantesEventos.EVENTO_SELECT_OPT_FROM_MENU_TREE): {
				sEvento = "selectOptionFromMenuTree";
				break;
			}
			case (ConstantesEventos.EVENTO_EDITAR_PLANTILLA_XLS): {
				sEvento = "editarPlantillaXls";
				break;
			}
			case (ConstantesEventos.EVENTO_EDITAR_TREE_NAVIGATION): {
				sEvento = "editarTreeNavigation";
				break;
			}
			//evento web
			case (ConstantesEventos.EVENTO_ABRIR_VENTANA_WEB): {
				sEvento = "abrirVentanaWeb";
				funcionSocket = 200;
				break;
			}
			case (ConstantesEventos.EVENTO_ACCION): {
				//Acción
				sEvento = "accion";
				break;
			}
			case (ConstantesEventos.EVENTO_VENTANA_SELECCION): {
				sEvento = "ventanaSeleccion";
			}
			}
		
		//Ajustes de comunicación para eventos especiales
		//Calculadora
		if(tecla != null && tecla.equals(MapaTeclado.getNombreFuncionKBD(21)) && sEvento != null && sEvento.equals("colocaFoco")){
			enviar = false;
			new Calculadora(); 
		}
		if(tecla != null && tecla.equals("KBD_CTRL_REMOTO") && sEvento != null && sEvento.equals("colocaFoco")){
			enviar = false;
			try {
				GestorConexionRemota.ejecutarAplicacionConexionRemota();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(tecla != null && tecla.equals(MapaTeclado.getNombreFuncionKBD(3)) && sEvento != null && sEvento.equals("colocaFoco")){
			LanzadorEventoServidor.enviarSolicitudEnter = false;
		}
		if(tecla != null && tecla.equals(MapaTeclado.getNombreFuncionKBD(0)) && sEvento != null && sEvento.equals("colocaFoco") && !LanzadorEventoServidor.enviarSolicitudEnter){
			//no hubo confirmación del f2, no enviamos de primeras la tecla enter al servidor
			LogDatisa.getLoggerAplicacion().debug("No enviamos enter al servidor porque no llego confimacion del F2");
			enviar = false;
		}
		
		if(enviar){
			OrdenServidor ordenServidor = null;
			if(sEvento != null){
				ordenServidor = new OrdenServidor(parametro, sEvento,null);
				//Evento de retorno a la pantalla que ha lanzado el evento
				if(mensajeXML == null){
					mensajeXML = new LectorStringXerces().escribirStringXMLOrden2(ordenServidor);
				}
			}
			continuarComunicacionServidor = true;
		}
		else{
			continuarComunicacionServidor = false;
		}
		if(peticionPrevia){
			comunicarServidor();
		}
		else{
			if(iniciaBucleComunicacion){
				iniciarBucleComunicacionConServidor();
			}
		}
		}
	}
	
	/**
	 * Método que comunica con el servidor.
	 * Este método debe llamarse tras setear todos los parámetros de la instancia desde el último
	 * evento del cliente
	 */
	public synchronized void comunicarServidor(){
		continuarComunicacionServidor = false;
		if(LanzadorEventoServidor.getInstante().getConectorCliente() != null){
			switch (funcionSocket) {
			case 0:{
				//Estado normal, el cliente envia un evento al servidor y lee su respuesta
				LanzadorEventoServidor.getInstante().getConectorCliente().enviarUTF8(mensajeXML + mensajeFin());
				leer();
				break;
			}
			case 1:{
				//el cliente solo lee
				leer();
				break;
			}
			case 5:{
				//el cliente solo envia
				LanzadorEventoServidor.getInstante().getConectorCliente().enviarUTF8(mensajeXML + mensajeFin());
				
				continuarComunicacionServidor = false;
				break;
			}
			case 9:{
				//el cliente envia, procesa los eventos pendientes de la interfaz y lee
				LanzadorEventoServidor.getInstante().getConectorCliente().enviarUTF8(mensajeXML + mensajeFin());
				while(Cliente.display.readAndDispatch());
				leer();
				break;
			}
			}
		}
		else{
			String msj = "se llamó a comunicarServidor sin existir un lanzador de eventos";
			LogDatisa.getLoggerAplicacion().warn(msj);
		}
	}

	/**
	 * Método que carga todos los parámetros propios del evento al momento de iniciación,
	 * para luego ser lanzados contra el servidor remoto
	 */
	public synchronized void initParametro(){
		parametro.put("tecla", tecla);
		parametro.put("nombrePantalla", nombrePantalla);
		parametro.put("valor", valorCampo);
		
		parametro.put("nombreCampo", nombreCampo);
		parametro.put("numLinea", numLinea);
		parametro.put("opcionSeleccionada", opcionSeleccionada);
		parametro.put("rowId", rowId);
		parametro.put("campoEdicion", campoEdicion);
		parametro.put("check", checkStatus);
		parametro.put("nombreFichero", nombreFichero);
		parametro.put("numeroCampo",numeroCampo);
		parametro.put("versionCliente",versionCliente);
		parametro.put("tipoDirectorio",tipoDirectorio);
		parametro.put("ordenar",ordenar);
		parametro.put("ordenarPor",ordenarPor);
		parametro.put("lineaInicial",lineaInicial);
		parametro.put("codigo",strCodigoValidacion);
		parametro.put("valido",strValido);
		parametro.put("texto", textoDig); //texto para ser firmado digitalmente
		parametro.put("multifile", multifile);
		parametro.put("ficheroMenuConf", ficheroMenuConf);
		parametro.put("param", param);
		parametro.put("id", accionId);
		parametro.put("accion", accion);
		parametro.put("filaInicial", filaInicial);
		parametro.put("direccionMail", direccionMail);
		parametro.put("asuntoMail", asuntoMail);
		parametro.put("cuerpoMail", cuerpoMail);
		parametro.put("mostrarUIMail", mostrarUIMail);
		parametro.put("opcionToolBar", opcionToolBar);
	
		parametro.put("idEntidadErp", idEntidadErp);

	}
		
	/**
	 * Método que devuelve la opción seleccionada por el usuario
	 * @return la opción seleccionada por el usuario
	 */
	public synchronized String getOpcionSeleccionada() {
		return opcionSeleccionada;
	}
	
	/**
	 * Método que setea la opción seleccionada
	 * @param opcionSeleccionada la opcion seleccionada por el usuario
	 */
	public synchronized void setOpcionSeleccionada(String opcionSeleccionada) {
		this.opcionSeleccionada = opcionSeleccionada;
	}

	/**
	 * Método que retorna únicamente los eventos que deben informar de los datos necesarios
	 * para poder dar una respuesta nueva a un requerimiento de un evento del servidor
	 * @return la respuesta a contestar ante el requerimiento del servidor
	 */
	public synchronized String retornoOrden(){
		String retorno = null;
		
		if(idOrden.equals("actualizarCampo")){
		    //La orden se ha procesado
			return "actualizarCampo";
		}
		if(idOrden.equals("muestraCombo")){
			return "muestraCombo"; 
		}
		if(idOrden.equals("loadData")){
			return "loadData";
		}
		if(idOrden.equals("asignaTituloVentana")){
			return "asignaTituloVentana";
		}
		if(idOrden.equals("abrirPantalla")){
			return "abrirPantalla"; 
		}		
		if(idOrden.equals("asignarEmpresa")){
			return "asignarEmpresa";
		}	
		if(idOrden.equals("pantallaIni")){
			return "pantallaIni";
		}
		if(idOrden.equals("colocaFocoGrid")){
			return "colocaFocoGrid";
		}
		if(idOrden.equals("situaFocoPorNumero")){
			return "situaFocoPorNumero";
		}
		if(idOrden.equals("inicioVenSel")){
			return "inicioVenSel";
		}
		if(idOrden.equals("sesionIni")){
			return "sesionIni";
		}
		if(idOrden.equals("sesionFin")){
			return "sesionFin";
		}
		if(idOrden.equals("aplicacionIni")){
			return "aplicacionIni";
		}
		if(idOrden.equals("pantallaFin")){
			return "pantallaFin";
		}
		
		if(idOrden.equals("barraProgreso")){
			return "barraProgreso";
		}
		if(idOrden.equals("srvToCliFile")){
			return "srvToCliFile";
		}		
		if(idOrden.equals("xml2xls")){
			return "xml2xls";
		}
		if(idOrden.equals("controlCamposIni")){
			return "controlCamposIni";
		}
		if(idOrden.equals("putCampoAculumado")){
			return "putCampoAculumado";
		}
		if(idOrden.equals("camposIniciales")){
			return "camposIniciales";
		}
		if(idOrden.equals("cargarComboSinAbrir")){
			return "cargarComboSinAbrir";
		}
		if(idOrden.equals("impresWriteGrpDoc")){
			return "impresWriteGrpDoc";
		}
		if(idOrden.equals("controlCamposFin")){

			if(LanzadorEventoServidor.B_RESETEAR_PILA){
				//Nos estamos reseteando en estos momentos y no se debe responder al servidor
				return null;
			}
			else{
			return "controlCamposFin";
			}
		}
		if(idOrden.equals("borrarFicheroCache")){
			return "borrarFicheroCache";
		}	
		if(idOrden.equals("enviaFicheroTreeNavig")){
			return "enviaFicheroTreeNavig";
		}
		if(idOrden.equals("ejecutarFichero")){
			return "ejecutarFichero";
		}
		if(idOrden.equals("activarTemporizador")){
			return "activarTemporizador";
		}
		if(idOrden.equals("desactivarTemporizador")){
			return "desactivarTemporizador";
		}
		if(idOrden.equals("ejecutarAyuda")){
			return "ejecutarAyuda";
		}
		if(idOrden.equals("imprimir")){
			return "imprimir";
		}
		if(idOrden.equals("crearDirectorio")){
			return "crearDirectorio";
		}
		if(idOrden.equals("actualizarAcumCampo")){
			return "actualizarAcumCampo";
		}
		if(idOrden.equals("eliminarFichero")){
			return "eliminarFichero";
		}
		if(idOrden.equals("renombrarFichero")){
			return "renombrarFichero";
		}
		if(idOrden.equals("dirToFile")){
			return "dirToFile";
		}
		if(idOrden.equals("finProgressBar")){
			return "finProgressBar";
		}
		if(idOrden.equals("reproducirBeep")){
			return "reproducirBeep";
		}
		if(idOrden.equals("abrirCajon")){
			return "abrirCajon";
		}
		if(idOrden.equals("mostrarPorVisor")){
			return "mostrarPorVisor";
		}
		if(idOrden.equals("eliminaLinScroll")){
			return "eliminaLinScroll";
		}
		if(idOrden.equals("insertaLinScroll")){
			return "insertaLinScroll";
		}
		if(idOrden.equals("ventanaConfirmacion")){
			return "ventanaConfirmacion";
		}
		if(idOrden.equals("comenzarEnvioFichero")){
			return "comenzarEnvioFichero";
		}
		if(idOrden.equals("cliToSrvFile")){
			return "cliToSrvFile";
		}
		if(idOrden.equals("enviaFicheroParametrizar")){
			return "enviaFicheroParametrizar";
		}
		if(idOrden.equals("enviaAdjunto")){
			return "enviaAdjunto";
		}		
		if(idOrden.equals("enviarMailMapi")){
			return "enviarMailMapi";
		}
		if (idOrden.equals("enviaFicheroPlantillaXls")) {
			return "enviaFicheroPlantillaXls";
		}
		if(idOrden.equals("colocaFoco")){
			return null;
		}
		if(idOrden.equals("muestraPopUp")){
			return null;
		}
		if(idOrden.equals("muestraTree")){
			return null;
		}
		if(idOrden.equals("muestraEditorAdjuntos")){
			//La orden se ha procesado
			return null;
		}
		if(idOrden.equals("envioDocAdjunto")){
			//La orden se ha procesado
			return null;
		}
		if(idOrden.equals("parametrizar")){
			return "parametrizar";
		}
		if(idOrden.equals("filas")){
			//la orden se ha procesado
			return null;
		}
		if(idOrden.equals("cargarCombo")){
			return null;
		}
		if (idOrden.equals("impresorasCaracter")) {
			return "impresorasCaracter";
		}
		if (idOrden.equals("imprimirPDFListMejorado")) {
			return "imprimirPDFListMejorado";
		}
		if (idOrden.equals("crearDirectorioCliente")) {
			return "crearDirectorioCliente";
		}
		if (idOrden.equals("abrirVentanaWeb")) {
			return "abrirVentanaWeb";
		}
		if (idOrden.equals("renombrarHeaderGrid")) {
			return "renombrarHeaderGrid";
		}
		return retorno;
	}

	/**
	 * Método que devuelve el mensaje xml que se enviará al servidor como evento
	 * @return el mensaje xml
	 */
	public synchronized String getMensajeXML() {
		return mensajeXML;
	}
	
	/**
	 * Método que setea el mensaje xml que se enviará al servidor como evento
	 * @param mensajeXML
	 */
	public synchronized void setMensajeXML(String mensajeXML) {
		this.mensajeXML = mensajeXML;
	}
	
	/**
	 * Método que devuelve el nombre del campo editado
	 * @return nombre del compo editado
	 */
	public synchronized String getCampoEdicion() {
		return campoEdicion;
	}
	
	/**
	 * Método que setea el nombre del campo editado por el evento
	 * @param campoEdicion - nombre del campo editado
	 */
	public synchronized void setCampoEdicion(String campoEdicion) {
		this.campoEdicion = campoEdicion;
	}
	
	/**
	 * Método que devuelve el nombre de archivo indicado por el evento
	 * @return nombre del fichero
	 */
	public synchronized String getNombreFichero() {
		return nombreFichero;
	}
	
	/**
	 * Método que setea el nombre de archivo indicado en el evento
	 * @param nombreFichero - el nombre del archivo indicado en el evento
	 */
	public synchronized void setNombreFichero(String nombreFichero) {
		this.nombreFichero = nombreFichero;
	}

	/**
	 * Método que se encarga de lanzar el cliente visual
	 * @param conexion - los datos de conexión remota
	 * @param iNumReconexion - número de reconexiones
	 * @param reconexionModoLocal - true si se trata de modo local
	 * @throws Exception - excepción arrojada al iniciar cliente visual
	 */
	public synchronized void iniciar(Conexion conexion, Integer iNumReconexion, boolean reconexionModoLocal) throws Exception{
		MetricadMgr metricad = MetricadMgr.getInstance();
		if(iNumReconexion == null){
			//Solo queremos mostrar la ventana de conexión en el cliente visual
			ConectorCliente.ventanaSplash = new SplashConectandoSWT(GestorPantallas.getInstance().getShellVentanaEscritorio());
		}
		try{
			
			//Configuración del proxy para usar la conexión web
			conexion.configProxy();
			
			LanzadorEventoServidor.getInstante().inicializarConectorCliente(conexion.getServidorConexion(), Integer.parseInt(conexion.getPuerto1Conexion()),iNumReconexion!=null);

			//Enviamos los parámetros directos
			String listaParametros = "";
			if(iNumReconexion == null){
				Properties propiedad = new Properties();
				propiedad.load(FuncionesFicheros.getInputStreamFromFile("parametrizables.properties"));
				//La lista de parámetros del lanzador se forma con
				//lista de parametros de configuracion /V nocrpt /X so
			    
				//Buscar si está el /VNOCRPT y desactivar la codificación
				String parametrosConexion = conexion.getParametrosConexion().toUpperCase();
				
				if(parametrosConexion.contains("/VNOCRPT")){
					VariablesGlobales.encriptacionDeshabilitada = true;
				}
				
				//Primero el host si asi se hizo
				if(conexion.getRestaurarPassword()){
					listaParametros += " /HPassword";
				}
				else{
					//si no se ha autenticado hay que autenticarse
					String sesionId = GestorSeguridad.getInstancia().getIdSesion();
					
					if(sesionId==null){
						Thread.sleep(10000);
						GestorSeguridad.getInstancia().crearSesion();
						GestorSeguridad.getInstancia().activarSesion(VariablesGlobales.S_USUARIO_ACCIONES, VariablesGlobales.S_PASSWORD_ACCIONES, VariablesGlobales.S_DOMINIO);
						sesionId =GestorSeguridad.getInstancia().getIdSesion();	
						if(sesionId==null){
							throw new Exception();
						}
					}
					listaParametros += "/H1:" + GestorSeguridad.getInstancia().getIdSesion();
				}
				
				//Despues el tiempo del ping
				listaParametros += " /H2:" + Integer.toString((ParametrosOpciones.I_SEGUNDOS_PING));
				if(conexion.esTemporal() && conexion.getModoReconexion() != 0){
					listaParametros += " /Q" + String.valueOf(conexion.getModoReconexion());
				}

				//siguiente zona horaria
				String zonaHoraria = obtenerZonaHoraria();
				if(zonaHoraria != null && !zonaHoraria.equals(""))
					listaParametros += " /ZH" + zonaHoraria;
			
				String dominio = conexion.getDominioConexion();				

				if(dominio != null)
					if(!dominio.equals(""))
						listaParametros += " /Y" + dominio;
					else
						listaParametros += " /Y" + "DOMINIO";
				
				
				//Parámetros obligatorios añadidos desde parametrizables.properties
				String paramDirectos = propiedad.getProperty("parametrosDirectos");
				if(paramDirectos != null)
					listaParametros += " " + paramDirectos;
					
				//Mandamos ya la plataforma cliente sin encriptar
				String sistemaOp = InformacionSistema.getInstante().getSO();
				
				if(sistemaOp.toLowerCase().startsWith("windows"))
					sistemaOp ="windows";
				else if(sistemaOp.toLowerCase().startsWith("unix"))
					sistemaOp ="unix";
				else if(sistemaOp.toLowerCase().startsWith("linux"))
					sistemaOp ="unix";
				else if(sistemaOp.toLowerCase().startsWith("mac"))
					sistemaOp ="mac";
				//Hemos de forzar aquí la desactivación de la codificación
				listaParametros += " /Vnocrpt"; 
				VariablesGlobales.encriptacionDeshabilitada = true;
				if(sistemaOp != null)
					listaParametros += " /X" + sistemaOp;

				if(conexion.getParametrosConexion() != null)
					listaParametros += " " + conexion.getParametrosConexion();
				if(conexion.getParametrosExtra() != null)
					listaParametros += " " + conexion.getParametrosExtra();
				
				String ipPublica = Inet4Address.getLocalHost().getHostAddress();
				listaParametros+= " " + "/C1" + ":" + ipPublica;				
				
				if(ParametrosOpciones.B_HABILITAR_TELEMETRIA){
					listaParametros+= " " + "/C2";	
				}
				
				String idMaquina = InformacionSistema.generarIdMaquina();
				listaParametros+= " " + "/M1" + ":" + idMaquina;
				
				metricad.setUsuario(VariablesGlobales.S_USUARIO_ACCIONES);
				metricad.setIdSesion(GestorSeguridad.getInstancia().getIdSesion());
				metricad.setDominio(dominio);
				
				enviarParametroInicial(listaParametros);
				
				String tituloVentana = ". Conectado a " + conexion.getDescripcionConexion();
				//Dominio para todas las aplicaciones
				if(reconexionModoLocal)
					tituloVentana += " [ Modo local por caída de la conexión ] "; 
				GestorPantallas.getInstance().getVentanaEscritorio().anadirConexionAlTitulo(tituloVentana+" Dominio: "+Aplicacion.getInstante().getConexion().getDominioConexion());
				
				//Reiniciar el ping
				TempoPing.getInstante().reiniciar();
				validarLicenciaTelemetria();
				continuarComunicacionServidor = true;
				funcionSocket = ConstantesEventos.leer; //leer
				ConectorCliente.B_PRIMERA_COMUNICACION = true;
				
				while(continuarComunicacionServidor){
					comunicarServidor();
				}
			}
			else{
				
				listaParametros= "reconexion " + iNumReconexion;
				
				enviarParametroInicial(listaParametros);
			}
		}
		catch(AltenorException ex){
			throw ex;
		}
		catch (Exception e) {
			if(iNumReconexion != null)
				throw new Exception("No se puedo conectar con el servidor en el intento de reconexión");
			//Cuando es la conexión inicial va directamente a la ventana de conexión
			e.printStackTrace();
			LogDatisa.getLoggerAplicacion().error(e);
			GestorPantallas.getInstance().liberarPantallas();
			VentanaConexion.initVentanaConexion(false);
		}
		if(iNumReconexion == null){
			ConectorCliente.ventanaSplash.cerrarVentanaSplash();
		}
	}

	/**
	 * Método que se encarga de lanzar el cliente sin interfaz gráfica
	 * @param conexion - los datos de conexión remota
	 * @param iNumReconexion - número de reconexiones
	 * @throws Exception - exception por lanzamiento de cliente
	 */
	public synchronized void iniciarSinUI(Conexion conexion, Integer iNumReconexion) throws Exception{
		
		try{
			
			LanzadorEventoServidor.getInstante().inicializarConectorCliente(conexion.getServidorConexion(), Integer.parseInt(conexion.getPuerto1Conexion()),iNumReconexion!=null);
						
			//Enviamos los parámetros directos
			String listaParametros = new String();
			if(iNumReconexion == null){
				Properties propiedad = new Properties();
				propiedad.load(FuncionesFicheros.getInputStreamFromFile("parametrizables.properties"));
				//La lista de parámetros del lanzador se forma con
				//lista de parametros de configuracion /X so
				
				//Primero el host si asi se hizo
				if(conexion.getRestaurarPassword()){
					listaParametros += " /HPassword";
				}
				else{
					listaParametros += "/H1:" + GestorSeguridad.getInstancia().getIdSesion();
				}
				//Despues el tiempo del ping
				listaParametros += " /H2:" + Integer.toString((ParametrosOpciones.I_SEGUNDOS_PING));
				
				String dominio = conexion.getDominioConexion();				

				if(dominio != null)
					if(!dominio.equals(""))
						listaParametros += " /Y" + dominio;
					else
						listaParametros += " /Y" + "DOMINIO";
				
				//Parámetros obligatorios añadidos desde parametrizables.properties
				String paramDirectos = propiedad.getProperty("parametrosDirectos");
				if(paramDirectos != null)
					listaParametros += " " + paramDirectos;
					
				//Mandamos ya la plataforma cliente sin encriptar
				String sistemaOp = InformacionSistema.getInstante().getSO();
				
				if(sistemaOp.toLowerCase().startsWith("windows"))
					sistemaOp ="windows";
				else if(sistemaOp.toLowerCase().startsWith("unix"))
					sistemaOp ="unix";
				else if(sistemaOp.toLowerCase().startsWith("linux"))
					sistemaOp ="unix";
				else if(sistemaOp.toLowerCase().startsWith("mac"))
					sistemaOp ="mac";
				if(sistemaOp != null)
					listaParametros += " /X" + sistemaOp;

				if(conexion.getParametrosConexion() != null)
					listaParametros += " " + conexion.getParametrosConexion();
				if(conexion.getParametrosExtra() != null)
					listaParametros += " " + conexion.getParametrosExtra();
				
				enviarParametroInicial(listaParametros);
				//Reiniciar el ping
				TempoPing.getInstante().reiniciar();
				continuarComunicacionServidor = true;
				funcionSocket = ConstantesEventos.leer; //leer
				ConectorCliente.B_PRIMERA_COMUNICACION = true;
				
				while(continuarComunicacionServidor){
					comunicarServidor();
				}
			}
			else{
				
				listaParametros= "reconexion " + iNumReconexion;
				
				enviarParametroInicial(listaParametros);
			}
		}
		catch(AltenorException ex){
			throw ex;
		}
		catch (Exception e) {
			if(iNumReconexion != null)
				throw new Exception("No se puedo conectar con el servidor en el intento de reconexión");
			//Cuando es la conexión inicial va directamente a la ventana de conexión
			e.printStackTrace();
			LogDatisa.getLoggerAplicacion().error(e);
			GestorPantallas.getInstance().liberarPantallas();
			VentanaConexion.initVentanaConexion(false);
		}
		
	}
		
	/**
	 * Método que comunicará cliente y servidor iterando
	 * mientras continuarComunicacionServidor sea true
	 */
	public synchronized void iniciarBucleComunicacionConServidor(){
		while(continuarComunicacionServidor){
			comunicarServidor();
		}
		iniciaBucleComunicacion = false;
	}
	
	public synchronized void leer(){
		if(LanzadorEventoServidor.getInstante().getConectorCliente() != null){

			String orden = LanzadorEventoServidor.getInstante().getConectorCliente().leer();
			
			if(orden != null){
				//Se quitan los caracteres nulos y el <wait/> final antes de interpretar la orden
				String ordenClean= orden.replace("\0", "");
				
				String ordenSinWait = ordenClean.substring(0, ordenClean.length() - "<wait/>".length());
				       
				LanzadorEventoServidor.getInstante().interpretarOrden(ordenSinWait);
			}
		}
		else{
			LogDatisa.getLoggerAplicacion().warn("se llamó a leer sin existir un lanzador de eventos");
		}
	}
	
	/**
	 * Método que devuelve el estado del check del evento
	 * @return el estado del check del evento
	 */
	public synchronized String getCheckStatus() {
		return checkStatus;
	}
	
	/**
	 * Método que setea el estado del check del evento
	 * @param checkStatus - el nuevo estado del check
	 */
	public synchronized void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}

	/**
	 * Método que devuelve el directorio indicado por el evento
	 * @return el directorio indicado por el evento
	 */
	public synchronized String getDirectorio() {
		return directorio;
	}
	
	/**
	 * Método que setea el directorio indicado por el evento
	 * @param directorio - el nuevo directorio indicado por el evento
	 */
	public synchronized void setDirectorio(String directorio) {
		this.directorio = directorio;
	}
	
	public synchronized boolean isPeticionPrevia() {
		return peticionPrevia;
	}

	public synchronized void setPeticionPrevia(boolean peticionPrevia) {
		this.peticionPrevia = peticionPrevia;
	}

	public synchronized boolean isIniciaBucleComunicacion() {
		return iniciaBucleComunicacion;
	}

	public String obtenerZonaHoraria() {
		Calendar calendario = Calendar.getInstance();
		TimeZone zonaHoraria = calendario.getTimeZone();
		long hours = TimeUnit.MILLISECONDS.toHours(zonaHoraria.getRawOffset());
		long minutes = TimeUnit.MILLISECONDS.toMinutes(zonaHoraria.getRawOffset())
				- TimeUnit.HOURS.toMinutes(hours);
		minutes = Math.abs(minutes);
		if (hours >= 0)
			return String.format("GMT+%d:%02d", hours, minutes);
		return String.format("GMT%d:%02d", hours, minutes);
	}
	
	// Enviamos el parámetro inicial y leemos la respuesta directamente
	private static void enviarParametroInicial(String parametro){
		
		String strEnvio = null;
		if (parametro != null && parametro.length() > 0)
			strEnvio = parametro;
		else
			strEnvio = "vacio";
		
		LanzadorEventoServidor.getInstante().getConectorCliente().enviar(strEnvio);

		LanzadorEventoServidor.getInstante().getConectorCliente().leerDirectamente();

	}
	
	
	/**
	 * Método que devuelve la Cadena con datos de impresoras personalizada del cliente
	 * @return la cadena con datos de impresoras personalizada del cliente personalizados
	 */
	private String listaImpresoraPersonalizadaCliente(){
		
    	Node raiz =null;
    	Element elemento = null;
    	String	mensajeListaImpresora =null;		
    	Document documento =null;
		
		
		documento = new DocumentImpl();
		//nodo hijo que hará de raiz
		raiz = documento.createElement("cargaImpresoras");
		
		elemento = documento.createElement("impresora");
		elemento.setAttribute("name","Previsualizar");
		
		raiz.appendChild(elemento);	

		if (Aplicacion.dispositivos != null) {

			if (Aplicacion.dispositivos.getDispositivos() != null) {
				ArrayList<Dispositivo> listaDispositivo = Aplicacion.dispositivos.getDispositivos();

				if (listaDispositivo != null) {

					// Se crea un nodo por dispositivo y se inserta en el raiz.
					for (int i = 0; i < listaDispositivo.size(); i++) {

						elemento = documento.createElement("impresora");
						elemento.setAttribute("name", listaDispositivo.get(i).getDescripcion());
						raiz.appendChild(elemento);
					}
				}
			}
		}
		
		documento.appendChild(raiz);		
		//Pasar a String el XML
		mensajeListaImpresora = FuncionesDOM.DomDocumentToString(documento);
		

		return mensajeListaImpresora;
	}

	/**
	 * Método que devuelve la Cadena con datos de impresoras
	 * @return la cadena con datos de impresoras
	 */
	private String datosImpresorasCliente(){
		
    	Node raiz =null;
    	Element elemento = null;
    	Dispositivo dispositivo = null;
    	String	mensajeListaImpresora =null;		
    	Document documento =null;
    	ArrayList<Dispositivo> listaDispositivo = null;	
    	
		
		documento = new DocumentImpl();
		//nodo hijo que hará de raiz
		raiz = documento.createElement("datosImpresoras");
		
		elemento = documento.createElement("impresora");
		elemento.setAttribute("name","Previsualizar");
	 	elemento.setAttribute("tipo_dispositivo","grafica");
	 	elemento.setAttribute("numLinea","0");
		
		raiz.appendChild(elemento);	
		
		if (Aplicacion.dispositivos != null) {

			if (Aplicacion.dispositivos.getDispositivos() != null) {
				listaDispositivo = Aplicacion.dispositivos.getDispositivos();

				if (listaDispositivo != null) {

					// Se crea un nodo por dispositivo y se inserta en el raiz.
					for (int i = 0; i < listaDispositivo.size(); i++) {
						dispositivo = listaDispositivo.get(i);
						elemento = documento.createElement("impresora");
						elemento.setAttribute("name", dispositivo.getDescripcion());
						if (FuncionesImpresion.getTipoDispositivo(dispositivo) != null)
							elemento.setAttribute("tipo_dispositivo",FuncionesImpresion.getTipoDispositivo(dispositivo));
						if (FuncionesImpresion.getLineasDispositivo(dispositivo) != null)
							elemento.setAttribute("numLinea",FuncionesImpresion.getLineasDispositivo(dispositivo));
						
						raiz.appendChild(elemento);
					}
				}
			}
		}
		
		elemento = documento.createElement("impresora");
		elemento.setAttribute("name","version");
	 	elemento.setAttribute("tipo_dispositivo","");
	 	elemento.setAttribute("numLinea","");
		raiz.appendChild(elemento);	
		
		
		documento.appendChild(raiz);		
		//Pasar a String el XML
		mensajeListaImpresora = FuncionesDOM.DomDocumentToString(documento);
		

		return mensajeListaImpresora;
	}	
	
	
	/**
	 * Método que devuelve la Cadena con datos de impresoras para asociar
	 * @return la cadena con datos de impresoras para asociar personalizados
	 */
	private String datosAsociacionImpresoras(){
		
    	Node raiz =null;
    	Element elemento = null;
    	String	mensajeListaAsoc =null;		
    	Document documento =null;
		
		
		documento = new DocumentImpl();
		//nodo hijo que hará de raiz
		raiz = documento.createElement("impresReadGrpDoc");
		
		Conexion conexionActiva =Aplicacion.configConexiones.getConexiones().get(Aplicacion.configConexiones.getConexionActiva());
		HashMap<Integer, String> asoc = conexionActiva.getAsocImpresoras(); 
		
		Iterator<Integer> it= asoc.keySet().iterator();
		
		while(it.hasNext()){
			Integer linea= it.next();
			String valor= asoc.get(linea);
			
			elemento = documento.createElement("grpdoc");
			elemento.setAttribute("num",linea.toString());
			elemento.setAttribute("valor",valor);
			
			raiz.appendChild(elemento);	
			
		}
		
		
		
		documento.appendChild(raiz);		
		//Pasar a String el XML
		mensajeListaAsoc = FuncionesDOM.DomDocumentToString(documento);
		

		return mensajeListaAsoc;
	}

	
	/**
	 * Método que monta el XML con los datos de peso de bascula para enviar al servidor.
	 * @return XML String con los datos de peso
	 */
	private String pesoBascula(String strPeso){
		
    	Element elemento = null;
    	String	mensajePeso =null;		
    	Document documento =null;
		
		documento = new DocumentImpl();

		elemento = documento.createElement("getPesoBascula");
		elemento.setAttribute("pesoBascula",strPeso);
		documento.appendChild(elemento);		
		//Pasar a String el XML
		mensajePeso = FuncionesDOM.DomDocumentToString(documento);
		

		return mensajePeso;
	}
	
	private void validarLicenciaTelemetria(){
		if(!ManagerTelemetria.validarLicenciaTelemetria()){
			VentanaLicenciaTelemetria.open(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell().getDisplay());
		}
	}

	public synchronized void setIniciaBucleComunicacion(boolean iniciaBucleComunicacion) {
		this.iniciaBucleComunicacion = iniciaBucleComunicacion;
	}
	public synchronized String getNumeroCampo() {
		return numeroCampo;
	}
	public synchronized void setNumeroCampo(String numeroCampo) {
		this.numeroCampo = numeroCampo;
	}
	public synchronized String mensajeFin(){
		return "<wait/>";
	}
	public synchronized void setVersionCliente(String versionCliente) {
		this.versionCliente = versionCliente;
	}
	public synchronized String getVersionCliente() {
		return versionCliente;
	}
	public synchronized void setTipoDirectorio(String tipoDirectorio) {
		this.tipoDirectorio = tipoDirectorio;
	}

	public void setOrdenar(String ordenar) {
		this.ordenar = ordenar;
	}

	public void setOrdenarPor(String ordenarPor) {
		this.ordenarPor = ordenarPor;
	}
	  
	public String getLineaInicial() {
		return lineaInicial;
	}
	  
	public void setLineaInicial(String lineaInicial) {
		this.lineaInicial = lineaInicial;
	}

	
	
	public void setTextoDig(String textoDig) {
		this.textoDig = textoDig;
	}
	
	public String getCodigoValidacion(){
		return strCodigoValidacion;
	}

	public void setCodigoValidacion(String strCodigoValidacion){
		this.strCodigoValidacion = strCodigoValidacion;
	}
	
	public String getValido(){
		return strValido;
	}
	
	public void setValido(String strValido){
		this.strValido = strValido;
	}
	
	  public void lanzarPing(){
		  String sEvento = null;
		  initParametro();
		  sEvento = "ping";
		  funcionSocket = ConstantesEventos.enviarMsg;
		  
		  OrdenServidor ordenServidor = null;
		  if(sEvento != null){
			  ordenServidor = new OrdenServidor(parametro, sEvento,null);
			  if(mensajeXML == null){
				  mensajeXML = new LectorStringXerces().escribirStringXMLOrden2(ordenServidor);
				  LanzadorEventoServidor.getInstante().getConectorCliente().enviarUTF8(mensajeXML + mensajeFin());
			  }
		  }
	  }
	
	/**
	 * Método que devuelve la ruta del archivo multi file
	 */
	public String getMultifile() {
		  return multifile;
	}
	
	/**
	 * Método que setea la ruta de acceso al archivo
	 * @param strMultifile la ruta de acceso al archivo
	 */
	public void setMultifile(String strMultifile) {
		  multifile = strMultifile;
	}

		
	/**
	 * Método que setea ficheroMenuConf
	 * @param strFicheroTree
	 */
	public void setFicheroMenuConf(String strFicheroTree){
		ficheroMenuConf = strFicheroTree;
	}
	
	/**
	 * Método que devuelve el id de la acción
	 * @return id
	 */
	public synchronized String getAccionId() {
		return accionId;
	}

	/**
	 * Método que setea el id de la acción
	 * @param accionId
	 */
	public synchronized void setAccionId(String accionId) {
		this.accionId = accionId;
	}

	/**
	 * Método que devuelve la acción
	 * @return accion
	 */
	public synchronized String getAccion() {
		return accion;
	}

	/**
	 * Método que setea la acción
	 * @param accion
	 */
	public synchronized void setAccion(String accion) {
		this.accion = accion;
	}
	
	public synchronized String getFilaInicial() {
		return filaInicial;
	}
	
	public synchronized void setFilaInicial(String filaInicial) {
		this.filaInicial = filaInicial;
	}

	public synchronized String getParam() {
		return param;
	}
	
	public synchronized void setParam(String param) {
		this.param = param;
	}

	public synchronized String getDireccionMail() {
		return direccionMail;
	}

	public synchronized String getAsuntoMail() {
		return asuntoMail;
	}

	public synchronized String getCuerpoMail() {
		return cuerpoMail;
	}

	public synchronized String getMostrarUIMail() {
		return mostrarUIMail;
	}

	public synchronized void setDireccionMail(String direccion) {
		this.direccionMail = direccion;
	}

	public synchronized void setAsuntoMail(String asunto) {
		this.asuntoMail = asunto;
	}

	public synchronized void setCuerpoMail(String cuerpo) {
		this.cuerpoMail = cuerpo;
	}

	public synchronized void setMostrarUIMail(String mostrarUIMail) {
		this.mostrarUIMail = mostrarUIMail;
	}

	/**
	 * Método que devuelve la opción Toolbar.
	 * @return opcionToolBar
	 */
	public String getOpcionToolBar() {
		return opcionToolBar;
	}

	/**
	 * Método que setea la opción de la Toolbar
	 * @param opcionToolBar
	 */
	public void setOpcionToolBar(String opcionToolBar) {
		this.opcionToolBar = opcionToolBar;
	}
	
	
}
