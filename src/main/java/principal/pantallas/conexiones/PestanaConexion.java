/*
 * Builds the SWT "connections" tab of the configuration window and keeps it in step with the
 * connection configuration stored as XML. The constructor loads that XML into the shared static
 * Aplicacion.configConexiones before any widget is created, because every combo takes its first
 * selection from it. When a button is pressed, the current combo selections are written back into
 * that object and saved to the XML file. The file is then reloaded, and the connection combo is
 * refilled and reselected from the reloaded data. Connection combo positions and list positions
 * are treated as the same index throughout.
 */
package principal.pantallas.conexiones;

import ralsaDex.FuncionesFicheros;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import principal.Aplicacion;
import principal.pantallas.VentanaConfiguracion;

import utils.ArrancaCliente;
import utils.LogDatisa;

import variables.ParametrosOpciones;

/**
 * Tab controller: it owns the widgets it creates on the given container, and it reads and replaces
 * the application-wide connection configuration.
 */
public class PestanaConexion {

	// nombre del fichero de configuracion
	private String strFicheroXML;

	/**
	 * Items are connection descriptions in the same order as configConexiones.getConexiones(), so
	 * the selection index is used directly as a list index for editing and deleting.
	 */
	private Combo combo_conexiones;
	private Combo combo_idioma;
	private Combo combo_nivelDeLog;

	/**
	 * Shows "SI" or "NO" for ParametrosOpciones.B_MODO_REEMPLAZAR_TEXTO; it is refreshed only when
	 * actualizarModoInsertActivo is called.
	 */
	private Label label_respuestaModoInsertActivado;

	private Button button_nuevaConexion;
	private Button button_modificar;
	private Button button_eliminar;

	private Button botonResetearDatos;
	private Button botonDescargarNuevaVersion;

	/**
	 * Set once in the constructor; it is read here only to get the XML file name and returned by
	 * the getter.
	 */
	private VentanaConfiguracion ventanaConfiguracionPadre;

	public PestanaConexion(Composite contenedor, VentanaConfiguracion padre) {
		this.ventanaConfiguracionPadre = padre;
		strFicheroXML = padre.getConexionesXML();
		// Must run before crearVentana, since the language, log and connection combos select
		// indexes read from this object.
		Aplicacion.configConexiones = TrataXMLConexiones.cargarConfiguracionXML(strFicheroXML);
		crearVentana(contenedor);
	}

