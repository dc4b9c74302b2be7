package principal.pantallas.dispositivos.configuracion;

import constantes.ConstantesDispositivos;

import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesFuentesTexto;
import ralsaDex.FuncionesGraficas;
import ralsaDex.FuncionesImpresion;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoGrafica;
import impresoras.bean.Ratio;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;

import javax.print.attribute.standard.MediaSizeName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import principal.pantallas.dispositivos.VentanaEdicionDispositivo;

import utils.LogDatisa;

import validadores.ValidadorCadenas;

/**
 * Gestiona los datos de la pestana Grafica del dialogo de confirguracion
 * 
 */

public class PestanaGraficaConControlador {

	private Composite contenedor;
	private VentanaEdicionDispositivo padre;

	private DispositivoGrafica dispositivo;

	private Text textoDpi;

	private Text textoLineasPag, textoColumnasPag, textoImagenFondo;
	private Combo comboTipoFuente, comboEstiloFuente;
	private Label etiTamanhoFuente;
	private Combo comboTamanhoFuente;
	private Button radioNormalizado;
	private Combo comboNormalizado;

	private Combo orientacion;
	private Button radioPulgadas;
	private Text textoPulgadas;
	private Button radioMilimetros;
	private Text textoMilimetros;
	private Combo comboTamanhoHoja;

	private Label etiIzq, etiDer, etiSup, etiInf;
	private Text textoIzq, textoDer, textoSup, textoInf;
	
	/**
	 * Sheet size in mm for the current orientation, overwritten on every successful calcularPagina
	 * call.
	 */
	public double anchoHojaMM;
	public double altoHojaMM;

	private Combo comboBandejaEntrada;
	private Button checkSeleccionBandeja;
	private Combo comboDobleCara;
	private Label etiBandeja;
		
	// Dimensiones de la imagen de fondo cargada al abrir la pestana
	public int altoUltimaImagenAutoajustada;
	public int anchoUltimaImagenAutoajustada;

	/**
	 * Constructor
	 * 
	 * @param contenedor
	 *            para el contenedor
	 * @param padre
	 *            ventana padre
	 */
	public PestanaGraficaConControlador(Composite contenedor, VentanaEdicionDispositivo padre) {
		this.contenedor = contenedor;
		this.padre = padre;

		// Edits go to this object. If the parent's device is not already a DispositivoGrafica, a
		// new one is built from it, so changes never reach the parent's instance until
		// actualizarDispositivo is called.
		this.dispositivo = padre.getDispositivo() instanceof DispositivoGrafica
				? (DispositivoGrafica) padre.getDispositivo() : new DispositivoGrafica(padre.getDispositivo());

		// Si se existe imagen y nos es valida enviamos un error sobre ella
		String ficheroImagen = this.dispositivo.getImagenFondo();
		// The image is checked before crearVentana so that, if it cannot be loaded, the cleared
		// path is what textoImagenFondo shows.
		if (ficheroImagen != null && !ficheroImagen.equals("")) {
			try {
				ImageData primeraImagenCargada = new ImageData(ficheroImagen);
				anchoUltimaImagenAutoajustada = primeraImagenCargada.width;
				altoUltimaImagenAutoajustada = primeraImagenCargada.height;
			} catch (Exception e) {
				FuncionesGraficas.mensajeExcepcion(
						ficheroImagen + "\n" + "La imagen de fondo tiene un formato incorrecto o no existe");
				LogDatisa.getLoggerAplicacion().error(ficheroImagen + "\n"
						+ "La imagen de fondo tiene un formato incorrecto o no existe");
				// No estaba correcta asi que la eliminamos para que no
				// moleste mas
				this.dispositivo.setImagenFondo("");
			}
		}

		crearVentana();
	}

	/**
	 * Crea todos los controles gráficos
	 */
	private void crearVentana() {
		GridLayout formatoRejilla = new GridLayout();
		formatoRejilla.marginWidth = 10;
		formatoRejilla.marginHeight = 10;
		formatoRejilla.horizontalSpacing = 10;
		formatoRejilla.verticalSpacing = 10;

		contenedor.setLayout(formatoRejilla);

		crearComponentes();

	}

