package cadenas.ventanaconfiguracion;

public class CadenasVentanaFuente {

  /**
   * Cadena que guarda el valor por defecto para el titulo de la ventana de configuración de la SuperCAP.
   */

  public final static String STR_TITULO_VENTANA_FUENTE = "Apariencia";

  /**
   * Cadena que guarda el valor por defecto para el titulo del TitlebBorder del panel que contiene la descripcion de la aparencia.
   */

  public final static String STR_NOMBRE_APARIENCIA = "Nombre de la apariencia";

  /**
   * Cadena que guarda en el valor por defecto del titulo del TitlebBorder de la fuente.
   */

  public final static String STR_FUENTE = "Fuente";

  /**
   * Cadena que guarda el valor por defecto de la etiqueta que describe el label de selección de fuente.
   */

  public final static String STR_FAMILIA = "Familia";

  /**
   * Cadena que guarda el valor por defecto de la etiqueta que describe el label de selección de tamaño de letra.
   */
  public final static String STR_TAMANIO = "Tamaño";

  /**
   * Cadena que contiene el nombre del Componente del panel.
   */
  public final static String STR_SELECCION_FAMILIA = "Selección de la familia de la fuente";

  /**
   * Cadena que contiene el nombre por defecto del Titlebborder del Fondo
   */
  public final static String STR_FONDO = "Fondo";

  /**
   * Cadena que contiene el nombre por defecto del CheckBox para activar/deshabilitar la imagen de fondo.
   */
  public final static String STR_IMAGEN = "Imagen";

  /**
   * Cadena que contiene el nombre por defecto del boton Por defecto
   */

  public final static String STR_BOTON_POR_DEFECTO = "Valores por defecto";

  /**
   * Cadena que contiene el nombre por defecto del Checkbox de la negrita
   */

  public final static String STR_BOTON_NEGRITA = "Negrita";

  /*
     Cadena que contiene la descripcion del boton Fuente por defecto.
   */
  /**
   *  Cadena que contiene la descripcion por defecto del boton Fuente por defecto
   */

  public final static String STR_TEXTO_POR_DEFECTO_FUENTE = "Rellena los campos de la fuente con sus valores por defecto";

  /**
   * Cadena que contiene la descripcion por defecto del boton Fondo por defecto
   */

  public final static String STR_TEXTO_POR_DEFECTO_FONDO = "Rellena los campos del fondo con sus valores por defecto";

  /**
   * Cadena que contiene la descripcion por defecto del las opciones por defecto de las lineas resaltadas
   */
  public final static String STR_TEXTO_POR_DEFECTO_LINEAS = "Rellena los campos de las líneas resaltadas con sus valores por defecto";

  /**
   * String que muestra la descripcion por defecto de tiene el boton de Examinar
   */
  public final static String STR_BOTON_EXAMINAR = "Examinar...";

  /**
   *  String que muestra el tooltiptext por defecto que contiene el boton de Examinar.
   */
  public final static String STR_TOOLTIP_EXAMINAR = "Seleccionar un archivo de imagen";

  /**
   * Cadena que contiene el nombre del TitledBorder por defecto del panel de lineas resaltadas.
   */
  public final static String STR_LINEAS = "Líneas resaltadas";

  /**
   * Cadena que contiene el nombre por defecto de la etiqueta que describe el combo de selección de frecuencia de las
   * lineas resaltadas.
   */
  public final static String STR_FRECUENCIA = "Frecuencia";

  /**
     Cadena que indica el nombre por defecto de la etiqueta del color de la líneas resaltadas.
   */
  public static final String STR_COLOR_LINEAS = "Color";

  /**
     Cadena que contiene el nombre por defecto de la etiqueta del boton reset del componente.
   */
  public static final String STR_RESET = "Reset";

  /**
     Mensaje que se muestra en la ventana de aviso por defecto si existen datos incorrectos.
   */

  public static final String STR_TEXTO_MENSAJE_ERRORR = "Datos incorrectos";

  /*
     Parte de la cadena que mostrara la ventana de error si no se encuentra
     el fichero seleccionado en la ruta especificada.
   */
  /**
   *Parte una de la cadena que mostrara la ventana de error si no se encuentra
   *el fichero seleccionado en la ruta especificada.
   */

  public static final String STR_MENSAJE_ERROR_FICHERO_1 = "El fichero '";

  public static final String STR_MENSAJE_ERROR_FICHERO_2 = "' no existe o es inaccesibe.";

  /*
   * Mensaje que se debera motrar a traves de la ventana de aviso cuando se ha seleccionado un tamaño de letra desmesurado
   * es muy probable que algunas pantallas de la SuperCAP queden cortadas porque no seran lo suficientemente grandes como
   * para mostrar todos sus componentes.
   */

  /**
     Mensaje que se debera motrar a traves de la ventana de aviso cuando se ha seleccionado un tamaño de letra desmesurado
     es muy probable que algunas pantallas de la SuperCAP queden cortadas porque no seran lo suficientemente grandes como
     para mostrar todos sus componentes.

   */

  public static final String STR_MSG_FUENTE_MUY_GRANDE = "La letra seleccionada es demasiado grande. Algunas pantallas podrían " +
      "no ser visibles completamente";



}
