/*
 * Writes dispositivos.xml with one visor device, opens its edit window from the devices tab, and
 * types a new language in the Text that follows the "Idioma:" label. It then validates the window.
 * After the shell is disposed, the file is loaded again and the visor must report ISO-8859-15, so
 * validation wrote the typed value to disk.
 */
package principal.pantallas.dispositivos;

import static org.junit.jupiter.api.Assertions.assertEquals;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoVisor;
import impresoras.comun.DispositivosXML;
import impresoras.comun.TrataXMLDispositivos;

import java.nio.file.Path;

import lanverex.TemporizadorCliente;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Visor de cliente: el idioma (juego de caracteres) escrito en la solapa Visor se graba en dispositivos.xml
 * al validar la ventana de edición del dispositivo.
 */
class PestanaVisorIdiomaTest {

	@Test
	void elIdiomaEscritoSeGraba(@TempDir Path carpeta) {
		String fichero = carpeta.resolve("dispositivos.xml").toString();
		DispositivosXML iniciales = new DispositivosXML();
		iniciales.agregarDispositivo(new DispositivoVisor(new Dispositivo("Visor", "Visor", "Directa", "Ninguno", null,
				"Visualizar", "/dev/null", ""), 2, 20, "Cp850", DispositivoVisor.FIN_TODAS_LINEAS));
		TrataXMLDispositivos.grabarDispositivosXML(iniciales, fichero);

		Display display = Display.getDefault();
		// Created on the default display before any window of the devices tab is built.
		new TemporizadorCliente(display, -1);
		Shell shell = new Shell(display);
		try {
			PestanaDispositivos pestana = new PestanaDispositivos(shell, fichero, null);
			VentanaEdicionDispositivo ventana = new VentanaEdicionDispositivo(pestana, pestana.obtenerDispositivo("Visor"));
			// Pending events are processed so that the edit window is fully built before its
			// fields are searched.
			while (display.readAndDispatch()) {
				// eventos pendientes
			}
			Text idioma = null;
			// The edit window may be a separate shell, so every shell is searched, and the first
			// match found is kept.
			for (Shell s : display.getShells()) {
				idioma = idioma != null ? idioma : buscarTrasEtiqueta(s, "Idioma:");
			}
			idioma.setText("ISO-8859-15");
			// Validation is called directly instead of pressing a toolbar button.
			ventana.validarVentana();
			while (display.readAndDispatch()) {
				// eventos pendientes
			}
		} finally {
			shell.dispose();
		}
		DispositivosXML leidos = new DispositivosXML();
		TrataXMLDispositivos.cargarDispositivosXML(fichero, leidos);
		assertEquals("ISO-8859-15", ((DispositivoVisor) leidos.obtenerDispositivo("Visor")).getIdioma());
	}

	/** El campo de texto que sigue a la etiqueta dada. */
	private static Text buscarTrasEtiqueta(Composite padre, String etiqueta) {
		// Depth-first search over direct children. A Label with exactly that text counts only if
		// its next sibling is a Text. Otherwise each child Composite is searched in turn, and null
		// is returned when nothing matches.
		Control[] hijos = padre.getChildren();
		for (int i = 0; i < hijos.length; i++) {
			if (hijos[i] instanceof Label && etiqueta.equals(((Label) hijos[i]).getText()) && i + 1 < hijos.length
					&& hijos[i + 1] instanceof Text) {
				return (Text) hijos[i + 1];
			}
			if (hijos[i] instanceof Composite) {
				Text t = buscarTrasEtiqueta((Composite) hijos[i], etiqueta);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
