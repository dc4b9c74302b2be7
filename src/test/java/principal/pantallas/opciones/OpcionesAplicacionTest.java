package principal.pantallas.opciones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import variables.ParametrosOpciones;

/**
 * Opciones: las opciones por defecto del classpath fusionadas con el opciones.xml del usuario,
 * y su grabación (solo lo que difiere de los valores por defecto).
 */
class OpcionesAplicacionTest {

	@Test
	void cargaDefectosFusionaUsuarioYGrabaSoloLoModificado(@TempDir Path carpeta) throws Exception {
		Path opcionesUsuario = carpeta.resolve("opciones.xml");
		// Written as UTF-8, so "Menús táctiles" only matches its default entry if the loader
		// decodes UTF-8.
		Files.write(opcionesUsuario, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Opciones>\n"
				+ "\t<Opcion descripcion=\"Tiempo Ping\" type=\"INT\" value=\"45\"/>\n"
				+ "\t<Opcion descripcion=\"Menús táctiles\" type=\"BOOL\" value=\"true\"/>\n"
				+ "</Opciones>\n").getBytes(StandardCharsets.UTF_8));

		// Loads the defaults, applies the user file over them, and sets the static fields in
		// ParametrosOpciones, which stay set for other tests.
		OpcionesAplicacion.cargarOpciones(opcionesUsuario.toString());

		// Lo del usuario manda; el resto sale de opcionesDefecto.xml
		assertEquals(45, ParametrosOpciones.I_SEGUNDOS_PING);
		assertTrue(ParametrosOpciones.B_MENUS_TACTILES);
		// getValor is the option's text; the matching static field holds the parsed number.
		assertEquals("20000", OpcionesAplicacion.getOpcion("Mail timeout").getValor());
		assertEquals(20000, ParametrosOpciones.I_MAIL_TIMEOUT);

		// El usuario cambia una opción más y se graba: solo van al fichero las que difieren del defecto
		OpcionesAplicacion.getOpcion("Margen Superior").setValor("90");
		Path grabado = carpeta.resolve("grabado.xml");
		OpcionesAplicacion.grabarOpcionesXML(grabado.toString());
		String xml = new String(Files.readAllBytes(grabado), StandardCharsets.UTF_8);
		assertTrue(xml.contains("Tiempo Ping"));
		assertTrue(xml.contains("Margen Superior"));
		// "Mail timeout" still equals its default of 20000, so it is left out of the saved file.
		assertFalse(xml.contains("Mail timeout"));
		assertEquals(90, ParametrosOpciones.I_MARGEN_SUPERIOR_PANTALLA);

		// Sin fichero de usuario vuelven los valores por defecto
		OpcionesAplicacion.cargarOpciones(carpeta.resolve("no_existe.xml").toString());
		assertEquals(30, ParametrosOpciones.I_SEGUNDOS_PING);
		assertFalse(ParametrosOpciones.B_MENUS_TACTILES);

		// Y el fichero grabado, cargado de nuevo, da lo que se guardó
		OpcionesAplicacion.cargarOpciones(grabado.toString());
		assertEquals(45, ParametrosOpciones.I_SEGUNDOS_PING);
		assertEquals(90, ParametrosOpciones.I_MARGEN_SUPERIOR_PANTALLA);
		// Se dejan los valores por defecto para las demás pruebas
		OpcionesAplicacion.cargarOpciones(carpeta.resolve("no_existe.xml").toString());
	}

	@Test
	void unComentarioAntesDeLaRaizNoPierdeLasOpcionesDelUsuario(@TempDir Path carpeta) throws Exception {
		Path opcionesUsuario = carpeta.resolve("opciones.xml");
		// A comment comes before the root element; the user's values must still be read from
		// <Opciones>.
		Files.write(opcionesUsuario, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!-- Opciones del usuario -->\n<Opciones>\n"
				+ "\t<Opcion descripcion=\"Tiempo Ping\" type=\"INT\" value=\"45\"/>\n"
				+ "</Opciones>\n").getBytes(StandardCharsets.UTF_8));

		OpcionesAplicacion.cargarOpciones(opcionesUsuario.toString());

		assertEquals(45, ParametrosOpciones.I_SEGUNDOS_PING);
		// Se dejan los valores por defecto para las demás pruebas
		OpcionesAplicacion.cargarOpciones(carpeta.resolve("no_existe.xml").toString());
	}
}
