/*
 * Collects the string keys and literal values used by quick and advanced searches, grid columns,
 * sort order and the selection window, so each use shares one spelling. Every member is a public
 * static final string, and the class holds no state and no methods.
 */
package constantes;

/**
 * 	Constantes para las búsquedas avanzadas
 */
public class ConstantesBusquedas {

	public static final String strCampo = "campo";
	public static final String strFieldtype = "fieldtype";
	public static final String strGrid = "grid";
	public static final String strCol = "col";
	public static final String strNombre = "nombre";
	public static final String strCombo = "combo";
	public static final String strWidth = "width";
	/**
	 * Lower-case sort direction values.
	 */
	public static final String strAsc = "asc";
	public static final String strDesc = "desc";
	public static final String strAvanzada = "avanzada";
	/**
	 * The quick-search value is the string "todas", not "rapida", so text matching must use this
	 * literal.
	 */
	public static final String strRapida = "todas";
	/**
	 * strTipoLC and strTipo both hold "tipo", so a comparison by value cannot tell them apart.
	 */
	public static final String strTipoLC="tipo";
	public static final String strOrden="orden";
	public static final String strValor = "valor";
	public static final String strTipo = "tipo";
	public static final String strTipoBusqueda = "tipoBusqueda";
	public static final String strId = "id";
	public static final String strCampoBusqueda = "campoBusqueda";
	public static final String strOrdenarPorBAvanzada = "ordenarPor";
	public static final String strNombreFichero = "nombreFichero";
	public static final String strVentanaSeleccion = "ventanaSeleccion";
	public static final String strTablaVsel = "tablaVsel";
	public static final String strIf = "if";
	public static final String strOperador = "operador";
	public static final String strOpcionSeleccionada = "opcionSeleccionada";
	public static final String strUp = "up";
	public static final String strDown = "down";
	/**
	 * Single-letter codes: "A" marks advanced and "R" marks quick.
	 */
	public static final String fichAvanzada = "A";
	public static final String fichRapida = "R";
	public static final String strOrdenar = "ordenar";
	public static final String strCampoEdicion = "campoEdicion";
	public static final String strRowId = "rowId";
	public static final String strNumFila = "numFila";
	public static final String strIniBusquedaAvanzada = "iniBusquedaAvanzada";
	/**
	 * Unlike the identifier-style keys around it, this holds a phrase with spaces, so it must be
	 * matched in full, spaces included.
	 */
	public static final String strMayorQue = "es mayor que";
	public static final String strNombreCampo = "nombreCampo";
	public static final String strName = "name";
	public static final String strFila = "fila";
	public static final String strInitValue = "initValue";
	/**
	 * The three field type names, for date, text and number.
	 */
	public static final String strFecha = "fecha";
	public static final String strTexto = "texto";
	public static final String strNumero = "numero";
}
