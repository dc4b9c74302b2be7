package ralsaDex;

import es.altenor.widgets.utils.Par;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.eclipse.swt.graphics.Point;

import utils.LogDatisa;

import validadores.ValidadorFechas;

/**
 * Funciones auxiliares, para fechas.
 */
public class FuncionesFechas {
   /**
    * Two-digit years below this value belong to the 2000s. Four-digit years more than this many
    * years before now are flagged as another century.
    */
   public static final int I_MARGEN_SIGLO = 50;

  /**
   * Devuelve el primer y el último mes del trimestre.
   * @param elTrimestre Transcurre de 0-3.
   * @return Primer mes en .x, último mes en .y
   */
  private static Point getInicioYFinTrimestreFrom(int elTrimestre) {
    // An index outside 0-3 matches no case and yields (0,0), meaning January for both ends.
    int mesInicioTrimestre = 0; int mesFinTrimestre = 0;
    switch (elTrimestre) {
    case 0:	mesInicioTrimestre = 0; mesFinTrimestre = 2; break;
    case 1:	mesInicioTrimestre = 3; mesFinTrimestre = 5; break;
    case 2:	mesInicioTrimestre = 6; mesFinTrimestre = 8; break;
    case 3:	mesInicioTrimestre = 9; mesFinTrimestre = 11; break;
    }
    return new Point(mesInicioTrimestre,mesFinTrimestre);    
  }//getInicioYFinTrimestreFrom

