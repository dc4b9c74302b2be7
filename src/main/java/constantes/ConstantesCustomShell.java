package constantes;

public class ConstantesCustomShell
{
	/**
	 * Constantes que tipifican la forma de asociar las pantallas a tipos de documento
	 */
	public static final int pantallaSinAsociar = 0;
	public static final int conCamposAsociados = 1;
	public static final int asociacionPorPantalla = 2;
	public static final int asociadaPorCampos = 3;
}
