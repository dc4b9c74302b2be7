/*
 * Checks that the desktop window builds its banner from four images fetched over HTTP. A local
 * HttpServer answers every path under /banner/ with the same in-memory PNG and records each
 * requested path. The test points properties imagen_1 to imagen_4 at that server and calls
 * crearBanner. It then checks both the result and the order in which the four images were
 * requested.
 */
package principal.pantallas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import garnorex.GestorPantallas;
import lanverex.TemporizadorCliente;
import principal.Aplicacion;
import principal.Cliente;

/**
 * Banner del escritorio: las cuatro imágenes imagen_N de versionCliente.properties se descargan por HTTP
 * (aquí de un servidor local) y el escritorio crea su banner con ellas.
 */
class BannerEscritorioTest {

	@Test
	void elBannerDescargaSusCuatroImagenes() throws Exception {
		// imagen PNG de 40x20 que sirve el servidor
		ImageLoader cargador = new ImageLoader();
		// A 24-bit direct palette with separate red, green and blue masks, so the PNG encoder
		// receives a valid 40x20 true-colour image.
		cargador.data = new ImageData[] { new ImageData(40, 20, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		cargador.save(png, org.eclipse.swt.SWT.IMAGE_PNG);
		// Synchronized because the server's handler thread appends to the list while the test
		// thread reads it.
		List<String> pedidas = Collections.synchronizedList(new ArrayList<String>());
		// Port 0 lets the system pick a free port, which is read back with getAddress().getPort()
		// when the URLs are built.
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/banner/", ex -> {
			pedidas.add(ex.getRequestURI().getPath());
			ex.sendResponseHeaders(200, png.size());
			try (OutputStream os = ex.getResponseBody()) {
				os.write(png.toByteArray());
			}
		});
		servidor.start();
		Display display = Display.getDefault();
		try {
			Cliente.display = display;
			Aplicacion.getInstante();
			new TemporizadorCliente(display, -1);
			VentanaEscritorio escritorio = new VentanaEscritorio(display);
			for (int i = 1; i <= 4; i++) {
				escritorio.propiedad.setProperty("imagen_" + i, "http://127.0.0.1:" + servidor.getAddress().getPort() + "/banner/" + i + ".png");
			}
			assertTrue(escritorio.crearBanner());
			// The list keeps arrival order, so this fixes the download order at 4, 3, 2, 1.
			assertEquals(List.of("/banner/4.png", "/banner/3.png", "/banner/2.png", "/banner/1.png"), pedidas);
		} finally {
			servidor.stop(0);
			// The desktop window stays registered as "v_inicio" in the GestorPantallas singleton,
			// so it is removed before the Display it belongs to is disposed.
			GestorPantallas.getInstance().removePantalla("v_inicio");
			display.dispose();
		}
	}
}
