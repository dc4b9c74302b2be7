/* Sustituto de la biblioteca es.altenor.gestordmf del fabricante: fichero multidocumento (DMF) local del cliente. */
package es.altenor.gestordmf.main;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import es.altenor.gestordmf.enums.TipoEscritura;
import utils.LogDatisa;

/**
 * Gestor de ficheros DMF: varios documentos de texto (pantallas, menús, búsquedas) guardados en un solo fichero.
 * <p>Formato: la cabecera <code>DMF1\n</code> y, por cada documento, la línea <code>nombre\tlongitud\n</code>
 * seguida de <i>longitud</i> bytes UTF-8 de contenido y un <code>\n</code>.</p>
 * Los errores se registran en el log. Se usa como sesión: iniciarLectura o iniciarEscritura, operaciones, finalizarActividad (que guarda si se escribió).
 */
public class GestorDMF {

	private static final String CABECERA = "DMF1\n";

	private static GestorDMF gestor = null;

	private File fichero = null;
	private boolean escritura = false;
	private boolean modificado = false;
	private boolean modoDesarrollo = false;
	private LinkedHashMap<String, String> documentos = new LinkedHashMap<String, String>();

	/**
	 * Devuelve el gestor único del cliente.
	 */
	public static synchronized GestorDMF getGestorDMF() {
		if (gestor == null)
			gestor = new GestorDMF();
		return gestor;
	}

	/**
	 * Comprueba que un fichero es un DMF bien formado.
	 */
	public static boolean checkDMF(String ruta) {
		try {
			leer(new File(ruta));
			return true;
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("Fichero DMF no válido " + ruta + ": " + e.getMessage());
			return false;
		}
	}

	/**
	 * En modo desarrollo cada lectura vuelve a leer el fichero (que puede cambiar mientras se usa).
	 */
	public void setModoDesarrollo(boolean modoDesarrollo) {
		this.modoDesarrollo = modoDesarrollo;
	}

	/**
	 * Crea un DMF sin documentos.
	 */
	public void crearDMFvacio(String ruta) {
		File f = new File(ruta);
		if (f.getAbsoluteFile().getParentFile() != null)
			f.getAbsoluteFile().getParentFile().mkdirs();
		try {
			Files.write(f.toPath(), CABECERA.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			LogDatisa.getLoggerAplicacion().error("No se pudo crear el DMF " + ruta, e);
		}
	}

	/**
	 * Abre un DMF para leer sus documentos.
	 */
	public synchronized void iniciarLectura(String ruta) {
		abrir(ruta, false);
	}

	/**
	 * Abre un DMF para escribir documentos; se guarda en finalizarActividad.
	 */
	public synchronized void iniciarEscritura(String ruta) {
		abrir(ruta, true);
	}

	private void abrir(String ruta, boolean paraEscribir) {
		fichero = new File(ruta);
		escritura = paraEscribir;
		modificado = false;
		try {
			documentos = leer(fichero);
		} catch (IOException e) {
			LogDatisa.getLoggerAplicacion().error("No se pudo abrir el DMF " + ruta + ": " + e.getMessage());
			documentos = new LinkedHashMap<String, String>();
		}
	}

	/**
	 * Nombres de los documentos del DMF abierto.
	 */
	public synchronized ArrayList<String> getDocumentos() {
		return new ArrayList<String>(documentos.keySet());
	}

	/**
	 * Contenido de un documento del DMF abierto (null si no existe).
	 */
	public synchronized String leerDocumento(String nombre) {
		if (modoDesarrollo && fichero != null && !escritura) {
			try {
				documentos = leer(fichero);
			} catch (IOException e) {
				LogDatisa.getLoggerAplicacion().error("No se pudo releer el DMF " + fichero + ": " + e.getMessage());
			}
		}
		return documentos.get(nombre);
	}

	/**
	 * Escribe un documento en el DMF abierto para escritura.
	 * @param tipo Crear (el documento no debe existir) o Sustituir (debe existir)
	 */
	public synchronized void escribirDMF(TipoEscritura tipo, String nombre, String contenido) {
		String error = null;
		boolean existe = documentos.containsKey(nombre);
		if (!escritura)
			error = "El DMF no está abierto para escritura";
		else if (nombre.contains("\t") || nombre.contains("\n"))
			error = "Nombre de documento no válido: " + nombre;
		else if (tipo == TipoEscritura.Crear && existe)
			error = "El documento " + nombre + " ya existe en " + fichero;
		else if (tipo == TipoEscritura.Sustituir && !existe)
			error = "El documento " + nombre + " no existe en " + fichero;
		if (error != null) {
			LogDatisa.getLoggerAplicacion().error(error);
			return;
		}
		documentos.put(nombre, contenido != null ? contenido : "");
		modificado = true;
	}

	/**
	 * Cierra el DMF abierto, guardándolo si se escribió.
	 */
	public synchronized void finalizarActividad() {
		try {
			if (escritura && modificado && fichero != null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				bytes.write(CABECERA.getBytes(StandardCharsets.UTF_8));
				for (String nombre : documentos.keySet()) {
					byte[] contenido = documentos.get(nombre).getBytes(StandardCharsets.UTF_8);
					bytes.write((nombre + "\t" + contenido.length + "\n").getBytes(StandardCharsets.UTF_8));
					bytes.write(contenido);
					bytes.write('\n');
				}
				try (OutputStream salida = new FileOutputStream(fichero)) {
					bytes.writeTo(salida);
				}
			}
		} catch (IOException e) {
			LogDatisa.getLoggerAplicacion().error("No se pudo guardar el DMF " + fichero, e);
		} finally {
			fichero = null;
			escritura = false;
			modificado = false;
			documentos = new LinkedHashMap<String, String>();
		}
	}

	private static LinkedHashMap<String, String> leer(File f) throws IOException {
		byte[] datos = Files.readAllBytes(f.toPath());
		byte[] cabecera = CABECERA.getBytes(StandardCharsets.UTF_8);
		if (datos.length < cabecera.length || !new String(datos, 0, cabecera.length, StandardCharsets.UTF_8).equals(CABECERA))
			throw new IOException("Cabecera DMF no válida");
		LinkedHashMap<String, String> docs = new LinkedHashMap<String, String>();
		int pos = cabecera.length;
		while (pos < datos.length) {
			int fin = pos;
			while (fin < datos.length && datos[fin] != '\n')
				fin++;
			if (fin >= datos.length)
				throw new IOException("Índice DMF incompleto");
			String linea = new String(datos, pos, fin - pos, StandardCharsets.UTF_8);
			int tab = linea.lastIndexOf('\t');
			if (tab < 0)
				throw new IOException("Entrada DMF no válida: " + linea);
			int longitud;
			try {
				longitud = Integer.parseInt(linea.substring(tab + 1));
			} catch (NumberFormatException e) {
				throw new IOException("Longitud DMF no válida: " + linea);
			}
			pos = fin + 1;
			if (longitud < 0 || pos + longitud + 1 > datos.length || datos[pos + longitud] != '\n')
				throw new IOException("Documento DMF truncado: " + linea);
			docs.put(linea.substring(0, tab), new String(datos, pos, longitud, StandardCharsets.UTF_8));
			pos += longitud + 1;
		}
		return docs;
	}
}
