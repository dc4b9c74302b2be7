package principal;

import java.text.DecimalFormat;

/**
 * Convierte un valor numerico entre el formato del cliente (coma como separador
 * decimal y punto como separador de miles) y el formato del servidor (punto como
 * separador decimal).
 */
public class CustomValorNumerico{
	
	/**
	 * Valor que se devuelve al servidor, con punto como separador decimal.
	 */
	protected String valorADevolverAlServiror = "";
	
	/**
	 * Valor para cuando tiene el foco, sin separador de miles.
	 */
	protected String valorAMostrarCuandoFoco = "";
	
	/**
	 * Valor para cuando no tiene el foco, que se muestra redondeado y formateado
	 * con puntos de miles y coma decimal. Con el máximo de caracteres visibles.
	 */
	protected String valorAMostrarCuandoNoFoco = "";
	
    /**
     * Numero de decimales que me da el servidor. Puede ser null.
     */
    private String numDecimalesServidor = null;    
	
	/**
	 * 
	 * @param valorAParsear dato que se ha introducido en el text (o por defecto ya viene).
	 * @param maximoCaracteresVisualizables maximo de caracteres que se puede ver, es el maximo definido
	 * de la data.
	 * @param decimales numero de decimales a mostrar (puede ser null o vacio).
	 */
	public void entraValorCliente(String valorAParsear
			, int maximoCaracteresVisualizables
			, String decimales){
		String contenidoControl = null;
		if (valorAParsear == null){
			valorAParsear = "";
		}
		contenidoControl = valorAParsear;
			
		if (contenidoControl.length() == 0){
			contenidoControl = "";
		}

		//Para parsear el contenido simplemente vamos recorriendo el texto caracter a caracter.
		StringBuffer cadena = new StringBuffer("");
		boolean encontradoSeparador = false;
		int numDecimalesEncontrados = 0;
		int numEnterosEncontrados = 0;
		boolean pendienteSignoNegativo = false;
		for (int i = 0; i < contenidoControl.length(); i++){
			char punto = contenidoControl.charAt(i);
			switch(punto){
				case '0':{
					// Leading zeros of the integer part are dropped. An input made only of zeros
					// is restored to a single "0" after the loop.
					if (numEnterosEncontrados > 0 || encontradoSeparador){
    					//entonces me interesa escribir el CERO
    					if (pendienteSignoNegativo){
    						cadena.append("-");
    						pendienteSignoNegativo = false;
    					}
    					
    					// Decimals past the tenth are discarded, but they are still counted.
    					if (!encontradoSeparador || numDecimalesEncontrados < 10){
							cadena.append(punto);
						}
						
						if (encontradoSeparador){
							numDecimalesEncontrados++;
						}else{
							numEnterosEncontrados++;
						}
					}
					break;
				}
				case '-':{
                    // A minus sign only counts before anything has been written. It stays pending
                    // until the first written character, so "-007" gives "-7" and "5-3" gives
                    // "53".
                    if (cadena.length() == 0){
                        pendienteSignoNegativo = true;
                    }
                    break;
				}
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':{
					if (!encontradoSeparador || numDecimalesEncontrados < 10){
	                    //si esta encontrado el separador y ya tengo en cuenta 10 decimales no me interesa ampliarlos
						if (pendienteSignoNegativo){
							cadena.append("-");
							pendienteSignoNegativo = false;
						}
						
						cadena.append(punto);
					}

					if (encontradoSeparador){
						numDecimalesEncontrados++;
					}else{
						numEnterosEncontrados++;
					}
					break;
				}
				default:{
					// Both ',' and '.' are accepted, but only the first one becomes the separator.
					// Any later separator is ignored.
					if (esSeparadorDecimales(punto) && !encontradoSeparador){
						//si se empieza por el separador se antepone un cero (tras el signo, si lo hay)
						if (cadena.length() == 0){
							if (pendienteSignoNegativo){
								cadena.append("-");
								pendienteSignoNegativo = false;
							}
							cadena.append("0");
						}

						cadena.append(getSeparadorDecimales());
						encontradoSeparador = true;
					}
					break;
				}
			}//fin swicht
		}//fin for

