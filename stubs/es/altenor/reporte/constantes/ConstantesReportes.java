/* Sustituto de la biblioteca es.altenor.reporte del fabricante: rutas de la herramienta de reportes (Jasper). */
package es.altenor.reporte.constantes;

import java.io.File;

/**
 * Rutas de trabajo de la herramienta de reportes: carpeta temporal y plantilla base de un reporte nuevo.
 */
public class ConstantesReportes {

	private static final String TMP = System.getProperty("java.io.tmpdir").endsWith(File.separator)
			? System.getProperty("java.io.tmpdir") : System.getProperty("java.io.tmpdir") + File.separator;

	/** Carpeta temporal de reportes (Windows), terminada en separador. */
	public static final String STR_PATH_CARPETA_REPORTES_TMP = TMP + "reportes" + File.separator;

	/** Carpeta temporal de reportes (Linux/Mac), terminada en separador. */
	public static final String STR_PATH_CARPETA_REPORTES_LINUX_TMP = TMP + "reportes" + File.separator;

	/** Plantilla base de un reporte nuevo (Windows). */
	public static final String STR_PATH_REPORTE_PLANTILLA = STR_PATH_CARPETA_REPORTES_TMP + "plantillaBase.jrxml";

	/** Plantilla base de un reporte nuevo (Linux/Mac). */
	public static final String STR_PATH_REPORTE_PLANTILLA_LINUX = STR_PATH_CARPETA_REPORTES_LINUX_TMP + "plantillaBase.jrxml";
}
