/*
 * Holds the fixed Spanish texts of a logs tab as public compile-time constants: a connection
 * group, a logs group with four include-options, and labels for the backup, mark-all and
 * unmark-all buttons.
 */
package cadenas;

public class CadenasPestanaLogs 
{
    public static final String strConexiones = "Conexiones";
    public static final String strSeleccionConexion = "Seleccione la conexión de la que extraer los logs";

    public static final String strLogs = "Logs";
    public static final String strLogCliente = "Incluir logs del cliente";
    public static final String strLogServidor = "Incluir logs del servidor";
    public static final String strLogResdaweb = "Incluir logs del resdaweb";
    public static final String strLogMetricas = "Incluir logs de metricas";
    public static final String strButtonSolicitar = "Generar fichero backup de logs";
    public static final String strButtonMarcarTodo = "Marcar todos";
    public static final String strButtonDesmarcarTodo = "Desmarcar todos";
}
