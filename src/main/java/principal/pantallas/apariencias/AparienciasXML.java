/*
 * Holds an in-memory list of Apariencia objects, a file name and the index of the active entry.
 * Callers add, replace or remove entries by position and can read the live list back.
 */
package principal.pantallas.apariencias;

import java.util.ArrayList;

public class AparienciasXML {
 
	private int aparienciaActiva;
	private String ficheroXML;
	private ArrayList<Apariencia> apariencias = new ArrayList<Apariencia>();
	
	public AparienciasXML(String fichero) {
	    this.ficheroXML = fichero; 
	}

    public void agregarApariencia(Apariencia apariencia){
      this.apariencias.add(apariencia);
    }
 
    public void actualizarApariencia(Apariencia objetoApariencia, int indice){
    	this.apariencias.set(indice, objetoApariencia); //Actualiza la configuración de la posición indicada por índice
    }
   
    /**
     * Later entries shift down one place, so removing index 1 of three moves the old index 2 to
     * index 1.
     */
    public void eliminarApariencia(int indice) {
    	this.apariencias.remove(indice);
     }
   
    /**
     * Returns the internal list itself, so changes made through it alter this object.
     */
    public ArrayList<Apariencia> getApariencias() {
      return this.apariencias;
    }
  
    public int getAparienciaActiva() {
      return aparienciaActiva;
    }
  
    public void setAparienciaActiva(int aparienciaActiva) {
      this.aparienciaActiva = aparienciaActiva;
    }
    
    public String getFicheroXML(){
    	return this.ficheroXML;
    }
    
    public void setficheroXML(String ficheroXML){
    	this.ficheroXML = ficheroXML;
    }

}
