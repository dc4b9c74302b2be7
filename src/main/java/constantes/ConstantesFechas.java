package constantes;

import java.util.ArrayList;

/** 
 * Clase en la que almacenaremos las diferentes constantes, expresiones regulares o variables, que usaremos en multiples puntos
 * de los programas relacionadas con las introduccion e impresion de las fechas
 * Organizada en los siguientes apartados:
 * 							a) Patrones de formato de las fechas
 * 							b) Expresiones regulares de validacion
 * 							c) Comandos con los que especificamos datos de la fecha que queremos obtener
 * 							d) Abreviaturas de fecha usadas por los usuarios
 */

public class ConstantesFechas {

	/**a)Patrones de formato de las fechas*/
	/**Patron (formato) en el que enviaremos y recibiremos las fechas al/del servidor.
	 * Define el formato de las fechas que utilizaremos para acceder/modificar datos en la base de datos*/
	public static final String patronNuevoFormatoFechasServidor = "yyyy-MM-dd";
	/**constante que contiene el separador del patron del formato de las fechas que usamos en el servidor*/
	public static final String patronSeparadorNuevoFormatoFechaServidor = "-";
	/**constante para especificar formalmente el patron de validacion para el patron de fecha (formato de fecha) que usamos en el servidor*/
	public static final String patronValidacionNuevoFormatoFechasServidor = "[0-9]{4}-[0-9]{2}-[0-9]{2}";
	/**constante que almacena el formato original de las fechas que usamos en el servidor (en las bases de datos)*/
	public static final String patronViejoFormatoFechasServidor = "dd/MM/yy";
	/**constante que contiene el separador del patron del formato original de las fechas que usamos en el servidor*/
	public static final String patronSeparadorViejoFormatoFechaServidor = "/";
	
	
	/**constante que almacena el patron de las fechas que mostraremos en el programa. Este se usa cuando tenemos en consideracion
	 * el siglo de las fechas, pero solo imprimimos en pantalla dos digitos para el anno*/
	public static final String patronPresentacionFechasAlCliente = "dd/MM/yy";
	/**constante que almacena el patron de las fechas que mostraremos en el programa con cuatro digitos para el anno
	 * (formato_español_tradicional_extendido)*/
	public static final String patronPresentacionFechasAlClienteExtendido = "dd/MM/yyyy"; 
	
	
	
	/**b)Expresiones regulares de validacion*/
	/**separador de fecha valido como entrada por el usuario*/
	public static final String patronSeparadorFechaNumera = "[\\.\\-\\,/]";
	/**expresion regular para validar una fecha abreviada, se trata del patron que agrupa las fechas 
	 * que queremos que sean acpetadas como tal*/
	public static String patronValidacionFechaAbreviadaValida = new String();
	/**constantes de validacion especificas de lo numero que puede haber en dia, mes, anno (sin separadores)*/
	public static final String patronValidacionDia = "[1-9]{1}|[0-9]{2}";//solo dia, en uno o dos digitos
	public static final String patronValidacionDiaMes = "[0-9]{4}";//solo dia y mes, en dos digitos cada uno
	public static final String patronValidacionDiaMesAnioReducido = "[0-9]{6}";//dia mes y anno, en dos digitos cada uno
	public static final String patronValidacionDiaMesAnioCompleto = "[0-9]{8}";//dia mes y anno, en dos y cuatro digitos
	 
