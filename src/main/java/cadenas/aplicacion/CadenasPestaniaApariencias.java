/*
 * Holds the captions for the appearance panel as compile-time String constants. There are two
 * groups: txt names the screen elements whose look is listed, and str gives the headings and
 * buttons.
 */
package cadenas.aplicacion;

/**
 * Cadenas texto para el panel de apariencia
 *
 */
public class CadenasPestaniaApariencias {

    /**
     * The nine txt values name the listed elements: editable and non-editable fields, the progress
     * bar, highlighted and normal rows, the focused field, protected field and text, and the
     * highlighted menu line.
     */
    public static final String txtCamposEditables = "Campos editables";
    public static final String txtCamposNoEditables = "Campos no editables";
    public static final String txtBarraDeProgreso = "Barra de progreso";
    public static final String txtFilasResaltadas = "Filas resaltadas";
    public static final String txtFilasNoResaltadas = "Filas no resaltadas";
    public static final String txtCampoConFoco = "Campo con foco";
    public static final String txtCampoProtegido = "Campo protegido";
    public static final String txtTextoProtegido = "Texto protegido";
    public static final String txtLineaMenuRemarcada = "Linea menu remarcada";


    /**
     * The str values are single-word headings and button captions, with no trailing spaces.
     */
    public static final String strComponente = "Componente";

    public static final String strMuestra = "Muestra";

    public static final String strCambiar = "Cambiar";

    public static final String strFuentes = "Fuentes";

    public static final String strOtros = "Otros";

    public static final String strExportar = "Exportar";

    public static final String strImportar = "Importar";

    public static final String strReset = "Reset";

}
