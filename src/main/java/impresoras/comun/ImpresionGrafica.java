/*
 * Prints text on a graphics printer through the Java 2D printing API. The constructor builds a
 * Book of pages, either from the given string or by splitting a file into pages of a fixed line
 * count. It then picks a print service by name, adds tray and duplex settings, and prints. Each
 * page is a DocumentoGrafica that draws an optional background image, scaled and offset by the
 * device's Ratio, and then the text lines. Every failure is logged rather than thrown.
 */
package impresoras.comun;

import ralsaDex.FuncionesFuentesTexto;
import ralsaDex.FuncionesImpresion;

import impresoras.bean.DispositivoGrafica;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.Sides;

import principal.Cliente;
import principal.pantallas.dispositivos.configuracion.PestanaGeneral;

import utils.LogDatisa;

public class ImpresionGrafica {
	
	/**
	 * Device settings shared with every DocumentoGrafica, which reads font, margins, spacing,
	 * background image and Ratio from it at print time.
	 */
	private DispositivoGrafica impresora;
	
	
	/**
	 * Does the whole job: the caller only constructs the object. texto is a file path when
	 * esFichero is true, otherwise the literal page text, printed as a single page.
	 */
	public ImpresionGrafica(DispositivoGrafica impresora,String texto, boolean esFichero){
		this.impresora = impresora;
		DocumentoGrafica documentoGrafica = null;
		PrinterJob impresor = PrinterJob.getPrinterJob();

		Book libro = new Book();
		if (esFichero){
			try{
				FileReader fileReader = new FileReader(texto);
				BufferedReader lector  = new BufferedReader(fileReader);
				String linea = null;
				int maxLineas = impresora.getLineasPagina();
				// contador is the 1-based position of the current line within its page. With
				// maxLineas 3 and a 7-line file, pages of 3, 3 and 1 lines are appended.
				int contador = 1;
				String contenido = "";
				while ((linea = lector.readLine()) != null) {
					// Re-encodes each line with the platform default charset and decodes the bytes
					// as Latin9; lines are rejoined with CRLF, which print later normalises.
					contenido = contenido + new String(linea.getBytes(), "Latin9") + "\r\n";
					if (contador == maxLineas){
						PageFormat formatoPagina = FuncionesImpresion.getPageFormat(impresora);
						documentoGrafica = this.new DocumentoGrafica(contenido);
						libro.append(documentoGrafica,formatoPagina);
						contenido = "";
						contador = 1;
					} else {
						contador++;
					}
				}
				// Appends the trailing partial page. An empty file, or one whose line count is an
				// exact multiple of maxLineas, adds no extra page here.
				if (contador != 1){
					PageFormat formatoPagina = FuncionesImpresion.getPageFormat(impresora);
					libro.append(this.new DocumentoGrafica(contenido),formatoPagina);
				}
				fileReader.close();
				lector.close();
			} catch (FileNotFoundException fnfe){
				LogDatisa.getLoggerAplicacion().error("No se puede encontrar el fichero a imprimir",fnfe);
				LogDatisa.getLoggerAplicacion().error(fnfe);
			} catch (IOException ioe) {
				LogDatisa.getLoggerAplicacion().error("IOException",ioe);
				LogDatisa.getLoggerAplicacion().error(ioe);
			}
		} else {
			PageFormat formatoPagina = FuncionesImpresion.getPageFormat(impresora);
			libro.append(this.new DocumentoGrafica(texto),formatoPagina);
		}
		
		
		PrintRequestAttributeSet atributos = new HashPrintRequestAttributeSet();
		rellenarAtributos(atributos, impresora);
		DocFlavor flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
		// Services are first filtered by the paper size set in rellenarAtributos; if none support
		// it, the search is repeated with no attributes.
		PrintService[] impresoras = PrintServiceLookup.lookupPrintServices(flavor, atributos);
		if (impresoras.length == 0){
			LogDatisa.getLoggerAplicacion().error("No se ha encontrado ningún servicio de impresión que cumpla los atributos especificados --> Buscamos por defecto");
			impresoras = PrintServiceLookup.lookupPrintServices(flavor, new HashPrintRequestAttributeSet());
		}
		PrintService servicio = null;
		String nombreImpresora = impresora.getDispositivoRAW();
		// The service must match the configured device name exactly; when nothing matches,
		// servicio stays null.
		for (int i=0; i<impresoras.length;i++){
			if (impresoras[i].getName().equals(nombreImpresora)){
				servicio = impresoras[i];
				break;
			}
		}
		
		String bandeja = impresora.getBandeja();
		HashPrintRequestAttributeSet atributosImpresion = new HashPrintRequestAttributeSet();
		// Tray selection runs only when a service was found and a tray name is configured. A tray
		// matches if its name contains the configured text. Trays share one attribute category, so
		// when several match, the last one added wins.
		if (servicio != null && !(bandeja == null) && !(bandeja.equals(""))){
			Media[] med = (Media[])servicio.getSupportedAttributeValues(Media.class,null, null);
			int z = 0;
			for (z=0;z<med.length;z++)
			{
				if (med[z] instanceof MediaTray && med[z].toString().trim().contains(bandeja))
				{
					atributosImpresion.add(med[z]);
				}
			}
		}
		
		String cara = impresora.getCaras();
		// DUPLEX and the two-sided values belong to the same Sides category, so the second add
		// replaces the first and the edge-specific value is what gets sent.
		if (!(cara == null) && cara.equals("2 caras lado corto")){
			atributosImpresion.add(Sides.DUPLEX);
			atributosImpresion.add(Sides.TWO_SIDED_SHORT_EDGE);
		} else if (!(cara == null) && cara.equals("2 caras lado largo")){
			atributosImpresion.add(Sides.DUPLEX);
			atributosImpresion.add(Sides.TWO_SIDED_LONG_EDGE);
		} else {
			atributosImpresion.add(Sides.ONE_SIDED);
		}
		
		try {
			impresor.setPrintService(servicio);
			impresor.setPageable(libro);
			impresor.print(atributosImpresion);
			// Frees the background images only after print returns; the cast holds because every
			// page in the book is a DocumentoGrafica.
			for(int i = 0; i < libro.getNumberOfPages(); i++){
				((DocumentoGrafica)libro.getPrintable(i)).liberarImagen(); 
			}
		} catch (PrinterException pe){
			LogDatisa.getLoggerAplicacion().error("Error en impresor.print() ", pe);
			LogDatisa.getLoggerAplicacion().error(pe);
		}
	}

