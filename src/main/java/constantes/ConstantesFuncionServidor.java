package constantes;

public class ConstantesFuncionServidor {
   /*****************************************************************************
    * FUNCIONES EN EL SERVIDOR
    *****************************************************************************/

   // Asignar campo protegido y desprotegido
   public static final Integer I_RECONEXION_OFFLINE = 4;
   public static final Integer I_RECONEXION_TEMPORAL = 1;
   public final static String STR_DESPROTEGIDO = "0";
   public final static String STR_PROTEGIDO_LEC_ESC = "1";

   // Nombre de BaseDatos, Usuario, Password vacios
   public final static String strDominioVacio = "DOMINIO";

   // Funciones
   public final static String strActualizarCampo = "actualizarCampo";
   public final static String strMuestraTree = "muestraTree";
   public final static String strEditaMenuConf = "editaMenuConf";
   public final static String strAsignaTituloVentana = "asignaTituloVentana";
   public final static String strAsignarEmpresa = "asignarEmpresa";
   public final static String strEmpresa = "empresa";
   public final static String strPantallaIni = "pantallaIni";
   public final static String strColocaFocoGrid = "colocaFocoGrid";
   public final static String strMuestraPopUp = "muestraPopUp";
   public final static String strColocaFoco  = "colocaFoco";
   public final static String strInicioVenSel = "inicioVenSel";
   public final static String strExisteFichero = "existeFichero";
   public final static String strSesionIni = "sesionIni";
   public final static String strPantallaFin = "pantallaFin";
   public final static String strCliToSrvFile = "cliToSrvFile";
   public final static String strSrvToCliFile = "srvToCliFile";
   public final static String strFileNewThread = "fileNewThread";
   public final static String strControlCliente = "controlCliente";
   public final static String strClickTablaVS = "clickTablaVS";
   public final static String strClienteEnEspera = "clienteEnEspera";
   public final static String strSrvToCliFileNewThread = "srvToCliFileNewThread";
   public final static String strCargarCombo = "cargarCombo";
   public final static String strCargarComboSinAbrir = "cargarComboSinAbrir";
   public final static String strControlCamposIni = "controlCamposIni";
   public final static String strInicioBusquedaOK = "inicioBusquedaOK";
   public final static String strIniBusquedaRapida = "iniBusquedaRapida";
   public final static String strIniBusquedaAvanzada = "iniBusquedaAvanzada";
   public final static String strResetVentanaSeleccion = "resetVentanaSeleccion";
   public final static String strFilas = "filas";
   public final static String strMuestraMensaje = "muestraMensaje";
   public final static String strSolicitarFichero = "solicitarFichero";
   public final static String strBorrarFicheroCache = "borrarFicheroCache";
   public final static String strControlCamposFin = "controlCamposFin";
   public final static String strEsPosibleCrearFichero = "esPosibleCrearFichero";
   public final static String strEjecutarFichero = "ejecutarFichero";
   public final static String strAbrirVentanaWeb = "abrirVentanaWeb";
   public final static String strCerrarSesionBI = "cerrarSesionBI";
   public final static String strActivarTemporizador = "activarTemporizador";
   public final static String strDesactivarTemporizador = "desactivarTemporizador";
   public final static String strEjecutarAyuda = "ejecutarAyuda";
   public final static String strActualizarProgressBar = "actualizarProgressBar";
   public final static String strImprimir = "imprimir";
   public final static String strEjecutarComando = "ejecutarComando";
   public final static String strExisteNuevaVersion = "existeNuevaVersion";
   public final static String strCrearDirectorio = "crearDirectorio";
   public final static String strActualizarAcumCampo = "actualizarAcumCampo";
   public final static String strLoadData = "loadData";
   public final static String strRenombrarFichero = "renombrarFichero";
   public final static String strEliminarFichero = "eliminarFichero";
   public final static String strDirToFile = "dirToFile";
   public final static String strDatosImpresoras = "datosImpresoras";
   public final static String strAbrirCajon = "abrirCajon";
   public final static String strMostrarPorVisor = "mostrarPorVisor";
   public final static String strReproducirBeep = "reproducirBeep";

   // Para el termCliente
   public final static String strFinCliente = "finCliente";

