/*
 * Holds a percentage entry made of one or more numbers joined by '+', each optionally marked with
 * '$', with an optional leading '$' or 'B'. entraValorCliente scans the text with a small state
 * machine, splitting it into CustomValorNumerico parts through dameSiguienteNumeroCliente and
 * recording which '+' and '$' marks come before each part. entraValorServidor first rewrites
 * server text into client form through convierteValorServidorACliente and then parses the result
 * the same way. The getters rebuild text from the shared lists and differ only in which text of
 * each part they use, while supera100por100 checks the parts against 100.
 */
package principal;

import java.util.ArrayList;

import variables.ParametrosOpciones;

/**Porcentajes
*/
public class CustomValorPorcentaje extends CustomValorNumerico
                                      {

/**
 * entraValorCliente uses -1 while nothing significant has been read and leaves 0 or 2 once it
 * returns.
 */
int tipoPorcentaje=0; //	0:normal
                      //  1:$
                      //  2:B

protected ArrayList<CustomValorNumerico>	listaNumeros = new ArrayList<CustomValorNumerico>();
/**
 * signosMas and signosDolar always hold one entry more than listaNumeros: entry i marks the '+'
 * (and a '$' after it) that comes before number i, and the last entry marks a '+' typed after the
 * final number. Example: "10+$5" gives numbers [10,5], signosMas [false,true,false], signosDolar
 * [false,true,false].
 */
protected ArrayList<Boolean> 				signosMas = new ArrayList<Boolean>();
protected ArrayList<Boolean> 				signosDolar = new ArrayList<Boolean>();
/**
 * Set only when the very first character is '$'; the getters rely on it to print the leading '$',
 * because parsing switches to state 0 after that character.
 */
protected Boolean							primerDolar= false;	//El valor empieza por $

/**Entra el valor cuando se introduce por el cliente
*/
public void entraValorCliente(String valorAParsear, int maximoCaracteresVisualizables)
{
	// Every call rebuilds all state from scratch, so the object reflects only the latest text.
	primerDolar= new Boolean(false);
	if (valorAParsear==null) valorAParsear="";
	if (!valorAParsear.equals("") && valorAParsear.charAt(0)=='$') primerDolar= new Boolean(true);

	tipoPorcentaje=-1;
	listaNumeros = new ArrayList<CustomValorNumerico>();
	signosMas = new ArrayList<Boolean>();
	// Seeds the slot for signs that come before the first number, which sets up the
	// one-extra-entry rule.
	signosMas.add(new Boolean(false));
	signosDolar = new ArrayList<Boolean>();
	signosDolar.add(new Boolean(false));


	// Blanks are removed first, so "10 + 5" parses like "10+5" and the index arithmetic below
	// works on the stripped string.
	valorAParsear=valorAParsear.replace(" ","");
	valorAParsear=valorAParsear.replace("\t","");

	CustomValorNumerico			valorNumerico;
	StringBuffer				valorAuxiliar;
	int							longitudDespues;
	int							longitudAntes;
	int							caracteresLeidos;
	char 						caracter;

	boolean 					salir=false;
	for (int indiceLetra=0; indiceLetra<valorAParsear.length() && salir==false; indiceLetra++ )
		{
			caracter= valorAParsear.charAt(indiceLetra);

			switch (tipoPorcentaje)
				{
				// First significant character: '$', 'B'/'b' and '+' only choose the mode and are
				// not stored as signs here, so a leading '+' is dropped. Any other character
				// starts the first number at once.
				case -1:
					if (caracter=='$')
							tipoPorcentaje=0;
					else if ( caracter=='B' || caracter=='b')
							tipoPorcentaje=2;
					else if ( caracter=='+')
							tipoPorcentaje=0;
					else    {
							tipoPorcentaje=0;
						    // The rest of the text is copied into a buffer;
						    // dameSiguienteNumeroCliente deletes what it consumes, so the drop in
						    // length tells how many characters the number took.
						    valorAuxiliar= new StringBuffer("");
							valorAuxiliar.append(valorAParsear.substring(indiceLetra,valorAParsear.length()));
							longitudAntes= valorAuxiliar.length();
							valorNumerico= dameSiguienteNumeroCliente(valorAuxiliar,maximoCaracteresVisualizables);
							longitudDespues= valorAuxiliar.length();
							caracteresLeidos= longitudAntes- longitudDespues;
							// One is subtracted because the for loop adds one. For "10+5" from
							// index 0, the number consumes 2, so the next pass reads the '+' at
							// index 2.
							indiceLetra+= caracteresLeidos-1;
							// A part whose parsed text is empty is discarded; its characters are
							// still skipped, and any pending signs stay on the same slot.
							if (valorNumerico.getValorCuandoFoco().length()>0)
								{
									listaNumeros.add(valorNumerico);
									signosMas.add(new Boolean(false));
									signosDolar.add(new Boolean(false));
								}
							}
					break;

				case 0:
				case 1:
				case 2:
					// Signs go into the slot of the next number, listaNumeros.size(). A '+' clears
					// any '$' recorded earlier in that slot, so only a '$' after the '+' counts.
					if ( caracter=='+')
							{
							signosMas.set(listaNumeros.size(),true);
							signosDolar.set(listaNumeros.size(),false);
							}
					else if ( caracter=='$')
							signosDolar.set(listaNumeros.size(),true);
					else    {
						    valorAuxiliar= new StringBuffer("");
							valorAuxiliar.append(valorAParsear.substring(indiceLetra,valorAParsear.length()));
							longitudAntes= valorAuxiliar.length();
							valorNumerico= dameSiguienteNumeroCliente(valorAuxiliar,maximoCaracteresVisualizables);
							longitudDespues= valorAuxiliar.length();
							caracteresLeidos= longitudAntes- longitudDespues;
							indiceLetra+= caracteresLeidos-1;
							if (valorNumerico.getValorCuandoFoco().length()>0)
								{
									listaNumeros.add(valorNumerico);
									signosMas.add(new Boolean(false));
									signosDolar.add(new Boolean(false));
								}
							}
					break;
				}
			}

	// Only empty or all-blank text leaves the state at -1, because every branch of case -1 sets
	// it.
	if (tipoPorcentaje==-1) tipoPorcentaje=0;		//El valor solamente es 23, por ejemplo

}



/**Devuelve el siguiente numero de la cadena
*		 si se llama una segunda vez devuelve el segundo numero y asi.
*/
private CustomValorNumerico dameSiguienteNumeroCliente(StringBuffer valor, int maximoCaracteresVisualizables)
{
// Takes characters up to, but not including, the first '+', so everything else, '$' included,
// becomes part of the number text. The '+' stays in the buffer for the caller to read as a sign.
CustomValorNumerico			priemerNumero= new CustomValorNumerico();
boolean 					encontradoSignoMas= false;
StringBuffer				primerNumeroString= new StringBuffer("");

	for (int indice=0; indice<valor.length() && encontradoSignoMas==false; indice++ )
		{
			char caracter= valor.charAt(indice);

			switch (caracter)
				{
				case '+':
					encontradoSignoMas= true;
					break;

				default:
					primerNumeroString.append(caracter);
					break;
				}
			}

	// Removing exactly the collected characters is what lets the caller measure how far to
	// advance.
	valor.delete(0,primerNumeroString.length());
	// Client parts are parsed with null as the third argument, whereas the server variant passes
	// the server precision.
	priemerNumero.entraValorCliente(primerNumeroString.toString(),maximoCaracteresVisualizables,null);

	return (priemerNumero);
}



	/**Entra el valor cuando se esta mostrando al cliente desde el servidor
	*/
	public void entraValorServidor(String valorAParsear, int maximoCaracteresVisualizables)
	{
		// Server text is first turned into client form and then parsed by the client path, so both
		// kinds of input end up in the same lists and flags.
		if (valorAParsear==null) valorAParsear="";
		String elValorCliente= convierteValorServidorACliente(valorAParsear,maximoCaracteresVisualizables);
		this.entraValorCliente(elValorCliente,maximoCaracteresVisualizables);
	}



	/**Convierte el valor del servidor en el valor de cliente
	*/
	protected String convierteValorServidorACliente(String valor, int maximoCaracteresVisualizables)
	{
	// Sets the primerDolar field as a side effect. The rest of the parse state lives in locals,
	// including a tipoPorcentaje that hides the field, so the object's lists are not changed
	// during this parse.
	primerDolar= new Boolean(false);
	if (valor==null) valor="";
	if (!valor.equals("") && valor.charAt(0)=='$') primerDolar= new Boolean(true);

	int tipoPorcentaje=-1;
	ArrayList<CustomValorNumerico> laListaNumeros = new ArrayList<CustomValorNumerico>();
	ArrayList<Boolean> losSignosMas = new ArrayList<Boolean>();
	losSignosMas.add(new Boolean(false));

	ArrayList<Boolean> losSignosDolar = new ArrayList<Boolean>();
	losSignosDolar.add(new Boolean(false));

	valor=valor.replaceAll(" ","");
	valor=valor.replaceAll("\t","");

	CustomValorNumerico			valorNumerico;
	StringBuffer				valorAuxiliar;
	int							longitudDespues;
	int							longitudAntes;
	int							caracteresLeidos;
	char 						caracter;

	boolean 					salir= false;
	for (int indiceLetra=0; indiceLetra<valor.length() && salir==false; indiceLetra++ )
		{
		caracter= valor.charAt(indiceLetra);
		// Same state machine as entraValorCliente, except that a leading '+' is kept as a sign on
		// slot 0, so the returned text for "+5" keeps the '+'.
		switch (tipoPorcentaje)
			{
			case -1:
				if (caracter=='$')
						tipoPorcentaje=0;
				else if ( caracter=='B' || caracter=='b')
						tipoPorcentaje=2;
				else if ( caracter=='+')
					{
					tipoPorcentaje=0;
					losSignosMas.set(laListaNumeros.size(),true);
					losSignosDolar.set(laListaNumeros.size(),false);
					}
				else {
					tipoPorcentaje=0;
					valorAuxiliar= new StringBuffer("");
				    valorAuxiliar.append(valor.substring(indiceLetra,valor.length()));
					longitudAntes= valorAuxiliar.length();
					valorNumerico= dameSiguienteNumeroServidor(valorAuxiliar,maximoCaracteresVisualizables);
					longitudDespues= valorAuxiliar.length();
					caracteresLeidos= longitudAntes- longitudDespues;
					indiceLetra+= caracteresLeidos-1;
					if (valorNumerico.getValorCuandoFoco().length()>0)
						{
						laListaNumeros.add(valorNumerico);
						losSignosMas.add(new Boolean(false));
						losSignosDolar.add(new Boolean(false));
						}
					}
				break;

			case 0:
			case 1:
			case 2:
				if ( caracter=='+')
						{
						losSignosMas.set(laListaNumeros.size(),true);
						losSignosDolar.set(laListaNumeros.size(),false);
						}
				else if ( caracter=='$')
					losSignosDolar.set(laListaNumeros.size(),true);
				else {
					valorAuxiliar= new StringBuffer("");
				    valorAuxiliar.append(valor.substring(indiceLetra,valor.length()));
					longitudAntes= valorAuxiliar.length();
					valorNumerico= dameSiguienteNumeroServidor(valorAuxiliar,maximoCaracteresVisualizables);
					longitudDespues= valorAuxiliar.length();
					caracteresLeidos= longitudAntes- longitudDespues;
					indiceLetra+= caracteresLeidos-1;
					if (valorNumerico.getValorCuandoFoco().length()>0)
						{
						laListaNumeros.add(valorNumerico);
						losSignosMas.add(new Boolean(false));
						losSignosDolar.add(new Boolean(false));
						}
					}
				break;
			}
		}

	if (tipoPorcentaje==-1) tipoPorcentaje=0;		//EL VALOR SOLAMENTE ES 23, POR EJEMPLO

	// Rebuilds the text in client form from each part's focus text, using the same prefix and sign
	// rules as the getters.
	StringBuffer devolver= new StringBuffer("");
	if (tipoPorcentaje==1 || primerDolar) devolver.append('$');
	else if (tipoPorcentaje==2) devolver.append('B');

	for (int indice=0; indice<laListaNumeros.size(); indice++)
		{
		if (losSignosMas.get(indice).booleanValue() && tipoPorcentaje!=1)
			{
			devolver.append("+");
			if (losSignosDolar.get(indice).booleanValue()) devolver.append("$");
			}
		valorNumerico= laListaNumeros.get(indice);
		devolver.append(valorNumerico.getValorCuandoFoco());
		}

	if (listaNumeros.size()>0 && signosMas.get(listaNumeros.size()).booleanValue())
		{
		devolver.append("+");
		if (signosDolar.get(listaNumeros.size()).booleanValue()) devolver.append("$");
		}

	return devolver.toString();
	}





/**Devuelve el siguiente numero de la cadena
*		 si se llama una segunda vez devuelve el segundo numero y asi.
*/
private CustomValorNumerico dameSiguienteNumeroServidor(StringBuffer valor, int maximoCaracteresVisualizables)
{
CustomValorNumerico				priemerNumero= new CustomValorNumerico();
boolean 						encontradoSignoMas= false;
StringBuffer					primerNumeroString= new StringBuffer("");

	for (int indice=0; indice<valor.length() && encontradoSignoMas==false; indice++ )
		{
		char caracter= valor.charAt(indice);

		switch (caracter)
			{
			case '+':
				encontradoSignoMas= true;
				break;

			default:
				primerNumeroString.append(caracter);
				break;
			}
		}

	valor.delete(0,primerNumeroString.length());
	// Server parts are parsed with the configured server precision passed as text.
	priemerNumero.entraValorServidor(primerNumeroString.toString(),maximoCaracteresVisualizables,Integer.toString(ParametrosOpciones.I_PRECISION_PARA_SERVIDOR));

	return (priemerNumero);
}



/**
 * Joins the parts' server texts with the recorded prefix and signs. Example: prefix 'B' and parts
 * returning 20 and 30, with a '+' before the second, give "B20+30".
 */
@Override
public String getValorADevolverAlServiror()
	{
	StringBuffer devolver= new StringBuffer("");
	if (tipoPorcentaje==1 || primerDolar) devolver.append('$');
	else if (tipoPorcentaje==2) devolver.append('B');

	CustomValorNumerico			valorNumerico;
	for (int indice=0; indice<listaNumeros.size(); indice++)
		{
		if (signosMas.get(indice).booleanValue() && tipoPorcentaje!=1)
			{
			devolver.append("+");
			if (signosDolar.get(indice).booleanValue()) devolver.append("$");
			}
		valorNumerico= listaNumeros.get(indice);
		devolver.append(valorNumerico.getValorADevolverAlServiror());
		}

	// A '+' with nothing after it is kept at the end, so partly typed input such as "10+" comes
	// back unchanged. It is written only when at least one number exists.
	if (listaNumeros.size()>0 && signosMas.get(listaNumeros.size()).booleanValue())
		{
		devolver.append("+");
		if (signosDolar.get(listaNumeros.size()).booleanValue()) devolver.append("$");
		}

	return devolver.toString();
	}






/**Devuelve true si se supera el 100 por 100 (con B, la suma de todos; si no, alguno de ellos)
*/
public boolean supera100por100()
	{
	// With 'B' the parts are summed; in mode 0 each part is checked on its own. Example: parts 60
	// and 50 sum to 110, which gives true with 'B' and false without it. Exactly 100 does not
	// count as over. Float.parseFloat throws NumberFormatException if a part's server text is not
	// a plain number.
	float 						cantidad;

	if (tipoPorcentaje==2)		//B
			{
			cantidad=0;
			CustomValorNumerico	valorNumerico;
			for (int indice=0; indice<listaNumeros.size(); indice++)
				{
				valorNumerico= listaNumeros.get(indice);
				cantidad= cantidad+Float.parseFloat(valorNumerico.getValorADevolverAlServiror());
				}

			if (cantidad>100)
				return true;
			else
				return false;
			}
	else if (tipoPorcentaje==0)
			{
			CustomValorNumerico	valorNumerico;
			for (int indice=0; indice<listaNumeros.size(); indice++)
				{
				valorNumerico= listaNumeros.get(indice);
				if (Float.parseFloat(valorNumerico.getValorADevolverAlServiror())>100) return true;
				}

			}
	return false;
	}



/**
 * Text shown while editing: built like the server text but from each part's focus text, the same
 * form that convierteValorServidorACliente produces.
 */
@Override
public String getValorCuandoFoco()
	{
	StringBuffer devolver= new StringBuffer("");
	if (tipoPorcentaje == 1 || primerDolar) devolver.append('$');
	else if (tipoPorcentaje == 2) devolver.append('B');

	for (int indice=0; indice<listaNumeros.size(); indice++)
		{
		if (signosMas.get(indice).booleanValue() && tipoPorcentaje!=1)
			{
			devolver.append("+");
			if (signosDolar.get(indice).booleanValue()) devolver.append("$");
			}
		CustomValorNumerico valorNumerico= listaNumeros.get(indice);
		devolver.append(valorNumerico.getValorCuandoFoco());
		}

	if (listaNumeros.size()>0 && signosMas.get(listaNumeros.size()).booleanValue())
		{
		devolver.append("+");
		if (signosDolar.get(listaNumeros.size()).booleanValue()) devolver.append("$");
		}


	return devolver.toString();
	}



/**
 * Text shown when not editing, built from each part's non-focus text with the same prefix, sign
 * and trailing '+' rules as the other getters.
 */
@Override
public String getValorCuandoNoFoco()
	{
	StringBuffer devolver= new StringBuffer("");
	if (tipoPorcentaje==1 || primerDolar) devolver.append('$');
	else if (tipoPorcentaje==2) devolver.append('B');

	for (int indice=0; indice<listaNumeros.size(); indice++)
		{
		if (signosMas.get(indice).booleanValue() && tipoPorcentaje!=1)
			{
			devolver.append("+");
			if (signosDolar.get(indice).booleanValue()) devolver.append("$");
			}

		CustomValorNumerico valorNumerico= listaNumeros.get(indice);
		devolver.append(valorNumerico.getValorCuandoNoFoco());
		}

	if (listaNumeros.size()>0 && signosMas.get(listaNumeros.size()).booleanValue())
		{
		devolver.append("+");
		if (signosDolar.get(listaNumeros.size()).booleanValue()) devolver.append("$");
		}


	return devolver.toString();
	}

}
