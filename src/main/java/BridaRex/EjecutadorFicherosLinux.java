package BridaRex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.LogDatisa;

/**
 * Ejecutor de ficheros para Linux: abre PDFs, direcciones web y ficheros con la
 * aplicación asociada del escritorio (xdg-open) y ejecuta los programas con sus parámetros.
 */
class EjecutadorFicherosLinux implements EjecutadorDePlataforma
{
	/**
	 * Abre un PDF con el visor asociado.
	 * @return true si hubo error
	 */
	@Override
	public boolean abrirPdf (String strUrl)
	{
		return abrirConWebBrowser(strUrl, null, false);
	}

	/**
	 * Abre una dirección o fichero con la aplicación asociada; si el fichero es un
	 * ejecutable se lanza con sus parámetros.
	 * @return true si hubo error
	 */
	@Override
	public boolean abrirConWebBrowser (String strUrl, String strParametros, boolean bEsperaFin)
	{
		boolean error = false;
		try
		{
			List<String> comando = new ArrayList<>();
			File fichero = new File(strUrl);
			File directorio = null;
			if (fichero.isFile() && fichero.canExecute() && !strUrl.toLowerCase().endsWith(".pdf"))
			{
				comando.add(fichero.getAbsolutePath());
				if (strParametros != null && !strParametros.trim().equals(""))
				{
					comando.addAll(Arrays.asList(strParametros.trim().split("\\s+")));
				}
				directorio = fichero.getAbsoluteFile().getParentFile();
			}
			else
			{
				comando.add("xdg-open");
				comando.add(strUrl);
			}
			LogDatisa.getLoggerAplicacion().debug("Se va a ejecutar en Linux el comando: " + String.join(" ", comando));
			ProcessBuilder pb = new ProcessBuilder(comando);
			if (directorio != null)
			{
				pb.directory(directorio);
			}
			pb.redirectErrorStream(true);
			pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
			Process proceso = pb.start();
			if (bEsperaFin)
			{
				int codigo = proceso.waitFor();
				if (codigo != 0)
				{
					LogDatisa.getLoggerAplicacion().error("El comando " + comando.get(0) + " terminó con código " + codigo);
					error = true;
				}
			}
		}
		catch (InterruptedException e)
		{
			LogDatisa.getLoggerAplicacion().error("Se interrumpió la espera del proceso en Linux", e);
			Thread.currentThread().interrupt();
			error = true;
		}
		catch (Exception e)
		{
			LogDatisa.getLoggerAplicacion().error(" Error abriendo fichero desde LINUX: " + strUrl, e);
			error = true;
		}
		return error;
	}
}
