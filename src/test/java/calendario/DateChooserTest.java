package calendario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Prueba del selector de fechas (T2): se muestra el mes de la fecha inicial, se pulsa
 * un día y el selector devuelve la fecha elegida. (Calendario, que lo contiene, aún no compila.)
 */
class DateChooserTest {

	@Test
	void devuelveLaFechaPulsada() {
		Display display = Display.getDefault();
		try {
			Shell shell = new Shell(display);
			shell.setLayout(new FillLayout());
			DateChooser selector = new DateChooser(shell, SWT.NONE);
			selector.setFooterVisible(false);
			selector.setGridVisible(false);
			Date inicial = new GregorianCalendar(2024, Calendar.FEBRUARY, 10).getTime();
			selector.setFocusOnDate(inicial);
			selector.setSelectedDate(inicial);
			shell.pack();
			shell.open();
			while (display.readAndDispatch()) {
			}
			assertEquals(inicial, selector.getSelectedDate());

			// Se pulsa el día 29 de febrero de 2024 en la rejilla
			Label dia29 = buscarDia(selector, new GregorianCalendar(2024, Calendar.FEBRUARY, 29).getTime());
			assertNotNull(dia29);
			Event pulsacion = new Event();
			pulsacion.button = 1;
			dia29.notifyListeners(SWT.MouseDown, pulsacion);
			while (display.readAndDispatch()) {
			}
			assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 29).getTime(), selector.getSelectedDate());

			// Con el teclado: flecha derecha pasa al 1 de marzo
			Event tecla = new Event();
			tecla.keyCode = SWT.ARROW_RIGHT;
			selector.notifyListeners(SWT.KeyDown, tecla);
			assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 1).getTime(), selector.getSelectedDate());
		} finally {
			display.dispose();
		}
	}

	/**
	 * Busca la etiqueta de la rejilla que representa la fecha dada.
	 */
	private Label buscarDia(org.eclipse.swt.widgets.Composite padre, Date fecha) {
		for (Control hijo : padre.getChildren()) {
			if (hijo instanceof Label && fecha.equals(hijo.getData())) {
				return (Label) hijo;
			}
			if (hijo instanceof org.eclipse.swt.widgets.Composite) {
				Label encontrado = buscarDia((org.eclipse.swt.widgets.Composite) hijo, fecha);
				if (encontrado != null) {
					return encontrado;
				}
			}
		}
		return null;
	}
}
