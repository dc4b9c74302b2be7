package principal.pantallas.apariencias;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.Test;

import garnorex.GestorPantallas;
import principal.Aplicacion;
import principal.ToolItemBean;
import principal.pantallas.VentanaEscritorio;
import talreVex.RegistroColores;
import variables.VariablesGlobales;

/**
 * Apariencia: en la pestaña de apariencia se cambia el color de los campos editables, en
 * "Fuentes" (VentanaFuente) el tamaño de letra y en "Otros" (VentanaOtros) las líneas resaltadas;
 * al validar la configuración se guarda apariencias.xml y el color queda en el registro que usan
 * las pantallas, también al volver a arrancar (PestanaApariencia.aplicarColor).
 */
public class PestanaAparienciaTest {

	@Test
	public void losCambiosSeGuardanYSeAplican() throws Exception {
		Display display = Display.getDefault();
		try {
			String fichero = Aplicacion.getInstante().getRutaHome() + "apariencias.xml";
			// The application must already have created apariencias.xml in its home folder.
			assertTrue(new File(fichero).isFile());
			// Gestor de pantallas nuevo: el de otra prueba puede guardar un escritorio ya destruido
			Field gestor = GestorPantallas.class.getDeclaredField("gestor");
			gestor.setAccessible(true);
			// Clearing the static singleton makes the next access build a new manager bound to
			// this display.
			gestor.set(null, null);
			// El escritorio, como lo crea Cliente antes de la ventana de conexión (sin mostrarlo)
			new VentanaEscritorio(display, false);
			Shell ventana = new Shell(display);
			Composite contenedor = new Composite(ventana, SWT.NONE);
			PestanaApariencia pestana = new PestanaApariencia(contenedor, fichero, null);
			ventana.pack();
			ventana.open();
			// Drains pending events so the window is fully laid out before its controls are
			// searched.
			despachar(display);

			// El color elegido en el ColorDialog queda de fondo en la columna "Muestra"
			TableItem editables = null;
			for (TableItem fila : pestana.getTabla().getItems()) {
				if ("Campos editables".equals(fila.getText(0))) {
					editables = fila;
				}
			}
			assertNotNull(editables);
			// Setting the sample cell's background stands in for picking a colour in the
			// ColorDialog, which cannot be driven from a test.
			editables.setBackground(1, new Color(display, 10, 20, 30));

			// Fuentes: otro tamaño de letra y validar
			int tamanoAnterior = TrataXMLApariencias.cargarAparienciasXML(fichero, false).getApariencias().get(0).getFuenteTamanho();
			// Picks a size different from the stored one, so the saved value proves that a change
			// happened.
			String nuevoTamano = tamanoAnterior == 14 ? "12" : "14";
			pulsar(boton(contenedor, "Fuentes"));
			Shell fuentes = ventanaAbierta(display, ventana);
			// Combos are gathered depth-first in child order; in VentanaFuente, index 1 is
			// expected to be the size combo.
			Combo tamano = combos(fuentes)[1];
			tamano.select(tamano.indexOf(nuevoTamano));
			tamano.notifyListeners(SWT.Selection, new Event());
			despachar(display);
			assertTrue(VariablesGlobales.cambioFuente);
			validar(fuentes);
			assertTrue(fuentes.isDisposed());

			// Otros: líneas resaltadas cada 5
			pulsar(boton(contenedor, "Otros"));
			Shell otros = ventanaAbierta(display, ventana);
			Combo frecuencia = combos(otros)[0];
			// No Selection event is sent here; validating is expected to read the combo's current
			// value.
			frecuencia.select(frecuencia.indexOf("5"));
			validar(otros);
			assertTrue(otros.isDisposed());

			// Validar la configuración (VentanaConfiguracion.actualizarConfiguracion)
			RegistroColores.setColor("fondoCajaTextoEnabled", new RGB(255, 255, 255));
			pestana.grabarXML();
			assertEquals(new RGB(10, 20, 30), RegistroColores.getColor("fondoCajaTextoEnabled").getRGB());
			Apariencia guardada = TrataXMLApariencias.cargarAparienciasXML(fichero, false).getApariencias().get(0);
			assertEquals(Integer.parseInt(nuevoTamano), guardada.getFuenteTamanho());
			assertEquals(5, guardada.getLineasFrecuencia());
			// The row "Campos editables" is stored under "Campos_editables" as R-G-B.
			assertEquals("10-20-30", TrataXMLApariencias.cargarConfiguracionEstetica(fichero).get("Campos_editables"));

			// Al arrancar, la ventana de conexión aplica los colores guardados
			RegistroColores.setColor("fondoCajaTextoEnabled", new RGB(255, 255, 255));
			// Reset again so this check proves that aplicarColor reads the colour back from the
			// file.
			PestanaApariencia.aplicarColor(fichero);
			assertEquals(new RGB(10, 20, 30), RegistroColores.getColor("fondoCajaTextoEnabled").getRGB());
		} finally {
			// cambioFuente is static and would otherwise leak into later tests.
			VariablesGlobales.cambioFuente = false;
			display.dispose();
			// No se deja a las demás pruebas un escritorio destruido en el gestor de pantallas
			Field gestor = GestorPantallas.class.getDeclaredField("gestor");
			gestor.setAccessible(true);
			gestor.set(null, null);
		}
	}

