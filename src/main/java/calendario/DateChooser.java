package calendario;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Selector de fechas SWT: rejilla mensual (lunes a domingo) con cabecera para
 * cambiar de mes, pie opcional con el botón "Hoy" y líneas de rejilla opcionales.
 * Un clic en un día lo selecciona; el doble clic además valida la ventana que lo
 * contiene. La ventana dueña (guardada con setData) se refresca al cambiar la selección.
 */
public class DateChooser extends Composite {

	/** Filas de la rejilla de días. */
	private static final int FILAS = 6;
	/** Formato del título del mes. */
	private static final Locale LOCALE = new Locale("es", "ES");

	private final Label titulo;
	private final Composite rejilla;
	/**
	 * Six rows of seven cover every month. A 31-day month starting on Sunday needs 6 leading cells
	 * plus 31, which is 37 of the 42.
	 */
	private final Label[] dias = new Label[FILAS * 7];
	private final Composite pie;

	/** Primer día del mes mostrado. */
	private final GregorianCalendar mesMostrado = new GregorianCalendar(LOCALE);
	/** Fecha con el foco (la marcada con el teclado). */
	private final GregorianCalendar fechaFoco = new GregorianCalendar(LOCALE);
	/** Fecha seleccionada, o null. */
	private Date fechaSeleccionada = null;

	private final Color colorSeleccion;
	private final Color colorFondo;
	private final Color colorOtroMes;
	private final Color colorTexto;

	/**
	 * Crea el selector de fechas con el mes actual.
	 * @param parent contenedor
	 * @param style estilo SWT
	 */
	public DateChooser(Composite parent, int style) {
		super(parent, style);
		colorSeleccion = getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
		colorFondo = getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
		colorOtroMes = getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
		colorTexto = getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
		GridLayout formato = new GridLayout(1, false);
		formato.marginWidth = 0;
		formato.marginHeight = 0;
		setLayout(formato);

		// Cabecera: mes anterior, título, mes siguiente
		Composite cabecera = new Composite(this, SWT.NONE);
		cabecera.setLayout(new GridLayout(3, false));
		cabecera.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button anterior = new Button(cabecera, SWT.ARROW | SWT.LEFT | SWT.FLAT);
		titulo = new Label(cabecera, SWT.CENTER);
		titulo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button siguiente = new Button(cabecera, SWT.ARROW | SWT.RIGHT | SWT.FLAT);
		anterior.addListener(SWT.Selection, e -> cambiarMes(-1));
		siguiente.addListener(SWT.Selection, e -> cambiarMes(1));

		// Rejilla: nombres de los días y los días
		rejilla = new Composite(this, SWT.NONE);
		GridLayout formatoRejilla = new GridLayout(7, true);
		formatoRejilla.horizontalSpacing = 0;
		formatoRejilla.verticalSpacing = 0;
		rejilla.setLayout(formatoRejilla);
		rejilla.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The short weekday array is indexed by the Calendar day constants, so the loop reads it
		// Monday first. Each name needs at least two characters.
		String[] nombres = new DateFormatSymbols(LOCALE).getShortWeekdays();
		int[] orden = { Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY,
				Calendar.SATURDAY, Calendar.SUNDAY };
		for (int dia : orden) {
			Label nombre = new Label(rejilla, SWT.CENTER);
			nombre.setText(nombres[dia].substring(0, 2));
			nombre.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}
		Listener oyenteDia = new Listener() {
			@Override
			public void handleEvent(Event evento) {
				Object datos = evento.widget.getData();
				// Only day labels carry a Date as data. Events from anything else are ignored.
				if (!(datos instanceof Date)) {
					return;
				}
				if (evento.type == SWT.MouseDown) {
					seleccionarPorUsuario((Date) datos);
				} else if (evento.type == SWT.MouseDoubleClick) {
					seleccionarPorUsuario((Date) datos);
					validarDueno();
				}
			}
		};
		for (int i = 0; i < dias.length; i++) {
			dias[i] = new Label(rejilla, SWT.CENTER);
			GridData datos = new GridData(SWT.FILL, SWT.FILL, true, true);
			datos.widthHint = 28;
			dias[i].setLayoutData(datos);
			dias[i].addListener(SWT.MouseDown, oyenteDia);
			dias[i].addListener(SWT.MouseDoubleClick, oyenteDia);
		}

		// Pie: botón Hoy
		pie = new Composite(this, SWT.NONE);
		pie.setLayout(new GridLayout(1, false));
		pie.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		Button hoy = new Button(pie, SWT.PUSH);
		hoy.setText("Hoy");
		// Unlike a day click, Today fires no SWT.Selection event; only the owner is refreshed.
		hoy.addListener(SWT.Selection, e -> {
			setFocusOnToday(true);
			notificarDueno();
		});

		// Teclado: las flechas y las páginas mueven el foco y la selección
		addListener(SWT.KeyDown, evento -> {
			int campo = Calendar.DAY_OF_MONTH;
			int cantidad = 0;
			switch (evento.keyCode) {
				case SWT.ARROW_LEFT: cantidad = -1; break;
				case SWT.ARROW_RIGHT: cantidad = 1; break;
				case SWT.ARROW_UP: cantidad = -7; break;
				case SWT.ARROW_DOWN: cantidad = 7; break;
				case SWT.PAGE_UP: campo = Calendar.MONTH; cantidad = -1; break;
				case SWT.PAGE_DOWN: campo = Calendar.MONTH; cantidad = 1; break;
				default: return;
			}
			// Works on a copy, so the focus only changes through setFocusOnDate. Month steps clamp
			// the day: Page Up from 31 March lands on the last day of February.
			GregorianCalendar nueva = (GregorianCalendar) fechaFoco.clone();
			nueva.add(campo, cantidad);
			seleccionarPorUsuario(nueva.getTime());
		});
		// Starts on the current month with no selection, so getSelectedDate returns null until a
		// day is picked.
		setFocusOnToday(false);
	}

