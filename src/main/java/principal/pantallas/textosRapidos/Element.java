package principal.pantallas.textosRapidos;

import java.sql.Timestamp;
import java.util.Date;

class Element 
{
	// Propiedades.
	String text;
	
	String component;
	
	String timeStamp;

	/**
	 * Constructor.
	 * @param text Texto del elemento.
	 * @param component Componente asociado al elemento.
	 */
	public Element(String text, String component)
	{
		this.text = text;
		this.component = component;
		Date today = new Date();
		timeStamp = new Timestamp(today.getTime()).toString();
	}
		
	/*-- G E T T E R Y   S E T T E R --*/ 
	public String getText() 
	{
		return text;
	}
	
	public void setName(String name)
	{
		this.text = name;
	}
	
	public String getComponent() 
	{
		return this.component;
	}
	
	public void setComponent(String component)
	{
		this.component = component;
	}

	public String getTimeStamp() 
	{
		return this.timeStamp;
	}
	
	/*-- M E T O D O S   M A N U A L - C R E A D O S --*/
	public boolean equals(Element e)
	{
		if(this.text.compareTo(e.text) == 0)
			return true;
		return false;
	}
	
	
}
