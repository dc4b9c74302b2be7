package garleLia;

import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesFirmado;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import principal.Aplicacion;
import principal.pantallas.conexiones.Conexion;

import utils.LogDatisa;

/**
 * Clase de funciones para recopilar información del sistema 
 */
public class InformacionSistema {

	// Instancia única
	private static InformacionSistema inforSistema = null;

	// Atributos versiones
	private String versionCliente = null;
	private String versionJavaRequerida = null;
	private String versionJavaInstalada = null;

	// Atributos propios del SO
	private String SOyVersion = null;
	private String directorioInicio = null;
	private String javaVendor = null;
	private static String SO = null;
	private static String arquitectura = null;
	private Runtime rt = null;
	private String strControlRevision = null;

	/**
	 * Every value read here falls back to an empty string, so these getters never return null. SO
	 * and arquitectura are static but set only here. That is why the static checks below build the
	 * instance first.
	 */
	private InformacionSistema() {

		strControlRevision = getRevisionClienteFromProperties();
		if (strControlRevision == null)
			strControlRevision = new String();

		versionCliente = getVersionClienteFromProperties();
		if (versionCliente == null)
			versionCliente = new String();

		javaVendor = System.getProperty("java.vendor");
		if (javaVendor == null)
			javaVendor = new String();

		versionJavaRequerida = recuperaVersionJava();
		if (versionJavaRequerida == null)
			versionJavaRequerida = new String();

		versionJavaInstalada = System.getProperty("java.version");
		if (versionJavaInstalada == null)
			versionJavaInstalada = new String();

		SO = System.getProperty("os.name");
		if (SO == null)
			SO = new String();

		arquitectura = System.getProperty("os.arch");
		if (arquitectura == null)
			arquitectura = new String();

		SOyVersion = SO + " - " + System.getProperty("os.version");
		if (SOyVersion == null)
			SOyVersion = new String();

		directorioInicio = System.getProperty("java.home");
		if (directorioInicio == null)
			directorioInicio = new String();

		rt = Runtime.getRuntime();
	}

	/**
	 * @return la instancia de la clase InformacionSistema
	 */
	public static InformacionSistema getInstante() {

		// Created on the first call and reused afterwards. System properties are read once and not
		// refreshed.
		if (inforSistema == null)
			inforSistema = new InformacionSistema();
		return inforSistema;
	}

	/**
	 * Obtiene el control de revisión del cliente
	 * 
	 * @return control de revisión
	 */
	public String getControlRevision() {

		return strControlRevision;
	}

	/**
	 * Obtiene la versión del cliente
	 * 
	 * @return la versión del cliente
	 */
	public String getVersionCliente() {

		return versionCliente;
	}

	/**
	 * Obtiene la versión necesaria de java
	 * 
	 * @return la versión necesaria de Java
	 */
	public String getVersionJavaRequerida() {

		return versionJavaRequerida;
	}

	/**
	 * Obtiene la versión de la maquina virtual Java del puesto
	 * 
	 * @return la versión de la maquina virtual Java en el puesto
	 */
	public String getVersionJavaInstalada() {

		return versionJavaInstalada;
	}

	/**
	 * Obtiene el nombre del Vendedor Java
	 * 
	 * @return Vendedor Java
	 */
	public String getJavaVendor() {

		return javaVendor;
	}

	/**
	 * Obtiene el Sistema Operativo y su versión
	 * 
	 * @return S.O.
	 */
	public String getSOyVersion() {

		return SOyVersion;
	}

	/**
	 * Obtiene el Sistema Operativo
	 * 
	 * @return S.O.
	 */
	public String getSO() {
		return SO;
	}

	/**
	 * Obtiene la ruta del directorio de instalación de la máquina virtual
	 * 
	 * @return el directorio de inicio
	 */
	public String getDirectorioInicio() {

		return directorioInicio;
	}

	/**
	 * Obtiene la memoria total de la JVM
	 * 
	 * @return la memoria total de la JVM
	 */
	public String getMemoriaTotal() {

		// Whole megabytes, rounded down: 268,435,455 bytes gives 255 MB.
		long memoriaTotal = rt.totalMemory() / 1024 / 1024;
		String megasMemoriaTotal = Long.toString(memoriaTotal) + " MB";

		return megasMemoriaTotal;
	}