        // Only a minus sign and zeros were seen, so the sign is still pending. "-0" gives "-0",
        // and a lone "-" stays as "-".
        if (pendienteSignoNegativo){
            cadena.append("-");
            pendienteSignoNegativo = false;
            if (numEnterosEncontrados == 0 && !encontradoSeparador && contenidoControl.length() > 1 && contenidoControl.charAt(1) == '0'){
                cadena.append("0");
            }
        }else
        if (numEnterosEncontrados == 0 && !encontradoSeparador && contenidoControl.length() > 0 && contenidoControl.charAt(0) == '0'){
        	cadena.append("0");
        }
        
        //CLIENTE: 
        //El valor que debe mostrar cuando tiene el foco.
        valorAMostrarCuandoFoco = cadena.toString();
        //CLIENTE: 
        //El valor que debe devolver al servidor
        valorADevolverAlServiror = convertirValorAFormatoServidor(valorAMostrarCuandoFoco);
        //CLIENTE:
        //Para el valor que mostrará cuando no tenga el foco, lo primero buscamos
        //la posición del separador decimal.
        int posicionSeparador = -1;
        for (int i = 0; i < valorAMostrarCuandoFoco.length(); i++){
            char punto = valorAMostrarCuandoFoco.charAt(i);
            if (punto == CustomValorNumerico.getSeparadorDecimales()){
                posicionSeparador = i;
            }
        }
        Integer numDecimales = null;
        if (decimales != null && !decimales.equals("")){
        	// A non-numeric decimales throws NumberFormatException here, before any display value
        	// is set.
        	numDecimales = new Integer(decimales);
        }
        //El valor que se muestra cuando no tiene el foco es el mismo pero redondeado y con formato cliente.
        valorAMostrarCuandoNoFoco = this.redondea(valorAMostrarCuandoFoco, numDecimales, posicionSeparador, maximoCaracteresVisualizables);
        //con formato cliente.
        cadena = new StringBuffer("");
        
        //se insertan los puntos de miles en la parte entera
        boolean SepDecimales = false;
        int numEnterosLeidos = 0;
		for (int i = 0; i < valorAMostrarCuandoNoFoco.length(); i++){
			char punto = valorAMostrarCuandoNoFoco.charAt(i);
			if (punto == ','){
				SepDecimales = true;
				cadena.append(punto);
			}else{
				if (SepDecimales){
					cadena.append(punto);
				}else{
				
					if (punto != '-'){
						// The dots are placed by counting digits from the end using the
						// integer-digit count from parsing: 7 digits give "1.234.567". A leading
						// minus is skipped and does not count.
						if ((numEnterosLeidos < numEnterosEncontrados) && (((numEnterosEncontrados - numEnterosLeidos) % 3) == 0)
								&& numEnterosLeidos != 0){
							cadena.append('.');
						}
						numEnterosLeidos++;
					}
					cadena.append(punto);
				}
			}
		}