  /**
   * Dada una cadena con una fecha abreviada, devuelve la fecha formateada con el formato elegido.
   * Ejemplo: le entra "h" y devuelve la fecha de hoy formateada. <BR>
   * Si le entra una cadena con una fecha normal la devuelve tal cual.
   * NOTA: El patrón de formateo, no debe llevar horas/minutos.
   * @param fechaAbreviada Cadena con la abreviatura de una fecha.
   * @param patronFormateoStringFecha Patrón para fecha.
   * @return Fecha formateada.
   */
  public static String obtenerFechaFormateadaDesdeAbreviatura(String fechaAbreviada, String patronFormateoStringFecha) {
    if (!ValidadorFechas.esFechaAbreviada(fechaAbreviada)) { return fechaAbreviada; }

    SimpleDateFormat formateadorFechas = new SimpleDateFormat(patronFormateoStringFecha,new Locale("ES"));
    GregorianCalendar cal = new GregorianCalendar();
    int mesActual = cal.get(Calendar.MONTH);
    int trimestreMesActual = mesActual/3; // Obtengo el trimestre : ene-mar=0 abr-jun=1 ...
    Point datosTrimestre = getInicioYFinTrimestreFrom(trimestreMesActual);
    int mesInicioTrimestre = datosTrimestre.x; int mesFinTrimestre = datosTrimestre.y;

    // matches() tests the whole string, so only the exact forms count. "-" and "+" alone must be
    // escaped because they are regex metacharacters.
    if (fechaAbreviada.toLowerCase().matches("a") || fechaAbreviada.toLowerCase().matches("ayer") || fechaAbreviada.matches("\\-")) { // AYER
      cal.add(Calendar.DAY_OF_MONTH,-1);
      return formateadorFechas.format(cal.getTime());
    }
    else if (fechaAbreviada.toLowerCase().matches("h") || fechaAbreviada.toLowerCase().matches("hoy") || fechaAbreviada.matches("\\*")) { // HOY
      return formateadorFechas.format(cal.getTime());
    }
    else if (fechaAbreviada.toLowerCase().matches("m") || fechaAbreviada.toLowerCase().matches("mañana") || fechaAbreviada.matches("\\+")) { // MAÑANA
      cal.add(Calendar.DAY_OF_MONTH,1);
      return formateadorFechas.format(cal.getTime());
    }
    else if (fechaAbreviada.matches("\\+[0-9]+[dD]?|\\+[0-9]+[mM]|\\+[0-9]+[aA]|\\-[0-9]+[dD]?|\\-[0-9]+[mM]|\\-[0-9]+[aA]")) {
      // Uso de los modificadores.
      String strNum = FuncionesCadenas.dameLosNumerosDe(fechaAbreviada);
      // --- DIAS --- //
      if (fechaAbreviada.matches("\\+[0-9]+[dD]?") || fechaAbreviada.matches("\\-[0-9]+[dD]?")) {
        cal.add(Calendar.DAY_OF_MONTH, Integer.parseInt(strNum.trim()));
      }
      // --- MESES --- //
      else if (fechaAbreviada.matches("\\+[0-9]+[mM]") || fechaAbreviada.matches("\\-[0-9]+[mM]")) {
        // Calendar.add clamps the day to the target month's length, so adding one month from 31
        // Jan gives the last day of February.
        cal.add(Calendar.MONTH, Integer.parseInt(strNum.trim()));
      }
      // --- AÑOS --- //
      else if (fechaAbreviada.matches("\\+[0-9]+[aA]") || fechaAbreviada.matches("\\-[0-9]+[aA]")) {
        cal.add(Calendar.YEAR, Integer.parseInt(strNum.trim()));
      }
      return formateadorFechas.format(cal.getTime());
    }
    // - INICIO de... - //
    else if (fechaAbreviada.toLowerCase().startsWith("i")) {
      // The day is forced to 1 before any month change. Otherwise a lenient calendar on the 31st,
      // moved to a 30-day month, would roll into the month after.
      cal.set(Calendar.DAY_OF_MONTH, 1);
      // INICIO TRIMESTRE ACTUAL/SIGUIENTE/ANTERIOR
      if (fechaAbreviada.toLowerCase().startsWith("it")) {
        if (fechaAbreviada.toLowerCase().endsWith("a")) { // INICIO trimestre ACTUAL
          cal.set(Calendar.MONTH, mesInicioTrimestre);
        }
        else if (fechaAbreviada.toLowerCase().endsWith("v")) { // INICIO trimestre vencido
          // Wraps quarter 0 back to quarter 3 (October to December), so the index stays within 0-3
          // for getInicioYFinTrimestreFrom.
          int trimestreVencido = (trimestreMesActual - 1) == -1 ? 3 : (trimestreMesActual - 1);
          Point datosTrimestreVencido = getInicioYFinTrimestreFrom(trimestreVencido);
          cal.set(Calendar.MONTH, datosTrimestreVencido.x);
        }
        else if (fechaAbreviada.toLowerCase().endsWith("p")) { // INICIO Trimestre proximo
          // Wraps quarter 3 forward to quarter 0 (January to March).
          int trimestreProximo = (trimestreMesActual + 1) == 4 ? 0 : (trimestreMesActual + 1);
          Point datosTrimestreProximo = getInicioYFinTrimestreFrom(trimestreProximo);
          cal.set(Calendar.MONTH, datosTrimestreProximo.x);
        }
      }
      else if (fechaAbreviada.toLowerCase().startsWith("im")) { // Inicio del "mes anterior/siguiente"
        if (fechaAbreviada.toLowerCase().endsWith("v")) { // INICIO mes vencido
          cal.add(Calendar.MONTH, -1);
        }
        else if (fechaAbreviada.toLowerCase().endsWith("p")) { // INICIO mes siguiente
          cal.add(Calendar.MONTH, 1);
        }
      }
      else if (fechaAbreviada.toLowerCase().startsWith("ia")) { // Inicio del año
        cal.set(Calendar.MONTH, 0);
        if (fechaAbreviada.toLowerCase().endsWith("v")) { // (Enero) del año anterior
          cal.add(Calendar.YEAR, -1);
        }
        else if (fechaAbreviada.toLowerCase().endsWith("p")) { // (Enero) del año siguiente
          cal.add(Calendar.YEAR, 1);
        }
      }
      return formateadorFechas.format(cal.getTime());
    }
    // - FIN de... - //
    else if (fechaAbreviada.toLowerCase().startsWith("f")) {
      cal.set(Calendar.DAY_OF_MONTH, 1); // Se parte del primer dia para que el cambio de mes no desborde.
      // FIN TRIMESTRE ACTUAL/SIGUIENTE/ANTERIOR
      if (fechaAbreviada.toLowerCase().startsWith("ft")) {
        if (fechaAbreviada.toLowerCase().endsWith("a")) { // FIN trimestre ACTUAL
          cal.set(Calendar.MONTH, mesFinTrimestre);
        }
        else if (fechaAbreviada.toLowerCase().endsWith("v")) { // FIN trimestre vencido
          int trimestreVencido = (trimestreMesActual - 1) == -1 ? 3 : (trimestreMesActual - 1);
          Point datosTrimestreVencido = getInicioYFinTrimestreFrom(trimestreVencido);
          cal.set(Calendar.MONTH, datosTrimestreVencido.y);
        }
        else if (fechaAbreviada.toLowerCase().endsWith("p")) { // FIN Trimestre proximo
          int trimestreProximo = (trimestreMesActual + 1) == 4 ? 0 : (trimestreMesActual + 1);
          Point datosTrimestreProximo = getInicioYFinTrimestreFrom(trimestreProximo);
          cal.set(Calendar.MONTH, datosTrimestreProximo.y);
        }
      }
      // FIN MES ACTUAL/SIGUIENTE/ANTERIOR
      else if (fechaAbreviada.toLowerCase().startsWith("fm")) {
        if (fechaAbreviada.toLowerCase().endsWith("v")) { // FIN mes vencido
          cal.add(Calendar.MONTH, -1);
        }
        else if (fechaAbreviada.toLowerCase().endsWith("p")) { // FIN mes siguiente
          cal.add(Calendar.MONTH, 1);
        }
      }
      // FIN AÑO ACTUAL/SIGUIENTE/ANTERIOR
      else if (fechaAbreviada.toLowerCase().startsWith("fa")) {
        if (fechaAbreviada.toLowerCase().endsWith("v")) { // FIN año vencido
          cal.add(Calendar.YEAR, -1);
        }
        else if (fechaAbreviada.toLowerCase().endsWith("p")) { // FIN año siguiente
          cal.add(Calendar.YEAR, 1);
        }
        // The month is set after the year shift. Then 1 Dec plus one month is 1 Jan of the next
        // year, and minus one day gives 31 Dec.
        cal.set(Calendar.MONTH, 11);
      }

      // Steps back from the first day of the following month, so month length and leap years are
      // handled. Example: "fm" in February gives 1 Feb, then 1 Mar, then 28 or 29 Feb. "ft" in May
      // sets June, giving 1 Jul and then 30 Jun.
      cal.add(Calendar.MONTH, 1); // INICIO DEL SIGUIENTE
      cal.add(Calendar.DAY_OF_MONTH, -1); // SE RESTA UN DIA PARA TENER EL FINAL DEL MES.

      return formateadorFechas.format(cal.getTime());
    }

    // Reached when the validator accepts an abbreviation that none of the branches above handles.
    // The text is returned unchanged.
    return fechaAbreviada;
  }//obtenerFechaFormateadaDesdeAbreviatura

