package principal.pantallas.dispositivos.configuracion;

import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import ralsaDex.FuncionesGraficas;
import ralsaDex.FuncionesImpresion;

import impresoras.bean.Ratio;

import java.awt.Dimension;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.Text;

/**
 * Ventana para realizar modificaciones sobre los ratios de las imagenes.
 */
public	class VentanaRatio extends ShellVentanaIndependiente
{
	// Padre a la ventana para poder recuperar y modificar lo que necesitemos.
	private PestanaGrafica padre=null;
	// Padre cuando la ventana se abre desde la pestanha con controlador.
	private PestanaGraficaConControlador padreConControlador= null;
	// Ratio de la imagen.
	private Ratio ratio=null;
	
	// Campos de texto con los calculos de aplicar el ratio a la imagen.
	private Text textoAltoImagen;
	private Text textoAnchoImagen;
	
	// Sliders para los ratios e informacion sobre los mismo.
	private Slider sliderRatioVertical;
	private Text valorSliderRatioVertical;
	private Slider sliderRatioHorizontal;
	private Text valorSliderRatioHorizontal;
	
	// Sliders para los desplazamientos e informacion sobre los mismos.
	private Slider sliderDespVertical;
	private Text valorSliderDespVertical;
	private Slider sliderDespHorizontal;
	private Text valorSliderDespHorizontal;
	
	// Imagen sobre la que aplicar el ratio, medida original de esta.
	private Image imagen;
	// Tamanho de la hoja, para realizar los calculos.
	private Dimension tamanhoHoja;
	
	// Actuales tamanhos calculados de la imagen redimensionada con el ratio actual.
	private int altoImagen;
	private int anchoImagen;
	
	// Boton para restaurar el ratio a sus valores ideales para la imagen.
	private Button autoajustar;
	
	// Widget que contendra todos los demas.
	private Composite contenedor;
	

	/**
	 * Constructor, recibe la información necesaria para mostrar una venta indepentiente que permita ver y cambiar
	 * el ratio actual de la imagen.
	 * 
	 * @param padre Ventana PestanaGrafica que presenta la imagen que se debe actualizar.
	 * @param ficheroImagen Nombre del fichero con la imagen que se está mostrando.
	 * @param ratio Ratio actual de la imagen.
	 * @throws Exception Si se produce un error al crear la ventana.
	 */
	public VentanaRatio(PestanaGrafica padre, String ficheroImagen, Ratio ratio) throws Exception
	{
		// Loads the file into a new image on the parent's display; this window owns it and
		// disposes it on close. An unreadable file makes ImageData throw before any window is
		// created.
		this(padre, new Image(padre.getVentana().getDisplay(), new ImageData(ficheroImagen)), ratio);
	}
	/*
	 * Version con el controlador.
	 */
	
	public VentanaRatio(PestanaGraficaConControlador padre, String ficheroImagen, Ratio ratio) throws Exception
	{
		// Loads the file into a new image on the parent's display; this window owns it and
		// disposes it on close. An unreadable file makes ImageData throw before any window is
		// created.
		this(padre, new Image(padre.getVentana().getDisplay(), new ImageData(ficheroImagen)), ratio);
	}
	

	/**
	 * Constructor, recibe la información necesaria para mostrar una venta indepentiente que permita ver y cambiar
	 * el ratio actual de la imagen.
	 * 
	 * @param padre Ventana PestanaGrafica que presenta la imagen que se debe actualizar.
	 * @param imagen Imagen que se está mostrando.
	 * @param ratio Ratio actual de la imagen.
	 */
	public VentanaRatio(PestanaGrafica padre, Image imagen, Ratio ratio)
	{
		// Application-modal, so the rest of the application stays blocked until this window
		// closes.
		super(padre.getVentana(), SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE, padre.getPadre(), new String[]{
            "cerrar",
            "validar"});

		// Establecemos el padre a partir del cual saldremos y al que volveremos.
		this.padre=padre;
		
		// Obtenemos la imagen sobre la que aplicar el ratio.
		this.imagen=imagen;
		// Obtenemos el tamanio de la hoja sabiendo el tipo de hoja y su orientacion.
		tamanhoHoja=FuncionesImpresion.getDimensionesHoja(padre.getTamanhoHoja(),
			padre.getHojaVertical(), PestanaGeneral.getTiposDeTamaniosMediaSizeName(
			this.padre.getDispositivo().getDispositivoRAW()));
		// Obtenemos una copia del ratio.
		this.ratio=ratio.getCopia();
		// Obtenemos las medidas de la imagen al aplicarle el ratio, desde aqui se calcula, el resto es obtencion
		// de datos para su visualizacion.
		anchoImagen=(int)Math.round(FuncionesImpresion.pixelesAMilimetros((int)(((float)imagen.getImageData().width*
			ratio.getRatioHorizontal()/100F))));
		// Both sizes scale the pixels by the ratio as a percentage, truncate to whole pixels, then
		// convert to millimetres and round. For example, 801 px at 33 % gives 264.33, kept as 264
		// px before conversion. They must be ready before the widgets are built, because the size
		// fields are filled from them.
		altoImagen=(int)Math.round(FuncionesImpresion.pixelesAMilimetros((int)(((float)imagen.getImageData().height*
			ratio.getRatioVertical()/100F))));
		
		// Al destruir la ventana se libera la imagen.
		shell.addDisposeListener(new DisposeListener()
		{
			// The image is disposed when the window goes away, whichever constructor supplied it.
			// A caller passing its own Image hands it over and must not use it after the window
			// closes.
			@Override
			public void widgetDisposed(DisposeEvent e)
			{
				liberarImagen();
			}
		});
		// Damos un titulo a la ventana.
		shell.setText("Ratio de la imagen");
		// Se crean los widgets.
		crearComponentes();
		// Packing comes before centering, because centering uses the packed size of the shell.
		shell.pack();
		// Centramos la ventana
		FuncionesGraficas.centraVentana(shell);
		// Mostramos la ventana.
		shell.open();
	}
	
