package elvaNo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cadenas.aplicacion.CadenasDialogosNotificacion;
import utils.LogDatisa;

/**
 * Lanza la aplicación de asistencia remota (tecla KBD_CTRL_REMOTO de la barra de herramientas):
 * primero la que se distribuye junto al cliente (carpeta de trabajo o lib/), si no la primera de
 * las conocidas que esté instalada en el PATH del sistema.
 */
public class GestorConexionRemota {

	/** Nombre (sin extensión) del programa de asistencia remota que se distribuye con el cliente. */
	public static final String PROGRAMA_CLIENTE = "AsistenciaRemota";

	/** Programas de asistencia remota habituales que se buscan en el PATH. */
	private static final String[] PROGRAMAS_CONOCIDOS = { "anydesk", "teamviewer", "rustdesk", "AnyDesk", "TeamViewer" };

	/**
	 * Busca y arranca la aplicación de asistencia remota sin esperar a que termine.
	 * @throws Exception si no hay ninguna instalada o no se puede arrancar
	 */
	public static void ejecutarAplicacionConexionRemota() throws Exception {
		File programa = buscarPrograma();
		if (programa == null) {
			LogDatisa.getLoggerAplicacion().error(CadenasDialogosNotificacion.STR_TITULO_ERROR_APP_CNX_REMOTA);
			throw new Exception(CadenasDialogosNotificacion.STR_ERROR_APP_CONEXION_REMOTA + " No se encuentra ningún programa de asistencia remota.");
		}
		List<String> comando = new ArrayList<String>();
		String nombre = programa.getName().toLowerCase();
		if (nombre.endsWith(".sh")) {
			comando.add("sh");
		}
		if (nombre.endsWith(".app")) {
			comando.add("open");
		}
		comando.add(programa.getAbsolutePath());
		LogDatisa.getLoggerAplicacion().info("Lanzando asistencia remota: " + comando);
		try {
			new ProcessBuilder(comando).directory(programa.getAbsoluteFile().getParentFile()).start();
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(CadenasDialogosNotificacion.STR_TITULO_ERROR_APP_CNX_REMOTA, e);
			throw new Exception(CadenasDialogosNotificacion.STR_ERROR_APP_CONEXION_REMOTA, e);
		}
	}

	/**
	 * Devuelve el programa de asistencia remota a lanzar, o null si no hay ninguno.
	 * @return fichero del programa
	 */
	static File buscarPrograma() {
		boolean windows = System.getProperty("os.name", "").toLowerCase().contains("win");
		String[] extensiones = windows ? new String[] { ".exe", ".bat" } : new String[] { "", ".sh", ".app" };
		String dirTrabajo = System.getProperty("user.dir");
		for (String carpeta : new String[] { dirTrabajo, dirTrabajo + File.separator + "lib" }) {
			for (String ext : extensiones) {
				File f = new File(carpeta, PROGRAMA_CLIENTE + ext);
				if (f.exists()) {
					return f;
				}
			}
		}
		String path = System.getenv("PATH");
		if (path != null) {
			for (String programa : PROGRAMAS_CONOCIDOS) {
				for (String carpeta : path.split(File.pathSeparator)) {
					for (String ext : windows ? new String[] { ".exe" } : new String[] { "" }) {
						File f = new File(carpeta, programa + ext);
						if (f.isFile() && f.canExecute()) {
							return f;
						}
					}
				}
			}
		}
		return null;
	}
}
