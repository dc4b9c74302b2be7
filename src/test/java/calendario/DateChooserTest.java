package calendario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import es.altenor.widgets.enums.TipoDTD.DTDType;
import principal.Aplicacion;
import principal.CustomStyledText;

/**
 * Selector de fechas: F6 (KBD 7) en un campo de fecha abre el Calendario con la fecha del campo;
 * se elige otro día en su rejilla (DateChooser), la ventana lo muestra, y el doble clic lo valida:
 * la fecha vuelve al campo y queda en la cola de fechas de los textos rápidos.
 */
class DateChooserTest {

	@Test
	void laFechaElegidaVuelveAlCampo() {
		Display display = Display.getDefault();
		try {
			Shell pantalla = new Shell(display);
			CustomStyledText campo = new CustomStyledText(pantalla, SWT.BORDER, false, false);
			// Eight characters is exactly the dd/MM/yy display, for example "10/02/24".
			campo.getStyledText().setTextLimit(8);
			campo.getStyledText().setSize(200, 20);
			campo.setDatatype(String.valueOf(DTDType.DTD_fecha8.getId()));
			campo.setNombre("FECHA_FACTURA");
			// The server value is yyyy-MM-dd and the field shows dd/MM/yy: 2024-02-10 becomes
			// 10/02/24.
			campo.introduceValorServidor("2024-02-10");
			pantalla.open();
			// Runs pending events so the shell is shown before the key is sent.
			despachar(display);

			// F6 en el campo abre el calendario con la fecha del campo seleccionada
			Event f6 = new Event();
			f6.keyCode = SWT.F6;
			campo.getStyledText().notifyListeners(SWT.KeyDown, f6);
			despachar(display);
			Shell ventana = buscarVentana(display, "Selector de fechas");
			DateChooser selector = buscar(ventana, DateChooser.class);
			assertNotNull(selector);
			assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 10).getTime(), selector.getSelectedDate());
			assertTrue(textos(ventana).contains("10/02/24"));

			// Un clic en el 29 lo muestra en la ventana; el doble clic valida
			Label dia29 = buscarDia(selector, new GregorianCalendar(2024, Calendar.FEBRUARY, 29).getTime());
			assertNotNull(dia29);
			// notifyListeners calls the listeners directly, with no real mouse event. Dispatching
			// afterwards runs any work they queued.
			dia29.notifyListeners(SWT.MouseDown, new Event());
			despachar(display);
			assertTrue(textos(ventana).contains("29/02/24"), textos(ventana));
			dia29.notifyListeners(SWT.MouseDoubleClick, new Event());
			despachar(display);

			// The double click validates the date and also disposes the selector window.
			assertTrue(ventana.isDisposed());
			assertEquals("29/02/24", campo.getStyledText().getText());
			assertEquals("2024-02-29", campo.getValorServidor());
			// The date queue entry is looked up by the name set with setNombre above, so the two
			// must match.
			assertEquals("29/02/24", Aplicacion.getInstante().getContenedorTextos().getElementoColaFechas(
					Aplicacion.getInstante().getContenedorTextos().getPosicionUltimoInsertadoColaFechas("FECHA_FACTURA")));
		} finally {
			// Disposing the default display also disposes any shells left open by a failed
			// assertion.
			display.dispose();
		}
	}

	private static void despachar(Display display) {
		// readAndDispatch returns false once the queue is empty, so this never blocks waiting for
		// events.
		while (display.readAndDispatch()) {
		}
	}

	private static Shell buscarVentana(Display display, String titulo) {
		for (Shell shell : display.getShells()) {
			if (!shell.isDisposed() && titulo.equals(shell.getText())) {
				return shell;
			}
		}
		throw new AssertionError("No se abrió la ventana " + titulo);
	}

	private static <T extends Control> T buscar(Composite padre, Class<T> clase) {
		for (Control hijo : padre.getChildren()) {
			if (clase.isInstance(hijo)) {
				return clase.cast(hijo);
			}
			if (hijo instanceof Composite) {
				T encontrado = buscar((Composite) hijo, clase);
				if (encontrado != null) {
					return encontrado;
				}
			}
		}
		return null;
	}

	/** Textos de todas las etiquetas de la ventana. */
	private static String textos(Composite padre) {
		StringBuilder texto = new StringBuilder();
		for (Control hijo : padre.getChildren()) {
			if (hijo instanceof Label) {
				// The '|' separator keeps adjacent label texts from running together in the
				// contains checks.
				texto.append(((Label) hijo).getText()).append('|');
			}
			if (hijo instanceof Composite) {
				texto.append(textos((Composite) hijo));
			}
		}
		return texto.toString();
	}

	/** Etiqueta de la rejilla que representa la fecha dada. */
	private static Label buscarDia(Composite padre, Date fecha) {
		for (Control hijo : padre.getChildren()) {
			// Date.equals compares the exact millisecond against the label's data.
			if (hijo instanceof Label && fecha.equals(hijo.getData())) {
				return (Label) hijo;
			}
			if (hijo instanceof Composite) {
				Label encontrado = buscarDia((Composite) hijo, fecha);
				if (encontrado != null) {
					return encontrado;
				}
			}
		}
		return null;
	}
}
