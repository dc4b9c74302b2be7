/* Sustituto de la biblioteca es.altenor.widgets del fabricante: registro global de colores (sobre el ColorRegistry de JFace). */
package es.altenor.widgets.registros;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Registro global de colores de la aplicación por identificador (lo usa talreVex.RegistroColores).
 * Guarda los valores RGB en un {@link ColorRegistry} de JFace; si la pantalla (Display) del registro se
 * cierra y se abre otra, el registro se rehace en la nueva con los mismos valores.
 */
public class RegistroGeneralColores {

	private static ColorRegistry registro = null;
	private static Display pantalla = null;

	/**
	 * Devuelve el color registrado con ese identificador.
	 * @param idColor identificador del color
	 * @return el color, o null si no está registrado
	 */
	public static synchronized Color getColor(String idColor) {
		return getRegistro().get(idColor);
	}

	/**
	 * Registra (o cambia) el color de un identificador.
	 * @param idColor identificador del color
	 * @param color valor RGB
	 */
	public static synchronized void setColor(String idColor, RGB color) {
		getRegistro().put(idColor, color);
	}

	/** Devuelve el registro de la pantalla actual, rehaciéndolo si la anterior se ha cerrado. */
	private static ColorRegistry getRegistro() {
		if (registro == null || pantalla.isDisposed()) {
			Display actual = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
			ColorRegistry nuevo = new ColorRegistry(actual, true);
			if (registro != null) {
				for (String clave : registro.getKeySet()) {
					nuevo.put(clave, registro.getRGB(clave));
				}
			}
			registro = nuevo;
			pantalla = actual;
		}
		return registro;
	}
}