		valorAMostrarCuandoNoFoco = cadena.toString();
	}

	/**
	 * Reemplaza el separador decimal del cliente por el punto que usa el servidor.
	 */
	public static String convertirValorAFormatoServidor(String valor){
		StringBuffer nuevo = new StringBuffer("");
		for (int i = 0; i < valor.length(); i++){
			char punto = valor.charAt(i);
			// The focus value has no thousands dots, so only the separator changes: "-1234,5"
			// becomes "-1234.5".
			if (punto == getSeparadorDecimales()){
				nuevo.append('.');
			}else{
				nuevo.append(punto);
			}
		}
		return nuevo.toString();
	}

	/**
	 * @param valorAParsear dato que se ha introducido por el servidor.
	 * @param maximoCaracteresVisualizables maximo de caracteres que se puede ver, es el maximo definido
	 * de la data.
	 * @param decimales numero de decimales a mostrar (puede ser null o vacio).
	 */
	public void entraValorServidor(String valorAParsear
			, int maximoCaracteresVisualizables
			, String decimales){
		if (valorAParsear == null){
			valorAParsear = "";
		}
		//conversion de valor servidor:
		String elValorCliente = convierteValorServidorACliente(valorAParsear);
		
		this.entraValorCliente(elValorCliente, maximoCaracteresVisualizables, decimales);
		// This is stored only after the parse, so it is not updated if entraValorCliente throws.
		numDecimalesServidor = decimales;
	}

    public static String redondea(String dato, Integer decimales, int posicionSeparador, int maximoCaracteresVisualizables){
        String devolver = "";
        
        // With no separator, the value only gets padded, for example "12" with 2 decimals becomes
        // "12,00" and "" becomes "0,00". With null decimales the value is returned untouched, even
        // if it has decimals.
        if (posicionSeparador == -1 || decimales == null){
            if (decimales != null){
                if (decimales.intValue() > 0){
                    String cadena = new String(String.valueOf(CustomValorNumerico.getSeparadorDecimales()));
                    for (int i = 0; i < decimales.intValue(); i++){
                        cadena = cadena + "0";
                    }
                    if (dato.equals("")){
                        dato = dato.concat("0");
                    }
                    dato = dato.concat(cadena);
                }
            }
            return dato;
        }else{        
            String parteEntera = dato.substring(0, posicionSeparador);
            String parteDecimal = dato.substring(posicionSeparador + 1, dato.length());
            
            double iParteEntera = Double.parseDouble(parteEntera);
            try {
                double iParteDecimal = Double.parseDouble(parteDecimal);

                int signo = 1;
                if (dato.substring(0,1).equals("-")){
                    signo = -1;
                    // The sign is taken off the integer part and written as a literal prefix in
                    // the pattern, so numero is always the magnitude. Adding the fraction to a
                    // negative integer part would go the wrong way, and parsing "-0" gives a zero
                    // that loses the sign. With this approach "-0,5" keeps its minus.
                    iParteEntera = iParteEntera * -1;
                }

                double numero = iParteEntera + iParteDecimal / Math.pow(10, parteDecimal.length());
                
                //patron numerico para dejar obligados los decimales
                String patron = "";
                if (signo == -1){
                    patron = "-";
                }
                
                if (decimales.intValue() == 0){
                    patron = patron + "0";
                }else{
                    patron = patron + "0.";
                    for (int i = 0; i < decimales.intValue(); i++){
                           patron = patron + "0";
                    }
                }
          
                java.text.DecimalFormatSymbols simbolos = new java.text.DecimalFormatSymbols();
                simbolos.setDecimalSeparator(CustomValorNumerico.getSeparadorDecimales());
                // The pattern has no grouping, so the output never carries thousands separators.
                // Only the decimal separator is overridden; the other symbols follow the default
                // locale.
                java.text.DecimalFormat format = new java.text.DecimalFormat(patron, simbolos);
                format.setMaximumFractionDigits(decimales);
                String formateado = format.format(numero);
                //Este valor redondeado puede ser más largo del máximo definido por la data.
                if (formateado.length() <= maximoCaracteresVisualizables){
                    return formateado;
                }else{
                    //Si lo es, hay que ver Cuantos decimales se pueden quedar.
                    int decimalesMaximos = maximoCaracteresVisualizables - parteEntera.length() - 1;
                    format.setMaximumFractionDigits(decimalesMaximos);
                    return format.format(numero);
                }

            } catch(Exception e) {
                devolver = dato;
                String cadena = null;
                if (decimales != null){
                    cadena = new String(String.valueOf(CustomValorNumerico.getSeparadorDecimales()));
                    for (int i = 0; i < decimales.intValue(); i++){
                        cadena = cadena + "0";
                    }
                    dato.concat(cadena);
                }
            }
            
            return devolver;
        }
        
    }

    protected String convierteValorServidorACliente(String valor) {
		if (valor == null) {
			valor = "";
		}
		if (valor.length() == 0) {
			valor = "";
		}

		StringBuffer cadena = new StringBuffer("");
		boolean encontradoSeparador = false;
		int numDecimalesEncontrados = 0;
		int numEnterosEncontrados = 0;
		boolean pendienteSignoNegativo = false;
		for (int i = 0; i < valor.length(); i++) {
			char punto = valor.charAt(i);

			switch (punto) {
				case '0': {
					if (numEnterosEncontrados > 0 || encontradoSeparador) {
						// entonces me interesa escribir el CERO
						if (pendienteSignoNegativo) {
							cadena.append("-");
							pendienteSignoNegativo = false;
						}

						if (!encontradoSeparador
								|| numDecimalesEncontrados < 10) {
							cadena.append(punto);
						}

						if (encontradoSeparador) {
							numDecimalesEncontrados++;
						} else {
							numEnterosEncontrados++;
						}
					}
					break;
				}
				case '-': {
					if (cadena.length() == 0) {
						pendienteSignoNegativo = true;
					}
					break;
				}
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9': {
					if (!encontradoSeparador || numDecimalesEncontrados < 10) {
						// si esta encontrado el separador y ya tengo en
						// cuenta 10 decimales no me interesa ampliarlos
						if (pendienteSignoNegativo) {
							cadena.append("-");
							pendienteSignoNegativo = false;
						}

						cadena.append(punto);
					}

					if (encontradoSeparador) {
						numDecimalesEncontrados++;
					} else {
						numEnterosEncontrados++;
					}
					break;
				}
				default: {
					// Server input uses only '.' as the decimal separator; commas are skipped like
					// any other character. The result uses the client separator, for example
					// "-1234.50" becomes "-1234,50".
					if (punto == '.' && !encontradoSeparador) {
						// si se empieza por el separador se antepone
						// un cero (tras el signo, si lo hay)
						if (cadena.length() == 0) {
							if (pendienteSignoNegativo) {
								cadena.append("-");
								pendienteSignoNegativo = false;
							}
							cadena.append("0");
						}

						cadena.append(getSeparadorDecimales());
						encontradoSeparador = true;
					}
					break;
				}
			}// fin swicht
		}// fin for

		if (pendienteSignoNegativo) {
			cadena.append("-");
			pendienteSignoNegativo = false;
			if (numEnterosEncontrados == 0 && !encontradoSeparador
					&& valor.length() > 1 && valor.charAt(1) == '0') {
				cadena.append("0");
			}
		} else if (numEnterosEncontrados == 0 && !encontradoSeparador
				&& valor.length() > 0 && valor.charAt(0) == '0') {
			cadena.append("0");
		}

		return cadena.toString();
	}

    public static boolean esSeparadorDecimales(char car) {
		boolean esSeparador = false;
		if (car == ',' || car == '.') {
			esSeparador = true;
		}
		return esSeparador;
	}//fin esSeparadorDecimales

    public static char[] getTodosLosPosiblesSeparadorDecimales() {
		// A new array is returned on every call, so callers may modify it.
		char[] devolver = { ',', '.' };
		return devolver;
	}

    public static char getSeparadorDecimales() {
		return ',';
	}

    public String getValorCuandoNoFoco() {
			return valorAMostrarCuandoNoFoco;
	}

    public String getValorADevolverAlServiror() {
		return valorADevolverAlServiror;
	}

    public String getValorCuandoFoco() {
		return this.valorAMostrarCuandoFoco;
	}

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString(){
        StringBuffer sFinal = new StringBuffer("");
        sFinal.append("valorADevolverAlServidor: '" + getValorADevolverAlServiror());
        sFinal.append("' valorAMostrarCuandoFoco: '" + getValorCuandoFoco());
        sFinal.append("' valorAMostrarCuandoNoFoco: '" + getValorCuandoNoFoco() + "'");
        return sFinal.toString();
    }

	/**
	 * @return the numDecimalesServidor
	 */
	public String getNumDecimalesServidor() {
		return numDecimalesServidor;
	}

	/**
	 * @param numDecimalesServidor the numDecimalesServidor to set
	 */
	public void setNumDecimalesServidor(String numDecimalesServidor) {
		this.numDecimalesServidor = numDecimalesServidor;
	}
}
