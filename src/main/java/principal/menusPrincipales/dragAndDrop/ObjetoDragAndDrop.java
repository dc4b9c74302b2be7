/*
 * Static slots carry a dragged object and its owner from drag start to drop; each getter returns
 * its value and then clears it.
 */
package principal.menusPrincipales.dragAndDrop;

public  class ObjetoDragAndDrop
{
	private static Object objetoDrag = null;
	private static Object objetoPadre = null; //El Objecto padre (tipo CustomTreeItem/CustomTableItem) que lo posee
	
	public static void setObjeto(Object objeto)
	{
		objetoDrag = objeto;
	}
	
	public static Object getObjeto()
	{
		Object objeto = objetoDrag;
		// A second call returns null until setObjeto stores a new value.
		objetoDrag = null;
		return objeto;
	}
	
	public static void setPadre(Object padre)
	{
		objetoPadre = padre;
	}
	
	public static Object getPadre()
	{
		Object objeto = objetoPadre;
		objetoPadre = null;
		return objeto;
		
	}
}
