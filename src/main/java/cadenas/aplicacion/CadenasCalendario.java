/*
 * Supplies the Spanish words of a date-picker window as separate fragments, such as "Primer", "día
 * del" and "Mes", rather than as whole phrases, plus the field labels and the hints for the
 * navigation buttons.
 */
package cadenas.aplicacion;

public class CadenasCalendario 
{
    public static final String strTituloVentanaCalendario = "Selector de fechas";
    public static final String strPrimer = "Primer";
    public static final String strUltimo = "Último";
    public static final String strMes = "Mes";
    public static final String strTrimestre = "Trimestre";
    public static final String strAnio = "Año";
    public static final String strVencido = "Vencido";
    public static final String strActual = "Actual";
    public static final String strProximo = "Próximo";
    public static final String strLabelDia = "día del";
    public static final String strLabelAnio = "del año";
    public static final String strFecha  = "Fecha: ";
    public static final String strAbreviatura  = "Abreviatura: ";
    public static final String strHoy  = "   Hoy   ";
    /**
     * The two navigation hints contain a newline, so each shows as two lines: one for a plain
     * click, one for Ctrl-click.
     */
    public static final String strBotonAnterior  = "Clic: mes anterior\nCtrl-clic: año anterior";
    public static final String strBotonSiguiente  = "Clic: mes siguiente\nCtrl-clic: año siguiente";
    public static final String strInformacionHoy  = "Hoy";
}
