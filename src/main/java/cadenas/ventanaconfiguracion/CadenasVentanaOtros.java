package cadenas.ventanaconfiguracion;

public class CadenasVentanaOtros {

  /**
     Cadena que contiene el nombre por defecto del TitledBorder del boton de configuración general.
   */
  public static final String STR_NOMBRE_APARIENCIA = "Nombre de la apariencia";

  /**
   * Cadena que contiene el nombre por defecto del texto del boton Por defecto
   */
  public static final String STR_BOTON_POR_DEFECTO = "Valores por defecto";

  /**
   * Cadena que contiene el nombre por defecto del texto del Checkbox de las lineas resaltadas
   */

  public static final String STR_BOTON_LINEAS_RESALTADAS = "Activar líneas Resaltadas";

  /**
     Cadena que contiene el texto que mostrar el boton por defecto de todo el Componente.
   */
  public static final String STR_TEXTO_POR_DEFECTO_LINEAS = "Rellena los campos de las líneas resaltadas con sus valores por defecto";

  /**
     Texto que por defecto indicara que si se pincha en el boton indica que se quiere activar las lineas resaltadas.
   */
  public static final String STR_TEXTO_LINEAS_RESALTADAS = "Activar / Desactivar el resalte de líneas";

  /**
   * Cadena que contiene el nombre por defecto del Titlebborder del componente.
   */
  public static final String STR_LINEAS = "Líneas resaltadas";

  /**
     Cadena que indicada el nombre del laber por defecto que contendra el combo de seleccion del
     numero de lineas resaltadas.
   */
  public final static String STR_FRECUENCIA = "Frecuencia";

  /**
   * Cadena que contiene el nombre del Titlebborder del componente
   */
  public final static String STR_TITULO_VENTANA_OTROS = "Apariencia";

  /**
     Mensaje que se muestra en la ventana de aviso por defecto si existen datos incorrectos.
   */
  public static final String STR_MENSAJE_ERROR = "Datos incorrectos";












}
