/* Sustituto de la biblioteca utils.metricad del fabricante: MetricadMgr guarda los datos de la sesión
 * (usuario, dominio, empresa, entorno, opción de menú) y compone con ellos cada línea del log de métricas. */
package utils.metricad;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import constantes.TipoLog;

/**
 * Gestor de métricas de uso (singleton): datos de la sesión y del entorno que acompañan a cada línea
 * del log de métricas, y el tiempo pasado en la última opción de menú.
 */
public class MetricadMgr {

	/** Separador de los campos de una línea de métricas. */
	private static final String SEPARADOR = "|";

	private static MetricadMgr instancia;

	private String versionCliente = "";
	private String versionJava = "";
	private String sistemaOperativo = "";
	private String sistemaOperativoVersion = "";
	private String usuario = "";
	private String idSesion = "";
	private String dominio = "";
	private String empresa = "";
	private String ruta = "";
	private String geoData = "";
	private long entraEnOpcion = 0;
	private long tiempoOpcion = -1;

	private MetricadMgr() {
	}

	/**
	 * Devuelve la instancia única del gestor.
	 * @return gestor de métricas
	 */
	public static synchronized MetricadMgr getInstance() {
		if (instancia == null) {
			instancia = new MetricadMgr();
		}
		return instancia;
	}

	/**
	 * Compone la línea de métricas: fecha, tipo, datos de la sesión y del entorno, ruta de menú,
	 * tiempo en la última opción (si se calculó) y el mensaje.
	 * @param mensaje texto del suceso
	 * @param tipo nivel del suceso
	 * @return línea para el logger de métricas
	 */
	public synchronized String generarStringLog(String mensaje, TipoLog tipo) {
		StringBuilder sb = new StringBuilder();
		sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date())).append(SEPARADOR);
		sb.append(tipo == null ? "" : tipo.name()).append(SEPARADOR);
		sb.append(usuario).append(SEPARADOR);
		sb.append(dominio).append(SEPARADOR);
		sb.append(empresa).append(SEPARADOR);
		sb.append(idSesion).append(SEPARADOR);
		sb.append(versionCliente).append(SEPARADOR);
		sb.append(versionJava).append(SEPARADOR);
		sb.append(sistemaOperativo).append(SEPARADOR);
		sb.append(sistemaOperativoVersion).append(SEPARADOR);
		sb.append(geoData).append(SEPARADOR);
		sb.append(ruta).append(SEPARADOR);
		if (tiempoOpcion >= 0) {
			sb.append(tiempoOpcion);
			tiempoOpcion = -1;
		}
		sb.append(SEPARADOR);
		sb.append(mensaje == null ? "" : mensaje);
		return sb.toString();
	}

	/**
	 * Calcula los milisegundos pasados desde que se entró en la opción actual; el valor sale en la
	 * siguiente línea de métricas.
	 */
	public synchronized void calcularTiempoOpcion() {
		if (entraEnOpcion > 0) {
			tiempoOpcion = System.currentTimeMillis() - entraEnOpcion;
			entraEnOpcion = 0;
		}
	}

	/**
	 * Toma los datos de ubicación del puesto: nombre de la máquina, su dirección y el país/idioma del sistema.
	 */
	public synchronized void setGeoData() {
		String maquina = "";
		String ip = "";
		try {
			InetAddress local = InetAddress.getLocalHost();
			maquina = local.getHostName();
			ip = local.getHostAddress();
		} catch (Exception e) {
			// Sin nombre de máquina resoluble: se deja vacío
		}
		Locale loc = Locale.getDefault();
		geoData = maquina + ";" + ip + ";" + loc.getCountry() + ";" + loc.getLanguage();
	}

	/** @param valor momento (ms) en que se entra en una opción de menú */
	public synchronized void setEntraEnOpcion(long valor) { entraEnOpcion = valor; }
	/** @param valor versión del cliente */
	public synchronized void setVersionCliente(String valor) { versionCliente = nulo(valor); }
	/** @param valor versión de Java */
	public synchronized void setVersionJava(String valor) { versionJava = nulo(valor); }
	/** @param valor sistema operativo */
	public synchronized void setSistemaOperativo(String valor) { sistemaOperativo = nulo(valor); }
	/** @param valor versión del sistema operativo */
	public synchronized void setSistemaOperativoVersion(String valor) { sistemaOperativoVersion = nulo(valor); }
	/** @param valor usuario de la sesión */
	public synchronized void setUsuario(String valor) { usuario = nulo(valor); }
	/** @param valor identificador de la sesión */
	public synchronized void setIdSesion(String valor) { idSesion = nulo(valor); }
	/** @param valor dominio de la sesión */
	public synchronized void setDominio(String valor) { dominio = nulo(valor); }
	/** @param valor empresa de la sesión */
	public synchronized void setEmpresa(String valor) { empresa = nulo(valor); }
	/** @param valor migas de pan de la opción de menú actual */
	public synchronized void setRuta(String valor) { ruta = nulo(valor); }

	private static String nulo(String valor) {
		return valor == null ? "" : valor;
	}
}
