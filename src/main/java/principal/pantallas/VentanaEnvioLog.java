/*
 * Shows a modal-style SWT window where the user describes an error, then zips the client log and
 * posts it, with environment and system details, as a multipart HTTP request. The constructor
 * builds the toolbar and text area and registers a display-wide key filter; both the toolbar
 * buttons and the filter route to validarVentana or close the shell. Validation rejects an empty
 * description, may raise the log level, and then sends. The shell is static, so the static show
 * and existence checks act on the most recently constructed window.
 */
package principal.pantallas;

import garnorex.GestorPantallas;

import ralsaDex.FuncionesGraficas;
import ralsaDex.compresorZip.JZip;

import garleLia.InformacionSistema;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import principal.Aplicacion;
import principal.CoolBarSwt;
import principal.ToolItemBean;

import talreVex.RegistroImagenes;

import teclado.MapaTeclado;

import utils.LogDatisa;

public class VentanaEnvioLog {

	/**
	 * Static and overwritten by each constructor call, so mostrarVentana and existeVentana always
	 * refer to the last window created.
	 */
	private static Shell shell;

	private Composite contenedor;

	private Label textoUsuario;

	/**
	 * Its text is the only input checked before sending; an empty value keeps the window open.
	 */
	private StyledText descripcionError;

	private ToolBar toolBar;

	/**
	 * Listener que valida o cancela la ventana al pulsar determinadas teclas
	 * configuradas en @{MapaTeclado}
	 */
	protected Listener filtro = new Listener()
	{
		public void handleEvent(Event event)
		{
			// Translates the key code plus modifier mask into a configured function code; keys
			// that map to neither code are ignored.
			int funcionKBD = MapaTeclado.getFuncionKBD(event.keyCode, event.stateMask);

			// 3: validar, 1: cancelar
			if (funcionKBD == 3)
			{
				validarVentana();
			}
			else if (funcionKBD == 1)
			{
				shell.close();
			}
		}
	};

	public VentanaEnvioLog()
	{
		// Child of the desktop shell with close, border and title styles only, so the window
		// cannot be resized or minimised.
		shell = new Shell(GestorPantallas.getInstance().getShellVentanaEscritorio(),
				SWT.CLOSE | SWT.BORDER | SWT.TITLE);

		shell.setText("Envio del fichero de log");
		shell.setLayout(new GridLayout(1, true));

		// Declaracion y creacion de los campos de la ventana
		crearToolbar();

		crearElementosVentana();

		// Se agrega el filtro de manejo de teclado.
		shell.getDisplay().addFilter(SWT.KeyDown, filtro);

		// The key filter is registered on the whole Display, so it sees key presses in any shell;
		// removing it on close stops it from acting on this window after it is gone.
		shell.addShellListener(new ShellAdapter()
		{
			public void shellClosed(ShellEvent e)
			{
				shell.getDisplay().removeFilter(SWT.KeyDown, filtro);
			}
		});
	}

	/**
	 * Creacion de la ToolBar de la ventana. La ventana tendra dos botones:
	 * "cerrar" y "validar".
	 * 
	 */
	private void crearToolbar()
	{
		// Adicion de los nombres de los botones a la lista
		// de seleccionados para la ToolBar

		ArrayList<String> listaBotonActivo = new ArrayList<String>();

		listaBotonActivo.add("cerrar");
		listaBotonActivo.add("validar");

		// Created before the content area so that, in the one-column grid layout, the toolbar sits
		// above the description field.
		toolBar = new ToolBar(shell, SWT.HORIZONTAL);

		Iterator<String> it = listaBotonActivo.iterator();
		String nombreBoton = null;
		ToolItem toolItem = null;
		ToolItemBean toolItemBean = null;

		// Buttons come from the shared toolbar registry by name; a name missing from the registry
		// is skipped, and a null or empty registry leaves the toolbar without buttons.
		if (CoolBarSwt.listaBotonToolBar != null && CoolBarSwt.listaBotonToolBar.size() != 0)
		{
			while (it.hasNext())
			{
				nombreBoton = it.next();
				toolItemBean = CoolBarSwt.listaBotonToolBar.get(nombreBoton);

				if (toolItemBean != null)
				{
					toolItem = null;
					toolItem = new ToolItem(toolBar, SWT.PUSH);
					toolItem.setData(toolItemBean);
					toolItem.setToolTipText(toolItemBean.getToolTipKey());
					toolItem.setImage(RegistroImagenes.getImagen(toolItemBean.getNombre()));

				}
			}
		}

		toolBar.pack();

		// Listeners are attached after all items exist, so every created button gets one.
		ToolItem[] toolItems = toolBar.getItems();

		for (int indiceBoton = 0; indiceBoton < toolItems.length; indiceBoton++)
		{

			toolItems[indiceBoton].addListener(SWT.Selection, new Listener()
			{
				public void handleEvent(Event event)
				{

					// The cast holds because every item was given its ToolItemBean as data when it
					// was created.
					String nombre = ((ToolItemBean) event.widget.getData()).getNombre();

					if (nombre.equals("cerrar"))
					{
						shell.close();
					}
					else if (nombre.equals("validar"))
					{
						validarVentana();
					}
				}

			});

		}

	}

