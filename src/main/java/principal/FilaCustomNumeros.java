package principal;

import java.util.ArrayList;

class FilaCustomNumeros{
	//La fila se debe implementar como un ArrayList
	private ArrayList<CustomValorNumerico> elementos;
	//numElementos especifica el numero de elementos de la fila
	FilaCustomNumeros(int numElementos) {
		this.elementos = new ArrayList<CustomValorNumerico>();
		for(int indice = 0 ;indice < numElementos; indice++){
			elementos.add(new CustomValorNumerico());			 
		}		
	}

	/**Obtiene el numero de la posicion que se le pide*/
	public CustomValorNumerico dameNumero(int columna) {
		 if( columna < elementos.size() && columna >= 0)
			 return elementos.get(columna);
		 else
			 return null;
	}
	/** @param  posicion Posicion donde hay que establecer el elemento
	 *  @param  elNumero El numero a establecer
	 * @return true si se aceptó el numero, false si no se aceptó
	 */
	public boolean meteNumero(int posicion, CustomValorNumerico elNumero){
		boolean resultado = false;
		if(posicion < elementos.size() && posicion >= 0){
			elementos.set(posicion,elNumero);
			resultado = true;
		}
		return resultado;
	}
	
	/** to String para imprimir la informacion de la fila*/
	@Override
	public String toString(){
		String strRetorno = new String("Fila: ");
		
		for(int i = 0; i < elementos.size(); i++){
			strRetorno += "\n " + elementos.get(i).toString();
		}
		return strRetorno;
	}
	
	
}