   // Funciones de JavaWeb
   public final static String strCargaImpresoras = "cargaImpresoras";
   public final static String strFinProgressBar = "finProgressBar";
   public final static String strEliminaLinScroll = "eliminaLinScroll";
   public final static String strInsertaLinScroll = "insertaLinScroll";
   public final static String strMuestraEditorAdjuntos = "muestraEditorAdjuntos";
   public final static String strMuestraEditorHtmlAdjuntos = "muestraEditorHtmlAdjuntos";
   public final static String strListaAdjuntos = "listaAdjuntos";
   public final static String strEnvioDocAdjunto = "envioDocAdjunto";
   public final static String strComenzarEnvioFichero= "comenzarEnvioFichero";
   public final static String strNoImplemented = "noImplemented";

   // Interfaz Grid
   public final static String strInicializarGrid = "inicializar";
   public final static String strNumLineasTotalesGrid = "numTotalLineas";

   // Funciones para la parametrizacion
   public final static String strParametrizar= "parametrizar";

   // Funcion para imprimir un documento ofimatico
   public final static String strImprimirDocOfimatico= "imprimirDocOfimatico";

   // Funcion para mostrar una pantalla de confirmacion
   public final static String strVentanaConfirmacion= "ventanaConfirmacion";

   // Funcion para solicitar en caso de que exista una utilidad con un nombre concreto
   public final static String strSolicitarUtilidad= "solicitarUtilidad";
   public final static String strRecibirUtilidad= "recibirUtilidad";

   // Parametro para indicar que tipo de buscador ha pulsado
   public final static String strOpcionBuscador = "opcionBuscador";

   // Parametro para indicar que imagen de fondo se ha pedido
   public final static String strSolicitarImgFondoEmpr = "solicitarImgFondoEmpr";

   // Parametro desde el cliente para indicar que opcion de Buscador ha pulsado
   public final static String strBuscador = "KBD_BUSCADOR";

   //Parametro con la cadena a buscar
   public final static String strParamsBuscador = "paramsBuscador";

   // Parametro con el idEntidadERP
   public final static String strIdEntidadErp = "idEntidadErp";

   // Parametro para la impresión de impresoras en modo caracter
   public final static String strImpresorasCaracter = "impresorasCaracter";

   // Parametro para la impresión directa de un listado con formato personalizado en PDF
   public final static String strImprimirPDFListMejorado = "imprimirPDFListMejorado";

   // Parametro que indica que se deben resolver las formulas de los tags
   public final static String strResolverFormulas = "resolverFormulas";

   // Parametro para cuando se desea lanzar una query SQL
   public final static String strQuerySQL = "querySQL";

	//*************************************************************************
	// Parametros de la pantalla de búsqueda
	//*************************************************************************
	public final static String PTC_DATOS_INI_APP = "datosIniApp";
	public final static String PTC_ACCION = "accion";
	public final static String PTC_ACCION_ID = "id";
	public final static String PTC_ACCION_PARAMETRO = "param";

	public final static String PTC_ACCION_INICIALIZAR = "inicializar";
	public final static String PTC_ACCION_CARGAR = "cargar";
	public final static String PTC_ACCION_SELECCIONAR = "seleccionar";
	public final static String PTC_ACCION_CERRAR = "cerrar";
	public final static String PTC_ACCION_ABRIR_COMBO = "abrirCombo";
	public final static String PTC_ACCION_CAMBIAR_TAB = "cambiarTab";
	public final static String PTC_ACCION_INICIAR = "iniciar";

	public final static String PTC_ACCION_CONSULTA = "consulta";
	public final static String PTC_ACCION_RESULTADOS = "resultados";
	public final static String PTC_ACCION_MAS_DATOS = "masDatos";

	public final static String PTC_SELECTED = "selected";

	public final static String PTC_OPCION_COMBO = "opc";
	public final static String PTC_COMBO = "combo";
	public final static String PTC_NOMBRE_COMBO = "nombre" ;
	public final static String PTC_OPCION_COMBO_TXT= "txt";
	public final static String PTC_OPCION_COMBO_SHRT = "shrt";
	public final static String PTC_OPCION_COMBO_IDX = "idx";

	public final static String PTC_VENTANA_SELECCION = "ventanaSeleccion";

	public final static String PTC_PANTALLA_BUSQUEDA = "pantalla";
	public final static String PTC_TIPO_CAMPO_BUSQUEDA = "tipo";
	public final static String PTC_NOMBRE_CAMPO_BUSQUEDA = "nombre";
	public final static String PTC_ALIAS_CAMPO_BUSQUEDA = "alias";
	public final static String PTC_ANCHO_CAMPO_BUSQUEDA ="ancho" ;
	public final static String PTC_TIPO_BUSQUEDA = "busqueda";
	public final static String PTC_CAMPO_BUSQUEDA = "campo";
	public final static String PTC_CONDICION_BUSQUEDA = "condicion";
	public final static String PTC_TIPO_CONDICION_BUSQUEDA = "tipoCond";
	public final static String PTC_ORDEN_BUSQUEDA = "orden";
	public final static String PTC_CAMPO_ORDEN_BUSQUEDA = "campoOrden";
	public final static String PTC_VALOR_BUSQUEDA = "valor";

