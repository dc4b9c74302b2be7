/*
 * Wraps a CustomCombo so that user actions on it (clicks and keys in the text, the drop-down
 * button, and clicks, taps or keys in the list) become Evento objects, each built in lanzarEvento
 * with the screen name, the field name and, when a choice is made, an option number. The items
 * come from an XML menu through cargar or from an OpcionCombo list through cargarDatosCombo. Both
 * loaders refill hmNumOpcionAltenor, which maps each shown text to its number, so
 * enviarSeleccionItemCombo can send a number rather than the text. When the parent is a
 * TableCursor, the combo edits a grid cell, and procesarTecla copies its text into the table for
 * certain keys. procesarTecla, comunicarAperturaCombo and the text mouse-down handler send nothing
 * while EventDispatcher.bloquearEventoStyledTextTabla is set.
 */
package principal;

import constantes.ConstantesEventos;
import ralbeRio.combo.CustomCombo;
import ralbeRio.combo.CustomComboBotonListener;
import ralbeRio.combo.CustomComboListListener;
import ralbeRio.combo.CustomComboStyledTextListener;

import garnorex.GestorPantallas;

import es.altenor.widgets.generador.estructuras.OpcionCombo;
import es.altenor.widgets.menu.utils.ItemOfTreeBean;
import es.altenor.widgets.menu.utils.MenuOfTreeBean;
import es.altenor.widgets.menu.utils.NodoTreeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

import principal.pantallas.graficas.DialogoGeneracionGrafica;
import principal.pantallas.impresionGrid.DialogoImpresionGrid;

import talreVex.RegistroColores;

import teclado.MapaTeclado;

import utils.LogDatisa;

import variables.ParametrosOpciones;
import variables.VariablesGlobales;

/**
 * Combo field bound to a screen, reporting focus changes, list opening and chosen options as
 * events.
 */
public class CustomComboAltenorMenu extends ControlPropiedad {
	private CustomCombo combo = null;
	/**
	 * Maps each item text to its option number; a repeated text keeps the number of its last
	 * occurrence, and both loaders clear it first.
	 */
	protected HashMap<String, Integer> hmNumOpcionAltenor = new HashMap<String, Integer>();
	/**
	 * Zero-based index last chosen by a loader; -1 until a loader sets it.
	 */
	private int opcSeleccionada = -1;
	/**
	 * Background saved by the first ponSombreadoPosterior call so quitaSombreadoPosterior can
	 * restore it.
	 */
	private Color colorFondoOriginal;
	/**
	 * Set only for a TableCursor parent, whose data must then be a CustomTable or the constructor
	 * throws ClassCastException.
	 */
	private boolean esComboEnTablaEdicion = false;
	private CustomTable laTabla = null;

	// Variables para el manejo tactil de la lista del combo
	private String strItemMouseDown = null;
	/**
	 * Point and item under the finger at touch-down, compared at touch-up to tell a tap from a
	 * drag.
	 */
	private Point pointMouseDown = null;
	/**
	 * fichero and referencia are only stored and returned by this class.
	 */
	private String fichero = null;
	private String referencia = null;