	/**
	 * Resolves the configured paper size. Names the device reports through PestanaGeneral are
	 * tried first. Otherwise a fixed set of labels is mapped to standard sizes; an unknown label
	 * adds no size at all.
	 */
	private void rellenarAtributos(PrintRequestAttributeSet atributos, DispositivoGrafica impresora){
		String hoja = impresora.getTamanhoHoja();
		MediaSizeName media = null;
	    ArrayList<MediaSizeName> tamnios = PestanaGeneral.getTiposDeTamaniosMediaSizeName(impresora.getDispositivoRAW());
	    for(MediaSizeName tam: tamnios){
	    	if(hoja.equals(tam.toString())){
	    		atributos.add(tam);
	    		return;
	    	}

	    }
		
		if (hoja.equals("A4")){
			media = MediaSizeName.ISO_A4;
		} else if (hoja.equals("B5 (JIS)")){
			media = MediaSizeName.JIS_B5;
		} else if (hoja.equals("Carta")){
			media = MediaSizeName.NA_LETTER;
		} else if (hoja.equals("Oficio")){
			media = MediaSizeName.NA_LEGAL;
		} else if (hoja.equals("A3")){
			media = MediaSizeName.ISO_A3;
		} else if (hoja.equals("A5")){
			media = MediaSizeName.ISO_A5;
		}
		try{
			if (media != null){
				atributos.add(media);
			}
		}catch(ClassCastException cce){
			LogDatisa.getLoggerAplicacion().error("Intento de añadir un objeto no válido a PrintRequestAttributeSet",cce);
			LogDatisa.getLoggerAplicacion().error(cce);
		}
	}
	
	/**
	 * Extends Component only so that a MediaTracker can be created for it when waiting on the
	 * background image.
	 */
	private class DocumentoGrafica extends Component implements Printable{
		private static final long serialVersionUID = 1L;
		private Font fuente = null; 
		private String texto = null;
		Image imagen = null;
		Graphics2D graphics2d;
		
		/**
		 * The font is built once per page from the device settings at construction time, so font
		 * changes after construction do not affect this page.
		 */
		public DocumentoGrafica(String texto){
			fuente = FuncionesFuentesTexto.crearFuente(impresora.getTipoFuente(),impresora.getEstiloFuente(),impresora.getTamanhoFuente());
			this.texto = texto;
		}
		
