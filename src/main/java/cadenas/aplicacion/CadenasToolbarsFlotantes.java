/*
 * Holds tooltip texts for floating toolbars as compile-time String constants, in two groups. One
 * group covers the selection helpers: selection window, file, directory, date, calculator and
 * quick texts. The other covers grid actions.
 */
package cadenas.aplicacion;

/**
 * Cadenas para ToolBars Flotantes
 *
 */
public class CadenasToolbarsFlotantes {

    //Banderas
    public static final String strToolTipVentanaSeleccion = "Ventana de selección";

    public static final String strToolTipSeleccionFichero = "Selección de fichero";

    public static final String strToolTipSeleccionDirectorio = "Selección de directorio";

    public static final String strToolTipSeleccionFicheroDirectorio = "Selección de fichero o directorio";

    public static final String strToolTipSeleccionFecha = "Selección de fecha";

    public static final String strToolTipSeleccionCalculadora = "Calculadora";

    public static final String strToolTipSeleccionTextosRapidos = "Textos rapidos";

    //Botones Principales
    public static final String strToolTipInsertarNuevaLinea = "Insertar nueva línea";

    /**
     * These grid tooltips cover inserting and deleting lines, printing, sorting, charting, and
     * editing which columns are shown and in what order.
     */
    public static final String strToolTipEliminarLinea = "Borrar línea seleccionada";

    public static final String strToolTipImpimirGrid = "Imprimir datos del grid";

    /**
     * strToolTipOrdenarGrid reads "Ordenar área deslizamiento", not a grid wording, so search by
     * that text when tracing it from the screen.
     */
    public static final String strToolTipOrdenarGrid = "Ordenar área deslizamiento";

    public static final String strToolTipGenerarGraficaGrid = "Generar gráfica del grid";

    public static final String strToolTipOrdenarColumnas = "Editar visualización y ordenación de columnas";

}