	private void crearVentana(final Composite contenedor) {
		// Two columns give one label plus its control per row; the connections group spans both.
		GridLayout gridLayout_conexion = new GridLayout(2, false);
		gridLayout_conexion.marginWidth = 10;
		gridLayout_conexion.marginHeight = 10;
		gridLayout_conexion.horizontalSpacing = 10;
		gridLayout_conexion.verticalSpacing = 20;
		contenedor.setLayout(gridLayout_conexion);

		// Conexiones
		crearGrupoConexiones(contenedor);

		// Idioma
		Label label_idioma = new Label(contenedor, SWT.NONE);
		label_idioma.setText("Idioma : ");

		combo_idioma = new Combo(contenedor, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		combo_idioma.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		combo_idioma.setToolTipText("Selección de idioma");
		rellenarComboIdioma();
		// The stored language index is meant to match the order of the language lines read from
		// literales.properties; SWT ignores an out-of-range index and leaves nothing selected.
		combo_idioma.select(Aplicacion.configConexiones.getIdiomaConexion());

		// Nivel de log
		Label label_nivelDeLog = new Label(contenedor, SWT.NONE);
		label_nivelDeLog.setText("Nivel de log : ");

		combo_nivelDeLog = new Combo(contenedor, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		combo_nivelDeLog.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		combo_nivelDeLog.setToolTipText("Selección del nivel del log");
		rellenarComboNivelLog();
		// The stored log level is an index into the five fixed entries, 0 to 4.
		combo_nivelDeLog.select(Aplicacion.configConexiones.getNivelLog());

		// Modo insert activado
		Label label_modoInsertActivado = new Label(contenedor, SWT.NONE);
		label_modoInsertActivado.setText("Modo reemplazar activado: ");

		label_respuestaModoInsertActivado = new Label(contenedor, SWT.NONE);
		// Read once here; later changes only show after actualizarModoInsertActivo.
		if (ParametrosOpciones.B_MODO_REEMPLAZAR_TEXTO) {
			label_respuestaModoInsertActivado.setText("SI  ");
		} else {
			label_respuestaModoInsertActivado.setText("NO ");
		}

		// BOTÓN REINICIAR DATOS DE CLIENTE
		botonResetearDatos = new Button(contenedor, SWT.PUSH);
		botonResetearDatos.setText("Resetear datos en cliente");
		botonResetearDatos.setToolTipText("Resetea los datos almacenados localmente en el cliente");
		botonResetearDatos.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				try {
					// No separator is inserted between the home path and "multifiles", so the
					// result is a direct string concatenation.
					File multifileRaiz = new File(Aplicacion.getInstante().getRutaHome() + "multifiles");
					LogDatisa.getLoggerAplicacion().info("Directorio DMF: " + multifileRaiz.getAbsolutePath());
					// The grid cache is emptied first, then the multifiles directory is removed if
					// present and recreated empty, so it exists again before the restart.
					FuncionesFicheros.clearFolder(Aplicacion.getInstante().getCacheGrid());
					if (multifileRaiz.exists()) {
						FuncionesFicheros.BorrarDirectorio(multifileRaiz.getAbsolutePath());
					} else {
						LogDatisa.getLoggerAplicacion().info("Directorio no encontrado.");
					}
					FuncionesFicheros.createFolderIfNotExists(multifileRaiz.getAbsolutePath(),
							LogDatisa.getLoggerAplicacion());
					// reiniciar cliente
					MessageBox aviso = new MessageBox(contenedor.getShell(), SWT.ICON_WARNING | SWT.OK);
					aviso.setMessage("Para que los cambios tengan efecto se va a reiniciar el cliente.");
					aviso.setText("Aviso");
					// On OK the client is started again with ArrancaCliente.init and this process
					// exits; any other answer leaves it running with the data already removed.
					int respuesta = aviso.open();
					if (respuesta == SWT.OK) {
						ArrancaCliente.init();
						System.exit(0);
					}
				} catch (Exception ex) {
					LogDatisa.getLoggerAplicacion().error(ex);
				}
			}
		});
		
