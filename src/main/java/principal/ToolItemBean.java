/*
 * Holds three mutable string values for one toolbar entry, each set and read through a plain
 * setter and getter with no checks, so any field stays null until its setter runs.
 */
package principal;

/**
 *	ToolItemBean
 *	
 *	Datos de un elemento de la barra de herramientas.
 *
 */

public class ToolItemBean {

		private String toolTipKey;
	    private String nombreImagen;
	    private String nombre;
	    
	    public String getNombreImagen() {
	        return this.nombreImagen;
	    }
	    
	    /**
	     * Stores the value exactly as given, including null or empty; nothing here checks that the
	     * image exists.
	     */
	    public void setNombreImagen(String nombreImagen) {
	        this.nombreImagen = nombreImagen;
	    }
	    
	    public String getToolTipKey() {
	        return this.toolTipKey;
	    }
	    
	    public void setToolTipKey(String toolTipKey) {
	        this.toolTipKey = toolTipKey;
	    }

		public String getNombre() {
			return this.nombre;
		}

		public void setNombre(String nombre) {
			this.nombre = nombre;
		}	
}
