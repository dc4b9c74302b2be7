/*
 * Holds the text constants used for device handling: the display labels for device types, the
 * short device identifiers, the path of the mask file in the system temp directory, a terminal
 * model name and two character-set names. Every field is public static final and the class has no
 * behaviour.
 */
package constantes;

/**
 * 	Nombres de los diferentes dispositivos en el sistema
 */
public class ConstantesDispositivos {
	
	//	Tipos internos:
	public static final String strTipoImpresoraGrafica = "Impresora (gráfica)";
	/**
	 * These labels contain accented characters, so the source file's encoding must match the one
	 * the compiler uses, or the strings will differ.
	 */
	public static final String strTipoImpresoraLaser = "Impresora láser o inyección (PCL)";
	public static final String strTipoImpresoraMatricial = "Impresora matricial (Esc/P2)";
	public static final String strTipoImpresoraCaracter = "Impresora carácter (Secuencias)";
	public static final String strTipoVisor = "Visor";
	public static final String strTipoPortamonedas = "Cajón portamonedas";
	public static final String strTipoLectorSerie = "Lector serie";
	public static final String strTipoFicheroPlano = "Fichero plano";
	public static final String strTipoBalanza = "Balanza";
	public static final String strTipoDispositivoRAW = "Dispositivo RAW";
	public static final String strVisualizar = "Visualizar";
	public static final String strSpooler = "Spooler";
	public static final String strTipoNinguna = "Ninguna";
	public static final String strTipoPuertoSerie = "Puerto serie";
	public static final String strTipoDirecta = "Directa";
	/**
	 * Same text as strSpooler, so a comparison by value cannot tell these two constants apart.
	 */
	public static final String strTipoSpooler = "Spooler";
	public static final String strTipoPrevisualizar = "Previsualizar";
	
	public static final String nombreFicheroMascara = "mascara.txt";
	/**
	 * Resolved once, when the class loads, from the java.io.tmpdir property. For example, a tmpdir
	 * of /tmp gives /tmp/mascara.txt.
	 */
	public static final String rutaMascara = new java.io.File(System.getProperty("java.io.tmpdir"), nombreFicheroMascara).getPath() ;
	public static final String strCopiaDe = "CopiaDe";
	public static final String strNinguno = "Ninguno";
	public static final String strOtro = "Otro";
	public static final String strLectorCodigosBarra = "Lector de códigos de barra";
	public static final String strLectorTarjetas = "Lector de tarjetas";
	
	//	Dispositivos:
	public static final String strDispositivoGrafica = "grafica";
	public static final String strDispositivoPCL = "PCL";
	public static final String strDispositivoEscP2 = "ESCP2";
	public static final String strDispositivoVisor = "visor";
	public static final String strDispositivoSecuencia = "secuencia";
	public static final String strDispositivoPortamonedas = "portamonedas";
	public static final String strDispositivoLectorSerie = "lector_serie";
	public static final String strDispositivoBalanza = "balanza";
	
	public static final String strModeloTPVLSB5000 = "TPV_LSB_SERIE_5000";
	
	public static final String strCp850 = "Cp850";
	public static final String strLatin9 = "Latin9";
	
	/**
	 * Begins with the full text of strTipoImpresoraGrafica, so a startsWith test on that label
	 * also matches this one.
	 */
	public static final String strTipoImpresoraGraficaConControlador = "Impresora (gráfica) con controlador";
}
