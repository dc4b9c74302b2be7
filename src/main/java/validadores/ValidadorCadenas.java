package validadores;

import ralsaDex.FuncionesGraficas;

import org.eclipse.swt.widgets.Text;

/** Clase que contiene funciones para validación de cadenas */
public class ValidadorCadenas {

	/**
	 * Validador de direcciones de correo
	 * @param mail
	 * @return Si devuelve 0 entonces el mail es correcto
	 *         En otro caso un mensaje de error
	 */
	
	public static Object validaMail (String mail)
	{
		int numArroba = 0;
		int numPunto = 0;
		int posicionUltimoPunto = 0;
		String mensaje = null;
		
		/* 1. No puede empezar por punto ni por @ */
		java.util.regex.Pattern patron = java.util.regex.Pattern.compile("^\\.|^\\@");
		java.util.regex.Matcher matcher = patron.matcher(mail);
		if ( matcher.find() )
		{
			mensaje = "Comienzo de dirección no permitido";
		}
		/* 2. Ha de tener una @ */
		java.util.regex.Pattern patronArroba = java.util.regex.Pattern.compile("\\@");
		java.util.regex.Matcher matcherArroba = patronArroba.matcher(mail);
		while ( matcherArroba.find() )
			numArroba++;
		
		if ( numArroba == 0 )
			mensaje = "Debe contener una @";
		else
			if ( numArroba > 1 )
				mensaje = "Solo se permite una @";
				
		/* 3. Ha de tener algún punto */
		java.util.regex.Pattern patronPunto = java.util.regex.Pattern.compile("\\.");
		java.util.regex.Matcher matcherPunto = patronPunto.matcher(mail);
		while ( matcherPunto.find() )
		{
			numPunto++;
			posicionUltimoPunto = matcherPunto.end();
		}
		
		if ( numPunto == 0 )
			mensaje = "Debe contener un punto";
		else if ( (numPunto>=1) && ((mail.length() - posicionUltimoPunto) >3 ) )
			mensaje = "No puede haber más de tres caracteres despues del útimo punto";
		
		/* 4. Otros caracteres no permitidos */
		java.util.regex.Pattern patronNoPermitido = java.util.regex.Pattern.compile( "\\#|\\)|\\(|\\,|\\;|\\[|\\]|\\<|\\>|\"" );
		java.util.regex.Matcher matcherNoPermitido = patronNoPermitido.matcher(mail);
		if ( matcherNoPermitido.find() )
			mensaje = "La dirección contiene un carácter no permitido";
	
		if ( mensaje != null )
			return mensaje;
		else
			return new Integer(0);
	}
	
	/**
	 * Validador de direcciones de correo utilizando expresiones regulares
	 * @param mail
	 * @return Si devuelve 0 entonces el mail es correcto
	 *         En otro caso un mensaje de error
	 */
	public static Object validateMail(String mail) {
		
		String mensaje = null;
		String regex = "^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$";

        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(regex);
        java.util.regex.Matcher matcher = pattern.matcher(mail);
        
        if ( !matcher.matches() )
        	mensaje = "Formato de dirección no permitido";
        
        if ( mensaje != null )
			return mensaje;
		else
			return new Integer(0);
	}
	
	
	/**
	 * Valida si el texto no está vacío y es numérico
	 * @param texto
	 * @param mensaje1
	 * @param mensaje2
	 * @return  Si es NO NUMÉRICA o está VACÍA se muestra un mensaje y se devuelve false
	 * 			Si no se devuelve true
	 */
	public static boolean comprobarNoVacioYNumerico(Text texto, String mensaje1, String mensaje2)
	{
		if(texto.getText().equals("")) {
			FuncionesGraficas.notificarError(mensaje1, texto);
			return false;
		}
		else {
			String milimetros = texto.getText();
			try {
				Integer.parseInt(milimetros);
				return true;
			}
			catch ( NumberFormatException nfe )
			{
				FuncionesGraficas.notificarError(mensaje2, texto);
				return false;
			}
		}	
	}

}
