/*
 * Provides the Spanish texts of a chart-editing assistant window. These are its title and three
 * tab names (chart type, legend, data range), plus labels and button texts for titles, axes, 3D
 * view, legend position, colours, axis lines, column range and axis inversion.
 */
package cadenas.aplicacion;

public class CadenasDialogosVentanaEdicionGrafico 
{
    public static final String STR_TITULO_VENTANA_EDITOR_GRAFICO = "Asistente de gráficos";
    
    public static final String STR_PESTANIA_TIPO_GRAFICO  = "Tipo grafico";
    public static final String STR_PESTANIA_LEYENDA_GRAFICO  = "Leyenda";
    public static final String STR_PESTANIA_RANGO_DATOS  = "Rango datos";
    
    public static final String STR_LABEL_TITULO  = "Titulo";
    public static final String STR_LABEL_SUBTITULO  = "Subtitulo";
    public static final String STR_LABEL_TITULO_EJE_X  = "Eje X";
    public static final String STR_LABEL_TITULO_EJE_Y  = "Eje Y";
    public static final String STR_BUTTON_LEYENDA  = "Mostrar leyenda";
    public static final String STR_VISTA_3D  = "Vista 3D";
    public static final String STR_REEMPLAZAR_GRID  = "Reemplazar tabla";
    public static final String STR_LABEL_COLOR_FONDO  = "Color fondo";
    public static final String STR_LABEL_COLOR_AREA_GRAFICO  = "Color area gráfico";
    
    /**
     * The four legend position labels are left, right, top and bottom.
     */
    public static final String STR_BUTTON_LEYENDA_IZQ  = "Izquierda";
    public static final String STR_BUTTON_LEYENDA_DCH  = "Derecha";
    public static final String STR_BUTTON_LEYENDA_ARRIBA  = "Arriba";
    public static final String STR_BUTTON_LEYENDA_ABAJO  = "Abajo";
    
    public static final String STR_BUTTON_LINEAS_EJE_X  = "Mostrar lineas eje X";
    public static final String STR_BUTTON_LINEAS_EJE_Y  = "Mostrar lineas eje Y";
    
    public static final String STR_TITULO_COLUMNAS = "Usar nombre de columnas del grid como etiquetas del gráfico";
    /**
     * STR_COLUMNA and STR_LABEL_ETIQUETA are the two halves of one phrase: "Usar columna" followed
     * by "como etiqueta del gráfico".
     */
    public static final String STR_LABEL_ETIQUETA = "como etiqueta del gráfico";
    public static final String STR_COLUMNA = "Usar columna";
    public static final String STR_LABEL_INFO = "Seleccione el rango de columnas a representar";
    public static final String STR_INVERTIR_EJES = "Invertir ejes";
}
