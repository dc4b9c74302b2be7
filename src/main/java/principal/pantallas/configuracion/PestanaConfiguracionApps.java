/*
 * Shows, in an SWT tab, the key/value pairs of a properties file chosen per application, and lets
 * the user add, change and delete them. The constructor loads the report and RSS settings, builds
 * the widgets, and then fills the combo from the subfolders of the configuration folder. It
 * records in mapaFicherosConfig which file each folder name stands for. Choosing an entry loads
 * that file into properties and the table, and every change edits properties, writes the whole
 * file back and reloads it. Selecting a row keeps its key and value in tmpLlave and tmpValor for
 * the Modificar and Eliminar buttons.
 */
package principal.pantallas.configuracion;

import es.altenor.reporte.config.ConfiguracionReportes;
import es.altenor.rss.funciones.ManagerRSS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import principal.pantallas.VentanaConfiguracion;

import utils.LogDatisa;

/**
 * Clase que muestra las configuraciones posibles. Permite modificar y guardar los datos.
 */
public class PestanaConfiguracionApps
{
	private Combo comboAplicaciones;

	private Button botonNuevo;
	private Button botonModificar;
	private Button botonEliminar;

	private Table tablaPropiedades;

	/**
	 * Holds the file loaded by the last cargarConfiguracion call. It stays null until an
	 * application is chosen, and every save writes it back whole.
	 */
	private Properties properties = null;
	/**
	 * Maps a folder name shown in the combo to the absolute path of its properties file, in the
	 * order of the folder listing.
	 */
	private LinkedHashMap<String, String> mapaFicherosConfig = new LinkedHashMap<>();

	/**
	 * Key and value of the last row selected or double-clicked; Modificar and Eliminar act on
	 * these.
	 */
	private String tmpLlave = null;
	private String tmpValor = null;
	/**
	 * True only while abrirVentanaAccionProp runs for an edit, so the dialog is told whether it is
	 * editing or creating.
	 */
	private boolean esModificacion = false;

	private VentanaConfiguracion ventanaConfiguracionPadre;

	public PestanaConfiguracionApps(Composite contenedor,
			VentanaConfiguracion ventanaConfiguracion)
	{
		ventanaConfiguracionPadre = ventanaConfiguracion;

		GridLayout formatoRejilla = new GridLayout(2, false);
		formatoRejilla.marginWidth = 10;
		formatoRejilla.marginHeight = 10;
		contenedor.setLayout(formatoRejilla);

		// The order matters: rellenarAplicaciones adds items to comboAplicaciones, which exists
		// only after crearVentana has run.
		cargarFicherosPropiedades();
		crearVentana(contenedor);
		rellenarAplicaciones();
	}

	/**
	 * Carga la configuración de reportes y de RSS.
	 */
	private void cargarFicherosPropiedades()
	{
		// A failure in either load is only logged, so the tab is still built.
		try
		{
			ConfiguracionReportes.cargarConfiguracion();
			ManagerRSS.cargarConfiguracion();
		}
		catch (Exception e)
		{
			LogDatisa.getLoggerAplicacion().error("Error en cargarFicherosPropiedades", e);
		}
	}

