package es.altenor.cliente.controlador.webservices;

import static org.junit.jupiter.api.Assertions.assertEquals;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoBalanza;
import impresoras.comun.DispositivosXML;
import impresoras.comun.TrataXMLDispositivos;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import servidores.BasculaSimulada;

/**
 * O19 getPesoBascula: la balanza dada de alta en dispositivos.xml (servidor y puerto) da su peso a través de
 * ConexionBalanza; sin balanza que conteste el peso queda vacío.
 */
class ConexionBalanzaTest {

	@Test
	void leeElPesoDeLaBalanzaDeDispositivosXml(@TempDir Path carpeta) throws Exception {
		BasculaSimulada bascula = new BasculaSimulada(0, "1,250");
		try {
			Dispositivo general = new Dispositivo("Balanza mostrador", "Balanza", "Ninguna", "Ninguno", null,
					"Visualizar", "", "");
			DispositivosXML dispositivos = new DispositivosXML();
			dispositivos.agregarDispositivo(new DispositivoBalanza(general, "Balanza", "127.0.0.1",
					Integer.valueOf(bascula.getPuerto()), true));
			String fichero = carpeta.resolve("dispositivos.xml").toString();
			TrataXMLDispositivos.grabarDispositivosXML(dispositivos, fichero);

			DispositivosXML balanzas = TrataXMLDispositivos.cargarBalanzasXML(fichero);
			DispositivoBalanza balanza = (DispositivoBalanza) balanzas.getDispositivo(0);

			assertEquals("1,250", new ConexionBalanza(balanza).getPesoBascula("0001", "MANZANA GOLDEN",
					String.format("%15s", "2,95")));
		} finally {
			bascula.parar();
		}
		DispositivoBalanza apagada = new DispositivoBalanza(new Dispositivo(), "Balanza", "127.0.0.1",
				Integer.valueOf(bascula.getPuerto()), false);
		assertEquals("", new ConexionBalanza(apagada).getPesoBascula("0001", "MANZANA GOLDEN", ""));
	}
}
