/*
 * Contract for a node that holds an image path, a caption text and a string identifier.
 */
package ralbeRio.botoneraTactil.controles.utilidades;

public interface InterfaceNodo {

	public String getRutaImagen();
	
	public void setRutaImagen(String rutaImagen);
	
	public String getTextoImagen();
	
	public void setTextoImagen(String textoImagen);
	
	public String getId();
	
	public void setId(String id);
	

}
