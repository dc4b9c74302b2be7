/*
 * Holds the texts for the search window as compile-time String constants. It also builds three
 * arrays that list the advanced-search conditions for text, numeric and date fields. Each array
 * holds references to the single-string constants, so editing one of those constants changes the
 * matching array entry as well.
 */
package cadenas.aplicacion;

/**
 * Cadenas para la ventana de búsqueda
 *
 */
public class CadenasVentanaBusqueda {

    public static final String msgTituloVentanaSeleccion = "Ventana de selección";

    public static final String strFiltroBusqueda = "Otros criterios de búsqueda";

    public static final String strRecordarIndice = "Recordar índice";

    /**
     * The two spaces on each side are part of the caption and widen the button label. The
     * advanced-search caption has no such padding.
     */
    public static final String txtBotonBusquedaRapida = "  << Búsqueda rápida  ";

    public static final String txtBotonBusquedaAvanzada = "Búsqueda avanzada >>";

    public static final String strBusqueda = "Búsqueda";

    public static final String strResultados = "Resultados";

    public static final String txtBotonBuscar = "Buscar";

    public static final String txtBotonCancelar = "Cancelar";

    public static final String strBotonAceptar = "Aceptar";

    public static final String strBusquedaAvanzada = "Búsqueda avanzada ";

    // ESPECIFICO PARA LAS BÚSQUEDAS AVANZADAS TIPO CADENA

    public static final String strPalabrasEmpiezaPor = "Palabras empiezan por...";

    public static final String strContienePalabra = "Contiene palabra...";

    public static final String strAPartirDeAlfabetico = "A partir de (alfabético)...";

    public static final String strAntesDeAlfabetico = "Antes de (alfabético)...";

    /**
     * The text conditions keep their declaration order, so "Palabras empiezan por..." sits at
     * index 0 and "Antes de (alfabético)..." at index 3.
     */
    public static final String[] aStrCondicionCadena = {strPalabrasEmpiezaPor,
            strContienePalabra, strAPartirDeAlfabetico, strAntesDeAlfabetico};

    // ESPECIFICO PARA LAS BÚSQUEDAS AVANZADAS TIPO NUMERICO

    public static final String strRango = "Desde hasta";

    public static final String strMayorOIgual = "Mayor o igual";

    public static final String strIgual = "Igual que";

    public static final String strMenorOIgual = "Menor o igual";

    public static final String strMayor = "Mayor";

    public static final String strMenor = "Menor";

    /**
     * This order differs from the declaration order. Index 0 is "Mayor o igual", strRango ("Desde
     * hasta") is index 3, and "Menor" is last at index 5.
     */
    public static final String[] aStrCondicionNumero = {strMayorOIgual, strIgual,
            strMenorOIgual, strRango, strMayor, strMenor};

    // ESPECIFICO PARA LAS BÚSQUEDAS AVANZADAS TIPO FECHA

    public static final String strEstaFecha = "Esta fecha";

    public static final String strDesde = "Desde";

    public static final String strHasta = "Hasta";

    public static final String strEsteMes = "Este mes";

    public static final String strEsteAnio = "Este año";

    /**
     * strRango comes from the numeric section and is reused here at index 0. Changing its text
     * alters both the numeric and the date condition lists.
     */
    public static final String[] aStrCondicionFecha = {strRango, strEstaFecha,
            strDesde, strHasta, strEsteMes, strEsteAnio};

    /**
     * Both range messages ask for two values separated by a space, for example "01/01/2024
     * 31/01/2024" or "10 20".
     */
    public static final String strMsgErrorRangoFechas = "Debe indicar un rango de fechas válidas separadas por un espacio.";

    public static final String strMsgErrorFecha = "Debe indicar una fecha válida.";

    public static final String strMsgErrorNoFecha = "Indique una fecha válida.";

    public static final String strMsgErrorNumero = "Debe indicar un formato de número válido";

    public static final String strMsgErrorRangoNumeros = "Debe indicar un rango de números válidos separados por un espacio.";
}
