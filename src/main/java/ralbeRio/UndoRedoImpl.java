package ralbeRio;

import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.ExtendedModifyListener;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Deshacer y rehacer en un campo de texto StyledText: guarda cada modificación del
 * texto y la revierte con Ctrl+Z; Ctrl+Y (o Ctrl+Mayús+Z) la vuelve a aplicar.
 */
public class UndoRedoImpl implements KeyListener, ExtendedModifyListener {

	/** Número máximo de modificaciones que se recuerdan. */
	private static final int MAXIMO_PASOS = 100;

	/** Modificación del texto: posición, longitud del texto nuevo y texto sustituido. */
	private static class Modificacion {
		final int inicio;
		final int longitud;
		final String textoSustituido;

		Modificacion(ExtendedModifyEvent evento) {
			this.inicio = evento.start;
			this.longitud = evento.length;
			this.textoSustituido = evento.replacedText;
		}
	}

	private final StyledText editor;
	private final Deque<Modificacion> pilaDeshacer = new ArrayDeque<Modificacion>();
	private final Deque<Modificacion> pilaRehacer = new ArrayDeque<Modificacion>();
	private boolean deshaciendo = false;
	private boolean rehaciendo = false;

	/**
	 * Añade deshacer/rehacer al campo de texto.
	 * @param editor el campo de texto
	 */
	public UndoRedoImpl(StyledText editor) {
		this.editor = editor;
		editor.addExtendedModifyListener(this);
		editor.addKeyListener(this);
	}

	/**
	 * Atiende Ctrl+Z (deshacer), Ctrl+Y y Ctrl+Mayús+Z (rehacer).
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		if ((e.stateMask & SWT.MOD1) == 0) {
			return;
		}
		int tecla = Character.toLowerCase((char) e.keyCode);
		if (tecla == 'z' && (e.stateMask & SWT.SHIFT) == 0) {
			deshacer();
			e.doit = false;
		} else if (tecla == 'y' || tecla == 'z') {
			rehacer();
			e.doit = false;
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Guarda cada modificación en la pila que corresponda.
	 */
	@Override
	public void modifyText(ExtendedModifyEvent evento) {
		Modificacion modificacion = new Modificacion(evento);
		if (deshaciendo) {
			apilar(pilaRehacer, modificacion);
		} else if (rehaciendo) {
			apilar(pilaDeshacer, modificacion);
		} else {
			apilar(pilaDeshacer, modificacion);
			pilaRehacer.clear();
		}
	}

	/**
	 * Apila una modificación descartando la más antigua si se supera el máximo.
	 */
	private void apilar(Deque<Modificacion> pila, Modificacion modificacion) {
		pila.push(modificacion);
		if (pila.size() > MAXIMO_PASOS) {
			pila.removeLast();
		}
	}

	/**
	 * Revierte la última modificación.
	 */
	private void deshacer() {
		if (pilaDeshacer.isEmpty() || editor.isDisposed() || !editor.getEditable()) {
			return;
		}
		deshaciendo = true;
		try {
			revertir(pilaDeshacer.pop());
		} finally {
			deshaciendo = false;
		}
	}

	/**
	 * Vuelve a aplicar la última modificación deshecha.
	 */
	private void rehacer() {
		if (pilaRehacer.isEmpty() || editor.isDisposed() || !editor.getEditable()) {
			return;
		}
		rehaciendo = true;
		try {
			revertir(pilaRehacer.pop());
		} finally {
			rehaciendo = false;
		}
	}

	/**
	 * Sustituye el texto de la modificación por el que había antes.
	 */
	private void revertir(Modificacion modificacion) {
		int longitudTexto = editor.getCharCount();
		if (modificacion.inicio + modificacion.longitud > longitudTexto) {
			// El texto cambió sin pasar por aquí: la historia ya no vale
			pilaDeshacer.clear();
			pilaRehacer.clear();
			return;
		}
		editor.replaceTextRange(modificacion.inicio, modificacion.longitud, modificacion.textoSustituido);
		editor.setCaretOffset(modificacion.inicio + modificacion.textoSustituido.length());
	}
}