	/**
	 * Selecciona una fecha a petición del usuario y avisa a la ventana dueña.
	 */
	private void seleccionarPorUsuario(Date fecha) {
		// Each of these calls repaints the grid. After both, the month of the new date is shown
		// with that date marked.
		setFocusOnDate(fecha);
		setSelectedDate(fecha);
		Event evento = new Event();
		evento.data = fecha;
		notifyListeners(SWT.Selection, evento);
		notificarDueno();
	}

	/**
	 * Pide a la ventana dueña (el calendario guardado como dato del selector) que
	 * muestre la fecha seleccionada.
	 */
	private void notificarDueno() {
		// The owner is whatever was stored with setData. If it is not a Calendario, nothing is
		// notified.
		if (getData() instanceof Calendario) {
			((Calendario) getData()).mostrarFechaSeleccionada();
		}
	}

	/**
	 * Pide a la ventana dueña que valide (doble clic en un día).
	 */
	private void validarDueno() {
		if (getData() instanceof Calendario) {
			((Calendario) getData()).validarVentana();
		}
	}

	/**
	 * Cambia el mes mostrado sin cambiar la selección.
	 */
	private void cambiarMes(int meses) {
		// Moves the focus, not the selection. The day is clamped, so 31 January plus one month
		// shows February.
		fechaFoco.add(Calendar.MONTH, meses);
		mostrarMes(fechaFoco.getTime());
	}