	public final static String PTC_FILA_INICIAL = "filaInicial";


   /****************************************************************************
    * PARAMETROS PARA LAS FUNCIONES DEL SERVIDOR
    ****************************************************************************/

   /*****************************
    * FUNCIONES PARA UN CAMPO
    *****************************/
   // Para el mensaje strMuestraCombo
   public final static String strMuestraCombo = "muestraCombo";
   public final static String strMuestraMsgDialog = "muestraMsgDialog";
   public final static String strAbrirPantalla = "abrirPantalla";
   public final static String strSituaFocoPorNumero = "situaFocoPorNumero";
   public final static String strAplicacionIni = "aplicacionIni";
   public final static String strBarraProgreso = "barraProgreso";
   public final static String strPutCampoAculumado = "putCampoAculumado";
   public final static String strCamposIniciales = "camposIniciales";
   public final static String strStartCliente = "startCliente";
   public final static String strPing = "ping";
   public final static String strTotalLineas = "totalLineas";
   public final static String strNombrePantalla = "nombrePantalla";
   public final static String strProtoCom = "protoCom";
   public final static String strFicheroCampo = "strFicheroCampo";
   public final static String strNuevoValor = "nuevoValor";
   public final static String strProtegido = "protegido";
   public final static String strJustificado = "justificado";
   public final static String strNumLinea = "numLinea";
   public final static String strActivado= "activado";
   // Para el mensaje editaMenuConf
   public final static String strNombreCampo = "nombreCampo";
   public final static String strNuevoTitulo = "nuevoTitulo";
   // Para el mensaje muestraTree
   public final static String strFicheroTree = "ficheroTree";
   public final static String strFicheroMenuConf = "ficheroMenuConf";
   public final static String strTituloRaiz = "tituloRaiz";
   public final static String strNodoInicio = "nodoInicio";
   public final static String strValor = "valor";
   // Para el mensaje asignaTituloVentana
   public final static String strCaps = "caps";
   // Para el mensaje colocaFocoGrid
   public final static String strNombreFichero = "nombreFichero";
   // Para mensaje de sessionInit
   public final static String strUrlWeb = "urlWeb";
   public final static String strToken = "token";
   public final static String strDirCliente = "dirCliente";
   public final static String strDirCachePantalla = "dirCachePantalla";
   public final static String strDirCacheImpresion = "dirCacheImpresion";
   public final static String strActualizarCliente = "actualizarCliente";
   public final static String strRutaFichero = "rutaFichero";
   public final static String strIp = "ip";
   public final static String strPuerto= "puerto";

   // Para el mensaje muestraMensaje
   public final static String strFicheroCombo = "ficheroCombo";
   public final static String strOpcionSeleccionada = "opcionSeleccionada";
   public final static String strFlagPantalla = "flagPantalla";
   // Para el mensaje imprimir
   public final static String strBotonesActivos= "botonesActivos";
   public final static String strFicheroMenu = "ficheroMenu";
   // Para el mensaje abrirVentanaWeb
   public final static String strFicheroXML= "ficheroXML";
   // Para el mensaje activar temporizador
   public final static String strTiempo= "tiempo";
   // Para el mensaje AsignaEmpresa
   public final static String strTexto= "texto";
   // Para el mensaje iniciarProgressBar
   public final static String strSubTexto= "subTexto";
   public final static String strPorcentaje= "porcentaje";
   // Para el mensaje activar oculta un boton de una barra
   public final static String strBotonVisible= "botonVisible";
   // Para el mensaje envios para el terminal de cliente
   public final static String strColor= "color";
   // Para el mensaje informando de la dependencia que se creo
   public final static String strNumDependencia = "numDependencia";
   // Para el mensaje imprimir
   public final static String strIsStream = "isStream";
   public final static String strNombreImpresora = "nombreImpresora";
   public final static String strPlantilla = "plantilla";
   public final static String strDocumento = "documento";
   public final static String strDependencia = "dependencia";
   public final static String strVersionCliente = "versionCliente";
   public final static String strComando = "comando";
   // Para el mensaje insertaLinScroll()
   public final static String strResetScroll= "resetScroll";
   // Para el cambiar el nombre de un fichero
   public final static String strNombreOriginal= "nombreOriginal";
   public final static String strNuevoNombre= "nuevoNombre";
   // Para cambiar una ruta de directorio
   public final static String strRutaDirectorio= "rutaDirectorio";
   // Para indicar que vamos a realizar una búsqueda en los ficheros
   public final static String strPatronBusqueda= "patronBusqueda";
   // Para el importe de un movimiento a un cajon de dinero automatico
   public final static String strNumeroCajon= "numeroCajon";
   // Para el mostrar una linea por el visor de imagenes
   public final static String strLineasVisor= "lineas";

