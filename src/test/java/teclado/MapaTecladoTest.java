package teclado;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pruebas del mapa de teclado (T11): una combinación da su función, el fichero
 * mapaTeclado.xml del usuario la cambia, y los errores de función inexistente.
 */
class MapaTecladoTest {

	@TempDir
	Path carpeta;

	@AfterEach
	void restaurar() {
		MapaTeclado.restauraTodosValoresPredeterminados();
	}

	@Test
	void combinacionDaSuFuncionYElFicheroDelUsuarioLaSustituye() throws Exception {
		// Por defecto F2 valida (función 3) y Ctrl+T abre los textos rápidos (38)
		assertEquals(3, MapaTeclado.getFuncionKBD(SWT.F2, 0));
		assertEquals("KBD_VALIDAR", MapaTeclado.getNombreFunAplicacion(SWT.F2, 0));
		assertEquals(38, MapaTeclado.getFuncionKBD('t', SWT.CTRL));
		assertEquals(-1, MapaTeclado.getFuncionKBD('t', 0));

		// Como hace VentanaConfiguracionTeclas: asignar Ctrl+T a validar quitándosela a la función anterior
		int anterior = MapaTeclado.getFuncionKBD('t', SWT.CTRL);
		FuncionDeTeclado funcionAnterior = MapaTeclado.getFuncionDeTeclado(anterior);
		int numCombinacion = funcionAnterior.getNumeroDeCombinadion('t', false, true, false, false);
		assertTrue(MapaTeclado.esDefiniblePorUsuario(anterior));
		funcionAnterior.desactivaCombinacion(numCombinacion);
		MapaTeclado.asignarCombinacion(3, 1, 't', false, true, false, false);
		assertEquals("<CTRL>+" + TeclasUtilidades.getTextoTecla('t'), MapaTeclado.funcionKBDtoString(3, 1));

		File fichero = carpeta.resolve("mapaTeclado.xml").toFile();
		MapaTeclado.guardarEnFichero(fichero.getPath(), 2);
		assertTrue(Files.readString(fichero.toPath()).contains("KBD_VALIDAR"));

		// Al arrancar se parte del mapa por defecto y se carga el del usuario
		MapaTeclado.restauraTodosValoresPredeterminados();
		assertEquals(38, MapaTeclado.getFuncionKBD('t', SWT.CTRL));
		MapaTeclado.cargarDeFichero(fichero.getPath());
		assertEquals(3, MapaTeclado.getFuncionKBD('t', SWT.CTRL));
		assertEquals(3, MapaTeclado.getFuncionKBD(SWT.F2, 0));
		assertFalse(MapaTeclado.getEstaDefinida(38, 0));
	}

	@Test
	void ficheroDelUsuarioEscritoAMano() throws Exception {
		// El usuario lleva "validar" a F5 en la primera combinación: F5 deja de ser KBD_F5
		File fichero = carpeta.resolve("mapaTeclado.xml").toFile();
		Files.writeString(fichero.toPath(), "<mapaTeclado version=\"2\"><funcion id=\"3\">"
				+ "<combinacion tecla=\"" + SWT.F5 + "\" cmd=\"false\" ctrl=\"false\" alt=\"false\" shift=\"false\"/>"
				+ "</funcion></mapaTeclado>");
		MapaTeclado.cargarDeFichero(fichero.getPath());
		assertEquals(3, MapaTeclado.getFuncionKBD(SWT.F5, 0));
		assertEquals(-1, MapaTeclado.getFuncionKBD(SWT.F2, 0));

		// Un fichero que no existe deja el mapa por defecto
		MapaTeclado.cargarDeFichero(carpeta.resolve("noExiste.xml").toString());
		assertEquals(3, MapaTeclado.getFuncionKBD(SWT.F2, 0));
	}

	@Test
	void funcionesInexistentesYNoDefinibles() throws Exception {
		assertThrows(FuncionKBDException.class, () -> MapaTeclado.getEstaDefinida(9999, 0));
		assertThrows(FuncionKBDException.class, () -> MapaTeclado.esDefiniblePorUsuario(9999));
		// Intro (0) no es definible por el usuario
		assertThrows(FuncionKBDException.class, () -> MapaTeclado.asignarCombinacion(0, 0, 'x', false, true, false, false));
		assertNull(MapaTeclado.getNombreFuncionKBD(9999));
		// Las funciones globales no son de aplicación
		assertNull(MapaTeclado.getNombreFunAplicacion('k', SWT.CTRL | SWT.SHIFT));
		assertEquals("KBD_CONFIG_TECLADO", MapaTeclado.getNombreFunGlobal('k', SWT.CTRL | SWT.SHIFT));
		assertEquals(45, MapaTeclado.getFuncionKBDDesdeNombre("KBD_CONFIG_TECLADO"));
	}
}
