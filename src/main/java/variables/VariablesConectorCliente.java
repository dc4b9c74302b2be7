package variables;

/**
 * Estado del diálogo de configuración de imágenes: si el usuario guardó su elección y qué opción eligió
 * (0 no hacer nada, 1, 2 y 3 las opciones del diálogo).
 */
public class VariablesConectorCliente {

	/** Indica si el usuario pidió recordar la configuración de imágenes. */
	public static boolean GUARDADA_CONFIGURACION_IMAGENES = false;

	/** Opción elegida en el diálogo de configuración de imágenes. */
	public static int OPCION_CONFIGURACION_IMAGENES = 0;
}
