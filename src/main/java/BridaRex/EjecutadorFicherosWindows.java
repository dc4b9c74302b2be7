/*
 * Opens a path or web address on Windows, where abrirPdf only delegates to abrirConWebBrowser with
 * no parameters and no waiting. A true return means an exception occurred and was logged. When
 * asked to wait, the command runs directly and blocks; otherwise non-PDF web addresses go to
 * WebInvoke, other http-prefixed ones to url.dll, and anything else to ShellExec_RunDLL.
 */
package BridaRex;

import ralsaDex.FuncionesFicheros;

import java.io.File;

import util.WebInvoke;

import utils.LogDatisa;

class EjecutadorFicherosWindows implements EjecutadorDePlataforma
{
	@Override
	public boolean abrirPdf (String strUrl)
	{
		return abrirConWebBrowser (strUrl, null, false);
	}

	@Override
	public boolean abrirConWebBrowser (String strUrl, String strParametros, boolean bEsperaFin) {

		boolean error = false;

		try {

			boolean isEsperar = bEsperaFin;

			String url = strUrl;
			if(strParametros != null && !strParametros.equals("")) {
				url = url + " " + strParametros;
			}

			if(isEsperar) {

				// Esperamos a que termine
				Process process = Runtime.getRuntime().exec(url, null, new File(FuncionesFicheros.obtenerPathFicheroSinNombreFichero(strUrl)));

				process.waitFor();
			}else {

				// Retornamos sin esperar a que termine
				File tmp = new File(strUrl);
				String webUrl = tmp.getName();
				// The extension comes from the last name component, so "docs/manual.pdf" gives
				// "pdf".
				String extension = objenerExtension(webUrl);
				//Si la url es una dirección web y no es un pdf.
				if((webUrl.contains("www.") || webUrl.contains("http") || webUrl.contains("https")) && !extension.equals("pdf")) {
					WebInvoke.invocarWeb(url);

				} else if(strUrl.startsWith("http") || strUrl.startsWith("https")){
					Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + url);
				} else {
					Runtime.getRuntime().exec("rundll32 SHELL32.DLL,ShellExec_RunDLL " + "\""+url+"\"", null, new File(FuncionesFicheros.obtenerPathFicheroSinNombreFichero(strUrl)));
				}
			}

		}
		catch (Exception e)
		{
			String msj = " Error abriendo browser desde WINDOWS";

			LogDatisa.getLoggerAplicacion().error(msj);
			error = true;
		}
		return error;
	}

	//-----------------------------

	protected static String objenerExtension(String url) {
		String extension = null;

		if(url != null) {
			extension = "";
			int indice = -1;

			// Scans backwards for the last dot: "a.b.pdf" gives "pdf", "readme" gives "", null
			// gives null.
			for(indice = url.length() - 1; indice >= 0; indice--) {
				if(url.charAt(indice) == '.') {
					break;
				}
			}

			if(indice >= 0) {
				extension = url.substring(indice + 1);
			}else {
				extension = "";
			}
		}

		return extension;

	} // objenerExtension
}
