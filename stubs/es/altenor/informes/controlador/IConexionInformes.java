/* Sustituto de la biblioteca es.altenor.informes del fabricante: interfaz con la que el motor de informes llama al cliente. */
package es.altenor.informes.controlador;

import java.util.ArrayList;
import java.util.HashMap;

import es.altenor.widgets.modelos.formulas.Formula;
import es.altenor.widgets.modelos.formulas.Periodo;
import es.altenor.widgets.webServices.SQLEntity.QueryRequest;
import es.altenor.widgets.webServices.SQLEntity.QueryResponse;
import es.altenor.widgets.webServices.formulas.FormulaResuelta;

/**
 * Servicios que el cliente presta al motor de informes: rutas, logo, log, fórmulas, SQL e impresoras.
 */
public interface IConexionInformes {

	/** Registra una excepción en el log del cliente. */
	void sendLog(Exception e, String mensaje);

	/** Registra un mensaje en el log del cliente. */
	void sendLog(String mensaje);

	/** Carpeta de caché de impresión. */
	String getPrintingCachePath();

	/** Carpeta de fuentes TTF. */
	String getFontsPath();

	/** Carpeta de plantillas. */
	String getTemplatesPath();

	/** Ruta del logo del documento en curso. */
	String getLogo();

	/** Fija la ruta del logo del documento en curso. */
	void setLogo(String logo);

	/** Pide al servidor el valor de las fórmulas para los periodos dados. */
	HashMap<Integer, ArrayList<FormulaResuelta>> resolverFormulas(ArrayList<Formula> formulas, ArrayList<Periodo> periodos);

	/** Pide al servidor el valor de fórmulas dadas por identificador y contenido. */
	HashMap<Integer, ArrayList<FormulaResuelta>> calcularFormulas(HashMap<String, String> formulas, ArrayList<Periodo> periodos);

	/** Lanza una consulta SQL en el servidor. */
	QueryResponse requestSQL(QueryRequest request);

	/** Impresoras instaladas en el equipo. */
	ArrayList<String> getListaImpresoras();
}
