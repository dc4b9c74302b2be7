package BridaRex;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import utils.LogDatisa;

class EjecutadorFicherosMac implements EjecutadorDePlataforma
{
	@Override
	public boolean abrirPdf(String url)
	{
		boolean error = false;

		try
		{
			// Creamos el comando a ejecutar
			List<String> commandArgs = new ArrayList<>();
			commandArgs.add("open");
			commandArgs.add(url);

			// Creamos el ProcessBuilder con el comando
			ProcessBuilder pb = new ProcessBuilder(commandArgs);

			// Configuramos el entorno para el proceso
			Map<String, String> env = pb.environment();
			env.put("PATH", "/usr/local/bin:/usr/bin:/bin"); // Asegurarse de que 'open' esté en el PATH
			env.put("HOME", System.getProperty("user.home")); // Configurar el directorio home
			env.put("TMPDIR", "/private/tmp"); // Configurar un directorio temporal válido

			// Log del comando y entorno
			LogDatisa.getLoggerAplicacion().debug("Se va a ejecutar en Mac el comando: " + String.join(" ", commandArgs));
			LogDatisa.getLoggerAplicacion().debug("Variables de entorno configuradas para el ProcessBuilder:");
			for (Map.Entry<String, String> entry : env.entrySet())
			{
				LogDatisa.getLoggerAplicacion().debug(entry.getKey() + "=" + entry.getValue());
			}

			// Ejecutamos el comando
			Process p = pb.start();

			// Usar un ExecutorService para leer los streams
			ExecutorService executor = Executors.newFixedThreadPool(2);

			// Leer la salida normal
			executor.submit(() -> {
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream())))
				{
					String line;
					while ((line = reader.readLine()) != null)
					{
						LogDatisa.getLoggerAplicacion().debug("Salida de 'open': " + line);
					}
				}
				catch (IOException e)
				{
					LogDatisa.getLoggerAplicacion().error("Error leyendo stdout de 'open': " + e.getMessage());
				}
			});

			// Leer la salida de error
			executor.submit(() -> {
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getErrorStream())))
				{
					String line;
					while ((line = reader.readLine()) != null)
					{
						LogDatisa.getLoggerAplicacion().error("Error de 'open': " + line);
					}
				}
				catch (IOException e)
				{
					LogDatisa.getLoggerAplicacion().error("Error leyendo stderr de 'open': " + e.getMessage());
				}
			});

			// Esperar un tiempo prudencial para que el proceso termine
			if (!p.waitFor(10, TimeUnit.SECONDS))
			{
				LogDatisa.getLoggerAplicacion().warn("El comando 'open' no terminó en el tiempo esperado. Intentando forzar su cierre.");
				p.destroyForcibly();
				return true;
			}

			int exitCode = p.exitValue();
			LogDatisa.getLoggerAplicacion().debug("Comando 'open' terminado con código: " + exitCode);

			// Asegurarse de que todos los threads de lectura hayan terminado
			executor.shutdown();
			executor.awaitTermination(5, TimeUnit.SECONDS);

			if (exitCode != 0)
			{
				String msj = "Error abriendo PDF desde MAC. Código de salida de 'open': " + exitCode;
				LogDatisa.getLoggerAplicacion().error(msj);
				error = true;
			}
		}
		catch (IOException e)
		{
			String msj = " Error de I/O al ejecutar comando 'open' en MAC";
			LogDatisa.getLoggerAplicacion().error(msj, e);
			e.printStackTrace();
			error = true;
		}
		catch (InterruptedException e)
		{
			String msj = " El proceso 'open' fue interrumpido en MAC";
			LogDatisa.getLoggerAplicacion().error(msj, e);
			Thread.currentThread().interrupt();
			e.printStackTrace();
			error = true;
		}
		catch (Exception e)
		{
			String msj = " Error general abriendo PDF desde MAC";
			LogDatisa.getLoggerAplicacion().error(msj, e);
			e.printStackTrace();
			error = true;
		}

		return error;
	}

	@Override
	public boolean abrirConWebBrowser (String strUrl, String strParametros, boolean bEsperaFin) {

		boolean error = false;

		try
		{
			// Crear comando strUrl
			String url = strUrl;

			if(strParametros != null && !strParametros.equals("")) {
				url = url + " " + strParametros;
			}

			// Los .xls se abren con la aplicación asociada del sistema
			String extension = EjecutadorProgramasSO.objenerExtension(url); 

			if(extension.equals("xls")) {
				Desktop.getDesktop().open(new File(url));  
			}else {
				// Crear Objeto Java que representa una Clase de Java.  
				Class<?> fileMgr = Class.forName("com.apple.eio.FileManager");  

				// Obtener el Método openURL  
				Method openURL = fileMgr.getDeclaredMethod("openURL", new Class[] { String.class });  

				// Usar invoke para ejecutar un Método en un objeto que no se conoce en tiempo de compilación  
				openURL.invoke(null, new Object[] { url });
			}


		}
		catch (Exception e)
		{
			String msj = " Error abriendo browser desde MAC";

			LogDatisa.getLoggerAplicacion().error(msj);
			error = true;
		}
		return error;
	}
}