   // Para el mensaje INFORME PERSONALIZADO
   public final static Object strParametros = "parametros";
   public final static String strParametrosDirectos = "parametrosDirectos";
   public final static String strParametroValor = "v";
   public final static String strParametroLinea = "f";
   public final static String strParametroColumna = "c";
   public final static String strLineaInicial = "lineaInicial";

   //Parametros para documento adjunto
   public final static String strNombreFicheroAdjunto = "nombreFichero";
   public final static String strElementosAdjuntos = "documento";
   public final static String strAdjuntoElemento = "dadjElemento";
   public final static String strAdjuntoOpcion = "dadjOpcion";
   public final static String strFicehroAdjunto = "fichero";
   public final static String strDescripcionAdjunto = "descripcion";
   public final static String strLongitudFichAdjunto = "longitud";
   public final static String strTipoAdjunto = "tipoAdjunto";
   public final static String strTipoAdjunto_Opcion = "opcion";
   public final static String strTipoAdjunto_Elemento = "elemento";

   public final static String strTipoFicheroAdjunto = "tipoFichero";
   public final static String strTipoFichero_Generico = "generico";
   public final static String strTipoFichero_Imagen = "imagen";
   public final static String strTipoFichero_Nota= "nota";
   public final static String strImpresora = "impresora";

   public final static String strTipo_Dispositivo = "tipo_dispositivo";
   public final static String strName= "name";

   // Parametros para el envio de Zip
   public final static String strParametroZipPlantilla = "plantilla";
   public final static String strParametroDocumento 	= "documento";
   public final static String strFlagEdicion 	= "editar";
   public final static String strFlagTipoDocumento 	= "tipoDocumento";
   public final static String strInfoDocumento ="infoDocumento";
   public final static String strFlagEtiquetas = "etiquetas";
   public final static String strLogoDocumento = "logoDocumento";

   public final static String strXmlDatosEntorno = "datosEntorno";

   public final static String strPlantillaXls = "plantillaXls";
   public final static String strPlantXlsCamposPosibles = "plantXlsCamposPosibles";

   //Respuestas a peticiones de parametros para algunas funciones
   public final static String strVacio= "vacio";
   public final static String strStatusContinuar= "continuar";
   public final static String strStatusParar= "parar";

   // Constantes para pasar parametros a una petición que necesita modificar
   // el model de un TreeNavigation
   public final static String strEditarTreeNavigation = "editarTreeNavigation";
   public final static String strTreeNavigation = "treeNavigation";
   public final static String strTreeNavListaItems = "treeNavListaItems";
   public final static String enviaFicheroTreeNavig = "enviaFicheroTreeNavig";

   // Constantes para la funcionalidad de generar un código para un movimiento
   // pedir un código para un movimiento concreto
   public final static String strLongitud = "longitudCodigo";

   // Mensaje de confirmación sobre algún tipo de operativa
   public final static String strMensajeConfirmacion = "mensajeConfirmacion";

   // Constantes para codigo de validacion de operaciones administrativas
   public final static String strCodigoValidacion = "codigo";
   // respuesta de la validación del código
   public final static String strValido = "valido";

   public final static String strVersionXML = "versionXML";

   public final static String strMultifile = "multifile";
   public final static String strTipoMenu = "tipoMenu";
   public final static String strVersionRecursos = "versionRecursos";

   public final static String strTrunk = "trunk";

   // Timed out
   public final static String strTimeOut = "timeOut";

   // Leer los mensajes del InputStream, tras haber parado la lectura (lectura del stream en un hilo)
   public final static String strLeer = "leer";

   public final static String strCierreAbrupto = "cierreAbrupto";

   // Obtener la siguiente búsqueda
   public final static String strSiguienteBusqueda = "siguienteBusqueda";
   public final static String strInicioBusqueda = "inicioBusqueda";
   public final static String strOrdenarVS = "ordenarVS";

   public final static String strSolicitarNuevaVersion = "solicitarNuevaVersion";
   public final static String strGetListaAdjuntos = "getListaAdjuntos";

