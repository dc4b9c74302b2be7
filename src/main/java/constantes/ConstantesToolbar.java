/*
 * String keys naming toolbar buttons, from closing and validating to page and record navigation,
 * currency, and import or export actions.
 */
package constantes;

public class ConstantesToolbar {

	//constantes de los botones de la barra de herramientas
	public static final String CERRAR = "cerrar";
	public static final String VALIDAR = "validar";
	public static final String LUPA = "lupa";
	public static final String INTERROGACION = "interrogacion";
	public static final String ABRIRCARPETA = "abrirCarpeta";
	public static final String MANTENIMIENTOENTIDADES = "mantenimientoEntidades";
	public static final String MANTENIMIENTOPRINCIPAL = "mantenimientoPrincipal";
	/**
	 * Page and record navigation come in previous and next pairs; the record pair has a second set
	 * with the suffix 2. The values keep camel case, so equals comparisons must match them
	 * exactly.
	 */
	public static final String PAGANT = "pagAnt";
	public static final String PAGSIG = "pagSig";
	public static final String REGANT = "regAnt";
	public static final String REGSIG = "regSig";
	public static final String REGANT2 = "regAnt2";
	public static final String REGSIG2 = "regSig2";
	/**
	 * Each dadj key has a variant ending in V.
	 */
	public static final String DADJOPCION = "dadjOpcion";
	public static final String DADJOPCIONV = "dadjOpcionV";
	public static final String DADJELEMENTO = "dadjElemento";
	public static final String DADJELEMENTOV = "dadjElementoV";
	public static final String EURO = "euro";
	public static final String PTA = "pta";
	public static final String IMPORTAR = "importar";
	public static final String EXPORTAR = "exportar";
	public static final String GUARDAR = "guardar";
	public static final String CONFIGURAR = "configurar";
	
}
