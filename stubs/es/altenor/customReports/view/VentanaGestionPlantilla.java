/* Sustituto de la biblioteca es.altenor.customReports del fabricante: ventana común de edición de plantillas parametrizadas. */
package es.altenor.customReports.view;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.IConexionCustomReports;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.PlantillaParametrizable;
import es.altenor.informes.modelo.Documento;
import es.altenor.informes.modelo.Documento.Elemento;

/**
 * Ventana sencilla de edición de una plantilla parametrizada: muestra los campos que traen los datos y los elementos de la
 * plantilla; permite añadir campos y textos y quitar elementos. Al validar guarda la plantilla, la comprime en la carpeta
 * temporal de etiquetas y manda su nombre al servidor; al cerrar manda un nombre vacío.
 */
class VentanaGestionPlantilla {

	private final Shell padre;
	private final LectorXMLDocumentos lector;
	private final PlantillaParametrizable plantilla;
	private final String titulo;
	private Shell shell;
	private Table tablaElementos;
	private String ficheroEnviado = null;

	VentanaGestionPlantilla(Shell padre, LectorXMLDocumentos lector, PlantillaParametrizable plantilla, String titulo) {
		this.padre = padre;
		this.lector = lector;
		this.plantilla = plantilla;
		this.titulo = titulo;
	}

	/**
	 * Abre la ventana y espera a que se cierre.
	 */
	void lanzar() {
		Display display = Display.getCurrent();
		if (display == null) {
			Display.getDefault().syncExec(this::lanzar);
			return;
		}
		crear(display);
		shell.open();
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
	}

	/** Ventana (para pruebas y para la conexión). */
	Shell getShell() {
		return shell;
	}

	/** Nombre del fichero enviado al validar (vacío si se cerró sin validar). */
	String getFicheroEnviado() {
		return ficheroEnviado;
	}

	private void crear(Display display) {
		Shell padreReal = padre;
		IConexionCustomReports conexion = ConectorCustomReports.getConexion();
		if (padreReal == null && conexion != null) {
			try {
				padreReal = conexion.getShell();
			} catch (Exception e) {
				padreReal = null;
			}
		}
		shell = padreReal != null ? new Shell(padreReal, SWT.SHELL_TRIM | SWT.APPLICATION_MODAL) : new Shell(display, SWT.SHELL_TRIM);
		shell.setText(titulo + ": " + plantilla.getDocumento().getNombre());
		shell.setLayout(new GridLayout(2, false));
		if (conexion != null)
			conexion.addListenerTemporizador(shell);

		new Label(shell, SWT.NONE).setText("Campos de los datos");
		new Label(shell, SWT.NONE).setText("Elementos de la plantilla");
		final List campos = new List(shell, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
		campos.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		for (String campo : lector.getCampos())
			campos.add(campo);
		tablaElementos = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION);
		tablaElementos.setHeaderVisible(true);
		tablaElementos.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		for (String columna : new String[] { "Tipo", "Contenido", "X", "Y" })
			new TableColumn(tablaElementos, SWT.NONE).setText(columna);
		refrescar();

		final Text texto = new Text(shell, SWT.BORDER);
		texto.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		texto.setMessage("Texto fijo (admite {CAMPO})");

		org.eclipse.swt.widgets.Composite botones = new org.eclipse.swt.widgets.Composite(shell, SWT.NONE);
		botones.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
		botones.setLayout(new GridLayout(5, true));
		boton(botones, "Añadir campo", () -> {
			if (campos.getSelectionCount() > 0)
				anadir("campo", campos.getSelection()[0]);
		});
		campos.addListener(SWT.DefaultSelection, e -> anadir("campo", campos.getSelection()[0]));
		boton(botones, "Añadir texto", () -> {
			if (!texto.getText().isEmpty())
				anadir("texto", texto.getText());
		});
		boton(botones, "Quitar", () -> {
			int i = tablaElementos.getSelectionIndex();
			if (i >= 0) {
				plantilla.getDocumento().getElementos().remove(i);
				refrescar();
			}
		});
		boton(botones, "Validar", this::validar);
		boton(botones, "Cerrar", this::cerrar);
		shell.addListener(SWT.Close, e -> {
			if (ficheroEnviado == null)
				enviar("");
		});
		shell.setSize(760, 520);
	}

	private void boton(org.eclipse.swt.widgets.Composite padre, String texto, Runnable accion) {
		Button b = new Button(padre, SWT.PUSH);
		b.setText(texto);
		b.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		b.addListener(SWT.Selection, e -> accion.run());
	}

	/**
	 * Añade un elemento debajo del último.
	 */
	void anadir(String tipo, String contenido) {
		Documento documento = plantilla.getDocumento();
		float y = documento.getConfiguracionPagina().getMargen();
		for (Elemento e : documento.getElementos())
			y = Math.max(y, e.y + 6);
		Elemento elemento = new Elemento();
		elemento.tipo = tipo;
		elemento.x = documento.getConfiguracionPagina().getMargen();
		elemento.y = y;
		if ("campo".equals(tipo))
			elemento.campo = contenido;
		else
			elemento.texto = contenido;
		documento.getElementos().add(elemento);
		refrescar();
	}

	private void refrescar() {
		tablaElementos.removeAll();
		for (Elemento e : plantilla.getDocumento().getElementos()) {
			TableItem item = new TableItem(tablaElementos, SWT.NONE);
			item.setText(new String[] { e.tipo, "campo".equals(e.tipo) ? e.campo : "detalle".equals(e.tipo) ? e.origen : e.texto,
					Float.toString(e.x), Float.toString(e.y) });
		}
		for (TableColumn c : tablaElementos.getColumns())
			c.pack();
	}

	/**
	 * Guarda la plantilla, la comprime en la carpeta temporal de etiquetas y manda el zip al servidor.
	 */
	void validar() {
		String nombre = "";
		try {
			plantilla.guardarXML();
			File xml = new File(plantilla.getRuta());
			String base = xml.getName().contains(".") ? xml.getName().substring(0, xml.getName().lastIndexOf('.')) : xml.getName();
			File zip = new File(ConectorCustomReports.getCarpetaEtiquetas() + base + ".zip");
			try (ZipOutputStream salida = new ZipOutputStream(new FileOutputStream(zip))) {
				comprimir(salida, xml);
				for (String imagen : plantilla.getDocumento().getListaImagenes())
					if (new File(imagen).isFile())
						comprimir(salida, new File(imagen));
			}
			nombre = zip.getName();
		} catch (Exception e) {
			ConectorCustomReports.log(e, "No se pudo guardar la plantilla " + plantilla.getRuta());
		}
		enviar(nombre);
		shell.dispose();
	}

	private static void comprimir(ZipOutputStream salida, File fichero) throws Exception {
		salida.putNextEntry(new ZipEntry(fichero.getName()));
		try (InputStream entrada = new FileInputStream(fichero)) {
			entrada.transferTo(salida);
		}
		salida.closeEntry();
	}

	/**
	 * Cierra sin guardar.
	 */
	void cerrar() {
		enviar("");
		shell.dispose();
	}

	private void enviar(String nombre) {
		ficheroEnviado = nombre;
		IConexionCustomReports conexion = ConectorCustomReports.getConexion();
		if (conexion != null) {
			try {
				conexion.enviarEvento(nombre, true);
			} catch (Exception e) {
				ConectorCustomReports.log(e, "No se pudo enviar el evento de fin de edición");
			}
		}
	}
}
