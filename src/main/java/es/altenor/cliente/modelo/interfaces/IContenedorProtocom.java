package es.altenor.cliente.modelo.interfaces;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Contenedor de controles Protocom (ventana, pestaña o agrupación).
 */
public interface IContenedorProtocom {

	/**
	 * Devuelve el Composite donde se crean los controles del contenedor.
	 * @return composite padre de los controles
	 */
	Composite getComposite();

	/**
	 * Devuelve el Shell que contiene al contenedor.
	 * @return shell del contenedor
	 */
	Shell getShell();
}
