/*
 * Starts a simulated server on free local ports, points the static Ws_UTILS fields at its utils
 * port and subscribes, then uses a Log4j appender on the application logger to check that the
 * client logs the maintenance notice the server publishes. The static ip and puerto must be set
 * before createConnectionMaintenance is called. The second test checks that subscribing to a port
 * with nothing listening, or with a null port, throws nothing.
 */
package webServices;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;

import servidores.ServidorSimulado;
import utils.LogDatisa;

/**
 * Avisos de mantenimiento: el cliente se suscribe con Ws_UTILS y el MaintenanceEventHandler del
 * cliente recibe el aviso que publica el servidor simulado.
 */
public class Ws_UTILSTest {

	private static int puertoLibre() throws Exception {
		// Port 0 asks the system for a free port; the socket is closed on return so the simulated
		// server can bind that number.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	public void avisoDeMantenimientoLlegaAlCliente() throws Exception {
		// The test thread reads this list while the appender adds to it, so it is a concurrent
		// list.
		List<String> mensajes = new CopyOnWriteArrayList<String>();
		AbstractAppender captura = new AbstractAppender("captura", null, null, true, Property.EMPTY_ARRAY) {
			@Override
			public void append(LogEvent evento) {
				mensajes.add(evento.getMessage().getFormattedMessage());
			}
		};
		captura.start();
		Logger logger = (Logger) LogDatisa.getLoggerAplicacion();
		logger.addAppender(captura);

		int http = puertoLibre();
		int utils = puertoLibre();
		ServidorSimulado servidor = ServidorSimulado.iniciar("--http", String.valueOf(http), "--app", String.valueOf(puertoLibre()),
				"--utils", String.valueOf(utils), "--recibidos", System.getProperty("java.io.tmpdir") + "/recibidosWsUtils");
		try {
			Ws_UTILS.ip = "127.0.0.1";
			Ws_UTILS.puerto = String.valueOf(utils);
			Ws_UTILS.createConnectionMaintenance();
			// One ten-second deadline covers both waits: first until the server sees a subscriber,
			// then until the log message arrives.
			long limite = System.currentTimeMillis() + 10000;
			while (servidor.numeroSuscriptoresAvisos() == 0 && System.currentTimeMillis() < limite) {
				Thread.sleep(50);
			}
			servidor.enviarAviso("Actualización del servidor|2026-12-11 08:00|2026-12-11 09:00");
			while (mensajes.stream().noneMatch(m -> m.startsWith("Se ha recibido un nuevo mantenimiento")) && System.currentTimeMillis() < limite) {
				Thread.sleep(50);
			}
			assertTrue(mensajes.stream().anyMatch(m -> m.contains("Se ha recibido un nuevo mantenimiento")
					&& m.contains("reason=Actualización del servidor") && m.contains("start=2026-12-11 08:00") && m.contains("end=2026-12-11 09:00")),
					"El cliente no ha recibido el aviso: " + mensajes);
		} finally {
			Ws_UTILS.closeConnectionMaintenance();
			servidor.detener();
			logger.removeAppender(captura);
		}
	}

	@Test
	public void sinServicioLaSuscripcionNoLanzaExcepcion() throws Exception {
		Ws_UTILS.ip = "127.0.0.1";
		Ws_UTILS.puerto = String.valueOf(puertoLibre());
		Ws_UTILS.createConnectionMaintenance();
		Ws_UTILS.closeConnectionMaintenance();
		// A null port is the second case; the test passes as long as neither call throws.
		Ws_UTILS.puerto = null;
		Ws_UTILS.createConnectionMaintenance();
		Ws_UTILS.closeConnectionMaintenance();
	}
}
