/*
 * Loads an SWT image from a path, trying in turn an HTTP download, a direct file load and an image
 * registry lookup, and can then scale the result to fit a bounding box. The download is written to
 * a temporary file, read into an Image, then deleted. The result is kept in imagenCargada, which
 * getImagen and redimensionaImagen read, so cargarImagen must run first; finalize disposes the
 * last image held.
 */
package ralbeRio.botoneraTactil.gestorImagenes;

import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.methods.GetMethod;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

import talreVex.RegistroImagenes;

import tratamientoImagenes.ProcesadorImagenes;

import utils.LogDatisa;

public class Cargador {

	/**
	 * Relative name, so the file is created in the current working directory.
	 */
	private static final String STR_NOM_FICHERO_IMAGEN_TEMPORAL = "cargador_imagen.jpg";
	
	private Display display;
	private String rutaImagen;

	protected Image imagenCargada = null;
	
	
	public Cargador(Display display, String rutaImagen){
		this.display = display;
		this.rutaImagen = rutaImagen;
	}
	
	protected void finalize() throws Throwable {
		if (imagenCargada != null)
			imagenCargada.dispose();
	}
	
	public Image getImagen(){
		return this.imagenCargada;
	}
	
	public Image cargarImagen(){
		try{
			URI uri = new URI(this.rutaImagen, true);
			HttpClient client = new HttpClient();
			GetMethod method = new GetMethod();
			method.setURI(uri);
			int returnCode = client.executeMethod(method);
			// A non-200 status is only logged; the body is still read and written, and data that
			// is not an image makes new Image throw into the fallback below.
			if (returnCode != 200){
				LogDatisa.getLoggerAplicacion().error("No se puede descargar la imagen de " + this.rutaImagen);
			}
			byte[] ficheroImagen = method.getResponseBody();
			String temporal = STR_NOM_FICHERO_IMAGEN_TEMPORAL;
			FileOutputStream fichImagenTempo = new FileOutputStream(new File(temporal));
			fichImagenTempo.write(ficheroImagen);
			fichImagenTempo.close();
			
			imagenCargada = new Image(display, temporal);
			
			File aux = new File(temporal);
			aux.delete();

		}catch (Exception e){
			// Any failure above, such as a bad URI, a network error or unreadable image data,
			// falls back to treating the path as a local file name.
			try{
				imagenCargada = new Image(display, this.rutaImagen);
			}catch (Exception e2){
				// Paths prefixed with the 128x128 dimension name are looked up at that size with
				// the prefix stripped, so "Imagen128x128logo" looks up "logo".
				if(this.rutaImagen.startsWith(ImagenDeMenu.DimensionImagen.Imagen128x128.name())){
					imagenCargada = RegistroImagenes.getImagenDimension(ImagenDeMenu.DimensionImagen.Imagen128x128, this.rutaImagen.substring(ImagenDeMenu.DimensionImagen.Imagen128x128.name().length()));
				}
				// If nothing was found, the whole path is used as the registry key.
				if (imagenCargada == null)
					imagenCargada = RegistroImagenes.getImagen(this.rutaImagen);
			}
		}
		return this.imagenCargada;
	}
	
	/**
	 * Scales the loaded image to the proportional width and height computed for the given maximums
	 * and stores the new Image in imagenCargada; needs cargarImagen to have produced an image.
	 */
	public Image redimensionaImagen(final int anchoMaximo, final int altoMaximo){
		Rectangle dimensionesImagen = imagenCargada.getBounds();
		Integer[] dimensionesProporcionales = ProcesadorImagenes.calcularAnchoYAltoRedimensionProporcionales(dimensionesImagen.width, dimensionesImagen.height, anchoMaximo, altoMaximo);
		
		ImageData data = imagenCargada.getImageData().scaledTo(dimensionesProporcionales[0], dimensionesProporcionales[1]);
		imagenCargada = new Image(display, data);
		
		return imagenCargada;

	}
	
}