  /**
   * Dada una cadena con una fecha en rango, devuelve la fecha formateada con el formato elegido.
   * Si le entra una cadena con una fecha normal la devuelve tal cual.
   * @param valor Fecha en rango.
   * @param separadorRango Separador para el rango de días.
   * @param patronFormatoFechas Patrón para fecha/hora.
   * @param patronFormatoFechasExtendido Patrón para fecha/hora extendido.
   * @return Fecha en rango formateada.
   */
  public static String obtenerFechaFormateadaDesdeRango(String valor, String separadorRango, String patronFormatoFechas, String patronFormatoFechasExtendido) {
    // The separator is used as a regular expression. Anything other than exactly two parts is
    // returned unformatted, and the parts are rejoined with a single space.
    String [] fechas = valor.split(separadorRango);
    if (fechas.length != 2) { return valor; }

    String retorno = new String(); 
    if (ValidadorFechas.esFechaAbreviada(fechas[0].trim())) {
      retorno = retorno + obtenerFechaFormateadaDesdeAbreviatura(fechas[0].trim(), patronFormatoFechas);
    }
    else {// Si no es una fecha abreviada trato de formatearla. ----- PUEDE DARSE EL CASO DE QUE NO FORMATEE LA FECHA Y QUE PUEDA DESCONCIERTE
      retorno = retorno + obtenerFechaFormateadaDesdeNumerico(fechas[0].trim(), patronFormatoFechas, patronFormatoFechasExtendido);
    }
    
    if (ValidadorFechas.esFechaAbreviada(fechas[1].trim())) {
      retorno = retorno + " " + obtenerFechaFormateadaDesdeAbreviatura(fechas[1].trim(), patronFormatoFechas);
    }
    else { // Si no es una fecha abreviada trato de formatearla. ----- PUEDE DARSE EL CASO DE QUE NO FORMATEE LA FECHA Y QUE PUEDA DESCONCIERTE
      retorno = retorno + " " + obtenerFechaFormateadaDesdeNumerico(fechas[1].trim(), patronFormatoFechas, patronFormatoFechasExtendido);
    }

    return retorno;
  }//obtenerFechaFormateadaDesdeRango

