/*
 * Decides where a PDF, identified by its server name, is stored on the client for preview, and
 * remembers that choice for each identifier. insertarFichero reads the storage option and
 * directory from the user properties file under the home path. It chooses between the temporary
 * PDF folder, a fixed directory or one picked in a directory dialog, and records the result in a
 * static map that getRutaFicheroEnCliente later reads. A directory picked in the dialog is written
 * back to the same properties file.
 */
package talreVex;

import constantes.ConstantesFicherosAplicacion;

import garnorex.GestorPantallas;

import ralsaDex.FuncionesFechas;
import ralsaDex.FuncionesFicheros;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Properties;

import org.eclipse.swt.widgets.DirectoryDialog;

import principal.Aplicacion;

import utils.LogDatisa;

public class RegistroFicherosPDFPrevisualizacion 
{
	private static RegistroFicherosPDFPrevisualizacion registroFicherosDescargados = null;
	private static HashMap<String, String> mapaFicherosDescargados = null;
	
	
	/**
	 * Replaces the shared map, so it is created only once, through getInstance.
	 */
	private RegistroFicherosPDFPrevisualizacion()
	{
		mapaFicherosDescargados = new HashMap<String, String>();
	}
	
	public static RegistroFicherosPDFPrevisualizacion getInstance()
	{
		if (registroFicherosDescargados == null)
		{
			registroFicherosDescargados = new RegistroFicherosPDFPrevisualizacion();
		}
		
		return registroFicherosDescargados;
	}
	
	public static String insertarFichero(String identificacionServidor)
	{
		getInstance();
		String ruta = null;
		try
		{
			String ficheroImpresora = Aplicacion.getInstante().getRutaHome() + ConstantesFicherosAplicacion.ficheroPropertiesUsuario;
			InputStream  fichImpresora = null;
			Properties prop = new Properties();
			if (FuncionesFicheros.existeFile(ficheroImpresora))
			{
				fichImpresora = new FileInputStream(ficheroImpresora);
				prop.load(fichImpresora);
				String opcion = prop.getProperty("almacenamiento_impresora_previsualizar");
				String lugar = prop.getProperty("directorio_almacenamiento_impresora_previsualizar");
				
				// Option 2 and any unlisted value go to the temporary PDF folder, 0 uses the
				// stored directory and 1 asks the user. A missing or non-numeric option throws
				// here, and the catch then also falls back to the temporary folder.
				int valorOpcion = Integer.parseInt(opcion);
				if (valorOpcion == 2) ruta = Aplicacion.getInstante().getTemporalPdfs() + FuncionesFicheros.obtenerNombreFicheroConExtension(identificacionServidor);
				else
				{
					String nombreFichero = "";
					// Options 0 and 1 put the current date as yyyy-MM-dd and an underscore before
					// the file name.
					nombreFichero += FuncionesFechas.obtenerFechaActual("yyyy-MM-dd") + "_" + FuncionesFicheros.obtenerNombreFicheroConExtension(identificacionServidor);
					if (valorOpcion == 0) ruta = lugar + File.separator + nombreFichero;
					else if (valorOpcion == 1)
					{
						String directorio = null;
						// The dialog returns null on cancel, so it reopens until a non-empty
						// directory is chosen, starting from the stored one.
						do directorio = solicitarDirectorioAlmacenamiento(lugar);
						while (directorio == null || directorio.equals(""));
						guardarLugarAlmacenamiento(directorio);
						ruta = directorio + File.separator + nombreFichero;
					}
					else ruta = Aplicacion.getInstante().getTemporalPdfs() + FuncionesFicheros.obtenerNombreFicheroConExtension(identificacionServidor);
				}
			}
			else ruta = Aplicacion.getInstante().getTemporalPdfs() + FuncionesFicheros.obtenerNombreFicheroConExtension(identificacionServidor);
		}
		catch (Exception e) 
		{
			ruta = Aplicacion.getInstante().getTemporalPdfs() + FuncionesFicheros.obtenerNombreFicheroConExtension(identificacionServidor);
		}
		
		// The latest path for an identifier replaces any earlier one.
		mapaFicherosDescargados.put(identificacionServidor, ruta);
		return ruta;
	}
	
	private static void guardarLugarAlmacenamiento(String direccion)
	{
		InputStream  fichImpresora;
		OutputStream fichGuardar;
		String ficheroConfiguracion = Aplicacion.getInstante().getRutaHome() + ConstantesFicherosAplicacion.ficheroPropertiesUsuario;
		try
		{
			Properties prop = new Properties();
			if (FuncionesFicheros.existeFile(ficheroConfiguracion))
			{
				fichImpresora = new FileInputStream(ficheroConfiguracion);
				// Existing keys are loaded first, so rewriting the file keeps them and changes
				// only the directory entry.
				prop.load(fichImpresora);
			}
			
			prop.setProperty("directorio_almacenamiento_impresora_previsualizar", direccion);
			fichGuardar = new FileOutputStream(ficheroConfiguracion);
			prop.store(fichGuardar,null);
		}
		catch (Exception e) 
		{
			LogDatisa.getLoggerAplicacion().error("No se ha podido guardar el directorio de almacenamiento para los ficheros de previsualizacion en el fichero properties " + ficheroConfiguracion );
		}
	}
	
	private static String solicitarDirectorioAlmacenamiento(String directorioRaiz)
	{
		DirectoryDialog dlg = new DirectoryDialog(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell());
		dlg.setFilterPath(directorioRaiz);
		dlg.setText("Selección de directorio");
		dlg.setMessage("Seleccione el directorio deseado para guardar el fichero previsualizado");

		return dlg.open();
	}
	
	public static String getRutaFicheroEnCliente(String identificacionServidor)
	{
		getInstance();
		// Returns null for an identifier never passed to insertarFichero.
		return mapaFicherosDescargados.get(identificacionServidor);
	}

}
