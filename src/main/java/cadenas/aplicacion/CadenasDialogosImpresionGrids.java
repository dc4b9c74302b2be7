package cadenas.aplicacion;

public class CadenasDialogosImpresionGrids {
    
    public static final String tituloDialogoImpresionGrid = "Impresión del grid";
    public static final String msjInformacion = "Seleccione el tipo de impresión para los datos del grid";
    // grupo que representa la información para la impresión en excel
    public static final String grupoExcel = "Impresión a fichero excel";
    // opción excel
    public static final String excel = "Excel";
    // opción fichero donde guardar el fichero excel
    public static final String ficheroExcel = "Fichero";
    // texto label donde se indica que se selecciona directorio donde guardar el fichero excel
    public static final String directorioExcel = "Directorio";
    // grupo donde se muestra los datos para en impresión por impresora
    public static final String grupoImpresora = "Impresión por impresora";
    // opción de impresora
    public static final String impresora = "Impresora";
    // botón de impresion
    public static final String botonImprimir = "Imprimir";
    // botón cancelar
    public static final String botonCancelar = "Cancelar";
    // Variables para la impresión en Excel
    // título del diálogo para la selección del fichero donde guardar los datos del grid
    public static final String tituloDialogoSeleccionFichero = "Selección de fichero";
    // título del diálogo para la selección del directorio donde guardar el fichero
    public static final String tituloDialogoSeleccionDirectorio = "Selección de directorio";
    // mensaje del diálogo para la selección del directorio donde guardar los datos del grid
    public static final String mensajeDialogoSeleccionDirectorio = "Seleccione el directorio deseado";
    // título de error durante la impresión del fichero excel
    public static final String tituloError = "Error";
    // mensaje de error cuando no se indica el fichero ni el director para guardar la información para impresión en excel
    public static final String errorNoFicheroODirectorio = "Debe indicar el directorio y fichero donde guardar el archivo excel.";
    // mensaje de error cuando ocurre un error durante la generación del fichero excel
    public static final String errorEnFicheroExcel = "No se puedo generar el archivo excel. ";
    // Mensaje de error cuando no se pueda guardar la impresora asociada al grid con su identificador
    public static final String errorGuardarImpresoraGrid = "No se ha podido guardar la impresora utilizada para imprimir grids en el fichero ";
    // Título del diálogo de configuración
    public static final String tituloDialogoConfiguracion = "Configuración de la impresión";
    // grupo papel
    public static final String grupoPapel = "Papel";
    // grupo orientación
    public static final String grupoOrientacion = "Orientacion";
    // orientación horizontal
    public static final String orientacionHorizontal = "Horizontal";
    // orientación vertical
    public static final String orientacionVertical = "Vertical";
    // título del grupo de márgenes
    public static final String grupoMargenes = "Margenes (milimetros)";
    // margen superior
    public static final String margenSuperior = "Sup";
    // margen inferior
    public static final String margenInferior = "Inf";
    // margen derecho
    public static final String margenDerecho = "Dch";
    // margen izquierdo
    public static final String margenIzquierdo = "Izq";
    // grupo fuente
    public static final String grupoFuente = "Fuente";
    // fuente para la cabecera
    public static final String fuenteCabecera = "Cabecera";
    // fuente para las filas
    public static final String fuenteFilas = "Filas";
    // texto para botón guardar
    public static final String botonGuardar = "Guardar";
    // Mensaje de error cuando no se pueda guardar la configuración asociada al grid con su identificador
    public static final String errorGuardarConfiguracionImpresionGrid = "No se ha podido guardar la configuración utilizada para imprimir grids en el fichero ";
    // Título del diálogo de solicitud para descargar todos los registros de la tabla
    public static final String tituloMensajeSolicitudDescargaRegistros = "Faltan registros";
    // mensaje cuando no han sido descargado todos los registros
    public static final String mensajeSolicitudDescargaRegistros = "Faltan registros por descargar de la tabla. ¿Desea descargarlos para la impresión?";
    // Texto para el título de los diálogos informativos
    public static final String tituloInforFinExcel = "Información";
    // mensaje informativo cuando ha finalizado la generación del fichero excel
    public static final String mensajeGeneradoFicheroExcel = "Fichero excel generado en: ";
    public static final String mensajeVisualizarFicheroGeneradoExcel = "\n¿Desea visualizar el fichero Excel generado?";
    // Mensaje de error cuando no hay impresoras instaladas para imprimir el grid
    public static final String mensajeSeleccionarImpresora = "No hay impresoras instaladas en el sistema";
    // nombre por defecto del fichero
    public static final String nombreDefectoFichero = "DatosGrid_";
}
