/*
 * Keeps an in-memory list of devices that callers look up by index or by description, and can fill
 * it from the print services that the Java Print Service reports. crearDispositivosGraficos skips
 * any service whose name already equals some device's salida, builds a unique name with
 * crearNombre, and adds a DispositivoGrafica. grabarXML passes the whole holder to
 * TrataXMLDispositivos to write the given file. getDispositivos returns the field itself, so
 * changes callers make to that list change this holder too.
 */
package impresoras.comun;

import impresoras.bean.Dispositivo;
import impresoras.bean.DispositivoGrafica;

import java.util.ArrayList;
import java.util.Iterator;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

public class DispositivosXML {

	private ArrayList <Dispositivo> dispositivos = new ArrayList<Dispositivo>();
	  
	public int getNumeroDispositivos(){
		return dispositivos.size();
	}

    
    /**
     * An out-of-range or negative index yields null instead of an IndexOutOfBoundsException.
     */
    public Dispositivo getDispositivo(int indice) {
    	if (this.dispositivos.size()>indice && indice>=0){
    		return this.dispositivos.get(indice);
    	} else {
    		return null;
    	}
    }    
    
   public void agregarDispositivo(Dispositivo dispositivo){
	   this.dispositivos.add(dispositivo);
   }


	public ArrayList<Dispositivo> getDispositivos() {
		return this.dispositivos;
	}
	
    /**
     * Removing and then inserting at the same index replaces the entry in place, keeping the order
     * of the others; indice must already be in range or remove throws.
     */
    public void actualizarDispositivo(int indice, Dispositivo dispositivo){
    	this.dispositivos.remove(indice);
    	this.dispositivos.add(indice, dispositivo);
    }
	
	/**
	 * Removes only the first element that equals the given object.
	 */
	public void eliminarDispositivo(Dispositivo objDispositivo){
		this.dispositivos.remove(objDispositivo);
	}

	/**
	 * Returns the first device whose description equals the given name, or null if none does.
	 */
	public Dispositivo obtenerDispositivo(String nombreDispositivo){
		Dispositivo dispositivo = null;
		Iterator<Dispositivo>  it = this.dispositivos.iterator();
		while (it.hasNext()){
			dispositivo = it.next();
			if (dispositivo.getDescripcion().equals(nombreDispositivo)){
				return dispositivo;
			}
		}
		return null;
	}


	/**
	 * Yields null both when no device has that description and when the found device has no
	 * connection type.
	 */
	public String obtenerTipoImpresion(String nombreDispositivo) {
		String tipoConexion = null;
		Dispositivo dispositivo = obtenerDispositivo(nombreDispositivo);
		if (dispositivo!=null){
			tipoConexion = dispositivo.getTipoConexion();
		} 
		return tipoConexion;
	}
	
    /**
     * Matches on the output name, not on the description, so each print service is added at most
     * once.
     */
    private boolean existeDispositivo(String salida){
    		Iterator<Dispositivo> it = this.dispositivos.iterator();
    		while (it.hasNext()){
    			String salidaDisp = it.next().getSalida();
    			if (salida.equals(salidaDisp)){
    				return true;
    			}
    		}
    		return false;
    }
    
    public boolean existeNombreDispositivo(String nombre){
    	Iterator<Dispositivo> it = getDispositivos().iterator();
    	while (it.hasNext()){
    		String nombreDisp = it.next().getDescripcion();
    		if (nombre.equals(nombreDisp)){
    			return true;
    		}
    	}
    	return false;
    }
    
	    public void crearDispositivosGraficos(){
			// Passing null for flavor and attributes asks for every available print service.
			PrintService[] listaImpresoras = PrintServiceLookup.lookupPrintServices(null, null);
			for (int i = 0; i < listaImpresoras.length; i++) {
				PrintService impresora = listaImpresoras[i];
				String nombreSalidaImpresora = impresora.getName();
				if (!existeDispositivo(nombreSalidaImpresora)){
				    String nombre = crearNombre(nombreSalidaImpresora);
				    DispositivoGrafica dispositivo = new DispositivoGrafica(nombre, nombreSalidaImpresora);
				    agregarDispositivo(dispositivo);
				}
			}
	    	
	    }
	    
	    // Nombre unico de como maximo 39 caracteres, con sufijo numerico si ya existe
	    private String crearNombre(String base){
	    	String nombre = new String();
		    if (base.length()>39){
		    	nombre = base.substring(0,39);
		    } else {
		    	nombre = base;
		    }
		    int i = 1;
		    boolean primero = true;
		    // Example: with "Laser" and "Laser1" taken, the name goes "Laser" to "Laser1" to
		    // "Laser2" and stops at the first free one.
		    while (existeNombreDispositivo(nombre)){
			    if (primero){
			    	nombre = nombre + Integer.toString(i);
			    	primero = false;
			    } else {
			    	// Cuts the name at the last place the previous number appears, stripping the
			    	// old suffix before the next number is appended.
			    	nombre = nombre.substring(0,nombre.lastIndexOf(Integer.toString(i)));
			    	i++;
			    	nombre = nombre + Integer.toString(i);
			    }
		    }
		    return nombre;
	    }
	    
	    public void grabarXML(String rutaYNombreFicheroDispositivos){
			TrataXMLDispositivos.grabarDispositivosXML(this, rutaYNombreFicheroDispositivos);
	    }
	    
	
}
