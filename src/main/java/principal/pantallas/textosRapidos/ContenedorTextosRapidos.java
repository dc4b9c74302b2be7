/*
 * Keeps four fixed-size queues of recent entries: texts, numbers, dates and formulas. Each entry
 * is stored as an Element holding the value and the component it came from. Inserts, positional
 * reads and last-inserted lookups simply pass through to the matching CustomQueue.
 * getTodosLosElementos merges the date, number and text queues, sorts them by timestamp with
 * ElementsComparator, and returns the texts of the last ten.
 */
package principal.pantallas.textosRapidos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ContenedorTextosRapidos 
{
	/**
	 * Used both as the capacity of each queue and as the number of entries getTodosLosElementos
	 * returns.
	 */
	public final static int TAMANIO_COLA = 10;
	
	private CustomQueue colaTextos;
	
	private CustomQueue colaNumeros;
	
	private CustomQueue colaFechas;
	
	private CustomQueue colaFormulas;
		
	public ContenedorTextosRapidos()
	{
		colaTextos = new CustomQueue(TAMANIO_COLA);
		colaNumeros = new CustomQueue(TAMANIO_COLA);
		colaFechas = new CustomQueue(TAMANIO_COLA);
		colaFormulas = new CustomQueue(TAMANIO_COLA);
	}
	
	public void insertarEnColaFormulas(String texto, String componente)
	{
		colaFormulas.insertarElemento(new Element(texto, componente));
	}
	
	public void insertarEnColaTextos(String texto, String componente)
	{
		colaTextos.insertarElemento(new Element(texto, componente));
	}
	
	public void insertarEnColaNumeros(String numero, String componente)
	{
		colaNumeros.insertarElemento(new Element(numero, componente));
	}
	
	public void insertarEnColaFechas(String fecha, String componente)
	{
		colaFechas.insertarElemento(new Element(fecha, componente));
	}
	
	public String getElementoColaFormulas(int posicion)
	{
		return this.colaFormulas.getElemento(posicion);
	}
	
	public String getElementoColaTexto(int posicion)
	{
		return this.colaTextos.getElemento(posicion);
	}
	
	public String getElementoColaFechas(int posicion)
	{
		return this.colaFechas.getElemento(posicion);
	}
	
	public String getElementoColaNumeros(int posicion)
	{
		return this.colaNumeros.getElemento(posicion);
	}
	
	public int getPosicionUltimoInsertadoColaFormulas(String componente)
	{
		return this.colaFormulas.getPosicionUltimoInsertado(componente);
	}
	
	public int getPosicionUltimoInsertadoColaTextos(String componente)
	{
		return this.colaTextos.getPosicionUltimoInsertado(componente);
	}
	
	public int getPosicionUltimoInsertadoColaFechas(String componente)
	{
		return this.colaFechas.getPosicionUltimoInsertado(componente);	
	}
	
	public int getPosicionUltimoInsertadoColaNumeros(String componente)
	{
		return this.colaNumeros.getPosicionUltimoInsertado(componente);
	}
	
	/**
	 * Deja las colas de fechas, numeros y textos a vacio
	 */
	public void limpiarTextosRapidos()
	{
		// The formulas queue is not emptied here.
		colaFechas.vaciarCola();
		colaNumeros.vaciarCola();
		colaTextos.vaciarCola();
	}
	

	/**
	 * Metodo que obtendrá todos los valores mas recientes de las cola de fechas, numeros y textos,
	 *  los ordena por el TimeStamp y obtiene un array de los ultimos 10 elementos.
	 * @return ArrayList con todos los elementos
	 */
	public ArrayList<String> getTodosLosElementos()
	{
		ArrayList<Element> todos = new ArrayList<Element>();
		
		// Formulas are left out of the merged list; only dates, numbers and texts are combined.
		addAllElementsToList(this.colaFechas, todos);
		addAllElementsToList(this.colaNumeros, todos);
		addAllElementsToList(this.colaTextos, todos);
		
		// The sort is ascending by timestamp, so the most recent entries end up at the tail of the
		// list.
		Collections.sort(todos, new ElementsComparator() );
		
		ArrayList<String> result = new ArrayList<String>();
		
		// Takes the last TAMANIO_COLA entries. For example, with 25 merged entries the loop reads
		// indices 15 to 24, giving the ten newest, oldest first.
		for (int i= todos.size() - TAMANIO_COLA; i<= todos.size() - 1; i++)
		{
			result.add(todos.get(i).getText());
		}
		
		return result;
	}
	
	private void addAllElementsToList(CustomQueue cola, ArrayList<Element> lista)
	{
		// Copies references from the queue's list into the shared list without removing them from
		// the queue.
		Iterator<Element> it = cola.getListaElementos().iterator();
		while (it.hasNext())
		{
			Element current = it.next();
			lista.add(current);
		}
		
	}
}
