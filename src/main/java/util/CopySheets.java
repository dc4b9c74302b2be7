package util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;

import utils.LogDatisa;

/**
 * Copia las hojas de varios libros Excel en uno solo (valores, fórmulas, estilos, anchos y celdas combinadas).
 */
public class CopySheets {

	/**
	 * Añade al libro de salida todas las hojas de los libros leídos de los flujos dados, en orden.
	 * Si dos hojas se llaman igual, la segunda recibe un sufijo.
	 * @param salida libro al que se añaden las hojas (xls o xlsx)
	 * @param entradas flujos de los libros a unir (se cierran al terminar)
	 * @return el libro de salida
	 */
	public static Workbook mergeExcelFiles(Workbook salida, List<InputStream> entradas) throws Exception {
		for (InputStream entrada : entradas) {
			try (Workbook libro = WorkbookFactory.create(entrada)) {
				Map<Short, CellStyle> estilos = new HashMap<Short, CellStyle>();
				for (int h = 0; h < libro.getNumberOfSheets(); h++) {
					Sheet origen = libro.getSheetAt(h);
					Sheet destino = salida.createSheet(nombreLibre(salida, origen.getSheetName()));
					copiarHoja(origen, destino, estilos);
				}
			} finally {
				entrada.close();
			}
		}
		LogDatisa.getLoggerAplicacion().info("Unidos " + entradas.size() + " libros Excel en uno con " + salida.getNumberOfSheets() + " hojas");
		return salida;
	}

	private static String nombreLibre(Workbook libro, String nombre) {
		String candidato = nombre;
		for (int i = 2; libro.getSheet(candidato) != null; i++) {
			String sufijo = " (" + i + ")";
			candidato = (nombre.length() + sufijo.length() > 31 ? nombre.substring(0, 31 - sufijo.length()) : nombre) + sufijo;
		}
		return candidato;
	}

	private static void copiarHoja(Sheet origen, Sheet destino, Map<Short, CellStyle> estilos) {
		int maxColumna = 0;
		for (Row filaOrigen : origen) {
			Row filaDestino = destino.createRow(filaOrigen.getRowNum());
			filaDestino.setHeight(filaOrigen.getHeight());
			for (Cell celdaOrigen : filaOrigen) {
				Cell celdaDestino = filaDestino.createCell(celdaOrigen.getColumnIndex());
				copiarCelda(celdaOrigen, celdaDestino, estilos);
				maxColumna = Math.max(maxColumna, celdaOrigen.getColumnIndex());
			}
		}
		for (int c = 0; c <= maxColumna; c++)
			destino.setColumnWidth(c, origen.getColumnWidth(c));
		for (CellRangeAddress rango : origen.getMergedRegions())
			destino.addMergedRegion(rango.copy());
	}

	private static void copiarCelda(Cell origen, Cell destino, Map<Short, CellStyle> estilos) {
		Workbook libroDestino = destino.getSheet().getWorkbook();
		CellStyle estiloOrigen = origen.getCellStyle();
		CellStyle estilo = estilos.get(estiloOrigen.getIndex());
		if (estilo == null) {
			estilo = libroDestino.createCellStyle();
			try {
				estilo.cloneStyleFrom(estiloOrigen);
			} catch (IllegalArgumentException e) {
				// estilos entre xls y xlsx: se conserva solo el formato de número
				estilo.setDataFormat(libroDestino.createDataFormat().getFormat(estiloOrigen.getDataFormatString()));
			}
			estilos.put(estiloOrigen.getIndex(), estilo);
		}
		destino.setCellStyle(estilo);
		switch (origen.getCellType()) {
		case STRING:
			destino.setCellValue(origen.getStringCellValue());
			break;
		case NUMERIC:
			destino.setCellValue(origen.getNumericCellValue());
			break;
		case BOOLEAN:
			destino.setCellValue(origen.getBooleanCellValue());
			break;
		case FORMULA:
			destino.setCellFormula(origen.getCellFormula());
			break;
		case ERROR:
			destino.setCellErrorValue(origen.getErrorCellValue());
			break;
		default:
			break;
		}
	}
}
