/*
 * Holds the labels of the serial port configuration window as compile-time constants, grouped as
 * field captions, then parity choices, then flow control choices. Because they are final
 * constants, classes that refer to them copy the literal, so changing one requires recompiling
 * those classes.
 */
package cadenas.aplicacion;

public class CadenasVentanaPuertoSerie {

	//Nombre de identificación	
	public final static String	tituloConfPtoSerie				= "Configuración de puertos serie";
	/**
	 * Each field caption already includes its trailing colon.
	 */
	public final static String	strBitsPorSegundo				= "Bits por segundo:";
	public final static String	strBitsDeDatos					= "Bits de datos:";
	public final static String	strParidad						= "Paridad:";
	public final static String	strBitsDeParada					= "Bits de parada:";
	public final static String	strControlDeFlujo				= "Control de flujo:";
	public final static String	strPuerto_						= "Puerto:";
	
	
	//Constantes de Paridad
	public final static String	strParidadNo					= "Ninguna";
	/**
	 * There are five parity choices, and the Mark and Space texts state in words that the bit is
	 * fixed at 1 or 0.
	 */
	public final static String	strParidadPar					= "Par";
	public final static String	strParidadImpar					= "Impar";
	public final static String	strParidadMark					= "Siempre 1 (Mark)";
	public final static String	strParidadSpace					= "Siempre 0 (Space)";
	
	//Constantes de Control de flujo
	public final static String	strControlFlujoNo				= "Ninguno";
	/**
	 * Flow control has separate hardware and software entries, each split into input and output,
	 * plus the none choice.
	 */
	public final static String	strControlFlujoRTS_CTS_IN		= "Control para entrada HW";
	public final static String	strControlFlujoRTS_CTS_OUT		= "Control para salida HW";
	public final static String	strControlFlujoXON_XOFF_IN		= "Control para entrada SW";
	public final static String	strControlFlujoXON_XOFF_OUT		= "Control para salida SW";
	
}
