/* Sustituto de la biblioteca es.altenor.reporte del fabricante: configuración de la herramienta de reportes. */
package es.altenor.reporte.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import utils.LogDatisa;

/**
 * Configuración de la herramienta de reportes: el editor externo de reportes (REPORT_APP_PATH), leído de
 * reportes.properties en la carpeta del usuario o, si no existe, del classpath.
 */
public class ConfiguracionReportes {

	/** Fichero de configuración. */
	public static final String FICHERO = "reportes.properties";

	/** Aplicación que edita los reportes (.jrxml). */
	public static String REPORT_APP_PATH = "";

	/**
	 * Lee la configuración.
	 */
	public static void cargarConfiguracion() {
		Properties propiedades = new Properties();
		File fichero = new File(System.getProperty("user.home"), FICHERO);
		try (InputStream entrada = fichero.isFile() ? new FileInputStream(fichero)
				: ConfiguracionReportes.class.getClassLoader().getResourceAsStream(FICHERO)) {
			if (entrada != null)
				propiedades.load(entrada);
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("No se pudo leer " + FICHERO, e);
		}
		REPORT_APP_PATH = propiedades.getProperty("REPORT_APP_PATH", REPORT_APP_PATH);
	}
}
