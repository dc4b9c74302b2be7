package es.altenor.cliente.vista.constantes;

/**
 * Conversión de las unidades de las pantallas Protocom (filas y columnas de carácter)
 * a píxeles.
 */
public class ConstantesVisualizacion {

	/** Anchura en píxeles de una columna de carácter. */
	public static final int ANCHO_COLUMNA = 9;
	/** Altura en píxeles de una fila. */
	public static final int ALTO_FILA = 24;
	/** Margen izquierdo del área de controles. */
	public static final int MARGEN_X = 6;
	/** Margen superior del área de controles. */
	public static final int MARGEN_Y = 6;

	private ConstantesVisualizacion() {
	}

	/**
	 * Posición horizontal en píxeles de una columna (la primera columna es la 1).
	 * @param columna columna del XML
	 * @return coordenada x en píxeles
	 */
	public static int transformarX(int columna) {
		return MARGEN_X + Math.max(columna - 1, 0) * ANCHO_COLUMNA;
	}

	/**
	 * Posición vertical en píxeles de una fila (la primera fila es la 1).
	 * @param fila fila del XML
	 * @return coordenada y en píxeles
	 */
	public static int transformarY(int fila) {
		return MARGEN_Y + Math.max(fila - 1, 0) * ALTO_FILA;
	}

	/**
	 * Anchura en píxeles de un número de columnas.
	 * @param ancho columnas
	 * @return anchura en píxeles
	 */
	public static int transformarAncho(int ancho) {
		return Math.max(ancho, 0) * ANCHO_COLUMNA;
	}

	/**
	 * Altura en píxeles de un número de filas (mínimo una fila).
	 * @param alto filas
	 * @return altura en píxeles
	 */
	public static int transformarAlto(int alto) {
		return Math.max(alto, 1) * ALTO_FILA - 2;
	}
}
