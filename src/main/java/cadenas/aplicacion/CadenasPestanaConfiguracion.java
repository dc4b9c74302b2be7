/*
 * Holds the captions, button texts, tooltips and validation messages for the
 * application-properties tab as compile-time String constants. There are no methods; each value is
 * a literal.
 */
package cadenas.aplicacion;

/**
 * Esta clase agrupa las cadenas que se muestran en la pestaña de configuracion
 * del motor
 *
 */
public class CadenasPestanaConfiguracion {

	public static final String STR_APLICACION = "Aplicación: ";

	/**
	 * STR_PROPIEDAD2 and STR_VALOR2 are the plain words plus ": ", with a trailing space. The
	 * suffix 2 marks the variant that ends in a colon.
	 */
	public static final String STR_PROPIEDAD2 = "Propiedad: ";

	public static final String STR_PROPIEDAD = "Propiedad";

	public static final String STR_VALOR2 = "Valor: ";

	public static final String STR_VALOR = "Valor";

	public static final String STR_NUEVA = "Nueva";

	public static final String STR_GUARDAR = "Guardar";

	public static final String STR_ELIMINAR = "Eliminar";

	public static final String STR_MODIFICAR = "Modificar";

	/**
	 * The spaces and dashes at both ends belong to the value, so a test against this placeholder
	 * must use the exact literal.
	 */
	public static final String STR_SELECCION = " -- Seleccione una -- ";

	public static final String STR_VALIDAR = "Validar";

	public static final String STR_CANCELAR = "Cancelar";

	public static final String STR_TITULO_NUEVA_PROPIEDAD = "Nueva Propiedad";

	public static final String STR_TITULO_MODIFICAR_PROPIEDAD = "Modificar Propiedad";

	public static final String STR_TITULO_VENTANA_CONFIG_APPS = "Configuración de propiedades de las aplicaciones";

	public static final String STR_INFO_NUEVA = "Agregar nueva propiedad";

	public static final String STR_INFO_GUARDAR = "Guardar propiedades";

	public static final String STR_INFO_ELIMINAR = "Eliminar una propiedad";

	public static final String STR_INFO_MODIFICAR = "Modificar el valor de una propiedad";

	public static final String STR_SELECCION_APP = "Seleccione la aplicación de la que desea ver las propiedades";

	public static final String STR_ERROR_NO_VALOR = "Debe indicar el valor de la propiedad";

	public static final String STR_ERROR_NO_PROPIEDAD = "Debe indicar el nombre de la propiedad";

	public static final String STR_ERROR_NO_APLICACIONES = "No se encontraron ficheros de configuración";

}
