/* Sustituto de la biblioteca es.altenor.informes del fabricante: datos gráficos compartidos del motor (impresora en uso). */
package es.altenor.informes.controlador.funciones;

/**
 * Datos gráficos compartidos del motor de informes.
 */
public class FuncionesGraficas {

	/** Nombre de la impresora a la que el escritor GDI envía el documento en curso. */
	public static String nombreImpresora = null;
}
