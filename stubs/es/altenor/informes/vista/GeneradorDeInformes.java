/* Sustituto de la biblioteca es.altenor.informes del fabricante: diseñador de plantillas de informes y listados. */
package es.altenor.informes.vista;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import es.altenor.informes.controlador.ConectorInformes;
import es.altenor.informes.controlador.escritores.Maquetador;
import es.altenor.informes.controlador.funciones.TraductorDePlantillas;
import es.altenor.informes.controlador.lectores.LectorSAXDatos;
import es.altenor.informes.modelo.Documento;
import es.altenor.informes.modelo.Documento.Elemento;
import es.altenor.informes.modelo.Registro;
import es.altenor.informes.modelo.enums.TipoDimension;
import es.altenor.informes.modelo.enums.TipoDocumento;

/**
 * Diseñador sencillo de plantillas del motor de informes: muestra los campos disponibles de los datos y los elementos de
 * la plantilla; permite añadir campos y textos, quitar elementos, importar otra plantilla y guardar.
 */
public class GeneradorDeInformes extends Composite {

	/**
	 * Campos disponibles para la plantilla: los que traen los datos y, en listados, los campos base.
	 */
	public static class CamposDisponibles {
		private ArrayList<String> campos = new ArrayList<String>();

		/** Lee los campos de un fichero de datos. */
		public void loadFile(File datos) {
			campos.clear();
			try {
				for (Registro registro : LectorSAXDatos.leerRegistros(datos.getAbsolutePath())) {
					for (String campo : registro.getCampos().keySet())
						if (!campos.contains(campo))
							campos.add(campo);
					for (String grupo : registro.getGrupos().keySet())
						for (java.util.Map<String, String> linea : registro.getGrupos().get(grupo))
							for (String campo : linea.keySet())
								if (!campos.contains(grupo + "." + campo))
									campos.add(grupo + "." + campo);
				}
			} catch (Exception e) {
				ConectorInformes.sendLog(e, "No se pudieron leer los campos de " + datos);
			}
		}

		/** Añade los campos base de un listado (número de página y fecha). */
		public void generarCamposBase() {
			for (String campo : new String[] { Maquetador.CAMPO_PAGINA, Maquetador.CAMPO_FECHA })
				if (!campos.contains(campo))
					campos.add(campo);
		}

		/** Campos disponibles. */
		public ArrayList<String> getCampos() {
			return campos;
		}
	}

	private static CamposDisponibles camposDisponibles = new CamposDisponibles();
	private static ArrayList<String> fuentesTTF = new ArrayList<String>();

	private TipoDocumento tipo;
	private Documento report;
	private List listaCampos;
	private Table tablaElementos;
	private Text texto;

	/**
	 * Crea el diseñador.
	 * @param padre contenedor
	 * @param estilo estilo SWT
	 * @param tipo tipo de documento que se diseña
	 * @param soloLectura si no se permite modificar la plantilla
	 */
	public GeneradorDeInformes(Composite padre, int estilo, TipoDocumento tipo, boolean soloLectura) {
		super(padre, estilo);
		this.tipo = tipo;
		camposDisponibles = new CamposDisponibles();
		setLayout(new FillLayout());
		SashForm sash = new SashForm(this, SWT.HORIZONTAL);
		Composite izquierda = new Composite(sash, SWT.NONE);
		izquierda.setLayout(new GridLayout(1, false));
		new Label(izquierda, SWT.NONE).setText("Campos disponibles");
		listaCampos = new List(izquierda, SWT.BORDER | SWT.V_SCROLL);
		listaCampos.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Composite derecha = new Composite(sash, SWT.NONE);
		derecha.setLayout(new GridLayout(3, false));
		tablaElementos = new Table(derecha, SWT.BORDER | SWT.FULL_SELECTION);
		tablaElementos.setHeaderVisible(true);
		tablaElementos.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		for (String columna : new String[] { "Tipo", "Contenido", "X", "Y" })
			new TableColumn(tablaElementos, SWT.NONE).setText(columna);
		texto = new Text(derecha, SWT.BORDER);
		texto.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		texto.setMessage("Texto fijo (admite {CAMPO})");
		Button anadirTexto = new Button(derecha, SWT.PUSH);
		anadirTexto.setText("Añadir texto");
		Button quitar = new Button(derecha, SWT.PUSH);
		quitar.setText("Quitar");
		sash.setWeights(new int[] { 1, 3 });
		if (!soloLectura) {
			listaCampos.addListener(SWT.DefaultSelection, e -> {
				if (listaCampos.getSelectionCount() > 0)
					anadir("campo", listaCampos.getSelection()[0]);
			});
			anadirTexto.addListener(SWT.Selection, e -> {
				if (!texto.getText().isEmpty())
					anadir("texto", texto.getText());
			});
			quitar.addListener(SWT.Selection, e -> {
				int i = tablaElementos.getSelectionIndex();
				if (i >= 0 && report != null) {
					report.getElementos().remove(i);
					refrescar();
				}
			});
		} else {
			anadirTexto.setEnabled(false);
			quitar.setEnabled(false);
		}
	}

