/* Sustituto de la biblioteca es.altenor.widgets del fabricante: registro global de fuentes (sobre el FontRegistry de JFace). */
package es.altenor.widgets.registros;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Registro global de fuentes de la aplicación por identificador (lo usa talreVex.RegistroFuentes).
 * Guarda las descripciones de fuente en un {@link FontRegistry} de JFace; si la pantalla (Display) del
 * registro se cierra y se abre otra, el registro se rehace en la nueva con las mismas fuentes.
 */
public class RegistroGeneralFuentes {

	private static FontRegistry registro = null;
	private static Display pantalla = null;

	/**
	 * Registra (o cambia) una fuente a partir de su familia, tamaño y estilo.
	 * @param idFuente identificador de la fuente
	 * @param nombre familia (Arial...)
	 * @param tamanho tamaño en puntos
	 * @param estilo estilo SWT (SWT.NORMAL, SWT.BOLD, SWT.ITALIC)
	 */
	public static synchronized void agregarFuente(String idFuente, String nombre, int tamanho, int estilo) {
		getFontRegistry().put(idFuente, new FontData[] { new FontData(nombre, tamanho, estilo) });
	}

	/**
	 * Devuelve la fuente de un identificador (la fuente por defecto de JFace si no está registrada).
	 * @param idFuente identificador de la fuente
	 * @return la fuente
	 */
	public static synchronized Font getFuente(String idFuente) {
		return getFontRegistry().get(idFuente);
	}

	/**
	 * Registra (o cambia) una fuente a partir de sus datos.
	 * @param idFuente identificador de la fuente
	 * @param datos descripción de la fuente
	 */
	public static synchronized void setFuente(String idFuente, FontData[] datos) {
		getFontRegistry().put(idFuente, datos);
	}

	/**
	 * Devuelve el registro de fuentes de la pantalla actual, rehaciéndolo si la anterior se ha cerrado.
	 * @return el registro de JFace
	 */
	public static synchronized FontRegistry getFontRegistry() {
		if (registro == null || pantalla.isDisposed()) {
			Display actual = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
			FontRegistry nuevo = new FontRegistry(actual, true);
			if (registro != null) {
				for (String clave : registro.getKeySet()) {
					nuevo.put(clave, registro.getFontData(clave));
				}
			}
			registro = nuevo;
			pantalla = actual;
		}
		return registro;
	}
}
