package validadores;

import constantes.ConstantesFechas;

/** Clase que contiene funciones para validación de fechas */
public class ValidadorFechas {

	// -------------------------------------------------------------------------------------------------------------
	// Funciones de las fechas
	// -------------------------------------------------------------------------------------------------------------
	
	/**
	 * Valida si una cadena es una abreviatura de fecha válida
	 * @param valor
	 * @return Si es válida se devuelve true
	 */
	public static boolean esFechaAbreviada(String valor)
	{
		boolean bValida = false;
		for (int i = 0; i < ConstantesFechas.ABREVIATURAS_FECHA_PERMITIDAS.size(); i++)
		{
			String abreviatura = ConstantesFechas.ABREVIATURAS_FECHA_PERMITIDAS.get(i);
			if (valor.toLowerCase().equals(abreviatura.toLowerCase()))
			{
				bValida = true;
			}
		}
		if(!bValida)
		{
				if(valor.matches("\\+[0-9]+[dD]?")) bValida = true;
				if(valor.matches("\\+[0-9]+[mM]")) bValida = true;
				if(valor.matches("\\+[0-9]+[aA]")) bValida = true;
				if(valor.matches("\\-[0-9]+[dD]?")) bValida = true;
				if(valor.matches("\\-[0-9]+[mM]")) bValida = true;
				if(valor.matches("\\-[0-9]+[aA]")) bValida = true;
		}
		return bValida;
	}
	
	public static boolean esPosibleFechaAbreviada(String valor)
	{	
		if(valor.matches(ConstantesFechas.patronValidacionFechaAbreviadaValida)) return true;
		return false;
	}
	
	public static boolean esPosibleFechaNumerica(String valor)
	{
		if(valor.matches("[0-9]{1,8}?|[0-9]{1,2}[\\.\\-\\,/]|[0-9]{1,2}[\\.\\-\\,/][0-9]{1,2}?|[0-9]{1,2}[\\.\\-\\,/][0-9]{1,2}[\\.\\-\\,/]|[0-9]{1,2}[\\.\\-\\,/][0-9]{1,2}[\\.\\-\\,/][0-9]{1,4}?")) return true;
		return false;
	}
	
	/**
	 * Valida si una cadena es una fecha numérica válida
	 * @param valor
	 * @return Si es válida se devuelve true
	 */
	public static boolean esFechaNumerica(String valor)
	{
		if(valor.matches("[0-9]{1,2}[\\.\\-\\,/][0-9]{1,2}[\\.\\-\\,/][0-9]{4}|[0-9]{1,2}[\\.\\-\\,/][0-9]{1,2}[\\.\\-\\,/][0-9]{2}|[1-9]{1}|[0-9]{2}|[0-9]{4}|[0-9]{6}|[0-9]{8}|[0-9]{4}[\\.\\-\\,/][0-9]{2}[\\.\\-\\,/][0-9]{2}")) return true;
		return false;
	}
	
	/**
	 * Valida si una cadena es un "Rango de Fechas Desde - Hasta" válida
	 * @param valor
	 * @return Si es válida se devuelve true
	 */
	public static boolean esRangoFechasDesdeHastaValido(String valor, String separadorDesdeHasta)
	{
		String[] fechas = valor.split(separadorDesdeHasta);
		if (fechas.length != 2) return false;
		
		boolean primeraFechaCorrecta = false;
		boolean segundaFechaCorrecta = false;
		
		if (esFechaAbreviada(fechas[0].trim()) || esFechaNumerica(fechas[0].trim()))
			primeraFechaCorrecta = true;
		if (esFechaAbreviada(fechas[1].trim())|| esFechaNumerica(fechas[1].trim()))
			segundaFechaCorrecta = true;
		
		if (primeraFechaCorrecta && segundaFechaCorrecta)
			return true;
		return false;
	}
	
	/**
	 * Valida si una cadena es un "Rango de Fechas Desde - Hasta" posiblemente válida a partir de un
	 * texto abreviado de fecha
	 * @param valor
	 * @return Si es válida se devuelve true
	 */
	public static boolean esPosibleRangoFechasAbreviadasDesdeHastaValido(String valor, String separadorDesdeHasta)
	{
		String[] fechas = valor.split(separadorDesdeHasta);
		if (fechas.length != 2) 
		{
			if (esPosibleFechaAbreviada(fechas[0].trim()) || esPosibleFechaNumerica(fechas[0].trim()))
				return true;
			else
				return false;
		}
		
		boolean primeraFechaCorrecta = false;
		boolean segundaFechaCorrecta = false;
		
		if (esFechaAbreviada(fechas[0].trim()) || esFechaNumerica(fechas[0].trim()))
			primeraFechaCorrecta = true;
		if (esFechaAbreviada(fechas[1].trim())|| esFechaNumerica(fechas[1].trim()))
			primeraFechaCorrecta = true;
		if (esPosibleFechaAbreviada(fechas[1].trim())|| esPosibleFechaNumerica(fechas[1].trim()))
			segundaFechaCorrecta = true;
		
		if (primeraFechaCorrecta && segundaFechaCorrecta)
			return true;
		return false;
	}
	
	/**
	 * Valida si una cadena contiene caracteres válidos para sintaxis de fecha numérica 
	 * o para escritura de abreviatura de fecha
	 * @param strFecha
	 * @return Si es válida se devuelve true
	 */
	public static boolean contieneCaracteresValidosDeFecha(String strFecha)
	{
		for (int i=0; i<strFecha.length(); i++) {	
			String strCaracter = String.valueOf(strFecha.charAt(i));
			//si no es un 0,1,2..9, ni . , / - ni + ni - ni una letra válida
			if (!strCaracter.matches("[\\.\\-\\,/]") && !strCaracter.matches("[0-9]") && !strCaracter.matches("\\+|\\-")
					&& !strCaracter.matches("[amdiftvphAMDIFTVPH]")
					&& !"hoy".contains(strCaracter) && !"ayer".contains(strCaracter)
					&& !"mañana".contains(strCaracter))
				return false;
		}
		return true;
	}
	
	public static boolean fechaValidaProtocom(String strFecha) {
		boolean abreviaturaPermitida = false;
		for(String abreviatura : ConstantesFechas.ABREVIATURAS_FECHA_PERMITIDAS) {
			if(abreviatura.contains(strFecha)) {
				abreviaturaPermitida = true;
				break;
			}
		}
		if("hoy".contains(strFecha) || "ayer".contains(strFecha) || "mañana".contains(strFecha))
			abreviaturaPermitida = true;
		
		for (int i=0; i<strFecha.length(); i++) {	
			String strCaracter = String.valueOf(strFecha.charAt(i));
			//si no es un 0,1,2..9 . , / - ni + ni - y el texto no es parte de una abreviatura permitida
			if (!strCaracter.matches("[\\.\\-\\,/]") 
					&& !strCaracter.matches("[0-9]") 
					&& !strCaracter.matches("\\+|\\-") 
					&& !abreviaturaPermitida)
			{
				return false;
			}
		}
		return true;
	}
}
