/* Sustituto de la biblioteca utils del fabricante: ArrancaCliente relanza el cliente en un proceso Java nuevo
 * (mismo ejecutable java, mismas opciones de la JVM, mismo classpath, clase principal.Cliente). */
package utils;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

/**
 * Relanza el cliente: arranca un proceso nuevo con la misma JVM y classpath; quien lo llama cierra el actual.
 */
public class ArrancaCliente {

	/** Clase principal del cliente. */
	private static final String CLASE_PRINCIPAL = "principal.Cliente";

	/**
	 * Arranca una nueva instancia del cliente en otro proceso.
	 */
	public static void init() {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		List<String> comando = new ArrayList<String>();
		comando.add(java);
		for (String argumento : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
			// Las opciones de depuración remota no se heredan (el puerto seguiría ocupado)
			if (!argumento.startsWith("-agentlib:jdwp")) {
				comando.add(argumento);
			}
		}
		comando.add("-cp");
		comando.add(System.getProperty("java.class.path"));
		comando.add(CLASE_PRINCIPAL);
		try {
			new ProcessBuilder(comando).directory(new File(System.getProperty("user.dir"))).inheritIO().start();
			LogDatisa.getLoggerAplicacion().info("Relanzado el cliente: " + String.join(" ", comando));
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("No se pudo relanzar el cliente", e);
			throw new IllegalStateException("No se pudo relanzar el cliente", e);
		}
	}
}
