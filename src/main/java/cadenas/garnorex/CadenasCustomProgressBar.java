package cadenas.garnorex;

public class CadenasCustomProgressBar {

  /**
   * Cadena que muestra el titulo por defecto cuando se usa el progressbar sin
   * especificar informacion relativa a este campo.
   */
  public static final String STR_TITULO_BARRA_PROGRESO = "Por favor, espere";

  /**
   * Cadena que nos aparecera en el estado en el label de cancelacion por defecto
   */

  public static final String STR_TEXT_CANCELAR_BARRA_PROGRESO = "Cancelando la operación";

  /**
   * String que sirve para redefinir el nombre de proceso por defecto para
   * la barra de progresos.
   */
  public static final String STR_PROCESO = "proceso";

  /**
   * String que sirve para redefinir el nombre del boton cancelar por defecto
   * para la barra de progresos.
   */
  public static final String STR_CANCELAR = "Cancelar";


}