   public final static String strFinMensaje = "<wait/>";
   public final static String strSesionFin = "sesionFin";
   public final static String strCerrarVS = "cerrarVS";
   public final static String strCerrarAplicacion = "cerrarAplicacion";
   public final static String strPeticionFin = "peticionFin";
   public final static String strTareaProgramada = "tareaProgramada";
   public final static String strConexion = "conexion";
   public final static String strParametrosTarea = "parametros";
   public final static String strSelectOptionFromMenuTree = "selectOptionFromMenuTree";

   public final static String strTecla = "tecla";

   public final static String valor = "valor";

   public final static String strRowId = "rowId";

   // Parámetros para FrmEdicion.java
   public final static String strCampoEdicion = "campoEdicion";

   // Para la consulta Avanzada
   public final static String strCheck = "check";

   public final static String strNumeroCampo = "numeroCampo";

   // Para el documento de tipo directorio
   public final static String strTipoDirectorio = "tipoDirectorio";

   // Parámetro ordenar para el BuscarAvanzadoAdapter
   public final static String strOrdenar = "ordenar";
   public final static String strOrdenarPorBAvanzada = "ordenarPor";

   public final static String strEsperarFinalizacion = "esperaFin";

   public final static String strEnviaFicheroParametrizar = "enviaFicheroParametrizar";

   public final static String strEnviaAdjunto = "enviaAdjunto";

   public final static String strInformePersonalizado = "informePersonalizado";

   public final static String strGenerarInfPersonalizado = "generarInfPersonaliz";

   // Para las asociaciones de impresoras
   public final static String strWriteAsocImpresoras = "impresReadGrpDoc";
   public final static String strReadAsocImpresoras = "impresWriteGrpDoc";
   public final static String strGrupo = "grpdoc";
   public final static String strLinea = "num";

   public final static String strEditarPlantillaXLS = "editarPlantillaXls";
   public final static String strEnviaFicheroPlantillaXls = "enviaFicheroPlantillaXls";

   public final static String strCargaCertificadosDig = "cargaCertificadosDig";
   public final static String strFirmaTextoDig = "firmaTextoDig";
   public final static String strCertificadoDig = "certificadoDig";
   public final static String strTextoDig = "texto";

   public final static String strFirmaPDFDig = "firmaPDFDig";
   public final static String strFirmaXMLDig = "firmaXMLDig";

   // Tipos de datos para la báscula
   public final static String strBascGetPeso = "getPesoBascula";
   public final static String strBascModelo = "modeloBascula";
   public final static String strBascArticulo = "articuloBascula";
   public final static String strBascDescripArt = "descripArtBascula";
   public final static String strBascPrecio = "precioBascula";
   public final static String strBascPeso = "pesoBascula";

   // Constantes para mandar por correo vía MAPI
   public final static String strEnviarMailMapi = "enviarMailMapi";
   public final static String strDireccionMail = "direccionMail";
   public final static String strAsuntoMail = "asuntoMail";
   public final static String strCuerpoMail =  "cuerpoMail";
   public final static String strMostrarUIMail = "mostrarUIMail";

   // Constantes de operativa para la catalogación rápida
   public final static String strOpcionToolBAr = "opcionToolBar";
   public final static String strFila = "fila";
   public final static String strColumna= "columna";
   public final static String strImporte = "importe";

   // Para indicar si se va a utilizar Excel o Jasperxls
   public final static String strXmlToXls = "xml2xls";
   public final static String strDocumentoXML = "idDocumentoXML";
   public final static Object strDocumentoXLS  = "idDocumentoXLS";
   public final static Object strDocumentoXLSX = "idDocumentoXLSX";

   // Para crear un directorio en el cliente
   public final static String strCrearDirectorioCliente = "crearDirectorioCliente";
   public final static String strRuta = "ruta";

   // Para renombrar las cabeceras del Grid
   public final static String strRenombrarHeaderGrid = "renombrarHeaderGrid";
   public final static String strPantalla = "pantalla";
   public final static String strGrid = "grid";
   public final static String strNombreColumnas = "nombreColumnas";
   public final static String strNombreColumnasNuevas = "nombreColumnasNuevas";

   public final static Object strDescripcionFinCliente = "descripcion";
   public final static String PTC_ATRIBUTO_FLAGS = "flags";
   public final static String strAtributoDecimales = "dec";
   public final static String strAtributoActivado = "act";
   public final static String strAtributoProtegido = "pro";
   public final static String strAtributoJustificado = "jus";
   public final static String strTrue = "true";
   public final static String strFalse = "false";

}
