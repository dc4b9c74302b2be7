/* Sustituto de la biblioteca utils del fabricante: LogDatisa configura log4j2 con el log de la aplicación
 * (logCliente.log) y el de métricas (metricad.log), rotativos, en la carpeta de logs del cliente. */
package utils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.ConsoleAppender;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.builder.api.AppenderComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;
import org.apache.logging.log4j.message.AbstractMessageFactory;
import org.apache.logging.log4j.message.Message;
import org.apache.logging.log4j.message.ParameterizedMessage;
import org.apache.logging.log4j.message.SimpleMessage;

import constantes.ConstantesLogCliente;

/**
 * Fachada de log4j2 del cliente: el logger de la aplicación y el de métricas, que escriben en
 * user.home/&lt;carpeta del cliente&gt;/logs/.
 */
public class LogDatisa {

	/** Nombre del logger de la aplicación. */
	private static final String LOGGER_APLICACION = "aplicacion";
	/** Nombre del logger de métricas. */
	private static final String LOGGER_METRICAD = "metricad";
	/** Fichero del log de la aplicación. */
	private static final String FICHERO_LOG = "logCliente.log";
	/** Fichero del log de métricas. */
	private static final String FICHERO_METRICAD = "metricad.log";

	/** Fábrica de mensajes de los dos loggers. */
	private static final MensajesCliente MENSAJES = new MensajesCliente();

	private static Logger loggerAplicacion;
	private static Logger loggerMetricad;
	private static String rutaFicheroLog;

	/**
	 * Devuelve el logger de la aplicación.
	 * @return logger de log4j2
	 */
	public static synchronized Logger getLoggerAplicacion() {
		if (loggerAplicacion == null) {
			iniciar();
		}
		return loggerAplicacion;
	}

	/**
	 * Devuelve el logger de métricas (las líneas las compone MetricadMgr.generarStringLog).
	 * @return logger de log4j2
	 */
	public static synchronized Logger getLoggerMetricad() {
		if (loggerMetricad == null) {
			iniciar();
		}
		return loggerMetricad;
	}

	/**
	 * Devuelve la carpeta de los ficheros de log, terminada en separador.
	 * @return ruta de la carpeta de logs
	 */
	public static synchronized String getRutaFicheroLog() {
		if (rutaFicheroLog == null) {
			iniciar();
		}
		return rutaFicheroLog;
	}

	/**
	 * Configura log4j2 con dos ficheros rotativos en la carpeta de logs del cliente y la consola.
	 */
	private static void iniciar() {
		rutaFicheroLog = System.getProperty("user.home") + File.separator + Ruta.obtenerRuta() + File.separator + "logs" + File.separator;
		new File(rutaFicheroLog).mkdirs();

		ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory.newConfigurationBuilder();
		builder.setStatusLevel(Level.ERROR);
		builder.setConfigurationName("ClienteAltenor");

		AppenderComponentBuilder consola = builder.newAppender("consola", "Console")
				.addAttribute("target", ConsoleAppender.Target.SYSTEM_OUT)
				.add(builder.newLayout("PatternLayout").addAttribute("pattern", ConstantesLogCliente.patronFormateoLogPorConsola));
		builder.add(consola);

		builder.add(ficheroRotativo(builder, "ficheroAplicacion", FICHERO_LOG));
		builder.add(ficheroRotativo(builder, "ficheroMetricad", FICHERO_METRICAD));

		builder.add(builder.newLogger(LOGGER_APLICACION, Level.DEBUG)
				.add(builder.newAppenderRef("ficheroAplicacion"))
				.add(builder.newAppenderRef("consola").addAttribute("level", Level.INFO))
				.addAttribute("additivity", false));
		builder.add(builder.newLogger(LOGGER_METRICAD, Level.INFO)
				.add(builder.newAppenderRef("ficheroMetricad"))
				.addAttribute("additivity", false));
		builder.add(builder.newRootLogger(Level.WARN).add(builder.newAppenderRef("consola")));

		LoggerContext contexto = Configurator.initialize(builder.build());
		if (contexto != null && !"ClienteAltenor".equals(contexto.getConfiguration().getName())) {
			// Ya había una configuración activa: se sustituye por la del cliente
			Configurator.reconfigure(builder.build());
		}
		loggerAplicacion = LogManager.getLogger(LOGGER_APLICACION, MENSAJES);
		loggerMetricad = LogManager.getLogger(LOGGER_METRICAD, MENSAJES);
	}

	/**
	 * Crea un appender de fichero rotativo por tamaño en la carpeta de logs.
	 */
	private static AppenderComponentBuilder ficheroRotativo(ConfigurationBuilder<BuiltConfiguration> builder, String nombre, String fichero) {
		ComponentBuilder<?> politica = builder.newComponent("Policies")
				.addComponent(builder.newComponent("SizeBasedTriggeringPolicy").addAttribute("size", ConstantesLogCliente.tamanioFicheroRolling));
		ComponentBuilder<?> estrategia = builder.newComponent("DefaultRolloverStrategy")
				.addAttribute("max", ConstantesLogCliente.ficheroRollingMaxBackupIndex);
		return builder.newAppender(nombre, "RollingFile")
				.addAttribute("fileName", rutaFicheroLog + fichero)
				.addAttribute("filePattern", rutaFicheroLog + fichero + ".%i")
				.addAttribute("append", true)
				.add(builder.newLayout("PatternLayout")
						.addAttribute("pattern", ConstantesLogCliente.patronFormateoLogRolling)
						.addAttribute("charset", ConstantesLogCliente.utf8Encoding))
				.addComponent(politica)
				.addComponent(estrategia);
	}

	/**
	 * Fábrica de mensajes que escribe las pilas de llamadas (StackTraceElement[]) una línea por elemento
	 * y las excepciones pasadas como mensaje con su pila.
	 */
	private static class MensajesCliente extends AbstractMessageFactory {

		private static final long serialVersionUID = 1L;

		@Override
		public Message newMessage(Object mensaje) {
			if (mensaje instanceof StackTraceElement[]) {
				StringBuilder sb = new StringBuilder();
				for (StackTraceElement elemento : (StackTraceElement[]) mensaje) {
					sb.append(System.lineSeparator()).append("\tat ").append(elemento);
				}
				return new SimpleMessage(sb.toString());
			}
			if (mensaje instanceof Throwable) {
				// Una excepción pasada como mensaje se escribe con su pila
				StringWriter texto = new StringWriter();
				((Throwable) mensaje).printStackTrace(new PrintWriter(texto));
				return new SimpleMessage(texto.toString().trim());
			}
			return super.newMessage(mensaje);
		}

		@Override
		public Message newMessage(String mensaje, Object... parametros) {
			return new ParameterizedMessage(mensaje, parametros);
		}
	}
}
