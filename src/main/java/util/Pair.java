package util;

/**
 * Par inmutable de clave y valor.
 * @param <K> tipo de la clave
 * @param <V> tipo del valor
 */
public class Pair<K, V> {

	private final K key;
	private final V value;

	/**
	 * Crea el par.
	 * @param key la clave
	 * @param value el valor
	 */
	public Pair(K key, V value) {
		this.key = key;
		this.value = value;
	}

	/** Devuelve la clave. */
	public K getKey() {
		return key;
	}

	/** Devuelve el valor. */
	public V getValue() {
		return value;
	}
}