		@Override
		public int print(Graphics g, PageFormat f,int pageIndex) {
			graphics2d = (Graphics2D) g;
			graphics2d.setPaint(Color.black);
			graphics2d.setFont(fuente);
			double margenIzq = FuncionesImpresion.milimetrosAPixelesDefecto(impresora.getMargenIzquierdo());
			double margenSup = FuncionesImpresion.milimetrosAPixelesDefecto(impresora.getMargenSuperior());
			String rutaImagen = impresora.getImagenFondo();
			if(rutaImagen.length()!=0){
			    MediaTracker mt = new MediaTracker(this);
				URL imageURL = null;
				// Flushes the image kept from an earlier rendering of this page before loading it
				// again.
				if(imagen!=null){
			    	imagen.flush();
			    }
			    try {
			    	imageURL = new URL("file:///" + rutaImagen);
				} catch (MalformedURLException me) {
					LogDatisa.getLoggerAplicacion().error("Error al crear URL",me);
					LogDatisa.getLoggerAplicacion().error(me);
				}
			    try {
			    	imagen = Toolkit.getDefaultToolkit().getImage(imageURL);
			    } catch (Exception e) {
			    	String msj = "Imagen Demasiado grande";
			    	LogDatisa.getLoggerAplicacion().error(msj);
			    	LogDatisa.getLoggerAplicacion().error(e);
				}
			    mt.addImage(imagen,0);
			    try 
				{
					// Blocks until the image is fully loaded so that its width and height are
					// known for the scaling below.
					mt.waitForID(0);
				} 
				catch (InterruptedException e) {
					LogDatisa.getLoggerAplicacion().error("print",e);
					LogDatisa.getLoggerAplicacion().error(e);
				}
				double anchoImagen = imagen.getWidth(null);
				int ratioH = impresora.getRatio().getRatioHorizontal();
				// Ratios are percentages: a 1000-pixel-wide image with ratioH 50 becomes 500
				// pixels, and if getDPI returned 300, it is drawn 500*72/300 = 120 points wide.
				anchoImagen = anchoImagen * ratioH/100;
				double altoImagen = imagen.getHeight(null);
				int ratioV = impresora.getRatio().getRatioVertical();
				altoImagen = altoImagen * ratioV/100;
				int desplazamientoH = impresora.getRatio().getDesplazamientoHorizontal();
				// Offsets are percentages of the paper size: on paper 600 units wide,
				// desplazamientoH 10 places the image 60 units from the left edge.
				int pixelesH = (int)(f.getPaper().getWidth() * desplazamientoH/100);
				int desplazamientoV = impresora.getRatio().getDesplazamientoVertical();
				int pixelesV = (int)(f.getPaper().getHeight() * desplazamientoV/100);
				
				// The shared flag is true only while drawImage runs and is reset afterwards, even
				// when drawing fails, because the exception is caught.
				Cliente.isImagenGrande = true;
				try{
					graphics2d.drawImage(imagen, pixelesH, pixelesV, (int)(anchoImagen*72/FuncionesImpresion.getDPI()), (int)(altoImagen*72/FuncionesImpresion.getDPI()), null);
				} catch (Exception e) {
					LogDatisa.getLoggerAplicacion().error("Error en impresión gráfica. imagen demasiado grande",e);
					LogDatisa.getLoggerAplicacion().error(e);
				}
				Cliente.isImagenGrande = false;
			}
			// Normalises CRLF so that split yields one entry per line. Line i has its baseline at
			// the top margin plus (i+1) spacings, so the first line sits one spacing below the
			// margin rather than on it.
			texto = texto. replaceAll("\r\n", "\n");
			String [] lineas = texto.split("\n");
			double pixelesEspaciado = FuncionesImpresion.milimetrosAPixelesDefecto(impresora.espaciadoMM);
			for (int i=0; i<lineas.length;i++){
				String linea = lineas[i];
				float x = (float)margenIzq;
				float y = (float)margenSup + (float)(pixelesEspaciado*(i+1));
				graphics2d.drawString(linea, x, y);
			}
			return Printable.PAGE_EXISTS;
		}
		
		/**
		 * Releases the image's cached pixel data; the constructor calls it for each page once
		 * printing has finished.
		 */
		private void liberarImagen(){
			if(imagen!=null){
				imagen.flush();
			}
		}
	}	
}