	/**constantes de validacion especificas de lo numeros que puede haber en dia/mes/anno, todos pueden
	 * ser separados por guiones, barras, puntos o comas*/
	public static final String patronValidacionDiaMesAnioConSeparadorCompleta = "[0-9]{1,2}[\\.\\-\\,/][0-9]{1,2}[\\.\\-\\,/][0-9]{4}";//dia/mes/anio, dia y mes en uno o dos digitos cada uno y anno en cuatro
	public static final String patronValidacionAnioMesDiaConSeparadorCompleta = "[0-9]{4}[\\.\\-\\,/][0-9]{2}[\\.\\-\\,/][0-9]{2}";// anio/mes/dia, mes y dia en dos digitos cada uno y anno en cuatro
	public static final String patronValidacionDiaMesAnioConSeparadorReducida = "[0-9]{1,2}[\\.\\-\\,/][0-9]{1,2}[\\.\\-\\,/][0-9]{2}";//dia/mes/anio, dia y mes en uno o dos digitos cada uno y anno en dos
	public static final String patronValidacionDiaMesAnioConSeparador = "[0-9]{1,2}[\\.\\-\\,/][0-9]{1,2}[\\.\\-\\,/][0-9]{4}|[0-9]{1,2}[\\.\\-\\,/][0-9]{1,2}[\\.\\-\\,/][0-9]{2}";//dia/mes/anio, dia y mes en uno o dos digitos cada uno y anno en dos o cuatro digitos
	public static final String patronValidacionDiaMesAnioSinSeparador = "[1-9]{1}|[0-9]{2}|[0-9]{4}|[0-9]{6}|[0-9]{8}";//dia, dia y mes, o dia mes y anno sin separadores (1, 2, 4, 6 u 8 digitos)
	/**Patron con el que validaremos las fechas numericas completas introducidas como X,X/X,X/X,XXXX:
	 * dia/mes/anno con separador y anno en cuatro o dos digitos, sin separador (1, 2, 4, 6 u 8 digitos)
	 * o anno/mes/dia con separador y anno en cuatro digitos*/
	public static final String patronValidacionFechaNumericaCompleta = patronValidacionDiaMesAnioConSeparadorCompleta + "|" + patronValidacionDiaMesAnioConSeparadorReducida + "|" 
																			+ patronValidacionDiaMesAnioSinSeparador + "|" +
																			patronValidacionAnioMesDiaConSeparadorCompleta;
	//patron para fechas numericas que pueden estar incompletas (mientras se escriben)
	public static final String patronValidacionFechaNumericaIncompleta = "[0-9]{1,8}?|[0-9]{1,2}[\\.\\-\\,/]|[0-9]{1,2}[\\.\\-\\,/][0-9]{1,2}?|[0-9]{1,2}[\\.\\-\\,/][0-9]{1,2}[\\.\\-\\,/]|" +
			"[0-9]{1,2}[\\.\\-\\,/][0-9]{1,2}[\\.\\-\\,/][0-9]{1,4}?";
	
	/**Usados para especificar la validacion de las operaciones de suma y resta de dias. Ejem: 2d,3d (dias), 1m (meses), 2a (años)*/
	public static final String PATRON_VALIDACION_MAS_N_DIAS = "\\+[0-9]+[dD]?";
	public static final String PATRON_VALIDACION_MAS_N_MESES = "\\+[0-9]+[mM]";
	public static final String PATRON_VALIDACION_MAS_N_ANIOS = "\\+[0-9]+[aA]";
	public static final String PATRON_VALIDACION_MENOS_N_DIAS = "\\-[0-9]+[dD]?";
	public static final String PATRON_VALIDACION_MENOS_N_MESES  = "\\-[0-9]+[mM]";
	public static final String PATRON_VALIDACION_MENOS_N_ANIOS = "\\-[0-9]+[aA]";
	public static final String PATRON_VALIDACION_MAS_MENOS_N_DIAS_MESES_ANIOS = PATRON_VALIDACION_MAS_N_DIAS + "|" + PATRON_VALIDACION_MAS_N_MESES + "|" +
																				PATRON_VALIDACION_MAS_N_ANIOS + "|" + PATRON_VALIDACION_MENOS_N_DIAS + "|" +
																				PATRON_VALIDACION_MENOS_N_MESES + "|" + PATRON_VALIDACION_MENOS_N_ANIOS;
	/**constante con la que indicamos que queremos usar la fecha actual*/
	public static final String HOY = "hoy";
	public static final String H = "h";// version corta
	public static final String HOY_SIGNO = "*";//simbolo para referirse rapidamente a la fecha actual
	public static final String PATRON_VALIDACION_HOY_SIGNO = "\\*";//para leer y convertir su simbolo
	public static final String AYER = "ayer";
	public static final String A = "a";//version corta
	public static final String AYER_SIGNO = "-";//signo para referirse rapidamente a la fecha de ayer
	public static final String PATRON_VALIDACION_AYER_SIGNO = "\\-";//versison para convertir su patron de ayer
	public static final String MANIANA = "mañana";
	public static final String M = "m";//version corta
	public static final String MANIANA_SIGNO = "+";//signo para referirse rapidamente a la fecha de mañana
	public static final String PATRON_VALIDACION_MANIANA_SIGNO = "\\+";//signo para reconocer a la fecha de mañana
	/**letras con las que se componen las abreviaturas de inicio/fin de periodo*/	
	public static final String INICIO = "i";
	public static final String FIN = "f";
	public static final String MES = "m";
	public static final String TRIMESTRE = "t";
	public static final String ANIO = "a";
	public static final String VENCIDO = "v";
	public static final String ACTUAL = "a";
	public static final String PROXIMO = "p";
	/**Constantes con las que se indica el inicio o fin de un mes, trimestre o año para moverse rapidamente por el 
	 * calendario (i = inicio, f = fin, m = mes, t = trimestre, a = año; v = vencido, a = actual, p = proximo)*/
	private static final String INICIO_MES_VENCIDO = "imv";
	private static final String FIN_MES_VENCIDO = "fmv";
	private static final String INICIO_MES_ACTUAL = "ima";
	private static final String FIN_MES_ACTUAL = "fma";
	private static final String INICIO_MES_PROXIMO = "imp";
	private static final String FIN_MES_PROXIMO = "fmp";
	private static final String INICIO_ANIO_VENCIDO = "iav";
	private static final String FIN_ANIO_VENCIDO = "fav";
	private static final String INICIO_ANIO_ACTUAL = "iaa";
	private static final String FIN_ANIO_ACTUAL = "faa";
	private static final String INICIO_ANIO_PROXIMO = "iap";
	private static final String FIN_ANIO_PROXIMO = "fap";
	private static final String INICIO_TRIMESTRE_ACTUAL = "ita";
	private static final String FIN_TRIMESTRE_ACTUAL = "fta";
	private static final String INICIO_TRIMESTRE_VENCIDO = "itv";
	private static final String FIN_TRIMESTRE_VENCIDO = "ftv";
	private static final String INICIO_TRIMESTRE_PROXIMO = "itp";
	private static final String FIN_TRIMESTRE_PROXIMO = "ftp";
	
