/*
 * Holds shared, changeable static strings for the plugin screen: button labels, the remote XML and
 * base addresses, and local file names.
 */
package principal.pantallas.plugins;

import constantes.ConstantesFicherosAplicacion;

public class CadenasPlugins {
	
	public static String botonActualizar = "Refrescar" ;
	public static String botonInstalar = "Instalar" ;
	public static String botonDesinstalar = "Desinstalar" ;
	public static String botonActualizarApp = "Actualizar Cliente" ;
	
	public static String urlXml = "https://www.vendor.example/private_app/plugins.xml" ;
	public static String urlBase = "https://www.vendor.example/private_app/" ;
	
	public static String pathXml = "path.xml" ;
	/**
	 * Built once when the class loads: the home directory, then the client version folder, then
	 * plugins.xml, joined with the platform separator.
	 */
	public static String installedPluginsXml = System.getProperty("user.home") + System.getProperty("file.separator") + ConstantesFicherosAplicacion.versionCliente + System.getProperty("file.separator") + "plugins.xml" ;
	

}
