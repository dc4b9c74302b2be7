/*
 * Shared string forms of the boolean values true and false.
 */
package constantes;

/**
 * 	Constantes booleanas
 */
public class ConstantesBooleanas {
	public static final String strTrue = "true";
	public static final String strFalse = "false";  
}
