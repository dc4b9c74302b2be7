package ralsaDex;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

import principal.CustomTable;

/**
 * Funciones auxiliares para grids.
 */
public class FuncionesGrids {
  
	/**
	 * Método que calcula el número máximo de letras entre todas las filas para cada columna. <BR>
	 * -> Hasta 0 el ancho es cero de hecho. <BR>
	 * -> Mínimo la etiqueta de cada columna.<BR>
	 * @param datos CustomTable a mirar.
	 * @return ArrayList con los valores máximos de cada columna.
	 */
  public static ArrayList<Integer> calcularNumeroMaximoLetrasPorColumna(CustomTable datos) {
    int numFilas = datos.getNumLineas();
    int numColumnas = datos.getNumColumnas();
    int numLetras;
    TableItem item;
    ArrayList<Integer> maximoPorColumna = new ArrayList<Integer>();
    for (int i=0; i<numColumnas; i++) {
      try {
            maximoPorColumna.add(new Integer(datos.getColumnaByIndex(i).getText().length())); // Ajusto al mínimo por la etiqueta de cada columna.
      }
      catch (Exception e) {
        maximoPorColumna.add(0); // Si llega una excepción porque no existe esa columna debo añadir un cero...
      }
    }
    for (int i=0; i<numFilas; i++) {
      item = datos.getItem(i);
      for (int j=0; j<numColumnas; j++) {
        numLetras = item.getText(j + 1).length();
        if (maximoPorColumna.get(j) < numLetras) {
          maximoPorColumna.set(j, new Integer(numLetras));
        }
      }
    }
    return maximoPorColumna;
  }

	/**
	 * Dada una tabla (Table), devuelve su texto.<BR>
	 * NOTA: Si de reparte de forma general en el sistema, mover a ClaseGeneral.
     * @param tabla Tabla.
	 * @return Texto de la tabla.
	 */
  public static String obtenerTextoTabla(Table tabla) {
		String texto = "";
		TableItem[] filas = tabla.getItems();
		int numColumnas = tabla.getColumnCount();
		for(int i = 0; i < filas.length; i++){
			for(int j = 1; j < numColumnas; j++){
				texto += filas[i].getText(j);
				if (j < numColumnas - 1) texto += " ";
			}
		}
		return texto;
	}//obtenerTextoTabla

} // Fin FuncionesGrids.