	/**
	 * Crea todos los componentes de la ventana
	 */
	private void crearComponentes() {

		// GENERAL
		Group grGeneral = new Group(contenedor, SWT.SHADOW_IN);
		grGeneral.setText("General");
		grGeneral.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layoutGrupo = new GridLayout(4, false);
		layoutGrupo.marginWidth = 10;
		layoutGrupo.marginHeight = 10;
		layoutGrupo.horizontalSpacing = 10;
		layoutGrupo.verticalSpacing = 10;
		grGeneral.setLayout(layoutGrupo);
		
		Label etiLineasPag = new Label(grGeneral, SWT.NONE);
		etiLineasPag.setText("Líneas por página:");
		etiLineasPag.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, true));

		// Necesito calcular el ancho de letra para comprobar cuantas columnas
		// entran
		GC gc = new GC(contenedor);
		int anchuraLetra = calcularLetra(gc, dispositivo.getTipoFuente(), dispositivo.getEstiloFuente(),
				dispositivo.getTamanhoFuente());
		// The GC is disposed as soon as the width is measured, because it holds a native resource.
		gc.dispose();

		textoLineasPag = new Text(grGeneral, SWT.BORDER | SWT.SINGLE);
		// Lines and columns are computed values only, kept disabled so the user cannot type them.
		textoLineasPag.setEnabled(false);
		// Load mode (true) reads only the stored device. The margin texts, sheet combo and spacing
		// widgets that the other mode reads are created further down.
		textoLineasPag.setText(Integer.toString(calcularPagina(true, anchuraLetra, dispositivo.getTamanhoFuente())[0]));
		textoLineasPag.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label etiColumnasPag = new Label(grGeneral, SWT.NONE);
		etiColumnasPag.setText("Columnas por página:");
		etiColumnasPag.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, true));
		textoColumnasPag = new Text(grGeneral, SWT.BORDER | SWT.SINGLE);
		textoColumnasPag.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		textoColumnasPag.setEnabled(false);
		textoColumnasPag
				.setText(Integer.toString(calcularPagina(true, anchuraLetra, dispositivo.getTamanhoFuente())[1]));

		Label etiDPI = new Label(grGeneral, SWT.NONE);
		etiDPI.setText("DPI:");
		etiDPI.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, true));
		textoDpi = new Text(grGeneral, SWT.BORDER | SWT.SINGLE);
		textoDpi.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		textoDpi.setText(String.valueOf(dispositivo.getDpi()));
		
		// This empty cell spans two columns to finish the four-column row after DPI.
		Label fillLabel = new Label(grGeneral, SWT.NONE);
		fillLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true, 2, 1));

		Label etiImagenFondo = new Label(grGeneral, SWT.NONE);
		etiImagenFondo.setText("Imagen de fondo:");
		etiImagenFondo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, true));

		Composite linea = new Composite(grGeneral, SWT.NONE);
		linea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		GridLayout layoutLinea = new GridLayout(3, false);
		layoutLinea.marginWidth = 0;
		layoutLinea.marginHeight = 0;
		linea.setLayout(layoutLinea);

		textoImagenFondo = new Text(linea, SWT.BORDER | SWT.SINGLE);
		textoImagenFondo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		textoImagenFondo.setText(dispositivo.getImagenFondo());

		// Boton examinar
		Button botonExaminar = new Button(linea, SWT.PUSH);
		botonExaminar.setText("...");
		botonExaminar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		// ahora anadimos el listener del boton examinar
		botonExaminar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent eventoBoton) {
				String fichero = FuncionesGraficas.abrirExploradorArchivos(contenedor.getShell());
				if (fichero != null) {
					// Mas tarde hacemos una carga de la imagen para ver
					// si el formato se ha equivocado o no
					try {
						// The image is loaded only to reject unreadable files. Nothing is stored
						// unless the load succeeds.
						new ImageData(fichero);
						// Si no habia ninguna imagen antes hacemos el
						// ajuste de ratio
						String imagenAnterior = textoImagenFondo.getText();
						// The fit runs only when no image was set yet, so a ratio already tuned
						// for an earlier image is kept. It has to run before setText, which would
						// change the text being checked.
						if (imagenAnterior == null || imagenAnterior.equals("")) {
							autoajustarRatioAPagina(fichero);
						}
						textoImagenFondo.setText(fichero);
					} catch (Exception e) {
						FuncionesGraficas.mensajeExcepcion(fichero + "\n" + "La imagen tiene un formato incorrecto");
						LogDatisa.getLoggerAplicacion().error(fichero + "\n" + "La imagen tiene un formato incorrecto");
					}
				}
			}
		});

		// Boton ratio
		Button botonRatio = new Button(linea, SWT.PUSH);
		botonRatio.setText("Ratio");
		// The Ratio button is usable only while an image path is present. The modify listener
		// keeps this in step with later edits.
		botonRatio.setEnabled(textoImagenFondo.getText().length() != 0);
		botonRatio.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		//Activa o desactiva el boton ratio dependiendo del texto de la ruta de la imagen
		textoImagenFondo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent evento) {
				botonRatio.setEnabled(textoImagenFondo.getText().length() != 0);
			}
		});
		// ahora añadimos el listener
		botonRatio.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent eventoBoton) {
				abrirRatio();
			}
		});

		// ---------------------------------------------------------------------------------

		// AVANZADAS
		Group grAvanzadas = new Group(contenedor, SWT.SHADOW_IN);
		grAvanzadas.setText("Avanzadas");
		grAvanzadas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		grAvanzadas.setLayout(new GridLayout(2, false));

		// FUENTE
		Group grFuente = new Group(grAvanzadas, SWT.SHADOW_IN);
		grFuente.setText("Fuente");
		grFuente.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		grFuente.setLayout(new GridLayout(2, false));

		Label etiTipo = new Label(grFuente, SWT.NONE);
		etiTipo.setText("Tipo:");
		etiTipo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		comboTipoFuente = new Combo(grFuente, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
		comboTipoFuente.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboTipoFuente.setToolTipText("Selección del tipo de fuente");
		rellenarTiposFuente(comboTipoFuente);

		Label etiEstilo = new Label(grFuente, SWT.NONE);
		etiEstilo.setText("Estilo:");
		etiEstilo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		comboEstiloFuente = new Combo(grFuente, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
		comboEstiloFuente.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboEstiloFuente.setToolTipText("Selección del tipo de fuente");
		rellenarEstilosFuente(comboEstiloFuente);

		etiTamanhoFuente = new Label(grFuente, SWT.NONE);
		etiTamanhoFuente.setText("Tamaño:");
		etiTamanhoFuente.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		comboTamanhoFuente = new Combo(grFuente, SWT.BORDER | SWT.DROP_DOWN);
		comboTamanhoFuente.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboTamanhoFuente.setToolTipText("Selección del tipo de fuente");
		rellenarTamanhosFuente(comboTamanhoFuente);
		// The size combo is editable, so a typed value is checked with messages when focus leaves
		// it.
		comboTamanhoFuente.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent foco) {
				validarFuente(true);
			}

			@Override
			public void focusGained(FocusEvent foco) {
			}
		});

		// ESPACIADO
		Group grEspaciado = new Group(grAvanzadas, SWT.SHADOW_IN);
		grEspaciado.setText("Espaciado");
		grEspaciado.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		grEspaciado.setLayout(new GridLayout(2, false));

		radioNormalizado = new Button(grEspaciado, SWT.RADIO);
		radioNormalizado.setText("Normalizado");
		// The saved tipoEspaciado is the radio label text (see actualizarDispositivo), so these
		// strings must match the labels exactly. If none matches, no radio is selected, and
		// reading the widgets then falls through to the milímetros branch.
		radioNormalizado.setSelection(dispositivo.getTipoEspaciado().equals("Normalizado"));

		comboNormalizado = new Combo(grEspaciado, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
		comboNormalizado.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboNormalizado.setToolTipText("Selección de la normalización");
		rellenarNormalizado(comboNormalizado);

		radioPulgadas = new Button(grEspaciado, SWT.RADIO);
		radioPulgadas.setText("n/180 plg");
		textoPulgadas = new Text(grEspaciado, SWT.BORDER | SWT.SINGLE);
		textoPulgadas.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if (dispositivo.getTipoEspaciado().equals("n/180 plg")) {
			radioPulgadas.setSelection(true);
			textoPulgadas.setText(dispositivo.getEspaciado());
		}

		radioMilimetros = new Button(grEspaciado, SWT.RADIO);
		radioMilimetros.setText("milímetros");
		textoMilimetros = new Text(grEspaciado, SWT.BORDER | SWT.SINGLE);
		textoMilimetros.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if (dispositivo.getTipoEspaciado().equals("milímetros")) {
			radioMilimetros.setSelection(true);
			textoMilimetros.setText(dispositivo.getEspaciado());
		}

		// HOJA
		Group grHoja = new Group(grAvanzadas, SWT.SHADOW_IN);
		grHoja.setText("Hoja");
		grHoja.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		grHoja.setLayout(new GridLayout(2, false));

		Label etiTamanhoHoja = new Label(grHoja, SWT.NONE);
		etiTamanhoHoja.setText("Tamaño:");
		etiTamanhoHoja.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		comboTamanhoHoja = new Combo(grHoja, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
		comboTamanhoHoja.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboTamanhoHoja.setToolTipText("Selección del tamaño de la hoja");
		rellenarTamanhosHoja();
		
		GridData gdOrientacion = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gdOrientacion.horizontalSpan = 2;
		
		Label etiOrientacion = new Label(grHoja, SWT.NONE);
		etiOrientacion.setText("Orientacion:");
		etiOrientacion.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		orientacion = new Combo(grHoja, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
		orientacion.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		orientacion.setToolTipText("Selección del tamaño de la hoja");
		orientacion.add("Hoja vertical");
		orientacion.add("Hoja apaisada");
		// Ponemos el que tuviera en el dispositivo
		if (dispositivo.getHojaVertical()) {
			orientacion.select(0);
		} else {
			orientacion.select(1);
		}
		
		Label etiDobleCara = new Label(grHoja, SWT.NONE);
		etiDobleCara.setText("Caras:");
		etiDobleCara.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		comboDobleCara = new Combo(grHoja, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
		comboDobleCara.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboDobleCara.setToolTipText("Seleccion caras impresión");
		comboDobleCara.add("1 cara");
		comboDobleCara.add("2 caras lado largo");
		comboDobleCara.add("2 caras lado corto");
		try {
			// SWT Combo.indexOf rejects a null string with an exception, so a device without a
			// value falls back to "1 cara". An unknown non-null value gives -1, which select
			// ignores, leaving nothing selected.
			int indice = comboDobleCara.indexOf(dispositivo.getCaras());
			comboDobleCara.select(indice);
		} catch (Exception e) {
			// Si no existe el objeto de caras se establecen por defecto 1 cara
			comboDobleCara.select(0);
		}

		// MARGENES
		Group grMargenes = new Group(grAvanzadas, SWT.SHADOW_IN);
		grMargenes.setText("Márgenes (milímetros)");
		grMargenes.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Four equal columns hold two label-text pairs per row.
		grMargenes.setLayout(new GridLayout(4, true));

		etiIzq = new Label(grMargenes, SWT.NONE);
		etiIzq.setText("Izq.:");
		etiIzq.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		textoIzq = new Text(grMargenes, SWT.BORDER | SWT.SINGLE);
		textoIzq.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		textoIzq.setText(Integer.toString(dispositivo.getMargenIzquierdo()));

		etiSup = new Label(grMargenes, SWT.NONE);
		etiSup.setText("Sup.:");
		etiSup.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		textoSup = new Text(grMargenes, SWT.BORDER | SWT.SINGLE);
		textoSup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		textoSup.setText(Integer.toString(dispositivo.getMargenSuperior()));
	
		etiDer = new Label(grMargenes, SWT.NONE);
		etiDer.setText("Der.:");
		etiDer.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		textoDer = new Text(grMargenes, SWT.BORDER | SWT.SINGLE);
		textoDer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		textoDer.setText(Integer.toString(dispositivo.getMargenDerecho()));

		etiInf = new Label(grMargenes, SWT.NONE);
		etiInf.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		etiInf.setText("Inf.:");
		textoInf = new Text(grMargenes, SWT.BORDER | SWT.SINGLE);
		textoInf.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		textoInf.setText(Integer.toString(dispositivo.getMargenInferior()));

		Composite grBandeja = new Composite(grMargenes, SWT.NONE);
		GridLayout bandejaLayout = new GridLayout(3, false);
		grBandeja.setLayout(bandejaLayout);
		GridData datosBandejaLayout = new GridData(GridData.FILL_HORIZONTAL);
		// The tray row spans all four margin columns.
		datosBandejaLayout.horizontalSpan = 4;
		grBandeja.setLayoutData(datosBandejaLayout);
		checkSeleccionBandeja = new Button (grBandeja, SWT.CHECK);
		// The box starts unticked and disabled. It becomes usable only when
		// rellenarBandejasEntrada receives at least one tray.
		checkSeleccionBandeja.setSelection(false);
		checkSeleccionBandeja.setEnabled(false);
		etiBandeja = new Label(grBandeja, SWT.NONE);
		etiBandeja.setText("Seleccion bandeja:");
		etiBandeja.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		comboBandejaEntrada = new Combo (grBandeja, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
		comboBandejaEntrada.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	
		comboBandejaEntrada.setToolTipText("Bandeja entrada papel");
		// The checkbox and etiBandeja must already exist, because rellenarBandejasEntrada enables
		// and disables them.
		rellenarBandejasEntrada(comboBandejaEntrada, padre.getSolapaGeneral().getBandejas());
		checkSeleccionBandeja.addListener(SWT.Selection, new Listener () {
			public void handleEvent(Event event){
				if (checkSeleccionBandeja.getSelection()){
					etiBandeja.setEnabled(true);
					comboBandejaEntrada.setEnabled(true);
				}else{
					etiBandeja.setEnabled(false);
					comboBandejaEntrada.setEnabled(false);
				}
			}
		});
		
		// Recalculates lines and columns after any font, spacing, sheet, orientation or margin
		// change. Validation is silent here; messages appear only on focus loss or in
		// validarCampos.
		Listener recalcula = new Listener() {
			public void handleEvent(Event e){
				if (validarFuente(false)) {
					int tamanho=7; //valor por defecto
					try {
						tamanho = Integer.parseInt(comboTamanhoFuente.getText());
					} catch (NumberFormatException nfe) {
						//Si no es un valor numerico:
						comboTamanhoFuente.setText("7");
					}

					// Necesito calcular el ancho de letra para comprobar cuantas
					// columnas entran
					GC gc = new GC(contenedor);
					int anchuraLetra = calcularLetra(gc, comboTipoFuente.getText(),
							comboEstiloFuente.getText(),tamanho);
					gc.dispose();

					// A -1 in either position means a margin did not parse, so that field keeps
					// its previous value.
					int[] pag = calcularPagina(false, anchuraLetra, tamanho);
					int lineas = pag[0];
					if (lineas !=-1){
						textoLineasPag.setText(Integer.toString(lineas));
						textoLineasPag.pack();
					}
					int columnas = pag[1];
					if (columnas !=-1){
						textoColumnasPag.setText(Integer.toString(columnas));
						textoColumnasPag.pack();
					}
				}
			}
		};

		comboTipoFuente.addListener(SWT.Modify, recalcula);
		comboEstiloFuente.addListener(SWT.Modify, recalcula);
		comboTamanhoFuente.addListener(SWT.Modify, recalcula);
		radioNormalizado.addListener(SWT.Selection, recalcula);
		comboNormalizado.addListener(SWT.Modify, recalcula);
		radioPulgadas.addListener(SWT.Selection, recalcula);
		textoPulgadas.addListener(SWT.Modify, recalcula);
		radioMilimetros.addListener(SWT.Selection, recalcula);
		textoMilimetros.addListener(SWT.Modify, recalcula);
		comboTamanhoHoja.addListener(SWT.Modify, recalcula);
		orientacion.addListener(SWT.Selection, recalcula);		
		// Margins recalculate on focus out, not on every keystroke, so half-typed numbers are not
		// parsed.
		textoIzq.addListener(SWT.FocusOut, recalcula);
		textoDer.addListener(SWT.FocusOut, recalcula);
		textoSup.addListener(SWT.FocusOut, recalcula);
		textoInf.addListener(SWT.FocusOut, recalcula);

		Button botonImprimirMascara = new Button(contenedor, SWT.PUSH);
		botonImprimirMascara.setText("Imprimir máscara");
		botonImprimirMascara.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		botonImprimirMascara.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				imprimirMascara();
			}
		});

	}

	/**
	 * Calcula el numero de lineas y columnas de impresion dependiendo del
	 * espaciado y la letra
	 * 
	 * @param carga
	 *            true si se carga, y false en caso contrario
	 * @param anchuraLetra
	 *            tamano de letra en pixeles
	 * @return array de enteros donde el 0 es el numero de lineas y el 1 el
	 *         numero de columnas
	 */
	private int[] calcularPagina(boolean carga, int anchuraLetra, int altoLetra) {

		try {

			double altoImprimible = 0.0;
			double anchoImprimible = 0.0;
			double margenIzquierdo = 0.0;
			double margenDerecho = 0.0;
			double margenSuperior = 0.0;
			double margenInferior = 0.0;

			// Orientacion
			boolean vertical = true;

			padre.getSolapaGeneral();
			ArrayList <MediaSizeName> tams = PestanaGeneral.getTiposDeTamaniosMediaSizeName(padre.getSolapaGeneral().getDispositivoRAW());
			
			if (carga) {
				vertical = dispositivo.getHojaVertical();
				margenIzquierdo = dispositivo.getMargenIzquierdo();
				margenDerecho = dispositivo.getMargenDerecho();
				margenSuperior = dispositivo.getMargenSuperior();
				margenInferior = dispositivo.getMargenInferior();
				altoHojaMM = FuncionesImpresion.getDimensionesHoja(dispositivo.getTamanhoHoja(), vertical,tams).height;
				anchoHojaMM = FuncionesImpresion.getDimensionesHoja(dispositivo.getTamanhoHoja(), vertical,tams).width;	

			} else {
				vertical = esOrientacionVertical();
				margenIzquierdo = Integer.parseInt(textoIzq.getText());
				margenDerecho = Integer.parseInt(textoDer.getText());
				margenSuperior = Integer.parseInt(textoSup.getText());
				margenInferior = Integer.parseInt(textoInf.getText());
				altoHojaMM = FuncionesImpresion.getDimensionesHoja(comboTamanhoHoja.getText(), vertical,tams).height;
				anchoHojaMM = FuncionesImpresion.getDimensionesHoja(comboTamanhoHoja.getText(), vertical,tams).width;		

			}

			double espaciado = obtenerEspaciado(carga);

			anchoImprimible = anchoHojaMM - margenIzquierdo - margenDerecho;
			altoImprimible = altoHojaMM - margenSuperior - margenInferior;
			
			// Lines are the printable height divided by the line spacing, both in mm, truncated.
			// For example, a 297 mm sheet with 10 mm top and bottom margins leaves 277 mm. At 1/6
			// inch (4.233 mm) that gives 65 lines.
			int lineas = (int) (altoImprimible / espaciado);

			double anchoImprimiblePx = FuncionesImpresion.milimetrosAPixelesColumnas(anchoImprimible);
			// Columns are the printable width converted to pixels divided by the average character
			// width, truncated toward zero.
			int columnas = (int) (anchoImprimiblePx / anchuraLetra);		
						
			int[] pagina = { lineas, columnas };
			return pagina;
		} catch (NumberFormatException nfe) {
			int[] pagina = { -1, -1 };
			return pagina;
		}

	}

	/**
	 * Obtiene el espaciado de los datos cargados o de los introducidos por el
	 * usuario
	 * 
	 * @param cargar
	 *            si se carga o no
	 * @return espaciado en milimetros
	 */
	private double obtenerEspaciado(boolean cargar) {
		double pixelesLetra = 0.0;
		double mmLetra = 0.0;
		double espaciado = 0.0;

		String tipo = "";
		String valor = "";

		try {
			int tamannoFuente = 0;
			// During crearComponentes the first two calcularPagina calls run before
			// comboTamanhoFuente exists, so the stored font size is used while the combo is still
			// null or empty.
			if(comboTamanhoFuente != null && comboTamanhoFuente.getText().length() > 0){
				tamannoFuente = Integer.parseInt(comboTamanhoFuente.getText());
			}else{
				tamannoFuente = dispositivo.getTamanhoFuente();
			}
			
			if (cargar) {
				pixelesLetra = tamannoFuente;
				tipo = dispositivo.getTipoEspaciado();
				valor = dispositivo.getEspaciado();
			} else {
				pixelesLetra = tamannoFuente;
				if (radioNormalizado.getSelection()) {
					tipo = "Normalizado";
					valor = comboNormalizado.getText();
				} else {
					if (radioPulgadas.getSelection()) {
						tipo = "n/180 plg";
						valor = textoPulgadas.getText();
					} else {
						tipo = "milímetros";
						valor = textoMilimetros.getText();
					}
				}
			}

			// Pasamos el espaciado a milimetros
			mmLetra = FuncionesImpresion.pixelesAMilimetrosDefecto(pixelesLetra);

			// Fixed spacings are in mm. 127/30 = 4.233 mm is 25.4/6 (1/6 inch) and 127/40 = 3.175
			// mm is 25.4/8 (1/8 inch). Sencillo, Linea y media and Doble scale the font size
			// converted from pixels to mm. An unmatched value leaves espaciado at 0.0.
			if (tipo.equals("Normalizado")) {
				if (valor.equals("1/6 pulgada")) {
					espaciado = 127.0 / 30.0;
				} else {
					if (valor.equals("1/8 pulgada")) {
						espaciado = 127.0 / 40.0;
					} else {
						if (valor.equals("Sencillo")) {
							espaciado = mmLetra;
						} else {
							if (valor.equals("Linea y media")) {
								espaciado = mmLetra * 1.5;
							} else {
								if (valor.equals("Doble")) {
									espaciado = mmLetra * 2;
								}
							}
						}
					}
				}
			} else {
				if (tipo.equals("n/180 plg")) {
					double n = Double.parseDouble(valor);
					// n is in 180ths of an inch. For example, n = 30 gives 25.4 * 30 / 180 = 4.233
					// mm, the same as 1/6 inch.
					espaciado = 25.4 * n / 180.0;
				} else {
					espaciado = Double.parseDouble(valor);
				}
			}

		} catch (Exception E) {
			espaciado = 127.0 / 30.0;
		}
	
		return espaciado;
	}

	/**
	 * Rellena el combo de tipos de fuentes
	 * 
	 * @param combo
	 *            que se va a rellenar
	 */
	private void rellenarTiposFuente(Combo combo) {
		FuncionesFuentesTexto.rellenarComboFamiliasFuente(combo);
		// If the stored value is not in the list, indexOf gives -1 and select ignores it, leaving
		// no selection.
		combo.select(combo.indexOf(this.dispositivo.getTipoFuente()));
	}

	/**
	 * Rellena el combo de estilos de fuentes
	 * 
	 * @param combo
	 *            que se va a rellenar
	 */
	private void rellenarEstilosFuente(Combo combo) {
		combo.add("Normal");
		combo.add("Negrita");
		combo.add("Cursiva");
		combo.select(combo.indexOf(dispositivo.getEstiloFuente()));
	}

	/**
	 * Rellena el combo de tamaños de fuentes
	 * 
	 * @param combo
	 *            que se va a rellenar
	 */
	private void rellenarTamanhosFuente(Combo combo) {
		// Sizes 5 to 32 inclusive. validarFuente accepts only values present in this list, which
		// is what its 5 to 32 message refers to.
		for (int i = 5; i < 33; i++) {
			combo.add(Integer.toString(i));
		}
		combo.select(combo.indexOf(Integer.toString(dispositivo.getTamanhoFuente())));
	}
	
	public void cambiarBandejasEntrada(ArrayList <String> valores) {
		rellenarBandejasEntrada(comboBandejaEntrada, valores);
	}
	
	/**
	 * Everything starts disabled. Checkbox and label are enabled only when trays exist, and the
	 * combo only when the device already has a stored tray. Entries are trimmed, so the stored
	 * value must match the trimmed text.
	 */
	private void rellenarBandejasEntrada(Combo combo, ArrayList <String> valores) {
		combo.removeAll();
		checkSeleccionBandeja.setEnabled(false);
		etiBandeja.setEnabled(false);
		comboBandejaEntrada.setEnabled(false);
		if (valores != null && valores.size() > 0) {
			checkSeleccionBandeja.setEnabled(true);
			etiBandeja.setEnabled(true);
			for (int i = 0; i < valores.size(); i++) {
				combo.add(valores.get(i).toString().trim());
			}
			// El almacenado ya lo pillamos del dispositivo
			String seleccionado = dispositivo.getBandeja(); 
			if (seleccionado != null && !seleccionado.equals("")) {
				// A stored tray missing from the list gives -1, which select ignores, yet the
				// checkbox is still ticked.
				combo.select(combo.indexOf(seleccionado));
				checkSeleccionBandeja.setSelection(true);
				comboBandejaEntrada.setEnabled(true);
			}
		}
	}
	/**
	 * Rellena el combo de normalizacion de fuentes
	 * 
	 * @param combo
	 *            que se va a rellenar
	 */
	private void rellenarNormalizado(Combo combo) {
		combo.add("1/6 pulgada");
		combo.add("1/8 pulgada");
		combo.add("Sencillo");
		combo.add("Linea y media");
		combo.add("Doble");
		// Outside Normalizado the first entry, 1/6 inch, is preselected so the combo is never
		// empty if the user switches to it.
		if (dispositivo.getTipoEspaciado().equals("Normalizado")) {
			combo.select(combo.indexOf(dispositivo.getEspaciado()));
		} else {
			combo.select(0);
		}
	}


	/**
	 * Abre la ventana del ratio
	 */
	public void abrirRatio() {

		try {
			new VentanaRatio(this, textoImagenFondo.getText(), dispositivo.getRatio());
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("No se ha podido cargar la imagen del fichero '"+textoImagenFondo.getText()+"'");
			LogDatisa.getLoggerAplicacion().error(e);
		}
	}

	/**
	 * Modifica los valores de la imagen para que se adapte a la pagina
	 * 
	 * @param ficheroImagen
	 *            ruta de la imagen de fondo
	 */
	public void autoajustarRatioAPagina(String ficheroImagen) {

		try {

			// La pongo a 0
			this.dispositivo.getRatio().setDesplazamientoHorizontal(0);
			this.dispositivo.getRatio().setDesplazamientoVertical(0);

			// Hay que obtener las medidas de la hoja
			padre.getSolapaGeneral();
			ArrayList <MediaSizeName> tams = PestanaGeneral.getTiposDeTamaniosMediaSizeName(padre.getSolapaGeneral().getDispositivoRAW());
			// The sheet size and orientation come from the combos now on screen, not from the
			// stored device.
			Dimension dimensionHoja = FuncionesImpresion.getDimensionesHoja(getTamanhoHoja(), getHojaVertical(), tams);

			// Cargamos la imagen de fondo y obtenemos sus dimensiones
			Image imagen = new Image(getVentana().getDisplay(), new ImageData(ficheroImagen));

			Double[] ratios = calculaRatiosProporcionales(imagen, dimensionHoja);
			// La pasamos a porcentaje
			this.dispositivo.getRatio().setRatioHorizontal((int) (ratios[0] * 100));
			this.dispositivo.getRatio().setRatioVertical((int) (ratios[1] * 100));
			imagen.dispose();
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}

	}

	/**
	 * Calcula los ratios proporcionales de la imagen dado el tamaño de la hoja
	 * @param imagen Imagen de fondo que sera calculado el tamaño
	 * @param hoja Dimension de la hoja del dispositivo
	 * @return Ratios proporcionales calculados devueltos en un vector de tipo Double
	 */
	public Double[] calculaRatiosProporcionales(Image imagen, Dimension hoja) {

		// Obtenemos el tamaño de la imagen en milimetros
		double altoImagen = FuncionesImpresion.pixelesAMilimetros(imagen.getImageData().height);
		double anchoImagen = FuncionesImpresion.pixelesAMilimetros(imagen.getImageData().width);

		// Comprobamos si el tamaño horizontal es mayor que el tamaño de la hoja
		double anchoAplicar;
		double porReduccionAncho;
		// This fits the image inside the sheet keeping its proportions: first by width, then the
		// already reduced height. For example, a 300 x 200 mm image on a 210 x 297 mm sheet is cut
		// by 0.3 to 210 x 140 mm, so both ratios are 0.7.
		if (anchoImagen > hoja.width) {
			anchoAplicar = hoja.width;
			porReduccionAncho = ((anchoImagen - anchoAplicar) / anchoImagen);
		} else {
			anchoAplicar = anchoImagen;
			porReduccionAncho = 0;
		}

		// Calculamos el alto y el nuevo alto con la reduccion de la anterior
		// operacion
		double altoReducido = altoImagen - (altoImagen * porReduccionAncho);
		double altoAplicar;
		double porReduccionAlto;
		if (altoReducido > hoja.height) {
			altoAplicar = hoja.height;
			porReduccionAlto = ((altoReducido - altoAplicar) / altoReducido);
		} else {
			altoAplicar = altoReducido;
			porReduccionAlto = 0;
		}

		// Aplicamos al ancho la reduccion del alto para mantener la proporcion
		anchoAplicar = anchoAplicar - (anchoAplicar * porReduccionAlto);

		// ahora ya tenemos nuestros porcentajes de ratio horizontal y de ratio
		// vertical
		double ratioHorizontal = anchoAplicar / anchoImagen;
		double ratioVertical = altoAplicar / altoImagen;

		return new Double[] { new Double(ratioHorizontal), new Double(ratioVertical) };

	}

	/**
	 * Actualiza los datos de la imagen y guarda en un nuevo objeto
	 * DispositivoGrafica la configuracion. Tiene que ser invocado por la
	 * ventana principal cuando se pida aplicar los cambios
	 * 
	 * @param disp
	 *            dispositivo original
	 * @return dispositivo con los ultimos cambios
	 */
	public DispositivoGrafica actualizarDispositivo(Dispositivo disp) {

		// Take the ratio before dispositivo is replaced. The new object is built only from disp,
		// so without this the ratio set in the Ratio window or by the auto-fit would be lost.
		Ratio ratio = this.dispositivo.getRatio();

		dispositivo = new DispositivoGrafica(disp);

		// Expects numeric texts: Integer.parseInt throws NumberFormatException otherwise, so
		// validarCampos is meant to pass before this is called.
		dispositivo.setLineasPagina(Integer.parseInt(textoLineasPag.getText()));
		dispositivo.setColumnasPagina(Integer.parseInt(textoColumnasPag.getText()));
		dispositivo.setImagenFondo(textoImagenFondo.getText());
		dispositivo.setRatio(ratio);
		dispositivo.setDpi(Integer.valueOf(textoDpi.getText().toString()));
		dispositivo.setTipoFuente(comboTipoFuente.getText());
		dispositivo.setEstiloFuente(comboEstiloFuente.getText());
		// A tray is stored only when the checkbox is ticked and one is chosen. Null makes
		// rellenarBandejasEntrada leave the checkbox unticked on the next load.
		if(checkSeleccionBandeja.getSelection() && !comboBandejaEntrada.getText().equals("")){
			dispositivo.setBandeja(comboBandejaEntrada.getText());
		}else{
			dispositivo.setBandeja(null);
		}
		dispositivo.setCaras(comboDobleCara.getText());
		dispositivo.setTamanhoFuente(Integer.parseInt(comboTamanhoFuente.getText()));

		if (radioNormalizado.getSelection()) {
			// The radio label is stored as the spacing type. It has to match the strings compared
			// in crearComponentes, rellenarNormalizado and obtenerEspaciado.
			dispositivo.setTipoEspaciado(radioNormalizado.getText());
			dispositivo.setEspaciado(comboNormalizado.getText());
		} else {
			if (radioPulgadas.getSelection()) {
				dispositivo.setTipoEspaciado(radioPulgadas.getText());
				dispositivo.setEspaciado(textoPulgadas.getText());
			} else {
				dispositivo.setTipoEspaciado(radioMilimetros.getText());
				dispositivo.setEspaciado(textoMilimetros.getText());
			}
		}
		dispositivo.setTamannoHoja(comboTamanhoHoja.getText());
		dispositivo.setHojaVertical(esOrientacionVertical());
		dispositivo.setMargenIzquierdo(Integer.parseInt(textoIzq.getText()));
		dispositivo.setMargenDerecho(Integer.parseInt(textoDer.getText()));
		dispositivo.setMargenSuperior(Integer.parseInt(textoSup.getText()));
		dispositivo.setMargenInferior(Integer.parseInt(textoInf.getText()));

		return dispositivo;
	}

	/**
	 * Actualiza solo el objeto Ratio
	 * 
	 * @param ratio
	 *            objeto con la informacion del ratio
	 */
	public void actualizarRatio(Ratio ratio) {
		dispositivo.setRatio(ratio);
	}

	/**
	 * Valida los datos introducidos en esta interfaz
	 * 
	 * @return true si todos los datos son correctos y false en caso contrario
	 */
	public boolean validarCampos() {
		//Si el fichero no existe
		if (!FuncionesFicheros.comprobarExisteFichero(textoImagenFondo)){
			return false;
		}
		if (!validarFuente(true)) {
			return false;
		}
		if (radioPulgadas.getSelection() && !ValidadorCadenas.comprobarNoVacioYNumerico(textoPulgadas,
				"Si selecciona espaciado '" + radioPulgadas.getText() + "' el campo asociado no debe ser vacío",
				"El campo '" + radioPulgadas.getText() + "' debe ser numérico.")) {
			return false;
		}
		if (radioMilimetros.getSelection() && !ValidadorCadenas.comprobarNoVacioYNumerico(textoMilimetros,
				"Si selecciona espaciado '" + radioMilimetros.getText() + "' el campo asociado no debe ser vacío",
				"El campo '" + radioMilimetros.getText() + "' debe ser numérico.")) {
			return false;
		}
		if (!ValidadorCadenas.comprobarNoVacioYNumerico(textoIzq, "El campo '" + etiIzq.getText() + "' no debe ser vacío.",
				"El campo '" + textoIzq.getText() + "' debe ser numérico.")) {
			return false;
		}
		if (!ValidadorCadenas.comprobarNoVacioYNumerico(textoDer, "El campo '" + etiDer.getText() + "' no debe ser vacío.",
				"El campo '" + textoDer.getText() + "' debe ser numérico.")) {
			return false;
		}
		if (!ValidadorCadenas.comprobarNoVacioYNumerico(textoSup, "El campo '" + etiSup.getText() + "' no debe ser vacío.",
				"El campo '" + textoSup.getText() + "' debe ser numérico.")) {
			return false;
		}
		if (!ValidadorCadenas.comprobarNoVacioYNumerico(textoInf, "El campo '" + etiInf.getText() + "' no debe ser vacío.",
				"El campo '" + textoInf.getText() + "' debe ser numérico.")) {
			return false;
		}
		if (!ValidadorCadenas.comprobarNoVacioYNumerico(textoDpi, "El campo 'DPI:' no debe ser vacío.",
				"El campo 'DPI:' debe ser numérico.")) {
			return false;
		}

		return true;
	}

	/**
	 * Valida los datos de la fuente
	 * 
	 * @param muestraPantallas
	 *            si se muestran o no mensajes de error
	 * @return true si todo es correcto y false en caso contrario
	 */
	private boolean validarFuente(boolean muestraPantallas) {

		// No puede estar vacio
		String strTamanho = comboTamanhoFuente.getText();
		// With muestraPantallas false the check stays silent, so recalcula can run on every change
		// without popping dialogs.
		if (strTamanho.length() == 0) {
			if (muestraPantallas) {
				FuncionesGraficas.notificarError("El campo '" + etiTamanhoFuente.getText() + "' no debe ser vacío.",
						comboTamanhoFuente);
			}
			return false;
		}

		// Ademas debe estar entre 5 y 32
		try {
			Integer.parseInt(strTamanho);
			// Parsing alone is not enough: the text must be one of the combo's own entries, which
			// limits it to 5 to 32.
			if (comboTamanhoFuente.indexOf(strTamanho)==-1) {
				if (muestraPantallas) {
					FuncionesGraficas.notificarError(
							"Ha escrito un tamaño para la fuente no válido.\nPor favor, elija uno entre 5 y 32",
							comboTamanhoFuente);
				}
				return false;
			}
		} catch (NumberFormatException nfe) {
			if (muestraPantallas) {
				FuncionesGraficas.notificarError("El campo '" + etiTamanhoFuente.getText() + "' debe ser numérico.",
						comboTamanhoFuente);
			}
			LogDatisa.getLoggerAplicacion().error(nfe);
			return false;
		}

		return true;
	}

	/**
	 * Imprime un texto
	 * 
	 * @param dispImp
	 *            dispositivo grafica con los datos actualizados
	 * @param texto
	 *            texto a imprimir
	 */
	public void imprimirTexto(DispositivoGrafica dispImp, String texto) {
		padre.imprimir(dispImp, dispImp.getLineasPagina(), texto, false);
	}

	/**
	 * Imprime aun fichero
	 * 
	 * @param dispImp
	 *            dispositivo grafica con los datos actualizados
	 * @param fichero
	 *            ruta del fichero
	 */
	public void imprimirFichero(DispositivoGrafica dispImp, String fichero) {
		padre.imprimir(dispImp, dispImp.getLineasPagina(), fichero, true);
	}

	/**
	 * Imprime la mascara de este dispositivo
	 */
	public void imprimirMascara() {
		// Validation comes first so the integer parses below and in foto work on checked values.
		if (!validarCampos()) {
			return;
		}
		
		int filas = Integer.parseInt(textoLineasPag.getText());
		int columnas = Integer.parseInt(textoColumnasPag.getText());
		// The mask file is built with the computed rows and columns, then printed using the
		// unsaved window state from foto.
		VentanaEdicionDispositivo.crearMascara(filas, columnas, null);
		DispositivoGrafica dispImp = foto();
		imprimirFichero(dispImp, ConstantesDispositivos.rutaMascara);
	}

	/**
	 * Devuelve un dispositivo grafico con el estado de la ventana en que se
	 * llama a este metodo.
	 * 
	 * No tiene por que ser igual al dispositivo grafico que se mostrara al
	 * usuario.
	 * 
	 * @return el estado de la ventana representado como dispositivo grafico
	 */
	public DispositivoGrafica foto() {
		// Built from the widgets on screen rather than from dispositivo, so it can differ from
		// what gets stored.
		Dispositivo disp = padre.fotoGeneral();

		String tipoEspaciado = "";
		String valorEspaciado = "";
		if (radioNormalizado.getSelection()) {
			tipoEspaciado = radioNormalizado.getText();
			valorEspaciado = comboNormalizado.getText();
		} else if (radioPulgadas.getSelection()) {
			tipoEspaciado = radioPulgadas.getText();
			valorEspaciado = textoPulgadas.getText();
		} else {
			tipoEspaciado = radioMilimetros.getText();
			valorEspaciado = textoMilimetros.getText();
		}

		DispositivoGrafica dispGrafica = new DispositivoGrafica(disp, Integer.parseInt(textoLineasPag.getText()),
				Integer.parseInt(textoColumnasPag.getText()), textoImagenFondo.getText(), dispositivo.getRatio(),
				comboTipoFuente.getText(), comboEstiloFuente.getText(), Integer.parseInt(comboTamanhoFuente.getText()),
				tipoEspaciado, valorEspaciado, comboTamanhoHoja.getText(), esOrientacionVertical(),
				Integer.parseInt(textoIzq.getText()), Integer.parseInt(textoDer.getText()),
				Integer.parseInt(textoSup.getText()), Integer.parseInt(textoInf.getText()), comboBandejaEntrada.getText(), comboDobleCara.getText(), Integer.parseInt(textoDpi.getText()));

		// The spacing in mm is recomputed from the widgets so printing uses the value shown on
		// screen.
		dispGrafica.espaciadoMM = obtenerEspaciado(false);

		return dispGrafica;
	}

	/**
	 * Indica si la orientacion actual del papel es vertical o no
	 * @return Booleando si el papel es vertical o no
	 */
	private boolean esOrientacionVertical() {
		// With no selection (-1) the sheet counts as landscape.
		if (orientacion.getSelectionIndex() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Obtiene el dispositivo actualizado
	 * 
	 * @return el dispositivo grafica
	 */
	public DispositivoGrafica getDispositivo() {
		return dispositivo;
	}

	/**
	 * Obtiene la ventana contenedora de la ventana
	 * 
	 * @return la ventana contenedora de la ventana
	 */
	public Shell getVentana() {
		return contenedor.getShell();
	}

	/**
	 * Obtiene la ventana padre
	 * 
	 * @return la ventana padre
	 */
	public VentanaEdicionDispositivo getPadre() {
		return padre;
	}

	/**
	 * Obtiene el tamano de la hoja
	 * 
	 * @return el tamano de la hoja
	 */
	public String getTamanhoHoja() {
		return comboTamanhoHoja.getText();
	}

	public boolean getHojaVertical() {
		return esOrientacionVertical();
	}

	/**
	 * Calcula el ancho medio de una letra a partir de los anchos de los
	 * caracteres 0 a 255 de la fuente
	 * @param gc contexto grafico
	 * @param familia tipo de fuente
	 * @param strEstilo estilo de la fuente
	 * @param tamanho tamano de la fuente
	 * @return ancho en pixeles de la letra
	 */
	public int calcularLetra(GC gc, String familia, String strEstilo, int tamanho) {
		
		// The SWT constants are passed straight to java.awt.Font. This works because SWT.NORMAL,
		// SWT.BOLD and SWT.ITALIC are 0, 1 and 2, the same values as AWT PLAIN, BOLD and ITALIC.
		// Any other style string counts as Normal.
		int estilo = SWT.NORMAL;
		
		if (strEstilo.equals("Negrita")) {
			estilo = SWT.BOLD;
		} else {
			if (strEstilo.equals("Cursiva")) {
				estilo = SWT.ITALIC;
			}
		}
	    		
		double anchuraGraphics = 0;

		Container c = new Container();
        Font f = new Font(familia, estilo, tamanho);
        c.setFont(f);		
        // The result is the average AWT width of character codes 0 to 255, control codes included,
        // rounded to the nearest pixel. For example, a width sum of 1792 gives 1792 / 256 = 7.
        for (int i = 0; i < 256; i++) {     
        
            anchuraGraphics += c.getFontMetrics(f).charWidth(i);
        }
        anchuraGraphics = anchuraGraphics/256.0;

		int media = (int) (Math.round(anchuraGraphics));
			
		return media;
		
	}

	/**
	 * Rellena el combo con los tamaños de hoja y selecciona por defecto el que le corresponde
	 */
	public void rellenarTamanhosHoja() {
		// The combo is cleared first so repeated calls do not duplicate entries.
		comboTamanhoHoja.removeAll();
		// Obtiene los tipos de tamaños de hoja y los rellena en el combo
		ArrayList<String> tamanios = padre.getSolapaGeneral().getTiposDeTamanios();
		tamanios.forEach(tam -> comboTamanhoHoja.add(tam));
		// Selecciona por defecto el tipo de hoja que le corresponde
		try {			
			this.comboTamanhoHoja.select(this.comboTamanhoHoja.indexOf(this.dispositivo.getTamanhoHoja()));
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