	/**
   * @param valor Fecha en formato numérico.
   * @param patronFormatoFechas Patron en formato corto.
	 * @param patronFormatoFechasExtendido Patron en formato extendido (cuando pasa un año "futuro").
	 * @return Dada una cadena con una fecha como "dd-mm-aaa" devuelve dicha fecha con el formato patronFormatoFechas.
   */
	public static String obtenerFechaFormateadaDesdeNumerico(String valor, String patronFormatoFechas, String patronFormatoFechasExtendido) {
    // -  FORMATEA FECHA SIN SEPARADORES - //
    if (valor.matches("[1-9]{1}|[0-9]{2}|[0-9]{4}|[0-9]{6}|[0-9]{8}")) {
      // Accepts a lone digit 1-9 or 2, 4, 6 or 8 digits, taken as d, dd, ddmm, ddmmyy or ddmmyyyy.
      return formateaFechaNumericaSinSeparadores(valor, patronFormatoFechas, patronFormatoFechasExtendido);
    }
    // - Formateo dd/mm/aaaa - //
    else if (valor.matches("[0-9]{1,2}[\\.\\-\\,/][0-9]{1,2}[\\.\\-\\,/][0-9]{4}|[0-9]{1,2}[\\.\\-\\,/][0-9]{1,2}[\\.\\-\\,/][0-9]{2}")) {
      // Any of . - , / may separate the parts, and they may be mixed. The order is day, month,
      // year.
      String [] datos = valor.split("[\\.\\-\\,/]");
      Par<Date,Boolean> date = obtenerDate(datos[0], datos[1], datos[2]);
      SimpleDateFormat formateadorFechas = new SimpleDateFormat(patronFormatoFechas,new Locale("ES"));
      if (date != null) { return formateadorFechas.format(date.getPrimero()); } else { return null; }
    }
    // - Formateo aaaa/mm/dd - //
    else if (valor.matches("[0-9]{4}[\\.\\-\\,/][0-9]{2}[\\.\\-\\,/][0-9]{2}")) {
      String [] datos = valor.split("[\\.\\-\\,/]");
      // Year-first input, so the parts are passed to obtenerDate in reverse.
      Par<Date,Boolean> date = obtenerDate(datos[2], datos[1], datos[0]);
      SimpleDateFormat formateadorFechas = new SimpleDateFormat(patronFormatoFechas,new Locale("ES"));
      if (date != null) { return formateadorFechas.format(date.getPrimero()); } else { return null; }
    }
    return valor;
  }//obtenerFechaFormateadaDesdeNumerico

