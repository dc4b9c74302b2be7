/*
 * Checks that MenuAnuncios builds one Group of three labels for each feed item of the requested
 * kind, and that read and deleted states carry over to new instances. The test writes the feed
 * into a temporary file and writes a configuration whose url_canal points to it. It also deletes
 * the stored states so that every item starts unread. Three MenuAnuncios are then built on fresh
 * composites: kind 0 before and after a deletion, and kind 1.
 */
package principal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import es.altenor.rss.funciones.ManagerRSS;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import principal.pantallas.configuracion.ConstantesConfiguracion;

/**
 * Anuncios: MenuAnuncios lee el canal RSS (aquí un fichero file:; la propiedad url_canal de su configuración
 * apunta a él), muestra un grupo por anuncio del tipo pedido, y recuerda los leídos y los eliminados.
 */
class MenuAnunciosTest {

	/**
	 * JUnit creates a fresh directory for each test, which holds the feed file.
	 */
	@TempDir
	Path carpeta;

	/**
	 * Three items, two under a seminar path and one under a notices path; kind 0 must show the two
	 * seminars and kind 1 the notice.
	 */
	private static final String CANAL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>Novedades</title>"
			+ "<item><title>Seminario de cierre contable</title><link>http://127.0.0.1/seminarios/cierre</link>"
			+ "<pubDate>Tue, 03 Nov 2026 10:00:00 +0100</pubDate></item>"
			+ "<item><title>Corte de servicio el domingo</title><link>http://127.0.0.1/avisos/corte</link>"
			+ "<pubDate>Wed, 04 Nov 2026 10:00:00 +0100</pubDate></item>"
			+ "<item><title>Seminario de facturación electrónica</title><link>http://127.0.0.1/seminarios/factura</link>"
			+ "<pubDate>Mon, 09 Nov 2026 10:00:00 +0100</pubDate></item></channel></rss>";

	@Test
	void muestraLosAnunciosDelCanalYRecuerdaLeidosYEliminados() throws Exception {
		Path canal = carpeta.resolve("stream.xml");
		Files.write(canal, CANAL.getBytes(StandardCharsets.UTF_8));
		Display display = Display.getDefault();
		try {
			// This local carpeta hides the field: it is the configuration folder, not the
			// temporary one.
			File carpeta = new File(ConstantesConfiguracion.strConfigPathLinux, "dRSS");
			carpeta.mkdirs();
			// Removing the states file makes every item unread at the start, whatever earlier runs
			// stored.
			new File(carpeta, "estados_anuncios.properties").delete();
			Properties configuracion = new Properties();
			configuracion.setProperty("color_fondo_anuncios(RGB)", "255,255,133");
			configuracion.setProperty("icono_anuncio_leido", "icono_anuncio_leido");
			configuracion.setProperty("icono_anuncio_no_leido", "icono_anuncio_no_leido");
			configuracion.setProperty("url_canal", canal.toUri().toString());
			try (FileOutputStream salida = new FileOutputStream(new File(carpeta, ConstantesConfiguracion.strFicheroConfig))) {
				configuracion.store(salida, null);
			}
			Shell shell = new Shell(display);
			shell.setLayout(new GridLayout(3, false));

			Composite seminarios = new Composite(shell, SWT.NONE);
			seminarios.setLayout(new GridLayout(3, false));
			new MenuAnuncios(seminarios, 0);
			List<Label> etiquetas = etiquetas(seminarios);
			// Each group holds title, date and icon labels in that order, so indexes 0 and 3 are
			// titles, 4 is the second date and 2 is the first icon.
			assertEquals(6, etiquetas.size(), "dos anuncios de seminarios, tres etiquetas cada uno");
			assertEquals("Seminario de cierre contable", etiquetas.get(0).getText().trim());
			assertEquals("Seminario de facturación electrónica", etiquetas.get(3).getText().trim());
			// The expected date uses the default locale with the month abbreviation and day, so
			// the check follows whatever locale runs the test.
			assertEquals(new java.text.SimpleDateFormat("MMM dd").format(new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2026-11-09")),
					etiquetas.get(4).getText());
			// Un anuncio nuevo sale en negrita (no leído); el icono lo marca como leído
			assertTrue((etiquetas.get(0).getFont().getFontData()[0].getStyle() & SWT.BOLD) != 0);
			// MouseUp on the first icon marks that item read and returns its title to normal
			// weight.
			etiquetas.get(2).notifyListeners(SWT.MouseUp, new Event());
			assertEquals(SWT.NORMAL, etiquetas.get(0).getFont().getFontData()[0].getStyle());

			// State 2 on the second seminar's link marks it deleted, as the next assertions show;
			// the new MenuAnuncios reads the stored states.
			new ManagerRSS().registrarEstado("http://127.0.0.1/seminarios/factura", 2);
			Composite deNuevo = new Composite(shell, SWT.NONE);
			deNuevo.setLayout(new GridLayout(3, false));
			new MenuAnuncios(deNuevo, 0);
			etiquetas = etiquetas(deNuevo);
			// Only one group is left, and the read state saved by the icon click still holds.
			assertEquals(1, deNuevo.getChildren().length, "el eliminado no deja grupo");
			assertEquals(3, etiquetas.size());
			assertEquals(SWT.NORMAL, etiquetas.get(0).getFont().getFontData()[0].getStyle(), "el leído sigue leído");

			Composite avisos = new Composite(shell, SWT.NONE);
			avisos.setLayout(new GridLayout(3, false));
			new MenuAnuncios(avisos, 1);
			assertEquals("Corte de servicio el domingo", etiquetas(avisos).get(0).getText().trim());
		} finally {
			// Disposing the display in finally releases the shell and its widgets even when an
			// assertion fails.
			display.dispose();
		}
	}

	/**
	 * Collects labels from Group children only, in child order, and expects every child of a group
	 * to be a Label.
	 */
	private static List<Label> etiquetas(Composite contenedor) {
		List<Label> etiquetas = new ArrayList<Label>();
		for (Control hijo : contenedor.getChildren()) {
			if (hijo instanceof Group) {
				for (Control etiqueta : ((Group) hijo).getChildren()) {
					etiquetas.add((Label) etiqueta);
				}
			}
		}
		return etiquetas;
	}
}
