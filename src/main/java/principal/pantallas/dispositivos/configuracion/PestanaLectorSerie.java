/*
 * Builds the tab for a serial reader device, with a read-only combo for the reader type, a button
 * that opens the serial port dialog, and a test area that shows port input live. The enabled state
 * of the stop button is the only record of whether a test run is active. A run opens the port
 * through the device's PuertoSerieBean and hands it the text area. Every public method and the
 * port dialog call detenerPruebas first, so the port is closed before the device is read, replaced
 * or reconfigured.
 */
package principal.pantallas.dispositivos.configuracion;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoLectorSerie;
import impresoras.bean.PuertoSerieBean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import principal.pantallas.dispositivos.VentanaEdicionDispositivo;

public class PestanaLectorSerie {

	private VentanaEdicionDispositivo padre;
	private Composite						contenedor;
	private DispositivoLectorSerie dispositivo;
	
	private Combo							comboDispositivo;
	private StyledText						areaTexto;
	/**
	 * Enabled only while a test run is active; the focus listener reads this to tell whether a run
	 * is in progress.
	 */
	private Button							botonDetenerPruebas;
	private Button							botonIniciarPruebas;
	
	public PestanaLectorSerie(Composite contenedor, VentanaEdicionDispositivo padre){
		this.padre = padre;
		this.contenedor = contenedor;
		// Reuses the parent's device object when it already has the reader type; any other device
		// is wrapped in a new DispositivoLectorSerie.
		this.dispositivo = padre.getDispositivo() instanceof DispositivoLectorSerie ? (DispositivoLectorSerie)padre.getDispositivo() : new DispositivoLectorSerie(padre.getDispositivo());
		crearVentana();
	}
	
	private void crearVentana(){
		// establezco el formato a la ventana completa
		GridLayout formatoRejilla = new GridLayout();
		formatoRejilla.marginWidth = 10;
		formatoRejilla.marginHeight = 10;
		formatoRejilla.horizontalSpacing = 10;
		formatoRejilla.verticalSpacing = 10;
		contenedor.setLayout(formatoRejilla);
		crearComponentes();
	}
	
