/*
 * One constant, the folder name lib, used as the plugins path.
 */
package constantes;

public class ConstantesPlugins {

	public static final String STR_RUTA_PLUGINS = "lib";
	
}