	/**
	 * Obtiene la memoria disponible de la JVM
	 * 
	 * @return la memoria disponible
	 */
	public String getMemoriaDisponible() {

		long memoriaDisponible = rt.freeMemory() / 1024 / 1024;
		String megasMemoriaDisponible = Long.toString(memoriaDisponible) + " MB";

		return megasMemoriaDisponible;
	}

	/**
	 * Obtiene el máximo de memoria utilizable de la JVM
	 * 
	 * @return la memoria máxima utilizable
	 */
	public String getMemoriaUtilizable() {

		long memoriaMaxima = rt.maxMemory() / 1024 / 1024;
		String megasMemoriaMaxima = Long.toString(memoriaMaxima) + " MB";

		return megasMemoriaMaxima;
	}

	/**
	 * Obtiene el servidor al cual el cliente se esta conectando
	 * 
	 * @return el servidor al cual se esta conectando
	 */
	public String getServidorConectado() {
		// With no active connection, the entry selected in the connection window is used, so an
		// entry must be selected there.
		if (Aplicacion.getInstante().getConexion() != null) {
			return Aplicacion.getInstante().getConexion().getServidorConexion();
		}
		return getConexionSeleccionada(Aplicacion.getInstante().getVentanaConexion().getComboConexiones().getSelectionIndex()).getServidorConexion();
	}

	/**
	 * Obtiene el primer puerto al cual el cliente se esta conectando
	 * 
	 * @return el primer puerto al cual se esta conectando
	 */
	public String getPuertoConexion1Servidor() {
		if (Aplicacion.getInstante().getConexion() != null) {
			return Aplicacion.getInstante().getConexion().getPuerto1Conexion();
		}
		return getConexionSeleccionada(Aplicacion.getInstante().getVentanaConexion().getComboConexiones().getSelectionIndex()).getPuerto1Conexion();
	}

	/**
	 * Obtiene el segundo puerto al cual el cliente se esta conectando
	 * 
	 * @return el segundo puerto al cual se esta conectando
	 */
	public String getPuertoConexion2Servidor() {
		if (Aplicacion.getInstante().getConexion() != null) {
			return Aplicacion.getInstante().getConexion().getPuerto2Conexion();
		}
		return getConexionSeleccionada(Aplicacion.getInstante().getVentanaConexion().getComboConexiones().getSelectionIndex()).getPuerto2Conexion();
	}

	/**
	 * Relies on the combo listing connections in the same order as the configuration list.
	 */
	private Conexion getConexionSeleccionada(int indiceSeleccionado) {
		ArrayList<Conexion> conexiones = Aplicacion.getInstante().getVentanaConexion().getConfiguracion().getConexiones();
		return conexiones.get(indiceSeleccionado);
	}

	/**
	 * Devuelve si el S.O. sobre el que se está ejecutando la aplicación es MACOS
	 * 
	 * @return 'true' en caso de ser una estación MACOS
	 */
	public static boolean esSOMac() {

		if (inforSistema == null)
			inforSistema = new InformacionSistema();
		return esSOMac(SO);
	}

	/**
	 * Devuelve si el S.O. sobre el que se está ejecutando la aplicación es Windows
	 * 
	 * @return 'true' en caso de ser una estación Windows
	 */
	public static boolean esSOWindows() {

		if (inforSistema == null)
			inforSistema = new InformacionSistema();
		return esSOWindows(SO);
	}

	/**
	 * Devuelve si el S.O. sobre el que se está ejecutando la aplicación es Linux
	 * 
	 * @return 'true' en caso de ser una estación Linux
	 */
	public static boolean esSOLinux() {

		boolean es = false;

		// Anything that is neither Mac nor Windows counts as Linux, so "SunOS" also returns true.
		if (!esSOMac() && !esSOWindows())
			es = true;

		return es;
	}

	/**
	 * Devuelve si el S.O. sobre el que se está ejecutando la aplicación es una arquitectura x86
	 * 
	 * @return 'true' en caso de ser una arquitectura x86
	 */
	public static boolean esX86() {

		if (inforSistema == null)
			inforSistema = new InformacionSistema();
		return esX86(arquitectura);
	}

	/**
	 * Devuelve si el S.O. recibido como parámetro es MACOS
	 * 
	 * @param operativo
	 *            nombre SO
	 * @return 'true' en caso de ser una estación MACOS
	 */
	public static boolean esSOMac(String operativo) {

		// Case-insensitive prefix test, so "Mac OS X" matches. A null name throws.
		if (operativo.toLowerCase().startsWith("mac"))
			return true;
		return false;
	}

