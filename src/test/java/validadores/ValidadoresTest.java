/*
 * Calls the static date and number validators directly, with ":" separating the from and to parts
 * of each range.
 */
package validadores;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Validación de fechas y números que los campos de búsqueda aplican a lo que escribe el usuario. */
class ValidadoresTest {

	@Test
	void rangoDeFechasAdmiteNumericasYAbreviadasYRechazaTexto() {
		assertTrue(ValidadorFechas.esRangoFechasDesdeHastaValido("01/02/2024 : 31.12.2024", ":"));
		assertTrue(ValidadorFechas.esRangoFechasDesdeHastaValido("h : +3m", ":"));
		assertFalse(ValidadorFechas.esRangoFechasDesdeHastaValido("01/02/2024 : ayer?", ":"));
		// A single date with no separator and no second part is rejected.
		assertFalse(ValidadorFechas.esRangoFechasDesdeHastaValido("01/02/2024", ":"));
		assertFalse(ValidadorFechas.esFechaNumerica("1/2/123"));
	}

	@Test
	void rangoDeNumerosExigeDosNumeros() {
		assertTrue(ValidadorNumeros.rangoNumerosDesdeHastaValido("10 : 2.5", ":"));
		assertFalse(ValidadorNumeros.rangoNumerosDesdeHastaValido("10 : abc", ":"));
		// numeroValido rejects a comma as the decimal separator, while the range test above
		// accepts a point.
		assertFalse(ValidadorNumeros.numeroValido("1,5"));
	}
}
