/*
 * Checks that date abbreviations resolve to the current date shifted by the signed amount and
 * formatted with the given pattern. For example, "-5d" gives five days ago and "+2m" gives two
 * months ahead. The expected dates are built with GregorianCalendar.add on the current date.
 */
package ralsaDex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/**
 * Fechas abreviadas en un campo de fecha ("+5d", "-5d"): el número con su signo
 * sale de FuncionesCadenas.dameLosNumerosDe.
 */
class FechasAbreviadasTest {

	@Test
	void desplazamientosHaciaDelanteYHaciaAtras() {
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
		GregorianCalendar hace5 = new GregorianCalendar();
		hace5.add(Calendar.DAY_OF_MONTH, -5);
		GregorianCalendar dentroDe2Meses = new GregorianCalendar();
		dentroDe2Meses.add(Calendar.MONTH, 2);

		assertEquals(formato.format(hace5.getTime()), FuncionesFechas.obtenerFechaFormateadaDesdeAbreviatura("-5d", "dd/MM/yyyy"));
		assertEquals(formato.format(dentroDe2Meses.getTime()), FuncionesFechas.obtenerFechaFormateadaDesdeAbreviatura("+2m", "dd/MM/yyyy"));
	}
}
