package principal.pantallas.logs;

import constantes.TipoLog;

import elvaNo.GestorSeguridad;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;

import principal.Aplicacion;
import principal.pantallas.VentanaConfiguracion;
import principal.pantallas.conexiones.Conexion;

import utils.LogDatisa;
import utils.metricad.MetricadMgr;

/**
 * Pestaña para seleccionar los logs a incluir y generar el fichero de logs
 *
 */
public class PestaniaSolicitudLogs 
{
	/**
	 * Caja combinada de conexiones
	 */
	private Combo combo_conexiones;
	
	/**
	 * Botón del que depende la solicitud de los ficheros de log del cliente
	 */
	private Button button_logCliente;
	
	/**
	 * Botón del que depende la solicitud de los ficheros de log del servidor
	 */
	private Button button_logServidor;

	/**
	 * Botón del que depende la solicitud de los ficheros de log del resdaweb
	 */
	private Button button_logResdaweb;

	/**
	 * Botón del que depende la solicitud de los ficheros de log de metricas
	 */
	private Button button_logMetricas;
	
	/**
	 * Listado de las conexiones 
	 */
	private ArrayList<Conexion> alConexiones;
	
	/**
	 * Pantalla padre 
	 */
	private VentanaConfiguracion ventanaPadre;
	
	/**
	 * Botón de solicitud
	 */
	private Button button_solicitar;
	
	/**
	 * Constructor de la clase
	 * @param contenedor
	 * @param ventanaConfiguracion
	 */
	public PestaniaSolicitudLogs(Composite contenedor, VentanaConfiguracion ventanaConfiguracion)
	{
		//Obtenemos la información de las conexiones
		alConexiones = Aplicacion.configConexiones.getConexiones();
		
		//Guardamos la ventana padre
		this.ventanaPadre = ventanaConfiguracion;
		
		//Creamos la ventana
		crearVentana(contenedor);
	}
	
	/**
	 * Crea la ventana
	 */
	private void crearVentana(Composite contenedor)
	{
		//Creo el Layout de la ventana
		GridLayout layoutInformacion = new GridLayout();
		layoutInformacion.marginWidth = 20;
		// Only the top and bottom margins are set, so the vertical gap between rows keeps its
		// default.
		layoutInformacion.marginTop = 20;
		layoutInformacion.marginBottom = 20;
		layoutInformacion.horizontalSpacing = 20;
		contenedor.setLayout(layoutInformacion);
		
		//Creamos el grupo de las conexiones
		crearGrupoConexiones(contenedor);
		
		//Marcar/desmarcar botones
		final Composite compoBotones = new Composite(contenedor, SWT.NONE);
		compoBotones.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		compoBotones.setLayout(new GridLayout(2, false));
		
		final Button marcar = new Button(compoBotones, SWT.PUSH);
		marcar.setText("Marcar todos");
		// This button takes the spare width and aligns right, which pushes both buttons to the
		// right edge.
		marcar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		marcar.addListener(SWT.Selection, new Listener() 
		{
			public void handleEvent(final Event evento) 
			{
				marcarDesmarcarBotones(true);
			}
		});

		final Button desmarcar = new Button(compoBotones, SWT.PUSH);
		desmarcar.setText("Desmarcar todos");
		desmarcar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		desmarcar.addListener(SWT.Selection, new Listener() 
		{
			public void handleEvent(final Event evento) 
			{
				marcarDesmarcarBotones(false);
			}
		});
		
		//Creamos el grupo de logs
		final Group group_logs = new Group(contenedor, SWT.SHADOW_IN);
		group_logs.setText("Logs");
		group_logs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		GridLayout gridLayout_layoutConexiones = new GridLayout(1, true);
		gridLayout_layoutConexiones.marginWidth = 10;
		gridLayout_layoutConexiones.marginHeight = 10;
		gridLayout_layoutConexiones.horizontalSpacing = 10;
		gridLayout_layoutConexiones.verticalSpacing = 20;
		// The check boxes are stacked in creation order: client, server, metrics, resdaweb.
		group_logs.setLayout(gridLayout_layoutConexiones);
		
		//Log del cliente
		crearGrupoLogCliente(group_logs);
		
		//Log del servidor (si lo necesita)
		crearGrupoLogServidor(group_logs);
		
		//Log de metricas (si lo necesita)
		crearGrupoLogMetricas(group_logs);
		
		//Log del resdaweb (si lo necesita)
		crearGrupoLogResdaweb(group_logs);
		
		//Botón para generar ficheros
		button_solicitar = new Button(contenedor, SWT.PUSH);
		button_solicitar.setText("Generar fichero backup de logs");
		button_solicitar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
		// A connection is made only when a server-side log is checked. Generation runs whatever
		// realizarConexion returns.
		button_solicitar.addListener(SWT.Selection, new Listener() 
		{
			public void handleEvent(final Event evento) 
			{
				//Comprobamos si ha seleccionado algún log del servidor (para el que es necesaria la conexión)
				if(haySolicitudSeleccionada())
				{
					//Procedemos a realizar la conexión
					realizarConexion();
				}
								
				//Generamos el fichero de logs
				FuncionesLogs.generarLogs(ventanaPadre.getShell(), button_logCliente.getSelection(), button_logServidor.getSelection(), 
						button_logResdaweb.getSelection(), button_logMetricas.getSelection());
			}
		});
	}
	
	
	/**
	 * Marca/deseleccionar todos los botones de log
	 */
	protected void marcarDesmarcarBotones(boolean bActivar)
	{
		button_logCliente.setSelection(bActivar);
		button_logServidor.setSelection(bActivar);
		button_logResdaweb.setSelection(bActivar);
		button_logMetricas.setSelection(bActivar);
		// Keeps the generate button in step with the checks, as activarBoton does: clearing all
		// disables it and checking all enables it.
		button_solicitar.setEnabled(bActivar);
	}
	