  /**
   * Formatea fecha obtenida desde el servidor en formato aaaa-mm-dd, al patron recibido en patron.
   * @param strFecha Fecha a formatear.
   * @param patron Patron de formateo
   * @return Cadena con la fecha formateada.
   */
  public static String formatearFechaServidorConPatron(String strFecha, String patron) {
    // Only the exact aaaa-mm-dd form is formatted. Anything else returns null.
    if (strFecha.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}")) {
      try {
        String [] datos = strFecha.split("-");
        Par<Date,Boolean> date = obtenerDate(datos[2], datos[1], datos[0]);
          SimpleDateFormat formateadorFechas = new SimpleDateFormat(patron,new Locale("ES"));
          // For an invalid date obtenerDate returns null, so this call throws and the catch logs
          // the error and returns null.
          return formateadorFechas.format(date.getPrimero());
      }
      catch (Exception e) {
        LogDatisa.getLoggerAplicacion().error("No se ha podido formatear la fecha "+strFecha+" con el patron "+patron);
        LogDatisa.getLoggerAplicacion().error(e);
        return null;
      }
    }
    return null;
  }//formatearFechaServidorConPatron

  /**
   * Devuelve en formato dd/mm/yyyy el primer dia del mes actual.
   * @return El primero dia del mes actual.
   */
	public static String getPrimerDiaMesActual() {
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,new Locale("es"));
		Calendar cal = new GregorianCalendar(new Locale("es"));
		int primerDiaMes = cal.getActualMinimum(java.util.Calendar.DAY_OF_MONTH);
		// The constructor with year, month and day sets the time to midnight, dropping the current
		// time of day.
		cal = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), primerDiaMes);
		// Any '-' produced by the locale's medium format is turned into '/'.
		return dateFormat.format(cal.getTime()).replaceAll("-","/");
	}//getPrimerDiaMesActual

	/**
   * Devuelve en formato dd/mm/yyyy el ultimo dia del mes actual.
   * @return El ultimo dia del mes actual.
   */
	public static String getUltimoDiaMesActual() {
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,new Locale("es"));
		Calendar cal = new GregorianCalendar(new Locale("es"));
		// Between 28 and 31 depending on the month, for example 29 for February in a leap year.
		int ultimoDiaMes = cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
		cal = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), ultimoDiaMes);		
		return dateFormat.format(cal.getTime()).replaceAll("-","/");
	}//getUltimoDiaMesActual

  /**
   * Devuelve la cadena con el idDia solicitado:
   * <ul>
   *   <li> 1 = Primer dia del mes actual.
   *   <li> 2 = Ultimo dia del mes actual.
   *   <li> 3 = Primer dia del año actual.
   *   <li> 4 = Ultimo dia del año actual.
   * </ul>
   * para la fecha actual.
   * @param idDia Identificador del dia significativo.
   * @return Cadena con el día significativo solicitado.
   */
  public static String getDiaSignificativoFromFecha(int idDia) {
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT,new Locale("es"));
		Calendar cal = new GregorianCalendar(new Locale("es"));
		switch(idDia){
			case 1:  cal = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.getActualMinimum(java.util.Calendar.DAY_OF_MONTH)); break;
			case 2:  cal = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)); break;
			// getMinimum gives month 0 and day 1, which is 1 January.
			case 3:  cal = new GregorianCalendar(cal.get(Calendar.YEAR), cal.getMinimum(java.util.Calendar.MONTH), cal.getMinimum(java.util.Calendar.DAY_OF_MONTH)); break;
			// getMaximum gives month 11 and day 31, which is 31 December.
			case 4:  cal = new GregorianCalendar(cal.get(Calendar.YEAR), cal.getMaximum(java.util.Calendar.MONTH), cal.getMaximum(java.util.Calendar.DAY_OF_MONTH)); break;
		}
		// An idDia other than 1-4 formats today's date.
		return dateFormat.format(cal.getTime()).replaceAll("-","/");
	}//getDiaSignificativoFromFecha
  
  /**
   * A partir de las cadenas que se pasan como parámetro, se crea un objeto de
   * tipo Date y se indica si la fecha es del mismo siglo.
   * @param dia dia de la fecha.
   * @param mes mes de la fecha.
   * @param anio año de la fecha.
   * @return {"Fecha", "Mismo siglo"} Si la fecha es correcta se devuelve junto
   *         con un booleano que indica si es del mismo siglo (ver I_MARGEN_SIGLO).
   *         Si la fecha no es correcta se devuelve null.
   */
  private static Par<Date,Boolean> obtenerDate(String dia,String mes,String anio) {
    GregorianCalendar gc = new GregorianCalendar();
    // Non-lenient so that an impossible day or month, such as 31 with month 2, makes getTime()
    // throw instead of rolling into the next month. The try at the end relies on this to return
    // null.
    gc.setLenient(false);
    // Introducimos el AÑO actual solo para controlar años "demasiado futuros" para formatear la fecha con
    // el patrónFormatoFechasAniosExtendidos (cuando lo recibimos y cuando metemos fechas con el formateo numérico).
    // Para enviar correctamente al servidor no hay problema, le llega en aaaa y ya automáticamente formatea como
    // dd/mm/aaaa. :-)
    int iAnioActual = gc.get(GregorianCalendar.YEAR);

    // Only the day is required. A null month or year keeps today's value, so obtenerDate("5",
    // null, null) gives day 5 of the current month and year.
    if (dia == null) {
      return null;
    } else {
        if (dia != null)
          gc.set(java.util.Calendar.DAY_OF_MONTH, Integer.parseInt(dia));
        if (mes != null)
          gc.set(java.util.Calendar.MONTH, Integer.parseInt(mes) - 1);
        boolean bMismoSiglo = true;
        if (anio != null) {
          // Two-digit years pivot on I_MARGEN_SIGLO: "49" becomes 2049, while "50" becomes 1950
          // and is flagged as not in the same century.
          if (anio.length() == 2) {
            int numAnio = Integer.parseInt(anio);
            if (numAnio < I_MARGEN_SIGLO)
              numAnio = 2000 + numAnio;
            else{
              numAnio = 1900 + numAnio;
              bMismoSiglo = false;
            }
            gc.set(java.util.Calendar.YEAR, numAnio);
          } else {
            int iAnio = Integer.parseInt(anio);
            gc.set(java.util.Calendar.YEAR, iAnio);
            // Four-digit years are flagged only when more than I_MARGEN_SIGLO years before the
            // current year. With current year Y, Y-51 is flagged and Y-50 is not.
            if (iAnio<iAnioActual-I_MARGEN_SIGLO) {
              bMismoSiglo = false;
            }
          }
        }
        // getTime() forces the field check. A non-lenient calendar throws IllegalArgumentException
        // on an invalid date, which is turned into a null result.
        try {
           gc.getTime();
        } catch (Exception e) {
          return null;
        }
       return new Par<Date, Boolean>(gc.getTime(), new Boolean(bMismoSiglo));
    }
  }//obtenerDate

  //FORMATEO LOS SINGLE NUMBER, LAS CADENAS DE DOS Y LAS FECHAS SIN SEPARADORES MM/DD.
  public static String formateaFechaNumericaSinSeparadores(String fecha, String formato, String formatoExtendido) {
    Par<Date,Boolean> date = null;
     if( fecha.indexOf("/") == -1 &&  fecha.indexOf("-") == -1 &&  fecha.indexOf(".") == -1 && fecha!=null){
       if (fecha.length() == 1 || fecha.length() == 2) {
         date = obtenerDate(fecha, null, null);
       } else if (fecha.length() == 4) {//dd/mm
          // "0506" gives day 05 and month 06, with the year kept from today.
          date = obtenerDate(fecha.substring(0,2),fecha.substring(2,4),null);
       } else if (fecha.length() == 6){//dd/mm/yy
          // "050624" uses the two-digit year rule and gives 2024.
          date = obtenerDate(fecha.substring(0,2),fecha.substring(2,4),fecha.substring(4,6));
       } else if (fecha.length() == 8){//dd/mm/yyyy
          date = obtenerDate(fecha.substring(0,2),fecha.substring(2,4),fecha.substring(4,8));
       }
       if(date!=null) {
         SimpleDateFormat formateador = null;
         if (((Boolean)date.getSegundo()).booleanValue()) {
           formateador = new SimpleDateFormat(formatoExtendido,new Locale("ES"));
         } else {
           formateador = new SimpleDateFormat(formatoExtendido,new Locale("ES"));
         }
         return formateador.format((Date)date.getPrimero());
       } else {
         return null;
       }
     }else{
       return fecha;
     }
  }//formateaFechaNumericaSinSeparadores

  /**
   * De fecha en formato AAAA/MM/DD a aplicación cliente. <BR>
   * Le entra 2008-06-08 y le devuelve 08/06/08 o 08/06/2008 (ver I_MARGEN_SIGLO)<BR>
   * @return Fecha modificada en dependencia del I_MARGEN_SIGLO.
   */
	public static String formateaFechaDeServidorACliente(String strNuevoValor) {
    //OBTENGO UN ARRAY DE TAMAÑO 3
    if(strNuevoValor != null && !strNuevoValor.equals("")){
      // Expects three parts with the year first. Fewer parts throw ArrayIndexOutOfBoundsException.
      String[] datos = strNuevoValor.split("[\\.\\-\\,/]");
      Par<Date,Boolean> date = null;
  
      date = obtenerDate(datos[2], datos[1], datos[0]);
      if(date!=null) {
        SimpleDateFormat formateadorFechas = null;
        // Dates in the same century get a two-digit year. For example, "2008-06-08" gives
        // "08/06/08", while older dates keep four digits.
        if (((Boolean)date.getSegundo()).booleanValue()) {
          formateadorFechas = new SimpleDateFormat("dd/MM/yy",new Locale("ES"));
        } else {
          formateadorFechas = new SimpleDateFormat("dd/MM/yyyy",new Locale("ES"));
        }
        return formateadorFechas.format((Date)date.getPrimero());
      }
    }
		return strNuevoValor;
	}//formateaFechaDeServidorACliente

  /**
   * Formatea la fecha recibida del servidor con el formato dd/MM/yyyy.
   * @param strNuevoValor Valor de la fecha.
   * @return Cadena de fecha formateada.
   */
  public static String formateaFechaDeServidorACliente10(String strNuevoValor) {
        //OBTENGO UN ARRAY DE TAMAÑO 3
        if(strNuevoValor != null && !strNuevoValor.equals("")){
          String[] datos = strNuevoValor.split("[\\.\\-\\,/]");
          Par<Date,Boolean> date = null;

          date = obtenerDate(datos[2], datos[1], datos[0]);
          if(date!=null) {
            SimpleDateFormat formateadorFechas = null;
            if (((Boolean)date.getSegundo()).booleanValue()) {
              formateadorFechas = new SimpleDateFormat("dd/MM/yyyy",new Locale("ES"));
            } else {
              formateadorFechas = new SimpleDateFormat("dd/MM/yyyy",new Locale("ES"));
            }
            return formateadorFechas.format((Date)date.getPrimero());
          }
        }
            return strNuevoValor;
  }//formateaFechaDeServidorACliente10

  /**
   * Rellena con separadores cuando se están metiendo fechas de forma numerica.
   * Ejemplo: Caso dd/mm/aaaa, si meto un 5, entra como 5. Esto lo convierte a 5/,
   * es decir, añade una barra /. Esto hace que el siguiente dígito vaya al mes.
   * @param fecha Fecha introducida de forma numérica y sin separadores.
   * @param separadorActivo (guión,barra,punto, etc...)
   * @return Fecha con los separadores puestos.
   */
	public static String completarFechaSeparador(String fecha, String separadorActivo) {
		String fechaCompleta = fecha;
    // Pattern.quote makes the separator literal, so "." or "-" split as plain characters.
    String[] parteFecha = fecha.split(java.util.regex.Pattern.quote(separadorActivo)); // Metemos la fecha en un array.
    switch (parteFecha.length) {
    case 1: // El usuario está metiendo el dia
    	int dia = Integer.parseInt(parteFecha[0]);
    	// A single day digit above 3 cannot begin a two-digit day, so the separator is added at
    	// once. "5" becomes "5/", while "3" waits for a second digit.
    	if ((parteFecha[0].length() == 1) && (dia > 3)) { // Si se mete solo uno y sea mayor que 3.
    		    fechaCompleta += separadorActivo;
    	}
    	else if ((parteFecha[0].length() == 2)) {
    		fechaCompleta += separadorActivo;
    	}
    		  break;
    case 2: // El usuario está metiendo el mes (el segundo número (el dos por el momento)).
    	int mes = Integer.parseInt(parteFecha[1]);
    	// Likewise, a single month digit above 1 cannot begin a valid two-digit month. "12/4"
    	// becomes "12/4/".
    	if ((parteFecha[1].length() == 1) && (mes > 1)) { // Si se mete solo uno y sea mayor que 1.
	    		    fechaCompleta += separadorActivo;
	    	}
	    	else if ((parteFecha[1].length() == 2)) {
	    		fechaCompleta += separadorActivo;
	    	}
    		  break;
    }
		// Input with three or more parts is returned as is.
		return fechaCompleta;
	}//completarFechaSeparador

  /**
   * Extrae la fecha actual del sistema en forma de cadena formateada con el formato elegido.
   * @param formato Formato para el que queremos obtener la fecha.
   *
   * @return Fecha actual formateada con el formato recibido.
   */
	public static String obtenerFechaActual(String formato) {
    SimpleDateFormat dateFormat = new SimpleDateFormat(formato,new Locale("ES"));
    GregorianCalendar cal = new GregorianCalendar();
		return dateFormat.format(cal.getTime());
	}//obtenerFechaActual

  /**
   * Le entra una cadena recibida desde el cliente y la retorna formateada
   * con el patron recibido.
   * @param strText Fecha recibida.
   * @param patronFormato Patron de formateo.
   * @param patronFormatoExtendido Patron de formateo para años muy "futuros".
   * @return Fecha, después de procesar en este método.
   */
	public static String obtenerFechaDeCliente(String strText, String patronFormato, String patronFormatoExtendido) {
		// Null or empty input is returned as is. Text that is neither abbreviated nor numeric
		// gives null, whereas the numeric formatter returns unmatched text unchanged.
		if(strText== null || strText.equals("")){
			return strText;
		}

		if (ValidadorFechas.esFechaAbreviada(strText)) { // HAY ABREVIATURA.
			return obtenerFechaFormateadaDesdeAbreviatura(strText, patronFormato); // DEVUELVO LA FECHA FORMATEADA.
		}
    else if (ValidadorFechas.esFechaNumerica(strText)){
    		return obtenerFechaFormateadaDesdeNumerico(strText, patronFormato, patronFormatoExtendido);		      
		}
    else{
			return null;
		}
	}//obtenerFechaDeCliente

} // Fin FuncionesFechas.
