/* Sustituto de la biblioteca es.altenor.widgets del fabricante (comparadores): ordena nodos de pantalla por su posición. */
package es.altenor.widgets.comparators;

import es.altenor.widgets.generador.traductores.elementos.DatosNodo;
import es.altenor.widgets.generador.traductores.elementos.INodo;

import java.util.Comparator;

/**
 * Ordena nodos de pantalla por su posición: primero la fila y después la columna
 * (más el desplazamiento). Se usa para colocar las columnas de un grid en su orden.
 */
public class ComparadorNodosPorPosicion implements Comparator<INodo> {

	@Override
	public int compare(INodo nodo1, INodo nodo2) {
		DatosNodo d1 = nodo1.getDatos();
		DatosNodo d2 = nodo2.getDatos();
		int resultado = Integer.compare(d1.getFila(), d2.getFila());
		if (resultado == 0) {
			resultado = Integer.compare(d1.getColumna() + d1.getDesplazamiento(), d2.getColumna() + d2.getDesplazamiento());
		}
		return resultado;
	}
}
