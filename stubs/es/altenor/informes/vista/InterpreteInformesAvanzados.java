/* Sustituto de la biblioteca es.altenor.informes del fabricante: intérprete de informes avanzados (plantillas Word/Excel). */
package es.altenor.informes.vista;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Display;

import es.altenor.informes.modelo.vo.ImpresionVO;
import es.altenor.widgets.modelos.formulas.Periodo;

/**
 * Diálogo del informe avanzado: el usuario elige la plantilla Word/Excel de la carpeta de plantillas y los periodos.
 */
public class InterpreteInformesAvanzados {

	/**
	 * Abre el diálogo y espera la elección.
	 * @param display display de la aplicación
	 * @param periodos número de periodos que se piden
	 * @param listaPeriodos lista que recibe los periodos elegidos
	 * @param conDocumento si se pide la plantilla
	 * @param soloExcel si la plantilla debe ser una hoja de cálculo
	 * @return el documento elegido (la impresora la decide el llamador por su extensión), o null si se cerró
	 */
	public static ImpresionVO open(Display display, int periodos, ArrayList<Periodo> listaPeriodos, boolean conDocumento, boolean soloExcel) {
		return SelectorDePeriodos.open(display, new ArrayList<String>(), periodos, listaPeriodos, conDocumento, soloExcel);
	}
}
