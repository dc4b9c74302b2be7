/*
 * Shows a modal SWT dialog with three tabs that edits the chart settings held in one
 * InformacionGraficos object. Each listener writes its new value straight into that object and,
 * for most settings, passes it to the parent DialogoGeneracionGrafica at once so the parent's
 * chart updates live. The type and 3D controls also rebuild a local preview, which is rendered to
 * an image file, read back and painted on a canvas. Validating sets a keep-changes flag, saves the
 * object with guardarAFichero and closes the shell. Without that flag, cerrarVentana asks the
 * parent to regenerate from null instead. Fields must be set before the components are built,
 * because every tab reads informacion and the column titles.
 */
package principal.pantallas.graficas;

import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import constantes.ConstantesGeneradorGraficos;
import constantes.ConstantesGeneradorGraficos.POSICION_LEYENDA;
import constantes.ConstantesGeneradorGraficos.TIPOS_GRAFICOS;

import ralsaDex.FuncionesGraficas;

import graficas.GeneradorGraficas;
import graficas.InformacionGraficos;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.jfree.chart.JFreeChart;

import utils.LogDatisa;

/**
 * Subclass of ShellVentanaIndependiente whose constructor passes "cerrar" and "validar" as its
 * button names; cerrarVentana and validarVentana are the overrides that carry this dialog's
 * closing behaviour.
 */
public class VentanaEdicionGrafico extends ShellVentanaIndependiente {

	/**
	 * The path is relative, so the preview JPEG is written to and read back from the process
	 * working directory, and each regeneration overwrites the same file.
	 */
	private static String STR_FICH_PREVIEW = "grafPreview.jpg";

	/**
	 * Changed in place by every listener and handed to the parent on each regeneration, so edits
	 * reach the parent before validation.
	 */
	private InformacionGraficos informacion;

	private Button button_leyenda;

	private Label label_graficoColumnas;
	private Label label_graficoBarras;
	private Label label_graficoLineas;
	private Label label_graficoTarta;

	private Combo combo_tipoGrafico;
	private Button button_vista3D;
	private Button button_reemplazarGrid;

	private Canvas canvas_preview;
	private Image imgPreview;
	private JFreeChart grafPreview = null;

	/**
	 * Owner dialog; it supplies the column titles and receives every live update.
	 */
	private DialogoGeneracionGrafica ventanaPadre;
	/**
	 * Set only by validarVentana; it makes cerrarVentana skip the regenerarGrafica(null) call.
	 */
	private boolean bMantenerCambios = false;

	private StyledText styledText_titulo;
	private StyledText styledText_tituloEjeX;
	private StyledText styledText_tituloEjeY;
	private Label label_colorFondo;
	/**
	 * Backs the general-background swatch; it is disposed and replaced each time a new colour is
	 * picked.
	 */
	private Color color_aux;
	private StyledText styledText_subtitulo;
	private Button button_leyendaIzq;
	private Button button_leyendaDch;
	private Button button_leyendaArriba;
	private Button button_leyendaAbajo;
	private Label label_colorFondoAreaGrafico;
	/**
	 * Backs the chart-area swatch, replaced the same way as color_aux.
	 */
	private Color color_auxAreaGrafico;
	private Button button_lineasEjeX;
	private Button button_lineasEjeY;

	private Combo combo_columna;
	private Button button_invertirEjes;
	/**
	 * Multi-select list holding every column except the label column, so its row indices are
	 * shifted past that column.
	 */
	private List list_seleccionRangoDatos;
	/**
	 * Column titles from the parent. Index i here matches index i in informacion.alRangoColumnas,
	 * and the label column is the entry at informacion.iNumColumnaEtiquetas.
	 */
	private ArrayList<String> alColumnasGrid;

