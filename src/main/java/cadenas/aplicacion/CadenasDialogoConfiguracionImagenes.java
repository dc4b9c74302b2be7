/*
 * Holds the Spanish question, title, four size options and remember-choice checkbox text of a
 * dialog about shrinking an image before sending it.
 */
package cadenas.aplicacion;

public class CadenasDialogoConfiguracionImagenes 
{
    public static final String STR_MSG_REDUCIR_IMAGENES  = "¿Desea reducir el tamaño de la imagen a uno inferior que se ajuste a la visualización en pantalla?";
    public static final String STR_TITULO_MSG_REDUCIR_IMAGENES = "Configuración envio de imagenes";
    /**
     * The options are numbered one to four in the order listed, not named after what they do.
     */
    public static final String STR_OPCION1 = "Mantener tamaño original";
    public static final String STR_OPCION2 = "Ajustar a área de visualización";
    public static final String STR_OPCION3 = "Ajustar a tamaño de botón";
    public static final String STR_OPCION4 = "Utilizar tamaño predefinido";
    public static final String STR_CHECKBOX_RECORDAR = "Desea recordar la elección durante la sesión";

}
