/*
 * Holds one named option as a name, an integer type code and a string value, with checks for two
 * type codes, a field-by-field comparison and a copy.
 */
package principal.pantallas.opciones;

public class Opcion {

	private String nombre;
	private Integer tipo;
	private String valor;
	
	public String toString(){
		return "Opcion [nombre=" + nombre + ", tipo=" + tipo + ", valor=" + valor + "]";
	}
	
	public Opcion(String nombre, Integer tipo, String valor) {
		super();
		this.nombre = nombre;
		this.tipo = tipo;
		this.valor = valor;
	}

	/**
	 * Starts with empty name and value and type -1, which neither type check accepts.
	 */
	public Opcion(){
		this.nombre="";
		this.tipo=-1;
		this.valor="";
	}
	
	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public Integer getTipo() {
		return tipo;
	}

	public void setTipo(Integer tipo) {
		this.tipo = tipo;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}
	
	/**
	 * Type code 0 marks a numeric option; esTipoBooleano tests code 2 the same way.
	 */
	public boolean esTipoNumerico(){
		if(this.tipo==0)
			return true;
		return false;
	}
	
	public boolean esTipoBooleano(){
		if(this.tipo==2)
			return true;
		return false;		
	}
	
	/**
	 * Returns false on null, otherwise true only when name, type and value all match.
	 */
	public boolean iguales(Opcion opcionComparacion){
						
			if(opcionComparacion==null)
				return false;
			
			if(!opcionComparacion.getNombre().equals(this.getNombre()))
				return false;		
			if(opcionComparacion.getTipo()!=this.getTipo())
				return false;		
			if(!opcionComparacion.getValor().equals(this.getValor()))
				return false;
									
		return true;
	}
	
	/**
	 * The new instance references the same String and Integer objects as this one.
	 */
	public Opcion clonar(){
		Opcion opcionNueva = new Opcion();
		opcionNueva.setNombre(this.getNombre());
		opcionNueva.setTipo(this.getTipo());
		opcionNueva.setValor(this.getValor());
	  return opcionNueva;		
	}
}