	/**constante que nos indica las abreviaturas de fecha permitidas (siguiendo una notacion por identificador) a las que nuestra aplicacion debe
	 * hacer referencia*/
	public static ArrayList<String> ABREVIATURAS_FECHA_PERMITIDAS;
	
	/**Construccion del patron de validacion de las fechas abreviadas y de la lista de abreviaturas permitidas*/
	static{
		/**fecha introducida "rapida" por usurario con signos y estructuras (+dmDM,+dm,*)y/o 1ª y ultima palabra
		 * (inicio/final fecha vencida/actual/proxima),a-A=anno actual,m-M=mes actual,h-H=hoy,i-f inicio/fin periodo sobre fecha vencida/actual/proxima*/
		patronValidacionFechaAbreviadaValida = patronValidacionFechaAbreviadaValida + "\\*";//hoy
		patronValidacionFechaAbreviadaValida = patronValidacionFechaAbreviadaValida + "|\\+";//mañana sin numeros pues el signo implica numero 1
		patronValidacionFechaAbreviadaValida = patronValidacionFechaAbreviadaValida + "|\\+[0-9]+[dmaDMA]?";//suma de dias, meses o annios
		patronValidacionFechaAbreviadaValida = patronValidacionFechaAbreviadaValida + "|\\-";//ayer sin numeros pues el signo implica numero 1
		patronValidacionFechaAbreviadaValida = patronValidacionFechaAbreviadaValida + "|\\-[0-9]+[dmaDMA]?";//resta de dias, meses o annios
		patronValidacionFechaAbreviadaValida = patronValidacionFechaAbreviadaValida + "|[aA]";//anno actual
		patronValidacionFechaAbreviadaValida = patronValidacionFechaAbreviadaValida + "|[hH]";//hoy
		patronValidacionFechaAbreviadaValida = patronValidacionFechaAbreviadaValida + "|[mM]";//mes actual
		patronValidacionFechaAbreviadaValida = patronValidacionFechaAbreviadaValida + "|[iI][mMtTaA]?";//inicio mes, trimestre, año
		patronValidacionFechaAbreviadaValida = patronValidacionFechaAbreviadaValida + "|[iI][mMtTaA][vVaApP]?";//inicio mes, trimestre, año vencido, actual o proximo
		patronValidacionFechaAbreviadaValida = patronValidacionFechaAbreviadaValida + "|[fF][mMtTaA]?";//fin mes, trimestre o año
		patronValidacionFechaAbreviadaValida = patronValidacionFechaAbreviadaValida + "|[fF][mMtTaA][vVaApP]?";//fin mes, trimestre o año vencido, actual o proximo
		
		/**Declaracion de abreviaturas permitidas*/
		ABREVIATURAS_FECHA_PERMITIDAS = new ArrayList<String>();
		/**HOY*/
		ABREVIATURAS_FECHA_PERMITIDAS.add(HOY);ABREVIATURAS_FECHA_PERMITIDAS.add(H);ABREVIATURAS_FECHA_PERMITIDAS.add(HOY_SIGNO);
		/**AYER*/
		ABREVIATURAS_FECHA_PERMITIDAS.add(AYER);ABREVIATURAS_FECHA_PERMITIDAS.add(A);ABREVIATURAS_FECHA_PERMITIDAS.add(AYER_SIGNO);
		/**MAÑANA*/
		ABREVIATURAS_FECHA_PERMITIDAS.add(MANIANA);ABREVIATURAS_FECHA_PERMITIDAS.add(M);ABREVIATURAS_FECHA_PERMITIDAS.add(MANIANA_SIGNO);
		/**INICIO MES VENCIDO*/
		ABREVIATURAS_FECHA_PERMITIDAS.add(INICIO_MES_VENCIDO);
		/**FIN MES VENCIDO*/
		ABREVIATURAS_FECHA_PERMITIDAS.add(FIN_MES_VENCIDO);
		/**INICIO MES ACTUAL*/
		ABREVIATURAS_FECHA_PERMITIDAS.add(INICIO_MES_ACTUAL);
		/**FIN MES ACTUAL*/
		ABREVIATURAS_FECHA_PERMITIDAS.add(FIN_MES_ACTUAL);
		/**INICIO MES PROXIMO*/
		ABREVIATURAS_FECHA_PERMITIDAS.add(INICIO_MES_PROXIMO);
		/**FIN MES PROXIMO*/
		ABREVIATURAS_FECHA_PERMITIDAS.add(FIN_MES_PROXIMO);
		/**INICIO AÑO VENCIDO*/
		ABREVIATURAS_FECHA_PERMITIDAS.add(INICIO_ANIO_VENCIDO);
		/**FIN AÑO VENCIDO*/
		ABREVIATURAS_FECHA_PERMITIDAS.add(FIN_ANIO_VENCIDO);
		/**INICIO AÑO ACTUAL*/
		ABREVIATURAS_FECHA_PERMITIDAS.add(INICIO_ANIO_ACTUAL);
		/**FIN AÑO ACTUAL*/
		ABREVIATURAS_FECHA_PERMITIDAS.add(FIN_ANIO_ACTUAL);
		/**INICIO AÑO PROXIMO*/
		ABREVIATURAS_FECHA_PERMITIDAS.add(INICIO_ANIO_PROXIMO);
		/**FIN AÑO PROXIMO*/
		ABREVIATURAS_FECHA_PERMITIDAS.add(FIN_ANIO_PROXIMO);
		/**INICIO TRIMESTRE ACTUAL*/
		ABREVIATURAS_FECHA_PERMITIDAS.add(INICIO_TRIMESTRE_ACTUAL);
		/**FIN TRIMESTRE ACTUAL*/
		ABREVIATURAS_FECHA_PERMITIDAS.add(FIN_TRIMESTRE_ACTUAL);
		/**INICIO TRIMESTRE VENCIDO*/
		ABREVIATURAS_FECHA_PERMITIDAS.add(INICIO_TRIMESTRE_VENCIDO);
		/**FIN TRIMESTRE VENCIDO*/
		ABREVIATURAS_FECHA_PERMITIDAS.add(FIN_TRIMESTRE_VENCIDO);
		/**INICIO TRIMESTRE PROXIMO*/
		ABREVIATURAS_FECHA_PERMITIDAS.add(INICIO_TRIMESTRE_PROXIMO);
		/**FIN TRIMESTRE PROXIMO*/
		ABREVIATURAS_FECHA_PERMITIDAS.add(FIN_TRIMESTRE_PROXIMO);
	}
	/**Con esta constante nos referimos al primer dia del mes*/		
	public static final int primerDiaMes = 1;
	/**constante con la que nos referimos al ultimo dia del mes*/
	public static final int UltimoDiaMes = 2;

	/**constantes para el primer y ultimo dia de un anno*/	
	public static final int primerDiaAnno = 3;
	public static final int ultimoDiaAnno = 4;
			
}