	/**
	 * Devuelve si el S.O. recibido como parámetro es Windows
	 * 
	 * @param operativo
	 *            nombre SO
	 * @return 'true' en caso de ser Windows
	 */
	public static boolean esSOWindows(String operativo) {

		boolean es = false;

		if (operativo.toLowerCase().startsWith("windows"))
			es = true;
		return es;
	}

	/**
	 * Devuelve si el S.O. recibido como parámetro es Linux
	 * 
	 * @param operativo
	 *            nombre SO
	 * @return 'true' en caso de ser Linux
	 */
	public static boolean esSOLinux(String operativo) {

		boolean es = false;

		if (!esSOMac(operativo) && !esSOWindows(operativo))
			es = true;

		return es;
	}

	/**
	 * Devuelve si la arquitectura es 86
	 * 
	 * @param arquitectura
	 *            nombre de la arquitectura
	 * @return 'true' en caso de ser una arquitectura 86
	 */
	public static boolean esX86(String arquitectura) {

		boolean es = false;

		// Prefix test: "x86_64" counts as x86, while "amd64" does not.
		if (arquitectura.toLowerCase().startsWith("x86"))
			es = true;

		return es;
	}

	/**
	 * Devuelve si la arquitectura es de 64 bits
	 * 
	 * @return 'true' en caso de ser 64 bits
	 */
	public static boolean es64bits() {

		boolean is64bit = false;

		if (InformacionSistema.esSOWindows()) {

			// This variable exists only on 64-bit Windows. The result therefore describes the
			// system even under a 32-bit JVM.
			is64bit = (System.getenv("ProgramFiles(x86)") != null);
		} else {

			// Elsewhere the JVM architecture decides: "amd64" and "aarch64" both contain "64".
			is64bit = (System.getProperty("os.arch").indexOf("64") != -1);
		}

		return is64bit;
	}

	/**
	 * Devuelve la arquitectura de la JVM en la que se está ejecutando el cliente
	 * 
	 * @return valor de la propiedad sun.arch.data.model
	 */
	public static String getJavaArq() {

		// May return null on JVMs that do not define this property.
		return System.getProperty("sun.arch.data.model");
	}

	/**
	 * Obtiene el control de revisión del cliente
	 * 
	 * @return control de revisión del cliente
	 */
	private String getRevisionClienteFromProperties() {

		String version = "";

		try {
			Properties propiedad = new Properties();
			// A missing key yields null. A read error leaves the empty string.
			InputStream inputStream = FuncionesFicheros.getInputStreamFromFile("versionCliente.properties");
			propiedad.load(inputStream);
			version = propiedad.getProperty("controlRevision");

			inputStream.close();
		} catch (IOException ioe) {
			LogDatisa.getLoggerAplicacion().error("Error al obtener la revision del cliente. Fichero version.properties.");
		}

		return version;
	}

	/**
	 * Obtiene la versión del cliente
	 * 
	 * @return versión del cliente
	 */
	public static String getVersionClienteFromProperties() {

		String version = "";

		try {
			Properties propiedad = new Properties();
			InputStream inputStream = FuncionesFicheros.getInputStreamFromFile("versionCliente.properties");
			propiedad.load(inputStream);
			version = propiedad.getProperty("version");

			inputStream.close();
		} catch (IOException ioe) {
			LogDatisa.getLoggerAplicacion().error("Error al obtener la versión del cliente. Fichero version.properties.");
		}

		return version;
	}

	/**
	 * Obtiene la versión mínima de servidor necesaria para el cliente
	 * 
	 * @return versión mínima de servidor necesaria para el cliente
	 */
	public static String getVersionServidorNecesaria() {

		String version = "";

		try {
			Properties propiedad = new Properties();
			InputStream inputStream = FuncionesFicheros.getInputStreamFromFile("versionCliente.properties");
			propiedad.load(inputStream);
			version = propiedad.getProperty("versionMinimaServidor");

			inputStream.close();
		} catch (IOException ioe) {
			LogDatisa.getLoggerAplicacion().error("Error al obtener la versión minima de servidor necesaria para el cliente. Fichero version.properties.");
		}

		return version;
	}

