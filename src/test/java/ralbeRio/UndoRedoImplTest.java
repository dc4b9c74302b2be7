package ralbeRio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import es.altenor.widgets.enums.TipoDTD.DTDType;
import principal.CustomStyledText;

/**
 * Teclas de edición de un campo de pantalla en un CustomStyledText: se escribe, Ctrl+Z deshace y
 * Ctrl+Y rehace; Ctrl+E (KBD 61) borra hasta el final, Ctrl+U (KBD 62) devuelve el valor del servidor,
 * Ctrl+D (KBD 60) vacía el campo, y también esos cambios se deshacen.
 */
class UndoRedoImplTest {

	@Test
	void editaDeshaceYRehaceEnUnCampo() {
		Display display = Display.getDefault();
		try {
			Shell shell = new Shell(display);
			CustomStyledText campo = new CustomStyledText(shell, SWT.BORDER, false, false);
			campo.getStyledText().setTextLimit(40);
			campo.getStyledText().setSize(300, 20);
			campo.setDatatype(String.valueOf(DTDType.DTD_string.getId()));
			// This is the server value that Ctrl+U restores.
			campo.introduceValorServidor("CLIENTE");
			shell.open();
			StyledText texto = campo.getStyledText();
			// Caret at the end, so typing appends.
			texto.setCaretOffset(texto.getCharCount());

			escribir(texto, " 01");
			assertEquals("CLIENTE 01", texto.getText());
			// Each typed character is its own undo step: two undos remove "1" and then "0".
			pulsar(texto, 'z', SWT.CTRL);
			pulsar(texto, 'z', SWT.CTRL);
			assertEquals("CLIENTE ", texto.getText());
			pulsar(texto, 'y', SWT.CTRL);
			assertEquals("CLIENTE 0", texto.getText());

			// Borrar hasta el final desde la posición 3, y deshacerlo
			texto.setCaretOffset(3);
			// Cuts from the caret at 3: "CLIENTE 0" becomes "CLI".
			pulsar(texto, 'e', SWT.CTRL);
			assertEquals("CLI", texto.getText());
			pulsar(texto, 'z', SWT.CTRL);
			assertEquals("CLIENTE 0", texto.getText());

			// Restaurar el valor del servidor y vaciar el campo, que también se deshace
			pulsar(texto, 'u', SWT.CTRL);
			// Ctrl+U restores the server value whatever edits came before.
			assertEquals("CLIENTE", texto.getText());
			pulsar(texto, 'd', SWT.CTRL);
			assertEquals("", texto.getText());
			// The undo returns to the restored value, not to "CLIENTE 0".
			pulsar(texto, 'z', SWT.CTRL);
			assertEquals("CLIENTE", texto.getText());

			// Una modificación nueva descarta lo que quedaba por rehacer
			texto.setCaretOffset(0);
			escribir(texto, "X");
			// Typing "X" cleared the redo history, so Ctrl+Y changes nothing.
			pulsar(texto, 'y', SWT.CTRL);
			assertEquals("XCLIENTE", texto.getText());
		} finally {
			display.dispose();
		}
	}

	/** Teclea los caracteres en el campo como lo haría el usuario. */
	private static void escribir(StyledText texto, String cadena) {
		// Only KeyDown is sent, with keyCode equal to the character.
		for (char caracter : cadena.toCharArray()) {
			Event evento = new Event();
			evento.keyCode = caracter;
			evento.character = caracter;
			texto.notifyListeners(SWT.KeyDown, evento);
		}
	}

	private static void pulsar(StyledText texto, int tecla, int mascara) {
		Event evento = new Event();
		evento.keyCode = tecla;
		// Ctrl plus a letter yields its control character: 'z' is 0x7A, and 0x7A & 0x1F = 0x1A.
		evento.character = (char) (tecla & 0x1f);
		evento.stateMask = mascara;
		texto.notifyListeners(SWT.KeyDown, evento);
	}
}