	/**
	 * Metodo que se ejecuta al validar la ventana: envia el log y cierra la
	 * ventana si la descripcion del error es valida.
	 * 
	 */
	private void validarVentana()
	{
		// enviarLogAlServidor returns false only after a non-empty description led to a send
		// attempt, so the window closes then and stays open on an empty description.
		if (!enviarLogAlServidor())
		{
			shell.close();
		}

	}

	private void crearElementosVentana()
	{

		contenedor = new Composite(shell, 0);
		GridLayout formatoRejilla = new GridLayout(1, true);
		formatoRejilla.marginLeft = 10;
		formatoRejilla.marginRight = 10;
		formatoRejilla.marginBottom = 10;

		contenedor.setLayout(formatoRejilla);

		textoUsuario = new Label(contenedor, SWT.SHADOW_IN);
		textoUsuario.setText("Descripcion del error");

		int style = SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL;
		descripcionError = new StyledText(contenedor, style);
		GridData gDError = new GridData(SWT.BEGINNING, SWT.BEGINNING, true, true);
		// The size of the still-empty StyledText serves as the unit; for example a 20 by 16
		// default gives a minimum of 140 wide by 80 high.
		Point tamano = descripcionError.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		gDError.minimumHeight = tamano.y * 5;
		gDError.minimumWidth = tamano.x * 7;
		descripcionError.setLayoutData(gDError);

	}

	private void enviarInformacionAWeb(String mensajeError)
	{
		// Built by plain concatenation, so the log directory path must already end with a
		// separator for the zip to land inside it.
		String rutaZipTemporal = LogDatisa.getRutaFicheroLog() + "log.zip";

		try
		{
			HttpClient client = new HttpClient();

			String direccion = "";

			String msj = "Direccion de envio: " + direccion;
			LogDatisa.getLoggerAplicacion().info(msj);

			PostMethod filePost = new PostMethod(direccion);

			String[] fichero = new String[1];
			fichero[0] = LogDatisa.getRutaFicheroLog() + "logCliente.log";

			// The single client log file is compressed into the temporary zip that is uploaded as
			// the file part below.
			JZip.compressFiles(rutaZipTemporal, fichero);

			File targetFile = new File(rutaZipTemporal);

			// Local host lookups here can throw, which is handled by the catch below like any
			// other failure.
			Part[] parts = {
					new FilePart("UPLOADFILE", targetFile),
					new StringPart("usuario", System.getProperty("user.name")),
					new StringPart("JavaVendor", System.getProperty("java.vendor")),
					new StringPart("JavaVersion", System.getProperty("java.version")),
					new StringPart("jClassPath", System.getProperty("java.class.path")),
					new StringPart("jLibPath", System.getProperty("java.library.path")),
					new StringPart("OsName", System.getProperty("os.name")),
					new StringPart("OsVersion", System.getProperty("os.version")),
					new StringPart("Maquina", InetAddress.getLocalHost().getHostName()),
					new StringPart("LocalIP", InetAddress.getLocalHost().getHostAddress()),

					// INFORMACION SISTEMA
					new StringPart("Versi\u00f3n del cliente", InformacionSistema.getInstante().getVersionCliente()),
					new StringPart("Versi\u00f3n de Java requerida",
							InformacionSistema.getInstante().getVersionJavaRequerida()),
					new StringPart("Versi\u00f3n de Java instalada",
							InformacionSistema.getInstante().getVersionJavaInstalada()),
					new StringPart("SO", InformacionSistema.getInstante().getSOyVersion()),
					new StringPart("Directorio de inicio", InformacionSistema.getInstante().getDirectorioInicio()),
					new StringPart("Memoria total (JVM)", InformacionSistema.getInstante().getMemoriaTotal()),
					new StringPart("Memoria disponible (JVM)", InformacionSistema.getInstante().getMemoriaDisponible()),
					new StringPart("M\u00e1xima memoria utilizable (JVM)",
							InformacionSistema.getInstante().getMemoriaUtilizable()),
					new StringPart("Servidor de conexi\u00f3n", InformacionSistema.getInstante().getServidorConectado()),
					new StringPart("Puerto 1 de conexi\u00f3n al servidor",
							InformacionSistema.getInstante().getPuertoConexion1Servidor()),
					new StringPart("Puerto 2 de conexi\u00f3n al servidor",
							InformacionSistema.getInstante().getPuertoConexion2Servidor())
			};

			// Wraps all parts into one multipart form body using the POST method's parameters.
			filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));

