package constantes;

/**
 * Contiene datos para identificar los sistemas operativos, etc.
 */
public class ConstantesInformacionSistema {
  /** * Identificador de sistema operativo Windows * */
    public static final String strWindows = "windows";
  /** * Identificador de sistema operativo UNIX * */
    public static final String strUnix = "unix";
  /** * Identificador de sistema operativo Mac * */
    public static final String strMac = "mac";
  /** * Identificador de sistema operativo Linux * */
    public static final String strLinux = "linux";

    /** * Identificador arquitectura x86 * */
      public static final String strX86 = "x86";
    /** * Identificador arquitectura x64 * */
      public static final String strX64 = "x64";
}
