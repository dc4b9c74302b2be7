package cadenas.ventanaconfiguracion;

public class CadenasPestaniaOpciones {


  /**
   *Cadena que contendra el nombre de la columna numero 1 del panel de opciones.
   */
  public static final String STR_NOMBRE_COLUMNA_1 = "  Nombre de la variable  ";


  /**
   *Cadena que contendra el nombre de la columna numero 2 del panel de opciones.
   */

  public static final String STR_NOMBRE_COLUMNA_2 = "       Valor actual      ";

  /**
   *Cadena que contendra el nombre de la columna numero 3 del panel de opciones.
   */

  public static final String STR_NOMBRE_COLUMNA_3 = "       Nuevo valor       ";

  /**
   * Cadena que contendra el nombre del boton de acceso a la ventana de asignacion de teclas
   */
  public static final String STR_BOTON_ACCESO_ASIGNACION_TECLAS = "Configurar asignación de teclas";


  /**
     Cadena que se podra que cambiar para mostrar de una forma determinada un valor logico
     verdadero en el panel de opciones. Su valor por defecto es "Activado"
   */
  public static final String STR_VALOR_ACTIVADO = "Activado";
  /**
     Cadena que se podra que cambiar para mostrar de una forma determinada un valor logico
     falso en el panel de opciones. Su valor por defecto es "Desactivado"
   */
  public static final String STR_VALOR_DESACTIVADO = "Desactivado";

  /**
   * Cadena que podra ser cambiada para mostrar el boton que inicia la accion de
   * activacion. Su valor por defecto es "Activar".
   */
  public static final String STR_VALOR_ACCION_ACTIVAR = "Activar";



}
