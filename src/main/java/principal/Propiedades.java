package principal;

import ralsaDex.FuncionesFicheros;

import java.util.Properties;

import utils.LogDatisa;

/**
 *  Clase que se utiliza para acceder a las propiedades de la aplicación
 * 
 */
class Propiedades {

	private Properties propiedad = null;
	

	/**
	 * Constructor
	 */
	public Propiedades(String ficheroPropiedad){
		this.inicializar(ficheroPropiedad);
	}
	
	/**
	 *  Lee el fichero propeties del que tiene el nombre como argumento y 
	 *  se lo asocia al objeto propiedad
	 */
	private void inicializar (String fichero) {
			
		propiedad = new Properties();
		
		try {
			propiedad.load(FuncionesFicheros.getInputStreamFromFile(fichero));
		}
		catch (Exception e){
			LogDatisa.getLoggerAplicacion().error("Error al cargar el fichero " +
					FuncionesFicheros.obtenerNombreFicheroConExtension(fichero));
		}
	
	}
	
	/**
	 * Gets the propiedad
	 * 
	 * @return the propiedad
	 */
	public Properties getPropiedad() {
		return this.propiedad;
	}

	
	
}
