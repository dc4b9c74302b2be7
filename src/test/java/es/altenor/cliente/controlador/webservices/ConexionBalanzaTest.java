package es.altenor.cliente.controlador.webservices;

import static org.junit.jupiter.api.Assertions.assertEquals;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoBalanza;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

/**
 * getPesoBascula, caso de error: si la balanza no contesta el peso queda vacío (y así se manda al
 * servidor). El peso leído de la balanza se prueba por la orden en principal.FuncionServidorDispositivosTest.
 */
class ConexionBalanzaTest {

	@Test
	void balanzaQueNoContestaDaPesoVacio() throws Exception {
		int puertoCerrado;
		// Binding port 0 takes any free port. Closing the socket straight away leaves nothing
		// listening there, so the connection to this balanza cannot be answered.
		try (ServerSocket libre = new ServerSocket(0)) {
			puertoCerrado = libre.getLocalPort();
		}
		DispositivoBalanza apagada = new DispositivoBalanza(new Dispositivo(), "Balanza", "127.0.0.1",
				Integer.valueOf(puertoCerrado), false);
		// When the balanza does not answer, the weight is an empty string, not null.
		assertEquals("", new ConexionBalanza(apagada).getPesoBascula("0001", "MANZANA GOLDEN", ""));
	}
}
