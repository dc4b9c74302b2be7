/* Sustituto de la biblioteca es.altenor.informes del fabricante: escritor de documentos a PDF (con Apache PDFBox). */
package es.altenor.informes.controlador.escritores;

import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Optional;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.printing.PDFPageable;

import es.altenor.informes.controlador.exceptions.ExcepcionLectorSAX;
import es.altenor.informes.controlador.lectores.LectorSAXDatos;
import es.altenor.informes.modelo.Documento;
import utils.LogDatisa;

/**
 * Escribe un documento a PDF en su destino y, si se pide, lo manda a una impresora.
 */
public class EscritorPDF {

	/** Serie del cliente con que se imprime (informativa). */
	public String serie = null;

	private Documento documento;
	private Optional<?> sesion;
	private ArrayList<File> temporales = new ArrayList<File>();

	/**
	 * Crea el escritor del documento.
	 * @param documento documento con su destino ya fijado
	 * @param sesion sesión de servicios web del cliente, si la hay
	 */
	public EscritorPDF(Documento documento, Optional<?> sesion) {
		this.documento = documento;
		this.sesion = sesion != null ? sesion : Optional.empty();
	}

	/**
	 * Genera el PDF con los datos leídos en el destino del documento.
	 * @param lector datos del documento
	 * @param impresora impresora pedida (el PDF se genera igualmente)
	 */
	public void iniciar(LectorSAXDatos lector, String impresora) throws ExcepcionLectorSAX {
		String ruta = documento.getDestino().getRutaDestino();
		try {
			escribir(new Maquetador(documento, lector.getRegistros()), new File(ruta));
			LogDatisa.getLoggerAplicacion().info("PDF generado en " + ruta + (sesion.isPresent() ? " (con sesión)" : ""));
		} catch (IOException e) {
			throw new ExcepcionLectorSAX("No se pudo escribir el PDF " + ruta + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Escribe en un PDF las páginas maquetadas.
	 */
	static void escribir(Maquetador maquetador, File destino) throws IOException {
		PDFont normal = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
		PDFont negrita = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
		if (destino.getAbsoluteFile().getParentFile() != null)
			destino.getAbsoluteFile().getParentFile().mkdirs();
		try (PDDocument pdf = new PDDocument()) {
			for (Maquetador.Pagina pagina : maquetador.getPaginas()) {
				PDPage pdPagina = new PDPage(new PDRectangle(pagina.ancho, pagina.alto));
				pdf.addPage(pdPagina);
				try (PDPageContentStream cs = new PDPageContentStream(pdf, pdPagina)) {
					for (Maquetador.Trazo trazo : pagina.trazos) {
						switch (trazo.tipo) {
						case "texto":
							if (trazo.texto == null || trazo.texto.isEmpty())
								break;
							PDFont fuente = trazo.negrita ? negrita : normal;
							cs.beginText();
							cs.setFont(fuente, trazo.tamano);
							// la y del trazo es la parte superior de la línea de texto
							cs.newLineAtOffset(trazo.x, pagina.alto - trazo.y - trazo.tamano);
							cs.showText(codificable(fuente, trazo.texto));
							cs.endText();
							break;
						case "linea":
							cs.moveTo(trazo.x, pagina.alto - trazo.y);
							cs.lineTo(trazo.x2, pagina.alto - trazo.y2);
							cs.stroke();
							break;
						case "imagen":
							PDImageXObject imagen = PDImageXObject.createFromFile(trazo.texto, pdf);
							float ancho = trazo.ancho > 0 ? trazo.ancho : imagen.getWidth();
							float alto = trazo.alto > 0 ? trazo.alto : imagen.getHeight();
							cs.drawImage(imagen, trazo.x, pagina.alto - trazo.y - alto, ancho, alto);
							break;
						default:
							break;
						}
					}
				}
			}
			pdf.save(destino);
		}
	}

	/**
	 * Cambia por '?' los caracteres que la fuente no puede codificar.
	 */
	private static String codificable(PDFont fuente, String texto) {
		StringBuilder sb = new StringBuilder();
		texto.replace('\t', ' ').replace('\r', ' ').replace('\n', ' ').codePoints().forEach(c -> {
			String car = new String(Character.toChars(c));
			try {
				fuente.encode(car);
				sb.append(car);
			} catch (Exception e) {
				sb.append('?');
			}
		});
		return sb.toString();
	}

	/**
	 * Manda un PDF a una impresora del sistema.
	 * @param rutaPDF PDF a imprimir
	 * @param impresora nombre de la impresora
	 * @param bandeja bandeja pedida (informativa)
	 */
	public void imprimirPDF(String rutaPDF, String impresora, String bandeja) {
		PrintService servicio = buscarImpresora(impresora);
		if (servicio == null) {
			LogDatisa.getLoggerAplicacion().error("No existe la impresora " + impresora + "; no se imprime " + rutaPDF);
			return;
		}
		try (PDDocument pdf = Loader.loadPDF(new File(rutaPDF))) {
			PrinterJob trabajo = PrinterJob.getPrinterJob();
			trabajo.setPrintService(servicio);
			trabajo.setPageable(new PDFPageable(pdf));
			trabajo.setJobName(documento.getNombre() + (serie != null ? " (" + serie + ")" : ""));
			trabajo.print();
			LogDatisa.getLoggerAplicacion().info("PDF " + rutaPDF + " enviado a " + impresora + (bandeja != null && !bandeja.isEmpty() ? " bandeja " + bandeja : ""));
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Error imprimiendo el PDF " + rutaPDF + " en " + impresora, e);
		}
	}

	/**
	 * Busca una impresora del sistema por su nombre.
	 */
	static PrintService buscarImpresora(String nombre) {
		if (nombre == null)
			return null;
		for (PrintService servicio : PrintServiceLookup.lookupPrintServices(null, null))
			if (servicio.getName().equalsIgnoreCase(nombre))
				return servicio;
		return null;
	}

	/**
	 * Borra los ficheros temporales que haya creado el escritor.
	 */
	public void eliminarTemporales() {
		for (File f : temporales)
			f.delete();
		temporales.clear();
	}
}
