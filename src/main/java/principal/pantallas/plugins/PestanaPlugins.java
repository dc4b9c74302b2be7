/*
 * Shows the plugins offered by a remote XML list in a three-column table and installs or removes
 * them as files in the lib folder. The list of installed plugins is kept in a local XML file, and
 * both lists are rebuilt on each call to refrescar. Install and uninstall first change the
 * in-memory installed list, then save it with guardarInstalados, then call refrescar. That save
 * must come before the refresh, because refrescar clears the installed list and reloads it from
 * that file. Each table row stores its DatoPlugin as data, which seleccionado reads back.
 */
package principal.pantallas.plugins;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import principal.pantallas.VentanaConfiguracion;
import ralsaDex.FuncionesGraficas;
import utils.ArrancaCliente;
import utils.LogDatisa;
import webServices.Ws_UTILS;

/**
 * Pestaña "Descargas" de la configuración: lista los plugins que ofrece el fichero plugins.xml del proveedor
 * y los instala (los descarga a la carpeta lib, de donde los carga CargadorPlugins) o desinstala.
 * Las propiedades de sistema plugins.urlXml y plugins.urlBase cambian las direcciones del proveedor.
 */
public class PestanaPlugins {

	/**
	 * Relative path, so it is resolved against the process working directory.
	 */
	private static final String CARPETA_PLUGINS = "lib";

	private Table tablaPlugins;
	/**
	 * Both lists are emptied and refilled by refrescar; only the table rows and
	 * instalar/desinstalar read them in between.
	 */
	private ListaPlugins disponibles = new ListaPlugins();
	private ListaPlugins instalados = new ListaPlugins();

	/** Crea la pestaña en el contenedor y carga la lista de plugins. */
	public PestanaPlugins(Composite contenedor, VentanaConfiguracion ventanaConfiguracion) {
		// Four equal columns: the table spans all four and each of the four buttons takes one.
		contenedor.setLayout(new GridLayout(4, true));

		tablaPlugins = new Table(contenedor, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		tablaPlugins.setHeaderVisible(true);
		tablaPlugins.setLinesVisible(true);
		tablaPlugins.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
		String[] titulos = { "Plugin", "Descripción", "Estado" };
		int[] anchos = { 150, 250, 100 };
		for (int i = 0; i < titulos.length; i++) {
			TableColumn columna = new TableColumn(tablaPlugins, SWT.LEFT);
			columna.setText(titulos[i]);
			columna.setWidth(anchos[i]);
		}

		crearBoton(contenedor, CadenasPlugins.botonActualizar).addListener(SWT.Selection, e -> refrescar());
		crearBoton(contenedor, CadenasPlugins.botonInstalar).addListener(SWT.Selection, e -> instalar());
		crearBoton(contenedor, CadenasPlugins.botonDesinstalar).addListener(SWT.Selection, e -> desinstalar());
		// Calls ArrancaCliente.init() and then ends the process.
		crearBoton(contenedor, CadenasPlugins.botonActualizarApp).addListener(SWT.Selection, e -> {
			ArrancaCliente.init();
			System.exit(0);
		});

		refrescar();
	}

	private Button crearBoton(Composite contenedor, String texto) {
		Button boton = new Button(contenedor, SWT.PUSH);
		boton.setText(texto);
		boton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return boton;
	}

	/** Vuelve a leer la lista del proveedor y la de instalados, y los muestra. */
	public void refrescar() {
		// Clearing first means a failed read below leaves that list empty rather than stale.
		disponibles.clear();
		instalados.clear();
		String urlBase = System.getProperty("plugins.urlBase", CadenasPlugins.urlBase);
		// The remote document is parsed with external entities and external DTD loading disabled;
		// a network or parse failure is only logged, and the table then shows no rows.
		try (InputStream entrada = Ws_UTILS.abrir(System.getProperty("plugins.urlXml", CadenasPlugins.urlXml), 30000)) {
			DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
			fabrica.setFeature("http://xml.org/sax/features/external-general-entities", false);
			fabrica.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			fabrica.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			leer(fabrica.newDocumentBuilder().parse(entrada), disponibles, urlBase);
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("No se pudo leer la lista de plugins", e);
		}
		File ficheroInstalados = new File(CadenasPlugins.installedPluginsXml);
		if (ficheroInstalados.exists()) {
			try {
				// The local file is parsed with a default factory, without the feature settings
				// used for the remote list.
				leer(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ficheroInstalados), instalados, urlBase);
			} catch (Exception e) {
				LogDatisa.getLoggerAplicacion().error("No se pudo leer " + ficheroInstalados, e);
			}
		}
		tablaPlugins.removeAll();
		// Iteration stops at the first index for which getPlugin returns null; the same pattern is
		// used for every ListaPlugins loop here.
		for (int i = 0; disponibles.getPlugin(i) != null; i++) {
			DatoPlugin plugin = disponibles.getPlugin(i);
			TableItem fila = new TableItem(tablaPlugins, SWT.NONE);
			// The status comes only from an exact name match against the installed list, as
			// checked by posicion.
			fila.setText(new String[] { plugin.name, plugin.info, posicion(instalados, plugin.name) >= 0 ? "Instalado" : "No instalado" });
			fila.setData(plugin);
		}
	}

