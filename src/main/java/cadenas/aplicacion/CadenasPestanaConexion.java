/*
 * Holds the texts for the connection settings tab as compile-time String constants, grouped into
 * general options, connection management and log levels. Some values carry trailing spaces or open
 * quotes, so they are fragments that another string is placed after, or placed between.
 */
package cadenas.aplicacion;

/**
 * Esta clase agrupa las cadenas que se muestran en la pestaña de configuración de las opciones de conexión
 * de la aplicación
 *
 */
public class CadenasPestanaConexion {

	// Opciones
	public static final String strIdioma = "Idioma : ";

	public static final String strSeleccionIdioma ="Selección de idioma";

	public static final String strNivelDeLog = "Nivel de log : ";

	public static final String strSeleccionNivelDeLog ="Selección del nivel del log";

	public static final String strURLWebError = "Web para envio del log:";

	public static final String strURLWebActualizacion = "Web para descargar versiones del cliente:";

	public static final String strModoInsertActivado = "Modo reemplazar activado: ";

	/**
	 * Trailing spaces are part of these values: "NO " is three characters long and "SI  " is four.
	 * Any comparison or concatenation that uses them sees those spaces.
	 */
	public static final String strRespuestaModoInsertActivadoNO = "NO ";
	public static final String strRespuestaModoInsertActivadoSI = "SI  ";

	// Conexión
	public static final String strConexiones = "Conexiones";

	public static final String strSeleccionConexion = "Selección de conexión";

	public static final String strNuevaConexion = "Nueva";

	public static final String strCreaNuevaConexion = "Crea una nueva conexión";

	public static final String strServidor = "Servidor";

	public static final String strResetearDatos = "Resetear datos en cliente";

	public static final String strDescargarNuevaVersion = "Descargar nueva versión";

	public static final String strTooltipResetearDatos = "Resetea los datos almacenados localmente en el cliente";

	public static final String strTooltipDescargarNuevaVersion = "Descarga los ficheros de la nueva versión de la aplicación";

	public static final String strModificar = "Modificar";

	public static final String strModificaConexionSeleccionada = "Modifica la conexión seleccionada";

	public static final String strEliminar = "Eliminar";

	public static final String strEliminaConexionSeleccionada = "Elimina la conexión seleccionada";

	/**
	 * These two fragments wrap a connection name. strEliminarConexion1 ends with an opening quote
	 * and strEliminarConexion2 begins with the closing one, so joining them around "Local" gives
	 * "Va a eliminar la conexión 'Local' del sistema. ¿Desea continuar?".
	 */
	public static final String strEliminarConexion1 = "Va a eliminar la conexión '";
	
	public static final String strEliminarConexion2 = "' del sistema. ¿Desea continuar?";

	public static final String strTituloEliminarConexion = "Eliminar";

	public static final String strTituloConexionEliminada = "Conexión eliminada";

	public static final String strConfirmadoEliminar = "Se ha eliminado correctamente la conexión";

	// Niveles de log
	public static final String strNivelLog0 = "Reducido";
	/**
	 * The suffixes 0 to 4 follow the order of increasing detail, from "Reducido" up to the
	 * debugging level. A new level would need the next free suffix to keep that order.
	 */
	public static final String strNivelLog1 = "Estandar";
	public static final String strNivelLog2 = "Ampliado";
	public static final String strNivelLog3 = "Exhaustivo";
	public static final String strNivelLog4 = "Depuración - Para EJEMPLOSOFT";

}
