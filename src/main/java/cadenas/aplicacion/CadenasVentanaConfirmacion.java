/*
 * Holds the texts for the confirmation window as compile-time String constants. They cover a
 * validation-code prompt shown before a risky operation, its error message, and a preview notice.
 */
package cadenas.aplicacion;

/**
 * Esta clase agrupa las cadenas que se muestran en la ventana de confirmacion
 * del motor
 *
 */
public class CadenasVentanaConfirmacion {

	public static final String STR_TITULO_VENTANA_CONFIRMACION = "Ventana de confirmación de la acción";

	public static final String STR_MENSAJE_AVISO_PRINCIPAL = "Se ha solicitado realizar una operación de riesgo";

	public static final String STR_MSJ_DEFECTO_AVISO_CONFIRMACION = "Para realizar la orden solicitada debe insertar la cadena de firmado que se muestra a continuación";

	public static final String STR_GRUPO_FIRMA = "Código de validación";

	public static final String STR_MSJ_CAJA_FIRMADO = "Introduzca código:";

	/**
	 * The embedded "\n" splits the message across two lines wherever the text is shown with line
	 * breaks honoured.
	 */
	public static final String STR_ERROR_FIRMA = "El código introducido no es correcto. \nVuelva a insertar el código de validación";

	public static final String STR_TITULO_ERROR_FIRMA = "Error código validación";

	public static final String STR_TITULO_PREVISUALIZAR_MAC = "Previsualizar";

	public static final String STR_MENSAJE_PREVISUALIZAR_MAC = "La opción previsualizar no está disponible en este momento";

}
