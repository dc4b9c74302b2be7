/*
 * Builds the general tab of a device-editing window in SWT. A two-column grid holds the device
 * name, device type and connection type, followed by four groups (serial port, RAW printer,
 * direct, spooler). Each group's controls are enabled according to the chosen connection type. The
 * constructor takes the device from the parent window and builds the widgets preloaded with its
 * values; from then on the listeners keep the controls consistent and ask the parent to open or
 * hide the tab for the chosen type. actualizarDispositivo copies the widget values into a new
 * Dispositivo, validarCampos checks them, and tray and paper-size lists come from Java Print
 * Service by the selected printer's name.
 */
package principal.pantallas.dispositivos.configuracion;

import ralsaDex.FuncionesGraficas;

import impresoras.bean.Dispositivo;
import impresoras.bean.PuertoSerieBean;
import impresoras.comun.DispositivosXML;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import principal.Aplicacion;
import principal.pantallas.dispositivos.VentanaEdicionDispositivo;

/** Pestaña general de la ventana de edición de un dispositivo.
 *  Permite configurar el nombre, el tipo de dispositivo, el tipo de conexión
 *  y los datos propios de cada conexión (puerto serie, dispositivo RAW, directa o spooler).
 */
public class PestanaGeneral
{
	/**
	 * Composite that receives every widget; crearVentana replaces its layout with a two-column
	 * grid.
	 */
	private Composite contenedor = null;
	/**
	 * Parent window: it supplies the device and the list of existing devices, receives tray and
	 * size updates, and is told which tab to open or hide.
	 */
	private VentanaEdicionDispositivo padre = null;
	/**
	 * Device whose values are edited; actualizarDispositivo replaces it with a new object, and
	 * validarCampos compares it by reference.
	 */
	private Dispositivo dispositivo = null;
	
	
	private Label etiDescripcion = null;
	private Text textoDescripcion = null;
	
	private Combo comboTipoDispositivo = null; 
	private Combo comboTipoConexion = null; // Ninguna, Puerto serie, Dispositivo RAW, Directa, Spooler
	
	private Combo comboPuerto = null;
	private Button botonConfigurar = null;
	
	/**
	 * Holds every print service name plus a final "Visualizar" entry; its text is the printer name
	 * used by getBandejas and getTiposDeTamanios.
	 */
	private Combo comboImpresora = null;
	
	
	
	
	
	private Text textoDispositivo = null;
	private Text textoEjecutable = null;
	private Button botonBuscar = null;
	
	/* Constructor de la pestana General. */
	public PestanaGeneral(Composite contenedor, VentanaEdicionDispositivo padre)
	{
		this.contenedor = contenedor;
		this.padre = padre;
		// Must be set before crearVentana, because building the components reads the device's
		// description, type, connection, port, RAW printer, direct device and spooler values.
		dispositivo = padre.getDispositivo();
		crearVentana();
		// The connection combo is locked when the device type fixes the connection (graphic
		// printer to RAW, serial reader to serial port), the same rule the type listener applies
		// later.
		boolean bSeleccionGrafica = esSeleccionado(comboTipoDispositivo, "Impresora (gráfica)");
		boolean bSeleccionPuerto = esSeleccionado(comboTipoDispositivo, "Lector serie");
		if(bSeleccionGrafica || bSeleccionPuerto)
			comboTipoConexion.setEnabled(false);
		else
			comboTipoConexion.setEnabled(true);
	}

	/* Crea la ventana. */
	private void crearVentana()
	{
		// Labels sit right-aligned in the first column and inputs fill the second; the groups
		// below span both columns.
		GridLayout formatoRejilla = new GridLayout(2, false);
		formatoRejilla.marginWidth = 10;
		formatoRejilla.marginHeight = 10;
		formatoRejilla.horizontalSpacing = 10;
		formatoRejilla.verticalSpacing = 10;       
		contenedor.setLayout(formatoRejilla);
		
		crearComponentes();
	}
	