	/** Fuentes con una familia que no está en este equipo (apariencias.xml de otro): se cambia el tamaño y se valida. */
	@Test
	public void fuenteDeOtroEquipoCambiaDeTamanoYSeValida() throws Exception {
		Display display = Display.getDefault();
		try {
			Shell ventana = new Shell(display);
			PestanaApariencia pestana = new PestanaApariencia(new Composite(ventana, SWT.NONE),
					Aplicacion.getInstante().getRutaHome() + "apariencias.xml", null);
			ventana.open();
			Apariencia apariencia = new Apariencia("Prueba", "Tahoma", 10, SWT.NORMAL, "", false, 1, new RGB(192, 192, 192), false);
			new VentanaFuente(pestana, apariencia);
			Shell fuentes = ventanaAbierta(display, ventana);
			Combo tamano = combos(fuentes)[1];
			// If "12" is not in the combo, indexOf returns -1 and nothing is selected, so the size
			// check below fails.
			tamano.select(tamano.indexOf("12"));
			tamano.notifyListeners(SWT.Selection, new Event());
			validar(fuentes);
			assertTrue(fuentes.isDisposed());
			assertEquals(12, apariencia.getFuenteTamanho());
		} finally {
			VariablesGlobales.cambioFuente = false;
			display.dispose();
		}
	}

	/**
	 * Returns as soon as the queue is empty; it never waits for events that are still to come.
	 */
	private static void despachar(Display display) {
		while (display.readAndDispatch()) {
		}
	}

	private static void pulsar(Button boton) {
		boton.notifyListeners(SWT.Selection, new Event());
		// Dispatching lets the window opened by the button actually show before the caller looks
		// for it.
		despachar(boton.getDisplay());
	}

	/** Pulsa el botón "validar" de la barra de la ventana. */
	private static void validar(Shell shell) {
		Display display = shell.getDisplay();
		// Only direct ToolBar children are searched, and the item is matched by its ToolItemBean
		// name, not its visible text.
		for (Control hijo : shell.getChildren()) {
			if (hijo instanceof ToolBar) {
				for (ToolItem item : ((ToolBar) hijo).getItems()) {
					if (item.getData() instanceof ToolItemBean && "validar".equals(((ToolItemBean) item.getData()).getNombre())) {
						item.notifyListeners(SWT.Selection, new Event());
						despachar(display);
						return;
					}
				}
			}
		}
		throw new AssertionError("La ventana no tiene botón validar");
	}

	/** La ventana abierta encima de la de configuración. */
	private static Shell ventanaAbierta(Display display, Shell padre) {
		for (Shell shell : padre.getShells()) {
			if (!shell.isDisposed() && shell.isVisible()) {
				return shell;
			}
		}
		throw new AssertionError("No se abrió la ventana");
	}

	private static Combo[] combos(Composite padre) {
		java.util.List<Combo> lista = new java.util.ArrayList<Combo>();
		recoger(padre, lista);
		return lista.toArray(new Combo[0]);
	}

	private static void recoger(Composite padre, java.util.List<Combo> lista) {
		for (Control hijo : padre.getChildren()) {
			if (hijo instanceof Combo) {
				lista.add((Combo) hijo);
			} else if (hijo instanceof Composite) {
				recoger((Composite) hijo, lista);
			}
		}
	}

	private static Button boton(Composite padre, String texto) {
		for (Control hijo : padre.getChildren()) {
			if (hijo instanceof Button && texto.equals(((Button) hijo).getText())) {
				return (Button) hijo;
			}
		}
		throw new AssertionError("No está el botón " + texto);
	}
}
