/*
 * Shows a modal window with a fixed telemetry notice, two radio choices and a Continue button that
 * stays disabled until one choice is picked. Pressing Continue writes the notice and a line naming
 * the connected user and their answer to the telemetry licence file, sets the global telemetry
 * flag and disposes the window. The static open method builds the shell, hands it to the
 * constructor, which lays out and opens it, and then runs the event loop until the shell is
 * disposed. Closing with the X or the cancel key disposes the window without writing anything.
 */
package principal.pantallas;

import es.altenor.telemetria.funciones.ManagerTelemetria;
import es.altenor.widgets.funciones.FuncionesGenericas;

import ralsaDex.FuncionesGraficas;

import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import principal.Aplicacion;

import teclado.MapaTeclado;

import variables.ParametrosOpciones;

public class VentanaLicenciaTelemetria {

	private Shell shell_ventana;

	private Text texto_licencia;
	private Button boton_acuerdo;
	private Button boton_desacuerdo;
	private Button boton_continuar;

	/**
	 * Constructor de la clase
	 * 
	 * @param shell_padre Shell padre de la ventana
	 */
	public VentanaLicenciaTelemetria(Shell shell_padre, String strTextoLicencia) {
		// The given shell becomes the window itself rather than a parent; no new shell is created
		// here.
		this.shell_ventana = shell_padre;
		crearVentana();
	}

