/*
 * Declares platform actions for opening a PDF or a URL in a web browser, each reporting success as
 * a boolean.
 */
package BridaRex;

interface EjecutadorDePlataforma {

	public abstract boolean abrirPdf (String strUrl);

	public abstract boolean abrirConWebBrowser (String strUrl, String strParametros, boolean bEsperaFin);

}