	/**
	 * Obtiene la versión de la maquina virtual de Java necesaria para el cliente
	 * 
	 * @return versión necesaria de la maquina virtual de Java para el cliente
	 */
	private String recuperaVersionJava() {

		String versionJava = null;
		Properties propiedad = new Properties();

		try {
			// This path is relative to the working directory. Any failure here, including a
			// missing file, falls back to versionCliente.properties. If both fail, the result is
			// null and the constructor stores an empty string.
			FileInputStream fileInputStream = new FileInputStream("../version.properties");
			propiedad.load(fileInputStream);
			versionJava = propiedad.getProperty("java");
			fileInputStream.close();
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error al obtener la version de java. Fichero version.properties.");
			try {
				InputStream inputStream = FuncionesFicheros.getInputStreamFromFile("versionCliente.properties");
				propiedad.load(inputStream);
				versionJava = propiedad.getProperty("java");
				inputStream.close();
			} catch (Exception e2) {
				LogDatisa.getLoggerAplicacion().error("Error al obtener la version de java. Fichero versionCliente.properties.");
			}
		}

		return versionJava;
	}

	/**
	 * @return String con toda la información del cliente
	 */
	public String getInformacionGeneral() {

		String strInforCliente = new String();

		// Port and server lines are written only when a connection exists and the value is set.
		if (Aplicacion.getInstante().getConexion() != null && Aplicacion.getInstante().getConexion().getPuerto1Conexion() != null)
			strInforCliente += "Puerto: " + Aplicacion.getInstante().getConexion().getPuerto1Conexion() + "\n";

		if (Aplicacion.getInstante().getConexion() != null && Aplicacion.getInstante().getConexion().getServidorConexion() != null)
			strInforCliente += "Servidor: " + Aplicacion.getInstante().getConexion().getServidorConexion() + "\n";

		// These environment variables are set on Windows. Elsewhere getenv returns null and the
		// text "null" is appended.
		strInforCliente += "Nombre máquina: " + System.getenv("COMPUTERNAME") + "\n";
		strInforCliente += "Nombre usuario: " + System.getProperty("user.name") + "\n";
		strInforCliente += "Id procesador: " + System.getenv("PROCESSOR_IDENTIFIER") + "\n";
		strInforCliente += "Versión del cliente: " + InformacionSistema.getInstante().getVersionCliente() + "\n";
		strInforCliente += "Control revision: " + InformacionSistema.getInstante().getControlRevision() + "\n";
		strInforCliente += "Versión de Java requerida: " + InformacionSistema.getInstante().getVersionJavaRequerida() + "\n";
		strInforCliente += "Versión de Java instalada: " + InformacionSistema.getInstante().getVersionJavaInstalada() + "\n";
		strInforCliente += "Vendedor: " + InformacionSistema.getInstante().getJavaVendor() + "\n";
		strInforCliente += "SO: " + InformacionSistema.getInstante().getSOyVersion() + "\n";
		strInforCliente += "Directorio de inicio: " + InformacionSistema.getInstante().getDirectorioInicio() + "\n";
		strInforCliente += "Memoria total (JVM): " + InformacionSistema.getInstante().getMemoriaTotal() + "\n";
		strInforCliente += "Memoria disponible (JVM): " + InformacionSistema.getInstante().getMemoriaDisponible() + "\n";
		strInforCliente += "Máxima memoria utilizable (JVM): " + InformacionSistema.getInstante().getMemoriaUtilizable() + "\n";

		RuntimeMXBean mx = ManagementFactory.getRuntimeMXBean();
		strInforCliente += "Start time de la maquina virtual: " + new Date(mx.getStartTime()) + "\n";
		strInforCliente += "Up Time de la maquina virtual: " + mx.getUptime() + " ms\n";

		return strInforCliente;
	}

	/**
	 * Upper-case platform name, followed by the JVM data model unless it is 32.
	 */
	public static String getInfoPlataforma() {
		String plataforma = "";
		String defaultArchModel = "32";
		String strArchModelInfo = "sun.arch.data.model";

		// esSOLinux covers everything that is not Windows or Mac, so the last branch is reached
		// only on Mac.
		if (InformacionSistema.esSOWindows()) {
			plataforma = "windows".toUpperCase();
		} else if (InformacionSistema.esSOLinux()) {
			plataforma = "linux".toUpperCase();
		} else {
			plataforma = "mac".toUpperCase();
		}

		String sysArch = System.getProperty(strArchModelInfo);

		// Solo se añade la arquitectura cuando no es la de 32 bits
		if (!sysArch.equals(defaultArchModel)) {
			plataforma = plataforma.concat(sysArch);
		}

		return plataforma;
	}

