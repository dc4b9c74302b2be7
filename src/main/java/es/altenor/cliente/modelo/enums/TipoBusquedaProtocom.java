package es.altenor.cliente.modelo.enums;

/**
 * Ámbito de búsqueda de un campo de la ventana de selección Protocom:
 * solo búsqueda rápida (NORMAL), solo búsqueda avanzada (ADV) o ambas (ALL).
 */
public enum TipoBusquedaProtocom {
	NORMAL,
	ADV,
	ALL
}
