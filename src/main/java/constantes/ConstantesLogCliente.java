/*
 * Gathers constants for client logging: level names as strings, layout patterns for console and
 * rolling-file output, the rolling file's size and backup limits, numeric detail levels and the
 * output encoding.
 */
package constantes;

public class ConstantesLogCliente {
  public static final String debug = "debug";
  public static final String all =   "all";
  public static final String error = "error";
  public static final String fatal = "fatal";
  public static final String info =  "info";
  public static final String off =   "off";
  public static final String trace = "trace";
  public static final String warn =  "warn";

  // Patrones de formateo de las lineas en el log
  public static final String patronFormateoLogPorConsola = "%d{HH:mm:ss,SSS} %-5p [%t] (%F::%M::%L) - %m%n";

  public static final String patronFormateoLogRolling = "%d{dd/MM/yyyy HH:mm:ss,SSS} [%t] %-5p %c - %m%n";

  /**
   * Unlike the plain rolling pattern, this one prints the caller location (%l), padded and
   * truncated to exactly 60 characters.
   */
  public static final String patronFormateoLogRollingDebug = "%d{dd/MM/yyyy HH:mm:ss,SSS} %-5p [%t] [%-60.60l] - %m%n";



  // Formato para el fichero rolling
  public static final String tamanioFicheroRolling = "500KB";
  /**
   * With 500KB per file, five backups hold up to 2500KB besides the active file.
   */
  public static final int ficheroRollingMaxBackupIndex = 5;

  /**
   * Detail levels rise from 0 (reduced) to 4 (debugging).
   */
  public static final int iNivelReducido   = 0;
  public static final int iNivelEstandar   = 1;
  public static final int iNivelApliado    = 2;
  public static final int iNivelExaustivo  = 3;
  public static final int iNivelDepuracion = 4;

  public static final String utf8Encoding = "UTF-8";

}
