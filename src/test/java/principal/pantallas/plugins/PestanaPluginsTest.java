package principal.pantallas.plugins;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import garnorex.GestorPantallas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pestaña de plugins: Refrescar lista los plugins del plugins.xml del proveedor (aquí en file:,
 * propiedades plugins.urlXml y plugins.urlBase), Instalar lo descarga a lib y Desinstalar lo borra.
 */
class PestanaPluginsTest {

	@TempDir
	Path carpeta;

	@Test
	void listaInstalaYDesinstalaUnPluginDelProveedor() throws Exception {
		// Nombre único: lib es relativa a la carpeta de trabajo y se limpia al acabar
		String nombre = "plugin-prueba-" + System.nanoTime() + ".jar";
		// After installing, the downloaded file must match these bytes exactly.
		byte[] contenido = "contenido del plugin".getBytes(StandardCharsets.UTF_8);
		// The folder attribute is resolved against plugins.urlBase, which is why the file is
		// written under app/plugins.
		String lista = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plugins>"
				+ "<plugin name=\"" + nombre + "\" folder=\"plugins\" info=\"Exportación a hoja de cálculo\"/></plugins>";
		// El proveedor: su plugins.xml y la carpeta del plugin, en file: (la descarga solo lee la URL)
		Files.write(carpeta.resolve("plugins.xml"), lista.getBytes(StandardCharsets.UTF_8));
		Files.createDirectories(carpeta.resolve("app/plugins"));
		Files.write(carpeta.resolve("app/plugins/" + nombre), contenido);
		// These system properties are still set after the test for anything else in the same JVM.
		System.setProperty("plugins.urlXml", carpeta.resolve("plugins.xml").toUri().toString());
		System.setProperty("plugins.urlBase", carpeta.resolve("app").toUri().toString());
		// lib is relative to the working directory. habiaLib ensures the folder is removed only if
		// this test created it.
		File lib = new File("lib");
		boolean habiaLib = lib.exists();
		File descargado = new File(lib, nombre);
		// Sin ventana de escritorio el aviso de "instalado" va solo al log (no abre un diálogo modal)
		Field campoEscritorio = GestorPantallas.class.getDeclaredField("ventanaEscritorio");
		// The previous value is restored in finally.
		campoEscritorio.setAccessible(true);
		Object escritorio = campoEscritorio.get(GestorPantallas.getInstance());
		campoEscritorio.set(GestorPantallas.getInstance(), null);
		Display display = Display.getDefault();
		try {
			Shell shell = new Shell(display);
			Composite contenedor = new Composite(shell, SWT.NONE);
			new PestanaPlugins(contenedor, null);
			// The table is expected to be the container's first child.
			Table tabla = (Table) contenedor.getChildren()[0];
			assertEquals(1, tabla.getItemCount());
			assertArrayEquals(new String[] {nombre, "Exportación a hoja de cálculo", "No instalado"}, textos(tabla));

			// Instalar and Desinstalar act on the selected row.
			tabla.setSelection(0);
			pulsar(contenedor, "Instalar");
			assertTrue(descargado.exists());
			assertArrayEquals(contenido, Files.readAllBytes(descargado.toPath()));
			assertEquals("Instalado", tabla.getItem(0).getText(2));
			assertTrue(new String(Files.readAllBytes(new File(CadenasPlugins.installedPluginsXml).toPath()), StandardCharsets.UTF_8).contains(nombre));

			// Una pestaña nueva (Refrescar al abrirla) sabe que está instalado
			Composite otra = new Composite(shell, SWT.NONE);
			// This second tab refreshes when created and so sees the install the first tab made.
			new PestanaPlugins(otra, null);
			Table tablaOtra = (Table) otra.getChildren()[0];
			assertEquals("Instalado", tablaOtra.getItem(0).getText(2));

			tablaOtra.setSelection(0);
			pulsar(otra, "Desinstalar");
			assertFalse(descargado.exists());
			// The first tab shows the uninstall only after Refrescar.
			pulsar(contenedor, "Refrescar");
			assertEquals("No instalado", tabla.getItem(0).getText(2));
		} finally {
			campoEscritorio.set(GestorPantallas.getInstance(), escritorio);
			display.dispose();
			// The plugin is deleted first, because File.delete removes a directory only if it is
			// empty.
			descargado.delete();
			if (!habiaLib) {
				lib.delete();
			}
		}
	}

	private static String[] textos(Table tabla) {
		return new String[] {tabla.getItem(0).getText(0), tabla.getItem(0).getText(1), tabla.getItem(0).getText(2)};
	}

	/**
	 * Only direct children are searched; if several buttons share the text, the last one wins. A
	 * missing button fails with the text as the message.
	 */
	private static void pulsar(Composite contenedor, String texto) {
		Button boton = null;
		for (Control hijo : contenedor.getChildren()) {
			if (hijo instanceof Button && texto.equals(((Button) hijo).getText())) {
				boton = (Button) hijo;
			}
		}
		assertNotNull(boton, texto);
		boton.notifyListeners(SWT.Selection, new Event());
	}
}