	/**
	 * Constructor, recibe la información necesaria para mostrar una venta indepentiente que permita ver y cambiar
	 * el ratio actual de la imagen.
	 * 
	 * @param padre Ventana PestanaGraficaConControlador que presenta la imagen que se debe actualizar.
	 * @param imagen Imagen que se está mostrando.
	 * @param ratio Ratio actual de la imagen.
	 */
	public VentanaRatio(PestanaGraficaConControlador padre, Image imagen, Ratio ratio)
	{
		// Application-modal, so the rest of the application stays blocked until this window
		// closes.
		super(padre.getVentana(), SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE, padre.getPadre(), new String[]{
            "cerrar",
            "validar"});
		
		  // Establecemos el padre con controlador.
		  this.padreConControlador= padre;

		// Obtenemos la imagen sobre la que aplicar el ratio.
		this.imagen=imagen;
		// Obtenemos el tamanio de la hoja sabiendo el tipo de hoja y su orientacion.
		tamanhoHoja=FuncionesImpresion.getDimensionesHoja(padre.getTamanhoHoja(),
			padre.getHojaVertical(), PestanaGeneral.getTiposDeTamaniosMediaSizeName(padre.getDispositivo().getDispositivoRAW()));
		// Obtenemos una copia del ratio.
		this.ratio=ratio.getCopia();
		// Obtenemos las medidas de la imagen al aplicarle el ratio, desde aqui se calcula, el resto es obtencion
		// de datos para su visualizacion.
		anchoImagen=(int)Math.round(FuncionesImpresion.pixelesAMilimetros((int)(((float)imagen.getImageData().width*
			ratio.getRatioHorizontal()/100F))));
		// Both sizes scale the pixels by the ratio as a percentage, truncate to whole pixels, then
		// convert to millimetres and round. They must be ready before the widgets are built,
		// because the size fields are filled from them.
		altoImagen=(int)Math.round(FuncionesImpresion.pixelesAMilimetros((int)(((float)imagen.getImageData().height*
			ratio.getRatioVertical()/100F))));
		
		// Al destruir la ventana se libera la imagen.
		shell.addDisposeListener(new DisposeListener()
		{
			// The image is disposed when the window goes away, whichever constructor supplied it.
			// A caller passing its own Image hands it over and must not use it after the window
			// closes.
			@Override
			public void widgetDisposed(DisposeEvent e)
			{
				liberarImagen();
			}
		});
		// Damos un titulo a la ventana.
		shell.setText("Ratio de la imagen");
		// Se crean los widgets.
		crearComponentesConControador();
		// Packing comes before centering, because centering uses the packed size of the shell.
		shell.pack();
		// Centramos la ventana
		FuncionesGraficas.centraVentana(shell);
		// Mostramos la ventana.
		shell.open();
	}

/*
Crea los widgets cuando el padre es la pestanha con controlador.
*/
private void crearComponentesConControador()
	{
		// Se crea el contenedor principal y un layout.
		contenedor=new Composite(shell, SWT.NONE);
		contenedor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Seven columns per row: label 1, slider 3, value field 2 and percent sign 1. Changing any
		// span requires the others to still add up to 7.
		GridLayout formatoRejilla=new GridLayout(7, false);
		formatoRejilla.marginWidth=20;
		formatoRejilla.marginHeight=25;
		formatoRejilla.horizontalSpacing=15;
		formatoRejilla.verticalSpacing=15;
		contenedor.setLayout(formatoRejilla);
		
		// Un grupo contendra la informacion sobre las medidas actuales.
		Group grInformacion=new Group(contenedor, SWT.SHADOW_IN);
		grInformacion.setText("Información");
		// El grupo abarcara todo el diseño.
		grInformacion.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 7,1));
		// Four equal columns give each row a label and value for the image, followed by a label
		// and value for the sheet.
		GridLayout layoutGrupo=new GridLayout(4, true);
		layoutGrupo.marginWidth=10;
		layoutGrupo.marginHeight=10;
		layoutGrupo.horizontalSpacing=10;
		layoutGrupo.verticalSpacing=10;
		grInformacion.setLayout(layoutGrupo);
		// Se posicionara el ancho y alto de la imagen con el ratio.
		// Primera fila.
		Label etiAltoImagen=new Label(grInformacion, SWT.NONE);
		etiAltoImagen.setText("Alto imagen:");
		etiAltoImagen.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		textoAltoImagen=new Text(grInformacion, SWT.SINGLE | SWT.BORDER);
		textoAltoImagen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Disabled because these fields only display computed sizes; they are rewritten on every
		// ratio change.
		textoAltoImagen.setEnabled(false);
		textoAltoImagen.setText(Integer.toString(altoImagen));
		Label etiAltoHoja=new Label(grInformacion, SWT.NONE);
		etiAltoHoja.setText("Alto hoja:");
		etiAltoHoja.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		Text textoAltoHoja=new Text(grInformacion, SWT.SINGLE | SWT.BORDER);
		textoAltoHoja.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		textoAltoHoja.setEnabled(false);
		textoAltoHoja.setText(Integer.toString(tamanhoHoja.height));
		textoAltoHoja.pack();
		// Segunda fila.
		Label etiAnchoImagen=new Label(grInformacion, SWT.NONE);
		etiAnchoImagen.setText("Ancho imagen:");
		etiAnchoImagen.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		textoAnchoImagen=new Text(grInformacion, SWT.SINGLE | SWT.BORDER);
		textoAnchoImagen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		textoAnchoImagen.setEnabled(false);
		textoAnchoImagen.setText(Integer.toString(anchoImagen));
		Label etiAnchoHoja=new Label(grInformacion, SWT.NONE);
		etiAnchoHoja.setText("Ancho hoja:");
		etiAnchoHoja.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		Text textoAnchoHoja=new Text(grInformacion, SWT.SINGLE | SWT.BORDER);
		textoAnchoHoja.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		textoAnchoHoja.setEnabled(false);
		textoAnchoHoja.setText(Integer.toString(tamanhoHoja.width));
		
		// Ratio vertical.
		Label etiRatioVertical=new Label(contenedor, SWT.NONE);
		etiRatioVertical.setText("Ratio vertical:");
		etiRatioVertical.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		sliderRatioVertical=new Slider(contenedor, SWT.HORIZONTAL);
		sliderRatioVertical.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		// Ratios are percentages of the pixel size. With the maximum raised by the thumb below,
		// the selectable range is 10 to 600.
		sliderRatioVertical.setMinimum(10);
		// El maximo mas el ancho de la barra, para que se aprecie graficamente y numericamente el mismo valor.
		sliderRatioVertical.setMaximum(600+sliderRatioVertical.getThumb());
		// El valor del ratio actual.
		sliderRatioVertical.setSelection(ratio.getRatioVertical());
		// pequenho tooltip para saber donde estamos.
		sliderRatioVertical.setToolTipText(Integer.toString(sliderRatioVertical.getSelection())+" %");
		// Campo de texto con el valor numerico del slider.
		valorSliderRatioVertical=new Text(contenedor, SWT.SINGLE | SWT.BORDER);
		valorSliderRatioVertical.setText(Integer.toString(sliderRatioVertical.getSelection()));
		valorSliderRatioVertical.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		valorSliderRatioVertical.pack();
		// Etiqueta con el simbolo de porcentaje.
		Label porcentSRV=new Label(contenedor, SWT.NONE);
		porcentSRV.setText("%");
		porcentSRV.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		
		// Ratio horizontal.
		Label etiRatioHorizontal=new Label(contenedor, SWT.NONE);
		etiRatioHorizontal.setText("Ratio horizontal:");
		etiRatioHorizontal.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		sliderRatioHorizontal=new Slider(contenedor, SWT.HORIZONTAL);
		sliderRatioHorizontal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		sliderRatioHorizontal.setMinimum(10);
		// El maximo mas el ancho de la barra.
		sliderRatioHorizontal.setMaximum(600+sliderRatioHorizontal.getThumb());
		// El valor del ratio actual.
		sliderRatioHorizontal.setSelection(ratio.getRatioHorizontal());
		// pequenho tooltip para saber donde estamos.
		sliderRatioHorizontal.setToolTipText(Integer.toString(sliderRatioHorizontal.getSelection())+" %");
		valorSliderRatioHorizontal=new Text(contenedor, SWT.SINGLE | SWT.BORDER);
		valorSliderRatioHorizontal.setText(Integer.toString(sliderRatioHorizontal.getSelection()));
		valorSliderRatioHorizontal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		Label porcentSRH=new Label(contenedor, SWT.NONE);
		porcentSRH.setText("%");
		porcentSRH.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		
		// Desplazamiento vertical.
		Label etiDesplazamaientoVertical=new Label(contenedor, SWT.NONE);
		etiDesplazamaientoVertical.setText("Desplazamiento vertical:");
		etiDesplazamaientoVertical.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		sliderDespVertical=new Slider(contenedor, SWT.HORIZONTAL);
		sliderDespVertical.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		// Offsets run from 0 to 50 once the thumb is added to the maximum below.
		sliderDespVertical.setMinimum(0);
		// El maximo mas el ancho de la barra.
		sliderDespVertical.setMaximum(50+sliderDespVertical.getThumb());
		// El valor del desplazamiento actual.
		sliderDespVertical.setSelection(ratio.getDesplazamientoVertical());
		// pequenho tooltip para saber donde estamos.
		sliderDespVertical.setToolTipText(Integer.toString(sliderDespVertical.getSelection())+" %");
		valorSliderDespVertical=new Text(contenedor, SWT.SINGLE | SWT.BORDER);
		valorSliderDespVertical.setText(Integer.toString(sliderDespVertical.getSelection()));
		valorSliderDespVertical.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		Label porcentSDV=new Label(contenedor, SWT.NONE);
		porcentSDV.setText("%");
		porcentSDV.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		
		// Desplazamiento horizontal.
		Label etiDesplazamaientoHorizontal=new Label(contenedor, SWT.NONE);
		etiDesplazamaientoHorizontal.setText("Desplazamiento horizontal:");
		etiDesplazamaientoHorizontal.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		sliderDespHorizontal=new Slider(contenedor, SWT.HORIZONTAL);
		sliderDespHorizontal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		sliderDespHorizontal.setMinimum(0);
		// El maximo mas el ancho de la barra.
		sliderDespHorizontal.setMaximum(50+sliderDespHorizontal.getThumb());
		// El valor del desplazamiento actual.
		sliderDespHorizontal.setSelection(ratio.getDesplazamientoHorizontal());
		// pequenho tooltip para saber donde estamos.
		sliderDespHorizontal.setToolTipText(Integer.toString(sliderDespHorizontal.getSelection())+" %");
		valorSliderDespHorizontal=new Text(contenedor, SWT.SINGLE | SWT.BORDER);
		valorSliderDespHorizontal.setText(Integer.toString(sliderDespHorizontal.getSelection()));
		valorSliderDespHorizontal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		Label porcentSDH=new Label(contenedor, SWT.NONE);
		porcentSDH.setText("%");
		porcentSDH.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		
		
		
		// Modificadores para los textos.
		ModifyListener modificador=new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent evento)
			{
				String valor="";
				Text text=(Text)evento.widget;
				valor=text.getText();
				// Text that is not a whole number leaves the slider and sizes at their last values
				// without any message. Empty text goes on to the branches below.
				try { if(!valor.equals("")) Integer.parseInt(valor); }
				catch(NumberFormatException e) { return; }
				// Determinamos a que Slider corresponde el texto en el que se produjo el cambio.
				if(text.equals(valorSliderRatioVertical))
				{
					// Empty text moves the slider to its minimum, 10 for ratios and 0 for offsets,
					// while the field itself stays empty.
					if(valor.equals("")||valor.equals(null))
					{
						sliderRatioVertical.setSelection(sliderRatioVertical.getMinimum());
					}
					else
					{
						// getMaximum() includes the thumb width, so the message and the cap of 600
						// only apply to values above 600 plus the thumb. The typed text is left as
						// written.
						if(Integer.parseInt(valor)>sliderRatioVertical.getMaximum())
						{
							FuncionesGraficas.mensajeExcepcion("El máximo valor permitido "+
								"para el ratio vertical es 600");
							sliderRatioVertical.setSelection(600);
						}
						else
						{
							sliderRatioVertical.setSelection(Integer.parseInt(valor));
						}
					}
					realizarModificaciones(sliderRatioVertical);
				}
				else if(text.equals(valorSliderRatioHorizontal))
				{
					if(valor.equals("")||valor.equals(null))
					{
						sliderRatioHorizontal.setSelection(sliderRatioHorizontal.getMinimum());
					}
					else
					{
						if(Integer.parseInt(valor)>sliderRatioHorizontal.getMaximum())
						{
							FuncionesGraficas.mensajeExcepcion("El máximo valor permitido "+
								"para el ratio horizontal es 600");
							sliderRatioHorizontal.setSelection(600);
						}
						else
						{
							sliderRatioHorizontal.setSelection(Integer.parseInt(valor));
						}
					}
					realizarModificaciones(sliderRatioHorizontal);
				}
				else if(text.equals(valorSliderDespVertical))
				{
					if(valor.equals("")||valor.equals(null))
					{
						sliderDespVertical.setSelection(sliderDespVertical.getMinimum());
					}
					else
					{
						if(Integer.parseInt(valor)>sliderDespVertical.getMaximum())
						{
							FuncionesGraficas.mensajeExcepcion("El máximo valor permitido "+
								"para el desplazamiento vertical es 50");
							sliderDespVertical.setSelection(50);
						}
						else
						{
							sliderDespVertical.setSelection(Integer.parseInt(valor));
						}
					}
					realizarModificaciones(sliderDespVertical);
				}
				else if(text.equals(valorSliderDespHorizontal))
				{
					if(valor.equals("")||valor.equals(null))
					{
						sliderDespHorizontal.setSelection(sliderDespHorizontal.getMinimum());
					}
					else
					{
						if(Integer.parseInt(valor)>sliderDespHorizontal.getMaximum())
						{
							FuncionesGraficas.mensajeExcepcion("El máximo valor permitido "+
								"para el desplazamiento horizontal es 50");
							sliderDespHorizontal.setSelection(50);
						}
						else
						{
							sliderDespHorizontal.setSelection(Integer.parseInt(valor));
						}
					}
					realizarModificaciones(sliderDespHorizontal);
				}
			}
		};
		// Asignamos el escuchador a los textos.
		valorSliderRatioVertical.addModifyListener(modificador);
		valorSliderRatioHorizontal.addModifyListener(modificador);
		valorSliderDespVertical.addModifyListener(modificador);
		valorSliderDespHorizontal.addModifyListener(modificador);
		
		// Escuchador para las modificaciones de los sliders.
		SelectionListener magnitudes=new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent evento)
			{
				// Obtenemos el control que produce el evento.
				Slider slider=(Slider)evento.widget;
				// Determinamos que slider produjo el cambio.
				if(slider.equals(sliderRatioVertical))
				{
					// setText fires the modify listener, which sets the same value on the slider
					// and recalculates. Setting a slider's selection from code fires no selection
					// event, so this does not loop, but the recalculation runs twice for one drag.
					valorSliderRatioVertical.setText(Integer.toString(sliderRatioVertical.getSelection()));
				}
				else if(slider.equals(sliderRatioHorizontal))
				{
					valorSliderRatioHorizontal.setText(Integer.toString(sliderRatioHorizontal.getSelection()));
				}
				else if(slider.equals(sliderDespVertical))
				{
					valorSliderDespVertical.setText(Integer.toString(sliderDespVertical.getSelection()));
				}
				else if(slider.equals(sliderDespHorizontal))
				{
					valorSliderDespHorizontal.setText(Integer.toString(sliderDespHorizontal.getSelection()));
				}
				realizarModificaciones(slider);
			}
		};
		//Asignamos el escuchador a los sliders.
		sliderRatioVertical.addSelectionListener(magnitudes);
		sliderRatioHorizontal.addSelectionListener(magnitudes);
		sliderDespVertical.addSelectionListener(magnitudes);
		sliderDespHorizontal.addSelectionListener(magnitudes);
		
		// Botonera.
		Composite contenedorBotones=new Composite(contenedor, SWT.NONE);
		contenedorBotones.setLayout(new GridLayout(1, true));
		contenedorBotones.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 6, 1));
		autoajustar=new Button(contenedorBotones, SWT.PUSH);
		autoajustar.setText("Autoajustar");
		autoajustar.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		autoajustar.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(Event botonPulsado)
			{
				// Autoadjust always clears both offsets, then takes both ratios from the parent
				// for the current image and sheet size.
				ratio.setDesplazamientoHorizontal(0);
				ratio.setDesplazamientoVertical(0);
				// This variant asks padreConControlador, the only parent field set when the window
				// is built from the tab with controller.
				Double[] ratios=padreConControlador.calculaRatiosProporcionales(imagen, tamanhoHoja);
				// The parent returns fractions, index 0 horizontal and index 1 vertical, which
				// become whole percentages by truncation: 1.257 becomes 125.
				ratio.setRatioHorizontal((int)(ratios[0]*100));
				ratio.setRatioVertical((int)(ratios[1]*100));
				// Obtenemos las medidas de la imagen al aplicarle el ratio, desde aqui se calcula, el resto 
				// es obtencion de datos para su visualizacion.
				altoImagen=(int)Math.round(FuncionesImpresion.pixelesAMilimetros((int)(((float)imagen.getImageData().height*
					ratio.getRatioVertical())/100F)));
				anchoImagen=(int)Math.round(FuncionesImpresion.pixelesAMilimetros((int)(((float)imagen.getImageData().width*
					ratio.getRatioHorizontal())/100F)));
				textoAltoImagen.setText(Integer.toString(altoImagen));
				textoAnchoImagen.setText(Integer.toString(anchoImagen));
				// Obtenemos los nuevos valores usados por el ratio.
				sliderRatioVertical.setSelection(ratio.getRatioVertical());
				actualizarTooltip(sliderRatioVertical);
				sliderRatioHorizontal.setSelection(ratio.getRatioHorizontal());
				actualizarTooltip(sliderRatioHorizontal);
				sliderDespVertical.setSelection(ratio.getDesplazamientoVertical());
				actualizarTooltip(sliderDespVertical);
				sliderDespHorizontal.setSelection(ratio.getDesplazamientoHorizontal());
				actualizarTooltip(sliderDespHorizontal);
				// Actualizamos tambien los textos.
				valorSliderRatioVertical.setText(Integer.toString(sliderRatioVertical.getSelection()));
				valorSliderRatioHorizontal.setText(Integer.toString(sliderRatioHorizontal.getSelection()));
				valorSliderDespVertical.setText(Integer.toString(sliderDespVertical.getSelection()));
				valorSliderDespHorizontal.setText(Integer.toString(sliderDespHorizontal.getSelection()));
			}
		});
	}

	
	
	/**
	 * Método que libera la imagen reservada de memoria cuando se destruye el Shell.
	 */
	public void liberarImagen()
	{
		// Guarded so repeated calls, or a call after the image was disposed elsewhere, do nothing.
		if(imagen!=null&&!imagen.isDisposed())
		{
			imagen.dispose();
		}
	}

	/**
	 * Método para ordenar los widgets dentro del Shell que contiene la ventana.
	 */
	private void crearComponentes()
	{
		// Se crea el contenedor principal y un layout.
		contenedor=new Composite(shell, SWT.NONE);
		contenedor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Seven columns per row: label 1, slider 3, value field 2 and percent sign 1. Changing any
		// span requires the others to still add up to 7.
		GridLayout formatoRejilla=new GridLayout(7, false);
		formatoRejilla.marginWidth=20;
		formatoRejilla.marginHeight=25;
		formatoRejilla.horizontalSpacing=15;
		formatoRejilla.verticalSpacing=15;
		contenedor.setLayout(formatoRejilla);
		
		// Un grupo contendra la informacion sobre las medidas actuales.
		Group grInformacion=new Group(contenedor, SWT.SHADOW_IN);
		grInformacion.setText("Información");
		// El grupo abarcara todo el diseño.
		grInformacion.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 7,1));
		// Four equal columns give each row a label and value for the image, followed by a label
		// and value for the sheet.
		GridLayout layoutGrupo=new GridLayout(4, true);
		layoutGrupo.marginWidth=10;
		layoutGrupo.marginHeight=10;
		layoutGrupo.horizontalSpacing=10;
		layoutGrupo.verticalSpacing=10;
		grInformacion.setLayout(layoutGrupo);
		// Se posicionara el ancho y alto de la imagen con el ratio.
		// Primera fila.
		Label etiAltoImagen=new Label(grInformacion, SWT.NONE);
		etiAltoImagen.setText("Alto imagen:");
		etiAltoImagen.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		textoAltoImagen=new Text(grInformacion, SWT.SINGLE | SWT.BORDER);
		textoAltoImagen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Disabled because these fields only display computed sizes; they are rewritten on every
		// ratio change.
		textoAltoImagen.setEnabled(false);
		textoAltoImagen.setText(Integer.toString(altoImagen));
		Label etiAltoHoja=new Label(grInformacion, SWT.NONE);
		etiAltoHoja.setText("Alto hoja:");
		etiAltoHoja.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		Text textoAltoHoja=new Text(grInformacion, SWT.SINGLE | SWT.BORDER);
		textoAltoHoja.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		textoAltoHoja.setEnabled(false);
		textoAltoHoja.setText(Integer.toString(tamanhoHoja.height));
		textoAltoHoja.pack();
		// Segunda fila.
		Label etiAnchoImagen=new Label(grInformacion, SWT.NONE);
		etiAnchoImagen.setText("Ancho imagen:");
		etiAnchoImagen.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		textoAnchoImagen=new Text(grInformacion, SWT.SINGLE | SWT.BORDER);
		textoAnchoImagen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		textoAnchoImagen.setEnabled(false);
		textoAnchoImagen.setText(Integer.toString(anchoImagen));
		Label etiAnchoHoja=new Label(grInformacion, SWT.NONE);
		etiAnchoHoja.setText("Ancho hoja:");
		etiAnchoHoja.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		Text textoAnchoHoja=new Text(grInformacion, SWT.SINGLE | SWT.BORDER);
		textoAnchoHoja.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		textoAnchoHoja.setEnabled(false);
		textoAnchoHoja.setText(Integer.toString(tamanhoHoja.width));
		
		
		// Ratio vertical.
		Label etiRatioVertical=new Label(contenedor, SWT.NONE);
		etiRatioVertical.setText("Ratio vertical:");
		etiRatioVertical.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		sliderRatioVertical=new Slider(contenedor, SWT.HORIZONTAL);
		sliderRatioVertical.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		// Ratios are percentages of the pixel size. With the maximum raised by the thumb below,
		// the selectable range is 10 to 600.
		sliderRatioVertical.setMinimum(10);
		// El maximo mas el ancho de la barra, para que se aprecie graficamente y numericamente el mismo valor.
		sliderRatioVertical.setMaximum(600+sliderRatioVertical.getThumb());
		// El valor del ratio actual.
		sliderRatioVertical.setSelection(ratio.getRatioVertical());
		// pequenho tooltip para saber donde estamos.
		sliderRatioVertical.setToolTipText(Integer.toString(sliderRatioVertical.getSelection())+" %");
		// Campo de texto con el valor numerico del slider.
		valorSliderRatioVertical=new Text(contenedor, SWT.SINGLE | SWT.BORDER);
		valorSliderRatioVertical.setText(Integer.toString(sliderRatioVertical.getSelection()));
		valorSliderRatioVertical.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		valorSliderRatioVertical.pack();
		// Etiqueta con el simbolo de porcentaje.
		Label porcentSRV=new Label(contenedor, SWT.NONE);
		porcentSRV.setText("%");
		porcentSRV.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		
		// Ratio horizontal.
		Label etiRatioHorizontal=new Label(contenedor, SWT.NONE);
		etiRatioHorizontal.setText("Ratio horizontal:");
		etiRatioHorizontal.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		sliderRatioHorizontal=new Slider(contenedor, SWT.HORIZONTAL);
		sliderRatioHorizontal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		sliderRatioHorizontal.setMinimum(10);
		// El maximo mas el ancho de la barra.
		sliderRatioHorizontal.setMaximum(600+sliderRatioHorizontal.getThumb());
		// El valor del ratio actual.
		sliderRatioHorizontal.setSelection(ratio.getRatioHorizontal());
		// pequenho tooltip para saber donde estamos.
		sliderRatioHorizontal.setToolTipText(Integer.toString(sliderRatioHorizontal.getSelection())+" %");
		valorSliderRatioHorizontal=new Text(contenedor, SWT.SINGLE | SWT.BORDER);
		valorSliderRatioHorizontal.setText(Integer.toString(sliderRatioHorizontal.getSelection()));
		valorSliderRatioHorizontal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		Label porcentSRH=new Label(contenedor, SWT.NONE);
		porcentSRH.setText("%");
		porcentSRH.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		
		// Desplazamiento vertical.
		Label etiDesplazamaientoVertical=new Label(contenedor, SWT.NONE);
		etiDesplazamaientoVertical.setText("Desplazamiento vertical:");
		etiDesplazamaientoVertical.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		sliderDespVertical=new Slider(contenedor, SWT.HORIZONTAL);
		sliderDespVertical.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		// Offsets run from 0 to 50 once the thumb is added to the maximum below.
		sliderDespVertical.setMinimum(0);
		// El maximo mas el ancho de la barra.
		sliderDespVertical.setMaximum(50+sliderDespVertical.getThumb());
		// El valor del desplazamiento actual.
		sliderDespVertical.setSelection(ratio.getDesplazamientoVertical());
		// pequenho tooltip para saber donde estamos.
		sliderDespVertical.setToolTipText(Integer.toString(sliderDespVertical.getSelection())+" %");
		valorSliderDespVertical=new Text(contenedor, SWT.SINGLE | SWT.BORDER);
		valorSliderDespVertical.setText(Integer.toString(sliderDespVertical.getSelection()));
		valorSliderDespVertical.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		Label porcentSDV=new Label(contenedor, SWT.NONE);
		porcentSDV.setText("%");
		porcentSDV.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		
		// Desplazamiento horizontal.
		Label etiDesplazamaientoHorizontal=new Label(contenedor, SWT.NONE);
		etiDesplazamaientoHorizontal.setText("Desplazamiento horizontal:");
		etiDesplazamaientoHorizontal.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		sliderDespHorizontal=new Slider(contenedor, SWT.HORIZONTAL);
		sliderDespHorizontal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		sliderDespHorizontal.setMinimum(0);
		// El maximo mas el ancho de la barra.
		sliderDespHorizontal.setMaximum(50+sliderDespHorizontal.getThumb());
		// El valor del desplazamiento actual.
		sliderDespHorizontal.setSelection(ratio.getDesplazamientoHorizontal());
		// pequenho tooltip para saber donde estamos.
		sliderDespHorizontal.setToolTipText(Integer.toString(sliderDespHorizontal.getSelection())+" %");
		valorSliderDespHorizontal=new Text(contenedor, SWT.SINGLE | SWT.BORDER);
		valorSliderDespHorizontal.setText(Integer.toString(sliderDespHorizontal.getSelection()));
		valorSliderDespHorizontal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		Label porcentSDH=new Label(contenedor, SWT.NONE);
		porcentSDH.setText("%");
		porcentSDH.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		
		
		// Modificadores para los textos.
		ModifyListener modificador=new ModifyListener()
		{
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
			 */
			@Override
			public void modifyText(ModifyEvent evento)
			{
				String valor="";
				Text text=(Text)evento.widget;
				valor=text.getText();
				// Text that is not a whole number leaves the slider and sizes at their last values
				// without any message. Empty text goes on to the branches below.
				try { if(!valor.equals("")) Integer.parseInt(valor); }
				catch(NumberFormatException e) { return; }
				// Determinamos a que Slider corresponde el texto en el que se produjo el cambio.
				if(text.equals(valorSliderRatioVertical))
				{
					// Empty text moves the slider to its minimum, 10 for ratios and 0 for offsets,
					// while the field itself stays empty.
					if(valor.equals("")||valor.equals(null))
					{
						sliderRatioVertical.setSelection(sliderRatioVertical.getMinimum());
					}
					else
					{
						// getMaximum() includes the thumb width, so the message and the cap of 600
						// only apply to values above 600 plus the thumb. The typed text is left as
						// written.
						if(Integer.parseInt(valor)>sliderRatioVertical.getMaximum())
						{
							FuncionesGraficas.mensajeExcepcion("El máximo valor permitido "+
								"para el ratio vertical es 600");
							sliderRatioVertical.setSelection(600);
						}
						else
						{
							sliderRatioVertical.setSelection(Integer.parseInt(valor));
						}
					}
					realizarModificaciones(sliderRatioVertical);
				}
				else if(text.equals(valorSliderRatioHorizontal))
				{
					if(valor.equals("")||valor.equals(null))
					{
						sliderRatioHorizontal.setSelection(sliderRatioHorizontal.getMinimum());
					}
					else
					{
						if(Integer.parseInt(valor)>sliderRatioHorizontal.getMaximum())
						{
							FuncionesGraficas.mensajeExcepcion("El máximo valor permitido "+
								"para el ratio horizontal es 600");
							sliderRatioHorizontal.setSelection(600);
						}
						else
						{
							sliderRatioHorizontal.setSelection(Integer.parseInt(valor));
						}
					}
					realizarModificaciones(sliderRatioHorizontal);
				}
				else if(text.equals(valorSliderDespVertical))
				{
					if(valor.equals("")||valor.equals(null))
					{
						sliderDespVertical.setSelection(sliderDespVertical.getMinimum());
					}
					else
					{
						if(Integer.parseInt(valor)>sliderDespVertical.getMaximum())
						{
							FuncionesGraficas.mensajeExcepcion("El máximo valor permitido "+
								"para el desplazamiento vertical es 50");
							sliderDespVertical.setSelection(50);
						}
						else
						{
							sliderDespVertical.setSelection(Integer.parseInt(valor));
						}
					}
					realizarModificaciones(sliderDespVertical);
				}
				else if(text.equals(valorSliderDespHorizontal))
				{
					if(valor.equals("")||valor.equals(null))
					{
						sliderDespHorizontal.setSelection(sliderDespHorizontal.getMinimum());
					}
					else
					{
						if(Integer.parseInt(valor)>sliderDespHorizontal.getMaximum())
						{
							FuncionesGraficas.mensajeExcepcion("El máximo valor permitido "+
								"para el desplazamiento horizontal es 50");
							sliderDespHorizontal.setSelection(50);
						}
						else
						{
							sliderDespHorizontal.setSelection(Integer.parseInt(valor));
						}
					}
					realizarModificaciones(sliderDespHorizontal);
				}
			}
		};
		// Asignamos el escuchador a los textos.
		valorSliderRatioVertical.addModifyListener(modificador);
		valorSliderRatioHorizontal.addModifyListener(modificador);
		valorSliderDespVertical.addModifyListener(modificador);
		valorSliderDespHorizontal.addModifyListener(modificador);
		
		// Escuchador para las modificaciones de los sliders.
		SelectionListener magnitudes=new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent evento)
			{
				// Obtenemos el control que produce el evento.
				Slider slider=(Slider)evento.widget;
				// Determinamos que slider produjo el cambio.
				if(slider.equals(sliderRatioVertical))
				{
					// setText fires the modify listener, which sets the same value on the slider
					// and recalculates. Setting a slider's selection from code fires no selection
					// event, so this does not loop, but the recalculation runs twice for one drag.
					valorSliderRatioVertical.setText(Integer.toString(sliderRatioVertical.getSelection()));
				}
				else if(slider.equals(sliderRatioHorizontal))
				{
					valorSliderRatioHorizontal.setText(Integer.toString(sliderRatioHorizontal.getSelection()));
				}
				else if(slider.equals(sliderDespVertical))
				{
					valorSliderDespVertical.setText(Integer.toString(sliderDespVertical.getSelection()));
				}
				else if(slider.equals(sliderDespHorizontal))
				{
					valorSliderDespHorizontal.setText(Integer.toString(sliderDespHorizontal.getSelection()));
				}
				realizarModificaciones(slider);
			}
		};
		//Asignamos el escuchador a los sliders.
		sliderRatioVertical.addSelectionListener(magnitudes);
		sliderRatioHorizontal.addSelectionListener(magnitudes);
		sliderDespVertical.addSelectionListener(magnitudes);
		sliderDespHorizontal.addSelectionListener(magnitudes);
		
		// Botonera.
		Composite contenedorBotones=new Composite(contenedor, SWT.NONE);
		contenedorBotones.setLayout(new GridLayout(1, true));
		contenedorBotones.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 6, 1));
		autoajustar=new Button(contenedorBotones, SWT.PUSH);
		autoajustar.setText("Autoajustar");
		autoajustar.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		autoajustar.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(Event botonPulsado)
			{
				// Autoadjust always clears both offsets, then takes both ratios from the parent
				// for the current image and sheet size.
				ratio.setDesplazamientoHorizontal(0);
				ratio.setDesplazamientoVertical(0);
				// This variant asks padre, the only parent field set when the window is built from
				// the plain graphic tab.
				Double[] ratios=padre.calculaRatiosProporcionales(imagen, tamanhoHoja);
				// The parent returns fractions, index 0 horizontal and index 1 vertical, which
				// become whole percentages by truncation: 1.257 becomes 125.
				ratio.setRatioHorizontal((int)(ratios[0]*100));
				ratio.setRatioVertical((int)(ratios[1]*100));
				// Obtenemos las medidas de la imagen al aplicarle el ratio, desde aqui se calcula, el resto es obtencion
				// de datos para su visualizacion.
				altoImagen=(int)Math.round(FuncionesImpresion.pixelesAMilimetros((int)(((float)imagen.getImageData().height*
					ratio.getRatioVertical())/100F)));
				anchoImagen=(int)Math.round(FuncionesImpresion.pixelesAMilimetros((int)(((float)imagen.getImageData().width*
					ratio.getRatioHorizontal())/100F)));
				textoAltoImagen.setText(Integer.toString(altoImagen));
				textoAnchoImagen.setText(Integer.toString(anchoImagen));
				// Obtenemos los nuevos valores usados por el ratio.
				sliderRatioVertical.setSelection(ratio.getRatioVertical());
				actualizarTooltip(sliderRatioVertical);
				sliderRatioHorizontal.setSelection(ratio.getRatioHorizontal());
				actualizarTooltip(sliderRatioHorizontal);
				sliderDespVertical.setSelection(ratio.getDesplazamientoVertical());
				actualizarTooltip(sliderDespVertical);
				sliderDespHorizontal.setSelection(ratio.getDesplazamientoHorizontal());
				actualizarTooltip(sliderDespHorizontal);
				// Actualizamos tambien los textos.
				valorSliderRatioVertical.setText(Integer.toString(sliderRatioVertical.getSelection()));
				valorSliderRatioHorizontal.setText(Integer.toString(sliderRatioHorizontal.getSelection()));
				valorSliderDespVertical.setText(Integer.toString(sliderDespVertical.getSelection()));
				valorSliderDespHorizontal.setText(Integer.toString(sliderDespHorizontal.getSelection()));
			}
		});
	}

	/**
	 * Shows the current selection as a percentage, the same format used when the sliders are
	 * created.
	 */
	private void actualizarTooltip(Slider slider)
	{
		slider.setToolTipText(Integer.toString(slider.getSelection())+" %");
	}

	private void realizarModificaciones(Slider slider)
	{
		actualizarTooltip(slider);
		// Only the ratio sliders change the displayed size; the offset sliders update just their
		// tooltip.
		if(slider.equals(sliderRatioVertical))
		{
			recalcularAltoImagen(slider.getSelection());
		}
		else if(slider.equals(sliderRatioHorizontal))
		{
			recalcularAnchoImagen(slider.getSelection());
		}
	}
	
	/**
	 * Método que actualiza el alto del campo para su actualización.
	 * 
	 * @param nuevoRatio Ratio vertical a aplicar.
	 */
	public void recalcularAltoImagen(int nuevoRatio)
	{
		// Scales the height after converting it to millimetres and truncates, while the
		// constructor and Autoajustar scale the pixels first and round after converting. The two
		// paths can show values one millimetre apart for the same ratio.
		int altura=(int)((nuevoRatio/100F)*FuncionesImpresion.pixelesAMilimetros((int)(imagen.getImageData().height)));
		textoAltoImagen.setText(Integer.toString(altura));
	}
	
	/**
	 * Método que actualiza el ancho del campo para su actualización.
	 * 
	 * @param nuevoRatio Ratio horizontal a aplicar.
	 */
	public void recalcularAnchoImagen(int nuevoRatio)
	{
		// Same order as the height: convert the full width to millimetres, scale by the
		// percentage, then truncate toward zero. For example, 211.7 mm at 150 % gives 317.55,
		// shown as 317.
		int anchura=(int)((nuevoRatio/100F)*FuncionesImpresion.pixelesAMilimetros((int)(imagen.getImageData().width)));
		textoAnchoImagen.setText(Integer.toString(anchura));
	}
	
	/**
	 * Método que actualiza el ratio asociado a la imagen para guardar los cambios al validar.
	 */
	public void grabar()
	{
		// The saved values come from the sliders, not the text fields, so unparsable or empty text
		// never reaches the ratio. The ratio being filled is the copy taken in the constructor.
		ratio.setRatioVertical(sliderRatioVertical.getSelection());
		ratio.setRatioHorizontal(sliderRatioHorizontal.getSelection());
		ratio.setDesplazamientoVertical(sliderDespVertical.getSelection());
		ratio.setDesplazamientoHorizontal(sliderDespHorizontal.getSelection());
		// Each constructor sets only one of the two parent fields, so the non-null one receives
		// the copy.
		if(padre!=null) padre.actualizarRatio(ratio);
		else padreConControlador.actualizarRatio(ratio);
	}
	
	@Override
	protected void cerrarVentana() 
	{
		// Closing disposes the shell, which runs the dispose listener and frees the image. The
		// check lets this run more than once.
		if(!shell.isDisposed())
		{
			shell.close();
		}
	}
	
	@Override
	protected void validarVentana() 
	{
		// Values are saved before closing, because closing disposes the sliders that grabar reads
		// from. Closing without validating leaves the caller's ratio untouched, since only the
		// copy was edited.
		grabar();
        cerrarVentana();
	}
	
	


	@Override
	protected void establecerNavegacionEntreControles() 
	{

	}

	@Override
	public void exportarInformacion() 
	{

	}

	@Override
	public void importarInformacion() 
	{

	}

	@Override
	public void mostrarSeleccionDirectorio() 
	{

	}

	@Override
	public void mostrarSeleccionFichero() 
	{

	}

	@Override
	public void mostrarSeleccionFicheroODirectorio() 
	{

	}

	@Override
	public void configurar() 
	{
		
	}

	@Override
	public void guardarInformacion() 
	{

	}


}