	public VentanaEdicionGrafico(DialogoGeneracionGrafica padre,
			InformacionGraficos informacion, String strFicheroAlmacenamiento) {
		super(padre.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, padre,
				new String[] {
					"cerrar",
					"validar"
				});
		shell.setText("Asistente de gráficos");
		this.informacion = informacion;
		this.ventanaPadre = padre;
		// Must be read before crearComponentes, which fills the label-column combo and the range
		// list from it.
		alColumnasGrid = ventanaPadre.getTitulosColumnas();
		crearComponentes();

		FuncionesGraficas.aplicarAparienciaShell(shell);
		shell.setMinimumSize(new Point(500, 500));
		shell.open();

		FuncionesGraficas.centraVentana(shell);
	}

	/**
	 * Tab order matters beyond looks. The type tab creates canvas_preview, which
	 * generarImagenPreview redraws. The range-data tab calls generarImagenPreview while it is
	 * being built, so it must come second or the redraw would reach a null canvas.
	 */
	private void crearComponentes() {
		Composite contenedor = new Composite(shell, SWT.NONE);
		contenedor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 10;
		layout.marginHeight = 10;
		layout.horizontalSpacing = 10;
		layout.verticalSpacing = 20;
		contenedor.setLayout(layout);

		TabFolder tabFolder = new TabFolder(contenedor, SWT.NONE);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		crearPestaniaTipoGrafico(tabFolder);
		crearPestaniaRangoDatosGrafico(tabFolder);
		crearPestaniaElementosGrafico(tabFolder);

	}