	/**
	 * Método que crea los componentes de la pestaña.
	 */
	private void crearComponentes(){
		// Contenedor 'General'
		Group grGeneral = new Group(contenedor, SWT.SHADOW_IN);
		grGeneral.setText("General");
		GridData formatoGrupo = new GridData(GridData.FILL_HORIZONTAL);
		grGeneral.setLayoutData(formatoGrupo);
		GridLayout layoutGrupo = new GridLayout(3, true);
		layoutGrupo.marginWidth = 10;
		layoutGrupo.marginHeight = 10;
		layoutGrupo.horizontalSpacing = 10;
		layoutGrupo.verticalSpacing = 10;
		grGeneral.setLayout(layoutGrupo);
		
		Label etiDispositivo = new Label(grGeneral, SWT.NONE);
		etiDispositivo.setText("Dispositivo:");
		etiDispositivo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		
		comboDispositivo = new Combo(grGeneral, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
		comboDispositivo.setToolTipText("Selección del modelo del cajón portamonedas");
		comboDispositivo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
		rellenarDispositivo(comboDispositivo);
		
		Button botonConfigurar = new Button(grGeneral, SWT.PUSH);
		botonConfigurar.setText("Configurar puerto");
		botonConfigurar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		botonConfigurar.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent eventoBoton){
				configurarPuertoSerie();
			}
		});
		
		// Contenedor 'Pruebas'
		Group grPruebas = new Group(contenedor, SWT.SHADOW_IN);
		grPruebas.setText("Pruebas");
		GridData formatoGrupo2 = new GridData(GridData.FILL_BOTH);
		grPruebas.setLayoutData(formatoGrupo2);
		GridLayout layoutGrupo2 = new GridLayout();
		layoutGrupo2.marginWidth = 10;
		layoutGrupo2.marginHeight = 10;
		layoutGrupo2.horizontalSpacing = 10;
		layoutGrupo2.verticalSpacing = 10;
		grPruebas.setLayoutData(formatoGrupo2);
		grPruebas.setLayout(layoutGrupo2);
		
		areaTexto = new StyledText(grPruebas, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
		areaTexto.setLayoutData(formatoGrupo2);
		// Focus controls how long a run lasts: leaving the text area ends any run. Entering it
		// while no run is active closes the port again and sends focus to the start button, so the
		// area only holds focus during a test.
		areaTexto.addFocusListener(new FocusListener(){
			@Override
			public void focusGained(FocusEvent perdida){
				// si no hay pruebas en curso, el área de texto no retiene el foco
				if (!botonDetenerPruebas.getEnabled()){
					detenerPruebas();
					botonIniciarPruebas.setFocus();
				}
			}
			
			@Override
			public void focusLost(FocusEvent perdida){
				detenerPruebas();
			}
		});
		
		Composite contenedorBotones = new Composite(grPruebas, SWT.NONE);
		contenedorBotones.setLayout(new GridLayout(2, true));
		contenedorBotones.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		botonDetenerPruebas = new Button(contenedorBotones, SWT.PUSH);
		botonDetenerPruebas.setText("Detener pruebas");
		botonDetenerPruebas.setEnabled(false);
		botonIniciarPruebas = new Button(contenedorBotones, SWT.PUSH);
		botonIniciarPruebas.setText("Iniciar pruebas");
		
		botonDetenerPruebas.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent detencion){
				detenerPruebas();
			}
		});
		
		botonIniciarPruebas.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent inicio){
				iniciarPruebas();
			}
		});
	}
	/**
	 * The stored reader is selected by matching its text. If getLector matches neither entry,
	 * indexOf gives -1 and SWT ignores that out-of-range index. The combo then stays empty and
	 * actualizarDispositivo stores an empty string.
	 */
	private void rellenarDispositivo(Combo combo){
		combo.add("Lector de códigos de barra");
		combo.add("Lector de tarjetas");
		
		combo.select(combo.indexOf(dispositivo.getLector()));
	}
	private void configurarPuertoSerie(){
		// Closing the port first means the dialog edits the bean's settings while the port is not
		// open.
		detenerPruebas();
		
		// se llama a la ventana para configurar el puerto serie
		new VentanaPuertoSerie(padre, dispositivo.getPuertoSerieBean());
	}
	/**
	 * Stops any run, then replaces the held device with one built from disp plus the combo's text.
	 * The returned object is also what getDispositivo returns afterwards.
	 */
	public DispositivoLectorSerie actualizarDispositivo(Dispositivo disp){
		detenerPruebas();
		
		dispositivo = new DispositivoLectorSerie(disp);
		dispositivo.setLector(comboDispositivo.getText());
		return dispositivo;
	}
	/**
	 * Returns true only when both a device and its port bean exist, after asking the bean for its
	 * configuration.
	 */
	public boolean validarCampos(){
		detenerPruebas();
		
		/* No es necesario rellenar todos los campos para guardar el dispositivo */
		if (dispositivo != null){
			PuertoSerieBean puertoSerieBean = dispositivo.getPuertoSerieBean();
			if(puertoSerieBean != null){
				puertoSerieBean.obtenerConfiguracion();
				return true;
			}
			else{
				return false;
			}
		}
		return false;
	}
	/**
	 * Buttons are reset to idle regardless of the device; the port is closed only when a device
	 * with a bean exists. The method is also called when no run is active.
	 */
	private void detenerPruebas(){
		botonDetenerPruebas.setEnabled(false);
		botonIniciarPruebas.setEnabled(true);
		
		if (dispositivo != null){
			PuertoSerieBean puertoSerieBean = dispositivo.getPuertoSerieBean();
			if (puertoSerieBean!=null){
				puertoSerieBean.pararEscribirEntrada();
				puertoSerieBean.cerrarPuerto();
			}
		}
	}
	private void iniciarPruebas(){
		// The stop button must be enabled before the text area takes focus below; otherwise
		// focusGained would see no active run and end it at once.
		botonIniciarPruebas.setEnabled(false);
		botonDetenerPruebas.setEnabled(true);
		
		PuertoSerieBean puertoSerieBean = dispositivo.getPuertoSerieBean();
		areaTexto.setText("");
		if (puertoSerieBean != null && puertoSerieBean.abrirPuerto()){
			areaTexto.setFocus();
			// The window's Display goes along with the widget because SWT only allows widget
			// access from the display's thread.
			Shell shellVentana = padre.getShell();
			Display displayVentana = shellVentana.getDisplay();
			puertoSerieBean.escribeEntradaEn(areaTexto, displayVentana);
		}
		else{
			areaTexto.setText("Error accediendo al puerto");
			detenerPruebas();
		}
	}
	public DispositivoLectorSerie getDispositivo(){
		return dispositivo;
	}
	public void setDispositivo(DispositivoLectorSerie dispositivo){
		// The run is stopped before the swap because detenerPruebas closes the port of whichever
		// device the field holds at that moment.
		detenerPruebas();
		this.dispositivo = dispositivo;
	}

	
	
}