	/**
	 * Creación de la ventana
	 * 
	 */
	private void crearVentana() {
		// Five equal columns: the group spans all five in the first row, then the hidden filler
		// (3) and Continue (2) fill the second row, so Continue sits in the two rightmost columns.
		GridLayout gridLayout_formatoRejilla = new GridLayout(5, true);
		gridLayout_formatoRejilla.marginWidth = 10;
		gridLayout_formatoRejilla.marginHeight = 10;
		gridLayout_formatoRejilla.horizontalSpacing = 10;
		gridLayout_formatoRejilla.verticalSpacing = 10;

		shell_ventana.setLayout(gridLayout_formatoRejilla);

		// Creacion de los elementos de la ventana
		crearComponentes();

		// Se abre la ventana
		shell_ventana.open();

		// Se centra la ventana
		FuncionesGraficas.centraVentana(shell_ventana);

		shell_ventana.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {

			}
		});
	}

	/**
	 * Crear los componentes de la ventana
	 * 
	 */
	private void crearComponentes() {
		// *********************************** PANEL LICENCIA ************************************
		// Creo el grupo "Terminos y condiciones"
		Group grupoParametros = new Group(shell_ventana, SWT.NONE);
		grupoParametros.setLayout(new GridLayout(1, true));
		grupoParametros.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 5, 30));
		grupoParametros.setText("Terminos y condiciones");

		// Caja de texto
		texto_licencia = new Text(grupoParametros, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		// Disabled so the user cannot edit the notice.
		texto_licencia.setEnabled(false);
		texto_licencia.append("Nortesoft ha incluido en esta versión funciones de telemetría "
				+ "que nos ayudarán a conocer como los usuarios usan las funciones de la "
				+ "aplicación y nos avisará de posibles incidencias. Estas nos permitirán "
				+ "obtener información para la mejora de nuestras aplicaciones. \n\n\n"
				+ "Nuestras funciones de telemetría en ningún caso acceden a datos, ni "
				+ "permiten la descarga de información. Van activadas por defecto pero se "
				+ "pueden desactivar en cualquier momento. \n\n\n\nGracias por ayudarnos a mejorar.");
		texto_licencia.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 5, 1));

		// Boton aceptar
		boton_acuerdo = new Button(grupoParametros, SWT.RADIO);
		boton_acuerdo.setText("Aceptar");
		boton_acuerdo.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		// Both radios start unselected, so Continue stays disabled until the user picks one; SWT
		// radios sharing the group are mutually exclusive.
		boton_acuerdo.setSelection(false);

		// Boton desacuerdo
		boton_desacuerdo = new Button(grupoParametros, SWT.RADIO);
		boton_desacuerdo.setText("Rechazar");
		boton_desacuerdo.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		boton_desacuerdo.setSelection(false);

		// Boton invisible de relleno
		Button boton_tab2 = new Button(shell_ventana, SWT.PUSH);
		boton_tab2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 3, 1));
		boton_tab2.setVisible(false);

		// ************************************* PANEL BOTONES (ABAJO) *****************************************
		// Boton continuar
		boton_continuar = new Button(shell_ventana, SWT.PUSH);
		boton_continuar.setText("Continuar");
		boton_continuar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		boton_continuar.setFocus();
		boton_continuar.setEnabled(false);

		// **************************** Eventos de la ventana *****************************
		// Objeto que recogerá el click de los botones
		Listener escuchaBotones = new Listener() {
			public void handleEvent(Event botonPulsado) {
				// Either choice only enables Continue; which one was chosen is read later, in
				// validar, from boton_acuerdo.
				if (botonPulsado.widget == VentanaLicenciaTelemetria.this.boton_acuerdo) {
					boton_continuar.setEnabled(true);
				} else if (botonPulsado.widget == VentanaLicenciaTelemetria.this.boton_desacuerdo) {
					boton_continuar.setEnabled(true);
				} else if (botonPulsado.widget == VentanaLicenciaTelemetria.this.boton_continuar) {
					validar();
				}
			}
		};

		// Filtro de teclado: cierra la ventana con la funcion de cancelar (1)
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				int iFuncionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
				if (iFuncionKBD == 1) {
					cerrar();
				}
			}
		};

		// Evento que se ejecutará al cerrar mediante la X
		shell_ventana.addShellListener(new ShellAdapter() {
			// Closing with the X disposes the shell without writing the file or changing the
			// telemetry flag.
			public void shellClosed(ShellEvent se) {
				cerrar();
			}
		});

		// Registered on the Display, so it sees KeyDown events for any widget of the application,
		// not only this shell.
		shell_ventana.getDisplay().addFilter(SWT.KeyDown, listener);

		boton_acuerdo.addListener(SWT.Selection, escuchaBotones);
		boton_desacuerdo.addListener(SWT.Selection, escuchaBotones);
		boton_continuar.addListener(SWT.Selection, escuchaBotones);

	}

	/**
	 * Cierra la ventana
	 * 
	 */
	private void cerrar() {
		shell_ventana.dispose();
	}

	/**
	 * Devuelve la instancia de la ventana
	 * 
	 * @return Ventana
	 */
	public Shell getVentana() {
		// Returns the same shell passed to the constructor; it is disposed once cerrar has run.
		return shell_ventana;
	}

	/**
	 * Guarda la respuesta del usuario en el fichero de licencia de telemetria
	 * y cierra la ventana
	 * 
	 */
	private void validar() {

		// Continue is only enabled after a radio is picked, so false here means Rechazar was
		// selected.
		boolean respuesta = this.boton_acuerdo.getSelection();

		String textoLicencia = "Nortesoft ha incluido en esta versión funciones de telemetría que nos ayudarán a conocer "
				+ "como los usuarios usan las funciones de la aplicación y nos avisará de posibles incidencias. "
				+ "Estas nos permitirán obtener información para la mejora de nuestras aplicaciones. \n\n\n"
				+ "Nuestras funciones de telemetría en ningún caso acceden a datos, "
				+ "ni permiten la descarga de información. Van activadas por defecto pero se pueden desactivar en cualquier momento. "
				+ "\n\n\n\nGracias por ayudarnos a mejorar.";

		FileWriter fw = null;
		try {
			ManagerTelemetria.crearRutaTelemetria();
			// FileWriter without an append flag replaces any earlier content of the licence file.
			fw = new FileWriter(ManagerTelemetria.obtenerFicheroLicenciaTelemetria());
			fw.write(textoLicencia);
			// Three line separators leave blank lines between the notice and the verdict line.
			fw.write(System.lineSeparator());
			fw.write(System.lineSeparator());
			fw.write(System.lineSeparator());
			if (respuesta) {
				// For a connected user "usuario" this writes "usuario, ha aceptado su uso.".
				fw.write(String.format("%s, ha aceptado su uso.", Aplicacion.getInstante().getConexion().getUsuarioConexion()));
				// The flag is set only after the writes above succeed; on an IOException the catch
				// just prints the trace, leaving the flag unchanged and the window open.
				ParametrosOpciones.B_HABILITAR_TELEMETRIA = true;
			}
			else {
				fw.write(String.format("%s, ha denegado su uso.", Aplicacion.getInstante().getConexion().getUsuarioConexion()));
				ParametrosOpciones.B_HABILITAR_TELEMETRIA = false;
			}
			fw.close();
			// Disposing the shell ends the event loop in open.
			cerrar();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Crea la ventana de licencia, la centra y espera a que se cierre
	 * 
	 */
	public static void open(Display display) {
		// APPLICATION_MODAL blocks input to the application's other windows while this dialog is
		// open.
		final Shell dialogShell = new Shell(display, SWT.TITLE | SWT.CLOSE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		dialogShell.setSize(500, 400);
		dialogShell.setMinimumSize(500, 400);
		dialogShell.setLayout(new FillLayout());
		dialogShell.setText("Licencia de Telemetría");
		FuncionesGenericas.centraVentana(dialogShell);
		// The constructor lays out, opens and recentres the shell; the loop below then blocks the
		// caller until the shell is disposed.
		new VentanaLicenciaTelemetria(dialogShell, "");
		// Bucle de eventos hasta que se cierra la ventana
		while (!dialogShell.isDisposed())
		{
			// readAndDispatch returns false when no events are pending, and sleep then waits for
			// the next one.
			if (!display.readAndDispatch())
				display.sleep();
		}
	}
}
