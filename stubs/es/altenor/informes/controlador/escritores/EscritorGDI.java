/* Sustituto de la biblioteca es.altenor.informes del fabricante: escritor de documentos a una impresora gráfica (Java 2D / javax.print). */
package es.altenor.informes.controlador.escritores;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;
import java.util.Optional;

import javax.imageio.ImageIO;
import javax.print.PrintService;

import es.altenor.informes.controlador.exceptions.ExcepcionLectorSAX;
import es.altenor.informes.controlador.funciones.FuncionesGraficas;
import es.altenor.informes.controlador.lectores.LectorSAXDatos;
import es.altenor.informes.modelo.Documento;
import utils.LogDatisa;

/**
 * Imprime un documento en una impresora gráfica del sistema dibujando sus páginas con Java 2D.
 */
public class EscritorGDI {

	private Documento documento;
	private Optional<?> sesion;
	private int dpi = 0;

	/**
	 * Crea el escritor del documento.
	 * @param documento documento a imprimir
	 * @param sesion sesión de servicios web del cliente, si la hay
	 */
	public EscritorGDI(Documento documento, Optional<?> sesion) {
		this.documento = documento;
		this.sesion = sesion != null ? sesion : Optional.empty();
	}

	/**
	 * Fija la resolución de la impresora (0: la de la impresora).
	 */
	public void setDpi(int dpi) {
		this.dpi = dpi;
	}

	/**
	 * Imprime el documento con los datos leídos.
	 * @param lector datos del documento
	 * @param impresora nombre de la impresora (si es null, la de FuncionesGraficas.nombreImpresora)
	 * @param bandeja bandeja pedida (informativa)
	 */
	public void iniciar(LectorSAXDatos lector, String impresora, String bandeja) throws ExcepcionLectorSAX {
		String nombre = impresora != null ? impresora : FuncionesGraficas.nombreImpresora;
		PrintService servicio = EscritorPDF.buscarImpresora(nombre);
		if (servicio == null) {
			LogDatisa.getLoggerAplicacion().error("No existe la impresora " + nombre + "; no se imprime " + documento.getNombre());
			return;
		}
		final ArrayList<Maquetador.Pagina> paginas = new Maquetador(documento, lector.getRegistros()).getPaginas();
		try {
			PrinterJob trabajo = PrinterJob.getPrinterJob();
			trabajo.setPrintService(servicio);
			trabajo.setJobName(documento.getNombre());
			PageFormat formato = trabajo.defaultPage();
			Paper papel = new Paper();
			papel.setSize(paginas.get(0).ancho, paginas.get(0).alto);
			papel.setImageableArea(0, 0, paginas.get(0).ancho, paginas.get(0).alto);
			formato.setPaper(papel);
			trabajo.setPrintable(new Printable() {
				@Override
				public int print(Graphics g, PageFormat pf, int indice) {
					if (indice >= paginas.size())
						return NO_SUCH_PAGE;
					dibujar((Graphics2D) g, paginas.get(indice));
					return PAGE_EXISTS;
				}
			}, formato);
			trabajo.print();
			LogDatisa.getLoggerAplicacion().info("Documento " + documento.getNombre() + " enviado a " + nombre
					+ (dpi > 0 ? " a " + dpi + " ppp" : "") + (sesion.isPresent() ? " (con sesión)" : "")
					+ (bandeja != null && !bandeja.isEmpty() ? " bandeja " + bandeja : ""));
		} catch (Exception e) {
			throw new ExcepcionLectorSAX("Error imprimiendo en " + nombre + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Dibuja una página maquetada en un contexto gráfico (unidades en puntos).
	 */
	static void dibujar(Graphics2D g, Maquetador.Pagina pagina) {
		g.setColor(java.awt.Color.BLACK);
		g.setStroke(new BasicStroke(0.5f));
		for (Maquetador.Trazo trazo : pagina.trazos) {
			switch (trazo.tipo) {
			case "texto":
				if (trazo.texto == null || trazo.texto.isEmpty())
					break;
				g.setFont(new Font(Font.SANS_SERIF, trazo.negrita ? Font.BOLD : Font.PLAIN, Math.max(1, Math.round(trazo.tamano))));
				g.drawString(trazo.texto, trazo.x, trazo.y + trazo.tamano);
				break;
			case "linea":
				g.drawLine(Math.round(trazo.x), Math.round(trazo.y), Math.round(trazo.x2), Math.round(trazo.y2));
				break;
			case "imagen":
				try {
					BufferedImage imagen = ImageIO.read(new File(trazo.texto));
					if (imagen != null)
						g.drawImage(imagen, Math.round(trazo.x), Math.round(trazo.y),
								Math.round(trazo.ancho > 0 ? trazo.ancho : imagen.getWidth()),
								Math.round(trazo.alto > 0 ? trazo.alto : imagen.getHeight()), null);
				} catch (Exception e) {
					LogDatisa.getLoggerAplicacion().error("No se pudo dibujar la imagen " + trazo.texto, e);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Borra los ficheros temporales que haya creado el escritor (este no crea ninguno).
	 */
	public void eliminarTemporales() {
	}
}
