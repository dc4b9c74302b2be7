/* Sustituto de la biblioteca es.altenor.widgets del fabricante: avisos predefinidos con los textos de la biblioteca. */
package es.altenor.widgets.funciones;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import es.altenor.widgets.resources.ResourceManager;

/**
 * Avisos al usuario cuyos textos salen de los grupos de textos de la biblioteca ({@link ResourceManager}).
 */
public class FuncionesAvisos {

	/**
	 * Muestra un aviso modal con el título y el mensaje de dos claves de un grupo de textos.
	 * @param shell ventana padre
	 * @param grupo grupo de textos (GeneradorDeInformes...)
	 * @param claveTitulo clave del título
	 * @param claveMensaje clave del mensaje
	 */
	public static void mostrarAvisoPredefinido(Shell shell, String grupo, String claveTitulo, String claveMensaje) {
		MessageBox aviso = new MessageBox(shell, SWT.ICON_WARNING | SWT.OK);
		aviso.setText(ResourceManager.getText(grupo, claveTitulo));
		aviso.setMessage(ResourceManager.getText(grupo, claveMensaje));
		aviso.open();
	}
}
