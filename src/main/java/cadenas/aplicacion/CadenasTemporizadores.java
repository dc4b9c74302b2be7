/*
 * Holds fixed user-facing texts for inactivity timeouts, the close-confirmation dialog and loss or
 * recovery of the server connection, all as public static constants.
 */
package cadenas.aplicacion;

/**
 * Cadenas para los temporizadores
 *
 */
public class CadenasTemporizadores {

    /**
     * Both inactivity warnings begin with a space that is part of the stored text.
     */
    public static final String avisoSalirAplicacion = " Tiempo de inactividad agotado, Ejemplosoft Gestion se cerrará";
    public static final String avisoSalirMenu =  " Tiempo de inactividad agotado, se cerrarán las ventanas abiertas";
    public static final String txtInterrumpirProceso = "Interrumpir proceso";
    public static final String txtCerrarAplicacion = "Cerrar aplicación";
    public static final String msgCerrarAplicacion = "El programa se va a cerrar";
    /**
     * Unlike the messages around it, this value is a single camel-case word with no spaces.
     */
    public static final String strCerrarAplicacion = "cerrarAplicacion";
    public static final String txtCancelarSalida = "Cancelar salida";
    public static final String strTituloTemporizador = "Tiempo agotado";
    public static final String strSalirPrograma = "Salir";
    public static final String strTituloDialogoInterrumpir = "Cerrar";
    public static final String strPreguntaDialogoInterrumpir = "No debe cerrar la aplicación de esta forma. ¿Desea cerrar?";
    /**
     * Padded with spaces and square brackets on both sides.
     */
    public static final String tituloTrabajandoModoLocal = " [ Modo local por caída de la conexión ] ";
    /**
     * These names contain an accented ó, which Java allows in identifiers, so references must
     * spell it identically and the source must compile with its saved encoding.
     */
    public static final String tituloConexiónPerdida = "La conexión con el servidor se ha perdido";
    public static final String avisoConexiónPerdida = "La conexión con el servidor principal se ha perdido. Se realizará una conexión con el servidor local";
    public static final String tituloConexiónRestablecida = "La conexión con el servidor se ha restablecido";
    public static final String avisoConexiónRestablecida = "La conexión con el servidor principal se ha restablecido. Cierre la sesión actual e inicie una nueva sesión";
}
