package principal;

class ElementoAsociadoCST {
	//Tabla asociada enviada como padre
	private CustomTable customTableAsociado;
	
	public ElementoAsociadoCST(CustomTable queCT){
		customTableAsociado = queCT;
	}
	
	public void modificarAsociado(String valorFormatoServidor){
		//Si no hay tabla asociada no se hace nada
		if (customTableAsociado != null){
			this.customTableAsociado.introduceValorEnCeldaActiva(valorFormatoServidor);		
		}
	}
}
