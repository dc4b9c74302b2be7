/*
 * Text box for a ShellVentanaIndependiente that shows a floating toolbar and touch keyboard, kept
 * in the parent shell's floating components under fixed keys, and moves focus to linked previous
 * or next controls. Keys are turned into function codes by MapaTeclado. The traverse listener
 * moves focus, and the verify listener stops those codes from editing the text. The shell's
 * "shell_independiente" data records which widget currently owns the floating elements. The add
 * and remove methods set and clear that record, and the mouse handler reads it to avoid rebuilding
 * elements the clicked control already owns.
 */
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
import principal.pantallas.ventanasFlotantes.ToolbarStyledTextFlotante;

import talreVex.RegistroColores;

import teclado.MapaTeclado;

import variables.ParametrosOpciones;

public class StyledTextIndependiente extends StyledText implements
		InterfaceControlIndependiente {
	/**
	 * Owner of the floating components. When null, the two single aniadir methods do nothing.
	 */
	private ShellVentanaIndependiente shell_ventanaPadre = null;
	/**
	 * Type code handed to the floating toolbar. When null, no toolbar is added.
	 */
	private Integer iTipoDato = null;
	/**
	 * Neighbours default to this control, so a navigation key with no neighbour set gives focus
	 * back to itself.
	 */
	private Control controlAnterior = this;
	private Control controlPosterior = this;

	public StyledTextIndependiente(
			final Composite composite_contenedor,
			ShellVentanaIndependiente shell_padre, int style,
			final Integer iTipoDato) {
		super(composite_contenedor, style);
		this.shell_ventanaPadre = shell_padre;
		this.iTipoDato = iTipoDato;

		// dota al control de deshacer/rehacer
		new UndoRedoImpl(this);
		
		aniadirListeners();
		aniadirListenerAparienciaFoco();
	}

	@Override
	public void setControlAnterior(Control controlAnterior) {
		// Null is mapped back to this, so the listeners always have a control to call setFocus on.
		if (controlAnterior != null) {
			this.controlAnterior = controlAnterior;
		} else {
			this.controlAnterior = this;
		}
	}

	@Override
	public void setControlPosterior(Control controlPosterior) {
		if (controlPosterior != null) {
			this.controlPosterior = controlPosterior;
		} else {
			this.controlPosterior = this;
		}
	}

	@Override
	public void aniadirToolbarFlotante() {
		if (this.shell_ventanaPadre != null) {
			// Any toolbar under the same key is removed first. If the type or the option check
			// then fails, no toolbar is left.
			eliminarToolbarFlotante();
			if (this.iTipoDato != null
					&& ParametrosOpciones.B_MODO_MOSTRAR_BOCADILLOS) {
				this.shell_ventanaPadre.getComponentesFlotantes()
						.addComponenteFlotante(
								new ToolbarStyledTextFlotante(
										this.shell_ventanaPadre, this,
										this.iTipoDato),
								"toolbarStyledTextFlotante");
			}
		}
	}

	@Override
	public void aniadirTecladoTactilFlotante() {
		// The touch keyboard is only managed when B_MENUS_TACTILES is set. Otherwise an existing
		// one is not removed here.
		if (this.shell_ventanaPadre != null
				&& ParametrosOpciones.B_MENUS_TACTILES) {
			eliminarTecladoTactilFlotante();
			this.shell_ventanaPadre.getComponentesFlotantes()
					.addComponenteFlotante(
							new TecladoStyledTextFlotante(
									this.shell_ventanaPadre.getShell(), this),
							"tecladoStyledTextFlotante");
		}
	}

	private void aniadirListeners() {
		addTraverseListener(new TraverseListener() {

			public void keyTraversed(TraverseEvent e) {
				int funcionKBD = MapaTeclado.getFuncionKBD(e.keyCode,
						e.stateMask);
				// For these codes the floating elements are dropped before focus leaves, so they
				// do not stay attached to a control that no longer has focus.
				if (funcionKBD == 19
						|| funcionKBD == 0
						|| funcionKBD == 20
						|| funcionKBD == 18
						|| funcionKBD == 17) {
					eliminarAllElementosFlotantes();
				}

				// Codes 1, 24 and 25 skip the unconditional moves below. 24 and 25 move focus only
				// under the caret checks further down.
				if (funcionKBD == 1
						|| funcionKBD == 24
						|| funcionKBD == 25) {
					// estas funciones se tratan más abajo
				} else if (funcionKBD == 18
						&& controlPosterior != null) {
					// This control's selection is collapsed and the target's whole text is
					// selected, so typing in the target replaces its content.
					setSelection(0);
					if (controlPosterior != null
							&& controlPosterior instanceof StyledText) {
						((StyledText) controlPosterior).selectAll();
					} else if (controlPosterior != null
							&& controlPosterior instanceof Text) {
						((Text) controlPosterior).selectAll();
					}
					controlPosterior.setFocus();
				} else if (funcionKBD == 17
						&& controlAnterior != null) {
					setSelection(0);
					if (controlAnterior != null
							&& controlAnterior instanceof StyledText) {
						((StyledText) controlAnterior).selectAll();
					} else if (controlAnterior != null
							&& controlAnterior instanceof Text) {
						((Text) controlAnterior).selectAll();
					}
					controlAnterior.setFocus();
				} else if (funcionKBD == 19
						&& controlPosterior != null) {
					setSelection(0);
					if (controlPosterior != null
							&& controlPosterior instanceof InterfaceControlIndependiente) {
						((InterfaceControlIndependiente) controlPosterior)
								.aniadirAllElementosFlotantes();
					}
					controlPosterior.setFocus();
				}

				// Code 25 leaves only when nothing is selected and the caret is at the end. For
				// text "abc", caret 3 moves focus, while caret 2 does nothing here.
				if (funcionKBD == 25
						&& controlPosterior != null
						&& getSelectionCount() == 0
						&& getText().length() == getCaretOffset()) {
					eliminarAllElementosFlotantes();
					if (controlPosterior != null
							&& controlPosterior instanceof StyledText) {
						((StyledText) controlPosterior).selectAll();
					} else if (controlPosterior != null
							&& controlPosterior instanceof Text) {
						((Text) controlPosterior).selectAll();
					}

					if (controlPosterior != null
							&& controlPosterior instanceof InterfaceControlIndependiente) {
						((InterfaceControlIndependiente) controlPosterior)
								.aniadirAllElementosFlotantes();
					}
					controlPosterior.setFocus();
				} else if (funcionKBD == 24
						&& controlAnterior != null
						&& getSelectionCount() == 0
						&& getCaretOffset() == 0) {
					eliminarAllElementosFlotantes();
					if (controlAnterior instanceof StyledText) {
						((StyledText) controlAnterior).selectAll();
					} else if (controlAnterior instanceof Text) {
						((Text) controlAnterior).selectAll();
					}

					if (controlAnterior instanceof InterfaceControlIndependiente) {
						((InterfaceControlIndependiente) controlAnterior)
								.aniadirAllElementosFlotantes();
					}
					controlAnterior.setFocus();
				}

			}
		});

		// Setting doit to false on SWT.Verify cancels the text change, so keys mapped to these
		// function codes never insert or alter text.
		addListener(SWT.Verify, new Listener() {

			@Override
			public void handleEvent(Event event) {
				int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode,
						event.stateMask);
				if (funcionKBD == 19
						|| funcionKBD == 0
						|| funcionKBD == 1
						|| funcionKBD == 20
						|| funcionKBD == 18
						|| funcionKBD == 17
						|| funcionKBD == 25
						|| funcionKBD == 24) {
					event.doit = false;
					return;
				}

			}
		});

		// A click rebuilds the floating elements unless the shell already records this widget as
		// their owner, then takes focus.
		addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event e) {
				Object data = getShell().getData("shell_independiente");
				if (data instanceof ShellVentanaIndependiente) {
					ShellVentanaIndependiente shellIndependiente = (ShellVentanaIndependiente) data;
					// The comparison is against e.widget, which is this control, so clicking a
					// control that already owns the elements leaves them in place.
					if (shellIndependiente.getWidgetConElementosFlotantes() == null
							|| !e.widget
									.equals(shellIndependiente
											.getWidgetConElementosFlotantes())) {
						eliminarAllElementosFlotantes();
						aniadirAllElementosFlotantes();
					}
				}
				setFocus();
			}
		});
	}

	@Override
	public void eliminarToolbarFlotante() {
		this.shell_ventanaPadre.getComponentesFlotantes()
				.deleteComponenteFlotante("toolbarStyledTextFlotante");
	}

	@Override
	public void eliminarTecladoTactilFlotante() {
		this.shell_ventanaPadre.getComponentesFlotantes()
				.deleteComponenteFlotante("tecladoStyledTextFlotante");
	}

	@Override
	public void aniadirAllElementosFlotantes() {
		// This control is recorded as the owner before the elements are created, and the mouse
		// handler reads that record.
		Object data = getShell().getData("shell_independiente");
		if (data instanceof ShellVentanaIndependiente) {
			ShellVentanaIndependiente shellIndependiente = (ShellVentanaIndependiente) data;
			shellIndependiente.setWidgetConElementosFlotantes(this);
		}

		aniadirToolbarFlotante();
		aniadirTecladoTactilFlotante();
	}

	@Override
	public void eliminarAllElementosFlotantes() {
		// The owner record is cleared so a later click on any control, this one included, adds the
		// elements again.
		Object data = getShell().getData("shell_independiente");
		if (data instanceof ShellVentanaIndependiente) {
			ShellVentanaIndependiente shellIndependiente = (ShellVentanaIndependiente) data;
			shellIndependiente.setWidgetConElementosFlotantes(null);
		}

		eliminarToolbarFlotante();
		eliminarTecladoTactilFlotante();
	}

	@Override
	public void aniadirListenerAparienciaFoco() {
		// One shared static listener handles the focus colour for every control that registers it.
		addFocusListener(ListenerFocusListener.listenerFocusListenerColor);
	}

	private void aplicarAparienciaProtegida() {
		/* cambia apariencia a "protegida" */
		setBackground(RegistroColores
				.getColor("fondoCajaTextoDisabled"));
		// A protected box drops its floating elements and the shell's owner record.
		eliminarAllElementosFlotantes();
	}

	private void aplicarAparienciaNormal() {
		/* cambia apariencia a "normal" */
		setBackground(RegistroColores
				.getColor("fondoCajaTextoEnabled"));
		// Going back to normal shows the elements again and makes this control their owner.
		aniadirAllElementosFlotantes();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The base class is updated first, then the background colour and floating elements are
		// brought in line with the new state.
		super.setEnabled(enabled);
		if (enabled) {
			aplicarAparienciaNormal();
		} else {
			aplicarAparienciaProtegida();
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
	  // On finalization the components under this control's keys are removed from the parent's
	  // collection.
	  eliminarAllElementosFlotantes();
	  super.finalize();
	}
}
