/*
 * Opens a URL in the system browser and falls back to a fixed site for null or empty input.
 */
package util;

import java.awt.Desktop;
import java.net.URI;

import utils.LogDatisa;

public class WebInvoke {
	
	private static String webAltenor="www.vendor.example";
	
	public static void invocarWeb(String strURL){
		
		if ((strURL==null)||(strURL.length()==0))
			strURL=webAltenor;
		Desktop desktop = Desktop.getDesktop();
	    if (desktop != null) {
	      if (desktop.isSupported(Desktop.Action.BROWSE)) {
	        // Failures from URI.create on a malformed string, or from browse, are only logged and
	        // never rethrown.
	        try {
	          URI url = URI.create(strURL);
	          desktop.browse(url);
	        } catch (Exception e) {
	          LogDatisa.getLoggerAplicacion().error("Error a la hora de iniciar el navegador WEB " + e.getMessage());
	        }
	      }
	    }
	}
}