	/**
	 * Muestra el mes que contiene la fecha dada.
	 */
	private void mostrarMes(Date fecha) {
		mesMostrado.setTime(fecha);
		truncar(mesMostrado);
		// Midnight on the 1st. Every cell date is stepped from here, so each one is at 00:00 and
		// can be compared with the truncated selection.
		mesMostrado.set(Calendar.DAY_OF_MONTH, 1);
		String nombreMes = new DateFormatSymbols(LOCALE).getMonths()[mesMostrado.get(Calendar.MONTH)];
		titulo.setText(nombreMes.substring(0, 1).toUpperCase() + nombreMes.substring(1) + " " + mesMostrado.get(Calendar.YEAR));
		GregorianCalendar dia = (GregorianCalendar) mesMostrado.clone();
		// La rejilla empieza en lunes
		int desplazamiento = (dia.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		dia.add(Calendar.DAY_OF_MONTH, -desplazamiento);
		for (Label etiqueta : dias) {
			Date fechaDia = dia.getTime();
			etiqueta.setData(fechaDia);
			etiqueta.setText(String.valueOf(dia.get(Calendar.DAY_OF_MONTH)));
			boolean delMes = dia.get(Calendar.MONTH) == mesMostrado.get(Calendar.MONTH);
			boolean seleccionado = fechaSeleccionada != null && fechaDia.equals(fechaSeleccionada);
			etiqueta.setBackground(seleccionado ? colorSeleccion : colorFondo);
			etiqueta.setForeground(seleccionado ? getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT)
					: (delMes ? colorTexto : colorOtroMes));
			dia.add(Calendar.DAY_OF_MONTH, 1);
		}
		rejilla.layout(true);
		layout(true);
	}

	/**
	 * Pone a cero la hora de la fecha.
	 */
	private static void truncar(Calendar calendario) {
		calendario.set(Calendar.HOUR_OF_DAY, 0);
		calendario.set(Calendar.MINUTE, 0);
		calendario.set(Calendar.SECOND, 0);
		calendario.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Devuelve la fecha seleccionada (a las 00:00), o null si no hay ninguna.
	 */
	public Date getSelectedDate() {
		// Returns a copy, so changing it does not alter the selection.
		return fechaSeleccionada == null ? null : new Date(fechaSeleccionada.getTime());
	}

	/**
	 * Selecciona una fecha (null quita la selección).
	 */
	public void setSelectedDate(Date fecha) {
		if (fecha == null) {
			fechaSeleccionada = null;
		} else {
			GregorianCalendar cal = new GregorianCalendar(LOCALE);
			cal.setTime(fecha);
			truncar(cal);
			// Stored at midnight so equals matches the cell dates.
			fechaSeleccionada = cal.getTime();
		}
		// Repaints the month of the focus date, not the selected one. Selecting a date in another
		// month does not switch the view.
		mostrarMes(fechaFoco.getTime());
	}

	/**
	 * Pone el foco en una fecha y muestra su mes.
	 */
	public void setFocusOnDate(Date fecha) {
		fechaFoco.setTime(fecha);
		truncar(fechaFoco);
		mostrarMes(fecha);
	}

	/**
	 * Pone el foco en el día de hoy y, si se indica, lo selecciona.
	 * @param seleccionar true para seleccionar también el día de hoy
	 */
	public void setFocusOnToday(boolean seleccionar) {
		Date hoy = new Date();
		setFocusOnDate(hoy);
		if (seleccionar) {
			setSelectedDate(hoy);
		}
	}

	/**
	 * Muestra u oculta el pie con el botón "Hoy".
	 */
	public void setFooterVisible(boolean visible) {
		pie.setVisible(visible);
		((GridData) pie.getLayoutData()).exclude = !visible;
		layout(true);
	}

	/**
	 * Muestra u oculta las líneas de la rejilla de días.
	 */
	public void setGridVisible(boolean visible) {
		GridLayout formato = (GridLayout) rejilla.getLayout();
		// One-pixel gaps let the grid background show between the day labels, which paint their
		// own background; the gaps form the lines.
		formato.horizontalSpacing = visible ? 1 : 0;
		formato.verticalSpacing = visible ? 1 : 0;
		rejilla.setBackground(visible ? getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW) : null);
		rejilla.layout(true);
	}
}
