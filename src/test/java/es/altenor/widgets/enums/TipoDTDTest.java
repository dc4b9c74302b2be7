package es.altenor.widgets.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import es.altenor.widgets.enums.TipoDTD.DTDType;

/**
 * Tipos de dato de los campos (O4): reglas en que se apoyan CustomStyledText, XmlPantallaNueva y las
 * rejillas (identificadores únicos, una sola clase por tipo, los decimales son numéricos).
 */
public class TipoDTDTest {

	@Test
	public void cadaIdentificadorEsUnicoYCadaTipoCaeEnUnaSolaClase() {
		Set<Integer> ids = new HashSet<Integer>();
		for (DTDType tipo : DTDType.values()) {
			assertTrue(ids.add(tipo.getId()), "Identificador repetido: " + tipo);
			int id = tipo.getId();
			int clases = (TipoDTD.isDatoAlfaNumerico(id) ? 1 : 0) + (TipoDTD.isDatoNumerico(id) ? 1 : 0)
					+ (TipoDTD.isDatoPorcentaje(id) ? 1 : 0) + (TipoDTD.isDatoFecha(id) ? 1 : 0)
					+ (TipoDTD.isDatoHora(id) ? 1 : 0) + (TipoDTD.isDatoDirectorio(id) ? 1 : 0)
					+ (TipoDTD.isDatoFichero(id) ? 1 : 0);
			assertTrue(clases <= 1, "Tipo en varias clases: " + tipo);
			if (TipoDTD.isDatoDecimal(id)) {
				assertTrue(TipoDTD.isDatoNumerico(id), "Decimal que no es numérico: " + tipo);
			}
		}
		// CustomShell empareja por separado los campos fichero (de salida y de entrada) y directorio
		assertTrue(TipoDTD.isDatoFichero(DTDType.DTD_fichero_inp.getId()));
		assertFalse(TipoDTD.isDatoFichero(DTDType.DTD_directorio.getId()));
		// Un tipoDato que no es número (CustomStyledText.getTipoDato devuelve 0) se trata como texto
		assertEquals(0, DTDType.DTD_string.getId());
	}
}
