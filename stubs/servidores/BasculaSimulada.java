/* Sustituto de la balanza en red del fabricante (servicio web de peso al que llama es.altenor.cliente.controlador.webservices.ConexionBalanza): un servidor HTTP en 127.0.0.1 que contesta siempre el peso con que se arrancó. */
package servidores;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Báscula simulada: atiende GET /peso en 127.0.0.1 y el puerto indicado, y contesta en texto plano el peso
 * con el que se arrancó. Escribe por la salida estándar el artículo que se pesa.
 * Uso: java servidores.BasculaSimulada &lt;puerto&gt; &lt;peso&gt;   (por ejemplo 8002 1,250)
 */
public class BasculaSimulada {

	private HttpServer servidor;

	/**
	 * Arranca la báscula en el puerto indicado (0 para uno libre) contestando siempre ese peso.
	 */
	public BasculaSimulada(int puerto, final String peso) throws IOException {
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		servidor.createContext("/peso", intercambio -> {
			System.out.println("Pesando: " + intercambio.getRequestURI().getRawQuery());
			byte[] respuesta = peso.getBytes(StandardCharsets.UTF_8);
			intercambio.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			intercambio.sendResponseHeaders(200, respuesta.length);
			OutputStream salida = intercambio.getResponseBody();
			salida.write(respuesta);
			salida.close();
		});
		servidor.start();
	}

	/** Puerto en el que escucha. */
	public int getPuerto() {
		return servidor.getAddress().getPort();
	}

	/** Detiene la báscula. */
	public void parar() {
		servidor.stop(0);
	}

	/**
	 * Arranca la báscula: argumentos puerto y peso.
	 */
	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("Uso: java servidores.BasculaSimulada <puerto> <peso>");
			System.exit(1);
		}
		BasculaSimulada bascula = new BasculaSimulada(Integer.parseInt(args[0]), args[1]);
		System.out.println("B\u00e1scula simulada en 127.0.0.1:" + bascula.getPuerto() + " con peso " + args[1]);
	}
}
