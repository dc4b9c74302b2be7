/*
 * Checks start-up repair of a user opciones.xml through FuncionesDOM. The first test adds the
 * block-printing option, drops an Opcion that has no value, and checks that OpcionesAplicacion
 * still keeps the user's ping time while the dropped option comes back as "false". The second
 * checks that a file that is not well-formed is moved aside with an .invalido suffix.
 */
package ralsaDex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import principal.pantallas.opciones.OpcionesAplicacion;

/**
 * Arranque con un opciones.xml de usuario dañado (como en Cliente.aplicacionCliente):
 * se reparan las opciones inválidas y se añaden las de impresión por bloques, y
 * OpcionesAplicacion conserva el resto de valores del usuario.
 */
class FuncionesDOMOpcionesTest {

	@TempDir
	Path carpeta;

	@Test
	void opcionInvalidaSeEliminaYSeConservanLasDelUsuario() throws Exception {
		Path opciones = carpeta.resolve("opciones.xml");
		// "Menús táctiles" has no value attribute. This is the invalid entry that
		// actualizaConfiguracionInvalida must remove.
		Files.writeString(opciones, "<Opciones>"
				+ "<Opcion descripcion=\"Tiempo Ping\" type=\"INT\" value=\"45\"/>"
				+ "<Opcion descripcion=\"Menús táctiles\" type=\"BOOL\"/>"
				+ "</Opciones>");
		String fichero = opciones.toString();
		String opcionUSIPB = "Usar sistema de impresion por bloques";

		// Checked as absent first, so the later true can only come from
		// pongoFalseLasVariablesDeCustomReports writing it.
		assertFalse(FuncionesDOM.existenParametro(fichero, opcionUSIPB));
		FuncionesDOM.pongoFalseLasVariablesDeCustomReports(fichero, opcionUSIPB);
		assertTrue(FuncionesDOM.existenParametro(fichero, opcionUSIPB));
		FuncionesDOM.actualizaConfiguracionInvalida(fichero);
		assertFalse(FuncionesDOM.existenParametro(fichero, "Menús táctiles"));

		OpcionesAplicacion.cargarOpciones(fichero);
		assertEquals("45", OpcionesAplicacion.getOpcion("Tiempo Ping").getValor());
		assertEquals("false", OpcionesAplicacion.getOpcion(opcionUSIPB).getValor());
		// The entry was removed from the user file, so this value comes from the default options.
		assertEquals("false", OpcionesAplicacion.getOpcion("Menús táctiles").getValor());
	}

	@Test
	void ficheroQueNoEsXMLSeAparta() throws Exception {
		Path opciones = carpeta.resolve("opciones.xml");
		// Cut off inside an attribute, so the file cannot be parsed as XML.
		Files.writeString(opciones, "<Opciones><Opcion descripcion=");
		FuncionesDOM.actualizaConfiguracionInvalida(opciones.toString());
		assertFalse(Files.exists(opciones));
		assertTrue(Files.exists(carpeta.resolve("opciones.xml.invalido")));
	}
}
