package ralbeRio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Prueba de deshacer/rehacer en un campo de texto (T10) con Ctrl+Z y Ctrl+Y.
 * (CustomStyledText y StyledTextIndependiente, que lo usan, aún no compilan.)
 */
class UndoRedoImplTest {

	@Test
	void deshaceYRehaceLasModificaciones() {
		Display display = Display.getDefault();
		try {
			Shell shell = new Shell(display);
			StyledText texto = new StyledText(shell, SWT.SINGLE | SWT.BORDER);
			new UndoRedoImpl(texto);
			texto.setText("CLIENTE");
			texto.replaceTextRange(7, 0, " 001");
			texto.replaceTextRange(0, 7, "PROVEEDOR");
			assertEquals("PROVEEDOR 001", texto.getText());

			pulsar(texto, 'z', SWT.CTRL);
			assertEquals("CLIENTE 001", texto.getText());
			pulsar(texto, 'z', SWT.CTRL);
			assertEquals("CLIENTE", texto.getText());
			pulsar(texto, 'y', SWT.CTRL);
			assertEquals("CLIENTE 001", texto.getText());
			assertEquals(11, texto.getCaretOffset());

			// Una modificación nueva descarta lo que quedaba por rehacer
			texto.replaceTextRange(0, 0, "X");
			pulsar(texto, 'y', SWT.CTRL);
			assertEquals("XCLIENTE 001", texto.getText());
		} finally {
			display.dispose();
		}
	}

	private void pulsar(StyledText texto, int tecla, int mascara) {
		Event evento = new Event();
		evento.keyCode = tecla;
		evento.character = (char) (tecla & 0x1f);
		evento.stateMask = mascara;
		texto.notifyListeners(SWT.KeyDown, evento);
	}
}
