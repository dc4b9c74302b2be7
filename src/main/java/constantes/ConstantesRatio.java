/*
 * Bounds and start values for a ratio (10 to 600, starting at 100) and for an offset (0 to 50,
 * starting at 0).
 */
package constantes;

public class ConstantesRatio {
	public static final int RATIO_MINIMO = 10;
	public static final int RATIO_MAXIMO = 600;
	public static final int RATIO_INICIAL = 100;
	public static final int DESPLAZAMIENTO_MINIMO = 0;
	public static final int DESPLAZAMIENTO_MAXIMO = 50;
	public static final int DESPLAZAMIENTO_INICIAL = 0;	
}
