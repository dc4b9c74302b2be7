package constantes;

public class ConstantesOpcionesAplicacion {

	//tipos de datos de las opciones de la aplicacion
	public static final int iOpcionTipoEntero = 0;
	public static final int iOpcionTipoCadena = 1;
	public static final int iOpcionTipoBooleano = 2;
	
	//valor inicial maximo de un spinner
	public static final int iMaximoValorSpinner = 5000;
	
}