	private void crearPestaniaRangoDatosGrafico(TabFolder tabFolder) {
		TabItem item = new TabItem(tabFolder, SWT.NONE);
		item.setText("Rango datos");

		Composite contenedor = new Composite(tabFolder, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginHeight = 20;
		gridLayout.marginWidth = 20;
		gridLayout.verticalSpacing = 20;
		contenedor.setLayout(gridLayout);

		Composite contenedor_columna = new Composite(contenedor, SWT.NONE);
		contenedor_columna.setLayout(new GridLayout(2, false));
		Label label_etiqueta = new Label(contenedor_columna, SWT.NONE);
		label_etiqueta.setText("Columna de etiquetas: ");
		label_etiqueta.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				false, false));
		combo_columna = new Combo(contenedor_columna, SWT.BORDER);
		combo_columna.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		// The combo lists every column, so its indices equal column indices and the stored
		// label-column index can be selected directly.
		if (alColumnasGrid != null) {
			for (int i = 0; i < alColumnasGrid.size(); i++) {
				combo_columna.add(alColumnasGrid.get(i));
			}
			combo_columna.select(informacion.iNumColumnaEtiquetas);
		}
		generarImagenPreview();
		// Changing the label column reloads the range list, because the omitted column, and with
		// it the row shift, has moved; then the parent chart is rebuilt.
		combo_columna.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				informacion.iNumColumnaEtiquetas = combo_columna
						.getSelectionIndex();
				cargarRangosColumnas();
				ventanaPadre.regenerarGrafica(informacion);

			}
		});

		// Initial check state comes from informacion; the listener below keeps the flag in step
		// and rebuilds the parent chart.
		button_invertirEjes = new Button(contenedor, SWT.CHECK);
		button_invertirEjes.setText("Invertir ejes");
		button_invertirEjes.setLayoutData(new GridData(SWT.LEFT,
				SWT.CENTER, false, false));
		if (informacion.bInvertirEjes) {
			button_invertirEjes.setSelection(true);
		}
		button_invertirEjes.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (button_invertirEjes.getSelection()) {
					informacion.bInvertirEjes = true;
				} else {
					informacion.bInvertirEjes = false;
				}

				ventanaPadre.regenerarGrafica(informacion);
			}
		});

		Label label_info = new Label(contenedor, SWT.NONE);
		label_info.setText("Seleccione el rango de columnas a representar");
		label_info.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
				false));
		list_seleccionRangoDatos = new List(contenedor, SWT.BORDER
				| SWT.V_SCROLL | SWT.MULTI);
		cargarRangosColumnas();
		// Rebuilds the selected-column flags from scratch. All flags are cleared, including the
		// label column's, and then each selected row is mapped back to its column index.
		list_seleccionRangoDatos.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				for (int i = 0; i < informacion.alRangoColumnas.size(); i++) {
					informacion.alRangoColumnas.set(i, false);
				}
				int[] selection = list_seleccionRangoDatos
						.getSelectionIndices();
				for (int i = 0; i < selection.length; i++) {
					// la columna de etiquetas no aparece en la lista, asi que
					// los indices posteriores a ella se desplazan en uno
					if (selection[i] < informacion.iNumColumnaEtiquetas) {
						informacion.alRangoColumnas.set(selection[i], true);
					} else {
						informacion.alRangoColumnas
								.set(selection[i] + 1, true);
					}

				}

				ventanaPadre.regenerarGrafica(informacion);
			}
		});

		item.setControl(contenedor);

	}

	/**
	 * Refills the range list with every column except the label column and reselects each flagged
	 * one, mapping column i to row i, or to i - 1 after the label column. Example: four columns
	 * with labels in column 1 give rows 0, 1, 2 for columns 0, 2, 3, so a flagged column 3 selects
	 * row 2. Expects alColumnasGrid non-null and alRangoColumnas at least as long.
	 */
	private void cargarRangosColumnas() {
		list_seleccionRangoDatos.removeAll();
		for (int i = 0; i < alColumnasGrid.size(); i++) {
			if (informacion.iNumColumnaEtiquetas != i) {
				list_seleccionRangoDatos.add(alColumnasGrid.get(i));
				if (informacion.alRangoColumnas.get(i)) {
					list_seleccionRangoDatos
							.select(i < informacion.iNumColumnaEtiquetas ? i
									: i - 1);
				}
			}
		}
	}

	/**
	 * Builds the chart-type combo, the 3D and replace-table checks, and the preview canvas
	 * spanning the three-column grid below them.
	 */
	private void crearPestaniaTipoGrafico(TabFolder tabFolder) {
		TabItem item = new TabItem(tabFolder, SWT.NONE);
		item.setText("Tipo grafico");
		Composite contenedor = new Composite(tabFolder, SWT.NONE);
		contenedor.setLayout(new GridLayout(3, true));

		combo_tipoGrafico = new Combo(contenedor, SWT.BORDER);
		combo_tipoGrafico.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false));

		// Combo row i is filled from TIPOS_GRAFICOS.values()[i], so a selection index maps back to
		// the enum by position. The current type is selected and also stored as the combo's data.
		for (int i = 0; i < TIPOS_GRAFICOS.values().length; i++) {
			combo_tipoGrafico.add(ConstantesGeneradorGraficos
					.TipoGraficoToString(TIPOS_GRAFICOS.values()[i]));
			if (this.informacion.tipoGrafico == TIPOS_GRAFICOS.values()[i]) {
				combo_tipoGrafico.select(i);
				combo_tipoGrafico.setData(informacion.tipoGrafico);
			}
		}
		combo_tipoGrafico.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				informacion.tipoGrafico = TIPOS_GRAFICOS.values()[combo_tipoGrafico
						.getSelectionIndex()];
				combo_tipoGrafico.setData(TIPOS_GRAFICOS.values()[combo_tipoGrafico
						.getSelectionIndex()]);
				// The preview is rebuilt first, then the range list is reloaded from the stored
				// flags, then the parent chart is rebuilt from the updated type.
				generarImagenPreview();
				cargarRangosColumnas();
				ventanaPadre.regenerarGrafica(informacion);

			}
		});

		// Unlike the type combo, this check rebuilds the preview but leaves the range list
		// untouched.
		button_vista3D = new Button(contenedor, SWT.CHECK);
		button_vista3D.setText("Vista 3D");
		button_vista3D.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM,
				true, false));
		if (informacion.bGrafico3D) {
			button_vista3D.setSelection(true);
		}
		button_vista3D.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (button_vista3D.getSelection()) {
					informacion.bGrafico3D = true;
				} else {
					informacion.bGrafico3D = false;
				}

				generarImagenPreview();
				ventanaPadre.regenerarGrafica(informacion);
			}
		});

		button_reemplazarGrid = new Button(contenedor, SWT.CHECK);
		button_reemplazarGrid.setText("Reemplazar tabla");
		button_reemplazarGrid.setLayoutData(new GridData(SWT.FILL,
				SWT.BOTTOM, true, false));
		if (informacion.bReemplazarGrid) {
			button_reemplazarGrid.setSelection(true);
		}
		// The flag is only stored in informacion; this check triggers no preview and no parent
		// update.
		button_reemplazarGrid.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (button_reemplazarGrid.getSelection()) {
					informacion.bReemplazarGrid = true;
				} else {
					informacion.bReemplazarGrid = false;
				}

			}
		});

		// Created after the other controls so that it takes the whole next row;
		// generarImagenPreview needs it to exist before it can redraw.
		canvas_preview = new Canvas(contenedor, SWT.BORDER);
		canvas_preview.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true, 3, 1));
		generarImagenPreview();

		// Draws the cached preview at its native size from the top-left corner; nothing is drawn
		// until an image has loaded.
		canvas_preview.addListener(SWT.Paint, new Listener() {
			public void handleEvent(Event e) {
				if (imgPreview != null) {
					GC gc = e.gc;
					gc.drawImage(imgPreview, 0, 0);
				}
			}
		});

		item.setControl(contenedor);
	}

	protected void limpiarFondoBotones() {
		label_graficoColumnas.setBackground(null);
		label_graficoBarras.setBackground(null);
		label_graficoLineas.setBackground(null);
		label_graficoTarta.setBackground(null);
	}

	/**
	 * The tab labelled "Leyenda" holds, from top to bottom, the title fields, legend controls,
	 * background colours and axis-line checks.
	 */
	private void crearPestaniaElementosGrafico(TabFolder tabFolder) {
		TabItem item = new TabItem(tabFolder, SWT.NONE);
		item.setText("Leyenda");
		Composite contenedor = new Composite(tabFolder, SWT.NONE);
		contenedor.setLayout(new GridLayout(1, false));

		controlesModificarTitulos(contenedor);

		controlesModificarLeyenda(contenedor);

		controlesModificarFondos(contenedor);

		controlesModificarLineasEjes(contenedor);

		item.setControl(contenedor);
	}

	private void controlesModificarLineasEjes(Composite contenedor) {
		Composite composite_lineas = new Composite(contenedor, SWT.NONE);
		composite_lineas.setLayout(new GridLayout(1, false));
		composite_lineas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));

		button_lineasEjeX = new Button(composite_lineas, SWT.CHECK);
		button_lineasEjeX.setText("Mostrar lineas eje X");
		if (informacion.bLineasEjeX) {
			button_lineasEjeX.setSelection(true);
		}
		// Each axis-line check stores its flag and passes the same value to the parent's matching
		// update method.
		button_lineasEjeX.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (button_lineasEjeX.getSelection()) {
					informacion.bLineasEjeX = true;
				} else {
					informacion.bLineasEjeX = false;
				}
				ventanaPadre.actualizarLineasEjeX(informacion.bLineasEjeX);
			}
		});

		button_lineasEjeY = new Button(composite_lineas, SWT.CHECK);
		button_lineasEjeY.setText("Mostrar lineas eje Y");
		if (informacion.bLineasEjeY) {
			button_lineasEjeY.setSelection(true);
		}
		button_lineasEjeY.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (button_lineasEjeY.getSelection()) {
					informacion.bLineasEjeY = true;
				} else {
					informacion.bLineasEjeY = false;
				}
				ventanaPadre.actualizarLineasEjeY(informacion.bLineasEjeY);
			}
		});
	}

	private void controlesModificarFondos(Composite contenedor) {
		Composite composite_fondo = new Composite(contenedor, SWT.NONE);
		composite_fondo.setLayout(new GridLayout(2, false));
		composite_fondo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));

		// eleccion del fondo general
		label_colorFondo = new Label(composite_fondo, SWT.BORDER);
		label_colorFondo.setText("     ");
		// The swatch starts from the stored RGB components.
		color_aux = new Color(shell.getDisplay(), new RGB(informacion.iRFondo,
				informacion.iGFondo, informacion.iBFondo));
		label_colorFondo.setBackground(color_aux);
		label_colorFondo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				false, false));
		// The swatch and its caption share one listener, so clicking either opens the colour
		// dialog.
		label_colorFondo.addListener(SWT.MouseDown, listener_cambioColor);

		Label label_infoColor = new Label(composite_fondo, SWT.NONE);
		label_infoColor.setText("Color fondo");
		label_infoColor.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false));
		label_infoColor.addListener(SWT.MouseDown, listener_cambioColor);

		// eleccion del fondo area grafica
		label_colorFondoAreaGrafico = new Label(composite_fondo, SWT.BORDER);
		label_colorFondoAreaGrafico.setText("     ");
		color_auxAreaGrafico = new Color(shell.getDisplay(), new RGB(
				informacion.iRFondoArea, informacion.iGFondoArea,
				informacion.iBFondoArea));
		label_colorFondoAreaGrafico.setBackground(color_auxAreaGrafico);
		label_colorFondoAreaGrafico.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, false, false));
		label_colorFondoAreaGrafico.addListener(SWT.MouseDown,
				listener_cambioColorAreaGrafico);

		Label label_infoColorAreaGrafico = new Label(composite_fondo, SWT.NONE);
		label_infoColorAreaGrafico.setText("Color area gráfico");
		label_infoColorAreaGrafico.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, false));
		label_infoColorAreaGrafico.addListener(SWT.MouseDown,
				listener_cambioColorAreaGrafico);
	}

	private void controlesModificarLeyenda(Composite contenedor) {
		Composite composite_leyenda = new Composite(contenedor, SWT.NONE);
		composite_leyenda.setLayout(new GridLayout(1, false));
		composite_leyenda.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));

		button_leyenda = new Button(composite_leyenda, SWT.CHECK);
		button_leyenda.setText("Mostrar leyenda");
		button_leyenda.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		if (informacion.bMostrarLeyenda) {
			button_leyenda.setSelection(true);
		}
		// Toggling the legend only stores the flag and enables or disables the four position
		// radios; the parent is not notified here.
		button_leyenda.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (button_leyenda.getSelection()) {
					informacion.bMostrarLeyenda = true;
					activarDesactivarBotonesPosicionLeyenda(true);
				} else {
					informacion.bMostrarLeyenda = false;
					activarDesactivarBotonesPosicionLeyenda(false);
				}

			}
		});

		// SWT sends Selection to the radio being cleared as well as to the one being set. Each
		// handler therefore acts only when its own button is now selected, giving one update per
		// change.
		button_leyendaIzq = new Button(composite_leyenda, SWT.RADIO);
		button_leyendaIzq.setText("Izquierda");
		button_leyendaIzq.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (button_leyendaIzq.getSelection()) {
					informacion.posLeyenda = POSICION_LEYENDA.IZQUIERDA;
					ventanaPadre
							.actualizarPosicionLeyenda(ConstantesGeneradorGraficos.POSICION_LEYENDA.IZQUIERDA);
				}
			}
		});

		button_leyendaDch = new Button(composite_leyenda, SWT.RADIO);
		button_leyendaDch.setText("Derecha");
		button_leyendaDch.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (button_leyendaDch.getSelection()) {
					informacion.posLeyenda = POSICION_LEYENDA.DERECHA;
					ventanaPadre
							.actualizarPosicionLeyenda(ConstantesGeneradorGraficos.POSICION_LEYENDA.DERECHA);
				}
			}
		});

		button_leyendaArriba = new Button(composite_leyenda, SWT.RADIO);
		button_leyendaArriba.setText("Arriba");
		button_leyendaArriba.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (button_leyendaArriba.getSelection()) {
					informacion.posLeyenda = POSICION_LEYENDA.ARRIBA;
					ventanaPadre
							.actualizarPosicionLeyenda(ConstantesGeneradorGraficos.POSICION_LEYENDA.ARRIBA);
				}
			}
		});

		button_leyendaAbajo = new Button(composite_leyenda, SWT.RADIO);
		button_leyendaAbajo.setText("Abajo");
		button_leyendaAbajo.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (button_leyendaAbajo.getSelection()) {
					informacion.posLeyenda = POSICION_LEYENDA.ABAJO;
					ventanaPadre
							.actualizarPosicionLeyenda(ConstantesGeneradorGraficos.POSICION_LEYENDA.ABAJO);
				}
			}
		});

		// Selects the starting radio from the stored position. Setting the selection in code sends
		// no Selection event, so the parent is not notified. A value matching none of the cases
		// leaves all four cleared.
		switch (informacion.posLeyenda) {
		case IZQUIERDA:
			button_leyendaIzq.setSelection(true);
			break;
		case DERECHA:
			button_leyendaDch.setSelection(true);
			break;
		case ARRIBA:
			button_leyendaArriba.setSelection(true);
			break;
		case ABAJO:
			button_leyendaAbajo.setSelection(true);
			break;
		}
	}

	/**
	 * Each of the four text fields commits in two ways. Enter is consumed (doit = false, so no
	 * line break is inserted) and commits the text, and losing focus commits it again. Both paths
	 * store the text in informacion and push it to the matching parent method.
	 */
	private void controlesModificarTitulos(Composite contenedor) {
		Composite composite_titulos = new Composite(contenedor, SWT.NONE);
		composite_titulos.setLayout(new GridLayout(2, false));
		composite_titulos.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));

		// modificacion titulo
		Label label_titulo = new Label(composite_titulos, SWT.NONE);
		label_titulo.setText("Titulo");
		label_titulo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				false, false));

		styledText_titulo = new StyledText(composite_titulos, SWT.BORDER);
		styledText_titulo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false));
		styledText_titulo.setText(informacion.strTitulo);

		styledText_titulo.addVerifyKeyListener(new VerifyKeyListener() {
			public void verifyKey(VerifyEvent event) {
				// Covers both the main Enter key and the numeric-keypad Enter.
				if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
					event.doit = false;
					informacion.strTitulo = styledText_titulo.getText();
					ventanaPadre.asignarTitulo(informacion.strTitulo);
				}

			}

		});

		styledText_titulo.addListener(SWT.FocusOut, new Listener() {

			public void handleEvent(Event event) {
				informacion.strTitulo = styledText_titulo.getText();
				ventanaPadre.asignarTitulo(informacion.strTitulo);

			}

		});

		// modificacion subtitulo
		Label label_subtitulo = new Label(composite_titulos, SWT.NONE);
		label_subtitulo.setText("Subtitulo");
		label_subtitulo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				false, false));

		styledText_subtitulo = new StyledText(composite_titulos, SWT.BORDER);
		styledText_subtitulo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false));
		styledText_subtitulo.setText(informacion.strSubtitulo);

		styledText_subtitulo.addVerifyKeyListener(new VerifyKeyListener() {
			public void verifyKey(VerifyEvent event) {
				if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
					event.doit = false;
					informacion.strSubtitulo = styledText_subtitulo.getText();
					ventanaPadre.asignarSubtitulo(informacion.strSubtitulo);
				}

			}

		});

		styledText_subtitulo.addListener(SWT.FocusOut, new Listener() {

			public void handleEvent(Event event) {
				informacion.strSubtitulo = styledText_subtitulo.getText();
				ventanaPadre.asignarSubtitulo(informacion.strSubtitulo);

			}

		});

		// modificacion titulo ejeX
		Label label_tituloEjeX = new Label(composite_titulos, SWT.NONE);
		label_tituloEjeX.setText("Eje X");
		label_tituloEjeX.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				false, false));

		styledText_tituloEjeX = new StyledText(composite_titulos, SWT.BORDER);
		styledText_tituloEjeX.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false));
		styledText_tituloEjeX.setText(informacion.strTextoCategoriaX);

		styledText_tituloEjeX.addVerifyKeyListener(new VerifyKeyListener() {
			public void verifyKey(VerifyEvent event) {
				if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
					event.doit = false;
					informacion.strTextoCategoriaX = styledText_tituloEjeX
							.getText();
					ventanaPadre
							.actualizarTituloEjeX(informacion.strTextoCategoriaX);
				}

			}

		});

		styledText_tituloEjeX.addListener(SWT.FocusOut, new Listener() {

			public void handleEvent(Event event) {
				informacion.strTextoCategoriaX = styledText_tituloEjeX
						.getText();
				ventanaPadre
						.actualizarTituloEjeX(informacion.strTextoCategoriaX);

			}

		});

		// modificacion titulo ejeY
		Label label_tituloEjeY = new Label(composite_titulos, SWT.NONE);
		label_tituloEjeY.setText("Eje Y");
		label_tituloEjeY.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				false, false));

		styledText_tituloEjeY = new StyledText(composite_titulos, SWT.BORDER);
		styledText_tituloEjeY.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false));
		styledText_tituloEjeY.setText(informacion.strTextoCategoriaY);

		styledText_tituloEjeY.addVerifyKeyListener(new VerifyKeyListener() {
			public void verifyKey(VerifyEvent event) {
				if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
					event.doit = false;
					informacion.strTextoCategoriaY = styledText_tituloEjeY
							.getText();
					ventanaPadre
							.actualizarTituloEjeY(informacion.strTextoCategoriaY);
				}

			}

		});

		styledText_tituloEjeY.addListener(SWT.FocusOut, new Listener() {

			public void handleEvent(Event event) {
				informacion.strTextoCategoriaY = styledText_tituloEjeY
						.getText();
				ventanaPadre
						.actualizarTituloEjeY(informacion.strTextoCategoriaY);

			}

		});

	}

	/**
	 * Enables or disables all four legend-position radios together.
	 */
	private void activarDesactivarBotonesPosicionLeyenda(boolean bEnabled) {
		button_leyendaIzq.setEnabled(bEnabled);
		button_leyendaDch.setEnabled(bEnabled);
		button_leyendaArriba.setEnabled(bEnabled);
		button_leyendaAbajo.setEnabled(bEnabled);
	}

	/**
	 * Opens a colour dialog, and a null result (cancel) changes nothing. After a pick it stores
	 * the components, disposes the old swatch Color before creating the new one, since SWT colours
	 * hold native resources, and sends the colour to the parent.
	 */
	Listener listener_cambioColor = new Listener() {
		public void handleEvent(Event event) {
			ColorDialog dlg = new ColorDialog(shell);
			if (informacion.bMostrarLeyenda) {
				dlg.setRGB(new RGB(informacion.iRFondo, informacion.iGFondo,
						informacion.iBFondo));
			}

			RGB rgb = dlg.open();
			if (rgb != null) {
				informacion.iRFondo = rgb.red;
				informacion.iGFondo = rgb.green;
				informacion.iBFondo = rgb.blue;
				if (color_aux != null)
					color_aux.dispose();
				color_aux = new Color(shell.getDisplay(), rgb);
				label_colorFondo.setBackground(color_aux);
				ventanaPadre.actualizarFondoGrafico(informacion.iRFondo,
						informacion.iGFondo, informacion.iBFondo);
			}

		}
	};

	/**
	 * Same flow as listener_cambioColor, but it stores into the chart-area components and updates
	 * the area swatch and the parent's plot-area colour.
	 */
	Listener listener_cambioColorAreaGrafico = new Listener() {
		public void handleEvent(Event event) {
			ColorDialog dlg = new ColorDialog(shell);
			if (informacion.bMostrarLeyenda) {
				dlg.setRGB(new RGB(informacion.iRFondo, informacion.iGFondo,
						informacion.iBFondo));
			}

			RGB rgb = dlg.open();
			if (rgb != null) {
				informacion.iRFondoArea = rgb.red;
				informacion.iGFondoArea = rgb.green;
				informacion.iBFondoArea = rgb.blue;
				if (color_auxAreaGrafico != null)
					color_auxAreaGrafico.dispose();
				color_auxAreaGrafico = new Color(shell.getDisplay(), rgb);
				label_colorFondoAreaGrafico.setBackground(color_auxAreaGrafico);
				ventanaPadre.actualizarFondoAreaGrafico(
						informacion.iRFondoArea, informacion.iGFondoArea,
						informacion.iBFondoArea);
			}

		}
	};

	@Override
	protected void establecerNavegacionEntreControles() {

	}

	@Override
	protected void cerrarVentana() {
		// If validarVentana has not run, the parent regenerates from null instead of from the
		// edited object.
		if (!this.bMantenerCambios) {
			ventanaPadre.regenerarGrafica(null);
		}
		shell.close();
	}

	@Override
	public void configurar() {

	}

	@Override
	protected void validarVentana() {
		this.bMantenerCambios = true;
		// Saves before closing, and sets bMantenerCambios first so that any later close handling
		// keeps the edits.
		this.informacion.guardarAFichero();
		shell.close();
	}

	@Override
	public void exportarInformacion() {

	}

	/**
	 * Releases color_aux when this object is garbage-collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (color_aux != null) {
			color_aux.dispose();
		}
		super.finalize();
	}

	@Override
	public void guardarInformacion() {

	}

	@Override
	public void importarInformacion() {

	}

	@Override
	public void mostrarSeleccionDirectorio() {

	}

	@Override
	public void mostrarSeleccionFichero() {

	}

	@Override
	public void mostrarSeleccionFicheroODirectorio() {

	}

	/**
	 * Builds a preview chart from informacion, saves it as a 440x332 JPEG, loads that file into an
	 * SWT Image and asks the canvas to repaint.
	 */
	private void generarImagenPreview() {

		try {
			grafPreview = GeneradorGraficas.generarGraficaPreview(informacion);
			int width = 440;
			int height = 332;

			// The old image is replaced only when a chart was built and saving reported success;
			// otherwise the previous preview stays and is simply repainted.
			if ((grafPreview != null)
					&& (GeneradorGraficas.guardarGraficoEnFichero(grafPreview,
							VentanaEdicionGrafico.STR_FICH_PREVIEW, width,
							height))) {
				// The previous image is disposed before replacement to free its native handle.
				if (imgPreview != null) {
					imgPreview.dispose();
					imgPreview = null;
				}
				FileInputStream fisPreview = new FileInputStream(
						VentanaEdicionGrafico.STR_FICH_PREVIEW);
				// The finally block closes the stream even when the Image constructor throws.
				try {
					imgPreview = new Image(shell.getDisplay(), fisPreview);
				} finally {
					fisPreview.close();
				}
			}
			canvas_preview.redraw();
		} catch (IOException e) {
			// An IOException is only logged, and the redraw is skipped; if it came after disposal,
			// imgPreview is left null and the canvas paints nothing.
			LogDatisa
					.getLoggerAplicacion()
					.error("No se ha podido generar la imagen de la preview de la grafica");
		}

	}
}
