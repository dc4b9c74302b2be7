package principal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import es.altenor.widgets.enums.TipoDTD;
import es.altenor.widgets.enums.TipoDTD.DTDType;

/**
 * Tipos de dato de los campos: un campo de pantalla (CustomStyledText) con el tipoDato de cada clase
 * (texto, número, fecha) recibe el tipo que da TipoDTD y trata el valor del servidor según él.
 */
public class CustomStyledTextTipoDatoTest {

	private static CustomStyledText campo(Shell shell, DTDType tipo) {
		CustomStyledText campo = new CustomStyledText(shell, SWT.BORDER, false, false);
		campo.getStyledText().setTextLimit(40);
		campo.getStyledText().setSize(300, 20);
		// The tipoDato is the enum's numeric id written as a string.
		campo.setDatatype(String.valueOf(tipo.getId()));
		return campo;
	}

	@Test
	public void cadaCampoTrataElValorSegunSuTipo() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			// texto: el valor se muestra tal cual
			CustomStyledText texto = campo(shell, DTDType.DTD_string);
			assertTrue(TipoDTD.isDatoAlfaNumerico(texto.getTipoDato()));
			texto.introduceValorServidor("2024-03-15");
			assertEquals("2024-03-15", texto.getText());

			// fecha de 8: el valor del servidor se muestra dd/MM/yy y se devuelve yyyy-MM-dd
			CustomStyledText fecha = campo(shell, DTDType.DTD_fecha8);
			assertTrue(TipoDTD.isDatoFecha(fecha.getTipoDato()));
			fecha.introduceValorServidor("2024-03-15");
			// "2024-03-15" is shown as "15/03/24", but getValorServidor still returns the ISO
			// form.
			assertEquals("15/03/24", fecha.getText());
			assertEquals("2024-03-15", fecha.getValorServidor());

			// fecha de 10: dd/MM/yyyy
			CustomStyledText fecha10 = campo(shell, DTDType.DTD_fecha10);
			fecha10.introduceValorServidor("2024-03-15");
			assertEquals("15/03/2024", fecha10.getText());

			// número entero: se muestra tal cual
			CustomStyledText entero = campo(shell, DTDType.DTD_numerico);
			assertTrue(TipoDTD.isDatoNumerico(entero.getTipoDato()));
			entero.introduceValorServidor("1234");
			assertEquals("1234", entero.getText());

			// número con decimales: se muestra con separador de miles y se devuelve al servidor como llegó
			CustomStyledText importe = campo(shell, DTDType.DTD_importe);
			assertTrue(TipoDTD.isDatoDecimal(importe.getTipoDato()));
			importe.setDecimalesServidor("2");
			importe.introduceValorServidor("1234.5");
			// Only the thousands-separated prefix is asserted; 1234.5 shows as "1.234" followed by
			// its decimal part.
			assertTrue(importe.getText().startsWith("1.234"), importe.getText());
			// The value sent back to the server is the raw one, without the display formatting.
			assertEquals("1234.5", importe.getValorServidor());
		} finally {
			display.dispose();
		}
	}
}
