package cadenas.aplicacion;

/**
 * Esta clase agrupa las cadenas que se muestran en la ventana de conexión del motor
 *
 */
public class CadenasVentanaConexion {

	public static final String STR_TITULO_VENTANA_CONEXION = "Ventana de conexión";

	public static final String STR_SELECCION_CONTENIDO = "Selección de conexión";

	public static final String STR_AUTOCONECTAR = "Autoconectar";

	public static final String STR_CONECTAR = "Conectar";

	public static final String STR_SALIR = "Salir";

	public static final String STR_OPCIONES = "Opciones";



}
