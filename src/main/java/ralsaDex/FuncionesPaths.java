package ralsaDex;

import java.lang.reflect.Field;

import utils.LogDatisa;

public class FuncionesPaths
{
	/**
	 * Convierte un path en windows a un path en linux
	 * @param winPath Path a convertir a linux
	 * @return path en linux, null si no se pudo convertir
	 */
	public static String convertirPathWindowsToLinux(String winPath)
	{
		String linuxPath = null;
		
		try
		{
			if( winPath.indexOf(":") < winPath.length() -1 )
				linuxPath = winPath.substring( winPath.indexOf(":") + 1).replaceAll("\\\\", "/");
		} catch( Exception e )
		{
			LogDatisa.getLoggerAplicacion().error(e);
		}
		
		return linuxPath;
	}
	
	/**
	 * Convierte un path en linux a un path en windows
	 * @param linuxPath Path a convertir a windows
	 * @return path en windows, null si no se pudo convertir
	 */
	public static String convertirPathLinuxToWindows(String linuxPath)
	{
		String winPath = null;
		
		try
		{
			if( linuxPath.indexOf("/") < linuxPath.length() -1 )
				winPath = "c:\\" + linuxPath.replaceAll("/", "\\\\");
		} catch( Exception e )
		{
			LogDatisa.getLoggerAplicacion().error(e);
		}
		
		return winPath;
	}
	
	/**
	 * Appends the specified path to the java.library.path
	 * 
	 * @param pathname
	 *            The path to be added to java.library.path
	 * @throws SecurityException
	 *             If a security manager denies the field access or the
	 *             property change.
	 * @throws NoSuchFieldException
	 *             if the field sys_paths doesn't exist
	 * @throws IllegalArgumentException
	 *             if the field cannot be set
	 * @throws IllegalAccessException
	 *             if the field cannot be accessed
	 */
	public static void appendPath(String pathname) throws SecurityException,
		NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
		// Get a reference to the field
		final Field field = ClassLoader.class.getDeclaredField("sys_paths");

		// Store the current path in the String libPath
		String libPath = new String(System.getProperty("java.library.path"));

		// Make the field writable
		if (!field.isAccessible())
			field.setAccessible(true);
		
		// Clear sys_paths so the library path is read again
		field.set(ClassLoader.class, null);

		if (!libPath.endsWith(System.getProperty("path.separator")))
			libPath = libPath.concat(System.getProperty("path.separator"));

		// Add the new path
		System.setProperty("java.library.path", libPath.concat(pathname));
	}
}
