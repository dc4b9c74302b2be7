/*
 * Holds the texts for the devices tab as compile-time String constants. They cover the column
 * headings, the action buttons, the delete confirmation and the options for storing previewed
 * documents. Some values are sentence fragments meant to surround a device name.
 */
package cadenas.aplicacion;

/**
 * Esta clase agrupa las cadenas que se muestran en la pestaña de configuración de los dispositivos
 *
 */
public class CadenasPestanaDispositivos {

    public static final String STR_DISPOSITIVO = "Dispositivo";

    public static final String STR_TIPO = "Tipo";

    public static final String STR_SALIDA = "Salida";


    public static final String STR_NUEVO = "Nuevo";

    public static final String STR_MODIFICAR = "Modificar";

    public static final String STR_COPIAR = "Copiar";

    public static final String STR_ELIMINAR = "Eliminar";

    public static final String STR_EXPORTAR = "Exportar";

    public static final String STR_IMPORTAR = "Importar";

    public static final String STR_BOTON_CONFIG_IMPRE_PREVISUALIZAR = "Conf previsualizar";

    public static final String STR_TITULO_ELIMINAR_DISPOSITIVO = "Eliminar dispositivo";

    public static final String STR_ELIMINAR_DIPOSITIVO_SELECCIONADO = "Elimina el dispositivo seleccionado";

    /**
     * These two fragments wrap a device name. The first ends with an opening quote and the second
     * starts with the closing one, so "Impresora1" gives "Va a eliminar el dispositivo
     * 'Impresora1' del sistema. ¿Desea continuar?".
     */
    public static final String STR_ELIMINAR_DISPOSITIVO1 = "Va a eliminar el dispositivo '";

    public static final String STR_ELIMINAR_DISPOSITIVO2 = "' del sistema. ¿Desea continuar?";

    public static final String STR_TITULO_DIPOSITIVO_ELIMINADO = "Dispositivo eliminado";

    public static final String STR_CONFIRMADO_ELIMINAR_DISPOSITIVO = "Se ha eliminado correctamente el dispositivo";

    public static final String STR_TITULO_SELECCION_FICHERO = "Selección de directorio";

    public static final String STR_MSG_DIALOGO_SELECCION_FICHERO = "Seleccione el directorio deseado";

    public static final String STR_TITULO_VENTANA_CONFIG_IMPRE_PREVISUALIZAR = "Configuración documentos previsualizados";

    public static final String STR_INFORMACION = "Seleccione el tipo de almacenamiento de los documentos previsualizados";

    /**
     * The three storage choices for previewed documents are a preset directory, a directory picked
     * at preview time, and discarding the files after preview.
     */
    public static final String STR_OPCION_GUARDAR_FIJO = "Guardar documentos en directorio preestablecido";

    public static final String STR_OPCION_GUARDAR_AL_IMPRIMIR = "Seleccionar directorio de almacenamiento al previsualizar";

    public static final String STR_OPCION_DESCARTAR = "Descartar ficheros tras la previsualización";

    public static final String STR_TITULO_ERROR = "Error de configuración";

    /**
     * The text speaks of a storage directory, so it pairs with the preset-directory choice above.
     */
    public static final String STR_ERROR_NO_DIRECTORIO = "Debe indicar el directorio donde se guardaran los ficheros previsualizados";

    public static final String STR_LABEL_DIRECTORIO = "Directorio";

    public static final String STR_GRUPO_RUTA = "Ruta de almacenamiento de ficheros";

}
