/*
 * Holds the title and edit-menu label texts for the chart generator window.
 */
package cadenas.aplicacion;

public class CadenasVentanaGeneracionGraficos {

    public final static String  STR_TITULO_VENTANA_GENERADOR_GRAFICOS   = "Generador de gráficas";
    public final static String  STR_MENU_EDITAR                         = "Editar gráfico";

}
