/*
 * Builds the per-user configuration folder paths from the user's home directory, a client version
 * string and fixed folder names. There is one general set and one set suffixed "Lnx". All paths
 * are plain strings computed once when the class is initialized.
 */
package principal.pantallas.configuracion;

import constantes.ConstantesFicherosAplicacion;

import java.io.File;

/**
 * Constantes para el manager de configuraciones.
 */
public class ConstantesConfiguracion
{
	public static final String strLinux = "linux";
	public static final String strWindows = "windows";

	public static final String strChat = "dChat";
	public static final String strBuscador = "dBuscador";
	public static final String strReportesJasper = "dReportesJasper";

	/**
	 * These two fields are not final, but the paths below are concatenated once at class
	 * initialization, so reassigning either later leaves every derived path unchanged.
	 */
	public static String strVersionCliente = ConstantesFicherosAplicacion.versionCliente;
	/**
	 * Takes the same initial value as strVersionCliente, so each Lnx path below comes out equal to
	 * its general counterpart.
	 */
	public static String strVersionClienteLinux = ConstantesFicherosAplicacion.versionCliente;

	public static final String strCarpetaDatos = "Datos";
	public static final String strCarpetaConfig = "Config";
	public static final String strFicheroConfig = "config.properties";
	public static final String strExtensionProperties = ".properties";

	/**
	 * Read from the JVM's user.home system property when the class loads.
	 */
	public static final String strPathCarpetaUsuario = System.getProperty("user.home");

	/**
	 * With home /home/u and version v this yields /home/u/v/Datos/Config, with no trailing
	 * separator.
	 */
	public static final String strConfigPath = strPathCarpetaUsuario + File.separator + strVersionCliente
			+ File.separator + strCarpetaDatos + File.separator + strCarpetaConfig;
	public static final String strConfigPathLinux = strPathCarpetaUsuario + File.separator + strVersionClienteLinux
			+ File.separator + strCarpetaDatos + File.separator + strCarpetaConfig;

	/**
	 * Unlike the base config paths, these end with a separator, so a file name such as
	 * strFicheroConfig can be appended directly.
	 */
	public static final String strChatConfigPath = strConfigPath + File.separator + strChat + File.separator;
	public static final String strBuscadorConfigPath = strConfigPath + File.separator + strBuscador + File.separator;
	public static final String strReportesJasperConfigPath = strConfigPath + File.separator + strReportesJasper + File.separator;

	public static final String strChatConfigPathLnx = strConfigPathLinux + File.separator + strChat + File.separator;
	public static final String strBuscadorConfigPathLnx = strConfigPathLinux + File.separator + strBuscador
			+ File.separator;
	public static final String strReportesJasperConfigPathLnx = strConfigPathLinux + File.separator + strReportesJasper
			+ File.separator;
}