	/**
	 * Pinta la ventana y sus componentes.
	 */
	private void crearVentana(Composite contenedor)
	{
		Label componente = new Label(contenedor, SWT.NONE);
		componente.setText("Aplicación: ");
		componente.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				false, false, 2, 1));

		comboAplicaciones = new Combo(contenedor, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		comboAplicaciones.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 2, 1));
		comboAplicaciones
				.setToolTipText("Seleccione la aplicación de la que desea ver las propiedades");
		// Each selection reloads the table from the file mapped to the selected name.
		comboAplicaciones.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				cargarConfiguracion(comboAplicaciones.getText());
			}
		});

		Label configuracion = new Label(contenedor, SWT.NONE);
		configuracion.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				false, false, 2, 1));

		tablaPropiedades = new Table(contenedor, 67585);
		// The table takes one column and eight rows of the two-column grid, which leaves the
		// second column for the buttons.
		tablaPropiedades.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true, 1, 8));
		tablaPropiedades.setHeaderVisible(true);
		tablaPropiedades.setLinesVisible(true);
		tablaPropiedades.setEnabled(true);

		// Selecting a row only records its key and value and enables Modificar and Eliminar.
		tablaPropiedades.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				TableItem item = (TableItem) e.item;
				seleccionarItemTablaPropiedades(item);
			}
		});

		tablaPropiedades.addMouseListener(new MouseListener()
		{
			@Override
			public void mouseUp(MouseEvent e)
			{
			}

			@Override
			public void mouseDown(MouseEvent e)
			{
			}

			@Override
			public void mouseDoubleClick(MouseEvent e)
			{
				Table table = (Table) e.widget;
				int seleccion = table.getSelectionIndex();
				// Doble clic sin ninguna fila seleccionada
				if (seleccion < 0)
					return;
				// This overload sets tmpLlave and tmpValor from the clicked row itself before
				// opening the edit dialog.
				modificarPropiedad(table.getItem(seleccion));
			}
		});

		TableColumn columnaPropiedad = new TableColumn(tablaPropiedades, SWT.LEFT);
		columnaPropiedad.setText("Propiedad");
		columnaPropiedad.pack();
		columnaPropiedad.setWidth(245);
		columnaPropiedad.setAlignment(SWT.LEFT);
		columnaPropiedad.setToolTipText("Propiedad");

		TableColumn columnaValor = new TableColumn(tablaPropiedades, SWT.LEFT);
		columnaValor.setText("Valor");
		columnaValor.pack();
		columnaValor.setWidth(245);
		columnaValor.setAlignment(SWT.LEFT);
		columnaValor.setToolTipText("Valor");

		botonNuevo = new Button(contenedor, SWT.PUSH);
		botonNuevo.setText("Nueva");
		botonNuevo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false));
		botonNuevo.setToolTipText("Agregar nueva propiedad");
		// Nueva stays disabled until a file loads; Modificar and Eliminar stay disabled until a
		// row is selected.
		botonNuevo.setEnabled(false);

		botonModificar = new Button(contenedor, SWT.PUSH);
		botonModificar.setText("Modificar");
		botonModificar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false));
		botonModificar.setEnabled(false);
		botonModificar
				.setToolTipText("Modificar el valor de una propiedad");

		botonEliminar = new Button(contenedor, SWT.PUSH);
		botonEliminar.setText("Eliminar");
		// Añadimos un GridData para posicionarlo
		botonEliminar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false));
		botonEliminar.setEnabled(false);
		botonEliminar.setToolTipText("Eliminar una propiedad");

		// The invisible button still takes a grid cell in the column beside the table, below
		// Eliminar.
		Button botonFalso = new Button(contenedor, SWT.PUSH);
		botonFalso.setVisible(false);

		// Declaramos el Listener
		Listener escuchaBotones = new Listener() {
			// One listener serves all three buttons and tells them apart by the event's widget.
			public void handleEvent(Event botonPulsado)
			{
				if (botonPulsado.widget == botonNuevo)
					nuevaPropiedad();
				else if (botonPulsado.widget == botonModificar)
					modificarPropiedad();
				else if (botonPulsado.widget == botonEliminar)
					eliminarPropiedad();
			}
		};

		// Asignamos el "Listener" a cada Botón
		botonNuevo.addListener(SWT.Selection, escuchaBotones);
		botonEliminar.addListener(SWT.Selection, escuchaBotones);
		botonModificar.addListener(SWT.Selection, escuchaBotones);
	}

	/**
	 * cargar todos los ficheros de properties
	 */
	private void rellenarAplicaciones()
	{
		File ficheroConfigFolder = null;
		// The folder path constant is chosen by whether the os.name property starts with
		// "windows", ignoring case.
		if (System.getProperty("os.name").toLowerCase().startsWith("windows"))
			ficheroConfigFolder = new File(ConstantesConfiguracion.strConfigPath);
		else
			ficheroConfigFolder = new File(ConstantesConfiguracion.strConfigPathLinux);

		// listFiles returns null if the path is not a readable directory. That case and an empty
		// folder both show the not-found message and disable the combo.
		File[] listaCarpetas = ficheroConfigFolder.listFiles();
		boolean aniadido = false;

		if (listaCarpetas != null && listaCarpetas.length > 0)
		{
			// The placeholder is item 0, so select(0) at the end shows it.
			comboAplicaciones.add(" -- Seleccione una -- ");

			for (File carpetaConfigApp : listaCarpetas)
			{
				// Only non-empty subfolders are read; plain files directly in the config folder
				// are skipped.
				if (carpetaConfigApp != null && carpetaConfigApp.isDirectory()
						&& (carpetaConfigApp.listFiles() != null
								&& carpetaConfigApp.listFiles().length > 0))
				{
					for (File ficheroConfig : carpetaConfigApp.listFiles())
					{
						if (ficheroConfig.getName().endsWith(ConstantesConfiguracion.strExtensionProperties))
						{
							// The folder named by strChat is listed once, however many property
							// files it holds. Any other folder gets one combo entry per matching
							// file.
							if (carpetaConfigApp.getName().equals(ConstantesConfiguracion.strChat))
							{
								if (!aniadido)
								{
									comboAplicaciones.add(carpetaConfigApp.getName());
									aniadido = true;
								}
							}
							else
								comboAplicaciones.add(carpetaConfigApp.getName());

							// When a folder has several matching files, the map keeps the path of
							// the last one listed, so that file is the one loaded and saved.
							mapaFicherosConfig.put(carpetaConfigApp.getName(), ficheroConfig.getAbsolutePath());
						}
					}
				}
			}
		}
		else
		{
			comboAplicaciones.add("No se encontraron ficheros de configuración");
			comboAplicaciones.setEnabled(false);
		}

		// select does not fire a selection event, so nothing is loaded here and the table stays
		// empty until the user picks an application.
		comboAplicaciones.select(0);
	}

	/**
	 * Actualiza la configuración.
	 */
	public void cargarConfiguracion()
	{
		cargarConfiguracion(comboAplicaciones.getText());;
	}

	/**
	 * Carga las propiedades del fichero.
	 *
	 * @param ficheroConfig Nombre de la aplicación seleccionada.
	 */
	public void cargarConfiguracion(String ficheroConfig)
	{
		botonEliminar.setEnabled(false);
		botonModificar.setEnabled(false);

		// Choosing the placeholder clears the table and leaves all three buttons disabled.
		if (ficheroConfig.equals(" -- Seleccione una -- "))
		{
			tablaPropiedades.removeAll();
			botonNuevo.setEnabled(false);
			return;
		}

		properties = new Properties();
		// The parameter is reused: the application name is replaced by its file path from the map.
		ficheroConfig = mapaFicherosConfig.get(ficheroConfig);

		tablaPropiedades.removeAll();

		try
		{
			// If reading fails, the table stays empty and Nueva stays disabled, so no edit can
			// target the failed file.
			properties.load(new FileInputStream(ficheroConfig));
		}
		catch (IOException e)
		{
			e.printStackTrace();
			botonNuevo.setEnabled(false);
			return;
		}

		if (!properties.isEmpty())
		{
			String llave, valor;
			TableItem item = null;

			// Rows appear in the order of the Properties key set, which is hash order and not the
			// order of the file.
			for (Object objLlave : properties.keySet())
			{
				llave = (String) objLlave;
				valor = properties.getProperty(llave);

				item = new TableItem(tablaPropiedades, SWT.NONE);
				item.setText(0, llave);
				item.setText(1, valor);
			}
		}

		// Nueva is enabled whenever the file was read, even if it held no properties.
		botonNuevo.setEnabled(true);
	}

	/**
	 * Sets or replaces the value for a key, then saves the file and reloads the table. A null or
	 * empty key is ignored, and properties must already hold a loaded file.
	 */
	public void actualizarPropiedad(String llave, String valor)
	{
		if (llave != null && !llave.equals(""))
		{
			properties.remove(llave);
			properties.put(llave, valor);

			guardarProperties();
		}
	}

	public Shell getVentana()
	{
		return tablaPropiedades.getShell();
	}

	public VentanaConfiguracion getVentanaConfiguracionPadre()
	{
		return ventanaConfiguracionPadre;
	}

	/**
	 * Al seleccionar un elemento se habilita o deshabilitan los controles.
	 *
	 * @param item
	 */
	private void seleccionarItemTablaPropiedades(TableItem item)
	{
		tmpLlave = item.getText(0);
		tmpValor = item.getText(1);

		botonEliminar.setEnabled(true);
		botonModificar.setEnabled(true);
	}

	/**
	 * Abre una nueva ventana para añadir una nueva propiedad.
	 */
	private void nuevaPropiedad()
	{
		abrirVentanaAccionProp(null, null, "Nueva Propiedad");
	}

	/**
	 * Abre una nueva ventana para modificar las propiedades elegidas.
	 */
	private void modificarPropiedad()
	{
		// The flag is reset as soon as open returns, so it only affects the dialog opened here.
		esModificacion = true;
		abrirVentanaAccionProp(tmpLlave, tmpValor, "Modificar Propiedad");
		esModificacion = false;
	}

	private void modificarPropiedad(TableItem item)
	{
		esModificacion = true;
		tmpLlave = item.getText(0);
		tmpValor = item.getText(1);
		abrirVentanaAccionProp(tmpLlave, tmpValor, "Modificar Propiedad");
		esModificacion = false;
	}

	/**
	 * Elimina la propiedad. Borra y vuelve a cargar.
	 */
	private void eliminarPropiedad()
	{
		// Removes the key of the last selected row. The save then reloads the table and disables
		// Eliminar, so a new selection is needed before the next delete.
		properties.remove(tmpLlave);
		guardarProperties();
	}

	private void abrirVentanaAccionProp(String llave, String valor, String strAccion)
	{
		VentanaAccionPropiedades.open(this, llave, valor, strAccion, esModificacion);
	}

	/**
	 * Guarda las propiedades en el fichero y vuelve a cargarlas.
	 */
	private void guardarProperties()
	{
		try {
			// The target file is looked up from the combo text at save time, which is the
			// application currently shown.
			String ficheroConfig = mapaFicherosConfig.get(comboAplicaciones.getText());
			properties.store(new FileOutputStream(ficheroConfig), null);
			// Reloading rebuilds the table from the file and disables Modificar and Eliminar, so a
			// new selection must set tmpLlave and tmpValor again.
			cargarConfiguracion(comboAplicaciones.getText());
		} catch (Exception e) {
			// A failure while writing or reloading is only printed, and properties keeps the
			// change in memory.
			e.printStackTrace();
		}
	}

}