	/**
	 * Campos disponibles del diseñador en curso.
	 */
	public static CamposDisponibles getCamposDisponibles() {
		return camposDisponibles;
	}

	/**
	 * Registra las fuentes TTF que se pueden usar en las plantillas.
	 */
	public static void cargarFuentesTTF(ArrayList<String> fuentes) {
		fuentesTTF = new ArrayList<String>(fuentes);
	}

	/**
	 * Carga la plantilla del fichero (o crea una vacía con ese fichero si no existe).
	 * @param plantilla fichero de la plantilla
	 * @param nombre nombre del documento (etiqueta de los registros en los datos)
	 */
	public void cargar(File plantilla, String nombre) {
		report = null;
		if (plantilla.isFile()) {
			try {
				report = TraductorDePlantillas.traducirPlantilla(plantilla, null, tipo);
			} catch (Exception e) {
				ConectorInformes.sendLog(e, "No se pudo cargar la plantilla " + plantilla);
			}
		}
		if (report == null)
			report = new Documento(nombre, tipo, plantilla.getAbsolutePath(), TipoDimension.MILIMETROS);
		report.setOrigen(plantilla.getAbsolutePath());
		refrescar();
	}

	/**
	 * Importa los elementos y la página de otra plantilla elegida por el usuario.
	 */
	public void importar() {
		FileDialog dialogo = new FileDialog(getShell(), SWT.OPEN);
		dialogo.setFilterExtensions(new String[] { "*.xml" });
		String ruta = dialogo.open();
		if (ruta == null)
			return;
		String origen = report != null ? report.getOrigen() : ruta;
		cargar(new File(ruta), report != null ? report.getNombre() : new File(ruta).getName());
		report.setOrigen(origen);
	}

	/**
	 * Guarda la plantilla: en su fichero si es definitiva; si no, en su copia de respaldo (.backup).
	 */
	public void generarDocumentos(boolean definitivo) {
		if (report == null)
			return;
		String origen = report.getOrigen();
		File destino = definitivo ? new File(origen)
				: new File(origen.contains(".") ? origen.substring(0, origen.lastIndexOf('.')) + ".backup" : origen + ".backup");
		try {
			TraductorDePlantillas.escribirPlantilla(report, destino);
		} catch (Exception e) {
			ConectorInformes.sendLog(e, "No se pudo guardar la plantilla " + destino);
		}
	}

	/**
	 * Plantilla en edición.
	 */
	public Documento getReport() {
		return report;
	}

	/**
	 * Vuelve a mostrar campos y elementos.
	 */
	public void refrescar() {
		if (isDisposed())
			return;
		listaCampos.removeAll();
		for (String campo : camposDisponibles.getCampos())
			listaCampos.add(campo);
		tablaElementos.removeAll();
		if (report != null) {
			for (Elemento e : report.getElementos()) {
				TableItem item = new TableItem(tablaElementos, SWT.NONE);
				item.setText(new String[] { e.tipo, "campo".equals(e.tipo) ? e.campo : "detalle".equals(e.tipo) ? e.origen : e.texto,
						Float.toString(e.x), Float.toString(e.y) });
			}
		}
		for (TableColumn c : tablaElementos.getColumns())
			c.pack();
	}

	private void anadir(String tipoElemento, String contenido) {
		if (report == null)
			return;
		float y = report.getConfiguracionPagina().getMargen();
		for (Elemento e : report.getElementos())
			y = Math.max(y, e.y + 6);
		Elemento elemento = new Elemento();
		elemento.tipo = tipoElemento;
		elemento.x = report.getConfiguracionPagina().getMargen();
		elemento.y = y;
		if ("campo".equals(tipoElemento))
			elemento.campo = contenido;
		else
			elemento.texto = contenido;
		report.getElementos().add(elemento);
		refrescar();
	}
}
