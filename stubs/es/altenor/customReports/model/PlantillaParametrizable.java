/* Sustituto de la biblioteca es.altenor.customReports del fabricante: base de las plantillas de documentos parametrizados. */
package es.altenor.customReports.model;

import java.io.File;

import es.altenor.informes.controlador.exceptions.ExcepcionLectorSAX;
import es.altenor.informes.controlador.funciones.TraductorDePlantillas;
import es.altenor.informes.modelo.Documento;
import es.altenor.informes.modelo.enums.TipoDimension;
import es.altenor.informes.modelo.enums.TipoDocumento;

/**
 * Plantilla de un documento parametrizado guardada en un fichero XML (el formato de TraductorDePlantillas).
 * Sin cargarXML es una plantilla nueva vacía.
 */
public abstract class PlantillaParametrizable {

	private String ruta;
	private Documento documento;

	/**
	 * Crea la plantilla del fichero dado (aún sin leer).
	 */
	protected PlantillaParametrizable(String ruta, TipoDocumento tipo) {
		this.ruta = ruta;
		String nombre = new File(ruta).getName();
		if (nombre.contains("."))
			nombre = nombre.substring(0, nombre.lastIndexOf('.'));
		this.documento = new Documento(nombre, tipo, ruta, TipoDimension.MILIMETROS);
	}

	/**
	 * Lee la plantilla de su fichero.
	 */
	public void cargarXML() throws ExcepcionLectorSAX {
		documento = TraductorDePlantillas.traducirPlantilla(new File(ruta), null, documento.getTipo());
	}

	/**
	 * Guarda la plantilla en su fichero.
	 */
	public void guardarXML() throws Exception {
		TraductorDePlantillas.escribirPlantilla(documento, new File(ruta));
	}

	/** Ruta del fichero de la plantilla. */
	public String getRuta() {
		return ruta;
	}

	/** Documento (página y elementos) de la plantilla. */
	public Documento getDocumento() {
		return documento;
	}
}
