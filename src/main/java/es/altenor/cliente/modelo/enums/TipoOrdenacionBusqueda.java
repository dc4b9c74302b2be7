package es.altenor.cliente.modelo.enums;

/**
 * Sentido de ordenación de los resultados de una búsqueda Protocom.
 */
public enum TipoOrdenacionBusqueda {
	ASC,
	DESC
}
