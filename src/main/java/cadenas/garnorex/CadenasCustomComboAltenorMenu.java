package cadenas.garnorex;

public class CadenasCustomComboAltenorMenu {

  /**
     String por defecto para el valor Si
   */
  public static final String STR_SI = "Si";

  /**
     String por defecto para el valor No
   */
  public static final String STR_NO = "No";


}
