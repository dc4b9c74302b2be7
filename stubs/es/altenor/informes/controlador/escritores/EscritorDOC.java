/* Sustituto de la biblioteca es.altenor.informes del fabricante: escritor de documentos a Word (docx, con Apache POI XWPF). */
package es.altenor.informes.controlador.escritores;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

import es.altenor.informes.controlador.exceptions.ExcepcionLectorSAX;
import es.altenor.informes.controlador.lectores.LectorSAXDatos;
import es.altenor.informes.modelo.Documento;
import es.altenor.informes.modelo.Registro;
import es.altenor.informes.modelo.enums.TipoDocumento;
import utils.LogDatisa;

/**
 * Escribe los datos de un documento en el Word de su destino (una copia de su plantilla docx): las marcas {CAMPO} de
 * párrafos y tablas se sustituyen y las filas de tabla con marcas {GRUPO.CAMPO} se repiten por cada línea del grupo.
 */
public class EscritorDOC {

	private static final Pattern MARCA_GRUPO = Pattern.compile("\\{([^{}.]+)\\.[^{}]+\\}");

	private Documento documento;

	/**
	 * Crea el escritor del documento (con el destino ya fijado).
	 */
	public EscritorDOC(Documento documento) {
		this.documento = documento;
	}

	/**
	 * Rellena el Word del destino con los datos leídos.
	 * @param lector datos del documento
	 * @param impresora impresora pedida (DocumentoDOC)
	 */
	public void iniciar(LectorSAXDatos lector, String impresora) throws ExcepcionLectorSAX {
		String ruta = documento.getDestino().getRutaDestino();
		Registro registro = lector.getRegistros().isEmpty() ? new Registro() : lector.getRegistros().get(0);
		try {
			XWPFDocument word;
			File fichero = new File(ruta);
			if (fichero.isFile() && fichero.length() > 0) {
				try (InputStream entrada = new FileInputStream(fichero)) {
					word = new XWPFDocument(entrada);
				}
			} else
				word = new XWPFDocument();
			if (documento.getTipo() == TipoDocumento.InformeAvanzadoDOC)
				resolverFormulas(word);
			for (XWPFParagraph parrafo : new ArrayList<XWPFParagraph>(word.getParagraphs()))
				sustituir(parrafo, registro, null);
			for (XWPFTable tabla : word.getTables())
				rellenarTabla(tabla, registro);
			try (OutputStream salida = new FileOutputStream(fichero)) {
				word.write(salida);
			}
			word.close();
			LogDatisa.getLoggerAplicacion().info("Documento Word generado en " + ruta);
		} catch (Exception e) {
			throw new ExcepcionLectorSAX("No se pudo generar el documento Word " + ruta + ": " + e.getMessage(), e);
		}
	}

	private void rellenarTabla(XWPFTable tabla, Registro registro) {
		for (int r = 0; r < tabla.getNumberOfRows(); r++) {
			XWPFTableRow fila = tabla.getRow(r);
			String grupo = null;
			for (XWPFTableCell celda : fila.getTableCells()) {
				Matcher m = MARCA_GRUPO.matcher(celda.getText());
				if (m.find())
					grupo = m.group(1);
			}
			if (grupo == null) {
				for (XWPFTableCell celda : fila.getTableCells())
					for (XWPFParagraph parrafo : celda.getParagraphs())
						sustituir(parrafo, registro, null);
				continue;
			}
			List<Map<String, String>> lineas = registro.getLineas(grupo);
			ArrayList<String> textos = new ArrayList<String>();
			for (XWPFTableCell celda : fila.getTableCells())
				textos.add(celda.getText());
			for (int i = 0; i < lineas.size(); i++) {
				XWPFTableRow nueva = tabla.insertNewTableRow(r + 1 + i);
				for (String texto : textos)
					nueva.addNewTableCell().setText(registro.sustituir(texto, lineas.get(i)));
			}
			tabla.removeRow(r);
			r += lineas.size() - 1;
		}
	}

	/**
	 * Informe avanzado: los párrafos (también los de las tablas) con fórmulas {F:..} toman el valor que calcula el servidor.
	 */
	private void resolverFormulas(XWPFDocument word) {
		ArrayList<XWPFParagraph> parrafos = new ArrayList<XWPFParagraph>(word.getParagraphs());
		for (XWPFTable tabla : word.getTables())
			for (XWPFTableRow fila : tabla.getRows())
				for (XWPFTableCell celda : fila.getTableCells())
					parrafos.addAll(celda.getParagraphs());
		ArrayList<XWPFParagraph> conFormulas = new ArrayList<XWPFParagraph>();
		ArrayList<String> textos = new ArrayList<String>();
		for (XWPFParagraph parrafo : parrafos)
			if (FormulasInforme.tieneMarcas(parrafo.getText())) {
				conFormulas.add(parrafo);
				textos.add(parrafo.getText());
			}
		if (conFormulas.isEmpty())
			return;
		FormulasInforme formulas = new FormulasInforme(textos, documento);
		for (int i = 0; i < conFormulas.size(); i++)
			ponerTexto(conFormulas.get(i), formulas.sustituir(textos.get(i)));
	}

	private static void sustituir(XWPFParagraph parrafo, Registro registro, Map<String, String> linea) {
		String texto = parrafo.getText();
		if (texto == null || !texto.contains("{"))
			return;
		ponerTexto(parrafo, registro.sustituir(texto, linea));
	}

	private static void ponerTexto(XWPFParagraph parrafo, String nuevo) {
		List<XWPFRun> runs = parrafo.getRuns();
		if (runs.isEmpty())
			return;
		// Todo el texto queda en el primer tramo (conserva su formato)
		runs.get(0).setText(nuevo, 0);
		for (int i = runs.size() - 1; i > 0; i--)
			parrafo.removeRun(i);
	}

	/**
	 * Borra los ficheros temporales que haya creado el escritor (este no crea ninguno).
	 */
	public void eliminarTemporales() {
	}
}
