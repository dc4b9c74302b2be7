package principal;

import utils.LogDatisa;

/**
 * Clase para definir un documento adjunto con sus atributos.
 */
public class ElementoAdjunto{
	//Tipo de adjunto (de pantalla o de elemento) y tipo de fichero (imagen, nota, generico)
	static int tipoAdjuntoOpcion = 0;
	static int tipoAdjuntoElemento = 1;
	private static int numTipoAdjuntos = 2;
	
	static int tipoFicheroNota = 0;
	static int tipoFicheroImagen = 1;
	static int tipoFicheroGenerico = 2;
	private static int numTipoFicheros = 3;
	
	
	int tipoAdjunto;
	
	String nombreFichero;
	String descripcion;
	int tipoFichero;
	
	int longitud = 0;
	
	private ElementoAdjunto(){
	}
	
	/**
	 * Devuelve un objeto con la informacion del adjunto si se pudo crear.
	 * Devuelve null si algun campo obligatorio falta o es incorrecto.
	 * 
	 * @return el objeto con la informacion del adjunto, o null
	 */
	public static ElementoAdjunto crearNuevoElemento(String tipoAdjunto,
			String nombreFichero, String descripcion, String tipoFichero,
			String longitud) {
		ElementoAdjunto devolver = new ElementoAdjunto();
		
		boolean errorEnTipoDeAdjunto = false;
		if(tipoAdjunto != null){
			if(tipoAdjunto.equals("elemento")){
				devolver.tipoAdjunto = tipoAdjuntoElemento;
			}else if(tipoAdjunto.equals("opcion")){
				devolver.tipoAdjunto = tipoAdjuntoOpcion;
			}else{
				errorEnTipoDeAdjunto = true;
			}
			//Otra comprobacion final
			if(devolver.tipoAdjunto < 0 || devolver.tipoAdjunto >= numTipoAdjuntos){
				errorEnTipoDeAdjunto = true;
			}
		}else{
			//El tipo es obligatorio
			errorEnTipoDeAdjunto = true;
		}
		if(errorEnTipoDeAdjunto){
			String msj = "se creó un elemento adjunto con un tipo incorrecto";
			LogDatisa.getLoggerAplicacion().error(msj);
		}
		boolean errorEnNombreFichero = false;
		if(nombreFichero != null){
			devolver.nombreFichero = nombreFichero;
		}else{
			//El nombre del fichero es obligatorio
			errorEnNombreFichero = true;
		}
		
		if(errorEnNombreFichero){
			String msj = "se creó un elemento adjunto con un nombre de fichero incorrecto";
			LogDatisa.getLoggerAplicacion().error(msj);
		}
		
		if(descripcion != null){
			devolver.descripcion = descripcion;
		}
		
		boolean errorEnTipoFichero = false;
		if(tipoFichero != null){
			if(tipoFichero.equals("nota")){
				devolver.tipoFichero = tipoFicheroNota;
			}else if(tipoFichero.equals("imagen")){
				devolver.tipoFichero = tipoFicheroImagen;
			}else if(tipoFichero.equals("generico")){
				devolver.tipoFichero = tipoFicheroGenerico;
			}else{
				errorEnTipoFichero = true;
			}
			
			//Otra comprobacion
			if(devolver.tipoFichero < 0 || devolver.tipoFichero >= numTipoFicheros){
				errorEnTipoFichero = true;
			}
		}else{
			//El tipo es obligatorio
			errorEnTipoFichero = true;
		}
		
		if(errorEnTipoFichero){
			String msj = "se creó un elemento adjunto con un tipo de fichero incorrecto";
			LogDatisa.getLoggerAplicacion().error(msj);
		}
		
		if(longitud != null){
			//Dejarlo a 0 por defecto
			try{
				devolver.longitud = Integer.parseInt(longitud);
			}catch(NumberFormatException e){}
		}
		
		//Si hay algun campo obligatorio erroneo
		if(errorEnTipoDeAdjunto || errorEnNombreFichero || errorEnTipoFichero){
			devolver = null;
		}
		
		return devolver;
	}
	
	//getTipo
	public int getTipoAdjunto(){
		return tipoAdjunto;
	}
	
	
	//getNombreFichero
	public String getNombreFichero(){
		return nombreFichero;
	}
	
	//getDescripcion
	public String getDescripcion(){
		return descripcion;
	}
	
	//getTipoFichero
	public int getTipoFicehro(){
		return tipoFichero;
	}
	
	//getLongitud
	public int getLongitud(){
		return longitud;
	}
	
	
}
