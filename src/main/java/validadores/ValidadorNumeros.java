package validadores;

/** Clase que contiene funciones para validación de números */
public class ValidadorNumeros {

	/**
	 * Valida si una cadena es un "Rango de Números Desde - Hasta" válido
	 * @param valor
	 * @return Si es válida se devuelve true
	 */
	public static boolean rangoNumerosDesdeHastaValido(String valor, String separadorDesdeHasta)
	{
		String[] numeros = valor.split(separadorDesdeHasta);
		if (numeros.length != 2) return false;
		
		if(numeroValido(numeros[0].trim()) && numeroValido(numeros[1].trim()))
			return true;
		
		return false;
	}
	
	/**
	 * Valida si una cadena es un número válido
	 * @param valor
	 * @return Si es válida se devuelve true
	 */
	public static boolean numeroValido(String valor)
	{
		if (!shortValido(valor) && !integerValido(valor) && !longValido(valor) && !floatValido(valor) && !doubleValido(valor))
			return false;
		
		return true;
	}

	/**
	 * Valida si una cadena es un short válido
	 * @param valor
	 * @return Si es válida se devuelve true
	 */
	public static boolean shortValido(String valor)
	{
		try
		{
			Short.parseShort(valor);
		}
		catch(Exception e)
     	{
			return false;
	     }
		return true;
	}

	/**
	 * Valida si una cadena es un integer válido
	 * @param valor
	 * @return Si es válida se devuelve true
	 */
	public static boolean integerValido(String valor)
	{
		try
		{
			Integer.parseInt(valor);
		}
		catch(Exception e)
     	{
			return false;
	     }
		return true;
	}

	/**
	 * Valida si una cadena es un long válido
	 * @param valor
	 * @return Si es válida se devuelve true
	 */
	public static boolean longValido(String valor)
	{
		try
		{
			Long.parseLong(valor);
		}
		catch(Exception e)
     	{
			return false;
	     }
		return true;
	}

	/**
	 * Valida si una cadena es un float válido
	 * @param valor
	 * @return Si es válida se devuelve true
	 */
	public static boolean floatValido(String valor)
	{
		try
		{
			Float.parseFloat(valor);
		}
		catch(Exception e)
     	{
			return false;
	     }
		return true;
	}

	/**
	 * Valida si una cadena es un double válido
	 * @param valor
	 * @return Si es válida se devuelve true
	 */
	public static boolean doubleValido(String valor)
	{
		try
		{
			Double.parseDouble(valor);
		}
		catch(Exception e)
     	{
			return false;
	     }
		return true;
	}

}
