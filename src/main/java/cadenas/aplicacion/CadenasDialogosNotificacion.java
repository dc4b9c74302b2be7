/*
 * Collects the Spanish titles and messages of the application's notification dialogs: generic
 * window titles first, then texts for file, printing, image, validation, logging, update,
 * directory and remote-assistance problems. All are public compile-time constants, so their text
 * is inlined into the classes that use them. Several are fragments rather than complete sentences.
 * They end with a colon, a space or tabs so that a path, limit or value can be appended, or they
 * start with a newline so they can follow another message.
 */
package cadenas.aplicacion;

public class CadenasDialogosNotificacion 
{
    public static final String STR_TITULO_EXCEPCION  = "Excepción";
    public static final String STR_TITULO_AVISO  = "Aviso";
    public static final String STR_TITULO_ERROR  = "Error";
    public static final String STR_TITULO_INFORMACION  = "Información";
    public static final String STR_TITULO_INCIDENCIA  = "Incidencia";
    public static final String STR_TITULO_DATOS_INCORRECTOS  = "Datos incorrectos";
    public static final String STR_TEXTO_ERROR_ACCESO_FICHERO  ="El fichero no existe o es inaccesible.";
    /**
     * The browser and PDF viewer messages end with a newline, so any detail added after them
     * starts on its own line.
     */
    public static final String STR_MSG_ERROR_BROWSER  = "Error al intentar lanzar el web browser:\n";
    public static final String STR_MSG_ERROR_PDF  = "Error al intentar lanzar el visualizador de PDF:\n";
    
    public static final String STR_ERROR_GESTOR_SEGURIDAD_IMPRESION  = "No se pudo conectar con el servidor de seguridad para descargar los ficheros a imprimir";
    public static final String STR_ERROR_GESTOR_SEGURIDAD_PARAMETRIZACION  = "No se pudo conectar con el servidor de seguridad para descargar los ficheros de parametrización";
    public static final String STR_ERROR_VENTANAS_PARAMETRIZACION = "Se produjo un error desde la ventana del gestor de documentos";
    public static final String STR_ERROR_IMPRESION_DOCUMENTO = "Se produjo un error al realizar la impresión del documento";
    public static final String STR_ERROR_PARAMETRIZACION_DOCUMENTO = "Se produjo un error al realizar la impresión del documento";
    /**
     * Contains a newline between the notice about the backup file and the question whether to load
     * it instead.
     */
    public static final String STR_MSG_COPIA_BACKUP  = "Existe un archivo de backup para la plantilla a cargar.\n¿Desea cargar el backup en vez de la plantilla?";
    public static final String STR_MSG_ORDEN_XML_INICIAL_ANTIGUA  = "No coinciden la versión del servidor de seguridad y de aplicación. \nRevise la instalación.";
    public static final String STR_MSG_ORDEN_XML_INCORRECTA  = "Se han recibido datos del servidor en formato incorrecto. \nSi el error se reproduce contacte con ACMESOFT.";
    public static final String STR_PORCENTAJE_MAYOR_100  = "Esta utilizando porcentajes superiores al 100%";
    /**
     * Holds a newline between the reason and the instruction to change the mode and restart.
     */
    public static final String STR_MENU_TACTIL_INCOMPATIBLE = "No se puede utilizar el modo de menú táctil para la acción solicitada.\nCambie el modo y reinicie la aplicación";
    
    /**
     * Ends with ": " so the character limit can be appended; a limit of 255 gives "...Limite de
     * caracteres: 255".
     */
    public static final String STR_NOMBRE_DIRECTORIO_LARGO = "El nombre de directorio es demasiado largo, puede no ser tenido en cuenta. Limite de caracteres: ";
    public static final String STR_IMAGEN_IMPRESION_DEMASIADO_GRANDE = "Error al imprimir. La imagen seleccionada es demasiado grande.";
    /**
     * Breaks after the first sentence; the second line suggests more virtual machine memory or a
     * smaller image.
     */
    public static final String STR_IMAGEN_IMPRESION_DEMASIADO_GRANDE_AMPLIAR_MEMORIA = "La imagen seleccionada es demasiado grande.\nPor favor, amplíe la memoria de la máquina virtual, o reduzca la imagen.";
    public static final String STR_FORMATO_IMAGEN_INCORRECTO = "La imagen tiene un formato incorrecto";
    public static final String STR_FORMATO_O_RUTA_IMAGEN_INCORRECTO = "La imagen de fondo tiene un formato incorrecto o no existe";

