package constantes;

/**
 * Almacena las constantes para la ventana para una modificaci\u00f3n de la configuraci\u00f3n de la impresora.
 */
public class ConstantesVentanaConfImpresoraPrevisualizar {

	/**
	 * Opci\u00f3n para guardar los datos de forma fija.
	 */
	public static final int iOpcionGuardarFijo = 0;
	
	/**
	 * Opci\u00f3n para guardar los datos al imprimir.
	 */
	public static final int iOpcionGuardarAlImprimir = 1;
	
	/**
	 * Opci\u00f3n para descartar los datos.
	 */
	public static final int iOpcionDescartar = 2;
}
