package cadenas.garnorex;

public class CadenasEditorDocumentosAdjuntos {

  /**
   * Guarda el mismo titulo que tiene la ventana
   */
  public static String STR_TITULO_VENTANA = "Editar texto Adjunto";

  public static String STR_BOTON_ACEPTAR = "&Guardar";

  public static String STR_BOTON_CANCELAR = "&Abandonar";


}
