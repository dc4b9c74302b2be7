/*
 * Loads and saves two XML settings files kept under a home directory: a connections configuration
 * and a set of appearances. The constructor only builds the two paths. cargar must run before the
 * getters return anything but null, and the one-argument constructor runs it itself. When a file
 * is missing, cargar first copies a bundled default to that path. For appearances it also writes
 * the system font into the active appearance and saves that before the final load. save writes the
 * connections object to a temporary file and swaps it in only if that file came out non-empty.
 */
package principal;

import ralsaDex.FuncionesFicheros;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

import principal.pantallas.apariencias.AparienciasXML;
import principal.pantallas.apariencias.TrataXMLApariencias;
import principal.pantallas.conexiones.ConexionesXML;
import principal.pantallas.conexiones.TrataXMLConexiones;

import utils.LogDatisa;

public class Configuracion {

	private ConexionesXML ficheroConfiguracion;
	private String fileConfigXml;
	private AparienciasXML ficheroApariencias;

	private String fileAparienciaXml;

	public Configuracion(String ficherosXML, String home) {
		// Only the first two ";"-separated entries are used, so a third entry is ignored, and
		// fewer than two entries throw ArrayIndexOutOfBoundsException. Home is prefixed as is, so
		// it must end with a separator: "a.xml;b.xml" with home "/h/" gives "/h/a.xml" and
		// "/h/b.xml".
		String[] arrayFicherosXML = ficherosXML.split(";");
		fileConfigXml = home + arrayFicherosXML[0];
		fileAparienciaXml = home + arrayFicherosXML[1];
	}

	public Configuracion(String home) {
		// The third entry of this default list is never read by the other constructor.
		this("configuracion.xml;apariencias.xml;opciones.xml", home);
		cargar();
	}

	public AparienciasXML getAparienciasXML() {
		return ficheroApariencias;
	}

	public void cargar() {
		/* 
		 * --------------------------------------------------------------
		 * CONFIGURACION DEL PROTOCOLO DE COMUNICACIONES
		 * --------------------------------------------------------------
		 */
		try {

			// Each section has its own try, so a failure loading connections is logged and the
			// appearances are still loaded; on failure the field keeps its previous value, null on
			// first load.
			File fdConfiguracion = new File(fileConfigXml);
			if (!fdConfiguracion.exists()) {
				// se crea a partir del fichero por defecto
				crearFicheroPorDefecto(fdConfiguracion, 0);
			}
			// crearFicheroPorDefecto logs its own errors instead of throwing, so a failed copy
			// only shows up here as a failed load.
			ficheroConfiguracion = TrataXMLConexiones.cargarConfiguracionXML(fileConfigXml);

		} catch (Exception e) {
			String msj = "Aplicacion. Error al cargar la configuración: " + " -- " + e.getMessage();
			LogDatisa.getLoggerAplicacion().error(msj);
		}

		/*
		 * --------------------------------------------------------------
		 * CONFIGURACION DE LAS APARIENCIAS
		 * --------------------------------------------------------------
		 */
		try {

			File fdApariencia = new File(fileAparienciaXml);
			if (!fdApariencia.exists()) {
				// se crea a partir del fichero por defecto
				crearFicheroPorDefecto(fdApariencia, 1);

				// The fresh default is loaded first so its active appearance can be patched with
				// the current system font before being written back.
				ficheroApariencias = TrataXMLApariencias.cargarAparienciasXML(fileAparienciaXml, false);
				// Obtenemos los valores por defecto de la fuente y tamaño
				Font f = Display.getDefault().getSystemFont();
				FontData[] fd = f.getFontData();

				// Only the first FontData of the system font is used, and it supplies the name,
				// style and height of the active appearance.
				ficheroApariencias.getApariencias().get(ficheroApariencias.getAparienciaActiva()).setNombre(fd[0].getName());
				ficheroApariencias.getApariencias().get(ficheroApariencias.getAparienciaActiva())
						.setFuenteEstilo(fd[0].getStyle());
				ficheroApariencias.getApariencias().get(ficheroApariencias.getAparienciaActiva())
						.setFuenteTamanho(fd[0].getHeight());

				// Saving here means the next start finds the file and skips this whole branch.
				TrataXMLApariencias.grabarAparienciasXML(ficheroApariencias, fileAparienciaXml);
			}

			// Reloads from disk in both cases, so the object always matches what is stored in the
			// file.
			ficheroApariencias = TrataXMLApariencias.cargarAparienciasXML(fileAparienciaXml, false);

		} catch (Exception e) {
			String msj = "Aplicacion. Error la cargar la configuracion -- " + e.getMessage();
			LogDatisa.getLoggerAplicacion().error(msj);
		}
	}

	/**
	 * Se copia el fichero de configuración por defecto a la ruta recibida.
	 * 
	 * @param fd
	 * @param tipo  0 fichero configuracion
	 *              1 apariencias
	 *           
	 */
	public void crearFicheroPorDefecto(File fd, int tipo) {
		File destino = fd;
		String nombreFichero = "";

		// A tipo other than 0 or 1 leaves the resource name empty, and the copy then fails and is
		// logged with only the exception text.
		switch (tipo) {
		case 0:
			nombreFichero = "configdefecto.xml";
			break;
		case 1:
			nombreFichero = "aparienciasDefecto.xml";
			break;
		default:
			break;
		}

		try {
			InputStream in = FuncionesFicheros.getInputStreamFromFile(nombreFichero);
			OutputStream out = new FileOutputStream(destino);
			// Copies in 1 KB chunks; the loop ends when read returns -1 at the end of the stream.
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			// The streams are closed only when the copy completes; on an exception the catch just
			// logs.
			in.close();
			out.close();
		} catch (Exception e) {
			String msj = "";
			switch (tipo) {
			case 0:
				msj += "Aplicacion. Error en fichero de configuracion por defecto";
				break;
			case 1:
				msj += "Aplicacion. Error en fichero de apariencias por defecto";
				break;
			default:
				break;
			}
			msj += " -- " + e.getMessage();
			LogDatisa.getLoggerAplicacion().error(msj);
		}
	}

	public void save() {
		try {
			// If exists the file, delete it
			File fd = new File(fileConfigXml);
			File fdTemporal = new File(fileConfigXml + ".tmp");

			LogDatisa.getLoggerAplicacion().error("CFG: Lanzando desde Configuracion.save");

			// Writing to a ".tmp" sibling first keeps the existing file intact if the write fails
			// part way.
			TrataXMLConexiones.grabarConfiguracionXML(ficheroConfiguracion, fdTemporal.getPath());

			// The old file is replaced only when the temporary file exists and is non-empty;
			// otherwise the old file stays and the ".tmp" is left behind.
			if (fdTemporal.exists() && fdTemporal.length() > 0) {
				if (fd.exists() && fd.isFile()) {
					// The target is deleted first because File.renameTo can fail on some platforms
					// when the destination already exists.
					fd.delete();
				}
				fdTemporal.renameTo(fd);
			}

		} catch (Exception e) {
			String msj = "Aplicacion. Error al grabar la configuración: " + " -- " + e.getMessage();
			LogDatisa.getLoggerAplicacion().error(msj);
		}
	}

	public ConexionesXML getFicheroConfiguracion() {
		return ficheroConfiguracion;
	}

}
