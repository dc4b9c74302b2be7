package cadenas.garnorex;

public class CadenasCustomTable {


  /**
     Mensaje por defecto para indicar al usuario que se esta descargando registros.
   */
    public static final String STR_MENSAJE_DESCARGANDO = "Descargando registros del servidor";


}
