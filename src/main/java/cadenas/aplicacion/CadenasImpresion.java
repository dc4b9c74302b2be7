package cadenas.aplicacion;

/**
 * Cadenas relacionadas con la impresión
 */
public class CadenasImpresion 
{
    public static final String msjErrorConexionServidorImpresion ="No se pudo conectar con el servidor de impresión.";
    public static final String tituloDialogoErrorConexionServidorImpresion ="Error";
    
    // tipo de impresión de etiqueta o documento o parametrizable
    public static final String tituloDialogoSeleccionImpresionEtiquetasODocParametrizable = "Selección tipo de impresión";
    // mensaje de información para la impresión
    public static final String msjDialogoSeleccionImpresionEtiquetasODocParametrizable = "Seleccione el tipo de documento a imprimir";
    // Tipo de impresión en etiquetas
    public static final String  opcionImpresionEtiquetas = "Etiquetas";
    // Tipo de impresión para documento parametrizable
    public static final String  opcionImpresionDocumento = "Documento";
}
