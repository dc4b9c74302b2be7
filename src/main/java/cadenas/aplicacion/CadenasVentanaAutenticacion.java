/*
 * Holds the captions and messages for the login window as String constants. It also holds a
 * language table built once, when the class is first initialised. Each table entry pairs a display
 * name with a three-digit code string.
 */
package cadenas.aplicacion;

import java.util.LinkedHashMap;

import util.Pair;

/**
 * Cadenas para la ventada de autenticación
 *
 */
public class CadenasVentanaAutenticacion {
    public final static String titulo_ventana_autenticacion = "Autenticación";
    public final static String usuario = "Usuario";
    public final static String password = "Contraseña";
    public final static String dominio = "Dominio";
    public final static String idioma = "Idioma";
    public final static String restaurar = "Restaurar contraseña de Supervisor";
    public final static String validar = "Autenticar";
    public final static String cancelar = "Cancelar";
    public final static String tituloMensajeGestionPasswords = "Gestión de contraseñas";
    public final static String mensajePassIncorrecta = "Usuario o contraseña incorrecto.";
    public final static String mensajePreguntaGestionPasswords = "¿Desea guardar la nueva contraseña?";
    
    /**
     * A LinkedHashMap returns entries in insertion order, so iteration gives keys 0 to 4 in order,
     * starting with "Castellano" and ending with "Portugués". The codes are not sorted, and
     * "Catalán" at key 3 holds "002".
     */
    public final static LinkedHashMap<Integer, Pair<String, String>> mapaIdiomas;
    static {
        // Entries go into a local map that is assigned to the final field once at the end. A
        // static final field must be definitely assigned exactly once in the static initializer.
        LinkedHashMap<Integer, Pair<String, String>> aMap = new LinkedHashMap<>();
        aMap.put(0, new Pair<>("Castellano", "001"));
        aMap.put(1, new Pair<>("Inglés", "012"));
        aMap.put(2, new Pair<>("Francés", "013"));
        aMap.put(3, new Pair<>("Catalán", "002"));
        aMap.put(4, new Pair<>("Portugués", "011"));
        mapaIdiomas = aMap;

    }

}
