/* Sustituto de la biblioteca es.altenor.widgets del fabricante: hojas, filas y celdas de libros Excel (con Apache POI). */
package es.altenor.widgets.gestorXLS;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Operaciones sobre libros Excel: crear hojas, filas y celdas y guardar el libro.
 */
public class GestorVirtualXLS {

	/** Tipo del valor de una celda. */
	public enum TipoValorCelda {
		STRING,
		DOUBLE
	}

	/** Crea una hoja nueva en un libro xls. */
	public static HSSFSheet crearHojaEnLibro(HSSFWorkbook libro) {
		return libro.createSheet();
	}

	/** Crea una hoja nueva en un libro xlsx. */
	public static XSSFSheet crearHojaEnLibroXlsx(XSSFWorkbook libro) {
		return libro.createSheet();
	}

	/** Crea la fila de índice dado en una hoja xls. */
	public static HSSFRow insertarFilaEnHoja(HSSFSheet hoja, int indice) {
		return hoja.createRow(indice);
	}

	/** Crea la fila de índice dado en una hoja xlsx. */
	public static XSSFRow insertarFilaEnHojaXlsx(XSSFSheet hoja, int indice) {
		return hoja.createRow(indice);
	}

	/** Crea una celda en una fila xls con el valor dado (número si se pide DOUBLE y lo es). */
	public static HSSFCell insertarCeldaEnFila(HSSFRow fila, int columna, String valor, TipoValorCelda tipo) {
		HSSFCell celda = fila.createCell(columna);
		poner(celda, valor, tipo);
		return celda;
	}

	/** Crea una celda en una fila xlsx con el valor dado (número si se pide DOUBLE y lo es). */
	public static Cell insertarCeldaEnFilaXlsx(XSSFRow fila, int columna, String valor, TipoValorCelda tipo) {
		Cell celda = fila.createCell(columna);
		poner(celda, valor, tipo);
		return celda;
	}

	private static void poner(Cell celda, String valor, TipoValorCelda tipo) {
		if (tipo == TipoValorCelda.DOUBLE && valor != null) {
			try {
				celda.setCellValue(Double.parseDouble(valor.trim().replace(',', '.')));
				return;
			} catch (NumberFormatException e) {
				// no es número: se guarda como texto
			}
		}
		celda.setCellValue(valor != null ? valor : "");
	}

	/** Guarda un libro xls en el fichero dado. */
	public static void guardarLibro(HSSFWorkbook libro, String rutaFichero) throws IOException {
		guardar(libro, rutaFichero);
	}

	/** Guarda un libro xlsx en el fichero dado. */
	public static void guardarLibroXlsx(XSSFWorkbook libro, String rutaFichero) throws IOException {
		guardar(libro, rutaFichero);
	}

	private static void guardar(org.apache.poi.ss.usermodel.Workbook libro, String rutaFichero) throws IOException {
		File fichero = new File(rutaFichero);
		if (fichero.getAbsoluteFile().getParentFile() != null)
			fichero.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream salida = new FileOutputStream(fichero)) {
			libro.write(salida);
		}
		libro.close();
	}
}