	public CustomComboAltenorMenu(Composite parent, int style) {
		super();
		// Later code casts the combo shell's data to CustomShell to read the screen name, so that
		// shell must carry a CustomShell.
		combo = new CustomCombo(parent.getShell(), parent, style);
		if (parent instanceof TableCursor) {
			esComboEnTablaEdicion = true;
			laTabla = (CustomTable) ((TableCursor) parent).getData();
		}

		// Back-link that lets comunicarAperturaCombo get from a focused CustomCombo to its
		// wrapper.
		combo.setData(this);

		combo.addComboStyledTextListener(new CustomComboStyledTextListener() {

			@Override
			public void comboStyledTextMouseDown(MouseEvent event) {
				// Sends key function 22 with the value of whichever field has focus; with touch
				// menus enabled an opening request follows.
				if (!EventDispatcher.bloquearEventoStyledTextTabla)
					lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, MapaTeclado.getNombreFuncionKBD(22), ((CustomShell) combo.getShell().getData()).getNombrePantalla(),
							GestorPantallas.getInstance().getValorCampoConFoco(), nombre, null, null, true);

				if (ParametrosOpciones.B_MENUS_TACTILES) {
					comunicarAperturaCombo();
				}
			}

			@Override
			public void comboStyledTextKeyPressed(KeyEvent event) {
				int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
				// Functions 63 and 67 open grid dialogs only in table mode (67 also needs
				// B_GRAFICOS_GRIDS), 26 requests opening, and any other mapped key (not -1) goes
				// to procesarTecla.
				if (esComboEnTablaEdicion && funcionKBD == 63) {
					new DialogoImpresionGrid(laTabla);
				} else if (esComboEnTablaEdicion && funcionKBD == 67 && ParametrosOpciones.B_GRAFICOS_GRIDS) {
					new DialogoGeneracionGrafica(laTabla);
				} else if (funcionKBD == 26)
					comunicarAperturaCombo();
				else if (funcionKBD != -1)
					procesarTecla(funcionKBD);
			}

			@Override
			public void comboStyledTextFocusGained(FocusEvent event) {
			}

			@Override
			public void comboStyledTextFocusLost(FocusEvent event) {
				// Dejar lo seleccionado en el Combo a la izquierda del cursor y no quede a la derecha
				combo.setSelection(combo.getText().length());
				combo.showSelection();
			}

			@Override
			public void comboStyledTextKeyTraverse(TraverseEvent event) {
				int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);
				// Cancels the focus move for function 19, so focus stays in the combo.
				if (funcionKBD == 19) {
					event.doit = false;
				}
			}
		});

		combo.addComboBotonListener(new CustomComboBotonListener() {

			@Override
			public void comboBotonMouseDown(Event event) {
				// Mirar el estado del Combo y abrirlo o cerrarlo
				if (combo.estaAbierto()) {
					combo.cerrarCombo();
					enviarSeleccionItemCombo(combo.getText());
				} else {
					comunicarAperturaCombo();
				}
			}
		});

		combo.addComboListListener(new CustomComboListListener() {

			@Override
			public void comboListKeyPressed(KeyEvent event) {
				String nombreFuncionKBD = MapaTeclado.getNombreFunAplicacion(event.keyCode, event.stateMask);
				if (nombreFuncionKBD != null) {
					int funcionKBD = MapaTeclado.getFuncionKBDDesdeNombre(nombreFuncionKBD);
					// In the list only function 0 confirms; the highlighted item is read before
					// closing, then sent.
					if (funcionKBD == 0) {
						String opcion = combo.getListItemSeleccionado();
						combo.cerrarCombo();
						enviarSeleccionItemCombo(opcion);
					}
				}
			}

			@Override
			public void comboListKeyTraversed(TraverseEvent event) {
				String nombreFuncionKBD = MapaTeclado.getNombreFunAplicacion(event.keyCode, event.stateMask);
				if (nombreFuncionKBD != null) {
					int funcionKBD = MapaTeclado.getFuncionKBDDesdeNombre(nombreFuncionKBD);
					// Function 1 closes an open list and sends its text; function 19 keeps focus,
					// sends the text of an open list before closing it, and is then forwarded to
					// procesarTecla even when the list was closed.
					if (funcionKBD == 1) {
						// Mirara si el combo esta abierto
						if (combo.estaAbierto()) {
							combo.cerrarCombo();
							enviarSeleccionItemCombo(combo.getText());
						}
					} else if (funcionKBD == 19) {
						event.doit = false;
						// Si el combo esta abierto se envia la opcion seleccionada
						if (combo.estaAbierto()) {
							enviarSeleccionItemCombo(combo.getText());
							combo.cerrarCombo();
						}
						// Lanzar el evento de la tecla
						procesarTecla(funcionKBD);
					}
				}
			}

			@Override
			public void comboListMouseDown(MouseEvent event) {
				if (ParametrosOpciones.B_MENUS_TACTILES) {
					// Touch mode only records the press; the choice is decided at mouse up.
					pointMouseDown = new Point(event.x, event.y);
					strItemMouseDown = combo.getListItem(pointMouseDown);
				} else {
					// Without touch mode a click chooses the highlighted item at once.
					String seleccion = combo.getListItemSeleccionado();
					combo.cerrarCombo();
					enviarSeleccionItemCombo(seleccion);
				}
			}

			@Override
			public void comboListMouseUp(MouseEvent event) {
				if (ParametrosOpciones.B_MENUS_TACTILES) {
					String strItemMouseUp = combo.getListItem(new Point(event.x, event.y));
					// Same item under press and release counts as a tap and is chosen; otherwise
					// the drag direction scrolls, e.g. press at y=120 and release at y=80 calls
					// scrollItems(true).
					if (strItemMouseDown != null && strItemMouseUp != null && strItemMouseUp.equals(strItemMouseDown)) {
						combo.cerrarCombo();
						enviarSeleccionItemCombo(strItemMouseDown);
					} else {
						if (strItemMouseDown != null && strItemMouseUp != null) {
							if (event.y < pointMouseDown.y)
								combo.scrollItems(true);
							else
								combo.scrollItems(false);
						}
					}
				}
			}
		});
	}

	/**
	 * First sends function 22 with the focused field's value unless focus is already on this
	 * combo, then always sends function 26 with that same value. The local variable combo inside
	 * the else hides the field, so the event in that branch takes its screen name from the other
	 * combo's shell.
	 */
	public void comunicarAperturaCombo() {
		if (!EventDispatcher.bloquearEventoStyledTextTabla) {

			// El campo con foco
			Object campoConFoco = GestorPantallas.getInstance().getCampoConFoco();
			// El campo con foco no es un combo
			if (!(campoConFoco instanceof CustomCombo)) {
				lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, MapaTeclado.getNombreFuncionKBD(22),
						((CustomShell) combo.getShell().getData()).getNombrePantalla(), GestorPantallas.getInstance().getValorCampoConFoco(), nombre, null, null, true);
			} else {
				CustomCombo combo = (CustomCombo) campoConFoco;
				CustomComboAltenorMenu menuCombo = (CustomComboAltenorMenu) combo.getData();
				// El campo con el foco esta en otro combo, hay que enviar su contenido
				if (!menuCombo.equals(this)) {
					lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, MapaTeclado.getNombreFuncionKBD(22),
							((CustomShell) combo.getShell().getData()).getNombrePantalla(), GestorPantallas.getInstance().getValorCampoConFoco(), nombre, null, null, true);
				}
			}
			// Lanzar la tecla de apertura del combo con su nombre y valor
			lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, MapaTeclado.getNombreFuncionKBD(26),
					((CustomShell) combo.getShell().getData()).getNombrePantalla(), GestorPantallas.getInstance().getValorCampoConFoco(), nombre, null, null, true);
		}
	}

	/**
	 * Text without an entry in the map, such as typed text or an item from initSiNo, is sent as
	 * option "0". With protocom above 0 the field number is omitted and lanzarEvento swaps the key
	 * for function 0.
	 */
	public void enviarSeleccionItemCombo(String opcion) {
		// Buscar la opcion elegida
		String strOpcion;
		if (hmNumOpcionAltenor.get(opcion) != null)
			strOpcion = getOpcionSeleccionada(opcion) + "";
		else
			strOpcion = "0";
		if (VariablesGlobales.getProtocom() > 0) {
			lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, null, ((CustomShell) combo.getShell().getData()).getNombrePantalla(), null, nombre, null, strOpcion, true);
		} else
			lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, null, ((CustomShell) combo.getShell().getData()).getNombrePantalla(), null, nombre, numero, strOpcion, true);
	}

	/**
	 * Returns the absolute value, so a stored -3 gives 3; a missing text gives 0.
	 */
	public int getOpcionSeleccionada(String strOpcion) {
		Integer intgOpcionSeleccionada = hmNumOpcionAltenor.get(strOpcion);
		if (intgOpcionSeleccionada != null) {
			return Math.abs(intgOpcionSeleccionada.intValue());
		}
		return 0;
	}

	/**
	 * Only the first entry of the loaded tree is used, and only if it is a MenuOfTreeBean;
	 * otherwise no item is added.
	 */
	public void cargar(String ficheroXML, String opcionSeleccionada) {
		LinkedHashMap<NodoTreeBean, NodoTreeBean> hashMapNodoTree = null;
		ItemOfTreeBean itemOfTreeBean = null;

		hmNumOpcionAltenor.clear();

		XMLCargaTreePrincipal xmlCargaTreePrincipal = new XMLCargaTreePrincipal();
		hashMapNodoTree = xmlCargaTreePrincipal.cargar(ficheroXML);

		Iterator<Map.Entry<NodoTreeBean, NodoTreeBean>> it = hashMapNodoTree.entrySet().iterator();
		Map.Entry<NodoTreeBean, NodoTreeBean> element = null;
		if (it.hasNext())
			element = it.next();

		if (element != null && element.getKey() instanceof MenuOfTreeBean) {
			// Guarda el primer elemento que conforma el menu Altenor
			MenuOfTreeBean menuOfTreeBean = (MenuOfTreeBean) element.getKey();

			combo.removeAll();
			Iterator<Map.Entry<NodoTreeBean, NodoTreeBean>> iter = menuOfTreeBean.getHashMapItem().entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<NodoTreeBean, NodoTreeBean> item = iter.next();

				// Every child of that menu is cast to ItemOfTreeBean; its name is both the shown
				// text and the map key.
				itemOfTreeBean = (ItemOfTreeBean) item.getKey();
				combo.add(itemOfTreeBean.getNombreItem());
				hmNumOpcionAltenor.put(itemOfTreeBean.getNombreItem(), itemOfTreeBean.getOpcion());
			}
			try {
				// The incoming option is one-based: "3" selects index 2, "0" stays 0 and selects
				// the first item; a non-number is logged and the previous index is kept.
				opcSeleccionada = Integer.parseInt(opcionSeleccionada);
				if (opcSeleccionada > 0)
					opcSeleccionada--;
			} catch (NumberFormatException e) {
				LogDatisa.getLoggerAplicacion().error(e);
			}

			combo.select(opcSeleccionada);

		}
	}

	/**
	 * A null list leaves items, map and selection unchanged.
	 */
	public void cargarDatosCombo(ArrayList<OpcionCombo> opciones, int seleccion) {
		if (opciones != null) {
			hmNumOpcionAltenor.clear();
			combo.removeAll();
			for (OpcionCombo opcion : opciones) {
				try {
					// An option whose value is not an integer is logged and left out of both the
					// combo and the map.
					int valor = Integer.valueOf(opcion.getValor());
					combo.add(opcion.getTexto());
					hmNumOpcionAltenor.put(opcion.getTexto(), valor);
				} catch (NumberFormatException e) {
					LogDatisa.getLoggerAplicacion().error(e);
				}
			}
			try {
				// Clamps to the last index: 5 options and seleccion 7 give 4; an empty list gives
				// -1, so nothing is selected.
				if (seleccion >= opciones.size())
					opcSeleccionada = opciones.size() - 1;
				else
					opcSeleccionada = seleccion;
			} catch (NumberFormatException e) {
				LogDatisa.getLoggerAplicacion().error(e);
			}
			if (opcSeleccionada >= 0)
				combo.select(opcSeleccionada);
		}
	}

	/**
	 * Appends two items without map entries, so choosing either sends option "0".
	 */
	public void initSiNo() {
		combo.add("Si");
		combo.add("No");
	}

	public CustomCombo getCombo() {
		return combo;
	}

	/**
	 * Highlights only an enabled, undisposed combo; the original colour is captured once so a
	 * second call does not save the highlight colour.
	 */
	public void ponSombreadoPosterior() {
		if (combo != null && !combo.isDisposed()) {
			if (colorFondoOriginal == null)
				colorFondoOriginal = combo.getBackground();
			if (combo.isEnabled())
				combo.setBackground(RegistroColores.getColor("fondoCajaTextoFoco"));
		}
	}

	/**
	 * Does nothing, not even hiding, until ponSombreadoPosterior has saved a colour.
	 */
	public void quitaSombreadoPosterior(boolean ocultar) {
		if (combo != null && !combo.isDisposed()) {
			if (colorFondoOriginal != null) {
				combo.setBackground(colorFondoOriginal);
				if (ocultar) {
					combo.setVisible(false);
				}
			}
		}
	}

	/**
	 * Closes the list first; in table mode functions 0, 17, 18, 19, 20, 24 and 25 also copy the
	 * combo text into the table's styled text before the event carries that text as the value.
	 */
	public void procesarTecla(int funcionKBD) {
		if (!EventDispatcher.bloquearEventoStyledTextTabla) {
			combo.cerrarCombo();
			if (laTabla != null && (funcionKBD == 0 || funcionKBD == 18 || funcionKBD == 17
					|| funcionKBD == 24 || funcionKBD == 25 || funcionKBD == 19 || funcionKBD == 20))
				laTabla.getCustomStyledText().introduceValorServidor(combo.getText());

			lanzarEvento(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO, MapaTeclado.getNombreFuncionKBD(funcionKBD), ((CustomShell) combo.getShell().getData()).getNombrePantalla(), combo.getText(), nombre, null, null,
					true);
		}
	}

	// Construye y lanza un evento con los datos del campo y la opcion seleccionada
	private void lanzarEvento(int id, String tecla, String nombrePantalla, String valor, String nombreCampo, String numeroCampo, String opcionSeleccionada, boolean iniciarComunicacion) {
		Evento evento = new Evento();
		evento.setId(id);
		if (tecla != null)
			evento.setTecla(tecla);
		evento.setNombrePantalla(nombrePantalla);
		evento.setValorCampo(valor);
		evento.setNombreCampo(nombreCampo);
		if (numeroCampo != null)
			evento.setNumeroCampo(numeroCampo);
		if (opcionSeleccionada != null) {
			evento.setOpcionSeleccionada(opcionSeleccionada);
			if (VariablesGlobales.getProtocom() > 0) {
				evento.setTecla(MapaTeclado.getNombreFuncionKBD(0));
			}
		}

		evento.setIniciaBucleComunicacion(iniciarComunicacion);
		evento.lanzar();
	}

	public String getFichero() {
		return fichero;
	}

	public void setFichero(String fichero) {
		this.fichero = fichero;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}
}
