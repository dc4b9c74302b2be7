/* Sustituto de la biblioteca es.altenor.customReports del fabricante: impresión de un documento parametrizado en un dispositivo RAW. */
package es.altenor.customReports.controller;

import java.io.IOException;

import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.PlantillaDocParametrizable;
import es.altenor.informes.controlador.escritores.Maquetador;
import es.altenor.informes.controlador.exceptions.ExcepcionLectorSAX;

/**
 * Imprime un documento parametrizado como texto en un dispositivo RAW (impresora de caracteres, fichero o pantalla).
 */
public class FuncionesImpresionDocParametrizables {

	/**
	 * Imprime los documentos de los datos con la plantilla dada.
	 * @param rutaPlantilla fichero de la plantilla
	 * @param lector datos de los documentos
	 * @param dispositivoRAW dispositivo RAW de salida
	 */
	public static void imprimirDocParametrizado(String rutaPlantilla, LectorXMLDocumentos lector, String dispositivoRAW) throws ExcepcionLectorSAX, IOException {
		PlantillaDocParametrizable plantilla = new PlantillaDocParametrizable(rutaPlantilla);
		plantilla.cargarXML();
		String texto = new Maquetador(plantilla.getDocumento(), lector.getRegistros()).aTexto();
		SalidaRAW.enviar(dispositivoRAW, texto);
	}
}
