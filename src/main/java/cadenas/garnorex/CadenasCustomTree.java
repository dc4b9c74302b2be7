package cadenas.garnorex;

public class CadenasCustomTree {

  /**
   * Cadena de caracteres para el label del menu.
   */
  public static final String STR_CAMBIAR_NOMBRE = "Cambiar nombre";

  /**
     Cadena de caracteres para el menu.
   */
  public static final String STR_ELIMINAR = "Eliminar";

  /**
     Cadena de caracteres para el menu
   */
  public static final String STR_MENU_BUSCADOR = "Buscador";

  /**
     Cadena de caracteres para el menu.
   */
  public static final String STR_MENU_RAPIDO = "Menú Rápido";

  /**
     Cadena de caracteres para el menu
   */
  public static final String STR_MENU = "Menú";






}