    public static final String STR_MSG_NO_AUTENTICACION  = "Imposible realizar autenticacion";
    
    /**
     * The four maximum-value messages end with "es ", awaiting the allowed maximum; appending 100
     * gives "...el ratio vertical es 100".
     */
    public static final String STR_ERROR_RATIO_VERTICAL_MAXIMO = "El máximo valor permitido para el ratio vertical es ";
    public static final String STR_ERROR_RATIO_HORIZONTAL_MAXIMO = "El máximo valor permitido para el ratio horizontal es ";
    
    public static final String STR_ERROR_DESP_VERTICAL_MAXIMO = "El máximo valor permitido para el desplazamiento vertical es ";
    public static final String STR_ERROR_DESP_HORIZONTAL_MAXIMO = "El máximo valor permitido para el desplazamiento horizontal es ";
    
    public static final String STR_FORMATO_FECHA_INCORRECTO = "Formato de fecha incorrecto";
    
    public static final String STR_DESCARGAR_ACTUALIZACION_LIGERA = "¿Desea descargar la versión ligera sin actualización de librerias?";
    
    public static final String STR_INCIDENCIA_EN_CLIENTE= "Incidencia en el proceso no esperada: Se reiniciará el cliente.";
    /**
     * Both questions start with a newline, so when appended to another message, such as the client
     * incident text, they begin on a new line.
     */
    public static final String STR_EXTRAER_FICHERO_LOG= "\n¿Desea extraer el fichero de log para enviarlo a ACMESOFT?";
    public static final String STR_MODIFICAR_NIVEL_LOG= "\n¿Desea colocar el log en modo depuracion para enviarlo la próxima vez?";  
    
    /**
     * Both log messages end with ": " so the log location can follow the sentence.
     */
    public static final String STR_DESTINO_ZIP_LOG_NO_SELECCIONADO = "No ha seleccionado el fichero de zip para log.\nPuede recuperar el log del cliente directamente en: ";
    public static final String STR_ERROR_COMPRESION_LOG = "Imposible comprimir ficheros de log.\nPuede recuperar el log directamente en: ";
    public static final String STR_ERROR_DESCARGA_ACTUALIZACION= "No se ha podido descargar la actualización.\nEl cliente se va a cerrar";
    
    public static final String STR_MSG_BUSQUEDA_VACIA = "No hay datos para mostrar que coincidan con el criterio de búsqueda";

    public static final String STR_MSG_ERROR_DESCARGA_FICHERO = "No se ha podido obtener el fichero solicitado";
    
    /**
     * First half of a two-part message: it ends with five tab characters, and the second half is a
     * separate question about creating the directory.
     */
    public static final String STR_NO_EXISTE_FICHERO_1 = "No existe el directorio:\t\t\t\t\t";
    public static final String STR_NO_EXISTE_FICHERO_2 = "¿Desea crearlo ahora?";
    public static final String STR_RUTA_SIN_PERMISOS = "No se tiene permisos de acceso en la ruta indicada para poder guardar el fichero.";
    /**
     * Ends with ": " for the directory path.
     */
    public static final String STR_DIRECTORIO_INEXISTENTE_O_INACCESIBLE = "Directorio inexistente o inaccesible: ";
    
    /**
     * Ends with ": " so the errors found in the downloaded file can be listed after it.
     */
    public static final String STR_ERROR_DMF = "El archivo multifile descargado contiene errores: ";
    
    public static final String STR_TITULO_ERROR_APP_CNX_REMOTA  = "No se pudo lanzar la aplicacion para asistencia remota";
    public static final String STR_ERROR_APP_CONEXION_REMOTA  = "Se produjo un error al intentar lanzar la aplicacion para asistencia remota.";
    
    public static final String STR_ERROR_VERSION_JAVA = "Versión de Java Incorrecta. Para el módulo de firma electrónica se necesita la versión de Java 1.8";
    
    public static final String STR_PREGUNTAR_SALIR_RESET_DATOS = "Para que los cambios tengan efecto se va a reiniciar el cliente.";
    
    public static final String STR_MSG_VERSION_JAVA_ERRONEA = "La versión de Java es de 32 bit y el sistema es de 64 bit. Es necesario actualizar la versión de java para realizar el firmado.";

}
