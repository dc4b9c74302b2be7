/*
 * Holds two shared static string slots, null until assigned.
 */
package util;

class RegistroMemoriasCalculadora
{
	public static String memoriaE=null;
	
	public static String memoriaF=null;
}