		// BOTÓN DESCARGAR NUEVA VERSIÓN
		botonDescargarNuevaVersion = new Button(contenedor, SWT.PUSH);
		botonDescargarNuevaVersion.setText("Descargar nueva versión");
		botonDescargarNuevaVersion.setToolTipText("Descarga los ficheros de la nueva versión de la aplicación");
		// Created hidden; its listener is still registered, so it works once something makes it
		// visible.
		botonDescargarNuevaVersion.setVisible(false);
		botonDescargarNuevaVersion.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				try {
					// The jar path is built from the working directory (user.dir) plus lib; the
					// process is started without waiting for it or reading its output.
					String comando = "javaw -jar \"" +
							new File(System.getProperty("user.dir")).getAbsolutePath() + File.separator
							+ "lib" + File.separator + "FTPClientDownload_0.1.jar \"";
					LogDatisa.getLoggerAplicacion().error("Lanzando nuevo ejecutable con: "+comando);
					Runtime.getRuntime().exec(comando, null);
				} catch (Exception ex) {
					LogDatisa.getLoggerAplicacion().error(ex);
				}
			}
		});
	}

	private void crearGrupoConexiones(Composite contenedor) {
		Group group_conexiones = new Group(contenedor, SWT.SHADOW_IN);
		group_conexiones.setText("Conexiones");
		// Spans both columns of the outer grid and fills the width.
		group_conexiones.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// Three equal columns: the combo spans all three and each button takes one.
		GridLayout gridLayout_layoutConexiones = new GridLayout(3, true);
		gridLayout_layoutConexiones.marginWidth = 10;
		gridLayout_layoutConexiones.marginHeight = 10;
		gridLayout_layoutConexiones.horizontalSpacing = 10;
		gridLayout_layoutConexiones.verticalSpacing = 10;
		group_conexiones.setLayout(gridLayout_layoutConexiones);

		combo_conexiones = new Combo(group_conexiones, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		combo_conexiones.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		combo_conexiones.setToolTipText("Selección de conexión");
		rellenarConexiones(combo_conexiones, Aplicacion.configConexiones.getConexiones());
		// Preselects the connection chosen in the connection window by matching its text; this
		// needs that combo to have a selection, and if the text is not found indexOf gives -1,
		// which select ignores.
		Combo combo_ventanaConexion = Aplicacion.getInstante().getVentanaConexion().getComboConexiones();
		combo_conexiones
				.select(combo_conexiones.indexOf(combo_ventanaConexion.getItem(combo_ventanaConexion.getSelectionIndex())));

		GridData formatoBotones = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_CENTER);

		// Botón "Nueva conexión"
		button_nuevaConexion = new Button(group_conexiones, SWT.PUSH);
		button_nuevaConexion.setText("Nueva");
		button_nuevaConexion.setToolTipText("Crea una nueva conexión");
		button_nuevaConexion.setLayoutData(formatoBotones);

		// Botón "Modificar conexión"
		button_modificar = new Button(group_conexiones, SWT.PUSH);
		button_modificar.setText("Modificar");
		button_modificar.setToolTipText("Modifica la conexión seleccionada");
		button_modificar.setLayoutData(formatoBotones);

		// Botón "Elimininar conexión"
		button_eliminar = new Button(group_conexiones, SWT.PUSH);
		button_eliminar.setText("Eliminar");
		button_eliminar.setToolTipText("Elimina la conexión seleccionada");
		button_eliminar.setLayoutData(formatoBotones);

		// One listener serves all three buttons and tells them apart by the event widget.
		Listener escuchaBotones = new Listener() {
			@Override
			public void handleEvent(Event botonPulsado) {

				// Si se pulsa en "nueva Conexion"
				if (botonPulsado.widget == button_nuevaConexion) {
					nuevaConexion();
				}
				// Si se pulsa en "modificar Conexion"
				if (botonPulsado.widget == button_modificar) {

					// Disabled while the edit runs; it is enabled again only if the shell still
					// exists, because touching a disposed widget throws an SWTException.
					button_modificar.setEnabled(false);

					modificarConexion(combo_conexiones.getSelectionIndex());

					// Si la pestaña de conexiones sigue viva entonces
					// activamos el botón "modificar" de nuevo
					// (viene desabilitado después de la modificación)
					if (combo_conexiones.getShell().isDisposed() == false) {
						button_modificar.setEnabled(true);
					}
				}
				// Si se pulsa en "eliminar Conexion"
				if (botonPulsado.widget == button_eliminar) {
					// -1 means no connection is selected, so nothing is deleted and no dialog
					// opens.
					if (combo_conexiones.getSelectionIndex() != -1) {
						eliminarConexion(combo_conexiones.getSelectionIndex());
					}
				}
				
				// After any button, the selections are saved and the combo is rebuilt, unless the
				// window was closed meanwhile. For "Nueva" this is a second call, since
				// nuevaConexion already calls actualizarVentana.
				if (combo_conexiones.getShell().isDisposed() == false) {
					actualizarVentana();
				}
			}
		};
		button_nuevaConexion.addListener(SWT.Selection, escuchaBotones);
		button_modificar.addListener(SWT.Selection, escuchaBotones);
		button_eliminar.addListener(SWT.Selection, escuchaBotones);
	}

	/**
	 * actualizarModoInsertActivo - Actualiza la etiqueta que indica si el modo
	 * reemplazar está activado.
	 */
	public void actualizarModoInsertActivo() {
		// Keeps the call harmless if the label was never created.
		if (label_respuestaModoInsertActivado != null) {
			if (ParametrosOpciones.B_MODO_REEMPLAZAR_TEXTO) {
				label_respuestaModoInsertActivado.setText("SI  ");
			} else {
				label_respuestaModoInsertActivado.setText("NO ");
			}
			getVentana().redraw();
		}
	}

	/**
	 * rellenarConexiones - Carga en el combo el nombre de las conexiones.
	 * 
	 * @param comboConexiones
	 *            combo donde empezar a rellenar.
	 * @param conexiones
	 *            con las conexiones a cargar.
	 */
	private void rellenarConexiones(Combo comboConexiones, ArrayList<Conexion> conexiones) {
		// Clearing first makes repeated calls replace the items instead of appending, so item i
		// always matches conexiones.get(i).
		comboConexiones.removeAll();
		Iterator<Conexion> conexionIt = conexiones.iterator();
		while (conexionIt.hasNext()) {
			Conexion conexion = conexionIt.next();
			comboConexiones.add(conexion.getDescripcionConexion());
		}
	}

	/**
	 * rellenarComboIdioma - Carga en el combo los idiomas que se pueden
	 * seleccionar, saca las opciones de literales.properties.
	 * 
	 */
	private void rellenarComboIdioma() {
		ArrayList<String> alIdiomas = obtenerLiteralesPrefijados("idioma");
		Iterator<String> idiomaIt = alIdiomas.iterator();
		while (idiomaIt.hasNext()) {
			combo_idioma.add(idiomaIt.next());
		}
	}

	/**
	 * obtenerLiteralesPrefijados - Obtiene una lista con los valores de las
	 * propiedades con prefijo "idioma" de literales.properties.
	 * 
	 * @param prefijoPropiedad
	 *            - No se usa; el prefijo buscado es siempre "idioma".
	 */
	private static ArrayList<String> obtenerLiteralesPrefijados(String prefijoPropiedad) {

		ArrayList<String> alPropiedades = new ArrayList<String>();
		try {

			InputStream canalLectura = FuncionesFicheros.getInputStreamFromFile("literales.properties");

			InputStreamReader inputStreamReader = new InputStreamReader(canalLectura);
			BufferedReader buferLectura = new BufferedReader(inputStreamReader);

			String strLinea = "";
			while ((strLinea = buferLectura.readLine()) != null) {
				// Lines without '=' (blank lines, comments) are skipped. The tokenizer splits on
				// every '=', so the value stops at the next one. For example, "idiomaES = Español"
				// has key "idiomaES", which passes both tests and adds "Español"; the plain key
				// "idioma" in any case is excluded.
				if (strLinea.indexOf("=") != -1) {

					StringTokenizer tokenizer = new StringTokenizer(strLinea, "=");
					String strPropiedad = tokenizer.nextToken().trim();

					if (strPropiedad.startsWith("idioma")) {
						if (strPropiedad.equalsIgnoreCase("idioma") == false) {
							// A key like "idiomaX=" with nothing after it makes nextToken throw;
							// the outer catch logs it and the languages found so far are returned.
							String strIdioma = tokenizer.nextToken().trim();
							alPropiedades.add(strIdioma);
						}
					}
				}
			}
			canalLectura.close();
			inputStreamReader.close();
			buferLectura.close();

		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error(e);
		}
		// Values are in file order, and the list is empty if the file can't be read.
		return alPropiedades;
	}

	/**
	 * rellenarComboNivelLog - Carga en el combo los niveles de log que se
	 * pueden seleccionar.
	 * 
	 */
	private void rellenarComboNivelLog() {
		// The insertion order fixes the index stored as the log level: 0 is "Reducido" and 4 is
		// the last entry.
		combo_nivelDeLog.add("Reducido");
		combo_nivelDeLog.add("Estandar");
		combo_nivelDeLog.add("Ampliado");
		combo_nivelDeLog.add("Exhaustivo");
		combo_nivelDeLog.add("Depuración - Para ACMESOFT");
	}

	/**
	 * obtenerConexion - Obtiene una conexion a partir de su indice
	 * 
	 * @param indice
	 *            - posicion relativa de la conexion dentro del array de
	 *            conexiones
	 * @return - La conexion solicitada.
	 */
	private Conexion obtenerConexion(int indice) {

		Conexion conexion = null;

		try {
			// A bad index such as -1 makes get throw; the error is logged and null is returned
			// instead.
			conexion = Aplicacion.configConexiones.getConexiones().get(indice);
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Índice de conexiones incorrecto");
			LogDatisa.getLoggerAplicacion().error(e);
		}

		return conexion;

	}

	/**
	 * nuevaConexion - Nos lleva a una pantalla vacia para añadir una nueva
	 * conexión.
	 */
	private void nuevaConexion() {
		// Index -1 with a null connection asks EdicionConexion for an empty new-connection form;
		// the combo is rebuilt afterwards.
		new EdicionConexion(this, -1, null);
		actualizarVentana();
	}

	/**
	 * modificarConexion - Muestra una pantalla con los valores de la conexion
	 * seleccionada para modificarla.
	 * 
	 * @param indiceConexion
	 *            - Índice de la conexión a modificar, se puede sacar del combo.
	 */
	private void modificarConexion(int indiceConexion) {
		Conexion conexion = obtenerConexion(indiceConexion);
		new EdicionConexion(this, indiceConexion, conexion);
	}

	/**
	 * eliminarConexion - Elimina una conexion.
	 * 
	 * @param indiceConexion
	 *            - Índice de la conexion a eliminar, se puede sacar del combo.
	 */
	private void eliminarConexion(int indiceConexion) {

		Conexion conexion = obtenerConexion(indiceConexion);

		MessageBox messageBox_msjConfirmacionEliminar = new MessageBox(combo_conexiones.getShell(),
				SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		// Needs a non-null connection, which holds because the only caller rejects index -1.
		String strTexto = "Va a eliminar la conexión '" + conexion.getDescripcionConexion()
				+ "' del sistema. ¿Desea continuar?";
		messageBox_msjConfirmacionEliminar.setMessage(strTexto);
		messageBox_msjConfirmacionEliminar.setText("Eliminar");
		int iRespuesta = messageBox_msjConfirmacionEliminar.open();
		if (iRespuesta == SWT.YES) {
			// Removing at the same index in the configuration and in the combo keeps the two
			// aligned; the active connection and the selection both move to the first entry.
			Aplicacion.configConexiones.eliminarConexion(indiceConexion);
			// la conexion activa pasa a ser la primera
			Aplicacion.configConexiones.setConexionActiva(0);
			combo_conexiones.remove(indiceConexion);
			combo_conexiones.select(0);

			LogDatisa.getLoggerAplicacion()
					.error("CFG: Lanzando desde PestanaConexion.eliminarConexion");
			// Saved right away; the actualizarVentana that follows saves again with the current
			// combo selections.
			TrataXMLConexiones.grabarConfiguracionXML(Aplicacion.configConexiones,
					Aplicacion.configConexiones.getFicheroXML());

			messageBox_msjConfirmacionEliminar = new MessageBox(combo_conexiones.getShell(), SWT.ICON_INFORMATION);
			strTexto = "Se ha eliminado correctamente la conexión '" + conexion.getDescripcionConexion() + "'";
			messageBox_msjConfirmacionEliminar.setMessage(strTexto);
			messageBox_msjConfirmacionEliminar.setText("Conexión eliminada");
			messageBox_msjConfirmacionEliminar.open();

			actualizarVentana();
		}
	}

	/**
	 * actualizarVentana - Actualiza los combos de la vista.
	 */
	public void actualizarVentana() {

		// Copies the three current selection indexes into the configuration before saving, so
		// whatever is selected on screen becomes the stored state.
		Aplicacion.configConexiones.actualizarConfiguracion(combo_conexiones.getSelectionIndex(),
				combo_idioma.getSelectionIndex(), combo_nivelDeLog.getSelectionIndex());

		LogDatisa.getLoggerAplicacion().error("CFG: Lanzando desde PestanaConexion.actualizarVentana");
		TrataXMLConexiones.grabarConfiguracionXML(Aplicacion.configConexiones,
				Aplicacion.configConexiones.getFicheroXML());
		// Reloads from the file name taken in the constructor and replaces the shared object. Any
		// reference to the previous object kept elsewhere will not see later changes.
		Aplicacion.configConexiones = TrataXMLConexiones.cargarConfiguracionXML(strFicheroXML);
		rellenarConexiones(combo_conexiones, Aplicacion.configConexiones.getConexiones());
		actualizarComboConexiones();
	}

	public void actualizarVistaNuevaConexion() {
		// Rereads the file without saving first, so unsaved selections in this tab are replaced by
		// the stored ones.
		Aplicacion.configConexiones = TrataXMLConexiones.cargarConfiguracionXML(strFicheroXML);
		rellenarConexiones(combo_conexiones, Aplicacion.configConexiones.getConexiones());
		actualizarComboConexiones();
	}

	public void actualizarComboConexiones() {
		// Selects the stored active connection; an index outside the list is ignored by SWT.
		combo_conexiones.select(Aplicacion.configConexiones.getConexionActiva());
	}

	public Shell getVentana() {
		// The shell holding the tab; it is used as the dialog parent and for the disposal checks
		// after edits.
		return combo_conexiones.getShell();
	}

	/**
	 * @return a ventanaConfiguracionPadre
	 */
	public VentanaConfiguracion getVentanaConfiguracionPadre() {
		return ventanaConfiguracionPadre;
	}

}
