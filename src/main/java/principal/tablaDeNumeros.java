/*
 * Keeps a growable list of FilaCustomNumeros rows, each created with the fixed column count.
 * Out-of-range indexes are ignored: reads return null, writes return false, and deletions do
 * nothing.
 */
package principal;

import java.util.ArrayList;

class tablaDeNumeros {

	private int numColumnas=0;

	private ArrayList <FilaCustomNumeros>filas = new  ArrayList <FilaCustomNumeros>();


	public tablaDeNumeros(int numColumnas){

		this.numColumnas=numColumnas;

	}


	public int creaNuevaFila (){

		filas.add(new FilaCustomNumeros(numColumnas));

		// Returns the index of the new last row, for example 0 for the first row added.
		return filas.size() - 1;

	}


	public void eliminaFila (int numFila){

		if (numFila<getNumFilas()&&numFila>=0){

			filas.remove(numFila);

		}

	}	


	public void insertaFila (int numFila){



		// With 2 rows, insertaFila(5) pads with rows 2 to 4 and then adds row 5, giving 6 rows; an
		// index equal to the size simply appends, and a negative index does nothing.
		if (numFila<getNumFilas()&&numFila>=0){

			filas.add(numFila,new FilaCustomNumeros(numColumnas));


		}else if (numFila>=0){

			// Rellena con filas vacias hasta llegar a la posicion pedida
			for (int i = getNumFilas();i<numFila;i++){

				filas.add(i,new FilaCustomNumeros(numColumnas));

			}

			filas.add(numFila,new FilaCustomNumeros(numColumnas));

		}

	}


	public void eliminaTodasLasFilas(){

		filas.clear();

	}

	public int getNumFilas (){

		return filas.size();

	}


	public CustomValorNumerico dameNumero(int fila, int columna){

		// The column is checked against the table's column count, not against the row itself.
		if (fila < filas.size() && fila >= 0 && columna < numColumnas && columna >= 0) {


				FilaCustomNumeros filaNumeros = filas.get(fila);

				CustomValorNumerico elemNumero = filaNumeros.dameNumero(columna);
				return elemNumero;
		}

		return null;

	}



	public boolean meteNumero (int fila, int columna, CustomValorNumerico elNumero){

		if (fila < filas.size() && fila >= 0 && columna < numColumnas && columna >= 0) {


				FilaCustomNumeros filaNumeros = filas.get(fila);
				return filaNumeros.meteNumero(columna, elNumero);

		}else{

			return false;

		}
	}

	@Override
	public String toString(){

		// The result is "Tabla:" followed by each row's toString on its own line.
		String strRetorno = new String("Tabla:");

		for (int i=0; i < filas.size(); i++) {

			strRetorno += "\n" + filas.get(i).toString();

		}

		return strRetorno;

	}

}
