package ralsaDex.compresorZip;

/**
 * Error al comprimir ficheros en un zip.
 */
public class JZipException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Crea la excepción.
	 * @param mensaje descripción del error
	 * @param causa error de origen
	 */
	public JZipException(String mensaje, Throwable causa) {
		super(mensaje, causa);
	}
}
