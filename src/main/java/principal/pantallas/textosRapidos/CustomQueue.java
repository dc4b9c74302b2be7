package principal.pantallas.textosRapidos;

import java.util.ArrayList;
import java.util.Iterator;

public class CustomQueue 
{
	private int maxSize;
	
	private ArrayList<Element> queue;
	
	private int lastInsertedPos =-1;
	
	public CustomQueue(int max)
	{
		maxSize = max;
		queue = new ArrayList<Element>();
		for (int i =0; i< maxSize; i++)
		{
			queue.add(new Element("",""));
		}
	}
	
	/**
	 * Deja la cola a vacio
	 */
	public void vaciarCola()
	{
		queue.clear();
		for (int i =0; i< maxSize; i++)
		{
			queue.add(new Element("",""));
		}
		lastInsertedPos = -1;
	}
	
	public void insertarElemento(Element elemento)
	{
		int pos = this.getPosicionElemento(elemento);
		
		if (pos == -1)
		{
			// The list always holds maxSize entries, so removing index 0 drops the oldest. With
			// maxSize 0 this throws.
			this.queue.remove(0);	// Libera un espacio quitando el mas antiguo
			this.queue.add(elemento);	// Lo pone al final por ser el mas reciente
			lastInsertedPos = maxSize-1; // el ultimo insertado esta en la ultima posicion
		}
		else
		{
			// A duplicate keeps its current place and is not moved to the end.
			lastInsertedPos = pos;
		}
		
	}
	
	/**
	 * Devuelve la posicion para un elemento
	 * @param elemento A buscar
	 * @return posicion de referencia si existe o -1 si no
	 */
	public int getPosicionElemento(Element elemento)
	{
		int result = -1;
		for (Iterator<Element>it = queue.iterator(); it.hasNext(); )
		{
			Element current = it.next();
			if (current.equals(elemento))
			{
				return this.queue.indexOf(current);
			}
		}
		
		return result;
	}
	
	
	public Integer getPosicionElemento( String componente )
	{
		// Searches from the end so the newest match wins. Returns null, not -1, when absent.
		for (int i = queue.size()-1; i >= 0; i--)
		{
			queue.get(i).getComponent();
			queue.get(i).getText();
			if ( queue.get(i).getComponent().compareTo(componente)==0  )
			{
				return i;
			}
		}
		return null;
	}
	
	public String getElemento(int posicion)
	{
		if (posicion >= queue.size())
			return "";
		return queue.get(posicion).getText();
	}
	
	public ArrayList<Element> getListaElementos()
	{
		return this.queue;
	}
	
	public int getPosicionUltimoInsertado(String componente)
	{
		// Returns the newest position of the component, falling back to lastInsertedPos, which is
		// -1 before any insert or after vaciarCola.
		return (this.getPosicionElemento(componente) != null)? this.getPosicionElemento(componente):lastInsertedPos ;	
	}
}
