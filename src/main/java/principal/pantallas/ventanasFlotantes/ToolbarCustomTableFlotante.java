/*
 * Floating toolbar shell placed just right of a grid, holding image labels that act as buttons for
 * grid actions: area ordering, search and replace, row insert and delete, column editing, printing
 * and charts. Which labels exist depends on esGridEditable and two option flags. The layout column
 * count depends on those and on vertical. Some buttons launch a focus-key event carrying a
 * function-key name, and the others open a dialog on the grid. rePosicionar runs at creation, on
 * moves and resizes of the parent shell and, outside Windows, when the toolbar gains focus.
 */
package principal.pantallas.ventanasFlotantes;

import constantes.ConstantesEventos;
import garnorex.GestorPantallas;

import ralsaDex.FuncionesGraficas;

import garleLia.InformacionSistema;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import principal.CustomTable;
import principal.Evento;
import principal.LanzadorEventoServidor;
import principal.pantallas.VentanaEdicionColumnas;
import principal.pantallas.graficas.DialogoGeneracionGrafica;
import principal.pantallas.impresionGrid.DialogoImpresionGrid;

import talreVex.RegistroImagenes;

import teclado.MapaTeclado;

import utils.LogDatisa;

import variables.ParametrosOpciones;

public class ToolbarCustomTableFlotante implements VentanaFlotante{

	public final static String IDENTIFICADOR = "toolbarCustomTableFlotante";
	
	private Shell shell;
	private Composite padre = null;
	
	/**
	 * Each button label stays null unless its condition in the constructor creates it.
	 */
	private Label label_botonInsertarLinea = null;
	private Label label_botonEliminarLinea = null;
	private Label label_botonImprimirGrid = null;
	private Label label_botonOrganizarGrid = null;
	private Label label_botonBuscarSustGrid = null;
	private Label label_botonGenerarGrafica = null;
	private Label label_botonOrdenacionColumnas = null;
	
	/**
	 * Kept for the insert and delete listeners, which read its puedoEnviarPulsacionEnGrid flag.
	 */
	private CustomTable laTabla=null;
	
