/*
 * A checked exception type with no members of its own besides the serial version id.
 */
package teclado;

public class FuncionKBDException extends Exception {
	
	private static final long serialVersionUID = 1L;

}
