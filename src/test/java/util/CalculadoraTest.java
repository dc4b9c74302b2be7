package util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import es.altenor.widgets.enums.TipoDTD;

import lanverex.TemporizadorCliente;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import principal.CustomStyledText;

/**
 * Calculadora: lo que se escribe en el cuadro de operaciones se calcula con precedencia, paréntesis,
 * decimales y memorias; una división por cero o una expresión mal formada muestran su error.
 */
class CalculadoraTest {

	private Display display;
	private Shell padre;

	@BeforeEach
	void abrir() {
		display = Display.getDefault();
		// Como al arrancar el cliente: temporizador de inactividad desactivado (-1)
		new TemporizadorCliente(display, -1);
		padre = new Shell(display);
	}

	@AfterEach
	void cerrar() {
		padre.dispose();
		// Events left by this test are dispatched here so they do not run inside the next test.
		while (display.readAndDispatch()) {
			// vaciar la cola de eventos
		}
	}

	/**
	 * setText recalculates at once, so the result can be read without dispatching events.
	 */
	private static String calcula(Calculadora calculadora, String operacion) {
		calculadora.textOperaciones.setText(operacion);
		return calculadora.textResultado.getText();
	}

	@Test
	void calculaConPrecedenciaParentesisYDecimales() {
		Calculadora calculadora = new Calculadora(padre, null, false, "2+3*(4-1)");
		// Results always show two decimals with a comma: 2+3*(4-1) = 11 gives "11,00".
		assertEquals("11,00", calculadora.textResultado.getText());

		// El punto se acepta como separador decimal y se escribe como coma
		assertEquals("12,25", calcula(calculadora, "10.5+7/4"));
		assertEquals("10,5+7/4", calculadora.textOperaciones.getText());
		// The unary minus applies to the whole parenthesis and ^ is a power: -(4)*8/4 = -8.
		assertEquals("-8,00", calcula(calculadora, "-(2+2)*2^3/4"));
		// % is the remainder: 10 % 3 = 1.
		assertEquals("1,00", calcula(calculadora, "10%3"));
	}

	@Test
	void asignaYUsaLasMemorias() {
		Calculadora calculadora = new Calculadora(padre, null, false, "");
		// 2,5*3 = 7,5. The memory letter is shown in upper case even though it was typed as "a".
		assertEquals("A=7,50", calcula(calculadora, "a=2,5*3"));
		calculadora.textOperaciones.traverse(SWT.TRAVERSE_RETURN);
		assertEquals("7,50", calculadora.getMemoria("A").toStringConComas());
		// Intro deja además el resultado en la memoria R
		assertEquals("7,50", calculadora.getMemoria("R").toStringConComas());

		assertEquals("15,00", calcula(calculadora, "A*2"));
		calculadora.textOperaciones.traverse(SWT.TRAVERSE_RETURN);
		// After the Return above, R = 15, so 15 - 7,5 - 2,5 = 5.
		assertEquals("5,00", calcula(calculadora, "R-A-2,5"));
	}

	@Test
	void muestraLosErrores() {
		Calculadora calculadora = new Calculadora(padre, null, false, "1/(3-3)");
		assertEquals("Divisi\u00f3n por cero", calculadora.textResultado.getText());

		// Una expresión que empieza mal no tiene nada que calcular
		assertEquals(" Nada que mostrar.", calcula(calculadora, "*4"));
		// Con una parte correcta se calcula esa parte
		assertEquals(" Calculado: 2+3 Resultado: 5,00", calcula(calculadora, "2+3*+"));
		assertEquals(" Calculado: (1+2) Resultado: 3,00", calcula(calculadora, "(1+2))"));
	}

	@Test
	void devuelveElResultadoAlCampoEnlazado() {
		CustomStyledText campo = new CustomStyledText(padre, SWT.BORDER, false, false);
		campo.setDatatype(String.valueOf(TipoDTD.DTDType.DTD_numerico.getId()));
		campo.setNombre("unidades");
		// Como lo crea XmlPantallaNueva: con el límite de caracteres del fichero de pantalla
		campo.getStyledText().setTextLimit(10);
		campo.getStyledText().setSize(200, 20);

		Calculadora calculadora = new Calculadora(padre, campo, true, "6");
		assertEquals("42,00", calcula(calculadora, "6*7"));
		calculadora.validarVentana();

		// The numeric field gets "42" without the ",00" decimals, within its 10-character limit.
		assertEquals("42", campo.getStyledText().getText());
	}
}
