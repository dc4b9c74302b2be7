/*
 * Adds a collapsible attachments panel below the content of a parent CustomShell: a bordered
 * composite holding an ExpandBar with one ElExpandItem. It starts hidden. Expanding asynchronously
 * previews the default attachments and resizes, and collapsing asynchronously clears the item's
 * viewer and attachment data. Every resize packs the parent shell, removes the panel's height
 * again when the panel is hidden or empty, and re-centers the shell while the panel is visible.
 * Key presses on the bar are suppressed and forwarded as a focus-placement event naming the parent
 * screen.
 */
package principal;

import constantes.ConstantesCustomExpandAdjuntos;

import constantes.ConstantesEventos;
import garnorex.GestorPantallas;

import ralsaDex.FuncionesGraficas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ExpandAdapter;
import org.eclipse.swt.events.ExpandEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.Shell;

import teclado.MapaTeclado;

public class CustomExpandAdjuntos {

	public static boolean B_DESCARGA_DEFECTO_INICIADA = false;
	public static boolean B_DESCARGADO_ADJ_DEFECTO = false;

	private CustomShell customShellPadre;
	private Composite contenedorExpandBar;
	protected ExpandBar expandBar = null;
	private ElExpandItem itemAdjuntos; // Este item es el unico que hay en el
	// expandBar actual

	
	public CustomExpandAdjuntos(CustomShell customShell) {

		customShellPadre = customShell;

		// The container sits directly on the parent shell; posicionar() places it and sets its
		// size.
		contenedorExpandBar = new Composite(customShellPadre.getShell(), SWT.BORDER);

		expandBar = new ExpandBar(contenedorExpandBar, SWT.NONE);

		// Lets code that only has the ExpandBar reach this object.
		expandBar.setData(this);

		expandBar.setSpacing(ConstantesCustomExpandAdjuntos.I_MARGEN_EXPAND_BAR);

		expandBar.addFocusListener(GestorPantallas.getInstance().focusAdapterFocoDefecto);

		itemAdjuntos = new ElExpandItem(this, "Documentos Adjuntos", SWT.NONE);

		// Created hidden, so the first recalculation is deferred until a caller shows the panel.
		this.setVisible(false);

		expandBar.addExpandListener(new ExpandAdapter() {
			public void itemExpanded(ExpandEvent e) {
				expandir();
			}

			public void itemCollapsed(ExpandEvent e) {

				// Deferred with asyncExec so the cleanup and resize run after SWT has finished
				// handling the collapse.
				Display.getCurrent().asyncExec(new Runnable() {

					@Override
					public void run() {
						itemAdjuntos.eliminarComponentesDelVisualizador();
						limpiarInformacionAdjuntos();
						recalculaTamano();

					}
				});
			}
		});

		expandBar.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {

				// The key is cancelled here and only reaches the application through the event,
				// carrying the function name that MapaTeclado maps from the key code and
				// modifiers.
				e.doit = false;

				Evento evento;

				evento = new Evento();

				evento.setId(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO);
				evento.setTecla(MapaTeclado.getNombreFunAplicacion(e.keyCode, e.stateMask));
				evento.setNombrePantalla(customShellPadre.getNombrePantalla());

				evento.setIniciaBucleComunicacion(true);

				evento.lanzar();

			}
		});

		expandBar.setBackground(expandBar.getParent().getBackground());
	}


	public void expandir() {
		
		// Deferred, and re-checks that the item is still expanded when it runs, so a collapse that
		// happens first skips the preview.
		Display.getCurrent().asyncExec(new Runnable() {

			@Override
			public void run() {
				if (itemAdjuntos != null) {
					if (itemAdjuntos.isExpanded()) {
						itemAdjuntos.previsualizarAdjuntosPorDefecto();
						recalculaTamano();
					}
				}
			}
		});
	}

	private void limpiarInformacionAdjuntos() {
		itemAdjuntos.limpiarInformacionAdjuntos();
	}

	public void posicionar(Font fuente) {

		expandBar.setFont(fuente);

		int altoAreaShell = expandBar.getShell().getClientArea().height;
		int anchoAreaShell = expandBar.getShell().getClientArea().width;

		// Placed at y equal to the current client height, so it starts right below the existing
		// content, and is as wide as the client area.
		contenedorExpandBar.setLocation(0, altoAreaShell);
		contenedorExpandBar.setSize(anchoAreaShell, expandBar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);

		recalculaTamano();

	}

	/**
	 * Sizes the bar to the container width, lets the item recompute its size against the parent
	 * shell, then sizes the bar again so its height reflects the item's new size, before packing
	 * the container and the shell.
	 */
	private void recalculaTamano() {

		int anchoAreaContenedor = contenedorExpandBar.getClientArea().width;

		expandBar.setSize(anchoAreaContenedor, expandBar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);

		itemAdjuntos.recalculaTamanio(customShellPadre.getShell());

		expandBar.setSize(anchoAreaContenedor, expandBar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);

		contenedorExpandBar.pack();

		Shell shell = customShellPadre.getShell();

		shell.pack();

		// Packing counted the container even when hidden, so its height is taken off. For example,
		// a packed height of 600 with a 120-pixel container leaves 480.
		if (this.getVisible() == false || expandBar.getItemCount() == 0) {
			// En tal caso hay que quitar esta zona de adjuntos del alto que se
			// aplicó a la shell.

			shell.setSize(shell.getSize().x, shell.getSize().y - contenedorExpandBar.getSize().y);
		}

		if (this.getVisible()) {

			FuncionesGraficas.centraVentana(customShellPadre.getShell());
		}

	}

	public void setVisible(boolean bValorAMostrar) {

		// Enabled state follows visibility, so a hidden panel cannot take input.
		contenedorExpandBar.setEnabled(bValorAMostrar);
		contenedorExpandBar.setVisible(bValorAMostrar);

		// Only showing triggers a resize; hiding leaves the shell at its current size until the
		// next recalculation.
		if (bValorAMostrar) {
			recalculaTamano();
		}

	}

	public boolean getVisible() {
		return contenedorExpandBar.getVisible();
	}

	
	public void crearEnTreeNodoAdjuntosOpcion() {
		itemAdjuntos.crearNodoAdjuntosOpcion();
	}

	
	public void crearEnTreeNodoAdjuntosElemento() {
		itemAdjuntos.crearNodoAdjuntosElemento();
	}

	/**
	 * Clears the viewer, rebuilds the initial tree and then expands again, which previews the
	 * default attachments only if the item is still expanded.
	 */
	public void liberarItems() {
		itemAdjuntos.eliminarComponentesDelVisualizador();
		itemAdjuntos.crearElementosTreeInicial();

		this.expandir();
	}

	/**
	 * Stores the element in the InformacionAdjunto of the selected tree item; does nothing when no
	 * item is selected.
	 */
	public void cargarAdjunto(ElementoAdjunto elmAdjunto) {

		if (itemAdjuntos.treeItem_seleccionado != null) {

			((InformacionAdjunto) itemAdjuntos.treeItem_seleccionado.getData()).adjunto = elmAdjunto;

		}
	}

}
