/* Sustituto de la biblioteca tratamientoImagenes del fabricante: ProcesadorImagenes escala imágenes
 * proporcionalmente, las pasa a BufferedImage y las graba en JPEG con la resolución pedida. */
package tratamientoImagenes;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Tratamiento de imágenes del fabricante.
 */
public class ProcesadorImagenes {

	/**
	 * Calcula el ancho y alto que caben en un área máxima manteniendo la proporción (sin agrandar).
	 * @param ancho ancho original
	 * @param alto alto original
	 * @param anchoMaximo ancho máximo
	 * @param altoMaximo alto máximo
	 * @return [ancho, alto]
	 */
	public static Integer[] calcularAnchoYAltoRedimensionProporcionales(int ancho, int alto, int anchoMaximo, int altoMaximo) {
		if (ancho <= 0 || alto <= 0) {
			return new Integer[] { Math.max(ancho, 0), Math.max(alto, 0) };
		}
		double factor = 1.0;
		if (anchoMaximo > 0 && ancho > anchoMaximo) {
			factor = Math.min(factor, (double) anchoMaximo / ancho);
		}
		if (altoMaximo > 0 && alto > altoMaximo) {
			factor = Math.min(factor, (double) altoMaximo / alto);
		}
		int nuevoAncho = Math.max(1, (int) Math.round(ancho * factor));
		int nuevoAlto = Math.max(1, (int) Math.round(alto * factor));
		return new Integer[] { nuevoAncho, nuevoAlto };
	}

	/**
	 * Escala una imagen para que quepa en el área máxima, manteniendo la proporción.
	 * @param imagen imagen AWT (se espera a que termine de cargarse)
	 * @param anchoMaximo ancho máximo
	 * @param altoMaximo alto máximo
	 * @return imagen escalada (la misma si ya cabe)
	 */
	public static Image escalarImagenProporcionalemente(Image imagen, int anchoMaximo, int altoMaximo) {
		Image cargada = new ImageIcon(imagen).getImage();
		Integer[] medidas = calcularAnchoYAltoRedimensionProporcionales(cargada.getWidth(null), cargada.getHeight(null), anchoMaximo, altoMaximo);
		if (medidas[0] == cargada.getWidth(null) && medidas[1] == cargada.getHeight(null)) {
			return cargada;
		}
		return new ImageIcon(cargada.getScaledInstance(medidas[0], medidas[1], Image.SCALE_SMOOTH)).getImage();
	}

	/**
	 * Dibuja una imagen AWT en un BufferedImage RGB (fondo blanco, apto para JPEG).
	 * @param imagen imagen AWT
	 * @return imagen en memoria
	 */
	public static BufferedImage ImagetoBufferedImage(Image imagen) {
		Image cargada = new ImageIcon(imagen).getImage();
		BufferedImage buffer = new BufferedImage(Math.max(1, cargada.getWidth(null)), Math.max(1, cargada.getHeight(null)), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = buffer.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
		g.drawImage(cargada, 0, 0, null);
		g.dispose();
		return buffer;
	}

	/**
	 * Graba una imagen en JPEG con la resolución indicada (puntos por pulgada) en la cabecera JFIF.
	 * @param imagen imagen a grabar
	 * @param fichero ruta del fichero JPEG
	 * @param ppp puntos por pulgada (0 o menos: los de por defecto)
	 * @throws IOException si no se puede grabar
	 */
	public static void JPEGBufferedImageToFile(BufferedImage imagen, String fichero, int ppp) throws IOException {
		Iterator<ImageWriter> escritores = ImageIO.getImageWritersByFormatName("jpeg");
		if (!escritores.hasNext()) {
			throw new IOException("No hay escritor JPEG disponible");
		}
		ImageWriter escritor = escritores.next();
		ImageWriteParam parametros = escritor.getDefaultWriteParam();
		IIOMetadata metadatos = escritor.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(imagen), parametros);
		if (ppp > 0) {
			Element arbol = (Element) metadatos.getAsTree("javax_imageio_jpeg_image_1.0");
			NodeList jfif = arbol.getElementsByTagName("app0JFIF");
			if (jfif.getLength() > 0) {
				Element app0 = (Element) jfif.item(0);
				app0.setAttribute("resUnits", "1");
				app0.setAttribute("Xdensity", String.valueOf(ppp));
				app0.setAttribute("Ydensity", String.valueOf(ppp));
				metadatos.setFromTree("javax_imageio_jpeg_image_1.0", arbol);
			}
		}
		File destino = new File(fichero);
		destino.delete();
		try (ImageOutputStream salida = ImageIO.createImageOutputStream(destino)) {
			escritor.setOutput(salida);
			escritor.write(null, new IIOImage(imagen, null, metadatos), parametros);
		} finally {
			escritor.dispose();
		}
	}
}
