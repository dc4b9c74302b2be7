package principal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Optional;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import es.altenor.customReports.controller.FuncionesImpresionTickets;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.gestorXLS.controlador.gestor.XML2XLS;
import es.altenor.gestordmf.enums.TipoEscritura;
import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.informes.controlador.destinos.DestinoFichero;
import es.altenor.informes.controlador.escritores.EscritorPDF;
import es.altenor.informes.controlador.funciones.TraductorDePlantillas;
import es.altenor.informes.controlador.lectores.LectorSAXDatos;
import es.altenor.informes.modelo.Documento;
import es.altenor.informes.modelo.enums.TipoDocumento;

/**
 * Trabajos de impresión de documentos (O17, O18): los pasos que da FuncionServidor con la plantilla y los datos que manda el
 * servidor (FuncionServidor aún no compila entero; se siguen sus mismas llamadas).
 */
public class ImpresionDocumentosTest {

	@TempDir
	Path tmp;

	private File recurso(String nombre) throws Exception {
		Path destino = tmp.resolve(nombre);
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("informes/" + nombre)) {
			Files.copy(in, destino, StandardCopyOption.REPLACE_EXISTING);
		}
		return destino.toFile();
	}

	/** O17: plantilla + datos del servidor -> PDF (HiloImpresionDInformes.run/print con "Previsualizar"). */
	@Test
	void plantillaYDatosDanUnPDFConLosDatos() throws Exception {
		File plantilla = recurso("factura.xml");
		File datos = recurso("factura_datos.xml");
		LectorXMLDocumentos lectorDocumento = new LectorXMLDocumentos(datos.getAbsolutePath());
		assertEquals("factura", lectorDocumento.getIdentificadorListaDocumentos());

		Documento plantillaCargada = TraductorDePlantillas.traducirPlantilla(plantilla, null, TipoDocumento.getTipo("1"));
		File fileDocumento = new File(datos.getAbsolutePath() + "_temp");
		TraductorDePlantillas.traducirDatos(datos, fileDocumento, TipoDocumento.Documento);
		LectorSAXDatos lector = new LectorSAXDatos(plantillaCargada, fileDocumento.getAbsolutePath());
		File pdf = tmp.resolve("factura.pdf").toFile();
		plantillaCargada.setDestino(new DestinoFichero(pdf.getAbsolutePath()));
		EscritorPDF escritorPDF = new EscritorPDF(plantillaCargada, Optional.empty());
		escritorPDF.iniciar(lector, "Previsualizar");
		escritorPDF.eliminarTemporales();

		try (PDDocument documento = Loader.loadPDF(pdf)) {
			String texto = new PDFTextStripper().getText(documento);
			assertEquals(1, documento.getNumberOfPages());
			assertTrue(texto.contains("Factura F-2024/0017"), texto);
			assertTrue(texto.contains("Cliente: Ferretería Martínez S.L."), texto);
			assertTrue(texto.contains("Tornillo M8"), texto);
			assertTrue(texto.contains("Llave inglesa"), texto);
			assertTrue(texto.contains("Total: 36,75"), texto);
		}
	}

	/** O18 xml2xls: XML de datos + plantilla xlsx -> hoja con los datos en sus celdas, la fila de detalle repetida. */
	@Test
	void xml2xlsDejaLosDatosEnLasCeldas() throws Exception {
		File excel = recurso("ventas_plantilla.xlsx");
		File xml = recurso("ventas.xml");
		XML2XLS.xml2xls(excel.getAbsolutePath(), xml.getAbsolutePath());
		try (InputStream in = new FileInputStream(excel); Workbook libro = WorkbookFactory.create(in)) {
			Sheet hoja = libro.getSheetAt(0);
			assertEquals("Ventas de Altenor Demo", hoja.getRow(0).getCell(0).getStringCellValue());
			assertEquals("Bar Central", hoja.getRow(3).getCell(1).getStringCellValue());
			assertEquals(150.5, hoja.getRow(3).getCell(2).getNumericCellValue(), 1e-9);
			assertEquals("Hotel Sol", hoja.getRow(4).getCell(1).getStringCellValue());
			assertEquals("Café Luna", hoja.getRow(5).getCell(1).getStringCellValue());
			assertEquals(12.25, hoja.getRow(5).getCell(2).getNumericCellValue(), 1e-9);
			assertEquals("Fin del listado", hoja.getRow(7).getCell(0).getStringCellValue());
		}
	}

	/** O17: un ticket a un dispositivo RAW cuya salida es un fichero (HiloImpresionCustomReports, caso TICKET). */
	@Test
	void ticketADispositivoRAWDeFichero() throws Exception {
		File plantilla = recurso("factura.xml");
		File datos = recurso("factura_datos.xml");
		File salida = tmp.resolve("impresora.prn").toFile();
		LectorXMLDocumentos lectorDocumento = new LectorXMLDocumentos(datos.getAbsolutePath());
		FuncionesImpresionTickets.imprimirTicket(plantilla.getAbsolutePath(), lectorDocumento, salida.getAbsolutePath());
		String texto = new String(Files.readAllBytes(salida.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(texto.contains("Factura F-2024/0017"), texto);
		assertTrue(texto.contains("Tornillo M8"), texto);
		assertTrue(texto.indexOf("Tornillo M8") < texto.indexOf("Llave inglesa"), texto);
	}

	/** Fichero multidocumento: lo escrito se relee y uno truncado no pasa la comprobación (FuncionesFicheros la usa al descargar). */
	@Test
	void dmfEscritoSeReleeYTruncadoSeRechaza() throws Exception {
		String ruta = tmp.resolve("busquedas.dmf").toString();
		GestorDMF gestor = GestorDMF.getGestorDMF();
		gestor.crearDMFvacio(ruta);
		gestor.iniciarEscritura(ruta);
		gestor.escribirDMF(TipoEscritura.Crear, "clientes", "<busqueda tipo=\"ADV\">ñ</busqueda>");
		gestor.finalizarActividad();
		gestor.iniciarEscritura(ruta);
		gestor.escribirDMF(TipoEscritura.Sustituir, "clientes", "<busqueda tipo=\"RAP\"/>");
		gestor.finalizarActividad();
		assertTrue(GestorDMF.checkDMF(ruta));
		gestor.iniciarLectura(ruta);
		assertTrue(gestor.getDocumentos().contains("clientes"));
		assertEquals("<busqueda tipo=\"RAP\"/>", gestor.leerDocumento("clientes"));
		gestor.finalizarActividad();

		byte[] bytes = Files.readAllBytes(Path.of(ruta));
		Files.write(Path.of(ruta), java.util.Arrays.copyOf(bytes, bytes.length - 5));
		assertFalse(GestorDMF.checkDMF(ruta));
	}
}
