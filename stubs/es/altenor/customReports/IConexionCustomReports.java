/* Sustituto de la biblioteca es.altenor.customReports del fabricante: interfaz con la que los documentos parametrizados llaman al cliente. */
package es.altenor.customReports;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Servicios que el cliente presta a la biblioteca de documentos parametrizados: rutas, logo, log, temporizador, imágenes y eventos.
 */
public interface IConexionCustomReports {

	/** Registra un mensaje (y la excepción, si la hay) en el log del cliente. */
	void sendLog(Exception e, String mensaje);

	/** Ventana padre para los diálogos. */
	Shell getShell();

	/** Reinicia el temporizador de inactividad del cliente. */
	void reiniciarTemporizador();

	/** Listener que reinicia el temporizador de inactividad. */
	Listener getListenerTemporizador();

	/** Añade el listener del temporizador a todos los controles de la ventana. */
	void addListenerTemporizador(Shell shell);

	/** Envía al servidor el evento de fin de edición con el fichero generado. */
	void enviarEvento(String nombre, boolean bucle);

	/** Indica si la tecla y la máscara dadas son la función Enter del mapa de teclado. */
	boolean isTeclaEnter(int tecla, int mask);

	/** Carpeta de datos del usuario. */
	String getUserHomePath();

	/** Carpeta de plantillas. */
	String getUserTemplatesPath();

	/** Carpeta temporal de etiquetas (ficheros que vuelven al servidor). */
	String getLabelsTmpPath();

	/** Carpeta temporal de PDF. */
	String getUserPDFsTmpPath();

	/** Carpeta de caché de impresión. */
	String getPrintingCachePath();

	/** Ruta del logo del documento en curso. */
	String getLogo();

	/** Imagen registrada con el nombre dado. */
	Image getImage(String nombre);

	/** Fija la ruta del logo del documento en curso. */
	void setLogo(String logo);
}
