/* Sustituto de la biblioteca es.altenor.plugins del fabricante: IMailMAPI es la interfaz del plugin de correo MAPI (Windows) que CargadorPlugins carga de lib/plugin*.jar. */
package es.altenor.plugins.mailMAPI;

import es.altenor.plugins.IPlugins;

/**
 * Plugin de correo MAPI.
 */
public interface IMailMAPI extends IPlugins {

	/**
	 * Inicia el plugin.
	 * @return null si todo fue bien, o el mensaje de error
	 */
	String iniciar();

	/**
	 * Abre la ventana de correo del sistema.
	 * @return null si todo fue bien, o el mensaje de error
	 */
	String abrirGUI();
}
