package principal;

/**
 * Interfaz para informar a las clases que implementan ControlPropiedad
 * propiedades nombre y numero y que consten de sus getter y setters correspondiente.
 */
public interface IControlPropiedad {
	public String getNombre();
	
	public void setNombre(String nombre);
	
	public String getNumero();
	
	public void setNumero(String numero);
}
