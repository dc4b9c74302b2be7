/*
 * Holds the texts of the keyboard shortcut configuration window: grid column headers, dialog and
 * button labels, and the names of modifiers and keys used to write out a key combination. Unlike
 * the other text holders here, every field is public static but not final. Any code can therefore
 * reassign one at runtime, and later readers see the new value. They are also not compile-time
 * constants, so classes that refer to them read the field instead of copying the literal.
 */
package cadenas.aplicacion;

public class CadenasVentanaTeclado {	
	//Cabecera de las columnas
	public static String	nombreColumna1						= " Acci\u00f3n ";
	/**
	 * There are two shortcut columns after the action column.
	 */
	public static String	nombreColumna2						= " AccesoR\u00e1pido 1 ";
	public static String	nombreColumna3						= " AccesoR\u00e1pido 2 ";
	
	/**
	 * Text for a shortcut slot with no key assigned.
	 */
	public static String	str_TeclasSinAsignar				= "Sin Asignar";
	public static String	tituloVentanaTeclado				= "Configuraci\u00f3n de accesos r\u00e1pidos";
	
	/**
	 * This text ends with ": " and str_Sustituir starts with a space, so placing another text
	 * between them needs no extra separators.
	 */
	public static String	str_TeclaYaAsignada					= "Tecla ya asignada para: ";
	public static String	str_Sustituir						= " \u00bfSustituir?";
	public static String	str_ImposibleSustituir				= "No se puede sustituir esa combinacion de teclas";
	public static String	str_OperacionNoPermitida			= "Operacion No Permitida";
	public static String	str_Atencion						= "Atenci\u00f3n";
	/**
	 * Padded with spaces on both sides, like the button labels below.
	 */
	public static String	str_TextoBuscar						= " BUSCAR: ";
	
	//Textos para los botones de la ventana
	public static String 	str_BotonBuscar   					= " Buscar ";
	public static String	str_BotonGuardar 	       			= " Aceptar ";
	public static String	str_BotonDescartar 	       			= " Cancelar ";
	public static String	str_BotonAplicar   					= " Aplicar ";
	/**
	 * The two restore buttons read as this function and all functions, under the restore group
	 * heading below.
	 */
	public static String	str_BotonPredeterminado   			= " Esta Funcion ";
	public static String	str_BotonPredeterminadoTodos		= " Todas Las Funciones ";
	
	//T\u00edtulo de segmento relativo a establecer las opciones de por defecto.			
	public static String	str_GrupoRestaurarValoresPredeterminados		= "Restaurar valores predeterminados";
	
	//COMBINACIONES DE TECLAS
	//Modificadores
	public static String 	textoCMDMAC				= "<CMD>";
	public static String	textoCTRL				= "<CTRL>";
	public static String	textoALT				= "<ALT>";
	public static String	textoSHIFT				= "<SHIFT>";
	/**
	 * Text for a key that is not otherwise named.
	 */
	public static String 	textoTecla_Desconocida	= "TECLA DESCONOCIDA";

	
	//- Teclas Funcionales
	// F
	public static String	textoTecla_F1					=	"F1";
	public static String	textoTecla_F2					=	"F2";
	public static String	textoTecla_F3					=	"F3";
	public static String	textoTecla_F4					=	"F4";
	public static String	textoTecla_F5					=	"F5";
	public static String	textoTecla_F6					=	"F6";
	public static String	textoTecla_F7					=	"F7";
	public static String	textoTecla_F8					=	"F8";
	public static String	textoTecla_F9					=	"F9";
	public static String	textoTecla_F10					=	"F10";
	public static String	textoTecla_F11					=	"F11";
	public static String	textoTecla_F12					=	"F12";
	public static String	textoTecla_F13					=	"F13";
	public static String	textoTecla_F14					=	"F14";
	public static String	textoTecla_F15					=	"F15";
	public static String	textoTecla_F16					=	"F16";
	public static String	textoTecla_F17					=	"F17";
	public static String	textoTecla_F18					=	"F18";
	public static String	textoTecla_F19					=	"F19";
	// Numero
	public static String	textoTecla_0					=	"0";
	public static String	textoTecla_1					=	"1";
	public static String	textoTecla_2					=	"2";
	public static String	textoTecla_3					=	"3";
	public static String	textoTecla_4					=	"4";
	public static String	textoTecla_5					=	"5";
	public static String	textoTecla_6					=	"6";
	public static String	textoTecla_7					=	"7";
	public static String	textoTecla_8					=	"8";
	public static String	textoTecla_9					=	"9";
	//Caracter
	public static String	textoTecla_a					=	"A";
	public static String	textoTecla_b					=	"B";
	public static String	textoTecla_c					=	"C";
	public static String	textoTecla_d					=	"D";
	public static String	textoTecla_e					=	"E";
	public static String	textoTecla_f					=	"F";
	public static String	textoTecla_g					=	"G";
	public static String	textoTecla_h					=	"H";
	public static String	textoTecla_i					=	"I";
	public static String	textoTecla_j					=	"J";
	public static String	textoTecla_k					=	"K";
	public static String	textoTecla_l					=	"L";
	public static String	textoTecla_m					=	"M";
	public static String	textoTecla_n					=	"N";
	public static String	textoTecla_nn					=	"Ñ";
	public static String	textoTecla_o					=	"O";
	public static String	textoTecla_p					=	"P";
	public static String	textoTecla_q					=	"Q";
	public static String	textoTecla_r					=	"R";
	public static String	textoTecla_s					=	"S";
	public static String	textoTecla_t					=	"T";
	public static String	textoTecla_u					=	"U";
	public static String	textoTecla_v					=	"V";
	public static String	textoTecla_w					=	"W";
	public static String	textoTecla_x					=	"X";
	public static String	textoTecla_y					=	"Y";
	public static String	textoTecla_z					=	"Z";

	// - Teclas de control
	public static String	textoTecla_espacio				=	"ESPACIO";
	public static String	textoTecla_Av_Pag				=	"AV-PAG";
	public static String	textoTecla_Re_Pag				=	"RE-PAG";
	public static String	textoTecla_Inicio				=	"INICIO";
	public static String	textoTecla_Fin					=	"FIN";
	public static String	textoTecla_Flecha_Arriba		=	"ARRIBA";
	public static String	textoTecla_Flecha_Abajo			=	"ABAJO";
	public static String	textoTecla_Flecha_Derecha		=	"DERECHA";
	public static String	textoTecla_Flecha_Izquierda		=	"IZQUIERDA";
	public static String	textoTecla_Tabulador			=	"TABULADOR";
}
