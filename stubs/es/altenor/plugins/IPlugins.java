/* Sustituto de la biblioteca es.altenor.plugins del fabricante: IPlugins es la interfaz base de los plugins que CargadorPlugins carga de lib/plugin*.jar con ServiceLoader. */
package es.altenor.plugins;

/**
 * Interfaz común de los plugins del cliente.
 */
public interface IPlugins {
}