	/* Crea los componentes de la ventana. */
	private void crearComponentes()
	{
		etiDescripcion = new Label(contenedor, SWT.NONE);
		etiDescripcion.setText("Nombre de dispositivo:");
		etiDescripcion.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		
		textoDescripcion = new Text(contenedor, SWT.BORDER | SWT.SINGLE);
		textoDescripcion.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		textoDescripcion.setText(dispositivo.getDescripcion());
		
		
		Label etiTipoDisp = new Label(contenedor, SWT.NONE);
		etiTipoDisp.setText("Tipo de dispositivo:");
		etiTipoDisp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		// Read-only, so the combo text can only be one of the listed types;
		// rellenarTiposDispositivo preselects the device's stored type.
		comboTipoDispositivo = new Combo(contenedor, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		comboTipoDispositivo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboTipoDispositivo.setToolTipText("Selección del tipo de dispositivo");
		rellenarTiposDispositivo(comboTipoDispositivo);
		
		Label etiTipoConexion = new Label(contenedor, SWT.NONE);
		etiTipoConexion.setText("Tipo de conexión:");
		etiTipoConexion.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		comboTipoConexion = new Combo(contenedor, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		comboTipoConexion.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboTipoConexion.setToolTipText("Selección de conexión");
		// Must run after comboTipoDispositivo is filled, because rellenarTiposConexion reads its
		// text to force "Dispositivo RAW" for a graphic printer.
		rellenarTiposConexion(comboTipoConexion);
		
		// Crear puerto serie
		Group grPtoSerie = new Group(contenedor, SWT.SHADOW_IN);
		grPtoSerie.setText("Puerto serie");
		
		// This single GridData is shared by all four groups; a span of 2 makes each group cover
		// both grid columns.
		GridData formatoGrupo = new GridData(GridData.FILL_HORIZONTAL);
		formatoGrupo.horizontalSpan = 2;
		grPtoSerie.setLayoutData(formatoGrupo); 
		
		// Three columns (label, field, button), shared by the serial and spooler groups.
		GridLayout layoutGrupo3 = new GridLayout(3, false);        
		layoutGrupo3.marginWidth = 10;
		layoutGrupo3.marginHeight = 10;
		layoutGrupo3.horizontalSpacing = 10;
		layoutGrupo3.verticalSpacing = 10;        
		grPtoSerie.setLayout(layoutGrupo3);
		
		Label etiPuerto = new Label(grPtoSerie, SWT.NONE);
		etiPuerto.setText("Puerto:");
		etiPuerto.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		
		comboPuerto = new Combo(grPtoSerie, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		comboPuerto.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboPuerto.setToolTipText("Selección de puerto");
		// The list is filled first; it is only editable while the connection is "Puerto serie".
		rellenarComboPuerto(comboPuerto);
		comboPuerto.setEnabled(habilitarPuertoSerie());
		botonConfigurar = new Button(grPtoSerie, SWT.PUSH);
		botonConfigurar.setText("Configurar");
		// Configurar needs both a serial connection and a real port, never the "Ninguno"
		// placeholder.
		botonConfigurar.setEnabled(habilitarPuertoSerie() && !comboPuerto.getText().equals("Ninguno"));
		
		// Dispositivo RAW
		Group grDispRAW = new Group(contenedor, SWT.SHADOW_IN);
		grDispRAW.setText("Dispositivo RAW");
		grDispRAW.setLayoutData(formatoGrupo);
		 
		// Two columns (label, field), shared by the RAW and direct groups.
		GridLayout layoutGrupo2 = new GridLayout(2, false);        
		layoutGrupo2.marginWidth = 10;
		layoutGrupo2.marginHeight = 10;
		layoutGrupo2.horizontalSpacing = 10;
		layoutGrupo2.verticalSpacing = 10;        
		grDispRAW.setLayout(layoutGrupo2);
		
		Label etiImpresora = new Label(grDispRAW, SWT.NONE);
		etiImpresora.setText("Impresora:");
		etiImpresora.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		
		comboImpresora = new Combo(grDispRAW, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		comboImpresora.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboImpresora.setToolTipText("Selección de impresora");
		rellenarComboImpresoras(comboImpresora);
		comboImpresora.setEnabled(esSeleccionado(comboTipoConexion, "Dispositivo RAW"));
		// Añadimos un listener para cambiar las bandejas cada vez que cambia la impresora.
		comboImpresora.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e){}
			// The tray lookup reads comboImpresora's current text, so it reflects the printer just
			// chosen; each graphic tab is refreshed only if the parent has it, and the one with a
			// driver also reloads its paper sizes.
			public void widgetSelected(SelectionEvent e)
			{
				if(padre.getSolapaGrafica()!=null) 
				{
					padre.getSolapaGrafica().cambiarBandejasEntrada(getBandejas());
				}
				
				if(padre.getSolapaGraficaConControlador()!=null) 
				{
					padre.getSolapaGraficaConControlador().cambiarBandejasEntrada(getBandejas());
					padre.getSolapaGraficaConControlador().rellenarTamanhosHoja();
				}
			}}    
		);	
		
		// Directa
		Group grDirecta = new Group(contenedor, SWT.SHADOW_IN);
		grDirecta.setText("Directa");
		grDirecta.setLayoutData(formatoGrupo);
		grDirecta.setLayout(layoutGrupo2);
		Label etiDispositivo = new Label(grDirecta, SWT.NONE);
		etiDispositivo.setText("Dispositivo:");
		etiDispositivo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		textoDispositivo = new Text(grDirecta, SWT.BORDER | SWT.SINGLE);
		textoDispositivo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		textoDispositivo.setEnabled(esSeleccionado(comboTipoConexion, "Directa"));
		// Filled from the device even when the field starts disabled, so switching to "Directa"
		// shows the stored value.
		textoDispositivo.setText(dispositivo.getOtroDispositivo());
		
		// Spooler
		Group grSpooler = new Group(contenedor, SWT.SHADOW_IN);
		grSpooler.setText("Spooler");
		grSpooler.setLayoutData(formatoGrupo);
		grSpooler.setLayout(layoutGrupo3);
		Label etiEjecutable = new Label(grSpooler, SWT.NONE);
		etiEjecutable.setText("Ejecutable:");
		etiEjecutable.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		
		textoEjecutable = new Text(grSpooler, SWT.BORDER | SWT.SINGLE);
		textoEjecutable.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		textoEjecutable.setEnabled(esSeleccionado(comboTipoConexion, "Spooler"));
		textoEjecutable.setText(dispositivo.getSpooler());
		
		botonBuscar = new Button(grSpooler, SWT.PUSH);
		botonBuscar.setText("Buscar");
		botonBuscar.setEnabled(esSeleccionado(comboTipoConexion, "Spooler"));
				
		// Cuando se seleccione un tipo de dispositivo (impresora grafica, ...), se abrira su ventana de configuracion.
		// Al mismo tiempo se ajusta el tipo de conexion segun el tipo de dispositivo.
		comboTipoDispositivo.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent evento)
			{
				// The parent opens the tab for the new type first; setting the port to "Ninguno"
				// by code does not fire the port combo's listener, so that listener's bean update
				// and control refresh do not run here.
				padre.abrirSolapa(getTipo());
				comboPuerto.setText("Ninguno");
				
				Combo combo = (Combo) evento.widget;
				String tipoDispositivo = combo.getText();
				// A graphic printer forces RAW and a serial reader forces the serial port; both
				// branches then re-run habilitarControles so the groups match the forced
				// connection.
				if (tipoDispositivo.equals("Impresora (gráfica)"))
				{
					comboTipoConexion.setText("Dispositivo RAW");
					habilitarControles();
				}
				else if (tipoDispositivo.equals("Lector serie"))
				{
					comboTipoConexion.setText("Puerto serie");
					habilitarControles();
				}
				else if (tipoDispositivo.equals("Balanza"))
				{
					comboTipoConexion.setText("Ninguna");
				}
				
				// Recomputed after the forced change so the connection combo is locked only for
				// the two types that fix it.
				boolean bSeleccionGrafica = esSeleccionado(comboTipoDispositivo, "Impresora (gráfica)");
				boolean bSeleccionPuerto = esSeleccionado(comboTipoDispositivo, "Lector serie");
				if(bSeleccionGrafica || bSeleccionPuerto)
					comboTipoConexion.setEnabled(false);
				else
					comboTipoConexion.setEnabled(true);
			}
		});
		
		comboPuerto.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent eventoBoton)
			{
				// The chosen port name is written straight into the device's serial bean, so the
				// Configurar window later works on that port; habilitarControles then shows or
				// hides the type's tab.
				botonConfigurar.setEnabled(habilitarPuertoSerie() && !comboPuerto.getText().equals("Ninguno"));
				PuertoSerieBean psBean = dispositivo.getPuertoSerieBean();
				psBean.setNombrePuerto(comboPuerto.getText());
				habilitarControles();
			}
		});
		
		// Si pulsamos en configurar se nos abre la ventana: Puerto serie.
		botonConfigurar.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent eventoBoton)
			{
				configurarPuertoSerie();
			}
		});
		
		// Si pulsamos en buscar, se nos mostrará un explorador de archivos.
		this.botonBuscar.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent eventoBoton)
			{
				// A null result leaves the current path unchanged.
				String fichero = FuncionesGraficas.abrirExploradorArchivos(contenedor.getShell());
				if(fichero!=null)
				{
					textoEjecutable.setText(fichero);
				}	
			}
		});
		
		// Al cambiar el tipo de conexion se reinicia el puerto y se actualizan los controles.
		this.comboTipoConexion.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent eventoBoton)
			{
				// Resetting the port means a switch to "Puerto serie" starts with Configurar
				// disabled and the type's tab hidden until a real port is picked.
				comboPuerto.setText("Ninguno");
				habilitarControles();	
			}
		});
	}

	
	/* Habilita los controles. */
	private void habilitarControles()
	{
		// Sets each group's enabled state from the connection type and decides whether the type's
		// tab is shown.
		boolean habilitado;
		
		// Puerto serie
		habilitado = esSeleccionado(comboTipoConexion, "Puerto serie");
		comboPuerto.setEnabled(habilitado);
		if(habilitado)
		{
			boolean seleccionadoPS = !comboPuerto.getText().equals("Ninguno");
			
			this.botonConfigurar.setEnabled(habilitado && seleccionadoPS);
			if(!seleccionadoPS)
			{
				this.padre.ocultarSolapaActiva();	
			}
			else
			{
				this.padre.abrirSolapa(getTipo());
			}
		}
		else
			this.padre.abrirSolapa(getTipo());
		
		// Dispositivo RAW
		habilitado = esSeleccionado(comboTipoConexion, "Dispositivo RAW");
		comboImpresora.setEnabled(habilitado);
		
		// Directa
		habilitado = esSeleccionado(comboTipoConexion, "Directa");
		textoDispositivo.setEnabled(habilitado);
		
		// Spooler
		habilitado = esSeleccionado(comboTipoConexion, "Spooler");
		textoEjecutable.setEnabled(habilitado);
		botonBuscar.setEnabled(habilitado);
	}
	
	/* Devuelve si la conexion que se selecciona es del tipo Puerto serie. */
	private boolean habilitarPuertoSerie()
	{
		// Used while the widgets are built and by the port listener, so the Configurar state
		// follows the same rule in both places.
		return esSeleccionado(comboTipoConexion, "Puerto serie");
	}
	
	/* Añade las entradas al combobox de tipo de dispositivo. */
	private void rellenarTiposDispositivo(Combo combo)
	{
		combo.add("Impresora (gráfica)");
		combo.add("Impresora láser o inyección (PCL)");
		combo.add("Impresora matricial (Esc/P2)");
		combo.add("Impresora carácter (Secuencias)");
		combo.add("Visor");
		combo.add("Cajón portamonedas");
		combo.add("Lector serie");
		combo.add("Fichero plano");
		combo.add("Balanza");
		combo.add("Impresora (gráfica) con controlador");
		// Selects the stored type when it matches one of the listed entries.
		combo.setText(dispositivo.getTipo());
	}
	
	/* Añade las entradas al combobox de tipo de conexion. */
	private void rellenarTiposConexion(Combo combo)
	{
		combo.add("Ninguna");
		combo.add("Puerto serie"); // Si es elegido esta opcion, está activo el combo que está debajo y el boton a modificar.
		combo.add("Dispositivo RAW");
		combo.add("Directa");
		combo.add("Spooler");
		// Preselects the stored connection; a graphic printer then overrides it with RAW, so a
		// stored value inconsistent with that type is not shown.
		combo.setText(dispositivo.getTipoConexion());
		
		// Cambiamos el texto para el caso en el que el tipo de dispositivo es una impresora gráfica.
		if(this.comboTipoDispositivo.getText().equals("Impresora (gráfica)"))
		{
			combo.setText("Dispositivo RAW");
		}
	}
	
	/* Rellena los puertos series disponibles. */
	private void rellenarComboPuerto(Combo combo)
	{
		// "Ninguno" goes first as the no-port option, and the other code compares against this
		// exact text.
		combo.add("Ninguno");
		Set<String> puertosID = PuertoSerieBean.obtenerPuertosSerieDispoinibles();
		Iterator<String> iterator = puertosID.iterator();
		String nombrePuerto;
		
		while(iterator.hasNext())
		{
			nombrePuerto = iterator.next();
			
			// The other devices are read from the parent so ports already taken can be dropped.
			DispositivosXML dispositivosXML = this.padre.getDispositivos();

			boolean puertoRepetido = false;
			
			// Se descartan los puertos ya usados por otro dispositivo.
			Iterator<Dispositivo> iteratorDisp = dispositivosXML.getDispositivos().iterator();
			while(iteratorDisp.hasNext())
			{
				Dispositivo unDispositivo = iteratorDisp.next();
				// A port is dropped when a device with a serial connection uses it and has a
				// different description, so the edited device still sees its own port. Example:
				// ports {COM1, COM2} where device "Caja" uses COM1; editing another device lists
				// Ninguno and COM2.
				if(unDispositivo.getTipoConexion().equals("Puerto serie")) 
				{
					if((unDispositivo.getNombrePuertoSerie().equals(nombrePuerto)) && !(unDispositivo.getDescripcion().equals(dispositivo.getDescripcion())))
					{
						puertoRepetido = true;
					}
				}
			}
			
			
			
			
			if(puertoRepetido == false)
			{
				combo.add(nombrePuerto);
			}
		}
		// Selects the stored port; if it is not in the list, indexOf gives -1 and the selection is
		// left unchanged.
		combo.select(combo.indexOf(dispositivo.getNombrePuertoSerie()));
	}
	
	/* Rellena las impresoras del combo. */
	private void rellenarComboImpresoras(Combo combo)
	{
		// Passing null for both flavor and attributes returns every print service known to the
		// system.
		PrintService[] listaImpresoras = PrintServiceLookup.lookupPrintServices(null, null);
		
		for(int i=0; i<listaImpresoras.length; i++)
		{
			combo.add(listaImpresoras[i].getName());
			
		}
		
		// "Visualizar" is added after the real printers as one more choice.
		combo.add("Visualizar");
		// Selects the stored RAW printer by exact name; an unknown name leaves nothing selected.
		combo.select(combo.indexOf(dispositivo.getDispositivoRAW()));
	}

	/* Configurar el puerto serie. */
	private void configurarPuertoSerie()
	{
		// The serial window receives the bean held by the device, the same one the port listener
		// updates.
		PuertoSerieBean puertoSB = dispositivo.getPuertoSerieBean();
		new VentanaPuertoSerie(padre, puertoSB);
	}
	
	/* Devuelve si ese campo del combobox esta seleccionado. */
	private boolean esSeleccionado(Combo combo, String opcion)
	{
		// Compares the text of the selected item with the option exactly, so accents and case must
		// match the entries added to the combo.
		String seleccion = combo.getItem(combo.getSelectionIndex());
		return opcion.equals(seleccion);
	}
	
	/* Metodo para actualizar el dispositivo, al salvar por ejemplo. */
	public Dispositivo actualizarDispositivo(Dispositivo disp)
	{
		// The field is replaced by this new object, so later calls to getDispositivo and the
		// reference check in validarCampos use it.
		dispositivo = new Dispositivo(disp);
		
		// Only the description is trimmed; the other widget texts are stored as they appear.
		String textoDescripcion = this.textoDescripcion.getText();
		if(textoDescripcion!=null)
			textoDescripcion = textoDescripcion.trim();
		
		dispositivo.setDescripcion(textoDescripcion);
		dispositivo.setTipo(comboTipoDispositivo.getText());
		dispositivo.setTipoConexion(comboTipoConexion.getText());
		// With no port chosen, the literal "Ninguno" is stored as the port name.
		dispositivo.setnombrePuertoSerie(comboPuerto.getText());
		dispositivo.setPuertoSerieBean(dispositivo.getPuertoSerieBean());
		// May store "Visualizar", the extra entry added after the real printers.
		dispositivo.setDispositivoRAW(comboImpresora.getText());
		dispositivo.setOtroDispositivo(textoDispositivo.getText());
		dispositivo.setSpooler(textoEjecutable.getText());
		
		return dispositivo;
	}
	
	/* Valida los campos modificados en la ventana. Devuelve true si todo esta correcto, falso en caso contrario. */
	public boolean validarCampos()
	{
		// Comprobamos que no sea vacío
		if(textoDescripcion.getText().equals(""))
		{
			String error = "El campo '" + etiDescripcion.getText() + "' no debe ser vacío.";
			FuncionesGraficas.notificarError(error, textoDescripcion);
			return false;
		}
		
		// Validamos que no exista otra descripción igual
		if(dispositivo!=null && Aplicacion.dispositivos!=null && Aplicacion.dispositivos.getDispositivos()!=null && Aplicacion.dispositivos.getDispositivos().size()>0)
		{
			
			ArrayList<Dispositivo> listaDispositivo = Aplicacion.dispositivos.getDispositivos();
			boolean existe = false;
			// The !existe condition ends the loop at the first match; names are compared
			// case-sensitively and without trimming.
			for(int i=0; !existe && i<listaDispositivo.size(); i++)
			{
				// El != compara referencias, para no comparar el dispositivo consigo mismo.
				if(listaDispositivo.get(i) != dispositivo)
				{
					if(listaDispositivo.get(i).getDescripcion().equals(textoDescripcion.getText()))
						existe = true;
				}
			}
			if(existe)
			{
				String error = "Nombre de dispositivo duplicado";
				FuncionesGraficas.notificarError(error, textoDescripcion);
				return false;
			}
		}
		
		// Comprobamos que el tipo de conexion sea Dispositivo RAW si es Impresora (gráfica).
		if(comboTipoDispositivo.getText().equals("Impresora (gráfica)"))
		{
			if(!comboTipoConexion.getText().equals("Dispositivo RAW"))
			{
				String error = "El tipo de conexión para una impresora gráfica debe ser 'Dispositivo RAW'."; 
				FuncionesGraficas.notificarError(error, comboTipoConexion);
				return false;
			}
		}
		
		// A serial reader needs both the serial connection and a port other than "Ninguno".
		if(comboTipoDispositivo.getText().equals("Lector serie"))
		{
			if(!comboTipoConexion.getText().equals("Puerto serie") || comboPuerto.getText().equals("Ninguno"))
			{
				String error = "El tipo de conexión para un lector serie debe ser 'Puerto serie' y el puerto no debe ser 'Ninguno'."; 
				FuncionesGraficas.notificarError(error, comboTipoConexion);
				return false;
			}
		}
		
		// Comprobamos que exista la ruta.
		if(textoEjecutable.getText().equals(""))
			return true;
		String strFichero = textoEjecutable.getText();
		if(strFichero.equals(""))
			return true;
		
		// A non-empty path must exist on disk, whatever the connection type, or validation fails.
		File rutaFichero = new File(strFichero);
		if(!rutaFichero.exists())
		{
			String error = strFichero + "\n" + "El fichero no existe o es inaccesible.";
			FuncionesGraficas.notificarError(error, textoEjecutable);
			return false;	
		}
		
		return true;
	}
	
	/* Devuelve las bandejas soportadas por la impresora seleccionada. */
	public ArrayList<String> getBandejas()
	{
		// An empty name, or one that matches no print service, returns an empty list.
		String impresora = getDispositivoRAW();
		ArrayList<String> bandejas = new ArrayList<String>();
		if((impresora != null) && !impresora.equals(""))
		{
			PrintService[] impresoras = PrintServiceLookup.lookupPrintServices(null, null);
			PrintService servicio = null;
			for (int i = 0; i < impresoras.length; i++) {
				if (impresoras[i].getName().equals(impresora)) {
					servicio = impresoras[i];
					break;
				}
			}
	
			if (servicio != null) 
			{
				// The supported Media values mix trays and paper sizes; only MediaTray entries are
				// kept here.
				Media[] med = (Media[]) servicio.getSupportedAttributeValues(Media.class, null, null);
	
				for (int k = 0; k < med.length; k++) 
				{
					if (med[k] instanceof MediaTray) 
					{
						// The trimmed string form of each tray is what the graphic tabs receive
						// through cambiarBandejasEntrada.
						bandejas.add(med[k].toString().trim());
					}
				}
			}
			return bandejas;
		}
		else
			return bandejas;
	}
	
	/* Devuelve la ventana padre del dispositivo que se esta configurando. */
	public VentanaEdicionDispositivo getPadre()
	{
		return padre;
	}
	
	/* Devuelve el dispositivo. */
	public Dispositivo getDispositivo()
	{
		// After actualizarDispositivo this is the newly built device, not the one read from the
		// parent.
		return dispositivo;
	}
	
	/* Establece el dispositivo. */
	public void setDispositivoRAW(Dispositivo dispositivo)
	{
		// Replaces only the device reference held by the tab; none of the widgets change.
		this.dispositivo = dispositivo;
	}
	
	public String getDescripcion()
	{
		// These getters read the live widget values, not the values stored in the device.
		return textoDescripcion.getText();
	}
	
	public String getTipo()
	{
		return comboTipoDispositivo.getText();
	}
	
	public String getTipoConexion()
	{
		return comboTipoConexion.getText();
	}
	
	public String getNombrePuertoSerie()
	{
		return comboPuerto.getText();
	}
	
	public String getDispositivoRAW()
	{
		// Also used as the printer name by the tray and paper-size lookups.
		return comboImpresora.getText();
	}
	
	public String getOtroDispositivo()
	{
		return textoDispositivo.getText();
	}
	
	public String getSpooler()
	{
		return textoEjecutable.getText();
	}
	
	
	
	
	
	/* Devuelve los nombres de los tamaños de hoja soportados por la impresora seleccionada. */
	public ArrayList<String> getTiposDeTamanios()
	{
		// Same lookup as getBandejas, but it keeps the MediaSizeName entries as trimmed strings.
		String impresora = getDispositivoRAW();
		ArrayList<String> tamanios = new ArrayList<String>();
		if((impresora != null) && !impresora.equals(""))
		{
			PrintService[] impresoras = PrintServiceLookup.lookupPrintServices(null, null);
			PrintService servicio = null;
			for (int i = 0; i < impresoras.length; i++) {
				if (impresoras[i].getName().equals(impresora)) {
					servicio = impresoras[i];
					break;
				}
			}
	
			if (servicio != null) 
			{
				Media[] med = (Media[]) servicio.getSupportedAttributeValues(Media.class, null, null);
	
				for (int k = 0; k < med.length; k++) 
				{
					if (med[k] instanceof MediaSizeName) 
					{
						tamanios.add(med[k].toString().trim());
					}
				}
			}
			return tamanios;
		}
		else
			return tamanios;
	}
	
	/* Devuelve los tamaños de hoja soportados por la impresora indicada. */
	public static ArrayList<MediaSizeName> getTiposDeTamaniosMediaSizeName(String impresora)
	{
		// Static, taking the printer name as an argument; it returns the MediaSizeName objects
		// themselves and needs no tab instance.
		ArrayList<MediaSizeName> tamanios = new ArrayList<MediaSizeName>();
		if((impresora != null) && !impresora.equals(""))
		{
			PrintService[] impresoras = PrintServiceLookup.lookupPrintServices(null, null);
			PrintService servicio = null;
			for (int i = 0; i < impresoras.length; i++) {
				if (impresoras[i].getName().equals(impresora)) {
					servicio = impresoras[i];
					break;
				}
			}
	
			if (servicio != null) 
			{
				Media[] med = (Media[]) servicio.getSupportedAttributeValues(Media.class, null, null);
	
				for (int k = 0; k < med.length; k++) 
				{
					if (med[k] instanceof MediaSizeName) 
					{
						tamanios.add((MediaSizeName)med[k]);
					}
				}
			}
			return tamanios;
		}
		else
			return tamanios;
	}
}