	private static void leer(Document documento, ListaPlugins lista, String urlBase) {
		NodeList nodos = documento.getElementsByTagName("plugin");
		for (int i = 0; i < nodos.getLength(); i++) {
			Element nodo = (Element) nodos.item(i);
			// Missing attributes come back from getAttribute as empty strings, not null.
			lista.insertarPlugin(nodo.getAttribute("name"), nodo.getAttribute("folder"), nodo.getAttribute("info"), urlBase);
		}
	}

	/**
	 * Linear scan that returns the first index whose name equals nombre, or -1 when none does.
	 */
	private static int posicion(ListaPlugins lista, String nombre) {
		for (int i = 0; lista.getPlugin(i) != null; i++) {
			if (lista.getPlugin(i).name.equals(nombre)) {
				return i;
			}
		}
		return -1;
	}

	/** Fichero del plugin dentro de la carpeta lib, o null si el nombre no es un nombre de fichero simple. */
	private static File ficheroPlugin(String nombre) {
		// Rejects any name with a directory part: "a/b.jar" gives getName() "b.jar", which
		// differs, so null is returned; "b.jar" maps to lib/b.jar.
		if (nombre == null || nombre.isEmpty() || nombre.equals(".") || nombre.equals("..") || !nombre.equals(new File(nombre).getName())) {
			return null;
		}
		return new File(CARPETA_PLUGINS, nombre);
	}

	private DatoPlugin seleccionado() {
		int indice = tablaPlugins.getSelectionIndex();
		if (indice < 0) {
			FuncionesGraficas.mensajeAviso("Seleccione un plugin de la lista");
			return null;
		}
		return (DatoPlugin) tablaPlugins.getItem(indice).getData();
	}

	/** Descarga el plugin seleccionado a la carpeta lib y lo anota como instalado. */
	public void instalar() {
		DatoPlugin plugin = seleccionado();
		if (plugin == null) {
			return;
		}
		// The download stream is opened before the name check, so an invalid name still throws
		// inside this try and is reported as a failed download.
		try (InputStream entrada = Ws_UTILS.abrir(plugin.url, 30000)) {
			new File(CARPETA_PLUGINS).mkdirs();
			File destino = ficheroPlugin(plugin.name);
			if (destino == null) {
				throw new IllegalArgumentException("Nombre de plugin no válido: " + plugin.name);
			}
			// REPLACE_EXISTING lets a reinstall overwrite the previous jar.
			Files.copy(entrada, destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
			// Avoids a duplicate entry when the plugin is already listed as installed.
			if (posicion(instalados, plugin.name) < 0) {
				instalados.insertarPlugin(new DatoPlugin(plugin));
			}
			guardarInstalados();
			FuncionesGraficas.mensajeAviso("Plugin " + plugin.name + " instalado. Se cargará al reiniciar el cliente.");
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("No se pudo instalar " + plugin.url, e);
			FuncionesGraficas.mensajeAviso("No se pudo descargar el plugin " + plugin.name);
		}
		// Runs after both success and failure, rereading the saved installed file and the provider
		// list.
		refrescar();
	}

	/** Borra el plugin seleccionado de la carpeta lib y de la lista de instalados. */
	public void desinstalar() {
		DatoPlugin plugin = seleccionado();
		if (plugin == null) {
			return;
		}
		// A name rejected by ficheroPlugin deletes no file, but its entry is still removed from
		// the list below.
		File fichero = ficheroPlugin(plugin.name);
		if (fichero != null) {
			fichero.delete();
		}
		// Rebuilding without every entry of that name also drops any duplicate entries.
		ListaPlugins quedan = new ListaPlugins();
		for (int i = 0; instalados.getPlugin(i) != null; i++) {
			if (!instalados.getPlugin(i).name.equals(plugin.name)) {
				quedan.insertarPlugin(instalados.getPlugin(i));
			}
		}
		instalados = quedan;
		guardarInstalados();
		refrescar();
	}

	/**
	 * Writes the same name, folder and info attributes that leer reads, so the file round-trips
	 * through refrescar; any failure is only logged.
	 */
	private void guardarInstalados() {
		try {
			Document documento = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element raiz = documento.createElement("plugins");
			documento.appendChild(raiz);
			for (int i = 0; instalados.getPlugin(i) != null; i++) {
				DatoPlugin plugin = instalados.getPlugin(i);
				Element nodo = documento.createElement("plugin");
				nodo.setAttribute("name", plugin.name);
				nodo.setAttribute("folder", plugin.folder);
				nodo.setAttribute("info", plugin.info);
				raiz.appendChild(nodo);
			}
			File fichero = new File(CadenasPlugins.installedPluginsXml);
			fichero.getParentFile().mkdirs();
			javax.xml.transform.Transformer transformador = TransformerFactory.newInstance().newTransformer();
			transformador.setOutputProperty(OutputKeys.INDENT, "yes");
			transformador.transform(new DOMSource(documento), new StreamResult(fichero));
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("No se pudo guardar la lista de plugins instalados", e);
		}
	}
}
