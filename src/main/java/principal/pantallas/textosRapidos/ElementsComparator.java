/*
 * Orders Element objects by ascending timestamp.
 */
package principal.pantallas.textosRapidos;

import java.util.Comparator;

class ElementsComparator implements Comparator<Element>
{
	/**
	 * Comparador por timestamp
	 */
	@Override
	public int compare(Element o1, Element o2) 
	{
		// Delegates to the timestamps' own compareTo, so entries are ordered oldest first.
		return o1.getTimeStamp().compareTo(o2.getTimeStamp());
	}

}