			// Synchronous call, so the window waits until the server answers or an exception is
			// thrown.
			client.executeMethod(filePost);

			// The response body is logged whatever the HTTP status, and no status check follows.
			String msj2 = "Respuesta del envio: " + filePost.getResponseBodyAsString();
			LogDatisa.getLoggerAplicacion().info(msj2);
		}
		catch (Exception e)
		{
			// Every failure, whether zipping, host lookup or network, is only logged, so the
			// caller cannot tell it apart from success and the window still closes.
			LogDatisa.getLoggerAplicacion().error(e);
		}

	}

	/**
	 * Funcion que centra la ventana y la muestra
	 * 
	 */
	public void muestraVentana()
	{
		// Delegates to the static method, which acts on the shared shell even if a later instance
		// replaced it.
		mostrarVentana();
	}

	/**
	 * Funcion que centra la ventana y la muestra
	 * 
	 */
	public static void mostrarVentana()
	{
		// Skips windows never created or already closed; packing before centering makes the
		// centering use the final size.
		if (shell != null && !shell.isDisposed())
		{
			shell.pack();
			FuncionesGraficas.centraVentana(shell);
			shell.open();
		}
	}

	/**
	 * Compruebo si existe la ventana
	 * 
	 * 
	 * @return TRUE si existe FALSE en otro caso
	 * 
	 */
	public static boolean existeVentana()
	{
		// True only while the shell exists, is not disposed and is enabled.
		if (shell != null && !shell.isDisposed() && shell.isEnabled() == true)
		{
			return true;
		}
		return false;
	}

	/**
	 * Valida y envia al servidor la descripcion del error
	 * 
	 * 
	 * @return true si no se envia el mensaje y false en caso contrario
	 * 
	 */
	private boolean enviarLogAlServidor()
	{
		boolean devolver = false;

		if (descripcionError.getText() == null || descripcionError.getText().equals(""))
		{

			// The flag set here makes the rest of the method skip the log-level prompt and the
			// send.
			MessageDialog.openInformation(shell, "Error", "Debe indicar una descripcion del error");
			devolver = true;
		}

		if (!devolver)
		{
			// confirmamos que tenemos el nivel de log en modo depuracion
			// o lo activamos si el usuario lo acepta
			int nivelLog = Aplicacion.configConexiones.getNivelLog();
			// Levels below 4 trigger a question; accepting sets level 4, and declining still goes
			// on to send the log as it is.
			if (nivelLog < 4)
			{

				boolean respuesta = MessageDialog.openQuestion(shell, " Cambio de configuracion de log ",
						" Su nivel de log actual no es depuracion. \u00bfDesea activar este nivel? ");
				if (respuesta)
				{
					Aplicacion.configConexiones.setNivelLog(4);
					// Logged at error level to record that the configuration change came from this
					// window.
					LogDatisa.getLoggerAplicacion().error("CFG: Lanzando desde VentanaEnvioLog.enviarLogAlServidor");

				}

			}

		}

		if (!devolver)
		{
			enviarInformacionAWeb(descripcionError.getText());
		}

		// Inverted sense: true means nothing was sent and the window should stay open.
		return devolver;
	}
}
