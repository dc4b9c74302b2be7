/* Sustituto de la biblioteca es.altenor.rss del fabricante: una entrada de un canal RSS de anuncios. */
package es.altenor.rss.modelo;

/**
 * Entrada de un canal RSS: título, enlace y fecha (aaaa-MM-dd).
 */
public class FeedVO {

	private final String titulo;
	private final String url;
	private final String fecha;

	/** Crea la entrada con su título, enlace y fecha. */
	public FeedVO(String titulo, String url, String fecha) {
		this.titulo = titulo;
		this.url = url;
		this.fecha = fecha;
	}

	/** Devuelve el título de la entrada. */
	public String getTitulo() {
		return titulo;
	}

	/** Devuelve el enlace de la entrada. */
	public String getUrl() {
		return url;
	}

	/** Devuelve la fecha de la entrada en formato aaaa-MM-dd, o null si no la trae. */
	public String getFecha() {
		return fecha;
	}
}