	/**
	 * Creamos el grupo de las conexiones
	 * @param contenedor
	 */
	private void crearGrupoConexiones(Composite contenedor)
	{
		Group group_conexiones = new Group(contenedor, SWT.SHADOW_IN);
		group_conexiones.setText("Conexiones");
		group_conexiones.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		GridLayout gridLayout_layoutConexiones = new GridLayout(1, true);
		gridLayout_layoutConexiones.marginWidth = 10;
		gridLayout_layoutConexiones.marginHeight = 10;
		gridLayout_layoutConexiones.horizontalSpacing = 10;
		gridLayout_layoutConexiones.verticalSpacing = 10;
		group_conexiones.setLayout(gridLayout_layoutConexiones);
		
		//Generamos el combo de las conexiones
		combo_conexiones = new Combo(group_conexiones, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		combo_conexiones.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		combo_conexiones.setToolTipText("Seleccione la conexión de la que extraer los logs");
		
		//Rellenamos el combo de conexiones
		rellenarConexiones(combo_conexiones, alConexiones);
		
		//Seleccionamos la que está activa
		Combo combo_ventanaConexion = Aplicacion.getInstante().getVentanaConexion().getComboConexiones();
		// Preselects the connection chosen in the connection window, matched by its description.
		// getItem needs that combo to have a selection. If the text is not found, indexOf gives -1
		// and SWT ignores the select.
		combo_conexiones.select(combo_conexiones.indexOf(combo_ventanaConexion.getItem(combo_ventanaConexion.getSelectionIndex())));
	}

	/**
	 * Rellenamos las conexiones en la caja combinada de conexiones
	 * @param comboConexiones
	 * @param conexiones
	 */
	private void rellenarConexiones(Combo comboConexiones, ArrayList<Conexion> conexiones)
	{
		//Borramos los elementos actuales (si los hubiere)
		comboConexiones.removeAll();
	
		//Recorremos las conexiones
		Iterator<Conexion> conexionIt = conexiones.iterator();
		while (conexionIt.hasNext())
		{
			//Añadimos cada una de las conexiones
			Conexion conexion = conexionIt.next();
			// The combo index matches the index in alConexiones, and realizarConexion relies on
			// this, so the order must be kept.
			comboConexiones.add(conexion.getDescripcionConexion());
		}	
	}
	
	/**
	 * Se crea el grupo para la descarga del log del cliente
	 * @param contenedor
	 */
	private void crearGrupoLogCliente(Composite contenedor)
	{
		//Generamos el botón para marcar el log de la aplicación
		button_logCliente = new Button(contenedor, SWT.CHECK);
		button_logCliente.setText("Incluir logs del cliente");
		// Only the client log starts checked, so the generate button starts enabled.
		button_logCliente.setSelection(true);
		button_logCliente.addListener(SWT.Selection, activarBoton);
	}
	
	/**
	 * Listener para activar el boton cuando uno de los checks cambia de estado
	 */
	private Listener activarBoton = new Listener() 
	{		
		/* (non-Javadoc)
		 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
		 */
		@Override
		public void handleEvent(Event evento) 
		{
			//Ningún log seleccionado: desactivamos el botón de solicitud
			if (!button_logServidor.getSelection() && !button_logMetricas.getSelection() &&
					!button_logCliente.getSelection() && !button_logResdaweb.getSelection() )
			{
				// Shared by all four check boxes: the button is enabled while at least one of them
				// is checked.
				button_solicitar.setEnabled(false);
			}
			else //Hay algún log seleccionado: activamos el botón de solicitud
			{
				button_solicitar.setEnabled(true);
			}
			
		}
	};
	
	/**
	 * Se crea el grupo para la descarga del log del servidor
	 * @param contenedor
	 */
	private void crearGrupoLogServidor(Composite contenedor)
	{
		//Generamos el botón para marcar el log del servidor
		button_logServidor = new Button(contenedor, SWT.CHECK);
		button_logServidor.setText("Incluir logs del servidor");
		button_logServidor.addListener(SWT.Selection, activarBoton);
	}
	
	
	/**
	 * Se crea el grupo para la descarga del log del resdaweb
	 * @param contenedor
	 */
	private void crearGrupoLogResdaweb(Composite contenedor)
	{
		//Generamos el botón para marcar el log del resdaweb
		button_logResdaweb = new Button(contenedor, SWT.CHECK);
		button_logResdaweb.setText("Incluir logs del resdaweb");
		button_logResdaweb.addListener(SWT.Selection, activarBoton);
	}
	
	
	/**
	 * Se crea el grupo para la descarga del log de metricas
	 * @param contenedor
	 */
	private void crearGrupoLogMetricas(Composite contenedor)
	{
		//Generamos el botón para marcar el log de metricas
		button_logMetricas = new Button(contenedor, SWT.CHECK);
		button_logMetricas.setText("Incluir logs de metricas");
		button_logMetricas.addListener(SWT.Selection, activarBoton);
	}
	
	


	/**
	 * Se ha seleccionado uno de las opciones de solicitud de log al servidor
	 * @return Si se ha seleccionado alguno de las opcionres o no
	 */
	protected boolean haySolicitudSeleccionada() {
		// The client log is left out because it is read locally and needs no connection.
		return button_logServidor.getSelection() || button_logMetricas.getSelection() || button_logResdaweb.getSelection();
	}

	/**
	 * Se realiza la conexión para realizar la solicitud de logs al servidor
	 * @return
	 */
	protected boolean realizarConexion() {
		//Estará seleccionada solo una conexión
		Conexion conexion = alConexiones.get(combo_conexiones.getSelectionIndex());
		
		//Establecemos la conexión seleccionada
		Aplicacion.getInstante().setConexion(conexion);
		
		//Realizo la conexión al servidor
		try
		{
			// Authentication uses the connection set on Aplicacion just above, so that call must
			// come first.
			GestorSeguridad.getInstancia().realizarAutenticacionLogs(this.ventanaPadre.getShell());
			return true;
		}
		catch (Exception e) 
		{
			// Any exception yields false and is logged to both the application and metrics
			// loggers.
			LogDatisa.getLoggerAplicacion().fatal("Imposible realizar autenticacion", e);
			LogDatisa.getLoggerMetricad().fatal(MetricadMgr.getInstance().generarStringLog("Imposible realizar autenticacion", TipoLog.FATAL));
			return false;
		}
	}
}
