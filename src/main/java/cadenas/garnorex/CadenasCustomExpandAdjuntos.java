package cadenas.garnorex;

public class CadenasCustomExpandAdjuntos {

  /**
   * Estos son los items que van a aparecer dentro del menu contextual del arbol.
   * ITEMS_ADJUNTOS representar el nombre del primer nivel del arbol de documentos adjuntos.
   * ITEM_ROOT_TREE_ADJUNTOS representa el nomre del documento adjuntado, normalmente el nombre
   *de fichero.
   * ITEM_GENERAL_TREE_ADJUNTOS representa la opcion adjuntar un documento al formulario
   * ITEM_PARTICUAL_TREE_ADJUNTOS representa la opcion adjuntar un documento al elemento
   * actualmente seleccionado
   */
  public static final String STR_ITEMS_ADJUNTOS = "Documentos Adjuntos";

  public static final String STR_ITEM_ROOT_TREE_ADJUNTOS = "Documentos adjuntos";

  public static final String STR_ITEM_GENERAL_TREE_ADJUNTOS = "De pantalla";

  public static final String STR_ITEM_PARTICUAL_TREE_ADJUNTOS = "De elemento";

  public static final String STR_NO_PREVISUALIZACION = "No mostrable";

  public static final String STR_NOTA = "Nota por defecto";

  public static final String STR_IMAGEN = "Imagen por defecto";


}
