/* Sustituto de la biblioteca es.altenor.informes del fabricante: escritor de documentos a hoja de cálculo (con Apache POI). */
package es.altenor.informes.controlador.escritores;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import es.altenor.gestorXLS.controlador.gestor.XML2XLS;
import es.altenor.informes.controlador.exceptions.ExcepcionLectorSAX;
import es.altenor.informes.controlador.lectores.LectorSAXDatos;
import es.altenor.informes.modelo.Documento;
import es.altenor.informes.modelo.enums.TipoDocumento;
import utils.LogDatisa;

/**
 * Escribe los datos de un documento en la hoja de cálculo de su destino (una copia de su plantilla xls/xlsx).
 */
public class EscritorXLS {

	private Documento documento;

	/**
	 * Crea el escritor del documento (con el destino ya fijado).
	 */
	public EscritorXLS(Documento documento) {
		this.documento = documento;
	}

	/**
	 * Rellena la hoja del destino con los datos leídos.
	 * @param lector datos del documento
	 * @param impresora impresora pedida (HojaCalculo)
	 */
	public void iniciar(LectorSAXDatos lector, String impresora) throws ExcepcionLectorSAX {
		String ruta = documento.getDestino().getRutaDestino();
		File fichero = new File(ruta);
		try {
			Workbook libro;
			if (fichero.isFile() && fichero.length() > 0) {
				try (InputStream entrada = new FileInputStream(fichero)) {
					libro = WorkbookFactory.create(entrada);
				}
			} else
				libro = ruta.toLowerCase().endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook();
			if (documento.getTipo() == TipoDocumento.InformeAvanzadoXLS)
				resolverFormulas(libro);
			XML2XLS.rellenarLibro(libro, lector.getRegistros());
			try (OutputStream salida = new FileOutputStream(fichero)) {
				libro.write(salida);
			}
			libro.close();
			LogDatisa.getLoggerAplicacion().info("Hoja de cálculo generada en " + ruta);
		} catch (Exception e) {
			throw new ExcepcionLectorSAX("No se pudo generar la hoja de cálculo " + ruta + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Informe avanzado: las celdas con fórmulas {F:..} toman el valor que calcula el servidor (número si lo es).
	 */
	private void resolverFormulas(Workbook libro) {
		ArrayList<Cell> celdas = new ArrayList<Cell>();
		ArrayList<String> textos = new ArrayList<String>();
		for (Sheet hoja : libro)
			for (Row fila : hoja)
				for (Cell celda : fila)
					if (celda.getCellType() == CellType.STRING && FormulasInforme.tieneMarcas(celda.getStringCellValue())) {
						celdas.add(celda);
						textos.add(celda.getStringCellValue());
					}
		if (celdas.isEmpty())
			return;
		FormulasInforme formulas = new FormulasInforme(textos, documento);
		for (int i = 0; i < celdas.size(); i++) {
			Double numero = formulas.numero(textos.get(i));
			if (numero != null)
				celdas.get(i).setCellValue(numero);
			else
				celdas.get(i).setCellValue(formulas.sustituir(textos.get(i)));
		}
	}

	/**
	 * Borra los ficheros temporales que haya creado el escritor (este no crea ninguno).
	 */
	public void eliminarTemporales() {
	}
}
