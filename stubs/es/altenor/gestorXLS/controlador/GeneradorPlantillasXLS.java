/* Sustituto de la biblioteca es.altenor.gestorXLS del fabricante: diseñador de plantillas Excel. */
package es.altenor.gestorXLS.controlador;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import utils.LogDatisa;

/**
 * Diseñador sencillo de plantillas Excel: muestra los campos posibles (del XML que manda el servidor), deja marcar los
 * que usará la plantilla y elegir el fichero xls/xlsx. Al aceptar escribe el XML de resultado
 * (&lt;plantillaXLS fichero=".."&gt;&lt;campo nombre=".."/&gt;...&lt;/plantillaXLS&gt;) y devuelve la ruta del Excel.
 */
public class GeneradorPlantillasXLS {

	/**
	 * Abre el diseñador y espera.
	 * @param plantillaXls Excel de la plantilla actual ("" si no hay)
	 * @param camposPosibles XML con los campos posibles
	 * @param resultado XML que recibe la plantilla diseñada
	 * @param display display de la aplicación
	 * @param modal si la ventana es modal
	 * @return la ruta del Excel elegido, o null si se cancela
	 */
	public static String openMainInterface(String plantillaXls, String camposPosibles, final String resultado, Display display, boolean modal) {
		final String[] seleccion = new String[1];
		final Shell shell = new Shell(display, SWT.SHELL_TRIM | (modal ? SWT.APPLICATION_MODAL : SWT.NONE));
		shell.setText("Plantilla Excel");
		shell.setLayout(new GridLayout(3, false));
		new Label(shell, SWT.NONE).setText("Fichero Excel");
		final Text fichero = new Text(shell, SWT.BORDER);
		fichero.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		fichero.setText(plantillaXls != null ? plantillaXls : "");
		Button examinar = new Button(shell, SWT.PUSH);
		examinar.setText("...");
		examinar.addListener(SWT.Selection, e -> {
			FileDialog dialogo = new FileDialog(shell, SWT.OPEN);
			dialogo.setFilterExtensions(new String[] { "*.xls;*.xlsx" });
			String ruta = dialogo.open();
			if (ruta != null)
				fichero.setText(ruta);
		});
		new Label(shell, SWT.NONE).setText("Campos");
		final Table campos = new Table(shell, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL);
		campos.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		for (String campo : leerCampos(camposPosibles)) {
			TableItem item = new TableItem(campos, SWT.NONE);
			item.setText(campo);
			item.setChecked(true);
		}
		Button aceptar = new Button(shell, SWT.PUSH);
		aceptar.setText("Aceptar");
		aceptar.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
		aceptar.addListener(SWT.Selection, e -> {
			String ruta = fichero.getText().trim();
			if (ruta.isEmpty() || !new File(ruta).isFile())
				return;
			ArrayList<String> elegidos = new ArrayList<String>();
			for (TableItem item : campos.getItems())
				if (item.getChecked())
					elegidos.add(item.getText());
			if (escribirResultado(resultado, ruta, elegidos))
				seleccion[0] = ruta;
			shell.dispose();
		});
		Button cancelar = new Button(shell, SWT.PUSH);
		cancelar.setText("Cancelar");
		cancelar.addListener(SWT.Selection, e -> shell.dispose());
		shell.setSize(560, 420);
		shell.open();
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
		return seleccion[0];
	}

	/**
	 * Lee los campos posibles: los atributos nombre de los &lt;campo&gt; o, si no hay, los nombres de las hojas del XML.
	 */
	static ArrayList<String> leerCampos(String ruta) {
		ArrayList<String> campos = new ArrayList<String>();
		try {
			DocumentBuilderFactory factoria = DocumentBuilderFactory.newInstance();
			factoria.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document xml = factoria.newDocumentBuilder().parse(new File(ruta));
			NodeList lista = xml.getElementsByTagName("campo");
			for (int i = 0; i < lista.getLength(); i++)
				campos.add(((Element) lista.item(i)).getAttribute("nombre"));
			if (campos.isEmpty())
				hojas(xml.getDocumentElement(), campos);
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("No se pudieron leer los campos posibles de " + ruta, e);
		}
		return campos;
	}

	private static void hojas(Element elemento, ArrayList<String> campos) {
		boolean tieneHijos = false;
		NodeList hijos = elemento.getChildNodes();
		for (int i = 0; i < hijos.getLength(); i++) {
			if (hijos.item(i).getNodeType() == Node.ELEMENT_NODE) {
				tieneHijos = true;
				hojas((Element) hijos.item(i), campos);
			}
		}
		if (!tieneHijos && !campos.contains(elemento.getTagName()))
			campos.add(elemento.getTagName());
	}

	private static boolean escribirResultado(String resultado, String excel, ArrayList<String> campos) {
		try {
			Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element raiz = xml.createElement("plantillaXLS");
			raiz.setAttribute("fichero", new File(excel).getName());
			xml.appendChild(raiz);
			for (String campo : campos) {
				Element c = xml.createElement("campo");
				c.setAttribute("nombre", campo);
				raiz.appendChild(c);
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(xml), new StreamResult(new File(resultado)));
			return true;
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("No se pudo escribir la plantilla Excel " + resultado, e);
			return false;
		}
	}
}
