package ralbeRio;

import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import listeners.ListenerFocusListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

import principal.pantallas.ventanasFlotantes.TecladoStyledTextFlotante;

import teclado.MapaTeclado;

import variables.ParametrosOpciones;

/**
 * Text field that links to a previous and a next control for keyboard navigation, and shows its
 * floating components in the parent shell.
 */
public class TextIndependiente extends Text
								implements InterfaceControlIndependiente {

	/**
	 * Shell al que pertenece este Text
	 */
	private ShellVentanaIndependiente shell_ventanaPadre = null;
	/**
	 * Control anterior, para poder navegar por los controles con las flechas
	 */
	private Control controlAnterior = null;
	/**
	 * Control posterior, para poder navegar por los controles con las flechas
	 */
	private Control controlPosterior = null;

	/**
	 * @param composite_contenedor elemento padre del texto
	 * @param estilos estilos del texto
	 */
	public TextIndependiente(Composite composite_contenedor, ShellVentanaIndependiente shell_padre, int estilos) {
		super(composite_contenedor, estilos);

		//Añadimos el padre
		this.shell_ventanaPadre = shell_padre;

		//Añadimos listeners
		aniadirListeners ();
		aniadirListenerAparienciaFoco();

	}


	/**
	 * SWT refuses subclasses of Text unless this check is overridden, so it is left empty.
	 */
	@Override
	protected void checkSubclass() { /** No implementado a propósito */ }

	/**
	 * Establece el control anterior
	 * @param controlAnterior
	 */
	@Override
	public void setControlAnterior (Control controlAnterior) {
		this.controlAnterior = controlAnterior;
	}

	/**
	 * Establece el control posterior
	 * @param controlPosterior
	 */
	@Override
	public void setControlPosterior (Control controlPosterior) {
		this.controlPosterior = controlPosterior;
	}

	@Override
	public void aniadirToolbarFlotante() {
		//En este caso no se implementa nada ya que no tenemos un widget con estilos negrita y similares
	}

	@Override
	public void aniadirTecladoTactilFlotante() {
		// Nothing is added without a parent shell or while touch menus are off. Any earlier
		// keyboard is removed first, so only one stays under this key.
		if (shell_ventanaPadre != null &&
				ParametrosOpciones.B_MENUS_TACTILES) {
			//Eliminamos el teclado que es posible que esté previamente
			eliminarTecladoTactilFlotante();

			//Añadimos el elemento flotante al texto anterior
			shell_ventanaPadre.getComponentesFlotantes().addComponenteFlotante(
					new TecladoStyledTextFlotante (shell_ventanaPadre.getShell(),
							this), "tecladoStyledTextFlotante");
		}
	}

	public void aniadirListeners () {

			//Añadimos un listener para que pasar al siguiente campo si se ha acabado de escribir un dato
			addTraverseListener(new TraverseListener() {

				//Captura el evento de traverse
				////////////////////////////////////////////////////////////////////////////////////////////////////////////////
				public void keyTraversed (TraverseEvent e) {
					//Si estamos aquí apretando la tecla #, se deja pasar el evento
					if (e.character == '#') {
						// The '#' key keeps its default traverse behaviour. Every other traverse
						// event is cancelled and handled below.
						e.doit = true;
					}

					else {

						//Pase como pase luego lo gestionamos nosotros
						e.doit = false;

						//Obtenemos la función de la pulsación de la tecla
						int i_funcionKBD = MapaTeclado.getFuncionKBD (e.keyCode, e.stateMask);

						//Salvo para las funciones 1, 24 y 25 se elimina la selección previa
						if (i_funcionKBD != 1 &&
								i_funcionKBD != 24 &&
								i_funcionKBD != 25) {
							// Functions 1, 24 and 25 skip this reset. It moves the caret to 0,
							// which would break the caret-at-start and caret-at-end checks for 24
							// and 25.
							setSelection(0);

							//Según la función capturada
							if (i_funcionKBD == 18 &&
									controlPosterior != null) {
								//Seleccionamos todo el texto
								if (controlPosterior instanceof StyledText)
									((StyledText)controlPosterior).selectAll();

								else if (controlPosterior instanceof Text)
									((Text)controlPosterior).selectAll();

								//Seleccionamos el control posterior
								controlPosterior.setFocus();
							}
							else if (i_funcionKBD == 17 &&
									controlAnterior != null) {
								//Seleccionamos todo el texto
								if (controlAnterior instanceof StyledText)
									((StyledText)controlAnterior).selectAll();

								else if (controlAnterior instanceof Text)
									((Text)controlAnterior).selectAll();

								//Seleccionamos el control anterior
								controlAnterior.setFocus();
							}
						}

						//Si se pide pasar al control posterior
						if (i_funcionKBD == 25 &&
								controlPosterior != null &&
								//El texto no está seleccionado
								getSelectionCount() == 0 &&
								//El cursor está al final del texto
								getText().length() == getCaretPosition()) {

							//Eliminamos todos los elementos flotantes
							eliminarAllElementosFlotantes();

							//Seleccionamos todo el texto
							if (controlPosterior instanceof StyledText)
								((StyledText)controlPosterior).selectAll();

							else if (controlPosterior instanceof Text)
								((Text)controlPosterior).selectAll();

							//Añadimos los elementos flotantes al siguiente elemento
							if (controlPosterior != null &&
									controlPosterior instanceof InterfaceControlIndependiente)
								((InterfaceControlIndependiente)controlPosterior).aniadirAllElementosFlotantes();

							//Seleccionamos el control
							controlPosterior.setFocus();
						}

						//Si se pide pasar al control anterior
						if (i_funcionKBD == 24 &&
								controlAnterior != null &&
								//El texto no está seleccionado
								getSelectionCount() == 0 &&
								//El cursor está al principio del texto
								getCaretPosition() == 0) {

							//Eliminamos todos los elementos flotantes
							eliminarAllElementosFlotantes();

							//Seleccionamos todo el texto
							if (controlAnterior instanceof StyledText)
								((StyledText)controlAnterior).selectAll();

							else if (controlAnterior instanceof Text)
								((Text)controlAnterior).selectAll();

							//Añadimos los elementos flotantes al elemento anterior
							if (controlAnterior instanceof InterfaceControlIndependiente)
								((InterfaceControlIndependiente)controlAnterior).aniadirAllElementosFlotantes();

							//Seleccionamos el control
							controlAnterior.setFocus();
						}

					}
				}
				////////////////////////////////////////////////////////////////////////////////////////////////////////////////

			});

			//Añadimos un listener de pulsación de tecla para mover los elementos flotantes de control
			addListener (SWT.KeyDown, new Listener() {

				// Functions 0, 17, 18, 19 and 20 always drop the floating components. Only 17 goes
				// to the previous control; the rest go to the next one.
				public void handleEvent(Event event) {
					//Obtenemos la función de la pulsación de la tecla
					int i_funcionKBD = MapaTeclado.getFuncionKBD (event.keyCode, event.stateMask);

					//Según la función
					if (i_funcionKBD == 19 ||
									i_funcionKBD == 0 ||
									i_funcionKBD == 20 ||
									i_funcionKBD == 18 ||
									i_funcionKBD == 17) {

						//Eliminamos todos los posibles elementos flotantes
						eliminarAllElementosFlotantes();

						if (i_funcionKBD == 17) {
							// The instanceof test is false for null, so focus moves only when the
							// previous control is also an InterfaceControlIndependiente.
							if (controlAnterior instanceof InterfaceControlIndependiente) {
								((InterfaceControlIndependiente)controlAnterior).aniadirAllElementosFlotantes();
								controlAnterior.setFocus();
							}
						}

						else {
							//Añadimos los elementos al siguiente control
							if (controlPosterior != null &&
									controlPosterior instanceof InterfaceControlIndependiente) {
								((InterfaceControlIndependiente)controlPosterior).aniadirAllElementosFlotantes();
								// Focus is set only when the next control can host floating
								// components; otherwise it stays here with none shown.
								controlPosterior.setFocus();
							}
						}
					}
				}

			});

			//Añadimos el listener de pulsación del ratón
			////////////////////////////////////////////////////////////////////////////////////////////////////////////////
			addListener (SWT.MouseDown, new Listener() {

				// Floating components are rebuilt only when the shell has no owner recorded or a
				// different widget owns them. Clicking the same field again keeps them, but focus
				// is always taken.
				public void handleEvent(Event e) {
					//Obtenemos el shell padre
					Object objeto = getShell ().getData ("shell_independiente");

					//Comprobamos si no hay widget con elementos flotantes
					if (objeto instanceof ShellVentanaIndependiente &&
							(((ShellVentanaIndependiente)objeto).getWidgetConElementosFlotantes() == null ||
							//O el anterior widget es diferente
							!e.widget.equals (((ShellVentanaIndependiente)objeto).getWidgetConElementosFlotantes()))) {
						//Eliminamos todos los componentes flotantes y los añadimos
						eliminarAllElementosFlotantes();
						// This also records this widget as the owner, so the next click on it
						// skips the rebuild.
						aniadirAllElementosFlotantes();
					}

					//Le damos el focus a este componente
					setFocus();
				}
			});
			////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	}


	@Override
	public void eliminarToolbarFlotante() {
		// This key must match the one used when the toolbar is added. Here nothing adds it, since
		// aniadirToolbarFlotante is empty.
		shell_ventanaPadre.getComponentesFlotantes().
			deleteComponenteFlotante("toolbarStyledTextFlotante");
	}


	@Override
	public void eliminarTecladoTactilFlotante() {
		// This key must match the one used in aniadirTecladoTactilFlotante.
		shell_ventanaPadre.getComponentesFlotantes().
			deleteComponenteFlotante("tecladoStyledTextFlotante");
	}


	/**
	 * The owner is recorded in the shell data before the components are added. The MouseDown
	 * handler compares against it.
	 */
	@Override
	public void aniadirAllElementosFlotantes() {
		//Obtenemos el shell padre
		Object objeto = getShell ().getData ("shell_independiente");

		//Le añadimos el widget con los elementos flotantes
		if (objeto instanceof ShellVentanaIndependiente) {
			((ShellVentanaIndependiente)objeto).setWidgetConElementosFlotantes(this);
		}

		//Llamamos al resto de métodos
		aniadirToolbarFlotante();
		aniadirTecladoTactilFlotante();
	}


	/**
	 * The owner is cleared to null so that the next click on any field rebuilds its components.
	 */
	@Override
	public void eliminarAllElementosFlotantes() {
		//Obtenemos el shell padre
		Object objeto = getShell ().getData ("shell_independiente");

		//Si está el componente
		if (objeto instanceof ShellVentanaIndependiente) {
			((ShellVentanaIndependiente)objeto).setWidgetConElementosFlotantes(null);
		}

		//Eliminamos todos los elementos
		eliminarToolbarFlotante();
		eliminarTecladoTactilFlotante();
	}


	@Override
	public void aniadirListenerAparienciaFoco() {
		// One shared listener instance gives every field the same focus colouring.
		addFocusListener(ListenerFocusListener.listenerFocusListenerColor);
	}


	@Override
	protected void finalize() throws Throwable {
		//Eliminamos todos los componentes flotantes que hay asociados
		eliminarAllElementosFlotantes();

		super.finalize();
	}
}
