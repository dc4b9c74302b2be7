package webServices;

import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Optional;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import utils.LogDatisa;

/**
 * Apertura de sesiones de servicios web en el servidor de seguridad (petición wsSesion).
 */
public class DatisaWebServicesUtilities {

	/**
	 * Abre una sesión de servicios web y devuelve la respuesta del servidor.
	 * @param servidor máquina del servidor de seguridad (con o sin http://)
	 * @param puerto puerto del servidor de seguridad
	 * @throws Exception si el servidor no responde o la respuesta no se entiende
	 */
	public static Optional<SessionWebServicesDatisa> getInstance(String dominio, String empresa, String usuario, String clave,
			String servidor, String puerto) throws Exception {
		String base = (servidor.startsWith("http://") ? servidor : "http://" + servidor) + ":" + puerto + "/";
		// Las credenciales van en el cuerpo de un POST, no en la dirección (que queda en los registros)
		String formulario = "dominio=" + codificar(dominio) + "&empresa=" + codificar(empresa) + "&usuario="
				+ codificar(usuario) + "&clave=" + codificar(clave);
		HttpRequest peticion = HttpRequest.newBuilder(URI.create(base + "wsSesion")).timeout(Duration.ofMillis(10000))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(formulario)).build();
		try (InputStream entrada = Ws_UTILS.abrir(peticion)) {
			Element raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(entrada).getDocumentElement();
			SessionWebServicesDatisa.Sesion sesion = new SessionWebServicesDatisa.Sesion(raiz.getAttribute("resultado"),
					raiz.getAttribute("descripcion"));
			LogDatisa.getLoggerAplicacion().debug("Sesión de servicios web para " + usuario + ": " + sesion.resultado);
			return Optional.of(new SessionWebServicesDatisa(sesion, base));
		}
	}

	private static String codificar(String valor) {
		return URLEncoder.encode(valor == null ? "" : valor, StandardCharsets.UTF_8);
	}
}