	public static String getInfoFicheroActualizacionFTP() {
		String ficheroActualizacion = null;
		String strArchModelInfo = "sun.arch.data.model";
		String plantillaFicheroWin = "cli_swt_WIN%s_";

		// Siempre se busca el fichero para instalación en una plataforma de 32 bits
		System.getProperty(strArchModelInfo);
		// The template ignores the platform, so the result is always "cli_swt_WIN32_".
		ficheroActualizacion = String.format(plantillaFicheroWin, "32");

		return ficheroActualizacion;
	}

	/**
	 * Este metodo obtendra un adaptador de red con dirección hardware e ip versión IPV4 y lo devuelve
	 * 
	 * @return NetworkInterface con el primer adaptador válido o null si no lo hay o en caso de error
	 */
	public static NetworkInterface obtenerAdaptadorValido() {
		// Returns the first interface, in enumeration order, with a hardware address and at least
		// one IPv4 address. Interfaces with only IPv6 addresses are skipped.
		NetworkInterface net = null;
		Enumeration<InetAddress> ips;
		InetAddress ip;
		try {
			Enumeration<NetworkInterface> adaptadores = NetworkInterface.getNetworkInterfaces();

			while (adaptadores.hasMoreElements()) {
				net = adaptadores.nextElement();

				if (net.getHardwareAddress() != null) {
					ips = net.getInetAddresses();

					while (ips.hasMoreElements()) {
						ip = ips.nextElement();

						if (ip instanceof Inet4Address) {
							return net;
						}
					}
				}
			}
		} catch (SocketException e) {
			LogDatisa.getLoggerAplicacion().error("Hubo un problema al obtener los adaptadores de red -> ", e);
			// Errors and the no-match case both give null, so callers cannot tell them apart.
			return null;
		}
		return null;
	}
	
	/**
	 * Genera un identificador unico de la maquina a partir de la direccionMAC y el nombre del host
	 * 
	 * @return identificador unico de la maquina
	 */
	public static String generarIdMaquina() {		
		NetworkInterface network = obtenerAdaptadorValido();
		
		// With no valid adapter, obtenerMAC gets null and returns null, so the id stays empty.
		// Only a hashing failure returns null.
		String direccionMAC = obtenerMAC(network);
		String nombrePC	= obtenerNombrePC();
		
		String idMaquina = "";
		
		try {
			if (direccionMAC != null && nombrePC != null) {
				// MD5 of the MAC text followed by the host name, encoded in Base64.
				idMaquina = FuncionesFirmado.firmaMD5_base64(direccionMAC + nombrePC);
			}
		} catch (NoSuchAlgorithmException e) {
			LogDatisa.getLoggerAplicacion().error("Hubo un problema al realizar la encriptación del identificador de maquina");
			return null;
		}
		
		// Se sustituyen los caracteres / y \ por el caracter @
		idMaquina = idMaquina.replace("/", "@");
		idMaquina = idMaquina.replace("\\", "@");
		
		return idMaquina;
	}
	
	/**
	 * Obtiene la direccion MAC de la máquina actual
	 * 
	 * @return Dirección MAC (XX-XX-XX-XX-XX-XX) o null si no puede obtener una dirección MAC válida
	 */
	private static String obtenerMAC(NetworkInterface network) {
		try {
			// A null network throws here; the exception is caught and null is returned.
			byte[] mac = network.getHardwareAddress();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < mac.length; i++) {
				// Bytes are signed, but %02X prints each as two unsigned hex digits: (byte) -1
				// gives "FF". A result looks like "00-1A-2B-3C-4D-5E".
				sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
			}
			return sb.toString();
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Hubo un problema al obtener la dirección MAC del equipo -> ", e);
			return null;
		}
	}
	
	/**
	 * Obtiene el nombre del equipo actual
	 * 
	 * @return nombre del equipo o null si no se puede obtener el nombre del equipo
	 */
	private static String obtenerNombrePC() {
		try {
			// Host name of the local address. When it cannot be resolved, null is returned and no
			// id is generated.
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			LogDatisa.getLoggerAplicacion().error("Hubo un problema al obtener el nombre del equipo -> ", e);
			return null;
		}
	}
}
