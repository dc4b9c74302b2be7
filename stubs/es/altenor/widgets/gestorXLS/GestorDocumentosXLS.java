/* Sustituto de la biblioteca es.altenor.widgets del fabricante: crea libros Excel (con Apache POI). */
package es.altenor.widgets.gestorXLS;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Crea los libros Excel en que se vuelcan los grids.
 */
public class GestorDocumentosXLS {

	/**
	 * Crea un libro xls vacío para el fichero dado (se guarda con GestorVirtualXLS.guardarLibro).
	 */
	public static HSSFWorkbook crearDocumentoXLS(String rutaFichero) {
		return new HSSFWorkbook();
	}

	/**
	 * Crea un libro xlsx vacío para el fichero dado (se guarda con GestorVirtualXLS.guardarLibroXlsx).
	 */
	public static XSSFWorkbook crearDocumentoXLSX(String rutaFichero) {
		return new XSSFWorkbook();
	}
}
