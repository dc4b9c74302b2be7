package impresoras.comun;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.attribute.DocAttributeSet;

/**
 * Documento de impresión en crudo cuyo contenido es un fichero: la impresora recibe sus bytes tal cual
 * (secuencias de control incluidas).
 */
public class DocumentoRAW implements Doc {

	private String fichero;
	private DocFlavor formato;

	/**
	 * Crea el documento.
	 * @param fichero ruta del fichero que se imprime
	 * @param formato formato de los datos (normalmente DocFlavor.BYTE_ARRAY.AUTOSENSE)
	 */
	public DocumentoRAW(String fichero, DocFlavor formato) {
		this.fichero = fichero;
		this.formato = formato;
	}

	/** Formato de los datos. */
	@Override
	public DocFlavor getDocFlavor() {
		return formato;
	}

	/** Datos a imprimir en la clase de representación del formato (bytes del fichero o un flujo). */
	@Override
	public Object getPrintData() throws IOException {
		String clase = formato.getRepresentationClassName();
		if ("[B".equals(clase)) {
			return Files.readAllBytes(Paths.get(fichero));
		}
		return getStreamForBytes();
	}

	/** Sin atributos propios. */
	@Override
	public DocAttributeSet getAttributes() {
		return null;
	}

	/** Lector de caracteres del fichero (en el juego de caracteres de la plataforma). */
	@Override
	public Reader getReaderForText() throws IOException {
		return new InputStreamReader(getStreamForBytes());
	}

	/** Flujo de bytes del fichero. */
	@Override
	public InputStream getStreamForBytes() throws IOException {
		if (fichero == null) {
			return new ByteArrayInputStream(new byte[0]);
		}
		return new FileInputStream(fichero);
	}
}
