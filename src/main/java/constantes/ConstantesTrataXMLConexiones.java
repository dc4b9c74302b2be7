package constantes;

/**
 * Constantes usadas al tratar el xml de las conexiones
 */
public class ConstantesTrataXMLConexiones {

	/**
	 * El nivel de log por defecto
	 */
	public static final String strNivelLogPorDefecto = String.valueOf(4);
	
	/**
	 * Nombre de la m\u00e1quina local
	 */
	public static final String strMaquinaLocal = "localhost";
}
