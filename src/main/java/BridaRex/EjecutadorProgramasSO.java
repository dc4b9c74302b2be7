package BridaRex;

import garleLia.InformacionSistema;

import javax.swing.JOptionPane;

/**
 * Objetivo: contiene un par de métodos estáticos que permiten ejecutar un web
 * browser, y ejecutar programas directamente desde java sobre todas la
 * plataformas.
 *
 */

public class EjecutadorProgramasSO {


	/**
	 * Abre la url con el visualizador de PDF o con el web browser según su extensión.
	 * @param strUrl
	 * @param strParametros
	 * @param bEsperaFin
	 */
	public static void abrirURL(String strUrl, String strParametros, boolean bEsperaFin)
	{

		EjecutadorDePlataforma ejecutadorPlataforma = daEjecutadorDePlataforma();

		boolean error = false;

		// The match is case-sensitive, so "INFORME.PDF" goes to the browser branch.
		String extension =  objenerExtension(strUrl);

		if (extension.equals("pdf"))
		{
			// strParametros and bEsperaFin are not passed on for PDFs.
			error = ejecutadorPlataforma.abrirPdf(strUrl);

			// The executors return true on failure, not on success.
			if (error)
			{
				JOptionPane.showMessageDialog(null, "Error al intentar lanzar el visualizador de PDF:\n");
			}
		}
		else
		{
			error = ejecutadorPlataforma.abrirConWebBrowser(strUrl, strParametros, bEsperaFin);

			if (error)
			{
				JOptionPane.showMessageDialog(null, "Error al intentar lanzar el web browser:\n");
			}
		}

	} // ABRIR URL

	protected static EjecutadorDePlataforma daEjecutadorDePlataforma ()
	{

		EjecutadorDePlataforma ejecutadorPlataforma;

		// Mac is tested before Windows; any other system gets the Linux executor.
		if(InformacionSistema.esSOMac()) {
			ejecutadorPlataforma = new EjecutadorFicherosMac();
		}else if (InformacionSistema.esSOWindows()){
			ejecutadorPlataforma = new EjecutadorFicherosWindows();
		}else {
			ejecutadorPlataforma = new EjecutadorFicherosLinux();
		}

		return ejecutadorPlataforma;
	}

	//-----------------------------

	protected static String objenerExtension(String url) {
		String extension = null;

		if(url != null) {
			extension = "";
			int indice = -1;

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
