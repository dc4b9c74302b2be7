package constantes;

/**
 * Nivel con el que se etiqueta cada línea del log de métricas.
 */
public enum TipoLog {
	INFO,
	ERROR,
	FATAL
}
