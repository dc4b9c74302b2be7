package principal.pantallas.logs;

import garnorex.GestorPantallas;

import es.altenor.widgets.funciones.FuncionesGenericas;

import ralsaDex.FuncionesFicheros;
import ralsaDex.FuncionesGraficas;
import ralsaDex.compresorZip.JZip;

import elvaNo.GestorSeguridad;

import bralaRia.Email;

import garleLia.InformacionSistema;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import principal.Aplicacion;

import utils.LogDatisa;

/**
 * Funciones auxiliares para los logs
 */
public class FuncionesLogs 
{
	/**
	 * Crea un zip con los diferentes logs del cliente y servidor (si procede) y lo envía por email
	 * @param shellPadre
	 * @param logsCliente
	 * @param logsServidor
	 * @param logsResdaweb
	 * @param logsMetricas
	 */
	public static void generarLogs(Shell shellPadre, boolean logsCliente, boolean logsServidor, boolean logsResdaweb, boolean logsMetricas)
	{
		//Listado de errores
		ArrayList<String> alErrores = new ArrayList<String>();
		
		//Listado con todas las rutas de los ficheros de log
		ArrayList<String> alLogs = new ArrayList<String>();
		
		//Solicitamos la ruta donde crear el fichero zip de los logs
		String[] strSeleccionadas = FuncionesGenericas.openFileDialog(GestorPantallas.getInstance().getUltimaPantallaAbierta().getShell(), SWT.SAVE, null, new String[]{".zip"}, null, "log.zip");
		// Only the first returned path is used. A null there is taken to mean no destination was
		// chosen.
		String strFicheroZipLog = strSeleccionadas[0];
		
		//Hemos obtenido el fichero zip de destino
		if(strFicheroZipLog == null)
		{
			// Nothing is collected or compressed; the user is pointed at the home folder instead.
			FuncionesGraficas.mostrarMensaje(shellPadre, "Error", 
					"No ha seleccionado el fichero de zip para log.\n" +
					"Puede recuperar el log del cliente directamente en: " + Aplicacion.getInstante().getRutaHome(),
					SWT.ICON_ERROR);
		}
		else //Seguimos con la selección de los ficheros
		{	
			//Pedimos los ficheros de log que deseamos comprimir
			alErrores = pedirFicheros(alLogs, logsCliente, logsServidor, logsResdaweb, logsMetricas);
			
			//Comprobamos si se descargó alguno de los ficheros del servidor erroneo
			if( (alErrores == null) || (alErrores.size() <=0) )
			{
				//Procedemos a generar el fichero
				comprimirFicheros(shellPadre, alLogs, strFicheroZipLog, alErrores);
				try {
					// comprimirFicheros reports its own errors and does not throw, so this step
					// runs whichever way compression ended.
					enviarEmail(shellPadre, strFicheroZipLog);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else //Error en alguno de los ficheros
			{
				FuncionesGraficas.mostrarMensaje(shellPadre, "Error", getCadenaErrores(alErrores), SWT.ICON_ERROR);	
			}
		}
	}
	
	/**
	 * Obtenemos los ficheros que necesitamos descargar
	 * @param alLogs
	 * @param logsCliente
	 * @param logsServidor
	 * @param logsRedaweb
	 * @param logsMetricas
	 */
	private static ArrayList<String> pedirFicheros(ArrayList<String> alLogs, boolean logsCliente, boolean logsServidor, boolean logsRedaweb, boolean logsMetricas)
	{
		// alLogs is filled in place as a second result, and the returned list holds only the
		// errors.
		ArrayList<String> alErrores = new ArrayList<String>();
		//Determinamos si queremos el fichero de log del cliente
		if(logsCliente)
		{
			//Obtenemos la lista de ficheros de log del cliente
			final String rutaLogs = System.getProperty( "user.home" ) + File.separatorChar + "swt_altenor" + File.separatorChar + "logs" + File.separatorChar;
			File folder = new File(rutaLogs);
			// list() gives null when the folder is missing; the loop guard then adds nothing.
			String[] files = folder.list();
			
			//Añadimos todos los ficheros existentes
			for (int i=0;files != null && i < files.length;i++ )
			{
				// Only regular files directly inside the logs folder are taken; subfolders are
				// skipped.
				if( (new File(rutaLogs + files[i]) ).isFile() )
				{
					alLogs.add(rutaLogs + files[i]);
				}
			}
		}
		//Si seleccionó algún log del servidor, vamos a pedir al servidor que nos lo envie
		if(logsServidor || logsRedaweb || logsMetricas)
		{
			//Log remoto
			LogDatisa.getLoggerAplicacion().debug("Solicitamos al servidor de seguridad su fichero de log");
			
			// A single server request covers all three server-side options at once.
			try
			{
				//Iniciamos la descarga del log del servidor
				String strRutaLogServidorSegur = GestorSeguridad.getInstancia().iniciarDescargaLogServidor(logsServidor, logsRedaweb, logsMetricas);
				
				//Validación de que el fichero se descargó correctamente (si es que lo solicitaron)
				if(strRutaLogServidorSegur != null)
				{
					// A null path is skipped without adding an error.
					alLogs.add(strRutaLogServidorSegur);
				}
			}
			catch (Exception ex)
			{
				String strMsj = "No se ha podido descargar el fichero de log del servidor de seguridad " + ex.getMessage();
				// The user sees a generic text; the exception detail goes only to the application
				// log.
				alErrores.add("No se ha podido descargar el log del servidor de seguridad");
				LogDatisa.getLoggerAplicacion().error(strMsj);
			}
		}
		
		return alErrores;
	}
	
	/**
	 * Procedemos a comprimir uno o todos los ficheros en uno único zip
	 * @param shellPadre
	 * @param alLogs
	 * @param strFicheroZipLog
	 * @param alErrores
	 */
	private static void comprimirFicheros(Shell shellPadre, ArrayList<String> alLogs, String strFicheroZipLog, ArrayList<String> alErrores)
	{
		// Any failure while writing, compressing or deleting ends in one error message that points
		// at the home folder.
		try
		{
			//Validamos que hay ficheros a comprimir
			if(alLogs.size() > 0)
			{
				//Procedemos a generar el fichero info.info en el que generar el contenido de información del sistema
				String strFichInforGeneral = Aplicacion.getInstante().getRutaHome() + "info.info";
				// The system information file is written to the home folder and added to alLogs,
				// so it travels inside the zip. This changes the caller's list.
				FuncionesFicheros.escribirFichero(strFichInforGeneral, InformacionSistema.getInstante().getInformacionGeneral());
				alLogs.add(strFichInforGeneral);
				
				//Comprimimos todos los ficheros en el zip
				JZip.compressFiles(strFicheroZipLog, alLogs);
				
				//Eliminamos el fichero de información y el log.zip de la ruta home
				FuncionesFicheros.eliminaFile(strFichInforGeneral);
				// Both temporary files are removed only after the zip has been written.
				FuncionesFicheros.eliminaFile(Aplicacion.getInstante().getRutaHome() + "log.zip");
				
				//Comprobamos si hay ficheros de log que han dado error
				if( (alErrores != null) && (alErrores.size()!=0) )
				{	
					FuncionesGraficas.mostrarMensaje(shellPadre, 
							"Aviso", 
							"Han ocurrido problemas al descargar ciertos ficheros:\n\n" +
							getCadenaErrores(alErrores) +
							"\n\nEl resto de ficheros de log se han comprimido en:\n\n" +
							strFicheroZipLog,
							SWT.ICON_WARNING);
				}
				else //Todo el log es correcto
				{			
					//Mostramos el resultado satisfactoriamente
					FuncionesGraficas.mostrarMensaje(shellPadre, 
							"Información", 
							" Se han comprimido correctamente los ficheros de log en:\n\n" +
							strFicheroZipLog,
							SWT.ICON_INFORMATION);
				}
			}
			else if( (alErrores != null) && (alErrores.size() > 0) )
			{
				// With no files and no errors, no zip is created and no message is shown.
				FuncionesGraficas.mostrarMensaje(shellPadre, "Error", getCadenaErrores(alErrores), SWT.ICON_ERROR);	
			}
		}
		catch (Exception e)
		{
			LogDatisa.getLoggerAplicacion().error("Imposible comprimir ficheros log.");
			LogDatisa.getLoggerAplicacion().error(e);
			FuncionesGraficas.mostrarMensaje(shellPadre, 
					"Error", 
					"Imposible comprimir ficheros de log." +
					"\nPuede recuperar el log directamente en: " +
					Aplicacion.getInstante().getRutaHome(),
					SWT.ICON_ERROR);
		}
	}
	
	/**
	 * Obtenemos una cadena con todos los errores surgidos
	 * @param alErrores
	 */
	private static String getCadenaErrores(ArrayList<String> alErrores)
	{
		// Null for a null or empty list. Otherwise one line per error, for example ["a","b"] gives
		// " - a\n - b\n".
		if( (alErrores != null) && (alErrores.size() > 0) )
		{
			String strMsj = new String();
			
			for(int i=0; i<alErrores.size(); i++)
			{
				strMsj += " - " + alErrores.get(i) + "\n";
			}
			
			return strMsj;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Envío por email para soporte
	 * @param direccionZip
	 * @throws IOException
	 */
	private static void enviarEmail(Shell shell, String direccionZip) throws IOException
	{
		if (!Email.activado) return; // sin correo configurado no se envía, como en los demás envíos de Email
		// Determinar el tamaño del archivo
		File zip = new File(direccionZip);
        long fileSizeInBytes = zip.length();
        // 1048576 * 10 = 10485760 bytes. A zip below this goes as one attachment; one of this size
        // or more is split.
        long tamañoMaximo = 1048576L * 10;

        
        // Si es menor que 10 Mega, trabajar normalmente
        if (fileSizeInBytes < tamañoMaximo) 
        {       
            Email.sendEmail("soporte@empresa.example", "Logs", "Adjuntos ficheros de log", direccionZip, Email.activado);	
            lanzarMensaje(shell, direccionZip);
        } 
        else 
        {
        	int parte = 1;
            // Dividir archivo y guardar sus direcciones en listaFicheros            
            ArrayList<String> listaFicheros = dividirZip(new File(direccionZip));
            
            ArrayList<String> listaMensajes = new ArrayList<String>();
            listaMensajes.add(
                Email.sendListaEmail(	"soporte@empresa.example", "Logs cliente", "Adjuntos ficheros de log", listaFicheros, Email.activado));
            
            
            // Eliminar ficheros generados mediante split
            for (String fichero : listaFicheros) 
            {
                // Only the split parts are deleted afterwards; the zip chosen by the user is kept.
                new File(fichero).delete();
            }
        }
	}
	
	/**
	 * Dividir un zip en partes de 10MB
	 * @param direccionZip
	 * @return ArrayList<String> listaFichero
	 * @throws IOException
	 */
	private static ArrayList<String> dividirZip(File direccionZip) throws IOException 
	{
        // Same 10485760-byte limit as in enviarEmail. The whole buffer is allocated at once.
        int partSize = 1024 * 1024 * 10; // Tamaño parte: 10 MB
        byte[] buffer = new byte[partSize];
        ArrayList<String> listaFicheros = new ArrayList<String>();
        
        try (FileInputStream fis = new FileInputStream(direccionZip)) 
        {
        	

            int partNumber = 1;
            int bytesRead;
            // Names the parts after the zip, for example log.zip gives log.part1, log.part2 and so
            // on.
            String baseFileName = direccionZip.getName().replace(".zip", "");
            String direccion = direccionZip.getParent() +"\\";
            
            // read returns -1 at the end of the file, which ends the loop. Each part holds what
            // one read returned, at most 10 MB. For example, a 25 MB zip read in full blocks gives
            // parts of 10, 10 and 5 MB.
            while ((bytesRead = fis.read(buffer)) > 0) 
            {
                String partFileName =  direccion + baseFileName + ".part" + partNumber++;
                File newFile = new File(partFileName);

                try (FileOutputStream fos = new FileOutputStream(newFile)) 
                {
                    fos.write(buffer, 0, bytesRead);
                }
                // Parts are listed in read order, which is the order needed to join them back.
                listaFicheros.add(partFileName);
            }
        }
        
        return listaFicheros;
    }
	
	/**
	 * Mensaje al usuario de fichero de logs enviado
	 * @param shell
	 * @param fichero
	 * @return id botón que ha pulsado el usuario
	 */
	private static int lanzarMensaje (Shell shell, String fichero) 
	{
		// Shows OK and Cancel; the button pressed is returned, and the caller in this class
		// ignores it.
		MessageBox  aviso       = new MessageBox(shell, SWT.LEFT | SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);		
		String      mensaje     = "Log enviado: ";
		if (fichero != null) {
			String nombreFichero = new File(fichero).getName();
			mensaje += nombreFichero;
		}
		aviso.setMessage (mensaje);
				
		aviso.setText("Aviso");
		int         avisoAbierto = aviso.open ();

		return avisoAbierto;
	}
}
