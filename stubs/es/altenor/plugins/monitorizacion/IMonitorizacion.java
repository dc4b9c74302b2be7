/* Sustituto de la biblioteca es.altenor.plugins del fabricante: IMonitorizacion es la interfaz del plugin que vigila los recursos gráficos (handles) del cliente, cargado de lib/plugin*.jar. */
package es.altenor.plugins.monitorizacion;

import es.altenor.plugins.IPlugins;

/**
 * Plugin de monitorización de recursos del cliente.
 */
public interface IMonitorizacion extends IPlugins {

	/** Inicia la monitorización (tras crear el Display con seguimiento de recursos). */
	void iniciar();

	/** Toma el estado actual como referencia. */
	void establecerEstadoInicial();

	/** Compara el estado actual con el de referencia. */
	void compararEstado();

	/**
	 * Resumen de los recursos en uso.
	 * @return texto informativo
	 */
	String obtenerInfoActual();

	/**
	 * Detalle de los recursos no liberados desde el estado de referencia.
	 * @return texto informativo
	 */
	String obtenerInfoExtendida();
}