	public ToolbarCustomTableFlotante(Composite padre,final CustomTable grid, boolean vertical, boolean esGridEditable){
		shell = new Shell(padre.getShell(),SWT.NONE);
		this.padre = padre;
		laTabla = grid;
		String tooltip=null;
		
		// GridLayout wraps labels into rows. For example, an editable grid with charts gets 4
		// columns and six labels, so the labels form rows of 4 and 2, while vertical stacks them
		// one per row.
		if (vertical){
			shell.setLayout(new GridLayout(1, true));
		} else {
			if (esGridEditable){
				if (ParametrosOpciones.B_GRAFICOS_GRIDS){
					shell.setLayout(new GridLayout(4, true));
				} else {
					shell.setLayout(new GridLayout(3, true));
				}
			} else {
				if (ParametrosOpciones.B_GRAFICOS_GRIDS){
					shell.setLayout(new GridLayout(3, true));
				} else if (ParametrosOpciones.B_INTERCAMBIAR_COLUMNAS) {
					shell.setLayout(new GridLayout(2, true));
				} else {
					shell.setLayout(new GridLayout(1, true));
				}
			}
		}
		
		// Created in every configuration, so the toolbar always has at least this button and the
		// print button.
		label_botonOrganizarGrid = new Label(shell, SWT.NONE);
		label_botonOrganizarGrid.setImage(RegistroImagenes.getImagen("cp13"));
		tooltip = "Ordenar área deslizamiento" + " (" 
				+ MapaTeclado.funcionKBDtoString(33, 0) + ")";
		label_botonOrganizarGrid.setToolTipText(tooltip);
		
		label_botonOrganizarGrid.addListener(SWT.MouseDown, new Listener() {
			@Override
			public void handleEvent(Event e) {
				LogDatisa.getLoggerAplicacion().debug("<- Invocando ordenamiento de area de deslizamiento");
				Evento evento = new Evento();
				evento.setId(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO);
				evento.setTecla(MapaTeclado.getNombreFuncionKBD(33));
				evento.setIniciaBucleComunicacion(true);
				evento.lanzar();
			}
		});
		
		// Search, insert and delete are only offered for editable grids.
		if (esGridEditable) {
			label_botonBuscarSustGrid = new Label(shell, SWT.NONE);
			label_botonBuscarSustGrid.setImage(RegistroImagenes.getImagen("cp14"));
			tooltip = "Buscar y sustituir en área deslizamiento" + " (" 
					+ MapaTeclado.funcionKBDtoString(44, 0) + ")";
			label_botonBuscarSustGrid.setToolTipText(tooltip);
			
			label_botonBuscarSustGrid.addListener(SWT.MouseDown, new Listener() {
				@Override
				public void handleEvent(Event e) {
					LogDatisa.getLoggerAplicacion().debug("<- Invocando busqueda y sustitucion en area de deslizamiento");
					Evento evento = new Evento();
					evento.setId(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO);
					evento.setTecla(MapaTeclado.getNombreFuncionKBD(44));
					evento.setIniciaBucleComunicacion(true);
					evento.lanzar();
				}
			});
			
			label_botonInsertarLinea = new Label(shell, SWT.NONE);
			label_botonInsertarLinea.setImage(RegistroImagenes.getImagen("insertarFila.png"));
			tooltip = "Insertar nueva línea" + " (" 
					+ MapaTeclado.funcionKBDtoString(39, 0) + ")";
			label_botonInsertarLinea.setToolTipText(tooltip);
			
			label_botonEliminarLinea = new Label(shell, SWT.NONE);
			label_botonEliminarLinea.setImage(RegistroImagenes.getImagen("eliminarFila.png"));
			tooltip = "Borrar línea seleccionada" + " (" 
					+ MapaTeclado.funcionKBDtoString(40, 0) + ")";
			label_botonEliminarLinea.setToolTipText(tooltip);
			
			label_botonInsertarLinea.addListener(SWT.MouseDown, new Listener() {
				@Override
				public void handleEvent(Event e) {
					// Sends the insert key only when the grid accepts keystrokes and no insert or
					// delete request is already pending. Otherwise the click is dropped and a
					// warning is logged.
					if (laTabla.puedoEnviarPulsacionEnGrid && !LanzadorEventoServidor.solicitudInsertarEliminarLinea){
						LogDatisa.getLoggerAplicacion().debug("<- Invocando creación de linea en tabla");
						Evento evento = new Evento();
						evento.setId(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO);
						evento.setTecla(MapaTeclado.getNombreFuncionKBD(39));
						evento.setIniciaBucleComunicacion(true);
						evento.lanzar();
					}
					else{
						LogDatisa.getLoggerAplicacion().warn("No se puede enviar aun la pulsación de insertar linea del grid");
					}
				}
			});
			
			label_botonEliminarLinea.addListener(SWT.MouseDown, new Listener() {
				@Override
				public void handleEvent(Event e) {
					// Unlike insert, this logs the debug line before the guard, so it appears even
					// when the click is then dropped.
					LogDatisa.getLoggerAplicacion().debug("<- Invocando eliminación de linea en tabla");
					if (laTabla.puedoEnviarPulsacionEnGrid && !LanzadorEventoServidor.solicitudInsertarEliminarLinea){
						
						Evento evento = new Evento();
						evento.setId(ConstantesEventos.EVENTO_TECLA_COLOCAFOCO);
						evento.setTecla(MapaTeclado.getNombreFuncionKBD(40));
						evento.setIniciaBucleComunicacion(true);
						evento.lanzar();
					}
					else{
						LogDatisa.getLoggerAplicacion().warn("No se puede enviar aun la pulsación de eliminar linea del grid");
					}
				}
			});
		} else if (ParametrosOpciones.B_INTERCAMBIAR_COLUMNAS){
			label_botonOrdenacionColumnas = new Label(shell, SWT.NONE);
			label_botonOrdenacionColumnas.setImage(RegistroImagenes.getImagen("table_edit.png"));
			tooltip = "Editar visualización y ordenación de columnas";
			label_botonOrdenacionColumnas.setToolTipText(tooltip);
			label_botonOrdenacionColumnas.addListener(SWT.MouseDown, new Listener() {
				@Override
				public void handleEvent(Event e) {
					LogDatisa.getLoggerAplicacion().debug("<- Invocando ventana de ordenación de las columnas del grid");
					// Uses the final grid parameter captured by the listener, which is the same
					// object as laTabla.
					new VentanaEdicionColumnas(grid);
				}
			});
		}
		
		// Added after the conditional buttons, so it follows them in layout order.
		label_botonImprimirGrid = new Label(shell, SWT.NONE);
		label_botonImprimirGrid.setImage(RegistroImagenes.getImagen("cp12"));
		tooltip = "Imprimir datos del grid" + " (" 
				+ MapaTeclado.funcionKBDtoString(63, 0) + ")";
		label_botonImprimirGrid.setToolTipText(tooltip);
		label_botonImprimirGrid.addListener(SWT.MouseDown, new Listener() {
			@Override
			public void handleEvent(Event e) {
				LogDatisa.getLoggerAplicacion().debug("<- Invocando ventana impresión de tabla");
				new DialogoImpresionGrid(grid);
			}
		});
		
		if (ParametrosOpciones.B_GRAFICOS_GRIDS){
			label_botonGenerarGrafica = new Label(shell, SWT.NONE);
			label_botonGenerarGrafica.setImage(RegistroImagenes.getImagen("chart.png"));
			tooltip = "Generar gráfica del grid (" 
					+ MapaTeclado.funcionKBDtoString(67, 0) + ")";
			label_botonGenerarGrafica.setToolTipText(tooltip);
			label_botonGenerarGrafica.addListener(SWT.MouseDown, new Listener() {
				@Override
				public void handleEvent(Event e) {
					LogDatisa.getLoggerAplicacion().debug("<- Invocando ventana de gráficas de tabla");
					new DialogoGeneracionGrafica(grid);
				}
			});
		}
		
		// Appearance is applied before pack, so any styling that affects size is taken into
		// account.
		FuncionesGraficas.aplicarAparienciaShell(shell);
		
		// Positioning can happen before pack, because the location does not depend on the
		// toolbar's own size.
		rePosicionar();
		
		this.padre.getShell().addControlListener(new ControlListener() {
			@Override
			public void controlResized(ControlEvent e) {
				rePosicionar();
			}
			@Override
			public void controlMoved(ControlEvent e) {
				rePosicionar();
			}
		});
		
		// On systems other than Windows, gaining focus also repositions the toolbar and refreshes
		// screen activation through GestorPantallas.
		if (!InformacionSistema.esSOWindows()){
			shell.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent arg0) {}
				@Override
				public void focusGained(FocusEvent arg0) {
					rePosicionar();
					GestorPantallas.getInstance().actualizaActivacionPantallas();
				}
			});
		}
		
		// pack sizes the shell to its labels before it opens.
		shell.pack();
		shell.open();
	}
	
	/**
	 * Puts the toolbar 2 pixels right of the parent's right edge, aligned with its top. For
	 * example, with the parent at display (100,200), border 0 and width 300, the toolbar goes to
	 * (402,200).
	 */
	private void rePosicionar() {
		if (!padre.isDisposed()){
			Point posicionGrid= padre.toDisplay(0- padre.getBorderWidth() ,0- padre.getBorderWidth());
			int anchoTabla= padre.getBounds().width;
			if (!shell.isDisposed())
				this.shell.setLocation(posicionGrid.x + anchoTabla + 2, posicionGrid.y);
		}		
	}

	@Override
	public void notifyPaint() {
		// Runs the shell's Paint listeners with a synthetic event, and does nothing once the shell
		// is disposed.
		if (!shell.isDisposed()){
			Event event = new Event();
			shell.notifyListeners(SWT.Paint, event);
		}
	}
	
	@Override
	public void cerrar() {
		// There is no region to release here, so closing only needs the disposed check.
		if (!shell.isDisposed()){
			shell.close();
		}	
	}

}
