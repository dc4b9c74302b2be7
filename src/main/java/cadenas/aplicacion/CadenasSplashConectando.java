package cadenas.aplicacion;

/**
 * Cadenas relacionadas con la ventana de conexión en curso
 *
 */
public class CadenasSplashConectando {
    public static final String STR_CONECTANDO="Conectando...";

}
