/* Sustituto de la biblioteca es.altenor.gestorXLS del fabricante: vuelca un XML de datos en una hoja Excel (con Apache POI). */
package es.altenor.gestorXLS.controlador.gestor;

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

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import es.altenor.informes.controlador.lectores.LectorSAXDatos;
import es.altenor.informes.modelo.Registro;
import utils.LogDatisa;

/**
 * Genera una hoja de cálculo a partir de un XML de datos y una plantilla xls/xlsx.
 * Si la plantilla tiene marcas {CAMPO} se sustituyen por los datos, y las filas con marcas {GRUPO.CAMPO} se repiten
 * por cada línea del grupo; si no las tiene, los registros se añaden como filas (con una fila de cabeceras si la hoja está vacía).
 */
public class XML2XLS {

	private static final Pattern MARCA = Pattern.compile("\\{([^{}]+)\\}");
	private static final Pattern NUMERO = Pattern.compile("-?\\d+([.,]\\d+)?");

	/**
	 * Vuelca el XML en el libro Excel y lo guarda en el mismo fichero.
	 * @param ficheroExcel plantilla xls/xlsx (si no existe se crea un libro en blanco)
	 * @param ficheroXML XML de datos
	 */
	public static void xml2xls(String ficheroExcel, String ficheroXML) throws Exception {
		List<Registro> registros = LectorSAXDatos.leerRegistros(ficheroXML);
		Workbook libro;
		File excel = new File(ficheroExcel);
		if (excel.isFile() && excel.length() > 0) {
			try (InputStream entrada = new FileInputStream(excel)) {
				libro = WorkbookFactory.create(entrada);
			}
		} else {
			libro = ficheroExcel.toLowerCase().endsWith(".xlsx") ? new XSSFWorkbook() : new HSSFWorkbook();
		}
		rellenarLibro(libro, registros);
		try (OutputStream salida = new FileOutputStream(excel)) {
			libro.write(salida);
		}
		libro.close();
		LogDatisa.getLoggerAplicacion().info("Hoja Excel generada en " + ficheroExcel + " con " + registros.size() + " registros");
	}

	/**
	 * Rellena un libro con los registros (marcas de la plantilla o filas añadidas).
	 */
	public static void rellenarLibro(Workbook libro, List<Registro> registros) {
		if (tieneMarcas(libro)) {
			Registro primero = registros.isEmpty() ? new Registro() : registros.get(0);
			for (int h = 0; h < libro.getNumberOfSheets(); h++)
				rellenarHoja(libro.getSheetAt(h), primero, registros);
			return;
		}
		Sheet hoja = libro.getNumberOfSheets() > 0 ? libro.getSheetAt(0) : libro.createSheet("Datos");
		int fila = hoja.getPhysicalNumberOfRows() == 0 ? 0 : hoja.getLastRowNum() + 1;
		if (fila == 0 && !registros.isEmpty()) {
			Row cabecera = hoja.createRow(fila++);
			int c = 0;
			for (String campo : registros.get(0).getCampos().keySet())
				cabecera.createCell(c++).setCellValue(campo);
		}
		for (Registro registro : registros) {
			Row row = hoja.createRow(fila++);
			int c = 0;
			for (String valor : registro.getCampos().values())
				poner(row.createCell(c++), valor);
			for (Map.Entry<String, List<Map<String, String>>> grupo : registro.getGrupos().entrySet()) {
				for (Map<String, String> linea : grupo.getValue()) {
					Row rowLinea = hoja.createRow(fila++);
					int cl = 1;
					for (String valor : linea.values())
						poner(rowLinea.createCell(cl++), valor);
				}
			}
		}
	}

	private static boolean tieneMarcas(Workbook libro) {
		for (Sheet hoja : libro)
			for (Row row : hoja)
				for (Cell cell : row)
					if (cell.getCellType() == CellType.STRING && MARCA.matcher(cell.getStringCellValue()).find())
						return true;
		return false;
	}

	private static void rellenarHoja(Sheet hoja, Registro registro, List<Registro> registros) {
		for (int r = hoja.getFirstRowNum(); r <= hoja.getLastRowNum(); r++) {
			Row row = hoja.getRow(r);
			if (row == null)
				continue;
			String grupo = grupoDeFila(row);
			if (grupo == null) {
				for (Cell cell : row)
					sustituir(cell, registro, null);
				continue;
			}
			// Líneas del grupo en todos los registros
			List<Map<String, String>> lineas = new ArrayList<Map<String, String>>();
			for (Registro reg : registros)
				lineas.addAll(reg.getLineas(grupo));
			if (lineas.isEmpty() && !registros.isEmpty() && registros.get(0).getGrupos().isEmpty()
					&& ("".equals(grupo) || !registro.getCampos().containsKey(grupo)))
				for (Registro reg : registros)
					lineas.add(reg.getCampos());
			int n = lineas.size();
			if (n == 0) {
				for (Cell cell : row)
					cell.setBlank();
				continue;
			}
			if (n > 1 && r < hoja.getLastRowNum())
				hoja.shiftRows(r + 1, hoja.getLastRowNum(), n - 1);
			ArrayList<String> plantillas = new ArrayList<String>();
			ArrayList<Integer> columnas = new ArrayList<Integer>();
			for (Cell cell : row) {
				columnas.add(cell.getColumnIndex());
				plantillas.add(cell.getCellType() == CellType.STRING ? cell.getStringCellValue() : null);
			}
			for (int i = 0; i < n; i++) {
				Row destino = i == 0 ? row : hoja.createRow(r + i);
				for (int c = 0; c < columnas.size(); c++) {
					Cell origen = row.getCell(columnas.get(c));
					Cell cell = destino.getCell(columnas.get(c));
					if (cell == null) {
						cell = destino.createCell(columnas.get(c));
						cell.setCellStyle(origen.getCellStyle());
					}
					if (plantillas.get(c) != null) {
						cell.setCellValue(plantillas.get(c));
						sustituir(cell, registro, lineas.get(i));
					}
				}
			}
			r += n - 1;
		}
	}

	private static String grupoDeFila(Row row) {
		for (Cell cell : row) {
			if (cell.getCellType() != CellType.STRING)
				continue;
			Matcher m = MARCA.matcher(cell.getStringCellValue());
			while (m.find())
				if (m.group(1).contains("."))
					return m.group(1).substring(0, m.group(1).indexOf('.'));
		}
		return null;
	}

	private static void sustituir(Cell cell, Registro registro, Map<String, String> linea) {
		if (cell.getCellType() != CellType.STRING)
			return;
		String texto = cell.getStringCellValue();
		if (!MARCA.matcher(texto).find())
			return;
		poner(cell, registro.sustituir(texto, linea));
	}

	/**
	 * Escribe un valor en una celda: como número si lo es, si no como texto.
	 */
	private static void poner(Cell cell, String valor) {
		if (valor != null && NUMERO.matcher(valor.trim()).matches())
			cell.setCellValue(Double.parseDouble(valor.trim().replace(',', '.')));
		else
			cell.setCellValue(valor != null ? valor : "");
	}
}
