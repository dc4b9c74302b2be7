package principal;

import java.io.File;

import org.eclipse.swt.program.Program;

import utils.LogDatisa;

/**
 * Ayuda sensible al contexto de RoboHelp: abre la ayuda web (WebHelp) en el
 * navegador del sistema, en el tema indicado por su número de mapa.
 */
public class RoboHelp_CSH {

	/** Muestra un tema por su número de mapa (HH_HELP_CONTEXT). */
	public static final int HH_HELP_CONTEXT = 0x000F;

	/**
	 * Abre la ayuda.
	 * @param hParent ventana padre (no se usa)
	 * @param ficheroAyuda URL o ruta del fichero principal de la ayuda
	 * @param comando HH_HELP_CONTEXT para ir a un tema; cualquier otro abre la ayuda
	 * @param idMapa número de mapa del tema
	 * @return true si se pudo lanzar el navegador
	 */
	public static boolean RH_ShowHelp(int hParent, String ficheroAyuda, int comando, int idMapa) {
		String url = ficheroAyuda;
		if (!url.matches("^[a-zA-Z][a-zA-Z0-9+.-]+:.*") || new File(url).exists()) {
			url = new File(url).toURI().toString();
		}
		if (comando == HH_HELP_CONTEXT) {
			url = url + "#<id=" + idMapa + ">>newwnd=false";
		}
		LogDatisa.getLoggerAplicacion().info("Abriendo la ayuda: " + url);
		boolean lanzado = Program.launch(url);
		if (!lanzado) {
			LogDatisa.getLoggerAplicacion().error("No se pudo abrir la ayuda " + url);
		}
		return lanzado;
	}
}
